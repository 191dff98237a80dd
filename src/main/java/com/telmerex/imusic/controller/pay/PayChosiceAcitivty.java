/*
 * Shows a paid-music screen whose pager tabs depend on whether the user subscribes to the music
 * package, and starts and completes payments through Alipay, WXPay or YiPay. onCreate looks up the
 * views and then requests the subscription info. The response picks one of two fragment adapters,
 * binds it to the pager and tab strip, and styles the strip. initSongNum and initAlbumNum find the
 * right tab index from whichever adapter exists. pay keeps the payment object it creates, so
 * onResume (WXPay), onNewIntent (Alipay) and onActivityResult (YiPay) can later confirm the result
 * through that same object.
 */
package com.telmerex.imusic.controller.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.PagerSlidingTabStrip;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdSubscribeMusicpackageInfo;
import com.telmerex.pay.Alipay;
import com.telmerex.pay.WXPay;
import com.telmerex.pay.YiPay;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * 付费音乐
 */
public class PayChosiceAcitivty extends BaseActivity {
    /**
     * Values accepted by pay to choose the payment channel; any other value makes pay do nothing.
     */
    public static final int PAY_TYPE_ALIPAY = 1;
    public static final int PAY_TYPE_WXPAY = 2;
    public static final int PAY_TYPE_YIPAY = 3;
    /**
     * Used by the PatchProxy checks at the top of each method: when PatchProxy.isSupport reports a
     * patch for that method, the call is dispatched to the patch and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    //标签栏
    private PagerSlidingTabStrip tabStrip;
    //已购、单曲、专辑
    private ViewPager viewPager = null;
    /**
     * At most one of the two adapters is set, chosen by the subscription response; the other stays
     * null, which initSongNum, initAlbumNum and checkPayResult use to tell which tab layout is
     * shown.
     */
    private ChosiceFragmentAdapter fragmentAdapter = null;
    private ChosiceNoMusicPackageFragmentAdapter noMusicPackageAdapter = null;
    //支付宝支付类
    private Alipay alipay = null;
    //微信支付类
    private WXPay wxPay = null;
    //易支付类
    private YiPay yiPay = null;
    private String tag = "PayChosiceAcitivty";

    @Override
    public void initTitleBar(TitleBar titleBar){
        // With a patch present, the patch runs instead of setting the title.
        if(PatchProxy.isSupport(new Object[]{titleBar},this,changeQuickRedirect,false,11416,new Class[]{TitleBar.class},Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[]{titleBar}, this, changeQuickRedirect, false, 11416, new Class[]{TitleBar.class}, Void.TYPE);
            return;
        }
        titleBar.setTitle("付费音乐");
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(PatchProxy.isSupport(new Object[]{savedInstanceState},this,changeQuickRedirect,false,11417,new Class[]{Bundle.class},Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 11417, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_chosice_activity);
        // Views are looked up before the request starts, because the network callback uses
        // viewPager and tabStrip.
        initViews();
        loadSubscribeInfo();
    }
    @Override
    public void onResume() {
        if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,11418,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 11418, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        //微信支付回调
        //当跳到微信支付界面并支付后，会在此界面调用onResume
        if(wxPay != null){
            // Only a WXPay started for the product configured as musicPackagePid triggers a
            // refresh. Since wxPay is kept until onDestroy or the next WXPay payment, every later
            // resume after such a payment calls checkPayResult again.
            if(TextUtils.equals(wxPay.getProductUd(), NetConfig.getStringConfig("musicPackagePid", ""))){
                checkPayResult();
            }
        }
    }
    @Override
    public void onDestroy() {
        if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,11419,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[0],this,changeQuickRedirect,false,11419,new Class[0],Void.TYPE);
            return;
        }
        super.onDestroy();
        // With the payment objects cleared, onResume, onActivityResult and checkAlipayReturn skip
        // their result handling if called afterwards.
        wxPay = null;
        alipay = null;
        yiPay = null;
    }

    /**
     * Asks the music package fragment to reload its subscription info after a delay. It acts only
     * in the subscribed layout, because only ChosiceFragmentAdapter holds a
     * PayMusicPackageFragment at position 0. getItem(0) returns the cached instance rather than a
     * new one. Any exception is printed and swallowed.
     */
    public void checkPayResult(){
        if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,11420,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[0],this,changeQuickRedirect,false,11420,new Class[0],Void.TYPE);
            return;
        }
        try {
            if (fragmentAdapter != null) {
                if (fragmentAdapter.getCount() > 0) {
                    if (fragmentAdapter.getItem(0) instanceof PayMusicPackageFragment) {
                        PayMusicPackageFragment musicPackageFragment = (PayMusicPackageFragment) fragmentAdapter.getItem(0);
                        musicPackageFragment.loadSubscribeMusicpackageInfoDelay();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     *初始化页面控件
     */
    private void initViews(){
        if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,11421,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[0],this,changeQuickRedirect,false,11421,new Class[0],Void.TYPE);
            return;
        }
        notifyTitleBarChanged();
        // No adapter is attached here; one is attached only once the subscription response
        // arrives.
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        tabStrip = (PagerSlidingTabStrip)findViewById(R.id.indicator);
    }

    /**
     * 加载订购信息
     */
    private void loadSubscribeInfo(){
        if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,11422,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[0],this,changeQuickRedirect,false,11422,new Class[0],Void.TYPE);
            return;
        }
        // Until networkEnd runs, the pager has no adapter and the tab strip is not bound, so the
        // tabs depend on this request.
        CmdSubscribeMusicpackageInfo cmd = new CmdSubscribeMusicpackageInfo();
        NetworkManager.getInstance().connector(this, cmd,new QuietHandler(this){
            @Override
            public void networkEnd(Object returnObj) {
                if(PatchProxy.isSupport(new Object[]{returnObj},this,changeQuickRedirect,false,11430,new Class[]{Object.class},Void.TYPE)){
                    PatchProxy.accessDispatchVoid(new Object[]{returnObj}, this, changeQuickRedirect, false, 11430, new Class[]{Object.class}, Void.TYPE);
                    return;
                }
                // A result of any other type is ignored, which leaves the pager empty.
                if(returnObj instanceof CmdSubscribeMusicpackageInfo){
                    CmdSubscribeMusicpackageInfo cmd = (CmdSubscribeMusicpackageInfo)returnObj;
                    // A missing response, a missing result or any isSubscribe other than 1 falls
                    // to the two-tab layout without the music package page.
                    if(cmd.response != null && cmd.response.result != null
                            && cmd.response.result.isSubscribe == 1){
                        fragmentAdapter = new ChosiceFragmentAdapter(getSupportFragmentManager());
                        // With three pages, an offscreen limit of 2 keeps all of them alive; from
                        // page 0, pages 1 and 2 stay loaded. The two-tab branch uses 3, which
                        // likewise covers every page.
                        viewPager.setOffscreenPageLimit(2);
                        viewPager.setAdapter(fragmentAdapter);
                    }else{
                        noMusicPackageAdapter = new ChosiceNoMusicPackageFragmentAdapter(getSupportFragmentManager());
                        viewPager.setOffscreenPageLimit(3);
                        viewPager.setAdapter(noMusicPackageAdapter);
                    }

                    // The strip is bound after the adapter is set, so it has the pages to build
                    // tabs from, and it is styled after binding.
                    tabStrip.setViewPager(viewPager);
                    styleTabStrip(tabStrip);
                }
            }

            @Override
            public void networkError(Object tag, String errorCode, String errorMsg) {
                if(PatchProxy.isSupport(new Object[]{tag,errorCode,errorMsg},this,changeQuickRedirect,false,11431,new Class[]{Object.class,String.class,String.class},Void.TYPE)){
                    PatchProxy.accessDispatchVoid(new Object[]{tag,errorCode,errorMsg},this,changeQuickRedirect,false,11431,new Class[]{Object.class,String.class,String.class},Void.TYPE);
                    return;
                }
                // Errors go to QuietHandler's default handling, and the pager keeps no adapter.
                super.networkError(tag, errorCode, errorMsg);
            }
        });
    }
    /**
     * 美化标签栏
     */
    @SuppressWarnings("all")
    private void styleTabStrip(final PagerSlidingTabStrip tabStrip) {
        if(PatchProxy.isSupport(new Object[]{tabStrip},this,changeQuickRedirect,false,11423,new Class[]{PagerSlidingTabStrip.class},Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[]{tabStrip},this,changeQuickRedirect,false,11423,new Class[]{PagerSlidingTabStrip.class},Void.TYPE);
            return;
        }
        // Sizes are given in dp and sp and converted to pixels with the screen metrics; for
        // example, 2 dp at a density of 3.0 gives an indicator 6 px high.
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        tabStrip.setShouldExpand(true);
        tabStrip.setDividerColor(Color.TRANSPARENT);
        tabStrip.setUnderlineHeight((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,1,displayMetrics));
        tabStrip.setIndicatorHeight((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,2,displayMetrics));
        tabStrip.setTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,14,displayMetrics));
        // Colors depend on which app build is running; if neither check matches, these colors are
        // not set here.
        if(AppUtil.isITingApp(this)){
            tabStrip.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            tabStrip.setTextColor(SkinManager.getInstance().getColor(R.color.tittle_text_color_normal));
            tabStrip.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            tabStrip.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        }else if(AppUtil.isIMusicApp(this)){
            tabStrip.setBackgroundColor(SkinManager.getInstance().getColor(R.color.transparent));
            tabStrip.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            tabStrip.setTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));
            tabStrip.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            tabStrip.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        }
        // These two settings apply to every app variant, after the branch.
        tabStrip.setTabBackground(0);
        tabStrip.setTabSubtextColor(0xff999999, 14);
    }

    /**
     * Shows the bought-song count beside the song tab. The tab index depends on the layout: 1 in
     * the three-tab subscribed layout and 0 in the two-tab one. If neither adapter exists yet,
     * nothing changes. Exceptions are printed and swallowed.
     */
    public void initSongNum(int songNum){
        if(PatchProxy.isSupport(new Object[]{new Integer(songNum)},this,changeQuickRedirect,false,11424,new Class[]{Integer.TYPE},Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(songNum)}, this, changeQuickRedirect, false, 11424, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        try {
            // The getCount checks guard the index; in the subscribed layout 1 < 3 holds, so the
            // count goes to tab 1.
            if (fragmentAdapter != null && 1 < fragmentAdapter.getCount() && tabStrip != null) {
                tabStrip.updateTabText(1, "购买的单曲", String.valueOf(songNum));
            } else if (noMusicPackageAdapter != null && noMusicPackageAdapter.getCount() > 0 && tabStrip != null) {
                tabStrip.updateTabText(0, "购买的单曲", String.valueOf(songNum));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like initSongNum but for the album count: tab 2 with the package page and tab 1
     * without it. For example, 2 < 3 selects index 2 in the subscribed layout.
     */
    public void initAlbumNum(int albumNum){
        if(PatchProxy.isSupport(new Object[]{new Integer(albumNum)},this,changeQuickRedirect,false,11425,new Class[]{Integer.TYPE},Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(albumNum)}, this, changeQuickRedirect, false, 11425, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        try {
            if (fragmentAdapter != null && 2 < fragmentAdapter.getCount() && tabStrip != null) {
                tabStrip.updateTabText(2, "购买的专辑", String.valueOf(albumNum));
            } else if (noMusicPackageAdapter != null && 1 < noMusicPackageAdapter.getCount() && tabStrip != null) {
                tabStrip.updateTabText(1, "购买的专辑", String.valueOf(albumNum));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates a payment object for productUd on the chosen channel and starts it. The object is
     * kept in a field so the matching return path can confirm it later. Starting a second payment
     * on the same channel replaces the earlier object.
     */
    public void pay(int payType,String productUd){
        if(PatchProxy.isSupport(new Object[]{new Integer(payType),productUd},this,changeQuickRedirect,false,11426,new Class[]{int.class,String.class},Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(payType),productUd},this,changeQuickRedirect,false,11426,new Class[]{int.class,String.class},Void.TYPE);
            return;
        }
        if(payType == PAY_TYPE_ALIPAY){
            alipay = new Alipay(this, null, null, productUd);
            alipay.pay();
        }else if(payType == PAY_TYPE_WXPAY){
            wxPay = new WXPay(this, null, null, productUd);
            wxPay.pay();
        }else if(payType == PAY_TYPE_YIPAY){
            yiPay = new YiPay(this,null,null,productUd);
            yiPay.pay();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(PatchProxy.isSupport(new Object[]{new Integer(requestCode),new Integer(resultCode),data},this,changeQuickRedirect,false,11427,new Class[]{int.class,int.class,Intent.class},Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(requestCode),new Integer(resultCode),data}, this, changeQuickRedirect, false, 11427, new Class[]{int.class, int.class, Intent.class}, Void.TYPE);
            return;
        }
        Log.i("========",""+resultCode);
        // Only YiPay results are handled here. With RESULT_OK and a YiPay in progress, success is
        // reported with that payment's outTradeNo. With RESULT_CANCELED, the "result" extra is
        // shown as a toast. A null Intent and any other result code are ignored.
        if (data != null) {
            if (resultCode == Activity.RESULT_OK && yiPay != null) {
                yiPay.paySuccess("yipay", yiPay.outTradeNo);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                AppUtils.showToast(this, data.getExtras().getString("result"));
            }
        }
    }
    /**
     * ====================
     * 支付宝支付处理
     * ====================
     */
    @Override
    public void onNewIntent(Intent intent) {
        if(PatchProxy.isSupport(new Object[]{intent},this,changeQuickRedirect,false,11428,new Class[]{Intent.class},Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[]{intent}, this, changeQuickRedirect, false, 11428, new Class[]{Intent.class}, Void.TYPE);
            return;
        }
        super.onNewIntent(intent);
        System.out.println("WXPayEntryActivity onNewIntent");
        // setIntent must come before checkAlipayReturn, which reads getIntent(); without it, the
        // intent that started the activity would be parsed instead of the new one.
        setIntent(intent);
        checkAlipayReturn();
    }

    /**
     * Reads the Alipay return data from the current intent's data string and reports success or
     * failure through the stored Alipay object. Nothing happens if there is no data string, no
     * Alipay object, or the product is not musicPackagePid.
     */
    private void checkAlipayReturn(){
        if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,11429,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[0],this,changeQuickRedirect,false,11429,new Class[0],Void.TYPE);
            return;
        }
        String orderInfo = getIntent().getDataString();
        if(orderInfo != null){
            try {
                if (alipay != null) {
                    if (TextUtils.equals(alipay.getProductUd(), NetConfig.getStringConfig("musicPackagePid", ""))) {
                        // The string is split on & and, for a part containing the key, the value
                        // is the text after the first = up to any next =. For example,
                        // trade_status=TRADE_SUCCESS&out_trade_no=123 gives tradeState
                        // TRADE_SUCCESS and outTradeNo 123.
                        String[] orderParams = orderInfo.split("&");
                        String tradeState = "";
                        String outTradeNo = "";
                        for (int i = 0; i < orderParams.length; i++) {
                            if (orderParams[i].contains("trade_status=")) {
                                // If a matching part has nothing after =, the split gives one
                                // element and index 1 throws. The catch below then prints it, and
                                // neither success nor error is reported.
                                tradeState = orderParams[i].split("=")[1];
                            }
                            if (orderParams[i].contains("out_trade_no=")) {
                                outTradeNo = orderParams[i].split("=")[1];
                            }
                        }
                        // Any state other than exactly TRADE_SUCCESS, including a missing
                        // trade_status, reports an error.
                        if (TextUtils.equals(tradeState, "TRADE_SUCCESS")) {
                            alipay.paySuccess("alipay", outTradeNo);
                        } else {
                            alipay.payError("支付宝支付失败，请稍后重试");
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * 付费音乐包、已购单曲、已购专辑适配器
     */
    static class ChosiceFragmentAdapter extends FragmentPagerAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Caches fragments by position so that getItem returns the same instance each time;
         * checkPayResult relies on this to reach the package fragment this adapter created.
         */
        private Map<Integer,Fragment> fragments = new HashMap<Integer, Fragment>();

        public ChosiceFragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if(PatchProxy.isSupport(new Object[]{container,new Integer(position),object},this,changeQuickRedirect,false,11432,new Class[]{ViewGroup.class,int.class,Object.class},Void.TYPE)){
                PatchProxy.accessDispatchVoid(new Object[]{container,new Integer(position),object}, this, changeQuickRedirect, false, 11432, new Class[]{ViewGroup.class, int.class, Object.class}, Void.TYPE);
                return;
            }
            // Exceptions from the base setPrimaryItem are printed and swallowed rather than passed
            // to the pager.
            try {
                super.setPrimaryItem(container, position, object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public Fragment getItem(int i) {
            if(PatchProxy.isSupport(new Object[]{new Integer(i)},this,changeQuickRedirect,false,11433,new Class[]{int.class},Fragment.class)){
                return (Fragment)PatchProxy.accessDispatch(new Object[]{new Integer(i)},this,changeQuickRedirect,false,11433,new Class[]{int.class},Fragment.class);
            }
            // Each page's fragment is created on first request. Positions outside 0 to 2 return
            // null, since nothing is stored for them.
            switch (i){
                case 0:
                    if(null == fragments.get(0)){
                        fragments.put(0,new PayMusicPackageFragment());
                    }
                    break;
                case 1:
                    if(null == fragments.get(1)){
                        fragments.put(1,new PayMusicFragment());
                    }
                    break;
                case 2:
                    if(null == fragments.get(2)){
                        fragments.put(2,new PayAlbumFragment());
                    }
                    break;
                default:
                    break;
            }
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            // Three fixed pages: music package, bought songs and bought albums.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The titles match the indexes that initSongNum and initAlbumNum update; any other
            // position gets an empty title.
            if(position == 0){
                return "付费音乐包";
            }else if(position == 1){
                return "购买的单曲";
            }else if(position == 2){
                return "购买的专辑";
            }
            return "";
        }
    }
    /**
     * 已购单曲、已购专辑适配器（未订购音乐包）
     */
    static class ChosiceNoMusicPackageFragmentAdapter extends FragmentPagerAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Uses the same per-position caching as ChosiceFragmentAdapter, but with songs at 0,
         * albums at 1 and no music package page, so checkPayResult never finds its fragment here.
         */
        private Map<Integer,Fragment> fragments = new HashMap<Integer, Fragment>();

        public ChosiceNoMusicPackageFragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if(PatchProxy.isSupport(new Object[]{container,new Integer(position),object},this,changeQuickRedirect,false,11434,new Class[]{ViewGroup.class,int.class,Object.class},Void.TYPE)){
                PatchProxy.accessDispatchVoid(new Object[]{container,new Integer(position),object}, this, changeQuickRedirect, false, 11434, new Class[]{ViewGroup.class, int.class, Object.class}, Void.TYPE);
                return;
            }
            try {
                // As in the subscribed adapter, failures of the base call are printed and
                // swallowed.
                super.setPrimaryItem(container, position, object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public Fragment getItem(int i) {
            if (PatchProxy.isSupport(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 11435, new Class[]{int.class}, Fragment.class)) {
                return (Fragment) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 11435, new Class[]{int.class}, Fragment.class);
            }
            // Positions other than 0 and 1 return null.
            switch (i){
                case 0:
                    if(null == fragments.get(0)){
                        fragments.put(0,new PayMusicFragment());
                    }
                    break;
                case 1:
                    if(null == fragments.get(1)){
                        fragments.put(1,new PayAlbumFragment());
                    }
                    break;
                default:
                    break;
            }
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            // With two pages, initSongNum uses index 0 and initAlbumNum uses index 1 in this
            // layout.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same page order as getItem; any other position gets an empty
            // title.
            if(position == 0){
                return "购买的单曲";
            }else if(position == 1){
                return "购买的专辑";
            }
            return "";
        }
    }
}
