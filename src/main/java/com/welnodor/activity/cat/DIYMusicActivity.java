/*
 * Lets the user pick a background song for a DIY work, either by browsing catalog tabs backed by a
 * ViewPager or by keyword search, and hands the choice back to the caller through setResult
 * extras. onCreate calls initData, which asks DIYManager for the catalog list; the shared handler
 * then builds the tabs, requests each catalog's songs and finally installs one DIYMusicFragment
 * per catalog, which reports picks through onBgMusicSelect. A search click hides the catalog
 * views, shows the result list and pages through results with searchHandler, searchPage and
 * loadingSearch. Tab taps and page swipes stay in sync through setTabSelect and the Integer tag on
 * each tab.
 */
package com.welnodor.activity.cat;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.controller.diy.DIYMainActivity;
import com.telmerex.imusic.controller.diy.DIYManager;
import com.telmerex.imusic.controller.diy.DiyBaseFragmentActivity;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.telmerex.net.imusic.CmdGetCatalogList;
import com.telmerex.net.imusic.CmdGetDIYCatalogResList;
import com.telmerex.net.imusic.element.CatalogBean;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.util.NetworkUtil;
import com.telmerex.net.util.ScreenUtils;
import com.telmerex.imusic.service.SettingManager;
import com.fenberen.imusicdiy.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the title button, search buttons and every tab, and as the
 * callback that catalog fragments use to report a chosen song.
 */
@SuppressLint("NewApi") 
public class DIYMusicActivity extends DiyBaseFragmentActivity implements View.OnClickListener, DIYMusicFragment.OnBgMusicSelectCallBack {

	/**
	 * Obtained at the end of onCreate and used in onDestroy to give up audio focus registered with
	 * audioFocusListener.
	 */
	private AudioManager audioManager;
	
	private EditText searchEditText;
	private Button searchButton;
	private ImageView searchClearButton;
	private ListView searchListView;
	private View loadingMoreView;
	private BgMusicSearchAdapter searchAdapter;
	protected Context mContext;
	protected View view_separate_line;
	
	protected HorizontalScrollView mHorizontalScrollView = null;
	protected LinearLayout mLinearLayoutTabContainer = null;
	/**
	 * One holder per catalog, in catalog order, so a holder's index equals its tab tag and its
	 * pager position.
	 */
	protected List<StyleTabViewHolder> mStyleTabList = null;
	protected ViewPager mViewPager = null;
	/**
	 * Highlighted tab; stays null until setTabSelect first runs.
	 */
	private StyleTabViewHolder currentTab = null;
	protected BgMusicFragmentAdapter mAdapter = null;
	/**
	 * Set by createStyleTabs before any tab is built, so every tab width is computed from the
	 * final total.
	 */
	private int tabCount = 0;
	protected LinearLayout productions_loading_ll = null;
	
	/**
	 * The same list object is given to searchAdapter, so handler appends and adapter clearData act
	 * on one shared list.
	 */
	private List<ResBase> searchResults = new ArrayList<ResBase>();

	/**
	 * Next page to request; 1 marks a fresh search, and the search handler increments it after
	 * each successful response, so load-more only fires once the first page has arrived.
	 */
	private int searchPage = 1;
	private String searchKeyword = "";
	/**
	 * Index of the last visible row, footer included, refreshed on every scroll.
	 */
	private int lastVisibleIndex = 0;
	/**
	 * Set before each search request and cleared in both handler outcomes, so a second request
	 * cannot start while one is pending.
	 */
	private boolean loadingSearch = false;
	
	/**
	 * Replaced for every new keyword; the handler compares itself with this field so replies for
	 * an older keyword are dropped.
	 */
	private Handler searchHandler = null;
	/**
	 * Keys for the extras put into the result Intent.
	 */
	protected static final String MSG_ID = "MSG_ID";
	protected static final String MSG_NAME = "MSG_NAME";
	public static final String MSG_SINGER = "MSG_SINGER";
	protected static final String MSG_URL = "MSG_URL";
	
	/**
	 * 设置透明状态栏
	 * 
	 * @param on
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void setTranslucentStatus(boolean on) {
		// Sets or clears only the translucent-status bit, leaving the other window flags as they
		// were, then reapplies the attributes.
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this precedes super.onCreate
		// and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diy_photo_show_music);
		mContext = this;
		// Order matters: listeners need the views, the search handler must exist before any
		// search, and initData runs last because it may post to handler at once.
		initViews();
		initListeners();
		initSearchHandler();
		initData();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		DIYManager.getInstance().addActivity(this);
	}	

	@Override
	protected void onPause() {
		// Releasing here stops preview playback when the screen leaves the foreground.
		releasePlayer();
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		releasePlayer();
		// Nulling the field makes any late search reply fail the identity check in its handler and
		// be ignored.
		searchHandler = null;
		audioManager.abandonAudioFocus(audioFocusListener);
		DIYManager.getInstance();
		DIYManager.removeActivity(DIYMusicActivity.this);
		super.onDestroy();
	}

	private void initViews(){
		view_separate_line = findViewById(R.id.view_separate_line);
		((ImageButton) findViewById(R.id.main_title_user)).setOnClickListener(this);
		productions_loading_ll = (LinearLayout)this.findViewById(R.id.productions_loading_ll);
		
		mLinearLayoutTabContainer = (LinearLayout) this.findViewById(R.id.ll_style_tab_container);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsv_style_tab);
		mViewPager = (ViewPager) this.findViewById(R.id.viewpager);
		// Keeps three pages on each side of the current one alive instead of rebuilding them on
		// every swipe.
		mViewPager.setOffscreenPageLimit(3);
		// 导航栏和内容联动
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				// A swipe moves the tab highlight and scrolls the tab strip to match.
				setTabSelect(position);
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		searchEditText = (EditText)findViewById(R.id.diy_search_edittext);
		searchButton = (Button)findViewById(R.id.diy_search_btn);
		searchClearButton = (ImageView)findViewById(R.id.diy_search_clean);
		
		searchListView = (ListView)findViewById(R.id.listview_search);
		loadingMoreView = getLayoutInflater().inflate(R.layout.diy_loading_more, null);
		// Built over searchResults itself, not a copy.
		if(searchAdapter == null) searchAdapter = new BgMusicSearchAdapter(mContext, searchResults);
		searchListView.setAdapter(searchAdapter);
		
		searchButton.setOnClickListener(this);
		searchClearButton.setOnClickListener(this);
		
	}
	
	private void initListeners(){
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString(); 
                // The clear icon shows only while the box holds text.
                if (content!= null && content.length() == 0) { 
                	searchClearButton.setVisibility(View.GONE);
                } else { 
                	searchClearButton.setVisibility(View.VISIBLE);
                } 
			}
		});
		
		searchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView listView, int scrollState) {
				// getCount counts result rows only, so the footer sits at index getCount; with 10
				// results plus footer, a last visible index of 10 means the footer is on screen
				// and the next page is requested.
				int itemsLastIndex = searchAdapter.getCount();
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == itemsLastIndex) {
					try {
						// 加载更多
						if(!loadingSearch && searchPage != 1) {
							loadingSearch = true;
							DIYManager.getInstance().getSearchList(mContext,searchKeyword,searchPage, searchHandler);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example first item 4 with 7 visible gives last index 10.
				lastVisibleIndex=firstVisibleItem+visibleItemCount-1;
			}
		});
		
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The bound excludes the footer row, whose position equals the result count.
				if(searchResults != null && position >=0 && position < searchResults.size()){
					ResBase bean = searchResults.get(position);
					Ring mRing = null;
					if(bean instanceof Ring){
						mRing = (Ring)bean;
					}
						
					if(bean != null){           
						    Bundle bundle = new Bundle();
							bundle.putLong(MSG_ID, mRing.resId);
							bundle.putString(MSG_NAME, mRing.resName);
							bundle.putString(MSG_SINGER, mRing.singer);
							// Puts a literal marker in place of a URL; catalog picks in
							// onBgMusicSelect store the real url under this same key.
							bundle.putString(MSG_URL, "fromSearch");
							setResult(Activity.RESULT_OK,new Intent().putExtras(bundle));
						} else {
							setResult(Activity.RESULT_CANCELED);
					}
					// Runs in both branches, so a tap on any result row closes the screen.
					finish();
					overridePendingTransition(R.anim.kkmusic_alpha_in, R.anim.kkmusic_slide_below_out);
				}
			}
		});
	}

	private void initSearchHandler(){
		if(searchHandler == null){
			searchHandler = new Handler(){

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Drops replies delivered to a handler that a newer search or onDestroy has
					// replaced.
					if(this != searchHandler) return;
					try {
						switch (msg.what) {
						case 0:
							List<Ring> ringList = (List<Ring>)msg.obj;
							if(ringList != null && ringList.size() > 0){
								// Page 1 replaces earlier results; later pages append.
								if(searchPage == 1) searchResults.clear();
								searchResults.addAll(ringList);
								searchAdapter.setData(searchResults);
								// When fewer than 6 results exist in total the loading footer is
								// removed, so a first page of 4 rows shows no footer.
								if(searchListView.getFooterViewsCount() > 0 && searchResults.size() < 6) searchListView.removeFooterView(loadingMoreView);
							} else {
								// An empty or null page removes the footer but still falls through
								// to the page increment below.
								if(searchListView.getFooterViewsCount() > 0) searchListView.removeFooterView(loadingMoreView);
							}
							loadingSearch = false;
							// Runs for both empty and non-empty pages; the failure case leaves the
							// page unchanged so it can be requested again.
							searchPage++;
							break;
						case 1:
							// Failure branch: the footer is removed and the page counter stays on
							// the failed page.
							if(searchListView.getFooterViewsCount() > 0) searchListView.removeFooterView(loadingMoreView);
							loadingSearch = false;
							AppUtils.showToast(mContext, msg.obj==null?"搜索失败，请稍后再试":msg.obj.toString());
							break;
						default:
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		}
	}
	
	protected void initData() {
		// 是否设置仅WiFi
		if (!isOnlyWifi()) {
			// The catalog id sent depends on the application package name; a package not listed
			// here sends no request at all.
			if("com.fenberen.iting".equals(getPackageName())){
				DIYManager.getInstance().getPhotoShowMusicCatalog(mContext, handler, Long.parseLong("90027493"), 100, 1);
			} else if("com.telmerex.imusic.controller".equals(getPackageName())){
				DIYManager.getInstance().getPhotoShowMusicCatalog(mContext, handler, Long.parseLong("63936022"), 100, 1);
			} else if("com.fenberen.ishang".equals(getPackageName())){
				DIYManager.getInstance().getPhotoShowMusicCatalog(mContext, handler, Long.parseLong("90033813"), 100, 1);
			}
		} else {
			// Posts case 0 with no object; the handler ignores it because the object is not a
			// catalog list, so nothing loads and only the toast from isOnlyWifi appears.
			handler.sendEmptyMessage(0);
		}
	}	
	
	/**
	 * Case 0 carries the catalog list, case 1 an error, case 2 the song lists for all catalogs; 0
	 * triggers the request that later arrives as 2.
	 */
	protected Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if(msg.obj instanceof CmdGetCatalogList){
					mViewPager.setVisibility(View.VISIBLE);
					view_separate_line.setVisibility(View.VISIBLE);
					mHorizontalScrollView.setVisibility(View.VISIBLE);
					// 分类导航
					final CmdGetCatalogList getCatalogList = (CmdGetCatalogList)msg.obj;
					// Tabs are built before the song request so tabCount is known when their
					// widths are set.
					mStyleTabList = createStyleTabs(getCatalogList.response.catalogBeanList);
					if (mStyleTabList != null) {
						for (StyleTabViewHolder tab : mStyleTabList) {
							mLinearLayoutTabContainer.addView(tab.tab_container);
						}
					}
					String itemResIds = "";
					if(getCatalogList.response.catalogBeanList != null && getCatalogList.response.catalogBeanList.size() > 0){
						for (CatalogBean catalog : getCatalogList.response.catalogBeanList) {
							// Each catalog id gets the suffix and a comma, then the trailing comma
							// is cut: ids 11 and 12 give "11_5_0_100,12_5_0_100".
							itemResIds += catalog.resid + "_5_0_100,";
						}
						itemResIds = itemResIds.substring(0, itemResIds.length()-1);
					}
					// An empty catalog list sends no second request.
					if(!"".equals(itemResIds)) DIYManager.getInstance().getPhotoShowMusic(mContext, handler,itemResIds);
				}
				break;
			case 1:
				// 显示错误信息
				if(mContext != null){
					// Both dialog callbacks finish the activity, so a network error always ends
					// the screen once dismissed.
					DialogManager.showAlertDialog(mContext, "提示", msg.obj==null?"联网失败，请稍后再试":msg.obj.toString(), "确定", new DialogManager.IClickListener() {
						@Override
						public boolean click(Dialog dialog, View v) {
							finish();
							return true;
						}
					}, null, new DialogManager.IClickListener(){
						@Override
						public boolean click(Dialog dialog, View v) {
							finish();
							return true;
						}
					});
					productions_loading_ll.setVisibility(View.GONE);
				}
				break;
			case 2:
				if(productions_loading_ll != null) productions_loading_ll.setVisibility(View.GONE);
				if(msg.obj instanceof CmdGetDIYCatalogResList){
					CmdGetDIYCatalogResList diyCatalog = (CmdGetDIYCatalogResList)msg.obj;
					// One fragment page per inner song list, placed in list order.
					mAdapter = new BgMusicFragmentAdapter(getSupportFragmentManager(), diyCatalog.response.catalogResList);
					mViewPager.setAdapter(mAdapter);
					// Highlights the first tab explicitly right after the adapter is set.
					setTabSelect(0);// 默认显示第一个
				}
				break;
			}
		}
	}; 
	
	/**
	 * 是否设置仅WiFi
	 * 
	 * @return
	 */
	protected boolean isOnlyWifi() {
	    // True only when the network-check setting is on and WiFi is not connected; the toast is
	    // posted through a handler on the main looper.
	    if (SettingManager.getInstance().getNetworkCheck(DIYMusicActivity.this)
				&& (!NetworkUtil.isWifiConnectivity(DIYMusicActivity.this))) {
			Handler handler1 = new Handler(getMainLooper()) {
				public void handleMessage(android.os.Message msg) {
					// The manufacturer only changes the toast wording.
					if(Build.MANUFACTURER.contains("samsung")){
						AppUtils.showToast(DIYMusicActivity.this, "仅限WLAN联网");
					} else {
						AppUtils.showToast(DIYMusicActivity.this, "仅限WIFI联网");
					}
				};
			};
			handler1.sendEmptyMessage(0);
			return true;
		}
		return false;
	}
	
	private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
		    switch (focusChange) {
		    // Every kind of focus loss pauses the player; regaining focus does not resume it.
		    case AudioManager.AUDIOFOCUS_GAIN:
		        break;
		
		    case AudioManager.AUDIOFOCUS_LOSS:
		        if (mediaPlayer != null) {
					mediaPlayer.pause();
		        }
		        break;
		
		    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
		        if (mediaPlayer != null) mediaPlayer.pause();
		        break;
		
		    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
		        if (mediaPlayer != null) mediaPlayer.pause();
		        break;
		    default:
		        break;
		    }
		}
	};

	
	/* Play Music */
	MediaPlayer mediaPlayer;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The call key releases the player and consumes the event; every other key goes to the
		// superclass.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_CALL:
			releasePlayer();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
	void releasePlayer() {
		try {
			if(mediaPlayer != null){
				// A playing player is stopped first, an idle one reset; both paths release and
				// null the field, and exceptions are caught so lifecycle callbacks cannot throw
				// from here.
				if(!mediaPlayer.isPlaying()){
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
				}else{
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// ------------------------ Tab导航相关------------------------
	public List<StyleTabViewHolder> createStyleTabs(List<CatalogBean> catelogList) {
		// A null list yields null, which the handler checks before adding tab views.
		if (catelogList == null)
			return null;
		tabCount = catelogList.size();
		List<StyleTabViewHolder> tabList = new ArrayList<StyleTabViewHolder>();
		int index =0;
		for (CatalogBean item : catelogList) {
			StyleTabViewHolder tab = createStyleTab(item, index);
			tabList.add(tab);
			index++;
		}
		return tabList;
	}

	public StyleTabViewHolder createStyleTab(CatalogBean t, int position) {
		StyleTabViewHolder tab = new StyleTabViewHolder();
		int screenW = ScreenUtils.getScreenWidth(this);
		// ------------------------创建tab容器----------------------------
		LinearLayout tab_container = new LinearLayout(this);
		ViewGroup.LayoutParams containerLp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
		// Up to four tabs share the screen width, more get a quarter each and the strip scrolls:
		// 1080 px with 3 tabs gives 360 each, with 6 tabs 270 each.
		if(tabCount < 4){
			containerLp.width = screenW/tabCount;
		} else {
			containerLp.width = screenW/4;
		}
		tab_container.setLayoutParams(containerLp);
		tab_container.setOrientation(LinearLayout.VERTICAL);
		tab_container.setPadding(10, 10, 10, 0);
		tab_container.setOnClickListener(this);
		// onClick reads this Integer tag to move the pager to the same position.
		tab_container.setTag(position);
		tab_container.setClickable(true);

		// ------------------------创建tab标题栏 --------------------------------------
		TextView tv_tab_title = new TextView(this);
		LinearLayout.LayoutParams tab_titleLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0, 1);
		tv_tab_title.setLayoutParams(tab_titleLp);
		tv_tab_title.setText(t.name);
		tv_tab_title.setGravity(Gravity.CENTER);
		tv_tab_title.setTextColor(getResources().getColor(R.color.v6_gray_color));
		tv_tab_title.setTextSize(14);
		tv_tab_title.setPadding(10, 10, 10, 10);
		// Leaving the title unclickable lets taps reach the container's listener.
		tv_tab_title.setClickable(false);
		tab_container.addView(tv_tab_title);

		tab.tab_container = tab_container;
		tab.tv_tab_title = tv_tab_title;
		return tab;
	}

	/**
	 * 风格tab视图
	 * 
	 */
	class StyleTabViewHolder {
		/** 风格tab标题LinearLayout */
		public LinearLayout tab_container;
		/** 风格的文本标题TextView */
		public TextView tv_tab_title;
	}

	protected void setTabSelect(int position) {
		if(mStyleTabList!=null && position < mStyleTabList.size()){
			int screenW = ScreenUtils.getScreenWidth(this);
			// Tabs are grouped four per screen width: with 6 tabs, position 5 is page 1 and the
			// strip scrolls by one screen width; with fewer than four tabs position/tabCount is
			// always 0.
			int page = position/4;
			if(tabCount < 4){
				page = position/tabCount;
			}
			mHorizontalScrollView.smoothScrollTo(screenW*page, 0);
			// The previous tab returns to gray unless it is the one being selected.
			if (currentTab == null) {
			} else if (currentTab != mStyleTabList.get(position)) {
				currentTab.tv_tab_title.setTextColor(getResources().getColor(R.color.v6_gray_color));
			}
			StyleTabViewHolder tab = mStyleTabList.get(position);
			// The highlight color depends on the application package name.
			if("com.fenberen.iting".equals(mContext.getPackageName())){
				if(DIYMainActivity.mTheme == 0){
					tab.tv_tab_title.setTextColor(getResources().getColor(R.color.diy_main_color));
				} else {
					tab.tv_tab_title.setTextColor(getResources().getColor(R.color.diy_main_color));
				}
			} else if("com.fenberen.ishang".equals(mContext.getPackageName())){
				tab.tv_tab_title.setTextColor(Color.parseColor("#ffac00"));
			} else {
				tab.tv_tab_title.setTextColor(Color.rgb(25, 191, 153));
			}
			currentTab = tab;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.main_title_user) {
			finish();
			overridePendingTransition(R.anim.kkmusic_alpha_in, R.anim.kkmusic_slide_below_out);
		} else if(v.getId() == R.id.diy_search_btn) {
			String searchText = searchEditText.getText().toString();
			if(!TextUtils.isEmpty(searchText)){
				// Repeating the current keyword does nothing; only a different keyword starts a
				// new search.
				if(!searchKeyword.equals(searchText)){
					searchPage = 1;
					searchKeyword = searchText;
					// A fresh handler makes replies for the previous keyword fail the identity
					// check.
					searchHandler = null;
					initSearchHandler();
					// Search replaces catalog browsing: the tab strip, pager and separator are
					// cleared or hidden, and nothing in this activity shows them again.
					mLinearLayoutTabContainer.removeAllViews();
					mViewPager.removeAllViews();
					mHorizontalScrollView.setVisibility(View.GONE);
					mViewPager.setVisibility(View.GONE);
					view_separate_line.setVisibility(View.GONE);
					
					searchAdapter.clearData();
					searchListView.setVisibility(View.VISIBLE);
					
					// Removing first keeps the footer from being added twice.
					if(searchListView.getFooterViewsCount() > 0) searchListView.removeFooterView(loadingMoreView);
					searchListView.addFooterView(loadingMoreView);
					loadingSearch = true;
					DIYManager.getInstance().getSearchList(mContext,searchKeyword,searchPage, searchHandler);
				}
				
			} else {
				AppUtils.showToast(mContext, "请输入搜索关键词",Toast.LENGTH_SHORT);
			}
		} else if(v.getId() == R.id.diy_search_clean){
			searchEditText.setText("");
			searchEditText.requestFocus();
		} else if(v.getTag() instanceof Integer){
			int position = (Integer) v.getTag();
			mViewPager.setCurrentItem(position);
		}
	}
	
	@Override
	public void onBgMusicSelect(MySong diyMusic) {
		// With both name and url empty the result is cancelled but the screen stays open;
		// otherwise the song is returned and the activity closes.
		if(TextUtils.isEmpty(diyMusic.song_name) && TextUtils.isEmpty(diyMusic.url)){
			setResult(Activity.RESULT_CANCELED);
		} else {
			Bundle bundle = new Bundle();
			bundle.putLong(MSG_ID, diyMusic.song_id);
			bundle.putString(MSG_NAME, diyMusic.song_name);
			bundle.putString(MSG_URL, diyMusic.url);
			setResult(Activity.RESULT_OK,new Intent().putExtras(bundle));
			finish();
			overridePendingTransition(R.anim.kkmusic_alpha_in, R.anim.kkmusic_slide_below_out);
		}
	}
	
	// 搜索铃声
	private class BgMusicSearchAdapter extends BaseAdapter{
		private Context context;
		private List<ResBase> data;
		
		public BgMusicSearchAdapter(Context context, List<ResBase> data){
			this.context = context;
			this.data = data;
		}
		
		public void setData(List<ResBase> data){
			this.data = data;
			this.notifyDataSetChanged();
		}
		
		public void clearData(){
			this.data.clear();
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// A null list counts as empty.
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Ring ring = null;
			if(data.get(position) instanceof Ring){
				ring = (Ring)data.get(position);
			}
			ViewHolder holder = null;
			if(convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.diy_normal_list_item, null);
				holder = new ViewHolder();
				bindViews(convertView, holder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			if(!TextUtils.isEmpty(ring.resName)){
				holder.nameView.setTextColor(getResources().getColor(R.color.v6_deep_color));;
				holder.nameView.setText(ring.resName);
			} else {
				holder.nameView.setText("");
			}
			if(!TextUtils.isEmpty(ring.singer)){
				holder.singerView.setTextColor(getResources().getColor(R.color.v6_gray_color));;
				holder.singerView.setText(ring.singer);
			} else {
				holder.singerView.setText("");
			}
			
			convertView.setFocusable(false);// 不影响item中按钮的焦点
			return convertView;
		}

		/**
		 * Looks up the row's child views once so recycled rows reuse them through the tag.
		 */
		void bindViews(View view, ViewHolder holder) {
			holder.nameView = (TextView) view.findViewById(R.id.textview_diy_name);
			holder.singerView = (TextView) view.findViewById(R.id.textview_diy_singer);
			holder.itemLayout = (LinearLayout)view.findViewById(R.id.layout_diy_item);
			holder.checkedView = (ImageView)view.findViewById(R.id.imageview_chosiced);
		}
	}
	
	private class ViewHolder{
		TextView nameView;
		TextView singerView;
		LinearLayout itemLayout;
		ImageView checkedView;
	}
	
	/**
	 * All fragments are created up front, one per song list, and served by index; state saving and
	 * restoring is left to FragmentStatePagerAdapter.
	 */
	class BgMusicFragmentAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> fragments = new ArrayList<Fragment>();

		public BgMusicFragmentAdapter(FragmentManager fm) {
			super(fm);
		}
		
		public BgMusicFragmentAdapter(FragmentManager fm, List<List<MySong>> datas) {
			this(fm);
			if (datas != null) {
				for (List<MySong> data : datas) {
					DIYMusicFragment bgFragment = new DIYMusicFragment();
					Bundle bundle = new Bundle();
					// Each fragment receives its song list under "key"; the cast throws
					// ClassCastException if the list type is not Serializable.
					bundle.putSerializable("key", (Serializable) data);
					bgFragment.setArguments(bundle);
					fragments.add(bgFragment);
				}
			}
		}
		
		@Override
		public Fragment getItem(int position) {
			// Returns null only when the fragment list is null.
			return fragments != null ? fragments.get(position) : null;
		}
		
		@Override
		public int getCount() {
			return fragments != null ? fragments.size() : 0;
		}
	}
}
