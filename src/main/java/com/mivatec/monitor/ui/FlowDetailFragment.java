/*
 * Shows the user's data packages as a list, with a summary block and a locked-flow header. When
 * the view is created, a pool thread reads the cached flow info. If cached items exist, they go to
 * the adapter, summary and header on the UI thread; if the cache is empty, loadData shows a wait
 * dialog and asks the query module for fresh details. Replies arrive as CurrAcuResponse events
 * through EventBus in onEvent, which fills or clears the list and reports errors.
 */
package com.mivatec.monitor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.ui.FcBaseFragment;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.ThreadFactory;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.query.bean.CumulPkgItem;
import com.mivatec.query.bean.CurrAcuResponse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class FlowDetailFragment extends FcBaseFragment {

	/** 查询失败时显示的提示 */
	RelativeLayout monitorTipLayout;
	ListView flowListView;
	FlowListAdapter adapter;

	AccountInfo accountInfo = null;
	/**
	 * Last response shown; the worker thread sets it from the cache and onEvent sets it from a
	 * fresh reply.
	 */
	CurrAcuResponse flowResponse = null;

	public Handler mHandler = new Handler();
	boolean loadedFlag = false;
	public boolean isFirst = false;
	private Activity activity;

	private FrameLayout headFrame;
	private View rootView;
	private View headerView;
	private LinearLayout detailLayout;
	private TextView totalFlowText;
	private TextView leftFlowText;
	private TextView savedFlowText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fc_fragment_flowdetail, container, false);
		// Captured before initViews, which builds the adapter with this activity.
		activity = getActivity();

		initViews();
		// Registered before any query is issued, so a reply to loadData cannot arrive before
		// onEvent is listening.
		EventBus.getDefault().register(this);
		accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
		monitorTipLayout.setVisibility(View.GONE);

		detailLayout = (LinearLayout) rootView.findViewById(R.id.ll_flowdetails);
		detailLayout.setVisibility(View.GONE);
		totalFlowText = (TextView) rootView.findViewById(R.id.tv_flowtotal);
		leftFlowText = (TextView) rootView.findViewById(R.id.tv_flowleft);
		savedFlowText = (TextView) rootView.findViewById(R.id.tv_anting);

		ThreadFactory.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				flowResponse = QueryModuleMgr.getCacheFlowInfo();

				if (flowResponse != null) {
					final ArrayList<CumulPkgItem> cumulItems = flowResponse.getCumulItems();

					// Fetched again on the worker thread because the fragment may have been
					// detached while the cache was read. A cache with no items leaves the list
					// untouched and requests nothing.
					final Activity act = getActivity();
					if (cumulItems != null && cumulItems.size() > 0//
							&& act != null && !act.isFinishing()) {
						act.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								adapter.setData(cumulItems);
								updateSummary();
								refreshHeader();
							}
						});
					}

				} else {

					final Activity act = getActivity();
					// Only requests when nothing has been requested yet, so a query already under
					// way is not repeated.
					if (!dataRequested && //
							(act != null && !act.isFinishing())) {
						act.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								loadData(false);
							}
						});
					}

				}

			}
		});

		return rootView;
	}

	/**
	 * Rebuilds the header from the adapter's current items. The old header is removed first so
	 * repeated calls never stack views; when the adapter returns null, the frame stays visible but
	 * empty.
	 */
	private void refreshHeader() {
		if (headFrame == null) {
			headFrame = (FrameLayout) rootView.findViewById(R.id.fl_head);
		}

		headFrame.setVisibility(View.VISIBLE);
		headFrame.removeAllViews();
		headerView = adapter.createHeaderView();
		if (headerView != null) {
			headFrame.addView(headerView);
		}
	}

	boolean dataRequested = false;

	/**
	 * With forceRefresh true no wait dialog is shown. The result is not returned here but
	 * delivered later to onEvent.
	 */
	public void loadData(boolean forceRefresh) {
		if (!forceRefresh) {
			UIUtil.showWaitDialog(activity);
		}
		dataRequested = true;
		QueryModuleMgr.instance(accountInfo).queryFlowDetail(1, null);
	}

	private void initViews() {
		monitorTipLayout = (RelativeLayout) rootView.findViewById(R.id.rl_monitor_tip);
		flowListView = (ListView) rootView.findViewById(R.id.monitor_flow_list);

		adapter = new FlowListAdapter(activity);
		flowListView.setAdapter(adapter);
	}

	/**
	 * EventBus calls this for each posted CurrAcuResponse, and the wait dialog is dismissed first
	 * on every path. Code "0000" counts as success. Any other code, or a null response, empties
	 * the list and shows the tip layout. For a failed code, mustShow 1 selects a dialog and other
	 * values a toast, both skipped when the message is empty.
	 */
	public void onEvent(CurrAcuResponse response) {
		UIUtil.dismissDlg();
		if (response != null) {
			if ("0000".equals(response.getCode())) {
				monitorTipLayout.setVisibility(View.GONE);
				this.flowResponse = response;

				adapter.setData(flowResponse.getCumulItems());
				updateSummary();
				refreshHeader();
				flowListView.startLayoutAnimation();
			} else {
				monitorTipLayout.setVisibility(View.VISIBLE);
				adapter.setData(null);
				updateSummary();
				refreshHeader();
				if (1 == response.getMustShow()) {
					if (!FunctionUtil.isEmpty(response.getMsg())) {
						UIUtil.showTipDlg(activity, response.getMsg(), null);
					}
				} else {
					if (!FunctionUtil.isEmpty(response.getMsg())) {
						UIUtil.showToast(activity, "" + response.getMsg());
					}
				}
			}
		} else {
			monitorTipLayout.setVisibility(View.VISIBLE);
			adapter.setData(null);
			updateSummary();
			refreshHeader();
			UIUtil.showTipDlg(activity, "网络异常或服务器升级中，请稍候尝试。", null);
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Reads the cached flow info, not the response just received. The block is hidden first and
	 * shown only if some item's offer name contains the given package name. Every match rewrites
	 * all three texts, so the last match decides the saved amount, while total and remaining come
	 * from the response-wide totals.
	 */
	private void updateSummary() {
		detailLayout.setVisibility(View.GONE);
		CurrAcuResponse info = QueryModuleMgr.getCacheFlowInfo();
		if (info != null) {
			final ArrayList<CumulPkgItem> cumulItems = info.getCumulItems();
			if (cumulItems == null || cumulItems.isEmpty()) {
				return;
			}

			for (CumulPkgItem item : cumulItems) {
				if (item.getOffer_name().contains("爱听4G定向流量包")) {
					detailLayout.setVisibility(View.VISIBLE);
					FlowCenterMgr.FlowSize size = FlowCenterMgr.formatFlowSize(info.getTotalAll());
					totalFlowText.setText("总流量" + size.size + size.unit);
					size = FlowCenterMgr.formatFlowSize(info.getLeftAll());
					leftFlowText.setText("剩余流量" + size.size + size.unit);
					size = FlowCenterMgr.formatFlowSize(item.getCumul_aready());
					savedFlowText.setText(Html.fromHtml("爱听4G帮您节约流量： <big><font color='#0eb95a'>" + size.size
							+ size.unit + "</font></big>"));
				}
			}

		}
	}

}
