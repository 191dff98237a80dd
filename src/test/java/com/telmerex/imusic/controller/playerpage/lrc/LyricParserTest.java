package com.telmerex.imusic.controller.playerpage.lrc;

import android.text.TextPaint;

import com.telmerex.imusic.controller.diy.lrc.LrcRowEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The lyric rules of the player page: lines by time, several tags on a line, the offset tag. */
@RunWith(RobolectricTestRunner.class)
public class LyricParserTest {
    private static final String LRC = "[ti:Song]\n[offset:500]\n[00:01.00][00:03.00]A\n[00:02.00]B\n";

    @Test
    public void linesAreOrderedByTimeAndARepeatedLineStandsAtEachOfItsTags() {
        LyricParser parser = new LyricParser();
        parser.parser(LRC);
        assertEquals(Arrays.asList("A", "B", "A"), parser.getAllLyric());
        List<LrcRowEntity> rows = parser.getAllLyricRow();
        assertEquals(3, rows.size());
        assertEquals(2000L, rows.get(1).time);
        assertEquals("B", rows.get(1).content);
        assertEquals("00:02", rows.get(1).strTime);
    }

    @Test
    public void theCurrentLineFollowsTheTimeShiftedByTheOffsetTag() {
        LyricParser parser = new LyricParser();
        parser.parser(LRC);
        assertEquals(500, parser.getOffset());
        assertEquals("", parser.getCurrentLyric(0));
        assertEquals("A", parser.getCurrentLyric(500));
        assertEquals("B", parser.getCurrentLyric(1600));
        assertEquals(2, parser.getCurrentLyricIndex(9000));
    }

    @Test
    public void theFractionOfATimeTagIsAPartOfASecond() {
        LyricParser parser = new LyricParser();
        parser.parser("[00:00.50]A\n[00:01.5]B\n[00:02.250]C\n");
        List<LrcRowEntity> rows = parser.getAllLyricRow();
        assertEquals(500L, rows.get(0).time);
        assertEquals(1500L, rows.get(1).time);
        assertEquals(2250L, rows.get(2).time);
        assertEquals("A", parser.getCurrentLyric(1200));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rowsOfALineSplitToTheWidthKeepItsTimeTag() {
        LyricParser parser = new LyricParser();
        parser.parser("[00:01.00]one two three four five six\n[00:09.00]B\n");
        TextPaint paint = new TextPaint();
        paint.setTextSize(20);
        parser.splitLrc(paint, 60);
        List<LrcRowEntity> rows = parser.getAllLyricRow();
        assertEquals(parser.getAllLyric().size(), rows.size());
        assertEquals("00:01", rows.get(1).strTime);
        assertEquals("00:09", rows.get(rows.size() - 1).strTime);
    }

    /** A scrolling lyric view built in code shows its current line and the lines around it opaque. */
    @Test
    public void aScrollLyricViewBuiltInCodeShowsItsLines() {
        ScrollLyricView view = new ScrollLyricView(org.robolectric.RuntimeEnvironment.getApplication());
        view.layout(0, 0, 720, 1280);
        view.setLyric(LRC);
        view.setMusicTime(1600);
        android.widget.TextView current = (android.widget.TextView) view.getChildAt(1);
        assertEquals("B", current.getText().toString());
        assertEquals(0xFF, android.graphics.Color.alpha(current.getCurrentTextColor()));
        assertEquals(0xFF, android.graphics.Color.alpha(((android.widget.TextView) view.getChildAt(0)).getCurrentTextColor()));
    }
}
