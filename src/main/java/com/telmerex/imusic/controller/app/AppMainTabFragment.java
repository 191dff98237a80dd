/*
 * Shows a screen with a title bar and two swipeable pages, with a tab strip above them that names
 * the pages and switches between them. onCreate builds the layout and creates the pager adapter,
 * which constructs both page fragments up front. It then attaches the adapter to the ViewPager and
 * binds and styles the tab strip. onDestroy asks the adapter to remove its fragments, then drops
 * the adapter and pager references before the base teardown. Most methods first offer the call to
 * PatchProxy and run their own body only when no patch takes it.
 */
package com.telmerex.imusic.controller.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.PagerSlidingTabStrip;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class AppMainTabFragment extends BaseActivity {
    /**
     * Patch hook passed to each PatchProxy.proxy call in this class; when a call's result is
     * supported, that result replaces the method's own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private MyFragmentAdapter adapter = null;
    private ViewPager viewPager = null;
    private PagerSlidingTabStrip tabStrip;
    List<View> views;
    /**
     * Set to this activity in onCreate and handed to the adapter, which passes it to both
     * fragments.
     */
    private Context context;

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        // When the patch takes the call, the title is left unset.
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 6709, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        titleBar.setTitle("应用推荐");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The whole setup, including super.onCreate, sits inside the patch check, so a supported
        // patch replaces all of it.
        if (!PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6710, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.app_center);
            this.context = this;
            this.viewPager = (ViewPager) findViewById(R.id.viewpager);
            this.tabStrip = (PagerSlidingTabStrip) findViewById(R.id.app_center_indicator);
            this.views = new ArrayList();
            // The adapter builds both fragments in its constructor, so they exist before the pager
            // asks for any page.
            this.adapter = new MyFragmentAdapter(getSupportFragmentManager(), this.context, this.viewPager);
            this.viewPager.setAdapter(this.adapter);
            // With a limit of 2 and only two pages, the page that is off screen is kept alive when
            // the user swipes, not destroyed.
            this.viewPager.setOffscreenPageLimit(2);
            // Binding comes after setAdapter, so the strip is attached to a pager that already has
            // both pages.
            this.tabStrip.setViewPager(this.viewPager);
            setupTabStrip(this.tabStrip);
        }
    }

    /**
     * Stretches the tabs to fill the width and uses colour 0, fully transparent, for the dividers.
     * Sizes in dp go through ViewUtil.dip2px. The theme's primary colour is used for both the
     * indicator and the selected tab text, and the other tab text takes its colour from the
     * current skin.
     */
    private void setupTabStrip(PagerSlidingTabStrip strip) {
        if (!PatchProxy.proxy(new Object[]{strip}, this, changeQuickRedirect, false, 6711, new Class[]{PagerSlidingTabStrip.class}, Void.TYPE).isSupported) {
            strip.setShouldExpand(true);
            strip.setDividerColor(0);
            strip.setUnderlineHeight(ViewUtil.dip2px(this, 1));
            strip.setIndicatorHeight(ViewUtil.dip2px(this, 4));
            strip.setTextSize(ViewUtil.dip2px(this, 16));
            strip.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            strip.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            strip.setTabBackground(0);
            strip.setTextColor(SkinManager.getInstance().getColor(R.color.tittle_text_color_normal));
        }
    }

    @Override
    public void onDestroy() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6712, new Class[0], Void.TYPE).isSupported) {
            // An exception from fragment removal is only printed, so the adapter and pager are
            // still cleared and super.onDestroy still runs.
            if (this.adapter != null) {
                try {
                    this.adapter.destroyAll(this.viewPager);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared only when the adapter was non-null; a second call finds null and goes
                // straight to super.onDestroy.
                this.adapter = null;
                this.viewPager = null;
            }
            super.onDestroy();
        }
    }

    /**
     * Pager adapter over a fixed list built once in the constructor. Index 0 is the recommend
     * fragment and index 1 the activity fragment, in the same order as the titles in getPageTitle.
     */
    class MyFragmentAdapter extends FragmentPagerAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        private List<Fragment> fragments = null;

        public MyFragmentAdapter(FragmentManager fm, Context context, ViewPager viewPager) {
            super(fm);
            this.fragments = new ArrayList();
            // Both fragments are built before either is added, so if either constructor throws,
            // the exception is printed, the list stays empty and getCount returns 0.
            try {
                AppActivityFragment activity = new AppActivityFragment(context);
                AppRecommendFragment rec = new AppRecommendFragment(context, viewPager);
                // Added in this order, not the order they were built, so the recommend page comes
                // first.
                this.fragments.add(rec);
                this.fragments.add(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Exceptions from the base setPrimaryItem are printed and swallowed, so they do not
            // propagate to the pager.
            if (!PatchProxy.proxy(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 6713, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
                try {
                    super.setPrimaryItem(container, position, object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6714, new Class[]{Integer.TYPE}, Fragment.class);
            // Returns the prebuilt fragment for the position. FragmentPagerAdapter calls this only
            // when it has no fragment for that position yet.
            return proxy.isSupported ? (Fragment) proxy.result : this.fragments.get(position);
        }

        @Override
        public int getCount() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6715, new Class[0], Integer.TYPE);
            return proxy.isSupported ? ((Integer) proxy.result).intValue() : this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 gets the second title, so with two pages 0 maps to the
            // first title and 1 to the second.
            return position == 0 ? "精品推荐" : "火热活动";
        }

        /**
         * For each position it gets the fragment through instantiateItem, which returns the
         * fragment already attached for that position or adds one via getItem. It then removes
         * that fragment in its own transaction. commitAllowingStateLoss lets the removal commit
         * even after the activity's state has been saved, as it has been by the time onDestroy
         * runs. The list is then set to null.
         */
        public void destroyAll(ViewPager viewPager) {
            if (!PatchProxy.proxy(new Object[]{viewPager}, this, changeQuickRedirect, false, 6716, new Class[]{ViewPager.class}, Void.TYPE).isSupported) {
                if (this.fragments != null) {
                    int size = this.fragments.size();
                    for (int i = 0; i < size; i++) {
                        Object item = instantiateItem(viewPager, i);
                        if (item != null && i <= getCount()) {
                            Fragment fragment = (Fragment) item;
                            FragmentTransaction fgTransaction = fragment.getFragmentManager().beginTransaction();
                            fgTransaction.remove(fragment);
                            fgTransaction.commitAllowingStateLoss();
                        }
                    }
                }
                this.fragments = null;
            }
        }
    }
}
