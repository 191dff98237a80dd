package com.ry.zt.homepage;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mivatec.common.base.api.BaseApi;
import com.mivatec.fclib.R;
import com.mivatec.main.SimpleBackPage;
import com.mivatec.main.SimpleContainerActivity;
import com.mivatec.order.bean.HistoryOrderBean;
import com.mivatec.testsupport.FlowTestEnv;
import com.ry.zt.product.main.ProductWindowsActivity;
import com.ry.zt.widget.HorizontalListView;
import com.ry.zt.widget.OrderResultDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the flow home page to a product and its order, which the billing stand-in leaves unpaid. */
@RunWith(RobolectricTestRunner.class)
public class FlowOrderJobTest {
	private final FlowTestEnv env = new FlowTestEnv();

	@Before
	public void setUp() throws Exception {
		env.start();
		env.bind("18912345678");
		// the product catalogue is preloaded in the background once the number is bound
		FlowTestEnv.waitFor(() -> !BaseApi.GetCacheData("FLOW_PRODUCT_BY_ALL_JSON").isEmpty());
	}

	@After
	public void tearDown() {
		env.stop();
	}

	@Test
	public void orderFromHomePageEndsUnpaid() throws Exception {
		ZTMainActivity home = Robolectric.buildActivity(ZTMainActivity.class).setup().get();
		final View products = home.findViewById(R.id.ll_hlv);
		FlowTestEnv.waitFor(() -> products.getVisibility() == View.VISIBLE);
		HorizontalListView classes = home.findViewById(R.id.hlv_product);
		assertEquals(3, classes.getAdapter().getCount());

		((android.view.ViewGroup) classes.getChildAt(0)).getChildAt(0).performClick();
		Intent productIntent = shadowOf(home).getNextStartedActivity();
		assertEquals(ProductWindowsActivity.class.getName(), productIntent.getComponent().getClassName());

		ProductWindowsActivity window = Robolectric.buildActivity(ProductWindowsActivity.class, productIntent).setup().get();
		final Button order = window.findViewById(R.id.dt_activity_windows_product_order_btn1);
		FlowTestEnv.waitFor(() -> "0".equals(order.getTag()));
		assertEquals("订购", order.getText().toString());

		order.performClick();
		FlowTestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof OrderResultDialog);
		Dialog result = ShadowDialog.getLatestDialog();
		assertEquals("取消支付", ((TextView) result.findViewById(R.id.orderresult_msg_text01)).getText().toString());

		FlowTestEnv.waitFor(() -> !env.server.orders().isEmpty() && "4".equals(env.server.orders().get(0).optString("status")));
		List<JSONObject> orders = env.server.orders();
		assertEquals(1, orders.size());
		assertEquals(101, orders.get(0).getLong("productId"));
		assertTrue(orders.get(0).getString("payment").equals("ALIPAY"));

		// the order list shows the unpaid order
		Intent history = new Intent(home, SimpleContainerActivity.class);
		history.putExtra(SimpleContainerActivity.BUNDLE_KEY_PAGE, SimpleBackPage.HISTORYORDER.getValue());
		SimpleContainerActivity list = Robolectric.buildActivity(SimpleContainerActivity.class, history).setup().get();
		final ListView rows = list.findViewById(R.id.lv_orders);
		FlowTestEnv.waitFor(() -> rows.getAdapter().getCount() == 2);
		HistoryOrderBean listed = (HistoryOrderBean) rows.getAdapter().getItem(0);
		assertEquals(orders.get(0).getString("orderNo"), listed.getOrderNo());
		assertEquals(4, listed.getStatus());
	}
}
