/*
 * Chooses the next or previous track from rows stored through DefaultDAO, using the play mode kept
 * in shared preferences (list loop, single loop or random). Radio playback always uses list order.
 * The current track is the first row flagged isPlaying. The play list is the rows with isRadio=0
 * ordered by id, and the radio list is the rows with a nonzero isRadio. getNewRadio fetches a page
 * of radio tracks, stores them and reports to the caller's Handler. delPlayModel deletes rows on a
 * background thread and, if the playing track was removed, starts the first remaining play-list
 * row. One shared instance keeps the last pick and the random and in-flight flags between calls.
 */
package com.telmerex.imusic.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.music.service.MusicPlayerServiceManager;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetRadioInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 播放信息管理，目前主要获取下一首播放歌曲
 * 
 */
public class PlayInfoManager {
	private static PlayInfoManager manager;
	/**
	 * Replaced on every getInstence call; all DAO and preference calls below use the latest one.
	 */
	private Context context;

	/**
	 * Values stored under PLAY_MODE; list loop is also the default when nothing has been saved.
	 */
	public static final int PLAY_MODE_LIST = 0;
	public static final int PLAY_MODE_SINGLE = 1;
	public static final int PLAY_MODE_RANDOM = 2;
	private static final String PLAY_MODE = "PLAY_MODE";
	/**
	 * True while an earlier random pick is still waiting to be played, so repeated random queries
	 * return that same pick.
	 */
	private boolean hasGetRundom = false;
	/**
	 * Last result of getNextPlayInfo, null included; compared with the current track to tell
	 * whether the cached pick has started playing.
	 */
	private PlayModel nextPlayInfo;
	/**
	 * Set while a getNewRadio request is running so that a second call returns at once; both
	 * network callbacks clear it.
	 */
	private boolean isGetNewRadio = false;

	public static PlayInfoManager getInstence(Context context) {
		if (manager == null) {
			manager = new PlayInfoManager();
		}
		manager.context = context;
		return manager;
	}

	private PlayInfoManager() {

	}

	/**
	 * Passing false discards the cached random pick, so the next random query draws again.
	 */
	public void setHasGetRundom(boolean hasGetRundom) {
		this.hasGetRundom = hasGetRundom;
	}

	/**
	 * 根据播放模式获取下一首
	 */
	public PlayModel getNextPlayInfo(boolean isNext , boolean isRadio) {
		PlayModel next = null;
		try {
			// The stored mode is ignored for radio, which always steps through its list in order.
			int playMode = isRadio ? PlayInfoManager.PLAY_MODE_LIST : getPlayMode();
			PlayModel playModel = getCurrentPlayInfo(isRadio);
			// Returns the current track itself, or null when no row is flagged as playing.
			if (playMode == PlayInfoManager.PLAY_MODE_SINGLE) {// 单曲循环
				next = playModel;
				nextPlayInfo = next;
			} else {
				List<PlayModel> playList = null;
				if(isRadio) {
					playList = getRadioList();
				} else {
					playList = getPlayList();
				}
				if (playMode == PlayInfoManager.PLAY_MODE_RANDOM) {// 随机
					// Because && binds tighter than ||, the cache is reset either when the cached
					// pick is now the current track or, on its own, whenever moving backwards.
					if (nextPlayInfo != null && playModel != null && playModel.equals(nextPlayInfo) || !isNext) {
						hasGetRundom = false;					}
					// Reuses the earlier pick only while it is still present in the list.
					if (nextPlayInfo != null && hasGetRundom && playList.contains(nextPlayInfo)) {
						return nextPlayInfo;
					}
					// With an empty list nextInt(0) throws, the catch below handles it, and null
					// is returned.
					next = playList.get(new Random().nextInt(playList.size()));
					
					hasGetRundom = true;
					nextPlayInfo = next;
				} else {// 列表循环
					// With no current track, next stays null and the cache is cleared.
					if (playModel != null) {
						int playPosition = -1;
						for (int i = 0, count = playList.size(); i < count; i++) {
							if (playModel.id == playList.get(i).id) {
								playPosition = i;
								break;
							}
						}
						// The current track is not in this list, so there is nothing to step from.
						if (playPosition < 0) {
							nextPlayInfo = null;
							return null;
						}
						if (isNext) {
							playPosition++;
						} else {
							playPosition--;
						}
						// Wraps around. In a list of 5, going forward from index 4 gives 5, which
						// resets to 0. Going backward from 0 gives -1, which resets to 4.
						if (playPosition >= playList.size() || playPosition < 0) {
							if (isNext && playPosition >= playList.size()) {
								playPosition = 0;
							} else {
								if (!isNext && playPosition < 0) {
									playPosition = playList.size() - 1;
								}
							}
						}
						next = playList.get(playPosition);
					}
					nextPlayInfo = next;
				}
			}
		} catch (Exception e) {
			// Any failure is only printed, and whatever next held at that point is returned.
			e.printStackTrace();
		}
		return next;
	}

    public void getNewRadio(int type,final Handler handler) {
        if (isGetNewRadio) return;
        isGetNewRadio = true;
        CmdGetRadioInfo command = new CmdGetRadioInfo();
        // Always asks for the first page of at most 20 tracks for the given radio id.
        command.request.page = 1;
        command.request.maxRows = 20;
        command.request.radioId = type;
        NetworkManager.getInstance().connector(context, command, new QuietHandler(context) {

            @Override
            public void networkEnd(Object command) {
                // A response of another type is reported as failure, with message 0.
                if (command instanceof CmdGetRadioInfo) {
                    CmdGetRadioInfo cmdGetRadioInfo = (CmdGetRadioInfo) command;
                    List<com.telmerex.net.imusic.element.Ring> result = cmdGetRadioInfo.response.result;
                    if (result == null || result.isEmpty()) {
                        if (handler != null) {
                            handler.sendEmptyMessage(0);
                        }
                    } else {
                        List<PlayModel> models = new ArrayList<>();
                        PlayModel model;
                        for (com.telmerex.net.imusic.element.Ring ring : result) {
                            model = new PlayModel();
                            model.resID = ring.resId;
                            model.type = ring.resType;
                            model.musicName = ring.resName;
                            model.songerName = ring.singer;
                            // A ring without a flag is stored with a null flag.
                            model.flag = ring.flag != null ? ring.flag.toJSON(null).toString() : null;
                            model.isRadio = true;
                            models.add(model);

                        }

                        // Saves the converted tracks, matching existing rows on resID and type.
                        new DefaultDAO(context).insertOrUpdateByField(models, new String[]{"flag"}, "resID=? and type=?", new String[]{"resID", "type"});

                        if (handler != null) {
                            // Success sends message 1 with the list of converted models as its
                            // obj; every failure path sends an empty message 0.
                            handler.obtainMessage(1, models).sendToTarget();
                        }
                    }
                } else {
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                }

                isGetNewRadio = false;
            }

            @Override
            public void networkError(Object command, String netErrorType, String errorDesc) {
                // Cleared before the handler is notified, so a retry started from the failure
                // message is accepted.
                isGetNewRadio = false;
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
	 * 获取播放模式
	 */
	public int getPlayMode() {
		// Preferences file is named after the package; returns PLAY_MODE_LIST if no mode was ever
		// saved.
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt(PLAY_MODE, PLAY_MODE_LIST);
	}

	/**
	 * 获取当前播放信息
	 */
	public PlayModel getCurrentPlayInfo(boolean isRadio) {
		PlayModel playModel = null;
		DefaultDAO dao = new DefaultDAO(context);
		// Radio and non-radio rows are queried separately, so each list has its own current track.
		List<PlayModel> playList = dao.queryToModel(PlayModel.class, true, isRadio ? "isPlaying<>0 and isRadio<>0" : "isPlaying<>0 and isRadio=0", null, null);
		if (playList != null && playList.size() > 0) {
			playModel = playList.get(0);
		}
		return playModel;
	}
	
	/**
	 * 删除播放实体
	 */
	public void delPlayModel(final List<PlayModel> playModels , final Handler handler) {
		// Bound to the main looper so MusicPlayManager.setPlayModel runs on the main thread; a
		// null obj clears the player's model.
		Handler mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				PlayModel playModel = msg.obj instanceof PlayModel ? (PlayModel) msg.obj : null;
				MusicPlayManager.getInstance(context).setPlayModel(playModel);
			}
		};
		// Database work runs on a new thread; callers learn it is done only through the handler
		// message.
		new Thread() {
			public void run() {
				DefaultDAO dao = new DefaultDAO(context);
				boolean isNeedStartPlay = false;
				PlayModel playModel = MusicPlayManager.getInstance(context).getPlayModel();
				// A blank model keeps the isPlaying read below from failing when the player holds
				// nothing.
				if (playModel == null) {
					playModel = new PlayModel();
				}
				for (PlayModel temp : playModels) {
					// Stops at the first deleted model that equals the playing one: it clears the
					// player's model and stops the service before the rows go.
					if (temp.equals(playModel) && playModel.isPlaying) {
						isNeedStartPlay = true;
						mHandler.obtainMessage(0, null).sendToTarget();
						MusicPlayerServiceManager.stop();
						// 由于列表也在播放或暂停，所以需要重新获取播放列表第一首
						break;
					}
				}
				// Deletes rows by matching each model's id.
				dao.deleteListByField(playModels, "id=?", new String[] { "id" });
				if (isNeedStartPlay) {
					// After the deletion the lowest-id play-list row is flagged playing and passed
					// to the player; an empty list leaves nothing playing.
					List<PlayModel> playList = getPlayList();
					PlayModel startPlayModel = !playList.isEmpty() ? playList.get(0) : null;
					if (startPlayModel != null) {
						startPlayModel.isPlaying = true;
						dao.updateByPrimaryKey(startPlayModel);
						mHandler.obtainMessage(0, startPlayModel).sendToTarget();
					}
				}
				// Sends message 0 once all the work is done, whether or not playback was
				// restarted.
				if(handler != null) {
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * 获取播放列表
	 */
	public List<PlayModel> getPlayList() {
		// Ascending id order defines the order that list-loop playback follows.
		return new DefaultDAO(context).queryToModel(PlayModel.class, true, "isRadio=0", null, "id asc");
	}

	/**
	 * 清空播放列表
	 */
	public void clearPlayList(Context context) {
		// Deletes every PlayModel row, radio rows included, using the context passed in rather
		// than the stored one.
		new DefaultDAO(context).delete(PlayModel.class, null, null);
	}
	
	/**
	 * 获取电台列表
	 */
	public List<PlayModel> getRadioList() {
		return new DefaultDAO(context).queryToModel(PlayModel.class, true, "isRadio<>0", null, "id asc");
	}

	/**
	 * 播放模式设置
	 */
	public void setPlayMode(int mode) {
		// Any int is saved; in getNextPlayInfo, values other than 1 and 2 act as list loop.
		context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt(PLAY_MODE, mode).commit();
	}
}
