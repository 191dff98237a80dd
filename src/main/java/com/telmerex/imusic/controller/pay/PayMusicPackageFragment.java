/*
 * Shows the user's paid music package on one screen. If the subscription query reports a
 * subscription, it shows the service details; otherwise it lists packages to buy and their payment
 * methods. onCreateView builds the views and starts requestSubscribeInfo, whose reply goes to
 * updateServiceInfo; that method either fills the details and title-bar menu or calls
 * loadOtherPays to fill productAdapter and payList. A buy button opens showPayDialog, which builds
 * one checkable row per payment method, and payProduct hands the chosen method to the hosting
 * PayChosiceAcitivty or to subscribeProduct's SMS-code dialog. After a successful subscribe or
 * unsubscribe the subscription query runs again, so the screen switches to its other state.
 */
package com.telmerex.imusic.controller.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.gwidget.IconCheckBox;
import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.dialog.BottomDialog;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.utils.ServiceManager;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.Ctrl_MyListView;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdCcgSubscribeSsoemp;
import com.telmerex.net.imusic.CmdGetOtherPays;
import com.telmerex.net.imusic.CmdGetSmsVerifycodeSsoemp;
import com.telmerex.net.imusic.CmdSubscribeMusicpackageInfo;
import com.telmerex.net.imusic.CmdUnsubscribeEmpProduct;
import com.telmerex.net.imusic.element.OtherPaysPay;
import com.telmerex.net.imusic.element.OtherPaysProduct;
import com.telmerex.net.imusic.element.Product;
import com.telmerex.net.imusic.element.UserInfo;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PayMusicPackageFragment extends BaseSkinFragment {
    /**
     * Used by the PatchProxy.isSupport and accessDispatch calls of this class's own methods. The
     * anonymous and inner classes each declare a static field of the same name, so their checks
     * look up their own field, not this one.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context = null;
    private View rootView = null;
    private LinearLayout serviceInfoLayout = null;
    private LinearLayout musicPackageLayout = null;
    private TextView phoneNumberText = null;
    private TextView serviceNameText = null;
    private TextView serviceStateText = null;
    private TextView startTimeText = null;

    private ListView productListView = null;
    private ProductAdapter productAdapter = null;
    /**
     * Payment methods from the last loadOtherPays reply, in server order. showPayDialog builds its
     * rows from this list, and the buy button will not open the dialog while it is empty.
     */
    private List<OtherPaysPay> payList = new ArrayList<OtherPaysPay>();
    /**
     * Checkboxes of the payment rows attached in the pay dialog, in row order. createPayItemView
     * appends to this list, and showPayDialog removes the entry again when it leaves a row out.
     * payProduct reads the chosen method from the tag of the first checked box.
     */
    private List<IconCheckBox> payCheckBoxes = new ArrayList<IconCheckBox>();
    /**
     * Created on first use in showPayDialog together with payDialogView and reused for later
     * purchases; its rows are rebuilt on each show.
     */
    private BottomDialog payDialog = null;
    private View payDialogView = null;

    /**
     * Id of the progress dialog opened by loadSubscribeMusicpackageInfoDelay. A non-null value
     * means a delayed refresh is pending, which blocks a second one; the subscription reply closes
     * the dialog and resets the id to null.
     */
    private String progressDialogId = null;
    /**
     * Mobile number for the SMS subscription flow, taken from the logged-in user. It keeps its
     * last value when the user info has no number, and only an 11-character value opens the code
     * dialog.
     */
    private String userMobile = "";
    private String feeId = "";
    /**
     * Id sent with an unsubscribe and with both SMS-code requests. updateServiceInfo sets it from
     * the subscription reply, and subscribeProduct overwrites it with the productId from the
     * ssoapi JSON.
     */
    private String productId = "";

    private String smsNumber = "";
    private String smsFormat = "";

    /**
     * Countdown on the get-code button. Only the newest timer is kept here, so the dialog's
     * dismiss listener and onDestroy can cancel it.
     */
    private MyCountTimer countTimer;
    private EditText smsCodeEdit;
    /**
     * Kept as a field so the code field's Enter handler can press it.
     */
    private Button okButton;

    private TextView hintText;

    /**
     * Inflates the layout, styles the music-package entry and the hint in the theme's primary
     * colour, wires the product list to a ProductAdapter and starts the subscription query. The
     * list stays empty until loadOtherPays fills it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When PatchProxy supports this call, accessDispatch runs in place of the body and its
        // result is returned. The same check opens most methods below.
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 11462, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 11462, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        // The hosting activity serves as the context for the inflates, toasts, dialogs and
        // requests in this fragment; updateTitleBarMenu and payProduct also test its type.
        context = getActivity();
        rootView = inflater.inflate(R.layout.pay_music_package_fragment, container, false);
        // 已开通服务信息
        serviceInfoLayout = (LinearLayout) rootView.findViewById(R.id.layout_service_info);
        phoneNumberText = (TextView) rootView.findViewById(R.id.tv_phone_number);
        serviceNameText = (TextView) rootView.findViewById(R.id.tv_service_name);
        serviceStateText = (TextView) rootView.findViewById(R.id.tv_service_state);
        startTimeText = (TextView) rootView.findViewById(R.id.tv_service_start_time);
        musicPackageLayout = (LinearLayout) rootView.findViewById(R.id.layout_music_package);
        // Outline for the music-package entry: a transparent fill, a 1-pixel stroke in the primary
        // colour and a 9-pixel corner radius.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0x00000000);
        drawable.setStroke(1, Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        drawable.setCornerRadius(9f);
        musicPackageLayout.setBackgroundDrawable(drawable);
        hintText = (TextView) rootView.findViewById(R.id.tv_hint);
        hintText.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        // Tapping the entry records an event and shows PayMusicPackageSongsFragment in a
        // FullActivity.
        musicPackageLayout.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (!PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 11477, new Class[]{View.class}, Void.TYPE)) {
                    EventHelper.isRubbish(context, "enter_music_package", 1000L);

                    FullActivity.startFullActivity(context, new PayMusicPackageSongsFragment(), true);
                } else {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 11477, new Class[]{View.class}, Void.TYPE);
                }
            }
        });

        // 音乐包列表
        productListView = (Ctrl_MyListView) rootView.findViewById(R.id.lv_product);
        // The adapter starts empty; loadOtherPays adds products to it only when the user has no
        // subscription.
        productAdapter = new ProductAdapter(context);
        productListView.setAdapter(productAdapter);
        // Runs on every view creation, so a recreated view queries the subscription again.
        loadSubscribeInfo();
        return rootView;
    }

    /**
     * Entry point used by onCreateView. It only forwards to requestSubscribeInfo, which is also
     * called directly after an unsubscribe and by the delayed refresh.
     */
    private void loadSubscribeInfo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11463, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11463, new Class[0], Void.TYPE);
        } else {
            requestSubscribeInfo();
        }
    }

    /*
     * 订购信息查询
     */
    private void requestSubscribeInfo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11464, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11464, new Class[0], Void.TYPE);
        } else {
            // Asks the server for the music-package subscription. The result goes to
            // updateServiceInfo, and both the success and the error callback close a progress
            // dialog left open by loadSubscribeMusicpackageInfoDelay.
            CmdSubscribeMusicpackageInfo cmd = new CmdSubscribeMusicpackageInfo();
            NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void networkEnd(Object resObject) {
                    if (!PatchProxy.isSupport(new Object[]{resObject}, this, changeQuickRedirect, false, 11480, new Class[]{Object.class}, Void.TYPE)) {
                        // A reply of another type is ignored, and any open progress dialog is left
                        // open.
                        if ((resObject instanceof CmdSubscribeMusicpackageInfo)) {
                            CmdSubscribeMusicpackageInfo cmdRet = (CmdSubscribeMusicpackageInfo) resObject;
                            // A null result makes updateServiceInfo return without touching the
                            // views.
                            updateServiceInfo(cmdRet.response.result);

                            // Resetting the id lets loadSubscribeMusicpackageInfoDelay schedule
                            // another refresh.
                            if (progressDialogId != null) {
                                DialogManager.closeDialog(progressDialogId);
                                progressDialogId = null;
                            }
                        }
                    } else {
                        PatchProxy.accessDispatch(new Object[]{resObject}, this, changeQuickRedirect, false, 11480, new Class[]{Object.class}, Void.TYPE);
                    }
                }

                @Override
                public void networkError(Object resObject, String resultCode, String resultInfo) {
                    if (!PatchProxy.isSupport(new Object[]{resObject, resultCode, resultInfo}, this, changeQuickRedirect, false, 11481, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                        // The base handler runs first; this fragment adds only the dialog cleanup
                        // and shows no message of its own.
                        super.networkError(resObject, resultCode, resultInfo);

                        if (progressDialogId != null) {
                            DialogManager.closeDialog(progressDialogId);
                            progressDialogId = null;
                        }
                    } else {
                        PatchProxy.accessDispatch(new Object[]{resObject, resultCode, resultInfo}, this, changeQuickRedirect, false, 11481, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                    }
                }

            });
        }
    }

    /*
     * 延迟时间后查询订购信息
     */
    public void loadSubscribeMusicpackageInfoDelay() {
        if (!PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11465, new Class[0], Void.TYPE)) {
            // Does nothing while a refresh is already pending (progressDialogId set) or the
            // fragment has no activity, so repeated calls schedule at most one query at a time.
            if (getActivity() != null && progressDialogId == null) {
                progressDialogId = DialogManager.showProgressDialog(getActivity(), "请稍候...", null);
                // 延迟两秒后查询
                Handler handler = new Handler();
                // The Handler created here posts to the looper of the calling thread, and the
                // query runs 2000 ms later. requestSubscribeInfo closes the progress dialog when
                // its reply arrives.
                handler.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (!PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11482, new Class[0], Void.TYPE)) {
                            requestSubscribeInfo();
                        } else {
                            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11482, new Class[0], Void.TYPE);
                        }
                    }
                }, 2000);
            }
        } else {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11465, new Class[0], Void.TYPE);
        }
    }

    /**
     * Switches the screen between its two states. With isSubscribe == 1 it shows the service
     * details and hides the product list; any other value hides the details and loads the purchase
     * options instead. A null product leaves everything unchanged.
     */
    private void updateServiceInfo(Product product) {
        if (PatchProxy.isSupport(new Object[]{product}, this, changeQuickRedirect, false, 11466, new Class[]{Product.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{product}, this, changeQuickRedirect, false, 11466, new Class[]{Product.class}, Void.TYPE);
            return;
        } else if (product == null) {
            return;
        }

        // Stored before the subscription check, because unsubscribeProduct sends this id.
        productId = product.id;
        if (product.isSubscribe == 1) {
            // 显示订购信息
            serviceInfoLayout.setVisibility(View.VISIBLE);
            productListView.setVisibility(View.GONE);

            // The UID line appears only when the "sid" config value is non-empty; otherwise the
            // line is hidden.
            String sid = NetConfig.getStringConfig("sid", "");
            if (!TextUtils.isEmpty(sid)) {
                phoneNumberText.setVisibility(View.VISIBLE);
                phoneNumberText.setText("UID：" + sid);
            } else {
                phoneNumberText.setVisibility(View.GONE);
            }

            // Price suffix for the service name. It is empty when price is 0 or less; otherwise it
            // is price divided by 100, followed by "元/月" for type 2 and "元" for other types. For
            // example, price 1500 with type 2 shows 15 before "元/月".
            String priceDesc = "";
            if (product.price > 0) {
                if (product.type == 2) {
                    priceDesc = "," + product.price / 100 + "元/月";
                } else {
                    priceDesc = "," + product.price / 100 + "元";
                }
            }
            serviceNameText.setText("当前服务：付费音乐包(" + product.name + priceDesc + ")");
            startTimeText.setText("开通时间：" + product.orderTime);

            // The state line depends on type. Type 4 is unsubscribed and type 3 is subscribed,
            // both showing the expiry date from info; type 2 is the monthly plan. Only type 2 gets
            // the unsubscribe menu, types 3 and 4 get a cleared title bar, and any other type
            // leaves the state text empty and the title bar untouched.
            if (product.type == 4) {
                // 已退订
                setHighlightText(serviceStateText, "服务状态：已退订（到期时间" + product.info + ")");
                updateTitleBarMenu(false);
            } else if (product.type == 3) {
                // 已开通（有到期时间）
                setHighlightText(serviceStateText, "服务状态：已开通（到期时间" + product.info + ")");
                updateTitleBarMenu(false);
            } else if (product.type == 2) {
                // 已开通（包月）
                setHighlightText(serviceStateText, "服务状态：已开通");
                updateTitleBarMenu(true);
            } else {
                serviceStateText.setText("");
            }
        } else {
            // 没有订购信息
            serviceInfoLayout.setVisibility(View.GONE);
            // The product list becomes visible only when the purchase-options reply arrives.
            loadOtherPays();
        }
    }

    /**
     * Colours the whole text in the skin's deep colour, then lays an orange span over everything
     * after the fifth character. With "服务状态：已开通", the five-character label keeps the deep colour
     * and "已开通" appears orange. A failure while building the spans falls back to plain text.
     */
    private void setHighlightText(TextView textView, String text) {
        if (PatchProxy.isSupport(new Object[]{textView, text}, this, changeQuickRedirect, false, 11467, new Class[]{TextView.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{textView, text}, this, changeQuickRedirect, false, 11467, new Class[]{TextView.class, String.class}, Void.TYPE);
            return;
        } else if (textView == null) {
            return;
        }

        try {
            SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
            spannableString.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.v6_deep_color)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            // A text of five characters or fewer gets only the first colour.
            if (text.length() > 5) {
                spannableString.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.vip_orange_color)), 5, text.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            textView.setText(spannableString);
        } catch (Exception e) {
            // A resource or skin lookup that throws ends up here, and the text is still shown
            // without colours.
            e.printStackTrace();
            textView.setText(text);
        }
    }

    /**
     * Rebuilds the title-bar menu of the host BaseActivity. The menu is cleared first; an
     * unsubscribe item is then added only when showUnsubMenu is true and the "musicPackagePid"
     * config value is non-empty. A host that is not a BaseActivity, or has no title bar, is left
     * alone.
     */
    private void updateTitleBarMenu(boolean showUnsubMenu) {
        if (PatchProxy.isSupport(new Object[]{new Byte(showUnsubMenu ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11468, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(showUnsubMenu ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11468, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        } else if (!(context instanceof BaseActivity)) {
            return;
        }

        TitleBar titleBar = ((BaseActivity) context).getTitleBar();
        if (null == titleBar) {
            return;
        }

        // 更新title menu
        titleBar.cleanTilteBar();
        if (showUnsubMenu) {
            if (!TextUtils.isEmpty(NetConfig.getStringConfig("musicPackagePid", ""))) {
                titleBar.addIcon("退订", new MenuItem.OnMenuItemClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onMenuItemClick(MenuItem item) {
                        if (!PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, 11483, new Class[]{MenuItem.class}, Void.TYPE)) {
                            EventHelper.isRubbish(context, "unsubscribe_music_package", 1000L);
                            // Tapping the item only asks for confirmation; the request is sent
                            // from the dialog's confirm button.
                            showUnsubscribeDialog();
                        } else {
                            PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, 11483, new Class[]{MenuItem.class}, Void.TYPE);
                        }
                    }
                });
            }
        }
        titleBar.getView();
    }

    /**
     * Confirmation dialog for unsubscribing. Confirming starts unsubscribeProduct; the cancel
     * button has no listener.
     */
    private void showUnsubscribeDialog() {
        if (!PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11469, new Class[0], Void.TYPE)) {
            DialogManager.showAlertDialog(context, "退订付费音乐包", "退订音乐包后，下月将不再享受付费音乐包服务，试听下载付费歌曲将收取正常费用。", true, "确定",
                                          new DialogManager.IClickListener() {
                                              public static ChangeQuickRedirect changeQuickRedirect;

                                              @Override
                                              public boolean click(Dialog dialog, View btnView) {
                                                  if (!PatchProxy.isSupport(new Object[]{dialog, btnView}, this, changeQuickRedirect, false, 11484, new Class[]{Dialog.class, View.class}, Boolean.TYPE)) {
                                                      unsubscribeProduct();
                                                      return true;
                                                  } else {
                                                      return ((Boolean) PatchProxy.accessDispatch(new Object[]{dialog, btnView}, this, changeQuickRedirect, false, 11484, new Class[]{Dialog.class, View.class}, Boolean.TYPE)).booleanValue();
                                                  }
                                              }
                                          }, "取消", null
            );
        } else {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11469, new Class[0], Void.TYPE);
        }
    }

    /**
     * Sends the unsubscribe request for productId. It stops with a retry toast when the
     * "musicPackagePid" config or productId is empty, for example before any subscription reply
     * has set productId.
     */
    private void unsubscribeProduct() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11470, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11470, new Class[0], Void.TYPE);
        } else if (TextUtils.isEmpty(NetConfig.getStringConfig("musicPackagePid", "")) || TextUtils.isEmpty(productId)) {
            AppUtils.showToast(context, "退订失败，请稍后重试");
        } else {
            CmdUnsubscribeEmpProduct cmd = new CmdUnsubscribeEmpProduct();
            cmd.request.productId = productId;
            NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void networkEnd(Object resObject) {
                    if (!PatchProxy.isSupport(new Object[]{resObject}, this, changeQuickRedirect, false, 11485, new Class[]{Object.class}, Void.TYPE)) {
                        if ((resObject instanceof CmdUnsubscribeEmpProduct)) {
                            CmdUnsubscribeEmpProduct cmdRet = (CmdUnsubscribeEmpProduct) resObject;
                            // Only a reply that carries a message is shown and followed by a new
                            // subscription query. With an empty resInfo the screen stays as it
                            // was.
                            if (!TextUtils.isEmpty(cmdRet.response.resInfo)) {
                                AppUtils.showToast(context, cmdRet.response.resInfo);
                                // 重新查询订购信息
                                requestSubscribeInfo();
                            }
                        }
                    } else {
                        PatchProxy.accessDispatch(new Object[]{resObject}, this, changeQuickRedirect, false, 11485, new Class[]{Object.class}, Void.TYPE);
                    }
                }

                @Override
                public void networkError(Object resObject, String resultCode, String resultInfo) {
                    if (!PatchProxy.isSupport(new Object[]{resObject, resultCode, resultInfo}, this, changeQuickRedirect, false, 11486, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                        // After the base handling, the server's resultInfo is shown as a toast.
                        super.networkError(resObject, resultCode, resultInfo);
                        AppUtils.showToast(context, resultInfo);
                    } else {
                        PatchProxy.accessDispatch(new Object[]{resObject, resultCode, resultInfo}, this, changeQuickRedirect, false, 11486, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                    }
                }
            });
        }
    }

    /**
     * Loads the products to buy and the payment methods for the unsubscribed state. Each reply
     * replaces the adapter contents and payList completely, so repeated calls do not duplicate
     * rows; a null result leaves both empty.
     */
    private void loadOtherPays() {
        if (!PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11471, new Class[0], Void.TYPE)) {
            CmdGetOtherPays cmd = new CmdGetOtherPays();
            cmd.request.productType = 1;
            NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void networkEnd(Object resObject) {
                    if (!PatchProxy.isSupport(new Object[]{resObject}, this, changeQuickRedirect, false, 11487, new Class[]{Object.class}, Void.TYPE)) {
                        if (!(resObject instanceof CmdGetOtherPays)) {
                            return;
                        }
                        CmdGetOtherPays cmdRet = (CmdGetOtherPays) resObject;
                        // Shows the list that the subscribed state hid, even when the reply holds
                        // no products.
                        if (productListView != null) {
                            productListView.setVisibility(View.VISIBLE);
                        }

                        // Both are emptied before filling, so the products shown and the methods
                        // used by showPayDialog come from the same reply.
                        if (productAdapter != null && payList != null) {
                            productAdapter.clear();
                            payList.clear();
                            if (cmdRet.response.result != null) {
                                if (cmdRet.response.result.products != null) {
                                    for (int i = 0, size = cmdRet.response.result.products.size(); i < size; i++) {
                                        productAdapter.add(cmdRet.response.result.products.get(i));
                                    }
                                }

                                if (cmdRet.response.result.pays != null) {
                                    payList.addAll(cmdRet.response.result.pays);
                                }
                            }

                            productAdapter.notifyDataSetChanged();
                        }
                    } else {
                        PatchProxy.accessDispatch(new Object[]{resObject}, this, changeQuickRedirect, false, 11487, new Class[]{Object.class}, Void.TYPE);
                    }
                }
            });
        } else {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11471, new Class[0], Void.TYPE);
        }
    }

    /**
     * Shows the bottom pay dialog for one product. It fills the order line and price, rebuilds one
     * row per usable payment method from payList, picks a default method and binds the pay button
     * to this product. A call while the dialog is showing or the activity is finishing does
     * nothing; an exception is printed and the dialog is not shown.
     */
    private void showPayDialog(final OtherPaysProduct product) {
        if (PatchProxy.isSupport(new Object[]{product}, this, changeQuickRedirect, false, 11472, new Class[]{OtherPaysProduct.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{product}, this, changeQuickRedirect, false, 11472, new Class[]{OtherPaysProduct.class}, Void.TYPE);
            return;
        }
        try {
            // Inflated and created once; later calls reuse the same view, so each call resets
            // every part it changes.
            if (payDialog == null || payDialogView == null) {
                payDialogView = LayoutInflater.from(context).inflate(R.layout.payments_popup, null);
                payDialog = new BottomDialog(context);
                payDialog.setContentView(payDialogView);
            }

            if (getActivity().isFinishing() || payDialog.isShowing()) {
                return;
            }

            TextView nameText = (TextView) payDialogView.findViewById(R.id.tv_order_info);
            nameText.setText("付费音乐包 x " + product.productName);

            TextView moneyText = (TextView) payDialogView.findViewById(R.id.tv_order_money);
            moneyText.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            // The configured monthly product gets a "/月" suffix. The amount is price divided by
            // 100, so a price of 1500 shows an amount of 15.
            if (NetConfig.getStringConfig("musicPackagePid", "").equals(product.productId)) {
                moneyText.setText("￥" + product.price / 100 + "/月");
            } else {
                moneyText.setText("￥" + product.price / 100);
            }

            LinearLayout parentContainer = (LinearLayout) payDialogView.findViewById(R.id.layout_pays_container);
            // Old rows and their checkboxes are dropped, so payCheckBoxes holds only the rows
            // added in this pass.
            parentContainer.removeAllViews();
            payCheckBoxes.clear();
            // Stays true unless a type-"3" row is added; only then is the default selection
            // skipped.
            boolean isDefault = true;
            for (int i = 0, size = payList.size(); i < size; i++) {
                View view = createPayItemView(payList.get(i));
                if (view != null) {
                    // createPayItemView returns null for an empty payType, so payType is set here.
                    // A type-"3" row is added only for the product "payment_musicpackage" with
                    // remark "1", and adding it turns off the default selection.
                    if (payList.get(i).payType.equals("3")) {
                        try {
                            // A null productId throws here; the exception is caught below and the
                            // row is left out.
                            if (product.productId.equals("payment_musicpackage") && !TextUtils.isEmpty(product.remark) && product.remark.equals("1")) {
                                parentContainer.addView(view);
                                isDefault = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (payList.get(i).payType.equals("yipay") && product.productId.equals("payment_musicpackage")) {
                        // 该产品不显示 yipay
                    } else {
                        parentContainer.addView(view);
                    }
                    // createPayItemView appended this row's checkbox before the filters ran.
                    // Removing the last entry when the row was not attached keeps payCheckBoxes in
                    // step with the attached rows. Example: alipay, "3" and yipay for
                    // "payment_musicpackage" with remark "1" attach the first two rows and leave
                    // two checkboxes.
                    if (view.getParent() == null) {
                        payCheckBoxes.remove(payCheckBoxes.size() - 1);
                    }
                }
                // When there is no type-"3" row, a yipay method checks the checkbox at the same
                // index i, but only if the list already holds more than i boxes.
                if (isDefault && "yipay".equals(payList.get(i).payType) && payCheckBoxes.size() > i) {
                    payCheckBoxes.get(i).setChecked(true);
                }
            }

            // The first attached row is then checked as well. With no rows, nothing is selected
            // and payProduct asks the user to choose a method.
            if (isDefault && payCheckBoxes.size() > 0) {
                payCheckBoxes.get(0).setChecked(true);
            }

            Button payButton = (Button) payDialogView.findViewById(R.id.btn_ensure_pay);
            payButton.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            // The listener is replaced on each call, so the pay button acts on the product of the
            // latest call. An exception from payProduct is printed and skips the dismiss at its
            // end.
            payButton.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (!PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 11488, new Class[]{View.class}, Void.TYPE)) {
                        try {
                            EventHelper.isRubbish(context, "music_package_ensure_pay", 1000L);
                            payProduct(product);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 11488, new Class[]{View.class}, Void.TYPE);
                    }
                }
            });

            payDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts payment with the method of the first checked box. Alipay, WeChat and yipay go to the
     * host PayChosiceAcitivty as pay(1), pay(2) and pay(3) with the product id, type "3" goes
     * through subscribeProduct, and an unknown type shows an error. The dialog then closes, except
     * on the early returns for no selection or a missing app.
     */
    private void payProduct(OtherPaysProduct product) {
        if (!PatchProxy.isSupport(new Object[]{product}, this, changeQuickRedirect, false, 11473, new Class[]{OtherPaysProduct.class}, Void.TYPE)) {
            OtherPaysPay pay = null;
            for (int i = 0, size = payCheckBoxes.size(); i < size; i++) {
                if (payCheckBoxes.get(i).isChecked()) {
                    pay = (OtherPaysPay) payCheckBoxes.get(i).getTag();
                    break;
                }
            }
            // Reached when every row is unchecked, which a second tap on a checked row allows, or
            // when the dialog had no rows.
            if (pay == null) {
                AppUtils.showToast(getContext(), "请选择支付方式");
                return;
            }

            if (pay.payType.equals("alipay")) {
                if (TextUtils.equals(product.productId, NetConfig.getStringConfig("musicPackagePid", ""))) {
                    // The app check applies only to the configured monthly product; other Alipay
                    // purchases go straight to the host.
                    if (!AppUtils.isPackageExists(context, "com.eg.android.AlipayGphone")) {
                        AppUtils.showToast(getContext(), "请安装支付宝");
                        return;
                    }
                }
                // A host that is not a PayChosiceAcitivty skips the payment, but the dialog still
                // closes below.
                if (context instanceof PayChosiceAcitivty) {
                    ((PayChosiceAcitivty) context).pay(1, product.productId);
                }

            } else if (pay.isWechat()) {
                // WeChat payments require the app for every product.
                if (!AppUtils.isPackageExists(context, "com.tencent.mm")) {
                    AppUtils.showToast(getContext(), "请先安装微信客户端");
                    return;
                }

                if (context instanceof PayChosiceAcitivty) {
                    ((PayChosiceAcitivty) context).pay(2, product.productId);
                }
            } else if (pay.payType.equals("3")) {
                // Type "3" starts the SMS-code subscription instead of a host payment.
                subscribeProduct(product.productId);
            } else if (pay.payType.equals("yipay")) {
                if (context instanceof PayChosiceAcitivty) {
                    ((PayChosiceAcitivty) context).pay(3, product.productId);
                }
            } else {
                AppUtils.showToast(getContext(), "获取产品信息出错");
            }

            // Also runs after the error toast for an unknown type, so that case closes the dialog
            // too.
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        } else {
            PatchProxy.accessDispatch(new Object[]{product}, this, changeQuickRedirect, false, 11473, new Class[]{OtherPaysProduct.class}, Void.TYPE);
        }
    }

    /**
     * 订购付费音乐包
     */
    private void subscribeProduct(String productCode) {
        // Subscribes through ServiceManager.musicpackageSubscribe and acts on the string it
        // reports. A result starting with "ssoapi" carries JSON for an SMS-code order and opens a
        // code dialog; a result starting with "msg:" triggers a delayed refresh; any other result
        // is ignored. A null productCode stops with a toast, and onFailed shows "开通失败".
        if (PatchProxy.isSupport(new Object[]{productCode}, this, changeQuickRedirect, false, 11474, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{productCode}, this, changeQuickRedirect, false, 11474, new Class[]{String.class}, Void.TYPE);
            return;
        } else if (productCode == null) {
            AppUtils.showToast(context, "未获取到产品信息, 无法开通！");
            return;
        }

        ServiceManager.musicpackageSubscribe(context, productCode, true, new DialogManager.LocalCallInterface() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onFinished(String result) {
                if (!PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 11489, new Class[]{String.class}, Void.TYPE)) {
                    try {
                        // This branch runs inside the outer try, so a missing JSON key or a failed
                        // view lookup skips the dialog and only prints the exception.
                        if (result.startsWith("ssoapi")) {
                            // 显示验证码弹出框
                            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                            // userMobile keeps its previous value when the user info or its mobile
                            // is null.
                            if (userInfo != null && userInfo.mobile != null) {
                                userMobile = userInfo.mobile;
                            }

                            // Only an 11-character number opens the dialog; otherwise the user is
                            // asked to log in with this phone's own number.
                            if (!TextUtils.isEmpty(userMobile) && userMobile.length() == 11) {
                                result = result.replace("ssoapi://", "").replace("ssoapi:", "");
                                JSONObject ssoapi = new JSONObject(result);
                                // getString throws when a key is missing, which stops before the
                                // dialog is built. order_type is read only by the code request
                                // below.
                                String order_type = ssoapi.getString("order_type");
                                feeId = ssoapi.getString("feeId");
                                // This overwrites the productId set by updateServiceInfo; both
                                // code requests send the new value.
                                productId = ssoapi.getString("productId");
                                smsNumber = ssoapi.getString("smsNumber");
                                smsFormat = ssoapi.getString("smsFormat");

                                // A new code dialog is created for each "ssoapi" result. Its views
                                // are looked up here and captured by the listeners below.
                                final Dialog dialog = DialogManager.createCustomDialog(context, R.layout.ssoapi_dialog);
                                smsCodeEdit = (EditText) dialog.findViewById(R.id.editSmsCode);
                                final TextView btn = (TextView) dialog.findViewById(R.id.smsCodeCountTime);
                                try {
                                    // Text colour by state: white while pressed or focused, the
                                    // primary colour otherwise. A failure in this styling leaves
                                    // the default look and the dialog still opens.
                                    int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_focused}, new int[]{}};
                                    int[] color = new int[]{
                                            getResources().getColor(R.color.white), getResources().getColor(R.color.white),
                                            Colorful.getThemeDelegate().getPrimaryColor().getColorRes()
                                    };
                                    ColorStateList csl = new ColorStateList(states, color);
                                    btn.setFocusable(true);
                                    btn.setClickable(true);
                                    btn.setTextColor(csl);
                                    GradientDrawable unableGradientDrawable = SkinManager.getInstance().getDrawable(1, Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), getResources().getColor(R.color.transparent), 5f);
                                    GradientDrawable ableGradientDrawable = SkinManager.getInstance().getDrawable(GradientDrawable.RECTANGLE, Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5f);
                                    StateListDrawable stateListDrawable = SkinManager.getInstance().getSelector(unableGradientDrawable, ableGradientDrawable);
                                    btn.setBackgroundDrawable(stateListDrawable);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                okButton = (Button) dialog.findViewById(R.id.dialog_single_btnOk);

                                GradientDrawable unableGradientDrawable = SkinManager.getInstance().getDrawable(GradientDrawable.RECTANGLE, Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), 5f);
                                GradientDrawable ableGradientDrawable = SkinManager.getInstance().getDrawable(GradientDrawable.RECTANGLE, Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5f);
                                StateListDrawable stateListDrawable = SkinManager.getInstance().getSelector(unableGradientDrawable, ableGradientDrawable);
                                okButton.setBackgroundDrawable(stateListDrawable);

                                final ImageView imgCancel = (ImageView) dialog.findViewById(R.id.dialog_imgCancel);
                                imgCancel.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());

                                // 手机号
                                TextView phoneText = (TextView) dialog.findViewById(R.id.priceText);
                                // The number goes through AppUtils.getFormatPhone before display.
                                phoneText.setText("手机号: " + AppUtils.getFormatPhone(userMobile));

                                // 标题
                                TextView titleText = (TextView) dialog.findViewById(R.id.dialog_titleText);
                                titleText.setText("开通付费音乐包");

                                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        if (!PatchProxy.isSupport(new Object[]{dialog, new Integer(keyCode), event}, this, changeQuickRedirect, false, 11491, new Class[]{DialogInterface.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE)) {
                                            // Key code 4 is KEYCODE_BACK. Consuming its down event
                                            // means the back key cannot close the dialog.
                                            if (4 == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
                                                // 点击了back键
                                                return true;
                                            }
                                            return false;
                                        } else {
                                            return ((Boolean) PatchProxy.accessDispatch(new Object[]{dialog, new Integer(keyCode), event}, this, changeQuickRedirect, false, 11491, new Class[]{DialogInterface.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE)).booleanValue();
                                        }
                                    }
                                });
                                // 获取验证码
                                btn.setOnClickListener(new View.OnClickListener() {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    @Override
                                    public void onClick(View v) {
                                        if (!PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 11492, new Class[]{View.class}, Void.TYPE)) {
                                            MobclickAgent.onEvent(context, "activity_musicpackage_open", "");
                                            CountlyAgent.onEvent(context, "activity_musicpackage_open_define");

                                            // The usage events are sent before the network check,
                                            // so taps made offline are also counted.
                                            if (!NetworkUtil.isNetworkConnectivity(context)) {
                                                AppUtils.showToast(context, "请检查网络连接");
                                                return;
                                            }
                                            // The 80-second countdown starts before the request is
                                            // sent, so the button stays locked even if the request
                                            // fails. Each tap creates a new timer, and the field
                                            // keeps only the newest.
                                            countTimer = new MyCountTimer(80000, 1000, btn);
                                            countTimer.start();

                                            // 发送请求到服务器，获取验证码
                                            CmdGetSmsVerifycodeSsoemp cmd = new CmdGetSmsVerifycodeSsoemp();
                                            cmd.request.mobile = userMobile;
                                            cmd.request.product_id = productId;
                                            try {
                                                // A non-numeric order_type is printed, and the
                                                // request keeps its default order_type.
                                                cmd.request.order_type = Integer.parseInt(order_type);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                                                public static ChangeQuickRedirect changeQuickRedirect;

                                                @Override
                                                public void networkEnd(Object resObject) {
                                                    if (!PatchProxy.isSupport(new Object[]{resObject}, this, changeQuickRedirect, false, 11493, new Class[]{Object.class}, Void.TYPE)) {
                                                        if (resObject == null || !(resObject instanceof CmdGetSmsVerifycodeSsoemp)) {
                                                            return;
                                                        }

                                                        CmdGetSmsVerifycodeSsoemp cmdRet = (CmdGetSmsVerifycodeSsoemp) resObject;
                                                        // resCode "0" means the code was sent. Any other
                                                        // code shows the server's resInfo, or "获取验证码失败"
                                                        // when resInfo is null.
                                                        if (cmdRet.response.resCode.equals("0")) {
                                                            AppUtils.showToast(context, "短信验证码已发送, 请查收");
                                                            CountlyAgent.onEvent(context, "activity_musicpackage_open_ok");
                                                        } else {
                                                            String text = "获取验证码失败";
                                                            if (cmdRet.response.resInfo != null) {
                                                                text = cmdRet.response.resInfo;
                                                            }
                                                            AppUtils.showToast(context, text);
                                                            CountlyAgent.onEvent(context, "activity_musicpackage_open_ok", "" + cmdRet.response.resInfo);
                                                        }
                                                    } else {
                                                        PatchProxy.accessDispatch(new Object[]{resObject}, this, changeQuickRedirect, false, 11493, new Class[]{Object.class}, Void.TYPE);
                                                    }
                                                }

                                                @Override
                                                public void networkError(Object resObject, String resultCode, String resultInfo) {
                                                    if (!PatchProxy.isSupport(new Object[]{resObject, resultCode, resultInfo}, this, changeQuickRedirect, false, 11494, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                                                        // Only errors of this request's own type are shown:
                                                        // the server's resultInfo, or "获取验证码失败" when it is
                                                        // empty.
                                                        if ((resObject != null) && (resObject instanceof CmdGetSmsVerifycodeSsoemp)) {
                                                            String text = resultInfo;
                                                            if (TextUtils.isEmpty(text)) {
                                                                text = "获取验证码失败";
                                                            }
                                                            AppUtils.showToast(context, text);
                                                        }
                                                    } else {
                                                        PatchProxy.accessDispatch(new Object[]{resObject, resultCode, resultInfo}, this, changeQuickRedirect, false, 11494, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                                                    }
                                                }
                                            });
                                        } else {
                                            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 11492, new Class[]{View.class}, Void.TYPE);
                                        }
                                    }
                                });

                                smsCodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    @Override
                                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                        if (!PatchProxy.isSupport(new Object[]{v, new Integer(actionId), event}, this, changeQuickRedirect, false, 11495, new Class[]{TextView.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE)) {
                                            try {
                                                // Only a key event carrying KEYCODE_ENTER presses
                                                // the OK button. An editor action sent without a
                                                // KeyEvent falls through and returns false.
                                                if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && okButton != null) {
                                                    okButton.performClick();
                                                    return true;
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            return false;
                                        } else {
                                            return ((Boolean) PatchProxy.accessDispatch(new Object[]{v, new Integer(actionId), event}, this, changeQuickRedirect, false, 11495, new Class[]{TextView.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE)).booleanValue();
                                        }
                                    }
                                });
                                okButton.setOnClickListener(new View.OnClickListener() {

                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    @Override
                                    public void onClick(View v) {
                                        if (!PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 11496, new Class[]{View.class}, Void.TYPE)) {
                                            MobclickAgent.onEvent(context, "activity_musicpackage_ok_api", "");
                                            String vcode = smsCodeEdit.getText().toString();
                                            if (TextUtils.isEmpty(vcode)) {
                                                AppUtils.showToast(context, "请输入验证码");
                                                return;
                                            } else if (vcode.length() < 3 || vcode.length() > 6) {
                                                AppUtils.showToast(context, "验证码输入有误!");
                                                return;
                                            } else if (!NetworkUtil.isNetworkConnectivity(context)) {
                                                AppUtils.showToast(context, "请检查网络连接");
                                                return;
                                            }

                                            // 隐藏输入法
                                            AppUtils.hideInputKeyboard(context, smsCodeEdit);

                                            // 提交确认到服务器
                                            final String progressId = DialogManager.showProgressDialog(context, "请稍候, 处理中...", null);
                                            // Sends the same mobile and productId as the code
                                            // request, with the code read again from the field.
                                            CmdCcgSubscribeSsoemp cmd = new CmdCcgSubscribeSsoemp();
                                            cmd.request.mobile = userMobile;
                                            cmd.request.product_id = productId;
                                            cmd.request.verify_code = smsCodeEdit.getText().toString();
                                            NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                                                public static ChangeQuickRedirect changeQuickRedirect;

                                                @Override
                                                public void networkEnd(Object resObject) {
                                                    if (!PatchProxy.isSupport(new Object[]{resObject}, this, changeQuickRedirect, false, 11497, new Class[]{Object.class}, Void.TYPE)) {
                                                        // The progress dialog closes on every reply, before
                                                        // the type check.
                                                        if (progressId != null) {
                                                            DialogManager.closeDialog(progressId);
                                                        }

                                                        if ((resObject == null) || (!(resObject instanceof CmdCcgSubscribeSsoemp))) {
                                                            return;
                                                        }

                                                        CmdCcgSubscribeSsoemp cmdRet = (CmdCcgSubscribeSsoemp) resObject;
                                                        // On success, the delayed subscription query is
                                                        // scheduled with its own progress dialog, and the
                                                        // code dialog closes; its dismiss listener then
                                                        // cancels the countdown.
                                                        if ((cmdRet.response.resCode != null) && (cmdRet.response.resCode.equals("0"))) {
                                                            // 刷新
                                                            loadSubscribeMusicpackageInfoDelay();
                                                            if (dialog != null) {
                                                                dialog.dismiss();
                                                            }
                                                        }

                                                        // The toast is shown for every reply of this type.
                                                        // It falls back to "订购成功!" or "订购失败!" by code
                                                        // when resInfo is null.
                                                        boolean ok = (cmdRet.response.resCode != null) && (cmdRet.response.resCode.equals("0"));
                                                        AppUtils.showToast(context, cmdRet.response.resInfo != null ? cmdRet.response.resInfo : (ok ? "订购成功!" : "订购失败!"));
                                                    } else {
                                                        PatchProxy.accessDispatch(new Object[]{resObject}, this, changeQuickRedirect, false, 11497, new Class[]{Object.class}, Void.TYPE);
                                                    }
                                                }

                                                @Override
                                                public void networkError(Object resObject, String resultCode, String resultInfo) {
                                                    if (!PatchProxy.isSupport(new Object[]{resObject, resultCode, resultInfo}, this, changeQuickRedirect, false, 11498, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                                                        if (progressId != null) {
                                                            DialogManager.closeDialog(progressId);
                                                        }
                                                        // Only this request's own errors are shown. The
                                                        // entered code is cleared, so the user must type a
                                                        // new one.
                                                        if ((resObject != null) && (resObject instanceof CmdCcgSubscribeSsoemp)) {
                                                            resultInfo = resultInfo == null ? "网络连接错误, 订购失败!" : resultInfo;
                                                            AppUtils.showToast(context, resultInfo);

                                                            if (smsCodeEdit != null) {
                                                                if (smsCodeEdit.getText() != null && smsCodeEdit.getText().toString() != null && smsCodeEdit.getText()
                                                                        .toString().length() > 0) {
                                                                    smsCodeEdit.setText("");
                                                                }
                                                                smsCodeEdit.setHint("验证码");
                                                            }
                                                        }
                                                    } else {
                                                        PatchProxy.accessDispatch(new Object[]{resObject, resultCode, resultInfo}, this, changeQuickRedirect, false, 11498, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                                                    }
                                                }
                                            });
                                        } else {
                                            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 11496, new Class[]{View.class}, Void.TYPE);
                                        }
                                    }
                                });
                                imgCancel.setOnClickListener(new View.OnClickListener() {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    @Override
                                    public void onClick(View v) {
                                        if (!PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 11499, new Class[]{View.class}, Void.TYPE)) {
                                            MobclickAgent.onEvent(context, "activity_musicpackage_cancel_api", "");
                                            // Closes the dialog without any request; the dismiss
                                            // listener stops the countdown.
                                            dialog.dismiss();
                                        } else {
                                            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 11499, new Class[]{View.class}, Void.TYPE);
                                        }
                                    }
                                });

                                // Runs on each close of the dialog, so a running countdown stops
                                // updating the button afterwards.
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface d) {
                                        if (countTimer != null) {
                                            countTimer.cancel();
                                        }
                                    }
                                });

                                dialog.show();
                            } else {
                                AppUtils.showToast(context, "请用本机手机号登录");
                            }
                        } else if (result.startsWith("msg:")) {
                            // A "msg:" result needs no code entry, so the subscription is queried
                            // again after the 2-second delay.
                            loadSubscribeMusicpackageInfoDelay();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 11489, new Class[]{String.class}, Void.TYPE);
                }
            }

            @Override
            public void onFailed() {
                if (!PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11490, new Class[0], Void.TYPE)) {
                    // Reached when musicpackageSubscribe reports failure; no dialog is opened and
                    // no state changes.
                    AppUtils.showToast(context, "开通失败");
                } else {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11490, new Class[0], Void.TYPE);
                }
            }
        });
    }

    /**
     * Builds one payment row and, as a side effect, appends its checkbox to payCheckBoxes;
     * showPayDialog removes that entry again if it does not attach the row. Returns null, adding
     * nothing, when pay is null or its name or type is empty.
     */
    private View createPayItemView(final OtherPaysPay pay) {
        if (PatchProxy.isSupport(new Object[]{pay}, this, changeQuickRedirect, false, 11475, new Class[]{OtherPaysPay.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{pay}, this, changeQuickRedirect, false, 11475, new Class[]{OtherPaysPay.class}, View.class);
        }
        if (pay == null || TextUtils.isEmpty(pay.payName) || TextUtils.isEmpty(pay.payType)) {
            return null;
        }
        View payItem = LayoutInflater.from(context).inflate(R.layout.vip_payment_pay_item, null);
        final IconCheckBox checkBox = (IconCheckBox) payItem.findViewById(R.id.vip_payment_pay_item_checkbox);
        payCheckBoxes.add(checkBox);

        TextView payNameTV = (TextView) payItem.findViewById(R.id.vip_payment_pay_item_payname_tv);
        ImageView payIconIV = (ImageView) payItem.findViewById(R.id.vip_payment_pay_item_icon_iv);
        // payProduct uses this tag to map the checked box back to its payment method.
        checkBox.setTag(pay);
        checkBox.setOnCheckedChangedListener(new IconCheckBox.CheckedChangedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void checkedChanged(IconCheckBox cb, boolean isChecked) {
                if (!PatchProxy.isSupport(new Object[]{cb, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11478, new Class[]{IconCheckBox.class, Boolean.TYPE}, Void.TYPE)) {
                    // Checking a box unchecks all the others, so at most one method stays
                    // selected. Unchecking changes nothing else, so every box can end up
                    // unchecked.
                    if (!isChecked) {
                        return;
                    }

                    // 单选：取消其他选项的选中状态
                    for (int i = 0, size = payCheckBoxes.size(); i < size; i++) {
                        if (payCheckBoxes.get(i) == cb) {
                            continue;
                        }
                        payCheckBoxes.get(i).setChecked(false);
                    }
                } else {
                    PatchProxy.accessDispatch(new Object[]{cb, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11478, new Class[]{IconCheckBox.class, Boolean.TYPE}, Void.TYPE);
                }
            }
        });

        payItem.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (!PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 11479, new Class[]{View.class}, Void.TYPE)) {
                    // A tap anywhere on the row toggles its box, which then applies the
                    // single-choice rule above.
                    IconCheckBox cb = (IconCheckBox) v.findViewById(R.id.vip_payment_pay_item_checkbox);
                    if (cb != null) {
                        if (cb.isChecked()) {
                            cb.setChecked(false);
                        } else {
                            cb.setChecked(true);
                        }
                    }
                } else {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 11479, new Class[]{View.class}, Void.TYPE);
                }
            }
        });

        payNameTV.setText(pay.payName);
        // The icon is matched on "weixinpay" or "wxpay", as payProduct handles both. A type with no
        // match keeps the icon from the layout.
        if (pay.isWechat()) {
            payIconIV.setImageResource(R.drawable.vip_payment_wechat);
        } else if ("alipay".equals(pay.payType)) {
            payIconIV.setImageResource(R.drawable.vip_payment_alipay);
        } else if ("3".equals(pay.payType)) {
            payIconIV.setImageResource(R.drawable.vip_payment_ct);
        } else if ("yipay".equals(pay.payType)) {
            payIconIV.setImageResource(R.drawable.vip_payment_tianyi);
        }
        return payItem;
    }

    // ======================================================================

    class ProductAdapter extends ArrayAdapter<OtherPaysProduct> {
        public static ChangeQuickRedirect changeQuickRedirect;
        private Context context;
        private LayoutInflater inflater;

        public ProductAdapter(Context context) {
            // Resource id 0 is passed because getView inflates musicpackage_pay_item itself.
            super(context, 0);
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the holder stored in a recycled row's tag, or inflates a new row and styles
            // its buy button, then fills name, price and background for the product. The
            // configured monthly product is shown with "/月", the recommended icon and the
            // description; other products hide both. An exception is printed and the row is
            // returned as it stands.
            if (!PatchProxy.isSupport(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 11502, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class)) {
                try {
                    ProductViewHolder holder;
                    if (convertView != null) {
                        holder = (ProductViewHolder) convertView.getTag();
                    } else {
                        convertView = inflater.inflate(R.layout.musicpackage_pay_item, parent, false);

                        holder = new ProductViewHolder();
                        holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rel_item_view);
                        holder.iconView = (ImageView) convertView.findViewById(R.id.iv_recommended_icon);
                        holder.nameText = (TextView) convertView.findViewById(R.id.tv_product_name);
                        holder.priceText = (TextView) convertView.findViewById(R.id.tv_product_price);
                        holder.descText = (TextView) convertView.findViewById(R.id.tv_product_desc);
                        holder.buyButton = (Button) convertView.findViewById(R.id.btn_open);

                        GradientDrawable ableGradientDrawable = SkinManager.getInstance().getDrawable(GradientDrawable.RECTANGLE, Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), 5f);
                        GradientDrawable unableGradientDrawable = SkinManager.getInstance().getDrawable(GradientDrawable.RECTANGLE, Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5f);
                        StateListDrawable stateListDrawable = SkinManager.getInstance().getSelector(ableGradientDrawable, unableGradientDrawable);
                        holder.buyButton.setBackgroundDrawable(stateListDrawable);

                        // Storing the holder in the tag lets the recycled branch above read it
                        // back.
                        convertView.setTag(holder);
                    }

                    if (position >= 0 && position < getCount()) {
                        OtherPaysProduct product = getItem(position);
                        if (!TextUtils.isEmpty(product.productName)) {
                            holder.nameText.setText(product.productName);
                        } else {
                            holder.nameText.setText("");
                        }


                        // Example: when "musicPackagePid" equals this productId and price is 1000,
                        // the price line shows an amount of 10 followed by "/月".
                        if (NetConfig.getStringConfig("musicPackagePid", "").equals(product.productId)) {
                            holder.priceText.setText("￥" + product.price / 100 + "/月");
                            holder.iconView.setVisibility(View.VISIBLE);
                            if (AppUtil.isITingApp(context))
                                holder.rootLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.recommended_product_item_bg));
                            holder.descText.setVisibility(View.VISIBLE);
                        } else {
                            holder.priceText.setText("￥" + product.price / 100);
                            holder.iconView.setVisibility(View.GONE);
                            // Other rows choose a background by app and skin: one drawable for
                            // iMusic with the night skin, a gray-bordered one otherwise.
                            if (AppUtil.isIMusicApp(context) && SkinManager.getInstance().isNightNodeSkin()) {
                                holder.rootLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.cr_index_function_selector));

                            } else {
                                holder.rootLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.border_gray_solid_white_bg));
                            }
                            holder.descText.setVisibility(View.GONE);
                        }

                        // The product travels in the button's tag, so the listener, replaced on
                        // each bind, acts on the product at the current position.
                        holder.buyButton.setTag(product);
                        holder.buyButton.setOnClickListener(new View.OnClickListener() {

                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onClick(View v) {
                                if (!PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 11503, new Class[]{View.class}, Void.TYPE)) {
                                    if (!(v.getTag() instanceof OtherPaysProduct)) {
                                        return;
                                    } else if (payList.size() == 0) {
                                        AppUtils.showToast(context, "获取产品信息出错，请稍后重试");
                                    } else {
                                        showPayDialog((OtherPaysProduct) v.getTag());
                                    }
                                } else {
                                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 11503, new Class[]{View.class}, Void.TYPE);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return convertView;
            } else {
                return (View) PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 11502, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            }
        }
    }

    /**
     * Row views cached in each row's tag by ProductAdapter.getView, so recycled rows skip the
     * findViewById calls.
     */
    class ProductViewHolder {
        RelativeLayout rootLayout;
        ImageView iconView;
        TextView nameText;
        TextView priceText;
        TextView descText;
        Button buyButton;
    }

    /**
     * Drives the get-code button. Each tick, at the interval passed to the constructor, shows the
     * whole seconds left and keeps the button unclickable. At the end the button reads "重新获取", any
     * typed code is cleared and the button is clickable again. With 80000 ms the text counts down
     * from about 80秒.
     */
    private class MyCountTimer extends CountDownTimer {
        public static ChangeQuickRedirect changeQuickRedirect;
        private TextView countButton;

        public MyCountTimer(long millisInFuture, long countDownInterval, TextView countButton) {
            super(millisInFuture, countDownInterval);
            this.countButton = countButton;
        }

        @Override
        public void onFinish() {
            if (!PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11500, new Class[0], Void.TYPE)) {
                countButton.setText("重新获取");

                if (smsCodeEdit != null) {
                    if (smsCodeEdit.getText() != null
                            && (smsCodeEdit.getText().toString() != null && smsCodeEdit.getText().toString().length() > 0)) {
                        smsCodeEdit.setText("");
                    }
                    smsCodeEdit.setHint("验证码");
                }
                // Clickability is turned back on only here; onTick switches it off again on every
                // tick.
                countButton.setClickable(true);
            } else {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11500, new Class[0], Void.TYPE);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (!PatchProxy.isSupport(new Object[]{new Long(millisUntilFinished)}, this, changeQuickRedirect, false, 11501, new Class[]{Long.TYPE}, Void.TYPE)) {
                countButton.setClickable(false);
                // Seconds are truncated, so 79500 ms left shows 79秒.
                countButton.setText(millisUntilFinished / 1000 + "秒");
            } else {
                PatchProxy.accessDispatch(new Object[]{new Long(millisUntilFinished)}, this, changeQuickRedirect, false, 11501, new Class[]{Long.TYPE}, Void.TYPE);
            }
        }
    }

    /**
     * Cancels the countdown before the base teardown, so its callbacks stop updating the dialog's
     * views once the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (!PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11476, new Class[0], Void.TYPE)) {
            if (countTimer != null) {
                countTimer.cancel();
            }
            super.onDestroy();
        } else {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11476, new Class[0], Void.TYPE);
        }
    }
}
