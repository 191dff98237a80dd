/*
 * Edits the equalizer bands of a ViperInfo record, which starts as the default info from
 * ViperConfigUtils. Band drags from EqualizerView update the record through updateBandAndFastSave,
 * apply the band to ViPERFXConfig and make sure the normal sound effect switch is on. The bass,
 * surround and balance events posted by ViperEnhanceFragment are copied into the same record,
 * fast-saved, and followed by a ViperInfoChangeEvent. Save renames the record and stores it as a
 * new user preset and as the default. Reset restores the bands, and updateViews enables save and
 * reset only while the record is fast-saved.
 */
package com.telmerex.imusic.controller.viper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.fenberen.common.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自定义均衡
 */
public class ViperEqualizerFragment extends BaseSkinFragment {
    private TextView presetNameText = null;
    private BezierCurveView bezierCurveView = null;
    private EqualizerView equalizerView = null;
    private Button saveButton = null;
    private Button resetButton = null;
    private LinearLayout presetLayout = null;

    private StateListDrawable saveButtonBackground = null;

    /**
     * Captured in onCreateView for the toasts, the preset screen intent and the resource lookup in
     * updateViews.
     */
    private Context context = null;

    /**
     * Cached state of the normal sound effect switch, kept current by
     * ViperNormalSoundEffectOpenEvent; openViperNormalSoundEffectSwitch posts a request only while
     * it is false.
     */
    private boolean normalSoundEffectOpen = false;

    /**
     * The single record shared by every handler; band, level and name edits all mutate this object
     * in place.
     */
    private ViperInfo viperInfo = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.viper_equalizer_fragment, container, false);
        loadState();
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        // The selector belongs to the destroyed view and is rebuilt by initViews on the next
        // onCreateView.
        saveButtonBackground = null;
    }

    private void loadState(){
        // Registering here pairs with unregister in onDestroyView, so each view lifetime has one
        // subscription.
        EventBus.getDefault().register(this);
        normalSoundEffectOpen = ViperConfigUtils.getInstance().isViperNormalSoundEffectEnable();
        viperInfo = ViperConfigUtils.getInstance().getDefaultViperInfo();
    }

    private void initViews(View view){

        presetLayout = (LinearLayout) view.findViewById(R.id.layout_preset_sound_effect);
        presetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null){
                    Intent intent = new Intent(context, ViperPresetActivity.class);
                    context.startActivity(intent);
                    CountlyAgent.onEvent(getActivity(),"activity_equalizer_customize");
                }
            }
        });
        presetNameText = (TextView) view.findViewById(R.id.tv_sound_effect_name);

        bezierCurveView = (BezierCurveView) view.findViewById(R.id.bezier_curve_view);

        equalizerView = (EqualizerView) view.findViewById(R.id.equalizer_view);

        saveButton = (Button) view.findViewById(R.id.btn_save);
        //获取亮颜色drawable
        GradientDrawable shape1 = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), 5.0f);
        //获取暗颜色drawable
        GradientDrawable shape2 = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5.0f);
        // Combines the two shades into the save button background that updateViews applies while
        // the record is fast-saved.
        saveButtonBackground = SkinManager.getInstance().getSelector(shape1, shape2);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener returns false after showing a toast to reject the entered name, and
                // true once the record has been saved.
                ViperConfigUtils.getInstance().showViperInfoRenameDialog(getActivity(), viperInfo, new ViperConfigUtils.OnOkBtnClickListener() {
                    @Override
                    public boolean onOkBtnClickListener(String newName) {
                        // Checks run in order: blank, exact duplicate, then '#'. A name of spaces
                        // is rejected as blank, while "Rock " passes the duplicate check even if
                        // "Rock" exists, because that comparison is not trimmed.
                        if (newName == null || newName.trim().length() == 0){
                            AppUtils.showToast(context,"请输入音效名称");
                            return false;
                        }
                        List<String> nameList = ViperConfigUtils.getInstance().getUserDefineViperInfoNameList();
                        if (nameList != null && nameList.contains(newName)){
                            AppUtils.showToast(context,"音效名称已存在");
                            return false;
                        }
                        if (newName.contains("#")){
                            AppUtils.showToast(context,"音效名称不能含有#");
                            return false;
                        }
                        if (viperInfo != null){
                            // The shared record itself is renamed, so the preset label and later
                            // saves use the new name.
                            viperInfo.name = newName;
                            ViperConfigUtils.getInstance().saveAsNewUserDefineViperInfo(viperInfo);
                            ViperConfigUtils.getInstance().saveDefaultViperInfo(viperInfo);
                            CountlyAgent.onEvent(getActivity(),"activity_equalizer_save");

                        }
                        // This event carries no info record, so this fragment's own handler
                        // ignores it, while ViperEnhanceFragment re-reads fastSave from the
                        // default info.
                        EventBus.getDefault().post(new ViperInfoChangeEvent());
                        updateViews();
                        openViperNormalSoundEffectSwitch();
                        return true;
                    }
                });
            }
        });

        resetButton = (Button) view.findViewById(R.id.btn_reset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a record that is not fast-saved the click does nothing; updateViews also
                // disables the button in that state.
                if (viperInfo == null || viperInfo.isFastSave) {
                    ViperConfigUtils.getInstance().resetBandAndFastSave(viperInfo);
                    updateViews();
                    EventBus.getDefault().post(new ViperInfoChangeEvent());
                    openViperNormalSoundEffectSwitch();
                    CountlyAgent.onEvent(getActivity(),"activity_equalizer_reset");
                }
            }
        });

        equalizerView.bindBezierCurveView(bezierCurveView);
        equalizerView.setOnBandChangeListener(new EqualizerView.OnBandChangeListener() {
            @Override
            public void onBandChange(float[] floats, int index) {
                // Computed before updateBandAndFastSave runs, so it reflects the state before this
                // edit; the change event below is posted only if the record was not fast-saved
                // until now.
                boolean isPostDelayEvent = viperInfo != null && !viperInfo.isFastSave;

                // floats holds all band values and index is the band that moved, so only that one
                // band is written and applied.
                ViperConfigUtils.getInstance().updateBandAndFastSave(viperInfo,index,floats[index]);
                if (viperInfo != null) {
                    presetNameText.setText(viperInfo.name);
                }

                if (!normalSoundEffectOpen){
                    openViperNormalSoundEffectSwitch();
                }
                ViPERFXConfig.settingEQBand(index,floats[index]);

                if (isPostDelayEvent){
                    EventBus.getDefault().post(new ViperInfoChangeEvent());
                }

                // Refreshing also writes viperInfo.bands back into equalizerView, so the view
                // shows the stored values.
                updateViews();
            }
        });

        updateViews();
    }

    private void updateViews(){
        // Save and reset are active only for a fast-saved record; otherwise save gets the grey
        // background and is not clickable.
        if (viperInfo != null && viperInfo.isFastSave) {
            saveButton.setBackgroundDrawable(saveButtonBackground);
            saveButton.setTextColor(Color.rgb(255, 255, 255));
            saveButton.setClickable(true);
            resetButton.setEnabled(true);
            resetButton.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
        } else {
            saveButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.viper_save_btn_no_click_bg));
            saveButton.setTextColor(SkinManager.getInstance().getColor(R.color.white));
            saveButton.setClickable(false);
            resetButton.setEnabled(false);
            resetButton.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
        }

        if (viperInfo != null) {
            presetNameText.setText(viperInfo.name);
            // Re-applies the stored bands after every change, save or reset.
            equalizerView.setFrequencyValues(viperInfo.bands);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViperNormalSoundEffectOpenEvent event){
        if (event == null){
            return;
        }
        // The flag is always updated, but the views are refreshed only when it actually flips.
        boolean isChange = normalSoundEffectOpen != event.isNormalSoundEffectOpen;
        normalSoundEffectOpen = event.isNormalSoundEffectOpen;
        if (isChange){
            updateViews();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViperInfoChangeEvent event){
        if (event == null){
            return;
        }
        // Events without a record, such as those this fragment posts itself, leave the current
        // record unchanged.
        if (event.viperInfo != null){
            viperInfo = event.viperInfo;
            updateViews();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViperBassLevelUpdateEvent event){
        if (event != null){
            // The level is stored and fast-saved only when it differs from the record. The switch
            // request and the change event below still go out for every event, even a null one.
            if (viperInfo != null && viperInfo.bassLevel != event.bassLevel) {
                viperInfo.bassLevel = event.bassLevel;
                ViperConfigUtils.getInstance().updateViperInfoToFastSave(viperInfo);
                updateViews();
            }
        }
        openViperNormalSoundEffectSwitch();
        // Posted without a record, so ViperEnhanceFragment re-reads fastSave from the default info
        // and can enable its reset button.
        EventBus.getDefault().post(new ViperInfoChangeEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViperSurroundLevelUpdateEvent event){
        if (event != null){
            if (viperInfo != null && viperInfo.surroundLevel != event.surroundLevel) {
                viperInfo.surroundLevel = event.surroundLevel;
                ViperConfigUtils.getInstance().updateViperInfoToFastSave(viperInfo);
                updateViews();
            }
        }
        openViperNormalSoundEffectSwitch();
        EventBus.getDefault().post(new ViperInfoChangeEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViperChannelBanlanceLevelUpdateEvent event){
        if (event != null){
            if (viperInfo != null && viperInfo.channelBalanceLevel != event.channelBalanceLevel) {
                viperInfo.channelBalanceLevel = event.channelBalanceLevel;
                ViperConfigUtils.getInstance().updateViperInfoToFastSave(viperInfo);
                updateViews();
            }
        }
        openViperNormalSoundEffectSwitch();
        EventBus.getDefault().post(new ViperInfoChangeEvent());
    }

    public void openViperNormalSoundEffectSwitch(){
        // Relies on the cached flag, so repeated band drags post the request only until a
        // ViperNormalSoundEffectOpenEvent reports the switch as open.
        if (!normalSoundEffectOpen){
            //通知打开普通音效开关
            ViperNormalSoundEffectOpenEvent event = new ViperNormalSoundEffectOpenEvent();
            EventBus.getDefault().post(event);
        }
    }

}
