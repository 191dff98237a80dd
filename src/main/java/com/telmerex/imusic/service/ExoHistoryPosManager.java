/*
 * Persists playback positions, in seconds, for remote tracks from two sources, one
 * SharedPreferences file per source keyed by the track id as a string. A lazily created singleton
 * holds the application context and a cache of opened preference files. Both save methods funnel
 * into savePos, which throttles writes using state shared across both sources. The getters return
 * 0 when nothing is stored or no preferences are available.
 */
package com.telmerex.imusic.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telmerex.imusic.controller.ImusicApplication;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

//EXO 远程歌曲播放历史记录类
public class ExoHistoryPosManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created on first getInstance call; later calls return it regardless of the context passed.
     */
    private static ExoHistoryPosManager instance;
    private Context context = null;
    /**
     * Cache of opened preference files by name, created lazily inside the synchronized
     * getPreferences.
     */
    private Map<String, SharedPreferences> preferencesByName = null;
    /**
     * Position in seconds last accepted for writing, shared by both sources.
     */
    private long lastSavedPos = 0;
    /**
     * Holds the musicId seen by the last savePos call, not a position.
     */
    private long lastPos = 0;

    /**
     * Falls back to ImusicApplication.getInstence() when no usable application context is
     * supplied.
     */
    private ExoHistoryPosManager(Context context) {
        if (context == null || context.getApplicationContext() == null) {
            this.context = ImusicApplication.getInstence();
        } else {
            this.context = context.getApplicationContext();
        }
    }

    public static ExoHistoryPosManager getInstance(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 16990, new Class[]{Context.class}, ExoHistoryPosManager.class);
        if (result.isSupported) {
            return (ExoHistoryPosManager) result.result;
        }
        if (instance == null) {
            synchronized (ExoHistoryPosManager.class) {
                if (instance == null) {
                    instance = new ExoHistoryPosManager(context);
                }
            }
        }
        return instance;
    }


    public void saveXimalayaHistoryPos(long musicId, int posInSeconds) {
        if (!PatchProxy.proxy(new Object[]{new Long(musicId), new Integer(posInSeconds)}, this, changeQuickRedirect, false, 16991, new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            savePos("XimalayaHistoryPos", musicId, posInSeconds);
        }
    }


    public void saveO2TingHistoryPos(long musicId, int posInSeconds) {
        if (!PatchProxy.proxy(new Object[]{new Long(musicId), new Integer(posInSeconds)}, this, changeQuickRedirect, false, 16992, new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            savePos("O2TingHistoryPos", musicId, posInSeconds);
        }
    }

    private void savePos(String prefencesName, long musicId, int posInSeconds) {
        if (!PatchProxy.proxy(new Object[]{prefencesName, new Long(musicId), new Integer(posInSeconds)}, this, changeQuickRedirect, false, 16993, new Class[]{String.class, Long.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            // On a track change the baseline is reset to the incoming position, so that first call
            // is then skipped by the 5-second check below. Example: switching to track 7 at 12 s
            // sets lastSavedPos to 12 and writes nothing; a later call at 17 s writes.
            if (musicId != this.lastPos) {
                this.lastSavedPos = (long) posInSeconds;
                this.lastPos = musicId;
            }
            // Negative positions are ignored, and a write happens only when the position differs
            // by at least 5 s from the last accepted one. Example: lastSavedPos 30, pos 33 is
            // skipped, pos 35 is written; moving back to 24 is also written.
            if (posInSeconds < 0 || Math.abs(((long) posInSeconds) - this.lastSavedPos) < 5) {
                return;
            }
            this.lastSavedPos = (long) posInSeconds;
            SharedPreferences s = getPreferences(prefencesName);
            if (s != null) {
                SharedPreferences.Editor se = s.edit();
                if (se != null) {
                    // Stored as an int under the track id string; apply() commits asynchronously.
                    se.putInt(String.valueOf(musicId), posInSeconds);
                    se.apply();
                }
            }
        }
    }


    public int getO2TingHistoryPos(long musicId) {
        int i=0;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(musicId)}, this, changeQuickRedirect, false, 16994, new Class[]{Long.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            i = ((Integer) result.result).intValue();
        } else {


            SharedPreferences sp = getPreferences("O2TingHistoryPos");
            if (sp == null) {
                i = 0;
            } else {
                // 0 is returned for an id with no saved position.
                i = sp.getInt(String.valueOf(musicId), 0);
            }
        }

        return i;
    }

    //获取喜马拉雅历史记录
    public int getXimalayaHistoryPos(long musicId) {
        int posInSeconds = 0;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(musicId)}, this, changeQuickRedirect, false, 16995, new Class[]{Long.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            posInSeconds = ((Integer) result.result).intValue();
        } else {
            SharedPreferences sp = getPreferences("XimalayaHistoryPos");
            if (sp != null) {
                posInSeconds = sp.getInt(String.valueOf(musicId), 0);
            }
        }
        return posInSeconds;
    }

    /**
     * Returns null when the context is null or the name is empty; otherwise opens a private
     * preferences file once per name and reuses it from the cache.
     */
    private synchronized SharedPreferences getPreferences(String name) {
        SharedPreferences sharedPreferences = null;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 16996, new Class[]{String.class}, SharedPreferences.class);
        if (result.isSupported) {
            sharedPreferences = (SharedPreferences) result.result;
        } else if (this.context == null) {
            sharedPreferences = null;
        } else {
            if (this.preferencesByName == null) {
                this.preferencesByName = new HashMap();
            }
            if (!TextUtils.isEmpty(name)) {
                sharedPreferences = this.preferencesByName.get(name);
                if (sharedPreferences == null) {
                    sharedPreferences = this.context.getSharedPreferences(name, Context.MODE_PRIVATE);
                    this.preferencesByName.put(name, sharedPreferences);
                }
            }
        }


        return sharedPreferences;
    }

}
