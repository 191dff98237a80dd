package cn.com.chinatelecom.account.lib.app.helper.listener;

/** Told the outcome of fetching an access code for the current SIM. */
public interface CodeListener {
    void onSuccess(int code, String msg, String operator);

    void onFail(int code, String msg);
}
