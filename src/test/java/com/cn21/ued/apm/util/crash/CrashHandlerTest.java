package com.cn21.ued.apm.util.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cn21.ued.apm.config.AppConfig;
import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.traffic.ExceptionInfoProto.ExceptionInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import server.apm.ApmCollector;

/** A crash is reported to the collector, then handed on to the handler that was there before. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    private ApmCollector collector;
    private Thread.UncaughtExceptionHandler previous;

    @Before
    public void setUp() throws Exception {
        collector = ApmCollector.start(0);
        GlobalState.reportHost = collector.url();
        GlobalState.appContext = RuntimeEnvironment.getApplication();
        AppConfig.setAppId("app-1");
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
        collector.stop();
        GlobalState.reportHost = "";
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    @Test
    public void crashIsReportedAndPassedOn() throws Exception {
        final AtomicReference<Throwable> passedOn = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.set(e));
        CrashHandler handler = CrashHandler.getInstance();
        handler.init(RuntimeEnvironment.getApplication());

        IllegalStateException crash = new IllegalStateException("player lost its surface");
        handler.uncaughtException(Thread.currentThread(), crash);

        for (int i = 0; i < 1200 && collector.exceptions().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertSame(crash, passedOn.get());
        assertEquals(1, collector.exceptions().size());
        ExceptionInfo frame = collector.exceptions().get(0).getFramesList().get(0);
        assertEquals("java.lang.IllegalStateException", frame.getExceptionName());
        assertEquals("player lost its surface", frame.getMessage());
        assertTrue(frame.getStackTrace().contains("[apmdnt]at com.cn21.ued.apm.util.crash.CrashHandlerTest"));
    }

    @Test
    public void crashIsSentBeforeTheHandlerReturns() throws Exception {
        CrashHandler handler = CrashHandler.getInstance();
        handler.init(RuntimeEnvironment.getApplication());

        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("decoder stopped"));

        // The process may die right after the handler returns, so the report must be out by then.
        assertEquals(1, collector.exceptions().size());
    }
}
