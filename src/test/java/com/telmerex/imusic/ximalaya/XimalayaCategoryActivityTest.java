package com.telmerex.imusic.ximalaya;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.httputil.Config;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/** J35: the Ximalaya category screen lists the categories from the open platform (stub server). */
@RunWith(RobolectricTestRunner.class)
public class XimalayaCategoryActivityTest {
    static AppServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = AppServer.start(0);
        Config.baseUrl = server.baseUrl();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void categoriesAreListed() throws Exception {
        CommonRequest.getInstanse().init(RuntimeEnvironment.getApplication(), "secret");
        XimalayaCategoryActivity activity = Robolectric.buildActivity(XimalayaCategoryActivity.class).setup().get();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 50 && !texts.contains("有声书"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            texts = shownTexts(activity.getWindow().getDecorView());
        }
        assertTrue(texts.toString(), texts.contains("资讯") && texts.contains("音乐") && texts.contains("有声书"));
    }

    static List<String> shownTexts(View root) {
        List<View> views = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
                    views.add(((ViewGroup) v).getChildAt(c));
                }
            } else if (v instanceof TextView && v.isShown()) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }
}
