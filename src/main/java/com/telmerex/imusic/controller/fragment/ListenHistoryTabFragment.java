/*
 * Shows the recently played history on a titled screen, with a tab strip over a ViewPager of pages
 * for single tracks, programmes and, in builds other than iMusic, videos. createView inflates the
 * layout and then initPager, which builds the LocalAdapter, binds and styles the strip, and logs
 * tab switches. LocalAdapter creates each page fragment lazily and caches it in pageFragments by
 * position. It also stores each page in a typed field, which the title bar's clear icon uses to
 * empty only the page now showing. onDestroy empties the cache and drops the pager reference.
 */
package com.telmerex.imusic.controller.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.view.PagerSlidingTabStrip;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ListenHistoryTabFragment extends BaseFragment{
    /**
     * Each PatchProxy.proxy guard in this class reads this field; when a guard reports
     * isSupported, the method returns early, with the proxied result where it has one, and skips
     * its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private View rootView;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Cache of page fragments keyed by pager position 0 to 2, filled only by LocalAdapter.getItem;
     * onDestroy clears it and sets it to null.
     */
    private Map<Integer, Fragment> pageFragments = new HashMap<Integer, Fragment>();

    /**
     * Target of the clear action while page 0 is current; null until the adapter first builds or
     * restores that page.
     */
    private ListenHistoryFragment listenHistoryFragment;//单曲

    private ListenHistoryTabProgrammeFragment programmeFragment; // 节目
    private ListenHistoryTabVideoFragment videoFragment;//视频

    private ArrayList<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();


    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 9454, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        titleBar.setTitle("最近播放");
        // The same icon serves every tab: the handler picks the history to empty from the pager's
        // current index.
        titleBar.addIcon("清空", R.drawable.ic_history_delete_all, new MenuItem.OnMenuItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onMenuItemClick(MenuItem menuItem) {
                if (PatchProxy.proxy(new Object[]{menuItem}, this, changeQuickRedirect, false, 9459, new Class[]{MenuItem.class}, Void.TYPE).isSupported) {
                    return;
                }
                // viewPager is null before createView has run and after onDestroy, so there is
                // then nothing to clear.
                if(viewPager == null) {
                    return;
                }
                // Index 0 is single tracks, 1 is programmes and 2 is videos, matching
                // getPageTitle; each field is null-checked because pages are built lazily.
                if (viewPager.getCurrentItem() == 0) {
                    if (listenHistoryFragment != null) {
                        listenHistoryFragment.delHistoryAll();
                    }
                } else if (viewPager.getCurrentItem() == 1) {
                    if (programmeFragment != null) {
                        programmeFragment.clearHistory();
                    }
                } else if (viewPager.getCurrentItem() == 2) {
                    if (videoFragment != null) {
                        videoFragment.clearHistory();
                    }
                }

                // The event is logged even when no page was cleared; any failure is caught so that
                // logging can't break the click.
                try {
                    CountlyAgent.onEvent(getActivity(), "activity_played_delete");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 9455, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        // Inflating with a null parent means layout parameters on the XML root are not applied. If
        // an Exception is caught here, rootView keeps its earlier value, and initPager's own catch
        // absorbs the failed lookups.
        try {
            rootView = inflater.inflate(R.layout.history_listen_tab ,null);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // On OutOfMemoryError the pager is not built and a null view is returned.
            return null;
        }
        // initPager must run after inflation because every view it wires up is found through
        // rootView.
        initPager();
        initData();
        return rootView;
    }


    private void initPager() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9456, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            notifyTitleBarChanged();
            tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.home_local_title_indicator);
            RelativeLayout nothingLlayout = (RelativeLayout) rootView.findViewById(R.id.home_local_nothing);
            // The empty-state layout is always hidden here; the pager is shown even when the
            // history is empty.
            nothingLlayout.setVisibility(View.GONE);
            viewPager = (ViewPager) rootView.findViewById(R.id.home_local_viewpager);

            // iMusic gets two pages, so the video tab never exists there and videoFragment stays
            // null; other builds get all three.
            if (AppUtil.isIMusicApp(getActivity())) { // iMusic
                viewPager.setAdapter(new LocalAdapter(getChildFragmentManager(), 2));
            } else {
                viewPager.setAdapter(new LocalAdapter(getChildFragmentManager(), 3));
            }
            // The adapter is set first, so the strip is bound to a pager that already has its
            // pages and titles; page-change callbacks are then registered through the strip.
            tabStrip.setViewPager(viewPager);
            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int i) {
                    if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 9460, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        // Tab labels sent with the event match the titles from getPageTitle, for
                        // example selecting index 1 logs 节目.
                        if (i == 0) {
                            CountlyAgent.onEvent(getActivity(), "activity_played_tab", "单曲");
                        } else if (i == 1) {
                            CountlyAgent.onEvent(getActivity(), "activity_played_tab", "节目");
                        } else if (i == 2) {
                            CountlyAgent.onEvent(getActivity(), "activity_played_tab", "视频");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            styleTabStrip(tabStrip);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each size goes from dp or sp to pixels, and the int cast drops the fraction. At density 1.5,
     * the 1dp underline is 1.5 and becomes 1 px, and the 2dp indicator becomes 3 px. With a scaled
     * density of 2.0, the 14sp text becomes 28 px.
     */
    private void styleTabStrip(PagerSlidingTabStrip tabStrip) {
        if (PatchProxy.proxy(new Object[]{tabStrip}, this, changeQuickRedirect, false, 9457, new Class[]{PagerSlidingTabStrip.class}, Void.TYPE).isSupported) {
            return;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();

        tabStrip.setShouldExpand(true);
        tabStrip.setDividerColor(Color.TRANSPARENT);
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm));
        tabStrip.setTabBackground(0);
        //-----------------iting------------------------
        if (AppUtil.isITingApp(getActivity())) {
            tabStrip.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            tabStrip.setTextColor(SkinManager.getInstance().getColor(R.color.tittle_text_color_normal));
            tabStrip.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());

        } else if (AppUtil.isIMusicApp(getActivity())) {
        //-----------------imusic------------------------
            tabStrip.setBackgroundColor(SkinManager.getInstance().getColor(R.color.transparent));
            tabStrip.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            tabStrip.setTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));
            tabStrip.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        }
    }

    private void initData() {
    }

    /**
     * Page count is fixed at construction; fragments come from the pageFragments cache, so
     * repeated getItem calls for one position return the same instance.
     */
    private class LocalAdapter extends FragmentStatePagerAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Values of zero or below make getCount report no pages.
         */
        private int pageCount = 0;

        public LocalAdapter(FragmentManager fm, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 9461, new Class[]{Integer.TYPE}, Fragment.class);
            if (proxyResult.isSupported) {
                return (Fragment) proxyResult.result;
            }
            // Example: the first getItem(1) finds no entry, creates the programme fragment with a
            // type argument of 83, caches it and returns it; a later getItem(1) skips creation and
            // returns that cached instance.
            switch (position) {
                case 0:
                    // The typed field is assigned here when the map has no entry and again in
                    // instantiateItem, which keeps the clear-all handler pointing at the same
                    // instance the pager shows.
                    if (pageFragments.get(0) == null) {
                        listenHistoryFragment = new ListenHistoryFragment();
                        pageFragments.put(0, listenHistoryFragment);
                    }
                    break;
                case 1:
                    // 节目
                    if (pageFragments.get(1) == null) {
                        programmeFragment = new ListenHistoryTabProgrammeFragment();
                        Bundle programme = new Bundle();
                        programme.putInt("type", 83);
                        programmeFragment.setArguments(programme);
                        pageFragments.put(1, programmeFragment);
                    }
                    break;
                case 2:
                    // 视频
                    if (pageFragments.get(2) == null) {
                        videoFragment = new ListenHistoryTabVideoFragment();
                        pageFragments.put(2, videoFragment);
                    }
                    break;
            }
            // A position with no case, such as 3, creates nothing and returns the map's null for
            // that key.
            return pageFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 9462, new Class[]{Integer.TYPE}, CharSequence.class);
            if (proxyResult.isSupported) {
                return (CharSequence) proxyResult.result;
            }
            switch (position) {
                case 0:
                    return "单曲";
                case 1:
                    return "节目";
                case 2:
                    return "视频";
            }
            // Positions outside 0 to 2 fall back to the base adapter's title, which is null for
            // PagerAdapter.
            return super.getPageTitle(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After state is restored, FragmentStatePagerAdapter can hand back a recreated
            // fragment without calling getItem. Reading the result here keeps the typed fields set
            // even when pageFragments has no entry for that position.
            Object item = super.instantiateItem(container, position);
            // The instanceof checks leave a field unchanged if the item at that position is of
            // another type.
            if (position == 0 && item instanceof ListenHistoryFragment) {
                listenHistoryFragment = (ListenHistoryFragment) item;
            } else if (position == 1 && item instanceof ListenHistoryTabProgrammeFragment) {
                programmeFragment = (ListenHistoryTabProgrammeFragment) item;
            } else if (position == 2 && item instanceof ListenHistoryTabVideoFragment) {
                videoFragment = (ListenHistoryTabVideoFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            // Negative counts are reported as 0, so the pager shows no pages rather than failing.
            return pageCount > 0 ? pageCount:0;
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9458, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Only the view's drawing cache is released; the view itself is not detached here.
        if (rootView != null) {
            rootView.destroyDrawingCache();
        }
        pageFragments.clear();
        // After this, viewPager is null, so the clear handler returns at its null check instead of
        // touching destroyed pages.
        pageFragments = null;
        viewPager = null;
        super.onDestroy();
    }
}
