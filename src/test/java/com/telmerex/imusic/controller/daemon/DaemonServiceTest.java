package com.telmerex.imusic.controller.daemon;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.telmerex.imusic.service.PlayTest;
import com.telmerex.music.service.MusicPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Below Android 7 the player service's start brings in DaemonService, which puts the player in the foreground and stops. */
@RunWith(RobolectricTestRunner.class)
public class DaemonServiceTest {

    /** The DaemonService start among the services started since the last call, or null. */
    private static Intent daemonStarted(Application app) {
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (DaemonService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void belowAndroid7DaemonServicePutsThePlayerInTheForeground() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        MusicPlayerService player = PlayTest.startPlayerService();
        Intent daemon = daemonStarted(app);

        DaemonService service = Robolectric.buildService(DaemonService.class, daemon).create().startCommand(0, 1).get();
        assertEquals(100004, shadowOf(player).getLastForegroundNotificationId());
        assertTrue(shadowOf(service).isStoppedBySelf());

        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        PlayTest.startPlayerService(); // from Android 7 on, no daemon
        assertNull(daemonStarted(app));
    }
}
