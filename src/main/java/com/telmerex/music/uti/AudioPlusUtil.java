/*
 * Detects whether the device offers a system audio-effect control panel and a matching bass-boost
 * effect, then opens that panel or announces playback sessions to it. The panel and bass-boost
 * probe results are kept in static flags, so later calls reuse them instead of querying again. The
 * session helpers only act after isAudioPlusBassBoost has set bassBoostSupported, and
 * lauchAudioPlus sends whichever session id newAudioSessionId last stored. Each public method
 * first calls PatchProxy.proxy and returns its result whenever isSupported is true.
 */
package com.telmerex.music.uti;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.os.Build;

import com.telmerex.music.service.MusicPlayerServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Locale;
import java.util.UUID;

/**
 * 系统音效面板（MusicFX）及低音增强的检测与会话控制
 */
@SuppressLint("InlinedApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class AudioPlusUtil {
    /**
     * Session id last broadcast to the effect panel; stays 0 until newAudioSessionId runs with
     * bass boost supported, and lauchAudioPlus passes it unchanged.
     */
    private static int audioSessionId;
    /**
     * Set once the bass-boost probe has finished, whatever its outcome; it stays false when no
     * panel exists, so the probe runs again on a later call.
     */
    private static boolean bassBoostChecked = false;
    /**
     * Gate for newAudioSessionId and setBass: while false, both do nothing.
     */
    private static boolean bassBoostSupported = false;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Ensures the package manager is queried only on the first isExistMusicFX call.
     */
    private static boolean musicFxChecked = false;
    private static boolean musicFxExists = false;

    /**
     * Returns false at once when no panel exists; otherwise scans the installed effect descriptors
     * for one whose type equals the UUID below and whose implementor name starts with the tested
     * prefix.
     */
    public static boolean isAudioPlusBassBoost(Context context)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 21272, new Class[]{Context.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }else if ( !isExistMusicFX(context) )
        {
            return false;
        }else if (bassBoostChecked)
        {
            return bassBoostSupported;
        }
        // Loading failures of AudioEffect mark the probe done with no support, so later calls
        // return false without retrying.
        try {
            if (Class.forName("android.media.audiofx.AudioEffect") == null) {
                bassBoostSupported = false;
                bassBoostChecked = true;
                return bassBoostSupported;
            }
        }catch(ClassNotFoundException e)
        {
            e.printStackTrace();
            bassBoostSupported = false;
            bassBoostChecked = true;
            return bassBoostSupported;
        }
        catch (NoClassDefFoundError e)
        {
            e.printStackTrace();
            bassBoostSupported = false;
            bassBoostChecked = true;
            return bassBoostSupported;
        }
        if (!bassBoostChecked)
        {
            // 低音增强（BassBoost）效果类型，且由高通实现
            UUID uuid = UUID.fromString("0634f220-ddd4-11db-a0fc-0002a5d5c51b");
            // The first matching descriptor sets support and stops the loop; if none matches,
            // support stays false.
            AudioEffect.Descriptor[] descriptors = AudioEffect.queryEffects();
            int i = descriptors.length;
            for(int j= 0; j < i; j++ )
            {
                AudioEffect.Descriptor descriptor = descriptors[j];
                // Upper-casing with Locale.US makes the prefix test case-insensitive and avoids
                // locale-specific case rules such as the Turkish dotless i.
                if ((descriptor.type.compareTo(uuid) == 0) && (descriptor.implementor.toUpperCase(Locale.US).startsWith("QUALCOMM")))
                {
                    bassBoostSupported = true;
                    bassBoostChecked = true;
                    break;
                }
            }
            // Marks the probe done even when nothing matched, so the effect list is not queried
            // again.
            bassBoostChecked = true;
        }

        return bassBoostSupported;
    }

    /**
     * Only the exact string "true" yields true; "TRUE", "1" or a missing property (default
     * "false") all give false.
     */
    public static boolean isTunneldecodeTrue() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 21273, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if ("true".equals(SystemPropertyHelper.getSystemProperty("tunnel.decode", "false"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The first call's answer is cached, so an effect app installed or removed later is not seen
     * until the process restarts.
     */
    public static boolean isExistMusicFX(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 21274, new Class[]{Context.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (musicFxChecked) {
            return musicFxExists;
        } else {
            musicFxChecked = true;
            Intent intent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                musicFxExists = false;
            } else {
                musicFxExists = true;
            }
            return musicFxExists;
        }
    }

    /**
     * Opens the panel for the stored session id with request code 1, so any result reaches the
     * activity's onActivityResult under that code; returns true once the request is started.
     */
    public static boolean lauchAudioPlus(Activity activity)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 21275, new Class[]{Activity.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            Intent intent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
            intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, audioSessionId);
            activity.startActivityForResult(intent, 1);
            return true;
        }
    }
    /**
     * Broadcasts the open-session intent with this app's package name so the effect panel can
     * attach to that session.
     */
    public static void newAudioSessionId(Context context, int sessionId)
    {
        if (!PatchProxy.proxy(new Object[]{context, new Integer(sessionId)}, null, changeQuickRedirect, true, 21276, new Class[]{Context.class, Integer.TYPE}, Void.TYPE).isSupported && bassBoostSupported) {
            audioSessionId = sessionId;
            Intent intent = new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
            intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, sessionId);
            intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /**
     * Example: stored id 0 and the service reports 57, so a broadcast goes out for 57; a later
     * call while the service still reports 57 sends nothing.
     */
    public static void setBass(Context context,
                               boolean isEffect, int audioSessionId) {
        if (!PatchProxy.proxy(new Object[]{context, new Byte(isEffect ? (byte) 1 : (byte) 0), new Integer(audioSessionId)}, null, changeQuickRedirect, true, 21277, new Class[]{Context.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE).isSupported
                && bassBoostSupported )
        {
            int currentSessionId = MusicPlayerServiceManager.getAudioSessionId();
            // A session id of 0 or less is skipped.
            if (currentSessionId > 0 &&
                    AudioPlusUtil.audioSessionId != currentSessionId)
            {
                newAudioSessionId(context, currentSessionId);
            }
        }
    }
}
