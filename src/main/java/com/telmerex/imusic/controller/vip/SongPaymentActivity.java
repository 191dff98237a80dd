/*
 * Shows the purchase page for one song or, when the intent asks for it, an album, and starts the
 * payment the user picks. onCreate binds the views, reads resId, showType and the album flag from
 * the intent, then sends a CmdGetDownloadPays request. Its response fills in the song name,
 * singer, picture and price, plus one checkable row per payment option. The rows' checkboxes, held
 * in mPaysCheckBoxes, act as a single choice. The confirm button reads the checked row's tagged
 * OtherPaysPay and, once the user is logged in, starts Alipay, WeChat or YiPay; a YiPay payment is
 * kept so onActivityResult can report its result.
 */
package com.telmerex.imusic.controller.vip;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetDownloadPays;
import com.telmerex.net.imusic.element.OtherPaysPay;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.pay.Alipay;
import com.telmerex.pay.WXPay;
import com.telmerex.pay.YiPay;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SongPaymentActivity extends ProgressBaseActivity implements View.OnClickListener {
    /**
     * Consulted by the PatchProxy guard that opens each method of this class and of its anonymous
     * listeners.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /** 开通vip */
    private LinearLayout mBuyVip;
    /** 歌手照片 */
    private IMSimpleDraweeView mUserImageSdv;
    /** 歌名 */
    private TextView tv_song_name;
    /** VIP说明 */
    private TextView tv_vip_detail;
    /** 说明 */
    private TextView tv_res_desc;
    /** 价格 */
    private TextView tv_song_price;
    /** 歌手名 */
    private TextView mUsernameTv;
    /** 支付金额 */
    private TextView mPayMoneyTv;
    /** 确认支付按钮 */
    private Button mEnsurePayBtn;
    /** 支付列表容器 */
    private LinearLayout mPaysContainer;
    /** 确认支付布局 */
    private LinearLayout mEnsureLayout;

    @Override
    public void initTitleBar(TitleBar bar) {
        // When PatchProxy reports the call as supported, the body is skipped; the other methods
        // open with the same guard, each with its own numeric id.
        if (PatchProxy.proxy(new Object[]{bar}, this, changeQuickRedirect, false, 13388, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        // Default title for a single song; initData replaces it when the album flag is set.
        bar.setTitle("单曲购买");
    }

    /**
     * One checkbox per payment row in mPaysContainer, in the same order, each tagged with its
     * OtherPaysPay for onClick to read back on confirm. initPaysView clears it before rebuilding,
     * so a repeated response leaves no stale entries.
     */
    private List<IconCheckBox> mPaysCheckBoxes = new ArrayList<IconCheckBox>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 13389, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.song_payment);

        // The order matters: initViews must bind tv_res_desc before initData may write the album
        // text, and initData must set resId before getData uses it.
        initViews();
        initEvents();
        initData();
        getData();
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13390, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13391, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        mBuyVip = findViewById(R.id.ll_buy_vip);
        mUserImageSdv = findViewById(R.id.iv_song_photo);
        tv_song_name = findViewById(R.id.tv_song_name);
        tv_vip_detail = findViewById(R.id.tv_vip_detail);
        tv_res_desc = findViewById(R.id.tv_res_desc);
        tv_song_price = findViewById(R.id.tv_song_price);
        mUsernameTv = findViewById(R.id.vip_username);
        mPayMoneyTv = findViewById(R.id.vip_payment_money_tv);
        mEnsurePayBtn = findViewById(R.id.vip_payment_ensure_pay_btn);
        // The confirm button takes the theme's primary colour from Colorful, so it follows the
        // current skin rather than the layout.
        mEnsurePayBtn.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        mPaysContainer = findViewById(R.id.vip_payment_pays_container_layout);
        mEnsureLayout = findViewById(R.id.vip_payment_ensure_layout);

        // 目前此按钮默认隐藏
        mBuyVip.setVisibility(View.GONE);
    }

    private void initEvents() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13392, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // mBuyVip gets the listener even while hidden, so making it visible again is enough
            // for onClick to open the VIP page from it.
            mBuyVip.setOnClickListener(this);
            mEnsurePayBtn.setOnClickListener(this);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private String resId;
    private int showType;
    private boolean isAlbumFlag = false;

    private void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13393, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // Missing extras leave resId null, showType 0 and the album flag false.
            resId = getIntent().getStringExtra("resId");
            showType = getIntent().getIntExtra("showType", 0);
            isAlbumFlag = getIntent().getBooleanExtra("isAlumBuy", false);
            // Album mode swaps the page title and the note about what the purchase grants.
            if (isAlbumFlag) {
                getTitleBar().setTitle("专辑购买");
                tv_res_desc.setText("购买成功后, 即拥有该专辑的永久权限, 可无限下载收听.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13394, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // With a null or empty resId nothing is requested and no progress dialog appears, so
            // the page keeps only what initViews and initData set.
            if (!TextUtils.isEmpty(resId)) {
                CmdGetDownloadPays cmd = new CmdGetDownloadPays();
                cmd.request.resid = resId;
                // showType goes into the request here and, on confirm, to whichever payment class
                // is started.
                cmd.request.purchaseType = showType;
                // Closed again in both networkEnd and networkError.
                showPregress("数据加载中, 请稍等...", true);
                NetworkManager.getInstance().connector(SongPaymentActivity.this, cmd, new QuietHandler(SongPaymentActivity.this) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void networkEnd(Object httpTaskKey) {
                        if (PatchProxy.proxy(new Object[]{httpTaskKey}, this, changeQuickRedirect, false, 13401, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        closePregress();
                        // The response is read from the command object handed back to the
                        // callback; a key of any other type is ignored.
                        if (httpTaskKey instanceof CmdGetDownloadPays) {
                            CmdGetDownloadPays cmd = (CmdGetDownloadPays) httpTaskKey;
                            if (cmd != null && cmd.response != null) {
                                // initPaysView must run before the size checks below, because it
                                // is what fills mPaysCheckBoxes.
                                initSongViews(cmd);
                                setPayMoneyTv(cmd.response.price);
                                initPaysView(cmd.response.pays);

                                if (mPaysCheckBoxes.size() > 0) {
                                    // Preselects the first shown payment option.
                                    mPaysCheckBoxes.get(0).setChecked(true);
                                }

                                // 有可选的支付方式时才显示确认支付区域
                                if (mPaysCheckBoxes.size() > 0) {
                                    // With no usable option, for example when the list holds only
                                    // a type "4" VIP entry, the confirm area and amount keep their
                                    // layout visibility.
                                    mEnsureLayout.setVisibility(View.VISIBLE);
                                    mPayMoneyTv.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void networkError(Object httpTaskKey, String url, String error) {
                        if (PatchProxy.proxy(new Object[]{httpTaskKey, url, error}, this, changeQuickRedirect, false, 13402, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.networkError(httpTaskKey, url, error);
                        closePregress();

                        // The raw error text from the network layer is shown to the user as is.
                        AppUtils.showToast(context, error);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSongViews(CmdGetDownloadPays cmd) {
        if (PatchProxy.proxy(new Object[]{cmd}, this, changeQuickRedirect, false, 13395, new Class[]{CmdGetDownloadPays.class}, Void.TYPE).isSupported) {
            return;
        }
        // Fields of cmd.response are read without a null check; the caller in networkEnd has
        // already checked it.
        if (cmd != null) {
            if (!TextUtils.isEmpty(cmd.response.resName) && tv_song_name != null) {
                tv_song_name.setText(cmd.response.resName);
            }

            ImageLoaderUtils.load(this, mUserImageSdv, cmd.response.singerPic);
            if (!TextUtils.isEmpty(cmd.response.singer) && mUsernameTv != null) {
                mUsernameTv.setText(cmd.response.singer);
            }

            // The price is in hundredths of the shown amount: 1999 becomes "¥ 19.99" and 5 becomes
            // "¥ 0.05". A price of 0 or below leaves tv_song_price unchanged.
            if (cmd.response.price > 0) {
                try {
                    float curPrice = (float) cmd.response.price / 100;
                    DecimalFormat df = new DecimalFormat("0.00");
                    String newFloat = df.format(curPrice);

                    tv_song_price.setText("¥ " + newFloat);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initPaysView(List<OtherPaysPay> pays) {
        if (PatchProxy.proxy(new Object[]{pays}, this, changeQuickRedirect, false, 13396, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null list changes nothing; otherwise both the checkbox list and the container are
        // emptied first so they stay in step.
        if (pays != null && mPaysContainer != null) {
            mPaysCheckBoxes.clear();
            mPaysContainer.removeAllViews();
            for (int i = 0, size = pays.size(); i < size; i++) {
                // Entries with no name or no type get neither a row nor the VIP note.
                if (TextUtils.isEmpty(pays.get(i).payName) || TextUtils.isEmpty(pays.get(i).payType)) {
                    continue;
                }
                // Type "4" is not a payment option: its name is HTML text for the VIP note, so it
                // adds no row and no checkbox.
                if (pays.get(i).payType.equals("4")) { // 是VIP信息
                    tv_vip_detail.setText(Html.fromHtml(pays.get(i).payName));
                } else {
                    final View payView = getPayView(pays.get(i));
                    if (payView != null) {
                        // Each row is followed by a full-width divider one pixel high in the
                        // skin's line colour, so the last row also has one below it.
                        View line = new View(SongPaymentActivity.this);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                        line.setLayoutParams(params);
                        line.setBackgroundColor(SkinManager.getInstance().getColor(R.color.home_line_color));
                        mPaysContainer.addView(payView);
                        mPaysContainer.addView(line);
                    }
                }
            }
        }
    }

    private void setPayMoneyTv(int price) {
        if (PatchProxy.proxy(new Object[]{new Integer(price)}, this, changeQuickRedirect, false, 13397, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // The price is in hundredths: 500 gives "5.00".
            float curPrice = (float) price / 100;
            DecimalFormat df = new DecimalFormat("0.00");
            String newFloat = df.format(curPrice);

            String msg = "应付金额" + newFloat + "元，请选择付款方式";

            if (newFloat != null) {
                try {
                    // The whole message gets the skin's deep colour, then the amount is recoloured
                    // orange. The prefix 应付金额 is four characters, so "5.00" is coloured over
                    // indexes 4 to 8.
                    SpannableStringBuilder builder = new SpannableStringBuilder(msg);
                    ForegroundColorSpan foreColorSpan = new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                    builder.setSpan(foreColorSpan, 0, msg.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    ForegroundColorSpan foreColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.vip_orange_color));
                    builder.setSpan(foreColorSpan2, 4, 4 + newFloat.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    mPayMoneyTv.setText(builder);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If building the spans fails, the message is shown without colours.
                    mPayMoneyTv.setText(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View getPayView(OtherPaysPay other) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{other}, this, changeQuickRedirect, false, 13398, new Class[]{OtherPaysPay.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        // Returns null for a null entry or one missing a name or type, which initPaysView then
        // leaves out; otherwise the row's checkbox is registered in mPaysCheckBoxes before the row
        // is returned.
        if (other != null && !TextUtils.isEmpty(other.payName) && !TextUtils.isEmpty(other.payType)) {
            View payView = LayoutInflater.from(this).inflate(R.layout.vip_payment_pay_item, null);
            final IconCheckBox checkBox = payView.findViewById(R.id.vip_payment_pay_item_checkbox);
            mPaysCheckBoxes.add(checkBox);
            TextView payName = payView.findViewById(R.id.vip_payment_pay_item_payname_tv);
            ImageView payIcon = payView.findViewById(R.id.vip_payment_pay_item_icon_iv);

            // The tag is how onClick knows which payment the checked box stands for.
            checkBox.setTag(other);
            checkBox.setOnCheckedChangedListener(new IconCheckBox.CheckedChangedListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void checkedChanged(IconCheckBox checkbox, boolean isChecked) {
                    if (PatchProxy.proxy(new Object[]{checkbox, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 13403, new Class[]{IconCheckBox.class, Boolean.TYPE}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Checking one box unchecks all the others, so the boxes behave as a single
                    // choice; unchecking does nothing here, so every box may end up unchecked.
                    if (isChecked) {
                        for (int i = 0, size = mPaysCheckBoxes.size(); i < size; i++) {
                            if (mPaysCheckBoxes.get(i) != checkbox) {
                                mPaysCheckBoxes.get(i).setChecked(false);
                            }
                        }
                    }
                }
            });

            payView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 13404, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Tapping anywhere on the row toggles its box; unchecking the only checked row
                    // leaves no choice, which the confirm button reports with a toast.
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                    }
                }
            });
            payName.setText(other.payName);
            // The icon follows the type: "2" WeChat, "1" Alipay, "yipay" the YiPay icon; any other
            // type shows only its name.
            if ("2".equals(other.payType)) {
                payIcon.setImageResource(R.drawable.vip_payment_wechat);
            } else if ("1".equals(other.payType)) {
                payIcon.setImageResource(R.drawable.vip_payment_alipay);
            } else if ("yipay".equals(other.payType)) {
                payIcon.setImageResource(R.drawable.vip_payment_tianyi);
            }
            return payView;
        } else {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 13399, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            int id = v.getId();
            if (id == R.id.ll_buy_vip) {
                VipMainActivity.startVipActivity(this, null);
            } else if (id == R.id.vip_payment_ensure_pay_btn) {
                OtherPaysPay tempPay = null;
                // If more than one box is checked, the last one in list order is used.
                for (int i = 0, size = mPaysCheckBoxes.size(); i < size; i++) {
                    if (mPaysCheckBoxes.get(i).isChecked()) {
                        tempPay = (OtherPaysPay) mPaysCheckBoxes.get(i).getTag();
                    }
                }
                if (tempPay == null) {
                    AppUtils.showToast(getContext(), "请选择支付方式");
                } else if (!TextUtils.isEmpty(tempPay.payType)) {
                    UserInfo user = UserInfoManager.getInstance().getUserInfo();
                    // A missing user, a null account id or one of 0 or below counts as logged out:
                    // the login screen opens and no payment starts.
                    if (user == null || user.loginAccountId == null || user.loginAccountId <= 0) {
                        AppUtils.showToast(SongPaymentActivity.this, "您还未登录，请先登录");
                        startActivity(new Intent(SongPaymentActivity.this, LoginActivity.class));
                        return;
                    }

                    // The types must match those handled in getPayView; any other non-empty type
                    // is reported as a product information error.
                    if (tempPay.payType.equals("1")) {
                        new Alipay(this, resId, showType, null).pay();
                    } else if (tempPay.payType.equals("2")) {
                        // WeChat payment starts only when the com.tencent.mm package is installed.
                        boolean isInstalled = AppUtils.isPackageExists(this, "com.tencent.mm");//判断是否安装微信
                        if (!isInstalled) {
                            AppUtils.showToast(getContext(), "请先安装微信客户端");
                        } else {
                            new WXPay(this, resId, showType, null).pay();
                        }
                    } else if (tempPay.payType.equals("yipay")) {
                        // Kept so onActivityResult can report the outcome of this YiPay payment.
                        mYiPay = new YiPay(this, resId, showType, null);
                        mYiPay.pay();
                    } else {
                        AppUtils.showToast(getContext(), "获取产品信息出错");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set only when a YiPay payment starts; onActivityResult reports success only while it is set.
     */
    private YiPay mYiPay = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 13400, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        // Without result data nothing is shown, whatever the result code.
        if (data == null) {
            return;
        }
        String result = data.getExtras().getString("result");
        // RESULT_OK counts as a YiPay success only if a YiPay payment was started here: it shows
        // the returned text and calls paySuccess. RESULT_CANCELED only shows the text; other codes
        // do nothing.
        if (resultCode == RESULT_OK && mYiPay != null) {
            AppUtils.showToast(this, result);

            mYiPay.paySuccess("yipay", null);

        } else if (resultCode == RESULT_CANCELED) {
            AppUtils.showToast(this, result);
        }

    }
}
