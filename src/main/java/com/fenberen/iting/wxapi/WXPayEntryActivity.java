/*
 * Handles payment results from the WeChat SDK. It takes the WXPay object held by the application
 * on create and on each new intent, and that object's API dispatches the intent back to onReq or
 * onResp. onReq only logs the request and the intent's data string. For type-5 responses, errCode
 * 0 reports success with the application's out-trade number, and any other code reports an error
 * with the response's error string. Every response then finishes the activity.
 */
package com.fenberen.iting.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.pay.WXPay;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onReq(BaseReq baseReq) {
        if (!PatchProxy.proxy(new Object[]{baseReq}, this, changeQuickRedirect, false, 22277, new Class[]{BaseReq.class}, Void.TYPE).isSupported) {
            try {
                String fromWXPage;
                System.out.println("WXPayEntryActivity onReq baseReq.getType() =" + baseReq.getType());
                System.out.println("WXPayEntryActivity onReq baseReq.transaction =" + baseReq.transaction);
                fromWXPage = getIntent().getDataString();
                System.out.println("WXPayEntryActivity onCreate =" + fromWXPage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (!PatchProxy.proxy(new Object[]{baseResp}, this, changeQuickRedirect, false, 22278, new Class[]{BaseResp.class}, Void.TYPE).isSupported) {
            System.out.println("WXPayEntryActivity onResp baseResp.getType() =" + baseResp.getType());
            System.out.println("WXPayEntryActivity onResp baseResp.errCode =" + baseResp.errCode);
            // Responses of any other type skip WXPay entirely and only finish.
            if (baseResp.getType() == 5) {
                WXPay wxPay = getWxPay();
                // Without a WXPay in the application there is nothing to notify, so the activity
                // just closes.
                if (wxPay == null) {
                    finish();
                    return;
                }
                switch (baseResp.errCode) {
                    case 0:
                        // The order number comes from the application object, not from the
                        // response, so it has to be stored there before the payment starts.
                        wxPay.paySuccess("wxpay", ((ImusicApplication) getApplicationContext()).getOutTradeNo());
                        break;
                    default:
                        String statusMessage = (String) WXPay.RESULT_STATUS_MAP.get(baseResp.errCode, null);
                        // Only errStr is passed on; every nonzero code takes this branch.
                        wxPay.payError(baseResp.errStr);
                        break;
                }
            }
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (!PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 22279, new Class[]{Intent.class}, Void.TYPE).isSupported) {
            super.onNewIntent(intent);
            try {
                // getIntent still returns the earlier intent here because this method does not
                // call setIntent; the new intent goes only to handleIntent below.
                String fromWXPage = getIntent().getDataString();
                System.out.println("WXPayEntryActivity onNewIntent =" + fromWXPage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            WXPay wxPay = getWxPay();
            // With no WXPay, the new intent is not dispatched and no callback follows.
            if (wxPay != null) {
                wxPay.api.handleIntent(intent, this);
            }
        }
    }

    private WXPay getWxPay() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22280, new Class[0], WXPay.class);
        if (proxy.isSupported) {
            return (WXPay) proxy.result;
        }
        // Reads the WXPay instance held by the application, and the cast assumes the application
        // is an ImusicApplication.
        return ((ImusicApplication) getApplication()).getWXPay();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 22281, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            super.onCreate(savedInstanceState);
            WXPay wxPay = getWxPay();
            if (wxPay != null) {
                // Dispatching the launch intent here is what produces the onReq and onResp
                // callbacks.
                wxPay.api.handleIntent(getIntent(), this);
            }
            try {
                String fromWXPage = getIntent().getDataString();
                System.out.println("WXPayEntryActivity onCreate =" + fromWXPage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewUtil.avoidScreenshot(this);
        }
    }
}
