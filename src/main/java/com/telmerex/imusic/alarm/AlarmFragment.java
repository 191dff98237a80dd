/*
 * Shows and edits a music alarm: an on/off switch, a weekly repeat switch with seven day toggles
 * and an all-days button, a bottom wheel dialog for the time, and the ring name. Stored settings
 * are loaded through AlarmUtil into the fields alarmOn and repeatOn and into the static list
 * AlarmUtil.repeatWeekTvPositon of selected day indexes 0 to 6. Every click handler changes that
 * list and those fields, and saveSettings writes them back to SharedPreferences. After most clicks
 * the alarm is rescheduled through AlarmUtil while it is on. EventBus events update the switch and
 * ring label, and when no ring path is stored, the first song of a catalog is fetched and
 * downloaded to become the default ring. Most methods first pass their arguments to
 * PatchProxy.proxy and skip their own body when the result reports isSupported.
 */
package com.telmerex.imusic.alarm;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.alarm.event.AlarmClockAfterMinuteRepeaetEvent;
import com.telmerex.imusic.alarm.event.AlarmClockCloseEvent;
import com.telmerex.imusic.alarm.event.ChangeAlarmClockRingEvent;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.diy.view.SwitchButton;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.skinmanager.config.SkinConfig;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.util.ITingDrawableFactory;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.imusic.view.wheelpicker.WheelPicker;
import com.telmerex.iting.musiclib.cmd.cmd_get_catalog_songs;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered on the default EventBus from createView until onDestroy, so its three
 * onEventMainThread handlers can run between those calls.
 */
public class AlarmFragment extends BaseFragment {
    /**
     * Static redirect object passed to every PatchProxy.proxy call in this class and its inner
     * listeners.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private ImageView alarmImage;
    private SwitchButton alarmSwitch;
    private SwitchButton weekRepeatSwitch;
    private TextView musicText;
    private TextView musicSelectText;
    private TextView repeatClockText;
    private TextView ringOneText;
    private LinearLayout weekLayout;
    /**
     * Index 0 is the Monday view and index 6 the Sunday view, as bound in bindViews; the same
     * index is the value stored in AlarmUtil.repeatWeekTvPositon.
     */
    private TextView[] weekTextViews = new TextView[7];
    private TextView allButton;
    private boolean alarmOn;// 闹钟是否开启
    private boolean repeatOn;// 是否7日轮询
    /**
     * Drives the style of the all-days button, and selectAllWeekDays reads it to decide whether to
     * fill or clear the day list.
     */
    private boolean allWeekSelected;// 7天是否全部选中
    private TextView timeText;
    /**
     * Set only by fetchDefaultRingSong; downloadFinishedListener compares its song_id to the
     * finished download.
     */
    private MySong ringSong = null;//  默认闹钟铃声歌曲
    /**
     * Set after a default ring download is queued and cleared when that song finishes, so
     * unrelated finished downloads are ignored.
     */
    private boolean waitingForDownload = false;// true:等待下载

    @Override
    public boolean isShowTitleBar() {
        return true;
    }
    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (!PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 5978, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            titleBar.setTitle("音乐闹钟");
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the proxy result is supported, its view is returned and none of the setup below
        // runs.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 5979, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        } else {
            context = getActivity();
            View view = inflater.inflate(R.layout.fragment_alarm, null);
            bindViews(view);
            // Must follow bindViews, because refreshViews writes into the bound views.
            refreshViews();
            //存储点击过
            SharedPreferencesUtil.setConfig(context, "imusic", "is_alarm_clock_clicked", true);
            // The guard avoids a second registration when the view is recreated, since
            // unregistering only happens in onDestroy.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // The default ring is fetched only while no ring path is stored, so a chosen ring is
            // never replaced.
            if (TextUtils.isEmpty(AlarmUtil.getAlarmRingPath(context))) {
                fetchDefaultRingSong();// 默认闹钟铃声
            }
            applySkin();
            return view;
        }
    }

    private void refreshViews() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5980, new Class[0], Void.TYPE).isSupported) {
            // The hour is not padded; hour 7 and minute 5 give "7:" followed by
            // AlarmUtil.formatStr(5).
            timeText.setText(AlarmUtil.getAlarmClockHour(context) + ":" + AlarmUtil.formatStr(AlarmUtil.getAlarmClockMinute(context)));
            alarmOn = AlarmUtil.isAlarmClockOn(context);
            alarmSwitch.setChecked(alarmOn);
            repeatOn = AlarmUtil.isAlarmClockWeekRepeat(context);
            updateEnabledState();
            // Loads the stored days into AlarmUtil.repeatWeekTvPositon before the loop below reads
            // it.
            AlarmUtil.initWeekRepeat(context);
            // Starts true and is cleared by any missing day; a list of 0 to 4 leaves indexes 5 and
            // 6 unselected, so it ends false.
            allWeekSelected = true;
            for (int i = 0; i < weekTextViews.length; i++) {
                if (AlarmUtil.repeatWeekTvPositon.contains(i)) {
                    setWeekTextStyle(weekTextViews[i], true);
                } else {
                    setWeekTextStyle(weekTextViews[i], false);
                    allWeekSelected = false;
                }
            }
            setAllButtonStyle(allButton, allWeekSelected);
        }
    }

    @Override
    public void onDestroyView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5981, new Class[0], Void.TYPE).isSupported) {
            super.onDestroyView();
            // Runs after the views are torn down, which works because saveSettings reads only
            // fields and the shared day list.
            saveSettings();
        }
    }

    @Override
    public void onDestroy() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5982, new Class[0], Void.TYPE).isSupported) {
            super.onDestroy();
            // Pairs with the registration in createView.
            EventBus.getDefault().unregister(this);
        }
    }

    private void saveSettings() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5983, new Class[0], Void.TYPE).isSupported) {
            // Only the switch states and days are written here; the hour and minute are stored by
            // saveAlarmTime.
            SharedPreferencesUtil.setConfig(context, "imusic", "alarm_clock_is_on", alarmOn);
            SharedPreferencesUtil.setConfig(context, "imusic", "alarm_clock_is_repeat", repeatOn);
            StringBuilder sb = new StringBuilder();
            // Days are joined in list insertion order, not sorted; a list of 6, 0, 2 is stored as
            // "6,0,2".
            for (Integer i : AlarmUtil.repeatWeekTvPositon) {
                sb.append(i).append(",");
            }
            int len = sb.length();
            // Drops the trailing comma; an empty list leaves the stored value an empty string.
            if (len > 0) {
                int left = len - 1;
                sb.deleteCharAt(left);
            }
            SharedPreferencesUtil.setConfig(context, "imusic", "alarm_clock_is_repeat_week", sb.toString());
        }
    }

    private void bindViews(View view) {
        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 5984, new Class[]{View.class}, Void.TYPE).isSupported) {
            alarmImage = (ImageView) view.findViewById(R.id.img_alarm);
            alarmSwitch = (SwitchButton) view.findViewById(R.id.alarm_clock_switch);
            weekRepeatSwitch = (SwitchButton) view.findViewById(R.id.week_repeat);
            musicText = (TextView) view.findViewById(R.id.alarm_music);
            ringOneText = (TextView) view.findViewById(R.id.ring_one);
            musicSelectText = (TextView) view.findViewById(R.id.tv_music_select);
            repeatClockText = (TextView) view.findViewById(R.id.tv_repeat_clock);
            weekTextViews[0] = (TextView) view.findViewById(R.id.tv_mon);
            weekTextViews[1] = (TextView) view.findViewById(R.id.tv_tues);
            weekTextViews[2] = (TextView) view.findViewById(R.id.tv_wed);
            weekTextViews[3] = (TextView) view.findViewById(R.id.tv_thur);
            weekTextViews[4] = (TextView) view.findViewById(R.id.tv_fri);
            weekTextViews[5] = (TextView) view.findViewById(R.id.tv_sta);
            weekTextViews[6] = (TextView) view.findViewById(R.id.tv_sun);
            weekLayout = (LinearLayout) view.findViewById(R.id.week_ll);
            timeText = (TextView) view.findViewById(R.id.alarm_time_text);
            allButton = (TextView) view.findViewById(R.id.all_btn);
            // One shared listener handles every clickable view and tells them apart by id.
            alarmSwitch.setOnClickListener(clickListener);
            weekRepeatSwitch.setOnClickListener(clickListener);
            musicText.setOnClickListener(clickListener);
            for (int i = 0; i < weekTextViews.length; i++) {
                weekTextViews[i].setOnClickListener(clickListener);
            }
            timeText.setOnClickListener(clickListener);
            allButton.setOnClickListener(clickListener);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5999, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            // Stays true for the day toggles, repeat switch and all-days button so the alarm is
            // rescheduled at the end.
            boolean updateAlarm = true;
            if (v.getId() == R.id.alarm_clock_switch) {
                // Turning the switch on keeps updateAlarm true so the bottom block schedules the
                // alarm; turning it off cancels both the one-time and the after-minute alarms.
                if (alarmSwitch.isChecked()) {
                    updateAlarm = true;
                } else {
                    AlarmUtil.cancelAlarmClockOne(context);
                    AlarmUtil.cancelAlarmClockRepeatAfterMinute(context);
                    updateAlarm = false;
                }
                // The field follows the switch after its click, and updateEnabledState then
                // enables or greys the dependent views.
                alarmOn = alarmSwitch.isChecked();
                updateEnabledState();
            } else if (v.getId() == R.id.week_repeat) {
                if (weekRepeatSwitch.isChecked()) {
                    weekLayout.setVisibility(View.VISIBLE);
                    // Switching repeat on with no day chosen selects all seven, so repeat is never
                    // on with an empty list.
                    if (AlarmUtil.repeatWeekTvPositon.size() == 0) {
                        allWeekSelected = true;
                        selectAllWeekDays();
                    }
                    //选择轮询时，对应【响1次】 View隐藏
                    ringOneText.setVisibility(View.GONE);
                } else {
                    // Switching repeat off keeps the chosen days, which saveSettings still stores.
                    weekLayout.setVisibility(View.GONE);
                    ringOneText.setVisibility(View.VISIBLE);
                }
                repeatOn = weekRepeatSwitch.isChecked();
            } else if (v.getId() == R.id.alarm_music) {
                Intent intent = new Intent(context, AlarmClockRingActivity.class);
                startActivity(intent);
                // The ring is chosen in AlarmClockRingActivity, so nothing is rescheduled here.
                updateAlarm = false;

            } else if (v.getId() == R.id.alarm_time_text) {
                showTimePicker();
                // The picker's OK button reschedules through saveAlarmTime, so the bottom block is
                // skipped.
                updateAlarm = false;

            } else if (v.getId() == R.id.all_btn) {
                // Flips the whole week; from all seven selected, the list is cleared and repeatOn
                // and the repeat switch turn off. The week layout visibility is not changed in
                // this branch.
                allWeekSelected = !allWeekSelected;
                selectAllWeekDays();
                repeatOn = allWeekSelected;
                weekRepeatSwitch.setChecked(repeatOn);
                if (repeatOn) {
                    //选择轮询时，对应【响1次】 View隐藏
                    ringOneText.setVisibility(View.GONE);
                } else {
                    ringOneText.setVisibility(View.VISIBLE);
                }
            } else if (v.getId() == R.id.tv_mon) {
                // Each day view passes its index in weekTextViews, from 0 for Monday to 6 for
                // Sunday.
                toggleWeekDay(0);
            } else if (v.getId() == R.id.tv_tues) {
                toggleWeekDay(1);
            } else if (v.getId() == R.id.tv_wed) {
                toggleWeekDay(2);
            } else if (v.getId() == R.id.tv_thur) {
                toggleWeekDay(3);
            } else if (v.getId() == R.id.tv_fri) {
                toggleWeekDay(4);
            } else if (v.getId() == R.id.tv_sta) {
                toggleWeekDay(5);
            } else if (v.getId() == R.id.tv_sun) {
                toggleWeekDay(6);
            }
            // Saved after every click, including the ring and time clicks.
            saveSettings();
            // The after-minute alarm is cancelled before the one-time alarm is set again from the
            // saved settings.
            if (alarmOn && updateAlarm) {
                AlarmUtil.cancelAlarmClockRepeatAfterMinute(context);
                AlarmUtil.setAlarmClockOne(context);

            }
        }
    };

    /**
     * 显示时间选择dialog
     */
    private void showTimePicker() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5985, new Class[0], Void.TYPE).isSupported) {
            // Builds a bottom dialog with hour and minute wheels; OK stores the time, turns the
            // alarm on and closes the dialog.
            final Dialog dlg = new Dialog(context, R.style.dialog);
            View view = LayoutInflater.from(context).inflate(R.layout.alarm_clock_wheel_date_picker, null);
            TextView okBtn = (TextView) view.findViewById(R.id.ok_btn);
            view.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.view_shape));
            DialogManager.setDlgViewSkin(view);
            // The OK button gets a theme-colored background only under a non-default skin that is
            // not the night skin.
            if (!SkinConfig.isDefaultSkin(context) && !SkinManager.getInstance().isNightNodeSkin()) {
                okBtn.setBackgroundDrawable(ITingDrawableFactory.createGradientDrawable((float) 24, Colorful.getThemeDelegate().getPrimaryColor().getColorRes()));

            }
            dlg.setContentView(view);
            dlg.setCanceledOnTouchOutside(true);
            // Window setup failures are only printed; the dialog is still filled and shown.
            try {
                Window window = dlg.getWindow();
                if (window != null) {
                    window.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    if (lp != null) {
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        window.setAttributes(lp);
                    }
                    window.setWindowAnimations(R.style.AnimBottom);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Nothing is shown once the hosting activity is finishing.
            if (getActivity().isFinishing() || dlg.isShowing()) {
                return;
            }
            final WheelPicker hourPicker = (WheelPicker) view.findViewById(R.id.wheel_date_picker_hour);
            final WheelPicker minutePicker = (WheelPicker) view.findViewById(R.id.wheel_date_picker_minute);
            // Both wheels start on the stored alarm time.
            setupHourPicker(hourPicker);
            setupMinutePicker(minutePicker);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6000, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Picking a time turns the alarm on if it was off, updating both the switch
                    // and the enabled state.
                    if (!alarmOn) {
                        alarmOn = true;
                        alarmSwitch.setChecked(true);
                        updateEnabledState();
                    }
                    // Hour items are Integer and minute items are zero-padded String, hence the
                    // cast on one and the parse on the other; minute position 7 holds "07", which
                    // parses to 7.
                    saveAlarmTime((Integer) hourPicker.getData().get(hourPicker.getCurrentItemPosition()),
                            Integer.valueOf((String) minutePicker.getData().get(minutePicker.getCurrentItemPosition())));
                    // Persists alarmOn, which may have just been set to true above.
                    saveSettings();

                    dlg.dismiss();
                }
            });
            dlg.show();
        }
    }

    private void setupHourPicker(final WheelPicker hourPicker) {
        if (!PatchProxy.proxy(new Object[]{hourPicker}, this, changeQuickRedirect, false, 5986, new Class[]{WheelPicker.class}, Void.TYPE).isSupported) {
            List<Integer> hourData = new ArrayList<>();
            // The 24 values 0 to 23 sit at their own index, so a position equals the hour.
            for (int i = 0; i <= 23; i++) {
                hourData.add(i);
            }
            hourPicker.setData(hourData);
            styleWheelPicker(hourPicker);
            // indexOf returns the stored hour itself, or -1 if that hour is not in 0 to 23.
            hourPicker.setSelectedItemPosition(hourData.indexOf(AlarmUtil.getAlarmClockHour(context)));
        }
    }

    private void setupMinutePicker(final WheelPicker minutePicker) {
        if (!PatchProxy.proxy(new Object[]{minutePicker}, this, changeQuickRedirect, false, 5987, new Class[]{WheelPicker.class}, Void.TYPE).isSupported) {
            List<String> minuteData = new ArrayList<>();
            for (int i = 0; i <= 59; i++) {
                // Builds two-digit strings from "00" to "59", one per minute.
                if (i < 10) {
                    minuteData.add("0" + i);
                } else {
                    minuteData.add(String.valueOf(i));
                }
            }
            minutePicker.setData(minuteData);
            styleWheelPicker(minutePicker);
            // Taking the padded string for the stored minute and parsing it gives the minute back
            // as the position; minute 7 gives "07", then 7. A stored minute outside 0 to 59 makes
            // get throw IndexOutOfBoundsException.
            minutePicker.setSelectedItemPosition(Integer.valueOf(minuteData.get(AlarmUtil.getAlarmClockMinute(context))));
        }
    }

    private void styleWheelPicker(WheelPicker wheelPicker) {
        if (!PatchProxy.proxy(new Object[]{wheelPicker}, this, changeQuickRedirect, false, 5988, new Class[]{WheelPicker.class}, Void.TYPE).isSupported) {
            wheelPicker.setCurved(true);
            wheelPicker.setAtmospheric(true);
            // Shows five rows with 58dp text converted to pixels.
            wheelPicker.setVisibleItemCount(5);
            wheelPicker.setItemTextSize(ViewUtil.dip2px(context, 58));
            wheelPicker.setSelectedItemTextColor(getResources().getColor(R.color.v6_deep_color));
        }
    }

    private void toggleWeekDay(int dayIndex) {
        if (!PatchProxy.proxy(new Object[]{new Integer(dayIndex)}, this, changeQuickRedirect, false, 5989, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            // indexOf finds the list position of the day; remove(int) then removes by that
            // position, not by the day value.
            int dayPosition = AlarmUtil.repeatWeekTvPositon.indexOf(dayIndex);
            // With a list of 0 and 3, tapping Thursday (3) finds position 1 and removes it,
            // leaving 0.
            if (dayPosition > -1) {  // unselected
                AlarmUtil.repeatWeekTvPositon.remove(dayPosition);
                setWeekTextStyle(weekTextViews[dayIndex], false);
            } else {  //selected
                AlarmUtil.repeatWeekTvPositon.add(dayIndex);
                setWeekTextStyle(weekTextViews[dayIndex], true);
            }
            // All seven days selected marks the all-days button selected.
            if (AlarmUtil.repeatWeekTvPositon.size() == weekTextViews.length) {
                allWeekSelected = true;
            } else {
                allWeekSelected = false;
            }
            setAllButtonStyle(allButton, allWeekSelected);
            // Clearing the last day turns repeat off and shows the ring-once label; selecting a
            // day while repeat is off turns repeat on.
            if (AlarmUtil.repeatWeekTvPositon.size() == 0) {
                repeatOn = false;
                weekRepeatSwitch.setChecked(repeatOn);
                //未选择任何一个时，对应【响1次】 View显示
                ringOneText.setVisibility(View.VISIBLE);
            } else if (!repeatOn) {
                repeatOn = true;
                weekRepeatSwitch.setChecked(repeatOn);
                //有选择某一周时，对应【响1次】 View隐藏
                ringOneText.setVisibility(View.GONE);

            }
        }
    }

    private void setWeekTextStyle(TextView textView, boolean selected) {
        if (!PatchProxy.proxy(new Object[]{textView, new Byte(selected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5990, new Class[]{TextView.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            // Unselected days use the skin's normal title color and selected days the theme's
            // primary color.
            int tagColorRes = SkinManager.getInstance().getColor(com.fenberen.imusicdiy.R.color.tittle_text_color_normal);
            if (selected) {
                tagColorRes = Colorful.getThemeDelegate().getPrimaryColor().getColorRes();
            }
            // The ring background and the text take the same color, so selection is shown by color
            // only.
            textView.setBackgroundDrawable((GradientDrawable) ITingDrawableFactory.createRingDrawable(1, tagColorRes));
            textView.setTextColor(tagColorRes);
        }
    }

    private void setAllButtonStyle(TextView allButton, boolean selected) {
        if (!PatchProxy.proxy(new Object[]{allButton, new Byte(selected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5991, new Class[]{TextView.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            // Same color rule as setWeekTextStyle, applied to the all-days button.
            int tagColorRes = SkinManager.getInstance().getColor(com.fenberen.imusicdiy.R.color.tittle_text_color_normal);
            if (selected) {
                tagColorRes = Colorful.getThemeDelegate().getPrimaryColor().getColorRes();
            }
            // Background and text share the chosen color.
            allButton.setBackgroundDrawable(ITingDrawableFactory.createFrameGradientDrawable(ViewUtil.dip2px(context, 1),
                    (float) 13, tagColorRes, 255));
            allButton.setTextColor(tagColorRes);
        }
    }

    private void saveAlarmTime(int hour, int minute) {
        if (!PatchProxy.proxy(new Object[]{new Integer(hour), new Integer(minute)}, this, changeQuickRedirect, false, 5992, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            // Updates the label, stores the hour and minute, then reschedules; the OK handler has
            // already turned the alarm on.
            timeText.setText(hour + ":" + AlarmUtil.formatStr(minute));
            SharedPreferencesUtil.setConfig(context, "imusic", "alarm_clock_hour", hour);
            SharedPreferencesUtil.setConfig(context, "imusic", "alarm_clock_minute", minute);
            // The after-minute alarm is cancelled before the one-time alarm is set for the new
            // time.
            AlarmUtil.cancelAlarmClockRepeatAfterMinute(context);
            AlarmUtil.setAlarmClockOne(context);
        }
    }


    private void selectAllWeekDays() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5993, new Class[0], Void.TYPE).isSupported) {
            // Clears the shared list in place, so AlarmUtil sees the change without a reload.
            AlarmUtil.repeatWeekTvPositon.clear();
            for (int i = 0; i < weekTextViews.length; i++) {
                // When allWeekSelected is false, the loop only restyles the days and the list
                // stays empty.
                if (allWeekSelected) {
                    AlarmUtil.repeatWeekTvPositon.add(i);
                }
                setWeekTextStyle(weekTextViews[i], allWeekSelected);
            }
            setAllButtonStyle(allButton, allWeekSelected);
        }
    }

    private void updateEnabledState() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5994, new Class[0], Void.TYPE).isSupported) {
            // Refreshes the ring name on each call, so toggling the alarm also reloads the label.
            musicText.setText(AlarmUtil.getAlarmRingName(context));
            if (alarmOn) {
                // The repeat switch shows repeatOn again when the alarm is on.
                weekRepeatSwitch.setChecked(repeatOn);
                weekRepeatSwitch.setClickable(true);
                musicText.setClickable(true);
                if (repeatOn) {
                    weekLayout.setVisibility(View.VISIBLE);
                    //选择轮询时，对应【响1次】 View隐藏
                    ringOneText.setVisibility(View.GONE);

                } else {
                    ringOneText.setVisibility(View.VISIBLE);
                }
                repeatClockText.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                musicSelectText.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                musicText.setTextColor(getResources().getColor(R.color.gray_99));
                ringOneText.setTextColor(getResources().getColor(R.color.gray_99));
            } else {
                // With the alarm off, the repeat switch shows off and cannot be clicked, but
                // repeatOn keeps its value, so turning the alarm back on restores it.
                weekLayout.setVisibility(View.GONE);
                ringOneText.setVisibility(View.GONE);
                weekRepeatSwitch.setChecked(false);
                weekRepeatSwitch.setClickable(false);
                musicText.setClickable(false);
                // Greyed label colors differ between the night skin and the other skins.
                if (SkinManager.getInstance().isNightNodeSkin()) {
                    repeatClockText.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
                    musicSelectText.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
                } else {
                    repeatClockText.setTextColor(getResources().getColor(R.color.over_gray_color));
                    musicSelectText.setTextColor(getResources().getColor(R.color.over_gray_color));
                }
                musicText.setTextColor(getResources().getColor(R.color.over_gray_color));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeAlarmClockRingEvent event) {
        if (!PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 5995, new Class[]{ChangeAlarmClockRingEvent.class}, Void.TYPE).isSupported) {
            // Only the label changes; the stored ring is left as it is.
            musicText.setText(event.name);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AlarmClockCloseEvent event) {
        if (!PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 5996, new Class[]{AlarmClockCloseEvent.class}, Void.TYPE).isSupported) {
            // A weekly repeating alarm stays on after it closes; a one-time alarm is marked off.
            if (!AlarmUtil.isAlarmClockWeekRepeat(context)) {
                alarmOn = false;
            }
            // The switch is updated only for a non-null event whose type is not 1; with type 1 the
            // field may change while the switch keeps its old state until refreshViews runs.
            if (event != null && event.type != 1) {
                alarmSwitch.setChecked(alarmOn);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AlarmClockAfterMinuteRepeaetEvent event) {
        // Sets only the field; the switch and the other views are not updated here.
        alarmOn = true;
    }
    private void fetchDefaultRingSong() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5997, new Class[0], Void.TYPE).isSupported) {
            // Asks for page 0 with size 1 of the catalog AlarmRingFragment.catelogId, so at most
            // the first song is used.
            cmd_get_catalog_songs request = new cmd_get_catalog_songs();
            request.request.catalogId = AlarmRingFragment.catelogId;
            request.request.page = 0;
            request.request.size = 1;
            NetworkManager.getInstance().connector(context, request, new QuietHandler(context) {
                @Override
                public void networkEnd(Object request) {
                    if (!PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 6001, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        cmd_get_catalog_songs result = (cmd_get_catalog_songs) request;
                        // A null or empty song list leaves the ring unchanged.
                        if (result.response.songs != null && result.response.songs.size() > 0) {
                            ringSong = result.response.songs.get(0);
                            // The download check matches on song name and singer name.
                            if (DownloadManager.getInstance().isDoenload(context, ringSong.song_name, ringSong.singer_name)) {
                                // The path is checked again because a ring may have been set while
                                // the request was in flight.
                                if (TextUtils.isEmpty(AlarmUtil.getAlarmRingPath(context))) {
                                    AlarmUtil.setAlarmRingOnline(context, ringSong);
                                }
                            } else {
                                DownloadInfo downloadInfo = AlarmRingFragment.getDownloadInfo(ringSong);
                                List<DownloadInfo> downloadInfos = new ArrayList<>();
                                downloadInfos.add(downloadInfo);
                                // The listener is added before the download starts, so a quick
                                // finish still reaches it.
                                DownloadManager.getInstance().addDownloadFinishedListener(downloadFinishedListener);
                                DownloadManager.getInstance().downloadAll(context, downloadInfos);
                                waitingForDownload = true;
                            }
                        }
                    }
                }
            });
        }
    }
    private DownloadManager.DownloadFinishedListener downloadFinishedListener = new DownloadManager.DownloadFinishedListener() {
        @Override
        public void onDownloadFinished(long songId) {
            // Acts only while waiting and only for the song_id of the fetched ring song.
            if (!PatchProxy.proxy(new Object[]{new Long(songId)}, this, changeQuickRedirect, false, 6002, new Class[]{Long.TYPE}, Void.TYPE).isSupported && waitingForDownload && ringSong != null && songId == ringSong.song_id) {
                waitingForDownload = false;
                // Removing the listener makes it fire once.
                DownloadManager.getInstance().removeDownLoadFinishedListener(downloadFinishedListener);
                // Again keeps any ring that was chosen during the download.
                if (TextUtils.isEmpty(AlarmUtil.getAlarmRingPath(context))) {
                    AlarmUtil.setAlarmRingOnline(context, ringSong);
                }
            }
        }
    };
    private void applySkin() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5998, new Class[0], Void.TYPE).isSupported) {
            // Tints the alarm image and the selected state of both switches with the theme's
            // primary color.
            alarmImage.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            alarmSwitch.setSelectBackGroundDrawableWithColor(
                    Colorful.getThemeDelegate().getPrimaryColor().getColorRes(),
                    getResources().getColor(R.color.white),
                    R.drawable.switchbt_select_bg,
                    SkinManager.getInstance().getColor(R.color.gray_f5),
                    getResources().getColor(R.color.white),
                    R.drawable.switchbt_unselect_bg
            );
            weekRepeatSwitch.setSelectBackGroundDrawableWithColor(
                    Colorful.getThemeDelegate().getPrimaryColor().getColorRes(),
                    getResources().getColor(R.color.white),
                    R.drawable.switchbt_select_bg,
                    SkinManager.getInstance().getColor(R.color.gray_f5),
                    getResources().getColor(R.color.white),
                    R.drawable.switchbt_unselect_bg
            );
        }
    }

}
