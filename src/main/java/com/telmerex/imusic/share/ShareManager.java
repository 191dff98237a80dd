/*
 * Collects the app's sharing entry points: it builds share text from a PlayModel by filling
 * placeholders in a server-configured template, reports share feedback, and opens either the share
 * activity or a share menu. Ring and album shares first send a server request while a progress
 * dialog shows. The QuietHandler callback closes the dialog, then either opens a MenuShareItemView
 * from the reply, falling back to the caller's names, or shows a toast. Live, K-song and shakes
 * shares clean the caller's names and open a menu at once, with no request. Every method first
 * passes its arguments to PatchProxy.proxy and skips its own body when the result reports
 * isSupported.
 */
package com.telmerex.imusic.share;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuShareItemView;
import com.telmerex.imusic.controller.menu.MenuShareItemViewLive;
import com.telmerex.imusic.controller.menu.MenuShareItemViewShakes;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetAlbumShareUrl;
import com.telmerex.net.imusic.CmdGetRingShareUrl;
import com.telmerex.net.imusic.CmdShareFeedback;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.tauth.IUiListener;

import java.io.File;
import java.net.URLEncoder;

/**
 * Holds only static methods and the static changeQuickRedirect field, so nothing in this class
 * carries state between calls apart from that field.
 */
public class ShareManager {
    /**
     * Read at the top of every method here through PatchProxy.proxy; when the returned result
     * reports isSupported, the method returns that result, or nothing, and its own body does not
     * run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Sends a share report to the server for one resource and does not wait for or use the reply.
     */
    public static void sendShareFeedback(Context context, String shareType, long id, int resType) {
        if (PatchProxy.proxy(new Object[]{context, shareType, new Long(id), new Integer(resType)}, null, changeQuickRedirect, true, 17551, new Class[]{Context.class, String.class, Long.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        CmdShareFeedback cmdShareFeedback = new CmdShareFeedback();
        cmdShareFeedback.request.resId = id;
        // albumId is the resource id only when resType is 2 and 0 otherwise; for example id 42
        // with resType 2 sends resId 42 and albumId 42, while resType 1 sends resId 42 and albumId
        // 0.
        long j = 0;
        if (resType == 2) {
            j = id;
        }
        cmdShareFeedback.request.albumId = j;
        cmdShareFeedback.request.source = shareType;
        // A null handler is passed, so nothing here reacts to the server's reply or to a network
        // error.
        NetworkManager.getInstance().connector(context, cmdShareFeedback, null);
    }

    /**
     * Returns the share text for playModel. Each template is read from NetConfig under a key, with
     * a local string resource passed as the default. With a null playModel the full-text template
     * comes back with its placeholders left in it. Otherwise crbt and ring types get their own
     * templates, and any other musicType keeps the full-text one.
     */
    public static String getShareText(Context ctx, PlayModel playModel) {
        String singer;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctx, playModel}, null, changeQuickRedirect, true, 17552, new Class[]{Context.class, PlayModel.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        Resources res = ctx.getResources();
        String text = NetConfig.getStringConfig("shareFullText", res.getString(R.string.share_text));
        if (playModel != null) {
            if (playModel.musicType == PlayModel.TYPE_CRBT) {
                text = NetConfig.getStringConfig("shareClText", res.getString(R.string.share_crbt_text));
            } else if (playModel.musicType == PlayModel.TYPE_RING) {
                text = NetConfig.getStringConfig("shareZlText", res.getString(R.string.share_ring_text));
            }
            // A null or empty singer name becomes the fixed fallback text, so the replacements
            // below never receive null for it; musicName follows the same rule on the next line.
            if (TextUtils.isEmpty(playModel.songerName)) {
                singer = "未知";
            } else {
                singer = playModel.songerName;
            }
            // Example: songerName "A B" with an empty musicName gives #artist# "A B", #singer#
            // "A+B", and the fallback text for #musicname# and, URL-encoded, for #song#.
            // Replacements run one after another on the growing string, so a name that itself
            // contains a later placeholder such as #song# is rewritten by that later step.
            String musicName = TextUtils.isEmpty(playModel.musicName) ? "未知" : playModel.musicName;
            // #artist# and #musicname# take the plain names, while #singer# and #song# take
            // URL-encoded forms for use inside links. URLEncoder.encode(String) uses the platform
            // default charset and turns spaces into '+'. replace inserts each value literally, so
            // '$' or '\' in a name is inserted as it is.
            text = text.replace("#artist#", singer).replace("#musicname#", musicName).replace("#singer#", URLEncoder.encode(singer)).replace("#song#", URLEncoder.encode(musicName));
        }
        // Callers get the template text itself when none of the placeholders occur in it.
        return text;
    }

    /**
     * This works like the two-argument overload, but musicType 2 uses the ring-box template and
     * #colorRingId# is filled as well. When playModel is non-null, colorRingId must be non-null,
     * because replace rejects a null replacement.
     */
    public static String getShareText(Context ctx, PlayModel playModel, String colorRingId) {
        String singer;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctx, playModel, colorRingId}, null, changeQuickRedirect, true, 17553, new Class[]{Context.class, PlayModel.class, String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Template choice matches the two-argument overload, except that the crbt type reads the
        // shareRingBoxText key with its own resource default.
        Resources res = ctx.getResources();
        String text = NetConfig.getStringConfig("shareFullText", res.getString(R.string.share_text));
        if (playModel != null) {
            if (playModel.musicType == PlayModel.TYPE_CRBT) {
                text = NetConfig.getStringConfig("shareRingBoxText", res.getString(R.string.share_ringbox_text));
            } else if (playModel.musicType == PlayModel.TYPE_RING) {
                text = NetConfig.getStringConfig("shareZlText", res.getString(R.string.share_ring_text));
            }
            if (TextUtils.isEmpty(playModel.songerName)) {
                singer = "未知";
            } else {
                singer = playModel.songerName;
            }
            String musicName = TextUtils.isEmpty(playModel.musicName) ? "未知" : playModel.musicName;
            // #colorRingId# is replaced last and without URL encoding, so an id containing an
            // earlier placeholder is inserted unchanged because those steps have already run.
            text = text.replace("#artist#", singer).replace("#musicname#", musicName).replace("#singer#", URLEncoder.encode(singer)).replace("#song#", URLEncoder.encode(musicName)).replace("#colorRingId#", colorRingId);
        }
        return text;
    }

    /**
     * Opens APPShareActivity with the same arguments showShareDialog uses when the id is not
     * positive.
     */
    public static void showShareApp(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 17554, new Class[]{Context.class}, Void.TYPE).isSupported) {
            APPShareActivity.show(context, 0, -1L, 0, "", "");
        }
    }

    /**
     * picPath must be non-null, since new File(null) throws NullPointerException. When no file
     * exists at the path, a toast naming the path is shown and the activity is not opened.
     */
    public static void showSharePicture(Context context, String title, String content, String picPath) {
        if (!PatchProxy.proxy(new Object[]{context, title, content, picPath}, null, changeQuickRedirect, true, 17555, new Class[]{Context.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            if (!new File(picPath).exists()) {
                AppUtils.showToast(context, "图片文件不存在：" + picPath);
                return;
            }
            APPShareActivity.show(context, title, content, picPath);
        }
    }

    /**
     * Only a positive id leads to a server request; 0 or a negative id such as -1 opens the
     * generic app share instead.
     */
    public static void showShareDialog(Context context, long id, int resType, String musicName, String songerName) {
        if (!PatchProxy.proxy(new Object[]{context, new Long(id), new Integer(resType), musicName, songerName}, null, changeQuickRedirect, true, 17556, new Class[]{Context.class, Long.TYPE, Integer.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
            if (id > 0) {
                requestRingShare(context, id, resType, musicName, songerName);
            } else {
                APPShareActivity.show(context, 0, -1L, 0, "", "");
            }
        }
    }

    /**
     * Asks the server for a ring's share data and opens the share menu from the reply. The
     * parameters are final because the anonymous handler reads them when the reply arrives, after
     * this method has returned.
     */
    private static void requestRingShare(final Context context, final long id, final int resType, final String musicName, final String songerName) {
        if (!PatchProxy.proxy(new Object[]{context, new Long(id), new Integer(resType), musicName, songerName}, null, changeQuickRedirect, true, 17557, new Class[]{Context.class, Long.TYPE, Integer.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
            CmdGetRingShareUrl cmd = new CmdGetRingShareUrl();
            cmd.request.resId = id;
            cmd.request.resType = resType;
            // showProgressDialog returns a String that both callbacks pass to closeDialog to close
            // this same dialog.
            final String progressDialog = DialogManager.showProgressDialog(context, "正在请求数据,请您稍等...", null);
            NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void networkEnd(Object cmd) {
                    if (!PatchProxy.proxy(new Object[]{cmd}, this, changeQuickRedirect, false, 17571, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        try {
                            // Closing the dialog first means it closes even when the cast or a
                            // later step throws and is caught below.
                            DialogManager.closeDialog(progressDialog);
                            CmdGetRingShareUrl oRealCmd = (CmdGetRingShareUrl) cmd;
                            String musicUrl = oRealCmd.response.musicUrl;
                            String picUrl = oRealCmd.response.pic;
                            String shareContent = oRealCmd.response.content;
                            String shareUrl = oRealCmd.response.shareUrl;
                            String ringName = oRealCmd.response.song;
                            String singer = oRealCmd.response.singer;
                            final MenuAttribute menuAttribute = new MenuAttribute();
                            menuAttribute.type = 100;
                            menuAttribute.resId = id;
                            menuAttribute.resType = resType;
                            // An empty server song name falls back to the caller's musicName, and
                            // the singer below follows the same rule; for example a reply with
                            // song "" and a caller musicName "X" puts "X" in the menu.
                            String shareName = ringName;
                            if (TextUtils.isEmpty(shareName)) {
                                shareName = musicName;
                            }
                            menuAttribute.musicName = shareName;
                            String shareSinger = singer;
                            if (TextUtils.isEmpty(shareSinger)) {
                                shareSinger = songerName;
                            }
                            menuAttribute.songerName = shareSinger;
                            menuAttribute.musicUrl = musicUrl;
                            menuAttribute.sharePic = picUrl;
                            menuAttribute.shareContent = shareContent;
                            menuAttribute.shareUrl = shareUrl;
                            menuAttribute.shareType = 1;
                            // The anonymous subclass hands the prepared attribute to the menu
                            // through initAttribute; menuAttribute is final so the subclass can
                            // capture it.
                            new MenuShareItemView(context) {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                public MenuAttribute initAttribute() {
                                    return menuAttribute;
                                }
                            }.showMenu(false, null);
                        } catch (Exception e) {
                            // Any exception is printed and swallowed, so a malformed reply leaves
                            // no menu and no message for the user.
                            e.printStackTrace();
                        }
                    }
                }

                // super.networkError runs first; the dialog is then closed and a warning toast
                // shows errorDesc, or fixed text when errorDesc is null.
                public void networkError(Object cmd, String errorNo, String errorDesc) {
                    if (!PatchProxy.proxy(new Object[]{cmd, errorNo, errorDesc}, this, changeQuickRedirect, false, 17572, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        super.networkError(cmd, errorNo, errorDesc);
                        try {
                            DialogManager.closeDialog(progressDialog);
                            AppUtils.showToastWarn(context, errorDesc == null ? "服务器繁忙, 请稍后再试" : errorDesc);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Delegates to the six-argument overload with a null IUiListener.
     */
    public static void showShareAlbumDialog(Context context, long id, int resType, String musicName, String songerName) {
        if (!PatchProxy.proxy(new Object[]{context, new Long(id), new Integer(resType), musicName, songerName}, null, changeQuickRedirect, true, 17558, new Class[]{Context.class, Long.TYPE, Integer.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
            showShareAlbumDialog(context, id, resType, musicName, songerName, null);
        }
    }

    /**
     * Unlike showShareDialog, this always sends the request, whatever the id.
     */
    public static void showShareAlbumDialog(Context context, long id, int resType, String musicName, String songerName, IUiListener iUiListener) {
        if (!PatchProxy.proxy(new Object[]{context, new Long(id), new Integer(resType), musicName, songerName, iUiListener}, null, changeQuickRedirect, true, 17559, new Class[]{Context.class, Long.TYPE, Integer.TYPE, String.class, String.class, IUiListener.class}, Void.TYPE).isSupported) {
            requestAlbumShare(context, id, resType, musicName, songerName, iUiListener);
        }
    }

    /**
     * Opens the live share menu immediately, with no server request.
     */
    public static void showShareLiveDialog(Context context, long id, String musicName, String songerName, String sharePic, String shareUrl, String memberId) {
        if (!PatchProxy.proxy(new Object[]{context, new Long(id), musicName, songerName, sharePic, shareUrl, memberId}, null, changeQuickRedirect, true, 17560, new Class[]{Context.class, Long.TYPE, String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            showLiveShareMenu(context, id, musicName, songerName, sharePic, shareUrl, memberId);
        }
    }

    /**
     * Forwards all twelve arguments unchanged to showShakesShareMenu.
     */
    public static void showShareShakesDialog(Context context, long id, String musicName, String songerName, String sharePic, String shareUrl, String memberId, int type, String musicUrl, int musicVideoState, IUiListener qqShareListener, int isPublic) {
        if (!PatchProxy.proxy(new Object[]{context, new Long(id), musicName, songerName, sharePic, shareUrl, memberId, Integer.valueOf(type), musicUrl, Integer.valueOf(musicVideoState), qqShareListener, Integer.valueOf(isPublic)}, null, changeQuickRedirect, true, 17561, new Class[]{Context.class, Long.TYPE, String.class, String.class, String.class, String.class, String.class, Integer.TYPE, String.class, Integer.TYPE, IUiListener.class, Integer.TYPE}, Void.TYPE).isSupported) {
            showShakesShareMenu(context, id, musicName, songerName, sharePic, shareUrl, memberId, type, musicUrl, musicVideoState, qqShareListener, isPublic);
        }
    }

    /**
     * Cleans the caller's names, then opens a MenuShareItemViewShakes whose attribute carries
     * every argument, with shareType 6 and the caller's type.
     */
    private static void showShakesShareMenu(Context context, long id, String musicName, String songerName, String sharePic, String shareUrl, String memberId, int type, String musicUrl, int musicVideoState, IUiListener qqShareListener, int isPublic) {
        if (!PatchProxy.proxy(new Object[]{context, new Long(id), musicName, songerName, sharePic, shareUrl, memberId, Integer.valueOf(type), musicUrl, Integer.valueOf(musicVideoState), qqShareListener, Integer.valueOf(isPublic)}, null, changeQuickRedirect, true, 17562, new Class[]{Context.class, Long.TYPE, String.class, String.class, String.class, String.class, String.class, Integer.TYPE, String.class, Integer.TYPE, IUiListener.class, Integer.TYPE}, Void.TYPE).isSupported) {
            if (musicName != null) {
                // Bracketed forms of one character are reduced to that bare character and every
                // ASCII space is removed; a null name stays null and skips this step.
                musicName = musicName.replace("【心】", "心").replace("[心]", "心").replace(" ", "");
            }
            if (songerName != null) {
                songerName = songerName.replace("【心】", "心").replace("[心]", "心").replace(" ", "");
            }
            if (songerName != null) {
                try {
                    String songerNameFormat = songerName;
                    int index = songerNameFormat.indexOf("<br>");
                    // When "<br>" occurs with at least one character after it, text before the
                    // first "<br>" is dropped and every "<br>" is removed. Example: "Foo<br>Bar"
                    // has index 3 and 3 + 4 = 7 < 10, giving "Bar"; "Foo<br>" has 7 < 7 false and
                    // stays as it is.
                    if (index >= 0 && index + 4 < songerNameFormat.length()) {
                        songerNameFormat = songerNameFormat.substring(index);
                        songerName = songerNameFormat.replace("<br>", "");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            final MenuAttribute menuAttribute = new MenuAttribute();
            // type comes from the caller here, whereas the live and K-song menus fix it at 64 and
            // 74.
            menuAttribute.type = type;
            menuAttribute.sharePic = sharePic;
            // The cleaned singer name is also used as the share content.
            menuAttribute.shareContent = songerName;
            menuAttribute.musicName = musicName;
            menuAttribute.songerName = songerName;
            menuAttribute.shareType = 6;
            menuAttribute.shareUrl = shareUrl;
            menuAttribute.resId = id;
            menuAttribute.memberId = memberId;
            menuAttribute.musicUrl = musicUrl;
            menuAttribute.musicVideoState = musicVideoState;
            // Only this path and the album path put a QQ listener on the attribute.
            menuAttribute.qqShareListener = qqShareListener;
            menuAttribute.isPublic = isPublic;
            new MenuShareItemViewShakes(context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                public MenuAttribute initAttribute() {
                    return menuAttribute;
                }
            }.showMenu(false, null);
        }
    }

    /**
     * Cleans the names exactly as showShakesShareMenu does, then opens a MenuShareItemViewLive
     * with type 64 and shareType 6; no music URL, video state, listener or public flag is set.
     */
    private static void showLiveShareMenu(Context context, long id, String musicName, String songerName, String sharePic, String shareUrl, String memberId) {
        if (!PatchProxy.proxy(new Object[]{context, new Long(id), musicName, songerName, sharePic, shareUrl, memberId}, null, changeQuickRedirect, true, 17563, new Class[]{Context.class, Long.TYPE, String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            if (musicName != null) {
                musicName = musicName.replace("【心】", "心").replace("[心]", "心").replace(" ", "");
            }
            if (songerName != null) {
                songerName = songerName.replace("【心】", "心").replace("[心]", "心").replace(" ", "");
            }
            if (songerName != null) {
                try {
                    String songerNameFormat = songerName;
                    int index = songerNameFormat.indexOf("<br>");
                    if (index >= 0 && index + 4 < songerNameFormat.length()) {
                        songerNameFormat = songerNameFormat.substring(index);
                        songerName = songerNameFormat.replace("<br>", "");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            final MenuAttribute menuAttribute = new MenuAttribute();
            menuAttribute.type = 64;
            menuAttribute.sharePic = sharePic;
            // As in the shakes menu, the cleaned singer name doubles as the share content.
            menuAttribute.shareContent = songerName;
            menuAttribute.musicName = musicName;
            menuAttribute.songerName = songerName;
            menuAttribute.shareType = 6;
            menuAttribute.shareUrl = shareUrl;
            menuAttribute.resId = id;
            menuAttribute.memberId = memberId;
            new MenuShareItemViewLive(context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                public MenuAttribute initAttribute() {
                    return menuAttribute;
                }
            }.showMenu(false, null);
        }
    }

    /**
     * Opens the K-song share menu immediately, with no server request.
     */
    public static void showShareKSongDialog(Context context, long id, String musicName, String songerName, String sharePic, String shareUrl, String memberId) {
        if (!PatchProxy.proxy(new Object[]{context, new Long(id), musicName, songerName, sharePic, shareUrl, memberId}, null, changeQuickRedirect, true, 17564, new Class[]{Context.class, Long.TYPE, String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            showKSongShareMenu(context, id, musicName, songerName, sharePic, shareUrl, memberId);
        }
    }

    /**
     * Same cleanup, fields and menu class as showLiveShareMenu; only type differs, 74 instead of
     * 64.
     */
    private static void showKSongShareMenu(Context context, long id, String musicName, String songerName, String sharePic, String shareUrl, String memberId) {
        if (!PatchProxy.proxy(new Object[]{context, new Long(id), musicName, songerName, sharePic, shareUrl, memberId}, null, changeQuickRedirect, true, 17565, new Class[]{Context.class, Long.TYPE, String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            if (musicName != null) {
                musicName = musicName.replace("【心】", "心").replace("[心]", "心").replace(" ", "");
            }
            if (songerName != null) {
                songerName = songerName.replace("【心】", "心").replace("[心]", "心").replace(" ", "");
            }
            if (songerName != null) {
                try {
                    String songerNameFormat = songerName;
                    int index = songerNameFormat.indexOf("<br>");
                    if (index >= 0 && index + 4 < songerNameFormat.length()) {
                        songerNameFormat = songerNameFormat.substring(index);
                        songerName = songerNameFormat.replace("<br>", "");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            final MenuAttribute menuAttribute = new MenuAttribute();
            menuAttribute.type = 74;
            menuAttribute.sharePic = sharePic;
            menuAttribute.shareContent = songerName;
            menuAttribute.musicName = musicName;
            menuAttribute.songerName = songerName;
            menuAttribute.shareType = 6;
            menuAttribute.shareUrl = shareUrl;
            menuAttribute.resId = id;
            menuAttribute.memberId = memberId;
            new MenuShareItemViewLive(context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                public MenuAttribute initAttribute() {
                    return menuAttribute;
                }
            }.showMenu(false, null);
        }
    }

    /**
     * Requests album share data, sending id as albumId and resType as albumType, and opens the
     * share menu from the reply with the caller's QQ listener attached.
     */
    private static void requestAlbumShare(final Context context, final long id, final int resType, final String musicName, final String songerName, final IUiListener qqShareListener) {
        if (!PatchProxy.proxy(new Object[]{context, new Long(id), new Integer(resType), musicName, songerName, qqShareListener}, null, changeQuickRedirect, true, 17566, new Class[]{Context.class, Long.TYPE, Integer.TYPE, String.class, String.class, IUiListener.class}, Void.TYPE).isSupported) {
            CmdGetAlbumShareUrl cmd = new CmdGetAlbumShareUrl();
            cmd.request.albumId = id;
            cmd.request.albumType = resType;
            final String progressDialog = DialogManager.showProgressDialog(context, "正在请求数据,请您稍等...", null);
            NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void networkEnd(Object cmd) {
                    if (!PatchProxy.proxy(new Object[]{cmd}, this, changeQuickRedirect, false, 17573, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        try {
                            // As in the ring request, the dialog is closed before anything in the
                            // try block can throw.
                            DialogManager.closeDialog(progressDialog);
                            CmdGetAlbumShareUrl oRealCmd = (CmdGetAlbumShareUrl) cmd;
                            String title = oRealCmd.response.album;
                            String desc = oRealCmd.response.desc;
                            String picUrl = oRealCmd.response.pic;
                            String shareContent = oRealCmd.response.content;
                            String shareUrl = oRealCmd.response.shareUrl;
                            // The album title and description get the same cleanup the direct
                            // menus apply to names, including the "<br>" rule, before any fallback
                            // is chosen.
                            if (title != null) {
                                title = title.replace("【心】", "心").replace("[心]", "心").replace(" ", "");
                            }
                            if (desc != null) {
                                desc = desc.replace("【心】", "心").replace("[心]", "心").replace(" ", "");
                            }
                            if (desc != null) {
                                try {
                                    String desc2 = desc;
                                    int index = desc2.indexOf("<br>");
                                    if (index >= 0 && index + 4 < desc2.length()) {
                                        desc2 = desc2.substring(index);
                                        desc = desc2.replace("<br>", "");
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            final MenuAttribute menuAttribute = new MenuAttribute();
                            menuAttribute.type = 100;
                            // The server's pic goes to sharePic and its content goes to
                            // shareContent.
                            menuAttribute.sharePic = picUrl;
                            menuAttribute.shareContent = shareContent;
                            // Cleanup runs before this test, so a title made only of spaces
                            // becomes empty and the caller's musicName is used. The description
                            // falls back to songerName in the same way and is shown as the singer.
                            String shareName = title;
                            if (TextUtils.isEmpty(shareName)) {
                                shareName = musicName;
                            }
                            menuAttribute.musicName = shareName;
                            String shareSinger = desc;
                            if (TextUtils.isEmpty(shareSinger)) {
                                shareSinger = songerName;
                            }
                            menuAttribute.songerName = shareSinger;
                            // shareType 2 marks this as the album path; no memberId or musicUrl is
                            // set here.
                            menuAttribute.shareType = 2;
                            menuAttribute.shareUrl = shareUrl;
                            menuAttribute.resId = id;
                            menuAttribute.qqShareListener = qqShareListener;
                            new MenuShareItemView(context) {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                public MenuAttribute initAttribute() {
                                    return menuAttribute;
                                }
                            }.showMenu(false, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Closes the dialog and shows a plain toast with errorDesc, or fixed text when it
                // is null; this handler does not call super.networkError.
                public void networkError(Object cmd, String errorNo, String errorDesc) {
                    if (!PatchProxy.proxy(new Object[]{cmd, errorNo, errorDesc}, this, changeQuickRedirect, false, 17574, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        try {
                            DialogManager.closeDialog(progressDialog);
                            AppUtils.showToast(context, errorDesc == null ? "服务器繁忙, 请稍后再试" : errorDesc);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Passes 4 and 0L ahead of content, title and picPath to APPShareActivity.show; the content
     * argument comes before the title here.
     */
    public static void showDIYShareDialog(Context context, String content, String title, String picPath) {
        if (!PatchProxy.proxy(new Object[]{context, content, title, picPath}, null, changeQuickRedirect, true, 17567, new Class[]{Context.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            APPShareActivity.show(context, 4, 0L, content, title, picPath);
        }
    }

    /**
     * Forwards content, title and picPath, in that order, to APPShareActivity.show.
     */
    public static void showShareDialog(Context context, String content, String title, String picPath) {
        if (!PatchProxy.proxy(new Object[]{context, content, title, picPath}, null, changeQuickRedirect, true, 17568, new Class[]{Context.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            APPShareActivity.show(context, content, title, picPath);
        }
    }

    /**
     * All four strings must be non-empty; if any is null or empty a toast is shown and nothing
     * starts. Unlike the other paths, this one builds its own explicit Intent for
     * APPShareActivity, with shareType 5 among the extras.
     */
    public static void showShareWeb(Context context, String content, String musicName, String webUrl, String picPath) {
        if (!PatchProxy.proxy(new Object[]{context, content, musicName, webUrl, picPath}, null, changeQuickRedirect, true, 17569, new Class[]{Context.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            if (TextUtils.isEmpty(content) || TextUtils.isEmpty(musicName) || TextUtils.isEmpty(webUrl) || TextUtils.isEmpty(picPath)) {
                AppUtils.showToast(context, "当前网页不支持分享");
                return;
            }
            // Each value goes under a literal extra key, so renaming a key changes what the
            // activity finds under its old name.
            Intent intent = new Intent(context, APPShareActivity.class);
            intent.putExtra("musicName", musicName);
            intent.putExtra("content", content);
            intent.putExtra("picPath", picPath);
            intent.putExtra("webUrl", webUrl);
            intent.putExtra("shareType", 5);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is
            // not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the share menu directly from the given values, with no request; shareContent fills
     * both shareContent and songerName. Any exception while building or showing the menu is
     * printed and swallowed.
     */
    public static void showLiveShareWeb(Context context, String shareContent, String musicName, String shareUrl, String sharePic) {
        if (!PatchProxy.proxy(new Object[]{context, shareContent, musicName, shareUrl, sharePic}, null, changeQuickRedirect, true, 17570, new Class[]{Context.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            try {
                final MenuAttribute menuAttribute = new MenuAttribute();
                // No resId, memberId or listener is set, so those stay at MenuAttribute's
                // defaults.
                menuAttribute.type = 100;
                menuAttribute.sharePic = sharePic;
                menuAttribute.shareContent = shareContent;
                menuAttribute.musicName = musicName;
                menuAttribute.songerName = shareContent;
                menuAttribute.shareType = 5;
                menuAttribute.shareUrl = shareUrl;
                new MenuShareItemView(context) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public MenuAttribute initAttribute() {
                        return menuAttribute;
                    }
                }.showMenu(false, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
