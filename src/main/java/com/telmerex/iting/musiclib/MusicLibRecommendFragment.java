/*
 * Builds and fills the music library's recommendation page: banners, pinned and listed activity
 * cards, today's picks, two playlist grids, a new-song list, albums and MVs. onCreateView finds
 * the views and then runs loadCache, either at once or through a handler message posted with a 100
 * ms delay. loadCache reads the saved reply text from the "itingcache" file into cachedJson, and
 * requestData draws that cache before asking the server for the same modules. On a reply,
 * bindDiffResponse redraws what changed and the file is rewritten. A play-model listener is added
 * in onCreateView and removed in onDestroyView, so the new-song rows can mark the song now
 * playing.
 */
package com.telmerex.iting.musiclib;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.fragment.MainFragmentNew;
import com.telmerex.imusic.controller.lottery.H5SpecialActiveListFragment;
import com.telmerex.imusic.controller.mv.MVListFragment;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.iting.musiclib.cmd.cmd_getgatemodule;
import com.telmerex.iting.musiclib.model.Banner;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.iting.musiclib.model.FileManager;
import com.telmerex.iting.musiclib.model.Guessyoulike;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.iting.musiclib.model.Recommendmv;
import com.telmerex.iting.musiclib.model.TodayRecommend;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.element.Album;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.H5SpecialActive;
import com.telmerex.net.util.JSONUtil;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.iting.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicLibRecommendFragment extends BaseSkinFragment {
	/**
	 * Set from getActivity() in onCreateView and used by every binder and click handler, and as
	 * the player-manager key both when the listener is added and when it is removed.
	 */
	private Context context;

	private RelativeLayout adContainer;

	private LinearLayout topActivesContainer;
	private RelativeLayout activitiesHead;
	private LinearLayout activitiesContainer;

	private LinearLayout todayContainer;

	private RelativeLayout plusGuessLikeHead;
	private TextView plusGuessLikeTitle;
	private GridView plusGuessLikeGrid;
	
	private RelativeLayout guessLikeHead;
	private TextView guessLikeTitle;
	private GridView guessLikeGrid;
	
	private RelativeLayout newSongHead;
	private LinearLayout newSongsContainer;
	
	private RelativeLayout mvHead;
	private GridView mvGrid;
	private RelativeLayout albumHead;
	GridView albumGrid;

	private RelativeLayout refreshView;
	private RelativeLayout progressView;

	/**
	 * Holds the last non-empty banner list that bindBanner drew.
	 */
	private List<Banner> banners;

	TextView changeButton;
	TextView moreNewMusic;
	TextView moreAlbum;
	TextView moreMv;
	TextView moreActivities;
	/**
	 * Rows built by bindNewSongs, in song order. playModelListener walks them to move the playing
	 * marker, and returns early while this is still null before the first bind.
	 */
	List<Ctrl_NewMusics> newMusicViews;
	Adapter_Ablum albumAdapter;

	/**
	 * Parsed contents of the cache file, set by loadCache and left null when the file is empty or
	 * does not parse. requestData draws it before fetching. networkError draws it again and then
	 * clears it, so a later retry starts with no cache.
	 */
	private JSONObject cachedJson = null;

	/**
	 * Only ever reset to null, after each successful fetch.
	 */
	String cacheKey = null;

	/**
	 * Sent as the request's parentPath and put in the arguments of the "more" fragments. The
	 * per-section paths used below, such as "200_banner" and "200_recommendmv", start with this
	 * same prefix.
	 */
	String parentPath = "200"; // 来自哪个模块,Banner,guessyoulike(猜你喜欢),newsong(新歌),recommendmv(猜你喜欢的推荐MV)
	/**
	 * Given to each new-song row and stored on every PlayModel that playAllMusic builds.
	 */
	String newSongPath = "200_newsong"; // 来自哪个模块,newsong(新歌)

	/**
	 * Created only by initHandler, and only when delayed loading is on.
	 */
	private Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must be set first, because the listener registration and loadCache below both use it.
		context = getActivity();

		// If any step of inflating or wiring fails, the app is exited through AppUtils.exitApp and
		// the method returns null.
		try {
			View view = inflater.inflate(R.layout.musiclibrary_ctrl_fragment,
					container, false);

			// 广告
			adContainer = (RelativeLayout) view.findViewById(R.id.linad);

			// 顶部活动
			topActivesContainer = (LinearLayout) view
					.findViewById(R.id.linh5topactives);

			// 活动
			activitiesHead = (RelativeLayout) view
					.findViewById(R.id.rel_head_activities);
			activitiesContainer = (LinearLayout) view
					.findViewById(R.id.linactivitie);
			
			// 更多活动
			moreActivities = (TextView) view.findViewById(R.id.txtmoreactivities);

			// 新歌
			newSongsContainer = (LinearLayout) view
					.findViewById(R.id.linnewmusics);

			// 推荐MV
			mvGrid = (GridView) view.findViewById(R.id.grvmv);

			// 猜你喜欢
			guessLikeHead = (RelativeLayout) view.findViewById(R.id.relguesslikhead);
			guessLikeTitle = (TextView) view.findViewById(R.id.guessyoulike_title);
			guessLikeGrid = (GridView) view.findViewById(R.id.grvguesslike);
			
			// 听+猜你喜欢
			plusGuessLikeHead = (RelativeLayout) view.findViewById(R.id.iting_plus_relguesslikhead);
			plusGuessLikeTitle = (TextView) view.findViewById(R.id.iting_plus_guessyoulike_title);
			plusGuessLikeGrid = (GridView) view.findViewById(R.id.iting_plus_grvguesslike);

			// 全球新歌速递
			newSongHead = (RelativeLayout) view.findViewById(R.id.relnewsonghead);

			// 重载视图
			refreshView = (RelativeLayout) view.findViewById(R.id.linRefresh);

			// 加载进度视图
			progressView = (RelativeLayout) view
					.findViewById(R.id.lin_base_progress);
			// Stays visible until a bind finishes or an error path swaps it for the retry view.
			progressView.setVisibility(View.VISIBLE);

			// 今日推荐
			todayContainer = (LinearLayout) view.findViewById(R.id.lintoday);

			albumHead = (RelativeLayout) view.findViewById(R.id.rel_head_ablum);
			mvHead = (RelativeLayout) view.findViewById(R.id.rel_head_mv);

			changeButton = (TextView) view.findViewById(R.id.txtchange);
			moreNewMusic = (TextView) view.findViewById(R.id.txtmorenewmusic);
			moreAlbum = (TextView) view.findViewById(R.id.txtmoralbum);
			moreMv = (TextView) view.findViewById(R.id.txtmoremv);
			// All five "more" labels share one listener, which picks its action from the clicked
			// view's id.
			moreActivities.setOnClickListener(moreClickListener);
			changeButton.setOnClickListener(moreClickListener);
			moreMv.setOnClickListener(moreClickListener);
			moreNewMusic.setOnClickListener(moreClickListener);
			albumGrid = (GridView) view.findViewById(R.id.gridview_albums);
			moreAlbum.setOnClickListener(moreClickListener);
			adContainer.setFocusable(true);
			adContainer.setFocusableInTouchMode(true);
			adContainer.requestFocus();

			// The listener is added here and onDestroyView removes it.
			MusicPlayManager.getInstance(context).addPlayModelChangeListener(
					playModelListener);
			
			guessLikeGrid.setFocusable(false);
			guessLikeGrid.setFocusableInTouchMode(false);

			// 延迟加载或直接加载缓存与数据
			if(ImusicApplication.isViewLoadingType){
				// In delayed mode, message 100 is posted 100 ms ahead, so onCreateView returns its
				// view before the cache is read and the request starts. Otherwise loadCache runs
				// inside onCreateView.
				initHandler();
				if(handler != null){
					handler.sendEmptyMessageDelayed(100, 100);
				}
			}else{
				loadCache();	
			}
			return view;
		} catch (Exception e) {
			e.printStackTrace();
			if (getActivity() != null) {
				AppUtils.exitApp(getActivity());
			}
		}
		return null;
	}
	
	/**
	 * Creates the handler once. Its only handled code, 100, runs loadCache; any other code is
	 * ignored.
	 */
	private void initHandler() {
		if (handler == null) {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 100:
						loadCache();
						break;
					default:
						break;
					}
				}

			};
		}
	}
	
	/**
	 * Resets the views to the loading state, then reads and parses the cache. It always ends by
	 * calling requestData, whether or not a cache was found.
	 */
	private void loadCache() {
		progressView.setVisibility(View.VISIBLE);
		refreshView.setVisibility(View.GONE);
		try {
			// When the main activity flags a version-code update, the old cache file is deleted
			// once and the flag is cleared, so later loads keep the cache.
			if (IMusicMainActivity.isVersionCodeUpdate) {
				IMusicMainActivity.isVersionCodeUpdate = false;
				FileManager.delFile("itingcache");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String itingcache = FileManager
				.getFileData("itingcache");
		// This outer if guards only the inner if. The retry view appears here only when there is
		// no cache text and no connection, and requestData below still runs in that case.
		if (TextUtils.isEmpty(itingcache))
			if (!NetworkUtil.isNetworkConnectivity(context)) {
				progressView.setVisibility(View.GONE);
				refreshView.setVisibility(View.VISIBLE);
				refreshView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						requestData();
					}
				});
			}
		// If parsing fails, cachedJson stays null, and requestData behaves as though there were no
		// cache.
		if (itingcache != null && !itingcache.equals("")) {
			try {
				cachedJson = new JSONObject(itingcache);
			} catch (JSONException e) {
				cachedJson = null;
				e.printStackTrace();
			}
		}
		requestData();
	}

	/**
	 * Draws the cached response at once, when there is one, and then asks the server for the same
	 * modules. On success the result replaces the cache file. On a network error the cache is
	 * bound again, or with no cache the retry view is shown.
	 */
	private void requestData() {
		// One command object serves both the cache draw and the network call. Its response is
		// first filled from cachedJson, and networkEnd later reads the server reply from the same
		// response's jsobject.
		final cmd_getgatemodule cmd = new cmd_getgatemodule();
		if(cachedJson != null){
			cmd.response.fromJSON(cachedJson);
			bindResponse(cmd);
		}
		// The module names asked for, as one comma-separated string split over two literals. The
		// cache file stores the reply to this same request, so old and new JSON can be compared
		// key by key.
		cmd.request.ids = "h5specialactive_3,banner_5,catalog_4,operationzone_2,guessyoulike_6,newsong_10,selectedalbum_3,recommendmv_4,recommend_1," +
				"privatefm_1,selfDefine_1,playListSelfDefine_6";
		cmd.request.parentPath = parentPath;
		try {
			NetworkManager.getInstance().connector(context, cmd,
					new QuietHandler(context) {
						@Override
						protected void networkEnd(Object returnObj) {
							// Redraws against the cache, then replaces the cache by deleting the
							// file and adding the new JSON text. bindDiffResponse catches its own
							// exceptions, so the file is rewritten even if a section fails to
							// bind.
							try {
								JSONObject jsobject = cmd.response.jsobject;
								bindDiffResponse(cachedJson, jsobject, cmd);
								cacheKey = null;
								FileManager.delFile("itingcache");
								FileManager.addFile("itingcache", cmd.response.jsobject.toString());

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void networkError(Object returnObj,
												 String errorNo, String errorInfo) {
							// With a cache, the cached reply is bound again and cachedJson is
							// cleared. Without one, the retry view is shown; tapping it shows the
							// progress view again and calls requestData.
							try {
								if (cachedJson != null) {
									cmd.response.fromJSON(cachedJson);
									bindResponse(cmd);
									cachedJson = null;
								} else {
									progressView.setVisibility(View.GONE);
									refreshView.setVisibility(View.VISIBLE);
									refreshView.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											progressView.setVisibility(View.VISIBLE);
											refreshView.setVisibility(View.GONE);
											requestData();
										}
									});
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			// An exception thrown while starting the connection only logs and hides the progress
			// view; the retry view is not shown here.
			Log.d("neterror", e.getMessage());
			progressView.setVisibility(View.GONE);
		}
	}

	/**
	 * Falls back to a full bindResponse when either JSON is null. Otherwise banners, the
	 * guess-like grid, albums, the plus grid and MVs are redrawn only when their key's JSON text
	 * is empty in the cache or differs from the new reply. Activities, today's picks and new songs
	 * are always redrawn. For example, if only "recommendMv" changed, the MV grid gets a new
	 * adapter while the banner and album views keep what the cache drew. Any exception skips the
	 * remaining sections and the progress hide.
	 */
	private void bindDiffResponse(JSONObject oldJson, JSONObject newJson, cmd_getgatemodule cmd) {
		try {
			if(oldJson == null || newJson == null){
				bindResponse(cmd);
				return;
			}
			/************************** 数据解析 ****************************************************************/
			String oldBanners = JSONUtil.getJSONObject(oldJson, "banner").toString();
			String newBanners = JSONUtil.getJSONObject(newJson, "banner").toString();
			// If the new text equals the cached text, this section keeps the views bound from the
			// cache.
			if(oldBanners ==null || oldBanners.equals("") || (newBanners != null && !oldBanners.equals(newBanners))){
				List<Banner> banners = cmd.response.banners;
				if(banners != null){
					bindBanner(banners);
				}
			}
			
			List<H5SpecialActive> h5specialactive = cmd.response.h5specialactive;
			if(h5specialactive != null){
				bindH5Actives(h5specialactive);
			}
			
			TodayRecommend todayRecommend = cmd.response.todayRecommend;
			TodayRecommend selfDefine = cmd.response.newSelfDefine;
			TodayRecommend privateFM = cmd.response.privateFM;
			bindTodayRecommend(todayRecommend, selfDefine, privateFM);

			String oldGuessyoulikes = JSONUtil.getJSONObject(oldJson, "guessyoulike").toString();
			String newGuessyoulikes = JSONUtil.getJSONObject(newJson, "guessyoulike").toString();
			if(oldGuessyoulikes ==null || oldGuessyoulikes.equals("") || (newGuessyoulikes != null && !oldGuessyoulikes.equals(newGuessyoulikes))){
				List<Guessyoulike> guessyoulikes = cmd.response.guessyoulikes;
				// Here the title is the string form of the new reply's "playListTitle" value,
				// while bindResponse uses cmd.response.playListTitle. With an empty title or a
				// null list, the cache-drawn grid stays as it is.
				String playListTitle = JSONUtil.getJSONObject(newJson, "playListTitle").toString();
				if(guessyoulikes != null && !TextUtils.isEmpty(playListTitle)){
					bindGuessLike(guessyoulikes, playListTitle);
				}
			}
			
			List<MySong> newsongs = cmd.response.newsongs;
			if(newsongs != null){
				bindNewSongs(newsongs);
			}
			
			String oldAlbum = JSONUtil.getJSONObject(oldJson, "selectedAlbum").toString();
			String newAlbum = JSONUtil.getJSONObject(newJson, "selectedAlbum").toString();
			if(oldAlbum ==null || oldAlbum.equals("") || (newAlbum != null && !oldAlbum.equals(newAlbum))){
				List<Album> ablums = cmd.response.ablums;
				if(ablums != null){
					bindAlbums(ablums);
				}
			}
			
			/**************** 听吧推荐 plusGuessLikeHead ******************/
			try {
				String oldPlusGuessyoulikes = JSONUtil.getJSONObject(oldJson, "playListSelfDefine").toString();
				String newPlusGuessyoulikes = JSONUtil.getJSONObject(newJson, "playListSelfDefine").toString();
				if(oldPlusGuessyoulikes ==null || oldPlusGuessyoulikes.equals("") || (newPlusGuessyoulikes != null && !oldPlusGuessyoulikes.equals(newPlusGuessyoulikes))){
					List<Guessyoulike> plusGuessyoulikes = cmd.response.iting_plus_guessyoulikes;
					String itingPlusPlayListTitle = cmd.response.itingPlusPlayListTitle;
					if (plusGuessyoulikes != null && !TextUtils.isEmpty(itingPlusPlayListTitle)) {
						bindPlusGuessLike(plusGuessyoulikes, itingPlusPlayListTitle);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			/********************** 听吧推荐 结束 ***********************/
			
			String oldMvs = JSONUtil.getJSONObject(oldJson, "recommendMv").toString();
			String newMvs = JSONUtil.getJSONObject(newJson, "recommendMv").toString();
			if(oldMvs ==null || oldMvs.equals("") || (newMvs != null && !oldMvs.equals(newMvs))){
				List<Recommendmv> recommendmvs = cmd.response.recommendmvs;
				if (recommendmvs != null) {
					bindRecommendMv(recommendmvs, "200_recommendmv");
				}
			}
			// Reached only when every section above completes without throwing.
			progressView.setVisibility(View.GONE);
			refreshView.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Binds every section from the parsed response without comparing. A null list leaves that
	 * section's current views untouched, while an empty list reaches its binder, which hides it.
	 * bindTodayRecommend is always called because it checks its three groups itself.
	 */
	private void bindResponse(cmd_getgatemodule cmd){
		/************************** 数据解析 ****************************************************************/
		List<Banner> banners = cmd.response.banners;
		if(banners != null){
			bindBanner(banners);
		}
		
		TodayRecommend todayRecommend = cmd.response.todayRecommend;
		TodayRecommend selfDefine = cmd.response.newSelfDefine;
		TodayRecommend privateFM = cmd.response.privateFM;
		bindTodayRecommend(todayRecommend, selfDefine, privateFM);
		
		List<Guessyoulike> guessyoulikes = cmd.response.guessyoulikes;
		String playListTitle = cmd.response.playListTitle;
		if(guessyoulikes != null && !TextUtils.isEmpty(playListTitle)){
			bindGuessLike(guessyoulikes, playListTitle);
		}
		
		List<MySong> newsongs = cmd.response.newsongs;
		if(newsongs != null){
			bindNewSongs(newsongs);
		}
		
		List<H5SpecialActive> h5specialactive = cmd.response.h5specialactive;
		if(h5specialactive != null){
			bindH5Actives(h5specialactive);
		}
		
		List<Album> ablums = cmd.response.ablums;
		if(ablums != null){
			// bindAlbums has no empty check, so a non-null but empty album list still shows the
			// album header.
			bindAlbums(ablums);
		}
		
		/**************** 听吧推荐 plusGuessLikeHead ******************/
		try {
			List<Guessyoulike> plusGuessyoulikes = cmd.response.iting_plus_guessyoulikes;
			String itingPlusPlayListTitle = cmd.response.itingPlusPlayListTitle;
			if (plusGuessyoulikes != null && !TextUtils.isEmpty(itingPlusPlayListTitle)) {
				bindPlusGuessLike(plusGuessyoulikes, itingPlusPlayListTitle);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		/********************** 听吧推荐 结束 ***********************/
		
		List<Recommendmv> recommendmvs = cmd.response.recommendmvs;
		if (recommendmvs != null) {
			bindRecommendMv(recommendmvs, "200_recommendmv");
		}
		progressView.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
	}

	/**
	 * A null or empty list hides both the header and the grid. Otherwise the grid gets a new
	 * adapter on each call, carrying morePath.
	 */
	private void bindRecommendMv(List<Recommendmv> recommendmvs,
			String morePath) {
		if (recommendmvs == null || recommendmvs.size() == 0) {
			mvHead.setVisibility(View.GONE);
			mvGrid.setVisibility(View.GONE);
		} else {
			Adapter_RecommendMv adapterRecommendMv = new Adapter_RecommendMv(
					context, recommendmvs, morePath);
			mvGrid.setAdapter(adapterRecommendMv);
			mvHead.setVisibility(View.VISIBLE);
			mvGrid.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears the container and builds one row per song. Each row is tagged with the whole list, so
	 * a tap can queue every song from the tapped index. newMusicViews is replaced, so the playing
	 * marker tracks only the current rows.
	 */
	private void bindNewSongs(List<MySong> songs) {
		if (songs == null || songs.size() == 0) {
			newSongHead.setVisibility(View.GONE);
			newSongsContainer.setVisibility(View.GONE);
		} else {
			Umeng.source = "新歌速递";
			newSongHead.setVisibility(View.VISIBLE);
			newSongsContainer.setVisibility(View.VISIBLE);
			newSongsContainer.removeAllViews();
			newSongsContainer.setVisibility(View.VISIBLE);
			newMusicViews = new ArrayList<Ctrl_NewMusics>();
			for (int i = 0; i < songs.size(); i++) {
				Ctrl_NewMusics view = new Ctrl_NewMusics(context);
				// The index i becomes the row's m_currentindex, which the click handler passes to
				// playAllMusic.
				view.SetData(songs.get(i), i, false, 2, newSongPath);
				view.setOnClickListener(newMusicClickListener);
				view.setTag(songs);
				newMusicViews.add(view);
				newSongsContainer.addView(view);
			}
		}
	}

	/**
	 * Turns each song into a PlayModel, with its flags stored as JSON text, marks the model at
	 * index as playing, and hands the whole list to the player with source 4. For example, tapping
	 * the third of ten rows passes index 2, so models.get(2).isPlaying is true and all ten are
	 * queued. An empty list only shows a toast. A non-empty list needs index below its size.
	 */
	public void playAllMusic(int index,
			List<MySong> songs) {
		List<PlayModel> playModels = new ArrayList<PlayModel>();
		for (MySong song : songs) {
			PlayModel playModel = new PlayModel();
			playModel.resID = song.resId;
			playModel.parentId = song.parentId;
			playModel.type = song.resType;
			Flag flag = new Flag();
			flag.mvFlag = song.mv_tag;
			flag.hqFlag = song.hq_tag;
			flag.sqFlag = song.sq_tag;
			flag.surpassFlag = song.surpass_tag;
			flag.subscribe_tag = song.subscribe_tag;
			flag.listen_subscribe_tag = song.listen_subscribe_tag;
			playModel.flag = flag.toJSON(null).toString();
			playModel.musicName = song.song_name;
			playModel.songerName = song.singer_name;
			playModel.musicUrl = song.getUrl(context);
			playModel.parentPath = newSongPath;
			playModel.musicType = 0;
			playModel.isPlaying = false;
			playModels.add(playModel);
		}
		// With no songs, the toast replaces playback and no play-source or analytics event is
		// sent.
		if(playModels.size() == 0){
			Toast.makeText(context, "没有可播放的歌曲!", Toast.LENGTH_SHORT).show();
		}else{
			playModels.get(index).isPlaying = true;
			MusicPlayManager.getInstance(getActivity()).setPlayOperateSource(4);
			MusicPlayManager.getInstance(context).playAll(playModels, true);
		CountlyAgent.onEvent(context, "activity_source_online","推荐");
		}
	}

	/**
	 * On each play-model change, shows the marker on every row whose song.song_id equals the
	 * model's resID and hides it on the rest. A null model hides every marker.
	 */
	MusicPlayManager.PlayModelChangeListener playModelListener = new MusicPlayManager.PlayModelChangeListener() {

		@Override
		public void playModelChange(PlayModel playModel) {
			if (newMusicViews == null) {
				return;
			}
			for (int i = 0; i < newMusicViews.size(); i++) {
				Ctrl_NewMusics tmpView = newMusicViews.get(i);

				if (playModel != null && playModel.resID == tmpView.song.song_id) {
					tmpView.local_playing_view.setVisibility(View.VISIBLE);
				} else {
					tmpView.local_playing_view.setVisibility(View.INVISIBLE);
				}
			}
		}
	};

	/**
	 * Only attached to Ctrl_NewMusics rows, so the cast holds. The work is posted as an empty
	 * message to a main-looper handler, so playback starts in a later main-thread message rather
	 * than inside the click callback. Exceptions in either stage are printed and dropped.
	 */
	View.OnClickListener newMusicClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				final Ctrl_NewMusics musics = (Ctrl_NewMusics) v;
				new Handler(Looper.getMainLooper()) {

					@Override
					public void handleMessage(Message msg) {
						try {
							Umeng.addOnLine(context);
							CountlyAgent.onEvent(context, "activity_source_online", "新歌速递");
							if (musics != null) {
								List<MySong> songs = (List<MySong>) musics.getTag();
								// The tag set in bindNewSongs holds the full song list, and
								// m_currentindex is the tapped row's position in it.
								playAllMusic(musics.m_currentindex, songs);
								AppUtils.setLastPlayer(context, 100);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				}.sendEmptyMessage(0);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Each case sends analytics events and opens a target. The album, activities and MV cases cast
	 * context to IMusicMainActivity with no check, so a ClassCastException there is caught by the
	 * outer try and the tap does nothing.
	 */
	View.OnClickListener moreClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.txtchange: // 换一换
					MobclickAgent
							.onEvent(context, "page_recommendation_change");
					CountlyAgent.onEvent(context,"page_recommendation_change");
					try {
						// Moves the parent MainFragmentNew's pager to page index 2 with animation.
						// If the parent is some other type, the inner try catches the cast
						// failure.
						MainFragmentNew mainFragmentNew = ((MainFragmentNew) getParentFragment());
						ViewPager viewPager = mainFragmentNew.getViewPager();
                        if(viewPager != null){
                            viewPager.setCurrentItem(2, true);
                        }else {
                            AppUtils.showToastWarn(context, "抱歉, 无法跳转");
                        }
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case R.id.txtmorenewmusic:
					
					if (context instanceof IMusicMainActivity) { // 全球新歌速递
						MobclickAgent.onEvent(context, "page_new_more");
						CountlyAgent.onEvent(context, "page_new_more");
						Activity_PlayList ctrlNewsongs = new Activity_PlayList();
						try {
							Bundle b = new Bundle();
							// The new-song list is opened as Activity_PlayList with type 2 and
							// this page's parentPath.
							b.putInt("type", 2);
							b.putString("parentPath", parentPath);
							ctrlNewsongs.setArguments(b);
						} catch (Exception e) {
							e.printStackTrace();
						}
						((IMusicMainActivity) context).addFragment(ctrlNewsongs);
					} else {
						AppUtils.showToastWarn(context, "抱歉, 无法跳转");
					}
					
					break;
				case R.id.txtmoralbum: // 精心推荐
					MobclickAgent.onEvent(context, "page_featured_more");
					CountlyAgent.onEvent(context, "page_featured_more");
					Album_Fragment album_Fragment = new Album_Fragment();
					try {
						Bundle b = new Bundle();
						b.putString("parentPath", parentPath);
						album_Fragment.setArguments(b);
					} catch (Exception e) {
						e.printStackTrace();
					}
					((IMusicMainActivity) context).addFragment(album_Fragment);
					break;
				case R.id.txtmoreactivities:	//更多活动
					H5SpecialActiveListFragment h5specialActiveListFragment= new H5SpecialActiveListFragment();
					
					((IMusicMainActivity) context).addFragment(h5specialActiveListFragment);
					CountlyAgent.onEvent(context, "page_column_more");
					break;
				case R.id.txtmoremv: // 更多MV
					MobclickAgent.onEvent(context, "page_mv_more");
					CountlyAgent.onEvent(context, "page_mv_more");
					MVListFragment mvFragment = new MVListFragment();
					try {
						Bundle b = new Bundle();
						b.putString("parentPath", parentPath);
						mvFragment.setArguments(b);
					} catch (Exception e) {
						e.printStackTrace();
					}
					((IMusicMainActivity) context).addFragment(mvFragment);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Each non-empty call replaces the container's content with one new Ctrl_Myad built on path
	 * "200_banner". A null or empty list only hides the container.
	 */
	void bindBanner(List<Banner> bannerList) {
		if (bannerList != null && bannerList.size() > 0) {
			adContainer.setVisibility(View.VISIBLE);
			adContainer.removeAllViews();
			Ctrl_Myad myad = new Ctrl_Myad(context, bannerList,
					"200_banner");
			adContainer.addView(myad);
			banners = bannerList;
		} else {
			adContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Cards with isTop == 1 go into the top container, and all others go into the activities list
	 * under its header. Both areas are hidden and cleared first, and each is shown again only if
	 * it got a card. For example, two top cards and no others show the top container while the
	 * activities header stays hidden.
	 */
	void bindH5Actives(List<H5SpecialActive> activeList) {
		try {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, 20);

			if (activeList == null || activeList.size() <= 0) {
				activitiesContainer.setVisibility(View.GONE);
				topActivesContainer.setVisibility(View.GONE);
				activitiesHead.setVisibility(View.GONE);
				return;
			}

			topActivesContainer.setVisibility(View.GONE);
			activitiesContainer.setVisibility(View.GONE);
			activitiesHead.setVisibility(View.GONE);

			topActivesContainer.removeAllViews();
			activitiesContainer.removeAllViews();

			boolean hasTop = false;
			boolean hasActivitie = false;
			if (activeList != null) {

				for (int i = 0; i < activeList.size(); i++) {

					// Copied into a final local so the click handler can use it in the
					// "position_name" event label.
					final int position = i;
					final H5SpecialActive active = activeList.get(i);
					Ctrl_RecommendActs view = new Ctrl_RecommendActs(context);
					if (active.isTop == 1) {
						topActivesContainer.addView(view);
						hasTop = true;
					} else {
						activitiesContainer.addView(view);
						hasActivitie = true;
					}
					view.InitData(active);

					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// A card with an empty url does nothing on tap. An isWeb of "100"
							// opens the live view directly, skipping the network check.
							if (!TextUtils.isEmpty(active.url)) {
								if(!TextUtils.isEmpty(active.isWeb) && "100".equalsIgnoreCase(active.isWeb)){
									ActivityFunctionManager.showLiveActivity(context,  active.name, active.url, active.content_id,false);
									return;
								}
								final SettingManager manager = SettingManager
										.getInstance();
								// When the network-check setting is on and the device is not on
								// Wi-Fi, a confirm dialog offers to turn the setting off.
								// Confirming clears it and opens the activity; cancelling does
								// nothing. Only the branch without a check sends the
								// "page_column_re" event.
								if (manager.getNetworkCheck(context)) {
									if (NetworkUtil
											.isWifiConnectivity(context)) {
										openH5Active(active);
									} else {
										String tip = "当前为非WiFi网络，继续访问在线内容需要关闭仅WiFi联网开关。是否关闭？";
										// On devices whose manufacturer string contains "samsung",
										// the prompt says WLAN instead of WiFi.
										if (Build.MANUFACTURER
												.contains("samsung")) {
											tip = "当前为非WLAN网络，继续访问在线内容需要关闭仅WLAN联网开关。是否关闭？";
										}
										DialogManager
												.showAlertDialog(
														context,
														"网络连接提醒",
														tip,
														true,
														"确定",
														new DialogManager.IClickListener() {

															@Override
															public boolean click(
																	Dialog dialog,
																	View view) {
																manager.setNetworkCheck(
																		context,
																		false);
																openH5Active(active);
																return true;
															}
														}, "取消", null);

									}
								} else {
									openH5Active(active);
									CountlyAgent.onEvent(context,
											"page_column_re", position + "_"
													+ active.name);
								}
							}
						}

					});
				}
			}
			if (hasTop) {
				topActivesContainer.setVisibility(View.VISIBLE);
			}
			if (hasActivitie) {
				activitiesContainer.setVisibility(View.VISIBLE);
				activitiesHead.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An isWeb of "1" opens the url in an external viewer through ACTION_VIEW. Otherwise the url
	 * opens in an in-app web-page fragment that receives the url and name. A shareNote is added
	 * only when the name, the remark and at least one picture url are all present.
	 */
	private void openH5Active(H5SpecialActive active) {
		if (active == null || TextUtils.isEmpty(active.url))
			return;
		try {
			if (active.isWeb != null && "1".equals(active.isWeb)
					&& !TextUtils.isEmpty(active.url)) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(active.url));
				context.startActivity(intent);
			} else {
					Activity_WebViewPage activityH5 = new Activity_WebViewPage();
					try {
						Bundle b = new Bundle();
						b.putString("url", active.url);
						b.putString("name", active.name);
						if(!TextUtils.isEmpty(active.url) && (!TextUtils.isEmpty(active.pic_url) || !TextUtils.isEmpty(active.large_pic_url))
							&& !TextUtils.isEmpty(active.name) && !TextUtils.isEmpty(active.nameremark)){
							String picUrl = active.pic_url;
							// Prefers large_pic_url, and falls back to pic_url when the large one
							// is empty.
							if(!TextUtils.isEmpty(active.large_pic_url)){
								picUrl = active.large_pic_url;
							}
							String shareNote;
							// Chooses the separator for the appended fields: "page?a=1" becomes
							// "page?a=1&title=…&picUrl=…&content=…", while "page" becomes
							// "page?title=…&picUrl=…&content=…", with each value URI-encoded.
							if(active.url.contains("?")){
								shareNote = active.url + "&title=" + Uri.encode(active.name)
										+ "&picUrl=" + Uri.encode(picUrl)+ "&content=" + Uri.encode(active.nameremark);
							}else{
								shareNote= active.url + "?title=" + Uri.encode(active.name)
										+ "&picUrl=" + Uri.encode(picUrl)+ "&content=" + Uri.encode(active.nameremark);
							}
							b.putString("shareNote", shareNote);
						}
						activityH5.setArguments(b);
					} catch (Exception e) {
						e.printStackTrace();
					}
					((IMusicMainActivity) context).addFragment(activityH5);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the container when at least one of the three groups has data. It then clears the
	 * container and adds today's items, then the self-defined items, then the private FM items,
	 * each with layout weight 1 so they divide the container's space equally. With all three empty
	 * or null, the container is hidden.
	 */
	void bindTodayRecommend(TodayRecommend todayRecommend, TodayRecommend selfDefine, TodayRecommend privateFM) {
		try {
			LinearLayout.LayoutParams paramsI = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			paramsI.setMargins(0, 0, 0, 20);
			if ((todayRecommend != null && todayRecommend.data != null && todayRecommend.data.size() > 0)
					|| (selfDefine != null && selfDefine.data != null && selfDefine.data.size() > 0)
					|| (privateFM != null && privateFM.data != null && privateFM.data.size() > 0)) {
				todayContainer.setVisibility(View.VISIBLE);
				todayContainer.removeAllViews();
				try {
					// Each group's loop has its own try, so a null group throws here and is
					// skipped without stopping the groups after it.
					for (final Guessyoulike item : todayRecommend.data) {
						Ctrl_TodayRecommend view = new Ctrl_TodayRecommend(context);
						view.InitData(item, todayRecommend);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
						view.setLayoutParams(params);
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The "-1_" prefix marks these events apart from the grid events,
								// which use the tapped position. The item opens through
								// RunToPlayListForRec with path "200_recommend".
								MobclickAgent.onEvent(context, "page_recommendation_re","-1_"+
										item.name);
								CountlyAgent.onEvent(context,"page_recommendation_re","-1_"+
										item.name);
								CommonData.RunToPlayListForRec(context, item.resId,item.pic_url,item.desc,"200_recommend");
							}
						});
						todayContainer.addView(view);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					for (final Guessyoulike item : selfDefine.data) {
						Ctrl_SelfDefine view = new Ctrl_SelfDefine(context);
						view.InitData(item);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
						view.setLayoutParams(params);
						todayContainer.addView(view);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					for (final Guessyoulike item : privateFM.data) {
						Ctrl_PrivateFM view = new Ctrl_PrivateFM(context);
						view.InitData(item);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
						view.setLayoutParams(params);
						todayContainer.addView(view);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				todayContainer.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Works like bindGuessLike but fills the plus grid, inside a try of its own. An empty title
	 * keeps whatever title the view already shows. Taps open the playlist on path
	 * "200_guessyoulike", the same path the other grid uses.
	 */
	private void bindPlusGuessLike(final List<Guessyoulike> guessyoulikes, String title) {
		try {
			if (guessyoulikes != null && guessyoulikes.size() > 0) {
				plusGuessLikeHead.setVisibility(View.VISIBLE);
				plusGuessLikeGrid.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(title)){
					plusGuessLikeTitle.setText(title);
				}
				plusGuessLikeGrid.setAdapter(new GuessLikeAdapter(context, guessyoulikes));
				plusGuessLikeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The grid position indexes straight into the list given to the adapter,
						// so the two must stay the same list.
						Guessyoulike demo = guessyoulikes.get(position);
						MobclickAgent.onEvent(context,
							"page_recommendation_re", position+ "_"
								+ demo.name);
						CountlyAgent.onEvent(context,
							"page_recommendation_re", position + "_"
								+ demo.name);
						long resId = demo.resId;
						try {

							// Opening a playlist needs the main activity; in any other host, a
							// warning toast is shown instead.
							if (context instanceof IMusicMainActivity) {
								CommonData.RunToPlayList(context,
									resId,"200_guessyoulike",4);
							} else {
								AppUtils.showToastWarn(context, "抱歉，无法跳转！");
							}
						} catch (Exception e) {
							Log.d("tag", e.getMessage());
						}
					}
				});
			} else{
				plusGuessLikeHead.setVisibility(View.GONE);
				plusGuessLikeGrid.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the header and grid for a non-empty list and hides both otherwise. Each tap logs
	 * "position_name" and opens the item's playlist with resId, path "200_guessyoulike" and 4.
	 */
	private void bindGuessLike(final List<Guessyoulike> guessyoulikes, String title) {
		if (guessyoulikes != null && guessyoulikes.size() > 0) {
			guessLikeHead.setVisibility(View.VISIBLE);
			guessLikeGrid.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(title)){
				guessLikeTitle.setText(title);
			}
			guessLikeGrid.setAdapter(new GuessLikeAdapter(context, guessyoulikes));
			guessLikeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Guessyoulike demo = guessyoulikes.get(position);
					MobclickAgent.onEvent(context,
						"page_recommendation_re", position+ "_"
							+ demo.name);
					CountlyAgent.onEvent(context,
						"page_recommendation_re", position + "_"
							+ demo.name);
					long resId = demo.resId;
					try {

						if (context instanceof IMusicMainActivity) {
							CommonData.RunToPlayList(context,
								resId,"200_guessyoulike",4);
						} else {
							AppUtils.showToastWarn(context, "抱歉，无法跳转！");
						}
					} catch (Exception e) {
						Log.d("tag", e.getMessage());
					}
				}
			});
		} else {
			guessLikeHead.setVisibility(View.GONE);
			guessLikeGrid.setVisibility(View.GONE);
		}
	}

	/**
	 * Has no empty check, so the header and grid are shown for any list passed in, each time with
	 * a new adapter on path "200_selectedalbum".
	 */
	private void bindAlbums(List<Album> ablums) {
		albumHead.setVisibility(View.VISIBLE);
		albumGrid.setVisibility(View.VISIBLE);
		albumAdapter = new Adapter_Ablum(context, ablums,
				"200_selectedalbum");
		albumGrid.setAdapter(albumAdapter);
	}

	/**
	 * Removes the listener added in onCreateView, using the same context key, so the player no
	 * longer calls into this view's rows.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MusicPlayManager.getInstance(context).removePlayModelChangeListener(playModelListener);
	}
}
