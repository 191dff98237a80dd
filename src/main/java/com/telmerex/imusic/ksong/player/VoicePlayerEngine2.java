/*
 * Keeps one process-wide voice player that plays one audio URL at a time through an
 * AudioStreamPlayer and remembers which URL is playing. Callers use getInstance, then playVoice,
 * which stops current playback, stores the listener and hands off to playUrl or playUrlAt. Those
 * discard the old player, build a fresh one wired to the stored listener and start it. pauseVoice,
 * restartVoice, seekTo and stopVoice act on the current player according to its state, and Destroy
 * releases it and drops the singleton. Most methods first offer the call to PatchProxy and skip
 * their own body when it reports the call as supported.
 */
package com.telmerex.imusic.ksong.player;

import android.text.TextUtils;

import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.utils.AppUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.IOException;

public class VoicePlayerEngine2 {
	public static ChangeQuickRedirect changeQuickRedirect;
	private static VoicePlayerEngine2 instance;
	private AudioStreamPlayer voicePlayer;
	/**
	 * URL or path of the current playback; null after clearUrl, which getPlayingUrl reports as an
	 * empty string.
	 */
	private String sourceUrl;
	private int startPosition; //开始时间
	private OnAudioStreamInterface audioListener;

	public static VoicePlayerEngine2 getInstance() {
		// When the patch proxy handles the call, its result is returned in place of the singleton
		// below.
		PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15308,
				new Class[0], VoicePlayerEngine2.class);
		if (result.isSupported) {
			return (VoicePlayerEngine2) result.result;
		}
		if (instance == null) {
			synchronized (VoicePlayerEngine2.class) {
				// The second null check, made while holding the class lock, stops two threads that
				// both saw null from each creating an engine.
				if (instance == null) {
					instance = new VoicePlayerEngine2();
				}
			}
		}

		return instance;
	}

	private VoicePlayerEngine2() {
		voicePlayer = new AudioStreamPlayer();
	}

	public AudioStreamPlayer getVoicePlayer() {
		return voicePlayer;
	}

	/**
	 * Synchronized on the class, the same lock getInstance creates under, so the next getInstance
	 * after this builds a new engine with a new player.
	 */
	public synchronized static void Destroy() {
		if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15309, new Class[0], Void.TYPE).isSupported) {
			if (instance != null) {
				instance.releasePlayer();
			}
			instance = null;
		}
	}

	// 释放播放器
	private void releasePlayer() {
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15310, new Class[0], Void.TYPE).isSupported) {
			voicePlayer.release();
			voicePlayer = null;
		}
	}

	//直接播放
	public void playVoice(String url, OnAudioStreamInterface l) {
		if (PatchProxy.proxy(new Object[]{url, l}, this, changeQuickRedirect, false, 15311, new Class[]{String.class, OnAudioStreamInterface.class}, Void.TYPE).isSupported) {
			return;
		}
		// A null or empty URL only shows a toast, leaving the current playback and the stored
		// listener as they were.
		if (TextUtils.isEmpty(url)) {
			AppUtils.showToast(ImusicApplication.getInstence(), "不存在语音文件");
		} else {
			//停止当前的语音播放
			stopVoice();
			// Stored before playUrl because playUrl attaches audioListener to the new player it
			// builds.
			audioListener = l;
			playUrl(url);
		}
	}

	//直接播放
	public void playVoice(String url, OnAudioStreamInterface l, int startTime) {
		if (PatchProxy.proxy(new Object[]{url, l, new Integer(startTime)}, this, changeQuickRedirect, false, 15312, new Class[]{String.class, OnAudioStreamInterface.class, Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		if (TextUtils.isEmpty(url)) {
			AppUtils.showToast(ImusicApplication.getInstence(), "不存在语音文件");
		} else {
			//停止当前的语音播放
			stopVoice();
			audioListener = l;
			playUrlAt(url, startTime);
		}
	}

	/**
	 * 指定开始时间播放音乐
	 *
	 * @param url
	 * @param startTime
	 */
	private synchronized void playUrlAt(final String url, int startTime) {
		if (PatchProxy.proxy(new Object[]{url, new Integer(startTime)}, this, changeQuickRedirect, false, 15313, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		// Set before the try so the catch block can delete the file at this path.
		sourceUrl = url;
		startPosition = startTime;
		try {
			// Each call replaces the old player with a fresh AudioStreamPlayer instead of reusing
			// it, so the old one is stopped and released first.
			if (voicePlayer != null) {
				voicePlayer.stop();
				voicePlayer.release();
				voicePlayer = null;
			}

			voicePlayer = new AudioStreamPlayer();
			voicePlayer.setUrlString(url);
			voicePlayer.setOnAudioStreamInterface(audioListener);

			// An IOException from play reaches the handler below like any other failure.
			voicePlayer.play();

		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the URL is treated as a local file path and deleted, the URL is
			// cleared, and the toast asks the user to download again.
			File tempfile = new File(sourceUrl);
			tempfile.delete();
			clearUrl();
			AppUtils.showToast(ImusicApplication.getInstence(), "播放语音文件失败,点击重新下载");
		}
	}

	/**
	 * 播放音频
	 */
	private synchronized void playUrl(final String url) {
		if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 15314, new Class[]{String.class}, Void.TYPE).isSupported) {
			return;
		}
		sourceUrl = url;

		try {
			if (voicePlayer != null) {
				voicePlayer.stop();
				voicePlayer.release();
				voicePlayer = null;
			}

			voicePlayer = new AudioStreamPlayer();
			voicePlayer.setUrlString(url);
			voicePlayer.setOnAudioStreamInterface(audioListener);
			// startPlayer rethrows an IOException from play as a RuntimeException, so it lands in
			// the catch below, which clears the URL but, unlike playUrlAt, deletes no file.
			startPlayer();
			onPlaybackStarted();
		} catch (Exception e) {
			e.printStackTrace();
			// 清理状态
			clearUrl();
			AppUtils.showToast(ImusicApplication.getInstence(), "播放语音文件失败");
		}
	}

	/* 播放器 */

	public boolean isPlaying() {
		return voicePlayer.state == AudioStreamPlayer.State.Playing;
	}

	private void clearUrl() {
		sourceUrl = null;
	}


	/* 播放操作 */

	private void startPlayer() {
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15315, new Class[0], Void.TYPE).isSupported) {
			try {
				voicePlayer.play();
			} catch (IOException e) {
				// Wrapped as unchecked so startPlayer need not declare IOException; callers
				// catching Exception still receive it.
				throw new RuntimeException(e);
			}
			onPlaybackStarted();
		}
	}

	private final int delayMs = 500;

	private void onPlaybackStarted() {
	}

	// 当前未被调度的播放状态检查
	private Runnable playbackChecker = new Runnable() {
		public static ChangeQuickRedirect changeQuickRedirect;

		@Override
		public void run() {
			if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15323, new Class[0], Void.TYPE).isSupported) {
				if (isPlaying()) {
				}
			}
		}
	};

	private void pausePlayer() {
		// Pauses only in the Playing state; in any other state the call does nothing.
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15316, new Class[0], Void.TYPE).isSupported && isPlaying()) {
			voicePlayer.pause();
		}
	}

	public void reset() {
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15317, new Class[0], Void.TYPE).isSupported) {
			// The player is released but the field keeps its reference; the URL is cleared so
			// getPlayingUrl returns an empty string.
			if (voicePlayer != null) {
				voicePlayer.release();
			}
			clearUrl();
		}
	}

	// stop语音播放
	public void stopVoice() {
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15318, new Class[0], Void.TYPE).isSupported) {
			// Playing pauses, keeping the player so restartVoice can resume it; Prepare resets it;
			// any other state is left unchanged.
			if (voicePlayer.getState() == AudioStreamPlayer.State.Playing) {
				pausePlayer();
			} else if (voicePlayer.getState() == AudioStreamPlayer.State.Prepare) {
				reset();
			}
		}
	}

	// 播放跳转
	public void seekTo(int msec) {
		if (!PatchProxy.proxy(new Object[]{new Integer(msec)}, this, changeQuickRedirect, false, 15319, new Class[]{Integer.TYPE}, Void.TYPE).isSupported && isPlaying()) {
			voicePlayer.seekTo(msec);
		}
	}

	// 暂停
	public long pauseVoice() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15320, new Class[0], Long.TYPE);
		if (result.isSupported) {
			return (Long) result.result;
		} else if (isPlaying()) {
			voicePlayer.pause();
			// Returns the player's duration after pausing; every other path returns 0, including
			// the reset from Prepare.
			return voicePlayer.getDuration();
		} else if (voicePlayer.getState() == AudioStreamPlayer.State.Prepare) {
			reset();
		}
		return 0L;
	}

	// 继续播放
	public long restartVoice() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15321, new Class[0], Long.TYPE);
		if (result.isSupported) {
			return (Long) result.result;
		} else if (voicePlayer.isPause()) {
			voicePlayer.pauseToPlay();
			long duration = voicePlayer.getDuration();
			onPlaybackStarted();
			return duration;
		} else if (voicePlayer.getState() == AudioStreamPlayer.State.Prepare) {
			reset();
		}
		return 0L;
	}

	/**
	 * 获取当前播放的地址
	 *
	 * @return 返回的是地址或者空字符串
	 */
	public String getPlayingUrl() {
		return sourceUrl == null ? "" : sourceUrl;
	}

	// 释放接口
	public void releaseVoicePlayerInterface() {
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15322, new Class[0], Void.TYPE).isSupported) {
			if (voicePlayer != null) {
				// Detaches the listener from the current player and from the stored field, so
				// players built by later play calls get a null listener.
				voicePlayer.setOnAudioStreamInterface(null);
			}
			audioListener = null;
		}
	}

}
