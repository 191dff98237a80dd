/*
 * Stand-in for the hot-patch library com.meituan.robust, which no registry serves.
 * A patch installs a redirect in a class's static changeQuickRedirect field; the
 * class's methods then ask it, by method number, whether it takes over the call.
 */
package com.meituan.robust;

public interface ChangeQuickRedirect {
    /** methodKey is "static:number" or "instance:number"; args holds the receiver first for instance methods. */
    boolean isSupport(String methodKey, Object[] args);

    Object accessDispatch(String methodKey, Object[] args);
}
