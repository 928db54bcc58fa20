/*
 * Holds the permission name string for JPush message broadcasts.
 */
package com.dradador.elearning.zte;

public final class Manifest {
    public static final class permission 
    {
        public static final String JPUSH_MESSAGE="com.dradador.elearning.zte.dh.permission.JPUSH_MESSAGE";
    }
}
