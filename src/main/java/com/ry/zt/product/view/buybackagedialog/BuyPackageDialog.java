/*
 * Shows a top-anchored dialog that orders a product either directly or after an SMS verification
 * code. onCreate wires the views and registers with EventBus and an SMS content observer. It also
 * restores the 30 second code-request cooldown from the shared "lastcode" timestamp and, with
 * showMode 2, requests a code right away. requestSmsCode saves the verify id under
 * "SMSID"+productCode, and submitOrderWithCode reads it back and checks the typed code. Both order
 * paths end in OnConfirmOrder, which posts an OrderResultBean or keeps the dialog open on "5001".
 * A background thread drives the cooldown label through a Handler, and dismiss stops it and
 * unregisters both listeners.
 */
package com.ry.zt.product.view.buybackagedialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.bean.SmsCodeResponse;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.events.SmsEvent;
import com.mivatec.common.observers.SmsObserver;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.mivatec.flowAlert.SmartRecommendProduct;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.order.api.OrderModuleMgr;
import com.mivatec.order.bean.FlowOrderResponse;
import com.mivatec.pay.service.ZTOrderMaintenanceManager;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.query.bean.CurrAcuResponse;
import com.ry.zt.product.api.QueryProductParaseHelper;
import com.ry.zt.product.bean.ProductModel;
import com.ry.zt.widget.bean.OrderResultBean;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BuyPackageDialog extends Dialog  {
    TextView tipText;
    TextView infoText,priceTipText;
    
    /**
     * Remaining cooldown in milliseconds; set by startCountdown, lowered by updateThread, 0 when
     * no cooldown runs.
     */
    int countdownMillis = 30000;
    Activity activity;
    AccountInfo accountInfo;
    String infoMessage,productCode,bindParam1,bindParam2,bindParam3;
    int orderType=1,flowAmount;
    /**
     * With freeMode 0 and any showMode other than 2, the dialog orders without a code; every other
     * combination needs a verification code.
     */
    int freeMode = 0;
    String mobileNumber =null;
    String channelCode = null;
    String orderNo ;
    int serviceType = 0;
    SmsObserver smsObserver;
    int showMode = 0; // 2: 打开时自动申请验证码
    /**
     * Ends the updateThread loop; set by the handler when the count reaches zero and by dismiss.
     */
    boolean countdownOver = false;
    ProductModel productModel;
    String priceText;
    //重试时间，重试按钮
    private Button getCodeButton;
    //验证码输入框
    private EditText codeInput;
    //免密|全免|的规则界面
    private View ruleLayout;
    //订购按钮
    private Button orderButton;

    /**
     * Used with find(), so it matches any run of 4 to 6 digits inside a longer text, which is why
     * callers add their own length or uniqueness checks.
     */
    public static final String REGEX_VERIFY = "\\d{4,6}";

    /**
     * @param mobileNumber  手机号码 ,为空时用默认的手机号码
     */
    public BuyPackageDialog(Activity context, String infoMsg,String priceText ,int showMode
            ,String productCode,int orderType,int serviceType,int flowAmount
            ,String params1,String params2,String params3,int freeMode,String mobileNumber
            ,String channelCode,ProductModel productModel) {
        super(context,R.style.commonDialog);
        this.activity = context;
        infoMessage = infoMsg;
        this.productCode = productCode;
        this.orderType = orderType;
        this.serviceType = serviceType;
        this.showMode = showMode;
        this.bindParam1 = params1;
        this.bindParam2 = params2;
        this.bindParam3 = params3;
        this.flowAmount = flowAmount;
        this.freeMode = freeMode;
        this.mobileNumber = mobileNumber;
        this.channelCode = channelCode ;
        this.priceText = priceText;
        this.productModel = productModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_recheck);
        // Needed for onEventMainThread to receive SmsEvent; dismiss undoes this and the observer
        // registration below.
        EventBus.getDefault().register(this);
        smsObserver = new SmsObserver(activity, new Handler());
        // The true flag makes the observer also fire for changes under descendant URIs of the SMS
        // provider.
        activity.getContentResolver().registerContentObserver(Uri.parse("content://sms"), true,smsObserver);
        accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
        codeInput = (EditText)findViewById(R.id.etcode);//验证码输入框
        orderButton = (Button)findViewById(R.id.btnOdder);//订购按钮
        getCodeButton = (Button) findViewById(R.id.btncode);//获取验证码按钮
        ruleLayout = (LinearLayout) findViewById(R.id.rlayout);//免密|全免|的规则界面
        // Same condition as the order button's no-code path, so the rule layout shows only when a
        // code will be required.
        if(showMode !=2 && freeMode==0){
            ruleLayout.setVisibility(View.GONE);
            UMengTools.uCircleClick(activity, "btn_order_free");
        }else{
            ruleLayout.setVisibility(View.VISIBLE);
        }

        // Stays 0 without a product model; only values 1 and 2 add text to the price tip and the
        // info line.
        int tagType = 0;
        if(productModel!=null){
            tagType = productModel.getTagType();
        }

        tipText = (TextView) findViewById(R.id.tv_tip);//验证码提示文本、错误提示文本
        /** 价格声明 **/
        priceTipText  = (TextView)findViewById(R.id.tv_price_tip);
        // Skipped when priceText is empty; a missing mobileNumber falls back to the account's
        // number, and Html.fromHtml renders the font tags.
        if(priceTipText!=null && !FunctionUtil.isEmpty(priceText)){
            String phoneNumber = mobileNumber;
            if(FunctionUtil.isEmpty(mobileNumber)){
                phoneNumber = AccountCenterMgr.getInstance().getMobileNumber();
            }
            String tips = "温馨提示:将从(<font color=\"#003399\">"+phoneNumber+"</font>)扣取<font color=\"#003399\">"+ priceText+"</font>元话费";
            if(2==tagType || 1 == tagType){
                tips+= ",<font color=\"#003399\" size='16px'>下月自动续订</font>";
            }
            priceTipText.setText(Html.fromHtml(tips),TextView.BufferType.SPANNABLE);
        }
        /** 订购按钮：无需验证码时直接订购，否则校验验证码后订购 **/
        findViewById(R.id.btnOdder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (freeMode == 0 && showMode != 2) {
                    submitFreeOrder();
                } else {
                    submitOrderWithCode();
                }
            }
        });
        infoText = (TextView) findViewById(R.id.tvInfo);
        if (!TextUtils.isEmpty(infoMessage)) {
            if(2==tagType){
                infoMessage +=" \n<br>("+priceText+"元/月 上网包)";
            }else if(1 == tagType){
                infoMessage +=" \n<br>("+priceText+"元/月 闲时包)";
            }
            infoText.setText(Html.fromHtml(infoMessage));
        }

        // Kept disabled until the cooldown check below decides whether a request is allowed yet.
        getCodeButton.setEnabled(false);
        // "lastcode" is shared across dialogs, so reopening soon after a request resumes the
        // cooldown with the time that remains. For example, 10000 ms after a request the countdown
        // starts at 20000. A stored 0 gives a huge diff, so that branch always goes to the else path.
        long t = FSetSpref.getInstance().getSaveLong("lastcode");
        long diff = System.currentTimeMillis() - t;
        if (diff >= 0 && diff < 30000) {
            startCountdown((int) (30000 - diff));
        }else{
            countdownMillis = 0;
            FSetSpref.getInstance().setSaveLong("lastcode", 0);
            getCodeButton.setEnabled(true);
        }
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSmsCode();
            }
        });
        setCanceledOnTouchOutside(true);
        // Runs after the button listeners and cooldown state are set up, so the countdown it may
        // start has a ready button.
        if(showMode == 2) requestSmsCode();

        // Anchors the dialog to the top centre and applies its own enter and exit animation.
        Window window = getWindow();
        if(window!=null){
            window.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
            window.setWindowAnimations(R.style.dialogOrderWindowAnim);
        }
    }

    /**
     * 申请验证码
     */
    private void requestSmsCode(){
        // Blocks repeated taps while the request is pending; the callback re-enables the button on
        // every outcome except success, where the countdown keeps it off.
        getCodeButton.setEnabled(false);
        showTipInfo("验证码请求已发送,请稍等...");
        OrderModuleMgr.instance(accountInfo).getOrderSmsNew(productCode,serviceType, orderType,freeMode,mobileNumber,new OrderModuleMgr.OrderPkgCommonListener() {
            @Override
            public void OnOrderCommon(Object object) {
                SmsCodeResponse smsCodeResponse = (SmsCodeResponse)object;
                getCodeButton.setEnabled(true);
                if(smsCodeResponse!= null){
                    String msg=smsCodeResponse.getMsg();
                    // On "0000" the verify id is stored per product for submitOrderWithCode,
                    // orderNo is kept for OnConfirmOrder, and the saved timestamp lets a reopened
                    // dialog resume the cooldown.
                    if("0000".equals(smsCodeResponse.getCode())){
                        FSetSpref.getInstance().setSaveString("SMSID"+productCode, smsCodeResponse.getVerifyId());
                        orderNo= smsCodeResponse.getOrderNo();
                        getCodeButton.setEnabled(false);
                        startCountdown(30000);
                        FSetSpref.getInstance().setSaveLong("lastcode", System.currentTimeMillis());

                        msg = FunctionUtil.isEmpty(msg)?"请求已受理，请稍等。":msg;
                        showTipInfo(msg);
                    }else{
                        // "0001" and other failure codes differ only in their default message;
                        // both show the tip and a tip dialog.
                        if("0001".equals(smsCodeResponse.getCode())){
                            getCodeButton.setEnabled(true);
                            msg = FunctionUtil.isEmpty(msg)?"请求失败。":msg;
                            showTipInfo(msg);
                            UIUtil.showTipDlg(activity, msg, null);
                        }else{
                            msg = FunctionUtil.isEmpty(msg)?"请求失败，请稍等。":msg;
                            getCodeButton.setEnabled(true);
                            showTipInfo(msg);
                            UIUtil.showTipDlg(activity, msg, null);
                        }
                    }
                }else{
                    // A null response means no usable reply: the tip is hidden and the toast text
                    // depends on whether a network is connected.
                    getCodeButton.setEnabled(true);
                    tipText.setVisibility(View.INVISIBLE);
                    if(FunctionUtil.isNetworkConnected(activity)){
                        showToast("系统繁忙，验证发送失败，请再次尝试");
                    }else{
                        showToast("网络请求失败，请先检查网络");

                    }
                }
            }
        });
        UMengTools.uCircleClick(activity, "btn_order_getsms_click");
    }

    public void showTipInfo(CharSequence strTip) {
        // Visibility is forced each time because submitOrderWithCode and the null-response path
        // hide the tip.
        tipText.setVisibility(View.VISIBLE);
        tipText.setText(strTip);
    }

    // 动态更新商品的描述信息
    public void setShowInfo(String strshowInfo) {
        // Unlike onCreate, sets plain text with no Html parsing and no tag suffix; empty input
        // still replaces infoMessage but leaves the shown text.
        infoText = (TextView) findViewById(R.id.tvInfo);
        infoMessage = strshowInfo;
        if (!TextUtils.isEmpty(infoMessage)) {
            infoText.setText(infoMessage);
        }
    }

    public String getEtcode(){
        // Returns the raw, untrimmed input.
        return codeInput.getText().toString();
    }

    public Button getBtnCode(){
        return getCodeButton;
    }

    /**
     * 直接购买流量包。
     */
    private void submitFreeOrder(){
        if(orderButton!=null){
            // Disabled until OnConfirmOrder re-enables it and closes the wait dialog.
            orderButton.setEnabled(false);
        }
        UIUtil.showWaitDialog(activity, "正在飞速前往支付");
        // The direct path sends the bind parameters and channel but no code or verify id.
        OrderModuleMgr.instance(accountInfo).getFreeCheckOrder(productCode,bindParam1, bindParam2, bindParam3, serviceType,orderType,channelCode, new OrderModuleMgr.OrderPkgCommonListener() {
            @Override
            public void OnOrderCommon(Object object) {
                OnConfirmOrder(object);
            }
        });
    }
    /**
     * 验证码验证流程
     */
    private void submitOrderWithCode() {
        // Each early return below leaves the order button enabled, since it is disabled only right
        // before sending.
        tipText.setText("");
        tipText.setVisibility(View.INVISIBLE);
        // Present only after a successful code request and until a successful order clears it.
        String strVerify = FSetSpref.getInstance().getSaveString("SMSID"+productCode);
        if(FunctionUtil.isEmpty(strVerify)){
            showToast("请先获取验证码！");
            return;
        }
        if (FunctionUtil.isEmpty(productCode)) {
            return;
        }
        String strCode = getEtcode();

        if (TextUtils.isEmpty(strCode)) {
            showToast("请输入验证码！");
            return;
        }

        // For example "12345" passes, "123" fails find, "12a34" has no 4-digit run, and "1234567"
        // finds "123456" but fails on length 7.
        boolean isfind = Pattern.compile(REGEX_VERIFY).matcher(strCode).find();
        if(!isfind || strCode.length() > 6 || strCode.length()< 4){
            showToast("验证码不正确！");
            return;
        }

        orderButton.setEnabled(false);
        String strVerifyId = FSetSpref.getInstance().getSaveString("SMSID"+productCode);
        UIUtil.showWaitDialog(activity, "正在飞速前往支付");
        // The code is trimmed only here, while the checks above ran on the untrimmed text.
        OrderModuleMgr.instance(accountInfo).getConfirmOrderNew(productCode, strCode.trim(), strVerifyId,orderType,serviceType
                ,freeMode,mobileNumber,channelCode,new OrderModuleMgr.OrderPkgCommonListener() {
            @Override
            public void OnOrderCommon(Object object) {
                OnConfirmOrder(object);
            }
        });
    }

    public void showToast(CharSequence text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
    }

    private void startCountdown(int diff) {
        // Called with 30000 after a successful request, or with the remaining time on open; zero
        // or less just re-enables the button.
        countdownMillis = diff;
        if (countdownMillis > 0) {
            getCodeButton.setEnabled(false);
            countdownOver = false;
            new updateThread().start();
        } else {
            getCodeButton.setEnabled(true);
        }
    }

    /**
     * Created without a looper argument, so it runs on the thread that builds the dialog and
     * updates the button there.
     */
    Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            int n = (Integer) msg.obj;
            if (n > 0) {
                // Integer division: 30000 shows 30 and 1500 shows 1.
                getCodeButton.setText("" + (n / 1000) + "秒后重试");
                getCodeButton.setEnabled(false);
            } else {
                getCodeButton.setText("获取验证码");
                getCodeButton.setEnabled(true);
                // Stops the thread loop even if it is between ticks.
                countdownOver = true;
            }
        }
    };

    class updateThread extends Thread {
        public void run() {
            // Ticks every 2000 ms: starting at 30000 it posts 30000, 28000 down to 2000, then
            // leaves the loop at 0 and posts the final 0. A start of 19500 posts 19500 down to
            // 1500, then exits at -500.
            while (countdownMillis > 0 && countdownOver == false) {
                try {
                    // Interruption is ignored and the loop keeps counting.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                }
                if(countdownMillis > 0){
                    Message msg = countdownHandler.obtainMessage();
                    msg.obj = countdownMillis;
                    countdownHandler.sendMessage(msg);
                }
                countdownMillis = countdownMillis - 2000;
            }
            // Skipped when dismiss ended the loop early, so the reset and the "lastcode" clear
            // happen only when the count runs out.
            if (countdownMillis <= 0) {
                Message msg = countdownHandler.obtainMessage();
                msg.obj = 0;
                FSetSpref.getInstance().setSaveLong("lastcode", 0);
                countdownHandler.sendMessage(msg);
            }
        }
    }

    public void OnConfirmOrder(Object o) {
        // Runs for both order paths; the wait dialog is closed and the button re-enabled before
        // the response is examined.
        UIUtil.dismissDlg();
        orderButton.setEnabled(true);
        FlowOrderResponse orderResponse = (FlowOrderResponse) o;
        OrderResultBean orderResultBean = new OrderResultBean();
        if (orderResponse != null) {
            // On success the stored verify id is cleared so the next order needs a new code, and
            // the orderNo from the code request wins over the response's.
            if ("0000".equals(orderResponse.getCode())) {
                this.dismiss();
                FSetSpref.getInstance().setSaveString("SMSID"+productCode, "");
                if(FunctionUtil.isEmpty(orderNo)){
                    orderNo = orderResponse.getOrderNo();
                }
                // With an order number, it is saved for notifications and a recommendation for
                // this product is cleared.
                if(!TextUtils.isEmpty(orderNo)){
                    FSetSpref.getInstance().setSaveString("ORDER_NOTIFICATION_ORDER_NO", orderNo);
                    clearRecommendNotification(productCode);
                }

                /** 记录订购时的流量总量，供流量状态通知使用 */
                CurrAcuResponse flowResponse = QueryModuleMgr.getCacheFlowInfo();
                // The total is recorded only when cached flow data exists.
                if(flowResponse!=null){
                    FSetSpref.getInstance().setSaveDouble("ORDER_NOTIFICATION_TOTAL_ALL", flowResponse.getTotalAll());
                }

                orderResultBean.payCode = 1;
                orderResultBean.titleMsg = "支付成功";
                if (FunctionUtil.isEmpty(orderResponse.getMsg())) {
                    orderResultBean.contentMsg = "订单已受理,一会通知你";
                } else {
                    orderResultBean.contentMsg = orderResponse.getMsg();
                }
                orderResultBean.bgImg=orderResponse.getBgImg();
                orderResultBean.type=orderResponse.getType();
                orderResultBean.params=orderResponse.getParams();
                EventBus.getDefault().post(orderResultBean);
                new ZTOrderMaintenanceManager().refreshOrderStates(orderNo);
            }else if("5001".equals(orderResponse.getCode())){
                showTipInfo(orderResponse.getMsg());
                codeInput.setText("");
            } else {
                this.dismiss();
                // payCode is 1 here as on success; only the title and content tell the outcomes
                // apart.
                orderResultBean.payCode = 1;
                orderResultBean.titleMsg = "支付失败";
                orderResultBean.contentMsg = FunctionUtil.isEmpty(orderResponse.getMsg())?"就这样订购失败了，要不再来一次？":orderResponse.getMsg();
                orderResultBean.bgImg=orderResponse.getBgImg();
                orderResultBean.type=orderResponse.getType();
                orderResultBean.params=orderResponse.getParams();
                EventBus.getDefault().post(orderResultBean);
            }
        } else {
            // The dialog stays open, so the user can retry.
            showToast("网络请求失败，请先检查网络");
        }
    }

    @Override
    public void dismiss() {
        // Setting the flag lets updateThread exit at its next check without posting the final
        // reset.
        countdownOver = true;
        // 注销事件
        EventBus.getDefault().unregister(this);
        activity.getContentResolver().unregisterContentObserver(smsObserver);
        super.dismiss();
    }

    /**
     * Example: a body containing the keyword and "123456" fills 123456; one with "123456" and
     * "7890" has two matches and fills nothing. Bodies without the keyword are ignored.
     */
    public void onEventMainThread(SmsEvent smsEvent) {
        String addr = smsEvent.addr;
        String body = smsEvent.body;
        if (FunctionUtil.isEmpty(body)) {
            return;
        } else if (body.contains("验证码")) {
            Pattern mPattern = Pattern.compile(REGEX_VERIFY);
            Matcher mMatcher = mPattern.matcher(body);
            boolean isfind = mMatcher.find();
            if (isfind) {
                String strcode = mMatcher.group();
                isfind = mMatcher.find();
                // 只有唯一一个匹配时才自动填入
                if (!isfind) {
                    codeInput.setText(strcode);
                }
            }
        }
    }

    /**
     * 通知栏取消流量状态通知id
     */
    private void clearRecommendNotification(String productId){
        // An empty id returns at once.
        if(TextUtils.isEmpty(productId)){
            return;
        }
        String recommendJson = FSetSpref.getInstance().getSaveString(
                "sp_key_recommend_json_data");
        if(!TextUtils.isEmpty(recommendJson)){
            SmartRecommendProduct recommendProduct = null;
            // A parse failure is only logged and leaves recommendProduct null, so nothing is
            // deleted.
            try {
                recommendProduct = new QueryProductParaseHelper()
                        .parseSmartRecommendProduct(recommendJson).getData();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(recommendProduct!=null
                    && (""+recommendProduct.getProductId()).equals(""+productId)){
                FSetSpref.getInstance().delSaveData(
                        "sp_key_recommend_json_data");
                FSetSpref.getInstance().delSaveData(
                        "sp_key_recommend_current_flow_totals");
                // The product id also serves as the notification id to cancel.
                NotificationManager nm = (NotificationManager) FlowCenterMgr.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                try {
                    nm.cancel(recommendProduct.getProductId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
