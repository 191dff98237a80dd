package com.telmerex.imusic.video;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.view.titleBar.TitleBar;

/** The video channel on a screen of its own: it holds the video list (its back key closes it). */
public class VideoFullActivity extends BaseActivity {
    static final String FRAGMENT_TAG = "video_list_subderectory_fragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), new VideoListSubdirectoryFragment(), FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
    }

    @Override
    public void onBackPressed() {
        if (!VideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }
}
