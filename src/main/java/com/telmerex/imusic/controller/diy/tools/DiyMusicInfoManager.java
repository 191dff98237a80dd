/*
 * Keeps one static, process-wide list of local music entries loaded through
 * DIYMusicScanHelper.getSystemMediaInfo, so pages can share it instead of querying again. The
 * synchronized one-argument getAllMusicInfo loads when the list is empty and hands back a copy.
 * The three-argument variant hands back the live list: it reloads on the caller's thread when
 * isFresh or needUpdate is set, and when the list is empty it starts a background load and returns
 * at once. Every method first asks PatchProxy whether a patch takes the call and, if so, uses the
 * patch's result instead of its own body.
 */
package com.telmerex.imusic.controller.diy.tools;

import android.content.Context;
import android.os.Handler;

import com.telmerex.net.imusic.element.DiyLocalMusic;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地音乐信息的管理器
 * @Description: 全局缓存本地音乐信息
 * 提供共享方法获取本地音乐信息无需重复查询本地数据库
 */
public class DiyMusicInfoManager {

    /**
     * Passed to every PatchProxy.proxy call in this class; when a patch claims a call, the method
     * body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Replaced as a whole by the loader and never changed in place here; the three-argument getter
     * returns this instance itself, so its callers all share it.
     */
    private static List<DiyLocalMusic> localMusicList = new ArrayList<DiyLocalMusic>();
    /**
     * 标示是否需要更新缓存列表
     */
    public static boolean needUpdate = false;

    /**
     * 提供方法防止其他页面访问本地音乐数据时
     * 某个页面更新了本地的音乐数据而没有通知带来的问题
     * @param context
     * @return
     * List<DiyLocalMusic> 缓存列表的副本
     */
    public static synchronized List<DiyLocalMusic> getAllMusicInfo(Context context){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 8642, new Class[]{Context.class}, List.class);
        if (proxyResult.isSupported) {
            return (List<DiyLocalMusic>) proxyResult.result;
        } else {
            // Loads only when nothing is cached, so a list loaded once is not refreshed here even
            // when needUpdate is set.
            if (localMusicList == null || localMusicList.size() == 0) {
                getMusicInfoFromSystemDB(context);
            }
            // A fresh copy, so a caller that edits its result leaves the shared cache untouched.
            List<DiyLocalMusic> outListMusic = new ArrayList<DiyLocalMusic>();
            if (localMusicList != null) {
                outListMusic.addAll(localMusicList);
            }
            return outListMusic;
        }
    }

    /**
     * 共享获取本地数据的方法
     * @param isFresh
     * @return
     * ArrayList<DiyLocalMusic>
     */
    public static ArrayList<DiyLocalMusic> getAllMusicInfo(Context context, boolean isFresh, Handler stErrorHandler){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, new Byte(isFresh ? (byte) 1 : (byte) 0), stErrorHandler}, null, changeQuickRedirect, true, 8643, new Class[]{Context.class, boolean.class, Handler.class}, ArrayList.class);
        if (proxyResult.isSupported) {
            return (ArrayList<DiyLocalMusic>) proxyResult.result;
        } else if (context == null) {
            return null;
        } else {
            // An explicit refresh or a pending needUpdate reloads synchronously on the calling
            // thread; the flag is cleared only after that load.
            if (isFresh || needUpdate) {
                getMusicInfoFromSystemDB(context);
                needUpdate = false;
                return (ArrayList<DiyLocalMusic>) localMusicList;
            } else if (localMusicList == null || localMusicList.size() == 0) {
                // With a handler the load runs in the background and the handler gets message 0
                // when it ends, so the caller can fetch the list again then.
                if (stErrorHandler != null) {
                    getMusicInfoFromSystemDB(context, stErrorHandler);
                } else {
                // Without a handler the load still runs in the background, and nothing tells the
                // caller when it is done.
                new Thread(){
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        // Checks again for an empty list inside the thread, so a load that
                        // finished meanwhile is not repeated.
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8646, new Class[0], void.class).isSupported
                                && (localMusicList == null || localMusicList.size() == 0)) {
                            getMusicInfoFromSystemDB(context);
                        }
                    }
                }.start();
                }
            }
            // While a background load runs this is still the old, possibly empty, list.
            return (ArrayList<DiyLocalMusic>) localMusicList;
        }
    }

    /**
     * 在后台线程重新查询本地音乐，完成后向 handler 发送消息 0。
     *
     * @param context
     * @param stErrorHandler
     *            return void
     */
    private static void getMusicInfoFromSystemDB(final Context context, final Handler stErrorHandler) {
        if (!PatchProxy.proxy(new Object[]{context, stErrorHandler}, null, changeQuickRedirect, true, 8644, new Class[]{Context.class, Handler.class}, void.class).isSupported) {
            new Thread(){
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8647, new Class[0], void.class).isSupported) {
                        // Message 0 goes out after the load even when the scan returned null and
                        // the old list was kept.
                        getMusicInfoFromSystemDB(context);
                        stErrorHandler.sendEmptyMessage(0);
                    }
                }
            }.start();
        }
    }


    private static void getMusicInfoFromSystemDB(Context context){
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 8645, new Class[]{Context.class}, void.class).isSupported) {
            return;
        }
        List<DiyLocalMusic> list = DIYMusicScanHelper.getSystemMediaInfo(context, null, null, null);
        // A null scan result keeps the previous list, so the cache is never set to null here.
        if (list != null) {
            localMusicList = list;
        }
    }

}
