/*
 * Builds the shared playlist screen (title row, header, description, song-list body and batch
 * action bar) from one inflated layout and hands each part to subclass hooks to fill. createView
 * inflates the layout and calls initView, which pads the title row and header for the status bar
 * and then wires the parts in a fixed order: top info, description, body, top-info container,
 * batch bar, then the more button. Every clickable view shares clickListener, which maps the view
 * id to a TYPE_ code and forwards both to onClickListener. The isShow… methods let subclasses hide
 * optional icons. Each method first offers the call to PatchProxy and returns early, with the
 * proxy's result where one is needed, when it reports the call as supported.
 */
package com.telmerex.imusic.controller.playlist;

import android.annotation.TargetApi;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.TagGroup;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public abstract class PlaylistBuild extends BaseFragment {
    /**
     * Static, so all instances share it; it is passed to every PatchProxy.proxy call here,
     * including those in the anonymous listeners.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Assigned only in initView, so setTitle must not run before createView has built the view.
     */
    protected TextView title_textView;
    /**
     * Assigned in onCreateDescLayout and then handed to onDescView for the subclass to fill.
     */
    TextView descText;
    /**
     * Looked up in initView before onCreateBatchLayout runs, which is why it is ready to pass to
     * the eight-argument onPlayAndBactLayout.
     */
    protected LinearLayout playlist_selectindex_ll;
    /**
     * Codes 21 to 31 are the type values clickListener passes to onClickListener, so subclasses
     * branch on these instead of raw view ids.
     */
    protected static final int TYPE_SESC_INFO = 21;
    protected static final int TYPE_FAV_BTN = 22;
    protected static final int TYPE_COMMENT_BTN = 23;
    protected static final int TYPE_SHARE_BTN = 24;
    protected static final int TYPE_PLAY_ALL_BTN = 25;
    protected static final int TYPE_BATCH_BTN = 26;
    protected static final int TYPE_REVERSE_BTN = 27;
    protected static final int TYPE_USER_PHOTO_BTN = 28;
    protected static final int TYPE_SELECT_PAGE_BTN = 29;
    protected static final int TYPE_PLAY_ALL_CONTAINER = 30;
    protected static final int TYPE_DOWNLOAD_ALL = 31;

    /**
     * The inflated layout carries its own title row (title_icon, title_textView, title_more), so
     * no separate TitleBar is requested.
     */
    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    /**
     * Nothing to set up here; the title row comes from the inflated layout and is wired in
     * initView.
     */
    @Override
    public void initTitleBar(TitleBar titleBar) {
    }

    @Override
    public void setTitle(String title) {
        if (PatchProxy.proxy(new Object[]{title}, this, changeQuickRedirect, false, 11762, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        title_textView.setText(title);
    }

    /**
     * Inflates with no parent, so the root's own layout attributes are not applied until the
     * container attaches it. initView wires every child and runs every subclass hook before the
     * view is returned.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 11763, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        View titlebar = inflater.inflate(R.layout.fragment_gedan_listview, null);
        initView(titlebar);
        return titlebar;
    }

    /**
     * Order matters: title_textView and playlist_selectindex_ll are found before any hook runs,
     * and the batch bar is built after the body, so every view a hook receives already exists.
     */
    private void initView(View titlebar) {
        if (PatchProxy.proxy(new Object[]{titlebar}, this, changeQuickRedirect, false, 11764, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        LinearLayout title_bar_container = (LinearLayout) titlebar.findViewById(R.id.title_bar_container);
        title_bar_container.setOnClickListener(clickListener);
        title_textView = (TextView) titlebar.findViewById(R.id.title_textView);
        title_textView.setOnClickListener(clickListener);
        playlist_selectindex_ll = (LinearLayout) titlebar.findViewById(R.id.playlist_selectindex_ll);
        // Wraps only the status-bar adjustment, so any failure there is printed and the rest of
        // initView still wires the views.
        try {
            //修改布局适配状态栏高度
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                LinearLayout title_bar_ll = (LinearLayout) titlebar.findViewById(R.id.title_bar_ll);
                RelativeLayout header_gedan_layout = (RelativeLayout) titlebar.findViewById(R.id.header_gedan_layout);
                RelativeLayout header = (RelativeLayout) titlebar.findViewById(R.id.header);
                // The status-bar height is added both as top padding and to the fixed heights. For
                // example, with a 200px header dimension and a 24px status bar,
                // header_gedan_layout becomes 224px tall with 24px top padding, leaving its
                // content 200px.
                int statuBarHeight = AppUtils.getStatusBarHeight(getActivity());
                title_bar_ll.setPadding(0, statuBarHeight, 0, 0);

                //适配状态栏
                int header_gedan_height = (int) getResources().getDimension(R.dimen.skity_list_header_height);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, header_gedan_height + statuBarHeight);
                //适配后高度274+28
                RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(getActivity(), 274 + 28) + statuBarHeight);
                // Both views get brand-new RelativeLayout.LayoutParams with only width and height,
                // so any positioning rules or margins they had from the XML are replaced.
                header.setLayoutParams(headerParams);
                header_gedan_layout.setLayoutParams(layoutParams);
                header_gedan_layout.setPadding(0, statuBarHeight, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageButton backImg = (ImageButton) titlebar.findViewById(R.id.title_icon);
        // The background is taken from SkinManager, so the back button follows the current skin
        // instead of a fixed drawable.
        backImg.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable_tran));
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 11769, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Exceptions from backClick are printed rather than thrown out of the click
                // handler.
                try {
                    backClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        LinearLayout list_bodyview = (LinearLayout) titlebar.findViewById(R.id.ll_list_container);
        LinearLayout playliet_top_info = (LinearLayout) titlebar.findViewById(R.id.playliet_top_info);
        // Subclass hooks run in this sequence, each on a view already found above: onTopInfo
        // (through onCreateTopInfoLayout), onDescView (through onCreateDescLayout),
        // onCreateBodyLayout with ll_list_container, setTopInfoLayout, then the batch-bar hooks.
        onCreateTopInfoLayout(titlebar);
        onCreateDescLayout(titlebar);
        onCreateBodyLayout(list_bodyview);
        setTopInfoLayout(playliet_top_info);
        onCreateBatchLayout((LinearLayout) titlebar.findViewById(R.id.playlist_batch_layout));
        ImageButton shareImg = (ImageButton) titlebar.findViewById(R.id.title_more);
        shareImg.setImageResource(R.drawable.player_share_normal);
        shareImg.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable_tran));
        // setMoreButton runs before visibility is applied below, so isShowMenuIcon decides the
        // final visibility; with the default false, the button ends up GONE.
        setMoreButton(shareImg);
        if (isShowMenuIcon()) {
            shareImg.setVisibility(View.VISIBLE);
        } else {
            shareImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11765, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
    }


    public boolean setLabelView(LinearLayout item_label) {
        return false;
    }

    /**
     * One listener shared by every clickable view. It turns the id into a TYPE_ code: three header
     * ids all map to TYPE_SESC_INFO, and the batch layout, title text and title container all map
     * to TYPE_PLAY_ALL_CONTAINER. For example, tapping title_textView calls onClickListener(v,
     * 30). Ids with no match are ignored, and exceptions from the subclass handler are printed.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 11770, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            try {
                int id = v.getId();
                if (id == R.id.iv_background_img || id == R.id.playlist_desc
                        || id == R.id.playlist_top_img) {
                    onClickListener(v, TYPE_SESC_INFO);
                } else if (id == R.id.playlist_fav_img) {
                    onClickListener(v, TYPE_FAV_BTN);
                } else if (id == R.id.playlist_comment_img) {
                    onClickListener(v, TYPE_COMMENT_BTN);
                } else if (id == R.id.playlist_pall_text) {
                    onClickListener(v, TYPE_PLAY_ALL_BTN);
                } else if (id == R.id.playlist_batch_select) {
                    onClickListener(v, TYPE_BATCH_BTN);
                } else if (id == R.id.playlist_song_reverse) {
                    onClickListener(v, TYPE_REVERSE_BTN);
                } else if (id == R.id.playlist_userphoto) {
                    onClickListener(v, TYPE_USER_PHOTO_BTN);
                } else if (id == R.id.select_page_imb) {
                    onClickListener(v, TYPE_SELECT_PAGE_BTN);
                } else if (id == R.id.playlist_batch_layout || id == R.id.title_textView
                        || id == R.id.title_bar_container) {
                    onClickListener(v, TYPE_PLAY_ALL_CONTAINER);
                } else if (id == R.id.playlist_download_all) {
                    onClickListener(v, TYPE_DOWNLOAD_ALL);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Collects the header views into a new PlayListHead, attaches clickListener to the top image,
     * user photo, favourite and comment icons, and applies the isShow… flags before onTopInfo. A
     * subclass can therefore still change any visibility inside onTopInfo.
     */
    private void onCreateTopInfoLayout(View titlebar) {
        if (PatchProxy.proxy(new Object[]{titlebar}, this, changeQuickRedirect, false, 11766, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        PlayListHead list = new PlayListHead();
        list.topBackgroundImg = (IMSimpleDraweeView) titlebar.findViewById(R.id.iv_background_img);
        IMSimpleDraweeView playlist_top_bg = (IMSimpleDraweeView) titlebar.findViewById(R.id.playlist_top_img);
        playlist_top_bg.setOnClickListener(clickListener);
        list.topBg = playlist_top_bg;
        list.userPhoto = (IMSimpleDraweeView) titlebar.findViewById(R.id.playlist_userphoto);
        list.userVipImg = (ImageView) titlebar.findViewById(R.id.playlist_vip_img);
        list.userName = (TextView) titlebar.findViewById(R.id.playlist_username);
        list.tagTitle = (TagGroup) titlebar.findViewById(R.id.playlist_tag_title);
        list.favImg = (ImageView) titlebar.findViewById(R.id.playlist_fav_img);
        list.favCount = (TextView) titlebar.findViewById(R.id.playlist_fav_count);
        list.commentImg = (ImageView) titlebar.findViewById(R.id.playlist_comment_img);
        list.commentCount = (TextView) titlebar.findViewById(R.id.playlist_comment_count);
        list.listenCount = (TextView) titlebar.findViewById(R.id.playlist_listen_count);
        list.ximalayaSign = (TextView) titlebar.findViewById(R.id.ximalayaSign);

        list.userPhoto.setOnClickListener(clickListener);
        list.favImg.setOnClickListener(clickListener);
        list.commentImg.setOnClickListener(clickListener);
        // Only favImg follows isShowFavIcon; favCount is set GONE in both branches.
        if (isShowFavIcon()) {
            list.favImg.setVisibility(View.VISIBLE);
            list.favCount.setVisibility(View.GONE);
        } else {
            list.favImg.setVisibility(View.GONE);
            list.favCount.setVisibility(View.GONE);
        }
        if (isShowCommentIcon()) {
            list.commentImg.setVisibility(View.VISIBLE);
        } else {
            list.commentImg.setVisibility(View.GONE);
        }
        if (isShowUserPhoto()) {
            list.userPhoto.setVisibility(View.VISIBLE);
        } else {
            list.userPhoto.setVisibility(View.GONE);
        }
        onTopInfo(list);
    }

    /**
     * descText gets clickListener, so a tap on it reaches onClickListener as TYPE_SESC_INFO.
     */
    private void onCreateDescLayout(View titlebar) {
        if (PatchProxy.proxy(new Object[]{titlebar}, this, changeQuickRedirect, false, 11767, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        descText = (TextView) titlebar.findViewById(R.id.playlist_desc);
        descText.setOnClickListener(clickListener);
        onDescView(descText);
    }

    /**
     * Styles the batch bar and routes all of its buttons, and the bar itself, through
     * clickListener. Then it calls the three-argument hook, the eight-argument hook and
     * setPlayAndBactLayout, in that order.
     */
    @TargetApi(16)
    private void onCreateBatchLayout(LinearLayout playlist_batch_layout) {
        if (PatchProxy.proxy(new Object[]{playlist_batch_layout}, this, changeQuickRedirect, false, 11768, new Class[]{LinearLayout.class}, Void.TYPE).isSupported) {
            return;
        }
        playlist_batch_layout.setOnClickListener(clickListener);
        TextView playlist_song_count = (TextView) playlist_batch_layout.findViewById(R.id.playlist_song_count);
        TextView playlist_sound_raido_count = (TextView) playlist_batch_layout.findViewById(R.id.playlist_sound_raido_count);
        TextView playlist_song_reverse = (TextView) playlist_batch_layout.findViewById(R.id.playlist_song_reverse);
        TextView pall_text = (TextView) playlist_batch_layout.findViewById(R.id.playlist_pall_text);
        ImageButton batch_select = (ImageButton) playlist_batch_layout.findViewById(R.id.playlist_batch_select);
        ImageButton download_all = (ImageButton) playlist_batch_layout.findViewById(R.id.playlist_download_all);
        TextView select_page_imb = (TextView) playlist_batch_layout.findViewById(R.id.select_page_imb);
        // Both icon buttons are tinted with the theme's primary colour value, so their colour
        // follows the active theme.
        batch_select.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        download_all.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        playlist_song_reverse.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable_gray));
        pall_text.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable_gray));
        select_page_imb.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable_gray));
        Drawable leftDrawable = SkinManager.getInstance().getDrawable(R.drawable.playlist_play);
        // SRC_ATOP paints the colour only where the play icon has pixels, keeping the icon's shape
        // while recolouring it.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor()
                .getColorRes(), PorterDuff.Mode.SRC_ATOP);
        leftDrawable.setColorFilter(colorFilter);
        // setCompoundDrawables uses the drawable's existing bounds, so they must be set here or
        // the icon would draw with empty bounds.
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        pall_text.setCompoundDrawables(leftDrawable, null, null, null);
        batch_select.setOnClickListener(clickListener);
        download_all.setOnClickListener(clickListener);
        playlist_song_reverse.setOnClickListener(clickListener);
        pall_text.setOnClickListener(clickListener);
        select_page_imb.setOnClickListener(clickListener);
        onPlayAndBactLayout(playlist_song_count, batch_select, download_all);
        onPlayAndBactLayout(playlist_song_count, batch_select, download_all, pall_text, playlist_sound_raido_count,
                playlist_song_reverse, select_page_imb, playlist_selectindex_ll);
        setPlayAndBactLayout(playlist_batch_layout);
    }

    /**
     * Optional overload with no default behaviour; it also receives the text buttons and
     * playlist_selectindex_ll, and runs after the abstract three-argument version.
     */
    public void onPlayAndBactLayout(TextView playlist_song_count, ImageView batch_select, ImageView download_all, TextView pall_text,
                                    TextView playlist_sound_raido_count, TextView playlist_song_reverse, TextView select_page_imb,
                                    LinearLayout playlist_selectindex_ll) {
    }

    /**
     * Called last in onCreateBatchLayout, after every child of the bar has been styled and wired.
     */
    public void setPlayAndBactLayout(LinearLayout playlist_batch_layout) {
    }

    public void setTopInfoLayout(LinearLayout playliet_top_info) {
    }

    /**
     * Receives the header holder once per createView, with its listeners and visibility already
     * applied.
     */
    public abstract void onTopInfo(PlayListHead info);

    public abstract void onDescView(TextView descText);

    public abstract void onPlayAndBactLayout(TextView playlist_song_count, ImageView batch_select, ImageView download_all);

    /**
     * v is the tapped view and type is one of the TYPE_ codes chosen by clickListener.
     */
    public abstract void onClickListener(View v, int type);

    /**
     * Receives ll_list_container; called after the header and description hooks and before the
     * batch bar is built.
     */
    public abstract void onCreateBodyLayout(LinearLayout playlist_body);

    /**
     * Default false hides title_more; override to return true to show the share button.
     */
    public boolean isShowMenuIcon() {
        return false;
    }

    /**
     * Default true shows the favourite icon; the favourite count stays hidden either way.
     */
    public boolean isShowFavIcon() {
        return true;
    }

    public boolean isShowCommentIcon() {
        return true;
    }

    public boolean isShowUserPhoto() {
        return true;
    }

    /**
     * Called before isShowMenuIcon sets visibility, so overrides should change the icon or
     * listener here, not visibility.
     */
    public void setMoreButton(ImageButton shareImg) {
    }
}
