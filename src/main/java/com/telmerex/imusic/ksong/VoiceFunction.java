/*
 * Static front end that sends karaoke voice recording to the RecorderEngine singleton and voice
 * playback to the VoicePlayerEngine4 object returned by getInstance(context). Every method except
 * the two recorder getters first hands its arguments to PatchProxy.proxy. When the proxy result is
 * supported, that result, or nothing for void methods, replaces the method body entirely. The only
 * state kept here is the name and file path of the most recent recording started through
 * startRecordVoice's own body. Most methods are static synchronized, so they share the class lock,
 * and nested calls such as isPlayingVoice to isCurrentPlayingUrl to getPlayingUrl simply re-enter
 * it.
 */
package com.telmerex.imusic.ksong;

import android.content.Context;
import android.text.TextUtils;

import com.telmerex.imusic.ksong.Interface.VoicePlayerInterface;
import com.telmerex.imusic.ksong.Interface.VoiceRecorderOperateInterface;
import com.telmerex.imusic.ksong.player.VoicePlayerEngine4;
import com.telmerex.imusic.ksong.recorder.RecorderEngine;
import com.telmerex.imusic.utils.FileUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class VoiceFunction {
    /**
     * Full .pcm path of the last recording started here; null until startRecordVoice runs its own
     * body, and left unchanged when the proxy handles that call.
     */
    private static String recorderPath;
    /**
     * Millisecond clock text used as that recording's file name, stored without the .pcm
     * extension.
     */
    private static String recorderName;
    /**
     * Passed to every PatchProxy.proxy call below, together with a distinct int for each method
     * and the method's argument and return types.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Not synchronized, unlike most methods here; it reads the recorder singleton's state
     * directly.
     */
    public static boolean isRecordingVoice() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15115, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        return RecorderEngine.getInstance().IsRecording();
    }

    /**
     * Names the recording after System.currentTimeMillis() and records into the folder from
     * FileUtils.getKSongMusicDownloadPath. For example, a clock reading of 12345 gives the name
     * "12345" and the path <folder>/12345.pcm, and "12345" is returned. Both values stay readable
     * through the getters until the next start replaces them.
     */
    public static synchronized String startRecordVoice(Context context, VoiceRecorderOperateInterface recorderOperateInterface) {
        String name;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, recorderOperateInterface}, null, changeQuickRedirect, true, 15116, new Class[]{Context.class, VoiceRecorderOperateInterface.class}, String.class);
        if (proxyResult.isSupported) {
            name = (String) proxyResult.result;
        } else {
            recorderName = System.currentTimeMillis() + "";
            // Both fields are set before the engine is started, so the getters already report the
            // new recording while it begins.
            recorderPath = FileUtils.getKSongMusicDownloadPath(context) + "/" + recorderName + ".pcm";
            RecorderEngine.getInstance().startRecordVoice(recorderPath, recorderOperateInterface);
            name = recorderName;
        }
        return name;
    }

    public static String getRecorderPath() {
        return recorderPath;
    }

    public static String getRecorderName() {
        return recorderName;
    }

    public static void stopRecordVoice(boolean fakeRecord) {
        // The boolean goes into the proxy's argument array boxed as a Byte, 1 for true and 0 for
        // false; the other flag-taking methods use the same pattern.
        if (!PatchProxy.proxy(new Object[]{new Byte(fakeRecord ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 15117, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            RecorderEngine.getInstance().stopRecordVoice();
        }
    }

    public static boolean isPauseRecordVoice(boolean fakeRecord) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(fakeRecord ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 15118, new Class[]{Boolean.TYPE}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        return RecorderEngine.getInstance().isPause();
    }

    /**
     * Like stopRecordVoice and restartRecording, this is not synchronized, so it can run at the
     * same time as the synchronized give-up methods.
     */
    public static void pauseRecordVoice(boolean fakeRecord) {
        if (!PatchProxy.proxy(new Object[]{new Byte(fakeRecord ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 15119, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            RecorderEngine.getInstance().pauseRecording();
        }
    }

    public static void restartRecording(boolean fakeRecord) {
        if (!PatchProxy.proxy(new Object[]{new Byte(fakeRecord ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 15120, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            RecorderEngine.getInstance().restartRecording();
        }
    }

    /**
     * This method and recoverRecordVoice are the only flag-taking methods here that also pass
     * fakeRecord to the engine.
     */
    public static synchronized void prepareGiveUpRecordVoice(boolean fakeRecord) {
        if (!PatchProxy.proxy(new Object[]{new Byte(fakeRecord ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 15121, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            RecorderEngine.getInstance().prepareGiveUpRecordVoice(fakeRecord);
        }
    }

    public static synchronized void recoverRecordVoice(boolean fakeRecord) {
        if (!PatchProxy.proxy(new Object[]{new Byte(fakeRecord ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 15122, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            RecorderEngine.getInstance().recoverRecordVoice(fakeRecord);
        }
    }

    public static synchronized void giveUpRecordVoice(boolean fakeRecord) {
        if (!PatchProxy.proxy(new Object[]{new Byte(fakeRecord ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 15123, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            RecorderEngine.getInstance().giveUpRecordVoice();
        }
    }

    /**
     * The returned value is the one that isCurrentPlayingUrl, stopVoice(path) and pauseVoice(path)
     * call equals on.
     */
    public static synchronized String getPlayingUrl(Context context) {
        String playingUrl;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 15124, new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            playingUrl = (String) proxyResult.result;
        } else {
            playingUrl = VoicePlayerEngine4.getInstance(context).getPlayingUrl();
        }
        return playingUrl;
    }

    public static synchronized boolean isPlaying(Context context) {
        boolean isPlaying;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 15125, new Class[]{Context.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            isPlaying = ((Boolean) proxyResult.result).booleanValue();
        } else {
            isPlaying = VoicePlayerEngine4.getInstance(context).isPlaying();
        }
        return isPlaying;
    }

    /**
     * A null or empty url counts as not current without asking the engine. Any other url must
     * match the engine's string exactly, so "a.mp3" and "./a.mp3" are different.
     */
    private static synchronized boolean isCurrentPlayingUrl(String url, Context context) {
        boolean isCurrent = false;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, context}, null, changeQuickRedirect, true, 15126, new Class[]{String.class, Context.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            isCurrent = ((Boolean) proxyResult.result).booleanValue();
        } else if (!TextUtils.isEmpty(url)) {
            isCurrent = getPlayingUrl(context).equals(url);
        }
        return isCurrent;
    }

    /**
     * Returns true only when url is the engine's current URL and the engine reports that it is
     * playing. A url that does not match returns false without calling isPlaying.
     */
    public static synchronized boolean isPlayingVoice(String url, Context context) {
        boolean playing = false;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, context}, null, changeQuickRedirect, true, 15127, new Class[]{String.class, Context.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            playing = ((Boolean) proxyResult.result).booleanValue();
        } else if (isCurrentPlayingUrl(url, context)) {
            playing = VoicePlayerEngine4.getInstance(context).isPlaying();
        }
        return playing;
    }

    /**
     * Always ends with path playing. If path is already current, it is stopped first and then
     * played again, so repeating the call with the same path replays it instead of leaving it
     * stopped.
     */
    public static synchronized void playToggleVoice(String path, Context context, VoicePlayerInterface stateInterface) {
        if (!PatchProxy.proxy(new Object[]{path, context, stateInterface}, null, changeQuickRedirect, true, 15128, new Class[]{String.class, Context.class, VoicePlayerInterface.class}, Void.TYPE).isSupported) {
            if (isCurrentPlayingUrl(path, context)) {
                VoicePlayerEngine4.getInstance(context).stopVoice();
            }
            VoicePlayerEngine4.getInstance(context).playVoice(path, stateInterface);
        }
    }

    /**
     * Works as a true toggle. The current path stops playback, and any other path starts at pos
     * through the engine's positioned playVoice. An empty path is never current, so it always goes
     * to playVoice.
     */
    public static synchronized void playToggleVoice(String path, Context context, VoicePlayerInterface stateInterface, int pos) {
        if (!PatchProxy.proxy(new Object[]{path, context, stateInterface, new Integer(pos)}, null, changeQuickRedirect, true, 15129, new Class[]{String.class, Context.class, VoicePlayerInterface.class, Integer.TYPE}, Void.TYPE).isSupported) {
            if (isCurrentPlayingUrl(path, context)) {
                VoicePlayerEngine4.getInstance(context).stopVoice();
            } else {
                VoicePlayerEngine4.getInstance(context).playVoice(path, stateInterface, pos);
            }
        }
    }

    /**
     * Stops whatever is playing, whatever its path.
     */
    public static synchronized void stopVoice(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 15130, new Class[]{Context.class}, Void.TYPE).isSupported) {
            VoicePlayerEngine4.getInstance(context).stopVoice();
        }
    }

    /**
     * Stops only when path equals the current URL. There is no empty check here, unlike
     * isCurrentPlayingUrl, and a null path never matches because equals(null) is false.
     */
    public static synchronized void stopVoice(String path, Context context) {
        if (!PatchProxy.proxy(new Object[]{path, context}, null, changeQuickRedirect, true, 15131, new Class[]{String.class, Context.class}, Void.TYPE).isSupported) {
            if (getPlayingUrl(context).equals(path)) {
                VoicePlayerEngine4.getInstance(context).stopVoice();
            }
        }
    }

    /**
     * Returns the long that the engine's pauseVoice gives when path is current. Any other path
     * returns 0 and leaves the player untouched.
     */
    public static synchronized long pauseVoice(String path, Context context) {
        long pauseVoice;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path, context}, null, changeQuickRedirect, true, 15132, new Class[]{String.class, Context.class}, Long.TYPE);
        if (proxyResult.isSupported) {
            pauseVoice = ((Long) proxyResult.result).longValue();
        } else if (getPlayingUrl(context).equals(path)) {
            pauseVoice = VoicePlayerEngine4.getInstance(context).pauseVoice();
        } else {
            pauseVoice = 0;
        }
        return pauseVoice;
    }

    /**
     * Pauses without checking the path and discards the long that the engine's pauseVoice returns.
     */
    public static synchronized void pauseVoice(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 15133, new Class[]{Context.class}, Void.TYPE).isSupported) {
            VoicePlayerEngine4.getInstance(context).pauseVoice();
        }
    }

    public static synchronized void resetVoice(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 15134, new Class[]{Context.class}, Void.TYPE).isSupported) {
            VoicePlayerEngine4.getInstance(context).reset();
        }
    }

    /**
     * Returns the engine's restartVoice result unchanged; it takes no path.
     */
    public static synchronized long startPlayVoice(Context context) {
        long restartVoice;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 15135, new Class[]{Context.class}, Long.TYPE);
        if (proxyResult.isSupported) {
            restartVoice = ((Long) proxyResult.result).longValue();
        } else {
            restartVoice = VoicePlayerEngine4.getInstance(context).restartVoice();
        }
        return restartVoice;
    }

    /**
     * Detaches the player's callback first, then the recorder's callback, and finally calls
     * RecorderEngine.destroy. The player engine is only detached here, never destroyed.
     */
    public static synchronized void releaseVoicePlayerInterface(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 15136, new Class[]{Context.class}, Void.TYPE).isSupported) {
            VoicePlayerEngine4.getInstance(context).releaseVoicePlayerInterface();
            RecorderEngine.getInstance().releaseVoiceRecorderInterface();
            RecorderEngine.getInstance();
            RecorderEngine.destroy();
        }
    }

    /**
     * Reports the engine's getAudioTrackCount value.
     */
    public static synchronized int getAudioTrackCount(Context context) {
        int audioTrackCount;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 15137, new Class[]{Context.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            audioTrackCount = ((Integer) proxyResult.result).intValue();
        } else {
            audioTrackCount = VoicePlayerEngine4.getInstance(context).getAudioTrackCount();
        }
        return audioTrackCount;
    }

    /**
     * Calls the engine's disableOriginalVoice; enableOriginalVoice below makes the matching enable
     * call.
     */
    public static synchronized void disableOriginalVoice(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 15138, new Class[]{Context.class}, Void.TYPE).isSupported) {
            VoicePlayerEngine4.getInstance(context).disableOriginalVoice();
        }
    }

    public static synchronized void enableOriginalVoice(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 15139, new Class[]{Context.class}, Void.TYPE).isSupported) {
            VoicePlayerEngine4.getInstance(context).enableOriginalVoice();
        }
    }
}
