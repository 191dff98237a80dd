package com.telmerex.imusic.ksong.lyricparser;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Karaoke lyrics with word timing, in LRC form: "[mm:ss.xx]line", where words may carry their own
 * start as "<mm:ss.xx>word" (a line without them is timed per character, evenly), and
 * "[offset:ms]" shifts the play time. A line ends where the next one starts.
 */
public class KSongLyricsParserUtil {
    private static final Pattern LINE = Pattern.compile("^\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\](.*)$");
    private static final Pattern WORD = Pattern.compile("<(\\d+):(\\d+)(?:[.:](\\d+))?>([^<]*)");
    private static final Pattern OFFSET = Pattern.compile("^\\[offset:\\s*(-?\\d+)\\]$");
    private static final int LAST_LINE_MS = 5000;

    private final TreeMap<Integer, LyricsLineInfo> defLines = new TreeMap<Integer, LyricsLineInfo>();
    private TreeMap<Integer, LyricsLineInfo> lines = defLines;
    private int playOffset;

    public KSongLyricsParserUtil(String content) {
        List<int[]> starts = new ArrayList<int[]>();
        List<String> bodies = new ArrayList<String>();
        for (String raw : content.split("\\r?\\n")) {
            String line = raw.trim();
            Matcher off = OFFSET.matcher(line);
            if (off.matches()) {
                playOffset = Integer.parseInt(off.group(1));
                continue;
            }
            Matcher m = LINE.matcher(line);
            if (m.matches() && m.group(4).trim().length() > 0) {
                starts.add(new int[]{toMs(m.group(1), m.group(2), m.group(3))});
                bodies.add(m.group(4));
            }
        }
        for (int i = 0; i < bodies.size(); i++) {
            int start = starts.get(i)[0];
            int end = i + 1 < starts.size() ? starts.get(i + 1)[0] : start + LAST_LINE_MS;
            defLines.put(i, parseLine(start, Math.max(end, start + 1), bodies.get(i)));
        }
    }

    private static int toMs(String min, String sec, String frac) {
        int ms = 0;
        if (frac != null) {
            ms = frac.length() == 1 ? Integer.parseInt(frac) * 100
                    : frac.length() == 2 ? Integer.parseInt(frac) * 10 : Integer.parseInt(frac.substring(0, 3));
        }
        return (Integer.parseInt(min) * 60 + Integer.parseInt(sec)) * 1000 + ms;
    }

    private static LyricsLineInfo parseLine(int start, int end, String body) {
        Matcher w = WORD.matcher(body);
        List<String> words = new ArrayList<String>();
        List<Integer> wordStarts = new ArrayList<Integer>();
        String head = body.contains("<") ? body.substring(0, body.indexOf('<')) : body;
        while (w.find()) {
            if (w.group(4).length() > 0) {
                wordStarts.add(toMs(w.group(1), w.group(2), w.group(3)));
                words.add(w.group(4));
            }
        }
        if (!words.isEmpty() && head.trim().length() > 0) {
            words.add(0, head);
            wordStarts.add(0, Math.min(start, wordStarts.get(0)));
        }
        if (words.isEmpty()) {
            String text = head.trim();
            int n = text.length();
            String[] chars = new String[n];
            int[] intervals = new int[n];
            for (int i = 0; i < n; i++) {
                chars[i] = String.valueOf(text.charAt(i));
                intervals[i] = Math.max(1, (end - start) / n);
            }
            return new LyricsLineInfo(start, end, chars, intervals);
        }
        String[] arr = words.toArray(new String[0]);
        int[] intervals = new int[arr.length];
        for (int i = 0; i < arr.length; i++) {
            int next = i + 1 < arr.length ? wordStarts.get(i + 1) : end;
            intervals[i] = Math.max(1, next - wordStarts.get(i));
        }
        return new LyricsLineInfo(wordStarts.get(0), end, arr, intervals);
    }

    public TreeMap<Integer, LyricsLineInfo> getDefLyricsLineTreeMap() {
        return defLines;
    }

    public int getPlayOffset() {
        return playOffset;
    }

    /** Splits lines wider than width (measured with paint) at word boundaries, keeping the timing. */
    public TreeMap<Integer, LyricsLineInfo> getReconstructLyricsLineTreeMap(int width, Paint paint) {
        TreeMap<Integer, LyricsLineInfo> result = new TreeMap<Integer, LyricsLineInfo>();
        for (LyricsLineInfo line : defLines.values()) {
            String[] words = line.getLyricsWords();
            int[] intervals = line.getWordsDisInterval();
            int from = 0;
            int time = line.getStartTime();
            while (from < words.length) {
                int to = from;
                float used = 0;
                while (to < words.length && (to == from || width <= 0 || used + paint.measureText(words[to]) <= width)) {
                    used += paint.measureText(words[to]);
                    to++;
                }
                String[] part = new String[to - from];
                int[] partIntervals = new int[to - from];
                int duration = 0;
                for (int i = from; i < to; i++) {
                    part[i - from] = words[i];
                    partIntervals[i - from] = intervals[i];
                    duration += intervals[i];
                }
                int end = to == words.length ? line.getEndTime() : time + duration;
                result.put(result.size(), new LyricsLineInfo(time, end, part, partIntervals));
                time = end;
                from = to;
            }
        }
        lines = result;
        return result;
    }

    /** The line sung at time (ms): the last one started by then; 0 before the first. */
    public int getLineNumber(int time) {
        int found = 0;
        for (Integer i : lines.keySet()) {
            if (lines.get(i).getStartTime() <= time) {
                found = i;
            } else {
                break;
            }
        }
        return found;
    }

    /** The word of the line sung at time; -1 before the line, the last word after it. */
    public int getDisWordsIndex(int lineNumber, int time) {
        LyricsLineInfo line = lines.get(lineNumber);
        if (line == null || time < line.getStartTime()) {
            return -1;
        }
        int t = line.getStartTime();
        int[] intervals = line.getWordsDisInterval();
        for (int i = 0; i < intervals.length; i++) {
            t += intervals[i];
            if (time < t) {
                return i;
            }
        }
        return intervals.length - 1;
    }

    /** How long (ms) the current word of the line has been sung at time. */
    public int getDisWordsIndexLen(int lineNumber, int time) {
        LyricsLineInfo line = lines.get(lineNumber);
        int index = getDisWordsIndex(lineNumber, time);
        if (line == null || index < 0) {
            return 0;
        }
        int t = line.getStartTime();
        int[] intervals = line.getWordsDisInterval();
        for (int i = 0; i < index; i++) {
            t += intervals[i];
        }
        return Math.min(intervals[index], time - t);
    }
}
