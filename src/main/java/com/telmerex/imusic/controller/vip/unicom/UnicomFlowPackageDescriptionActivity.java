/*
 * Shows the free-data package page and adapts its text and clickable areas to the "phoneType"
 * extra: 0 is labelled as a telecom user, 1 as a unicom user and 2 as a mobile user. onCreate
 * inflates the layout, initView caches the views, and initEvent then fills them for the carrier.
 * initTitleBar adds an unsubscribe entry when the "unicom_proxy_isopen" config is "1". Clicks and
 * that entry open order, detail or activation screens through startActivityForResult, and
 * onActivityResult reads the subFlag and unSubFlag configs again to refresh the title entry and
 * the package text, so the state shared between steps lives in NetConfig.
 */
package com.telmerex.imusic.controller.vip.unicom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.PhoneUtil;
import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.controller.vip.unicom.until.UnicomFlowFreeNetworkManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetConfig;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 类功能描述：联通免流量包说明页面
 */
public class UnicomFlowPackageDescriptionActivity extends ProgressBaseActivity implements View.OnClickListener {
    /**
     * Read by PatchProxy.proxy at the top of every method; when an installed Robust patch supports
     * the call, the method returns before its own body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Every screen launched from here uses this one request code, so onActivityResult refreshes on
     * any return without checking which screen finished.
     */
    private final int requestCode = 1;
    private TitleBar titleBar;
    private LinearLayout llOrderFlowPackage;//免流量包
    private RelativeLayout rlUnicomUser;
    private TextView tvOpertorUser, tvHasActivatedFlowPackage, tvFlowFree, tvFee;
    private TextView tvServiceTitle;
    private TextView tvServiceIntroduce;
    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 13454, new Class[]{TitleBar.class}, Void.TYPE).isSupported)
            return;
        titleBar.setTitle("免流量畅听");
        this.titleBar = titleBar;
        //判断是否开通了代理
        if ("1".equals(NetConfig.getStringConfig("unicom_proxy_isopen", "")) && getIntent().getExtras().getInt("phoneType", 1) == 1) {
            titleBar.addIcon("退订", new MenuItem.OnMenuItemClickListener() {

                @Override
                public void onMenuItemClick(MenuItem item) {
                    if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 13460, new Class[]{MenuItem.class}, Void.TYPE).isSupported)
                        return;
                    // The "type" extra carries the label "立即退订" as a plain string for the launched
                    // screen.
                    Intent intent = new Intent(UnicomFlowPackageDescriptionActivity.this, UnicomActivateFlowPackageActivity.class);
                    intent.putExtra("type", "立即退订");
                    startActivityForResult(intent, requestCode);
                }
            });
            // Visibility is switched on the view with id title_container_ll, and onActivityResult
            // switches the same view, so both places depend on that id.
            LinearLayout titleContainer = (LinearLayout) getTitleBar().getView().findViewById(R.id.title_container_ll);
            // 未订购时隐藏退订入口
            if ("0".equals(NetConfig.getConfig("subFlag"))) {
                titleContainer.setVisibility(View.GONE);
            }
            // 已退订时隐藏退订入口
            if ("1".equals(NetConfig.getConfig("unSubFlag"))) {
                titleContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 13455, new Class[]{Bundle.class}, Void.TYPE).isSupported)
            return;
        // setContentView must run before initView because findViewById needs the layout, and
        // initEvent must follow initView because it uses the cached fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unicom_free_flow_description);
        initView();
        initEvent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 13456, new Class[]{int.class, int.class, Intent.class}, Void.TYPE).isSupported)
            return;
        super.onActivityResult(requestCode, resultCode, data);
        //判断是否开通了代理
        if ("1".equals(NetConfig.getStringConfig("unicom_proxy_isopen", ""))) {
            View view = getTitleBar().getView();
            LinearLayout titleContainer = (LinearLayout) view.findViewById(R.id.title_container_ll);
            // 1. 如果退订了，将退订入口关闭
            if ("1".equals(NetConfig.getConfig("unSubFlag")) && view != null) {
                titleContainer.setVisibility(View.GONE);
            }
            // If subFlag is neither "1" nor "0", for example when it is missing, the text and fee
            // are left as they were.
            if ("1".equals(NetConfig.getConfig("subFlag"))) {
                if ("0".equals(NetConfig.getConfig("unSubFlag"))) {
                    titleContainer.setVisibility(View.VISIBLE);
                }
                tvFlowFree.setText("你已经订购畅听流量包");
                tvFee.setVisibility(View.GONE);

            } else if ("0".equals(NetConfig.getConfig("subFlag"))) {
                tvFlowFree.setText(R.string.flow_package);
                tvFee.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13457, new Class[0], Void.TYPE).isSupported)
            return;
        // The casts require these ids to have exactly these view types in
        // activity_unicom_free_flow_description.
        llOrderFlowPackage = (LinearLayout) findViewById(R.id.ll_order_flow_package);
        rlUnicomUser = (RelativeLayout) findViewById(R.id.rl_business_user);
        tvOpertorUser = (TextView) findViewById(R.id.tv_opertor_user);
        tvHasActivatedFlowPackage = (TextView) findViewById(R.id.tv_has_activated_flow_package);
        tvFlowFree = (TextView) findViewById(R.id.tv_flow_free);
        tvFee = (TextView) findViewById(R.id.tv_fee);
        tvServiceTitle = (TextView) findViewById(R.id.tv_service_title);
        tvServiceIntroduce = (TextView) findViewById(R.id.tv_service_introduce);
    }

    private void initEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13458, new Class[0], Void.TYPE).isSupported)
            return;
        llOrderFlowPackage.setOnClickListener(this);
        tvHasActivatedFlowPackage.setOnClickListener(this);
        // This uses the same extra and default as initTitleBar. A value other than 0, 1 or 2 keeps
        // the layout's defaults and leaves both click listeners active.
        int phoneType = getIntent().getExtras().getInt("phoneType", 1);
        if (phoneType == 0) {
            tvOpertorUser.setText("电信用户");
            // An "iting4G" value of 1 selects the text saying the user already has a 4G plan. Any
            // other value, including the default 0, selects the upgrade hint.
            if (NetConfig.getIntConfig("iting4G", 0) == 1) {
                tvFlowFree.setText("您已经是电信4G套餐用户，可享受免流量");
            } else {
                tvFlowFree.setText("您可以前往营业厅办理4G套餐升级即可正常免流量，详情咨询中国电信客服10000。");
            }
            tvFee.setVisibility(View.GONE);
            tvHasActivatedFlowPackage.setVisibility(View.GONE);
            tvServiceTitle.setText("免流量范围");
            tvServiceIntroduce.setText("●\u00a0本服务仅支持电信4G套餐用户。免流量需号码开通爱听4G定向流量包，定向流量问题可咨询10000号。\n" +
                    "●\u00a0省内使用爱听浏览、搜索、试听、下载歌曲和观看MV，所产生的流量免费，不消耗套餐流量。为保证能正常免流量，登录号码需与当前手机插卡号码一致。\n" +
                    "●\u00a0省外使用爱听产生的流量将收取正常流量费用。\n" +
                    "●\u00a0查询套餐流量消耗以电信系统统计为准，流量查询方法：在APP内前往“侧边栏”-“流量查询”，可以查询自己的套餐流量信息。\n" +
                    "●\u00a0部分省份3G升级到4G的用户，爱听流量免费的优惠是下月生效，请在升级次月使用爱听。\n" +
                    "●\u00a0服务仅限中国大陆地区，不包括视频直播、音乐云盘、积分商城及分享到微博等第三方网站的流量。");
            // setOnClickListener makes a view clickable, so setClickable(false) has to come after
            // it or the listener would re-enable clicks.
            llOrderFlowPackage.setClickable(false);

        } else if (phoneType == 1) { //1：联通
            tvOpertorUser.setText("联通用户");
            tvServiceTitle.setVisibility(View.GONE);
            tvServiceIntroduce.setVisibility(View.GONE);
            //判断是否开通了代理
            if ("1".equals(NetConfig.getStringConfig("unicom_proxy_isopen", ""))) {
                // 已订购时显示已开通
                if ("1".equals(NetConfig.getConfig("subFlag"))) {
                    tvFlowFree.setText("您已经开通爱听畅听流量包");
                    tvFee.setVisibility(View.GONE);
                }
            } else {
                // With the proxy closed, ordering and activation are both turned off, although the
                // views stay visible apart from the activation text.
                tvFlowFree.setText("暂时提供订流量包功能");
                tvFee.setVisibility(View.GONE);
                tvHasActivatedFlowPackage.setVisibility(View.GONE);
                llOrderFlowPackage.setClickable(false);
                tvHasActivatedFlowPackage.setClickable(false);
            }

        } else if (phoneType == 2) {
            tvOpertorUser.setText("移动用户");
            tvFlowFree.setText("移动用户爱听畅听包敬请期待");
            tvFee.setVisibility(View.GONE);
            tvHasActivatedFlowPackage.setVisibility(View.GONE);
            tvServiceTitle.setVisibility(View.GONE);
            tvServiceIntroduce.setVisibility(View.GONE);
            llOrderFlowPackage.setClickable(false);
        }
    }

    /**
     * 点击事件监听，转向很多页面
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 13459, new Class[]{View.class}, Void.TYPE).isSupported)
            return;
        int id = v.getId();
        // Only the order area and the activation text have this listener.
        if (id == R.id.ll_order_flow_package) {
            //如果是1，已经订购了
            if ("1".equals(NetConfig.getConfig("subFlag"))) {
                //显示退订页面
                Intent intent = new Intent(this, UnicomOrderDetailActivity.class);
                startActivityForResult(intent, requestCode);
            } else {
                // 显示订购页面
                Intent intent = new Intent(this, UnicomOrderFlowPackageActivity.class);
                startActivityForResult(intent, requestCode);
            }
        } else if (id == R.id.tv_has_activated_flow_package) {
            //切换sim卡，不需要再激活
            String savedIMSI = UnicomFlowFreeNetworkManager.getPersistenceCfg(this, "", "uncom_imsi");
            String getIMSI = PhoneUtil.getInstance(this).getIMSI();
            if (savedIMSI.equals(getIMSI) && !"0".equals(NetConfig.getConfig("isTokenValid"))) {
                AppUtils.showToast(this, "当前电话卡不需要激活！");
            } else {
                Intent intent = new Intent(this, UnicomActivateFlowPackageActivity.class);
                intent.putExtra("type", "立即激活");
                startActivityForResult(intent, requestCode);
            }
        }
    }
}
