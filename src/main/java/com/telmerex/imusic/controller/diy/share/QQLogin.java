package com.telmerex.imusic.controller.diy.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.telmerex.imusic.utils.AppUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/** Shares DIY works (a link with picture, or a local image) to QQ or Qzone. */
public class QQLogin {
    private final Activity activity;
    private final Tencent tencent;
    private final IUiListener listener;

    /** listener hears the outcome; with null, a toast tells it. */
    public QQLogin(Activity activity, IUiListener listener) {
        this.activity = activity;
        this.tencent = Tencent.createInstance(com.telmerex.imusic.controller.login.QQLogin.APP_ID, activity);
        this.listener = listener != null ? listener : new IUiListener() {
            @Override
            public void onComplete(Object response) {
                AppUtils.showToast(QQLogin.this.activity, "分享成功");
            }

            @Override
            public void onError(UiError error) {
                AppUtils.showToast(QQLogin.this.activity, "分享失败");
            }

            @Override
            public void onCancel() {
                AppUtils.showToast(QQLogin.this.activity, "分享取消");
            }
        };
    }

    private static Bundle link(String title, String summary, String imageUrl, String targetUrl) {
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("imageUrl", imageUrl);
        params.putString("targetUrl", targetUrl);
        return params;
    }

    public void shareMessage(Context context, String title, String summary, String imageUrl, String targetUrl) {
        tencent.shareToQQ(activity, link(title, summary, imageUrl, targetUrl), listener);
    }

    public void shareMessageToQzone(Context context, String title, String summary, String imageUrl, String targetUrl) {
        tencent.shareToQzone(activity, link(title, summary, imageUrl, targetUrl), listener);
    }

    public void shareLocalImage(String title, String summary, String imagePath) {
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("imageLocalUrl", imagePath);
        tencent.shareToQQ(activity, params, listener);
    }

    public void shareLocalImageToQzone(String title, String summary, String imagePath, String targetUrl) {
        Bundle params = link(title, summary, null, targetUrl);
        params.putString("imageLocalUrl", imagePath);
        tencent.shareToQzone(activity, params, listener);
    }
}
