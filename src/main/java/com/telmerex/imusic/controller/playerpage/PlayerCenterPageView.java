/*
 * Builds the middle page of the player screen: it inflates the page layout, wires the action
 * buttons (ringback, favorite, comment, download, karaoke), the lyric views and a lyric
 * size/offset bottom sheet, and keeps their icons in step with the song that is playing. State
 * comes from MusicPlayManager's current PlayModel, cached in the playModel and menuAttribute
 * fields, and is refreshed by listeners registered with FavoriteManager, MusicPlayManager and
 * UserInfoManager and by a download-finished broadcast receiver. The host context must be a
 * PlayerActivity, because it receives the lyric views and carries out purchases, downloads, lyric
 * offsets and scroll-lyric visibility. onDestroy undoes every registration and sets context to
 * null, so nothing that touches context may run after it.
 */
package com.telmerex.imusic.controller.playerpage;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cocosw.bottomsheet.CustomViewBottomSheet;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.controller.PlayerActivity;
import com.telmerex.imusic.controller.base.PlayerPageBase;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuConverter;
import com.telmerex.imusic.controller.menu.MenuEvent;
import com.telmerex.imusic.controller.more.resComment.ResourcesComment;
import com.telmerex.imusic.controller.playerpage.lrc.MarqueeLyricView;
import com.telmerex.imusic.controller.search.identification.SelectedEvent;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.service.handlers.ServiceResultHandler;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.loader.SkinPlayerManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.NetUnits;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.utils.URLUtils;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.LyricView;
import com.telmerex.imusic.view.StepsView;
import com.telmerex.imusic.view.StepsViewIndicator;
import com.telmerex.music.Status;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetLyric;
import com.telmerex.net.imusic.CmdGetResComments;
import com.telmerex.net.imusic.CmdGetSinger;
import com.telmerex.net.imusic.element.Accompaniment;
import com.telmerex.net.imusic.element.Singer;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.FileUtil;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.ScreenUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 播放页中间页面内容
 */
public class PlayerCenterPageView extends FrameLayout implements View.OnClickListener, PlayerPageBase, LyricView.OnPlayerClickListener {
	private static final String className = PlayerCenterPageView.class.getSimpleName();

	/**
	 * Kept from the constructor and cast to PlayerActivity throughout, so the page only works
	 * inside that activity. onDestroy sets it to null at the very end.
	 */
	private Context context;
    /**
     * Holds the raw totalRows from the last comment-count reply, or 0 after a failed or unexpected
     * reply. It is not capped the way the badge text is.
     */
    private int commentCount;	// 评论数
	private ImageView translateBtn, ksongBtn, coloringBtn, favBtn, commentBtn, downloadBtn;

    // 歌词
	private MarqueeLyricView centerLyricView, normalLyricView, translateLyricView;
	/**
	 * Full scrolling lyric view for the original text. Only one of lrcView and translateLrcView is
	 * visible at a time, chosen from the "playertranslate" preference and from whether the song
	 * has translated lyrics.
	 */
	private LyricView lrcView = null;
	private LyricView translateLrcView = null;
	/**
	 * normalLyricLayout is looked up with the same id as lyricViewLayout, so both fields refer to
	 * one view. translateLyricLayout is the compact translated-lyric strip that alternates with
	 * it.
	 */
	private LinearLayout normalLyricLayout, translateLyricLayout,optionContainer;
    private TextView commentCountView;

    // 背景
	private IMSimpleDraweeView musicImg, singerImg;
	/**
	 * lrcLayout (full lyrics) and imageContainer (artwork) take turns: tapping the artwork or a
	 * compact lyric strip shows lrcLayout, and tapping a full lyric view brings the artwork back.
	 * imageContainer is found with the same id as imageLayout.
	 */
	private RelativeLayout lrcLayout, imageContainer;

    /**
     * Labels for the four StepsView stops in the size sheet. Index 0 to 3 maps in setLrcTextSize
     * to the 14, 16, 18 and 20 sp dimensions.
     */
    private final String[] sizeLabels = {"小", "标准", "大", "更大"};
    /**
     * Passed unchanged to the bottom sheet builder in showLyricOffsetDialog. Nothing shown here
     * assigns it another value.
     */
    private String backgroundUrl = "";

    /**
     * Message code that handler treats as "reload the singer image and refresh the translate
     * button". bindListeners posts it 100 ms after setup.
     */
    public static final int UPDATE_SINGER_IMAGE = 12;
    /**
     * Built in initHandler with the no-argument Handler constructor, so it is bound to the looper
     * of the thread that constructs this view.
     */
    private Handler handler;

    /**
     * Cached current song. It is replaced by playModelChangeListener and re-read inside several
     * onClick branches. onClick refuses every action while it is null.
     */
    private PlayModel playModel;
    /**
     * Rebuilt from the current PlayModel each time the download icon is evaluated; its isDownload
     * flag is filled from DownloadManager.isDoenload by music and singer name.
     */
    private MenuAttribute menuAttribute;

    /*
	 * 歌词偏移布局
	 */
	private RelativeLayout imageLayout;
	private LinearLayout lyricViewLayout;
	/**
	 * The three offset fields start out bound to views in the page layout, and
	 * showLyricOffsetDialog rebinds them to the buttons of each new bottom sheet. onClick matches
	 * on view id, so either set reaches the same branches.
	 */
	private View lyricSearchBtn, errorBtn, lyricOffsetBtn, offsetReduceBtn, offsetResetBtn, offsetPlusBtn;

	/**
	 * Registered in bindListeners and unregistered in onDestroy. Each broadcast it receives
	 * recomputes the download icon and the lyric layout.
	 */
	private DownFinishedReceive downFinishedReceiver;

    // 收藏状态改变监听
    private FavoriteManager.OnFavoriteChangeListener favoriteChangeListener = new FavoriteManager.OnFavoriteChangeListener() {
        @Override
        public void change() {
            // Re-reads the favorite flag from FavoriteManager instead of trusting the button's
            // selected state, so changes made from other screens show up here.
            updateFavoriteState();
        }
    };

    // PlayModel 监听，该页只显示当前播放的歌曲的评论
    private MusicPlayManager.PlayModelChangeListener playModelChangeListener = new MusicPlayManager.PlayModelChangeListener() {
        @Override
        public void playModelChange(PlayModel playModel) {
            // Ignores the argument and reads the manager's current model again, then refreshes the
            // comment badge for that model.
            PlayerCenterPageView.this.playModel = MusicPlayManager.getInstance(context).getPlayModel();
            getCommentNumber();
        }
    };

    // 歌手照片更新
    private MusicPlayManager.SongerImageChangeListener songerImageChangeListener = new MusicPlayManager.SongerImageChangeListener() {
        @Override
        public void songerImageChange() {
            PlayModel playModel = MusicPlayManager.getInstance(context).getPlayModel();
            // Reloads the artwork for whatever model the manager holds when the event arrives.
            loadSingerImage(playModel);
        }
    };

    private UserInfoManager.OnUserInfoChangeListener userInfoChangeListener = new UserInfoManager.OnUserInfoChangeListener() {

        @Override
        public void change(UserInfo userInfo) {
            // The ringback button depends on the user's mobileSource, so any user change
            // re-evaluates it.
            updateColoringButton();
        }
    };

    /**
	 * 播放界面中部分
	 * @param context
	 */
	public PlayerCenterPageView(Context context) {
		// Order matters: the layout is inflated before initViews looks up its children, and
		// initHandler runs before bindListeners, which posts a delayed message to handler. Any
		// exception is only printed, which can leave the page partly wired.
		super(context);
		this.context = context;
		// Attaches player_page_center to this FrameLayout; every findViewById in initViews depends
		// on this having happened first.
		inflate(this.context, R.layout.player_page_center, this);
		try {
            // Must run before bindListeners, which calls handler.sendEmptyMessageDelayed; a null
            // handler there would throw and end setup early.
            initHandler();
			initViews();
			bindListeners();

			((PlayerActivity) this.context).setRightPageScrollLyricView(lrcView, translateLrcView);
			((PlayerActivity) this.context).setCenterPageLyricView(centerLyricView, normalLyricView, translateLyricView);

			// 初始化收藏按钮状态
			updateFavoriteState();

            // Uses the playModel that initViews cached, so it must come after initViews.
            getCommentNumber();

            // This registration is undone in onDestroy through removeUserInfoChangeListener.
            UserInfoManager.getInstance().setOnUserInfoChangeListener(userInfoChangeListener);

            // Passes true to setisSinleLine on both compact marquee views; centerLyricView is left
            // as the layout configures it.
            normalLyricView.setisSinleLine(true);
            translateLyricView.setisSinleLine(true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * 获取评论数目
     */
    private void getCommentNumber() {
        // 本地歌曲
        if (playModel == null || playModel.resID <= 0) {

            // No request is made when there is no model or resID is 0 or negative, which the code
            // treats as a local song. The badge keeps whatever it showed before.
            return;
        }

        CmdGetResComments cmdGetResComments = new CmdGetResComments();
        cmdGetResComments.request.resId = playModel.resID;
        cmdGetResComments.request.resType = playModel.type;
        // Asks for page 1 with one row only; just response.totalRows is read, so the smallest page
        // keeps the reply short.
        cmdGetResComments.request.pageNum = 1;
        cmdGetResComments.request.maxRows = 1;
        NetworkManager.getInstance().connector(context, cmdGetResComments, new QuietHandler(context) {
            @Override
            public void networkEnd(Object result) {
                try {

                    if (result instanceof CmdGetResComments) {
                        final CmdGetResComments cmdGetResComments = (CmdGetResComments) result;
                        // A missing response, a null total or a total of 0 all fall through to the
                        // empty icon with the badge hidden.
                        if (cmdGetResComments.response != null && cmdGetResComments.response.totalRows != null && cmdGetResComments.response.totalRows > 0) {
                            commentBtn.setImageResource(R.drawable.menu_comment_full_selector);
                            commentCountView.setVisibility(View.VISIBLE);
                            // Caps the badge text: a total of 42 shows "42", and 1500 shows
                            // "999+".
                            commentCountView.setText(cmdGetResComments.response.totalRows > 999 ? "999+" : "" + cmdGetResComments.response.totalRows);
                        } else {
                            commentBtn.setImageResource(R.drawable.menu_comment_empty_selector);
                            commentCountView.setVisibility(View.GONE);
                        }

                        // Stores the uncapped total, so with 1500 comments commentCount is 1500
                        // while the badge reads "999+".
                        commentCount = cmdGetResComments.response.totalRows;
                    } else {
                        // A reply of an unexpected type counts as zero comments.
                        commentBtn.setImageResource(R.drawable.menu_comment_empty_selector);
                        commentCountView.setVisibility(View.GONE);
                        commentCount = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkError(Object requestObj, String errCode, String errMessage) {
                try {
                    // Lets QuietHandler's default error handling run first, then resets the badge
                    // as if there were no comments.
                    super.networkError(requestObj, errCode, errMessage);
                    commentBtn.setImageResource(R.drawable.menu_comment_empty_selector);
                    commentCountView.setVisibility(View.GONE);
                    commentCount = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
	 * 下载完成广播接收
	 */
	private void registerDownloadReceiver() {
		downFinishedReceiver = new DownFinishedReceive();
		// Listens only for the "downloaded_finished" action.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("downloaded_finished");
		// Supplying a permission string means only senders that hold that permission can deliver
		// this broadcast. The null scheduler runs onReceive on the main thread.
		context.registerReceiver(downFinishedReceiver, intentFilter, "com.fenberen.iting.permission.DOWNLOADED_FINISHED", null);
	}

    /**
     * Public refresh of the download icon and lyric layout from the manager's current model. It
     * runs after a download broadcast and on every play-model change.
     */
    public void updateDownLoadUI() {
		try {
			PlayModel playModel = MusicPlayManager.getInstance(context).getPlayModel();
			if (playModel != null) {
				menuAttribute = MenuConverter.getMenuAttribute(playModel);
                // isDoenload matches by music name and singer name, so two entries with the same
                // pair share one download state.
                menuAttribute.isDownload = DownloadManager.getInstance().isDoenload(context,menuAttribute.musicName,menuAttribute.songerName);
                // musicType 1 and an existing download both get the downloaded check mark.
                // Otherwise a subscribe_tag of 1 picks the subscription variant, and anything else
                // gets the plain download icon.
                if (menuAttribute.musicType == 1 || menuAttribute.isDownload) {
                    updateDownloadedIcon();
                } else {
                    if (menuAttribute.flag != null && menuAttribute.flag.subscribe_tag == 1) {
                        downloadBtn.setImageResource(R.drawable.player_downloaded_need_subscribe_selector);
                    } else {
                        downloadBtn.setImageResource(R.drawable.player_download_selector);
                    }
                }
                // 歌词翻译显示
                if (playModel.translatelrc != null && !TextUtils.isEmpty(playModel.translatelrc.toString())) {
                    translateBtn.setVisibility(View.VISIBLE);
                    // 未开启翻译时显示默认歌词
                    if (SharedPreferencesUtil.getBooleanConfig(context, "imusic", "playertranslate", false)) {
                        lrcView.setVisibility(View.GONE);
                        translateLrcView.setVisibility(View.VISIBLE);
                        normalLyricLayout.setVisibility(View.GONE);
                        translateLyricLayout.setVisibility(View.VISIBLE);
                    } else {
                        lrcView.setVisibility(View.VISIBLE);
                        translateLrcView.setVisibility(View.GONE);
                        normalLyricLayout.setVisibility(View.VISIBLE);
                        translateLyricLayout.setVisibility(View.GONE);
                    }
                } else {
                    // With no translation, the original views are forced visible whatever the
                    // preference says, so a song without a translation never shows an empty
                    // translated view.
                    translateBtn.setVisibility(View.GONE);
                    lrcView.setVisibility(View.VISIBLE);
                    translateLrcView.setVisibility(View.GONE);
                    normalLyricLayout.setVisibility(View.VISIBLE);
                    translateLyricLayout.setVisibility(View.GONE);
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initialize views
	 */
	private void initViews() {
        optionContainer = (LinearLayout)findViewById(R.id.ll_option_container);
        ksongBtn = (ImageView) findViewById(R.id.player_ksong_btn);
        coloringBtn = (ImageView) findViewById(R.id.player_coloring_btn);
		favBtn = (ImageView) findViewById(R.id.player_fav_btn);
		commentBtn = (ImageView) findViewById(R.id.player_comment_btn);
        commentCountView = (TextView) findViewById(R.id.player_comment_count);
		downloadBtn = (ImageView) findViewById(R.id.player_download_btn);

        // 歌曲播放信息获取
        playModel = MusicPlayManager.getInstance(context).getPlayModel();
        if (playModel != null) {
            menuAttribute = MenuConverter.getMenuAttribute(playModel);
            menuAttribute.isDownload = DownloadManager.getInstance().isDoenload(context,menuAttribute.musicName,menuAttribute.songerName);
            // Same icon choice as updateDownLoadUI, except that the plain download case keeps the
            // layout's default image instead of setting one.
            if(menuAttribute.musicType == 1 || menuAttribute.isDownload){
                updateDownloadedIcon();
            }else{
                if (menuAttribute.flag!=null && menuAttribute.flag.subscribe_tag == 1) {
                    downloadBtn.setImageResource(R.drawable.player_downloaded_need_subscribe_selector);
                }
            }
            // 伴奏显示图标
            if(playModel.isHasAccompaniment()){
                ksongBtn.setImageResource(R.drawable.player_ksong_selector);
            }else{
                ksongBtn.setImageResource(R.drawable.player_ksong_no);
            }
        }

		imageLayout = (RelativeLayout)findViewById(R.id.player_image_layout);

		musicImg = (IMSimpleDraweeView)findViewById(R.id.player_music_img);

		centerLyricView = (MarqueeLyricView) findViewById(R.id.player_pager_center_lyricView);
		// Only the large marquee view and lrcView get the skin's highlight color; the translated
		// view keeps its layout color.
		centerLyricView.setHighLightColor(SkinPlayerManager.getInstance().getColor(R.color.lyricHighLightColor));
		normalLyricView = (MarqueeLyricView) findViewById(R.id.player_pager_center_lyricView_normal);
		translateLyricView = (MarqueeLyricView) findViewById(R.id.player_pager_center_lyricView_transalte);

		lrcLayout = (RelativeLayout) findViewById(R.id.player_lrc_layout);
		imageContainer = (RelativeLayout) findViewById(R.id.player_image_layout);

		lyricViewLayout = (LinearLayout)findViewById(R.id.player_pager_center_lyricView_layout);
		lyricSearchBtn = findViewById(R.id.player_lyricSearch_btn);
		translateBtn = (ImageView) findViewById(R.id.player_lyrictranslate_btn);
		errorBtn = findViewById(R.id.player_error_btn);
		lyricOffsetBtn = findViewById(R.id.player_lyricOffset_btn);
		offsetReduceBtn = findViewById(R.id.lyric_offset_reduce);
		offsetResetBtn = findViewById(R.id.lyric_offset_reset);
		offsetPlusBtn = findViewById(R.id.lyric_offset_plus);

		lrcView = (LyricView) findViewById(R.id.lrc_view);
		// Both scrolling lyric views start at the size saved through SettingManager, which
		// setLrcTextSize writes.
		lrcView.setRawTextSize(SettingManager.getInstance().getLrcSize(context));
		lrcView.setHighLightColor(SkinPlayerManager.getInstance().getColor(R.color.lyricHighLightColor));

		translateLrcView = (LyricView) findViewById(R.id.translatelrc_view);
		translateLrcView.setRawTextSize(SettingManager.getInstance().getLrcSize(context));

		normalLyricLayout = (LinearLayout) findViewById(R.id.player_pager_center_lyricView_layout);
		translateLyricLayout = (LinearLayout) findViewById(R.id.player_pager_center_transaltelyricView_layout);
		// With a player skin set, the option row is hidden and the artwork moves to the top. On
		// screens taller than 800, as reported by ScreenUtils.getScreenHeight, the image is
		// center-cropped and its bottom margin is removed.
		if (SkinPlayerManager.getInstance().isSetPlayerSkin()) {
			optionContainer.setVisibility(View.GONE);
			MarginLayoutParams mp = (MarginLayoutParams) imageLayout.getLayoutParams();//得到当前控件布局属性
			mp.topMargin = ViewUtil.dip2px(context, 0);   //修改上边距
			if(ScreenUtils.getScreenHeight(context) > 800){
				musicImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
				MarginLayoutParams musicImgParams = (MarginLayoutParams) musicImg.getLayoutParams();//得到当前控件布局属性
				musicImgParams.bottomMargin = ViewUtil.dip2px(context, 0);   //修改下边距
			}
		}
		// Sets the translate button's icon to match the stored preference: "down" while
		// translation is shown and "nor" while it is not. This matches the icons onClick sets when
		// it toggles.
		if (playModel!=null && playModel.translatelrc != null && !TextUtils.isEmpty(playModel.translatelrc.toString())) {
			translateBtn.setVisibility(View.VISIBLE);
			if (SharedPreferencesUtil.getBooleanConfig(context, "imusic", "playertranslate", false)) {
				translateBtn.setImageResource(R.drawable.ic_player_translate_down);
				lrcView.setVisibility(View.GONE);
				translateLrcView.setVisibility(View.VISIBLE);
				normalLyricLayout.setVisibility(View.GONE);
				translateLyricLayout.setVisibility(View.VISIBLE);
			} else {
				translateBtn.setImageResource(R.drawable.ic_player_translate_nor);
				lrcView.setVisibility(View.VISIBLE);
				translateLrcView.setVisibility(View.GONE);
				normalLyricLayout.setVisibility(View.VISIBLE);
				translateLyricLayout.setVisibility(View.GONE);
			}
		} else {
			translateBtn.setVisibility(View.GONE);
			lrcView.setVisibility(View.VISIBLE);
			translateLrcView.setVisibility(View.GONE);
			normalLyricLayout.setVisibility(View.VISIBLE);
			translateLyricLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新下载对勾的显示
	 */
    private void updateDownloadedIcon() {
		// When the current drawable is backed by a bitmap that is still live, that bitmap is
		// recycled before the downloaded icon replaces it.
		Drawable drawable = downloadBtn.getDrawable();
		if (drawable != null) {
			if (drawable instanceof BitmapDrawable) {
				BitmapDrawable bd = (BitmapDrawable) drawable;
				Bitmap bitmap = bd.getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		downloadBtn.setImageResource(R.drawable.player_downloaded_selector);
	}

	/**
	 * Bind listeners
	 */
	private void bindListeners() {
		// 更新彩铃按钮
        updateColoringButton();
		registerDownloadReceiver();
		commentBtn.setOnClickListener(this);
        ksongBtn.setOnClickListener(this);
		coloringBtn.setOnClickListener(this);
		favBtn.setOnClickListener(this);
		downloadBtn.setOnClickListener(this);

		// 歌词
		lyricViewLayout.setOnClickListener(this);
		translateBtn.setOnClickListener(this);
		translateLyricLayout.setOnClickListener(this);
		// Tapping the full translated lyrics hides the lyric layer and fades the artwork back in,
		// and tells PlayerActivity that the scroll lyrics are hidden.
		translateLrcView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same "player_center_page_click" key and 500 window as onClick; when
				// EventHelper.isRubbish reports true, the tap is dropped, so rapid taps across
				// these views and the buttons are throttled together.
				if (EventHelper.isRubbish(context, "player_center_page_click", 500)) {
					return;
				}
				if(context != null){
					((PlayerActivity) context).setIsScrollLyricViewVisible(false);
				}
				lrcLayout.setVisibility(View.GONE);
				// Animates alpha from 0 to 2.0f over 500 ms while the container is made visible.
				AlphaAnimation alphaAnimation = new AlphaAnimation(0, 2.0f);
				alphaAnimation.setDuration(500);
				imageContainer.startAnimation(alphaAnimation);
				imageContainer.setVisibility(View.VISIBLE);

			}
		});
		// Same hide-lyrics behaviour as the translated view above, for the original-language
		// lyrics.
		lrcView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (EventHelper.isRubbish(context, "player_center_page_click", 500)) {
					return;
				}
				if(context != null){
					((PlayerActivity) context).setIsScrollLyricViewVisible(false);
				}
				lrcLayout.setVisibility(View.GONE);
				AlphaAnimation alphaAnimation = new AlphaAnimation(0, 2.0f);
				alphaAnimation.setDuration(500);
				imageContainer.startAnimation(alphaAnimation);
				imageContainer.setVisibility(View.VISIBLE);

			}
		});
		// Tapping a lyric line reports a position to onPlayerClicked, which seeks playback to it.
		lrcView.setOnPlayerClickListener(this);
		lrcView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A long press shares the lyric shown in lrcView. Returning false reports the long
				// press as not consumed.
				MenuEvent.shareLyric(context,lrcView);
				return false;
			}
		});
		// 搜索歌词
		lyricSearchBtn.setOnClickListener(this);
		errorBtn.setOnClickListener(this);
		lyricOffsetBtn.setOnClickListener(this);
		musicImg.setOnClickListener(this);

		// The first artwork load is delayed by 100 ms and runs through handler. The three
		// registrations that follow are each undone in onDestroy.
		handler.sendEmptyMessageDelayed(UPDATE_SINGER_IMAGE, 100);
		FavoriteManager.getInstance(context).setOnFavouriteChangeListener(favoriteChangeListener);
        MusicPlayManager.getInstance(context).addSongerImageChangeListener(songerImageChangeListener);
        MusicPlayManager.getInstance(context).addPlayModelChangeListener(playModelChangeListener);

	}

	private void initHandler() {
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case UPDATE_SINGER_IMAGE:
						PlayModel playModel = MusicPlayManager.getInstance(context).getPlayModel();
						loadSingerImage(playModel);
						try {
							if(playModel != null && playModel.translatelrc != null && !TextUtils.isEmpty(playModel.translatelrc.toString())){
								translateBtn.setVisibility(View.VISIBLE);
							} else {
								// With no translation, the button gets its "nor" image and is
								// hidden, and the original view is forced visible.
								// normalLyricLayout and translateLyricLayout are left as they
								// were.
								translateBtn.setImageResource(R.drawable.ic_player_translate_nor);
								lrcView.setVisibility(View.VISIBLE);
								translateLrcView.setVisibility(View.GONE);
								translateBtn.setVisibility(View.GONE);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

						break;
					default:
						break;
				}
			}
		};
	}

	/**
	 * 更新收藏按钮的状态
	 */
	void updateFavoriteState() {
		// Reads the state from FavoriteManager for the manager's current model; the null check on
		// favBtn keeps a listener call that arrives without views from throwing.
		PlayModel playModel = MusicPlayManager.getInstance(context).getPlayModel();
		if (playModel != null && favBtn != null) {
			boolean hasFavorite = FavoriteManager.getInstance(context).playModelIsFav(playModel);
			favBtn.setSelected(hasFavorite);
		}
	}

	@Override
	public void onClick(View v) {
		// Shares the debounce key with the lyric view listeners, so one tap window covers all of
		// this page's controls.
		if (EventHelper.isRubbish(context, "player_center_page_click", 500)) {
			return;
		}
		if(playModel == null){
			AppUtils.showToast(context,"暂无歌曲，去在线音乐找找");
			return;
		}

        // While an advertisement is attached to the model, every button on this page only shows a
        // toast.
        if (playModel.hasAdvertise()) {
            AppUtils.showToast(context, "当前不可操作!");
            return;
        }

		// Every branch that gets this far first sets the cached model's parentPath to
		// AppUtils.playerRootPath.
		playModel.parentPath = AppUtils.playerRootPath;
		int id = v.getId();
		if(id == R.id.player_coloring_btn){
			// Re-reads the current model so the source checks and the purchase use the song
			// playing now, not the cached one.
			playModel = MusicPlayManager.getInstance(context).getPlayModel();
			if (playModel != null && playModel.isSoundRaido()) {
				AppUtils.showToast(context, "有声电台音源不支持彩铃订购");
			} else if (playModel != null && playModel.isXimalaya()) {
				AppUtils.showToast(context, "喜马拉雅音源不支持彩铃订购");
			} else if (playModel!=null && playModel.isRadio()){
				AppUtils.showToast(context, "收音机音源不支持彩铃订购");
			} else {

				UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
				// A user counts as logged in for ringback when loginAccountId is positive or a
				// mobile number is present. Anyone else is sent to LoginActivity.
				if (userInfo != null && ((userInfo.loginAccountId != null && userInfo.loginAccountId > 0)
						|| !TextUtils.isEmpty(userInfo.mobile))) {
				    // 判断非电信用户
                    if (userInfo.mobileSource == 0) {
                        MobclickAgent.onEvent(context, "activity_source_order", "音乐播放页");
                        Umeng.source = "音乐播放页";
                        Umeng.addOrder(context, "" + playModel.resID);
                        playModel = MusicPlayManager.getInstance(context).getPlayModel();
                        ((PlayerActivity) context).purchaseCRBT(playModel);
                    } else {
                        AppUtils.showToast(context, "对不起，暂不支持非电信用户订购彩铃");
                    }
				} else {
					context.startActivity(new Intent(context, LoginActivity.class));
				}
			}


		} else if(id == R.id.player_fav_btn){
			playModel = MusicPlayManager.getInstance(context).getPlayModel();
			if (playModel != null) {
                if (playModel.isSoundRaido()) {
                    AppUtils.showToast(context, "有声电台音源不支持收藏");
                } else if (playModel.isXimalaya()) {
                    AppUtils.showToast(context, "喜马拉雅音源不支持收藏");
                } else if (playModel.isRadio() || playModel.isSchedule()) {
                    AppUtils.showToast(context, "收音机音源不支持收藏");
                } else {
                    UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();

                    // Favorites need a positive loginAccountId; a mobile number alone, which is
                    // enough for ringback, is not enough here.
                    if (userInfo == null || userInfo.loginAccountId == null || userInfo.loginAccountId <= 0L) {
                        if (context != null) {
                            AppUtils.showToast(context, "您还未登录，请先登录");
                            context.startActivity(new Intent(context, LoginActivity.class));
                        }
                    } else {
                        // The button is flipped before the request is sent; the callbacks in
                        // toggleFavorite then set the final state, turning it back on failure.
                        favBtn.setSelected(!favBtn.isSelected());      // 启动网络请求前先将按钮状态设置成预期的状态
                        toggleFavorite(playModel);
                        Umeng.source = "音乐播放页";
                        Umeng.addAddTo(context, "" + playModel.resID);
                    }
                }
            }
		} else if (id == R.id.player_comment_btn) {
            // 评论

            if (playModel.isSoundRaido()) {
                AppUtils.showToast(context, "有声电台音源不支持评论");
            } else if (playModel.isXimalaya()) {
                AppUtils.showToast(context, "喜马拉雅音源不支持评论");
            } else if (playModel.isRadio() || playModel.isSchedule()) {
                AppUtils.showToast(context, "收音机音源不支持评论");
            } else if (playModel.isKsong()) {
                AppUtils.showToast(context, "K歌资源不支持评论");
            } else {
                playModel = MusicPlayManager.getInstance(context).getPlayModel();

                if (playModel.resID < 1) {
                    AppUtils.showToast(context, "抱歉，本地歌曲暂不支持评论");
                } else {

                    // Opens the comment screen for the current resID with the fixed value 5 as its
                    // third argument.
                    ResourcesComment.show(context, playModel.resID, 5);
                    try {
                        CountlyAgent.onEvent(context, "activity_list_comment", playModel.musicName + "_" + playModel.resID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
		} else if (id == R.id.player_download_btn) {
			// 下载
			MobclickAgent.onEvent(context, "activity_source_download", "音乐播放页");
			// The analytics label uses the cached model's resID; the download itself uses the
			// freshly read model.
			CountlyAgent.onEvent(context, "activity_source_download", playModel.resID + "_" + "音乐播放页");

			playModel = MusicPlayManager.getInstance(context).getPlayModel();
			((PlayerActivity) context).download(playModel);
		} else if (id == R.id.player_music_img || id == R.id.player_pager_center_lyricView_layout
				|| id == R.id.player_pager_center_transaltelyricView_layout) {
			((PlayerActivity) context).setIsScrollLyricViewVisible(true);

			// Swaps the artwork for the full lyric layer with a 0-to-1 fade over 500 ms, the
			// reverse of the lyric view tap handlers.
			imageContainer.setVisibility(View.GONE);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
			alphaAnimation.setDuration(500);
			lrcLayout.startAnimation(alphaAnimation);
			lrcLayout.setVisibility(View.VISIBLE);
		} else if (id == R.id.player_lyrictranslate_btn) {
			try { 
				if(playModel != null && 
						(playModel.translatelrc == null 
							|| (playModel.translatelrc != null  && TextUtils.isEmpty(playModel.translatelrc.toString()))
					     )){
					// With no translated text, the method returns here, so neither toggle nor
					// analytics event happens.
					return ;
				} else {
					// 切换翻译歌词与默认歌词
					if (SharedPreferencesUtil.getBooleanConfig(context, "imusic", "playertranslate", false)) {
						translateBtn.setImageResource(R.drawable.ic_player_translate_nor);
						lrcView.setVisibility(View.VISIBLE);
						translateLrcView.setVisibility(View.GONE);
						normalLyricLayout.setVisibility(View.VISIBLE);
						translateLyricLayout.setVisibility(View.GONE);
						SharedPreferencesUtil.setConfig(context, "imusic", "playertranslate", false);
					} else {
						translateBtn.setImageResource(R.drawable.ic_player_translate_down);
						lrcView.setVisibility(View.GONE);
						translateLrcView.setVisibility(View.VISIBLE);
						normalLyricLayout.setVisibility(View.GONE);
						translateLyricLayout.setVisibility(View.VISIBLE);
						SharedPreferencesUtil.setConfig(context, "imusic", "playertranslate", true);
					}
					try {
						CountlyAgent.onEvent(ImusicApplication.getInstence(), "activity_songs_lyric_translation", "" + playModel.resID);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Sent on every completed toggle, in addition to the translation event inside the
				// branch above.
				CountlyAgent.onEvent(context, "activity_songs_lyric_translate", "" + playModel.resID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (id == R.id.player_lyricSearch_btn) {
			// 搜索歌词
			searchLyric(context);
			try {
				CountlyAgent.onEvent(context, "activity_songs_lyric_search", "" + playModel.resID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (id == R.id.player_error_btn) {
			AppUtils.showMusicErrorDialog(context);
			try {
				CountlyAgent.onEvent(context, "activity_songs_lyric_error", "" + playModel.resID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (id == R.id.player_lyricOffset_btn) {
			// 显示歌词偏移对话框
			showLyricOffsetDialog();
			try {
				CountlyAgent.onEvent(context, "activity_songs_lyric_adjust", "" + playModel.resID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (id == R.id.lyric_offset_reduce) {
			// 提前歌词显示时间
			((PlayerActivity) context).setOffsetTime(-500, true);
		} else if (id == R.id.lyric_offset_reset) {
			// 歌词偏移复位
			((PlayerActivity) context).setOffsetTime(0, true);
		} else if (id == R.id.lyric_offset_plus) {
			// 滞后歌词显示时间
			((PlayerActivity) context).setOffsetTime(500, true);
		}else if(id == R.id.player_ksong_btn){
            // The check uses the cached model, while the Accompaniment is built from the manager's
            // current model by id, song name and singer name.
            if(playModel.isHasAccompaniment()){
                PlayModel playModel = MusicPlayManager.getInstance(this.context).getPlayModel();
                Accompaniment ac = new Accompaniment();
                ac.song_id = playModel.resID;
                ac.song_name = playModel.musicName;
                ac.singer_name = playModel.songerName;
                ActivityFunctionManager.tryToShowKSongRecord(this.context, ac);
            }else{
                AppUtils.showToast(context, "对不起，该歌曲暂无K歌资源");
            }
        }
	}

    /**
     * 显示歌词偏移对话框
     */
    private void showLyricOffsetDialog() {
        // Each call inflates a new sheet; the offset fields are pointed at its buttons and wired
        // to this listener, so onClick's id checks reach them.
        View contentView = View.inflate(context, R.layout.bottom_sheet_lyric, null);
        offsetReduceBtn = contentView.findViewById(R.id.lyric_offset_reduce);
        offsetResetBtn = contentView.findViewById(R.id.lyric_offset_reset);
        offsetPlusBtn = contentView.findViewById(R.id.lyric_offset_plus);

        offsetPlusBtn.setOnClickListener(this);
        offsetResetBtn.setOnClickListener(this);
        offsetReduceBtn.setOnClickListener(this);

        ImageView reduceIcon = (ImageView) contentView.findViewById(R.id.iv_lyric_reduce);
        ImageView plusIcon = (ImageView) contentView.findViewById(R.id.iv_lyric_plus);

        // The night-mode skin picks the dark icon set here and the dark sheet theme below.
        if (SkinManager.getInstance().isNightNodeSkin()) {
            reduceIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.player_lyric_reduce_dark_selector));
            plusIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.player_lyric_plus_dark_selector));
        } else {
            reduceIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.player_lyric_reduce_selector));
            plusIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.player_lyric_plus_selector));
        }

        StepsView stepsView = (StepsView) contentView.findViewById(R.id.stepsView);
        // The indicator starts at the position of the saved lyric size, so reopening the sheet
        // shows the current choice.
        stepsView.setCompletedPosition(getLrcPosition()).setLabels(sizeLabels)
                .setBarColorIndicator(SkinManager.getInstance().getColor(R.color.v6_deep_color))
                .setProgressColorIndicator(SkinManager.getInstance().getColor(R.color.v6_deep_color))
                .setLabelColorIndicator(SkinManager.getInstance().getColor(R.color.v6_deep_color))
                .drawView();

        stepsView.setOnItemClickListener(new StepsViewIndicator.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                setLrcTextSize(position);
            }
        });

        stepsView.setOnTextClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label's tag must be an Integer position, which this cast unboxes; a tap on
                // the label of stop 2 applies the same size as a tap on stop 2.
                int mPosition = (int) v.getTag();
                setLrcTextSize(mPosition);
            }
        });


        int theme = R.style.BottomSheet_CustomDialog;
        if (SkinManager.getInstance().isNightNodeSkin()) {
            theme = R.style.BottomSheet_CustomDialogDark;
        }

        new CustomViewBottomSheet.Builder(context, theme)
                .setContentView(contentView)
                .setBackgroundUrl(backgroundUrl)
                .build()
                .show();
    }

    private void setLrcTextSize(int position) {
        // Maps a stop index to a text-size dimension. For example, position 2 gives text_size_18sp
        // truncated to int; any index outside 0 to 3 falls back to 16sp.
        int dimen = (int) getResources().getDimension(R.dimen.text_size_16sp); //默认16sp
        if (position == 0) {
            dimen = (int) getResources().getDimension(R.dimen.text_size_14sp);
        } else if (position == 1) {
            dimen = (int) getResources().getDimension(R.dimen.text_size_16sp);
        } else if (position == 2) {
            dimen = (int) getResources().getDimension(R.dimen.text_size_18sp);
        } else if (position == 3) {
            dimen = (int) getResources().getDimension(R.dimen.text_size_20sp);
        } else {
            dimen = (int) getResources().getDimension(R.dimen.text_size_16sp); //默认16sp
        }
        // The new size goes to both scrolling views and is saved, so the next page or dialog
        // starts from it.
        lrcView.setRawTextSize(dimen);
        translateLrcView.setRawTextSize(dimen);
        SettingManager.getInstance().setLrcSize(context, dimen);
    }

    /**
     * Inverse of setLrcTextSize: the stored int is compared with each truncated dimension. A
     * stored value equal to none of the four leaves the default position 1.
     */
    private int getLrcPosition() {
        int position = 1;
        int lrcSize = SettingManager.getInstance().getLrcSize(context);
        if (lrcSize == (int) getResources().getDimension(R.dimen.text_size_14sp)) {
            position = 0; //14sp
        } else if (lrcSize == (int) getResources().getDimension(R.dimen.text_size_16sp)) {
            position = 1; //16sp;
        } else if (lrcSize == (int) getResources().getDimension(R.dimen.text_size_18sp)) {
            position = 2; //18sp;
        } else if (lrcSize == (int) getResources().getDimension(R.dimen.text_size_20sp)) {
            position = 3; //20sp;
        }
        return position;
    }

    /**
     * 重新搜索歌词
     */
    public void searchLyric(Context context) {
        // Does nothing unless NetUnits.checkNetworkState passes with argument 2.
        if(!NetUnits.checkNetworkState(context,2)){
            return;
        }
        String musicName = "";
        String singerName = "";
        final PlayModel playModel = MusicPlayManager.getInstance(context).getPlayModel();
        if (playModel != null) {
            musicName = playModel.musicName;
            singerName = playModel.songerName;
        }
        View viewBuy = com.telmerex.imusic.skin.SkinManager.getInstance().layoutInflate(context, R.layout.search_lyric);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewBuy.setLayoutParams(layoutParams);
        final EditText musicNameEdit = (EditText) viewBuy.findViewById(R.id.edtMusicName);
        musicNameEdit.setBackgroundColor(context.getResources().getColor(R.color.dlg_edittext_bg));
        musicNameEdit.setTextColor(context.getResources().getColor(R.color.dialogMsg));
        musicNameEdit.setText(musicName);
        // Both fields share one filter array that limits input to 50 characters.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(50)};
        musicNameEdit.setFilters(filters);
        if (!TextUtils.isEmpty(musicName)) {
            // Puts the cursor after the pre-filled text when it is under 50 characters, otherwise
            // at the start: a 12-character name puts it at 12, and a 50-character name at 0.
            musicNameEdit.setSelection(musicName.length() < 50 ? musicName.length() : 0);
        }
        final EditText singerNameEdit = (EditText) viewBuy.findViewById(R.id.edtSingerName);
        singerNameEdit.setBackgroundColor(context.getResources().getColor(R.color.dlg_edittext_bg));
        singerNameEdit.setTextColor(context.getResources().getColor(R.color.dialogMsg));
        singerNameEdit.setFilters(filters);
        if (singerName != null && singerName.length() > 0) {
            singerNameEdit.setText(singerName);
            singerNameEdit.setSelection(singerName.length() < 50 ? singerName.length() : 0);
        }
        DialogManager.showDialog(context, "搜索歌词",
                viewBuy, "搜索", new DialogManager.IClickListener() {
                    @Override
                    public boolean click(final Dialog dialog, View v) {
                        String musicName = musicNameEdit.getText().toString();
                        String singerName = singerNameEdit.getText().toString();
                        // Both names are required; an empty one shows a toast and returns false
                        // without sending a request. Once the request is sent, the callback
                        // returns true.
                        if (TextUtils.isEmpty(musicName)) {
                            AppUtils.showToast(context, "请输入歌曲名");
                            return false;
                        }
                        if (TextUtils.isEmpty(singerName)) {
                            AppUtils.showToast(context, "请输入歌手名");
                            return false;
                        }
                        AppUtils.showToast(context, "歌词搜索中, 请稍候...");
                        CmdGetLyric cmdGetLyric = new CmdGetLyric();
                        cmdGetLyric.request.song_name = musicName;
                        cmdGetLyric.request.singer_name = singerName;
                        // The request goes through the view's stored context; the success path
                        // later casts that context to PlayerActivity.
                        NetworkManager.getInstance().connector(PlayerCenterPageView.this.context,
                                cmdGetLyric, new QuietHandler(PlayerCenterPageView.this.context) {

                                    @Override
                                    public void networkEnd(Object result) {
                                        try {
                                            if (result instanceof CmdGetLyric) {
                                                CmdGetLyric cgl = (CmdGetLyric) result;
                                                final String lyricString = cgl.response.lyric;
                                                String resInfo = cgl.response.resInfo;
                                                // An empty lyric counts as a failed search; the
                                                // server's resInfo is shown, or a fixed message when
                                                // that is empty too.
                                                if (TextUtils.isEmpty(lyricString)) {
                                                    if (TextUtils.isEmpty(resInfo))
                                                        resInfo = "手气不好, 没有搜到, T_T";
                                                    AppUtils.
                                                            showToast(context, resInfo);
                                                } else {
                                                    if (playModel != null) {
                                                        // The new lyric overwrites the model's lrc. A
                                                        // translation replaces translatelrc only when one
                                                        // came back, so an older translation can stay.
                                                        // updateLyric(false) then redraws.
                                                        playModel.lrc = lyricString;
                                                        if (!TextUtils.isEmpty(cgl.response.translateLyric)) {
                                                            playModel.translatelrc = cgl.response.translateLyric;
                                                        }
                                                        ((PlayerActivity) PlayerCenterPageView.this.context)
                                                                .updateLyric(false);
                                                        String lyricPath = null;
                                                        // For musicType 1 the lyric file sits next to
                                                        // musicUrl with its extension replaced:
                                                        // "/music/song.mp3" becomes "/music/song.lrc". A
                                                        // path with no dot gets ".lrc" appended after
                                                        // trimming, and a blank or null path gives null.
                                                        if (playModel.musicType == 1) {
                                                            String musicUrl = playModel.musicUrl;
                                                            if (musicUrl != null && musicUrl.length() > 0) {
                                                                if (musicUrl.contains(".")) {
                                                                    musicUrl = musicUrl.substring(0, musicUrl
                                                                            .lastIndexOf("."));
                                                                    musicUrl += ".lrc";
                                                                } else if (!musicUrl.trim().equals("")) {
                                                                    musicUrl = musicUrl.trim() + ".lrc";
                                                                } else {
                                                                    musicUrl = null;
                                                                }
                                                            } else {
                                                                musicUrl = null;
                                                            }
                                                            lyricPath = musicUrl;
                                                        } else {
                                                            // Other songs use "<download
                                                            // dir>/<musicName>-<songerName>.lrc".
                                                            lyricPath = FileUtils.
                                                                    getMusicDownloadPath(PlayerCenterPageView.this.context) + "/" +
                                                                    playModel.musicName +
                                                                    "-" +
                                                                    playModel.songerName +
                                                                    ".lrc";
                                                        }
                                                        final String lrcPath = lyricPath;
                                                        // The file is written on a background thread: any
                                                        // existing file is deleted, then FileUtil.createFile
                                                        // writes the lyric. With a null path, new File
                                                        // throws and the catch swallows it, so nothing is
                                                        // saved.
                                                        new Thread() {
                                                            public void run() {
                                                                try {
                                                                    File lyricFile = new File(lrcPath);
                                                                    if (lyricFile.exists()) {
                                                                        lyricFile.delete();
                                                                    }
                                                                    FileUtil.createFile(lrcPath, lyricString);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }.start();

                                                    }
                                                }
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void networkError(Object requestObj,
                                                             String errorCode, String errorDesc) {
                                        // An empty description or error code "3" is replaced by
                                        // the generic failure message before the toast.
                                        if (TextUtils.isEmpty(errorDesc) || errorCode.equals("3")) {
                                            errorDesc = "歌词搜索失败";
                                        }
                                        AppUtils.showToast(context, errorDesc);
                                    }

                                }
                        );

                        return true;
                    }
                }, "取消", null, null);
    }

	@Override
	public void onResume() {
	}

	@Override
	public void onDestroy() {
		// Each listener is removed from its manager and then nulled, so a second onDestroy skips
		// these removals.
		if(favoriteChangeListener != null){
			FavoriteManager.getInstance(context).removeFavoriteChangeListener(favoriteChangeListener);
			favoriteChangeListener = null;
		}
		if(songerImageChangeListener != null){
			MusicPlayManager.getInstance(context).removeSongerImageChangeListener(songerImageChangeListener);
			songerImageChangeListener = null;
		} 
		if(playModelChangeListener != null){
			MusicPlayManager.getInstance(context).removePlayModelChangeListener(playModelChangeListener);
			playModelChangeListener = null;
		} 
		
		if(centerLyricView != null){
			centerLyricView = null;
		}
		if(normalLyricView != null){
			normalLyricView = null;
		}
		if(translateLyricView != null){
			translateLyricView = null;
		}
		if(musicImg != null){
			musicImg = null;
		}
		if(singerImg != null){
			singerImg = null;
		}
		if(handler != null){
			// Drops a pending artwork message so the handler does not touch released views.
			handler.removeMessages(UPDATE_SINGER_IMAGE);
		}
		if(context != null && downFinishedReceiver != null){
			try {  
				// unregisterReceiver throws IllegalArgumentException for a receiver that is not
				// registered, which the catch absorbs.
				context.unregisterReceiver(downFinishedReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

        UserInfoManager.getInstance().removeUserInfoChangeListener(userInfoChangeListener);

        // Cleared last because every removal above still needs the context.
        context = null;
	}

	@Override
	public void onPause() {
	}

	@Override
	public void PlayModelChange(final PlayModel playModel) {
		// UI work must run on the main thread; from another thread a new main-looper Handler is
		// created and sent an empty message, so updatePlayModelUi runs on the next main-loop pass.
		if (AppUtils.isMainThread()) {
			updatePlayModelUi(playModel);
		} else {
			new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					updatePlayModelUi(playModel);
				}
			}.sendEmptyMessage(0);
		}

	}

    /**
     * Refreshes everything that depends on the song: favorite state, karaoke icon, ringback
     * button, artwork and the download/lyric layout. With a null model the favorite button is
     * cleared and the remaining calls read the manager themselves.
     */
    private void updatePlayModelUi(PlayModel playModel) {
        if (playModel != null) {
            favBtn.setSelected(FavoriteManager.getInstance(context).playModelIsFav(playModel));
            // 伴奏显示图标
            if(playModel.isHasAccompaniment()){
                ksongBtn.setImageResource(R.drawable.player_ksong_selector);
            }else{
                ksongBtn.setImageResource(R.drawable.player_ksong_no);
            }
        } else {
            favBtn.setSelected(false);
        }
        updateColoringButton();
        loadSingerImage(playModel);
        updateDownLoadUI();
    }

    private void loadSingerImage(PlayModel playModel) {
        try {
            // With a player skin set, the artwork is always the skin's default singer drawable,
            // replaced by the karaoke default when type is 86.
            if (SkinPlayerManager.getInstance().isSetPlayerSkin()) {
                musicImg.setImageDrawable(SkinPlayerManager.getInstance().getDrawable(R.drawable.player_default_singer));
                if(playModel != null && playModel.type == 86){
                    musicImg.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ksong_player_default_singer));
                }
            } else {
                // A model with resID 0, musicType 1 and a non-empty singer name first tries a
                // local picture path, and asks the server for a singer image only when none is
                // found.
                if (playModel != null && playModel.resID == 0 && playModel.musicType == 1 && !TextUtils.isEmpty(playModel.songerName)) {
                    //  本地音乐处理
                    String singerImage = MusicPlayManager.getInstance(context).getLocalMusicPicPath(playModel);
                    if (TextUtils.isEmpty(singerImage)) {
                        requestSingerImage(playModel);
                    } else {
                        if (!TextUtils.isEmpty(singerImage)) {
                            ImageLoaderUtils.load(context,musicImg,singerImage);
                            if(playModel.type == 86){
                                musicImg.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ksong_player_default_singer));
                            }
                        }
                    }
                } else {
                    // 在线音乐处理
                    String picUrl = MusicPlayManager.getInstance(context).getPlayModelPic(playModel);
                    ImageLoaderUtils.load(context,musicImg,picUrl);
                    musicImg.postInvalidate();
                    if(playModel.type == 86){
                        musicImg.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ksong_player_default_singer));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * 请求歌手画报
	 */
	private void requestSingerImage(final PlayModel model) {
		try {
			CmdGetSinger cmdGetSinger = new CmdGetSinger();
			cmdGetSinger.request.resid = model.resID;
			cmdGetSinger.request.singerName = model.songerName;
			// The lookup sends the song's resID, the singer name and a parentId of 0.
			cmdGetSinger.request.parentId = 0L;
			NetworkManager.getInstance().connector(context, cmdGetSinger, new QuietHandler(context) {
				@Override
				public void networkEnd(Object result) {
					try {
					if (result instanceof CmdGetSinger) {
						CmdGetSinger cmdGetSinger = (CmdGetSinger) result;
						if (cmdGetSinger.response != null && cmdGetSinger.response.result != null) {
							Singer singer = cmdGetSinger.response.result;
							// Only a non-empty http URL is accepted. It is stored as the model's
							// single picInfos entry and loaded; anything else shows the default
							// singer drawable.
							if (!TextUtils.isEmpty(singer.resPic) && URLUtils.isHttpUrl(singer.resPic)) {
								List<String> picInfos = new ArrayList<String>();
								picInfos.add(singer.resPic);
								model.picInfos = picInfos;
								ImageLoaderUtils.load(context,musicImg,singer.resPic);
								if(model.type == 86){
									musicImg.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ksong_player_default_singer));
								}
							} else {
								musicImg.setImageDrawable(SkinPlayerManager.getInstance()
										.getDrawable(R.drawable.player_default_singer));
								if(model != null && model.type == 86){
									musicImg.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ksong_player_default_singer));
								}
							}
						} else {
							musicImg.setImageDrawable(SkinPlayerManager.getInstance()
									.getDrawable(R.drawable.player_default_singer));
							if(model != null && model.type == 86){
								musicImg.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ksong_player_default_singer));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				}

				// Network errors are ignored, leaving whatever image was already shown.
				@Override
				public void networkError(Object requestObj, String errorCode, String errorDesc) {
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Returns the large marquee view; it is null after onDestroy.
	 */
	public MarqueeLyricView getLyricView(){
		return centerLyricView;
	}

	/**
	 * 收藏或取消收藏
	 */
	private void toggleFavorite(final PlayModel playModel) {
		if (playModel == null) {
			return;
		}
		FavoriteManager manager = FavoriteManager.getInstance(context);
		// 取消收藏
		if (manager.playModelIsFav(playModel)) {
			MobclickAgent.onEvent(context, "activity_source_like_cancel", "音乐播放页");
			CountlyAgent.onEvent(context, "activity_songs_collect_cancel", "" + playModel.resID);
			// Callbacks are posted to the calling thread's looper, which is the main thread when
			// reached through onClick.
			manager.delFavorite(playModel, new ServiceResultHandler(Looper.myLooper()) {
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccessed(String resType, String result,
						Object obj) {
					// Success and failure both set the final button state and post a SelectedEvent
					// on the default EventBus, so other screens can update the same resID.
					AppUtils.showToast(context, result);
					favBtn.setSelected(false);
					EventBus.getDefault().post(new SelectedEvent(playModel.resID, false));
				}

				@Override
				public void onError(String resType, String result,
						Object obj) {
					AppUtils.showToastWarn(context, result);
					// A failed removal puts the button back to selected and announces the song as
					// still favorited.
					favBtn.setSelected(true);
					EventBus.getDefault().post(new SelectedEvent(playModel.resID, true));
				}
			});
		}
		// 收藏
		else {
			MobclickAgent.onEvent(context, "activity_source_like", "音乐播放页");
			manager.favoritePlayModel(playModel, new ServiceResultHandler(Looper.myLooper()) {

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccessed(String resType, String result,
						Object obj) {
					AppUtils.showToast(context, result);
					favBtn.setSelected(true);
					EventBus.getDefault().post(new SelectedEvent(playModel.resID, true));
				}

				@Override
				public void onError(String resType, String result,
						Object obj) {
					AppUtils.showToastWarn(context, result);
					// A failed add reverts the button and announces the song as not favorited.
					favBtn.setSelected(false);
					EventBus.getDefault().post(new SelectedEvent(playModel.resID, false));
				}
			});
		}
	}

	private class DownFinishedReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent's contents are ignored; any matching broadcast re-evaluates the current
			// song's download state.
			updateDownLoadUI();
		}
	}
    /**
     * 更新订购彩铃按钮
     */
    void updateColoringButton() {
        try {
            PlayModel playModel = MusicPlayManager.getInstance(context).getPlayModel();
            // A song with a ringback resource gets the enabled icon and one without gets the
            // disabled "no order" icon. With no song the enabled icon is kept.
            if (playModel != null && playModel.hasCR()) {
                coloringBtn.setImageResource(R.drawable.player_coloring_selector);
                coloringBtn.setEnabled(true);
            } else if (playModel != null && !playModel.hasCR()) {
                coloringBtn.setImageResource(R.drawable.player_coloring_no_order);
                coloringBtn.setEnabled(false);
            } else {
                coloringBtn.setImageResource(R.drawable.player_coloring_selector);
                coloringBtn.setEnabled(true);
            }
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
            // 判断非电信用户
            if (userInfo != null && userInfo.mobileSource != 0) {
                coloringBtn.setImageResource(R.drawable.player_coloring_no_order);
                coloringBtn.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public void onPlayerClicked(long progress, String content) {
        try {
            MusicPlayManager musicPlayManager = MusicPlayManager.getInstance(context);
            if (musicPlayManager != null) {
                //当前处于暂停状态
                Status status = musicPlayManager.getPlayStatus();
                // A paused player is resumed and then seeked to the tapped line; a started one is
                // only seeked; a prepared one is left alone.
                if (status == Status.paused) {
                    musicPlayManager.rePlay();
                    musicPlayManager.seekTo((int) progress);
                } else if (status == Status.started) {
                    musicPlayManager.seekTo((int) progress);
                } else if (status == Status.prepared) {

                } else {
                    // In any other state the current song is started, or a warning is shown when
                    // there is none.
                    PlayModel playModel=musicPlayManager.getPlayModel();
                    if (playModel == null) {
                        AppUtils.showToastWarn(context, "请选择歌曲");
                    }else
                    { musicPlayManager.play(playModel);
                    }
                    // The seek is posted 500 ms later on a Handler for the calling thread's
                    // looper, giving play time to start; it is posted even when no song was found.
                    new Handler().postDelayed(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      if (musicPlayManager != null) {
                                                          musicPlayManager.seekTo((int) progress);
                                                      }
                                                  }
                                              }

                            , 500);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
