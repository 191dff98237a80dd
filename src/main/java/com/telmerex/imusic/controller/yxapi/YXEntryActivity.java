/*
 * Receives results and requests coming back from the Yixin SDK and turns them into on-screen
 * feedback. getIYXAPI overrides the base-class hook with an API instance built from the app id in
 * YXShareUtil. For a send-message response, onResp shows a toast for each known error code. Only
 * on success does it also record an analytics event and post a share-success event on the default
 * EventBus. It then finishes the activity whatever the outcome. Each overridden method first
 * offers the call to the Robust PatchProxy and returns early when a patch handles it.
 */
package com.telmerex.imusic.controller.yxapi;

import android.widget.Toast;
import android.util.Log;

import com.telmerex.imusic.controller.diy.yxapi.YEShareCallBackEvent;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.utils.ViewUtil;
import com.fenberen.iting.yxapi.YXShareUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import im.yixin.sdk.api.BaseReq;
import im.yixin.sdk.api.BaseResp;
import im.yixin.sdk.api.BaseYXEntryActivity;
import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 接收易信返回的消息
 */
public class YXEntryActivity extends BaseYXEntryActivity {
    /**
     * Hook for the Robust patching library: when a patch is installed here, PatchProxy can route
     * each method below to it instead of running the body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13763, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        ViewUtil.avoidScreenshot(this);

    }

    @Override
    public IYXAPI getIYXAPI() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13764, new Class[0], IYXAPI.class);
        // A new API object is created on every call unless a patch supplies the result instead.
        return patchProxyResult.isSupported ? (IYXAPI) patchProxyResult.result : YXAPIFactory.createYXAPI(this, YXShareUtil.YX_APP_ID);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (PatchProxy.proxy(new Object[]{baseResp}, this, changeQuickRedirect, false, 13765, new Class[]{BaseResp.class}, Void.TYPE).isSupported) {
            return;
        }
        // Logs the code, message and transaction of every response before any type check is made.
        Log.i("Yixin.SDK.YXEntryActivity", "onResp called: errCode=" + baseResp.errCode + ",errStr=" + baseResp.errStr + ",transaction=" + baseResp.transaction);
        switch (baseResp.getType()) {
            case 1:
                // Type 1 responses are cast to the send-message response. Codes -3, -2, -1 and 0
                // show "send failed", "share cancelled", "share failed" and "share succeeded". Any
                // other code shows nothing.
                switch (((SendMessageToYX.Resp) baseResp).errCode) {
                    case -3:
                        AppUtils.showToast(this, "发送失败", Toast.LENGTH_LONG);
                        break;
                    case -2:
                        AppUtils.showToast(this, "分享取消", Toast.LENGTH_LONG);
                        break;
                    case -1:
                        AppUtils.showToast(this, "分享失败", Toast.LENGTH_LONG);
                        break;
                    case 0:
                        AppUtils.showToast(this, "分享成功", Toast.LENGTH_LONG);
                        // Only a successful share reaches the analytics event, which is tagged
                        // with the current Umeng.source, and the EventBus post that
                        // YEShareCallBackEvent subscribers receive.
                        CountlyAgent.onEvent(this, "activity_source_share_ok_易信_" + Umeng.source);
                        EventBus.getDefault().post(new YEShareCallBackEvent("分享成功"));
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Runs for every response type and code, so the activity closes right after any response
        // is handled.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        if (PatchProxy.proxy(new Object[]{baseReq}, this, changeQuickRedirect, false, 13766, new Class[]{BaseReq.class}, Void.TYPE).isSupported) {
            return;
        }
        Log.i("YX-SDK-Client", "onReq called: transaction=" + baseReq.transaction);
        // For type 1 the request is cast to a send-message request and its message title is shown
        // as a toast. A failed cast, a null message or any other exception is only printed. Other
        // types do nothing, and this path does not finish the activity.
        switch (baseReq.getType()) {
            case 1:
                try {
                    AppUtils.showToast(this, ((SendMessageToYX.Req) baseReq).message.title, Toast.LENGTH_LONG);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }
}
