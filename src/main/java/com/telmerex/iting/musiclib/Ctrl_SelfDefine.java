/*
 * A radio tile. InitData sets the title, hides the date and month texts and attaches a click
 * handler. On a tap the handler logs an event and, when the item has a non-empty desc, calls
 * playRadio with type "200". playRadio may first bring up PlayerActivity, then requests radio
 * songs through SongManager.getRadioDetail. When the Handler receives message 0, the songs are
 * turned into PlayModel records for MusicPlayManager. playIndex is the only state that persists
 * between requests.
 */
package com.telmerex.iting.musiclib;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.PlayerActivity;
import com.telmerex.imusic.controller.songForm.SongManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.iting.musiclib.model.Guessyoulike;
import com.telmerex.net.imusic.CmdGetRadioSongs;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.Song;
import com.fenberen.iting.R;

import java.util.ArrayList;
import java.util.List;

public class Ctrl_SelfDefine extends RelativeLayout {

	TextView dateText;
	private TextView monthText;
	TextView titleText;
	private RelativeLayout logoLayout;
	private LinearLayout recommendLayout;
	private Context context;
	
	public Ctrl_SelfDefine(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.musiclibrary_ctrl_today_recommand,this,true);
        dateText = (TextView)findViewById(R.id.txt_date);
        monthText = (TextView)findViewById(R.id.txt_month);
        titleText = (TextView)findViewById(R.id.txt_title);
        logoLayout = (RelativeLayout) findViewById(R.id.img_actlogo);
        recommendLayout = (LinearLayout) findViewById(R.id.rl_today_recommend);
        logoLayout.setBackgroundResource(R.drawable.ic_selfdefine);
	}
	public void InitData(final Guessyoulike itemClass){
		try {
			if (!TextUtils.isEmpty(itemClass.name))
				titleText.setText(itemClass.name);
			else
				titleText.setText("电台");
			dateText.setVisibility(View.GONE);
			monthText.setVisibility(View.GONE);
			recommendLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						CountlyAgent.onEvent(context, "page_selfDefine", titleText.getText().toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// desc is passed to the radio request as its descriptor. When it is null or
					// empty, a toast is shown and no request is made.
					if (!TextUtils.isEmpty(itemClass.desc))
						playRadio(context, "200",itemClass.desc);
					else
						AppUtils.showToast(context, "没有可播放的歌曲");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Post-incremented on each playRadio call, so the first request passes 0 and the second passes
	 * 1, for the life of this view.
	 */
	private int playIndex = 0;
	/**
	 * 获取电台歌曲数据，准备播放
	 * 
	 * @param context
	 * @param type
	 * @param radioDesc
	 */
	private void playRadio(final Context context, String type, String radioDesc) {
		// The player screen opens only when the context is an IMusicMainActivity, and it opens
		// before the song request is made. With other contexts the songs are still requested and
		// played.
		if (context instanceof IMusicMainActivity) {
			Intent intent = new Intent(context, PlayerActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
			((IMusicMainActivity) context).overridePendingTransition(R.anim.bottom_to_top_anim, R.anim.alpha_one_to_half_anim);
		}
		// Handler() binds to the calling thread's Looper. From a click this is the UI thread, so
		// handleMessage runs there.
		SongManager.getRadioDetail(context, type, radioDesc, 1, 10, playIndex++, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Only what == 0 is handled; any other code goes straight to super.handleMessage.
				case 0:
					try {
						CmdGetRadioSongs cmdGetRadioSongs = (CmdGetRadioSongs) msg.obj;
						String parentPath = cmdGetRadioSongs.response.parentPath;
						List<Song> songList = cmdGetRadioSongs.response.songlist;

						// A null or empty song list plays nothing and shows no message.
						if (songList != null && songList.size() > 0) {
							List<PlayModel> records = new ArrayList<PlayModel>();
							for (Song song : songList) {
								PlayModel model = new PlayModel();
								// A null song_id throws here. The catch below then drops the whole
								// batch.
								model.resID = song.song_id.intValue();
								model.musicName = song.song_name;
								model.songerName = song.singer_name;
								model.musicType = 0;
								model.parentPath = parentPath;
								Flag flag = new Flag();
								flag.hqFlag = song.hq_tag;
								flag.mvFlag = song.mv_tag;
								model.type = 5;
								// The hq and mv tags are stored on the model as a JSON string.
								model.flag = flag.toJSON(null).toString();
								model.size = 0;
								model.musicUrl = SongManager.getSongUrl(Ctrl_SelfDefine.this.context, song.qqInfo);
								records.add(model);
							}
							// The player is obtained with the application context, so playback
							// does not hold on to this view's activity.
							AppUtils.setLastPlayer(context, 100);
							MusicPlayManager.getInstance(context.getApplicationContext()).play(records);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				super.handleMessage(msg);
			}
		});
	}
}
