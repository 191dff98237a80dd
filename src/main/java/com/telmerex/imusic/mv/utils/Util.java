/*
 * Formats a playback position given in milliseconds as a clock string, dropping the part below one
 * second and adding an hour field only when the position reaches one hour.
 */
package com.telmerex.imusic.mv.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class Util {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 将毫秒数转换为要显示的字符串
     *
     * @param msec 当前播放时间
     * @return 时间字符串
     */
    public static String getTimeStr(int msec) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(msec)}, null, changeQuickRedirect, true, 16359, new Class[]{Integer.TYPE}, String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        String timeStr;
        // Integer division truncates at each step: 3725000 ms gives 3725 s, hour 1, minute 62 % 60
        // = 2, second 5, so "01:02:05"; 125000 ms gives "02:05".
        int sec = msec / 1000;
        int hour = (sec / 60) / 60;
        if (hour > 0) {
            timeStr = String.format("%02d:%02d:%02d", new Object[]{Integer.valueOf(hour), Integer.valueOf((sec / 60) % 60), Integer.valueOf(sec % 60)});
        } else {
            // Here sec is below 3600, so sec / 60 stays under 60 and needs no wrap.
            timeStr = String.format("%02d:%02d", new Object[]{Integer.valueOf(sec / 60), Integer.valueOf(sec % 60)});
        }
        return timeStr;
    }
}
