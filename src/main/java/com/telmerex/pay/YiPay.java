/*
 * Runs a payment through PaymentTask. A constructor registers the instance with the application.
 * payMonery shows a progress dialog and sends a subscribe request, and the reply's orderInfo is
 * handed to PaymentTask when the context is an Activity. The reply's outTradeNo is kept in the
 * public field outTradeNo. Network failures go to payError with a fallback message, and
 * getErrorMsg turns result codes 1 to 7 into user messages.
 */
package com.telmerex.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.galtaria.app.PaymentTask;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.pay.NetCmd.CmdYipaySubscribe;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 翼支付
 */

public class YiPay extends AbsPay {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final int REQUEST_CODE = 1001;
    /**
     * Filled with codes 1 to 7 in the static block and read through getErrorMsg.
     */
    private static final SparseArray<String> ERROR_MSG = new SparseArray<>();
    /**
     * Set only when a payment is launched, so it stays null if the context is not an Activity.
     */
    public String outTradeNo = null;

    public YiPay(Context context, String musicId, int purchaseType, Handler handler) {
        // Each constructor registers this instance with the application through setYiPay before
        // any payment starts.
        super(context, musicId, purchaseType, handler);
        ((ImusicApplication) context.getApplicationContext()).setYiPay(this);
    }

    public YiPay(Context context, String musicId, int downloadType, DownloadInfo downloadInfo, Handler handler) {
        super(context, musicId, downloadType, downloadInfo, handler);
        ((ImusicApplication) context.getApplicationContext()).setYiPay(this);
    }

    public YiPay(Context context, String musicId, int purchaseType, PlayModel playModel, Handler handler) {
        super(context, musicId, purchaseType, playModel, handler);
        ((ImusicApplication) context.getApplicationContext()).setYiPay(this);
    }

    public YiPay(Context context, String productId, Handler handler, String parentPath) {
        super(context, productId, handler, parentPath);
        ((ImusicApplication) context.getApplicationContext()).setYiPay(this);
    }

    @Override
    public void payMonery() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22262, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // networkEnd closes this dialog on each of its paths.
        showProgressDlg("联网中，请稍候...");
        final CmdYipaySubscribe cmdYipaySubscribe = new CmdYipaySubscribe();
        if (!TextUtils.isEmpty(Umeng.Ordersource))
            try {
                cmdYipaySubscribe.request.parentPath = Umeng.Ordersource;
            } catch (Exception e) {
                e.printStackTrace();
            }

        // An empty or null mProductId selects a single-song request: song resource id, purchase
        // type and resType 5.
        if (TextUtils.isEmpty(mProductId)) { //单音乐购买
            cmdYipaySubscribe.request.resId = singleSongResId();
            cmdYipaySubscribe.request.purchaseType = purchaseType;
            cmdYipaySubscribe.request.resType = 5;

        } else { //产品购买
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
            // The account id is sent only for a user whose id is non-null and positive.
            if (userInfo != null && userInfo.loginAccountId != null
                    && userInfo.loginAccountId > 0) {
                cmdYipaySubscribe.request.loginAccountId = userInfo.loginAccountId;
            }
            cmdYipaySubscribe.request.productId = mProductId;
        }

        // The request runs asynchronously; networkEnd or networkError continues the flow.
        NetworkManager.getInstance().connector(mContext, cmdYipaySubscribe, new QuietHandler(mContext) {
            @Override
            public void networkEnd(Object returnObj) {

                if (PatchProxy.proxy(new Object[]{returnObj}, this, changeQuickRedirect, false, 22264, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }


                if (returnObj instanceof CmdYipaySubscribe) {
                    CmdYipaySubscribe.CmdYipaySubscribeResponse cmdYipaySubscribeResponse = ((CmdYipaySubscribe) returnObj).response;
                    // For the VIP and music package products, the method returns without launching
                    // payment; the progress dialog is closed first.
                    if (TextUtils.equals(cmdYipaySubscribe.request.productId, NetConfig.getStringConfig("baoyueVipPid", ""))
                            || TextUtils.equals(cmdYipaySubscribe.request.productId, NetConfig.getStringConfig("musicPackagePid", ""))) {
                        closeProgressDialog();
                        return;
                    }

                    // PaymentTask takes an Activity, so with any other context no payment starts
                    // and outTradeNo keeps its earlier value.
                    if (YiPay.this.mContext instanceof Activity) {
                        outTradeNo = cmdYipaySubscribeResponse.outTradeNo;
                        PaymentTask paymentTask = new PaymentTask((Activity) YiPay.this.mContext);
                        paymentTask.pay(cmdYipaySubscribeResponse.orderInfo);
                    }

                }
                // Reached after a launched payment, a non-Activity context, or a reply of another
                // type; none of these paths calls payError.
                closeProgressDialog();
            }

            @Override
            public void networkError(Object cmd, String resultCode, String msg) {

                if (PatchProxy.proxy(new Object[]{cmd, resultCode, msg}, this, changeQuickRedirect, false, 22265, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // An empty or null message is replaced by a generic network-failure text before
                // payError runs, and orderPrice is then reset to 0.
                payError(TextUtils.isEmpty(msg) ? "联网失败" : msg);
                Umeng.orderPrice = 0;
            }
        });
    }

    static {

        ERROR_MSG.put(1, "支付情况未知");
        ERROR_MSG.put(2, "取消支付");
        ERROR_MSG.put(3, "订单验签失败");
        ERROR_MSG.put(4, "无法获取登录用户");
        ERROR_MSG.put(5, "付款用户非登录用户");
        ERROR_MSG.put(6, "商户订单号非法");
        ERROR_MSG.put(7, "业务管理平台订单号非法");
    }

    /**
     * Returns null for codes outside 1 to 7, for example 0 or 8, because SparseArray.get gives
     * null for an absent key.
     */
    public String getErrorMsg(int errorCode) {
        // The code is boxed for the proxy call; when a redirect supports the call, its result is
        // returned instead of the table lookup.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(errorCode)}, this, changeQuickRedirect, false, 22263, new Class[]{Integer.TYPE}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            return ERROR_MSG.get(errorCode);
        }
    }
}
