/*
 * Lists the audio files from MusicInfoManager that still exist on disk, plays a preview of one
 * file at a time and lets the user pick one as the alarm ring. onCreateView builds the list, the
 * two handlers and the EventBus registration. Tapping a row calls playMusic, which prepares an
 * AutoProxyMediaPlayer asynchronously; onPrepared then starts a once-per-second handler loop
 * (updateTime, then updateProgress) that feeds a percentage into the adapter. The fields
 * mediaPlayer, playingPath and prepared are shared between the adapter's getView and the playback
 * methods, and every redraw reads them to choose each row's icon and progress. Most methods first
 * ask PatchProxy whether a redirect handles the call and, if it does, return that result without
 * running their own body.
 */
package com.telmerex.imusic.alarm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.alarm.event.AlarmClockRingDataSetChangedEvent;
import com.telmerex.imusic.alarm.event.AlarmClockRingScanEvent;
import com.telmerex.imusic.cr.CircleProgress;
import com.telmerex.imusic.model.MusicInfo;
import com.telmerex.imusic.model.MusicInfoManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.net.imusic.util.AutoProxyMediaPlayer;
import com.telmerex.net.util.IMLog;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlarmLocalRingFragment extends BaseSkinFragment {

	/**
	 * Passed to every PatchProxy.proxy call in this class; the number passed next to it differs
	 * for each method.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	private List<MusicInfo> musicList = new ArrayList<MusicInfo>();
	private Context context;
	private ListView listView;
	private ScanMusicListViewAdapter adapter;
	private MediaPlayer mediaPlayer;
	/**
	 * Starts true; playMusic sets it false until onPrepared fires, and stopPlayback sets it false
	 * again. getView and updateTime only treat the player as usable while it is true.
	 */
	private boolean prepared = true;
	private AudioManager audioManager;
	/**
	 * Path of the row being previewed or loading; the empty string means no row is selected.
	 * getView compares it with each row's path.
	 */
	private String playingPath = "";
	private Handler mainHandler;
	private Animation loadingAnimation;
	private Handler handler;
	private boolean dataLoaded;
	private View rootView;
	/**
	 * Icon resources that getView and the row click handler swap on the row's CircleProgress.
	 */
	int loadingIcon = R.drawable.ic_miniplayer_loading;
	int stopIcon = R.drawable.ic_miniplayer_stop_nor;
	int playIcon = R.drawable.ic_miniplayer_play_nor;
	private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater,container,savedInstanceState},this,changeQuickRedirect,false,6003,new Class[]{LayoutInflater.class,ViewGroup.class,Bundle.class},View.class);
		if(result.isSupported){
			return (View) result.result;
		}
		// Inflated without a parent, so the layout's own root layout parameters are not applied
		// against the container.
		rootView = inflater.inflate(R.layout.fragment_ring_alarm, null);
		context = getActivity();
		// initViews must run first because initListeners and initData use listView, adapter and
		// emptyView, which it creates.
		initViews();
		initListeners();
		initHandlers();
		initData();
		// The isRegistered check keeps a repeated onCreateView from registering the same
		// subscriber a second time.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// audioManager and loadingAnimation are first needed on a row tap, so obtaining them after
		// initData is early enough.
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_rotate);
		// A linear interpolator keeps the loading rotation at a constant speed, with no easing at
		// each repeat.
		LinearInterpolator lin = new LinearInterpolator();
		loadingAnimation.setInterpolator(lin);
		return rootView;
    }

	private void initViews() {
		if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,6004,new Class[0],Void.TYPE).isSupported){
			return;
		}
		if(rootView == null){
			return;
		}
		listView = (ListView) rootView.findViewById(R.id.linlist);
		adapter = new ScanMusicListViewAdapter(context);
		// The adapter keeps a reference to this same list, so the clear and add calls in initData
		// and updateData change what the adapter shows.
		adapter.setDatas(musicList);
		listView.setAdapter(adapter);
		emptyView = rootView.findViewById(R.id.empty_ll);
	}

	private void initListeners() {
		if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,6005,new Class[0],Void.TYPE).isSupported){
			return;
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
			}
		});
	}

	private void initHandlers() {
		if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,6006,new Class[0],Void.TYPE).isSupported){
			return;
		}
		// 主线程使用 handler
		mainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(PatchProxy.proxy(new Object[]{msg},this,changeQuickRedirect,false,6020,new Class[]{Message.class},Void.TYPE).isSupported){
					return;
				}
				switch (msg.what) {
					// Message 100 is sent by the scan-event subscriber and refreshes the list in
					// place; message 110 reloads through initData.
					case 100:
						updateData();
						break;
					case 110:
						initData();
						break;
					case 333:
					case 444:
						new Thread() {
							@Override
							public void run() {
							}
						}.start();
						break;
				}
			}
		};

		// Message 1 is the progress tick. updateTime sends it again each second, and onPrepared,
		// stopPlayback and onDestroy remove it.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(PatchProxy.proxy(new Object[]{msg},this,changeQuickRedirect,false,6021,new Class[]{Message.class},Void.TYPE).isSupported){
					return;
				}
				switch (msg.what) {
					case 1:
						updateTime();
						break;
				}
				super.handleMessage(msg);
			}

		};
	}

	public void initData() {
		if (PatchProxy.proxy(new Object[0], this,changeQuickRedirect , false, 6007, new Class[0], Void.TYPE).isSupported){
			return;
		}
		// Reloads the full catalogue. Entries whose file no longer exists are dropped; for
		// example, 10 entries with 2 deleted files leave 8 rows.
		ArrayList<MusicInfo> tmpMusicList = MusicInfoManager.getAllMusicInfo(context, null);
		// When the manager returns null, the current list stays as it is, but the empty-view and
		// list visibility are still recomputed below.
		if(tmpMusicList!=null) {
			dataLoaded = true;
			musicList.clear();
			if (tmpMusicList.size() > 0) {
				for (MusicInfo musicInfo : tmpMusicList) {
					if (new File(musicInfo.path).exists()) {
						musicList.add(musicInfo);
					}
				}
			}
			adapter.setDatas(musicList);
		}
		// Exactly one of the empty placeholder and the list is visible at a time, chosen from the
		// filtered count.
		if(musicList.size()==0){
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Uses the same filtering as initData, but finishes with notifyDataSetChanged so an adapter
	 * that is already attached redraws its rows.
	 */
	public void updateData() {
		if (PatchProxy.proxy(new Object[0], this,changeQuickRedirect , false, 6008, new Class[0], Void.TYPE).isSupported){
			return;
		}

		ArrayList<MusicInfo> tmpMusicList = MusicInfoManager.getAllMusicInfo(context, null);
		if(tmpMusicList!=null) {
			dataLoaded = true;
			musicList.clear();
			if (tmpMusicList.size() > 0) {
				for (MusicInfo musicInfo : tmpMusicList) {
					if (new File(musicInfo.path).exists()) {
						musicList.add(musicInfo);
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
		if(musicList.size()==0){
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Posts message 100 instead of calling updateData directly, so the reload runs as a separate
	 * step in the main handler's queue.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AlarmClockRingScanEvent event) {
		if(PatchProxy.proxy(new Object[]{event},this,changeQuickRedirect,false,6009,new Class[]{AlarmClockRingScanEvent.class},Void.TYPE).isSupported){
			return;
		}
		mainHandler.sendEmptyMessage(100);
	}

	/**
	 * Posted by the right-button click handler after a ring is saved; redrawing reruns
	 * setRingRightBtnBg for every visible row.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AlarmClockRingDataSetChangedEvent event) {
		if(PatchProxy.proxy(new Object[]{event},this,changeQuickRedirect,false,6010,new Class[]{AlarmClockRingDataSetChangedEvent.class},Void.TYPE).isSupported){
			return;
		}
		adapter.notifyDataSetChanged();
	}

	/*设置列表中的每一项*/
    public class ScanMusicListViewAdapter extends BaseAdapter {
		/**
		 * Set by setDatas to the fragment's own list object; it is not a copy.
		 */
		private List<MusicInfo> musicList;
		private Context context;
		/**
		 * Playback progress from 0 to 100. It is shared by all rows, but getView applies it only
		 * to the row whose path matches playingPath.
		 */
		private int persent = 0;

		public ScanMusicListViewAdapter(Context context) {
			this.context = context;
		}

		public void setPersent(int persent) {
			this.persent = persent;
		}

		@Override
		public int getCount() {
			PatchProxyResult result = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,6027,new Class[0],Integer.TYPE);
			if(result.isSupported){
				return ((Integer) result.result).intValue();
			}
			// Returns 0 until setDatas has been called.
			if (musicList != null) {
				return musicList.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)},this,changeQuickRedirect,false,6028,new Class[]{Integer.TYPE},Object.class);
			if(result.isSupported){
				return result.result;
			}
			return musicList.get(position);
		}

		/**
		 * The row position serves as its id, so ids are not kept stable when the list is refilled.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint("NewApi")
		public View getView(final int position, View convertView, ViewGroup parent) {
			PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position),convertView,parent},this,changeQuickRedirect,false,6026,new Class[]{Integer.TYPE,View.class,ViewGroup.class},View.class);
			if(result.isSupported){
				return (View) result.result;
			}
			ScanViewHolder holder = null;
			// A recycled view is reused only when it carries a ScanViewHolder tag; a view with no
			// tag is replaced by a freshly inflated row.
			if (convertView == null) {
				convertView = LayoutInflater.from(AlarmLocalRingFragment.this.context).inflate(R.layout.ring_alarm_item,
						null);
				holder = createViewHolder(convertView);
			} else {
				Object tag = convertView.getTag();
				if (tag == null) {
					convertView = LayoutInflater.from(AlarmLocalRingFragment.this.context).inflate(R.layout.ring_alarm_item,
							null);
					holder = createViewHolder(convertView);
				} else {
					holder = (ScanViewHolder) tag;
				}
			}
			final MusicInfo musicInfo = musicList.get(position);
			final ScanViewHolder itemHolder = holder;
			itemHolder.titleText.setText(musicInfo.musicName);
			itemHolder.progressView.setProgressColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
			itemHolder.progressView.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());

			// For the selected row: when it is playing it shows the stop icon, and when it is
			// prepared but not playing it shows play with 0 progress.
			if (playingPath.equals(musicInfo.path)) {
				itemHolder.progressView.setMainProgress(persent);
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					if (playingPath.equals(musicInfo.path)) {
						itemHolder.progressView.setImageResource(stopIcon);
						itemHolder.progressView.clearAnimation();
					}
				}else if(mediaPlayer != null && !mediaPlayer.isPlaying() && prepared){
					itemHolder.progressView.setMainProgress(0);
					itemHolder.progressView.setImageResource(playIcon);
					itemHolder.progressView.clearAnimation();
				}
			} else {
				// Any other row is reset to play with no progress and no animation, because
				// recycled views may still carry the previous row's state.
				itemHolder.progressView.setMainProgress(0);
				itemHolder.progressView.setImageResource(playIcon);
				itemHolder.progressView.clearAnimation();
			}
			// 播放和保存
			boolean isUseLocal = AlarmUtil.isUseLocal(AlarmLocalRingFragment.this.context, musicInfo.path);

			AlarmUtil.setRingRightBtnBg(AlarmLocalRingFragment.this.context, itemHolder.rightButton, true, isUseLocal);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (PatchProxy.proxy(new Object[]{v},this,changeQuickRedirect,false,6030,new Class[]{View.class},Void.TYPE).isSupported){
						return;
					}
					// Tapping the row that is currently playing stops and frees the player
					// directly. Any other tap switches the selection and starts loading.
					if (mediaPlayer != null && mediaPlayer.isPlaying() && playingPath.equals(musicInfo.path)) {// 当前正在播放当前歌曲
						mediaPlayer.stop();
						playingPath = "";
						mediaPlayer.release();
						mediaPlayer = null;
					} else {
						playingPath = musicInfo.path;
						ImageView img = itemHolder.progressView;
						img.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
						img.setImageResource(loadingIcon);
						if (img != null) {
							img.startAnimation(loadingAnimation);
						}
						playMusic(musicInfo, itemHolder);
					}
					// Redraws every row so the previously selected row falls back to the play
					// icon.
					ScanMusicListViewAdapter.this.notifyDataSetChanged();
				}
			});

			holder.rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (PatchProxy.proxy(new Object[]{v},this,changeQuickRedirect,false,6031,new Class[]{View.class},Void.TYPE).isSupported){
						return;
					}
					// Checked again at click time because another row may have been chosen since
					// this row was drawn; the path and name are written only when they differ.
					boolean isUseLocal = AlarmUtil.isUseLocal(AlarmLocalRingFragment.this.context, musicInfo.path);
					if (!isUseLocal) {
						AlarmUtil.saveAlarmRingPath(AlarmLocalRingFragment.this.context, musicInfo.path);
						AlarmUtil.saveAlarmRingName(AlarmLocalRingFragment.this.context, musicInfo.musicName);
					}
					// Posted whether or not anything was saved; this fragment's subscriber
					// receives it and redraws the buttons.
					EventBus.getDefault().post(new AlarmClockRingDataSetChangedEvent());
				}
			});
			return convertView;
		}

		public void setDatas(List<MusicInfo> musicList) {
			this.musicList = musicList;
		}

		/**
		 *
		 * 创建ScanViewHolder
		 */
		private ScanViewHolder createViewHolder(View view) {
			PatchProxyResult result = PatchProxy.proxy(new Object[]{view},this,changeQuickRedirect,false,6029,new Class[]{View.class},ScanViewHolder.class);
			if(result.isSupported){
				return (ScanViewHolder) result.result;
			}
			ScanViewHolder holder = new ScanViewHolder();
			holder.titleText = (TextView) view.findViewById(R.id.item_main_text);
			holder.rightButton = (TextView) view.findViewById(R.id.item_right_btn);
			holder.progressView = (CircleProgress) view.findViewById(R.id.roundBar);
			// Tagging the view lets later getView calls reuse this holder instead of looking up
			// the child views again.
			view.setTag(holder);
			return holder;
		}

	}

	@Override
	public void onPause() {
		if(PatchProxy.proxy(new Object[]{},this,changeQuickRedirect,false,6011,new Class[0],Void.TYPE).isSupported){
			return;
		}
		super.onPause();
		// Playback is stopped on pause, start and resume, so no preview continues when the screen
		// is left or entered again.
		stopPlayback();
	}

	@Override
	public void onStart() {
		if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,6012,new Class[0],Void.TYPE).isSupported){
			return;
		}
		stopPlayback();
		super.onStart();
	}

	@Override
	public void onResume() {
		if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,6013,new Class[0],Void.TYPE).isSupported){
			return;
		}
		stopPlayback();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,6014,new Class[0],Void.TYPE).isSupported){
			return;
		}
		stopPlayback();
		// Gives up the audio focus requested by playMusic, then clears any pending progress tick.
		audioManager.abandonAudioFocus(audioFocusListener);
		if (handler != null) {
			handler.removeMessages(1);
		}
		// Exceptions thrown by the superclass teardown are only printed, so unregistering from
		// EventBus below still runs.
		try {
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		EventBus.getDefault().unregister(this);
	}

	private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			if(PatchProxy.proxy(new Object[]{new Integer(focusChange)},this,changeQuickRedirect,false,6022,new Class[]{Integer.TYPE},Void.TYPE).isSupported){
				return;
			}
			switch (focusChange) {
				case AudioManager.AUDIOFOCUS_GAIN:
					break;
				// On permanent loss the focus is abandoned as well as playback stopped; on
				// transient loss, including duckable loss, playback is only stopped.
				case AudioManager.AUDIOFOCUS_LOSS:
					audioManager.abandonAudioFocus(audioFocusListener);
					stopPlayback();
					break;
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
					stopPlayback();
					break;
			}
		}
	};

	private boolean requestAudioFocus(){
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,6015,new Class[0],Boolean.TYPE);
		if(proxyResult.isSupported){
			return ((Boolean) proxyResult.result).booleanValue();
		}
		// Returns true only when the system answers AUDIOFOCUS_REQUEST_GRANTED.
		boolean requestOK = true;
		int result = audioManager.requestAudioFocus(audioFocusListener,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			requestOK = false;
		}
		return requestOK;

	}

	void playMusic(final MusicInfo file, final ScanViewHolder holder) {
		if(PatchProxy.proxy(new Object[]{file,holder},this,changeQuickRedirect,false,6016,new Class[]{MusicInfo.class,ScanViewHolder.class},Void.TYPE).isSupported){
			return;
		}

		// Any earlier player is freed first: stopped if it is playing, otherwise reset, then
		// released. This means at most one player exists.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			} else {
				mediaPlayer.reset();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (adapter != null) {
			// Resets the shared percentage so the newly selected row does not start with the old
			// track's progress.
			adapter.setPersent(0);
		}
		// Stays false until onPrepared; during that time getView leaves the loading icon on the
		// selected row and updateTime does nothing.
		prepared = false;
		requestAudioFocus();
		mediaPlayer = new AutoProxyMediaPlayer();

		try {
			IMLog.d("local","url:"+file.path);
			mediaPlayer.setDataSource(file.path);
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				// 当prepare完成后，该方法触发，在这里我们播放音频
				@Override
				public void onPrepared(MediaPlayer mp) {
					if(PatchProxy.proxy(new Object[]{mp},this,changeQuickRedirect,false,6023,new Class[]{MediaPlayer.class},Void.TYPE).isSupported){
						return;
					}
					// Setting prepared before sending the tick is required, because updateTime
					// checks it before reading the position.
					prepared = true;
					mp.start();
					if (handler != null) {
						// Removing message 1 before sending it keeps exactly one tick loop
						// running, even if a previous loop was still pending.
						handler.removeMessages(1);
						handler.sendEmptyMessage(1);
					}
					if (adapter != null) {
                        adapter.notifyDataSetChanged();
					}
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					if(PatchProxy.proxy(new Object[]{mediaPlayer},this,changeQuickRedirect,false,6024,new Class[]{MediaPlayer.class},Void.TYPE).isSupported){
						return;
					}
					System.out.println("onCompletion==");
					// stopPlayback clears playingPath and the player, so the redraw that follows
					// shows every row as play.
					stopPlayback();
					audioManager.abandonAudioFocus(audioFocusListener);
					adapter.notifyDataSetChanged();
				}
			});

			mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
					if(PatchProxy.proxy(new Object[]{mp,new Integer(percent)},this,changeQuickRedirect,false,6025,new Class[]{MediaPlayer.class,Integer.TYPE},Void.TYPE).isSupported){
						return;
					}
					if(prepared){
					}
				}
			});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			stopPlayback();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			stopPlayback();
		} catch (IOException e) {
			// Every failure ends in stopPlayback, which releases the new player if still held,
			// clears playingPath and redraws the list so the row no longer shows loading.
			mediaPlayer.release();
			mediaPlayer = null;
			e.printStackTrace();
			stopPlayback();
		}
	}

	public void updateTime() {
		if (PatchProxy.proxy(new Object[0], this,changeQuickRedirect , false, 6017, new Class[0], Void.TYPE).isSupported){
			return;
		}
		// The loop ends by itself once stopPlayback has nulled the player or cleared prepared,
		// because no further message 1 is sent.
		if (handler != null && mediaPlayer != null && prepared) {
			updateProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
			handler.sendEmptyMessageDelayed(1, 1000);
		}
	}

	private void updateProgress(int pos, int duration) {
		if(PatchProxy.proxy(new Object[]{new Integer(pos),new Integer(duration)},this,changeQuickRedirect,false,6018,new Class[]{Integer.TYPE,Integer.TYPE},Void.TYPE).isSupported){
			return;
		}
		// Skips updates while the position or duration is 0, which also avoids dividing by zero.
		if (duration != 0 && pos != 0) {
			// Integer percentage; for example, pos 30000 ms of a 120000 ms track gives 3000000 /
			// 120000 = 25.
			int persent = (pos * 100) / duration;
			adapter.setPersent(persent);
			adapter.notifyDataSetChanged();
		}
	}

	void stopPlayback() {
		if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,6019,new Class[0],Void.TYPE).isSupported){
			return;
		}
		// Cleared first so that any tick already running stops rescheduling itself.
		prepared = false;
		try {
			if (handler != null) {
				handler.removeMessages(1);
			}
			if (mediaPlayer != null) {
				// A playing player is stopped and a non-playing one is reset; both are then
				// released and the field is nulled.
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				} else {
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		// Clearing the selection and redrawing returns every row to the play icon, including a row
		// that was still loading.
		playingPath = "";
		adapter.notifyDataSetChanged();
	}

	/**
	 * Cached child views of one list row, stored as the row view's tag by createViewHolder.
	 */
	class ScanViewHolder {
		/** 歌曲标题 */
		TextView titleText;
		TextView rightButton;
		CircleProgress progressView;
	}

}
