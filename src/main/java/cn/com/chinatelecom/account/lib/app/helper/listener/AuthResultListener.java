package cn.com.chinatelecom.account.lib.app.helper.listener;

import cn.com.chinatelecom.account.lib.base.entities.AuthResultModel;

/** Told the outcome of a sign-in page (CtAuth.openAuthActivity / openMiniActivity). */
public interface AuthResultListener {
    void onSuccess(AuthResultModel result);

    void onFail(AuthResultModel result);
}
