package com.telmerex.imusic.share;

import android.app.Activity;
import android.content.Intent;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.controller.more.systemsettings.SysSettingsActivity;

import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MainScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J37: "recommend to friends" in the settings (from the menu) opens the share screen; it shares through the system's share chooser. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
public class ShareTest {

    @Test
    public void appIsSharedThroughTheChooserAndAMissingWeChatIsReported() throws Exception {
        IMusicMainActivity main = AccountRun.openMain();
        Activity settings = AccountRun.fromMenu(main, "设置");
        MainScreen.tap(AccountRun.scrolledTo(settings.findViewById(R.id.settings_recommend_friend)));
        Activity share = AccountRun.started();
        assertTrue(share instanceof APPShareActivity);

        MainScreen.tap(share.getWindow().getDecorView(), "微信好友"); // no WeChat on this device
        assertTrue(ShadowToast.showedToast("未安装微信客户端"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        MainScreen.tap(share.getWindow().getDecorView(), "更多"); // the system's share chooser
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (chooser == null) {
            chooser = shadowOf(share).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).length() > 0);
    }
}
