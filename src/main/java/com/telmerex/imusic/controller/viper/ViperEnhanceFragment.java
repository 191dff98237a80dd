/*
 * Shows and edits three sound-enhancement levels: bass, surround and channel balance. The values
 * come from the default info record of ViperConfigUtils when the view is created. The rotate
 * buttons and the seek bar only commit a value when the touch is released. Each setter ignores an
 * unchanged value; otherwise it pushes the value to ViPERFXConfig and posts a level-update event
 * on EventBus, which ViperEqualizerFragment stores. A ViperInfoChangeEvent reloads the fields and
 * redraws every widget, and the fastSave flag decides whether reset is enabled.
 */
package com.telmerex.imusic.controller.viper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.CountlyAgent;
import com.fenberen.common.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 声音增强视图
 */
public class ViperEnhanceFragment extends BaseSkinFragment {

    private RotateButton bassRotateButton = null;
    private RotateButton surroundRotateButton = null;
    private TextView bassPercentText = null;
    private TextView surroundPercentText = null;
    private SeekBar channelSeekBar = null;
    private Button resetButton = null;

    /** 低音强度 */
    private int bassLevel = 0;

    /** 环绕程度 */
    private int surroundLevel = 0;

    /** 声道平衡 */
    private int channelBalanceLevel = 0;

    /** 保存状态 */
    private boolean fastSave = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.viper_enhance_fragment, container, false);
        // Registration here is paired with unregister in onDestroyView, so each created view has
        // exactly one subscription.
        EventBus.getDefault().register(this);
        // Must run before initViews, because initViews ends with updataViewState, which reads
        // these fields; if no default info exists, all levels stay 0 and fastSave stays false.
        loadViperInfo();
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void loadViperInfo() {
        ViperInfo viperInfo = ViperConfigUtils.getInstance().getDefaultViperInfo();
        if (viperInfo != null){
            channelBalanceLevel = viperInfo.channelBalanceLevel;
            bassLevel = viperInfo.bassLevel;
            surroundLevel = viperInfo.surroundLevel;
            fastSave = viperInfo.isFastSave;
        }
    }

    private void initViews(View view){
        bassRotateButton = (RotateButton) view.findViewById(R.id.rotate_btn_bass);
        surroundRotateButton = (RotateButton) view.findViewById(R.id.rotate_btn_surround);
        bassPercentText = (TextView) view.findViewById(R.id.tv_bass_percent);
        bassPercentText.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        surroundPercentText = (TextView) view.findViewById(R.id.tv_surround_percent);
        surroundPercentText.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        channelSeekBar = (SeekBar) view.findViewById(R.id.channel_seekbar);
        resetButton = (Button) view.findViewById(R.id.btn_reset);
        channelSeekBar.setThumb(SkinManager.getInstance().getDrawable(R.drawable.diy_cut_seekbar_thumb_white));
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset changes settings through the same setters as a drag, so the engine and the
                // events stay in step.
                resetViperSettings();
                CountlyAgent.onEvent(getActivity(),"activity_enhancement_reset");
            }
        });
        channelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seek bar progress is the balance shifted by 100, so the centre means no balance:
                // progress 100 gives 0, 130 gives 30 and 40 gives -60.
                setChannelBalanceLevel(seekBar.getProgress() - 100);
                CountlyAgent.onEvent(getActivity(),"activity_enhancement_balance");
            }
        });

        bassRotateButton.setOnProgressChangeListener(new RotateButton.OnProgressChangeListener() {
            @Override
            public void onProgressChange(int progress) {
                // Only the label follows the drag here; the level itself is applied in
                // onStopTrackingTouch.
                if (bassPercentText != null){
                    bassPercentText.setText(progress + "%");
                }
            }

            @Override
            public void onStopTrackingTouch(int progress) {
                // The value is committed once, on release, which avoids an engine call and an
                // event for every intermediate position.
                setBassLevel(progress);
                CountlyAgent.onEvent(getActivity(),"activity_enhancement_subwoofer");
            }
        });
        surroundRotateButton.setOnProgressChangeListener(new RotateButton.OnProgressChangeListener() {
            @Override
            public void onProgressChange(int progress) {
                if (surroundPercentText != null){
                    surroundPercentText.setText(progress + "%");
                }
            }

            @Override
            public void onStopTrackingTouch(int progress) {
                setSurroundLevel(progress);
                CountlyAgent.onEvent(getActivity(),"activity_enhancement_surround");
            }
        });

        updataViewState();
    }

    /**
     * 设置低音强度
     */
    private void setBassLevel(int progress) {
        // Releasing at the same value makes no engine call and posts no event, so duplicates never
        // reach the subscribers.
        if (bassLevel == progress){
            return;
        }
        bassPercentText.setText(progress + "%");
        ViPERFXConfig.settingViperBassLevel(progress);
        bassLevel = progress;
        // Other subscribers, such as the equalizer fragment, copy this level into their info
        // record and fast-save it.
        ViperBassLevelUpdateEvent event = new ViperBassLevelUpdateEvent();
        event.bassLevel = bassLevel;
        EventBus.getDefault().post(event);
    }

    /**
     * 设置环绕强度
     */
    private void setSurroundLevel(int progress) {
        if (surroundLevel == progress){
            return;
        }
        surroundPercentText.setText(progress + "%");
        surroundLevel = progress;
        ViPERFXConfig.settingViperSurroundLevel(surroundLevel);
        ViperSurroundLevelUpdateEvent event = new ViperSurroundLevelUpdateEvent();
        event.surroundLevel = surroundLevel;
        EventBus.getDefault().post(event);
    }

    /**
     * 设置声道平衡强度
     */
    private void setChannelBalanceLevel(int progress) {
        // Takes the already shifted balance, for example -60, not the raw seek bar progress.
        if (channelBalanceLevel == progress){
            return;
        }
        channelBalanceLevel = progress;
        ViPERFXConfig.settingViperChannelBalanceLevel(channelBalanceLevel);
        ViperChannelBanlanceLevelUpdateEvent event = new ViperChannelBanlanceLevelUpdateEvent();
        event.channelBalanceLevel = channelBalanceLevel;
        EventBus.getDefault().post(event);
    }

    private void resetViperSettings(){
        // When all three levels are already 0 there is nothing to reset, so the only action is
        // asking for the normal sound effect switch to be turned on if it is off.
        if (bassLevel == 0 && surroundLevel == 0 && channelBalanceLevel == 0){
            if (!ViperConfigUtils.getInstance().isViperNormalSoundEffectEnable()){
                ViperNormalSoundEffectOpenEvent event = new ViperNormalSoundEffectOpenEvent();
                EventBus.getDefault().post(event);
            }
            return;
        }
        // The widgets are moved first. The seek bar's programmatic setProgress only reaches the
        // empty onProgressChanged and never onStopTrackingTouch, so the setters are called
        // explicitly afterwards.
        bassRotateButton.setProgressInPercent(0);
        surroundRotateButton.setProgressInPercent(0);
        channelSeekBar.setProgress(100);
        setBassLevel(0);
        setSurroundLevel(0);
        setChannelBalanceLevel(0);
    }

    /**
     * 更新 UI 视图
     */
    public void updataViewState(){
        // The reset button is usable only while the current settings are fast-saved; otherwise it
        // is disabled and greyed.
        if (fastSave){
            resetButton.setEnabled(true);
            resetButton.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
        }else{
            resetButton.setEnabled(false);
            resetButton.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
        }
        bassRotateButton.setProgressInPercent(bassLevel);
        bassPercentText.setText(bassLevel + "%");
        surroundRotateButton.setProgressInPercent(surroundLevel);
        surroundPercentText.setText(surroundLevel + "%");
        // Reverses the shift from the seek bar listener: a balance of -20 becomes progress 80.
        channelSeekBar.setProgress(channelBalanceLevel + 100);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViperInfoChangeEvent event){
        if (event == null){
            return;
        }
        // An event that carries an info record replaces all four values; without one, only
        // fastSave is re-read from the default info and the levels are kept.
        if (event.viperInfo != null){
            fastSave = event.viperInfo.isFastSave;
            bassLevel = event.viperInfo.bassLevel;
            surroundLevel = event.viperInfo.surroundLevel;
            channelBalanceLevel = event.viperInfo.channelBalanceLevel;
        }else{
            ViperInfo viperInfo = ViperConfigUtils.getInstance().getDefaultViperInfo();
            if (viperInfo != null){
                fastSave = viperInfo.isFastSave;
            }
        }
        // Redraws even when nothing changed, so the reset button state follows the fastSave flag
        // that was just read.
        updataViewState();
    }

}
