/*
 * Shows a paged list of users, either the followers (FOCUSTYPE 1) or the followings (any other
 * value) of the member named by the MEMBERID extra. onCreate picks the title, then loadPage(1)
 * sends CmdGetUserFav, and its callback either fills focusItems, which FocusAdapter renders, or
 * shows the empty layout. onBottom asks for the next page, while a tap on the empty layout or a
 * return from a user's home page (through onResume) reloads page 1. The shared loading,
 * endReached, pageNum and focusList fields decide whether another request may start. When the
 * logged-in user views their own followings, each row has a button that sends CmdAddUserFav and
 * removes that row when the reply succeeds.
 */
package com.telmerex.imusic.controller.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skin.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.observable.ObservableListView;
import com.telmerex.imusic.view.observable.ObservableScrollViewCallbacks;
import com.telmerex.imusic.view.observable.ScrollState;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdAddUserFav;
import com.telmerex.net.imusic.CmdGetUserFav;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人社区 粉丝、关注
 */
public class UserInfoFocusActivity extends ProgressBaseActivity implements View.OnClickListener, ObservableScrollViewCallbacks {
	/**
	 * Starts the screen without FOCUSTYPE or MEMBERID extras, so onCreate reads focusType as 0 and
	 * memberId as null.
	 */
	public static void show(Context v) {
		Intent intent = new Intent(v, UserInfoFocusActivity.class);
		v.startActivity(intent);
	}
	/** 列表ListView */
	private ObservableListView listView;
	/** 列表Adapter */
	private FocusAdapter adapter;
	/** 列表尾部载入更多loadMore View */
	private View loadMoreView;
	/** 加载页数 */
	private int pageNum = 1;
	/** 数据是否加载中 */
	private boolean loading = false;
	/** 一页获得的最大数据条数 */
	protected static final int PAGE_MAX_ROWS = 20;
	/** 列表是否到底 */
	private boolean endReached = false;
	/** 是否在OnResume时重新刷新，如从用户主页返回 */
	private boolean refreshOnResume = false;
	/** 用户数据 */
	UserInfo loginUser;
	/** 空界面 */
	private View emptyLayout;
	private ImageView emptyIcon;
	private TextView emptyText;
	/** 用户数据列表 */
	List<UserInfo> focusList = null;
	/** 类型 */
	private int focusType = 0;
	/** 个人id */
	private String memberId;

	/** 在UI界面上展示的用户数据 */
	List<UserInfo> focusItems = new ArrayList<>();

	@Override
	public void initTitleBar(TitleBar titleBar) {
		titleBar.setTitle("我的关注");
	}

	@Override
	public boolean isShowTitleBar() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewUtil.avoidScreenshot(this, false);
		this.setContentView(R.layout.user_info_focus_activity);
		emptyLayout = findViewById(R.id.empty_error_content_layout);
		emptyIcon = (ImageView) emptyLayout.findViewById(R.id.empty_error_content_icon);
		emptyText = (TextView) emptyLayout.findViewById(R.id.empty_error_content_txt);
		emptyLayout.setOnClickListener(this);
		// A missing FOCUSTYPE extra gives 0, which every branch below treats as the followings
		// list.
		focusType = getIntent().getIntExtra("FOCUSTYPE",0);
		memberId = getIntent().getStringExtra("MEMBERID");

		loginUser = UserInfoManager.getInstance().getUserInfo();
		// A user counts as logged in only when loginAccountId is non-null and above zero. "My"
		// titles need that and a memberId equal to the login's own; every other case, including no
		// login, gets the third-person titles.
		if(loginUser != null && loginUser.loginAccountId !=null && loginUser.loginAccountId > 0){
			if(memberId != null && memberId.equals(loginUser.memberId)) {
				if(focusType == 1) {
					getTitleBar().setTitle("我的粉丝");
				} else {
					getTitleBar().setTitle("我的关注");
				}
			} else {
				if(focusType == 1) {
					getTitleBar().setTitle("TA的粉丝");
				} else {
					getTitleBar().setTitle("TA的关注");
				}
			}
		} else {
			if(focusType == 1) {
				getTitleBar().setTitle("TA的粉丝");
			} else {
				getTitleBar().setTitle("TA的关注");
			}
		}

		// The footer is inflated without a parent so that loadPage can attach and detach it from
		// the list as pages arrive.
		loadMoreView = this.getLayoutInflater().inflate(R.layout.list_load_more_view, null);
		((TextView) loadMoreView.findViewById(R.id.list_load_more_txt)).setText("数据加载中...");
		// Only page 1 is requested here; later pages come from onBottom.
		loadPage(pageNum);
	}

	private void loadPage(final int pageNum) {
		// Drops any call made while a request is in flight, so two pages can never load at once;
		// the flag is cleared at the end of both callbacks.
		if (loading)
			return;
		loading = true;
		// A page-1 load restarts paging and is the only one that shows the blocking progress
		// dialog; both callbacks close it.
		if (pageNum == 1) {
			endReached = false;
			showPregress("数据获取中，请稍候...", true);
		}

		// 数据加载部分
		if (listView == null) {
			// The list and adapter are created on the first load and reused by every reload.
			listView = (ObservableListView) this.findViewById(R.id.scroll);
			listView.setScrollViewCallbacks(this);
		}
		if (adapter == null) {
			adapter = new FocusAdapter(UserInfoFocusActivity.this);
			// The footer is added before setAdapter so the ListView wraps the adapter and footers
			// can still be added and removed later. It is then taken off again until a full first
			// page arrives.
			listView.addFooterView(loadMoreView);
			listView.setAdapter(adapter);
			if (listView.getFooterViewsCount() > 0)
				listView.removeFooterView(loadMoreView);
		}
		// 获取数据
		CmdGetUserFav cmd = new CmdGetUserFav();
		// All request fields are sent as strings, e.g. focusType 1 on page 2 gives type "1",
		// pageNum "2", maxRows "20".
		cmd.request.type = "" + focusType;
		cmd.request.memberId = memberId;
		cmd.request.pageNum = "" + pageNum;
		cmd.request.maxRows = PAGE_MAX_ROWS + "";
		NetworkManager.getInstance().connector(getContext(), cmd, new QuietHandler(getContext()) {

			@Override
			public void networkEnd(Object o) {
				// Any reply, even one that is not a CmdGetUserFav, closes the dialog and, at the
				// end, clears loading.
				closePregress();
				//解析返回结果
				if (o instanceof CmdGetUserFav) {
					CmdGetUserFav cmdGetUserFav = (CmdGetUserFav) o;
					// focusList keeps only the latest page; onBottom checks its size to decide
					// whether more pages may exist.
					focusList = cmdGetUserFav.response.socialUserList;
					if (focusList == null || focusList.isEmpty()) {
						// An empty page 1 swaps the list for the empty layout. An empty later page
						// leaves the rows already shown and only stops paging.
						if (UserInfoFocusActivity.this.pageNum == 1) {
							emptyLayout.setVisibility(View.VISIBLE);
							if(loginUser != null && loginUser.loginAccountId !=null && loginUser.loginAccountId > 0) {
								if(memberId != null && memberId.equals(loginUser.memberId)){
									if(focusType == 1) {
										emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fan_mine_empty));
										emptyText.setText("勤发评论和上传歌单\n"+"能让您被更多人关注哟");
									} else {
										emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fource_mine_empty));
										emptyText.setText("亲，关注别人一下\n" + "不会怀孕的");
									}
								} else {
									if(focusType == 1) {
										emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fan_ta_empty));
										emptyText.setText("求关注，求关注");
									} else {
										emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fource_ta_empty));
										emptyText.setText("我比较高冷\n" + "没有关注任何人");
									}
								}
							} else {
								if(focusType == 1) {
									emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fan_ta_empty));
									emptyText.setText("求关注，求关注");
								} else {
									emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fource_ta_empty));
									emptyText.setText("我比较高冷\n" + "没有关注任何人");
								}
							}
							listView.setVisibility(View.GONE);
						}
						// A later page-1 load clears endReached, so a refresh through onClick
						// or onResume lets onBottom page again.
						endReached = true;
					} else {
						// A short page is the last one. For example, 13 rows removes the footer,
						// and onBottom will not ask again because 13 is below 20.
						if (focusList.size() < PAGE_MAX_ROWS) { // 数据少于一页，隐藏加载更多控件
							if (listView.getFooterViewsCount() > 0) {
								listView.removeFooterView(loadMoreView);
							}
						} else { // 数据满一页，且页数为1
							// The footer is added only for a full first page; later full pages
							// keep the footer that is already there.
							if (UserInfoFocusActivity.this.pageNum == 1 && listView.getFooterViewsCount() == 0) {
								listView.addFooterView(loadMoreView);
							}
						}
						emptyLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						//刷新界面
						if (pageNum == 1)
							focusItems.clear();
						focusItems.addAll(focusList);
						// The adapter is given focusItems itself, so removals made by the follow
						// button change what the adapter shows.
						adapter.setData(focusItems);
						adapter.notifyDataSetChanged();
					}
				}
				loading = false;
			}

			@Override
			public void networkError(Object request, String errorCode, String errorMessage) {
				closePregress();
				AppUtils.showToastWarn(context, errorMessage);
				// A failed load shows the empty layout with the same icon and text choice as an
				// empty page 1, after a toast with the server's message.
				emptyLayout.setVisibility(View.VISIBLE);
				if(loginUser != null && loginUser.loginAccountId !=null && loginUser.loginAccountId > 0) {
					if(memberId != null && memberId.equals(loginUser.memberId)){
						if(focusType == 1) {
							emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fan_mine_empty));
							emptyText.setText("勤发评论和上传歌单 能让您被更多人关注哟");
						} else {
							emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fource_mine_empty));
							emptyText.setText("亲，关注别人一下，不会怀孕的");
						}
					} else {
						if(focusType == 1) {
							emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fan_ta_empty));
							emptyText.setText("求关注，求关注");
						} else {
							emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fource_ta_empty));
							emptyText.setText("我比较高冷，没有关注任何人");
						}
					}
				} else {
					if(focusType == 1) {
						emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fan_ta_empty));
						emptyText.setText("求关注，求关注");
					} else {
						emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fource_ta_empty));
						emptyText.setText("我比较高冷，没有关注任何人");
					}
				}

				// Steps the page field back by one. After a failed onBottom load, this makes the
				// next onBottom request that same page again.
				UserInfoFocusActivity.this.pageNum--;
				loading = false;
			}
		});
	}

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
		if (loading)
			return;
		if (endReached)
			return;
		if (focusList == null || focusList.size()<PAGE_MAX_ROWS) // 数据没满一页，不获取新数据
			return;
		pageNum++;
		loadPage(pageNum);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.empty_error_content_layout) {
			pageNum = 1;
			loadPage(pageNum);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is set by a row tap before opening that user's home. Returning here reloads
		// page 1 once, then clears the flag.
		if (refreshOnResume) {
			pageNum = 1;
			loadPage(pageNum);
			refreshOnResume = false;
		}
	}

	/**
	 * Renders each UserInfo row. Its data list is the same list object passed to setData, not a
	 * copy.
	 */
	private class FocusAdapter extends BaseAdapter {
		private List<UserInfo> data = new ArrayList<UserInfo>();

		public void setData(List<UserInfo> data) {
			this.data = data;
		}

		public FocusAdapter(Context context) {
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the view lookups stored in the tag by the first inflate.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = SkinManager.getInstance().layoutInflate(getContext(),
						R.layout.user_info_focus_item);
				holder = new ViewHolder();
				holder.nickText = (TextView) convertView.findViewById(R.id.userinfo_nick);
				holder.notesText = (TextView) convertView.findViewById(R.id.userinfo_notes);
				holder.sexIcon = (ImageView) convertView.findViewById(R.id.userinfo_sex);
				holder.avatar = (IMSimpleDraweeView) convertView.findViewById(R.id.user_img);
				holder.addButton = (Button) convertView.findViewById(R.id.add_concern);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			UserInfo info = data.get(position);
			holder.notesText.setText(info.tags);
			holder.nickText.setText(info.nickName);

			String imgUrl = info.picUrl;
			ImageLoaderUtils.load(UserInfoFocusActivity.this,holder.avatar, imgUrl);

			// "0" shows the male icon and "1" the female icon, while any other value, including
			// null, hides it. Every branch sets visibility, so a recycled row never keeps a stale
			// icon.
			if("0".equals(info.sex)){
				holder.sexIcon.setVisibility(View.VISIBLE);
				holder.sexIcon.setImageResource(R.drawable.user_info_male);
			}else if("1".equals(info.sex)){
				holder.sexIcon.setVisibility(View.VISIBLE);
				holder.sexIcon.setImageResource(R.drawable.user_info_famale);
			}else{
				holder.sexIcon.setVisibility(View.GONE);
			}

			// The listener reads focusItems at tap time. Only users with a non-empty memberId open
			// a home page, and such a tap also marks the list for reload in onResume.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UserInfo item = focusItems.get(position);
					if(item.memberId != null && !item.memberId.equals("")){
						refreshOnResume = true;
						CommonData.RunToUserHome(UserInfoFocusActivity.this,item.memberId);
						
					}
				}
			});

			// The button is shown only when the logged-in user is viewing their own followings.
			// Every other case hides it, and each bind replaces the listener so a recycled row
			// acts on its current position.
			if(loginUser != null && loginUser.loginAccountId !=null && loginUser.loginAccountId > 0) {
				if(memberId != null && memberId.equals(loginUser.memberId)){
					if(focusType == 1) {
						holder.addButton.setVisibility(View.GONE);
					} else {
						holder.addButton.setVisibility(View.VISIBLE);
						holder.addButton.setOnClickListener(new OnClickListener() {
							@Override
							public synchronized void onClick(View v) {
								// The login and the target row are read when the button is tapped,
								// not when the row was bound. The request names the logged-in
								// member as follower and the row's member as the one followed.
								UserInfo currentUser = UserInfoManager.getInstance().getUserInfo();
								CmdAddUserFav cmdAddUserEnjoy = new CmdAddUserFav();
								final UserInfo followUser = focusItems.get(position);
								cmdAddUserEnjoy.request.followingMemberId = followUser.memberId;
								cmdAddUserEnjoy.request.followerMemberId = currentUser.memberId;
								cmdAddUserEnjoy.request.type = "1";
								NetworkManager.getInstance().connector(UserInfoFocusActivity.this, cmdAddUserEnjoy, new QuietHandler(UserInfoFocusActivity.this) {
									@Override
									public void networkEnd(Object responseObject) {
										if (responseObject instanceof CmdAddUserFav) {
											CmdAddUserFav command = (CmdAddUserFav) responseObject;
											String message = command.response.resInfo;
											// The server's resInfo is preferred for the toast.
											// Only when it is empty does the code fall back to
											// messages chosen by resCode, where "0" means success.
											if(TextUtils.isEmpty(message)){
												if("0".equals(command.response.resCode)){
													message = "成功取消关注";
												}else{
													message = "取消关注失败";
												}
											}
											AppUtils.showToast(ImusicApplication.getInstence().getApplicationContext(), message);

											if("0".equals(command.response.resCode)){
												// Removes the user the request was sent for, so a
												// list changed before the reply still loses the
												// right item, or nothing if it is no longer there.
												focusItems.remove(followUser);
												FocusAdapter.this.notifyDataSetChanged();
												// Removing the last row gives the same empty screen
												// that an empty page 1 would, chosen by the same
												// login, member and type checks.
												if(focusItems.size()==0){
													emptyLayout.setVisibility(View.VISIBLE);
													if(loginUser != null && loginUser.loginAccountId !=null && loginUser.loginAccountId > 0) {
														if(memberId != null && memberId.equals(loginUser.memberId)) {
															if(focusType == 1) {
																emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fan_mine_empty));
																emptyText.setText("勤发评论和上传歌单\n" + "能让您被更多人关注哟");
															} else {
																emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fource_mine_empty));
																emptyText.setText("亲，关注别人一下\n" + "不会怀孕的");
															}
														} else {
															if(focusType == 1) {
																emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fan_ta_empty));
																emptyText.setText("求关注，求关注");
															} else {
																emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fource_ta_empty));
																emptyText.setText("我比较高冷\n"+"没有关注任何人");
															}
														}
													}else{
														if(focusType == 1) {
															emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fan_ta_empty));
															emptyText.setText("求关注，求关注");
														} else {
															emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.fource_ta_empty));
															emptyText.setText("我比较高冷\n" + "没有关注任何人");
														}
													}
													listView.setVisibility(View.GONE);
												}
											}
										}
									}

									@Override
									public void networkError(Object requestObject, String error, String message) {
										// Falls back to a fixed failure message when the server
										// sends none; the list is left as it was.
										AppUtils.showToast(context,TextUtils.isEmpty(message)?"取消关注失败":message);
									}
								});
							}
						});
					}
				} else {
					holder.addButton.setVisibility(View.GONE);
				}
			} else {
				holder.addButton.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Holds the views found in one inflated row, stored as the row's tag.
		 */
		class ViewHolder {
			TextView nickText;
			TextView notesText;
			ImageView sexIcon;
			IMSimpleDraweeView avatar;
			Button addButton;
		}
	}
}
