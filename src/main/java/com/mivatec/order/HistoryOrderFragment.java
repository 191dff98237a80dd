/*
 * Shows the user's order history as a paged list loaded through OrderModuleMgr. When the device is
 * offline, when there is neither an account nor an order number, or when a reply fails, the list
 * is swapped for an error adapter that retries on click. loadOrders sets the shared page counter,
 * page size and orders list according to its mode (first load, retry, load more, reload after
 * cancel), then hands the list to LVAdapter. The fragment registers on the EventBus when its
 * layout is requested. It reacts to disconnects, cancel results and pay-sync events. Rows offer a
 * cancel action for status 21 and check a saved notified order number.
 */
package com.mivatec.order;

import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LayoutAnimationController;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.ui.BaseFragment;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.div.ErrorAdapter;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.events.DisconnectEvent;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LayoutAnimControllerFactory;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.mivatec.order.api.OrderModuleMgr;
import com.mivatec.order.bean.CancelOrderResponse;
import com.mivatec.order.bean.HistoryOrderBean;
import com.mivatec.order.bean.HistoryOrderListResponse;
import com.mivatec.pay.model.QueryOrderInfoResponse;
import com.mivatec.pay.model.SyncPayResponse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HistoryOrderFragment extends BaseFragment {
	ListView listView;
	TextView loadMoreView;
	LayoutInflater inflater;
	LVAdapter adapter;
	
	/**
	 * 1-based page index: reset to 1 by modes 0, 1 and 3, and increased by load more.
	 */
	private int page = 1;
	private ArrayList<HistoryOrderBean> orders = new ArrayList<HistoryOrderBean>();
	FcTitleBar titleBar;

	/**
	 * Rows per request. It is 10 except after a cancel, when it becomes the current row count so
	 * every loaded row comes back in one request.
	 */
	private int pageSize = 10;
	/**
	 * Set from the launching intent, or from a saved value when there is no account, so an unbound
	 * user can still query one order.
	 */
	String orderNo = null;
	
	@Override
	protected void setOnBaseFragmentEventLisnter(
			onBaseFragmentEventLisnter lisnter) {

	}

	@Override
	protected int getLayoutid() {
		// The isRegistered check matters because EventBus rejects registering the same subscriber
		// twice, and this method can run again when the view is recreated.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		return R.layout.activity_order_history;
	}

	@Override
	protected void initView(View rootView) {
		page = 1;
		listView = (ListView) rootView.findViewById(R.id.lv_orders);

		titleBar = (FcTitleBar) rootView.findViewById(R.id.title_order_history);
		titleBar.setTitle("我的订单", R.color.white);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		titleBar.setRightTextButton("联系客服",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// ACTION_DIAL only opens the dialer with the number filled in; the user
						// must still place the call.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(String.format("tel:%s","4000000000")));
						startActivity(intent);
					}
				});
		titleBar.setLeftClickFinish(getActivity());

		inflater = LayoutInflater.from(getActivity());
		// A plain one-line text view serves as the tap-to-load-more footer, and each tap requests
		// the next page (mode 2).
		loadMoreView = (TextView) inflater.inflate(
				android.R.layout.simple_list_item_1, null);
		loadMoreView.setTextColor(getResources().getColor(
				R.color.color_bottomtxt_black));
		loadMoreView.setText("点击加载更多");
		loadMoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		loadMoreView.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		loadMoreView
				.setBackgroundResource(R.drawable.common_btn_hinttowhite_sel);
		loadMoreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadOrders(2);
			}
		});
		// The footer is added before setAdapter, which older ListView versions require. It starts
		// INVISIBLE so it keeps its space until a full page arrives.
		listView.addFooterView(loadMoreView);
		loadMoreView.setVisibility(View.INVISIBLE);

		adapter = new LVAdapter();
		listView.setAdapter(adapter);
	}

	public void refreshData() {
		// 刷新历史订单列表
		loadOrders(0);
	}

	@Override
	protected void initData() {
		try {
			// The try block covers a missing activity or intent; loading below still runs either
			// way.
			orderNo = getActivity().getIntent().getStringExtra("orderNo");
			if (FunctionUtil.isEmpty(orderNo) && AccountCenterMgr.getInstance().getAccountInfo() == null) {
				orderNo = FSetSpref.getInstance().getSaveString("ORDER_NOTIFICATION_ORDER_NO_4_UNBINDDIND");
			}

		} catch (Exception e) {}
		loadOrders(0);
	}
	
	/**
	 * @param mode
	 *            0:第一次进入页面，1:刷新，2:加载更多，3:取消订单后刷新
	 */
	private void loadOrders(final int mode) {
		// 判断网络
		if (!FunctionUtil.isNetworkConnected(getActivity())) {
			UIUtil.showShortToast(getActivity(), "网络无连接，请检查网络设置!");
			// 关闭等待对话框
			UIUtil.dismissDlg();
			showErrorView("网络无连接");
			return;
		}
		AccountInfo accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
		// With neither an account nor an order number there is nothing to query.
		if (accountInfo == null && FunctionUtil.isEmpty(orderNo)){
			showErrorView("暂无订单信息");
			return;
		}
		UIUtil.showWaitDialog(getActivity());
		switch (mode) {
		case 0:
			page = 1;
			pageSize = 10;
			break;
		case 1:
			page = 1;
			pageSize = 10;
			break;
		case 2:
			page++;
			break;
		// Reload after a cancel: fetch from page 1 with the size equal to the rows already shown.
		// For example, 3 pages of 10 give one request of 30.
		case 3:
			page = 1;
			pageSize = orders.size();
			break;
		default:
			break;
		}
		OrderModuleMgr.instance(accountInfo)
				.getHistoryOrderList(page, pageSize, orderNo, new OrderModuleMgr.OrderPkgCommonListener() {
					@Override
					public void OnOrderCommon(Object obj) {
						UIUtil.dismissDlg();
						HistoryOrderListResponse info = (HistoryOrderListResponse) obj;
						// Only code "0000" counts as success; a null reply or any other code shows
						// the retry view.
						if (info != null && "0000".equals(info.getCode())) {
							ArrayList<HistoryOrderBean> orders1 = info.getBeans();
							// 如果返回的数据为空，则判断是清空列表还是加载无数据
							if (orders1 == null || orders1.size() == 0) {
								if (mode == 1) {
									loadMoreView.setVisibility(View.INVISIBLE);
									showErrorView("暂无订单信息");
								} else if (mode == 0 || mode == 3) {
									loadMoreView.setVisibility(View.INVISIBLE);
									showErrorView("暂无订单信息");
								} else if (mode == 2) {
									loadMoreView.setVisibility(View.INVISIBLE);
									UIUtil.showToast(getActivity(), "没有更多");
								}
							} else {
								if (mode == 0 || mode == 1 || mode == 3) {// 重新加载订单信息
									orders = orders1;
									// The footer shows when the count is a whole multiple of the
									// page size: 10 rows with size 10 show it, 7 rows hide it.
									// After a cancel reload the size equals the old count, so
									// returning that same count shows the footer again.
									if (orders.size()%pageSize == 0) {
										loadMoreView.setVisibility(View.VISIBLE);
									}else if(orders.size()%pageSize != 0){
										loadMoreView.setVisibility(View.INVISIBLE);
									}
								} else if (mode == 2) {// 加载更多
									// In load-more mode the check runs on the newly returned
									// page.
									if (orders1.size()%pageSize == 0) {
										loadMoreView.setVisibility(View.VISIBLE);
									}else if(orders1.size()%pageSize != 0){
										loadMoreView.setVisibility(View.INVISIBLE);
									}
									// The new page is appended after the footer check, so the
									// check sees only this page's size.
									orders.addAll(orders1);
								}
								// With a footer, ListView wraps its adapter in a
								// HeaderViewListAdapter, so the adapter is unwrapped before
								// comparing. This puts LVAdapter back after showErrorView has
								// swapped in an ErrorAdapter.
								ListAdapter current = listView.getAdapter();
								if (current instanceof HeaderViewListAdapter) {
									current = ((HeaderViewListAdapter) current).getWrappedAdapter();
								}
								if (current != adapter){
									listView.setAdapter(adapter);
								}
								// The adapter keeps the same list object as the orders field, so a
								// later addAll also changes what the adapter shows before it is
								// notified.
								adapter.setData(orders);
							}
						} else {
							showErrorView("暂无订单信息，点击重试");
						}
					}
				});
	}
	
	private void showErrorView(String msg){
		// The reply can arrive after the fragment has detached, and then there is no activity to
		// build the error adapter with.
		if(getActivity() !=null){
			listView.setAdapter(new ErrorAdapter(getActivity(),-8,msg,new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping the error view retries with mode 1, which reloads from page 1.
					loadOrders(1);
				}
			}));
		}
		
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(getActivity());
		super.onDestroyView();
	}

	public void onEventMainThread(DisconnectEvent event) {
		showDisconnectInfo();
	}

	public void showDisconnectInfo() {
		UIUtil.showShortToast(getActivity(), "网络无连接，请检查网络设置!");
	}

	/**
	 * Answers the cancel request started from a row. It closes that row's wait dialog and, on
	 * success, reloads every shown row through mode 3.
	 */
	public void onEvent(CancelOrderResponse unSubScriptResponse) {
		// 关闭等待对话框
		UIUtil.dismissDlg();
		if (!unSubScriptResponse.isError()) {
			UIUtil.showShortToast(getActivity(), "取消订单成功！");
			loadOrders(3);
		} else {
			UIUtil.showShortToast(getActivity(), "取消订单失败！");
		}
	}
	
	class LVAdapter extends BaseAdapter {
		/**
		 * Null until the first setData call; getCount returns 0 until then.
		 */
		ArrayList<HistoryOrderBean> orders ;
		LayoutAnimationController layoutAnimation;
		/**
		 * The animation controller is created once and set again on each data change.
		 */
		public void setData(ArrayList<HistoryOrderBean> orders) {
			this.orders = orders;
			notifyDataSetChanged();
			if(layoutAnimation == null)
				layoutAnimation = LayoutAnimControllerFactory.getBottomFlyInController();
			listView.setLayoutAnimation(layoutAnimation);
		}

		@Override
		public int getCount() {
			return orders != null ? orders.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return orders != null ? orders.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final HistoryOrderBean bean = (HistoryOrderBean) getItem(position);
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.zt_activity_order_history_item, null);

				holder.leftBar = convertView.findViewById(R.id.order_item_left);
				holder.feeText = (TextView) convertView.findViewById(R.id.order_item_fee);
				holder.typeText = (TextView) convertView.findViewById(R.id.order_item_type);
				holder.displayNameText  = (TextView) convertView.findViewById(R.id.order_item_display_name);
				holder.phoneText = (TextView) convertView.findViewById(R.id.order_item_phone);
				holder.createTimeText = (TextView) convertView
						.findViewById(R.id.order_item_creat_time);
				holder.statusText = (TextView) convertView
						.findViewById(R.id.order_item_status);
				holder.cancelOrderText = (TextView) convertView
						.findViewById(R.id.order_item_cancelorder);
				holder.debrisText = (TextView) convertView.findViewById(R.id.tvDebres);
				holder.arriveTimeText = (TextView) convertView.findViewById(R.id.order_arrive_time);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// leftBar的背景色
			String regionType = bean.getRegionType();
			// The left bar colour depends on the region text: one colour for "全国", another for
			// "省内", and a third for anything else or null.
			if (regionType != null && regionType.contains("全国")) {
				holder.leftBar.setBackgroundResource(R.drawable.zt_round_red_bg);
			} else if (regionType != null && regionType.contains("省内")) {
				holder.leftBar.setBackgroundResource(R.drawable.zt_round_blue_bg);
			} else {
				holder.leftBar.setBackgroundResource(R.drawable.zt_round_violet_bg);
			}

			holder.feeText.setText("￥" + FunctionUtil.formatDouble2f(bean.getFee()));
			holder.typeText.setText(FunctionUtil.isEmpty(bean.getRegionType()) ? "流量包" : bean.getRegionType());
			holder.displayNameText.setText(FunctionUtil.ToDBC(bean.getDisplayName()));
			
			// 手机号 -->phoneText
			if (!FunctionUtil.isEmpty(bean.getMobile())) {
				holder.phoneText.setVisibility(View.VISIBLE);
				holder.phoneText.setText(bean.getMobile());
			} else {
				holder.phoneText.setVisibility(View.GONE);
				holder.phoneText.setText("");
			}

			// 到账时间 -->arriveTimeText
			if (!FunctionUtil.isEmpty(bean.getToAccountDes())) {
				holder.arriveTimeText.setVisibility(View.VISIBLE);
				holder.arriveTimeText.setText(bean.getToAccountDes());
			} else {
				holder.arriveTimeText.setVisibility(View.GONE);
				holder.arriveTimeText.setText("");
			}
			
			// 订购时间 -->createTimeText
			holder.createTimeText.setText("订购时间："
					+ FunctionUtil.ChangeDateFormat("yyyy/MM/dd HH:mm",
							"yyyy/MM/dd", bean.getCreateTime()));
			
			// Builds the bean counts, for example use 5 and gift 2 give "耗5金豆    返2金豆". The view
			// hides when both counts are empty.
			StringBuilder countBuffer = new StringBuilder();
			if (!FunctionUtil.isEmpty(bean.getUseDebrisCount())) {
				countBuffer.append("耗");
				countBuffer.append(bean.getUseDebrisCount());
				countBuffer.append("金豆");
				countBuffer.append("    ");
			}
			if (!FunctionUtil.isEmpty(bean.getGiftDebrisCount())) {
				countBuffer.append("返");
				countBuffer.append(bean.getGiftDebrisCount());
				countBuffer.append("金豆");
			}
			if (!FunctionUtil.isEmpty(countBuffer.toString())) {
				holder.debrisText.setText(countBuffer.toString());
				holder.debrisText.setVisibility(View.VISIBLE);
			} else {
				holder.debrisText.setVisibility(View.GONE);
			}
			
			// 订单步骤 -->statusText
			StringBuffer buffer = new StringBuffer();
			List<String> list = bean.getStatusDesc();
			int color = bean.getStatusIndex();
			int start = 0;
			int end = 0;
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					if (buffer.length() > 0) {
						buffer.append("----");
					}
					if (i == color) {
						start = buffer.length();
						end = start + list.get(i).length();
					}
					buffer.append(list.get(i));
				}
			}
			SpannableString sp = new SpannableString(buffer.toString());
			sp.setSpan(new ForegroundColorSpan(0xffff0000), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.statusText.setText(sp);

			// Only status 21 rows show the cancel link. The listener checks the status again at
			// click time, and the wait dialog it opens is closed by onEvent(CancelOrderResponse).
			if (bean.getStatus() == 21) {
				holder.cancelOrderText.setVisibility(View.VISIBLE);
				holder.cancelOrderText
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (bean.getStatus() == 21) {
									UIUtil.showWaitDialog(getActivity());
									OrderModuleMgr.instance(AccountCenterMgr.getInstance().getAccountInfo()).cancelOrder(bean.getOrderId());
								}
							}
						});
			} else {
				holder.cancelOrderText.setVisibility(View.GONE);
			}
			
			// 订单状态改变事件
			String mOrderNo = FSetSpref.getInstance().getSaveString("ORDER_NOTIFICATION_ORDER_NO");
			if (!TextUtils.isEmpty(mOrderNo) && !TextUtils.isEmpty(bean.getOrderNo()) && bean.getOrderNo().equals(mOrderNo)) {
				checkNotifiedOrder(bean);
			}
			return convertView;
		}
		
		class ViewHolder {
			View leftBar;
			TextView feeText;
			TextView typeText;
			TextView displayNameText;
			TextView phoneText;
			TextView createTimeText;
			TextView statusText;
			TextView cancelOrderText;
			TextView debrisText;
			TextView arriveTimeText;
		}
	}
	
	/**
	 * 检查通知的订单是否已完成(状态为1)，完成则清除记录并发送QueryOrderInfoResponse
	 * @param changedOrder
	 */
	private void checkNotifiedOrder(HistoryOrderBean changedOrder) {
		// Fires only when the matching order has status 1. It deletes the saved number first, so
		// later binds of that row skip it, then posts QueryOrderInfoResponse.
		String mOrderNo = FSetSpref.getInstance().getSaveString("ORDER_NOTIFICATION_ORDER_NO");
		if (!TextUtils.isEmpty(mOrderNo) && changedOrder != null
				&& changedOrder.getOrderNo().equals(mOrderNo)
				&& changedOrder.getStatus() == 1) {
			FSetSpref.getInstance().delSaveData("ORDER_NOTIFICATION_ORDER_NO");
			EventBus.getDefault().post(new QueryOrderInfoResponse());
		}
	}

	/**
	 * 收到支付同步事件后刷新
	 */
	public void onEventMainThread(SyncPayResponse payResponse) {
		// Reads the order number again from the intent or saved value and reloads from page 1.
		this.initData();
	}
	
	@Override
	public void onDestroy() {
		// The isRegistered guard keeps unregister from running for a fragment that is no longer
		// registered.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}
}
