/*
 * Entry activity that the Yixin SDK opens with callbacks. getIYXAPI supplies the API, choosing the
 * app ID from the running package name; requests go to onReq and responses go to onResp. For a
 * share response of type 1, onResp shows a toast for each known error code, and on success alone
 * it also posts a YEShareCallBackEvent on EventBus. It then finishes the activity for every
 * response. For a share request, onReq only shows the message title. Each method first checks
 * PatchProxy for a replacing patch.
 */
package com.telmerex.imusic.controller.diy.yxapi;

import android.util.Log;
import android.widget.Toast;

import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import im.yixin.sdk.api.BaseReq;
import im.yixin.sdk.api.BaseResp;
import im.yixin.sdk.api.BaseYXEntryActivity;
import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXMessage;

import org.greenrobot.eventbus.EventBus;

public class YXEntryActivity extends BaseYXEntryActivity {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9113, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        super.onResume();

        // avoidScreenshot runs on every resume, after super.onResume, rather than once at
        // creation.
        ViewUtil.avoidScreenshot(this);
    }

    @Override
    public IYXAPI getIYXAPI() {
        IYXAPI api = null;
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9114, new Class[0], IYXAPI.class);
        if (patchProxyResult.isSupported) {
            api = (IYXAPI) patchProxyResult.result;
        } else if ("com.fenberen.iting".equals(getPackageName())) {
            api = YXAPIFactory.createYXAPI(this, YXShareUtil.YX_APP_ID_ITING);
        } else if ("com.telmerex.imusic.controller".equals(getPackageName())) {
            api = YXAPIFactory.createYXAPI(this, YXShareUtil.YX_APP_ID_IMUSIC);
        } else if ("com.fenberen.ishang".equals(getPackageName())) {
            api = YXAPIFactory.createYXAPI(this, YXShareUtil.YX_APP_ID_ISHANG);
        }
        return api;
    }


    @Override
    public void onResp(BaseResp resp) {
        if (PatchProxy.proxy(new Object[]{resp}, this, changeQuickRedirect, false, 9115, new Class[]{BaseResp.class}, Void.TYPE).isSupported) {
            return;
        }
        Log.i("Yixin.SDK.YXEntryActivity", "onResp called: errCode=" + resp.errCode + ",errStr=" + resp.errStr + ",transaction="
                + resp.transaction);
        // Only type 1, a share result, is examined; other response types go straight to finish.
        switch (resp.getType()) {
            // 分享结果
            case 1:
                // Code 0 maps to RESULT_OK, -2 to RESULT_CANCEL, -1 to RESULT_ERROR and -3 to a
                // literal message; any other code shows no toast.
                switch (((SendMessageToYX.Resp) resp).errCode) {
                    case 0:
                        AppUtils.showToast(this, YEShareCallBackEvent.RESULT_OK, Toast.LENGTH_LONG);
                        // Only success notifies subscribers; cancel and the error codes show a
                        // toast but post no event.
                        EventBus.getDefault().post(new YEShareCallBackEvent(YEShareCallBackEvent.RESULT_OK));
                        break;
                    case -2:
                        AppUtils.showToast(this, YEShareCallBackEvent.RESULT_CANCEL, Toast.LENGTH_LONG);
                        break;
                    case -1:
                        AppUtils.showToast(this, YEShareCallBackEvent.RESULT_ERROR, Toast.LENGTH_LONG);
                        break;
                    case -3:
                        AppUtils.showToast(this, "发送失败", Toast.LENGTH_LONG);
                        break;
                }
                break;
        }
        // finish runs for every response, whatever its type or code, so the activity closes after
        // any result.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        if (PatchProxy.proxy(new Object[]{req}, this, changeQuickRedirect, false, 9116, new Class[]{BaseReq.class}, Void.TYPE).isSupported) {
            return;
        }
        Log.i("YX-SDK-Client", "onReq called: transaction=" + req.transaction);
        switch (req.getType()) {
            // 分享请求
            case 1:
                SendMessageToYX.Req request = (SendMessageToYX.Req) req;
                YXMessage message = request.message;
                // The try keeps any failure while reading or showing the title, such as a null
                // message, inside onReq; the stack trace is printed and nothing else happens.
                try {
                    AppUtils.showToast(this, message.title, Toast.LENGTH_LONG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
