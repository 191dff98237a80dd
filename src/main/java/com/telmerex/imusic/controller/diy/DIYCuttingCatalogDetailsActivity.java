/*
 * Shows a paged list of songs for one catalog and hands the tapped song's download details back to
 * the launching activity as its result. onCreate reads the catalog name and id from the intent,
 * builds the list with a "loading more" footer, and asks DIYManager for page 1 with mHandler as
 * the reply target. When scrolling stops with the footer as the last visible row, the page number
 * is raised and the next page is requested after a one-second delay. mHandler appends each Ring in
 * the reply, clears isLoading, and drops the footer once a page is shorter than MAXROWS. Tapping a
 * row fetches that ring's description and, on success, finishes with RESULT_OK.
 */
package com.telmerex.imusic.controller.diy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.record.ProgressActivity;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.net.imusic.CmdGetCatalog;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.imusicdiy.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分类歌曲明细
 * 
 */
public class DIYCuttingCatalogDetailsActivity extends ProgressActivity implements AbsListView.OnScrollListener {

	/**
	 * Page size sent with every request, and also the test for the last page: a reply with fewer
	 * rows than this means there are no more pages.
	 */
	private static final int MAXROWS = 20;
	/**
	 * One-based page index, shared by the scroll trigger, the delayed request and the reply
	 * handler.
	 */
	private int mPageNum = 1;
	private static final String CATALOG_NAME = "catalog_name";
	private static final String CATALOG_ID = "catalog_id";
	
	private Context mContext;
	
	private String mCatalogName = null;
	private long mCatalogId = 0;

	private ListView mListView = null;
	private DiyNormalAdapter mAdapter;
	private View mLoadMoreView = null;
	/**
	 * Position of the last visible row as reported by onScroll, counting the footer row too.
	 */
	private int mVisibleLastIndex = 0;
	/**
	 * Allows only one page request at a time; it is set in onScrollStateChanged and cleared by
	 * every message mHandler receives.
	 */
	private boolean isLoading = false;
	/**
	 * The same list object is given to the adapter, so rows that mHandler appends show up once
	 * notifyDataSetChanged is called.
	 */
	private List<Ring> mRingList = new ArrayList<Ring>();
	private DIYManager mDIYManager = DIYManager.getInstance();

	private Handler mHandler = null;

	/**
	 * Started for a result: the caller receives the intent built in the item-click reply, or no
	 * result if the user backs out.
	 */
	public static void show(Activity context, String catalogName, long catalogId, int requestCode) {
		Intent intent = new Intent(context, DIYCuttingCatalogDetailsActivity.class);
		intent.putExtra(CATALOG_NAME, catalogName);
		intent.putExtra(CATALOG_ID, catalogId);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.diy_cut_recommend_details);
		
		// Uses the same key string as CATALOG_ID; it falls back to 0 when the extra is absent.
		mCatalogId = getIntent().getLongExtra("catalog_id", 0);
		mCatalogName = getIntent().getStringExtra(CATALOG_NAME);
		
		mContext= this;
		initView();
		initHandler();
		// initHandler must run before initData, because initData passes mHandler as the reply
		// target.
		initData();
	}

	private void initView() {
		TextView textView = (TextView) this.findViewById(R.id.textview_diy_titlebar_title);
		textView.setText(mCatalogName);

		this.findViewById(R.id.textview_diy_titlebar_completed).setVisibility(View.GONE);
		View view = this.findViewById(R.id.imageview_diy_titlebar_back);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

		// Kept in fields because onResume recolors them, and onResume always runs after onCreate.
		title_ll = (RelativeLayout) findViewById(R.id.title_ll);
		back_icon = (ImageView) findViewById(R.id.imageview_diy_titlebar_back);

		// add footer view
		mLoadMoreView = this.getLayoutInflater().inflate(R.layout.diy_loading_more, null);

		mListView = (ListView) this.findViewById(R.id.lv_diy_cut_recommend_details);
		// 加载更多
		mListView.addFooterView(mLoadMoreView);
		mListView.setOnScrollListener(this);
		mAdapter = new DiyNormalAdapter(this, mRingList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The checkmark is shown before the bounds check, so it appears even on a row the
				// check below ignores.
				if (view.findViewById(R.id.imageview_chosiced) != null) {
					((ImageView) view.findViewById(R.id.imageview_chosiced)).setVisibility(View.VISIBLE);
				}
				
				// A tap on the footer row gives a position equal to the list size, for example 20
				// with 20 rings, and is ignored here.
				if (null == mRingList || position < 0 || position >= mRingList.size()) return;
				
				MobclickAgent.onEvent(DIYCuttingCatalogDetailsActivity.this, 
						  "activity_diy_classification_result", String.valueOf(position+1));
				CountlyAgent.onEvent(DIYCuttingCatalogDetailsActivity.this, 
						  "activity_diy_classification_result", String.valueOf(position+1));
				showPregress("请稍等...", true);
				Ring ring = mRingList.get(position);
				
				// The reply uses what 0 for success, with a map of song fields, and what 1 for
				// failure, with an optional message.
				DIYManager.getInstance().getRingDes(mContext, ring.resId, ring.parentPath, new Handler(){

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						closePregress();
						switch (msg.what) {
						case 0: // 返回媒体wap信息
							HashMap<String, Object>  map = (HashMap<String, Object>) msg.obj;
							String uri = (String) map.get("downloadUrl");
							// With no download URL, only the progress dialog closes, and the
							// activity stays open.
							if(uri == null || "".equals(uri)) return;
							int resId = (Integer) map.get("resId");
							String musicName = (String) map.get("songName");
							
							System.out.println("crdiy : 参数：resId:" + resId + " musicName :" + musicName + " uri :" + uri);
							Intent intent = new Intent();
							// Ensures the name carries an mp3 extension: "Song" becomes
							// "Song.mp3", while any name that already contains ".mp3" is kept as
							// is.
							if(!musicName.contains(".mp3")){
								musicName = musicName +".mp3";
							}
							intent.putExtra("downloadUrl", uri);
							intent.putExtra("musicName", musicName);
							intent.putExtra("resId", resId);
							String lyric = (String) map.get("lyric");
							intent.putExtra("lyric", lyric);
							
							DIYCuttingCatalogDetailsActivity.this.setResult(RESULT_OK, intent);
							DIYCuttingCatalogDetailsActivity.this.finish();
							break;
						// Failure shows the text the service returned, or a fixed message when
						// there is none.
						case 1:
							if(msg.obj!=null){
								DialogManager.showAlertDialog(mContext, "提示",
										msg.obj.toString(), null, null,
										"返回", null);
							} else {
								DialogManager.showAlertDialog(mContext, "提示",
										"此资源不支持该操作", null, null,
										"返回", null);
							}
							break;
						default:
							break;
						}
					}
					
				});
				
			}
		});
	}

	protected void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Cleared for any reply, so a later scroll can request again after a failure.
				isLoading = false;
				// Both branches append rows the same way; the later-page branch also undoes the
				// page increment when the reply is not a CmdGetCatalog, so the next scroll asks
				// for the same page again.
				if (mPageNum == 1) {
					
					if (msg.obj instanceof CmdGetCatalog) {
						CmdGetCatalog cmdGetCatalog = (CmdGetCatalog) msg.obj;
						if (cmdGetCatalog.response.resList != null) {
							int length = cmdGetCatalog.response.resList.size();
							for (int i = 0; i < length; i++) {
								ResBase resBase = cmdGetCatalog.response.resList.get(i);
								if (resBase instanceof Ring) {
									mRingList.add((Ring) resBase);
								}
								
							}
							// For example, a 13-row page is below 20, so this is the last page.
							// Once the footer is removed, the scroll trigger can no longer match.
							if (length < MAXROWS) {
								mListView.removeFooterView(mLoadMoreView);
							}
							mAdapter.notifyDataSetChanged();
						}
					
					}

				} else {
					if (!(msg.obj instanceof CmdGetCatalog)) {
						mPageNum--;
					}
					if (msg.obj instanceof CmdGetCatalog) {
						CmdGetCatalog cmdGetCatalog = (CmdGetCatalog) msg.obj;
						if (cmdGetCatalog.response.resList != null) {
							int length = cmdGetCatalog.response.resList.size();
							for (int i = 0; i < length; i++) {
								ResBase resBase = cmdGetCatalog.response.resList.get(i);
								if (resBase instanceof Ring) {
									mRingList.add((Ring) resBase);
								}
								
							}

							if (length < MAXROWS) {
								mListView.removeFooterView(mLoadMoreView);
							}
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}

		};
	}

	private void initData() {
		if(isOnlyWifi()){
			return;
		}
		
		mDIYManager.getDIYCuttingCatalogSongs(this, mHandler, mCatalogId, MAXROWS, mPageNum);
	}

	/**
	 * 省流量检测
	 */
	private boolean isOnlyWifi() {
		// 省流量检测
		if (SettingManager.getInstance().getNetworkCheck(
				mContext)) {

			// With the data-saving setting on and no Wi-Fi, a toast is posted to the main looper
			// and true is returned, so initData sends no request.
			if (!NetworkUtil.isWifiConnectivity(mContext)) {
				Handler handler = new Handler(mContext.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						// The string match is case-sensitive, so only manufacturer names
						// containing lowercase "samsung" get the WLAN wording.
						if (Build.MANUFACTURER.contains("samsung")) {
							AppUtils.showToast(mContext, "仅WLAN可用.");
						} else {
							AppUtils.showToast(mContext, "仅WIFI可用.");
						}
					}
				};
				handler.sendEmptyMessage(0);
				// 当前非wifi状态

				return true;
			}

		}
		return false;
	}

	private int mVisibleItemCount;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mVisibleItemCount = visibleItemCount;
		// For example, with first row 5 and 10 rows visible, this gives 14.
		mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = mAdapter.getCount() - 1;
		// One past the adapter's last item, which is the footer's position in the list. For
		// example, with 20 items the footer sits at 20.
		int lastIndex = itemsLastIndex + 1;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mVisibleLastIndex == lastIndex) {
			// 执行加载数据操作
			Log.i("LOADMORE", "loading...");
			if (!isLoading) {
				isLoading = true;
				// The page number is raised before the delayed request runs, and the handler rolls
				// it back if the reply carries no CmdGetCatalog.
				mPageNum++;
				// The request runs one second later on the main thread; isLoading stays true until
				// its reply arrives.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						DIYManager.getInstance().getDIYCuttingCatalogSongs(mContext, mHandler, mCatalogId, MAXROWS, mPageNum);
					}
				}, 1000);
			}

		}
	}
	private RelativeLayout title_ll;
	private ImageView back_icon;
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a theme switched in another screen takes effect on return: 0
		// selects the red title bar, and any other value the green one.
		if(DIYMainActivity.mTheme == 0){
			title_ll.setBackgroundResource(R.color.iting_v2_red_bg);
			back_icon.setBackgroundResource(R.drawable.tilte_menu_drawable);
		}else{
			title_ll.setBackgroundResource(R.color.diy_title_green_color);
			back_icon.setBackgroundResource( R.drawable.diy_titlebar_selector);
		}	
	}
}
