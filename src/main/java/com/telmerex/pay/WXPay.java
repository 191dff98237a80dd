/*
 * Starts a WeChat payment for a single song or for a product. A constructor registers the instance
 * with the application. payMonery sends a subscribe request, and the reply launches the WeChat SDK
 * with either a web view request or a native pay request. The reply's outTradeNo is stored on the
 * application object. paySuccess and payError both finish in payEnd, which clears that state,
 * unregisters the SDK handle and logs an event. api exists only after a subscribe reply has
 * arrived.
 */
package com.telmerex.pay;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.pay.NetCmd.CmdWXPaySubscribe;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPay extends AbsPay {
    /**
     * 支付失败
     */
    public static final int ERR_COMM = -1;
    /**
     * 成功
     */
    public static final int ERR_OK = 0;
    /**
     * 取消支付
     */
    public static final int ERR_USER_CANCEL = -2;
    /**
     * 发送支付请求失败
     */
    public static final int ERR_SENT_FAILED = -3;
    /**
     * 认证被否决
     */
    public static final int ERR_AUTH_DENIED = -4;
    /**
     * 不支持的操作
     */
    public static final int ERR_UNSUPPORT = -5;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Maps each nonzero result code above to a user message; ERR_OK has no entry, so
     * SparseArray.get returns null for it.
     */
    public static final SparseArray<String> RESULT_STATUS_MAP = new SparseArray<String>(4);
    /**
     * WeChat SDK handle, null until networkEnd creates it from a subscribe reply; payEnd
     * unregisters it.
     */
    public IWXAPI api;

    static {
        RESULT_STATUS_MAP.put(ERR_AUTH_DENIED, "认证被否决");
        RESULT_STATUS_MAP.put(ERR_COMM, "支付失败,请重试");
        RESULT_STATUS_MAP.put(ERR_SENT_FAILED, "发送支付请求失败");
        RESULT_STATUS_MAP.put(ERR_UNSUPPORT, "不支持的操作");
        RESULT_STATUS_MAP.put(ERR_USER_CANCEL, "取消支付");
    }

    /**
     * 单音乐购买
     */
    public WXPay(Context context, String productId, int downloadType, DownloadInfo downloadInfo, Handler handler) {
        // Each constructor registers this instance with the application through setWXPay; payEnd
        // later passes null to the same setter.
        super(context, productId, downloadType, downloadInfo, handler);
        ((ImusicApplication) context.getApplicationContext()).setWXPay(this);
    }

    /**
     * 单音乐购买
     */
    public WXPay(Context context, String productId, int downloadType, PlayModel playModel, Handler handler) {
        super(context, productId, downloadType, playModel, handler);
        ((ImusicApplication) context.getApplicationContext()).setWXPay(this);
    }

    /**
     * 产品购买
     */
    public WXPay(Context context, String productId, Handler handler, String parentUrl) {
        super(context, productId, handler, parentUrl);
        ((ImusicApplication) context.getApplicationContext()).setWXPay(this);
    }

    /**
     * notImplemented goes to the superclass unchanged; this constructor supplies no download info
     * or play model.
     */
    public WXPay(Context context, String productId, int notImplemented, Handler handler) {
        super(context, productId, notImplemented, handler);
        ((ImusicApplication) context.getApplicationContext()).setWXPay(this);
    }

    /**
     * android app支付类型，微信支付
     */
    @Override
    public void payMonery() {
        // When a Robust redirect reports the call as supported, this body is skipped; every method
        // here opens with the same check under its own numeric id.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22256, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        CmdWXPaySubscribe cmdWXPaySubscribe = new CmdWXPaySubscribe();
        // The order source is copied only when non-empty, so an empty or null value leaves
        // parentPath at its default.
        if (!TextUtils.isEmpty(Umeng.Ordersource))
            try {
                cmdWXPaySubscribe.request.parentPath = Umeng.Ordersource;
            } catch (Exception e) {
                e.printStackTrace();
            }

        // An empty or null mProductId means a single song, so the request carries the song
        // resource id, the purchase type and resType 5 instead of a product id.
        if (TextUtils.isEmpty(mProductId)) { //单音乐购买
            cmdWXPaySubscribe.request.resId = singleSongResId();
            cmdWXPaySubscribe.request.purchaseType = purchaseType;
            cmdWXPaySubscribe.request.resType = 5;

        } else { //产品购买
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
            // loginAccountId is sent only for a user whose id is non-null and positive; otherwise
            // the request goes out without it.
            if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
                cmdWXPaySubscribe.request.loginAccountId = userInfo.loginAccountId;
            }
            cmdWXPaySubscribe.request.productId = mProductId;
        }

        
        // The request runs asynchronously, and the flow continues in networkEnd or networkError on
        // this handler.
        NetworkManager.getInstance().connector(mContext, cmdWXPaySubscribe, new QuietHandler(mContext) {
            @Override
            public void networkEnd(Object returnObj) {

                if (PatchProxy.proxy(new Object[]{returnObj}, this, changeQuickRedirect, false, 22260, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }


                closeProgressDialog();
                // A reply of any other type is treated as a failure and goes through payError,
                // which also runs payEnd.
                if (returnObj instanceof CmdWXPaySubscribe) {
                    CmdWXPaySubscribe cmdWXPaySubscribe = (CmdWXPaySubscribe) returnObj;
                    //判断是否爱音乐应用，使用不同的appId调起支付模块
                    if(AppUtil.isIMusicApp(context)){
                        // The app id depends on AppUtil.isIMusicApp, and the same id is used both
                        // to create and to register the handle.
                        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                        api.registerApp("YOUR_WECHAT_APP_ID");
                    }else{
                        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_ALT_APP_ID");
                        api.registerApp("YOUR_WECHAT_ALT_APP_ID");
                    }


                    ((ImusicApplication) WXPay.this.mContext.getApplicationContext()).setOutTradeNo(cmdWXPaySubscribe.response.outTradeNo);
                    // Products matching the configured baoyueVipPid or musicPackagePid get a web
                    // view request with orderInfo as its url; every other purchase gets a native
                    // pay request built from the reply's fields.
                    if (TextUtils.equals(cmdWXPaySubscribe.request.productId, NetConfig.getStringConfig("baoyueVipPid", "")) || TextUtils.equals(cmdWXPaySubscribe.request.productId, NetConfig.getStringConfig("musicPackagePid", ""))) {
                        OpenWebview.Req req = new OpenWebview.Req();
                        req.url = cmdWXPaySubscribe.response.orderInfo;
                        api.sendReq(req);
                    } else {
                        PayReq request = new PayReq();
                        request.appId = cmdWXPaySubscribe.response.appid;
                        request.partnerId = cmdWXPaySubscribe.response.partnerid;
                        request.prepayId = cmdWXPaySubscribe.response.prepayid;
                        request.nonceStr = cmdWXPaySubscribe.response.noncestr;
                        request.timeStamp = cmdWXPaySubscribe.response.timestamp;
                        // packageValue is a fixed string rather than a value taken from the server
                        // reply like the other fields.
                        request.packageValue = "Sign=WXPay";
                        request.sign = cmdWXPaySubscribe.response.sign;

                        api.sendReq(request);
                    }

                } else {
                    payError("支付失败，请重试");
                }

            }

            @Override
            public void networkError(Object cmd, String resultCode, String msg) {

                if (PatchProxy.proxy(new Object[]{cmd, resultCode, msg}, this, changeQuickRedirect, false, 22261, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                closeProgressDialog();
                // Network errors are reported as a payment failure: payError shows the message and
                // clears the app-level state through payEnd.
                payError(msg);
            }
        });

    }

    @Override
    public void payError(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 22257, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The superclass handling runs first, then payEnd clears state and logs with the same
        // message.
        super.payError(msg);
        payEnd(msg);
    }

    @Override
    public void paySuccess(String downloadUrl, String tradeId) {
        if (PatchProxy.proxy(new Object[]{downloadUrl, tradeId}, this, changeQuickRedirect, false, 22258, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        super.paySuccess(downloadUrl, tradeId);
        // The logged message is a fixed success text; downloadUrl and tradeId go only to the
        // superclass.
        payEnd("成功");
    }

    /**
     * Cleanup shared by success and failure: the application's WXPay and trade number are set to
     * null, and the SDK handle is released.
     */
    private void payEnd(String msg) {

        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 22259, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        ((ImusicApplication) mContext.getApplicationContext()).setWXPay(null);
        ((ImusicApplication) mContext.getApplicationContext()).setOutTradeNo(null);
        // api is still null when payment ends before any subscribe reply, for example after a
        // network error.
        if (api != null) {
            api.unregisterApp();
        }
        // Label example: product P1 with orderPrice 600 on success gives "WX_P1_600_成功"; for a
        // single song with a null mProductId the label starts "WX_null_".
        CountlyAgent.onEvent(mContext, "activity_vip_pay_ok", "WX_" + mProductId + "_" + Umeng.orderPrice + "_" + msg);
        // Reset so that the next order's event does not reuse this price.
        Umeng.orderPrice = 0;
    }

}
