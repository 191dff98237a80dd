package com.fenberen.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telmerex.imusic.ksong.lyricparser.LyricsLineInfo;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

/** The reference voice the karaoke score compares the singer with. */
public class AudioGainTest {

    @Test
    public void referenceIsReadByTimeOnlyInsideALyricLine() {
        AudioGain gain = AudioGain.getInstance();
        gain.createAudioGainTask(null);
        for (int i = 0; i < 100; i++) {
            gain.setSongPitchAndVolum((byte) (i == 50 ? 0xC8 : 10), 300 + i);
        }
        List<LyricsLineInfo> line = Collections.singletonList(
                new LyricsLineInfo(1000, 3000, new String[]{"a"}, new int[]{2000}));

        AudioGain.AudioFeature at2000 = gain.getScoreByTime(2000, line);
        assertEquals(200, at2000._volume);
        assertEquals(350, at2000._pitch);
        assertEquals(200, gain.getOriginalGainByTime(2039, line));
        assertNull(gain.getScoreByTime(500, line));
        assertEquals(0, gain.getOriginalGainByTime(3500, line));
        gain.freeAudioGainTask();
        assertNull(gain.getScoreByTime(2000, line));
    }
}
