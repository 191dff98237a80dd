package com.telmerex.iting.musiclib;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import com.telmerex.imusic.controller.playlist.PlayListHead;
import com.telmerex.imusic.controller.playlist.PlaylistBuild;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.NoTouchableListView;
import com.telmerex.iting.musiclib.cmd.cmd_GetMusicTopSong;
import com.telmerex.iting.musiclib.cmd.cmd_get_album_songs;
import com.telmerex.iting.musiclib.cmd.cmd_get_catalog_songs;
import com.telmerex.iting.musiclib.cmd.cmd_get_more_new_songs;
import com.telmerex.iting.musiclib.cmd.cmd_getgedan_detail;
import com.telmerex.iting.musiclib.cmd.cmd_getrecommendsongs;
import com.telmerex.iting.musiclib.model.Guessyoulike;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetAlbum;
import com.telmerex.net.imusic.CmdGetCatalog;
import com.telmerex.net.imusic.element.Album;
import com.telmerex.net.imusic.element.PlayList;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import java.util.ArrayList;
import java.util.List;

/**
 * Playlist screen that fills one song list from several kinds of server results and keeps paging
 * state, header and footer in step with them. All updates arrive through handleMessage.
 */
public class Activity_PlayList extends PlaylistBuild implements Handler.Callback {
	String pageTitle, pageSubtitle;
	Context context;
	private PlayListHead playListHead;
	NoTouchableListView listView;
	TextView titleView;
	TextView subtitleView;
	TextView songCountView;
	String listTitle;
	int mode = 0;
	long resId = 0;
	int currentPosition = -1;
	int page = 1;
	boolean hasMore = false;
	String blackListFlag = null;
	int listType2 = 4;
	Guessyoulike guessYouLike = new Guessyoulike();
	private MusicAdapter adapter;
	Album album = new Album();
	private View footerView;
	private String parentPath = "";
	private boolean isSelectMode = false;
	private cmd_getgedan_detail detailCmd = null;
	private cmd_get_album_songs albumCmd = null;
	private ArrayList<MySong> cachedSongs;
	boolean isDataReady = false;
	private int favCount = 0;
	List<MySong> songs = null;
	List<PlayModel> playModels = null;
	Handler handler = null;

	/**
	 * Each msg.what expects a matching command object in msg.obj (1 recommend, 2 new songs, 3
	 * album, 4 playlist detail, 5 top songs, 7 and 8 catalog). A mismatched type throws inside the
	 * try block and the message is dropped.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		try {
			switch (msg.what) {
				case 1:
					cmd_getrecommendsongs getRecommendCmd = (cmd_getrecommendsongs) msg.obj;
					parentPath = getRecommendCmd.response.parentPath;
					final ArrayList<MySong> songList = getRecommendCmd.response.songs;
					// On an empty result the list is replaced by a fresh empty one, so songs
					// already shown are no longer in songs.
					if (songList == null || songList.size() == 0) {
						songs = new ArrayList<MySong>();
						hasMore = true;
						// An empty page steps the page number back so the next load-more asks for
						// the same page again. It never goes below 1.
						if (page > 1) {
							page = page - 1;
						}
						AppUtils.showToast(context, "没有更多了");
						listView.removeFooterView(footerView);
					} else {
						songs.addAll(songList);
						refreshSongList();
						// The rows are added to the player list and dispatched 50 ms later, after
						// refreshSongList has run. Case 7 does the same work at once and refreshes
						// afterwards.
						runDelayed(new Runnable() {
							@Override
							public void run() {
								for (MySong song : songList) {
									addSong(song);
								}
								dispatchSongList(songList);
							}
						}, 50);
					}
					if (page == 1) {
						final String name = getArguments().getString("name");
						final String desc = getArguments().getString("desc");
						final String pic = getArguments().getString("pic");
						runDelayed(new Runnable() {
							@Override
							public void run() {
								applyHeader(name, desc, pic, true);
							}
						}, 50);
					}
					break;
				case 2:
					cmd_get_more_new_songs getNewSongsCmd = (cmd_get_more_new_songs) msg.obj;
					parentPath = getNewSongsCmd.response.parentPath;
					final ArrayList<MySong> songList2 = getNewSongsCmd.response.songs;
					if (songList2 == null || songList2.size() == 0) {
						hasMore = true;
						if (page > 1) {
							page = page - 1;
						}
						AppUtils.showToast(context, "没有更多了");
						listView.removeFooterView(footerView);
						refreshAdapter();
					} else {
						// The first page resets the song counter and the play models, so a reload
						// does not stack onto an earlier result.
						if (page == 1) {
							mode = 0;
							playModels.clear();
						}
						songs.addAll(songList2);
						refreshSongList();
						runDelayed(new Runnable() {
							@Override
							public void run() {
								for (MySong song : songList2) {
									addSong(song);
								}
								dispatchSongList(songList2);
							}
						}, 50);
					}
					// 更新头部
					if (page == 1 && songList2 != null && songList2.size() > 1) {
						String name = getArguments().getString("name", "");
						String avatar = songList2.get(0).singer_pic_url;
						final String finalAvatar = avatar;
						runDelayed(new Runnable() {
							@Override
							public void run() {
								applyHeader(name, "", finalAvatar, true);
							}
						}, 50);
					}
					break;
				case 7:
					cmd_get_catalog_songs catalogCmd = (cmd_get_catalog_songs) msg.obj;
					parentPath = catalogCmd.response.parentPath;
					final ArrayList<MySong> cataSongList = catalogCmd.response.songs;
					if (cataSongList == null || cataSongList.size() == 0) {
						hasMore = true;
						if (page > 1) {
							page = page - 1;
						}
						AppUtils.showToast(context, "没有更多了");
						listView.removeFooterView(footerView);
						refreshAdapter();
					} else {
						if (page == 1) {
							mode = 0;
							playModels.clear();
						}
						songs.addAll(cataSongList);
						for (MySong song : cataSongList) {
							addSong(song);
						}
						dispatchSongList(cataSongList);
						refreshSongList();
					}
					break;
				case 3:
					cmd_get_album_songs getAlbumSongsCmd = (cmd_get_album_songs) msg.obj;
					// Only the first page's command is kept. Later pages only append songs.
					if (page == 1) {
						albumCmd = getAlbumSongsCmd;
					}
					parentPath = getAlbumSongsCmd.response.parentPath;

					FavoriteManager favoriteManager = FavoriteManager.getInstance(context);
					// Favourite state is checked against the album's own resId here, while cases
					// 4, 5 and 8 check the screen's resId.
					if (album != null && favoriteManager.hasOnlineFavourite(album.resId)) {
						album.isFavOnline = true;
						playListHead.favImg.setImageResource(R.drawable.player_fav_selected);
					}

					final ArrayList<MySong> albumSongList = getAlbumSongsCmd.response.songs;
					if (albumSongList != null && albumSongList.size() > 0) {
						if (songs == null) {
							songs = new ArrayList<MySong>();
						}
						songs.addAll(albumSongList);
						refreshSongList();
						runDelayed(new Runnable() {
							@Override
							public void run() {
								for (MySong song : albumSongList) {
									addSong(song);
								}
								dispatchSongList(albumSongList);
							}
						}, 50);
					} else {
						songs = new ArrayList<MySong>();

						hasMore = true;
						if (page > 1) {
							page = page - 1;
						}
						AppUtils.showToast(context, "没有更多了");
						listView.removeFooterView(footerView);
						refreshAdapter();
					}

					// 更新头部
					if (page == 1 && getAlbumSongsCmd != null) {
						final String title = getAlbumSongsCmd.response.title;
						String desc = "";
						if (TextUtils.isEmpty(getAlbumSongsCmd.response.desc)) {
							desc = getArguments().getString("desc", "");
						} else {
							desc = getAlbumSongsCmd.response.desc;
						}
						final String description = desc;
						final String picUrl = getAlbumSongsCmd.response.pic_url;

						// 专辑的发布时间要显示在heaer里的userName空间上
						if (playListHead != null && playListHead.userName != null && !TextUtils.isEmpty(getAlbumSongsCmd.response.public_time)) {
							playListHead.userName.setText(getAlbumSongsCmd.response.public_time);
						}

						runDelayed(new Runnable() {
							@Override
							public void run() {
								applyHeader(title, description, picUrl, true);

								// Album details are requested separately only when the local album
								// and this response both have no title, description or picture. A
								// null result or a network error leaves the header as it is.
								if (TextUtils.isEmpty(album.resName) && TextUtils.isEmpty(album.resDesc) && TextUtils.isEmpty(album.pic_url)) {
									// 网络请求他的数据
									if (TextUtils.isEmpty(title) && TextUtils.isEmpty(description) && TextUtils.isEmpty(picUrl)) {
										CmdGetAlbum requestCmd = new CmdGetAlbum();
										requestCmd.request.resId = resId;
										NetworkManager.getInstance().connector(context, requestCmd, new QuietHandler(context) {
											@Override
											public void networkEnd(Object data) {
												if (data == null) {
													return;
												}
												if (data instanceof CmdGetAlbum) {
													CmdGetAlbum cmd = (CmdGetAlbum) data;
													Album album_ = cmd.response.result;
													album.resName = album_.resName;
													album.singer = album_.singer;
													album.pic_url = album_.pic_url;
													album.resDesc = album_.resDesc;
													album.publishTime = album_.publishTime;
													updateHeader(album.resName, album.resDesc, album.pic_url);
												}
											}

											@Override
											public void networkError(Object data, String code, String message) {
											}
										});
									}
								}
							}
						}, 50);
					}
					break;
				case 4:
					cmd_getgedan_detail getgedan_detailCmd = (cmd_getgedan_detail) msg.obj;
					parentPath = getgedan_detailCmd.response.parentPath;
					guessYouLike = getgedan_detailCmd.response.Playlist;
					if (guessYouLike != null) {
						if (page == 1) {
							detailCmd = getgedan_detailCmd;
						}
						favCount = guessYouLike.fav_count;
						PlayList fav = new PlayList();
						fav.resId = guessYouLike.resId;
						FavoriteManager favoriteManager1 = FavoriteManager.getInstance(context);
						if (favoriteManager1.hasOnlineFavourite(resId)) {
							guessYouLike.isFavOnline = true;
							playListHead.favImg.setImageResource(R.drawable.player_fav_selected);
						}
						//用户ID
						currentPosition = getgedan_detailCmd.response.userid;
						listTitle = getgedan_detailCmd.response.memberId;
						blackListFlag = getgedan_detailCmd.response.isBlackList;
						String username = getgedan_detailCmd.response.username;
						if (TextUtils.isEmpty(username)) {
							// An empty username is shown as "匿名". pageTitle is then read back from
							// the view, so it holds whichever text was set.
							playListHead.userName.setText("匿名");
						}else {
							playListHead.userName.setText(username);
						}
						pageTitle = playListHead.userName.getText().toString();
						int listenCount = guessYouLike.listen_count;
						if (listenCount > 0) {
							if (listenCount > 10000) {
								// Counts above 10000 are shown in units of 万, always rounded up by
								// one. For example, 25000 gives 25000/10000 + 1 = 3, shown as
								// "3万". Exactly 10000 is not above the limit and is shown as
								// "10000".
								int newNumber = ((listenCount / 10000)) + 1;
								playListHead.listenCount.setText(newNumber + "万");
							} else {
								playListHead.listenCount.setText("" + listenCount);
							}
							playListHead.listenCount.setVisibility(View.VISIBLE);
						}

						String userface = getgedan_detailCmd.response.faceurl;
						if (!TextUtils.isEmpty(userface)) {
							ImageLoaderUtils.load(this, playListHead.userPhoto, userface);
							pageSubtitle = userface;
						}
						// The event is posted 500 ms later with a key of the form resId_name.
						postDelayedEvent("page_list_info", this.resId + "_"
								+ this.guessYouLike.name, 500);
					}

					final ArrayList<MySong> songlist = getgedan_detailCmd.response.songs;
					if (songlist != null && songlist.size() > 0) {
						if (songs == null) {
							songs = new ArrayList<MySong>();
						}
						// 网络不可用
						if (!NetworkUtil.isNetworkConnectivity(context)) {
							if (songs != null && songs.size() > 0) {
								page++;
							}
						}
						// In full mode every page is also kept in cachedSongs.
						if (isFullMode()) {
							if (cachedSongs == null) {
								cachedSongs = new ArrayList<MySong>();
							}
							cachedSongs.addAll(songlist);
						}
						prepareSongList((List) songlist);
						songs.addAll(songlist);
						refreshSongList();
						runDelayed(new Runnable() {
							@Override
							public void run() {
								for (MySong song : songlist) {
									addSong(song);
								}
								dispatchSongList(songlist);
							}
						}, 50);

						// A page shorter than 30 songs loads the recommendation list once, unless
						// isDataReady is already set. The empty branch applies the same rule.
						if (songlist.size() < 30 && !isDataReady) {
							loadRecommendList();
						}
					} else {
						hasMore = true;
						if (page > 1) {
							page = page - 1;
						}
						AppUtils.showToast(context, "没有更多了");
						listView.removeFooterView(footerView);
						if ((songlist == null || songlist.size() < 30) && !isDataReady) {
							loadRecommendList();
						}
						if (adapter != null) {
							adapter.updateListData();
						}
					}
					// 更新头部
					if (guessYouLike != null && page == 1) {
						String name = guessYouLike.name;
						String desc = guessYouLike.desc;
						String pic = guessYouLike.pic_url;
						runDelayed(new Runnable() {
							@Override
							public void run() {
								applyHeader(name, desc, pic, true);
							}
						}, 50);
					}
					break;
				case 5:
					cmd_GetMusicTopSong cmd_topsong = (cmd_GetMusicTopSong) msg.obj;
					// Nothing in this case runs before the adapter exists, not even the header.
					if (adapter != null) {
						guessYouLike = new Guessyoulike();
						guessYouLike.resId = this.resId;
						guessYouLike.resType = 32;
						guessYouLike.pic_url = getArguments().getString("pic");
						guessYouLike.name = getArguments().getString("name");
						guessYouLike.desc = getArguments().getString("desc");
						parentPath = cmd_topsong.response.parentPath;
						List<MySong> tmp_songlist = cmd_topsong.response.songlist;
						if (tmp_songlist != null) {
							// The cast assumes the response list is an ArrayList. Any other List
							// type throws and the message is dropped.
							final ArrayList<MySong> songlist1 = (ArrayList<MySong>) tmp_songlist;
							if (songlist1 != null) {
								FavoriteManager favoriteManager2 = FavoriteManager
										.getInstance(context);
								if (favoriteManager2.hasOnlineFavourite(resId)) {
									guessYouLike.isFavOnline = true;
									playListHead.favImg.setImageResource(R.drawable.player_fav_selected);
								}
							}
							if (songlist1 == null || songlist1.size() <= 0) {
								songs = new ArrayList<MySong>();
								hasMore = true;
								if (page > 1) {
									page = page - 1;
								}
								AppUtils.showToast(context, "没有更多了");
							} else {
								if (!NetworkUtil.isNetworkConnectivity(context)) {
									if (songs != null && songs.size() > 0) {
										page++;
									}
								}
								for (MySong song : songlist1) {
									// Each top song's resId is copied from song_id and its resType
									// is set to 5. mode counts the added songs and feeds the
									// song-count text.
									song.resId = song.song_id;
									song.resType = 5;
									songs.add(song);
									mode++;
								}
								runDelayed(new Runnable() {
									@Override
									public void run() {
										for (MySong song : songlist1) {
											addSong(song);
										}
										dispatchSongList(songlist1);
									}
								}, 50);

								if (playModelChangeListener != null) {
									MusicPlayManager.getInstance(getActivity()).addPlayModelChangeListener(playModelChangeListener);
								}
								if (this.songCountView != null && getActivity() != null) {
									this.songCountView.setText(String.format(getActivity().getResources().getString(R.string.song_number), mode));
								}
							}
							// 去掉底部加载更多
							listView.removeFooterView(footerView);
							refreshAdapter();
						}
						// 更新头部
						if (page == 1 && guessYouLike != null && handler != null) {
							String name = guessYouLike.name;
							String desc = guessYouLike.desc;
							String pic = guessYouLike.pic_url;
							runDelayed(new Runnable() {
								@Override
								public void run() {
									applyHeader(name, desc, pic, true);
								}
							}, 50);
						}
					}
					break;
				case 8:
					CmdGetCatalog cmd_catalog = (CmdGetCatalog) msg.obj;
					parentPath = cmd_catalog.response.parentPath;

					FavoriteManager favoriteManager2 = FavoriteManager.getInstance(context);
					if (album != null && favoriteManager2.hasOnlineFavourite(resId)) {
						album.isFavOnline = true;
						playListHead.favImg.setImageResource(R.drawable.player_fav_selected);
					}

					List<ResBase> resList = cmd_catalog.response.resList;
					if (resList != null && resList.size() > 0) {
						for (ResBase resBase : cmd_catalog.response.resList) {
							if (resBase instanceof Ring) {
								Ring ring = (Ring) resBase;
								MySong mySong = new MySong();
								// song_id is an int, so a resId outside the int range keeps only
								// its low 32 bits.
								mySong.song_id = (int) ring.resId;
								mySong.song_name = ring.resName;
								mySong.singer_name = ring.singer;
								mySong.resId = ring.resId;
								mySong.resType = ring.resType;
								mySong.parentId = ring.parentId;
								mySong.parentPath = parentPath;
								// The quality and subscription tags are copied only when the ring
								// carries a flag object. Otherwise they keep MySong's defaults.
								if (ring.flag != null) {
									mySong.mv_tag = ring.flag.mvFlag;
									mySong.hq_tag = ring.flag.hqFlag;
									mySong.surpass_tag = ring.flag.surpassFlag;
									mySong.sq_tag = ring.flag.sqFlag;
									mySong.overdueFlag = ring.flag.overdueFlag;
									mySong.subscribe_tag = ring.flag.subscribe_tag;
									mySong.listen_subscribe_tag = ring.flag.listen_subscribe_tag;
									mySong.crFlag = ring.flag.crFlag;
								}
								songs.add(mySong);
								addRing(ring);
							}
							// mode is incremented for every resource, including ones that are not
							// a Ring, so the shown count can exceed the number of rows added.
							mode++;
						}
						refreshSongList();
						if (playModelChangeListener != null) {
							MusicPlayManager.getInstance(getActivity()).addPlayModelChangeListener(playModelChangeListener);
						}
						if (this.songCountView != null && getActivity() != null) {
							this.songCountView.setText(String.format(getActivity().getResources().getString(R.string.song_number), mode));
						}
					} else {
						songs = new ArrayList<MySong>();
						hasMore = true;
						if (page > 1) {
							page = page - 1;
						}
						AppUtils.showToast(context, "没有更多了");
						listView.removeFooterView(footerView);
						refreshAdapter();
					}
					break;
				case 12:
					// List types 8 and 6 skip this refresh.
					if (listType2 != 8 && listType2 != 6) {
						refreshAdapter();
					}
					break;
				case 13:
					listView.addFooterView(footerView);
					refreshAdapter();
					break;
				case 14:
					listView.removeFooterView(footerView);
					refreshAdapter();
					break;
				case 15:
					listView.addFooterView(footerView);
					refreshAdapter();
					break;
				case 16:
					// A new footer view is built and select mode is switched on. The new footer is
					// not attached here. Messages 13 and 15 attach it later.
					footerView = creatLoadMoreView(null, true);
					isSelectMode = true;
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning false lets the Handler go on to its own handleMessage after this callback.
		return false;
	}
}
