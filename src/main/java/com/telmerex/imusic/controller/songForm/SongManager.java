/*
 * Wraps the app's music network commands (radio tags, ranking lists and their details, radio
 * lists, similar songs) and reports each outcome to the caller's Android Handler as a message code
 * plus payload. It also picks a stream url from a list of quality variants according to the user's
 * listening-quality setting for the current network. It keeps a radio-tag history table that is
 * trimmed to ten rows. The static loaders start a new thread before calling
 * NetworkManager.connector, while getRadioTagsList and getSongRankingList call it directly. State
 * shared across calls is the lazily created singleton and dat_SongRank, which first-page ranking
 * responses overwrite.
 */
package com.telmerex.imusic.controller.songForm;

import android.widget.Toast;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.model.RadioTagInfo;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.iting.musiclib.cmd.CmdGetSoundRadioSongs;
import com.telmerex.iting.musiclib.cmd.cmd_GetMusicTopSong;
import com.telmerex.iting.musiclib.model.QQlist;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetMusicToplist;
import com.telmerex.net.imusic.CmdGetRadioSongs;
import com.telmerex.net.imusic.CmdGetRadioTags;
import com.telmerex.net.imusic.CmdGetSimilaritySongs;
import com.telmerex.net.imusic.CmdGetSoundRadioList;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.QQ_Info;
import com.telmerex.net.imusic.element.RankData;
import com.telmerex.net.imusic.element.SongForm;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.imusic.element.Song;
import com.telmerex.net.imusic.element.TagClassily;

import java.util.ArrayList;
import java.util.List;

public class SongManager {
	/**
	 * Created on first use by getInstance; only the instance methods (tag and ranking lists, the
	 * radio-tag history and its converters) need it, the rest are static.
	 */
	private static SongManager instance;
	/** 歌单推荐列表的缓存 */
	public static List<SongForm> dat_SongForm;
	/** 排行榜第一页的缓存 */
	public List<RankData> dat_SongRank;

	/**
	 * Synchronized on the class, so two threads racing on the first call still end up sharing one
	 * SongManager.
	 */
	public static synchronized SongManager getInstance() {
		if (instance == null) {
			instance = new SongManager();
		}
		return instance;
	}

	/**
	 * 获取电台分类: the handler gets what 0 with the command, or 9 on failure.
	 */
	public void getRadioTagsList(final Context context, final String parentPath, final Handler handler) {
		// The request is sent from the calling thread; the handler is notified only when the
		// result really is a CmdGetRadioTags and a handler was given.
		final CmdGetRadioTags cmd = new CmdGetRadioTags();
		cmd.request.parentPath = parentPath;
		NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
			@Override
			public void networkEnd(Object result) {
				if (result instanceof CmdGetRadioTags && handler != null) {
					handler.obtainMessage(0, result).sendToTarget();
				}
			}

			@Override
			public void networkError(Object result, String errorCode, String errorMessage) {
				if (handler != null) {
					handler.obtainMessage(9, errorMessage).sendToTarget();
				}
			}
		});
	}

	/**
	 * 获取排行榜: the handler gets what 0 with the command, or 9 on failure; the first page is
	 * kept in dat_SongRank.
	 */
	public void getSongRankingList(final Context context, final String parentPath, final int page, final int size, final Handler handler) {
		final CmdGetMusicToplist cmd = new CmdGetMusicToplist();
		cmd.request.parentPath = parentPath;
		cmd.request.page = page;
		cmd.request.size = size;
		NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
			@Override
			public void networkEnd(Object result) {
				if (result instanceof CmdGetMusicToplist) {
					// Only page 1 replaces the cache, so loading later pages never overwrites
					// dat_SongRank; it is set before the message is posted, so a receiver of what
					// 0 for page 1 already sees the new cache.
					if (page == 1) {
						dat_SongRank = ((CmdGetMusicToplist) result).response.data;
					}
					if (handler != null) {
						handler.obtainMessage(0, result).sendToTarget();
					}
				}
			}

			@Override
			public void networkError(Object result, String errorCode, String errorMessage) {
				if (handler != null) {
					handler.obtainMessage(9, errorMessage).sendToTarget();
				}
			}
		});
	}

	/**
	 * The url of the quality that updatePlayModelUrlAndQuality would choose, or null.
	 */
	public static String getSongUrl(Context context, QQ_Info qqInfo) {
		// A throwaway PlayModel lets the quality rules below be reused unchanged; the model is
		// dropped afterwards, so only the chosen url leaves this method.
		PlayModel playModel = new PlayModel();
		updatePlayModelUrlAndQuality(context, playModel, qqInfo);
		return playModel.musicUrl;
	}


	/**
	 * 获取榜单详情
	 * @param context
	 * @param parentPath 访问路径
	 * @param resid 榜单id
	 * @param page 页数
	 * @param size 每页数量
	 * @param isLoadMore boolean false 第一次加载 true:加载更多
	 */
	public static void getSongRankingListDetail(final Context context,final String parentPath,final int resid,final int page,final int size,final boolean isLoadMore,final Handler handler){
		
		// A null context makes the call a silent no-op: no thread starts and the handler never
		// gets a message.
		if(context == null){
			return;
		}
		// The connector call runs on a fresh worker thread; results still reach the caller through
		// the Handler, so its looper decides which thread handles them.
		new Thread(){
			public void run() {
				cmd_GetMusicTopSong cmd = new cmd_GetMusicTopSong();
				cmd.request.resid = resid;
				cmd.request.page = page;
				cmd.request.size = size;
				cmd.request.parentPath = parentPath;
				NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
					@Override
					public void networkEnd(Object result) {
						if(result instanceof cmd_GetMusicTopSong){
							cmd_GetMusicTopSong cmd = (cmd_GetMusicTopSong)result;
							// First loads and load-more both post what 0 with the command, so the
							// receiver must remember which kind of load it started.
							if(!isLoadMore){
								if(handler != null){
									handler.obtainMessage(0, cmd).sendToTarget();
								}
							}else{
								if(handler != null){
									handler.obtainMessage(0, cmd).sendToTarget();
								}
							}
						}
					}
					
					@Override
					public void networkError(Object result, String errorCode,String errorMessage) {
						// Failures post what -1 with the response's resInfo, and only when the
						// failed result is this command type; any other failure posts nothing.
						if(result != null && result instanceof cmd_GetMusicTopSong){
							cmd_GetMusicTopSong cmd = (cmd_GetMusicTopSong)result;
							if(handler != null){
								handler.obtainMessage(-1, cmd.response.resInfo).sendToTarget();
							}
						}
					}
					
				});
			};
		}.start();

		
	}
	
	/**
	 * 获取电台列表详情
	 * @param parentPath
	 * @param tagId
	 * @param page
	 * @param size
	 * @param reqCount
	 */
	public static void getRadioDetail(final Context context,final String parentPath,final String tagId,final int page,final int size,final int reqCount,final Handler handler){
		
		
		if(context == null){
			return;
		}
		
		// Same threading and null-context rule as getSongRankingListDetail: what 0 carries the
		// command on success, what -1 carries response.resInfo on a failure of this command type.
		new Thread(){
			public void run() {
				CmdGetRadioSongs cmd = new CmdGetRadioSongs();
				cmd.request.tag_id = tagId;
				cmd.request.reqCount = reqCount;
				cmd.request.page =page;
				cmd.request.size = size;
				cmd.request.parentPath = parentPath;
				NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
					@Override
					public void networkEnd(Object result) {
						if(result instanceof CmdGetRadioSongs){
							CmdGetRadioSongs cmd = (CmdGetRadioSongs)result;
							if(handler != null){
								handler.obtainMessage(0, cmd).sendToTarget();
							}
						}
					}
					@Override
					public void networkError(Object result, String errorCode,String errorMessage) {
						if(result != null && result instanceof CmdGetRadioSongs){
							CmdGetRadioSongs cmd = (CmdGetRadioSongs)result;
							if(handler != null){
								handler.obtainMessage(-1, cmd.response.resInfo).sendToTarget();
							}
						}
					}
					
				});
			};
		}.start();
	}
	
	/**
	 * 获取电台
	 * @param context
	 */
	public static void getSoundRadioList(final Context context,final int page,final int size,final String parentPath,final Handler handler){
		
		if(context == null){
			return;
		}
		
		new Thread(){
			public void run() {
				CmdGetSoundRadioList cmd = new CmdGetSoundRadioList();
				cmd.request.page = page;
				cmd.request.size = size;
				cmd.request.parentPath = parentPath;
				
				// The catalog id sent with the request depends only on
				// AppUtil.isITingApp(context); both values are fixed here.
				if (!AppUtil.isITingApp(context)) {
					cmd.request.catalogId = 63920462;
				} else {
					cmd.request.catalogId = 90000363;
				}
				
				NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
					@Override
					public void networkEnd(Object result) {
						if(result instanceof CmdGetSoundRadioList){
							CmdGetSoundRadioList cmd = (CmdGetSoundRadioList)result;
								if(handler != null){
									handler.obtainMessage(0, cmd).sendToTarget();
								}
						}
					}
					
					@Override
					public void networkError(Object result, String errorCode,String errorMessage) {
						// Failures from any other result type are ignored; otherwise the user sees
						// the server message, or a fallback text when it is null, and the handler
						// gets an empty what 1 with no payload.
						if(result == null || !(result instanceof CmdGetSoundRadioList)){
							return;
						}
						AppUtils.showToast(context, errorMessage == null ? "加载失败":errorMessage);
						if(handler != null){
							handler.sendEmptyMessage(1);
						}
					}
					
				});
			};
		}.start();
	}
	
	/**
	 * 电台详情
	 * @param parentPath
	 * @param tagId
	 * @param tagName
	 * @param tagOrder 0/1
	 * @param page
	 * @param size
	 * @param handler
	 */
	public static void getSoundRadioDetail(final Context context,final String parentPath,final String tagId,final String tagName,
			final String tagOrder,final int page,final int size,final Handler handler){
		
		if (context == null) {
			return;
		}
		
		new Thread(){
			public void run() {
				CmdGetSoundRadioSongs cmd = new CmdGetSoundRadioSongs();
				cmd.request.tag_id = tagId;
				cmd.request.tag_name = tagName;
				cmd.request.tag_order = tagOrder;
				cmd.request.page = page;
				cmd.request.size = size;
				
				
				cmd.request.parentPath = parentPath;
				NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
					@Override
					public void networkEnd(Object result) {
						if(result instanceof CmdGetSoundRadioSongs){
							CmdGetSoundRadioSongs cmd = (CmdGetSoundRadioSongs)result;
							if(handler != null){
								handler.obtainMessage(0, cmd).sendToTarget();
							}
						}
					}
					@Override
					public void networkError(Object result, String errorCode,String errorMessage) {
						// Error path matches getSoundRadioList: toast with the message or the
						// fallback, then an empty what 1; tag name and order are passed through to
						// the request unchanged.
						if(result != null && result instanceof CmdGetSoundRadioSongs){
							CmdGetSoundRadioSongs cmd = (CmdGetSoundRadioSongs)result;
							AppUtils.showToast(context, errorMessage == null ? "加载失败":errorMessage);
							if(handler != null){
								handler.sendEmptyMessage(1);
							}
							
						}
					}
					
				});
			};
		}.start();
	}

	/**
	 * 相似歌曲cmd
	 * @param context
	 */
	public static void getSimilaritySongs(final Context context,final long resId,final String parentPath){
		if(context == null){
			return;
		}
		
		new Thread(){
			public void run() {
				CmdGetSimilaritySongs cmd = new CmdGetSimilaritySongs();
				cmd.request.resId = resId;
				cmd.request.parentPath = parentPath;
				NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
					@Override
					public void networkEnd(Object result) {
						try {
							if (result instanceof CmdGetSimilaritySongs) {
								CmdGetSimilaritySongs cmd = (CmdGetSimilaritySongs)result;
								List<Song> songlist = cmd.response.songlist;
								// A null or empty song list only shows a toast; the play queue is
								// left untouched.
								if(songlist != null && songlist.size() > 0){
									List<PlayModel> playModels = new ArrayList<PlayModel>();
									for (Song song : songlist) {
										PlayModel model = new PlayModel();
										// song_id is narrowed to an int via intValue, so resID
										// holds only the low 32 bits of the server id.
										model.resID = (song.song_id).intValue();
										model.musicName = song.song_name;
										model.songerName = song.singer_name;
										model.musicType = 0;
										model.parentPath = cmd.response.parentPath;
										Flag flag = new Flag();
										flag.hqFlag = song.hq_tag;
										flag.mvFlag = song.mv_tag;
										flag.sqFlag = song.sq_tag;
										flag.surpassFlag = song.surpass_tag;
										// Each model is marked type 5 and musicType 0, and takes
										// the parentPath echoed back in the response rather than
										// the one sent.
										model.type = 5;
										// The four quality and MV tags are packed into a Flag and
										// stored on the model as a JSON string.
										model.flag = flag.toJSON(null).toString();
										model.size = 0;
										/*音质处理*/
										SongManager.updatePlayModelUrlAndQuality(context,model, song.qqInfo);
										playModels.add(model);
									}
									/*更新下一首播放列表*/
									MusicPlayManager.getInstance(context).updatePlayNextChangeListener(playModels);
									AppUtils.showToast(context, "下一首播放相似歌曲",Toast.LENGTH_LONG);
								}else{
									AppUtils.showToast(context, "没有数据");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void networkError(Object result, String errorCode,String errorMessage) {
						try {
							if (result != null) {
								if (result instanceof CmdGetSimilaritySongs) {
									AppUtils.showToast(context, errorMessage == null ? "加载失败":errorMessage);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				});
			};
		}.start();
	}
	
	/**
	 * 更新处理url和音质资源
	 * 1->流畅  (网络差)
	 *	2->标准
	 *	3->高品值
	 *	4->超高品质
	 *	5->无损  (网络好)
	 *
	 *	根据网络判断最高码率
	 *	找出最接近的且小于最高码率的，否则取最小的
	 * @param qqInfo
	 */
	public static void updatePlayModelUrlAndQuality(Context context,PlayModel playModel,QQ_Info qqInfo){
		// Missing context, target or url list leaves the model exactly as it was.
		if(context == null || playModel == null || qqInfo == null || qqInfo.qq_url_list == null || qqInfo.qq_url_list.size() <= 0){
			return;
		}
		boolean flag = false;
		int maxType = 1; 
		QQlist currentQQ_url_list = null;//最小接近音质
		String netWorkQuality = null;
		// Wi-Fi or 4G reads the setting stored for the fast network (true); every other connection
		// type reads the other one (false).
		if("wifi".equals(NetworkUtil.getNetworkType(context)) || NetworkUtil.is4GConnectivity(context)){
			netWorkQuality = SettingManager.getInstance().getListenQualityName(context, true);
		}else{
			netWorkQuality = SettingManager.getInstance().getListenQualityName(context, false);
		}
		// Maps the setting's display name to the highest allowed type, 1 to 5; an unknown or null
		// name falls back to 1, the lowest.
		if("流畅".equals(netWorkQuality)){
			maxType = 1;
		}else if("标准".equals(netWorkQuality)){
			maxType = 2;
		}else if("高品质".equals(netWorkQuality)){
			maxType = 3;
		}else if("超高品质".equals(netWorkQuality)){
			maxType = 4;
		}else if("无损音质".equals(netWorkQuality)){
			maxType = 5;
		}else{//(默认)
			maxType = 1;
		}
		// Takes the first entry, in list order, whose type is at most maxType. Example: types [5,
		// 4, 3, 2] with maxType 3 skip 5 and 4 and pick the type 3 url with isShowListenHq false;
		// with maxType 4 the type 4 entry wins and isShowListenHq becomes true.
		for (QQlist qq : qqInfo.qq_url_list) {
			if(qq.type <=  maxType){
				flag = true;
				playModel.musicUrl = qq.url;
				if(qq.type == 4){//超高品质
					playModel.isShowListenHq = true;
				}else{
					playModel.isShowListenHq = false;
				}
				break;
			}
			currentQQ_url_list = qq;
		}
		// When nothing fits, currentQQ_url_list holds the last entry in the list, because it is
		// reassigned on every skipped entry. With [5, 4, 3, 2] and maxType 1 the type 2 url is
		// used; that is the lowest type only when the list runs from high to low.
		if(!flag && currentQQ_url_list != null){
			playModel.musicUrl = currentQQ_url_list.url;
			if(currentQQ_url_list.type == 4){//超高品质
				playModel.isShowListenHq = true;
			}else{
				playModel.isShowListenHq = false;
			}
		}
	}
	/**
	 * 更新处理url和音质资源
	 * 1->流畅  (网络差)
	 *	2->标准
	 *	3->高品值
	 *	4->超高品质
	 *	5->无损  (网络好)
	 *
	 *	根据网络判断最高码率
	 *	找出最接近的且小于最高码率的，否则取最小的
	 * @param qqList
	 */
	public static void updatePlayModelUrlAndQuality(Context context,PlayModel playModel,List<QQlist> qqList){
		// Same selection as the QQ_Info overload, for callers that already hold the url list
		// itself.
		if(context == null || playModel == null || qqList == null || qqList.size() <= 0){
			return;
		}
		boolean flag = false;
		int maxType = 1; 
		QQlist currentQQ_url_list = null;//最小接近音质
		String netWorkQuality = null;
		if("wifi".equals(NetworkUtil.getNetworkType(context)) || NetworkUtil.is4GConnectivity(context)){
			netWorkQuality = SettingManager.getInstance().getListenQualityName(context, true);
		}else{
			netWorkQuality = SettingManager.getInstance().getListenQualityName(context, false);
		}
		if("流畅".equals(netWorkQuality)){
			maxType = 1;
		}else if("标准".equals(netWorkQuality)){
			maxType = 2;
		}else if("高品质".equals(netWorkQuality)){
			maxType = 3;
		}else if("超高品质".equals(netWorkQuality)){
			maxType = 4;
		}else if("无损音质".equals(netWorkQuality)){
			maxType = 5;
		}else{//(默认)
			maxType = 1;
		}
		for (QQlist qq : qqList) {
			if(qq.type <=  maxType){
				flag = true;
				playModel.musicUrl = qq.url;
				if(qq.type == 4){//超高品质
					playModel.isShowListenHq = true;
				}else{
					playModel.isShowListenHq = false;
				}
				break;
			}
			currentQQ_url_list = qq;
		}
		if(!flag && currentQQ_url_list != null){
			playModel.musicUrl = currentQQ_url_list.url;
			if(currentQQ_url_list.type == 4){//超高品质
				playModel.isShowListenHq = true;
			}else{
				playModel.isShowListenHq = false;
			}
		}
	}
	
	/**
	 * 更新处理url和音质资源
	 * 1->流畅  (网络差)
	 *	2->标准
	 *	3->高品值
	 *	4->超高品质
	 *	5->无损  (网络好)
	 *
	 *	根据网络判断最高码率
	 *	找出最接近的且小于最高码率的，否则取最小的
	 * @param qqList
	 */
	public static void updateRingUrlAndQuality(Context context,Ring ring,List<QQlist> qqList){
		// Same network check, setting mapping and first-fit or last-entry choice, but the url and
		// the high-quality flag are written to a Ring.
		if(context == null || ring == null || qqList == null || qqList.size() <= 0){
			return;
		}
		boolean flag = false;
		int maxType = 1; 
		QQlist currentQQ_url_list = null;//最小接近音质
		String netWorkQuality = null;
		if("wifi".equals(NetworkUtil.getNetworkType(context)) || NetworkUtil.is4GConnectivity(context)){
			netWorkQuality = SettingManager.getInstance().getListenQualityName(context, true);
		}else{
			netWorkQuality = SettingManager.getInstance().getListenQualityName(context, false);
		}
		if("流畅".equals(netWorkQuality)){
			maxType = 1;
		}else if("标准".equals(netWorkQuality)){
			maxType = 2;
		}else if("高品质".equals(netWorkQuality)){
			maxType = 3;
		}else if("超高品质".equals(netWorkQuality)){
			maxType = 4;
		}else if("无损音质".equals(netWorkQuality)){
			maxType = 5;
		}else{//(默认)
			maxType = 1;
		}
		for (QQlist qq : qqList) {
			if(qq.type <=  maxType){
				flag = true;
				ring.musicUrl = qq.url;
				if(qq.type == 4){//超高品质
					ring.isShowListenHq = true;
				}else{
					ring.isShowListenHq = false;
				}
				break;
			}
			currentQQ_url_list = qq;
		}
		if(!flag && currentQQ_url_list != null){
			ring.musicUrl = currentQQ_url_list.url;
			if(currentQQ_url_list.type == 4){//超高品质
				ring.isShowListenHq = true;
			}else{
				ring.isShowListenHq = false;
			}
		}
	}
	
	/**
	 * 保存一条播放记录
	 **/
	public void addRadioTag2DB(final Context context,final TagClassily tagClassily, final Handler handler){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The conversion stamps saveDate with the current time; that timestamp is what
				// keeps this tag among the newest ten.
				RadioTagInfo tagsInfo = tagClassilyToRadioTagsInfo(tagClassily);
				if (tagsInfo == null) {
					Log.e("SongManager","addRadioTag2DB: tagsInfo is null");
					return;
				}
				
				// context is dereferenced on the worker thread with no null check, so callers must
				// pass a non-null one.
				DefaultDAO dao = new DefaultDAO(context.getApplicationContext());
				// The row is matched by tag_id, so saving a tag that is already stored refreshes
				// its row and timestamp instead of adding a second copy.
				dao.insertOrUpdate(tagsInfo, null, "tag_id = ? ", new String[]{tagsInfo.tag_id});
				// Counts the rows after the save, so the tag just written is included in the
				// total.
				int maxCount = dao.queryCount(RadioTagInfo.class, true, null, null, null);
				if(maxCount > 10){
					// Asks for the maxCount - 10 oldest rows by saveDate; for example, 12 rows
					// gives "2", and deleting those two leaves the newest ten.
					List<RadioTagInfo> cacheHistory = dao.queryToModel(RadioTagInfo.class, true, null,null,"saveDate asc",String.valueOf((maxCount-10)));
					if(cacheHistory != null && cacheHistory.size() > 0){
						// Rows are matched on resid, tag_id and saveDate together, so only the
						// selected oldest rows are removed.
						dao.deleteListByField(cacheHistory, "resid=? and tag_id=? and saveDate=? ", new String[]{"resid","tag_id","saveDate"});
					}
				}

				// An empty what 1 is posted once the save and trim are done, with no payload.
				if (handler != null) {
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	
	}

	public void getTagClassilyFromDB(final Context context, final Handler handler){
		new Thread(new Runnable() {
			@Override
			public void run() {
				DefaultDAO dao = new DefaultDAO(context.getApplicationContext());
				// Newest first, so the loop below keeps the most recently saved tags.
				List<RadioTagInfo> db_list = dao.queryToModel(RadioTagInfo.class, true, null,null,"saveDate desc");
				List<TagClassily> tagClassilyList = new ArrayList<TagClassily>();
				for(RadioTagInfo t : db_list){
					// Null rows are skipped and do not count toward the limit.
					if(t != null) {
						tagClassilyList.add(radioTagsInfoToTagClassily(t));
					}
					// The size check runs after each add, so the loop stops once the tenth tag is
					// in the list.
					if(tagClassilyList.size() > 9){//抽取十个
						break;
					}
				}


				if (handler != null) {
					// The list is sent as the obj of what 1 and may be empty when no history
					// exists.
					handler.obtainMessage(1, tagClassilyList).sendToTarget();
				}
			}
		}).start();
	}
	/**
	 * Copies the five shared fields only; saveDate stays in the database model.
	 */
	public TagClassily radioTagsInfoToTagClassily(RadioTagInfo info){
		TagClassily tagClassily = new TagClassily();
		tagClassily.resid = info.resid;
		tagClassily.tag_id = info.tag_id;
		tagClassily.listen_count = info.listen_count;
		tagClassily.tag_name = info.tag_name;
		tagClassily.pic_url = info.pic_url;
		return tagClassily;
	}
	
	/**
	 * info is dereferenced directly, so a null TagClassily throws here rather than returning null.
	 */
	public RadioTagInfo tagClassilyToRadioTagsInfo(TagClassily info){
		RadioTagInfo tagClassily = new RadioTagInfo();
		tagClassily.resid = info.resid;
		tagClassily.pic_url = info.pic_url;
		tagClassily.listen_count = info.listen_count;
		tagClassily.tag_id = info.tag_id;
		tagClassily.tag_name = info.tag_name;
		// Every conversion gets a fresh timestamp, which the history ordering and trimming in the
		// two database methods depend on.
		tagClassily.saveDate = System.currentTimeMillis();
		return tagClassily;
	}
	
}
