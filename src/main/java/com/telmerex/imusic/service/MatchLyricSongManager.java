/*
 * Matches lyrics and cover pictures to a list of songs one at a time, saving the 1-based number of
 * the song being worked on in shared preferences under "CurrentMatchPostion" so that a paused run
 * resumes where it stopped. matchMusics builds the MatchModel list and calls start, which picks
 * the next song and calls match. match skips songs that already have a local lyric and picture;
 * for the others, queryLyricPic requests them and a LyricPicSaveThread writes the lyric and
 * downloads the picture. Each song finishes through end(), error() or pause(), which post messages
 * to stateHandler, whose END case moves on to the next song or stops once the saved number reaches
 * the list size. Progress goes to the caller's progressHandler, and a connectivity listener pauses
 * the run when the network drops and restarts it when the network returns.
 */
package com.telmerex.imusic.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.telmerex.globalLibrary.util.DownloadFileUtil;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.model.MusicInfo;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetLyricImage;
import com.telmerex.net.util.FileUtil;
import com.telmerex.net.util.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 为歌曲匹配歌词和图片
 * 
 *         主要防止重复，和状态管理<br/>
 */
public class MatchLyricSongManager {

	public static final String TAG = "MatchLyricSongManager";
	/** 当前状态默认停止状态 -1表示出错 0表示停止 1表示开始工作 2表示暂停 */
	public static int STATE = 0;
	/** 线程启动成功 */
	public static final int START = 1;
	/** 线程启动失败！ */
	public static final int ERROR = -1;
	/** 任务完成！ */
	public static final int END = 3;
	/** 线程停止 成功 */
	public static final int STOP = 0;
	/** 线程暂停 */
	public static final int PAUSE = 2;

	private Context context;

	/**
	 * One entry per song for the current run, in input order; index i holds the song whose FLAG is
	 * i + 1.
	 */
	private ArrayList<MatchModel> matchModels = new ArrayList<MatchModel>();
	public static MatchLyricSongManager mDownLoadLyricSongManager = null;

	/**
	 * Set only when a disconnect paused a running match, so that a reconnect resumes that run and
	 * not one paused for another reason.
	 */
	private boolean waitingForNetwork = false;

	public static int getSTATE() {
		return STATE;
	}

	/**
	 * The saved position is reset only when the instance is created; reset() nulls the singleton,
	 * so the next call after a finished run starts again from song 1.
	 */
	public synchronized static MatchLyricSongManager getInstance() {
		if (null == mDownLoadLyricSongManager) {
			mDownLoadLyricSongManager = new MatchLyricSongManager();
			// 初始化当前匹配位置为0
			SharedPreferencesUtil.setConfig(
					ImusicApplication.getInstence(), "imusic",
					"CurrentMatchPostion", 0);
		}
		return mDownLoadLyricSongManager;
	}

	/**
	 * Receives reportHandler messages; it may be null, and then progress is simply not reported.
	 */
	private Handler progressHandler;

	/**
	 * 匹配歌词图片
	 * 
	 * @param musicInfos
	 * @param progressHandler
	 *            进度回调
	 */
	public void matchMusics(Context context, ArrayList<MusicInfo> musicInfos,
			Handler progressHandler) {
		if (!NetConfig.isNetworkConnectivity(context)) {
			AppUtils.showToast(context, "请您检查网络连接");
			return;
		}
		// A run already in progress keeps its list; the new call is ignored rather than replacing
		// it.
		if (STATE == START)
			return;
		if (musicInfos == null || musicInfos.size() < 0) {
			return;
		}
		this.context = context;
		this.progressHandler = progressHandler;
		if (matchModels != null && matchModels.size() != 0) {
			matchModels.clear();
		}
		for (int i = 0; i < musicInfos.size(); i++) {
			MusicInfo musicInfo = musicInfos.get(i);
			MatchModel matchModel = new MatchModel();
			matchModel.resID = musicInfo.resID;
			matchModel.musicName = musicInfo.musicName;
			matchModel.artist = musicInfo.artist;
			matchModel.musicUrl = musicInfo.path;
			// FLAG is stored as the saved position once the song's match begins, so it must equal
			// the index in matchModels plus one for start() to find the next song.
			matchModel.FLAG = i + 1;// 1开始
			matchModels.add(matchModel);
		}
		// Unregistered again in stop() and finish().
		com.telmerex.globalLibrary.util.NetworkUtil.registNetworkConnectivityChangeListener(context,
				networkListener);

		start();
	}

	/**
	 * 开始
	 */
	public void start() {
		STATE = START;
		// The saved value is the FLAG of the last song begun, so adding one gives the next FLAG:
		// with saved 0 the first song (index 0) runs, with saved 2 the third song (index 2) runs.
		int toDo = SharedPreferencesUtil.getIntConfig(context, "imusic",
				"CurrentMatchPostion", 0) + 1;
		Log.d(TAG, "toDo:" + toDo);
		if ((matchModels != null && toDo <= matchModels.size())) {
			match(matchModels.get(toDo - 1));
		} else {
			end();
		}
	}

	/**
	 * 匹配某首
	 * 
	 * @param matchModel
	 *            歌曲信息
	 */
	public void match(MatchModel matchModel) {
		if (!NetConfig.isNetworkConnectivity(context)) {
			AppUtils.showToast(context, "请检查网络链接。");
			pause();
			return;
		} else {
			Log.d(TAG, "开始匹配第：" + matchModel.FLAG);
		}

		// Saving before any work means that a pause or error during this song still counts it, and
		// the END handler's comparison with the list size moves on past it.
		SharedPreferencesUtil.setConfig(context, "imusic",
				"CurrentMatchPostion", matchModel.FLAG);

		boolean checkLocalLyric = checkLocalLyric(matchModel.musicUrl,
				matchModel.musicName, matchModel.artist);
		boolean checkLocalPic = checkLocalPic(matchModel.musicName,
				matchModel.artist);
		Log.d(TAG, "checkLocalLyric==>" + checkLocalLyric);
		Log.d(TAG, "checkLocalPic==>" + checkLocalPic);

		// Both already present means nothing is requested and the run advances at once.
		if (checkLocalPic && checkLocalLyric) {
			Log.d(TAG, "第：" + matchModel.FLAG + "已有歌词和图片");
			end();
		} else {
			queryLyricPic(checkLocalLyric, checkLocalPic, matchModel);
		}
	}

	/**
	 * 停止工作
	 */
	public void stop() {
		// Returns early without any state change when EventHelper.isRubbish(context, TAG, 400) is
		// true.
		if (EventHelper.isRubbish(context, TAG, 400)) {
			return;
		}
		
		// The saved FLAG of the last song begun is used as the number of songs matched in the
		// toast.
		int stop = SharedPreferencesUtil.getIntConfig(context, "imusic",
				"CurrentMatchPostion", 0);
		Log.d(TAG, "stop:" + stop);
		AppUtils.showToast(context, "已成功为您匹配了" + stop + "首歌的歌词图片");
		Message msg = new Message();
		msg.what = STOP;
		stateHandler.sendMessage(msg);
		STATE = STOP;
		com.telmerex.globalLibrary.util.NetworkUtil.unRegisterNetworkConnectivityChangeListener(context,
				networkListener);
	}

	/**
	 * 线程完成工作
	 */
	public void finish() {
		Message msg = new Message();
		msg.what = STOP;
		stateHandler.sendMessage(msg);
		STATE = STOP;
		com.telmerex.globalLibrary.util.NetworkUtil.unRegisterNetworkConnectivityChangeListener(context,
				networkListener);
	}

	private void reset() {
		STATE = STOP;
		if (matchModels != null) {
			matchModels.clear();
		}
		matchModels = null;
		mDownLoadLyricSongManager = null;
	}

	/**
	 * 当前任务完成
	 */
	public void end() {
		Message msg = new Message();
		msg.what = END;
		stateHandler.sendMessage(msg);
	}

	/**
	 * Every state change is posted here, so the transitions run one at a time on this Handler's
	 * Looper, which the no-argument constructor takes from the thread that creates the manager.
	 */
	private Handler stateHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case START:

				break;

			case ERROR:
				Log.d(TAG, "ERROR");
				if (STATE == PAUSE) {
					break;
				}
				if (!NetConfig.isNetworkConnectivity(context)) {
					AppUtils.showToast(context, "请您检查网络连接");
					pause();
					break;
				}
				end();
				break;
			case STOP:
				Log.d(TAG, "STOP");
				int stop = SharedPreferencesUtil.getIntConfig(context, "imusic",
						"CurrentMatchPostion", 0);
				reportHandler(stop);
				// reset() leaves the context field set, so the shared preference can still be
				// cleared on the next line.
				reset();

				SharedPreferencesUtil.setConfig(context, "imusic",
						"CurrentMatchPostion", 0);
				break;
			case END:
				Log.d(TAG, "END");
				if (matchModels == null || matchModels.size() <= 0) {//当前没有要匹配的内容
					finish();
					break;
				}
				int mCurrentMatchPostion = SharedPreferencesUtil.getIntConfig(
						context, "imusic", "CurrentMatchPostion", 0);
				double percent = (double) (mCurrentMatchPostion / (matchModels
						.size() * 100));

				// Progress is reported before the pause check, so a paused run still passes on the
				// position it reached.
				reportHandler(mCurrentMatchPostion);

				if (STATE == PAUSE) {
					break;
				}
				// Example with 3 songs: after song 1 the saved value is 1 < 3 and start() runs
				// song 2; after song 3 it is 3, not less than 3, so stop() ends the run.
				if (matchModels != null
						&& mCurrentMatchPostion < matchModels.size()) {
					Log.d(TAG, "mCurrentMatchPostion:" + mCurrentMatchPostion
							+ "========" + matchModels.size());
					start();
				} else {
					Log.d(TAG, "mCurrentMatchPostion:" + mCurrentMatchPostion
							+ "========" + matchModels.size());
					stop();
				}
				break;
			case PAUSE:
				// STATE changes only when this message is handled, so it is still START between a
				// pause() call and this point.
				STATE = PAUSE;
				int pause = SharedPreferencesUtil.getIntConfig(context,
						"imusic", "CurrentMatchPostion", 0);
				reportHandler(pause);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 错误处理
	 */
	public void error() {
		Message msg = new Message();
		msg.what = ERROR;
		stateHandler.sendMessage(msg);
	}

	/**
	 * 暂停
	 */
	public void pause() {
		Message msg = new Message();
		msg.what = PAUSE;
		stateHandler.sendMessage(msg);
	}

	/**
	 * 报告handler
	 * 
	 * @param percent
	 */
	public void reportHandler(int percent) {
		// what carries the current STATE so the receiver can tell running, paused and stopped
		// apart; obj is the saved song number, not a percentage.
		Message msg = new Message();
		msg.what = STATE;
		msg.obj = percent;
		if (progressHandler != null)
			progressHandler.sendMessage(msg);
	}

	/**
	 * 检查本地是否已经有歌词了
	 * 
	 * @param filePath
	 * @param musicName
	 * @param artist
	 * @return
	 */
	public boolean checkLocalLyric(String filePath, String musicName,
			String artist) {
		// filePath must not be null. A path with an extension becomes a .lrc beside it
		// ("/music/a.mp3" gives "/music/a.lrc"); an empty or blank path falls back to "<download
		// dir>/<name>-<artist>.lrc".
		if (filePath.length() > 0) {
			if (filePath.contains(".")) {
				filePath = filePath.substring(0, filePath.lastIndexOf("."))
						+ ".lrc";
			} else {
				if (!filePath.trim().equals("")) {
					filePath = filePath.trim() + ".lrc";
				} else {
					filePath = null;
				}
			}
		} else {
			filePath = null;
		}
		String downloadPath = FileUtils.getMusicDownloadPath(context);
		if (null != filePath) {
			File lrcfile = new File(filePath);
			Log.d(TAG, "lrcCachePath:" + filePath);
			// True is returned for a directory or an existing regular file, and false when nothing
			// exists at the path.
			if (lrcfile.isDirectory()) {
				return true;
			} else {
				if (!lrcfile.exists()) {
					return false;
				} else if (!lrcfile.isFile()) {
					return false;
				}
			}
		} else {
			filePath = downloadPath + "/" + musicName + "-" + artist + ".lrc";
			File lrcfile = new File(filePath);
			Log.d(TAG, "lrcCachePath null:" + filePath);
			if (lrcfile.isDirectory()) {
				return true;
			} else {
				if (!lrcfile.exists()) {
					return false;
				} else if (!lrcfile.isFile()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 检查本地是否已经有封面了
	 * 
	 * @param musicName
	 * @param artist
	 * @return
	 */
	public boolean checkLocalPic(String musicName, String artist) {
		// The picture counts as present when anything exists at "<download dir>/<name>-<artist>",
		// file or directory.
		String imagePath = FileUtils.getMusicDownloadPath(context) + "/"
				+ musicName + "-" + artist;
		File file = new File(imagePath);
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 请求歌词和图片
	 * 
	 * @param model
	 *            需要匹配的歌曲信息
	 */
	public void queryLyricPic(boolean hasLyric, boolean hasPic,
			MatchModel model) {
		Log.d(TAG, "执行请求====》" + model.FLAG);
		CmdGetLyricImage request = new CmdGetLyricImage();
		request.request.song_name = model.musicName;
		request.request.singer_name = model.artist;
		// Success hands the result to a save thread that then drives the next step; a network
		// error goes through error(), which either pauses for lost connectivity or moves to the
		// next song.
		NetworkManager.getInstance().connector(context, request,
				new QuietHandler(context) {

					@Override
					public void networkEnd(Object returnObj) {
						try {
							if (returnObj instanceof CmdGetLyricImage) {
								Log.d("NetworkHandler", "返回请求====》"
										+ model.FLAG);
								CmdGetLyricImage request = (CmdGetLyricImage) returnObj;
								String lyric = request.response.lyric;
								String picUrl = request.response.image;
								new LyricPicSaveThread(context,
										model.musicName, model.artist, lyric,
										picUrl, model.FLAG).start();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void networkError(Object returnObject,
							String exception, String message) {
						error();
					}
				});
	}

	/**
	 * 判断文件是否位于指定目录之内
	 */
	private static boolean isInsideFolder(String folder, File file)
			throws IOException {
		// Canonical paths resolve ".." and symbolic links, and the trailing separator stops
		// "/music2/x" from matching the folder "/music".
		String base = new File(folder + "/").getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * FLAG is the 1-based position of the song in the run.
	 */
	public class MatchModel {
		public long resID;
		public String musicName;
		public String artist;
		public String musicUrl;
		public int FLAG;
	}

	/*****
	 * 保存歌词和图片线程
	 */
	private class LyricPicSaveThread extends Thread {
		private final Context context;
		private String musicName = "";
		private String artist = "";
		private String lyric = "";
		private String picUrl = "";
		/**
		 * Holds the value returned by DownloadFileUtil.download and is used to cancel that
		 * download once it reports completion.
		 */
		private String downloadTask = "";
		private int position = 0;

		/**
		 * 
		 * @param context
		 *            上下文
		 * @param musicName
		 *            歌曲名称
		 * @param artist
		 *            歌手
		 * @param lyric
		 *            歌词内容
		 * @param picUrl
		 *            图片地址
		 * @param position
		 *            匹配位置
		 */
		private LyricPicSaveThread(Context context, String musicName,
				String artist, String lyric, String picUrl, int position) {
			this.context = context;
			this.musicName = musicName;
			this.artist = artist;
			this.lyric = lyric;
			this.picUrl = picUrl;
			this.position = position;
		};

		public void run() {
			try {
				// 保存本地歌词的路径
				String lyricFolder = FileUtils.getMusicDownloadPath(context);
				String lyricSavePath = lyricFolder
						+ "/"
						+ musicName
						+ "-"
						+ artist
						+ ".lrc";
				File file = new File(lyricSavePath);
				// A name or artist containing ".." or "/" can place the path outside the download
				// folder; such a lyric is not written.
				if (!isInsideFolder(lyricFolder, file)) {
					Log.d(TAG, "歌词路径不在下载目录内：" + lyricSavePath);
				} else if (!file.exists()) {
					// 歌词文件不存在，保存歌词
					if (!TextUtils.isEmpty(lyric)) {
						FileUtil.createFile(lyricSavePath, lyric);
						Log.d(TAG, "创建本地歌词：" + lyricSavePath);
						if (file.exists()) {
							Log.d(TAG, "成功创建了本地歌词：" + lyricSavePath);
						} else {
							Log.d(TAG, "失败创建了本地歌词：" + lyricSavePath);
						}
					}
				} else {
					Log.d(TAG, "已存在本地歌词：" + lyricSavePath);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				String musicDowanloadPath = DownloadManager.getInstance()
						.getMusicDowanloadPath(context, 0L, musicName, artist);
				Log.d(TAG, "图片下载存储位置:" + musicDowanloadPath);
				if (!TextUtils.isEmpty(picUrl)) {
					File file = new File(musicDowanloadPath);
					if (!file.exists()) {
						file.mkdirs();
					} else if (!file.isDirectory()) {
						// 如果有同名的文件存在，先删掉
						file.delete();
					}
					// The picture is saved under a millisecond timestamp inside the song's picture
					// directory.
					downloadTask = DownloadFileUtil
							.download(context, picUrl, musicDowanloadPath
									+ "/" + System.currentTimeMillis(), new Handler(
									Looper.getMainLooper()) {

								public void handleMessage(android.os.Message msg) {
									switch (msg.what) {
									// Clearing downloadTask makes this message call end() at most
									// once for the download.
									case 1:
										if (downloadTask != null) {
											DownloadFileUtil
													.cancelDownloadTaskByUrl(downloadTask);
											downloadTask = null;
											end();
										}
										break;
									case 2:
										Log.d(TAG, "下载图片出错，第："
												+ position);
										error();
										break;
									default:
										break;
									}
								};
							});
				} else {
					// With no picture URL there is nothing to wait for, so the song ends straight
					// after the lyric step.
					end();
				}
			} catch (Exception e) {
				// 不用存本地失败
				e.printStackTrace();
			}
		}
	}

	private NetworkUtil.NetworkConnectivityChangeListener networkListener = new NetworkUtil.NetworkConnectivityChangeListener() {

		@Override
		public void networkConnectivityChange(boolean connected) {
			Log.d(TAG, "网络:" + connected + "状态:" + waitingForNetwork);
			if (connected) {// 网络状态正常
				// Only a run that this listener paused restarts; start() resumes from the saved
				// song number, so the interrupted song is matched again.
				if (waitingForNetwork && STATE == PAUSE) {
					start();
					waitingForNetwork = false;
				}
			} else {// 网络状态不正常
				if (STATE == START) {
					// 暂停下载任务
					pause();
					waitingForNetwork = true;
				}
			}
		}

	};

}
