/*
 * Parses timed lyric text, with an optional translation, into time-sorted maps and answers
 * playback-time lookups against them. The File overloads detect a charset with getCharset, read
 * the whole file as text and hand it to the String overloads. The String overloads fill
 * linesByTime (time to text) and timeTagsByTime (time to "mm:ss"), then point currentLines at
 * linesByTime and read tagOffset. splitLrc can then replace currentLines with width-split pieces.
 * The getters add tagOffset and userOffset to the playback time and search currentLines. Each
 * parse resets tagOffset but leaves userOffset, so setOffset survives a new song's parse.
 */
package com.telmerex.imusic.controller.playerpage.lrc;

import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import com.telmerex.imusic.controller.diy.lrc.LrcRowEntity;
import com.telmerex.net.util.StringUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the state of one parse at a time; a new successful parse clears and refills the shared
 * maps, so any earlier splitLrc result must be rebuilt by calling splitLrc again.
 */
public class LyricParser {

    /**
     * One lyric line as getLyricInfo returns it: start is the line's key in currentLines, in
     * milliseconds, and content its text. It is an inner class, so it is built from a LyricParser
     * instance.
     */
    public class LineInfo {
        public long start;
        public String content;

    }

    /**
     * 歌词的基本信息
     */
    public class LyricInfo {
        public String songTitle;
        public String songArtist;
        public String songAlbum;
        /**
         * getLyricInfo fills only this field, in ascending start order; it leaves songTitle,
         * songArtist and songAlbum unset.
         */
        public List<LineInfo> songLines;
    }

	/**
	 * Passed to PatchProxy.proxy at the top of every method except getOffset and setOffset; when
	 * the returned result has isSupported set, that result is used and the method's own body is
	 * skipped.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Only non-negative digit offsets are matched. A negative or signed offset tag is ignored and
     * leaves tagOffset 0.
     */
    public static final Pattern PATTERN_OFFSET = Pattern.compile("\\[offset:(\\d+)]");
    /**
     * Group 1 is one or more adjacent time tags and group 3 the text up to the next '[' or line
     * break. For "[00:01.00][00:30.00]la", group 1 holds both tags, so the same text is stored at
     * both times.
     */
    public static final Pattern PATTERN_PARSER_LYRIC = Pattern.compile("((\\[\\d+:\\d+\\.?\\d*])+)([^\\[\\r\\n]*)");// 匹配［00:19.00］长游水
    /**
     * The same expression as PATTERN_PARSER_LYRIC; the translation parse runs it over the
     * translation text so its tag groups can be compared with the lyric's as strings.
     */
    public static final Pattern PATTERN_PARSER_LYRIC2 = Pattern.compile("((\\[\\d+:\\d+\\.?\\d*])+)([^\\[\\r\\n]*)");// 匹配［00:19.00］
    /**
     * Group 3 may be empty when a tag has no fractional part. The digits are a fraction of a
     * second, so "01:19.50" gives 60000 + 19000 + 500 = 79500.
     */
    public static final Pattern PATTERN_PARSER_TIME = Pattern.compile("(\\d+):(\\d+)\\.?(\\d*)");// ［00:19.00］

    private String lyricText;//歌词文本
    private String translationText;//翻译文本
    /**
     * Keys are start times in milliseconds. As a TreeMap it iterates in ascending time, and two
     * tags with the same time keep only the text put last.
     */
    private final Map<Long, String> linesByTime = new TreeMap<>();//默认所有行的集合(包括时间字符串)
	/**
	 * Same keys as linesByTime, with each value "minutes:seconds" as written in the tag, for
	 * example "00:19"; the fraction is dropped.
	 */
	private final Map<Long, String> timeTagsByTime = new TreeMap<>();//所有行的时间tag(时间字符串-不包括文本信息)
	/**
	 * Either linesByTime itself after a parse or the separate map built by splitLrc. While it is
	 * linesByTime, clearing linesByTime in a later parse also empties it.
	 */
	private Map<Long, String> currentLines = new TreeMap<>();//当前行的集合
    /**
     * Taken from an [offset:N] tag of the last parsed text, 0 when it has none.
     */
    private int tagOffset = 0;//歌词的Offset
    /**
     * Added to the playback time together with tagOffset by every time lookup; only setOffset
     * changes it.
     */
    private int userOffset = 0;//用户设置的Offset
    /**
     * 获取所有的歌词
     */
    public List<String> getAllLyric(){
    	// A patch may answer this call in place of the body below.
    	PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11688, new Class[0], List.class);
    	if(result.isSupported){
    		return (List<String>)result.result;
    	}
        // A fresh copy in ascending time order, so callers can change the list without touching
        // currentLines.
        return new ArrayList<String>(currentLines.values());
    }

    /**
     * 获取所有的歌词行
     */
    public List<LrcRowEntity> getAllLyricRow(){
    	PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11689, new Class[0], List.class);
    	if(result.isSupported){
    		return (List<LrcRowEntity>)result.result;
    	}
    	if(currentLines == null || timeTagsByTime == null){return null;}
        List<LrcRowEntity> lrcRowList = new ArrayList<>();
        // Each row takes the time tag of the parsed line at or before its start, so pieces made by
        // splitLrc share the tag of the line they came from.
        List<Map.Entry<Long, String>> entryList = new ArrayList<>(currentLines.entrySet());
		// The cast holds because the field is always built as a TreeMap; floorEntry needs the
		// sorted type.
		TreeMap<Long,String> timeTagMap = (TreeMap<Long, String>) timeTagsByTime;
        LrcRowEntity row;

        for(int index=0;index<entryList.size();index++){
            row = new LrcRowEntity(timeTagMap.floorEntry(entryList.get(index).getKey()).getValue(),entryList.get(index).getKey(),entryList.get(index).getValue());
            lrcRowList.add(row);
        }
        return lrcRowList;
    }
    
    /**
     * 获取歌词的基本信息
     */
    public LyricInfo getLyricInfo() {
    	PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11690, new Class[0], LyricInfo.class);
    	if(result.isSupported){
    		return (LyricInfo)result.result;
    	}
        // An empty parse gives null here, not an info object with an empty list.
        if (currentLines == null || timeTagsByTime == null || currentLines.isEmpty()) {
            return null;
        }
        List<Map.Entry<Long, String>> entryList = new ArrayList<>(currentLines.entrySet());
        LyricInfo lyricInfo = new LyricInfo();
        lyricInfo.songLines = new ArrayList<>();
        for (int index = 0; index < entryList.size(); index++) {
            LineInfo lineInfo = new LineInfo();
            lineInfo.content = entryList.get(index).getValue();
            lineInfo.start = entryList.get(index).getKey();
            lyricInfo.songLines.add(lineInfo);
        }
        return lyricInfo;
    }

    /**
     * 获取当前歌词
     *
     * @param time      当前时间
     */
    public String getCurrentLyric(long time) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(time)}, this, changeQuickRedirect, false, 11691, new Class[]{long.class}, String.class);
        if(result.isSupported){
        	return (String)result.result;
        }
        // Both offsets shift the playback time forward before the search. With tagOffset 500 and
        // userOffset 0, a time of 4600 becomes 5100 and matches a line that starts at 5000.
        time = time + tagOffset;
        time = time + userOffset;
        if (!currentLines.isEmpty()) {
            List<Map.Entry<Long, String>> entryList = new ArrayList<Map.Entry<Long, String>>(currentLines.entrySet());
            int size = entryList.size();
            // Finds the last line whose start is at or before the shifted time. It stops where the
            // next start is later, or at the final entry. For starts 1000, 5000 and 9000, time
            // 6000 returns the 5000 line, and time 9500 returns the 9000 line.
            for (int i = 0; i < size; i++) {
                if (entryList.get(i).getKey() <= time) {
                    if ((i + 1 < size && entryList.get(i + 1).getKey() > time) || i + 1 >= size) {
                        return entryList.get(i).getValue();
                    }
                }
            }
        }
        // Returned when currentLines is empty or the shifted time is before the first start.
        return "";
    }
    
    /**
     * 获取当前歌词的位置
     */
    public int getCurrentLyricIndex(long time) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(time)}, this, changeQuickRedirect, false, 11692, new Class[]{long.class}, int.class);
        if(result.isSupported){
        	return (Integer)result.result;
        }
        time = time + tagOffset;
        time = time + userOffset;
        if (!currentLines.isEmpty()) {
            // Same search as getCurrentLyric, returning the position in currentLines instead of
            // the text.
            List<Map.Entry<Long, String>> entryList = new ArrayList<Map.Entry<Long, String>>(currentLines.entrySet());
            int size = entryList.size();
            for (int i = 0; i < size; i++) {
                if (entryList.get(i).getKey() <= time) {
                    if ((i + 1 < size && entryList.get(i + 1).getKey() > time) || i + 1 >= size) {
                        return i;
                    }
                }
            }
        }
        // Both an empty map and a time before the first start give 0, the same value as a match on
        // the first line.
        return 0;
    }
    /**
     * 获取偏移
     */
    public int getOffset() {
        // The total shift the lookups apply, with the tag value and the user value added together.
        return userOffset + tagOffset;
    }

    /**
     * 清除缓存
     */
    public void clear() {
    	if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11693, new Class[0], void.class).isSupported){
    		return ;
    	}
        // Only the line maps are emptied; timeTagsByTime, tagOffset, userOffset and the stored
        // texts keep their values.
        if (null != linesByTime) {
            linesByTime.clear();
        }
        if (null != currentLines) {
            currentLines.clear();
        }
    }

    /**
     * 歌词解析
     */
    public void parser(File lyricFile, TextPaint textPaint, int width) {
    	if(PatchProxy.proxy(new Object[]{lyricFile,textPaint,new Integer(width)}, this, changeQuickRedirect, false, 11694,
    			new Class[]{File.class, TextPaint.class, int.class}, void.class).isSupported){
    		return ;
    	}
        StringBuilder builder = new StringBuilder();
        InputStream inputStream = null;
        BufferedReader reader = null;
        BufferedInputStream in = null;
        try {
        	// The charset is chosen from the file's leading bytes before any text is decoded; see
        	// getCharset.
        	String charset = getCharset(lyricFile);
            inputStream = new FileInputStream(lyricFile);
            in = new BufferedInputStream(inputStream);
            reader = new BufferedReader(new InputStreamReader(in, charset));
            String line;
            // readLine drops each line terminator, and the loop rejoins the lines with "\n", so
            // CRLF and LF files give the same text to the regex.
            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }
            // A read or decode exception is caught below and skips this call, so the previous
            // parse stays in the maps.
            parser(builder.toString(), textPaint, width);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reader is closed first, then both streams; any IOException while closing is only
            // printed.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 带翻译的歌词解析
     */
    public void parser(File lyricFile, File lyricTransFile, TextPaint textPaint, int width) {
    	if(PatchProxy.proxy(new Object[]{lyricFile,lyricTransFile,textPaint,new Integer(width)}, this, changeQuickRedirect, false, 11695,
    			new Class[]{File.class, File.class, TextPaint.class, int.class}, void.class).isSupported){
    		return ;
    	}
        
        StringBuilder lyricBuilder = new StringBuilder();
        InputStream inputStream = null;
        BufferedReader reader = null;
        BufferedInputStream in = null;
        try {
            // The lyric file is read in full first. The translation file is opened only once that
            // read succeeds, and each file gets its own charset.
            String lyricCharset = getCharset(lyricFile);
            inputStream = new FileInputStream(lyricFile);
            in = new BufferedInputStream(inputStream);
            reader = new BufferedReader(new InputStreamReader(in, lyricCharset));
            String lyricLine;
            while ((lyricLine = reader.readLine()) != null) {
                lyricBuilder.append(lyricLine).append("\n");
            }

            StringBuilder lyricTransBuilder = new StringBuilder();
            InputStream transInputStream = null;
            BufferedReader transReader = null;
            BufferedInputStream transIn = null;
            try {
                String transCharset = getCharset(lyricTransFile);
                transInputStream = new FileInputStream(lyricTransFile);
                transIn = new BufferedInputStream(transInputStream);
                transReader = new BufferedReader(new InputStreamReader(transIn, transCharset));
                String transLine;
                while ((transLine = transReader.readLine()) != null) {
                    lyricTransBuilder.append(transLine).append("\n");
                }
                // The combined parse runs only when both files were read; a failure in the
                // translation file leaves the earlier state unchanged.
                parser(lyricBuilder.toString(), lyricTransBuilder.toString(), textPaint, width);
            } catch (Exception e){
                e.printStackTrace();
            } finally {
                try {
                    if (transReader != null) {
                        transReader.close();
                    }
                    if (transInputStream != null) {
                        transInputStream.close();
                    }
                    if (transIn != null) {
                        transIn.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 带翻译的歌词解析
     */
    public void parser(String lyricText, File lyricFile, TextPaint textPaint, int width) {
    	if(PatchProxy.proxy(new Object[]{lyricText,lyricFile,textPaint,new Integer(width)}, this, changeQuickRedirect, false, 11696,
    			new Class[]{String.class, File.class, TextPaint.class, int.class}, void.class).isSupported){
    		return ;
    	}
    	try{
    		
    		StringBuilder transBuilder = new StringBuilder();
    		InputStream inputStream = null;
    		BufferedReader reader = null;
    		BufferedInputStream in = null;
    		try {
    			String charset = getCharset(lyricFile);
    			inputStream = new FileInputStream(lyricFile);
    			in = new BufferedInputStream(inputStream);
    			reader = new BufferedReader(new InputStreamReader(in, charset));
    			String line;
    			while ((line = reader.readLine()) != null) {
    				transBuilder.append(line).append("\n");
    			}
    			// Pairs the given lyric text with the translation read from the file; each file
    			// line ends in "\n" as in the other File overloads.
    			parser(lyricText, transBuilder.toString(), textPaint, width);
    		} catch (Exception e) {
    			e.printStackTrace();
    		} finally {
    			try {
    				if (reader != null) {
    					reader.close();
    				}
    				if (inputStream != null) {
    					inputStream.close();
    				}
    				if (in != null) {
    					in.close();
    				}
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    	}catch(Throwable ex){
    		throw ex;
    	}
    }
    
    /**
     * 带翻译的歌词解析
     */
    public void parser(String lyricText, String transLyricText , TextPaint textPaint, int width) {
    	if(PatchProxy.proxy(new Object[]{lyricText, transLyricText, textPaint,new Integer(width)}, this, changeQuickRedirect, false, 11697,
    			new Class[]{String.class, String.class, TextPaint.class, int.class}, void.class).isSupported){
    		return ;
    	}
		// A null lyric returns before any state is touched.
		if (null == lyricText) {
			return;
		}
        try {
            // Both texts must hold non-blank content. A null or blank translation leaves the maps,
            // tagOffset and currentLines exactly as the last parse left them.
            if (lyricText.trim().length() > 0 && transLyricText != null && transLyricText.trim().length() > 0) {
                this.lyricText = getGBKString(lyricText);
                this.translationText = getGBKString(transLyricText);
                // Both maps are emptied before the matching starts, so a parse does not mix with
                // lines from a previous one.
                linesByTime.clear();
                timeTagsByTime.clear();
                Matcher m1 = PATTERN_PARSER_LYRIC.matcher(lyricText);
                Log.d("parser", "开始解析带翻译歌词");
                int lyricCount = 0; //有翻译的歌词行数
                while (m1.find()) {
                    String timeTag = m1.group(1);//[00:09.00]
                    String content = m1.group(3);//content
                    String translationContent = "";
                    try {
                        // The whole translation is rescanned for each lyric match. When several
                        // translation lines carry the same tag group, the last one wins, and a tag
                        // group with no translation leaves translationContent empty.
                        Matcher m2 = PATTERN_PARSER_LYRIC2.matcher(transLyricText);
                        while (m2.find()) {
                            String translationTimeTag = m2.group(1);
                            if(timeTag.equals(translationTimeTag)){
                                // Removes the two-character text backslash-n, not a real line
                                // break; the lyric content on this path is not treated this way.
                                translationContent = m2.group(3).replace("\\n", "");
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    Matcher m3 = PATTERN_PARSER_TIME.matcher(timeTag);
                    while (m3.find()) {
                        // Each tag in the group yields one time. For "00:19.5", the minutes give 0
                        // and the seconds 19000. The one-digit fraction adds 5*1000/10 = 500, so
                        // the time is 19500.
                        long m = Integer.parseInt(m3.group(1)) * 60 * 1000;//分
                        long s = Integer.parseInt(m3.group(2)) * 1000;//秒
                        long ms = m + s;
                        if (m3.group(3).trim().length() > 0) {
                            // The divisor scales the fraction by its digit count: "123" adds
                            // 123*1000/1000 = 123 ms, and "12" adds 12*1000/100 = 120 ms.
                            ms = ms + Integer.parseInt(m3.group(3)) * 1000 / (int) Math.pow(10, m3.group(3).length());//毫秒
                        }
                        // A tag with no text after it adds no entry, so the previous line stays
                        // current until the next line with text.
                        if (!TextUtils.isEmpty(content)) {
                            if (!TextUtils.isEmpty(translationContent)) {
                                // The translation is joined to the line with a real line break;
                                // splitLrc counts both parts when it shares out time by character
                                // count.
                                linesByTime.put(ms, content + "\n" + translationContent);
                                timeTagsByTime.put(ms, m3.group(1) + ":" + m3.group(2));
                                lyricCount++;
                            } else {
                                linesByTime.put(ms, content);
                                timeTagsByTime.put(ms,  m3.group(1) + ":" + m3.group(2));
                            }
                        }
                    }
                }
                // The parse does no width splitting; splitLrc has to be called afterwards to break
                // lines to a width.
                currentLines = linesByTime;
                // Reset before the search, so text without an [offset:N] tag does not keep the
                // previous song's offset.
                tagOffset = 0;
                Matcher offsetMatcher = PATTERN_OFFSET.matcher(lyricText);
                if (offsetMatcher.find()) {
                    tagOffset = Integer.parseInt(offsetMatcher.group(1));
                }
                Log.d("parser", "结束解析带翻译歌词");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 歌词解析
     */
    public void parser(String lyricText, TextPaint textPaint, int width) {
    	if(PatchProxy.proxy(new Object[]{lyricText,textPaint,new Integer(width)}, this, changeQuickRedirect, false, 11699,
    			new Class[]{String.class, TextPaint.class, int.class}, void.class).isSupported){
    		return ;
    	}
		if (null == lyricText) {
			return;
		}
        try {
            // Blank text changes nothing, and the previous parse stays in the maps.
            if (lyricText.trim().length() > 0) {
                this.lyricText = getGBKString(lyricText);
                linesByTime.clear();
				timeTagsByTime.clear();
                Matcher m1 = PATTERN_PARSER_LYRIC.matcher(lyricText);
                while (m1.find()) {
                    String timeTag = m1.group(1);//[00:09.00]
                    // Removes the two-character text backslash-n from the line, not a real line
                    // break.
                    String content = m1.group(3).replace("\\n", "");//content
                    Matcher m2 = PATTERN_PARSER_TIME.matcher(timeTag);
                    while (m2.find()) {
                        long m = Integer.parseInt(m2.group(1)) * 60 * 1000;//分
                        long s = Integer.parseInt(m2.group(2)) * 1000;//秒
                        long ms = m + s;
                        if (m2.group(3).trim().length() > 0) {
                            ms = ms + Integer.parseInt(m2.group(3)) * 1000 / (int) Math.pow(10, m2.group(3).length());//毫秒
                        }
                        // Lines whose text is empty after that removal are skipped, so a time tag
                        // on its own adds no key.
                        if (!TextUtils.isEmpty(content)) {
                            linesByTime.put(ms, content);//和歌词的换行是同一个长度
							timeTagsByTime.put(ms,  m2.group(1) + ":" + m2.group(2));
                        }
                    }
                }
                // currentLines now aliases linesByTime, so any split from an earlier splitLrc call
                // is dropped.
                currentLines = linesByTime;
                tagOffset = 0;
                Matcher offsetMatcher = PATTERN_OFFSET.matcher(lyricText);
                if (offsetMatcher.find()) {
                    tagOffset = Integer.parseInt(offsetMatcher.group(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 歌词解析
     */
    public void parser(String lyricText) {
    	if(PatchProxy.proxy(new Object[]{lyricText}, this, changeQuickRedirect, false, 11700,
    			new Class[]{String.class}, void.class).isSupported){
    		return ;
    	}
        // Forwards with no paint and width 0; the parse itself does no splitting.
        parser(lyricText, null, 0);
    }

    /**
     * 带翻译歌词解析
     */
    public void parser(String lyricText, String transLyricText) {
    	if(PatchProxy.proxy(new Object[]{lyricText,transLyricText}, this, changeQuickRedirect, false, 11701,
    			new Class[]{String.class, String.class}, void.class).isSupported){
    		return ;
    	}
        // Forwards with no paint and width 0; both texts must still be non-blank for anything to
        // be parsed.
        parser(lyricText, transLyricText, null, 0);
    }



    
    /**
     * 歌词解析
     */
    public void parser(File lyricFile) {
    	if(PatchProxy.proxy(new Object[]{lyricFile}, this, changeQuickRedirect, false, 11702,
    			new Class[]{File.class}, void.class).isSupported){
    		return ;
    	}
        // Reads the file through the File overload, which detects the charset.
        parser(lyricFile, null, 0);
    }
    
    
    /**
     * 带翻译的歌词解析
     */
    public void parser(File lyricFile, File lyricTransFile) {
    	if(PatchProxy.proxy(new Object[]{lyricFile, lyricTransFile}, this, changeQuickRedirect, false, 11703,
    			new Class[]{File.class, File.class}, void.class).isSupported){
    		return ;
    	}
        // Both files go through the two-file overload; a failure reading either one leaves the
        // last parse in place.
        parser(lyricFile, lyricTransFile, null, 0);
    }
    
    /**
     * Rebuilds currentLines from linesByTime with each line broken into the pieces
     * StringUtil.splitString returns for the paint and width. Pieces share their line's time span
     * by character count. It always reads linesByTime, not currentLines, so calling it twice does
     * not split pieces again.
     */
    public void splitLrc(TextPaint textPaint, int width) {
    	if(PatchProxy.proxy(new Object[]{textPaint, new Integer(width)}, this, changeQuickRedirect, false, 11704,
    			new Class[]{TextPaint.class, int.class}, void.class).isSupported){
    		return ;
    	}
        Map<Long, String> splitLinesByTime = new TreeMap<Long, String>();
        for (Map.Entry<Long, String> lineTime : linesByTime.entrySet()) {
            String[] lyricArray = StringUtil.splitString(textPaint, lineTime.getValue(), width);
            int size = lyricArray.length;
            // The start of the following line in time order, or null for the last line.
            Long next = ((TreeMap<Long, String>) linesByTime).higherKey(lineTime.getKey());
            // A line that fits, or the last line (no next start to share out), keeps its original
            // key and text.
            if (size == 1 || next == null) {
                splitLinesByTime.put(lineTime.getKey(), lineTime.getValue());
            } else {
                // The line runs from its own start to the next line's start.
                long stratTime = lineTime.getKey();
                long endTime = next;
                long timeOffset = endTime - stratTime;
                // Example: a line at 10000 whose next line is at 16000, 12 characters long, gives
                // 500 ms per character. Pieces of 8 and 4 characters then start at 10000 and
                // 14000.
                long averageTimeOffset = timeOffset / lineTime.getValue().length();
                for (String value : lyricArray) {
                    splitLinesByTime.put(stratTime, value);
                    // Each piece starts where the previous piece's share of characters ends.
                    stratTime = stratTime + averageTimeOffset * value.length();
                }
            }

        }
        // Replaces the alias to linesByTime with a separate map; a later parse points currentLines
        // back at linesByTime.
        currentLines = splitLinesByTime;
    }

    /**
     * 获取歌词的开始时间
     *
     * @param time 当前的时间戳
     */
    public long getBeginTime(long time) {
    	PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(time)}, this, changeQuickRedirect, false, 11705, new Class[]{long.class}, long.class);
    	if(result.isSupported){
    		return (Long)result.result;
    	}
        // Returned when currentLines is empty or the shifted time is before the first start.
        long beginTime = 0;
        time = time + tagOffset;
        time = time + userOffset;
        if (!currentLines.isEmpty()) {
            List<Long> enList = new ArrayList<Long>(currentLines.keySet());
            int size = enList.size();
            for (int i = 0; i < size; i++) {
                if (enList.get(i) <= time) {
                    // Same search as getCurrentLyric; it returns the matched line's own start, not
                    // the shifted time.
                    if ((i + 1 < size && enList.get(i + 1) > time) || i + 1 == size) {
                        return enList.get(i);
                    }
                }
            }
        }
        return beginTime;
    }

    /**
     * 获取歌词的结束时间
     */
    public long getEndTime(long time) {
    	PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(time)}, this, changeQuickRedirect, false, 11706, new Class[]{long.class}, long.class);
    	if(result.isSupported){
    		return (Long)result.result;
    	}
    	// Stays 0 when nothing matches, the same as when the time is before the first start.
    	long endTime = 0;
        time = time + tagOffset;
        time = time + userOffset;
        if (!currentLines.isEmpty()) {
            List<Long> enList = new ArrayList<Long>(currentLines.keySet());
            int size = enList.size();
            for (int i = 0; i < size; i++) {
                if (enList.get(i) <= time) {
                    if ((i + 1 < size && enList.get(i + 1) > time) || i + 1 == size) {
                        // The last line has no following start, so -1 marks an open end; any other
                        // match returns the next line's start.
                        if(i + 1 == size){
                            endTime = -1;
                        }else{
                            endTime = enList.get(i + 1);
                        }
                        return endTime;
                    }
                }
            }
        }
        return endTime;
    }

    /**
     * 设置偏移
     */
    public void setOffset(int offset) {
        // Only the user part changes; tagOffset is still added on top of it.
        this.userOffset = offset;
    }

    /**
     * Picks the charset used to decode a lyric file. It returns "UTF-16LE", "UTF-16BE" or "UTF-8"
     * for a matching byte order mark. Without a mark it scans for a UTF-8 multi-byte sequence and
     * otherwise falls back to "GBK". An empty or unreadable file also gives "GBK".
     */
    public static String getCharset(File file) {
    	PatchProxyResult result = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 11707, new Class[]{File.class}, String.class);
    	if(result.isSupported){
    		return (String)result.result;
    	}
    	String charset = "GBK";
        byte[] first3Bytes = new byte[3];
        BufferedInputStream bis = null;
        try {
            boolean checked = false;
            bis = new BufferedInputStream(new FileInputStream(file));
            // The mark lets reset return to the first byte after up to three bytes have been read
            // for the order-mark check.
            bis.mark(4);
            int read = bis.read(first3Bytes);
            // An empty file keeps the GBK default.
            if (read == -1) {
                return charset;
            } else if (first3Bytes[0] == (byte) 0xFF && first3Bytes[1] == (byte) 0xFE) {
                charset = "UTF-16LE";
                checked = true;
            } else if (first3Bytes[0] == (byte) 0xFE
                    && first3Bytes[1] == (byte) 0xFF) {
                charset = "UTF-16BE";
                checked = true;
            } else if (first3Bytes[0] == (byte) 0xEF
                    && first3Bytes[1] == (byte) 0xBB
                    && first3Bytes[2] == (byte) 0xBF) {
                charset = "UTF-8";
                checked = true;
            }
            // Rewinds so the scan below starts from the first byte again.
            bis.reset();
            if (!checked) {
                // 无BOM时按UTF-8字节序列规则探测
                while ((read = bis.read()) != -1) {
                    if (read >= 0xF0) {
                        break;
                    }
                    if (0x80 <= read && read <= 0xBF) {
                        break;
                    }
                    if (0xC0 <= read && read <= 0xDF) {
                        read = bis.read();
                        if (0x80 <= read && read <= 0xBF) 
                            continue;
                        else
                            break;
                    } else if (0xE0 <= read && read <= 0xEF) {
                        // The first three-byte lead ends the scan. Only when both following bytes
                        // are continuations, as in 0xE5 0x80 0x80, is the result UTF-8. Text that
                        // is all ASCII or has only two-byte sequences stays GBK.
                        read = bis.read();
                        if (0x80 <= read && read <= 0xBF) {
                            read = bis.read();
                            if (0x80 <= read && read <= 0xBF) {
                                charset = "UTF-8";
                            }
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return charset;
    }
    
    /**
     * Converts text whose round-trip encoding, as found by getEncoding, is not UTF-8. It encodes
     * the text's characters with that encoding and decodes the bytes as GBK. A null text or a
     * UTF-8 result returns the input as is.
     */
    public static String getGBKString(String lyricText) {
    	PatchProxyResult result = PatchProxy.proxy(new Object[]{lyricText}, null, changeQuickRedirect, true, 11708, new Class[]{String.class}, String.class);
    	if(result.isSupported){
    		return (String)result.result;
    	}
    	String aString = lyricText;
    	if(lyricText != null && !getEncoding(lyricText).equals("UTF-8")){
    		try {
    			// getEncoding is evaluated a second time here for the byte conversion, and it
    			// gives the same answer as in the check above.
    			aString = new String(lyricText.getBytes(getEncoding(lyricText)), "GBK");
			} catch (UnsupportedEncodingException e) {
				// On an encoding error the method returns the unconverted input.
				e.printStackTrace();
			}
    	}
    	return aString;
    }
    
    /**
     * Tries "GB2312", "ISO-8859-1", "UTF-8" and "GBK" in that order. It returns the first one
     * whose encode-then-decode round trip gives back an equal string, so text that GB2312 can hold
     * never reaches the later checks.
     */
    public static String getEncoding(String text) {
    	PatchProxyResult result = PatchProxy.proxy(new Object[]{text}, null, changeQuickRedirect, true, 11709, new Class[]{String.class}, String.class);
    	if(result.isSupported){
    		return (String)result.result;
    	}
    	String encode = "GB2312";
    	try {
    		if (text.equals(new String(text.getBytes(encode), encode))) {
    			return encode;
    		}
    	} catch (Exception exception) {
    	}
    	encode = "ISO-8859-1";
    	try {
    		if (text.equals(new String(text.getBytes(encode), encode))) {
    			return encode;
    		}
    	} catch (Exception exception) {
    	}
    	encode = "UTF-8";
    	try {
    		if (text.equals(new String(text.getBytes(encode), encode))) {
    			return encode;
    		}
    	} catch (Exception exception) {
    	}
    	encode = "GBK";
    	try {
    		if (text.equals(new String(text.getBytes(encode), encode))) {
    			return encode;
    		}
    	} catch (Exception exception) {
    	}
    	// Reached only when none of the four round trips reproduced the text.
    	return "";
    }
}
