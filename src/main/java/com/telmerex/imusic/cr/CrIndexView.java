package com.telmerex.imusic.cr;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telmerex.imusic.alarm.AlarmFragment;
import com.telmerex.imusic.controller.RingPresentActivity;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.service.ActivityFunctionManager;

/**
 * The ring tab of the main screen: the entries of the ring services — my ring-back tones, the
 * ring library, the ring lists, presenting a ring, DIY rings and the alarm clock.
 */
public class CrIndexView extends ScrollView {
    private final Activity activity;

    /** containerId: the main screen's fragment container the tab lives in. */
    public CrIndexView(int containerId, Activity activity) {
        super(activity);
        this.activity = activity;
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list);
        addEntry(list, "我的彩铃", new Runnable() {
            @Override
            public void run() {
                ActivityFunctionManager.showMyColorRing(CrIndexView.this.activity);
            }
        });
        addEntry(list, "彩铃库", new Runnable() {
            @Override
            public void run() {
                CrIndexView.this.activity.startActivity(new Intent(CrIndexView.this.activity, RingIndexActivity.class));
            }
        });
        addEntry(list, "彩铃榜单", new Runnable() {
            @Override
            public void run() {
                ActivityFunctionManager.showRingList(CrIndexView.this.activity);
            }
        });
        addEntry(list, "赠送彩铃", new Runnable() {
            @Override
            public void run() {
                CrIndexView.this.activity.startActivity(new Intent(CrIndexView.this.activity, RingPresentActivity.class));
            }
        });
        addEntry(list, "DIY铃声", new Runnable() {
            @Override
            public void run() {
                ActivityFunctionManager.showDIYMain(CrIndexView.this.activity);
            }
        });
        addEntry(list, "闹钟铃声", new Runnable() {
            @Override
            public void run() {
                FullActivity.startFullActivity(CrIndexView.this.activity, new AlarmFragment());
            }
        });
    }

    private void addEntry(LinearLayout list, String title, final Runnable action) {
        TextView row = new TextView(getContext());
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTextSize(16);
        row.setText(title);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
            }
        });
        list.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
