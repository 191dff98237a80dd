package com.telmerex.imusic.service;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;
import com.telmerex.globalLibrary.database.DatabaseHelper;
import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.globalLibrary.util.PhoneUtil;
import com.telmerex.imusic.cr.CRPlayer;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.FreeDataUtils;
import com.telmerex.imusic.utils.URLUtils;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.music.Status;
import com.telmerex.music.imp.MusicPlayerConfig;
import com.telmerex.music.service.MusicPlayerServiceManager;
import com.telmerex.net.NetConfig;
import com.telmerex.net.util.FileUtil;
import com.telmerex.net.util.IMLog;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MusicPlayManager {
	public static ChangeQuickRedirect changeQuickRedirect;

	private static MusicPlayManager instance;

	// 全局上下文
	private Context context;
	/** 同时支持3个线程跑的线程池 */
	private ExecutorService executor = Executors.newFixedThreadPool(3);

	private ContextWrapper boundContext;
	boolean enabled;
	PlayNextChangeListener playNextChangeListener;
	private Handler playHandler;
	public String playType = "click";

	/**
	 * 在内存中刷新播放列表
	 */
	Runnable refreshPlayListRunnable = new Runnable() {
		public void run() {
			if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17252, new Class[0],
					Void.TYPE).isSupported) {
				return;
			}
			refreshPlayList();
		}
	};
	/**
	 * 最大重试次数（播放地址为空或者歌曲不存在时自动播放下一首）
	 */
	private int maxRetryCount = 3;
	/**
	 * 当前连续重试次数
	 */
	private int pendingOperation = 0;
	
	
	private Handler getPlayHandler2() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17181,
				new Class[0], Handler.class);
		if (result.isSupported) {
			return (Handler) result.result;
		}
		if (playHandler == null) {
			playHandler = new Handler() {
				public void handleMessage(Message msg) {
					PlayModel playModel;
					boolean useHttpUrl;
					String str;
					if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 17276,
							new Class[]{Message.class}, Void.TYPE).isSupported) {
						switch (msg.what) {
							case 0:
								playModel = getPlayModel();
								if (playModel != null) {
									useHttpUrl = false;
									if (msg.obj != null && (msg.obj instanceof String)
											&& "useHttpURL".equals((String) msg.obj)) {
										useHttpUrl = true;
									}
									str = null;
									if (playModel.musicType == 0) {
										// Local-file lookup runs when the URL is empty, or is a
										// network URL and the message did not ask for the HTTP
										// URL; a non-empty local path is left untouched. Sending
										// msg.obj "useHttpURL" forces streaming even when a
										// download exists.
										if ((!URLUtil.isNetworkUrl(playModel.musicUrl) || !useHttpUrl)
												&& (TextUtils.isEmpty(playModel.musicUrl)
												|| URLUtil.isNetworkUrl(playModel.musicUrl))) {
											str = DownloadManager.getInstance().getMusicLocalFilePath(context, playModel);
											String basicPath = FileUtils.getMusicCachePath(context);
											File dir = new File(basicPath);
											if (!dir.exists()) {
												dir.mkdir();
											}

											if (!TextUtils.isEmpty(str)) {
												IMLog.d("MusicPlayManager", "===>>>hasDownload setPath:" + str);
											} else {
												str = null;
											}
										}
									} else if (playModel.musicType == 1 && playModel.musicUrl != null) {
										if (URLUtils.isHttpUrl(playModel.musicUrl)) {
											String path = DownloadManager.getInstance().getMusicLocalFilePath(context, playModel);
											if (!TextUtils.isEmpty(path)) {
												str = path;
											}
										}
									}
									// A found local file replaces musicUrl for the rest of this
									// pass, so later checks treat it as a local path; with no
									// network the song info is also refreshed from local data.
									if (!TextUtils.isEmpty(str)) {
										playModel.musicUrl = str;
										if (!NetworkUtil.isNetworkConnectivity(context)) {
											refreshLocalMusicInfo(playModel);
										}
									}
									synchronized (playModel) {
										playModel.isPlaying = true;
										
										DefaultDAO defaultDAO = new DefaultDAO(context);

										// Clear isPlaying on every stored row before saving the
										// current model, so at most this song stays marked as
										// playing in the table.
										HashMap<String, Object> values = new HashMap();
										values.put("isPlaying", 0);

										defaultDAO.exeUpdateSQL(DatabaseHelper.getTableName(playModel.getClass()),
												values, "isPlaying<>?", new String[]{"0"});
										if (playModel.musicType == 1 && !TextUtils.isEmpty(playModel.musicUrl)) {
											// Without a resID, rows for musicType 1 are matched by
											// URL instead, and only the isPlaying column is passed
											// to insertOrUpdate.
											if (playModel.resID != 0) {
												List<PlayModel> playModels = defaultDAO.queryToModel(PlayModel.class, true,
														"resID=? and type=? and isRadio=0 and musicType=1",
														new String[]{String.valueOf(playModel.resID),
																String.valueOf(playModel.type)}, "id asc");
												if (playModels == null || playModels.size() <= 0) {
													defaultDAO.insertOrUpdate(playModel, null,
															"resID=? and type=? and musicType=1", new String[]{
																	String.valueOf(playModel.resID),
																	String.valueOf(playModel.type)});
												} else {
													// Several cached rows may share a resID and type; a
													// row is updated only when its file suffix matches,
													// otherwise a new row is inserted, so each audio
													// format keeps its own row.
													String suffix = getAudioSuffix(playModel.musicUrl);
													boolean update = false;
													for (PlayModel cacheModel : playModels) {
														if (suffix.equals(getAudioSuffix(cacheModel.musicUrl))) {
															try {
																IMLog.d("MusicPlayManager",
																		"Database PlayModel is Update >>>>"
																				+ defaultDAO.update(playModel, null,
																				"id=?",
																				new String[]{String.valueOf(cacheModel.id)}));
																update = true;
																break;
															} catch (Exception e) {
																e.printStackTrace();
															}
														}
													}
													if (!update) {
														try {
															defaultDAO.insert(playModel);
														} catch (Exception e2) {
															e2.printStackTrace();
														}
													}
												}
											} else {
												defaultDAO.insertOrUpdate(playModel, new String[]{"isPlaying"},
														"musicUrl=? and musicType=1",
														new String[]{playModel.musicUrl});
											}
											ListenHistoryService.getInstance(context).syncAddListenHistory(playModel, null);
										} else if (playModel.musicType == 0) {
											defaultDAO.insertOrUpdate(playModel, null,
													"resID=? and type=? and musicType=0",
													new String[]{String.valueOf(playModel.resID), String.valueOf(playModel.type)});
										}
									}
									MusicPlayerConfig.initConfig(context);
									// This model is always set to online; when no SD card is
									// present, both branches also choose online.
									if ("Full AOSP on godbox".equalsIgnoreCase(Build.MODEL)) {
										MusicPlayerConfig.setConfig("onlinemusic", "online");
									} else if (PhoneUtil.isHaveSDCard()) {
										if (NetConfig.getStringConfig("cardPlayModel", "online")
												.equals("online")) {
											MusicPlayerConfig.setConfig("onlinemusic", "online");
										} else {
											MusicPlayerConfig.setConfig("onlinemusic", "download");
										}
									} else if (NetConfig.getStringConfig("noCardPlayModel", "online")
											.equals("online")) {
										MusicPlayerConfig.setConfig("onlinemusic", "online");
									} else {
										MusicPlayerConfig.setConfig("onlinemusic", "online");
									}
									MusicPlayerConfig.setConfig("bufferSize", "5");
									// Models listed in not_set_fixed_maxbuffer, or a server flag
									// isSetFixedBuffer of 0, turn off the fixed max buffer; the
									// default of 1 leaves it on.
									if (Arrays.asList(context.getResources().getStringArray(
											R.array.not_set_fixed_maxbuffer)).contains(Build.MODEL)
											|| NetConfig.getIntConfig("isSetFixedBuffer", 1) == 0) {
										MusicPlayerConfig.setConfig("setFixedMaxBuffer", "false");
									} else {
										MusicPlayerConfig.setConfig("setFixedMaxBuffer", "true");
									}
									if (!playModel.isXimalaya()) {
										if (TextUtils.isEmpty(playModel.musicUrl)) {
											if (playModel.musicType == 0) {
												if (!playModel.allowMusicListen()) {
													AppUtils.showToastWarn(context, "该歌曲资源不支持试听");
												} else if (!NetworkUtil.isNetworkConnectivity(context)) {
													AppUtils.showToastWarn(context, "网络连接失败，无法播放在线歌曲");
												}
											} else {
												AppUtils.showToast(context, "歌曲播放地址获取失败");
											}
											// pendingOperation counts consecutive failures. With
											// maxRetryCount 3, failures 1 to 3 skip to the next
											// song and the 4th stops and shows the error state, so
											// a list of only bad songs cannot loop forever.
											pendingOperation++;
											// 未超过最大重试次数时自动播放下一首
											if (pendingOperation <= maxRetryCount) {
												playNext(false);
												return;
											}
											updateNotificationPlayState(Status.error);
										} else {
											// Network playback is refused early when network use
											// is not allowed, before any service is bound.
											if (URLUtil.isNetworkUrl(playModel.musicUrl)) {
												if (!isNetworkAllowed(context, true)) {
													updateNotificationPlayState(Status.error);
													return;
												}
											}
											// Missing local file: after the error notification,
											// playback still falls through to the player if the
											// retry limit has been reached.
											if (!URLUtil.isNetworkUrl(playModel.musicUrl)
													&& !FileUtil.fileExists(playModel.musicUrl)) {
												AppUtils.showToastWarn(context, "歌曲不存在");
												updateNotificationPlayState(Status.error);
												notifyPlayStatusChanged(Status.stopped);
												pendingOperation++;
												if (pendingOperation <= maxRetryCount) {
													playNext(false);
													return;
												}
											} else {
												if (URLUtil.isNetworkUrl(playModel.musicUrl)
														&& !NetworkUtil.isNetworkConnectivity(context)) {
													AppUtils.showToast(context, "无可用网络连接");
												}
												if (playModel != null && playModel.musicUrl != null) {
													IMLog.d("MusicPlayManager", "===>>>MusicPlayerService url=" + playModel.musicUrl);
												}
												// The music player service is bound once and reused;
												// on later songs it is only stopped before the new
												// URL is played below.
												if (!XmPlayerServiceManager.getInstance(context).canUseXimalayaPlayer(playModel)) {
													if (boundContext == null) {
														IMLog.d("MusicPlayManager", "===>>>MusicPlayerService cw==null");
														boundContext = MusicPlayerServiceManager.bindService(context,
																playModel.musicUrl, getPlayerType(playModel));
													} else {
														MusicPlayerServiceManager.stop();
													}
												}
												// A playable URL resets the failure count, so the
												// retry limit applies only to failures in a row.
												pendingOperation = 0;
											}
										}
										IMLog.d("MusicPlayManager",
												"getPlayHandler playModel.musicUrl:" + playModel.musicUrl);
										setPlayModel(playModel);
									}
									// setPlayModel runs for every model, including Ximalaya ones
									// that skip the URL checks above.
									setPlayModel(playModel);
									if (XmPlayerServiceManager.getInstance(context).canUseXimalayaPlayer(playModel)) {
										XmPlayerServiceManager.getInstance(context).registerPlayerStatusChangeHandler(
												getPlayerStatusChangeHandler(context));
										XmPlayerServiceManager.getInstance(context).play(playModel);
									} else {
										MusicPlayerServiceManager.play(playModel.musicUrl);
									}
									AppUtils.initNotification(context);
									updateNotificationPlayState(Status.idle);
									AppUtils.setRemoteView(context, R.id.trackInfo,playModel);
									
									IntentFilter commandFilter = new IntentFilter(
											"com.android.music.musicservicecommand");
									commandFilter.addAction("yulong.alert.start");
									commandFilter.addAction("yulong.alert.finish");
									commandFilter.addAction("android.intent.action.EVENT_REMINDER_FIRED");
									commandFilter.addAction("com.android.music.musicservicecommand.pause");
									// The receiver is registered again each time a song starts.
									context.registerReceiver(commandReceiver, commandFilter);
									MusicPlayerServiceManager.registerPlayerStatusChangeHandler(
											getPlayerStatusChangeHandler(context));
									// Remove any pending position check before posting one, so
									// only a single check is queued per song.
									getPlayerStatusChangeHandler(context).removeCallbacks(playPositionCheckTask);
									getPlayerStatusChangeHandler(context).postDelayed(playPositionCheckTask,
											(long) 3000);
									removeCallbacks(refreshPicTask);
									// Network streams wait 3 s before refreshing the cover
									// picture; local files refresh at once.
									if (URLUtil.isNetworkUrl(playModel.musicUrl)) {
										postDelayed(refreshPicTask, (long) 3000);
									} else {
										post(refreshPicTask);
									}
									AppUtils.showNotification(context);
									if (playModel.musicType == 0) {
										// Every play mode takes the default branch. playType is
										// reported and then reset to click, so autoPlay applies to
										// one song only.
										switch (getPlayMode()) {
											default:
												try {
													if (playType.equals("autoPlay")) {
														Umeng.onLineType(context,
																playModel.resID + "_" + Umeng.source + "_"
																		+ Umeng.position + "_自动_"
																		+ getCurrentPostion() / 1000);
													} else {
														Umeng.onLineType(context,
																playModel.resID + "_" + Umeng.source + "_"
																		+ Umeng.position + "_主动_"
																		+ getCurrentPostion() / 1000);
													}
												} catch (Exception e3) {
												}
												playType = "click";
												break;
									}
								}
									try {
										if (playModel.musicType == 0) {
											FreeDataUtils.getInstance().showPlayMusicFreeDataToast(
													context);
										}
									} catch (Exception e4) {
										e4.printStackTrace();
									}
								}
								break;
							// Message 1 cancels the pending picture refresh and queues one player
							// reset, removing any reset already queued.
							case 1:
								removeCallbacks(refreshPicTask);
								removeCallbacks(resetPlayerTask);
								post(resetPlayerTask);
								break;
							// Message 2 schedules a position check and a picture refresh 1.5 s
							// later.
							case 2:
								getPlayerStatusChangeHandler(context).postDelayed(playPositionCheckTask,
										(long) 1500);
								removeCallbacks(refreshPicTask);
								postDelayed(refreshPicTask, (long) 1500);
								break;
						}
					}
				}
			};
		}
		return playHandler;
	}
	
	/**
	 * 播放歌曲
	 * @param playList 播放时接入的列表
	 */
	public void play(List<PlayModel> playList) {
		if (PatchProxy.proxy(new Object[]{playList}, this, changeQuickRedirect, false, 17182,
				new Class[]{List.class}, Void.TYPE).isSupported) {
			return;
		}
		// A resource ID of 0 and type 0 are passed as the list's new resource ID and type.
		playAndUpdatePlayListIdAndType(playList, 0L, 0);
	}

	/**
	 * 播放列表中标记为正在播放的歌曲（没有则播放第一首），并更新播放列表的资源ID和类型
	 * 
	 * @param playModels 播放列表
	 * @param newResId 播放列表的资源ID
	 * @param newResType 播放列表的资源类型
	 */
	public void playAndUpdatePlayListIdAndType(List<PlayModel> playModels, long newResId, int newResType) {
		if (PatchProxy.proxy(new Object[]{playModels, new Long(newResId), new Integer(newResType)}, this, changeQuickRedirect,
				false, 17183, new Class[]{List.class, Long.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}

		// The CR player is released first so it does not play alongside the new song; a failure
		// here must not stop playback.
		try {
			CRPlayer.getInstance().releaseFromPlayer();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty or null list does nothing: the current song and the saved list stay as they
		// are.
		if (playModels != null && playModels.size() > 0) {
			updatePlayListResIdAndType(newResId, newResType);
			boolean marked = false;
			// The first model flagged isPlaying is played, and the rest of the list is not
			// checked; with no flag the first song is played. The list is saved only after play
			// starts.
			for (PlayModel model : playModels) {
				if (model.isPlaying) {
					play(model);
					marked = true;
					break;
				}
			}
			if (!marked) {
				play(playModels.get(0));
			}
			savePlayModelList(playModels, false);
		}
	}
	
	public void playRandom(List<PlayModel> playModels) {
		if (!PatchProxy.proxy(new Object[]{playModels}, this, changeQuickRedirect, false, 17184,
				new Class[]{List.class}, Void.TYPE).isSupported) {
			// Exactly one song, chosen at random, is flagged as playing, and play mode 1 is set
			// before play(List) picks the flagged song.
			if (playModels == null || playModels.size() == 0) {
				AppUtils.showToastWarn(context, "没有歌曲");
				return;
			}
			int index = new Random().nextInt(playModels.size());
			for (int i = 0; i < playModels.size(); i++) {
				if (i == index) {
					playModels.get(index).isPlaying = true;
				} else {
					playModels.get(i).isPlaying = false;
				}
			}
			setPlayMode(1);
			play(playModels);
		}
	}

	public void playAll(List<PlayModel> playModels) {
		if (!PatchProxy.proxy(new Object[]{playModels}, this, changeQuickRedirect, false, 17185,
				new Class[]{List.class}, Void.TYPE).isSupported) {
			// Flags the first song as playing so play(List) starts from the top; an empty list
			// leaves nothing flagged and nothing plays, while a null list throws.
			setPlayMode(0);
			for (int i = 0; i < playModels.size(); i++) {
				if (i == 0) {
					playModels.get(i).isPlaying = true;
				} else {
					playModels.get(i).isPlaying = false;
				}
			}
			play(playModels);
		}
	}

	public void playAll(List<PlayModel> playModels, boolean isDefaultPlay) {
		if (!PatchProxy.proxy(new Object[]{playModels, new Byte(isDefaultPlay ? (byte) 1 : (byte) 0)}, this,
				changeQuickRedirect, false, 17186, new Class[]{List.class, Boolean.TYPE}, Void.TYPE).isSupported) {
			setPlayMode(0);
			// With isDefaultPlay the existing isPlaying flags are kept, so the marked song plays
			// in mode 0; otherwise playback starts from the first song.
			if (!isDefaultPlay) {
				for (int i = 0; i < playModels.size(); i++) {
					if (i == 0) {
						playModels.get(i).isPlaying = true;
					} else {
						playModels.get(i).isPlaying = false;
					}
				}
			}
			play(playModels);
		}
	}


}
