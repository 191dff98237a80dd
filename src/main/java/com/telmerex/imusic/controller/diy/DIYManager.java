/*
 * Runs the DIY ringtone features' server requests and reports each result to a caller-supplied
 * Android Handler or callback. Most request methods start a new background thread that builds a
 * command object, fills its request fields, and passes it to NetworkManager.connector with a
 * QuietHandler whose networkEnd and networkError callbacks post the outcome. By convention what=0
 * means success and what=1 means failure, with a few methods using what=2, as noted at each
 * method. Shared state is the static activity list, the static favourite id list refreshed after
 * every favourite add or delete, and instance fields overwritten by the search and recommend
 * callbacks. makeRingtoneFilename is the one purely local, synchronous helper.
 */
package com.telmerex.imusic.controller.diy;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdCrDiyAddDiyFav;
import com.telmerex.net.imusic.CmdCrDiyBackgoundMusicList;
import com.telmerex.net.imusic.CmdCrDiyCancelOrder;
import com.telmerex.net.imusic.CmdCrDiyCustomConfig;
import com.telmerex.net.imusic.CmdCrDiyDelDiyFav;
import com.telmerex.net.imusic.CmdCrDiyGetFavIdList;
import com.telmerex.net.imusic.CmdCrDiyIsOpen;
import com.telmerex.net.imusic.CmdCrDiyRecommendList;
import com.telmerex.net.imusic.CmdCrDiyRecordUploadSave;
import com.telmerex.net.imusic.CmdCrDiyRingTTS;
import com.telmerex.net.imusic.CmdCrDiySendListen;
import com.telmerex.net.imusic.CmdCrDiySendZan;
import com.telmerex.net.imusic.CmdCrDiySmsSubscrible;
import com.telmerex.net.imusic.CmdCrDiySpeaks;
import com.telmerex.net.imusic.CmdCrDiyTTSSave;
import com.telmerex.net.imusic.CmdCrDiyUpdateName;
import com.telmerex.net.imusic.CmdGetCatalog;
import com.telmerex.net.imusic.CmdGetCatalogByIshang;
import com.telmerex.net.imusic.CmdGetCatalogList;
import com.telmerex.net.imusic.CmdGetDIYCatalogResList;
import com.telmerex.net.imusic.CmdGetDIYLyricShowCatalogResList;
import com.telmerex.net.imusic.CmdGetRing;
import com.telmerex.net.imusic.CmdGetRingByIshang;
import com.telmerex.net.imusic.CmdHotWordQuery;
import com.telmerex.net.imusic.CmdSearch;
import com.telmerex.net.imusic.CmdSearchDiy;
import com.telmerex.net.imusic.element.ArrayOfSpeakerAndType;
import com.telmerex.net.imusic.element.PicInfo;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.imusic.element.RingInfo;
import com.telmerex.net.util.IMLog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Apart from the last-result lists below, no request depends on another. Each method builds its
 * own command and callback, so calls can be made in any order.
 */
public class DIYManager {
	/**
	 * Created on the first getInstance call and then reused for the life of the process.
	 */
	private static DIYManager instance;

	/**
	 * getDIYCuttingList, getSearchList and getSearchProductList reset this to an empty list when
	 * their thread starts. Only getDIYCuttingList later replaces it with the server's list.
	 */
	private List<Ring> diyRingList;
	/**
	 * Reset to empty by getSearchBoxList, then replaced by the hot-word result; the same list
	 * object is also sent to the handler.
	 */
	private List<String> searchKeyList;
	/**
	 * Written only by a successful getSearchList; the handler receives this same list as msg.obj.
	 */
	private List<ResBase> searchList;
	/**
	 * Static and shared by all callers. addActivity appends, removeActivity drops one entry, and
	 * exitAllActivity finishes entries without removing them, so entries leave only through
	 * removeActivity.
	 */
	private static List<Activity> activityList = new ArrayList<Activity>();

	/**
	 * Null until the first successful getDiyFavIdList reply. Each reply replaces the whole list
	 * rather than merging into it, and addDiyFav and deleteDiyFav trigger that refresh after they
	 * succeed.
	 */
	public static List<Long> myDiyFavIdList = null;

	/**
	 * Lazy creation: the first call constructs the instance, and later calls return the same one.
	 */
	public static DIYManager getInstance() {
		if (instance == null) {
			instance = new DIYManager();
		}
		return instance;
	}

	/**获取DIY裁剪分类**/
	public void getDIYCuttingCatalogList(final Context context, final Handler handler){
		// The app's package name picks the command type. The "ishang" package uses
		// CmdGetCatalogByIshang and every other package uses CmdGetCatalog. Both ask for the first
		// page of up to 20 entries. On success the handler gets what=0 with the whole command
		// object as obj. On a network error it gets what=1 with no obj. A null handler is allowed
		// and simply receives nothing.
		new Thread(){
			@Override
			public void run() {
				try{
					//判断包名，添加不同的resid
					if ("com.fenberen.ishang".equals(context.getPackageName())){
						//爱尚铃的
						CmdGetCatalogByIshang cmd = new CmdGetCatalogByIshang();
						cmd.request.resId= 90033734L;
						cmd.request.resType=32;
						cmd.request.pageNum=1;
						cmd.request.maxRows=20;

						NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
							@Override
							public void networkEnd(Object message) {
								// The instanceof test forwards only a reply of the command type
								// that was sent. The null check lets callers pass no handler.
								if (message instanceof CmdGetCatalogByIshang && handler != null){
									handler.obtainMessage(0,message).sendToTarget();
								}
							}

							@Override
							public void networkError(Object message,String errorType,String msg) {
								if (handler != null){
									handler.obtainMessage(1).sendToTarget();
								}
							}
						});
					}else {
						//爱tin的
						CmdGetCatalog cmd = new CmdGetCatalog();
						// Both branches set the same id, so for this request the iting package
						// behaves like every other non-ishang package.
						if ("com.fenberen.iting".equals(context.getPackageName())){
							cmd.request.resId= 63830932L;
						}else {
							cmd.request.resId= 63830932L;
						}
						cmd.request.resType=32;
						cmd.request.pageNum=1;
						cmd.request.maxRows=20;

						NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
							@Override
							public void networkEnd(Object message) {
								if (message instanceof CmdGetCatalog && handler != null){
									handler.obtainMessage(0,message).sendToTarget();
								}
							}

							@Override
							public void networkError(Object message,String errorType,String msg) {
								if (handler != null){
									handler.obtainMessage(1).sendToTarget();
								}
							}
						});
					}

				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}.start();
	}


	/**获取DIY裁剪分类下的歌曲**/
	public void getDIYCuttingCatalogSongs(final Context context, final Handler handler,final long resid, final int maxRows ,
										  final int pageNum){
		// For the "ishang" package the branch is empty: no request is sent and the handler never
		// hears back. Other packages send CmdGetCatalog for the caller's resid with resType 5, a
		// fixed parentId and the caller's paging. Replies use the same 0 (whole command) / 1 (no
		// obj) scheme as getDIYCuttingCatalogList.
		new Thread(){
			@Override
			public void run() {
				try{
					//判断包名
					if ("com.fenberen.ishang".equals(context.getPackageName())){
						//爱尚铃的

					}else {
						//爱tin的
						CmdGetCatalog cmd = new CmdGetCatalog();
						cmd.request.resId = resid;
						cmd.request.resType = 5;
						cmd.request.pageNum = pageNum;
						cmd.request.maxRows = maxRows ;
						cmd.request.parentId = 63831042;

						NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
							@Override
							public void networkEnd(Object message) {
								if (message instanceof CmdGetCatalog && handler != null){
									handler.obtainMessage(0,message).sendToTarget();
								}
							}

							@Override
							public void networkError(Object message,String errorType,String msg) {
								if (handler != null){
									handler.obtainMessage(1).sendToTarget();
								}
							}
						});
					}

				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}.start();
	}


	/**获取DIY推荐列表**/
	public void getDIYCuttingList(final Context context, final int pageNum,final int maxRows ,
								  final Handler handler){
		// Fetches a recommended page. diyRingList is emptied before the request, so anything
		// reading it before the reply sees an empty list. On success the response list is stored
		// and sent as what=0. The handler is not null-checked, but the try/catch inside the
		// callback absorbs a null handler.
		new Thread(){
			@Override
			public void run() {
				try{
					diyRingList = new ArrayList<Ring>();
					CmdCrDiyRecommendList cmd = new CmdCrDiyRecommendList();
					cmd.request.pageNum= pageNum;
					cmd.request.maxRows=maxRows;

					NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
						@Override
						public void networkEnd(Object message) {
							try{
								if (message instanceof CmdCrDiyRecommendList){
									CmdCrDiyRecommendList cmdGetCrDiyRecommendList = (CmdCrDiyRecommendList)message;
									// The stored field and msg.obj are the same list, so changes
									// the handler makes are visible through diyRingList.
									diyRingList = cmdGetCrDiyRecommendList.response.resList;
									handler.obtainMessage(0,diyRingList).sendToTarget();
								}
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						@Override
						public void networkError(Object message,String errorType,String msg) {
							try{
								if (message != null && message instanceof CmdCrDiyRecommendList){
									CmdCrDiyRecommendList cmdGetCrDiyRecommendList = (CmdCrDiyRecommendList)message;

								}

								// A failure is reported only when exactly one row was requested.
								// For example, a failed call with maxRows 20 sends the handler
								// nothing, while one with maxRows 1 sends an empty what=1.
								if (maxRows == 1){
									handler.sendEmptyMessage(1);
								}
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					});
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**获取搜索框列表**/
	public void getSearchBoxList(final Context context, final String key,final Handler handler){
		// Asks for up to 30 hot-word suggestions for key. Only success produces a message (what=0
		// with the string list). A network error leaves the handler silent. The handler must be
		// non-null, because it is dereferenced in networkEnd without a check.
		new Thread(){
			@Override
			public void run() {
				try{
					searchKeyList = new ArrayList<String>();
					CmdHotWordQuery cmd = new CmdHotWordQuery();
					cmd.request.keyword= key;
					cmd.request.maxRows=30;

					NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
						@Override
						public void networkEnd(Object message) {
							if (message instanceof CmdHotWordQuery){
								CmdHotWordQuery cmd = (CmdHotWordQuery)message;
								searchKeyList = cmd.response.result;
								handler.obtainMessage(0,searchKeyList).sendToTarget();
							}
						}
						@Override
						public void networkError(Object message,String errorType,String msg) {
							if(message != null && message instanceof CmdHotWordQuery){
								CmdHotWordQuery cmd = (CmdHotWordQuery)message;
							}
						}
					});
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**根据输入类容获取搜索列表**/
	public void getSearchList(final Context context, final String searchKey,final int pageNum,
							  final Handler handler){
		// Runs a search with type 0 and responseType "Ring", 20 rows per page. On success the
		// result list is stored in searchList and sent as what=0. On a network error the error
		// text is sent as what=1. diyRingList is also emptied here even though this method never
		// refills it.
		new Thread(){
			@Override
			public void run() {
				try{
					diyRingList = new ArrayList<Ring>();
					CmdSearch cmd = new CmdSearch();
					cmd.request.type = 0;
					cmd.request.key = searchKey;
					cmd.request.pageNum = pageNum;
					cmd.request.maxRows = 20;
					cmd.request.responseType = "Ring";

					NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
						@Override
						public void networkEnd(Object message) {
							if (message instanceof CmdSearch){
								CmdSearch cmdSearch = (CmdSearch)message;
								searchList = cmdSearch.response.resList;
								handler.obtainMessage(0,searchList).sendToTarget();
							}
						}

						@Override
						public void networkError(Object message,String errorType,String msg) {
							if(message != null && message instanceof CmdSearch){
								CmdSearch cmdSearch = (CmdSearch)message;
							}
							handler.obtainMessage(1,msg).sendToTarget();
						}

					});
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}.start();
	}
	


	/**获取铃声详情**/
	public void getRingDes(final Context context, final long res, final String parentpath,final Handler handler){
		// Builds one Map describing a ring and sends it as what=0. Keys are downloadUrl, resId,
		// singer, pic, songName, fullListUrl and lyric, plus parentPath outside the ishang
		// package. The ishang branch ignores the parentpath argument. Network errors send what=1
		// with the error text.
		new Thread() {
			@Override
			public void run() {
				try {
					if ("com.fenberen.ishang".equals(context.getPackageName())){
						//爱尚铃的
						CmdGetRingByIshang cmd = new CmdGetRingByIshang();
						cmd.request.resId = res;
						cmd.request.kind=0;
						cmd.request.resType = 5;
						cmd.request.bitRate = 1;
						cmd.request. parentId = 0;

						NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
							@SuppressWarnings("unchecked")
							@Override
							public void networkEnd(Object message) {
								try {
									if (message instanceof CmdGetRingByIshang) {
										CmdGetRingByIshang cmdGetRingByIshang = (CmdGetRingByIshang) message;
										String diyRingDes = cmdGetRingByIshang.response.fullDownloadUrl;
										// resId is turned into text and parsed as an int. A value
										// outside int range, such as 3000000000, throws
										// NumberFormatException. The catch below logs it and the
										// handler gets no message at all.
										int ringId = Integer.parseInt(""+cmdGetRingByIshang.response.resId);
										// songName is read from the response field songer, while
										// singer (just below) comes from singger; the two are
										// different fields.
										String songname = cmdGetRingByIshang.response.songer;
										String lyric = cmdGetRingByIshang.response.lyric;
										List<?> pics = (ArrayList<?>) cmdGetRingByIshang.response.pics;
										IMLog.d("DIYManager", ">>>>>>diyRingDes is getting：" + diyRingDes);
										IMLog.d("DIYManager", ">>>>>>lyric is getting：" + lyric);
										IMLog.d("DIYManager", "~~~cmd.response.fullListUrl~~~" + cmdGetRingByIshang.response.fullListUrl);

										Map<String,Object> map = new HashMap<String,Object>();
										map.put("downloadUrl", diyRingDes);
										map.put("resId",ringId);
										map.put("singer", cmdGetRingByIshang.response.singger);
										// This branch stores the first element of pics itself,
										// whatever type it has, while the other branch stores that
										// element's picUrl. An empty or null list gives "".
										map.put("pic", pics != null && pics.size() > 0 ? pics.get(0) : "");
										map.put("songName", songname);
										map.put("fullListUrl", cmdGetRingByIshang.response.fullListUrl);
										map.put("lyric", lyric);

										handler.obtainMessage(0,map).sendToTarget();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							@Override
							public void networkError(Object message,String errorType,String msg) {
								try {
									handler.obtainMessage(1,msg).sendToTarget();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

					}else {
						//爱tin的
						CmdGetRing cmd = new CmdGetRing();
						cmd.request.resId = res;
						cmd.request.kind=0;
						cmd.request.resType = 5;
						cmd.request.bitRate = 1;
						cmd.request. parentId = 0;
						// Only this branch forwards the caller's parentPath, and it copies the
						// path from the response back into the map.
						cmd.request.parentPath = parentpath;

						NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
							@SuppressWarnings("unchecked")
							@Override
							public void networkEnd(Object message) {
								try {
									if (message instanceof CmdGetRing) {
										CmdGetRing cmdGetRing = (CmdGetRing) message;
										String diyRingDes = cmdGetRing.response.fullDownloadUrl;
										int ringId = Integer.parseInt(""+cmdGetRing.response.resId);
										String songname = cmdGetRing.response.songer;
										String lyric = cmdGetRing.response.lyric;
										List<PicInfo> pics = (ArrayList<PicInfo>) cmdGetRing.response.pics;
										IMLog.d("DIYManager", "~~~~pics~~~" + cmdGetRing.response.pics);
										IMLog.d("DIYManager", ">>>>>>diyRingDes is getting：" + diyRingDes);
										IMLog.d("DIYManager", ">>>>>>lyric is getting：" + lyric);
										IMLog.d("DIYManager", "~~~cmd.response.fullListUrl~~~" + cmdGetRing.response.fullListUrl);
										IMLog.d("DIYManager", "~~~~cmd.response.singger~~~" + cmdGetRing.response.singger);

										Map<String,Object> map = new HashMap<String,Object>();
										map.put("downloadUrl", diyRingDes);
										map.put("resId",ringId);
										map.put("parentPath",cmdGetRing.response.parentPath);
										map.put("singer", cmdGetRing.response.singger);

										// This branch falls back to "" when there are no pictures,
										// so map consumers can always read a String.
										if (pics != null && pics.size() > 0){
											map.put("pic", pics.get(0).picUrl);
										}else {
											map.put("pic", "");
										}

										map.put("songName", songname);
										map.put("fullListUrl", cmdGetRing.response.fullListUrl);
										map.put("lyric", lyric);

										handler.obtainMessage(0,map).sendToTarget();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void networkError(Object message,String errorType,String msg) {
								try {
									handler.obtainMessage(1,msg).sendToTarget();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	

	/**获取彩色铃声**/
	public void getColorRingURL(final Context context,final long resId, final Handler handler){
		// Requests the ring with kind 3 and bitRate 0 and returns the ringUrl of the first entry
		// in response.rings as what=0. A null or empty rings list sends what=1 with a fixed
		// failure text instead. Unlike its neighbours, run has no try/catch around building and
		// sending the request.
		new Thread(){
			@Override
			public void run() {
				CmdGetRing cmd = new CmdGetRing();
				cmd.request.resId = resId;
				cmd.request.kind=3;
				cmd.request.resType = 5;
				cmd.request.bitRate = 0;
				cmd.request. parentId = 0;

				NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
					@Override
					public void networkEnd(Object message) {
						try {
							if (message instanceof CmdGetRing) {
								CmdGetRing cmdGetRing = (CmdGetRing) message;
								List<RingInfo> ringInfoList = cmdGetRing.response.rings;
								// This checks for a null list before size(), so an absent list and
								// an empty list both take the failure path.
								if (ringInfoList != null && ringInfoList.size() > 0){
									String colorRingUrl = ringInfoList.get(0).ringUrl;
									handler.obtainMessage(0,colorRingUrl).sendToTarget();
								} else {
									handler.obtainMessage(1,"获取数据失败").sendToTarget();
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void networkError(Object message,String errorType,String msg) {
						try {
							handler.obtainMessage(1,msg).sendToTarget();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}.start();
	}
	

	/**获取背景音乐和类型**/
	public void getBackgoundMusicAndType(final Context context,final Handler handler){
		// Sends the whole CmdCrDiyBackgoundMusicList as what=0, so the handler extracts the music
		// and type lists itself. Errors send what=1 with the error text, and a null handler is
		// skipped.
		new Thread(){
			@Override
			public void run() {
				try {
					CmdCrDiyBackgoundMusicList cmd = new CmdCrDiyBackgoundMusicList();

					NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
						@Override
						public void networkEnd(Object message) {
							if (message instanceof CmdCrDiyBackgoundMusicList && handler != null){
								handler.obtainMessage(0,message).sendToTarget();
							}
						}
						@Override
						public void networkError(Object message,String errorType,String msg) {
							if(handler != null){
								handler.obtainMessage(1,msg).sendToTarget();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	

	/**返回铃声铃声赞**/
	public void CrDiySendZans(final Context context, final long diyId,final Handler handler){
		// Reports a like for diyId. On success obj is the Integer taken from response.zanNum (held
		// in a local named status), and errors send what=1 with the text.
		new Thread(){
			@Override
			public void run() {
				try {
					CmdCrDiySendZan cmd = new CmdCrDiySendZan();
					cmd.request.diyId = diyId;

					NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
						@Override
						public void networkEnd(Object message) {
							try {
								if (message instanceof CmdCrDiySendZan) {
									CmdCrDiySendZan cmdCrDiySendZan = (CmdCrDiySendZan) message;
									int status = cmdCrDiySendZan.response.zanNum;
									handler.obtainMessage(0,Integer.valueOf(status)).sendToTarget();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void networkError(Object message,String errorType,String msg) {
							try {
								handler.obtainMessage(1,msg).sendToTarget();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**获取配音师**/
	public void getDiySpeakers(final Context context,final Handler handler) {
		// On success obj is the ArrayOfSpeakerAndType from the response, which may be null if the
		// server sent none. Errors send what=1 with the error text.
		new Thread() {
			public void run() {
				try {
					CmdCrDiySpeaks cmd = new CmdCrDiySpeaks();
					NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
						@Override
						public void networkEnd(Object message) {
							try {
								if (message instanceof CmdCrDiySpeaks) {
									CmdCrDiySpeaks cmdCrDiySpeaks = (CmdCrDiySpeaks) message;
									ArrayOfSpeakerAndType arrayOfSpeakerAndType = cmdCrDiySpeaks.response.arrayOfSpeakerAndType;
									handler.obtainMessage(0, arrayOfSpeakerAndType).sendToTarget();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void networkError(Object message,String errorType,String msg) {
							try {
								handler.obtainMessage(1,msg).sendToTarget();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**把TTS混音生成铃声**/
	public void getDiyTTS(final Context context,final String TTSText, final String SpeakerNo,
						  final String bgAudioUrl, final Handler handler){
		// Sends the text, speaker number and background audio URL for server-side mixing. On
		// success obj is response.resultAudioUrl. saveTTS later stores a URL under a name via its
		// mixUrl parameter.
		new Thread(){
			public void run() {
				try {
					CmdCrDiyRingTTS cmd = new CmdCrDiyRingTTS();
					cmd.request.tTSText = TTSText;
					cmd.request.SpeakerNo = SpeakerNo;
					cmd.request.bgAudioUrl = bgAudioUrl;

					NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
						@Override
						public void networkEnd(Object message) {
							try {
								if (message instanceof CmdCrDiyRingTTS) {
									CmdCrDiyRingTTS cmdCrDiyRingTTS = (CmdCrDiyRingTTS) message;
									String mixUrl = cmdCrDiyRingTTS.response.resultAudioUrl;
									handler.obtainMessage(0,mixUrl).sendToTarget();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void networkError(Object message,String errorType,String msg) {
							try {
								handler.obtainMessage(1,msg).sendToTarget();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**保存TTS铃声**/
	public void saveTTS(final Context context,final String ttsName,final String mixUrl,
						final Handler handler){
		// Server status 1 sends what=0 with the command. Any other status sends what=1 with a null
		// obj, while a network error sends what=1 with the error text. A handler can therefore
		// tell a server refusal (obj null) from a transport error (obj is a String).
		new Thread(){
			public void run() {
				try {
					CmdCrDiyTTSSave cmd = new CmdCrDiyTTSSave();
					cmd.request.diyName = ttsName;
					cmd.request.resUrl = mixUrl;

					NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
						@Override
						public void networkEnd(Object message) {
							try {
								if (message instanceof CmdCrDiyTTSSave) {
									CmdCrDiyTTSSave cmdCrDiyTTSSave = (CmdCrDiyTTSSave) message;
									int status = cmdCrDiyTTSSave.response.status;
									if (status == 1) {
										handler.obtainMessage(0,cmdCrDiyTTSSave).sendToTarget();
									} else {
										handler.obtainMessage(1,null).sendToTarget();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void networkError(Object message,String errorType,String msg) {
							try {
								handler.obtainMessage(1,msg).sendToTarget();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}


	/**获取系统配音列表**/
	public void getDubbingList(final Context context, final long resId, final Handler handler){
		// Lists the first page of up to 20 entries of catalog resId with resType 32. obj is the
		// response's resList, possibly null. Errors send what=1 with the text.
		new Thread(){
			@Override
			public void run() {
				try {
					CmdGetCatalog cmd = new CmdGetCatalog();
					cmd.request.resId = resId;
					cmd.request.resType = 32;
					cmd.request.maxRows = 20;
					cmd.request.pageNum = 1;

					NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
						@Override
						public void networkEnd(Object message) {
							try {
								if (message instanceof CmdGetCatalog) {
									CmdGetCatalog cmdGetCatalog = (CmdGetCatalog) message;
									List<ResBase> resInfoList = cmdGetCatalog.response.resList;
									handler.obtainMessage(0,resInfoList).sendToTarget();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void networkError(Object message,String errorType,String msg) {
							try {
								handler.obtainMessage(1,msg).sendToTarget();
							} catch (Exception e) {
								e.printStackTrace();

							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**录音上传**/
	public void updloadRecordAndSave(final Context context, final long resid, final String diyName,
									 final String uploadStr, final Handler handler){
		// The recording travels as the String uploadStr in the fileBytes field, so the caller must
		// have encoded the audio into a string beforehand. Status handling matches saveTTS: 1
		// gives what=0 with the command, anything else gives what=1 with null.
		new Thread(){
			@Override
			public void run() {
				try {
					CmdCrDiyRecordUploadSave cmd = new CmdCrDiyRecordUploadSave();
					cmd.request.resid = resid;
					cmd.request.diyName = diyName;
					cmd.request.fileBytes = uploadStr;

					NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
						@Override
						public void networkEnd(Object message) {
							try {
								if (message instanceof CmdCrDiyRecordUploadSave) {
									CmdCrDiyRecordUploadSave cmdCrDiyRecordUploadSave = (CmdCrDiyRecordUploadSave) message;
									int status = cmdCrDiyRecordUploadSave.response.status;
									if (status == 1) {
										handler.obtainMessage(0,cmdCrDiyRecordUploadSave).sendToTarget();
									} else {
										handler.obtainMessage(1,null).sendToTarget();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void networkError(Object message,String errorType,String msg) {
							try {
								handler.obtainMessage(1,msg).sendToTarget();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Works synchronously on the calling thread and returns only a file name, not a path. That
	 * name belongs either to the per-package history folder or, when that folder cannot be made,
	 * to the storage root, and the return value does not say which. It returns null when the base
	 * name and numbered variants 1 to 99 are all taken.
	 */
	public String makeRingtoneFilename(Context context, CharSequence title, String extension) {
		String filename;
		String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
		String path="";
		if ("com.fenberen.iting".equals(context.getPackageName())){
			//当前为爱ITing
			path = sdcard + "/iting/crdiy/history";
		} else {
			path = sdcard + "/iMusicBox/crdiy/history";
		}

		File f = new File(path);
		// The result of mkdirs is ignored; the isDirectory check below decides whether the folder
		// is usable.
		f.mkdirs();
		if (!f.isDirectory()) {
			path = sdcard;
		}
		String filenamebase = "";
		// Keeps only letters, digits, '-' and '_'. Character.isLetterOrDigit also accepts
		// non-Latin letters, so a title like "My Song!" becomes "MySong". A title with no allowed
		// characters gives just the extension, e.g. ".mp3".
		for (int i = 0; i < title.length(); i++) {
			if (Character.isLetterOrDigit(title.charAt(i)) || title.charAt(i) == '-'
					|| title.charAt(i) == '_') {
				filenamebase = filenamebase + title.charAt(i);
			}
		}
		// Try to make the filename unique
		boolean success = false;
		// Tries the plain name first, then appends 1, 2 … 99. For example, if "MySong.mp3" already
		// exists, the next candidate is "MySong1.mp3".
		for (int i = 0; i < 100; i++) {
			if (i > 0) {
				filename = filenamebase + (i) + extension;
			} else {
				filename = filenamebase + extension;
			}
			String fullFilename = path + "/" + filename;
			try {
				// Opening for reading is the existence test. Any exception, including a permission
				// error on an existing file, counts the name as free.
				RandomAccessFile f1 = new RandomAccessFile(new File(fullFilename), "r");
				f1.close();
				f1 = null;
			} catch (Exception e) {
				success = true;
			}
			if (success) {
				return filename;
			}
		}
		return null;
	}


	/**修改DIY名称**/
	public void updateDiyName(final Context context, final long diyId, final String diyName,
							  final Handler handler){
		// Renames a DIY item. Status 1 sends what=0 with the command. Other statuses send what=1
		// with the server's resInfo as the reason, and network errors send what=1 with the error
		// text. These callbacks have no try/catch, so the handler must be non-null.
		new Thread(){
			public void run() {
				try {
					CmdCrDiyUpdateName cmd = new CmdCrDiyUpdateName();
					cmd.request.diyId = diyId;
					cmd.request.diyName = diyName;

					NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
						@Override
						public void networkEnd(Object message) {
							if (message instanceof CmdCrDiyUpdateName) {
								CmdCrDiyUpdateName cmdCrDiyUpdateName = (CmdCrDiyUpdateName) message;
								int status = cmdCrDiyUpdateName.response.status;
								if (status == 1) {
									handler.obtainMessage(0,cmdCrDiyUpdateName).sendToTarget();
								} else {
									String reson = cmdCrDiyUpdateName.response.resInfo;
									handler.obtainMessage(1,reson).sendToTarget();
								}
							}
						}
						@Override
						public void networkError(Object message,String errorType,String msg) {
							handler.obtainMessage(1,msg).sendToTarget();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**自定裁剪彩铃**/
	public void setDiyCustomConfig(final Context context,final long diyresId,final int diytype,
								   final Handler handler){
		// Passes the item id and type (field diytpye as named by the request). response.success
		// equal to 1 sends what=0 and anything else sends what=1; both carry resInfo. Network
		// errors also use what=1, with the error text.
		new Thread(){
			public void run() {
				try {
					CmdCrDiyCustomConfig cmd = new CmdCrDiyCustomConfig();
					cmd.request.diyId = diyresId;
					cmd.request.diytpye = diytype;

					NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
						@Override
						public void networkEnd(Object message) {
							try {
								if(message instanceof CmdCrDiyCustomConfig){
									CmdCrDiyCustomConfig cmdCrDiyCustomConfig = (CmdCrDiyCustomConfig)message;
									int result = cmdCrDiyCustomConfig.response.success;
									if(result==1){
										//1表示成功，其余表示失败
										handler.obtainMessage(0,cmdCrDiyCustomConfig.response.resInfo).sendToTarget();
									}else{
										handler.obtainMessage(1,cmdCrDiyCustomConfig.response.resInfo).sendToTarget();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void networkError(Object message,String errorType,String msg) {
							try {
								handler.obtainMessage(1,msg).sendToTarget();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**判断DIY是否开通**/
	public void DiyOpenCheck(final Context context,final Handler handler){
		// resCode "0" sends what=0 with the whole command. Any other resCode, including null since
		// "0".equals tolerates it, sends what=1 with resInfo. Network failures use what=2, so the
		// handler can tell a refusal from the server apart from a transport failure.
		new Thread(){
			public void run() {
				try {
					CmdCrDiyIsOpen cmd = new CmdCrDiyIsOpen();
					NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
						@Override
						public void networkEnd(Object message) {
							try {
								if (message instanceof CmdCrDiyIsOpen) {
									CmdCrDiyIsOpen response = (CmdCrDiyIsOpen) message ;
									String resCode = response.response.resCode;
									if("0".equals(resCode)){
										handler.obtainMessage(0,response).sendToTarget();
									}else{
										handler.obtainMessage(1,response.response.resInfo).sendToTarget();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void networkError(Object message,String errorType,String msg) {
							try {
								handler.obtainMessage(2,msg).sendToTarget();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**获取DIY窗体内容**/
	public void getDIYWidows(final Context context,final Handler handler){
		// A resCode of "0" sends what=0 with response.result; other codes send what=1 with
		// resInfo. resCode.equals is called on the field itself, so a null resCode throws, the
		// catch logs it and no message is sent. Network errors send what=1 with the text.
		new Thread(){
			public void run() {
				try {
					CmdCrDiySmsSubscrible cmd = new CmdCrDiySmsSubscrible();
					NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
						@Override
						public void networkEnd(Object message) {
							try {
								if (message instanceof CmdCrDiySmsSubscrible) {
									CmdCrDiySmsSubscrible response = (CmdCrDiySmsSubscrible) message;
									if(response.response.resCode.equals("0")){
										handler.obtainMessage(0,response.response.result).sendToTarget();
									}else{
										handler.obtainMessage(1,response.response.resInfo).sendToTarget();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void networkError(Object message,String errorType,String msg) {
							try {
								handler.obtainMessage(1,msg).sendToTarget();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**发送试听反馈**/
	public void listenDiy(final Context context, final long  diyId){
		// Fire-and-forget: takes no handler, only prints on success and ignores network errors, so
		// the caller never learns the outcome.
		new Thread(){
			public void run() {
				try {
					CmdCrDiySendListen cmd = new CmdCrDiySendListen();
					cmd.request.diyId = diyId;

					NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
						@Override
						public void networkEnd(Object message) {
							try {
								if (message instanceof CmdCrDiySendListen) {
									System.out.println("反馈成功"+diyId);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void networkError(Object message,String errorType,String msg) {
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**开通摸额判断**/
	public void DiyOpenCheck(final Context context, final CallBackIsOpenDataImpl mCallBackIsOpenDataImpl){
		// Same request and resCode rule as the Handler overload, but the result goes to the
		// callback: callBackSuccess for "0", callBackfaile with resInfo otherwise, and errorBack
		// with the error text. The callback must be non-null; exceptions inside the callbacks are
		// caught and logged.
		new Thread(){
			public void run() {
				CmdCrDiyIsOpen cmd = new CmdCrDiyIsOpen();
				NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
					@Override
					public void networkEnd(Object message) {
						try {
							if (message instanceof CmdCrDiyIsOpen) {
								CmdCrDiyIsOpen response = (CmdCrDiyIsOpen) message ;
								String resCode = response.response.resCode;
								if("0".equals(resCode)){
									mCallBackIsOpenDataImpl.callBackSuccess(response);
								}else{
									mCallBackIsOpenDataImpl.callBackfaile(response.response.resInfo);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void networkError(Object message,String errorType,String msg) {
						try {
							mCallBackIsOpenDataImpl.errorBack(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 結果回調
	 *
	 */
	public static interface CallBackIsOpenDataImpl {

		/**
		 * Receives the whole command when resCode equals "0".
		 */
		void callBackSuccess(CmdCrDiyIsOpen response);

		/**
		 * Receives resInfo for any other resCode, including a null one.
		 */
		void callBackfaile(String backstring);

		/**
		 * Receives the network layer's error text.
		 */
		void errorBack(String errorString);
	}


	/**activity中添加activity列表**/
	public void addActivity(Activity activity) {
		// Duplicates are allowed; the same activity added twice is stored twice.
		try {
			activityList.add(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**退出指定的activity**/
	public static void removeActivity(Activity activity) {
		try {
			// List.remove drops only the first matching entry, so a twice-added activity needs two
			// calls.
			activityList.remove(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**关闭所有的activity**/
	public void exitAllActivity(){
		// Calls finish on every non-null entry but leaves the list unchanged, so finished
		// activities stay referenced until removeActivity is called for them.
		try {
			// activityList is assigned at its declaration, so in practice this only returns early
			// for an empty list.
			if (DIYManager.activityList == null || DIYManager.activityList.size() <= 0)
				return;

			try {
				Iterator<Activity> activityIterator = DIYManager.activityList.iterator();

				while (activityIterator.hasNext()) {
					Activity activity = activityIterator.next();
					if (activity != null) {
						activity.finish();
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**取消订单**/
	public void DiyOrderCancel(final Context context,final Handler handler){
		// Both server outcomes carry the command object: what=0 for resCode "0", what=1 otherwise.
		// A network error also uses what=1 but carries the raw callback message, so the handler
		// must check obj's type before casting.
		new Thread(){
			public void run() {
				try {
					CmdCrDiyCancelOrder cmd = new CmdCrDiyCancelOrder();
					NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
						@Override
						public void networkEnd(Object message) {
							try {
								if (message instanceof CmdCrDiyCancelOrder) {
									CmdCrDiyCancelOrder response = (CmdCrDiyCancelOrder) message ;
									String resCode = response.response.resCode;
									if("0".equals(resCode)){
										handler.obtainMessage(0,response).sendToTarget();
									}else{
										handler.obtainMessage(1,response).sendToTarget();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void networkError(Object message,String errorType,String msg) {
							try {
								handler.obtainMessage(1,message).sendToTarget();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}


	/**获取看图秀分类**/
	public void getPhotoShowMusicCatalog(final Context context, final Handler handler,
										 final long catalogId, final int maxRow, final int pageIndex){
		// Pages through catalog catalogId using page and size instead of pageNum and maxRows. On
		// success the whole command is sent as what=0; on error what=1 with no obj is sent; a null
		// handler is skipped.
		new Thread(){
			@Override
			public void run() {
				try {
					CmdGetCatalogList cmd = new CmdGetCatalogList();
					cmd.request.catalogId = catalogId;
					cmd.request.page = pageIndex;
					cmd.request.size = maxRow;

					NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
						@Override
						public void networkEnd(Object message) {
							if (message instanceof CmdGetCatalogList && handler != null){
								handler.obtainMessage(0,message).sendToTarget();
							}
						}
						@Override
						public void networkError(Object message,String errorType,String msg) {
							if (handler != null){
								handler.obtainMessage(1).sendToTarget();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**获取看图秀音乐**/
	public void getPhotoShowMusic(final Context context,final Handler handler,final String ids){
		// Success uses what=2, not 0. A handler that also receives getPhotoShowMusicCatalog
		// replies (what=0) can thus tell the two apart. ids is sent exactly as given, and errors
		// send what=1 with no obj.
		new Thread() {
			@Override
			public void run() {
				try {
					CmdGetDIYCatalogResList cmd = new CmdGetDIYCatalogResList();
					cmd.request.ids = ids;
					NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
						@Override
						public void networkEnd(Object message) {
							if (message instanceof CmdGetDIYCatalogResList && handler != null) {
								handler.obtainMessage(2,message).sendToTarget();
							}
						}
						@Override
						public void networkError(Object message,String errorType,String msg) {
							if (handler != null){
								handler.obtainMessage(1).sendToTarget();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**获取看Lrc音乐**/
	public void getLyricShowMusic(final Context context,final Handler handler,final String ids){
		// Same scheme as getPhotoShowMusic: success is what=2 with the whole command, errors are
		// what=1 with no obj.
		new Thread() {
			@Override
			public void run() {
				try {
					CmdGetDIYLyricShowCatalogResList cmd = new CmdGetDIYLyricShowCatalogResList();
					cmd.request.ids = ids;
					NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
						@Override
						public void networkEnd(Object message) {
							if (message instanceof CmdGetDIYLyricShowCatalogResList && handler != null) {
								handler.obtainMessage(2, message).sendToTarget();
							}
						}

						@Override
						public void networkError(Object message,String errorType,String msg) {
							if (handler != null){
								handler.obtainMessage(1).sendToTarget();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**搜索商品分类**/
	public void getSearchProductList(final Context context, final String searchKey,final int pageNum,
									 final Handler handler){
		// Searches with keyword and pageNum, 20 rows per page. Success sends the whole
		// CmdSearchDiy as what=0 and errors send what=1 with the text. diyRingList is emptied but
		// not refilled here, and the handler must be non-null.
		new Thread(){
			@Override
			public void run() {
				try{
					diyRingList = new ArrayList<Ring>();
					CmdSearchDiy cmd = new CmdSearchDiy();
					cmd.request.keyword = searchKey;
					cmd.request.pageNum = pageNum;
					cmd.request.maxRows = 20;

					NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
						@Override
						public void networkEnd(Object message) {
							if (message instanceof CmdSearchDiy){
								CmdSearchDiy cmdSearchDiyDecoration = (CmdSearchDiy)message;
								handler.obtainMessage(0,cmdSearchDiyDecoration).sendToTarget();
							}
						}
						@Override
						public void networkError(Object message,String errorType,String msg) {
							if(message != null && message instanceof CmdSearchDiy){
								CmdSearchDiy CmdSearchDiyDecoration = (CmdSearchDiy)message;
							}
							handler.obtainMessage(1,msg).sendToTarget();
						}
					});
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**添加收藏**/
	public static void addDiyFav(final Context context1, final long diyId){
		// Static and runs on the caller's thread with no new Thread; only connector's own handling
		// decides where the request runs. On success it sets the favourites reload flag, shows the
		// server's resInfo and refreshes myDiyFavIdList. Inside the callbacks, context is a member
		// inherited from QuietHandler, not the context1 parameter.
		try{
			CmdCrDiyAddDiyFav cmd = new CmdCrDiyAddDiyFav();
			cmd.request.diyId = diyId;
			NetworkManager.getInstance().connector(context1, cmd, new QuietHandler(context1) {
				@Override
				public void networkEnd(Object message) {
					try{
						if (message instanceof CmdCrDiyAddDiyFav){
							// Setting this flag before the refresh means a favourites screen
							// reading it does not wait for the new id list to arrive.
							DIYMainActivity.shouldReloadFavFragment = true;
							CmdCrDiyAddDiyFav cmd = (CmdCrDiyAddDiyFav) message;
							AppUtils.showToast(context, cmd.response.resInfo);
							// The refresh is asynchronous, so myDiyFavIdList still holds the old
							// ids until that later reply lands.
							DIYManager.getInstance().getDiyFavIdList(context);  //添加以后更新收藏id列表
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void networkError(Object message,String errorType,String msg) {
					try {
						if (message instanceof CmdCrDiyAddDiyFav){
							CmdCrDiyAddDiyFav cmd = (CmdCrDiyAddDiyFav) message;
							// Shown only when the error message is the favourite command itself.
							// Any other error object produces no toast.
							AppUtils.showToast(context, cmd.response.resInfo);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

/**删除收藏**/
	public static void deleteDiyFav(final Context context1, final long diyId){
		// Mirrors addDiyFav for removal, but building and sending the request here is not wrapped
		// in try/catch. An exception from connector therefore reaches the caller.
		CmdCrDiyDelDiyFav cmd = new CmdCrDiyDelDiyFav();
		cmd.request.diyId = diyId;
		NetworkManager.getInstance().connector(context1, cmd, new QuietHandler(context1) {
			@Override
			public void networkEnd(Object message) {
				try{
					if (message instanceof CmdCrDiyDelDiyFav){
						DIYMainActivity.shouldReloadFavFragment = true;
						CmdCrDiyDelDiyFav cmd = (CmdCrDiyDelDiyFav) message;
						AppUtils.showToast(context, cmd.response.resInfo);
						DIYManager.getInstance().getDiyFavIdList(context);  //删除以后更新收藏id列表
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void networkError(Object message,String errorType,String msg) {
				try {
					if (message instanceof CmdCrDiyDelDiyFav){
						CmdCrDiyDelDiyFav cmd = (CmdCrDiyDelDiyFav) message;
						AppUtils.showToast(context, cmd.response.resInfo);
					}
				} catch (Exception e) {e.printStackTrace();}
			}
		});
	}

	/**获取收藏的资源ID列表**/
	public void getDiyFavIdList(final Context context1){
		// Replaces myDiyFavIdList with response.diyIdList on any reply of this type. resCode is
		// only printed, not checked, so a failure reply still overwrites the list with whatever
		// diyIdList holds. Network errors toast resInfo and leave the previous list in place.
		try{
			CmdCrDiyGetFavIdList cmd = new CmdCrDiyGetFavIdList();
			NetworkManager.getInstance().connector(context1,cmd,new QuietHandler(context1) {
				@Override
				public void networkEnd(Object message) {
					try{
						if (message instanceof CmdCrDiyGetFavIdList){
							CmdCrDiyGetFavIdList cmd = (CmdCrDiyGetFavIdList)message;
							System.out.println("myDiyFavIdList,resCode=" + cmd.response.resCode);
							myDiyFavIdList = cmd.response.diyIdList;
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void networkError(Object message,String errorType,String msg) {
					try {
						if (message instanceof CmdCrDiyGetFavIdList){
							CmdCrDiyGetFavIdList cmd = (CmdCrDiyGetFavIdList)message;
							AppUtils.showToast(context, cmd.response.resInfo);
						}
					} catch (Exception e) {e.printStackTrace();}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public interface BackgoundPlayCallBack{
		public void CallBack(String url,String filePath);
	}

	public interface CallBackLocalView {
		void CallBack();
	}

	public interface CallBackOnlineView {
		void CallBack();
	}
}
