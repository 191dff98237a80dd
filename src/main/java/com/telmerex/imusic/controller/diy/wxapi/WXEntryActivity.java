/*
 * Receives callbacks from the WeChat SDK. onCreate and onNewIntent pass the launching intent to
 * the shared API from WXShareUtil, which calls back onReq for requests coming from WeChat and
 * onResp for the outcome of a share this app sent. A message request from WeChat stores the intent
 * extras as the transaction, then opens DIYMainActivity with the "wx_share_select" action. A
 * response becomes a toast and closes the activity. Every method first asks PatchProxy whether a
 * hot patch replaces it, and returns early if one does.
 */
package com.telmerex.imusic.controller.diy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.telmerex.imusic.controller.diy.DIYMainActivity;
import com.telmerex.imusic.controller.diy.share.WXShareUtil;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.fenberen.imusicdiy.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	public static ChangeQuickRedirect changeQuickRedirect;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 9106, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
			return;
		}

		super.onCreate(savedInstanceState);

		// requestWindowFeature only takes effect before any content is added, so it stays ahead of
		// anything that could build a view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏顶部文字

		// handleIntent reads the WeChat extras from the intent and dispatches them to onReq or
		// onResp on this activity.
		WXShareUtil.getWXAPI(this).handleIntent(getIntent(), this);
		ViewUtil.avoidScreenshot(this);

	}

	@Override
	public void onPause() {

		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9107, new Class[0], Void.TYPE).isSupported) {
			return;
		}

		super.onPause();
	}

	@Override
	public void onResume() {

		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9108, new Class[0], Void.TYPE).isSupported) {
			return;
		}

		super.onResume();

	}


	@Override
	public void onReq(BaseReq req) {

		if (PatchProxy.proxy(new Object[]{req}, this, changeQuickRedirect, false, 9109, new Class[]{BaseReq.class}, Void.TYPE).isSupported) {
			return;
		}

		Log.e("", "--------==------==--------onReq-----==---"+req.getType());

		// The transaction is stored from the extras before the type switch, so it is recorded for
		// every request type, not only for the one that opens the main screen.
		WXShareUtil.setTransaction(getIntent().getExtras());

		switch (req.getType()) {

		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:

			// The custom action lets DIYMainActivity tell this launch apart from a normal start,
			// and the finish below removes this entry activity from the back stack.
			Intent intent = new Intent(this, DIYMainActivity.class);
			intent.setAction("wx_share_select");

			startActivity(intent);

			finish();

			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:

			break;
		default:

			break;

		}
	}

	@Override
	public void onResp(BaseResp resp) {

		if (PatchProxy.proxy(new Object[]{resp}, this, changeQuickRedirect, false, 9110, new Class[]{BaseResp.class}, Void.TYPE).isSupported) {
			return;
		}

		// The 0 is never shown, because every branch of the switch, default included, assigns a
		// string resource.
		int result = 0;

		switch (resp.errCode) {

		case BaseResp.ErrCode.ERR_OK:

			result = R.string.errcode_success;

			// Only a successful response unregisters the app through WXShareUtil; cancel, denial
			// and all other codes leave registration as it was.
			WXShareUtil.unregisterApp();

			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;

		}

		AppUtils.showToast(this, getResources().getString(result));

		finish();

	}

	@Override
	public void onNewIntent(Intent intent) {

		if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 9111, new Class[]{Intent.class}, Void.TYPE).isSupported) {
			return;
		}

		super.onNewIntent(intent);

		Log.e("TEST", "onNewIntent");
		// setIntent makes later getIntent calls, such as the one in onReq, read this new intent's
		// extras instead of those of the intent that first created the activity.
		setIntent(intent);
		WXShareUtil.getWXAPI(this).handleIntent(intent, this);
	}

}
