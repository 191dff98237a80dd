/*
 * Plays short color-ring previews through one MediaPlayer held in a static field and shared by a
 * lazily created singleton. The playColor* entry points act as toggles: asking for the resId that
 * is already playing releases playback (playColorRingForMyCRBT also checks the position). Anything
 * else records the resId and where progress goes, then a background thread runs playUrl, either
 * directly or after a CmdGetRingUrl network lookup. playUrl takes audio focus, pauses the main
 * music player and prepares asynchronously, and preparation calls start(), which posts message 1
 * to crHander so updateTime reports a 0–100 percentage every second until removeMessages(1) clears
 * it. play() is a separate path that builds a fresh player with buffering, seek and pause-on-ready
 * handling, and status changes go to a single OnStatusChangeListener.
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
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.IOException;

public class CRPlayerNew {
	/**
	 * Lazily created by getInstance; release paths call getInstance() so they act on this shared
	 * object.
	 */
	private static CRPlayerNew instance;
	/**
	 * Shared by every instance because it is static; each constructor call replaces it, and play()
	 * swaps it for a new player.
	 */
	private static MediaPlayer mediaPlayer = null;
	/**
	 * Consulted by every PatchProxy.proxy guard in this class; when a patch claims a method, the
	 * guard returns the patch's result and the body after it is skipped.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Adapter handed to play(); it is refreshed on completion, preparation, buffering and release.
	 */
	private BaseAdapter listAdapter;
	/**
	 * Id of the ring currently loaded, compared by the playColor* toggles; release() sets it to 0
	 * so the same ring counts as new afterwards.
	 */
	private static long resId;
	/**
	 * Last percentage pushed through setProgress, 0 to 100 while playing, read back by
	 * getProcess().
	 */
	private static int progress;
	/**
	 * Static list adapter for ring rows; when set, setProgress refreshes it instead of drawing on
	 * circleProgress.
	 */
	private static BaseAdapter adapter;
	/**
	 * Single progress view used by playColorSingle; it is drawn only while adapter is null.
	 */
	private CircleProgress circleProgress = null;
	/**
	 * Set by the looping error listener and cleared by each setProgress call.
	 */
	boolean hasError = false;
	/**
	 * Set while a ring URL is being fetched; stop() clears it so a late network reply does not
	 * start playback.
	 */
	private boolean loadingUrl = false;
	/**
	 * Set true by stop() and looping completion, false when listeners are attached or rePlay
	 * resumes.
	 */
	public static boolean isStop=false;
	/**
	 * Set on completion; while true, an audio focus gain does not resume playback.
	 */
	private static boolean completed = false;

	/**
	 * Same flow as playUrl, except the caller's loop flag decides looping.
	 */
	private void playUrlLooping(Context context, String url, boolean loop) {
		if (PatchProxy.proxy(new Object[]{context, url, new Byte(loop ? (byte)1 : (byte)0)}, this, changeQuickRedirect, false, 13857, new Class[]{Context.class, String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		if (context == null) {
			return;
		}
		// Playback only proceeds with AUDIOFOCUS_GAIN granted on the music stream; a refusal
		// returns with the player untouched.
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int result = audioManager.requestAudioFocus(audioFocusListener,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			return;
		}
		// Pauses the app's main music player so the ring preview does not play over it.
		MusicPlayManager player = MusicPlayManager.getInstance(context);
		if (player != null && player.isPlaying()) {
			player.pause();
		}
		try {
			// URLs that are null or shorter than 10 characters show a warning toast and never
			// reach the player.
			if (url == null || url.length() < 10) {
				AppUtils.showToastWarn(context, "铃音地址不正确！");
				return;
			}
			// Prepared is announced before preparation begins; started follows from start() once
			// onPrepared fires.
			this.status=Status.prepared;
			if(this.statusListener!=null){
				this.statusListener.onChange(this.status);
			}
			attachLoopListeners();
			mediaPlayer.reset();
			// Runs after attachLoopListeners, whose setLooping(true) would otherwise decide
			// looping.
			mediaPlayer.setLooping(loop);
			mediaPlayer.setDataSource(url);
			// Asynchronous so this background thread does not block; the onPrepared listener
			// attached above calls start().
			mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Called on a worker thread by requestRingUrl and the playColorRing/playColorSingle toggles.
	 * It takes focus, resets the shared player, attaches the looping listeners and prepares the
	 * URL. All exceptions are printed and swallowed, so a bad URL leaves the status at prepared
	 * until an error callback arrives.
	 */
	private void playUrl(Context context, String url) {
		if (PatchProxy.proxy(new Object[]{context, url}, this, changeQuickRedirect, false, 13838, new Class[]{Context.class, String.class}, Void.TYPE).isSupported) {
			return;
		}
		if (context == null) {
			return;
		}
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int result = audioManager.requestAudioFocus(audioFocusListener,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			return;
		}
		MusicPlayManager player = MusicPlayManager.getInstance(context);
		if (player != null && player.isPlaying()) {
			player.pause();
		}
		try {
			if (url == null || url.length() < 10) {
				AppUtils.showToastWarn(context, "铃音地址不正确！");
				return;
			}
			this.status=Status.prepared;
			if(this.statusListener!=null){
				this.statusListener.onChange(this.status);
			}
			// reset comes first so the player can accept a new data source; the listeners attached
			// next set looping to true.
			mediaPlayer.reset();
			attachLoopListeners();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the shared player with a new one and prepares the URL. bPlayStart false makes it
	 * pause right after preparing, and bSeek with playPerc above 0 seeks once prepared. This path
	 * requests no audio focus.
	 */
	public void play(Context context, String url,BaseAdapter adapter, final boolean bPlayStart, final boolean bSeek, final int playPerc) {
		if (PatchProxy.proxy(new Object[]{context, url, adapter, new Byte(bPlayStart ? (byte)1 : (byte)0), new Byte(bSeek ? (byte)1 : (byte)0), new Integer(playPerc)}, this, changeQuickRedirect, false, 13839, new Class[]{Context.class, String.class, BaseAdapter.class, Boolean.TYPE, Boolean.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		this.listAdapter=adapter;
		if(context!=null){
			try {
				MusicPlayManager player = MusicPlayManager.getInstance(context);
				if (player != null && player.isPlaying()) {
					player.pause();
				}
				// A playing player is stopped before release, an idle one reset, and the old
				// object is dropped in both cases.
				if (mediaPlayer != null) {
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
				mediaPlayer.setDataSource(url);
				// Listeners are attached before prepareAsync so onPrepared cannot be missed.
				attachPlayerListeners(bPlayStart,bSeek,playPerc);
				mediaPlayer.prepareAsync();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
		  } catch (IOException e) {
			e.printStackTrace();
		  }catch (Exception e){
			e.printStackTrace();
		  }
		}
	}

	/**
	 * Passes msec straight to the shared player; it does nothing when no player exists.
	 */
	public void seekTo(int msec) {
		if (PatchProxy.proxy(new Object[]{new Integer(msec)}, this, changeQuickRedirect, false, 13840, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		if (this.mediaPlayer != null) {
			this.mediaPlayer.seekTo(msec);
		}
	}

	/**
	 * Listeners for the playUrl paths. On completion they stop the progress ticks and reset the
	 * view, onPrepared hands off to start(), and on error they reset the player. It also enables
	 * looping and clears the isStop and completed flags for the new track.
	 */
	private void attachLoopListeners() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13842, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		isStop = false;
		completed = false;
		mediaPlayer.setLooping(true);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				if (PatchProxy.proxy(new Object[]{mp}, this, changeQuickRedirect, false, 13871, new Class[]{MediaPlayer.class}, Void.TYPE).isSupported) {
					return;
				}
				// The status goes to stopped and progress returns to 0, so list rows or the circle
				// show an idle ring.
				completed = true;
				status=Status.stopped;
				if(statusListener!=null){
					statusListener.onChange(status);
				}
				isStop = true;
				setProgress(0);
				if(circleProgress != null){
					circleProgress.setImageResource(R.drawable.ic_cr_play);
				}
				// Ends the once-a-second updateTime loop.
				crHander.removeMessages(1);
			}
		});
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer player) {
				if (PatchProxy.proxy(new Object[]{player}, this, changeQuickRedirect, false, 13872, new Class[]{MediaPlayer.class}, Void.TYPE).isSupported) {
					return;
				}
				// start() sets the status to started and begins the progress ticks.
				start();
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer player, int what, int extra) {
				PatchProxyResult result = PatchProxy.proxy(new Object[]{player, new Integer(what), new Integer(extra)}, this, changeQuickRedirect, false, 13873, new Class[]{MediaPlayer.class, Integer.TYPE, Integer.TYPE}, Boolean.TYPE);
				if (result.isSupported) {
					return (Boolean) result.result;
				}
				// hasError is set, the progress ticks stop and the player is reset to idle so it
				// can be reused.
				status=Status.error;
				if(statusListener!=null){
					statusListener.onChange(status);
				}
				hasError = true;
				crHander.removeMessages(1);
				if (mediaPlayer != null) {
					mediaPlayer.reset();
				}
				// Returning true marks the error handled, so MediaPlayer does not go on to call
				// onCompletion.
				return true;
			}
		});
	}

	/**
	 * Listeners for play(). The flags are captured as finals so the prepared callback can apply
	 * the caller's start and seek choices later.
	 */
	private void attachPlayerListeners(final boolean bPlayStart, final boolean bSeek, final int playPerc) {
		if (PatchProxy.proxy(new Object[]{new Byte(bPlayStart ? (byte)1 : (byte)0), new Byte(bSeek ? (byte)1 : (byte)0), new Integer(playPerc)}, this, changeQuickRedirect, false, 13841, new Class[]{Boolean.TYPE, Boolean.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		isStop = false;
		completed = false;
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				if (PatchProxy.proxy(new Object[]{mp}, this, changeQuickRedirect, false, 13867, new Class[]{MediaPlayer.class}, Void.TYPE).isSupported) {
					return;
				}
				completed = true;
				// stop() clears loadingUrl and stops the player if it still reports playing;
				// buffer then returns to 0 for the next track.
				stop();
				buffer=0;
				status=Status.stopped;
				if(statusListener!=null){
					statusListener.onChange(status);
				}
				if(completionListener!=null){
					completionListener.onCompletion(mp);
				}
				if(listAdapter!=null){
					listAdapter.notifyDataSetChanged();
				}
			}
		});

		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer player) {
				if (PatchProxy.proxy(new Object[]{player}, this, changeQuickRedirect, false, 13868, new Class[]{MediaPlayer.class}, Void.TYPE).isSupported) {
					return;
				}
				// Starts before any seek or pause, so a track requested paused still briefly
				// plays.
				mediaPlayer.start();
				status=Status.started;
				if(statusListener!=null){
					statusListener.onChange(status);
				}
				if(preparedListener!=null){
					preparedListener.onPreparedFinished();
				}
				// playPerc goes to seekTo unchanged; 0 or a negative value skips the seek.
				if (bSeek && playPerc > 0) {
					seekTo(playPerc);
				}
				// For bPlayStart false the status moves to paused and preparedListener fires a
				// second time.
				if (!bPlayStart) {
					pause();
					status=Status.paused;
					if(statusListener!=null){
						statusListener.onChange(status);
					}
					if(preparedListener!=null){
						preparedListener.onPreparedFinished();
					}
				}
				if(listAdapter!=null){
					listAdapter.notifyDataSetChanged();
				}
			}
		});

		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				if (PatchProxy.proxy(new Object[]{mp, new Integer(percent)}, this, changeQuickRedirect, false, 13869, new Class[]{MediaPlayer.class, Integer.TYPE}, Void.TYPE).isSupported) {
					return;
				}
				// Rows are refreshed only once playback has a position above 0.
				if(mp!=null && mp.getCurrentPosition()>0 && listAdapter!=null){
					listAdapter.notifyDataSetChanged();
				}
				buffer=percent;
				if(bufferingListener!=null){
					bufferingListener.onBuffer(percent);
				}
			}
		});

		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer player, int what, int extra) {
				PatchProxyResult result = PatchProxy.proxy(new Object[]{player, new Integer(what), new Integer(extra)}, this, changeQuickRedirect, false, 13870, new Class[]{MediaPlayer.class, Integer.TYPE, Integer.TYPE}, Boolean.TYPE);
				if (result.isSupported) {
					return (Boolean) result.result;
				}
				// The player is reset to idle; unlike the looping path, this does not touch the
				// progress ticks or hasError.
				if (mediaPlayer != null) {
					mediaPlayer.reset();
					status=Status.error;
					if(statusListener!=null){
						statusListener.onChange(status);
					}
				}
				return true;
			}
		});
	}


	/**
	 * Each new instance installs a fresh player in the shared static field.
	 */
	public CRPlayerNew() {
		mediaPlayer = new AutoProxyMediaPlayer();
	}

	/**
	 * Lazily creates the singleton on first call and returns the same object afterwards.
	 */
	public static CRPlayerNew getInstance() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 13834, new Class[0], CRPlayerNew.class);
		if (result.isSupported) {
			return (CRPlayerNew) result.result;
		}
		if (instance == null) {
			instance = new CRPlayerNew();
		}
		return instance;
	}

	/**
	 * The status becomes started even if the player is already running. The player is started and
	 * the tick posted only when it is not playing, so repeated calls do not stack a second
	 * updateTime loop.
	 */
	public void start() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13843, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		try {
			this.status=Status.started;
			if(this.statusListener!=null){
				this.statusListener.onChange(this.status);
			}
			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
				crHander.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports whether the shared player is playing; a missing player or an exception from
	 * isPlaying gives false.
	 */
	public boolean GetPlayStatus() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13844, new Class[0], Boolean.TYPE);
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		boolean isPlay = false;
		try {
			if (mediaPlayer != null) {
				isPlay = mediaPlayer.isPlaying();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isPlay;
	}

	/**
	 * Stops the progress ticks, but only while a player exists.
	 */
	public void removeHandler(){
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13845, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		try {
			if (mediaPlayer != null) {
				crHander.removeMessages(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Clears the static adapter so later progress goes to circleProgress, if one is set.
	 */
	public void releaseAdapter(){
		adapter=null;
	}


	/**
	 * Stops the ticks, resets the player to idle (the object is kept for reuse), forgets resId,
	 * redraws the progress target at 0 and gives up audio focus.
	 */
	public void release() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13846, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		try {
			if (mediaPlayer != null) {
				crHander.removeMessages(1);
				mediaPlayer.reset();
				resId=0;
				// With an adapter the rows redraw themselves; otherwise the single circle is reset
				// to 0 with its image changed back.
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}else{
					if(circleProgress != null){
						circleProgress.setMainProgress(0);
						circleProgress.setImageResource(R.drawable.ic_cr_play);
					}
				}
			}
			if (audioManager != null) {
				audioManager.abandonAudioFocus(audioFocusListener);
			}
			if(listAdapter!=null){
				listAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears resId and progress like release(), but a playing player is paused rather than reset.
	 */
	public void releaseFromIndex() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13847, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		try {
			crHander.removeMessages(1);
			resId=0;
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				setProgress(0);
			}else{
				mediaPlayer.reset();
				setProgress(0);
			}
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}else{
				if(circleProgress!=null){
					circleProgress.setMainProgress(0);
				}
			}
			if (audioManager != null) {
				audioManager.abandonAudioFocus(audioFocusListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs release() on the singleton, then reports idle to this instance's listener and abandons
	 * focus.
	 */
	public void releaseFromPlayer() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13848, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		try {
			getInstance().release();
			this.status=Status.idle;
			if(this.statusListener!=null){
				this.statusListener.onChange(this.status);
			}
			if (audioManager != null) {
				audioManager.abandonAudioFocus(audioFocusListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public long getResId() {
		return resId;
	}
	
	public int getProcess() {
		return progress;
	}

	/**
	 * Called by crHander for message 1. Progress is position*100/duration, for example 15000 ms of
	 * 60000 ms gives 25. It then schedules itself again in 1000 ms.
	 */
	public void updateTime() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13849, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		if (mediaPlayer != null) {
			int position = mediaPlayer.getCurrentPosition();
			int duration = mediaPlayer.getDuration();
			int timeProcess=0;
			// A zero duration skips the division, but the next tick is still scheduled.
			if (duration != timeProcess) {
				setProgress((position * 100) / duration);
			}
			crHander.sendEmptyMessageDelayed(1, 1000);
		}
	}

	/**
	 * Returns the player's duration, or 0 when there is no player or the call throws.
	 */
	public int getDuration(){
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13850, new Class[0], Integer.TYPE);
		if (result.isSupported) {
			return (Integer) result.result;
		}
		try{
			if(mediaPlayer!=null){
				return mediaPlayer.getDuration();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns the current position in ms, or 0 when there is no player or the call throws.
	 */
	public int getCurrenPostion(){
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13851, new Class[0], Integer.TYPE);
		if (result.isSupported) {
			return (Integer) result.result;
		}
		try{
			if(mediaPlayer!=null){
				return mediaPlayer.getCurrentPosition();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Stores the percentage in the static field and clears hasError. Progress goes to the static
	 * adapter if one is set, otherwise to circleProgress, otherwise nowhere.
	 */
	public void setProgress(int progress) {
		if (PatchProxy.proxy(new Object[]{new Integer(progress)}, this, changeQuickRedirect, false, 13852, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		hasError = false;
		CRPlayerNew.progress = progress;
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}else{
			if(circleProgress != null){
				circleProgress.setMainProgress(progress);
			}
		}
	}

	public Status getStatus() {
		return this.status;
	}

	/**
	 * Sets the field silently; no listener is notified.
	 */
	public void setStatus(Status status) {
		this.status = status;
	}

	/**
	 * Toggle for a ring whose URL must be fetched. The same resId while playing releases playback.
	 * A different ring that is playing is released first; then progress resets and the URL is
	 * requested. For example, with resId 7 playing, a tap on 7 stops it and a tap on 9 stops 7 and
	 * fetches 9.
	 */
	public void playColorRingFromNet(Context context, BaseAdapter adapter, ColorRing colorRing) {
		if (PatchProxy.proxy(new Object[]{context, adapter, colorRing}, this, changeQuickRedirect, false, 13853, new Class[]{Context.class, BaseAdapter.class, ColorRing.class}, Void.TYPE).isSupported) {
			return;
		}
		if (colorRing == null || context == null) {
			return;
		}
		crHander.removeMessages(1);
		// Enters when the ring differs or nothing is playing.
		if (resId != colorRing.resId || !mediaPlayer.isPlaying()) {
			if (resId != colorRing.resId && mediaPlayer.isPlaying()) {
				getInstance().release();
			}
			setProgress(0);
			requestRingUrl(context, adapter, colorRing);
			return;
		}
		getInstance().release();
	}

	/**
	 * Stops only when the list position, resId and playing state all match. In every other case
	 * the current ring is released and the new one is fetched.
	 */
	public void playColorRingForMyCRBT(Context context, BaseAdapter adapter, ColorRing colorRing, int position, int tempPosition) {
		if (PatchProxy.proxy(new Object[]{context, adapter, colorRing, new Integer(position), new Integer(tempPosition)}, this, changeQuickRedirect, false, 13854, new Class[]{Context.class, BaseAdapter.class, ColorRing.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		if (colorRing == null || context == null) {
			return;
		}
		crHander.removeMessages(1);
		if (position == tempPosition && resId == colorRing.resId && mediaPlayer.isPlaying()) {
			getInstance().release();
			return;
		}
		getInstance().release();
		setProgress(0);
		requestRingUrl(context, adapter, colorRing);
	}

	/**
	 * Records the adapter and resId, then asks the network layer for the ring's URL using resId,
	 * parentId and fixed kbps and type values. A successful reply starts playUrl on a new thread.
	 */
	private void requestRingUrl(final Context context, BaseAdapter adapter, ColorRing colorRing) {
		if (PatchProxy.proxy(new Object[]{context, adapter, colorRing}, this, changeQuickRedirect, false, 13855, new Class[]{Context.class, BaseAdapter.class, ColorRing.class}, Void.TYPE).isSupported) {
			return;
		}
		if (context == null) {
			return;
		}
		// adapter is static, so this assignment changes the adapter used by every instance.
		this.adapter = adapter;
		resId = colorRing.resId;
		CmdGetRingUrl getRing = new CmdGetRingUrl();
		getRing.request.resId = colorRing.resId;
		getRing.request.kbps = 48;
		getRing.request.type = 1;
		getRing.request.parentId = colorRing.parentId;
		// stop() may clear this while the request is in flight, which cancels the playback that
		// follows.
		loadingUrl = true;
		NetworkManager.getInstance().connector(context, getRing, new QuietHandler(context) {
			public void networkError(Object req, String code, String msg) {
				if (PatchProxy.proxy(new Object[]{req, code, msg}, this, changeQuickRedirect, false, 13862, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
					return;
				}
				// Failures for other request types show the message, or a fallback text when it is
				// null.
				if (req == null || !(req instanceof CmdGetRingUrl)) {
					AppUtils.showToast(context, msg == null ? "网络请求异常!" : msg);
					return;
				}
				CmdGetRingUrl getRingUrl = (CmdGetRingUrl) req;
				// Failures of this request release playback and show the response's resInfo text.
				getInstance().release();
				AppUtils.showToast(context, getRingUrl.response.resInfo);
			}

			public void networkEnd(Object req) {
				if (PatchProxy.proxy(new Object[]{req}, this, changeQuickRedirect, false, 13861, new Class[]{Object.class}, Void.TYPE).isSupported) {
					return;
				}
				if (req instanceof CmdGetRingUrl) {
					final CmdGetRingUrl cmd = (CmdGetRingUrl) req;
					new Thread() {
						public void run() {
							if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13863, new Class[0], Void.TYPE).isSupported) {
								return;
							}
							// Checked on the worker thread, so a stop() that arrives before the
							// reply prevents playback.
							if (loadingUrl) {
								CRPlayerNew.this.playUrl(context, cmd.response.result.url);
							}
						}
					}.start();
				}
			}
		});
	}

	/**
	 * Same toggle as playColorRingFromNet, but the URL is already known and playUrlLooping applies
	 * the loop flag.
	 */
	public void playColorRing(Context context, BaseAdapter adapter, long resId, final String url, final boolean loop) {
		if (PatchProxy.proxy(new Object[]{context, adapter, new Long(resId), url, new Byte(loop ? (byte)1 : (byte)0)}, this, changeQuickRedirect, false, 13856, new Class[]{Context.class, BaseAdapter.class, Long.TYPE, String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		crHander.removeMessages(1);
		if (this.resId != resId || !mediaPlayer.isPlaying()) {
			if (this.resId != resId && mediaPlayer.isPlaying()) {
				getInstance().release();
			}
			getInstance().adapter = adapter;
			this.resId = resId;
			setProgress(0);
			// Playback setup runs off the calling thread; the toggle state above is already
			// recorded.
			new Thread() {
				public void run() {
					if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13864, new Class[0], Void.TYPE).isSupported) {
						return;
					}
					CRPlayerNew.this.playUrlLooping(context, url, loop);
				}
			}.start();
			return;
		}
		getInstance().release();
	}

	/**
	 * Same toggle with a known URL; playUrl leaves looping on.
	 */
	public void playColorRing(Context context, BaseAdapter adapter, final long resId, final String url) {
		if (PatchProxy.proxy(new Object[]{context, adapter, new Long(resId), url}, this, changeQuickRedirect, false, 13858, new Class[]{Context.class, BaseAdapter.class, Long.TYPE, String.class}, Void.TYPE).isSupported) {
			return;
		}
		crHander.removeMessages(1);
		if (this.resId != resId || !mediaPlayer.isPlaying()) {
			if (this.resId != resId && mediaPlayer.isPlaying()) {
				getInstance().release();
			}
			getInstance().adapter = adapter;
			this.resId = resId;
			setProgress(0);
			new Thread() {
				public void run() {
					if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13865, new Class[0], Void.TYPE).isSupported) {
						return;
					}
					CRPlayerNew.this.playUrl(context, url);
				}
			}.start();
			return;
		}
		getInstance().release();
	}

	/**
	 * Toggle for a single circle view instead of a list row.
	 */
	public void playColorSingle(Context context, CircleProgress circleProgress2, final long resId, final String url) {
		if (PatchProxy.proxy(new Object[]{context, circleProgress2, new Long(resId), url}, this, changeQuickRedirect, false, 13859, new Class[]{Context.class, CircleProgress.class, Long.TYPE, String.class}, Void.TYPE).isSupported) {
			return;
		}
		crHander.removeMessages(1);
		if (this.resId != resId || !mediaPlayer.isPlaying()) {
			getInstance();
			// getInstance() makes sure the singleton exists; clearing the static adapter sends
			// setProgress output to circleProgress2.
			adapter=null;
			getInstance().circleProgress = circleProgress2;
			this.resId = resId;
			setProgress(0);
			new Thread() {
				public void run() {
					if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13866, new Class[0], Void.TYPE).isSupported) {
						return;
					}
					CRPlayerNew.this.playUrl(context, url);
				}
			}.start();
			return;
		}
		getInstance().release();
	}

	/******************状态监听*********************/
	private OnStatusChangeListener statusListener;
	/**
	 * Last state announced through statusListener; it is null until the first change.
	 */
	private Status status;

	/**
	 * Kept from the last focus request so the release paths can abandon focus.
	 */
	AudioManager audioManager;

	/**
	 * Callback for each status change; only one listener is held at a time.
	 */
	public interface OnStatusChangeListener {
		public void onChange(Status newStatus);
	}

	/**
	 * Pauses and reports paused only while playing; otherwise nothing happens.
	 */
	public void pause() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13835, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		if (mediaPlayer == null) {
			return;
		}
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			status = Status.paused;
			if (statusListener != null) {
				statusListener.onChange(status);
			}
		}
	}

	/**
	 * loadingUrl is cleared first so a pending URL fetch cannot start playback. The player is
	 * stopped only if it is playing, and after stop it needs a reset before it can play again.
	 */
	public void stop() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13836, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		loadingUrl = false;
		if (mediaPlayer == null) {
			return;
		}
		if (mediaPlayer.isPlaying()) {
			isStop = true;
			mediaPlayer.stop();
			status = Status.stopped;
			if (statusListener != null) {
				statusListener.onChange(status);
			}
		}
	}

	/**
	 * Resumes only from the paused status and only with a player present.
	 */
	public void rePlay() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13837, new Class[0], Void.TYPE).isSupported || status!=Status.paused || mediaPlayer == null) {
			return;
		}
        mediaPlayer.start();
		isStop = false;
		status = Status.started;
		if (statusListener != null) {
			statusListener.onChange(status);
		}
	}

	/**
	 * Replaces any listener already set.
	 */
	public void setOnStatusChangeListener(OnStatusChangeListener listener) {
		this.statusListener = listener;
	}

	public void removeStatusChangeListener() {
		statusListener = null;
	}

	public void removeCompletionListener() {
		completionListener = null;
	}

	/**
	 * A transient loss pauses, a gain resumes a track that has not completed, and a full loss
	 * stops playback and abandons focus.
	 */
	AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
			if (PatchProxy.proxy(new Object[]{new Integer(focusChange)}, this, changeQuickRedirect, false, 13860, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
				return;
			}
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
				pause();
				status = Status.paused;
				if (statusListener != null) {
					statusListener.onChange(status);
				}
			} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN && !completed) {
				// With a player that is not running, the status becomes started before the player
				// resumes.
				if (mediaPlayer == null) {
					attachLoopListeners();
				} else if (!mediaPlayer.isPlaying()) {
					status = Status.started;
					if (statusListener != null) {
						statusListener.onChange(status);
					}
					mediaPlayer.start();
				}
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				// stop() also clears loadingUrl, so a fetch in progress will not start playback.
				stop();
				status = Status.stopped;
				if (statusListener != null) {
					statusListener.onChange(status);
				}
				if (audioManager != null) {
					audioManager.abandonAudioFocus(audioFocusListener);
				}
			} else if (focusChange == 1) {
				stop();
				status = Status.stopped;
				if (statusListener != null) {
					statusListener.onChange(status);
				}
			} else if (focusChange == 0) {
				stop();
				status = Status.stopped;
				if (statusListener != null) {
					statusListener.onChange(status);
				}
			}
		}
	};

	/**
	 * Message 1 drives the progress loop, because updateTime reposts it every second;
	 * removeMessages(1) anywhere ends the loop.
	 */
	public Handler crHander = new Handler() {
		public void handleMessage(Message msg) {
			if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 13874, new Class[]{Message.class}, Void.TYPE).isSupported) {
				return;
			}
			switch (msg.what) {
			case 1:
				CRPlayerNew.this.updateTime();
				break;
			}
			// Other message codes fall through to the default handling.
			super.handleMessage(msg);
		}
	};

	/**
	 * Told by play()'s completion listener after the status becomes stopped.
	 */
	private KSongOnCompletionListener completionListener;
	/**
	 * Latest buffering percentage from play()'s listener; completion resets it to 0.
	 */
	private int buffer;
	/**
	 * 播放完成监听
	 *
	 */
	public interface KSongOnCompletionListener {
		/**
		 * Receives the player that finished.
		 */
		void onCompletion(MediaPlayer mp);
	}

	/**
	 * Returns the last buffering percentage.
	 */
	public int getBuffer() {
		return buffer;
	}

	/**
	 * Replaces any listener already set.
	 */
	public void setOnKSongCompletionListener(KSongOnCompletionListener listener) {
		this.completionListener = listener;
	}

	/*****************************************缓冲变化监听**********************************************/
	private KSongOnBufferingUpdateListener bufferingListener;

	/**
	 * 缓冲监听
	 *
	 */
	public interface KSongOnBufferingUpdateListener{
		/**
		 * Called with the buffering percentage for each MediaPlayer update.
		 */
		void onBuffer(int percent);
	}

	/**
	 * Stops buffering callbacks from reaching a listener.
	 */
	public void removeBufferingUpdateListener(){
		bufferingListener=null;
	}

	/**
	 * Replaces any listener already set.
	 */
	public void setOnSKongBufferingUpdateListener(KSongOnBufferingUpdateListener listener) {
		this.bufferingListener = listener;
	}

	/*************************************************准备完成监听**********************************************/
	private KSongOnPreparedFinishedListener preparedListener;

	/**
	 * 准备完成监听
	 *
	 */
	public interface KSongOnPreparedFinishedListener{
		/**
		 * Called after play() starts the player, and again once it pauses when bPlayStart is
		 * false.
		 */
		void onPreparedFinished();
	}

	/**
	 * Clears the listener so later preparations notify no one.
	 */
	public void removePreparedFinishedListener(){
		preparedListener=null;
	}

	/**
	 * Replaces any listener already set.
	 */
	public void setOnSKongPreparedFinishedListener(KSongOnPreparedFinishedListener listener) {
		this.preparedListener = listener;
	}
}
