/*
 * Shows a karaoke user page for either the signed-in user or another user: a header with avatar,
 * nickname and gender icon above a tab strip and a ViewPager of child list fragments.
 * goKsongUserPage packs the user details into arguments and opens the fragment in a full-screen
 * activity. createView reads those arguments back, builds the views, then calls setupViewPager to
 * fill the header and wire the adapter. The adapter creates child pages lazily and caches them in
 * the shared fragments array. The publish callback, the page-change listener, backClick and
 * onDestroy later reach into that array by position.
 */
package com.telmerex.imusic.ksong;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.cr.CRPlayer;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.PagerSlidingTabStrip;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

public class KSongMineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Member whose works and collections are listed. It comes from the "menberID" argument, or
     * from the signed-in user's id when that is empty, or is "" when nobody is signed in.
     */
    private String memberId;
    /**
     * Static, so it is shared by every instance and readable without a reference. It is set to
     * true in createView and back to false in backClick and onDestroy.
     */
    public static boolean isShowPage = false;
    private ViewPager viewPager;
    private View rootView;
    /**
     * Child pages keyed by pager position. Own-user layout: 0 local recordings, 1 works, 2
     * collections. Other-user layout: 0 works, 1 collections. Filled by NavigationAdapter.getItem
     * and set to null by destroyAll.
     */
    private SparseArray<BaseSkinFragment> fragments;
    private NavigationAdapter navigationAdapter;
    private PagerSlidingTabStrip tabStrip;
    private TextView nickTextView;
    private View backgroundView;
    private String tag;
    private String otherUserName;
    private String gender;
    private String headImage;
    /**
     * Host activity captured in createView; used for the app-flavor checks and for opening the
     * avatar viewer.
     */
    private Context activity;

    public KSongMineFragment() {
        // The page cache exists from construction, so adapter calls made before any page is
        // created find an empty array rather than null.
        this.fragments = new SparseArray();
    }

    private int statusBarHeight = 0;
    /**
     * True only when the arguments say so. It decides the header source, the tab count and which
     * child fragment sits at each position.
     */
    private boolean isOtherUser = false;

    /**
     * Builds the argument bundle that createView reads back. The key strings here and there must
     * match exactly, including "menberID". The new fragment is then hosted by FullActivity.
     */
    public static void goKsongUserPage(Context context, String userName, String gender, String memberID, String headImage, boolean isOtherUser) {
        Bundle bundle = new Bundle();
        bundle.putString("userName", userName);
        bundle.putString("gender", gender);
        bundle.putString("menberID", memberID);
        bundle.putString("headImage", headImage);
        bundle.putBoolean("isOtherUser", isOtherUser);
        BaseFragment fragment = new KSongMineFragment();
        fragment.setArguments(bundle);
        FullActivity.startFullActivity(context, fragment);
    }

    /**
     * Fragment使用函数。
     * 初始化自定义布局，并添加到Fragment中
     *
     * @param inflater  用来填充布局的对象
     * @return View 初始化成功的View
     */
    @Nullable
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        rootView = inflater.inflate(R.layout.ksong_mine_fragment, container, false);
        activity = getActivity();
        isShowPage = true;
        // When there are no arguments, getArguments() returns null and the exception is swallowed.
        // isOtherUser stays false and the strings stay null, so the page falls back to the
        // signed-in user.
        try {
            isOtherUser = getArguments().getBoolean("isOtherUser");
            otherUserName = getArguments().getString("userName");
            gender = getArguments().getString("gender");
            memberId = getArguments().getString("menberID");
            headImage = getArguments().getString("headImage");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty or null memberId, for example when the page is opened without arguments,
        // resolves to the signed-in user's id.
        if (TextUtils.isEmpty(memberId)) {
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
            memberId = userInfo != null ? userInfo.memberId : "";
        }
        // initViews must run before setupViewPager, because it looks up the pager, tab strip and
        // nickname views that setupViewPager writes to.
        initViews();
        try {
            // From KitKat on, the title row is padded down by the status bar height in pixels so
            // it sits below the bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.title_bar_ll);
                statusBarHeight = AppUtils.getStatusBarHeight(getActivity());
                linearLayout.setPadding(0, statusBarHeight, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            setupViewPager();
            // Assigns this page's listener to a static hook. After a song is published, onSuccess
            // reloads position 0 as the local recording list and position 1 as the works list.
            // Each reload has its own try, so a missing or differently typed page does not stop
            // the other. The hook is cleared in onDestroy.
            KSongUtil.OnKSongPublish = new KSongUtil.OnKSongPublish() {
                @Override
                public void onSuccess() {
                    try {
                        ((KSongLocalProductFragment) fragments.get(0)).getData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        ((KSongMyProductFragment) fragments.get(1)).getData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void initViews() {
        nickTextView = (TextView) rootView.findViewById(R.id.user_nick);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        backgroundView = rootView.findViewById(R.id.image);
        // The background image differs between the own-user and other-user layouts.
        if (!isOtherUser) {
            backgroundView.setBackgroundResource(R.drawable.ktv_wode_bg);
        } else {
            backgroundView.setBackgroundResource(R.drawable.ktv_tade_bg);
        }
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.search_song_detail_indicator);
        ImageButton ksong = (ImageButton) rootView.findViewById(R.id.title_icon);
        ksong.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.title_more).setVisibility(View.GONE);
        // The title icon acts as the back button and runs the same cleanup as backClick.
        ksong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    backClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void initTitleBar(TitleBar bar) {
    }

    @Override
    public boolean isShowTitleBar() {
        // false because the inflated layout carries its own title row.
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * viewPager 导航栏设置
     */
    private void setupViewPager() {
        // initHeader runs first, so the avatar is loaded in both modes.
        initHeader();
        if (!isOtherUser) {
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
            String userMemberId = userInfo != null ? userInfo.memberId : "";
            // Gender codes "0" and "1" each pick an icon; any other value, or a signed-out user,
            // leaves the layout default.
            if (userInfo != null) {
                Log.d("BaseFragment", "mUserInfo.sex " + userInfo.gender);
                nickTextView.setText(userInfo.nickName);
                if ("0".equals(userInfo.gender)) {
                    ((ImageView) rootView.findViewById(R.id.user_sender)).setImageResource(R.drawable.user_info_famale);
                } else if ("1".equals(userInfo.gender)) {
                    ((ImageView) rootView.findViewById(R.id.user_sender)).setImageResource(R.drawable.user_info_male);
                }
            }
            // The adapter reads memberId and isOtherUser from the enclosing fragment; its
            // constructor arguments are not stored. With three pages, an offscreen limit of 3
            // keeps every page alive once created, so the cached entries stay attached while
            // swiping.
            navigationAdapter = new NavigationAdapter(getChildFragmentManager(), userMemberId, tag);
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(navigationAdapter);
            tabStrip.setViewPager(viewPager);
            styleTabStrip(tabStrip);
        } else {
            // The other-user header uses the passed-in name and gender instead of the stored
            // account.
            nickTextView.setText(otherUserName);
            if ("0".equals(gender)) {
                ((ImageView) rootView.findViewById(R.id.user_sender)).setImageResource(R.drawable.user_info_male);
            } else if ("1".equals(gender)) {
                ((ImageView) rootView.findViewById(R.id.user_sender)).setImageResource(R.drawable.user_info_famale);
            }
            navigationAdapter = new NavigationAdapter(getChildFragmentManager(), memberId, tag);
            viewPager.setOffscreenPageLimit(2);
            viewPager.setAdapter(navigationAdapter);
            tabStrip.setViewPager(viewPager);
            styleTabStrip(tabStrip);
        }
        // Registered through the strip, and only the own-user layout reacts. Selecting any tab
        // other than 0 stops the local recording player, and selecting tab 0 again reinitialises
        // it. For example, selecting position 2 calls stopLocalMedia on the page at 0.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    if (!isOtherUser) {
                        if (position != 0) {
                            ((KSongLocalProductFragment) fragments.get(0)).stopLocalMedia();
                        } else {
                            ((KSongLocalProductFragment) fragments.get(0)).initPlayer();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * 导航栏样式设置
     */
    private void styleTabStrip(PagerSlidingTabStrip tabStrip) {
        // Sizes are given in dp and sp and converted to pixels with the screen metrics, with the
        // casts truncating. At density 2.0 and font scale 1.0, the underline is 2 px, the
        // indicator 4 px and the text 28 px.
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        tabStrip.setShouldExpand(true);
        // Zero alpha, so no divider shows between tabs.
        tabStrip.setDividerColor(0x00000000);
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        tabStrip.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 14, dm));
        // Colors follow the current theme's primary color and the app flavor. If neither flavor
        // check matches, the strip keeps its default colors.
        if (AppUtil.isITingApp(activity)) {
            tabStrip.setSelectedTextColor(Colorful.getThemeDelegate()
                    .getPrimaryColor().getColorRes());
            tabStrip.setTextColor(SkinManager.getInstance().getColor(R.color.tittle_text_color_normal));
            tabStrip.setIndicatorColor(Colorful.getThemeDelegate()
                    .getPrimaryColor().getColorRes());
            tabStrip.setSelectedTextColor(Colorful.getThemeDelegate()
                    .getPrimaryColor().getColorRes());
        } else if (AppUtil.isIMusicApp(activity)) {
            tabStrip.setIndicatorColor(Colorful.getThemeDelegate()
                    .getPrimaryColor().getColorRes());
            tabStrip.setTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));
            tabStrip.setSelectedTextColor(Colorful.getThemeDelegate()
                    .getPrimaryColor().getColorRes());
            tabStrip.setIndicatorColor(Colorful.getThemeDelegate()
                    .getPrimaryColor().getColorRes());
        }
        tabStrip.setTabBackground(0);
        tabStrip.setTabSubtextColor(0xFF999999, 14);
    }

    /**
     * 初始化头部界面
     */
    private void initHeader() {
        TextView title_text = (TextView) rootView.findViewById(R.id.title_textView);
        loadHeadPicture();
        final ImageButton imageButton = (ImageButton) rootView.findViewById(R.id.singer_detail);
        imageButton.setImageResource(R.drawable.singer_detail_info);
    }


    /**
     * 加载头像
     */
    private void loadHeadPicture() {
        // For the own user, the avatar comes from the stored account, and nothing is loaded when
        // signed out. For another user, it comes from the headImage argument. Tapping the picture
        // opens the full portrait with the same URL. Errors are logged so a header failure does
        // not stop the pager setup that follows.
        try {
            final IMSimpleDraweeView user_pic = (IMSimpleDraweeView) rootView.findViewById(R.id.singer_picture);
            if (!isOtherUser) {
                final UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                if (userInfo != null) {
                    ImageLoaderUtils.load(this, user_pic, userInfo.headImage);
                    user_pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonData.RunToUserHeadPortrait(activity, userInfo.headImage);
                        }
                    });
                }
            } else {
                ImageLoaderUtils.load(this, user_pic, headImage);
                user_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonData.RunToUserHeadPortrait(activity, headImage);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void backClick() {
        // Each cleanup step sits in its own try, so a failure in one does not skip the rest. For
        // example, in the other-user layout position 0 is not a local recording page, so the cast
        // throws. super.backClick always runs last.
        try {
            //关闭播放器
            ((KSongLocalProductFragment) fragments.get(0)).stopLocalMedia();
            // Detaches the player handler so playback callbacks stop reaching this page; it is
            // repeated below in case this block threw before reaching here.
            CRPlayer.getInstance().removeHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //销毁视图缓存
        try {
            // Empties and drops the page cache; fragments is null afterwards.
            if (navigationAdapter != null) {
                navigationAdapter.destroyAll(viewPager);
            }
            isShowPage = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Stops the shared CRPlayer singleton and detaches its listeners so playback does not
            // continue after the page closes.
            CRPlayer.getInstance().stop();
            CRPlayer.getInstance().removeCompletionListener();
            CRPlayer.getInstance().removeHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.backClick();
    }

    /**
     * FragmentPagerAdapter that hands out the cached child pages. getCount, getPageTitle and
     * getItem all read isOtherUser, so that flag must not change once the adapter is attached.
     */
    private class NavigationAdapter extends FragmentPagerAdapter {

        public NavigationAdapter(FragmentManager fm) {
            super(fm);
        }

        public NavigationAdapter(FragmentManager fm, String memberID, String tag) {
            super(fm);
        }

        /**
         * Exceptions from the framework's primary-item update are logged instead of thrown.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            try {
                super.setPrimaryItem(container, position, object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            String title = null;
            if (isOtherUser) {
                switch (pos) {
                    case 0:
                        title = "TA的作品";
                        break;
                    case 1:
                        title = "TA的收藏";
                        break;
                }
            } else {
                switch (pos) {
                    case 0:
                        title = "本地录音";
                        break;
                    case 1:
                        title = "我的作品";
                        break;
                    case 2:
                        title = "我的收藏";
                        break;
                }
            }
            return title;
        }

        @Override
        public Fragment getItem(int pos) {
            if (isOtherUser) {
                switch (pos) {
                    case 0:
                        if (fragments.get(0) == null) {
                            KSongMyProductFragment fragment = new KSongMyProductFragment();
                            fragment.setMemberID(memberId);
                            fragments.put(0, fragment);
                        }
                        break;
                    case 1:
                        if (fragments.get(1) == null) {
                            KSongMyCollectProductFragment fragment = new KSongMyCollectProductFragment();
                            fragment.setMemberID(memberId);
                            fragments.put(1, fragment);
                        }
                        break;
                }
                Log.d("position", "position" + pos);
            } else {
                switch (pos) {
                    case 0:
                        if (fragments.get(0) == null) {
                            KSongLocalProductFragment fragment = new KSongLocalProductFragment();
                            fragments.put(0, fragment);
                        }
                        break;
                    case 1:
                        if (fragments.get(1) == null) {
                            KSongMyProductFragment fragment = new KSongMyProductFragment();
                            fragment.setMemberID(memberId);
                            fragments.put(1, fragment);
                        }
                        break;
                    case 2:
                        if (fragments.get(2) == null) {
                            KSongMyCollectProductFragment fragment = new KSongMyCollectProductFragment();
                            fragment.setMemberID(memberId);
                            fragments.put(2, fragment);
                        }
                        break;
                }
                Log.d("position", "position" + pos);
            }
            return fragments.get(pos);
        }

        @Override
        public int getCount() {
            // Matches the switch cases in getPageTitle and getItem: 2 pages for another user, 3
            // for the own user.
            return isOtherUser ? 2 : 3;
        }

        /**
         * Clears the cache and notifies the pager, then sets fragments to null, also when clearing
         * throws.
         */
        public void destroyAll(ViewPager container) {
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

    /**
     * 销毁视图
     */
    @Override
    public void onDestroy() {
        try {
            // Drops the static publish hook first, so a later publish no longer calls into this
            // destroyed page.
            KSongUtil.OnKSongPublish = null;
            // Searches positions 0 to 2 for the local recording page and stops the first one
            // found. instanceof is false for an absent entry, so a missing page is skipped.
            if (fragments.get(0) instanceof KSongLocalProductFragment) {
                ((KSongLocalProductFragment) fragments.get(0)).stopLocalMedia();
            } else if (fragments.get(1) instanceof KSongLocalProductFragment) {
                ((KSongLocalProductFragment) fragments.get(1)).stopLocalMedia();
            } else if (fragments.get(2) instanceof KSongLocalProductFragment) {
                ((KSongLocalProductFragment) fragments.get(2)).stopLocalMedia();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Repeats the teardown from backClick, so the cache and isShowPage are reset however
            // the page closes.
            if (navigationAdapter != null) {
                navigationAdapter.destroyAll(viewPager);
            }
            isShowPage = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
