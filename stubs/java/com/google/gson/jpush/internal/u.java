/* Stand-in for JPush's shaded Gson JsonReaderInternalAccess (com.google.gson.jpush.internal.u; not served by any registry): turns a name just read into a value. */
package com.google.gson.jpush.internal;

import com.google.gson.jpush.b.a;

public abstract class u {
    public abstract void a(a reader);
}
