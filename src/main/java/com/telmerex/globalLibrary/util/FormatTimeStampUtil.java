/*
 * Turns times into display text. formatCreateTime takes a yyyy-MM-dd string, measures how long ago
 * it was, and writes one of several relative-age strings into a TextView, or the date itself once
 * three weeks have passed. formatSoundRadioSongTime renders a length in seconds as mm:ss or
 * hh:mm:ss. The millisecond constants below set the bucket limits that formatCreateTime compares
 * against.
 */
package com.telmerex.globalLibrary.util;

import android.content.Context;
import android.widget.TextView;

import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FormatTimeStampUtil {
    /**
     * All of these constants are in milliseconds, to match the differences taken from
     * System.currentTimeMillis.
     */
    public static final long ONE_MINUTE = 60 * 1000L;
    public static final long ONE_HOUR = 3600 * 1000L;
    public static final long ONE_DAY = 24 * 3600 * 1000L;
    public static final long TWO_DAY = 2 * ONE_DAY;// 两天
    public static final long THREE_DAY = 3 * ONE_DAY;// 三天
    public static final long FOUR_DAY = 4 * ONE_DAY;// 四天
    public static final long ONE_WEEK = 7 * ONE_DAY;// 一周
    public static final long TWO_WEEK = 2 * ONE_WEEK;// 两周
    public static final long THREE_WEEK = 3 * ONE_WEEK;// 三周
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 格式化时间戳
     *
     * @param view     控件
     * @param strDate  日期
     */
    public static void formatCreateTime(Context mContext, TextView view, String strDate) {
        if (PatchProxy.proxy(new Object[]{mContext, view, strDate}, null, changeQuickRedirect, true, 5884, new Class[]{Context.class, TextView.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Each call builds its own formatter, so no SimpleDateFormat is shared between threads.
        // The pattern has no time part, so a parsed date is midnight local time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (view != null && strDate != null) {
            try {
                // DateFormat.parse reads from the start of the string and can ignore trailing
                // text, so a string that adds a time after the date parses to its date alone.
                Date date = sdf.parse(strDate);
                // Formatting the parsed date again gives the normalized yyyy-MM-dd text shown once
                // three weeks have passed.
                String dateStr = sdf.format(date);
                long nowdifab = System.currentTimeMillis() - date.getTime();

                // Example: 2 h 30 min after midnight of the parsed date, nowdifab is 9,000,000 ms.
                // That is not under ONE_HOUR but is under ONE_DAY, so the view shows 9,000,000 /
                // 3,600,000 = 2 with the hour string.
                if (nowdifab < ONE_HOUR) {
                    long format = nowdifab / ONE_MINUTE;
                    view.setText(format + mContext.getString(R.string.comment_time_minute));// 分钟
                } else if (nowdifab < ONE_DAY) {
                    long format = nowdifab / ONE_HOUR;// 小时
                    view.setText(format + mContext.getString(R.string.comment_time_hour));
                } else if (nowdifab < TWO_DAY) {
                    // Buckets are half-open: 47 hours is at least ONE_DAY and under TWO_DAY, so it
                    // lands here.
                    view.setText(R.string.comment_time_oneday);// 1天前 // 天
                } else if (nowdifab < THREE_DAY) {
                    view.setText(R.string.comment_time_twoday);// 2天前
                } else if (nowdifab < FOUR_DAY) {
                    view.setText(R.string.comment_time_threeday);// 3天前
                } else if (nowdifab < ONE_WEEK) {
                    view.setText(R.string.comment_time_oneweek);// 1周 // 周
                } else if (nowdifab < TWO_WEEK) {
                    view.setText(R.string.comment_time_twoweek);// 2周
                } else if (nowdifab < THREE_WEEK) {
                    view.setText(R.string.comment_time_threeweek);// 3周
                } else {
                    // Three weeks or more shows the normalized date.
                    view.setText(dateStr);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                // A string that can't be parsed is shown as given. A null view or a null strDate
                // leaves everything untouched.
                view.setText(strDate);
            }
        }
    }

    /**
     * duration is in seconds, unlike the class's millisecond constants.
     */
    public static String formatSoundRadioSongTime(long duration) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Long(duration)}, null, changeQuickRedirect, true, 5885, new Class[]{Long.TYPE}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Zero and negative lengths give an empty string.
        if (0 >= duration) return "";
        String lengthStr = "";
        try {
            long songMinute;
            long songSecond;
            long songHour;
            if (duration == 0) {
                return lengthStr;
            } else {
                if ((duration) < 60) {
                    songHour = 0;
                    songMinute = 0;
                    songSecond = duration;
                } else if (duration < 3600) {
                    songHour = 0;
                    songMinute = duration / 60;
                    songSecond = (duration - songMinute * 60);
                } else {
                    // Example: 3725 gives hour 3725/3600 = 1, minute (3725 - 3600)/60 = 2, and
                    // second 3725 % 60 = 5.
                    songHour = duration / 3600;
                    songMinute = (duration - songHour * 3600) / (60);
                    songSecond = (duration % 60);
                }

            }

            // 标准化秒
            String secondStr = "";
            // Seconds and minutes are zero-padded to two digits, so 5 becomes "05" and 0 becomes
            // "00".
            if (0 == songSecond) {
                secondStr = "00";
            } else if (0 < songSecond && 10 > songSecond) {
                secondStr = "0" + songSecond;
            } else {
                secondStr = songSecond + "";
            }
            // 标准化分钟
            String minuteStr = "";
            if (0 == songMinute) {
                minuteStr = "00";
            } else if (0 < songMinute && 10 > songMinute) {
                minuteStr = "0" + songMinute;
            } else {
                minuteStr = songMinute + "";
            }
            // 标准化小时
            String houreStr = "";
            // The hour part is left out when zero, so 125 gives "02:05". Hours of 10 or more are
            // not padded, so 36000 gives "10:00:00".
            if (0 == songHour) {
                houreStr = "";
            } else if (0 < songHour && 10 > songHour) {
                houreStr = "0" + songHour + ":";
            } else {
                houreStr = songHour + ":";
            }

            // For 3725 this gives "01:02:05".
            lengthStr = houreStr + minuteStr + ":" + secondStr;
        } catch (Exception e) {
            lengthStr = "";
            e.printStackTrace();
        }
        return lengthStr;
    }
}
