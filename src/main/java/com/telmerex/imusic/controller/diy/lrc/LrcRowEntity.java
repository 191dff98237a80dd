/*
 * Turns raw LRC lyric text into rows sorted by time. getLrcRows reads the text line by line,
 * createRows splits off each line's leading bracketed timestamps, and timeConvert turns each
 * "mm:ss.xx" into milliseconds. A line with several timestamps yields one row per timestamp, all
 * sharing the same content, and compareTo lets the rows be sorted by their millisecond time.
 */
package com.telmerex.imusic.controller.diy.lrc;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 歌词文件每一行歌词的封装类
 *
 */
public class LrcRowEntity implements Comparable<LrcRowEntity> {
    public static final String TAG = "LrcRow";
    public String strTime;  //歌词中每行的开始时间
    public long time;  //处理成毫秒来储存时间
    public String content;  //每行的内容


    public LrcRowEntity(String strTime, long time, String content)
    {
        super();
        this.strTime = strTime;
        this.time = time;
        this.content = content;
        Log.d(TAG,"strTime:"+strTime+" time:"+time+" content:"+content);
    }

    // time  convert   6 位数 转成 毫秒
    // [00:01.96]爱上你（电视剧《我的青春谁做主II》片头曲）
    private static long timeConvert(String strTime){
        // ---------为了把类似  [02：04.84] 这样的字符串   ：和.  转成 --------
        // ---------2.04.84    这样 就可以 通过   . 来分割字符串 -------------
        String strArr[] =strTime.replace('.',':').split(":");
        // Example: "02:04.12" becomes "02:04:12", giving 120000 + 4000 + round(0.12 * 1000) =
        // 124120 ms; the third part is read as a decimal fraction, so its digit count does not
        // change the scale.
        int A = Integer.valueOf(strArr[0]).intValue()*60*1000;
        int B = Integer.valueOf(strArr[1]).intValue()*1000;
        int C = (int) Math.round(Double.valueOf("0." + strArr[2]).doubleValue() * 1000);
        return (A+B+C);
    }

    public static List<LrcRowEntity> createRows(String standardLrcLine)
    {
        // if standardLrcLine = [02：04.12][03：37.32][00：59.73]我在这里欢笑
        // [offset:0] 这种属性前几行信息 解析后返回null
        try
        {
            // Only lines whose first tag closes at index 9, an eight-character tag such as
            // "[02:04.12]", are parsed; others return null, and same-length metadata such as
            // "[offset:0]" fails in timeConvert and also ends in null.
            if(standardLrcLine.indexOf("[") == 0 && standardLrcLine.indexOf("]") == 9) {
                int lastIndexOfRightBracket = 9;
                // Keeps stepping over further tags while the character after the last ']' is '[';
                // the lyric content starts after the last ']' found.
                while (standardLrcLine.startsWith("[", lastIndexOfRightBracket + 1)
                        && standardLrcLine.indexOf("]", lastIndexOfRightBracket + 1) > 0) {
                    lastIndexOfRightBracket = standardLrcLine.indexOf("]", lastIndexOfRightBracket + 1);
                }
                String content  = standardLrcLine.substring(lastIndexOfRightBracket + 1, standardLrcLine.length()); //歌词内容
                String times = standardLrcLine.substring(0,lastIndexOfRightBracket + 1);
                // Both brackets become '-' before splitting, so "[02:04.12][03:37.32]" yields "",
                // "02:04.12", "", "03:37.32" and the trim check below drops the empty parts.
                String arrTimes[] = times.replace("[","-").replace("]", "-").split("-");
                List<LrcRowEntity> listTimes = new ArrayList<LrcRowEntity>();
                for (String strTime :arrTimes) {
                    if (strTime.trim().length() != 0) {
                        listTimes.add(new LrcRowEntity(strTime, timeConvert(strTime), content));
                    }
                }
                return listTimes;
            }
        }
        catch (Exception e)
        {
            // One bad tag discards the whole line, including its valid tags.
            Log.e(TAG, "createRows exception:" + e.getMessage());
        }
        return null;
    }

    @Override
    public int compareTo(LrcRowEntity another) {
        // Orders rows by ascending millisecond time.
        return (int)(this.time-another.time);
    }


    public static List<LrcRowEntity> getLrcRows(String rawLrc)
    {
        Log.d(TAG, "getLrcRows by rawString");
        // Null or empty input gives null, not an empty list.
        if(rawLrc == null || rawLrc.length() == 0)
        {
            Log.e(TAG,"getLrcRows rawLrc null or empty");
            return null;
        }
        StringReader reader = new StringReader(rawLrc);
        BufferedReader br = new BufferedReader(reader);
        String line = null;
        List<LrcRowEntity> rows = new ArrayList<LrcRowEntity>();
        try {
            do {
                line = br.readLine();
                Log.d(TAG, "lrc raw line:" + line);
                // Empty lines are skipped; the loop ends once readLine returns null.
                if(line != null && line.length() > 0) {
                    List<LrcRowEntity> lrcTexts = LrcRowEntity.createRows(
                            line);
                    if (lrcTexts != null && lrcTexts.size() > 0)
                    {
                        for(LrcRowEntity lrcText : lrcTexts)
                            rows.add(lrcText);
                    }
                }

            } while (line != null);

            if (rows.size() > 0) {
                // Collections.sort is stable, so rows with equal times keep their order in the
                // text.
                Collections.sort(rows);
            }

        }catch(Exception e)
        {
            Log.e(TAG, "parse exceptioned:" + e.getMessage());
            // Any exception while reading or sorting makes the whole result null.
            rows = null;
        }finally{
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (reader != null) {
                reader.close();
            }
        }

        return rows;
    }

}
