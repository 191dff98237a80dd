/*
 * Holds the views of a list header row for a RecyclerView. The constructor looks up the title,
 * count, loading and empty-state views once by id, so an adapter can fill them without repeated
 * lookups. It also hides the header's new-marker icon.
 */
package com.telmerex.imusic.controller.homeview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenberen.common.R;

public class FavPlayListHeaderViewHolder extends RecyclerView.ViewHolder {

	public TextView mTitleTv = null;
	public TextView mCountTv = null;
	public View loadingLayout = null;
	public LinearLayout nothingLayout;
	public TextView sp_head_tv;
	public TextView split_h_df_ll;

	public FavPlayListHeaderViewHolder(View itemView) {
		super(itemView);
		mTitleTv = (TextView) itemView.findViewById(R.id.home_title_text);
		mCountTv = (TextView) itemView.findViewById(R.id.home_title_count);
		sp_head_tv = (TextView) itemView.findViewById(R.id.sp_head_tv);
		split_h_df_ll = (TextView) itemView.findViewById(R.id.split_h_df_ll);
		loadingLayout = itemView.findViewById(R.id.loadingLayout);
		nothingLayout = (LinearLayout) itemView
				.findViewById(R.id.home_song_nothing);
		/** 隐藏new图标 */
		View newIcon = itemView.findViewById(R.id.home_title_new);
		// INVISIBLE rather than GONE keeps the icon's space in the layout, so the title stays in
		// the same position.
		newIcon.setVisibility(View.INVISIBLE);

	}
}
