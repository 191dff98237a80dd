/*
 * Plays short ring previews and full tracks through one MediaPlayer kept in a static field and
 * reached through a lazily created singleton. A ring preview gets its URL either from the caller
 * or from a CmdGetRingUrl network request. Each preview is prepared on a worker thread that locks
 * on CRPlayer.class and stops early when the ring id it carries is no longer the current one. A
 * playing preview posts message 1 to crHander, which recomputes a 0–100 progress every second and
 * pushes it to a ring list adapter or a CircleProgress view. State changes are written to status
 * and passed to the optional status listener.
 */
package com.telmerex.imusic.cr;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.music.Status;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetRingUrl;
import com.telmerex.net.imusic.element.ColorRing;
import com.telmerex.net.imusic.util.AutoProxyMediaPlayer;
import com.fenberen.common.R;


/**
 * CR播放管理
 * 
 */
public class CRPlayer {
	private  KSongOnCompletionListener completionListener;
	private BaseAdapter adapter;
	private int bufferProgress;
	private KSongOnBufferingUpdateListener bufferingListener;
	private KSongOnPreparedFinishedListener preparedListener;
	private OnStatusChangeListener  statusListener;
	private  static CRPlayer instance; 
	/**
	 * Static, so every CRPlayer shares it: the constructor and play() put a new player here, while
	 * the ring preview paths reuse it through reset().
	 */
	private  static MediaPlayer mediaPlayer;
	private  Status status;
	private   CircleProgress circleProgress = null;
	/**
	 * Set true by stop() and by the looping completion listener, and set false by rePlay() and by
	 * both listener setups.
	 */
	public static boolean isStop = false;
	/**
	 * Id of the ring currently chosen. release and releaseFromIndex set it to 0, and worker
	 * threads compare it under the CRPlayer.class lock so they skip a ring that was tapped
	 * earlier.
	 */
	private static long resId;
    private static BaseAdapter ringAdapter;
    AudioManager audioManager;
    /** 播放进度百分比 */
    private static int progress;
    /**
     * Set by the completion listeners and cleared whenever listeners are installed. When focus
     * comes back, it decides between resuming and stopping.
     */
    private static boolean completed = false;
    /**
     * Set by the looping error listener and cleared by every setProgress call.
     */
    boolean hasError = false;
    /**
     * True from requestRingUrl until stop(). The network callback checks it before it plays.
     */
    private boolean ringRequested = false;
    
 

	/**
	 * Writes the static player, so constructing any instance replaces the player that the other
	 * instances use.
	 */
	public CRPlayer() {
	    this.mediaPlayer = new AutoProxyMediaPlayer();
	}
	public static CRPlayer getInstance(){
		
		if(instance == null){
			instance = new CRPlayer();
		}
		return instance;
	}
	
	public Status getStatus() {
		return status;
	}
	public void setStatus(Status status) {
		this.status = status;
	}
	
	/**
	 * Acts only while playing, so on a paused or idle player neither status nor the listener
	 * changes.
	 */
	public void pause() {
		if(mediaPlayer!=null && mediaPlayer.isPlaying()){
			mediaPlayer.pause();
			status = Status.paused;
			if(statusListener!= null)
			statusListener.onChange(status);
		}
		
	}
	/**
	 * ringRequested is cleared even when nothing plays, so a pending ring URL response will not
	 * start playback. The rest runs only while playing.
	 */
	public void stop() {
	    ringRequested = false;
		if(mediaPlayer!=null && mediaPlayer.isPlaying()){
			isStop = true;
			mediaPlayer.stop();
			status = Status.stopped;
			if(statusListener!= null)
			statusListener.onChange(status);
			
		}
	}
	
	/**
	 * Resumes only from Status.paused. A MediaPlayer that was stopped cannot start again without
	 * being prepared, so a stopped ring needs a new play call.
	 */
	public void rePlay(){
		if(status == Status.paused){
			if(mediaPlayer!=null){
				mediaPlayer.start();
				isStop = false;
				status = Status.started;
				if(statusListener!= null)
				statusListener.onChange(status);
			}
		}
	}

    /**
     * Playback starts only if audio focus is granted. A url shorter than 10 characters is not
     * played; a warning toast is shown instead. Any exception is printed and reported to the
     * status listener as an error.
     */
    private void playUrl(Context context,String url,long expectedResId){
        if (context == null) return;
        audioManager = (AudioManager)
                context.getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested on the worker thread. If it is refused, the method returns before
        // status or the player is touched.
        int audioFocusResult = audioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        if (audioFocusResult != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return;
        }

        // 如果MusicPlayManager正在播放，则暂停
        MusicPlayManager musicPlayManager = MusicPlayManager.getInstance(context);
        if(musicPlayManager!=null && musicPlayManager.isPlaying()){
            musicPlayManager.pause();
        }
        try {
            if(url != null&&url.length()>=10){
                status = Status.prepared;
                if(statusListener!= null)
                    statusListener.onChange(status);

                // The listeners and looping are set after reset, which would clear looping, and
                // before setDataSource, so onPrepared will call start() once prepareAsync finishes.
                synchronized (CRPlayer.class) {
                    // Example: ring 5's thread waited here while ring 7 was tapped, so resId is
                    // now 7 and ring 5 is dropped without resetting the player.
                    if (CRPlayer.resId != expectedResId) return;
                    mediaPlayer.reset();
                    setLoopListeners();
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.prepareAsync();
                }
            }else{
                AppUtils.showToastWarn(context,"\u94c3\u97f3\u5730\u5740\u4e0d\u6b63\u786e\uff01");
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyError();
        }
    }

    /**
     * Transient loss pauses the preview, and full loss stops it and gives focus up. Regained focus
     * resumes the player unless the last track completed, in which case it stops instead.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // pause() reports nothing unless the player was playing, so paused is set and reported
            // here as well.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT){
                CRPlayer.this.pause();
                status = Status.paused;
                if(statusListener!= null)
                statusListener.onChange(status);
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN && !completed) {
                if (mediaPlayer == null) {
                    setLoopListeners();
                }else if(!mediaPlayer.isPlaying()){
                    status = Status.started;
                    if(statusListener!= null)
                    statusListener.onChange(status);
                    mediaPlayer.start();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                CRPlayer.this.stop();
                status = Status.stopped;
                if(statusListener!= null)
                statusListener.onChange(status);
                if (audioManager != null) {
                    audioManager.abandonAudioFocus(audioFocusListener);
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                // 播放已完成后重新获得焦点
                CRPlayer.this.stop();
                status = Status.stopped;
                if(statusListener!= null)
                statusListener.onChange(status);
            } else if (focusChange == 0){
                CRPlayer.this.stop();
                status = Status.stopped;
                if(statusListener!= null)
                statusListener.onChange(status);
            }

        }
    };
    /**
     * Toggles a ring preview. Tapping the ring that is playing releases it. Tapping another one
     * (for example ring 7 while ring 5 plays) first releases ring 5 and then loads ring 7 on a new
     * thread.
     */
    public void playColorRing(final Context context,BaseAdapter ringAdapter, final long resId,final String url, final boolean flag) {
        // Cancels the previous ring's progress ticks before any state changes.
        crHander.removeMessages(1);
        if(this.resId==resId&&mediaPlayer.isPlaying()){
            CRPlayer.getInstance().release();
        }else{
            if(this.resId!=resId && mediaPlayer.isPlaying()){
                CRPlayer.getInstance().release();
            }
            CRPlayer.getInstance();
            this.ringAdapter = ringAdapter;
            // resId is set before the thread starts so that the thread's lock check matches. A
            // later tap overwrites it.
            this.resId = resId;
            setProgress(0);
            // Audio focus, the pause of the main music player and prepareAsync run on a new
            // thread; the threads of quick taps take the shared player one at a time, and one
            // whose ring is no longer current does not start it.
            new Thread(){
                @Override
                public void run() {
                    playUrlLooped(context,url,flag,resId);
                }
            }.start();
        }
    }
    /**
     * Works like playUrl, except that the caller's flag decides whether the ring repeats.
     */
    private void playUrlLooped(Context context,String url,boolean flag,long expectedResId){
        if (context == null) return;
        audioManager = (AudioManager)
                context.getSystemService(Context.AUDIO_SERVICE);
        int audioFocusResult = audioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        if (audioFocusResult != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return;
        }
        // 如果MusicPlayManager正在播放，则暂停
        MusicPlayManager musicPlayManager = MusicPlayManager.getInstance(context);
        if(musicPlayManager!=null && musicPlayManager.isPlaying()){
            musicPlayManager.pause();
        }
        try {
            if(url != null&&url.length()>=10){
                status = Status.prepared;
                if(statusListener!= null)
                    statusListener.onChange(status);

                synchronized (CRPlayer.class) {
                    if (CRPlayer.resId != expectedResId) return;
                    // Listeners are installed before reset, which turns looping off again, so the
                    // setLooping(flag) call after reset is what decides whether the ring repeats.
                    setLoopListeners();
                    mediaPlayer.reset();
                    mediaPlayer.setLooping(flag);
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.prepareAsync();
                }
            }else{
                AppUtils.showToastWarn(context,"\u94c3\u97f3\u5730\u5740\u4e0d\u6b63\u786e\uff01");
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyError();
        }
    }
	/**
	 * Plays a full track on a newly created player. The old player is stopped if it is playing and
	 * then released, so its looping and listeners do not carry over. With flag false the track is
	 * prepared and left paused. With seekBarFlag set and position above 0, playback seeks to that
	 * position in milliseconds.
	 */
	public void play(Context context,String url,BaseAdapter adapter,boolean flag, boolean seekBarFlag,int position) {
		// The adapter is stored even when context is null and nothing plays.
		this.adapter = adapter;
		if (context == null) 
			return;
		
		try {
		    MusicPlayManager musicPlayManager = MusicPlayManager.getInstance(context);
		    if(musicPlayManager!=null && musicPlayManager.isPlaying()){
		        musicPlayManager.pause();
		    }
		    
			if(mediaPlayer != null){
				if(!mediaPlayer.isPlaying()){
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
				}else{
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}
			
			mediaPlayer = new AutoProxyMediaPlayer();
			// prepareAsync comes after the listeners are set, so onPrepared is in place when
			// preparation finishes.
			mediaPlayer.setDataSource(url);
			setPlayerListeners(flag,seekBarFlag,position);
            mediaPlayer.prepareAsync();
			
		} catch (Exception e) {
            e.printStackTrace();
            notifyError();
        }
	}

	private void notifyError() {
		status = Status.error;
		if(statusListener!= null)
		statusListener.onChange(status);
	}
	
	public void seekTo(int position) {
		if(mediaPlayer != null){
			mediaPlayer.seekTo(position);
		}
		
	}
	
	/**
	 * isStop and completed are reset because a new track begins.
	 */
	private void setPlayerListeners(final boolean flag, final boolean seekBarFlag,final int position) {
		isStop = false;
		completed = false;
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
			    completed = true;
				// The player has already stopped playing here, so stop() changes nothing, and
				// status is set directly below.
				CRPlayer.this.stop();
				bufferProgress = 0;
				status = Status.stopped;
				if(statusListener!= null)
				statusListener.onChange(status);
				if(completionListener != null){
					completionListener.onCompletion(mp);
				}
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
			}
		});
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				try {
					// A failed start is only printed, and status still becomes started.
					mediaPlayer.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				status = Status.started;
				if(statusListener!= null)
				statusListener.onChange(status);
				if(preparedListener != null)
					preparedListener.onPreparedFinished();
				if(seekBarFlag&&position>0){
					seekTo(position);
				}
				// With flag false the player starts and then pauses, which leaves the track ready
				// (seeked, if asked) with status paused. In this case preparedListener is called a
				// second time.
				if(!flag){
					CRPlayer.this.pause();
					status = Status.paused;
					if(statusListener!= null)
					statusListener.onChange(status);
					if(preparedListener != null)
						preparedListener.onPreparedFinished();
				}
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
			}
		});
		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int progress) {
				//重新缓存，重置列表
				if(mp!=null && mp.getCurrentPosition()>0){
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
				}
				// Kept so that getBuffer can report it. It is reset to 0 on completion.
				bufferProgress = progress;
				if(bufferingListener != null){
				bufferingListener.onBuffer(progress);
				}
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (CRPlayer.mediaPlayer != null) {
					mediaPlayer.reset();
					status = Status.error;
					if(statusListener!= null)
					statusListener.onChange(status);
				}
				// Returning true marks the error as handled, so MediaPlayer does not go on to call
				// the completion listener.
				return true;
			}
		});
		
	}
	/**
	 * Sets up the shared player for ring previews. Its onPrepared goes through start(), which also
	 * begins the once-a-second progress ticks.
	 */
	private void setLoopListeners() {
		
		isStop = false;
		completed = false;
		mediaPlayer.setLooping(true);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				completed = true;
				status = Status.stopped;
				if(statusListener!= null)
				statusListener.onChange(status);
				isStop = true;
				// Progress goes back to 0, the circle view shows the play icon again and the tick
				// chain is cut.
				setProgress(0);
				if (circleProgress != null)
					circleProgress.setImageResource(R.drawable.ic_cr_play);
				crHander.removeMessages(1);
			}
		});
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				CRPlayer.this.start();
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {

				status = Status.error;
				if(statusListener!= null)
				statusListener.onChange(status);

				hasError = true;
				// Cancels the ticks so updateTime stops rescheduling itself after the failure.
				crHander.removeMessages(1);
				if (CRPlayer.mediaPlayer != null) {
					mediaPlayer.reset();
				}
				return true;
			}
		});
	}

	/**
	 * Reports started even when the player is already playing. Only a player that is not playing
	 * gets start() and a first tick, which keeps a second tick chain from being posted.
	 */
	public void start() {
		try {
		    status = Status.started;
		    if(statusListener!= null)
		    statusListener.onChange(status);
			if(!mediaPlayer.isPlaying()){
				mediaPlayer.start();
				crHander.sendEmptyMessage(1);//在开始的时候执行；
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 判断是否播放中
	 */
	public boolean GetPlayStatus() {
		// Stays false when no player exists or when isPlaying throws.
		boolean isPlay = false;
		try {
			if (mediaPlayer != null) 
				isPlay = mediaPlayer.isPlaying();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isPlay;
	}
	public void removeHandler(){
    	try {
			if (mediaPlayer != null) {
				// Removes only the progress ticks, and only when a player exists. Playback and
				// status are left alone.
				crHander.removeMessages(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * Resets the shared player instead of releasing it, so the next preview can reuse it. reset
	 * runs under the same lock as the worker threads, so it cannot fall between their reset,
	 * setDataSource and prepareAsync calls.
	 */
	public void release() {
		try {
			if (mediaPlayer != null) {
				 crHander.removeMessages(1);
		         synchronized (CRPlayer.class) {
		             mediaPlayer.reset();
		         }
		         // With resId at 0, a worker thread still waiting for the lock fails its check and
		         // skips its ring.
		         resId = 0;
		         if (ringAdapter != null)
		             ringAdapter.notifyDataSetChanged();
		         else if (circleProgress != null) {
		             circleProgress.setMainProgress(0);
		             circleProgress.setImageResource(R.drawable.ic_cr_play);
		         }
			}
			if (audioManager != null) {
			    audioManager.abandonAudioFocus(audioFocusListener);
			}
			
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// CRPlayerNew is released on every call, even when this player had nothing to release.
		CRPlayerNew crPlayerNew = CRPlayerNew.getInstance();
		crPlayerNew.release();
	}
	/**
	 * Unlike release, this pauses a playing ring instead of resetting it and leaves the circle
	 * icon as it is. resId still drops to 0 and the ticks stop.
	 */
	public void releaseFromIndex() {
		try {
			crHander.removeMessages(1);
			resId = 0;
			if(mediaPlayer != null && mediaPlayer.isPlaying()){
				mediaPlayer.pause();
				setProgress(0);
			}else{
				mediaPlayer.reset();
				setProgress(0);
			}
			if (ringAdapter != null)
				ringAdapter.notifyDataSetChanged();
			else if (circleProgress != null) {
				circleProgress.setMainProgress(0);
			}
			if (audioManager != null) {
			    audioManager.abandonAudioFocus(audioFocusListener);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		CRPlayerNew crPlayerNew = CRPlayerNew.getInstance();
		crPlayerNew.releaseFromIndex();
	}
    /**
     * Runs release on the singleton and then reports idle. The focus abandon here repeats the one
     * already inside release.
     */
    public void releaseFromPlayer() {
        try {
            CRPlayer.getInstance().release();
            status = Status.idle;
            if(statusListener!= null)
            statusListener.onChange(status);
            if (audioManager != null) {
                audioManager.abandonAudioFocus(audioFocusListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        CRPlayerNew crPlayerNew = CRPlayerNew.getInstance();
		crPlayerNew.releaseFromPlayer();
    }
    public long getResId() {
        return resId;
    }
    /**
     * 获取播放进度
     */
    public int getProcess() {
        return progress;
    }

    /**
     * 更新播放进度
     */
    public void updateTime() {
		if(mediaPlayer != null){
			// Progress is a whole percent. At 15000 ms of a 60000 ms ring it is 15000*100/60000 =
			// 25.
			int currPosition = mediaPlayer.getCurrentPosition();
	        int duration = mediaPlayer.getDuration();
	        // Before the duration is known it can be 0. The progress is then left unchanged, but
	        // the next tick is still posted.
	        if(duration != 0){
	        	setProgress((currPosition * 100 / duration));
	        }
	        // The chain continues until message 1 is removed by a release, removeHandler,
	        // completion, error or a new play call.
	        crHander.sendEmptyMessageDelayed(1, 1000);
		}
    }
    
    public int getDuration(){
    	try {
			if(mediaPlayer != null){
				// Both getters return 0 when there is no player or the player throws.
				int duration = mediaPlayer.getDuration();
		        return duration;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return 0;
    }
    
    public int getCurrenPostion(){
    	try {
			if(mediaPlayer != null){
				int currPosition = mediaPlayer.getCurrentPosition();
		        return currPosition;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return 0;
    }
    
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the instance, so
     * updateTime runs on that thread.
     */
    public Handler crHander=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                updateTime();
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        };
    };
    
    /**
     * The adapter comes first: while a ring list adapter is set, it is told to redraw and the
     * circle view is not updated. playColorSingle clears the adapter so that its CircleProgress
     * receives the value.
     */
    public void setProgress(int i) {
        hasError = false;
        progress = i;
        if (ringAdapter != null)
            ringAdapter.notifyDataSetChanged();
        else if(circleProgress!=null){
            circleProgress.setMainProgress(i);
        }
    }

    /**
     * Uses the same toggle as playColorRing, but the URL is fetched over the network before
     * playback.
     */
    public void playColorRingFromNet(final Context context,BaseAdapter ringAdapter, final ColorRing ring) {
        if (ring == null || context == null) return;
        crHander.removeMessages(1);
        if(this.resId==ring.resId&&mediaPlayer.isPlaying()){
			CRPlayer.getInstance().release();
		}else{
			if(this.resId!=ring.resId && mediaPlayer.isPlaying()){
				CRPlayer.getInstance().release();
			}
			setProgress(0);
			//在线试听
			requestRingUrl(context,ringAdapter,ring);
		}
    }

    /**
     * When the tapped row listIdx differs from selectIdx, the player is always released and the
     * ring requested. On the selected row, tapping the ring that plays stops it, and anything else
     * restarts it.
     */
    public void playColorRingForMyCRBT(Context context, BaseAdapter ringAdapter,
                                       ColorRing ring, int listIdx, int selectIdx) {
        if (ring == null || context == null) return;
        crHander.removeMessages(1);
        if (listIdx == selectIdx) {
        	if(this.resId==ring.resId&&mediaPlayer.isPlaying()){
        		CRPlayer.getInstance().release();
        	}else{

    			CRPlayer.getInstance().release();
        		setProgress(0);
        		//在线试听
        		requestRingUrl(context,ringAdapter,ring);
        	}
        } else {
        	CRPlayer.getInstance().release();
        	setProgress(0);
        	//在线试听
        	requestRingUrl(context,ringAdapter,ring);
        }
    }

    /**
     * 请求铃音地址，成功后在子线程中播放
     */
    private void requestRingUrl(final Context context,BaseAdapter ringAdapter, ColorRing ring) {
        if (context == null) return;
        this.ringAdapter = ringAdapter;
        // resId is set before the request, so the response check can match it.
        this.resId = ring.resId;
        CmdGetRingUrl cmd = new CmdGetRingUrl();
        cmd.request.resId = ring.resId;
        cmd.request.kbps = 48;
        cmd.request.type = 1;
        cmd.request.parentId = ring.parentId;
        ringRequested = true;
        NetworkManager.getInstance().connector(
                context, cmd, new QuietHandler(context) {
                    @Override
                    public void networkError(Object tag, String erroCode, String erroMsg) {
                        // For a CmdGetRingUrl tag the player is released and the response's
                        // resInfo is shown. Other failures show erroMsg, or a fixed message when
                        // erroMsg is null.
                        if (tag != null && tag instanceof CmdGetRingUrl) {
                            CmdGetRingUrl cmd = (CmdGetRingUrl) tag;
                            CRPlayer.getInstance().release();
                            AppUtils.showToast(context,cmd.response.resInfo);
                        } else {
                            AppUtils.showToast(context,erroMsg==null?"\u7f51\u7edc\u8bf7\u6c42\u5f02\u5e38!":erroMsg);
                        }
                    }
                    @Override
                    public void networkEnd(Object result) {
                        if(result instanceof CmdGetRingUrl){
                            final CmdGetRingUrl cmd = (CmdGetRingUrl)result;
                            // playUrl runs on a new thread because it requests focus and prepares
                            // the player.
                            new Thread(){
                                @Override
                                public void run() {
                                	// ringRequested is cleared by stop(), so a stop issued while
                                	// the URL request is in flight keeps the late response from
                                	// starting playback; so does a tap on another ring since.
                                	if(ringRequested && cmd.request.resId == resId){
                                		playUrl(context,cmd.response.result.url,cmd.request.resId);
                                	}
                                }
                            }.start();
                        }
                    }
                }
        );
    }

    /**
     * @param url 当前歌曲url
     */
    public void playColorRing(final Context context,BaseAdapter ringAdapter, final long resId,final String url) {

        // Same as the flag version, but it goes through playUrl, whose loop listeners always turn
        // looping on.
        crHander.removeMessages(1);
        if(this.resId==resId&&mediaPlayer.isPlaying()){
			CRPlayer.getInstance().release();
		}else{
			if(this.resId!=resId && mediaPlayer.isPlaying()){
				CRPlayer.getInstance().release();
			}
			CRPlayer.getInstance();
			this.ringAdapter = ringAdapter;
			this.resId = resId;
			setProgress(0);
			new Thread(){
				@Override
				public void run() {
					playUrl(context,url,resId);
				}
			}.start();
		}
    }

	/**
	 * Unlike playColorRing, this does not release a different ring that is playing. It clears
	 * ringAdapter so setProgress drives the given CircleProgress.
	 */
	public void playColorSingle(final Context context, CircleProgress progress, final long resId, final String url) {

		crHander.removeMessages(1);
		if(this.resId==resId&&mediaPlayer.isPlaying()){
			CRPlayer.getInstance().release();
		}else{
			CRPlayer.getInstance();
			this.ringAdapter = null;
			CRPlayer.getInstance().circleProgress = progress;
			this.resId = resId;
			setProgress(0);
			new Thread(){
				@Override
				public void run() {
					playUrl(context,url,resId);
				}
			}.start();
		}
	}
	
	public void setOnStatusChangeListener(OnStatusChangeListener statusListener){
		this.statusListener = statusListener;
	}
	public void removeStatusChangeListener() {
		this.statusListener = null;
	}
	public void removeCompletionListener() {
		this.completionListener = null;
	}
	/****
     * 歌谱播放完成监听
     */
    public  interface KSongOnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }
	public void setOnKSongCompletionListener(KSongOnCompletionListener listener) {
		this.completionListener = listener;
    }
    
	/**
	 * Last percent from the buffering listener, which only play() installs. It is reset to 0 on
	 * completion.
	 */
	public int getBuffer() {
		return bufferProgress;
	}

	public void removeBufferingUpdateListener() {
		this.bufferingListener = null;
	}
    /****
     * 歌谱缓冲监听
     */
    public  interface KSongOnBufferingUpdateListener {
        void onBuffer(int percent);
    }
	public void setOnSKongBufferingUpdateListener(KSongOnBufferingUpdateListener listener) {
		this.bufferingListener = listener;
		
    }
	
	public void removePreparedFinishedListener() {
		this.preparedListener = null;
	}
	public void setOnSKongPreparedFinishedListener(KSongOnPreparedFinishedListener preparedListener) {
		this.preparedListener = preparedListener;
	}
	
	/****
     * 歌谱编载完成监听
     */
    public  interface KSongOnPreparedFinishedListener {
        void onPreparedFinished();
    }
    public interface OnStatusChangeListener{
    	void onChange(Status status);
    }
    
    public void releaseAdapter() {
    	// Once cleared, setProgress and release update circleProgress instead, if one was set.
    	this.ringAdapter = null;
    }
}
