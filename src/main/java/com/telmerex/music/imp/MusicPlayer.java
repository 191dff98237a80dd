/*
 * Wraps an Android MediaPlayer as a PlayerBase that plays content URIs, local files and network
 * URLs, and reports each change of state through setPlayerStatus and sendPlayerMsg. A new track
 * goes through setDataSource(String), which delegates to setDataSource(String, boolean) and picks
 * a branch from the path and the "onlinemusic" config: stream the URL directly, or hand it to
 * DownloadPlay and expect a later call with isInitState false that opens the local file. The five
 * MediaPlayer listeners are attached together when a source is set and detached together on error
 * or stop. They turn player callbacks into status values and handler messages. getDuration
 * combines the player's own duration, a probe of cached AAC files and an MP3 frame-header estimate
 * for downloaded tracks.
 */
package com.telmerex.music.imp;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.URLUtil;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.music.Status;
import com.telmerex.music.service.MusicPlayerService;
import com.telmerex.music.uti.AudioPlusUtil;
import com.telmerex.net.imusic.util.AutoProxyMediaPlayer;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Header;

/**
 * Nearly every method first calls PatchProxy.proxy with its arguments; when the result reports
 * isSupported, that result is returned and the body below is skipped.
 */
public class MusicPlayer extends PlayerBase {

	public static ChangeQuickRedirect changeQuickRedirect;
	private MediaPlayer player;
	private Context context;
	/**
	 * Buffer progress from 0 to 100. It is fed by the buffering listener only when streaming, and
	 * by setBuffer otherwise. It is zeroed by reset and by each initial setDataSource.
	 */
	private int bufferPercent;
	/**
	 * Replaced only when setDataSource runs with isInitState true, so a later call carrying the
	 * downloaded local path keeps the network URL here. That keeps isOnlineDownload true and lets
	 * getDuration locate the cache file.
	 */
	private String musicUrl;
	/**
	 * Static, so estimates are shared by every instance and keyed by cache-file path; the shown
	 * code never removes entries.
	 */
	private static final Map<String, Integer> durationCache = new HashMap<>();
	private boolean isAacSource = false;
	/**
	 * Last duration the AAC probe reported; setDataSource zeroes it for each new track.
	 */
	private int cachedDuration = 0;
	/**
	 * Set once two successive AAC probes agree, after which getDuration returns cachedDuration
	 * without probing again.
	 */
	private boolean durationResolved = false;

	/**
	 * Matches ".aac" anywhere in the lowercased path, so "a.AAC?x=1" counts and null does not. It
	 * also clears durationResolved so the next AAC track is probed again.
	 */
	private void updateAacFlag(String path) {
		if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 21148, new Class[]{String.class}, Void.TYPE).isSupported) {
			return;
		}
		this.durationResolved = false;
		if (path != null && path.toLowerCase().contains(".aac")) {
			this.isAacSource = true;
		} else {
			this.isAacSource = false;
		}
	}

	@Override
	public int getBuffer() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21149, new Class[0], Integer.TYPE);
		if (result.isSupported) {
			return ((Integer) result.result).intValue();
		}
		// URLUtil.isNetworkUrl is false for null, content and file paths, so anything that is not
		// a network URL reports as fully buffered.
		if (!(URLUtil.isNetworkUrl(this.musicUrl))) {
			return 100;
		}
		return this.bufferPercent;
	}

	@Override
	public void setBuffer(int buffer) {
		if (PatchProxy.proxy(new Object[]{new Integer(buffer)}, this, changeQuickRedirect, false, 21150, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		Log.d("imusic-playerService", "setBufer:" + buffer);
		this.bufferPercent = buffer;
	}

	/**
	 * In download mode the percent comes from setBuffer instead, so MediaPlayer's own buffering
	 * percent for the local descriptor is ignored.
	 */
	private final MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {

		public static ChangeQuickRedirect changeQuickRedirect;

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			if (PatchProxy.proxy(new Object[]{mp, new Integer(percent)}, this, changeQuickRedirect, false, 21175, new Class[]{MediaPlayer.class, Integer.TYPE}, Void.TYPE).isSupported) {
				return;
			}
			if (!isOnlineDownload()) {
				bufferPercent = percent;
			}
		}
	};

	private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

		public static ChangeQuickRedirect changeQuickRedirect;

		@Override
		public void onCompletion(MediaPlayer mp) {
			if (PatchProxy.proxy(new Object[]{mp}, this, changeQuickRedirect, false, 21176, new Class[]{MediaPlayer.class}, Void.TYPE).isSupported) {
				return;
			}
			// A looping player restarts, so the status stays started. In download mode, reaching
			// the end while the file is still partial (buffer below 100) changes nothing and sends
			// no PLAY_END.
			if (mp.isLooping()) {
				setPlayerStatus(Status.started);
			} else if (!isOnlineDownload() || getBuffer() == 100) {
				setPlayerStatus(Status.playbackCompleted);
				sendStatusMsg(HandlerMsgCode.PLAY_END);
			}
		}
	};

	private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

		public static ChangeQuickRedirect changeQuickRedirect;

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			PatchProxyResult result = PatchProxy.proxy(new Object[]{mp, new Integer(what),
					new Integer(extra)}, this, changeQuickRedirect, false,
					21177, new Class[]{MediaPlayer.class, Integer.TYPE,
							Integer.TYPE}, Boolean.TYPE);
			if (result.isSupported) {
				return ((Boolean) result.result).booleanValue();
			}
			// Listeners are detached before returning false. The false return would normally lead
			// MediaPlayer on to the completion callback, but that listener has just been removed,
			// so only ERROR is reported.
			setPlayerStatus(Status.error);
			setPlayerListeners(false);
			sendStatusMsg(HandlerMsgCode.ERROR);
			return false;
		}

	};
	private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

		public static ChangeQuickRedirect changeQuickRedirect;

		@Override
		public void onPrepared(MediaPlayer mp) {
			if (PatchProxy.proxy(new Object[]{mp}, this, changeQuickRedirect, false, 21178, new Class[]{MediaPlayer.class}, Void.TYPE).isSupported) {
				return;
			}
			setPlayerStatus(Status.prepared);
			sendStatusMsg(HandlerMsgCode.PREPARED_END);
		}
	};

	private final MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
		public static ChangeQuickRedirect changeQuickRedirect;

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			if (!PatchProxy.proxy(new Object[]{mp}, this, changeQuickRedirect,
					false, 21179, new Class[]{MediaPlayer.class}, Void.TYPE)
					.isSupported) {
				sendStatusMsg(HandlerMsgCode.SEEK_COMPLETE);
			}
		}
	};

	public MusicPlayer(Context context) {
		// Uses AutoProxyMediaPlayer as the default engine.
		this(context, new AutoProxyMediaPlayer());
	}

	public MusicPlayer(Context context, MediaPlayer player) {
		this.context = context;
		this.player = player;
		setPlayerStatus(Status.idle);
		// Config must be loaded here, because isOnlineDownload and getDuration read
		// MusicPlayerConfig values.
		MusicPlayerConfig.initConfig(context);
	}

	public MediaPlayer getPlayer() {
		return player;
	}

	public void setPlayer(MediaPlayer player) {
		if (PatchProxy.proxy(new Object[]{player}, this, changeQuickRedirect,
				false, 21172, new Class[]{MediaPlayer.class}, Void.TYPE)
				.isSupported) {
			return;
		}
		// Listeners are attached to the new player; the previous player is neither detached nor
		// released here.
		this.player = player;
		setPlayerListeners(true);
	}

	/**
	 * Stops playback and detaches listeners but leaves the status alone; stop() adds the stopped
	 * status and the PLAY_END message.
	 */
	public void stop(boolean releaseDownload) {
		if (PatchProxy.proxy(new Object[]{new Byte(
				(byte) (releaseDownload ? 1 : 0))}, this, changeQuickRedirect,
				false, 21173, new Class[]{Boolean.TYPE}, Void.TYPE)
				.isSupported) {
			return;
		}
		player.stop();
		setPlayerListeners(false);
		if (releaseDownload) {
			DownloadPlay.cancel(musicUrl);
		}
	}

	@Override
	public boolean isPlaying() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21155, new Class[0], Boolean.TYPE);
		if (result.isSupported) {
			return ((Boolean) result.result).booleanValue();
		}
		return player.isPlaying();
	}

	@Override
	public void setDataSource(String path) {
		if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect,
				false, 21164, new Class[]{String.class}, Void.TYPE)
				.isSupported) {
			return;
		}
		try {
			// Resets the per-track duration state before the delegate runs.
			cachedDuration = 0;
			updateAacFlag(path);
			// Cancels any download already running for the new path. For a local path it also
			// cancels the previous track's download, because musicUrl still holds the old URL
			// until the delegate replaces it.
			DownloadPlay.cancel(path);
			if (!URLUtil.isNetworkUrl(path)) {
				DownloadPlay.cancel(musicUrl);
			}
			// isInitState true marks a fresh track: the buffer is zeroed and musicUrl is replaced.
			setDataSource(path, true);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Log.e("MusicPlayer error", e.getMessage());
		}
	}

	@Override
	public void setDataSource(String path, boolean isInitState) {
		if (PatchProxy.proxy(new Object[]{path, new Byte(
				(byte) (isInitState ? 1 : 0))}, this, changeQuickRedirect,
				false, 21169, new Class[]{String.class, Boolean.TYPE},
				Void.TYPE).isSupported) {
			return;
		}
		FileInputStream stream = null;
		try {
			// Listeners are attached first, so callbacks from the source set below reach this
			// wrapper. A null or blank path leaves only this and the musicUrl update, with no
			// status change.
			setPlayerListeners(true);
			if (isInitState) {
				setBuffer(0);
				musicUrl = path;
			}
			if (path != null && path.trim().length() > 0) {
				 if (path.startsWith("content://")) {
					 if (getBuffer() > 0 && getBuffer() < 100) {
					 }
					 player.setDataSource(context, Uri.parse(path));
					 setPlayerStatus(Status.initialized);
					 sendStatusMsg(HandlerMsgCode.SET_DATASOURCE_END);
				 }

				// network URL: either download to the local cache or stream directly
				else if (URLUtil.isNetworkUrl(musicUrl)) {

					// A fresh track in download mode gets no MediaPlayer source here. Only the
					// download is started, and the player stays reset until the method is called
					// again with isInitState false.
					if (isOnlineDownload() && isInitState) {
						reset();
						DownloadPlay.downloadMusic(context, this, path);
					} else {
						// Streaming mode hands the URL itself to MediaPlayer; the reset returns
						// the engine to idle so setDataSource is accepted.
						if (!isOnlineDownload()) {
							reset();
							player.setDataSource(path);
						} else {
							File file = new File(path.replaceAll("file://", ""));
							stream = new FileInputStream(file);
							FileDescriptor fd = stream.getFD();
							player.setDataSource(fd);
						}
						setPlayerStatus(Status.initialized);
						sendStatusMsg(HandlerMsgCode.SET_DATASOURCE_END);
						// getAudioSessionId exists only from API 9, hence the check for versions
						// newer than FROYO.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
							AudioPlusUtil.setBass(context, false,
									player.getAudioSessionId());
						}
					}
				}
				else {
					if (!URLUtil.isNetworkUrl(musicUrl) && getBuffer() > 0
							&& getBuffer() < 100) {
						DownloadPlay.cancel(null);
					}
					// Local files are opened through a descriptor; the stream is needed only until
					// setDataSource(fd) returns, and the finally block closes it on every path.
					File file = new File(path.replaceAll("file://", ""));
					stream = new FileInputStream(file);
					FileDescriptor fd = stream.getFD();
					player.setDataSource(fd);
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
						AudioPlusUtil.setBass(context, false,
								player.getAudioSessionId());
					}
					setPlayerStatus(Status.initialized);
					sendStatusMsg(HandlerMsgCode.SET_DATASOURCE_END);
					setBuffer(100);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure above ends here, for example FileNotFoundException for a missing file or
			// IllegalStateException from the player. ERROR is sent with "setDataSource" as detail,
			// but listeners stay attached, unlike in errorListener.
			sendPlayerMsg(HandlerMsgCode.ERROR, "setDataSource");
			setPlayerStatus(Status.error);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	private void setPlayerListeners(boolean enabel) {
		if (PatchProxy.proxy(new Object[]{new Byte((byte) (enabel ? 1 : 0))},
				this, changeQuickRedirect, false, 21170,
				new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		// All five listeners are switched on or off as one group; with no player nothing happens.
		if (player != null) {
			if (enabel) {
				player.setOnBufferingUpdateListener(bufferingListener);
				player.setOnErrorListener(errorListener);
				player.setOnCompletionListener(completionListener);
				player.setOnPreparedListener(preparedListener);
				player.setOnSeekCompleteListener(seekCompleteListener);
			} else {
				player.setOnBufferingUpdateListener(null);
				player.setOnErrorListener(null);
				player.setOnCompletionListener(null);
				player.setOnPreparedListener(null);
				player.setOnSeekCompleteListener(null);
			}
		}
	}

	@Override
	public String getMusicUrl() {
		return musicUrl;
	}

	@Override
	public void reset() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
				21161, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// The DownloadPlay cache is cleared as well as the engine reset. The status field is not
		// touched here.
		DownloadPlay.cleanCache(context);
		player.reset();
		bufferPercent = 0;
	}

	@Override
	public void start() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
				21167, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// During a phone call playback is not started. A running player is paused, the service
		// records phone as the pause reason, and the status becomes paused.
		if (AppUtil.isCalling(context)) {
			Log.d("imusic-playerservices","isCalling when start set status paused send PAUSE");
			if (isPlaying()) {
				player.pause();
				Log.d("imusic-playerservices", "set playPuaseType phone");
				MusicPlayerService.getInstance().setPlayPauseType(
						MusicPlayerService.PlayPauseType.phone);
			}
			setPlayerStatus(Status.paused);
			return;
		}
		// Audio focus is requested again through the service singleton on Samsung devices or above
		// API 18 before starting. The started status is not set in this method.
		if ((Build.MANUFACTURER.toLowerCase().contains("samsung") || Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)) {
			MusicPlayerService.getInstance().audioFocus(true);
			Log.d("imusic-playerservices", "reAudioFocus by " + Build.MODEL);
		}
		player.start();
	}

	@Override
	public void pause() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
				21157, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		player.pause();
	}

	@Override
	public void stop() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
				21168, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		stop(true);
		setPlayerStatus(Status.stopped);
		// An explicit stop sends the same PLAY_END as natural completion, after the download is
		// cancelled and listeners are removed.
		sendStatusMsg(HandlerMsgCode.PLAY_END);
	}

	@Override
	public int getCurrentPosition() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21156, new Class[0], Integer.TYPE);
		if (result.isSupported) {
			return ((Integer) result.result).intValue();
		}
		return player.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this,
				changeQuickRedirect, false, 21152, new Class[0], Integer.TYPE);
		if (result.isSupported) {
			return ((Integer) result.result).intValue();
		}
		// -1 means unknown and is what callers get when no branch below finds a value.
		int duration = -1;

		// Fully buffered AAC sources are measured by preparing a separate probe player. The first
		// probe stores its value and falls through; a second probe returning the same value marks
		// it resolved. Example: the first call probes 215000, stores it and continues below; the
		// next probes 215000 again, matches and returns it; later calls return 215000 without
		// probing.
		if (getBuffer() == 100 && isAacSource) {
			if (durationResolved) {
				return cachedDuration;
			}
			MediaPlayer probePlayer = new AutoProxyMediaPlayer();
			FileInputStream stream = null;
			try {
				String cacheUrl = DownloadPlay.getCacheFile(context, musicUrl);
				File file = new File(cacheUrl.replaceAll("file://", ""));
				if (!file.exists()) {
					// Without a cache file, musicUrl itself is opened as a file path.
					file = new File(musicUrl);
				}
				stream = new FileInputStream(file);
				FileDescriptor fd = stream.getFD();
				probePlayer.setDataSource(fd);
				probePlayer.prepare();
				if (cachedDuration >= 0 && cachedDuration == probePlayer.getDuration()) {
					durationResolved = true;
					Log.d("imusic-playerService", "get aac duration:" + probePlayer.getDuration());
					return probePlayer.getDuration();
				}
				cachedDuration = probePlayer.getDuration();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The probe player is always released and the file closed, including when probing
				// fails.
				probePlayer.release();
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Download mode with computingTime "true" (any case) estimates the length from the MP3
		// stream. The first frame header is read, then total_ms is applied to the bytes still
		// available after that frame.
		if (isOnlineDownload()
				&& "true".equalsIgnoreCase(MusicPlayerConfig.getString("computingTime"))) {
			// 计算实际的时间。
			String cacheUrl = DownloadPlay.getCacheFile(context, musicUrl);
			if(durationCache.containsKey(cacheUrl)){
				duration = durationCache.get(cacheUrl);
			}
			// Cached values of zero or less are recomputed; a missing cache file leaves duration
			// at -1.
			if(duration<=0){
				File file = new File(cacheUrl);
				if (file.exists()) {
					FileInputStream stream = null;
					try {
						stream = new FileInputStream(file);
						Bitstream bitstream = new Bitstream(stream);
						Header frameHeader = bitstream.readFrame();
						duration =  (int) frameHeader.total_ms(stream.available());
						durationCache.put(cacheUrl, duration);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (stream != null) {
							try {
								stream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		} else {
			// Otherwise the engine's duration is trusted only in started, paused or stopped; a
			// merely prepared player still yields -1.
			Status status = getPlayerStatus();
			if (status == Status.started || status == Status.paused
					|| status == Status.stopped) {
				duration = player.getDuration();
			}
		}
		return duration;
	}

	@Override
	public byte[] getWaveformInfo() {
		return new byte[0];
	}

	/**
	 * True only for a network musicUrl when "onlinemusic" is exactly "download"; the match is
	 * case-sensitive, unlike computingTime.
	 */
	private boolean isOnlineDownload() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
				21153, new Class[0], Boolean.TYPE);
		if (result.isSupported) {
			return ((Boolean) result.result).booleanValue();
		}
		boolean isOnline = false;
		if (URLUtil.isNetworkUrl(musicUrl)) {
			if ("download".equals(MusicPlayerConfig.getString("onlinemusic"))) {
				isOnline = true;
			}
		}
		return isOnline;
	}

	@Override
	public void seekTo(int millions) {
		if (PatchProxy.proxy(new Object[]{new Integer(millions)}, this,
				changeQuickRedirect, false, 21162, new Class[]{Integer.TYPE},
				Void.TYPE).isSupported) {
			return;
		}
		// The position is in milliseconds; completion arrives later as SEEK_COMPLETE from
		// seekCompleteListener.
		player.seekTo(millions);
	}

	@Override
	public void prepare() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
				21158, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		try {
			// Only IOException is caught here. prepareAsync catches every exception, so an
			// IllegalStateException from a wrong state escapes this method but not that one.
			player.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			sendPlayerMsg(HandlerMsgCode.STATUS_ERROR, "prepare");
		}
	}

	@Override
	public void prepareAsync() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
				21159, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		try {
			player.prepareAsync();
		} catch (Exception e) {
			sendPlayerMsg(HandlerMsgCode.STATUS_ERROR, "prepareAsync");
			e.printStackTrace();
		}
	}

	@Override
	public void release() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
				21160, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// The cache is cleared and the engine released; the status is not updated, and the
		// MediaPlayer cannot be used afterwards.
		DownloadPlay.cleanCache(context);
		player.release();
	}

	@Override
	public boolean isLooping() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
				21154, new Class[0], Boolean.TYPE);
		if (result.isSupported) {
			return ((Boolean) result.result).booleanValue();
		}
		return player.isLooping();
	}

	@Override
	public void setAudioStreamType(int type) {
		if (PatchProxy.proxy(new Object[]{new Integer(type)}, this,
				changeQuickRedirect, false, 21163, new Class[]{Integer.TYPE},
				Void.TYPE).isSupported) {
			return;
		}

		player.setAudioStreamType(type);
	}

	@Override
	public void setLooping(boolean looping) {
		if (PatchProxy.proxy(new Object[]{new Byte((byte) (looping ? 1 : 0))},
				this, changeQuickRedirect, false, 21165,
				new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		player.setLooping(looping);
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		if (PatchProxy.proxy(new Object[]{new
				Float(leftVolume), new Float(rightVolume)}, this,
				changeQuickRedirect, false, 21166,
				new Class[]{Float.TYPE, Float.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		player.setVolume(leftVolume, rightVolume);
	}

	@Override
	public int getAudioSessionId() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
				21174, new Class[0], Integer.TYPE);
		if (result.isSupported) {
			return ((Integer) result.result).intValue();
		}
		return player.getAudioSessionId();
	}

	private void sendStatusMsg(int msgWhat) {
		if (PatchProxy.proxy(new Object[]{new Integer(msgWhat)}, this,
				changeQuickRedirect, false, 21171, new Class[]{Integer.TYPE},
				Void.TYPE).isSupported) {
			return;
		}
		// Status messages carry no detail string, unlike the error reports from setDataSource and
		// prepare.
		sendPlayerMsg(msgWhat,null);
	}

	public static String musicTimeFormat(int millisecond) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(millisecond)}, null,
				changeQuickRedirect, true, 21151, new Class[]{Integer.TYPE},
				String.class);
		if (result.isSupported) {
			return (String) result.result;
		}
		// Whole minutes plus leftover seconds, both padded to two digits. Integer division already
		// drops the fraction of a second, so 125600 gives "02:05", -1 gives "00:00", and 6000000
		// gives "100:00".
		int intFormat = millisecond / 1000 / 60;
		return String.format("%1$02d:%2$02d", intFormat,
				(int) (millisecond / 1000 - intFormat * 60 + .5));
	}

}
