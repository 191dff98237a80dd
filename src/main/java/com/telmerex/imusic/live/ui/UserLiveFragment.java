/*
 * Shows one member's live video list under a title bar that turns opaque once the list is
 * scrolled. createView reads memberId, userName and userPic from the fragment arguments. initView
 * then builds the title bar, the LiveRecyclerView, its RecyclerLiveAdapter and a LivePaginator,
 * and initUser fills the adapter's header. Each onResume hides the host's bottom bar and asks the
 * paginator for data, and onDestroy shows the bar again. onScrolled keeps a running scroll total
 * and restyles the title bar only when that total crosses 185 dp in either direction.
 */
package com.telmerex.imusic.live.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.skinmanager.config.SkinConfig;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.imusic.element.VideoEntry;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class UserLiveFragment extends BaseFragment implements View.OnClickListener, LiveRecyclerView.OnScrollListener{

    /**
     * Static, so one value serves every instance; each method below passes it to PatchProxy.proxy
     * first and skips its own body when the proxy reports isSupported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private View mView;

    private LiveRecyclerView mRecyclerView;
    private RecyclerLiveAdapter mAdapter;

    LivePaginator paginator;
    private String memberId, userNameString, userLogo;
    private Context context;
    /**
     * Running sum of vertical scroll deltas in pixels, added to only by onScrolled; scrolling back
     * up adds negative values.
     */
    private long totalDy = 0;

    private TextView titlebarText;
    private View titlebarBlankView;
    /**
     * Remembers which title-bar style is applied, so onScrolled restyles views only on the scroll
     * event that crosses the threshold, not on every event.
     */
    private boolean isScollAtTop = true;
    private ImageButton backIbtn;
    private ImageButton titleMsg;
    private ImageView unreadMsgIcon;
    private ImageView titleMore;

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {

    }

    /**
     * Item clicks open the details screen for the entry and log an event whose value joins
     * position, user name and entry name with underscores. For example, position 3, user A and
     * entry B give "3_A_B". The object is cast to VideoEntry, so any other item type would throw a
     * ClassCastException here.
     */
    private OnLiveItemClickListener mOnLiveItemClickListener = new OnLiveItemClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onItemClick(Object object, int position) {
            if(PatchProxy.proxy(new Object[]{object, new Integer(position)}, this, changeQuickRedirect, false, 15750, new Class[]{Object.class, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            ActivityFunctionManager.showLiveDatailsActivity(context, (VideoEntry) object, false);
            CountlyAgent.onEvent(context, "activity_video_info_ta", position + "_" + userNameString + "_" + ((VideoEntry) object).name);
        }
    };

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the proxy handles the call, its result is returned as the view and nothing below
        // runs.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 15742, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if(result.isSupported) {
            return (View) result.result;
        }
        // Stored before initView, because the status-bar height, adapter, paginator and click
        // handler all use this field.
        this.context = getActivity();
        mView = inflater.inflate(R.layout.user_live_fragment, container, false);
        // If there are no arguments, getArguments() returns null and the NPE is caught; the three
        // fields then stay null and setup continues with a null memberId and user name.
        try {
            memberId = getArguments().getString("memberId");
            userNameString = getArguments().getString("userName");
            userLogo = getArguments().getString("userPic");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Order matters: initView creates mAdapter and paginator, which initUser and initData
        // (from onResume) dereference.
        initView();
        initUser();
        CountlyAgent.onEvent(context, "page_video_homepage", userNameString);
        return mView;
    }

    private void initView() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15743, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        backIbtn = (ImageButton) mView.findViewById(R.id.title_icon);
        // Each title button takes its background from SkinManager, so it follows the current skin.
        backIbtn.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable));
        backIbtn.setOnClickListener(this);
        titleMsg = (ImageButton) mView.findViewById(R.id.title_msg);
        titleMsg.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable));
        titleMore = (ImageView) mView.findViewById(R.id.title_more);
        titleMore.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable));
        titleMore.setVisibility(View.GONE);
        unreadMsgIcon = (ImageView) mView.findViewById(R.id.msg_notify);
        unreadMsgIcon.setVisibility(View.GONE);
        titleMsg.setVisibility(View.GONE);

        titlebarText = (TextView) mView.findViewById(R.id.tv_titlebar_title);
        titlebarBlankView = mView.findViewById(R.id.title_bar_blank_view);
        // On KitKat and above, the blank view is given the status bar's height so the title bar
        // sits below it; on older versions the view is removed from layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                int statusBarHeight = AppUtils.getStatusBarHeight(this.context);
                // Adjusts the existing params in place when present; otherwise creates full-width
                // params of that height.
                if (titlebarBlankView.getLayoutParams() != null) {
                    titlebarBlankView.getLayoutParams().height = statusBarHeight;
                } else {
                    titlebarBlankView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
                }
                titlebarBlankView.setBackgroundResource(R.color.transparent);
                titlebarBlankView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            titlebarBlankView.setVisibility(View.GONE);
        }

        mRecyclerView = (LiveRecyclerView) mView.findViewById(R.id.recyclerview);
        mRecyclerView.setHasFixedSize(true);
        // The orientation argument 1 is the vertical value of the standard linear layout, and
        // false keeps the order unreversed.
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(this.context, 1, false);

        mRecyclerView.setLayoutManager(wrapContentLinearLayoutManager);
        mAdapter = new RecyclerLiveAdapter(context);
        mAdapter.setOnClickListener(this);
        mAdapter.setOnLiveItemClickListener(mOnLiveItemClickListener);
        mRecyclerView.setAdapter(mAdapter);
        // The same adapter is given both to the standard RecyclerView slot and to
        // LiveRecyclerView's own base-adapter hook.
        mRecyclerView.setBaseAdapter(mAdapter);

        // Built from memberId, which is null if the arguments were missing; the list hands it to
        // the paginator.
        paginator = new LivePaginator(context, memberId, 10);
        mRecyclerView.setPaginator(paginator);
        mRecyclerView.setOnScrollListener(this);
        // Passes the display height in pixels via the older Display.getHeight call.
        mAdapter.setScreenHeight(getActivity().getWindowManager().getDefaultDisplay().getHeight());

    }

    private void initUser() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15744, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        mAdapter.initHomePage(userNameString, userLogo);
    }

    private void initData() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15745, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Called from every onResume, so each return to this fragment issues a new request.
        paginator.request();
    }

    @Override
    public void onResume() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15746, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        // Paired with onDestroy: GONE here, VISIBLE there; only applies when the host is a
        // FullActivity.
        if(context instanceof FullActivity) {
            ((FullActivity)context).hideBottom(View.GONE);
        }
        initData();
    }

    @Override
    public void onDestroy() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15747, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        if(context instanceof FullActivity) {
            ((FullActivity)context).hideBottom(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        if(PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 15748, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only the title icon is handled here; clicks the adapter forwards from other views reach
        // this method but are ignored.
        if (view.getId() == R.id.title_icon) {
            backClick();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if(PatchProxy.proxy(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, 15749, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.totalDy += (long) dy;
        try {
            // The pixel total is converted with ViewUtil.px2dip before the comparison. If the
            // result is 200, the bar turns opaque. At 185 or below, the else branch restores the
            // transparent style.
            if (ViewUtil.px2dip(this.context, this.totalDy) > 185) {
                // Acts only on the transition out of the top state; further scrolling past the
                // threshold changes nothing.
                if (this.isScollAtTop) {
                    this.isScollAtTop = false;
                    // The opaque style depends on the skin. The default skin uses a theme
                    // gradient, a downloaded skin uses its own drawables (the _small one when
                    // there is no status-bar spacer), and any other skin uses fixed dark colours.
                    if (SkinConfig.isDefaultSkin(this.context)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            this.titlebarBlankView.setVisibility(View.VISIBLE);
                            this.titlebarBlankView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.statusbar_bg));
                        }
                        // Left-to-right gradient from the theme's primary colour to its dark
                        // variant.
                        this.mView.findViewById(R.id.title_bar_ll).setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes()}));
                    } else if (SkinConfig.isDownloadSkin(this.context)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            this.titlebarBlankView.setVisibility(View.VISIBLE);
                            this.titlebarBlankView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.statusbar_bg));
                            this.mView.findViewById(R.id.title_bar_ll).setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.main_titlebar_bg));
                        } else {
                            this.mView.findViewById(R.id.title_bar_ll).setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.main_titlebar_bg_small));
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        this.titlebarBlankView.setVisibility(View.VISIBLE);
                        this.titlebarBlankView.setBackgroundColor(Color.rgb(0, 0, 0));
                        this.mView.findViewById(R.id.title_bar_ll).setBackgroundColor(Color.rgb(25, 27, 43));
                    } else {
                        this.mView.findViewById(R.id.title_bar_ll).setBackgroundColor(Color.rgb(25, 27, 43));
                    }
                    // The user name appears in the title only while the bar is opaque.
                    this.titlebarText.setText(this.userNameString);
                }
            } else if (!this.isScollAtTop) {
                // Scrolling back above the threshold restores the transparent background and
                // spacer and clears the title.
                this.isScollAtTop = true;
                this.mView.findViewById(R.id.title_bar_ll).setBackgroundResource(R.drawable.titlebar_playlist_bg);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    this.titlebarBlankView.setBackgroundResource(R.color.transparent);
                    this.titlebarBlankView.setVisibility(View.VISIBLE);
                }
                this.titlebarText.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
