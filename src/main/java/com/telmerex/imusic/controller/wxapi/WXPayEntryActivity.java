/*
 * Receives WeChat Pay results and hands them to the app's WXPay instance, which getWXPay2 fetches
 * from ImusicApplication. onCreate and onNewIntent pass the intent to that instance's api, which
 * calls back onResp. For a pay response, onResp calls paySuccess with the application's out-trade
 * number when errCode is 0, and payError with errStr otherwise. When no WXPay instance exists,
 * intents are not handled and no result is reported. Each method defers to PatchProxy first.
 */
package com.telmerex.imusic.controller.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.pay.WXPay;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付
 *
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Requests sent from WeChat are ignored here; only responses are handled.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (!PatchProxy.proxy(new Object[]{baseResp}, this, changeQuickRedirect, false, 13743, new Class[]{BaseResp.class}, Void.TYPE).isSupported) {
            Log.d("WXPayEntryActivity", ">>onResp. baseResp. errCode:" + baseResp.errCode + "errStr:" + baseResp.errStr);
            // Responses of other types report nothing but still reach finish below.
            if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                WXPay wxPay = getWXPay2();
                if (wxPay != null) {
                    switch (baseResp.errCode) {
                        case 0:
                            wxPay.paySuccess("wxpay", ((ImusicApplication)getApplicationContext()).getOutTradeNo());
                            break;
                        default:
                            String resultCode = WXPay.RESULT_STATUS_MAP.get(baseResp.errCode, null);
                            wxPay.payError(baseResp.errStr);
                            break;
                    }
                }
            }
            // Runs for every response, whatever its type and whether or not a WXPay instance
            // exists.
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (!PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 13744, new Class[]{Intent.class}, Void.TYPE).isSupported) {
            super.onNewIntent(intent);
            WXPay wxPay = getWXPay2();
            if (wxPay != null) {
                wxPay.api.handleIntent(intent, WXPayEntryActivity.this);
            }
        }
    }

    /**
     * Returns the patch's result when PatchProxy supports one, otherwise the application's WXPay,
     * which callers check for null.
     */
    private WXPay getWXPay2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13745, new Class[0], WXPay.class);
        if (!result.isSupported) {
            return ((ImusicApplication) getApplication()).getWXPay();
        } else {
            return (WXPay) result.result;
        }
    }


    @Override
	public void onCreate(Bundle savedInstanceState) {
        if (!PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 13746, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            super.onCreate(savedInstanceState);
            WXPay wxPay = getWXPay2();
            if (wxPay != null) {
                wxPay.api.handleIntent(getIntent(), this);
            }
            ViewUtil.avoidScreenshot(this);
        }
	}

}
