/*
 * Runs the app's ring-back tone (彩铃) and incoming-call ringtone actions, plus notification, rating
 * and product subscription requests, through one shared ServiceManager. A typical call opens a
 * confirm or progress dialog, then sends a Cmd request through NetworkManager.connector with an
 * anonymous QuietHandler. That handler's networkEnd and networkError close the dialog, show a
 * toast or result dialog, update local tables through DefaultDAO, and report to an optional caller
 * Handler by message code. Purchase entry points funnel into purchaseCRBTLocal or
 * purchaseCRBTLocal2, and ringtone entry points into setDefaultRing or setDefaultRing2. The
 * instance keeps lastPurchaseTime and listenPriceDialogFlag across calls.
 */
package com.telmerex.imusic.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v13.compat.permissons.PermissionUtil;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.globalLibrary.util.PhoneUtil;
import com.telmerex.globalLibrary.util.RingUtil;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.diy.tools.CrDIYCutManager;
import com.telmerex.imusic.controller.homeview.ColorRingEvent;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.login.Verification;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.cr.OrderOtherRingActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.CRBTInfo;
import com.telmerex.imusic.model.MusicInfoManager;
import com.telmerex.imusic.model.Notification;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.model.Ring;
import com.telmerex.imusic.service.InformationService;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdCheckDownloadRole;
import com.telmerex.net.imusic.CmdCooperateSubscribe;
import com.telmerex.net.imusic.CmdCrCanOrder;
import com.telmerex.net.imusic.CmdEvaluateRing;
import com.telmerex.net.imusic.CmdGetBitRateList;
import com.telmerex.net.imusic.CmdGetRing;
import com.telmerex.net.imusic.CmdGetRingbox;
import com.telmerex.net.imusic.CmdMusicpackageSubscribe;
import com.telmerex.net.imusic.CmdReadNotify;
import com.telmerex.net.imusic.CmdResDownLoadNotify;
import com.telmerex.net.imusic.CmdResPurchaseLocal;
import com.telmerex.net.imusic.CmdSubscribeProduct;
import com.telmerex.net.imusic.CmdSubscribeXimalayaVip;
import com.telmerex.net.imusic.crbt.CmdCrDelete;
import com.telmerex.net.imusic.crbt.CmdCrPurchaseLocal;
import com.telmerex.net.imusic.crbt.CmdCrSetDefault;
import com.telmerex.net.imusic.crbt.CmdCrSetPlaymode;
import com.telmerex.net.imusic.element.ColorRing;
import com.telmerex.net.imusic.element.DialogElement;
import com.telmerex.net.imusic.element.RingBox;
import com.telmerex.net.imusic.element.RingInfo;
import com.telmerex.net.imusic.element.Song;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.FileUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Holds no per-call state beyond its two instance fields. Callers reach the instance methods
 * through getInstance and call the static request methods directly.
 */
public final class ServiceManager {
    /**
     * Redirect handle passed to each PatchProxy.proxy call made directly in this class's methods.
     * Each anonymous callback class declares its own field of the same name, so those callbacks
     * consult their own handle, not this one.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The single shared instance, created on the first getInstance call and never reset
     * afterwards.
     */
    private static ServiceManager instance;
    /**
     * Time in milliseconds read by both purchase flows. A call that arrives less than 1000 ms
     * after this value only stores the current time and returns without purchasing. The field
     * starts at 0.
     */
    private long lastPurchaseTime;
    /**
     * Key of the listen-price dialog opened by purchaseListenResource(PlayModel, ...), or null.
     * closeListenPriceDialog closes that dialog and clears the key, and getListenPriceDialogFlag
     * returns it to callers.
     */
    private String listenPriceDialogFlag;

    public static ServiceManager getInstance() {
        // Like most methods here, this first hands its arguments and method number to
        // PatchProxy.proxy. When the result reports isSupported, that result is returned and the
        // body below is skipped. Void methods invert the test and run their body only when
        // isSupported is false.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 18201, new Class[0], ServiceManager.class);
        if (proxy.isSupported) {
            return (ServiceManager) proxy.result;
        }
        // The first call creates the instance, and later calls return the same object.
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    /**
     * Only reports a rejection. Once the network check passes and both arguments are set, a toast
     * says ring-back recommendation is not supported if the resource has resID 0 or isCrbtAllowed
     * refuses it.
     */
    public void commendCrbt(Activity context, PlayModel music) {
        if (!PatchProxy.proxy(new Object[]{context, music}, this, changeQuickRedirect, false, 18202, new Class[]{Activity.class, PlayModel.class}, Void.TYPE).isSupported && NetUnits.checkNetworkState(context, 0) && context != null && music != null) {
            // For example, resID 0 goes straight to the toast without calling isCrbtAllowed. A
            // resID of 12 with an empty flag passes, because isCrbtAllowed returns true for an
            // empty flag.
            if (!(music.resID != 0 && isCrbtAllowed(music))) {
                AppUtils.showToast(context, "当前资源不支持彩铃推荐");
            }
        }
    }

    /**
     * Shows the "recommendation not supported" toast only for a resource whose resID is 0, after
     * the network and null checks pass. A non-zero resID returns at once.
     */
    public void commendRes(Activity context, PlayModel music, boolean isCrbt) {
        if (!PatchProxy.proxy(new Object[]{context, music, Byte.valueOf(isCrbt ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 18203, new Class[]{Activity.class, PlayModel.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            if (NetUnits.checkNetworkState(context, 0) && context != null && music != null) {
                if (music.resID != 0) {
                    return;
                }
                AppUtils.showToast(context, "当前资源不支持推荐");
            }
        }
    }

    /**
     * Asks the user to confirm, then deletes a ring-back item on the server. It acts only when
     * context and music are set and music.musicType is 2. On success it also removes the matching
     * CRBTInfo row for the current IMSI and starts InformationService with 1. The optional handler
     * gets what = 1 for success (resCode "0") and 0 for any failure or network error.
     */
    public void delCrbt(final Context context, final PlayModel music, final Handler handler) {
        if (!PatchProxy.proxy(new Object[]{context, music, handler}, this, changeQuickRedirect, false, 18204, new Class[]{Context.class, PlayModel.class, Handler.class}, Void.TYPE).isSupported) {
            if (context != null && music != null && music.musicType == 2) {
                final String itemKind;
                // Type 33 picks the 音乐盒 wording, and every other type picks 彩铃. The chosen word
                // fills both the confirm prompt and the fallback result toast.
                if (music.type == 33) {
                    itemKind = "音乐盒";
                } else {
                    itemKind = "彩铃";
                }
                DialogManager.showAlertDialog(context, "提示", String.format("确定删除当前%s？", itemKind), "确定", new DialogManager.IClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public boolean click(Dialog parent, View v) {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{parent, v}, this, changeQuickRedirect, false, 18241, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                        if (proxyResult.isSupported) {
                            return ((Boolean) proxyResult.result).booleanValue();
                        }
                        CmdCrDelete request = new CmdCrDelete();
                        request.request.resId = music.resID;
                        // The request is sent only from the confirm button. The cancel button has
                        // a null listener, so cancelling sends nothing and the handler gets no
                        // message.
                        NetworkManager.getInstance().connector(context, request, new QuietHandler(context) {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            public void networkEnd(Object obj) {
                                if (!PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 18242, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                    if (obj instanceof CmdCrDelete) {
                                        CmdCrDelete result = (CmdCrDelete) obj;
                                        String info = result.response.resInfo;
                                        if (TextUtils.isEmpty(info)) {
                                            Object[] formatArgs = new Object[1];
                                            formatArgs[0] = itemKind;
                                            // The server's resInfo text wins. The generic success
                                            // or failure text is built from itemKind ("音乐盒" or "彩铃")
                                            // only when resInfo is empty.
                                            info = String.format("0".equals(result.response.resCode) ? "删除%s成功" : "删除%s失败", formatArgs);
                                        }
                                        AppUtils.showToast(context, info);
                                        if ("0".equals(result.response.resCode)) {
                                            String imsi = PhoneUtil.getInstance(context).getIMSI();
                                            // When the phone reports no IMSI, a fixed 15-digit
                                            // value is used instead, so the imsi argument of the
                                            // delete is never empty.
                                            if (TextUtils.isEmpty(imsi)) {
                                                imsi = "999999999999999";
                                            }
                                            // Removes only the row that matches both this resID
                                            // and the IMSI, then starts InformationService with
                                            // argument 1.
                                            new DefaultDAO(context).delete(CRBTInfo.class, "resID=? and imsi=?", new String[]{String.valueOf(music.resID), imsi});
                                            InformationService.start(context, 1);
                                        }
                                        if (handler != null) {
                                            // Success means resCode "0". The handler then gets
                                            // what = 1, and it gets 0 for any other code.
                                            handler.obtainMessage("0".equals(result.response.resCode) ? 1 : 0).sendToTarget();
                                        }
                                    } else if (handler != null) {
                                        handler.sendEmptyMessage(0);
                                    }
                                }
                            }

                            public void networkError(Object req, String code, String msg) {
                                if (!PatchProxy.proxy(new Object[]{req, code, msg}, this, changeQuickRedirect, false, 18243, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                    // The network message is shown as given, even when empty, and
                                    // the handler gets failure code 0.
                                    AppUtils.showToast(context, msg);
                                    if (handler != null) {
                                        handler.sendEmptyMessage(0);
                                    }
                                }
                            }
                        });
                        // Returns true right after queuing the request. The network result arrives
                        // later through the QuietHandler.
                        return true;
                    }
                }, "取消", null);
            }
        }
    }

    /**
     * Deletes every Notification row, since a null selection and null arguments mean no filter.
     * There is no confirmation and no server call.
     */
    public void clearNotification(final Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 18205, new Class[]{Context.class}, Void.TYPE).isSupported) {
            new DefaultDAO(context).delete(Notification.class, null, null);
        }
    }

    /**
     * Confirms, then removes the local incoming-call ringtone record whose path equals
     * music.downloadUrl. When a row was deleted, it also clears is_ringtone in MediaStore for that
     * path and refreshes MusicInfoManager. If the file had been the system default ringtone, it
     * sets the first ringtone RingtoneManager lists as the new default. The handler gets what = 1
     * when at least one row was deleted and 0 otherwise.
     */
    public void delRingInfo(Context context, PlayModel music, Handler handler) {
        if (!PatchProxy.proxy(new Object[]{context, music, handler}, this, changeQuickRedirect, false, 18206, new Class[]{Context.class, PlayModel.class, Handler.class}, Void.TYPE).isSupported) {
            // Evaluated before the dialog opens. The default-ringtone fallback below is therefore
            // decided from the state at that moment, before the record and the MediaStore flag
            // change.
            final boolean isSysDefault = RingUtil.isDefault(context, music.downloadUrl);
            final PlayModel playModel = music;
            final Context context2 = context;
            final Handler handler2 = handler;
            // The prompt shows the stronger warning when the file is the current default ringtone.
            DialogManager.showAlertDialog(context, "提示", RingUtil.isDefault(context, music.downloadUrl) ? "该来电铃声为默认来电铃声，确定删除？" : "是否要删除当前来电铃声？", "确定", new DialogManager.IClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public boolean click(Dialog parent, View v) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{parent, v}, this, changeQuickRedirect, false, 18260, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                    if (proxyResult.isSupported) {
                        return ((Boolean) proxyResult.result).booleanValue();
                    }
                    DefaultDAO helper = new DefaultDAO(context2);
                    // The delete count drives everything below. Zero rows means the failure toast
                    // and what = 0, with no MediaStore change.
                    long cnt = helper.delete(Ring.class, "path=?", new String[]{playModel.downloadUrl});
                    if (cnt > 0) {
                        ContentValues values = new ContentValues();
                        values.put("is_ringtone", Boolean.valueOf(false));
                        // Targets the external audio entry whose _data column equals the same file
                        // path and sets its is_ringtone to false.
                        context2.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, "_data=?", new String[]{playModel.downloadUrl});
                        // Re-reads this file's details from the system database. When that step
                        // messages the handler, MusicInfoManager.update refreshes the app's music
                        // info. The Handler is bound to the looper of the thread running click.
                        MusicInfoManager.updateFromSystemDB(context2, playModel.downloadUrl, new Handler() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            public void handleMessage(Message msg) {
                                if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 18261, new Class[]{Message.class}, Void.TYPE).isSupported) {
                                    MusicInfoManager.update(context2);
                                }
                            }
                        });
                        AppUtils.showToast(context2, "来电铃声删除成功");
                        // Runs only when the deleted file was the default. The first entry in
                        // RingtoneManager's ringtone cursor becomes the new default ringtone. A
                        // null or empty cursor leaves the default unchanged, and a failure while
                        // setting it is only logged.
                        if (isSysDefault) {
                            RingtoneManager rm = new RingtoneManager(context2);
                            Cursor cursor = rm.getCursor();
                            if (cursor != null) {
                                if (cursor.getCount() > 0) {
                                    try {
                                        RingtoneManager.setActualDefaultRingtoneUri(context2, RingtoneManager.TYPE_RINGTONE, rm.getRingtoneUri(0));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The cursor is closed whenever it is non-null, including when it
                                // was empty.
                                cursor.close();
                            }
                        }
                    } else {
                        AppUtils.showToast(context2, "来电铃声删除失败");
                    }
                    if (handler2 != null) {
                        // Sent whether or not the MediaStore update or the default change worked.
                        // Only the row count decides the code.
                        handler2.obtainMessage(cnt > 0 ? 1 : 0).sendToTarget();
                    }
                    return true;
                }
            }, "取消", null);
        }
    }

    /**
     * An empty or null flag means no restriction, so the ring-back action is allowed. Otherwise
     * PlayModel.allowCRBTListen decides.
     */
    private boolean isCrbtAllowed(PlayModel music) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{music}, this, changeQuickRedirect, false, 18207, new Class[]{PlayModel.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (TextUtils.isEmpty(music.flag)) {
            return true;
        }
        return music.allowCRBTListen();
    }

    /**
     * The only output here is the "gifting not supported" toast, shown for resID 0 after the
     * network and null checks.
     */
    public void presentRes(Activity context, PlayModel music, boolean isCrbt) {
        if (!PatchProxy.proxy(new Object[]{context, music, Byte.valueOf(isCrbt ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 18208, new Class[]{Activity.class, PlayModel.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            if (NetUnits.checkNetworkState(context, 0) && context != null && music != null) {
                if (music.resID != 0) {
                    return;
                }
                AppUtils.showToast(context, " 当前资源不支持赠送");
            }
        }
    }

    /**
     * Purchases a ring-back tone by ids with auto purchase on, the default dialog style, no
     * auto-close delay (so a progress dialog appears), no callback and source "SongList".
     */
    public void purchaseCRBT(Context context, long resId, long parentId, String parentPath) {
        if (!PatchProxy.proxy(new Object[]{context, new Long(resId), new Long(parentId), parentPath}, this, changeQuickRedirect, false, 18209, new Class[]{Context.class, Long.TYPE, Long.TYPE, String.class}, Void.TYPE).isSupported) {
            purchaseCRBTLocal(context, resId, parentId, parentPath, true, false, 0, null, "SongList");
        }
    }

    /**
     * Same purchase as above, with the ids and parentPath taken from the model. model must be
     * non-null.
     */
    public void purchaseCRBT(Context context, PlayModel model) {
        if (!PatchProxy.proxy(new Object[]{context, model}, this, changeQuickRedirect, false, 18210, new Class[]{Context.class, PlayModel.class}, Void.TYPE).isSupported) {
            purchaseCRBTLocal(context, model.resID, model.parentId, model.parentPath, true, false, 0, null, "SongList");
        }
    }

    /**
     * Like the overload above, but with a caller-chosen source that is sent to the server as
     * request.source.
     */
    public void purchaseCRBT(Activity context, PlayModel model, String source) {
        if (!PatchProxy.proxy(new Object[]{context, model, source}, this, changeQuickRedirect, false, 18211, new Class[]{Activity.class, PlayModel.class, String.class}, Void.TYPE).isSupported) {
            purchaseCRBTLocal(context, model.resID, model.parentId, model.parentPath, true, false, 0, null, source);
        }
    }

    /**
     * Opens the combined ring-back and ringtone dialog for a catalogue song, wrapping it in a
     * ColorRing with parentId 0. Whatever the dialog's outcome, a ringtone attempt follows through
     * setDefaultRing, using a PlayModel that carries only the song's resID. That attempt runs
     * right after onFinished, or 1500 ms after a toast on onFailed. song.song_id must be non-null
     * because intValue unboxes it.
     */
    public void crbtAndRingtong(final Context context, final Song song) {
        if (!PatchProxy.proxy(new Object[]{context, song}, this, changeQuickRedirect, false, 18212, new Class[]{Context.class, Song.class}, Void.TYPE).isSupported) {
            ColorRing colorRing = new ColorRing();
            colorRing.resId = song.song_id.intValue();
            colorRing.singer = song.singer_name;
            colorRing.resName = song.song_name;
            colorRing.parentId = 0L;
            DialogManager.showSetRing$CrbtDialog(context, colorRing, new DialogManager.LocalCallInterface() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onFailed() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18283, new Class[0], Void.TYPE).isSupported) {
                        AppUtils.showToast(context, "彩铃订购未完成, 正在为您设置来电铃声...");
                        // new Handler() uses the looper of the thread running onFailed, so the
                        // delayed ringtone step runs on that same thread.
                        new Handler().postDelayed(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            public void run() {
                                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18284, new Class[0], Void.TYPE).isSupported) {
                                    PlayModel music = new PlayModel();
                                    music.resID = song.song_id.intValue();
                                    ServiceManager.this.setDefaultRing(context, music, null);
                                }
                            }
                        }, 1500);
                    }
                }

                public void onFinished(String string) {
                    if (!PatchProxy.proxy(new Object[]{string}, this, changeQuickRedirect, false, 18282, new Class[]{String.class}, Void.TYPE).isSupported) {
                        PlayModel music = new PlayModel();
                        music.resID = song.song_id.intValue();
                        ServiceManager.getInstance().setDefaultRing(context, music, null);
                    }
                }
            });
        }
    }

    /**
     * Sets a song as both ring-back tone and ringtone where the server allows each. The Runnable
     * wraps setDefaultRing2 and performs every ringtone step. With network available, this method
     * fetches ring data through CmdGetRing under a progress dialog. It then chooses what to do
     * from the ring list and crFlag.
     */
    public void crbtAndRingtone(final Activity activity, final PlayModel music) {
        if (!PatchProxy.proxy(new Object[]{activity, music}, this, changeQuickRedirect, false, 18213, new Class[]{Activity.class, PlayModel.class}, Void.TYPE).isSupported) {
            if (music == null) {
                AppUtils.showToast(activity, "请选择歌曲");
                return;
            }
            final Runnable run = new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18285, new Class[0], Void.TYPE).isSupported) {
                        ServiceManager.getInstance().setDefaultRing2(activity, music, null);
                    }
                }
            };
            // A local song (musicType 1) with resID 0 skips the network call entirely. A toast
            // says ring-back ordering is not supported, and the ringtone is set 1500 ms later.
            if (music.musicType == 1 && music.resID == 0) {
                AppUtils.showToast(activity, "此歌曲不支持彩铃订购,正为您设置来电铃声");
                new Handler().postDelayed(run, 1500);
            } else if (NetUnits.checkNetworkState(activity, 0)) {
                // Both callbacks pass the returned key to closeDialog.
                final String key = DialogManager.showProgressDialog(activity, "正在加载彩振数据, 请稍候...", null);
                CmdGetRing request = new CmdGetRing();
                request.request.resId = music.resID;
                request.request.parentPath = music.parentPath;
                request.request.resType = music.type;
                NetworkManager.getInstance().connector(activity, request, new QuietHandler(activity) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void networkEnd(Object obj) {
                        if (!PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 18286, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            if (obj instanceof CmdGetRing) {
                                CmdGetRing ring = (CmdGetRing) obj;
                                List<RingInfo> rings = ring.response.rings;
                                DialogManager.closeDialog(key);
                                // The server's parentPath replaces the model's value before
                                // purchaseCRBT reads it below, so the purchase uses the server's
                                // value.
                                music.parentPath = ring.response.parentPath;
                                // No rings and crFlag 1: the ring-back tone is bought and, for a
                                // local song, the ringtone is also set after 1500 ms. No rings and
                                // another crFlag: only the ringtone is set for a local song,
                                // otherwise a warning is shown. Rings and crFlag 1: the tone is
                                // bought and the ringtone set. Rings and another crFlag: only the
                                // ringtone is set.
                                if (rings == null || rings.size() <= 0) {
                                    if (ring.response.flag.crFlag == 1) {
                                        if (music.musicType == 1) {
                                            // postDelayed is called on this callback handler, so
                                            // the ringtone step runs 1500 ms later through it.
                                            postDelayed(run, 1500);
                                        } else {
                                            AppUtils.showToast(context, "此歌曲不支持来电铃声设置, 在为您设置彩铃");
                                        }
                                        // This purchase uses source "Player" and the parentPath
                                        // just copied from the response.
                                        ServiceManager.getInstance().purchaseCRBT(activity, music, "Player");
                                    } else if (music.musicType == 1) {
                                        AppUtils.showToast(context, "此歌曲不支持彩铃订购, 正为您设置来电铃声");
                                        postDelayed(run, 1500);
                                    } else {
                                        AppUtils.showToastWarn(context, "此歌曲不支持彩振合一");
                                    }
                                } else if (ring.response.flag.crFlag == 1) {
                                    ServiceManager.getInstance().purchaseCRBT(activity, music, "Player");
                                    postDelayed(run, 1500);
                                } else {
                                    AppUtils.showToast(activity, "此歌曲不支持彩铃订购, 正为您设置来电铃声");
                                    postDelayed(run, 1500);
                                }
                            }
                        }
                    }

                    public void networkError(Object req, String code, String msg) {
                        if (!PatchProxy.proxy(new Object[]{req, code, msg}, this, changeQuickRedirect, false, 18287, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                            // The warning text is req when req is a non-empty String. Otherwise it
                            // is a generic network-error text. The progress dialog is closed in
                            // either case.
                            if (!(req instanceof String)) {
                                req = "";
                            }
                            AppUtils.showToastWarn(context, TextUtils.isEmpty((String) req) ? "网络异常，请重试" : (String) req);
                            DialogManager.closeDialog(key);
                        }
                    }
                });
            }
        }
    }

    /**
     * The seven-argument form forwards to the nine-argument purchaseCRBTLocal with dialogStyleFlag
     * false and source "SongList". Its int argument becomes delaySeconds.
     */
    public void purchaseCRBTLocal(Context context, long resId, long parentId, String parentPath, boolean isAutoPurchase, int displayCurrentDialogDelay_from_10086, DialogManager.LocalCallInterface localCallInterface) {
        if (!PatchProxy.proxy(new Object[]{context, new Long(resId), new Long(parentId), parentPath, Byte.valueOf(isAutoPurchase ? (byte) 1 : (byte) 0), Integer.valueOf(displayCurrentDialogDelay_from_10086), localCallInterface}, this, changeQuickRedirect, false, 18214, new Class[]{Context.class, Long.TYPE, Long.TYPE, String.class, Boolean.TYPE, Integer.TYPE, DialogManager.LocalCallInterface.class}, Void.TYPE).isSupported) {
            purchaseCRBTLocal(context, resId, parentId, parentPath, isAutoPurchase, false, displayCurrentDialogDelay_from_10086, localCallInterface, "SongList");
        }
    }

    /**
     * Purchases from a menu entry. It stores attribute.resId in Umeng.orderCRID as text, then runs
     * purchaseCRBTLocal2 with auto purchase on, the default style, no delay and atv as the source.
     * On success, onFinished calls Umeng.addOrderOK and posts ColorRingEvent(1, 0) on the default
     * EventBus, and a failure in either call is only logged. onFailed does nothing.
     */
    public void purchaseCRBT2(final Context context, MenuAttribute attribute, String atv) {
        if (!PatchProxy.proxy(new Object[]{context, attribute, atv}, this, changeQuickRedirect, false, 18215, new Class[]{Context.class, MenuAttribute.class, String.class}, Void.TYPE).isSupported) {
            Umeng.orderCRID = attribute.resId + "";
            purchaseCRBTLocal2(context, attribute, true, false, 0, new DialogManager.LocalCallInterface() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onFailed() {
                }

                public void onFinished(String string) {
                    if (!PatchProxy.proxy(new Object[]{string}, this, changeQuickRedirect, false, 18288, new Class[]{String.class}, Void.TYPE).isSupported) {
                        try {
                            Umeng.addOrderOK(context);
                            EventBus.getDefault().post(new ColorRingEvent(1, 0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, atv);
        }
    }

    /**
     * Builds a MenuAttribute with resType 4 and runs the purchase with no callback. parentId keeps
     * the MenuAttribute default.
     */
    public void purchaseCRBT2(Context context, long resId, String parentPath) {
        if (!PatchProxy.proxy(new Object[]{context, new Long(resId), parentPath}, this, changeQuickRedirect, false, 18216, new Class[]{Context.class, Long.TYPE, String.class}, Void.TYPE).isSupported) {
            MenuAttribute attribute = new MenuAttribute();
            attribute.resId = resId;
            attribute.parentPath = parentPath;
            attribute.resType = 4;
            purchaseCRBTLocal2(context, attribute, true, false, 0, null, "SongList");
        }
    }

    /**
     * Same as purchaseCRBT2(Context, long, String), except that musicType is also set to 0 on the
     * attribute.
     */
    public void purchaseCRBT3(Context context, long resId, String parentPath) {
        if (!PatchProxy.proxy(new Object[]{context, new Long(resId), parentPath}, this, changeQuickRedirect, false, 18217, new Class[]{Context.class, Long.TYPE, String.class}, Void.TYPE).isSupported) {
            MenuAttribute attribute = new MenuAttribute();
            attribute.resId = resId;
            attribute.parentPath = parentPath;
            attribute.resType = 4;
            attribute.musicType = 0;
            purchaseCRBTLocal2(context, attribute, true, false, 0, null, "SongList");
        }
    }

    /**
     * Purchase flow for MenuAttribute callers. After the 1000 ms guard, the network check and the
     * resId check, a logged-in account with a non-zero mobileSource is routed to purchaseOtherCR
     * or to the binding or login screen. Everyone else gets a CmdCrPurchaseLocal request, and the
     * result is shown with showLocalDialog2 together with the attribute. delaySeconds 0 shows a
     * progress dialog and drops late results. A positive delay shows no progress dialog and
     * auto-closes the result.
     */
    public void purchaseCRBTLocal2(Context context, final MenuAttribute attribute, boolean isAutoPurchase, final boolean dialogStyleFlag, final int delaySeconds, final DialogManager.LocalCallInterface localCallInterface, final String source) {
        if (!PatchProxy.proxy(new Object[]{context, attribute, Byte.valueOf(isAutoPurchase ? (byte) 1 : (byte) 0), Byte.valueOf(dialogStyleFlag ? (byte) 1 : (byte) 0), Integer.valueOf(delaySeconds), localCallInterface, source}, this, changeQuickRedirect, false, 18218, new Class[]{Context.class, MenuAttribute.class, Boolean.TYPE, Boolean.TYPE, Integer.TYPE, DialogManager.LocalCallInterface.class, String.class}, Void.TYPE).isSupported) {
            long resId = attribute.resId;
            long parentId = attribute.parentId;
            String parentPath = attribute.parentPath;
            // A request arriving less than 1000 ms after lastPurchaseTime only updates the
            // timestamp. No toast or callback follows.
            if (System.currentTimeMillis() - this.lastPurchaseTime < 1000L) {
                this.lastPurchaseTime = System.currentTimeMillis();
            } else if (NetUnits.checkNetworkState(context, 0)) {
                // Zero or negative ids cannot be purchased, and the toast says the resource does
                // not support ring-back ordering.
                if (resId <= 0L) {
                    AppUtils.showToast(context, "该资源不支持彩铃订购");
                    return;
                }
                try {
                    UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                    // A null user or mobileSource 0 skips this block and uses the normal purchase
                    // request. Otherwise, without a positive loginAccountId, LoginActivity opens.
                    // A login without a mobile number opens Verification. A login with a number
                    // goes to purchaseOtherCR, with source in the otherCrId position and empty
                    // song and singer names.
                    if (userInfo != null && userInfo.mobileSource != 0) {
                        if (userInfo.loginAccountId != null && userInfo.loginAccountId > 0L) {
                            if (TextUtils.isEmpty(userInfo.mobile)) {
                                AppUtils.showToast(context, "请先绑定手机号码");
                                context.startActivity(new Intent(context, Verification.class));
                                return;
                            }
                            purchaseOtherCR(userInfo.mobile, context, resId, parentId, isAutoPurchase, dialogStyleFlag, delaySeconds, localCallInterface, source, "", "");
                            return;
                        }
                        context.startActivity(new Intent(context, LoginActivity.class));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // AtomicReference holders let the anonymous callbacks share and update dialog keys
                // captured from this method. progressDialogFlag stays null when delaySeconds is
                // not 0.
                final AtomicReference<String> progressDialogFlag = new AtomicReference<>();
                if (delaySeconds == 0) {
                    progressDialogFlag.set(DialogManager.showProgressDialog(context, "正在加载彩铃数据,请您稍等...", localCallInterface));
                }
                final AtomicReference<String> resultDialogFlag = new AtomicReference<>();
                CmdCrPurchaseLocal request = new CmdCrPurchaseLocal();
                request.request.resId = resId;
                request.request.parentId = parentId;
                request.request.parentPath = parentPath;
                request.request.source = source;
                NetworkManager.getInstance().connector(context, request, new QuietHandler(context) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void networkEnd(Object obj) {
                        // With delaySeconds 0, a response is ignored once the progress dialog is
                        // gone, so dismissing it means no result dialog appears. With a delay, the
                        // result is always shown.
                        if (!PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 18289, new Class[]{Object.class}, Void.TYPE).isSupported && (delaySeconds != 0 || DialogManager.isProgressShowing((String) progressDialogFlag.get()))) {
                            CmdCrPurchaseLocal result = (CmdCrPurchaseLocal) obj;
                            // Source "ring_vibration_flag" gets the result dialog titled 彩振合一. The
                            // title is written into the response object before display.
                            if ("ring_vibration_flag".equals(source)) {
                                result.response.result.title = "彩振合一";
                            }
                            resultDialogFlag.set(DialogManager.showLocalDialog2(context, attribute, result.response.result, true, dialogStyleFlag, localCallInterface));
                            // Example: delaySeconds 5 posts a message 5000 ms later. The result
                            // dialog is then closed and its key cleared, unless the key is already
                            // empty or the "controllerClicked" boolean in the "imusic" preferences
                            // is true.
                            if (delaySeconds > 0) {
                                // auto-close the result dialog after the delay unless the user interacted with it
                                new Handler(Looper.getMainLooper()) {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    public void handleMessage(Message msg) {
                                        if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 18291, new Class[]{Message.class}, Void.TYPE).isSupported && !TextUtils.isEmpty((CharSequence) resultDialogFlag.get()) && !SharedPreferencesUtil.getBooleanConfig(context, "imusic", "controllerClicked", false)) {
                                            DialogManager.closeDialog((String) resultDialogFlag.get());
                                            resultDialogFlag.set(null);
                                        }
                                    }
                                }.sendEmptyMessageDelayed(0, delaySeconds * 1000);
                            }
                            DialogManager.closeDialog((String) progressDialogFlag.get());
                        }
                    }

                    // Applies the same progress guard as networkEnd. It then tries to read a
                    // purchase result from req and show it with showLocalDialog. If req is not a
                    // CmdCrPurchaseLocal or showing fails, the exception is logged and a toast
                    // shows msg or 联网失败.
                    public void networkError(Object req, String code, String msg) {
                        if (!PatchProxy.proxy(new Object[]{req, code, msg}, this, changeQuickRedirect, false, 18290, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                            try {
                                if (delaySeconds == 0 && !DialogManager.isProgressShowing((String) progressDialogFlag.get())) {
                                    return;
                                }
                                CmdCrPurchaseLocal result = (CmdCrPurchaseLocal) req;
                                resultDialogFlag.set(DialogManager.showLocalDialog(context, result.response.result, false, dialogStyleFlag, localCallInterface));
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtils.showToast(context, TextUtils.isEmpty(msg) ? "联网失败" : msg);
                            }
                            DialogManager.closeDialog((String) progressDialogFlag.get());
                        }
                    }
                });
            }
        }
    }

    /**
     * Ring-back purchase for id-based callers. The checks, user routing, progress handling and
     * auto-close timer match purchaseCRBTLocal2. The result goes to showLocalDialog instead, with
     * no MenuAttribute and its first flag false, and no source changes the title.
     */
    public void purchaseCRBTLocal(Context context, long resId, long parentId, String parentPath, boolean isAutoPurchase, final boolean dialogStyleFlag, final int delaySeconds, final DialogManager.LocalCallInterface localCallInterface, String source) {
        if (!PatchProxy.proxy(new Object[]{context, new Long(resId), new Long(parentId), parentPath, Byte.valueOf(isAutoPurchase ? (byte) 1 : (byte) 0), Byte.valueOf(dialogStyleFlag ? (byte) 1 : (byte) 0), Integer.valueOf(delaySeconds), localCallInterface, source}, this, changeQuickRedirect, false, 18219, new Class[]{Context.class, Long.TYPE, Long.TYPE, String.class, Boolean.TYPE, Boolean.TYPE, Integer.TYPE, DialogManager.LocalCallInterface.class, String.class}, Void.TYPE).isSupported) {
            if (System.currentTimeMillis() - this.lastPurchaseTime < 1000L) {
                this.lastPurchaseTime = System.currentTimeMillis();
            } else if (NetUnits.checkNetworkState(context, 0)) {
                if (resId <= 0L) {
                    AppUtils.showToast(context, "该资源不支持彩铃订购");
                    return;
                }
                try {
                    UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                    if (userInfo != null && userInfo.mobileSource != 0) {
                        if (userInfo.loginAccountId != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0L) {
                            if (TextUtils.isEmpty(userInfo.mobile)) {
                                AppUtils.showToast(context, "请先绑定手机号码");
                                context.startActivity(new Intent(context, Verification.class));
                                return;
                            }
                            purchaseOtherCR(userInfo.mobile, context, resId, parentId, isAutoPurchase, dialogStyleFlag, delaySeconds, localCallInterface, source, "", "");
                            return;
                        }
                        context.startActivity(new Intent(context, LoginActivity.class));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final AtomicReference<String> progressDialogFlag = new AtomicReference<>();
                if (delaySeconds == 0) {
                    progressDialogFlag.set(DialogManager.showProgressDialog(context, "正在加载彩铃数据,请您稍等...", localCallInterface));
                }
                final AtomicReference<String> resultDialogFlag = new AtomicReference<>();
                CmdCrPurchaseLocal request = new CmdCrPurchaseLocal();
                request.request.resId = resId;
                request.request.parentId = parentId;
                request.request.parentPath = parentPath;
                request.request.source = source;
                NetworkManager.getInstance().connector(context, request, new QuietHandler(context) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void networkEnd(Object obj) {
                        if (!PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 18292, new Class[]{Object.class}, Void.TYPE).isSupported && (delaySeconds != 0 || DialogManager.isProgressShowing((String) progressDialogFlag.get()))) {
                            CmdCrPurchaseLocal result = (CmdCrPurchaseLocal) obj;
                            // Success and network error both use showLocalDialog with the same
                            // flags, so both outcomes share one dialog form on this path.
                            resultDialogFlag.set(DialogManager.showLocalDialog(context, result.response.result, false, dialogStyleFlag, localCallInterface));
                            if (delaySeconds > 0) {
                                // auto-close the result dialog after the delay unless the user interacted with it
                                new Handler(Looper.getMainLooper()) {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    public void handleMessage(Message msg) {
                                        if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 18294, new Class[]{Message.class}, Void.TYPE).isSupported && !TextUtils.isEmpty((CharSequence) resultDialogFlag.get()) && !SharedPreferencesUtil.getBooleanConfig(context, "imusic", "controllerClicked", false)) {
                                            DialogManager.closeDialog((String) resultDialogFlag.get());
                                            resultDialogFlag.set(null);
                                        }
                                    }
                                }.sendEmptyMessageDelayed(0, delaySeconds * 1000);
                            }
                            DialogManager.closeDialog((String) progressDialogFlag.get());
                        }
                    }

                    public void networkError(Object req, String code, String msg) {
                        if (!PatchProxy.proxy(new Object[]{req, code, msg}, this, changeQuickRedirect, false, 18293, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                            try {
                                if (delaySeconds == 0 && !DialogManager.isProgressShowing((String) progressDialogFlag.get())) {
                                    return;
                                }
                                CmdCrPurchaseLocal result = (CmdCrPurchaseLocal) req;
                                resultDialogFlag.set(DialogManager.showLocalDialog(context, result.response.result, false, dialogStyleFlag, localCallInterface));
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtils.showToast(context, TextUtils.isEmpty(msg) ? "联网失败" : msg);
                            }
                            DialogManager.closeDialog((String) progressDialogFlag.get());
                        }
                    }
                });
            }
        }
    }

    /**
     * Purchase from the playing pop-up, with source "PlayingPopup", the default style and no
     * callback. The int argument becomes delaySeconds, so 0 shows a progress dialog and a positive
     * number auto-closes the result dialog after that many seconds.
     */
    public void purchaseCRBTAuto(Activity context, PlayModel music, boolean isAutoPurchase, int displayCurrentDialogDelay_from_10086) {
        if (!PatchProxy.proxy(new Object[]{context, music, Byte.valueOf(isAutoPurchase ? (byte) 1 : (byte) 0), Integer.valueOf(displayCurrentDialogDelay_from_10086)}, this, changeQuickRedirect, false, 18220, new Class[]{Activity.class, PlayModel.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            purchaseCRBTLocal(context, music.resID, music.parentId, music.parentPath, isAutoPurchase, false, displayCurrentDialogDelay_from_10086, null, "PlayingPopup");
        }
    }

    /**
     * Same as the previous overload, but passes a callback to the progress and result dialogs.
     * modes is used as delaySeconds.
     */
    public void purchaseCRBTAuto(Activity activity, PlayModel music, boolean isAutoPurchase, int modes, DialogManager.LocalCallInterface localCallInterface) {
        if (!PatchProxy.proxy(new Object[]{activity, music, Byte.valueOf(isAutoPurchase ? (byte) 1 : (byte) 0), Integer.valueOf(modes), localCallInterface}, this, changeQuickRedirect, false, 18221, new Class[]{Activity.class, PlayModel.class, Boolean.TYPE, Integer.TYPE, DialogManager.LocalCallInterface.class}, Void.TYPE).isSupported) {
            purchaseCRBTLocal(activity, music.resID, music.parentId, music.parentPath, isAutoPurchase, false, modes, localCallInterface, "PlayingPopup");
        }
    }

    /**
     * Handles opening a notification. An unread one is first marked read in the local table. If
     * its notificationId is positive, the read state also goes to the server with CmdReadNotify,
     * and the reply is not handled (null callback). A PlayModel is then filled from the
     * notification, and its musicType is chosen by kind.
     */
    public void replyNotification(Context context, Notification notification) {
        if (!PatchProxy.proxy(new Object[]{context, notification}, this, changeQuickRedirect, false, 18222, new Class[]{Context.class, Notification.class}, Void.TYPE).isSupported && notification != null && context != null) {
            // An already-read notification skips both the local update and the server call, so
            // opening it again sends nothing.
            if (!notification.isRead) {
                notification.isRead = true;
                new DefaultDAO(context).updateByPrimaryKey(notification);
                if (notification.notificationId > 0) {
                    CmdReadNotify readNotify = new CmdReadNotify();
                    readNotify.request.id = String.valueOf(notification.notificationId);
                    NetworkManager.getInstance().connector(context, readNotify, null);
                }
            }
            PlayModel model = new PlayModel();
            model.resID = notification.resID;
            model.type = notification.type;
            model.isPlaying = true;
            model.musicName = notification.resName;
            model.musicUrl = notification.url;
            // kind selects musicType: 1 and 4 give 2, 2 and 5 give 3, and 3, 6 and 8 give 0. Kinds
            // 9 and 10 fetch the ring box instead, and any other kind does nothing more.
            switch (notification.kind) {
                case 1:
                case 4:
                    if (notification.kind == 4) {
                        // Only kind 4 also upserts a CRBTInfo row with the notification's resID,
                        // type and name.
                        CRBTInfo info = new CRBTInfo();
                        info.resID = notification.resID;
                        info.type = notification.type;
                        info.name = notification.resName;
                        new DefaultDAO(context).insertOrUpdate(info, new String[]{"resID", "name", "type"}, "resID=? and type=? and imsi=?", new String[]{"resID", "type", "imsi"});
                    }
                    model.musicType = 2;
                    return;
                case 2:
                case 5:
                    model.musicType = 3;
                    return;
                case 3:
                case 6:
                case 8:
                    model.musicType = 0;
                    return;
                case 9:
                case 10:
                    CmdGetRingbox ringbox = new CmdGetRingbox();
                    ringbox.request.resId = model.resID;
                    NetworkManager.getInstance().connector(context, ringbox, new QuietHandler(context) {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void networkEnd(Object obj) {
                            if (!PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 18295, new Class[]{Object.class}, Void.TYPE).isSupported && (obj instanceof CmdGetRingbox)) {
                                RingBox ringBox = ((CmdGetRingbox) obj).response.result;
                                // The ring box is used only when it is present, canUse is set and
                                // colorRingList is non-null. Each ColorRing becomes a PlayModel
                                // with musicType 2, and only the first gets isPlaying true.
                                if (ringBox != null && ringBox.canUse && ringBox.colorRingList != null) {
                                    List<PlayModel> musics = new ArrayList<>();
                                    for (ColorRing ring : ringBox.colorRingList) {
                                        PlayModel music = new PlayModel();
                                        music.resID = ring.resId;
                                        music.type = ring.resType;
                                        music.musicName = ring.resName;
                                        music.songerName = ring.singer;
                                        music.price = ring.price;
                                        music.musicType = 2;
                                        if (musics.isEmpty()) {
                                            music.isPlaying = true;
                                        }
                                        musics.add(music);
                                    }
                                }
                            }
                        }

                        public void networkError(Object req, String code, String msg) {
                            if (!PatchProxy.proxy(new Object[]{req, code, msg}, this, changeQuickRedirect, false, 18296, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                // Runs the parent QuietHandler error handling first, then toasts
                                // msg only when it is non-empty.
                                super.networkError(req, code, msg);
                                if (!TextUtils.isEmpty(msg)) {
                                    AppUtils.showToast(context, msg);
                                }
                            }
                        }
                    });
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Sets the server's default ring-back tone by resId and parentPath. A response with a
     * non-empty nextHtml produces no toast and no handler message. Otherwise the app toasts
     * resInfo or a generic text, logs activity_rbt_default through CountlyAgent on success, and
     * sends the handler 1 for resCode "0" and 0 otherwise. A network error toasts msg and sends 0.
     */
    public void setDefaultCRBT(Context context, long resId, String parentPath, int modes, final Handler handler) {
        if (!PatchProxy.proxy(new Object[]{context, new Long(resId), parentPath, Integer.valueOf(modes), handler}, this, changeQuickRedirect, false, 18223, new Class[]{Context.class, Long.TYPE, String.class, Integer.TYPE, Handler.class}, Void.TYPE).isSupported) {
            CmdCrSetDefault request = new CmdCrSetDefault();
            request.request.resId = resId;
            request.request.parentPath = parentPath;
            final Context context2 = context;
            final Handler handler2 = handler;
            NetworkManager.getInstance().connector(context, request, new QuietHandler(context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void networkEnd(Object obj) {
                    if (!PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 18244, new Class[]{Object.class}, Void.TYPE).isSupported && (obj instanceof CmdCrSetDefault)) {
                        CmdCrSetDefault result = (CmdCrSetDefault) obj;
                        if (TextUtils.isEmpty(result.response.nextHtml)) {
                            String info = result.response.resInfo;
                            if (TextUtils.isEmpty(info)) {
                                info = "0".equals(result.response.resCode) ? "设置默认彩铃成功" : "设置默认彩铃失败";
                            }
                            AppUtils.showToast(context2, info);
                            if ("0".equals(result.response.resCode)) {
                                CountlyAgent.onEvent(context2, "activity_rbt_default");
                            }
                            if (handler2 != null) {
                                handler2.sendEmptyMessage("0".equals(result.response.resCode) ? 1 : 0);
                            }
                        }
                    }
                }

                public void networkError(Object req, String code, String msg) {
                    if (!PatchProxy.proxy(new Object[]{req, code, msg}, this, changeQuickRedirect, false, 18245, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        AppUtils.showToast(context2, msg);
                        if (handler2 != null) {
                            handler2.sendEmptyMessage(0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Deletes a ring-back item on the server without confirmation. With a null handler, the
     * success callback shows nothing at all. Otherwise it toasts resInfo as given, sends what = 1
     * for resCode "0" and 0 otherwise, and logs activity_rbt_delete_ok on success. The outcome is
     * read from the request object captured here, not from obj.
     */
    public void deleteRing(Context context, long resId, final Handler handler) {
        if (!PatchProxy.proxy(new Object[]{context, new Long(resId), handler}, this, changeQuickRedirect, false, 18224, new Class[]{Context.class, Long.TYPE, Handler.class}, Void.TYPE).isSupported) {
            final CmdCrDelete request = new CmdCrDelete();
            request.request.resId = resId;
            final Context context2 = context;
            NetworkManager.getInstance().connector(context, request, new QuietHandler(context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void networkEnd(Object obj) {
                    if (!PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 18246, new Class[]{Object.class}, Void.TYPE).isSupported && (obj instanceof CmdCrDelete) && handler != null) {
                        AppUtils.showToast(context2, request.response.resInfo);
                        // Integer.valueOf of "1" or "0" yields 1 or 0, the same codes a plain
                        // ternary would give.
                        handler.sendEmptyMessage(Integer.valueOf("0".equals(request.response.resCode) ? "1" : "0").intValue());
                        if ("0".equals(request.response.resCode)) {
                            CountlyAgent.onEvent(context2, "activity_rbt_delete_ok");
                        }
                    }
                }

                public void networkError(Object req, String code, String msg) {
                    if (!PatchProxy.proxy(new Object[]{req, code, msg}, this, changeQuickRedirect, false, 18247, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        // A network error shows no toast and only sends 0 to a non-null handler.
                        if (handler != null) {
                            handler.sendEmptyMessage(0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sets a song as the system incoming-call ringtone. Without the write-settings permission, it
     * offers to open the permission screen. With it, the path depends on music.downloadUrl. An
     * empty address must be found first, a non-network path must be an existing file, and a
     * network URL is downloaded into the ring folder. Results reach the handler through
     * notifyResult, where 0 means success. The method calls itself once the address becomes
     * usable.
     */
    public void setDefaultRing(final Context context, final PlayModel music, final Handler handler) {
        if (!PatchProxy.proxy(new Object[]{context, music, handler}, this, changeQuickRedirect, false, 18225, new Class[]{Context.class, PlayModel.class, Handler.class}, Void.TYPE).isSupported) {
            if (context == null || music == null) {
                return;
            }
            if (PermissionUtil.canWriteSettings(context)) {
                if (TextUtils.isEmpty(music.downloadUrl)) {
                    // A local song (musicType 1) copies musicUrl into downloadUrl and recurses. An
                    // empty musicUrl fails with 来电铃声地址获取失败. musicType 0 asks the server below.
                    if (music.musicType == 1) {
                        music.downloadUrl = music.musicUrl;
                        if (TextUtils.isEmpty(music.downloadUrl)) {
                            AppUtils.showToastWarn(context, "来电铃声地址获取失败");
                            notifyResult(handler, false);
                        } else {
                            setDefaultRing(context, music, handler);
                        }
                    } else if (music.musicType != 0) {
                    } else {
                        // Requests ring data with resType 5 and kind 3, together with the song's
                        // resID and parentPath.
                        CmdGetRing request = new CmdGetRing();
                        request.request.resId = music.resID;
                        request.request.parentPath = music.parentPath;
                        request.request.resType = 5;
                        request.request.kind = 3;
                        NetworkManager.getInstance().connector(context, request, new QuietHandler(context) {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            public void networkEnd(Object obj) {
                                if (!PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 18248, new Class[]{Object.class}, Void.TYPE).isSupported && (obj instanceof CmdGetRing)) {
                                    CmdGetRing ring = (CmdGetRing) obj;
                                    List<RingInfo> rings = ring.response.rings;
                                    // If the server returns no rings, failure is reported and
                                    // CrDIYCutManager.jumpToDIY opens for the same resID and
                                    // parentPath.
                                    if (rings == null || rings.size() <= 0) {
                                        notifyResult(handler, false);
                                        CrDIYCutManager.jumpToDIY(context, music.resID, music.parentPath);
                                        return;
                                    }
                                    PlayModel ringMusic = new PlayModel();
                                    // The response's songer fills musicName and singger fills
                                    // songerName. Empty values leave the new PlayModel's defaults.
                                    if (!TextUtils.isEmpty(ring.response.songer)) {
                                        ringMusic.musicName = ring.response.songer;
                                    }
                                    if (!TextUtils.isEmpty(ring.response.singger)) {
                                        ringMusic.songerName = ring.response.singger;
                                    }
                                    // Only the first RingInfo is used: its ringUrl and ringId
                                    // become the ringtone's address and resID. The response resId
                                    // goes into Umeng.orderCRID, which the success events below
                                    // read.
                                    RingInfo info = rings.get(0);
                                    ringMusic.downloadUrl = info.ringUrl;
                                    ringMusic.resID = info.ringId;
                                    Umeng.orderCRID = ring.response.resId + "";
                                    if (TextUtils.isEmpty(ringMusic.downloadUrl)) {
                                        AppUtils.showToastWarn(context, "来电铃声地址获取失败");
                                        notifyResult(handler, false);
                                        return;
                                    } else {
                                        // A usable address opens the ring player dialog with the
                                        // new PlayModel instead of setting the ringtone here. The
                                        // handler gets no message on this path.
                                        DialogManager.showRingPlayerDialog(context, ringMusic);
                                        return;
                                    }
                                }
                            }

                            public void networkError(Object req, String code, String msg) {
                                if (!PatchProxy.proxy(new Object[]{req, code, msg}, this, changeQuickRedirect, false, 18249, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                    AppUtils.showToastWarn(context, "网络异常, 请稍后重试");
                                    notifyResult(handler, false);
                                }
                            }
                        });
                    }
                } else if (!URLUtil.isNetworkUrl(music.downloadUrl)) {
                    if (FileUtil.fileExists(music.downloadUrl)) {
                        AppUtils.showToast(context, "来电铃声设置中...");
                        saveRingRecord(context, music, music.downloadUrl);
                        if (RingUtil.setDefaultRing(context, music.downloadUrl, music)) {
                            AppUtils.showToastOK(context, "来电铃声设置成功");
                            // The event label joins Umeng.orderCRID, Umeng.source and
                            // Umeng.position with underscores. For example, "123", "a" and "b"
                            // give "123_a_b".
                            CountlyAgent.onEvent(context, "activity_source_ring_ok", Umeng.orderCRID + "_" + Umeng.source + "_" + Umeng.position);
                            notifyResult(handler, true);
                            return;
                        }
                        AppUtils.showToastWarn(context, "来电铃声设置失败");
                        notifyResult(handler, false);
                        return;
                    }
                    AppUtils.showToastWarn(context, "来电铃声文件不存在");
                    notifyResult(handler, false);
                } else if (PhoneUtil.isExternalDiskFull(context)) {
                    AppUtils.showToastWarn(context, "存储卡内存不足,无法设置来电铃声");
                    notifyResult(handler, false);
                } else {
                    PlayModel playModel = music;
                    // The target file comes from the ring_path string resource, with every
                    // "sdcard" in it replaced by the external storage path (replaceAll treats it
                    // as a pattern), followed by "/", musicName, "_", songerName and ".mp3". With
                    // a resource of "sdcard/ring", storage "/storage/emulated/0", name "Song" and
                    // singer "Singer", the file is "/storage/emulated/0/ring/Song_Singer.mp3".
                    String path = context.getResources().getString(R.string.ring_path).replaceAll("sdcard", Environment.getExternalStorageDirectory().getPath()) + "/" + playModel.musicName + "_" + playModel.songerName + ".mp3";
                    // A usable file already at that path is reused. downloadUrl is pointed at it,
                    // and the recursive call takes the local-file branch, so nothing is downloaded
                    // again.
                    if (FileUtil.fileAvaliable(path)) {
                        music.downloadUrl = path;
                        setDefaultRing(context, music, handler);
                        return;
                    }
                    final PlayModel playModel2 = music;
                    final Context context2 = context;
                    final String ringPath = path;
                    final Handler handler2 = handler;
                    // Otherwise the download dialog fetches downloadUrl into that path.
                    // handleMessage does not inspect msg. Any message from the dialog sends
                    // CmdResDownLoadNotify (resType 2, reply ignored), saves the Ring record and
                    // sets the ringtone from the new file.
                    DialogManager.showDownloadDlg(context, music.musicName + "-" + music.songerName, music.downloadUrl, path, true, new Handler(context.getMainLooper()) {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void handleMessage(Message msg) {
                            if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 18250, new Class[]{Message.class}, Void.TYPE).isSupported) {
                                CmdResDownLoadNotify request = new CmdResDownLoadNotify();
                                request.request.resId = playModel2.resID;
                                request.request.parentPath = playModel2.parentPath;
                                request.request.resType = 2;
                                NetworkManager.getInstance().connector(context2, request, null);
                                AppUtils.showToast(context2, "来电铃声设置中...");
                                ServiceManager.this.saveRingRecord(context2, playModel2, ringPath);
                                if (RingUtil.setDefaultRing(context2, ringPath, music)) {
                                    AppUtils.showToastOK(context2, "来电铃声设置成功");
                                    CountlyAgent.onEvent(context2, "activity_source_ring_ok", Umeng.orderCRID + "_" + Umeng.source + "_" + Umeng.position);
                                    ServiceManager.this.notifyResult(handler2, true);
                                    return;
                                }
                                AppUtils.showToastWarn(context2, "来电铃声设置失败");
                                ServiceManager.this.notifyResult(handler2, false);
                            }
                        }
                    });
                }
            } else {
                // Without permission, an empty action string from PermissionUtil toasts 获取权限失败.
                // Otherwise a confirm dialog offers to open that settings action for this app's
                // package URI. No handler message is sent on this path.
                try {
                    final String manageWriteSettingsString = PermissionUtil.getActionManageWriteSettingsString();
                    if (TextUtils.isEmpty(manageWriteSettingsString)) {
                        AppUtils.showToast(context, "获取权限失败");
                    } else {
                        DialogManager.showAlertDialog(context, "提示", "设置铃声需先获取修改系统设置的权限，是否跳转到权限设置页面？", true, "确定", new DialogManager.IClickListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            public boolean click(Dialog parent, View v) {
                                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{parent, v}, this, changeQuickRedirect, false, 18251, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                                if (proxyResult.isSupported) {
                                    return ((Boolean) proxyResult.result).booleanValue();
                                }
                                try {
                                    Intent intent = new Intent(manageWriteSettingsString, Uri.parse("package:" + context.getPackageName()));
                                    // The settings screen opens only when context is an Activity.
                                    // For any other context, confirming does nothing.
                                    if (context instanceof Activity) {
                                        ((Activity) context).startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    AppUtils.showToast(context, "获取权限失败");
                                }
                                return true;
                            }
                        }, "取消", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Variant of setDefaultRing used by crbtAndRingtone. Its server lookup and download notice
     * send no parentPath, and it never writes Umeng.orderCRID. A ring found on the server is set
     * at once through setDefaultRing with a null handler instead of opening the ring player
     * dialog. The post-download event is labelled with the song's resID. Its recursive calls go to
     * setDefaultRing, not back here.
     */
    public void setDefaultRing2(final Context context, final PlayModel music, final Handler handler) {
        if (!PatchProxy.proxy(new Object[]{context, music, handler}, this, changeQuickRedirect, false, 18226, new Class[]{Context.class, PlayModel.class, Handler.class}, Void.TYPE).isSupported) {
            if (context == null || music == null) {
                return;
            }
            if (PermissionUtil.canWriteSettings(context)) {
                if (TextUtils.isEmpty(music.downloadUrl)) {
                    if (music.musicType == 1) {
                        music.downloadUrl = music.musicUrl;
                        if (TextUtils.isEmpty(music.downloadUrl)) {
                            AppUtils.showToastWarn(context, "来电铃声地址获取失败");
                            notifyResult(handler, false);
                        } else {
                            setDefaultRing(context, music, handler);
                        }
                    } else if (music.musicType != 0) {
                    } else {
                        CmdGetRing request = new CmdGetRing();
                        request.request.resId = music.resID;
                        request.request.resType = 5;
                        request.request.kind = 3;
                        NetworkManager.getInstance().connector(context, request, new QuietHandler(context) {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            public void networkEnd(Object obj) {
                                if (!PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 18252, new Class[]{Object.class}, Void.TYPE).isSupported && (obj instanceof CmdGetRing)) {
                                    CmdGetRing ring = (CmdGetRing) obj;
                                    List<RingInfo> rings = ring.response.rings;
                                    if (rings == null || rings.size() <= 0) {
                                        notifyResult(handler, false);
                                        CrDIYCutManager.jumpToDIY(context, music.resID, music.parentPath);
                                        return;
                                    }
                                    PlayModel ringMusic = new PlayModel();
                                    if (!TextUtils.isEmpty(ring.response.songer)) {
                                        ringMusic.musicName = ring.response.songer;
                                    }
                                    if (!TextUtils.isEmpty(ring.response.singger)) {
                                        ringMusic.songerName = ring.response.singger;
                                    }
                                    RingInfo info = rings.get(0);
                                    ringMusic.downloadUrl = info.ringUrl;
                                    ringMusic.resID = info.ringId;
                                    if (TextUtils.isEmpty(ringMusic.downloadUrl)) {
                                        AppUtils.showToastWarn(context, "来电铃声地址获取失败");
                                        notifyResult(handler, false);
                                        return;
                                    } else {
                                        // The nested setDefaultRing call downloads or reuses the
                                        // ring file, but with a null handler this caller's handler
                                        // hears nothing about the outcome.
                                        ServiceManager.this.setDefaultRing(context, ringMusic, null);
                                        return;
                                    }
                                }
                            }

                            public void networkError(Object req, String code, String msg) {
                                if (!PatchProxy.proxy(new Object[]{req, code, msg}, this, changeQuickRedirect, false, 18253, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                    AppUtils.showToastWarn(context, "网络异常，请稍后重试");
                                    notifyResult(handler, false);
                                }
                            }
                        });
                    }
                } else if (!URLUtil.isNetworkUrl(music.downloadUrl)) {
                    if (FileUtil.fileExists(music.downloadUrl)) {
                        AppUtils.showToast(context, "来电铃声设置中...");
                        saveRingRecord(context, music, music.downloadUrl);
                        if (RingUtil.setDefaultRing(context, music.downloadUrl, music)) {
                            AppUtils.showToastOK(context, "来电铃声设置成功");
                            CountlyAgent.onEvent(context, "activity_source_ring_ok", Umeng.orderCRID + "_" + Umeng.source + "_" + Umeng.position);
                            notifyResult(handler, true);
                            return;
                        }
                        AppUtils.showToastWarn(context, "来电铃声设置失败");
                        notifyResult(handler, false);
                        return;
                    }
                    AppUtils.showToastWarn(context, "来电铃声文件不存在");
                    notifyResult(handler, false);
                } else if (PhoneUtil.isExternalDiskFull(context)) {
                    AppUtils.showToastWarn(context, "存储卡内存不足,无法设置来电铃声");
                    notifyResult(handler, false);
                } else {
                    PlayModel playModel = music;
                    String path = context.getResources().getString(R.string.ring_path).replaceAll("sdcard", Environment.getExternalStorageDirectory().getPath()) + "/" + playModel.musicName + "_" + playModel.songerName + ".mp3";
                    if (FileUtil.fileAvaliable(path)) {
                        music.downloadUrl = path;
                        setDefaultRing(context, music, handler);
                        return;
                    }
                    final PlayModel playModel2 = music;
                    final Context context2 = context;
                    final String ringPath = path;
                    final Handler handler2 = handler;
                    DialogManager.showDownloadDlg(context, music.musicName + "-" + music.songerName, music.downloadUrl, path, true, new Handler(context.getMainLooper()) {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void handleMessage(Message msg) {
                            if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 18254, new Class[]{Message.class}, Void.TYPE).isSupported) {
                                CmdResDownLoadNotify request = new CmdResDownLoadNotify();
                                request.request.resId = playModel2.resID;
                                request.request.resType = 2;
                                NetworkManager.getInstance().connector(context2, request, null);
                                AppUtils.showToast(context2, "来电铃声设置中...");
                                ServiceManager.this.saveRingRecord(context2, playModel2, ringPath);
                                if (RingUtil.setDefaultRing(context2, ringPath, music)) {
                                    AppUtils.showToastOK(context2, "来电铃声设置成功");
                                    // Unlike setDefaultRing, this label starts with the song's own
                                    // resID instead of Umeng.orderCRID.
                                    CountlyAgent.onEvent(context2, "activity_source_ring_ok", playModel2.resID + "_" + Umeng.source + "_" + Umeng.position);
                                    ServiceManager.this.notifyResult(handler2, true);
                                    return;
                                }
                                AppUtils.showToastWarn(context2, "来电铃声设置失败");
                                ServiceManager.this.notifyResult(handler2, false);
                            }
                        }
                    });
                }
            } else {
                try {
                    final String manageWriteSettingsString = PermissionUtil.getActionManageWriteSettingsString();
                    if (TextUtils.isEmpty(manageWriteSettingsString)) {
                        AppUtils.showToast(context, "获取权限失败");
                    } else {
                        DialogManager.showAlertDialog(context, "提示", "设置铃声需先获取修改系统设置的权限，是否跳转到权限设置页面？", true, "确定", new DialogManager.IClickListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            public boolean click(Dialog parent, View v) {
                                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{parent, v}, this, changeQuickRedirect, false, 18255, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                                if (proxyResult.isSupported) {
                                    return ((Boolean) proxyResult.result).booleanValue();
                                }
                                // context is cast to BaseActivity. Any other context type throws
                                // here, and the catch turns that into the 获取权限失败 toast.
                                try {
                                    Intent intent = new Intent(manageWriteSettingsString, Uri.parse("package:" + context.getPackageName()));
                                    ((BaseActivity) context).startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    AppUtils.showToast(context, "获取权限失败");
                                }
                                return true;
                            }
                        }, "取消", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds a Ring row for the file path only when no row with that path exists, so setting the
     * same file again adds no duplicate. The row stores the song's resID, names and path with type
     * 2.
     */
    private void saveRingRecord(Context context, PlayModel music, String downloadPath) {
        if (!PatchProxy.proxy(new Object[]{context, music, downloadPath}, this, changeQuickRedirect, false, 18227, new Class[]{Context.class, PlayModel.class, String.class}, Void.TYPE).isSupported) {
            DefaultDAO helper = new DefaultDAO(context);
            List list = helper.queryToModel(Ring.class, true, "path=?", new String[]{downloadPath}, null);
            if (list == null || list.size() == 0) {
                Ring ring = new Ring();
                ring.resID = music.resID;
                ring.type = 2;
                ring.musicName = music.musicName;
                ring.songerName = music.songerName;
                ring.path = downloadPath;
                helper.insert(ring);
            }
        }
    }

    /**
     * Resource purchase flow with no PatchProxy check. A progress dialog is always shown, and both
     * callbacks do nothing once it has been closed. On success, the CmdResPurchaseLocal result is
     * shown through showLocalDialog with a callback whose methods are empty. On error, the result
     * is read from req, and a failure there toasts msg or 请求失败.
     */
    @Deprecated
    public void purchaseResLocal(Context context, long resId, long parentId, int resType, int purchaseType) {
        final Context context2 = context;
        final long j = resId;
        final long j2 = parentId;
        final int i = resType;
        final int i2 = purchaseType;
        final AtomicReference<String> progressDialogFlag = new AtomicReference<>();
        progressDialogFlag.set(DialogManager.showProgressDialog(context, "正在请求数据,请您稍等...", null));
        final AtomicReference<String> resultDialogFlag = new AtomicReference<>();
        CmdResPurchaseLocal request = new CmdResPurchaseLocal();
        request.request.resId = j;
        request.request.parentId = j2;
        request.request.resType = i;
        request.request.purchaseType = i2;
        NetworkManager.getInstance().connector(context, request, new QuietHandler(context) {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void networkEnd(Object obj) {
                if (!PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 18256, new Class[]{Object.class}, Void.TYPE).isSupported && DialogManager.isProgressShowing((String) progressDialogFlag.get())) {
                    resultDialogFlag.set(DialogManager.showLocalDialog(context2, ((CmdResPurchaseLocal) obj).response.result, false, true, new DialogManager.LocalCallInterface() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void onFailed() {
                        }

                        public void onFinished(String host) {
                        }
                    }));
                    DialogManager.closeDialog((String) progressDialogFlag.get());
                }
            }

            public void networkError(Object req, String code, String msg) {
                if (!PatchProxy.proxy(new Object[]{req, code, msg}, this, changeQuickRedirect, false, 18257, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported && DialogManager.isProgressShowing((String) progressDialogFlag.get())) {
                    try {
                        resultDialogFlag.set(DialogManager.showLocalDialog(context2, ((CmdResPurchaseLocal) req).response.result, false, true, null));
                    } catch (Exception e) {
                        AppUtils.showToast(context2, TextUtils.isEmpty(msg) ? "请求失败" : msg);
                        e.printStackTrace();
                    }
                    DialogManager.closeDialog((String) progressDialogFlag.get());
                }
            }
        });
    }

    /**
     * Does nothing when no listen-price dialog key is stored. Otherwise it closes that dialog and
     * clears the key, so a second call has no effect.
     */
    public void closeListenPriceDialog() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18228, new Class[0], Void.TYPE).isSupported && !TextUtils.isEmpty(this.listenPriceDialogFlag)) {
            DialogManager.closeDialog(this.listenPriceDialogFlag);
            this.listenPriceDialogFlag = null;
        }
    }

    public String getListenPriceDialogFlag() {
        return this.listenPriceDialogFlag;
    }

    /**
     * Fetches bit-rate and price options through CmdGetBitRateList, asking for
     * music.listenBitRate. Both callbacks close the progress dialog and, if given, the caller's
     * previous dialog. A non-null result is shown only when the app is not in the background and
     * the lock activity is not at the top of the stack. purchaseType 1 replaces the listen-price
     * dialog, 2 shows a dialog with a 取消 button, and other values show nothing.
     */
    public void purchaseListenResource(Context context, PlayModel music, int resType, int purchaseType, final boolean isShowTips, AtomicReference<String> lastLocalDialogFlag) {
        if (!PatchProxy.proxy(new Object[]{context, music, Integer.valueOf(resType), Integer.valueOf(purchaseType), Byte.valueOf(isShowTips ? (byte) 1 : (byte) 0), lastLocalDialogFlag}, this, changeQuickRedirect, false, 18229, new Class[]{Context.class, PlayModel.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE, AtomicReference.class}, Void.TYPE).isSupported && context != null) {
            if (music == null) {
                AppUtils.showToast(context, "请求资源为空");
                return;
            }
            final AtomicReference<String> progressDialogFlag = new AtomicReference<>();
            if (isShowTips) {
                progressDialogFlag.set(DialogManager.showProgressDialog(context, "正在请求数据,请您稍等...", null));
            }
            final AtomicReference<String> resultDialogFlag = new AtomicReference<>();
            CmdGetBitRateList request = new CmdGetBitRateList();
            request.request.resId = music.resID;
            request.request.resType = resType;
            request.request.parentId = music.parentId;
            request.request.parentPath = music.parentPath;
            request.request.purchaseType = purchaseType;
            request.request.configBitRate = music.listenBitRate;
            final AtomicReference<String> atomicReference = lastLocalDialogFlag;
            final Context context2 = context;
            final int i = purchaseType;
            NetworkManager.getInstance().connector(context, request, new QuietHandler(context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void networkEnd(Object obj) {
                    if (!PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 18258, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        try {
                            DialogManager.closeDialog((String) progressDialogFlag.get());
                            if (atomicReference != null) {
                                DialogManager.closeDialog((String) atomicReference.get());
                            }
                            if (obj instanceof CmdGetBitRateList) {
                                // A null result closes the dialogs above but shows nothing else.
                                DialogElement result = ((CmdGetBitRateList) obj).response.result;
                                if (result != null) {
                                    boolean isBackground = AppUtils.isApplicationAtBackground(context2);
                                    boolean isActivityRunningAtTopStack = AppUtils.isLockActivityAtTopStack(context2);
                                    if (isBackground || isActivityRunningAtTopStack) {
                                        return;
                                    }
                                    if (i == 1) {
                                        // The old price dialog is closed before the new key is
                                        // stored, so listenPriceDialogFlag tracks only the latest
                                        // dialog.
                                        ServiceManager.this.closeListenPriceDialog();
                                        ServiceManager.this.listenPriceDialogFlag = DialogManager.showLocalListenPriceDialog(context2, result, true, false, null);
                                        resultDialogFlag.set(ServiceManager.this.listenPriceDialogFlag);
                                        return;
                                    } else if (i == 2) {
                                        DialogManager.showLocalDialog(context2, result, true, "取消", null, false, null);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                public void networkError(Object req, String code, String msg) {
                    if (!PatchProxy.proxy(new Object[]{req, code, msg}, this, changeQuickRedirect, false, 18259, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        try {
                            DialogManager.closeDialog((String) progressDialogFlag.get());
                            if (atomicReference != null) {
                                DialogManager.closeDialog((String) atomicReference.get());
                            }
                            // Errors toast msg, or 请求失败 when msg is empty, after the dialogs are
                            // closed.
                            AppUtils.showToast(context2, TextUtils.isEmpty(msg) ? "请求失败" : msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Same request for a network Ring element, with configBitRate fixed at 4. No previous dialog
     * is closed. The listen-price dialog key stays local, so closeListenPriceDialog cannot close a
     * dialog opened here.
     */
    public void purchaseListenResource(Context context, com.telmerex.net.imusic.element.Ring ring, int resType, int purchaseType, boolean isShowTips) {
        if (!PatchProxy.proxy(new Object[]{context, ring, Integer.valueOf(resType), Integer.valueOf(purchaseType), Byte.valueOf(isShowTips ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 18230, new Class[]{Context.class, com.telmerex.net.imusic.element.Ring.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported && context != null) {
            if (ring == null) {
                AppUtils.showToast(context, "请求资源为空");
                return;
            }
            final AtomicReference<String> progressDialogFlag = new AtomicReference<>();
            if (isShowTips) {
                progressDialogFlag.set(DialogManager.showProgressDialog(context, "正在请求数据,请您稍等...", null));
            }
            final AtomicReference<String> resultDialogFlag = new AtomicReference<>();
            CmdGetBitRateList request = new CmdGetBitRateList();
            request.request.resId = ring.resId;
            request.request.resType = resType;
            request.request.parentId = ring.parentId;
            request.request.parentPath = ring.parentPath;
            request.request.purchaseType = purchaseType;
            request.request.configBitRate = 4;
            final Context context2 = context;
            final int i = purchaseType;
            NetworkManager.getInstance().connector(context, request, new QuietHandler(context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void networkEnd(Object obj) {
                    if (!PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 18262, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        try {
                            DialogManager.closeDialog((String) progressDialogFlag.get());
                            if (obj instanceof CmdGetBitRateList) {
                                DialogElement result = ((CmdGetBitRateList) obj).response.result;
                                if (result != null) {
                                    boolean isBackground = AppUtils.isApplicationAtBackground(context2);
                                    boolean isActivityRunningAtTopStack = AppUtils.isLockActivityAtTopStack(context2);
                                    if (isBackground || isActivityRunningAtTopStack) {
                                        return;
                                    }
                                    if (i == 1) {
                                        resultDialogFlag.set(DialogManager.showLocalListenPriceDialog(context2, result, true, false, null));
                                    } else if (i == 2) {
                                        DialogManager.showLocalDialog(context2, result, true, "取消", null, false, null);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                public void networkError(Object req, String code, String msg) {
                    if (!PatchProxy.proxy(new Object[]{req, code, msg}, this, changeQuickRedirect, false, 18263, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        try {
                            DialogManager.closeDialog((String) progressDialogFlag.get());
                            AppUtils.showToast(context2, TextUtils.isEmpty(msg) ? "请求失败" : msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Checks download rights for the resources in ids, which is sent as given. The handler gets 1
     * when the server returns no ids, 0 with the returned List<Long> as obj when some come back,
     * and 2 on a network error. An empty ids string only toasts 请求资源为空 and sends nothing.
     */
    public void checkResRole(Context context, String ids, boolean isShowTips, final Handler handler) {
        if (!PatchProxy.proxy(new Object[]{context, ids, Byte.valueOf(isShowTips ? (byte) 1 : (byte) 0), handler}, this, changeQuickRedirect, false, 18231, new Class[]{Context.class, String.class, Boolean.TYPE, Handler.class}, Void.TYPE).isSupported && context != null) {
            if (TextUtils.isEmpty(ids)) {
                AppUtils.showToast(context, "请求资源为空");
                return;
            }
            final AtomicReference<String> progressDialogFlag = new AtomicReference<>();
            if (isShowTips) {
                progressDialogFlag.set(DialogManager.showProgressDialog(context, "正在请求数据,请您稍等...", null));
            }
            new AtomicReference<String>();
            CmdCheckDownloadRole request = new CmdCheckDownloadRole();
            request.request.ids = ids;
            NetworkManager.getInstance().connector(context, request, new QuietHandler(context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void networkEnd(Object obj) {
                    if (!PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 18264, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        try {
                            DialogManager.closeDialog((String) progressDialogFlag.get());
                            if (obj instanceof CmdCheckDownloadRole) {
                                // A null or empty id list gives code 1, and a non-empty list gives
                                // code 0 with the list attached.
                                List<Long> longs = ((CmdCheckDownloadRole) obj).response.ids;
                                if (longs == null || longs.size() <= 0) {
                                    if (handler != null) {
                                        handler.sendEmptyMessage(1);
                                    }
                                } else if (handler != null) {
                                    handler.obtainMessage(0, longs).sendToTarget();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                public void networkError(Object req, String code, String msg) {
                    if (!PatchProxy.proxy(new Object[]{req, code, msg}, this, changeQuickRedirect, false, 18265, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        try {
                            if (handler != null) {
                                handler.sendEmptyMessage(2);
                            }
                            DialogManager.closeDialog((String) progressDialogFlag.get());
                            AppUtils.showToast(context, TextUtils.isEmpty(msg) ? "请求失败" : msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Reports a ringtone result with what = 0 for success and 1 for failure. That is the reverse
     * of the codes sent by delCrbt, delRingInfo, setDefaultCRBT and deleteRing. A null handler is
     * ignored.
     */
    private void notifyResult(Handler handler, boolean isOk) {
        if (!PatchProxy.proxy(new Object[]{handler, Byte.valueOf(isOk ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 18232, new Class[]{Handler.class, Boolean.TYPE}, Void.TYPE).isSupported && handler != null) {
            handler.obtainMessage(isOk ? 0 : 1).sendToTarget();
        }
    }

    /**
     * Sends the ring-back play mode. The handler gets what = 1 with resInfo as obj for resCode
     * "0", and what = 0 with resInfo otherwise. On a network error, obj is the resInfo from req
     * when req is a CmdCrSetPlaymode, else null.
     */
    public void setCrbtPlayMode(final Activity context, int playMode, final Handler handler) {
        if (!PatchProxy.proxy(new Object[]{context, new Integer(playMode), handler}, this, changeQuickRedirect, false, 18233, new Class[]{Activity.class, Integer.TYPE, Handler.class}, Void.TYPE).isSupported) {
            CmdCrSetPlaymode request = new CmdCrSetPlaymode();
            request.request.playmode = playMode;
            NetworkManager.getInstance().connector(context, request, new QuietHandler(context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void networkEnd(Object obj) {
                    if (!PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 18266, new Class[]{Object.class}, Void.TYPE).isSupported && (obj instanceof CmdCrSetPlaymode)) {
                        CmdCrSetPlaymode result = (CmdCrSetPlaymode) obj;
                        if ("0".equals(result.response.resCode)) {
                            if (handler != null) {
                                handler.obtainMessage(1, result.response.resInfo).sendToTarget();
                            }
                            return;
                        }
                        if (handler != null) {
                            handler.obtainMessage(0, result.response.resInfo).sendToTarget();
                        }
                    }
                }

                public void networkError(Object req, String code, String msg) {
                    if (!PatchProxy.proxy(new Object[]{req, code, msg}, this, changeQuickRedirect, false, 18267, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        String reason = null;
                        if (req instanceof CmdCrSetPlaymode) {
                            reason = ((CmdCrSetPlaymode) req).response.resInfo;
                        }
                        if (handler != null) {
                            handler.obtainMessage(0, reason).sendToTarget();
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends an up-vote (evaType 1) or down-vote (evaType 2) for a catalogue song, with resType 5.
     * A null song or resID 0 only gets a toast. A reply shows resInfo, or a default text, as an OK
     * toast for resCode "0" and a warning otherwise. A network error shows msg or 联网失败.
     */
    public static void sendGoodOrBad(Context context, PlayModel music, boolean isGood) {
        if (!PatchProxy.proxy(new Object[]{context, music, Byte.valueOf(isGood ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 18234, new Class[]{Context.class, PlayModel.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            if (music == null) {
                AppUtils.showToast(context, "请选择歌曲");
            } else if (music.resID == 0) {
                AppUtils.showToast(context, "此歌曲非曲库资源,无法完成”顶“操作");
            } else {
                CmdEvaluateRing request = new CmdEvaluateRing();
                request.request.resId = music.resID;
                request.request.resType = 5;
                request.request.evaType = isGood ? 1 : 2;
                NetworkManager.getInstance().connector(context, request, new QuietHandler(context) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void networkEnd(Object obj) {
                        if (!PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 18268, new Class[]{Object.class}, Void.TYPE).isSupported && (obj instanceof CmdEvaluateRing)) {
                            CmdEvaluateRing ret = (CmdEvaluateRing) obj;
                            String info = ret.response.resInfo;
                            if (TextUtils.isEmpty(info)) {
                                info = "0".equals(ret.response.resCode) ? "顶+1" : "顶操作失败";
                            }
                            if ("0".equals(ret.response.resCode)) {
                                AppUtils.showToastOK(context, info);
                                return;
                            } else {
                                AppUtils.showToastWarn(context, info);
                                return;
                            }
                        }
                    }

                    public void networkError(Object req, String code, String msg) {
                        if (!PatchProxy.proxy(new Object[]{req, code, msg}, this, changeQuickRedirect, false, 18269, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                            if (TextUtils.isEmpty(msg)) {
                                msg = "联网失败";
                            }
                            AppUtils.showToast(context, msg);
                        }
                    }
                });
            }
        }
    }

    /**
     * Subscribes to a product by id and source. After the optional progress dialog closes, the url
     * of the result's first button decides the next step. A url starting with "ssoapi" or "ssosdk"
     * goes to callInterface.onFinished. Anything else shows the result through showLocalDialog
     * with the same callback. The result must carry at least one button. A network error closes
     * the dialog and toasts msg.
     */
    public static void subscribeProduct(Context context, String productId, String source, boolean progressTips, DialogManager.LocalCallInterface callInterface) {
        if (!PatchProxy.proxy(new Object[]{context, productId, source, Byte.valueOf(progressTips ? (byte) 1 : (byte) 0), callInterface}, null, changeQuickRedirect, true, 18235, new Class[]{Context.class, String.class, String.class, Boolean.TYPE, DialogManager.LocalCallInterface.class}, Void.TYPE).isSupported) {
            final AtomicReference<String> progressDialogFlag = new AtomicReference<>();
            if (progressTips) {
                progressDialogFlag.set(DialogManager.showProgressDialog(context, "正在加载中, 请稍等...", null));
            }
            CmdSubscribeProduct request = new CmdSubscribeProduct();
            request.request.productId = productId;
            request.request.source = source;
            final Context context2 = context;
            final AtomicReference<String> atomicReference = progressDialogFlag;
            final DialogManager.LocalCallInterface localCallInterface = callInterface;
            NetworkManager.getInstance().connector(context, request, new QuietHandler(context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void networkEnd(Object obj) {
                    if (!PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 18270, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        DialogManager.closeDialog((String) atomicReference.get());
                        if (obj instanceof CmdSubscribeProduct) {
                            CmdSubscribeProduct cmdSubscribeProduct = (CmdSubscribeProduct) obj;
                            String key = cmdSubscribeProduct.response.result.buttons.get(0).url;
                            Log.d("subscribeProduct", key);
                            // For example, a first-button url beginning with "ssosdk" reaches
                            // onFinished unchanged and no dialog is shown.
                            if (key.startsWith("ssoapi")) {
                                localCallInterface.onFinished(key);
                            } else if (key.startsWith("ssosdk")) {
                                localCallInterface.onFinished(key);
                            } else {
                                DialogManager.showLocalDialog(context2, cmdSubscribeProduct.response.result, false, false, localCallInterface);
                            }
                        }
                    }
                }

                public void networkError(Object req, String code, String msg) {
                    if (!PatchProxy.proxy(new Object[]{req, code, msg}, this, changeQuickRedirect, false, 18271, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        DialogManager.closeDialog((String) atomicReference.get());
                        AppUtils.showToast(context2, msg);
                    }
                }
            });
        }
    }

    /**
     * Music-package subscription with the same first-button dispatch as subscribeProduct, plus a
     * "msg:" form. The whole reply handling sits in a try block, so a failure such as an absent
     * button or bad JSON is only logged.
     */
    public static void musicpackageSubscribe(Context context, String productId, boolean progressTips, DialogManager.LocalCallInterface callInterface) {
        if (!PatchProxy.proxy(new Object[]{context, productId, Byte.valueOf(progressTips ? (byte) 1 : (byte) 0), callInterface}, null, changeQuickRedirect, true, 18236, new Class[]{Context.class, String.class, Boolean.TYPE, DialogManager.LocalCallInterface.class}, Void.TYPE).isSupported) {
            final AtomicReference<String> progressDialogFlag = new AtomicReference<>();
            if (progressTips) {
                progressDialogFlag.set(DialogManager.showProgressDialog(context, "正在加载中, 请稍等...", null));
            }
            CmdMusicpackageSubscribe request = new CmdMusicpackageSubscribe();
            request.request.productId = productId;
            final Context context2 = context;
            final AtomicReference<String> atomicReference = progressDialogFlag;
            final DialogManager.LocalCallInterface localCallInterface = callInterface;
            NetworkManager.getInstance().connector(context, request, new QuietHandler(context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void networkEnd(Object obj) {
                    if (!PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 18272, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        DialogManager.closeDialog((String) atomicReference.get());
                        if (obj instanceof CmdMusicpackageSubscribe) {
                            CmdMusicpackageSubscribe cmdSubscribeProduct = (CmdMusicpackageSubscribe) obj;
                            try {
                                String key = cmdSubscribeProduct.response.result.buttons.get(0).url;
                                if (key.startsWith("ssoapi")) {
                                    localCallInterface.onFinished(key);
                                } else if (key.startsWith("ssosdk")) {
                                    localCallInterface.onFinished(key);
                                } else if (key.startsWith("msg:")) {
                                    AppUtils.showToast(context2, cmdSubscribeProduct.response.result.message);
                                    JSONObject object = new JSONObject(key.replace("msg://", "").replace("msg:", ""));
                                    String returnCode = object.getString("return");
                                    String type = object.getString("type");
                                    if (!TextUtils.isEmpty(type) && type.equals("musicPackage") && !TextUtils.isEmpty(returnCode) && returnCode.equals("0")) {
                                        localCallInterface.onFinished(key);
                                    }
                                } else {
                                    DialogManager.showLocalDialog(context2, cmdSubscribeProduct.response.result, false, false, localCallInterface);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                public void networkError(Object req, String code, String msg) {
                    if (!PatchProxy.proxy(new Object[]{req, code, msg}, this, changeQuickRedirect, false, 18273, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        DialogManager.closeDialog((String) atomicReference.get());
                        AppUtils.showToast(context2, msg);
                    }
                }
            });
        }
    }

    /**
     * Sends a VIP subscription request and handles the reply exactly as subscribeProduct does: the
     * first button's url is dispatched by its "ssoapi" or "ssosdk" prefix, and anything else goes
     * to showLocalDialog.
     */
    public static void subscribeXimalayaVip(Context context, String productId, String source, boolean progressTips, DialogManager.LocalCallInterface callInterface) {
        if (!PatchProxy.proxy(new Object[]{context, productId, source, Byte.valueOf(progressTips ? (byte) 1 : (byte) 0), callInterface}, null, changeQuickRedirect, true, 18237, new Class[]{Context.class, String.class, String.class, Boolean.TYPE, DialogManager.LocalCallInterface.class}, Void.TYPE).isSupported) {
            final AtomicReference<String> progressDialogFlag = new AtomicReference<>();
            if (progressTips) {
                progressDialogFlag.set(DialogManager.showProgressDialog(context, "正在加载中, 请稍等...", null));
            }
            CmdSubscribeXimalayaVip request = new CmdSubscribeXimalayaVip();
            final Context context2 = context;
            final AtomicReference<String> atomicReference = progressDialogFlag;
            final DialogManager.LocalCallInterface localCallInterface = callInterface;
            NetworkManager.getInstance().connector(context, request, new QuietHandler(context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void networkEnd(Object obj) {
                    if (!PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 18274, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        DialogManager.closeDialog((String) atomicReference.get());
                        if (obj instanceof CmdSubscribeXimalayaVip) {
                            CmdSubscribeXimalayaVip cmdSubscribeProduct = (CmdSubscribeXimalayaVip) obj;
                            String key = cmdSubscribeProduct.response.result.buttons.get(0).url;
                            Log.d("subscribeProduct", key);
                            if (key.startsWith("ssoapi")) {
                                localCallInterface.onFinished(key);
                            } else if (key.startsWith("ssosdk")) {
                                localCallInterface.onFinished(key);
                            } else {
                                DialogManager.showLocalDialog(context2, cmdSubscribeProduct.response.result, false, false, localCallInterface);
                            }
                        }
                    }
                }

                public void networkError(Object req, String code, String msg) {
                    if (!PatchProxy.proxy(new Object[]{req, code, msg}, this, changeQuickRedirect, false, 18275, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        DialogManager.closeDialog((String) atomicReference.get());
                        AppUtils.showToast(context2, msg);
                    }
                }
            });
        }
    }

    /**
     * Cooperation-product subscription. productId goes in product_id and source in source. The
     * reply follows the same first-button dispatch and error handling as subscribeProduct.
     */
    public static void subscribeCooperateProduct(Context context, String productId, String source, boolean progressTips, DialogManager.LocalCallInterface callInterface) {
        if (!PatchProxy.proxy(new Object[]{context, productId, source, Byte.valueOf(progressTips ? (byte) 1 : (byte) 0), callInterface}, null, changeQuickRedirect, true, 18238, new Class[]{Context.class, String.class, String.class, Boolean.TYPE, DialogManager.LocalCallInterface.class}, Void.TYPE).isSupported) {
            final AtomicReference<String> progressDialogFlag = new AtomicReference<>();
            if (progressTips) {
                progressDialogFlag.set(DialogManager.showProgressDialog(context, "正在加载中, 请稍等...", null));
            }
            CmdCooperateSubscribe request = new CmdCooperateSubscribe();
            request.request.product_id = productId;
            request.request.source = source;
            final Context context2 = context;
            final AtomicReference<String> atomicReference = progressDialogFlag;
            final DialogManager.LocalCallInterface localCallInterface = callInterface;
            NetworkManager.getInstance().connector(context, request, new QuietHandler(context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void networkEnd(Object obj) {
                    if (!PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 18276, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        DialogManager.closeDialog((String) atomicReference.get());
                        if (obj instanceof CmdCooperateSubscribe) {
                            CmdCooperateSubscribe cmdSubscribeProduct = (CmdCooperateSubscribe) obj;
                            String key = cmdSubscribeProduct.response.result.buttons.get(0).url;
                            Log.d("subscribeProduct", key);
                            if (key.startsWith("ssoapi")) {
                                localCallInterface.onFinished(key);
                            } else if (key.startsWith("ssosdk")) {
                                localCallInterface.onFinished(key);
                            } else {
                                DialogManager.showLocalDialog(context2, cmdSubscribeProduct.response.result, false, false, localCallInterface);
                            }
                        }
                    }
                }

                public void networkError(Object req, String code, String msg) {
                    if (!PatchProxy.proxy(new Object[]{req, code, msg}, this, changeQuickRedirect, false, 18277, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        DialogManager.closeDialog((String) atomicReference.get());
                        AppUtils.showToast(context2, msg);
                    }
                }
            });
        }
    }

    /**
     * Checks with CmdCrCanOrder whether the ring-back tone can be ordered for phone, resId,
     * songName and singger. With countDownSeconds 0, a progress dialog appears and a reply
     * arriving after it closes is ignored. resCode "0" with canOrder opens OrderOtherRingActivity.
     * resCode "0" without canOrder toasts resInfo or a default refusal. Any other resCode shows
     * nothing.
     */
    public void purchaseOtherCR(String phone, Context context, long resId, long parentId, boolean isAutoPurchase, boolean dialogStyleFlag, final int countDownSeconds, DialogManager.LocalCallInterface localCallInterface, String otherCrId, String songName, String singger) {
        if (!PatchProxy.proxy(new Object[]{phone, context, new Long(resId), new Long(parentId), Byte.valueOf(isAutoPurchase ? (byte) 1 : (byte) 0), Byte.valueOf(dialogStyleFlag ? (byte) 1 : (byte) 0), Integer.valueOf(countDownSeconds), localCallInterface, otherCrId, songName, singger}, this, changeQuickRedirect, false, 18239, new Class[]{String.class, Context.class, Long.TYPE, Long.TYPE, Boolean.TYPE, Boolean.TYPE, Integer.TYPE, DialogManager.LocalCallInterface.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            final AtomicReference<String> progressDialogFlag = new AtomicReference<>();
            if (countDownSeconds == 0) {
                progressDialogFlag.set(DialogManager.showProgressDialog(context, "正在加载彩铃数据,请您稍等...", localCallInterface));
            }
            CmdCrCanOrder request = new CmdCrCanOrder();
            request.request.songName = songName;
            request.request.phone = phone;
            request.request.singger = singger;
            // "" + resId turns the long into its decimal text, so 1024 becomes "1024".
            request.request.resId = "" + resId;
            NetworkManager.getInstance().connector(context, request, new QuietHandler(context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void networkEnd(Object obj) {
                    if (!PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 18278, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        try {
                            if (countDownSeconds == 0 && !DialogManager.isProgressShowing((String) progressDialogFlag.get())) {
                                return;
                            }
                            CmdCrCanOrder result = (CmdCrCanOrder) obj;
                            if (((CmdCrCanOrder.Response) result.response).resCode.equals("0")) {
                                if (result.response.canOrder) {
                                    // The extras go out under these exact keys, including
                                    // "sourcUrl" for the response url and "msg" for invalidTime. A
                                    // receiver must use the same spellings.
                                    Intent intent = new Intent(context, OrderOtherRingActivity.class);
                                    intent.putExtra("musicName", result.response.songName);
                                    intent.putExtra("singerName", result.response.singger);
                                    intent.putExtra("sourcUrl", result.response.url);
                                    intent.putExtra("msg", result.response.invalidTime);
                                    intent.putExtra("colorRingId", result.response.colorRingId);
                                    intent.putExtra("price", result.response.price);
                                    context.startActivity(intent);
                                } else {
                                    AppUtils.showToast(context, TextUtils.isEmpty(((CmdCrCanOrder.Response) result.response).resInfo) ? "对不起，无法订购该彩铃！" : ((CmdCrCanOrder.Response) result.response).resInfo);
                                }
                            }
                        } catch (Exception e) {
                            // A failure while reading the reply, such as a null resCode, is
                            // logged, and the progress dialog is still closed below.
                            e.printStackTrace();
                        }
                        DialogManager.closeDialog((String) progressDialogFlag.get());
                    }
                }

                public void networkError(Object req, String code, String msg) {
                    if (!PatchProxy.proxy(new Object[]{req, code, msg}, this, changeQuickRedirect, false, 18279, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        try {
                            // Errors apply the same progress guard. With countDownSeconds 0 and
                            // the progress dialog already closed, nothing is shown.
                            if (countDownSeconds == 0 && !DialogManager.isProgressShowing((String) progressDialogFlag.get())) {
                                return;
                            }
                            AppUtils.showToast(context, TextUtils.isEmpty(msg) ? "联网失败" : msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.showToast(context, TextUtils.isEmpty(msg) ? "联网失败" : msg);
                        }
                        DialogManager.closeDialog((String) progressDialogFlag.get());
                    }
                }
            });
        }
    }

    /**
     * Same as subscribeProduct, except that it also sends priceId with the request.
     */
    public static void subscribeProductCCG(Context context, String productId, int priceId, String source, boolean progressTips, DialogManager.LocalCallInterface callInterface) {
        if (!PatchProxy.proxy(new Object[]{context, productId, new Integer(priceId), source, Byte.valueOf(progressTips ? (byte) 1 : (byte) 0), callInterface}, null, changeQuickRedirect, true, 18240, new Class[]{Context.class, String.class, Integer.TYPE, String.class, Boolean.TYPE, DialogManager.LocalCallInterface.class}, Void.TYPE).isSupported) {
            final AtomicReference<String> progressDialogFlag = new AtomicReference<>();
            if (progressTips) {
                progressDialogFlag.set(DialogManager.showProgressDialog(context, "正在加载中, 请稍等...", null));
            }
            CmdSubscribeProduct cmdSubscribeProduct = new CmdSubscribeProduct();
            cmdSubscribeProduct.request.productId = productId;
            cmdSubscribeProduct.request.source = source;
            cmdSubscribeProduct.request.priceId = priceId;
            final Context context2 = context;
            final AtomicReference<String> atomicReference = progressDialogFlag;
            final DialogManager.LocalCallInterface localCallInterface = callInterface;
            NetworkManager.getInstance().connector(context, cmdSubscribeProduct, new QuietHandler(context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void networkEnd(Object obj) {
                    if (!PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 18280, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        DialogManager.closeDialog((String) atomicReference.get());
                        if (obj instanceof CmdSubscribeProduct) {
                            CmdSubscribeProduct cmdSubscribeProduct = (CmdSubscribeProduct) obj;
                            String key = cmdSubscribeProduct.response.result.buttons.get(0).url;
                            Log.d("subscribeProduct", key);
                            if (key.startsWith("ssoapi")) {
                                localCallInterface.onFinished(key);
                            } else if (key.startsWith("ssosdk")) {
                                localCallInterface.onFinished(key);
                            } else {
                                DialogManager.showLocalDialog(context2, cmdSubscribeProduct.response.result, false, false, localCallInterface);
                            }
                        }
                    }
                }

                public void networkError(Object req, String code, String msg) {
                    if (!PatchProxy.proxy(new Object[]{req, code, msg}, this, changeQuickRedirect, false, 18281, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        DialogManager.closeDialog((String) atomicReference.get());
                        AppUtils.showToast(context2, msg);
                    }
                }
            });
        }
    }
}
