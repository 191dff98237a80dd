/*
 * Caches the views of a header row: song-category entries with their counts, names and icons, plus
 * a top user bar with login, follow, fan, VIP and photo views. An adapter can fill them after a
 * single lookup pass. setOnClickListener then routes taps from a clickable subset of these views
 * to one shared listener, which has to tell the views apart itself.
 */
package com.telmerex.imusic.controller.homeview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

	/**
	 * Robust hot-patch hook; setOnClickListener returns early when PatchProxy reports that a patch
	 * handled the call.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	public LinearLayout mLocalSongLayout = null;
	public TextView mLocalSongNumTv = null;
	public LinearLayout mDownloadSongLayout = null;
	public TextView mDownloadSongNumTv = null;
	public LinearLayout mHistorySongLayout = null;
	public TextView mHistorySongNumTv = null;
	public LinearLayout mColorRingLayout = null;
	public TextView mColorRingNumTv = null;

	public TextView mLocalSongNameTv = null;
	public TextView mDownloadSongNameTv = null;
	public TextView mHistorySongNameTv = null;
	public TextView mColorRingNameTv = null;

	public TextView mCollectNameTv = null;
	public TextView mBuySongNameTv = null;
	public LinearLayout home_header_container = null;

	/** 顶部栏 */
	public ImageView iv_head_user_bg;
	public TextView mine_usename;
	public TextView login_focus_tv;
	public TextView login_fanse_tv;
	public TextView login_focus_count_tv;
	public TextView login_fanse_count_tv;
	public TextView login_center;
	public TextView login_txt_tv;
	public TextView free_flow_tv;
	public TextView vip_tv;
	public TextView btn_login;
	public IMSimpleDraweeView loginPhoto;
	public TextView loginVipIcon;

	public LinearLayout home_my_collect;
	public LinearLayout home_buy_songs;
	public TextView sp_head_tv;

	public ImageView mImageBuySong;
	public ImageView mImageDown;
	public ImageView mImageHistory;
	public ImageView mImageLocal;
	public ImageView mImageCollected;
	public ImageView mImageColorRing;

	/**
	 * No findViewById result is checked; a layout missing one of these ids leaves that field null,
	 * which shows up only later, for example as a crash in setOnClickListener for a wired view.
	 */
	public HeaderViewHolder(View itemView) {
		super(itemView);
		mLocalSongLayout = (LinearLayout) itemView
				.findViewById(R.id.home_local_songs);
		mLocalSongNumTv = (TextView) itemView
				.findViewById(R.id.home_local_songs_num);
		mDownloadSongLayout = (LinearLayout) itemView
				.findViewById(R.id.home_down_songs);
		mDownloadSongNumTv = (TextView) itemView
				.findViewById(R.id.home_down_songs_num);
		mHistorySongLayout = (LinearLayout) itemView
				.findViewById(R.id.home_history_songs);
		mHistorySongNumTv = (TextView) itemView
				.findViewById(R.id.home_history_songs_num);
		mColorRingLayout = (LinearLayout) itemView
				.findViewById(R.id.home_myring_layout);
		mColorRingNumTv = (TextView) itemView.findViewById(R.id.home_myring_num);

		mLocalSongNameTv = (TextView) itemView
				.findViewById(R.id.home_local_songs_name);
		mDownloadSongNameTv = (TextView) itemView
				.findViewById(R.id.home_down_songs_name);
		mHistorySongNameTv = (TextView) itemView
				.findViewById(R.id.home_history_songs_name);
		mColorRingNameTv = (TextView) itemView
				.findViewById(R.id.home_myring_name);

		// the holder should know all of the view

		mCollectNameTv = (TextView) itemView.findViewById(R.id.my_collect);
		mColorRingNameTv = (TextView) itemView
				.findViewById(R.id.home_myring_name);
		mBuySongNameTv = (TextView) itemView.findViewById(R.id.home_buy_songs);
		home_header_container = (LinearLayout) itemView
				.findViewById(R.id.home_main_header_container);

		/** 顶部信息栏 */
		mine_usename = (TextView) itemView.findViewById(R.id.mine_usename);
		login_focus_tv = (TextView) itemView.findViewById(R.id.login_focus_tv);
		login_fanse_tv = (TextView) itemView.findViewById(R.id.login_fanse_tv);
		login_focus_count_tv = (TextView) itemView
				.findViewById(R.id.login_focus_count_tv);
		login_fanse_count_tv = (TextView) itemView
				.findViewById(R.id.login_fanse_count_tv);
		login_center = (TextView) itemView.findViewById(R.id.login_center);
		login_txt_tv = (TextView) itemView.findViewById(R.id.login_txt_tv);
		free_flow_tv = (TextView) itemView.findViewById(R.id.free_flow_tv);
		vip_tv = (TextView) itemView.findViewById(R.id.vip_tv);
		btn_login = (TextView) itemView.findViewById(R.id.btn_login);
		loginPhoto = (IMSimpleDraweeView) itemView
				.findViewById(R.id.home_login_photo);
		loginVipIcon = (TextView) itemView.findViewById(R.id.home_login_state_icon);

		home_my_collect = (LinearLayout) itemView
				.findViewById(R.id.home_my_collect);
		// The buy-songs row has its own id, distinct from the home_buy_songs id used for
		// mBuySongNameTv.
		home_buy_songs = (LinearLayout) itemView
				.findViewById(R.id.home_buy_songs_ll);
		// Looked up under the same id as sp_head_tv in FavPlayListHeaderViewHolder.
		sp_head_tv = (TextView) itemView.findViewById(R.id.sp_head_tv);

		mImageColorRing = (ImageView) itemView.findViewById(R.id.iv_home_color_ring);
		mImageBuySong = (ImageView) itemView.findViewById(R.id.iv_home_buysongs);
		mImageCollected = (ImageView) itemView.findViewById(R.id.iv_home_collected);
		mImageDown = (ImageView) itemView.findViewById(R.id.iv_home_down);
		mImageHistory = (ImageView) itemView.findViewById(R.id.iv_home_history);
		mImageLocal = (ImageView) itemView.findViewById(R.id.iv_home_local);

	}

	/**
	 * A null listener leaves existing listeners in place rather than clearing them, so this method
	 * cannot detach clicks.
	 */
	public void setOnClickListener(View.OnClickListener clickListener) {
		if (PatchProxy.proxy(new Object[]{clickListener}, this, changeQuickRedirect, false, 9761, new Class[]{View.OnClickListener.class}, void.class).isSupported) {
			return;
		}
		if (clickListener != null) {
			// Only the views below get the listener; the count, name and image views, login_center
			// and login_txt_tv are not wired here.
			mLocalSongLayout.setOnClickListener(clickListener);
			mDownloadSongLayout.setOnClickListener(clickListener);
			mHistorySongLayout.setOnClickListener(clickListener);
			mColorRingLayout.setOnClickListener(clickListener);

			// The focus and fan labels are wired, but their count text views are not.
			login_focus_tv.setOnClickListener(clickListener);
			login_fanse_tv.setOnClickListener(clickListener);

			btn_login.setOnClickListener(clickListener);
			free_flow_tv.setOnClickListener(clickListener);
			vip_tv.setOnClickListener(clickListener);
			// The avatar and user name are both wired, so the shared listener can receive profile
			// taps from either view.
			loginPhoto.setOnClickListener(clickListener);
			home_my_collect.setOnClickListener(clickListener);
			home_buy_songs.setOnClickListener(clickListener);
			mine_usename.setOnClickListener(clickListener);

		}
	}
}
