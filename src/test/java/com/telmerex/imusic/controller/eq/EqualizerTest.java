package com.telmerex.imusic.controller.eq;

import android.app.Activity;
import android.media.audiofx.Equalizer;
import android.view.View;
import android.widget.GridView;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.MainScreen;
import com.telmerex.imusic.service.PlayTest;
import com.telmerex.music.service.MusicPlayerService;
import com.telmerex.music.service.MusicPlayerServiceManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** From now playing, 音效 → 均衡器 turns the effect on over the player's session and applies the chosen preset. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class EqualizerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        PlayTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        PlayTest.stopServer();
    }

    @Test
    public void aChosenPresetSetsTheBandsOfThePlayersEqualizer() throws Exception {
        PlayTest.startPlayerService(PlayTest.server.fileUrl("song1.wav"), PlayTest.server.fileUrl("song2.wav"), PlayTest.server.fileUrl("song3.wav"));
        Activity main = MainScreen.open();
        PlayTest.playRecommended(main, "清晨歌单");
        Activity player = PlayTest.nowPlaying(main);
        MainScreen.tap(PlayTest.onScreen(player.getWindow().getDecorView(), R.id.player_viper_tx));
        Activity effects = PlayTest.started();
        MainScreen.tap(effects.getWindow().getDecorView(), "均衡器");
        Activity screen = PlayTest.started();
        assertTrue(screen instanceof EquizeActivity);

        View root = screen.getWindow().getDecorView();
        MainScreen.tap(PlayTest.onScreen(root, R.id.more_settings_isopen));
        assertTrue(PlayTest.await(EquzeHelper::getIsEnableEq));
        GridView grid = screen.findViewById(R.id.eq_gridview);
        MainScreen.tap(grid.getChildAt(2).findViewById(R.id.eq_layout)); // 摇滚

        Equalizer equalizer = ReflectionHelpers.getStaticField(MusicPlayerService.class, "equalizer");
        assertTrue(equalizer.getEnabled());
        assertEquals(2, EquzeHelper.getStyle());
        for (short band = 0; band < equalizer.getNumberOfBands() && band < EquzeHelper.EQ_STYLE[2].length; band++) {
            assertEquals(EquzeHelper.EQ_STYLE[2][band], equalizer.getBandLevel(band));
        }
    }

    /** With the equalizer on, a FLAC song (played by the other decoder) gets the effect over its new player's session. */
    @Test
    public void theEqualizerFollowsASongOfTheOtherDecoder() throws Exception {
        String flac = PlayTest.server.fileUrl("song1.flac");
        PlayTest.startPlayerService(PlayTest.server.fileUrl("song1.wav"), PlayTest.server.fileUrl("song2.wav"), PlayTest.server.fileUrl("song3.wav"), flac);
        Activity main = MainScreen.open();
        PlayTest.playRecommended(main, "清晨歌单");
        Activity player = PlayTest.nowPlaying(main);
        MainScreen.tap(PlayTest.onScreen(player.getWindow().getDecorView(), R.id.player_viper_tx));
        MainScreen.tap(PlayTest.started().getWindow().getDecorView(), "均衡器");
        MainScreen.tap(PlayTest.onScreen(PlayTest.started().getWindow().getDecorView(), R.id.more_settings_isopen));
        assertTrue(PlayTest.await(EquzeHelper::getIsEnableEq));

        Equalizer before = ReflectionHelpers.getStaticField(MusicPlayerService.class, "equalizer");
        MusicPlayerServiceManager.play(flac);
        Equalizer equalizer = ReflectionHelpers.getStaticField(MusicPlayerService.class, "equalizer");
        assertNotSame(before, equalizer); // the released player's session is gone: a new one over the new player's
        assertTrue(equalizer.getEnabled());
    }
}
