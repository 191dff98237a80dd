/*
 * Stand-in for the hot-patch library com.meituan.robust, which no registry serves:
 * what PatchProxy.proxy answers, whether a patch took the call and what it returned.
 */
package com.meituan.robust;

public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
