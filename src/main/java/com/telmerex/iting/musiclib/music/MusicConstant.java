/*
 * Process-wide static store for playback and account state shared across screens. init copies the
 * playing flag, the last player type, the play-list type and id, and the current play model's
 * resource id from MusicPlayManager. The setters let other code overwrite these values later, and
 * the getters return whatever was stored last. A stored CmdCrVoltePage response drives the three
 * VoLTE helpers, and each helper falls back to a default when no response is stored.
 */
package com.telmerex.iting.musiclib.music;

import android.content.Context;
import android.text.TextUtils;

import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.imusic.CmdCrVoltePage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class MusicConstant {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set when a change in login state is noticed; it stays set until
     * setIsLoginStatusChanged(false) is called.
     */
    private static boolean loginStatusChanged;//是否发现用户登录状态改变

    public static String COLOR_RING_DIY_TITLE = "DIY";
    public static String COLOR_RING_FREE_RING_TITLE = "免费彩铃";
    public static String COLOR_RING_RINGBOX_TITLE = "音乐盒";
    /**
     * Preference file name and keys, kept here as names only; nothing in this class reads or
     * writes them.
     */
    public static String CFG_NAME_FOR_USER_CUSTOMIZE_LABEL = "imusic";
    public static String CFG_KEY_USER_CUSTOMIZE_LABEL_ID = "user_customize_label_id";
    public static String CFG_KEY_USER_CUSTOMIZE_LABEL_NAME = "user_customize_label_name";

    /**
     * Cached playback state: each value keeps its Java default (0, false or null) until init or a
     * setter runs.
     */
    private static int currentPlayListType;
    private static long currentPlayListId;
    private static long currentPlayModelResId;
    /**
     * init never fills this; only setCurrentRadioTagId sets it.
     */
    private static String currentRadioTagId;
    private static boolean playing;
    private static int currentPlayerType;

    public static void init(Context context) {
        // If the Robust PatchProxy supplies a patch for a method, the patched code runs and the
        // body is skipped. The same guard opens the other methods.
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 20653, new Class[]{Context.class}, void.class).isSupported) {
            return;
        }
        // A null context falls back to the application instance. If that is also null, the method
        // returns with nothing updated.
        if (context == null) {
            context = ImusicApplication.getInstence();
        }
        if (context != null) {
            playing = MusicPlayManager.getInstance(context).isPlaying();
            currentPlayerType = AppUtils.getLastPlayer(context);
            currentPlayListType = MusicPlayManager.getInstance(context).getCurrentPlayListType();
            currentPlayListId = MusicPlayManager.getInstance(context).getCurrentPlayListResId();
            PlayModel playModel = MusicPlayManager.getInstance(context).getPlayModel();
            // Without a play model, the previous currentPlayModelResId is kept, so it can still
            // refer to an earlier model after init.
            if (playModel != null)
                currentPlayModelResId = playModel.resID;
        }
    }

    public static void setIsPlaying(boolean playing) {
        MusicConstant.playing = playing;
    }

    public static boolean isPlaying() {
        return playing;
    }


    public static void setCurrentPlayerType(int currentPlayerType) {
        MusicConstant.currentPlayerType = currentPlayerType;
    }

    public static int getCurrentPlayerType() {
        return currentPlayerType;
    }

    public static void setCurrentPlayListType(int currentPlayListType) {
        MusicConstant.currentPlayListType = currentPlayListType;
    }

    public static int getCurrentPlayListType() {
        return currentPlayListType;
    }


    public static void setCurrentPlayListId(long currentPlayListId) {
        MusicConstant.currentPlayListId = currentPlayListId;
    }

    public static long getCurrentPlayListId() {
        return currentPlayListId;
    }

    public static void setCurrentRadioTagId(String currentRadioTagId) {
        MusicConstant.currentRadioTagId = currentRadioTagId;
    }

    public static String getCurrentRadioTagId() {
        return currentRadioTagId;
    }

    public static void setCurrentPlayModelResId(long currentPlayModelResId) {
        MusicConstant.currentPlayModelResId = currentPlayModelResId;
    }

    public static long getCurrentPlayModelResId() {
        return currentPlayModelResId;
    }


    public static void setIsLoginStatusChanged(boolean isStatusChanged) {
        MusicConstant.loginStatusChanged = isStatusChanged;
    }

    public static boolean isLoginStatusChanged() {
        return MusicConstant.loginStatusChanged;
    }

    /**
     * Last VoLTE page response; until setCrVoltePageResponse is called it is null and every VoLTE
     * helper returns its default.
     */
    private static CmdCrVoltePage.Response crVoltePageResponse;

    public static void setCrVoltePageResponse(CmdCrVoltePage.Response response) {
        MusicConstant.crVoltePageResponse = response;
    }

    public static boolean isVolteUser() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 20654, new Class[0], boolean.class);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (crVoltePageResponse != null && crVoltePageResponse.isVolte) {
            return true;
        } else {
            return false;
        }
    }

    public static String getVolteTitle() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 20655, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else if (crVoltePageResponse != null && !TextUtils.isEmpty(crVoltePageResponse.title)) {
            return crVoltePageResponse.title;
        } else {
            // Built-in two-line title, used when no response is stored or its title is empty.
            return "VoLTE\n高清彩铃";
        }
    }

    public static String getVolteH5Url() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 20656, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else if (crVoltePageResponse != null && crVoltePageResponse.isFwH5.booleanValue() && !TextUtils.isEmpty(crVoltePageResponse.crPageH5Url)) {
            return crVoltePageResponse.crPageH5Url;
        } else {
            return "";
        }
    }
}
