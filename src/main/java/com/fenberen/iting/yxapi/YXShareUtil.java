/*
 * Shares music, text, web pages, album pages and local pictures to Yixin through one lazily
 * created IYXAPI held in a static field. Every share method first checks the network and then
 * calls registerApp, so the shared api exists before sendRequest. Each one then builds a YXMessage
 * with a thumbnail, a type-plus-timestamp transaction and a scene of 0 or 1 taken from its int
 * argument. Music and album shares fetch the thumbnail asynchronously through NetworkDrawable, and
 * a Handler builds the message when the image arrives or fails. Each method first lets a Robust
 * PatchProxy patch replace its body.
 */
package com.fenberen.iting.yxapi;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.NetworkDrawable;
import com.telmerex.net.NetConfig;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXImageMessageData;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXMusicMessageData;
import im.yixin.sdk.api.YXTextMessageData;
import im.yixin.sdk.api.YXWebPageMessageData;
import im.yixin.sdk.util.BitmapUtil;

import java.io.File;

public class YXShareUtil {
    /**
     * Set only once, in the static initializer at the end of the class, when the class is first
     * loaded.
     */
    public static final String YX_APP_ID;
    /**
     * Shared by getAPI, registerApp and every share method; created from the application context,
     * not the caller's, so it keeps no reference to an Activity.
     */
    private static IYXAPI api;
    /**
     * PatchProxy checks this field on each call; a patched method runs only when a patch has been
     * installed here.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public YXShareUtil() {
    }

    /**
     * Returns the patch's result if a patch handles the call; otherwise returns the shared api,
     * creating it on first use exactly as registerApp does.
     */
    public static IYXAPI getAPI(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, (Object)null, changeQuickRedirect, true, 22287, new Class[]{Context.class}, IYXAPI.class);
        if (proxyResult.isSupported) {
            return (IYXAPI)proxyResult.result;
        } else {
            if (api == null) {
                api = YXAPIFactory.createYXAPI(context.getApplicationContext(), YX_APP_ID);
            }

            return api;
        }
    }

    /**
     * Creates the shared api if needed and registers it with Yixin. Every share path calls this on
     * each share, not just once.
     */
    public static void registerApp(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, (Object)null, changeQuickRedirect, true, 22288, new Class[]{Context.class}, Void.TYPE).isSupported) {
            if (api == null) {
                api = YXAPIFactory.createYXAPI(context.getApplicationContext(), YX_APP_ID);
            }

            api.registerApp();
        }
    }

    /**
     * musicUrl becomes the playable data URL and shareUrl the page link; imageUrl is only the
     * thumbnail source, and SceneTime picks the Yixin scene (0 or 1).
     */
    public static void shareMusic(final Context context, final String musicUrl, final String song, final String singer, final String shareUrl, final int SceneTime, String imageUrl) {
        if (!PatchProxy.proxy(new Object[]{context, musicUrl, song, singer, shareUrl, new Integer(SceneTime), imageUrl}, (Object)null, changeQuickRedirect, true, 22289, new Class[]{Context.class, String.class, String.class, String.class, String.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            // When offline, only a toast is shown: no registration, no dialog and no request.
            if (!NetworkUtil.isNetworkConnectivity(context)) {
                AppUtils.showToast(context, "请检测网络！");
            } else {
                registerApp(context);
                ProgressDialog dialog = null;
                // A progress dialog is shown only when the context is a BaseActivity; other
                // contexts leave finalMpDialog null, and every dismiss checks for that.
                if (context instanceof BaseActivity) {
                    dialog = new ProgressDialog(context);
                    dialog.setMessage("加载中,请稍后...");
                    dialog.show();
                }

                final ProgressDialog finalMpDialog = dialog;
                // NetworkDrawable answers through this handler: what 0 carries the downloaded
                // BitmapDrawable in obj, and what 1 makes the code fall back to the bundled icon.
                // Any other value sends nothing but still dismisses the dialog.
                NetworkDrawable.getNetworkDrawable(context, imageUrl, new Handler() {
                    public ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void handleMessage(Message msg) {
                        if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 22295, new Class[]{Message.class}, Void.TYPE).isSupported) {
                            try {
                                YXMessage message;
                                if (msg.what == 0) {
                                    BitmapDrawable _networkDrawable = (BitmapDrawable)msg.obj;
                                    // zoomBitmap scales to 210x210 and recycles the drawable's own
                                    // bitmap, so only the scaled copy is used from here on.
                                    Bitmap bitmap = YXShareUtil.zoomBitmap(_networkDrawable.getBitmap());
                                    YXMusicMessageData musicObj = new YXMusicMessageData();
                                    musicObj.musicUrl = shareUrl + "&source=yixin";
                                    musicObj.musicDataUrl = musicUrl;
                                    message = new YXMessage();
                                    message.messageData = musicObj;
                                    message.title = song;
                                    message.description = singer;
                                    message.thumbData = BitmapUtil.bmpToByteArray(bitmap, true);
                                    SendMessageToYX.Req req = new SendMessageToYX.Req();
                                    // Gives a transaction ID such as "music" followed by the
                                    // current millisecond count.
                                    req.transaction = YXShareUtil.buildTransaction("music");
                                    req.message = message;
                                    // Any value of 0 or less maps to scene 0 and anything positive
                                    // to 1: -1 gives 0 and 5 gives 1. The fallback branch below
                                    // writes the same mapping the other way round.
                                    req.scene = SceneTime <= 0 ? 0 : 1;
                                    YXShareUtil.api.sendRequest(req);
                                } else if (msg.what == 1) {
                                    // When the image download fails, the app icon is scaled to the
                                    // same 210x210 thumbnail.
                                    Bitmap bitmap = YXShareUtil.zoomBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
                                    YXMusicMessageData musicObj = new YXMusicMessageData();
                                    musicObj.musicUrl = shareUrl + "&source=yixin";
                                    musicObj.musicDataUrl = musicUrl;
                                    message = new YXMessage();
                                    message.messageData = musicObj;
                                    message.title = song;
                                    message.description = singer;
                                    message.thumbData = BitmapUtil.bmpToByteArray(bitmap, true);
                                    SendMessageToYX.Req req = new SendMessageToYX.Req();
                                    req.transaction = YXShareUtil.buildTransaction("music");
                                    req.message = message;
                                    req.scene = SceneTime > 0 ? 1 : 0;
                                    YXShareUtil.api.sendRequest(req);
                                }

                                // Dismissed after sending in both branches; an exception before
                                // this point dismisses the dialog in the catch below.
                                if (finalMpDialog != null && finalMpDialog.isShowing()) {
                                    finalMpDialog.dismiss();
                                }
                            } catch (Exception e) {
                                // Failures are only logged; the user sees no message, and the
                                // dialog is closed so it does not stay on screen.
                                e.printStackTrace();
                                if (finalMpDialog != null && finalMpDialog.isShowing()) {
                                    finalMpDialog.dismiss();
                                }
                            }

                        }
                    }
                });
            }
        }
    }

    /**
     * Concatenates the type and System.currentTimeMillis(); a null type gives the bare number. Two
     * calls with the same type in the same millisecond produce equal IDs.
     */
    private static String buildTransaction(String type) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{type}, (Object)null, changeQuickRedirect, true, 22290, new Class[]{String.class}, String.class);
        return proxyResult.isSupported ? (String)proxyResult.result : (type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis());
    }

    /**
     * With no playModel, a configured client share text is sent as a web page; with a playModel, a
     * plain text message built from it is sent. Neither path shows a dialog, because no image is
     * downloaded.
     */
    public static void shareText(Context context, PlayModel playModel, int shareType) {
        if (!PatchProxy.proxy(new Object[]{context, playModel, new Integer(shareType)}, (Object)null, changeQuickRedirect, true, 22291, new Class[]{Context.class, PlayModel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            if (!NetworkUtil.isNetworkConnectivity(context)) {
                AppUtils.showToast(context, "请检测网络！");
            } else {
                registerApp(context);
                if (playModel == null) {
                    // Reads the text from NetConfig with "" as the default, so a missing key leads
                    // to the warning branch below.
                    String shareText = NetConfig.getStringConfig("shareClientText", "");
                    if (shareText != null && shareText.length() > 0) {
                        int urlIdx = shareText.lastIndexOf("http");
                        String shareURL = "";
                        if (urlIdx >= 0) {
                            shareURL = shareText.substring(urlIdx);
                        }

                        YXWebPageMessageData webPageMessageData = new YXWebPageMessageData();
                        webPageMessageData.webPageUrl = shareURL;
                        YXMessage message = new YXMessage(webPageMessageData);
                        // The title depends on which app is running: the iMusic app gets one title
                        // and every other app gets the second.
                        if (AppUtil.isIMusicApp(context)) {
                            message.title = "爱音乐";
                        } else {
                            message.title = "爱听4G";
                        }

                        message.description = shareText;
                        // The thumbnail comes from the app icon through the net-layer BitmapUtil;
                        // the SDK's BitmapUtil then converts it to bytes.
                        Bitmap bitmap = com.telmerex.net.util.BitmapUtil.readBitMap(context, R.drawable.icon);
                        message.thumbData = BitmapUtil.bmpToByteArray(bitmap, true);
                        SendMessageToYX.Req req = new SendMessageToYX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = message;
                        req.scene = shareType <= 0 ? 0 : 1;
                        api.sendRequest(req);
                    } else {
                        // Empty or null configured text stops the share with a warning toast; no
                        // request is sent.
                        AppUtils.showToastWarn(context, "分享内容错误！");
                    }
                } else {
                    // The text message carries the same string as its text and description, with
                    // no title or thumbnail.
                    String shareText = AppUtils.getShareText(context, playModel);
                    YXTextMessageData textObj = new YXTextMessageData();
                    textObj.text = shareText;
                    YXMessage message = new YXMessage();
                    message.messageData = textObj;
                    message.description = shareText;
                    SendMessageToYX.Req req = new SendMessageToYX.Req();
                    req.transaction = buildTransaction("text");
                    req.message = message;
                    req.scene = shareType <= 0 ? 0 : 1;
                    api.sendRequest(req);
                }
            }

        }
    }

    /**
     * Follows the same download-then-send flow as shareMusic, but sends a web page titled with the
     * album, with desc as its description.
     */
    public static void shareAlbum(final Context context, final String shareUrl, final String album, final String desc, String imageUrl, final int SceneTime) {
        if (!PatchProxy.proxy(new Object[]{context, shareUrl, album, desc, imageUrl, new Integer(SceneTime)}, (Object)null, changeQuickRedirect, true, 22292, new Class[]{Context.class, String.class, String.class, String.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            if (!NetworkUtil.isNetworkConnectivity(context)) {
                AppUtils.showToast(context, "请检测网络！");
            } else {
                registerApp(context);
                ProgressDialog dialog = null;
                if (context instanceof BaseActivity) {
                    dialog = new ProgressDialog(context);
                    dialog.setMessage("加载中,请稍后...");
                    dialog.show();
                }

                final ProgressDialog finalMpDialog = dialog;
                NetworkDrawable.getNetworkDrawable(context, imageUrl, new Handler() {
                    public ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void handleMessage(Message msg) {
                        if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 22296, new Class[]{Message.class}, Void.TYPE).isSupported) {
                            try {
                                Bitmap bitmap;
                                if (msg.what == 0) {
                                    BitmapDrawable _networkDrawable = (BitmapDrawable)msg.obj;
                                    bitmap = YXShareUtil.zoomBitmap(_networkDrawable.getBitmap());
                                    YXWebPageMessageData webPageMessageData = new YXWebPageMessageData();
                                    webPageMessageData.webPageUrl = shareUrl;
                                    YXMessage message = new YXMessage(webPageMessageData);
                                    message.title = album;
                                    message.description = desc;
                                    message.thumbData = BitmapUtil.bmpToByteArray(bitmap, true);
                                    SendMessageToYX.Req req = new SendMessageToYX.Req();
                                    req.transaction = YXShareUtil.buildTransaction("webpage");
                                    req.message = message;
                                    req.scene = SceneTime <= 0 ? 0 : 1;
                                    // Here the dialog is closed before the request is sent; the
                                    // finally block below closes it again on any path where it is
                                    // still showing.
                                    if (finalMpDialog != null && finalMpDialog.isShowing()) {
                                        finalMpDialog.dismiss();
                                    }

                                    YXShareUtil.api.sendRequest(req);
                                } else if (msg.what == 1) {
                                    if (finalMpDialog != null && finalMpDialog.isShowing()) {
                                        finalMpDialog.dismiss();
                                    }

                                    bitmap = YXShareUtil.zoomBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
                                    YXWebPageMessageData webPageMessageData = new YXWebPageMessageData();
                                    webPageMessageData.webPageUrl = shareUrl;
                                    YXMessage message = new YXMessage(webPageMessageData);
                                    message.title = album;
                                    message.description = desc;
                                    message.thumbData = BitmapUtil.bmpToByteArray(bitmap, true);
                                    SendMessageToYX.Req req = new SendMessageToYX.Req();
                                    req.transaction = YXShareUtil.buildTransaction("webpage");
                                    req.message = message;
                                    req.scene = SceneTime > 0 ? 1 : 0;
                                    YXShareUtil.api.sendRequest(req);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // The finally block runs for every outcome, including exceptions
                                // and unhandled what values; the isShowing check keeps it from
                                // dismissing a dialog that is already closed.
                                if (finalMpDialog != null && finalMpDialog.isShowing()) {
                                    finalMpDialog.dismiss();
                                }
                            }

                        }
                    }
                });
            }
        }
    }

    // Scales the bitmap to a 210x210 thumbnail and recycles the source
    public static Bitmap zoomBitmap(Bitmap bitmap) {
        // Callers rely on a non-patched result being either a 210x210 bitmap or null.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bitmap}, (Object)null, changeQuickRedirect, true, 22293, new Class[]{Bitmap.class}, Bitmap.class);
        if (proxyResult.isSupported) {
            return (Bitmap)proxyResult.result;
        } else {
            try {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = false;
                int oldWidth = bitmap.getWidth();
                int oldHeight = bitmap.getHeight();
                // A bitmap that is already 210x210 is returned as the same object and is not
                // recycled.
                if (oldWidth == 210 && oldHeight == 210) {
                    return bitmap;
                }

                int newWidth = 210;
                int newHeight = 210;
                // Each axis is scaled separately, so the aspect ratio is not kept: 420x315 gives
                // factors 0.5 and about 0.667, and both become 210.
                float scaleWidth = (float)newWidth / (float)oldWidth;
                float scaleHeight = (float)newHeight / (float)oldHeight;
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                // Copies the whole source through the matrix, producing a new scaled bitmap.
                Bitmap resBitmap = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, false);
                // The source is recycled after the copy, so callers must not use the bitmap they
                // passed in.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                return resBitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Shares an image file that already exists on local storage. The work happens synchronously on
     * the calling thread, with no progress dialog.
     */
    public static void sharePicture(Context context, String imgPath, int shareType) {
        if (!PatchProxy.proxy(new Object[]{context, imgPath, new Integer(shareType)}, (Object)null, changeQuickRedirect, true, 22294, new Class[]{Context.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            try {
                if (!NetworkUtil.isNetworkConnectivity(context)) {
                    AppUtils.showToast(context, "请检测网络！");
                } else {
                    // A missing file produces a toast that includes the path, and nothing is sent.
                    File file = new File(imgPath);
                    if (!file.exists()) {
                        AppUtils.showToast(context, "图片不存在..." + imgPath);
                    } else {
                        registerApp(context);
                        YXImageMessageData imgObj = new YXImageMessageData();
                        // Yixin receives the file path itself; the bytes sent here are only the
                        // small preview.
                        imgObj.imagePath = imgPath;
                        YXMessage message = new YXMessage();
                        message.messageData = imgObj;
                        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                        // The preview is 100x100, unlike the 210x210 thumbnails elsewhere.
                        // createScaledBitmap can return the input itself, which is why the recycle
                        // below also checks bitmap != bitmap2. An undecodable file makes
                        // decodeFile return null, the scaling then throws, and the catch below
                        // means nothing is sent.
                        Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                        if (bitmap != null && bitmap != bitmap2 && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }

                        message.thumbData = BitmapUtil.bmpToByteArray(bitmap2, true);
                        SendMessageToYX.Req req = new SendMessageToYX.Req();
                        req.transaction = buildTransaction("img");
                        req.message = message;
                        // Uses the same mapping as the other share methods: 0 or less gives scene
                        // 0, and anything positive gives 1.
                        req.scene = shareType <= 0 ? 0 : 1;
                        api.sendRequest(req);
                    }
                }
            } catch (Exception e) {
                // Every failure in this method, including ones from registration or file decoding,
                // is only logged, with no message to the user.
                e.printStackTrace();
            }

        }
    }

    static {
        // Picks the ID once, at class load, according to whether the running application is the
        // ITing app. The application instance must therefore exist before this class is first
        // used.
        YX_APP_ID = AppUtil.isITingApp(ImusicApplication.getInstence()) ? "YOUR_YIXIN_APP_ID_ITING" : "YOUR_YIXIN_APP_ID_IMUSIC";
    }
}
