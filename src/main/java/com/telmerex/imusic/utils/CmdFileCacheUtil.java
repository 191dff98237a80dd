/*
 * Caches the JSON responses of a fixed set of command classes in files and reloads them
 * asynchronously. cacheCmd writes a response on a new thread; loadCmdCache reads it on another
 * thread, turns it into an object through a CmdCreator and posts the outcome to the main looper
 * through a CmdFileCacheCallBack. Both sides lock the command's Class object around file access,
 * so a read never falls between a write's delete and its add. The gate-module entry is special:
 * saving it deletes the customize and combination playlist caches, and loading it first merges
 * those two caches into its JSON.
 */
package com.telmerex.imusic.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.telmerex.iting.musiclib.cmd.CmdGetCombinationPlaylist;
import com.telmerex.iting.musiclib.cmd.CmdGetGateModuleKsong;
import com.telmerex.iting.musiclib.cmd.CmdGetGateModulePersonalise;
import com.telmerex.iting.musiclib.cmd.CmdGetGateModuleVerfive;
import com.telmerex.iting.musiclib.cmd.CmdGetUserCustomizePlaylist;
import com.telmerex.iting.musiclib.model.FileManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdFileCacheUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Keys are command classes; a class not listed here has no key and is neither cached nor
     * loaded.
     */
    private static Map<Class, String> cacheKeys = new HashMap();

    static {
        cacheKeys.put(CmdGetGateModuleVerfive.class, "itingcahche_v5_get_gate_module");
        cacheKeys.put(CmdGetUserCustomizePlaylist.class, "itingcahche_v5_get_user_customize_playlist");
        cacheKeys.put(CmdGetCombinationPlaylist.class, "itingcahche_v5_get_combination_playlist");
        cacheKeys.put(CmdGetGateModuleKsong.class, "itingcahche_v4_get_gate_module_ksong");
        cacheKeys.put(CmdGetGateModulePersonalise.class, "itingcahche_v4_get_gate_module_personalise");
    }

    /**
     * Returns "" for null and null for an unmapped class; TextUtils.isEmpty treats both as no key,
     * which is how callers reject them.
     */
    private static String getCacheKey(Class cmdName) {
        if (PatchProxy.isSupport(new Object[]{cmdName}, null, changeQuickRedirect, true, 17984, new Class[]{Class.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{cmdName}, null, changeQuickRedirect, true, 17984, new Class[]{Class.class}, String.class);
        } else if (cmdName == null) {
            return "";
        } else {
            return cacheKeys.get(cmdName);
        }
    }

    public static <T> void loadCmdCache(Context context, final Class<T> cmdName, final CmdFileCacheCallBack<T> callBack, final CmdCreator<T> creator) {
        // With a null argument, no key or no main looper, the method returns without calling
        // either callback.
        if (!PatchProxy.proxy(new Object[]{context, cmdName, callBack, creator}, null, changeQuickRedirect, true, 17985, new Class[]{Context.class, Class.class, CmdFileCacheCallBack.class, CmdCreator.class}, Void.TYPE).isSupported && callBack != null && creator != null && cmdName != null && !TextUtils.isEmpty(getCacheKey(cmdName)) && context != null) {
            if (context.getMainLooper() != null) {
                Log.d("CmdFileCacheUtil", "CmdFileCacheUtil >>> onStart[ClassName=" + cmdName.getSimpleName() + "   cacheKey=" + getCacheKey(cmdName) + "]");
                // The Handler on the main looper makes both callbacks run on the main thread,
                // although the file work runs on the new thread.
                final Handler handler = new Handler(context.getMainLooper());
                new Thread() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void run() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17988, new Class[0], Void.TYPE).isSupported) {
                            try {
                                String cacheKey = CmdFileCacheUtil.getCacheKey(cmdName);
                                JSONObject jsonObject = null;
                                String jsStr = null;
                                T cmd = null;
                                // Only the read is locked; parsing and creating the object happen
                                // after the lock is released.
                                synchronized (cmdName) {
                                    jsStr = FileManager.getFileData(cacheKey);
                                }
                                // An empty or missing cache, malformed JSON, a creator that
                                // returns null or a thrown exception all leave cmd null and end in
                                // onError.
                                if (!TextUtils.isEmpty(jsStr)) {
                                    try {
                                        jsonObject = new JSONObject(jsStr);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // The merge runs before createCmd, so both the created object
                                    // and the JSON passed to onSuccess include the playlist data.
                                    if (cmdName == CmdGetGateModuleVerfive.class) {
                                        CmdFileCacheUtil.mergeCachedPlaylists(jsonObject);
                                    }
                                    if (jsonObject != null) {
                                        cmd = creator.createCmd(jsonObject);
                                    }
                                }
                                if (cmd != null) {
                                    final T cmdResult = cmd;
                                    final JSONObject jsonResult = jsonObject;
                                    // onSuccess receives the created object and the same parsed,
                                    // possibly merged, JSON; an exception thrown by the callback
                                    // is printed, not propagated.
                                    handler.post(new Runnable() {
                                        public static ChangeQuickRedirect changeQuickRedirect;

                                        public void run() {
                                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17989, new Class[0], Void.TYPE).isSupported) {
                                                try {
                                                    callBack.onSuccess(cmdResult, jsonResult);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                                    Log.d("CmdFileCacheUtil", "CmdFileCacheUtil >>> onSuccess[" + cmdName.getSimpleName() + "]");
                                    // Returning here keeps onError from also being posted after a
                                    // success.
                                    return;
                                }
                                Log.d("CmdFileCacheUtil", "CmdFileCacheUtil >>> onFail[" + cmdName.getSimpleName() + "]");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Every path that did not return above, including an exception, posts
                            // onError once here.
                            handler.post(new Runnable() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                public void run() {
                                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17990, new Class[0], Void.TYPE).isSupported) {
                                        try {
                                            callBack.onError();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    }
                }.start();
            }
        }
    }

    /**
     * 将缓存的自定义歌单和组合歌单数据合并进首页模块的缓存数据
     */
    private static void mergeCachedPlaylists(JSONObject moduleJson) {
        // Each cache is merged in its own try block, so a missing or malformed customize cache
        // does not stop the combination merge.
        if (!PatchProxy.proxy(new Object[]{moduleJson}, null, changeQuickRedirect, true, 17986, new Class[]{JSONObject.class}, Void.TYPE).isSupported && moduleJson != null) {
            try {
                // Locks the same Class object that cacheCmd uses for this key, so this read does
                // not overlap a write or delete of that file.
                synchronized (CmdGetUserCustomizePlaylist.class) {
                    String customizeCache = FileManager.getFileData(getCacheKey(CmdGetUserCustomizePlaylist.class));
                    if (!TextUtils.isEmpty(customizeCache)) {
                        // Expects the customize cache shaped as {"data": {"data": [...], "title":
                        // ...}} and copies both values into moduleJson's customizePlaylist,
                        // replacing what it held; a module without customizePlaylist throws here
                        // and is left unchanged.
                        JSONObject resultJson = new JSONObject(customizeCache).getJSONObject("data");
                        JSONArray dataJson = resultJson.getJSONArray("data");
                        String title = resultJson.getString("title");
                        JSONObject customizeArray = moduleJson.getJSONObject("customizePlaylist");
                        if (customizeArray != null) {
                            customizeArray.put("data", dataJson);
                            customizeArray.put("title", title);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                synchronized (CmdGetCombinationPlaylist.class) {
                    String combinationCache = FileManager.getFileData(getCacheKey(CmdGetCombinationPlaylist.class));
                    if (!TextUtils.isEmpty(combinationCache)) {
                        // Only the inner data array of the combination cache is copied into
                        // combinationPlaylist; no title is taken here.
                        JSONArray combinationData = new JSONObject(combinationCache).getJSONObject("data").getJSONArray("data");
                        JSONObject combinationModule = moduleJson.getJSONObject("combinationPlaylist");
                        if (combinationModule != null) {
                            combinationModule.put("data", combinationData);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void cacheCmd(final Class cmdName, final JSONObject json) {
        // The write is fire-and-forget: no callback reports its outcome, and a null argument or an
        // unmapped class makes it return silently.
        if (!PatchProxy.proxy(new Object[]{cmdName, json}, null, changeQuickRedirect, true, 17987, new Class[]{Class.class, JSONObject.class}, Void.TYPE).isSupported && cmdName != null && !TextUtils.isEmpty(getCacheKey(cmdName)) && json != null) {
            final String cacheKey = getCacheKey(cmdName);
            new Thread() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17991, new Class[0], Void.TYPE).isSupported) {
                        try {
                            // Holding the class lock across delete and add means a concurrent
                            // loadCmdCache for the same class reads either the old or the new
                            // content, never the gap between them.
                            synchronized (cmdName) {
                                FileManager.delFile(cacheKey);
                                FileManager.addFile(cacheKey, json.toString());
                                // A new gate-module response removes the two playlist caches, so
                                // the next load merges nothing until they are cached again; their
                                // locks are taken while the gate-module lock is still held.
                                if (cmdName == CmdGetGateModuleVerfive.class) {
                                    synchronized (CmdGetCombinationPlaylist.class) {
                                        FileManager.delFile(CmdFileCacheUtil.getCacheKey(CmdGetCombinationPlaylist.class));
                                    }
                                    synchronized (CmdGetUserCustomizePlaylist.class) {
                                        FileManager.delFile(CmdFileCacheUtil.getCacheKey(CmdGetUserCustomizePlaylist.class));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Called on the main thread once per load that passes the argument checks: onSuccess with the
     * created object, otherwise onError.
     */
    public interface CmdFileCacheCallBack<T> {
        void onError();

        void onSuccess(T cmd, JSONObject json);
    }

    /**
     * Called on the background thread with the parsed cache JSON; returning null makes the load
     * report onError.
     */
    public interface CmdCreator<T> {
        T createCmd(JSONObject json);
    }
}
