/*
 * Parses timed LRC lyric text, from a string or from a file whose character set is guessed first,
 * into a time-sorted map of start milliseconds to line text, optionally with translated lines. A
 * parse must come before any lookup: `parser` fills `lyricMap` and points `targetMap` at it, and
 * `splitLrc` may then replace `targetMap` with a map whose lines are wrapped to a pixel width. The
 * lookup methods add the tag offset and the user offset to the playback time and search
 * `targetMap` for the entry in effect at that time. Every public method first lets `PatchProxy`
 * handle the call and returns its result when it is supported.
 */
package com.telmerex.imusic.controller.diy.lrc;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LyricParser {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Only unsigned digits are matched, so the tag offset is never negative.
     */
    private static final Pattern PATTERN_OFFSET = Pattern.compile("\\[offset:(\\d+)]");
    /**
     * Group 1 is a run of one or more adjacent time tags, and group 3 is the text after them up to
     * the next '[' or line break, possibly empty.
     */
    private static final Pattern PATTERN_PARSER_LYRIC = Pattern.compile("((\\[\\d+:\\d+\\.?\\d*])+)(([^\\[\\r\\n]*)|([^\\[\\n]*))");
    /**
     * Groups are minutes, seconds and optional fraction digits; the fraction may be empty, as in
     * "[01:02]".
     */
    private static final Pattern PATTERN_PARSER_TIME = Pattern.compile("(\\d+):(\\d+)\\.?(\\d*)");
    /**
     * Used to read translation text; group 1 is compared verbatim with the lyric's tag run, so
     * tags must be written identically to pair up.
     */
    public static final Pattern PATTERN_PARSER_LYRIC2 = Pattern.compile("((\\[\\d+:\\d+\\.?\\d*])+)([^\\[\\r\\n]*)");

    //原始带时间的歌词字符串
    private String lyricStr;
    //带时间的歌词MAP
    private final Map<Long, String> lyricMap = new TreeMap();
    //正在使用的歌词MAP
    private Map<Long, String> targetMap = new TreeMap();

    /**
     * Offset from the lyric's own offset tag, reset on each parse; `offsetUser` is set separately
     * through `setOffset`, and both are added to the playback time before a lookup.
     */
    private int offset = 0;
    private int offsetUser = 0;

    public LyricParser() {
    }

    public List<String> getAllLyric() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8017, new Class[0], List.class);
        if (result.isSupported) {
            return (List) result.result;
        } else {
            return new ArrayList(this.targetMap.values());
        }
    }

    /**
     * Finds the entry whose key is at most the shifted time and whose next key, if any, is
     * greater. Example: keys 0, 5000 and 9000 with both offsets 0 give the 5000 text for time 6000
     * and the 9000 text for any later time. Returns "" when the map is empty or the time precedes
     * the first key.
     */
    public String getCurrentLyric(long time) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(time)}, this, changeQuickRedirect, false, 8018, new Class[]{Long.TYPE}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            time += this.offset;
            time += this.offsetUser;
            if (!this.targetMap.isEmpty()) {
                List<Map.Entry<Long, String>> list = new ArrayList(this.targetMap.entrySet());

                int i = 0;
                for (int size = list.size(); i < size; ++i) {
                    if ((Long) ((Map.Entry) list.get(i)).getKey() <= time && (i + 1 >= size || (Long) ((Map.Entry) list.get(i + 1)).getKey() > time)) {
                        return (String) ((Map.Entry) list.get(i)).getValue();
                    }
                }
            }

            return "";
        }
    }

    /**
     * Same search as `getCurrentLyric`, but returns the position in key order. Returns 0 both for
     * the first entry and when nothing matches, so callers cannot tell those cases apart.
     */
    public int getCurrentLyricIndex(long time) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(time)}, this, changeQuickRedirect, false, 8019, new Class[]{Long.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        } else {
            time += this.offset;
            time += this.offsetUser;
            if (!this.targetMap.isEmpty()) {
                List<Map.Entry<Long, String>> list = new ArrayList(this.targetMap.entrySet());
                int size = list.size();

                for (int i = 0; i < size; ++i) {
                    if ((Long) ((Map.Entry) list.get(i)).getKey() <= time && (i + 1 >= size || (Long) ((Map.Entry) list.get(i + 1)).getKey() > time)) {
                        return i;
                    }
                }
            }

            return 0;
        }
    }

    /**
     * Example: a tag offset of 500 and a user offset of 200 give 700.
     */
    public int getOffset() {
        return this.offsetUser + this.offset;
    }

    /**
     * Both maps are cleared because `targetMap` may be a separate wrapped map rather than
     * `lyricMap` itself.
     */
    public void clear() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8020, new Class[0], Void.TYPE).isSupported) {
            if (this.lyricMap != null) {
                this.lyricMap.clear();
            }

            if (this.targetMap != null) {
                this.targetMap.clear();
            }

        }
    }

    /**
     * Reads the whole file with the guessed charset and rejoins the lines with "\n", so "\r\n"
     * endings arrive as "\n" before parsing. Any failure is printed and swallowed, leaving the
     * previous maps as they were when the failure happens before the string parse.
     */
    public void parser(File file, TextPaint paint, int width) {
        if (!PatchProxy.proxy(new Object[]{file, paint, new Integer(width)}, this, changeQuickRedirect, false, 8021, new Class[]{File.class, TextPaint.class, Integer.TYPE}, Void.TYPE).isSupported) {
            BufferedInputStream bin = null;
            FileInputStream fin = null;
            BufferedReader reader = null;
            StringBuilder sb = new StringBuilder();

            try {
                String charset = getCharset(file);
                fin = new FileInputStream(file);
                bin = new BufferedInputStream(fin);
                reader = new BufferedReader(new InputStreamReader(bin, charset));

                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }

                this.parser(sb.toString(), paint, width);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }

                    if (fin != null) {
                        fin.close();
                    }

                    if (bin != null) {
                        bin.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Rebuilds `lyricMap` from scratch and makes it the active map, which drops any earlier
     * wrapping. Null or blank text leaves all state unchanged. A line with several tags, as in
     * "[00:01.00][00:30.00]text", stores the same text under both times; a repeated time keeps the
     * text that comes last.
     */
    public void parser(String lyricText, TextPaint paint, int width) {
        if (!PatchProxy.proxy(new Object[]{lyricText, paint, new Integer(width)}, this, changeQuickRedirect, false, 8022, new Class[]{String.class, TextPaint.class, Integer.TYPE}, Void.TYPE).isSupported) {
            if (lyricText != null && lyricText.trim().length() > 0) {
                this.lyricStr = getGBKString(lyricText);
                this.lyricMap.clear();

                Matcher lyricMatcher = PATTERN_PARSER_LYRIC.matcher(lyricText);

                while (lyricMatcher.find()) {
                    String timer = lyricMatcher.group(1);
                    String lyric = lyricMatcher.group(3);
                    Matcher timeMatcher = PATTERN_PARSER_TIME.matcher(timer);

                    while (timeMatcher.find()) {
                        // Minutes and seconds become milliseconds, and the fraction digits are
                        // read as a fraction of a second. Example: "01:02.50" gives 60000 + 2000 +
                        // 500 = 62500.
                        long timeV = (long) (Integer.parseInt(timeMatcher.group(1)) * 60 * 1000 + Integer.parseInt(timeMatcher.group(2)) * 1000);
                        if (timeMatcher.group(3).trim().length() > 0) {
                            // The fraction is padded and cut to three digits, so it reads as
                            // milliseconds: "5" becomes 500, "50" becomes 500, "123" stays 123 and
                            // "1234" becomes 123.
                            timeV += (long) Integer.parseInt((timeMatcher.group(3) + "00").substring(0, 3));
                        }

                        this.lyricMap.put(timeV, lyric);
                    }
                }

                this.targetMap = this.lyricMap;

                this.offset = 0;
                Matcher offsetMatcher = PATTERN_OFFSET.matcher(lyricText);
                if (offsetMatcher.find()) {
                    // The offset is taken from the tag when present. Otherwise it is 0.
                    this.offset = Integer.parseInt(offsetMatcher.group(1));
                }

            }
        }
    }

    /**
     * Same parse as the text-only version, except that lines with empty text are skipped. Each
     * lyric's translation is stored one millisecond after it, so in the sorted map it directly
     * follows the original line.
     */
    public void parser(String lyricText, String translationText, TextPaint paint, int width) {
        if (!PatchProxy.proxy(new Object[]{lyricText, translationText, paint, new Integer(width)}, this, changeQuickRedirect, false, 8023, new Class[]{String.class, String.class, TextPaint.class, Integer.TYPE}, Void.TYPE).isSupported) {
            if (lyricText != null && lyricText.trim().length() > 0) {
                this.lyricStr = getGBKString(lyricText);
                this.lyricMap.clear();

                Matcher lyricMatcher = PATTERN_PARSER_LYRIC.matcher(lyricText);

                while (lyricMatcher.find()) {
                    String timer = lyricMatcher.group(1);
                    String lyric = lyricMatcher.group(3);
                    Matcher timeMatcher = PATTERN_PARSER_TIME.matcher(timer);
                    String mtr = "";

                    // The whole translation text is rescanned for every lyric line, and the last
                    // block with an identical tag run wins. A null `translationText` makes
                    // `matcher` throw; that is caught, so lines are stored without translations.
                    try {
                        Matcher matcher = PATTERN_PARSER_LYRIC2.matcher(translationText);

                        while (matcher.find()) {
                            if (timer.equals(matcher.group(1))) {
                                // This removes the two-character sequence of a backslash followed
                                // by 'n', not a real line break.
                                mtr = matcher.group(3).replace("\\n", "");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    while (timeMatcher.find()) {
                        long time = (long) (Integer.parseInt(timeMatcher.group(1)) * 60 * 1000 + Integer.parseInt(timeMatcher.group(2)) * 1000);
                        if (timeMatcher.group(3).trim().length() > 0) {
                            time += (long) Integer.parseInt((timeMatcher.group(3) + "00").substring(0, 3));
                        }

                        if (!TextUtils.isEmpty(lyric)) {
                            if (!TextUtils.isEmpty(mtr)) {
                                this.lyricMap.put(time, lyric);
                                // Example: "[00:10.00]" with a translation stores the lyric at
                                // 10000 and the translation at 10001.
                                this.lyricMap.put(time + 1L, mtr);
                            } else {
                                this.lyricMap.put(time, lyric);
                            }
                        }
                    }
                }

                this.targetMap = this.lyricMap;

                this.offset = 0;
                Matcher offsetMatcher = PATTERN_OFFSET.matcher(lyricText);
                if (offsetMatcher.find()) {
                    this.offset = Integer.parseInt(offsetMatcher.group(1));
                }

            }
        }
    }

    /**
     * Passes no paint and zero width.
     */
    public void parser(String lyricText) {
        if (!PatchProxy.proxy(new Object[]{lyricText}, this, changeQuickRedirect, false, 8024, new Class[]{String.class}, Void.TYPE).isSupported) {
            this.parser(lyricText, (TextPaint) null, 0);
        }
    }

    public void parser(File file) {
        if (!PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 8025, new Class[]{File.class}, Void.TYPE).isSupported) {
            this.parser(file, (TextPaint) null, 0);
        }
    }

    /**
     * Wraps each line of the unsplit `lyricMap` to `width` and gives each wrapped part its own
     * start time, storing the result as `targetMap`. Because it always starts from `lyricMap`,
     * calling it again with another width replaces the earlier wrapping rather than splitting it
     * further. Lines that fit on one row, and the last line, which has no following key to bound
     * its time, are kept whole.
     */
    public void splitLrc(TextPaint paint, int width) {
        if (!PatchProxy.proxy(new Object[]{paint, new Integer(width)}, this, changeQuickRedirect, false, 8026, new Class[]{TextPaint.class, Integer.TYPE}, Void.TYPE).isSupported) {
            Map<Long, String> newLyricMap = new TreeMap();

            for (Map.Entry<Long, String> entry : this.lyricMap.entrySet()) {
                String[] strs = this.splitString(paint, entry.getValue(), width);
                Long end = ((TreeMap<Long, String>) this.lyricMap).higherKey(entry.getKey());
                long delta;
                if (strs.length == 1 || end == null) {
                    newLyricMap.put(entry.getKey(), entry.getValue());
                } else {
                    delta = entry.getKey();
                    // spread the line's duration over its parts by character count
                    long timeSpace = (end - delta) / (long) entry.getValue().length();

                    for (String s : strs) {
                        newLyricMap.put(delta, s);
                        delta += (long) s.length() * timeSpace;
                    }
                }
            }

            this.targetMap = newLyricMap;
        }
    }

    /**
     * Lays the text out with `StaticLayout` at `width` pixels and cuts it at each row's start and
     * end offsets. The rows cover the text in order, so joining the parts gives the original
     * string back, including the spaces that stay at the end of a row.
     */
    private String[] splitString(TextPaint paint, String text, int width) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{paint, text, new Integer(width)}, this, changeQuickRedirect, false, 8027, new Class[]{TextPaint.class, String.class, Integer.TYPE}, String[].class);
        if (result.isSupported) {
            return (String[]) result.result;
        } else {
            List<String> list = new ArrayList();
            StaticLayout staticLayout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
            int lineCount = staticLayout.getLineCount();

            for (int i = 0; i < lineCount; ++i) {
                list.add(text.substring(staticLayout.getLineStart(i), staticLayout.getLineEnd(i)));
            }

            return list.toArray(new String[list.size()]);
        }
    }

    /**
     * Same search as `getCurrentLyric`, returning the key of the matched entry. Returns 0 when the
     * map is empty or the time precedes the first key.
     */
    public long getBeginTime(long time) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(time)}, this, changeQuickRedirect, false, 8028, new Class[]{Long.TYPE}, Long.TYPE);
        if (result.isSupported) {
            return (Long) result.result;
        } else {
            time += this.offset;
            time += this.offsetUser;
            if (!this.targetMap.isEmpty()) {
                List<Long> list = new ArrayList(this.targetMap.keySet());
                int size = list.size();

                for (int i = 0; i < size; ++i) {
                    if (list.get(i) <= time && (i + 1 == size || list.get(i + 1) > time)) {
                        return list.get(i);
                    }
                }
            }

            return 0L;
        }
    }

    /**
     * Returns the next entry's key, which is when the current line ends. Returns -1 for the last
     * entry, whose end is open, and 0 when nothing matches. Example: keys 0, 5000 and 9000 give
     * 9000 for time 6000 and -1 for time 9500.
     */
    public long getEndTime(long time) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(time)}, this, changeQuickRedirect, false, 8029, new Class[]{Long.TYPE}, Long.TYPE);
        if (result.isSupported) {
            return (Long) result.result;
        } else {
            time += this.offset;
            time += this.offsetUser;
            if (!this.targetMap.isEmpty()) {
                List<Long> list = new ArrayList(this.targetMap.keySet());
                int size = list.size();

                for (int i = 0; i < size; ++i) {
                    if (list.get(i) <= time && (i + 1 == size || list.get(i + 1) > time)) {
                        return i + 1 == size ? -1L : list.get(i + 1);
                    }
                }
            }

            return 0L;
        }
    }

    /**
     * Only the user part changes; the tag offset stays as parsed.
     */
    public void setOffset(int offsetSpace) {
        this.offsetUser = offsetSpace;
    }

    /**
     * Guesses a file's charset from its leading bytes, defaulting to GBK, which is also what is
     * returned if the file cannot be opened or read.
     */
    public static String getCharset(File fileName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fileName}, (Object) null, changeQuickRedirect, true, 8030, new Class[]{File.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            String charset = "GBK";
            byte[] first3Bytes = new byte[3];
            boolean checked = false;

            BufferedInputStream bis = null;
            try {
                bis = new BufferedInputStream(new FileInputStream(fileName));
                // The mark lets `reset` rewind to the start, so the scan below re-reads the first
                // three bytes as well.
                bis.mark(4);
                int read = bis.read(first3Bytes);
                if (read != -1) {
                    // Java bytes are signed, so the byte order marks of UTF-16LE, UTF-16BE and
                    // UTF-8 are compared as negative values.
                    if (first3Bytes[0] == -1 && first3Bytes[1] == -2) {
                        charset = "UTF-16LE";
                        checked = true;
                    } else if (first3Bytes[0] == -2 && first3Bytes[1] == -1) {
                        charset = "UTF-16BE";
                        checked = true;
                    } else if (first3Bytes[0] == -17 && first3Bytes[1] == -69 && first3Bytes[2] == -65) {
                        charset = "UTF-8";
                        checked = true;
                    } else {
                        checked = false;
                        charset = "GBK";
                    }

                    bis.reset();
                    if (!checked) {
                        // no BOM: look for the first multi-byte sequence that is valid UTF-8
                        while ((read = bis.read()) != -1) {
                            if (read >= 240 || 128 <= read && read <= 191) {
                                break;
                            }

                            int secondByte;
                            if (192 <= read && read <= 223) {
                                secondByte = bis.read();
                                if (128 <= secondByte && secondByte <= 191) {
                                    continue;
                                }
                                break;
                            }

                            if (224 <= read && read <= 239) {
                                secondByte = bis.read();
                                if (128 <= secondByte && secondByte <= 191) {
                                    int thirdByte = bis.read();
                                    if (128 <= thirdByte && thirdByte <= 191) {
                                        charset = "UTF-8";
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return charset;
        }
    }

    /**
     * Returns null unchanged. Text judged to be UTF-8 is returned as is; otherwise its bytes in
     * the detected encoding are decoded again as GBK. For pure ASCII the detected encoding is
     * GB2312, which gives the same bytes, so the text comes back unchanged.
     */
    public static String getGBKString(String strName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{strName}, (Object) null, changeQuickRedirect, true, 8031, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            if (strName != null && !getEncoding(strName).equals("UTF-8")) {
                try {
                    strName = new String(strName.getBytes(getEncoding(strName)), "GBK");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            return strName;
        }
    }

    /**
     * Returns the first of GB2312, ISO-8859-1, UTF-8 and GBK through which the text survives an
     * encode and decode round trip unchanged, or "" if none does. The order matters: ASCII text
     * round-trips through GB2312 first and is reported as GB2312. A null text throws inside each
     * check, which is caught, so the result is "".
     */
    public static String getEncoding(String text) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{text}, (Object) null, changeQuickRedirect, true, 8032, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            String encode = "GB2312";

            try {
                if (text.equals(new String(text.getBytes(encode), encode))) {
                    return "GB2312";
                }
            } catch (Exception e) {
            }

            encode = "ISO-8859-1";

            try {
                if (text.equals(new String(text.getBytes(encode), encode))) {
                    return "ISO-8859-1";
                }
            } catch (Exception e) {
            }

            encode = "UTF-8";

            try {
                if (text.equals(new String(text.getBytes(encode), encode))) {
                    return "UTF-8";
                }
            } catch (Exception e) {
            }

            encode = "GBK";

            try {
                return text.equals(new String(text.getBytes(encode), encode)) ? "GBK" : "";
            } catch (Exception e) {
                return "";
            }
        }
    }
}
