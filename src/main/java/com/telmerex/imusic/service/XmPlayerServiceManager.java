/*
 * Wraps the Ximalaya player SDK in a process-wide singleton so the app can play Ximalaya tracks
 * and live radio, read position, duration, buffer and status, and pause, stop, seek or resume.
 * play turns a PlayModel into a Track or Radio, sets up the SDK once through ensureConnected, and
 * starts playback in the connect callback. That callback sets the usingXimalayaPlayer flag, which
 * most other calls check before doing anything. SDK callbacks become Status ordinals sent to a
 * registered Handler. After certain errors a main-looper Handler schedules a retry and later a
 * busy toast, and most control calls clear those pending messages first.
 */
package com.telmerex.imusic.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.music.Status;
import com.telmerex.net.util.IMLog;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerConfig;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.List;

public class XmPlayerServiceManager {

    /**
     * Lock for the double-checked creation in getInstance.
     */
    private static final Object instanceLock = new Object();
    private static XmPlayerServiceManager sInstance;
    private Context context;
    /**
     * Receives Status ordinals as Message.what; while null, status notifications are dropped.
     */
    private Handler playerStatusHandler = null;
    /**
     * 缓冲进度
     */
    private int bufferProgress = 0;
    /**
     * Set once ensureConnected has configured and initialised the SDK, and cleared by
     * releaseXimalayaService; isUsingXimalayaPlayer needs both this and usingXimalayaPlayer.
     */
    private boolean initialized = false;
    /**
     * Set in play's connect callback and cleared only by stopXimalayaPlayer.
     */
    private boolean usingXimalayaPlayer = false;
    /**
     * Model last handed to the SDK, written in play's connect callback.
     */
    private PlayModel currentPlayModel = null;

    /**
     * Built lazily by getMainHandler on the context's main looper.
     */
    private Handler mainHandler = null;

    /**
     * When true, ensureConnected calls the connect listener right after SDK init instead of only
     * through the SDK.
     */
    public static boolean isNewInstall = false;

    /**
     * Keeps the application context when there is one; a null context falls back to the
     * application instance.
     */
    private XmPlayerServiceManager(Context context) {
        if (context != null) {
            if (context.getApplicationContext() != null) {
                this.context = context.getApplicationContext();
            } else {
                this.context = context;
            }
        } else {
            this.context = ImusicApplication.getInstence();
        }
    }

    /**
     * Only the first caller's context is used; later arguments are ignored once the instance
     * exists.
     */
    public static XmPlayerServiceManager getInstance(Context context){
        if(sInstance == null){
            synchronized (instanceLock){
                if(sInstance == null){
                    sInstance = new XmPlayerServiceManager(context);
                }
            }

        }

        return sInstance;
    }


    /**
     * Gives 0 unless isUsingXimalayaPlayer is true, so callers cannot tell "not in use" apart from
     * position zero; getDuration behaves the same way.
     */
    public int getCurrentPostion(){
        int position = 0;
        if(isUsingXimalayaPlayer()){
            position = XmPlayerManager.getInstance(this.context).getPlayCurrPositon();
        }

        return position;
    }

    public int getDuration(){
        int duration = 0;
        if(isUsingXimalayaPlayer()){
            duration = XmPlayerManager.getInstance(this.context).getDuration();
        }
        return duration;
    }

    /**
     * pause, stop, rePlay and seekTo each clear pending retry and toast messages before reaching
     * the SDK, so a queued retry cannot restart playback the user just paused or stopped.
     */
    public void pause(){
        if(isUsingXimalayaPlayer()){
            logDebug( "pause");
            clearMainHandlerMessages();
            XmPlayerManager.getInstance(this.context).pause();
        }
    }

    public void stop(){
        if(isUsingXimalayaPlayer()){
            logDebug( "stop");
            clearMainHandlerMessages();
            XmPlayerManager.getInstance(this.context).stop();
        }
    }

    public void rePlay(){
        if(isUsingXimalayaPlayer()){
            logDebug( "rePlay");
            clearMainHandlerMessages();
            XmPlayerManager.getInstance(this.context).play();
        }
    }

    public void seekTo(int position){
        if(isUsingXimalayaPlayer()){
            logDebug( "seekTo=" + position);
            clearMainHandlerMessages();
            XmPlayerManager.getInstance(this.context).seekTo(position);
        }
    }

    /**
     * Returns the running maximum kept by onBufferProgress, or 0 when not in use.
     */
    public int getBuffer(){
        int buffer = 0;
        if(isUsingXimalayaPlayer()){
            buffer = bufferProgress;
        }

        return buffer;
    }

    /**
     * 通知播放状态
     */
    private void notifyPlayerStatus(Status status){
        // Status travels as its ordinal, so the receiver must map it back through Status.values();
        // a null status is sent as end.
        if(playerStatusHandler != null && isUsingXimalayaPlayer()){
            if(status != null){
                playerStatusHandler.obtainMessage(status.ordinal()).sendToTarget();
            }else{
                playerStatusHandler.obtainMessage(Status.end.ordinal()).sendToTarget();
            }
        }
    }

    /**
     * Replaces any earlier handler; passing null stops all status notifications.
     */
    public void registerPlayerStatusChangeHandler(Handler newPlayerStatusHandler){
        playerStatusHandler = newPlayerStatusHandler;
    }

    /**
     * 停止ximalaya的播放
     */
    public void stopXimalayaPlayer(){
        if(isUsingXimalayaPlayer()) {
            XmPlayerManager mPlayerManager = XmPlayerManager.getInstance(this.context);
            if (mPlayerManager != null) {
                mPlayerManager.pause();
                mPlayerManager.stop();
                // Pauses, stops and resets the SDK player, in that order.
                mPlayerManager.resetPlayer();
            }
            // Sent before usingXimalayaPlayer is cleared, because notifyPlayerStatus drops
            // messages once isUsingXimalayaPlayer is false.
            notifyPlayerStatus(Status.stopped);
            clearMainHandlerMessages();
            usingXimalayaPlayer = false;
        }

        logDebug( "stopXimalayaPlayer");
    }

    /**
     * 是否要尝试停止ximalaya
     */
    public void tryStopXimalayaPlayer(PlayModel newPlayModel){
        // Stops only for a non-null model that is neither Ximalaya nor radio; a null model leaves
        // playback running.
        boolean canStop = newPlayModel != null && !newPlayModel.isXimalaya() && !newPlayModel.isRadio();
        if(canStop){
            //不可以播放喜马拉雅的内容，停止播放
            stopXimalayaPlayer();
        }
        logDebug( "tryStopXimalayaPlayer canStop="+canStop);
    }

    /**
     * After release, initialized is false, so the next play sets up the config, listeners and init
     * again.
     */
    public void releaseXimalayaService(){
        if(initialized){
            if(XmPlayerManager.getInstance(this.context) != null) {
                XmPlayerManager.release();
            }
            initialized = false;
            clearMainHandlerMessages();
        }

        logDebug( "releaseXimalayaService");
    }

    /**
     * On the first call, sets breakpoint resume, turns off the system lock screen, registers the
     * connect, status and ads listeners and calls init, then marks the manager initialized. Later
     * calls skip all setup and invoke the listener at once.
     */
    private void ensureConnected(XmPlayerManager.IConnectListener connectListener){
        if(!initialized){
            //初始化之前是否已经连接
            boolean dnsCache = XmPlayerManager.getInstance(this.context).isConnected();

            //设置断点续播
            XmPlayerConfig.getInstance(this.context).setBreakpointResume(true);
            //不使用系统锁屏
            XmPlayerConfig.getInstance(this.context).setUseSystemLockScreen(false);


            if(connectListener != null) {
                //连接成功后回调
                XmPlayerManager.getInstance(this.context).addOnConnectedListerner(connectListener);
            }
            //注册播放器状态监听
            XmPlayerManager.getInstance(this.context).addPlayerStatusListener(playerStatusListener);
            //注册广告播放器状态监听
            XmPlayerManager.getInstance(this.context).addAdsStatusListener(adsStatusListener);
            //初始化控制SDK
            XmPlayerManager.getInstance(this.context).init();

            initialized = true;

            // If the SDK was already connected before init, or isNewInstall is set, the listener
            // is called here directly; otherwise this method never calls it and the SDK's connect
            // callback must.
            if(dnsCache || isNewInstall){
                //已连接或新安装时直接回调
                if(connectListener != null) {
                    logDebug( "newInstall play");
                    connectListener.onConnected();
                }
            }
        }else{
            // Already initialised, so playback starts synchronously inside play.
            if(connectListener != null) {
                connectListener.onConnected();
            }
        }
    }

    /**
     * 播放ximalaya
     */
    public void play(final PlayModel playModel){
        // A null model is ignored without logging.
        if(playModel == null){
            return;
        }

        logDebug( "play playModel="+playModel.toString());

        // When MusicPlayManager reports the SDK not yet initialised and AppUtil identifies the
        // iTing app, only a toast is shown and nothing plays.
        if(!MusicPlayManager.XIMALAYA_INIT_SDK && AppUtil.isITingApp(context)){
            //喜马拉雅sdk初始化中
            AppUtils.showToast(context, "免流量服务初始化中，请稍后重试");
        }else{
            // Ximalaya models become a Track and radio models a Radio; any other model, or a
            // conversion that returns null, is logged and dropped.
            PlayableModel target = null;
            if(playModel.isXimalaya()){
                target = DataConverter.playModelToTrack(playModel);
            }else if(playModel.isRadio()){
                target = DataConverter.playModelToRadio(playModel);
            }

            if(target == null){
                logDebug( "playModel is unsupport.");
                return;
            }

            // Copied into a final local so the anonymous listener can capture it.
            final PlayableModel finalTarget = target;
            ensureConnected(new XmPlayerManager.IConnectListener() {
                @Override
                public void onConnected() {
                    if(finalTarget != null){
                        // Drops any retry queued for an earlier error before starting new content.
                        clearMainHandlerMessages();
                        currentPlayModel = playModel;
                        if(finalTarget instanceof Track){
                            // A Ximalaya item is played as a one-track list starting at index 0.
                            List<Track> playList = new ArrayList<>();
                            playList.add((Track)finalTarget);
                            XmPlayerManager.getInstance(context).playList(playList, 0);
                            logDebug( "play Track");
                        }else if(finalTarget instanceof Radio) {
                            XmPlayerManager.getInstance(context).playLiveRadioForSDK((Radio)finalTarget, -1, -1);
                            logDebug( "play Radio");
                        }

                        usingXimalayaPlayer = true;
                        // Reset because onBufferProgress only raises the value; without this a new
                        // item would start with the old item's buffer.
                        bufferProgress = 0;
                    }
                }
            });
        }
    }

    /**
     * Queries the SDK even when isUsingXimalayaPlayer is false. Codes 0–9 map to Status (for
     * example 9 gives preparing, 3 gives started), and any other code is treated as idle. Logging
     * is limited to about once per second.
     */
    public Status getPlayerStatus(){
        Status returnStatus = null;
        int status = XmPlayerManager.getInstance(this.context).getPlayerStatus();
        if(System.currentTimeMillis() - lastStatusLogTime > 1000){
            logDebug( "getPlayerStatus="+status);
            lastStatusLogTime = System.currentTimeMillis();
        }

        if(status == 0){
            returnStatus = Status.idle;
        }else if(status == 1){
            returnStatus = Status.initialized;
        }else if(status == 9){
            returnStatus = Status.preparing;
        }else if(status == 2){
            returnStatus = Status.prepared;
        }else if(status == 3){
            returnStatus = Status.started;
        }else if(status == 4){
            returnStatus = Status.stopped;
        }else if(status == 5){
            returnStatus = Status.paused;
        }else if(status == 6){
            returnStatus = Status.playbackCompleted;
        }else if(status == 7){
            returnStatus = Status.error;
        }else if(status == 8){
            returnStatus = Status.end;
        }else{
            returnStatus = Status.idle;
        }
        return returnStatus;
    }

    /**
     * Time of the last status log, used to limit getPlayerStatus logging.
     */
    private long lastStatusLogTime = 0;

    /**
     * True only when the SDK is initialised and the current playback was started through play.
     */
    public boolean isUsingXimalayaPlayer(){
        return initialized && this.usingXimalayaPlayer;
    }

    /**
     * Null gives false; only Ximalaya or radio models qualify.
     */
    public boolean canUseXimalayaPlayer(PlayModel playModel){
        boolean canUse = false;
        if(playModel != null){
            //只播放ximalaya或者电台的内容
            canUse = playModel.isXimalaya() || playModel.isRadio();
        }
        return canUse;
    }

    /**
     * Registered once per init in ensureConnected; turns SDK callbacks into Status notifications.
     * Sound switch, buffering stop and play progress are only logged.
     */
    private IXmPlayerStatusListener playerStatusListener = new IXmPlayerStatusListener() {
        @Override
        public void onPlayStart() {
            notifyPlayerStatus(Status.started);
            logDebug( "onPlayStart");
        }

        @Override
        public void onPlayPause() {
            notifyPlayerStatus(Status.paused);
            logDebug( "onPlayPause");
        }

        @Override
        public void onPlayStop() {
            notifyPlayerStatus(Status.stopped);
            logDebug( "onPlayStop");
        }

        @Override
        public void onSoundPlayComplete() {
            notifyPlayerStatus(Status.playbackCompleted);
            logDebug( "onSoundPlayComplete");
        }

        @Override
        public void onSoundPrepared() {
            notifyPlayerStatus(Status.prepared);
            logDebug( "onSoundPrepared");
        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
            logDebug( "onSoundSwitch");
        }

        @Override
        public void onBufferingStart() {
            notifyPlayerStatus(Status.preparing);
            logDebug( "onBufferingStart");
        }

        @Override
        public void onBufferingStop() {
            logDebug( "onBufferingStop");
        }

        /**
         * 播放缓冲进度
         * @param i  0~100
         */
        @Override
        public void onBufferProgress(int i) {
            logDebug( "onBufferProgress i="+i+"   mBufferProgress="+bufferProgress);
            // Keeps the highest value seen, so reports of 40 then 30 leave bufferProgress at 40.
            if(i > bufferProgress){
                bufferProgress = i;
            }
        }

        @Override
        public void onPlayProgress(int i, int i1) {
            logDebug( "onPlayProgress i="+i+"   i1="+i1);
        }

        // Always returns false after logging the stack trace and sending error to the status
        // handler.
        @Override
        public boolean onError(XmPlayerException e) {
            boolean returnValue = false;
            IMLog.printStackTrace(e);
            notifyPlayerStatus(Status.error);
            if(e != null && e.getMessage() != null) {
                // Only these two exact messages schedule the retry and toast; any other error is
                // only reported.
                if("Player Status Exception, what = 8, extra = -1004".equals(e.getMessage()) ||
                        "Player Status Exception, what = 8, extra = 1".equals(e.getMessage())){
                    //稍后重试播放，仍失败则提示网络繁忙
                    Handler handler = getMainHandler();
                    // Skips scheduling while a toast (what 2) is still pending, so repeated errors
                    // do not keep pushing the timers back.
                    if(handler != null && !handler.hasMessages(2)){
                        // Clears all queued messages, then queues a retry at 5 s and a
                        // busy-network toast at 10 s.
                        clearMainHandlerMessages();
                        handler.sendEmptyMessageDelayed(1, 5000);
                        handler.sendEmptyMessageDelayed(2, 10000);
                    }
                }
            }
            logDebug( "onError");
            return returnValue;
        }
    };

    /**
     * Ad callbacks are only logged and do not change playback state.
     */
    private IXmAdsStatusListener adsStatusListener = new IXmAdsStatusListener() {

        /**
         * SDK内部开始获取广告数据
         */
        @Override
        public void onStartGetAdsInfo() {
            logDebug( "onStartGetAdsInfo");
        }

        /**
         * 获取到广告数据
         */
        @Override
        public void onGetAdsInfo(AdvertisList advertisList) {
            logDebug( "onGetAdsInfo");
        }

        @Override
        public void onAdsStartBuffering() {
            logDebug( "onAdsStartBuffering");
        }

        @Override
        public void onAdsStopBuffering() {
            logDebug( "onAdsStopBuffering");
        }

        @Override
        public void onStartPlayAds(Advertis advertis, int i) {
            logDebug( "onStartPlayAds");
        }

        @Override
        public void onCompletePlayAds() {
            logDebug( "onCompletePlayAds");
        }

        @Override
        public void onError(int i, int i1) {
            logDebug( "onError i="+i+"   i1="+i1);
        }
    };

    /**
     * Created once on the main looper and reused; stays null if the context or its main looper is
     * null, and callers check for that. Message 1 calls play again only if the SDK still reports
     * code 7 (mapped to error by getPlayerStatus). Message 2 shows the toast only if it reports
     * code 0 (idle). For example, an error at t=0 gives a retry at 5 s, and at 10 s a toast if the
     * player is still idle.
     */
    public Handler getMainHandler(){
        if(mainHandler == null){
            if(context != null && context.getMainLooper() != null) {
                mainHandler = new Handler(context.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case 1:
                                if (isUsingXimalayaPlayer() && XmPlayerManager.getInstance(context).getPlayerStatus() == 7) {
                                    XmPlayerManager.getInstance(context).play();
                                }
                                break;
                            case 2:
                                if (isUsingXimalayaPlayer() && XmPlayerManager.getInstance(context).getPlayerStatus() == 0) {
                                    AppUtils.showToast(context, "当前服务网络繁忙，请稍后再试");
                                }
                                break;
                        }
                    }
                };
            }
        }
        return mainHandler;
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending retry and toast; any exception is
     * logged and not thrown again.
     */
    private void clearMainHandlerMessages(){
        try {
            Handler handler = getMainHandler();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }catch (Exception e){
            IMLog.printStackTrace(e);
        }
    }

    /**
     * All messages share one log tag and prefix so SDK activity can be filtered together.
     */
    private void logDebug(String debug){
        IMLog.d("XimalayaSDK", "XimalayaSDK >>> "+debug);
    }
}
