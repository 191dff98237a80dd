/*
 * Shows the user's paid albums as a paged list in a ListView, fetching ten per page with
 * cmd_GetUserCopyrightRecord and appending each page to albumList, which the fragment and
 * PayAlbumAdapter share. onCreateView builds the views, wires the item-click and scroll listeners,
 * and requests page 1. When scrolling stops with the footer row on screen, pageIndex is advanced
 * and the next page is fetched after one second, guarded by isLoading. The network callbacks
 * toggle the progress, empty and footer views, restore pageIndex on failure, and pass the total
 * count to a PayChosiceAcitivty host.
 */
package com.telmerex.imusic.controller.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.iting.musiclib.cmd.cmd_GetUserCopyrightRecord;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.element.Album;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 付费专辑的Fragment
 */

public class PayAlbumFragment extends BaseSkinFragment{

	private ListView albumListView;
	private RelativeLayout emptyView;
	private RelativeLayout progressLayout;
	private PayAlbumAdapter albumAdapter;
	private Context context;
	private Handler handler;
	/**
	 * This same list instance is handed to the adapter, so clearing or appending here changes what
	 * the adapter shows.
	 */
	private List<Album> albumList = new ArrayList<Album>();
	/**
	 * The 1-based page last requested. It is raised before a load-more request and lowered again
	 * if that request fails.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Set to true here, and no shown code changes it.
	 */
	private boolean hasMore = true;
	private View rootView;
	private View footerView;
	private SharedPreferences.Editor prefsEditor = null;// 文件编辑器
	private SharedPreferences prefs = null;
	private Handler delayHandler = new Handler();
	/**
	 * The adapter position of the bottom row on screen, footer included, as computed in onScroll.
	 * It is compared with the album count to detect that the footer is visible.
	 */
	private int lastVisibleItem = 0;
	private int visibleItemCount;
	String loadingText = null;
	/**
	 * Blocks further load-more requests until networkEnd or networkError clears it.
	 */
	boolean isLoading = false;
	ProgressBar loadMoreProgress;
	TextView loadMoreText;
	
	@Override
	public View onCreateView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {
		// When a runtime patch is installed for this method, PatchProxy returns the patched result
		// and the body below is skipped. Every method in this class and its inner classes starts
		// with the same guard under its own index.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{arg0,arg1,arg2},this,changeQuickRedirect,false,11395,new Class[]{LayoutInflater.class,ViewGroup.class,Bundle.class},View.class);
		if (proxyResult.isSupported){
             return (View)proxyResult.result;
		}
		rootView = arg0.inflate(R.layout.pay_album_fragment, null);
		context = getActivity();
		prefs = context.getSharedPreferences("PayChosiceActivity",
				Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// Order matters: the listeners need albumListView from initViews, and initData goes last
		// because its callback touches the views created before it.
		initViews();
		initListeners();
		initHandler();
		initData();
		return rootView;
	}

	/* 初始化视图 */
	private void initViews() {
		if (!PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,11396,new Class[0],Void.TYPE).isSupported){
			albumListView = (ListView) rootView
					.findViewById(R.id.listview_pay_album);
			albumListView.setVisibility(View.GONE);
			albumListView.setSelector(new ColorDrawable(0));
			// The adapter is created now but only attached to the list once page 1 returns albums.
			albumAdapter = new PayAlbumAdapter((Activity) context, albumList);
			footerView = creatLoadMoreView(null, true);
			albumListView.addFooterView(footerView);
			progressLayout = (RelativeLayout) rootView
					.findViewById(R.id.lin_base_progress);
			emptyView = (RelativeLayout) rootView
					.findViewById(R.id.home_local_nothing);
			albumListView.setSelector(new ColorDrawable(0));
		}
	}

	@SuppressLint("InflateParams")
	public View creatLoadMoreView(String isLoading, boolean isClear) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{isLoading,new Byte(isClear ? (byte)1 : (byte)0)},this,changeQuickRedirect,false,11397,new Class[]{String.class,Boolean.TYPE},View.class);
		if (proxyResult.isSupported){
            return (View)proxyResult.result;
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.list_load_more_view, null);

		View loadMoreProgressView = layout
				.findViewById(R.id.list_load_more_progress);
		// With isClear true a hidden progress bar is shown; with isClear false a visible one is
		// hidden. Only the one from the latest call is kept in loadMoreProgress.
		if (loadMoreProgressView != null) {
			loadMoreProgress = (ProgressBar) loadMoreProgressView;
			// 控制是否显示progress。
			if (!isClear && loadMoreProgress.getVisibility() == View.VISIBLE) {
				loadMoreProgress.setVisibility(View.GONE);
			} else if (loadMoreProgress.getVisibility() == View.GONE) {
				loadMoreProgress.setVisibility(View.VISIBLE);
			}
		}
		View txtView = layout.findViewById(R.id.list_load_more_txt);
		if (txtView != null) {
			loadMoreText = (TextView) txtView;
			// The default text is stored in loadingText the first time, so later calls reuse it.
			loadMoreText.setText(this.loadingText != null ? loadingText
					: (this.loadingText = "专辑加载中"));
		}

		return layout;
	}

	/* 监听 */
	private void initListeners() {
		if (!PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,11398,new Class[0],Void.TYPE).isSupported){
			albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (!PatchProxy.proxy(new Object[]{parent,view,new Integer(position),new Long(id)},this,changeQuickRedirect,false,11404,new Class[]{AdapterView.class,View.class,Integer.TYPE,Long.TYPE},Void.TYPE).isSupported){
						try {
							// getItem returns null for the footer position or an out-of-range one.
							// For example, with 10 albums, tapping the footer at position 10 shows
							// the toast instead of opening a list.
							Album album = (Album) albumAdapter.getItem(position);
							if (album != null && album.resId > 0) {
								CommonData.RunToPlayListForAlbumFromPayAlbum(getContext(),album);
							}else{
								AppUtils.showToast(context, "未获取到相关专辑信息");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});

			albumListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (!PatchProxy.proxy(new Object[]{view,new Integer(scrollState)},this,changeQuickRedirect,false,11405,new Class[]{AbsListView.class,Integer.TYPE},Void.TYPE).isSupported){
						System.out.println("~~~onScrollStateChanged~~~");
						// With no header, the footer's position equals the album count. With 10
						// albums the footer sits at 10, and that is the value lastVisibleItem must
						// reach.
						int itemsLastIndex = albumAdapter.getCount() - 1;
						int lastIndex = itemsLastIndex + 1;

						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
								&& lastVisibleItem == lastIndex) {
							Log.i("LOADMORE", "loading...");
							if (!isLoading) {
								isLoading = true;
								// pageIndex is raised now, but the runnable reads it only when it
								// runs, one second later.
								pageIndex++;
								delayHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (!PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,11407,new Class[0],Void.TYPE).isSupported){
											getData(pageIndex);
										}
									}
								}, 1000);
							}

						}
					}
				}

				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					if (!PatchProxy.proxy(new Object[]{view,new Integer(firstVisibleItem),new Integer(visibleItemCount),new Integer(totalItemCount)},this,changeQuickRedirect,false,11406,new Class[]{AbsListView.class,Integer.TYPE,Integer.TYPE,Integer.TYPE},Void.TYPE).isSupported){
						System.out.println("~~~onScroll~~~");
						PayAlbumFragment.this.visibleItemCount = visibleItemCount;
						// For example, firstVisibleItem 3 and visibleItemCount 8 give 10, the
						// footer position when 10 albums are loaded.
						lastVisibleItem = visibleItemCount + firstVisibleItem - 1;// 控制在0开始并且减去加载条目。
					}
				}
			});
		}
	}

	/* 初始化数据 */
	public void initData() {
		if (!PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,11399,new Class[0],Void.TYPE).isSupported){
			getData(pageIndex);
		}
	}

	public void getData(final int page) {
		if (!PatchProxy.proxy(new Object[]{new Integer(page)},this,changeQuickRedirect,false,11400,new Class[]{Integer.TYPE},Void.TYPE).isSupported){
			final cmd_GetUserCopyrightRecord command = new cmd_GetUserCopyrightRecord();
			// The request asks for type 5 records, one page of pageSize items.
			command.request.type = 5;
			command.request.page = page;
			command.request.size = pageSize;
			NetworkManager.getInstance().connector(context, command, new QuietHandler(context){
				@Override
				public void networkEnd(Object data) {
					if (!PatchProxy.proxy(new Object[]{data},this,changeQuickRedirect,false,11408,new Class[]{Object.class},Void.TYPE).isSupported){
						try {
							// If the response list is null, size() throws, and the catch below
							// shows the empty view and clears isLoading.
							List<Album> newAlbumList = command.response.albumList;
							emptyView.setVisibility(View.GONE);
							// Page 1 replaces any earlier content, so a reload starts from an
							// empty list before this page's albums are added.
							if (page == 1 && newAlbumList.size() > 0) {
								progressLayout.setVisibility(View.GONE);
								albumListView.setVisibility(View.VISIBLE);
								albumList.clear();
								if (albumListView.getFooterViewsCount() == 0) {
									albumListView.addFooterView(footerView);
                                    albumListView.setSelection(lastVisibleItem - visibleItemCount + 1);
								}
								// A first page shorter than pageSize means there is nothing more
								// to load, so the footer is removed.
								if (newAlbumList.size() < pageSize && albumListView.getFooterViewsCount() > 0) {
                                    albumListView.removeFooterView(footerView);
								}
								albumListView.setAdapter(albumAdapter);
							}
							albumList.addAll(newAlbumList);
							// Removing the footer stops paging. Without it the last position is
							// count−1, so lastVisibleItem can never equal the count again. For
							// example, a page 3 with 4 albums ends the list.
							if (page > 1 && newAlbumList.size() < pageSize && albumListView.getFooterViewsCount() > 0) {
								albumListView.removeFooterView(footerView);
							}
							// Only page 1 can show the empty view here. A later empty page just
							// leaves the list as it is.
							if (page == 1 && albumList.size() <= 0) {
								progressLayout.setVisibility(View.GONE);
								emptyView.setVisibility(View.VISIBLE);
							}
							albumAdapter.setData(albumList);
							albumAdapter.notifyDataSetChanged();
							isLoading = false;
							// command.response.count is the server total, not the number of albums
							// loaded so far.
							if (PayAlbumFragment.this.context instanceof PayChosiceAcitivty) {
								((PayChosiceAcitivty) PayAlbumFragment.this.context).initAlbumNum(command.response.count);
							}
						} catch (Exception e) {
							e.printStackTrace();
							progressLayout.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
							isLoading = false;
						}
					}
				}
				
				@Override
				public void networkError(Object data, String code, String msg) {
					if (!PatchProxy.proxy(new Object[]{data,code,msg},this,changeQuickRedirect,false,11409,new Class[]{Object.class,String.class,String.class},Void.TYPE).isSupported){
						super.networkError(data, code, msg);
						// Only failures of this request are handled; other payloads just go to the
						// base handler.
						if (data != null && data instanceof cmd_GetUserCopyrightRecord) {
							AppUtils.showToast(context, msg == null ? "加载失败" : msg);
							progressLayout.setVisibility(View.GONE);
							if (albumList.isEmpty()) {
								emptyView.setVisibility(View.VISIBLE);
							}
							// The number is rolled back only when the failed page is still the
							// current one. For example, if page 3 fails, pageIndex returns to 2
							// and the next idle scroll asks for 3 again.
							if (page > 1 && page == pageIndex) {
								pageIndex--;
							}
							isLoading = false;
						}
					}
				}
			});
		}
	}
	
	private void initHandler() {
		if (!PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,11401,new Class[0],Void.TYPE).isSupported){
			handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if (!PatchProxy.proxy(new Object[]{msg},this,changeQuickRedirect,false,11410,new Class[]{Message.class},Void.TYPE).isSupported){
						super.handleMessage(msg);
						switch (msg.what) {
						case 0x01:
						{
						}
						break;
						default:
							break;
						}
					}
				}
				
			};
		}
	}

	@Override
	public void onResume() {
		if (!PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,11402,new Class[0],Void.TYPE).isSupported){
			super.onResume();
		}
	}
	
	@Override
	public void onDestroy() {
		if (!PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,11403,new Class[0],Void.TYPE).isSupported){
			super.onDestroy();
		}
	}
	
	/**
	 * Static hook read by the PatchProxy guard at the top of each method.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Created once per inflated row and stored as the row view's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	public static class PayAlbumHolder {
		public TextView textview_title;// 专辑名
		public TextView textview_song_num;// 歌曲数
		public RelativeLayout layout_album_item; // 条目外层容器
		public IMSimpleDraweeView imageview_pic;//专辑图片
	}

	public class PayAlbumAdapter extends BaseAdapter {
		private Activity activity;
		/**
		 * Starts out as the fragment's albumList instance.
		 */
		private List<Album> albums;
		private PlayModel playModel = null;

		public PayAlbumAdapter(Activity activity, List<Album> albums) {
			this.activity = activity;
			this.albums = albums;
		}

		@Override
		public int getCount() {
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,11411,new Class[0],Integer.TYPE);
			if (proxyResult.isSupported){
                return (Integer)proxyResult.result;
			}
			// Returns 0 for a null list. The footer is not counted here; ListView adds it to the
			// positions itself.
			if (albums != null) {
				return albums.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)},this,changeQuickRedirect,false,11412,new Class[]{Integer.TYPE},Object.class);
			if (proxyResult.isSupported){
                return (Object)proxyResult.result;
			}
			if (albums == null || albums.size() == 0) {
				return null;
			}
			// The bounds check makes footer and stale positions yield null instead of throwing.
			if (position < 0 || position >= albums.size()) {
				return null;
			}
			return albums != null && albums.size() > 0 ? albums.get(position) : null;
		}

		public void setData(List<Album> albums) {
			if (!PatchProxy.proxy(new Object[]{albums},this,changeQuickRedirect,false,11413,new Class[]{List.class},Void.TYPE).isSupported){
				try {
					// A null argument keeps the current list, but the refresh below still runs.
					if (albums != null) {
						this.albums = albums;
					}
					updateListData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void updateListData() {
			if (!PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,11414,new Class[0],Void.TYPE).isSupported){
				// Reads the current play model from the shared player on every refresh, then
				// redraws the rows.
				playModel = MusicPlayManager.getInstance(getActivity())
						.getPlayModel();
				notifyDataSetChanged();
			}
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position),convertView,parent},this,changeQuickRedirect,false,11415,new Class[]{Integer.TYPE,View.class,ViewGroup.class},View.class);
			if (proxyResult.isSupported){
                 return (View)proxyResult.result;
			}
			PayAlbumHolder holder = null;
			// A recycled row already carries its holder in the tag from the branch below.
			if (convertView != null) {
				holder = (PayAlbumHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.pay_album_list_item, null);
				holder = new PayAlbumHolder();
				holder.textview_title = (TextView) convertView
						.findViewById(R.id.textview_title);
				holder.textview_song_num = (TextView) convertView
						.findViewById(R.id.textview_song_num);
				holder.layout_album_item = (RelativeLayout) convertView
						.findViewById(R.id.layout_album_item);
				holder.imageview_pic = (IMSimpleDraweeView) convertView
						.findViewById(R.id.imageview_pic);
				convertView.setTag(holder);
			}
			Album album = (Album) getItem(position);
			if (album != null) {
				holder.textview_title.setText(album.resName);
				// The song count gets the suffix "首", so a songNum of 12 is shown as "12首".
				holder.textview_song_num.setText(album.songNum + "首");
				ImageLoaderUtils.load(PayAlbumFragment.this, holder.imageview_pic, album.pic_url);
			}
			return convertView;
		}
	}

}
