package com.telmerex.iting.musiclib.viewholder;

import android.view.View;
import android.widget.TextView;

import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.iting.musiclib.model.MySong;
import com.fenberen.common.R;

/**
 * One song row of the music library's recommended and new song sections: name, singer, a more
 * button, a downloaded mark and a now-playing mark. The row and the more button carry the song as their tag.
 */
public class MrlRecommendSongItemViewHolder {
    public View itemView;
    private TextView nameTextView;
    private TextView singerTextView;
    private View moreView;
    private View playingView;
    private View downloadView;
    private MySong song;
    private OnClickListener clickListener;
    protected int indexInController;
    private long resId;

    public interface OnClickListener {
        void onItemClick(int position, View view);

        void onMoreClick(int position, View view);
    }

    public MrlRecommendSongItemViewHolder(View itemView) {
        this.itemView = itemView;
        this.nameTextView = (TextView) itemView.findViewById(R.id.mrl_music_item_name);
        this.singerTextView = (TextView) itemView.findViewById(R.id.mrl_music_item_singer);
        this.moreView = itemView.findViewById(R.id.mrl_music_item_more);
        this.playingView = itemView.findViewById(R.id.mrl_music_item_playing);
        this.downloadView = itemView.findViewById(R.id.mrl_music_item_download);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(indexInController, v);
                }
            }
        });
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onMoreClick(indexInController, v);
                }
            }
        });
    }

    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void updateByItem(int indexInController, MySong song) {
        this.indexInController = indexInController;
        this.song = song;
        itemView.setTag(song);
        moreView.setTag(song);
        resId = song == null ? 0 : song.resId;
        nameTextView.setText(song == null ? "" : song.song_name);
        singerTextView.setText(song == null ? "" : song.singer_name);
        checkDownloadState();
    }

    /**
     * Shows the downloaded mark when the row's song has been downloaded.
     */
    public void checkDownloadState() {
        boolean downloaded = song != null
                && DownloadManager.getInstance().isDoenload(itemView.getContext(), song.song_name, song.singer_name);
        downloadView.setVisibility(downloaded ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the now-playing mark when the song playing is this row's song.
     */
    public void updatePlayStateByResId(long playingResId) {
        playingView.setVisibility(playingResId != 0 && playingResId == resId ? View.VISIBLE : View.GONE);
    }
}
