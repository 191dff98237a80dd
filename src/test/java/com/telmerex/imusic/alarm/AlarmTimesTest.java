package com.telmerex.imusic.alarm;

import android.app.Application;

import com.telmerex.imusic.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/**
 * When the alarm is due: the next stored hour:minute, on a repeat day (Monday 0 to Sunday 6) when
 * the week repeats, in a place whose week starts on Monday.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTimesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Locale locale = Locale.getDefault();
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        Locale.setDefault(Locale.UK);
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        TimeZone.setDefault(zone);
    }

    /** The alarm set at hour:minute, repeating on the given days (none: once); returns its delay from now against the one expected. */
    private void check(int hoursFromNow, int... days) {
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        ZonedDateTime at = now.plusHours(hoursFromNow);
        SharedPreferencesUtil.setConfig(app, "imusic", "alarm_clock_hour", at.getHour());
        SharedPreferencesUtil.setConfig(app, "imusic", "alarm_clock_minute", at.getMinute());
        StringBuilder list = new StringBuilder();
        for (int day : days) {
            list.append(day).append(',');
        }
        SharedPreferencesUtil.setConfig(app, "imusic", "alarm_clock_is_repeat", days.length > 0);
        SharedPreferencesUtil.setConfig(app, "imusic", "alarm_clock_is_repeat_week", list.toString());
        AlarmUtil.initWeekRepeat(app);

        ZonedDateTime expected = null;
        for (int d = 0; expected == null; d++) {
            ZonedDateTime c = now.plusDays(d).withHour(at.getHour()).withMinute(at.getMinute()).withSecond(0).withNano(0);
            boolean onDay = days.length == 0 || AlarmUtil.repeatWeekTvPositon.contains(c.getDayOfWeek().getValue() - 1);
            if (c.isAfter(now) && onDay) {
                expected = c;
            }
        }
        long due = AlarmUtil.getInterValMillis(app) + System.currentTimeMillis();
        assertEquals("alarm " + at + " days " + list, expected.toInstant().toEpochMilli(), due, 1000);
    }

    @Test
    public void dueAtTheNextSetTimeOnARepeatDay() {
        int today = ZonedDateTime.now(ZoneOffset.UTC).getDayOfWeek().getValue() - 1;
        check(2);                           // once, later
        check(-1);                          // once, passed: tomorrow
        check(2, today);                    // today is a repeat day, not passed yet
        check(-1, today);                   // today only, passed: in a week
        check(2, (today + 3) % 7);          // the next repeat day is in three days
        check(-1, (today + 6) % 7, today);  // passed today, the next repeat day is in six days
    }

    @Test
    public void dueOnTheRepeatDayInAFreshProcess() {
        // set an hour ahead, repeating on that day; the day list is not loaded yet (a new process)
        ZonedDateTime at = ZonedDateTime.now(ZoneOffset.UTC).plusHours(1).withSecond(0).withNano(0);
        SharedPreferencesUtil.setConfig(app, "imusic", "alarm_clock_hour", at.getHour());
        SharedPreferencesUtil.setConfig(app, "imusic", "alarm_clock_minute", at.getMinute());
        SharedPreferencesUtil.setConfig(app, "imusic", "alarm_clock_is_repeat", true);
        SharedPreferencesUtil.setConfig(app, "imusic", "alarm_clock_is_repeat_week", (at.getDayOfWeek().getValue() - 1) + ",");
        AlarmUtil.repeatWeekTvPositon.clear();
        long due = AlarmUtil.getInterValMillis(app) + System.currentTimeMillis();
        assertEquals(at.toInstant().toEpochMilli(), due, 1000);
    }
}
