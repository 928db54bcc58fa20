package com.android.internal.util;

/**
 * Stand-in for the platform's hidden com.android.internal.util.Predicate (gone from current Android
 * and from the SDK 35 runtime the tests use), which ACRA 4.9.2 calls while ACRA.init reads the
 * process name. Same shape: one test of a value.
 */
public interface Predicate<T> {

    boolean apply(T t);
}
