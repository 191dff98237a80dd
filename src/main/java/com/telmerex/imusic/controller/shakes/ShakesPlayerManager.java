/*
 * Keeps app-wide static references to three players: first floor, second floor and fullscreen.
 * getCurrentShakes prefers the second-floor player and falls back to the first. completeAll calls
 * onCompletion on the second player, then the first, and clears both. releaseFullscreenShakes does
 * the same for the fullscreen player alone. Each of these three methods lets a Robust patch take
 * over before its own body runs.
 */
package com.telmerex.imusic.controller.shakes;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ShakesPlayerManager {

    public static ChangeQuickRedirect changeQuickRedirect;
    public static ShakesPlayer FIRST_FLOOR_VD;      /** 一楼播放器 */
    public static ShakesPlayer SECOND_FLOOR_VD;     /** 二楼播放器*/
    public static ShakesPlayer FULLSCREEN_VD;       /** 全屏播放器*/
    /**
     * 全屏界面播放器
     */
    public static ShakesPlayer getFullscreenVd() {
        return FULLSCREEN_VD;
    }

    public static void setFullscreenVd(ShakesPlayer fullscreenVd) {
        FULLSCREEN_VD = fullscreenVd;
    }

    public static void setFirstFloor(ShakesPlayer shakesPlayer) {
        FIRST_FLOOR_VD = shakesPlayer;
    }

    public static void setSecondFloor(ShakesPlayer shakesPlayer) {
        SECOND_FLOOR_VD = shakesPlayer;
    }

    public static ShakesPlayer getFirstFloor() {
        return FIRST_FLOOR_VD;
    }

    public static ShakesPlayer getSecondFloor() {
        return SECOND_FLOOR_VD;
    }


    /** 当前正播放或暂停的视频,先判断作品界面是否有，再判断一楼界面是否有   */
    public static ShakesPlayer getCurrentShakes() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12776, new Class[0], ShakesPlayer.class);
        // A patch's result is returned as is, and the floor lookup below is skipped.
        if (result.isSupported) {
            return (ShakesPlayer) result.result;
        }

        // Returns null when neither floor has a player set.
        if (SECOND_FLOOR_VD != null)
            return SECOND_FLOOR_VD;
        else
            return FIRST_FLOOR_VD;
    }

    public static void completeAll () {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12777, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (SECOND_FLOOR_VD != null) {
            SECOND_FLOOR_VD.onCompletion();
            // Because the slot is cleared after completion, getCurrentShakes returns null
            // afterwards instead of a finished player.
            SECOND_FLOOR_VD = null;
        }
        if (FIRST_FLOOR_VD != null) {
            FIRST_FLOOR_VD.onCompletion();
            FIRST_FLOOR_VD = null;
        }
    }

    public static void releaseFullscreenShakes(){
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12778, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // completeAll never touches this player, so the fullscreen player must be released here
        // separately.
        if (FULLSCREEN_VD != null) {
            FULLSCREEN_VD.onCompletion();
            FULLSCREEN_VD = null;
        }
    }

}
