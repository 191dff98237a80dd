/*
 * Shows a VIP purchase screen: it fetches the available products and payment methods from the
 * server, lists each as a single-choice checkbox row, shows the price of the chosen product, and
 * starts an Alipay, WeChat or YiPay payment when the confirm button is pressed. Product rows are
 * always built before payment rows, because the choice of payment methods depends on which product
 * is checked. Results come back by three routes: Alipay through onNewIntent, YiPay through
 * onActivityResult, and WeChat through a delayed membership query on resume. A user-info listener
 * registered in onCreate can close the screen, and onDestroy removes it.
 */
package com.telmerex.imusic.controller.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.gwidget.IconCheckBox;
import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetOtherPays;
import com.telmerex.net.imusic.CmdQueryMemberPrivilege;
import com.telmerex.net.imusic.element.OtherPaysPay;
import com.telmerex.net.imusic.element.OtherPaysProduct;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.pay.Alipay;
import com.telmerex.pay.WXPay;
import com.telmerex.pay.YiPay;
import com.fenberen.common.R;

import java.util.ArrayList;
import java.util.List;

public class IMusicVipPaymentActivity extends ProgressBaseActivity implements View.OnClickListener {

    private TextView mPayMoneyTv;
    private Button mEnsurePayBtn;
    private LinearLayout mProductsContainer;
    private LinearLayout mPaysContainer;
    private LinearLayout mEnsureLayout;
    /**
     * Each product checkbox carries its OtherPaysProduct as its tag, and the listeners in
     * getVipItemView keep at most one of them checked. Readers scan the list and take the last
     * checked entry.
     */
    private List<IconCheckBox> mProductsCheckBoxes = new ArrayList<IconCheckBox>();
    private List<IconCheckBox> mPaysCheckBoxes = new ArrayList<IconCheckBox>();
    /**
     * Set when a payment is launched. While it is true, onResume no longer reloads the lists, so
     * the user's choices survive the trip to the payment app.
     */
    private boolean isPaying = false;
    /**
     * Item listeners read the pays list from this object's response, so a product tap before it is
     * filled throws a NullPointerException, which is caught there.
     */
    CmdGetOtherPays cmdGetOtherPays = new CmdGetOtherPays();
    /**
     * Kept so that the Alipay return in getAliAppIntent can be matched to the product being
     * bought. The WeChat and YiPay fields are used the same way by queryMemberPrivilege and
     * onActivityResult.
     */
    private Alipay alipay = null;
    private WXPay wxPay = null;
    private YiPay yzfPay = null;

    /**
     * FLAG_ACTIVITY_NEW_TASK allows the screen to be started from a Context that is not an
     * Activity.
     */
    public static void startVipPaymentAcitivity(Context context)
    {
        Intent it = new Intent(context, IMusicVipPaymentActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("爱音乐会员");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imusic_vip_payment);
        initViews();
        initEvents();
        try {
            CountlyAgent.onEvent(this, "page_vip");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registered for the whole life of the activity and removed in onDestroy, so the listener
        // does not outlive the screen.
        UserInfoManager.getInstance().setOnUserInfoChangeListener(userInfoChangeListener);
    }
    @Override
    public void onResume() {
        super.onResume();
        // The membership query below runs on every resume, even while a payment is in progress.
        if (!isPaying) {
            getData();
        }
        queryMemberPrivilege();
    }
    private void initViews()
    {
        mPayMoneyTv = (TextView)findViewById(R.id.vip_payment_money_tv);
        mEnsurePayBtn = (Button) findViewById(R.id.vip_payment_ensure_pay_btn);
        mEnsurePayBtn.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        mProductsContainer = (LinearLayout) findViewById(R.id.vip_payment_products_container_layout);
        mPaysContainer = (LinearLayout) findViewById(R.id.vip_payment_pays_container_layout);
        mEnsureLayout = (LinearLayout) findViewById(R.id.vip_payment_ensure_layout);
    }
    private void initEvents()
    {
        mEnsurePayBtn.setOnClickListener(this);
    }

    /**
     * Shows a progress dialog and requests products and payment methods. Any failure path closes
     * the dialog, and an error also shows the server message as a toast.
     */
    private void getData()
    {
        showPregress("数据加载中,请稍等...", true);
        NetworkManager.getInstance().connector(this, cmdGetOtherPays, new QuietHandler(IMusicVipPaymentActivity.this) {
            @Override
            public void networkEnd(Object cmd) {
                closePregress();
                if (cmd instanceof CmdGetOtherPays)
                {
                    CmdGetOtherPays getOtherPays = (CmdGetOtherPays)cmd;
                    // A missing response or result leaves the previous rows and the hidden confirm
                    // area unchanged.
                    if (getOtherPays == null || getOtherPays.response == null || getOtherPays.response.result == null)
                    {
                        return;
                    }
                    // Products must come first: initPaysView reads the checked product to decide
                    // whether YiPay rows are allowed, so the first product is checked before the
                    // pays rows are built.
                    initProductsViews(getOtherPays.response.result.products);
                    if (mProductsCheckBoxes.size() > 0) {
                        mProductsCheckBoxes.get(0).setChecked(true);
                    }
                    initPaysView(getOtherPays.response.result.pays);
                    if (mPaysCheckBoxes.size() > 0) {
                        mPaysCheckBoxes.get(0).setChecked(true);
                    }

                    // The confirm area stays hidden unless both lists produced at least one row.
                    if(mPaysCheckBoxes.size() > 0 &&mProductsCheckBoxes.size() > 0){
                        mEnsureLayout.setVisibility(View.VISIBLE);
                        mPayMoneyTv.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void networkError(Object cmd, String ret, String info) {
                super.networkError(cmd, ret, info);
                closePregress();
                AppUtils.showToast(context, info);
            }
        });
    }

    /**
     * Rebuilds the product rows from scratch. Entries with an empty productId are skipped, and a
     * null list leaves the current rows as they are. Each kept row is followed by a one-pixel
     * divider.
     */
    private void initProductsViews(List<OtherPaysProduct> infos)
    {
        if (infos == null || mProductsContainer == null)
        {
            return;
        }
        // Cleared together with the views, because getVipItemView adds to this list while building
        // each row.
        mProductsCheckBoxes.clear();
        mProductsContainer.removeAllViews();
        int count = infos.size();
        for (int i = 0; i < count; i++){
            if(!TextUtils.isEmpty(infos.get(i).productId)){
                View view = getVipItemView(infos.get(i));
                if (view != null)
                {
                    View div = new View(this);
                    div.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    div.setBackgroundColor(SkinManager.getInstance().getColor(R.color.home_line_color));
                    mProductsContainer.addView(view);
                    mProductsContainer.addView(div);
                }
            }
        }
    }

    /**
     * Rebuilds the payment rows for the currently checked product. It runs again after every
     * product tap, so the rows can change with the product, for example by dropping YiPay.
     */
    private void initPaysView(List<OtherPaysPay> infos)
    {
        if (infos == null || mPaysContainer == null)
        {
            return;
        }

        mPaysCheckBoxes.clear();
        mPaysContainer.removeAllViews();
        OtherPaysProduct productInfo = null;
        // The loop has no break, so if several boxes were checked, the last one wins. With no
        // checked product the YiPay filter is skipped.
        int countProduct = mProductsCheckBoxes.size();
        for (int i = 0; i < countProduct; i++) {
            if (mProductsCheckBoxes.get(i).isChecked()) {
                productInfo = (OtherPaysProduct) mProductsCheckBoxes.get(i).getTag();
            }
        }
        int count = infos.size();
        for (int i = 0; i < count; i++)
        {
            if(!TextUtils.isEmpty(infos.get(i).payName) && !TextUtils.isEmpty(infos.get(i).payType))
            {
                // The monthly product cannot be paid with yipay
                if (productInfo != null && TextUtils.equals(productInfo.productId,NetConfig.getStringConfig("baoyueVipPid", "")) && "yipay".equals(infos.get(i).payType))
                {
                    continue;
                }
                View view = getPayView(infos.get(i));
                if (view != null)
                {
                    View div = new View(this);
                    div.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    div.setBackgroundColor(SkinManager.getInstance().getColor(R.color.home_line_color));

                    mPaysContainer.addView(view);
                    mPaysContainer.addView(div);
                }
            }
        }
    }

    /**
     * Turns a price in cents into a whole-yuan label using integer division. For example, 1599
     * becomes "15", and any remainder is dropped. The label gets a "/月" suffix for the monthly
     * product.
     */
    private void setPayMoneyTv(int score,boolean isMonth)
    {
        String cents = String.valueOf(score/100);
        String tempStr = "";
        if (isMonth)
        {
            tempStr = "应付金额" + cents +"元/月，请选择付款方式";
        }else
        {
            tempStr = "应付金额" + cents +"元，请选择付款方式";
        }

        if (cents != null)
        {
            try
            {
                SpannableStringBuilder builder = new SpannableStringBuilder(tempStr);
                ForegroundColorSpan colorSpanAll = new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                builder.setSpan(colorSpanAll, 0, tempStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.vip_orange_color));
                // The prefix before the amount is four characters long, so offsets 4 to 4 + length
                // colour only the amount digits. For example, with "15" the span covers characters
                // 4 to 6.
                builder.setSpan(colorSpan, 4, 4+cents.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mPayMoneyTv.setText(builder);
            } catch (Exception e)
            {
                e.printStackTrace();
                mPayMoneyTv.setText(tempStr);
            }
        }
    }

    /**
     * Inflates one product row and registers its checkbox. It returns null, and registers nothing,
     * when the info or its productId is missing.
     */
    private View getVipItemView(OtherPaysProduct info)
    {
        if (info == null || TextUtils.isEmpty(info.productId))
        {
            return null;
        }
        View itemView = LayoutInflater.from(this).inflate(R.layout.vip_payment_product_item, null);
        final IconCheckBox checkbox = (IconCheckBox)itemView.findViewById(R.id.vip_payment_product_item_checkbox);
        TextView name = (TextView)itemView.findViewById(R.id.vip_payment_product_item_name_tv);
        TextView price = (TextView)itemView.findViewById(R.id.vip_payment_product_item_price_tv);
        TextView discount = (TextView)itemView.findViewById(R.id.vip_payment_product_item_discount_tv);
        // Added before the listeners are attached, so the exclusivity loop sees this box along
        // with every row built so far.
        mProductsCheckBoxes.add(checkbox);
        checkbox.setTag(info);
        checkbox.setOnCheckedChangedListener(new IconCheckBox.CheckedChangedListener() {
            @Override
            public void checkedChanged(IconCheckBox checkbox, boolean isChecked) {
                // Checking one box unchecks all the others. Unchecking sets the amount label to 0.
                if (isChecked)
                {
                    int count = mProductsCheckBoxes.size();
                    for (int i = 0; i < count; i++)
                    {
                        if (mProductsCheckBoxes.get(i) != checkbox)
                        {
                            mProductsCheckBoxes.get(i).setChecked(false);
                        }
                    }
                    if (checkbox.getTag() instanceof OtherPaysProduct)
                    {
                        OtherPaysProduct productInfo = (OtherPaysProduct)checkbox.getTag();
                        boolean isMonth = TextUtils.equals(productInfo.productId, NetConfig.getStringConfig("baoyueVipPid", ""));
                        setPayMoneyTv(productInfo.price, isMonth);
                    }
                }else {
                    setPayMoneyTv(0,false);
                }
                // The payment rows are rebuilt on every change and the first one is re-checked, so
                // an earlier payment choice is lost when the product changes.
                try {
                    initPaysView(cmdGetOtherPays.response.result.pays);
                    if (mPaysCheckBoxes.size() > 0) {
                        mPaysCheckBoxes.get(0).setChecked(true);
                    }
                    if (mPaysCheckBoxes.size() > 0 && mProductsCheckBoxes.size() > 0) {
                        mEnsureLayout.setVisibility(View.VISIBLE);
                        mPayMoneyTv.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Tapping anywhere on the row toggles its checkbox, then rebuilds the payment rows just as
        // the checkbox listener does.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkbox.isChecked())
                {
                    checkbox.setChecked(false);
                }else
                {
                    checkbox.setChecked(true);
                }
                try {
                    initPaysView(cmdGetOtherPays.response.result.pays);
                    if (mPaysCheckBoxes.size() > 0) {
                        mPaysCheckBoxes.get(0).setChecked(true);
                    }
                    if(mPaysCheckBoxes.size() > 0 &&mProductsCheckBoxes.size() > 0){
                        mEnsureLayout.setVisibility(View.VISIBLE);
                        mPayMoneyTv.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        name.setText(info.productName);
        if (TextUtils.equals(info.productId, NetConfig.getStringConfig("baoyueVipPid", "")))
        {
            // Prices are shown in whole yuan using the same integer division as setPayMoneyTv.
            price.setText("￥"+(info.price/100) +"/月");
        } else
        {
            price.setText("￥"+(info.price/100));
        }

        // INVISIBLE rather than GONE keeps the row layout the same whether or not a saving is
        // shown.
        if (info.discount > 0)
        {
            discount.setText("(省" + (info.discount/100) + "元)");
        }else
        {
            discount.setVisibility(View.INVISIBLE);
        }
        return itemView;
    }

    /**
     * Builds one payment-method row. Rows with an empty name or type give null and are not
     * registered. Its listeners only keep the choice exclusive and do not touch the product list.
     */
    private View getPayView(OtherPaysPay info)
    {
        if (info == null ||TextUtils.isEmpty(info.payName) || TextUtils.isEmpty(info.payType))
        {
            return null;
        }
        View itemView = LayoutInflater.from(this).inflate(R.layout.vip_payment_pay_item, null);
        final IconCheckBox checkbox = (IconCheckBox)itemView.findViewById(R.id.vip_payment_pay_item_checkbox);
        mPaysCheckBoxes.add(checkbox);
        TextView payName = (TextView)itemView.findViewById(R.id.vip_payment_pay_item_payname_tv);
        ImageView payIcon = (ImageView)itemView.findViewById(R.id.vip_payment_pay_item_icon_iv);
        checkbox.setTag(info);
        checkbox.setOnCheckedChangedListener(new IconCheckBox.CheckedChangedListener() {
            @Override
            public void checkedChanged(IconCheckBox checkbox, boolean isChecked) {
                if (isChecked)
                {
                    int count = mPaysCheckBoxes.size();
                    for (int i = 0; i < count; i++)
                    {
                        if (mPaysCheckBoxes.get(i) != checkbox)
                        {
                            mPaysCheckBoxes.get(i).setChecked(false);
                        }
                    }
                }
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkbox.isChecked())
                {
                    checkbox.setChecked(false);
                }else
                {
                    checkbox.setChecked(true);
                }
            }
        });

        payName.setText(info.payName);
        // WeChat is detected by isWechat(); the other two icons are chosen by comparing payType
        // with a literal. Any other type keeps the layout's default icon.
        if (info.isWechat()) {
            payIcon.setImageResource(R.drawable.vip_payment_wechat);
        } else if ("alipay".equals(info.payType)) {
            payIcon.setImageResource(R.drawable.vip_payment_alipay);
        } else if ("yipay".equals(info.payType)){
            payIcon.setImageResource(R.drawable.vip_payment_tianyi);
        }
        return itemView;
    }

    /**
     * Validates that a product and a payment method are chosen, requires a logged-in account, then
     * creates the matching payment object and calls pay(). Each failed check shows a toast and
     * returns.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vip_payment_ensure_pay_btn) {
            if (mPaysCheckBoxes.size() == 0
                    || mProductsCheckBoxes.size() == 0)
            {
                AppUtils.showToast(getContext(), "未获取到产品信息");
                return;
            }
            OtherPaysProduct productInfo = null;
            int countProduct = mProductsCheckBoxes.size();
            // The last checked product is used, the same rule as in initPaysView.
            for (int i = 0; i < countProduct; i++) {
                if (mProductsCheckBoxes.get(i).isChecked()) {
                    productInfo = (OtherPaysProduct) mProductsCheckBoxes.get(i).getTag();
                }
            }
            if (productInfo == null){
                AppUtils.showToast(getContext(), "请选择要订购的产品");
                return;
            }
            OtherPaysPay payInfo = null;
            int countPay = mPaysCheckBoxes.size();
            for (int i = 0; i < countPay; i++) {
                if (mPaysCheckBoxes.get(i).isChecked()) {
                    payInfo = (OtherPaysPay) mPaysCheckBoxes.get(i).getTag();
                }
            }
            if (payInfo == null){
                AppUtils.showToast(getContext(), "请选择支付方式");
                return;
            }
            // Blank ids make the method return silently, with no toast.
            if (TextUtils.isEmpty(productInfo.productId)
                    || TextUtils.isEmpty(payInfo.payType))
            {
                return;
            }

            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
            // A logged-in user is one with a positive loginAccountId. Otherwise the user is sent
            // to LoginActivity, and the payment choice is kept for when they return.
            if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
                //支付宝支付：alipay
                //微信支付：wxpay
                if (payInfo.payType.equals("alipay")) {
                    // The installed-Alipay-app check applies only to the monthly product, which is
                    // the one whose result comes back through onNewIntent. Other Alipay products
                    // skip this check.
                    if (TextUtils.equals(productInfo.productId, NetConfig.getStringConfig("baoyueVipPid", ""))) {
                        if (!AppUtils.isPackageExists(this,"com.eg.android.AlipayGphone"))
                        {
                            AppUtils.showToast(getContext(), "请安装支付宝");
                            return;
                        }
                    }
                    // Set before pay(), so the onResume that follows a return from the payment app
                    // does not reload the lists.
                    isPaying = true;
                    alipay = new Alipay(this, null, null, productInfo.productId);
                    alipay.pay();
                } else if (payInfo.isWechat()) {
                    if (!AppUtils.isPackageExists(this, "com.tencent.mm")) {
                        AppUtils.showToast(getContext(), "请先安装微信客户端");
                        return;
                    }
                    isPaying = true;
                    wxPay = new WXPay(this, null, null, productInfo.productId);
                    wxPay.pay();
                } else if (payInfo.payType.equals("yipay")) {
                    isPaying = true;
                    yzfPay = new YiPay(this, null, null, productInfo.productId);
                    yzfPay.pay();
                } else {
                    AppUtils.showToast(getContext(), "获取产品信息出错");
                }

                // The event label joins the pay name and product id with an underscore, for
                // example "Alipay_1001".
                CountlyAgent.onEvent(this, "activity_vip_pay", payInfo.payName + "_" + productInfo.productId);
            } else
            {
                AppUtils.showToast(this, "您还未登录，请先登录");
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Closes the screen on any user-info change, but only when the itingVip config value is 1.
     * Exceptions are printed and ignored.
     */
    private UserInfoManager.OnUserInfoChangeListener userInfoChangeListener = new UserInfoManager.OnUserInfoChangeListener() {
        @Override
        public void change(UserInfo userInfo) {
            try {
                if (NetConfig.getIntConfig("itingVip", 0) == 1) {
                    if (IMusicVipPaymentActivity.this != null && !isFinishing()) {
                        finish();
                    }
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * setIntent replaces the stored intent, so getAliAppIntent reads the data of the new intent
     * and not the one that first opened the screen.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getAliAppIntent();
    }

    /**
     * Handles the Alipay redirect only when the last Alipay payment was for the monthly product.
     * It splits the data string on "&" and reads the trade status and order number from the
     * pieces.
     */
    private void getAliAppIntent(){
        String uri = getIntent().getDataString();
        if(uri != null){ //获取从支付宝返回的重要参数。
            try {
                if (alipay != null && TextUtils.equals(alipay.getProductUd(),NetConfig.getStringConfig("baoyueVipPid", ""))) {
                    String[] result = uri.split("&");
                    String trade_status = "";
                    String out_trade_no = "";
                    for (int i = 0; i < result.length; i++) {
                        if (result[i].contains("trade_status=")) {
                            // Takes the text after the first "=". For example,
                            // "trade_status=TRADE_SUCCESS" gives "TRADE_SUCCESS". A piece with
                            // nothing after "=" throws, and the outer catch swallows it.
                            trade_status = result[i].split("=")[1];
                        }
                        if (result[i].contains("out_trade_no=")) {
                            out_trade_no = result[i].split("=")[1];
                        }
                    }
                    // Any status other than TRADE_SUCCESS, including a missing one, is reported as
                    // a failure.
                    if (TextUtils.equals(trade_status, "TRADE_SUCCESS")) {
                        alipay.paySuccess("alipay", out_trade_no);
                    } else {
                        alipay.payError("支付宝支付失败，请稍后重试");
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the YiPay result. A null data intent is ignored entirely. RESULT_OK with a live
     * YiPay object confirms the payment using the order number it stored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("========", resultCode+"");
        if (data!=null) {
            if (resultCode == RESULT_OK && yzfPay != null) {
                yzfPay.paySuccess("yipay", yzfPay.outTradeNo);
            } else if (resultCode == RESULT_CANCELED) {
                // On cancel, the message comes from the "result" extra. Missing extras throw here,
                // because nothing catches the error.
                AppUtils.showToast(this, data.getExtras().getString("result"));
            }
        }
    }

    /**
     * Drops the payment objects and unregisters the user-info listener added in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        alipay = null;
        wxPay = null;
        yzfPay = null;
        if (userInfoChangeListener !=null){
            UserInfoManager.getInstance().removeUserInfoChangeListener(userInfoChangeListener);
        }
    }
    /**
     * After a WeChat payment for the monthly product, checks membership 2000 ms after each resume.
     * If the server reports member flag 1 or 2, it stores the flag, sets the user info again, and
     * closes the screen.
     */
    private void queryMemberPrivilege(){
        if (wxPay != null && TextUtils.equals(wxPay.getProductUd(),NetConfig.getStringConfig("baoyueVipPid", ""))) {
            showPregress("数据加载中,请稍等...", true);
            // Query the membership status after a 2s delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CmdQueryMemberPrivilege cmd = new CmdQueryMemberPrivilege();
                    NetworkManager.getInstance().connector(getContext(), cmd, new QuietHandler(getContext()) {
                        @Override
                        public void networkEnd(Object cmd) {
                            closePregress();
                            if (cmd instanceof CmdQueryMemberPrivilege) {
                                CmdQueryMemberPrivilege cmdpri = (CmdQueryMemberPrivilege) cmd;
                                int memberType = cmdpri.response.memberFlag;
                                // Any other flag only closes the progress dialog and leaves the
                                // screen open, so the next resume checks again.
                                if(memberType == 2
                                        || memberType == 1){
                                    UserInfoManager.getInstance().setMemberType(memberType);
                                    UserInfoManager.getInstance().setUserInfo(UserInfoManager.getInstance().getUserInfo());
                                    finish();
                                }
                            }
                        }

                        @Override
                        public void networkError(Object cmd, String ret, String info) {
                            super.networkError(cmd, ret, info);
                            closePregress();
                            AppUtils.showToast(context, info);
                        }
                    });
                }
            }, 2000);
        }
    }
}
