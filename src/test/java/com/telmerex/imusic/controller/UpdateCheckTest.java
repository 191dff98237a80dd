package com.telmerex.imusic.controller;

import android.app.Dialog;
import android.view.View;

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

    private static boolean noticeShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        View root = dialog.getWindow().getDecorView();
        return AppStart.visibleTexts(root).contains("发现新版本");
    }

    private static boolean waitForNotice() throws Exception {
        for (int i = 0; i < 50 && !noticeShown(); i++) {
            Thread.sleep(100);
            AppStart.idle(1);
        }
        return noticeShown();
    }

    @Test
    public void showsTheNoticeOnlyForANewerVersion() throws Exception {
        new AppStart().runUntil(IMusicMainActivity.class);
        assertFalse(waitForNotice());

        List<JSONObject> releases = AppStart.server.state().list("app_releases");
        synchronized (releases) {
            releases.add(new JSONObject().put("version", "99.0").put("describe", "新版本说明")
                    .put("moduleUrl", AppStart.server.fileUrl("iting-99.apk")).put("updateFlag", 0));
        }
        // The next start of the app finds it.
        new AppStart().runUntil(IMusicMainActivity.class);
        assertTrue(waitForNotice());
        assertTrue(AppStart.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("新版本说明"));
        releases.clear();
    }
}
