/*
 * Shows a list of songs plus a header grid of song categories, and hands the song the user picks
 * back to the caller as a RING_EDIT result intent. On create, catalog JSON and first-page song
 * JSON cached in SharedPreferences are drawn first. Then getDIYCuttingCatalogList is requested;
 * its handler takes the first catalog entry's resId as the song source, drops that entry, rebuilds
 * the header and requests page 1 of songs. The songs handler replaces the cached rows on its first
 * success, caches page 1 again and appends later pages, which are requested when the list is
 * scrolled to its footer. Picking a song, a category result or a search result all end in
 * setResult(RESULT_OK) and finish.
 */
package com.telmerex.imusic.controller.diy;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.crdiy_0.util.BitmapUtil;
import com.telmerex.imusic.controller.diy.record.ProgressActivity;
import com.telmerex.imusic.controller.diy.tools.RoundImageView;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.telmerex.imusic.controller.diy.utils.QLAsyncImage;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.net.imusic.CmdGetCatalog;
import com.telmerex.net.imusic.CmdGetCatalogByIshang;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.imusicdiy.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnScrollListener so the list can report when its footer row comes into view, which
 * triggers loading the next page.
 */
public class CuttingActivity extends ProgressActivity implements AbsListView.OnScrollListener{

	/**
	 * SharedPreferences file holding two JSON strings: the catalog response and the page-1 songs
	 * response. initDataFromCache reads them and the two handlers overwrite them.
	 */
	private static final String SP_NAME = "cuttingactivity";
	private static final String SP_KEY_CATALOG_LIST = "catalog_list";
	private static final String SP_KEY_CATALOG_SONGS = "catalog_songs";
	
	public  static final String BUNDLE_KEY_RESID = "resid";
	/**
	 * Page size sent with each songs request. A page that returns fewer entries than this is
	 * treated as the last page, and the load-more footer is removed.
	 */
	private static final int MAXROWS = 20;
	/**
	 * Shared by the search screen and the category detail screen, so onActivityResult handles both
	 * results the same way.
	 */
	private static final int ACTIVITY_REQUEST_CODE = 16;

	private EditText searchBox;
	private ListView lv_catalog_rings;
	private DiyNormalAdapter mCatalogSongsAdapter;
	private View loadMoreView;
	/**
	 * Adapter position of the last visible row, counting the header row at position 0;
	 * onScrollStateChanged compares it with the footer position.
	 */
	private int visibleLastIndex = 0;
	private int visibleItemCount;
	/**
	 * 1-based page number. The value 1 selects the first-page branch in the songs handler; it is
	 * incremented before each paging request and decremented when that request fails.
	 */
	private int searchIndex = 1;
	/**
	 * resId of the first catalog entry, used as the source of every songs page; while it is 0 no
	 * songs request is made.
	 */
	private long mResId = 0;
	private List<Ring> mCatalogSongsList = new ArrayList<Ring>();
	private List<ResBase> mCatalogList = null;
	private LinearLayout llHeaderView;
	private LinearLayout parentLayout;
	private Context mContext;
	private DIYManager diyManager = DIYManager.getInstance();
	private ImageView imageview_diy_titlebar_back;
	private Handler mCatalogListHandler = null;
	private Handler mCatalogSongsHandler = null;
	private SharedPreferences mSharedPreferences = null;
	private SharedPreferences.Editor mEditor = null;
	/**
	 * True while a page request is outstanding, so scrolling cannot start a second request for the
	 * same page.
	 */
	private boolean isLoadingMore = false;
	/**
	 * Set on the first successful songs response. It causes the cached rows to be cleared exactly
	 * once, and paging is refused until it is set.
	 */
	private boolean isCatalogSongsLoaded = false;
	private boolean isCatalogListLoaded = false;
	
	private RelativeLayout title_ll;
	private ImageView back_icon;
	private TextView  text_completed;
	private LinearLayout productions_loading_ll;
	private ImageView sandglassImg;//沙漏动画
	private DiyFinishBroadcast broadcast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, so this call comes
		// first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diy_cutting_list);
		MobclickAgent.onEvent(this, "page_diy_do");
		CountlyAgent.onEvent(this, "page_diy_do");
		// Preferences and editor are created before initData, because the cache is read there and
		// the handlers write through mEditor.
		mSharedPreferences = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		mContext = this;
		// initView must run before initHandler and initData, since both touch the list, adapter
		// and loading views it sets up. initHandler must run before initData, otherwise a null
		// handler would be passed to the catalog request.
		initView();
		initHandler();
		broadcast = new DiyFinishBroadcast();
		IntentFilter intentFilter = new IntentFilter();  
		intentFilter.addAction("COM.TELMEREX.IMUSIC.CONTROLLER.DIY");  
		// Registered here and unregistered in onDestroy, so the two calls stay paired over the
		// activity's life.
		this.registerReceiver(broadcast, intentFilter);
		// 当我启动的时候去 加载函数
		initData();
	}	
	
	/**
	 * DIYMainActivity.mTheme 0 selects the red colour set and any other value the green set. It is
	 * called at the end of initView because it needs the views found there.
	 */
	private void initTheme() {
		if(DIYMainActivity.mTheme == 0){
			title_ll.setBackgroundResource(R.color.iting_v2_red_bg);
			parentLayout.setBackgroundResource(R.color.iting_v2_red_bg);
			back_icon.setBackgroundResource(R.drawable.tilte_menu_drawable);
		}else{
			title_ll.setBackgroundResource(R.color.diy_title_green_color);
			parentLayout.setBackgroundResource(R.color.diy_title_green_color);
			back_icon.setBackgroundResource(R.drawable.diy_titlebar_selector);
		}
	}
	@Override
	protected void onResume() {
		// Moves focus onto the parent layout. Gaining focus in the search box opens the search
		// screen, so the box must not take focus on its own when this screen is shown.
		parentLayout.setFocusable(true);
		parentLayout.setFocusableInTouchMode(true);
		parentLayout.requestFocus();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcast);
		super.onDestroy();		
	}
	

	void initView() {
		TextView textview_diy_titlebar_title = (TextView) findViewById(R.id.textview_diy_titlebar_title);
		textview_diy_titlebar_title.setText("铃音小剪刀");
		findViewById(R.id.textview_diy_titlebar_completed).setVisibility(View.GONE);
		imageview_diy_titlebar_back = (ImageView)findViewById(R.id.imageview_diy_titlebar_back);
		parentLayout = (LinearLayout)findViewById(R.id.parentLayout);
		searchBox = (EditText)findViewById(R.id.edittext_searchbox);
		lv_catalog_rings = (ListView)findViewById(R.id.lv_catalog_rings);
		title_ll = (RelativeLayout) findViewById(R.id.title_ll);
		back_icon = (ImageView) findViewById(R.id.imageview_diy_titlebar_back);
		// The search box acts as a button: as soon as it gains focus, DIYSearchActivity is started
		// for a result, and that result is handled in onActivityResult.
		searchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					MobclickAgent.onEvent(CuttingActivity.this, "activity_diy_search_edit");
					CountlyAgent.onEvent(CuttingActivity.this, "activity_diy_search_edit");
					Intent intent = new Intent(mContext, DIYSearchActivity.class);
					startActivityForResult(intent, ACTIVITY_REQUEST_CODE);
				}
				
			}
		});
		imageview_diy_titlebar_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/*加载更多视图*/
		loadMoreView = getLayoutInflater().inflate(R.layout.diy_loading_more, null);
		// The footer only signals the end of the list and does nothing when clicked. It is added
		// after the first page succeeds.
		loadMoreView.setOnClickListener(null);
		loadMoreView.setEnabled(false);
		/*头部视图*/
		llHeaderView = new LinearLayout(this);
		llHeaderView.setOrientation(LinearLayout.VERTICAL);
		llHeaderView.setBackgroundResource(R.color.white);
		/*列表视图*/
		lv_catalog_rings.setOnScrollListener(this);
		// The header takes position 0, so song i sits at list position i+1. On older platform
		// versions, header views must be added before setAdapter.
		lv_catalog_rings.addHeaderView(llHeaderView);
		mCatalogSongsAdapter = new DiyNormalAdapter(mContext, mCatalogSongsList);
		mCatalogSongsAdapter.setFlagNew(true);//设置铃声小剪刀铃音试听的flag值
		lv_catalog_rings.setAdapter(mCatalogSongsAdapter);
		lv_catalog_rings.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(view.findViewById(R.id.imageview_chosiced)!=null){
					((ImageView)view.findViewById(R.id.imageview_chosiced)).setVisibility(View.VISIBLE);
				}
				// When loading is limited to Wi-Fi and Wi-Fi is off, the tap is ignored after the
				// toast; only the check mark set above shows.
				if(isOnlyWifi()){
					return;
				}
				// Subtracting 1 skips the header. With 20 songs, the footer sits at position 21,
				// which gives index 20, so it fails the size check just as the header at 0 fails
				// the lower bound.
				if(mCatalogSongsList!=null&&(position-1)>=0&&(position-1)<mCatalogSongsList.size()){
					MobclickAgent.onEvent(CuttingActivity.this, "activity_diy_do_re", String.valueOf(position));
					CountlyAgent.onEvent(CuttingActivity.this, "activity_diy_do_re", String.valueOf(position));

					// The progress dialog stays up until getRingDes answers; the reply handler
					// closes it before looking at the result.
					showPregress("请稍等...", true);
					long resId = mCatalogSongsList.get(position-1).resId;
					String parentPath = mCatalogSongsList.get(position-1).parentPath;
					// what 0 carries a HashMap with downloadUrl, resId, songName and lyric; what 1
					// is a failure with an optional message in obj.
					DIYManager.getInstance().getRingDes(mContext,resId,parentPath,new Handler(){
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							closePregress();
							switch (msg.what) {
							case 0:
								HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
								String downloadUrl = (String)map.get("downloadUrl");
								// With no download URL the screen stays open and returns no
								// result; the progress dialog has already been closed.
								if(downloadUrl==null||"".equals(downloadUrl)){
									return;
								}
								int resId = (Integer)map.get("resId");
								String musicName = (String)map.get("songName");
								System.out.println("crdiy : 参数：resId:"+resId+" musicName :"+musicName+" uri :"+downloadUrl);
								// The download URL becomes the intent's data URI under the
								// RING_EDIT action, and the caller receives it through setResult.
								Intent intent = new Intent("com.telmerex.imusic.crdiy.RING_EDIT", Uri.parse(downloadUrl));
								//先判断musicName中是否有拓展名
								if(!musicName.contains(".mp3")){
									musicName = musicName+".mp3";
								}
								intent.putExtra("musicName",musicName);
								intent.putExtra("resId",resId);
								intent.putExtra("lyric",(String)map.get("lyric"));
								setResult(RESULT_OK,intent);
								finish();
								break;
							case 1:
								if(msg.obj!=null){
									// Shows the server's message when one was sent, otherwise a
									// generic not-supported text.
									DialogManager.showAlertDialog(mContext, "提示",
											msg.obj.toString() , null, null, "返回", null);
								}else{
									DialogManager.showAlertDialog(mContext, "提示",
											"此资源不支持该操作", null, null, "返回", null);
								}

								break;

							default:
								break;
							}
						}
					});
				}
			}
		});
		// 加载完毕动画是否停止
		productions_loading_ll = (LinearLayout) findViewById(R.id.productions_loading_ll);
		sandglassImg = (ImageView) findViewById(R.id.sandglassImg);
		// 实现data中的等待cricle
		RotateAnimation animation = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(1*1000);
		animation.setRepeatCount(Animation.INFINITE);
		sandglassImg.setAnimation(animation);
		animation.start();
		initTheme();
	}

	/**
	 * 检测是否去加载数据
	 */
	void initData() {
		// When loading is Wi-Fi only and Wi-Fi is off, neither the cache nor the network is used,
		// and the loading view stays visible.
		if (isOnlyWifi()) {
			return;
		}
		// 初始化缓存文件()
		try {
			// A broken cache is caught here, so it cannot stop the network request below.
			initDataFromCache();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 加载铃音小剪刀铃音列表
		diyManager.getDIYCuttingCatalogList(this, mCatalogListHandler);		
	}
	
	/**
	 * 从本地缓存中获取数据
	 */
	private void initDataFromCache(){
		JSONObject jsonObject = null;
		String result_Catalog_List = mSharedPreferences.getString(SP_KEY_CATALOG_LIST, "");
		if(result_Catalog_List!=null&&result_Catalog_List.length()>0){
			try {
				jsonObject = new JSONObject(result_Catalog_List);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(jsonObject!=null){
				// 频道集合
				CmdGetCatalog cmd = new CmdGetCatalog();
				cmd.response.fromJSON(jsonObject);
				mCatalogList = cmd.response.resList;
				if(mCatalogList != null&&mCatalogList.size()>0){
					// Drops the first entry, as the network handler does, because that entry is
					// the song source rather than a header tile.
					mCatalogList.remove(0);
				}
				try {
					initHeaderView(mCatalogList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		String result_Catalog_Songs = mSharedPreferences.getString(SP_KEY_CATALOG_SONGS, "");
		if(result_Catalog_Songs!=null&&result_Catalog_Songs.length()>0){
			try {
				jsonObject = new JSONObject(result_Catalog_Songs);
			} catch (JSONException e) {
				e.printStackTrace();
				// Reset to null so that, after a failed parse, the catalog object left from the
				// block above is not read as songs.
				jsonObject = null;
			}
			if(jsonObject!=null){
				// 频道集合
				CmdGetCatalog cmd = new CmdGetCatalog();
				cmd.response.fromJSON(jsonObject);
				if(cmd.response.resList!=null){
					mCatalogSongsList.clear();
					int len = cmd.response.resList.size();
					for(int i=0;i<len;i++){
						ResBase bra = cmd.response.resList.get(i);
						// Only Ring entries are kept; any other ResBase type in the list is
						// skipped.
						if (bra instanceof Ring) {
							Ring song = (Ring) bra;
							mCatalogSongsList.add(song);
						}
					}
				}
				mCatalogSongsAdapter.notifyDataSetChanged();
			}
		}
		/*显示列表*/
		showListView();
	}

	/**
	 * Both handlers are created on the main thread in onCreate, so they are bound to its looper
	 * and may update views directly.
	 */
	protected void initHandler() {
		mCatalogSongsHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Only what == 1 counts as failure; every other value is handled as success.
				if(msg.what==1){// 加载失败的情况下
					AppUtils.showToast(CuttingActivity.this, "数据加载失败！");
					// 分页加载失败时回退页码并允许再次加载
					if(isLoadingMore){
						isLoadingMore = false;
						searchIndex--;
					}
					// 如果动画存在clear
					if(sandglassImg.getAnimation()!=null){
						sandglassImg.clearAnimation();
					}
					// 加载完毕动画是否停止
					productions_loading_ll.setVisibility(View.GONE);				
				}else{
					// On the first network success, the rows loaded from cache are removed, so
					// fresh data replaces them instead of being appended to them.
					if(!isCatalogSongsLoaded){
						isCatalogSongsLoaded=true;
						mCatalogSongsList.clear();
						mCatalogSongsAdapter.notifyDataSetChanged();
					}
					//加载成功，重置数据加载标识
					isLoadingMore = false;
					if(searchIndex==1){//初始化铃声数据
						// Page 1 adds the footer, stores the response JSON as the new cache, then
						// appends its Ring entries.
						lv_catalog_rings.addFooterView(loadMoreView);
						if(msg.obj instanceof CmdGetCatalog){
							CmdGetCatalog catalog = (CmdGetCatalog)msg.obj;// 获取结果集
							JSONObject jsonObject = null;
							try {
								jsonObject = catalog.response.toJSON(null);
								String jsonstr = jsonObject.toString();
								mEditor.putString(SP_KEY_CATALOG_SONGS, jsonstr);
								mEditor.commit();
							}catch (Exception e) {
								e.printStackTrace();
							}
							List<ResBase> ringList = catalog.response.resList;
							if(ringList != null){
								int len = ringList.size();
								for(int i=0;i<len;i++){
									ResBase bra = ringList.get(i);
									if (bra instanceof Ring) {
										Ring song = (Ring) bra;
										mCatalogSongsList.add(song);
									}
								}
								mCatalogSongsAdapter.notifyDataSetChanged();
								// len counts every entry, Ring or not. For example, 15 entries
								// puts the header at 0, songs at 1–15 and the footer at 16. Once
								// the footer is removed, the last visible index can never reach
								// the value onScrollStateChanged waits for, so paging stops.
								if(len<MAXROWS){
									lv_catalog_rings.removeFooterView(loadMoreView);
								}
							}
						}
						/*显示列表*/
						showListView();
					}else{// 分页加载
						// For later pages, isLoadingMore is already cleared above, so a reply
						// without a CmdGetCatalog is dropped and paging can still go on.
						if (mCatalogSongsAdapter == null || !(msg.obj instanceof CmdGetCatalog)) {
							return;
						}
						CmdGetCatalog catalog = (CmdGetCatalog)msg.obj;// 获取结果集
						if (catalog.response.resList != null) {
							int len = catalog.response.resList.size();
							for(int i=0;i<len;i++){
								ResBase bra = catalog.response.resList.get(i);
								if (bra instanceof Ring) {
									Ring song = (Ring) bra;
									mCatalogSongsList.add(song);
								}
							}
							mCatalogSongsAdapter.notifyDataSetChanged();
							if(len<MAXROWS){
								lv_catalog_rings.removeFooterView(loadMoreView);
							}
						}
					}
				}
			}
		};
		
		mCatalogListHandler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {// 加载失败的情况下
					AppUtils.showToast(CuttingActivity.this, "数据加载失败！");
					// 如果动画存在clear
					if (sandglassImg.getAnimation() != null) {
						sandglassImg.clearAnimation();
					}
					productions_loading_ll.setVisibility(View.GONE);

				} else {
					//初始化栏目信息和标题信息
					if ("com.fenberen.ishang".equals(mContext.getPackageName())) {
						//基地
						CmdGetCatalogByIshang cmd = (CmdGetCatalogByIshang)msg.obj;// 获取结果集
						JSONObject jsonObject = null;
						try {
							jsonObject = cmd.response.toJSON(null);
							String jsonstr = jsonObject.toString();
							mEditor.putString(SP_KEY_CATALOG_LIST, jsonstr);
							mEditor.commit();
						}catch (Exception e) {
							e.printStackTrace();
						}
						mCatalogList = cmd.response.resList;
					}else{
						//不是基地
						CmdGetCatalog cmd = (CmdGetCatalog)msg.obj;// 获取结果集
						JSONObject jsonObject = null;
						try {
							jsonObject = cmd.response.toJSON(null);
							String jsonstr = jsonObject.toString();
							mEditor.putString(SP_KEY_CATALOG_LIST, jsonstr);
							mEditor.commit();
						}catch (Exception e) {
							e.printStackTrace();
						}
						mCatalogList = cmd.response.resList;
					}
					// The first catalog entry supplies the resId that songs are loaded from. It is
					// removed so the header shows only the remaining categories.
					if(mCatalogList != null && mCatalogList.size()>0){
						// 第一个就是栏目标题,标识需要知道
						ResBase bra = mCatalogList.get(0);
						mResId = mCatalogList.get(0).resId;
						// 将原始数组中的第一个进行remove
						mCatalogList.remove(0);
						//根据第一条数据加载分页数据
						if(mResId!=0){
							diyManager.getDIYCuttingCatalogSongs(mContext, mCatalogSongsHandler, mResId, MAXROWS, searchIndex);
						}
					}
					
					/*增加列表头部view*/
					try {
						// Rebuilds the header from the fresh list; initHeaderView clears the tiles
						// drawn from the cache first.
						initHeaderView(mCatalogList);
					} catch (Exception e) {
						e.printStackTrace();
					}
					/*显示列表*/
					showListView();
				}
			}
		};

	}
	/***
	 * 判断是否只在wifi下加载
	 * @return 是否仅在wifi下加载
	 */
	private boolean isOnlyWifi() {
		boolean iswifi = false;
		if(SettingManager.getInstance().getNetworkCheck(mContext)){
			// 网络非wifi状态下
			if (!NetworkUtil.isWifiConnectivity(mContext)) {
				iswifi = true;
				Handler handler = new Handler(mContext.getMainLooper()){
					@Override
					public void handleMessage(android.os.Message msg) {
						if (Build.MANUFACTURER.contains("samsung")) {
							AppUtils.showToast(mContext, "仅限WLAN联网");
						}else{
							AppUtils.showToast(mContext, "仅限WIFI联网");
						}
					}
				};
				handler.sendEmptyMessage(0);
			}
		}
		return iswifi;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// Example: first visible 5 with 10 rows visible gives last index 14.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Adds 1 for the header and 1 for the footer. With n songs, the footer sits at position
		// n+1, which equals getCount()+1.
		int itemsLastIndex = mCatalogSongsAdapter.getCount()-1 + 1 + 1;//考虑分页底部导航的个数
		if (scrollState == SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex) {
			Log.i("LOADMORE", "loading...");
			// Skips the request while one is still outstanding, or before the first network page
			// has arrived.
			if (isLoadingMore||isCatalogSongsLoaded == false) {
				return;
			}
			isLoadingMore = true;
			searchIndex ++ ; //下一页查询
			// The request runs one second later on the songs handler, using the searchIndex value
			// current at that moment.
			mCatalogSongsHandler.postDelayed(new Runnable() {
				public void run() {
					if(mResId!=0){
						DIYManager.getInstance().getDIYCuttingCatalogSongs(mContext, mCatalogSongsHandler, mResId, MAXROWS, searchIndex);
					}
				}
			}, 1000);
		}
	}
	
	/**
	 * 显示铃音列表
	 */
	private void showListView(){
		// Shows the list and stops the loading indicator. It is called after cache loading and
		// after each catalog or page-1 success.
		lv_catalog_rings.setVisibility(View.VISIBLE);
		// 加载完毕动画是否停止
		productions_loading_ll.setVisibility(View.GONE);
		try {
			// 如果动画存在clear
			if(sandglassImg.getAnimation()!=null){
				sandglassImg.clearAnimation();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 根据栏目信息设置Header View
	 * @param catalogList
	 */
	private void initHeaderView(List<ResBase> catalogList){
		if(catalogList == null || catalogList.size() == 0){
			return;
		}
		/*头部视图*/
		if(llHeaderView == null){
			llHeaderView = new LinearLayout(this);
			llHeaderView.setOrientation(LinearLayout.VERTICAL);
			llHeaderView.setBackgroundResource(R.color.white);
			lv_catalog_rings.addHeaderView(llHeaderView);
		}else{
			llHeaderView.removeAllViews();
		}
		int padding10px = ViewUtil.dip2px(this, 10);
		List<LinearLayout> linearLayoutList = new ArrayList<LinearLayout>();
		int count=catalogList.size()/4 + 1;
		for(int i=0;i<count;i++){
			LinearLayout colLayout = new LinearLayout(this);
			colLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			colLayout.setOrientation(LinearLayout.HORIZONTAL);
			colLayout.setGravity(Gravity.LEFT);
			colLayout.setWeightSum(4);
			// Only the first row gets top padding and only the last row gets bottom padding. A
			// single row (count 1) takes the first-row case and so gets no bottom padding.
			if(i==0){
				colLayout.setPadding(padding10px, padding10px, padding10px, 0);
			}else if((i+1)==count){
				colLayout.setPadding(padding10px, 0, padding10px, padding10px);
			}else{
				colLayout.setPadding(padding10px, 0, padding10px, 0);
			}
			linearLayoutList.add(colLayout);
			llHeaderView.addView(colLayout);
		}
		ResBase itemData;
		int mod;
		int len = catalogList.size();
		for(int i=0;i<len;i++){
			itemData = catalogList.get(i);
			View itemView = getResBaseItemView(itemData);
			// Row index for tile i: for example, i = 6 goes to row 1. Because i < size, i/4 is
			// always below count.
			mod = i/4;
			if(mod<count){
				linearLayoutList.get(mod).addView(itemView);
			}
		}
		/*提示TextView*/
		TextView hitTextView = getHitTextView();
		llHeaderView.addView(hitTextView);
	}
	/**
	 * 获取提示TextView
	 * @return
	 */
	private TextView getHitTextView(){
		TextView textView = new TextView(this);
		textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if(DIYMainActivity.mTheme == 0){
        	textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.diy_strip_red),
            		null, null, null);
        }else{
        	textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.diy_strip_green),
            		null, null, null);
        }
        textView.setCompoundDrawablePadding(10);
        textView.setBackgroundColor(Color.rgb(246, 246, 246));
        textView.setTextColor(Color.rgb(102, 102, 102));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(20, 10, 20, 10);
        textView.setText("大家都在剪的歌曲");
        textView.setTextSize(14);
        return textView;
	}
	/**
	 * 获取代表对象子视图
	 * @param resBase
	 * @return
	 */
	private View getResBaseItemView(final ResBase resBase){
		View itemView = null;
		if(resBase!=null){
			itemView = LayoutInflater.from(this).inflate(R.layout.diy_cut_recommend_gv_item, null);
			itemView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			itemView.setBackgroundResource(R.drawable.diy_listview_item_selector);
			itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(CuttingActivity.this, "activity_diy_classification", resBase.resName);
					CountlyAgent.onEvent(CuttingActivity.this, "activity_diy_classification", resBase.resName);
					DIYCuttingCatalogDetailsActivity.show(CuttingActivity.this, resBase.resName, resBase.resId,ACTIVITY_REQUEST_CODE);
				}
			});
			final RoundImageView riv = (RoundImageView)itemView.findViewById(R.id.roundiv_pic);
			final TextView name = (TextView)itemView.findViewById(R.id.textview_name);
			name.setText(resBase.resName);
			QLAsyncImage qAsyImage = new QLAsyncImage(this);
			// A bitmap returned right away from loadImage is scaled and set at once; otherwise the
			// callback sets it later. Both paths scale the image to 60×45 dp.
			if (resBase.picture != null && resBase.picture.size()>0) {
				Bitmap pic = qAsyImage.loadImage(resBase.picture.get(0).smallImage,riv, 
						new QLAsyncImage.ImageCallback(){
					public void imageLoaded(Bitmap image, String imageUrl){
						if (image != null) {
							image = BitmapUtil.zoomImg(image,BitmapUtil.dip2px(mContext, 60), BitmapUtil.dip2px(mContext, 45));
							riv.setImageBitmap(image);
						}
					}
				});
				if(pic != null){
					pic = BitmapUtil.zoomImg(pic,BitmapUtil.dip2px(mContext, 60), BitmapUtil.dip2px(mContext, 45));
					riv.setImageBitmap(pic);
				}
			}
		}
		return itemView;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from the search screen and the category screen share one request code. Both are
		// copied into a RING_EDIT intent that also carries downloadUrl as an extra, and resId
		// defaults to 0 when it is absent.
		switch(requestCode){
		case ACTIVITY_REQUEST_CODE:
			if(data!=null&&resultCode==RESULT_OK){
				String downloadUrl = data.getStringExtra("downloadUrl");
				String musicName = data.getStringExtra("musicName");
				int resId = data.getIntExtra("resId", 0);
				String  lyric = data.getStringExtra("lyric");
				Intent intent = new Intent("com.telmerex.imusic.crdiy.RING_EDIT", Uri.parse(downloadUrl));
				intent.putExtra("downloadUrl", downloadUrl);
				intent.putExtra("musicName",musicName);
				intent.putExtra("resId",resId);
				intent.putExtra("lyric",lyric);
				setResult(RESULT_OK,intent);
				finish();
			}
			break;
		}		
	}
	
}
