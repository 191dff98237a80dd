/*
 * Handles the alarm's two broadcast actions and opens AlarmClockActivity on a new task for each
 * ring. On the once action, a weekly-repeating alarm only clears its one-time flag; any other
 * alarm is switched off. The repeat action counts rings through AlarmUtil's happen-times value:
 * counts 0 to 9 each show the screen, the ring at count 9 is flagged as last, and a count of 10 or
 * more only cancels the repeat.
 */
package com.telmerex.imusic.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telmerex.imusic.alarm.event.AlarmClockCloseEvent;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.greenrobot.eventbus.EventBus;

public class AlarmClockBroadcastReceiver extends BroadcastReceiver {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 5967, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported) {
            if (intent.getAction().equals(context.getResources().getString(R.string.alarm_clock_once_action))) {
                if (AlarmUtil.isAlarmClockWeekRepeat(context)) {
                    AlarmUtil.setAlarmClockOne(context, false);
                } else {
                    AlarmUtil.setIsAlarmClockOn(context, false);
                    EventBus.getDefault().post(new AlarmClockCloseEvent(1));
                }
                // The wake lock is taken before startActivity so the device is awake when the
                // screen opens.
                AlarmUtil.wakeLock(context);
                Intent alarmIntent = new Intent(context, AlarmClockActivity.class);
                alarmIntent.putExtra("isLast", false);
                // Starting an activity from a receiver's context needs FLAG_ACTIVITY_NEW_TASK.
                alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(alarmIntent);
            } else if (intent.getAction().equals(context.getResources().getString(R.string.alarm_clock_repeat_action))) {
                // Trace: a stored 3 shows a normal ring and saves 4; a stored 9 cancels the
                // repeat, flags the ring as last and saves 10; a stored 10 takes the else branch.
                int hasHappenTimes = AlarmUtil.getAlarmClockHasHappenTimes(context);
                if (hasHappenTimes < 10) {
                    boolean isLastAlarm = false;   //是否为最后一组闹钟提醒
                    if ((hasHappenTimes) == 9) {  //说明该执行最后一次闹钟提醒了
                        if (!AlarmUtil.isAlarmClockWeekRepeat(context)) {
                            AlarmUtil.setIsAlarmClockOn(context, false);
                            EventBus.getDefault().post(new AlarmClockCloseEvent(0));
                        }
                        //取消定时器
                        AlarmUtil.cancelAlarmClockRepeatAfterMinute(context);
                        isLastAlarm = true;
                    }
                    // The count is stored before the activity starts, so the next broadcast sees
                    // the updated value.
                    AlarmUtil.setAlarmClockHasHappenTimes(context, ++hasHappenTimes);
                    AlarmUtil.wakeLock(context);
                    Intent alarmIntent = new Intent(context, AlarmClockActivity.class);
                    alarmIntent.putExtra("isLast", isLastAlarm);
                    alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(alarmIntent);
                } else {
                    //取消定时器
                    AlarmUtil.cancelAlarmClockRepeatAfterMinute(context);
                    // A weekly-repeating alarm stays on; only a one-time alarm is switched off and
                    // announced as closed.
                    if (!AlarmUtil.isAlarmClockWeekRepeat(context)) {
                        AlarmUtil.setIsAlarmClockOn(context, false);
                        //发送闹钟关闭通知
                        EventBus.getDefault().post(new AlarmClockCloseEvent(1));
                    }
                }
            }
        }
    }
}
