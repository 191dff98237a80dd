/*
 * Hosts two ColoringHistoryFragment pages, one per business type, in a ViewPager with a sliding
 * tab strip. onCreate sets the layout, and initViews builds the pager adapter, links the tab strip
 * to it and styles the strip. After loading, each fragment calls initTabCount to append its record
 * count to its tab label. The tab index chosen in initTabCount must match the position at which
 * MyFragmentAdapter.getItem creates the fragment of that type.
 */
package com.telmerex.imusic.cr;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.view.PagerSlidingTabStrip;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

public class MyColoringHistory extends ProgressBaseActivity {
    /**
     * Tab positions that match getItem and initTabCount, although those methods use the literals 0
     * and 1.
     */
    public static final int INDEX_COLOR_RING = 0;
    public static final int INDEX_MUSIC_BOX = 1;
    public static ChangeQuickRedirect changeQuickRedirect;
    private MyFragmentAdapter pagerAdapter = null;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager = null;

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (!PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 13961, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            titleBar.setTitle("订购历史");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 13962, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            super.onCreate(savedInstanceState);
            // initViews looks up views from this layout, so it has to run after setContentView.
            setContentView(R.layout.pay_chosice_activity);
            initViews();
        }
    }

    private void initViews() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13963, new Class[0], Void.TYPE).isSupported) {
            notifyTitleBarChanged();
            this.viewPager = (ViewPager) findViewById(R.id.viewpager);
            this.tabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator);
            this.pagerAdapter = new MyFragmentAdapter(getSupportFragmentManager());
            // A limit of 2 covers both pages, so both fragments are created with the pager and
            // their views are kept when the user switches tabs.
            this.viewPager.setOffscreenPageLimit(2);
            this.viewPager.setAdapter(this.pagerAdapter);
            this.tabStrip.setViewPager(this.viewPager);
            styleTabStrip(this.tabStrip);
        }
    }

    private void styleTabStrip(PagerSlidingTabStrip tabs) {
        if (!PatchProxy.proxy(new Object[]{tabs}, this, changeQuickRedirect, false, 13964, new Class[]{PagerSlidingTabStrip.class}, Void.TYPE).isSupported) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            tabs.setShouldExpand(true);
            tabs.setDividerColor(0);
            // TypedValue unit 1 is dp and unit 2 is sp: a 1 dp underline, a 2 dp indicator and 14
            // sp text, scaled by the screen's display metrics.
            tabs.setUnderlineHeight((int) TypedValue.applyDimension(1, 1.0f, dm));
            tabs.setIndicatorHeight((int) TypedValue.applyDimension(1, 2.0f, dm));
            tabs.setTextSize((int) TypedValue.applyDimension(2, 14.0f, dm));
            // Both app variants use the theme's primary colour for the indicator and the selected
            // text and differ only in the normal text colour. If neither check matches, these
            // colours stay at the strip's defaults.
            if (AppUtil.isITingApp(this)) {
                tabs.setBackgroundColor(SkinManager.getInstance().getColor(R.color.transparent));
                tabs.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                tabs.setTextColor(SkinManager.getInstance().getColor(R.color.tittle_text_color_normal));
                tabs.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            } else if (AppUtil.isIMusicApp(this)) {
                tabs.setBackgroundColor(SkinManager.getInstance().getColor(R.color.transparent));
                tabs.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                tabs.setTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));
                tabs.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            }
            tabs.setTabBackground(0);
            tabs.setTabSubtextColor(-6710887, 14);
        }
    }

    /**
     * Ignores counts of 0 or less and any business type other than the two constants. For example,
     * MUSIC_BOX with count 3 sets tab 1 to its page title plus the subtext "(3)".
     */
    public void initTabCount(String businessType, int count) {
        String typeName;
        int index2;
        if (!PatchProxy.proxy(new Object[]{businessType, new Integer(count)}, this, changeQuickRedirect, false, 13965, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported && count > 0) {
            if (ColoringHistoryFragment.COLORING.equals(businessType)) {
                typeName = "彩铃";
                index2 = 0;
            } else if (ColoringHistoryFragment.MUSIC_BOX.equals(businessType)) {
                typeName = "音乐盒";
                index2 = 1;
            } else {
                typeName = null;
                index2 = -1;
            }
            if (index2 != -1) {
                this.tabStrip.updateTabText(index2, typeName, "(" + count + ")");
            }
        }
    }

    class MyFragmentAdapter extends FragmentPagerAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Holds at most one fragment per position, so a repeated getItem call for a position
         * returns the same instance.
         */
        private Map<Integer, Fragment> fragmentCache = new HashMap<>();

        public MyFragmentAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Exceptions from the base setPrimaryItem are logged and swallowed rather than
            // propagated.
            if (!PatchProxy.proxy(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 13966, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
                try {
                    super.setPrimaryItem(container, position, object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 13967, new Class[]{Integer.TYPE}, Fragment.class);
            if (proxyResult.isSupported) {
                return (Fragment) proxyResult.result;
            }
            // Positions other than 0 and 1 create nothing and return null.
            switch (position) {
                case 0:
                    if (this.fragmentCache.get(0) == null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", ColoringHistoryFragment.COLORING);
                        ColoringHistoryFragment cfrgf = new ColoringHistoryFragment();
                        cfrgf.setArguments(bundle);
                        this.fragmentCache.put(0, cfrgf);
                        break;
                    }
                    break;
                case 1:
                    if (this.fragmentCache.get(1) == null) {
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("type", ColoringHistoryFragment.MUSIC_BOX);
                        ColoringHistoryFragment cfrgf2 = new ColoringHistoryFragment();
                        cfrgf2.setArguments(bundle2);
                        this.fragmentCache.put(1, cfrgf2);
                        break;
                    }
                    break;
            }
            return this.fragmentCache.get(Integer.valueOf(position));
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // These are the same labels that initTabCount later passes to updateTabText.
            return position == 0 ? "彩铃" : position == 1 ? "音乐盒" : "";
        }
    }
}
