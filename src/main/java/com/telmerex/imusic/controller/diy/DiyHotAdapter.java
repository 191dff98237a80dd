/*
 * Binds a list of DiyProduct works to rows that show a name, a shortened date and a play/stop
 * button, and runs playback through a MediaCallBack supplied by the owner. State lives in each
 * product's isPlaying and isLoading flags. A click changes those flags and calls the callback,
 * then notifyDataSetChanged makes getView redraw every row from them, so the flags, not the views,
 * survive row recycling. The MediaPlayer is only read to see whether something is playing;
 * starting and stopping go through the callback.
 */
package com.telmerex.imusic.controller.diy;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmerex.net.imusic.element.DiyProduct;
import com.fenberen.imusicdiy.R;

import java.util.List;

public class DiyHotAdapter extends BaseAdapter {
	
	private Activity mActivity;
	private MediaPlayer mediaPlayer;
	private LayoutInflater inflate;
	private List<DiyProduct> diyList;
	private MediaCallBack mMediaCallBack;

	public DiyHotAdapter(Activity mActivity, MediaPlayer mediaPlayer,
			MediaCallBack mMediaCallBack) {
		this.mActivity = mActivity;
		this.mediaPlayer = mediaPlayer;
		this.mMediaCallBack = mMediaCallBack;
		this.inflate = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the list without refreshing the view; the caller calls notifyDataSetChanged
	 * afterwards. A null list shows as empty.
	 */
	public void setData(List<DiyProduct> diyList) {
		this.diyList = diyList;
	}

	@Override
	public int getCount() {
		// getView reads diyList directly, so it relies on this count being 0 while the list is
		// null.
		return diyList == null ? 0 : diyList.size();
	}

	@Override
	public Object getItem(int position) {
		return diyList == null ? null : diyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DiyProduct product = diyList.get(position);
		final Holder finalHolder;
		// Rows are recycled: a view is inflated, and its child views cached in a Holder tag, only
		// when no convertView is supplied.
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.diy_my_list_item,
					parent, false);
			finalHolder = new Holder();
			getHolder(convertView, finalHolder);
			convertView.setTag(finalHolder);
		} else {
			finalHolder = (Holder) convertView.getTag();
		}

		// replace removes every ".mp3" in the name, so "song.mp3" shows as "song".
		finalHolder.songName.setText(product.diyName.replace(".mp3", ""));
		// Shows the part after the first '-' up to the last ':'. For "2014-10-17 12:30:45" that is
		// substring(5, 16), giving "10-17 12:30". A non-null date must contain a ':' after its
		// first '-', or substring throws.
		finalHolder.time.setText(product.date == null ? "":product.date
				.substring(product.date.indexOf("-") + 1,
						product.date.lastIndexOf(":")));
		// Theme 0 uses red icons and any other value uses green; a playing row shows a stop icon.
		if (product.isPlaying) {
			if (DIYMainActivity.mTheme == 0) {
				finalHolder.diy_play.setBackgroundResource(R.drawable.diy_stop_red);
			} else {
				finalHolder.diy_play.setBackgroundResource(R.drawable.diy_stop_green);
			}
		} else {
			if (DIYMainActivity.mTheme == 0) {
				finalHolder.diy_play.setBackgroundResource(R.drawable.diy_play_red);
			}else {
				finalHolder.diy_play.setBackgroundResource(R.drawable.diy_play_green);
			}
		}
		
		// While a work is loading, the progress bar takes the place of the button.
		if(product.isLoading){
			finalHolder.pb.setVisibility(View.VISIBLE);
			finalHolder.diy_play.setVisibility(View.GONE);
		}else{
			finalHolder.pb.setVisibility(View.GONE);
			finalHolder.diy_play.setVisibility(View.VISIBLE);
		}
		
		// Listeners are set again on every bind because a recycled row may now show a different
		// product.
		finalHolder.diy_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stopping happens only when the player is playing and this row is the one marked
				// playing; any other state starts this row's work.
				if (mediaPlayer != null && mediaPlayer.isPlaying() && product.isPlaying) {
					if (DIYMainActivity.mTheme == 0) {
						finalHolder.diy_play.setBackgroundResource(R.drawable.diy_play_red);
					}else {
						finalHolder.diy_play.setBackgroundResource(R.drawable.diy_play_green);
					}
					// The player is the owner's: the owner stops it, and it stays set, so a work
					// played again through the callback can be stopped by the next click.
					mMediaCallBack.stop();
					product.isPlaying = false;
					product.isLoading = false;
					
					finalHolder.pb.setVisibility(View.GONE);
					finalHolder.diy_play.setVisibility(View.VISIBLE);
					
				} else {
					// The icon set here is soon replaced, because notifyDataSetChanged below
					// rebinds every row from the theme and the flags.
					finalHolder.diy_play.setBackgroundResource(R.drawable.diy_stop_green);
					mMediaCallBack.play(product.diyUrl, finalHolder, product);
					// The flags of all products are cleared first. After the loop, only the
					// clicked product is marked playing and loading; that is the captured outer
					// product, which the loop variable shadows. Every other row reverts to a play
					// icon on redraw.
					for (DiyProduct product : diyList) {
						product.isPlaying = false;
						product.isLoading = false;
					}
					product.isPlaying = true;
					product.isLoading = true;
					finalHolder.pb.setVisibility(View.VISIBLE);
				}
				
				notifyDataSetChanged();
			}
		});
		finalHolder.layout_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap anywhere in the play area acts as a tap on the button.
				finalHolder.diy_play.performClick();
			}
		});
		finalHolder.layout_play.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed, so other handlers, such as the
				// list's own, can still act on it.
				return false;
			}
		});
		
		return convertView;
	}

	/**
	 * Looks up each child once per inflated row; these ids must exist in diy_my_list_item.
	 */
	void getHolder(View v, Holder h) {
		h.songName = (TextView) v.findViewById(R.id.songName);
		h.time = (TextView) v.findViewById(R.id.time);
		h.diy_play = (ImageView) v.findViewById(R.id.diy_play);
		h.layout_play = v.findViewById(R.id.player_layout);
		h.pb = (ProgressBar) v.findViewById(R.id.progressbar);
	}

	class Holder {
		TextView songName, time;
		ImageView diy_play;
		View layout_play;
		ProgressBar pb;
	}

	/**
	 * Implemented by the player's owner: play receives the URL along with the row's holder and
	 * product, and stop ends playback.
	 */
	public interface MediaCallBack {
		void play(String url, Holder holder, DiyProduct product);

		void stop();
	}

}
