/*
 * A ListView that keeps a "load more" row as footer or header, turns scroll events into page
 * requests, and fills a search-result adapter from the pages a Paginator delivers. It registers
 * itself as the paginator's page listener: onPageStartRequest shows the loading row,
 * loadOnPageFinished refills the adapter or shows the empty state, and loadOnPageError shows error
 * text. For a songs adapter in the extra-record request mode, scrolling instead sends
 * CmdNewVoiceSearch pages directly, using sessionId, totalRows and this view's own currentPage.
 * The loading row and a separate empty/error view are both built in creatLoadMoreView. A paginator
 * must be attached before the list scrolls, because onScroll calls it.
 */
package com.telmerex.imusic.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmerex.imusic.controller.search.SearchResultFragment;
import com.telmerex.imusic.controller.search.resultadapters.SearchResultBaseAdapter;
import com.telmerex.imusic.controller.search.resultadapters.SearchResultSongsAdapter;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.Paginator.OnLoadPageListener;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdNewVoiceSearch;
import com.telmerex.net.imusic.CmdSearch;
import com.telmerex.net.imusic.element.PlayList;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Singer;
import com.fenberen.common.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 进行加载更多封装的ListView
 * 
 */
public class LoadMoreListView extends ListView implements OnClickListener,
		OnScrollListener, OnLoadPageListener {
	/**
	 * Chooses how empty and error states appear: TEXT puts the message in the load-more row
	 * itself, ICON removes that row and adds emptyErrorView as a list header.
	 */
	public enum EmptyErrorType {
		EMPTY_ERROR_TYPE_TEXT,
		/**
		 * 点击重新请求
		 */
		EMPTY_ERROR_TYPE_ICON;
	};

	/**
	 * 触发加载更多是滚动状态的底部位置
	 */
	public static final int LOAD_MORE_POS_TOP = 0;
	/**
	 * loadMorePos holds one of these two values and decides whether the load-more row is a footer
	 * or a header, and which scroll condition triggers loading.
	 */
	public static final int LOAD_MORE_POS_BOTTOM = 1;
	private int loadMorePos = LOAD_MORE_POS_BOTTOM;
	/**
	 * When false, reaching the end or top no longer triggers loading, and the touch-scroll release
	 * prompt is not shown either.
	 */
	private boolean autoLoadMore = true;
	private OnTimeToLoadMoreListener onTimeToLoadMoreListener;

	private View loadMoreView;

	private TextView loadMoreText;
	private ProgressBar loadMoreProgressBar;
	/**
	 * Default texts are filled in by creatLoadMoreView only while they are still null, so values
	 * set before that call are kept.
	 */
	private String loadingText; // 正在加载的文本
	private String releaseText; 
	private String emptyText; // 没有数据的文本
	private String errorText; // 错误的文本

	// 为空时和出现错误时的空布局
	private TextView emptyErrorText;
	private View emptyErrorView;
	private OnDataAddListener onDataAddListener;
	private OnDataEmptyListener onDataEmptyListener;
	private String lastKeyword;

	/**
	 * sessionId and totalRows are used only by the extra-record paging path, which sends the
	 * session id with each CmdNewVoiceSearch and stops once currentPage * pageSize reaches
	 * totalRows.
	 */
	private String sessionId;

	private int totalRows;
	private int scrollState;
	private int visibleItemCount;
	/**
	 * Index one past the last visible row, computed in onScroll; it equals the item count exactly
	 * when the final row, including the footer, is on screen.
	 */
	private int lastItemIndex = 0;
	private boolean firstItemVisible = true;
	private Paginator paginator;
	/**
	 * Page counter for the extra-record path only; the paginator keeps its own currentPage for
	 * normal paging.
	 */
	private int currentPage = 1;
	private boolean emptyErrorReloadable = true;
	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	// 显示空view的依据
	private boolean loadEnabled = true;

	/**
	 * 判断当前集合是否含有歌手属性
	 */
	public boolean hasSingerAttr = false;

	/**
	 * 返回SearchResultBaseAdapter
	 * 
	 * @return
	 */
	public SearchResultBaseAdapter getBastAdapter() {
		return baseAdapter;
	}

	private EmptyErrorType emptyErrorType = EmptyErrorType.EMPTY_ERROR_TYPE_ICON;
	private int pageSize = 20;

	/**
	 * Must be called before extra-record paging starts, since both values decide the request
	 * content and when paging stops.
	 */
	public void setSessionIdAndTotalRows(String sessionid, int totalRows) {
		this.sessionId = sessionid;
		this.totalRows = totalRows;
	}

	public void setEmptyErrorType(EmptyErrorType emptyErrorType) {
		this.emptyErrorType = emptyErrorType;
	}

	/**
	 * Registers this view as a page listener, so paging callbacks start arriving here as soon as
	 * the paginator is set.
	 */
	public void setPaginator(Paginator paginator) {
		this.paginator = paginator;
		this.paginator.addOnLoadPageListener(this);
	}

	public void setBaseAdapter(SearchResultBaseAdapter baseAdapter) {
		this.baseAdapter = baseAdapter;
	}

	private SearchResultBaseAdapter baseAdapter;

	public void setOnTimeToLoadMoreListener(
			OnTimeToLoadMoreListener onTimeToLoadMoreListener) {
		this.onTimeToLoadMoreListener = onTimeToLoadMoreListener;
	}

	public void setOnDataAddListener(OnDataAddListener onDataAddListener) {
		this.onDataAddListener = onDataAddListener;
	}

	public void setOnDataEmptyListener(OnDataEmptyListener onDataEmptyListener) {
		this.onDataEmptyListener = onDataEmptyListener;
	}

	/**
	 * When true, onMeasure measures the list tall enough for all of its rows instead of sizing
	 * emptyErrorView.
	 */
	private boolean fixListViewItem = false;

	/**
	 * 初始化方法，将paginator 和 BaseAdapter 同时注入到 LoadMoreListView
	 * 
	 * @param context
	 * @param paginator
	 * @param baseAdapter
	 */
	public LoadMoreListView(Context context, Paginator paginator,
			SearchResultBaseAdapter baseAdapter) {
		// Builds the load-more row before storing the paginator, so every constructor leaves
		// loadMoreView and emptyErrorView set before the first measure pass.
		super(context);
		setCacheColorHint(0);
		setBackgroundColor(Color.TRANSPARENT);
		setLoadMoreView(creatLoadMoreView());
		this.baseAdapter = baseAdapter;
		this.paginator = paginator;
		this.paginator.addOnLoadPageListener(this);
		setOnScrollListener(this);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLoadMoreView(creatLoadMoreView());
		setCacheColorHint(0);
		setBackgroundColor(Color.TRANSPARENT);
		setOnScrollListener(this);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLoadMoreView(creatLoadMoreView());
		setOnScrollListener(this);
	}

	public LoadMoreListView(Context context) {
		super(context);
		setCacheColorHint(0);
		setBackgroundColor(Color.TRANSPARENT);
		setLoadMoreView(creatLoadMoreView());
		setOnScrollListener(this);
	}

	/**
	 * 如果baseAdapter是SongsAdapter,并且Extral则服用新的加载到底部更多 自定义的OnScrollListener,当用户停下的时候通知需要需要加载更多数据
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Two scroll modes: the songs adapter in the extra-record mode pages through
		// CmdNewVoiceSearch here, and every other case tracks scroll state and delegates to the
		// paginator or the listener.
		if (baseAdapter instanceof SearchResultSongsAdapter
				&& SearchResultFragment.REQUEST_TYPE == "record_result_extral") {
			// 新搜索返回的resList数据的滚动加载
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				// Loads only when scrolling stops with the last row visible and no request is in
				// flight, which keeps a page from being requested twice.
				if (view.getLastVisiblePosition() == (view.getCount() - 1)
						&& !paginator.isLoading()) {
					currentPage++;
					// The counter is advanced first and then checked. With pageSize 20 and
					// totalRows 45, the first stop moves to page 2 (40 < 45) and sends a request;
					// the next moves to page 3 (60 is not below 45), so the footer is removed
					// instead.
					if (currentPage * pageSize < totalRows) {
						paginator.setIsLoading(true);
						showLoadMoreView();

						CmdNewVoiceSearch cmdNewVoiceSearch = new CmdNewVoiceSearch();
						cmdNewVoiceSearch.request.pageNum = currentPage;
						cmdNewVoiceSearch.request.maxRows = pageSize;
						cmdNewVoiceSearch.request.SearchSessionId = sessionId;
						
						NetworkManager.getInstance().connector(
								context, cmdNewVoiceSearch, new QuietHandler(context) {
									
									@Override
									public void networkEnd(Object cmd) {
										try {
											CmdNewVoiceSearch re = (CmdNewVoiceSearch)cmd;
											List<ResBase> resList = re.response.resList;
											// New rows are appended to the adapter's existing
											// attribute list and written back, so earlier pages
											// stay in the list.
											List<ResBase> resListAttrbute = ((SearchResultSongsAdapter) baseAdapter)
													.getResListAttrbute();
											if (resList != null
													&& resList.size() > 0) {
												for (ResBase resBase : resList) {
													resListAttrbute.add(resBase);
												}
												((SearchResultSongsAdapter) baseAdapter)
														.setResListAttrbute(resListAttrbute);
											}
											paginator.setIsLoading(false);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									
									@Override
									public void networkError(Object cmd, String state, String msg) {
										AppUtils.showToast(context, "无法连接到服务器获取数据,再试一次");
										// Rolls the counter back so the next idle stop at the
										// bottom asks for the same page again.
										currentPage--;
										paginator.setIsLoading(false);
										hideLoadMoreView();
									}
								});
					} else {
						paginator.setIsLoading(false);
						removeLoadMoreView();
					}
				}

				break;
			}
		}else {
			// Saved so onScroll can tell whether the user is still dragging.
			this.scrollState = scrollState;
			if (loadMorePos == LOAD_MORE_POS_BOTTOM
					&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				Adapter adapter = getAdapter();
				if (adapter != null) {
					// getAdapter returns the adapter wrapped with headers and footers, so this
					// count includes the load-more footer. For example, 25 entries with the footer
					// visible from position 18 across 7 rows gives lastItemIndex 25, which
					// matches.
					int totalItemCount = adapter.getCount() - 1 + 1;
					if (lastItemIndex == totalItemCount
							&& scrollState == OnScrollListener.SCROLL_STATE_IDLE
							&& autoLoadMore && loadEnabled) {
						if (paginator != null) {
							// On the last page with nothing loading, the footer is removed unless
							// records is non-null and empty, so an empty result keeps its row for
							// the empty text.
							if (!paginator.isLastPage()) {
								paginator.requestNextPage();
							} else if (paginator.isLastPage()
									&& !paginator.isLoading()) {
								if (paginator.records == null
										|| paginator.records.size() != 0)
									removeLoadMoreView();
							}
						}
						// The listener fires on every qualifying bottom stop, whether or not the
						// paginator requested a page.
						if (onTimeToLoadMoreListener != null)
							onTimeToLoadMoreListener.onTimeToLoadMore();
					}
				}
			} else if (loadMorePos == LOAD_MORE_POS_TOP
					&& scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& firstItemVisible && autoLoadMore && loadEnabled) {
				if (onTimeToLoadMoreListener != null)
					onTimeToLoadMoreListener.onTimeToLoadMore();
			}
		}
	}

	public Paginator getPaginator() {
		return paginator;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		lastItemIndex = firstVisibleItem + this.visibleItemCount;
		// 判断是否是第一个
		firstItemVisible = firstVisibleItem == 0 ? true : false;
		// While the user is still dragging at the bottom with more pages to come, the row shows
		// the release prompt without a spinner; loading starts only when the scroll settles in
		// onScrollStateChanged.
		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			if (lastItemIndex == totalItemCount
					&& scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
					&& autoLoadMore && !paginator.isLastPage()
					&& !paginator.isLoading() && loadEnabled) {
				setLoadMoreViewText(releaseText);
				hideLoadMoreProgressBar();
			}
		}
	}

	/**
	 * Detaches the current row from its old position before switching positions, so a row never
	 * stays as both header and footer.
	 */
	public void setLoadMoreView(int loadMorePos, View loadMoreView) {
		if (this.loadMoreView != null) {
			if (this.loadMorePos == LOAD_MORE_POS_BOTTOM) {
				this.removeFooterView(this.loadMoreView);
			} else if (this.loadMorePos == LOAD_MORE_POS_TOP) {
				this.removeHeaderView(this.loadMoreView);
			}
		}
		this.loadMorePos = loadMorePos;
		this.loadMoreView = loadMoreView;
		if (loadMorePos == LOAD_MORE_POS_BOTTOM) {
			this.addFooterView(loadMoreView);
		} else if (loadMorePos == LOAD_MORE_POS_TOP) {
			this.addHeaderView(loadMoreView);
		}
	}

	/*
	 * 自定义loadMoreView
	 * 
	 * @param loadMoreView
	 */
	public void setLoadMoreView(View loadMoreView) {
		// Attaches at the current loadMorePos and hides the row at once, so it stays invisible
		// until a load starts.
		this.loadMoreView = loadMoreView;
		if (loadMorePos == LOAD_MORE_POS_BOTTOM) {
			this.addFooterView(loadMoreView);
		} else if (loadMorePos == LOAD_MORE_POS_TOP) {
			this.addHeaderView(loadMoreView);
		}
		hideLoadMoreView();
	}

	/*
	 * 获取loadMoreView
	 */
	public View getLoadMoreView() {
		return loadMoreView;
	}

	/**
	 * Clears all three references, so later show calls build a new row through creatLoadMoreView,
	 * which also inflates a new emptyErrorView.
	 */
	public void removeLoadMoreView() {
		if (loadMoreView != null) {
			try {
				if (loadMorePos == LOAD_MORE_POS_BOTTOM) {
					this.removeFooterView(loadMoreView);
				} else if (loadMorePos == LOAD_MORE_POS_TOP) {
					this.removeHeaderView(loadMoreView);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadMoreView = null;
			loadMoreText = null;
			loadMoreProgressBar = null;
		}
	}

	/**
	 * 把load more从header和footer中都删除掉
	 */
	public void removeHeaderAndFooterView() {
		// Used when the position the row was attached at is uncertain; any exception from either
		// removal is caught and printed.
		if (loadMoreView != null) {
			try {
				this.removeFooterView(loadMoreView);
				this.removeHeaderView(loadMoreView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadMoreView = null;
			loadMoreText = null;
			loadMoreProgressBar = null;
		}
	}

	public int getLoadMoreViewPos() {
		return loadMorePos;
	}

	/*
	 * 如果需要手动触发加载
	 */
	public void setLoadMoreAuto(boolean autoLoadMore) {
		this.autoLoadMore = autoLoadMore;
	}

	/*
	 * 构建LoadMoreView的数据
	 */
	@SuppressLint("InflateParams")
	public View creatLoadMoreView(String text, boolean progressBarVisible) {
		// Building Load More View
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflated without a parent because it is attached later as a header or footer view.
		LinearLayout loadMore = (LinearLayout) inflater.inflate(
				R.layout.list_load_more_view, null);
		ProgressBar mProgressBar = (ProgressBar) loadMore
				.findViewById(R.id.list_load_more_progress);
		if (mProgressBar != null) {
			loadMoreProgressBar = mProgressBar;
			// The progress bar is hidden only when it is currently VISIBLE and progressBarVisible
			// is false; if it is GONE, it is shown whatever that argument says.
			if (!progressBarVisible && loadMoreProgressBar.getVisibility() == View.VISIBLE) {
				loadMoreProgressBar.setVisibility(View.GONE);
			}else if (loadMoreProgressBar.getVisibility() == View.GONE) {
				loadMoreProgressBar.setVisibility(View.VISIBLE);
			}
		}
		TextView mTextView = (TextView) loadMore
				.findViewById(R.id.list_load_more_txt);
		if (mTextView != null) {
			loadMoreText = mTextView;
			if (loadingText == null)
				loadingText = "让音乐飞一会儿";
			loadMoreText.setText(text != null ? text : loadingText);
		}
		releaseText = (releaseText == null ? "松开放飞音乐" : releaseText);
		emptyText = (emptyText == null ? "亲，没有查询到任何数据" : emptyText);
		errorText = (errorText == null ? "亲，没找到网络信号" : errorText);
		
		
		// 为空或者错误信息View
		emptyErrorView = inflater.inflate(R.layout.empty_error_content, this,
				false);
		emptyErrorText = (TextView) emptyErrorView
				.findViewById(R.id.empty_error_content_txt);
		return loadMore;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!fixListViewItem) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// Stretches the empty/error view to the list's measured height, so as a header it
			// fills the whole visible area.
			emptyErrorView.getLayoutParams().height = getMeasuredHeight();
			emptyErrorView.requestLayout();
		} else {
			// Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
			// MeasureSpec, so with AT_MOST the list measures to the full height of all its rows.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		}
	}

	/*
	 * 隐藏加载布局
	 */
	public void hideLoadMoreView() {
		setViewVisible(loadMoreView, false);
	}

	/**
	 * 显示加载的view和progressbar
	 */
	public void showLoadMoreView(String text) {
		// Recreates the row if it was removed, then shows the spinner and sets the text;
		// setLoadMoreViewText makes the row itself visible.
		if (loadMoreView == null) {
			setLoadMoreView(creatLoadMoreView());
		}
		showLoadMoreProgressBar();
		setLoadMoreViewText(text);
	}

	public void setIsFixListViewitem(boolean isFix) {
		this.fixListViewItem = isFix;
	}

	/**
	 * 显示加载的view和progressbar
	 */
	public void showLoadMoreView() {
		if (loadMoreView == null) {
			setLoadMoreView(creatLoadMoreView());
		}
		setViewVisible(loadMoreView, true);
		showLoadMoreText();
		showLoadMoreProgressBar();
	}

	/**
	 * 只显示加载的view
	 */
	public void showJustLoadMoreView() {
		if (loadMoreView == null) {
			setLoadMoreView(creatLoadMoreView());
		}
		setViewVisible(loadMoreView, true);
	}

	/*
	 * 构建LoadMoreView
	 */
	public View creatLoadMoreView() {
		return creatLoadMoreView(null, true);
	}

	/**
	 * 显示loadmoreview的text
	 */
	public void setLoadMoreViewText(String text) {
		// The empty/error header is removed first, so a message in the row never appears together
		// with the full-height empty view.
		if (emptyErrorView != null)
			removeHeaderView(emptyErrorView);
		showJustLoadMoreView();
		if (loadMoreText != null) {
			showLoadMoreText();
			loadMoreText.setText(text);
		}
	}

	/**
	 * 加载的text
	 */
	public void setLoadingTxt(String text) {
		loadingText = text;
		if (loadMoreText != null) {
			loadMoreText.setText(text);
		}
	}

	public void setReleaseTxt(String text) {
		releaseText = text;
	}

	/**
	 * 隐藏文本显示区
	 */
	public void hideLoadMoreText() {
		setViewVisible(loadMoreText, false);
	}

	/**
	 * 显示文本显示区
	 */
	public void showLoadMoreText() {
		setViewVisible(loadMoreText, true);
	}

	/**
	 * 显示loadmore的加载进度条
	 */
	public void showLoadMoreProgressBar() {
		setViewVisible(loadMoreProgressBar, true);
	}

	/**
	 * 隐藏loadmore的加载进度条
	 */
	public void hideLoadMoreProgressBar() {
		setViewVisible(loadMoreProgressBar, false);
	}

	/**
	 * Null-safe, so it can be called after removeLoadMoreView cleared the references. GONE, not
	 * INVISIBLE, is used so hidden parts take no space.
	 */
	private void setViewVisible(View targetView, boolean isVisible) {
		if (targetView != null) {
			if (isVisible) {
				if (targetView.getVisibility() != View.VISIBLE) {
					targetView.setVisibility(View.VISIBLE);
				}
			} else {
				if (targetView.getVisibility() != View.GONE) {
					targetView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 设置加载时的view是否可单击
	 * 
	 * @param bl
	 */
	@SuppressWarnings("deprecation")
	private void setLoadMoreViewClickable(boolean bl) {
		// Enabling clicks routes taps on the row to onClick, which retries the current page;
		// disabling clears the listener so taps do nothing during a request.
		if (loadMoreView != null) {
			if (bl) {
				loadMoreView.setBackgroundResource(android.R.color.transparent);
				loadMoreView.setOnClickListener(this);
			} else {
				loadMoreView.setOnClickListener(null);
			}
		}
	}

	@Override
	public void loadOnPageFinished(Object responeData, List<Object> resultList, List<?> ResultListOrg) {
		// A non-null empty list is the empty case; a null resultList takes the else branch and
		// only updates the footer and listeners.
		if (resultList != null && resultList.size() == 0) {
			if (baseAdapter != null) {
				baseAdapter.clear();
			}
			// The songs adapter casts responeData to CmdSearch and loads the whole response when
			// the keyword differs from lastKeyword. If the adapter's first item is then a Singer,
			// the list is not treated as empty, and the footer is removed or hidden by
			// paginator.isLastPage.
			if (baseAdapter instanceof SearchResultSongsAdapter) {
				CmdSearch cmdSearch = (CmdSearch) responeData;
				if (!cmdSearch.request.key.equals(lastKeyword)) {
					lastKeyword = cmdSearch.request.key;
					hasSingerAttr = false;
					((SearchResultSongsAdapter) baseAdapter)
							.setResponseAttrbute(cmdSearch.response);
					if (baseAdapter.getCount() > 0
							&& baseAdapter.getItem(0) instanceof Singer) {
						hasSingerAttr = true;
						if (paginator.isLastPage()) {
							removeLoadMoreView();
						} else {
							hideLoadMoreView();
						}
					} else {
						listIsEmptyViews();
					}
				} else {
					listIsEmptyViews();
				}
			} else {
				listIsEmptyViews();
			}
			// Called for every empty page, including the singer case, with the paginator's page
			// number.
			if (onDataEmptyListener != null) {
				this.onDataEmptyListener.onDataEmpty(responeData, ResultListOrg,
						paginator.currentPage);
			}
		} else {
			if (paginator.isLastPage()) {
				removeLoadMoreView();
			} else {
				hideLoadMoreView();
			}
			if (baseAdapter != null) {
				// The adapter is cleared before adding, so each delivered resultList replaces what
				// was shown rather than extending it.
				baseAdapter.clear();
				if (resultList != null && resultList.size() > 0) {
					if (!(resultList.get(0) instanceof PlayList)) {
						if (baseAdapter instanceof SearchResultSongsAdapter) {
							CmdSearch cmdSearch = (CmdSearch) responeData;
							// Response attributes and hasSingerAttr are reset only when the
							// keyword changes, so later pages of the same search keep the first
							// page's singer state.
							if (!cmdSearch.request.key.equals(lastKeyword)) {
								lastKeyword = cmdSearch.request.key;
								((SearchResultSongsAdapter) baseAdapter)
										.setResponseAttrbute(cmdSearch.response);
								hasSingerAttr = false;
								if (baseAdapter.getCount() > 0
										&& baseAdapter.getItem(0) instanceof Singer) {
									hasSingerAttr = true;
								}
							}
						}
						for (Object object : resultList) {
							baseAdapter.add(object);
						}
					} else {
						// Playlists are split by whether resName contains the search keyword;
						// matches come first and each group is sorted by listenCount, highest
						// first. For keyword "rock", A (match, 10), B (no match, 50) and C (match,
						// 30) end up as C, A, B. A null keyword adds nothing.
						String searchKeyword = ((CmdSearch) responeData).request.key;
						if (searchKeyword != null) {
							ArrayList<PlayList> containSearchKeyWord = new ArrayList<PlayList>();
							ArrayList<PlayList> noContainSearchKeyword = new ArrayList<PlayList>();
							for (int i = 0; i < resultList.size(); i++) {
								PlayList playList = (PlayList) resultList.get(i);
								if (playList.resName.contains(searchKeyword)) {
									containSearchKeyWord.add(playList);
								} else {
									noContainSearchKeyword.add(playList);
								}
							}

							if (containSearchKeyWord != null
									&& containSearchKeyWord.size() > 0) {
								containSearchKeyWord = sortByListenCount(containSearchKeyWord);
								for (PlayList objects : containSearchKeyWord) {
									baseAdapter.add(objects);
								}
							}
							if (noContainSearchKeyword != null && noContainSearchKeyword.size() > 0) {
								noContainSearchKeyword = sortByListenCount(noContainSearchKeyword);
								for (PlayList objects : noContainSearchKeyword) {
									baseAdapter.add(objects);
								}
							}
						}
					}
				}
				if (onDataAddListener != null)
					onDataAddListener.onDataAdd(responeData, ResultListOrg,
							paginator.currentPage);
			}
		}
	}

	/**
	 * 根据listenCount排序
	 * 
	 * @param containSearchKeyWord
	 * @return
	 */
	private ArrayList<PlayList> sortByListenCount(
			ArrayList<PlayList> containSearchKeyWord) {
		// Sorts in place by listenCount in descending order; pairs with a null entry compare as
		// equal, and since Collections.sort is stable, ties keep the server's order.
		if (containSearchKeyWord != null && containSearchKeyWord.size() > 0) {
			Collections.sort(containSearchKeyWord, new Comparator<PlayList>() {
				public int compare(PlayList o1, PlayList o2) {
					if (o1 != null && o2 != null) {
						if (o1.listenCount < o2.listenCount) {
							return 1;
						} else if (o1.listenCount > o2.listenCount) {
							return -1;
						}
					}
					return 0;
				}
			});
		}
		return containSearchKeyWord;
	}

	/**
	 * 显示列表为空时的view
	 */
	public void listIsEmptyViews() {
		// Does nothing when setShowEmptyView(false) was called, leaving the footer as it is.
		if (showEmptyView) {
			if (emptyErrorType == EmptyErrorType.EMPTY_ERROR_TYPE_TEXT) {
				setLoadMoreViewText(emptyText);
				hideLoadMoreProgressBar();
				if (emptyErrorReloadable) {
					setLoadMoreViewClickable(true);
				}
			} else if (emptyErrorType == EmptyErrorType.EMPTY_ERROR_TYPE_ICON) {
				// ICON mode drops the load-more row and re-adds emptyErrorView as a header; it is
				// removed first so repeated calls never add it twice.
				removeLoadMoreView();
				if (emptyErrorView != null) {
					emptyErrorText.setText(emptyText);
					if (emptyErrorReloadable) {
						setEmptyErrorViewClickable(true);
					}
					removeHeaderView(emptyErrorView);
					try {
						if (showEmptyView)
							addHeaderView(emptyErrorView);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Blocks further scroll-triggered loading until onPageStartRequest enables it
					// again.
					loadEnabled = false;
				}
			}
		}
	}

	/**
	 * 是否显示空view
	 */
	private boolean showEmptyView = true;

	/**
	 * 设置是否显示空view
	 * 
	 * @param isShow
	 */
	public void setShowEmptyView(boolean isShow) {
		this.showEmptyView = isShow;
	}

	public void setEmptyErrorReloadAble(boolean able) {
		this.emptyErrorReloadable = able;
	}

	public void setEmptyText(String text) {
		this.emptyText = text;
	}

	public void setErrorTxt(String text) {
		this.errorText = text;
	}

	@Override
	public void loadOnPageError(Object responeData, String state, String msg) {
		try {
			// TEXT mode shows errorText in the row with no spinner, tappable when reloading is
			// allowed.
			if (emptyErrorType == EmptyErrorType.EMPTY_ERROR_TYPE_TEXT) {
				showLoadMoreView(errorText);
				hideLoadMoreProgressBar();
				if (emptyErrorReloadable) {
					setLoadMoreViewClickable(true);
				}
			} else if (emptyErrorType == EmptyErrorType.EMPTY_ERROR_TYPE_ICON) {
				removeLoadMoreView();
				// An empty msg is taken to mean a network failure; any message selects the no-data
				// text.
				String textTitle = (TextUtils.isEmpty(msg) ? "亲，找不到网络信号"
						: "亲，没有查询到任何数据");
				// The error page is shown only when the list has no rows, so rows already loaded
				// stay visible after a failed later page.
				if (baseAdapter != null && baseAdapter.getCount() > 0) {
					showLoadMoreView(textTitle);
					hideLoadMoreProgressBar();
					if (emptyErrorReloadable) {
						setLoadMoreViewClickable(true);
					}
				} else {
					// listIsEmptyViews sets the empty text and the header, then its label is
					// overwritten with the chosen error title.
					listIsEmptyViews();
					emptyErrorText.setText(textTitle);
					this.loadEnabled = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置empty或者error单击事件
	 * 
	 * @param bl
	 */
	private void setEmptyErrorViewClickable(boolean bl) {
		if (emptyErrorView != null) {
			if (bl) {
				emptyErrorView.setOnClickListener(this);
			} else {
				emptyErrorView.setOnClickListener(null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only taps on the load-more row or the empty/error layout retry. The page to fetch is
		// paginator.currentPage, so the failed or empty page is requested again.
		if (v.getId() == R.id.list_load_more_layout
				|| v.getId() == R.id.empty_error_content_layout) {
			if (emptyErrorView != null)
				removeHeaderView(emptyErrorView);
			if (paginator != null) {
				showLoadMoreView(loadingText);
				paginator.request(paginator.currentPage);
			}
		}
	}

	/**
	 * Fired when scrolling settles at the trigger edge with loading enabled, in both the bottom
	 * and the top position.
	 */
	public static interface OnTimeToLoadMoreListener {
		void onTimeToLoadMore();
	}

	/**
	 * Receives the raw response, the unconverted result list and the paginator's page number when
	 * a page arrives empty.
	 */
	public static interface OnDataEmptyListener {
		void onDataEmpty(Object responeData, List<?> ResultListOrg, int currentPage);
	}

	/**
	 * Receives the same arguments after a non-empty page has been added to the adapter.
	 */
	public static interface OnDataAddListener {
		void onDataAdd(Object responeData, List<?> ResultListOrg, int currentPage);
	}

	@Override
	public void onPageStartRequest() {
		// Turns off tap-to-retry on both views while a request runs, so a tap cannot start a
		// second request; the failure or empty handlers turn it back on.
		if (emptyErrorReloadable) {
			setLoadMoreViewClickable(false);
			setEmptyErrorViewClickable(false);
		}
		if (emptyErrorView != null)
			removeHeaderView(emptyErrorView);
		// Re-enables scroll loading that the empty state turned off, then shows the loading text
		// with the spinner.
		loadEnabled = true;
		showLoadMoreView(loadingText);
	}
}
