/*
 * Static handlers for menu actions. Each takes a context and the chosen item, usually as a
 * MenuAttribute, converts it with MenuConverter into the PlayModel, DownloadInfo or ResBase a
 * service expects, and hands it to a singleton manager or starts an activity. The ring-DIY and
 * set-ring handlers share one flow. They show a progress dialog, and when the flag calls for a
 * price or download check they ask ServiceManager.checkResRole and act on its result code in a
 * Handler; otherwise they close the dialog and act at once. Every method first offers the call to
 * PatchProxy.
 */
package com.telmerex.imusic.controller.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.telmerex.imusic.controller.PlayerActivity;
import com.telmerex.imusic.controller.diy.tools.CrDIYCutManager;
import com.telmerex.imusic.controller.more.resComment.ResourcesComment;
import com.telmerex.imusic.controller.playlist.fragment.Add2PlayListManager;
import com.telmerex.imusic.controller.songForm.SongManager;
import com.telmerex.imusic.controller.viper.ViperSoundEffectActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.model.MusicInfo;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.share.ShareManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.utils.ServiceManager;
import com.telmerex.imusic.view.LyricView;
import com.telmerex.net.imusic.element.Accompaniment;
import com.telmerex.net.imusic.element.ResBase;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.atomic.AtomicReference;

/**菜单事件
 */
public class MenuEvent {
    /**
     * Patch redirect consulted first by every static method here and by the anonymous Handlers in
     * the ring flows.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Opens ring cutting (DIY) for the item once it is cleared for use. A null attribute returns
     * before any dialog is shown.
     */
    public static void exeRingDIY(final Context context, final MenuAttribute attribute) {
        if (PatchProxy.isSupport(new Object[]{context, attribute}, null, changeQuickRedirect, true, 10680, new Class[]{Context.class, MenuAttribute.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, attribute}, null, changeQuickRedirect, true, 10680, new Class[]{Context.class, MenuAttribute.class}, void.class);
            return;
        }
        if (attribute == null) {
            return;
        }
        // The dialog handle returned by showProgressDialog is kept in an AtomicReference so the
        // Handler callback can close it and purchaseListenResource receives the same handle.
        final AtomicReference<String> progressRef = new AtomicReference<>();
        progressRef.set(DialogManager.showProgressDialog(context, "正在请求数据,请您稍等...", null));
        final PlayModel playModel = MenuConverter.getPlayModel(attribute);
        // getPlayModel always sets flag, at least to an empty string, so the choice rests on
        // priceResCheck and downloadResCheck. When either is true the server check runs first;
        // otherwise the dialog closes and DIY opens directly.
        if (playModel.flag != null && (playModel.priceResCheck() || playModel.downloadResCheck())) {
            // new Handler() binds to the calling thread's Looper, so handleMessage runs on that
            // thread; calling this from a thread without a Looper throws.
            ServiceManager.getInstance().checkResRole(context, String.valueOf(playModel.resID), false, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 10697, new Class[]{Message.class}, void.class)) {
                        PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 10697, new Class[]{Message.class}, void.class);
                        return;
                    }
                    super.handleMessage(msg);
                    try {
                        // Result codes: 0 starts a purchase and leaves the dialog to that flow, 1
                        // closes the dialog and opens DIY, and 2 only closes the dialog. Any other
                        // code leaves the dialog open.
                        switch (msg.what) {
                            case 0:
                                // priceType is 1 when priceResCheck is true and 2 otherwise; for
                                // example, an item that passes only the download check goes
                                // through with 2.
                                int priceType = 2;// 默认下载
                                if (playModel.priceResCheck())
                                    priceType = 1;// 购买
                                ServiceManager.getInstance().purchaseListenResource(context, playModel, 5, priceType, false, progressRef);
                                break;
                            case 1:
                                DialogManager.closeDialog(progressRef.get());
                                CrDIYCutManager.jumpToDIY(context, playModel.resID, playModel.parentPath);
                                break;
                            case 2:
                                DialogManager.closeDialog(progressRef.get());
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            DialogManager.closeDialog(progressRef.get());
            System.out.println("====model.parentPath===" + playModel.parentPath + "===" + playModel.musicName);
            CrDIYCutManager.jumpToDIY(context, playModel.resID, playModel.parentPath);
        }
    }


    /**
     * Converts the attribute to a DownloadInfo and passes it to DownloadManager.download. The
     * attribute must be non-null, because the converter reads it directly.
     */
    public static void exeDownload(Context context, MenuAttribute attribute) {
        if (PatchProxy.isSupport(new Object[]{context, attribute}, null, changeQuickRedirect, true, 10681, new Class[]{Context.class, MenuAttribute.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, attribute}, null, changeQuickRedirect, true, 10681, new Class[]{Context.class, MenuAttribute.class}, void.class);
            return;
        }
        DownloadInfo downloadInfo = MenuConverter.getDownloadInfo(attribute);
        DownloadManager.getInstance().download(context, downloadInfo);
    }


    /**
     * Adds the item to a playlist. A resId below 1 marks a local file, so resId 0 takes this
     * branch and the item goes in as a MusicInfo built from name, singer, path and musicType.
     * Otherwise the online ResBase goes to playlistId when that is positive, or to
     * addOnline2Playlist when it is 0 or less.
     */
    public static void exeFavorite(Context context, MenuAttribute attribute) {
        if (PatchProxy.isSupport(new Object[]{context, attribute}, null, changeQuickRedirect, true, 10682, new Class[]{Context.class, MenuAttribute.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, attribute}, null, changeQuickRedirect, true, 10682, new Class[]{Context.class, MenuAttribute.class}, void.class);
            return;
        }
        if (attribute.resId < 1) {
            MusicInfo music = new MusicInfo();
            music.musicName = attribute.musicName;
            music.artist = attribute.songerName;
            music.path = attribute.musicUrl;
            music.type = attribute.musicType;
            Add2PlayListManager.addLocal2Playlist(context, music);
        } else {
            ResBase res = MenuConverter.getResBase(attribute);
            if (attribute.playlistId > 0) {
                Add2PlayListManager.add2Playlist(context, attribute.playlistId, res);
            } else {
                Add2PlayListManager.addOnline2Playlist(context, res);
            }
        }

    }

    /**
     * Shows the share dialog for one resource of the given type.
     */
    public static void exeShare(Context context, long resId, int resType, String shareTitle, String shareContent) {
        if (PatchProxy.isSupport(new Object[]{context, new Long(resId), new Integer(resType), shareTitle, shareContent}, null, changeQuickRedirect, true, 10683, new Class[]{Context.class, Long.TYPE, Integer.TYPE, String.class, String.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, new Long(resId), new Integer(resType), shareTitle, shareContent}, null, changeQuickRedirect, true, 10683, new Class[]{Context.class, Long.TYPE, Integer.TYPE, String.class, String.class}, void.class);
            return;
        }
        ShareManager.showShareDialog(context, resId, resType, shareTitle, shareContent);
    }

    /**
     * Album variant: passes the album id with a fixed type of 2 to showShareAlbumDialog.
     */
    public static void exeShare(Context context, long albumId, String shareTitle, String shareContent) {
        if (PatchProxy.isSupport(new Object[]{context, new Long(albumId), shareTitle, shareContent}, null, changeQuickRedirect, true, 10684, new Class[]{Context.class, Long.TYPE, String.class, String.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, new Long(albumId), shareTitle, shareContent}, null, changeQuickRedirect, true, 10684, new Class[]{Context.class, Long.TYPE, String.class, String.class}, void.class);
            return;
        }
        ShareManager.showShareAlbumDialog(context, albumId, 2, shareTitle, shareContent);
    }

    /**
     * Sets the item as the default ring, using the same dialog, check and result-code flow as
     * exeRingDIY. Result 1 and the no-check path both call setDefaultRing with a null third
     * argument.
     */
    public static void exeSetRing(final Context context, final MenuAttribute attribute) {
        if (PatchProxy.isSupport(new Object[]{context, attribute}, null, changeQuickRedirect, true, 10685, new Class[]{Context.class, MenuAttribute.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, attribute}, null, changeQuickRedirect, true, 10685, new Class[]{Context.class, MenuAttribute.class}, void.class);
            return;
        }
        if (attribute == null) {
            return;
        }
        final AtomicReference<String> progressRef = new AtomicReference<>();
        progressRef.set(DialogManager.showProgressDialog(context, "正在请求数据,请您稍等...", null));
        final PlayModel playModel = MenuConverter.getPlayModel(attribute);
        if (playModel.flag != null && (playModel.priceResCheck() || playModel.downloadResCheck())) {
            ServiceManager.getInstance().checkResRole(context, String.valueOf(playModel.resID), false, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 10698, new Class[]{Message.class}, void.class)) {
                        PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 10698, new Class[]{Message.class}, void.class);
                        return;
                    }
                    super.handleMessage(msg);
                    try {
                        // Codes mean the same as in exeRingDIY, except that 1 sets the ring
                        // instead of opening DIY.
                        switch (msg.what) {
                            case 0:
                                int priceType = 2;// 默认下载
                                if (playModel.priceResCheck())
                                    priceType = 1;// 购买
                                ServiceManager.getInstance().purchaseListenResource(context, playModel, 5, priceType, false, progressRef);
                                break;
                            case 1:
                                DialogManager.closeDialog(progressRef.get());
                                ServiceManager.getInstance().setDefaultRing(context, playModel, null);
                                break;
                            case 2:
                                DialogManager.closeDialog(progressRef.get());
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            DialogManager.closeDialog(progressRef.get());
            ServiceManager.getInstance().setDefaultRing(context, playModel, null);
        }
    }


    /**
     * Passes the ids and path straight to ServiceManager.purchaseCRBT; no checks are made here.
     */
    public static void exeSetCRBT(Context context, long resId, long parentId, String parentPath) {
        if (PatchProxy.isSupport(new Object[]{context, new Long(resId), new Long(parentId), parentPath}, null, changeQuickRedirect, true, 10686, new Class[]{Context.class, Long.TYPE, Long.TYPE, String.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, new Long(resId), new Long(parentId), parentPath}, null, changeQuickRedirect, true, 10686, new Class[]{Context.class, Long.TYPE, Long.TYPE, String.class}, void.class);
            return;
        }
        ServiceManager.getInstance().purchaseCRBT(context, resId, parentId, parentPath);
    }

    /**
     * Same call as exeRingAndRBT but with the tag "SongList"; the two differ only in that string.
     */
    public static void exeSetCRBT2(Context context, MenuAttribute attribute) {
        if (PatchProxy.isSupport(new Object[]{context, attribute}, null, changeQuickRedirect, true, 10687, new Class[]{Context.class, MenuAttribute.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, attribute}, null, changeQuickRedirect, true, 10687, new Class[]{Context.class, MenuAttribute.class}, void.class);
            return;
        }
        ServiceManager.getInstance().purchaseCRBT2(context, attribute, "SongList");
    }

    /**
     * A null attribute is ignored; otherwise the PlayModel goes to
     * listenPriceCheckAndAddToNextPlay on the player manager for this context.
     */
    public static void exeNextPlay(Context context, MenuAttribute attribute) {
        if (PatchProxy.isSupport(new Object[]{context, attribute}, null, changeQuickRedirect, true, 10688, new Class[]{Context.class, MenuAttribute.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, attribute}, null, changeQuickRedirect, true, 10688, new Class[]{Context.class, MenuAttribute.class}, void.class);
            return;
        }
        if (attribute == null)
            return;
        PlayModel model = MenuConverter.getPlayModel(attribute);
        MusicPlayManager.getInstance(context).listenPriceCheckAndAddToNextPlay(model);
    }


    /**
     * Requests the MV bit-rate list for the resource, passing the source tag "songlist" and true.
     */
    public static void exePlayMV(Context context, long resId, String parentPath) {
        if (PatchProxy.isSupport(new Object[]{context, new Long(resId), parentPath}, null, changeQuickRedirect, true, 10689, new Class[]{Context.class, Long.TYPE, String.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, new Long(resId), parentPath}, null, changeQuickRedirect, true, 10689, new Class[]{Context.class, Long.TYPE, String.class}, void.class);
            return;
        }
        AppUtils.getMvBitRateList(context, resId, parentPath, "songlist", true);
    }

    /**
     * Calls purchaseCRBT2 with the tag "ring_vibration_flag" instead of "SongList".
     */
    public static void exeRingAndRBT(Context context, MenuAttribute attribute) {
        if (PatchProxy.isSupport(new Object[]{context, attribute}, null, changeQuickRedirect, true, 10690, new Class[]{Context.class, MenuAttribute.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, attribute}, null, changeQuickRedirect, true, 10690, new Class[]{Context.class, MenuAttribute.class}, void.class);
            return;
        }
        ServiceManager.getInstance().purchaseCRBT2(context, attribute, "ring_vibration_flag");
    }

    /**
     * A null attribute is ignored; otherwise calls setDefaultCRBT, not setDefaultRing, with the
     * attribute's resId, parentPath, playmode and handler fields.
     */
    public static void exeSetDefaultRing(Context context, MenuAttribute attribute) {
        if (PatchProxy.isSupport(new Object[]{context, attribute}, null, changeQuickRedirect, true, 10691, new Class[]{Context.class, MenuAttribute.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, attribute}, null, changeQuickRedirect, true, 10691, new Class[]{Context.class, MenuAttribute.class}, void.class);
            return;
        }
        if (attribute == null)
            return;
        ServiceManager.getInstance().setDefaultCRBT(context, attribute.resId, attribute.parentPath, attribute.playmode, attribute.handler);
    }

    /**
     * Loads similar songs and shows the player. A resId below 1 returns at once.
     */
    public static void exeGetSimilaritySongs(Context activity, long resId, String parentPath) {
        if (PatchProxy.isSupport(new Object[]{activity, new Long(resId), parentPath}, null, changeQuickRedirect, true, 10692, new Class[]{Context.class, Long.TYPE, String.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{activity, new Long(resId), parentPath}, null, changeQuickRedirect, true, 10692, new Class[]{Context.class, Long.TYPE, String.class}, void.class);
            return;
        }
        if (resId < 1)
            return;
        try {
            // EventHelper.isRubbish, given this event key and 500, decides whether the click is
            // dropped; when it returns true nothing happens.
            boolean isRubbish = EventHelper.isRubbish(activity, "get_similar_songs_click", 500);
            if (!isRubbish) {
                SongManager.getSimilaritySongs(activity, resId, parentPath);
                // The player is started only when the caller is not already PlayerActivity.
                // CLEAR_TOP clears any activities above an existing PlayerActivity in the task
                // rather than stacking them.
                if (!(activity instanceof PlayerActivity)) {
                    Intent intent = new Intent(activity, PlayerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK, and the transition animation can only be applied
                    // through an Activity.
                    if (!(activity instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    activity.startActivity(intent);
                    if (activity instanceof Activity) {
                        ((Activity) activity).overridePendingTransition(R.anim.bottom_to_top_anim, R.anim.alpha_one_to_half_anim);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens comments for the resource. Any failure, including a null attribute, is caught and
     * printed.
     */
    public static void exeCommentSong(Context context, MenuAttribute attribute) {
        if (PatchProxy.isSupport(new Object[]{context, attribute}, null, changeQuickRedirect, true, 10693, new Class[]{Context.class, MenuAttribute.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, attribute}, null, changeQuickRedirect, true, 10693, new Class[]{Context.class, MenuAttribute.class}, void.class);
            return;
        }
        try {
            PlayModel playModel = MenuConverter.getPlayModel(attribute);
            ResourcesComment.show(context, attribute.resId, attribute.resType, playModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the currently playing PlayModel rather than a menu attribute, plus the lyric line the
     * view reports as current. Nothing happens when either the model or the view is null.
     */
    public static void shareLyric(Context context, LyricView mLyricView) {
        if (PatchProxy.isSupport(new Object[]{context, mLyricView}, null, changeQuickRedirect, true, 10694, new Class[]{Context.class, LyricView.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, mLyricView}, null, changeQuickRedirect, true, 10694, new Class[]{Context.class, LyricView.class}, void.class);
            return;
        }
        PlayModel playModel = MusicPlayManager.getInstance(context).getPlayModel();
        if (playModel != null && mLyricView != null) {
            String lrc = mLyricView.getCurrentLrc();
            ActivityFunctionManager.showDIYLyricByData(context, playModel.resID,
                    playModel.musicName, playModel.songerName, lrc);
        }
    }

    /**
     * 跳转音效设置页面
     * @param activity
     */
    public static void startViper(Context activity){

        if (PatchProxy.isSupport(new Object[]{activity}, null, changeQuickRedirect, true, 10695, new Class[]{Context.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{activity}, null, changeQuickRedirect, true, 10695, new Class[]{Context.class}, void.class);
            return;
        }
        // Opens ViperSoundEffectActivity with no extras and no launch flags.
        Intent intent=new Intent(activity, ViperSoundEffectActivity.class);

        activity.startActivity(intent);
    }


    /**
     * A null attribute is ignored; otherwise an Accompaniment is built from the id, name and
     * singer and passed to tryToShowKSongRecord.
     */
    public static void exeKSong(Context context, MenuAttribute attribute) {
        if (PatchProxy.isSupport(new Object[]{context, attribute}, null, changeQuickRedirect, true, 10696, new Class[]{Context.class, MenuAttribute.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, attribute}, null, changeQuickRedirect, true, 10696, new Class[]{Context.class, MenuAttribute.class}, void.class);
            return;
        }
        if (attribute == null) {
            return;
        }
        Accompaniment accompaniment = new Accompaniment();
        accompaniment.song_id = attribute.resId;
        accompaniment.song_name = attribute.musicName;
        accompaniment.singer_name = attribute.songerName;
        ActivityFunctionManager.tryToShowKSongRecord(context, accompaniment);
    }


}
