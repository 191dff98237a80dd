/*
 * Fills a sectioned RecyclerView with radio categories: each section is a category header followed
 * by station cells. Tapping a cell either resumes the radio that is already loaded or fetches one
 * page of 30 songs for that station, converts them to PlayModel entries and hands them to
 * MusicPlayManager. The playing station id is kept both in playingTagId and in SharedPreferences,
 * and together with radioPlaying and the last-player value 130 it decides which cell shows the
 * animated playing indicator. Paging state (tag id, page, totalCount) lives in the "imusic"
 * preferences, so repeated taps on one station step through its pages. After each tap a "最近"
 * history section is rebuilt at the top of the list.
 */
package com.telmerex.imusic.controller.songForm;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.MiniPlayerManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.music.Status;
import com.telmerex.net.NetConfig;
import com.telmerex.net.imusic.CmdGetRadioSongs;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.RadioTags;
import com.telmerex.net.imusic.element.Song;
import com.telmerex.net.imusic.element.TagClassily;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Sections map one-to-one to radioTags entries and items to each entry's tag list; the list is
 * mutated in place by refreshHistory.
 */
public class RadioRecyclerAdapter extends SectionedRecyclerViewAdapter<RecyclerView.ViewHolder> {
	private List<RadioTags> radioTags;
	private Context context;
	/**
	 * Static, so the counter is shared by every adapter instance; loadRadioTag passes its current
	 * value with each radio request and then increments it.
	 */
	public static int reqCount = 0;//http请求次数
	/**
	 * Id of the station whose cell should be highlighted; kept equal to the value in
	 * SharedPreferences by saveLastTagId, and "" when nothing is marked.
	 */
	private String playingTagId = null;
	private boolean radioPlaying = false;//是否正在播放radio歌曲
    private String statLabel = "";

	/**
	 * playingTagId starts from the persisted value, so the highlight survives recreating the
	 * adapter.
	 */
	public RadioRecyclerAdapter(Context context, List<RadioTags> radioTags) {
		this.context = context;
		this.radioTags = radioTags;
		playingTagId = readLastRadioTagIdFromSpf(context);
	}

	/**
	 * Does nothing when the flag is unchanged, avoiding needless rebinds; otherwise it rebinds the
	 * playing station's cell so its animation starts or stops.
	 */
	public void setIsRadioPlaying(boolean radioPlaying) {
		if (this.radioPlaying != radioPlaying) {
			this.radioPlaying = radioPlaying;
			notifyPlayStatus("", playingTagId);
            // When radio is not the last player and playback stopped, the remembered station is
            // cleared, so no cell stays marked.
            if (context != null && AppUtils.getLastPlayer(context) != 130 && !this.radioPlaying) {
                saveLastTagId(context, "");
            }
		}
	}

	@Override
	public int getSectionCount() {
		if (radioTags != null) {
			return radioTags.size();	
		} else {
			return 0;
		}
	}

	@Override
	public int getItemCount(int section) {
		// A section whose tag list is null counts as empty instead of failing.
		if (radioTags != null 
				&& radioTags.get(section).tag != null) {
			return radioTags.get(section).tag.size();
		} else {
			return 0;
		}
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, final int section) {
		if (holder instanceof HeaderVH) {
			HeaderVH headerVh = (HeaderVH) holder;
			headerVh.titleView.setText(radioTags.get(section).tag_type_name);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int section, int relativePos,
			final int absolutePos) {
		// Any failure while binding is printed and swallowed, leaving the cell partly bound rather
		// than crashing the list.
		try {
			if (holder instanceof MainVH) {
				final MainVH mainVH = (MainVH) holder;
				final TagClassily tagClassily = radioTags.get(section).tag.get(relativePos);
				mainVH.titleView.setText(tagClassily.tag_name);
				ImageLoaderUtils.load(context, mainVH.logoView, tagClassily.pic_url);

				// A missing or non-numeric listen_count leaves the count at 0, which keeps the
				// label hidden.
				int listenCount = 0;//听的次数
				try {
					listenCount = Integer.parseInt(tagClassily.listen_count);
				} catch (Exception e) {
					e.printStackTrace();
				}
                // Hidden first because holders are recycled; otherwise a previous station's count
                // could remain visible.
                mainVH.listenCountView.setVisibility(View.GONE);
				if (listenCount > 0) {
                    mainVH.listenCountView.setVisibility(View.VISIBLE);
					// Counts above 10000 are shown in whole units of 万, rounded down. For example,
					// 25000 shows as "2万" and 10000 shows as "10000".
					if (listenCount > 10000) {
						mainVH.listenCountView.setText(listenCount / 10000 + "万");
					} else {
						mainVH.listenCountView.setText(listenCount + "");
					}
				}

				// The listener captures section and absolutePos, so statLabel becomes, for
				// example, "最近_3" for the cell at absolute position 3 in the history section.
				mainVH.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        statLabel = radioTags.get(section).tag_type_name + "_" + absolutePos;
                        Umeng.position = absolutePos;
						loadRadioTag(tagClassily, mainVH);
					}
				});
				//动画显示
				AnimationDrawable animationDrawable = null;
				// The animation is only controlled when the indicator's drawable is an
				// AnimationDrawable; otherwise only visibility changes.
				if (mainVH.playingImageView.getDrawable() instanceof AnimationDrawable) {
					animationDrawable = (AnimationDrawable) mainVH.playingImageView.getDrawable();
				}
				// The indicator shows only for the stored station while radio (value 130) is the
				// last player; radioPlaying then picks animated versus frozen.
				if (!TextUtils.isEmpty(tagClassily.tag_id) && TextUtils.equals(tagClassily.tag_id, playingTagId) && AppUtils.getLastPlayer(context) == 130) {//是否正在播放音乐
					mainVH.circularBgView.setVisibility(View.VISIBLE);
					mainVH.playingImageView.setVisibility(View.VISIBLE);
					if (animationDrawable != null) {
						if (radioPlaying) {
							animationDrawable.start();
						} else {
							animationDrawable.stop();
						}
					}
				} else {
					mainVH.circularBgView.setVisibility(View.GONE);
					mainVH.playingImageView.setVisibility(View.GONE);
					if (animationDrawable != null) {
						animationDrawable.stop();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getItemViewType(int section, int relativePosition, int absolutePosition) {
		return super.getItemViewType(section, relativePosition, absolutePosition);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// -2 builds a category header and -1 a station cell; any other type returns null.
		if (viewType == -2) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_list_tag, parent, false);
			RecyclerView.ViewHolder holder = new HeaderVH(v);
			return holder;
		} else if (viewType == -1) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_musiclibrary_ctrl_guesslike, parent, false);
			RecyclerView.ViewHolder holder = new MainVH(v);
			return holder;
		}
		return null;
	}

	/**
	 * Called on a cell tap. It resumes the current radio when possible, otherwise checks the
	 * network and tag id, advances the stored page and requests songs, then records the station in
	 * history.
	 */
	private void loadRadioTag(final TagClassily tagClassily, final MainVH mainVH) {
		if (tagClassily == null || context == null) {
			return;
		}
		// Same station already loaded as radio: started or preparing needs nothing, paused is
		// resumed, and a stopped player replays its existing PlayModel. Only when no PlayModel
		// exists does the method fall through and reload.
		if (!TextUtils.isEmpty(playingTagId) 
				&& TextUtils.equals(playingTagId, tagClassily.tag_id)
				&& AppUtils.getLastPlayer(context) == 130) {
			boolean isRePlay = false;
			MusicPlayManager musicPlayManager = MusicPlayManager.getInstance(context);
			Status status = musicPlayManager.getPlayStatus();
			if (musicPlayManager != null) {
				if (status == Status.started) {
					isRePlay = false;
				} else if (status == Status.paused) {
					musicPlayManager.rePlay();
					isRePlay = false;
				} else if (status == Status.preparing) {
					isRePlay = false;
				} else {
					// 播放音乐
					PlayModel music = musicPlayManager.getPlayModel();
					if (music == null) {
						isRePlay = true;
					} else {
						musicPlayManager.play(music);
						isRePlay = false;
					}
				}
			} else {
				isRePlay = false;
			}
			if (!isRePlay) {//如果播放的电台不必重新加载的话
				return;
			}
		}
		// The first check rejects having no connection at all; the second rejects a connection
		// NetConfig does not allow, with a toast saying only Wi-Fi is allowed, worded "WLAN" on
		// Samsung devices.
		if (!NetworkUtil.isNetworkConnectivity(context)) {
			AppUtils.showToast(context, "无法加载电台，请检查您的网络");
			return;
		} else if (!NetConfig.isNetworkConnectivity(context)) {
			if(Build.MANUFACTURER.contains("samsung")){
				AppUtils.showToast(context, "仅限WLAN联网");
			}else{
				AppUtils.showToast(context, "仅限Wi-Fi联网");
			}
			return;
		}
		// An empty tag id cannot be requested, so the tap ends with an error toast.
		if(TextUtils.isEmpty(tagClassily.tag_id)){
			AppUtils.showToast(context, "电台连接出错，请稍后再试");
			return;
		}
		// The indicator is shown at once, before the response arrives, so the tap gets immediate
		// feedback.
		if (mainVH != null) {
			try {
				AnimationDrawable animationDrawable = null;
				if (mainVH.playingImageView.getDrawable() instanceof AnimationDrawable) {
					animationDrawable = (AnimationDrawable) mainVH.playingImageView.getDrawable();
				}
				mainVH.circularBgView.setVisibility(View.VISIBLE);
				mainVH.playingImageView.setVisibility(View.VISIBLE);
				// A recycled holder may still be animating for another station, so its animation
				// is stopped when a different station was playing.
				if (!TextUtils.isEmpty(playingTagId) 
						&& !TextUtils.equals(playingTagId, tagClassily.tag_id) 
						&& animationDrawable != null 
						&& animationDrawable.isRunning()) {
					animationDrawable.stop();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The previous tag id is read before being overwritten, so the page counter can be reset
		// when the station changes.
		final String fromTagId = SharedPreferencesUtil.getStringConfig(context, "imusic", "tag_id", null);
		SharedPreferencesUtil.setConfig(context, "imusic", "tag_id", tagClassily.tag_id);
		int page = SharedPreferencesUtil.getIntConfig(context, "imusic", "page", 0);
		int totalCount = SharedPreferencesUtil.getIntConfig(context, "imusic", "totalCount", 1);
		// Page count rounds up at 30 songs per page; for example totalCount 65 gives 65/30+1 = 3
		// pages, and totalCount 60 gives 2.
		int totalPage = totalCount%30 !=0? totalCount/30+1 : totalCount/30;
		// With 3 pages, a stored page 3 resets to 0 and the increment below makes it 1, so pages
		// cycle 1..3; switching station also restarts at page 1.
		if (page >= totalPage || !tagClassily.tag_id.equals(fromTagId)) {
			page = 0;
		}
		page++;
		SharedPreferencesUtil.setConfig(context, "imusic", "page", page);
		// Order matters: the old station's cell is refreshed while playingTagId still names it,
		// then saveLastTagId switches to the new id, so that cell redraws without the highlight.
		radioPlaying = false;
		notifyPlayStatus(playingTagId, "");
		saveLastTagId(context, tagClassily.tag_id);
		//加载电台歌曲列表
		SongManager.getRadioDetail(context, "", tagClassily.tag_id, page, 30, reqCount++, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					try {
						CmdGetRadioSongs  cmdGetRadioSongs = (CmdGetRadioSongs ) msg.obj;
						// Responses are applied only when their page and tag still match the
						// stored ones, so a reply to an earlier tap is ignored.
						if (cmdGetRadioSongs.request.page == SharedPreferencesUtil.getIntConfig(context, "imusic", "page", 0)
								&& TextUtils.equals(cmdGetRadioSongs.request.tag_id, SharedPreferencesUtil.getStringConfig(context, "imusic", "tag_id", null))) {
							List<Song> songs = cmdGetRadioSongs.response.songlist;
							SharedPreferencesUtil.setConfig(context, "imusic", "totalCount", cmdGetRadioSongs.response.totalCount);
							// Each song becomes a PlayModel of type 5 with its quality flags
							// serialized as JSON and its URL and quality filled in by SongManager.
							if (songs != null && songs.size() > 0) {
								List<PlayModel> radioPlayModels = new ArrayList<PlayModel>();
								for (Song song : songs) {
									PlayModel playModel = new PlayModel();
									playModel.resID = song.song_id.intValue();
									playModel.musicName = song.song_name;
									playModel.songerName = song.singer_name;
									playModel.musicType = 0;
									playModel.parentPath = cmdGetRadioSongs.response.parentPath;
									Flag flag = new Flag();
									flag.hqFlag = song.hq_tag;
									flag.mvFlag = song.mv_tag;
									flag.sqFlag = song.sq_tag;
									flag.surpassFlag = song.surpass_tag;
									playModel.type = 5;
									playModel.flag = flag.toJSON(null).toString();
									playModel.size = 0;
									SongManager.updatePlayModelUrlAndQuality(context, playModel, song.qqInfo);

									radioPlayModels.add(playModel);
								}
								// Last player is set to 130 before playback starts, the value the
								// highlight checks compare against.
								MusicPlayManager.getInstance(context).savePlayModel(context);
	                            AppUtils.setLastPlayer(context, 130);
	                            MusicPlayManager.getInstance(context.getApplicationContext()).play(radioPlayModels);
	                            MiniPlayerManager.getInstance(null).notifyMenu(radioPlayModels);
								try {
									CountlyAgent.onEvent(context, "page_radio_re", statLabel + "_" + tagClassily.tag_name);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								// An empty first page means the station has no songs, so playback
								// stops, the list is cleared and last player becomes 100. An empty
								// later page is ignored.
								if (cmdGetRadioSongs.request.page == 1) {
	                                notifyPlayStatus( playingTagId, "");
									AppUtils.showToast(context, "电台连接出错，请稍后再试");
									AppUtils.hideNotification(context);
									MusicPlayManager.getInstance(context).stopPlayMusic(true);
									MusicPlayManager.getInstance(context).removePlayList();
	                                AppUtils.setLastPlayer(context, 100);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				super.handleMessage(msg);
			}
		});

        SharedPreferencesUtil.setConfig(context, "imusic", "isContribute", true);
        //加入历史推荐
        new SongManager().addRadioTag2DB(context, tagClassily, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                refreshHistory();
            }
        });
	}

	/** 从SharedPreferences读取上次点击的电台id */
	public static String readLastRadioTagIdFromSpf(Context context) {
		if (context == null) {
			return "";
		}
		// The preferences file is named after the package and the key defaults to "" when absent.
		return context.getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE).getString("LASTRADIOTAGID", "");
	}

	/** 保存上次点击的电台id到SharedPreferences */
	public static void writeLastRadioTagIdToSpf(Context context, String lastTagId) {
		if (context == null) {
			return;
		}
		// commit() writes synchronously, so the value is on disk when the method returns.
		context.getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE).edit().putString("LASTRADIOTAGID", lastTagId).commit();
	}

	private void saveLastTagId(Context context, String tagId) {
        if (context == null) {
            return;
        }
        // A null id is stored as "" so the preference and the field are never null.
        if (tagId == null) {//存储的时候不能为null
            tagId = "";
        }
        // The field and the stored preference are updated together, keeping the highlight and the
        // persisted state in step.
        playingTagId = tagId;
        writeLastRadioTagIdToSpf(context, tagId);
	}

    public void notifyPlayStatus(String newPlayTagId, String oldPlayTagId) {
        try {
            // An empty id means that side is skipped: notifyPlayStatus("", id) just refreshes the
            // cells showing id.
            boolean hasNewPlayTagId = !TextUtils.isEmpty(newPlayTagId);
            boolean hasOldPlayTagId = !TextUtils.isEmpty(oldPlayTagId);
            boolean findNewPlay = false;
            boolean findOldPlay = false;
            int[] newPlayIndex = {-1, -1};//局部更新（播放的和停止的）
            int[] oldPlaySections = {-1, -1};
            int[] oldPlayPositions = {-1, -1};
            int oldPlayCount = 0;
            // The old id is recorded up to twice, since a station can appear both in the "最近"
            // section and in its own category.
            if (radioTags != null && radioTags.size() > 0) {
                for (int i = 0; i < radioTags.size(); i++) {
                    List<TagClassily> tagClassifies = radioTags.get(i).tag;
                    if (tagClassifies != null) {
                        for (int j = 0; j < tagClassifies.size(); j++) {
                            if (tagClassifies.get(j) == null) {
                                continue;
                            }
                            if (hasNewPlayTagId && TextUtils.equals(tagClassifies.get(j).tag_id, newPlayTagId)) {
                                findNewPlay = true;
                                newPlayIndex[0] = i;//section
                                newPlayIndex[1] = j;//relativePosition
                            }
                            if (hasOldPlayTagId && TextUtils.equals(tagClassifies.get(j).tag_id, oldPlayTagId)) {
                                oldPlaySections[oldPlayCount] = i;//section
                                oldPlayPositions[oldPlayCount] = j;//relativePosition
                                oldPlayCount++;
                                // the old tag counts as found once two matches are recorded
                                if (oldPlayCount == 2) {
                                    findOldPlay = true;
                                }
                            }
                            // Scanning stops as soon as every requested id is satisfied; an id
                            // that was not requested counts as satisfied.
                            if ((hasNewPlayTagId && findNewPlay || !hasNewPlayTagId) && (hasOldPlayTagId && findOldPlay || !hasOldPlayTagId)) {
                                break;
                            }
                        }
                        if ((hasNewPlayTagId && findNewPlay || !hasNewPlayTagId)
                                && (hasOldPlayTagId && findOldPlay || !hasOldPlayTagId)) {
                            break;
                        }
                    }
                }
                // Redraws use section and relative position, matching what the scan recorded.
                if (hasNewPlayTagId && findNewPlay) {
                    notifyItemChanged(newPlayIndex[0], newPlayIndex[1]);
                }
                if (hasOldPlayTagId && oldPlayCount > 0) {
                    for (int i = 0; i < oldPlayCount; i++) {
                        notifyItemChanged(oldPlaySections[i], oldPlayPositions[i]);
                    }
                }
            }
        } catch (Exception e) {
            // If anything fails during the scan, the whole list is redrawn instead.
            e.printStackTrace();
            try {
                notifyDataSetChanged();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

	/**
	 * Loads the stored station history asynchronously and places it as the "最近" section at index
	 * 0, replacing an existing one so it never appears twice.
	 */
	public void refreshHistory() {
		SongManager songManager = new SongManager();
		songManager.getTagClassilyFromDB(context, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				List<TagClassily> lastTags = (List<TagClassily>) msg.obj;
				RadioTags radioHistory = new RadioTags();
                radioHistory.tag_type_name = "最近";
				radioHistory.tag = lastTags;

				// When radioTags is null or empty no history section is added, but the list is
				// still redrawn.
				if (radioTags != null && radioTags.size() > 0) {
					if ("最近".equals(radioTags.get(0).tag_type_name)) {
						radioTags.remove(0);
					}
					radioTags.add(0, radioHistory);
				}
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Holds only the category title shown above each section.
	 */
	public static class HeaderVH extends RecyclerView.ViewHolder {
		final TextView titleView;
		public HeaderVH(View v) {
			super(v);
			titleView = (TextView) v.findViewById(R.id.textview_tag);
		}
	}

	/**
	 * Holds a station cell's title, cover image, listen count and the playing indicator with its
	 * circular background.
	 */
	public static class MainVH extends RecyclerView.ViewHolder {
		final TextView titleView;
		final IMSimpleDraweeView logoView;
		final TextView listenCountView;
		final ImageView playingImageView;
		final RelativeLayout circularBgView;
		public MainVH(View v) {
			super(v);
			titleView = (TextView) v.findViewById(R.id.txt_title);
			logoView = (IMSimpleDraweeView) v.findViewById(R.id.imglogo);
			listenCountView = (TextView) v.findViewById(R.id.txtlistencount);
			playingImageView = (ImageView) v.findViewById(R.id.playing_img);
			circularBgView = (RelativeLayout) v.findViewById(R.id.circular_bg_view);
		}
	}
}
