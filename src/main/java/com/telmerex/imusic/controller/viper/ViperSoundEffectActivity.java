package com.telmerex.imusic.controller.viper;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.eq.EquizeActivity;
import com.telmerex.imusic.view.titleBar.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sound effect screen opened from the player pages and the song menu: chooses the ViPER effect
 * (or none) and leads to the presets, the custom effect and the equalizer. Leaving it tells the
 * player pages (ViperStateEvent) whether an effect is on.
 */
public class ViperSoundEffectActivity extends BaseActivity {
    /**
     * Where the screen was opened from, set by the caller for the statistics.
     */
    public static String mComeFrom = "";

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("音效");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        final RadioGroup effects = new RadioGroup(this);
        effects.addView(radio(1, "关闭"));
        String[] names = {"3D环绕", "动态低音", "清晰度"};
        for (ViperSoundEffectType type : ViperSoundEffectType.values()) {
            effects.addView(radio(type.ordinal() + 2, names[type.ordinal()]));
        }
        effects.check(ViperConfigUtils.getInstance().isViperSoundEffectEnable()
                ? ViperConfigUtils.getInstance().getInUseViperSoundEffectType().ordinal() + 2 : 1);
        effects.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == 1) {
                    ViperConfigUtils.getInstance().configViperSoundEffectDisable();
                } else {
                    ViperConfigUtils.getInstance().configViperSoundEffectEnable(ViperSoundEffectType.values()[checkedId - 2]);
                }
            }
        });
        layout.addView(effects);
        layout.addView(entry("预设音效", ViperPresetActivity.class));
        layout.addView(entry("自定义音效", ViperNormalSoundEffectActivity.class));
        layout.addView(entry("均衡器", EquizeActivity.class));
        setContentView(layout);
        EventBus.getDefault().register(this);
    }

    /**
     * A preset chosen or the custom effect changed (their pages ask for it): the normal sound
     * effect, the engine's equalizer, is switched on with the effect in use.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViperNormalSoundEffectOpenEvent event) {
        if (event.isNormalSoundEffectOpen) {
            ViperConfigUtils.getInstance().configViperNormalSoundEffectEnable(ViperConfigUtils.getInstance().getDefaultViperInfo());
        } else {
            ViperConfigUtils.getInstance().configViperNormalSoundEffectDisable();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private RadioButton radio(int id, String text) {
        RadioButton button = new RadioButton(this);
        button.setId(id);
        button.setText(text);
        return button;
    }

    private View entry(String text, final Class<?> target) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ViperSoundEffectActivity.this, target));
            }
        });
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        ViperStateEvent event = new ViperStateEvent();
        event.isViperOpen = ViperConfigUtils.getInstance().isViperSoundEffectEnable()
                || ViperConfigUtils.getInstance().isViperNormalSoundEffectEnable();
        EventBus.getDefault().post(event);
    }
}
