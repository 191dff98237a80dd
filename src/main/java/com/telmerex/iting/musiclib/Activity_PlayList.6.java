package com.telmerex.iting.musiclib;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.base.MenuDataItem;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.more.resComment.ResourcesComment;
import com.telmerex.imusic.controller.playlist.PlayListHead;
import com.telmerex.imusic.controller.playlist.PlaylistBuild;
import com.telmerex.imusic.controller.search.singer.SelectBatchSongsFragment;
import com.telmerex.imusic.controller.songForm.SongManager;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.share.ShareManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.utils.ITingPermissionUtil;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.view.NoTouchableListView;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.iting.musiclib.model.Guessyoulike;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.net.NetConfig;
import com.telmerex.net.imusic.element.Album;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Playlist detail fragment that routes header button ids to actions; behaviour branches on
 * listType2, and only the values 3, 4, 5, 10 and 11 get special handling here.
 */
public class Activity_PlayList extends PlaylistBuild implements Handler.Callback {
	public static ChangeQuickRedirect changeQuickRedirect;
	TextView titleView;
	TextView songCountView;
	TextView subtitleView;
	String listTitle;
	Context context;
	NoTouchableListView listView;
	LinearLayout bodyLayout;
	int mode = 0;
	long resId = 0;
	int currentPosition = -1;
	int page = 1;
	boolean hasMore = false;
	boolean isLoading = false;
	boolean isEmpty = false;
	int listType2 = 4;
	Guessyoulike guessYouLike = new Guessyoulike();
	Album album = new Album();	
	ArrayList<MySong> songs2;
	List<MySong> songs = null;
	List<PlayModel> playModels = null;
			
    private ImageView backImage;
    private TextView nameTextView;
    private TextView descTextView;
    private MusicAdapter adapter;
    private View footerView;
    private ImageView coverImageView;
    private PlayListHead playListHead;
    private long lastClickTime = 0;
    private boolean isReversed;
    private boolean isRequesting;
    private String currentBgUrl;
    private String radioKeySuffix = "";

	@Override
	public void onClickListener(View v, int id) {
		// Robust hot-patch hook: when a patch is loaded and supports this method, the patched body
		// runs instead and the code below is skipped.
		if (changeQuickRedirect != null) {
			PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[] { v, new Integer(id) }, this,
					changeQuickRedirect, false, 20125, new Class[] { View.class, Integer.TYPE }, Void.TYPE);
			if (localPatchProxyResult.isSupported) {
				return;
			}
		}
		switch (id) {
		case 31:
			//download all
			android.util.Log.d("BaseFragment", "TYPE_DOWNLOAD_ALL");
			// The fragment may already be detached, so bail out before any call that needs an
			// Activity.
			if(getActivity() == null) return;
			
			if (!NetworkUtil.isNetworkConnectivity(getActivity())){
				AppUtils.showToast(getActivity(), "无可用网络连接");
				break;
			}
			
			long currentTime2 = Calendar.getInstance().getTimeInMillis();
			// Debounce: a second tap within 3000 ms of the last accepted one is ignored, so a
			// double tap cannot start two bulk downloads. lastClickTime only moves forward when a
			// tap is accepted.
			if (currentTime2-lastClickTime>3000) {
				lastClickTime = currentTime2;
				// Downloading writes to storage, so downloadAll2 runs only after the permission is
				// granted; denial does nothing.
				new ITingPermissionUtil(getActivity()).checkStoragePermission(new ITingPermissionUtil.OnITingPerimissionCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;
                    @Override
                    public void onGranted() {
                        if (changeQuickRedirect != null) {
                            PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[0], this,
                                    changeQuickRedirect, false, 20186, new Class[0], Void.TYPE);
                            if (localPatchProxyResult.isSupported) {
                                return;
                            }
                        }
                        downloadAll2();
                    }

                    @Override
                    public void onDenied() {

                    }});
			}
			
			break;
		case 25:
			//play all
			SharedPreferencesUtil.setConfig(getActivity(), "imusic", "prePlayerMode",
					Integer.valueOf(-1));
			MusicPlayManager.getInstance(getActivity()).setPlayMode(0);
			playAllMusic(null);
			// Analytics failures are swallowed so they never block playback.
			try {
				CountlyAgent.onEvent(getActivity(),"activity_list_online",resId+"_"+guessYouLike.name);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 22:
			//fav icon
			UserInfo user = UserInfoManager.getInstance().getUserInfo();			
			// A missing user, a null account id, or an id of 0 or below all count as logged out.
			if (user == null || user.loginAccountId == null || user.loginAccountId <=0) {
				//not login, jump to login view
				AppUtils.showToast(getActivity(), "您还未登录，请先登录");
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				// Types 4 and 5 toggle the playlist favourite; type 3 toggles the album favourite;
				// any other type does nothing on this button.
				if (listType2 == 5
						||listType2 == 4) {
					if (guessYouLike!=null) {
						MobclickAgent.onEvent(context,"activity_list_collect",guessYouLike.name);
						toggleFavSong();
					}
				} else if (listType2 == 3) {
					if (album != null) {
						MobclickAgent.onEvent(context,"activity_list_collect",album.resName);
						CountlyAgent.onEvent(context,"activity_list_collect",album.resId+"_"+album.resName);
						toggleFavAlbum();
					}
				}

			}
			break;
		case 23:
			//comment icon	
			if (listType2 == 3) {
				ResourcesComment.show(context, resId, album.resType, album.singer);
				try {
					CountlyAgent.onEvent(getActivity(),"activity_list_comment",album.resName+"_"+resId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ResourcesComment.show(context, resId, guessYouLike.resType, 
						guessYouLike.name, guessYouLike.desc, currentBgUrl);
				try {
					CountlyAgent.onEvent(getActivity(),"activity_list_comment",guessYouLike.name+"_"+resId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}	
			break;			
		case 26:
			//batch operation
			if (songs2 != null && songs2.size() != 0) {
				List<Object> ringList = new ArrayList<Object>();
				for(MySong song:songs2)
				{
					// Each song is converted on its own, so one bad row, such as a non-numeric
					// isRadioSong, drops only that song and not the whole batch.
					try
					{
						Ring ring = new Ring();
						ring.resId = song.song_id;
						ring.resName = song.song_name;
						ring.resType = 5;
						ring.singer = song.singer_name;
						ring.singerId =song.singer_id;
						ring.parentId = 0l;
						Flag flag = new Flag();
						flag.mvFlag = song.mv_tag;
						flag.hqFlag = song.hq_tag;
						flag.sqFlag = song.sq_tag;
						flag.surpassFlag = song.surpass_tag;
						flag.overdueFlag = song.overdueFlag;
						flag.listen_subscribe_tag = song.listen_subscribe_tag;
						flag.crFlag = song.crFlag;
						// isRadioSong arrives as a string; null means not a radio song (0).
						flag.soundRaidoFlag = song.isRadioSong != null ? Integer.parseInt(song.isRadioSong) : 0;
						flag.subscribe_tag = song.subscribe_tag;
						// Sound-radio lists (type 11) use resource type 81 instead of the song
						// type 5 set above.
						if (listType2 == 11) {
							ring.resType = 81;
						}
						ring.flag = flag;
						SongManager.updateRingUrlAndQuality(context, ring, song.m_qqlist);
						ringList.add(ring);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				SelectBatchSongsFragment selectBatchSongsFragment = new SelectBatchSongsFragment();
				Bundle bundle = new Bundle();
				bundle.putLong("resid", resId);
				bundle.putInt("playlist_type", listType2);
				selectBatchSongsFragment.setArguments(bundle);
				try {
		    		// These are static fields, so the most recently opened batch screen overwrites
		    		// the values of any earlier one.
		    		SelectBatchSongsFragment.tittleName = title_textView.getText().toString();
		    		SelectBatchSongsFragment.songFormID = resId+"";
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				selectBatchSongsFragment.setDatas(ringList);
				// The host may be either activity base class; any other context type would fail
				// the BaseActivity cast.
				if (context instanceof MainBaseActivity) {
					((MainBaseActivity) context).addFragment(selectBatchSongsFragment);
				} else {
					((BaseActivity) context).addFragment(selectBatchSongsFragment);
				}
				try {
					CountlyAgent.onEvent(getActivity(),"activity_list_batch",guessYouLike.name+"_"+resId);
				} catch (Exception e) {
					e.printStackTrace();
				}			
			}
			break;
			
		case 21:
			//cover image
			if (listType2 == 4) {
				if (guessYouLike != null) {
					BaseFragment fragment = new Activity_GedanInfo();
					Bundle bundle = new Bundle();
					bundle.putParcelable("playlist", guessYouLike);
					fragment.setArguments(bundle);
					if (context instanceof MainBaseActivity) {
						((MainBaseActivity) context).addFragment(fragment);
					} else {
						((BaseActivity) context).addFragment(fragment);
					}
				
					try {
						CountlyAgent.onEvent(getActivity(),"activity_list_photo",guessYouLike.name+"_"+resId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break; 
			
		case 28: 
			//user home page
			CommonData.RunToUserHome(context,listTitle);
			break;
		case 30:
			// Scroll to top only when there is something to scroll.
			if (songs!=null&&songs.size()>0) {
				if (listView!=null) {
					//返回顶部
					listView.smoothScrollToPosition(0);
				}
			}
			break;
		case 27:
			//reverse the sound radio list
			try {
				// Taps arriving within 700 ms of the previous one are dropped, and reversing only
				// applies to sound-radio lists (type 11).
				if (!EventHelper.isRubbish(context, "reverse_btn_click", 700) && listType2 == 11) {
					if (!isReversed) {
						isReversed = true;
						// The order flag is saved per radio through radioKeySuffix, so each radio
						// keeps its own direction across sessions. commit() writes synchronously
						// so the reload below sees the new value.
						SharedPreferences mSoundRaido = context.getSharedPreferences("mSoundRadio", Activity.MODE_PRIVATE);
						SharedPreferences.Editor edit = mSoundRaido.edit();
						edit.putBoolean("isSoundRaidoReverse" + radioKeySuffix, true);
						edit.commit();
						Drawable drawableTop = context.getResources().getDrawable(R.drawable.playlist_reverse_up);
						nameTextView.setCompoundDrawablesWithIntrinsicBounds(drawableTop, null, null, null);
					} else {
						isReversed = false;
						SharedPreferences mSoundRaido = context.getSharedPreferences("mSoundRadio", Activity.MODE_PRIVATE);
						SharedPreferences.Editor edit = mSoundRaido.edit();
						edit.putBoolean("isSoundRaidoReverse" + radioKeySuffix, false);
						edit.commit();
						Drawable drawableTop = context.getResources().getDrawable(R.drawable.playlist_reverse_down);
						nameTextView.setCompoundDrawablesWithIntrinsicBounds(drawableTop, null, null, null);
					}
					
					// Reversing changes the order from the first item, so paging restarts at page
					// 1 and the old songs and play models are cleared before reloading.
					if (songs != null) {
						songs.clear();
						page = 1;
						hasMore = false;
						isLoading = false;
						if (adapter != null) {
							adapter.updateListData();
						}
						if (playModels != null) {
							playModels.clear();
						}
						isRequesting = true;
						// The footer is removed and added again so it ends up last in the emptied
						// list and shows the loading state on a transparent background.
						listView.removeFooterView(footerView);
						footerView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
						listView.addFooterView(footerView);
						loadListData(true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}


	@Override
	public void onCreateBodyLayout(LinearLayout bodyLayout) {	
		
	}

	@Override
	public void onTopInfo(PlayListHead info) {
		playListHead = info;
	}

	@Override
	public void onDescView(TextView view) {
		titleView = view;
	}



	@Override
	public void onPlayAndBactLayout(TextView view1, ImageView bgImageView,
									ImageView coverView) {
		if (changeQuickRedirect != null) {
			PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[] { view1, bgImageView, coverView },
					this, changeQuickRedirect, false, 20126, new Class[] { TextView.class, ImageView.class, ImageView.class },
					Void.TYPE);
			if (localPatchProxyResult.isSupported) {
				return;
			}
		}
		// Field names do not match their roles: the background view is kept as coverImageView and
		// the cover view as backImage.
		songCountView = view1; 
		coverImageView = bgImageView;
		backImage = coverView;

		// Type 10 lists hide both the background and the cover image.
		if (listType2 == 10 ) {
			bgImageView.setVisibility(View.INVISIBLE);
			coverView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPlayAndBactLayout(TextView tvSongCount,
									ImageView bgImageView, ImageView coverView, TextView nameTextView,
									TextView descTextView, TextView favTextView, TextView batchTextView,
									LinearLayout bottomBtn) {
		if (changeQuickRedirect != null) {
			PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[] { tvSongCount, bgImageView, coverView, nameTextView, descTextView, favTextView, batchTextView, bottomBtn },
					this, changeQuickRedirect, false, 20127, new Class[] { TextView.class, ImageView.class, ImageView.class,
					TextView.class, TextView.class, TextView.class, TextView.class, LinearLayout.class }, Void.TYPE);
			if (localPatchProxyResult.isSupported) {
				return;
			}
		}
		// Runs the shorter overload first so the type-10 hiding rule also applies here.
		onPlayAndBactLayout(tvSongCount, bgImageView, coverView);
		subtitleView = nameTextView;
		// The nameTextView field actually holds the favourite view; the reverse button updates its
		// icon.
		this.nameTextView = favTextView;
		this.descTextView = descTextView;
	}




	/**
	 * Returns true only when the share dialog was shown; it returns false when there is no
	 * playlist data or when showing throws.
	 */
	private boolean showShareDialog() {
		PatchProxyResult localPatchProxyResult;
		if (changeQuickRedirect != null) {
			localPatchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
					false, 20128, new Class[]{}, Boolean.TYPE);
			if (localPatchProxyResult.isSupported) {
				return ((Boolean) localPatchProxyResult.result).booleanValue();
			}
		}
		if (guessYouLike==null) return false;
		try {
			// Types 3 and 5 share with kind 1; every other type shares with kind 3.
			if (listType2 != 5 && listType2 != 3) {
				ShareManager.showShareAlbumDialog(context, resId, 3, guessYouLike.name, guessYouLike.name);
			} else {
				ShareManager.showShareAlbumDialog(context, resId, 1, guessYouLike.name, guessYouLike.name);
			}
			MobclickAgent.onEvent(context,"activity_list_share",guessYouLike.name);
			CountlyAgent.onEvent(context,"activity_list_share",guessYouLike.resId+"_"+guessYouLike.name);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	@Override
	public void setMoreButton(ImageButton imageBtn) {
		if (changeQuickRedirect != null) {
			PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[] { imageBtn },
					this, changeQuickRedirect, false, 20129, new Class[] { ImageButton.class },
					Void.TYPE);
			if (localPatchProxyResult.isSupported) {
				return;
			}
		}
		if (isPlaylistMode()) {
			imageBtn.setImageResource(R.drawable.local_more);
			imageBtn.setOnClickListener(new View.OnClickListener() {
				public static ChangeQuickRedirect changeQuickRedirect;
				private DialogManager.PopupDialog popupDialog;
				private int statusBarHeight;

				@Override
				public void onClick(View view) {
					if (changeQuickRedirect != null) {
						PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[] { view },
								this, changeQuickRedirect, false, 20187, new Class[] { View.class },
								Void.TYPE);
						if (localPatchProxyResult.isSupported) {
							return;
						}
					}
					List<MenuDataItem> menuItems = new ArrayList<MenuDataItem>();

					// Searching or sorting needs at least two songs; with fewer, only Share is
					// offered.
					boolean hasAtLeastTwoSongs = songs != null && songs.size() > 1;
					if (hasAtLeastTwoSongs) {
						String title = listType2 == 5 ? "搜索榜单内歌曲" : "搜索歌单内歌曲";
						menuItems.add(new MenuDataItem(R.drawable.songlist_detail_ic_search, title, 1));
						if (isFullMode()) {
							menuItems.add(new MenuDataItem(R.drawable.songlist_detail_ic_sort, "调整歌曲顺序", 2));
						}
					}
					menuItems.add(new MenuDataItem(R.drawable.songlist_detail_ic_share, "分享", 3));

					popupDialog = DialogManager.getPopuDialog((BaseActivity)getActivity(), true, menuItems, new DialogManager.IPopuClickListener() {
						public static ChangeQuickRedirect changeQuickRedirect;

						@Override
						public boolean click(int item, View view) {
							if (changeQuickRedirect != null) {
								PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[] { item, view },
										this, changeQuickRedirect, false, 20188, new Class[] { Integer.TYPE, View.class },
										Boolean.TYPE);
								if (localPatchProxyResult.isSupported) {
									return ((Boolean) localPatchProxyResult.result).booleanValue();
								}
							}
							// Menu callbacks pass a position into menuItems; each item is then
							// matched by its id (1 search, 2 sort, 3 share), so ids stay correct
							// even when search and sort are left out.
							if (menuItems != null && item >= 0 && item < menuItems.size()) {
								if (menuItems.get(item).id == 1) {
									PlaylistSongSearchResultFragment fragment = new PlaylistSongSearchResultFragment();
									fragment.setData(songs);
									((BaseActivity)context).addFragment(fragment);
									
									return true;
								}
								
								if (menuItems.get(item).id == 2) {
									//排序
									showAlterSongOrderDialog();
									return true;
								}
								
								if (menuItems.get(item).id == 3) {
									return showShareDialog();
								}
							}
							return false;
						}
					});
					// The status bar height is looked up once per listener and cached, so the
					// popup opens just below the status bar.
					if (statusBarHeight == 0) {
						statusBarHeight = (int) getResources().getDimension(R.dimen.status_bar_height);
					}
					popupDialog.setCanceledOnTouchOutside(true);
					popupDialog.show(Gravity.TOP | Gravity.RIGHT, 0, statusBarHeight);
				}
			});

		} else {
			// Outside playlist mode the button goes straight to sharing with no menu.
			imageBtn.setOnClickListener(new View.OnClickListener() {
				public static ChangeQuickRedirect changeQuickRedirect;

				@Override
				public void onClick(View view) {
					if (changeQuickRedirect != null) {
						PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[] { view },
								this, changeQuickRedirect, false, 20189, new Class[] { View.class },
								Void.TYPE);
						if (localPatchProxyResult.isSupported) {
							return;
						}
					}
					showShareDialog();
				}
			});
		}
	}
	@Override
	public boolean isShowMenuIcon() {
		// Radio, and types 1, 2, 7 and 10, show neither the menu nor the favourite icon.
		return listType2 != 11 &&
				listType2 != 1 &&
				listType2 != 10 &&
				listType2 != 2 &&
				listType2 != 7;
	}
	@Override
	public boolean isShowFavIcon() {
		return listType2 != 11 &&
				listType2 != 1 &&
				listType2 != 10 &&
				listType2 != 2 &&
				listType2 != 7;
	}
	@Override
	public boolean isShowCommentIcon() {
		if (changeQuickRedirect != null) {
			PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[0],
					this, changeQuickRedirect, false, 20130, new Class[0],
					Boolean.TYPE);
			if (localPatchProxyResult.isSupported) {
				return ((Boolean) localPatchProxyResult.result).booleanValue();
			}
		}
		// Comments are hidden unless the server config isBlackList is exactly "0"; when the key is
		// absent it defaults to "0".
		if (!"0".equals(NetConfig.getStringConfig("isBlackList", "0")))
			return false;
		
		return listType2 != 11 &&
				listType2 != 1 &&
				listType2 != 10 &&
				listType2 != 2 &&
				listType2 != 7;
	}

	@Override
	public boolean isShowUserPhoto() {
		return listType2 == 4;
	}
}
