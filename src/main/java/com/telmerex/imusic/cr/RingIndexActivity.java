/*
 * Shows a ring-tone area as four swipeable tabs under a title bar, with each tab backed by its own
 * fragment. onCreate inflates the layout and calls initViews, which attaches the adapter and page
 * listener, styles the tab strip, then jumps to the page index passed in the launching intent.
 * RingIndexAdapter creates the tab fragments lazily and caches them in the shared fragments map.
 * getTabTitle supplies the labels used both by the tabs and by the analytics tags. Leaving through
 * the back key or the title bar back icon releases the shared CRPlayer before finishing.
 */
package com.telmerex.imusic.cr;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.view.PagerSlidingTabStrip;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

public class RingIndexActivity extends ProgressBaseActivity {
    /**
     * Each method first passes its arguments to PatchProxy with this redirect and its own numeric
     * id; when the result reports isSupported, the method returns that result and skips its own
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Page positions of the four tabs; getItem keys its fragment cache by these, so they must stay
     * equal to the adapter positions 0 to 3.
     */
    public static final int INDEX_FREE = 0;
    public static final int INDEX_HOT = 1;
    public static final int INDEX_CALL = 2;
    public static final int INDEX_MUSIC_BOX = 3;
    /**
     * Intent extra holding the starting tab; initViews reads the same literal key.
     */
    public static final String EXTRA_KEY_INDEX="index";
    private PagerSlidingTabStrip tabStrip;
    private ViewPager pager;
    /**
     * Cache of created fragments keyed by page position, filled by RingIndexAdapter.getItem and
     * cleared then set to null in onDestroy.
     */
    private Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();
    private int currentIndex=0;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 14146, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            try {
                // Each tag is position, underscore, tab title, e.g. position 1 gives "1_" followed
                // by the second tab's title; any exception is only printed, so a tracking failure
                // does not interrupt paging.
                CountlyAgent.onEvent(RingIndexActivity.this.getContext(), "activity_crbt_tab", position + "_" + getTabTitle(position));
                Umeng.TAB_NAME = position + "_" + getTabTitle(position);
                Umeng.source = position + "_" + getTabTitle(position);
                // Runs on every tab switch, so the shared player is released from the index screen
                // each time the selected page changes.
                CRPlayer.getInstance().releaseFromIndex();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    };
    @Override
    public boolean isShowTitleBar() {
        return true;
    }


    @Override
    public void initTitleBar(TitleBar mTitleBar) {
        if (PatchProxy.proxy(new Object[]{mTitleBar}, this, changeQuickRedirect, false, 14137, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        mTitleBar.setTitle("铃声专区");
        mTitleBar.setOnBackIconClickListener(new TitleBar.OnBackIconClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onBackIconClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14145, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Same steps as onBackPressed: the shared player is released before the activity
                // closes.
                CRPlayer.getInstance().release();
                RingIndexActivity.this.finish();
            }
        });
        return;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 14138, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cr_ringindex_activity);
        // Failures while building the views are printed and swallowed, leaving the activity open
        // with whatever was set up before the error.
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14139, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            notifyTitleBarChanged();
            tabStrip = (PagerSlidingTabStrip) findViewById(R.id.cr_ringindex_title_indicator);
            pager = (ViewPager) findViewById(R.id.cr_ringindex_viewpager);

            setupTabStrip(tabStrip);
            styleTabStrip(tabStrip);

            // The adapter was already attached in setupTabStrip, so setCurrentItem can reach the
            // requested page; the key matches EXTRA_KEY_INDEX, and without the extra the pager
            // stays on page 0.
            if (getIntent() != null && getIntent().hasExtra("index")) {
                currentIndex = getIntent().getIntExtra("index", 0);
                pager.setCurrentItem(currentIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupTabStrip(PagerSlidingTabStrip tabStrip) {
        if (PatchProxy.proxy(new Object[]{tabStrip}, this, changeQuickRedirect, false, 14140, new Class[]{PagerSlidingTabStrip.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            pager.setAdapter(new RingIndexAdapter(getSupportFragmentManager()));
            // A limit of 4 with only four pages keeps every tab's fragment alive while swiping,
            // since no page is ever more than 3 positions away.
            pager.setOffscreenPageLimit(4);
            tabStrip.setViewPager(pager);
            // Page events reach pageChangeListener through the strip after setViewPager, not
            // through a listener set directly on the pager.
            tabStrip.setOnPageChangeListener(pageChangeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void styleTabStrip(PagerSlidingTabStrip tabStrip) {
        if (PatchProxy.proxy(new Object[]{tabStrip}, this, changeQuickRedirect, false, 14141, new Class[]{PagerSlidingTabStrip.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // The same zero value is used for both the divider colour and the tab background.
            final int tabBackground = 0;
            final DisplayMetrics dm = getResources().getDisplayMetrics();

            tabStrip.setShouldExpand(true);
            tabStrip.setDividerColor(tabBackground);
            // Sizes are converted to pixels for the current screen and truncated by the int cast;
            // at a density of 2.0 the 1 dp underline becomes 2 px and the 2 dp indicator 4 px, and
            // 14 sp becomes 28 px when the scaled density is also 2.0.
            tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));

            tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
            int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm);
            tabStrip.setTextSize(textSize);
            //设置指示器和选中文本颜色
            tabStrip.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            tabStrip.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            //设置普通文本颜色
            tabStrip.setTextColor(SkinManager.getInstance().getColor(R.color.tittle_text_color_normal));
            tabStrip.setTabBackground(tabBackground);
            tabStrip.setTabSubtextColor(0xFF999999, 14);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed(){
        // Does not call the base implementation; it releases the shared player and finishes the
        // activity itself.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14143, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            CRPlayer.getInstance().release();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14144, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // The base teardown runs first, then the fragment cache is emptied and both the map
            // and pager references are cleared.
            super.onDestroy();
            if (fragments != null) {
                fragments.clear();
                fragments = null;
            }
            if (pager != null) {
                pager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the pager the four tab fragments and their titles.
     */
    private class RingIndexAdapter extends FragmentStatePagerAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        public RingIndexAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same cached fragment instance for a position on every call, creating it
            // only on the first request.
            PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 14148, new Class[]{Integer.TYPE}, Fragment.class);
            if (result.isSupported) {
                return (Fragment) result.result;
            }
            switch (position){
                case 0:
                    if (fragments.get(INDEX_FREE) == null) {
                        fragments.put(INDEX_FREE, new RingFreeFragment());
                    }
                    break;
                case 1:
                    if (fragments.get(INDEX_HOT) == null) {
                        fragments.put(INDEX_HOT, new RingHotFragment());
                    }
                    break;
                case 2:
                    if (fragments.get(INDEX_CALL) == null) {
                        fragments.put(INDEX_CALL, new RingCallFragment());
                    }
                    break;
                case 3:
                    if (fragments.get(INDEX_MUSIC_BOX) == null) {
                        fragments.put(INDEX_MUSIC_BOX, new RingBoxListFragment());
                    }
                    break;
            }
            // Positions outside 0 to 3 fall through the switch and return null from the map, but
            // getCount limits the pager to those four.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 14149, new Class[]{Integer.TYPE}, CharSequence.class);
            if (result.isSupported) {
                return (CharSequence) result.result;
            }
            return getTabTitle(position);
        }

        @Override
        public int getCount() {
            // Fixed page count matching the four INDEX constants and the four cases of
            // getTabTitle.
            return 4;
        }
    }

    /**
     * Maps a page position to its tab label; any position other than 0 to 3 returns null.
     */
    private String getTabTitle(int position) {
        String tabTitle = null;
        switch (position) {
            case 0:
                tabTitle = "免费";
                break;
            case 1:
                tabTitle = "热门";
                break;
            case 2:
                tabTitle = "来电";
                break;
            case 3:
                tabTitle = "音乐盒";
                break;
        }
        return tabTitle;
    }
}
