/*
 * Holds the outcome of one remote API call as public mutable fields: its name, a numeric code and
 * a description. The fields default to null, 0 and null, and toString renders them on one line for
 * logging.
 */
package com.telmerex.imusic.multiscreen.mihua;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class MihuaResponse {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String apiName = null;
    public int responseCode = 0;
    public String desc = null;

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16686, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Null fields print as "null", so apiName "play" with the defaults gives "apiName=play
        // responseCode=0  desc=null".
        StringBuilder sb = new StringBuilder("apiName=");
        sb.append(this.apiName).append("  responseCode=").append(this.responseCode).append("  desc=").append(this.desc);
        return sb.toString();
    }
}
