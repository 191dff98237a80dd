/*
 * Static helpers that report device memory in MB and end background processes of other apps.
 * getAvailMemory asks ActivityManager for free memory, and getTotalMemory parses the first line of
 * /proc/meminfo. clearMemory walks the running processes and skips the more important ones, those
 * matching fixed name fragments or this app's package, and packages named in a cached JSON list
 * from loadWhiteList. It returns how many packages it acted on.
 */
package com.mivatec.fcdot.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.mivatec.common.base.api.BaseApi;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemoryHandle {

    /**
     * 获取当前可用内存，返回数据以MB为单位。
     *
     * @param context
     *            上下文
     * @return 当前可用内存。
     */
    public static long getAvailMemory(Context context) {
        // availMem is in bytes and the division truncates, so 1,610,612,736 bytes gives 1536.
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem / (1024 * 1024);
    }

    /**
     * 获取内存的总共大小，
     *
     * @return 系统总内存，单位是MB。
     */
    public static long getTotalMemory(Context context) {

        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine;
        String[] fields;
        long initial_memory = 0;

        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader bufferedReader = new BufferedReader(
                    fileReader, 8192);
            // Expects a line such as MemTotal: 3809340 kB, where splitting on whitespace puts the
            // number at index 1.
            firstLine = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
            fields = firstLine.split("\\s+");
            for (String num : fields) {
                // Logs each split field, using the whole line as the log tag.
                Log.i(firstLine, num + "\t");
            }
            // Integer division turns 3809340 kB into 3720 MB.
            initial_memory = Long.parseLong(fields[1]) / 1024;// meminfo中的值为KB，换算为MB
            bufferedReader.close();

        } catch (IOException e) {
        }
        // Stays 0 when reading the file throws an IOException.
        return initial_memory;
    }

    /**
     * 清理内存，返回结束的进程包数。
     *
     * @param context
     *            上下文
     * @return 清理的进程包数
     */
    public static int clearMemory(Context context) {
        int count = 0;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = activityManager
                .getRunningAppProcesses();
        String packageName = context.getPackageName();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ActivityManager.RunningAppProcessInfo apinfo = list.get(i);
                String[] pkgList = apinfo.pkgList;
                // Loaded again for each process; null when nothing is cached, which turns off the
                // per-package skip below.
                ArrayList<String> blackList = loadWhiteList();
                // Lower importance values mean more important processes, such as foreground or
                // visible ones, so anything below PERCEPTIBLE is left alone, as are processes
                // whose names contain any of the listed fragments.
                if (apinfo.importance < ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE) {
                    continue;
                }
                // 跳过自身及指定的进程
                if (apinfo.processName.contains("com.kerui.aclient")
                        || apinfo.processName.contains("com.neusoft.td.android")
                        || apinfo.processName.contains("com.mivatec")
                        || apinfo.processName.contains("launcher")
                        || apinfo.processName.contains("com.egame")
                        || apinfo.processName.contains(packageName)
                        || apinfo.processName.contains("Sense")
                        || apinfo.processName.contains("com.baidu.android.pushservice")) {
                    continue;
                }
                // Above API 8, each package gets both a kill by pid and killBackgroundProcesses.
                // The older branch uses restartPackage instead.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                    for (int j = 0; j < pkgList.length; j++) {
                        String tempPkgName = pkgList[j];
                        if (blackList != null && blackList.size() > 0 && blackList.contains(tempPkgName)) {
                            continue;
                        }
                        try {
                            android.os.Process.killProcess(apinfo.pid);
                        } catch (Exception e) {
                        }

                        try {
                            activityManager.killBackgroundProcesses(tempPkgName);
                        } catch (Exception e) {
                        }
                        // Counts once per package not skipped, not per process, so a process
                        // listing three packages adds 3; exceptions from the kill calls are
                        // swallowed and still counted.
                        count++;
                    }
                } else {
                    for (int j = 0; j < pkgList.length; j++) {
                        String tempPkgName = pkgList[j];
                        if (blackList != null && blackList.size() > 0 && blackList.contains(tempPkgName)) {
                            continue;
                        }
                        activityManager.restartPackage(tempPkgName);
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * 若杀进程列表不为空，则按照返回的列表过滤，不需要杀的进程
     */
    private static ArrayList<String> loadWhiteList() {
        String blackListStr = BaseApi.GetCacheData("MEMORY_BLACKLIST");
        ArrayList<String> mWhiteList = null;
        // The cached text must contain whiteList and have the shape
        // {data:{whiteList:[{appPackage:...}]}}.
        if (!TextUtils.isEmpty(blackListStr) && blackListStr.contains("whiteList")) {
            try {
                // The list exists before parsing starts, so a parse error part-way returns the
                // entries read so far, possibly none.
                mWhiteList = new ArrayList<>();
                JSONObject jsonObj = new JSONObject(blackListStr);
                JSONObject jsonData = jsonObj.getJSONObject("data");
                JSONArray jsonArr = jsonData.getJSONArray("whiteList");
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject json = jsonArr.getJSONObject(i);
                    mWhiteList.add(json.getString("appPackage"));
                }
            } catch (Exception e) {
            }
        }
        // Null when nothing is cached or the cached text lacks whiteList.
        return mWhiteList;
    }
}
