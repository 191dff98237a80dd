package com.telmerex.imusic.share;

import android.app.Activity;
import android.content.Intent;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.controller.more.systemsettings.SysSettingsActivity;

import org.junit.Before;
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

/** J37: "recommend to friends" in the settings opens the share screen; it shares through the system's share chooser. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Before
    public void start() throws Exception {
        AccountRun.authorize();
    }

    @Test
    public void appIsSharedThroughTheChooserAndAMissingWeChatIsReported() throws Exception {
        Activity settings = Robolectric.buildActivity(SysSettingsActivity.class).setup().get();
        settings.findViewById(R.id.settings_recommend_friend).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(APPShareActivity.class.getName(), intent.getComponent().getClassName());
        Activity share = Robolectric.buildActivity(APPShareActivity.class, intent).setup().get();

        share.findViewById(R.id.RelativeLayout01).performClick(); // WeChat friends: no WeChat on this device
        assertTrue(ShadowToast.showedToast("未安装微信客户端"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        share.findViewById(R.id.RelativeLayout05).performClick(); // 更多: the system's share chooser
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
