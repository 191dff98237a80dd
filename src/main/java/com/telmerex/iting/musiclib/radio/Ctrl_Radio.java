/*
 * Hosts the radio screen as a fragment: a title bar with a search icon above a three-tab
 * ViewPager, with the tabs drawn by PagerSlidingTabStrip. createView inflates the layout and calls
 * setupViews, which attaches RadioPagerAdapter, links the strip to the pager, styles the strip and
 * selects the first tab. The adapter builds each tab's fragment only once and keeps it in
 * fragmentCache, keyed by tab index, so a repeated index returns the same instance. context and
 * displayMetrics are set in createView, and the styling and search code read them afterwards.
 */
package com.telmerex.iting.musiclib.radio;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.view.PagerSlidingTabStrip;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;

public class Ctrl_Radio extends BaseFragment {
	public static ChangeQuickRedirect changeQuickRedirect;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
	/**
	 * The host activity, captured in createView and null until then. The search icon casts it to
	 * MainBaseActivity.
	 */
	private Context context;
	/**
	 * Maps each tab index to its fragment. getItem fills it lazily, and this class never clears
	 * it.
	 */
	private HashMap<Integer, Fragment> fragmentCache = new HashMap<Integer, Fragment>();
    /**
     * Taken from context in createView. The dp and sp conversions in configureTabStrip need it set
     * first.
     */
    private DisplayMetrics displayMetrics = null;

        /**
         * Tab positions shared by getItem and getPageTitle. They must stay 0 to 2 to match
         * getCount.
         */
        public static final int INDEX_PROVINCE = 0;
        public static final int INDEX_NET = 1;
        public static final int INDEX_MY = 2;

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // Unlike the void methods, this guard returns the proxy's result as the content view.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 20863, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
		context = getActivity();
		displayMetrics = context.getResources().getDisplayMetrics();
		View contentView = LayoutInflater.from(context).inflate(R.layout.activity_home_music_lib,container,false);
		setupViews(contentView);
		return contentView;
	}

	private void setupViews(View contentsView){
        if (PatchProxy.proxy(new Object[]{contentsView}, this, changeQuickRedirect, false, 20864, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        notifyTitleBarChanged();
        tabStrip = (PagerSlidingTabStrip) contentsView.findViewById(R.id.indicator);
        viewPager = (ViewPager) contentsView.findViewById(R.id.pager);

        viewPager.setAdapter(new RadioPagerAdapter(getChildFragmentManager()));
        // A limit of 3 exceeds the two neighbours any of the three pages can have, so the pager
        // keeps every tab's fragment alive while the user swipes.
        viewPager.setOffscreenPageLimit(3);
        // The strip is linked only after the adapter is set, so it can read the page count and
        // titles. Styling comes next.
        tabStrip.setViewPager(viewPager);
        configureTabStrip();
        // Opens on the province tab (INDEX_PROVINCE, which is 0) with a smooth scroll.
        viewPager.setCurrentItem(0, true);

	}
    private void configureTabStrip(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20865, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // 各 tab 平分屏幕宽度
        tabStrip.setShouldExpand(true);

        tabStrip.setDividerColor(Color.TRANSPARENT);
        // applyDimension converts dp to pixels using displayMetrics, and the int cast truncates.
        // At a density of 2.625, 1dp is 2.625 and becomes 2px, and 2dp is 5.25 and becomes 5px.
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics));
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics));
        // The 14sp text size is converted with scaledDensity, so the user's font scale is
        // included. At a scaledDensity of 3.0 it becomes 42px.
        tabStrip.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 14, displayMetrics));
        // The color choice needs context for the app checks. Without context, the strip keeps its
        // default colors.
        if (context != null) {
            applyTabColors();
        }
        tabStrip.setTabBackground(0);
    }

    private void applyTabColors() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20866, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Two app variants get different tab colors. In both, the indicator and the selected text
        // follow the theme's primary color. The isIMusicApp branch also sets a transparent strip
        // background. Any other app leaves the colors untouched.
        if (AppUtil.isITingApp(context)) {
            tabStrip.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            tabStrip.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            tabStrip.setTextColor(SkinManager.getInstance().getColor(R.color.tittle_text_color_normal));
        } else if (AppUtil.isIMusicApp(context)) {
            tabStrip.setBackgroundColor(SkinManager.getInstance().getColor(R.color.transparent));
            tabStrip.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            tabStrip.setTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));
            tabStrip.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        }
    }

	/**
	 * An inner class, so getItem can fill the outer fragmentCache. It is built with the child
	 * fragment manager, so the tab fragments are owned by this fragment.
	 */
	class RadioPagerAdapter extends FragmentPagerAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        public RadioPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 20869, new Class[]{Integer.TYPE}, Fragment.class);
            if (proxyResult.isSupported) {
                return (Fragment) proxyResult.result;
            }

            // Each case creates its fragment only when the cache has none. For example, the first
            // call with 1 stores a new RadioView, and later calls with 1 return that same object.
            switch (index) {
            case INDEX_PROVINCE:
                if (null == fragmentCache.get(INDEX_PROVINCE)) {
                    GrobalRadioView provinceRadioView = new GrobalRadioView();
                    fragmentCache.put(INDEX_PROVINCE, provinceRadioView);
                }
                break;
            
            case INDEX_NET:
                if (null == fragmentCache.get(INDEX_NET)) {   
                	RadioView radioView = new RadioView();
                	fragmentCache.put(INDEX_NET, radioView);
                }
                break;
            case INDEX_MY:
                if (null == fragmentCache.get(INDEX_MY)) {
                    MyRadioView myRadioView = new MyRadioView();
                    fragmentCache.put(INDEX_MY, myRadioView);
                }
                break;
            }
            // An index outside 0 to 2 matches no case and returns null; getCount keeps the pager
            // within that range.
            return fragmentCache.get(index);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            // Titles use the same index constants as getItem, so tab labels and pages stay
            // aligned. An unknown position yields null.
            switch (position) {
            case INDEX_PROVINCE:
            	title = "省份";
                break;

            case INDEX_NET:
            	title = "网络";
                break;
            case INDEX_MY:
                title = "最近";
                break;
            }
            return title;
        }
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 20867, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        titleBar.setTitle("收音机");
        // Each tap on the search icon creates a new RadioSearchFragment and adds it through the
        // host activity.
        titleBar.addIcon("搜索", com.telmerex.imusic.skinmanager.loader.SkinManager.getInstance().getDrawable(R.drawable.title_search), new MenuItem.OnMenuItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onMenuItemClick(MenuItem item) {
                if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 20868, new Class[]{MenuItem.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Any exception, such as a ClassCastException when context is not a
                // MainBaseActivity, is printed and the tap does nothing more.
                try {
                    RadioSearchFragment searchFragment= new RadioSearchFragment();
                    ((MainBaseActivity)context).addFragment(searchFragment);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
