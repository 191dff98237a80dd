/*
 * Static helpers for a single alarm clock: they keep its settings in the "imusic" preferences,
 * schedule it through AlarmManager broadcasts to AlarmClockBroadcastReceiver, and play or stop its
 * ring. The ring is a stored file path plus a display name; it is checked against downloaded songs
 * and played on one shared static MediaPlayer. getInterValMillis turns the stored hour, minute,
 * repeat flag and repeat-day list into a delay. setAlarmClockOne schedules with that delay and
 * showAlarmClockToast reports it, each computing the delay afresh. Each method first calls
 * PatchProxy.proxy and returns early when it reports isSupported, using the proxy's result where
 * the method returns a value.
 */
package com.telmerex.imusic.alarm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.telmerex.imusic.alarm.event.ChangeAlarmClockRingEvent;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.util.ITingDrawableFactory;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.DateUtils;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.net.imusic.util.AutoProxyMediaPlayer;
import com.telmerex.net.util.FileUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AlarmUtil {

    /**
     * Passed to every PatchProxy.proxy call below. The anonymous listener in playAlarmRing
     * declares its own field of this type, and its proxy call uses that one instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final int MAX_HAPPEN_TIMES = 10;
    /**
     * Evaluates to 86,400,000. This fits in int arithmetic before it is widened to long, so the
     * constant does not overflow.
     */
    public static final long DAY_MILLI_SECOND = 1 * 24 * 60 * 60 * 1000;

    /**
     * Shared, mutable list of repeat-day indices 0..6, with Monday as 0, matching getDayOfWeek.
     * initWeekRepeat clears and refills it from preferences. getInterValDay and getInterValMillis
     * reload it before reading it, so its contents only reflect the last reload.
     */
    public static final List<Integer> repeatWeekTvPositon = new ArrayList<Integer>();
    /**
     * Styles the ring row's button for three cases. A local ring in use gets a filled
     * primary-colour background with white text. A local ring not in use gets a 1dp primary-colour
     * outline. A ring that is not local gets the same outline with the download label. The
     * background is applied only if the factory returned a drawable.
     */
    public static void setRingRightBtnBg(Context context, TextView tv, boolean isLocal,
                                         boolean isUse) {
        if (PatchProxy.proxy(new Object[]{context, tv, new Byte(isLocal ? (byte) 1 : (byte) 0), new Byte(isUse ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 6060, new Class[]{Context.class, TextView.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        GradientDrawable gradientDrawable = null;
        if (isLocal) {
            if (isUse) {
                tv.setText("正在使用");
                tv.setTextColor(context.getResources().getColor(R.color.white));

                gradientDrawable = ITingDrawableFactory.createGradientDrawable(11, Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            } else {
                tv.setText("立即使用");
                tv.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                gradientDrawable = ITingDrawableFactory.createFrameGradientDrawable(ViewUtil.dip2px(context, 1), 11, Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), 255);
            }
        } else {
            tv.setText("立即下载");
            tv.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            gradientDrawable = ITingDrawableFactory.createFrameGradientDrawable(ViewUtil.dip2px(context, 1), 11, Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), 255);
        }
        if (gradientDrawable != null) {
            tv.setBackgroundDrawable(gradientDrawable);
        }
    }

    /**
     * True only when filePath is non-empty and exactly equals the stored ring path. With nothing
     * stored, the stored path is "", so any non-empty path gives false.
     */
    public static boolean isUseLocal(Context context, String filePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, filePath}, null, changeQuickRedirect, true, 6061, new Class[]{Context.class, String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        boolean isUse = false;
        String path = getAlarmRingPath(context);
        if (TextUtils.isEmpty(filePath)){
            isUse = false;
        }else {
            isUse = filePath.equals(path);
        }
        return isUse;
    }

    public static boolean isUseOnline(Context context, MySong mySong) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, mySong}, null, changeQuickRedirect, true, 6062, new Class[]{Context.class, MySong.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        boolean isUse = false;
        // The song's download base path is built from resId. Each extension is then tried in the
        // order .flac, .ape, .mp3. The song counts as in use only if that exact file exists and
        // equals the stored ring path.
        String path = getAlarmRingPath(context);
        String absoluPath = DownloadManager.getInstance().getMusicDowanloadPath(context, mySong.resId, mySong.song_name,
                mySong.singer_name);
        String filePath = absoluPath + ".flac";
        if (FileUtil.fileExists(filePath) && filePath.equals(path)){
            isUse = true;
        }else {
            filePath = absoluPath + ".ape";
            if (FileUtil.fileExists(filePath) && filePath.equals(path)){
                isUse = true;
            }else {
                filePath = absoluPath + ".mp3";
                if (FileUtil.fileExists(filePath) && filePath.equals(path)){
                    isUse = true;
                }
            }
        }
        return isUse;
    }

    /**
     * Returns the first existing downloaded file for the song, with the base path built from
     * song_id and tried as .flac, then .ape, then .mp3. It returns null when none of the three
     * exists. setAlarmRingOnline relies on that null to skip saving.
     */
    public static String getMusicLocalFilePath(Context context, MySong mySong) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, mySong}, null, changeQuickRedirect, true, 6063, new Class[]{Context.class, MySong.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String filePath = null;
        String absoluPath = DownloadManager.getInstance().getMusicDowanloadPath(context, mySong.song_id, mySong.song_name,
                mySong.singer_name);
        filePath = absoluPath + ".flac";
        if (FileUtil.fileExists(filePath)){
        }else {
            filePath = absoluPath + ".ape";
            if (FileUtil.fileExists(filePath)){
            }else {
                filePath = absoluPath + ".mp3";
                if (FileUtil.fileExists(filePath)){
                }else {
                    filePath = null;
                }
            }
        }
        return filePath;
    }

    public static void saveAlarmRingPath(Context context, String path) {
        if (PatchProxy.proxy(new Object[]{context, path}, null, changeQuickRedirect, true, 6064, new Class[]{Context.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Stores the path that getAlarmRingPath, isUseLocal, isUseOnline and playAlarmRing all
        // read back. Nothing here checks that the file exists.
        SharedPreferencesUtil.setConfig(context, "imusic", "alarm_ring_path", path);
    }

    public static void saveAlarmRingName(Context context, String name) {
        if (PatchProxy.proxy(new Object[]{context, name}, null, changeQuickRedirect, true, 6065, new Class[]{Context.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        SharedPreferencesUtil.setConfig(context, "imusic", "alarm_ring_name", name);
        // After persisting the name, a ChangeAlarmClockRingEvent carrying the same name is posted
        // on the default EventBus, so subscribers learn of the change without polling preferences.
        ChangeAlarmClockRingEvent event = new ChangeAlarmClockRingEvent();
        event.name = name;
        EventBus.getDefault().post(event);
    }

    public static String getAlarmRingName(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 6066, new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Falls back to the literal "设置铃声" when no name has been saved. Callers therefore always
        // get a non-null label.
        return SharedPreferencesUtil.getStringConfig(context, "imusic", "alarm_ring_name", "设置铃声");
    }

    public static void setAlarmRingOnline(Context context, MySong data) {
        if (PatchProxy.proxy(new Object[]{context, data}, null, changeQuickRedirect, true, 6067, new Class[]{Context.class, MySong.class}, Void.TYPE).isSupported) {
            return;
        }
        // Nothing is saved if the song has no downloaded file, so the previous ring stays in
        // effect. The path is saved before the name because saving the name posts the change
        // event, and listeners then see the new path already stored.
        String filePath = getMusicLocalFilePath(context, data);
        if (!TextUtils.isEmpty(filePath)) {
            saveAlarmRingPath(context, filePath);
            saveAlarmRingName(context, data.song_name);
        }
    }

    public static String getAlarmRingPath(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 6068, new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Defaults to "" rather than null. This makes isUseLocal false for unset rings and makes
        // playAlarmRing return before touching the data source.
        return SharedPreferencesUtil.getStringConfig(context, "imusic", "alarm_ring_path", "");
    }

    /**
     * The single player shared by playAlarmRing and stopPlayAlarmRing. It is null until the first
     * playAlarmRing call and again after stopPlayAlarmRing releases it.
     */
    private static MediaPlayer mediaPlayer;

    /**
     * Plays the stored ring in a loop. The player is created before the path check, so it can
     * exist even when nothing plays. A ring that cannot be opened (its file deleted, say) gives
     * way to the phone's default alarm sound; other errors are swallowed and the call returns
     * silently.
     */
    public static void playAlarmRing(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 6069, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new AutoProxyMediaPlayer();
        }
        String filePath = getAlarmRingPath(context);
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        try {
            try {
                mediaPlayer.setDataSource(filePath);
            } catch (IOException e) {
                mediaPlayer.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            }
            mediaPlayer.setLooping(true);
            mediaPlayer.prepareAsync();
            // Playback only begins in onPrepared, because prepareAsync returns before the player
            // is ready.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (PatchProxy.proxy(new Object[]{mp}, this, changeQuickRedirect, false, 6092, new Class[]{MediaPlayer.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    mp.start();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Stops, resets and releases the shared player, then clears the field so the next
     * playAlarmRing builds a fresh one. It does nothing when no player exists.
     */
    public static void stopPlayAlarmRing() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6070, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Reads the on/off flag stored by setIsAlarmClockOn. It is false when never set.
     */
    public static boolean isAlarmClockOn(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 6071, new Class[]{Context.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        return SharedPreferencesUtil.getBooleanConfig(context, "imusic", "alarm_clock_is_on", false);
    }

    public static void setIsAlarmClockOn(Context context, boolean b) {
        if (PatchProxy.proxy(new Object[]{context, new Byte(b ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 6072, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        SharedPreferencesUtil.setConfig(context, "imusic", "alarm_clock_is_on", b);
    }

    /**
     * Selects how getInterValMillis moves a delay forward. When true, it uses the day list via
     * getInterValDay; when false, it adds one day.
     */
    public static boolean isAlarmClockWeekRepeat(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 6073, new Class[]{Context.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        return SharedPreferencesUtil.getBooleanConfig(context, "imusic", "alarm_clock_is_repeat", false);
    }

    public static void cancelAlarmClockRepeatAfterMinute(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 6074, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // This intent must match the one built in setAlarmClockRepeatAfterMinute: same receiver,
        // repeat action and request code 0. Only then does the PendingIntent lookup find the
        // scheduled alarm so it can be cancelled.
        Intent intent = new Intent(context, AlarmClockBroadcastReceiver.class);
        intent.setAction(context.getResources().getString(R.string.alarm_clock_repeat_action));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        am.cancel(pendingIntent);
        // Besides cancelling, this clears the repeat-happen flag and resets the happen-times
        // counter to 0, undoing the state that setAlarmClockRepeatAfterMinute set.
        setAlarmClockRepeatHapeen(context, false);
        setAlarmClockHasHappenTimes(context, 0);
    }

    public static void setAlarmClockRepeatAfterMinute(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 6075, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }

        // The flag and the zeroed counter are written before the alarm is scheduled, so a
        // broadcast always finds them already set.
        setAlarmClockRepeatHapeen(context, true);
        setAlarmClockHasHappenTimes(context, 0);
        // Uses the repeat action, so it differs from the once alarm's intent even though both use
        // request code 0. The two PendingIntents stay distinct, and cancelling one leaves the
        // other alone.
        Intent intent = new Intent(context, AlarmClockBroadcastReceiver.class);
        intent.setAction(context.getResources().getString(R.string.alarm_clock_repeat_action));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 每10分钟执行一次
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10 * 60 * 1000, 10 * 60 * 1000,
                pendingIntent);
    }

    /**
     * Schedules the one-shot alarm and always shows the toast with the delay.
     */
    public static void setAlarmClockOne(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 6076, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        setAlarmClockOne(context, true);
    }

    /**
     * The one-shot alarm is identified by the once action and request code 0. Rescheduling
     * replaces the previous alarm through FLAG_UPDATE_CURRENT rather than adding a second one. The
     * exact, idle-capable API is chosen by SDK level: setExactAndAllowWhileIdle from M, setExact
     * from KITKAT, plain set below that. The delay is taken before now is read, so the trigger
     * never falls before the set minute.
     */
    public static void setAlarmClockOne(Context context, boolean isToast) {
        if (PatchProxy.proxy(new Object[]{context, new Byte(isToast ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 6077, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent(context, AlarmClockBroadcastReceiver.class);
        intent.setAction(context.getResources().getString(R.string.alarm_clock_once_action));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, getInterValMillis(context) + System.currentTimeMillis(), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, getInterValMillis(context) + System.currentTimeMillis(), pendingIntent);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, getInterValMillis(context) + System.currentTimeMillis(), pendingIntent);
        }
        if (isToast) {
            showAlarmClockToast(context);
        }
    }

    /**
     * Rebuilds the once-action PendingIntent exactly as setAlarmClockOne does, so
     * AlarmManager.cancel matches and removes that alarm.
     */
    public static void cancelAlarmClockOne(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 6078, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent(context, AlarmClockBroadcastReceiver.class);
        intent.setAction(context.getResources().getString(R.string.alarm_clock_once_action));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }

    public static int getAlarmClockHour(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 6079, new Class[]{Context.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // When no hour is stored, the current hour is the default. The same holds for minute
        // below. Traced: with nothing stored at 08:15:30, the target is 08:15:00, the delay is -30
        // s, and getInterValMillis adds a day, giving 23 h 59 min 30 s.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return SharedPreferencesUtil.getIntConfig(context, "imusic", "alarm_clock_hour", hour);
    }

    public static int getAlarmClockMinute(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 6080, new Class[]{Context.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        return SharedPreferencesUtil.getIntConfig(context, "imusic", "alarm_clock_minute", minute);
    }

    /**
     * Returns 0..6, Monday 0 to Sunday 6, as the repeat days are kept: Sunday gives DAY_OF_WEEK 1,
     * minus 1 is 0, which becomes 7, and the result is 6. DAY_OF_WEEK is the same whatever day the
     * week starts on.
     */
    public static int getDayOfWeek() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6081, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        //判断周天
        int dayForWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayForWeek == 0) {
            dayForWeek = 7;
        }
        return dayForWeek - 1;
    }

    /**
     * Returns the days until the next repeat day strictly after today, wrapping over the week. It
     * gives 7 when there is none. Today itself is never checked, so a list holding only today
     * yields 7.
     */
    public static int getInterValDay(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 6082, new Class[]{Context.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        initWeekRepeat(context);
        int nowDay = getDayOfWeek();
        // First, later days in the same week are checked. Example: today Wednesday (2) with days
        // {0, 4} finds 4 and returns 4 - 2 = 2.
        for (int i = nowDay + 1; i < 7; i++) {
            if (repeatWeekTvPositon.contains(i)) {
                return i - nowDay;
            }
        }
        // Then the scan wraps to days before today. Example: today Wednesday (2) with days {0}
        // returns 7 - 2 + 0 = 5.
        for (int i = 0; i < nowDay; i++) {
            if (repeatWeekTvPositon.contains(i)) {
                return 7 - nowDay + i;
            }
        }
        return 7;
    }

    /**
     * Parses the stored comma-separated day list, for example "0,2,4" into [0, 2, 4]. Pieces that
     * DateUtils.isNumeric rejects are skipped. An empty string leaves the list empty. Duplicates
     * are kept but do not matter, since the list is only queried with contains.
     */
    public static void initWeekRepeat(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 6083, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        String weekRepeat = SharedPreferencesUtil.getStringConfig(context, "imusic",
                "alarm_clock_is_repeat_week", "");
        // The list is cleared first so each call fully replaces the previous contents rather than
        // appending to them.
        repeatWeekTvPositon.clear();
        if (!TextUtils.isEmpty(weekRepeat)) {
            String[] weeks = weekRepeat.split(",");
            if (weeks != null && weeks.length > 0) {
                for (int i = 0; i < weeks.length; i++) {
                    if (DateUtils.isNumeric(weeks[i])) {
                        repeatWeekTvPositon.add(Integer.valueOf(weeks[i]));
                    }
                }
            }
        }
    }

    /**
     * Delay from now until today's stored hour:minute, with seconds and millis set to zero, then
     * pushed forward by whole days. A time already passed adds one day, or the interval to the
     * next repeat day when repeating. Example: now 08:00, alarm 07:30, not repeating: -30 min + 24
     * h = 23 h 30 min. The list checked here is reloaded by initWeekRepeat first.
     */
    @SuppressLint("WrongConstant")
    public static long getInterValMillis(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 6084, new Class[]{Context.class}, Long.TYPE);
        if (proxyResult.isSupported) {
            return (long) proxyResult.result;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Today's date is kept and only the time of day is replaced. The comparison below is
        // therefore against today's alarm time.
        calendar.set(Calendar.HOUR_OF_DAY, getAlarmClockHour(context));
        calendar.set(Calendar.MINUTE, getAlarmClockMinute(context));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long delayMillis = calendar.getTimeInMillis() - System.currentTimeMillis();
        boolean isAlarmClockWeekRepeat = isAlarmClockWeekRepeat(context);
        // A delay of exactly 0 falls into the "already passed" branch and is moved forward.
        if (delayMillis > 0) {
            if (isAlarmClockWeekRepeat) {
                initWeekRepeat(context);
                // A time still ahead today fires today only if today is a repeat day. Otherwise
                // whole days are added. Example: Wednesday 06:00, alarm 07:30, days {4}: 1 h 30
                // min + 2 days.
                if (repeatWeekTvPositon.contains(getDayOfWeek())) {
                } else {
                    delayMillis += (getInterValDay(context) * DAY_MILLI_SECOND);
                }
            } else {
            }
        } else {
            // For a passed time with repeating on, the next repeat day is used. Example: Wednesday
            // 08:00, alarm 07:30, days {0}: -30 min + 5 days = 4 days 23 h 30 min. An empty list
            // gives +7 days.
            if (isAlarmClockWeekRepeat) {
                delayMillis += (getInterValDay(context) * DAY_MILLI_SECOND);
            } else {
                delayMillis += DAY_MILLI_SECOND;
            }
        }
        return delayMillis;
    }

    /**
     * Counter stored in preferences, default 0. Both setAlarmClockRepeatAfterMinute and
     * cancelAlarmClockRepeatAfterMinute reset it to 0.
     */
    public static int getAlarmClockHasHappenTimes(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 6085, new Class[]{Context.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        return SharedPreferencesUtil.getIntConfig(context, "imusic", "alarm_clock_has_happen_times", 0);
    }

    public static void setAlarmClockHasHappenTimes(Context context, int times) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(times)}, null, changeQuickRedirect, true, 6086, new Class[]{Context.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        SharedPreferencesUtil.setConfig(context, "imusic", "alarm_clock_has_happen_times", times);
    }

    public static void wakeLock(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 6087, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The lock combines PARTIAL_WAKE_LOCK with ON_AFTER_RELEASE under the tag "bright". It is
        // acquired and released straight away, so it is held only between those two calls.
        @SuppressLint("WrongConstant") PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "bright");
        wl.acquire();
        wl.release();
    }

    /**
     * True from setAlarmClockRepeatAfterMinute until cancelAlarmClockRepeatAfterMinute clears it.
     * Defaults to false.
     */
    public static boolean getAlarmClockRepeatHapeen(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 6088, new Class[]{Context.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        return SharedPreferencesUtil.getBooleanConfig(context, "imusic", "alarm_clock_repeat_happen", false);
    }

    public static void setAlarmClockRepeatHapeen(Context context, boolean isRepeat) {
        if (PatchProxy.proxy(new Object[]{context, new Byte(isRepeat ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 6089, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        SharedPreferencesUtil.setConfig(context, "imusic", "alarm_clock_repeat_happen", isRepeat);
    }

    /**
     * The delay is recomputed here rather than passed in, so it can differ by milliseconds from
     * what setAlarmClockOne scheduled. Leftover seconds are truncated rather than rounded.
     */
    public static void showAlarmClockToast(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 6090, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        long interValMillis = getInterValMillis(context);
        // Splits the delay into days, hours and minutes. Example: 90,061,000 ms is 1501 minutes,
        // giving minute 1, hours 25, hour 1 and day 1, and the text reads 1天1小时1分钟.
        long interValMinute = interValMillis / 60000;
        long minute = interValMinute % 60;
        long interValHour = interValMinute / 60;
        long hour = interValHour % 24;
        long day = interValHour / 24;
        StringBuilder sb = new StringBuilder();
        sb.append("闹钟将于");
        // Any delay under 60,000 ms truncates to all zeros and gets the "1分钟内" wording. Otherwise
        // only the non-zero units are appended, so 23 h 0 min prints only hours.
        if (day == 0 && hour == 0 & minute == 0) {
            sb.append("1分钟内");
        } else {
            if (day > 0) {
                sb.append(day);
                sb.append("天");
            }
            if (hour > 0) {
                sb.append(hour);
                sb.append("小时");
            }
            if (minute > 0) {
                sb.append(minute);
                sb.append("分钟");
            }
            sb.append("后");
        }
        sb.append("提醒");
        AppUtils.showToast(context, sb.toString());

    }

    /**
     * Zero-pads to at least two digits: 5 gives "05", 12 stays "12", and 123 keeps all three
     * digits.
     */
    public static String formatStr(int i) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(i)}, null, changeQuickRedirect, true, 6091, new Class[]{Integer.TYPE}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return String.format("%02d", i);
    }
}
