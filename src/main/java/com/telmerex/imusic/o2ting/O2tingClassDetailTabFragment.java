/*
 * Shows a paged list of books for one tag, with a loading indicator above a ListView built in
 * code. A call to setData switches the tag, clears the list and requests page 1; stopping a scroll
 * on the last item requests the next page. Each request goes through NetworkManager, whose success
 * callback posts the response to mHandler, and mHandler appends the books and refreshes the
 * adapter. The flag isLoadingData and the counter PAGE_INDEX are shared by the scroll listener,
 * the request method and both network callbacks.
 */
package com.telmerex.imusic.o2ting;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telmerex.imusic.o2ting.cmd.CmdO2tingGetBookListByTag4D;
import com.telmerex.imusic.o2ting.element.O2tingTagBooks;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.fenberen.common.R;

import java.util.ArrayList;
import java.util.List;

public class O2tingClassDetailTabFragment extends BaseSkinFragment {
	private Context mContext;

	private LinearLayout rootView;
	private ListView mListView;
	private List<O2tingTagBooks> o2tingTabBookList = new ArrayList<O2tingTagBooks>();	

	private Handler mHandler;
	private BooksAdapter mAdapter;
	private int tagUserId = -1;
	private MusicPlayManager musicPlayManager = null;
	private View loadMoreView;
	/**
	 * Next page number to request; getBookListByTag post-increments it, so after the first request
	 * for a tag it is 2.
	 */
	private int PAGE_INDEX = 1;
	private int PAGE_SIZE = 10;
	private int PAGE_SORT = 1;
	/**
	 * Tag of the current query; responses carrying any other tagid are dropped, and setData with
	 * this value does nothing.
	 */
	private int requestTag = 0;
	private boolean isLoadingData = false;
	private int visibleLastIndex = 0; // index of the last visible list item
	private View lin_base_progress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		rootView = new LinearLayout(mContext);
		initView();
		initHandler();
		initData();
		return rootView;
	}

	private void initView() {
		try {
			loadMoreView = View.inflate(getActivity(), R.layout.song_comment_item_progress, null);
	
			rootView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			rootView.setOrientation(LinearLayout.VERTICAL);
			lin_base_progress = LayoutInflater.from(mContext).inflate(R.layout.loading_progress, null,false);
			rootView.addView(lin_base_progress);
			mListView = new ListView(mContext);
			mListView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mListView.setDividerHeight(0);
			mListView.setSelector(new ColorDrawable(0));
			mAdapter = new BooksAdapter(mContext);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(mAdapter);
			mListView.setOnScrollListener(new OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Counts only adapter rows, so with 10 books lastIndex is 9 and a load starts
					// when the last visible index is 9.
					int itemsLastIndex = mAdapter.getCount() - 1;
					int lastIndex = itemsLastIndex;
					
					// load the next page once scrolling stops at the last item
					if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
							 && visibleLastIndex == lastIndex) {
						try {
							// Prevents a second request while one is pending or after the handler
							// has blocked further paging.
							if (!isLoadingData) {
								// PAGE_INDEX of 1 means page 1 is still to be requested, so the
								// footer spinner appears only for later pages.
								if (PAGE_INDEX != 1) {
									showLoadMoreView();
								}
								getBookListByTag();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
				}

			});
			rootView.addView(mListView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initHandler() {
		if (mHandler == null) {
			// Built without a Looper, so messages run on the thread that called onCreateView.
			mHandler = new Handler() {
				public void handleMessage(Message msg) {
					try {
						switch (msg.what) {
						case 0:
							CmdO2tingGetBookListByTag4D resp = (CmdO2tingGetBookListByTag4D) msg.obj;
							// A reply for an earlier tag can arrive after setData switched tags;
							// it is ignored without touching the views or the flag.
							if (resp.request.tagid != requestTag) {
								break;
							}
							lin_base_progress.setVisibility(View.GONE);
							hideLoadMoreView();
							isLoadingData = false;
							List<O2tingTagBooks> tempO2tingTabBookList = resp.response.tagBookList.tagBooks;
							if (tempO2tingTabBookList != null && tempO2tingTabBookList.size() > 0) {
								o2tingTabBookList.addAll(tempO2tingTabBookList);
								mAdapter.setData(o2tingTabBookList);
								mAdapter.notifyDataSetChanged();
								int totalCount = resp.response.tagBookList.count;
								// When the reported page size exceeds the total count,
								// isLoadingData stays true, so further scrolling requests no more
								// pages.
								if (resp.response.tagBookList.pageSize > totalCount) {
									isLoadingData = true;
								} else {
									isLoadingData = false;
								}
							} else {
								int totalCount = resp.response.tagBookList.count;
								// PAGE_INDEX already points past the empty page: after asking for
								// page 3 it is 4, and with 10 per page and a count of 25, 40 >= 25
								// steps it back to 3.
								if (PAGE_INDEX * PAGE_SIZE >= totalCount) {
									-- PAGE_INDEX;
									AppUtils.showToast(mContext, "没有更多了");
								}else{
									AppUtils.showToast(mContext, "未获取到数据");
								}
							}
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			};
		}
	}

	private void initData() {
		// Without arguments the sort is 1; a bundle lacking the key gives 0.
		PAGE_SORT = getArguments() ==null ? 1 :getArguments().getInt("page_sort");
		musicPlayManager = MusicPlayManager.getInstance(mContext);
	}

	/**
	 * Needs onCreateView to have run first, because lin_base_progress is created in initView.
	 */
	public void setData(int tagUserid, int tagid ) {

		if (tagid == requestTag) {
			return;
		}
		this.tagUserId = tagUserid;
		// Old books are cleared before the progress view shows, so the new tag's pages start from
		// an empty list.
		o2tingTabBookList.clear();
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
		lin_base_progress.setVisibility(View.VISIBLE);
		requestTag = tagid;
		// Reset before the request so the new tag starts at page 1.
		PAGE_INDEX = 1;
		getBookListByTag();
	}

	private void getBookListByTag() {
		isLoadingData = true;
		CmdO2tingGetBookListByTag4D cmd = new CmdO2tingGetBookListByTag4D();
		cmd.request.tagid = requestTag;
		cmd.request.pageindex = PAGE_INDEX++;
		cmd.request.pagesize = PAGE_SIZE;
		cmd.request.sort = PAGE_SORT;
		NetworkManager.getInstance().connectorO2ting(mContext, 0, cmd, new QuietHandler(mContext) {
			@Override
			public void networkEnd(Object returnObj) {
				try {
					if (returnObj instanceof CmdO2tingGetBookListByTag4D) {
						if (mHandler != null) {
							// What 0 is the only case handleMessage processes; results of another
							// type are ignored.
							mHandler.obtainMessage(0, returnObj).sendToTarget();
						}
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void networkError(Object returnObj, String error_type,String error_msg) {
				// Clears the loading state directly so scrolling can retry the failed page, whose
				// number PAGE_INDEX has already passed.
				super.networkError(returnObj, error_type, error_msg);
				try {
					lin_base_progress.setVisibility(View.GONE);
					hideLoadMoreView();
					isLoadingData = false;
					AppUtils.showToast(mContext, error_msg == null ? "未获取到数据":error_msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void showLoadMoreView() {
		try {
			// Checking the footer count keeps a second scroll from adding the same footer twice.
			if (mListView.getFooterViewsCount() == 0) {
				mListView.addFooterView(loadMoreView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void hideLoadMoreView() {
		try {
			// Removing only when a footer exists lets both callbacks call this whether or not the
			// footer was shown.
			if (mListView.getFooterViewsCount() > 0) {
				mListView.removeFooterView(loadMoreView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
