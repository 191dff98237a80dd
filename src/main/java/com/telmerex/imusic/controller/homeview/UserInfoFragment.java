/*
 * Shows a member's home page: a header with photo and follow and fan counts, plus that member's
 * own and favourited playlists in a RecyclerView, under a title bar that turns opaque once the
 * list is scrolled. createView reads the arguments to decide whether the page belongs to the
 * logged-in user, and every onResume calls refreshData, whose network callbacks feed the adapter
 * either directly or through a main-looper Handler. One onClick switch handles following,
 * blacklisting, reporting and navigation. For the owner, a pick or capture step, then a crop, then
 * an upload replaces the avatar or background. These steps are linked by tempPhotoFile,
 * tempCropFile and lastCropType. NetConfig's shared "isBlackList" value, "0", "1" or "2", decides
 * whether messaging is hidden.
 */
package com.telmerex.imusic.controller.homeview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v13.compat.permissons.PermissionUtil;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.cn21.util.SurfingLogoutEvent;
import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.base.MenuDataItem;
import com.telmerex.imusic.controller.fragment.FavouriteFragment;
import com.telmerex.imusic.controller.login.DelFocusEvent;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.login.LoginUserInfoFragment;
import com.telmerex.imusic.controller.login.MyFocusActivity;
import com.telmerex.imusic.controller.login.UserInfoFocusActivity;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.controller.more.msgcenter.CircleBadgeView;
import com.telmerex.imusic.controller.more.msgcenter.MsgChatListActivity;
import com.telmerex.imusic.controller.more.msgcenter.SaveLocalMsgEvent;
import com.telmerex.imusic.controller.playlist.fragment.MyPlayListInfoFragment;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.PlayListManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.service.handlers.ServiceResultHandler;
import com.telmerex.imusic.skinmanager.config.SkinConfig;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.FileProviderImusic;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.cmd.cmd_get_my_new_msg;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdAddUserFav;
import com.telmerex.net.imusic.CmdGetIsBlackList;
import com.telmerex.net.imusic.CmdGetUserHomeFavoriteList;
import com.telmerex.net.imusic.CmdGetUserHomePage;
import com.telmerex.net.imusic.CmdGetUserHomePlaylist;
import com.telmerex.net.imusic.CmdPullUserBlack;
import com.telmerex.net.imusic.CmdUploadUserBgImage;
import com.telmerex.net.imusic.CmdUploadUserImage;
import com.telmerex.net.imusic.CmdUserReport;
import com.telmerex.net.imusic.element.Album;
import com.telmerex.net.imusic.element.PlayList;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.ScreenUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is itself the click listener for the title bar buttons, the adapter's header views
 * and the report popup rows. onClick tells them apart by view id, so any new clickable view must
 * be registered with this and given its own id branch.
 */
public class UserInfoFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * True while the title bar shows its see-through background. The scroll listener flips it so
	 * that background and title changes run once per crossing of the 210 dp point, not on every
	 * scroll event.
	 */
	private boolean titleBarTransparent = true;
	private RecyclerView recyclerView;
	private UserInfoAdapter adapter;
	private CircleBadgeView msgBadge;
	private ImageView moreButton;
	private ImageButton msgButton;
	private ImageButton titleIconButton;
	private TextView titleText;
	private View statusBarBlankView;
	/**
	 * Navigation path read from SharedPreferences in createView and passed into every bundle, menu
	 * attribute and item this page opens. It is null when nothing was stored under the key.
	 */
	private String parentPath;

	private IMSimpleDraweeView photoView;
	private TextView focusText;
	private TextView fansText;
	private TextView focusCountView;
	private TextView fansCountView;
	private TextView userNameView;
	TextView userNotesView;
	private View editView;
	private View focusStatusView;
	private TextView focusStatusText;
	private ImageView focusImage;
	private View blackStatusView;
	
	private String nickName;
	private String headImage;
	private String memberId;
	private boolean fromMsgChatList = false;
	/**
	 * Whether the viewer has blacklisted the shown member, set from a home page response whose
	 * isBlacklist is "1". It picks the menu label and the CmdPullUserBlack type, and it decides
	 * how the header is redrawn after that request.
	 */
	private boolean isBlacklisted;
	/**
	 * Whether the shown member has blacklisted the viewer. It is set only on another user's page,
	 * hides the message button, and is passed to the chat screen.
	 */
	private boolean isPulledBlack;
	/**
	 * Starts true and stays true if reading the arguments throws, for example when getArguments()
	 * returns null. Otherwise it is true only for a logged-in user, one whose loginAccountId is
	 * above 0, whose memberId equals the memberId argument.
	 */
	private boolean isSelf = true;
	private Context context;
	private Handler handler = null;
	private UserInfo userInfo;
	private View rootView;

	/**
	 * Request codes for startActivityForResult: picking and capturing an avatar (6 and 7), picking
	 * and capturing a background (2 and 3), and the crop step (4). onActivityResult switches on
	 * these values, so they must stay distinct.
	 */
	private final int pickAvatarRequest = 6;
	private final int captureAvatarRequest = 7;
	private final int pickBackgroundRequest = 2;
	private final int captureBackgroundRequest = 3;
	private final int cropResultRequest = 4;
	/**
	 * These are not request codes but crop targets stored in lastCropType. They let the single
	 * crop result decide between uploadAvatar and uploadBackground.
	 */
	private final int avatarUploadType = 8;
	private final int backgroundUploadType = 9;
	
	/**
	 * Camera output and crop output files, both in the app's temp image folder. They are set in
	 * createView and overwritten on each capture or crop.
	 */
	private File tempPhotoFile;
	private File tempCropFile;
	/**
	 * Request code saved when the camera permission has to be asked for first, so that
	 * onRequestPermissionsResult can start the capture with the right type. It is -1 until such a
	 * request happens.
	 */
	private int pendingCaptureType = -1;
	
	/**
	 * Registered in createView only for the owner's page. Each user info change reloads the page
	 * through refreshData.
	 */
	private UserInfoManager.OnUserInfoChangeListener userInfoChangeListener = new UserInfoManager.OnUserInfoChangeListener() {
		@Override
		public void change(UserInfo info) {
			refreshData();
		}
	};
	/**
	 * Screen width in pixels. A background crop uses it for both sides, so the result is a square
	 * as wide as the screen.
	 */
	int screenWidth ;
	/**
	 * 构造函数
	 */
	public UserInfoFragment() {
	}

	@Override
	public boolean isShowTitleBar() {
		return false;
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {

	}

	/**
	 * Builds the view in a fixed order: arguments first, then the views that depend on isSelf,
	 * then the handler, the report UI, the badge request and the temp files. Data loading itself
	 * waits for onResume.
	 */
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.context = getActivity();
		screenWidth = ScreenUtils.getScreenWidth(getActivity());
		ViewUtil.avoidScreenshot(getActivity(), false);

		rootView = inflater.inflate(R.layout.user_info_fragment, container, false);

		// userInfo is a snapshot taken here. refreshData and the upload methods read this field,
		// and they ask UserInfoManager again only when it is null.
		userInfo = UserInfoManager.getInstance().getUserInfo();
		// 获取传递参数
		try {
			this.nickName = getArguments().getString("userName");
			this.headImage = getArguments().getString("userPhoto");
			this.memberId = getArguments().getString("memberId");
			this.fromMsgChatList=getArguments().getBoolean("fromMsgChatListActivity",false);
			Log.d("memberId", "memberId=" + memberId);
			// The page is the owner's only when someone is logged in and the memberId argument
			// matches theirs. A null memberId or a guest session makes it another user's page.
			if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0
					&& memberId != null && memberId.equals(userInfo.memberId)) {
				isSelf = true;
				UserInfoManager.getInstance().setOnUserInfoChangeListener(userInfoChangeListener);
			} else {
				isSelf = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 初始化parentPath
		String home_playlist_parentpath = this.context.getResources().getString(R.string.home_playlist_parentpath_key);
		// The default is null, so parentPath can be null in every bundle below.
		parentPath = SharedPreferencesUtil.getStringConfig(this.context, "imusic", home_playlist_parentpath, null);
		
		// These calls must come after the argument parsing, because setupTitleBar and the
		// UserInfoAdapter constructor both read isSelf.
		setupTitleBar();
		setupRecyclerView(rootView);
		// The handler has to exist before onResume runs refreshData, because the callbacks in
		// refreshData post to it.
		initHandler();
		initReportPopup();
		initReportEditText();
		loadNewMsgState();

		// The temp files are set before the view is returned, because launchImageSource, cropImage
		// and onActivityResult use them without null checks.
		String filePath = FileUtils.getTempImagePath(context);
		tempPhotoFile = new File(filePath, "temp.jpg");
		tempCropFile = new File(filePath, "tempCrop.jpg");

		// Registering is wrapped in a try because EventBus throws if the same subscriber is
		// registered twice. A failure here therefore does not stop the view from being created.
		// onDestroy unregisters.
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		CountlyAgent.onEvent(context, "page_homepage");
		return rootView;
	}

	/**
	 * Wires the back, message and more buttons and the new-message badge. It also sizes the status
	 * bar spacer and chooses which buttons show, based on isSelf and the stored blacklist state.
	 */
	private void setupTitleBar() {
		//返回
		titleIconButton = (ImageButton) rootView.findViewById(R.id.title_icon);
		titleIconButton.setOnClickListener(this);
		titleIconButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable));
		// The back icon gets the theme colour only inside the iMusic app and only when no
		// downloaded skin is in use. A downloaded skin keeps its own drawable colours.
		if(AppUtil.isIMusicApp(context)&&!SkinConfig.isDownloadSkin(context)) {
            titleIconButton.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        }
		//消息
		msgButton = (ImageButton) rootView.findViewById(R.id.title_msg);
		msgButton.setOnClickListener(this);
		msgButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable));
		//more
		moreButton = (ImageView) rootView.findViewById(R.id.title_more);
		moreButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable));
		moreButton.setOnClickListener(this);
		//新消息提示
		msgBadge = (CircleBadgeView) rootView.findViewById(R.id.msg_notify);
		if (SkinConfig.isDownloadSkin(context)) {
			msgBadge.setBackground(3, Color.argb(255, 255, 41, 99));
		} else {
			msgBadge.setBackground(3, Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
		}
		// Only the owner's badge is clickable, and it opens the message center. Only another
		// user's page shows the more menu with the blacklist and report entries.
		if (isSelf) {
			msgBadge.setOnClickListener(this);
			moreButton.setVisibility(View.GONE);
		} else {
			moreButton.setVisibility(View.VISIBLE);
		}
		// 处于黑名单状态时隐藏消息按钮
		if ("1".equals(NetConfig.getStringConfig("isBlackList", "0")) || "2".equals(NetConfig.getStringConfig("isBlackList", "0"))) {
			msgButton.setVisibility(View.GONE);
		}
		titleText = (TextView) rootView.findViewById(R.id.tv_titlebar_title);

		statusBarBlankView = rootView.findViewById(R.id.title_bar_blank_view);
		// On KitKat and newer the spacer is sized to the status bar height and left transparent.
		// The scroll listener paints it later when the bar turns opaque. On older versions it is
		// removed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				int statusBarHeight = AppUtils.getStatusBarHeight(getActivity());
				if (statusBarBlankView.getLayoutParams() != null) {
					statusBarBlankView.getLayoutParams().height = statusBarHeight;
				} else {
					statusBarBlankView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
				}
				statusBarBlankView.setBackgroundResource(R.color.transparent);
				statusBarBlankView.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			statusBarBlankView.setVisibility(View.GONE);
		}
	}


	/**
	 * Builds the vertical list and its adapter, adds the scroll listener that toggles the title
	 * bar, and copies the header holder's views into fields. The holder is read right after
	 * setAdapter. If the adapter has no holder yet, these fields stay null, and the click handlers
	 * fetch the holder from the adapter again before they use it.
	 */
	private void setupRecyclerView(View view) {
		// 设置基本布局
		if (view == null) {
			return;
		}
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		// 设置适配器
		adapter = new UserInfoAdapter(context, isSelf);
		adapter.setOnClickListener(this);
		adapter.setOnPlayListItemClickListener(playListItemClickListener);
		recyclerView.setAdapter(adapter);
		// 滚动监听
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			// Switches the title bar between transparent and opaque as the list moves past 210 dp.
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Summing the signed dy values tracks how far the list sits from its top. For
				// example, scrolling 500px down and then 200px up leaves 300.
				scrollOffset += dy;
				// 滑动超过210dp时使用非透明titlebar，否则使用透明
				try {
					// The pixel offset is compared in dp, so the switch happens at the same visual
					// distance on every screen density.
					if (ViewUtil.px2dip(getActivity(), scrollOffset) > 210) {
						if (titleBarTransparent) {
							titleBarTransparent = false;

							// There are three skin cases. The default skin gets a left-to-right
							// gradient from the theme's primary colour to its dark variant. A
							// downloaded skin uses its own title bar drawable, with a smaller one
							// below KitKat. Any other skin uses a fixed dark colour with a black
							// status bar.
							if (SkinConfig.isDefaultSkin(context)) {
								//设置状态栏背景
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
									statusBarBlankView.setVisibility(View.VISIBLE);
									statusBarBlankView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.statusbar_bg));
								}

								int startColor = Colorful.getThemeDelegate().getPrimaryColor().getColorRes();
								int endColor = Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes();
								GradientDrawable bgDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
								rootView.findViewById(R.id.title_bar_ll).setBackgroundDrawable(bgDrawable);


							} else if (SkinConfig.isDownloadSkin(context)) {
								//设置状态栏背景
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
									statusBarBlankView.setVisibility(View.VISIBLE);
									statusBarBlankView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.statusbar_bg));
									rootView.findViewById(R.id.title_bar_ll).setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.main_titlebar_bg));
								} else {
									rootView.findViewById(R.id.title_bar_ll).setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.main_titlebar_bg_small));
								}

							} else {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
									statusBarBlankView.setVisibility(View.VISIBLE);
									statusBarBlankView.setBackgroundColor(Color.rgb(0, 0, 0));
									rootView.findViewById(R.id.title_bar_ll).setBackgroundColor(Color.rgb(25, 27, 43));
								} else {
									rootView.findViewById(R.id.title_bar_ll).setBackgroundColor(Color.rgb(25, 27, 43));
								}
							}
							// The opaque bar shows a name: for another user, the argument or
							// latest loaded nickName; for the owner, the cached nickname;
							// otherwise nothing.
							if (!isSelf && !TextUtils.isEmpty(nickName)) {
								titleText.setText(nickName);
							} else if (isSelf && userInfo != null && !TextUtils.isEmpty(userInfo.nickName)) {
								titleText.setText(userInfo.nickName);
							} else {
								titleText.setText("");
							}
						}
					} else {
						// Below 210 dp the bar returns to its transparent drawable and the title
						// is cleared, so the name only ever appears on the opaque bar.
						if (!titleBarTransparent) {
							titleBarTransparent = true;
							rootView.findViewById(R.id.title_bar_ll).setBackgroundResource(R.drawable.titlebar_playlist_bg);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
								statusBarBlankView.setBackgroundResource(R.color.transparent);
								statusBarBlankView.setVisibility(View.VISIBLE);
							}
							titleText.setText("");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Cached references to the header views. The blacklist and follow callbacks reassign
		// several of them from a freshly fetched holder before using them.
		UserInfoHeaderViewHolder holder = adapter.getHeaderViewHolder();
		if (holder != null) {
			photoView = holder.photo;
			focusCountView = holder.focusCount;
			fansCountView = holder.fansCount;
			userNameView = holder.userName;
			userNotesView = holder.userNotes;
			fansText = holder.fansText;
			focusText = holder.focusText;
			focusStatusText = holder.focusStatusText;
			focusImage = holder.focusImage;
			focusStatusView = holder.focusStatusView;
			blackStatusView = holder.blackView;
			editView = holder.editView;
		}
	}

	/**
	 * Creates the handler only once, on the main looper. Playlist results from PlayListManager and
	 * from the network callbacks are therefore applied to the adapter on the UI thread.
	 */
	private void initHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Message codes: PLAYLIST_FAV carries the favourite playlists, PLAYLIST_MY the
					// user's own playlists and PLAYLIST_TA another user's playlists. Each obj is the
					// list handed to the matching adapter setter. Results are dropped while the adapter
					// is null.
					switch (msg.what) {
					case PlayListManager.PLAYLIST_FAV:
						if (adapter != null) {
							List<ResBase> favPlayList = (List<ResBase>) msg.obj;
							adapter.setFavPlayList(favPlayList);
						}
						break;
					case PlayListManager.PLAYLIST_MY:
						if (adapter != null) {
							List<ResBase> myPlayList = (List<ResBase>) msg.obj;
							adapter.setMyPlayList(myPlayList);
						}
						break;
					case PlayListManager.PLAYLIST_TA:
						if (adapter != null) {
							List<ResBase> myPlayList = (List<ResBase>) msg.obj;
							adapter.setTAPlayList(myPlayList);
						}
						break;
					}
				}
			};
		}
	}

	/**
	 * Runs on every onResume and on each user info change. For the owner, it loads favourite and
	 * own playlists through PlayListManager, listens for playlist changes, reloads the home page
	 * counts, and checks the blacklist status only while the stored value is "0". For another
	 * user, it reloads the home page through loadHomePage and requests that user's favourites and
	 * playlists directly.
	 */
	private void refreshData() {
		if (isSelf) {
			// If the owner's page has no cached user info, a warning is shown and nothing is
			// loaded.
			if (userInfo == null) {
				AppUtils.showToastWarn(context, "获取用户信息错误");
			} else {
				// 更新额外用户数据
				memberId = userInfo.memberId;
				// memberId has just been overwritten with the owner's id, so the requests below,
				// including the blacklist check, all use it.
				loadFavPlayList(); //收藏歌单
				loadMyPlayList(); //我的歌单
				// Set again on every refresh. onDestroy removes the listener.
				PlayListManager.getInstacne(context).setOnPlayListChangeListener(playListChangeListener);
				// 刷新关注数、听友数、fans等
				CmdGetUserHomePage homepage = new CmdGetUserHomePage();
				homepage.request.memberId = userInfo.memberId;
				// Unlike loadHomePage, this owner-side callback reads only isBlacklist and has no
				// error branch, so the error codes that loadHomePage handles are not checked here.
				NetworkManager.getInstance().connector(context, homepage, new QuietHandler(context) {
					@Override
					public void networkEnd(Object result) {
						if (result instanceof CmdGetUserHomePage) {
							CmdGetUserHomePage cmdGetUserHomePage = (CmdGetUserHomePage) result;
							if (cmdGetUserHomePage!=null) {
								// Only "1" counts as blacklisted. Any other value clears the flag.
								if ("1".equals(cmdGetUserHomePage.response.isBlacklist)) {
									isBlacklisted =true;
								}else {
									isBlacklisted =false;
								}
							}
							if (msgBadge != null) {
							}
							adapter.initHomePage(cmdGetUserHomePage);
						}
					}
				});

				// 查询黑名单状态
				if ("0".equals(NetConfig.getStringConfig("isBlackList", "0"))) {
					// The server is asked only while nothing has been stored yet. Once "1" or "2"
					// is saved, here or in loadHomePage's error path, later refreshes skip this
					// request.
					CmdGetIsBlackList cmdGetIsBlackList = new CmdGetIsBlackList();
					cmdGetIsBlackList.request.memberId = memberId;
					NetworkManager.getInstance().connector(context, cmdGetIsBlackList, new QuietHandler(context) {
						@Override
						public void networkEnd(Object result) {
							if (result instanceof CmdGetIsBlackList) {
								CmdGetIsBlackList cmdGetIsBlackList = (CmdGetIsBlackList) result;
								// 是否在黑名单中
								if("1".equals(cmdGetIsBlackList.response.isBlackList) ||
								"2".equals(cmdGetIsBlackList.response.isBlackList)){
									// The stored value keeps the two cases apart for later checks.
									// For example, the owner's message button returns early only
									// on "1".
									if("1".equals(cmdGetIsBlackList.response.isBlackList)){
										NetConfig.setConfig("isBlackList", "1", true);
									}else if("2".equals(cmdGetIsBlackList.response.isBlackList)){
										NetConfig.setConfig("isBlackList", "2", true);
									}
									
									if (msgButton != null) {
										msgButton.setVisibility(View.GONE);
									}
									if (adapter != null) {
										// A full notify lets the list redraw with the new
										// blacklist state.
										adapter.notifyDataSetChanged();
									}
								}
							}
						}
					});
				}
			}
		} else {
			// 刷新关注数、听友数、fans
			loadHomePage();
			//收藏歌单
			CmdGetUserHomeFavoriteList request = new CmdGetUserHomeFavoriteList();
			// The other user's lists are requested here with maxRows and pageNum both 0, the same
			// values loadMyPlayList sends for the owner.
			request.request.memberId = memberId;
			request.request.maxRows = 0;
			request.request.pageNum = 0;

			NetworkManager.getInstance().connector(context, request, new QuietHandler(context) {
				@Override
				public void networkEnd(Object result) {
					if (result instanceof CmdGetUserHomeFavoriteList) {
						CmdGetUserHomeFavoriteList responseObj = (CmdGetUserHomeFavoriteList) result;
						// The favourite list is not applied here. It is posted to the main-thread
						// handler under code 502, and the handler's switch decides what happens to
						// it.
						handler.obtainMessage(502, responseObj.response.resList).sendToTarget();
					}
				}
			});
			//别人的歌单
			CmdGetUserHomePlaylist cmdGetUserHomePlaylist = new CmdGetUserHomePlaylist();
			cmdGetUserHomePlaylist.request.memberId = memberId;
			cmdGetUserHomePlaylist.request.maxRows = 0;
			cmdGetUserHomePlaylist.request.pageNum = 0;

			NetworkManager.getInstance().connector(context, cmdGetUserHomePlaylist, new QuietHandler(context) {
				@Override
				public void networkEnd(Object result) {
					if (result instanceof CmdGetUserHomePlaylist) {
						CmdGetUserHomePlaylist responseObj = (CmdGetUserHomePlaylist) result;
						handler.obtainMessage(PlayListManager.PLAYLIST_TA, responseObj.response.playlist).sendToTarget();
					}
				}
			});
		}
	}

	// 监听播放列表变化
	private PlayListManager.OnPlayListChangeListener playListChangeListener = new PlayListManager.OnPlayListChangeListener() {
		@Override
		public void onMyPlayListChange() {
			// This listener is registered only from the owner branch of refreshData, and the
			// isSelf checks keep it from reloading anything on another user's page.
			if (isSelf) {
				loadMyPlayLists();
			}
		}

		@Override
		public void onFavPlayListChange() {
			if (isSelf) {
				loadFavPlayList();
			}
		}
	};

	/**
	 * Requests the owner's created playlists straight from the server and posts them to the
	 * handler under code 503. loadMyPlayLists, by contrast, goes through PlayListManager.
	 */
	private void loadMyPlayList() {
		CmdGetUserHomePlaylist cmdGetUserHomePlaylist = new CmdGetUserHomePlaylist();
		cmdGetUserHomePlaylist.request.memberId = memberId;
		cmdGetUserHomePlaylist.request.maxRows = 0;
		cmdGetUserHomePlaylist.request.pageNum = 0;
		NetworkManager.getInstance().connector(context, cmdGetUserHomePlaylist, new QuietHandler(context) {

			@Override
			public void networkEnd(Object result) {
				if (result instanceof CmdGetUserHomePlaylist) {
					CmdGetUserHomePlaylist cmdGetResult = (CmdGetUserHomePlaylist) result;
					handler.obtainMessage(503, cmdGetResult.response.playlist).sendToTarget();
				}
			}
		});
	}

	/**
	 * 刷新关注数、听友数、fans
	 */
	private void loadHomePage() {
		// Reloads the shown member's header data, updates both blacklist flags, and refreshes
		// nickName and headImage. The owner's branch of refreshData instead sends its own home
		// page request.
		CmdGetUserHomePage cmdGetUserHomePage = new CmdGetUserHomePage();
		cmdGetUserHomePage.request.memberId = memberId;
		NetworkManager.getInstance().connector(context, cmdGetUserHomePage, new QuietHandler(context) {
			@Override
			public void networkEnd(Object result) {
				if (result instanceof CmdGetUserHomePage) {
					CmdGetUserHomePage cmdGetUserHomePage = (CmdGetUserHomePage) result;
					// isBlacklist是否含有在黑名单中
					if (cmdGetUserHomePage!=null) {
						if ("1".equals(cmdGetUserHomePage.response.isBlacklist)) {
							isBlacklisted =true;
						}else {
							isBlacklisted =false;
						}

						// 我是否在ta的黑名单中
						if (!isSelf && !TextUtils.isEmpty(cmdGetUserHomePage.response.isPulledBlack) && "1".equals(cmdGetUserHomePage.response.isPulledBlack)) {
							// When the shown member has blacklisted the viewer, messaging is
							// hidden straight away. The flag also travels to the chat screen if it
							// is opened later.
							isPulledBlack = true;
							//禁用消息按钮
							msgButton.setVisibility(View.GONE);
						} else {
							isPulledBlack = false;
						}
						// The server values replace the arguments. The opaque title bar and the
						// chat intent then use the newer name and image.
						nickName = cmdGetUserHomePage.response.nickName;
						headImage = cmdGetUserHomePage.response.headImage;
						adapter.initHomePage(cmdGetUserHomePage);
					}
				}
			}

			// The error code decides the blacklist handling. "-101" stores "2" and hides
			// messaging. "-100" stores "1", shows the server text or a default, and leaves the
			// page. "-99" only shows a message. Any other code gets just the inherited
			// networkError.
			@Override
			public void networkError(Object object, String errorNo, String errorInfo) {
				super.networkError(object, errorNo, errorInfo);
				if ("-101".equals(errorNo)) {
					NetConfig.setConfig("isBlackList", "2", true);
					if (msgButton != null) {
						msgButton.setVisibility(View.GONE);
					}
				} else if ("-100".equals(errorNo)) {
					NetConfig.setConfig("isBlackList", "1", true);
					if (TextUtils.isEmpty(errorInfo)) {
						AppUtils.showToast(context, "您已被系统拉黑");
					} else {
						AppUtils.showToast(context, errorInfo);
					}
					backClick();
				} else if ("-99".equals(errorNo)) {
					if (TextUtils.isEmpty(errorInfo)) {
						AppUtils.showToast(context, "该用户已被系统拉黑");
					} else {
						AppUtils.showToast(context, errorInfo);
					}
				}

			}
		});
	}

	/**
	 * PlayListManager delivers the favourite playlists to the handler. The message code and list
	 * contents are decided there.
	 */
	private void loadFavPlayList() {
		PlayListManager.getInstacne(context).getAllFavPlayList(handler);
	}

	/**
	 * Same as loadFavPlayList for the owner's created playlists, with the true flag passed through
	 * to PlayListManager.
	 */
	private void loadMyPlayLists() {
		PlayListManager.getInstacne(context).getAllMyPlayList(true, handler);
	}

	/**
	 * Adapter callbacks for taps on playlist rows and on their more buttons. Each navigation is
	 * wrapped in a try, so a failed cast of context to an activity type is only logged.
	 */
	private OnPlayListItemClickListener playListItemClickListener = new OnPlayListItemClickListener() {
		@Override
		public void onMyPlayListItemClick(ResBase resBase, int position) {
			try {
				Bundle bundle = new Bundle();
				bundle.putString("parentPath", parentPath);
				// A synthetic row named "我的收藏" with resId 0 opens the favourites screen. It is
				// matched by name and id before the PlayList type check.
				if ("我的收藏".equals(resBase.resName) && resBase.resId == 0) {
					FavouriteFragment favouriteFragment = new FavouriteFragment();
					favouriteFragment.setArguments(bundle);
					((MainBaseActivity) context).addFragment(favouriteFragment);
				} else if (resBase instanceof PlayList) {
					PlayList playList = (PlayList) resBase;
					MyPlayListInfoFragment myPlayListInfoFragment = new MyPlayListInfoFragment();
					myPlayListInfoFragment.setArguments(bundle);
					myPlayListInfoFragment.setData(playList);
					((BaseActivity)context).addFragment(myPlayListInfoFragment);
				}
				try {
					// The analytics label joins the name and position, for example "Road Trip_3".
					// A failure here is logged and does not undo the screen already opened.
					CountlyAgent.onEvent(getActivity(), "activity_homepage_contribute", resBase.resName+"_"+position);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFavPlayListItemClick(ResBase resBase, int position) {
			try {
				// The order matters. PlayList and Album are tested by type first, so resType 32
				// routes only items that are neither.
				if (resBase instanceof PlayList) {
					// The cover is the first picture's bigImage, or null when the picture list is
					// missing or empty.
					String pic = null;
					if (resBase.picture != null && resBase.picture.size() > 0) {
						pic = resBase.picture.get(0).bigImage;
					}
					CommonData.runToPlayList(context, resBase.resId, resBase.resName, resBase.resDesc, pic, parentPath);
				} else if (resBase instanceof Album) {
					Album album = (Album) resBase;
					// The album object is changed in place, so the screen it opens receives the
					// cover and the parent path.
					album.pic_url = resBase.getDefaultBigPic();
					album.parentPath = parentPath;
					CommonData.RunToPlayListForAlbumFromMine(context, album);
				} else if (resBase.resType == 32) {
					CommonData.runToSongOrder(context, resBase.resId, resBase.resName, resBase.resDesc, resBase.getDefaultBigPic(), parentPath);
				}
				try {
					CountlyAgent.onEvent(getActivity(), "activity_homepage_collect", resBase.resName+"_"+position);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onMyPlayListItemMoreClick(ResBase resBase) {
			MenuItemView menuItemView = new MenuItemView(context) {
				@Override
				public MenuAttribute initAttribute() {
					MenuAttribute menuAttribute = new MenuAttribute();
					if (resBase instanceof PlayList) {
						// Menu type 2 with otherTag {0, ontop}. Entry 0 is the pin toggle, and the
						// playlist's current ontop value is passed along with it.
						menuAttribute.type = 2;
						menuAttribute.otherTag = new int[] { 0, ((PlayList) resBase).ontop };// 0: 置顶
					} else {
						Log.e("HomeMyPlaylist", "show MenuItemView onOtherItem ERROR, resBase:" + resBase);
					}
					menuAttribute.parentPath = parentPath;
					return menuAttribute;
				}

				@Override
				public void onOtherItem(int otherType) {
					// Only entry 0 on a PlayList pins or unpins. Any other combination is just
					// logged.
					if (otherType == 0 && resBase instanceof PlayList) {// 置顶
						PlayList playList = (PlayList) resBase;
						togglePlayListTop(playList);
					} else {
						Log.e("HomeMyPlaylist", "show MenuItemView onOtherItem ERROR, otherType:" + otherType + "; resBase:" + resBase);
					}
				}

				@Override
				public void onDelItem() {
					deleteMyPlayList(resBase);
				}

				@Override
				public void closeMenu() {
					super.closeMenu();
				}
			};
			menuItemView.showMenu(false, null);
		}

		@Override
		public void onFavPlayListItemMoreClick(ResBase resBase) {
			MenuItemView menuItemView = new MenuItemView(context) {
				@Override
				public MenuAttribute initAttribute() {
					MenuAttribute menuAttribute = new MenuAttribute();
					// Menu type 5 is used for favourites. Its delete entry cancels the favourite
					// after a confirmation.
					menuAttribute.type = 5;
					menuAttribute.parentPath = parentPath;
					return menuAttribute;
				}

				@Override
				public void onDelItem() {
					cancelFavourite(resBase);
				}

				@Override
				public void closeMenu() {
					super.closeMenu();
				}
			};
			menuItemView.showMenu(false, null);
		}
	};

	/**
	 * Dispatches every registered view by id, taking the first matching branch.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.title_icon) {
			backClick();
		} else if (view.getId() == R.id.title_msg) {
			// For the owner, a stored "1" makes the message button do nothing. Otherwise it opens
			// the message center with argument 1, while the badge opens it with 0.
			if (isSelf) {
				if ("1".equals(NetConfig.getStringConfig("isBlackList", "0"))) { //在我的黑名单中
					return;
				} else {
					ActivityFunctionManager.showMsgCenter(context, 1);
				}
			} else {
				// When this page was opened from the chat list, the button closes the page instead
				// of opening another chat.
				if (fromMsgChatList) {
					//直接退出
					backClick();
					return;
				} else {
					// The extras carry the name, image, id and pulled-black flag, which
					// loadHomePage may have refreshed.
					EventBus.getDefault().post(new SaveLocalMsgEvent());  //保存本地消息
					Intent intent = new Intent(context, MsgChatListActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP reuses a chat activity that is already in the task
					// and clears whatever sits above it.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("CHAT_USERNAME", nickName);
					intent.putExtra("CHAT_USERIMAGE", headImage);
					intent.putExtra("CHAT_USERID", memberId);
					intent.putExtra("CHAT_ISPULLED_BLACK", isPulledBlack);
					context.startActivity(intent);
				}
			}
			try {
				CountlyAgent.onEvent(getActivity(), "page_homepage_more");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (view.getId() == R.id.edit_ll) { //编辑资料
			LoginUserInfoFragment loginUserInfoFragment = new LoginUserInfoFragment();
			FullActivity.startFullActivityAnimation(context, loginUserInfoFragment, true);
		} else if (view.getId() == R.id.focus_count || view.getId() == R.id.txt_focus) {//关注列表
			// The owner's follow list gets the follow count from the adapter. Another user's
			// follow list opens the shared list screen with FOCUSTYPE 0, and fans always use
			// FOCUSTYPE 1.
			if (isSelf) {
				Intent focusIntent = new Intent(context, MyFocusActivity.class).putExtra("MEMBERID", memberId);
				focusIntent.putExtra("focusNum",adapter.mFocusNum);
				startActivity(focusIntent);
			} else {
				context.startActivity(new Intent(context, UserInfoFocusActivity.class).putExtra("FOCUSTYPE", 0).putExtra("MEMBERID", memberId));
			}
		} else if (view.getId() == R.id.fans_count || view.getId() == R.id.txt_fans) { //粉丝列表
			context.startActivity(new Intent(context, UserInfoFocusActivity.class).putExtra("FOCUSTYPE", 1).putExtra("MEMBERID", memberId));
		} else if (view.getId() == R.id.title_more) { //菜单按钮

			final UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
			// Blacklisting and reporting need a login, so a guest is sent to the login screen
			// instead of seeing the menu.
			if (userInfo == null || userInfo.loginAccountId == null || userInfo.loginAccountId <= 0) {
				context.startActivity(new Intent(context, LoginActivity.class));
			}else {
				List<MenuDataItem> items = new ArrayList<>();
				//isBlackList   黑名单  1 取消   0 加入黑名单
				MenuDataItem blacklistItem;
				// The label follows isBlacklisted, which the last home page response or blacklist
				// request set.
				if (isBlacklisted) {
					blacklistItem = new MenuDataItem(R.drawable.user_info_black, "取消黑名单", 1);
				}else {
					blacklistItem = new MenuDataItem(R.drawable.user_info_black, "加入黑名单", 1);
				}
				MenuDataItem reportMenuItem = new MenuDataItem(R.drawable.user_info_report, "举报", 2);
				items.add(blacklistItem);
				items.add(reportMenuItem);
				DialogManager.PopupDialog popuDialog = DialogManager.getPopuDialog((BaseActivity) getActivity(), true, items, new DialogManager.IPopuClickListener() {
					@Override
					public boolean click(int which, View view) {
						// which is the position in items: 0 is the blacklist entry and 1 is the
						// report entry. Returning false for any other position leaves it
						// unhandled.
						if (which == 0) {
							// 加入黑名单或者取消黑名单

							CmdPullUserBlack cmdPullUserBlack = new CmdPullUserBlack();
							cmdPullUserBlack.request.memberId = memberId;
							// Type 1 removes the member from the blacklist and type 0 adds them.
							// The choice is made from the state before the request.
							if (isBlacklisted) {
								cmdPullUserBlack.request.type = 1;
							}else {
								cmdPullUserBlack.request.type = 0;
							}
							NetworkManager.getInstance().connector(context, cmdPullUserBlack, new QuietHandler(context) {
								@Override
								public void networkEnd(Object result) {
									if (result instanceof CmdPullUserBlack) {
										CmdPullUserBlack resObj = (CmdPullUserBlack) result;

										String toastString = resObj.response.resInfo;
										// The server's resInfo takes precedence. The defaults only
										// cover an empty text, and both adding and removing use
										// the "拉黑" wording.
										if (TextUtils.isEmpty(toastString)) {
											if ("0".equals(resObj.response.resCode)) {
												toastString="拉黑成功";
											}else{
												toastString="拉黑失败";
											}
										}
										AppUtils.showToast(ImusicApplication.getInstence().getApplicationContext(), toastString);
										if ("0".equals(resObj.response.resCode)) {
											
											// 更新设置
											UserInfoHeaderViewHolder viewHolder = adapter.getHeaderViewHolder();
											// The header is switched using the old flag. Adding
											// hides the follow button and shows the blacklist
											// badge. Removing hides the badge and shows follow
											// reset to "关注", unless the member has blacklisted the
											// viewer, in which case follow stays hidden.
											if (viewHolder!=null) {
												if(!isBlacklisted){ 
													focusStatusView = viewHolder.focusStatusView;
													blackStatusView = viewHolder.blackView;
													focusStatusView.setVisibility(View.GONE);
													blackStatusView.setVisibility(View.VISIBLE);
												 	
												}else if(isBlacklisted){
													focusStatusView = viewHolder.focusStatusView;
													blackStatusView = viewHolder.blackView;
													if(isPulledBlack){
														focusStatusView.setVisibility(View.GONE);
													}else{
														focusStatusView.setVisibility(View.VISIBLE);
														focusImage = viewHolder.focusImage;
														focusImage.setImageResource(R.drawable.user_info_add_focus);
														focusStatusText = viewHolder.focusStatusText;
														focusStatusText.setText("关注");
													}
													blackStatusView.setVisibility(View.GONE);
												}
											}
											// After the header update, the flag is taken from the
											// response (1 means blacklisted), and loadHomePage
											// reloads the header from the server.
											if (resObj.response.isBlacklist==1) {
												isBlacklisted =true;
											}else {
												isBlacklisted =false;
											}
											//重新请求接口，决定设置
											loadHomePage();
										}
									}
								}

								@Override
								public void networkError(Object requestInfo, String errorNo, String errorInfo) {
									String toastString = errorInfo;
									if (TextUtils.isEmpty(toastString)) {
										toastString="拉黑失败";
									}
									AppUtils.showToast(context, toastString);
								}
							});
							return true;

						} else if (which == 1) {
							// The popup opens only when it is not already showing. Its content,
							// bottom gravity, animation and full width are reapplied each time.
							if (reportDialog != null && !reportDialog.isShowing()) {
								reportDialog.show();
								// setContentView comes after show because AlertDialog installs its
								// own layout when it is first shown, and that would replace a view
								// set earlier.
								reportDialog.setContentView(reportPopupView);
								reportDialog.getWindow().setGravity(Gravity.BOTTOM);
								reportDialog.getWindow().setWindowAnimations(R.style.PopupAnimation);
								WindowManager.LayoutParams params = reportDialog.getWindow().getAttributes();
								params.width = WindowManager.LayoutParams.MATCH_PARENT;
								params.height = WindowManager.LayoutParams.WRAP_CONTENT;
								reportDialog.getWindow().setAttributes(params);
								// Cancelling clears all five ticks, so the next report starts with
								// nothing selected.
								reportDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										reportCheck1.setVisibility(View.INVISIBLE);
										reportCheck2.setVisibility(View.INVISIBLE);
										reportCheck3.setVisibility(View.INVISIBLE);
										reportCheck4.setVisibility(View.INVISIBLE);
										reportCheck5.setVisibility(View.INVISIBLE);
									}
								});
							}
							return true;
						}


						return false;
					}

				});

				// The popup is anchored to the top right and pushed down by the status bar height,
				// so it appears under the title bar.
				int y = (int) getResources().getDimension(R.dimen.status_bar_height);

				popuDialog.setCanceledOnTouchOutside(true);
				popuDialog.show(Gravity.RIGHT | Gravity.TOP, 0, y);
				try {
					CountlyAgent.onEvent(getActivity(), "page_homepage_info");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (view.getId() == R.id.black_status_ll) {
			//取消黑名单的接口
			final UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
			// The blacklist badge always removes (type 1). On success, the header shows the follow
			// button reset to "关注", and isBlacklisted is cleared without reloading the page.
			if (userInfo == null || userInfo.loginAccountId == null || userInfo.loginAccountId <= 0) {
				context.startActivity(new Intent(context, LoginActivity.class));
			} else {
				CmdPullUserBlack cmdPullUserBlack = new CmdPullUserBlack();
				cmdPullUserBlack.request.memberId = memberId;
				cmdPullUserBlack.request.type = 1;
				NetworkManager.getInstance().connector(context, cmdPullUserBlack, new QuietHandler(context) {
					@Override
					public void networkEnd(Object result) {
						if (result instanceof CmdPullUserBlack) {
							CmdPullUserBlack resObj = (CmdPullUserBlack) result;
							String toastString = resObj.response.resInfo;
							if (TextUtils.isEmpty(toastString)) {
								if ("0".equals(resObj.response.resCode)) {
									toastString = "取消成功";
								} else {
									toastString = "取消失败";
								}
							}
							AppUtils.showToast(ImusicApplication.getInstence().getApplicationContext(), toastString);
							if ("0".equals(resObj.response.resCode)) {
								// 更新设置
								UserInfoHeaderViewHolder viewHolder = adapter.getHeaderViewHolder();
								if (viewHolder != null) {
									focusStatusView = viewHolder.focusStatusView;
									blackStatusView = viewHolder.blackView;
									focusStatusView.setVisibility(View.VISIBLE);
									blackStatusView.setVisibility(View.GONE);
									focusImage = viewHolder.focusImage;
									focusImage.setImageResource(R.drawable.user_info_add_focus);
									focusStatusText = viewHolder.focusStatusText;
									focusStatusText.setText("关注");
								}
								isBlacklisted = false;
							}
						}
					}

					@Override
					public void networkError(Object requestInfo, String errorNo, String errorInfo) {
						String toastString = errorInfo;
						if (TextUtils.isEmpty(toastString)) {
							toastString = "取消失败";
						}
						AppUtils.showToast(context, toastString);
					}
				});
			}
		} else if (view.getId() == R.id.home_title_new) {
			// The callbacks use Looper.myLooper(), which is the main looper here because clicks
			// arrive on the UI thread.
			PlayListManager.getInstacne(context).addNewPlayList(null, true, new PlayListManager.PlayListHandler(Looper.myLooper()) {
				@Override
				public void onSuccessed(Object obj, String toastString) {
					AppUtils.showToast(context, toastString);
				}

				@Override
				public void onError(Object obj, String toastString) {
					AppUtils.showToast(context, toastString);
				}

				@Override
				public void onCanceled(Object obj, String toastString) {

				}
			});
		} else if (view.getId() == R.id.report_ll1) {
			// Rows 1 to 4 act as radio buttons. The tapped row's tick shows and the other four
			// hide, so report_ok finds at most one visible.
			reportCheck1.setVisibility(View.VISIBLE);
			reportCheck2.setVisibility(View.INVISIBLE);
			reportCheck3.setVisibility(View.INVISIBLE);
			reportCheck4.setVisibility(View.INVISIBLE);
			reportCheck5.setVisibility(View.INVISIBLE);
		} else if (view.getId() == R.id.report_ll2) {
			reportCheck2.setVisibility(View.VISIBLE);
			reportCheck1.setVisibility(View.INVISIBLE);
			reportCheck3.setVisibility(View.INVISIBLE);
			reportCheck4.setVisibility(View.INVISIBLE);
			reportCheck5.setVisibility(View.INVISIBLE);
		} else if (view.getId() == R.id.report_ll3) {
			reportCheck3.setVisibility(View.VISIBLE);
			reportCheck2.setVisibility(View.INVISIBLE);
			reportCheck1.setVisibility(View.INVISIBLE);
			reportCheck4.setVisibility(View.INVISIBLE);
			reportCheck5.setVisibility(View.INVISIBLE);
		} else if (view.getId() == R.id.report_ll4) {
			reportCheck4.setVisibility(View.VISIBLE);
			reportCheck2.setVisibility(View.INVISIBLE);
			reportCheck3.setVisibility(View.INVISIBLE);
			reportCheck1.setVisibility(View.INVISIBLE);
			reportCheck5.setVisibility(View.INVISIBLE);
		} else if (view.getId() == R.id.report_ll5) {
			// Row 5 instead closes the popup and asks for free text in a separate dialog.
			reportCheck5.setVisibility(View.VISIBLE);
			reportCheck2.setVisibility(View.INVISIBLE);
			reportCheck3.setVisibility(View.INVISIBLE);
			reportCheck4.setVisibility(View.INVISIBLE);
			reportCheck1.setVisibility(View.INVISIBLE);
			reportDialog.dismiss();
			// the text box is kept between reports: it leaves the last (closed) dialog first
			if (reportInputLayout.getParent() != null) {
				((ViewGroup) reportInputLayout.getParent()).removeView(reportInputLayout);
			}
			// The text box is reused, so text typed for an earlier report is still there when the
			// dialog opens again.
			DialogManager.showDialog(context, "其它原因", "NONE", reportInputLayout, "确定", new DialogManager.IClickListener() {
				@Override
				public boolean click(Dialog dialog, View view) {
					// Empty text only shows a prompt and sends nothing. The 140-character limit
					// comes from the filter set in initReportEditText.
					if (reportEditText.getText().length() > 0) {
						CmdUserReport request = new CmdUserReport();
						request.request.memberId = memberId;
						request.request.content = reportEditText.getText().toString();
						NetworkManager.getInstance().connector(context, request, new QuietHandler(context) {

							@Override
							public void networkEnd(Object result) {
								if (result instanceof CmdUserReport) {
									CmdUserReport resObj = (CmdUserReport) result;

									String toastString = resObj.response.resInfo;
									if (TextUtils.isEmpty(toastString)) {
										if ("0".equals(resObj.response.resCode)) {
											toastString = "举报成功";
										} else {
											toastString = "举报失败";
										}
									}
									AppUtils.showToast(ImusicApplication.getInstence().getApplicationContext(), toastString);
								}
							}

							@Override
							public void networkError(Object requestInfo, String errorNo, String errorInfo) {
								String toastString = errorInfo;
								if (TextUtils.isEmpty(toastString)) {
									toastString = "举报失败";
								}
								AppUtils.showToast(context, toastString);
							}
						});
					} else {
						AppUtils.showToast(context, "请输入举报内容");
					}
					return true;
				}
			}, "取消", new DialogManager.IClickListener() {
				@Override
				public boolean click(Dialog dialog, View view) {
					// Hides the keyboard so it does not stay open after the dialog closes.
					AppUtils.hideInputKeyboard(context, reportEditText);
					return true;
				}
			}, null, false);
		} else if (view.getId() == R.id.report_ok) {
			String content = "";
			// The first visible tick wins, checked in order from 1 to 5. With none visible,
			// content stays empty and the user is asked to choose.
			if (reportCheck1.getVisibility() == View.VISIBLE) {
				content = "恶意攻击谩骂";
			} else if (reportCheck2.getVisibility() == View.VISIBLE) {
				content = "营销广告";
			} else if (reportCheck3.getVisibility() == View.VISIBLE) {
				content = "淫秽色情";
			} else if (reportCheck4.getVisibility() == View.VISIBLE) {
				content = "政治反动";
			} else if (reportCheck5.getVisibility() == View.VISIBLE) {
				content = "其他原因";
			}
			if (content.equals("")) {
				AppUtils.showToast(context, "请选择举报原因");
			} else {
				CmdUserReport request = new CmdUserReport();
				request.request.memberId = memberId;
				request.request.content = content;
				NetworkManager.getInstance().connector(context, request, new QuietHandler(context) {

					@Override
					public void networkEnd(Object result) {
						if (result instanceof CmdUserReport) {
							CmdUserReport resObj = (CmdUserReport) result;

							String toastString = resObj.response.resInfo;
							if (TextUtils.isEmpty(toastString)) {
								if ("0".equals(resObj.response.resCode)) {
									toastString = "举报成功";
								} else {
									toastString = "举报失败";
								}
							}
							AppUtils.showToast(ImusicApplication.getInstence().getApplicationContext(), toastString);
							// The popup closes only after a server answer. On a network error it
							// stays open for another try.
							reportDialog.dismiss();
						}
					}

					@Override
					public void networkError(Object requestInfo, String errorNo, String errorInfo) {
						String toastString = errorInfo;
						if (TextUtils.isEmpty(toastString)) {
							toastString = "举报失败";
						}
						AppUtils.showToast(context, toastString);
					}
				});

				// The ticks are cleared as soon as the request is sent, not when it returns.
				reportCheck1.setVisibility(View.INVISIBLE);
				reportCheck2.setVisibility(View.INVISIBLE);
				reportCheck3.setVisibility(View.INVISIBLE);
				reportCheck4.setVisibility(View.INVISIBLE);
				reportCheck5.setVisibility(View.INVISIBLE);
			}
		} else if(view.getId()==R.id.focus_status_ll){
			// 关注或取消关注
			final UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
			// Following also needs a login. A guest is sent to the login screen.
			if (userInfo == null || userInfo.loginAccountId == null || userInfo.loginAccountId <= 0) {
				context.startActivity(new Intent(context, LoginActivity.class));
			} else {
				//关注的操作
				UserInfoHeaderViewHolder viewHolder = adapter.getHeaderViewHolder();
				if (viewHolder!=null) {
					// The current follow state is read from the header label. "已关注" means unfollow
					// (type "1"), and anything else means follow (type "0"). Nothing is sent when
					// the header holder is null.
					if("已关注".equals(viewHolder.focusStatusText.getText().toString())){
						CmdAddUserFav request = new CmdAddUserFav();
						request.request.followingMemberId = memberId;
						// followingMemberId is the shown member and followerMemberId is the
						// logged-in viewer.
						request.request.followerMemberId = userInfo.memberId;
						request.request.type = "1";
						NetworkManager.getInstance().connector(context, request, new QuietHandler(context) {

							@Override
							public void networkEnd(Object result) {
								if (result instanceof CmdAddUserFav) {
									CmdAddUserFav resObj = (CmdAddUserFav) result;

									String toastString = resObj.response.resInfo;
									if (TextUtils.isEmpty(toastString)) {
										if ("0".equals(resObj.response.resCode)) {
											toastString = "成功取消关注";
										} else {
											toastString = "取消关注失败";
										}
									}
									AppUtils.showToast(ImusicApplication.getInstence().getApplicationContext(), toastString);
									if ("0".equals(resObj.response.resCode)) {
										// 更新设置
										UserInfoHeaderViewHolder viewHolder = adapter.getHeaderViewHolder();
										if (viewHolder != null) {
											focusStatusText = viewHolder.focusStatusText;
											focusImage = viewHolder.focusImage;
											focusImage.setImageResource(R.drawable.user_info_add_focus);
											focusStatusText.setText("关注");
											// Only a successful unfollow posts DelFocusEvent,
											// carrying this member's id.
											EventBus.getDefault().post(new DelFocusEvent(Integer.valueOf(0), Long.valueOf(0L), memberId));
										}
										//关注操作成功，再次请求接口刷新数据
										loadHomePage();
									}
								}
							}

							@Override
							public void networkError(Object requestInfo, String errorNo, String errorInfo) {
								String toastString = errorInfo;
								if (TextUtils.isEmpty(toastString)) {
									toastString = "取消关注失败";
								}
								AppUtils.showToast(context, toastString);
							}
						});
					}else{
						CmdAddUserFav request = new CmdAddUserFav();
						request.request.followingMemberId = memberId;
						request.request.followerMemberId = userInfo.memberId;
						request.request.type = "0";
						NetworkManager.getInstance().connector(context, request, new QuietHandler(context) {

							@Override
							public void networkEnd(Object result) {
								if (result instanceof CmdAddUserFav) {
									CmdAddUserFav resObj = (CmdAddUserFav) result;

									String toastString = resObj.response.resInfo;
									if (TextUtils.isEmpty(toastString)) {
										if ("0".equals(resObj.response.resCode)) {
											toastString = "成功关注";
										} else {
											toastString = "关注失败";
										}
									}
									AppUtils.showToast(ImusicApplication.getInstence().getApplicationContext(), toastString);
									// On success the header shows "已关注" at once, and loadHomePage
									// then reloads the counts.
									if ("0".equals(resObj.response.resCode)) {
										// 更新设置
										UserInfoHeaderViewHolder viewHolder = adapter.getHeaderViewHolder();
										if (viewHolder != null) {
											focusStatusText = viewHolder.focusStatusText;
											focusImage = viewHolder.focusImage;
											focusImage.setImageResource(R.drawable.user_info_focused);
											focusStatusText.setText("已关注");
										}
										//关注 操作成功后，还是要重新请求接口
										loadHomePage();
									}
								}
							}

							@Override
							public void networkError(Object requestInfo, String errorNo, String errorInfo) {
								String toastString = errorInfo;
								if (TextUtils.isEmpty(toastString)) {
									toastString = "关注失败";
								}
								AppUtils.showToast(context, toastString);
							}
						});
					}
				}
				// The analytics event is logged for any logged-in tap, whether or not a request
				// was sent.
				try {
					CountlyAgent.onEvent(getActivity(), "activity_homepage_follow");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (view.getId() == R.id.msg_notify) { //msg_notify
			ActivityFunctionManager.showMsgCenter(context, 0);
		} else if (view.getId() == R.id.login_info_photo) {// 更换头像
			// The owner's photo opens the profile editor. Another user's photo opens a viewer for
			// the string stored in the view's tag.
			if (isSelf) { // 更换头像
				LoginUserInfoFragment loginUserInfoFragment = new LoginUserInfoFragment();
				FullActivity.startFullActivityAnimation(context, loginUserInfoFragment, true);
			} else {
				// A view without a tag passes null on to the viewer.
				String temperImage = (String) view.getTag();
				CommonData.RunToUserHeadPortrait(context, temperImage);
			}
		}
	}

	/**
	 * Starts either a camera capture or a gallery pick, using type as the request code so that
	 * onActivityResult can route the result. When the camera permission is missing, nothing starts
	 * yet; onRequestPermissionsResult starts the capture later.
	 */
	final void launchImageSource(boolean launchCapture, int type) {
		try {
			if (launchCapture) {
				if (PermissionUtil.hasSelfPermission(getActivity(), new String[] { Manifest.permission.CAMERA })) {
					Log.d("CaptureActivity", "hasSelfPermission123");
					Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full image into tempPhotoFile, which is why the
					// capture cases in onActivityResult read that file and not the returned
					// intent.
					imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));
					startActivityForResult(imageCaptureIntent, type);
					
				} else {
					Log.d("CaptureActivity", "!hasSelfPermission123");
					try {
						// The type is saved before the request, because the permission callback
						// receives only request code 124.
						pendingCaptureType = type;
						ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.CAMERA }, 124);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// The gallery returns the chosen image's Uri in the result intent's data.
				Intent pictureImportIntent = new Intent(Intent.ACTION_PICK, null);
				pictureImportIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				pictureImportIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(pictureImportIntent, type);
			}

		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			// The toast wording depends on which kind of activity could not be found.
			if (launchCapture) {
				AppUtils.showToast(getActivity(), "无法开启摄像头");
			} else {
				AppUtils.showToast(getActivity(), "无法打开相册");
			}
		}
	}

	/**
	 * Sends a square crop request whose output is width by height pixels and is written to
	 * tempCropFile.
	 */
	public void cropImage(Uri uri, int width, int height, int outputFormat, int lastCropType) {
		// The crop file is deleted and created again, so a stale crop from an earlier run cannot
		// be decoded as the new result.
		if (tempCropFile.exists()) {
			FileUtils.deleteFile(tempCropFile.getAbsolutePath());
		}
		FileUtils.createFile(tempCropFile.getAbsolutePath());

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempCropFile));
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		// With return-data false, the cropped image is expected in EXTRA_OUTPUT, the crop file,
		// rather than as a bitmap in the result.
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);
		// The target is stored before the crop starts, because the crop result arrives under the
		// shared code 4 and carries no type.
		this.lastCropType = lastCropType;
		startActivityForResult(intent, cropResultRequest);
	}

	/**
	 * Holds avatarUploadType or backgroundUploadType once a crop has started. With -1, a crop
	 * result is decoded but not uploaded.
	 */
	int lastCropType = -1;

	/**
	 * Returns null if the content resolver cannot open or decode the Uri. The exception is only
	 * logged.
	 */
	public static Bitmap getBitmapFromUri(Uri uri, Context context) {
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Chains the image steps. A pick or capture leads to a crop, and a finished crop leads to an
	 * upload. Only RESULT_OK results are acted on.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			Bitmap bitmap = null;
			switch (requestCode) {
			case pickAvatarRequest:
				if (data != null) {
					// An avatar is cropped to 180 by 180 pixels. A picked image needs the result
					// intent for its Uri, so a null intent is ignored.
					cropImage(data.getData(), 180, 180, 4, avatarUploadType);
				}
				break;
			case captureAvatarRequest:
				// A capture carries no Uri in the result, so the crop reads the file the camera
				// wrote.
				cropImage(Uri.fromFile(tempPhotoFile), 180, 180, 4, avatarUploadType);
				break;
			case pickBackgroundRequest:
				if (data != null) {
					Uri imageUri = data.getData();
					// 跳转到裁剪界面
					cropImage(imageUri, screenWidth, screenWidth, 4, backgroundUploadType);
				}
				break;
			case captureBackgroundRequest:
				Uri imageUri = Uri.fromFile(tempPhotoFile);
				// A background is cropped square at screen width, for example 1080 by 1080 on a
				// 1080-pixel-wide screen.
				cropImage(imageUri, screenWidth, screenWidth, 4, backgroundUploadType);
				break;
			case cropResultRequest:
				if (data != null) {
					// Some crop activities still return a bitmap in "data". When one is present,
					// it is written over tempCropFile, so the decode below finds it.
					bitmap = data.getParcelableExtra("data");
					if (bitmap != null) {
						FileOutputStream outStream = null;
						try {
							outStream = new FileOutputStream(tempCropFile);
							// The stream is closed only on success. An exception leaves the file
							// partly written, and the decode below may then fail.
							bitmap.compress(Bitmap.CompressFormat.PNG, 30, outStream);
							outStream.flush();
							outStream.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				String filePath = tempCropFile.getAbsolutePath();
				// The crop file is the main source. The result intent's Uri is the fallback when
				// the file does not decode.
				if (filePath != null) bitmap = BitmapFactory.decodeFile(filePath);
				if (bitmap == null && data != null && data.getData() instanceof Uri) bitmap = getBitmapFromUri(data.getData(), context);

				// With neither source usable, a toast is shown and nothing is uploaded.
				if (bitmap == null) {
					Log.e("LoginUserInfoFragment", "setUpdateImg bitmap is NULL");
					AppUtils.showToast(context, "出错了，请稍后再试");
					return;
				}

				// lastCropType, set in cropImage, decides which upload runs. Any other value
				// uploads nothing.
				if(lastCropType==avatarUploadType)
					uploadAvatar(bitmap);
				else if(lastCropType==backgroundUploadType)
					uploadBackground(bitmap);
				break;
			}
		} else if (resultCode == 0) {
			// Result code 0 is Activity.RESULT_CANCELED. A toast appears only when the result
			// intent is present, and it prefers that intent's "cancledMessage" text over the
			// default.
			String errorInfo = "加载图片失败!";
			if (data != null) {
				errorInfo = (data.getStringExtra("cancledMessage") == null) ? errorInfo : data.getStringExtra("cancledMessage");
				AppUtils.showToast(context, errorInfo);
			}
		}
	}

	/**
	 * 上传用户背景图片
	 * 
	 * @param image
	 *            资源图片
	 */
	private void uploadBackground(Bitmap image) {
		// The checks run in order: no network, then a null image. Each one shows a toast and sends
		// nothing.
		if (!NetworkUtil.isNetworkConnectivity(context)) {
			AppUtils.showToast(context, "请检查网络连接");
		} else if (image == null) {
			AppUtils.showToast(context, "出错了，稍后再试");
		} else {
			// The whole bitmap is sent as a full-quality PNG byte array inside the request.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.PNG, 100, baos);
			final byte[] imgdata = baos.toByteArray();
			CmdUploadUserBgImage cmdUploadUserBgImage = new CmdUploadUserBgImage();
			// A missing snapshot is fetched again from UserInfoManager. If the user is still
			// unknown, the upload silently stops.
			if (userInfo == null) {
				userInfo = UserInfoManager.getInstance().getUserInfo();
				if (userInfo == null) {
					return;
				}
			}
			// The background request sends both memberId and loginAccountId, while uploadAvatar
			// sends only loginAccountId.
			cmdUploadUserBgImage.request.memberId = userInfo.memberId;
			cmdUploadUserBgImage.request.loginAccountId = userInfo.loginAccountId;
			// image
			cmdUploadUserBgImage.request.image = imgdata;

			// showProgressDialog returns a key. Both callbacks pass that key to closeDialog, so
			// the spinner closes on success and on failure.
			final String progressDialog=DialogManager.showProgressDialog(context,"正在上传中...",null);

			NetworkManager.getInstance().connector(context, cmdUploadUserBgImage, new QuietHandler(context) {

				@Override
				public void networkEnd(Object result) {
					if(progressDialog!=null){
						DialogManager.closeDialog(progressDialog);
					}
					// The new background URL is stored in UserInfoManager.
					CmdUploadUserBgImage resultObject = (CmdUploadUserBgImage) result;
					UserInfoManager.getInstance().setUserInfoBg(resultObject.response.bgImageUrl);

					adapter.getHeaderViewHolder();
					AppUtils.showToastOK(context, "上传背景图完成");
					// The broadcast is sent only while the fragment is still attached to an
					// activity.
					if (getActivity() != null) getActivity().sendBroadcast(new Intent("com.telmerex.iting.update.userscore"));
				}

				@Override
				public void networkError(Object object, String resCode, String errString) {
					if(progressDialog!=null){
						DialogManager.closeDialog(progressDialog);
					}
					AppUtils.showToastWarn(context, errString == null ? "上传背景图失败,请重试!" : errString);
				}
			});
		}
	}

	/**
	 * Undoes the registrations made while the view was built.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// The listeners are removed only when context was set, which means createView ran. The
			// EventBus unregister sits in the same try, so a failure there is only logged.
			if (context != null) {
				PlayListManager.getInstacne(context).removePlayListChangeListener(playListChangeListener);
				UserInfoManager.getInstance().removeUserInfoChangeListener(userInfoChangeListener);
			}
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除收藏
	 * 
	 * @param resBase
	 */
	private void cancelFavourite(final ResBase resBase) {
		// parentPath is attached to the item before the confirm dialog, so the delete request
		// carries it.
		resBase.parentPath = parentPath;
		DialogManager.showAlertDialog(context, "提示", "确定需要取消收藏该歌单？", "确定", new DialogManager.IClickListener() {
			@Override
			public boolean click(Dialog dialog, View view) {
				// Only the confirm button sends the request, and the callbacks run on the looper
				// of the click.
				FavoriteManager.getInstance(context).delOnlineFavourite(resBase, new ServiceResultHandler(Looper.myLooper()) {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccessed(String resType, String message, Object resObj) {
						// On success the row is dropped from the adapter. On error the list is
						// left unchanged and only the message is shown.
						if (adapter != null) {
							adapter.removeFavPlayList(resBase);
						}
						AppUtils.showToast(context, message, Toast.LENGTH_LONG);
					}

					@Override
					public void onError(String errorCode, String message, Object removeObj) {
						AppUtils.showToast(context, message, Toast.LENGTH_LONG);
					}
				});
				return true;
			}
		}, "取消", null);
	}

	/**
	 * 删除我的歌单
	 * 
	 * @param resBase
	 */
	private void deleteMyPlayList(final ResBase resBase) {
		DialogManager.showAlertDialog(context, "提示", "确定需要删除该歌单？", "确定", new DialogManager.IClickListener() {
			@Override
			public boolean click(Dialog dialog, View view) {
				// The playlist is deleted by resId, and the row is removed from the adapter only
				// on success.
				PlayListManager.getInstacne(context).deleteMyPlayList(resBase.resId, false, new PlayListManager.PlayListHandler(Looper.myLooper()) {
					@Override
					public void onSuccessed(Object obj, String message) {
						if (adapter != null) {
							adapter.removeMyPlayList(resBase);
						}
						AppUtils.showToast(context, message);
					}

					@Override
					public void onError(Object obj, String toastString) {
						AppUtils.showToast(context, toastString);
					}

					@Override
					public void onCanceled(Object obj, String toastString) {

					}
				});
				return true;
			}
		}, "取消", null);
	}

	/**
	 * 设置置顶
	 * 
	 * @param playList
	 */
	private void togglePlayListTop(PlayList playList) {
		if (playList == null) {
			return;
		}

		// previousTop keeps the value from before the flip, so each callback can word its message
		// for the direction that was attempted.
		final int previousTop = playList.ontop;
		// 0 becomes 1, and any other value becomes 0. The item is changed in place before the
		// request is sent.
		if (playList.ontop == 0) {
			playList.ontop = 1;
		} else {
			playList.ontop = 0;
		}
		PlayListManager.getInstacne(context).editMyPlayListProperties(playList, new PlayListManager.PlayListHandler(Looper.myLooper()) {
			@Override
			public void onSuccessed(Object obj, String message) {
				// For example, with previousTop 1 the pin was being removed, so success shows
				// "取消置顶成功".
				AppUtils.showToast(context, (previousTop == 1) ? "取消置顶成功" : "置顶成功");
			}

			@Override
			public void onError(Object obj, String toastString) {
				AppUtils.showToast(context, (previousTop == 1) ? "取消置顶失败" : "置顶失败");
			}

			@Override
			public void onCanceled(Object obj, String toastString) {

			}
		});
	}

	/* 举报 */
	private View reportPopupView; //举报弹出框
	/**
	 * The tick images for the five report reasons. Their visibility is the only record of which
	 * reason is selected.
	 */
	private ImageView reportCheck1;
	private ImageView reportCheck2;
	private ImageView reportCheck3;
	private ImageView reportCheck4;
	private ImageView reportCheck5;
	private EditText reportEditText;
	private View reportItem1;
	private View reportItem2;
	private View reportItem3;
	private View reportItem4;
	private View reportItem5;
	/**
	 * Container for the free-text box, built once and reused. Before each show it is detached from
	 * the dialog it last sat in.
	 */
	private LinearLayout reportInputLayout;
	/**
	 * Built once in initReportPopup and reused for every report. Its content view is set each time
	 * it is shown.
	 */
	private AlertDialog reportDialog;

	/**
	 * 初始化举报Pop
	 */
	private void initReportPopup() {
		// 获取举报弹出框布局
		reportPopupView = LayoutInflater.from(context).inflate(R.layout.user_info_popupwindow, null);
		// The popup layout is inflated without a parent, because it becomes the dialog's content
		// only when the dialog is first shown.
		reportCheck1 = (ImageView) reportPopupView.findViewById(R.id.report_gou1);
		reportCheck2 = (ImageView) reportPopupView.findViewById(R.id.report_gou2);
		reportCheck3 = (ImageView) reportPopupView.findViewById(R.id.report_gou3);
		reportCheck4 = (ImageView) reportPopupView.findViewById(R.id.report_gou4);
		reportCheck5 = (ImageView) reportPopupView.findViewById(R.id.report_gou5);

		// Every tick is tinted with the theme's primary colour so that it matches the current
		// skin.
		reportCheck1.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
		reportCheck2.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
		reportCheck3.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
		reportCheck4.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
		reportCheck5.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());

		reportItem1 = reportPopupView.findViewById(R.id.report_ll1);
		reportItem2 = reportPopupView.findViewById(R.id.report_ll2);
		reportItem3 = reportPopupView.findViewById(R.id.report_ll3);
		reportItem4 = reportPopupView.findViewById(R.id.report_ll4);
		reportItem5 = reportPopupView.findViewById(R.id.report_ll5);

		// All five rows and the OK button report to this fragment's onClick.
		reportItem1.setOnClickListener(this);
		reportItem2.setOnClickListener(this);
		reportItem3.setOnClickListener(this);
		reportItem4.setOnClickListener(this);
		reportItem5.setOnClickListener(this);
		reportPopupView.findViewById(R.id.report_ok).setOnClickListener(this);
		((TextView) reportPopupView.findViewById(R.id.report_ok)).setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());

		// The night skin uses the dark bottom sheet style. Every other skin uses the light one.
		int theme1 = R.style.BottomSheet_CustomDialog;
		if (SkinManager.getInstance().isNightNodeSkin()) { //夜间模式
			theme1 = R.style.BottomSheet_CustomDialogDark;
		}
		// The dialog is created but not shown here. Tapping outside it cancels it, which fires the
		// listener that clears the ticks.
		reportDialog = new AlertDialog.Builder(context, theme1).create(); // 创建AlertDialog对象  
		reportDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * 初始化举报EdittText
	 */
	private void initReportEditText() {
		// Builds the free-text box that the fifth report reason uses: five lines, top-left gravity
		// and a fixed 110 dp height.
		reportInputLayout = new LinearLayout(context);
		reportInputLayout.setOrientation(LinearLayout.VERTICAL);
		reportEditText = new EditText(context);
		reportEditText.setHint("请输入举报原因，最多140个字");
		reportEditText.setPadding(ViewUtil.dip2px(context, 10), 0, 0, 0);
		reportEditText.setGravity(Gravity.TOP | Gravity.LEFT);
		reportEditText.setLines(5);
		reportEditText.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_other_reasion_bg));
		reportEditText.setTextSize(15);

		// The margins are set after addView because LinearLayout assigns LinearLayout.LayoutParams
		// when the view is added. Before that, getLayoutParams() would not be that type.
		reportInputLayout.addView(reportEditText);
		((LinearLayout.LayoutParams) reportEditText.getLayoutParams()).topMargin = ViewUtil.dip2px(context, 16);
		((LinearLayout.LayoutParams) reportEditText.getLayoutParams()).bottomMargin = ViewUtil.dip2px(context, 16);

		// Input is capped at 140 characters, which matches the hint.
		reportEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });// 限制最多140个字
		((LinearLayout.LayoutParams) reportEditText.getLayoutParams()).weight = ViewGroup.LayoutParams.MATCH_PARENT;
		((LinearLayout.LayoutParams) reportEditText.getLayoutParams()).height = ViewUtil.dip2px(context, 110);
	}

	/**
	 * Runs once from createView. The badge shows only when the chat list is non-empty, and a null
	 * or empty list hides it. An UpdateMsgEvent can hide it again later.
	 */
	private void loadNewMsgState() {
		cmd_get_my_new_msg cmdGetMyNewMsg = new cmd_get_my_new_msg();
		// The request uses the page's memberId, which for the owner has not yet been replaced by
		// refreshData when this runs.
		cmdGetMyNewMsg.request.fromMemberId = memberId;
		NetworkManager.getInstance().connector(context, cmdGetMyNewMsg, new QuietHandler(context) {
			@Override
			public void networkEnd(Object result) {
				if (result != null) {
					try {
						if (result instanceof cmd_get_my_new_msg) {
							cmd_get_my_new_msg cmdGetMyNewMsg = (cmd_get_my_new_msg) result;
							// Any failure, such as a null badge, is caught and only logged.
							if (cmdGetMyNewMsg.response.chatList != null) {
								if (cmdGetMyNewMsg.response.chatList.size() > 0) {
									msgBadge.setVisibility(View.VISIBLE);
								} else {
									msgBadge.setVisibility(View.GONE);
								}
							} else {
								msgBadge.setVisibility(View.GONE);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void networkError(Object requestInfo, String errorNo, String errorInfo) {
				super.networkError(requestInfo, errorNo, errorInfo);
			}
		});
	}

	/**
	 * Reloading on every resume picks up changes made on screens opened from here, such as the
	 * profile editor or a playlist page.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshData();
	}

	/**
	 * Only request 124 from launchImageSource is handled here, and all other codes go to super.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		try {
			Log.d("CaptureActivity", "onRequestPermissionsResult" + requestCode);
			switch (requestCode) {
			case 124: {
				// The permission is checked again instead of reading grantResults. If it was
				// refused, nothing starts and only a log line is written.
				if (PermissionUtil.hasSelfPermission(getActivity(), new String[] { Manifest.permission.CAMERA })) {
					Log.d("CaptureActivity", "hasSelfPermission123");
					Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// When FileProviderImusic reports that the Nougat camera setting applies, read
					// and write grants are added so that the camera app can use the provider Uri.
					if (FileProviderImusic.isNougatCameraSetting(context)) {
						imageCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						imageCaptureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					}
					imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderImusic.fromFile(context, tempPhotoFile));
					// The capture started here uses the type saved when the permission was requested.
					startActivityForResult(imageCaptureIntent, pendingCaptureType);
				} else {
					Log.d("CaptureActivity", "!hasSelfPermission123");
				}
			}
				break;
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新头像
	 * 
	 * @param image
	 *            资源图片
	 */
	private void uploadAvatar(Bitmap image) {
		// Follows the same checks and steps as uploadBackground.
		if (!NetworkUtil.isNetworkConnectivity(context)) {
			AppUtils.showToast(context, "请检查网络连接");
		} else if (image == null) {
			Log.e("LoginUserInfoFragment", "uploadUserIcon bitmap is NULL");
			AppUtils.showToast(context, "出错了，稍后再试");
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.PNG, 100, baos);
			final byte[] imgdata = baos.toByteArray();
			CmdUploadUserImage cmdUploadUserImage = new CmdUploadUserImage();
			if (userInfo == null) {
				userInfo = UserInfoManager.getInstance().getUserInfo();
				if (userInfo == null) {
					return;
				}
			}
			// Only loginAccountId identifies the account in this request.
			cmdUploadUserImage.request.loginAccountId = userInfo.loginAccountId;
			// image
			cmdUploadUserImage.request.image = imgdata;
			final String progressDialog=DialogManager.showProgressDialog(context,"正在上传中...",null);
			NetworkManager.getInstance().connector(context, cmdUploadUserImage, new QuietHandler(context) {

				@Override
				public void networkEnd(Object result) {
					if(progressDialog!=null){
						DialogManager.closeDialog(progressDialog);
					}
					CmdUploadUserImage resultObject = (CmdUploadUserImage) result;
					// The response carries a full UserInfo, which replaces the one in
					// UserInfoManager.
					UserInfo userInfo = resultObject.response.userInfo;
					UserInfoManager.getInstance().setUserInfo(userInfo);
					AppUtils.showToastOK(context, "上传头像完成");
					if (getActivity() != null) getActivity().sendBroadcast(new Intent("com.telmerex.iting.update.userscore"));
				}

				@Override
				public void networkError(Object object, String resCode, String errString) {
					if(progressDialog!=null){
						DialogManager.closeDialog(progressDialog);
					}
					AppUtils.showToastWarn(context, errString == null ? "上传头像失败,请重试!" : errString);
				}
			});
		}
	}

	/**
	 * On logout, the page closes one second later through the handler. It does not close if it is
	 * already being removed.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SurfingLogoutEvent event) {
		if (event == null) return;
		if (handler != null) {
			// Without a handler nothing is posted, and the page stays open.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (UserInfoFragment.this != null && !UserInfoFragment.this.isRemoving()) {
						backClick();
					}
				}
			}, 1000);
		}
	}

	/**
	 * An UpdateMsgEvent always hides the badge, whatever loadNewMsgState found.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UpdateMsgEvent event) {
		if (event == null) return;
		msgBadge.setVisibility(View.GONE);
	}

	// 滑动偏移
	private long scrollOffset = 0;
}
