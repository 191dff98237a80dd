package cn.com.chinatelecom.account.lib.app.helper.listener;

/** Told the outcome of a pre-fetch of the access code (CtAuth.getPreCode). */
public interface PreCodeListener {
    void onSuccess(int code, String accessCode, String msg, String operator);

    void onFail(int code, String msg);
}
