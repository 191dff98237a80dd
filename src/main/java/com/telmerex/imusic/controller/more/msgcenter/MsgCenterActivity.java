/*
 * Fragment that lists message-center notifications in a paged list and acts on taps. The paginator
 * requests pages, and onDataAdd stores each response in SystemMsgManager, replacing the stored
 * list on flag 0 and appending otherwise, along with the unread count. Tapping a row marks an
 * unread notification read both locally and on the server. It then records the notification as
 * current and dispatches on its kind to a ring player dialog, music playback, a web page, an MV, a
 * ring box or the local system message view.
 */
package com.telmerex.imusic.controller.more.msgcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telmerex.analytics.ClientAgent;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.search.resultadapters.SearchResultBaseAdapter;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.SystemMsgManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.DateUtils;
import com.telmerex.imusic.utils.NetUnits;
import com.telmerex.imusic.view.LoadMoreListView;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetNotifies;
import com.telmerex.net.imusic.CmdGetRingbox;
import com.telmerex.net.imusic.CmdReadNotify;
import com.telmerex.net.imusic.element.Notification;
import com.telmerex.net.imusic.element.RingBox;
import com.fenberen.iting.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心
 * 
 */
public class MsgCenterActivity extends BaseSkinFragment implements
		LoadMoreListView.OnDataAddListener {

	private LoadMoreListView listView;
	private LinearLayout progressLayout;
	private MySmgAdapter adapter;
	private MsgCenterPaginator paginator;
	private List<Object> items;

	/**
	 * Time in milliseconds of the last accepted tap; zero lets the first tap through.
	 */
	private long lastClickTime = 0;
	
	/**
	 * Debounces taps to one per 500 ms. For example, with a tap accepted at 1000, a tap at 1300
	 * gives 300 < 500 and is rejected without moving lastClickTime. A tap at 1500 gives 500 and is
	 * accepted, resetting the time to 1500.
	 */
	protected boolean checkClickAble() {
		boolean result = false;
		if (System.currentTimeMillis() - lastClickTime >= 500) {
			lastClickTime = System.currentTimeMillis();
			result = true;
		}

		return result;
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (View) inflater.inflate(R.layout.iting_more_msg_center, container, false);
		appContext = this.getActivity();

		initView();

		return rootView;
	}

	private void initView() {
		listView = (LoadMoreListView) rootView.findViewById(R.id.more_msg_center_listview);
		listView.setSelector(android.R.color.transparent);
		items = new ArrayList<Object>();
		// The paginator receives the items list, while the adapter is created separately; the list
		// view is given both below.
		paginator = new MsgCenterPaginator(getContext(), items);
		adapter = new MySmgAdapter(getContext());

		listView.setLoadingTxt("让消息飞一会儿");
		listView.setReleaseTxt("松开加载更多消息");
		listView.setEmptyText("暂无消息,点击重新加载");
		listView.setPaginator(paginator);
		listView.setBaseAdapter(adapter);
		listView.setAdapter(adapter);
		listView.setOnDataAddListener(this);
		// The first page is requested only after the paginator, adapter and data listener are all
		// set on the list view.
		paginator.request(0);

		// Looked up after the first request. It is only used by loadRingBox, which runs after a
		// tap.
		progressLayout = (LinearLayout) rootView.findViewById(R.id.base_progress);
	}

	/**
	 * Kinds 1 and 4 open the ring player in mode 0, and kinds 2 and 5 in mode 1. Kinds 3, 6 and 8
	 * play the notification as music, 7 opens its URL, and 9, 10 and 12 read its JSON param. Kind
	 * 11 shows the local system message and 13 plays an MV. Any other kind does nothing.
	 */
	public void onNotifyClick(Notification notify) {
		switch (notify.kind.intValue()) {
		case 1:
			DialogManager.showRingPlayerDialog(getContext(),
					0, notify.resName, "",notify.url);
			break;
		case 2:
			DialogManager.showRingPlayerDialog(getContext(),
					1, notify.resName, "",notify.url);
			break;
		case 3:
			playNotifyMusic(notify);
			break;
		case 4:
			DialogManager.showRingPlayerDialog(getContext(),
					0, notify.resName, "",notify.url);
			break;
		case 5:
			DialogManager.showRingPlayerDialog(getContext(),
					1, notify.resName, "",notify.url);
			break;
		case 6:
			playNotifyMusic(notify);
			break;
		case 7:
			openNotifyWebPage(notify);
			break;
		case 8:
			playNotifyMusic(notify);
			break;
		case 9:
			handleParamNotify(notify);
			break;
		case 10:
			handleParamNotify(notify);
			break;
		case 11:
			LocalSystemMessageShowing.show(getActivity());
			break;
		case 12:
			handleParamNotify(notify);
			break;
		case 13:
			playNotifyMv(notify);
			break;
		default:
			break;
		}
	}

	/**
	 * Only a param whose resType is 33 leads anywhere, by loading the ring box for resId. Other
	 * resType values do nothing, and JSON that fails to parse or lacks resType is printed and
	 * dropped. A null or empty param shows a toast instead.
	 */
	private void handleParamNotify(Notification notify) {
		if (notify.param != null && notify.param.length() > 0) {
			try {
				JSONObject jo = new JSONObject(notify.param);
				int resType = jo.getInt("resType");
				if (resType == 33) {
					loadRingBox(notify.resId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			AppUtils.showToast(this.getContext(), "参数错误！");
		}
	}

	/**
	 * Builds a one-item play list from the notification, passing its param string through as the
	 * model's JSON.
	 */
	private void playNotifyMusic(Notification notify) {
		PlayModel musicInfo = new PlayModel();
		musicInfo.resID = notify.resId;
		musicInfo.musicType = 0;
		musicInfo.isPlaying = true;
		musicInfo.jsonRes = notify.param;
		List<PlayModel> items = new ArrayList<PlayModel>();
		items.add(musicInfo);
		MusicPlayManager.getInstance(getContext()).play(items);
	}

	/**
	 * Nothing happens when the network check fails or the param is not valid JSON. A parsed param
	 * that has no MV shows a toast. Otherwise an analytics event is logged and the MV is opened
	 * from the same JSON.
	 */
	private void playNotifyMv(Notification notify) {
		// 判断网络
		if (NetUnits.checkNetworkState(this.getContext(), 0)) {
			// 取得info
			JSONObject json = null;
			try {
				json = new JSONObject(notify.param);
			} catch (JSONException e1) {
				e1.printStackTrace();
				json = null;
			}
			if (json != null) {
				final PlayModel model = new PlayModel().formJson(json);
				if (model.hasMv()) {
					ClientAgent.onEvent(getContext(), "msgCenterPlayMV", "MV");
					AppUtils.openMv(getContext(), json, "player",
							new AppUtils.MvNetworkEndInterface() {
								@Override
								public void onEnd(String mvUrl) {
									model.mvUrl = mvUrl;
								}
							});
				} else {
					AppUtils.showToast(getContext(), "此歌曲暂无MV资源");
				}
			}
		}
	}

	private void openNotifyWebPage(Notification notify) {
		ActivityFunctionManager.showWebViewUI(appContext,
				notify.resName, notify.url);
	}

	/**
	 * The progress layout is shown before the request and hidden in both the success and the error
	 * callback.
	 */
	private void loadRingBox(long resId) {
		progressLayout.setVisibility(View.VISIBLE);
		CmdGetRingbox cmd = new CmdGetRingbox();
		cmd.request.resId = resId;

		NetworkManager.getInstance().connector(this.getContext(), cmd,
				new QuietHandler(this.getContext()) {
					@Override
					protected void networkEnd(Object response) {
						if (response instanceof CmdGetRingbox) {
							CmdGetRingbox cmd = (CmdGetRingbox) response;
							RingBox ringBox = cmd.response.result;
							// A response with no ring box opens nothing.
							if (ringBox != null) {
								ActivityFunctionManager.showRingBox(MsgCenterActivity.this.getContext(),
										ringBox.toJSON(null).toString(), "");
							}
						}
						// Hidden whatever the response holds, including a response of another type
						// or one with no ring box.
						progressLayout.setVisibility(View.GONE);
					}

					@Override
					protected void networkError(Object request,
							String errorCode, String errorMsg) {
						AppUtils.showToastWarn(context, errorMsg);
						progressLayout.setVisibility(View.GONE);
					}
				});
	}

	class MySmgAdapter extends SearchResultBaseAdapter {

		public MySmgAdapter(Context context) {
			super(context);
		}

		/**
		 * The holder is stored as the view's tag so getView can reuse it when the row is recycled.
		 */
		private ViewHolder createViewHolder(View view) {
			ViewHolder holder = new ViewHolder();
			holder.timeText = (TextView) view
					.findViewById(R.id.more_msg_time);
			holder.titleText = (TextView) view
					.findViewById(R.id.more_msg_title);
			holder.contentText = (TextView) view
					.findViewById(R.id.more_msg_content);
			holder.checkDetailView = (View) view
					.findViewById(R.id.more_msg_check_detail);
			holder.contentLayout = (View) view
					.findViewById(R.id.more_msg_content_layout);
			holder.checkDetailLayout = (View) view
					.findViewById(R.id.more_msg_check_detail_layout);
			holder.logoImage = (SimpleDraweeView) view
					.findViewById(R.id.imageview_system);
			holder.nickNameText = (TextView) view
					.findViewById(R.id.nickName);
			view.setTag(holder);
			return holder;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			final Object object = getItem(position);

			if (!(object instanceof Notification)) {
				return null;
			} else {
				final Notification notify = (Notification) object;
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(
							R.layout.more_msg_item, null);
					holder = createViewHolder(convertView);
				} else {
					holder = (ViewHolder) convertView.getTag();
					// A recycled view without a holder tag is not reused; a fresh row is inflated
					// in its place.
					if (holder == null) {
						convertView = LayoutInflater.from(getContext())
								.inflate(R.layout.more_msg_item, null);
						holder = createViewHolder(convertView);
					}
				}

				
				// Reset on every bind because a recycled row last used for kind 16 may still show
				// the nickname.
				holder.nickNameText.setVisibility(View.GONE);
				
				holder.logoImage.setImageDrawable(MsgCenterActivity.this.getResources().getDrawable(
						R.drawable.msg_logo));
				holder.contentText.setText(notify.message);
				holder.titleText.setText(notify.resName);
				holder.timeText.setText(DateUtils
						.getOnTime(notify.createdDate));
				// For kind 16 the param is split on commas. The first field becomes the nickname
				// and the third is passed to RunToUserHome when the nickname is tapped.
				if (notify.kind.intValue() == 16) {
					holder.titleText.setText("你有新的关注");

					final String[] leaveMsg = notify.param.split(",");
					holder.nickNameText.setVisibility(View.VISIBLE);
					holder.nickNameText.setText(leaveMsg[0]);

					holder.nickNameText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CommonData.RunToUserHome(context, leaveMsg[2]);

						}
					});
				}

				// For kind 7 only the check-detail view carries the tap and the row position. The
				// content layout's listener is cleared because a recycled row may still hold one
				// from another kind.
				if (notify.kind.intValue() == 7) {
					holder.checkDetailLayout.setVisibility(View.VISIBLE);
					holder.checkDetailView.setTag(position);
					holder.checkDetailView.setOnClickListener(this);
					holder.contentLayout.setClickable(false);
					holder.contentLayout.setOnClickListener(null);
					// Read notifications (isRead 1) get a black title and all others a red one;
					// the same rule is applied in the other branch.
					if (notify.isRead == 1) {
						holder.titleText.setTextColor(context.getResources()
								.getColor(com.mivatec.fclib.R.color.black));
					} else {
						holder.titleText.setTextColor(context.getResources()
								.getColor(R.color.red));
					}
				} else {
					holder.checkDetailLayout.setVisibility(View.GONE);
					if (notify.isRead == 1) {
						holder.titleText.setTextColor(context.getResources()
								.getColor(com.mivatec.fclib.R.color.black));
					} else {
						holder.titleText.setTextColor(context.getResources()
								.getColor(R.color.red));
					}
					// Every kind except 7 is tapped through the content layout, with the row
					// position as its tag for onClick.
					holder.contentLayout.setClickable(true);
					holder.contentLayout.setTag(position);
					holder.contentLayout.setOnClickListener(this);
				}

			}
			return convertView;

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}

		@Override
		public void onClick(View v) {

			// Taps within 500 ms of the last accepted one, and taps while offline, stop here
			// before any state changes.
			if (!checkClickAble()) {
				return;
			}

			if (!NetworkUtil.isNetworkConnectivity(this.getContext())) {
				AppUtils.showToast(this.getContext(), "网络不可用！");
				return;
			}

			// The position tag indexes both SystemMsgManager's list and the adapter, so both must
			// hold the notifications in the same order.
			int index = (Integer) v.getTag();
			Notification notify = SystemMsgManager.getInstance().getNotifies().get(index);
			// An unread notification (isRead null or 0) is sent to the server and the unread count
			// is decremented. The adapter's copy is set to 1 at once, so the redraw shows it read
			// before the server replies.
			if (notify.isRead == null || notify.isRead == 0) {
				readNotify(v, notify);
				//同步内存
				SystemMsgManager.getInstance().minusUnReadCount();
				Notification adapterNotify = (Notification) getItem(index);
				adapterNotify.isRead = 1;
			}
			// Recorded as current before dispatch so the screens opened by onNotifyClick can find
			// it.
			SystemMsgManager.getInstance().setCurrentNotify(notify);
			onNotifyClick(notify);
			this.notifyDataSetChanged();
		}

		class ViewHolder {
			TextView timeText;
			TextView titleText;
			TextView contentText;
			TextView nickNameText;
			View checkDetailView;
			View contentLayout;
			View checkDetailLayout;
			SimpleDraweeView logoImage;
		}
	}

	/**
	 * Sends the notification id as a string. On a read-notify response the same object is marked
	 * read; an error only shows a toast.
	 */
	protected void readNotify(View v, final Notification notification) {
		CmdReadNotify cmd = new CmdReadNotify();
		cmd.request.id = String.valueOf(notification.id);
		NetworkManager.getInstance().connector(this.getContext(), cmd,
				new QuietHandler(this.getContext()) {
					@Override
					protected void networkEnd(Object response) {
						if (response instanceof CmdReadNotify) {
							notification.isRead = 1;
							if (v != null) {
							}
						}
					}

					@Override
					public void networkError(Object request, String errorCode,
							String errorMsg) {
						AppUtils.showToast(MsgCenterActivity.this.getContext(), errorMsg);
					}
				});
	}

	/**
	 * Adds every notification held by SystemMsgManager to the adapter. An empty list switches the
	 * load-more footer to an empty-message text without a spinner.
	 */
	private void refreshNotifies() {
		List<Notification> notifications = SystemMsgManager.getInstance().getNotifies();
		for (Notification notify : notifications) {
			adapter.add(notify);
		}

		if (null == notifications || notifications.size() <= 0) {
			listView.setLoadMoreViewText("暂无消息");
			listView.hideLoadMoreProgressBar();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request code 100 refreshes. The adapter is refilled from memory
		// and then page 0 is requested again.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 100) {
				refreshNotifies();
				if( paginator != null ){
					paginator.request(0);
				}
			}
		}
	}

	@Override
	public void onDataAdd(Object response, List<?> items, int setFlag) {
		CmdGetNotifies cmd = (CmdGetNotifies) response;
		if (setFlag == 0) {
			//item[0]设置到内存中的值
			SystemMsgManager.getInstance().setSystemMsg(cmd.response.notifies);
		} else {    
			//item[n]追加到内存中的值
			SystemMsgManager.getInstance().addSystemMsg(cmd.response.notifies);
		}
		SystemMsgManager.getInstance().setUnReadCount(cmd.response.unreadCount);
	}

	private View rootView = null;
	private Context appContext = null;
}
