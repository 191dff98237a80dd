/*
 * Models the user_reset_password command, whose request fields all start non-null and whose
 * response reads and writes only the header plus its result code and text. Each method first hands
 * its arguments to PatchProxy with the static changeQuickRedirect; when the proxy reports
 * isSupported, its result is returned and the method body is skipped. clone builds a new command
 * that shares this command's request and response objects rather than copying them.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdUserResetPassword {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String cmdId = "user_reset_password";

    public Request request = new Request();
    public Response response = new Response();

    @Override
    public Object clone() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21522,
                new Class[0], Object.class);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // The clone holds the same Request and Response instances, so a field changed through
        // either command is seen through both.
        CmdUserResetPassword cmdUserResetPassword = new CmdUserResetPassword();
        cmdUserResetPassword.request = this.request;
        cmdUserResetPassword.response = this.response;
        return cmdUserResetPassword;
    }

    public static class Request extends RequestHeader {
        public String password = "";
        /**
         * Every field has a non-null starting value, so an unset account id reads as 0L and the
         * strings as empty.
         */
        public Long loginAccountId = 0L;
        public String loginAccount = "";
        public String verifyCode = "";
    }

    public static class Response extends ResponseHeader implements JSONAble {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void fromJSON(JSONObject value) {
            if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 21523,
                    new Class[]{JSONObject.class}, void.class).isSupported) {
                return;
            }
            // A null object leaves the response untouched. headerFromJSON runs first, then resCode
            // and resInfo are read again with this command's fallbacks: with no resCode key the
            // header's "0" becomes "-1", and a missing resInfo becomes the network-error text
            // instead of null.
            if (value != null) {
                headerFromJSON(value);
                this.resCode = JSONUtil.getString(value, "resCode", "-1");
                this.resInfo = JSONUtil.getString(value, "resInfo", "网络请求出错");
            }
        }

        @Override
        public JSONObject toJSON(JSONObject value) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 21524,
                    new Class[]{JSONObject.class}, JSONObject.class);
            if (proxyResult.isSupported) {
                return (JSONObject) proxyResult.result;
            }
            if (value == null) {
                value = new JSONObject();
            }
            // A JSONException is only printed, and the object is returned as far as it was filled.
            try {
                super.headerToJSON(value);
                value.put("resCode", this.resCode);
                value.put("resInfo", this.resInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return value;
        }
    }
}
