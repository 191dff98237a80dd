package com.telmerex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.telmerex.imusic.cache.CacheManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdChannelDetect;
import com.telmerex.net.imusic.CmdGetMobile;
import com.telmerex.net.imusic.CmdUserAuthorize;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AppServer;

/**
 * Commands sent through NetworkManager.connector against the server stand-in (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {
    private AppServer server;
    private Context context;

    /** What reached the handler: "begin", "end" or "error:code:info", and the objects handed on. */
    static class Recorder extends QuietHandler {
        final List<String> events = new ArrayList<>();
        final List<Object> results = new ArrayList<>();

        Recorder(Context context) {
            super(context);
        }

        @Override
        public void networkBegin() {
            events.add("begin");
        }

        @Override
        public void networkEnd(Object result) {
            events.add("end");
            results.add(result);
        }

        @Override
        public void networkCache(Object result) {
            events.add("cache:" + ((CmdGetMobile) result).response.mobile);
        }

        @Override
        public void networkError(Object result, String resCode, String resInfo) {
            events.add("error:" + resCode + ":" + resInfo);
            results.add(result);
        }

        boolean done() {
            return results.size() > 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = AppServer.start(0);
        context = RuntimeEnvironment.getApplication();
        NetConfig.init(context);
        NetConfig.setConfig("httpUrl", server.url(), false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(Recorder... handlers) throws Exception {
        await(() -> {
            boolean all = true;
            for (Recorder r : handlers) {
                all &= r.done();
            }
            return all;
        });
    }

    /** Runs the main looper until the condition holds (answers come from other threads; at most 60 s). */
    private static void await(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer reached the handler");
    }

    @Test
    public void commandReachesServerAndParsedAnswerReachesHandler() throws Exception {
        CmdGetMobile cmd = new CmdGetMobile();
        cmd.request.imsi = "460030000000001";
        Recorder handler = new Recorder(context);

        NetworkManager.getInstance().connector(context, cmd, handler);
        await(handler);

        assertEquals("[begin, end]", handler.events.toString());
        assertSame(cmd, handler.results.get(0));
        assertEquals("0", cmd.response.resCode);
        assertEquals("13800000001", cmd.response.mobile);
    }

    @Test
    public void lastAnswerIsHandedOnFromCacheBeforeTheNewOne() throws Exception {
        CmdGetMobile first = new CmdGetMobile();
        first.request.imsi = "460030000000001";
        Recorder firstHandler = new Recorder(context);
        NetworkManager.getInstance().connector(context, first, firstHandler);
        await(firstHandler);
        // the answer is stored after the handler has it (Volley delivers it on the main looper), for its request
        String key = firstHandler.getNetCommand().getMarkID() + " " + server.url() + "?" + firstHandler.getNetCommand().getGETReqParams();
        await(() -> new CacheManager().getStringCache(context, key) != null);

        CmdGetMobile second = new CmdGetMobile();
        second.request.imsi = "460030000000001";
        Recorder secondHandler = new Recorder(context);
        NetworkManager.getInstance().connector(context, second, secondHandler);
        await(secondHandler);

        assertEquals("[begin, end]", firstHandler.events.toString());
        assertEquals("[begin, cache:13800000001, end]", secondHandler.events.toString());
    }

    @Test
    public void serverErrorCodeTakesErrorPath() throws Exception {
        CmdGetMobile cmd = new CmdGetMobile();
        cmd.request.imsi = "460039999999999";
        Recorder handler = new Recorder(context);

        NetworkManager.getInstance().connector(context, cmd, handler);
        await(handler);

        assertEquals("[begin, error:-2:无法识别本机号码]", handler.events.toString());
        assertSame(cmd, handler.results.get(0));
        assertNull(cmd.response.mobile);
    }

    @Test
    public void unreachableServerTakesErrorPath() throws Exception {
        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        NetConfig.setConfig("httpUrl", "http://127.0.0.1:" + closedPort + "/iting/api", false);
        NetConfig.setConfig("socketTimeout", 2000, false);
        CmdGetMobile cmd = new CmdGetMobile();
        cmd.request.imsi = "460030000000001";
        Recorder handler = new Recorder(context);

        NetworkManager.getInstance().connector(context, cmd, handler);
        await(handler);

        assertEquals("[begin, error:" + ResponseCode.ERROR + ":" + ResponseCode.MSG_ERROR + "]", handler.events.toString());
        assertNull(cmd.response.resCode);
    }

    @Test
    public void serverThatNeverAnswersTakesErrorPath() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) {
            NetConfig.setConfig("httpUrl", "http://127.0.0.1:" + silent.getLocalPort() + "/iting/api", false);
            CmdGetMobile cmd = new CmdGetMobile();
            cmd.request.imsi = "460030000000001";
            Recorder handler = new Recorder(context);

            NetworkManager.getInstance().connector(context, cmd, handler);
            await(handler);

            assertEquals("[begin, error:" + ResponseCode.ERROR + ":" + ResponseCode.MSG_ERROR + "]", handler.events.toString());
        }
    }

    @Test
    public void commandSentDuringAuthorizeWaitsAndCarriesTheNewSession() throws Exception {
        final CmdUserAuthorize authorize = new CmdUserAuthorize();
        authorize.request.imsi = "460030000000001";
        Recorder authHandler = new Recorder(context) {
            @Override
            public void networkEnd(Object result) {
                // what the app's IUserAuthorizeService does with the answer
                NetConfig.setConfig(authorize.response.config, false);
                NetworkManager.getInstance().onUserAuthorizeResponsed();
                super.networkEnd(result);
            }
        };
        CmdChannelDetect detect = new CmdChannelDetect();
        Recorder detectHandler = new Recorder(context);

        NetworkManager.getInstance().connector(context, authorize, authHandler);
        NetworkManager.getInstance().connector(context, detect, detectHandler);
        await(authHandler, detectHandler);

        assertEquals("[begin, end]", authHandler.events.toString());
        assertEquals("[begin, end]", detectHandler.events.toString());
        assertNotNull(authorize.response.sessionId);
        List<JSONObject> reports = server.state().list("channel_detect");
        assertEquals(1, reports.size());
        assertEquals(authorize.response.sessionId, reports.get(0).getString("sessionId"));
        assertTrue(NetworkManager.iTingServer_authorizetime > 0);
    }
}
