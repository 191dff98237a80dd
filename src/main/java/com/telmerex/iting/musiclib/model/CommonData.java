/*
 * Static navigation helpers that build a screen fragment, fill a Bundle of arguments and hand it
 * to the hosting activity. Most album and list methods create an Activity_PlayList whose "type"
 * argument is one of the integer constants below. They then either add it to a MainBaseActivity or
 * FullActivity host or start it in a new FullActivity, and a context matching none of the checked
 * types gets nothing shown. The user-page methods first check a locally stored blacklist flag.
 * When the target differs from the signed-in member, they ask the server through CmdGetIsBlackList
 * and open the page only from the network callback, with a progress dialog covering the request.
 */
package com.telmerex.iting.musiclib.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.homeview.HeadPortraitActivity;
import com.telmerex.imusic.controller.homeview.UserInfoFragment;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.more.msgcenter.MsgCateActivity;
import com.telmerex.imusic.controller.pay.PayChosiceAcitivty;
import com.telmerex.imusic.controller.search.identification.ShazamEncoreHistoryFragment;
import com.telmerex.imusic.controller.search.singer.SingerListFragment;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.live.ui.UserLiveFragment;
import com.telmerex.imusic.o2ting.O2tingListenHistoryFragment;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.URLUtils;
import com.telmerex.imusic.ximalaya.XimalayaListenHistoryFragment;
import com.telmerex.iting.musiclib.Activity_PlayList;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetIsBlackList;
import com.telmerex.net.imusic.element.Album;
import com.telmerex.net.imusic.element.MusicVideoEntry;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.imusic.element.VideoEntry;
import com.fenberen.common.R;

import java.util.concurrent.atomic.AtomicReference;

public class CommonData {
	public static final int PLAYER_MAIN = 100;

	public static final int PLAYER_FM = 122;

	public static final int PLAYER_PRIVATE_FM = 110;

	public static final int PLAYER_XIMALAYA = 111;

	public static final int PLAYER_RADIO = 130;

	/**
	 * Values written under the "type" key of the list page's arguments; Recommend, AlbumType,
	 * Playlist, SongOrder, Catalog and Action are set by methods here, and RunToPlayList lets the
	 * caller pass any value.
	 */
	public static final int Recommend = 1;

	public static final int NewSong = 2;

	public static final int AlbumType = 3;

	public static final int Playlist = 4;

	public static final int SongOrder = 5;

	public static final int MvOrder = 6;

	public static final int indexcatelog = 7;

	public static final int Catalog = 8;

	public static final int Action = 10;

	public static final int SoundRadioType = 11;

	public static final int O2RadioType = 12;

	public static final int RESULT_FAILED = 9; 

	/**
	 * Opens an album's track list, and a null album shows nothing. Inside a MainBaseActivity the
	 * page is added to the current host, inside MsgCateActivity a new FullActivity is started for
	 * it, and any other context does nothing. Album methods store the cover under "picurl", while
	 * the playlist methods below use "pic", so the reader must check the matching key.
	 */
	public static void RunToPlayListForAlbum(Context context,Album album){

		BaseFragment playlist = new Activity_PlayList();
		Bundle data = new Bundle();
		if(album != null){
			data.putInt("type", AlbumType);
			data.putLong("resid", album.resId);
			data.putString("parentPath",album.parentPath);
			data.putString("picurl", album.pic_url);
			data.putString("name", album.resName);
			data.putString("singer", album.singer);
			data.putString("desc", album.resDesc);
			data.putString("public_time", album.publishTime);
			playlist.setArguments(data);

			if(context instanceof MainBaseActivity){
				((MainBaseActivity) context).addFragment(playlist);
			}else if(context instanceof MsgCateActivity){
				FullActivity.startFullActivity(context, playlist);
			}
		}

	}
	/**
	 * Variant used from the pay screen: it omits "singer" and shows the page only when the context
	 * is a PayChosiceAcitivty, opened in a new FullActivity with the extra true flag that the
	 * user-page methods also pass.
	 */
	public static void RunToPlayListForAlbumFromPayAlbum(Context context,Album album){
		BaseFragment playlist = new Activity_PlayList();
		Bundle data = new Bundle();
		if(album != null){
			data.putInt("type", AlbumType);
			data.putLong("resid", album.resId);
			data.putString("parentPath",album.parentPath);
			data.putString("picurl", album.pic_url);
			data.putString("name", album.resName);
			data.putString("desc", album.resDesc);
			data.putString("public_time", album.publishTime);
			playlist.setArguments(data);

			if(context instanceof PayChosiceAcitivty){
				FullActivity.startFullActivity(context, playlist,true);
			}
		}
	}
	/**
	 * Adds the recognition-history fragment to the host and returns it. It returns null when
	 * construction or adding throws, and returns the fragment without adding it when the context
	 * is neither host type.
	 */
	public static ShazamEncoreHistoryFragment toShazamEncoreHistoryFragment(Context context){
		ShazamEncoreHistoryFragment historyFragment=null;
		try {
			historyFragment=new ShazamEncoreHistoryFragment();
			if(context instanceof MainBaseActivity){
				((MainBaseActivity) context).addFragment(historyFragment);
			}else if(context instanceof FullActivity){
				((FullActivity)context).addFragment(historyFragment);
			}
		} catch (Exception e) {
			e.printStackTrace();
			historyFragment=null;
		}

		return historyFragment;
	}
	/**
	 * Shown only inside a MainBaseActivity; other contexts, and any thrown exception, leave the
	 * screen unchanged.
	 */
	public static void toO2ListenHistoryFragment(Context context){
		try {
			O2tingListenHistoryFragment historyFragment=new O2tingListenHistoryFragment();
			if(context instanceof MainBaseActivity){
				((MainBaseActivity) context).addFragment(historyFragment);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void toXimalayaHistoryFragment(Context context,int tabIndex){
		try {
			XimalayaListenHistoryFragment xfragment=new XimalayaListenHistoryFragment();
			Bundle bundle=new Bundle();
			// The tab index travels under the "type" key, the same key the list page uses for list
			// kinds.
			bundle.putInt("type",tabIndex);
			xfragment.setArguments(bundle);
			if(context instanceof MainBaseActivity){
				((MainBaseActivity) context).addFragment(xfragment);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as the first album opener, but it flags "fromMine" and, in place of MsgCateActivity,
	 * accepts a FullActivity host.
	 */
	public static void RunToPlayListForAlbumFromMine(Context context,Album album){

		BaseFragment playlist = new Activity_PlayList();
		Bundle data = new Bundle();
		if(album != null){
			data.putInt("type", AlbumType);
			data.putLong("resid", album.resId);
			data.putString("parentPath",album.parentPath);
			data.putString("picurl", album.pic_url);
			data.putString("name", album.resName);
			data.putString("desc", album.resDesc);
			data.putString("public_time", album.publishTime);
			data.putBoolean("fromMine", true);
			playlist.setArguments(data);

			if(context instanceof MainBaseActivity){
				((MainBaseActivity) context).addFragment(playlist);
			} else if(context instanceof FullActivity){
				((FullActivity) context).addFragment(playlist);
			}

		}

	}
	/**
	 * Builds the album page without showing it, for callers that place it themselves; with a null
	 * album no setArguments call is made on the returned fragment.
	 */
	public static BaseFragment getAlbumFragment(Album album){
		BaseFragment playlist = new Activity_PlayList();
		Bundle data = new Bundle();
		if(album != null){
			data.putInt("type", AlbumType);
			data.putLong("resid", album.resId);
			data.putString("picurl", album.pic_url);
			data.putString("name", album.resName);
			data.putString("desc", album.resDesc);
			data.putString("public_time", album.publishTime);
			playlist.setArguments(data);
		}
		return playlist;
	}
	/**
	 * Album opener for the singer page: it flags "fromsinger" and keeps "singer" but, unlike the
	 * other album openers, sends no "parentPath".
	 */
	public static void RunToAlbumFromSinger(Context context,Album album){

		BaseFragment playlist = new Activity_PlayList();
		Bundle data = new Bundle();
		if(album != null){
			data.putInt("type", AlbumType);
			data.putLong("resid", album.resId);
			data.putString("picurl", album.pic_url);
			data.putString("name", album.resName);
			data.putString("singer", album.singer);
			data.putString("desc", album.resDesc);
			data.putString("public_time", album.publishTime);
			data.putBoolean("fromsinger", true);
			playlist.setArguments(data);

			if(context instanceof MainBaseActivity){
				((MainBaseActivity) context).addFragment(playlist);
			} else if(context instanceof FullActivity){
				((FullActivity) context).addFragment(playlist);
			}

		}

	}


	/**
	 * Opens a playlist by id with caller-supplied title, description and picture; among the list
	 * openers only this one also handles MsgCateActivity, by starting a new FullActivity.
	 */
	public static void runToPlayList(Context context,long resid,String name,String desc, String pic,String parentPath){
		BaseFragment playlist = new Activity_PlayList();

		Bundle data = new Bundle();
		data.putInt("type", Playlist);
		data.putLong("resid", resid);
		data.putString("name", name);
		data.putString("desc", desc);
		data.putString("pic", pic);
		data.putString("parentPath",parentPath);
		playlist.setArguments(data);
		if(context instanceof MainBaseActivity){
			((MainBaseActivity) context).addFragment(playlist);
		} else if(context instanceof FullActivity){
			((FullActivity) context).addFragment(playlist);
		}else if(context instanceof MsgCateActivity){
			FullActivity.startFullActivity(context, playlist);
		}
	}

	/**
	 * Same arguments as runToPlayList but with type SongOrder and no MsgCateActivity branch, so
	 * from that context nothing is shown.
	 */
	public static void runToSongOrder(Context context,long resid,String name,String desc, String pic,String parentPath){
		BaseFragment playlist = new Activity_PlayList();

		Bundle data = new Bundle();
		data.putInt("type", SongOrder);
		data.putLong("resid", resid);
		data.putString("name", name);
		data.putString("desc", desc);
		data.putString("pic", pic);
		data.putString("parentPath", parentPath);
		playlist.setArguments(data);
		if(context instanceof MainBaseActivity){
			((MainBaseActivity) context).addFragment(playlist);
		} else if(context instanceof FullActivity){
			((FullActivity) context).addFragment(playlist);
		}

	}

	/**
	 * Opens the list of the given type (Playlist, SongOrder ...) by its id alone; the page loads
	 * its name and picture itself.
	 */
	public static void RunToPlayList(Context context, long resid, String parentPath, int type) {
		// getPlayList calls setArguments before returning, so getArguments() here is non-null and
		// extra keys can be added before the page is shown.
		BaseFragment playlist = getPlayList(context, resid, type);
		playlist.getArguments().putString("parentPath", parentPath);
		showPlayList(context, playlist);
	}

	/**
	 * Same as RunToPlayList, marked "fromMine" as opened from the user's own section.
	 */
	public static void RunToPlayListFromMine(Context context, long resid, String parentPath, int type) {
		BaseFragment playlist = getPlayList(context, resid, type);
		playlist.getArguments().putString("parentPath", parentPath);
		playlist.getArguments().putBoolean("fromMine", true);
		showPlayList(context, playlist);
	}

	/**
	 * Opens a recommended song list (type 1, "为你推荐") with its picture and description.
	 */
	public static void RunToPlayListForRec(Context context, long resid, String pic, String desc, String parentPath) {
		// No "name" is put here, unlike runToTodayRecommendPlayList, which writes one for the same
		// Recommend type.
		BaseFragment playlist = getPlayList(context, resid, 1);
		playlist.getArguments().putString("pic", pic);
		playlist.getArguments().putString("desc", desc);
		playlist.getArguments().putString("parentPath", parentPath);
		showPlayList(context, playlist);
	}

	/**
	 * Shared by the id-only openers; contexts other than MainBaseActivity or FullActivity are
	 * ignored and the prepared fragment is dropped.
	 */
	private static void showPlayList(Context context, BaseFragment playlist) {
		if(context instanceof MainBaseActivity){
			((MainBaseActivity) context).addFragment(playlist);
		} else if(context instanceof FullActivity){
			((FullActivity) context).addFragment(playlist);
		}
	}

	/**
	 * Creates the list page with only "type" and "resid"; callers add page-specific keys to the
	 * returned arguments afterwards.
	 */
	public static BaseFragment getPlayList(Context context,long resid,int type){
		BaseFragment playlist = new Activity_PlayList();
		Bundle data = new Bundle();
		data.putInt("type", type);
		data.putLong("resid", resid);
		playlist.setArguments(data);
		return playlist;
	}


	/**
	 * Requires the context to be a MainBaseActivity, since the cast below throws
	 * ClassCastException otherwise. resType is widened and stored with putLong, so "restype" must
	 * be read with getLong.
	 */
	public static void RunToCatalog(Context context,long resId,int resType,String picUrl,String name){

		BaseFragment playlist = new Activity_PlayList();
		Bundle data = new Bundle();
		data.putInt("type", Catalog);
		data.putLong("resid", resId);
		data.putLong("restype", resType);
		data.putString("picurl", picUrl);
		data.putString("name", name);
		playlist.setArguments(data);
		((MainBaseActivity) context).addFragment(playlist);
	}

	/**
	 * Same arguments as RunToCatalog but with type Action; the same MainBaseActivity requirement
	 * applies.
	 */
	public static void RunToPlaylistFromAction(Context context,long resId,int resType,String picUrl,String name){

		BaseFragment playlist = new Activity_PlayList();
		Bundle data = new Bundle();
		data.putInt("type", Action);
		data.putLong("resid", resId);
		data.putLong("restype", resType);
		data.putString("picurl", picUrl);
		data.putString("name", name);
		playlist.setArguments(data);
		((MainBaseActivity) context).addFragment(playlist);
	}

	/**
	 * Opens a member's profile page. The checks run in order: a null context returns silently, an
	 * empty memberId shows a 'user does not exist' toast, a locally cached isBlackList of "1"
	 * blocks the current user, and a missing or non-positive loginAccountId sends the user to
	 * LoginActivity.
	 */
	public static void RunToUserHome(final Context context, final String memberId) {

		if (context == null) {
			return ;
		}
		if (TextUtils.isEmpty(memberId)) {
			AppUtils.showToast(context, "该用户不存在");
			return;
		}
		String isBlackList = NetConfig.getStringConfig("isBlackList", "0"); // 本地配置,判断用户是否是黑名单
		if ("1".equals(isBlackList)) {
			AppUtils.showToast(context, "您已被系统拉黑！");
			return;
		}
		UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
		if(userInfo !=null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0){

			// The server blacklist check runs only when the signed-in member has a memberId that
			// differs from the target; viewing one's own page, or having no memberId, opens the
			// profile at once.
			if (UserInfoManager.getInstance().getUserInfo() != null && !TextUtils.isEmpty(UserInfoManager.getInstance().getUserInfo().memberId) && !TextUtils.equals(UserInfoManager.getInstance().getUserInfo().memberId, memberId)) {
				// The anonymous handler reads the dialog key through this final holder; it is set
				// before the request is sent, so both callbacks can close that dialog.
				final AtomicReference<String> progressFlag = new AtomicReference<String>();
				progressFlag.set(DialogManager.showProgressDialogDelay(context, "正在请求数据,请您稍等..."));
				CmdGetIsBlackList cmd = new CmdGetIsBlackList();
				cmd.request.memberId = memberId;
				NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {

					@Override
					public void networkEnd(Object packet) {
						try {
							// The dialog is closed before any other step, so it goes away on every
							// response path, including the early return below.
							DialogManager.closeDialog(progressFlag.get());
							if(packet instanceof CmdGetIsBlackList){
								CmdGetIsBlackList cmd = (CmdGetIsBlackList) packet;
								// A server value of "1" blocks the page, and the server's own
								// isBlackListToast text is preferred over the default message.
								if("1".equals(cmd.response.isBlackList)){
									if (TextUtils.isEmpty(cmd.response.isBlackListToast)) {
										AppUtils.showToast(context, "该用户已被系统拉黑");
									} else {
										AppUtils.showToast(context, cmd.response.isBlackListToast);
									}
									return;
								}

								// Login is checked again inside the callback because the response
								// arrives later; if the account id is no longer positive,
								// LoginActivity opens instead of the profile.
								UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
								if(userInfo !=null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0){
									// If the user dismissed the progress dialog while waiting, the
									// profile is not opened, so a cancelled wait does not bring up
									// a page later.
									if(!DialogManager.isProgressDialogCloseByUser()) {
										BaseFragment user = new UserInfoFragment();
										Bundle data = new Bundle();
										data.putString("memberId", memberId);
										user.setArguments(data);
										FullActivity.startFullActivity(context, user,true);
									}

								}else{
									Intent it = new Intent(context,LoginActivity.class);
									context.startActivity(it);
								}

							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void networkError(Object packet, String type, String info) {
						try {
							// Base error handling runs first, then the dialog closes and the error
							// text is shown as a warning, or a generic 'try again' message when
							// the text is empty.
							super.networkError(packet, type, info);
							DialogManager.closeDialog(progressFlag.get());
							if (TextUtils.isEmpty(info)) {
								info = "出错啦,再试一次吧";
							}
							AppUtils.showToastWarn(context, info);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}else{
				BaseFragment user = new UserInfoFragment();
				Bundle data = new Bundle();
				data.putString("memberId", memberId);
				user.setArguments(data);
				FullActivity.startFullActivity(context, user, true);
			}
		}else{
			Intent it = new Intent(context,LoginActivity.class);
			context.startActivity(it);
		}
	}
	/**
	 * Opens the live-video page of a video's owner. Unlike RunToUserHome there is no login check,
	 * and vData.user is dereferenced without a null test, so it must be non-null; in the direct
	 * branch a null would throw out of this method.
	 */
	public static void RunToUserVideo(final Context context, final VideoEntry vData) {

		if (context == null) {
			return ;
		}
		if (vData == null || TextUtils.isEmpty(vData.ownerId)) {
			AppUtils.showToast(context, "该用户处于异常状态");
			return;
		}
		String isBlackList = NetConfig.getStringConfig("isBlackList", "0"); // 本地配置,判断用户是否是黑名单
		if ("1".equals(isBlackList)) {
			AppUtils.showToast(context, "您已被系统拉黑");
			return;
		}

		// Same self-versus-other split as RunToUserHome: a different owner triggers the server
		// blacklist check, while the same owner or an empty current memberId opens the page
		// directly.
		if (UserInfoManager.getInstance().getUserInfo() != null && !TextUtils.isEmpty(UserInfoManager.getInstance().getUserInfo().memberId) && !TextUtils.equals(UserInfoManager.getInstance().getUserInfo().memberId, vData.ownerId)) {
			final AtomicReference<String> progressFlag = new AtomicReference<String>();
			progressFlag.set(DialogManager.showProgressDialogDelay(context, "正在请求数据,请您稍等..."));
			CmdGetIsBlackList cmd = new CmdGetIsBlackList();
			cmd.request.memberId = vData.ownerId;
			NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {

				@Override
				public void networkEnd(Object packet) {
					try {
						DialogManager.closeDialog(progressFlag.get());
						if(packet instanceof CmdGetIsBlackList){
							CmdGetIsBlackList cmd = (CmdGetIsBlackList) packet;
							if("1".equals(cmd.response.isBlackList)){
								if (TextUtils.isEmpty(cmd.response.isBlackListToast)) {
									AppUtils.showToast(context, "该用户已被系统拉黑");
								} else {
									AppUtils.showToast(context, cmd.response.isBlackListToast);
								}
								return;
							}

							// The page opens only if the user did not close the progress dialog
							// during the request.
							if(!DialogManager.isProgressDialogCloseByUser()) {
								Bundle data = new Bundle();
								data.putString("memberId", vData.ownerId);
								data.putString("userName", vData.user.nickName);
								data.putString("userPic", vData.user.picUrl);

								BaseFragment user = new UserLiveFragment();
								user.setArguments(data);
								FullActivity.startFullActivity(context, user, true);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void networkError(Object packet, String type, String info) {
					try {
						super.networkError(packet, type, info);
						DialogManager.closeDialog(progressFlag.get());
						if (TextUtils.isEmpty(info)) {
							info = "出错啦,再试一次吧";
						}
						AppUtils.showToastWarn(context, info);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}else{
			Bundle data = new Bundle();
			data.putString("memberId", vData.ownerId);
			data.putString("userName", vData.user.nickName);
			data.putString("userPic", vData.user.picUrl);

			BaseFragment user = new UserLiveFragment();
			user.setArguments(data);
			FullActivity.startFullActivity(context, user, true);
		}

	}
	/**
	 * Short-video counterpart of RunToUserVideo that tolerates a null user: the name falls back to
	 * an anonymous label and the picture to an empty string.
	 */
	public static void RunToUserShakes(final Context context, final MusicVideoEntry vData) {

		if (context == null) {
			return ;
		}
		if (vData == null || TextUtils.isEmpty(vData.ownerId)) {
			AppUtils.showToast(context, "该用户处于异常状态");
			return;
		}
		String isBlackList = NetConfig.getStringConfig("isBlackList", "0"); // 本地配置,判断用户是否是黑名单
		if ("1".equals(isBlackList)) {
			AppUtils.showToast(context, "您已被系统拉黑");
			return;
		}

		if (UserInfoManager.getInstance().getUserInfo() != null && !TextUtils.isEmpty(UserInfoManager.getInstance().getUserInfo().memberId) && !TextUtils.equals(UserInfoManager.getInstance().getUserInfo().memberId, vData.ownerId)) {
			final AtomicReference<String> progressFlag = new AtomicReference<String>();
			progressFlag.set(DialogManager.showProgressDialogDelay(context, "正在请求数据,请您稍等..."));
			CmdGetIsBlackList cmd = new CmdGetIsBlackList();
			cmd.request.memberId = vData.ownerId;
			NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {

				@Override
				public void networkEnd(Object packet) {
					try {
						DialogManager.closeDialog(progressFlag.get());
						if(packet instanceof CmdGetIsBlackList){
							CmdGetIsBlackList cmd = (CmdGetIsBlackList) packet;
							if("1".equals(cmd.response.isBlackList)){
								if (TextUtils.isEmpty(cmd.response.isBlackListToast)) {
									AppUtils.showToast(context, "该用户已被系统拉黑");
								} else {
									AppUtils.showToast(context, cmd.response.isBlackListToast);
								}
								return;
							}

							if(!DialogManager.isProgressDialogCloseByUser()) {
								Bundle data = new Bundle();
								String userName = (vData.user != null && !TextUtils.isEmpty(vData.user.nickName)) ? vData.user.nickName : "匿名";
								data.putString("memberId", vData.ownerId);
								data.putString("userName", userName);
								data.putString("userPic", (vData.user != null && !TextUtils.isEmpty(vData.user.picUrl)) ? vData.user.picUrl : "");


								// The page is obtained through ARouter's route path with data
								// attached as its arguments, then cast to BaseFragment for
								// FullActivity.
								BaseFragment user = (BaseFragment) ARouter.getInstance().build("/imusic/fgt/ShakesUserFragment").with(data).navigation();
								FullActivity.startFullActivity(context, user, true);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void networkError(Object packet, String type, String info) {
					try {
						super.networkError(packet, type, info);
						DialogManager.closeDialog(progressFlag.get());
						if (TextUtils.isEmpty(info)) {
							info = "出错啦,再试一次吧";
						}
						AppUtils.showToastWarn(context, info);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}else{
			Bundle data = new Bundle();
			String userName = (vData.user != null && !TextUtils.isEmpty(vData.user.nickName)) ? vData.user.nickName : "匿名";
			data.putString("memberId", vData.ownerId);
			data.putString("userName", userName);
			data.putString("userPic", (vData.user != null && !TextUtils.isEmpty(vData.user.picUrl)) ? vData.user.picUrl : "");


			// Same route and arguments as the callback branch, used when no server blacklist check
			// is needed.
			BaseFragment user = (BaseFragment) ARouter.getInstance().build("/imusic/fgt/ShakesUserFragment").with(data).navigation();
			FullActivity.startFullActivity(context, user, true);
		}

	}

	/**
	 * Opens the singer list of a category. mData must be non-null and the context a
	 * MainBaseActivity, otherwise a NullPointerException or ClassCastException is thrown.
	 */
	public static void RunToSingerCatalog(Context context,ResBase mData) {

		Bundle data = new Bundle();
		data.putLong("category_res_id_extra", mData.resId);
		data.putString("category_parent_name_extra", mData.resName);

		BaseFragment user = new SingerListFragment();
		user.setArguments(data);
		((MainBaseActivity) context).addFragment(user);
	}

	/**
	 * Shows the avatar viewer only for a non-empty URL that passes URLUtils.isHttpUrl; any other
	 * value gets a 'no avatar uploaded yet' toast.
	 */
	public static void RunToUserHeadPortrait(Context context,String picUrl) {

		if(!TextUtils.isEmpty(picUrl)&&URLUtils.isHttpUrl(picUrl)){
			Intent intent = new Intent();
			intent.putExtra("headPortrait",picUrl);
			intent.setClass(context,HeadPortraitActivity.class);
			context.startActivity(intent);
			// overridePendingTransition exists only on Activity, so when given a plain Context the
			// viewer starts with the default animation.
			if(context instanceof Activity) ((Activity)context).overridePendingTransition(R.anim.inside_to_outside_anim, R.anim.head_out);
		}else{
			AppUtils.showToast(context, "该用户还没有上传头像");
		}


	}


	/**
	 * Defaults the title to the fixed 'today's recommended playlist' label.
	 */
	public static void runToTodayRecommendPlayList(Context context,long resid,String desc, String pic,String parentPath){
		runToTodayRecommendPlayList(context,resid,"今日推荐歌单",desc,pic,parentPath);
	}

	/**
	 * Writes type Recommend with the playlist-style "pic" key; like RunToCatalog, it needs a
	 * MainBaseActivity context for the cast below.
	 */
	public static void runToTodayRecommendPlayList(Context context,long resid,String name,String desc, String pic,String parentPath){
		BaseFragment playlist = new Activity_PlayList();
		Bundle data = new Bundle();
		data.putInt("type", Recommend);
		data.putLong("resid", resid);
		data.putString("name", name);
		data.putString("pic", pic);
		data.putString("desc", desc);
		data.putString("parentPath",parentPath);
		playlist.setArguments(data);
		((MainBaseActivity) context).addFragment(playlist);
	}
}
