/*
 * Receives request and response callbacks from the WeChat SDK. On creation and on each new intent,
 * it hands the intent to the shared API object from WXShareUtil, which calls back onReq or onResp.
 * A get-message request opens the loading activity with a share-select action. A response either
 * starts the access-token fetch or may show an error toast, and then the activity finishes. Each
 * method first lets PatchProxy run a replacement and skips its own body when one is supported.
 */
package com.fenberen.iting.wxapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.telmerex.imusic.controller.login.WXLogin;
import com.telmerex.imusic.controller.wxapi.WXShareUtil;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 22270, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Handing the launch intent to the API here is what triggers the onReq and onResp
            // callbacks below.
            WXShareUtil.getWXAPI(this).handleIntent(getIntent(), this);
            ViewUtil.avoidScreenshot(this);
        }
    }

    @Override
    public void onPause() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22271, new Class[0], Void.TYPE).isSupported) {
            super.onPause();
        }
    }

    @Override
    public void onResume() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22272, new Class[0], Void.TYPE).isSupported) {
            super.onResume();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        if (!PatchProxy.proxy(new Object[]{baseReq}, this, changeQuickRedirect, false, 22273, new Class[]{BaseReq.class}, Void.TYPE).isSupported) {
            System.out.println("WXPayEntryActivity onReq req.getType() =" + baseReq.getType());
            Log.e("", "--------==------==--------onReq-----==---" + baseReq.getType());
            // Records the launch intent's extras with WXShareUtil for every request type, before
            // the type is checked.
            WXShareUtil.setTransaction(getIntent().getExtras());
            switch (baseReq.getType()) {
                case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                    Intent intent = new Intent();
                    // Targets the loading activity by class-name string within this package and
                    // tags the launch with the wx_share_select action; this activity then
                    // finishes.
                    intent.setComponent(new ComponentName(getPackageName(), "com.telmerex.imusic.controller.LoadingActivity"));
                    intent.setAction("wx_share_select");
                    startActivity(intent);
                    finish();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Stays null unless a login is cancelled; a non-null value suppresses the toast below.
        String code = null;
        if (!PatchProxy.proxy(new Object[]{baseResp}, this, changeQuickRedirect, false, 22274, new Class[]{BaseResp.class}, Void.TYPE).isSupported) {
            System.out.println("WXPayEntryActivity==rep.errCode==" + baseResp.errCode);
            // Zero means no toast; only the denied and cancelled cases set a message resource.
            int result = 0;
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = R.string.errcode_deny;
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = R.string.errcode_cancel;
                    // A cancelled login sets code, so the cancel toast appears only for cancelled
                    // responses that are not SendAuth.Resp.
                    if (baseResp instanceof SendAuth.Resp) {
                        code = "imusic_wx_login";
                        break;
                    }
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    if (baseResp instanceof SendAuth.Resp) {
                        System.out.println("==rep instanceof SendAuth.Resp==true");
                        String authCode = ((SendAuth.Resp) baseResp).code;
                        // The token fetch starts only when the auth response carries a state;
                        // isLogin is set first, so the toast check below is skipped.
                        if (((SendAuth.Resp) baseResp).state != null) {
                            System.out.println("==微信确认登录返回的code：" + baseResp.errCode);
                            WXLogin.isLogin = true;
                            WXLogin.getAccessToken(getApplicationContext(), authCode);
                            break;
                        }
                        break;
                    }
                    System.out.println("==rep instanceof SendAuth.Resp==false");
                    break;
            }
            System.out.println("===WXLogin.isLogin==" + WXLogin.isLogin);
            try {
                // Example: a denied non-login response leaves result=errcode_deny and code=null,
                // so the toast shows unless the static WXLogin.isLogin is already true.
                if (!WXLogin.isLogin && code == null && result != 0) {
                    AppUtils.showToast(this, getResources().getString(result));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Finishes after every handled response, whatever errCode was.
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22275, new Class[0], Void.TYPE).isSupported) {
            super.onDestroy();
            System.out.println("====WXEntryActivity===onDestroy");
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (!PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 22276, new Class[]{Intent.class}, Void.TYPE).isSupported) {
            super.onNewIntent(intent);
            Log.e("TEST", "onNewIntent");
            // Replaces the stored intent so that later getIntent calls, such as the one in onReq,
            // read the new extras.
            setIntent(intent);
            WXShareUtil.getWXAPI(this).handleIntent(intent, this);
        }
    }
}
