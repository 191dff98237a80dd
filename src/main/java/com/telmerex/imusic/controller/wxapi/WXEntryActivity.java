/*
 * Receives WeChat callbacks for login and sharing. onCreate and onNewIntent pass the launching
 * intent to the WeChat API from WXShareUtil, which reports back through onReq or onResp on this
 * activity. onReq stores the intent extras as the current transaction and, for a message request
 * coming from WeChat, reopens LoadingActivity with the "wx_share_select" action. onResp starts the
 * access-token exchange on a successful auth response, may show a toast for deny or cancel, posts
 * a WXShareCallBackEvent and closes the activity. Each method first asks PatchProxy whether a
 * patch replaces it and runs its own body only when none does.
 */
package com.telmerex.imusic.controller.wxapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.telmerex.imusic.controller.login.WXLogin;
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

import org.greenrobot.eventbus.EventBus;

/**
 * 微信客户端回调activity
 * 
 * 
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Static redirect passed to every PatchProxy.proxy call in this class; a method's body runs
	 * only when that call reports no supported replacement.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (!PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 13737, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The WeChat API reads the intent and reports the request or response through onReq or
			// onResp of this handler.
			WXShareUtil.getWXAPI(this).handleIntent(getIntent(), this);
			ViewUtil.avoidScreenshot(this);
		}
	}


    @Override
    public void onPause() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13738, new Class[0], Void.TYPE).isSupported) {
            super.onPause();
        }
    }

    @Override
    public void onResume() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13739, new Class[0], Void.TYPE).isSupported) {
            super.onResume();
        }
    }

    /**
	 * 微信发送请求到第三方应用时，会回调到该方法
	 */
	@Override
	public void onReq(BaseReq baseReq) {
		if (!PatchProxy.proxy(new Object[]{baseReq}, this, changeQuickRedirect, false, 13740, new Class[]{BaseReq.class}, Void.TYPE).isSupported) {
			Log.e("", "--------==------==--------onReq-----==---"
					+ baseReq.getType());
			// Stored for every request type, before the switch, so the extras are kept even when
			// the request is not acted on.
			WXShareUtil.setTransaction(getIntent().getExtras());
			switch (baseReq.getType()) {
			case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
				Intent intentWX = new Intent();
				intentWX.setAction("wx_share_select");
				intentWX.setComponent(new ComponentName(getPackageName(), "com.telmerex.imusic.controller.LoadingActivity"));
				startActivity(intentWX);
				// Closes this callback screen so it does not stay behind LoadingActivity.
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	 */
	@Override
	public void onResp(BaseResp baseResp) {
		// Stays 0 on success and on unhandled codes; that 0 is what the posted event carries, and
		// it also suppresses the toast.
		int result = 0;
		// Set only when a login request is cancelled, so that cancel shows no toast.
		String type = null;

		if (!PatchProxy.proxy(new Object[]{baseResp}, this, changeQuickRedirect, false, 13741, new Class[]{BaseResp.class}, Void.TYPE).isSupported) {
			System.out.println("==rep.errCode==" + baseResp.errCode);
			switch(baseResp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					if (baseResp instanceof SendAuth.Resp) {
						//returned code.
						System.out.println("==rep instanceof SendAuth.Resp==true");
						SendAuth.Resp r = ((SendAuth.Resp) baseResp);
						String code = r.code;

						// Only auth responses with a non-null state start the token exchange;
						// isLogin is set first, which also keeps the toast below from showing.
						if (r.state != null) {

							System.out.println("==微信确认登录返回的code：" + baseResp.errCode);
							WXLogin.isLogin = true;
							WXLogin.getAccessToken(getApplicationContext(), code);

						}
					}else {
						System.out.println("==rep instanceof SendAuth.Resp==false");
					}
					break;

				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					result = R.string.errcode_deny;
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:

					result = R.string.errcode_cancel;
					if (baseResp instanceof SendAuth.Resp) {
						type = "imusic_wx_login";
					}

					break;
				default:
					break;

			}
			try {
				// Example: a cancelled share leaves isLogin false, type null and result as
				// errcode_cancel, so the toast shows. A cancelled login sets type, so no toast
				// appears.
				if (!WXLogin.isLogin && type == null && result != 0) {
					AppUtils.showToast(this, getResources()
							.getString(result));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Posted for every response, including success, where result is 0.
			EventBus.getDefault().post(new WXShareCallBackEvent(result));

			finish();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
        if (!PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 13742, new Class[]{Intent.class}, Void.TYPE).isSupported) {
            super.onNewIntent(intent);
            Log.e("TEST", "onNewIntent");
            // Replaces the stored intent so a later getIntent call, such as the one in onReq,
            // reads the new extras.
            setIntent(intent);
            WXShareUtil.getWXAPI(this).handleIntent(intent, this);
        }
	};

}
