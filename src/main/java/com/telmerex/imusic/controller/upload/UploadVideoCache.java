/*
 * Keeps response strings for one upload in a process-wide static map, keyed by task id, file MD5
 * and an index. put stores a response, get reads it back, and clearCache drops every entry whose
 * key starts with a task's id plus MD5. Every method is synchronized on the class, so upload
 * threads running at the same time share one consistent map. Any exception is logged and
 * swallowed, so callers never see a failure.
 */
package com.telmerex.imusic.controller.upload;

import android.text.TextUtils;

import com.telmerex.net.util.IMLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UploadVideoCache {

    /**
     * Keys come from buildCacheKey. The HashMap has no locking of its own and relies on the
     * synchronized static methods around it.
     */
    private static Map<String, String> cache = new HashMap<>();

    synchronized public static void put(UploadTask task, int index, String resp) {
        try {
            String key = buildCacheKey(task, index);
            IMLog.d("UploadVideoCache", "UploadVideoCache >>> put cacheKey=" + key + "   resp=" + resp);
            if(!TextUtils.isEmpty(key)) {
                cache.put(key, resp);
            }
        }catch (Exception e) {
            IMLog.printStackTrace(e);
        }
    }

    synchronized public static String get(UploadTask task, int index) {
        // A null task leaves the result as "". A valid key that was never stored returns null from
        // the map instead.
        String resp = "";
        try {
            String key = buildCacheKey(task, index);
            if(!TextUtils.isEmpty(key)) {
                resp = cache.get(key);
            }
            IMLog.e("UploadVideoCache", "UploadVideoCache >>> get cacheKey=" + key + "   resp=" + resp);
        }catch (Exception e) {
            IMLog.printStackTrace(e);
        }
        return resp;
    }

    synchronized public static void clearCache(UploadTask task) {
        if(task==null)return;
        try {
            // Matching keys are gathered first and removed after the loop. Removing through the
            // map while iterating its entry set would throw ConcurrentModificationException.
            List<String> removeKey = new ArrayList<>();
            Set<Map.Entry<String, String>> entrySet = cache.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
            // This is the same prefix buildCacheKey uses. For example, id "7" with MD5 "abc"
            // clears keys "7abc0", "7abc1" and "7abc12".
            String baseKey = task.getId() + task.getFileMD5();
            while(iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                if(entry.getKey() != null && baseKey != null && entry.getKey().startsWith(baseKey)) {
                    removeKey.add(entry.getKey());
                }
            }
            int size = removeKey.size();
            for(int i=0; i<size; i++) {
                IMLog.e("UploadVideoCache", "UploadVideoCache >>> clearCache remove=" + removeKey.get(i));
                cache.remove(removeKey.get(i));
            }

            // This second pass only logs the keys left behind.
            entrySet = cache.entrySet();
            iterator = entrySet.iterator();
            while(iterator.hasNext()) {
                IMLog.e("UploadVideoCache", "UploadVideoCache >>> clearCache remain=" + iterator.next().getKey());
            }
        }catch (Exception e) {
            IMLog.printStackTrace(e);
        }
    }

    synchronized private static String buildCacheKey(UploadTask task, int index) {
        // An empty key makes put and get skip the map entirely.
        if(task==null) return "";
        return task.getId() + task.getFileMD5() + index;
    }

}
