/*
 * Runs music playback as a started and bound Android service. onStartCommand builds the
 * MusicPlayerAIDL binder, which creates the shared static IPlayer through PlayerManager, and
 * onBind hands that binder to clients. In play(), the binder resets the player, swaps it for an
 * FFmpeg or ExoPlayer engine when the URL needs the other kind, and sets the data source; the
 * player's own messages then trigger prepareAsync and start. Audio-focus losses and phone calls
 * pause playback and record the reason in pauseType, and the later gain or idle event checks that
 * reason before resuming, sometimes through a volume fade-in. Status handlers and the equalizer
 * are static and follow whichever player currently exists.
 */
package com.telmerex.music.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.player.ExoUtil;
import com.telmerex.globalLibrary.util.TelephoneListener.PhoneListener;
import com.telmerex.globalLibrary.util.TelephoneListener.TelephoneMonitor;
import com.telmerex.imusic.controller.eq.EquzeHelper;
import com.telmerex.imusic.controller.daemon.DaemonService;
import com.telmerex.imusic.utils.DeviceUtil;
import com.telmerex.imusic.utils.MediaInfoUtils;
import com.telmerex.music.IPlayer;
import com.telmerex.music.PlayerManager;
import com.telmerex.music.Status;
import com.telmerex.music.imp.MusicPlayerConfig;
import com.telmerex.music.imp.PlayerBase;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The binder, focus handling, telephone handling and equalizer all work on the single static
 * player field, so a player swap in play() is seen by every other method at once.
 */
public class MusicPlayerService extends Service {
    /**
     * Stays null until onStartCommand builds it, so onBind, the receiver and the focus and call
     * handlers see null before the first qualifying start command.
     */
    private MusicPlayerAIDL playerAidl;
    /**
     * Read together with notification by play(), which calls startForeground only when the id is
     * non-zero and the notification is set.
     */
    public static int notification_id;
    public static Notification notification;
    /**
     * Shared by the binder and the static methods. play() replaces it when the engine type
     * changes, and onDestroy releases it and sets it to null.
     */
    private static IPlayer player;
    /**
     * Every message the player posts is copied to this handler, when it is set, before the service
     * reacts to the message itself.
     */
    private static Handler callbackHandler;
    /**
     * Created once by getAudioFocusListener and then reused, so abandonAudioFocus receives the
     * same object that requestAudioFocus was given.
     */
    private Object audioFocusListener;
    /**
     * Receives the debounced focus changes. The focus code travels in arg1 of message 0.
     */
    private Handler audioFocusHandler;
    /**
     * Overwritten by every constructor call, so it refers to the most recently constructed service
     * object.
     */
    private static MusicPlayerService instance;
    /**
     * Caches Build.MODEL on the first focus message. The loss and gain branches then test it for
     * model-specific behaviour.
     */
    private static String deviceModel = null;

    public MusicPlayerService() {
        instance = this;
    }

    /**
     * Returns the last constructed service. If there is none, it constructs one directly with new
     * rather than through the system.
     */
    public static MusicPlayerService getInstance() {
        // When the Robust redirect reports the call as supported, its result is returned instead
        // of running the body. Every method guarded by PatchProxy below follows this same pattern.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 21195, new Class[0], MusicPlayerService.class);
        if (proxyResult.isSupported) {
            return (MusicPlayerService) proxyResult.result;
        }
        if (instance == null) {
            instance = new MusicPlayerService();
        }
        return instance;
    }

    /**
     * Returns null below FROYO, so audioFocus and onDestroy skip focus work there. Otherwise it
     * builds the handler and the listener the first time and returns the same listener on later
     * calls.
     */
    private Object getAudioFocusListener() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21196, new Class[0], Object.class);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        } else if (getSdkVersion() < Build.VERSION_CODES.FROYO) {
            return null;
        } else {
            if (this.audioFocusHandler == null) {
                // Turns each focus code into an action. A transient loss pauses playback and marks
                // the pause as resumable. A permanent loss pauses without that mark. A gain
                // resumes only a pause that is still marked.
                this.audioFocusHandler = new Handler() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void handleMessage(Message msg) {
                        if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 21208, new Class[]{Message.class}, Void.TYPE).isSupported) {
                            int focusChange = msg.arg1;
                            Log.d("musicplayerservice", "focusChange:" + focusChange);
                            if (MusicPlayerService.deviceModel == null) {
                                MusicPlayerService.deviceModel = Build.MODEL;
                            }
                            switch (focusChange) {
                                // A transient loss, whether or not ducking is allowed, pauses
                                // playing audio and records audioFocusChange with the flag true.
                                // Models whose name contains the "910e" marker record the same
                                // state even when nothing is playing, so the gain branch may
                                // resume them later.
                                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                                    try {
                                        if (MusicPlayerService.this.playerAidl.isPlaying()) {
                                            MusicPlayerService.this.playerAidl.pause();
                                            MusicPlayerService.this.pauseType = PlayPauseType.audioFocusChange;
                                            MusicPlayerService.pausedByAudioFocusLoss = true;
                                            return;
                                        } else if (MusicPlayerService.deviceModel.contains("910e")) {
                                            MusicPlayerService.this.pauseType = PlayPauseType.audioFocusChange;
                                            MusicPlayerService.pausedByAudioFocusLoss = true;
                                            return;
                                        } else {
                                            return;
                                        }
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                // The flag is set to false here, and the gain branch requires it
                                // to be true. A permanent loss therefore never leads to an
                                // automatic resume.
                                case AudioManager.AUDIOFOCUS_LOSS:
                                    try {
                                        if (MusicPlayerService.this.playerAidl.isPlaying()) {
                                            MusicPlayerService.this.playerAidl.pause();
                                            MusicPlayerService.this.pauseType = PlayPauseType.audioFocusChange;
                                            MusicPlayerService.pausedByAudioFocusLoss = false;
                                            return;
                                        }
                                        return;
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                case AudioManager.AUDIOFOCUS_GAIN:
                                    try {
                                        Log.d("musicplayerservice", "focusChange isPauseByAudioFocusLossTransient:" + MusicPlayerService.pausedByAudioFocusLoss + " ,playStatus: " + MusicPlayerService.this.playerAidl.getPlayerStatus() + " , playPauseType: " + String.valueOf(MusicPlayerService.this.pauseType));
                                        // All three conditions must hold. The excluded model never
                                        // auto-resumes. pauseType must still be audioFocusChange,
                                        // and resumePlay, play or a phone pause would have
                                        // replaced it. The flag must come from a transient loss.
                                        // The literal sits on the left of equalsIgnoreCase, so
                                        // this test does not throw while deviceModel is still
                                        // null.
                                        if (!"Coolpad 5895".equalsIgnoreCase(MusicPlayerService.deviceModel) && MusicPlayerService.this.pauseType == PlayPauseType.audioFocusChange && MusicPlayerService.pausedByAudioFocusLoss) {
                                            // For a paused player, devices matched by manufacturer
                                            // or by the model marker resume at once at the current
                                            // volume, except models containing "SM-A3009", which
                                            // stay paused. Every other device goes through
                                            // playbackHandler, which restarts from volume 0 and
                                            // ramps it up.
                                            if (MusicPlayerService.this.playerAidl.getPlayerStatus() == Status.paused) {
                                                if (Build.MANUFACTURER.contains("samsung") || MusicPlayerService.deviceModel.contains("910e")) {
                                                    if (!MusicPlayerService.deviceModel.contains("SM-A3009")) {
                                                        MusicPlayerService.this.playerAidl.resumePlay();
                                                        return;
                                                    } else {
                                                        return;
                                                    }
                                                } else {
                                                    MusicPlayerService.this.playbackHandler.sendEmptyMessageDelayed(FADEIN, 10);
                                                    return;
                                                }
                                            } else if (MusicPlayerService.this.playerAidl.getPlayerStatus() != Status.started || !MusicPlayerService.deviceModel.contains("910e")) {
                                                return;
                                            } else {
                                                MusicPlayerService.this.playerAidl.resumePlay();
                                                return;
                                            }
                                        } else {
                                            return;
                                        }
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                default:
                                    return;
                            }
                        }
                    }
                };
            }
            if (this.audioFocusListener == null) {
                // The listener does no work itself. It only forwards the code to
                // audioFocusHandler. Suppose LOSS_TRANSIENT is followed 100 ms later by GAIN: the
                // loss message is removed, and only GAIN is handled 400 ms after it arrives.
                this.audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onAudioFocusChange(int focusChange) {
                        if (!PatchProxy.proxy(new Object[]{new Integer(focusChange)}, this, changeQuickRedirect, false, 21209, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                            // Debounce focus changes: only the last one within 400 ms is handled
                            MusicPlayerService.this.audioFocusHandler.removeMessages(0);
                            MusicPlayerService.this.audioFocusHandler.sendMessageDelayed(MusicPlayerService.this.audioFocusHandler.obtainMessage(0, focusChange, 0), 400);
                        }
                    }
                };
            }
            return this.audioFocusListener;
        }
    }

    // Resumes playback with a volume fade-in
    private Handler playbackHandler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;
        // Current fade level, shared across messages. Starting from 0 and adding 0.01 per step, it
        // needs about 100 steps, each at least 10 ms apart, to reach full volume, so at least
        // about one second.
        float fadeVolume = 1.0f;

        @Override
        public void handleMessage(Message msg) {
            if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 21210, new Class[]{Message.class}, Void.TYPE).isSupported) {
                try {
                    // When the player is not playing, it resumes at volume 0 and schedules the
                    // first step. If a wired headset was recorded during a call, it resumes only
                    // if a headset is still plugged in; otherwise playback stays paused.
                    // headphoneIsOn is cleared whenever it resumes.
                    if (!MusicPlayerService.this.playerAidl.isPlaying()) {
                        boolean headsetOn = ((AudioManager) MusicPlayerService.this.getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
                        if (!MusicPlayerService.this.headphoneIsOn) {
                            this.fadeVolume = 0.0f;
                            MusicPlayerService.this.playerAidl.setVolume(this.fadeVolume);
                            MusicPlayerService.this.playerAidl.resumePlay();
                            MusicPlayerService.this.playbackHandler.sendEmptyMessageDelayed(FADEIN, 10);
                            MusicPlayerService.this.headphoneIsOn = false;
                            return;
                        } else if (headsetOn && MusicPlayerService.this.headphoneIsOn) {
                            this.fadeVolume = 0.0f;
                            MusicPlayerService.this.playerAidl.setVolume(this.fadeVolume);
                            MusicPlayerService.this.playerAidl.resumePlay();
                            MusicPlayerService.this.playbackHandler.sendEmptyMessageDelayed(FADEIN, 10);
                            MusicPlayerService.this.headphoneIsOn = false;
                            return;
                        } else {
                            return;
                        }
                    }
                    // While the player is playing, each step adds 0.01. For example, 0.50 becomes
                    // 0.51, which is below 1, so another step is posted for 10 ms later. Once the
                    // level reaches 1 or more, it is clamped to 1.0 and no further step is posted.
                    this.fadeVolume += 0.01f;
                    if (this.fadeVolume < 1.0f) {
                        MusicPlayerService.this.playbackHandler.sendEmptyMessageDelayed(FADEIN, 10);
                    } else {
                        this.fadeVolume = 1.0f;
                    }
                    // The new level is applied to both channels through the binder's setVolume.
                    MusicPlayerService.this.playerAidl.setVolume(this.fadeVolume);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Records why playback last stopped. resumePlay and play reset it to none, so a resume that is
     * still pending from a focus change or a call is dropped after any user-driven start.
     */
    private PlayPauseType pauseType = PlayPauseType.none;
    /**
     * Records whether a wired headset was plugged in when a call paused playback. The call-idle
     * and fade paths resume only if a headset is still present in that case.
     */
    boolean headphoneIsOn = false;
    /**
     * Handlers registered before any player existed. initPlayer attaches them to the new player
     * and empties the list.
     */
    private static final List<Handler> pendingHandlers = new ArrayList<>();
    /**
     * Message code posted to playbackHandler for each fade step.
     */
    public static final int FADEIN = 1;
    /**
     * True only after a transient focus loss, and false after a permanent one. The gain branch
     * resumes only while it is true.
     */
    private static boolean pausedByAudioFocusLoss = false;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The code here sets audioFocusChange, phone and none. The value user can only come from
     * outside, through setPlayPauseType.
     */
    public enum PlayPauseType {
        user,
        audioFocusChange,
        phone,
        none;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * Toggles playback for a headset button broadcast. A press while playing pauses. A press while
     * paused resumes, unless the pause came from a phone call.
     */
    public class HeadPhoneButtonReceiver extends BroadcastReceiver {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 21212, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported) {
                try {
                    if (MusicPlayerService.this.playerAidl == null) {
                        return;
                    }
                    if (MusicPlayerService.this.playerAidl.isPlaying()) {
                        // pauseType is saved before pause and written back afterwards, so a button
                        // press leaves the recorded reason unchanged.
                        PlayPauseType playPauseType = MusicPlayerService.this.pauseType;
                        MusicPlayerService.this.playerAidl.pause();
                        MusicPlayerService.this.pauseType = playPauseType;
                        return;
                    }
                    if (MusicPlayerService.this.playerAidl.getPlayerStatus() == Status.paused) {
                        if (MusicPlayerService.this.pauseType != PlayPauseType.phone) {
                            MusicPlayerService.this.playerAidl.resumePlay();
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Implements the PlayerAIDL binder over the static player. playerType remembers which engine
     * the current player uses, so that play() can tell when it must build a different one.
     */
    private class MusicPlayerAIDL extends PlayerAIDL.Stub {
        public static ChangeQuickRedirect changeQuickRedirect;
        private String playerType;

        public MusicPlayerAIDL(String playerType) {
            this.playerType = playerType;
            // The player is created in the constructor, so one exists as soon as the binder does.
            initPlayer(playerType);
        }

        /**
         * Fetches a player for the type from PlayerManager, attaches the queued status handlers,
         * and installs a handler that forwards messages and drives prepare and start. It is
         * synchronized on the binder, like play(), so a swap in play() cannot interleave with
         * another initialisation.
         */
        private synchronized void initPlayer(String playerType) {
            if (!PatchProxy.proxy(new Object[]{playerType}, this, changeQuickRedirect, false, 21213, new Class[]{String.class}, Void.TYPE).isSupported) {
                MusicPlayerService.player = PlayerManager.getPlayer(MusicPlayerService.this, playerType);
                if (!MusicPlayerService.pendingHandlers.isEmpty()) {
                    Iterator<Handler> it = MusicPlayerService.pendingHandlers.iterator();
                    while (it.hasNext()) {
                        // Each handler is removed as it is attached. A later initPlayer therefore
                        // never registers the same handler twice; a new player still notifies
                        // them, as every player shares PlayerBase's handler list.
                        MusicPlayerService.player.registerPlayerStatusChangeHandler(it.next());
                        it.remove();
                    }
                }
                // The player reports through this handler. Errors are only logged.
                // SET_DATASOURCE_END leads to prepareAsync, and PREPARED_END leads to start.
                MusicPlayerService.player.setPlayerHandler(new Handler() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void handleMessage(Message message) {
                        if (!PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 21231, new Class[]{Message.class}, Void.TYPE).isSupported) {
                            try {
                                if (MusicPlayerService.callbackHandler != null) {
                                    // Only what and obj are copied into the new message; arg1 and
                                    // arg2 are not forwarded.
                                    MusicPlayerService.callbackHandler.obtainMessage(message.what, message.obj).sendToTarget();
                                }
                                switch (message.what) {
                                    case PlayerBase.HandlerMsgCode.ERROR:
                                        System.out.println("===>>>ERROR  ...");
                                        return;
                                    case PlayerBase.HandlerMsgCode.STATUS_ERROR:
                                        System.err.println("=====>>执行 " + message.obj + " 操作失败！当前状态：" + MusicPlayerService.player.getPlayerStatus());
                                        return;
                                    // SET_DATASOURCE_END asks for asynchronous preparation, and
                                    // PREPARED_END reports that preparation finished, so playback
                                    // starts automatically once the data is ready.
                                    case PlayerBase.HandlerMsgCode.SET_DATASOURCE_END:
                                        MusicPlayerService.player.prepareAsync();
                                        return;
                                    case PlayerBase.HandlerMsgCode.PREPARED_END:
                                        System.out.println("===>>>PREPARED_END  start()...");
                                        MusicPlayerService.player.start();
                                        return;
                                    default:
                                        return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }

        // APE/FLAC and FFmpeg-cached files need the FFmpeg player, everything else uses ExoPlayer
        private String choosePlayerType(String url) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 21214, new Class[]{String.class}, String.class);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
            String needType;
            // The check is a substring match on the lower-cased URL, so both "a.flac?x=1" and
            // "a.ape" select the FFmpeg player. A null URL, or any other URL that the
            // MediaInfoUtils check does not flag, selects ExoPlayer.
            if (url == null || !(url.toLowerCase().contains(".ape") || url.toLowerCase().contains(".flac") || MediaInfoUtils.isFFmpegCacheMusic(url))) {
                Log.d("MusicPlayerAIDL", "MusicPlayerAIDL SDK_VERSION=" + ExoUtil.SDK_VERSION);
                needType = "MusicExoPlayer";
            } else {
                needType = "FFMPEG_PLAYER";
            }
            Log.d("MusicPlayerAIDL", "系统版本：" + Build.BRAND + ", SDK_VERSION=" + ExoUtil.SDK_VERSION + ",needType=" + needType);
            return needType;
        }

        @Override
        public void resumePlay() throws RemoteException {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21216, new Class[0], Void.TYPE).isSupported) {
                MusicPlayerService.this.audioFocus(true);
                MusicPlayerService.player.start();
                MusicPlayerService.this.pauseType = PlayPauseType.none;
            }
        }

        @Override
        public void pause() throws RemoteException {
            // Only pauses the player. Callers that need a reason set pauseType themselves.
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21217, new Class[0], Void.TYPE).isSupported) {
                MusicPlayerService.player.pause();
            }
        }

        @Override
        public void stop() throws RemoteException {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21218, new Class[0], Void.TYPE).isSupported) {
                MusicPlayerService.player.stop();
            }
        }

        @Override
        public synchronized void play(String url) throws RemoteException {
            if (!PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 21219, new Class[]{String.class}, Void.TYPE).isSupported) {
                MusicPlayerService.player.reset();
                String needType = choosePlayerType(url);
                if (!needType.equals(this.playerType)) {
                    try {
                        if (MusicPlayerService.player != null) {
                            MusicPlayerService.player.release();
                            MusicPlayerService.player = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // initPlayer replaces the static player. playerType is updated only after that
                    // succeeds, so a failure leaves the old type recorded.
                    initPlayer(needType);
                    this.playerType = needType;
                    // An enabled equalizer moves to the new player's audio session.
                    if (MusicPlayerService.equalizer != null) {
                        try {
                            MusicPlayerService.setEqEnable(false);
                            MusicPlayerService.setEqEnable(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Log.d("MusicPlayerAIDL", "MusicPlayerAIDL initPlayerAIDL=" + needType);
                }
                // Foreground start is tied to play() only on API 24 and above, and only after the
                // caller has supplied both notification fields.
                if (MusicPlayerService.notification_id != 0 && MusicPlayerService.notification != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    MusicPlayerService.this.startForeground(MusicPlayerService.notification_id, MusicPlayerService.notification);
                }
                // Playback itself is started later by the player's SET_DATASOURCE_END/PREPARED_END
                // sequence, not here.
                // This call only sets the data source, clears pauseType and takes audio focus.
                MusicPlayerService.player.setDataSource(url);
                MusicPlayerService.this.pauseType = PlayPauseType.none;
                MusicPlayerService.this.audioFocus(true);
            }
        }

        @Override
        public int getDuration() throws RemoteException {
            int duration = 0;
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21220, new Class[0], Integer.TYPE);
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            }
            if (MusicPlayerService.player != null) {
                duration = MusicPlayerService.player.getDuration();
            }
            return duration;
        }

        @Override
        public int getCurrentPosition() throws RemoteException {
            int currentPosition = 0;
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21221, new Class[0], Integer.TYPE);
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            }
            if (MusicPlayerService.player != null) {
                currentPosition = MusicPlayerService.player.getCurrentPosition();
            }
            return currentPosition;
        }

        @Override
        public Status getPlayerStatus() throws RemoteException {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21222, new Class[0], Status.class);
            if (proxyResult.isSupported) {
                return (Status) proxyResult.result;
            }
            if (MusicPlayerService.player != null) {
                return MusicPlayerService.player.getPlayerStatus();
            }
            return Status.idle;
        }

        @Override
        public boolean isPlaying() throws RemoteException {
            boolean playing = true;
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21223, new Class[0], Boolean.TYPE);
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            } else if (MusicPlayerService.player == null || !MusicPlayerService.player.isPlaying()) {
                playing = false;
            }
            return playing;
        }

        @Override
        public int getBuffer() throws RemoteException {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21224, new Class[0], Integer.TYPE);
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            } else if (MusicPlayerService.player != null) {
                return MusicPlayerService.player.getBuffer();
            } else {
                return 0;
            }
        }

        @Override
        public void seekTo(int profress) throws RemoteException {
            if (!PatchProxy.proxy(new Object[]{new Integer(profress)}, this, changeQuickRedirect, false, 21225, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                MusicPlayerService.player.seekTo(profress);
            }
        }

        @Override
        public void setLooping(boolean isLooping) throws RemoteException {
            if (!PatchProxy.proxy(new Object[]{new Byte(isLooping ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 21226, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
                MusicPlayerService.player.setLooping(isLooping);
            }
        }

        @Override
        public String getMusicUrl() throws RemoteException {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21227, new Class[0], String.class);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
            return MusicPlayerService.player != null ? MusicPlayerService.player.getMusicUrl() : null;
        }

        @Override
        public void reset() throws RemoteException {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21228, new Class[0], Void.TYPE).isSupported) {
                MusicPlayerService.player.reset();
            }
        }

        @Override
        public void setVolume(float vol) throws RemoteException {
            if (!PatchProxy.proxy(new Object[]{new Float(vol)}, this, changeQuickRedirect, false, 21229, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
                MusicPlayerService.player.setVolume(vol, vol);
            }
        }

        @Override
        public int getAudioSessionId() throws RemoteException {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21230, new Class[0], Integer.TYPE);
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            }
            return MusicPlayerService.player != null ? MusicPlayerService.player.getAudioSessionId() : 0;
        }
    }

    /**
     * Lets outside code record a pause reason that the focus-gain, button and call-idle branches
     * compare against.
     */
    public void setPlayPauseType(PlayPauseType type) {
        this.pauseType = type;
    }

    public PlayPauseType getPlayPauseType() {
        return this.pauseType;
    }

    /**
     * Attaches the handler immediately if a player exists. Otherwise it queues a non-null handler
     * once, skipping duplicates, until initPlayer runs.
     */
    public static void registerPlayerStatusChangeHandler(Handler handler) {
        if (!PatchProxy.proxy(new Object[]{handler}, null, changeQuickRedirect, true, 21197, new Class[]{Handler.class}, Void.TYPE).isSupported) {
            if (player != null) {
                player.registerPlayerStatusChangeHandler(handler);
            } else if (handler != null && !pendingHandlers.contains(handler)) {
                // Kept until the player exists
                pendingHandlers.add(handler);
            }
        }
    }

    /**
     * Holds a single handler, so a later call replaces the earlier one, and null stops forwarding.
     */
    public static void setHandler(Handler handler) {
        callbackHandler = handler;
    }

    /**
     * The handler is removed from the pending list and from a player that already exists.
     */
    public static void unregisterPlayerStatusChangeHandler(Handler handler) {
        if (!PatchProxy.proxy(new Object[]{handler}, null, changeQuickRedirect, true, 21198, new Class[]{Handler.class}, Void.TYPE).isSupported) {
            // Removing the handler from the pending list too means a player created later will not
            // attach it.
            pendingHandlers.remove(handler);
            if (player != null) {
                player.unregisterPlayerStatusChangeHandler(handler);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 21199, new Class[]{Intent.class}, IBinder.class);
        if (proxyResult.isSupported) {
            return (IBinder) proxyResult.result;
        }
        System.out.println("====>>>MPS onBind");
        return this.playerAidl;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{intent, new Integer(flags), new Integer(startId)}, this, changeQuickRedirect, false, 21200, new Class[]{Intent.class, Integer.TYPE, Integer.TYPE}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        String isStrated = "0";
        try {
            if (!DeviceUtil.isOPPO()) {
                isStrated = intent.getStringExtra("isStrated");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isStrated != null && isStrated.equals("0")) {
            String playerType;
            if (!DeviceUtil.isOPPO()) {
                try {
                    playerType = intent.getStringExtra("PLAYER_TYPE");
                    if (TextUtils.isEmpty(playerType)) {
                        playerType = PlayerManager.playType;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    playerType = null;
                }
            } else if (!TextUtils.isEmpty(PlayerManager.playType)) {
                playerType = PlayerManager.playType;
            } else {
                playerType = "MEDIA_PLAYER";
            }
            try {
                this.playerAidl = new MusicPlayerAIDL(playerType);
                // The model is stored under "ua" before initServices, because
                // registerTelephoneListener reads that key.
                MusicPlayerConfig.setConfig("ua", Build.MODEL);
                initServices();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // The daemon is started on every start command, whether or not a binder was built.
            // Throwable is caught, so errors thrown here do not escape onStartCommand.
            DaemonService.startDaemon(this);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // The system recreates the service after killing it, passing a null intent.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21201, new Class[0], Void.TYPE).isSupported) {
            System.out.println("====>>>MPS onCreate");
            super.onCreate();
        }
    }

    /**
     * Each qualifying start command calls this again, so registerTelephoneListener runs once per
     * rebuild.
     */
    private void initServices() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21202, new Class[0], Void.TYPE).isSupported) {
            registerTelephoneListener();
        }
    }

    public boolean getHeadphoneIsOn() {
        return this.headphoneIsOn;
    }

    public void setHeadphoneIsOn(boolean headphoneIsOn) {
        this.headphoneIsOn = headphoneIsOn;
    }

    // Pauses playback on calls and resumes it afterwards
    private void registerTelephoneListener() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21203, new Class[0], Void.TYPE).isSupported) {
            final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The AtomicReference only wraps the handler, and get() below returns the same
            // instance.
            AtomicReference<Handler> atomic_handler = new AtomicReference<Handler>(new Handler() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void handleMessage(Message msg) {
                    if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 21211, new Class[]{Message.class}, Void.TYPE).isSupported) {
                        Log.d("musicplayerservice", " PhoneListener.TYPE:" + msg.what);
                        boolean isHeadphoneOn;
                        // A ringing or answered call pauses playing audio, records phone as the
                        // reason, and notes whether a wired headset is plugged in.
                        switch (msg.what) {
                            case PhoneListener.TYPE_RINGING:
                            case PhoneListener.TYPE_OFFHOOK:
                                try {
                                    if (MusicPlayerService.this.playerAidl.isPlaying()) {
                                        MusicPlayerService.this.playerAidl.pause();
                                        MusicPlayerService.this.pauseType = PlayPauseType.phone;
                                        MusicPlayerService.this.headphoneIsOn = audioManager.isWiredHeadsetOn();
                                        return;
                                    }
                                    return;
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                    return;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }
                            // When the call ends, marker models resume at once, applying the same
                            // headset rule as the fade path. Other devices that were paused by the
                            // call get a fade-in 4000 ms later, and pauseType is cleared now, so a
                            // repeated idle does not schedule a second fade.
                            case PhoneListener.TYPE_IDLE:
                                try {
                                    if (MusicPlayerService.this.pauseType == PlayPauseType.phone && Build.MODEL.contains("910e") && !MusicPlayerService.this.playerAidl.isPlaying()) {
                                        isHeadphoneOn = audioManager.isWiredHeadsetOn();
                                        if (!MusicPlayerService.this.headphoneIsOn) {
                                            MusicPlayerService.this.playerAidl.resumePlay();
                                            MusicPlayerService.this.headphoneIsOn = false;
                                            return;
                                        } else if (isHeadphoneOn && MusicPlayerService.this.headphoneIsOn) {
                                            MusicPlayerService.this.playerAidl.resumePlay();
                                            MusicPlayerService.this.headphoneIsOn = false;
                                            return;
                                        } else {
                                            return;
                                        }
                                    } else if (MusicPlayerService.this.pauseType == PlayPauseType.phone && MusicPlayerService.this.playerAidl.getPlayerStatus() == Status.paused) {
                                        MusicPlayerService.this.playbackHandler.sendEmptyMessageDelayed(FADEIN, 4000);
                                        MusicPlayerService.this.pauseType = PlayPauseType.none;
                                        return;
                                    } else {
                                        return;
                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                    return;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }
                            default:
                                return;
                        }
                    }
                }
            });
            System.err.println("==>><<UA = " + MusicPlayerConfig.getString("ua"));
            // Registers the handler together with the model string stored in onStartCommand.
            TelephoneMonitor.registTelephoneListener(this, MusicPlayerConfig.getString("ua"), atomic_handler.get());
        }
    }

    @Override
    public void onDestroy() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21204, new Class[0], Void.TYPE).isSupported) {
            super.onDestroy();
            System.out.println("====>>>MPS onDestroy");
            try {
                if (this.playerAidl != null) {
                    System.out.println("===>>>MusicPlayerService musicPlayerAIDL onDestroy");
                    this.playerAidl.stop();
                }
                setEqEnable(false);
                if (player != null) {
                    player.release();
                    player = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            TelephoneMonitor.unregisTelephoneListener(this);
            try {
                if (getAudioFocusListener() != null) {
                    audioFocus(false);
                }
                stopForeground(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart(Intent intent, int startid) {
        if (!PatchProxy.proxy(new Object[]{intent, new Integer(startid)}, this, changeQuickRedirect, false, 21205, new Class[]{Intent.class, Integer.TYPE}, Void.TYPE).isSupported) {
            super.onStart(intent, startid);
        }
    }

    public void audioFocus(boolean addFocus) {
        // Does nothing below FROYO.
        if (!PatchProxy.proxy(new Object[]{new Byte(addFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 21206, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported && getSdkVersion() >= Build.VERSION_CODES.FROYO) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = (AudioManager.OnAudioFocusChangeListener) getAudioFocusListener();
            if (addFocus) {
                // Focus is requested for the music stream as permanent gain. The same
                // listener object has to be passed to abandonAudioFocus, or the request is not
                // released.
                audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            } else {
                audioManager.abandonAudioFocus(audioFocusChangeListener);
            }
        }
    }

    /**
     * One equalizer per process, created at priority 0 on the session of the player that existed
     * at that time.
     */
    private static Equalizer equalizer;

    /**
     * Switches the equalizer on the playing session on (with the saved style) or off.
     */
    public static void setEqEnable(boolean enable) {
        if (!enable) {
            if (equalizer != null) {
                equalizer.setEnabled(false);
                equalizer.release();
                equalizer = null;
            }
            return;
        }
        if (player == null) {
            return;
        }
        if (equalizer == null) {
            equalizer = new Equalizer(0, player.getAudioSessionId());
        }
        setEq(EquzeHelper.getStyle());
        equalizer.setEnabled(true);
    }

    /**
     * Applies one of the equalizer styles (EquzeHelper.EQ_STYLE, band levels in millibels).
     */
    public static void setEq(int style) {
        if (equalizer == null || style < 0 || style >= EquzeHelper.EQ_STYLE.length) {
            return;
        }
        int[] levels = EquzeHelper.EQ_STYLE[style];
        for (short band = 0; band < equalizer.getNumberOfBands() && band < levels.length; band++) {
            equalizer.setBandLevel(band, (short) levels[band]);
        }
    }

    /**
     * Wraps Build.VERSION.SDK_INT for the FROYO checks in the focus code.
     */
    private int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
