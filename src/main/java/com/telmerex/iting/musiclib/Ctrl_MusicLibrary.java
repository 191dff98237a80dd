/*
 * Renders a scrolling music home page from one gate-module reply holding banners, top and bottom
 * H5 activities, today's picks with private FM, guess-you-like playlists, new songs, selected
 * albums and recommended MVs. The one-argument constructor starts two sources at once: a
 * background thread reads the saved reply from the "itingcache" file and posts it to the
 * main-thread handler, while requestHomeData asks the network for a fresh reply. The cached copy
 * is drawn through applyResponse. The network reply goes through applyCachedDiff, which skips
 * redrawing some sections whose JSON is unchanged when a cached snapshot was already shown, and
 * otherwise falls back to applyResponse. The networkLoaded flag and the cacheData snapshot keep a
 * late cache read from overwriting network data. Click listeners open fragments on the hosting
 * IMusicMainActivity or start playback through MusicPlayManager, whose play-model callback marks
 * the playing new-song row.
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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.lottery.H5SpecialActiveListFragment;
import com.telmerex.imusic.controller.mv.MVListFragment;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.iting.musiclib.cmd.cmd_getgatemodule;
import com.telmerex.iting.musiclib.cmd.cmd_getguessyoulike_gedan;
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
import com.telmerex.net.imusic.element.PlayList;
import com.telmerex.net.util.JSONUtil;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.iting.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IPagerDisplay with an empty onDisplay, so all loading is started from the
 * one-argument constructor rather than when the page is shown.
 */
public class Ctrl_MusicLibrary extends ScrollView implements IMusicMainActivity.IPagerDisplay{
	Context context;
	private List<Banner> bannerList;
	/**
	 * Sent as the parentPath of the gate request and handed to the "more" fragments; the section
	 * paths used below, such as "200_banner" and "200_recommendmv", share this prefix.
	 */
	String parentPath="200";
	/**
	 * Passed to each new-song row and stored as the parentPath of every play model built in
	 * playAllMusic.
	 */
	String newSongPath="200_newsong";
	/**推荐的页码，每换一批会加一*/
	int recommendPage=1;
	/**缓存的数据*/
	String cacheData=null;
	/**首页网络数据是否已经显示*/
	boolean networkLoaded=false;
	/**加载缓存数据的消息*/
	protected static final int INIT_CACHE_DATA=1;
	private String placeholderText="";
	/**
	 * Binds every view field and wires the "more" and "change" controls. Instance field
	 * initializers such as handler, moreClickListener and playModelListener run before this body,
	 * so they are already non-null when they are registered here.
	 */
	public Ctrl_MusicLibrary(Context context,AttributeSet atts){
		super(context, atts);
		this.context=context;
		LayoutInflater inflater=LayoutInflater.from(context);
		// Attaching to this ScrollView makes the inflated views its children, which is why the
		// findViewById calls below can find them.
		inflater.inflate(R.layout.musiclibrary_ctrl_activity, Ctrl_MusicLibrary.this, true);
		//bind
		guessLikeSplit=(TextView) findViewById(R.id.split_guesslike);
		newSongsSplit=(TextView) findViewById(R.id.split_newsongs);
		albumSplit=(TextView) findViewById(R.id.split_ablum);
		mvSplit=(TextView) findViewById(R.id.split_mv);
		bannerContainer=(RelativeLayout) findViewById(R.id.linad);
		h5ActivesContainer=(LinearLayout) findViewById(R.id.linh5topactives);
		activitiesHeader=(RelativeLayout) findViewById(R.id.rel_head_activities);
		activitiesContainer = (LinearLayout) findViewById(R.id.linactivitie);
		moreActivitiesText=(TextView) findViewById(R.id.txtmoreactivities);
		moreActivitiesIcon=(ImageView) findViewById(R.id.imgmoreactivities);
		newMusicsContainer=(LinearLayout) findViewById(R.id.linnewmusics);
		mvGrid=(GridView) findViewById(R.id.grvmv);
		guessLikeGrid=(GridView) findViewById(R.id.grvguesslike);
		refreshIcon=(ImageView) findViewById(R.id.imgrefresh);
		contentContainer=(LinearLayout) findViewById(R.id.lincontainer);
		progressView=(RelativeLayout) findViewById(R.id.lin_base_progress);
		// The spinner shows from the start; applyResponse, applyCachedDiff or showRefreshIcon are
		// what hide it again.
		progressView.setVisibility(View.VISIBLE);
		todayContainer=(LinearLayout) findViewById(R.id.lintoday);
		albumHeader=(RelativeLayout) findViewById(R.id.rel_head_ablum);
		mvHeader=(RelativeLayout) findViewById(R.id.rel_head_mv);
		actNameText=(TextView) findViewById(R.id.txtactname);
		changeText=(TextView) findViewById(R.id.txtchange);
		
		moreNewMusicText=(TextView) findViewById(R.id.txtmorenewmusic);
		moreNewMusicIcon=(ImageView) findViewById(R.id.imgmorenewmusic);
		moreAlbumText=(TextView) findViewById(R.id.txtmoralbum);
		moreAlbumIcon=(ImageView) findViewById(R.id.imgmorealbum);
		moreMvText=(TextView) findViewById(R.id.txtmoremv);
		moreMvIcon=(ImageView) findViewById(R.id.imgmoremv);
		moreActivitiesText.setOnClickListener(moreClickListener);
		moreActivitiesIcon.setOnClickListener(moreClickListener);
		changeIcon=(ImageView) findViewById(R.id.imgchange);
		changeText.setOnClickListener(moreClickListener);
		moreMvText.setOnClickListener(moreClickListener);
		moreMvIcon.setOnClickListener(moreClickListener);
		changeIcon.setOnClickListener(moreClickListener);
		moreNewMusicText.setOnClickListener(moreClickListener);
		moreNewMusicIcon.setOnClickListener(moreClickListener);
		albumGrid=(GridView) findViewById(R.id.gridview_albums);
		moreAlbumText.setOnClickListener(moreClickListener);
		moreAlbumIcon.setOnClickListener(moreClickListener);
		
		
		bannerContainer.setFocusable(true); 
		bannerContainer.setFocusableInTouchMode(true); 
		bannerContainer.requestFocus();
		// From here on every play-model change reaches playModelListener, which only acts once
		// showNewSongs has filled newMusicViews.
		MusicPlayManager.getInstance(context).addPlayModelChangeListener(this.playModelListener);
		guessLikeGrid.setFocusable(false);
		guessLikeGrid.setFocusableInTouchMode(false);
	}
	/**
	 * Starts the cache read and the network request together, and the order in which they finish
	 * decides what is drawn. If the cache message arrives first, it is drawn and kept in cacheData
	 * as the baseline for applyCachedDiff. If the network reply arrives first, networkLoaded is
	 * set and the cache message is dropped.
	 */
	public Ctrl_MusicLibrary(Context context){
		this(context,null);
		this.context=context;
		// Content stays hidden until one of the two sources renders it.
		contentContainer.setVisibility(View.GONE);
		progressView.setVisibility(View.VISIBLE);
		refreshIcon.setVisibility(View.GONE);
		// The file read runs off the main thread; only the resulting string crosses back, through
		// the handler.
		new Thread(){
		
			// The data read here is handed to the handler, which sets cacheData on the main thread.
			public void run(){
				String data=FileManager.getFileData("itingcache");
				handler.obtainMessage(INIT_CACHE_DATA, data).sendToTarget();
			}
		}.start();
		requestHomeData();
	}
	/**
	 * Requests every home-page module in one call. On success the reply replaces the cache file
	 * and is drawn; on failure the refresh icon appears only if nothing is on screen yet.
	 */
	private void requestHomeData(){
		final cmd_getgatemodule  gateModule=new cmd_getgatemodule();
		// The module list is sent exactly as written; the server reply is parsed into the response
		// lists used by applyResponse.
		gateModule.request.ids="h5specialactive_3,banner_5,catalog_4,operationzone_2,guessyoulike_6,newsong_10,selectedalbum_3,recommendmv_2,recommend_1,privatefm_1";
		gateModule.request.parentPath=parentPath;
		try { 
			NetworkManager.getInstance().connector(context, gateModule,new QuietHandler(context) {
				@Override
				protected void networkEnd(Object resp) {
					// oldCacheJson holds the previous cache and newCacheJson the newly saved reply. If
					// either is null, applyCachedDiff falls back to rendering everything.
					JSONObject oldCacheJson=null;
					JSONObject newCacheJson=null;
					// cacheData holds the cached text only if INIT_CACHE_DATA has already been
					// handled. Otherwise it is null, oldCacheJson stays null, and every section is
					// drawn in full.
					if(cacheData!=null && !cacheData.equals("")){
						try {
							oldCacheJson = new JSONObject(cacheData);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}//记录现在的数据
					// The file is replaced and then read back, so newCacheJson is parsed from the
					// same text the next launch will load.
					FileManager.delFile("itingcache");
					FileManager.addFile("itingcache", gateModule.response.jsobject.toString());
					cacheData=FileManager.getFileData("itingcache");
					if(cacheData!=null && !cacheData.equals("")){
						try {
							newCacheJson = new JSONObject(cacheData);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					applyCachedDiff(oldCacheJson,newCacheJson,gateModule);
					// The snapshot is cleared and a later INIT_CACHE_DATA message is ignored.
					cacheData=null;
					networkLoaded=true;
				}
				
				@Override
				public void networkError(Object respObj,String status,String highlightMsg) {
					// When cached content is already visible it is left on screen and no refresh
					// icon is offered.
					if(contentContainer.getVisibility()!=View.VISIBLE){
						showRefreshIcon();
					}
				}
			});
		} catch (Exception e) {
		    // On a thrown request error the spinner is replaced by the refresh icon. networkError
		    // does the same when no content is shown.
		    Log.d("neterror",String.valueOf(e.getMessage()));
			progressView.setVisibility(View.GONE);
			refreshIcon.setVisibility(View.VISIBLE);
		}
	}
	/**隐藏加载进度，显示刷新按钮*/
	private void showRefreshIcon(){
		progressView.setVisibility(View.GONE);
		refreshIcon.setVisibility(View.VISIBLE);
		refreshIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestHomeData();
			}
		});
	}
	/**
	 * Bound to the main looper, so the cache text posted from the reader thread is handled where
	 * views may be touched.
	 */
	private Handler handler=new Handler(Looper.getMainLooper()){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case INIT_CACHE_DATA://处理数据加载
				// The network reply has already been drawn, so the older cache text is discarded.
				if(networkLoaded) break;
				cacheData=(String) msg.obj;
				// An empty cache while offline leaves nothing to wait for, so the refresh icon
				// replaces the spinner. With an empty cache and a connection, the spinner stays
				// until the network callback runs.
				if(TextUtils.isEmpty(cacheData) && !NetworkUtil.isNetworkConnectivity(context))
				{
					contentContainer.setVisibility(View.GONE);
					showRefreshIcon();
				}
				// Unparseable cache text leaves json null and nothing is drawn from it.
				if (cacheData != null && !cacheData.equals("")) {
					JSONObject json = null;
					try {
						json = new JSONObject(cacheData);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					cmd_getgatemodule gateModule = new cmd_getgatemodule();
					if (json != null)
					{
						// The cached JSON is loaded into a fresh response object, so it is drawn
						// through the same path as a network reply.
						gateModule.response.fromJSON(json);
						applyResponse(gateModule);
					}
				}
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Draws every section from a response. A null list leaves that section as it was, while
	 * showTodayRecommend is called in every case because it hides its own container when both
	 * sources are empty. The last three lines swap the spinner or refresh icon for the content.
	 */
	private void applyResponse(cmd_getgatemodule gateModule){
		List<Banner> banners=gateModule.response.banners;
		if(banners!=null)
			showBanners(banners);
		showTodayRecommend(gateModule.response.todayRecommend,gateModule.response.privateFM);
		List<Guessyoulike> guessyoulikes=gateModule.response.guessyoulikes;
		if(guessyoulikes!=null)
			showGuessLike(guessyoulikes);
		List<MySong> newsongs=gateModule.response.newsongs;
		if(newsongs!=null)
			showNewSongs(newsongs);
		//H5活动
		List<H5SpecialActive> h5specialactive = gateModule.response.h5specialactive;
		if(h5specialactive != null){
			showH5Activities(h5specialactive);
		}
		List<Album> ablums = gateModule.response.ablums;
		if (ablums != null) {
			showAlbums(ablums);
		}
		List<Recommendmv> recommendmvs=gateModule.response.recommendmvs;
		if(recommendmvs!=null)
			showRecommendMvs(recommendmvs, "200_recommendmv");
		contentContainer.setVisibility(View.VISIBLE);
		progressView.setVisibility(View.GONE);
		refreshIcon.setVisibility(View.GONE);
	}
	/**
	 * Handles taps on new-song rows by queuing the whole new-song list and starting at the tapped
	 * row.
	 */
	OnClickListener newMusicClickListener=new OnClickListener() {
		public void onClick(View v)
		{
			Ctrl_NewMusics newMusic=(Ctrl_NewMusics) v;
			Umeng.addOnLine(context);
			if(newMusic!=null){
				// showNewSongs tags every row with the full list, so m_currentindex selects the
				// tapped song within it.
				List<MySong> songList=(List<MySong>) v.getTag();
				playAllMusic(newMusic.m_currentindex, songList);
				AppUtils.setLastPlayer(context, 100);
			}
		}
	};
	/**
	 * Opens the album stored in the tapped view's tag; outside the main activity only a warning
	 * toast is shown.
	 */
	OnClickListener albumClickListener=new OnClickListener() {
		public void onClick(View v)
		{
			if(context instanceof IMusicMainActivity){
				Album album=(Album) v.getTag();
				CommonData.RunToPlayListForAlbum(context, album);
			}else{
				AppUtils.showToastWarn(context, "抱歉，无法跳转！");
			}
		}
	};
	RelativeLayout albumHeader;
	RelativeLayout mvHeader;
	GridView albumGrid;
	/**
	 * Reassigned from the freshly inflated header each time showTodayRecommend redraws that
	 * section.
	 */
	TextView splitActView;
	/**
	 * 比较与上次的差异，将该部分删掉再加上新的
	 * @param old 原有的缓存
	 * @param newjson 新的json
	 * @param gateModule 数据包
	 */
	private void applyCachedDiff(JSONObject old,JSONObject newjson,cmd_getgatemodule gateModule){
		try {
			if(old!=null&&newjson!=null){
				String tag="tag";
				String oldv=JSONUtil.getJSONObject(old,"banner").toString();
				Log.d(tag,"SetInitiData old"+oldv);
				String newv=JSONUtil.getJSONObject(newjson,"banner").toString();
				Log.d(tag,"SetInitiData New,"+newv);
				// For example, if the old and new "banner" strings are equal, the banner drawn
				// from the cache stays in place and is not rebuilt.
				if(oldv==null||oldv.equals(""))
				{
					List<Banner> banners=gateModule.response.banners;
					if(banners!=null)
						showBanners(banners);
				}else if(newv!=null&&!oldv.equals(newv))
				{
					List<Banner> banners=gateModule.response.banners;
					if(banners!=null)
						showBanners(banners);
				}
				//活动宣传
				List<H5SpecialActive> h5specialactive = gateModule.response.h5specialactive;
				if(h5specialactive != null){
					showH5Activities(h5specialactive);
				}
				this.showTodayRecommend(gateModule.response.todayRecommend,gateModule.response.privateFM);
				oldv=JSONUtil.getJSONObject(old,"guessyoulike").toString();
				Log.d(tag,"SetInitiData old"+oldv);
				newv=JSONUtil.getJSONObject(newjson,"guessyoulike").toString();
				Log.d(tag,"SetInitiData New,"+newv);
				if(oldv==null||oldv.equals(""))
				{
					List<Guessyoulike> guessyoulikes=gateModule.response.guessyoulikes;
					if(guessyoulikes!=null)
						showGuessLike(guessyoulikes);
				}else if(newv!=null&&!oldv.equals(newv))
				{
					List<Guessyoulike> guessyoulikes=gateModule.response.guessyoulikes;
					if(guessyoulikes!=null)
						showGuessLike(guessyoulikes);
				}
				// New songs are rebuilt on every reply, which also rebuilds newMusicViews for the
				// playing marker.
				List<MySong> newsongs=gateModule.response.newsongs;
				if(newsongs!=null)
					showNewSongs(newsongs);
				oldv=JSONUtil.getJSONObject(old,"selectedAlbum").toString();
				Log.d(tag,"SetInitiData old"+oldv);
				newv=JSONUtil.getJSONObject(newjson,"selectedAlbum").toString();
				Log.d(tag,"SetInitiData New,"+newv);
				if(oldv==null||oldv.equals(""))
				{
					List<Album> ablums=gateModule.response.ablums;
					if(ablums!=null){
						showAlbums(ablums);
					}
				}else if(newv!=null&&!oldv.equals(newv))
				{
					List<Album> ablums=gateModule.response.ablums;
					if(ablums!=null)
						showAlbums(ablums);
				}
				oldv=JSONUtil.getJSONObject(old,"recommendMv").toString();
				Log.d(tag,"SetInitiData old"+oldv);
				newv=JSONUtil.getJSONObject(newjson,"recommendMv").toString();
				Log.d(tag,"SetInitiData New,"+newv);
				if(oldv==null||oldv.equals(""))
				{
					List<Recommendmv> recommendmvs=gateModule.response.recommendmvs;
					if(recommendmvs!=null)
						showRecommendMvs(recommendmvs, "200_recommendmv");
				}else if(newv!=null&&!oldv.equals(newv))
				{
					List<Recommendmv> recommendmvs=gateModule.response.recommendmvs;
					if(recommendmvs!=null)
						showRecommendMvs(recommendmvs, "200_recommendmv");
				}
				
				// Reached only when the comparisons finish without an exception.
				contentContainer.setVisibility(View.VISIBLE);
				progressView.setVisibility(View.GONE);
				refreshIcon.setVisibility(View.GONE);
			}
			else
				applyResponse(gateModule);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Rebuilt by showNewSongs and read by playModelListener to mark the playing row.
	 */
	List<Ctrl_NewMusics> newMusicViews;
	/**
	 * An empty list hides only the MV header; the grid keeps whatever adapter it had before.
	 */
	private void showRecommendMvs(List<Recommendmv> recommendmvs,String path) {
		if(recommendmvs.size()==0)
			mvHeader.setVisibility(View.GONE);
		else{
			Adapter_RecommendMv mvAdapter = new Adapter_RecommendMv(context,recommendmvs,path);
			mvGrid.setAdapter(mvAdapter);
			mvHeader.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 显示新歌速递
	 * @param newSongs
	 */
	private void showNewSongs(List<MySong> newSongs){
		// An empty list returns early, so the rows from the previous render stay visible.
		if(newSongs.size()==0)
			return;
		Umeng.source="新歌速递";
		newMusicsContainer.removeAllViews();
		// Lines surround every row; for example, three songs produce line, row, line, row, line,
		// row, line, which is four lines in total.
		newMusicsContainer.addView(createSplitLine(context));
		newMusicViews=new ArrayList<Ctrl_NewMusics>();
		for(int i=0;i<newSongs.size();i++){
			Ctrl_NewMusics newMusic=new Ctrl_NewMusics(context);
			newMusic.SetData(newSongs.get(i),i,false,2,newSongPath);
			newMusic.setOnClickListener(newMusicClickListener);
			newMusic.setTag(newSongs);
			newMusicViews.add(newMusic);
			newMusicsContainer.addView(newMusic);
			newMusicsContainer.addView(createSplitLine(context));
		}
	}
	/**
	 * Returns a full-width separator exactly one pixel high, inflated without a parent so it can
	 * be added to any LinearLayout.
	 */
	private View createSplitLine(Context context){
		LayoutInflater inflater=LayoutInflater.from(context);
		View view=inflater.inflate(R.layout.split_h_df, null,false);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		return view;
	}
	/**
	 * 播放列表中的全部歌曲，从指定位置开始
	 * @param playPosintion
	 * @param songlist
	 */
	public void playAllMusic(int playPosintion,List<MySong> songlist){
		List<PlayModel> playModels=new ArrayList<PlayModel>();
		for(MySong song:songlist){
			PlayModel playModel=new PlayModel();
			playModel.resID=song.resId;
			playModel.parentId = song.parentId;
			playModel.type=song.resType;
			Flag flag=new Flag();
			flag.mvFlag=song.mv_tag;
			flag.hqFlag=song.hq_tag;
			flag.sqFlag=song.sq_tag;
			flag.surpassFlag=song.surpass_tag;
			// The four quality and MV tags travel to the player as one JSON string.
			playModel.flag=flag.toJSON(null).toString();
			playModel.musicName=song.song_name;
			playModel.songerName=song.singer_name;
			playModel.musicUrl=song.getUrl(context);
			playModel.parentPath=newSongPath;
			playModel.musicType=0;
			playModel.isPlaying=false;
			playModels.add(playModel);
		}
		// With no songs, a toast is shown and nothing is sent to the player.
		if(playModels.size()==0) { Toast.makeText(context, "没有可播放的歌曲!", 500).show(); return; }
		playModels.get(playPosintion).isPlaying=true;
		MusicPlayManager.getInstance(context).playAll(playModels,true);
	}
	/**
	 * A null or empty list leaves the previous banner in place; otherwise the old banner view is
	 * replaced by a new one.
	 */
	void showBanners(List<Banner> banners){
		if (banners != null && banners.size() > 0) {
			bannerContainer.removeAllViews();
			Ctrl_Myad myad = new Ctrl_Myad(context,banners,"200_banner");
			bannerContainer.addView(myad);
			bannerList = banners;
		}
	}
	/**
	 * 显示活动
	 * @param h5specialactive
	 */
	void showH5Activities(List<H5SpecialActive> h5specialactive){
		try {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, 20);
			if(h5specialactive!=null && h5specialactive.size() >0){
				h5ActivesContainer.setVisibility(View.VISIBLE);
				h5ActivesContainer.removeAllViews();
				//普通活动部分
				activitiesHeader.setVisibility(View.VISIBLE);
				activitiesContainer.setVisibility(View.VISIBLE);
				activitiesContainer.removeAllViews();
				// addedCount counts bottom cards so that separators go only between them;
				// topActivity and normalActivity record whether either kind was seen.
				int addedCount=0;
				int topActivity=0;
				int normalActivity=0;
				for (final H5SpecialActive active : h5specialactive){
					Ctrl_RecommendActs recommendAct;
					// An isTop of 0 is counted as a bottom activity, any other value as a top
					// activity; both use the same card.
					if(active.isTop==0){
						recommendAct=new Ctrl_RecommendActs(context);
						normalActivity=1;
					}else{
						recommendAct=new Ctrl_RecommendActs(context);
						topActivity=1;
					}
					recommendAct.InitData(active);
					
					recommendAct.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// Taps on activities without a URL are ignored.
							if(!TextUtils.isEmpty(active.url)){
								
								final SettingManager instance=SettingManager.getInstance();
								boolean enable=instance.getNetworkCheck(context);
								// With the Wi-Fi-only setting on and no Wi-Fi, the user is asked
								// to switch that setting off; confirming clears it and opens the
								// activity, while cancelling does nothing.
								if(enable){
									if(NetworkUtil.isWifiConnectivity(context))
										openActivity(active);
									else{
										String msg=Build.MANUFACTURER.contains("samsung")?"当前为非WLAN网络，继续访问在线内容需要关闭仅WLAN联网开关。是否关闭？"
												:"当前为非WiFi网络，继续访问在线内容需要关闭仅WiFi联网开关。是否关闭？";
										DialogManager.showAlertDialog(context, "网络连接提醒", msg,true,"确定",new DialogManager.IClickListener() {
											public boolean click(Dialog dialog,View v) {
												instance.setNetworkCheck(context, false);
												openActivity(active);
												return true;
											}
										}, "取消", null);
									}
									
								}
								else openActivity(active);
							}
						}
					});
					// Only an isTop of exactly 1 goes to the top container; every other value
					// lands in the bottom list.
					if(active.isTop==1)
						h5ActivesContainer.addView(recommendAct);
					else{
						if(addedCount>0)
							activitiesContainer.addView(createSplitLine(context));
						activitiesContainer.addView(recommendAct);
						addedCount++;
					}
				}
				// For example, with [top, bottom, bottom] the top container shows one card and the
				// bottom list shows card, separator, card, with both containers and the header
				// visible.
				if (topActivity == 0) h5ActivesContainer.setVisibility(View.GONE);
				//如果底部没有活动,就不显示"活动"这个图标了
				if(normalActivity==0){
					activitiesContainer.setVisibility(View.GONE);
					activitiesHeader.setVisibility(View.GONE);
				}
			}else {
				activitiesContainer.setVisibility(View.GONE);
				h5ActivesContainer.setVisibility(View.GONE);
				activitiesHeader.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Opens an activity either in an external viewer or in the in-app web page fragment; a null
	 * activity or empty URL does nothing.
	 */
	private void openActivity(H5SpecialActive active){
		if(active==null)return;
		if(TextUtils.isEmpty(active.url))return; 
		try {
			// Only an isWeb of exactly "1" goes to an external ACTION_VIEW intent; every other
			// value uses the in-app web page.
			if (active.isWeb != null && "1".equals(active.isWeb) && !TextUtils.isEmpty(active.url)) {
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(active.url));
				context.startActivity(intent);
			}else{
				BaseFragment fragment = new Activity_WebViewPage();
				Bundle bundle = new Bundle();
				bundle.putString("url", active.url);
				bundle.putString("name", active.name);
				//拼上标题、图片和内容作为分享参数
				if(!TextUtils.isEmpty(active.url) && (!TextUtils.isEmpty(active.pic_url) || !TextUtils.isEmpty(active.large_pic_url))
						&& !TextUtils.isEmpty(active.name) && !TextUtils.isEmpty(active.nameremark)){
					String picUrl =  !TextUtils.isEmpty(active.large_pic_url) ? active.large_pic_url : active.pic_url;
					// The encoded title, picture and content are appended with "&" when the URL
					// already has a query string. For example, "page?id=1" becomes
					// "page?id=1&title=…&picUrl=…&content=…", and "page" becomes "page?title=…".
					String newUrl = active.url.contains("?") ? active.url+"&title="+Uri.encode(active.name)+"&picUrl="+Uri.encode(picUrl)+"&content="+Uri.encode(active.nameremark) : 
						active.url+"?title="+Uri.encode(active.name)+"&picUrl="+Uri.encode(picUrl)+"&content="+Uri.encode(active.nameremark);
					bundle.putString("shareNote", newUrl);
				}
				fragment.setArguments(bundle);
				((IMusicMainActivity)context).addFragment(fragment);
			}
		} catch (Exception e) {e.printStackTrace();}
	}
	/**
	 * 显示今日推荐
	 * @param todayRecommend
	 */
	private void showTodayRecommend(TodayRecommend todayRecommend,TodayRecommend privateFm){
		try {
			// The section is shown when either source has at least one item, so one empty source
			// still yields a header with the other's cards.
			if((todayRecommend!=null && todayRecommend.data!=null && todayRecommend.data.size() > 0) || 
					(privateFm!=null && privateFm.data!=null && privateFm.data.size() > 0)){
				todayContainer.removeAllViews();
				todayContainer.setVisibility(View.VISIBLE);
				//插入头部
				LayoutInflater inflater=LayoutInflater.from(context);
				View view=inflater.inflate(R.layout.musiclibrary_ctrl_head, null);
				splitActView=(TextView) view.findViewById(R.id.split_act);
				TextView title=(TextView) view.findViewById(R.id.txtactname);
				title.setText(getResources().getString(R.string.music_lib_today_recommend));
				todayContainer.addView(view);
				// Each source sits in its own try block, so a null todayRecommend or privateFm
				// skips only its own cards.
				try {
					for (Guessyoulike guessyoulike : todayRecommend.data) {
						Ctrl_TodayRecommend recommend_r=new Ctrl_TodayRecommend(context);
						recommend_r.InitData(guessyoulike,todayRecommend);
						todayContainer.addView(recommend_r);
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				try {
					for (Guessyoulike guessyoulike : privateFm.data) {
						Ctrl_PrivateFM fm=new Ctrl_PrivateFM(context);
						fm.InitData(guessyoulike);
						todayContainer.addView(fm);
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}else {
				todayContainer.setVisibility(View.GONE);
			}
		} catch (Exception e) { e.printStackTrace(); }
	}
	/**
	 * Replaces the grid adapter only for a non-empty list; a null or empty list leaves the current
	 * grid and click listener untouched.
	 */
	private void showGuessLike(final List<Guessyoulike> guessyoulikes){
		if(guessyoulikes!=null && guessyoulikes.size() >0){
			guessLikeGrid.setAdapter(new GuessLikeAdapter(context, guessyoulikes));
			guessLikeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes the same list given to the adapter above, so the clicked
					// cell and the looked-up playlist match.
					Guessyoulike guessyoulike=guessyoulikes.get(position);
					MobclickAgent.onEvent(context, "page_recommendation_re", position+"_"+guessyoulike.name);
					CountlyAgent.onEvent(context, "page_recommendation_re", position+"_"+guessyoulike.name);
					long resId = guessyoulike.resId;
					try {
						if(context instanceof IMusicMainActivity){
							CommonData.RunToPlayList(context, resId,"200_guessyoulike",4);
						}else{
							AppUtils.showToastWarn(context, "抱歉，无法跳转！");
						}
					} catch (Exception e) {
						Log.d("tag", e.getMessage());;
					}
				}
			});
		}
	}
	TextView actNameText;
	TextView changeText;
	ImageView changeIcon;
	Adapter_Ablum albumAdapter;
	/**
	 * Has no empty check, so an empty list still replaces the adapter, and the album header is
	 * never toggled here.
	 */
	private void showAlbums(List<Album> ablums) {
			albumAdapter=new Adapter_Ablum(context, ablums,"200_selectedalbum");
			albumGrid.setAdapter(albumAdapter);
	}
	// View
	TextView guessLikeSplit,newSongsSplit,albumSplit,mvSplit;
	RelativeLayout bannerContainer;
	LinearLayout h5ActivesContainer;
	RelativeLayout activitiesHeader;
	LinearLayout activitiesContainer;
	TextView moreActivitiesText;
	ImageView moreActivitiesIcon;
	LinearLayout newMusicsContainer;
	GridView mvGrid;
	GridView guessLikeGrid;
	ImageView refreshIcon;
	LinearLayout contentContainer;
	private RelativeLayout progressView;
	LinearLayout todayContainer;
	TextView moreNewMusicText,moreAlbumText,moreMvText;
	ImageView moreNewMusicIcon,moreAlbumIcon,moreMvIcon;
	public void onDisplay() {
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	/**
	 * Routes every "more" and "change" tap by view id. Most branches push a fragment onto the host
	 * activity, while "change" fetches the next page of guess-you-like playlists.
	 */
	OnClickListener moreClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txtmoreactivities://更多活动
			case R.id.imgmoreactivities:
				// This branch casts the context without the IMusicMainActivity check that the
				// new-music branch performs.
				H5SpecialActiveListFragment h5SpecialActiveListFragment = new H5SpecialActiveListFragment();
				((IMusicMainActivity)context).addFragment(h5SpecialActiveListFragment);
				break;
			case R.id.txtmorenewmusic:
			case R.id.imgmorenewmusic:
				if( ! (context instanceof IMusicMainActivity)){ AppUtils.showToastWarn(context, "抱歉，无法跳转！");return ; }
				MobclickAgent.onEvent(context, "page_new_more");
				CountlyAgent.onEvent(context, "page_new_more");
				BaseFragment musicGroupFragment=new Activity_PlayList();
				Bundle bundle= new Bundle();
				// Type 2 with this parentPath is what Activity_PlayList receives for the new-song
				// list.
				bundle.putInt("type", 2);
				bundle.putString("parentPath", parentPath);
				musicGroupFragment.setArguments(bundle);
				((IMusicMainActivity)context).addFragment(musicGroupFragment);
				break;
			case R.id.txtmoralbum:
			case R.id.imgmorealbum:
			{
				MobclickAgent.onEvent(context, "page_featured_more");
				CountlyAgent.onEvent(context, "page_featured_more");
				BaseFragment albumFragment=new Album_Fragment();
				Bundle albumArgs= new Bundle();
				albumArgs.putString("parentPath", parentPath);
				albumFragment.setArguments(albumArgs);
				((IMusicMainActivity)context).addFragment(albumFragment);
			}
				break;
			case R.id.txtmoremv:
			case R.id.imgmoremv:
				MobclickAgent.onEvent(context, "page_mv_more");
				CountlyAgent.onEvent(context, "page_mv_more");
				BaseFragment mvfragment=new MVListFragment();
				Bundle mvArgs= new Bundle();
				mvArgs.putString("parentPath", parentPath);
				mvfragment.setArguments(mvArgs);
				((IMusicMainActivity)context).addFragment(mvfragment);
				break;
			// Requests the next page of six guess-you-like playlists while the change icon
			// animates.
			case R.id.imgchange://换一批
			case R.id.txtchange://换一批
				
				MobclickAgent.onEvent(context, "page_recommendation_change");
				CountlyAgent.onEvent(context, "page_recommendation_change");
				// The page is advanced before the request. For example, page 1 becomes 2, and a
				// failure or empty reply moves it back to 1, so the next tap asks for the same
				// page again.
				recommendPage++;
				MyAnimation.StartAnimation(changeIcon, context);
				final cmd_getguessyoulike_gedan guessRequest=new cmd_getguessyoulike_gedan();
				guessRequest.request.page=recommendPage;
				guessRequest.request.size=6;
				try { 
					NetworkManager.getInstance().connector(context, guessRequest,new QuietHandler(context) {
						@Override
						protected void networkEnd(Object resp) {
							MyAnimation.StopAnimation(changeIcon);
							List<Guessyoulike> guessyoulikes=guessRequest.response.guess_Playlist;
							// A null list becomes an empty one, which showGuessLike ignores, so
							// the current grid stays on screen.
							if(guessyoulikes==null)
							{
								guessyoulikes=new ArrayList<Guessyoulike>();
								if(recommendPage>1)
								recommendPage--;
							}
							showGuessLike(guessyoulikes);
						}
						@Override
						public void networkError(Object respObj,String status,String highlightMsg) {
							MyAnimation.StopAnimation(changeIcon);
							// The page never drops below 1.
							if(recommendPage>1)
							recommendPage--;
						}
					});
				} catch (Exception e) {
					Log.d("neterror",e.getMessage());
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Grid adapter for guess-you-like cells, reusing each inflated cell through a ViewHolder
	 * stored in its tag.
	 */
	class GuessLikeAdapter extends BaseAdapter{
		private Context context;
		List<Guessyoulike> guessLikes;
		List<PlayList> playLists=new ArrayList<PlayList>();
		public GuessLikeAdapter(Context context ,List<Guessyoulike> guessLikes){
			this.context = context;
			this.guessLikes = guessLikes;
		}
		@Override
		public int getCount() {
			return guessLikes.size();
		}
		@Override
		public Object getItem(int i) {
			return guessLikes.get(i);
		}
		@Override
		public long getItemId(int position) {
			// Every item reports id 0; the click handler works from position instead.
			return 0;
		}
		
		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A cell is inflated only when the grid has none to recycle; a recycled cell's holder
			// comes back from its tag.
			if(convertView ==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.musiclibrary_ctrl_guesslike, null);
				holder=new ViewHolder();
				initHolder(convertView,holder);
				convertView.setTag(holder);
			}else holder=(ViewHolder) convertView.getTag();

			final Guessyoulike bean=guessLikes.get(i);
			holder.listenCount.setVisibility(View.VISIBLE);
				holder.listenCount.setText(String.valueOf(bean.listen_count));
				// Only http(s) picture URLs are loaded. Otherwise the image is cleared.
				if(!TextUtils.isEmpty(bean.pic_url) && bean.pic_url.startsWith("http"))
					holder.image.setImageURI(Uri.parse(bean.pic_url));
				else
					holder.image.setImageURI((Uri) null);
				holder.title.setText(bean.name);
				holder.desc.setText(bean.desc);
			return convertView;
		}
		
		void initHolder(View convertView,ViewHolder holder){
			holder.image=(SimpleDraweeView) convertView.findViewById(R.id.imglogo);
			holder.title=(TextView) convertView.findViewById(R.id.txt_title);
			holder.listenCount=(TextView) convertView.findViewById(R.id.txtlistencount);
			holder.desc=(TextView) convertView.findViewById(R.id.txt_desc);
		}
		
		/**
		 * Queues the songs with the first one playing, each using the first URL in its m_qqlist or
		 * an empty string; an empty list only shows a toast.
		 */
		public void playAllMusic(List<MySong> songlist){
			List<PlayModel> playModels=new ArrayList<PlayModel>();
			for(MySong song:songlist){
				PlayModel playModel=new PlayModel();
				playModel.resID = song.resId;
				playModel.parentId = song.parentId;
				playModel.type = song.resType;
				playModel.musicName = song.song_name;
				playModel.songerName = song.singer_name;
				playModel.musicUrl = song.m_qqlist.size()>0?song.m_qqlist.get(0).url : "";
				playModel.musicType = 0;
				playModel.isPlaying = false;
				playModel.parentPath= "200_newsong";
				playModels.add(playModel);
			}
			if(playModels.size()==0) {
				AppUtils.showToast(context, "没有可播放的歌曲!");
			}else{
				playModels.get(0).isPlaying=true;
				MusicPlayManager.getInstance(context).playAll(playModels,false);
			}
		}
		class ViewHolder{
			SimpleDraweeView image;
			TextView title;
			TextView listenCount;
			TextView desc;
		}
	}
	
	/**
	 * Shows the playing marker on each new-song row whose song_id equals the new model's resID and
	 * hides it on all other rows; a null model hides every marker.
	 */
	MusicPlayManager.PlayModelChangeListener playModelListener=new MusicPlayManager.PlayModelChangeListener() {
		
		@Override
		public void playModelChange(PlayModel playModel) {
			if(newMusicViews!=null){
				for(int i=0;i<newMusicViews.size();i++){
					Ctrl_NewMusics newMusic=newMusicViews.get(i);
					if(playModel!=null && playModel.resID==newMusic.song.song_id)
						newMusic.local_playing_view.setVisibility(View.VISIBLE);
					else
						newMusic.local_playing_view.setVisibility(View.INVISIBLE);
				}
			}
		}
	};
}
