package com.telmerex.imusic.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.telmerex.imusic.service.MusicPlayManager;
import com.welnodor.activity.cat.MakePostCardActivity;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J1: an iting link, as Android delivers it to the launcher activity, opens the app and the main
 * screen does its action: with the app closed a play link plays the song; with the app open a
 * diyToSlides link reaches the running main screen (singleTask) and opens the postcard maker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi", shadows = AppServices.class)
public class LinkTest {
    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    @Test
    public void aLinkPlaysASongAndOpensThePostcardMaker() throws Exception {
        AppStart.startServer();
        AppStart app = new AppStart();
        Activity main = app.runUntil(IMusicMainActivity.class, Uri.parse("iting://play?action=play&resId=2001&resType=5"));
        assertTrue(main instanceof IMusicMainActivity);
        MusicPlayManager player = MusicPlayManager.getInstance(main);
        assertTrue(AppStart.waitFor(() -> player.isPlaying() && player.getCurrentPlayInfo(false).resID == 2001));

        app.open(Uri.parse("iting://diyToSlides?action=diyToSlides"));
        assertSame(main, app.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MakePostCardActivity.class.getName(), next.getComponent().getClassName());
    }
}
