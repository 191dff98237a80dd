/*
 * Stand-in for com.android.internal.util.Predicate, a platform interface that older Android
 * versions shipped and the android-all jar used here (API 35) no longer has. Fresco 1.3.0 (served
 * from Maven Central) calls it for its cache-eviction filters.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
