/*
 * Turns a past Date into a relative label, using the largest unit the elapsed time strictly
 * exceeds, with fixed 31-day months and 372-day years.
 */
package com.telmerex.iting.musiclib;

import java.util.Date;

public class MyDateUtil {
	public static String getTimeFormatText(Date date) {
        final long minute = 60 * 1000;// 1分钟
        final long hour = 60 * minute;// 1小时
        final long day = 24 * hour;// 1天
        final long month = 31 * day;// 月
        final long year = 12 * month;// 年
        if (date == null) {
            return null;
        }
        // A future date gives a negative diff and falls through to "刚刚".
        long diff = new Date().getTime() - date.getTime();
        long r = 0;
        if (diff > year) {
            r = (diff / year);
            return r + "年前";
        }
        if (diff > month) {
            r = (diff / month);
            return r + "个月前";
        }
        if (diff > day) {
            r = (diff / day);
            return r + "天前";
        }
        // Comparisons are strict: a diff of exactly one hour fails here and returns "60分钟前".
        if (diff > hour) {
            r = (diff / hour);
            return r + "个小时前";
        }
        if (diff > minute) {
            r = (diff / minute);
            return r + "分钟前";
        }
        return "刚刚";
	}
}
