package com.telmerex.imusic.service;

import android.app.Application;
import android.content.Intent;

import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A pushed message reaches PushIntentService and opens the app with it. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void aPushedSongListOpensTheAppWithIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String payload = new JSONObject().put("push_type", 1).put("open_type", "playlist").put("res_id", "3401").toString();
        Intent push = new Intent(app, PushIntentService.class)
                .putExtra("message", new GTTransmitMessage("app", "task1", "msg1", app.getPackageName(), "cid", payload.getBytes()));
        PushIntentService service = Robolectric.buildIntentService(PushIntentService.class, push).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, push));

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.telmerex.imusic.controller.LoadingActivity", opened.getComponent().getClassName());
        assertEquals(payload, opened.getStringExtra("jsonObject"));
    }
}
