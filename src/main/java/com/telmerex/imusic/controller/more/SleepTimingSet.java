/*
 * Lets the user pick a sleep timer length from a fixed list or from a custom hour and minute,
 * marks the current choice with a check icon, and stores it before closing the screen. onCreate
 * inflates one row per value in sleepTypeValues and tags each clickable row with its int value, so
 * onClick can read the value back. A preset row goes straight through selectSleepType and then
 * saveSleepSetting. The custom row first opens a time picker dialog, and its confirm handler then
 * follows the same two steps with the picked time. selectedSleepType, pickedHour and pickedMinute
 * are the shared state that saveSleepSetting turns into a stored type and a duration in
 * milliseconds.
 */
package com.telmerex.imusic.controller.more;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.gwidget.IconView;
import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.view.numberpicker.IMTimePicker;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 定时关闭界面
 * 
 */
public class SleepTimingSet extends ProgressBaseActivity implements
        View.OnClickListener {
    /**
     * Sleep type values also serve as row tags and, for the presets, as the minute count; -1 is
     * the off choice and maps to a zero duration.
     */
    public static final int SLEEP_TIME_TYPE_CLOSE = -1;
    
    public static final int SLEEP_TIME_TYPE_10_MINUTES = 10;
    public static final int SLEEP_TIME_TYPE_20_MINUTES = 20;
    public static final int SLEEP_TIME_TYPE_30_MINUTES = 30;
    public static final int SLEEP_TIME_TYPE_40_MINUTES = 40;
    public static final int SLEEP_TIME_TYPE_50_MINUTES = 50;
    public static final int SLEEP_TIME_TYPE_60_MINUTES = 60;
    /**
     * 70 only marks the custom row; the custom length comes from pickedHour and pickedMinute, not
     * from this value.
     */
    public static final int SLEEP_TIME_TYPE_USER_DEFINED = 70;

    /** 时间选择器 */
    private IMTimePicker timePicker = null;

    /**
     * The last confirmed custom time, which starts at 0:00 on each new instance; the picker opens
     * at this time.
     */
    private int pickedHour = 0;
    private int pickedMinute = 0;

    /**
     * Rows appear on screen in the order of this array.
     */
    private int[] sleepTypeValues;
    /**
     * The currently checked type; saveSleepSetting compares it with the stored type to decide
     * whether to write.
     */
    private int selectedSleepType;

    private LinearLayout optionContainer;
    /**
     * Set only when the custom row is built, so code checks it for null before use.
     */
    private TextView userDefineLengthView = null;

    private SettingManager settingManager;

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("定时关闭");
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.linear_v_gray_f5);
        
        this.optionContainer = (LinearLayout) findViewById(R.id.linear_v_gray_f5_root);
        this.settingManager = SettingManager.getInstance();
        
        // The values must be ready before the rows are built, because addSleepTypeItems iterates
        // over them.
        sleepTypeValues = getSleepTypeValues();
        addSleepTypeItems(optionContainer);

        // Read after the rows are built; their first check marks come from the same stored type,
        // so the two agree.
        selectedSleepType = settingManager.getSleepType();
    }
    
    @Override
    public void onDestroy() {
        // Reports the type that was chosen when the screen closes as an analytics event.
        MobclickAgent.onEvent(this, "activity_side_sleep_time", String.valueOf(selectedSleepType));

        super.onDestroy();
    }

    private int[] getSleepTypeValues() {
        return new int[] { SLEEP_TIME_TYPE_CLOSE,
                SLEEP_TIME_TYPE_10_MINUTES, SLEEP_TIME_TYPE_20_MINUTES,
                SLEEP_TIME_TYPE_30_MINUTES, SLEEP_TIME_TYPE_40_MINUTES,
                SLEEP_TIME_TYPE_50_MINUTES, SLEEP_TIME_TYPE_60_MINUTES,
                SLEEP_TIME_TYPE_USER_DEFINED
        };
    }

    @SuppressLint("InflateParams")
    private void addSleepTypeItems(LinearLayout linearListView) {
        // 获取LayoutInflater对象
        LayoutInflater layoutInflater = getLayoutInflater();

        for (int i = 0; i < sleepTypeValues.length; i++) {
            // 获取页面布局
            View view = layoutInflater.inflate(R.layout.more_sleeptiming_item, null);

            View sleepTimingView = view.findViewById(R.id.sleep_timing);
            IconView rightSelectedImage = (IconView) view.findViewById(R.id.icon_right);
            rightSelectedImage.setIconColorInt(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            
            TextView sleepTimingLength  = (TextView) view.findViewById(R.id.sleep_timing_length);

            // The tag carries the type; onClick ignores any view whose tag is not an Integer.
            sleepTimingView.setTag(sleepTypeValues[i]);
            sleepTimingView.setOnClickListener(this);

            // At start, only the row that matches the stored type shows its check icon.
            if (settingManager.getSleepType() == sleepTypeValues[i]) {
                rightSelectedImage.setVisibility(View.VISIBLE);
            } else {
                rightSelectedImage.setVisibility(View.GONE);
            }

            sleepTimingLength.setText(getSleepTypeLabel(sleepTypeValues[i]));
            linearListView.addView(view);
            
            // Kept so the picker result can be shown on this row later.
            if (sleepTypeValues[i] == SLEEP_TIME_TYPE_USER_DEFINED) {
                userDefineLengthView = (TextView) view.findViewById(R.id.sleep_timing_user_define_length);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (!(view.getTag() instanceof Integer)) {
            return;
        }
        int sleepType = (Integer) view.getTag();
        
        // The custom row waits for the dialog to be confirmed before saving; any other row saves
        // and closes at once.
        if (sleepType == SLEEP_TIME_TYPE_USER_DEFINED) {
            showTimePicker();
        } else {
            selectSleepType(sleepType);
            // Choosing a preset hides any custom length shown earlier.
            if (userDefineLengthView != null) {
                userDefineLengthView.setVisibility(View.GONE);
            }
            saveSleepSetting();
        }
    }
    
    /**
     * Moves the check icon to the row whose tag equals sleepType by walking all rows, and records
     * the new selection.
     */
    private void selectSleepType(int sleepType) {
        if (optionContainer == null) {
            return;
        }
        // This early return relies on the icons already matching selectedSleepType.
        if (selectedSleepType == sleepType) {
            return;
        }

        int count = optionContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = optionContainer.getChildAt(i);
            View sleepTimingView = childView.findViewById(R.id.sleep_timing);
            View rightSelectedImage = childView.findViewById(R.id.icon_right);

            if (sleepTimingView.getTag() instanceof Integer &&
                    ((Integer)sleepTimingView.getTag()) == sleepType) {
                rightSelectedImage.setVisibility(View.VISIBLE);
            } else {
                rightSelectedImage.setVisibility(View.GONE);
            }
        }

        selectedSleepType = sleepType;
    }

    /**
     * 显示自定义时间选择器
     */
    private void showTimePicker() {
        // A fresh picker is built each time the dialog opens and is preset to the last confirmed
        // time.
        timePicker = new IMTimePicker(this);
        timePicker.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        timePicker.setCurrentHour(pickedHour);
        timePicker.setCurrentMinute(pickedMinute);

        // Only the confirm button gets a handler; cancel passes null, so no code in this class
        // runs on cancel.
        DialogManager.showDialog(this, null, timePicker, "确定",
                new DialogManager.IClickListener() {
                    @Override
                    public boolean click(Dialog dialog, View view) {
                        if (timePicker != null) {
                                pickedHour = timePicker.getCurrentHour();
                                pickedMinute = timePicker.getCurrentMinute();

                                // Cleared after reading, because each open creates a new picker.
                                timePicker = null;

                                if (pickedHour == 0 && pickedMinute == 0) {
                                    // 当选择“自定义”时间为0时，默认为关闭
                                    selectSleepType(SLEEP_TIME_TYPE_CLOSE);
                                    if (userDefineLengthView != null) {
                                        userDefineLengthView.setVisibility(View.GONE);
                                    }
                                } else {
                                    // For example, 1:30 selects the custom row and shows (01:30)
                                    // beside it.
                                    selectSleepType(SLEEP_TIME_TYPE_USER_DEFINED);
                                    if (userDefineLengthView != null) {
                                        userDefineLengthView.setText(formatTime(pickedHour, pickedMinute));
                                        userDefineLengthView.setVisibility(View.VISIBLE);
                                    }
                                }
                        }

                        dialog.dismiss();
                        // Saving also finishes the activity, so the screen closes after confirm.
                        saveSleepSetting();
                        return true;
                    }
                }, "取消", null, null);
    }

    /**
     * Zero-pads each field below 10 and wraps the result in parentheses, so 9 and 5 give (09:05).
     */
    private String formatTime(int hour, int minute) {
        StringBuilder builder = new StringBuilder();

        builder.append("(");
        if (hour < 10) {
            builder.append("0");
        }
        builder.append(hour).append(":");
        if (minute < 10) {
            builder.append("0");
        }
        builder.append(minute).append(")");

        return builder.toString();
    }

    /**
     * Converts a type to milliseconds; the off type and any unknown type yield 0.
     */
    private long getSleepDurationMillis(int sleepType) {
        long duration = 0;
        switch (sleepType) {
            case SLEEP_TIME_TYPE_10_MINUTES:
                duration = 10 * 60 * 1000;
                break;
            case SLEEP_TIME_TYPE_20_MINUTES:
                duration = 20 * 60 * 1000;
                break;
            case SLEEP_TIME_TYPE_30_MINUTES:
                duration = 30 * 60 * 1000;
                break;
            case SLEEP_TIME_TYPE_40_MINUTES:
                duration = 40 * 60 * 1000;
                break;
            case SLEEP_TIME_TYPE_50_MINUTES:
                duration = 50 * 60 * 1000;
                break;
            case SLEEP_TIME_TYPE_60_MINUTES:
                duration = 60 * 60 * 1000;
                break;
            case SLEEP_TIME_TYPE_USER_DEFINED:
                // For 1:30 this is (60 + 30) * 60 * 1000 = 5,400,000 ms; the product is computed
                // as int and then widened to long.
                duration = (pickedHour * 60 + pickedMinute) * 60 * 1000;
                break;
        }

        return duration;
    }

    /**
     * An unknown type gets an empty label.
     */
    private String getSleepTypeLabel(int sleepType) {
        String msg = "";
        switch (sleepType) {
            case SLEEP_TIME_TYPE_CLOSE:
                msg = "关闭";
                break;
            case SLEEP_TIME_TYPE_10_MINUTES:
                msg = "10分钟";
                break;
            case SLEEP_TIME_TYPE_20_MINUTES:
                msg = "20分钟";
                break;
            case SLEEP_TIME_TYPE_30_MINUTES:
                msg = "30分钟";
                break;
            case SLEEP_TIME_TYPE_40_MINUTES:
                msg = "40分钟";
                break;
            case SLEEP_TIME_TYPE_50_MINUTES:
                msg = "50分钟";
                break;
            case SLEEP_TIME_TYPE_60_MINUTES:
                msg = "60分钟";
                break;
            case SLEEP_TIME_TYPE_USER_DEFINED:
                msg = "自定义";
                break;
        }

        return msg;
    }

    /**
     * Writes when the type has changed, or when it is custom with a non-zero time, so a new custom
     * length replaces an earlier one of the same type; the activity finishes in every case.
     */
    private void saveSleepSetting() {
        if (selectedSleepType != settingManager.getSleepType()
                || (selectedSleepType == SLEEP_TIME_TYPE_USER_DEFINED 
                    && (pickedHour != 0 || pickedMinute != 0))) {
            settingManager.setSleepType(selectedSleepType);
            // For the custom type the duration uses the current pickedHour and pickedMinute; for
            // the off type it is 0.
            settingManager.setSleepTime(this, getSleepDurationMillis(selectedSleepType));
        }

        this.finish();
    }
}
