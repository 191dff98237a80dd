/*
 * An adapter that lists the TagClassily stations of one category and marks the last tapped station
 * with a play icon. A tap records analytics, opens PlayerActivity and asks SongManager for that
 * station's songs. The reply comes to a Handler whose what==0 case turns each Song into a
 * PlayModel and hands the list to MusicPlayManager. The selected name lives in the adapter and
 * setData does not reset it, so the icon reappears whenever a row with the same tag_name is shown.
 */
package com.telmerex.imusic.controller.songForm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telmerex.imusic.controller.PlayerActivity;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.net.imusic.CmdGetRadioSongs;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.Song;
import com.telmerex.net.imusic.element.TagClassily;
import com.fenberen.iting.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RadioListAdapter extends BaseAdapter {
	Context context;
	/** 电台分类数据 */
	List<TagClassily> tags;
	String tagsParentPath;
	String songsParentPath;
	String typeName;
	FragmentActivity activity;
	/** 选中的*/
	private String selectedTagName = "";
	
	public RadioListAdapter(Context context, List<TagClassily> tags, String typeName, String tagsParentPath) {
		this.context = context;
		// The context must be a FragmentActivity or this cast throws ClassCastException; the
		// activity is used for the launch transition.
		activity = (FragmentActivity)context;
		this.tags = tags;
		this.typeName = typeName;
		this.tagsParentPath = tagsParentPath;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView do no null check and rely on this
		// returning 0.
		return null == this.tags ? 0 : this.tags.size();
	}

	@Override
	public Object getItem(int position) {
		return this.tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the list and redraws; selectedTagName is kept.
	 */
	public void setData(List<TagClassily> tags) {
		this.tags = tags;
		this.notifyDataSetChanged();
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Uses the ViewHolder pattern: it inflates and binds only when there is no recycled row,
		// and otherwise reuses the holder stored in the view's tag.
		final TagClassily tag = tags.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.radio_list_item, null);
			viewHolder = new ViewHolder();
			bindViewHolder(convertView, viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.kindText.setText(tag.tag_name);
		// With an empty pic_url the image is left as it was, which on a recycled row is the image
		// bound earlier.
		if(!TextUtils.isEmpty(tag.pic_url)){
			viewHolder.kindImage.setImageURI(Uri.parse(tag.pic_url));
		}
		viewHolder.listenCountText.setText(tag.listen_count);
		
		//播放标志
		if(selectedTagName.equals(tag.tag_name)){
			viewHolder.playIcon.setVisibility(View.VISIBLE);
		}else{
			viewHolder.playIcon.setVisibility(View.GONE);
		}

		// The listener is rebuilt on every bind so that it captures this row's current position
		// and tag, not those of the station the recycled view showed before.
		viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					selectedTagName = tag.tag_name;
					// Redraws every row so the play icon moves to the tapped station.
					notifyDataSetChanged();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				//统计
				MobclickAgent.onEvent(context, "page_radio_re", typeName+"_"+position+"_"+tag.tag_name);
				// The same event id and label go to both analytics services; for example, typeName
				// "Pop", position 3 and tag_name "Jazz" give the label "Pop_3_Jazz".
				CountlyAgent.onEvent(context, "page_radio_re", typeName+"_"+position+"_"+tag.tag_name);

				Intent intent = new Intent(context, PlayerActivity.class);
				// If PlayerActivity is already in the task, the activities above it are finished
				// and it is brought forward instead of a second copy being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				activity.overridePendingTransition(R.anim.bottom_to_top_anim,R.anim.alpha_one_to_half_anim);
				
				// The counter RadioRecyclerAdapter.reqCount is read and then incremented, so each
				// request gets a new value from a counter shared with that class. The Handler is
				// created on the thread running onClick, and replies are handled there.
				SongManager.getInstance().getRadioDetail(context, tagsParentPath, tag.tag_id, 1, 10, RadioRecyclerAdapter.reqCount++, new Handler(){
					@Override
					public void handleMessage(Message msg) {
						// Only what==0 is processed; any other reply is ignored.
						if(msg.what == 0){
							try{
								CmdGetRadioSongs songsData = (CmdGetRadioSongs)msg.obj;
								// The reply's parentPath is saved and stamped on every PlayModel
								// built below.
								RadioListAdapter.this.songsParentPath = songsData.response.parentPath;
								List<Song> listTemp = songsData.response.songlist;
								// A null or empty song list leaves current playback untouched.
								if(null != listTemp && listTemp.size() > 0){
									List<PlayModel> list = new ArrayList<PlayModel>();
									for(Song song : listTemp){
										PlayModel p = new PlayModel();
										// A null song_id throws here; the catch below then drops
										// the whole list, not just this song.
										p.resID = song.song_id.intValue();
										p.musicName = song.song_name;
										p.songerName = song.singer_name;
										p.musicType = 0;
										p.parentPath = RadioListAdapter.this.songsParentPath;
										Flag flag = new Flag();
										flag.hqFlag = song.hq_tag;
										flag.mvFlag = song.mv_tag;
										p.type = 5;
										p.flag = flag.toJSON(null).toString();
										p.size = 0;
										// musicUrl is taken only from the first URL in the list
										// and only when it is non-empty; otherwise PlayModel keeps
										// its default. A null qqInfo throws and ends the whole
										// conversion.
										if(song.qqInfo.qq_url_list != null && song.qqInfo.qq_url_list.size()>0){
											if(song.qqInfo.qq_url_list.get(0).url != null && !song.qqInfo.qq_url_list.get(0).url.equals("")){
												p.musicUrl = song.qqInfo.qq_url_list.get(0).url;
											}
										}
										list.add(p);
									}
									// The application context is passed, so the manager is not
									// handed the activity.
									MusicPlayManager.getInstance(context.getApplicationContext()).play(list);
								}
							}
							catch (Exception e) {
								e.printStackTrace();
							}
						}
						super.handleMessage(msg);
					}
				});
			}
		});
		
		convertView.setFocusable(false);
		
		return convertView;
	}

	/**
	 * Caches one row's child views so binding avoids repeated findViewById calls.
	 */
	private class ViewHolder {
		RelativeLayout itemLayout;
		TextView kindText;
		SimpleDraweeView kindImage;
		TextView listenCountText;
		ImageView playIcon;
	}

	void bindViewHolder(View convertView, ViewHolder viewHolder) {
		viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_radio_list_item);
		viewHolder.kindText = (TextView) convertView.findViewById(R.id.tv_song_kind);
		viewHolder.kindImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_song_kind);
		viewHolder.listenCountText = (TextView) convertView.findViewById(R.id.tv_Audience);
		viewHolder.playIcon = (ImageView)convertView.findViewById(R.id.iv_radio_play);
	}
}
