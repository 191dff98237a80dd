/*
 * Home screen of the music app: it shows the signed-in user's name, avatar, VIP and member badges,
 * points and daily sign-in. It also shows song counts for local, downloaded and history tracks,
 * the color-ring count, the playlist panels, an optional VIP banner and a game-center entry.
 * onCreateView inflates the layout, binds the views and registers the broadcast receiver. The
 * first visible setUserVisibleHint then builds the static homeMainHander, registers the
 * data-change listeners and starts the count requests. Managers, services and network callbacks
 * report back by posting messages to uiHandler on the main looper, and only that handler writes
 * the count texts. The context and rootView fields are shared by every callback, so the views must
 * exist before any result arrives.
 */
package com.telmerex.imusic.controller.homeview;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.fragment.DownloadFragment;
import com.telmerex.imusic.controller.fragment.ListenHistoryFragment;
import com.telmerex.imusic.controller.localmusic.LocalMusicFragment;
import com.telmerex.imusic.controller.localmusic.scan.ScanActivity;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.login.LoginUserInfoFragment;
import com.telmerex.imusic.controller.login.LoginUtils;
import com.telmerex.imusic.controller.login.Verification;
import com.telmerex.imusic.controller.vip.VipMainActivity;
import com.telmerex.imusic.cr.MyColorRing;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.CatalogBean;
import com.telmerex.imusic.model.MusicInfo;
import com.telmerex.imusic.model.MusicInfoManager;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.ListenHistoryService;
import com.telmerex.imusic.service.PlayListManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.service.SystemMsgManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.iting.more.cmd.CmdGetCatalogMoreList;
import com.telmerex.iting.musiclib.Activity_WebViewPage;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetNotifyUserFirstAddvip;
import com.telmerex.net.imusic.CmdGetUserFirstAddvip;
import com.telmerex.net.imusic.CmdUserScoreRoutingAction;
import com.telmerex.net.imusic.CmdUserScoreSignIn;
import com.telmerex.net.imusic.crbt.CmdCrList;
import com.telmerex.net.imusic.element.ColorRing;
import com.telmerex.net.imusic.element.UserInfo;
import com.fenberen.iting.R;
import com.mivatec.main.FlowCenterMgr;
import com.ry.zt.homepage.ZTMainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeMainFragment extends BaseSkinFragment implements View.OnClickListener {
	
	/**
	 * 发起用户验证
	 */
	public static final int USER_AUTHORIZE = 42;
	
	/**
	 * Message code for homeMainHander: reloads the history count and then the playlists.
	 */
	public static final int UPDATE_USE_DATA = 41;
	
	/**
	 * Message code for homeMainHander that reloads only the playlists.
	 */
	public static final int UPDATE_PLAYLIST_INF = 46;
	
	/**
	 * 彩铃个数
	 */
	private static String colorRingAction = "com.telmerex.iting.update.colorring";
	
	/**
	 * 更新积分
	 */
	private static String userScoreAction = "com.telmerex.iting.update.userscore";
	
	/**
	 * 设置彩铃个数
	 */
	public static final String ACTION_SET_COLORRING_NUMBER = "action_set_colorring_number";

	/**
	 * 设置彩铃个数 extra
	 */
	public static final String EXTRA_KEY_COLORRING_NUMBER = "extra_key_colorring_number";


	/**
	 * The banner image's tag holds the CmdGetUserFirstAddvip result stored by loadVipBanner;
	 * onClick reads it back to get the target URL.
	 */
	private ImageButton vipBannerCloseButton;// vip轮播图标
	private SimpleDraweeView vipBannerImage; // vip轮播图标
	private RelativeLayout vipBannerLayout; // vip轮播图标

	private SimpleDraweeView loginPhotoView;
	private TextView loginNameText;
	private TextView vipIconView;
	private TextView jifenText;
	private Button signInButton;
	private LinearLayout localSongsLayout;
	private LinearLayout downSongsLayout;
	private LinearLayout historySongsLayout;
	private LinearLayout myRingLayout;
	private TextView localSongsNumText;
	private TextView downSongsNumText;
	private TextView historySongsNumText;
	private TextView myRingNumText;
	private LinearLayout playlistLayout;
	private HomeMyPlaylist myPlaylistView;
	private HomeFavPlaylist favPlaylistView;
	private LinearLayout vipLayout;
	private RelativeLayout jifenLayout;
	private RelativeLayout gameLayout;
	private RelativeLayout flowCoinLayout;
	/**
	 * Guards the one-time setup in setUserVisibleHint. The game catalog callback also sets it to
	 * true.
	 */
	private boolean catalogLoaded;
	/**
	 * Filled from uiHandler message 102. While it is null, tapping the game layout does nothing.
	 */
	private CatalogBean gameCatalog;
	private TextView memberFlagIcon;
	/**
	 * Its visibility is decided in updateVipIcon from the VIP type and the "iting4G" config value.
	 */
	private View freeFlowView; // 首页4G免流量标识
	
	/**
	 * Public and static, so messages can be sent to it from outside this class. It stays null
	 * until the fragment first becomes visible, and each initHomeHandler call replaces it.
	 */
	public static Handler homeMainHander;
	
	private View rootView;
	/**
	 * Host activity. It is refreshed in both setUserVisibleHint and onCreateView, and every
	 * loader, dialog and network call here uses it.
	 */
	private Context context;
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Any exception during setup is printed and swallowed, so a failed first load leaves
		// catalogLoaded true and is not retried on later visibility changes.
		try {
			super.setUserVisibleHint(isVisibleToUser);
			
			context = getActivity();
			// The first visible call wires listeners and starts the home data request.
			// catalogLoaded is set here, so later visible calls skip this setup.
			if (isVisibleToUser && !catalogLoaded) {
				catalogLoaded = true;
				initHomeHandler();
				registerListeners();
				//首页请求数据
				HomeCommontService.getInstance(3).syncExecute();
				
				// A visibility hint can arrive before the fragment is resumed. In that case the
				// header and VIP banner are not filled here, and their data arrives through
				// userInfoListener or later calls.
				if (isResumed()) {
					updateUserInfo(UserInfoManager.getInstance().getUserInfo());
					loadVipBanner();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// The result is the inflated root. On any exception during setup the app is closed through
		// AppUtils.exitApp and null is returned instead of a view.
		View view = null;
		context = getActivity();
		
		try {
			rootView = inflater.inflate(R.layout.home_main, container, false);
		    initViews(context);
			// Offline there is no refreshed profile to wait for, so the header is filled at once
			// from the cached UserInfo.
			if (!NetConfig.isNetworkConnectivity(context)) {
				// 无网络的情况
				updateUserInfo(UserInfoManager.getInstance().getUserInfo());
			}
			// Registered on every view creation and unregistered in onDestroyView. The two calls
			// must stay paired, or the receiver leaks or unregisterReceiver fails.
			registerBoradcastReceiver();
		    view = rootView;
		} catch (Exception e) {
			e.printStackTrace();
			if(this.getActivity() != null){
				AppUtils.exitApp(this.getActivity());
			}
			view = null;
		}
		return view;
	}
	
	/**
	 * Requires rootView to be inflated first. It looks up each view and routes clicks to onClick;
	 * the VIP icon, member flag and flow-coin entry start hidden until data decides otherwise.
	 */
	private void initViews(Context context) {
		vipBannerCloseButton = (ImageButton) rootView.findViewById(R.id.home_ibtn_vip_banner_close);
		vipBannerCloseButton.setOnClickListener(this);
		vipBannerImage = (SimpleDraweeView) rootView.findViewById(R.id.home_sdv_vip_banner_image);
		vipBannerImage.setOnClickListener(this);
		vipBannerLayout = (RelativeLayout) rootView.findViewById(R.id.home_rel_vip_banner);

		loginPhotoView = (SimpleDraweeView) rootView.findViewById(R.id.home_login_photo);
		loginPhotoView.setOnClickListener(this);
		
		loginNameText = (TextView) rootView.findViewById(R.id.home_login_state_name);
		loginNameText.setOnClickListener(this);
		
		vipIconView = (TextView) rootView.findViewById(R.id.home_login_state_icon);
		vipIconView.setOnClickListener(this);
		vipIconView.setVisibility(View.GONE);
		
		memberFlagIcon = (TextView) rootView.findViewById(R.id.home_login_memberflag_icon);
		memberFlagIcon.setOnClickListener(this);
		memberFlagIcon.setVisibility(View.GONE);
		
		freeFlowView = rootView.findViewById(R.id.home_free_flow);
		freeFlowView.setOnClickListener(this);
		
		jifenText = (TextView) rootView.findViewById(R.id.home_jifen_textview);
		signInButton = (Button) rootView.findViewById(R.id.home_sign_in_btn);
		signInButton.setOnClickListener(this);
		
		jifenLayout = (RelativeLayout) rootView.findViewById(R.id.home_jifen_layout);
		jifenLayout.setOnClickListener(this);
		vipLayout = (LinearLayout) rootView.findViewById(R.id.home_vip_layout);
		vipLayout.setOnClickListener(this);
		
		gameLayout = (RelativeLayout) rootView.findViewById(R.id.home_game_layout);
		gameLayout.setOnClickListener(this);
		
		flowCoinLayout = (RelativeLayout) rootView.findViewById(R.id.home_flowcoin_layout);
		flowCoinLayout.setOnClickListener(this);
		flowCoinLayout.setVisibility(View.GONE);
		
		// The flow-coin entry appears only when the "showFlowCoin" config equals "1". The default
		// "0" keeps it hidden.
		String moveDataStr = NetConfig.getStringConfig("showFlowCoin", "0");
		if("1".equals(moveDataStr)){
			flowCoinLayout.setVisibility(View.VISIBLE);
		}
		
		
		localSongsLayout = (LinearLayout) rootView.findViewById(R.id.home_local_songs);
		localSongsNumText = (TextView) rootView.findViewById(R.id.home_local_songs_num);
		localSongsLayout.setOnClickListener(this);
		
		downSongsLayout = (LinearLayout) rootView.findViewById(R.id.home_down_songs);
		downSongsNumText = (TextView) rootView.findViewById(R.id.home_down_songs_num);
		downSongsLayout.setOnClickListener(this);
		
		historySongsLayout = (LinearLayout) rootView.findViewById(R.id.home_history_songs);
		historySongsNumText = (TextView) rootView.findViewById(R.id.home_history_songs_num);
		historySongsLayout.setOnClickListener(this);
		
		myRingLayout = (LinearLayout) rootView.findViewById(R.id.home_myring_layout);
		myRingNumText = (TextView) rootView.findViewById(R.id.home_myring_num);
		myRingLayout.setOnClickListener(this);

		playlistLayout = (LinearLayout) rootView.findViewById(R.id.home_playlist_layout);
		
		// Runs last, because it needs playlistLayout, which is looked up just above.
		initPlaylists();
	}

	
	/**
	 * Called on the first visible hint and again for uiHandler message 101. It adds the four
	 * change listeners, then requests the history, download, game-catalog and local-song data;
	 * each result returns asynchronously to uiHandler.
	 */
	private void registerListeners() {
		// 注册本地音乐数量变化监听器
		MusicInfoManager.addMusicDataChangeListeners(musicDataChangeListener);
		// 注册下载数量改变监听器
		DownloadManager.getInstance().addDownLoadCountChangeListener(downloadCountListener);
		// 注册播放历史改变监听器
		ListenHistoryService.getInstance(context).setOnListenHistoryChangeListener(listenHistoryListener);
		//注册用户信息改变监听
		UserInfoManager.getInstance().setOnUserInfoChangeListener(userInfoListener);
		
		loadHistoryCount();
		loadDownloadCount();
		requestGameCatalog();
		loadLocalSongCount();
	}

	private void initPlaylists() {
		// Clearing first keeps repeated calls from stacking duplicate playlist panels. The
		// created-by-me panel always sits above the favorites panel.
		playlistLayout.removeAllViews();

		//我创建的歌单
		myPlaylistView = new HomeMyPlaylist(context);
		playlistLayout.addView(myPlaylistView);

		//收藏的歌单
		favPlaylistView = new HomeFavPlaylist(context);
		playlistLayout.addView(favPlaylistView);
	}
	
	// 首页加载本地音乐数量
	private void loadLocalSongCount() {
		// The result is shown by uiHandler case 0, which expects a List of MusicInfo in obj and
		// displays its size.
		MusicInfoManager.getAllMusicInfo(context, true, uiHandler);
	}
	
	// 首页加载下载歌曲数量
	private void loadDownloadCount() {
		// The result arrives as DownloadManager.GET_DOWN_LIST, and uiHandler shows the list size.
		DownloadManager.getInstance().getDownloadList(context, uiHandler);
	}
	
	// 首页加载历史纪录数量
	private void loadHistoryCount() {
		// The result arrives as ListenHistoryService.HISTORY_COUNT with the count in arg1.
		ListenHistoryService.getInstance(context).getListenHistoryCount(uiHandler);
	}
	
	private void loadPlaylists() {
		// Triggered by homeMainHander for UPDATE_USE_DATA and UPDATE_PLAYLIST_INF.
		PlayListManager.getInstacne(context).getAllPlayList(uiHandler);
	}
	
	@Override
	public void onClick(View button) {
		try {
			// Dispatches on the tapped view's id. Any exception, such as a failed cast of context
			// to IMusicMainActivity, is printed and swallowed by the outer catch.
			switch (button.getId()) {
				case R.id.home_sdv_vip_banner_image: {
					Object obj = button.getTag();// 按接口返回的字段显示
					// The tag is set only after a successful banner load, so a tap before then
					// does nothing. Closing first hides the banner and tells the server it was
					// opened. The web page then gets bannerUrl as "url" and bannerPic as "name".
					if (obj instanceof CmdGetUserFirstAddvip) {
						CmdGetUserFirstAddvip cmdGetUserFirstAddvip = (CmdGetUserFirstAddvip)obj;
						if (!TextUtils.isEmpty(cmdGetUserFirstAddvip.response.bannerUrl)) {
							closeVipBanner();
							Activity_WebViewPage fragment = new Activity_WebViewPage();
							Bundle args = new Bundle();
							args.putString("url", cmdGetUserFirstAddvip.response.bannerUrl);
							args.putString("name", cmdGetUserFirstAddvip.response.bannerPic);
							fragment.setArguments(args);
							// The page is pushed only when the host is a BaseActivity; otherwise
							// the tap just closes the banner.
							if (context instanceof BaseActivity) {
								((BaseActivity) context).addFragment(fragment);
							}
						}
					}
				}
					break;
				case R.id.home_ibtn_vip_banner_close: {
					closeVipBanner();
				}
					break;
				case R.id.home_login_photo:
				case R.id.home_login_state_name:
					// The avatar and the name share one action: a logged-in user gets the profile
					// fragment, and anyone else gets LoginActivity.
					if (AppUtils.isUserLogin()) {
						LoginUserInfoFragment loginUserInfoFragment = new LoginUserInfoFragment();
						FullActivity.startFullActivityAnimation(context, loginUserInfoFragment, true);
					} else {
						// 启动登录界面
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					}
					break;
				case R.id.home_free_flow:// 首页4G免流量标识点击事件
					ActivityFunctionManager.showFreeDataActivity(context);
					break;
				case R.id.home_login_memberflag_icon:
					//显示会员信息
					VipMainActivity.startVipActivityToShowMemberInfo(context);
					break;
				case R.id.home_login_state_icon:
				case R.id.home_vip_layout:
					// Offline shows a toast and returns before the analytics events. Otherwise the
					// same event is logged to both Umeng and Countly, and then the VIP page opens.
					if (!NetworkUtil.isNetworkConnectivity(context)) {
						AppUtils.showToast(context, "当前无网络");
						return;
					}
					MobclickAgent.onEvent(context, "activity_mine_vip", "");
					CountlyAgent.onEvent(context, "activity_mine_vip", "");
					VipMainActivity.startVipActivity(context, null);
					break;
				case R.id.home_sign_in_btn:
					signIn(context);
					break;
				case R.id.home_flowcoin_layout: {
					if (!NetworkUtil.isNetworkConnectivity(context)) {
						AppUtils.showToast(context, "请检查网络连接");
						return;
					}
					UserInfo info = UserInfoManager.getInstance().getUserInfo();
					// An 11-character mobile other than all zeros opens the flow center. A
					// logged-in account without one (loginAccountId > 0) is sent to Verification
					// to bind a phone, and anyone else to login.
					if (info != null && !TextUtils.isEmpty(info.mobile) && info.mobile.length() == 11 && !info.mobile.equals("00000000000")) {
						FlowCenterMgr.instance().checkFlowInfoEnable(info.mobile);	
						Intent intent =new Intent(context, ZTMainActivity.class);
						context.startActivity(intent);
					} else {
						if (info != null && info.loginAccountId > 0) {
							Intent bindIntent = new Intent(context, Verification.class);
							context.startActivity(bindIntent);
							AppUtils.showToast(context, "请绑定手机号");
						} else {
							Intent loginIntent = new Intent(context, LoginActivity.class);
							context.startActivity(loginIntent);
						}
					}
				}
					break;
				case R.id.home_jifen_layout:
					// 积分任务
					ActivityFunctionManager.showJifenMission(context);
					break;
				case R.id.home_game_layout: {
					// 跳转到游戏中心fragment
					if (gameCatalog != null) {
						final SettingManager sMgr = SettingManager.getInstance();
						// With the Wi-Fi-only setting on and no Wi-Fi, a dialog is shown first.
						// Confirming clears the setting and then opens the page; "取消" does
						// nothing. Samsung devices get the same text with "WLAN" wording.
						if (sMgr.getNetworkCheck(context) && !NetworkUtil.isWifiConnectivity(context)) {
							String message = "当前为非WiFi网络，继续访问在线内容需要关闭仅WiFi联网开关。是否关闭？";
							if (Build.MANUFACTURER.contains("samsung")) {
								message = "当前为非WLAN网络，继续访问在线内容需要关闭仅WLAN联网开关。是否关闭？";
							}
							DialogManager.showAlertDialog(context, "网络连接提醒", message, true, "确定",
									new DialogManager.IClickListener() {
										@Override
										public boolean click(Dialog dialog,
												View view) {
											sMgr.setNetworkCheck(context, false);

											// Both paths open the web page only when desc is
											// "AppGameCenterFragment" and both name and shareUrl
											// are non-empty. The cast assumes the host is
											// IMusicMainActivity.
											if (!TextUtils.isEmpty(gameCatalog.desc)
													&& "AppGameCenterFragment".equals(gameCatalog.desc)
													&& !TextUtils.isEmpty(gameCatalog.name)
													&& !TextUtils.isEmpty(gameCatalog.shareUrl)) {
												Activity_WebViewPage fragment = new Activity_WebViewPage();
												Bundle args = new Bundle();
												args.putString("url", gameCatalog.shareUrl);
												args.putString("name", gameCatalog.name);
												fragment.setArguments(args);
												((IMusicMainActivity) context).addFragment(fragment);
											}
											return true;
										}
									}, "取消", null);
						} else {
							if (!TextUtils.isEmpty(gameCatalog.desc)
									&& "AppGameCenterFragment".equals(gameCatalog.desc)
									&& !TextUtils.isEmpty(gameCatalog.name)
									&& !TextUtils.isEmpty(gameCatalog.shareUrl)) {
								Activity_WebViewPage fragment = new Activity_WebViewPage();
								Bundle args = new Bundle();
								args.putString("url", gameCatalog.shareUrl);
								args.putString("name", gameCatalog.name);
								fragment.setArguments(args);
								((IMusicMainActivity) context).addFragment(fragment);
							}
						}
					}
					break;
				}
				case R.id.home_local_songs: {
					// 本地音乐
					try {
						// Reads the MusicInfo rows whose isFilter is "1", ordered by pinyin. Any
						// row opens the local-music list; none starts ScanActivity with type 1
						// after handing it the context.
						DefaultDAO dao = new DefaultDAO(context);
						String[] str = new String[1];
						str[0] = "1";
						List<MusicInfo> musicInfos = dao.queryToModel(MusicInfo.class,
								true,
								"isFilter = ?",
								str,
								"pinyin asc");
						if (musicInfos != null && musicInfos.size() > 0) {
							LocalMusicFragment localMusicFragment = new LocalMusicFragment();
							((IMusicMainActivity) context).addFragmentAndShowAnimation(localMusicFragment);
						} else {
							Intent intent = new Intent(context, ScanActivity.class);
							ScanActivity.setImuicContext(context);
							intent.putExtra("type", 1);
							context.startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				case R.id.home_down_songs:
					// 下载歌曲
					((IMusicMainActivity)context).addFragmentAndShowAnimation(new DownloadFragment());
					break;
				case R.id.home_history_songs:
					// 历史歌曲 home_history_songs
					((IMusicMainActivity)context).addFragmentAndShowAnimation(new ListenHistoryFragment());
					break;
				case R.id.home_myring_layout:
					// 我的彩铃
					UserInfo user = UserInfoManager.getInstance().getUserInfo();
					// Both branches open MyColorRing with the same slide-in animation: one for a
					// logged-in account, one for a user known only by mobile. Users with neither
					// go to login.
					if (user != null && user.loginAccountId > 0) {
						Intent intent = new Intent(context, MyColorRing.class);
						context.startActivity(intent);
						if (context instanceof Activity) {
							((Activity) context)
									.overridePendingTransition(
											R.anim.inside_to_outside_anim,
											0);
						}
					} else if (user != null
							&& !TextUtils.isEmpty(user.mobile)) {
						Intent intent = new Intent(context, MyColorRing.class);
						context.startActivity(intent);
						if (context instanceof Activity) {
							((Activity) context)
									.overridePendingTransition(
											R.anim.inside_to_outside_anim,
											0);
						}
					} else {
						Intent loginIntent = new Intent(context, LoginActivity.class);
						context.startActivity(loginIntent);
					}
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initHomeHandler() {
		// homeMainHander is static and is replaced by each fragment instance, so its callbacks
		// use the context and rootView of the current instance.
			homeMainHander = new Handler(Looper.getMainLooper()){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case HomeMainFragment.USER_AUTHORIZE:
						// Runs the verification flow with the context of the instance that last
						// built this handler.
						userAuthorize(context);
						break;
					case HomeMainFragment.UPDATE_USE_DATA:
						loadHistoryCount();
						loadPlaylists();
						break;
					case HomeMainFragment.UPDATE_PLAYLIST_INF:
						loadPlaylists();
						break;
					// Scrolling by minus the full view height moves the content back toward the
					// top.
					case 43:
						// 滚动回顶部
						rootView.scrollBy(0, -rootView.getHeight());
						break;
					default:
						break;
					}
				}
			};
	}
	
	/**
	 * A null UserInfo leaves the header untouched. loadColorRingCount inside also starts a network
	 * request on each call, and any exception stops the remaining updates in the sequence.
	 */
	private void updateUserInfo(UserInfo userInfo) {
		if (userInfo != null) {
			try {
				updateLoginName(userInfo);
				updateHeadImage(userInfo);
				updateVipIcon(userInfo);
				updateMemberFlag(userInfo);
				loadColorRingCount();
				updateJifenText(userInfo);
				updateSignInButton(userInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	// 请求游戏中心栏目
	private void requestGameCatalog() {
		// The request runs on a new thread, and the catalog id is fixed. Each result bean whose
		// desc is "AppGameCenterFragment" and has a shareUrl is posted as message 102; if several
		// match, the last one posted becomes gameCatalog.
		new Thread() {
			@Override
			public void run() {
				CmdGetCatalogMoreList cmd = new CmdGetCatalogMoreList();
				cmd.request.catalogId = 63667085L;
				NetworkManager.getInstance().connector(context, cmd,
						new QuietHandler(context) {
							@Override
							protected void networkEnd(Object resultObj) {
								try {
									catalogLoaded = true;
									if (resultObj instanceof CmdGetCatalogMoreList) {
										List<CatalogBean> catalogBeanList = ((CmdGetCatalogMoreList) resultObj).response.catalogBeanList;
										if (catalogBeanList != null && !catalogBeanList.isEmpty()) {
											for (CatalogBean bean : catalogBeanList) {
												if (!TextUtils.isEmpty(bean.desc)
														&& "AppGameCenterFragment".equals(bean.desc)
														&& !TextUtils.isEmpty(bean.shareUrl)) {
													uiHandler.obtainMessage(102, bean).sendToTarget();
												}
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			}
		}.start();
	}
	
	/**
	 * Each time the download count changes, the count is reloaded and redisplayed through
	 * uiHandler.
	 */
	private DownloadManager.DownLoadCountChangeListener downloadCountListener = new DownloadManager.DownLoadCountChangeListener() {
		@Override
		public void downloadCountChanged() {
			loadDownloadCount();
		}
	};
	
	/**
	 * Each time the listening history changes, the history count is reloaded.
	 */
	private ListenHistoryService.OnListenHistoryChangeListener listenHistoryListener = new ListenHistoryService.OnListenHistoryChangeListener() {
		@Override
		public void change() {
			loadHistoryCount();
		}
	};
	
	/**
	 * Each time the local music data changes, the local song count is rescanned.
	 */
	private MusicInfoManager.MusicDataChangeListener musicDataChangeListener = new MusicInfoManager.MusicDataChangeListener() {
		@Override
		public void musicDataChange() {
			loadLocalSongCount();
		}
	};
	
	/**
	 * A user change refreshes the whole header and reevaluates the VIP banner, because the banner
	 * depends on the user's mobile and account.
	 */
	private UserInfoManager.OnUserInfoChangeListener userInfoListener = new UserInfoManager.OnUserInfoChangeListener() {

		@Override
		public void change(UserInfo userInfo) {
			try {
				updateUserInfo(userInfo);
				loadVipBanner(); // 切换用户重新判断vip展示
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Main-looper handler that owns every count text. Background callbacks post results here
	 * instead of touching views. Exceptions are swallowed, and the message still reaches
	 * super.handleMessage.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case ListenHistoryService.HISTORY_COUNT:
					// 播放历史数量
					historySongsNumText.setText(msg.arg1 + "首");
					break;

				case 0:
					// 获取本地音乐记录
					List<MusicInfo> list = (List<MusicInfo>) msg.obj;
					// A null or empty list both show "0首".
					if (list != null && list.size() > 0) {
						localSongsNumText.setText(list.size() + "首");
					} else {
						localSongsNumText.setText("0首");
					}
					break;
				case DownloadManager.GET_DOWN_LIST:
					// 获取下载记录
					List downList = (List) msg.obj;
					if (downList != null) {
						downSongsNumText.setText(downList.size() + "首");
					} else {
						downSongsNumText.setText("0首");
					}
				   break;
				case 101:
					// 初始化数量加载
					registerListeners();
					break;
				case 102:
					// 游戏中心
					gameLayout.setVisibility(View.VISIBLE);
					// Message 102 makes the game entry visible and stores the posted bean. The
					// object created here is replaced by msg.obj on the next line.
					if (gameCatalog == null) {
						gameCatalog = new CatalogBean();
					}
					gameCatalog = (CatalogBean) msg.obj;
					break;
				case 103:
					// 彩铃
					myRingNumText.setText(msg.arg1 + "首");
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 发起低端用户验证
	 * @param context
	 */
	protected void userAuthorize(Context context) {
		// Shows a progress dialog, then hands a handler to LoginUtils.userAuthorize. Reply 11
		// refreshes home data and system messages; reply 12 toasts obj's text, or "验证失败" when obj
		// is null. The dialog is closed after any reply.
		String tip = "验证中...";
		final String progressDialog = DialogManager.showProgressDialog(context, tip, null);
		// The no-argument Handler binds to the calling thread's looper. It is reached through
		// homeMainHander on the main looper, so replies are handled on the UI thread.
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					// 登录
					case 11:
						//更新低端用户信息
						HomeCommontService.getInstance(0).syncExecute();
						SystemMsgManager.getInstance().getSystemMsgfromService(context, 1);
						break;
					case 12:
						String errorStr = msg.obj == null ? "验证失败" : msg.obj.toString();
						AppUtils.showToast(context, errorStr);
						break;
					default:
						break;
				}
				if (progressDialog != null) {
					DialogManager.closeDialog(progressDialog);
				}
				super.handleMessage(msg);
			}

		};
		LoginUtils.userAuthorize(handler);// 开启验证
	}
	
	//结束
	public void onDestory() {
		// 移除本地音乐数量变化监听器
		MusicInfoManager.removeMusicDataChangeListeners(musicDataChangeListener);
		// 移除下载数量改变监听器
		DownloadManager.getInstance().removeDownLoadCountChangeListener(
				downloadCountListener);
		// 移除播放历史改变监听器
		ListenHistoryService.getInstance(context)
				.removeListenHistoryChangeListener(listenHistoryListener);

		// The playlist panels are released only when they were built by initPlaylists.
		if (myPlaylistView != null) {
			myPlaylistView.onDestoryView();
		}
		
		if (favPlaylistView != null) {
			favPlaylistView.onDestoryView();
		}
	}
	
	// 注册彩铃、积分更新广播
	public void registerBoradcastReceiver() {
		// One receiver covers three actions: color-ring reload, direct color-ring count and score
		// refresh.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(colorRingAction);
		myIntentFilter.addAction(ACTION_SET_COLORRING_NUMBER);
		myIntentFilter.addAction(userScoreAction);
		// 注册广播
		context.registerReceiver(colorRingReceiver, myIntentFilter);
	}

	@Override
	public void onResume() {
		// The score is refreshed on every resume, for example after returning from a points task.
		refreshScore();
		super.onResume();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Mirrors registerBoradcastReceiver in onCreateView, so each created view registers and
		// unregisters exactly once.
		if (context != null && colorRingReceiver != null) {
			// 注销广播
			context.unregisterReceiver(colorRingReceiver);
		}
	}
	
	// 获取全盘媒体路径
	private List<String> mediaPaths = new ArrayList<String>();
	/**
	 * Rebuilds mediaPaths from the MediaStore external audio table. It keeps each DATA path whose
	 * lowercased name FileUtils.isAvailableMusicFormat accepts. Clearing first keeps repeated
	 * calls from duplicating entries, and a null context makes it a no-op.
	 */
	public void totalSystemMediaPath() {
		if (context != null) {
			try {
				if (mediaPaths != null) {
					mediaPaths.clear();
				}
				// 过滤文件格式
				final String[] selectedColumns = { MediaStore.Audio.Media.DATA };
				Cursor cursor = context.getContentResolver().query(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						selectedColumns, null, null, null);
				// An empty result makes moveToFirst false, so the loop is skipped and the list
				// stays empty.
				if ((cursor != null) && (cursor.moveToFirst())) {
					do {
						// 根据文件路径的后缀筛选
						String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
						boolean isAvailableMusicFormat = FileUtils.isAvailableMusicFormat((fileName).toLowerCase());
						if (isAvailableMusicFormat) {
							mediaPaths.add(fileName);
						}
					} while (cursor.moveToNext());
				}
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	// 彩铃广播接收
	private BroadcastReceiver colorRingReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context mContext, Intent intent) {
			// The three action checks are independent ifs, and each one matches only its own
			// action string.
			if (intent != null && intent.getAction() != null) {
				String action = intent.getAction();
				if (action.equals(colorRingAction)) {
					// 彩铃
					loadColorRingCount();
				}

				if (action.equals(userScoreAction)) {
					// 更新积分
					refreshScore();
				}

				if (action.equals(ACTION_SET_COLORRING_NUMBER)) {
					if (intent.hasExtra(EXTRA_KEY_COLORRING_NUMBER)) {
						// A default of -1 marks a missing value; negative counts are ignored.
						// Example: an extra of 5 posts message 103 with arg1 5, which shows "5首".
						int size = intent.getIntExtra(EXTRA_KEY_COLORRING_NUMBER, -1);
						if (size >= 0 && uiHandler != null) {
							uiHandler.obtainMessage(103, size, 0).sendToTarget();
						}
					}
				}
			}

		}
	};

	// 获取彩铃数量
	private void loadColorRingCount() {
		// Fetches the color-ring list under AppUtils.homeRootPath on a new thread. Its size is
		// posted as message 103, and a null list counts as 0.
		new Thread() {
			public void run() {
				CmdCrList cmd = new CmdCrList();
				cmd.request.parentPath = AppUtils.homeRootPath;
				NetworkManager.getInstance().connector(context, cmd,
						new QuietHandler(context) {
							public void networkEnd(Object resultObj) {
								try {
									int size = 0;
									if (resultObj instanceof CmdCrList) {
										List<ColorRing> colorRingList = cmd.response.colorRingList;
										if (colorRingList != null) {
											size = colorRingList.size();
										}
										uiHandler.obtainMessage(103, size, 0).sendToTarget();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			};
		}.start();
	}
	
	private void loadVipBanner() {
		// Without a mobile number the banner is hidden and no request is made.
		if (context != null) {
			UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
			if (userInfo == null || TextUtils.isEmpty(userInfo.mobile)) {
				// 手机号不存在 直接不显示banner
				if (vipBannerLayout != null) {
					vipBannerLayout.setVisibility(View.GONE);
				}
			} else {
				CmdGetUserFirstAddvip cmdGetUserFirstAddvip = new CmdGetUserFirstAddvip();
				cmdGetUserFirstAddvip.request.loginAccountId = userInfo.loginAccountId;
				NetworkManager.getInstance().connector(context,
						cmdGetUserFirstAddvip, new QuietHandler(context) {
							@Override
							protected void networkEnd(Object resultObj) {
								if (resultObj instanceof CmdGetUserFirstAddvip) {
									UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
									// The user is read again in the callback, because it may have
									// changed while the request was in flight.
									if (userInfo == null || TextUtils.isEmpty(userInfo.mobile)) {
										// 手机号不存在 直接不显示banner
										if (vipBannerLayout != null) {
											vipBannerLayout.setVisibility(View.GONE);
										}
									} else {
										CmdGetUserFirstAddvip cmdGetUserFirstAddvip = (CmdGetUserFirstAddvip)resultObj;
										// isFirstClick true keeps the banner hidden. Otherwise the
										// image is shown only when bannerPic is non-empty, and the
										// response is stored as the tag for onClick.
										if (!cmdGetUserFirstAddvip.response.isFirstClick) {
											if (!TextUtils.isEmpty(cmdGetUserFirstAddvip.response.bannerPic)
													&& vipBannerLayout != null && vipBannerImage != null) {
												vipBannerLayout.setVisibility(View.VISIBLE);
												vipBannerImage.setImageURI(Uri.parse(cmdGetUserFirstAddvip.response.bannerPic));
												vipBannerImage.setTag(cmdGetUserFirstAddvip);
											}
											// A subscribed user whose VIP type is not 1 gets three
											// config flags set to 1. The current UserInfo is then
											// set again through UserInfoManager; the experience
											// flag is what later makes updateVipIcon show the
											// trial badge.
											if (cmdGetUserFirstAddvip.response.isSubscribe && UserInfoManager.getInstance().getVipType() != 1) {
												String key = "itingExperienceMemberFlag";
												NetConfig.setConfig(key,"1",false);
												NetConfig.setConfig("subscribeInSideSwitch",1,false);
												NetConfig.setConfig("itingVip",1,false);
												UserInfoManager.getInstance().setUserInfo(UserInfoManager.getInstance().getUserInfo());
											}
										} else {
											if (vipBannerLayout != null) {
												vipBannerLayout.setVisibility(View.GONE);
											}
										}
									}
								}
							}
							
							@Override
							protected void networkError(Object resultObj, String stateCode,
								String stateInfo) {
								super.networkError(resultObj, stateCode, stateInfo);
								// Any network error hides the banner.
								if (vipBannerLayout != null) {
									vipBannerLayout.setVisibility(View.GONE);
								}
							}
						});
			}			
		}
	}
	
	/**
	 * Hides the banner, then reports the close when the user has a mobile or a positive account
	 * id. Each field is sent only when present, and the null handler means the reply is ignored.
	 */
	private void closeVipBanner() {
		if (vipBannerLayout != null) {
			vipBannerLayout.setVisibility(View.GONE);
		}
		
		UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
		if (userInfo != null && (!TextUtils.isEmpty(userInfo.mobile)
				||(userInfo.loginAccountId != null && userInfo.loginAccountId > 0))) {
			// 通知服务端已点开过一次
			CmdGetNotifyUserFirstAddvip cmdGetNotifyUserFirstAddvip = new CmdGetNotifyUserFirstAddvip();
			if (!TextUtils.isEmpty(userInfo.mobile)) {
				cmdGetNotifyUserFirstAddvip.request.mobile = userInfo.mobile;
			}
			if (userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
				cmdGetNotifyUserFirstAddvip.request.loginAccountId = String.valueOf(userInfo.loginAccountId);
			}
			NetworkManager.getInstance().connector(getActivity(), cmdGetNotifyUserFirstAddvip, null);
		}
	}
	
	private void updateLoginName(UserInfo userInfo) {
		// 登陆用户名显示
		try {
			// Name rules: an account with a nickname shows the nickname; without one, mobileSource
			// 0 and a mobile over 10 characters show the formatted phone. Otherwise a prompt to
			// choose a name appears. With no account, a mobile of at least 11 characters shows the
			// formatted phone, else "未登录".
			long id = 0;
			String mobile = null;
			if (userInfo != null) {
				mobile = userInfo.mobile;
				id = userInfo.loginAccountId != null ? userInfo.loginAccountId : 0;
			}

			if (id > 0) {
				String nickName = userInfo.nickName;
				int source = userInfo.mobileSource;
				if (!TextUtils.isEmpty(nickName)) {
					loginNameText.setText(nickName);
				} else if (source == 0 && mobile != null && mobile.length() > 10) {
					loginNameText.setText(AppUtils.getFormatPhone(mobile));
				} else {
					loginNameText.setText("[点击取个名字吧]");
				}
			} else {
				if (mobile != null && mobile.length() >= 11) {
					loginNameText.setText(AppUtils.getFormatPhone(mobile));
				} else {
					loginNameText.setText("未登录");
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	private void updateVipIcon(UserInfo userInfo) {
		if (userInfo == null) {
			vipIconView.setVisibility(View.GONE);
		} else {
			// The badge follows UserInfoManager's VIP type, not fields of userInfo. For an
			// unrecognized type the badge and the free-flow mark keep their current state.
			int vipType = UserInfoManager.getInstance().getVipType();
			switch (vipType) {
				// Type -1 shows the not-subscribed badge only for an account id above 0, and
				// always hides the free-flow mark.
				case -1:
					// 可以判断未开通的情况
                    if (userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
                        // 未开通
                        vipIconView.setVisibility(View.VISIBLE);
                        vipIconView.setBackgroundResource(R.drawable.home_vip_nor);// 无名字未开通会员
                    } else {
                        vipIconView.setVisibility(View.GONE);
                    }
				    freeFlowView.setVisibility(View.GONE);
					break;
				case 1:
					// 已开通
					vipIconView.setVisibility(View.VISIBLE);
					vipIconView.setBackgroundResource(R.drawable.home_vip_dia);
					// Type 1 shows the diamond badge, swapped for the trial badge when the
					// "itingExperienceMemberFlag" config is "1".
					if(!TextUtils.isEmpty(NetConfig.getStringConfig("itingExperienceMemberFlag","")) && "1".equals(NetConfig.getStringConfig("itingExperienceMemberFlag",""))){
						vipIconView.setBackgroundResource(R.drawable.home_vip_tiyan);
					}
					
					// The free-flow mark shows for types 1 and 2 only when the "iting4G" config is
					// 1.
					if (NetConfig.getIntConfig("iting4G", 0) == 1) {
						freeFlowView.setVisibility(View.VISIBLE);
					} else {
						freeFlowView.setVisibility(View.GONE);
					}
					break;
				case 2:
					// Type 2 shows the not-subscribed badge unless the member type is 1 or 2.
					if(UserInfoManager.getInstance().getMemberType() != 2
							&& UserInfoManager.getInstance().getMemberType() != 1){
						vipIconView.setVisibility(View.VISIBLE);
						vipIconView.setBackgroundResource(R.drawable.home_vip_nor);// 无名字未开通会员
					}else{
						vipIconView.setVisibility(View.GONE);
					}
					if (NetConfig.getIntConfig("iting4G", 0) == 1) {
						freeFlowView.setVisibility(View.VISIBLE);
					} else {
						freeFlowView.setVisibility(View.GONE);
					}
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * 更新普通会员标识
	 * */
	private void updateMemberFlag(UserInfo userInfo) {
		//更新普通会员标识
		try {
			if (userInfo == null) {
				memberFlagIcon.setVisibility(View.GONE);
			} else {
				// Member type 1 shows the senior badge and 2 the diamond badge; 0 and any other
				// value hide it.
				int memberType = UserInfoManager.getInstance().getMemberType();
				switch (memberType) {
				case 0:
					memberFlagIcon.setVisibility(View.GONE);
					break;
				case 1:
					memberFlagIcon.setBackgroundResource(R.drawable.home_member_senior);		
					memberFlagIcon.setVisibility(View.VISIBLE);
					break;
				case 2:
					memberFlagIcon.setBackgroundResource(R.drawable.home_member_diamond);	
					memberFlagIcon.setVisibility(View.VISIBLE);
					break;
				default:
					memberFlagIcon.setVisibility(View.GONE);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void updateHeadImage(UserInfo userInfo) {
		// 未登录状态的情况
		if (userInfo == null || TextUtils.isEmpty(userInfo.headImage)) {
			loginPhotoView.setImageResource(R.drawable.home_photo); // 默认头像
		} else {
			// A remote avatar is loaded only for an "http" URL with either a positive account id
			// or an 11-character mobile. Anything else falls back to the default picture.
			if (userInfo.headImage.startsWith("http") && (
					(userInfo.loginAccountId != null && userInfo.loginAccountId > 0)
					|| (userInfo.mobile != null && userInfo.mobile.length() == 11))) {
				loginPhotoView.setImageURI(Uri.parse(userInfo.headImage));
			} else {
				loginPhotoView.setImageResource(R.drawable.home_photo); // 默认头像
			}
		}
	}
	
	private void updateJifenText(UserInfo userInfo) {
		if (userInfo != null) {
			try {
				// Example: account id 7 with coinCount 120 shows "积分(120)". A missing or zero id
				// shows just "积分", and a null userInfo leaves the text unchanged.
				long id = userInfo.loginAccountId != null ? userInfo.loginAccountId : 0;
				long coinCount = userInfo.coinCount;
				if (id > 0) {
					jifenText.setText("积分(" + coinCount + ")");
				} else {
					jifenText.setText("积分");// 积分显示
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 更新签到按钮
	 */
	private void updateSignInButton(UserInfo userInfo) {
		try {
			if (userInfo == null) {
				signInButton.setVisibility(View.GONE);
			} else {
				// The button shows only for an account id above 0. isSignin == 1 shows it disabled
				// and grey as "已签到"; otherwise it is clickable as "签到".
				long id = userInfo.loginAccountId != null ? userInfo.loginAccountId : 0;
				if (id > 0) {
					signInButton.setVisibility(View.VISIBLE);

					if (userInfo.isSignin == 1) {
						signInButton.setClickable(false);
						signInButton.setText("已签到");
						signInButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.iting_v2_btn_unable_grey_bg));
						signInButton.setTextColor(getResources().getColor(R.color.v6_light_gray_color));
					} else {
						signInButton.setClickable(true);
						signInButton.setText("签到");
						signInButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.iting_v2_btn_transprent_selector));
						signInButton.setTextColor(getResources().getColorStateList(R.drawable.dlg_btn_textcolor));
					}

				} else {
					signInButton.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void signIn(final Context context) {
		UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
		if(userInfo == null) {
            return;
        }
		// Without a user or a memberId the tap does nothing and no request is sent.
		String memberId = userInfo.memberId;
		if (TextUtils.isEmpty(memberId)) {
            return;
        }

		CmdUserScoreSignIn cmdScore = new CmdUserScoreSignIn();
		cmdScore.request.memberId = memberId;
		NetworkManager.getInstance().connector(context, cmdScore, new QuietHandler(context) {
			@Override
			protected void networkEnd(Object resultObj) {
				try {
					if (resultObj instanceof CmdUserScoreSignIn) {
						CmdUserScoreSignIn cmd = (CmdUserScoreSignIn) resultObj;
						// On success the button gets the signed-in look without waiting for a
						// user-info refresh, and the points text takes the returned score. The
						// toast text is fixed.
						if (cmd.response.data != null) {
							signInButton.setClickable(false);
							signInButton.setText("已签到");
							signInButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.iting_v2_btn_unable_grey_bg));
							signInButton.setTextColor(getResources().getColor(R.color.v6_light_gray_color));
							jifenText.setText("积分(" + cmd.response.data.score + ")");
							AppUtils.showToast(context, "签到成功,积分+5", Toast.LENGTH_SHORT);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			protected void networkError(Object resultObj, String stateCode, String stateInfo) {
				// The server's stateInfo replaces the default failure text when present.
				String msg = "签到失败";
				if (stateInfo != null) {
					msg = stateInfo;
				}
				AppUtils.showToast(context, msg, Toast.LENGTH_SHORT);
				super.networkError(resultObj, stateCode, stateInfo);
			}
		});
	}
	
	private void refreshScore(){
		UserInfo userInfo =  UserInfoManager.getInstance().getUserInfo();
		if(userInfo == null) {
            return;
        }
		String memberId = userInfo.memberId;
		// The score is queried only for a user with both a memberId and an account id above 0.
		if(TextUtils.isEmpty(memberId) || userInfo.loginAccountId == null || userInfo.loginAccountId <= 0) {
            return;
        }
		
		CmdUserScoreRoutingAction cmdScore = new CmdUserScoreRoutingAction();
		cmdScore.request.actionType = "queryScore";
		cmdScore.request.memberId = memberId;
		
		NetworkManager.getInstance().connector(context, cmdScore, new QuietHandler(context) {
			@Override
			protected void networkEnd(Object resultObj) {
				try{
				    if (resultObj instanceof CmdUserScoreRoutingAction) {
					    CmdUserScoreRoutingAction cmd = (CmdUserScoreRoutingAction) resultObj;
					    UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
					    // The user is checked again when the reply arrives. A user who logged out
					    // in the meantime sees the plain "积分" label instead of the fetched score.
					    if(userInfo == null || TextUtils.isEmpty(userInfo.memberId) 
							|| userInfo.loginAccountId == null || userInfo.loginAccountId <= 0) {
				    		jifenText.setText("积分");
				    		return;
				    	}
					    if(cmd.response != null && cmd.response.data != null){
						    jifenText.setText("积分(" + cmd.response.data.score + ")");
					    }
				    }
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}
}
