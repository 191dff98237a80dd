package com.telmerex.imusic.controller;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J3: each start's main screen asks for a newer version; none newer shows nothing, a newer one its notice. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @BeforeClass
    public static void server() throws Exception {
        AppStart.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    /** Whether the latest dialog shows and is the notice (its texts are laid out later). */
    private static boolean noticeShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        for (View view : AppStart.all(dialog.getWindow().getDecorView())) {
            if (view instanceof TextView && "发现新版本".contentEquals(((TextView) view).getText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void showsTheNoticeOnlyForANewerVersion() throws Exception {
        // the main screen's check sets hasUpgrade from each answer: none newer clears it
        ImusicApplication app = ImusicApplication.getInstence();
        app.hasUpgrade = true;
        new AppStart().runUntil(IMusicMainActivity.class);
        assertTrue(AppStart.waitFor(() -> !app.hasUpgrade));
        AppStart.idle(1);
        assertFalse(noticeShown());

        List<JSONObject> releases = AppStart.server.state().list("app_releases");
        synchronized (releases) {
            releases.add(new JSONObject().put("version", "99.0").put("describe", "新版本说明")
                    .put("moduleUrl", AppStart.server.fileUrl("iting-99.apk")).put("updateFlag", 0));
        }
        // The next start of the app finds it.
        new AppStart().runUntil(IMusicMainActivity.class);
        assertTrue(AppStart.waitFor(UpdateCheckTest::noticeShown));
        assertTrue(app.hasUpgrade);
        AppStart.idle(1);
        List<String> texts = AppStart.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("发现新版本") && texts.contains("新版本说明"));
        releases.clear();
    }
}
