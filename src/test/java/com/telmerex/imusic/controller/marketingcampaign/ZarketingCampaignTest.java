package com.telmerex.imusic.controller.marketingcampaign;

import android.app.ActivityThread;
import android.app.Dialog;
import android.app.Instrumentation;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.controller.more.systemsettings.SysSettingsActivity;
import com.telmerex.iting.musiclib.Activity_WebViewPage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The server's campaign banner pops once on the main screen; its button opens the campaign's
 * page, whose 返回 leaves the main screen's menu working.
 */
@RunWith(RobolectricTestRunner.class)
public class ZarketingCampaignTest {
    @BeforeClass
    public static void server() throws Exception {
        MainScreen.startServer();
    }

    @AfterClass
    public static void stopServer() {
        MainScreen.stopServer();
    }

    @Test
    public void campaignShowsOnceOnTheMainScreenAndLeadsToItsPage() throws Exception {
        IMusicMainActivity main = MainScreen.launch();
        AccountRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ZarketingCampaignDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog campaign = ShadowDialog.getLatestDialog();
        TextView ok = campaign.findViewById(R.id.btn_ok);
        assertEquals("立即试听", ok.getText().toString());

        MainScreen.tap(ok);
        AccountRun.waitFor(() -> !campaign.isShowing() && main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof Activity_WebViewPage));
        Fragment page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            page = f instanceof Activity_WebViewPage ? f : page;
        }
        assertNotNull(page);
        assertEquals(MainScreen.server().baseUrl() + "/h5/9501", page.getArguments().getString("url"));

        // back on the main screen later: no second campaign this run
        Instrumentation instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        AccountRun.settle();
        assertSame(campaign, ShadowDialog.getLatestDialog());

        // the page's 返回 closes it; the menu's entries open their screens again
        Fragment shown = page;
        MainScreen.tap(page.getView().findViewById(R.id.title_icon));
        AccountRun.waitFor(() -> !main.getSupportFragmentManager().getFragments().contains(shown));
        assertTrue(AccountRun.fromMenu(main, "设置") instanceof SysSettingsActivity);
    }
}
