package com.telmerex.imusic.share;

import android.app.Activity;
import android.os.Bundle;

import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.controller.login.QQLogin;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/** Shares songs and albums to QQ and Qzone; the application's listener tells the outcome by default. */
public class QQShareUtil {

    private static Bundle params(String title, String summary, String imageUrl, String targetUrl, String audioUrl) {
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("imageUrl", imageUrl);
        params.putString("targetUrl", targetUrl);
        if (audioUrl != null) {
            params.putString("audio_url", audioUrl);
        }
        return params;
    }

    private static IUiListener defaultListener() {
        return ImusicApplication.getInstence().iUiListener;
    }

    private static Tencent tencent(Activity activity) {
        return Tencent.createInstance(QQLogin.APP_ID, activity);
    }

    public static void shareMusic(Activity activity, String musicName, String singer, String picUrl, String shareUrl, String musicUrl) {
        tencent(activity).shareToQQ(activity, params(musicName, singer, picUrl, shareUrl, musicUrl), defaultListener());
    }

    public static void shareMusicToQzone(Activity activity, String musicName, String singer, String picUrl, String shareUrl, String musicUrl) {
        tencent(activity).shareToQzone(activity, params(musicName, singer, picUrl, shareUrl, musicUrl), defaultListener());
    }

    public static void shareAlbum(Activity activity, String name, String desc, String picUrl, String shareUrl) {
        shareAlbum(activity, name, desc, picUrl, shareUrl, defaultListener());
    }

    public static void shareAlbum(Activity activity, String name, String desc, String picUrl, String shareUrl, IUiListener listener) {
        tencent(activity).shareToQQ(activity, params(name, desc, picUrl, shareUrl, null), listener);
    }

    public static void shareAlbumToQzone(Activity activity, String name, String desc, String picUrl, String shareUrl) {
        shareAlbumToQzone(activity, name, desc, picUrl, shareUrl, defaultListener());
    }

    public static void shareAlbumToQzone(Activity activity, String name, String desc, String picUrl, String shareUrl, IUiListener listener) {
        tencent(activity).shareToQzone(activity, params(name, desc, picUrl, shareUrl, null), listener);
    }
}
