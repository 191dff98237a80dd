/*
 * Shows one member's paged list of followed users or fans (list types 0 and 1) or followed singers
 * (type 2), with the type taken from the fragment arguments in onCreateView. Each page of up to
 * PAGE_MAX_ROWS rows is fetched by loadUserFocus or loadSingerFocus, first from onCreateView and
 * then from onBottom, and the loading flag lets only one request run at a time. Rows are appended
 * to the shared focusList, which is copied into the active adapter through setData before
 * notifyDataSetChanged. Singer results reach the UI through the Handler built in initHandler,
 * while user results are applied directly in the network callback. Unfollow buttons and
 * DelFocusEvent events from EventBus remove rows and report a change of -1 to the
 * FocusNumListener.
 */
package com.telmerex.imusic.controller.login;

import android.widget.Toast;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.search.singer.SingerDetailFragment;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skin.SkinManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.observable.ObservableListView;
import com.telmerex.imusic.view.observable.ObservableScrollViewCallbacks;
import com.telmerex.imusic.view.observable.ScrollState;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdAddSingerFav;
import com.telmerex.net.imusic.CmdAddUserFav;
import com.telmerex.net.imusic.CmdGetSingerFav;
import com.telmerex.net.imusic.CmdGetUserFav;
import com.telmerex.net.imusic.element.Singer;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoFocusListViewFragment extends BaseSkinFragment implements ObservableScrollViewCallbacks {
	private ObservableListView listView;

	/**
	 * Holds either a UserFocusAdapter (types 0 and 1) or a SingerFocusAdapter (any other type),
	 * chosen once in onCreateView; later casts depend on that choice.
	 */
	private BaseAdapter adapter;
	private Context context;
	
	private RelativeLayout progressLayout;
	private View loadMoreView, emptyLayout;
	private ImageView emptyIcon;
	private TextView emptyText ;
	private String memberId;
    /**
     * One-based page index of the last page requested; onBottom raises it and the error paths
     * lower it.
     */
    private int pageNum = 1;
	/**
	 * loading is set before a request starts and cleared when it is handled, so overlapping
	 * scroll-to-bottom events do not send duplicate requests; noMoreData is set once an empty page
	 * arrives and is not cleared anywhere in this fragment, so paging stops for good.
	 */
	private boolean loading = false, noMoreData = false ,detailOpened = false;
	/**
	 * Used both as the maxRows sent to the server and as the test for a full page: a page with
	 * fewer rows means there is nothing after it.
	 */
	protected static final int PAGE_MAX_ROWS = 20;
	private FocusNumListener focusNumListener;
	/**
	 * Snapshot of the signed-in user taken in onCreateView; it decides whether this is the
	 * viewer's own page and whether unfollow buttons appear.
	 */
	UserInfo userInfo = null;
	/** 0 关注 ，1 粉丝(他在我关注的人中，我在他的粉丝) ，2 歌手关注**/
	private int listType = 0;
	private String parentPath;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable  Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_info_focus_listview_frament, container, false);
		emptyLayout = view.findViewById(R.id.empty_error_content_layout);
		emptyIcon = (ImageView) emptyLayout.findViewById(R.id.empty_error_content_icon);
		emptyText = (TextView) emptyLayout.findViewById(R.id.empty_error_content_txt);
		context = getActivity();
		userInfo = UserInfoManager.getInstance().getUserInfo();

		initHandler();
		listView = (ObservableListView) view.findViewById(R.id.scroll);
		listView.setScrollViewCallbacks(this);
		// getString returns null and getInt returns 0 for a missing key, so absent extras give a
		// follow list (type 0) with no member id; a missing Bundle throws inside the try and
		// leaves the same defaults.
		Bundle arguments = getArguments();
		try{
			memberId = arguments.getString("memberId");
			listType = arguments.getInt("list_type_extra");
			parentPath = arguments.getString("list_parentpath_extra");
		}catch (Exception e){
			e.printStackTrace();
		}

		progressLayout = (RelativeLayout)view.findViewById(R.id.lin_base_progress);
		progressLayout.setVisibility(View.VISIBLE);
		// The footer is inflated with no parent and is only attached to the list once a full first
		// page arrives.
		loadMoreView = getActivity().getLayoutInflater().inflate(R.layout.list_load_more_view, null);
		((TextView)loadMoreView.findViewById(R.id.list_load_more_txt)).setText("数据加载中...");
        //初始化数据
		if(listType == 0 || listType == 1){
			loadUserFocus(pageNum);
			adapter = new UserFocusAdapter(context, focusList);
		}else {
			loadSingerFocus(pageNum);
			adapter = new SingerFocusAdapter(context, focusList);
		}

		listView.setAdapter(adapter);
		// The check keeps a recreated view from registering the same instance twice; onDestroy
		// undoes this registration.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		return view;
	}

	public void setFocusNumListener(FocusNumListener focusNumListener) {
		this.focusNumListener = focusNumListener;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Removes one deleted entry, searching from the end and stopping at the first match. Only events
	 * of this fragment's own list are applied: type 0 events to the follow list of UserInfo rows and
	 * type 2 events to the singer list of Singer rows.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final DelFocusEvent event){
		// Nothing has loaded yet, so there is no row to match and the adapter is left as it is.
		if (focusList == null || focusList.size() == 0) {
			return;
		}

		if (event.focusType == 0 && listType == 0) {
			for (int i = focusList.size() - 1; i >= 0; i--) {
				if (TextUtils.equals(((UserInfo) focusList.get(i)).memberId, event.memberId)) {
					focusList.remove(i);
					if (focusNumListener != null) {
						focusNumListener.changeFocusNum(-1);
					}
					break;
				}
			}
		} else if (event.focusType == 2 && listType == 2) {
			for (int i = focusList.size() - 1; i >= 0; i--) {
				if (((Singer) focusList.get(i)).resId == event.resId) {
					focusList.remove(i);
					if (focusNumListener != null) {
						focusNumListener.changeFocusNum(-1);
					}
					break;
				}
			}
		}

		// The adapters keep their own copy of the rows, so the shortened focusList must be copied
		// in before the refresh or the removed row would still be drawn.
		if(adapter instanceof UserFocusAdapter){
			((UserFocusAdapter)adapter).setData(focusList);
		}else if (adapter instanceof SingerFocusAdapter){
			((SingerFocusAdapter)adapter).setData(focusList);
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * These scroll and touch callbacks are required by ObservableScrollViewCallbacks but are not
	 * used; only onBottom drives paging.
	 */
	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

	}

	@Override
	public void onDownMotionEvent() {

	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {

	}

	@Override
	public void onBottom() {
		if(loading){
			return;
		}
		if(noMoreData){
			return;
		}
		// A list shorter than one page means the first page was already the last one. For example,
		// 12 rows after page 1 stops here, while exactly 20 rows lets page 2 be requested.
		if(focusList == null || focusList.size() < PAGE_MAX_ROWS){
			return;
		}
		// The page number is raised before the request. Both error paths lower it again so the
		// same page is retried on the next scroll.
		pageNum ++;
		
		if(listType == 2 ){
			loadSingerFocus(pageNum);
		}else {
			loadUserFocus(pageNum);
		}
	}

	/**
	 * The pageNum parameter is the page being fetched, while
	 * UserInfoFocusListViewFragment.this.pageNum is the field, which is read for the footer and
	 * empty-state decisions.
	 */
	private void loadUserFocus(final int pageNum){
 		if(loading){
			return;
		}
		loading = true;
		CmdGetUserFav cmdGetUserFav = new CmdGetUserFav();
		// The server gets the list type as a string, so "0" asks for follows and "1" for fans, and
		// the member id decides whose list is returned.
		cmdGetUserFav.request.type = listType+"";	
		cmdGetUserFav.request.memberId = memberId;
		cmdGetUserFav.request.pageNum = pageNum+"";
		cmdGetUserFav.request.maxRows = PAGE_MAX_ROWS+"";

        NetworkManager.getInstance().connector(getContext(),cmdGetUserFav,new QuietHandler(getContext()){
			@Override
			public void networkEnd(Object output) {
				// A detached fragment has no activity or resources to update, so the response is
				// dropped before any view is touched.
				if(getActivity()==null){
					return;
				}
				progressLayout.setVisibility(View.GONE);
				if(output instanceof  CmdGetUserFav){
					List<UserInfo> userInfos = ((CmdGetUserFav)output).response.socialUserList;
					if(userInfos != null && !userInfos.isEmpty()){
						// A full page means more may follow, so the load-more footer is added
						// once, on the first page. A short page removes it; for example, 20 rows
						// then 7 rows shows the footer after page 1 and removes it after page 2.
						if(userInfos.size() >= PAGE_MAX_ROWS){
							if(UserInfoFocusListViewFragment.this.pageNum == 1 && listView.getFooterViewsCount() == 0){
								listView.addFooterView(loadMoreView);
							}
						}else {
							if(listView.getFooterViewsCount() > 0){
								listView.removeFooterView(loadMoreView);
							}
						}
						emptyLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						// A first-page response replaces the list instead of appending to it, so
						// reloading page 1 does not duplicate rows.
						if(pageNum == 1){
							focusList.clear();
						}
						focusList.addAll(userInfos);
						((UserFocusAdapter)adapter).setData(focusList);
						adapter.notifyDataSetChanged();
					}else {
						// An empty first page shows the empty state. An empty later page removes
						// the footer and shows a toast. Either way noMoreData ends paging.
						if(UserInfoFocusListViewFragment.this.pageNum == 1){
							//显示无数据的提示语等
							emptyLayout.setVisibility(View.VISIBLE);
							// A user counts as signed in only when loginAccountId is present and
							// greater than zero; the empty-state text then depends on whether
							// memberId is the viewer's own and whether this is the fan list (type
							// 1).
							if(userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0){
								//已登录
								if(memberId != null && memberId.equals(userInfo.memberId)){
									//我自己的主页
									if(listType == 1){
										//我的粉丝
										emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fan_mine_empty));
										emptyText.setText("勤发评论和上传歌单\n能让您被更多人关注哟");
									}else {
										//我的关注
										emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fource_mine_empty));
										emptyText.setText("亲，关注别人一下\n不会怀孕的");
									}
								}else {
									//别人的主页
									if(listType == 1){
										//别人的粉丝
										emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fan_ta_empty));
										emptyText.setText("求关注，求关注");
									}else {
										//别人的关注
										emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fource_ta_empty));
										emptyText.setText("我比较高冷\n没有关注任何人");
									}
								}
							}else {
								//未登录
								if(listType == 1){
									//她的粉丝
									emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fan_ta_empty));
									emptyText.setText("求关注，求关注");
								}else {
									//她的关注
									emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fource_ta_empty));
									emptyText.setText("我比较高冷\n没有关注任何人");
								}
							}
							
							listView.setVisibility(View.GONE);
						}else if(UserInfoFocusListViewFragment.this.pageNum > 1){
							if(listView.getFooterViewsCount() > 0){
								listView.removeFooterView(loadMoreView);
							}
							AppUtils.showToast(context, "没有更多了", Toast.LENGTH_SHORT);
						}
						noMoreData = true;
					}
				}
				loading = false;
			}

			@Override
			public void networkError(Object input, String errorCode, String msg) {
				if(getActivity()==null){
					return;
				}
				try {
					progressLayout.setVisibility(View.GONE);
					AppUtils.showToastWarn(context, msg);
					emptyLayout.setVisibility(View.VISIBLE);
					// Icon and text are only replaced when nothing has loaded yet. If the device
					// has connectivity, the same owner and type rules as an empty first page
					// apply; otherwise the no-network icon and message are shown.
					if(focusList == null || focusList.size() == 0) {
						if (NetworkUtil.isNetworkConnectivity(context)) {
							//网络没有问题，则显示无数据的提示语等
							if(userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0){
								//已登录
								if(memberId != null && memberId.equals(userInfo.memberId)){
									//我自己的主页
									if(listType == 1){
										//我的粉丝
										emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fan_mine_empty));
										emptyText.setText("勤发评论和上传歌单 能让您被更多人关注哟");
									}else {
										//我的关注
										emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fource_mine_empty));
										emptyText.setText("亲，关注别人一下，不会怀孕的");
									}
								}else {
									//别人的主页
									if(listType == 1){
										//别人的粉丝
										emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fan_ta_empty));
										emptyText.setText("求关注，求关注");
									}else {
										//别人的关注
										emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fource_ta_empty));
										emptyText.setText("我比较高冷，没有关注任何人");
									}
								}
							}else {
								//未登录
								if(listType == 1){
									//他的粉丝
									emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fan_ta_empty));
									emptyText.setText("求关注，求关注");
								}else {
									//他的关注
									emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fource_ta_empty));
									emptyText.setText("我比较高冷，没有关注任何人");
								}
							}
						} else {
							emptyIcon.setImageResource(R.drawable.diy_icon_no_production);
							emptyText.setText("无网络连接");
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				UserInfoFocusListViewFragment.this.pageNum--;
				loading = false;
			}
		});
	}
	
	/**
	 * Holds UserInfo rows for types 0 and 1, or Singer rows for type 2, and is the list every
	 * load, event and unfollow updates first.
	 */
	private List<Object> focusList = new ArrayList<>();

	/**
	 * Caches one row's child views through setTag so recycled rows skip findViewById; singer rows
	 * only fill nickView, avatarView and addButton.
	 */
	class ViewHolder {
		TextView nickView;
		ImageView sexView;
		IMSimpleDraweeView avatarView;
		TextView notesView;
		Button addButton;// 关注按钮
	}

	private Handler handler;
	/**
	 * The Handler is created once on the thread running onCreateView, and loadSingerFocus posts
	 * its results to it. Message -1 carries an error text, message 2 carries the finished
	 * CmdGetSingerFav, and message 10 only refreshes the adapter.
	 */
	private void initHandler() {
		if(handler==null){
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					try{
						switch (msg.what) {
						case -1:
							try {
								// A missing or non-String message object falls back to a generic
								// "no data" text.
								String errorMsg = msg.obj instanceof String ? (String) msg.obj : "未获取到数据";
								AppUtils.showToast(context, errorMsg);
								progressLayout.setVisibility(View.GONE);
								emptyLayout.setVisibility(View.VISIBLE);
								if (focusList == null || focusList.size() == 0) {
									if (NetworkUtil.isNetworkConnectivity(context)) {
										if(userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0){
											//已登录
											if(memberId != null && memberId.equals(userInfo.memberId)){
												//我自己的主页
												if(listType == 1){
													//我的粉丝
													emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fan_mine_empty));
													emptyText.setText("勤发评论和上传歌单 能让您被更多人关注哟");
												}else {
													//我的关注
													emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fource_mine_empty));
													emptyText.setText("亲，关注别人一下，不会怀孕的");
												}
											}else {
												//别人的主页
												if(listType == 1){
													//别人的粉丝
													emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fan_ta_empty));
													emptyText.setText("求关注，求关注");
												}else {
													//别人的关注
													emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fource_ta_empty));
													emptyText.setText("我比较高冷，没有关注任何人");
												}
											}
										}else {
											//未登录
											if(listType == 1){
												//他的粉丝
												emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fan_ta_empty));
												emptyText.setText("求关注，求关注");
											}else {
												//他的关注
												emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fource_ta_empty));
												emptyText.setText("我比较高冷，没有关注任何人");
											}
										}
									} else {
										emptyIcon.setImageResource(R.drawable.diy_icon_no_production);
										emptyText.setText("无网络连接");
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Only pages after the first are stepped back, so a failed first load
							// keeps pageNum at 1 for the next request.
							if (pageNum > 1) {
								pageNum--;
							}
							loading = false;
							break;
						case 2:
	
							progressLayout.setVisibility(View.GONE);
							Object o = msg.obj;
							// Any other object in the message is ignored apart from clearing the
							// loading flag below.
							if (o instanceof CmdGetSingerFav) {
								CmdGetSingerFav cmdGetSingerFav = (CmdGetSingerFav) o;
								List<Singer> singerInfoList = cmdGetSingerFav.response.commonResInfoList;
								if (singerInfoList != null && singerInfoList.size() > 0) {
									emptyLayout.setVisibility(View.GONE);
									if(singerInfoList.size() >= PAGE_MAX_ROWS){
										if(UserInfoFocusListViewFragment.this.pageNum == 1 && listView.getFooterViewsCount() == 0){
											listView.addFooterView(loadMoreView);
										}
									}else {
										if(listView.getFooterViewsCount() > 0){
											listView.removeFooterView(loadMoreView);
										}
									}
									// This reads the page field, not a parameter, so a first-page
									// result replaces the rows instead of appending to them.
									if(pageNum == 1){
										focusList.clear();
									}
									focusList.addAll(cmdGetSingerFav.response.commonResInfoList);
									((SingerFocusAdapter)adapter).setData(focusList);
									adapter.notifyDataSetChanged();
	
								}else {
									if(listView.getFooterViewsCount() > 0){
										listView.removeFooterView(loadMoreView);
									}
									// An empty first page of singers always shows the viewer's own
									// empty icon and text, whatever member is shown.
									if (UserInfoFocusListViewFragment.this.pageNum == 1) {
										emptyLayout.setVisibility(View.VISIBLE);
										emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fource_mine_empty));
										emptyText.setText("亲，关注别人一下\n不会怀孕的");
									}else if (UserInfoFocusListViewFragment.this.pageNum > 1) {
										AppUtils.showToast(context, "没有更多了", Toast.LENGTH_SHORT);
									}
									noMoreData = true;
								}
							}
							loading = false;
							break;
						case 10:
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							break;
						default:
							break;
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			};
		}
	}

	/**
	 * Unlike loadUserFocus, no member id is sent: the singer request carries only the page and row
	 * count, and its callbacks post to the Handler instead of touching views directly.
	 */
	private void loadSingerFocus(int pageNum){
		if(loading){
			return;
		}
		loading = true;
		CmdGetSingerFav cmdGetUserFav = new CmdGetSingerFav();
		cmdGetUserFav.request.pageNum = pageNum;
		cmdGetUserFav.request.maxRows = PAGE_MAX_ROWS;

		NetworkManager.getInstance().connector(getContext(), cmdGetUserFav, new QuietHandler(context) {
			@Override
			public void networkEnd(Object output) {
				// If initHandler has not run, the result is dropped and loading stays set.
				if (handler != null) {
					handler.obtainMessage(2, output).sendToTarget();
				}
			}

			@Override
			public void networkError(Object input, String errorCode, String msg) {
				if (handler != null) {
					handler.obtainMessage(-1, msg).sendToTarget();
				}
			}
		});
	}

	/**
	 * Shows UserInfo rows from its own copy of the list, items, which only changes through setData
	 * or the unfollow callback, so focusList edits need setData to show up.
	 */
	private class UserFocusAdapter extends BaseAdapter {
		private Context context;

		private List<Object> items = new ArrayList<>();

		public UserFocusAdapter(Context context, List<Object> list) {
			super();
			if (list != null && list.size() > 0) {
				items.addAll(list);
			}
			this.context = context;
		}

		/**
		 * Replaces the whole copy with the given list; a null or empty list leaves the adapter
		 * empty.
		 */
		public void setData(List<Object> list) {
			items.clear();
			if (list != null && list.size() > 0) {
				items.addAll(list);
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int i) {

			return items.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The row id is simply its position, so ids change when a row above is removed.
			return i;
		}

		@Override
		public View getView(final int position, View view, final ViewGroup viewgroup) {
			ViewHolder vh = null;
			if (view == null) {
				view = SkinManager.getInstance().layoutInflate(getContext(), R.layout.user_info_focus_item);
				vh = new ViewHolder();
				vh.nickView = (TextView) view.findViewById(R.id.userinfo_nick);
				vh.notesView = (TextView) view.findViewById(R.id.userinfo_notes);
				vh.sexView = (ImageView) view.findViewById(R.id.userinfo_sex);
				vh.avatarView = (IMSimpleDraweeView) view.findViewById(R.id.user_img);
				vh.addButton = (Button)view.findViewById(R.id.add_concern);
				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}

			UserInfo info = (UserInfo) items.get(position);
			vh.notesView.setText(info.tags);
			vh.nickView.setText(info.nickName);
			String avatarUrl = info.picUrl;
			ImageLoaderUtils.load(UserInfoFocusListViewFragment.this,vh.avatarView,avatarUrl);
			// The sex field maps "0" to the user_info_male icon and "1" to the user_info_famale
			// icon; any other value, including null, hides the icon.
			if ("0".equals(info.sex)) {
				vh.sexView.setVisibility(View.VISIBLE);
				vh.sexView.setImageResource(R.drawable.user_info_male);
			} else if ("1".equals(info.sex)) {
				vh.sexView.setVisibility(View.VISIBLE);
				vh.sexView.setImageResource(R.drawable.user_info_famale);
			} else {
				vh.sexView.setVisibility(View.GONE);
			}

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // The listener keeps the position from when the row was bound, and items may
                    // have shrunk since then through an unfollow, so the index is checked again
                    // and the row reread at click time.
                    if(position<0 || position>=items.size()){
                        return;
                    }
                    UserInfo info = (UserInfo)items.get(position);
                    if(info.memberId==null|| info.memberId.equals("")){
                        return;
                    }
					detailOpened = true;
                    CommonData.RunToUserHome(context, info.memberId);
				}
			});
			// Every branch sets the button's visibility because rows are recycled; a row reused
			// from the viewer's own follow list would otherwise keep a visible unfollow button.
			if(userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0){
				//已登录才处理自己的关注
				if(memberId != null && memberId.equals(userInfo.memberId)){
					//如果是自己的关注
					if(listType == 1){
						vh.addButton.setVisibility(View.GONE);
					}else {
						vh.addButton.setVisibility(View.VISIBLE);
						//取消关注
						vh.addButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public synchronized void onClick(View v) {
								// The sender id comes from the current signed-in user at click
								// time, not from the userInfo snapshot.
								UserInfo info = UserInfoManager.getInstance().getUserInfo();
								final CmdAddUserFav cmdAddUserFav = new CmdAddUserFav();
								cmdAddUserFav.request.followingMemberId = ((UserInfo)items.get(position)).memberId;
								cmdAddUserFav.request.followerMemberId = info.memberId;
								cmdAddUserFav.request.type = "1";//表示取消关注
	
								NetworkManager.getInstance().connector(context, cmdAddUserFav, new QuietHandler(context) {
	
									@Override
									public void networkEnd(Object output) {
										if(output instanceof CmdAddUserFav){
											if(getActivity()==null){
												return;
											}
											// The toast uses the server's resInfo when there is
											// one; otherwise resCode "0" gives a success text and
											// any other code a failure text.
											String resInfo = ((CmdAddUserFav)output).response.resInfo;
											if(TextUtils.isEmpty(resInfo)){
												if("0".equals(((CmdAddUserFav)output).response.resCode)){
													resInfo = "成功取消关注";
												}else {
													resInfo = "取消关注失败";
												}
											}
											// The toast uses the application context so it does
											// not depend on this fragment's context.
											AppUtils.showToast(ImusicApplication.getInstence().getApplicationContext(), resInfo);
											if("0".equals(((CmdAddUserFav)output).response.resCode)){
												
												// Removes from the adapter's copy and from focusList,
												// after checking the position is still in range.
												// Listeners are then told the count dropped by one.
												if(position >= 0 && position<items.size()){
													// items.remove(position) returns the removed
													// UserInfo, and focusList.remove(Object) then
													// deletes the first element equal to it, so both
													// lists drop the same entry.
													focusList.remove(items.remove(position));
												}
												UserFocusAdapter.this.notifyDataSetChanged();
												//修改关注数
												if(focusNumListener!=null){
													focusNumListener.changeFocusNum(-1);
												}
												// When the last row is gone the list is hidden and
												// the empty state is chosen by the same signed-in,
												// owner and type rules used on load.
												if(items.size()==0){
													emptyLayout.setVisibility(View.VISIBLE);
													if(userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0){
														//已登录
														if(memberId != null && memberId.equals(userInfo.memberId)){
															//我自己的主页
															if(listType == 1){
																//我的粉丝
																emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fan_mine_empty));
																emptyText.setText("勤发评论和上传歌单\n能让您被更多人关注哟");
															}else {
																//我的关注
																emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fource_mine_empty));
																emptyText.setText("亲，关注别人一下\n不会怀孕的");
															}
														}else {
															//别人的主页
															if(listType == 1){
																//别人的粉丝
																emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fan_ta_empty));
																emptyText.setText("求关注，求关注");
															}else {
																//别人的关注
																emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fource_ta_empty));
																emptyText.setText("我比较高冷\n没有关注任何人");
															}
														}
													}else {
														//未登录
														if(listType == 1){
															//她的粉丝
															emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fan_ta_empty));
															emptyText.setText("求关注，求关注");
														}else {
															//她的关注
															emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fource_ta_empty));
															emptyText.setText("我比较高冷\n没有关注任何人");
														}
													}
													listView.setVisibility(View.GONE);
												}
											}
										}
									}
	
									@Override
									public void networkError(Object input, String errorCode, String msg) {
										// A blank server message falls back to a generic
										// unfollow-failed text.
										if(TextUtils.isEmpty(msg)){
											msg = "取消关注失败";
										}
										AppUtils.showToast(context, msg);
									}
								});
							}
						});
					}
				}else {
					//如果不是自己的关注
					vh.addButton.setVisibility(View.GONE);
				}
			}else {
				//未登录所有的关注都不显示关注按钮
				vh.addButton.setVisibility(View.GONE);
			}

			return view;
		}
	}

	/**
	 * Same copy-based design as UserFocusAdapter, but for Singer rows; it has no context field of
	 * its own and uses the fragment's context.
	 */
	private class SingerFocusAdapter extends BaseAdapter {

		private List<Object> items = new ArrayList<>();
		public SingerFocusAdapter(Context context, List<Object> list) {
			super();
			if (list != null && list.size() > 0) {
				items.addAll(list);
			}
		}

		public void setData(List<Object> list) {
			items.clear();
			if (list != null && list.size() > 0) {
				items.addAll(list);
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int i) {

			return items.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View view, final ViewGroup viewgroup) {
			ViewHolder vh = null;
			if (view == null) {
				view = SkinManager.getInstance().layoutInflate(getContext(), R.layout.singer_info_focus_item);
				vh = new ViewHolder();
				vh.nickView = (TextView) view.findViewById(R.id.userinfo_nick);
				vh.avatarView = (IMSimpleDraweeView) view.findViewById(R.id.user_img);
				vh.addButton = (Button)view.findViewById(R.id.add_concern);
				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}

			Singer info = (Singer) items.get(position);
			vh.nickView.setText(info.resName);
			String picUrl = info.resPic;
			ImageLoaderUtils.load(UserInfoFocusListViewFragment.this,vh.avatarView,picUrl);


			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (position < 0 || position >= items.size()) {
						return;
					}
					Singer info = (Singer) items.get(position);
					// Only singers with a positive resId open a detail page, which receives the
					// singer as JSON plus its id and is shown inside FullActivity.
					if (info.resId > 0) {
						// 进歌手详情页
						detailOpened = true;
						SingerDetailFragment singerDetailFragment = new SingerDetailFragment();
						Bundle bundle = new Bundle();
						bundle.putString("singer_obj_extra", info.toJSON(null).toString());
						bundle.putLong("singer_id_extra", info.resId);
						singerDetailFragment.setArguments(bundle);
						FullActivity.startFullActivity(UserInfoFocusListViewFragment.this.getContext(), singerDetailFragment, true);
					}
				}
			});

			// On the viewer's own page every singer row gets an unfollow button, with no check on
			// list type; other pages and signed-out users get none.
			if(userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0){
				//已登录才处理自己的关注
				if(memberId != null && memberId.equals(userInfo.memberId)){
					//如果是自己的关注
						vh.addButton.setVisibility(View.VISIBLE);
						//取消关注
						vh.addButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public synchronized void onClick(View v) {
								UserInfoManager.getInstance().getUserInfo();
								if (position >= 0 && position < items.size()) {
									Singer singer = (Singer) items.get(position);
									CmdAddSingerFav addSingerFav = new CmdAddSingerFav();
									addSingerFav.request.resId = singer.resId;
									// The singer request takes the type as an int, while the user
									// request takes the string "1".
									addSingerFav.request.type = 1;

									NetworkManager.getInstance().connector(context, addSingerFav, new QuietHandler(context) {

										@Override
										public void networkEnd(Object output) {
											if (output instanceof CmdAddSingerFav) {
												if (getActivity() == null) {
													return;
												}
												CmdAddSingerFav addSingerFav = (CmdAddSingerFav) output;
												String toastText = addSingerFav.response.resInfo;
												if (TextUtils.isEmpty(toastText)) {
													if ("0".equals(addSingerFav.response.resCode)) {
														toastText = "成功取消关注";
													} else {
														toastText = "取消关注失败";
													}
												}
												AppUtils.showToast(ImusicApplication.getInstence().getApplicationContext(), toastText);
												if ("0".equals(addSingerFav.response.resCode)) {
													if (items != null && position >= 0 && position < items.size()) {
														// items.remove returns the removed Singer, which is
														// then removed from focusList by equality so both
														// lists stay in step.
														focusList.remove(items.remove(position));
													}
													notifyDataSetChanged();
													//修改关注数
													if(focusNumListener != null){
														focusNumListener.changeFocusNum(-1);
													}
													if(items.size()==0){
														// The empty icon and text are only set for the
														// viewer's own singer list, but the list view is
														// hidden whenever the last row goes.
														if(userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0){
															//已登录
															if(memberId != null && memberId.equals(userInfo.memberId) && listType == 2){
																//我自己的主页
																	emptyLayout.setVisibility(View.VISIBLE);
																	emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fource_mine_empty));
																	emptyText.setText("亲，关注别人一下\n不会怀孕的");
															}
														} 
														listView.setVisibility(View.GONE);
													}
												}
											}
										}

										@Override
										public void networkError(Object input, String errorCode, String msg) {
											if(TextUtils.isEmpty(msg)){
												msg = "取消关注失败";
											}
											AppUtils.showToast(context, msg);
										}
									});
								}
							}
						});
				}else {
					//如果不是自己的关注
					vh.addButton.setVisibility(View.GONE);
				}
			}else {
				//未登录所有的关注都不显示关注按钮
				vh.addButton.setVisibility(View.GONE);
			}

			return view;
		}
	}

	/**
	 * Every call in this fragment passes -1, once for each entry removed by an unfollow or by a
	 * DelFocusEvent.
	 */
	public interface FocusNumListener{
		void changeFocusNum(int type);
	}
}
