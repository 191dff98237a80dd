package com.telmerex.imusic.controller.menu;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.MusicPlayManager;

import java.util.List;

/**
 * The play queue as a bottom menu: a header with the play mode and "clear" (both handed to
 * onHeaderClick), then the songs of the queue; a tap on a song plays it.
 */
public abstract class MenuPlayListItemView extends MenuItemView {
    private List<PlayModel> playList;
    private LinearLayout songRows;
    private ProgressBar progress;

    public MenuPlayListItemView(Context context, List<PlayModel> playList) {
        super(context);
        this.playList = playList;
    }

    public abstract void onHeaderClick(View v);

    @Override
    protected View onCreateContentView() {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(dp(16), dp(8), dp(16), dp(8));
        View.OnClickListener headerClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeaderClick(v);
            }
        };
        ImageView modeImage = new ImageView(context);
        modeImage.setId(R.id.bottom_sheet_play_mode_image);
        TextView modeText = text(modeNames(MusicPlayManager.getInstance(context).getPlayMode()));
        modeImage.setTag(modeText);
        modeImage.setImageResource(R.drawable.player_mode_list_normal_gray);
        modeImage.setOnClickListener(headerClick);
        header.addView(modeImage, new LinearLayout.LayoutParams(dp(24), dp(24)));
        header.addView(modeText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        progress = new ProgressBar(context);
        progress.setVisibility(View.GONE);
        header.addView(progress, new LinearLayout.LayoutParams(dp(24), dp(24)));
        TextView clear = text("清空");
        clear.setId(R.id.bottom_sheet_clear_play_list);
        clear.setOnClickListener(headerClick);
        header.addView(clear);
        content.addView(header);

        songRows = new LinearLayout(context);
        songRows.setOrientation(LinearLayout.VERTICAL);
        fillSongs();
        ScrollView scroll = new ScrollView(context);
        scroll.addView(songRows);
        content.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(320)));
        return content;
    }

    private static String modeNames(int mode) {
        return mode == 1 ? "随机播放" : mode == 2 ? "单曲循环" : "列表循环";
    }

    private TextView text(String s) {
        TextView view = new TextView(context);
        view.setText(s);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setPadding(dp(8), 0, dp(8), 0);
        return view;
    }

    private void fillSongs() {
        if (songRows == null) {
            return;
        }
        songRows.removeAllViews();
        if (playList == null) {
            return;
        }
        for (int i = 0; i < playList.size(); i++) {
            PlayModel model = playList.get(i);
            TextView row = text(model.musicName + (model.songerName == null ? "" : " - " + model.songerName));
            row.setPadding(dp(16), dp(10), dp(16), dp(10));
            final int index = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MusicPlayManager.getInstance(context).play(index);
                }
            });
            songRows.addView(row);
        }
    }

    /** Shows a new queue in the open menu. */
    public void notifyAllItem(List<PlayModel> list) {
        playList = list;
        fillSongs();
        closeProgress();
    }

    public void showProgress() {
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    public void closeProgress() {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    public boolean isShowingProgress() {
        return progress != null && progress.getVisibility() == View.VISIBLE;
    }

    public void onDismiss() {
        dismiss();
    }
}
