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

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Each start's main screen asks for a version newer than the one the app reported (1.0);
 * the releases published so far (0.9, 1.0) show nothing, a newer one its notice.
 */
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

    /** The notice, when it shows (beside the campaign; its texts are laid out later), else null. */
    private static Dialog notice() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            for (View view : AppStart.all(dialog.getWindow().getDecorView())) {
                if (dialog.isShowing() && view instanceof TextView && "发现新版本".contentEquals(((TextView) view).getText())) {
                    return dialog;
                }
            }
        }
        return null;
    }

    @Test
    public void showsTheNoticeOnlyForANewerVersion() throws Exception {
        // the main screen's check sets hasUpgrade from each answer: none newer clears it
        ImusicApplication app = ImusicApplication.getInstence();
        app.hasUpgrade = true;
        new AppStart().runUntil(IMusicMainActivity.class);
        assertTrue(AppStart.waitFor(() -> !app.hasUpgrade));
        AppStart.idle(1);
        assertNull(notice());

        List<JSONObject> releases = AppStart.server.state().list("app_releases");
        JSONObject newer = new JSONObject().put("version", "99.0").put("describe", "新版本说明")
                .put("moduleUrl", AppStart.server.fileUrl("iting-99.apk")).put("updateFlag", 0);
        synchronized (releases) {
            releases.add(newer);
        }
        // The next start of the app finds it.
        new AppStart().runUntil(IMusicMainActivity.class);
        assertTrue(AppStart.waitFor(() -> notice() != null));
        assertTrue(app.hasUpgrade);
        AppStart.idle(1);
        List<String> texts = AppStart.visibleTexts(notice().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("发现新版本") && texts.contains("新版本说明"));
        synchronized (releases) {
            releases.remove(newer);
        }
    }
}
