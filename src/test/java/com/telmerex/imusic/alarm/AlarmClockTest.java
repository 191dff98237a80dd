package com.telmerex.imusic.alarm;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.cr.RingTestEnv;
import com.telmerex.imusic.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An alarm set with a ring on the alarm screen fires, opens the alarm and rings. */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final java.util.TimeZone zone = java.util.TimeZone.getDefault();

    @org.junit.Before
    public void setUp() {
        // a zone without summer time: the alarm is due a whole number of days from now on any date
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
    }

    @After
    public void tearDown() {
        AlarmUtil.stopPlayAlarmRing();
        java.util.TimeZone.setDefault(zone);
    }

    private static MediaPlayer ringPlayer() throws Exception {
        Field f = AlarmUtil.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        return (MediaPlayer) f.get(null);
    }

    @Test
    public void alarmSetWithARingFiresAndRings() throws Exception {
        File ring = new File(app.getFilesDir(), "ring1.wav");
        Files.copy(new File("stubs/server/audio/ring1.wav").toPath(), ring.toPath());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ring.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // what the local ring list does when a ring is tapped
        AlarmUtil.saveAlarmRingPath(app, ring.getPath());
        AlarmUtil.saveAlarmRingName(app, "ring1");
        // 07:30, as the time picker stores it
        SharedPreferencesUtil.setConfig(app, "imusic", "alarm_clock_hour", 7);
        SharedPreferencesUtil.setConfig(app, "imusic", "alarm_clock_minute", 30);

        FullActivity.baseFragment = new AlarmFragment();
        FullActivity screen = RingTestEnv.open(FullActivity.class, new Intent());
        android.widget.CompoundButton alarmSwitch = screen.findViewById(R.id.alarm_clock_switch);
        assertTrue(RingTestEnv.texts(screen).toString(), RingTestEnv.texts(screen).contains("ring1"));
        // the switch, tapped by touch on its label, until it is on
        RingTestEnv.touch(screen.getWindow().getDecorView(), "闹钟开关");
        if (!alarmSwitch.isChecked()) {
            RingTestEnv.touch(screen.getWindow().getDecorView(), "闹钟开关");
        }
        RingTestEnv.idle();

        assertTrue(AlarmUtil.isAlarmClockOn(app));
        ShadowAlarmManager alarms = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(android.content.Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        assertNotNull(next);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(next.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertTrue(next.getTriggerAtMs() > System.currentTimeMillis());

        // it fires
        next.operation.send();
        RingTestEnv.idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmClockActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(AlarmUtil.isAlarmClockOn(app)); // a one-off alarm is off once it fired
        Robolectric.buildActivity(AlarmClockActivity.class, started).setup();
        RingTestEnv.idle();
        assertTrue(ringPlayer().isPlaying());
        assertEquals(ring.getPath(), AlarmUtil.getAlarmRingPath(app));
    }

    @Test
    public void aRingWhoseFileIsGoneRingsWithThePhonesAlarmSound() throws Exception {
        // the song chosen as the ring was deleted since: Android's player cannot open its path
        File ring = new File(app.getFilesDir(), "deleted.mp3");
        ShadowMediaPlayer.addException(DataSource.toDataSource(ring.getPath()), new java.io.FileNotFoundException(ring.getPath()));
        android.net.Uri phoneAlarm = android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_ALARM);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, phoneAlarm), new ShadowMediaPlayer.MediaInfo(3000, 0));
        AlarmUtil.saveAlarmRingPath(app, ring.getPath());
        AlarmUtil.saveAlarmRingName(app, "deleted");

        Robolectric.buildActivity(AlarmClockActivity.class, new Intent(app, AlarmClockActivity.class)).setup();
        RingTestEnv.idle();
        assertTrue(ringPlayer().isPlaying());
    }
}
