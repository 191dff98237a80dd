/*
 * Shows a list of songs taken from the fragment arguments, lets the user preview each one through
 * a single MediaPlayer, and passes row selections to a host activity that implements
 * OnBgMusicSelectCallBack. The row buttons call playSong, which replaces any current player,
 * requests audio focus and starts playback once asynchronous preparation finishes; stopPlayback
 * and the button handlers tear the player down. State is shared through the mediaPlayer field,
 * each song's isPlaying and isLoading flags, and canUpdateProgress, and the adapter reads all of
 * them on every redraw to decide which icons to show. A handler message with what 1 drives a
 * one-second position poll that feeds the round progress bar's percentage.
 */
package com.welnodor.activity.cat;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.DIYMainActivity;
import com.telmerex.imusic.controller.diy.view.RoundProgressBar;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.net.imusic.util.AutoProxyMediaPlayer;
import com.fenberen.imusicdiy.R;

import java.io.IOException;
import java.util.List;

public class DIYMusicFragment extends Fragment {

	private ListView listView = null;
	private List<MySong> songs = null;
	private BgMusicListViewAdapter adapter = null;
	private OnBgMusicSelectCallBack callback = null;
	private MySong playingSong = null;
	private MediaPlayer mediaPlayer;
	/**
	 * Gates both the polling loop and the buffering callback. It is false from the start of
	 * playSong until onPrepared, and again after stopPlayback, so no position is read from an
	 * unprepared or stopped player.
	 */
	private boolean canUpdateProgress = true;
	/**
	 * A Handler built with no Looper argument uses the Looper of the thread that creates the
	 * fragment. Message 1 runs updateTime, which reposts itself, so the loop continues until
	 * removeMessages(1) is called or updateTime's checks fail.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
				case 1:
					updateTime();
					break;
	
				default:
					break;
			}
		
			super.handleMessage(msg);
		}
	};
	private AudioManager audioManager;
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.diy_background_music_fragment,
				container, false);
		listView = (ListView) view.findViewById(R.id.lv_background_music);
		audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE); 
		Bundle arg = getArguments();
		// Arguments are required here: getArguments() returns null when none were set, and this
		// lookup would then throw.
		songs = (List<MySong>) arg.getSerializable("key");
		adapter = new BgMusicListViewAdapter(getActivity());
		listView.setAdapter(adapter);
		adapter.setDatas(songs);
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Bounds and null checks keep a stale position or a null entry from reaching the
				// host. Nothing happens when no callback was attached.
				if (position >= 0 && songs != null
						&& position < songs.size() && songs.get(position) != null) {
					if (callback != null) {
						callback.onBgMusicSelect(songs.get(position));
					}
				}
			}
		});
		return view;
	}

	/**
	 * The song set here gets the playing indicator icon in getView. Rows are matched by object
	 * identity, not by the preview flags.
	 */
	public void setPlayingMusic(MySong sound) {
		this.playingSong = sound;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// When the host activity does not implement the interface, callback stays null and row
		// selections are ignored.
		if (activity instanceof OnBgMusicSelectCallBack)
			callback = (OnBgMusicSelectCallBack) activity;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		audioManager.abandonAudioFocus(focusListener);
		// onDestroyView and onDestroy both run this cleanup. Setting the field to null makes the
		// second pass skip the player.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		audioManager.abandonAudioFocus(focusListener);
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	interface OnBgMusicSelectCallBack {
		void onBgMusicSelect(MySong sound);
	}

	/**
	 * playSong does not check this result, so preparation goes ahead whether or not focus is
	 * granted.
	 */
	private boolean requestFocus() {
		int res = audioManager.requestAudioFocus(focusListener,
				AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);

		if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			return true;
		}
		return false;
	}
	
	/**
	 * Every kind of focus loss, including transient and duck, fully stops and releases the player,
	 * and regaining focus does not resume it. Only a permanent loss also abandons the focus
	 * request.
	 */
	private OnAudioFocusChangeListener focusListener = new OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
			switch(focusChange){
			case AudioManager.AUDIOFOCUS_GAIN:
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				stopPlayback();
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				audioManager.abandonAudioFocus(focusListener);
				stopPlayback();
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				stopPlayback();
				break;
			}
		}
	};
	
	/**
	 * The listeners are attached after prepareAsync. onPrepared starts playback, switches the
	 * tapped row's holder to the stop icon, sets the song's flags and starts the position poll.
	 */
	void playSong(final MySong sound, final ViewHolder holder) {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		canUpdateProgress = false;
		requestFocus();
		mediaPlayer = new AutoProxyMediaPlayer();
		try {
			mediaPlayer.setDataSource(sound.url);
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					canUpdateProgress = true;
					mp.start();
					holder.imageview_stop.setVisibility(View.VISIBLE);
					holder.progressbar.setVisibility(View.GONE);
					sound.isLoading = false;
					sound.isPlaying = true;
					if(handler != null){
						handler.sendEmptyMessage(1);
					}
				}
			});
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// stopPlayback already releases the player, clears every song's flags and
					// removes message 1. The completion path then gives up focus and redraws the
					// list.
					System.out.println("onCompletion==");
					stopPlayback();
					audioManager.abandonAudioFocus(focusListener);
					adapter.notifyDataSetChanged();
					if(handler != null){
						handler.removeMessages(1);
					}
				}
			});
			mediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
				
				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
					// The buffering percentage is ignored. The ring shows how far playback has
					// got, not how much is buffered.
					if(canUpdateProgress){
						int currentPosition = mp.getCurrentPosition();
						int duration = mp.getDuration();
						updateProgress(currentPosition,duration);
					}
				}
			});
		} catch (IllegalArgumentException e1) {
			mediaPlayer.release();
			mediaPlayer = null;
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			mediaPlayer.release();
			mediaPlayer = null;
			e1.printStackTrace();
		} catch (IOException e) {
			// Every failure discards the player, so no unprepared player is kept in the field.
			mediaPlayer.release();
			mediaPlayer = null;
			e.printStackTrace();
		}
	}

	/**
	 * Reposts message 1 after one second only while all three conditions hold. Stopping or
	 * releasing the player therefore ends the loop at its next tick.
	 */
	protected void updateTime() {
		if(handler != null && mediaPlayer != null && canUpdateProgress){
			int currentPosition = mediaPlayer.getCurrentPosition();
			int duration = mediaPlayer.getDuration();
			updateProgress(currentPosition,duration);
			handler.sendEmptyMessageDelayed(1, 1000);
		}
	}
	private void updateProgress(int currentPosition,int duration){
		// A zero duration is skipped to avoid dividing by zero, and position 0 is skipped too. For
		// example, 45000 ms of 180000 gives 4500000 / 180000 = 25. The int product stays in range
		// for positions up to 21474836 ms.
		if(duration !=0 && currentPosition != 0){
			int persent =  (currentPosition * 100 / duration);
			adapter.setPersent(persent);
			adapter.notifyDataSetChanged();
		}
		 
	}


	/**
	 * The flag is cleared first so that a late buffering callback cannot update progress. The
	 * catch lets the loop that resets every song's flags run even if a player call throws.
	 */
	void stopPlayback() {
		canUpdateProgress = false;
		try {
			if(handler != null){
				handler.removeMessages(1);
			}
			if (mediaPlayer != null) {
				if(!mediaPlayer.isPlaying()){
					// A player that is not playing, such as one still preparing, is reset instead
					// of stopped before it is released.
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
				}else{
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(songs != null && adapter != null){
			for (MySong sound:songs) {
				sound.isPlaying = false;
				sound.isLoading = false;
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Caches the row's child views in the row's tag so that recycled rows skip the findViewById
	 * lookups.
	 */
	class ViewHolder {
		public TextView tv_title;
		public ImageView iv_playing;
		public TextView tv_desc;
		public ImageView imageview_play;
		public ImageView imageview_stop;
		public RoundProgressBar roundProgressBar;
		public ProgressBar progressbar;
	}

	/**
	 * persent is a single value. getView applies it only to the row whose song isPlaying while the
	 * player is actually playing.
	 */
	class BgMusicListViewAdapter extends BaseAdapter {

		private List<MySong> songs;
		private Context context;
		private int persent = 0;

		public BgMusicListViewAdapter(Context context) {
			this.context = context;
		}
		
		public void setPersent(int persent) {
			this.persent = persent;
		}

		/**
		 * The adapter keeps the same list reference as the fragment, so flag changes made through
		 * either one are seen by the other.
		 */
		public void setDatas(List<MySong> datas) {
			this.songs = datas;
		}

		public int getCount() {
			return songs == null ? 0 : songs.size();
		}

		public Object getItem(int position) {
			return songs.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.kkmusic_diy_item_background_music, null);
				viewHolder = new ViewHolder();

				viewHolder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_bg_music_title);
				viewHolder.iv_playing = (ImageView) convertView
						.findViewById(R.id.iv_playing);
				viewHolder.tv_desc = (TextView) convertView
						.findViewById(R.id.tv_bg_music_desc);
				viewHolder.imageview_play = (ImageView)convertView.findViewById(R.id.imageview_play);
				viewHolder.imageview_stop = (ImageView)convertView.findViewById(R.id.imageview_stop);
				viewHolder.roundProgressBar = (RoundProgressBar)convertView.findViewById(R.id.roundProgressBar);
				viewHolder.progressbar = (ProgressBar)convertView.findViewById(R.id.progressbar);
				// The host application's package name picks the coloured play and stop
				// backgrounds. Any other package keeps the layout's defaults. This runs only at
				// inflation, because recycled rows keep their views.
				if ("com.fenberen.iting"
						.equals(context.getPackageName())) {
					viewHolder.imageview_play.setBackgroundResource(R.drawable.diy_play_red);
					viewHolder.imageview_stop.setBackgroundResource(R.drawable.diy_stop_red);
				} else if ("com.telmerex.imusic.controller"
						.equals(context.getPackageName())) {
					viewHolder.imageview_play.setBackgroundResource(R.drawable.diy_play_green);
					viewHolder.imageview_stop.setBackgroundResource(R.drawable.diy_stop_green);
				} else if ("com.fenberen.ishang"
						.equals(context.getPackageName())) {
					viewHolder.imageview_play.setBackgroundResource(R.drawable.diy_play_yellow);
					viewHolder.imageview_stop.setBackgroundResource(R.drawable.diy_stop_yellow);
				}
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final MySong sound = songs.get(position);
			if (sound == playingSong) {
				viewHolder.iv_playing.setVisibility(View.VISIBLE);
				// A theme value of 0 selects the red indicator; any other value selects green.
				if (DIYMainActivity.mTheme == 0) {
					viewHolder.iv_playing
							.setBackgroundResource(R.drawable.diy_icon_bg_music_playing_red);
				} else {
					viewHolder.iv_playing
							.setBackgroundResource(R.drawable.diy_icon_bg_music_playing_green);
				}
			} else {
				viewHolder.iv_playing.setVisibility(View.GONE);
			}

			viewHolder.tv_title.setText(sound.song_name);
			viewHolder.tv_desc.setText(sound.singer_name);
			//设置默认显示
			if(sound.isLoading){
				viewHolder.progressbar.setVisibility(View.VISIBLE);
				viewHolder.imageview_play.setVisibility(View.INVISIBLE);
				viewHolder.roundProgressBar.setVisibility(View.GONE);
				viewHolder.imageview_stop.setVisibility(View.VISIBLE);
			}else{
				viewHolder.progressbar.setVisibility(View.GONE);
				viewHolder.imageview_play.setVisibility(View.VISIBLE);
				viewHolder.roundProgressBar.setVisibility(View.GONE);
				viewHolder.imageview_stop.setVisibility(View.GONE);
			}
			// While a player is preparing, the tapped song is still loading, so neither branch
			// runs and the loading spinner stays. Idle songs match the second branch and show the
			// play icon. With no player at all, the defaults above stand.
			if(mediaPlayer != null && mediaPlayer.isPlaying() && sound.isPlaying){
				//设置播放按钮及停止按钮
				viewHolder.roundProgressBar.setProgress(persent);
				viewHolder.roundProgressBar.setVisibility(View.VISIBLE);
				viewHolder.imageview_stop.setVisibility(View.VISIBLE);
				viewHolder.imageview_play.setVisibility(View.GONE);
			}else if(mediaPlayer != null && !mediaPlayer.isPlaying() && !sound.isPlaying && !sound.isLoading){
				viewHolder.roundProgressBar.setVisibility(View.GONE);
				viewHolder.imageview_stop.setVisibility(View.GONE);
				viewHolder.imageview_play.setVisibility(View.VISIBLE);
			}
			//点击播放
			viewHolder.imageview_play.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("~~~music~" + sound.url);
					// A second tap on the playing song stops it directly, without stopPlayback.
					// Because of that, the progress timer is left as it is.
					if(mediaPlayer != null && mediaPlayer.isPlaying() && sound.isPlaying){
						System.out.println("~~~stop~~");
						mediaPlayer.stop();
						mediaPlayer.release();
						mediaPlayer = null;
						audioManager.abandonAudioFocus(focusListener);
						sound.isPlaying = false;
						sound.isLoading = false;
						viewHolder.roundProgressBar.setVisibility(View.GONE);
						viewHolder.imageview_play.setVisibility(View.VISIBLE);
					}else{
						// playSong runs first, then the flags are cleared and this song is marked
						// if its player was created. As a result, the prepared callback later
						// flips isLoading off for this song only.
						playSong(sound,viewHolder);
						for (MySong mySong : songs) {
							mySong.isPlaying = false;
							mySong.isLoading = false;
						}
						// If playSong failed, mediaPlayer is null here and both flags stay false.
						// The loading views set just below then last only until the redraw at the
						// end of the handler restores the play icon.
						sound.isPlaying = mediaPlayer != null;
						sound.isLoading = mediaPlayer != null;
						viewHolder.progressbar.setVisibility(View.VISIBLE);
						viewHolder.roundProgressBar.setVisibility(View.VISIBLE);
						viewHolder.imageview_stop.setVisibility(View.VISIBLE);
						viewHolder.imageview_play.setVisibility(View.GONE);
					}
					// The redraw recomputes every row from the flags, so it overrides the direct
					// visibility changes made above.
					notifyDataSetChanged();
				}
			});
			//单击停止
			viewHolder.imageview_stop.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// This also works during loading, because the play handler sets isPlaying
					// before preparation finishes. stop is called only on a player that is
					// playing, but the player is released either way. The poll is not removed, yet
					// updateTime ends it on the next tick because mediaPlayer is null.
					if(mediaPlayer != null && sound.isPlaying){
						System.out.println("~~~stop~~");
						if(mediaPlayer.isPlaying()){
							mediaPlayer.stop();
						}
						mediaPlayer.release();
						mediaPlayer = null;
						audioManager.abandonAudioFocus(focusListener);
						sound.isPlaying = false;
						sound.isLoading = false;
						viewHolder.roundProgressBar.setVisibility(View.GONE);
						viewHolder.imageview_play.setVisibility(View.VISIBLE);
					}
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}
}
