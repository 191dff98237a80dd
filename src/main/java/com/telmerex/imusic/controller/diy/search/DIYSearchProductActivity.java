/*
 * Shows the DIY search entry screen: hot keywords fetched from the server fill a grid, and
 * keywords stored in the "diy_search_keyword" preferences fill a history list. Tapping a hot word,
 * a history entry or the search box hands a keyword (empty for the box) to jumpToSearch, which
 * opens the result screen and closes this one. onCreate must run initView before initEvent,
 * because initEvent attaches listeners to the views and to the clear button that initView creates,
 * and it reads the preferences opened just before. Two broadcast receivers are registered at
 * creation, one for the DIY action and one for screen power events, and both are released in
 * onDestroy.
 */
package com.telmerex.imusic.controller.diy.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.DiyFinishBroadcast;
import com.telmerex.imusic.controller.diy.DiyHistoryAdapter;
import com.telmerex.imusic.controller.diy.record.ProgressActivity;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGerSearchKeysDiy;
import com.fenberen.imusicdiy.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索形象的界面
 */
public class DIYSearchProductActivity extends ProgressActivity {

	/**
	 * Patch hook read by PatchProxy: each method first asks PatchProxy.isSupport whether a patch
	 * is registered for its numeric id and, if so, dispatches to it instead of running its own
	 * body.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	private LinearLayout layout_search_main, layout_nodata, layout_loading;
	private TextView searchBox;
	private ProgressBar progressBar;
	private GridView hotWords;
	private HotWordsAdapter adapter;
	private ListView listview_history;
	private LinearLayout layout_search;
	private ImageView imagebutton_back;
	private DiyHistoryAdapter historyAdapter;
	private View loadMoreView;
	private Button historyCleanBtn;
	private RelativeLayout search_history_rl;
	
	/**
	 * Keywords shown in the history list, filled by initEvent in reverse stored order; this same
	 * list instance is handed to DiyHistoryAdapter, so clearing it and notifying the adapter
	 * empties the view.
	 */
	private List<String> historyKeyList = new ArrayList<String>();
	
	private Context mContext;
	private SharedPreferences spf;
	/**
	 * Preferences file name; the history itself is one comma-separated string stored under the key
	 * "keyword".
	 */
	private String PREFERENCE_NAME = "diy_search_keyword";
	/**
	 * 接受编辑完成的广播
	 */
	private DiyFinishBroadcast broadcast;
	/**
	 * 屏幕锁屏相关的广播接受者
	 */
	private BroadcastReceiver powerReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 16732, new Class[]{Bundle.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 16732, new Class[]{Bundle.class}, Void.TYPE);
		} else {
			// Must come before setContentView, since window features cannot be requested once
			// content has been set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.diy_search_product_ll);
			mContext = this ;
			// Opened before initEvent, which reads the stored history from these preferences.
			spf = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
			initView();
			initEvent();
			initBroadCast();
			initTipsKeys();
			
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Keeps the soft keyboard hidden when the screen opens; a tap on the search box leads
			// to the result screen rather than editing here.
			imm.hideSoftInputFromWindow(searchBox.getApplicationWindowToken() , 0);
		}
	}
	
	void initTipsKeys() {
		if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 16733, new Class[]{}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 16733, new Class[]{}, Void.TYPE);
		} else {
			CmdGerSearchKeysDiy cmd = new CmdGerSearchKeysDiy();
			// Asynchronous request: results arrive later in networkEnd, so the grid starts empty
			// and fills once the server replies.
			NetworkManager.getInstance().connector(mContext, cmd, new QuietHandler(mContext) {
				@Override
				public void networkEnd(Object resultObj) {
					if (PatchProxy.isSupport(new Object[]{resultObj}, this, changeQuickRedirect, false, 16723, new Class[]{Object.class}, Void.TYPE)) {
						PatchProxy.accessDispatch(new Object[]{resultObj}, this, changeQuickRedirect, false, 16723, new Class[]{Object.class}, Void.TYPE);
					} else {
						if (resultObj instanceof CmdGerSearchKeysDiy) {
							CmdGerSearchKeysDiy cmd = (CmdGerSearchKeysDiy) resultObj;
							try {
								if (adapter != null) {
									// Cleared before adding, so each response replaces the hot
									// words instead of appending to them.
									adapter.clear();
									if (cmd.response.keyList != null) {
										for (Object key : cmd.response.keyList) {
											adapter.add(key);
										}
										adapter.notifyDataSetChanged();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				@Override
				public void networkError(Object reqObj, String code, String message) {
					if (PatchProxy.isSupport(new Object[]{reqObj, code, message}, this, changeQuickRedirect, false, 16724, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
						PatchProxy.accessDispatch(new Object[]{reqObj, code, message}, this, changeQuickRedirect, false, 16724, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
					} else {
						// Errors fall through to QuietHandler's default handling, and the grid
						// keeps whatever it already showed.
						super.networkError(reqObj, code, message);
					}
				}
			});
		}
	}
	
	private void initBroadCast() {
		if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 16734, new Class[]{}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 16734, new Class[]{}, Void.TYPE);
		} else {
			broadcast = new DiyFinishBroadcast();
			IntentFilter intentFilter = new IntentFilter();
			// DiyFinishBroadcast receives intents sent with this action string.
			intentFilter.addAction("COM.TELMEREX.IMUSIC.CONTROLLER.DIY");
			registerReceiver(broadcast, intentFilter);
			
			IntentFilter powerFilter = new IntentFilter();
			powerFilter.addAction(Intent.ACTION_SCREEN_OFF); // 屏幕灭屏广播
			powerFilter.addAction(Intent.ACTION_SCREEN_ON); // 屏幕开屏广播
			powerFilter.addAction(Intent.ACTION_USER_PRESENT); // 屏幕解锁广播
			powerReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (PatchProxy.isSupport(new Object[]{context, intent}, this, changeQuickRedirect, false, 16725, new Class[]{Context.class, Intent.class}, Void.TYPE)) {
						PatchProxy.accessDispatch(new Object[]{context, intent}, this, changeQuickRedirect, false, 16725, new Class[]{Context.class, Intent.class}, Void.TYPE);
					} else {
						try {
							String action = intent.getAction();
							if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏

							} else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 灭屏
								// On screen off, the keyboard is hidden only if an input method is
								// currently active.
								InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
								if (imm.isActive()){
									imm.hideSoftInputFromWindow(((EditText)findViewById(R.id.edittext_searchbox)).getApplicationWindowToken(), 0);
								}
							} else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
								System.out.println("~~!!~~~~ACTION_USER_PRESENT~~");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};
			// Both receivers registered here are unregistered in onDestroy; skipping that would
			// leak them past the activity's life.
			registerReceiver(powerReceiver, powerFilter);
		}
	}

	void jumpToSearch(String suggest) {
		if (PatchProxy.isSupport(new Object[]{suggest}, this, changeQuickRedirect, false, 16735, new Class[]{String.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{suggest}, this, changeQuickRedirect, false, 16735, new Class[]{String.class}, Void.TYPE);
		} else {
			Intent intent = new Intent(this, DIYSearchResultActivity.class);
			// Passes the keyword under the extra "keyword"; the following finish() removes this
			// screen, so Back from the results does not return here.
			intent.putExtra("keyword", suggest);
			startActivity(intent);
			finish();
		}
	}

	void initView() {
		if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 16736, new Class[]{}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 16736, new Class[]{}, Void.TYPE);
		} else {
			search_history_rl = (RelativeLayout)findViewById(R.id.search_history_rl);
			searchBox = (TextView) findViewById(R.id.edittext_searchbox);
			progressBar = (ProgressBar) findViewById(R.id.progressBar1);
			hotWords = (GridView) findViewById(R.id.search_hot_words_grid);
			adapter = new HotWordsAdapter(this);
			hotWords.setAdapter(adapter);
			hotWords.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (PatchProxy.isSupport(new Object[]{parent, view, position, id}, this, changeQuickRedirect, false, 16726, new Class[]{AdapterView.class, View.class, int.class, long.class}, Void.TYPE)) {
						PatchProxy.accessDispatch(new Object[]{parent, view, position, id}, this, changeQuickRedirect, false, 16726, new Class[]{AdapterView.class, View.class, int.class, long.class}, Void.TYPE);
					} else {
						// Items come from the server's keyList and are cast to String when
						// clicked.
						String suggest = (String) adapter.getItem(position);
						jumpToSearch(suggest);
					}
				}
			});
			
			searchBox = (TextView) findViewById(R.id.edittext_searchbox);
			progressBar = (ProgressBar) findViewById(R.id.progressBar1);
			
			layout_search_main = (LinearLayout)findViewById(R.id.layout_search_main);
			layout_nodata = (LinearLayout)findViewById(R.id.layout_nodata);
			layout_loading = (LinearLayout)findViewById(R.id.layout_loading);
			listview_history = (ListView)findViewById(R.id.listview_history);
			layout_search = (LinearLayout)findViewById(R.id.layout_search);
			imagebutton_back = (ImageView)findViewById(R.id.imagebutton_back);

			// A zero, transparent cache colour hint lets the list draw its real background while
			// scrolling.
			listview_history.setCacheColorHint(0);
			LayoutInflater mLayoutInflater = getLayoutInflater();
			loadMoreView = mLayoutInflater.inflate(R.layout.diy_loading_more, null);
			loadMoreView.setOnClickListener(null);
			loadMoreView.setEnabled(false);
			
			// Built in code rather than from the layout; its click listener is set in initEvent,
			// which therefore has to run after this method.
			historyCleanBtn = new Button(mContext);
			historyCleanBtn.setTextSize(14);
			historyCleanBtn.setTextColor(getResources().getColor(R.color.diy_tag_text_color));
			historyCleanBtn.setText("清空搜索历史");
			historyCleanBtn.setBackgroundResource(R.drawable.diy_listview_item_selector);
			
			LinearLayout layoutSearch = (LinearLayout)findViewById(R.id.layout_search);
			// From API 19 on, the search bar is pushed down by the status bar height that AppUtils
			// reports.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				layoutSearch.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
			}
		}
	}
	
	// 清空搜索历史
	private void clearHistory() {
		if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 16737, new Class[]{}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 16737, new Class[]{}, Void.TYPE);
		} else {

			try {
				// Preferences are wiped first, with clear() removing every key in this file and
				// commit() writing synchronously, then the in-memory list; an exception while
				// refreshing the view is caught after both are already empty.
				spf.edit().clear().commit();
				historyKeyList.clear();
				historyAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initEvent() {
		if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 16738, new Class[]{}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 16738, new Class[]{}, Void.TYPE);
		} else {
			// Tapping the history header area clears history, the same as historyCleanBtn.
			search_history_rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 16727, new Class[]{View.class}, Void.TYPE)) {
						PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 16727, new Class[]{View.class}, Void.TYPE);
					} else {
						clearHistory();
					}
				}
			});
			
			searchBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 16728, new Class[]{View.class}, Void.TYPE)) {
						PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 16728, new Class[]{View.class}, Void.TYPE);
					} else {
						// Empty keyword: the result screen opens with no preset term.
						jumpToSearch("");
					}
				}
			});
			historyCleanBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 16729, new Class[]{View.class}, Void.TYPE)) {
						PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 16729, new Class[]{View.class}, Void.TYPE);
					} else {
						clearHistory();
					}
				}
			});

			// 本地记录
			String key_word_history[] = spf.getString("keyword", "").split(",");

			if (key_word_history != null) {
				// Walks backwards and skips empty pieces, so "a,,b" becomes the list ["b", "a"],
				// with the last stored entry shown first.
				for (int i = key_word_history.length - 1; i >= 0; i--) {
					if (!"".equals(key_word_history[i])) {
						historyKeyList.add(key_word_history[i].toString());
					}
				}
			}

			// The adapter is created only when some history exists; with none, historyAdapter
			// stays null and the list is hidden.
			if (historyKeyList != null && historyKeyList.size() > 0) {
				historyAdapter = new DiyHistoryAdapter(mContext,
						historyKeyList, spf);
				listview_history.setAdapter(historyAdapter);
				layout_nodata.setVisibility(View.GONE);
				listview_history.setVisibility(View.VISIBLE);
			} else {
				listview_history.setVisibility(View.GONE);
			}

			listview_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (PatchProxy.isSupport(new Object[]{parent, view, position, id}, this, changeQuickRedirect, false, 16730, new Class[]{AdapterView.class, View.class, int.class, long.class}, Void.TYPE)) {
						PatchProxy.accessDispatch(new Object[]{parent, view, position, id}, this, changeQuickRedirect, false, 16730, new Class[]{AdapterView.class, View.class, int.class, long.class}, Void.TYPE);
					} else {
						String suggest = null;
						try {
							// position indexes historyKeyList directly; any exception on lookup or
							// navigation is caught and the tap is ignored.
							suggest = historyKeyList.get(position);
							jumpToSearch(suggest);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});

			imagebutton_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 16731, new Class[]{View.class}, Void.TYPE)) {
						PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 16731, new Class[]{View.class}, Void.TYPE);
					} else {
						// Back only closes this screen; it does not open the result screen.
						finish();
					}
				}
			});
		}
	}

	@Override
	public void onPause() {
		if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 16739, new Class[]{}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 16739, new Class[]{}, Void.TYPE);
		} else {
			super.onPause();
		}
	}

	@Override
	public void onDestroy() {
		if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 16740, new Class[]{}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 16740, new Class[]{}, Void.TYPE);
		} else {
			// Releases both receivers from initBroadCast before calling super.onDestroy().
			unregisterReceiver(broadcast);
			unregisterReceiver(powerReceiver);
			super.onDestroy();
		}
	}
}
