package com.mivatec.flowAlert;

import android.app.Application;
import android.content.Intent;

import com.mivatec.common.cache.FSetSpref;
import com.mivatec.fcdot.FcDotMgr;
import com.mivatec.fcdot.dlg.FloatAddAty1;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.query.api.QueryModuleMgr;
import com.mivatec.query.bean.CumulPkgItem;
import com.mivatec.query.bean.CurrAcuResponse;
import com.mivatec.testsupport.FlowTestEnv;
import com.ry.zt.product.bean.ProductModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The thresholds the flow alerts and the flow level rest on. */
@RunWith(RobolectricTestRunner.class)
public class FlowAlertRulesTest {
	private final FlowTestEnv env = new FlowTestEnv();

	@Before
	public void setUp() throws Exception {
		env.start();
	}

	@After
	public void tearDown() {
		env.stop();
	}

	private static CurrAcuResponse flow(double total, double left, String level, double dailyUsed) {
		CurrAcuResponse r = new CurrAcuResponse();
		r.setCode("0000");
		r.setTotalAll(total);
		r.setLeftAll(left);
		r.setAlreadyAll(total - left);
		r.setNewlevel(level);
		r.setDailyUsed(dailyUsed);
		return r;
	}

	@Test
	public void triggerFollowsTheUsageThresholdsInOrder() {
		CurrAcuResponse plenty = flow(1000, 600, "A", 20);
		assertEquals("roam", FlowAlertController.getTriggerType(plenty, true, false, 0));
		assertNull(FlowAlertController.getTriggerType(plenty, false, false, 0));
		// a tenth of the package left, or the level at E, is not enough
		assertEquals("not_enough", FlowAlertController.getTriggerType(flow(1000, 100, "A", 20), false, false, 0));
		assertNull(FlowAlertController.getTriggerType(flow(1000, 101, "A", 20), false, false, 0));
		assertEquals("not_enough", FlowAlertController.getTriggerType(flow(1000, 500, "E", 20), false, false, 0));
		// a surge needs both more than 50 MB and more than twice the daily average since the query
		assertEquals("uprush", FlowAlertController.getTriggerType(plenty, false, false, 51));
		assertNull(FlowAlertController.getTriggerType(flow(1000, 600, "A", 30), false, false, 55));
		assertNull(FlowAlertController.getTriggerType(plenty, false, false, 50));
		// idle flow left counts at night only
		CurrAcuResponse withIdle = flow(1000, 600, "A", 20);
		CumulPkgItem idle = new CumulPkgItem();
		idle.setRangeType(3);
		idle.setCumul_left(200);
		ArrayList<CumulPkgItem> items = new ArrayList<CumulPkgItem>();
		items.add(idle);
		withIdle.setCumulItems(items);
		assertEquals("idle", FlowAlertController.getTriggerType(withIdle, false, true, 0));
		assertNull(FlowAlertController.getTriggerType(withIdle, false, false, 0));
		// a failed query gives no alert
		CurrAcuResponse failed = flow(1000, 10, "E", 20);
		failed.setCode("0002");
		assertNull(FlowAlertController.getTriggerType(failed, false, false, 0));
	}

	@Test
	public void alertPopsUpOnlyWhereAllowedAndOncePerShowInterval() {
		SmartRecommendProduct product = new SmartRecommendProduct();
		product.setShowType("popDlg");
		product.setTriggerType("not_enough");
		product.setProductId(102);
		product.setProduct(new ProductModel());
		FlowAlertController controller = new FlowAlertController(env.app);

		// this host app turns the pop-up off at start
		controller.show(product);
		assertNull(shadowOf(env.app).getNextStartedActivity());

		FcDotMgr.getInstance().setFloatDlgEnable(true);
		controller.show(product);
		Intent shown = shadowOf(env.app).getNextStartedActivity();
		assertEquals(FloatAddAty1.class.getName(), shown.getComponent().getClassName());
		controller.show(product);
		assertNull(shadowOf(env.app).getNextStartedActivity());

		FSetSpref.getInstance().setSaveLong(FlowAlertConstant.SP_KEY_RECOMMEND_SHOW_TIME,
				System.currentTimeMillis() - FlowAlertConstant.RECOMMEND_SHOW_INTERVAL - 1);
		controller.show(product);
		assertEquals(FloatAddAty1.class.getName(), shadowOf(env.app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void manualSettingsGiveTheFlowLevel() {
		// no queried figures: the package set by hand and this phone's own use are combined
		FSetSpref.getInstance().setSaveDouble("PACKAGE_TOTAL_ALL_FLOW", 1000);
		FSetSpref.getInstance().setSaveDouble("PACKAGE_TOTAL_ALREADY_FLOW", 1000);
		CurrAcuResponse usedUp = QueryModuleMgr.combineLocalMonitor(null);
		assertEquals(0, usedUp.getLeftAll(), 0.001);
		assertEquals("E", usedUp.getNewlevel());
		assertEquals("已经弹尽粮绝了", usedUp.getNewNotice());

		FSetSpref.getInstance().setSaveDouble("PACKAGE_TOTAL_ALREADY_FLOW", 0);
		CurrAcuResponse unused = QueryModuleMgr.combineLocalMonitor(null);
		assertEquals(1000, unused.getLeftAll(), 0.001);
		assertEquals("A", unused.getNewlevel());

		FSetSpref.getInstance().setSaveDouble("PACKAGE_TOTAL_ALL_FLOW", 0);
		assertNull(QueryModuleMgr.combineLocalMonitor(null));
	}

	@Test
	public void manualSettingsGiveTheFlowLevelWhereTheDecimalMarkIsAComma() {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			FSetSpref.getInstance().setSaveDouble("PACKAGE_TOTAL_ALL_FLOW", 1000);
			FSetSpref.getInstance().setSaveDouble("PACKAGE_TOTAL_ALREADY_FLOW", 250);
			assertEquals(750, QueryModuleMgr.combineLocalMonitor(null).getLeftAll(), 0.001);
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void startKeepsTheNameAlertsAreTitledWithAndTheChannel() {
		// read back from here when the process starts again before the host's start runs
		assertEquals("爱听4G", FSetSpref.getInstance().getSaveString("app_name_chinese"));
		assertEquals("libimusic4G", FlowCenterMgr.GetAppChannel());
	}

	@Test
	public void flowSizesSwitchUnitsAtTheirThresholds() {
		assertEquals("99.50MB", sizeText(99.5));
		assertEquals("1537MB", sizeText(1536.6));
		assertEquals("9998MB", sizeText(9998));
		assertEquals("10.00GB", sizeText(10240));
	}

	private static String sizeText(double mb) {
		FlowCenterMgr.FlowSize size = FlowCenterMgr.formatFlowSize(mb);
		return size.size + size.unit;
	}
}
