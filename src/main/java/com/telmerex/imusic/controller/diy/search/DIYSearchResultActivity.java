/*
 * Runs a search screen for DIY ring products: typing asks for keyword suggestions, and a submitted
 * keyword fetches pages of products into a playable list. Text changes go through
 * filterTextWatcher and initSearchKeys to searchKeysHandler, which fills the suggestion list. A
 * submit comes from the enter key, the search button, a history row or a suggestion row through
 * initSearchData, or from a hot word through its own copy of those steps. Each submit calls
 * DIYManager.getSearchProductList, and searchHandler handles the reply. The fields searchIndex,
 * isLoading and searchList hold the paging state that these paths share. Rows play previews
 * through one MediaPlayer under audio focus, and crHander ticks their progress.
 */
package com.telmerex.imusic.controller.diy.search;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.DIYManager;
import com.telmerex.imusic.controller.diy.DIYUserMainActivity;
import com.telmerex.imusic.controller.diy.DiyHistoryAdapter;
import com.telmerex.imusic.controller.diy.Lib_Discover_Hot;
import com.telmerex.imusic.controller.diy.crdiy_0.FullScreenTransProgressDlg;
import com.telmerex.imusic.controller.diy.record.PTTJDownLoadUtil;
import com.telmerex.imusic.controller.diy.record.ProgressActivity;
import com.telmerex.imusic.controller.diy.record.Settings;
import com.telmerex.imusic.controller.diy.tools.DiyCompletedDialogHelper;
import com.telmerex.imusic.controller.diy.tools.DiySharePopup2;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.controller.diy.utils.BottomSheetDialogManager;
import com.telmerex.imusic.controller.diy.utils.CRPlayer;
import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.telmerex.imusic.controller.diy.utils.FunctionUtil;
import com.telmerex.imusic.cr.CircleProgress;
import com.telmerex.imusic.controller.diy.view.DIYStyleUtil;
import com.telmerex.imusic.controller.diy.view.RoundProgressBar;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.URLUtils;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdCrDiyLikeNew;
import com.telmerex.net.imusic.CmdGerSearchKeysDiy;
import com.telmerex.net.imusic.CmdSearchDiy;
import com.telmerex.net.imusic.element.DialogElement;
import com.telmerex.net.imusic.element.DiyProduct;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.imusic.util.AutoProxyMediaPlayer;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.net.util.UserInfoManager;
import com.fenberen.imusicdiy.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DIYSearchResultActivity extends ProgressActivity implements AbsListView.OnScrollListener {
	/**
	 * When this static is non-null, every method first hands its arguments to PatchProxy.proxy,
	 * and if the result reports isSupported the method returns at once, giving back the proxy's
	 * result where it has a return value. When it is null, each guard is skipped and the body
	 * below it runs as written.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	final String TAG = "DIYSearchResultActivity";
	private Context mContext;

	public static int HOT_TYPE = 1;
	public static int NEW_TYPE = 2;
	private ImageView imagebutton_back, cleanImageView;
	private EditText searchBox;
	private TextView search_do;

	private MediaPlayer mediaPlayer;
	private LinearLayout layout_search_main, layout_loading, layout_nodata;
	private ListView listview_history, listview_keybox, listview_search;
	private LinearLayout layout_search;//搜索界面顶部的layout,用作皮肤

	/**
	 * Holds the last non-empty suggestion list. searchKeysHandler keeps the previous list when a
	 * reply is null or empty, and the suggestion row click reads from this field, not from the
	 * adapter.
	 */
	private List<String> searchKeyList;
	/**
	 * Current result rows. initDIYListAdapter passes this same object to the adapter, so clearing
	 * or appending to it changes what the list shows without a setData call. A first-page reply
	 * replaces the reference, and later pages addAll into it.
	 */
	private List<DiyProduct> searchList;
	private SearchKeyAdapter searchKeyAdapter;
	private DIYProductAdapter searchAdapter;

	private HotWordsAdapter adapter;
	private GridView hotWords;

	private DiyHistoryAdapter historyAdapter;
	/**
	 * Newest keyword first. The same list object is handed to DiyHistoryAdapter, so addHistory and
	 * the clear-history button edit it in place and then only notify the adapter.
	 */
	private List<String> historyKeyList = new ArrayList<String>();
	private InputMethodManager imm;
	private Handler searchKeysHandler;
	private Handler searchHandler;
	private Button historyCleanBtn;
	private String searchKey;
	private View loadMoreView;
	/**
	 * One-based number of the page most recently requested. A new search resets it to 1, and
	 * searchHandler treats 1 as "replace the rows" and any larger value as "append".
	 */
	private int searchIndex = 1;
	/**
	 * Written by onScroll on every scroll callback. onScrollStateChanged and the append branch of
	 * searchHandler read these two values to detect the footer and to restore the scroll position.
	 */
	private int visibleItemCount;
	private int visibleLastIndex = 0;
	/**
	 * Preference file for search history. Its "keyword" entry is one comma-terminated string
	 * ordered oldest to newest, holding at most five entries once addHistory has rewritten it. For
	 * example, "a,b,c," means c is the newest.
	 */
	private String PREFERENCE_NAME = "diy_search_keyword";
	private SharedPreferences spf;
	private ProgressBar progressBar;
	/**
	 * Posts delayed page requests: 2000 ms after a scroll reaches the footer, and 200 ms for the
	 * automatic fetch after a short page.
	 */
	private Handler loadhandler = new Handler();
	Animation operatingAnim;
	private PTTJDownLoadUtil downloadUtil;
	private FullScreenTransProgressDlg mProgressDialog;
	// 设置铃声类型 1：来电铃声 2：短信铃声 4：闹铃铃声
	private int ringType = 4;
	/**
	 * Set to true just before every product request and set back to false at the top of
	 * searchHandler. While it is true, onScrollStateChanged requests no further page, so one
	 * scroll gesture cannot queue several requests.
	 */
	private boolean isLoading = false;
	private AudioManager mAm;
	private BroadcastReceiver powerReceiver;

	/**
	 * Reacts to audio focus changes for the preview player. On a transient loss (with or without
	 * ducking) playback stops but focus is not abandoned. On a permanent loss focus is abandoned
	 * first and playback then stops. Other focus changes are ignored.
	 */
	private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
			if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{new Integer(focusChange)}, this, changeQuickRedirect, false, 8517, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
				return;
			}
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
					|| focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {// 瞬间失去焦点
				DIYSearchResultActivity.this.stop();
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {// 失去焦点
				mAm.abandonAudioFocus(afChangeListener);
				DIYSearchResultActivity.this.stop();
			}
		}
	};

	/**
	 * False from the start of play() until onPrepared, and again from the moment stop() runs. The
	 * buffering callback and updateTime read the player position only while it is true, so they
	 * never query a player that is still preparing or has been released.
	 */
	private boolean isValid = true;

	/**
	 * Order matters here. requestWindowFeature runs before content is set, as the platform
	 * requires. initView assigns the views and spf that initEvent then uses. initHandler creates
	 * searchHandler before the optional keyword search below passes it to DIYManager.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 8455, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
			return;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diy_search_result);
		mContext=this;
		initView();
		initEvent();
		initHandler();
		initTipsKeys();
		initBroadCast();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Ties the keyboard to focus: gaining focus forces the soft keyboard up, and losing it
		// hides the keyboard. This is why the other handlers call searchBox.clearFocus() before
		// they search, play or finish.
		searchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{view, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8480, new Class[]{View.class, Boolean.TYPE}, Void.TYPE).isSupported) {
					return;
				}
				Log.d(TAG, hasFocus + "");
				if (hasFocus) {
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				} else {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}

		});
		// A non-empty "keyword" extra starts a page-1 search right away, with suggestions and
		// history hidden. The text is set before filterTextWatcher is attached below, so this
		// setText sends no suggestion request. An empty or missing extra only focuses the box,
		// which brings up the keyboard.
		if (getIntent().hasExtra("keyword")) {
			searchKey = getIntent().getStringExtra("keyword");
			if (!TextUtils.isEmpty(searchKey)) {
				searchBox.setText(searchKey);
				searchBox.clearFocus();
				listview_keybox.setVisibility(View.GONE);
				findViewById(R.id.diy_search_main_history_ll).setVisibility(View.GONE);
				listview_search.setVisibility(View.VISIBLE);
				listview_search.requestFocus();
				isLoading = true;
				DIYManager.getInstance().getSearchProductList(mContext, searchKey, searchIndex, searchHandler);
			} else {
				searchBox.requestFocus();
			}
		} else {
			searchBox.requestFocus();
		}
		// Attached last so that the text set from the intent extra does not trigger the watcher.
		// IME_ACTION_SEARCH changes the keyboard's action key, and the enter key itself is handled
		// by the OnKeyListener set in initEvent.
		searchBox.addTextChangedListener(filterTextWatcher);
		searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
	}

	/*
	 * 隐藏热门搜索词
	 */
	void invisibleTips() {
		if (changeQuickRedirect != null && PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8456, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// Hides the hot-word block. No code in this class makes it visible again, so once a search
		// or any typing hides it, it stays hidden for the rest of this activity's life.
		findViewById(R.id.diy_search_main_hot).setVisibility(View.GONE);
	}

	/**
	 * Fetches the hot-word list once, at creation. On success the grid adapter is cleared and
	 * refilled in server order. A reply of another type is ignored, and exceptions while filling
	 * the adapter are only printed. Errors fall through to QuietHandler's default handling.
	 */
	void initTipsKeys() {
		if (changeQuickRedirect != null && PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8457, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		CmdGerSearchKeysDiy cmd = new CmdGerSearchKeysDiy();
		NetworkManager.getInstance().connector(mContext, cmd, new QuietHandler(mContext) {
			public void networkEnd(Object result) {
				if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 8494, new Class[]{Object.class}, Void.TYPE).isSupported) {
					return;
				}
				if (!(result instanceof CmdGerSearchKeysDiy)) {
					return;
				}
				CmdGerSearchKeysDiy keysCmd = (CmdGerSearchKeysDiy) result;
				if (adapter != null) {
					try {
						adapter.clear();
						if (keysCmd.response.keyList != null) {
							for (String key : keysCmd.response.keyList) {
								adapter.add(key);
							}
							adapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			public void networkError(Object result, String statusCode, String message) {
				if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{result, statusCode, message}, this, changeQuickRedirect, false, 8495, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
					return;
				}
				super.networkError(result, statusCode, message);
			}
		});
	}

	/**
	 * 注册屏幕状态广播
	 */
	private void initBroadCast() {
		if (changeQuickRedirect != null && PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8458, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// Listens for screen off, screen on and user present. Only screen off has an effect: it
		// hides the soft keyboard when the input method is active. The receiver is registered here
		// in onCreate and unregistered in onDestroy, and those two calls must stay paired.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		powerReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 8511, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported) {
					return;
				}
				String action = intent.getAction();
				if (Intent.ACTION_SCREEN_ON.equals(action)) {

				} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					InputMethodManager inputMethodManager = (InputMethodManager) DIYSearchResultActivity.this.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (inputMethodManager.isActive()) {
						inputMethodManager.hideSoftInputFromWindow(((EditText) findViewById(R.id.common_search_titlebar_edittext)).getApplicationWindowToken(), 0);
					}
				} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
					System.out.println("~~!!~~~~ACTION_USER_PRESENT~~");
				}

			}
		};
		registerReceiver(powerReceiver, filter);
	}

	/**
	 * visibleLastIndex is the adapter position of the last visible row, and the footer counts as a
	 * row. For example, with firstVisibleItem 10 and 6 visible items it is 15.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
	                     int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		this.visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * 滚动到底部时加载下一页
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{view, new Integer(scrollState)}, this, changeQuickRedirect, false, 8459, new Class[]{AbsListView.class, Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		// The footer sits at the position just after the data rows. With 20 rows, itemsLastIndex
		// is 19 and lastIndex is 20. Paging fires only when scrolling stops with that position as
		// the last visible one and no request is pending. searchIndex and isLoading change at
		// once, and the request itself goes out 2000 ms later. Without the footer,
		// visibleLastIndex can reach at most 19, so no page is loaded.
		int itemsLastIndex = searchAdapter.getCount() - 1;// 数据结合的总条数
		int lastIndex = itemsLastIndex + 1;//加一个底部的itemView

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && this.visibleLastIndex == lastIndex && !isLoading) {
			Log.i("LOADMORE", "loading...");
			searchIndex++;
			isLoading = true;
			loadhandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (changeQuickRedirect != null && PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8513, new Class[0], Void.TYPE).isSupported) {
						return;
					}
					DIYManager.getInstance().getSearchProductList(mContext, searchKey, searchIndex, searchHandler);
				}
			}, 2000);
		}
	}

	/**
	 * 初始化控件
	 */
	void initView() {
		if (changeQuickRedirect != null && PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8460, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// Releases CRPlayer before the screen builds its views. The hot-word click listener below
		// repeats the start-of-search steps of initSearchData inline: it sets the text, switches
		// the lists, resets to page 1, requests, and records history.
		CRPlayer.getInstance().release();
		/**  初始化热门搜索词 */
		hotWords = (GridView) findViewById(R.id.search_hot_words_grid);
		adapter = new HotWordsAdapter(this);
		hotWords.setAdapter(adapter);
		hotWords.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{adapterView, view, new Integer(i), new Long(l)}, this, changeQuickRedirect, false, 8514, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
					return;
				}
				searchKey = (String) adapter.getItem(i);
				if (!TextUtils.isEmpty(searchKey)) {
					CountlyAgent.onEvent(DIYSearchResultActivity.this, "activity_diy_search_button", "" + searchKey);
					// Tells filterTextWatcher to skip the suggestion request that setText below
					// fires for a word that is being searched.
					isByTips = true;
					// setText must come before the visibility changes that follow, because
					// filterTextWatcher hides listview_search when the list has rows. This
					// ordering lets the results list be shown again afterwards.
					searchBox.setText(searchKey);
					searchBox.clearFocus();
					listview_keybox.setVisibility(View.GONE);
					findViewById(R.id.diy_search_main_history_ll).setVisibility(View.GONE);
					invisibleTips();
					listview_search.setVisibility(View.VISIBLE);
					// Chooses the loading indicator from the previous result size. With no earlier
					// search the full-screen loading layout shows. With fewer than 20 rows the
					// footer is removed and the layout shows. With 20 or more rows, for example
					// 25, the footer is kept and the layout stays hidden.
					if (searchList == null) {
						layout_loading.setVisibility(View.VISIBLE);
					} else if (searchList.size() < 20) {
						if (listview_search.getFooterViewsCount() > 0)
							listview_search.removeFooterView(loadMoreView);
						layout_loading.setVisibility(View.VISIBLE);
					} else {
						if (listview_search.getFooterViewsCount() == 0)
							listview_search.addFooterView(loadMoreView);
						layout_loading.setVisibility(View.GONE);
					}
					listview_search.requestFocus();
					if (searchList != null && !searchList.isEmpty()) {
						// The adapter holds this same list object, so clear() empties the visible
						// rows too. The clearData call adds nothing to that.
						searchList.clear();
						searchAdapter.clearData();
					}
					// Resetting to page 1 makes searchHandler replace the rows rather than append
					// the new page to the old keyword's results.
					searchIndex = 1;//初始化为第一页
					isLoading = true;
					DIYManager.getInstance().getSearchProductList(mContext, searchKey, searchIndex, searchHandler);
					addHistory(searchKey);
				}
			}
		});
		downloadUtil = new PTTJDownLoadUtil(this);

		//加载动画
		operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading_diy_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		// Must be assigned before initEvent runs, because initEvent reads the stored history from
		// it immediately.
		spf = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		searchBox = (EditText) findViewById(R.id.common_search_titlebar_edittext);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		search_do = (TextView) findViewById(R.id.common_search_titlebar_search_textview);
		layout_search_main = (LinearLayout) findViewById(R.id.layout_search_main);
		layout_nodata = (LinearLayout) findViewById(R.id.layout_nodata);
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		listview_history = (ListView) findViewById(R.id.listview_history);
		listview_keybox = (ListView) findViewById(R.id.listview_keybox);
		listview_search = (ListView) findViewById(R.id.listview_search);
		layout_search = (LinearLayout) findViewById(R.id.common_search_titlebar_container_layout);
		imagebutton_back = (ImageView) findViewById(R.id.common_search_titlebar_back_imageview);
		listview_history.setCacheColorHint(0);
		listview_keybox.setCacheColorHint(0);
		listview_search.setCacheColorHint(0);

		//加载更多时显示的尾部提示布局
		loadMoreView = getLayoutInflater().inflate(R.layout.diy_loading_more, null);

		loadMoreView.setOnClickListener(null);
		loadMoreView.setEnabled(false);
		listview_search.addFooterView(loadMoreView);

		historyCleanBtn = new Button(mContext);
		historyCleanBtn.setTextSize(14);
		historyCleanBtn.setTextColor(getResources().getColor(R.color.diy_tag_text_color));
		historyCleanBtn.setText("清空搜索历史");
		historyCleanBtn.setBackgroundResource(R.drawable.diy_listview_item_selector);

		DIYStyleUtil.setTitleBarStyle(mContext, layout_search);

		// The night skin replaces the results divider with a transparent drawable. Other skins
		// keep the layout's divider.
		if (SkinManager.getInstance().isNightNodeSkin()) {
			listview_search.setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.transparent)));
		}
		((TextView) findViewById(R.id.search_clean_history_tv)).setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());

		cleanImageView = (ImageView) findViewById(R.id.common_search_titlebar_clean_imageview);
		// Clearing the text fires filterTextWatcher with an empty box, and that branch brings the
		// history block back when it has rows.
		cleanImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8515, new Class[]{View.class}, Void.TYPE).isSupported) {
					return;
				}
				if (searchBox != null) {
					searchBox.setText("");
				}

			}
		});

		// Toggles only the clear icon. INVISIBLE rather than GONE keeps the icon's space, so the
		// title bar does not shift while the user types.
		searchBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 8516, new Class[]{Editable.class}, Void.TYPE).isSupported) {
					return;
				}
				if (cleanImageView != null) {
					if (s != null && !TextUtils.isEmpty(s.toString())) {
						cleanImageView.setVisibility(View.VISIBLE);
					} else {
						cleanImageView.setVisibility(View.INVISIBLE);
					}
				}
			}
		});

	}

	/*
	 * 初始化事件及历史
	 */
	private void initEvent() {
		if (changeQuickRedirect != null && PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8461, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// Gets the AudioManager used by play(), stop() and the focus listener. The clear-history
		// handler below empties the whole preference file, not only the "keyword" entry, and hides
		// the history block.
		mAm = (AudioManager) getSystemService(AUDIO_SERVICE);
		findViewById(R.id.search_clean_history_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8518, new Class[]{View.class}, Void.TYPE).isSupported) {
					return;
				}
				Editor edit = spf.edit();
				edit.clear().commit();
				historyKeyList.clear();
				historyAdapter.notifyDataSetChanged();
				findViewById(R.id.search_history_rl).setVisibility(View.GONE);
			}
		});
		// Rebuilds the history newest-first by walking the stored string backwards. For example,
		// "a,b,c," splits to [a, b, c] and becomes [c, b, a]. An empty store splits to [""], and
		// that empty piece is skipped, leaving the list empty.
		String savedKeys = spf.getString("keyword", "");
		String[] split = savedKeys.split(",");
		if (split != null) {
			for (int i = split.length - 1; i >= 0; i--) {
				if (!"".equals(split[i])) {
					historyKeyList.add(split[i].toString());
				}
			}
		}

		// The history adapter is created here only when history exists. Otherwise initSearchData
		// creates it on the first search, bound to the same historyKeyList.
		if (historyKeyList != null && historyKeyList.size() > 0) {
			historyAdapter = new DiyHistoryAdapter(mContext, historyKeyList, spf);
			historyAdapter.setActionCallBack(new DiyHistoryAdapter.ActionCallBack() {
				@Override
				public void dissMiss() {
					if (changeQuickRedirect != null && PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8481, new Class[0], Void.TYPE).isSupported) {
						return;
					}
					findViewById(R.id.search_history_rl).setVisibility(View.GONE);
				}
			});
			listview_history.setAdapter(historyAdapter);
			layout_nodata.setVisibility(View.GONE);
			findViewById(R.id.diy_search_main_history_ll).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.diy_search_main_history_ll).setVisibility(View.GONE);
		}
		searchBox.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (changeQuickRedirect != null) {
					PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v, new Integer(keyCode), event}, this, changeQuickRedirect, false, 8482, new Class[]{View.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
					if (proxyResult.isSupported) {
						return ((Boolean) proxyResult.result).booleanValue();
					}
				}
				// Acts only on ACTION_DOWN, so the matching key-up does not start a second search.
				// Returning false for a blocked or empty search lets the key continue to default
				// handling. Returning true consumes it once initSearchData has been started.
				if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
					if (isOnlyWifi()) {
						return false;
					}
					if (TextUtils.isEmpty(searchBox.getText().toString().trim())) {
						AppUtils.showToast(mContext, "请输入搜索关键字");
						return false;
					}
					listview_keybox.setVisibility(View.GONE);
					listview_search.setVisibility(View.VISIBLE);
					invisibleTips();
					searchBox.setSelection(searchBox.getText().length());
					initSearchData(searchBox.getText().toString());
					return true;
				}
				return false;
			}
		});
		listview_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 8483, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
					return;
				}
				// Tapping a history row searches for that keyword. isByTips stops the setText from
				// requesting suggestions. If the stored entry is empty, the box keeps its old text
				// and initSearchData then rejects the empty keyword.
				try {
					String remove = historyKeyList.get(position);
					if (!TextUtils.isEmpty(remove)) {
						isByTips = true;
						searchBox.setText(remove);
					}
					listview_keybox.setVisibility(View.GONE);
					findViewById(R.id.diy_search_main_history_ll).setVisibility(View.GONE);
					invisibleTips();
					listview_search.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(searchBox.getText())) {
						searchBox.setSelection(searchBox.getText().length());
						initSearchData(remove);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		imagebutton_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8484, new Class[]{View.class}, Void.TYPE).isSupported) {
					return;
				}
				if (searchBox != null) {
					searchBox.clearFocus();
				}
				// The focus is cleared first, so the keyboard is hidden before the activity
				// finishes.
				DIYSearchResultActivity.this.finish();
			}
		});
		//手动调用搜索
		search_do.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8485, new Class[]{View.class}, Void.TYPE).isSupported) {
					return;
				}
				// Performs no empty-text check of its own. initSearchData rejects empty or blank
				// text with a toast. The analytics event is sent whichever way the search goes.
				try {
					listview_keybox.setVisibility(View.GONE);
					listview_search.setVisibility(View.VISIBLE);
					searchBox.setSelection(searchBox.getText().length());
					initSearchData(searchBox.getText().toString());
					CountlyAgent.onEvent(DIYSearchResultActivity.this, "activity_diy_search_button", searchBox.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Returns true, and shows a toast, when the user's network setting requires Wi-Fi and Wi-Fi is
	 * not connected. Callers treat true as "do not search". The toast goes through a handler on
	 * the main looper, and its wording depends on whether Build.MANUFACTURER contains the
	 * lowercase text "samsung".
	 */
	private boolean isOnlyWifi() {
		if (changeQuickRedirect != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8462, new Class[0], Boolean.TYPE);
			if (proxyResult.isSupported) {
				return ((Boolean) proxyResult.result).booleanValue();
			}
		}
		if ((SettingManager.getInstance().getNetworkCheck(mContext)) && (!NetworkUtil.isWifiConnectivity(mContext))) {
			new Handler(mContext.getMainLooper()) {
				public void handleMessage(Message msg) {
					if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 8486, new Class[]{Message.class}, Void.TYPE).isSupported) {
						return;
					}
					if (Build.MANUFACTURER.contains("samsung"))
						AppUtils.showToast(mContext, "仅WLAN可用.");
					else
						AppUtils.showToast(mContext, "仅WIFI可用.");
				}
			}.sendEmptyMessage(0);
			return true;
		}
		return false;
	}

	/**
	 * 请求搜索提示词
	 *
	 * @param keyword 关键字
	 */
	void initSearchKeys(String keyword) {
		if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{keyword}, this, changeQuickRedirect, false, 8463, new Class[]{String.class}, Void.TYPE).isSupported) {
			return;
		}
		// The suggestion reply arrives on searchKeysHandler. filterTextWatcher calls this method
		// on every non-empty text change unless isByTips is set.
		DIYManager.getInstance().getSearchBoxList(mContext, keyword, searchKeysHandler);
	}

	/**
	 * 请求搜索数据
	 *
	 * @param keyword 关键字
	 */
	void initSearchData(String keyword) {
		if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{keyword}, this, changeQuickRedirect, false, 8464, new Class[]{String.class}, Void.TYPE).isSupported) {
			return;
		}
		// Starts a page-1 search. The keyword argument is used only for the empty check and the
		// analytics events; the request and the history entry take the current searchBox text.
		// Every caller therefore puts the keyword into the box before calling. Exceptions anywhere
		// in these steps are printed, and the rest of the method is skipped.
		try {
			if (isOnlyWifi()) {
				return;
			}
			if (searchBox != null) {
				searchBox.clearFocus();
			}
			if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(keyword.trim())) {
				MobclickAgent.onEvent(this, "activity_diy_search_button", keyword);// 加点击记数
				CountlyAgent.onEvent(this, "activity_diy_search_button", keyword);// 加点击记数
				System.out.println("~~~~~~~~~~~~~~~~~searchList-----" + searchList);
				if (searchList == null) {
					layout_loading.setVisibility(View.VISIBLE);
				} else if (searchList.size() < 20) {
					if (listview_search.getFooterViewsCount() > 0)
						listview_search.removeFooterView(loadMoreView);
					layout_loading.setVisibility(View.VISIBLE);
				} else {
					if (listview_search.getFooterViewsCount() == 0)
						listview_search.addFooterView(loadMoreView);
					layout_loading.setVisibility(View.GONE);
				}
				listview_keybox.setVisibility(View.GONE);

				// On a first search with no stored history, this creates the history adapter and
				// shows its block. The line after addHistory hides that block again so that the
				// results are what shows.
				if (historyAdapter == null) {
					historyAdapter = new DiyHistoryAdapter(mContext, historyKeyList, spf);
					historyAdapter.setActionCallBack(new DiyHistoryAdapter.ActionCallBack() {
						@Override
						public void dissMiss() {
							if (changeQuickRedirect != null && PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8487, new Class[0], Void.TYPE).isSupported) {
								return;
							}
							findViewById(R.id.search_history_rl).setVisibility(View.GONE);
						}
					});
					listview_history.setAdapter(historyAdapter);
					layout_nodata.setVisibility(View.GONE);
					invisibleTips();
					findViewById(R.id.diy_search_main_history_ll).setVisibility(View.VISIBLE);
				}
				String key = searchBox.getText().toString();
				// addHistory rewrites historyKeyList in place, so the history adapter reflects the
				// new order right away.
				addHistory(key);
				findViewById(R.id.diy_search_main_history_ll).setVisibility(View.GONE);
				searchKey = key;
				if (searchList != null && !searchList.isEmpty()) {
					searchList.clear();
					searchAdapter.clearData();
				}
				searchIndex = 1;//初始化为第一页
				System.out.println("listview_search.getFooterViewsCount:::::" + listview_search.getFooterViewsCount());
				isLoading = true;
				DIYManager.getInstance().getSearchProductList(mContext, searchKey, searchIndex, searchHandler);
			} else {
				AppUtils.showToast(mContext, "请输入搜索关键字");
			}

			// Hides the keyboard through the window token of whichever view now has focus, after
			// searchBox.clearFocus above.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 添加搜索历史
	 */
	private void addHistory(String key) {
		if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 8465, new Class[]{String.class}, Void.TYPE).isSupported) {
			return;
		}
		// Moves the key to the front of the history and stores the newest five. With "a,b,c," and
		// key "d", the string becomes "a,b,c,d,", the list becomes [d, c, b, a], and "a,b,c,d," is
		// written. With key "b", the list becomes [b, c, a] and "a,c,b," is written, making b the
		// newest. Because the contains check matches substrings, a key found only inside another
		// entry is still added by the add(key) call.
		try {
			Log.d("addHistory", "addHistory" + key);
			String savedKeys = spf.getString("keyword", "");
			if (!savedKeys.contains(key)) {
				if (savedKeys.contains(",")) {
					savedKeys += key + ",";
				} else {
					savedKeys = key + ",";
				}
			}
			if (savedKeys.contains(",")) {
				String[] split = savedKeys.split(",");
				historyKeyList.clear();
				historyKeyList.add(key);
				if (split != null) {
					for (int i = split.length - 1; i >= 0; i--) {
						if (!(split[i] == null || "".equals(split[i]) || split[i].equals(key))) {
							historyKeyList.add(split[i]);
						}
					}
				}
				if (historyAdapter != null) {
					historyAdapter.notifyDataSetChanged();
				}
				Editor edit = spf.edit();
				edit.clear().commit();
				// Keeps the five newest entries, writing them oldest first. For example, [f, e, d,
				// c, b, a] is written as "b,c,d,e,f,", and a is dropped. edit.clear() above wipes
				// the whole file before the string is put back.
				if (historyKeyList.size() >= 5) {
					savedKeys = "";
					for (int i = 4; i >= 0; i--) {
						savedKeys = savedKeys + historyKeyList.get(i) + ",";
					}
				} else {
					savedKeys = "";
					for (int i = historyKeyList.size() - 1; i >= 0; i--) {
						savedKeys = savedKeys + historyKeyList.get(i) + ",";
					}
				}
			}
			Editor edit = spf.edit();
			edit.putString("keyword", savedKeys);
			edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 初始化handler处理异步
	 */
	void initHandler() {
		if (changeQuickRedirect != null && PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8466, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// Suggestion replies that arrive after the box has been emptied are dropped, so cleared
		// text shows no stale suggestions. A null or empty reply keeps the previous searchKeyList,
		// and that list is shown again if it is non-empty.
		this.searchKeysHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 8488, new Class[]{Message.class}, Void.TYPE).isSupported) {
					return;
				}
				if (searchBox.length() > 0) {// 如果关键字长度大于0
					List<String> keys = (List<String>) msg.obj;
					if (keys != null && keys.size() > 0) {
						searchKeyList = keys;
					}
					invisibleTips();
					listview_keybox.setVisibility(View.GONE);
					if (searchKeyList != null && !searchKeyList.isEmpty()) {
						layout_nodata.setVisibility(View.GONE);
						// 显示出搜索提示词
						initSearchKeyListAdapter(searchKeyList, listview_keybox);
						listview_keybox.setVisibility(View.VISIBLE);
					}
					super.handleMessage(msg);
				}
			}
		};
		// Handles every product-page reply. what == 1 means the request failed and obj may hold an
		// error text. Otherwise obj is a CmdSearchDiy. isLoading is cleared first so that scroll
		// paging can request again. The reply is handled by page number and by whether the adapter
		// exists yet.
		this.searchHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 8489, new Class[]{Message.class}, Void.TYPE).isSupported) {
					return;
				}
				try {
					isLoading = false;
					if (msg.what == 1) {
						if (msg.obj instanceof String) {
							String error = (String) msg.obj;
							AppUtils.showToast(mContext, error);
						}
					} else {
						// Page 1 replaces the rows. If the adapter exists, setData points it at
						// the new list. On the very first search, initDIYListAdapter creates the
						// adapter and registers the scroll listener.
						if (searchIndex == 1) {
							if (searchAdapter != null) {
								CmdSearchDiy cmdSearchDiy = (CmdSearchDiy) msg.obj;
								searchList = cmdSearchDiy.response.list;
								Log.d(TAG, "page:" + cmdSearchDiy.response.totalPage + "searchIndex:" + searchIndex);
								// The footer appears only while pages remain. For example,
								// totalPage 3 with searchIndex 1 adds it, and totalPage 1 removes
								// it. The next check also removes it when totalRows is 20 or less.
								if (cmdSearchDiy.response.totalPage > searchIndex) {
									if (listview_search.getFooterViewsCount() == 0)
										listview_search.addFooterView(loadMoreView);
								} else {
									if (listview_search.getFooterViewsCount() > 0)
										listview_search.removeFooterView(loadMoreView);
								}
								if (searchList != null && searchList.size() > 0) {
									searchAdapter.setData(searchList);
									searchAdapter.notifyDataSetChanged();
								}
								try {
									if (listview_search.getFooterViewsCount() > 0 && cmdSearchDiy.response.totalRows <= 20 && cmdSearchDiy.response.totalPage >= 1) {
										listview_search.removeFooterView(loadMoreView);
									}

									// A page of four rows or fewer may not fill the list enough to
									// scroll, so footer-driven paging might never fire. When more
									// pages exist, the next page is fetched automatically 200 ms
									// later. For example, 3 rows with totalPage 2 requests page 2.
									if (searchList.size() <= 4 && cmdSearchDiy.response.totalPage > searchIndex) {
										if (listview_search.getFooterViewsCount() > 0)
											listview_search.removeFooterView(loadMoreView);
										searchIndex++;
										isLoading = true;
										loadhandler.postDelayed(new Runnable() {
											@Override
											public void run() {
												if (changeQuickRedirect != null && PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8490, new Class[0], Void.TYPE).isSupported) {
													return;
												}
												DIYManager.getInstance().getSearchProductList(mContext, searchKey, searchIndex, searchHandler);
											}
										}, 200);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								CmdSearchDiy cmdSearchDiy = (CmdSearchDiy) msg.obj;
								searchList = cmdSearchDiy.response.list;
								Log.d(TAG, "page:" + cmdSearchDiy.response.totalPage + "searchIndex:" + searchIndex);
								if (searchList != null && searchList.size() > 0) {
									initDIYListAdapter(searchList, listview_search);
								}
								if (cmdSearchDiy.response.totalPage > searchIndex) {
									if (listview_search.getFooterViewsCount() == 0)
										listview_search.addFooterView(loadMoreView);
								} else {
									if (listview_search.getFooterViewsCount() > 0)
										listview_search.removeFooterView(loadMoreView);
								}
								try {
									if (listview_search.getFooterViewsCount() > 0 && cmdSearchDiy.response.totalRows <= 20 && cmdSearchDiy.response.totalPage >= 1) {
										listview_search.removeFooterView(loadMoreView);
									}

									if (searchList.size() <= 4 && cmdSearchDiy.response.totalPage > searchIndex) {
										if (listview_search.getFooterViewsCount() > 0)
											listview_search.removeFooterView(loadMoreView);
										searchIndex++;
										isLoading = true;
										loadhandler.postDelayed(new Runnable() {
											@Override
											public void run() {
												if (changeQuickRedirect != null && PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8491, new Class[0], Void.TYPE).isSupported) {
													return;
												}
												DIYManager.getInstance().getSearchProductList(mContext, searchKey, searchIndex, searchHandler);
											}
										}, 200);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else {
							// Later pages append to searchList, the object the adapter holds, so
							// notifyDataSetChanged alone shows them. The selection then puts back
							// the first row that was visible before. For example, with
							// visibleLastIndex 20 and 6 visible items, it selects row 15.
							CmdSearchDiy cmdSearchDiy = (CmdSearchDiy) msg.obj;
							if (cmdSearchDiy.response.list != null && cmdSearchDiy.response.list.size() > 0)
								searchList.addAll(cmdSearchDiy.response.list);
							searchAdapter.notifyDataSetChanged();
							listview_search.setSelection(visibleLastIndex - visibleItemCount + 1);
							if (cmdSearchDiy.response.totalPage > searchIndex) {
								if (listview_search.getFooterViewsCount() == 0)
									listview_search.addFooterView(loadMoreView);
							} else {
								if (listview_search.getFooterViewsCount() > 0)
									listview_search.removeFooterView(loadMoreView);
							}
							try {
								if (searchList.size() <= 4 && cmdSearchDiy.response.totalPage > searchIndex) {
									if (listview_search.getFooterViewsCount() > 0)
										listview_search.removeFooterView(loadMoreView);
									searchIndex++;
									isLoading = true;
									loadhandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											if (changeQuickRedirect != null && PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8492, new Class[0], Void.TYPE).isSupported) {
												return;
											}
											DIYManager.getInstance().getSearchProductList(mContext, searchKey, searchIndex, searchHandler);
										}
									}, 200);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							Log.d(TAG, "page:" + cmdSearchDiy.response.totalPage + "searchIndex:" + searchIndex);
						}
					}

					// Runs after every reply, errors included. A failed first search leaves
					// searchList null, so the error toast is followed by the no-results toast and
					// layout. The loading layout and suggestions are hidden in every case.
					if ((searchList == null || searchList.size() == 0)) {
						AppUtils.showToast(mContext, "无搜索结果");
						layout_nodata.setVisibility(View.VISIBLE);
					} else {
						layout_nodata.setVisibility(View.GONE);
					}
					layout_loading.setVisibility(View.GONE);
					listview_keybox.setVisibility(View.GONE);

				} catch (Exception e) {
					e.printStackTrace();
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Creates the results adapter only once, backed by the given list object, and sets the row
	 * click and scroll listeners. Scroll paging starts only after this first call. Later calls
	 * just swap the data. The footer is kept when the list has 20 rows or more and removed when it
	 * has fewer, and the loading layout is hidden.
	 */
	void initDIYListAdapter(List<DiyProduct> data, ListView list) {
		if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{data, list}, this, changeQuickRedirect, false, 8467, new Class[]{List.class, ListView.class}, Void.TYPE).isSupported) {
			return;
		}
		if (searchAdapter == null) {
			searchAdapter = new DIYProductAdapter(mContext, data);
			list.setAdapter(searchAdapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
					if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{parent, view, new Integer(p), new Long(id)}, this, changeQuickRedirect, false, 8493, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
						return;
					}
					// When EventHelper.isRubbish returns true for this key with 400 ms, the tap is
					// dropped.
					if (EventHelper.isRubbish(DIYSearchResultActivity.this, "diy_play_mini", 400L)) {
						return;
					}
					// The tapped position indexes searchList directly, as the list has no header.
					// Positions past the end do nothing. Rows still loading ignore taps.
					if (searchList != null && p < searchList.size() && p >= 0 && (searchList == null || searchList.size() <= p || p < 0 || !searchList.get(p).isLoading)) {
						// Rows with diyType 5 report a listen and open a web page activity, named
						// by its class string, passing the row's URL and share fields. Other rows
						// toggle the highlighted position, so tapping the same row again sets it
						// to -1. They then click the row's play_img_in view as if it had been
						// tapped.
						if (searchList.get(p).diyType == 5) {
							DIYManager.getInstance().listenDiy(DIYSearchResultActivity.this, searchList.get(p).diyId);
							Intent webintent = new Intent();
							webintent.setClassName(DIYSearchResultActivity.this, "com.telmerex.imusic.controller.webview.DIYWebViewActivity");
							webintent.putExtra("web_view_url_extra", searchList.get(p).diyUrl);
							webintent.putExtra("web_view_title_extra", searchList.get(p).diyName);
							webintent.putExtra("share_name", searchList.get(p).diyName);
							webintent.putExtra("share_desc", searchList.get(p).description);
							webintent.putExtra("share_pic", searchList.get(p).picUrl);
							webintent.putExtra("share_url", searchList.get(p).shareUrl);
							startActivity(webintent);
						} else {
							if (searchAdapter != null) {
								if (searchAdapter.getOnclickPositon() == p) {
									searchAdapter.setOnclickPositon(-1);
								} else {
									searchAdapter.setOnclickPositon(p);
								}
								searchAdapter.notifyDataSetChanged();
								if (view != null && view.getTag() instanceof Holder) {
									Holder tag = (Holder) view.getTag();
									if (tag.play_img_in != null)
										tag.play_img_in.performClick();
								}
							}
						}
					}
				}
			});
			// Registered only alongside adapter creation, so onScrollStateChanged never runs
			// before searchAdapter exists.
			listview_search.setOnScrollListener(this);
		} else {
			searchAdapter.setData(data);
		}
		if (data.size() < 20) {
			if (list.getFooterViewsCount() > 0)
				list.removeFooterView(loadMoreView);
		} else {
			if (list.getFooterViewsCount() == 0)
				list.addFooterView(loadMoreView);
		}
		layout_loading.setVisibility(View.GONE);
	}

	/**
	 * 加载搜索提示词列表
	 *
	 * @param data 关键字列表
	 * @param list 列表界面
	 */
	void initSearchKeyListAdapter(final List<String> data, final ListView list) {
		if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{data, list}, this, changeQuickRedirect, false, 8468, new Class[]{List.class, ListView.class}, Void.TYPE).isSupported) {
			return;
		}
		if (searchKeyAdapter == null) {
			searchKeyAdapter = new SearchKeyAdapter(mContext, data);
			list.setAdapter(searchKeyAdapter);
		} else {
			searchKeyAdapter.setData(data);
		}
		// 给listview添加单击事件
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
				if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{parent, view, new Integer(p), new Long(id)}, this, changeQuickRedirect, false, 8496, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
					return;
				}
				try {
					if (searchKeyList == null || searchKeyList.isEmpty()) {
						return;
					}
					String remove = searchKeyList.get(p);
					if (!TextUtils.isEmpty(remove)) {
						isByTips = true;
						searchBox.setText(remove);
					}
					searchBox.setSelection(searchBox.getText() != null ? searchBox.getText().length() : 0);
					listview_keybox.setVisibility(View.GONE);
					listview_search.setVisibility(View.VISIBLE);
					initSearchData(remove);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 搜索结果作品列表的adapter
	 */
	class DIYProductAdapter extends BaseAdapter {
		Context mContext;
		List<DiyProduct> diyList;
		LayoutInflater inflate;
		private DiySharePopup2 shareWindow;
		/**
		 * Playback percent shared by every row. getView applies it only to the row whose product
		 * is playing while the player reports isPlaying. onclickPositon is -1 when no row is
		 * highlighted.
		 */
		private int persent = 0;
		private int onclickPositon = -1;
		int iPxCommont = 0;
		int iPxReHeight = 0;

		public DIYProductAdapter(Context context, List<DiyProduct> list) {
			mContext = context;
			diyList = list;
			inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			iPxCommont = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics()));
			iPxReHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 155, getResources().getDisplayMetrics()));
		}

		public void setPersent(int persent) {
			this.persent = persent;
		}

		public int getOnclickPositon() {
			return onclickPositon;
		}

		public void setOnclickPositon(int onclickPositon) {
			this.onclickPositon = onclickPositon;
		}

		/**
		 * Swaps the backing list reference without notifying. Callers call notifyDataSetChanged
		 * themselves, as searchHandler does after setData.
		 */
		public void setData(List<DiyProduct> data) {
			diyList = data;
		}

		/**
		 * A null list counts as zero rows. The footer is not counted here; ListView adds it on top
		 * of this count.
		 */
		@Override
		public int getCount() {
			if (changeQuickRedirect != null) {
				PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8519, new Class[0], Integer.TYPE);
				if (proxyResult.isSupported) {
					return ((Integer) proxyResult.result).intValue();
				}
			}
			int i;
			if (diyList != null) {
				i = diyList.size();
			} else {
				i = 0;
			}
			return i;
		}

		@Override
		public Object getItem(int i) {
			if (changeQuickRedirect != null) {
				PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 8520, new Class[]{Integer.TYPE}, Object.class);
				if (proxyResult.isSupported) {
					return proxyResult.result;
				}
			}
			if (diyList == null) return null;
			return diyList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * Reuses the row and its Holder when convertView is given. Listeners are set again on
		 * every bind because a recycled row may now show a different product. State shown comes
		 * from the product's isLoading and isPlaying flags and the shared player. Nothing is bound
		 * when the product is null.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (changeQuickRedirect != null) {
				PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 8521, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
				if (proxyResult.isSupported) {
					return (View) proxyResult.result;
				}
			}
			Holder holder;
			final DiyProduct product = diyList.get(position);
			final View itemView;
			if (convertView == null) {
				itemView = inflate.inflate(R.layout.lib_new_item_ll, parent, false);
				holder = new Holder();
				getHolder(itemView, holder);
				itemView.setTag(holder);
			} else {
				itemView = convertView;
				holder = (Holder) convertView.getTag();
			}
			if (null != product) {
				ImageLoaderUtils.load(DIYSearchResultActivity.this, holder.user_circleimageview, product.userImg);
				holder.layout_play.setOnClickListener(new View.OnClickListener() {//播放
					@Override
					public void onClick(View v) {
						if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8523, new Class[]{View.class}, Void.TYPE).isSupported) {
							return;
						}
						if (DIYSearchResultActivity.this.searchBox != null) {
							DIYSearchResultActivity.this.searchBox.clearFocus();
						}
						// Both checks are needed. A tap while the row's own audio is playing stops
						// and releases the player and gives up focus. A tap while the player is
						// still preparing, or on another row, starts play() and marks only this
						// product as loading and playing.
						if (mediaPlayer != null && mediaPlayer.isPlaying() && product.isPlaying) {
							mediaPlayer.stop();
							mediaPlayer.release();
							mediaPlayer = null;
							mAm.abandonAudioFocus(afChangeListener);
							product.isPlaying = false;
							product.isLoading = false;
							holder.pb.setVisibility(View.GONE);
							holder.diy_play.setVisibility(View.VISIBLE);
						} else {
							play(product.diyUrl, holder, product);
							for (DiyProduct diyProduct : diyList) {
								diyProduct.isPlaying = false;
								diyProduct.isLoading = false;
							}
							product.isPlaying = true;
							product.isLoading = true;
							holder.pb.setVisibility(View.VISIBLE);
							holder.playingpb_bg.setVisibility(View.VISIBLE);
							holder.playingPb.setVisibility(View.VISIBLE);
							holder.diy_play.setVisibility(View.GONE);
						}
						notifyDataSetChanged();
					}
				});

				holder.user_circleimageview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8524, new Class[]{View.class}, Void.TYPE).isSupported) {
							return;
						}
						// Ignored when EventHelper.isRubbish returns true for this key with 1000
						// ms. The user page opens for anyone but the logged-in member whose
						// memberId matches the product's, and the owner's own avatar does nothing.
						if (EventHelper.isRubbish(DIYSearchResultActivity.this, "diy_discover_start_user", 1000)) {
							return;
						}
						UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(mContext);
						if (userInfo == null || TextUtils.isEmpty(userInfo.memberId) || !product.memberId.equals(userInfo.memberId)) {
							Intent diyIntent = new Intent(DIYSearchResultActivity.this, DIYUserMainActivity.class);
							diyIntent.putExtra("USERID", product.userId);
							diyIntent.putExtra("MEMBERID", product.memberId);
							diyIntent.putExtra("IS_OTHER_USER", true);
							diyIntent.putExtra("IS_OPEN_CR_DIY", product.openCrDiyFlag);
							diyIntent.putExtra("USER_NAME", product.userName);
							diyIntent.putExtra("USER_IMG", product.userImg);
							startActivity(diyIntent);
						}
					}
				});
				holder.username.setText(product.userName);
				// Cuts from just after the first '-' to just before the last ':'. For a value
				// shaped "YYYY-MM-DD hh:mm:ss" the row shows "MM-DD hh:mm".
				if (null != product.date) {
					int l = product.date.indexOf("-");
					int i = product.date.lastIndexOf(":");
					String time = product.date.substring(l + 1, i);
					holder.time.setText(time);
				} else {
					holder.time.setText(product.date);
				}
				holder.layout_play.setVisibility(View.VISIBLE);
				// The prefix is removed only once through replaceFirst, while every ".mp3" is
				// removed. For example, "DIY-song.mp3" shows as "song".
				if (null != product.diyName) {
					if (product.diyName.startsWith("DIY-")) {
						String songName = product.diyName.replace(".mp3", "").replaceFirst("DIY-", "");
						holder.songName.setText(songName);
					} else {
						String songName = product.diyName.replace(".mp3", "");
						holder.songName.setText(songName);
					}
				}

				// The loading flag chooses between the spinner and the play icon. The next check
				// then overrides this for the row that is actually playing, showing its progress
				// ring. When the player exists but is idle, the play icon shows for rows that are
				// neither playing nor loading.
				if (product.isLoading) {
					holder.pb.setVisibility(View.VISIBLE);
					holder.diy_play.setVisibility(View.INVISIBLE);
					holder.playingPb.setVisibility(View.GONE);
					holder.playingpb_bg.setVisibility(View.GONE);
				} else {
					holder.pb.setVisibility(View.GONE);
					holder.diy_play.setVisibility(View.VISIBLE);
					holder.playingPb.setVisibility(View.GONE);
					holder.playingpb_bg.setVisibility(View.GONE);
				}
				if (mediaPlayer != null && mediaPlayer.isPlaying() && product.isPlaying) {
					holder.playingPb.setProgress(persent);
					holder.playingPb.setVisibility(View.VISIBLE);
					holder.playingpb_bg.setVisibility(View.VISIBLE);
					holder.diy_play.setVisibility(View.GONE);
				} else if (mediaPlayer != null && !mediaPlayer.isPlaying() && !product.isPlaying && !product.isLoading) {
					holder.playingPb.setVisibility(View.GONE);
					holder.playingpb_bg.setVisibility(View.GONE);
					holder.diy_play.setVisibility(View.VISIBLE);
				}
				// likeBefore "1" means liked, shown as a filled icon tinted with the theme color.
				// Any other value shows the plain icon.
				if ("1".equals(product.likeBefore)) {
					holder.iv_alarm.setImageResource(R.drawable.zan_s);
					holder.iv_alarm.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
				} else {
					holder.iv_alarm.setImageResource(R.drawable.zan);
					holder.iv_alarm.clearColorFilter();
				}
				holder.setring_ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8525, new Class[]{View.class}, Void.TYPE).isSupported) {
							return;
						}
						if (DIYSearchResultActivity.this.searchBox != null) {
							DIYSearchResultActivity.this.searchBox.clearFocus();
						}
						// The result of the colouring flow comes back through progressImpl,
						// dialogHandler and setDiyHandler, all defined at the end of this class.
						new FunctionUtil().functionDiyColouring(DIYSearchResultActivity.this, product, progressImpl, dialogHandler, setDiyHandler, "剪辑");
					}
				});
				holder.setalarm_ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8526, new Class[]{View.class}, Void.TYPE).isSupported) {
							return;
						}
						if (DIYSearchResultActivity.this.searchBox != null) {
							DIYSearchResultActivity.this.searchBox.clearFocus();
						}
						// Liking needs a login account id above zero; without one, a toast appears
						// and the login screen opens. opType "2" is sent when the row is already
						// liked and "1" otherwise. Only resCode "0" flips likeBefore between "1"
						// and "2" and moves zans by one.
						final UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(mContext);
						if (userInfo == null || null == userInfo.loginAccountId || userInfo.loginAccountId <= 0) {
							AppUtils.showToast(mContext, "您还未登录，请先登录");
							Settings.jumpLogin(mContext);
							return;
						}
						final CmdCrDiyLikeNew ccdln = new CmdCrDiyLikeNew();
						ccdln.request.diyId = product.diyId;

						if ("1".equals(product.likeBefore)) {
							ccdln.request.opType = "2";
						} else {
							ccdln.request.opType = "1";
						}

						NetworkManager.getInstance().connector(mContext, ccdln, new QuietHandler(
								mContext) {
							@Override
							public void networkEnd(Object result) {
								if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 8527, new Class[]{Object.class}, Void.TYPE).isSupported) {
									return;
								}
								try {
									if (result instanceof CmdCrDiyLikeNew) {
										CmdCrDiyLikeNew ccdln = (CmdCrDiyLikeNew) result;

										if ("0".equals(ccdln.response.resCode)) {
											if ("1".equals(product.likeBefore)) {
												product.likeBefore = "2";
												product.zans = product.zans - 1;
												holder.iv_alarm.setImageResource(R.drawable.zan);
												holder.iv_alarm.clearColorFilter();
												AppUtils.showToast(mContext, "-1");
											} else {
												product.likeBefore = "1";
												product.zans = product.zans + 1;
												holder.iv_alarm.setImageResource(R.drawable.zan_s);
												holder.iv_alarm.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
												AppUtils.showToast(mContext, "+1");
											}
											notifyDataSetChanged();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							public void networkError(Object result, String code, String info) {
								if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{result, code, info}, this, changeQuickRedirect, false, 8528, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
									return;
								}
								try {
									if (result instanceof CmdCrDiyLikeNew) {
										CmdCrDiyLikeNew ccdln = (CmdCrDiyLikeNew) result;
										AppUtils.showToast(context, ccdln.response.resInfo);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

					}
				});
				holder.textview_zans.setText("" + product.zans);
				holder.setphone_ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8529, new Class[]{View.class}, Void.TYPE).isSupported) {
							return;
						}
						if (DIYSearchResultActivity.this.searchBox != null) {
							DIYSearchResultActivity.this.searchBox.clearFocus();
						}
						// Each menu item sets ringType before calling setRing. downloadHandler
						// reads ringType only when the download finishes, so the value must
						// already be in place. The values follow the ringType field's comment: 1
						// for calls, 2 for messages, 4 for alarms.
						new BottomSheetDialogManager(mContext, product, 2) {
							@Override
							public void onCallRingItem() {
								if (changeQuickRedirect != null && PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8530, new Class[0], Void.TYPE).isSupported) {
									return;
								}
								DIYSearchResultActivity.this.ringType = 1;
								DIYSearchResultActivity.this.setRing(product.diyUrl, product.diyUrl, product.diyName);
							}

							@Override
							public void onAlarmClockItem() {
								if (changeQuickRedirect != null && PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8531, new Class[0], Void.TYPE).isSupported) {
									return;
								}
								DIYSearchResultActivity.this.ringType = 4;
								DIYSearchResultActivity.this.setRing(product.diyUrl, product.diyUrl, product.diyName);
							}

							@Override
							public void onMsgCallItem() {
								if (changeQuickRedirect != null && PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8532, new Class[0], Void.TYPE).isSupported) {
									return;
								}
								DIYSearchResultActivity.this.ringType = 2;
								DIYSearchResultActivity.this.setRing(product.diyUrl, product.diyUrl, product.diyName);
							}
						}.showDialog();
					}
				});
				holder.iv_more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8533, new Class[]{View.class}, Void.TYPE).isSupported) {
							return;
						}
						if (DIYSearchResultActivity.this.searchBox != null) {
							DIYSearchResultActivity.this.searchBox.clearFocus();
						}
						// The tag is 3 when the product's diyId appears in
						// DIYManager.myDiyFavIdList and 0 otherwise. BottomSheetDialogManager
						// receives it along with the product. An exception during the scan leaves
						// the tag at 0.
						int  tag  = 0;
						try {
							//大于0说明有数据的
							if (DIYManager.myDiyFavIdList != null && DIYManager.myDiyFavIdList.size() > 0) {
								for (int i = 0; i < DIYManager.myDiyFavIdList.size(); i++) {
									Long aLong = DIYManager.myDiyFavIdList.get(i);
									//查找
									if (aLong != null && aLong == product.diyId) {
										tag = 3;
										break;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						new BottomSheetDialogManager(mContext, product, tag, 1).showDialog();
					}
				});
				// Counts of 10000 or more are shown in units of 万 using integer division. For
				// example, 25000 shows as "播放:2万" and 9999 shows as "播放:9999".
				int play_times = product.listens;
				if (play_times >= 10000) {
					holder.play_times.setText("播放:" + play_times / 10000 + "万");
				} else {
					holder.play_times.setText("播放:" + play_times);
				}

				if (!TextUtils.isEmpty(product.description)) {
					holder.description.setVisibility(View.VISIBLE);
					holder.description.setText(product.description);
				} else {
					holder.description.setVisibility(View.GONE);
				}
				if (product.openCrDiyFlag) {
					holder.diy_vip.setVisibility(View.VISIBLE);
				} else {
					holder.diy_vip.setVisibility(View.GONE);
				}
				// Only diyType 1 and 4 show the setring button, and the alarm block then aligns
				// right. For other types the alarm block is centered alone.
				if (product.diyType == 1 || product.diyType == 4) {
					holder.setring_ll.setVisibility(View.VISIBLE);
					holder.setalarm_ll.setGravity(Gravity.RIGHT);
				} else {
					holder.setring_ll.setVisibility(View.GONE);
					holder.setalarm_ll.setGravity(Gravity.CENTER);
				}
			}
			return itemView;
		}

		/**
		 * Looks the row's views up once per inflated row and caches them in the holder. It also
		 * applies the theme's primary color to the progress ring and its background, and styles
		 * the play layout.
		 */
		void getHolder(View view, Holder holder) {
			if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{view, holder}, this, changeQuickRedirect, false, 8522, new Class[]{View.class, Holder.class}, Void.TYPE).isSupported) {
				return;
			}
			holder.head_rl = (RelativeLayout) view.findViewById(R.id.head_rl);
			holder.user_circleimageview = (IMSimpleDraweeView) view.findViewById(R.id.user_circleimageview);
			holder.username = (TextView) view.findViewById(R.id.username);
			holder.songName = (TextView) view.findViewById(R.id.songName);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.diy_vip = (ImageView) view.findViewById(R.id.diy_vip);
			holder.iv_more = (ImageView) view.findViewById(R.id.iv_more);
			holder.textview_zans = (TextView) view.findViewById(R.id.textview_zans);
			holder.layout_play = view.findViewById(R.id.player_layout);
			holder.diy_play = (ImageView) view.findViewById(R.id.diy_play);
			holder.pb = (ProgressBar) view.findViewById(R.id.progressbar);
			holder.play_times = (TextView) view.findViewById(R.id.play_times);
			holder.playingPb = (RoundProgressBar) view.findViewById(R.id.playingpb);
			holder.playingpb_bg = (ImageView) view.findViewById(R.id.playingpb_bg);
			holder.play_img_in = (ImageView) view.findViewById(R.id.play_img_in);
			holder.description = (TextView) view.findViewById(R.id.comment);

			holder.layout_menu = view.findViewById(R.id.menu_layout);
			holder.setring_ll = (LinearLayout) view.findViewById(R.id.setring_ll);
			holder.setphone_ll = (LinearLayout) view.findViewById(R.id.setphone_ll);
			holder.setalarm_ll = (LinearLayout) view.findViewById(R.id.setalarm_ll);
			holder.iv_setring = (ImageView) view.findViewById(R.id.iv_setring);

			holder.iv_ring = (ImageView) view.findViewById(R.id.iv_ring);
			holder.iv_alarm = (ImageView) view.findViewById(R.id.iv_alarm);

			holder.playingPb.setCricleProgressColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
			holder.playingpb_bg.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
			DIYStyleUtil.setDiyProductPlayLayoutStyle(holder.layout_play);
		}

		public void clearData() {
		}

	}

	/**
	 * Shows suggestion keywords, one text row each. Unlike DIYProductAdapter, setData notifies the
	 * list itself. Rows are reused through convertView and looked up with findViewById on every
	 * bind.
	 */
	class SearchKeyAdapter extends BaseAdapter {
		private Context context;
		private List<String> data;
		private boolean mBusy = false;

		public SearchKeyAdapter(Context context, List<String> data) {
			this.context = context;
			this.data = data;
		}

		public void setFlagBusy(boolean flagBusy) {
			this.mBusy = flagBusy;
		}

		public void setData(List<String> data) {
			if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 8534, new Class[]{List.class}, Void.TYPE).isSupported) {
				return;
			}
			this.data = data;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (changeQuickRedirect != null) {
				PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8535, new Class[0], Integer.TYPE);
				if (proxyResult.isSupported) {
					return ((Integer) proxyResult.result).intValue();
				}
			}
			if (data != null)
				return data.size();
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if (changeQuickRedirect != null) {
				PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 8536, new Class[]{Integer.TYPE}, Object.class);
				if (proxyResult.isSupported) {
					return proxyResult.result;
				}
			}
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (changeQuickRedirect != null) {
				PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 8537, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
				if (proxyResult.isSupported) {
					return (View) proxyResult.result;
				}
			}
			View mView = convertView;
			if (convertView == null) {
				// 如果自定义相应的布局资源就用这种方式调用
				mView = LayoutInflater.from(context).inflate(R.layout.diy_keybox_list_item, null);
			}

			// 根据自定义的item布局加载布局
			TextView keyTextView = (TextView) mView.findViewById(R.id.textview_keybox_name);
			if (!TextUtils.isEmpty(data.get(position)))
				keyTextView.setText(data.get(position));
			return mView;
		}
	}

	/**
	 * Per-row view cache, stored with setTag in getView. The row click handler reads play_img_in
	 * from it.
	 */
	class Holder {
		IMSimpleDraweeView user_circleimageview;
		TextView username;
		TextView time;
		ImageView diy_vip;
		TextView songName;
		TextView singerName;
		CircleProgress circlePlay;
		RoundProgressBar playingPb;
		ImageView playingpb_bg;
		ImageView play_img_in;
		View layout_play;
		ImageView diy_play;
		ProgressBar pb;
		TextView description;
		TextView play_times;
		View layout_menu;

		ImageView iv_ring;
		ImageView iv_setring;
		ImageView iv_alarm;
		LinearLayout setring_ll;
		LinearLayout setphone_ll;
		LinearLayout setalarm_ll;
		ImageView iv_more;
		TextView textview_zans;
		RelativeLayout head_rl;
		ImageView list_index;
	}

	/**
	 * Returns silently unless url is an http URL. If diyUrl names an existing local file, that
	 * file goes straight to the completion dialog. Otherwise the target is the ringtone folder
	 * plus fileName plus ".mp3" (when the URL contains it) or ".wav". Any old file at that path is
	 * deleted, and the download starts. Exceptions show a warning toast with their message.
	 */
	void setRing(String diyUrl, String url, String fileName) {
		if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{diyUrl, url, fileName}, this, changeQuickRedirect, false, 8471, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
			return;
		}
		if (url == null || !URLUtils.isHttpUrl(url)) // 当url为空的时候,点击设置没有提示
			return;
		try {
			String Url = diyUrl;
			File file = new File(Url);
			if (file.exists()) {// 本地音乐,直接设置
				DiyCompletedDialogHelper diyCompletedDialogHelper = new DiyCompletedDialogHelper();
				diyCompletedDialogHelper.setDiyTipDialog(this, file, "设置为");
			} else {
				String fileType;
				if (url.contains(".mp3")) {
					fileType = ".mp3";
				} else {
					fileType = ".wav";
				}
				File wavFile = new File(Settings.getRingtonePath(this) + fileName + fileType);
				if (wavFile.isFile()) {
					wavFile.delete();
					progressImpl.showPregressImpl("下载中，请稍等...", true);
					downloadFile(url, fileType, downloadHandler, fileName);
				} else {
					progressImpl.showPregressImpl("下载中，请稍等...", true);
					downloadFile(url, fileType, downloadHandler, fileName);
				}
			}

		} catch (Exception e) {
			AppUtils.showToastWarn(this, e.getMessage());
		}
	}

	/**
	 * Downloads on a new thread. Looper.prepare lets code on that thread create handlers; the
	 * looper is quit before loop(), so the thread ends after the download. The result comes back
	 * through the passed handler.
	 */
	private void downloadFile(final String uri, final String fix, final Handler handler, final String fileName) {
		if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{uri, fix, handler, fileName}, this, changeQuickRedirect, false, 8472, new Class[]{String.class, String.class, Handler.class, String.class}, Void.TYPE).isSupported) {
			return;
		}
		// The download result reaches the given handler. downloadHandler, which setRing passes,
		// treats what == 0 as success with the saved path in obj.
		progressImpl.showPregressImpl("请稍等...", true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (changeQuickRedirect != null && PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8506, new Class[0], Void.TYPE).isSupported) {
					return;
				}
				Looper.prepare();
				downloadUtil.downFiletoSDCard(uri, Settings.getRingtonePath(DIYSearchResultActivity.this), fileName + fix, handler);
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();
	}

	@Override
	public void onResume() {
		if (changeQuickRedirect != null && PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8473, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		super.onResume();
	}

	/**
	 * Only one preview plays at a time: any earlier player is stopped and released first. isValid
	 * stays false until onPrepared starts playback and begins the one-second crHander ticks.
	 * Completion stops the player, abandons focus and clears the highlight. An IOException from
	 * setDataSource releases the new player. A listen is reported whenever the product has a
	 * non-zero diyId, whether or not preparation starts.
	 */
	void play(String url, Holder holder, DiyProduct product) {
		if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{url, holder, product}, this, changeQuickRedirect, false, 8474, new Class[]{String.class, Holder.class, DiyProduct.class}, Void.TYPE).isSupported) {
			return;
		}
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		this.isValid = false;
		requestAudioFocus();
		mediaPlayer = new AutoProxyMediaPlayer();

		try {
			IMLog.d("DIY", "diyurl:" + url);
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{mp}, this, changeQuickRedirect, false, 8508, new Class[]{MediaPlayer.class}, Void.TYPE).isSupported) {
						return;
					}
					isValid = true;
					mp.start();
					holder.playingpb_bg.setVisibility(View.VISIBLE);
					holder.pb.setVisibility(View.GONE);
					product.isLoading = false;
					product.isPlaying = true;
					if (crHander != null)
						crHander.sendEmptyMessage(1);
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{mp}, this, changeQuickRedirect, false, 8509, new Class[]{MediaPlayer.class}, Void.TYPE).isSupported) {
						return;
					}
					System.out.println("onCompletion==");
					DIYSearchResultActivity.this.stop();
					mAm.abandonAudioFocus(afChangeListener);
					searchAdapter.setOnclickPositon(-1);
					searchAdapter.notifyDataSetChanged();
					if (crHander != null)
						crHander.removeMessages(1);
				}
			});
			mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
					if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{mp, new Integer(percent)}, this, changeQuickRedirect, false, 8510, new Class[]{MediaPlayer.class, Integer.TYPE}, Void.TYPE).isSupported) {
						return;
					}
					if (isValid) {
						int currentPosition = mp.getCurrentPosition();
						int duration = mp.getDuration();
						setPlayProgress(currentPosition, duration);
					}
				}
			});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			mediaPlayer.release();
			mediaPlayer = null;
			e.printStackTrace();
		}
		if (product != null && product.diyId != 0) {
			DIYManager.getInstance().listenDiy(this, product.diyId);
		}
	}

	/**
	 * 更新播放进度
	 */
	public void updateTime() {
		if (changeQuickRedirect != null && PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8475, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// Each tick updates the progress and posts the next tick 1000 ms later, so the loop
		// started by onPrepared keeps running until stop() or stopAll removes message 1 or isValid
		// turns false.
		if (crHander != null) {
			if (mediaPlayer != null && isValid == true) {
				int currentPosition = mediaPlayer.getCurrentPosition();
				int duration = mediaPlayer.getDuration();
				setPlayProgress(currentPosition, duration);
				crHander.sendEmptyMessageDelayed(1, 1000);
			}
		}
	}

	/**
	 * Converts milliseconds to a whole percent; for example, 45000 of 180000 gives 25. A zero
	 * duration or zero position is skipped, which also avoids dividing by zero. The product
	 * currentPosition * 100 stays within int range for positions up to 21474836 ms.
	 */
	private void setPlayProgress(int currentPosition, int duration) {
		if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{new Integer(currentPosition), new Integer(duration)}, this, changeQuickRedirect, false, 8476, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		if (duration == 0 || currentPosition == 0) {
			return;
		}
		int persent = currentPosition * 100 / duration;
		searchAdapter.setPersent(persent);
		searchAdapter.notifyDataSetChanged();
	}

	/**
	 * Used when leaving the screen. Beyond stop(), it abandons audio focus when a player exists,
	 * clears the highlighted row and resets every row's flags. Any exception is printed, and
	 * crHander ticks are removed either way.
	 */
	void stopAll() {
		if (changeQuickRedirect != null && PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8477, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		try {
			if (mediaPlayer != null) {
				this.stop();
				mAm.abandonAudioFocus(afChangeListener);
			}
			searchAdapter.setOnclickPositon(-1);
			searchAdapter.notifyDataSetChanged();
			for (DiyProduct diy : searchList) {
				diy.isPlaying = false;
				diy.isLoading = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (crHander != null)
			crHander.removeMessages(1);
	}

	/**
	 * isValid turns false before anything else, so buffering callbacks stop reading the player. A
	 * player that is not playing, for example one still preparing, is reset before release. A
	 * playing one is stopped first. Row flags are cleared only when both the list and the adapter
	 * exist.
	 */
	void stop() {
		if (changeQuickRedirect != null && PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8478, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		isValid = false;
		try {
			if (crHander != null) {
				crHander.removeMessages(1);
			}
			if (mediaPlayer != null) {
				if (!mediaPlayer.isPlaying()) {
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
				} else {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (searchList == null || searchAdapter == null) {
			return;
		}
		for (DiyProduct diy : searchList) {
			diy.isPlaying = false;
			diy.isLoading = false;
		}
		searchAdapter.notifyDataSetChanged();
	}

	/**
	 * Requests full, non-transient focus for the music stream. True means the request was granted,
	 * and afChangeListener then receives later losses.
	 */
	private boolean requestAudioFocus() {
		if (changeQuickRedirect != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8479, new Class[0], Boolean.TYPE);
			if (proxyResult.isSupported) {
				return ((Boolean) proxyResult.result).booleanValue();
			}
		}
		int result = mAm.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
			return true;
		return false;
	}

	/**
	 * Leaving the screen stops the preview and CRPlayer and hides the keyboard through the focus
	 * listener, so no audio continues in the background.
	 */
	@Override
	public void onPause() {
		if (changeQuickRedirect != null && PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8469, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		super.onPause();
		stopAll();
		CRPlayer.getInstance().stop();
		CRPlayer.getInstance().release();
		if (searchBox != null) {
			searchBox.clearFocus();
		}
	}

	/**
	 * Unregisters the receiver registered in initBroadCast and removes pending progress ticks
	 * before the activity is destroyed.
	 */
	@Override
	public void onDestroy() {
		if (changeQuickRedirect != null && PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8470, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		stopAll();
		unregisterReceiver(powerReceiver);
		CRPlayer.getInstance().stop();
		CRPlayer.getInstance().release();
		searchBox.clearFocus();
		if (crHander != null) {
			crHander.removeMessages(1);
		}
		super.onDestroy();
	}

	/**
	 * Set by a hot-word, history or suggestion tap to skip the suggestion request of the word it
	 * searches; onTextChanged resets it.
	 */
	boolean isByTips = false;

	/**
	 * A non-empty box hides the results list (when it has rows), the hot words and the history,
	 * and requests suggestions unless isByTips is set. isByTips is reset after one change, so it
	 * covers exactly the setText that raised it. An empty box shows history again when the history
	 * list has rows.
	 */
	TextWatcher filterTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
		                              int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
		                          int count) {
			if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, 8497, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
				return;
			}
			if (searchBox.getText().toString().length() > 0) {
				if (listview_search.getCount() > 0) {
					listview_search.setVisibility(View.GONE);
				}

				invisibleTips();
				findViewById(R.id.diy_search_main_history_ll).setVisibility(View.GONE);
				if (!isByTips) {
					listview_keybox.setVisibility(View.GONE);
					initSearchKeys(s.toString());
				}
				isByTips = false;
			} else {
				if (listview_history.getCount() > 0) {
					findViewById(R.id.diy_search_main_history_ll).setVisibility(View.VISIBLE);
					listview_search.setVisibility(View.GONE);
					listview_keybox.setVisibility(View.GONE);
				}
			}
		}

	};

	/**
	 * Receives the end of the colouring flow: it closes the progress dialog and shows msg.obj as a
	 * toast.
	 */
	Handler setDiyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 8498, new Class[]{Message.class}, Void.TYPE).isSupported) {
				return;
			}
			progressImpl.closePregressImpl();
			AppUtils.showToast(DIYSearchResultActivity.this, msg.obj.toString());
		}
	};

	/**
	 * what == 0 carries a DialogElement to show with DialogManager.showDIYDialog. A finished
	 * action shows an alert, and a failure shows a toast. Any other what shows msg.obj as text in
	 * a simple dialog with a back button.
	 */
	Handler dialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 8499, new Class[]{Message.class}, Void.TYPE).isSupported) {
				return;
			}
			if (msg.what == 0) {
				DialogManager.showDIYDialog(DIYSearchResultActivity.this, (DialogElement) msg.obj, false, true, new DialogManager.LocalCallInterface() {
					@Override
					public void onFinished(final String doAction) {
						if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{doAction}, this, changeQuickRedirect, false, 8500, new Class[]{String.class}, Void.TYPE).isSupported) {
							return;
						}
						try {
							DialogManager.showAlertDialog(DIYSearchResultActivity.this, "DIY提示", doAction.toString(), "确定",
									new DialogManager.IClickListener() {
										@Override
										public boolean click(final Dialog dialog, View v) {
											if (changeQuickRedirect != null) {
												PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect, false, 8502, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
												if (proxyResult.isSupported) {
													return ((Boolean) proxyResult.result).booleanValue();
												}
											}
											dialog.dismiss();
											return true;
										}
									}, "取消", new DialogManager.IClickListener() {
										@Override
										public boolean click(Dialog dialog, View v) {
											if (changeQuickRedirect != null) {
												PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect, false, 8503, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
												if (proxyResult.isSupported) {
													return ((Boolean) proxyResult.result).booleanValue();
												}
											}
											dialog.dismiss();
											return true;
										}
									});

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed() {
						if (changeQuickRedirect != null && PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8501, new Class[0], Void.TYPE).isSupported) {
							return;
						}
						AppUtils.showToast(DIYSearchResultActivity.this, "开通失败");
					}
				});
			} else {
				DialogManager.MyDialog diyDialogShowClose = DialogManager.createDialog(DIYSearchResultActivity.this);
				diyDialogShowClose.setTitle("DIY提示");
				diyDialogShowClose.setMessage(msg.obj.toString());
				diyDialogShowClose.setCancelButton("返回", null);
				diyDialogShowClose.show();
			}
		}
	};

	/**
	 * Lets FunctionUtil and setRing drive the progress dialog by forwarding to showPregress and
	 * closePregress.
	 */
	private Lib_Discover_Hot.ProgressImpl progressImpl = new Lib_Discover_Hot.ProgressImpl() {

		@Override
		public void showPregressImpl(String msg, boolean cancel) {
			if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{msg, new Byte(cancel ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8504, new Class[]{String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
				return;
			}
			showPregress(msg, cancel);
		}

		@Override
		public void closePregressImpl() {
			if (changeQuickRedirect != null && PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8505, new Class[0], Void.TYPE).isSupported) {
				return;
			}
			closePregress();
		}
	};

	/**
	 * Closes the progress dialog first. Success (what == 0) passes the downloaded file to
	 * DiyCompletedDialogHelper.setRingtone with the ringType chosen in the menu. Any other value
	 * shows a download-failed toast.
	 */
	Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 8507, new Class[]{Message.class}, Void.TYPE).isSupported) {
				return;
			}
			progressImpl.closePregressImpl();
			if (msg.what == 0) {
				File file = new File(msg.obj.toString());
				DiyCompletedDialogHelper diyCompletedDialogHelper = new DiyCompletedDialogHelper();
				diyCompletedDialogHelper.setRingtone(DIYSearchResultActivity.this, ringType, file);
			} else {
				AppUtils.showToast(DIYSearchResultActivity.this, "抱歉，铃音下载失败");
			}
		}
	};

	/**
	 * Message 1 drives the progress loop: updateTime runs and posts the next message 1. Any other
	 * message is ignored.
	 */
	public Handler crHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 8512, new Class[]{Message.class}, Void.TYPE).isSupported) {
				return;
			}
			switch (msg.what) {
				case 1://更新时间
					updateTime();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
}
