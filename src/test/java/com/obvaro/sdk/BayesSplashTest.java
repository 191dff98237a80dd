package com.obvaro.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvaro.server.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A splash ad is fetched from the ad service, shown in the caller's container and reported. */
@RunWith(RobolectricTestRunner.class)
public class BayesSplashTest {
    private AdServer server;
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = new AdServer();
        server.addMedia("media1", "key1");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.addImageAd("loading", png.toByteArray(), "http://127.0.0.1/landing", false);
        BayesSdkConfig.postUrl = server.baseUrl() + "/shuttle";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private BayesSplash splash(Activity activity, FrameLayout container, String mediaKey) {
        BayesSplash splash = new BayesSplash(activity, "loading", "media1", mediaKey, container, new TextView(activity));
        splash.setListener(new BayesSplashListener() {
            public void onAdReady() { events.add("ready"); }
            public void onAdFailed() { events.add("failed"); }
            public void onAdClick() { events.add("click"); }
            public void onAdShow() { events.add("show"); }
            public void onAdClose() { events.add("close"); }
            public void onAdReportOk(int type) { events.add("reportOk" + type); }
            public void onAdReportFailed(int type) { events.add("reportFailed" + type); }
        });
        return splash;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void splashLoadsShowsInContainerAndReportsTheShow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        final BayesSplash splash = splash(activity, container, "key1");
        splash.loadAd();
        waitFor(() -> events.contains("ready"));
        assertTrue(splash.isAdReady());
        assertEquals(splash, container.getChildAt(0));
        assertTrue(splash.getChildAt(0) instanceof ImageView);
        // The splash is laid out on screen: the show is reported to the ad service.
        splash.layout(0, 0, 480, 800);
        waitFor(() -> events.contains("reportOk" + BayesSdkConfig.SHOW_URL_TYPE));
        assertTrue(events.contains("show"));
        assertTrue(server.reports().contains("type=show&adspot=loading"));
    }

    @Test
    public void requestSignedWithAWrongMediaKeyGetsNoAd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        BayesSplash splash = splash(activity, container, "not-the-key");
        splash.loadAd();
        waitFor(() -> events.contains("failed"));
        assertEquals(0, container.getChildCount());
        assertTrue(server.reports().isEmpty());
    }
}
