/*
 * Hosts the app's top-level pager with its tab strip, app bar and status-bar overlay, and keeps
 * the highlighted tab, analytics events and skin styling in step with the page shown. onCreateView
 * reads a config value that decides whether the sound page exists, sets the page indexes and
 * count, then builds the views, the adapter and the click listeners in that order. Tab clicks,
 * swipes and selectKSongPage all end in selectPage, either directly or through onPageSelected and
 * the reentrancy guard in switchToPage. Skin changes arrive through onThemeUpdate and are applied
 * at once while resumed, otherwise on the next onResume. Child pages get app-bar show events from
 * showAppBar, and the bar is hidden or shown through the scroll callbacks.
 */
package com.telmerex.imusic.controller.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.homeview.HomeMainRvFragment;
import com.telmerex.imusic.controller.listeners.IScrollCallBack;
import com.telmerex.imusic.controller.listeners.OnAppBarChangeListener;
import com.telmerex.imusic.controller.search.identification.IdentifySongMainFragment;
import com.telmerex.imusic.controller.sound.SoundMainBaseSkinFragment;
import com.telmerex.imusic.ksong.KSongMainFragment;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.config.SkinConfig;
import com.telmerex.imusic.skinmanager.listener.ISkinUpdate;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.video.VideoPlayer;
import com.telmerex.iting.musiclib.music.MusicFragmentV5;
import com.telmerex.net.NetConfig;
import com.telmerex.net.util.TelecomAgent;
import com.fenberen.iting.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Listens for clicks on its own tabs and buttons, for scroll-edge callbacks from child pages, and
 * for skin updates once registered in onResume.
 */
public class MainFragmentNew extends BaseSkinFragment implements View.OnClickListener, IScrollCallBack, ISkinUpdate {

    /**
     * Fixed index of the first page; onClick's literal 0 and 1 match these two values.
     */
    public static final int PAGE_MINE = 0;
    public static final int PAGE_ONLINE = 1;
    /**
     * Most methods below first ask PatchProxy whether a replacement is registered here; when one
     * is, the arguments are forwarded to it and the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Not final because onCreateView swaps the sound and ksong indexes by soundSwitchOn: with the
     * switch on they are 2 and 3, with it off ksong is 2 and sound is 3.
     */
    public int PAGE_SOUND = 2;
    public int PAGE_KSONG = 3;
    /**
     * Serves both as the adapter's page count and as the pager's offscreen limit, so every page
     * stays alive once created; 4 with the sound page, 3 without.
     */
    private int pageLimit = 4;
    private MainBaseActivity activity;
    private ImageView identifyButton, moreButton;
    private FrameLayout mainBarLayout;
    private ViewPager mainViewPager;
    private View statusView;
    private View rootView;
    private TextView mineTab, musicTab, soundTab, ksongTab;
    private LinearLayout appBarLayout;
    /**
     * Cache of page fragments keyed by pager index, filled lazily by getItem and read by
     * selectPage and showAppBar to reach the instances the pager shows.
     */
    private Map<Integer, Fragment> pageFragments = new HashMap<Integer, Fragment>();
    private MusicLibAdapter pagerAdapter;
    /**
     * Starts false; getSoundMainSwitchStatus sets it true for an empty config and leaves it
     * untouched for a value without a usable second segment.
     */
    private boolean soundSwitchOn;

    /**
     * Any failure while building the view is treated as fatal: the stack trace is printed, the app
     * is exited when an activity is attached, and null is returned instead of a view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 9556, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 9556, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        try {
            rootView = inflater.inflate(R.layout.main_fragment_new, null);
            activity = (MainBaseActivity) getActivity();
            // Must run before initViews, which reads soundSwitchOn to hide the sound tab and
            // pageLimit to size the adapter and offscreen limit.
            getSoundMainSwitchStatus();
            if (soundSwitchOn) {
                pageLimit = 4;
                PAGE_SOUND = 2;
                PAGE_KSONG = 3;
            } else {
                // With the switch off, sound moves to index 3, which lies past the count of 3, so
                // the sound page is never built or shown.
                pageLimit = 3;
                PAGE_SOUND = 3;
                PAGE_KSONG = 2;
            }
            initViews();
            bindClickListeners();
        } catch (Exception e) {
            e.printStackTrace();
            if (getActivity() != null) {
                AppUtil.exitApp(getActivity());
            }
            return null;
        }
        return rootView;
    }

    /**
     * Reads the host activity again and applies the skin styling now that the activity exists; a
     * styling failure is only printed so the fragment still shows.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 9557, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 9557, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onActivityCreated(savedInstanceState);
        activity = (MainBaseActivity) getActivity();
        try {
            applyThemeStyle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9558, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 9558, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // Registers for skin updates on each resume; onDetach removes the registration.
        SkinManager.getInstance().attach(this);

        // Applies a theme change that arrived while the fragment was not resumed, and does nothing
        // otherwise.
        refreshTabs();
    }

    /**
     * Reapplies the tab highlight, tab backgrounds and bar styling after a skin change; it acts
     * only when needsThemeRefresh is set and clears the flag first, so a repeated call does
     * nothing.
     */
    private void refreshTabs() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9559, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 9559, new Class[0], Void.TYPE);
            return;
        }
        try {
            if (!needsThemeRefresh) {
                return;
            }

            needsThemeRefresh = false;

            // Any page that is not mine, sound or ksong, index 1 included, falls through to
            // highlighting the music tab.
            if (mainViewPager.getCurrentItem() == PAGE_MINE) {
                setTabSelected(mineTab, true);
                setTabSelected(musicTab, false);
                setTabSelected(soundTab, false);
                setTabSelected(ksongTab, false);
            } else if (mainViewPager.getCurrentItem() == PAGE_SOUND) {
                setTabSelected(mineTab, false);
                setTabSelected(musicTab, false);
                setTabSelected(soundTab, true);
                setTabSelected(ksongTab, false);
            } else if (mainViewPager.getCurrentItem() == PAGE_KSONG) {
                setTabSelected(mineTab, false);
                setTabSelected(musicTab, false);
                setTabSelected(soundTab, false);
                setTabSelected(ksongTab, true);
            } else {
                setTabSelected(mineTab, false);
                setTabSelected(musicTab, true);
                setTabSelected(soundTab, false);
                setTabSelected(ksongTab, false);
            }

            // The selector backgrounds are re-fetched only above KitKat (strictly greater), while
            // the padding checks elsewhere use KitKat and later.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                mineTab.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.common_item_unbounded_selector));
                musicTab.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.common_item_unbounded_selector));
                soundTab.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.common_item_unbounded_selector));
                ksongTab.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.common_item_unbounded_selector));
            }

            applyThemeStyle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selected tabs take the selected skin colour at 19dp text, others the normal colour at 17dp;
     * a null tab is ignored.
     */
    private void setTabSelected(TextView tab, boolean isSelected) {
        if (PatchProxy.isSupport(new Object[]{tab, new Byte(isSelected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9560, new Class[]{TextView.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{tab, new Byte(isSelected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9560, new Class[]{TextView.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (tab == null) return;

        if (isSelected) {
            tab.setTextColor(SkinManager.getInstance().getColor(com.test.R.color.main_tab_text_selected));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        } else {
            tab.setTextColor(SkinManager.getInstance().getColor(R.color.main_tab_text_normal));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        }
    }

    /**
     * Styles three layers from the current skin: main bar, app bar and status-bar overlay. A
     * downloaded skin paints the bar and overlay with a left-to-right gradient from the primary
     * colour to its dark variant and gives the app bar a background image; otherwise the bar is a
     * solid colour at night and the gradient by day, the app bar is transparent and the overlay is
     * hidden.
     */
    private void applyThemeStyle() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9561, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 9561, new Class[0], Void.TYPE);
            return;
        }
        // Returns early when called before the activity is known or before initViews found the
        // bar, since the skin and status-bar lookups below take the activity.
        if (activity == null || mainBarLayout == null) return;
        if (identifyButton != null) {
            identifyButton.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ic_appbar_tinggeshiqu_nor));
        }
        boolean download = SkinConfig.isDownloadSkin(activity);
        boolean isNight = SkinManager.getInstance().isNightNodeSkin();

        if (download) {
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                    Colorful.getThemeDelegate().getPrimaryColor().getColorRes(),
                    Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes()});
            mainBarLayout.setBackgroundDrawable(drawable);
            // With a downloaded skin the overlay covers the status bar, so the bar itself needs no
            // top padding.
            mainBarLayout.setPadding(0, 0, 0, 0);
        } else {
            if (isNight) {
                mainBarLayout.setBackgroundColor(SkinManager.getInstance().getColor(com.test.R.color.bottom_bar_bg));
            } else {
                GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                        Colorful.getThemeDelegate().getPrimaryColor().getColorRes(),
                        Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes()});

                mainBarLayout.setBackgroundDrawable(drawable);
            }
            // Without the overlay, the bar is pushed down by the status-bar height on KitKat and
            // later so its content clears the status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mainBarLayout.setPadding(0, AppUtils.getStatusBarHeight(activity), 0, 0);
            }
        }

        if (download) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                appBarLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(com.test.R.drawable.main_titlebar_bg));
            } else {
                appBarLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(com.test.R.drawable.main_titlebar_bg_small));
            }
        } else {
            appBarLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        // Only a FrameLayout parent is handled; for any other layout-params type the app bar keeps
        // its height.
        if (appBarLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) appBarLayout.getLayoutParams();
            // Example: if status_bar_height resolves to 48px and the system status bar is 24px, a
            // downloaded skin on KitKat or later gives a 72px app bar, any other case 48px.
            if (download && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                layoutParams.height = ViewUtil.dimenId2Px(activity, R.dimen.status_bar_height) + AppUtils.getStatusBarHeight(activity);
            } else {
                layoutParams.height = ViewUtil.dimenId2Px(activity, R.dimen.status_bar_height);
            }
            appBarLayout.setLayoutParams(layoutParams);
        }

        // The overlay repeats the bar's gradient so the status-bar strip matches the bar below it.
        if (download) {
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                    Colorful.getThemeDelegate().getPrimaryColor().getColorRes(),
                    Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes()});
            statusView.setBackgroundDrawable(drawable);
            statusView.setVisibility(View.VISIBLE);
        } else {
            statusView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every view, fits the pager and overlay to the status bar, builds the adapter and
     * picks the opening page; any exception is printed and the rest of the setup is skipped.
     */
    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9562, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 9562, new Class[0], Void.TYPE);
            return;
        }
        try {
            mainBarLayout = (FrameLayout) rootView.findViewById(R.id.main_bar_layout);
            appBarLayout = (LinearLayout) rootView.findViewById(R.id.appbar_layout);
            mainViewPager = (ViewPager) rootView.findViewById(R.id.main_viewpager);
            statusView = rootView.findViewById(R.id.main_status_view);
            // On KitKat and later the pager content starts below the status bar, and the overlay
            // view is sized to exactly that height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mainViewPager.setPadding(0, AppUtils.getStatusBarHeight(activity), 0, 0);
                //状态栏的遮罩
                if (statusView != null && statusView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) statusView.getLayoutParams();
                    layoutParams.height = AppUtils.getStatusBarHeight(activity);
                    statusView.setLayoutParams(layoutParams);
                }
            }

            // applyThemeStyle resets this same image, so a later skin change updates the identify
            // button too.
            identifyButton = (ImageView) rootView.findViewById(R.id.tinggeshiqu_btn);
            identifyButton.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ic_appbar_tinggeshiqu_nor));
            moreButton = (ImageView) rootView.findViewById(R.id.more_btn);

            mineTab = (TextView) rootView.findViewById(R.id.mine_textview);
            musicTab = (TextView) rootView.findViewById(R.id.music_textview);
            soundTab = (TextView) rootView.findViewById(R.id.sound_textview);
            ksongTab = (TextView) rootView.findViewById(R.id.ksong_textview);
            // Hiding the sound tab matches the page count of 3 used when the switch is off.
            if (soundSwitchOn) {
                soundTab.setVisibility(View.VISIBLE);
            } else {
                soundTab.setVisibility(View.GONE);
            }
            pagerAdapter = new MusicLibAdapter(getChildFragmentManager());
            mainViewPager.setAdapter(pagerAdapter);
            // An offscreen limit equal to the page count keeps every page attached, so the
            // fragments in pageFragments stay alive while other pages are shown.
            mainViewPager.setOffscreenPageLimit(pageLimit);

            // The music page opens first only on a 4G or Wi-Fi connection when isLastPageTheMine
            // is false; every other case opens the mine page.
            if (NetworkUtil.is4GOrWiFiConnectivity(getActivity())
                    && !AppUtils.isLastPageTheMine(getActivity())) {
                selectPage(PAGE_ONLINE);
            } else {
                selectPage(PAGE_MINE);
            }
            // The listener is attached after the opening page is chosen, so that first
            // setCurrentItem fires no onPageSelected, sends no TelecomAgent event and leaves
            // Umeng.source unchanged.
            mainViewPager.setOnPageChangeListener(pageChangeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听 view 点击事件
     */
    private void bindClickListeners() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9563, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 9563, new Class[0], Void.TYPE);
            return;
        }
        // Must follow initViews, since it dereferences each view found there; one click handler
        // serves all six views.
        moreButton.setOnClickListener(this);
        mineTab.setOnClickListener(this);
        musicTab.setOnClickListener(this);
        soundTab.setOnClickListener(this);
        ksongTab.setOnClickListener(this);
        identifyButton.setOnClickListener(this);
    }

    /**
     * Routes by view id; tab clicks go through switchToPage so the onPageSelected call triggered
     * by moving the pager is absorbed by the guard. IllegalStateException and any other exception
     * are only printed.
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 9564, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 9564, new Class[]{View.class}, Void.TYPE);
            return;
        }
        try {
            if (v.getId() == R.id.tinggeshiqu_btn) {
                // Opens the identification screen as a new fragment with isStartAtOnce set to true
                // in its arguments, then logs a Countly event.
                IdentifySongMainFragment identifySongMainFragment = new IdentifySongMainFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isStartAtOnce", true);
                identifySongMainFragment.setArguments(bundle);
                activity.addFragment(identifySongMainFragment);
                CountlyAgent.onEvent(getActivity(), "activity_soundhound");
            } else if (v.getId() == R.id.mine_textview) {
                // Mine and music use literal indexes 0 and 1; sound and ksong use the fields
                // because their indexes depend on the switch.
                switchToPage(0);
            } else if (v.getId() == R.id.music_textview) {
                switchToPage(1);
            } else if (v.getId() == R.id.sound_textview) {
                switchToPage(PAGE_SOUND);
            } else if (v.getId() == R.id.ksong_textview) {
                switchToPage(PAGE_KSONG);
                CountlyAgent.onEvent(getActivity(), "activity_ksong");
            } else if (v.getId() == R.id.more_btn) {
                activity.openDrawerLayout();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pager adapter backed by the pageFragments cache. FragmentPagerAdapter calls getItem only
     * when no fragment for a position is already in the child fragment manager, and the cache is
     * what lets this class reach the instances the pager shows.
     */
    private class MusicLibAdapter extends FragmentPagerAdapter {
        private FragmentManager fragmentManager = null;

        public MusicLibAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        /**
         * Exceptions from the base implementation are printed and swallowed so a failure while
         * marking the visible page does not crash the pager.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (PatchProxy.isSupport(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 9577, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE)) {
                PatchProxy.accessDispatchVoid(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 9577, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE);
                return;
            }
            try {
                super.setPrimaryItem(container, position, object);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Creates each page on first request and stores it under its index. Example with the
         * switch off: index 2 equals PAGE_KSONG and yields a KSongMainFragment, and index 3 is
         * never requested because getCount is 3. An index matching no branch returns null from the
         * map.
         */
        @Override
        public Fragment getItem(int pageIndex) {
            if (PatchProxy.isSupport(new Object[]{new Integer(pageIndex)}, this, changeQuickRedirect, false, 9578, new Class[]{Integer.TYPE}, Fragment.class)) {
                return (Fragment) PatchProxy.accessDispatch(new Object[]{new Integer(pageIndex)}, this, changeQuickRedirect, false, 9578, new Class[]{Integer.TYPE}, Fragment.class);
            }
            if (pageIndex == 0) {
                if (pageFragments.get(0) == null) {
                    HomeMainRvFragment homeFragment = new HomeMainRvFragment();
                    pageFragments.put(0, homeFragment);
                }
            } else if (pageIndex == 1) {
                if (pageFragments.get(1) == null) {
                    MusicFragmentV5 musicFragment = new MusicFragmentV5();
                    pageFragments.put(1, musicFragment);
                    // The channel analytics event is sent only when the music page is first
                    // created, not on later visits.
                    MobclickAgent.onEvent(getActivity(), "page_channel", "推荐");
                }
            } else if (pageIndex == PAGE_SOUND) {
                if (pageFragments.get(PAGE_SOUND) == null) {
                    SoundMainBaseSkinFragment soundMainFragment = new SoundMainBaseSkinFragment();
                    pageFragments.put(PAGE_SOUND, soundMainFragment);
                }
            } else if (pageIndex == PAGE_KSONG) {
                if (pageFragments.get(PAGE_KSONG) == null) {
                    KSongMainFragment ksongMainFragment = new KSongMainFragment();
                    pageFragments.put(PAGE_KSONG, ksongMainFragment);
                }
            }
            Fragment fragment = pageFragments.get(pageIndex);
            return fragment;
        }

        /**
         * Removes every cached fragment from the child fragment manager in one committed
         * transaction; the map entries themselves are kept, and any failure is printed.
         */
        public void clearFragment() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9579, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 9579, new Class[0], Void.TYPE);
                return;
            }
            try {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Iterator<Map.Entry<Integer, Fragment>> iterator = pageFragments.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, Fragment> entry = iterator.next();
                    transaction.remove(entry.getValue());
                }
                transaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Titles follow the same index rules as getItem, so the switch decides whether index 2 is
         * titled as sound or as ksong; an index matching none returns null.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            if (position == 0) {
                title = "我的";
            } else if (position == 1) {
                title = "音乐";
            } else if (position == PAGE_SOUND) {
                title = "有声";
            } else if (position == PAGE_KSONG) {
                title = "K歌";
            }
            return title;
        }

        @Override
        public int getCount() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9580, new Class[0], Integer.TYPE)) {
                return (Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9580, new Class[0], Integer.TYPE);
            }
            // The count is pageLimit, 4 or 3 as set in onCreateView before the adapter was
            // created.
            return pageLimit;
        }
    }

    /**
     * Exposes the pager to callers; page changes made through it still reach pageChangeListener
     * and so sync the tabs.
     */
    public ViewPager getViewPager() {
        return mainViewPager;
    }

    /**
     * 选中TAB事件
     *
     * @param index 页面序号
     */
    private void selectPage(int index) {
        // An index matching none of the four pages does nothing beyond the patch check.
        if (PatchProxy.isSupport(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 9565, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 9565, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Each branch reports analytics, marks exactly one tab as selected, and moves the pager.
        // setCurrentItem then fires onPageSelected, which calls switchToPage. That call is
        // ignored while switchToPage is already running, so the selection runs only once.
        if (index == PAGE_MINE) {
            MobclickAgent.onEvent(getActivity(), "page_tab", "我的");
            CountlyAgent.onEvent(getActivity(), "activity_my");
            setTabSelected(mineTab, true);
            setTabSelected(musicTab, false);
            setTabSelected(soundTab, false);
            setTabSelected(ksongTab, false);
            mainViewPager.setCurrentItem(PAGE_MINE, true);
            // The mine branch sends the user-score update broadcast on every selection, but only
            // while an activity is attached.
            if (getActivity() != null) {
                getActivity().sendBroadcast(new Intent("com.telmerex.iting.update.userscore"));
            }
            try {
                // Refreshes the fans and follow counts only if the mine page was already created;
                // the cast relies on getItem storing a HomeMainRvFragment under index 0.
                if (pageFragments.get(PAGE_MINE) != null) {
                    HomeMainRvFragment homeMainRvFragment = (HomeMainRvFragment) pageFragments.get(PAGE_MINE);
                    homeMainRvFragment.getFansAndFocusNums();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (index == PAGE_ONLINE) {
            MobclickAgent.onEvent(getActivity(), "page_tab", "音乐库-推荐");
            CountlyAgent.onEvent(getActivity(), "activity_music");
            setTabSelected(mineTab, false);
            setTabSelected(musicTab, true);
            setTabSelected(soundTab, false);
            setTabSelected(ksongTab, false);
            mainViewPager.setCurrentItem(PAGE_ONLINE, true);
        } else if (index == PAGE_SOUND) {
            MobclickAgent.onEvent(getActivity(), "page_tab", "有声");
            CountlyAgent.onEvent(getActivity(), "activity_sound");
            setTabSelected(mineTab, false);
            setTabSelected(musicTab, false);
            setTabSelected(soundTab, true);
            setTabSelected(ksongTab, false);
            mainViewPager.setCurrentItem(PAGE_SOUND, true);
        } else if (index == PAGE_KSONG) {
            // This branch sends only the Umeng event; a ksong tab click adds its Countly event in
            // onClick.
            MobclickAgent.onEvent(getActivity(), "page_tab", "K歌");
            setTabSelected(mineTab, false);
            setTabSelected(musicTab, false);
            setTabSelected(soundTab, false);
            setTabSelected(ksongTab, true);
            mainViewPager.setCurrentItem(PAGE_KSONG, true);
        }
    }

    /**
     * Page shown when the latest drag began, or -1 before any drag.
     */
    private int dragStartPage = -1;
    /**
     * Set on the first non-zero scroll offset so showAppBar runs once per drag; reset when a new
     * drag begins.
     */
    private boolean hasScrolled = false;
    /**
     * Whether any pixel offset was seen since the latest drag began; it separates a drag the pager
     * could not follow from a real swipe.
     */
    private boolean scrolledWhileDragging = false;
    /**
     * Handles swipes and programmatic page changes alike: onPageSelected syncs tabs and analytics,
     * while the two scroll callbacks track drags.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // Runs for swipes and for setCurrentItem calls once the listener is attached. Leftover
        // video players are released first, then a TelecomAgent event is logged, the tabs are
        // synced through switchToPage, and Umeng.source is set to the page's name.
        @Override
        public void onPageSelected(int position) {
            if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 9574, new Class[]{Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatchVoid(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 9574, new Class[]{Integer.TYPE}, Void.TYPE);
                return;
            }
            //残留的播放器
            VideoPlayer.releaseAllVideos();
            if (position == PAGE_MINE) {
                // 统计使用情况
                TelecomAgent.onEventMine(activity);
                switchToPage(PAGE_MINE);
                Umeng.source = "我的";
            } else if (position == PAGE_ONLINE) {
                // 统计使用情况
                TelecomAgent.onEventOnline(activity);
                switchToPage(PAGE_ONLINE);
                Umeng.source = "音乐库-推荐";
            } else if (position == PAGE_SOUND) {
                //统计使用情况
                TelecomAgent.onEventSound(activity);
                switchToPage(PAGE_SOUND);
                Umeng.source = "音乐库-有声";
            } else if (position == PAGE_KSONG) {
                //统计使用情况
                TelecomAgent.onEventKSong(activity);
                switchToPage(PAGE_KSONG);
                Umeng.source = "音乐库-K歌";
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            if (PatchProxy.isSupport(new Object[]{new Integer(position), new Float(positionOffset), new Integer(positionOffsetPixels)}, this, changeQuickRedirect, false, 9575, new Class[]{Integer.TYPE, Float.TYPE, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatchVoid(new Object[]{new Integer(position), new Float(positionOffset), new Integer(positionOffsetPixels)}, this, changeQuickRedirect, false, 9575, new Class[]{Integer.TYPE, Float.TYPE, Integer.TYPE}, Void.TYPE);
                return;
            }
            // Shows the app bar on the first real movement; later callbacks in the same drag skip
            // it because hasScrolled is then true.
            if (!hasScrolled && positionOffsetPixels > 0) {
                showAppBar();
                hasScrolled = true;
            }

            if (positionOffsetPixels > 0) {
                scrolledWhileDragging = true;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

            if (PatchProxy.isSupport(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, 9576, new Class[]{Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatchVoid(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, 9576, new Class[]{Integer.TYPE}, Void.TYPE);
                return;
            }
            switch (state) {
                // A new drag resets both flags and records the page it started from.
                case ViewPager.SCROLL_STATE_DRAGGING:
                    hasScrolled = false;
                    scrolledWhileDragging = false;
                    if (mainViewPager != null) {
                        dragStartPage = mainViewPager.getCurrentItem();
                    }
                    break;
                case ViewPager.SCROLL_STATE_IDLE:
                    // 在"我的"页上未发生位移的拖动，打开侧边栏
                    if (!scrolledWhileDragging && dragStartPage == PAGE_MINE && mainViewPager != null && dragStartPage == mainViewPager.getCurrentItem()) {
                        if (getActivity() instanceof MainBaseActivity) {
                            try {
                                ((MainBaseActivity) getActivity()).openDrawerLayout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Settling needs no action; the final page is handled by onPageSelected.
                case ViewPager.SCROLL_STATE_SETTLING:
                    break;
            }
        }
    };

    /**
     * Reentrancy guard for switchToPage, true only while selectPage runs from it.
     */
    private boolean selectingPage = false;

    /**
     * Wraps selectPage so the onPageSelected call its own setCurrentItem triggers returns at once
     * instead of selecting again. For a swipe, onPageSelected enters here first and selectPage
     * targets the page already current. The finally clears the flag even if selectPage throws, so
     * later selections are not blocked.
     */
    private void switchToPage(int pageIndex) {
        if (PatchProxy.isSupport(new Object[]{new Integer(pageIndex)}, this, changeQuickRedirect, false, 9566, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(pageIndex)}, this, changeQuickRedirect, false, 9566, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (selectingPage) return;
        selectingPage = true;
        try {
            selectPage(pageIndex);
        } finally {
            selectingPage = false;
        }
    }

    /**
     * Stops skin updates once the fragment leaves its activity, pairing the registration done in
     * onResume.
     */
    @Override
    public void onDetach() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9567, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 9567, new Class[0], Void.TYPE);
        } else {
            super.onDetach();
            SkinManager.getInstance().detach(this);
        }
    }

    /**
     * Set by onThemeUpdate and cleared by refreshTabs, so a theme change arriving while paused is
     * applied once on the next onResume.
     */
    private boolean needsThemeRefresh = false;

    /**
     * Applies the change at once when resumed; otherwise only the flag is set and onResume applies
     * it.
     */
    @Override
    public void onThemeUpdate() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9568, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 9568, new Class[0], Void.TYPE);
            return;
        }
        needsThemeRefresh = true;
        if (isResumed()) {
            refreshTabs();
        }
    }

    /**
     * Reads the soundSwitch config and splits it on underscores; only the second segment decides.
     * Examples: an empty value turns the sound page on, a_1 turns it on, a_0 or a_x turns it off,
     * and a value with no second segment leaves soundSwitchOn as it was. Exceptions are printed
     * and also leave it unchanged.
     */
    public void getSoundMainSwitchStatus() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9569, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 9569, new Class[0], Void.TYPE);
            return;
        }
        try {
            String soundSwitch = NetConfig.getStringConfig("soundSwitch", "");
            Log.d("SoundMainFragment", "soundSwitch" + soundSwitch);
            if (soundSwitch == null || TextUtils.isEmpty(soundSwitch)) {
                soundSwitchOn = true;
                return;
            }
            String[] soundSwitchArr = soundSwitch.split("_");
            String debug = soundSwitchArr != null && soundSwitchArr.length >= 2 && (soundSwitchArr[1] != null && !TextUtils.isEmpty(soundSwitchArr[1])) ? soundSwitchArr[1] : null;
            if (debug != null && !TextUtils.isEmpty(debug)) {
                if (debug.equals("1")) {
                    soundSwitchOn = true;
                } else {
                    soundSwitchOn = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Moves the pager to ksong without calling selectPage itself; the tab highlight and analytics
     * follow through onPageSelected. Does nothing before initViews has found the pager.
     */
    public void selectKSongPage() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9570, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 9570, new Class[0], Void.TYPE);
        } else {
            if (mainViewPager == null) return;
            mainViewPager.setCurrentItem(PAGE_KSONG);
        }
    }

    /**
     * Makes the app bar visible and tells every cached page that implements
     * OnAppBarChangeListener, so each page can react to the bar reappearing.
     */
    private void showAppBar() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9571, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 9571, new Class[0], Void.TYPE);
            return;
        }
        if (appBarLayout != null && appBarLayout.getVisibility() != View.VISIBLE) {
            appBarLayout.setVisibility(View.VISIBLE);
        }

        if (pageFragments != null && pageFragments.size() > 0) {
            for (Map.Entry<Integer, Fragment> entry : pageFragments.entrySet()) {
                if (entry != null && entry.getValue() instanceof OnAppBarChangeListener) {
                    ((OnAppBarChangeListener) entry.getValue()).onAppBarShow();
                }
            }
        }
    }

    /**
     * Called back when a child page scrolls to the top; shows the bar without notifying the pages,
     * unlike showAppBar.
     */
    @Override
    public void onScrollToTop() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9572, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 9572, new Class[0], Void.TYPE);
            return;
        }
        if (appBarLayout != null && appBarLayout.getVisibility() != View.VISIBLE) {
            appBarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the app bar when a child page scrolls to the bottom; GONE also frees its layout space
     * for the page content.
     */
    @Override
    public void onScrollToBottom() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9573, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 9573, new Class[0], Void.TYPE);
            return;
        }
        if (appBarLayout != null && appBarLayout.getVisibility() != View.GONE) {
            appBarLayout.setVisibility(View.GONE);
        }
    }
}
