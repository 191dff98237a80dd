/*
 * Keeps every on-screen mini player bar in step with the shared MusicPlayManager and handles taps
 * on those bars. A process-wide singleton keeps a stack of contexts fed by getInstance, and uses
 * the newest one for views, preferences, toasts and activity launches. Views made by
 * registMiniPlayerView are held through soft references. The play-model and play-status listeners
 * only post messages to a main-looper handler, which refreshes song text (what 0), play state
 * (what 1) and progress (what 2, which reposts itself every 700 ms). Taps toggle playback, skip,
 * open the playlist bottom sheet or open a full player screen chosen by the last-player code.
 */
package com.telmerex.imusic.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuPlayListItemView;
import com.telmerex.imusic.controller.privatefm.PrivateFmActivity;
import com.telmerex.imusic.controller.privatefm.PrivateFmManager;
import com.telmerex.imusic.controller.songForm.RadioRecyclerAdapter;
import com.telmerex.imusic.controller.songForm.SongManager;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.o2ting.O2XimalayaFmPlayerActivity;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.view.MiniPlayerView;
import com.telmerex.music.Status;
import com.telmerex.net.NetConfig;
import com.telmerex.net.imusic.CmdGetRadioSongs;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.Song;
import com.fenberen.common.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class MiniPlayerManager {
    /**
     * Created lazily by getInstance. Its private constructor registers the player listeners, so
     * that binding happens only for the first caller.
     */
    private static MiniPlayerManager instance;
    /**
     * Stack of contexts with the newest last, always read and changed under lock. getInstance
     * pushes onto it or cuts it back, and removeContext drops single entries.
     */
    private static List<Context> contexts = new ArrayList<Context>();
    private static Object lock = new Object();
    private MusicPlayManager musicPlayManager;
    /**
     * Soft references, so every loop below reads get() and skips entries whose view has been
     * cleared.
     */
    private List<SoftReference<MiniPlayerView>> miniViews = new ArrayList<SoftReference<MiniPlayerView>>();
    /**
     * Returns the top of the stack, or null when it is empty. updateMusicInfo, updatePlayerStatus,
     * showMiniPlayList and the click listener all return early on null.
     */
    private static Context getContext() {
        synchronized (lock) {
            return contexts.size() > 0? contexts.get(contexts.size()-1):null;
        }
    }

    private MiniPlayerManager() {
        registerListeners();
    }

    /**
     * Example: with the stack [A, B, C], getInstance(A) removes B and C and leaves A on top, while
     * getInstance(D) pushes D to give [A, B, C, D]. A null context leaves the stack as it is and
     * only returns the singleton.
     */
    public static MiniPlayerManager getInstance(Context context) {
        synchronized (lock) {
            if(context != null && contexts.contains(context)) {
                int position = contexts.indexOf(context);
                int size = contexts.size();
                if(position < size -1) {
                    List<Context> subList = new ArrayList<Context>();
                    for (int i = position + 1;i < size; i++) {
                        subList.add(contexts.get(i));
                    }
                    contexts.removeAll(subList);
                }
            }else {
                if(context != null) {
                    contexts.add(context);
                }
            }
        }
        // The constructor calls registerListeners, which reads getContext, so the first caller's
        // context must already be pushed above before this runs.
        if(instance == null)
            instance = new MiniPlayerManager();

        return instance;
    }
    /**
     * Drops only the given context and leaves the entries above it in place. If it was on top, the
     * entry below becomes the current context.
     */
    public static void removeContext(Context context) {
        synchronized (lock) {
        	if(contexts.contains(context)) {
        		contexts.remove(context);
        	}
        }
    }

    /**
     * Each call builds and registers a new view. MiniPlayerView is returned through its
     * LinearLayout type.
     */
    public LinearLayout registMiniPlayerView() {
    	return createMiniPlayerView();
    }

    /**
     * Matches views by identity (==), not equals. For each match, the singer image is taken off
     * the player manager's picture list before the reference is dropped. Returns at once, logging
     * an error, when no views are registered.
     */
    public void unRegistMiniPlayerView(View view) {
        try {
            if (miniViews.size() < 1) {
                Log.e("MiniPlayerManager", "unRegistMiniPlayerView FAIL! miniViews size <1");
                return;
            }
            // Matches are collected first and removed after the loop, because removing from
            // miniViews inside the for-each would throw ConcurrentModificationException.
            List<SoftReference<MiniPlayerView>> removes = new ArrayList<SoftReference<MiniPlayerView>>();
            for (SoftReference<MiniPlayerView> miniview : miniViews) {
                MiniPlayerView miniPlayerView = miniview.get();
                if(miniPlayerView != null && miniPlayerView == view) {
                    removes.add(miniview);
                }
            }
            if(removes.size() > 0) {
                for (int i = 0;i < removes.size(); i++) {
                	if(removes.get(i).get() != null) {
                    // Looks up MusicPlayManager with the current top context instead of using the
                    // field.
                    MusicPlayManager.getInstance(MiniPlayerManager.getContext()).removePicImageView(removes.get(i).get().getSingerImg());
                    }
                }
            	miniViews.removeAll(removes);
            }

            // When the top context is a MainBaseActivity, every picture view is removed from the
            // player manager, including those of mini players that are still registered.
            if(musicPlayManager != null && (getContext() instanceof MainBaseActivity)) {
            	musicPlayManager.removeAllPicImageView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the view with the top context, wires its click listener, registers its singer image
     * with the player manager and keeps a soft reference to it. If musicPlayManager is null,
     * addPicImageView throws and the exception is caught. The view is then returned with a
     * listener but is not stored, and no refresh is scheduled for it.
     */
    private MiniPlayerView createMiniPlayerView() {
        final MiniPlayerView miniplayerview =  new MiniPlayerView(getContext());
        try {
            miniplayerview.setOnClickListener(miniViewClickListener);
            musicPlayManager.addPicImageView(miniplayerview.getSingerImg());
            miniViews.add(new SoftReference<>(miniplayerview));
            // The runnable holds a strong reference to the view until it runs. After 100 ms it
            // queues the info, state and progress refreshes and adds the singer image once more.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MiniPlayerManager.this.scheduleUpdates();
                    musicPlayManager.addPicImageView(miniplayerview.getSingerImg());
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return miniplayerview;
    }

    /**
     * Runs once, from the private constructor. Both listeners only post to the handler, so all
     * view work runs on the main looper whatever thread MusicPlayManager calls back on. If
     * getInstance throws, musicPlayManager stays null, and later methods either check for null or
     * catch the failure.
     */
    private void registerListeners() {
        try {
            musicPlayManager = MusicPlayManager.getInstance(getContext());
            musicPlayManager.addPlayModelChangeListener(playModelChangeListener);
            musicPlayManager.addPlayStatusChangeListener(playStatusChangeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Staggered refreshes: song info at 100 ms, play state at 150 ms and progress at 300 ms. This
     * what-1 message carries no Status, so the handler uses refreshPlayingState. The progress
     * message keeps reposting itself from handleMessage.
     */
    private void scheduleUpdates() {
        try {
            handler.sendEmptyMessageDelayed(0, 100);
            handler.sendEmptyMessageDelayed(1, 150);
            handler.sendEmptyMessageDelayed(2, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public way to refresh only the song text: it posts a what-0 message so updateMusicInfo runs
     * on the main looper after 100 ms.
     */
    public void updateMiniViewList() {
        try {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(0, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Works out a title, a subtitle and a numeric source code 'from', then pushes them and the
     * current playlist into every live view. Afterwards it zeroes the progress bars.
     */
    private void updateMusicInfo() {
        try {
        	if(miniViews.size() < 1) {
        		Log.e("MiniPlayerManager", "updateMusicInfo FAIL! miniViews size < 1");
        		return;
        	}

            Context context = MiniPlayerManager.getContext();
            if (context == null) {
                return;
            }
            PlayModel model = musicPlayManager.getPlayModel();
            // Placeholders kept when the model is present but its singer or song name is empty.
            String musicInfo = "未知";
            String musicName = "未知";
            int from = 100;
            if (model != null) {
                if (!TextUtils.isEmpty(model.songerName))
                    musicInfo = model.songerName;

                if (!TextUtils.isEmpty(model.musicName))
                    musicName = model.musicName;
                // Example trace: model.type 82 gives from 12 and type 83 gives 111, whatever
                // getLastPlayer returned. Type 85 gives 122, and a non-empty album then replaces
                // the singer as the subtitle. Any other type keeps the getLastPlayer value.
                from = AppUtils.getLastPlayer(context);
                if(model.type == 82) {
                	from = 12;
                } else if(model.type == 83) {
                	from = 111;
                } else if(model.type == 85) {
                	from = 122;
                	if(!TextUtils.isEmpty(model.album)) {
                		musicInfo = model.album;
                		from = 122;
                	}
                }
            } else {
            	// With no play model at all, the placeholder texts depend on AppUtil.isITingApp
            	// for the current context, and from is 100 in both branches.
            	if(AppUtil.isITingApp(context)) {
                    musicInfo = "爱听4G 免流量畅听";
                    musicName = "欢迎使用爱听";
                    from = 100;
            	} else {
                    musicInfo = "爱音乐  爱生活";
                    musicName = "欢迎使用爱音乐";
                    from = 100;
                }
            }
            for(SoftReference<MiniPlayerView> mv : miniViews) {
            	MiniPlayerView miniPlayerView = mv.get();
            	if(miniPlayerView != null) {
            		miniPlayerView.setMusicData(musicPlayManager.getPlayList());
            		// The radio flag comes from the model only when one exists, and is false
            		// otherwise.
            		miniPlayerView.setMusicInfo(musicName, musicInfo, from, model != null ? model.isRadio() : false);
            	}
            }
            // Progress is set to 0/0 after a track change so the bar starts empty until the next
            // what-2 tick fills it.
            resetProgressBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Boolean variant used for what-1 messages without a Status. It asks isPlaying for each view,
     * and a null manager counts as not playing.
     */
    private void refreshPlayingState() {
        try {
            if (miniViews.size() < 1) {
                Log.e("MiniPlayerManager", "updateMusicState FAIL! miniViews size < 1");
                return;
            }
            for(SoftReference<MiniPlayerView> mv : miniViews) {
            	MiniPlayerView miniPlayerView = mv.get();
            	if(miniPlayerView != null) {
		            if (musicPlayManager != null && musicPlayManager.isPlaying()) {
		            	miniPlayerView.setPlayerStatus(true);
		            } else {
		            	miniPlayerView.setPlayerStatus(false);
		            }
            	}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Status variant used for what-1 messages sent by playStatusChangeListener. It needs a
     * non-null top context and at least one registered view.
     */
    private void updatePlayerStatus(Status status) {
        try {
        	if(miniViews.size() < 1) {
        		Log.e("MiniPlayerManager", "updateMusicState FAIL! miniViews size < 1");
        		return;
        	}
        	Context context = MiniPlayerManager.getContext();
            if(context == null) {
            	return;
            }
        	for(SoftReference<MiniPlayerView> mv : miniViews) {
            	MiniPlayerView miniPlayerView = mv.get();
            	if(miniPlayerView != null) {
            		miniPlayerView.setPlayerStatus(status);
            	}
        	}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Also called by the skip button before playNext, and after each song info update.
     */
    private void resetProgressBar() {
        try {
            if (miniViews == null || miniViews.size() < 1) {
                return;
            }
            for(SoftReference<MiniPlayerView> mv : miniViews) {
            	MiniPlayerView miniPlayerView = mv.get();
            	if(miniPlayerView != null)
            		miniPlayerView.setProgressBar(0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Updates bars only while the player is preparing, prepared or started. In any other status
     * the bars keep their last values. Duration and position are read once and shared by all
     * views.
     */
    public void updateMusicProgress() {
        try {
            if (musicPlayManager != null && (musicPlayManager.getPlayStatus() == Status.preparing || musicPlayManager.getPlayStatus() == Status.prepared
                    || musicPlayManager.getPlayStatus() == Status.started)) {
            	if(miniViews.size() < 1) {
            		Log.e("MiniPlayerManager", "updateMusicProgress FAIL! miniViews size <1");
            		return;
            	}
                int duration = musicPlayManager.getDuration();
                int currentPostion = musicPlayManager.getCurrentPostion();
                for(SoftReference<MiniPlayerView> mv : miniViews) {
                	MiniPlayerView miniPlayerView = mv.get();
                	if(miniPlayerView != null) {
                		miniPlayerView.setProgressBar(duration, currentPostion);
                	}
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Requests the next page of 30 radio songs for the stored tag. Example: totalCount 65 gives 65
     * % 30 = 5, so totalPage is 3. A stored page of 3 is at or above 3 and wraps to 0, then is
     * incremented to 1. With the default totalCount 1 there is one page, so the request is always
     * for page 1.
     */
    private void loadRadioPlayList() {
    	if(playListMenu != null) {
    		playListMenu.showProgress();
    	}
    	String tag = SharedPreferencesUtil.getStringConfig(getContext(), "imusic", "tag_id", null);
    	int radioPageIndex = SharedPreferencesUtil.getIntConfig(getContext(), "imusic", "page",0);
    	int totalCount = SharedPreferencesUtil.getIntConfig(getContext(), "imusic", "totalCount",1);
    	int totalPage = totalCount % 30 == 0?totalCount/30: totalCount/30 + 1;
    	if(radioPageIndex >= totalPage) {
    		radioPageIndex = 0;
    	}
    	radioPageIndex++;
    	// The new page is stored before the request, so the response check below can compare
    	// against it.
    	SharedPreferencesUtil.setConfig(getContext(), "imusic", "page", radioPageIndex);
    	// RadioRecyclerAdapter.reqCount is post-incremented on each call. This Handler() has no
    	// explicit Looper, so it binds to the calling thread's looper. Here that is the thread
    	// running the sheet's header click.
    	SongManager.getRadioDetail(getContext(),"", tag, radioPageIndex, 30, RadioRecyclerAdapter.reqCount++, new Handler(){
    		@Override
    		public void handleMessage(Message msg) {
    			if(playListMenu != null) {
    				playListMenu.closeProgress();
        		}
    			// what 0 carries a CmdGetRadioSongs in obj.
    			if(msg.what == 0) {
    				try {
    					List<PlayModel> listData = new ArrayList<PlayModel>();
    					CmdGetRadioSongs radioSongs = (CmdGetRadioSongs) msg.obj;
                        // only apply the response if it still matches the stored page and tag
                        if(radioSongs.request.page == SharedPreferencesUtil.getIntConfig(getContext(), "imusic", "page",0) && TextUtils.equals(radioSongs.request.tag_id, SharedPreferencesUtil.getStringConfig(getContext(), "imusic", "tag_id", null))) {
                            List<Song> songs = radioSongs.response.songlist;
                            if(songs != null && songs.size() > 0) {
                                for (Song song : songs) {
                                    // Each Song becomes a PlayModel of type 5 with size 0. Its
                                    // quality flags are serialised to a JSON string, and
                                    // SongManager fills in the URL and quality from qqInfo.
                                    PlayModel playModel = new PlayModel();
                                    playModel.resID = song.song_id.intValue();
                                    playModel.musicName = song.song_name;
                                    playModel.songerName = song.singer_name;
                                    playModel.musicType = 0;
                                    playModel.parentPath = radioSongs.response.parentPath;
                                    Flag flag = new Flag();
                                    flag.hqFlag = song.hq_tag;
                                    flag.mvFlag = song.mv_tag;
                                    flag.sqFlag = song.sq_tag;
                                    flag.surpassFlag = song.surpass_tag;
                                    playModel.type = 5;
                                    playModel.flag = flag.toJSON(null).toString();
                                    playModel.size = 0;
                                    SongManager.updatePlayModelUrlAndQuality(getContext(), playModel, song.qqInfo);
                                    listData.add(playModel);
                                }
                                // Playback is stopped and the old list cleared only when the page
                                // has songs, so an empty page leaves the current queue untouched.
                                musicPlayManager.stopPlayMusic(true);
                                musicPlayManager.removePlayList();
                                // Both branches record last player 130 and play the new list. In
                                // car mode the car-mode flag is written as true again afterwards.
                                if(SharedPreferencesUtil.getBooleanConfig(getContext(), "drivemode", "carmode", false)) {
    								AppUtils.setLastPlayer(getContext(), 130);
    								musicPlayManager.play(listData);
    								SharedPreferencesUtil.setConfig(getContext(), "drivemode", "carmode", true);
    								
    							} else {
    								AppUtils.setLastPlayer(getContext(), 130);
    								musicPlayManager.play(listData);
    							}
                                // Refreshes the open sheet so it shows the new queue.
                                if(playListMenu != null) {
                            		playListMenu.notifyAllItem(listData);
                            	}
                            }
                        }
    				}catch(Exception e) {
    					e.printStackTrace();
    				}
    				
    			} else if(msg.what == -1) {
    				
    			}
    			super.handleMessage(msg);
    		}
    	});
    }
    /**
     * Set by showMiniPlayList and set back to null by the dismiss listener. loadRadioPlayList and
     * notifyMenu only touch it while it is non-null.
     */
    MenuPlayListItemView playListMenu;
    /**
     * Shows a bottom sheet listing the current playlist. With a null or empty list it shows a
     * warning toast and returns without creating a sheet.
     */
    private void showMiniPlayList() {
        final Context context = MiniPlayerManager.getContext();
        if (context == null) {
            Log.d("MiniPlayerView", "showMiniPlayListMenu context == null");
            return;
        }
        
        final MenuAttribute attribute = new MenuAttribute();
        attribute.type = 300;
        final List<PlayModel> listData = musicPlayManager.getPlayList();
        if(listData == null || listData.size() < 1) {
            AppUtils.showToastWarn(context, "播放列表为空");
            return;
        }
        playListMenu = new MenuPlayListItemView(context, listData) {
			@Override
			public MenuAttribute initAttribute() {
				return attribute;
			}
			@Override
			public void onHeaderClick(View v) {
				// The clear button depends on the last player. For 130 it loads the next radio
				// page, but only when no load is already showing progress, which blocks repeated
				// requests. For any other value it asks for confirmation, then hides the
				// notification, stops playback, clears the list, sets last player 100 and
				// dismisses the sheet.
				if(v.getId() == R.id.bottom_sheet_clear_play_list) {
					int from = AppUtils.getLastPlayer(MiniPlayerManager.getContext());
					if(from == 130) {
						
						if(playListMenu != null && !playListMenu.isShowingProgress()) {
							loadRadioPlayList();
						}
						
					} else {
						DialogManager.showAlertDialog(context,"提示","确定要清空播放队列?"
								, "确定", new DialogManager.IClickListener() {
								@Override
								public boolean click(Dialog dialog, View view) {
									try {
										AppUtils.hideNotification(context);
										musicPlayManager.stopPlayMusic(true);
										musicPlayManager.removePlayList();
										AppUtils.setLastPlayer(context,100);
										onDismiss();
									} catch(Exception ex) {
										ex.printStackTrace();
									}
									return true;
								}
							}, "取消", null);
					}
					
				} else if(v.getId() == R.id.bottom_sheet_play_mode_image) {
					// The mode image view is passed in, so togglePlayMode can redraw it in place.
					togglePlayMode((ImageView)v);
				}
			}
        };
        
        if (playListMenu!=null) {
        	// Setting the field back to null stops loadRadioPlayList and notifyMenu from updating
        	// a sheet that has closed.
        	playListMenu.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					playListMenu = null;
				}
			});
        	playListMenu.showMenu(false, null);
        }
         
    }
    
    /**
     * Public hook for refreshing the open playlist sheet. It does nothing when no sheet is
     * showing.
     */
    public void notifyMenu(List<PlayModel> listData) {
    	try {
    		if(playListMenu != null) {
    			playListMenu.notifyAllItem(listData);
    		}
    	}catch(Exception ex) {
    		ex.printStackTrace();
    	}
    }
    /**
     * Cycles the modes 0 → 1 → 2 → 0: mode 2 gives (2 + 1) % 3 = 0.
     */
    private void togglePlayMode(ImageView view) {
        if(musicPlayManager == null) {
            return;
        }
        musicPlayManager.setPlayMode((musicPlayManager.getPlayMode()+1)%3);
        updatePlayModeView(view);
    }
    private void updatePlayModeView(ImageView view) {
        try {
            if(musicPlayManager == null || view == null) {
                return;
            }
    
            int playMode = musicPlayManager.getPlayMode();
            // The image's tag is expected to be its description TextView. A null tag leaves the
            // text alone, and a tag of another type throws ClassCastException, which the catch
            // below absorbs.
            TextView desc = (TextView)view.getTag();
            int imgRes = R.drawable.player_mode_list_normal_gray;
            String text = "列表循环";
            // Night skins use selector drawables and other skins use gray ones. A mode outside 0–2
            // keeps the list-loop defaults set above.
            switch(playMode) {
                case 0:
                    imgRes = (SkinManager.getInstance().isNightNodeSkin()) ? R.drawable.player_mode_list_selector : R.drawable.player_mode_list_normal_gray;
                    text = "列表循环";
                    break;
                case 1:
                    imgRes = (SkinManager.getInstance().isNightNodeSkin()) ? R.drawable.player_mode_random_selector : R.drawable.player_mode_random_normal_gray;
                    text = "随机播放";
                    break;
                case 2:
                    imgRes = (SkinManager.getInstance().isNightNodeSkin()? R.drawable.player_mode_single_selector : R.drawable.player_mode_single_normal_gray);
                    text = "单曲循环";
                    break;
            }
            view.setImageResource(imgRes);
            if(desc != null)
                desc.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    String placeholder = "";

    /**
     * Bound to the main looper, so every view update runs on the UI thread whatever thread posts
     * the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                	updateMusicInfo();
                    break;
                case 1:
                    // Messages from the status listener carry a Status. Those from scheduleUpdates
                    // have no obj and fall back to reading isPlaying.
                    Object obj = msg.obj;
                    if(obj != null && obj instanceof  Status) {
                        updatePlayerStatus((Status) obj);
                    }else {
                        refreshPlayingState();
                    }
                    break;
                case 2:
                	updateMusicProgress();
                	// Reposting here keeps progress refreshing about every 700 ms once the first
                	// what-2 message has been handled.
                	handler.sendEmptyMessageDelayed(2, 700);
                    break;
            }
        }
    };

    private MusicPlayManager.PlayModelChangeListener playModelChangeListener = new MusicPlayManager.PlayModelChangeListener() {
        @Override
        public void playModelChange(PlayModel playModel) {
            // A model change refreshes the song text after 300 ms through the handler rather than
            // touching views directly.
            handler.sendEmptyMessageDelayed(0, 300);
        }
    };

    private MusicPlayManager.PlayStatusChangeListener playStatusChangeListener = new MusicPlayManager.PlayStatusChangeListener() {
        @Override
        public void playStatusChange(Status status) {
            // Sent at once, with the new Status in obj.
            handler.obtainMessage(1, status).sendToTarget();
        }
    };

    /**
     * Handles button ids 11, 12, 20 and 13 and ignores all others. The last-player code is read
     * once, before the switch, and drives several branches.
     */
    private MiniPlayerView.OnClickListener miniViewClickListener = new MiniPlayerView.OnClickListener() {
        @Override
        public void onClick(int id, View view) {
            Context contextMiniPlayerManager = MiniPlayerManager.getContext();
            if (contextMiniPlayerManager == null) {
                return;
            }
            try {
                int from = AppUtils.getLastPlayer(contextMiniPlayerManager);
                switch (id) {
                    // play / pause
                    case 11: {
                        // Starting from the current status: started pauses, paused resumes, and
                        // preparing is ignored. Any other status replays the current model, using
                        // playPrivateFm when the last player is 110, or shows a toast when there
                        // is no model.
                        final Status status = musicPlayManager.getPlayStatus();

                        if (status == Status.started) {
                            musicPlayManager.pause();
                            // The views are switched at once after pause or rePlay. The status
                            // listener's what-1 message may set them again later.
                            applyPlayingStatus(false);
                            try {
                                // The event label joins the model's resID, an action word and the
                                // position in milliseconds. A failure while building it, such as a
                                // null model, only prints its trace.
                                CountlyAgent.onEvent(contextMiniPlayerManager, "activity_player", MusicPlayManager.getInstance(contextMiniPlayerManager).getPlayModel().resID + "_暂停_" + MusicPlayManager.getInstance(contextMiniPlayerManager).getCurrentPostion());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (status == Status.paused) {
                            musicPlayManager.rePlay();
                            applyPlayingStatus(true);
                            try {
                                CountlyAgent.onEvent(contextMiniPlayerManager, "activity_player", MusicPlayManager.getInstance(contextMiniPlayerManager).getPlayModel().resID + "_播放_" + MusicPlayManager.getInstance(contextMiniPlayerManager).getCurrentPostion());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (status != Status.preparing) {
                            PlayModel playModel = musicPlayManager.getPlayModel();
                            if (playModel == null) {
                                AppUtils.showToastWarn(contextMiniPlayerManager, "请选择歌曲");
                                return;
                            }
                            if (from == 110)
                                musicPlayManager.playPrivateFm(playModel);
                            else
                                musicPlayManager.play(playModel);
                            try {
                                CountlyAgent.onEvent(contextMiniPlayerManager, "activity_player", MusicPlayManager.getInstance(contextMiniPlayerManager).getPlayModel().resID + "_播放_" + MusicPlayManager.getInstance(contextMiniPlayerManager).getCurrentPostion());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }
                    // play next
                    case 12: {
                        AppUtils.getLastPlayer(MiniPlayerManager.getContext());

                        try {
                            // The bars are zeroed before skipping, so the old track's progress is
                            // not left on screen.
                            resetProgressBar();

                            // With last player 110, a notify call runs before playNext. It sends
                            // the user id from the "sid" config, the content id and the position
                            // in whole seconds, for example 95400 ms becomes 95. The inner try
                            // lets playNext run even if that notify fails.
                            if (from == 110) {
                                try {
                                    PlayModel currently = musicPlayManager.getCurrentPlayInfo(false);
                                    if (currently != null) {
                                        long userID = NetConfig.getIntConfig("sid", 0);
                                        long duration = musicPlayManager.getCurrentPostion() / 1000;
                                        long resID = currently.getContentId();
                                        PrivateFmManager.getInstance().getPrivateFmNotify(contextMiniPlayerManager, "200", userID, 3, resID, duration, null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                musicPlayManager.playNext(false);
                            } else {
                                musicPlayManager.playNext(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    }
                    // play list
                    case 20:
                        // Opening the sheet comes first, and the analytics event is sent
                        // afterwards in its own try.
                        showMiniPlayList();
                        try {
                            CountlyAgent.onEvent(contextMiniPlayerManager, "activity_player_list", Umeng.source);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // whole mini player view
                    case 13: {
                        Log.d("MiniPlayerView", "OnClickListener MiniPlayerView.BTN_OVERALL");
                        // Picks the full player screen by last-player code: 110 opens
                        // PrivateFmActivity; 111, 122 or 12 open the FM player activity from the
                        // o2ting package; 100 and any other code open PlayerActivity.
                        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
                        // instance, and the slide-up transition applies only when the context is
                        // an Activity.
                        if (from == 100) {
                            Intent intent = new Intent(contextMiniPlayerManager, PlayerActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            contextMiniPlayerManager.startActivity(intent);
                            if ((contextMiniPlayerManager instanceof Activity)) {
                                ((Activity) contextMiniPlayerManager).overridePendingTransition(R.anim.bottom_to_top_anim, R.anim.alpha_one_to_half_anim);
                            }
                        } else if (from == 110) {
                            Intent intent = new Intent(contextMiniPlayerManager, PrivateFmActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            contextMiniPlayerManager.startActivity(intent);
                            if ((contextMiniPlayerManager instanceof Activity)) {
                                ((Activity) contextMiniPlayerManager).overridePendingTransition(R.anim.bottom_to_top_anim, R.anim.alpha_one_to_half_anim);
                            }
                        } else if (from == 111 || from == 122 || from == 12) {
                            Intent intent = new Intent(contextMiniPlayerManager, O2XimalayaFmPlayerActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            contextMiniPlayerManager.startActivity(intent);
                            if ((contextMiniPlayerManager instanceof Activity)) {
                                ((Activity) contextMiniPlayerManager).overridePendingTransition(R.anim.bottom_to_top_anim, R.anim.alpha_one_to_half_anim);
                            }
                        } else {
                            Intent intent = new Intent(contextMiniPlayerManager, PlayerActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            contextMiniPlayerManager.startActivity(intent);
                            if ((contextMiniPlayerManager instanceof Activity)) {
                                ((Activity) contextMiniPlayerManager).overridePendingTransition(R.anim.bottom_to_top_anim, R.anim.alpha_one_to_half_anim);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sets the play state on every live view directly. The pause and resume branches use it for
     * immediate feedback.
     */
    private void applyPlayingStatus(boolean playing) {
        try {
            if (miniViews.size() < 1) {
                Log.e("MiniPlayerManager", "setPlayerStatus FAIL! miniViews size <1");
                return;
            }
            for(SoftReference<MiniPlayerView> miniPlayerView : miniViews) {
            	MiniPlayerView mv = miniPlayerView.get();
            	if(mv != null)
            		mv.setPlayerStatus(playing);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
