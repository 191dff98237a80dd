package com.mivatec.monitor.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.mivatec.common.cache.FSetSpref;
import com.mivatec.flowAlert.SmartRecommendProduct;
import com.mivatec.fclib.R;
import com.mivatec.query.bean.CumulPkgItem;
import com.mivatec.testsupport.FlowTestEnv;
import com.ry.zt.product.api.QueryProductParaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The data-flow monitor reads the usage and alerts when it is past the threshold. */
@RunWith(RobolectricTestRunner.class)
public class FlowMonitorJobTest {
	private final FlowTestEnv env = new FlowTestEnv();

	@Before
	public void setUp() throws Exception {
		env.start();
		env.bind("18912345678");
	}

	@After
	public void tearDown() {
		env.stop();
	}

	@Test
	public void monitorShowsUsageAndAlertRecommendsAProductWhenFlowRunsOut() {
		FlowMonitorActivity activity = Robolectric.buildActivity(FlowMonitorActivity.class).setup().get();
		final ListView list = activity.findViewById(R.id.monitor_flow_list);
		FlowTestEnv.waitFor(() -> list.getAdapter().getCount() == 3);
		CumulPkgItem master = (CumulPkgItem) list.getAdapter().getItem(0);
		assertEquals("4G手机上网包", master.getOffer_name());
		assertEquals(44.0, master.getCumul_left(), 0.001);
		TextView left = activity.findViewById(R.id.tv_flowleft);
		assertEquals("剩余流量168MB", left.getText().toString());

		// 168 MB left of 2048 MB is under a tenth: unlocking the phone (the receiver the app's
		// start registers) asks for a recommendation.
		env.app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200)); // the receiver's pause for a burst
		FlowTestEnv.waitFor(() -> !FSetSpref.getInstance().getSaveString("sp_key_recommend_json_data").isEmpty());
		SmartRecommendProduct product = new QueryProductParaseHelper()
				.parseSmartRecommendProduct(FSetSpref.getInstance().getSaveString("sp_key_recommend_json_data")).getData();
		assertEquals("not_enough", product.getTriggerType());
		assertEquals(102, product.getProductId());
		assertTrue(product.getMemo().contains("168"));
	}
}
