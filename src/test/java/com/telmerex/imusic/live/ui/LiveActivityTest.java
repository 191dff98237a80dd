package com.telmerex.imusic.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fenberen.iting.R;
import com.telmerex.imusic.controller.login.AccountRun;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.UserInfoManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** J33: a live show's comment stream: a logged-in user's comment reaches the server and comes back in the poll. */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    @Test
    public void commentGoesOutAndComesBackInThePoll() throws Exception {
        AccountRun.authorize();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_number)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
        login.findViewById(R.id.login_sure).performClick();
        AccountRun.waitFor(() -> UserInfoManager.getInstance().isLogin());

        ActivityFunctionManager.showLiveActivity(RuntimeEnvironment.getApplication(), "周末现场", AccountRun.server.fileUrl("song1.wav"), 9101L, false);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
        AccountRun.settle();

        ((EditText) live.findViewById(R.id.edittext)).setText("好听");
        live.findViewById(R.id.imageview_send).performClick();
        List<JSONObject> chats = AccountRun.server.state().list("live-chats");
        AccountRun.waitFor(() -> chats.size() == 1);
        assertEquals("小明", chats.get(0).getString("nickName"));
        assertEquals("好听", chats.get(0).getString("content"));

        // the next poll (every 3 s) brings the comment back onto the danmaku view, beside the one shown at once
        Object view = live.findViewById(R.id.sv_danmaku);
        java.lang.reflect.Field f = view.getClass().getDeclaredField("danmakus");
        f.setAccessible(true);
        AccountRun.waitFor(() -> {
            try {
                Object d = f.get(view);
                return (int) d.getClass().getMethod("size").invoke(d) >= 2;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        live.finish();
    }
}
