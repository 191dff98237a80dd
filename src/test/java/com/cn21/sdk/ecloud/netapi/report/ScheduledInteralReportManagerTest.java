package com.cn21.sdk.ecloud.netapi.report;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.sdk.ecloud.netapi.ECloudConfig;
import com.cn21.sdk.ecloud.netapi.SdkContext;
import com.cn21.sdk.ecloud.netapi.impl.EventServiceAgent;
import com.cn21.sdk.ecloud.netapi.report.bean.ConfigInfo;
import com.cn21.sdk.ecloud.netapi.report.bean.FlowBean;
import com.cn21.sdk.ecloud.netapi.report.db.dao.ReportDao;
import com.cn21.sdk.ecloud.netapi.report.db.impl.ReportDaoImpl;
import com.cn21.sdk.ecloud.server.CloudServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** The cloud SDK's traffic report: rows are batched per account and sent only past 3 KB, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class ScheduledInteralReportManagerTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = new CloudServer("s");
        ECloudConfig.apiBaseUrl = server.baseUrl();
        SdkContext.mContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static FlowBean flow(String account, long up, long down) {
        FlowBean f = new FlowBean();
        f.userAccount = account;
        f.uploadDataFlow = up;
        f.downloadDataFlow = down;
        f.networkAccessMode = "wifi";
        return f;
    }

    @Test
    public void onlyAccountsPastTheThresholdAreSentAndCleared() throws Exception {
        ReportDao dao = new ReportDaoImpl(SdkContext.mContext, ScheduledInteralReportManager.DB_NAME);
        dao.addFlowEvents(Arrays.asList(flow("a", 2000, 1000), flow("a", 0, 73), flow("b", 3000, 72), flow(null, 5000, 0)));

        ScheduledInteralReportManager.getInstance().doReportTask();

        // a: 3073 bytes and the unnamed rows (as "unknown"): sent; b: 3072 bytes is one short.
        List<String> reports = server.reports();
        assertEquals(2, reports.size());
        for (String r : reports) {
            JSONObject json = new JSONObject(r);
            String account = json.getJSONObject("clientInfo").getString("userAccount");
            assertEquals(account.equals("a") ? 2 : 1, json.getJSONArray("flowInfos").length());
        }
        List<FlowBean> left = dao.queryFlowEvents(null);
        assertEquals(1, left.size());
        assertEquals("b", left.get(0).userAccount);
    }

    @Test
    public void theExternalReportDeletesEveryConfigRowItSent() throws Exception {
        ReportDao dao = new ReportDaoImpl(SdkContext.mContext, ScheduledExternalReportManager.DB_NAME);
        for (String key : new String[] {"quality", "theme"}) {
            ConfigInfo config = new ConfigInfo();
            config.key = key;
            config.values.put(key, "1");
            dao.addConfig(config);
        }

        ScheduledExternalReportManager.getInstance().doReportTask();

        assertEquals(1, server.reports().size());
        assertEquals(0, dao.queryConfigInfos(null).size());
    }

    @Test
    public void theNewestValueOfAConfigKeyIsReported() throws Exception {
        ReportDao dao = new ReportDaoImpl(SdkContext.mContext, ScheduledExternalReportManager.DB_NAME);
        ConfigInfo older = new ConfigInfo();
        older.key = "theme";
        older.values.put("theme", "dark");
        dao.addConfig(older);
        SQLiteDatabase db = SdkContext.mContext.openOrCreateDatabase(ScheduledExternalReportManager.DB_NAME, 0, null);
        db.execSQL("update config set insert_time='2020-01-01 00:00:00'");
        db.close();
        ConfigInfo newer = new ConfigInfo();
        newer.key = "theme";
        newer.values.put("theme", "light");
        dao.addConfig(newer);

        assertEquals("light", dao.generateReport(null).configInfo.values.get("theme"));
    }

    @Test
    public void aFlowEventWithABadCountDoesNotStopTheNextEvent() throws Exception {
        // Without a context the report timer's run fails, so the stored row stays to be seen.
        Context app = SdkContext.mContext;
        SdkContext.mContext = null;
        HashMap<String, String> flow = new HashMap<String, String>();
        flow.put("downloadDataflow", "many");
        EventServiceAgent.getInstance().onEvent(app, "flow", null, flow);
        HashMap<String, String> config = new HashMap<String, String>();
        config.put("quality", "1");
        EventServiceAgent.getInstance().onEvent(app, "config", "quality", config);

        ReportDao dao = new ReportDaoImpl(app, ScheduledExternalReportManager.DB_NAME);
        for (int i = 0; i < 1200 && dao.queryConfigInfos(null).isEmpty(); i++) {
            Thread.sleep(50);
        }
        ScheduledExternalReportManager.getInstance().stopTimer();
        assertEquals(1, dao.queryConfigInfos(null).size());
    }

    @Test
    public void anEventWithoutAContextIsRefused() {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("quality", "1");
        try {
            EventServiceAgent.getInstance().onEvent(null, "config", "quality", values);
            fail("an event without a context must be refused, not queued");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void aFlowEventWithoutValuesIsRefused() {
        try {
            EventServiceAgent.getInstance().onEvent(SdkContext.mContext, "flow", null, null);
            fail("an event without values must be refused, not queued");
        } catch (IllegalArgumentException expected) {
        }
    }
}
