package com.telmerex.imusic.controller;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.content.Intent;
import android.view.View;

import com.cn21.ued.apm.traffic.BehaviorRecord;
import com.cn21.ued.apm.traffic.ProtoMessage.PackageData;
import com.fenberen.common.R;
import com.telmerex.imusic.controller.marketingcampaign.ZarketingCampaignDialog;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn test -Dtest=StartCommand): starts the stand-ins (see
 * AppStart.startServer), runs the app from its launcher to the main screen, closes the campaign
 * that pops up there, opens the main screen's menu and from it the skins screen, printing what each screen shows and writing its
 * screenshot under target/screens/; then goes home and prints what the app-monitoring collector
 * got. The stand-ins are stopped afterwards.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi", shadows = AppServices.class)
public class StartCommand {
    @BeforeClass
    public static void server() throws Exception {
        File[] old = new File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        AppStart.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    @Test
    public void run() throws Exception {
        AppStart app = new AppStart();
        app.shotDir = new File("target/screens");
        Activity main = app.runUntil(IMusicMainActivity.class);
        if (!(main instanceof IMusicMainActivity)) {
            throw new AssertionError("the app stopped at " + main.getClass().getSimpleName());
        }
        // the server's campaign pops up over the main screen: look at it, then close it
        AppStart.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ZarketingCampaignDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AppStart.idle(1);
        Dialog campaign = ShadowDialog.getLatestDialog();
        app.describe("IMusicMainActivity-campaign", campaign.getWindow().getDecorView());
        AppStart.tap(campaign.findViewById(R.id.img_cancel));
        ((IMusicMainActivity) main).openDrawerLayout();
        AppStart.idle(1);
        for (View view : AppStart.all(main.getWindow().getDecorView())) {
            if (view instanceof DrawerLayout) {
                ((DrawerLayout) view).openDrawer(GravityCompat.START, false);
            }
        }
        app.describe("IMusicMainActivity-menu", main.getWindow().getDecorView());
        // From the menu to the skins screen, by touch.
        AppStart.tap(main.getWindow().getDecorView(), "个性皮肤");
        AppStart.idle(1);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            app.start(next);
        }
        // home: the app goes to the background and the monitoring SDK sends what it has
        app.home();
        AppStart.waitFor(() -> !AppStart.apm.packages().isEmpty());
        System.out.println("== app monitoring (collector) ==");
        System.out.println("  sessions " + AppStart.apm.sessions().size() + ", packages " + AppStart.apm.packages().size());
        for (PackageData data : AppStart.apm.packages()) {
            for (BehaviorRecord.BehaviorBuilder page : data.getBehaviorsList()) {
                System.out.println("  page " + page.getDeviceToken() + ", taps " + page.getCurrentPage());
            }
        }
    }
}
