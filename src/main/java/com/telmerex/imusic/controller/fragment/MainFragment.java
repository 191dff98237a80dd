/*
 * Hosts the main screen: a title bar with search and more buttons above a three-page pager whose
 * swiping is turned off, so pages change only through the tab labels or code. createView inflates
 * the layout, finds views in initViews, wires click and page listeners in bindListeners, then
 * selects a starting tab. Every tab switch runs through updateTabs, which restyles all three
 * labels, logs an analytics event and moves the pager. onPageSelected then tells the shown page it
 * is displayed. Pages are built lazily by the inner adapter and held in pageCache, and skin
 * changes only set a flag that onResume acts on.
 */
package com.telmerex.imusic.controller.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.base.BaseFragment2;
import com.telmerex.imusic.controller.homeview.HomeMain;
import com.telmerex.imusic.controller.more.MoreMainFragment;
import com.telmerex.imusic.cr.CrIndexView;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.skinmanager.config.SkinConfig;
import com.telmerex.imusic.skinmanager.listener.ISkinUpdate;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.utils.QASUtil;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.utils.SizeUtils;
import com.telmerex.imusic.view.NoScrollViewpager;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.Ctrl_MusicLibrary_2;
import com.fenberen.iting.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Acts as its own pager listener, as the click listener for the tabs and title bar buttons, and as
 * a skin listener registered with SkinManager from onResume until onDetach.
 */
@SuppressWarnings("deprecation")
public class MainFragment extends BaseFragment2 implements
        ViewPager.OnPageChangeListener, View.OnClickListener, ISkinUpdate {
    /**
     * Pager positions, also used as pageCache keys and adapter cases; getCount returns 3, so these
     * must stay 0, 1 and 2.
     */
    public static final int PAGE_MINE = 0;
    public static final int PAGE_ONLINE = 1;
    public static final int PAGE_COLOR_RING = 2;

    /**
     * Root that initViews searches with findViewById; with a non-null container, inflate(int,
     * ViewGroup) attaches the layout and returns the container itself.
     */
    private View rootView;

    private ImageView searchButton, moreButton;
    /**
     * Badge on the more button; initViews shows it only for one app version name while its
     * preference flag is true, and onResume hides it once the flag turns false.
     */
    private TextView moreRedPoint;
    private LinearLayout moreLayout;
    private TextView mineTab, onlineTab, crTab;
    private NoScrollViewpager viewPager;
    private LinearLayout titleBarLayout;

    /**
     * Activity captured in createView before initViews runs; the skin checks and the status bar
     * height read it, so it must be set first.
     */
    private Context context;

    /**
     * True while the badge is visible, so onResume stops reading the preference once the badge is
     * hidden.
     */
    private boolean redPointShown = false;
    /**
     * Page views keyed by pager position. Soft references let the system reclaim a page under
     * memory pressure; the adapter rebuilds a page whose reference was cleared, and readers
     * outside the adapter check both the entry and its referent for null.
     */
    private HashMap<Integer, SoftReference<View>> pageCache = new HashMap<Integer, SoftReference<View>>();
    private boolean initialized = false;
    /**
     * Set by onThemeUpdate and cleared by onResume, so restyling happens on the next resume rather
     * than when the theme event arrives.
     */
    private boolean themeChanged = false;

    /**
     * Returns false because this fragment draws its own title bar from main_bar_layout.
     */
    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    /**
     * Left empty since isShowTitleBar returns false.
     */
    @Override
    public void initTitleBar(TitleBar titleBar) {
    }

    /**
     * Builds the screen and returns the root view, or returns null after asking the app to exit if
     * any step throws. It starts on the online tab, but with no network it switches to the mine
     * tab and, one second later, calls onDisplay on the mine page if that view is cached by then.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.main_fragment, container);
            context = getActivity();
            initViews();
            bindListeners();
            // Default tab is the online library; this also logs a tab event and moves the pager to
            // position 1.
            selectTab(1);

            // Offline start: fall back to the mine tab instead of the online library.
            if (!NetworkUtil.isNetworkConnectivity(getActivity())) {
                selectTab(0);

                try {
                    // The Handler binds to the calling thread's looper, so the delayed callback
                    // runs on the UI thread where the page view lives.
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // The mine page may not be built yet or may have been reclaimed,
                                // so onDisplay is called only when both the cache entry and its
                                // referent exist; if the view doesn't implement IPagerDisplay the
                                // ClassCastException is caught and printed.
                                if (MainFragment.this.pageCache != null
                                        && pageCache.size() > 0
                                        && pageCache.get(PAGE_MINE) != null
                                        && pageCache.get(PAGE_MINE).get() != null) {
                                    ((IMusicMainActivity.IPagerDisplay) pageCache.get(PAGE_MINE).get()).onDisplay();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // getActivity can be null if the fragment was detached meanwhile, so exit only when an
            // activity is present.
            if (getActivity() != null) {
                AppUtil.exitApp(getActivity());
            }
            return null;
        }
        return rootView;
    }

    /**
     * Registers with SkinManager on each resume (onDetach unregisters), then applies any pending
     * theme change and hides the more badge once its preference turns false. All failures are
     * caught and printed, so this method never throws past super.onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        SkinManager.getInstance().attach(this);
        try {
            // Cleared before restyling, so each theme change is applied once.
            if (themeChanged) {
                themeChanged = false;
                // Gives the current tab the select color right away; selectTab below restyles all
                // three tabs again anyway.
                if (viewPager.getCurrentItem() == PAGE_MINE) {
                    mineTab.setTextColor(getResources().getColor(
                            R.color.main_tab_select));
                } else if (viewPager.getCurrentItem() == PAGE_ONLINE) {
                    onlineTab.setTextColor(getResources().getColor(
                            R.color.main_tab_select));
                } else if (viewPager.getCurrentItem() == PAGE_COLOR_RING) {
                    crTab.setTextColor(getResources().getColor(
                            R.color.main_tab_select));
                }
                // The online page keeps its own indicator, which is rethemed separately while its
                // view is still cached.
                if (pageCache != null && pageCache.size() > 0
                        && pageCache.get(PAGE_ONLINE) != null
                        && pageCache.get(PAGE_ONLINE).get() != null) {
                    Ctrl_MusicLibrary_2 mMusicLibrary2 =
                            (Ctrl_MusicLibrary_2) pageCache.get(PAGE_ONLINE).get();
                    mMusicLibrary2.updateIndicatorTheme();
                }

                applySkin();
                // Reselecting the current position reruns updateTabs so colors, backgrounds and
                // text sizes follow the new skin; as a side effect it logs another tab event.
                selectTab(viewPager.getCurrentItem());
            }

            // The preference defaults to true when absent, so the badge stays until something
            // stores false.
            if (redPointShown && !SharedPreferencesUtil.getBooleanConfig(getActivity(), "imusic",
                    "more_setting_red_point", true)) {
                moreRedPoint.setVisibility(View.GONE);
                redPointShown = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the title bar, buttons, tabs and pager in rootView, then applies status bar padding
     * and the skin. An exception is only printed and leaves later fields null; bindListeners then
     * throws, and createView's catch exits the app.
     */
    private void initViews() {
        try {
            titleBarLayout = (LinearLayout) rootView
                    .findViewById(R.id.main_bar_layout);
            // On KitKat and later, top padding equal to the status bar height keeps the title bar
            // content below the status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                titleBarLayout.setPadding(0,
                        AppUtils.getStatusBarHeight(context), 0, 0);
            }
            // Background choice matches the padding rule above: full image from KitKat on, small
            // image before; applySkin at the end sets the same background again.
            if (SkinConfig.isNewYearSkin(context)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    titleBarLayout
                            .setBackgroundResource(R.drawable.new_year_main_titlebar_bg);
                } else {
                    titleBarLayout
                            .setBackgroundResource(R.drawable.new_year_main_titlebar_bg_small);
                }
            }

            searchButton = (ImageView) rootView.findViewById(R.id.search_btn);
            moreButton = (ImageView) rootView.findViewById(R.id.more_btn);
            moreRedPoint = (TextView) rootView
                    .findViewById(R.id.more_btn_red_point);
            moreLayout = (LinearLayout) rootView
                    .findViewById(R.id.more_btn_layout);

            mineTab = (TextView) rootView.findViewById(R.id.mine_btn);
            onlineTab = (TextView) rootView.findViewById(R.id.online_btn);
            crTab = (TextView) rootView.findViewById(R.id.cr_btn);

            viewPager = (NoScrollViewpager) rootView
                    .findViewById(R.id.main_viewpager);
            // With paging off, pages change only through selectTab, from tab clicks or code.
            viewPager.setPagingEnabled(false);
            // A limit of 3 covers both neighbours of any of the three positions, so once built no
            // page is dropped by the pager when switching tabs.
            viewPager.setOffscreenPageLimit(3);

            // Badge logic runs only when the version name equals this exact string; for any other
            // version the badge stays hidden and redPointShown stays false.
            if ("V2.010.001".equals(SettingManager.getInstance().getAppVersionName(getActivity()))) {
                redPointShown = SharedPreferencesUtil.getBooleanConfig(getActivity(), "imusic",
                        "more_setting_red_point", true);
                if (redPointShown) {
                    moreRedPoint.setVisibility(View.VISIBLE);
                }
            }
            // Called last because applySkin dereferences titleBarLayout, searchButton, moreButton
            // and moreLayout.
            applySkin();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Must run after initViews because it uses the found views. Clicks on the more button are
     * taken by moreLayout, which is why onClick matches more_btn_layout rather than more_btn.
     */
    private void bindListeners() {
        searchButton.setOnClickListener(this);
        moreLayout.setOnClickListener(this);

        mineTab.setOnClickListener(this);
        onlineTab.setOnClickListener(this);
        crTab.setOnClickListener(this);
        // The adapter is set before createView's first selectTab, so the pager has pages to move
        // to.
        viewPager.setAdapter(new MainViewPagerAdapter());
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * Tab labels select their page directly; search and more each add a new fragment on top of
     * this one, into the container whose id this fragment occupies.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.mine_btn:
                    selectTab(0);
                    break;
                case R.id.online_btn:
                    selectTab(1);
                    break;
                case R.id.cr_btn:
                    selectTab(2);
                    break;
                case R.id.search_btn:
                    // Nothing is logged, recorded or added unless EventHelper.isRubbish returns
                    // false for this key and 700.
                    if (!EventHelper.isRubbish(getActivity(),
                            "main_fragment_goto_search", 700)) {
                        logEvent("activity_search_edit", "");
                        QASUtil.startSearch();
                        SearchFragment mSearchFragment = new SearchFragment();
                        // commitAllowingStateLoss lets the add proceed even after the activity
                        // saved its state; the transaction is then lost if that state is restored.
                        getFragmentManager()
                                .beginTransaction()
                                .add(getId(), mSearchFragment)
                                .commitAllowingStateLoss();
                    }
                    break;
                case R.id.more_btn_layout:
                    if (!EventHelper.isRubbish(getActivity(),
                            "main_fragment_goto_more", 700)) {
                        logEvent("activity_more", "");
                        QASUtil.startMore();
                        MoreMainFragment mMoreMainFragment = new MoreMainFragment();
                        getFragmentManager()
                                .beginTransaction()
                                .add(getId(), mMoreMainFragment)
                                .commitAllowingStateLoss();
                    }
                    break;
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same event name and message to both analytics agents; package-private, so other
     * classes in this package can call it.
     */
    void logEvent(String name, String message) {
        MobclickAgent.onEvent(getActivity(), name, message);
        CountlyAgent.onEvent(getActivity(), name, message);
    }

    /**
     * Restyles all three labels for the chosen page, then moves the pager there. Each case marks
     * exactly one tab selected, logs a page_tab event to both agents, and picks one of two styles:
     * under the new year skin the selected tab gets a highlight background and every label stays
     * at 16dp; otherwise backgrounds are transparent and the selected label grows to 18dp in the
     * select color. An index outside 0 to 2 does nothing.
     */
    private void updateTabs(int currentTabIndex) {
        switch (currentTabIndex) {
            case PAGE_MINE:// 我的
                MobclickAgent.onEvent(getActivity(), "page_tab", "我的");
                CountlyAgent.onEvent(getActivity(), "page_tab", "我的");
                mineTab.setSelected(true);
                onlineTab.setSelected(false);
                crTab.setSelected(false);

                if (SkinConfig.isNewYearSkin(context)) {
                    mineTab.setTextColor(context.getResources().getColor(
                            R.color.new_year_titlebar_tab_name_selected_color));
                    onlineTab
                            .setTextColor(getResources()
                                    .getColor(R.color.new_year_titlebar_tab_name_unselected_color));
                    crTab.setTextColor(getResources().getColor(
                            R.color.new_year_titlebar_tab_name_unselected_color));

                    mineTab.setBackgroundResource(R.drawable.new_year_main_titlebar_tab_selected_bg);
                    onlineTab
                            .setBackgroundResource(R.color.transparent);
                    crTab.setBackgroundResource(R.color.transparent);

                    mineTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils
                            .getInstance(getActivity()).getDip2Int(16));
                    onlineTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils
                            .getInstance(getActivity()).getDip2Int(16));
                    crTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils
                            .getInstance(getActivity()).getDip2Int(16));
                } else {
                    // The selected color comes from plain resources while unselected colors come
                    // from SkinManager, so only unselected labels follow the active skin.
                    mineTab.setTextColor(getResources().getColor(
                            R.color.main_tab_select));
                    onlineTab
                            .setTextColor(SkinManager.getInstance().getColor(
                                    R.color.tittle_text_color_normal));
                    crTab.setTextColor(SkinManager.getInstance().getColor(
                            R.color.tittle_text_color_normal));

                    mineTab.setBackgroundResource(R.color.transparent);
                    onlineTab.setBackgroundResource(R.color.transparent);
                    crTab.setBackgroundResource(R.color.transparent);

                    mineTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils
                            .getInstance(getActivity()).getDip2Int(18));
                    onlineTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils
                            .getInstance(getActivity()).getDip2Int(16));
                    crTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils
                            .getInstance(getActivity()).getDip2Int(16));
                }
                // Calling setCurrentItem triggers onPageSelected, which skips selectTab because
                // this tab is already marked selected above.
                viewPager.setCurrentItem(PAGE_MINE, true);

                // Sends an implicit broadcast with this action each time the mine tab is selected,
                // including reselection from onResume after a theme change; skipped when detached.
                if (getActivity() != null) {
                    Intent mIntent = new Intent(
                            "com.telmerex.iting.update.userscore");
                    getActivity().sendBroadcast(mIntent);
                }
                break;
            case PAGE_ONLINE:// 在线音乐库
                MobclickAgent.onEvent(getActivity(), "page_tab", "音乐库");
                CountlyAgent.onEvent(getActivity(), "page_tab", "音乐库");
                mineTab.setSelected(false);
                onlineTab.setSelected(true);
                crTab.setSelected(false);

                if (SkinConfig.isNewYearSkin(context)) {
                    mineTab.setTextColor(context.getResources().getColor(
                            R.color.new_year_titlebar_tab_name_unselected_color));
                    onlineTab
                            .setTextColor(getResources()
                                    .getColor(R.color.new_year_titlebar_tab_name_selected_color));
                    crTab.setTextColor(getResources().getColor(
                            R.color.new_year_titlebar_tab_name_unselected_color));

                    mineTab.setBackgroundResource(R.color.transparent);
                    onlineTab
                            .setBackgroundResource(R.drawable.new_year_main_titlebar_tab_selected_bg);
                    crTab.setBackgroundResource(R.color.transparent);

                    mineTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils
                            .getInstance(getActivity()).getDip2Int(16));
                    onlineTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils
                            .getInstance(getActivity()).getDip2Int(16));
                    crTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils
                            .getInstance(getActivity()).getDip2Int(16));
                } else {
                    mineTab.setTextColor(SkinManager.getInstance().getColor(
                            R.color.tittle_text_color_normal));
                    onlineTab.setTextColor(getResources().getColor(
                            R.color.main_tab_select));
                    crTab.setTextColor(SkinManager.getInstance().getColor(
                            R.color.tittle_text_color_normal));

                    mineTab.setBackgroundResource(R.color.transparent);
                    onlineTab.setBackgroundResource(R.color.transparent);
                    crTab.setBackgroundResource(R.color.transparent);

                    mineTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils
                            .getInstance(getActivity()).getDip2Int(16));
                    onlineTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils
                            .getInstance(getActivity()).getDip2Int(18));
                    crTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils
                            .getInstance(getActivity()).getDip2Int(16));
                }
                viewPager.setCurrentItem(PAGE_ONLINE, true);
                break;
            case PAGE_COLOR_RING: // 炫铃
                MobclickAgent.onEvent(getActivity(), "page_tab", "发现");
                CountlyAgent.onEvent(getActivity(), "page_tab", "发现");
                mineTab.setSelected(false);
                onlineTab.setSelected(false);
                crTab.setSelected(true);

                if (SkinConfig.isNewYearSkin(context)) {
                    mineTab.setTextColor(context.getResources().getColor(
                            R.color.new_year_titlebar_tab_name_unselected_color));
                    onlineTab
                            .setTextColor(getResources()
                                    .getColor(R.color.new_year_titlebar_tab_name_unselected_color));
                    crTab.setTextColor(getResources().getColor(
                            R.color.new_year_titlebar_tab_name_selected_color));

                    mineTab.setBackgroundResource(R.color.transparent);
                    onlineTab
                            .setBackgroundResource(R.color.transparent);
                    crTab.setBackgroundResource(R.drawable.new_year_main_titlebar_tab_selected_bg);

                    mineTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils
                            .getInstance(getActivity()).getDip2Int(16));
                    onlineTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils
                            .getInstance(getActivity()).getDip2Int(16));
                    crTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils
                            .getInstance(getActivity()).getDip2Int(16));
                } else {
                    mineTab.setTextColor(SkinManager.getInstance().getColor(
                            R.color.tittle_text_color_normal));
                    onlineTab
                            .setTextColor(SkinManager.getInstance().getColor(
                                    R.color.tittle_text_color_normal));
                    crTab.setTextColor(getResources().getColor(
                            R.color.main_tab_select));

                    mineTab.setBackgroundResource(R.color.transparent);
                    onlineTab.setBackgroundResource(R.color.transparent);
                    crTab.setBackgroundResource(R.color.transparent);

                    mineTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils
                            .getInstance(getActivity()).getDip2Int(16));
                    onlineTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils
                            .getInstance(getActivity()).getDip2Int(16));
                    crTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils
                            .getInstance(getActivity()).getDip2Int(18));
                }
                viewPager.setCurrentItem(PAGE_COLOR_RING, true);
                break;
        }
    }

    /**
     * Single entry point for tab switches, used by createView, onClick, onResume and
     * onPageSelected; it forwards to updateTabs.
     */
    private void selectTab(final int currentTabIndex) {
        updateTabs(currentTabIndex);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    /**
     * Runs when the pager settles on a new page. It calls onDisplay on that page's cached view,
     * records the page with QASUtil, and calls selectTab only if the matching tab isn't already
     * selected. Example: selectTab(2) marks crTab selected and moves to page 2; onPageSelected(2)
     * then calls onDisplay on the ring page, calls QASUtil.startRing, and skips selectTab because
     * crTab.isSelected() is true.
     */
    @Override
    public void onPageSelected(final int position) {
        try {
            if (pageCache != null && pageCache.size() > 0
                    && pageCache.get(position) != null
                    && pageCache.get(position).get() != null) {
                ((IMusicMainActivity.IPagerDisplay) pageCache.get(position).get()).onDisplay();
            }
        } catch (Exception e) {
            // If even printing the stack trace fails, the method returns without recording the
            // page or syncing the tabs.
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }
        }

        final int nextPageIndex = position;
        switch (nextPageIndex) {
            case PAGE_MINE:
                try {
                    QASUtil.startMyself();
                    if (!mineTab.isSelected()) selectTab(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case PAGE_ONLINE:
                try {
                    QASUtil.startOnline();
                    if (!onlineTab.isSelected()) selectTab(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case PAGE_COLOR_RING:
                try {
                    QASUtil.startRing();
                    if (!crTab.isSelected()) selectTab(2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Unregisters the skin listener added in onResume; after this, theme changes no longer set
     * themeChanged.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        SkinManager.getInstance().detach(this);
    }

    /**
     * Supplies the three pages from pageCache, creating a page only when its entry is missing or
     * its soft reference was cleared, so a page built once is reused on later instantiate calls.
     */
    class MainViewPagerAdapter extends PagerAdapter {
        public String musickey = "MusicLib";

        @Override
        public int getCount() {
            // Fixed at three, matching PAGE_MINE through PAGE_COLOR_RING.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is its own key, since instantiateItem returns the view itself.
            return view == object;
        }

        /**
         * Returns the page view after adding it to the container. The view is read back through
         * the soft reference, and if that referent is null nothing is added and null is returned.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            switch (position) {
                case PAGE_MINE:
                    if (pageCache.get(PAGE_MINE) == null || pageCache.get(PAGE_MINE).get() == null) {
                        HomeMain mHomeMain = new HomeMain(getActivity());
                        pageCache.put(PAGE_MINE, new SoftReference<View>(mHomeMain));
                    }
                    break;
                case PAGE_ONLINE:
                    if (pageCache.get(PAGE_ONLINE) == null || pageCache.get(PAGE_ONLINE).get() == null) {
                        Ctrl_MusicLibrary_2 mMusicLibrary = new Ctrl_MusicLibrary_2(getActivity());
                        pageCache.put(PAGE_ONLINE, new SoftReference<View>(mMusicLibrary));
                    }
                    break;
                case PAGE_COLOR_RING:
                    if (pageCache.get(PAGE_COLOR_RING) == null || pageCache.get(PAGE_COLOR_RING).get() == null) {
                        CrIndexView mCrIndexView = new CrIndexView(getId(), getActivity());
                        pageCache.put(PAGE_COLOR_RING, new SoftReference<View>(mCrIndexView));
                    }
                    break;
            }

            View mView = pageCache.get(position).get();
            if (mView != null) {
                container.addView(mView);
            }
            return mView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only the view; the cache entry stays, so a later instantiateItem can
            // reattach the same view if it hasn't been reclaimed.
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }
    }

    /**
     * Called through ISkinUpdate while registered; it only flags the change and leaves the restyle
     * to onResume.
     */
    @Override
    public void onThemeUpdate() {
        themeChanged = true;
    }

    /**
     * Sets the title bar background plus the search and more icons and backgrounds. The new year
     * skin uses fixed drawables with the background picked by API level as in initViews; any other
     * skin takes its colors and drawables from SkinManager, so it reflects whichever skin is
     * active when called.
     */
    private void applySkin() {
        if (SkinConfig.isNewYearSkin(context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                titleBarLayout
                        .setBackgroundResource(R.drawable.new_year_main_titlebar_bg);
            } else {
                titleBarLayout
                        .setBackgroundResource(R.drawable.new_year_main_titlebar_bg_small);
            }
            searchButton
                    .setImageResource(R.drawable.new_year_main_titlebar_search);
            moreButton
                    .setImageResource(R.drawable.new_year_main_titlebar_more);
            searchButton
                    .setBackgroundResource(R.drawable.new_year_item_selector);
            moreLayout.setBackgroundResource(R.drawable.new_year_item_selector);
        } else {
            titleBarLayout.setBackgroundColor(SkinManager.getInstance()
                    .getColor(R.color.iting_v2_title_bar_color));
            searchButton.setImageDrawable(SkinManager.getInstance().getDrawable(
                    R.drawable.title_search));
            moreButton.setImageDrawable(SkinManager.getInstance().getDrawable(
                    R.drawable.main_title_more));
            // setBackgroundDrawable and Resources.getColor(int) are deprecated APIs; the
            // class-level SuppressWarnings covers them.
            searchButton.setBackgroundDrawable(SkinManager.getInstance()
                    .getDrawable(R.drawable.tilte_menu_drawable));
            moreLayout.setBackgroundDrawable(SkinManager.getInstance()
                    .getDrawable(R.drawable.tilte_menu_drawable));
        }
    }
}
