/*
 * A single shared object runs the product ordering flow, reusing whatever Context the latest
 * getInstance call supplied. It reads check-order-mode responses to decide whether a product can
 * be ordered and which message to show. It then starts an order: prepaid products open a
 * BuyPackageDialog, while postpaid ones ask PayMgr to create a pay order. OnOrderPay registers the
 * object on EventBus. A GoodRSA event carries the order number and launches the third-party
 * payment, and a later Intent or OrderResultBean event shows the result, posts a SyncPayResponse
 * and unregisters. productModel, partnerOrderNo, friendPhone and the dialog flags are shared
 * between these steps, so one order has to finish before the next starts.
 */
package com.ry.zt.product.action;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.utils.ApkUtility;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.order.api.OrderMainApiMgr;
import com.mivatec.order.api.OrderModuleMgr;
import com.mivatec.order.bean.CheckOrderModeResponse;
import com.mivatec.order.bean.V3CheckOrderModeResponse;
import com.mivatec.order.config.FcOrderConstant;
import com.mivatec.pay.api.PayMgr;
import com.mivatec.pay.model.GoodRSA;
import com.mivatec.pay.model.SyncPayResponse;
import com.mivatec.pay.service.ZTOrderMaintenanceManager;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.query.bean.CurrAcuResponse;
import com.ry.test.TestEngine;
import com.ry.zt.product.bean.ProductModel;
import com.ry.zt.product.bean.ZTProductClasses;
import com.ry.zt.product.bean.ZTProductClassesList;
import com.ry.zt.product.bean.ZTProductClassesListJson;
import com.ry.zt.product.config.FcProductConstant;
import com.ry.zt.product.event.CommonEventBean;
import com.ry.zt.product.view.buybackagedialog.BuyPackageDialog;
import com.ry.zt.widget.OrderResultDialog;
import com.ry.zt.widget.bean.OrderResultBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductWindowAction {

    private static ProductWindowAction instance;

    /**
     * Static and replaced on every getInstance call. Toasts, dialogs and payment launches use
     * whichever context came last. Many paths cast it to Activity, so the order and result paths
     * need an Activity here.
     */
    private static Context context;

    /**
     * Holds the most recent prepaid purchase dialog; each prepaid order replaces it.
     */
    private BuyPackageDialog buyPackageDialog = null;

    private ProductWindowAction() {
    }

    public synchronized static ProductWindowAction getInstance(Context ctx) {
        // The instance is created lazily, and synchronized keeps concurrent first calls from
        // building two instances.
        if (instance == null) {
            instance = new ProductWindowAction();
        }
        // Assigned even when the instance already exists, so a later caller redirects all UI of an
        // order that is still running.
        context = ctx;
        return instance;
    }

    /**
     * 产品订购前的校验
     */
    public int getCheckMode(String productId,
                            int channel,
                            String priceFloat,
                            int payPoints,
                            OrderModuleMgr.OrderCheckModelistener listener) {

        // Without a signed-in account, empty casId and token strings go to the server. The real
        // check result arrives through the listener, and this method returns
        // FcOrderConstant.SUCCESS on every call.
        String casId = "";
        String token = "";
        if (AccountCenterMgr.getInstance().getAccountInfo() != null) {
            casId = AccountCenterMgr
                    .getInstance()
                    .getAccountInfo()
                    .getCasId();
            token = AccountCenterMgr
                    .getInstance()
                    .getAccountInfo()
                    .getAccessToken();
        }
        OrderMainApiMgr.getInstance().checkOrderMode(
                token,
                casId,
                productId,
                FlowCenterMgr.getImsi(context),
                channel,
                priceFloat,
                payPoints,
                listener);

        return FcOrderConstant.SUCCESS;
    }

    public int getCheckModeValidateType(V3CheckOrderModeResponse v3CheckOrderModeResponse, String productId) {
        if (v3CheckOrderModeResponse != null && v3CheckOrderModeResponse.getMap() != null) {
            // The empty-string concatenation turns a null productId into the key "null" instead of
            // a null key.
            CheckOrderModeResponse checkOrderModeResponse = v3CheckOrderModeResponse.getMap().get("" + productId);
            if (checkOrderModeResponse != null) {
                return getCheckModeValidateType(checkOrderModeResponse.getMode());
            }
        }
        // A missing response, map or product entry gives 1, the same value as
        // FREE_VERIFY_ORDER_ECQR.
        return 1;
    }

    /**
     * 判断校验模式的类型
     */
    public int getCheckModeValidateType(String modeTyep) {
        // FREE_VERIFY_ORDER maps to 0 and FREE_VERIFY_ORDER_ECQR maps to 1. Every other mode gives
        // 2, including null, because the constant's equals returns false for null.
        if ("FREE_VERIFY_ORDER".equals(modeTyep)) {
            return 0;
        } else if ("FREE_VERIFY_ORDER_ECQR".equals(modeTyep)) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * 判断当前产品 ，是不是可以下单的状态
     */
    public boolean getCheckModeIsCanOrder(V3CheckOrderModeResponse v3CheckOrderModeResponse, String productId) {
        // Defaults to orderable when the response or its map is null, but a map without this
        // product gives false. For example, mode "NORMAL" with realInventoryCount 0 gives false,
        // and so does mode DISABLE_ORDER with any count.
        boolean isCanOrde = true;
        if (v3CheckOrderModeResponse != null && v3CheckOrderModeResponse.getMap() != null) {
            CheckOrderModeResponse checkOrderModeResponse = v3CheckOrderModeResponse.getMap().get(productId);
            if (checkOrderModeResponse != null) {
                if (checkOrderModeResponse.getMode().equals("DISABLE_ORDER") || checkOrderModeResponse.getRealInventoryCount() <= 0) {
                    isCanOrde = false;
                } else {
                    isCanOrde = true;
                }
            } else {
                isCanOrde = false;
            }
        }
        return isCanOrde;
    }

    /**
     * When false, result events skip OrderResultDialog, but postPayResult still posts the pay code
     * and unregisters.
     */
    private boolean showResultView = true;

    /**
     * 获取当前的 状态不可下单提示的msg
     */
    public String getCheckModePkgMsg(V3CheckOrderModeResponse v3CheckOrderModeResponse, String productId) {
        String errorMsg = "";
        if (v3CheckOrderModeResponse != null && v3CheckOrderModeResponse.getMap() != null) {
            CheckOrderModeResponse checkOrderModeResponse = v3CheckOrderModeResponse.getMap().get(productId);
            if (checkOrderModeResponse != null) {
                // Uses the same test as getCheckModeIsCanOrder, so a non-empty message appears
                // only for products that check would reject.
                if (checkOrderModeResponse.getMode().equals("DISABLE_ORDER") || checkOrderModeResponse.getRealInventoryCount() <= 0) {
                    // DISABLE_ORDER wins over stock. Mode DISABLE_ORDER with count 0 returns
                    // getNotice, not getInventoryNotice. If the chosen notice is empty, the result
                    // stays "".
                    if (checkOrderModeResponse.getMode().equals("DISABLE_ORDER")) {
                        if (!FunctionUtil.isEmpty(checkOrderModeResponse.getNotice())) {
                            errorMsg = checkOrderModeResponse.getNotice();
                        }
                    } else {
                        if (!FunctionUtil.isEmpty(checkOrderModeResponse.getInventoryNotice())) {
                            errorMsg = checkOrderModeResponse.getInventoryNotice();
                        }
                    }
                }
            }
        }
        return errorMsg;
    }

    /**
     * Set by OnOrderPayForHelpBuy and written under the order number after a successful payment.
     * It keeps its value across later orders until removeFriendPhone sets it to "".
     */
    String friendPhone = null;

    /**
     * 推荐好友下单支付
     */
    public void OnOrderPayForReommend(ProductModel productModel, int channel, String phoneMofdel, boolean isNeedClose) {
        // isPrevOrder returns false for flow types other than PREVIOUS, so those are treated as
        // postpaid here.
        Boolean isPrev = isPrevOrder(productModel);
        // A null payFact sends OnOrderPay into the prepaid dialog branch. A postpaid product gets
        // ALIPAY when the pay listener allows only Alipay, otherwise the result of getOrderType.
        String payFact = null;
        if (isPrev) {
            payFact = null;
        } else {
            // 如果是后付费需要，获取其支付类型
            if (FlowCenterMgr.getIPayListener().isOnlyAlipay()) {
                payFact = "ALIPAY";
            } else {
                payFact = getOrderType(productModel);
            }
        }
        // Recommendation orders use orderType 200, payPoints 0 and no priceFloat.
        OnOrderPay(productModel, payFact, channel, phoneMofdel, 200, 0, null, isNeedClose);
    }

    /**
     * 帮朋友买流量下单支付
     */
    public void OnOrderPayForHelpBuy(ProductModel productModel, String payType, String friendPhone2, boolean isBindPhone, boolean isNeedClose) {
        // Unlike the recommendation path, this does not check prepaid status, so a null payType
        // (when Alipay-only is off) still leads to the purchase dialog.
        String payFact = null;
        friendPhone = friendPhone2;
        if (FlowCenterMgr.getIPayListener().isOnlyAlipay()) {
            payFact = "ALIPAY";
        } else {
            payFact = payType;
        }
        // channel -1 and no phoneMofdel. Order type is 2002, and payPoints is 1 for a bound phone,
        // else 2. The friend's phone goes in the priceFloat position.
        OnOrderPay(productModel, payFact, -1, null, 2002, isBindPhone ? 1 : 2, friendPhone2, isNeedClose);
    }

    public void removeFriendPhone() {
        friendPhone = "";
    }

    public String getOrderType(ProductModel productModel) {
        // The result is "ALIPAY" on every path: a null model, a null or empty map, and each
        // combination of the saved PAY_MODE_TYPE and the map's ALIPAY entry.
        String defaultPay = "ALIPAY";
        if (productModel != null) {
            String auto_pay_type = FSetSpref.getInstance().getSaveString(
                    FcProductConstant.PAY_MODE_TYPE);
            HashMap<String, String> hashMap = productModel.getPaymentList();
            if (hashMap != null) {
                if (hashMap.size() >= 1) {
                    if (FunctionUtil.isEmpty(auto_pay_type) || !"ALIPAY".equals(auto_pay_type)) {
                        if (FunctionUtil.isEmpty(hashMap.get("ALIPAY"))) {
                            defaultPay = "ALIPAY";
                        } else {
                            defaultPay = "ALIPAY";
                        }
                    } else {
                        defaultPay = "ALIPAY";
                    }
                } else {
                    defaultPay = "ALIPAY";
                }
            }
        }
        return defaultPay;
    }

    public void setShowResultView(boolean sshowResultView) {
        showResultView = sshowResultView;
    }

    /**
     * The product of the order in progress. onPayResult reports failure when it is null and reads
     * its debris counts for the sync notification.
     */
    ProductModel productModel;
    /**
     * Passed to OrderResultDialog so the result dialog knows whether closing it should also close
     * the activity.
     */
    private boolean exitIsNeedCloseActivity = true;

    /**
     * Filled from OnOrderPay's payPoints argument, not its orderType argument, and later handed to
     * OrderResultDialog.setOrderType.
     */
    private int orderType;

    /****
     * 支付逻辑 保持以前的支付一致
     */
    public void OnOrderPay(ProductModel productModel, String payType, int channel, String phoneMofdel, int orderType, int payPoints, String priceFloat, boolean isNeedClose) {
        // A null model shows the test-mode toast and posts CommonEventBean 1001 with
        // isShowWaitDialog false. A missing network returns before any state is stored or
        // registration happens.
        if (productModel != null) {
            // 当是前付费的时候，支付模式 为null
            if (!FunctionUtil.isNetworkConnected(context)) {
                UIUtil.showShortToast((Activity) context, "无法访问网络，请先检查设置");
                return;
            }
            this.productModel = productModel;
            exitIsNeedCloseActivity = isNeedClose;
            // Guards against registering the same subscriber twice when several orders start
            // before a result unregisters it.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            this.orderType = payPoints;
            // Only a PREVIOUS flow type counts as prepaid; every other flow type is treated as
            // postpaid.
            boolean isPrev = isPrevOrder(productModel);
            double debrisLimitNum = getDebris(productModel);
            HashMap<String, String> paymentList = productModel.getPaymentList();
            // With a null payment list nothing further happens, but the object stays registered on
            // EventBus.
            if (paymentList != null) {
                if (payType == null || isPrev) {
                    // In test mode no dialog opens. The same 1001 event a dismissed dialog would
                    // post is sent right away instead.
                    if (TestEngine.isTestMode() || productModel == null) {
                        UIUtil.showShortToast((Activity) context, R.string.test_mode_tip);
                        CommonEventBean commonEventBean = new CommonEventBean();
                        commonEventBean.CODE = 1001;
                        commonEventBean.isShowWaitDialog = false;
                        EventBus.getDefault().post(commonEventBean);
                        return;
                    }
                    // 对于短信支付的商品的解析
                    processSmsPay(productModel);
                    String messageTitle = "(" + productModel.getDisplayName() + ")";
                    buyPackageDialog = new BuyPackageDialog(
                            (Activity) context,
                            messageTitle,
                            FunctionUtil.formatDouble2f((productModel.getFee())),
                            channel,
                            productModel.getProductId() + "",
                            1,
                            orderType,
                            productModel.getFlowSize(),
                            productModel.getDebrisUseCount(),
                            productModel.getDebrisUseFee(),
                            debrisLimitNum + "",
                            payPoints,
                            priceFloat,
                            phoneMofdel,
                            productModel);
                    // The dialog is shown only while the activity is alive. Dismissing it in any
                    // way posts the 1001 event so listeners can drop their wait state.
                    if (buyPackageDialog != null && !((Activity) context).isFinishing()) {
                        buyPackageDialog
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface arg0) {
                                        CommonEventBean commonEventBean = new CommonEventBean();
                                        commonEventBean.CODE = 1001;
                                        commonEventBean.isShowWaitDialog = false;
                                        EventBus.getDefault().post(commonEventBean);
                                    }
                                });
                        buyPackageDialog.setCanceledOnTouchOutside(false);
                        buyPackageDialog.show();
                    }
                } else {
                    // 支付模式不为空
                    if (payType.equals("ALL") || payType.equals("ALIPAY")) {
                        // 支付宝支付
                        UIUtil.showWaitDialog((Activity) context, "正在飞速前往支付");
                        PayMgr.getInstance().makePayOrderNew(
                                AccountCenterMgr.getInstance().getAccountInfo(),
                                productModel.getProductId() + "", "ALIPAY", orderType,
                                1, debrisLimitNum + "", payPoints, priceFloat, phoneMofdel);
                    } else if (payType.equals("WXPAY")) {
                        // 微信支付
                        UIUtil.showWaitDialog((Activity) context, "正在飞速前往支付");
                        PayMgr.getInstance().makePayOrderNew(
                                AccountCenterMgr.getInstance().getAccountInfo(),
                                productModel.getProductId() + "",
                                "WXPAY",
                                orderType,
                                1,
                                debrisLimitNum + "", payPoints, priceFloat, phoneMofdel);
                    } else if (payType.equals("ICBCWAP")) {
                        // 工商银行
                        PayMgr.getInstance().makePayOrderNew(
                                AccountCenterMgr.getInstance().getAccountInfo(),
                                productModel.getProductId() + "", "ICBCWAP", orderType,
                                1, debrisLimitNum + "", payPoints, priceFloat, phoneMofdel);
                    } else if (payType.equals("OTHERPEOPLEPAY")) {
                        // 他人支付
                        Toast.makeText(context, "他人支付", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                // Saves the chosen pay type for postpaid orders only; prepaid orders leave the
                // stored PAY_MODE_TYPE untouched.
                if (!isPrev) {
                    FSetSpref.getInstance().setSaveString(
                            FcProductConstant.PAY_MODE_TYPE, payType);
                }
            }
        } else {
            UIUtil.showShortToast((Activity) context, R.string.test_mode_tip);
            CommonEventBean commonEventBean = new CommonEventBean();
            commonEventBean.CODE = 1001;
            commonEventBean.isShowWaitDialog = false;
            EventBus.getDefault().post(commonEventBean);
        }
    }

    public Boolean isPrevOrder(ProductModel productModel) {
        Boolean isPrev = false;
        String type = productModel.getFlowType();
        if (type.equals("PREVIOUS")) {
            isPrev = true;
        } else if (type.equals("BACK")) {
            isPrev = false;
        } else {
            isPrev = false;
        }
        return isPrev;
    }

    public double getDebris(ProductModel productModel) {
        // Returns 0.0 whatever the model, so callers that append it to a string send "0.0".
        double debrisLimitNum = 0.0f;
        return debrisLimitNum;
    }

    public double getRealPrice(ProductModel productModel) {
        double debrisLimitNum = getDebris(productModel);
        double fee = productModel.getFee();
        // With the 0.0 debris value the price equals the fee: fee 30 and parities 10 give 30 - 0.0
        // * 10 = 30.0.
        double price = fee - debrisLimitNum * productModel.getParities();
        return price;
    }

    /**
     * 解析移动短信支付
     */
    private void processSmsPay(ProductModel productModel) {
        if (TestEngine.isTestMode() || productModel == null) {
            UIUtil.showShortToast((Activity) context, R.string.test_mode_tip);
            return;
        }
        String smsTo = productModel.getSmsTo();
        String smsContent = productModel.getSmsContent();
        productModel.getSmsRegex();
        productModel.getSmsListen();
        productModel.getSmsTimeout();
        if (hasSmsPay(productModel)) {
            if (FunctionUtil.isEmpty(smsTo)) {
                return;
            } else {
                FunctionUtil.isEmpty(smsContent);
            }
        }
    }

    private boolean hasSmsPay(ProductModel productModel) {
        HashMap<String, String> hashMap = productModel.getPaymentList();
        if (hashMap != null) {
            // True only when the payment list has a non-empty SMSPAY entry.
            return FunctionUtil.isEmpty(hashMap.get("SMSPAY")) ? false : true;
        }
        return false;
    }


    /**
     * 获取当前的pid在productList 中的index
     */
    public int getIndexForProductId(String productId, List<ProductModel> mProductList) {
        // Returns 0 for an empty id, a null list or no match, the same as a match at position 0.
        // Ids are compared as strings, so numeric id 12 matches "12", and the first match wins.
        int index = 0;
        if (FunctionUtil.isEmpty(productId) || mProductList == null) {
            return index;
        }
        int size = mProductList.size();
        for (int i = 0; i < size; i++) {
            if (mProductList.get(i) != null) {
                if (productId.equals(mProductList.get(i).getProductId() + "")) {
                    return i;
                }
            }
        }
        return index;
    }

    public List<ZTProductClasses> getClassesDataList_ALl() {
        List<ZTProductClasses> mClassesDataList_all = new ArrayList<>();
        ZTProductClassesListJson listJson = null;
        Gson json = new Gson();
        try {
            // Parses the cached FLOW_PRODUCT_CLASSES_JSON; any parse failure is printed and leaves
            // an empty result.
            listJson = json.fromJson(BaseApi.GetCacheData("FLOW_PRODUCT_CLASSES_JSON"),
                    ZTProductClassesListJson.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listJson != null) {
            List<ZTProductClassesList> pice_productClassesList = listJson.getData();
            for (ZTProductClassesList classesList : pice_productClassesList) {
                // Groups are concatenated in cache order, and groups with an empty type are left
                // out.
                if (!TextUtils.isEmpty(classesList.getType())) {
                    mClassesDataList_all.addAll(classesList.getProductClassResponseList());
                }
            }
        }
        return mClassesDataList_all;
    }

    public List<ZTProductClasses> getClassesDataList_Pice() {
        List<ZTProductClasses> mClassesDataList_pice = null;
        ZTProductClassesListJson listJson = null;
        Gson json = new Gson();
        try {
            listJson = json.fromJson(BaseApi.GetCacheData("FLOW_PRODUCT_CLASSES_JSON"),
                    ZTProductClassesListJson.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listJson != null) {
            List<ZTProductClassesList> pice_productClassesList = listJson.getData();
            for (ZTProductClassesList classesList : pice_productClassesList) {
                // If several groups have type to_detail, the last one wins. With none the method
                // returns null.
                if (!TextUtils.isEmpty(classesList.getType()) && classesList.getType().equals("to_detail")) {
                    mClassesDataList_pice = classesList.getProductClassResponseList();
                }
            }
        }
        // A "全部" entry is appended only to a non-empty list, so an empty to_detail group comes
        // back empty. The list is parsed fresh on each call, so the appended entry does not build
        // up.
        if (mClassesDataList_pice != null && mClassesDataList_pice.size() > 0) {
            ZTProductClasses productClasses = new ZTProductClasses();
            productClasses.setClassName("全部");
            mClassesDataList_pice.add(productClasses);
        }
        return mClassesDataList_pice;
    }


    /**
     * 根据是否安装微信，刷新银行所以支持模式
     */
    public HashMap<String, String> refreshPayMap(HashMap<String, String> paymentList) {
        // Changes and returns the caller's own map, so the caller's copy loses WXPAY as well when
        // WeChat is not installed.
        HashMap<String, String> payMap = paymentList;
        boolean isInstallWX = ApkUtility.checkIfWXExists(context);
        if (!isInstallWX) {
            if (payMap.containsKey("WXPAY")) {
                payMap.remove("WXPAY");
            }
        }
        return payMap;
    }

    /**
     * Set from each GoodRSA response. onPayResult uses it for the sync notification, the saved
     * notification order number and the friend-phone key, so the GoodRSA event has to come before
     * the payment result.
     */
    String partnerOrderNo = null;

    public String onPayResult(final Intent data) {
        String message = null;
        if (data != null) {
            // 支付流程完成
            String str = data.getExtras().getString("result");
            if (str == null || productModel == null) {
                showPayFailure("我也不知道为啥 就失败了，可能是网络问题，");
                return message;
            }
            try {
                JSONObject jOjb = new JSONObject(str);
                message = jOjb.getString("message");
                String code = jOjb.getString("code");
                // The server is notified for every code, before the code is examined.
                PayMgr.getInstance().syncPayNotify(
                        AccountCenterMgr.getInstance().getAccountInfo(),
                        partnerOrderNo, null, code, productModel.getDebrisGetCount(), productModel.getDebrisUseFee(), getDebris(productModel) + "");
                // On code "1" the order number and the current total flow are stored for
                // notifications and the order state is refreshed. This path shows no dialog and
                // does not unregister.
                if ("1".equals(code)) {
                    // 支付成功
                    FSetSpref.getInstance().setSaveString(
                            "ORDER_NOTIFICATION_ORDER_NO",
                            partnerOrderNo);
                    CurrAcuResponse currAcuResponse = QueryModuleMgr
                            .getCacheFlowInfo();
                    if (currAcuResponse != null) {
                        FSetSpref.getInstance()
                                .setSaveDouble(
                                        "ORDER_NOTIFICATION_TOTAL_ALL",
                                        currAcuResponse.getTotalAll());
                    }
                    new ZTOrderMaintenanceManager()
                            .refreshOrderStates(partnerOrderNo);

                    // 记住孝敬手机号
                    FSetSpref.getInstance().setSaveString(partnerOrderNo,
                            friendPhone);
                } else if ("-1001".equals(code)) {
                    OrderResultBean bean = new OrderResultBean();
                    bean.payCode = -1001;
                    bean.titleMsg = "取消支付";
                    bean.contentMsg = "还差一点就购买成功，真遗憾";
                    onEventMainThread(bean);
                }

            } catch (JSONException e) {
            }
        }
        return message;
    }

    public void onBackGoodRSA(GoodRSA goodRSA) {
        String msg = "";
        partnerOrderNo = goodRSA.partnerOrderNo;
        // Failure is any error flag or a code other than "0000". The server message is shown, or a
        // fixed fallback when it is empty.
        if (goodRSA.isError() || !"0000".equals(goodRSA.getCode())) {
            msg = goodRSA.getMsg();
            if (FunctionUtil.isEmpty(msg)) {
                msg = "我也不知道为啥 就失败了，可能是网络问题";
            }
            showPayFailure(msg);
            return;
        }
        String paymentWay = goodRSA.payment;
        // Maps WXPAY, ALIPAY and ICBCWAP to the lower-case names startPayFunction takes; any other
        // payment name passes through unchanged.
        if (paymentWay != null && "WXPAY".equals(paymentWay)) {
            paymentWay = "wxpay";
        }
        if (paymentWay != null && "ALIPAY".equals(paymentWay)) {
            paymentWay = "alipay";
        }
        if (paymentWay != null && "ICBCWAP".equals(paymentWay)) {
            paymentWay = "icbcWAP";
        }
        String payFun = paymentWay;
        // A zero-amount order needs no payment app: it shows success with payCode 1 and logs a
        // zero-pay record.
        if (goodRSA.zeroPay) {
            UIUtil.dismissDlg();
            OrderResultBean bean = new OrderResultBean();
            bean.payCode = 1;
            bean.titleMsg = "支付完成";
            bean.contentMsg = goodRSA.zeroPayMsg;
            onEventMainThread(bean);
            BaseApi.uploadErrorLog("FLOW_APP_buyBackPackage_ZeroPay", "1", System.currentTimeMillis());
            return;
        }
        long currentTime = System.currentTimeMillis();
        // Records the launch time under FLOW_APP_launchThirdPay just before the payment app
        // starts.
        FSetSpref.getInstance().setSaveLong("FLOW_APP_launchThirdPay", currentTime);
        PayMgr.getInstance().startPayFunction((Activity) context, goodRSA, payFun);
    }

    /**
     * Under the greenrobot EventBus naming convention, onEvent runs on the posting thread and
     * onEventMainThread runs on the main thread.
     */
    public void onEvent(GoodRSA baseStringResponse) {
        onBackGoodRSA(baseStringResponse);
    }

    public void onEventMainThread(final Intent data) {
        // The message returned by onPayResult is discarded here.
        onPayResult(data);
    }

    public void onEventMainThread(final OrderResultBean bean) {
        // The wait dialog is dismissed even for a null bean, but only a non-null bean posts a
        // result and unregisters.
        UIUtil.dismissDlg();
        if (bean != null) {
            if (showResultView) {
                OrderResultDialog orderResultDialog = new OrderResultDialog(
                        context, bean);
                orderResultDialog.setExitIsNeedCloseActivity(exitIsNeedCloseActivity);
                orderResultDialog.setOrderType(orderType);
                orderResultDialog.show();
            }
            postPayResult(bean.payCode);
        }
    }

    /**
     * 展示支付失败
     * 未支付的情况
     */
    private void showPayFailure(String failureMsg) {
        OrderResultBean bean = new OrderResultBean();
        // payCode 0 marks an unpaid order.
        bean.payCode = 0;
        bean.titleMsg = "支付失败";
        bean.contentMsg = failureMsg;
        onEventMainThread(bean);
    }

    private void postPayResult(int payCode) {
        SyncPayResponse resPonse = new SyncPayResponse();
        resPonse.payCode = payCode + "";
        // Posted before unregistering, so subscribers still learn the result. After this, a new
        // OnOrderPay call is needed to receive GoodRSA or result events again.
        EventBus.getDefault().post(resPonse);
        EventBus.getDefault().unregister(this);
    }

}
