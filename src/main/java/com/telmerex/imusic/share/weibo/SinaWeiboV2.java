/*
 * Runs a Sina Weibo share of text and an optional image as its own activity. toShare checks that
 * the Weibo client is installed and the text is not empty, then starts this activity with both
 * values in a bundle. onCreate registers the SDK and either reuses a stored valid token or runs
 * SSO authorization, whose listener saves a new token; both paths end in startShare, which builds
 * the message and sends it once an image is loaded. The SDK's answer arrives through onNewIntent
 * or onActivityResult and is passed to doResultIntent. It then comes back as one of the
 * WbShareCallback methods, which toast and finish through dismissProgressAndFinish.
 */
package com.telmerex.imusic.share.weibo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.share.weibo.sina.AccessTokenKeeper;
import com.telmerex.imusic.share.weibo.sina.SinaWeiboShareCallBackEvent;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.NetworkDrawable;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.utils.ViewUtil;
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

import org.greenrobot.eventbus.EventBus;

public class SinaWeiboV2 extends Activity implements WbShareCallback {

    /**
     * Chosen once at class load by whether the running app is the iMusic build, so authorization
     * and sharing use the same key.
     */
    public static final String CONSUMER_KEY = AppUtil.isIMusicApp(ImusicApplication.getInstence())? "YOUR_IMUSIC_WEIBO_APP_KEY":"YOUR_WEIBO_APP_KEY";
    public static final String REDIRECT_URL ="http://www.sina.com/";
    public static final String SCOPE ="email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";
    public static final String CONTENT = "content";
    public static final String FILE = "file";
    public static final String WEIBO = "weibo";

    private Activity activity;
    String shareText;
    String filePath;
    /**
     * Shared between the file decode and the network fetch; it stays null if neither yields an
     * image.
     */
    Bitmap bitmap = null;
    ImageObject imageObject = new ImageObject();
    private WbShareHandler shareHandler;

    private ProgressDialog progressDialog;

    private SsoHandler ssoHandler;

    private AuthInfo authInfo;

    private Oauth2AccessToken accessToken;
    private WeiboMultiMessage multiMessage;

    public static void toShare(Context context, String content, String file) {
        if (context == null) return;
        if (!WbSdk.isWbInstall(context)) {//先检测微博客户端是否安装
            AppUtils.showToast(context, "未安装新浪微博客户端！");
            return;
        }
        if (TextUtils.isEmpty(content)){
            AppUtils.showToast(context,"还是说点什么吧");
            return;
        }

        Intent intent = new Intent(context, SinaWeiboV2.class);
        // NEW_TASK is needed because context may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString(CONTENT, content);
        bundle.putString(FILE, file);
        // The values travel nested in a bundle under WEIBO, which onCreate reads back; an intent
        // without that bundle makes the activity finish with a toast.
        intent.putExtra(WEIBO, bundle);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        Bundle bundle = getIntent().getBundleExtra(WEIBO);
        if (bundle == null) {
            AppUtils.showToast(activity, "数据绑定失败，无法分享！");
            finish();
            return;
        }

        shareText = bundle.getString(CONTENT);
        filePath = bundle.getString(FILE);

        authInfo = new AuthInfo(this, CONSUMER_KEY, REDIRECT_URL, SCOPE);
        // The SDK is installed with the auth info before any token or share handler is created.
        WbSdk.install(this,authInfo);
        accessToken = AccessTokenKeeper.readAccessToken(this);

        // A missing or expired stored token starts SSO, whose result comes back through
        // onActivityResult to SelfWbAuthListener; a valid token shares at once.
        if (accessToken == null || !accessToken.isSessionValid()) {
            ssoHandler = new SsoHandler(this);
            ssoHandler.authorize(new SelfWbAuthListener());
        } else {
            startShare();
        }

        ViewUtil.avoidScreenshot(this);
    }

    /**
     * Receives the SSO outcome; cancel and failure each show a toast and end the activity without
     * sharing.
     */
    private class SelfWbAuthListener implements WbAuthListener{
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // The auth callback may arrive off the UI thread, so the token is stored and sharing
            // begins on the UI thread. An invalid token is neither stored nor used to share; the
            // share fails and the activity finishes.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    accessToken = token;
                    if (accessToken.isSessionValid()) {
                        AccessTokenKeeper.writeAccessToken(activity, accessToken);
                        startShare();
                    } else {
                        AppUtils.showToast(activity, "分享失败");
                        dismissProgressAndFinish();
                    }
                }
            });
        }

        @Override
        public void cancel() {
            AppUtils.showToast(activity, "分享失败，您已取消授权！");
            dismissProgressAndFinish();
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            AppUtils.showToast(activity, "分享失败,授权异常："
                    + errorMessage.getErrorCode());
            dismissProgressAndFinish();
        }
    }

    @Override
    public void onWbShareSuccess() {
        AppUtils.showToast(activity,"分享成功！");
        // The event name joins a fixed prefix with Umeng.shareSheep and Umeng.source, separated by
        // an underscore; the EventBus post lets other screens react to the success.
        CountlyAgent.onEvent(activity,"activity_source_share_ok" + Umeng.shareSheep +"_"+Umeng.source);
        EventBus.getDefault().post(new SinaWeiboShareCallBackEvent("分享成功"));
        dismissProgressAndFinish();
    }

    @Override
    public void onWbShareCancel() {
        AppUtils.showToast(activity,"分享取消");
        dismissProgressAndFinish();
    }

    @Override
    public void onWbShareFail() {
        AppUtils.showToast(activity,"分享失败");
        dismissProgressAndFinish();
    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);

        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据，并回调
        // {@link WbShareCallback#onWbShareSuccess} {@link WbShareCallback#onWbShareCancel} 或者
        // {@link WbShareCallback#onWbShareFail}
        shareHandler.doResultIntent(intent, this);
    }

    private void startShare() {
        // shareHandler is assigned only here, which is why onActivityResult checks it for null
        // before routing results.
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();
        multiMessage = new WeiboMultiMessage();

        multiMessage.textObject = createTextObject();
        // onCreate does not recheck the text, so empty text is caught here and the activity
        // finishes before any progress dialog or send.
        if (TextUtils.isEmpty(shareText)){
            AppUtils.showToast(activity,"还是说点什么吧");
            finish();
        } else{
            shareWithImage();
        }
    }

    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private TextObject createTextObject() {
        TextObject textObject = new TextObject();
        textObject.text = shareText;
        return textObject;
    }

    private void shareWithImage() {
        showProgressDialog();

        // A readable local file is decoded and sent at once; an empty path, or a file that does
        // not decode, falls through to fetching the same string from the network.
        if (!TextUtils.isEmpty(filePath)) {
            bitmap = BitmapFactory.decodeFile(new File(filePath).getAbsolutePath());
            if (bitmap != null) {
                imageObject.setImageObject(bitmap);
                multiMessage.imageObject = imageObject;

                shareHandler.shareMessage(multiMessage, false);
                return;
            }
        }
        // The Handler uses the UI thread's looper because it is created here on that thread. If
        // the fetch yields no drawable, bitmap keeps its earlier value, and any exception while
        // building or sending is reported through onWbShareFail.
        NetworkDrawable.getNetworkDrawable(activity, filePath, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                try {
                    BitmapDrawable draw = (BitmapDrawable) msg.obj;
                    if (draw != null) {
                        bitmap = draw.getBitmap();
                    }
                    imageObject.setImageObject(bitmap);
                    multiMessage.imageObject = imageObject;

                    shareHandler.shareMessage(multiMessage, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    onWbShareFail();
                }
            }
        });
    }

    private void showProgressDialog() {
        // The dialog is built once. setCancelable(false) blocks the back-key cancel, so the key
        // listener below is the way to leave, dismissing and finishing on any key.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在分享，请稍等！");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                        KeyEvent event) {
                    // This runs for each key event, so finishing is guarded inside
                    // dismissProgressAndFinish.
                    dismissProgressAndFinish();
                    return true;
                }
            });
        } else if (!progressDialog.isIndeterminate()) {
            progressDialog.setMessage("正在分享，请稍等！");
            progressDialog.show();
        }
    }

    private void dismissProgressAndFinish() {
        // Finishing is skipped when it is already under way, so callbacks that arrive after an
        // earlier finish do not finish again.
        if (progressDialog != null && !progressDialog.isIndeterminate()) {
            progressDialog.dismiss();
        }
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog's window from outliving the activity, whichever path
        // ended it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        if (ssoHandler != null) {
            // This call is what delivers the authorization result to SelfWbAuthListener;
            // ssoHandler exists only when no valid token was stored.
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        //新浪微博分享回调
        if(shareHandler != null){
            shareHandler.doResultIntent(data, this);

        }

    }

}
