/*
 * Builds a three-tab pager for a live room (chat, details and recommendations), with a
 * PagerSlidingTabStrip styled in setTabsValue above a ViewPager. onCreateView inflates the layout,
 * and initView wires up the pager, adapter and tab strip. LiveInfoPagerAdapter creates each tab's
 * fragment once, keeps it in viewMaps, and passes the live id from the hosting LiveActivity to the
 * detail and recommendation tabs. setLiveChatNum lets the host replace the first tab's title with
 * a head count, and each page selection calls CRPlayer.getInstance().releaseFromIndex(). onDestroy
 * empties and drops the fragment cache.
 */
package com.telmerex.imusic.live.ui;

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

import com.telmerex.imusic.cr.CRPlayer;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.PagerSlidingTabStrip;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

public class LiveInfoFragment extends Fragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Cache of tab fragments keyed by position 0 to 2 and filled lazily by getItem, so each
     * position gets one instance for as long as the map lives; it is set to null in onDestroy.
     */
    private Map<Integer, Fragment> viewMaps = new HashMap<>();
    private ViewPager mPager;
    private PagerSlidingTabStrip mIndicator;
    private LiveInfoPagerAdapter mPagerAdapter;
    /**
     * Holds the live id most recently read from LiveActivity while building tab 1 or 2.
     */
    private long liveResId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 15664, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        View rootView = inflater.inflate(R.layout.live_info_fragment, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        if (PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 15665, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        mPager = (ViewPager) rootView.findViewById(R.id.live_info_viewpager);
        mIndicator = (PagerSlidingTabStrip) rootView.findViewById(R.id.live_info_tabs);

        mPagerAdapter = new LiveInfoPagerAdapter(getChildFragmentManager());
        // With three pages, a limit of 3 keeps all of them alive, so switching tabs does not
        // destroy and rebuild page views.
        mPager.setOffscreenPageLimit(3);
        mPager.setAdapter(mPagerAdapter);
        mIndicator.setViewPager(mPager);
        mIndicator.setOnPageChangeListener(pageChangeListener);

        setTabsValue(mIndicator);
    }

    /**
     * On every tab selection this asks the CRPlayer singleton to releaseFromIndex. Any exception
     * there is printed and swallowed so the switch goes on.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 15670, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            try {
                CRPlayer.getInstance().releaseFromIndex();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Sizes go through TypedValue with the screen's DisplayMetrics and are truncated to int, so on
     * a density of 3.0 the 1dp underline becomes 3px and the 2dp indicator 6px. The text size is
     * converted by ViewUtil.dip2px instead.
     */
    private void setTabsValue(PagerSlidingTabStrip pagerTabStrip) {
        if (PatchProxy.proxy(new Object[]{pagerTabStrip}, this, changeQuickRedirect, false, 15666, new Class[]{PagerSlidingTabStrip.class}, Void.TYPE).isSupported) {
            return;
        }
        // 设置Tab是自动填充满屏幕的
        DisplayMetrics dm = getResources().getDisplayMetrics();
        pagerTabStrip.setShouldExpand(true);
        // 设置Tab的分割线是透明的
        pagerTabStrip.setDividerColor(Color.TRANSPARENT);
        // 设置Tab底部线的高度
        pagerTabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 设置Tab Indicator的高度
        pagerTabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        // 设置Tab标题文字的大小
        pagerTabStrip.setTextSize(ViewUtil.dip2px(getActivity(), 16));
        // 设置Tab Indicator的颜色
        pagerTabStrip.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        // 设置选中Tab文字的颜色
        pagerTabStrip.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        // 取消点击Tab时的背景色
        pagerTabStrip.setTabBackground(0);

        // These colours are fixed, unlike the theme-based ones above.
        pagerTabStrip.setBackgroundColor(Color.parseColor("#2b2c3f"));
        pagerTabStrip.setTextColor(Color.parseColor("#fefefe"));
    }

    /**
     * Replaces tab 0's title with the count plus 人, for example 25 becomes "25人". A count of 0 or
     * less, or a call before initView has set up the strip and adapter, changes nothing, and any
     * exception from the strip is printed and swallowed.
     */
    public void setLiveChatNum(long chatPeopleNum) {
        if (PatchProxy.proxy(new Object[]{new Long(chatPeopleNum)}, this, changeQuickRedirect, false, 15667, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (mPagerAdapter != null && mIndicator != null && chatPeopleNum > 0) {
                mIndicator.updateTabText(0, chatPeopleNum + "人");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 适配器
     */
    private class LiveInfoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Uses the child fragment manager handed over in initView, so the tab fragments belong to
         * this fragment rather than to the activity.
         */
        public LiveInfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 15671, new Class[]{Integer.TYPE}, Fragment.class);
            if (result.isSupported) {
                return (Fragment) result.result;
            } else {
                switch (index) {
                    case 0:
                        // Each position builds its fragment only on its first request; later calls
                        // return the same instance from viewMaps.
                        if (viewMaps.get(0) == null) {
                            viewMaps.put(0, new LiveChatFragment());
                        }
                        break;
                    case 1:
                        if (viewMaps.get(1) == null) {
                            LiveDetailFragment liveDetailFragment = new LiveDetailFragment();
                            try {
                                // The live id goes in as the live_res_id argument only when the
                                // host is a LiveActivity; otherwise the fragment is created
                                // without arguments. If reading the id throws, the exception is
                                // printed and the fragment is still cached.
                                if (getActivity() instanceof LiveActivity) {
                                    Bundle b = new Bundle();
                                    liveResId = ((LiveActivity) getActivity()).getLiveId();
                                    b.putLong("live_res_id", liveResId);
                                    liveDetailFragment.setArguments(b);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            viewMaps.put(1, liveDetailFragment);
                        }
                        break;
                    case 2:
                        if (viewMaps.get(2) == null) {
                            LiveRecommendFragment liveRecommendFragment = new LiveRecommendFragment();
                            try {
                                if (getActivity() instanceof LiveActivity) {
                                    Bundle b = new Bundle();
                                    liveResId = ((LiveActivity) getActivity()).getLiveId();
                                    b.putLong("live_res_id", liveResId);
                                    liveRecommendFragment.setArguments(b);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            viewMaps.put(2, liveRecommendFragment);
                        }
                        break;
                }
                return viewMaps.get(index);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same order as getItem; positions outside 0 to 2 get null, but
            // getCount of 3 keeps them from being asked for.
            String title = null;
            switch (position) {
                case 0:
                    title = "聊天室";
                    break;
                case 1:
                    title = "详情";
                    break;
                case 2:
                    title = "推荐";
                    break;
            }

            return title;
        }

        @Override
        public int getCount() {
            final int PAGER_COUNT = 3;
            return PAGER_COUNT;
        }

    }


    @Override
    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15668, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15669, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // super.onDestroy runs first; then the cache is emptied and dropped and the pager
        // reference cleared, so this object no longer holds the tab fragments or the pager.
        // Exceptions are printed and swallowed.
        try {
            super.onDestroy();
            if (viewMaps != null) {
                viewMaps.clear();
                viewMaps = null;
            }
            if (mPager != null) {
                mPager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
