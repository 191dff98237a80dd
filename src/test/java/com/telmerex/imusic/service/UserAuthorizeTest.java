package com.telmerex.imusic.service;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdResPlayNotify;
import com.telmerex.net.util.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A command sent before any session is held back while UserAuthorizeService makes one, then sent. */
@RunWith(RobolectricTestRunner.class)
public class UserAuthorizeTest {

    @Test
    public void theFirstCommandWaitsForTheSessionThatUserAuthorizeServiceMakes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app as installed: signed
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        Signature signature = new Signature("30820122300d06092a864886f70d01010105000382010f00");
        info.signatures = new Signature[]{signature};
        shadowOf(app.getPackageManager()).installPackage(info);
        PlayTest.startServer();
        try {
            // what LoadingActivity sets up
            NetConfig.init(app);
            NetConfig.setConfig("user_authorize_service", UserAuthorizeService.class.getName(), true);
            assertEquals(MD5Util.getMD5String(signature.toCharsString()),
                    new UserAuthorizeService().getCmdUserAuthorise(app).request.clientMD5);

            CmdResPlayNotify notify = new CmdResPlayNotify();
            notify.request.resId = 2001L;
            notify.request.resType = 5;
            final Object[] answer = {null};
            NetworkManager.getInstance().connector(app, notify, new QuietHandler(app) {
                @Override
                protected void networkEnd(Object cmd) {
                    answer[0] = cmd;
                }
            });
            assertTrue(PlayTest.await(() -> answer[0] != null));
            assertTrue(NetConfig.getStringConfig("sessionId", "").length() > 0);
            assertEquals("0", notify.response.resCode);
        } finally {
            PlayTest.stopServer();
        }
    }
}
