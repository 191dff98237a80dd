/*
 * Sends web-page links and local images to Yixin through one IYXAPI, created lazily and held in a
 * static field. getAPI and registerApp each create that instance on first use, choosing the app ID
 * from the context's package name; later calls reuse it whatever context they pass. shareUrl
 * checks its inputs, loads the thumbnail asynchronously and hands the bitmap to a ShareUrlHandler,
 * which registers the app and sends a web-page request. sharePicture builds an image request
 * straight from a file. Every method first asks PatchProxy whether a patch replaces it.
 */
package com.telmerex.imusic.controller.diy.yxapi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.net.util.PicUtils;
import com.telmerex.imusic.controller.diy.utils.QLAsyncImage;
import com.telmerex.net.util.WXUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXImageMessageData;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXWebPageMessageData;
import im.yixin.sdk.util.BitmapUtil;

import java.io.File;

public class YXShareUtil {
    public static final String YX_APP_ID_ITING = "YOUR_YIXIN_APP_ID_ITING";
    public static final String YX_APP_ID_IMUSIC = "YOUR_YIXIN_APP_ID_IMUSIC";
    public static final String YX_APP_ID_ISHANG = "YOUR_YIXIN_APP_ID_ISHANG";

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Shared by every method and by the handler. It stays null until getAPI or registerApp runs
     * with one of the three known package names, and nothing here resets it.
     */
    private static IYXAPI api;

    public static IYXAPI getAPI(Context context) {
        IYXAPI iyxapi = null;
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 9117, new Class[]{Context.class}, IYXAPI.class);
        if (patchProxyResult.isSupported) {
            iyxapi = (IYXAPI) patchProxyResult.result;
        } else {
            // The first successful creation fixes the app ID; a later call with a context from
            // another package still gets the instance created earlier.
            if (null == api) {
                if ("com.fenberen.iting".equals(context.getPackageName())) {
                    api = YXAPIFactory.createYXAPI(context, YX_APP_ID_ITING);

                } else if ("com.telmerex.imusic.controller".equals(context.getPackageName())) {
                    api = YXAPIFactory.createYXAPI(context, YX_APP_ID_IMUSIC);

                } else if ("com.fenberen.ishang".equals(context.getPackageName())) {
                    api = YXAPIFactory.createYXAPI(context, YX_APP_ID_ISHANG);
                }
            }
            iyxapi = api;
        }

        return iyxapi;
    }

    public static void registerApp(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 9118, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }

        if (null == api) {
            if ("com.fenberen.iting".equals(context.getPackageName())) {
                api = YXAPIFactory.createYXAPI(context, YX_APP_ID_ITING);

            } else if ("com.telmerex.imusic.controller".equals(context.getPackageName())) {
                api = YXAPIFactory.createYXAPI(context, YX_APP_ID_IMUSIC);

            } else if ("com.fenberen.ishang".equals(context.getPackageName())) {
                api = YXAPIFactory.createYXAPI(context, YX_APP_ID_ISHANG);
            }
        }
        // registerApp is called on every invocation, even when api already existed, so each share
        // registers again before it sends.
        api.registerApp();
    }


    /**
     * 生成请求的 transaction 标识（类型前缀 + 当前时间）
     */
    private static String buildTransaction(final String type) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{type}, null, changeQuickRedirect, true, 9119, new Class[]{String.class}, String.class);
        String s = "";
        if (patchProxyResult.isSupported) {
            s = (String) patchProxyResult.result;
        } else {
            // The type prefix is joined directly to the current time; for example, type "img" at
            // time 12345 gives "img12345", and a null type gives just "12345".
            s = (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
        }

        return s;
    }

    public static boolean shareUrl(Context context, String shareTitle, String shareDesc, String shareImg, String shareUrl, boolean isFriendGroup) {

        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, shareTitle, shareDesc, shareImg, shareUrl, new Byte(isFriendGroup ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 9120, new Class[]{Context.class, String.class, String.class, String.class, String.class, boolean.class}, boolean.class);
        // b starts true and becomes false only on the checks below or on an exception. A true
        // result means the image load started, not that the share went out, because the send
        // happens later in the handler.
        boolean b = true;
        if (patchProxyResult.isSupported) {
            b = (boolean) patchProxyResult.result;
        } else {
            // The checks run in order: client installed, then image and description present, then
            // URL present. The first failure shows a toast and stops; an empty title passes.
            if (!getAPI(context).isYXAppInstalled()) {

                AppUtils.showToast(context, "未安装易信客户端");
                b = false;

            } else if (TextUtils.isEmpty(shareImg) || TextUtils.isEmpty(shareDesc)) {

                AppUtils.showToast(context, "分享图片出错");
                b = false;

            } else if (TextUtils.isEmpty(shareUrl)) {

                AppUtils.showToast(context, "分享地址出错");
                b = false;

            } else {

                // The no-argument Handler constructor binds to the calling thread's Looper, so the
                // caller must have one, and handleMessage later runs on that thread.
                ShareUrlHandler handler = new ShareUrlHandler(context, shareTitle, shareDesc, shareUrl, isFriendGroup);

                try {
                    PicUtils.getcontentPic(shareImg);

                    // The ImageView only serves as the target for loadImage; it is never attached
                    // to a layout.
                    ImageView imageview = new ImageView(context);
                    // The cast needs context to be an Activity; any other Context throws into the
                    // catch below, and that failure is logged and makes the method return false.
                    QLAsyncImage imagetool = new QLAsyncImage((Activity) (context));
                    imagetool.loadImage(shareImg, imageview, new QLAsyncImage.ImageCallback() {

                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void imageLoaded(Bitmap bitmap, String imagePath) {
                            if (PatchProxy.proxy(new Object[]{bitmap, imagePath}, this, changeQuickRedirect, false, 9123, new Class[]{Bitmap.class, String.class}, Void.TYPE).isSupported) {
                                return;
                            }

                            System.out.println("====bitmap==========" + bitmap);

                            // With a null bitmap no message is sent and no request reaches Yixin,
                            // and shareUrl's return value does not reflect this.
                            if (bitmap != null) {
                                Message msg = new Message();
                                // A what of 0 selects the send branch of handleMessage; any other
                                // value is treated as toast text carried in msg.obj.
                                msg.what = 0;
                                msg.obj = bitmap;
                                handler.sendMessage(msg);
                            }
                        }
                    });

                } catch (Exception e) {
                    b = false;
                    try {
                        e.printStackTrace();

                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }

        return b;
    }

    /**
     * Carries the share fields from shareUrl to the thread the handler was created on, so the
     * request is built only once the thumbnail bitmap arrives.
     */
    private static class ShareUrlHandler extends Handler {

        public static ChangeQuickRedirect changeQuickRedirect;

        private Context context;
        private String shareTitle;
        private String shareDesc;
        private String shareUrl;
        private boolean isFriendGroup = false;

        public ShareUrlHandler(Context context, String shareTitle, String shareDesc, String shareUrl, boolean isFriendGroup) {
            super();
            this.context = context;
            this.shareTitle = shareTitle;
            this.shareDesc = shareDesc;
            this.shareUrl = shareUrl;
            this.isFriendGroup = isFriendGroup;
        }

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 9124, new Class[]{Message.class}, Void.TYPE).isSupported) {
                return;
            }

            if (msg.what == 0) {
                try {
                    // Sleeps for one second on the handler's thread before building the request;
                    // an interruption is printed and the send still goes ahead.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Bitmap bmp = (Bitmap) msg.obj;

                // Calling registerApp here makes sure the static api exists and is registered
                // before sendRequest below uses it.
                YXShareUtil.registerApp(context);

                // 初始化一个 YXWebPageMessageData 对象
                YXWebPageMessageData webPage = new YXWebPageMessageData();
                webPage.webPageUrl = shareUrl;

                // 构造一个 YXMessage 对象
                YXMessage yxMessage = new YXMessage(webPage);
                yxMessage.title = shareTitle;
                yxMessage.description = shareDesc;

                // 填充缩略图
                yxMessage.thumbData = WXUtils.Bitmap2Bytes(bmp);

                // 构造一个Req
                SendMessageToYX.Req req = new SendMessageToYX.Req();
                // The transaction gets the "webpage" prefix followed by the current time, so the
                // responses seen in YXEntryActivity can be told apart by type.
                req.transaction = buildTransaction("webpage");
                req.message = yxMessage;
                // 分享到朋友圈还是朋友？
                req.scene = isFriendGroup ? 1 : 0;

                // 调用api接口发送数据到易信
                api.sendRequest(req);

                System.out.println("~~~~~~易信bitmap~~~" + bmp.getWidth());

            } else {

                // For any what other than 0, msg.obj must be non-null, because its toString
                // becomes the toast text.
                AppUtils.showToast(context, msg.obj.toString());
            }
        }

    }


    /**
     * Scales a bitmap to exactly 210 by 210, stretching each axis on its own; a 420 by 105 input
     * gets scale factors of 0.5 and 2.0. When it scales, the input is recycled, so callers must
     * not use bmp afterwards. A bitmap that is already 210 by 210 is returned as it is, and an
     * exception such as one from a null bmp leaves the result null.
     */
    public static Bitmap zoomBitmap(Bitmap bmp) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{bmp}, null, changeQuickRedirect, true, 9121, new Class[]{Bitmap.class}, Bitmap.class);
        Bitmap bitmap;

        if (patchProxyResult.isSupported) {
            bitmap = (Bitmap) patchProxyResult.result;
        } else {
            bitmap = null;

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                int width = bmp.getWidth();
                int height = bmp.getHeight();
                int newWidth = 210;
                int newHeight = 210;
                if (width != newWidth || height != newHeight) {

                    float scaleWidth = ((float) newWidth) / width;
                    float scaleHeight = ((float) newHeight) / height;
                    // 取得想要缩放的matrix参数
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleHeight);
                    // 得到新的图片
                    bitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, false);
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                    // This early return gives the same scaled bitmap the outer return would, after
                    // the input has been recycled.
                    return bitmap;

                } else {
                    bitmap = bmp;
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * 以图片地址分享
     *
     * @param isFriendGroup (true：朋友圈，false:朋友)
     */
    public static void sharePicture(Context context, String filepath, boolean isFriendGroup) {
        if (PatchProxy.proxy(new Object[]{context, filepath, new Byte(isFriendGroup ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 9122, new Class[]{Context.class, String.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }

        // Unlike shareUrl, this method reports nothing back; each failure only shows a toast or
        // prints a stack trace.
        if (!getAPI(context).isYXAppInstalled()) {
            AppUtils.showToast(context, "未安装易信客户端！");

        } else {
            try {
                File tfile = new File(filepath);
                if (!tfile.exists()) {
                    AppUtils.showToast(context, "图片不存在..." + filepath);

                } else {
                    // registerApp runs before the message is built, so the static api used by
                    // sendRequest at the end has already been created and registered.
                    registerApp(context);

                    YXImageMessageData  imageData = new YXImageMessageData();
                    imageData.imagePath = filepath;
                    YXMessage msg = new YXMessage();
                    msg.messageData = imageData;

                    //设置消息缩略图
                    Bitmap tempThumbnail = BitmapFactory.decodeFile(filepath);
                    // The thumbnail is forced to 100 by 100 whatever the aspect ratio. decodeFile
                    // returns null for a file it cannot decode, createScaledBitmap then throws,
                    // and the catch below prints the error.
                    Bitmap thumbnail = Bitmap.createScaledBitmap(tempThumbnail, 100, 100, true);
                    // createScaledBitmap can return the same object when the size already matches,
                    // so the decoded bitmap is recycled only when it is a different bitmap from
                    // the thumbnail.
                    if (tempThumbnail != null && tempThumbnail != thumbnail && !tempThumbnail.isRecycled()) {
                        tempThumbnail.recycle();
                    }
                    msg.thumbData = BitmapUtil.bmpToByteArray(thumbnail, true);

                    final SendMessageToYX.Req req = new SendMessageToYX.Req();
                    req.transaction = buildTransaction("img");
                    req.message = msg;
                    req.scene =  isFriendGroup ? 1 : 0;

                    api.sendRequest(req);
                }
            }  catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
