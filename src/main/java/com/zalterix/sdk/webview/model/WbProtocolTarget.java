package com.zalterix.sdk.webview.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes one web-bridge protocol method: an example of its JSON, and for the old
 * "yxtapp:mark:name:" form its mark and name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WbProtocolTarget {
    String protocoljson() default "";

    String protocolmark() default "";

    String protocolname() default "";
}
