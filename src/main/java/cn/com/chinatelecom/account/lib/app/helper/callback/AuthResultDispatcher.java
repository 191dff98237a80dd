package cn.com.chinatelecom.account.lib.app.helper.callback;

import cn.com.chinatelecom.account.lib.app.helper.listener.AuthResultListener;
import cn.com.chinatelecom.account.lib.base.entities.AuthResultModel;

/** Holds the listener of the sign-in page that is open and hands it the page's result once. */
public class AuthResultDispatcher {
    private static AuthResultListener listener;

    public static synchronized void setListener(AuthResultListener l) {
        listener = l;
    }

    /** result 0 is a success; the listener is dropped after it has been told. */
    public static synchronized void dispatch(AuthResultModel result) {
        AuthResultListener l = listener;
        listener = null;
        if (l == null || result == null) {
            return;
        }
        if (result.result == 0) {
            l.onSuccess(result);
        } else {
            l.onFail(result);
        }
    }
}
