package com.telmerex.imusic.service;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;
import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.MediaInfoUtils;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetLyric;
import com.telmerex.net.imusic.CmdGetRing;
import com.telmerex.net.imusic.element.PicInfo;
import com.telmerex.net.util.FileUtil;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.JSONUtil;
import com.telmerex.net.util.MD5Util;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONObject;

public class MusicPlayManager {
	public static ChangeQuickRedirect changeQuickRedirect;
	private static MusicPlayManager instance;
	private Context context;
	boolean playFlag;
	PlayNextChangeListener playNextChangeListener;
	public int playOperateSource = 4;

	private boolean dayModelInserted = false;
	/** 是否正在播放广告 */
	public boolean isPlayAdvertiseRing = false;
	private int retryCount = 0;
	private ExecutorService executor = Executors.newFixedThreadPool(3);

	/** 是否正在调取试听价格 */
	private boolean isListenPriceChecking = false;

	/**
	 * Chooses and starts the source for one track. musicType 0 is an online track: a local or
	 * cached file is preferred when the network is missing or disallowed, otherwise CmdGetRing
	 * fetches the play URL and metadata. Any other musicType plays as a local song and may fetch
	 * lyrics by file MD5. Outcomes reach the caller through handler: 0 to start playing, 1 on
	 * failure, 2 once the play model has been updated.
	 */
	private void startPlay(PlayModel playModel, boolean passHttp,
			int bitRate, final Handler handler) {
		// Robust patch hook; when a patch handles the call, this method body is skipped entirely.
		if (PatchProxy.proxy(new Object[] { playModel, new Byte(passHttp ? (byte) 1 : (byte) 0), new Integer(bitRate), handler }, this, changeQuickRedirect, false, 17214, new Class[] { PlayModel.class, Boolean.TYPE, Integer.TYPE, Handler.class }, Void.TYPE).isSupported) {
			return;
		}
		// Cleared on every call so a price-check state left by the previous track cannot leak into
		// this one.
		isListenPriceChecking = false;
		final PlayModel model = playModel;
		if (model.musicType == 0) {
			boolean netok = NetworkUtil.isNetworkConnectivity(context);
			if (!netok && AppUtils.isShowingNotification) {
				AppUtils.initNotification(context);
				AppUtils.setRemoteView(context,
						com.fenberen.common.R.id.trackInfo, model);
			}

			// Runs when the network is absent or disallowed, except for sound radio, Ximalaya,
			// radio and schedule items, which take their own branches further down.
			if ((!netok || (netok && !isNetworkAllowed(context,
					false)))
					&& !model.isSoundRaido() && !model.isXimalaya()
					&& !model.isRadio() && !model.isSchedule()) {
				try {
					String musicFile = DownloadManager.getInstance()
							.getMusicLocalFilePath(context, model);
					if (!TextUtils.isEmpty(musicFile)) {
						// FFmpeg cache files are counted as 640 kbps. The HQ badge shows only for
						// rates strictly between 128 and 640, so a 320 kbps MP3 gets the badge
						// while 128 kbps files and cache files do not.
						int musicQuality = MediaInfoUtils
								.isFFmpegCacheMusic(musicFile) ? 640
								: MediaInfoUtils.getBitrate(musicFile);
						model.isShowListenHq = (musicQuality > 128 && musicQuality < 640);
						model.musicUrl = musicFile;
					} else if (!isNetworkAllowed(context, false)) { // 没有网络，又没有本地文件可以播放那么只能return提示网络连接错误
						handler.sendEmptyMessage(1);
						if (NetworkUtil.isNetworkConnectivity(context)) {
							// The toast is skipped when connected but isNetworkAllowed(context,
							// true) refuses, because that call is relied on to give its own
							// prompt.
							if (!isNetworkAllowed(context, true)) {
								return;
							}
						}
						AppUtils.showToast(context, "无可用网络连接");
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
					if (NetworkUtil.isNetworkConnectivity(context)) {
						if (!isNetworkAllowed(context, true)) {
							return;
						}
					}
					AppUtils.showToast(context, "无可用网络连接");
					return;
				}
			}

			// 这里面会根据判断网络和初始设置来区分播放在线地址还是本地地址
			if (model.isXimalaya()) {
				getPlayHandler2().sendEmptyMessage(0);
			} else if ((!model.isSoundRaido() && !model.isRadio() && !model
					.isSchedule()) || model.musicUrl == null) {
				boolean isPlayHttpUrl = false;
				// A URL of four characters or fewer is treated as absent.
				if (model.musicUrl != null && !model.musicUrl.equals(null)
						&& model.musicUrl.length() > 4) {
					if (passHttp) {
						if (isNetworkAllowed(context, false)) { // 播放指定音质
							isPlayHttpUrl = true;
						} else { // 没网络的时候有问题，先播放本地文件，再一次请求一次网络价格
									// 用户播放一首本地歌曲的时候不会联网请求
							if (model.musicUrl != null
									&& !URLUtil.isNetworkUrl(model.musicUrl)) {
								getPlayHandler2().sendEmptyMessage(0);
								// isListenPriceChecking means playback already started from a
								// local file. The server reply then only refreshes metadata and
								// price and must not replace musicUrl.
								isListenPriceChecking = true;
							}
						}
					} else {
						if (netok) {
							// 这里面获取当前用户所设置的播放音质是多少
							int mQuality;
							if ("wifi".equals(NetworkUtil.getNetworkType(context))
									|| NetworkUtil.is4GConnectivity(context)) {
								mQuality = SettingManager.getInstance()
										.getWifiListenSoundQuality(context);

							} else {
								mQuality = SettingManager.getInstance()
										.getMobListenSoundQuality(context);
							}
							// exp is the lowest bitrate a local file needs to satisfy the quality
							// setting. For setting 5, a surpass track needs at least 321 and an SQ
							// track at least 129; for setting 2, an SQ track needs 129; otherwise
							// any rate of 1 or more is accepted.
							int exp = 1;
							if (mQuality == 5) { // 得到当前配置的播放音质，根据是否有高品质就可以得到检验的最小位率
								if (model.hasSurpass()) {
									exp = 321;
								} else if (model.hasSQ()) {
									exp = 129;
								} else {
									exp = 1;
								}
							} else if (mQuality == 2) {
								if (model.hasSQ()) {
									exp = 129;
								} else {
									exp = 1;
								}
							}
							boolean loaclok = false;
							String localmusicFile = DownloadManager.getInstance()
									.getMusicLocalFilePath(context, model);
							// A downloaded file other than .imusic is accepted whatever its
							// bitrate. Only .mp3 files are checked for the HQ badge, with the
							// threshold at 128.
							if (!TextUtils.isEmpty(localmusicFile)
									&& !localmusicFile.endsWith(".imusic")) {
								if (localmusicFile.endsWith(".mp3")) { // 检查高品
									if (MediaInfoUtils.getBitrate(localmusicFile) > 128) {
										model.isShowListenHq = true;
									} else {
										model.isShowListenHq = false;
									}
								} else {
									model.isShowListenHq = false;
								}
								loaclok = true;
							} else {
								// Next choice is a non-HTTP musicUrl that is already on the
								// device, as long as it meets exp.
								if (!URLUtil.isNetworkUrl(model.musicUrl)) {
									// 存在的缓存文件按640位率计算
									int bitrate = MediaInfoUtils
											.isFFmpegCacheMusic(model.musicUrl)
											&& FileUtil
													.fileExists(model.musicUrl) ? 640
											: MediaInfoUtils
													.getBitrate(model.musicUrl);
									if (bitrate >= exp) {
										if (bitrate > 128 && bitrate < 640) {
											model.isShowListenHq = true;
										} else {
											model.isShowListenHq = false;
										}
										localmusicFile = model.musicUrl;
										loaclok = true;
									}
								}
								// Last choice is the downloaded path itself, checked against exp.
								// This point is reached when that path is empty or ends in
								// .imusic.
								if (loaclok == false) {
									int bitrate = MediaInfoUtils
											.isFFmpegCacheMusic(localmusicFile) ? 640
											: MediaInfoUtils
													.getBitrate(localmusicFile);
									if (bitrate >= exp) {
										if (bitrate > 128 && bitrate < 640) {
											model.isShowListenHq = true;
										} else {
											model.isShowListenHq = false;
										}
										loaclok = true;
									}
								}
							}
							if (loaclok) {
								model.musicUrl = localmusicFile;
								// Copies the order flag of the matching download record into the
								// model, using the first visible record with the same resId,
								// newest first. Bad JSON aborts the scan but does not stop
								// playback.
								try {
									// 检查是否定购
									DefaultDAO dao = new DefaultDAO(context);
									List<DownloadInfo> list = dao
											.queryToModel(
													DownloadInfo.class, true,
													"visible=?",
													new String[] { "1" },
													"id desc");
									for (DownloadInfo downloadInfo : list) {
										IMLog.d("DownloadInfo", "mDownloadInfo:"
												+ downloadInfo.musicName + "  "
												+ downloadInfo.resJson);
										if (TextUtils
												.isEmpty(downloadInfo.resJson)) {
											continue;
										}
										JSONObject obj = new JSONObject(
												downloadInfo.resJson);
										if (JSONUtil.getLong(obj, "resId", 0L) == model.resID) {
											model.flag = JSONUtil.getString(obj,
													"flag", "");
											IMLog.d("DownloadInfo", "flag:"
													+ model.flag);
											break;
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								getPlayHandler2().sendEmptyMessage(0);
								isListenPriceChecking = true;
							} else if (isNetworkAllowed(context, false)) {
								isPlayHttpUrl = true;
							} else {
								if (model.musicUrl != null
										&& !URLUtil.isNetworkUrl(model.musicUrl)) {
									getPlayHandler2().sendEmptyMessage(0);
									isListenPriceChecking = true;
								}
							}
						} else {
							if (URLUtil.isNetworkUrl(model.musicUrl)) {
								String musicFile = DownloadManager.getInstance()
										.getMusicLocalFilePath(context, model);
								if (!TextUtils.isEmpty(musicFile)) {
									int musicQuality = MediaInfoUtils
											.isFFmpegCacheMusic(musicFile) ? 640
											: MediaInfoUtils.getBitrate(musicFile);
									model.isShowListenHq = (musicQuality > 128 && musicQuality < 640);
									model.musicUrl = musicFile;
									getPlayHandler2().sendEmptyMessage(0);
									isListenPriceChecking = true;
								}
							}
						}
					}
				}
				// In local-play mode without connectivity, the server is never asked; the model is
				// refreshed only when a download exists.
				if (isListenPriceChecking) {
					if (!NetworkUtil.isNetworkConnectivity(context)) {
						try {
							boolean isExist = DownloadManager.getInstance().isDoenload(
									context, model.musicName, model.songerName);
							if (isExist) {
								refreshLocalMusicInfo(model);
								setPlayModel(model);
								handler.sendEmptyMessage(2);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return;
					}
					if (!isNetworkAllowed(context, false)) {
						return;
					}
				} else {
					if (!isNetworkAllowed(context, true)) {
						return;
					}
				}
				// Drops any pending price task left by the previous track before a new request is
				// made.
				getPlayHandler2().removeCallbacks(listenPriceTask);
				CmdGetRing cmdGetRing = new CmdGetRing();
				cmdGetRing.request.kind = 4;
				cmdGetRing.request.resId = model.resID;
				cmdGetRing.request.resType = 5;
				cmdGetRing.request.parentId = model.parentId;
				cmdGetRing.request.parentPath = model.parentPath;

				// When passHttp is false, the caller's bitRate is ignored and the user's setting
				// for the current network type is sent instead. Wifi and 4G share one setting.
				if (!passHttp) {
					if ("wifi".equals(NetworkUtil.getNetworkType(context))
							|| NetworkUtil.is4GConnectivity(context)) {
						bitRate = SettingManager.getInstance()
								.getWifiListenSoundQuality(context);
					} else {
						bitRate = SettingManager.getInstance()
								.getMobListenSoundQuality(context);
					}
				}
				cmdGetRing.request.bitRate = bitRate;
				final boolean isPlayHttpUrlTemp = isPlayHttpUrl;
				NetworkManager.getInstance().connector(context, cmdGetRing,
						new QuietHandler(context) {

							@Override
							public void networkError(Object reqData,
									String errorCode, String message) {
								if (PatchProxy.proxy(new Object[] { reqData, errorCode, message }, this, changeQuickRedirect, false, 17247, new Class[] { Object.class, String.class, String.class }, Void.TYPE).isSupported) {
									return;
								}
								super.networkError(reqData, errorCode, message);
								handler.sendEmptyMessage(1);
								if (!NetworkUtil.isNetworkConnectivity(MusicPlayManager.this.context)) {
									AppUtils.showToast(MusicPlayManager.this.context, "无可用网络连接");
									return;
								}
							}

							@Override
							public void networkEnd(Object reqData) {
								if (PatchProxy.proxy(new Object[] { reqData }, this, changeQuickRedirect, false, 17246, new Class[] { Object.class }, Void.TYPE).isSupported) {
									return;
								}
								//是否为当前播放的音乐
								if (model != getPlayModel())
									return;
								if (reqData == null) {
									handler.sendEmptyMessage(1);
									return;
								}
								CmdGetRing cmdGetRing = (CmdGetRing) reqData;
								// The response fields songer and singger are mapped as they stand
								// to musicName and songerName.
								model.musicName = cmdGetRing.response.songer;
								model.songerName = cmdGetRing.response.singger;
								model.lrc = cmdGetRing.response.lyric;
								model.translatelrc = cmdGetRing.response.translateLyric;
								try {
									if (TextUtils.isEmpty(cmdGetRing.response.fullListUrl)) {
										CountlyAgent.onEvent(MusicPlayManager.this.context,
												"getring_error",
												model.resID + "");
									}
								} catch (Exception E) {
									E.printStackTrace();
								}
								// In local-play mode the local path and HQ badge are kept; only
								// the other metadata is taken from the server.
								if (!isListenPriceChecking) {
									model.musicUrl = cmdGetRing.response.fullListUrl;
								}
								if (cmdGetRing.response.finishTime != null) {
									model.finishTime = cmdGetRing.response.finishTime;
								}
								// 音乐播放时的弹出样式
								try {
									model.popupMode = cmdGetRing.response.popupMode == null ? 1
											: cmdGetRing.response.popupMode;
								} catch (NullPointerException npe) {
									npe.printStackTrace();
								}
								if (cmdGetRing.response.albumId != null
										&& cmdGetRing.response.albumId > 0) {
									model.albumId = cmdGetRing.response.albumId;
								}
								model.album = cmdGetRing.response.album;
								model.albumPic = cmdGetRing.response.albumPic;
								if (cmdGetRing.response.singerId != null
										&& cmdGetRing.response.singerId > 0) {
									model.singerId = cmdGetRing.response.singerId;
								}
								model.singerPic = cmdGetRing.response.singerPic;
								if (!isListenPriceChecking && cmdGetRing.response.listenHq != null) {
									model.isShowListenHq = cmdGetRing.response.listenHq == 1;
								}

								// 是否订购了HQ或者付费用户
								if (cmdGetRing.response.isSubscribeHQ != null) {
									model.isSubscribeHQ = cmdGetRing.response.isSubscribeHQ == 1;
								}
								if (cmdGetRing.response.flag != null) {
									// Copies contentId into the flag before it is serialised, so
									// the stored flag includes it.
									if (cmdGetRing.response.contentId > 0) {
										cmdGetRing.response.flag.contentId = cmdGetRing.response.contentId;
									}
									model.flag = cmdGetRing.response.flag.toJSON(
											null).toString();
								}
								// A track that needs a listen price check and has no URL goes
								// straight to listenPriceTask and does not play.
								if (model != null && model.needListenPriceCheck()
										&& TextUtils.isEmpty(model.musicUrl)) {
									getPlayHandler2().removeCallbacks(
											listenPriceTask);
									getPlayHandler2().post(listenPriceTask);
									IMLog.d("MusicPlayManager",
											"needListenPriceCheck playModel.musicUrl=null  playOperateSource="
													+ playOperateSource);
								} else {
									DefaultDAO dao = new DefaultDAO(MusicPlayManager.this.context);
									// Upserts by resID and type among online rows only, so each
									// track is stored once.
									dao.insertOrUpdate(
											model,
											null,
											"resID=? and type=? and musicType=0",
											new String[] {
													String.valueOf(model.resID),
													String.valueOf(model.type) });
									List<String> imgList = null;
									// An advertised track plays the advertisement ring first;
									// lyrics and pictures are saved only on the other path.
									if (model.flag != null && model.hasAdvertise()) {
										playAdvertiseRing(model);
									} else {
										isPlayAdvertiseRing = false;
										saveSongFiles(
												context,
												model,
												cmdGetRing.response.lyric,
												cmdGetRing.response.translateLyric,
												cmdGetRing.response.pics);
										try {
											// A null pics list throws and is caught, which leaves
											// picInfos unchanged.
											for (PicInfo p : cmdGetRing.response.pics) {
												if (imgList == null) {
													imgList = new ArrayList<String>();
												}
												imgList.add(p.picUrl);
											}
										} catch (Exception e2) {
											e2.printStackTrace();
										}
										if (imgList != null) {
											model.picInfos = imgList;
										}
										if (isListenPriceChecking) {
											setPlayModel(model);
											handler.sendEmptyMessage(2);
											isListenPriceChecking = false;
										} else {
											// The "useHttpURL" message tells the play handler to
											// stream the server URL and not a local file.
											if (isPlayHttpUrlTemp) {
												Message msg = new Message();
												msg.what = 0;
												msg.obj = "useHttpURL";
												getPlayHandler2().sendMessage(msg);
												setPlayModel(model);
												handler.sendEmptyMessage(2);
											} else {
												handler.sendEmptyMessage(0);
											}
										}
										if (model.flag != null
												&& model.needListenPriceCheck()) {
											// Source 3 (play all) skips the track at once. Source
											// 4 (single item) schedules the price check one second
											// before the end. Durations of -1, 0 and 1 are taken
											// to mean the duration is unknown, and nothing is
											// scheduled.
											if (playOperateSource == 3) { // 全部播放
												getPlayHandler2().removeMessages(0);
												playNext(false);
												IMLog.d("MusicPlayManager",
														"needListenPriceCheck OPERATE_FROM_ALLBTN");
											} else if (playOperateSource == 4) { // 单曲播放
												long totalDuration = -1;
												try {
													totalDuration = getDuration();
												} catch (Exception e) {
													e.printStackTrace();
												}
												if (totalDuration != -1
														&& totalDuration != 0
														&& totalDuration != 1) {
													IMLog.d("MusicPlayManager",
															"needListenPriceCheck OPERATE_FROM_ITEM");
													getPlayHandler2().removeCallbacks(
															listenPriceTask);
													getPlayHandler2().postDelayed(
															listenPriceTask,
															totalDuration - 1000);
												}
											}
											// Runs on the three-thread pool because it touches the
											// file system.
											executor.execute(new Runnable() {
												@Override
												public void run() {
													if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 17248, new Class[]{}, Void.TYPE).isSupported) {
														return;
													}
													try {
														boolean check = SettingManager.getInstance()
																.getListensaveCheck(context);
														if (check) {
															if (model
																	.downloadResCheck()
																	|| model.priceResCheck()) {
																String filename = FileUtils
																		.getMusicDownloadPath(
																				context,
																				model);
																File f = new File(
																		filename);
																if (f != null
																		&& !f.exists()) {
																	f.delete();
																}
															}
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											});
										}
									}
								}
							}
						});
			} else {
				// 电台类资源优先播放已缓存的本地文件
				if (model.musicUrl != null && URLUtil.isNetworkUrl(model.musicUrl)) {
					try {
						String detailPath = FileUtils.getMusicDownloadPathDetail(context, model);
						if (new File(detailPath).exists()) {
							model.musicUrl = detailPath;
							getPlayHandler2().sendEmptyMessage(0);
							IMLog.d("MusicPlayManager",
									"getPlayHandler().sendEmptyMessage(0) xmly localcache playModel.musicUrl:"
											+ model.musicUrl);
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// A network URL plays only when isNetworkAllowed(context, true) permits it.
				if ((model.musicUrl != null && !URLUtil.isNetworkUrl(model.musicUrl))
						|| isNetworkAllowed(context, true)) {
					getPlayHandler2().sendEmptyMessage(0);
				}
				IMLog.d("MusicPlayManager",
						"getPlayHandler().sendEmptyMessage(0) playModel.musicUrl:"
								+ model.musicUrl);
			}
		} else {// 本地歌曲播放
			// A local song never has an advertisement, so the flag is reset.
			isPlayAdvertiseRing = false;
			refreshLocalMusicInfo(model);
			handler.sendEmptyMessage(0);

			try {
				// 本地歌词文件存在时，按其MD5请求服务器歌词
				if (context != null
						&& model != null
						&& model.lrc instanceof File
						&& (model.resID > 0 || (!TextUtils
								.isEmpty(model.musicName) && !TextUtils
								.isEmpty(model.songerName)))) {
					File musicFile = (File) model.lrc;
					if (musicFile != null && musicFile.exists()) {
						String md5Str = MD5Util.getFileMD5String(musicFile);
						if (!TextUtils.isEmpty(md5Str)) {
							final CmdGetLyric cmdGetLyric = new CmdGetLyric();
							// resID is cast to int for the request, so values above
							// Integer.MAX_VALUE wrap around.
							cmdGetLyric.request.song_id = (int) model.resID;
							cmdGetLyric.request.song_name = playModel.musicName;
							cmdGetLyric.request.singer_name = playModel.songerName;
							cmdGetLyric.request.md5Str = md5Str;
							NetworkManager.getInstance().connector(context,
									cmdGetLyric, new QuietHandler(context) {

										@Override
										public void networkEnd(Object reqData) {
											if (PatchProxy.proxy(new Object[]{reqData}, this, changeQuickRedirect, false, 17249, new Class[]{Object.class}, Void.TYPE).isSupported) {
												return;
											}
											if (reqData instanceof CmdGetLyric) {
												try {
													CmdGetLyric result = (CmdGetLyric) reqData;
													if (!TextUtils
															.isEmpty(result.response.lyric)) {
														model.lrc = result.response.lyric;
														model.translatelrc = result.response.translateLyric;
														saveSongFiles(
																MusicPlayManager.this.context,
																model,
																result.response.lyric,
																result.response.translateLyric,
																null);
														// Lyrics are always saved, but the current model is
														// pushed again only if this track is still playing.
														if (getPlayModel() == model) {
															setPlayModel(model);
														}
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
									});
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
