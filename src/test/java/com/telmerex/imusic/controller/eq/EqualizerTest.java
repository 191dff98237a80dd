package com.telmerex.imusic.controller.eq;

import android.media.audiofx.Equalizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.fenberen.common.R;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.PlayTest;
import com.telmerex.music.service.MusicPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J9: the equalizer screen turns the effect on over the player's session and applies the chosen preset. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerTest {

    @Test
    public void aChosenPresetSetsTheBandsOfThePlayersEqualizer() throws Exception {
        String file = PlayTest.localFile("song1.wav");
        PlayTest.startPlayerService(file);
        MusicPlayManager manager = MusicPlayManager.getInstance(RuntimeEnvironment.getApplication());
        manager.play(new ArrayList<>(Collections.singletonList(PlayTest.song(0, "晨光", file, 1))));
        assertTrue(PlayTest.awaitStarted(manager));

        EquizeActivity screen = Robolectric.buildActivity(EquizeActivity.class).setup().get();
        View switchOnOff = screen.findViewById(R.id.more_settings_isopen);
        long t = android.os.SystemClock.uptimeMillis();
        switchOnOff.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        switchOnOff.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0)); // a tap
        assertTrue(PlayTest.await(EquzeHelper::getIsEnableEq));
        GridView grid = screen.findViewById(R.id.eq_gridview);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        grid.getChildAt(2).findViewById(R.id.eq_layout).performClick();

        Equalizer equalizer = ReflectionHelpers.getStaticField(MusicPlayerService.class, "equalizer");
        assertTrue(equalizer.getEnabled());
        assertEquals(2, EquzeHelper.getStyle());
        for (short band = 0; band < equalizer.getNumberOfBands() && band < EquzeHelper.EQ_STYLE[2].length; band++) {
            assertEquals(EquzeHelper.EQ_STYLE[2][band], equalizer.getBandLevel(band));
        }
    }
}
