/*
 * Plays a network track while caching it to a local file. downloadMusic records a DownloadPlayTask
 * per URL in the shared static taskMap and starts DownloadFileUtil with a handler on a background
 * HandlerThread. Progress messages raise the player's buffer and, once enough data is cached,
 * point the player at the cache file. When enabled, a monitor handler then polls once a second and
 * swaps in a fresh MusicPlayer that reloads the growing file as playback nears the buffered end.
 * All task state is static, and the code touching it synchronizes on taskMap; download messages
 * only act on the task for currentUrl.
 */
package com.telmerex.music.imp;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.telmerex.globalLibrary.util.DownloadFileUtil;
import com.telmerex.music.Status;
import com.telmerex.net.util.FileUtil;
import com.telmerex.net.util.MD5Util;
import com.telmerex.net.util.NetworkUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 边下载边播放，下载的数据缓存到本地文件
 */
public class DownloadPlay {

    /**
     * Keyed by track URL; also the lock object for every read or write of task state.
     */
    private static final Map<String, DownloadPlayTask> taskMap = new HashMap<String, DownloadPlayTask>();
    private static HandlerThread downloadThread;
    /**
     * Set when the network drops or a pause message arrives; the network listener clears it and
     * restarts the download when connectivity returns.
     */
    private static boolean downloadPaused = false;
    private static HandlerThread monitorThread;
    private static PlayerMonitorHandler monitorHandler;
    
    /**
     * One monitor handler is shared across tracks; later calls only retarget its URL.
     */
    private static PlayerMonitorHandler getMonitorHandler(String url){
    	if(monitorHandler == null){
    		monitorHandler = new PlayerMonitorHandler(getMonitorLooper(), url);
    	}else{
    		monitorHandler.setUrl(url);
    	}
    	return monitorHandler;
    }

    private static String currentUrl;
    private static final NetworkUtil.NetworkConnectivityChangeListener networkListener = new NetworkUtil.NetworkConnectivityChangeListener() {
		@Override
		public void networkConnectivityChange(boolean hasNetwork) {
			if(TextUtils.isEmpty(currentUrl)) return;
			DownloadPlayTask task = taskMap.get(currentUrl);
			if(hasNetwork){
				if(downloadPaused){
					downloadPaused = false;
					if(task != null) downloadMusic(task.context, task.player, task.url);
            	}
            }else {
            	if(task != null && task instanceof DownloadPlayTask){
					DownloadFileUtil.cancelDownload(task.flag);
					downloadPaused = true;
            	}
            }
		}
	};
	/**
	 * Playback position that the replacement player seeks to before taking over.
	 */
	private static AtomicInteger seekPosition = new AtomicInteger(0);
	private static MusicPlayer nextPlayer = null;
	/**
	 * Creates the monitor thread lazily and starts it only if it is not already running, so
	 * getLooper returns a live looper.
	 */
	private static Looper getMonitorLooper(){
		if(monitorThread == null)
			monitorThread = new HandlerThread("player moniter");
		if(!monitorThread.isAlive())
			monitorThread.start();
		return monitorThread.getLooper();	
	}
	
    /**
     * 删除音乐缓存目录
     * @param context
     */
    public static void cleanCache(Context context){
    	File file = new File(getCacheDir(context));
    	if(file.exists()){
    		FileUtil.removeDir(file);
    	}
    }
    
    /**
     * Uses external storage when config "onlineCacheFile" is "sdcard" and media is mounted, else
     * the app files dir, e.g. ".../files" becomes ".../files/music/"; the directory is created if
     * missing.
     */
    private static String getCacheDir(Context context){
    	StringBuilder buffer = new StringBuilder();
    	if("sdcard".equalsIgnoreCase(MusicPlayerConfig.getString("onlineCacheFile"))
				&& Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
    		buffer.append(Environment.getExternalStorageDirectory().getPath());
    	}else{
    		buffer.append(context.getFilesDir().getPath());
    	}
		if(!buffer.toString().endsWith("/"))	buffer.append("/");
		buffer.append("music/");
		File file = new File(buffer.toString());
		if(!file.exists()) file.mkdirs();
		return buffer.toString();
    }
    public static void downloadMusic(final Context context, PlayerBase player, final String url){
    	com.telmerex.globalLibrary.util.NetworkUtil.registNetworkConnectivityChangeListener(context, networkListener);
    	DownloadPlayTask task = null;
    	synchronized (taskMap) {
		if(taskMap.containsKey(url)){
			task = taskMap.get(url);
		}else{
			task = new DownloadPlayTask();
		}
		task.player = player;
		// The player is assigned before this check, but a new task is only stored further down, so
		// an invalid URL leaves taskMap unchanged.
		if(TextUtils.isEmpty(url) ||!URLUtil.isNetworkUrl(url)){
			return;
		}
		// Same URL: cancel its running transfer so the restart below does not run twice. Different
		// URL: drop the previous track's task entirely.
		if(currentUrl != null && url != null){
			if(currentUrl.equals(url)){
				if(task != null && !TextUtils.isEmpty(task.flag)){
					DownloadFileUtil.cancelDownloadTaskByUrl(task.flag);
					Log.d("imusic-serveice", "PlayerMonitorHandler  cancelDownloadTask1 ok");
				}
			}else{
				cancelPlayTask(currentUrl);
			}
		}
		currentUrl = url;
		task.url = url;
		task.context = context;
		taskMap.put(url, task);
    	}
		// The thread is recreated here after an end or error message has quit it and set it to
		// null.
		if (downloadThread == null) {
			downloadThread = new HandlerThread("music_download_play_thread");
		}
		if (!downloadThread.isAlive()) {
			downloadThread.start();
		}
		final DownloadPlayTask pendingTask = task;
		// Starts from startPoint with the known fileSize so a restart resumes; the returned flag
		// is the handle used later to cancel this transfer.
		task.flag = DownloadFileUtil.download(
				context, 
				url, 
				getCacheFile(context, url), 
				task.startPoint, 
				task.fileSize, 
				new Handler(downloadThread.getLooper()) {
					@Override
					public void handleMessage(Message msg) {
						synchronized (taskMap) {
							String url = msg.getData().getString("url");
							DownloadPlayTask task = null;
							if(taskMap.containsKey(url)){
								task = taskMap.get(url);
							}
							if(task == null || task.player == null)	return;
							// Messages from a transfer whose URL is no longer current are ignored
							// so they cannot touch the new track's player.
							if(!url.equals(currentUrl)){
								return;
							}
							Log.d("imusic-serveice", "DownloadPlay: msg.what:"+msg.what +" msg.arg1:"+msg.arg1+" msg.arg2:"+msg.arg2);
							int progress = 0;
							switch (msg.what) {
							case DownloadFileUtil.DOWNLOAD_START:
								// 下载进度：arg1 为已下载字节数，arg2 为文件总大小
								if (msg.arg2 > 200) {
									progress = msg.arg1 / (msg.arg2 / 100);
								}
								pendingTask.startPoint = msg.arg1;
								pendingTask.fileSize = msg.arg2;
								// Buffer percent only grows, never moves back.
								if (progress > task.player.getBuffer()) {
									task.player.setBuffer(progress);
								}
								// The data source is set once, when either bufferKB kilobytes are
								// cached (bufferKB=100 means 102400 bytes) or progress reaches
								// bufferSize percent.
								if (!task.isSetDataSource) {
									if (((msg.arg1 >= MusicPlayerConfig
											.getInteger("bufferKB").intValue() * 1024) || progress >= MusicPlayerConfig
											.getInteger("bufferSize").intValue())) {
										task.player.setDataSource(getCacheFile(
												task.context, url),false);
										task.isSetDataSource = true;
										// maxBuffer is the buffered percent at which the monitor
										// reloads: the current progress, or a fixed 95 on API 14
										// and lower when setFixedMaxBuffer is "true".
										if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH){
											task.maxBuffer = progress;
											Log.d("imusic-playerService", "===>>>doNotsetFixedMaxBuffer sdk>14");
										}else{
											if("true".equalsIgnoreCase(MusicPlayerConfig.getString("setFixedMaxBuffer"))){
												task.maxBuffer = 95;
												Log.d("imusic-playerService", "===>>>setFixedMaxBuffer");
											}else{
												Log.d("imusic-playerService", "===>>>doNotsetFixedMaxBuffer");
												task.maxBuffer = progress;
											}
										}
										if(MusicPlayerConfig.getString("ua").toLowerCase().contains("coolpad 5210")){
											Log.d("imusic-playerService", "coolpad 5210  not reSetDataSource...");
											break;
										}
										// The monitor only starts for a MusicPlayer when config
										// "morePlayer" is "true".
										if(task.player instanceof MusicPlayer){
											System.out.println("===>>>instanceof MusicPlayer");
											String isMorePlayer = MusicPlayerConfig.getString("morePlayer");
											if(!TextUtils.isEmpty(isMorePlayer) && "true".equals(isMorePlayer.toLowerCase())){
												getMonitorHandler(url).sendEmptyMessage(0);
											}
										}
									}
								}
								break;
							case DownloadFileUtil.DOWNLOAD_END:
								// Fully cached: buffer set to 100, listener removed and the
								// download thread quit.
								task.maxBuffer = 100;
								task.player.setBuffer(100);
								taskMap.put(url, task);
								com.telmerex.globalLibrary.util.NetworkUtil.unRegisterNetworkConnectivityChangeListener(context, networkListener);
								downloadThread.quit();
								downloadThread = null;
								break;
							case DownloadFileUtil.DOWNLOAD_ERROR:
								// A network-caused pause raises no error. Otherwise the player is
								// notified; if nothing was buffered, the player enters error
								// status and the task is forgotten.
								if (!downloadPaused) {
									task.player.sendPlayerMsg(PlayerBase.HandlerMsgCode.ERROR, null);
									task.flag = null;
									if (task.player.getBuffer() <= 0) {
										task.player.setPlayerStatus(Status.error);
										taskMap.remove(currentUrl);
									}
								}
								downloadThread.quit();
								downloadThread = null;
								break;
							// Saves positive resume offsets, cancels the transfer and starts a new
							// one via downloadMusic, then marks the download paused.
							case DownloadFileUtil.DOWNLOAD_PAUSE:
								if(pendingTask != null){
									if(msg.arg1 > 0){
										pendingTask.startPoint = msg.arg1;
									}
									if(msg.arg2 > 0){
										pendingTask.fileSize = msg.arg2;
									}
									DownloadFileUtil.cancelDownload(pendingTask.flag);
									Log.d("imusic-serveice", "DownloadPause reDownload...");
									downloadMusic(pendingTask.context, pendingTask.player, pendingTask.url);
									downloadPaused = true;
								}
								break;
							}
						}
					}
				});
	}

	/**
	 * Removes the entry only when the task has an active transfer flag.
	 */
	public static void cancel(String url) {
		synchronized (taskMap) {
			DownloadPlayTask task = taskMap.get(url);
			if (task != null && !TextUtils.isEmpty(task.flag)) {
				DownloadFileUtil.cancelDownload(task.flag);
				taskMap.remove(url);
			}
		}
	}
	
	/**
	 * Unlike cancel, removes the entry even without a flag; exceptions are printed and swallowed.
	 */
	public static void cancelPlayTask(String url){
		try{
			synchronized (taskMap) {
	    		DownloadPlayTask task = null;
	    		if(taskMap.containsKey(url)){
	    			task = taskMap.get(url);
	    		}
	    		if(task != null){
	    			Log.d("imusic-serveice", "PlayerMonitorHandler cancelPlayTask task.flag=" + task.flag);
					if (task != null && !TextUtils.isEmpty(task.flag)){
						DownloadFileUtil.cancelDownloadTaskByUrl(task.flag);
						Log.d("imusic-serveice", "PlayerMonitorHandler DownloadFileUtil.downloadTaskMap ok");
					}
					taskMap.remove(url);
	    		}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The path is the cache dir plus the MD5 of the URL and is memoized in the task. A missing
	 * task is created and stored, so this call also registers the URL in taskMap.
	 */
	public static String getCacheFile(Context context, String url) {
		synchronized (taskMap) {
		DownloadPlayTask task = null;
		if(taskMap.containsKey(url)){
			task = taskMap.get(url);
		}else{
			task = new DownloadPlayTask();
		}
		if (TextUtils.isEmpty(task.cacheFileFullPath)) {
			task.cacheFileFullPath = getCacheDir(context) + MD5Util.getMD5String(url);
			taskMap.put(url, task);
		}
		return task.cacheFileFullPath;
		}
	}

	/**
	 * startPoint and fileSize are resume offsets; flag is the transfer handle; maxBuffer is a
	 * percent threshold for the monitor.
	 */
	private static class DownloadPlayTask {
		public String url;
		public PlayerBase player;
		public String cacheFileFullPath;
		public long startPoint;
		public long fileSize;
		public boolean isSetDataSource;
		public Context context;
		public String flag;
		public int maxBuffer;
	}

	
	private static class PlayerMonitorHandler extends Handler{
		private String url;
		public PlayerMonitorHandler(Looper looper, String url){
			super(looper);
			this.url = url;
			System.out.println("===>>>PlayerMonitorHandler created...");
		}
		public void setUrl(String url){
			this.url = url;
		}
		@Override
		public void handleMessage(Message msg) {
			synchronized (taskMap) {
				if(taskMap.containsKey(url)){
					DownloadPlayTask task = taskMap.get(url);
					// Cast is safe here only because the monitor is started for MusicPlayer tasks.
					MusicPlayer musicPlayer = (MusicPlayer) task.player;
					int maxBuffer = task.maxBuffer;
					if(musicPlayer == null){
						removeMessages(0);
					}else{
						if (musicPlayer.getPlayerStatus() == Status.started && musicPlayer.getDuration()>0) {
							// Switches when position/duration reaches maxBuffer% times maxPlay:
							// maxBuffer 40, maxPlay 0.9, duration 200000 ms switches at 72000 ms,
							// since 72000*100 equals 40*200000*0.9.
							if(maxBuffer == 100 || musicPlayer.getCurrentPosition()*100 >= maxBuffer*musicPlayer.getDuration()*MusicPlayerConfig.getFloat("maxPlay")){ //播放进度接近已缓冲位置时，用新的播放器重新加载缓存文件
								seekPosition = new AtomicInteger(0);
								seekPosition.set(musicPlayer.getCurrentPosition());
								if (nextPlayer != null)	nextPlayer = null;
								nextPlayer = new MusicPlayer(task.context);
								nextPlayer.setPlayerHandler(new Handler() {
									@Override
									public void handleMessage(Message msg) {
										switch (msg.what) {
										// On code 5 from the new player, it seeks and starts, the
										// old player stops, its wrapper takes the new MediaPlayer
										// and the old one is released; on Foxconn devices only the
										// current player seeks.
										case 5:
											if(Build.MANUFACTURER.contains("Foxconn")){
												musicPlayer.seekTo(seekPosition.get());
												break;
											}
											try {
												nextPlayer.seekTo(seekPosition.get());
												nextPlayer.start();
												musicPlayer.stop(false);
												MediaPlayer player = musicPlayer.getPlayer();
												musicPlayer.setPlayer(nextPlayer.getPlayer());
												player.release();
												break;
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								});
								nextPlayer.setDataSource(
										getCacheFile(task.context, task.url));
								nextPlayer.prepareAsync();
								// The next threshold is the buffer now reached; when full, the
								// task is removed so the next poll finds no entry and stops.
								task.maxBuffer = musicPlayer.getBuffer();
								if(task.maxBuffer == 100){
									task.maxBuffer = 0;
									taskMap.remove(url);
								}else{
									removeMessages(0);
									sendEmptyMessageDelayed(0, 1000);
								}
							}else{
								removeMessages(0);
								sendEmptyMessageDelayed(0, 1000);
							}
						}else{
							// Not playing yet or duration unknown: check again in one second.
							removeMessages(0);
							sendEmptyMessageDelayed(0, 1000);
						}
					}
				}else{
					// No task for this URL, so polling stops.
					removeMessages(0);
				}
			}
		}
	}

}
