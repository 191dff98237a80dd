/*
 * Shows a member's follows as a two-tab pager, with one list of followed users and one of followed
 * artists, or an empty-state view when the follow count drops to zero. onCreate reads the member
 * id and the starting count from the intent, then initPager binds the views, builds the adapter
 * and wires and styles the tab strip. It then picks which of the two layouts to show. Both list
 * fragments share one count listener, which applies each reported change to the running count and
 * switches between the empty and content layouts.
 */
package com.telmerex.imusic.controller.login;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.PagerSlidingTabStrip;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;

public class MyFocusActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private Context context;
    private String memberId;
    private NavigationAdapter navigationAdapter;
    /**
     * Running follow count, seeded from the "focusNum" extra (0 when absent) and then adjusted
     * only through focusNumListener.
     */
    private int focusNum;
    /**关注数变化的回调*/
    UserInfoFocusListViewFragment.FocusNumListener focusNumListener = new UserInfoFocusListViewFragment.FocusNumListener() {
        @Override
        public void changeFocusNum(int focusNum) {
            // The argument is a change, not a new total: a starting count of 1 and a callback of
            // -1 gives 0.
            MyFocusActivity.this.focusNum = MyFocusActivity.this.focusNum +focusNum;
            // Skips the view toggle while the layouts are still unbound, so a callback arriving
            // then only updates the count.
            if (emptyLayout !=null) {
                // Using less than 1 means a zero or negative total shows the empty layout, e.g. 1
                // + (-1) = 0 hides the pager.
                if (MyFocusActivity.this.focusNum < 1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                }else {
                    emptyLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    /**
     * Exactly one of these two views is visible after initPager; each branch below and in the
     * listener sets both.
     */
    private View emptyLayout,contentLayout;

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("我的关注");
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.avoidScreenshot(this,false);
        setContentView(R.layout.activity_my_focus);
        memberId = getIntent().getStringExtra("MEMBERID");
        focusNum = getIntent().getIntExtra("focusNum",0);
        // Must be assigned before initPager, because styleTabStrip passes context to ViewUtil and
        // AppUtil.
        context = this;
        // Runs after the extras are read, since the adapter needs memberId and the visibility
        // check needs focusNum.
        initPager();
    }

    private void bindViews(){
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.focus_indicator);
        emptyLayout = findViewById(R.id.empty_error_content_layout);
        contentLayout = findViewById(R.id.content_layout);
    }
    private void initPager(){
        // Comes first because every later step dereferences the view fields it fills.
        bindViews();
        navigationAdapter = new NavigationAdapter(getSupportFragmentManager(),memberId,focusNumListener,"myfocus");
        // With only two pages, a limit of 2 keeps both list fragments alive, so neither is
        // recreated when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(navigationAdapter);
        tabStrip.setViewPager(viewPager);
        styleTabStrip(tabStrip);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                switch (position){
                    case 0:
                        break;
                    case 1:
                        break;
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The initial state tests only for zero, so a negative starting count still shows the
        // content layout.
        if (focusNum ==0) {
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }else {
            emptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds both pages up front and keeps them in a SparseArray keyed by position 0 and 1;
     * getItem and getCount read only that array, and answer null and 0 once it is null.
     */
    private static class NavigationAdapter extends FragmentPagerAdapter {
        private SparseArray<Fragment> fragments;

        /**
         * Leaves fragments null, so this adapter reports a count of 0 and shows no pages.
         */
        public NavigationAdapter(FragmentManager fm) {
            super(fm);
        }
        public NavigationAdapter(FragmentManager fm, String memberId,UserInfoFocusListViewFragment.FocusNumListener mFocusNumListener,String pagerPath) {
            super(fm);
            try {
                fragments = new SparseArray<>();

                Fragment focusUserFragment = new UserInfoFocusListViewFragment();
                Bundle focusUserBundle = new Bundle();
                focusUserBundle.putString("memberId", memberId);
                // The two fragments differ only in list_type_extra, 0 here for the first tab and 2
                // for the second.
                focusUserBundle.putInt("list_type_extra", 0);
                focusUserBundle.putString("list_parentpath_extra",pagerPath);
                focusUserFragment.setArguments(focusUserBundle);
                ((UserInfoFocusListViewFragment) focusUserFragment).setFocusNumListener(mFocusNumListener);
                fragments.put(0, focusUserFragment);

                Fragment focusArtistFragment = new UserInfoFocusListViewFragment();
                Bundle focusArtistBundle = new Bundle();
                focusArtistBundle.putString("memberId", memberId);
                focusArtistBundle.putInt("list_type_extra", 2);
                focusArtistBundle.putString("list_parentpath_extra",pagerPath);
                ((UserInfoFocusListViewFragment) focusArtistFragment).setFocusNumListener(mFocusNumListener);
                focusArtistFragment.setArguments(focusArtistBundle);
                fragments.put(1, focusArtistFragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            try {
                // Exceptions thrown by the superclass call are printed here instead of propagating
                // to the pager.
                super.setPrimaryItem(container, position, object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "关注用户";
                case 1:
                    return "关注歌手";
                default:
                    // Any position past 1 has no title.
                    return null;
            }
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments != null)
                return fragments.get(position);
            else
                return null;

        }

        @Override
        public int getCount() {
            if (fragments != null)
                return fragments.size();
            else
                return 0;
        }

        /**
         * Clears the pages and notifies first, so the pager re-reads a count of 0. Nulling the
         * array afterwards makes later getItem calls return null.
         */
        public void destroyAll(ViewPager vp) {
            try {
                if (fragments != null) {
                    fragments.clear();
                    notifyDataSetChanged();
                }
                fragments = null;
            } catch (Exception e) {
                fragments = null;
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onClick(View v) {
    }

    private void styleTabStrip(PagerSlidingTabStrip tabs) {
        // Used to convert dp to pixels: at a density of 2.0 the 1dp underline becomes 2px and the
        // 2dp indicator 4px, with the int cast truncating any fraction.
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        tabs.setShouldExpand(true);
        tabs.setDividerColor(0x00000000);
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        tabs.setTextSize(ViewUtil.dip2px(context,16));
        tabs.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        tabs.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        tabs.setTabBackground(0);
        // Background and text colour depend on which app build is running; when neither check
        // matches, the strip keeps its own default text colour.
        if (AppUtil.isIMusicApp(context)) {
            tabs.setBackgroundColor(SkinManager.getInstance().getColor(R.color.transparent));
            tabs.setTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));
        } else if (AppUtil.isITingApp(context)) {
            tabs.setTextColor(SkinManager.getInstance().getColor(R.color.tittle_text_color_normal));
        }
        tabs.setTabSubtextColor(0xFF999999,14);
    }
}
