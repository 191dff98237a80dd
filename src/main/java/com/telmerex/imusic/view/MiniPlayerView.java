/*
 * A compact player bar that shows the current track and forwards taps on its parts to one listener
 * as integer codes. It works in two modes: for the player kinds that isRadioPlayer accepts, it
 * shows a LoopViewPager of per-track pages that MyAdapter builds from setMusicData's list;
 * otherwise it shows a fixed single-song row whose text comes from setMusicInfo.
 * MyPageChangeListener turns a drag on the pager into previous or next commands on
 * MusicPlayManager, and setMusicData moves the pager to the track the manager is playing. Callers
 * re-apply skin colours, play status and progress through public methods, and two EventBus events,
 * registered for while the view is attached, refresh the free-data tag and late singer pictures.
 */
package com.telmerex.imusic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.vip.UpdateSingerPicEvent;
import com.telmerex.imusic.controller.vip.VipMainActivity;
import com.telmerex.imusic.controller.zeroflowpackage.UpdataFreeDateTagEvent;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.config.SkinConfig;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.utils.URLUtils;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.music.Status;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetSinger;
import com.telmerex.net.imusic.element.Singer;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MiniPlayerView extends LinearLayout {

    /**
     * Codes passed as the type argument of MiniPlayerView.OnClickListener.onClick. A click on a
     * view that clickListener does not match reports 0 instead.
     */
    public static final int BTN_OVERALL = 13;
    public static final int BTN_PLAY_OR_PAUSE = 11;
    public static final int BTN_PLAY_NEXT = 12;
    public static final int BTN_PLAY_LIST = 20;

    /**
     * Hook read by every PatchProxy.proxy guard in this class. When a guard's result reports
     * isSupported, the method returns at once, with the proxy's result where a value is returned,
     * and the body below it does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private IMSimpleDraweeView singerImg;
    private AppCompatImageView playOrPauseBtn;
    private AppCompatImageView nextBtn;
    private ImageView playListBtn;

    private LinearLayout singleSongContent;
    private TextView songNameView;
    private TextView singerNameView;
    private TextView musicTypeView;
    private TextView freeDataTagView;
    private ProgressBar progressBar;

    /**
     * Shown instead of singleSongContent and singerImg in pager mode. Each child page carries its
     * adapter position as its tag, and that tag is how the current page is found.
     */
    private LoopViewPager viewPager;

    /**
     * Created by the first non-empty setMusicData. Until then, pager-mode updates in setMusicInfo,
     * the page loop in updateSongTextColor and the singer-picture event do nothing.
     */
    private MyAdapter adapter;
    /**
     * A single RotateAnimation shared by every loading spin, built on first use.
     */
    private Animation rotateAnimation;
    /**
     * The Context given to the constructor. It is used for every manager lookup and resource read,
     * and the singer-picture event checks it against VipMainActivity.
     */
    private Context context;
    /**
     * Receives all click codes. Each setOnClickListener call replaces it, and it is null until the
     * first call, so clicks before then are dropped.
     */
    private OnClickListener callback;

    /**
     * All three constructors store the context before calling init, because init reaches
     * initViews, which reads this field to fetch the current play model.
     */
    public MiniPlayerView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public MiniPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    public MiniPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }

    /**
     * Inflates mini_player_view with this view as the root, so the layout's children become direct
     * children of this LinearLayout, then wires them up in initViews.
     */
    private void init(Context context){
        if (PatchProxy.proxy(new Object[]{context}, MiniPlayerView.this, changeQuickRedirect,
                false, 18961, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }

        inflate(context, R.layout.mini_player_view, this);
        initViews();
    }

    private void initViews(){
        if (PatchProxy.proxy(new Object[0], MiniPlayerView.this, changeQuickRedirect,
                false, 18962, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // The whole bar reports BTN_OVERALL through clickListener. clickListener is a field
        // initializer, and those run right after the superclass constructor, so it is already set
        // when the constructors call init.
        findViewById(R.id.mini_player).setOnClickListener(clickListener);

        singleSongContent = (LinearLayout) findViewById(R.id.ll_single_song_content);
        singerImg = (IMSimpleDraweeView) findViewById(R.id.mini_player_singer_img);
        // The placeholder is set before any image request so the slot shows a skin drawable until
        // a picture arrives. A current model of type 86 gets the ksong_miniplayer_default_singer
        // drawable instead.
        singerImg.setPlaceholderImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.album_default_bg));
        PlayModel playModel = MusicPlayManager.getInstance(context).getPlayModel();
        if (playModel !=null && playModel.type == 86) {
            singerImg.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ksong_miniplayer_default_singer));
        }
        songNameView = (TextView) findViewById(R.id.mini_player_song_textview);
        singerNameView = (TextView) findViewById(R.id.mini_player_singer_textview);
        musicTypeView = (TextView) findViewById(R.id.mini_player_music_type);
        freeDataTagView = (TextView) findViewById(R.id.mini_player_freedata_tag);
        playOrPauseBtn = (AppCompatImageView) findViewById(R.id.mini_player_play_or_pause_btn);
        nextBtn = (AppCompatImageView) findViewById(R.id.mini_player_next_btn);
        playListBtn = (AppCompatImageView) findViewById(R.id.mini_player_play_list);
        progressBar = (ProgressBar) findViewById(R.id.mini_player_progressbar);
        // Progress colours are applied once here; updateSongTextColor applies them again after a
        // skin change.
        setProgressBarColors(progressBar);
        viewPager = (LoopViewPager) findViewById(R.id.vp_miniplayer);
        viewPager.setOnClickListener(clickListener);
        viewPager.setAutoScroll(false);
        viewPager.addOnPageChangeListener(new MyPageChangeListener());
        try {
            // mScroller is a private field declared on ViewPager itself. It is looked up on
            // ViewPager.class because getDeclaredField does not search superclasses, so asking the
            // subclass for it would fail.
            Field mField= ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(viewPager.getContext());
            mField.set(viewPager,mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        playOrPauseBtn.setOnClickListener(clickListener);
        nextBtn.setOnClickListener(clickListener);
        playListBtn.setOnClickListener(clickListener);

        // At this point adapter is still null, so updateSongTextColor only paints the bar
        // background and skips the page and progress colouring.
        updateFreeDataTag();
        updateSongTextColor();
    }

    /**
     * Picks the progress drawable by app and skin. When AppUtil.isIMusicApp is true, a downloaded
     * skin gets a half-transparent white track under the theme primary colour, a non-default
     * primary gets the same on an opaque dark track, and the default primary keeps the
     * mini_player_progress resource. When isITingApp is true, a downloaded or night skin, or the
     * PINK primary, uses the skin's mini_player_progress, and any other primary gets the
     * translucent white track. In neither app, or with a null bar or context, the drawable is left
     * unchanged.
     */
    public void setProgressBarColors(ProgressBar progressBar) {
        if (PatchProxy.proxy(new Object[]{progressBar}, MiniPlayerView.this, changeQuickRedirect,
                false, 18963, new Class[]{ProgressBar.class}, Void.TYPE).isSupported) {
            return;
        }

        if (progressBar == null) {
            return;
        }
        if (context != null) {
            if (AppUtil.isIMusicApp(context)) {
                if (SkinConfig.isDownloadSkin(context)) {
                    ClipDrawable progress = new ClipDrawable(new ColorDrawable(0x80FFFFFF), Gravity.LEFT, ClipDrawable.HORIZONTAL);
                    // A ClipDrawable shows level/10000 of its width, so level 10000 shows the
                    // whole track. This background layer is never given another level.
                    progress.setLevel(10000);
                    ClipDrawable secondProgress = new ClipDrawable(
                            new ColorDrawable(Colorful.getThemeDelegate().getPrimaryColor().getColorRes()),
                            Gravity.LEFT, ClipDrawable.HORIZONTAL);
                    // Layers are bound by id rather than by index. ProgressBar finds the layers
                    // tagged secondaryProgress and progress and sets their clip level from its
                    // values; for example, max 200 and progress 50 give level 2500, a quarter of
                    // the width.
                    Drawable[] progressDrawables = new Drawable[]{progress, secondProgress, secondProgress};
                    LayerDrawable layerDrawable = new LayerDrawable(progressDrawables);
                    layerDrawable.setId(0, android.R.id.background);
                    layerDrawable.setId(1, android.R.id.secondaryProgress);
                    layerDrawable.setId(2, android.R.id.progress);
                    progressBar.setProgressDrawable(layerDrawable);
                } else {
                    // The custom layers are built only when the theme primary differs from the
                    // iMusic default colour; with the default colour the XML drawable is used as
                    // it is.
                    if (Colorful.getThemeDelegate().getPrimaryColor().getColorRes() != Colorful.ColorValue.PRIMARYCOLOR_IMUSIC.getColorRes()){
                        ClipDrawable progress = new ClipDrawable(new ColorDrawable(0xFF0C1217), Gravity.LEFT, ClipDrawable.HORIZONTAL);
                        progress.setLevel(10000);
                        ClipDrawable secondProgress = new ClipDrawable(
                                new ColorDrawable(Colorful.getThemeDelegate().getPrimaryColor().getColorRes()),
                                Gravity.LEFT, ClipDrawable.HORIZONTAL);
                        Drawable[] progressDrawables = new Drawable[]{progress, secondProgress, secondProgress};
                        LayerDrawable layerDrawable = new LayerDrawable(progressDrawables);
                        layerDrawable.setId(0, android.R.id.background);
                        layerDrawable.setId(1, android.R.id.secondaryProgress);
                        layerDrawable.setId(2, android.R.id.progress);
                        progressBar.setProgressDrawable(layerDrawable);
                    }else {
                        progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.mini_player_progress));
                    }
                }
            } else if (AppUtil.isITingApp(context)) {
                // In this app a downloaded or night skin takes the skin's own drawable, so the
                // skin controls the progress colours rather than the theme primary.
                if (SkinConfig.isDownloadSkin(context) || SkinManager.getInstance().isNightNodeSkin()) {
                    progressBar.setProgressDrawable(SkinManager.getInstance().getDrawable(R.drawable.mini_player_progress));
                } else {
                    if (Colorful.getThemeDelegate().getPrimaryColor().getColorRes() != Colorful.ColorValue.PINK.getColorRes()){
                        ClipDrawable progress = new ClipDrawable(new ColorDrawable(0x80FFFFFF), Gravity.LEFT, ClipDrawable.HORIZONTAL);
                        progress.setLevel(10000);
                        ClipDrawable secondProgress = new ClipDrawable(
                                new ColorDrawable(Colorful.getThemeDelegate().getPrimaryColor().getColorRes()),
                                Gravity.LEFT, ClipDrawable.HORIZONTAL);
                        Drawable[] progressDrawables = new Drawable[]{progress, secondProgress, secondProgress};
                        LayerDrawable layerDrawable = new LayerDrawable(progressDrawables);
                        layerDrawable.setId(0, android.R.id.background);
                        layerDrawable.setId(1, android.R.id.secondaryProgress);
                        layerDrawable.setId(2, android.R.id.progress);
                        progressBar.setProgressDrawable(layerDrawable);
                    }else {
                        progressBar.setProgressDrawable(SkinManager.getInstance().getDrawable(R.drawable.mini_player_progress));
                    }
                }
            }
        }
    }

    /**
     * Used in single-song mode; each pager page has its own singer image, loaded in
     * instantiateItem and updateItemView.
     */
    public void setSingerImg(Bitmap bitmap) {
        if (PatchProxy.proxy(new Object[]{bitmap}, MiniPlayerView.this, changeQuickRedirect,
                false, 18964, new Class[]{Bitmap.class}, Void.TYPE).isSupported) {
            return;
        }
        singerImg.setImageBitmap(bitmap);
    }

    public IMSimpleDraweeView getSingerImg() {
        return singerImg;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Decides the mode for setMusicInfo from the last player that AppUtils recorded, not from the
     * current model. The five codes 111, 122, 12, 100 and 130 count as radio; they are also the
     * codes for which the type tables below hide the next button and show the play-list button.
     */
    private boolean isRadioPlayer() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], MiniPlayerView.this, changeQuickRedirect,
                false, 18965, new Class[0], boolean.class);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }

        boolean isRadio = false;
        int lastPlayer = AppUtils.getLastPlayer(context);
        if (lastPlayer == 111
                || lastPlayer == 122
                || lastPlayer == 12
                || lastPlayer == 100
                || lastPlayer == 130) {
            isRadio = true;
        }
        return isRadio;
    }

    /**
     * Chooses between pager mode and single-song mode and fills the chosen one. Pager mode needs
     * both a radio last player and a non-null current model. It ignores songName, singerName and
     * isHasProgram, because each page takes its text from its own PlayModel in instantiateItem,
     * and it only refreshes the current page's picture and type label through updateItemView.
     */
    public void setMusicInfo(String songName, String singerName, int playerType, boolean isHasProgram) {
        if (PatchProxy.proxy(new Object[]{songName, singerName, playerType, new Byte(isHasProgram ? (byte) 1 : (byte) 0)},
                MiniPlayerView.this, changeQuickRedirect,
                false, 18966, new Class[]{String.class, String.class, int.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }

        PlayModel mPlayModel = MusicPlayManager.getInstance(context).getPlayModel();

        boolean isRadio = false;
        if (isRadioPlayer()) {
            isRadio = mPlayModel == null ? false : true;
            // The buttons are swapped here for either mode before the type tables run, and those
            // tables may override the swap for the given playerType.
            if (nextBtn != null) {
                nextBtn.setVisibility(View.GONE);
                playListBtn.setVisibility(View.VISIBLE);
            }
        } else {
            isRadio = false;
            if (nextBtn != null) {
                nextBtn.setVisibility(View.VISIBLE);
                playListBtn.setVisibility(View.GONE);
            }
        }

        // In pager mode the single-song row and its picture are hidden, while the bar's nextBtn
        // and playListBtn keep the state set above until updateItemView changes them.
        if (isRadio) {
            viewPager.setVisibility(View.VISIBLE);
            singleSongContent.setVisibility(View.GONE);
            singerImg.setVisibility(View.GONE);

            if (adapter != null) {
                // instantiateItem tags each page with its position, so looking up the current
                // item's tag finds the page on screen. With a one-item list, the adapter's primary
                // item is used instead.
                View mViewChild = viewPager.findViewWithTag(viewPager.getCurrentItem());
                if (adapter.getPlayModelList() != null && adapter.getPlayModelList().size() == 1) {
                    mViewChild = adapter.getPrimaryItem();
                    Log.d("MiniPlayerView", "setMusicInfo 111");
                }
                if (mViewChild != null) {
                    updateItemView(playerType, mPlayModel, mViewChild);
                } else {
                    // If the current page has not been created yet, the update is retried after
                    // 300 ms and, if the page is still missing, once more after a further 3000 ms;
                    // after that it is dropped. Each retry uses the playerType and mPlayModel
                    // captured by this call, so a late retry can apply an older call's values
                    // after a newer setMusicInfo. new Handler() binds to the calling thread's
                    // Looper, so this method must run on a thread that has one.
                    new Handler().postDelayed(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                                    false, 18981, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }

                            final View mViewChild = viewPager.findViewWithTag(viewPager.getCurrentItem());
                            if (mViewChild != null) {
                                Log.d("MiniPlayerView", "setMusicInfo 222");
                                updateItemView(playerType, mPlayModel, mViewChild);
                            } else {
                                new Handler().postDelayed(new Runnable() {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    @Override
                                    public void run() {
                                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                                                false, 18982, new Class[0], Void.TYPE).isSupported) {
                                            return;
                                        }

                                        try{
                                            final View mViewChild = viewPager.findViewWithTag(viewPager.getCurrentItem());
                                            if (mViewChild != null) {
                                                Log.d("MiniPlayerView", "setMusicInfo 333");
                                                updateItemView(playerType, mPlayModel, mViewChild);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 3000);
                            }
                        }
                    }, 300);
                }
            }
        } else {
            // Single-song mode: the bar's own text views show the given names and the pager is
            // hidden.
            musicTypeView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            singleSongContent.setVisibility(View.VISIBLE);
            singerImg.setVisibility(View.VISIBLE);

            songNameView.setText(songName);
            // A singer name that is empty or only spaces hides the singer line; for example, " "
            // trims to "" and is hidden.
            if (TextUtils.isEmpty(singerName.trim())) {
                singerNameView.setVisibility(View.GONE);
            } else {
                singerNameView.setVisibility(View.VISIBLE);
                singerNameView.setText(singerName);
            }

            // Maps the player type to the type label and to which of the next and play-list
            // buttons shows. For 122, isHasProgram decides: with a program, the singer line and
            // the progress bar are hidden (INVISIBLE keeps its space), otherwise both show. The
            // same table appears in updateItemView and setMusicPlayerType, so a change to one
            // mapping has to be made in all three.
            if (musicTypeView != null) {
                progressBar.setVisibility(View.VISIBLE);
                if (playerType == 110) {
                    musicTypeView.setText("私人FM");
                    musicTypeView.setVisibility(View.VISIBLE);
                    nextBtn.setVisibility(View.VISIBLE);
                    playListBtn.setVisibility(View.GONE);
                } else if (playerType == 111) {
                    musicTypeView.setText("喜马拉雅");
                    musicTypeView.setVisibility(View.VISIBLE);
                    nextBtn.setVisibility(View.GONE);
                    playListBtn.setVisibility(View.VISIBLE);
                    singerNameView.setVisibility(View.GONE);
                } else if (playerType == 122) {
                    musicTypeView.setText("收音机");
                    musicTypeView.setVisibility(View.VISIBLE);
                    nextBtn.setVisibility(View.GONE);
                    playListBtn.setVisibility(View.VISIBLE);
                    if (isHasProgram) {
                        singerNameView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.INVISIBLE);
                    } else {
                        singerNameView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                } else if (playerType == 12) {
                    musicTypeView.setText("氧气听书");
                    musicTypeView.setVisibility(View.VISIBLE);
                    nextBtn.setVisibility(View.GONE);
                    playListBtn.setVisibility(View.VISIBLE);
                } else if (playerType == 100) {
                    musicTypeView.setVisibility(View.GONE);
                    nextBtn.setVisibility(View.GONE);
                    playListBtn.setVisibility(View.VISIBLE);
                } else if (playerType == 130) {
                    musicTypeView.setText("电台");
                    musicTypeView.setVisibility(View.VISIBLE);
                    nextBtn.setVisibility(View.GONE);
                    playListBtn.setVisibility(View.VISIBLE);
                } else {
                    musicTypeView.setVisibility(View.GONE);
                    nextBtn.setVisibility(View.VISIBLE);
                    playListBtn.setVisibility(View.GONE);
                }
                musicTypeView.invalidate();
                musicTypeView.requestLayout();
            }
        }
    }

    /**
     * Refreshes one pager page's singer picture and type label for the given player type. Besides
     * the page, it also toggles the bar-level progressBar, nextBtn, playListBtn and
     * singerNameView, which belong to the bar rather than to the page.
     */
    private void updateItemView(int playerType, PlayModel mPlayModel, View mViewChild) {
        if (PatchProxy.proxy(new Object[]{playerType, mPlayModel, mViewChild},
                MiniPlayerView.this, changeQuickRedirect,
                false, 18967, new Class[]{int.class, PlayModel.class, View.class}, Void.TYPE).isSupported) {
            return;
        }

        IMSimpleDraweeView singerImg = (IMSimpleDraweeView) mViewChild.findViewById(R.id.mini_player_singer_img);
        if (singerImg != null) {
            //本地音乐歌手头像为空时，需在线查询
            if (mPlayModel != null && mPlayModel.resID == 0 && mPlayModel.musicType == PlayModel.TYPE_LOCAL && !TextUtils.isEmpty(mPlayModel.songerName)) {
                String musicPath = MusicPlayManager.getInstance(context).getLocalMusicPicPath(mPlayModel);
                if (TextUtils.isEmpty(musicPath)) {
                    //需在线查询
                    getSingerInfo(mPlayModel);
                } else {
                    ImageLoaderUtils.load(context, singerImg, musicPath);
                }
            } else {
                // Other tracks use the manager's picture for the model. An http URL of an
                // isXimalaya or isRadio model is rewritten with AppUtils.setUrlDomainProxy before
                // loading, and if that throws, the original URL is kept. An empty URL skips
                // loading and leaves the page's current image.
                String singerUrl = MusicPlayManager.getInstance(context).getPlayModelPic(mPlayModel);
                try {
                    if (mPlayModel != null && (mPlayModel.isXimalaya() || mPlayModel.isRadio())) {
                        if (URLUtils.isHttpUrl(singerUrl)) {
                            singerUrl = AppUtils.setUrlDomainProxy(singerUrl);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(singerUrl)) {
                    ImageLoaderUtils.load(context, singerImg, singerUrl);
                    singerImg.invalidate();
                }
            }
            // A type-86 model ends with the ksong default drawable, set after any load request
            // above.
            if (mPlayModel.type == 86) {
                singerImg.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ksong_miniplayer_default_singer));
            }
        }

        // Same type table as in setMusicInfo, except that for 122 the singer line and the progress
        // bar follow mPlayModel.isRadio() instead of isHasProgram.
        TextView view = (TextView) mViewChild.findViewById(R.id.mini_player_music_type);
        if (view != null) {
            progressBar.setVisibility(View.VISIBLE);
            if (playerType == 110) {
                view.setText("私人FM");
                view.setVisibility(View.VISIBLE);
                nextBtn.setVisibility(View.VISIBLE);
                playListBtn.setVisibility(View.GONE);
            } else if (playerType == 111) {
                view.setText("喜马拉雅");
                view.setVisibility(View.VISIBLE);
                nextBtn.setVisibility(View.GONE);
                playListBtn.setVisibility(View.VISIBLE);
                singerNameView.setVisibility(View.GONE);
            } else if (playerType == 122) {
                view.setText("收音机");
                view.setVisibility(View.VISIBLE);
                nextBtn.setVisibility(View.GONE);
                playListBtn.setVisibility(View.VISIBLE);
                singerNameView.setVisibility(View.GONE);
                if (mPlayModel.isRadio()) {
                    singerNameView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    singerNameView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            } else if (playerType == 12) {
                view.setText("氧气听书");
                view.setVisibility(View.VISIBLE);
                nextBtn.setVisibility(View.GONE);
                playListBtn.setVisibility(View.VISIBLE);
            } else if (playerType == 100) {
                view.setVisibility(View.GONE);
                nextBtn.setVisibility(View.GONE);
                playListBtn.setVisibility(View.VISIBLE);
            } else if (playerType == 130) {
                view.setText("电台");
                view.setVisibility(View.VISIBLE);
                nextBtn.setVisibility(View.GONE);
                playListBtn.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
                nextBtn.setVisibility(View.VISIBLE);
                playListBtn.setVisibility(View.GONE);
            }
            view.invalidate();
            view.requestLayout();
        }
    }

    /**
     * Asks the server for the singer of a local track, by resource id and singer name, with
     * parentId 0. If the response's singer picture is a non-empty http URL, that URL becomes the
     * model's only picInfos entry and is loaded into the page that is current when the response
     * arrives, which may differ from the page shown when the request was sent. Network errors are
     * ignored, so the placeholder stays.
     */
    public void getSingerInfo(final PlayModel model) {
        if (PatchProxy.proxy(new Object[]{model}, MiniPlayerView.this, changeQuickRedirect,
                false, 18968, new Class[]{PlayModel.class}, Void.TYPE).isSupported) {
            return;
        }
        try{
            CmdGetSinger cmdPlay = new CmdGetSinger();
            cmdPlay.request.resid = model.resID;
            cmdPlay.request.singerName = model.songerName;
            cmdPlay.request.parentId = 0l;
            NetworkManager.getInstance().connector(context, cmdPlay, new QuietHandler(context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void networkEnd(Object result) {
                    if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect,
                            false, 18983, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        return;
                    }

                    try {
                        if (result instanceof CmdGetSinger) {
                            CmdGetSinger resp = (CmdGetSinger) result;
                            if (resp.response != null && resp.response.result != null) {
                                Singer singer = resp.response.result;
                                if (!TextUtils.isEmpty(singer.resPic) && URLUtils.isHttpUrl(singer.resPic)) {
                                    List<String> picInfos = new ArrayList<String>();
                                    picInfos.add(singer.resPic);
                                    model.picInfos = picInfos;
                                    if (adapter != null) {
                                        View mViewChild = viewPager.findViewWithTag(viewPager.getCurrentItem());
                                        if (adapter.getPlayModelList() != null && adapter.getPlayModelList().size() == 1) {
                                            mViewChild = adapter.getPrimaryItem();
                                        }
                                        if (mViewChild != null) {
                                            IMSimpleDraweeView singerImg = (IMSimpleDraweeView) mViewChild.findViewById(R.id.mini_player_singer_img);
                                            // A type-86 model gets the default drawable before the
                                            // fetched picture is requested.
                                            if (model.type == 86) {
                                                singerImg.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ksong_miniplayer_default_singer));
                                            }
                                            ImageLoaderUtils.load(context, singerImg, singer.resPic);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void networkError(Object cmd, String result, String resultDesc) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Feeds the pager a new track list and moves it to the track MusicPlayManager is playing. A
     * null or empty list is ignored and the pager stays as it was.
     */
    public void setMusicData(List<PlayModel> list) {
        if (PatchProxy.proxy(new Object[]{list}, MiniPlayerView.this, changeQuickRedirect,
                false, 18969, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }

        if (list == null || list.size() == 0) {
            return;
        }
        if (adapter == null) {
            adapter = new MyAdapter();
        }
        // The adapter gets a copy of the list only when the contents differ (List.equals compares
        // the elements in order), so repeated calls with an equal list keep the existing pages.
        // setAdapter is called again because MyAdapter keeps PagerAdapter's default
        // getItemPosition, under which notifyDataSetChanged alone does not rebuild pages that
        // already exist.
        if (!list.equals(adapter.getPlayModelList()) || (adapter.getPlayModelList() != null && list.size() != adapter.getPlayModelList().size())) {
            List<PlayModel> modelList = new ArrayList<>();
            modelList.addAll(list);
            adapter.setData(modelList);
            viewPager.setAdapter(adapter);
        }
        // pos ends as the last index whose model equals the current play model, or -1 when none
        // does; for example, with models [A, B, A] and A playing, pos is 2.
        int pos = -1;
        for (int i = 0; i < list.size(); i++) {
            pos = list.get(i).equals(MusicPlayManager.getInstance(context).getPlayModel()) ? i : pos;
        }
        // If the scroller swap in initViews succeeded, this smooth scroll runs with fixedDuration
        // of 0, so the page changes at once.
        if (pos != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(pos,true);
        }
    }

    //设置播放暂停
    public void setPlayerStatus(boolean isPlay) {
        // Only swaps the icon and leaves any running loading spin in place; the Status overload
        // below also starts and clears that animation.
        if (PatchProxy.proxy(new Object[]{new Byte(isPlay ? (byte) 1 : (byte) 0)}, MiniPlayerView.this, changeQuickRedirect,
                false, 18970, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }

        if (isPlay) {
            playOrPauseBtn.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.mini_pause_unselected));
        } else {
            playOrPauseBtn.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.mini_play_unselected));
        }
    }

    /**
     * Maps a player Status to the button icon, spinning the loading drawable while playback is
     * being set up. A null status shows the play icon.
     */
    public void setPlayerStatus(Status status) {
        if (PatchProxy.proxy(new Object[]{status}, MiniPlayerView.this, changeQuickRedirect,
                false, 18971, new Class[]{Status.class}, Void.TYPE).isSupported) {
            return;
        }

        if (status == null) {
            playOrPauseBtn.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.mini_play_unselected));
            playOrPauseBtn.clearAnimation();
        } else if (status == Status.initialized) {
            playOrPauseBtn.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.miniplayer_loading));
            startLoadingAnimation(playOrPauseBtn);
        } else if (status == Status.started) {
            playOrPauseBtn.clearAnimation();
            playOrPauseBtn.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.mini_pause_unselected));
        } else if (status == Status.paused || status == Status.stopped || status == Status.end || status == Status.error || status == Status.idle) {
            playOrPauseBtn.clearAnimation();
            playOrPauseBtn.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.mini_play_unselected));
            if (status == Status.end) {
                setProgressBar(0,0);
            }
        } else if (status == Status.preparing) {
            playOrPauseBtn.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.miniplayer_loading));
            startLoadingAnimation(playOrPauseBtn);
        }
    }

    private void startLoadingAnimation(ImageView mImage) {
        if (PatchProxy.proxy(new Object[]{mImage}, MiniPlayerView.this, changeQuickRedirect,
                false, 18972, new Class[]{ImageView.class}, Void.TYPE).isSupported) {
            return;
        }

        if (rotateAnimation == null) {
            // A pivot of 0.5 of the view's own size turns the icon about its centre, at 500 ms per
            // turn, repeated without end. The linear interpolator keeps the speed even, so each
            // loop runs into the next without easing, and ending at 359 rather than 360 degrees
            // keeps a turn's last frame from matching the next turn's first.
            rotateAnimation = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setDuration(500);
            LinearInterpolator lin = new LinearInterpolator();
            rotateAnimation.setInterpolator(lin);
        }
        mImage.startAnimation(rotateAnimation);
    }

    /**
     * Max is set before progress because ProgressBar clamps progress to the current max; with an
     * old max of 100, setting progress 5000 first would store 100. Radio models hide the bar with
     * INVISIBLE, so the layout keeps its height.
     */
    public void setProgressBar(int totalTime, int time) {
        if (PatchProxy.proxy(new Object[]{totalTime, time}, MiniPlayerView.this, changeQuickRedirect,
                false, 18973, new Class[]{int.class, int.class}, Void.TYPE).isSupported) {
            return;
        }

        progressBar.setMax(totalTime);
        progressBar.setProgress(time);
        if (MusicPlayManager.getInstance(context).getPlayModel() != null
                && MusicPlayManager.getInstance(context).getPlayModel().isRadio()) {
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the setMusicInfo type table on its own, without changing the text or the mode. For
     * 122, the singer line and the progress bar follow isRadio() of the manager's current model,
     * which is read with no null check, so a current model must exist when 122 is passed.
     */
    public void setMusicPlayerType(int playerType) {
        if (PatchProxy.proxy(new Object[]{playerType}, MiniPlayerView.this, changeQuickRedirect,
                false, 18974, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }

        if (musicTypeView != null) {
            progressBar.setVisibility(View.VISIBLE);
            if (playerType == 110) {
                musicTypeView.setText("私人FM");
                musicTypeView.setVisibility(View.VISIBLE);
                nextBtn.setVisibility(View.VISIBLE);
                playListBtn.setVisibility(View.GONE);
            } else if (playerType == 111) {
                musicTypeView.setText("喜马拉雅");
                musicTypeView.setVisibility(View.VISIBLE);
                nextBtn.setVisibility(View.GONE);
                playListBtn.setVisibility(View.VISIBLE);
                singerNameView.setVisibility(View.GONE);
            } else if (playerType == 122) {
                musicTypeView.setText("收音机");
                musicTypeView.setVisibility(View.VISIBLE);
                nextBtn.setVisibility(View.GONE);
                playListBtn.setVisibility(View.VISIBLE);
                singerNameView.setVisibility(View.GONE);
                if (MusicPlayManager.getInstance(getContext()).getPlayModel().isRadio()) {
                    singerNameView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    singerNameView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            } else if (playerType == 12) {
                musicTypeView.setText("氧气听书");
                musicTypeView.setVisibility(View.VISIBLE);
                nextBtn.setVisibility(View.GONE);
                playListBtn.setVisibility(View.VISIBLE);
            } else if (playerType == 100) {
                musicTypeView.setVisibility(View.GONE);
                nextBtn.setVisibility(View.GONE);
                playListBtn.setVisibility(View.VISIBLE);
            } else if (playerType == 130) {
                musicTypeView.setText("电台");
                musicTypeView.setVisibility(View.VISIBLE);
                nextBtn.setVisibility(View.GONE);
                playListBtn.setVisibility(View.VISIBLE);
            } else {
                musicTypeView.setVisibility(View.GONE);
                nextBtn.setVisibility(View.VISIBLE);
                playListBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Re-applies skin colours to the bar background, to each attached page's text and placeholder,
     * and to the progress bar, typically after a skin change.
     */
    public void updateSongTextColor() {
        if (PatchProxy.proxy(new Object[0], MiniPlayerView.this, changeQuickRedirect,
                false, 18975, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // the bar takes the skin's colour, as FullActivity gives it
        findViewById(R.id.mini_player_layout).setBackgroundColor(SkinManager.getInstance().getColor(R.color.bottom_bar_bg));
        if (adapter != null && adapter.getPlayModelList() != null) {
            // Only pages currently attached to the pager are recoloured; pages created later take
            // the same colours in instantiateItem. The title colour rule (downloaded skin first,
            // then the iMusic app, then the default) matches instantiateItem's and has to stay in
            // step with it.
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                View view = viewPager.getChildAt(i);
                if (view != null) {
                    TextView tvSongName = (TextView) view.findViewById(R.id.mini_player_song_textview);
                    TextView tvSingerName = (TextView) view.findViewById(R.id.mini_player_singer_textview);
                    tvSingerName.setTextColor(SkinManager.getInstance().getColor(R.color.miniplayer_subtitle_text_color));
                    if (SkinConfig.isDownloadSkin(context)) {
                        tvSongName.setTextColor(SkinManager.getInstance().getColor(R.color.miniplayer_title_text_color));
                    } else if (AppUtil.isIMusicApp(context)) {
                        tvSongName.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                    } else {
                        tvSongName.setTextColor(SkinManager.getInstance().getColor(R.color.miniplayer_title_text_color));
                    }
                    IMSimpleDraweeView singerImg = (IMSimpleDraweeView) view.findViewById(R.id.mini_player_singer_img);
                    if (singerImg != null) {
                        singerImg.setPlaceholderImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.album_default_bg));
                        PlayModel playModel = MusicPlayManager.getInstance(context).getPlayModel();
                        if (playModel !=null && playModel.type == 86) {
                            singerImg.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ksong_miniplayer_default_singer));
                        }
                    }
                }
            }
            // Progress colours are re-applied only inside this branch, so before setMusicData has
            // created the adapter, a call here does not recolour the bar.
            setProgressBarColors(progressBar);
        }
    }

    public TextView getSongNameTextView() {
        return songNameView;
    }

    public TextView getSingerNameTextView() {
        return singerNameView;
    }

    /**
     * The parameter type is the inner MiniPlayerView.OnClickListener, which hides
     * View.OnClickListener inside this class, so this overloads View's setter rather than
     * overriding it. The internal clickListener stays on the child views and forwards each tap to
     * the stored callback.
     */
    public void setOnClickListener(OnClickListener callback) {
        this.callback = callback;
    }

    /**
     * Translates a tap on a known child into a BTN_ code and forwards it with the tapped view. A
     * next-button tap is dropped when EventHelper.isRubbish returns true for key
     * mini_player_next_btn with 200; otherwise it is logged to CountlyAgent before forwarding, and
     * an analytics failure is printed without stopping the click.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View view) {
            int type = 0;
            if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect,
                    false, 18984, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            int viewId = view.getId();

            if (viewId == R.id.mini_player_play_or_pause_btn) {
                type = BTN_PLAY_OR_PAUSE;
            } else if (viewId == R.id.mini_player_next_btn) {
                type = BTN_PLAY_NEXT;
                if (EventHelper.isRubbish(context, "mini_player_next_btn", 200)) {
                    return;
                }
                try {
                    CountlyAgent.onEvent(context, "activity_player_next", Umeng.source);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (viewId == R.id.mini_player || viewId == R.id.vp_miniplayer) {
                type = BTN_OVERALL;
                Log.d("MiniPlayerView", "OnClickListener");
            } else if (viewId == R.id.mini_player_play_list) {
                type = BTN_PLAY_LIST;
            } else {
                Log.d("MiniPlayerView", "OnClickListener nothing");
            }

            if (callback != null) {
                callback.onClick(type, view);
            }
        }
    };

    //滑动方向
    private int scrollDirection = 0;
    //上一次滑动到的页面
    private int lastPage = 0;
    //上一次滑动的偏移量
    private int lastOffsetPixel = 0;
    /**
     * Drag state shared with MyPageChangeListener. scrollDirection is -1 for a drag toward the
     * previous page, 1 toward the next and 0 otherwise. lastOffset and lastOffsetPixel hold the
     * previous accepted onPageScrolled values, and every page selection resets all four fields.
     */
    private float lastOffset = 0;

    /**
     * Turns a user drag into a playback change: onPageScrolled works out the direction of the drag
     * and onPageSelected acts on it.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        private boolean isScrolling = false;

        @Override
        public void onPageSelected(int position) {
            // Only a direction recorded by onPageScrolled triggers playback: -1 plays the previous
            // track, 1 the next, and 0 does nothing, so a selection with no detected drag leaves
            // the track alone. Resetting afterwards makes the next drag start from lastPage equal
            // to this position with zero offsets.
            if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect,
                    false, 18993, new Class[]{int.class}, Void.TYPE).isSupported) {
                return;
            }

            if (scrollDirection == -1) {
                Log.e("scroll","onPageSelected left");
                MusicPlayManager.getInstance(context).playPre(false);

            }else if (scrollDirection == 1) {
                Log.e("scroll","onPageSelected right");
                MusicPlayManager.getInstance(context).playNext(false);
            }

            lastPage = position;
            lastOffset = 0;
            lastOffsetPixel = 0;
            scrollDirection = 0;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (PatchProxy.proxy(new Object[]{position, positionOffset, positionOffsetPixels}, this, changeQuickRedirect,
                    false, 18994, new Class[]{int.class, float.class, int.class}, Void.TYPE).isSupported) {
                return;
            }

            isScrolling = true;

            // Offsets of zero, or of 10 pixels or fewer, are skipped and not recorded, so small
            // movements cannot set a direction.
            if (positionOffset == 0 || positionOffsetPixels <= 10) {
                return;
            }
            // Toward the previous page, ViewPager reports the left page with a falling offset.
            // With lastPage 3, the first accepted call (2, 0.9, 900) only records its values, and
            // the next call (2, 0.7, 700) matches position + 1 == 3 with falling values, giving
            // -1. Toward the next page it reports lastPage itself with a rising offset, so right
            // after a reset the first call (3, 0.1, 100) already gives 1.
            if (lastOffsetPixel > positionOffsetPixels && lastOffset > positionOffset && position + 1 == lastPage) {
                if (scrollDirection != -1) {
                    scrollDirection=-1;
                    Log.e("scroll","left");
                }
            }else  if (lastOffsetPixel < positionOffsetPixels && lastOffset < positionOffset && position == lastPage && scrollDirection != 1) {
                scrollDirection = 1;
                Log.e("scroll","right");
            }
            // Only calls that passed the filter above are stored, so the next comparison is made
            // against the last accepted position.
            lastOffsetPixel = positionOffsetPixels;
            lastOffset = positionOffset;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Builds one page per PlayModel for the pager, each showing the title, singer, type label,
     * picture and free-data tag, and forwarding taps as BTN_OVERALL.
     */
    private class MyAdapter extends PagerAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        List<PlayModel> playModelList = null;
        private View primaryItem;

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // ViewPager calls this with the page it treats as current. The stored view is used
            // when a one-item list is looked up, and by the singer-picture event.
            primaryItem = (View) object;
        }

        public View getPrimaryItem() {
            return primaryItem;
        }

        @Override
        public int getCount() {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                    false, 18988, new Class[0], int.class);
            if (patchProxyResult.isSupported) {
                return (Integer) patchProxyResult.result;
            }

            // A null or empty list yields zero pages.
            if (playModelList != null && playModelList.size() >= 1) {
                return playModelList.size();
            }
            return 0;
        }

        public void setData(List<PlayModel> list) {
            if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect,
                    false, 18989, new Class[]{List.class}, Void.TYPE).isSupported) {
                return;
            }

            // Keeps the list reference as given; setMusicData passes a fresh copy, so later
            // changes to the caller's list do not reach the pages.
            playModelList = list;
            notifyDataSetChanged();
        }

        public List<PlayModel> getPlayModelList() {
            return playModelList;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflates a page for the position and fills it from the model, then tags it with its
            // position and adds it to the container. The label reads the isSoundRaido text, then
            // the isXimalaya text, and otherwise the radio text, which also covers schedule
            // models. Schedule and radio models hide the singer line, as does an empty singer
            // name.
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{container, position}, this, changeQuickRedirect,
                    false, 18990, new Class[]{ViewGroup.class, int.class}, Object.class);
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result;
            }

            // Inflated with no parent and without attaching; the page is added to the container
            // explicitly further down, and ViewPager supplies its own layout params at that point.
            View v = LayoutInflater.from(context).inflate(R.layout.mini_player_content_view, null, false);
            try {
                if (playModelList != null & playModelList.size() > 0) {
                    PlayModel playModel = playModelList.get(position);
                    TextView tvSongName = (TextView) v.findViewById(R.id.mini_player_song_textview);
                    tvSongName.setText(playModel.musicName);
                    if (SkinConfig.isDownloadSkin(context)) {
                        tvSongName.setTextColor(SkinManager.getInstance().getColor(R.color.miniplayer_title_text_color));
                    } else if (AppUtil.isIMusicApp(context)) {
                        tvSongName.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                    } else {
                        tvSongName.setTextColor(SkinManager.getInstance().getColor(R.color.miniplayer_title_text_color));
                    }
                    TextView tvSingerName = (TextView) v.findViewById(R.id.mini_player_singer_textview);
                    tvSingerName.setTextColor(SkinManager.getInstance().getColor(R.color.miniplayer_subtitle_text_color));
                    TextView view = (TextView) v.findViewById(R.id.mini_player_music_type);
                    // Only these four kinds show a type label; any other model hides it.
                    if (playModel.isSoundRaido() || playModel.isXimalaya() || playModel.isRadio() || playModel.isSchedule()) {
                        if (playModel.isSoundRaido()) {
                            view.setText("氧气听书");
                        } else if (playModel.isXimalaya()) {
                            view.setText("喜马拉雅");
                        } else {
                            view.setText("收音机");
                        }
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                    if (playModel.isSchedule() || playModel.isRadio()) {
                        tvSingerName.setVisibility(View.GONE);
                    } else if (!TextUtils.isEmpty(playModel.songerName)) {
                        tvSingerName.setVisibility(View.VISIBLE);
                        tvSingerName.setText(playModel.songerName);
                    } else {
                        tvSingerName.setVisibility(View.GONE);
                    }
                    IMSimpleDraweeView singerImg = (IMSimpleDraweeView) v.findViewById(R.id.mini_player_singer_img);
                    singerImg.setPlaceholderImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.album_default_bg));
                    if (playModel !=null && playModel.type == 86) {
                        singerImg.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ksong_miniplayer_default_singer));
                    }
                    // Same picture rule as in updateItemView: http URLs of isXimalaya and isRadio
                    // models go through setUrlDomainProxy, and if that throws, the original URL is
                    // kept.
                    String picUrl = MusicPlayManager.getInstance(context).getPlayModelPic(playModel);
                    try {
                        if (playModel != null && (playModel.isXimalaya() || playModel.isRadio())) {
                            if (URLUtils.isHttpUrl(picUrl)) {
                                picUrl = AppUtils.setUrlDomainProxy(picUrl);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d("MiniPlayerView","picUrl:"+picUrl);
                    ImageLoaderUtils.load(context, singerImg, picUrl);
                    singerImg.invalidate();
                    // Tapping a page reports BTN_OVERALL with the page view, the same code as a
                    // tap on the bar.
                    v.setOnClickListener(new View.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(View v) {
                            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect,
                                    false, 18992, new Class[]{View.class}, Void.TYPE).isSupported) {
                                return;
                            }

                            if (callback != null) {
                                callback.onClick(BTN_OVERALL, v);
                            }
                        }
                    });

                    //显示0元包流量使用
                    TextView tvFreeDataTag = (TextView) v.findViewById(R.id.mini_player_freedata_tag);
                    try {
                        // Same test as in updateFreeDataTag: the iTing app, a logged-in account id
                        // above 0, config iting4G equal to 1 and a mobile network. Later changes
                        // reach existing pages through updateFreeDataTag.
                        if (AppUtil.isITingApp(getContext()) && tvFreeDataTag != null) {
                            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                            if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0
                                    && NetConfig.getIntConfig("iting4G", 0) == 1
                                    && NetworkUtil.isMobileNetwork(context)) {
                                tvFreeDataTag.setVisibility(View.VISIBLE);
                            } else {
                                tvFreeDataTag.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {e.printStackTrace();}
                    // The tag must equal the adapter position, because setMusicInfo and
                    // getSingerInfo find the current page with findViewWithTag(getCurrentItem()),
                    // which compares with equals against a boxed Integer.
                    v.setTag(position);
                    Log.d("MiniPlayerView","instantiateItem position=="+position);
                    container.addView(v);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (PatchProxy.proxy(new Object[]{container, position, object}, this, changeQuickRedirect,
                    false, 18991, new Class[]{ViewGroup.class, int.class, Object.class}, Void.TYPE).isSupported) {
                return;
            }

            try {
                container.removeView((View) object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

    }

    /**
     * Receiver for bar clicks: type is one of the BTN_ codes or 0, and view is the view that was
     * tapped.
     */
    public interface OnClickListener {
        void onClick(int type, View view);
    }

    /**
     * initViews installs this scroller as the pager's mScroller. Both startScroll overloads
     * discard the requested duration and use fixedDuration, which stays 0 because nothing in this
     * class changes it, so smooth page changes finish immediately.
     */
    public class FixedSpeedScroller extends Scroller {
        public static ChangeQuickRedirect changeQuickRedirect;
        private int fixedDuration = 0;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            if (PatchProxy.proxy(new Object[]{startX, startY, dx, dy, duration}, this, changeQuickRedirect,
                    false, 18986, new Class[]{int.class, int.class, int.class, int.class, int.class}, Void.TYPE).isSupported) {
                return;
            }

            super.startScroll(startX, startY, dx, dy, fixedDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            if (PatchProxy.proxy(new Object[]{startX, startY, dx, dy}, this, changeQuickRedirect,
                    false, 18987, new Class[]{int.class, int.class, int.class, int.class}, Void.TYPE).isSupported) {
                return;
            }

            super.startScroll(startX, startY, dx, dy, fixedDuration);
        }
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 18976, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        super.onAttachedToWindow();
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 18977, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        super.onDetachedFromWindow();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows or hides the free-data tag on the bar and on every attached page. Outside the iTing
     * app, or when the user is not logged in, config iting4G is not 1 or the network is not
     * mobile, every tag is set to GONE. An exception from any of these reads is printed and leaves
     * the tags as they were at that point.
     */
    private void updateFreeDataTag() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect,
                false, 18978, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }

        try {
            boolean is_4g_show = false;
            //显示4G免费流量icon
            if (AppUtil.isITingApp(getContext()) && null != freeDataTagView) {
                //判断用户是否登陆
                UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
                    boolean userConfig = NetConfig.getIntConfig("iting4G", 0) == 1
                            && NetworkUtil.isMobileNetwork(context);
                    if (userConfig) {
                        is_4g_show = true;
                    }
                }
            }
            freeDataTagView.setVisibility(is_4g_show ? View.VISIBLE : View.GONE);
            //设置viewpager播放子页面免费流量icon
            if (viewPager != null && viewPager.getChildCount() > 0) {
                int count = viewPager.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = viewPager.getChildAt(i);
                    View mini_player_freedata_tag = view.findViewById(R.id.mini_player_freedata_tag);
                    if (mini_player_freedata_tag != null) {
                        mini_player_freedata_tag.setVisibility(is_4g_show ? View.VISIBLE : View.GONE);
                    }
                }
            }
        } catch (Exception e) {e.printStackTrace();}
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdataFreeDateTagEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect,
                false, 18979, new Class[]{UpdataFreeDateTagEvent.class}, Void.TYPE).isSupported) {
            return;
        }

        if (event == null) {
            return;
        }
        updateFreeDataTag();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateSingerPicEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect,
                false, 18980, new Class[]{UpdateSingerPicEvent.class}, Void.TYPE).isSupported) {
            return;
        }

        try {
            if (adapter == null || context instanceof VipMainActivity) {
                return;
            }
            // The event arrives on the main thread, so this Handler is bound to it and the delayed
            // update runs there too. The primary page and the current model are read when the
            // update runs, not when the event arrives.
            new Handler().postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                            false, 18985, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }

                    try {
                        Log.d("MiniPlayerView","onEventMainThread UpdateSingerPicEvent");
                        View mViewChild = adapter.getPrimaryItem();
                        if (mViewChild != null) {
                            updateItemView(100
                                    , MusicPlayManager.getInstance(context).getPlayModel(), mViewChild);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        } catch (Exception e) {e.printStackTrace();}
    }
}
