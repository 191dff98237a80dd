/*
 * Shares a text, with an optional image, to the Sina Weibo client through its SDK from a
 * short-lived activity. toShare checks that the client is installed and the text is not empty,
 * then starts this activity with a bundle stored under WEIBO. onCreate reads that bundle, picks an
 * app key by the running package name and installs the SDK. It then shares at once with a stored
 * valid token, or runs SSO authorization first and shares from SelfWbAuthListener. share builds
 * the message and getImageAndShareMessage attaches a bitmap, if one can be obtained, before
 * handing it to WbShareHandler; the share callbacks and the authorization failures end in
 * finishShare, which closes the progress dialog and the activity.
 */
package com.telmerex.imusic.controller.diy.share;

import com.telmerex.imusic.share.weibo.sina.AccessTokenKeeper;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.controller.diy.utils.QLAsyncImage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.io.File;

/**
 * 分享到新浪微博(V2版本分享接口)
 */
public class SinaWeiboV2 extends Activity implements WbShareCallback {
    /**
     * Every method here, the inner listeners included, first passes its arguments and this
     * redirect to PatchProxy.proxy; when the result reports isSupported, the method returns at
     * once (with the proxy's result where it has one) and its own body does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 爱音乐appKey (os)
     */
    public static final String CONSUMER_KEY_IMUSIC = "YOUR_WEIBO_APP_KEY_IMUSIC";
    /** 爱听appKey (os) */
    public static final String CONSUMER_KEY_ITING = "YOUR_WEIBO_APP_KEY_ITING";
    /** 爱上appKey */
    public static final String CONSUMER_KEY_ISHANG = "YOUR_WEIBO_APP_KEY_ISHANG";
    public static final String CONTENT = "content"; // 分享内容
    public static final String FILE = "file"; // 分享图片路径
    /** 微博分享数据传递 */
    public static final String WEIBO = "weibo";

    /** 当前应用的回调页 */
    public static final String REDIRECT_URL = "http://www.sina.com/";
    /** SCOPE 从接入新浪微博开发者平台，在应用的“微博授权”上可以看到，key为“高级权限名称”，值为“申请状态” */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";

    /**
     * Both are filled from the bundle in onCreate and read later by share, getTextObj and
     * getImageAndShareMessage.
     */
    String content, filePath;
    Bitmap fileBtm = null;
    /**
     * One ImageObject per activity, refilled each time a bitmap is attached to a message.
     */
    ImageObject imageObject = new ImageObject();

    /**
     * Created lazily by the first showProgressDialog call and set back to null in onDestroy.
     */
    private ProgressDialog progress;

    /** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能 */
    private Oauth2AccessToken mAccessToken;

    /** 注意：SsoHandler 仅当 SDK 支持 SSO 时有效 */
    private SsoHandler mSsoHandler;
    /**
     * Stays null until share() runs, so onActivityResult checks it before use.
     */
    private WbShareHandler shareHandler;
    /**
     * Left null when the package name matches none of the three checks in onCreate.
     */
    private AuthInfo mWeiboAuth;

    /**
     * The static entry point: it returns silently on a null context, and the toasts for a missing
     * client or empty text are shown on the caller's context, so the activity is only started when
     * both checks pass.
     */
    public static void toShare(Context activity, String content, String file){
        if (PatchProxy.proxy(new Object[]{activity, content, file}, null, changeQuickRedirect, true, 8567,
                new Class[]{Context.class, String.class, String.class}, void.class).isSupported) {
            return;
        }
        if (activity == null) {
            return;
        }
        // 判断是否安装微博客户端
        if (!WbSdk.isWbInstall(activity)) {
            AppUtils.showToast(activity, "未安装新浪微博客户端！");
            return;
        }
        // TextUtils.isEmpty treats null and "" alike, so a null content is refused here too.
        if (TextUtils.isEmpty(content)) {
            AppUtils.showToast(activity, "还是说点什么吧");
            return;
        }
        Intent intent = new Intent(activity, SinaWeiboV2.class);
        // The context may not be an Activity, and Android requires a new task flag to start an
        // activity from any other context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle weibo = new Bundle();
        weibo.putString(CONTENT, content);
        weibo.putString(FILE, file);
        // file is stored even when null; getImageAndShareMessage then skips the local decode.
        intent.putExtra(WEIBO, weibo);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 8568,
                new Class[]{Bundle.class}, void.class).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // A missing bundle means the activity was not started through toShare, so it finishes
        // before any SDK setup.
        Bundle weibo = getIntent().getBundleExtra(WEIBO);
        if (weibo == null) {
            AppUtils.showToast(this, "数据绑定失败，无法分享！");
            finish();
            return;
        } else {
            content = weibo.getString(CONTENT);
            filePath = weibo.getString(FILE);
        }
        // The app key is chosen by comparing the running package name against three fixed names,
        // one key per name.
        if ("com.fenberen.iting".equals(getApplicationContext().getPackageName())) {
            mWeiboAuth = new AuthInfo(this, CONSUMER_KEY_ITING,
                    REDIRECT_URL, SCOPE);
        } else if ("com.telmerex.imusic.controller"
                .equals(getApplicationContext().getPackageName())) {
            // 与分享SDK中的APPKEY相同,在新浪微博开放平台上 注册应用成功
            mWeiboAuth = new AuthInfo(this, CONSUMER_KEY_IMUSIC,
                    REDIRECT_URL, SCOPE);
        } else if ("com.fenberen.ishang".equals(getApplicationContext()
                .getPackageName())) {
            mWeiboAuth = new AuthInfo(this, CONSUMER_KEY_ISHANG,
                    REDIRECT_URL, SCOPE);
        }
        // The SDK is installed before either SsoHandler or WbShareHandler is created, since both
        // are built only after this line.
        WbSdk.install(this, mWeiboAuth);

        // 从 SharedPreferences 中读取上次已保存好 AccessToken 等信息
        mAccessToken = AccessTokenKeeper.readAccessToken(SinaWeiboV2.this);
        // 判断 token 是否过期
        if (mAccessToken != null && mAccessToken.isSessionValid()) {
            share();
        } else {
            // 当 token 无效的时候，重新认证
            mSsoHandler = new SsoHandler(this);
            // The authorization result arrives through onActivityResult, which forwards it to
            // mSsoHandler.authorizeCallBack, and from there to SelfWbAuthListener.
            mSsoHandler.authorize(new SelfWbAuthListener());
        }
        ViewUtil.avoidScreenshot(this);
    }

    /**
     * All three share callbacks show a toast and then call finishShare, so every share outcome
     * closes the dialog and the activity.
     */
    @Override
    public void onWbShareSuccess() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8569, new Class[0], void.class).isSupported) {
            return;
        }
        AppUtils.showToast(SinaWeiboV2.this, "分享成功！");
        finishShare();
    }

    @Override
    public void onWbShareCancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8570, new Class[0], void.class).isSupported) {
            return;
        }
        AppUtils.showToast(SinaWeiboV2.this, "分享取消");
        finishShare();
    }

    @Override
    public void onWbShareFail() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8571, new Class[0], void.class).isSupported) {
            return;
        }
        AppUtils.showToast(SinaWeiboV2.this, "分享失败");
        finishShare();
    }

    /**
     * shareHandler is used without a null check, so this relies on share() having run before a new
     * intent arrives.
     */
    @Override
    public void onNewIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 8572,
                new Class[]{Intent.class}, void.class).isSupported) {
            return;
        }
        super.onNewIntent(intent);
        // 接收微博信息
        shareHandler.doResultIntent(intent, this);
    }

    /**
     * 授权回调
     */
    private class SelfWbAuthListener implements WbAuthListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * The token is applied on the UI thread because share() creates handlers and shows a
         * dialog.
         */
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            if (PatchProxy.proxy(new Object[]{token}, this, changeQuickRedirect, false, 8581,
                    new Class[]{Oauth2AccessToken.class}, void.class).isSupported) {
                return;
            }
            SinaWeiboV2.this.runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8584, new Class[0],
                            void.class).isSupported) {
                        return;
                    }
                    mAccessToken = token;
                    // A token that comes back invalid does not share and finishes the activity.
                    if (mAccessToken.isSessionValid()) {
                        // 保存 Token 到 SharedPreferences
                        AccessTokenKeeper.writeAccessToken(SinaWeiboV2.this, mAccessToken);
                        share();
                    } else {
                        AppUtils.showToast(SinaWeiboV2.this, "分享失败");
                        finishShare();
                    }
                }
            });
        }

        /**
         * A cancelled authorization ends the activity without sharing.
         */
        @Override
        public void cancel() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8582, new Class[0], void.class).isSupported) {
                return;
            }
            AppUtils.showToast(SinaWeiboV2.this, "分享失败，您已取消授权！");
            finishShare();
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            if (PatchProxy.proxy(new Object[]{errorMessage}, this, changeQuickRedirect, false, 8583,
                    new Class[]{WbConnectErrorMessage.class}, void.class).isSupported) {
                return;
            }
            // The SDK error code is appended to the toast so the failure can be told apart.
            AppUtils.showToast(SinaWeiboV2.this, "分享失败,授权异常：" + errorMessage.getErrorCode());
            finishShare();
        }
    }

    /**
     * The handler is created and registered before the dialog is shown and before any message is
     * sent, so the callbacks have a target.
     */
    private void share() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8573, new Class[0], void.class).isSupported) {
            return;
        }
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();
        showProgressDialog();
        // With empty text the activity finishes without sending anything.
        if (TextUtils.isEmpty(content)) {
            AppUtils.showToast(this, "还是说点什么吧");
            finish();
        } else {
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息
            weiboMessage.textObject = getTextObj();
            // Passing filePath as imgUrl means the same string is used for the local decode and
            // for the fallback loader.
            getImageAndShareMessage(this, filePath, weiboMessage);
        }
    }

    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private TextObject getTextObj() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8574,
                new Class[0], TextObject.class);
        if (result.isSupported) {
            return (TextObject) result.result;
        }
        // The text object simply wraps content; it is always set on the message, with or without
        // an image.
        TextObject textObject = new TextObject();
        textObject.text = content;
        return textObject;
    }

    private void getImageAndShareMessage(Context context, String imgUrl,
                                         WeiboMultiMessage weiboMessage) {
        if (PatchProxy.proxy(new Object[]{context, imgUrl, weiboMessage}, this, changeQuickRedirect, false, 8575,
                new Class[]{Context.class, String.class, WeiboMultiMessage.class}, void.class).isSupported) {
            return;
        }
        // Example: a filePath that names a readable image file decodes to a bitmap and is shared
        // here and the method returns; an empty path, or a file that decodeFile cannot read (it
        // returns null), falls through to the loader below.
        if (!TextUtils.isEmpty(filePath)) {
            fileBtm = BitmapFactory.decodeFile(new File(filePath).getAbsolutePath());
            if (fileBtm != null) {
                imageObject.setImageObject(fileBtm);
                weiboMessage.imageObject = imageObject;
                shareHandler.shareMessage(weiboMessage, false);
                return;
            }
        }

        try {
            // The image is loaded with the same string that was tried as a local path, since
            // imgUrl here is always filePath. If loading fails, the text is shared without an image.
            fileBtm = new QLAsyncImage(this).loadImage(imgUrl);
            imageObject.setImageObject(fileBtm);
            weiboMessage.imageObject = imageObject;
            shareHandler.shareMessage(weiboMessage, false);
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the image turns a failed load into a text-only share rather than no share.
            weiboMessage.imageObject = null;
            shareHandler.shareMessage(weiboMessage, false);
        }
    }

    /**
     * 显示进度等待框
     */
    private void showProgressDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8576, new Class[0], void.class).isSupported) {
            return;
        }
        // Only the first call builds the dialog: non-cancellable, with the key listener attached
        // after show().
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setMessage("正在分享，请稍等！");
            // Marked not indeterminate on purpose, since the reshow branch here, finishShare and
            // onDestroy all dismiss or reshow only when isIndeterminate() is false.
            progress.setIndeterminate(false);
            progress.setCancelable(false);
            progress.show();
            progress.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, keyCode, event}, this,
                            changeQuickRedirect, false, 8580,
                            new Class[]{DialogInterface.class, int.class, KeyEvent.class}, boolean.class);
                    if (result.isSupported) {
                        return (Boolean) result.result;
                    }
                    // 按键时结束分享并消费事件
                    finishShare();
                    // Returning true consumes every key event, so any key press, the back key
                    // included, aborts the share through finishShare instead of only closing the
                    // dialog.
                    return true;
                }
            });
        } else {
            // On later calls the existing dialog has its message reset and is shown again.
            if (!progress.isIndeterminate()) {
                progress.setMessage("正在分享，请稍等！");
                progress.show();
            }
        }
    }

    /**
     * 关闭进度等待框并结束页面
     */
    private void finishShare() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8577, new Class[0], void.class).isSupported) {
            return;
        }
        // The dialog is dismissed before finish() so it does not outlive the activity's window.
        if (progress != null && !progress.isIndeterminate()) {
            progress.dismiss();
        }
        finish();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8578, new Class[0], void.class).isSupported) {
            return;
        }
        super.onDestroy();
        // In onDestroy the dialog is dismissed only when the activity is not finishing; the field
        // is cleared in every case.
        if (progress != null && !progress.isIndeterminate() && SinaWeiboV2.this != null && !SinaWeiboV2.this.isFinishing()) {
            progress.dismiss();
        }
        progress = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 8579,
                new Class[]{int.class, int.class, Intent.class}, void.class).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);

        // to login activity
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // to share activity
        if (shareHandler != null) {
            shareHandler.doResultIntent(data, this);
        }
    }
}
