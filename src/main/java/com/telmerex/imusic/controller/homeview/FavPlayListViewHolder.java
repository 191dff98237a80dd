/*
 * Binds one playlist row in a RecyclerView: the constructor finds the row's views and hides the
 * edit checkbox, then setOnPlayListItemClickListener wires row taps and more-button taps to one
 * listener. Both click handlers share the mOnPlayListItemClickListener field and read the tag of
 * the tapped view. Only a ResBase tag is passed on, so an adapter has to tag mItemLayout and
 * mMoreIv before taps do anything.
 */
package com.telmerex.imusic.controller.homeview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.gwidget.IconCheckBox;
import com.telmerex.net.imusic.element.ResBase;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FavPlayListViewHolder extends RecyclerView.ViewHolder {

	/**
	 * Robust hot-patch hook for this class; each method first asks PatchProxy whether a patch
	 * handles the call and returns early if it does.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	public LinearLayout mItemLayout;
	public IconCheckBox mIconCheckBox;

	public IMSimpleDraweeView mPlayListPicSdv;
	public TextView mTitleTv;
	public TextView mSubtitleTv;
	public ImageView mMoreIv;
	public ImageView mTopIv;
	public OnPlayListItemClickListener mOnPlayListItemClickListener;

	public FavPlayListViewHolder(View itemView) {
		super(itemView);
		mItemLayout = (LinearLayout) itemView
				.findViewById(R.id.playlist_item_layout);
		mIconCheckBox = (IconCheckBox) itemView
				.findViewById(R.id.playlist_item_edit_icon);
		// Hidden from the start; nothing in this holder makes it visible again.
		mIconCheckBox.setVisibility(View.GONE);
		mMoreIv = (ImageView) itemView.findViewById(R.id.playlist_item_more);
		mTopIv = (ImageView) itemView.findViewById(R.id.playlist_item_top);
		mPlayListPicSdv = (IMSimpleDraweeView) itemView
				.findViewById(R.id.playlist_item_img);

		mTitleTv = (TextView) itemView.findViewById(R.id.playlist_item_title);
		mSubtitleTv = (TextView) itemView
				.findViewById(R.id.playlist_item_subtitle);
	}

	/**
	 * The row click handler captures position as a final value, so a holder rebound to a new
	 * position must call this again or it keeps reporting the old position.
	 */
	public void setOnPlayListItemClickListener(
			OnPlayListItemClickListener listener, final int position) {
		if (PatchProxy.proxy(new Object[]{listener, new Integer(position)}, this, changeQuickRedirect, false, 9752, new Class[]{OnPlayListItemClickListener.class, int.class}, void.class).isSupported) {
			return;
		}
		// Stored in a field rather than captured, so both handlers read the listener set most
		// recently and skip the call while it is null.
		mOnPlayListItemClickListener = listener;
		mItemLayout.setOnClickListener(new View.OnClickListener() {
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void onClick(View v) {
				if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 9753, new Class[]{View.class}, void.class).isSupported) {
					return;
				}
				if (mOnPlayListItemClickListener != null) {
					// The tag comes from the clicked view, which is mItemLayout and not itemView;
					// a missing or non-ResBase tag makes the tap do nothing.
					Object tag = v.getTag();
					if (tag instanceof ResBase) {
						mOnPlayListItemClickListener
								.onFavPlayListItemClick((ResBase) v.getTag(), position);
					}
				}
			}
		});

        mMoreIv.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 9754, new Class[]{View.class}, void.class).isSupported) {
                    return;
                }
                if (mOnPlayListItemClickListener != null) {
                    // More-button taps read mMoreIv's own tag, separate from the row's tag, and
                    // pass no position to the listener.
                    Object tag = v.getTag();
                    if (tag instanceof ResBase)
                        mOnPlayListItemClickListener.onFavPlayListItemMoreClick((ResBase) v.getTag());
                }
            }
        });
	}
}
