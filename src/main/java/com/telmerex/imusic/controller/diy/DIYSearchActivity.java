/*
 * Runs the ringtone DIY search screen. Typed text is filtered and sent for keyword suggestions,
 * and a submitted keyword starts a paged search whose results fill a list that grows by another
 * page when it is scrolled to its loading footer. Keywords are stored in SharedPreferences as one
 * comma-joined string and shown newest first as a history list. DIYManager replies arrive on
 * searchKeysHandler and searchHandler, which switch which of the history, suggestion and result
 * lists is visible. onCreate must run initView before initEvent and initHandler, because both use
 * the views and the clear button that initView creates.
 */
package com.telmerex.imusic.controller.diy;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.crdiy_0.FullScreenTransProgressDlg;
import com.telmerex.imusic.controller.diy.record.ProgressActivity;
import com.telmerex.imusic.controller.diy.record.WriteMainActivity;
import com.telmerex.imusic.controller.diy.tools.CrDIYCutManager;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.imusicdiy.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also acts as the scroll listener of the result list, but it is attached only once the result
 * adapter exists.
 */
public class DIYSearchActivity extends ProgressActivity implements AbsListView.OnScrollListener {
    // 定义控件
    private EditText searchBox;//搜索输入框
    private ProgressBar progressBar;
    private LinearLayout layout_search_main;//页面主容器
    /**
     * Placeholder for an empty history; it is hidden as soon as history, suggestions or results
     * are shown.
     */
    private LinearLayout layout_nodata;//暂无历史记录
    private LinearLayout layout_loading;//正在加载
    private ListView listview_history;//搜索历史列表
    private ListView listview_keybox;//关键字联想列表
    private ListView listview_search;//搜索结果列表
    private RelativeLayout layout_search;//搜索区域容器（显示搜索框，搜索按钮 ）
    private Button   historyCleanBtn;//搜索历史清空按钮
    /**
     * Footer of the result list. It stays attached only while the last page had 20 or more items,
     * and its adapter position is what onScrollStateChanged watches for.
     */
    private View     loadMoreView;  //在列表底部显示“正在加载”

    private Context mContext;

    /**
     * Keeps the last non-empty suggestion reply, so an empty reply leaves the previous suggestions
     * on screen.
     */
    private List<String> searchKeyList;//搜索框根据关键字动态获取查询列表
    /**
     * Null until the first result page arrives; page 1 replaces it and later pages are appended to
     * it.
     */
    private List<ResBase> searchList;//搜索结果列表(包含所有获取的搜索数据)
    /**
     * The history adapter is given this same list, so it is changed in place and then the adapter
     * is notified.
     */
    private List<String> historyKeyList = new ArrayList<String>();//搜索历史框查询结果

    /**
     * The keyword of the current search, reused for every later page, so editing the box without
     * submitting does not change paging.
     */
    private String searchKey; //搜索框关键字
    private SearchKeyAdapter searchKeyAdapter;//列表适配器
    private DiyHistoryAdapter historyAdapter;//列表适配器
    private DiySearchAdapter searchAdapter;//列表适配器
	private Handler searchKeysHandler;//根据搜索框关键字查询接口的handler
    private Handler searchHandler;    //查询接口handler
    private SharedPreferences spf;    //存储历史记录
   
    private FullScreenTransProgressDlg mProgressDialog;//正在加载提示框

    private ImageButton imagebutton_back; //返回按钮
    /**
     * 1-based page number. onScrollStateChanged raises it before requesting a page, and
     * searchHandler lowers it again if that request fails.
     */
    private int searchIndex = 1;    //分页加载页标
    /**
     * Set when a next-page request is queued and cleared by any searchHandler reply, so only one
     * page request is in flight at a time.
     */
    private boolean loadingMore = false; //下一页是否正在加载
    /**
     * Adapter position of the last visible row, footer included.
     */
    private int visibleLastIndex = 0;   //最后的可视项索引
    private int visibleItemCount;       // 当前窗口可见项总数
    /**
     * Name of the preferences file; the history itself is kept under the key "keyword".
     */
    private String PREFERENCE_NAME ="diy_search_keyword"; //存储历史查询Name

    /**
     * Used only to delay next-page requests by 2000 ms.
     */
    private Handler loadhandler = new Handler();
    private BroadcastReceiver powerReceiver;

    
    private DiyFinishBroadcast broadcast;
    
    @SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.diy_search_list);
        mContext = this;
        // spf must be ready before initEvent reads the stored history and before any search writes
        // to it.
        spf=mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        initView();
        initEvent();
        initHandler();
        // Registered here and unregistered in onDestroy. The two calls must stay paired, because
        // unregistering a receiver that was never registered throws.
        broadcast = new DiyFinishBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("COM.TELMEREX.IMUSIC.CONTROLLER.DIY");
        this.registerReceiver(broadcast, filter);
        //初始化调用隐藏虚拟键盘广播
        IntentFilter powerfilter=new IntentFilter();
        powerfilter.addAction(Intent.ACTION_SCREEN_OFF);
        powerfilter.addAction(Intent.ACTION_SCREEN_ON);
        powerfilter.addAction(Intent.ACTION_USER_PRESENT);

        // When the screen turns off, the soft keyboard is hidden from the search box. Screen-on
        // does nothing and user-present only logs.
        powerReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action=intent.getAction();
                if(Intent.ACTION_SCREEN_ON.equals(action)){
                }else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    InputMethodManager imm =(InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(((EditText)(findViewById(R.id.edittext_searchbox))).getApplicationWindowToken(),0);
                    }
                }else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    System.out.println("~~!!~~~~ACTION_USER_PRESENT~~");
                }
            }
        };
        registerReceiver(powerReceiver, powerfilter);
    }
    /*
     * 分页监听滚动条滚动
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount;
        // For example, with rows 15 to 24 on screen, firstVisibleItem 15 and visibleItemCount 10
        // give 15 + 10 - 1 = 24.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

    /*
     * 滚动条状态改变时回调
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The footer comes after every adapter row, so its position equals the adapter count. With
        // 20 results in rows 0 to 19, the footer is at 20, and a scroll that stops with row 20 as
        // the last visible row queues page 2.
        int itemsLastIndex = searchAdapter.getCount() - 1;
        int lastIndex = itemsLastIndex + 1;             //底部加载视图的索引
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && visibleLastIndex == lastIndex && !loadingMore) {
            Log.i("LOADMORE", "loading...");
            // 加载数据代码
            loadingMore = true;
            // The page number is raised before the request is sent; searchHandler rolls it back if
            // the request fails.
            searchIndex++;
            // 延时加载下一页数据
            loadhandler.postDelayed(new Runnable() {
                // 刷新数据
                public void run() {
                    // Uses the searchKey field from the last submitted search, not the current box
                    // text.
                    DIYManager.getInstance().getSearchList(mContext, searchKey, searchIndex, searchHandler);
                }
            }, 2000);
        }
    }

    /**
     * Looks up all views, attaches the loading footer to the result list and builds the history
     * clear button, which is attached only when there is history.
     */
    void initView() {
        searchBox=(EditText) findViewById(R.id.edittext_searchbox);
        progressBar=(ProgressBar) findViewById(R.id.progressBar1);
        layout_search_main=(LinearLayout)findViewById(R.id.layout_search_main);
        layout_nodata=(LinearLayout)findViewById(R.id.layout_nodata);
        layout_loading=(LinearLayout)findViewById(R.id.layout_loading);
        listview_history=(ListView)findViewById(R.id.listview_history);
        listview_keybox=(ListView)findViewById(R.id.listview_keybox);
        listview_search=(ListView)findViewById(R.id.listview_search);
        layout_search=(RelativeLayout)findViewById(R.id.layout_search);
        imagebutton_back=(ImageButton)findViewById(R.id.imagebutton_back);
        // A transparent cache colour hint stops the list background from flashing a solid colour
        // while it scrolls.
        listview_history.setCacheColorHint(0x00000000);
        listview_keybox.setCacheColorHint(0x00000000);
        listview_search.setCacheColorHint(0x00000000);
        
        loadMoreView = this.getLayoutInflater().inflate(R.layout.diy_loading_more, null);
        loadMoreView.setOnClickListener(null);
        loadMoreView.setEnabled(false);
        // Taps on this footer are also dropped by the bounds check in the result click listener,
        // since its position equals searchList.size().
        listview_search.addFooterView(loadMoreView);
       
        searchBox.addTextChangedListener(filterTextWatcher);
        // The keyboard's action key shows a search action, while Enter itself is handled by the
        // key listener set in initEvent.
        searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        // Built in code rather than from a layout so it can be added to and removed from the
        // history list as its footer.
        historyCleanBtn = new Button(mContext);
        historyCleanBtn.setTextSize(14);
        historyCleanBtn.setTextColor(getResources().getColor(R.color.diy_tag_text_color));
        historyCleanBtn.setText("清空搜索历史");
        historyCleanBtn.setBackgroundResource(R.drawable.diy_listview_item_selector);
        initTheme();
    }
    
   private void initEvent(){
   	//初始化监听
		historyCleanBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//清除数据
				spf.edit().clear().commit();
				//更新历史记录数据
				historyKeyList.clear();
				// historyAdapter exists whenever this button is clickable, because the button is
				// added as a footer only next to or after the adapter's creation.
				historyAdapter.notifyDataSetChanged();
				listview_history.removeFooterView(historyCleanBtn);
			}
		});
		
		//加载文件中的历史搜索记录
		String searchKeyword = spf.getString("keyword", "");
		// The stored string is oldest first with a trailing comma. For example, "a,b,c," splits
		// into [a, b, c] because split drops trailing empty strings, and the reverse loop yields
		// c, b, a. An empty string splits into [""], which the empty check skips.
		String[] keyArray=searchKeyword.split(",");
		if(keyArray!=null){
			for (int i = keyArray.length-1; i >=0; i--) {
				if (!"".equals(keyArray[i])) {
					historyKeyList.add(keyArray[i].toString());
				}
			}
		}
		
		// The history list and its clear footer are shown only when at least one keyword was
		// loaded.
		if(historyKeyList!=null &&historyKeyList.size()>0){
			historyAdapter = new DiyHistoryAdapter(mContext, historyKeyList, spf);
			listview_history.addFooterView(historyCleanBtn);
			listview_history.setAdapter(historyAdapter);
			layout_nodata.setVisibility(View.GONE);
			listview_history.setVisibility(View.VISIBLE);
		}else{
			listview_history.setVisibility(View.GONE);
			listview_history.removeFooterView(historyCleanBtn);
		}
		
		//回车键触发搜索
		searchBox.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacts only to the key-down half of Enter, so one press runs one search, and
				// returns true to consume the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER&& event.getAction() == KeyEvent.ACTION_DOWN) {
					listview_keybox.setVisibility(View.GONE);
					listview_search.setVisibility(View.VISIBLE);
					//焦点定位到输入框文本最后
					searchBox.setSelection(searchBox.getText().length());
					initSearchData(searchBox.getText().toString());
					return true;
				}
				return false;
			}
		});
		
		//历史框点击ListView
		listview_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					String keyword = historyKeyList.get(position);
					if(!TextUtils.isEmpty(keyword)){
					searchBox.setText(keyword);
					}
					listview_keybox.setVisibility(View.GONE);
					listview_history.setVisibility(View.GONE);
					listview_search.setVisibility(View.VISIBLE);
					// A search runs only when the box holds text; the tapped keyword is put in the
					// box first, so initSearchData saves the same text.
					if(!TextUtils.isEmpty(searchBox.getText())){
						//焦点定位到输入框文本最后
						searchBox.setSelection(searchBox.getText().length());
						initSearchData(keyword);	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		imagebutton_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
    }

   private void initTheme(){
  }
   
   /**
	 * 判断仅WIFI网络标志位
	 */
	private boolean isOnlyWifi() {
		if (SettingManager.getInstance().getNetworkCheck(mContext)) {
			if (!NetworkUtil.isWifiConnectivity(mContext)) {
				Handler mHandler = new Handler(mContext.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						if (Build.MANUFACTURER.contains("samsung")) {
							AppUtils.showToast(mContext, "仅WLAN可用.");
						} else {
							AppUtils.showToast(mContext, "仅WIFI可用.");
						}
					}
				};
				mHandler.sendEmptyMessage(0);
				return true;
			}
		}
		return false;
	}
   
    void initSearchKeys(String searchKey) {
		// The suggestion reply arrives later on searchKeysHandler.
		DIYManager.getInstance().getSearchBoxList(mContext, searchKey, searchKeysHandler);
	}

	 /**
	  * 根据关键字查询接口
	  * @param searchKey
	  */
    void initSearchData(String searchKey) {
    	try {
    		
			// When the Wi-Fi gate blocks, nothing else runs, including the keyboard hiding below.
			if (!isOnlyWifi()) {
				if (!TextUtils.isEmpty(searchKey) && !TextUtils.isEmpty(searchKey.trim())) {
					//统计-彩铃DIY搜索功能使用情况
		    		MobclickAgent.onEvent(this, "activity_diy_search_button", searchKey);
					CountlyAgent.onEvent(this, "activity_diy_search_button", searchKey);
					System.out.println("~~~~~~~~~~~~~~~~~searchList-----"+searchList);
					// With no earlier results only the spinner is shown. Otherwise the earlier
					// page size decides the footer: under 20 means no next page, so the footer is
					// removed. searchHandler sets the footer again when the new page 1 arrives.
					if (searchList == null) {
						layout_loading.setVisibility(View.VISIBLE);
					} else {
						if (searchList.size() < 20) {
							if (listview_search.getFooterViewsCount() > 0) {
								listview_search.removeFooterView(loadMoreView);
							}
							layout_loading.setVisibility(View.VISIBLE);
						} else {
							if (listview_search.getFooterViewsCount() == 0) {
								listview_search.addFooterView(loadMoreView);
							}
							layout_loading.setVisibility(View.GONE);
						}
					}
					listview_keybox.setVisibility(View.GONE);
			
					// The history adapter is created lazily when there was no history at startup.
					if(historyAdapter==null){
						historyAdapter = new DiyHistoryAdapter(mContext, historyKeyList, spf);
						listview_history.addFooterView(historyCleanBtn);
						listview_history.setAdapter(historyAdapter);
						layout_nodata.setVisibility(View.GONE);
						listview_history.setVisibility(View.VISIBLE);
					}
					if(listview_history.getFooterViewsCount() == 0){
						listview_history.addFooterView(historyCleanBtn);
					}
				
					String keyString= searchBox.getText().toString();
					String searchKeywordPrf = spf.getString("keyword", "");
					// This is a substring test: the keyword is appended only when the stored
					// string does not already contain it. Either way, the rebuild below puts it
					// first.
					if (!searchKeywordPrf.contains(keyString)) {
						if (searchKeywordPrf.contains(",")) {
							searchKeywordPrf = searchKeywordPrf + keyString + ",";
						} else {
							searchKeywordPrf = keyString + ",";
						}			
					}
					// Moves the keyword to the newest end. With "a,b," stored and "c" typed, the
					// stored string becomes "a,b,c,", the list becomes [c, b, a] and "a,b,c," is
					// saved. Searching "a" again gives [a, c, b] and saves "b,c,a,".
					if(searchKeywordPrf.contains(",")){
						String[] keyWordArray = searchKeywordPrf.split(",");
						historyKeyList.clear();
						historyKeyList.add(keyString);
						if(keyWordArray!=null){
							for (int i=keyWordArray.length-1 ;i>=0; i--) {
								if (keyWordArray[i] != null && !"".equals(keyWordArray[i]) && !keyWordArray[i].equals(keyString)) {
									historyKeyList.add(keyWordArray[i]);
								}
							}
						}				
						historyAdapter.notifyDataSetChanged();
						// The file is wiped here, and the editor below writes the rebuilt string
						// back as the only entry.
						spf.edit().clear().commit();//删除整个 SharedPreferences历史缓存
						String newKeywords="";
						for(int i=historyKeyList.size()-1;i>=0;i--){
							newKeywords = newKeywords + historyKeyList.get(i) + ",";
						}
						searchKeywordPrf = newKeywords;
					}
					
					SharedPreferences.Editor editor = spf.edit();
					editor.putString("keyword", searchKeywordPrf);
					editor.commit();
					listview_history.setVisibility(View.GONE);
					this.searchKey = keyString;
					// Old results are cleared so the page-1 reply replaces them instead of being
					// appended.
					if (searchList != null && !searchList.isEmpty()) {
						searchList.clear();
						searchAdapter.clearData();
					}
					searchIndex = 1;
					System.out.println("listview_search.getFooterViewsCount:::::"+listview_search.getFooterViewsCount());
					DIYManager.getInstance().getSearchList(mContext, this.searchKey, searchIndex, searchHandler);
				} else {
					AppUtils.showToast(mContext, "请输入搜索关键字");
				}
				// The keyboard is hidden whether or not the keyword was valid, as long as the
				// Wi-Fi gate passed.
				InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					//隐藏软键盘
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Both handlers are created in onCreate, so they are bound to the main thread's looper and
	 * update views directly.
	 */
	void initHandler() {
		searchKeysHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// A reply that arrives after the box was emptied is ignored, so suggestions do not
				// cover the history list.
				if (searchBox.length() > 0) {
					List<String> keyBoxList = (List<String>) msg.obj;
					if (keyBoxList != null && keyBoxList.size() > 0) {
						searchKeyList = keyBoxList;
					}
					listview_keybox.setVisibility(View.VISIBLE);
					if (searchKeyList != null && !searchKeyList.isEmpty()) {
						layout_nodata.setVisibility(View.GONE);
						initSearchKeyListAdapter(searchKeyList, listview_keybox);
					}
					super.handleMessage(msg);
				}
			};
		};

		searchHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// Any reply, success or failure, unlocks paging again.
				loadingMore = false;
				if (msg.what == 1) {
					// 分页加载失败时回退页码
					if (searchIndex > 1) searchIndex--;
					//提示
					if (msg.obj instanceof String) {
						String info = (String) msg.obj;
						AppUtils.showToast(mContext, info);
					}
				} else {
					//当成功获取到服务器数据时初始化适配器
					if (searchIndex == 1) {
						if(searchAdapter != null){
							searchList = (List<ResBase>) msg.obj;
							if (searchList.size() >= 20) {
								if (listview_search.getFooterViewsCount() == 0) {
									listview_search.addFooterView(loadMoreView);
								}
							} else {
								if (listview_search.getFooterViewsCount() > 0) {
									listview_search.removeFooterView(loadMoreView);
								}
							}
							searchAdapter.setData(searchList);
							searchAdapter.notifyDataSetChanged();
						}else{
							searchList = (List<ResBase>) msg.obj;
							initDIYListAdapter(searchList, listview_search);
						}
					} else {
						List<ResBase> tempList = (List<ResBase>) msg.obj;
						if (tempList != null && tempList.size() > 0) {
							searchList.addAll((List<ResBase>) msg.obj);
						}
						// A missing page or one with fewer than 20 items is taken as the last
						// page, so the footer is removed.
						if (tempList == null || tempList.size() < 20) {
							if (listview_search.getFooterViewsCount() > 0) {
								listview_search.removeFooterView(loadMoreView);
							}
						}
						searchAdapter.notifyDataSetChanged();
						// Restores the first visible row from before the append. For example,
						// visibleLastIndex 20 and visibleItemCount 8 give 20 - 8 + 1 = 13.
						listview_search.setSelection(visibleLastIndex - visibleItemCount + 1); // 设置选中项
					}
					
					if(searchList==null||searchList.size()==0){
						AppUtils.showToast(mContext, "无搜索结果");
					}
					
				}
				// Runs after every reply, so the spinner, the empty-history view and the
				// suggestions are always hidden once the search answers.
				layout_nodata.setVisibility(View.GONE);
				layout_loading.setVisibility(View.GONE);
				listview_keybox.setVisibility(View.GONE);
				super.handleMessage(msg);
			};
		};
	}

    /**
     * 更新DIYList内容
     * @param lstSearchBoxPic
     * @param listView
     */
    void initDIYListAdapter(List<ResBase> lstSearchBoxPic, ListView listView) {
		// The first call builds the adapter, the click listener and the scroll listener; later
		// calls only swap the data. The footer is then set from the size of the list passed in.
		if (searchAdapter == null) {
			searchAdapter = new DiySearchAdapter(mContext, lstSearchBoxPic);
			listView.setAdapter(searchAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
					try {
						// Taps that EventHelper.isRubbish reports for this key and value are
						// dropped.
						if (EventHelper.isRubbish(mContext, "DIYSearchActivity_click", 700)) {
							return;
						}

						// Positions outside the data, such as the loading footer at index
						// searchList.size(), are ignored.
						if(searchList == null || searchList.size() == 0||position< 0 || position >= searchList.size()) {
							return;
						}
						//统计-彩铃DIY列表页面上某条内容的点击量
						MobclickAgent.onEvent(DIYSearchActivity.this, "activity_diy_search_result", String.valueOf(position+1));
						// Each result is cast to Ring here.
						final Ring ring = (Ring) searchList.get(position);
						CountlyAgent.onEvent(DIYSearchActivity.this, "activity_diy_search_result", ring.resName+"_"+ String.valueOf(position+1));

						// 判断是否收费
						if (ring.flag != null && (ring.flag.listen_subscribe_tag == 1 || ring.flag.subscribe_tag == 1)) {
								try {
									// 反射获取ServiceManager实例
									final Class s = Class.forName("com.telmerex.imusic.utils.ServiceManager");
									final Object serviceManager = s.newInstance();
									// 执行checkResRole
									final Method checkResRoleMethod = s.getDeclaredMethod("checkResRole", Context.class, String.class,boolean.class, Handler.class);
									checkResRoleMethod.setAccessible(true);
									checkResRoleMethod.invoke(serviceManager, mContext, String.valueOf(ring.resId), false,
											new Handler() {
												@Override
												public void handleMessage(Message msg) {
													super.handleMessage(msg);
													try {
														switch (msg.what) {
														case 0:
															s.getMethod("purchaseListenResource", new Class[] { Context.class, Ring.class, int.class, int.class, boolean.class})
															.invoke(serviceManager, mContext, ring, 5, 2, true);
															break;
														case 1:
															CrDIYCutManager.jumpToDIY(mContext, ring.resId, ring.parentPath);
															return;
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											});
								} catch (Exception e) {
									e.printStackTrace();
								}
						} else { //免费资源
								// For a free item, the tapped row's check mark is shown and one
								// reused, non-cancelable spinner dialog covers the screen until
								// the details reply arrives.
								ImageView imageViewSel = (ImageView) view.findViewById(R.id.imageview_chosiced);
								if (imageViewSel != null) {
									imageViewSel.setVisibility(View.VISIBLE);
								}
								if (mProgressDialog == null) {
									mProgressDialog = new FullScreenTransProgressDlg(mContext);
									mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
									mProgressDialog.setTitle(R.string.progress_dialog_loading);
									mProgressDialog.setIndeterminate(true);
									mProgressDialog.setCancelable(false);
								}
								if (!mProgressDialog.isShowing()) {
									mProgressDialog.show();
								}

								//获取资源详情（含下载地址）
								DIYManager.getInstance().getRingDes(mContext, ring.resId, ring.parentPath, new Handler(){
									@Override
									public void handleMessage(Message msg) {
										try {
											super.handleMessage(msg);
											// The dialog is dismissed on every reply before the
											// reply is examined.
											if (mProgressDialog != null && mProgressDialog.isShowing()) {
												mProgressDialog.dismiss();
											}
											switch (msg.what) {
											case 0:
												HashMap descMap = (HashMap)msg.obj;
												String  downloadUrl = (String) descMap.get("downloadUrl");
												// If the details carry no download URL, the screen
												// stays open and nothing else happens.
												if (downloadUrl == null || "".equals(downloadUrl)) {
													return;
												}
												int resId = (Integer)descMap.get("resId");
												String key = (String)descMap.get("songName");
												String author = (String)descMap.get("singer");
												String smallpic = (String)descMap.get("pic");

												Intent i = new Intent();
												// ".mp3" is appended unless the name already
												// contains it; for example, "song" becomes
												// "song.mp3".
												if (!key.contains(".mp3")) {
													key = key + ".mp3";
												}
												
												i.putExtra("downloadUrl", downloadUrl);
												i.putExtra("singer", author);
												i.putExtra("musicName", key);
												i.putExtra("pic", smallpic);
												i.putExtra("resId", resId);
												i.putExtra("lyric", (String)descMap.get("lyric"));
												i.setData(Uri.parse(downloadUrl));
												// When the caller passed className
												// "Lib_Discover_Hot", RingEditActivity is opened
												// directly. Otherwise the details go back to the
												// caller as the RESULT_OK intent. The screen closes
												// in both cases.
												String className=getIntent().getStringExtra("className");
												if (className!=null && className.equals("Lib_Discover_Hot")) {
													i.setData(Uri.parse(downloadUrl)); //设置播放源
													i.putExtra("className", "Lib_Discover_Hot"); //返回到原界面标识
													i.setClass(DIYSearchActivity.this,RingEditActivity.class);
													startActivity(i);
												}else {
													setResult(RESULT_OK, i);
												}
												finish();
												break;
												
											// A reply of 1 shows the server's message, or a
											// default text when there is none, and leaves the
											// screen open.
											case 1:
												if (msg.obj != null) {
													DialogManager.showAlertDialog(mContext, "提示", msg.obj.toString(), null, null, "返回", null);
												} else {
													DialogManager.showAlertDialog(mContext, "提示", "此资源不支持该操作", null, null, "返回", null);
												}
												break;
												
											default:
												break;
											}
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
			});
			// The scroll listener is attached only here, after searchAdapter exists, because
			// onScrollStateChanged calls searchAdapter.getCount().
			listview_search.setOnScrollListener(this);
		}else{
			searchAdapter.setData(lstSearchBoxPic);
		}
		
		if (lstSearchBoxPic.size() < 20) {
			if (listView.getFooterViewsCount() > 0) {
				listView.removeFooterView(loadMoreView);
			}
		} else {
			if (listView.getFooterViewsCount() == 0) {
				listView.addFooterView(loadMoreView);
			}
		}
		layout_loading.setVisibility(View.GONE);
	}

    /**
     * The click listener is set again on every call. It reads the searchKeyList field, which is
     * the same list the handler passes in.
     */
    void initSearchKeyListAdapter(List<String> lstSearchBoxPic, ListView listView) {
		if (searchKeyAdapter == null) {
			searchKeyAdapter = new SearchKeyAdapter(mContext, lstSearchBoxPic);
			listView.setAdapter(searchKeyAdapter);
		} else {
			searchKeyAdapter.setData(lstSearchBoxPic);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					if(searchKeyList==null||searchKeyList.isEmpty()){
						return;
					}
					String key = searchKeyList.get(position);
					if(!TextUtils.isEmpty(key)){
						searchBox.setText(key);
					}
					// Moves the cursor to the end of the chosen text.
					searchBox.setSelection(searchBox.getText() != null ? searchBox.getText().length() : 0);
					listview_keybox.setVisibility(View.GONE);
					listview_search.setVisibility(View.VISIBLE);
					initSearchData(key);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
    
    
    /**
	 * 实现文本监听(过滤非法字符)
	 */
	TextWatcher filterTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// The inserted slice of the new text. For example, pasting "ab" at index 3 gives start
			// 3 and count 2, so news is "ab".
			String news = s.toString().substring(start, start + count);
			// If the newly typed text is not blank but the filter strips it to nothing, the change
			// is undone by removing just that inserted text. This setText fires this
			// watcher again with start 0 and only valid text. Spaces alone are kept, though the
			// filter trims them away.
			if (!"".equals(news.trim()) && "".equals(WriteMainActivity.StringFilter(news))) {
				searchBox.setText(s.toString().substring(0, start) + s.toString().substring(start + count));
				searchBox.setSelection(start);
			} else {
				// With text in the box, the suggestion list replaces the history list and
				// suggestions are requested for the whole text. The result list is hidden only if
				// it has rows, and its footer counts as a row.
				if (searchBox.getText().toString().length() > 0) {
					if (listview_search.getCount() > 0) {
						listview_search.setVisibility(View.GONE);
					}
					listview_keybox.setVisibility(View.VISIBLE);
					listview_history.setVisibility(View.GONE);
					initSearchKeys(s.toString());
				} else {
					// An empty box brings back the history list, but only when it has rows.
					if (listview_history.getCount() > 0) {
						listview_history.setVisibility(View.VISIBLE);
						listview_search.setVisibility(View.GONE);
						listview_keybox.setVisibility(View.GONE);
					}
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
    
    /**
     * Holds the suggestion list by reference; setData swaps the list and refreshes the rows.
     */
    class SearchKeyAdapter extends BaseAdapter {

        private Context context;

        private List<String> data;

        private boolean mBusy = false;

        public SearchKeyAdapter(Context context, List<String> data) {
            this.context = context;
            this.data = data;
        }

        public void setFlagBusy(boolean busy) {
            this.mBusy = busy;
        }

        public void setData(List<String> data) {
            this.data = data;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row view when the list provides one.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.diy_keybox_list_item, null);
            }
            TextView textview_keybox_name = (TextView) convertView.findViewById(R.id.textview_keybox_name);

            if(!TextUtils.isEmpty(data.get(position))){
                textview_keybox_name.setText(data.get(position));
            }

            return convertView;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
 
  
    @Override 
    protected void onDestroy() {
    	//注销广播接收器
    	unregisterReceiver(broadcast);
    	unregisterReceiver(powerReceiver);
    	super.onDestroy();
    }
    
}
