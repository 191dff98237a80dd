/*
 * A ListView with a "load more" row (spinner plus text) as its footer or header, and an
 * empty/error panel, that drives paging through a Paginator it registers with. Scroll callbacks
 * track the position one past the last visible row; when scrolling stops at the end, the view asks
 * the paginator for the next page and fires an OnTimeToLoadMoreListener. The paginator calls
 * onPageStartRequest before each request, then loadOnPageFinished or loadOnPageError. Those
 * callbacks refill the adapter, hide or remove the row, or show the empty/error message either as
 * text in the row or as a full-height header panel. The canScroll flag is cleared while that panel
 * is shown, which blocks scroll-triggered paging, and clicking the row or the panel re-requests
 * the current page.
 */
package com.telmerex.imusic.o2ting.search.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmerex.imusic.o2ting.search.resultadapterts.YQSearchResultBaseAdapter;
import com.telmerex.imusic.view.Paginator;
import com.telmerex.net.imusic.element.PlayList;
import com.fenberen.common.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** 功能非常强大的，带分页 数据加载等功能的LISTVIEW
 * ListView加载更多
 *
 */
public class YQLoadMoreListView extends ListView implements View.OnClickListener, AbsListView.OnScrollListener, Paginator.OnLoadPageListener  {
	/**
	 * Set to null by removeLoadMoreView; the show methods rebuild it through creatLoadMoreView
	 * when they find it null.
	 */
	private View loadMoreView;//显示“读取中...”的View
	public static final int LOAD_MORE_POS_TOP = 0;//loadMoreView在ListView的头部
	public static final int LOAD_MORE_POS_BOTTOM = 1;//loadMoreView在ListView的尾部
	private OnTimeToLoadMoreListener timeToLoadMore;//加载更多时的事件监听器
	private ProgressBar loadMoreProgress;//进度条
	private TextView loadMoreTextView;//“正在加载…”文字提示
	/**
	 * Read by setLoadMoreView(View) to choose footer or header, so it must hold its final value
	 * before the row is attached.
	 */
	private int loadMorePos = LOAD_MORE_POS_BOTTOM;//loadMoreView初始在ListView尾部
	private int currentScrollState;
	private boolean loadMoreAuto= true;//是否自动加载更多
	private OnDataAddListener dataAdd;//加载数据时的事件监听器
	private YQSearchResultBaseAdapter adapter;
	private Paginator paginator;
	/**
	 * One past the last visible row (first visible + visible count), set in onScroll and compared
	 * with the adapter count to detect the end of the list.
	 */
	private int visibleLastIndex = 0;
	private int visibleItemCount;
	private boolean isFirstItem = true;//如果为Top状态
	private String loadingTxt;
	private String releaseTxt;
	private View emptyErrorViewLayout;
	private String emptyTxt;
	private String errorTxt;
	private boolean emptyErrorReloadAble = true;
	/**
	 * Cleared when the empty/error panel becomes a header, and set again by onPageStartRequest or
	 * by an error that arrives while rows exist.
	 */
	private boolean canScroll = true; // 空页面的时候， 没有必要滑动listview
	private TextView emptyErrorText;
	private EmptyErrorType emptyErrorType = EmptyErrorType.EMPTY_ERROR_TYPE_ICON;
	private boolean isShowEmptyView = true;

	/**空页面和错误页面显示样式*/
	public enum EmptyErrorType{
		EMPTY_ERROR_TYPE_TEXT,//只显示文本
		EMPTY_ERROR_TYPE_ICON//显示图标和文本
	}
	
	/**设置网络连接和无数据之后显示的方式*/
	public void setEmptyErrorType(EmptyErrorType emptyErrorType) {
		this.emptyErrorType = emptyErrorType;
	}

	public YQLoadMoreListView(Context context) {
		super(context);
		setCacheColorHint(Color.TRANSPARENT);//去掉拖动的时候默认出现的黑色背景
		setBackgroundColor(Color.TRANSPARENT);
		setLoadMoreView(creatLoadMoreView());//添加底部加载提示布局到listview
		setOnScrollListener(this);
	}

	/**
	 * Unlike the other constructors, this one leaves the cache color hint and the background at
	 * their defaults.
	 */
	public YQLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLoadMoreView(creatLoadMoreView());
		setOnScrollListener(this);
	}

	public YQLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLoadMoreView(creatLoadMoreView());
		setCacheColorHint(Color.TRANSPARENT);//去掉拖动的时候默认出现的黑色背景
		setBackgroundColor(Color.TRANSPARENT);
		setOnScrollListener(this);
	}

	/**
	 * The paginator must be non-null, since this view registers itself on it at once to receive
	 * start, finish and error callbacks.
	 */
	public YQLoadMoreListView(Context context, Paginator paginator, YQSearchResultBaseAdapter baseAdapter) {
		super(context);
		setCacheColorHint(Color.TRANSPARENT);//去掉拖动的时候默认出现的黑色背景
		setBackgroundColor(Color.TRANSPARENT);
		setLoadMoreView(creatLoadMoreView());//添加底部加载提示布局到listview
		this.adapter = baseAdapter;//将ListView加载数据的Adapter与slistview关联
		this.paginator = paginator;
		this.paginator.addOnLoadPageListener(this);//与Paginator关联
		setOnScrollListener(this);
	}

	/**
	 * 给外部提供加载更多的Paginator的启动
	 * @param paginator
	 */
	public void setPaginator(Paginator paginator) {
		// A null paginator fails here, because the listener is registered immediately.
		this.paginator = paginator;
		this.paginator.addOnLoadPageListener(this);//与Paginator关联
	}

	public void setBaseAdapter(YQSearchResultBaseAdapter baseAdapter) {
		this.adapter = baseAdapter;
	}

	public void setOnTimeToLoadMoreListener(OnTimeToLoadMoreListener timeToLoadMore) {
		this.timeToLoadMore = timeToLoadMore;
	}

	public void setOnDataAddListener(OnDataAddListener dataAdd) {
		this.dataAdd = dataAdd;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Stored so onScroll can tell a finger drag from a fling or an idle state.
		currentScrollState = scrollState;
		if(loadMorePos == LOAD_MORE_POS_BOTTOM) {
			//获取listadapter
			Adapter adapter = getAdapter();
			if(adapter == null)
				return;
			// The list's adapter counts the footer row as well. Example: 20 data rows plus the
			// footer give 21; with first visible 12 and 9 visible, visibleLastIndex is 21, so an
			// idle stop triggers loading.
			int itemsLastIndex = adapter.getCount() -1;//数据集数量减一
			int lastIndex = itemsLastIndex + 1;//数据集数量
			//如果拉动到底部
			if(visibleLastIndex == lastIndex && scrollState == SCROLL_STATE_IDLE && loadMoreAuto && canScroll) {
				if(paginator != null) {//如果不是最后一页，就继续向服务端申请分页的数据
					if(!paginator.isLastPage()) {
						paginator.requestNextPage();
					}else if(paginator.isLastPage() && !paginator.isLoading()) {//如果是最后一页
						//到达数据底端并且数据量为0时，只显示更改样式的loadmoreview
						if(paginator.records == null || paginator.records.size() != 0) {
							// Reached only on the last page with nothing loading; the row is kept
							// when that page returned zero records, so its changed text stays
							// visible.
							removeLoadMoreView();
						}
					}
				}
				// Fires on every idle stop at the end, whether or not a page was requested and
				// even without a paginator.
				if(timeToLoadMore != null) {
					timeToLoadMore.onTimeToLoadMore();
				}
			}
		}else if(loadMorePos == LOAD_MORE_POS_TOP) {//如果loadMoreView在ListView的头部
			// In the top position, an idle stop with the first row visible is the trigger, and the
			// paginator is not consulted.
			if(scrollState == SCROLL_STATE_IDLE && isFirstItem && loadMoreAuto && canScroll) {
				if(timeToLoadMore != null) {
					timeToLoadMore.onTimeToLoadMore();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// Example: rows 5 to 14 visible gives firstVisibleItem 5 and count 10, so 15.
		visibleLastIndex = visibleItemCount + firstVisibleItem;

		isFirstItem = firstVisibleItem == 0 ? true : false ;
		// While the user drags at the end (visibleLastIndex equal to totalItemCount), with more
		// pages left and nothing loading, the row switches to the release text without the
		// spinner.
		if(currentScrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				&& visibleLastIndex == totalItemCount - 1 + 1
				&& loadMoreAuto
				&& paginator != null
				&& !paginator.isLastPage() && !paginator.isLoading() && canScroll){
			this.setLoadMoreViewText(releaseTxt);
			this.hideLoadMoreProgressBar();
		}
	}

	/**设置ListView,loadMoreView的位置*/
	public void setLoadMoreView(int loadMorePos, View loadMoreView) {
		// The old row is detached using the old position before the new position is stored.
		if(this.loadMoreView != null) {
			if(this.loadMorePos == LOAD_MORE_POS_BOTTOM) {
				removeFooterView(this.loadMoreView);
			}else if(this.loadMorePos == LOAD_MORE_POS_TOP) {
				removeHeaderView(this.loadMoreView);
			}
		}
		this.loadMorePos = loadMorePos;
		this.loadMoreView = loadMoreView;
		if(loadMorePos == LOAD_MORE_POS_BOTTOM) {
			addFooterView(loadMoreView);//将新创建的loadMoreView添加到ListView底部
		}else if(loadMorePos == LOAD_MORE_POS_TOP) {
			addHeaderView(loadMoreView);//将新创建的loadMoreView添加到ListView头部
		}
	}

	/**设置ListView,loadMoreView的位置*/
	public void setLoadMoreView(View loadMoreView) {
		// Any previous row is not detached here; the shown callers reach this at construction or
		// when loadMoreView is null.
		this.loadMoreView = loadMoreView;
		if(loadMorePos == LOAD_MORE_POS_BOTTOM) {//如果LoadMoreView设置在listview的底部
			addFooterView(loadMoreView);//将新创建的loadMoreView添加到ListView底部
		}else if(loadMorePos == LOAD_MORE_POS_TOP) {//如果LoadMoreView设置在listview的头部
			addHeaderView(loadMoreView);//将新创建的loadMoreView添加到ListView头部
		}
		this.hideLoadMoreView();//初始隐藏loadMoreView
	}

	public View getLoadMoreView() {
		return loadMoreView;
	}

	/**移除loadMoreView*/
	public void removeLoadMoreView() {
		if(loadMoreView == null) return;
		// Removal errors are logged and swallowed, so the references below are still cleared.
		try {
			if(loadMorePos == LOAD_MORE_POS_BOTTOM) {//如果LoadMoreView设置在listview的底部
				removeFooterView(loadMoreView);//从ListView底部移除loadMoreView
			}else if(loadMorePos == LOAD_MORE_POS_TOP) {//如果LoadMoreView设置在listview的头部
				removeHeaderView(loadMoreView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With these references null, the toggle helpers do nothing and the show methods rebuild
		// the row.
		loadMoreView = null;
		loadMoreTextView = null;
		loadMoreProgress = null;
	}

	/**获取loadMoreView的位置*/
	public int getLoadMoreViewPos() {
		return loadMorePos;
	}

	/**设置是否自动加载加载*/
	public void setLoadMoreAuto(boolean auto) {
		this.loadMoreAuto = auto;
	}

	@SuppressLint("InflateParams")
	public View creatLoadMoreView(String loadMoreMsg, boolean showProgress) {
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		// Inflated without a parent because addFooterView or addHeaderView attaches it afterwards.
		LinearLayout loadMoreView = (LinearLayout)layoutInflater.inflate(R.layout.list_load_more_view, null);
		View loadMoreProgress = loadMoreView.findViewById(R.id.list_load_more_progress);//进度条

		// With showProgress true, a GONE spinner is made visible; with false, a visible spinner is
		// hidden.
		if(loadMoreProgress != null) {
			this.loadMoreProgress = (ProgressBar)loadMoreProgress;
			if(!showProgress && this.loadMoreProgress.getVisibility() == View.VISIBLE)
				this.loadMoreProgress.setVisibility(View.GONE);
			else if(this.loadMoreProgress.getVisibility() == View.GONE)
				this.loadMoreProgress.setVisibility(View.VISIBLE);
		}

		View loadMoreTextView = loadMoreView.findViewById(R.id.list_load_more_txt);//文字提示框
		if(loadMoreTextView != null) {
			this.loadMoreTextView = (TextView)loadMoreTextView;
			// Defaulted only when null, so a text set through setLoadingTxt survives later
			// rebuilds; the same holds for the release, empty and error texts below.
			if(loadingTxt == null)
				loadingTxt = "让音乐飞一会儿";
			this.loadMoreTextView.setText(loadMoreMsg != null ? loadMoreMsg : loadingTxt);
		}


		releaseTxt = releaseTxt==null?"松开放飞音乐":releaseTxt;

		emptyTxt = emptyTxt==null?"亲，没有查询到任何数据":emptyTxt;

		errorTxt = errorTxt==null?"亲，没找到网络信号":errorTxt;

		// A new panel is inflated on each build and the field points to the new one; passing this
		// as parent without attaching gives it layout params that onMeasure can size.
		emptyErrorViewLayout = layoutInflater.inflate(R.layout.empty_error_content, this, false);
		emptyErrorText = (TextView)emptyErrorViewLayout.findViewById(R.id.empty_error_content_txt);

		return loadMoreView;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Stretches the panel to the list's measured height so the empty/error header fills the
		// list; every constructor creates the panel before the first measure.
		emptyErrorViewLayout.getLayoutParams().height = getMeasuredHeight();
		emptyErrorViewLayout.requestLayout();
	}

	/**隐藏loadMoreView*/
	public void hideLoadMoreView() {
		toggleVisible(loadMoreView, false);
	}

	/**
	 * The row becomes visible through setLoadMoreViewText, which calls showJustLoadMoreView.
	 */
	public void showLoadMoreView(String txt) {
		if(loadMoreView == null) {
			setLoadMoreView(creatLoadMoreView());
		}
		this.showLoadMoreProgressBar();
		setLoadMoreViewText(txt);
	}

	public void showLoadMoreView() {
		if(loadMoreView == null) {
			setLoadMoreView(creatLoadMoreView());
		}
		toggleVisible(loadMoreView, true);
		this.showLoadMoreText();
		this.showLoadMoreProgressBar();
	}

	public void showJustLoadMoreView() {
		if(loadMoreView == null) {//如果loadMoreView为空，那么通过上面兜底的方法创建一个loadMoreview
			setLoadMoreView(creatLoadMoreView());
		}
		toggleVisible(loadMoreView, true);
	}

	public View creatLoadMoreView() {
		return creatLoadMoreView(null, true);
	}

	/**
	 * Drops the empty/error header so the panel and the row are not shown together;
	 * showJustLoadMoreView rebuilds a removed row, which sets loadMoreTextView again before the
	 * text is written.
	 */
	public void setLoadMoreViewText(String txt) {
		if(emptyErrorViewLayout != null) {
			removeHeaderView(emptyErrorViewLayout);
		}
		this.showJustLoadMoreView();
		if(this.loadMoreTextView != null) {
			this.showLoadMoreText();
			this.loadMoreTextView.setText(txt);
		}
	}

	public void setLoadingTxt(String loadingTxt){
		this.loadingTxt = loadingTxt;
		if(loadMoreTextView != null)
			this.loadMoreTextView.setText(loadingTxt);
	}

	public void setReleaseTxt(String releaseTxt){
		this.releaseTxt = releaseTxt;
	}

	/**隐藏“读取中...提示框”*/
	public void hideLoadMoreText() {
		toggleVisible(loadMoreTextView, false);
	}

	/**显示“读取中...提示框”*/
	public void showLoadMoreText() {
		toggleVisible(loadMoreTextView, true);
	}

	/**显示loadMoreView中的进度children*/
	public void showLoadMoreProgressBar() {
		toggleVisible(loadMoreProgress, true);
	}

	/**隐藏loadMoreView中的进度children*/
	public void hideLoadMoreProgressBar() {
		toggleVisible(loadMoreProgress, false);
	}

	/**显示和隐藏*/
	private void toggleVisible(View view, boolean visible) {
		// Null views are ignored, so the show/hide helpers do nothing after removeLoadMoreView;
		// visibility is set only when it differs.
		if(view == null) return;
		if(visible) {
			if(view.getVisibility() != View.VISIBLE)
				view.setVisibility(View.VISIBLE);
		}else {
			if(view.getVisibility() != View.GONE)
				view.setVisibility(View.GONE);
		}
	}

	/**设置loadMoreView点击响应，以便于在加载异常的情况下可以再次加载*/
	private void setLoadMoreViewClickable(boolean clickable) {
		if(loadMoreView == null) return;
		if(clickable) {
			loadMoreView.setBackgroundResource(android.R.color.transparent);
			loadMoreView.setOnClickListener(this);//在点击之后，设置loadmoreview的点击事件
		}else {
			loadMoreView.setOnClickListener(null);
		}
	}

	/**当加载完后，将Adapter中的数据插入*/
	@Override
	public void loadOnPageFinished(Object key, List<Object> result, List<?> record) {
		// An empty but non-null result clears the adapter and shows the empty state; a null result
		// takes the other branch.
		if(result != null && result.size() == 0){
			if(adapter != null){
				adapter.clear();
			}

			listIsEmptyViews();

		}else{
			// On the last page the row is removed; otherwise it is only hidden until the next
			// request shows it again.
			if(paginator.isLastPage()) {
				//如果是最后一页则移除footer
				removeLoadMoreView();
			}else {//如果不是最后一页则显示footer
				hideLoadMoreView();
			}

			if(adapter != null) {//下面是在listview中添加数据
				// Each page replaces the adapter contents rather than appending; a result whose
				// first element is a PlayList leaves the adapter empty, while record still goes to
				// the OnDataAddListener.
				adapter.clear();
				if(result != null && result.size() > 0 &&(!(result.get(0) instanceof PlayList))){
					for(Object object : result){
						adapter.add(object);
					}
				}
			}

			if(dataAdd != null) {//dataAdd是一个监听器，在初始化信息界面的主体是注册该监听器。监听数据添加
				dataAdd.onDataAdd(key, record, paginator.currentPage);
			}
		}


	}

	// 按照播放列表的收听数量排序
	private ArrayList<PlayList> sortByListenCount(ArrayList<PlayList> dataList) {
		// Sorts in place, highest listenCount first, and a pair with a null element compares as
		// equal. Example: counts 3, 9, 5 become 9, 5, 3.
		if (dataList != null && dataList.size() > 0) {
			Collections.sort(dataList, new Comparator<PlayList>() {
				@Override
				public int compare(PlayList left, PlayList right) {
					if (left != null && right != null) {
						// Sorts by listen count, highest first; equal counts compare as 0.
						if (left.listenCount < right.listenCount)
							return 1;
						return left.listenCount > right.listenCount ? -1 : 0;
					} else {
						return 0;
					}
				}
			});
		}
		return dataList;
	}

	/**
	 * 当数据为空的时候如果显示
	 */
	public void listIsEmptyViews(){
		// Does nothing when isShowEmptyView is false, leaving the list as adapter.clear left it.
		if(isShowEmptyView){
			if(emptyErrorType == EmptyErrorType.EMPTY_ERROR_TYPE_TEXT){
				// Text mode reuses the load-more row for the message, without the spinner, and
				// makes it a retry button when reloading is allowed.
				setLoadMoreViewText(emptyTxt);
				hideLoadMoreProgressBar();
				if(emptyErrorReloadAble) setLoadMoreViewClickable(true);
			}else if(emptyErrorType == EmptyErrorType.EMPTY_ERROR_TYPE_ICON){
				// Icon mode drops the row and shows the panel as a header; removing the panel
				// first keeps it from being added twice, and canScroll false stops
				// scroll-triggered paging.
				removeLoadMoreView();
				if(emptyErrorViewLayout != null) {
					emptyErrorText.setText(emptyTxt);
					if(emptyErrorReloadAble) setEmptyErrorViewClickable(true);
					removeHeaderView(emptyErrorViewLayout);
					try {
						if(isShowEmptyView){
							addHeaderView(emptyErrorViewLayout);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					canScroll = false;
				}
			}
		}

	}

	/**
	 * 设置是否显示空页面
	 * @param isShow
	 */
	public void setShowEmptyView(boolean isShow){
		isShowEmptyView = isShow;
	}

	/**
	 * 网络連接異常和空數據狀態下，用戶點击是否提供2次查询
	 * @param emptyErrorReloadAble
	 */
	public void setEmptyErrorReloadAble(boolean emptyErrorReloadAble) {
		this.emptyErrorReloadAble = emptyErrorReloadAble;
	}

	/**对外提供数据为空时显示的字符*/
	public void setEmptyText(String errorTxt) {
		this.emptyTxt = errorTxt;
	}

	/**
	 * 设置错误字符
	 * @param errorTxt
	 */
	public void setErrorTxt(String errorTxt){
		this.errorTxt = errorTxt;
	}

	@Override
	public void loadOnPageError(Object key, String tag, String errorMessage) {
		try {
			if(emptyErrorType == EmptyErrorType.EMPTY_ERROR_TYPE_TEXT){//当查询出现错误后，应该在显示加载提示的位置显示错误提示
				showLoadMoreView(errorTxt);
				hideLoadMoreProgressBar();
				if(emptyErrorReloadAble) setLoadMoreViewClickable(true);
			}else if(emptyErrorType == EmptyErrorType.EMPTY_ERROR_TYPE_ICON){
				removeLoadMoreView();
				if(emptyErrorViewLayout != null) {
					// The server's message is shown when it has one; otherwise errorTxt is used.
					String error = TextUtils.isEmpty(errorMessage)?errorTxt:errorMessage;
					emptyErrorText.setText(error);
					if(emptyErrorReloadAble) setEmptyErrorViewClickable(true);
					removeHeaderView(emptyErrorViewLayout);

					// With no rows the panel becomes the header; when rows already exist, the
					// error goes into the load-more row so the loaded data stays visible.
					if(adapter!=null&&adapter.getCount()<=0){
						addHeaderView(emptyErrorViewLayout);
					}else if(adapter!=null){
						showLoadMoreView(error);
						hideLoadMoreProgressBar();
						if(emptyErrorReloadAble) setLoadMoreViewClickable(true);
					}
					// Stays true only when rows exist; with a null adapter it becomes false.
					canScroll = adapter!=null&&adapter.getCount()>0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 空页面和错误页面设置点击事件
	 * @param clickable
	 */
	private void setEmptyErrorViewClickable(boolean clickable){
		if(emptyErrorViewLayout == null) return;
		if(clickable) {
			emptyErrorViewLayout.setOnClickListener(this);
		}else {
			emptyErrorViewLayout.setOnClickListener(null);
		}
	}

	@Override
	public void onClick(View v) {
		// Matches the root ids of the two inflated layouts, which are the views given this
		// listener.
		if(v.getId() == R.id.list_load_more_layout
				||v.getId() == R.id.empty_error_content_layout){//如果点击的是当前的loadmore view ||点击的是重新加载
			if(emptyErrorViewLayout != null) {
				removeHeaderView(emptyErrorViewLayout);
			}
			if(paginator != null) {//重新请求当前页
				showLoadMoreView(loadingTxt);
				// Re-requests the current page rather than the next one, retrying what failed or
				// came back empty.
				paginator.request(paginator.currentPage);
			}
		}
	}

	@Override
	public void onPageStartRequest() {//在向服务端发送请求前，需要做标注操作。例如当前是在读取中**...
		// Clicks are disabled while a request runs, so a retry click cannot start a second request
		// mid-load.
		if(emptyErrorReloadAble) {
			//设置查询的时候加载更多view不能点击
			setLoadMoreViewClickable(false);
			setEmptyErrorViewClickable(false);
		}

		if(emptyErrorViewLayout != null) {
			removeHeaderView(emptyErrorViewLayout);
		}
		// Resetting canScroll lets scroll-triggered paging resume after an empty or error state.
		canScroll = true;
		showLoadMoreView(loadingTxt);//是获取展示加载数据的中间状态
	}

	/**加载更多时的事件监听包*/
	public interface OnTimeToLoadMoreListener {
		public void onTimeToLoadMore();
	}

	/**当上拉或下拉加载一旦完成就调用*/
	public static interface OnDataAddListener{
		public void onDataAdd(Object key, List<?> data, int page);
	}
}
