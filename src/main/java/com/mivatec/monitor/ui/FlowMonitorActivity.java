/*
 * Hosts a FlowDetailFragment under a titled bar and sets up the add-flow button. With no bound
 * account, the button opens a ChargeFragment; otherwise it starts ProductWindowsActivity with a
 * source-type extra. Either branch logs its own click event.
 */
package com.mivatec.monitor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.fclib.R;
import com.mivatec.query.api.QueryModuleMgr;
import com.ry.zt.charge.ChargeFragment;
import com.ry.zt.product.main.ProductWindowsActivity;

public class FlowMonitorActivity extends BaseFragmentActivity {

	public static final String TARGET_FRAGMENT = "target";
	public static final String FRAGMENT_FLOWDETAIL = "flow_detail";
	public static final String FRAGMENT_DAYRANK = "day_rank";
	public static final String FRAGMENT_MONTHRANK = "month_rank";

	private boolean hasDetail = false;
	private FcTitleBar titleBar;
	private AccountInfo accountInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flowmonitor);
		// commitAllowingStateLoss lets the replace go through even if the activity state was
		// already saved.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_flowdetail, new FlowDetailFragment())
				.commitAllowingStateLoss();
		accountInfo = AccountCenterMgr.getInstance().getAccountInfo();
		setupViews();
	}

	private void setupViews() {
		hasDetail = QueryModuleMgr.instance(accountInfo).hasDetail();

		titleBar = (FcTitleBar) findViewById(R.id.title_monitor);
		titleBar.setTitle("套餐详情");
		titleBar.setLeftClickFinish(this);
		findViewById(R.id.ll_addflow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Read at click time rather than from the accountInfo field, so an account bound
				// or unbound while this screen is open is noticed.
				AccountInfo userBean = AccountCenterMgr.getInstance()
						.getAccountInfo();
				if (userBean == null) {
					startFragment(new ChargeFragment());
					UMengTools.uDistributeClickAction(
							FlowMonitorActivity.this,
							"monitor_addflow_unbinddinged");
				} else {
					Intent intentFC = new Intent(FlowMonitorActivity.this,
							ProductWindowsActivity.class);
					intentFC.putExtra("SOURCETYPE", 2004);
					startActivity(intentFC);
					UMengTools.uDistributeClickAction(
							FlowMonitorActivity.this,
							"monitor_addflow_binddinged");
				}
			}
		});
	}
}
