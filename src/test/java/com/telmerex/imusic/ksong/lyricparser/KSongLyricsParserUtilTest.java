package com.telmerex.imusic.ksong.lyricparser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeMap;

/** Lyric timing the karaoke screens rest on: which line and which word is sung at a time. */
@RunWith(RobolectricTestRunner.class)
public class KSongLyricsParserUtilTest {
    private static final String LYRICS = "[offset:300]\n"
            + "[00:01.00]<00:01.00>你<00:01.50>好\n"
            + "[00:03.00]再见\n";

    @Test
    public void wordTimedLineEndsWhereTheNextStarts() {
        TreeMap<Integer, LyricsLineInfo> lines = new KSongLyricsParserUtil(LYRICS).getDefLyricsLineTreeMap();
        assertEquals(2, lines.size());
        LyricsLineInfo first = lines.get(0);
        assertEquals(1000, first.getStartTime());
        assertEquals(3000, first.getEndTime());
        assertArrayEquals(new String[]{"你", "好"}, first.getLyricsWords());
        assertArrayEquals(new int[]{500, 1500}, first.getWordsDisInterval());
        assertEquals("你好", first.getLineLyrics());
    }

    @Test
    public void lineWithoutWordTimesSplitsItsTimeEvenly() {
        LyricsLineInfo last = new KSongLyricsParserUtil("[00:00.00]abcd\n[00:04.00]x\n").getDefLyricsLineTreeMap().get(0);
        assertArrayEquals(new int[]{1000, 1000, 1000, 1000}, last.getWordsDisInterval());
    }

    @Test
    public void wordsBeforeTheFirstTimedWordStayInTheLine() {
        LyricsLineInfo line = new KSongLyricsParserUtil("[00:01.00]Oh <00:02.00>yeah\n[00:04.00]x\n").getDefLyricsLineTreeMap().get(0);
        assertEquals("Oh yeah", line.getLineLyrics());
        assertEquals(1000, line.getStartTime());
        assertArrayEquals(new int[]{1000, 2000}, line.getWordsDisInterval());
    }

    @Test
    public void lineAndWordFollowThePlayTime() {
        KSongLyricsParserUtil parser = new KSongLyricsParserUtil(LYRICS);
        assertEquals(300, parser.getPlayOffset());
        assertEquals(0, parser.getLineNumber(500));
        assertEquals(0, parser.getLineNumber(2999));
        assertEquals(1, parser.getLineNumber(3000));
        assertEquals(-1, parser.getDisWordsIndex(0, 900));
        assertEquals(0, parser.getDisWordsIndex(0, 1200));
        assertEquals(1, parser.getDisWordsIndex(0, 1600));
        assertEquals(100, parser.getDisWordsIndexLen(0, 1600));
        assertEquals(1, parser.getDisWordsIndex(0, 9000));
    }
}
