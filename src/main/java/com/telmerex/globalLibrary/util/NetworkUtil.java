/*
 * Measures download speed and decides whether the app may use the current network. getNetSpeed
 * streams a configured URL, takes a bytes-per-second sample about every half second and returns
 * their mean. canUsingNetwork refuses mobile data when the config flag disables it. The two check
 * methods invoke the callback straight away when no prompt is needed. Otherwise they show a
 * dialog, and the callback runs only from its confirm button. The wifi-only check shares the
 * SettingManager network-check flag, which that confirm button clears.
 */
package com.telmerex.globalLibrary.util;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.NetConfig;
import com.telmerex.net.client.HttpClient;
import com.telmerex.net.util.IMProxyUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class NetworkUtil extends com.telmerex.net.util.NetworkUtil {
    /**
     * Returns the mean of bytes-per-second samples, or 0.0 when offline. If the request fails or
     * yields no sample, lst is empty and the result is 0.0.
     */
    public static double getNetSpeed(Context context) {
        double aveSpeed = 0.0; // 平均网络速率
        if (isNetworkConnectivity(context)) {
            DataInputStream dataInputStream = null;
            // A missing config entry and an empty configured value both fall back to the same
            // default URL.
            String url = NetConfig.getStringConfig("speedTest", "http://www.baidu.com");
            if (TextUtils.isEmpty(url)) {
                url = "http://www.baidu.com";
            }
            List<Double> lst = new ArrayList<Double>();
            int len = 0;
            long curTime = 0, beginTime = 0, totalLen = 0;
            HttpClient httpClient = new HttpClient();
            httpClient.setRequestProperty("Connection", "Keep-Alive");
            // The defaults are 30 s to connect and 3 s per read, so a stalled stream ends the
            // measurement quickly through the IOException path.
            httpClient.setConnectionTimeout(NetConfig.getIntConfig("downloadConnectTimeout", 30 * 1000));
            httpClient.setReadTimeout(NetConfig.getIntConfig("downloadReadTimeout", 3 * 1000));
            httpClient.connect(url);
            int statusCode = httpClient.getStatusCode();
            // 206 Partial Content is accepted as well as 200. With any other status nothing is
            // read, totalLen stays 0 and the result is 0.0.
            if (statusCode == 200 || statusCode == 206) {
                dataInputStream = httpClient.getDataInputStream();
                byte[] data = new byte[1024 * 4];
                beginTime = System.nanoTime();
                try {
                    while ((len = dataInputStream.read(data)) != -1) {
                        totalLen = totalLen + len;
                        curTime = System.nanoTime();
                        if (curTime - beginTime >= 500000000) { // 0.5秒钟更新一次
                            // Bytes scaled to one second. For example, 262144 bytes over 500000000
                            // ns gives 262144 * 1e9 / 5e8 = 524288 bytes per second.
                            double speed = ((totalLen * 1000000000D) / ((double) (curTime - beginTime)));
                            lst.add(speed);
                            // Resetting both the byte count and the start time makes each sample
                            // cover only its own window.
                            totalLen = 0;
                            beginTime = System.nanoTime();
                        }
                    }
                } catch (IOException e) {
                    // Bytes of the interrupted window are dropped so they are not sampled below,
                    // while samples already taken are kept.
                    totalLen = 0;
                }
                try {
                    dataInputStream.close();
                } catch (IOException e) {
                }
            }
            curTime = System.nanoTime();
            // The trailing partial window counts as one more sample with the same weight as full
            // windows. For example, 100000 bytes in 0.2 s adds 500000 bytes per second.
            if (totalLen != 0) {
                double speed = ((totalLen * 1000000000D) / (double) (curTime - beginTime));
                lst.add(speed);
            }
            double totalSpeed = 0;
            for (Double speed : lst) {
                totalSpeed = totalSpeed + speed;
            }
            aveSpeed = lst.isEmpty() ? 0.0 : (totalSpeed / lst.size());
        }
        return aveSpeed;
    }

    /**
     * 验证当前网络环境是否可以执行下载、播放、查询任务
     */
    public static boolean canUsingNetwork(Context context) {
        try {
            // The check runs only when the config disables mobile data. If no network is active,
            // getActiveNetworkInfo returns null, and the resulting exception is caught below and
            // yields false.
            if (!NetConfig.getBooleanConfig("mobileNetworkEnable", true)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                if (connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Samsung devices get the "WLAN" wording instead of "Wi-Fi".
                    if (Build.MANUFACTURER.contains("samsung")) {
                        AppUtils.showToast(context, "仅限WLAN联网");
                    } else {
                        AppUtils.showToast(context, "仅限Wi-Fi联网");
                    }
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static void checkAllowNetworkConnect(final Context context, String name, final OnAllowAccessCallback callback) {
        // With a null context the method returns without calling the callback.
        if (context == null) {
            return;
        }
        // A null name becomes empty so the prompt text never contains "null".
        name = name == null ? "" : name;
        final SettingManager settingManager = SettingManager.getInstance();
        // Only the wifi-only setting leads to a prompt. On Wi-Fi, or when the setting is off, the
        // callback runs immediately.
        if (settingManager.getNetworkCheck(context)) {
            if (isWifiConnectivity(context)) {
                if (callback != null) {
                    callback.onAllowAccess();
                }
            } else {
                String msg = "当前为非WiFi网络，继续访问" + name + "需要关闭仅WiFi联网开关。是否关闭？";
                DialogManager.showAlertDialog(context, "网络连接提醒",
                        Build.MANUFACTURER.contains("samsung") ? ("当前为非WLAN网络，继续访问" + name + "需要关闭仅WLAN联网开关。是否关闭？") : msg,
                        true, "确定", new DialogManager.IClickListener() {
                            @Override
                            public boolean click(Dialog dialog, View view) {
                                // Confirming turns the wifi-only setting off before allowing
                                // access, so later checks no longer prompt. Cancel has no
                                // listener, so the callback is not called.
                                settingManager.setNetworkCheck(context, false);
                                if (callback != null) {
                                    callback.onAllowAccess();
                                }
                                return true;
                            }
                        }, "取消", null);
            }
        } else {
            if (callback != null) {
                callback.onAllowAccess();
            }
        }
    }

    /**
     * 在联通卡非WiFi环境下，检查要访问的网络
     */
    public static void checkAllowUnicomFlowUserConnect(final Context context, String name, final OnAllowAccessCallback callback) {
        // The prompt appears only when the proxy is in use and the device is not on Wi-Fi. In
        // every other case access is granted at once.
        if (IMProxyUtil.getInstance().isUsingProxy() && !isWifiConnectivity(context)) { // 使用联通免流卡并且不是WiFi环境下的访问提示
            // "该模块" is the default subject when name is null or empty.
            String msg = "该模块";
            if (!TextUtils.isEmpty(name)) {
                msg = name;
            }
            msg += "不在免流量范围内，是否要继续浏览？";
            DialogManager.showAlertDialog(context, "温馨提示", msg, true, "确定", new DialogManager.IClickListener() {
                @Override
                public boolean click(Dialog dialog, View view) {
                    if (callback != null) {
                        callback.onAllowAccess();
                    }
                    return true;
                }
            }, "取消", null);
        } else {
            if (callback != null) {
                callback.onAllowAccess();
            }
        }
    }
}
