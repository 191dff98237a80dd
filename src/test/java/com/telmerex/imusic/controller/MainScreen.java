package com.telmerex.imusic.controller;

import android.app.Dialog;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.marketingcampaign.ZarketingCampaignDialog;
import com.telmerex.imusic.controller.zeroflowpackage.ZeroFlowPackageUtil;
import com.telmerex.imusic.utils.AppUtils;

import org.robolectric.shadows.ShadowDialog;

/** For other packages' tests: the app started from its launcher up to its main screen (see AppStart). */
public class MainScreen {
    /** Starts the stand-ins (see AppStart.startServer). */
    public static void startServer() throws Exception {
        AppStart.startServer();
    }

    public static void stopServer() {
        AppStart.stopServer();
    }

    public static server.AppServer server() {
        return AppStart.server;
    }

    /** The operator sign-in stand-in that the start runs. */
    public static cn.com.chinatelecom.account.server.SignInServer signIn() {
        return AppStart.signIn;
    }

    /** The car's FM transmitter that the phone's Bluetooth reaches (see AppStart.bluetooth). */
    public static speaker.SpeakerStandIn speaker() {
        return AppStart.speaker;
    }

    /** The user switches the phone's Bluetooth off or on (see AppStart.bluetooth(boolean)). */
    public static void bluetooth(boolean on) throws Exception {
        AppStart.bluetooth(on);
    }

    /** A finger's tap at the view's centre (see AppStart.tap). */
    public static void tap(android.view.View view) {
        AppStart.tap(view);
    }

    /** A finger's tap on the shown text (see AppStart.tap). */
    public static void tap(android.view.View root, String text) {
        AppStart.tap(root, text);
    }

    /** Runs what is due on the main looper, the clock held, until the condition holds (false after 60 s). */
    public static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        return AppStart.waitFor(condition);
    }

    /** The main screen as the app first shows it: the server's campaign may pop up over it. */
    public static IMusicMainActivity launch() throws Exception {
        return (IMusicMainActivity) new AppStart().runUntil(IMusicMainActivity.class);
    }

    /** The main screen ready for use: once the campaign check is answered, its pop-up closed (by its close icon). */
    public static IMusicMainActivity open() throws Exception {
        IMusicMainActivity main = launch();
        AppStart.waitFor(() -> AppUtils.hasPopedZarketingCampaign || ZeroFlowPackageUtil.sWeakRefDialog != null
                && ZeroFlowPackageUtil.sWeakRefDialog.get() != null && ZeroFlowPackageUtil.sWeakRefDialog.get().isShowing());
        AppStart.idle(1);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ZarketingCampaignDialog && dialog.isShowing()) {
                AppStart.tap(dialog.findViewById(R.id.img_cancel));
            }
        }
        return main;
    }
}
