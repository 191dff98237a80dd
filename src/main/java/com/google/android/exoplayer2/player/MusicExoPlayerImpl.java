/*
 * Drives audio playback through an ExoPlayer SimpleExoPlayer behind a MediaPlayer-style set of
 * listeners and start, pause, seekTo, prepare and reset calls. Each call to play or play_m3u8
 * releases the previous player and resets the per-track flags held as static fields of ExoUtil. It
 * then builds an HLS or extractor source, whose data source factory may add proxy request
 * properties and load a saved resume position, and prepares and starts a new player. Player,
 * bandwidth-meter and HLS callbacks update playerstatus, fire the registered listeners, seek to or
 * clear the saved position, and ask MusicPlayManager to play the next track after certain
 * failures, with a counter of consecutive failures that ends in stop(). getCurrentPosition and
 * getDuration also run checkForBufferedPlay for network URLs, which holds or resumes playback
 * against the buffered position. play must run before the methods that use mPlayer without a null
 * check.
 */
package com.google.android.exoplayer2.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.webkit.URLUtil;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.PhoneUtil;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.ExoHistoryPosManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.ximalaya.ITingXimalayaConfig;
import com.telmerex.music.Status;
import com.telmerex.net.NetConfig;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.NetworkUtil;
import com.telmerex.net.util.SecurityUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance lives across many tracks. Each play replaces mPlayer, trackSelector, mHandler and
 * mediaDataSourceFactory. The listener objects built in the constructor are reused and attached to
 * every new player.
 */
public class MusicExoPlayerImpl {
    /**
     * A guarded method first passes its arguments and a numeric id to PatchProxy.proxy together
     * with this field. When the result reports isSupported, the method skips its own body, and a
     * value-returning method returns result.result instead. Each anonymous listener class declares
     * its own field of the same name for the same purpose.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "MusicExoPlayerImpl";
    private static final String USER_AGENT = "Android";
    private static final int BUFFER_SEGMENT_SIZE = 65536;
    private static final int BUFFER_SEGMENT_COUNT = 160;
    private static final int MAX_CONTINUE_PLAYERROR_NUMBER = 5;
    /**
     * Used only to turn ExoPlayer state numbers into log text, for example 3 into STATE_READY. The
     * map is static but filled in the constructor, so each new instance puts the same four entries
     * again, which changes nothing.
     */
    private static final SparseArray<String> EXO_PLAYER_STATES = new SparseArray(4);
    /**
     * Null until the first play. After that it always holds the player built by the latest play or
     * play_m3u8 call, even after release().
     */
    public SimpleExoPlayer mPlayer;
    /**
     * Created by play on the calling thread. A no-argument Handler needs that thread to have a
     * Looper. The media sources and the bandwidth meters built in the factory methods deliver
     * their events through it.
     */
    public Handler mHandler;
    public Context mContext;
    public boolean loop;
    /**
     * Set on every play to the package's Android/data directory on external storage. cleanCache
     * empties it when the URL changes, and it is also copied into ExoUtil.cachepath.
     */
    private String cacheMusicPath;
    /**
     * The URL of the current track. The HTTP error handler compares callback URIs against it, and
     * getCurrentPosition and getDuration test it with URLUtil.isNetworkUrl to decide whether to
     * run the buffering check.
     */
    private String mediaUrl;
    /**
     * The values set in this class: 0 after play or release, 2 from prepare, 3 from start or on
     * BUFFERING or READY, 4 from pause, 5 from stop or reset, and 9 on ENDED. checkForBufferedPlay
     * does nothing in 0, 5 or 9. The value 4 blocks automatic resume and automatic skip to the
     * next track.
     */
    private int playerstatus;
    /**
     * The last ExoPlayer state seen while playWhenReady was true, or -1 right after play.
     * onPlayerError reads a value below 3 as "READY never reached" for the current track.
     */
    private int nPlaybackState;
    private DataSource.Factory mediaDataSourceFactory;
    private DefaultTrackSelector trackSelector;
    /**
     * Passed to every DefaultRenderersFactory. With value 3 the track selector gets a second
     * constructor argument, and the MP3 decoder failure in onPlayerError no longer skips to the
     * next track.
     */
    private int extensionRendererMode;
    private OnPlayerStatusListener exoPlayerStatusListener;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnBufferingUpdateListener bufferingUpdateListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnErrorListener errorListener;
    /**
     * Reset to false by play, so that onPrepared fires once per track, on the first READY state.
     */
    public boolean isPrepared;
    /**
     * Counts HTTP failures of mediaUrl across consecutive tracks. It is reset by READY, by ENDED
     * and by nothing else, so it survives skips from one failing track to the next.
     */
    private int nContinue404ErrorNumber;
    /**
     * Maps mediaUrl to the first failing URI reported for it. Its only job is to tell the first
     * report for a track apart from repeats, so the values are only stored.
     */
    private Map<String, String> errorUrlMap;
    /**
     * Only copies the reported connectivity into ExoUtil.isNetStateOK. Nothing else in this class
     * reads that flag.
     */
    private final NetworkUtil.NetworkConnectivityChangeListener networkstatelistener;
    private MetadataRenderer.Output mMetadataRendererOutput;
    private ExtractorMediaSource.EventListener mExtractorMediaSourceEventListener;
    private AudioRendererEventListener mAudioRendererEventListener;
    private Player.EventListener mExoPlayerListener;
    private BandwidthMeter.EventListener httpEventListener;
    private AdaptiveMediaSourceEventListener hlsEventListener;
    /**
     * Refers to this instance, so that code inside the anonymous listeners, where this means the
     * inner object, can pass the wrapper to the public callbacks.
     */
    private MusicExoPlayerImpl mepimpl;

    /**
     * Builds every callback object before it sets the field defaults. This order is harmless
     * because the callbacks read fields only when events arrive, and events need a player that
     * only play creates. The context must not be null, since play and the factory methods call
     * methods on it.
     */
    public MusicExoPlayerImpl(Context mContext, int extensionRendererMode) {
        EXO_PLAYER_STATES.put(1, "STATE_IDLE");
        EXO_PLAYER_STATES.put(2, "STATE_BUFFERING");
        EXO_PLAYER_STATES.put(3, "STATE_READY");
        EXO_PLAYER_STATES.put(4, "STATE_ENDED");
        this.networkstatelistener = new NetworkUtil.NetworkConnectivityChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void networkConnectivityChange(boolean isNetStateOK) {
                ExoUtil.isNetStateOK = isNetStateOK;
            }
        };
        // This listener, the extractor source listener and the audio renderer listener below only
        // write debug logs. Their callbacks have no effect on playback state.
        this.mMetadataRendererOutput = new MetadataRenderer.Output() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onMetadata(Metadata metadata) {
                if (!PatchProxy.proxy(new Object[]{metadata}, this, changeQuickRedirect, false, 1183, new Class[]{Metadata.class}, Void.TYPE).isSupported) {
                    Log.d("MusicExoPlayerImpl", "exoplayer2 -> MetadataRenderer.Output onMetadata");

                }
            }
        };
        this.mExtractorMediaSourceEventListener = new ExtractorMediaSource.EventListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onLoadError(IOException error) {
                if (!PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 1184, new Class[]{IOException.class}, Void.TYPE).isSupported) {
                    Log.d("MusicExoPlayerImpl", "exoplayer2 -> ExtractorMediaSource.EventListener loadError:=" + error.toString());

                }
            }
        };
        this.mAudioRendererEventListener = new AudioRendererEventListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onAudioEnabled(DecoderCounters counters) {
                if (!PatchProxy.proxy(new Object[]{counters}, this, changeQuickRedirect, false, 1185, new Class[]{DecoderCounters.class}, Void.TYPE).isSupported) {
                    Log.d("MusicExoPlayerImpl", "exoplayer2 ->AudioRendererEventListener onAudioEnabled");

                }
            }

            public void onAudioSessionId(int audioSessionId) {
                if (!PatchProxy.proxy(new Object[]{new Integer(audioSessionId)}, this, changeQuickRedirect, false, 1186, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                    Log.d("MusicExoPlayerImpl", "exoplayer2 ->AudioRendererEventListener onAudioSessionId");

                }
            }

            public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
                if (!PatchProxy.proxy(new Object[]{decoderName, new Long(initializedTimestampMs), new Long(initializationDurationMs)}, this, changeQuickRedirect, false, 1187, new Class[]{String.class, Long.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                    Log.d("MusicExoPlayerImpl", "exoplayer2 ->AudioRendererEventListener onAudioDecoderInitialized");

                }
            }

            public void onAudioInputFormatChanged(Format format) {
                if (!PatchProxy.proxy(new Object[]{format}, this, changeQuickRedirect, false, 1188, new Class[]{Format.class}, Void.TYPE).isSupported) {
                    Log.d("MusicExoPlayerImpl", "exoplayer2 ->AudioRendererEventListener onAudioInputFormatChanged");

                }
            }

            public void onAudioDisabled(DecoderCounters counters) {
                if (!PatchProxy.proxy(new Object[]{counters}, this, changeQuickRedirect, false, 1189, new Class[]{DecoderCounters.class}, Void.TYPE).isSupported) {
                    Log.d("MusicExoPlayerImpl", "exoplayer2 ->AudioRendererEventListener onAudioDisabled");

                }
            }

            public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
                if (!PatchProxy.proxy(new Object[]{new Integer(bufferSize), new Long(bufferSizeMs), new Long(elapsedSinceLastFeedMs)}, this, changeQuickRedirect, false, 1190, new Class[]{Integer.TYPE, Long.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                    Log.d("MusicExoPlayerImpl", "exoplayer2 ->AudioRendererEventListener onAudioTrackUnderrun");

                }
            }
        };
        // The central state callback. It resumes a saved position, records the state, maps it onto
        // playerstatus and fires onPrepared and onCompletion.
        this.mExoPlayerListener = new Player.EventListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (!PatchProxy.proxy(new Object[]{new Byte(playWhenReady ? (byte) 1 : (byte) 0), new Integer(playbackState)}, this, changeQuickRedirect, false, 1191, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                    Log.d("MusicExoPlayerImpl", "exoplayer2 -> onPlayerStateChanged, playWhenReady=" + playWhenReady + ",state=" + MusicExoPlayerImpl.EXO_PLAYER_STATES.get(playbackState));
                    // Every change that arrives while playWhenReady is false is ignored, including
                    // the nPlaybackState update. A track that ends or becomes ready while held by
                    // pause or by checkForBufferedPlay is therefore not recorded here.
                    if (playWhenReady) {
                        if ((playbackState == 3) && mPlayer != null) {
                            // A saved position is kept only when it is positive, the track is an
                            // O2Ting or isXimalayaSound source, and it lies before the end.
                            // Example: a saved 400 s against a duration of 300000 ms, that is 300
                            // s, is dropped to 0, so playback starts from the beginning.
                            if (ExoUtil.historySecPosition < 0 || !(ExoUtil.isO2Ting || ExoUtil.isXimalayaSound) || ExoUtil.historySecPosition >= (mPlayer.getDuration() / 1000)) {
                                ExoUtil.historySecPosition = 0;
                            }
                            // The position is saved in seconds, so a saved 125 seeks to 125000 ms.
                            // It is cleared at once so that later READY transitions, such as the
                            // one after a user seek, do not jump back.
                            if (ExoUtil.historySecPosition > 0) {
                                mPlayer.seekTo(ExoUtil.historySecPosition * 1000);
                                ExoUtil.historySecPosition = 0;
                            }
                        }
                        // This must be recorded before onPrepared fires, so that onPlayerError
                        // sees that READY was reached even if a listener triggers an error.
                        nPlaybackState = playbackState;
                        switch (playbackState) {
                            case 3:
                            case 2:
                                playerstatus = 3;
                                // BUFFERING also sets playerstatus 3, but only READY may fire
                                // onPrepared. isPrepared keeps later READY transitions, for
                                // example after rebuffering, from firing it again.
                                if ((preparedListener != null) && (!isPrepared) && (playbackState == 3)) {
                                    isPrepared = true;
                                    preparedListener.onPrepared(mepimpl);
                                }
                                // Reaching READY counts as a successful load. It ends the run of
                                // consecutive HTTP failures, so both the counter and the per-URL
                                // map start fresh. BUFFERING comes before a failing load too.
                                if (playbackState == 3) {
                                    nContinue404ErrorNumber = 0;
                                    errorUrlMap.clear();
                                }
                                break;
                            // ENDED ends the failure run and stores a saved position of 0, so that
                            // the next play of the same resource starts at the beginning instead
                            // of near the end.
                            case 4:
                                playerstatus = 9;
                                if (completionListener != null) {
                                    completionListener.onCompletion(mepimpl);
                                }
                                nContinue404ErrorNumber = 0;
                                errorUrlMap.clear();
                                if (ExoUtil.isO2Ting) {
                                    ExoHistoryPosManager.getInstance(mContext).saveO2TingHistoryPos(ExoUtil.currentResId, 0);
                                } else if (ExoUtil.isXimalayaSound) {
                                    ExoHistoryPosManager.getInstance(mContext).saveXimalayaHistoryPos(ExoUtil.currentResId, 0);
                                }

                                break;
                            // IDLE needs no action, and nPlaybackState has already been updated
                            // above.
                            case 1:
                        }
                    }
                }
            }

            // Decides between silently skipping to the next track and reporting a generic error.
            // getCurrentPosition in the test below also runs the buffering check and saves the
            // history position as a side effect.
            public void onPlayerError(ExoPlaybackException error) {
                if (!PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 1192, new Class[]{ExoPlaybackException.class}, Void.TYPE).isSupported) {
                    Log.e("MusicExoPlayerImpl", "exoplayer2 -> onPlayerError :=" + error.getMessage() + ",PlaybackState:=" + MusicExoPlayerImpl.this.nPlaybackState);
                    String strError = error.getMessage();
                    // Only a decoder-init failure for the MP3 decoder counts here. It must happen
                    // before playback ever reached READY, with the position still at 0. Prefixes
                    // are compared in lower case. Any other error goes to the error listener.
                    if (getCurrentPosition() <= 0 && MusicExoPlayerImpl.this.nPlaybackState < 3 && strError != null && strError.toLowerCase().startsWith("com.google.android.exoplayer2.mediacodec.MediaCodecRenderer$DecoderInitializationException: Decoder init failed: MP3Decoder".toLowerCase())) {
                        try {
                            // The skip needs a renderer mode other than 3, a current play model
                            // and a player that the user has not paused, that is playerstatus
                            // other than 4. If any of these fails, nothing happens, and the error
                            // listener is not called either.
                            if (MusicExoPlayerImpl.this.extensionRendererMode != 3) {
                                PlayModel playModel = MusicPlayManager.getInstance(mContext).getPlayModel();
                                if (playModel != null) {
                                    if (MusicExoPlayerImpl.this.playerstatus != 4) {
                                        if (MusicExoPlayerImpl.this.mContext != null && MusicExoPlayerImpl.this.mContext.getMainLooper() != null) {
                                            // playNext is posted to the main looper so that the
                                            // next track starts outside this player callback. The
                                            // direct call is only a fallback for when no main
                                            // looper is available.
                                            new Handler(MusicExoPlayerImpl.this.mContext.getMainLooper()).post(new Runnable() {
                                                public static ChangeQuickRedirect changeQuickRedirect;

                                                public void run() {
                                                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1199, new Class[0], Void.TYPE).isSupported && MusicExoPlayerImpl.this.mContext != null) {
                                                        MusicPlayManager.getInstance(MusicExoPlayerImpl.this.mContext).playNext(false);
                                                    }
                                                }
                                            });
                                        } else {
                                            MusicPlayManager.getInstance(MusicExoPlayerImpl.this.mContext).playNext(false);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception thrown while skipping is printed and otherwise
                            // ignored, so the error listener is not called as a substitute.
                            e.printStackTrace();
                        }
                    } else if (errorListener != null) {
                        // Every other error is reported with MediaPlayer.MEDIA_ERROR_UNKNOWN and
                        // extra 0. The boolean the listener returns is ignored.
                        errorListener.onError(mepimpl, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                }

            }

            // This callback and the rest of this listener only write debug logs.
            public void onTimelineChanged(Timeline timeline, Object manifest) {
                if (!PatchProxy.proxy(new Object[]{timeline, manifest}, this, changeQuickRedirect, false, 1193, new Class[]{Timeline.class, Object.class}, Void.TYPE).isSupported) {
                    Log.d("MusicExoPlayerImpl", "exoplayer2 -> onTimelineChanged");

                }
            }

            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                if (!PatchProxy.proxy(new Object[]{trackGroups, trackSelections}, this, changeQuickRedirect, false, 1194, new Class[]{TrackGroupArray.class, TrackSelectionArray.class}, Void.TYPE).isSupported) {
                    Log.d("MusicExoPlayerImpl", "exoplayer2 -> onTracksChanged");

                }
            }

            public void onLoadingChanged(boolean isLoading) {
                if (!PatchProxy.proxy(new Object[]{new Byte(isLoading ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1195, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
                    Log.d("MusicExoPlayerImpl", "exoplayer2 -> onLoadingChanged isLoading=" + isLoading);

                }
            }

            public void onRepeatModeChanged(int repeatMode) {
                if (!PatchProxy.proxy(new Object[]{new Integer(repeatMode)}, this, changeQuickRedirect, false, 1196, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                    Log.d("MusicExoPlayerImpl", "exoplayer2 -> onRepeatModeChanged");

                }
            }

            public void onPositionDiscontinuity() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1197, new Class[0], Void.TYPE).isSupported) {
                    Log.d("MusicExoPlayerImpl", "onPositionDiscontinuity");

                }
            }

            public void onPlaybackParametersChanged(PlaybackParameters playbackParameteters) {
                if (!PatchProxy.proxy(new Object[]{playbackParameteters}, this, changeQuickRedirect, false, 1198, new Class[]{PlaybackParameters.class}, Void.TYPE).isSupported) {
                    Log.d("MusicExoPlayerImpl", "exoplayer2 -> onPlaybackParametersChanged");

                }
            }
        };
        // Attached to the bandwidth meter of every data source factory built below, so each play
        // reports its HTTP responses here, delivered through mHandler.
        this.httpEventListener = new BandwidthMeter.EventListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onHttpRequestMedia(int responseCode, Uri uri) {
                if (!PatchProxy.proxy(new Object[]{new Integer(responseCode), uri}, this, changeQuickRedirect, false, 1200, new Class[]{Integer.TYPE, Uri.class}, Void.TYPE).isSupported) {
                    // These two response codes get extra handling before the common path. 803
                    // shows a toast only for radio streams, and 666 asks MusicPlayManager to
                    // replay after refreshing the URL. Both also fall through to the failure
                    // counting below.
                    if (responseCode == 803 && mContext != null && ExoUtil.isXIMAYLAYA_Radio) {
                        AppUtils.showToast(mContext, "收音机服务器异常。");
                    }
                    if (responseCode == 666) {
                        MusicPlayManager.getInstance(mContext).replayByRefreshURLAgain();
                    }
                    Log.d("MusicExoPlayerImpl", "exoplayer2 -> onHttpRequestMedia  responseCode＝" + responseCode + " url=" + uri.toString());
                    try {
                        // From here on, every callback is handled as a failure of the current
                        // track, whatever responseCode holds.
                        boolean isFirstTimeErrorURL = true;
                        // errorUrlMap is keyed by the current mediaUrl. Only the first report for
                        // that URL counts as a new failure, and repeated callbacks for the same
                        // stream do not bump the counter. The map is cleared on READY or ENDED.
                        if ((!errorUrlMap.containsKey(MusicExoPlayerImpl.this.mediaUrl))) {
                            errorUrlMap.put(MusicExoPlayerImpl.this.mediaUrl, uri.toString());
                            isFirstTimeErrorURL = true;
                        } else {
                            isFirstTimeErrorURL = false;
                        }

                        // Only a report for mediaUrl itself, compared by exact string equality,
                        // raises the counter. If a report for some other URI, such as a playlist
                        // segment, arrives first, it takes the map entry, and a later report for
                        // mediaUrl then counts as a repeat.
                        if ((MusicExoPlayerImpl.this.mediaUrl != null)) {
                            if ((MusicExoPlayerImpl.this.mediaUrl.equals(uri.toString()))) {
                                if (isFirstTimeErrorURL) {
                                    MusicExoPlayerImpl.this.nContinue404ErrorNumber = (MusicExoPlayerImpl.this.nContinue404ErrorNumber + 1);
                                }
                            }
                        }
                        Log.d("MusicExoPlayerImpl", "MusicExoPlayerImpl onHttpRequestMedia errorUrlMap=" + errorUrlMap.size() + ",404-url=" + uri.toString());
                        // While this flag is set, checkForBufferedPlay stops holding and resuming
                        // the player against the buffer. The flag is cleared only by the next
                        // play.
                        ExoUtil.isHttpResourceError = true;
                        // The counter is raised before this test. With ten tracks, failures one to
                        // four each skip to the next track, and the fifth reaches the stop below.
                        // With a list of two tracks, the second failure gives 2 > 2, which is
                        // false, so nothing happens. A paused player, playerstatus 4, is never
                        // advanced.
                        if (((MusicExoPlayerImpl.this.mediaUrl != null) && (MusicExoPlayerImpl.this.mediaUrl.equals(uri.toString()) && isFirstTimeErrorURL)) && MusicExoPlayerImpl.this.playerstatus != 4 && MusicPlayManager.getInstance(mContext).getPlayList().size() > MusicExoPlayerImpl.this.nContinue404ErrorNumber && MusicExoPlayerImpl.this.nContinue404ErrorNumber < 5) {
                            // The skip is posted to the main looper, as in onPlayerError, with a
                            // direct call only as a fallback.
                            if (MusicExoPlayerImpl.this.mContext != null && MusicExoPlayerImpl.this.mContext.getMainLooper() != null) {
                                new Handler(MusicExoPlayerImpl.this.mContext.getMainLooper()).post(new Runnable() {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    public void run() {
                                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1202, new Class[0], Void.TYPE).isSupported && MusicExoPlayerImpl.this.mContext != null) {
                                            MusicPlayManager.getInstance(MusicExoPlayerImpl.this.mContext).playNext(false);
                                        }
                                    }
                                });
                            } else {
                                MusicPlayManager.getInstance(MusicExoPlayerImpl.this.mContext).playNext(false);
                            }
                        } else if (MusicExoPlayerImpl.this.nContinue404ErrorNumber >= 5) {
                            // Stops the player after five consecutive failures, so the run ends
                            // instead of cycling through the list. A later play starts again but
                            // keeps the counter until READY or ENDED.
                            MusicExoPlayerImpl.this.stop();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d("MusicExoPlayerImpl", "exoplayer2 -> onHttpRequestMedia responseCode=" + responseCode + ",continue404error=" + MusicExoPlayerImpl.this.nContinue404ErrorNumber);

                }
            }

            // Bandwidth samples are only logged. They do not feed the failure handling above.
            public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
                if (!PatchProxy.proxy(new Object[]{new Integer(elapsedMs), new Long(bytes), new Long(bitrateEstimate)}, this, changeQuickRedirect, false, 1201, new Class[]{Integer.TYPE, Long.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                    Log.d("MusicExoPlayerImpl", "exoplayer2 -> onBandwidthSample elapsedMs=" + elapsedMs + ",bytes=" + bytes + ",bitrateEstimate=" + bitrateEstimate);

                }
            }
        };
        // Every HLS callback except onLoadBehindLiveWindowError only writes a debug log, so
        // ordinary HLS load errors reach this class only through the player error or HTTP
        // callbacks.
        this.hlsEventListener = new AdaptiveMediaSourceEventListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onLoadStarted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs) {
                if (!PatchProxy.proxy(new Object[]{dataSpec, new Integer(dataType), new Integer(trackType), trackFormat, new Integer(trackSelectionReason), trackSelectionData, new Long(mediaStartTimeMs), new Long(mediaEndTimeMs), new Long(elapsedRealtimeMs)}, this, changeQuickRedirect, false, 1204, new Class[]{DataSpec.class, Integer.TYPE, Integer.TYPE, Format.class, Integer.TYPE, Object.class, Long.TYPE, Long.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                    Log.d("MusicExoPlayerImpl", "exoplayer2 -> (hls) onLoadStarted ");

                }
            }

            public void onLoadError(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded, IOException error, boolean wasCanceled) {
                if (!PatchProxy.proxy(new Object[]{dataSpec, new Integer(dataType), new Integer(trackType), trackFormat, new Integer(trackSelectionReason), trackSelectionData, new Long(mediaStartTimeMs), new Long(mediaEndTimeMs), new Long(elapsedRealtimeMs), new Long(loadDurationMs), new Long(bytesLoaded), error, new Byte(wasCanceled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1205, new Class[]{DataSpec.class, Integer.TYPE, Integer.TYPE, Format.class, Integer.TYPE, Object.class, Long.TYPE, Long.TYPE, Long.TYPE, Long.TYPE, Long.TYPE, IOException.class, Boolean.TYPE}, Void.TYPE).isSupported) {
                    Log.d("MusicExoPlayerImpl", "exoplayer2 -> (hls) onLoadError ");

                }
            }

            public void onLoadCanceled(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
                if (!PatchProxy.proxy(new Object[]{dataSpec, new Integer(dataType), new Integer(trackType), trackFormat, new Integer(trackSelectionReason), trackSelectionData, new Long(mediaStartTimeMs), new Long(mediaEndTimeMs), new Long(elapsedRealtimeMs), new Long(loadDurationMs), new Long(bytesLoaded)}, this, changeQuickRedirect, false, 1206, new Class[]{DataSpec.class, Integer.TYPE, Integer.TYPE, Format.class, Integer.TYPE, Object.class, Long.TYPE, Long.TYPE, Long.TYPE, Long.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                    Log.d("MusicExoPlayerImpl", "exoplayer2 -> (hls) onLoadCanceled ");

                }
            }

            public void onLoadCompleted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
                if (!PatchProxy.proxy(new Object[]{dataSpec, new Integer(dataType), new Integer(trackType), trackFormat, new Integer(trackSelectionReason), trackSelectionData, new Long(mediaStartTimeMs), new Long(mediaEndTimeMs), new Long(elapsedRealtimeMs), new Long(loadDurationMs), new Long(bytesLoaded)}, this, changeQuickRedirect, false, 1207, new Class[]{DataSpec.class, Integer.TYPE, Integer.TYPE, Format.class, Integer.TYPE, Object.class, Long.TYPE, Long.TYPE, Long.TYPE, Long.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                    Log.d("MusicExoPlayerImpl", "exoplayer2 -> (hls) onLoadCompleted ");

                }
            }

            public void onUpstreamDiscarded(int trackType, long mediaStartTimeMs, long mediaEndTimeMs) {
                if (!PatchProxy.proxy(new Object[]{new Integer(trackType), new Long(mediaStartTimeMs), new Long(mediaEndTimeMs)}, this, changeQuickRedirect, false, 1208, new Class[]{Integer.TYPE, Long.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                    Log.d("MusicExoPlayerImpl", "exoplayer2 -> (hls) onUpstreamDiscarded ");

                }
            }

            public void onDownstreamFormatChanged(int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaTimeMs) {
                if (!PatchProxy.proxy(new Object[]{new Integer(trackType), trackFormat, new Integer(trackSelectionReason), trackSelectionData, new Long(mediaTimeMs)}, this, changeQuickRedirect, false, 1209, new Class[]{Integer.TYPE, Format.class, Integer.TYPE, Object.class, Long.TYPE}, Void.TYPE).isSupported) {
                    Log.d("MusicExoPlayerImpl", "exoplayer2 -> (hls) onDownstreamFormatChanged ");

                }
            }

            // Only radio streams react. Unless the user has paused, a toast appears and the next
            // track starts. This path does not touch the consecutive-failure counter, so it can
            // advance without limit.
            public void onLoadBehindLiveWindowError(String error) {
                if (!PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 1203, new Class[]{String.class}, Void.TYPE).isSupported) {
                    Log.d("MusicExoPlayerImpl", "exoplayer2 -> (hls) onLoadBehindLiveWindowError ");
                    if (ExoUtil.isXIMAYLAYA_Radio && MusicExoPlayerImpl.this.playerstatus != 4) {
                        AppUtils.showToast(mContext, "收音机服务器异常。");
                        if (MusicExoPlayerImpl.this.mContext != null && MusicExoPlayerImpl.this.mContext.getMainLooper() != null) {
                            new Handler(MusicExoPlayerImpl.this.mContext.getMainLooper()).post(new Runnable() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                public void run() {
                                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1210, new Class[0], Void.TYPE).isSupported && MusicExoPlayerImpl.this.mContext != null) {
                                        MusicPlayManager.getInstance(MusicExoPlayerImpl.this.mContext).playNext(false);
                                    }
                                }
                            });
                        } else {
                            MusicPlayManager.getInstance(MusicExoPlayerImpl.this.mContext).playNext(false);
                        }
                    }

                }
            }
        };
        // The per-instance defaults match what play resets on each track, except for the failure
        // counter and the map, which are only cleared by READY or ENDED.
        this.mPlayer = null;
        this.loop = false;
        this.cacheMusicPath = null;
        this.mediaUrl = null;
        this.playerstatus = 0;
        this.nPlaybackState = -1;
        this.isPrepared = false;
        this.nContinue404ErrorNumber = 0;
        this.errorUrlMap = new HashMap();
        // Set here, before any player exists, so that listener callbacks never see a null wrapper.
        this.mepimpl = this;
        this.mContext = mContext;
        this.extensionRendererMode = extensionRendererMode;
        // Called once per instance with the constructor's context. play later runs
        // ExoUtil.chkBufferScaleUpFactor for each URL.
        ExoUtil.initBufferScaleUpFactor(this.mContext);
    }

    /**
     * Each listener field is read when its event fires, so setting one after play affects only
     * later events, and null turns that callback off.
     */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener lsn) {
        this.bufferingUpdateListener = lsn;
    }

    public void setOnErrorListener(OnErrorListener lsn) {
        this.errorListener = lsn;
    }

    public void setOnCompletionListener(OnCompletionListener lsn) {
        this.completionListener = lsn;
    }

    public void setOnPreparedListener(OnPreparedListener lsn) {
        this.preparedListener = lsn;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener lsn) {
        this.seekCompleteListener = lsn;
    }

    public void setOnPlayerStatusListener(OnPlayerStatusListener lsn) {
        this.exoPlayerStatusListener = lsn;
    }

    /**
     * Uses renderer mode 1, so the decoder-failure skip in onPlayerError stays active.
     */
    public MusicExoPlayerImpl(Context mContext) {
        this(mContext, 1);
    }

    /**
     * Starts a new track at once, because the player is prepared and set to play here. fileurl
     * must not be null, since toLowerCase is called on it. A second call releases the old player
     * before it builds the next one.
     */
    public void play(String fileurl) {
        if (!PatchProxy.proxy(new Object[]{fileurl}, this, changeQuickRedirect, false, 1161, new Class[]{String.class}, Void.TYPE).isSupported) {
            // A new Handler is made on every call, so the listeners of the new sources run on the
            // thread that called play.
            this.mHandler = new Handler();
            // A failing release is printed and ignored, so the new track still starts. This also
            // covers a player that release() has already released.
            if (this.mPlayer != null) {
                try {
                    this.mPlayer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.cacheMusicPath = FileUtils.getExternalStoragePath(this.mContext) + "/Android/data/" + this.mContext.getPackageName() + "/";
            Log.d("MusicExoPlayerImpl", "exoplayer2 -> play android.os.Build.VERSION.SDK_INT=" + ExoUtil.SDK_VERSION);
            Log.d("MusicExoPlayerImpl", "exoplayer2 -> play sdcard cacheMusicPath=" + this.cacheMusicPath);
            // The cache directory is emptied only when a different URL replaces a known one.
            // Replaying the same URL keeps the cached files, and on the first play mediaUrl is
            // null, so nothing is deleted.
            if (this.mediaUrl != null && fileurl != null && !this.mediaUrl.equals(fileurl)) {
                cleanCache(this.cacheMusicPath);
            }
            this.mediaUrl = fileurl;
            // Per-track state is reset before any callback of the new player can run, so
            // onPrepared can fire again and onPlayerError sees no READY yet.
            this.nPlaybackState = -1;
            this.playerstatus = 0;
            this.isPrepared = false;
            // The shared flags must be reset before the data source factory is built, because the
            // factory sets isXIMAYLAYA_Listen, historySecPosition, currentResId and the
            // source-type flags. Resetting them afterwards would erase the resume position.
            ExoUtil.mContext = this.mContext;
            ExoUtil.cachepath = this.cacheMusicPath;
            ExoUtil.isSavedToSDCard = false;
            // The stored preference is read on every play. The .imf check below can still turn it
            // off for this track.
            ExoUtil.isListenAndSave = SharedPreferencesUtil.getBooleanConfig(this.mContext, "imusic", "listen_and_save", false);
            ExoUtil.cacheFileLength = 0L;
            ExoUtil.isHttpResourceError = false;
            ExoUtil.isXIMAYLAYA_Radio = false;
            ExoUtil.isXIMAYLAYA_Listen = false;
            ExoUtil.isExternalDiskFull = PhoneUtil.isExternalDiskFull(this.mContext);
            ExoUtil.isO2Ting = false;
            ExoUtil.isXimalayaSound = false;
            ExoUtil.historySecPosition = 0;
            ExoUtil.currentResId = 0;
            // Only http and https URLs count as network URLs. Anything else, such as a file path,
            // counts as local, which makes getBufferPercentage return 100 and lets
            // checkForBufferedPlay only resume.
            if (URLUtil.isNetworkUrl(this.mediaUrl)) {
                ExoUtil.isPlayLocal = false;
            } else {
                ExoUtil.isPlayLocal = true;
            }
            ExoUtil.chkBufferScaleUpFactor(this.mContext, fileurl);
            ExoUtil.isEncryptIMF = false;
            // The test is a case-insensitive substring match anywhere in the URL, so
            // "song.IMF?x=1" matches. It runs after the preference read so that it can override
            // isListenAndSave.
            if (fileurl.toLowerCase().contains(".imf")) {
                ExoUtil.isEncryptIMF = true;
                ExoUtil.isListenAndSave = false;
            }

            // This meter has no listener and serves only adaptive track selection. HTTP responses
            // are reported only by the meters built inside the factory methods.
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            // Only renderer mode 3 builds the track selector with the extra true argument.
            // play_m3u8 always uses the one-argument form.
            if (this.extensionRendererMode == 3) {
                this.trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory, true);
            } else {
                this.trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            }

            // The renderer mode chosen at construction is used for every player this instance
            // builds.
            this.mPlayer = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(this.mContext, null, this.extensionRendererMode), this.trackSelector);
            Uri uri = Uri.parse(fileurl);
            Object sourceMedia;
            // Any URL containing ".m3u8", in any case, is played as HLS with the HLS listener. All
            // others go through the extractor source, whose factory also loads saved positions.
            if (fileurl.toLowerCase().contains(".m3u8")) {
                this.mediaDataSourceFactory = this.getMediaDataSourceFactory(fileurl);
                sourceMedia = new HlsMediaSource(uri, this.mediaDataSourceFactory, this.mHandler, this.hlsEventListener);
            } else {
                this.mediaDataSourceFactory = this.createDataSourceFactory(fileurl);
                sourceMedia = new ExtractorMediaSource(uri, this.mediaDataSourceFactory, new DefaultExtractorsFactory(), this.mHandler, this.mExtractorMediaSourceEventListener);
            }

            // The listeners are attached before prepare so that the first state change is
            // observed. setPlayWhenReady(true) is required because onPlayerStateChanged ignores
            // every state while playWhenReady is false.
            this.mPlayer.addListener(this.mExoPlayerListener);
            this.mPlayer.addMetadataOutput(this.mMetadataRendererOutput);
            this.mPlayer.setAudioDebugListener(this.mAudioRendererEventListener);
            this.mPlayer.prepare((MediaSource) sourceMedia);
            this.mPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * An HLS-only variant of play. A URL without ".m3u8" returns before anything changes, so the
     * previous track keeps playing. fileurl must not be null.
     */
    public void play_m3u8(String fileurl) {
        if (!PatchProxy.proxy(new Object[]{fileurl}, this, changeQuickRedirect, false, 1162, new Class[]{String.class}, Void.TYPE).isSupported) {
            // Unlike play, this method leaves ExoUtil.isExternalDiskFull and isEncryptIMF as the
            // previous track set them.
            if (!(fileurl.toLowerCase().contains(".m3u8"))) {
                return;
            }
            this.mHandler = new Handler();
            if (this.mPlayer != null) {
                try {
                    this.mPlayer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.cacheMusicPath = FileUtils.getExternalStoragePath(this.mContext) + "/Android/data/" + this.mContext.getPackageName() + "/";
            Log.d("MusicExoPlayerImpl", "exoplayer2 -> play android.os.Build.VERSION.SDK_INT=" + ExoUtil.SDK_VERSION);
            Log.d("MusicExoPlayerImpl", "exoplayer2 -> play sdcard cacheMusicPath=" + this.cacheMusicPath);
            if (this.mediaUrl != null && fileurl != null && !this.mediaUrl.equals(fileurl)) {
                cleanCache(this.cacheMusicPath);
            }
            this.mediaUrl = fileurl;
            this.nPlaybackState = -1;
            this.playerstatus = 0;
            this.isPrepared = false;
            ExoUtil.mContext = this.mContext;
            ExoUtil.cachepath = this.cacheMusicPath;
            ExoUtil.isSavedToSDCard = false;
            ExoUtil.isListenAndSave = SharedPreferencesUtil.getBooleanConfig(this.mContext, "imusic", "listen_and_save", false);
            ExoUtil.cacheFileLength = 0L;
            ExoUtil.isHttpResourceError = false;
            ExoUtil.isXIMAYLAYA_Radio = false;
            ExoUtil.isXIMAYLAYA_Listen = false;
            ExoUtil.isO2Ting = false;
            ExoUtil.isXimalayaSound = false;
            ExoUtil.historySecPosition = 0;
            ExoUtil.currentResId = 0;
            if (URLUtil.isNetworkUrl(this.mediaUrl)) {
                ExoUtil.isPlayLocal = false;
            } else {
                ExoUtil.isPlayLocal = true;
            }
            ExoUtil.chkBufferScaleUpFactor(this.mContext, fileurl);
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            // The selector is always built with one argument, even in renderer mode 3.
            this.trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            this.mPlayer = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(this.mContext, null, this.extensionRendererMode), this.trackSelector);
            this.mediaDataSourceFactory = this.getMediaDataSourceFactory(fileurl);
            Uri uri = Uri.parse(fileurl);
            Object sourceMedia = new HlsMediaSource(uri, this.mediaDataSourceFactory, this.mHandler, this.hlsEventListener);

            this.mPlayer.addListener(this.mExoPlayerListener);
            this.mPlayer.addMetadataOutput(this.mMetadataRendererOutput);
            this.mPlayer.setAudioDebugListener(this.mAudioRendererEventListener);
            this.mPlayer.prepare((MediaSource) sourceMedia);
            this.mPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Builds the data source factory for HLS. Its bandwidth meter always reports to
     * httpEventListener. Only when the current play model is marked isXimalaya() or isRadio() and
     * its musicUrl equals filePath are the listen and radio flags set and proxy properties
     * considered.
     */
    private DefaultDataSourceFactory getMediaDataSourceFactory(String filePath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 1163, new Class[]{String.class}, DefaultDataSourceFactory.class);
        if (result.isSupported) {
            return (DefaultDataSourceFactory) result.result;
        } else {
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(this.mHandler, this.httpEventListener);
            PlayModel playModel = MusicPlayManager.getInstance(this.mContext).getPlayModel();
            // TextUtils.equals treats two nulls as equal and a null and a non-null as different,
            // so a model with no musicUrl matches only a null path.
            if (playModel != null && (playModel.isXimalaya() || playModel.isRadio()) && TextUtils.equals(playModel.musicUrl, filePath)) {
                if (playModel.isRadio()) {
                    ExoUtil.isXIMAYLAYA_Radio = true;
                }
                ExoUtil.isXIMAYLAYA_Listen = true;
                String proxyHost = NetConfig.getStringConfig("proxy_host", "");
                String proxyPort = NetConfig.getStringConfig("proxy_port", "");
                // The timestamp is whole seconds, because integer division drops the milliseconds:
                // 5999 ms gives "5". The same value is used in the header and in the hashed token.
                long timestampLong = System.currentTimeMillis() / (long) 1000;
                String timestamp = String.valueOf(timestampLong);
                UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                String mobileNum = "";
                // The user's stored mobile number is preferred. Without one, the IMSI reported by
                // NetConfig is used as the identifier to encrypt.
                if (userInfo != null && !TextUtils.isEmpty(userInfo.mobile)) {
                    mobileNum = userInfo.mobile;
                } else {
                    ImusicApplication mApplication = ImusicApplication.getInstence();
                    String imsi = NetConfig.getIMSI(mApplication);
                    mobileNum = imsi;
                }

                String proxyUID = ITingXimalayaConfig.uidEncrypt(mobileNum);
                String proxyToken = SecurityUtil.getMD5String(NetConfig.getStringConfig("proxy_authorization", "") + timestamp);
                // The header has four fields joined by "|": the literal 0000, the encrypted
                // identifier, the timestamp, and the MD5 of the configured proxy_authorization
                // value followed by the timestamp.
                String proxyAuthorization = "0000|" + proxyUID + "|" + timestamp + "|" + proxyToken;
                PlayModel playModelForApplication = MusicPlayManager.getInstance(ImusicApplication.getInstence()).getPlayModel();
                // Proxy properties are added only when AppUtil.isITingApp is true, host and port
                // are both configured, and the application-level play model is either absent or
                // for the same URL. Otherwise a plain factory with the same meter is returned.
                if (AppUtil.isITingApp(this.mContext) && !TextUtils.isEmpty(proxyHost) && !TextUtils.isEmpty(proxyPort) && !TextUtils.isEmpty(proxyAuthorization) && (playModelForApplication == null || TextUtils.equals(playModelForApplication.musicUrl, filePath))) {
                    Map<String, String> requestProperties = new HashMap();
                    requestProperties.put("http.proxyHost", proxyHost);
                    requestProperties.put("http.proxyPort", proxyPort);
                    requestProperties.put("authorization", proxyAuthorization);
                    return new DefaultDataSourceFactory(this.mContext, Util.getUserAgent(this.mContext, "ExoPlayer"), bandwidthMeter, requestProperties);
                } else {
                    return new DefaultDataSourceFactory(this.mContext, Util.getUserAgent(this.mContext, "ExoPlayer"), bandwidthMeter);
                }
            } else {
                return new DefaultDataSourceFactory(this.mContext, Util.getUserAgent(this.mContext, "ExoPlayer"), bandwidthMeter);
            }
        }
    }

    /**
     * Builds the data source factory for extractor sources. It follows the same proxy rules as
     * getMediaDataSourceFactory, but it never sets isXIMAYLAYA_Radio, and it also loads saved
     * resume positions, which onPlayerStateChanged applies at READY and getCurrentPosition keeps
     * updating.
     */
    private DataSource.Factory createDataSourceFactory(String filePath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 1164, new Class[]{String.class}, DataSource.Factory.class);
        if (result.isSupported) {
            return (DataSource.Factory) result.result;
        } else {
            PlayModel playModel = MusicPlayManager.getInstance(this.mContext).getPlayModel();
            if (playModel != null && (playModel.isXimalaya() || playModel.isRadio()) && TextUtils.equals(playModel.musicUrl, filePath)) {
                ExoUtil.isXIMAYLAYA_Listen = true;
                String proxyHost = NetConfig.getStringConfig("proxy_host", "");
                String proxyPort = NetConfig.getStringConfig("proxy_port", "");
                long timestampLong = System.currentTimeMillis() / (long) 1000;
                String timestamp = String.valueOf(timestampLong);
                UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                String mobileNum = "";
                if (userInfo != null && !TextUtils.isEmpty(userInfo.mobile)) {
                    mobileNum = userInfo.mobile;
                } else {
                    ImusicApplication mApplication = ImusicApplication.getInstence();
                    String imsi = NetConfig.getIMSI(mApplication);
                    mobileNum = imsi;
                }

                String proxyUID = ITingXimalayaConfig.uidEncrypt(mobileNum);
                String proxyToken = SecurityUtil.getMD5String(NetConfig.getStringConfig("proxy_authorization", "") + timestamp);
                String proxyAuthorization = "0000|" + proxyUID + "|" + timestamp + "|" + proxyToken;
                PlayModel playModelForApplication = MusicPlayManager.getInstance(ImusicApplication.getInstence()).getPlayModel();
                DefaultDataSourceFactory dataSourceFactory;
                if (AppUtil.isITingApp(this.mContext) && !TextUtils.isEmpty(proxyHost) && !TextUtils.isEmpty(proxyPort) && !TextUtils.isEmpty(proxyAuthorization) && (playModelForApplication == null || TextUtils.equals(playModelForApplication.musicUrl, filePath))) {
                    Map<String, String> requestProperties = new HashMap();
                    requestProperties.put("http.proxyHost", proxyHost);
                    requestProperties.put("http.proxyPort", proxyPort);
                    requestProperties.put("authorization", proxyAuthorization);
                    // Both branches attach httpEventListener, so HTTP failures of non-HLS tracks
                    // count toward the consecutive-failure limit whether or not the proxy is used.
                    DefaultBandwidthMeter bandwidthMeterWithListener = new DefaultBandwidthMeter(this.mHandler, this.httpEventListener);
                    dataSourceFactory = new DefaultDataSourceFactory(this.mContext, Util.getUserAgent(this.mContext, "ExoPlayer"), bandwidthMeterWithListener, requestProperties);
                } else {
                    DefaultBandwidthMeter bandwidthMeterWithListener = new DefaultBandwidthMeter(this.mHandler, this.httpEventListener);
                    dataSourceFactory = new DefaultDataSourceFactory(this.mContext, Util.getUserAgent(this.mContext, "ExoPlayer"), bandwidthMeterWithListener);
                }
                // Only models marked isXimalaya() get a resume position here. A model that is only
                // isRadio() passes the proxy branch without one.
                if (playModel.isXimalaya()) {
                    ExoUtil.historySecPosition = ExoHistoryPosManager.getInstance(this.mContext).getXimalayaHistoryPos(playModel.resID);
                    ExoUtil.currentResId = playModel.resID;
                    ExoUtil.isXimalayaSound = true;
                }

                return dataSourceFactory;
            } else {
                // O2Ting models that match the URL load their saved position here. isO2Ting then
                // tells getCurrentPosition and the ENDED handler which history store to write.
                if (playModel != null && TextUtils.equals(playModel.musicUrl, filePath) && playModel.isO2Ting()) {
                    ExoUtil.historySecPosition = ExoHistoryPosManager.getInstance(this.mContext).getO2TingHistoryPos(playModel.resID);
                    ExoUtil.currentResId = playModel.resID;
                    ExoUtil.isO2Ting = true;
                }

                // Every other source gets a plain factory, still with a meter that reports to
                // httpEventListener.
                return new DefaultDataSourceFactory(this.mContext, Util.getUserAgent(this.mContext, "ExoPlayer"), new DefaultBandwidthMeter(this.mHandler, this.httpEventListener));
            }
        }
    }

    /**
     * Does nothing before the first play. Status 5 keeps checkForBufferedPlay from resuming the
     * stopped player.
     */
    public void stop() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1165, new Class[0], Void.TYPE).isSupported) {
            System.out.println("===>>>exoplayer2 -> stop...");
            if (this.mPlayer != null) {
                this.playerstatus = 5;
                this.mPlayer.stop();
            }

        }
    }

    /**
     * Status 0 makes checkForBufferedPlay skip. mPlayer keeps the released player, and the next
     * play releases it again inside its try block.
     */
    public void release() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1166, new Class[0], Void.TYPE).isSupported) {
            if (this.mPlayer != null) {
                this.playerstatus = 0;
                this.mPlayer.release();
            }
        }
    }

    /**
     * play must have run first, because mPlayer is used without a null check.
     */
    public int getAudioSessionId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1167, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        } else {
            return this.mPlayer.getAudioSessionId();
        }
    }

    /**
     * Local files and tracks already saved to the SD card report 100. Other tracks report the
     * player's buffered percentage, and mPlayer must exist.
     */
    public int getBufferPercentage() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1168, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        } else {
            return !ExoUtil.isPlayLocal && !ExoUtil.isSavedToSDCard ? this.mPlayer.getBufferedPercentage() : 100;
        }
    }

    /**
     * Besides the position in milliseconds, each call can hold or resume playback through
     * checkForBufferedPlay and writes a history position in whole seconds. For example, 125700 ms
     * is stored as 125.
     */
    public int getCurrentPosition() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1169, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        } else {
            // Radio streams and local files skip the buffer check, so for them only the position
            // and history work below happen.
            if (URLUtil.isNetworkUrl(this.mediaUrl) && !ExoUtil.isXIMAYLAYA_Radio) {
                this.checkForBufferedPlay();
            }

            int nPos = (int) this.mPlayer.getCurrentPosition();
            // History is written only while a source flag is set and currentResId is positive.
            // Both are reset to false and 0 on every play and are set only by
            // createDataSourceFactory.
            if (ExoUtil.isO2Ting && ExoUtil.currentResId > (long) 0) {
                ExoHistoryPosManager.getInstance(this.mContext).saveO2TingHistoryPos(ExoUtil.currentResId, nPos / 1000);
            } else if (ExoUtil.isXimalayaSound && ExoUtil.currentResId > (long) 0) {
                ExoHistoryPosManager.getInstance(this.mContext).saveXimalayaHistoryPos(ExoUtil.currentResId, nPos / 1000);
            }

            return nPos;
        }
    }

    /**
     * Has the same buffer-check side effect as getCurrentPosition. The player's long duration is
     * narrowed to int.
     */
    public int getDuration() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1170, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        } else {
            if (URLUtil.isNetworkUrl(this.mediaUrl) && !ExoUtil.isXIMAYLAYA_Radio) {
                this.checkForBufferedPlay();
            }

            return (int) this.mPlayer.getDuration();
        }
    }

    /**
     * synchronized, so that concurrent polls through getCurrentPosition and getDuration do not
     * interleave the hold and resume decisions on the same player.
     */
    private synchronized void checkForBufferedPlay() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1171, new Class[0], Void.TYPE).isSupported) {
            // The buffering listener gets a value on every check, including checks that later skip
            // because of playerstatus. This is the only place onBufferingUpdate fires.
            if ((this.bufferingUpdateListener != null) && (this.mepimpl != null)) {
                try {
                    if (this.bufferingUpdateListener != null) {
                        this.bufferingUpdateListener.onBufferingUpdate(this.mepimpl, this.mepimpl.getBufferPercentage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Only an active track, playerstatus 2, 3 or 4, is checked. A fresh, stopped or ended
            // player is left alone.
            if (this.playerstatus != 0 && this.playerstatus != 5 && this.playerstatus != 9) {
                try {
                    // Network tracks are held and resumed only while READY or BUFFERING and with
                    // no HTTP error flagged. In any other case the player is left as it is.
                    if (!ExoUtil.isPlayLocal) {
                        if ((!ExoUtil.isHttpResourceError) && (this.mPlayer.getPlaybackState() == 3 || this.mPlayer.getPlaybackState() == 2)) {
                            // Both positions are compared in 100 ms units, so tiny gaps count as
                            // caught up. Position 12345 with buffered 12399 gives 123 >= 123, and
                            // playback pauses. A fully buffered track has nothing more to wait for,
                            // so it plays on to its end.
                            if (this.mPlayer.getBufferedPercentage() < 100 && this.mPlayer.getCurrentPosition() / 100 >= this.mPlayer.getBufferedPosition() / 100) {
                                // The player is held only if it was playing, so the preparing
                                // status fires once per stall and not on every poll.
                                if (this.mPlayer.getPlayWhenReady()) {
                                    this.mPlayer.setPlayWhenReady(false);
                                    System.out.println("exoplayer2 -> checkForBufferedPlay PlayWhenReady false, Status.preparing");
                                    if (this.exoPlayerStatusListener != null) {
                                        this.exoPlayerStatusListener.onPlayerStatusChange(this.mepimpl, Status.preparing);
                                    }
                                }
                            } else if (this.playerstatus != 4 && (!this.mPlayer.getPlayWhenReady())) {
                                // Resumes once the buffer is ahead again. The check on status 4
                                // keeps a user pause from being undone by polling.
                                this.mPlayer.setPlayWhenReady(true);
                                System.out.println("exoplayer2 -> checkForBufferedPlay (!ExoUtil.isPlayLocal) PlayWhenReady true, Status.started");
                                if (this.exoPlayerStatusListener != null) {
                                    this.exoPlayerStatusListener.onPlayerStatusChange(this.mepimpl, Status.started);
                                }
                            }
                        }
                    } else if (this.playerstatus != 4 && (!this.mPlayer.getPlayWhenReady())) {
                        // Local playback never waits on the buffer. It resumes on the next check
                        // unless the user paused.
                        this.mPlayer.setPlayWhenReady(true);
                        System.out.println("exoplayer2 -> checkForBufferedPlay (ExoUtil.isPlayLocal) PlayWhenReady true, Status.started");
                        if (this.exoPlayerStatusListener != null) {
                            this.exoPlayerStatusListener.onPlayerStatusChange(this.mepimpl, Status.started);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                System.out.println("exoplayer2 -> checkForBufferedPlay playerstatus=(0 ,5 ,9) not check status ");
            }
        }
    }

    /**
     * Returns playWhenReady, so it is true while buffering and false while checkForBufferedPlay
     * holds the player for lack of data.
     */
    public boolean isPlaying() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1172, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else {
            return this.mPlayer.getPlayWhenReady();
        }
    }

    /**
     * Status 3 re-enables the automatic resume and skip paths that a pause turned off. mPlayer
     * must exist.
     */
    public void start() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1173, new Class[0], Void.TYPE).isSupported) {
            System.out.println("===>>>exoplayer2 -> start...");
            this.playerstatus = 3;
            this.mPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Status 4 marks a user pause. It stops checkForBufferedPlay from resuming and the error
     * handlers from skipping to the next track.
     */
    public void pause() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1174, new Class[0], Void.TYPE).isSupported) {
            System.out.println("===>>>exoplayer2 -> pause...");
            this.playerstatus = 4;
            this.mPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * In listen-and-save mode, a network track that is not fully buffered refuses to seek past its
     * buffered position and shows a toast instead. Example: with 60000 ms buffered, seekTo(90000)
     * only shows the toast.
     */
    public void seekTo(int msec) {
        if (!PatchProxy.proxy(new Object[]{new Integer(msec)}, this, changeQuickRedirect, false, 1175, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            if (ExoUtil.isListenAndSave && URLUtil.isNetworkUrl(this.mediaUrl) && !ExoUtil.isPlayLocal && this.mPlayer.getBufferedPercentage() < 100 && msec >= this.mPlayer.getBufferedPosition()) {
                AppUtils.showToast(this.mContext, "音乐未缓存完成，请检查网络！");
            } else {
                System.out.println("===>>>exoplayer2 -> seekTo...");
                // The target is clamped into [0, duration]. With a duration of 300000 ms, -50
                // becomes 0 and 400000 becomes 300000.
                long seekPos = Math.min(Math.max(0, msec), this.mPlayer.getDuration());
                this.mPlayer.seekTo(seekPos);
                // onSeekComplete fires right after the seek is requested, not when the player has
                // finished seeking.
                if (this.seekCompleteListener != null) {
                    this.seekCompleteListener.onSeekComplete(this.mepimpl);
                }
            }

        }
    }

    /**
     * Starts playback at once through play. A following prepare() call only changes playerstatus.
     */
    public void setDataSource(String filePath) {
        if (!PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 1176, new Class[]{String.class}, Void.TYPE).isSupported) {
            this.play(filePath);
        }
    }

    public void setLooping(boolean looping) {
        this.loop = looping;
    }

    public boolean isLooping() {
        return this.loop;
    }

    /**
     * mPlayer must exist, so this only takes effect after play.
     */
    public void setAudioStreamType(int streamType) {
        if (!PatchProxy.proxy(new Object[]{new Integer(streamType)}, this, changeQuickRedirect, false, 1177, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            this.mPlayer.setAudioStreamType(streamType);
        }
    }

    /**
     * Only sets status 2, since play has already prepared the player. checkForBufferedPlay treats
     * 2 like an active track.
     */
    public void prepare() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1178, new Class[0], Void.TYPE).isSupported) {
            this.playerstatus = 2;
            System.out.println("===>>>exoplayer2 -> prepare...");
        }
    }

    /**
     * Stops only a player whose playWhenReady is true. A paused or held player is left as it is,
     * with its status unchanged.
     */
    public void reset() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1179, new Class[0], Void.TYPE).isSupported) {
            if (this.mPlayer != null) {
                if (this.mPlayer.getPlayWhenReady()) {
                    this.playerstatus = 5;
                    this.mPlayer.stop();
                }

            }
        }
    }

    /**
     * Deletes only the regular files directly inside cachePath. Subdirectories and their contents
     * stay, and a missing path or a plain file returns without changes. Failed deletions are
     * ignored.
     */
    public static void cleanCache(String cachePath) {
        if (!PatchProxy.proxy(new Object[]{cachePath}, (Object) null, changeQuickRedirect, true, 1180, new Class[]{String.class}, Void.TYPE).isSupported) {
            File file = new File(cachePath);
            if (file.exists()) {
                if (!file.isDirectory()) {
                    return;
                }

                File[] files = file.listFiles();
                if (files == null) {
                    return;
                }

                if (files.length <= 0) {
                    return;
                }

                for (File f : files) {
                    if (f.isFile()) {
                        f.delete();
                    }
                }
            }

        }
    }

    /**
     * Returns the selector from the latest play or play_m3u8, or null before the first one.
     */
    public DefaultTrackSelector getDefaultTrackSelector() {
        return this.trackSelector != null ? this.trackSelector : null;
    }

    /**
     * Returns -1 when no player has been built yet.
     */
    public int getRendererCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1181, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        } else {
            return this.mPlayer != null ? this.mPlayer.getRendererCount() : -1;
        }
    }

    /**
     * Returns -1 without a player. Otherwise index is passed straight to the player.
     */
    public int getRendererType(int index) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 1182, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        } else {
            return this.mPlayer != null ? this.mPlayer.getRendererType(index) : -1;
        }
    }

    /**
     * Fired only by checkForBufferedPlay, with Status.preparing when it holds the player and
     * Status.started when it resumes.
     */
    public interface OnPlayerStatusListener {
        void onPlayerStatusChange(MusicExoPlayerImpl player, Status status);
    }

    /**
     * Called synchronously from seekTo once the seek is requested. It is not called when the
     * listen-and-save guard refuses the seek.
     */
    public interface OnSeekCompleteListener {
        void onSeekComplete(MusicExoPlayerImpl player);
    }

    /**
     * Called once per track, on the first READY state seen while playWhenReady is true.
     */
    public interface OnPreparedListener {
        void onPrepared(MusicExoPlayerImpl player);
    }

    /**
     * Called only from onPlayerError, with MediaPlayer.MEDIA_ERROR_UNKNOWN and extra 0. The
     * returned boolean is ignored.
     */
    public interface OnErrorListener {
        boolean onError(MusicExoPlayerImpl player, int what, int extra);
    }

    /**
     * Called on ENDED while playWhenReady is true, after playerstatus has become 9 and before the
     * failure counter and the saved position are reset.
     */
    public interface OnCompletionListener {
        void onCompletion(MusicExoPlayerImpl player);
    }

    /**
     * percent comes from getBufferPercentage, so local and SD-saved tracks report 100. Updates
     * arrive only while getCurrentPosition or getDuration is polled for a network, non-radio URL.
     */
    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MusicExoPlayerImpl player, int percent);
    }
}
