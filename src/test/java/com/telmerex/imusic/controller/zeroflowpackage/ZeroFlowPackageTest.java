package com.telmerex.imusic.controller.zeroflowpackage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.controller.login.LoginActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A Telecom user who logs in on the main screen is offered the zero-flow package, once the server turns it on. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class ZeroFlowPackageTest {
    @BeforeClass
    public static void server() throws Exception {
        MainScreen.startServer();
        MainScreen.server().state().catalogue.getJSONObject("config").put("zeroFlowPackageSwitch", "1")
                .put("zeroFlowPackageUrl", MainScreen.server().baseUrl() + "/h5/zero-flow?msid=#msid#");
    }

    @AfterClass
    public static void stopServer() {
        MainScreen.stopServer();
    }

    @Test
    public void telecomUserLoggingInIsOfferedTheZeroFlowPackage() throws Exception {
        IMusicMainActivity main = MainScreen.open();
        MainScreen.tap(main.getWindow().getDecorView(), "立即登录");
        Activity login = AccountRun.started();
        ((EditText) login.findViewById(R.id.login_number)).setText("18900000004");
        ((EditText) login.findViewById(R.id.login_pwd)).setText("tele189");
        MainScreen.tap(login.findViewById(R.id.login_sure));
        AccountRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ZeroFlowPackageOrderDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("恭喜您，您符合爱听免流量资格！", ((TextView) offer.findViewById(R.id.textview_title)).getText().toString());

        MainScreen.tap(offer.findViewById(R.id.textview_ok));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FullActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(FullActivity.baseFragment.getArguments().getString("url").startsWith(MainScreen.server().baseUrl() + "/h5/zero-flow?msid="));
    }
}
