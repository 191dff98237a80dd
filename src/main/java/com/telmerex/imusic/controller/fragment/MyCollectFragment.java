/*
 * Builds the "my collections" screen: a title bar, plus a ViewPager of collected single tracks,
 * playlists, shows and videos with a PagerSlidingTabStrip bound to it. createView inflates the
 * layout and calls initViews, which finds the strip and pager, wires them in setupTabs and then
 * styles the strip. The TAB_* statics map page positions to content. The adapter's getItem and
 * getPageTitle and the page-change listener all read them, so all three follow any reordering
 * setupTabs makes.
 */
package com.telmerex.imusic.controller.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.view.PagerSlidingTabStrip;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

public class MyCollectFragment extends BaseFragment{
    public static final String MY_COLLECT_TITLE = "我的收藏";
    //热修复补丁入口
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set when getItem first builds the video page and null until then; in the iMusic layout the
     * video position is never requested, so it stays null there.
     */
    CollectVideoFragment videoFragment;
    private Context context;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private CollectedAdapter adapter;
    private View rootView;
    /**
     * Caches one page fragment per tab position so getItem hands back the same instance whenever
     * the pager asks for that position again.
     */
    private Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();
    /**
     * Position of each tab; these are non-final statics, so the reordering done in setupTabs
     * applies to every instance of this fragment for the rest of the process.
     */
    private static int TAB_SINGLE = 0;
    private static int TAB_PLAYLIST = 1;
    private static int TAB_VIDEO = 2;
    private static int TAB_SHOW = 3;

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        // When a hot-fix patch is registered for this method id, the proxy reports it as supported
        // and the original body is skipped; the same guard opens every method here.
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 9638,
                new Class[]{TitleBar.class}, void.class).isSupported) {
            return;
        }
        titleBar.setTitle(MY_COLLECT_TITLE);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If a patch handles this method, its result is returned in place of the inflated view.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this,
                changeQuickRedirect, false, 9639,
                new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        // Stored before initViews because setupTabs reads context to choose the tab layout.
        context = getActivity();
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        rootView = inflater.inflate(R.layout.home_collect_music, null);
        // Any failure while wiring views is printed and swallowed, so the inflated view is still
        // returned, possibly without working tabs.
        try {
            initViews();
        }catch (Exception e){
            e.printStackTrace();
        }
        return rootView;
    }

    private void setupTabs(PagerSlidingTabStrip tabs) {
        if (PatchProxy.proxy(new Object[]{tabs}, this, changeQuickRedirect, false, 9640,
                new Class[]{PagerSlidingTabStrip.class}, void.class).isSupported) {
            return;
        }
        try {
            // In the iMusic app, shows move to position 2 and video to 3, and the adapter gets
            // only 3 pages, so positions 0 to 2 are single tracks, playlists and shows and no
            // video page is offered; other apps keep the default order with 4 pages.
            if(AppUtil.isIMusicApp(context)){
                TAB_SINGLE=0;
                TAB_PLAYLIST=1;
                TAB_SHOW=2;
                TAB_VIDEO=3;
                adapter = new CollectedAdapter(getChildFragmentManager(),3);
            }else{
                adapter = new CollectedAdapter(getChildFragmentManager(),4);
            }
            viewPager.setAdapter(adapter);
            tabs.setViewPager(viewPager);
            tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
                @Override
                public void onPageSelected(int i) {
                    if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 9643,
                            new Class[]{int.class}, void.class).isSupported) {
                        return;
                    }
                    try{
                       // Compares against the current TAB_* values, so each selection logs the
                       // label of the content actually shown; in iMusic, for example, selecting
                       // position 2 logs the shows label.
                       if(i ==TAB_SINGLE){
                           CountlyAgent.onEvent(getActivity(), "activity_collect_tab", "单曲");
                       } else if(i ==TAB_PLAYLIST){
                           CountlyAgent.onEvent(getActivity(),"activity_collect_tab", "歌单");
                       }else if(i ==TAB_VIDEO){
                           CountlyAgent.onEvent(getActivity(), "activity_collect_tab", "视频");
                       }else if(i ==TAB_SHOW){
                           CountlyAgent.onEvent(getActivity(), "activity_collect_tab", "节目");
                       }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void styleTabStrip(PagerSlidingTabStrip tabs) {
        if (PatchProxy.proxy(new Object[]{tabs}, this, changeQuickRedirect, false, 9641,
                new Class[]{PagerSlidingTabStrip.class}, void.class).isSupported) {
            return;
        }
        // Sizes are converted from dp and sp to pixels with the screen's metrics: at density 2.0
        // the 1dp underline is 2px and the 2dp indicator 4px, and 14sp becomes 28px when the
        // scaled density is also 2.0.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tabs.setShouldExpand(true);
        tabs.setDividerColor(0);
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm));
        // Colors depend on which app variant is running; in both branches the selected text and
        // indicator take the theme's primary color, and any other variant gets only the settings
        // outside the branch.
        if(AppUtil.isITingApp(getActivity())){
            tabs.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            tabs.setTextColor(SkinManager.getInstance().getColor(R.color.tittle_text_color_normal));
            tabs.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            tabs.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        }else if(AppUtil.isIMusicApp(getActivity())){
            tabs.setBackgroundColor(SkinManager.getInstance().getColor(R.color.transparent));
            tabs.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            tabs.setTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));
            tabs.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            tabs.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        }
        // Applied for every variant, after the variant-specific colors.
        tabs.setTabBackground(0);
        tabs.setTabSubtextColor(0xff999999,14);
    }

    /**
     * The page count is fixed at construction; the content and title for each page are chosen by
     * comparing its position with the TAB_* statics.
     */
    private class CollectedAdapter extends FragmentStatePagerAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        private int pageCount =0;

        public CollectedAdapter(FragmentManager fm,int count) {
            super(fm);
            this.pageCount = count;
        }

        @Override
        public Fragment getItem(int position) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this,
                    changeQuickRedirect, false, 9644, new Class[]{int.class}, Fragment.class);
            if (proxyResult.isSupported) {
                return (Fragment) proxyResult.result;
            }
           // Each branch creates its fragment only on first request and caches it in the outer
           // fragments map. Later calls, including those made after FragmentStatePagerAdapter has
           // dropped a page, return the same instance.
           if(position ==TAB_SINGLE){
                if(fragments.get(TAB_SINGLE)==null) {
                    FavouriteFragment fav = new FavouriteFragment();
                    fragments.put(TAB_SINGLE,fav);
                }
            } else if(position == TAB_PLAYLIST){
                if(fragments.get(TAB_PLAYLIST)==null) {
                    CollectPlayListFragment playListFragment = new CollectPlayListFragment();
                    fragments.put(TAB_PLAYLIST, playListFragment);
                }
           }else if(position ==TAB_VIDEO){
                if(fragments.get(TAB_VIDEO)==null) {
                    videoFragment = new CollectVideoFragment();
                    fragments.put(TAB_VIDEO, videoFragment);
                }
            }else if(position ==TAB_SHOW){
                if(fragments.get(TAB_SHOW)==null) {
                    CollectShowsFragement collectShowsFragement = new CollectShowsFragement();
                    fragments.put(TAB_SHOW, collectShowsFragement);
                }
            }
            Log.d("position","position"+position);
            // A position matching no TAB_* value has no cache entry, so this lookup returns null
            // for it.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this,
                    changeQuickRedirect, false, 9645, new Class[]{int.class}, CharSequence.class);
            if (proxyResult.isSupported) {
                return (CharSequence) proxyResult.result;
            }
            // A position matching no TAB_* value keeps the empty title.
            String title = "";
           if(position == TAB_SINGLE){
                title = "单曲";
            } else if(position == TAB_PLAYLIST){
                title = "歌单";
           } else if(position ==TAB_VIDEO){
                title ="视频";
            }else if(position ==TAB_SHOW){
                title ="节目";
            }
            return title;
        }

        @Override
        public int getCount() {
            // A non-positive count is reported as 0 pages.
            return pageCount>0?pageCount:0;
        }
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9642, new Class[0],
                void.class).isSupported) {
            return;
        }
        try {
            // The strip and pager must be found before setupTabs, which uses the viewPager field
            // directly.
            notifyTitleBarChanged();
            tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.home_collect_title_indicator);
            viewPager = (ViewPager) rootView.findViewById(R.id.home_collect_viewpager);
            setupTabs(tabStrip);
            styleTabStrip(tabStrip);
            // With at most 4 pages, keeping 3 offscreen pages on each side keeps every page alive
            // once it is created, so switching tabs does not rebuild them.
            viewPager.setOffscreenPageLimit(3);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
