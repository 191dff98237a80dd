/*
 * Drives a home screen that shows flow figures in a ring widget, a notice bar, a recommendation
 * card and a horizontal strip of product classes. Data arrives two ways: cached values read once
 * by showCacheInfo, and EventBus events delivered to the onEventMainThread overloads, which feed
 * refreshFlowInfo, updateNoticeBar and the product adapter. Flow errors, pending-order notices and
 * rotating notices all share the notice bar. The tag string on noticeSwitcher records which of
 * them owns the bar, so one source does not overwrite another. initialize runs once after rootView
 * is inflated and registers the EventBus subscriber, and onDestroy undoes that registration and
 * stops the notice timer.
 */
package com.ry.zt.homepage;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.account.api.AccountApi;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.base.ui.FcBaseFragment;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.config.FcColorConstant;
import com.mivatec.common.events.BindCancelEventBusBean;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.datacollector.utils.SimplePreference;
import com.mivatec.fcdot.dlg.FloatAddAty1;
import com.mivatec.fclib.R;
import com.mivatec.flowAlert.FlowAlertController;
import com.mivatec.flowAlert.SmartRecommendProduct;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.main.SimpleBackPage;
import com.mivatec.main.SimpleContainerActivity;
import com.mivatec.monitor.ui.FlowMonitorActivity;
import com.mivatec.noticelist.NoticeListResponse;
import com.mivatec.noticelist.NoticeMgr;
import com.mivatec.order.api.OrderModuleMgr;
import com.mivatec.order.bean.V3CheckOrderModeResponse;
import com.mivatec.pay.api.PayMgr;
import com.mivatec.pay.model.QueryOrderInfoResponse;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.query.bean.CurrAcuResponse;
import com.ry.test.TestEngine;
import com.ry.zt.charge.ChargeFragment;
import com.ry.zt.product.action.ProductWindowAction;
import com.ry.zt.product.api.QueryProductMainApi;
import com.ry.zt.product.api.QueryProductParaseHelper;
import com.ry.zt.product.bean.ZTProductClasses;
import com.ry.zt.product.bean.ZTProductClassesList;
import com.ry.zt.product.bean.ZTProductClassesListJson;
import com.ry.zt.product.event.CommonEventBean;
import com.ry.zt.product.main.ProductWindowsActivity;
import com.ry.zt.widget.HorizontalListView;
import com.ry.zt.widget.ZTCircleWidgetView;
import com.ry.zt.widget.ZTPointView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 流量查询首页
 */
public class ZTHomePageFragment_new extends FcBaseFragment implements OnClickListener {

    /**
     * Response whose level last drove the ball colour. updateLevelColor compares the next level
     * with it to pick the start colour, and the order-notice handlers pass it back into
     * updateNoticeBar.
     */
    private CurrAcuResponse currentResponse;//界面呈现的流量
    /**
     * Set by the CurrAcuResponse event before the view is refreshed; needsFlowSetup reads it and
     * returns true while it is null.
     */
    private CurrAcuResponse lastResponse;//上一次请求的流量
    /**
     * The same list instance is handed to productAdapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<ZTProductClasses> productClasses;// 首页产品大类列表

    /**
     * Index of the next notice the rotation shows; it is incremented on the UI thread and wrapped
     * back to zero on the timer thread once it passes the last index.
     */
    private int noticeIndex;
    /**
     * Replaced by NoticeListResponse events and set to null on unbind, which makes showNotices
     * return false.
     */
    private List<NoticeListResponse.NoticeResponse> notices;
    /**
     * Rotates notices every five seconds; cancelled whenever another source takes the bar, and in
     * onDestroy.
     */
    private Timer noticeTimer;
    private TimerTask noticeTimerTask;

    /**
     * Read in initialize before initViews so the ring can be sized from it.
     */
    private int screenWidth;

    private ImageView backImage;
    private RelativeLayout flowBallLayout;
    private LinearLayout noticesLayout;
    private ZTPointView noticePointView;
    private TextSwitcher noticeSwitcher;
    private ZTCircleWidgetView circleWidget;

    private TextView phoneNumberView, addFlowTextView, orderAccessView;
    /**
     * 流量数据来源
     */
    private TextView updateTimeView;
    /**
     * 打开充值页面
     */
    private TextView addFlowOthersView;
    /**
     * 流量校准 / 设置流量
     */
    private Button calibrateButton;
    /**
     * 流量充值 / 流量推荐入口
     */
    private LinearLayout addFlowLayout;
    /**
     * Stays hidden until at least one product class is available from cache or an event.
     */
    private FrameLayout productContainer;
    private HorizontalListView productListView;
    private ZTHomePageProductAdapter productAdapter;

    // 配置颜色
    // 等级 EF 的颜色
    private int dangerColor = 0xffff3366;

    // 等级 CD 的颜色
    private int warnColor = 0xfff4a460;

    // 等级 AB 及默认颜色
    private int themeColor = FcColorConstant.COMMON_THEME_COLOR;
    /**
     * Created lazily on the first colour change and then reused; a running animation is cancelled
     * before the next start.
     */
    private ValueAnimator colorAnimator;

    /**
     * Inflated once and kept across onCreateView calls, so views, listeners and the EventBus
     * registration are set up only once per fragment instance.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Only the first call inflates and initializes; later calls return the same view with its
        // state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.zt_fragment_homepage_new, null);
            initialize();
        }
        // A reused view can still be attached to the container from the previous creation, and
        // adding a view that already has a parent throws, so it is detached first.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }

        return rootView;
    }

    @SuppressLint("NewApi")
    private void initialize() {

        // A value of "-1" stores false for the combine flag; any other non-empty value, and an
        // empty or missing one, stores true. onClick, updateDataSource and updateLoginState read
        // this flag later, so it has to be written before initViews and showCacheInfo run.
        String strondIsCombineLocalMonitor = UMengTools.getConfigParam(
                getActivity(), "IS_COMBINE_LOCAL_MONITOR");
        if (!TextUtils.isEmpty(strondIsCombineLocalMonitor)) {
            if ("-1".equals(strondIsCombineLocalMonitor)) {
                SimplePreference.getMonitorPreference().saveBoolean(
                        "IS_COMBINE_LOCAL_MONITOR", false);
            } else {
                SimplePreference.getMonitorPreference().saveBoolean(
                        "IS_COMBINE_LOCAL_MONITOR", true);
            }
        } else {
            SimplePreference.getMonitorPreference().saveBoolean(
                    "IS_COMBINE_LOCAL_MONITOR", true);
        }

        AccountApi.getInstance().doUploadDeviceInfoBackground();

        // Must be set before initViews, which sizes the ring from it.
        screenWidth = UIUtil.getScreenWidth(getActivity());

        initViews();

        // Runs after initViews because it writes to the views found there, and before loadData so
        // cached figures show while requests are pending.
        showCacheInfo();

        // Guards against registering this subscriber twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //确保数据是最新的
        loadData(false);
    }

    @SuppressLint("NewApi")
    private void initViews() {
        flowBallLayout = (RelativeLayout) rootView.findViewById(R.id.ll_flow_ball);
        noticesLayout = (LinearLayout) rootView.findViewById(R.id.ll_notices);
        noticePointView = (ZTPointView) rootView.findViewById(R.id.pv_notice);
        // 设置滚动点颜色
        noticePointView.setPointColor(getResources().getColor(R.color.white));

        noticeSwitcher = (TextSwitcher) rootView.findViewById(R.id.tv_notice);
        backImage = (ImageView) rootView.findViewById(R.id.iv_back);
        backImage.setOnClickListener(this);

        noticeSwitcher.setText("查流量");
        circleWidget = (ZTCircleWidgetView) rootView.findViewById(R.id.cw_progress);

        // The ring is square. Narrow screens use three sevenths of the width and wider ones use
        // half. For example, a width of 480 gives 480*3/7 = 205 px, and a width of 720 gives 360
        // px.
        RelativeLayout.LayoutParams params;
        if (screenWidth < 500) {
            params = new RelativeLayout.LayoutParams(screenWidth * 3 / 7, screenWidth * 3 / 7);
        } else {
            params = new RelativeLayout.LayoutParams(screenWidth / 2, screenWidth / 2);
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        circleWidget.setLayoutParams(params);
        circleWidget.setOnClickListener(this);

        calibrateButton = (Button) rootView.findViewById(R.id.btn_flow_calibrate);
        calibrateButton.setOnClickListener(this);
        updateTimeView = (TextView) rootView.findViewById(R.id.tv_flow_updatetime);
        phoneNumberView = (TextView) rootView.findViewById(R.id.tv_phonenumber);

        productContainer = (FrameLayout) rootView.findViewById(R.id.ll_hlv);
        productListView = (HorizontalListView) rootView.findViewById(R.id.hlv_product);
        productContainer.setVisibility(View.GONE);
        recommendIcon = (ImageView) rootView.findViewById(R.id.iv_rec_icon);
        recommendPrice = (TextView) rootView.findViewById(R.id.tv_rec_pice);

        // Same instance as the adapter's data, see the productClasses field.
        productClasses = new ArrayList<ZTProductClasses>();
        productAdapter = new ZTHomePageProductAdapter(getActivity(), productClasses, R.layout.zt_item_homepage_product_hlv);

        productListView.setAdapter(productAdapter);
        productListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(getActivity(), ProductWindowsActivity.class);
                // Class id and default product id travel as strings, built by concatenating with
                // "".
                intent.putExtra("FLOW_PRODUCT_PARAMETE_TYPE_BY_CLASSID", "" + productClasses.get(position).getClassId());
                intent.putExtra("FLOW_PRODUCT_PARAMETE_TYPE_BY_ID", "" + productClasses.get(position).getDefaultProductId());
                // The item type is copied from its group when the list is flattened. Exactly
                // "to_detail" gives source type 301, while an empty or any other type gives 302.
                if (FunctionUtil.isEmpty(productClasses.get(position).getType())
                        || !productClasses.get(position).getType().equals("to_detail")) {
                    intent.putExtra("SOURCETYPE", 302);
                } else {
                    intent.putExtra("SOURCETYPE", 301);
                }
                getActivity().startActivity(intent);

                UMengTools.uProductsClick(getActivity(), "v25Cls#" + productClasses.get(position).getClassId());
            }
        });
        // Starts empty so showNotices returns false until a notice list event fills it.
        notices = new ArrayList<NoticeListResponse.NoticeResponse>();

        //线上模式不显示
        rootView.findViewById(R.id.tv_test).setVisibility(TestEngine.isTestMode() ? View.VISIBLE : View.GONE);

        addFlowLayout = (LinearLayout) rootView.findViewById(R.id.ll_addflow);
        addFlowLayout.setOnClickListener(this);

        addFlowOthersView = (TextView) rootView.findViewById(R.id.tv_addflow4ohters);
        addFlowOthersView.setOnClickListener(this);
        addFlowOthersView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        orderAccessView = (TextView) rootView.findViewById(R.id.tv_order_access);
        orderAccessView.setOnClickListener(this);
        addFlowTextView = (TextView) rootView.findViewById(R.id.tv_addflow);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Without an account, a combined local monitor redraws the cached figure if simple setup
        // is done, or else opens the MONITORMANUALSETTING page; without the combine flag it calls
        // auto2LoginOrBindind. With an account, it opens the same setup page when needsFlowSetup
        // is false and simple setup is not done, and otherwise starts a fresh query.
        if (id == R.id.btn_flow_calibrate) {
            // 流量校准
            if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
                if (SimplePreference.getMonitorPreference().getBoolean("IS_COMBINE_LOCAL_MONITOR", false)) {
                    if (FSetSpref.getInstance().getSaveBoolean("MONITOR_ISSET_KEY_SIMPLE", false)) {
                        refreshFlowInfo(QueryModuleMgr.getCacheFlowInfo(), false);
                    } else {
                        Intent intent = new Intent(getActivity(), SimpleContainerActivity.class);
                        intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.MONITORMANUALSETTING.getValue());
                        startActivity(intent);
                    }
                } else {
                    FlowCenterMgr.instance().auto2LoginOrBindind(getActivity());
                }
            } else {
                // needsFlowSetup returns true for data from the last day or for a "0000" response,
                // so this branch covers having neither usable remote data nor a simple local
                // setup.
                if (!needsFlowSetup() && !FSetSpref.getInstance().getSaveBoolean("MONITOR_ISSET_KEY_SIMPLE", false)) {
                    // 跳转到设置流量界面
                    Intent intent = new Intent(getActivity(), SimpleContainerActivity.class);
                    intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.MONITORMANUALSETTING.getValue());
                    startActivity(intent);
                } else {
                    startCalibration(true);//流量校准
                }
            }
            UMengTools.uHomePageClickAction(getActivity(), "v25Circle");
        } else if (id == R.id.cw_progress) {
            //流量图表查看
            if (QueryModuleMgr.instance(AccountCenterMgr.getInstance().getAccountInfo()).hasDetail()) {
                Intent intent = new Intent(getActivity(),
                        FlowMonitorActivity.class);
                intent.putExtra("flowDetail", true);
                startActivity(intent);

                UMengTools.uHomePageClickAction(getActivity(), "v25Monitor");

            } else {
                // 没有详情时跳转到设置流量界面
                if (!needsFlowSetup() && !FSetSpref.getInstance().getSaveBoolean("MONITOR_ISSET_KEY_SIMPLE", false)) {
                    Intent intent = new Intent(getActivity(), SimpleContainerActivity.class);
                    intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.MONITORMANUALSETTING.getValue());
                    startActivity(intent);
                }
            }
        } else if (id == R.id.ll_addflow) {
            //流量充值
            if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
                showFragment(new ChargeFragment());
                UMengTools.uDistributeClickAction(getActivity(), "v25Charge");
            } else {
                Intent intent = new Intent(getActivity(), ProductWindowsActivity.class);
                intent.putExtra("SOURCETYPE", 1021);
                if (FlowAlertController.isPhoneRoamingNow()) {
                    intent.putExtra("FLOW_PRODUCT_PARAMETE_TYPE_BY_RECOMMON_ATTACHTRIGGER", "roam");
                }
                getActivity().startActivity(intent);
            }
            UMengTools.uHomePageClickAction(getActivity(), "v25Recomand");
        } else if (id == R.id.tv_addflow4ohters) {
            // Opens ChargeFragment whatever the account state.
            showFragment(new ChargeFragment());
            UMengTools.uDistributeClickAction(getActivity(), "v25Charge");
        } else if (id == R.id.iv_back) {
            getActivity().finish();
        } else if (id == R.id.tv_order_access) {
            // Builds the intent with the application context but starts it from the host activity.
            Intent intent = new Intent(FlowCenterMgr.getAppContext(), SimpleContainerActivity.class);
            intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.HISTORYORDER.getValue());
            getActivity().startActivity(intent);
        }

    }

    /**
     * Adds the fragment over the activity content with slide animations and puts it on the back
     * stack so Back removes it. A null or already added fragment is ignored.
     * commitAllowingStateLoss lets the commit run even after the activity state has been saved.
     */
    private void showFragment(Fragment fragment) {
        if (fragment == null || fragment.isAdded()) {
            return;
        }

        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        R.anim.push_left_in,
                        R.anim.push_left_out,
                        R.anim.push_right_in,
                        R.anim.push_right_out)
                .add(android.R.id.content, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    // 配置智能推荐
    private ImageView recommendIcon;
    /**
     * Both views are found in initViews and become visible only when refreshRecommendCard passes
     * all of its checks.
     */
    private TextView recommendPrice;

    /**
     * Called from onResume so the card is checked again each time the page becomes visible. Both
     * views start hidden, and every rejecting path returns before they are shown. All rejections
     * except the night check also delete the stored recommendation and its recorded total.
     */
    private void refreshRecommendCard() {
        final String recommendJsonData = FSetSpref.getInstance().getSaveString(
                "sp_key_recommend_json_data");

        recommendIcon.setVisibility(View.GONE);
        recommendPrice.setVisibility(View.GONE);

        if (TextUtils.isEmpty(recommendJsonData) || AccountCenterMgr.getInstance().getAccountInfo() == null) {
            FSetSpref.getInstance().delSaveData("sp_key_recommend_json_data");
            FSetSpref.getInstance().delSaveData("sp_key_recommend_current_flow_totals");
            return;
        }

        CurrAcuResponse currAcuResponse = QueryModuleMgr.getCacheFlowInfo();
        // A stored recommendation is tied to the flow total it was made for. If both the cached
        // total and the recorded total are non-zero and differ, it is dropped. For example,
        // recorded 500 and cached 800 drops it, while a recorded 0 keeps it.
        if (currAcuResponse != null && currAcuResponse.getTotalAll() != 0 && FSetSpref.getInstance().getSaveDouble("sp_key_recommend_current_flow_totals", 0) != 0
                && currAcuResponse.getTotalAll() != FSetSpref.getInstance().getSaveDouble("sp_key_recommend_current_flow_totals", 0)) {
            FSetSpref.getInstance().delSaveData("sp_key_recommend_json_data");
            FSetSpref.getInstance().delSaveData("sp_key_recommend_current_flow_totals");
            return;
        }

        // 检测推荐是否已经过期
        SmartRecommendProduct product = null;
        // A parse failure leaves product null, and the next check treats that like an expired
        // recommendation.
        try {
            QueryProductParaseHelper queryProductParaseHelper = new QueryProductParaseHelper();
            product = queryProductParaseHelper.parseSmartRecommendProduct(recommendJsonData).getData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An expiry time of zero never expires. Any other value is compared with the current time
        // in milliseconds, and the recommendation is dropped once that time has passed.
        if (product == null || (product.getExpirTime() != 0 && System.currentTimeMillis() > product.getExpirTime())) {
            FSetSpref.getInstance().delSaveData("sp_key_recommend_json_data");
            FSetSpref.getInstance().delSaveData("sp_key_recommend_current_flow_totals");
            return;
        }

        // An idle-triggered recommendation shows only while isNigntNow returns true. Otherwise the
        // card stays hidden, but the stored data is kept for a later resume.
        if (!TextUtils.isEmpty(product.getTriggerType()) && product.getTriggerType().equals("idle")) {
            if (!FlowAlertController.isNigntNow()) {
                return;
            }
        }

        recommendIcon.setVisibility(View.VISIBLE);
        recommendPrice.setVisibility(View.VISIBLE);
        // The fee becomes text and a trailing ".0" is removed, so 10.0 shows as "10" while 10.5
        // stays "10.5".
        String str_price = product.getProduct().getFee() + "";
        recommendPrice.setText(str_price.endsWith(".0") ? str_price.replace(".0",
                "") : str_price);

        // Trigger types idle, roam, uprush and not_enough each get their own icon; anything else,
        // including null, gets the default icon.
        if ("idle".equals(product.getTriggerType())) {
            recommendIcon.setImageResource(R.drawable.zt_rec_icon_idle);
        } else if ("roam".equals(product.getTriggerType())) {
            recommendIcon.setImageResource(R.drawable.zt_rec_icon_roam);
        } else if ("uprush".equals(product.getTriggerType())) {
            recommendIcon.setImageResource(R.drawable.zt_rec_icon_uprush);
        } else if ("not_enough".equals(product.getTriggerType())) {
            recommendIcon.setImageResource(R.drawable.zt_rec_icon_not_enough);
        } else {
            recommendIcon.setImageResource(R.drawable.zt_rec_icon_default);
        }

        final SmartRecommendProduct recommendProduct = product;
        // One listener is shared by icon and price, so either view opens FloatAddAty1 with the
        // product in its bundle.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Intent and bundle are final so the asynchronous check-mode callback can finish
                // filling them before starting the activity.
                final Intent intent = new Intent(getActivity(), FloatAddAty1.class);
                final Bundle bundle = new Bundle();
                bundle.putSerializable("product", recommendProduct);
                bundle.putBoolean("isHomeClick", true);

                // Products that need a check first fetch the order mode and pass it to
                // FloatAddAty1. When the response is null, the wait dialog is dismissed and a
                // toast is shown.
                if (recommendProduct.getIsCheck()) {
                    UIUtil.showWaitDialog(getActivity(), "正在准备，请稍等...");
                    ProductWindowAction.getInstance(FlowCenterMgr.getAppContext()).getCheckMode(
                            recommendProduct.getProduct().getProductId() + "", 200,
                            null, 0, new OrderModuleMgr.OrderCheckModelistener() {
                                @Override
                                public void handlerCheckMode(String productId, V3CheckOrderModeResponse response) {
                                    if (response == null) {
                                        // The failure path also dismisses the wait dialog opened
                                        // before the request, so it does not stay on screen.
                                        UIUtil.dismissDlg();
                                        Toast.makeText(FlowCenterMgr.getAppContext(), "初始化失败，请稍候再次尝试", Toast.LENGTH_LONG).show();
                                    } else {
                                        bundle.putSerializable("V3CheckOrderModeResponse", response);
                                        intent.putExtras(bundle);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        getActivity().startActivity(intent);
                                        UIUtil.dismissDlg();
                                    }
                                }
                            });
                } else {
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                }
                UMengTools.uHomePageClickAction(getActivity(), "v25SmartRecommend");
            }
        };
        recommendPrice.setOnClickListener(listener);
        recommendIcon.setOnClickListener(listener);
    }

    /******************************************************************************************/
     /* 接受事件*/

    /**
     * 获取到所有的套餐大类列表或者 热销产品
     */
    public void onEventMainThread(ZTProductClassesListJson productClassesListJson) {
        // Flattens every group's product classes into one list and copies the group's type onto
        // each item for the click handler. If an exception occurs partway through, the items
        // gathered before it are kept.
        List<ZTProductClasses> newClasses = new ArrayList<ZTProductClasses>();
        try {
            if (productClassesListJson != null) {
                for (ZTProductClassesList group : productClassesListJson.getData()) {
                    for (ZTProductClasses items : group.getProductClassResponseList()) {
                        items.setType(group.getType());
                        newClasses.add(items);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null event or one with no items leaves the current list and the strip's visibility
        // unchanged.
        if (newClasses == null || newClasses.isEmpty()) {
            return;
        }

        // The shared list is refilled in place so the adapter sees the change on
        // notifyDataSetChanged.
        productClasses.clear();
        productClasses.addAll(newClasses);
        productAdapter.notifyDataSetChanged();
        productContainer.setVisibility(View.VISIBLE);
    }

    public void onEventMainThread(CurrAcuResponse response) {
        // Stored first because needsFlowSetup, called inside refreshFlowInfo and again below,
        // reads lastResponse.
        lastResponse = response;
        refreshFlowInfo(response, false);
        circleWidget.stopLoading();
        // Re-enables the button that startCalibration disabled. It is labelled for setup when
        // needsFlowSetup is false and simple setup is not done, and for calibration otherwise.
        if (!needsFlowSetup() && !FSetSpref.getInstance().getSaveBoolean("MONITOR_ISSET_KEY_SIMPLE", false)) {
            calibrateButton.setText("设置流量");
        } else {
            calibrateButton.setText("流量校准");
        }
        calibrateButton.setClickable(true);
    }

    /**
     * Redraws from cached figures, then always restores the calibration label and click, ending
     * the loading state set by startCalibration.
     */
    public void onEventMainThread(CommonEventBean eventBean) {
        refreshFlowInfo(QueryModuleMgr.getCacheFlowInfo(), false);
        circleWidget.stopLoading();
        calibrateButton.setText("流量校准");
        calibrateButton.setClickable(true);
    }

    public void onEventMainThread(NoticeListResponse noticeListResponse) {
        // Error responses and empty lists are ignored, so a failed request does not wipe notices
        // already held.
        if (noticeListResponse != null && !noticeListResponse.isError()) {
            if (noticeListResponse.data != null && !noticeListResponse.data.isEmpty()) {
                notices = noticeListResponse.data;
                // Passing false keeps a flow-anomaly message on the bar from being replaced by
                // notices.
                showNotices(false);
            }
        }
    }

    /**
     * 展示缓存的流量信息及产品列表
     */
    public void showCacheInfo() {
        // Resets every account-dependent view first, so the branches below start from a known
        // state.
        updateLoginState(AccountCenterMgr.getInstance().getAccountInfo() != null);

        // Without an account, cached figures are drawn only after a local setup. A simple setup
        // draws them with usercache false, a complicated setup draws them with usercache true, and
        // with neither nothing is drawn.
        if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
            if (FSetSpref.getInstance().getSaveBoolean("MONITOR_ISSET_KEY_SIMPLE", false)) {
                refreshFlowInfo(QueryModuleMgr.getCacheFlowInfo(), false);
            } else if (FSetSpref.getInstance().getSaveBoolean("MONITOR_ISSET_KEY_COMPLICATED", false)) {
                refreshFlowInfo(QueryModuleMgr.getCacheFlowInfo(), true);
            }
        } else {
            // When bound, it draws the cached figures and restores product classes from the cached
            // JSON the same way the product event does, then starts a fresh query with the loading
            // animation.
            refreshFlowInfo(QueryModuleMgr.getCacheFlowInfo(), true);

            try {
                ZTProductClassesListJson productClassesListJson = new Gson().fromJson(
                        BaseApi.GetCacheData("FLOW_PRODUCT_CLASSES_JSON"),
                        ZTProductClassesListJson.class);
                List<ZTProductClasses> newClasses = new ArrayList<ZTProductClasses>();
                if (productClassesListJson != null && productClassesListJson.getData() != null) {
                    for (ZTProductClassesList group : productClassesListJson.getData()) {
                        for (ZTProductClasses items : group.getProductClassResponseList()) {
                            items.setType(group.getType());
                            newClasses.add(items);
                        }
                    }
                }
                // Same in-place refill as the event handler; an empty or unreadable cache leaves
                // the strip hidden.
                if (newClasses != null && !newClasses.isEmpty()) {
                    productClasses.clear();
                    productClasses.addAll(newClasses);
                    productAdapter.notifyDataSetChanged();
                    productContainer.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!needsFlowSetup() && !FSetSpref.getInstance().getSaveBoolean("MONITOR_ISSET_KEY_SIMPLE", false)) {
                calibrateButton.setText("设置流量");
            }

            // Disables the button and shows loading until a flow event arrives.
            startCalibration(true);
        }
    }

    /**
     * Wrapper that permits one fallback to cached data.
     */
    private void refreshFlowInfo(CurrAcuResponse response, boolean usercache) {
        applyFlowResponse(response, usercache, false);
    }

    /**
     * usercache marks the response as read from cache: the ring gets false as its second argument,
     * and the data-source label is refreshed. nullCacheRetry is true only on the internal fallback
     * call, which keeps the fallback from running more than once.
     */
    private void applyFlowResponse(CurrAcuResponse response, boolean usercache, boolean nullCacheRetry) {
        // Events can arrive after the host activity is gone; this guard stops view updates then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        circleWidget.stopLoading();

        // Without an account and without either local setup, nothing is drawn and the bar keeps
        // what updateLoginState set.
        if (AccountCenterMgr.getInstance().getAccountInfo() == null && !FSetSpref.getInstance().getSaveBoolean("MONITOR_ISSET_KEY_SIMPLE", false)
                && !FSetSpref.getInstance().getSaveBoolean("MONITOR_ISSET_KEY_COMPLICATED", false)) {
            return;
        }

        // Runs before the null check, so a null or code-less response still resets the notice bar
        // to the default prompt.
        updateNoticeBar(response);
        if (response == null || TextUtils.isEmpty(response.getCode())) {
            return;
        }

        // Every response that has a code also starts the pending-order lookup.
        checkOrderNotification(response);
        if (response.isError()) {
            circleWidget.stopLoading();
        } else {
            // Only code "0000" reaches the ring, the source label and the level colour. Other
            // non-error codes can fall back to cached figures once.
            if (response.getCode().equals("0000")) {
                circleWidget.setCurrAcuResponse(response, !usercache);
                updateDataSource(usercache);
                updateLevelColor(response);
            } else if (!nullCacheRetry && !needsFlowSetup()
                    && FSetSpref.getInstance().getSaveBoolean("MONITOR_ISSET_KEY_SIMPLE", false)) {
                // When needsFlowSetup is false and simple setup is done, the cached figure is
                // drawn instead and marked as cache. The third argument true ends the recursion
                // after one step, even if the cache also lacks "0000".
                applyFlowResponse(QueryModuleMgr.getCacheFlowInfo(), true, true);
            }
        }
    }

    /**
     * With the combine flag set and the cache older than 1000*60*100 = 6,000,000 ms (100 minutes),
     * the label names local calibration. Otherwise, if a cache time exists and the account's
     * operator code maps to a name, that name is shown. Every other case clears the label.
     */
    private void updateDataSource(boolean usercache) {
        if (SimplePreference.getMonitorPreference().getBoolean("IS_COMBINE_LOCAL_MONITOR", false)
                && System.currentTimeMillis() - QueryModuleMgr.getCacheFlowInfoTime() > (1000 * 60 * 100)) {
            updateTimeView.setText("流量数据来源：本地校准");
        } else if (QueryModuleMgr.getCacheFlowInfoTime() != 0) {
            if (AccountCenterMgr.getInstance().getAccountInfo() != null && !FunctionUtil.isEmpty(operatorName(AccountCenterMgr.getInstance().getAccountInfo().getOperators()))) {
                updateTimeView.setText("流量数据来源：" + operatorName(AccountCenterMgr.getInstance().getAccountInfo().getOperators()));
            } else {
                updateTimeView.setText("");
            }
        } else {
            updateTimeView.setText("");
        }
    }

    /**
     * Maps operator codes 0, 1 and 2 to display names. Any other code returns the empty string,
     * which updateDataSource treats as having no operator.
     */
    private String operatorName(int operators) {
        String name = "";

        switch (operators) {
            case 0: {
                name = "中国电信";
            }
            break;
            case 1: {
                name = "中国移动";
            }
            break;
            case 2: {
                name = "中国联通";
            }
            break;
        }
        return name;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on every resume, because the stored recommendation, its expiry and the
        // isNigntNow result can change while the page is hidden.
        refreshRecommendCard();
    }

    /**
     * A level contained in "CD" uses warnColor, one contained in "EF" uses dangerColor, and
     * anything else uses themeColor. Because the test is contains, a single letter such as "C"
     * matches too. A changed colour animates over 3000 ms from the previous level's colour, an
     * unchanged one is set directly, and a missing level resets to themeColor.
     */
    @SuppressLint("NewApi")
    private void updateLevelColor(CurrAcuResponse response) {
        if (response != null && !TextUtils.isEmpty(response.getNewlevel())) {
            // Same level as last time: only the newer response is remembered, and the colour is
            // left alone.
            if (currentResponse != null && response.getNewlevel().equals(currentResponse.getNewlevel())) {
                currentResponse = response;
            } else {
                // With no previous response, or one without a level, the start colour is
                // themeColor.
                int startColor = themeColor;
                if (currentResponse != null && !TextUtils.isEmpty(currentResponse.getNewlevel())) {
                    if ("AB".contains(currentResponse.getNewlevel())) {
                        startColor = themeColor;
                    } else if ("CD".contains(currentResponse.getNewlevel())) {
                        startColor = warnColor;
                    } else if ("EF".contains(currentResponse.getNewlevel())) {
                        startColor = dangerColor;
                    }
                }
                currentResponse = response;
                final int startColorfinal = startColor;
                int endColor = themeColor;

                if ("CD".contains(response.getNewlevel())) {
                    endColor = warnColor;
                } else if ("EF".contains(response.getNewlevel())) {
                    endColor = dangerColor;
                }

                final int endColorFinal = endColor;
                // Different levels can map to the same colour, for example "A" and "B". In that
                // case any running animation is stopped and the colour is set at once.
                if (startColor == endColor) {
                    if (colorAnimator != null && colorAnimator.isRunning()) {
                        colorAnimator.cancel();
                    }
                    flowBallLayout.setBackgroundColor(startColor);
                } else {
                    if (colorAnimator == null) {
                        colorAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                        colorAnimator.setDuration(3000);
                    }
                    if (colorAnimator.isRunning()) {
                        colorAnimator.cancel();
                    }

                    // Each frame blends red, green and blue separately. Color.rgb makes the result
                    // fully opaque, so alpha is not blended.
                    colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int newColor = Color.rgb(
                                    interpolateColor((Float) animation
                                            .getAnimatedValue(), Color
                                            .red(startColorfinal), Color
                                            .red(endColorFinal)),
                                    interpolateColor((Float) animation
                                            .getAnimatedValue(), Color
                                            .green(startColorfinal), Color
                                            .green(endColorFinal)),
                                    interpolateColor((Float) animation
                                            .getAnimatedValue(), Color
                                            .blue(startColorfinal), Color
                                            .blue(endColorFinal)));
                            flowBallLayout.setBackgroundColor(newColor);
                        }

                    });
                    colorAnimator.start();
                }
            }
        } else {
            flowBallLayout.setBackgroundColor(themeColor);
        }
    }

    /**
     * Linear blend of one channel, with fraction running from 0 to 1. For example, from 255 to 51
     * at fraction 0.5 gives 255 + (51 - 255) * 0.5 = 153.
     */
    private static int interpolateColor(float fraction, int clorFrom,
            int colorTo) {
        return (int) (clorFrom + (colorTo - clorFrom) * fraction);
    }

    @Override
    public void onDestroy() {
        // Balances the registration made in initialize. Cancelling the timer stops its task from
        // posting updates to a destroyed fragment's views.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (noticeTimer != null) {
            noticeTimer.cancel();
            noticeTimer = null;
        }
    }

    /**
     * Picks the bar content in priority order. Without an account it shows the bind prompt, and an
     * order notice already on the bar is left alone. Flow anomalies come next. On success,
     * rotating notices or the response's own notice are shown.
     */
    private void updateNoticeBar(CurrAcuResponse response) {
        if (noticeSwitcher == null) {
            return;
        }

        // 需要首先检测是否有订单公告和查流量错误公告
        if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
            noticesLayout.setVisibility(View.VISIBLE);
            noticeSwitcher.setText("绑定号码，体验更多服务...");
            noticeSwitcher.setTag(null);
            noticeSwitcher.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlowCenterMgr.instance().auto2LoginOrBindind(getActivity());
                }
            });
            return;
        }

        // An order notice outranks flow messages. It is cleared only by the order paths, which
        // change the tag.
        if (noticeSwitcher.getTag() != null && noticeSwitcher.getTag().toString().equals("current_noticetag_order")) {
            return;
        }

        if (response == null) {
            noticesLayout.setVisibility(View.VISIBLE);
            noticeSwitcher.setText("查流量");
            noticeSwitcher.setTag("current_noticetag_flow_anomaly");
            noticeSwitcher.setOnClickListener(null);
        } else if (response.isCombineLocalMonitor()
                    && System.currentTimeMillis() - QueryModuleMgr.getCacheFlowInfoTime() >= (24 * 60 * 60 * 1000)
                    ) {
            // 本地校准超过1天，提示用户更新流量
            noticesLayout.setVisibility(View.VISIBLE);
            noticeSwitcher.setText("查流量");
            noticeSwitcher.setTag("current_noticetag_flow_anomaly");
            noticeSwitcher.setOnClickListener(null);
        } else if (response.isError() && !FunctionUtil.isEmpty(response.getMsg())) {
            // An error message takes the bar, so the notice rotation is stopped first.
            if (noticeTimer != null) {
                noticeTimer.cancel();
            }
            noticesLayout.setVisibility(View.VISIBLE);
            noticeSwitcher.setText(TextUtils.isEmpty(response.getMsg()) ? "查流量" : response.getMsg());
            noticeSwitcher.setTag("current_noticetag_flow_anomaly");
            noticeSwitcher.setOnClickListener(null);
        } else if (TextUtils.isEmpty(response.getCode())) {// Code为空
            noticesLayout.setVisibility(View.VISIBLE);
            noticeSwitcher.setText("查流量");
            noticeSwitcher.setTag("current_noticetag_flow_anomaly");
            noticeSwitcher.setOnClickListener(null);
        } else if (!TextUtils.isEmpty(response.getNewNotice()) || !TextUtils.isEmpty(response.getMsg())) {
            // A response that carries a notice or message without code "0000" is treated as an
            // anomaly. With simple setup done only the default prompt shows. Otherwise the notice
            // is used, then the message, then the default.
            if (!"0000".equals(response.getCode())) {
                if (noticeTimer != null) {
                    noticeTimer.cancel();
                }
                noticesLayout.setVisibility(View.VISIBLE);
                if (FSetSpref.getInstance().getSaveBoolean("MONITOR_ISSET_KEY_SIMPLE", false)) {
                    noticeSwitcher.setText("查流量");
                } else {
                    noticeSwitcher.setText(FunctionUtil.isEmpty(response.getNewNotice()) ?
                            TextUtils.isEmpty(response.getMsg()) ? "查流量" : response.getMsg() : response.getNewNotice());
                }

                noticeSwitcher.setTag("current_noticetag_flow_anomaly");
                noticeSwitcher.setOnClickListener(null);
            } else {
                // On code "0000", rotating notices win, and checkTag true lets them replace an
                // anomaly message. Only when there are none does the response's own notice show,
                // tagged as flow.
                if (!showNotices(true)) {
                    if (noticeTimer != null) {
                        noticeTimer.cancel();
                    }
                    noticesLayout.setVisibility(View.VISIBLE);
                    noticeSwitcher.setTag("current_noticetag_flow");
                    noticeSwitcher.setOnClickListener(null);
                    noticeSwitcher.setText(TextUtils.isEmpty(response.getNewNotice()) ? "查流量" : response.getNewNotice());
                }
            }
        } else {
            noticesLayout.setVisibility(View.VISIBLE);
            noticeSwitcher.setText("查流量");
            noticeSwitcher.setTag("current_noticetag_flow_anomaly");
            noticeSwitcher.setOnClickListener(null);
        }
    }

    /**
     * Returns true when the bar already shows notices or an order notice, or now shows notices.
     * Returns false when there is no switcher or no notices, or when checkTag is false and an
     * anomaly message holds the bar. One notice is shown statically, and several start a rotation.
     */
    private boolean showNotices(boolean checkTag) {
        if (noticeSwitcher == null) {
            return false;
        }

        if (noticeSwitcher.getTag() != null && noticeSwitcher.getTag().toString().equals("current_noticetag_nor")) {
            return true;
        }

        if (noticeSwitcher.getTag() != null && noticeSwitcher.getTag().toString().equals("current_noticetag_order")) {
            return true;
        }

        if (notices == null || notices.isEmpty()) {
            return false;
        }

        if (!checkTag && null != noticeSwitcher.getTag() && noticeSwitcher.getTag().toString().equals("current_noticetag_flow_anomaly")) {
            return false;
        }

        noticeSwitcher.setTag("current_noticetag_nor");
        // A single notice needs no rotation, so it is shown with its click handler directly.
        if (notices.size() == 1) {
            noticesLayout.setVisibility(View.VISIBLE);
            noticeSwitcher.setText(TextUtils.isEmpty(notices.get(0).title) ? "" : notices.get(0).title);
            noticeSwitcher.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NoticeMgr.getInstance().handleNoticeClick(getActivity(), notices.get(0));
                }
            });
        } else {
            if (noticeTimer != null) {
                noticeTimer.cancel();
            }
            // The timer runs on its own thread. A new one replaces any previous one so only one
            // rotation is active.
            noticeTimer = new Timer();
            noticeTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Activity and list are read once per tick so both stay the same for the rest
                    // of this tick.
                    final FragmentActivity activity = getActivity();
                    final List<NoticeListResponse.NoticeResponse> currentNotices = notices;
                    // The task stops itself when another source has taken the bar, when the
                    // activity is gone, or when fewer than two notices remain.
                    if (noticeSwitcher.getTag() != null && noticeSwitcher.getTag().toString().equals("current_noticetag_nor")) {
                        if (activity == null || activity.isFinishing() || noticeSwitcher == null || currentNotices == null || currentNotices.isEmpty() || currentNotices.size() == 1) {
                            if (noticeTimer != null) {
                                noticeTimer.cancel();
                                noticeTimer = null;
                            }
                            return;
                        }

                        // Wraps the index: with three notices the ticks show 0, 1, 2, then 0
                        // again. The min keeps the read in range if the list has shrunk.
                        if (noticeIndex > currentNotices.size() - 1) {
                            noticeIndex = 0;
                        }
                        final NoticeListResponse.NoticeResponse notice = currentNotices.get(Math.min(noticeIndex, currentNotices.size() - 1));
                        if (notice != null) {
                            // View changes must run on the UI thread, so each tick posts them
                            // there. The index is advanced only after the notice is shown.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    noticesLayout.setVisibility(View.VISIBLE);
                                    noticeSwitcher.setText(TextUtils.isEmpty(notice.title) ? "" : notice.title);
                                    noticeSwitcher.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            NoticeMgr.getInstance().handleNoticeClick(getActivity(), notice);
                                        }
                                    });
                                    noticeIndex++;
                                }
                            });
                        }
                    } else if (noticeTimer != null) {
                        noticeTimer.cancel();
                        noticeTimer = null;
                    }
                }
            };
            // The first tick runs immediately, then one runs every 5000 ms.
            noticeTimer.schedule(noticeTimerTask, 0, 5000);
        }
        return true;
    }

    /**
     * 订单通知
     */
    private void checkOrderNotification(CurrAcuResponse response) {
        // The pending order number lives in preferences. If none is stored, both order keys are
        // reset, and an order notice still on the bar is cleared and the bar rebuilt from this
        // response.
        final String orderNo = FSetSpref.getInstance().getSaveString("ORDER_NOTIFICATION_ORDER_NO");
        if (TextUtils.isEmpty(orderNo)) {
            FSetSpref.getInstance().setSaveString("ORDER_NOTIFICATION_ORDER_NO", "");
            FSetSpref.getInstance().setSaveDouble("ORDER_NOTIFICATION_TOTAL_ALL", 0);
            if (noticeSwitcher.getTag() != null && noticeSwitcher.getTag().equals("current_noticetag_order")) {
                // The string "null" is a non-null tag that matches no owner, so updateNoticeBar
                // skips its early return for order notices.
                noticeSwitcher.setTag("null");
                noticeSwitcher.setText("");
                noticesLayout.setVisibility(View.GONE);
                updateNoticeBar(response);
            }
            return;
        }

        // Queries the pending order with the bound account's token and id, or with null
        // credentials when unbound. The QueryOrderInfoResponse handler below is what updates the
        // bar from such answers.
        if (AccountCenterMgr.getInstance().getAccountInfo() != null) {
            PayMgr.getInstance().queryOrderInfo(AccountCenterMgr.getInstance().getAccountInfo().getAccessToken(),
                    AccountCenterMgr.getInstance().getAccountInfo().getCasId(), orderNo);
        } else {
            PayMgr.getInstance().queryOrderInfo(null, null, orderNo);
        }
    }

    public void onEventMainThread(final QueryOrderInfoResponse response) {
        // A response without a status or notice message drops any order notice and rebuilds the
        // bar from currentResponse. The stored order keys are kept in this case.
        if (response == null || TextUtils.isEmpty(response.getStatus()) || TextUtils.isEmpty(response.getNoticeMsg())) {
            if (noticeSwitcher.getTag() != null && noticeSwitcher.getTag().equals("current_noticetag_order")) {
                noticeSwitcher.setTag("null");
                noticeSwitcher.setText("");
                noticesLayout.setVisibility(View.GONE);
                updateNoticeBar(currentResponse);
            }
            return;
        }

        // Status "2" shows the notice and keeps the pending order stored, so the next flow
        // response queries it again. Text saved under the order number is appended in parentheses:
        // message "M" with saved "S" shows "M(S)".
        if ("2".equals(response.getStatus())) {
            noticesLayout.setVisibility(View.VISIBLE);
            noticeSwitcher.setTag("current_noticetag_order");
            if (TextUtils.isEmpty(FSetSpref.getInstance().getSaveString(response.getOrderNo()))) {
                noticeSwitcher.setText(response.getNoticeMsg());
            } else {
                noticeSwitcher.setText(response.getNoticeMsg() + "(" + FSetSpref.getInstance().getSaveString(response.getOrderNo()) + ")");
            }
            noticeSwitcher.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FlowCenterMgr.getAppContext(), SimpleContainerActivity.class);
                    intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.HISTORYORDER.getValue());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        } else if ("1".equals(response.getStatus())
                || "3".equals(response.getStatus())
                || "4".equals(response.getStatus())
                || "0".equals(response.getStatus())) {
            // Statuses "0", "1", "3" and "4" show the notice with a link to the HISTORYORDER page
            // that carries the order number. The pending keys are cleared below, so no further
            // query follows.
            noticesLayout.setVisibility(View.VISIBLE);
            noticeSwitcher.setText(response.getNoticeMsg());
            if (TextUtils.isEmpty(FSetSpref.getInstance().getSaveString(response.getOrderNo()))) {
                noticeSwitcher.setText(response.getNoticeMsg());
            } else {
                noticeSwitcher.setText(response.getNoticeMsg() + "(" + FSetSpref.getInstance().getSaveString(response.getOrderNo()) + ")");
            }
            noticeSwitcher.setTag("current_noticetag_order");
            noticeSwitcher.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FlowCenterMgr.getAppContext(), SimpleContainerActivity.class);
                    intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.HISTORYORDER.getValue());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("orderNo", response.getOrderNo());
                    startActivity(intent);
                }
            });
        } else {
            // Any other status gives up the bar if it held an order notice, and rebuilds the bar
            // from the last flow response.
            if (noticeSwitcher.getTag() != null && noticeSwitcher.getTag().equals("current_noticetag_order")) {
                noticeSwitcher.setTag("null");
                updateNoticeBar(currentResponse);
            }
        }

        // Every status except "2" ends tracking: both pending keys are reset and the text saved
        // under the order number is deleted.
        if (!"2".equals(response.getStatus())) {
            FSetSpref.getInstance().setSaveString("ORDER_NOTIFICATION_ORDER_NO", "");
            FSetSpref.getInstance().setSaveDouble("ORDER_NOTIFICATION_TOTAL_ALL", 0);
            if (!TextUtils.isEmpty(response.getOrderNo())) {
                FSetSpref.getInstance().delSaveData(response.getOrderNo());
            }
        }
    }

    /***
     *
     * 绑定状态变更事件
     *
     */
    public void onEventMainThread(BindCancelEventBusBean bindEventBus) {
        // The page is treated as unbound when either the event says unbound or no account exists.
        AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();

        // Product classes belong to the previous account state, so they are emptied before
        // reloading.
        if (productClasses != null) {
            productClasses.clear();
            productAdapter.notifyDataSetChanged();
        }

        updateLoginState(bindEventBus.isBind() && accountInfo != null);

        // On unbind, the level response and notices are forgotten so a later bind starts fresh. On
        // bind, a fresh flow query runs along with reloads of products and notices.
        if (!bindEventBus.isBind() || accountInfo == null) {
            currentResponse = null;
            notices = null;
            loadData(false);
        } else {
            startCalibration(true);//重新获取流量
            loadData(false);
        }
    }

    /**
     * Does nothing without an account. Otherwise the button is disabled and relabelled until a
     * CurrAcuResponse or CommonEventBean event re-enables it.
     */
    private void startCalibration(boolean showAnimation) {
        if (AccountCenterMgr.getInstance().getAccountInfo() != null) {
            if (showAnimation) {
                circleWidget.showLoading();
            }
            calibrateButton.setText("正在校准...");
            calibrateButton.setClickable(false);
            QueryModuleMgr.instance(AccountCenterMgr.getInstance().getAccountInfo())
                    .queryFlowInfoByFirstFragment(getActivity(), true, "30");
        }
    }

    /**
     * With an account, starts requests for product classes, notices and flow alerts; the product
     * and notice event handlers above update the views. Without an account it only clears
     * currentResponse.
     */
    public void loadData(boolean refresh) {
        if (this.getActivity() == null || this.getActivity().isFinishing()) {
            return;
        }

        AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();

        if (accountInfo == null) {
            currentResponse = null;
        } else {

            //获取产品大类
            QueryProductMainApi.getInstance().getProductClasses(0);

            //通知
            NoticeMgr.getInstance().requestNoticeList(accountInfo);

            //告警数据
            new FlowAlertController(getActivity()).onEnterHome();
        }
    }

    /**
     * Switches the account-dependent views between bound and unbound layouts. The unbound layout
     * also resets the ball colour and shows the bind prompt, and its button label depends on the
     * combine flag written in initialize.
     */
    private void updateLoginState(boolean bindSuccess) {
        addFlowOthersView.setVisibility(bindSuccess ? View.VISIBLE : View.GONE);
        if (bindSuccess) {
            addFlowTextView.setText("流量推荐");
            calibrateButton.setText("流量校准");
            updateTimeView.setVisibility(View.VISIBLE);
            noticesLayout.setVisibility(View.GONE);
            noticeSwitcher.setText("");
            // A null tag leaves the bar free for whichever source claims it next.
            noticeSwitcher.setTag(null);
            noticeSwitcher.setOnClickListener(null);
            orderAccessView.setVisibility(View.VISIBLE);
            phoneNumberView.setVisibility(View.VISIBLE);
            phoneNumberView.setText(AccountCenterMgr.getInstance().getMobileNumber() + "");
        } else {
            addFlowTextView.setText("流量充值");
            orderAccessView.setVisibility(View.VISIBLE);
            calibrateButton.setText(SimplePreference.getMonitorPreference().getBoolean(
                    "IS_COMBINE_LOCAL_MONITOR", false) ? "流量校准" : "绑定号码");
            flowBallLayout.setBackgroundColor(themeColor);
            noticesLayout.setVisibility(View.VISIBLE);
            noticeSwitcher.setText("绑定号码，体验更多服务...");
            noticeSwitcher.setTag(null);
            noticeSwitcher.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlowCenterMgr.instance().auto2LoginOrBindind(getActivity());
                }
            });
            updateTimeView.setVisibility(View.INVISIBLE);
            recommendIcon.setVisibility(View.GONE);
            recommendPrice.setVisibility(View.GONE);
            phoneNumberView.setVisibility(View.GONE);
        }
        // Clears the ring in both states; callers draw figures afterwards.
        circleWidget.setCurrAcuResponse(null, false);
    }

    /**
     * Returns true when an account is bound and any of these hold: no flow event yet, a cache
     * under 24*60*60*1000 = 86,400,000 ms (one day) old, or a cached or last response with code
     * "0000" and no combined local monitor. Returns false when unbound or when none hold. Callers
     * pair false with simple setup not being done to open the MONITORMANUALSETTING page.
     */
    private boolean needsFlowSetup() {
        if (AccountCenterMgr.getInstance().getAccountInfo() != null) {

            if (lastResponse == null) {
                return true;
            }

            // A cache time of 0 makes the difference huge, so this test fails. A cache written two
            // hours ago passes it.
            if (System.currentTimeMillis() - QueryModuleMgr.getCacheFlowInfoTime() < (24 * 60 * 60 * 1000)) {
                return true;
            }

            CurrAcuResponse currAcuResponse = QueryModuleMgr.getCacheFlowInfo();

            if (currAcuResponse != null && !TextUtils.isEmpty(currAcuResponse.getCode()) && currAcuResponse.getCode().equals("0000")
                    && !currAcuResponse.isCombineLocalMonitor()) {
                return true;
            }

            if (lastResponse != null && !TextUtils.isEmpty(lastResponse.getCode()) && lastResponse.getCode().equals("0000")
                    && !lastResponse.isCombineLocalMonitor()) {
                return true;
            }
        }
        return false;
    }
}
