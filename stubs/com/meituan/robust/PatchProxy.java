/*
 * Stand-in for the hot-patch library com.meituan.robust, which no registry serves.
 * With no redirect installed (the normal case) every check answers "not supported",
 * so the method runs its own body; an installed redirect that supports a call gets it.
 */
package com.meituan.robust;

public class PatchProxy {

    public static boolean isSupport(Object[] args, Object current, ChangeQuickRedirect redirect, boolean isStatic,
                                    int methodNumber, Class[] paramTypes, Class returnType) {
        return redirect != null && redirect.isSupport(key(isStatic, methodNumber), withReceiver(args, current, isStatic));
    }

    public static Object accessDispatch(Object[] args, Object current, ChangeQuickRedirect redirect, boolean isStatic,
                                        int methodNumber, Class[] paramTypes, Class returnType) {
        return redirect == null ? null : redirect.accessDispatch(key(isStatic, methodNumber), withReceiver(args, current, isStatic));
    }

    public static void accessDispatchVoid(Object[] args, Object current, ChangeQuickRedirect redirect, boolean isStatic,
                                          int methodNumber, Class[] paramTypes, Class returnType) {
        accessDispatch(args, current, redirect, isStatic, methodNumber, paramTypes, returnType);
    }

    public static PatchProxyResult proxy(Object[] args, Object current, ChangeQuickRedirect redirect, boolean isStatic,
                                         int methodNumber, Class[] paramTypes, Class returnType) {
        PatchProxyResult result = new PatchProxyResult();
        if (isSupport(args, current, redirect, isStatic, methodNumber, paramTypes, returnType)) {
            result.isSupported = true;
            result.result = accessDispatch(args, current, redirect, isStatic, methodNumber, paramTypes, returnType);
        }
        return result;
    }

    private static String key(boolean isStatic, int methodNumber) {
        return (isStatic ? "static:" : "instance:") + methodNumber;
    }

    private static Object[] withReceiver(Object[] args, Object current, boolean isStatic) {
        if (isStatic) {
            return args;
        }
        Object[] all = new Object[args.length + 1];
        all[0] = current;
        System.arraycopy(args, 0, all, 1, args.length);
        return all;
    }
}
