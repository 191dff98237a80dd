/*
 * Keeps in-memory lists of the screen projection ids a user has favorited online, one for MV and
 * one for music. The lists are filled by the two prepare methods from a single server list request
 * each. They are then changed by the add and delete requests once the server confirms. Lookups and
 * the already-favorited check read only these lists, so they are as current as the last successful
 * load or change. Results reach callers as Message codes with ServiceResultMessageParams on a
 * ServiceResultHandler, or in some paths as toasts. Registered listeners, held weakly, hear about
 * reloads and about each confirmed add or delete.
 */
package com.telmerex.imusic.service;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.multiscreen.MultiScreenProvinceManager;
import com.telmerex.imusic.multiscreen.cmd.CmdAddFavSp;
import com.telmerex.imusic.multiscreen.cmd.CmdDelFavSp;
import com.telmerex.imusic.multiscreen.cmd.CmdGetfavSP;
import com.telmerex.imusic.multiscreen.cmd.element.MultiScreenResBase;
import com.telmerex.imusic.service.handlers.ServiceResultHandler;
import com.telmerex.imusic.service.handlers.ServiceResultMessageParams;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Resource types: 6 = MV, 5 = music.
 * Result message codes: 0 = success, 1 = error, 2 = request started.
 */
public class MultiSreenFavoriteManager {
	public static final int FAV_COUNT = 125;
	public static final int FAV_ONLINE = 123;
	public static final int FAV_LOCAL = 124;
	public static final int FAV_ALL = 125;
	private static String logTag = "MultiSreenFavoriteManager";
	/**
	 * Captured only on the first getInstance call, and later contexts are ignored. It is used for
	 * the connectivity check, toasts, the province lookup and as the connector context for add and
	 * delete requests.
	 */
	private Context context;
	private static MultiSreenFavoriteManager instance;
	/**
	 * Both id lists are static and hold screenProjectionId values. A successful list response
	 * clears and refills one of them, while add and delete change single entries.
	 */
	private static List<String> onlineMvFavIds = new ArrayList<String>();
	private static List<String> onlineMusicFavIds = new ArrayList<String>();
	/**
	 * Weak references mean that registering does not keep a listener alive. Entries whose listener
	 * is gone are skipped when notifying.
	 */
	private static List<WeakReference<OnFavoriteChangeListener>> favoriteChangeListeners = new ArrayList<WeakReference<OnFavoriteChangeListener>>();
	public static List<MultiScreenResBase> resListMV = new ArrayList<MultiScreenResBase>();
	/**
	 * Each flag is set before its list request and reset only by networkError or reLoad. After a
	 * successful load, further prepare calls return at once until reLoad runs.
	 */
	boolean mvPrepareStarted = false;
	boolean musicPrepareStarted = false;

	/**
	 * Lazily creates the single instance and stores the first caller's context.
	 */
	public static MultiSreenFavoriteManager getInstance(Context context) {
		if (instance != null)
			return instance;
		instance = new MultiSreenFavoriteManager();
		instance.context = context;
		return instance;
	}

	/**
	 * Fetches page 1 with up to 999 rows of type 6 for the current province in one request, then
	 * replaces the MV id list and tells listeners with favListRefreshed(6).
	 */
	public void prepareOnlineMv() {
		if(mvPrepareStarted){
			return;
		}
		mvPrepareStarted = true;

		CmdGetfavSP cmdGetfavSP = new CmdGetfavSP();
		cmdGetfavSP.request.resType = 6;
		cmdGetfavSP.request.maxRows = 999;
		cmdGetfavSP.request.pageNum = 1;
		cmdGetfavSP.request.province = MultiScreenProvinceManager.getInstance(context).getProvince();
		// This request goes through the application object from ImusicApplication, not the stored
		// context.
		NetworkManager.getInstance().connector(ImusicApplication.getInstence(), cmdGetfavSP, new QuietHandler(ImusicApplication.getInstence()) {
			@Override
			public void networkEnd(Object object) {
				if (object instanceof CmdGetfavSP) {
					CmdGetfavSP cmdgetFavSP = (CmdGetfavSP) object;
					// Clearing before refilling drops ids the server no longer returns. A null or
					// empty resList leaves the list empty, but listeners are still notified.
					onlineMvFavIds.clear();
					if (cmdgetFavSP.response.resList != null && cmdgetFavSP.response.resList.size() > 0) {
						for (MultiScreenResBase res : cmdgetFavSP.response.resList) {
							onlineMvFavIds.add(res.screenProjectionId);
						}
					}
					notifyFavListRefreshed(6);
				}
			}

            @Override
            public void networkError(Object data, String code, String msg) {
                super.networkError(data, code, msg);
                // Lets the next prepareOnlineMv call retry instead of being skipped.
                mvPrepareStarted = false;
            }
        });
	}

	/**
	 * Same flow as prepareOnlineMv with type 5, filling the music id list and notifying
	 * favListRefreshed(5).
	 */
	public void prepareOnlineMusic() {
		if(musicPrepareStarted){
			return;
		}
		musicPrepareStarted = true;

		CmdGetfavSP cmdGetfavSP = new CmdGetfavSP();
		cmdGetfavSP.request.resType = 5;
		cmdGetfavSP.request.maxRows = 999;
		cmdGetfavSP.request.pageNum = 1;
		cmdGetfavSP.request.province = MultiScreenProvinceManager.getInstance(context).getProvince();
		NetworkManager.getInstance().connector(ImusicApplication.getInstence(), cmdGetfavSP, new QuietHandler(ImusicApplication.getInstence()) {
			@Override
			public void networkEnd(Object object) {
				if (object instanceof CmdGetfavSP) {
					CmdGetfavSP cmdgetFavSP = (CmdGetfavSP) object;
					onlineMusicFavIds.clear();
					if (cmdgetFavSP.response.resList != null && cmdgetFavSP.response.resList.size() > 0) {
						for (MultiScreenResBase res : cmdgetFavSP.response.resList) {
							onlineMusicFavIds.add(res.screenProjectionId);
						}
					}
					notifyFavListRefreshed(5);
				}
			}

            @Override
            public void networkError(Object data, String code, String msg) {
                super.networkError(data, code, msg);
				musicPrepareStarted = false;
			}
        });
	}

	/**
	 * Returns false until a load or a confirmed add has put the id in the list.
	 */
	public boolean hasOnlineFavouriteMV(String screenProjectionId) {
		return onlineMvFavIds.contains(screenProjectionId);
	}

	public boolean hasOnlineFavouriteMusic(String screenProjectionId) {
		return onlineMusicFavIds.contains(screenProjectionId);
	}

	/**
	 * Compares by identity, so registering the same listener twice keeps a single entry.
	 */
	public void setOnFavouriteChangeListener(OnFavoriteChangeListener listener) {
		synchronized (favoriteChangeListeners) {
			boolean isExist = false;
			for (WeakReference<OnFavoriteChangeListener> ref : favoriteChangeListeners) {
				OnFavoriteChangeListener l = ref.get();
				if (l != null && l == listener) {
					isExist = true;
					break;
				}
			}
			if (!isExist) {
				favoriteChangeListeners.add(new WeakReference<OnFavoriteChangeListener>(listener));
			}
		}
	}

	/**
	 * A null or empty list notifies nobody. Callbacks run on the caller's thread while the lock is
	 * held, so a listener must not add or remove listeners from inside change, because the list is
	 * being iterated.
	 */
	private void notifyFavoriteChanged(List<MultiScreenResBase> resList, boolean isFavorited) {
		if (resList == null || resList.size() == 0)
			return;

		synchronized (favoriteChangeListeners) {
			Iterator<WeakReference<OnFavoriteChangeListener>> iterator = favoriteChangeListeners.iterator();
			while (iterator.hasNext()) {
				WeakReference<OnFavoriteChangeListener> ref = iterator.next();
				OnFavoriteChangeListener l = ref.get();
				if (l != null) {
					l.change(resList, isFavorited);
				}
			}
		}
	}

	/**
	 * resType is 6 for the MV list and 5 for the music list, as passed by the prepare callbacks.
	 */
	private void notifyFavListRefreshed(int resType) {
		synchronized (favoriteChangeListeners) {
			Iterator<WeakReference<OnFavoriteChangeListener>> iterator = favoriteChangeListeners.iterator();
			while (iterator.hasNext()) {
				WeakReference<OnFavoriteChangeListener> ref = iterator.next();
				OnFavoriteChangeListener l = ref.get();
				if (l != null) {
					l.favListRefreshed(resType);
				}
			}
		}
	}

	public void removeFavoriteChangeListener(OnFavoriteChangeListener listener) {
		synchronized (favoriteChangeListeners) {
			Iterator<WeakReference<OnFavoriteChangeListener>> iterator = favoriteChangeListeners.iterator();
			while (iterator.hasNext()) {
				WeakReference<OnFavoriteChangeListener> ref = iterator.next();
				OnFavoriteChangeListener l = ref.get();
				if (l != null && l == listener) {
					// Removing through the list during a for-each is only workable because break
					// follows at once, so the iterator is never advanced after the change.
					favoriteChangeListeners.remove(ref);
					break;
				}
			}
		}
	}

	/**
	 * Without connectivity it shows a toast and returns without sending anything to the handler. A
	 * null res, or a resType other than 5 or 6, does nothing. An id already in the cache gets code
	 * 1 with a fixed text and no request. Otherwise code 2 is sent, then an add request is issued.
	 */
	public void favoriteOnline(final MultiScreenResBase res, final ServiceResultHandler handler) {
		if (!NetworkUtil.isNetworkConnectivity(context)) {
			AppUtils.showToast(context, "\u65e0\u53ef\u7528\u8fde\u63a5\u7f51\u7edc");
			return;
		}
		if (res == null) {
			return;
		}
		if (6 == res.resType) {
			// msg and params are final so the callbacks can fill in the same Message, which is
			// sent at most once per path.
			final Message msg = new Message();
			final ServiceResultMessageParams params = new ServiceResultMessageParams();
			msg.obj = params;
			//查找是否已经收藏
			if(hasOnlineFavouriteMV(res.screenProjectionId)) {
				msg.what = 1;
				params.resultMsg = "\u6b4c\u66f2\u5df2\u6536\u85cf\u8fc7";
				if (handler != null) {
					handler.sendMessage(msg);
				} else {
					AppUtils.showToastWarn(context, params.resultMsg);
				}
			} else{
				if(handler != null) {
					handler.sendEmptyMessage(2);
				}

				final CmdAddFavSp cmdAddFavSP = new CmdAddFavSp();
				// Example: screenProjectionId "A1", mvContentId "M9", province "gd" gives
				// "A1#M9|gd". With an empty mvContentId it gives "A1|gd".
				cmdAddFavSP.request.resList = buildMvFavKey(res);
				cmdAddFavSP.request.resType = res.resType;

				NetworkManager.getInstance().connector(context, cmdAddFavSP, new QuietHandler(context) {

					@Override
					public void networkEnd(Object object) {
						if (object instanceof CmdAddFavSp) {
							//正常的网络流程
							CmdAddFavSp result = (CmdAddFavSp) object;
							// A non-null screenProjectionIdList is taken as success. If it is
							// null, code 1 is sent to the handler.
							if (result.response.screenProjectionIdList != null) {
								//收藏成功
								if (!onlineMvFavIds.contains(res.screenProjectionId)) {
									// The contains check keeps the id from being listed twice.
									onlineMvFavIds.add(res.screenProjectionId);
								}
								msg.what = 0;
								// The code and text are read from the local cmdAddFavSP built
								// above, not from result.
								params.resultCode = cmdAddFavSP.response.resCode;
								params.resultMsg = cmdAddFavSP.response.resInfo;
								// When resInfo is null or equals the fixed literal, a fixed MV
								// confirmation text replaces it.
								if("\u6210\u529f".equals(params.resultMsg) || params.resultMsg == null){
									params.resultMsg = "\u5df2\u6210\u529f\u6536\u85cf\u5230\u6211\u7684MV";
								}

								if (handler != null) {
									handler.sendMessage(msg);
								} else {
									// Without a handler the toast shows the raw resInfo, not the
									// substituted text.
									AppUtils.showToast(context, cmdAddFavSP.response.resInfo);
								}

								List<MultiScreenResBase> resList = new ArrayList<MultiScreenResBase>();
								resList.add(res);
								// Listeners are told after the handler message is posted and
								// receive a one-item list with true.
								notifyFavoriteChanged(resList, true);
							} else {
								sendRetryError(msg, params, handler);
							}
						}
					}

					@Override
					public void networkError(Object object, String code, String resultMsg) {
						// Code 1 carries the callback's code, and its message falls back to the
						// retry text when null.
						msg.what = 1;
						params.resultCode = code;
						params.resultMsg = resultMsg;
						if(params.resultMsg == null){
							params.resultMsg = "\u51fa\u9519\u5566,\u518d\u8bd5\u4e00\u6b21\u5427";
						}
						if (handler != null) {
							handler.sendMessage(msg);
						} else {
							// The toast uses params.resultMsg, which holds the fallback when
							// resultMsg is null.
							AppUtils.showToastWarn(context, params.resultMsg);
						}
					}
				});
			}
		} else if (5 == res.resType) {
			final Message msg = new Message();
			final ServiceResultMessageParams params = new ServiceResultMessageParams();
			msg.obj = params;

			if(hasOnlineFavouriteMusic(res.screenProjectionId)){
				msg.what = 1;
				params.resultMsg = "\u6b4c\u66f2\u5df2\u6536\u85cf\u8fc7";
				if (handler != null) {
					handler.sendMessage(msg);
				} else {
					AppUtils.showToastWarn(context, params.resultMsg);
				}
			} else{
				if(handler != null) {
					handler.sendEmptyMessage(2);
				}

				final CmdAddFavSp cmdAddFavSp = new CmdAddFavSp();
				// Example: id "A1", province "gd", newSongId "S2", resourceId "R3" gives
				// "A1|gd_S2_R3". With an empty newSongId it gives "A1|gd_R3".
				cmdAddFavSp.request.resList = buildMusicFavKey(res);
				cmdAddFavSp.request.resType = 5;

				NetworkManager.getInstance().connector(context, cmdAddFavSp, new QuietHandler(context) {

					@Override
					public void networkEnd(Object object) {
						if (object instanceof CmdAddFavSp) {
							// The outer cmdAddFavSp, which differs only in case, is what the lines
							// below read for resCode and resInfo.
							CmdAddFavSp cmdAddFavSP = (CmdAddFavSp) object;
							if (cmdAddFavSP.response.screenProjectionIdList != null) {
								//收藏成功
								if (!onlineMusicFavIds.contains(res.screenProjectionId)) {
									onlineMusicFavIds.add(res.screenProjectionId);
								}
								msg.what = 0;
								params.resultCode = cmdAddFavSp.response.resCode;
								params.resultMsg = cmdAddFavSp.response.resInfo;
								if("\u6210\u529f".equals(params.resultMsg) || params.resultMsg == null){
									params.resultMsg = "\u5df2\u6210\u529f\u6536\u85cf\u5230\u6211\u7684\u97f3\u4e50";
								}

								if (handler != null) {
									handler.sendMessage(msg);
								} else {
									AppUtils.showToast(context, cmdAddFavSp.response.resInfo);
								}

								List<MultiScreenResBase> resList = new ArrayList<MultiScreenResBase>();
								resList.add(res);
								notifyFavoriteChanged(resList, true);
							} else {
								sendRetryError(msg, params, handler);
							}
						}
					}

					@Override
					public void networkError(Object object, String code, String resultMsg) {
						msg.what = 1;
						params.resultCode = code;
						params.resultMsg = resultMsg;
						if(params.resultMsg == null){
							params.resultMsg = "\u51fa\u9519\u5566,\u518d\u8bd5\u4e00\u6b21\u5427";
						}
						if (handler != null) {
							handler.sendMessage(msg);
						} else {
							AppUtils.showToastWarn(context, params.resultMsg);
						}
					}
				});
			}
		}
	}

	/**
	 * The resType argument picks the key builder and cache for every item in resList. Without
	 * connectivity it toasts and returns. A null list gets code 1 with a fixed text, and only when
	 * a handler is given. An empty list still sends a request, with an empty key string. Other
	 * types do nothing. Unlike the add paths, these paths never toast on results.
	 */
	public void delfavoriteOnline(int resType, final List<MultiScreenResBase> resList, final ServiceResultHandler handler) {
		if (!NetworkUtil.isNetworkConnectivity(context)) {
			AppUtils.showToast(context, "\u65e0\u53ef\u7528\u8fde\u63a5\u7f51\u7edc");
			return;
		}
		if (resType == 6) {
			final Message msg = new Message();
			final ServiceResultMessageParams params = new ServiceResultMessageParams();
			msg.obj = params;
			if (resList == null) {
				Log.e(logTag, "Null exception: the resource to be put in favourite list is null");
				msg.what = 1;
				params.resultMsg = "\u9700\u8981\u5220\u9664\u7684\u8d44\u6e90\u4e0d\u80fd\u4e3a\u7a7a";
				if(handler != null) {
					handler.sendMessage(msg);
				}
			} else {
				if(handler != null) {
					handler.sendEmptyMessage(2);
				}

				final CmdDelFavSp cmdDelFavSp = new CmdDelFavSp();
				// Keys are joined with commas. Example: two MV items give "A1#M9|gd,B2".
				cmdDelFavSp.request.resList = buildMvFavKeys(resList);
				cmdDelFavSp.request.resType = resType;
				NetworkManager.getInstance().connector(context, cmdDelFavSp, new QuietHandler(context) {
					@Override
					public void networkEnd(Object object) {
						if (object instanceof CmdDelFavSp) {
							CmdDelFavSp result = (CmdDelFavSp) object;
							if (result.response.screenProjectionIdList != null) {
								//删除成功
								for(int i=0;i<resList.size();i++) {
									if(onlineMvFavIds.contains(resList.get(i).screenProjectionId)) {
										onlineMvFavIds.remove(resList.get(i).screenProjectionId);
									}
								}
								msg.what = 0;
								params.resultMsg = cmdDelFavSp.response.resInfo;
								if("\u6210\u529f".equals(params.resultMsg) || params.resultMsg == null){
									params.resultMsg = "\u5df2\u53d6\u6d88\u6536\u85cf";
								}

								if(handler != null) {
									handler.sendMessage(msg);
								}
								// Listeners receive the caller's whole list with false.
								notifyFavoriteChanged(resList, false);
							} else {
								sendRetryError(msg, params, handler);
							}
						}
					}

					@Override
					public void networkError(Object object, String code, String errorMsg) {
						// The text comes from the command's own response resInfo.
						// TextUtils.isEmpty also treats "" as missing, so both null and "" fall
						// back to the retry text.
						String resultMsg = cmdDelFavSp.response.resInfo;
						if(TextUtils.isEmpty(resultMsg)){
							resultMsg = "\u51fa\u9519\u5566,\u518d\u8bd5\u4e00\u6b21\u5427";
						}
						msg.what = 1;
						params.resultCode = code;
						params.resultMsg = resultMsg;
						if(handler != null) {
							handler.sendMessage(msg);
						}
					}
				});
			}
		} else if (resType == 5) {
			final Message msg = new Message();
			final ServiceResultMessageParams params = new ServiceResultMessageParams();
			msg.obj = params;
			if (resList == null) {
				Log.e(logTag, "Null exception: the resource to be put in favourite list is null");
				msg.what = 1;
				params.resultMsg = "\u9700\u8981\u5220\u9664\u7684\u8d44\u6e90\u4e0d\u80fd\u4e3a\u7a7a";
				if(handler != null) {
					handler.sendMessage(msg);
				}
			} else {
				if(handler != null) {
					handler.sendEmptyMessage(2);
				}

				final CmdDelFavSp cmdDelFavSp = new CmdDelFavSp();
				// Each music key is built as in buildMusicFavKey and joined with commas.
				cmdDelFavSp.request.resList = buildMusicFavKeys(resList);
				cmdDelFavSp.request.resType = resType;
				NetworkManager.getInstance().connector(context, cmdDelFavSp, new QuietHandler(context) {
					@Override
					public void networkEnd(Object object) {
						if (object instanceof CmdDelFavSp) {
							CmdDelFavSp result = (CmdDelFavSp) object;
							if (result.response.screenProjectionIdList != null) {
								//删除成功
								for(int i=0;i<resList.size();i++) {
									if(onlineMusicFavIds.contains(resList.get(i).screenProjectionId)) {
										onlineMusicFavIds.remove(resList.get(i).screenProjectionId);
									}
								}
								msg.what = 0;
								params.resultMsg = cmdDelFavSp.response.resInfo;
								if("\u6210\u529f".equals(params.resultMsg) || params.resultMsg == null){
									params.resultMsg = "\u5df2\u53d6\u6d88\u6536\u85cf";
								}

								if(handler != null) {
									handler.sendMessage(msg);
								}
								notifyFavoriteChanged(resList, false);
							} else {
								sendRetryError(msg, params, handler);
							}
						}
					}

					@Override
					public void networkError(Object object, String code, String errorMsg) {
						// Same fallback rule as the MV delete error path.
						String resultMsg = cmdDelFavSp.response.resInfo;
						if(TextUtils.isEmpty(resultMsg)){
							resultMsg = "\u51fa\u9519\u5566,\u518d\u8bd5\u4e00\u6b21\u5427";
						}
						msg.what = 1;
						params.resultCode = code;
						params.resultMsg = resultMsg;

						if(handler != null) {
							handler.sendMessage(msg);
						}
					}
				});
			}
		}
	}

	/**
	 * Answers a response without screenProjectionIdList with code 1 and the generic retry text.
	 * Without a handler nothing is sent and nothing is toasted.
	 */
	private static void sendRetryError(Message msg, ServiceResultMessageParams params, ServiceResultHandler handler) {
		msg.what = 1;
		params.resultMsg = "\u51fa\u9519\u5566,\u518d\u8bd5\u4e00\u6b21\u5427";
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * A null res yields "". A null screenProjectionId is appended by StringBuilder as the text
	 * "null".
	 */
	private String buildMvFavKey(MultiScreenResBase res) {
		StringBuilder builder = new StringBuilder();
		if (res != null) {
			builder.append(res.screenProjectionId);
			if (!TextUtils.isEmpty(res.mvContentId)) {
				builder.append("#").append(res.mvContentId);
			}
			if (!TextUtils.isEmpty(res.province)) {
				builder.append("|").append(res.province);
			}
		}
		return builder.toString();
	}

	/**
	 * Appends each key plus a comma, then trims the last character when the length is above 1.
	 * Example: keys "A1" and "B2" give "A1,B2,", which becomes "A1,B2". A single empty key leaves
	 * ",", which is not trimmed. An empty or null list gives "".
	 */
	private String buildMvFavKeys(List<MultiScreenResBase> resList) {
		String keys = "";
		if (resList != null) {
			for (MultiScreenResBase res : resList) {
				keys += (this.buildMvFavKey(res) + ",");
			}
			if (keys.length() > 1) {
				keys = keys.substring(0, keys.length() - 1);
			}
		}
		return keys;
	}

	/**
	 * The province comes before the two id parts, each joined with "_", unlike the MV key order.
	 */
	private String buildMusicFavKey(MultiScreenResBase res) {
		StringBuilder builder = new StringBuilder();
		if (res != null) {
			builder.append(res.screenProjectionId);
			if (!TextUtils.isEmpty(res.province)) {
				builder.append("|").append(res.province);
			}
			if (!TextUtils.isEmpty(res.newSongId)) {
				builder.append("_").append(res.newSongId);
			}
			if (!TextUtils.isEmpty(res.resourceId)) {
				builder.append("_").append(res.resourceId);
			}
		}
		return builder.toString();
	}

	/**
	 * Same joining and trimming as buildMvFavKeys, using music keys.
	 */
	private String buildMusicFavKeys(List<MultiScreenResBase> resList) {
		String keys = "";
		if (resList != null) {
			for (MultiScreenResBase res : resList) {
				keys += (this.buildMusicFavKey(res) + ",");
			}
			if (keys.length() > 1) {
				keys = keys.substring(0, keys.length() - 1);
			}
		}
		return keys;
	}

	/**
	 * change reports confirmed adds (true) or deletes (false) with the affected items.
	 * favListRefreshed reports a reloaded list by its type.
	 */
	public interface OnFavoriteChangeListener {
		void change(List<MultiScreenResBase> resList, boolean isFavorited);

		void favListRefreshed(int resType);
	}

	/**
	 * Resetting both flags first ensures neither prepare call is skipped. Clearing the caches
	 * makes every lookup false until the new responses arrive. Music is requested before MV, and
	 * each response notifies listeners on its own. Exceptions raised while starting the requests
	 * are printed and do not propagate.
	 */
	public void reLoad() {
		try {
			musicPrepareStarted = false;
			mvPrepareStarted = false;
			onlineMusicFavIds.clear();
			onlineMvFavIds.clear();
			prepareOnlineMusic();
			prepareOnlineMv();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
