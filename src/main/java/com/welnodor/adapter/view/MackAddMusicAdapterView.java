/*
 * A music list row. It shows a title and an artist and fires a collect callback when its flag icon
 * is tapped. setDatas must run before any click, since it stores the item and listener that
 * onClick reports and registers the flag's click handler.
 */
package com.welnodor.adapter.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.utils.ViewUtil;
import com.fenberen.imusicdiy.R;
import com.welnodor.data.MusicInfo;
import com.welnodor.listener.FmDetailsOnItemClickListener;

public class MackAddMusicAdapterView extends LinearLayout implements View.OnClickListener {
    private TextView nameView, artistView;
    private ImageView flagView;
    private Context context;

    private MusicInfo musicInfo;
    private FmDetailsOnItemClickListener listener;

    public MackAddMusicAdapterView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.kkmusic_pop_music_item, null);
        nameView = (TextView) view.findViewById(R.id.pop_music_name);
        artistView = (TextView) view.findViewById(R.id.pop_music_aritist);
        flagView = (ImageView) view.findViewById(R.id.pop_music_flag);

        // The inflated row fills the width and is dip2px(context, 50) pixels tall.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, ViewUtil.dip2px(context, 50)));
        addView(view);
    }

    public void onClick(View v) {
        // Only the flag view is registered with this listener; clicks with any other id are
        // ignored.
        if (v.getId() == R.id.pop_music_flag) {
            if (null != listener) {
                listener.onItemCollectClick(musicInfo);
            }
        }
    }

    public void setDatas(MusicInfo musicInfo, FmDetailsOnItemClickListener listener) {
        this.listener = listener;
        this.musicInfo = musicInfo;

        // Registration and fields are refreshed on every bind, so a reused row reports the item it
        // currently shows.
        flagView.setOnClickListener(this);
        // A literal "null" string is treated like a missing value and replaced with fallback text,
        // as is the artist below.
        if (musicInfo.getTitle() != null && !musicInfo.getTitle().equals("null")) {
            nameView.setText(musicInfo.getTitle());
        } else {
            nameView.setText("title");
        }
        if (musicInfo.getArtist() != null && !musicInfo.getArtist().equals("null")) {
            artistView.setText(musicInfo.getArtist());
        } else {
            artistView.setText("the Artist");
        }
        // This drawable comes from a different R class than the layout and ids.
        flagView.setImageResource(com.fenberen.iting.R.drawable.desk_font_small);
    }

}
