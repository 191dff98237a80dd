/*
 * Shows one singer's detail screen: a collapsible header with the singer's pictures and a follow
 * label, above a four-page ViewPager with a tab strip. The singer comes either from a JSON string
 * in the arguments or from a CmdGetSinger request. Once the singer is set, setupPager builds the
 * pages and title bar, and checkFollowStatus asks the server whether the user follows the singer.
 * Vertical drags are taken by a TouchInterceptionFrameLayout listener, which moves the whole
 * container by translationY between the fully collapsed offset and 0. applyTranslation derives the
 * header image parallax, overlay alpha and follow label visibility from that single value, and on
 * release an OverScroller fling is stepped through Handler posts by continueFling. Most methods
 * first call PatchProxy.proxy, and when its result isSupported they return that result or skip
 * their own body.
 */
package com.telmerex.imusic.controller.search.singer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.login.DelFocusEvent;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.PagerSlidingTabStrip;
import com.telmerex.imusic.view.observable.ScrollUtils;
import com.telmerex.imusic.view.observable.Scrollable;
import com.telmerex.imusic.view.observable.TouchInterceptionFrameLayout;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.Activity_WebViewPage;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdAddSingerFav;
import com.telmerex.net.imusic.CmdGetSinger;
import com.telmerex.net.imusic.CmdJudgeAlreadySingerFollow;
import com.telmerex.net.imusic.element.Picture;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Singer;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.nineoldandroids.view.ViewHelper;

import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The layout carries its own title bar, which setupTitleBar fills, so the base class title bar is
 * switched off further down.
 */
public class SingerDetailFragment extends BaseFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Argument keys read in createView: ID is a long, while NAME, OBJ (the singer as JSON) and
     * PARENTPATH are strings. A non-null OBJ takes precedence over ID and NAME.
     */
    public static final String SINGER_ID_EXTRA = "singer_id_extra";
    public static final String SINGER_NAME_EXTRA = "singer_name_extra";
    public static final String SINGER_OBJ_EXTRA = "singer_obj_extra";
    public static final String SINGER_PARENTPATH_EXTRA = "singer_parentpath_extra";
    private View rootView;
    private Context hostContext;
    private ViewPager viewPager;
    private String singerName;
    private Singer singer;
    private String parentPath;
    /**
     * Pixel heights read from dimension resources in createView. Together with statusBarOffset
     * they give the distance the container may slide up: headerHeight - tabHeight -
     * statusBarHeight - statusBarOffset.
     */
    private int headerHeight;
    private int statusBarHeight;
    private int miniPlayerHeight;
    private int tabHeight;
    private NavigationAdapter adapter;
    private PagerSlidingTabStrip tabStrip;
    private TouchInterceptionFrameLayout interceptionLayout;
    private View imageView;
    private View singerPictureView;
    /**
     * Status bar height padded onto the title bar on KitKat and later; it stays 0 on older
     * releases, so the collapse distance is then longer by that amount.
     */
    private int statusBarOffset = 0;
    private View overlayView;
    private int touchSlop;
    private VelocityTracker velocityTracker;
    private OverScroller scroller;
    /**
     * True while a vertical drag of the container is in progress. While it is set, the
     * horizontal-swipe check in shouldInterceptTouchEvent is skipped, so a drag that drifts
     * sideways stays with the header.
     */
    private boolean intercepting;
    /**
     * Container translationY at the down event; onMoveMotionEvent offsets tracked events by the
     * distance moved since then.
     */
    private float startTranslationY;
    private int maxFlingVelocity;
    private TextView focusStatusText;
    /**
     * Pointer whose velocity is read on release; it is reset to INVALID_POINTER_ID as soon as the
     * fling starts.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;

    /**
     * Drives the collapsing header: it decides which drags to take, moves the container while
     * dragging and flings it on release. The four callbacks share velocityTracker, scroller,
     * intercepting and startTranslationY with the fragment, so they expect the down event to come
     * first.
     */
    private TouchInterceptionFrameLayout.TouchInterceptionListener scrollListener = new TouchInterceptionFrameLayout.TouchInterceptionListener() {
        public static ChangeQuickRedirect changeQuickRedirect;
        // A horizontal drag past touchSlop that outruns the vertical movement is left to the
        // ViewPager, unless a drag is already under way. Otherwise a positive diffY is taken only
        // while the container is partly collapsed (translationY < 0), and a negative diffY only
        // while the container has not reached -baseActionBarHeight. Example with headerHeight 600,
        // tabHeight 100, statusBarHeight 50 and statusBarOffset 50: the base is 400, so at
        // translationY -400 a further negative diffY falls through and the page keeps the touch.
        @Override
        public boolean shouldInterceptTouchEvent(MotionEvent ev, boolean moving, float diffX, float diffY) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { ev, new Byte(moving ? (byte) 1 : (byte) 0), new Float(diffX), new Float(diffY) }, this, changeQuickRedirect, false, 12587, new Class[] { MotionEvent.class, boolean.class, float.class, float.class }, boolean.class);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            } else {
                if (!intercepting && touchSlop < Math.abs(diffX) && Math.abs(diffY) < Math.abs(diffX)) {
                    return false;
                }

                // With no pages yet, or a page without its scroll view, nothing is intercepted and
                // the drag state is reset.
                if(!hasScrollableView()) {//判断是否有scrollview
                    intercepting = false;
                    return false;
                }

                int baseActionBarHeight = headerHeight - tabHeight - statusBarHeight - statusBarOffset;
                final int translationY = (int) ViewHelper.getTranslationY(interceptionLayout);
                boolean scrollingUp = 0 < diffY;
                boolean scrollingDown = diffY < 0;
                if (scrollingUp) {
                    if (translationY < 0) {
                        intercepting = true;
                        return true;
                    }
                } else if (scrollingDown) {
                    if (-baseActionBarHeight < translationY) {
                        intercepting = true;
                        return true;
                    }
                }
            }

            intercepting = false;
            return false;
        }

        // Stops any running fling so the finger takes over from the current position. It then
        // reuses or obtains the VelocityTracker and records the start translation.
        @Override
        public void onDownMotionEvent(MotionEvent ev) {
            if (!PatchProxy.proxy(new Object[] { ev }, this, changeQuickRedirect, false, 12588, new Class[] { MotionEvent.class }, Void.TYPE).isSupported) {
                activePointerId = ev.getPointerId(0);

                scroller.forceFinished(true);
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                startTranslationY = ViewHelper.getTranslationY(interceptionLayout);
                velocityTracker.addMovement(ev);
            }
        }

        // Adds diffY to the current translation and clamps the sum to [-base, 0]. For example,
        // with a base of 400, a translation of -350 and a diffY of -80 give -430, which is clamped
        // to -400.
        @Override
        public void onMoveMotionEvent(MotionEvent ev, float diffX, float diffY) {
            if (!PatchProxy.proxy(new Object[] { ev, new Float(diffX), new Float(diffY) }, this, changeQuickRedirect, false, 12589, new Class[] { MotionEvent.class, float.class, float.class }, Void.TYPE).isSupported) {
                int baseActionBarHeight = headerHeight - tabHeight - statusBarHeight - statusBarOffset;
                float translationY = ScrollUtils.getFloat(ViewHelper.getTranslationY(interceptionLayout) + diffY, -baseActionBarHeight, 0);

                // The event is copied and shifted by how far the container has moved since the
                // down event. The tracker therefore sees positions that do not travel with the
                // container itself, and the copy is recycled while the original is left as it was.
                MotionEvent e = MotionEvent.obtainNoHistory(ev);
                e.offsetLocation(0, translationY - startTranslationY);
                velocityTracker.addMovement(e);
                e.recycle();
                applyTranslation(translationY);
            }
        }

        // Reads the vertical velocity in pixels per second, capped at maxFlingVelocity. It starts
        // a fling from the current translation bounded by [-base, 0], then hands the stepping to
        // continueFling on the next message. When no tracker exists because no down event was
        // seen, nothing happens.
        @Override
        public void onUpOrCancelMotionEvent(MotionEvent ev) {
            if (!PatchProxy.proxy(new Object[] { ev }, this, changeQuickRedirect, false, 12590, new Class[] { MotionEvent.class }, Void.TYPE).isSupported) {
                try{
                    if(velocityTracker!=null){
                        intercepting = false;
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        int velocity = (int) velocityTracker.getYVelocity(activePointerId);
                        activePointerId = MotionEvent.INVALID_POINTER_ID;

                        // Any fling still running is stopped first so the new one starts from the
                        // container's actual position.
                        scroller.forceFinished(true);
                        int baseY = (int) ViewHelper.getTranslationY(interceptionLayout);
                        int minY = -(headerHeight - tabHeight - statusBarHeight - statusBarOffset);
                        // Only the Y axis moves; the X start, velocity and bounds are all 0.
                        scroller.fling(0, baseY, 0, velocity, 0, 0, minY, 0);

                        //在消息队列中继续处理fling
                        new Handler().post(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;
                            @Override
                            public void run() {
                                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12591, new Class[0], Void.TYPE).isSupported) {
                                    continueFling();
                                }
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };



    /**
     * Reads dimensions, wires views and touch handling, then loads the singer from the arguments.
     * Every later geometry calculation depends on the four heights read here. The layout listener
     * registered below runs after layout, by which time statusBarOffset has already been set
     * further down, so it sees the final value.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 12560, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            result = (View) proxyResult.result;
        } else {
            rootView = inflater.inflate(R.layout.singer_detail_fragment, container, false);
            // The hosting activity is kept as hostContext for network calls, dialogs and
            // openWebPage's activity check.
            hostContext = getActivity();
            headerHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
            statusBarHeight = getResources().getDimensionPixelSize(R.dimen.status_bar_height);
            miniPlayerHeight = getResources().getDimensionPixelSize(R.dimen.mini_player_view_height);
            tabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);
            viewPager = (ViewPager) rootView.findViewById(R.id.pager);
            // Pads the pager's wrapper by the full header height, so the pages start where the
            // header ends.
            rootView.findViewById(R.id.pager_wrapper).setPadding(0, headerHeight, 0, 0);
            //歌手图片
            imageView = rootView.findViewById(R.id.image);
            singerPictureView = rootView.findViewById(R.id.singer_picture);
            overlayView = rootView.findViewById(R.id.overlay);
            //关注状态
            focusStatusText = (TextView) rootView.findViewById(R.id.focus_status_text);
            // The follow label itself is the click target; focusClickListener reads its text to
            // pick follow or unfollow.
            focusStatusText.setOnClickListener(focusClickListener);
            tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.search_song_detail_indicator);
            FrameLayout.LayoutParams stripParams = (FrameLayout.LayoutParams) tabStrip.getLayoutParams();
            // Places the tab strip on the bottom tabHeight pixels of the header; for example, 600
            // - 100 gives a top margin of 500.
            stripParams.topMargin = headerHeight - tabHeight;
            ImageButton moreBtn = ((ImageButton) rootView.findViewById(R.id.title_more));
            moreBtn.setVisibility(View.GONE);
            moreBtn.setImageResource(R.drawable.singer_detail_info);//设置更多按钮的图片
            ImageButton titleIcon = (ImageButton) rootView.findViewById(R.id.title_icon);
            titleIcon.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable_tran));
            titleIcon.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onClick(View v) {
                    if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 12579, new Class[]{View.class}, Void.TYPE).isSupported) {
                        try {
                            backClick();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Touch slop separates small movements from drags in shouldInterceptTouchEvent, and
            // the maximum fling velocity caps the release speed.
            ViewConfiguration vc = ViewConfiguration.get(hostContext);
            touchSlop = vc.getScaledTouchSlop();
            maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
            interceptionLayout = (TouchInterceptionFrameLayout) rootView.findViewById(R.id.container);
            interceptionLayout.setScrollInterceptionListener(scrollListener);

            scroller = new OverScroller(hostContext);

            // When layout completes, the container is sized to the content height plus the
            // collapse distance minus the mini player height; for example, 1800 + 400 - 150 gives
            // 2050. The current translation is then reapplied so the header views match it.
            ScrollUtils.addOnGlobalLayoutListener(interceptionLayout, new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12581, new Class[0], Void.TYPE).isSupported) {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) interceptionLayout.getLayoutParams();
                        lp.height = getContentHeight() + headerHeight - statusBarHeight - tabHeight - statusBarOffset - miniPlayerHeight;
                        interceptionLayout.requestLayout();

                        syncHeaderPosition();
                    }
                }
            });
            try {
                // From KitKat on, the title bar is padded by the status bar height, and
                // statusBarOffset shortens the collapse distance by the same amount.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    LinearLayout titleBar = (LinearLayout) rootView.findViewById(R.id.title_bar_ll);
                    statusBarOffset = AppUtils.getStatusBarHeight(getActivity());
                    titleBar.setPadding(0, statusBarOffset, 0, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Bundle bundle = getArguments();
                if (bundle != null) {
                    String singerObjStr = bundle.getString(SINGER_OBJ_EXTRA);// 传递过来的歌手对象
                    long singerId = bundle.getLong(SINGER_ID_EXTRA);// 传递过来的歌手ID
                    singerName = bundle.getString(SINGER_NAME_EXTRA);//歌手名称
                    parentPath = bundle.getString(SINGER_PARENTPATH_EXTRA);//父路径
                    // A JSON singer is parsed at once. Otherwise a server request by ID and name
                    // is sent, and the pager is built when the request succeeds.
                    if (singerObjStr != null) {
                        loadSingerFromJson(singerObjStr);
                    } else {
                        loadSingerFromNetwork(singerId, singerName);
                    }
                } else {
                    // Without arguments no singer is loaded and no adapter is created, so
                    // getCurrentFragment returns null and no drag is intercepted.
                    AppUtils.showToast(getActivity(), "参数为空，无法获取歌手数据");
                }
                CountlyAgent.onEvent(hostContext, "page_singers", singer != null ? singer.resName : "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            result = rootView;
        }
        return result;
    }

    /**
     * Precondition: singer is non-null, since its resId and resName are read directly. Builds the
     * title bar, the four-page adapter and the tab strip, then logs an analytics event for each
     * selected page.
     */
    private void setupPager() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12561, new Class[0], Void.TYPE).isSupported) {
            setupTitleBar();
            adapter = new NavigationAdapter(getChildFragmentManager(), singer.resId, singer.resName, parentPath);
            // A limit of 4 with four pages keeps every page alive while the user switches tabs.
            viewPager.setOffscreenPageLimit(4);
            viewPager.setAdapter(adapter);
            tabStrip.setViewPager(viewPager);
            styleTabStrip(tabStrip);
            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int i) {
                    if (!PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 12582, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                        try {
                            // Indexes 0 to 3 follow the adapter's page order and the tab titles
                            // 热门, 专辑, MV and 详情.
                            if (i == 0) {
                                CountlyAgent.onEvent(getActivity(), "activity_singer_songs", singer != null ? singer.resName : "");
                            } else if (i == 1) {
                                CountlyAgent.onEvent(getActivity(), "activity_singer_albums", singer != null ? singer.resName : "");
                            } else if (i == 2) {
                                CountlyAgent.onEvent(getActivity(), "activity_singer_mv", singer != null ? singer.resName : "");
                            } else if (i == 3) {
                                CountlyAgent.onEvent(getActivity(), "activity_singer_detail", singer != null ? singer.resName : "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
    }

    /**
     * Picks one URL for both the background image and the singer picture. It uses the first
     * picture's bigImage, falls back to its smallImage only when bigImage is null, and uses resPic
     * when the picture list is null or empty. An empty bigImage is not replaced by smallImage, so
     * nothing loads in that case.
     */
    private void loadImages() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12562, new Class[0], Void.TYPE).isSupported) {
            try {
                IMSimpleDraweeView iv = (IMSimpleDraweeView) rootView.findViewById(R.id.image);
                IMSimpleDraweeView singerPicture = (IMSimpleDraweeView) rootView.findViewById(R.id.singer_picture);
                if (singer != null) {
                    if (singer.picture != null && singer.picture.size() > 0) {
                        Picture p = singer.picture.get(0);
                        String url = p.bigImage;
                        if (url == null) {
                            url = p.smallImage;
                        }
                        if (!TextUtils.isEmpty(url)) {
                            ImageLoaderUtils.load(this, iv, url, true);

                            ImageLoaderUtils.load(this, singerPicture, url);
                        }
                    } else if (!TextUtils.isEmpty(singer.resPic)) {
                        ImageLoaderUtils.load(this, iv, singer.resPic, true);

                        ImageLoaderUtils.load(this, singerPicture, singer.resPic);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setupTitleBar() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12563, new Class[0], Void.TYPE).isSupported) {
            ((TextView) rootView.findViewById(R.id.title_textView)).setText(singer != null ? singer.resName : "");//歌手名称
            loadImages();
            ((ImageButton) rootView.findViewById(R.id.title_more)).setVisibility(View.GONE);//隐藏更多按钮
            ImageButton info = (ImageButton) rootView.findViewById(R.id.singer_detail);
            info.setImageResource(R.drawable.singer_detail_info);
            info.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onClick(View v) {
                    if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 12583, new Class[]{View.class}, Void.TYPE).isSupported) {
                        // The URL template comes from NetConfig under singerDetailH5. With no
                        // template, or no singer, the button does nothing.
                        String url = NetConfig.getStringConfig("singerDetailH5", "");
                        if (singer != null && !TextUtils.isEmpty(url)) {
                            try {
                                // Each #singerName# placeholder is replaced by the UTF-8
                                // form-encoded name; URLEncoder turns a space into +, so a name
                                // such as "A B" becomes "A+B".
                                url = url.replace("#singerName#", URLEncoder.encode(singer.resName, "UTF-8"));
                                final SettingManager settingManager = SettingManager.getInstance();
                                // When the Wi-Fi-only setting is on and the device is not on
                                // Wi-Fi, the page opens only after the user confirms a dialog,
                                // which also turns the setting off. With the setting off, the page
                                // opens directly and no analytics event is sent.
                                if (settingManager.getNetworkCheck(hostContext)) {
                                    if (NetworkUtil.isWifiConnectivity(hostContext)) {
                                        openWebPage(singer.resName, url);
                                        CountlyAgent.onEvent(getActivity(), "activity_singer_files");
                                    } else {
                                        String alertText;
                                        // Build.MANUFACTURER is compared case-sensitively, so only
                                        // a value containing lowercase "samsung" gets the WLAN
                                        // wording.
                                        if (Build.MANUFACTURER.contains("samsung")) {
                                            alertText = "当前为非WLAN网络，继续访问在线内容需要关闭仅WLAN联网开关。是否关闭？";
                                        } else {
                                            alertText = "当前为非WiFi网络，继续访问在线内容需要关闭仅WiFi联网开关。是否关闭？";
                                        }
                                        // Copied into a final local so the anonymous dialog
                                        // listener can capture it.
                                        final String finalUrl = url;
                                        DialogManager.showAlertDialog(hostContext, "网络连接提醒", alertText,
                                                true, "确定", new DialogManager.IClickListener() {
                                                    public static ChangeQuickRedirect changeQuickRedirect;
                                                    @Override
                                                    public boolean click(Dialog dialog, View v) {
                                                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect, false, 12584, new Class[]{Dialog.class, View.class}, boolean.class);
                                                        if (proxyResult.isSupported) {
                                                            return (Boolean) proxyResult.result;
                                                        } else {
                                                            settingManager.setNetworkCheck(hostContext, false);
                                                            openWebPage(singer.resName, finalUrl);
                                                            return true;
                                                        }
                                                    }
                                                }, "取消", null);
                                    }
                                } else {
                                    openWebPage(singer.resName, url);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Wraps the page in an Activity_WebViewPage fragment with url and name arguments. Inside a
     * MainBaseActivity the fragment is passed to its addFragment; in any other host it opens
     * through FullActivity.
     */
    private void openWebPage(String title, String url) {
        if (!PatchProxy.proxy(new Object[]{title, url}, this, changeQuickRedirect, false, 12564, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            try {
                BaseFragment fragment = new Activity_WebViewPage();
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("name", title);
                fragment.setArguments(bundle);
                if (hostContext instanceof MainBaseActivity) {
                    MainBaseActivity home = ((MainBaseActivity) hostContext);
                    home.addFragment(fragment);
                } else {
                    FullActivity.startFullActivity(hostContext, fragment, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the argument JSON through ResBase.getResFromJSON and casts the result to Singer, then
     * builds the pager and queries the follow status, in that order. Both Exception and Error are
     * caught, so a bad string leaves the screen without pages.
     */
    private void loadSingerFromJson(String singerObj) {
        if (!PatchProxy.proxy(new Object[]{singerObj}, this, changeQuickRedirect, false, 12565, new Class[]{String.class}, Void.TYPE).isSupported) {
            try {
                singer = (Singer) ResBase.getResFromJSON(new JSONObject(singerObj));
                setupPager();
                checkFollowStatus();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the singer by ID and name with parentId 0. On success the response result becomes
     * singer and the same setup as the JSON path runs. On failure only a toast appears, showing
     * the server's description or a default message.
     */
    private void loadSingerFromNetwork(long singerId, String singerName) {
        if (!PatchProxy.proxy(new Object[]{new Long(singerId), singerName}, this, changeQuickRedirect, false, 12566, new Class[]{Long.TYPE, String.class}, Void.TYPE).isSupported) {
            CmdGetSinger getSinger = new CmdGetSinger();
            getSinger.request.resid = singerId;
            getSinger.request.singerName = singerName;
            getSinger.request.parentId = 0L;

            NetworkManager.getInstance().connector(hostContext, getSinger, new QuietHandler(hostContext) {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void networkEnd(Object response) {
                    if (!PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 12585, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        try {
                            if (response instanceof CmdGetSinger) {
                                CmdGetSinger cmd = (CmdGetSinger) response;
                                singer = cmd.response.result;
                                setupPager();
                                checkFollowStatus();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void networkError(Object request, String errCode, String errDesc) {
                    if (!PatchProxy.proxy(new Object[]{request, errCode, errDesc}, this, changeQuickRedirect, false, 12586, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        try {
                            AppUtils.showToast(context, errDesc == null ? "歌手信息获取失败" : errDesc);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * The base class title bar is turned off, so initTitleBar below has nothing to set.
     */
    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {

    }

    /**
     * Applies theme and sizes: expanded tabs, a transparent divider, a 1dp underline, a 2dp
     * indicator, 13dp text, and the primary theme color for the indicator and selected text.
     * Unselected colors depend on which of the two apps AppUtil reports; when neither check
     * matches, the strip keeps its own defaults.
     */
    private void styleTabStrip(PagerSlidingTabStrip tabStrip) {
        if (!PatchProxy.proxy(new Object[]{tabStrip}, this, changeQuickRedirect, false, 12567, new Class[]{PagerSlidingTabStrip.class}, Void.TYPE).isSupported) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            tabStrip.setShouldExpand(true);
            tabStrip.setDividerColor(0);
            // applyDimension converts dp to pixels; at a density of 3.0, 1dp and 2dp give 3 and 6
            // pixels.
            tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
            tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
            tabStrip.setTextSize(ViewUtil.dip2px(getActivity(), 13));
            tabStrip.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            tabStrip.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            tabStrip.setTabSubTextSize(ViewUtil.dip2px(getActivity(), 13));//设置副标题文字的大小
            tabStrip.setSelectedSubTabTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());//设置被选中子标签的颜色
            tabStrip.setTabBackground(0);
            if (AppUtil.isIMusicApp(hostContext)) {
                tabStrip.setBackgroundColor(SkinManager.getInstance().getColor(R.color.transparent));
                tabStrip.setTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));//未选取的颜色
                tabStrip.setSubTabTextColor(0xff999999);//设置未选取子标签的文字颜色：中灰色
            } else if (AppUtil.isITingApp(hostContext)) {
                tabStrip.setTextColor(SkinManager.getInstance().getColor(R.color.tittle_text_color_normal));//未选取的颜色
                tabStrip.setSubTabTextColor(SkinManager.getInstance().getColor(R.color.tittle_text_color_normal));//设置未选取子标签的文字颜色

            }
            //初始化标签标题
            for (int i = 0; i < 3; i++) {
                setAllTabTitle(i, 0);
            }
        }
    }

    /**
     * Height of the activity's content view, or 0 when the fragment has no activity. The layout
     * listener reads it to size the container.
     */
    private int getContentHeight() {
        int result;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12568, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            result = (Integer) proxyResult.result;
        } else {
            Activity activity = getActivity();
            result = activity == null ? 0 : activity.findViewById(android.R.id.content).getHeight();
        }
        return result;
    }

    /**
     * Steps the OverScroller once per posted message. While computeScrollOffset reports motion,
     * the current Y is clamped to [-(headerHeight - tabHeight), 0], applied, and another step is
     * posted. Once the scroller finishes, stopped stays false and the chain ends. Example with
     * headerHeight 600 and tabHeight 100: a step at -530 is applied as -500, and one at 20 is
     * applied as 0.
     */
    private void continueFling() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12569, new Class[0], Void.TYPE).isSupported) {
            boolean stopped = false;
            float moveY = 0;
            if (scroller.computeScrollOffset()) {
                moveY = scroller.getCurrY();
                int maxHeaderTranslation = headerHeight - tabHeight;
                if (-maxHeaderTranslation <= moveY && moveY <= 0) {
                    stopped = true;
                } else if (moveY < -maxHeaderTranslation) {
                    stopped = true;
                    moveY = -maxHeaderTranslation;
                } else if (0 < moveY) {
                    stopped = true;
                    moveY = 0;
                }
            }

            if (stopped) {
                applyTranslation(moveY);
                //fling未结束时，继续在消息队列中处理
                new Handler().post(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;
                    @Override
                    public void run() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12592, new Class[0], Void.TYPE).isSupported) {
                            continueFling();
                        }
                    }
                });
            }
        }
    }

    //判断当前页面是否有可滚动的子View
    private boolean hasScrollableView() {
        // The detail page is checked for its singer_detail_scroll view, and every other page for a
        // view with id scroll. No current page, or a page whose view is not created yet, gives
        // false.
        boolean result;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12570, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            result = (Boolean) proxyResult.result;
        } else {
            Fragment f = getCurrentFragment();
            if (f == null) {
                result = false;
            } else {
                View view = f.getView();
                if (view == null) {
                    result = false;
                } else {
                    if (f instanceof SingerDetailInfoViewFragment) {//歌手详情
                        result = view.findViewById(R.id.singer_detail_scroll) != null;
                    } else {
                        result = (Scrollable) view.findViewById(R.id.scroll) != null;
                    }
                }
            }
        }
        return result;
    }

    //按当前位移重新设置头部位置
    private void syncHeaderPosition() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12571, new Class[0], Void.TYPE).isSupported) {
            // No translation changes here; only the views derived from it are brought up to date,
            // for example after the container is resized.
            float translationY = ViewHelper.getTranslationY(interceptionLayout);
            applyTranslation(translationY);
        }
    }

    //根据位移设置头部图片、遮罩透明度及关注按钮的显示
    private void applyTranslation(float translationY) {
        if (!PatchProxy.proxy(new Object[]{new Float(translationY)}, this, changeQuickRedirect, false, 12572, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            //用于滑动的是整个整体父布局
            ViewHelper.setTranslationY(interceptionLayout, translationY);
            // The image's lower bound is the status bar height minus the overlay height; with an
            // overlay of 600 and a status bar of 50, the image may rise at most 550.
            float amountMax = statusBarHeight - overlayView.getHeight();
            float amountMin = 0;
            // The background image moves half as fast as the container (parallax), clamped between
            // statusBarHeight minus the overlay height and 0. A translation of -100 moves the
            // image up by 50.
            ViewHelper.setTranslationY(imageView, ScrollUtils.getFloat(translationY / 2, amountMax, amountMin));
            float amountMax1 = headerHeight - statusBarHeight - statusBarOffset;
            float amountMin1 = 0.382f;
            // Overlay alpha is the collapsed fraction, kept between 0.382 and 1. With headerHeight
            // 600, statusBarHeight 50 and statusBarOffset 50 the divisor is 500, so a translation
            // of -250 gives 0.5, while 0 gives 0.382.
            ViewHelper.setAlpha(overlayView, ScrollUtils.getFloat(-translationY / amountMax1, amountMin1, 1));
            // The follow label and picture hide only when translationY equals exactly
            // -(headerHeight - statusBarHeight - statusBarOffset - tabHeight), the value
            // onMoveMotionEvent clamps to. With the numbers above that is -400, so they hide at
            // -400 but show at -399.5.
            if (translationY == -(amountMax1 - tabHeight)) {
                focusStatusText.setVisibility(View.GONE);
                singerPictureView.setVisibility(View.INVISIBLE);
            } else {
                focusStatusText.setVisibility(View.VISIBLE);
                singerPictureView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Looks up the visible page among the adapter's cached fragments. The result is null before
     * the adapter exists, which means before the singer has loaded.
     */
    private Fragment getCurrentFragment() {
        Fragment result;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12573, new Class[0], Fragment.class);
        if (proxyResult.isSupported) {
            result = (Fragment) proxyResult.result;
        } else {
            result = adapter == null ? null : adapter.getItem(viewPager.getCurrentItem());
        }
        return result;
    }

    /**
     * Drops the adapter's page references before the base teardown; after destroyAll the adapter
     * reports zero pages.
     */
    @Override
    public void onDestroy() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12574, new Class[0], Void.TYPE).isSupported) {
            if (adapter != null) {
                adapter.destroyAll(viewPager);
            }
            super.onDestroy();
        }
    }

    /**
     * Public so pages can report their item counts. Positions other than 0, 1 and 2 are ignored.
     */
    public void setAllTabTitle(int position, int numbers) {
        if (!PatchProxy.proxy(new Object[]{new Integer(position), new Integer(numbers)}, this, changeQuickRedirect, false, 12575, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            switch (position) {
                case 0:
                    updateTabTitle(0, numbers);
                    break;
                case 1:
                    updateTabTitle(1, numbers);

                    break;
                case 2:
                    updateTabTitle(2, numbers);
                    break;
            }
        }
    }

    /**
     * Builds the subtitle with a leading space: 12 gives " 12", while 0 or any negative count
     * gives " 0". The title is chosen by position and passed to the strip together with the
     * subtitle.
     */
    private void updateTabTitle(int position, int number) {
        if (!PatchProxy.proxy(new Object[]{new Integer(position), new Integer(number)}, this, changeQuickRedirect, false, 12576, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            String title = null;
            String subTitle = number > 0 ? " " + String.valueOf(number) : " 0";
            if (position == 0) {
                title = "热门";
            } else if (position == 1) {
                title = "专辑";
            } else if (position == 2) {
                title = "MV";
            }
            tabStrip.updateTabText(position, title, subTitle);
        }
    }

    /**
     * Holds four page fragments in a SparseArray keyed by position; they are built once in the
     * constructor and handed out by getItem.
     */
    private static class NavigationAdapter extends FragmentPagerAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        private SparseArray<Fragment> fragments;

        /**
         * Leaves fragments null, so getCount is 0 and getItem returns null.
         */
        public NavigationAdapter(FragmentManager fm) {
            super(fm);
        }

        public NavigationAdapter(FragmentManager fm, long singerId, String singerName, String parentPath) {
            super(fm);
            try {
                fragments = new SparseArray<>();
                // Pages 0 to 2 are list fragments with list_type_extra 1 to 3, and page 3 is the
                // info fragment, which also gets the singer name. Each page gets the singer ID and
                // the parent path.
                for (int i = 0; i < 4; i++) {
                    Bundle bundle = new Bundle();
                    Fragment fragment = null;
                    if (i == 3) {
                        bundle.putString("list_name_extra", singerName);
                        fragment = new SingerDetailInfoViewFragment();
                    } else {
                        fragment = new SingerDetailListViewBaseFragment();
                    }
                    bundle.putLong("list_resid_extra", singerId);
                    bundle.putInt("list_type_extra", i + 1);
                    bundle.putString("list_parentpath_extra", parentPath);
                    fragment.setArguments(bundle);
                    fragments.put(i, fragment);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (!PatchProxy.proxy(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 12596, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
                try {
                    super.setPrimaryItem(container, position, object);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            switch (pos) {
                case 0:
                    return "热门0";//网络还没有获取数据
                case 1:
                    return "专辑0";
                case 2:
                    return "MV0";
                case 3:
                    return "详情";
            }

            return null;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment result;
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 12597, new Class[]{Integer.TYPE}, Fragment.class);
            if (proxyResult.isSupported) {
                result = (Fragment) proxyResult.result;
            } else {
                result = fragments == null ? null : fragments.get(position);
            }
            return result;
        }

        @Override
        public int getCount() {
            int result;
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12598, new Class[0], Integer.TYPE);
            if (proxyResult.isSupported) {
                result = (Integer) proxyResult.result;
            } else {
                result = fragments == null ? 0 : fragments.size();
            }
            return result;
        }

        /**
         * Clears the cache and notifies the pager so it can query the count again, then drops the
         * array so later calls see no pages.
         */
        public void destroyAll(ViewPager vp) {
            if (!PatchProxy.proxy(new Object[]{vp}, this, changeQuickRedirect, false, 12599, new Class[]{ViewPager.class}, Void.TYPE).isSupported) {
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
    }

    /**
     * The label's own text records the follow state: a click while it reads 已关注 sends an unfollow,
     * and any other text sends a follow. A singer without a nonzero resId cannot be followed. A
     * user who is missing, has no account ID, or has a non-positive one is sent to LoginActivity
     * instead.
     */
    private View.OnClickListener focusClickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void onClick(View v) {
            if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 12593, new Class[]{View.class}, Void.TYPE).isSupported) {
                if (singer == null || singer.resId == 0) {
                    AppUtils.showToast(ImusicApplication.getInstence().getApplicationContext(), "暂不能关注");
                    return;
                }
                UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                if (userInfo == null || userInfo.loginAccountId == null || userInfo.loginAccountId <= 0) {//没有登录或登录过期
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (v.getId() == R.id.focus_status_text) {
                        if ("已关注".equals(focusStatusText.getText().toString())) {
                            requestFollow(1);//取消关注
                        } else {
                            requestFollow(0);//关注
                        }
                    }
                }
            }
        }
    };

    /**
     * 关注
     *
     * @param type 0: 关注
     *             1:取消关注
     */
    private void requestFollow(int type) {
        // Precondition: singer is non-null, which focusClickListener checks before calling.
        if (!PatchProxy.proxy(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 12577, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            CmdAddSingerFav followCmd = new CmdAddSingerFav();
            followCmd.request.resId = singer.resId;
            followCmd.request.type = type;
            // The handlers below capture title to build their default toasts.
            String title = type == 0 ? "关注" : "取消关注";
            NetworkManager.getInstance().connector(hostContext, followCmd, new QuietHandler(hostContext) {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void networkEnd(Object response) {
                    if (!PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 12594, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        if (response instanceof CmdAddSingerFav) {
                            CmdAddSingerFav result = (CmdAddSingerFav) response;
                            String showMsg = result.response.resInfo;
                            // When the server sends no message, one is built from the result code
                            // and title, for example 成功关注 on code 0 or 取消关注失败 otherwise.
                            if (TextUtils.isEmpty(showMsg)) {
                                if ("0".equals(result.response.resCode)) {
                                    showMsg = "成功" + title;
                                } else {
                                    showMsg = title + "失败";
                                }
                            }
                            AppUtils.showToast(ImusicApplication.getInstence().getApplicationContext(), showMsg);
                            // Only code 0 changes the label. An unfollow also posts a
                            // DelFocusEvent carrying the singer's resId on the default EventBus,
                            // so subscribers elsewhere can update.
                            if ("0".equals(result.response.resCode)) {//关注成功
                                if (type == 0) {
                                    focusStatusText.setText("已关注");
                                } else {
                                    focusStatusText.setText("关注");
                                    EventBus.getDefault().post(new DelFocusEvent(2, result.request.resId, ""));//取消关注，广播修改个人中心关注列表
                                }
                                checkFollowStatus();//无论关注、取消成功，都应再次判断当前资源是否已关注
                            }
                        }
                    }
                }

                @Override
                public void networkError(Object request, String errCode, String errDesc) {
                    if (!PatchProxy.proxy(new Object[]{request, errCode, errDesc}, this, changeQuickRedirect, false, 12595, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        try {
                            AppUtils.showToast(context, errDesc == null ? title + "失败" : errDesc);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }
    }

    /**
     * 检查用户是否已关注当前歌手
     */
    private void checkFollowStatus() {
        // Sends a follow check for the current singer. Only code 0 with result 1 sets the label to
        // 已关注, so this call alone never switches the label back, and network errors leave it as it
        // is.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12578, new Class[0], Void.TYPE).isSupported) {
            if (singer == null) {
                return;
            }
            CmdJudgeAlreadySingerFollow followCmd = new CmdJudgeAlreadySingerFollow();
            followCmd.request.resId = singer.resId;
            NetworkManager.getInstance().connector(hostContext, followCmd, new QuietHandler(hostContext) {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void networkEnd(Object response) {
                    if (!PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 12580, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        if (response instanceof CmdJudgeAlreadySingerFollow) {
                            CmdJudgeAlreadySingerFollow result = (CmdJudgeAlreadySingerFollow) response;
                            String showMsg = result.response.resInfo;
                            if ("0".equals(result.response.resCode)) {
                                if (result.response.result == 1) {
                                    focusStatusText.setText("已关注");
                                }
                            }
                        }
                    }
                }

                @Override
                public void networkError(Object request, String errCode, String errDesc) {

                }
            });
        }
    }

}
