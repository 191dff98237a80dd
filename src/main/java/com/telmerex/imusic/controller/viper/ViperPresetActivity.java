/*
 * Shows the preset sound effect list under the base activity's title bar, which is enabled and
 * given a title. onCreate inflates the layout and fills its RecyclerView through a
 * ViperPresetAdapter laid out as a vertical list.
 */
package com.telmerex.imusic.controller.viper;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;

public class ViperPresetActivity extends BaseActivity {

    private RecyclerView recyclerView = null;
    private ViperPresetAdapter presetAdapter = null;

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("预设音效");
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viper_preset_activity);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The RecyclerView lays out no rows without a layout manager, so the vertical linear
        // manager is set before the adapter is attached.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        presetAdapter = new ViperPresetAdapter(this);
        recyclerView.setAdapter(presetAdapter);
    }
}
