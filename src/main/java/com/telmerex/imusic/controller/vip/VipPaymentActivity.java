/*
 * Shows a membership purchase screen: the user's avatar and name, a product list and a payment
 * method list fetched from the server, a price line, and an embedded page loaded from a configured
 * URL. getData fills both lists from CmdGetOtherPays. Checkbox listeners keep one product and one
 * pay method selected, and offer only the pay types the chosen product allows. The confirm button
 * passes the selected product id to Alipay, WXPay or YiPay and sets isPaying, which stops onResume
 * from rebuilding the lists. The delayed subscription query and the user info listener both finish
 * the screen with result code 2 once the member type is 2. Each method and callback first calls
 * PatchProxy.proxy and skips its own body when that call reports isSupported.
 */
package com.telmerex.imusic.controller.vip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.gwidget.IconCheckBox;
import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.zeroflowpackage.GetIsITing4gEvent;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.Activity_WebViewPage;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetOtherPays;
import com.telmerex.net.imusic.CmdGetUserOnlineService;
import com.telmerex.net.imusic.CmdSubscribeProductInfo;
import com.telmerex.net.imusic.element.OtherPaysPay;
import com.telmerex.net.imusic.element.OtherPaysProduct;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.pay.Alipay;
import com.telmerex.pay.WXPay;
import com.telmerex.pay.YiPay;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 会员开通页面
 */
public class VipPaymentActivity extends ProgressBaseActivity implements View.OnClickListener {
    /**
     * Passed as the redirect argument to every PatchProxy.proxy call in this class, including the
     * calls made inside the anonymous listeners.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = VipPaymentActivity.class.getSimpleName();

    /**
     * Opens this screen from the given activity with request code 200. The caller can check for
     * result code 2, which this screen sets when membership becomes active.
     */
    public static void startVipPaymentAcitivity(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 13406, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent(activity, VipPaymentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent, 200);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 13407, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        titleBar.setTitle("钻石会员");
        // Any member type above 1 counts as already being a member and gives 1. Types 0 and 1 give
        // 0.
        int itingVipInside = UserInfoManager.getInstance().getMemberType() > 1 ? 1 : 0;
        String cdKeyGate = NetConfig.getStringConfig("cdKeyGate", "0");//0隐藏（默认） ，1开放
        // The redemption code entry is added only for non-members, and only when the cdKeyGate
        // config is exactly "1". The default "0" or any other value leaves the title bar with just
        // its title.
        if (titleBar != null && itingVipInside == 0 && !TextUtils.isEmpty(cdKeyGate) && cdKeyGate.equals("1")) {
            titleBar.addIcon("兑换码", new MenuItem.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(MenuItem item) {
                    if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 13425, new Class[]{MenuItem.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Hands the redemption page to whatever app handles an ACTION_VIEW intent for
                    // this URL. The screen itself stays open underneath.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.portal.example/hd/itingConvert"));
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 13408, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // The three init calls must keep this order. initViews looks up the views; initEvents
        // attaches the confirm click listener and initData writes the name and loads the WebView,
        // and both need those fields set.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vip_payment);
        initViews();
        initEvents();
        initData();
        try {
            // An analytics failure is caught and printed, so it cannot stop the screen from
            // opening.
            CountlyAgent.onEvent(this, "page_vip");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener registered here is removed again in onDestroy. Without that,
        // UserInfoManager would keep a reference to a finished activity.
        UserInfoManager.getInstance().setOnUserInfoChangeListener(userInfoChangeListener);
    }


    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13409, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        System.out.println("WXPayEntryActivity onResume");
        // While a payment is in progress the lists are not reloaded, so the user's selection
        // survives the return from the payment app. The subscription check below still runs, but
        // it only acts after a WXPay order for the monthly product.
        if (!isPaying) {
            getData();
        }
        getVipSubscribeProductInfo();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13410, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        TextView more_feedbackwrite_online = (TextView) findViewById(R.id.more_feedbackwrite_webonline);
        // The online service link and the confirm button take the current theme's primary color.
        more_feedbackwrite_online.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        more_feedbackwrite_online.setOnClickListener(this);
        mUserImageSdv = (IMSimpleDraweeView) findViewById(R.id.vip_user_photo);
        mUsernameTv = (TextView) findViewById(R.id.vip_username);
        mPayMoneyTv = (TextView) findViewById(R.id.vip_payment_money_tv);
        mEnsurePayBtn = (Button) findViewById(R.id.vip_payment_ensure_pay_btn);
        mEnsurePayBtn.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        mProductsContainer = (LinearLayout) findViewById(R.id.vip_payment_products_container_layout);
        mPaysContainer = (LinearLayout) findViewById(R.id.vip_payment_pays_container_layout);
        mEnsureLayout = (LinearLayout) findViewById(R.id.vip_payment_ensure_layout);
        findViewById(R.id.vip_show_icon).setVisibility(View.GONE);

        webViewLayout = (LinearLayout) findViewById(R.id.vip_explain);
        // The WebView is built from the application context and added to the explain layout in
        // code. The layout starts hidden, and onDestroy detaches the WebView from it.
        webView = new WebView(getApplicationContext());
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        // Mixed content mode only exists from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webViewLayout.addView(webView);
        webViewLayout.setVisibility(View.GONE);
    }

    private LinearLayout webViewLayout;
    private WebView webView;


    private void initEvents() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13411, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // initViews must have run first, or mEnsurePayBtn is null. The catch keeps that case from
        // crashing onCreate; the confirm button then has no listener.
        try {
            mEnsurePayBtn.setOnClickListener(this);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("JavascriptInterface")
    private void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13412, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        // With no stored user info, the avatar and name keep whatever the layout defines.
        if (userInfo != null) {
            ImageLoaderUtils.load(this, mUserImageSdv, userInfo.headImage);

            // The nickname is shown only for a logged-in account, meaning loginAccountId above 0.
            // Otherwise the formatted mobile number is shown, and "匿名" when there is no mobile
            // either.
            if (userInfo.nickName != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
                mUsernameTv.setText(userInfo.nickName);
            } else if (userInfo.mobile != null) {
                mUsernameTv.setText(AppUtils.getFormatPhone(userInfo.mobile));
            } else {
                mUsernameTv.setText("匿名");
            }
        }
        // The privilege page URL comes from the memberPrevilegeH5 config. An empty value leaves
        // the WebView without a client and unloaded.
        String url = NetConfig.getStringConfig("memberPrevilegeH5", "");
        if (!TextUtils.isEmpty(url)) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    if (PatchProxy.proxy(new Object[]{view, handler, error}, this, changeQuickRedirect, false, 13427, new Class[]{WebView.class, SslErrorHandler.class, SslError.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Any certificate error cancels the load instead of proceeding, so a page with
                    // a bad certificate stays blank.
                    handler.cancel();
                }
            });
            // On API 11 through 17 the three named JavaScript interfaces are removed before the
            // page loads. The catch keeps a failure here from blocking the loadUrl call that
            // follows.
            if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 17) {
                try {
                    webView.removeJavascriptInterface("searchBoxJavaBridge_");
                    webView.removeJavascriptInterface("accessibility");
                    webView.removeJavascriptInterface("accessibilityTraversal");
                } catch (Throwable ignored) {
                    ignored.printStackTrace();
                }
            }
            webView.loadUrl(url);
        }
    }

    private void getData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13413, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The progress dialog stays up until networkEnd or networkError closes it.
        showPregress("数据加载中,请稍等...", true);
        // The field cmdGetOtherPays is sent as the request. On success it is replaced by the
        // returned command, so the next reload from onResume sends that returned object.
        NetworkManager.getInstance().connector(this, cmdGetOtherPays, new QuietHandler(this) {
            @Override
            public void networkEnd(Object result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 13428, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    closePregress();
                    if (result instanceof CmdGetOtherPays) {
                        cmdGetOtherPays = (CmdGetOtherPays) result;
                        if (cmdGetOtherPays != null && cmdGetOtherPays.response != null && cmdGetOtherPays.response.result != null) {
                            initProductsViews(cmdGetOtherPays.response.result.products);
                            initPaysView(cmdGetOtherPays.response.result.pays);
                            // Checking the first product runs its listener, which sets the price
                            // line and which pay boxes are enabled, and auto-checks one of them.
                            // It must come after initPaysView so the pay boxes already exist for
                            // the listener to act on.
                            if (mProductsCheckBoxes.size() > 0) {
                                mProductsCheckBoxes.get(0).setChecked(true);
                            }
                            // The confirm area and price line appear only when both lists produced
                            // at least one row. An empty products or pays array hides them both.
                            if (mPaysCheckBoxes.size() > 0 && mProductsCheckBoxes.size() > 0) {
                                mEnsureLayout.setVisibility(View.VISIBLE);
                                mPayMoneyTv.setVisibility(View.VISIBLE);
                            } else {
                                mEnsureLayout.setVisibility(View.GONE);
                                mPayMoneyTv.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure while building rows is only printed. The progress dialog is
                    // already closed, and any rows added before the failure stay on screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void networkError(Object responseObject, String code, String errorMessage) {
                if (PatchProxy.proxy(new Object[]{responseObject, code, errorMessage}, this, changeQuickRedirect, false, 13429, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The base handler runs first. The progress dialog is then closed and the server's
                // error message is shown as a toast.
                super.networkError(responseObject, code, errorMessage);
                closePregress();
                AppUtils.showToast(context, errorMessage);
            }
        });

    }

    private void initProductsViews(List<OtherPaysProduct> products) {
        // Returns before clearing anything when products is null or the container is missing, so
        // the rows already on screen stay.
        if (PatchProxy.proxy(new Object[]{products}, this, changeQuickRedirect, false, 13414, new Class[]{List.class}, Void.TYPE).isSupported || products == null || mProductsContainer == null) {
            return;
        }
        // Clearing both the checkbox list and the container first stops a reload from onResume
        // from adding duplicate rows.
        mProductsCheckBoxes.clear();
        mProductsContainer.removeAllViews();
        for (int i = 0, size = products.size(); i < size; i++) {
            // Products with an empty productId get no row and no checkbox, so they can never be
            // selected or ordered.
            if (!TextUtils.isEmpty(products.get(i).productId)) {
                View item = getVipItemView(products.get(i));
                if (item != null) {
                    // A 1-pixel divider in the skin's line color follows every row, including the
                    // last one.
                    View view = new View(this);
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1));
                    view.setBackgroundColor(SkinManager.getInstance().getColor(R.color.home_line_color));
                    mProductsContainer.addView(item);
                    mProductsContainer.addView(view);
                }
            }
        }
    }

    private void initPaysView(List<OtherPaysPay> pays) {
        // Same guard as for products: a null list or missing container keeps the current pay rows.
        if (PatchProxy.proxy(new Object[]{pays}, this, changeQuickRedirect, false, 13415, new Class[]{List.class}, Void.TYPE).isSupported || pays == null || mPaysContainer == null) {
            return;
        }
        // The pay checkbox list and container are cleared so a reload replaces the rows instead of
        // appending to them.
        mPaysCheckBoxes.clear();
        mPaysContainer.removeAllViews();
        for (int i = 0, size = pays.size(); i < size; i++) {
            // A pay entry needs both payName and payType to get a row. getPayView repeats the same
            // check.
            if (!TextUtils.isEmpty(pays.get(i).payName) && !TextUtils.isEmpty(pays.get(i).payType)) {
                View item = getPayView(pays.get(i));
                if (item != null) {
                    View view = new View(this);
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1));
                    view.setBackgroundColor(SkinManager.getInstance().getColor(R.color.home_line_color));
                    mPaysContainer.addView(item);
                    mPaysContainer.addView(view);
                }
            }
        }
    }

    private void setPayMoneyTv(int price, boolean isMoth) {
        if (PatchProxy.proxy(new Object[]{new Integer(price), new Byte(isMoth ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 13416, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The price is divided by 100 with integer division, so any remainder is dropped: a price
        // of 1999 gives "19".
        String str = String.valueOf(price / 100);
        // For price 1500 and a monthly product the text reads 应付金额15元/月，请选择付款方式. An unchecked
        // product calls this with 0, which gives 应付金额0元，请选择付款方式.
        String c = isMoth ? "应付金额" + str + "元/月，请选择付款方式" : "应付金额" + str + "元，请选择付款方式";
        if (str != null) {
            try {
                SpannableStringBuilder spannb = new SpannableStringBuilder(c);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.v6_deep_color));    //设置需要显示颜色部分
                // The deep color is applied to the whole string first. The orange span is then
                // laid over only the amount characters.
                spannb.setSpan(colorSpan, 0, c.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.vip_orange_color));    //设置需要显示颜色部分
                int index = 4;//字符串的位置，这里是因为固定前4为文字是“应付金额”
                // With str "15", the orange span covers characters 4 to 6, which is exactly the
                // amount after the four-character prefix.
                spannb.setSpan(span2, index, index + str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mPayMoneyTv.setText(spannb);
            } catch (Exception e) {
                e.printStackTrace();
                // If building the spans throws, the same text is shown without colors.
                mPayMoneyTv.setText(c);
            }
        }
    }

    /**
     * Builds one product row and registers its checkbox in mProductsCheckBoxes. The row and the
     * checkbox both carry the product as their tag, and the listeners and onClick read it back
     * from there. Returns null for a null product or an empty productId.
     */
    private View getVipItemView(OtherPaysProduct product) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{product}, this, changeQuickRedirect, false, 13417, new Class[]{OtherPaysProduct.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        if (product != null && !TextUtils.isEmpty(product.productId)) {
            LayoutInflater inflater = LayoutInflater.from(this);

            View view = inflater.inflate(R.layout.vip_payment_product_item, null);
            final IconCheckBox checkBox = (IconCheckBox) view.findViewById(R.id.vip_payment_product_item_checkbox);
            TextView nameTv = (TextView) view.findViewById(R.id.vip_payment_product_item_name_tv);
            TextView priceTv = (TextView) view.findViewById(R.id.vip_payment_product_item_price_tv);
            TextView discountTv = (TextView) view.findViewById(R.id.vip_payment_product_item_discount_tv);
            mProductsCheckBoxes.add(checkBox);
            view.setTag(product);
            checkBox.setTag(product);
            checkBox.setOnCheckedChangedListener(new IconCheckBox.CheckedChangedListener() {
                @Override
                public void checkedChanged(IconCheckBox iconCheckBox, final boolean isChecked) {
                    if (!PatchProxy.proxy(new Object[]{iconCheckBox, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 13430, new Class[]{IconCheckBox.class, Boolean.TYPE}, Void.TYPE).isSupported) {
                        // Unchecking a product only resets the price line to 0. The pay boxes are
                        // left as they are.
                        if (!isChecked) {
                            setPayMoneyTv(0, false);
                            return;
                        }

                        // Radio-style selection: every other product box is unchecked and
                        // re-enabled. The chosen box is disabled, so tapping it again cannot clear
                        // the selection.
                        for (int i = 0, size = mProductsCheckBoxes.size(); i < size; i++) {
                            if (mProductsCheckBoxes.get(i) != iconCheckBox) {
                                mProductsCheckBoxes.get(i).setChecked(false);
                                mProductsCheckBoxes.get(i).setEnabled(true);
                            } else {
                                mProductsCheckBoxes.get(i).setEnabled(false);
                            }
                        }

                        if (iconCheckBox.getTag() instanceof OtherPaysProduct) {
                            OtherPaysProduct product = (OtherPaysProduct) iconCheckBox.getTag();
                            // A product counts as monthly when its id equals the baoyueVipPid
                            // config, and the price line then reads per month. The price is
                            // written after the loop above, so a reset to 0 from an uncheck cannot
                            // overwrite it.
                            boolean isMoth = TextUtils.equals(product.productId, NetConfig.getStringConfig("baoyueVipPid", "")) ? true : false;
                            setPayMoneyTv(product.price, isMoth);

                            for (IconCheckBox box : mPaysCheckBoxes) {
                                if (box.getTag() instanceof OtherPaysPay) {
                                    OtherPaysPay otherPaysPay = (OtherPaysPay) box.getTag();
                                    // A product whose payType list is null allows every pay type.
                                    // Otherwise a pay box stays enabled only if the list contains
                                    // its payType, and is unchecked and disabled if not. For
                                    // example, a product listing only "alipay" keeps the alipay
                                    // box and disables a yipay box.
                                    if (null == product.payType || null != product.payType && product.payType.contains(otherPaysPay.payType)) {

                                        box.setEnabled(true);
                                        continue;
                                    }
                                    box.setChecked(false);
                                    box.setEnabled(false);
                                }
                            }

                            // Applies the same rule to the disable overlays: each pay row's
                            // overlay is hidden when its pay type is allowed and shown when it is
                            // not.
                            for (View disableView : mPaysDisableViewList) {
                                if (disableView.getTag() instanceof OtherPaysPay) {
                                    OtherPaysPay otherPaysPay = (OtherPaysPay) disableView.getTag();
                                    if (null == product.payType || null != product.payType && product.payType.contains(otherPaysPay.payType)) {
                                        IMLog.i(TAG, "1 =" + (null == product || null == product.payType ? "product null" : product.payType.size()) + " otherPaysPay.payType)=" + otherPaysPay.payType);
                                        disableView.setVisibility(View.GONE);
                                        continue;
                                    }
                                    IMLog.i(TAG, "2 =" + (null == product ? "product null" : product.payType.size()) + " otherPaysPay.payType)=" + otherPaysPay.payType);
                                    disableView.setVisibility(View.VISIBLE);
                                }
                            }

                            //选中一个
                            boolean hasSelect = false;
                            // If no enabled pay box is already checked, the first enabled one is
                            // checked. When every pay box is disabled nothing gets checked, and
                            // the confirm button then reports that no pay method is selected.
                            IconCheckBox firstCheck = null;
                            for (IconCheckBox box : mPaysCheckBoxes) {
                                if (box.isEnabled()) {
                                    if (null == firstCheck) {
                                        firstCheck = box;
                                    }
                                    if (box.isChecked()) {
                                        hasSelect = true;
                                        break;
                                    }
                                }
                            }
                            if (!hasSelect) {
                                if (null != firstCheck) {
                                    firstCheck.setChecked(true);
                                }
                            }
                        }
                    }
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 13431, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Tapping anywhere on the row checks its box. A row that is already checked is
                    // left alone, so the selection stays put.
                    if (!checkBox.isChecked()) {
                        checkBox.setChecked(true);
                    }
                }
            });

            nameTv.setText(product.productName);

            // The monthly product's price gets a per-month suffix. Both branches use the same
            // integer division by 100 as the price line.
            if (TextUtils.equals(product.productId, NetConfig.getStringConfig("baoyueVipPid", ""))) {
                priceTv.setText("￥" + product.price / 100 + "/月");
            } else {
                priceTv.setText("￥" + product.price / 100);
            }
            // A discount of 0 or less hides the discount text but keeps its space (INVISIBLE). A
            // positive discount is also divided by 100, so 500 shows as (省5元).
            if (product.discount <= 0) {
                discountTv.setVisibility(View.INVISIBLE);
            } else {
                discountTv.setText("(省" + product.discount / 100 + "元)");
            }
            return view;
        }
        return null;
    }


    /**
     * Builds one pay row. Its checkbox goes into mPaysCheckBoxes and its disable overlay into
     * mPaysDisableViewList, and both carry the pay as their tag. Returns null unless the pay has
     * both a name and a type.
     */
    private View getPayView(OtherPaysPay pay) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{pay}, this, changeQuickRedirect, false, 13418, new Class[]{OtherPaysPay.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        if (pay != null && !TextUtils.isEmpty(pay.payName) && !TextUtils.isEmpty(pay.payType)) {
            LayoutInflater inflater = LayoutInflater.from(this);

            View view = inflater.inflate(R.layout.vip_payment_pay_item, null);
            final IconCheckBox checkBox = (IconCheckBox) view.findViewById(R.id.vip_payment_pay_item_checkbox);
            mPaysCheckBoxes.add(checkBox);
            TextView nameTv = (TextView) view.findViewById(R.id.vip_payment_pay_item_payname_tv);
            ImageView iconImg = (ImageView) view.findViewById(R.id.vip_payment_pay_item_icon_iv);
            View disableView = view.findViewById(R.id.vip_payment_pay_item_disable_v);
            mPaysDisableViewList.add(disableView);
            disableView.setTag(pay);
            checkBox.setTag(pay);
            checkBox.setOnCheckedChangedListener(new IconCheckBox.CheckedChangedListener() {
                @Override
                public void checkedChanged(IconCheckBox iconCheckBox, boolean isChecked) {
                    if (PatchProxy.proxy(new Object[]{iconCheckBox, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 13432, new Class[]{IconCheckBox.class, Boolean.TYPE}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Only a check triggers anything. Unchecking a pay box has no effect here.
                    if (isChecked) {
                        CountlyAgent.onEvent(VipPaymentActivity.this, "activity_vip_change");
                        OtherPaysProduct product = null;
                        // Takes the first checked product box, which tells the loop below which
                        // pay types are allowed.
                        for (int i = 0, size = mProductsCheckBoxes.size(); i < size; i++) {
                            if (mProductsCheckBoxes.get(i).isChecked()) {
                                if (mProductsCheckBoxes.get(i).getTag() instanceof OtherPaysProduct) {
                                    product = (OtherPaysProduct) mProductsCheckBoxes.get(i).getTag();
                                }
                                break;
                            }
                        }

                        // Every other pay box is unchecked. Each stays enabled only when a product
                        // is selected and its payType list contains that pay's type, so here a
                        // product with a null payType list disables all the others. The newly
                        // checked box is disabled so tapping it cannot clear the choice.
                        for (int i = 0, size = mPaysCheckBoxes.size(); i < size; i++) {
                            if (mPaysCheckBoxes.get(i) != iconCheckBox) {
                                mPaysCheckBoxes.get(i).setChecked(false);

                                OtherPaysPay selectPay = null;
                                if (mPaysCheckBoxes.get(i).getTag() instanceof OtherPaysPay) {
                                    selectPay = (OtherPaysPay) mPaysCheckBoxes.get(i).getTag();
                                }
                                if (null != product && null != selectPay && null != product.payType && product.payType.contains(selectPay.payType)) {
                                    mPaysCheckBoxes.get(i).setEnabled(true);
                                } else {
                                    mPaysCheckBoxes.get(i).setEnabled(false);
                                }
                            } else {
                                mPaysCheckBoxes.get(i).setEnabled(false);
                            }
                        }

                    }
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 13433, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Taps on a disabled row do nothing; a row is disabled when its pay type is
                    // not allowed or it is already the selected one.
                    if (checkBox.isEnabled() && !checkBox.isChecked()) {
                        checkBox.setChecked(true);
                    }
                }
            });

            nameTv.setText(pay.payName);
            // The icon is chosen by pay type. A type matching none of the three keeps the layout's
            // default image.
            if (pay.isWechat()) {
                iconImg.setImageResource(R.drawable.vip_payment_wechat);
            } else if ("alipay".equals(pay.payType)) {
                iconImg.setImageResource(R.drawable.vip_payment_alipay);
            } else if ("yipay".equals(pay.payType)) {
                iconImg.setImageResource(R.drawable.vip_payment_tianyi);
            }
            return view;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 13419, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        int id = v.getId();
        if (id == R.id.vip_payment_ensure_pay_btn) {
            // Empty checkbox lists mean the products or pays never loaded, so there is nothing to
            // order.
            if (mPaysCheckBoxes.size() == 0 || mProductsCheckBoxes.size() == 0) {
                AppUtils.showToast(getContext(), "未获取到产品信息");
                return;
            }
            OtherPaysProduct product = null;
            for (int i = 0, size = mProductsCheckBoxes.size(); i < size; i++) {
                // Scans every product box and keeps the tag of the last checked one. It stays null
                // if no box is checked.
                product = mProductsCheckBoxes.get(i).isChecked() ? (OtherPaysProduct) mProductsCheckBoxes.get(i).getTag() : product;
            }
            if (product == null) {
                AppUtils.showToast(getContext(), "请选择要订购的产品");
                return;
            }

            OtherPaysPay pay = null;
            for (int i = 0, size = mPaysCheckBoxes.size(); i < size; i++) {
                // Same scan for the pay boxes: the last checked box's pay wins, and null means
                // none is selected.
                pay = mPaysCheckBoxes.get(i).isChecked() ? (OtherPaysPay) mPaysCheckBoxes.get(i).getTag() : pay;
            }
            if (pay == null) {
                AppUtils.showToast(getContext(), "请选择支付方式");
                return;
            }
            // An empty product id or pay type ends the click silently, with no toast.
            if (TextUtils.isEmpty(product.productId) || TextUtils.isEmpty(pay.payType)) {
                return;
            }

            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
            // Only a user with loginAccountId above 0 may order. Anyone else gets a toast and the
            // login screen, and no order is started.
            if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
            } else {//用户没有登陆，先去登录
                AppUtils.showToast(this, "您还未登录，请先登录");
                this.startActivity(new Intent(this, LoginActivity.class));
                return;
            }

            if (pay.payType.equals("alipay")) {
                // For the alipay type, only the monthly product (baoyueVipPid) requires the alipay
                // app package to be installed. Other products go ahead without that check.
                if (TextUtils.equals(product.productId, NetConfig.getStringConfig("baoyueVipPid", ""))
                        && !AppUtils.isPackageExists(VipPaymentActivity.this, "com.eg.android.AlipayGphone")) {
                    AppUtils.showToast(getContext(), "请安装支付宝");
                    return;
                }
                // isPaying is set before pay(), so the onResume that runs on return from the
                // payment flow skips reloading the lists and keeps the selection.
                isPaying = true;
                alipay = new Alipay(this, null, null, product.productId);
                alipay.pay();
            } else if (pay.isWechat()) {
                // The WXPay branch always requires its client package, whatever product is chosen.
                if (!AppUtils.isPackageExists(VipPaymentActivity.this, "com.tencent.mm")) {
                    AppUtils.showToast(getContext(), "请先安装微信客户端");
                    return;
                }
                isPaying = true;
                wxPay = new WXPay(this, null, null, product.productId);
                wxPay.pay();
            } else if (pay.payType.equals("yipay")) {
                // YiPay has no install check. onActivityResult reports its success when RESULT_OK
                // comes back with data.
                isPaying = true;
                yzfPay = new YiPay(this, null, null, product.productId);
                yzfPay.pay();
            } else {
                AppUtils.showToast(getContext(), "获取产品信息出错");
            }
            // The order price and the analytics event are recorded after every branch, including
            // the one for an unrecognised pay type.
            Umeng.orderPrice = product.price;
            CountlyAgent.onEvent(this, "activity_vip_pay", pay.payName + "_" + product.productId);
        } else if (id == R.id.more_feedbackwrite_webonline) {
            // The online service link first asks the server for the service URL, then shows it
            // inside this activity.
            CmdGetUserOnlineService cmd = new CmdGetUserOnlineService();
            NetworkManager.getInstance().connector(this, cmd, new QuietHandler(this) {
                @Override
                public void networkEnd(Object cmd) {
                    if (PatchProxy.proxy(new Object[]{cmd}, this, changeQuickRedirect, false, 13434, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        if (cmd instanceof CmdGetUserOnlineService) {
                            final CmdGetUserOnlineService _cmd = (CmdGetUserOnlineService) cmd;
                            String onlineUrl = _cmd.response.onlineUrl;
                            if (!TextUtils.isEmpty(onlineUrl)) {
                                // The web page fragment is added over R.id.main with a back-stack
                                // entry, and the title bar is hidden. The fragment's handler sends
                                // what == 1 to bring the title bar back.
                                BaseFragment activity_webViewPage = new Activity_WebViewPage();
                                Bundle mBundle = new Bundle();
                                mBundle.putString("url", onlineUrl);
                                mBundle.putString("name", "在线客服");
                                mBundle.putString("kbl", "1");
                                activity_webViewPage.setArguments(mBundle);
                                ((Activity_WebViewPage) activity_webViewPage).setHandler(new Handler() {
                                    public void handleMessage(Message msg) {
                                        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 13436, new Class[]{Message.class}, Void.TYPE).isSupported) {
                                            return;
                                        }
                                        if (msg.what == 1) {
                                            // 显示Tab栏和标题栏
                                            VipPaymentActivity.this.showTitleBar();
                                        }
                                    }

                                });
                                getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.main, activity_webViewPage).commit();
                                VipPaymentActivity.this.hideTitleBar();
                            } else {
                                // An empty URL in the response only produces a toast, and no
                                // fragment is added.
                                AppUtils.showToast(VipPaymentActivity.this, "在线客服地址无效");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void networkError(Object cmd, String code, String errorMessage) {
                    if (PatchProxy.proxy(new Object[]{cmd, code, errorMessage}, this, changeQuickRedirect, false, 13435, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // An empty server message is replaced with a default text, so the toast is
                    // never blank.
                    if (!TextUtils.isEmpty(errorMessage)) {

                    } else {
                        errorMessage = "获取在线客服地址失败";
                    }
                    AppUtils.showToast(VipPaymentActivity.this, errorMessage);
                }
            });
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 13420, new Class[]{Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        // The stored intent is replaced because getAliAppIntent reads getIntent(). Without
        // setIntent, the old data string would be parsed again.
        super.onNewIntent(intent);
        System.out.println("WXPayEntryActivity onNewIntent");
        setIntent(intent);
        getAliAppIntent();
    }

    private void getAliAppIntent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13421, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        String data = getIntent().getDataString();
        try {
            System.out.println("WXPayEntryActivity data =" + data);
            // Parsing runs only when this screen started an Alipay order for the monthly product.
            // Any other returning intent is ignored.
            if (data != null && alipay != null && TextUtils.equals(alipay.getProductUd(), NetConfig.getStringConfig("baoyueVipPid", ""))) {
                // The data string is split on "&", and each matching piece is split on "=". For
                // trade_status=TRADE_SUCCESS&out_trade_no=42 this gives tradeStatus TRADE_SUCCESS
                // and outTradeNo 42. A piece with nothing after "=" throws, and the catch below
                // absorbs it.
                String[] strs = data.split("&");
                String tradeStatus = "";
                String outTradeNo = "";
                for (int i = 0; i < strs.length; i++) {
                    if (strs[i].contains("trade_status=")) {
                        tradeStatus = strs[i].split("=")[1];
                    }
                    if (strs[i].contains("out_trade_no=")) {
                        outTradeNo = strs[i].split("=")[1];
                    }
                }

                // Any status other than TRADE_SUCCESS, including a missing one, is reported to
                // alipay as a failure.
                if (TextUtils.equals(tradeStatus, "TRADE_SUCCESS")) {
                    alipay.paySuccess("alipay", outTradeNo);
                } else {
                    alipay.payError("支付宝支付失败，请稍后重试");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13422, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The pay objects are dropped so later intents or results find them null. The user info
        // listener added in onCreate is unregistered, and the WebView is detached from its layout.
        super.onDestroy();
        alipay = null;
        wxPay = null;
        yzfPay = null;
        if (userInfoChangeListener != null) {
            UserInfoManager.getInstance().removeUserInfoChangeListener(userInfoChangeListener);
        }
        if (webViewLayout != null) {
            webViewLayout.removeAllViews();
        }
    }

    private void getVipSubscribeProductInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13423, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // Acts only after a WXPay order for the monthly product, and then on every onResume
            // while wxPay is set. It waits 2000 ms before asking the server whether the
            // subscription with productType 2 is active.
            if (wxPay != null && TextUtils.equals(wxPay.getProductUd(), NetConfig.getStringConfig("baoyueVipPid", ""))) {
                showPregress("数据加载中,请稍等...", true);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13437, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        CmdSubscribeProductInfo cmdmListCmd = new CmdSubscribeProductInfo();
                        cmdmListCmd.request.productType = 2;
                        NetworkManager.getInstance().connector(VipPaymentActivity.this, cmdmListCmd, new QuietHandler(VipPaymentActivity.this) {
                            @Override
                            public void networkEnd(Object cmd) {
                                if (PatchProxy.proxy(new Object[]{cmd}, this, changeQuickRedirect, false, 13438, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                closePregress();
                                if (!(cmd instanceof CmdSubscribeProductInfo))
                                    return;
                                CmdSubscribeProductInfo _cmd = (CmdSubscribeProductInfo) cmd;
                                // A subscription flag of 1 sets both config switches, makes the
                                // member type 2 and stores the user info again. The screen then
                                // finishes with result code 2. Any other answer just leaves the
                                // screen open.
                                if (null != _cmd.response.result && 1 == _cmd.response.result.isSubscribe) {
                                    NetConfig.setConfig("subscribeInSideSwitch", 1, false);
                                    NetConfig.setConfig("itingVip", 1, false);
                                    UserInfoManager.getInstance().setMemberType(2);
                                    UserInfoManager.getInstance().setUserInfo(UserInfoManager.getInstance().getUserInfo());
                                    try {
                                        // When AppUtil.isITingApp is true and the iting4G config
                                        // is still 0, GetIsITing4gEvent is posted on the default
                                        // EventBus. Any failure here is printed and does not stop
                                        // the finish below.
                                        if (AppUtil.isITingApp(context) && NetConfig.getIntConfig("iting4G", 0) == 0) {
                                            EventBus.getDefault().post(new GetIsITing4gEvent());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Intent intent = new Intent();
                                    setResult(2, intent);
                                    finish();
                                }
                            }

                            @Override
                            public void networkError(Object cmd, String code, String errorMessage) {
                                if (PatchProxy.proxy(new Object[]{cmd, code, errorMessage}, this, changeQuickRedirect, false, 13439, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                // On error the progress dialog is closed and the screen stays
                                // open. The next onResume will ask again.
                                super.networkError(cmd, code, errorMessage);
                                closePregress();
                            }
                        });
                    }
                }, 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 13424, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        Log.i("========", resultCode + "");
        // Without a result intent neither case below runs, whatever the result code is.
        if (data == null) {
            return;
        }
        Bundle bundle;
        switch (resultCode) {
            // -1 is RESULT_OK. It reports a YiPay success with its trade number, but only if a
            // YiPay order was started here.
            case -1:
                if (yzfPay != null) {
                    yzfPay.paySuccess("yipay", yzfPay.outTradeNo);
                }
                break;
            // 0 is RESULT_CANCELED. The "result" extra is shown as a toast.
            case 0:
                bundle = data.getExtras();
                String result = bundle.getString("result");
                AppUtils.showToast(this, result);
                break;
        }
    }

    /**
     * Registered in onCreate. When the user info changes and the member type is 2, the screen
     * returns result code 2 and closes, unless it is already finishing.
     */
    private UserInfoManager.OnUserInfoChangeListener userInfoChangeListener = new UserInfoManager.OnUserInfoChangeListener() {
        @Override
        public void change(UserInfo data) {
            if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 13426, new Class[]{UserInfo.class}, Void.TYPE).isSupported) {
                return;
            }
            //充值成功
            try {
                if (UserInfoManager.getInstance().getMemberType() == 2 &&
                        VipPaymentActivity.this != null && !VipPaymentActivity.this.isFinishing()) {
                    Intent intent = new Intent();
                    VipPaymentActivity.this.setResult(2, intent);
                    VipPaymentActivity.this.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Button mEnsurePayBtn;
    private IMSimpleDraweeView mUserImageSdv;
    private TextView mUsernameTv;
    private TextView mPayMoneyTv;
    private LinearLayout mProductsContainer, mPaysContainer, mEnsureLayout;
    /**
     * Filled by getVipItemView and cleared by initProductsViews. The tag of each box is its
     * OtherPaysProduct.
     */
    private List<IconCheckBox> mProductsCheckBoxes = new ArrayList<IconCheckBox>();
    /**
     * Filled by getPayView and cleared by initPaysView. The tag of each box is its OtherPaysPay.
     */
    private List<IconCheckBox> mPaysCheckBoxes = new ArrayList<IconCheckBox>();
    /**
     * One overlay per pay row, tagged with its pay. The product listener shows it over rows whose
     * pay type the chosen product does not allow.
     */
    private List<View> mPaysDisableViewList = new ArrayList<View>();
    /**
     * Set when a pay flow starts. onResume then stops reloading the lists, and nothing here sets
     * it back to false.
     */
    private boolean isPaying = false;
    /**
     * Sent as the request by getData and replaced by each successful response.
     */
    private CmdGetOtherPays cmdGetOtherPays = new CmdGetOtherPays();
    /**
     * The pay object of the last order started for each type. getAliAppIntent,
     * getVipSubscribeProductInfo and onActivityResult check them to match incoming results, and
     * onDestroy clears them.
     */
    private Alipay alipay = null;
    private WXPay wxPay = null;
    private YiPay yzfPay = null;
}
