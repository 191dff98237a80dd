/*
 * Holds the progress bar and text views of the load-more footer row; the adapter sets only the
 * text, when it binds the footer.
 */
package com.telmerex.imusic.live.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenberen.common.R;

public class UserLiveFooterViewHolder extends RecyclerView.ViewHolder{
    public ProgressBar list_load_more_progress;
    public TextView list_load_more_txt;

    public UserLiveFooterViewHolder(View view) {
        super(view);
        list_load_more_progress = (ProgressBar) view.findViewById(R.id.list_load_more_progress);
        list_load_more_txt = (TextView) view.findViewById(R.id.list_load_more_txt);
    }
}
