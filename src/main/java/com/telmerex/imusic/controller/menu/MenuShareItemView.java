/*
 * Builds the share menu for a song, video or album and carries out whichever platform or action
 * the user picks. showMenu asks the subclass for a MenuAttribute through initAttribute and keeps
 * it. onItemClick then routes on its shareType to music sharing, album sharing or the video path.
 * The video path may first ask the owner to make a private video public through
 * CmdUpdateMusicVideo, and it also covers copying the link, visibility settings, saving to local
 * storage with a progress dialog and media scan, deleting and reporting. Share actions record the
 * platform label in the static Umeng.shareSheep, report to ShareManager and CountlyAgent, and post
 * visibility or deletion changes on EventBus. Most methods first pass their arguments to Robust's
 * PatchProxy and run their own body only when no patch handles the call.
 */
package com.telmerex.imusic.controller.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.globalLibrary.util.DownloadFileUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.controller.base.MenuDataItem;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.shakes.DelMyMusicVideo;
import com.telmerex.imusic.controller.shakes.MusicVideoDownLoading;
import com.telmerex.imusic.controller.shakes.UpdateMusicVideoPublic;
import com.telmerex.imusic.controller.wxapi.WXShareUtil;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.ksong.KSongDetailsActivity;
import com.telmerex.imusic.model.MusicUpLoadTask;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.share.QQShareUtil;
import com.telmerex.imusic.share.ShareManager;
import com.telmerex.imusic.share.weibo.ShareDialog;
import com.telmerex.imusic.share.weibo.SinaWeiboV2;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.view.DialogListView;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdDeleteMusicVideo;
import com.telmerex.net.imusic.CmdUpdateMusicVideo;
import com.telmerex.net.util.FileUtil;
import com.fenberen.common.R;
import com.fenberen.iting.yxapi.YXShareUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 根据分享类型区分内容项
 *
 * 主要支持:
 * 1. 支持分享音乐到微信/QQ/微博/易信/QQ空间
 * 2. 支持分享视频到微信/QQ/微博/易信/QQ空间
 * 3. 支持分享专辑 到微信/QQ/微博/易信/QQ空间 复制链接
 */
public abstract class MenuShareItemView extends MenuBuild {
    /**
     * Robust redirect hook read by every PatchProxy.proxy call in this class. When a patch is
     * installed and reports isSupported, the patched result replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Tag for Log.e and Log.d output from showMenu, the download path and the local delete branch.
     */
    private final String logTag = "MenuShareItemView";
    /**
     * Attribute set for the current menu. It is assigned only in showMenu, so every click handler
     * and share path depends on showMenu having run first; otherwise the field access in
     * onItemClick throws.
     */
    private MenuAttribute menuAttribute;
    /**
     * Progress dialog for the running video download. It is created in downloadMusicVideo and
     * later updated or cancelled from the download Handler.
     */
    private MusicVideoDownLoading downloadDialog;
    /**
     * Key returned by DownloadFileUtil.download. The Handler passes it to cancelDownloadTaskByUrl
     * once the download has finished.
     */
    String downloadTaskUrl = null;
    /**
     * Held in a field so the scanner callbacks can reach the same connection to call scanFile and
     * disconnect.
     */
    private MediaScannerConnection mediaScanner;

    /**
     * Supplies the seven share targets. The third MenuDataItem argument, 1 to 7, matches the
     * position cases used by shareToPlatform, shareAlbumToPlatform and shareAlbumItem for the same
     * platforms.
     */
    @Override
    public List<MenuDataItem> onCreateItems() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10718, new Class[0], List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        // Order matters for display: WeChat friend, WeChat moments, Sina Weibo, QQ, QQ zone, Yixin
        // friend, Yixin moments.
        List<MenuDataItem> list = new ArrayList<>();
        list.add(new MenuDataItem(R.drawable.menu_share_wechat, "微信", 1));
        list.add(new MenuDataItem(R.drawable.menu_share_wx_comments, "微信朋友圈", 2));
        list.add(new MenuDataItem(R.drawable.menu_share_sina_weibo, "新浪微博", 3));
        list.add(new MenuDataItem(R.drawable.menu_share_qq, "QQ", 4));
        list.add(new MenuDataItem(R.drawable.menu_share_qzone, "QQ空间", 5));
        list.add(new MenuDataItem(R.drawable.menu_share_yixin, "易信", 6));
        list.add(new MenuDataItem(R.drawable.menu_share_yixin_comments, "易信朋友圈", 7));
        return list;
    }

    @Override
    public MenuAttribute getMenuAttribute() {
        return this.menuAttribute;
    }

    /**
     * Subclasses build the attribute set for the item being shared. It is called again on every
     * showMenu, and returning null stops the menu from opening.
     */
    public abstract MenuAttribute initAttribute();

    /**
     * No per-item enabling is done here, so every item keeps its default state.
     */
    @Override
    public void onItemEnable(MenuDataItem menuDataItem, MenuItem menuItem) {
    }

    /**
     * Only passes the context to MenuBuild. menuAttribute stays null until showMenu runs.
     */
    public MenuShareItemView(Context ctx) {
        super(ctx);
    }

    /**
     * Refreshes menuAttribute from initAttribute and then opens the base menu. With isShowTitle
     * true the title is musicName, otherwise no title is passed.
     */
    public void showMenu(boolean isShowTitle, View anchorView) {
        // The boolean goes to PatchProxy as a Byte, 1 for true and 0 for false, while the declared
        // parameter class stays Boolean.TYPE.
        if (!PatchProxy.proxy(new Object[]{Byte.valueOf(isShowTitle ? (byte) 1 : 0), anchorView}, this, changeQuickRedirect, false, 10719, new Class[]{Boolean.TYPE, View.class}, Void.TYPE).isSupported) {
            this.menuAttribute = initAttribute();
            // A null attribute is logged and the menu is not shown. The field keeps the null, so
            // clicks must not arrive afterwards.
            if (this.menuAttribute == null) {
                Log.e(this.logTag, "showMenu is ERROR, attribute is NULL");
                return;
            }
            super.showMenu(isShowTitle ? this.menuAttribute.musicName : null, anchorView);
        }
    }

    public void onDelItem() {
    }

    /**
     * Chooses the share routine from menuAttribute.shareType. For example, shareType 6 takes the
     * same video route as 2, while 5 shares as an album.
     */
    @Override
    public void onItemClick(int position) {
        if (!PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 10720, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            switch (this.menuAttribute.shareType) {
                case 1:
                    shareToPlatform(position);
                    return;
                case 5:
                    shareAlbumToPlatform(position);
                    return;
                case 2:
                case 6:
                    dispatchVideoItem(position);
                    return;
                // Any other shareType ignores the click entirely.
                default:
                    return;
            }
        }
    }

    /**
     * Shares a song to the platform chosen by position. When the track has a positive resId it
     * goes out as a music card, otherwise as text built from buildPlayModel. It ends with a
     * Countly event for every case that does not return early.
     */
    private void shareToPlatform(int position) {
        if (!PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 10721, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            // The model is only used by the text-share branches, which run when resID is zero or
            // negative.
            PlayModel model = buildPlayModel();
            switch (position) {
                case 1:
                    // The label is set before the availability check. If WeChat is missing, the
                    // method returns and the Countly event at the end is not sent.
                    Umeng.shareSheep = "微信好友";
                    // isWeixinAvailable shows a toast when WeChat is absent. Returning here skips
                    // both the share and all analytics.
                    if (isWeixinAvailable()) {
                        // A resource id of zero or less has no music page to link, so only text is
                        // sent and no ShareManager feedback is recorded.
                        if (model.resID <= 0) {
                            WXShareUtil.shareText(this.context, model, 1);
                        } else {
                            // WeChat calls pass 1 for the friend entry and 0 for moments. The
                            // Yixin cases below use 0 for friend and 1 for moments, so keep each
                            // value with its own platform when editing.
                            WXShareUtil.shareMusic(this.context, this.menuAttribute.musicUrl, this.menuAttribute.musicName, this.menuAttribute.songerName, this.menuAttribute.shareUrl, 1, this.menuAttribute.sharePic);
                            ShareManager.sendShareFeedback(this.context, "Weixin", this.menuAttribute.resId, this.menuAttribute.shareType);
                        }
                    } else {
                        return;
                    }
                    break;
                case 2:
                    Umeng.shareSheep = "微信朋友圈";
                    if (isWeixinAvailable()) {
                        if (model.resID <= 0) {
                            WXShareUtil.shareText(this.context, model, 0);
                        } else {
                            WXShareUtil.shareMusic(this.context, this.menuAttribute.musicUrl, this.menuAttribute.musicName, this.menuAttribute.songerName, this.menuAttribute.shareUrl, 0, this.menuAttribute.sharePic);
                            ShareManager.sendShareFeedback(this.context, "Weixin", this.menuAttribute.resId, this.menuAttribute.shareType);
                        }
                    } else {
                        return;
                    }
                    break;
                case 3:
                    Umeng.shareSheep = "新浪微博";
                    // Weibo has no install check. shareToWeibo opens its own editing dialog, and
                    // feedback is sent at once without waiting for the post.
                    shareToWeibo(this.menuAttribute.musicName, this.menuAttribute.songerName, ShareDialog.TYPE_WEIBO_MUSIC);
                    ShareManager.sendShareFeedback(this.context, "Weibo", this.menuAttribute.resId, this.menuAttribute.shareType);
                    break;
                case 4:
                    Umeng.shareSheep = "QQ";
                    // The context is cast to Activity for QQ, so this menu must be built with an
                    // Activity context or these cases throw ClassCastException.
                    QQShareUtil.shareMusic((Activity) this.context, this.menuAttribute.musicName, this.menuAttribute.songerName, this.menuAttribute.sharePic, this.menuAttribute.shareUrl, this.menuAttribute.musicUrl);
                    ShareManager.sendShareFeedback(this.context, "qq", this.menuAttribute.resId, this.menuAttribute.shareType);
                    break;
                case 5:
                    Umeng.shareSheep = "QQ空间";
                    QQShareUtil.shareMusicToQzone((Activity) this.context, this.menuAttribute.musicName, this.menuAttribute.songerName, this.menuAttribute.sharePic, this.menuAttribute.shareUrl, this.menuAttribute.musicUrl);
                    ShareManager.sendShareFeedback(this.context, "qzone", this.menuAttribute.resId, this.menuAttribute.shareType);
                    break;
                case 6:
                    Umeng.shareSheep = "易信好友";
                    // Yixin availability works like WeChat's: a toast plus an early return that
                    // skips feedback and the closing event.
                    if (isYixinAvailable()) {
                        if (model.resID <= 0) {
                            YXShareUtil.shareText(this.context, model, 0);
                        } else {
                            YXShareUtil.shareMusic(this.context, this.menuAttribute.musicUrl, this.menuAttribute.musicName, this.menuAttribute.songerName, this.menuAttribute.shareUrl, 0, this.menuAttribute.sharePic);
                            ShareManager.sendShareFeedback(this.context, "Yixin", this.menuAttribute.resId, this.menuAttribute.shareType);
                        }
                    } else {
                        return;
                    }
                    break;
                case 7:
                    Umeng.shareSheep = "易信朋友圈";
                    if (isYixinAvailable()) {
                        if (model.resID <= 0) {
                            YXShareUtil.shareText(this.context, model, 1);
                        } else {
                            YXShareUtil.shareMusic(this.context, this.menuAttribute.musicUrl, this.menuAttribute.musicName, this.menuAttribute.songerName, this.menuAttribute.shareUrl, 1, this.menuAttribute.sharePic);
                            ShareManager.sendShareFeedback(this.context, "Yixin", this.menuAttribute.resId, this.menuAttribute.shareType);
                        }
                    } else {
                        return;
                    }
                    break;
            }
            // The event value joins resId and the platform label, for example resId 1024 shared to
            // QQ gives "1024_QQ".
            CountlyAgent.onEvent(this.context, "activity_source_share_ok", this.menuAttribute.resId + "_" + Umeng.shareSheep);
        }
    }

    /**
     * Routes a video item. For type 84 or 85, when the current user owns the video, isPublic is 0
     * and position is 1 to 8, a confirm dialog runs first. Every other case goes straight to
     * shareAlbumItem.
     */
    private void dispatchVideoItem(final int position) {
        if (!PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 10722, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            if (this.menuAttribute.type == 84 || this.menuAttribute.type == 85) {
                // own private video: ask to make it public before sharing
                if (AppUtils.isUserEqualMe(this.menuAttribute.memberId) && this.menuAttribute.isPublic == 0 && position < 9 && position > 0) {
                    // On confirm, a CmdUpdateMusicVideo request sets the video public. The share
                    // or copy action only runs after that request finishes, so the item's action
                    // is deferred until the network reply.
                    DialogManager.showAlertDialog(this.context, "提示", "需要公开视频才能分享,是否公开？", true, "确定", new DialogManager.IClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public boolean click(Dialog dialog, View v) {
                            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect, false, 10733, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                            if (proxyResult.isSupported) {
                                return ((Boolean) proxyResult.result).booleanValue();
                            }
                            // The request carries resId as the video id and isPublic 1.
                            CmdUpdateMusicVideo cmd = new CmdUpdateMusicVideo();
                            cmd.request.musicVideoId = Long.valueOf(MenuShareItemView.this.menuAttribute.resId);
                            cmd.request.isPublic = 1;
                            NetworkManager.getInstance().connector(MenuShareItemView.this.context, cmd, new QuietHandler(MenuShareItemView.this.context) {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void networkEnd(Object resObj) {
                                    if (!PatchProxy.proxy(new Object[]{resObj}, this, changeQuickRedirect, false, 10735, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                        // onVideoPublicUpdated only toasts and posts an event when
                                        // resCode is "0". shareAlbumItem runs next whenever
                                        // networkEnd is reached.
                                        if (resObj instanceof CmdUpdateMusicVideo) {
                                            MenuShareItemView.this.onVideoPublicUpdated((CmdUpdateMusicVideo) resObj);
                                        }
                                        MenuShareItemView.this.shareAlbumItem(position);
                                    }
                                }

                                @Override
                                public void networkError(Object resObj, String resCode, String message) {
                                    if (!PatchProxy.proxy(new Object[]{resObj, resCode, message}, this, changeQuickRedirect, false, 10734, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                        super.networkError(resObj, resCode, message);
                                        AppUtils.showToast(this.context, "公开失败！");
                                    }
                                }
                            });
                            return true;
                        }
                    }, "取消", new DialogManager.IClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        // The cancel button only returns true. The chosen share is dropped.
                        @Override
                        public boolean click(Dialog dialog, View v) {
                            return true;
                        }
                    }, null);
                } else {
                    // Not the owner, already public, or position outside 1 to 8: no prompt is
                    // needed.
                    shareAlbumItem(position);
                }
            } else {
                shareAlbumItem(position);
            }
        }
    }

    /**
     * Reacts to a finished visibility update. When the server returns resCode "0", it toasts the
     * new state and posts UpdateMusicVideoPublic on EventBus so other screens can follow the
     * change.
     */
    private void onVideoPublicUpdated(CmdUpdateMusicVideo cmd) {
        if (!PatchProxy.proxy(new Object[]{cmd}, this, changeQuickRedirect, false, 10723, new Class[]{CmdUpdateMusicVideo.class}, Void.TYPE).isSupported && "0".equals(cmd.response.resCode)) {
            UpdateMusicVideoPublic update = new UpdateMusicVideoPublic();
            // The new state is taken from the request that was sent, not from the response body,
            // so the event reflects the value that was asked for.
            update.isPublic = cmd.request.isPublic.intValue();
            update.musicVideoId = cmd.request.musicVideoId.longValue();
            // isPublic 0 gives the private message, and any other value gives the public one.
            String toastStr = update.isPublic == 0 ? "作品已设为" + "私密" : "作品已设为" + "公开";
            AppUtils.showToast(this.context, toastStr);
            EventBus.getDefault().post(update);
        }
    }

    /**
     * Handles positions 1 to 12 for videos and albums. Positions 1 to 7 share to a platform, 8
     * copies the link, 9 sets permissions or reports, 10 saves locally, 11 deletes and 12 reports.
     * Cases that break, rather than return, fall through to the box-share event check at the end.
     */
    private void shareAlbumItem(int position) {
        if (!PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 10724, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            switch (position) {
                case 1:
                    Umeng.shareSheep = "微信好友";
                    if (isWeixinAvailable()) {
                        // When the menu sits on KSongDetailsActivity, its playback is paused
                        // before the share target is opened. This happens in each platform case 1
                        // to 7.
                        if (this.context instanceof KSongDetailsActivity) {
                            ((KSongDetailsActivity) this.context).pauseMusic();
                        }
                        // Album cards use the share URL, names and picture. As in shareToPlatform,
                        // 1 means WeChat friend and 0 moments.
                        WXShareUtil.shareAlbum(this.context, this.menuAttribute.shareUrl, this.menuAttribute.musicName, this.menuAttribute.songerName, this.menuAttribute.sharePic, 1);
                        ShareManager.sendShareFeedback(this.context, "Weixin", this.menuAttribute.resId, this.menuAttribute.shareType);
                        // For type 84 or 85 an extra video-menu event is logged. The inner break
                        // and the outer break end the case the same way.
                        if (this.menuAttribute.type == 84 || this.menuAttribute.type == 85) {
                            CountlyAgent.onEvent(this.context, "activity_video_play_more_list", this.menuAttribute.resId + "_" + this.menuAttribute.musicName + "_微信");
                            break;
                        }
                    } else {
                        return;
                    }
                    break;
                case 2:
                    Umeng.shareSheep = "微信朋友圈";
                    if (isWeixinAvailable()) {
                        if (this.context instanceof KSongDetailsActivity) {
                            ((KSongDetailsActivity) this.context).pauseMusic();
                        }
                        WXShareUtil.shareAlbum(this.context, this.menuAttribute.shareUrl, this.menuAttribute.musicName, this.menuAttribute.songerName, this.menuAttribute.sharePic, 0);
                        ShareManager.sendShareFeedback(this.context, "Weixin", this.menuAttribute.resId, this.menuAttribute.shareType);
                        if (this.menuAttribute.type == 84 || this.menuAttribute.type == 85) {
                            CountlyAgent.onEvent(this.context, "activity_video_play_more_list", this.menuAttribute.resId + "_" + this.menuAttribute.musicName + "_微信朋友圈");
                            break;
                        }
                    } else {
                        return;
                    }
                    break;
                case 3:
                    // This path labels Weibo "微博", while shareToPlatform uses "新浪微博". Countly
                    // values differ between the two paths.
                    Umeng.shareSheep = "微博";
                    if (this.context instanceof KSongDetailsActivity) {
                        ((KSongDetailsActivity) this.context).pauseMusic();
                    }
                    // Uses the album Weibo type, whereas shareToPlatform passes TYPE_WEIBO_MUSIC.
                    shareToWeibo(this.menuAttribute.musicName, this.menuAttribute.songerName, ShareDialog.TYPE_WEIBO_ABULM);
                    ShareManager.sendShareFeedback(this.context, "Weibo", this.menuAttribute.resId, this.menuAttribute.shareType);
                    if (this.menuAttribute.type == 84 || this.menuAttribute.type == 85) {
                        CountlyAgent.onEvent(this.context, "activity_video_play_more_list", this.menuAttribute.resId + "_" + this.menuAttribute.musicName + "_新浪微博");
                        break;
                    }
                    break;
                case 4:
                    Umeng.shareSheep = "QQ";
                    if (this.context instanceof KSongDetailsActivity) {
                        ((KSongDetailsActivity) this.context).pauseMusic();
                    }
                    // This QQ call passes menuAttribute.qqShareListener. shareAlbumToPlatform uses
                    // the overload without it.
                    QQShareUtil.shareAlbum((Activity) this.context, this.menuAttribute.musicName, this.menuAttribute.songerName, this.menuAttribute.sharePic, this.menuAttribute.shareUrl, this.menuAttribute.qqShareListener);
                    ShareManager.sendShareFeedback(this.context, "qq", this.menuAttribute.resId, this.menuAttribute.shareType);
                    if (this.menuAttribute.type == 84 || this.menuAttribute.type == 85) {
                        CountlyAgent.onEvent(this.context, "activity_video_play_more_list", this.menuAttribute.resId + "_" + this.menuAttribute.musicName + "_QQ");
                        break;
                    }
                    break;
                case 5:
                    Umeng.shareSheep = "QQ空间";
                    if (this.context instanceof KSongDetailsActivity) {
                        ((KSongDetailsActivity) this.context).pauseMusic();
                    }
                    QQShareUtil.shareAlbumToQzone((Activity) this.context, this.menuAttribute.musicName, this.menuAttribute.songerName, this.menuAttribute.sharePic, this.menuAttribute.shareUrl, this.menuAttribute.qqShareListener);
                    ShareManager.sendShareFeedback(this.context, "qzone", this.menuAttribute.resId, this.menuAttribute.shareType);
                    if (this.menuAttribute.type == 84 || this.menuAttribute.type == 85) {
                        CountlyAgent.onEvent(this.context, "activity_video_play_more_list", this.menuAttribute.resId + "_" + this.menuAttribute.musicName + "_QQ空间");
                        break;
                    }
                    break;
                case 6:
                    Umeng.shareSheep = "易信好友";
                    if (isYixinAvailable()) {
                        if (this.context instanceof KSongDetailsActivity) {
                            ((KSongDetailsActivity) this.context).pauseMusic();
                        }
                        YXShareUtil.shareAlbum(this.context, this.menuAttribute.shareUrl, this.menuAttribute.musicName, this.menuAttribute.songerName, this.menuAttribute.sharePic, 0);
                        ShareManager.sendShareFeedback(this.context, "Yixin", this.menuAttribute.resId, this.menuAttribute.shareType);
                        if (this.menuAttribute.type == 84 || this.menuAttribute.type == 85) {
                            CountlyAgent.onEvent(this.context, "activity_video_play_more_list", this.menuAttribute.resId + "_" + this.menuAttribute.musicName + "_易信");
                            break;
                        }
                    } else {
                        return;
                    }
                    break;
                case 7:
                    Umeng.shareSheep = "易信朋友圈";
                    if (isYixinAvailable()) {
                        if (this.context instanceof KSongDetailsActivity) {
                            ((KSongDetailsActivity) this.context).pauseMusic();
                        }
                        YXShareUtil.shareAlbum(this.context, this.menuAttribute.shareUrl, this.menuAttribute.musicName, this.menuAttribute.songerName, this.menuAttribute.sharePic, 1);
                        ShareManager.sendShareFeedback(this.context, "Yixin", this.menuAttribute.resId, this.menuAttribute.shareType);
                        if (this.menuAttribute.type == 84 || this.menuAttribute.type == 85) {
                            CountlyAgent.onEvent(this.context, "activity_video_play_more_list", this.menuAttribute.resId + "_" + this.menuAttribute.musicName + "_易信朋友圈");
                            break;
                        }
                    } else {
                        return;
                    }
                    break;
                // Copy link. For type 84 or 85 a private video owned by the current user is first
                // made public after confirmation, and every other case copies at once.
                case 8:
                    if (this.menuAttribute.type == 84 || this.menuAttribute.type == 85) {
                        // This mirrors the owner check in dispatchVideoItem, so a private own
                        // video still prompts here.
                        if (!AppUtils.isUserEqualMe(this.menuAttribute.memberId) || this.menuAttribute.isPublic != 0 || position >= 9 || position <= 0) {
                            copyShareLink();
                        } else {
                            DialogManager.showAlertDialog(this.context, "提示", "需要公开视频才能分享,是否公开？", true, "确定", new DialogManager.IClickListener() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public boolean click(Dialog dialog, View v) {
                                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect, false, 10736, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                                    if (proxyResult.isSupported) {
                                        return ((Boolean) proxyResult.result).booleanValue();
                                    }
                                    CmdUpdateMusicVideo cmd = new CmdUpdateMusicVideo();
                                    cmd.request.musicVideoId = Long.valueOf(MenuShareItemView.this.menuAttribute.resId);
                                    cmd.request.isPublic = 1;
                                    NetworkManager.getInstance().connector(MenuShareItemView.this.context, cmd, new QuietHandler(MenuShareItemView.this.context) {
                                        public static ChangeQuickRedirect changeQuickRedirect;

                                        @Override
                                        public void networkEnd(Object resObj) {
                                            if (!PatchProxy.proxy(new Object[]{resObj}, this, changeQuickRedirect, false, 10738, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                                if (resObj instanceof CmdUpdateMusicVideo) {
                                                    MenuShareItemView.this.onVideoPublicUpdated((CmdUpdateMusicVideo) resObj);
                                                }
                                                // The link is copied only after the request ends,
                                                // with onVideoPublicUpdated handling the success
                                                // toast first.
                                                MenuShareItemView.this.copyShareLink();
                                            }
                                        }

                                        @Override
                                        public void networkError(Object resObj, String resCode, String message) {
                                            if (!PatchProxy.proxy(new Object[]{resObj, resCode, message}, this, changeQuickRedirect, false, 10737, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                                super.networkError(resObj, resCode, message);
                                                AppUtils.showToast(this.context, "公开失败！");
                                            }
                                        }
                                    });
                                    return true;
                                }
                            }, "取消", new DialogManager.IClickListener() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public boolean click(Dialog dialog, View v) {
                                    return true;
                                }
                            }, null);
                        }
                        break;
                    } else {
                        // Types other than 84 and 85 copy directly with no visibility check.
                        copyShareLink();
                        break;
                    }
                // For type 84 or 85 this opens the visibility picker seeded with the current
                // isPublic; any other type opens the report dialog.
                case 9:
                    if (this.menuAttribute.type == 84 || this.menuAttribute.type == 85) {
                        showPermissionDialog(Integer.valueOf(this.menuAttribute.isPublic), Long.valueOf(this.menuAttribute.resId));
                        CountlyAgent.onEvent(this.context, "activity_video_play_more_list", this.menuAttribute.resId + "_" + this.menuAttribute.musicName + "_权限设置");
                    } else {
                        DialogManager.showReportDialog(this.context, this.menuAttribute.resId, this.menuAttribute.type, null);
                    }
                    break;
                // Save video locally. This applies only to type 84 or 85 with a non-null musicUrl,
                // which serves as the download source here.
                case 10:
                    // EventHelper.isRubbish is asked with the download event key and 500. When it
                    // returns true, the tap ends here with no download and no closing event.
                    if (EventHelper.isRubbish(this.context, "activity_video_download", 500)) {
                        return;
                    }
                    if (this.menuAttribute.type == 84 || this.menuAttribute.type == 85) {
                        if (this.menuAttribute.musicUrl != null) {
                            downloadMusicVideo(this.menuAttribute.musicUrl, this.menuAttribute.musicName);
                            CountlyAgent.onEvent(this.context, "activity_video_play_more_list", this.menuAttribute.resId + "_" + this.menuAttribute.musicName + "_保存本地");
                            break;
                        }
                        // A null address only logs. No toast is shown, and the case falls to the
                        // closing check.
                        Log.d(this.logTag, "地址为空");
                    }
                    break;
                // Delete video. A reused dialog layout is shown with its checkbox and checkbox
                // text hidden and a delete question as content.
                case 11:
                    View view = View.inflate(this.context, R.layout.remove_musicinfo_dialog, null);
                    ((CheckBox) view.findViewById(R.id.remove_musicinfo_dialog_checkbox)).setVisibility(View.GONE);
                    ((TextView) view.findViewById(R.id.remove_musicinfo_dialog_content)).setText("是否确认删除视频？");
                    ((TextView) view.findViewById(R.id.remove_musicinfo_dialog_checkbox_desc)).setVisibility(View.GONE);
                    DialogManager.showDialog(this.context, "提示", view, "确定", new DialogManager.IClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public boolean click(Dialog dialog, View v) {
                            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect, false, 10739, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                            if (proxyResult.isSupported) {
                                return ((Boolean) proxyResult.result).booleanValue();
                            }
                            // uploaded videos are deleted on the server, local ones from disk and the upload table
                            if (MenuShareItemView.this.menuAttribute.musicVideoState > 0) {
                                CmdDeleteMusicVideo cmdDeleteMusicVideo = new CmdDeleteMusicVideo();
                                // The server identifies the video by menuAttribute.resId.
                                cmdDeleteMusicVideo.request.videoId = MenuShareItemView.this.menuAttribute.resId;
                                NetworkManager.getInstance().connector(MenuShareItemView.this.context, cmdDeleteMusicVideo, new QuietHandler(MenuShareItemView.this.context) {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    @Override
                                    public void networkEnd(Object resObj) {
                                        // Any reply reaching networkEnd as a CmdDeleteMusicVideo
                                        // counts as success; resCode is not checked before the
                                        // toast and event.
                                        if (!PatchProxy.proxy(new Object[]{resObj}, this, changeQuickRedirect, false, 10740, new Class[]{Object.class}, Void.TYPE).isSupported
                                                && resObj instanceof CmdDeleteMusicVideo) {
                                            CmdDeleteMusicVideo cmd = (CmdDeleteMusicVideo) resObj;
                                            AppUtils.showToast(this.context, "删除成功");
                                            EventBus.getDefault().post(new DelMyMusicVideo());
                                            Log.d("NetworkHandler", "" + cmd.response.resInfo);
                                        }
                                    }

                                    @Override
                                    public void networkError(Object resObj, String resCode, String message) {
                                        if (!PatchProxy.proxy(new Object[]{resObj, resCode, message}, this, changeQuickRedirect, false, 10741, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                            super.networkError(resObj, resCode, message);
                                            // Errors are handled by the base handler and logged.
                                            // Nothing is posted on EventBus, so lists keep the
                                            // video.
                                            Log.d("NetworkHandler", "" + message);
                                        }
                                    }
                                });
                            } else {
                                // In this branch musicUrl is treated as a local file path and
                                // removed from disk when present.
                                if (MenuShareItemView.this.menuAttribute.musicUrl != null) {
                                    FileUtils.deleteFile(MenuShareItemView.this.menuAttribute.musicUrl);
                                }
                                // The upload-task row is removed by resId only when the id is
                                // positive. The row count returned by delete is logged.
                                if (MenuShareItemView.this.menuAttribute.resId > 0) {
                                    Log.d(MenuShareItemView.this.logTag, "result" + new DefaultDAO(ImusicApplication.getInstence()).delete(MusicUpLoadTask.class, "resId=?", new String[]{"" + MenuShareItemView.this.menuAttribute.resId}));
                                }
                                EventBus.getDefault().post(new DelMyMusicVideo());
                            }
                            return true;
                        }
                    }, "取消", new DialogManager.IClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public boolean click(Dialog dialog, View v) {
                            return true;
                        }
                    }, null);
                    // This event is logged when the confirm dialog opens, before the user chooses,
                    // so it counts attempts rather than deletions.
                    CountlyAgent.onEvent(this.context, "activity_video_play_more_list", this.menuAttribute.resId + "_" + this.menuAttribute.musicName + "_删除");
                    break;
                // Report. A logged-out user is sent to LoginActivity, and a user reporting their
                // own video gets a toast. Both return before the closing event.
                case 12:
                    if (!AppUtils.isUserLogin()) {
                        AppUtils.showToast(this.context, "您还未登录，请先登录");
                        Intent i = new Intent(this.context, LoginActivity.class);
                        this.context.startActivity(i);
                        return;
                    } else if (AppUtils.isUserEqualMe(getMenuAttribute().memberId)) {
                        AppUtils.showToast(this.context, "不能举报自己");
                        return;
                    } else {
                        DialogManager.showReportDialog(this.context, this.menuAttribute.resId, this.menuAttribute.type, null);
                        CountlyAgent.onEvent(this.context, "activity_video_play_more_list", this.menuAttribute.resId + "_" + this.menuAttribute.musicName + "_举报");
                        break;
                    }
            }
            // After any case that broke out of the switch, a shareUrl containing "resType=33" adds
            // a box-share event. The event uses the current Umeng.shareSheep, which may be left
            // over from an earlier share when the case did not set it.
            if (!TextUtils.isEmpty(this.menuAttribute.shareUrl) && this.menuAttribute.shareUrl.contains("resType=33")) {
                CountlyAgent.onEvent(this.context, "activity_box_share_ok", this.menuAttribute.musicName + "_" + Umeng.shareSheep);
            }
        }
    }

    /**
     * Puts shareUrl on the clipboard as plain text with no label, toasts, and for type 84 or 85
     * logs a video-menu event.
     */
    private void copyShareLink() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10725, new Class[0], Void.TYPE).isSupported) {
            // The label is set so the box-share check in shareAlbumItem reports link copies under
            // their own name.
            Umeng.shareSheep = "复制链接";
            ((ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, this.menuAttribute.shareUrl));
            AppUtils.showToast(this.context, "已复制链接");
            if (this.menuAttribute.type == 84 || this.menuAttribute.type == 85) {
                CountlyAgent.onEvent(this.context, "activity_video_play_more_list", this.menuAttribute.resId + "_" + this.menuAttribute.musicName + "_复制链接");
            }
        }
    }

    /**
     * Downloads url into the app's music video folder as fileName.mp4 without overwriting an
     * existing file. It shows a non-cancelable progress dialog and, once finished, asks the media
     * scanner to index the file so it appears in the gallery.
     */
    private void downloadMusicVideo(String url, String fileName) {
        if (!PatchProxy.proxy(new Object[]{url, fileName}, this, changeQuickRedirect, false, 10726, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            // The dialog cannot be dismissed by back or outside touch, so it stays until the
            // Handler cancels it on completion or failure.
            this.downloadDialog = new MusicVideoDownLoading(this.context);
            this.downloadDialog.setCancelable(false);
            this.downloadDialog.setCanceledOnTouchOutside(false);
            this.downloadDialog.show();
            File musicVideoDir = new File(FileUtils.getMusicVideoDownloadPath(this.context));
            // mkdirs creates any missing parent folders. Its result is not checked, and a failure
            // will surface later in the download.
            if (!musicVideoDir.exists()) {
                musicVideoDir.mkdirs();
            }
            String downloadPath = FileUtils.getMusicVideoDownloadPath(this.context) + "/" + fileName + ".mp4";
            int fileCount = 1;
            File finded = new File(downloadPath);
            // pick a free file name by appending a counter
            while (finded.exists()) {
                downloadPath = FileUtils.getMusicVideoDownloadPath(this.context) + "/" + fileName + "(" + fileCount + ").mp4";
                finded = new File(downloadPath);
                fileCount++;
            }
            // Copied into a final local so the Handler and scanner callbacks can use the chosen
            // path.
            final String filePath = downloadPath;
            // The Handler is created on the calling thread's Looper, so this method must run on a
            // thread with a Looper, normally the main thread, for the dialog updates below.
            this.downloadTaskUrl = DownloadFileUtil.download(this.context, url, filePath, new Handler() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void handleMessage(final Message msg) {
                    if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 10742, new Class[]{Message.class}, Void.TYPE).isSupported) {
                        // Handles message codes 0 to 4 as follows: 0 updates progress, 1
                        // completes, 2 and 3 clean up, 4 alerts. Other codes are ignored.
                        switch (msg.what) {
                            case 0:
                                // Progress is arg1 out of arg2, guarded against a zero total. For
                                // example, 1,536,000 of 6,144,000 gives 25. The 100L makes the
                                // product long, because an int arg1 above 21,474,836 would
                                // overflow when multiplied by 100.
                                int percent = msg.arg2 > 0 ? (int) ((msg.arg1 * 100L) / msg.arg2) : 0;
                                MenuShareItemView.this.downloadDialog.setProgress(percent);
                                return;
                            case 1:
                                // The dialog is only cancelled when the context is non-null and
                                // not restricted and the dialog exists. Any exception from cancel
                                // is printed and swallowed so the scan still starts.
                                if (!(MenuShareItemView.this.context == null || MenuShareItemView.this.context.isRestricted() || MenuShareItemView.this.downloadDialog == null)) {
                                    try {
                                        MenuShareItemView.this.downloadDialog.cancel();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The finished task is removed from DownloadFileUtil's tracking by
                                // the key saved from download.
                                DownloadFileUtil.cancelDownloadTaskByUrl(MenuShareItemView.this.downloadTaskUrl);
                                // The scanner connects asynchronously. scanFile may only be called
                                // once onMediaScannerConnected fires, and the success toast waits
                                // for onScanCompleted.
                                MenuShareItemView.this.mediaScanner = new MediaScannerConnection(MenuShareItemView.this.context, new MediaScannerConnection.MediaScannerConnectionClient() {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    @Override
                                    public void onMediaScannerConnected() {
                                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10743, new Class[0], Void.TYPE).isSupported) {
                                            MenuShareItemView.this.mediaScanner.scanFile(filePath, null);
                                        }
                                    }

                                    @Override
                                    public void onScanCompleted(String s, Uri uri) {
                                        if (!PatchProxy.proxy(new Object[]{s, uri}, this, changeQuickRedirect, false, 10744, new Class[]{String.class, Uri.class}, Void.TYPE).isSupported) {
                                            // Disconnecting after the single scan releases the
                                            // service binding made by connect.
                                            MenuShareItemView.this.mediaScanner.disconnect();
                                            AppUtils.showToast(MenuShareItemView.this.context, "保存成功，请到系统相册查看");
                                        }
                                    }
                                });
                                // Starts the binding. Nothing is scanned until the connected
                                // callback runs.
                                MenuShareItemView.this.mediaScanner.connect();
                                return;
                            case 2:
                            // Codes 2 and 3 close the dialog and delete the partial file. A toast
                            // appears only when the device has no network connectivity.
                            case 3:
                                if (!(MenuShareItemView.this.context == null || MenuShareItemView.this.context.isRestricted() || MenuShareItemView.this.downloadDialog == null)) {
                                    try {
                                        MenuShareItemView.this.downloadDialog.cancel();
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }
                                FileUtil.deleteFile(filePath);
                                if (MenuShareItemView.this.context != null && !NetworkUtil.isNetworkConnectivity(MenuShareItemView.this.context)) {
                                    AppUtils.showToast(MenuShareItemView.this.context, "请检查网络连接");
                                    return;
                                }
                                return;
                            case 4:
                                // Code 4 keeps the file path untouched, does not cancel the
                                // progress dialog, and shows an alert saying saving failed because
                                // the network is unstable.
                                if (MenuShareItemView.this.context != null) {
                                    DialogManager.showAlertDialog(MenuShareItemView.this.context, "提示", "当前网络不稳定，保存本地失败了！", "确定", null, null, null);
                                    return;
                                }
                                return;
                            default:
                                return;
                        }
                    }
                }
            });
        }
    }

    /**
     * Album sharing for shareType 5. It mirrors positions 1 to 7 of shareAlbumItem but sets no
     * Umeng label, does not pause playback and logs no Countly events.
     */
    private void shareAlbumToPlatform(int position) {
        if (!PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 10727, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            buildPlayModel();
            switch (position) {
                case 1:
                    if (isWeixinAvailable()) {
                        // The scene values follow the other paths: WeChat uses 1 for friend and 0
                        // for moments, while Yixin below uses 0 for friend and 1 for moments.
                        WXShareUtil.shareAlbum(this.context, this.menuAttribute.shareUrl, this.menuAttribute.musicName, this.menuAttribute.songerName, this.menuAttribute.sharePic, 1);
                        ShareManager.sendShareFeedback(this.context, "Weixin", this.menuAttribute.resId, this.menuAttribute.shareType);
                        return;
                    }
                    return;
                case 2:
                    if (isWeixinAvailable()) {
                        WXShareUtil.shareAlbum(this.context, this.menuAttribute.shareUrl, this.menuAttribute.musicName, this.menuAttribute.songerName, this.menuAttribute.sharePic, 0);
                        ShareManager.sendShareFeedback(this.context, "Weixin", this.menuAttribute.resId, this.menuAttribute.shareType);
                        return;
                    }
                    return;
                case 3:
                    // Weibo runs without an install check, and feedback is sent as soon as the
                    // dialog is opened.
                    shareToWeibo(this.menuAttribute.musicName, this.menuAttribute.songerName, ShareDialog.TYPE_WEIBO_ABULM);
                    ShareManager.sendShareFeedback(this.context, "Weibo", this.menuAttribute.resId, this.menuAttribute.shareType);
                    return;
                case 4:
                    // These QQ calls pass no share listener, unlike the QQ album cases in
                    // shareAlbumItem.
                    QQShareUtil.shareAlbum((Activity) this.context, this.menuAttribute.musicName, this.menuAttribute.songerName, this.menuAttribute.sharePic, this.menuAttribute.shareUrl);
                    ShareManager.sendShareFeedback(this.context, "qq", this.menuAttribute.resId, this.menuAttribute.shareType);
                    return;
                case 5:
                    QQShareUtil.shareAlbumToQzone((Activity) this.context, this.menuAttribute.musicName, this.menuAttribute.songerName, this.menuAttribute.sharePic, this.menuAttribute.shareUrl);
                    ShareManager.sendShareFeedback(this.context, "qzone", this.menuAttribute.resId, this.menuAttribute.shareType);
                    return;
                case 6:
                    if (isYixinAvailable()) {
                        YXShareUtil.shareAlbum(this.context, this.menuAttribute.shareUrl, this.menuAttribute.musicName, this.menuAttribute.songerName, this.menuAttribute.sharePic, 0);
                        ShareManager.sendShareFeedback(this.context, "Yixin", this.menuAttribute.resId, this.menuAttribute.shareType);
                        return;
                    }
                    return;
                case 7:
                    if (isYixinAvailable()) {
                        YXShareUtil.shareAlbum(this.context, this.menuAttribute.shareUrl, this.menuAttribute.musicName, this.menuAttribute.songerName, this.menuAttribute.sharePic, 1);
                        ShareManager.sendShareFeedback(this.context, "Yixin", this.menuAttribute.resId, this.menuAttribute.shareType);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Opens the Weibo compose dialog with the picture and the two texts; callers pass musicName as
     * nick and songerName as shareTitle. When the user confirms, it builds the final post text
     * from the typed text and menuAttribute, then hands it to SinaWeiboV2.toShare.
     */
    private void shareToWeibo(String nick, String shareTitle, int type) {
        if (!PatchProxy.proxy(new Object[]{nick, shareTitle, new Integer(type)}, this, changeQuickRedirect, false, 10728, new Class[]{String.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            ShareDialog.show(this.context, "分享到新浪微博", nick, shareTitle, type, this.menuAttribute.sharePic, null, new ShareDialog.OnShareListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onShare(String text) {
                    if (!PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 10745, new Class[]{String.class}, Void.TYPE).isSupported) {
                        // The source tag depends on the application package name; for any other
                        // package it stays null.
                        String sourceTag = null;
                        if ("com.fenberen.iting".equals(MenuShareItemView.this.context.getApplicationContext().getPackageName())) {
                            sourceTag = "爱听4G";
                        } else if ("com.telmerex.imusic.controller".equals(MenuShareItemView.this.context.getApplicationContext().getPackageName())) {
                            sourceTag = "爱音乐客户端";
                        }
                        String vidShareContent = MenuShareItemView.this.menuAttribute.shareContent;
                        // Types 64, 84 and 85 get the video wording and 74 the song wording. Any
                        // other type fills the shareContent template. In every case an empty
                        // shareContent leaves the typed text unchanged.
                        if (MenuShareItemView.this.menuAttribute.type == 64 || MenuShareItemView.this.menuAttribute.type == 84 || MenuShareItemView.this.menuAttribute.type == 85) {
                            if (!TextUtils.isEmpty(vidShareContent)) {
                                // For example, typed "好听" with musicName "夜#曲" becomes "好听
                                // 《夜曲》这视频，很不错哦，值得推荐，你也来看看吧。>>>" plus shareUrl and "（来自#爱音乐客户端#）".
                                // The '#' is removed from the title so it cannot pair with the
                                // #tag# at the end.
                                text = text + " 《" + MenuShareItemView.this.menuAttribute.musicName.replace("#", "") + "》这视频，很不错哦，值得推荐，你也来看看吧。>>>" + MenuShareItemView.this.menuAttribute.shareUrl + "（来自#" + sourceTag + "#）";
                            }
                        } else if (MenuShareItemView.this.menuAttribute.type != 74) {
                            if (!TextUtils.isEmpty(vidShareContent)) {
                                // Every "#input#" in shareContent is replaced by the typed text.
                                // For example, "我在听#input#" with "好听" gives "我在听好听".
                                text = vidShareContent.replace("#input#", text);
                            }
                        } else if (!TextUtils.isEmpty(vidShareContent)) {
                            text = text + " 《" + MenuShareItemView.this.menuAttribute.musicName.replace("#", "") + "》这K歌，很不错哦，值得推荐，你也来听听吧。>>>" + MenuShareItemView.this.menuAttribute.shareUrl + "（来自#" + sourceTag + "#）";
                        }
                        // Sent with sharePic as the image.
                        SinaWeiboV2.toShare(MenuShareItemView.this.context, text, MenuShareItemView.this.menuAttribute.sharePic);
                    }
                }

                @Override
                public void onDismiss() {
                }
            });
        }
    }

    /**
     * Shows a two-item visibility picker with the current state preselected. On confirm it sends
     * one CmdUpdateMusicVideo per item whose showG flag is set, with a success reported through
     * onVideoPublicUpdated and a Countly event.
     */
    private void showPermissionDialog(final Integer isPublic, final Long musicVideoId) {
        if (!PatchProxy.proxy(new Object[]{isPublic, musicVideoId}, this, changeQuickRedirect, false, 10729, new Class[]{Integer.class, Long.class}, Void.TYPE).isSupported) {
            // showG starts true on the item matching the current state. With isPublic 1 the public
            // item is marked, with 0 the private one, and with any other value neither.
            final DialogListView.ListItem[] items = {new DialogListView.ListItem(R.drawable.shake_permission_ic_unlock, null, "设为公开", 1 == isPublic.intValue()), new DialogListView.ListItem(R.drawable.shake_permission_ic_lock, null, "设为隐私", isPublic.intValue() == 0)};
            DialogListView view = new DialogListView(this.context, items, null);
            DialogManager.showDialog(this.context, "权限设置", view, "确定", new DialogManager.IClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean click(Dialog dialog, View v) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect, false, 10746, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                    if (proxyResult.isSupported) {
                        return ((Boolean) proxyResult.result).booleanValue();
                    }
                    // Items are read when confirm is pressed, so the DialogListView selection made
                    // in between decides the request. If no item is marked, nothing is sent.
                    for (DialogListView.ListItem item : items) {
                        if (item.showG) {
                            CmdUpdateMusicVideo cmd = new CmdUpdateMusicVideo();
                            cmd.request.musicVideoId = musicVideoId;
                            // The requested state is taken from the item text: text containing
                            // "公开" means public (1), anything else private (0).
                            if (item.itemStr.contains("公开")) {
                                cmd.request.isPublic = 1;
                            } else {
                                cmd.request.isPublic = 0;
                            }
                            NetworkManager.getInstance().connector(MenuShareItemView.this.context, cmd, new QuietHandler(MenuShareItemView.this.context) {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void networkEnd(Object resObj) {
                                    if (!PatchProxy.proxy(new Object[]{resObj}, this, changeQuickRedirect, false, 10747, new Class[]{Object.class}, Void.TYPE).isSupported
                                            && resObj instanceof CmdUpdateMusicVideo) {
                                        CmdUpdateMusicVideo cmd = (CmdUpdateMusicVideo) resObj;
                                        // The success toast and EventBus post depend on resCode
                                        // "0" inside onVideoPublicUpdated. The Countly event below
                                        // is logged for any reply.
                                        MenuShareItemView.this.onVideoPublicUpdated(cmd);
                                        if (cmd.request.isPublic.intValue() == 1) {
                                            CountlyAgent.onEvent(this.context, "activity_video_play_auth_ok", "设为公开");
                                        } else {
                                            CountlyAgent.onEvent(this.context, "activity_video_play_auth_ok", "设为隐私");
                                        }
                                    }
                                }

                                @Override
                                public void networkError(Object resObj, String resCode, String message) {
                                    if (!PatchProxy.proxy(new Object[]{resObj, resCode, message}, this, changeQuickRedirect, false, 10748, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                        super.networkError(resObj, resCode, message);
                                    }
                                }
                            });
                        }
                    }
                    return true;
                }
            }, "取消", null, null);
        }
    }

    /**
     * Returns whether the Yixin app is installed and, when it is not, shows a toast, so callers
     * only need to return on false.
     */
    private boolean isYixinAvailable() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10730, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        } else if (!YXShareUtil.getAPI(this.context).isYXAppInstalled()) {
            AppUtils.showToast(this.context, "未安装易信客户端");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same check for WeChat through the WX API. The toast on false lets callers stop silently.
     */
    private boolean isWeixinAvailable() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10731, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        } else if (!WXShareUtil.getWXAPI(this.context).isWXAppInstalled()) {
            AppUtils.showToast(this.context, "未安装微信客户端");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Copies the id, resource type and names from menuAttribute into a new PlayModel for the
     * text-share branches. It reads menuAttribute, so it needs showMenu to have run.
     */
    private PlayModel buildPlayModel() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10732, new Class[0], PlayModel.class);
        if (proxyResult.isSupported) {
            return (PlayModel) proxyResult.result;
        }
        PlayModel pm = new PlayModel();
        pm.resID = this.menuAttribute.resId;
        // The model takes resType, not the menu's type field that drives the 84 and 85 checks.
        pm.type = this.menuAttribute.resType;
        pm.musicName = this.menuAttribute.musicName;
        pm.songerName = this.menuAttribute.songerName;
        return pm;
    }
}
