/*
 * Shows the local-music screen: a title bar with an actions menu, three pager tabs for songs,
 * singers and folders with live counts, and two progress panels for batch lyric matching and batch
 * sound-quality upgrades. Creating the view starts a background scan of the configured storage
 * paths; the scan reports through updateHandler, which writes the found songs to the media
 * database and reloads the music list. A registered MusicDataChangeListener posts to matchHandler
 * so the cached tab fragments and tab counts refresh on the handler's thread. The upgrade path
 * runs menu → getHqMusicCount → server query → upgradeHandler dialog → DownloadManager, with
 * progress returned through downloadStateListener. onDestroy stops the scan, clears the handlers
 * and listeners, and deletes the pending upgrade downloads.
 */
package com.telmerex.imusic.controller.localmusic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.MediaUtil;
import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.base.ILocalFragmentBase;
import com.telmerex.imusic.controller.base.MenuDataItem;
import com.telmerex.imusic.controller.localmusic.scan.ScanActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.dialog.UpgradeHQMusicDialog;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.model.MusicInfo;
import com.telmerex.imusic.model.MusicInfoManager;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.MatchLyricSongManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.view.PagerSlidingTabStrip;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdUpgradeToneQuality;
import com.telmerex.net.imusic.element.Tones;
import com.telmerex.net.util.JSONUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalMusicFragment extends BaseFragment {
	/**
	 * Page positions shared by LocalAdapter, updateTabText and every cast of adapter.getItem(0) to
	 * LocalMusicSongFragment; changing the order breaks those casts.
	 */
	public static final int INDEX_SONG = 0;
	public static final int INDEX_SINGER = 1;
	public static final int INDEX_FLODER = 2;
	/**
	 * Most methods first pass their arguments, this field and a per-method number to
	 * PatchProxy.proxy; when the result reports isSupported, the method returns the proxied result
	 * (or simply returns) and skips its own body.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	private PagerSlidingTabStrip tabStrip;
	private RelativeLayout emptyLayout;
	private Context context;
	private View rootView;
	private ViewPager viewPager;
	private RelativeLayout
			matchLayout,
			upgradeLayout;
	private Button pauseMatchButton,
			stopMatchButton,
			stopUpgradeButton,
			pauseUpgradeButton;
	private TextView matchProgressText,
			upgradeProgressText;
	private ProgressBar
			matchProgressBar,
			upgradeProgressBar;
	/**
	 * True while the upgrade downloads are paused; toggled by the pause button and brought back in
	 * line with the reported states by downloadStateListener.
	 */
	private boolean upgradePaused = false;
	/**
	 * Latest full list reported by DownloadManager, not only upgrade entries; pause and resume act
	 * on all of it, while upgradeDownloads filters it down to the upgrade songs.
	 */
	private List<DownloadInfo> downloadInfos = new ArrayList<>();
	/**
	 * Last download seen in state 1; it stays set across callbacks, so a later callback that only
	 * finds a paused entry still measures progress against it.
	 */
	private DownloadInfo currentDownload = null;
	/**
	 * When true, the menu shows the upgrade entry disabled and its click does not start a new
	 * getHqMusicCount query.
	 */
	boolean hasUpgradeTask;//是否下载/升级未完成

	private LocalAdapter adapter;
	/**
	 * Holds one fragment per page position so that getItem returns the same instance every time;
	 * onDestroy sets it to null, which notifyFragmentsDataChanged checks for.
	 */
	private Map<Integer, Fragment> fragmentCache = new HashMap<Integer, Fragment>();

	private DialogManager.PopupDialog menuDialog;
	/**
	 * Zero means not yet read; the dimension is loaded once on the first menu tap and reused as
	 * the popup's top offset.
	 */
	private int statusBarHeight = 0;

	/**
	 * Written once from MusicInfoManager when the view is created; only the getter and setter
	 * below read or change it.
	 */
	private int preLocalMusicNumber;//记录本地音乐数量

	@Override
	public boolean isShowTitleBar() {
		return true;
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		// Sets the title and one icon whose click builds and shows the actions popup.
		if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 10007, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
			return;
		}
		titleBar.setTitle("本地歌曲");
		titleBar.addIcon("更多", R.drawable.local_more, new MenuItem.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(MenuItem menuItem) {
				if (PatchProxy.proxy(new Object[]{menuItem}, this, changeQuickRedirect, false, 10024, new Class[]{MenuItem.class}, Void.TYPE).isSupported) {
					return;
				}
				do {
					// Clearing the old dialog makes the next check always true, so the menu is
					// rebuilt on every tap and its entries show the current match and upgrade
					// states.
					if (menuDialog != null) {
						menuDialog = null;
					}
					if (menuDialog == null) {
						List<MenuDataItem> items = new ArrayList<MenuDataItem>();
						items.add(new MenuDataItem(R.drawable.menu_scan, "扫描", 0));
						items.add(new MenuDataItem(R.drawable.menu_search, "搜索",
								1));
						items.add(new MenuDataItem(R.drawable.menu_sort_song, "按歌曲名排序", 2));
						items.add(new MenuDataItem(R.drawable.menu_sort_time, "按时间排序", 3));
						items.add(new MenuDataItem(R.drawable.menu_sort_singer, "按歌手名排序", 4));

						// Captured when the menu is built, so the click handler uses the match
						// state as it was when the popup opened, not when the entry is pressed.
						final boolean bEnable;
						// State 1 from MatchLyricSongManager disables the lyric entry; any other
						// state leaves it clickable.
						if (MatchLyricSongManager.getInstance().getSTATE() == 1) {
							items.add(new MenuDataItem(R.drawable.ic_match_press_true, "一键匹配歌词", 5, false));
							bEnable = false;
						} else {
							items.add(new MenuDataItem(R.drawable.ic_match_press_false, "一键匹配歌词", 5));
							bEnable = true;
						}

						if (hasUpgradeTask) {
							items.add(new MenuDataItem(R.drawable.menu_update_false, "一键升级音质", 6, false));
						} else {
							items.add(new MenuDataItem(R.drawable.menu_update_true, "一键升级音质", 6));
						}

						// The ids passed as the third MenuDataItem argument (0 to 6) come back
						// here as viewId.
						menuDialog = DialogManager.getPopuDialog((BaseActivity) getActivity(), true, items, new DialogManager.IPopuClickListener() {

							@Override
							public boolean click(int viewId, View view) {

								PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{viewId, view}, this, changeQuickRedirect, false, 10025, new Class[]{Integer.TYPE, View.class}, Boolean.TYPE);
								if (proxyResult.isSupported) {
									return (Boolean) proxyResult.result;
								}
								// With no activity there is nothing to start or save against, so
								// the click is reported as handled without acting.
								if (getActivity() == null) {
									return true;
								}

								if (viewId == 0) {// 扫描
									startActivity(new Intent(getActivity(), ScanActivity.class));
								} else if (viewId == 1) {// 搜索
									LocalMusicSearchFragment searchFragment = new LocalMusicSearchFragment();
									FullActivity.startFullActivity(getActivity(), searchFragment);
								} else if (viewId == 2) {// 按歌曲名排序
									// Sort modes are not numbered in menu order: song name stores
									// 0, singer stores 1 and time stores 2.
									SettingManager.getInstance().setLocalMusicSortMode(getActivity(), 0);
								} else if (viewId == 3) {// 按时间排序
									SettingManager.getInstance().setLocalMusicSortMode(getActivity(), 2);
								} else if (viewId == 4) {// 按歌手名排序
									SettingManager.getInstance().setLocalMusicSortMode(getActivity(), 1);
								} else if (viewId == 5) {// 一键匹配歌词
									MatchLyricSongManager.getInstance();
									Log.d("MatchLyricSongManager", MatchLyricSongManager.getSTATE() + "====");

									if (bEnable) {
										// The song list is read from the cached song fragment at
										// page 0, and matchHandler receives the progress messages.
										MatchLyricSongManager.getInstance().matchMusics(getActivity(), ((LocalMusicSongFragment) adapter.getItem(0)).getSongList(), matchHandler);
									}
								} else if (viewId == 6) {// 一键升级音质
									// A second query is not started while an upgrade is running,
									// even though the disabled entry can still deliver the click.
									if (!hasUpgradeTask) {
										getHqMusicCount();
									}
								} else {
									// Unknown ids return false so that the popup treats the click
									// as not handled.
									return false;
								}
								return true;
							}
						});
					}
					if (statusBarHeight == 0) {
						statusBarHeight = (int) getResources().getDimension(R.dimen.status_bar_height);
					}
					menuDialog.setCanceledOnTouchOutside(true);
					// Anchored at the top right, pushed down by the status bar height so it sits
					// below the bar.
					menuDialog.show(Gravity.TOP | Gravity.RIGHT, 0, statusBarHeight);
				} while (false);
			}
		});
	}

	/**
	 * May be called off the main thread, so the refresh is posted to matchHandler instead of
	 * touching fragments and tab views directly.
	 */
	private MusicInfoManager.MusicDataChangeListener musicDataListener = new MusicInfoManager.MusicDataChangeListener() {

		@Override
		public void musicDataChange() {
			if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10033, new Class[0], Void.TYPE).isSupported) {
				return;
			}
			if (matchHandler != null) {
				matchHandler.post(new Runnable() {

					@Override
					public void run() {
						if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10034, new Class[0], Void.TYPE).isSupported) {
							return;
						}
						notifyFragmentsDataChanged();
					}
				});
			}
		}
	};

	/**
	 * Created when the fragment is constructed, so it runs on that thread's looper; it receives
	 * lyric-matching progress where what is the manager state and obj is the count matched so far.
	 */
	Handler matchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 10035, new Class[]{Message.class}, Void.TYPE).isSupported) {
				return;
			}
			super.handleMessage(msg);
			try {
				if (LocalMusicFragment.this == null || LocalMusicFragment.this.isRemoving()) {
					return;
				}
				// States 0 hide the panel and 1 to 3 show it; only state 2 labels the button for
				// resuming, the others for pausing; -1 shows the panel without changing the label.
				switch (msg.what) {
					case -1:
						matchLayout.setVisibility(View.VISIBLE);
						break;
					case 0:
						pauseMatchButton.setText("暂停");
						matchLayout.setVisibility(View.GONE);
						break;
					case 1:
						pauseMatchButton.setText("暂停");
						matchLayout.setVisibility(View.VISIBLE);
						break;
					case 2:
						pauseMatchButton.setText("开始");
						matchLayout.setVisibility(View.VISIBLE);
						break;
					case 3:
						pauseMatchButton.setText("暂停");
						matchLayout.setVisibility(View.VISIBLE);
						break;
					default:
						break;
				}
				int status = msg.what;
				// obj must be an Integer; any other value, or null, throws and the catch below
				// swallows it, leaving the panel as set by the switch.
				int rate = (Integer) msg.obj;
				int size = ((LocalMusicSongFragment) adapter.getItem(0)).getSongList().size();
				// Integer division of the matched count by the song total, for example 25 of 200
				// gives 12; an empty song list divides by zero and the catch swallows the
				// exception.
				Integer percent = (rate * 100) / size;

				matchProgressText.setText(rate + "/" + size);
				matchProgressBar.setProgress(percent);
				// The toast fires only when the integer percent reaches exactly 100, for example
				// 200 of 200.
				if(percent==100){
					AppUtils.showToast(getActivity(), "已成功为您匹配了" + rate + "首歌的歌词图片");
				}
			} catch (Exception exe) {
				exe.printStackTrace();
			}
		}

	};

	@Override
	public View createView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {

		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{layoutInflater, container, bundle}, this, changeQuickRedirect, false, 10008, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
		if (proxyResult.isSupported) {
			return (View) proxyResult.result;
		}
		context = getActivity();
		// Inflated with no parent, so the layout is attached later by the base fragment.
		rootView = layoutInflater.inflate(R.layout.home_local_music, null);
		try {
			initViews();
			// Registration sits in the same try as initViews, so a failure there also skips
			// listening for music changes.
			MusicInfoManager.addMusicDataChangeListeners(musicDataListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setPreLocalMusicNumber(MusicInfoManager.getLocalMusicNumber());//记录下本地音乐数量
		List<String> storePathsList = FileUtils.getDIYScanStoragePathList(getActivity());//获取存储路径列表
		// Scanning starts on every view creation and runs in its own thread; results arrive later
		// through updateHandler.
		scanPaths(storePathsList);
		return rootView;
	}


	@Override
	public void onStart() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10009, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		super.onStart();

		// Tab counts are reloaded each time the fragment becomes visible, picking up changes made
		// on other screens.
		refreshTabCounts();


	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10010, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		try {

			// Views are looked up after the title bar is refreshed; every listener below relies on
			// these fields being set before any click.
			notifyTitleBarChanged();
			tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.home_local_title_indicator);
			emptyLayout = (RelativeLayout) rootView.findViewById(R.id.home_local_nothing);

			//一键匹配歌词
			matchProgressText = (TextView) rootView.findViewById(R.id.progress_tv);
			pauseMatchButton = (Button) rootView.findViewById(R.id.pause_match_tv);
			stopMatchButton = (Button) rootView.findViewById(R.id.stop_match_tv);
			matchLayout = (RelativeLayout) rootView.findViewById(R.id.match_rl);
			matchProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

			emptyLayout.setVisibility(View.GONE);
			viewPager = (ViewPager) rootView.findViewById(R.id.home_local_viewpager);


			//音质升级
			upgradeLayout = (RelativeLayout) rootView.findViewById(R.id.upgrade_rl);
			upgradeProgressText = (TextView) rootView.findViewById(R.id.upgrade_progress_tv);
			stopUpgradeButton = (Button) rootView.findViewById(R.id.stop_upgrade_tv);
			pauseUpgradeButton = (Button) rootView.findViewById(R.id.pause_upgrade_tv);
			upgradeProgressBar = (ProgressBar) rootView.findViewById(R.id.upgrade_progressbar);


			// setupViewPager creates the adapter that the menu and matchHandler later read through
			// getItem(0); the tab strip is bound to the pager there and styled afterwards.
			setupViewPager(tabStrip);
			setupTabStrip(tabStrip);
			stopMatchButton.setOnClickListener(matchClickListener);
			pauseMatchButton.setOnClickListener(matchClickListener);
			stopUpgradeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 10030, new Class[]{View.class}, Void.TYPE).isSupported) {
						return;
					}
					// Stopping hides the panel and closes any upgrade dialog first, then deletes
					// only the downloads whose songs are in hqDownloadInfos.
					upgradeLayout.setVisibility(View.GONE);
					if (upgradeDialog != null && upgradeDialog.isShowing()) {
						upgradeDialog.dismiss();
					}
					// downloadInfos becomes null only in onDestroy; an empty list does nothing
					// here.
					if (downloadInfos == null) {
						AppUtils.showToastWarn(context, "未知错误，请重试");
					} else if (downloadInfos.size() >= 1) {
						hasUpgradeTask = false;
						DownloadManager.getInstance().delAllDownloadInfo(context, upgradeDownloads());
					}
				}
			});
			// One button toggles between pause and resume, using upgradePaused as the current
			// mode.
			pauseUpgradeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 10031, new Class[]{View.class}, Void.TYPE).isSupported) {
						return;
					}
					if (downloadInfos.size() < 1) {
						AppUtils.showToastWarn(context, "无内容");
						return;
					}
					if (upgradePaused) {
						// Resuming needs a network connection; without one the state and label
						// stay unchanged.
						if (!NetworkUtil.isNetworkConnectivity(context)) {
							AppUtils.showToast(context, "请您检查网络连接");
							return;
						}
						upgradePaused = false;
						pauseUpgradeButton.setText("暂停");
						resumeDownloads(downloadInfos);
					} else {
						upgradePaused = true;
						pauseUpgradeButton.setText("开始");
						pauseDownloads(downloadInfos);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置适配器
	 *
	 * @param tabStrip
	 *            要绑定的viewPagerTab栏
	 */
	private void setupViewPager(PagerSlidingTabStrip tabStrip) {
		if (PatchProxy.proxy(new Object[]{tabStrip}, this, changeQuickRedirect, false, 10011, new Class[]{PagerSlidingTabStrip.class}, Void.TYPE).isSupported) {
			return;
		}
		try {
			// Child fragment manager so that the tab fragments belong to this fragment rather than
			// the activity.
			adapter = new LocalAdapter(getChildFragmentManager());
			viewPager.setAdapter(adapter);
			// A limit of 3 is larger than the two other pages, so all three tab fragments stay
			// attached once created.
			viewPager.setOffscreenPageLimit(3);
			tabStrip.setViewPager(viewPager);
			tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int state) {

				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 10032, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
						return;
					}
					try {
						// Returning to the song page tells the song fragment to refresh its list,
						// but only when the cached page 0 is really that type.
						if (position == 0
								&& adapter != null
								&& adapter.getCount() > 0
								&& adapter.getItem(0) instanceof LocalMusicSongFragment) {
							((LocalMusicSongFragment) adapter.getItem(0))
									.setChangeList();
						}
						// Each page selection sends one analytics event named after that page.
						if (position == 0) {
							CountlyAgent.onEvent(getActivity(),
									"activity_my_localsongs");
						} else if (position == 1) {
							CountlyAgent.onEvent(getActivity(),
									"activity_my_localsingers");
						} else if (position == 2) {
							CountlyAgent.onEvent(getActivity(),
									"activity_my_localfiles");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置tab样式
	 *
	 * @param tabStrip
	 *            vp绑定的tab栏
	 */
	private void setupTabStrip(PagerSlidingTabStrip tabStrip) {
		if (PatchProxy.proxy(new Object[]{tabStrip}, this, changeQuickRedirect, false, 10012, new Class[]{PagerSlidingTabStrip.class}, Void.TYPE).isSupported) {
			return;
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		tabStrip.setShouldExpand(true);
		tabStrip.setDividerColor(Color.TRANSPARENT);
		// 底部阴影条
		tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 底部移动条
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
		// tab字体大小（sp）
		tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm));
		// Colors depend on which app build is running; any other build keeps the strip's default
		// colors.
		if (AppUtil.isITingApp(context)) {
			tabStrip.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
			tabStrip.setTextColor(SkinManager.getInstance().getColor(
					R.color.tittle_text_color_normal));
			tabStrip.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
		} else if (AppUtil.isIMusicApp(context)) {
			tabStrip.setBackgroundColor(SkinManager.getInstance().getColor(
					R.color.transparent));
			tabStrip.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
			tabStrip.setTextColor(SkinManager.getInstance().getColor(
					R.color.v6_gray_color));
			tabStrip.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
		}
		tabStrip.setTabBackground(0);
		// updateTabText later sets a different subtext color and size on every count update.
		tabStrip.setTabSubtextColor(0xFF999999, 14);
	}

	/**
	 * 通知各个fragment本地音乐发生变化
	 */
	private void notifyFragmentsDataChanged() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10013, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// After onDestroy the cache is null, so a late music-change callback does nothing.
		if (fragmentCache == null) {
			return;
		}
		Iterator<Integer> iterator = fragmentCache.keySet().iterator();
		Integer key = null;
		Object object = null;
		while (iterator.hasNext()) {
			key = iterator.next();
			object = fragmentCache.get(key);
			// Only cached fragments that implement ILocalFragmentBase are told; pages not yet
			// created are skipped and will load fresh data when built.
			if (object != null && object instanceof ILocalFragmentBase) {
				((ILocalFragmentBase) object).musicDataChanged();
			}
		}
		// Counts are recomputed after the fragments so the tab labels match the new data.
		refreshTabCounts();
	}

	public int getPreLocalMusicNumber() {
		return preLocalMusicNumber;
	}

	public void setPreLocalMusicNumber(int preLocalMusicNumber) {
		this.preLocalMusicNumber = preLocalMusicNumber;
	}



	@Override
	public void onDestroy() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10014, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		if (rootView != null) {
			rootView.destroyDrawingCache();
		}
		if (matchHandler != null) {
			// Removing queued messages stops late progress updates from touching views after
			// destruction.
			matchHandler.removeCallbacksAndMessages(null);
		}
		// Clearing the flag makes the scan thread stop before its next path and makes
		// scanDirectory stop recursing; updateHandler also ignores a finished scan once it is
		// false.
		scanning = false;
		if (updateHandler != null) {
			updateHandler.removeCallbacksAndMessages(null);
		}
		// The map is cleared and then nulled; notifyFragmentsDataChanged checks for null, but
		// getItem does not, so the adapter must not be used after this point.
		fragmentCache.clear();
		fragmentCache = null;
		viewPager = null;
		// The popup is dismissed only while the activity is still alive, avoiding a dismiss on a
		// finishing window.
		if (menuDialog != null && menuDialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
			menuDialog.dismiss();
		}
		menuDialog = null;
		MusicInfoManager.removeMusicDataChangeListeners(musicDataListener);
		MatchLyricSongManager.getInstance().finish();
		// Must run before downloadInfos is set to null, since upgradeDownloads reads it to pick
		// the entries to delete.
		DownloadManager.getInstance().delAllDownloadInfo(context, upgradeDownloads());
		if (downloadStateListener != null) {
			DownloadManager.getInstance().removeDownLoadStateChangeListener(downloadStateListener);
		}
		context = null;
		downloadInfos = null;
		hasUpgradeTask = false;
		super.onDestroy();
	}

	/**
	 * Snapshot of all local songs taken by refreshTabCounts and passed to
	 * MusicInfoManager.generateMusicInfo for each scanned file.
	 */
	private List<MusicInfo> allMusicInfos = new ArrayList<MusicInfo>();

	/**
	 * 获取heq数量
	 */
	public void getHqMusicCount() {
		// Collects local songs that have a server id and a bit rate above 0 and below 320, asks
		// the server which can be upgraded, and reports the result to upgradeHandler as message 2
		// (some found) or 3 (none).
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10015, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		List<Long> musicIds = new ArrayList<Long>();
		ArrayList<MusicInfo> musicInfos = MusicInfoManager.getAllMusicInfo(context, null);//获取手机中的所有歌曲（无序排列）

		if (musicInfos != null && musicInfos.size() > 0) {
			for (int j = 0; j < musicInfos.size(); j++) {
				MusicInfo cmusic = musicInfos.get(j);
				// Songs already at 320 or higher, or with an unknown bit rate of 0, are not sent.
				if (cmusic.resID > 0 && cmusic.bit > 0 && cmusic.bit <320) {//品质小于320时，增加歌曲id到列表
					musicIds.add(cmusic.resID);
				}
			}
		}
		final ArrayList<DownloadInfo> hqMusicInfos = new ArrayList<DownloadInfo>();
		if (musicIds.size() > 0) {
			// The toast only warns; the request is still sent.
			if (!NetworkUtil.isNetworkConnectivity(context)) {
				AppUtils.showToast(context, "请检查网络连接");
			}
			// Ids are joined with a trailing comma, for example ids 12 and 34 give "12,34,".
			StringBuffer ids = new StringBuffer();
			for (int i = 0; i < musicIds.size(); i++) {
				ids.append(musicIds.get(i) + ",");
			}
			CmdUpgradeToneQuality cmd = new CmdUpgradeToneQuality();
			cmd.request.resIds = ids.toString();
			NetworkManager.getInstance().connector(context, cmd,
					new QuietHandler(context) {


						@Override
						public void networkEnd(Object object) {
							if (PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 10038, new Class[]{Object.class}, Void.TYPE).isSupported) {
								return;
							}
							// Any other result object is ignored and neither message 2 nor 3 is
							// sent.
							if (!(object instanceof CmdUpgradeToneQuality)) {
								return;
							}
							CmdUpgradeToneQuality data = (CmdUpgradeToneQuality) object;

							if (data != null && data.response != null
									&& data.response.toneList != null) {
								/** 可升级的歌曲列表 **/
								for (int i = 0; i < data.response.toneList.size(); i++) {
									Tones tone = data.response.toneList.get(i);
									if (!TextUtils.isEmpty(tone.url)) {
										try {
											JSONObject jsonObj = new JSONObject(
													tone.url.replace("msg://", ""));
											String url = JSONUtil.getString(jsonObj,
													"url", null);
											if (!TextUtils.isEmpty(url)) {
												hqMusicInfos.add(json2DownloadInfo(jsonObj));
											}
										} catch (JSONException e) {
											e.printStackTrace();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
								if (upgradeHandler != null) {
									if (hqMusicInfos.size() > 0) {
										// Kept in a field so that message 2 can size the dialog
										// and message 1 can start the downloads later.
										hqDownloadInfos = hqMusicInfos;
										upgradeHandler
												.sendEmptyMessage(2);
									} else {
										upgradeHandler
												.sendEmptyMessage(3);
									}
								}
							}
						}
					});
		} else if (upgradeHandler != null) {
			// No candidate songs on the device reports "no upgradable songs" without a network
			// call.
			upgradeHandler.sendEmptyMessage(3);
		}
	}

	/**
	 * Fields are read in order and reading stops at the first missing or mistyped key; for example
	 * if "bit" is missing, name, id, type and artist are set while bit and url keep their
	 * defaults. A null object gives an empty DownloadInfo.
	 */
	public static DownloadInfo json2DownloadInfo(JSONObject jtop) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jtop}, null, changeQuickRedirect, true, 10016, new Class[]{JSONObject.class}, DownloadInfo.class);
		if (proxyResult.isSupported) {
			return (DownloadInfo) proxyResult.result;
		}
		DownloadInfo downloadInfo = new DownloadInfo();
		if (jtop != null) {
			try {
				downloadInfo.musicName = jtop.getString("musicName");
				downloadInfo.resID = jtop.getLong("resId");
				downloadInfo.resType = jtop.getInt("resType");
				downloadInfo.artist = jtop.getString("artist");
				downloadInfo.bit = jtop.getInt("bit");
				downloadInfo.downloadUrl = jtop.getString("url");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return downloadInfo;
	}


	UpgradeHQMusicDialog upgradeDialog;
	/**
	 * Runs on the looper of the thread that built the fragment and drives the upgrade steps: 2
	 * opens the confirm dialog, which is handed this handler, 1 starts the downloads and 3 reports
	 * that nothing can be upgraded.
	 */
	Handler upgradeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 10037, new Class[]{Message.class}, Void.TYPE).isSupported) {
				return;
			}
			super.handleMessage(msg);
			if(msg.what==1){
				if (upgradeDialog != null
						&& upgradeDialog
						.isShowing()) {
					upgradeDialog
							.dismiss();
				}
				if(hqDownloadInfos!=null&&hqDownloadInfos.size()>0){
					// The listener is registered only when downloads actually start, so progress
					// callbacks arrive only after a confirmed upgrade.
					DownloadManager.getInstance().addDownLoadStateChangeListener(downloadStateListener);
					DownloadManager.getInstance()
							.downloadAllUpgradeMusic(
									context,hqDownloadInfos);
				}
			} else if (msg.what == 2) {
				// The dialog needs a live activity, and an empty candidate list shows nothing.
				if (hqDownloadInfos != null
						&& hqDownloadInfos
						.size() > 0
						&& getActivity() != null) {
					upgradeDialog = UpgradeHQMusicDialog
							.createUpgradeHQMusicDialog(
									getActivity(),
									upgradeHandler);
					upgradeDialog
							.setUpgradeHQCount(hqDownloadInfos
									.size());
					upgradeDialog.show();
				}
			} else if (msg.what == 3) {
				AppUtils.showToast(context, "没有可升级的歌曲");
			}
		}

	};
	/**
	 * Candidates returned by the server; null until the first successful query, and later compared
	 * by resID against reported downloads.
	 */
	private ArrayList<DownloadInfo> hqDownloadInfos = null;

	/**
	 * The reported downloads that are upgrade downloads (their song is in hqDownloadInfos).
	 */
	private List<DownloadInfo> upgradeDownloads() {
		List<DownloadInfo> upgradeInfos = new ArrayList<DownloadInfo>();
		if (downloadInfos != null && hqDownloadInfos != null) {
			// Each reported download is added at most once, on its first matching resID; if either
			// list is null the result is empty.
			for (DownloadInfo info : downloadInfos) {
				for (DownloadInfo hq : hqDownloadInfos) {
					if (info.resID == hq.resID) {
						upgradeInfos.add(info);
						break;
					}
				}
			}
		}
		return upgradeInfos;
	}
	/**
	 * 下载更新前更新歌曲监听
	 */
	DownloadManager.DownloadStateChangeListener downloadStateListener = new DownloadManager.DownloadStateChangeListener() {

		@Override
		public void downloadStateChange(List<DownloadInfo> currentDownloadInfos) {
			if (PatchProxy.proxy(new Object[]{currentDownloadInfos}, this, changeQuickRedirect, false, 10026, new Class[]{List.class}, Void.TYPE).isSupported) {
				return;
			}
			// The reported list replaces downloadInfos every time, so pause, resume and stop
			// always act on the newest states.
			downloadInfos = currentDownloadInfos;
			// An empty report means nothing is queued, so the panel is hidden and the menu entry
			// enabled again.
			if (currentDownloadInfos == null || currentDownloadInfos.size() <= 0) {
				hasUpgradeTask = false;
				upgradeProgressBar.setProgress(0);
				upgradeLayout.setVisibility(View.GONE);
				return;
			}
			hasUpgradeTask = false;
			DownloadInfo tempDownloadInfo;
			// Only the first entry that is downloading (state 1) or paused (state 2) sets the
			// button; later entries are not examined.
			for (int i = 0; i < currentDownloadInfos.size(); i++) {
				tempDownloadInfo = currentDownloadInfos.get(i);
				if (tempDownloadInfo.state == 1) {// 下载中
					currentDownload = tempDownloadInfo;
					pauseUpgradeButton.setText("暂停");
					upgradePaused = false;
					break;
				} else if (tempDownloadInfo.state == 2) {// 已暂停
					// The toast only warns; the paused state is still shown.
					if (!NetworkUtil.isNetworkConnectivity(context)) {
						AppUtils.showToast(context, "请您检查网络连接");
					}

					Log.d("DownloadManager", "loadStateChangeListener STATE_PAUSE");
					pauseUpgradeButton.setText("开始");
					upgradePaused = true;
					break;
				}
			}
			upgradeLayout.setVisibility(View.VISIBLE);
			// The panel stays visible only when the current download is one of the upgrade
			// candidates; downloads started elsewhere hide it again.
			if (currentDownload != null) {
				for (int j = 0; j < hqDownloadInfos.size(); j++) {
					if (currentDownload.resID == hqDownloadInfos.get(j).resID) {
						hasUpgradeTask = true;
					}
				}
			}

			if (hasUpgradeTask) {
				// Shown as songs already at 320 or higher (plus one) over the candidate total,
				// with the bar at the current download's percent.
				upgradeProgressText.setText(countHqMusic() + "/"
						+ hqDownloadInfos.size());
				upgradeProgressBar.setProgress(currentDownload.percent);
			} else {
				hasUpgradeTask = false;
				upgradeProgressBar.setProgress(0);
				upgradeLayout.setVisibility(View.GONE);
			}

		}

	};

	/**
	 * Starts at 1 and adds one for each candidate whose stored song, the first database row with
	 * the same resID, now has a bit rate of 320 or higher; for example 3 candidates with 2 already
	 * upgraded give 3. With no candidates it returns 1.
	 */
	private int countHqMusic() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10017, new Class[0], Integer.TYPE);
		if (proxyResult.isSupported) {
			return (Integer) proxyResult.result;
		}
		int count = 1;
		if (hqDownloadInfos == null || hqDownloadInfos.size() <= 0) {
			return count;
		}
		DefaultDAO defaultDAO = new DefaultDAO(context);
		MusicInfo musicInfo;
		for (int i = 0; i < hqDownloadInfos.size(); i++) {
			// Songs without a database row are not counted.
			List musicInfos = defaultDAO.queryToModel(MusicInfo.class, true, "resID = ?", new String[]{"" + hqDownloadInfos.get(i).resID}, "id asc");
			if (musicInfos != null && musicInfos.size() > 0) {
				musicInfo = (MusicInfo) musicInfos.get(0);
				if (musicInfo.bit >= 320) {
					count++;
				}
			}
		}
		return count;
	}


	/**
	 * 暂停下载
	 */
	private void pauseDownloads(List<DownloadInfo> downloadInfos) {
		// Each download's state is changed both on the object and through DownloadManager; entries
		// with needSubscribe equal to 1 get state 4 instead of the pause state 2.
		if (PatchProxy.proxy(new Object[]{downloadInfos}, this, changeQuickRedirect, false, 10018, new Class[]{List.class}, Void.TYPE).isSupported) {
			return;
		}
		DownloadManager downloadManager = DownloadManager.getInstance();
		for (DownloadInfo downloadInfo : downloadInfos) {
			if (downloadInfo.needSubscribe == 1) {
				downloadInfo.state = 4;
				downloadManager.setDownloadState(downloadInfo, 4);
			} else {
				downloadInfo.state = 2;
				downloadManager.setDownloadState(downloadInfo, 2);
			}
		}
	}


	/**
	 * 继续下载
	 */
	private void resumeDownloads(List<DownloadInfo> downloadInfos) {
		if (PatchProxy.proxy(new Object[]{downloadInfos}, this, changeQuickRedirect, false, 10019, new Class[]{List.class}, Void.TYPE).isSupported) {
			return;
		}
		// A progress dialog is shown while states are set and closed right after; resumed entries
		// get state 0, and entries needing a subscription get state 4.
		String alertTag = DialogManager.showProgressDialog(context, "请稍后...", null);
		DownloadManager manager = DownloadManager.getInstance();
		for (DownloadInfo downloadInfo : downloadInfos) {
			if (downloadInfo.needSubscribe == 1) {
				downloadInfo.state = 4;
				manager.setDownloadState(downloadInfo, 4);
			} else {
				downloadInfo.state = 0;
				manager.setDownloadState(downloadInfo, 0);
			}
		}
		DialogManager.closeDialog(alertTag);
	}

	/**
	 * Pages are created lazily and kept in fragmentCache, so other code can call getItem(0) to
	 * reach the live song fragment without creating a second one.
	 */
	private class LocalAdapter extends FragmentStatePagerAdapter {

		public LocalAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 10039, new Class[]{Integer.TYPE}, Fragment.class);
			if (proxyResult.isSupported) {
				return (Fragment) proxyResult.result;
			}
			// A position outside 0 to 2 skips the switch and returns null from the cache.
			switch (position) {
				case INDEX_SONG:
					// The song page logs its analytics event only when first created, while the
					// singer and folder pages log on every getItem call.
					if (fragmentCache.get(INDEX_SONG) == null) {
						fragmentCache.put(INDEX_SONG, new LocalMusicSongFragment());
						try {
							CountlyAgent.onEvent(getActivity(),
									"activity_my_localsongs");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				case INDEX_SINGER:
					if (fragmentCache.get(INDEX_SINGER) == null) {
						fragmentCache.put(INDEX_SINGER, new LocalMusicSingerFragment());
					}
					try {
						CountlyAgent.onEvent(getActivity(),
								"activity_my_localsingers");
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case INDEX_FLODER:
					if (fragmentCache.get(INDEX_FLODER) == null) {
						fragmentCache.put(INDEX_FLODER, new LocalMusicFloderFragment());
					}
					try {
						CountlyAgent.onEvent(getActivity(),
								"activity_my_localfiles");
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
			return fragmentCache.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles match the tab texts in updateTabText; other positions give null.
			String title = null;
			switch (position) {
				case INDEX_SONG:
					title = "歌曲";
					break;
				case INDEX_SINGER:
					title = "歌手";
					break;
				case INDEX_FLODER:
					title = "文件夹";
					break;
			}
			return title;
		}

		@Override
		public int getCount() {
			// Fixed at three pages, matching the three index constants.
			return 3;
		}

	}

	/**
	 * Song, singer and folder counts come from MusicInfoManager; a null song list shows as zero.
	 */
	private void refreshTabCounts() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10020, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		List<MusicInfo> tdata = MusicInfoManager.getAllMusicInfo(context, null);
		// The stored list is the one scanDirectory hands to generateMusicInfo, so it should be
		// refreshed before a scan.
		allMusicInfos = tdata;
		if (tdata != null) {
			updateTabText(0, tdata.size());
		} else {
			updateTabText(0, 0);
		}
		updateTabText(1, MusicInfoManager.getArtistList(context).size());
		updateTabText(2, MusicInfoManager.getFolderList(context).size());
	}

	/**
	 * 更新TAB
	 * @param index  TAB标号
	 * @param count  TAB计数
	 */
	private void updateTabText(int index, int count) {
		if (PatchProxy.proxy(new Object[]{index, count}, this, changeQuickRedirect, false, 10021, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		String tabText = null;
		String tabSubtext = null;

		// A zero count gives no subtext, so the tab shows only its name; 12 gives "(12)".
		if (count > 0) {
			tabSubtext = "(" + count + ")";
		}

		if (index == 0) {
			tabText = "歌曲";
		} else if (index == 1) {
			tabText = "歌手";
		} else if (index == 2) {
			tabText = "文件夹";
		}
		// The subtext color and size are applied on every update, replacing the values from
		// setupTabStrip.
		tabStrip.setTabSubtextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color), 16);
		tabStrip.updateTabText(index, tabText, tabSubtext);
	}

	/**
	 * Only the latest scan thread is kept; it is never joined or interrupted, and the scanning
	 * flag is the only way to stop it.
	 */
	private Thread scanThread = null;
	private List<MusicInfo> scannedMusic = new ArrayList<MusicInfo>();
	/**
	 * Volatile because the main thread clears it in onDestroy while the scan thread reads it
	 * between files and folders.
	 */
	private volatile boolean scanning = true;

	/**
	 * 扫描指定路径下面的歌曲信息
	 * @param paths  扫描路径数组
	 */
	private void scanPaths(final List<String> paths) {
		// Clears earlier results, then walks every path on a new thread and, unless stopped, sends
		// message 116 to updateHandler when all paths are done.
		if (PatchProxy.proxy(new Object[]{paths}, this, changeQuickRedirect, false, 10022, new Class[]{List.class}, Void.TYPE).isSupported) {
			return;
		}
		try {
			if (scannedMusic != null && scannedMusic.size() > 0) {
				scannedMusic.clear();
			}
			scanThread = new Thread() {
				@Override
				public void run() {
					if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10027, new Class[0], Void.TYPE).isSupported) {
						return;
					}
					try {
						for (String path : paths) {
							Log.d("path", "path=" + path);
							// A cleared flag ends the thread before the next path, and in that
							// case message 116 is not sent.
							if (scanning) {
								File folder = new File(path);
								scanDirectory(folder);
							} else {
								return;
							}
						}
						if (updateHandler != null) {
							updateHandler.obtainMessage(116, "数据更新, 请稍后...").sendToTarget();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};
			if (scanThread != null) {
				scanThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 扫描指定目录下面的所有歌曲文件（支持的音频文件格式(波形文件)	)
	 * @param folder  指定目录
	 */
	private void scanDirectory(File folder) {
		// Recurses depth first; each call checks the scanning flag first, so clearing it stops
		// descent into further folders.
		if (PatchProxy.proxy(new Object[]{folder}, this, changeQuickRedirect, false, 10023, new Class[]{File.class}, Void.TYPE).isSupported) {
			return;
		}
		try {
			if (scanning) {
				File[] files = folder.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						// Hidden folders are always skipped, and hidden files are kept only when
						// their path contains "/iting/shared/" or "/iMusicBox/shared/".
						if (files[i].isHidden()) {
							if (files[i].isFile()) {
								if (TextUtils.isEmpty(files[i].getPath())) {
									continue;
								} else if (!files[i].getPath().contains("/iting/shared/") && !files[i].getPath().contains("/iMusicBox/shared/")) {
									continue;
								}
							} else {
								continue;
							}
						}
						if (!files[i].canRead()) {
							continue;
						}
						if (files[i].isDirectory()) {
							String filename = files[i].getName();
							try {
								// Skips known system and image-cache folder names, and any folder
								// longer than 20 characters that does not start with "com.", for
								// example a 21-letter name; because && binds tighter, the length
								// rule applies only to non-"com." names.
								if ("system".equalsIgnoreCase(filename) || "imgcache".equalsIgnoreCase(filename)
										|| "imagecache".equalsIgnoreCase(filename) // 图片缓存目录
										|| "fresco_cache".equalsIgnoreCase(filename)// 图片缓存目录
										|| "glide_cache".equalsIgnoreCase(filename)
										|| !filename.startsWith("com.") && filename.length() > 20) { // 非com.开头且名字过长的文件夹，跳过
									continue;
								} else if ("ksong".equalsIgnoreCase(filename)) {
									String filePath = files[i].getParent();
									if (!TextUtils.isEmpty(filePath)) {
										if (filePath.endsWith("/iting")) {
											continue;
										} else if (filePath.endsWith("/iMusicBox")) {
											continue;
										}
									}
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}

							// An exception in the name checks is logged and the folder is still
							// scanned.
							scanDirectory(files[i]);
						} else {
							String fileName = files[i].getName();
							fileName = fileName.toLowerCase();
							// The format is checked on the lower-cased name, so extension case
							// does not matter; empty files are skipped.
							if (FileUtils.isAvailableMusicFormat(fileName)) {
								if (files[i].length() > 0) {
									String path = files[i].getAbsolutePath();
									try {
										// Errors as well as exceptions are caught here so that one
										// unreadable file does not end the whole scan.
										MusicInfo music = MusicInfoManager.generateMusicInfo(path, fileName, files[i].length(), allMusicInfos);

										scannedMusic.add(music);
									} catch (Exception ex) {
										ex.printStackTrace();
									} catch (Error ex) {
										ex.printStackTrace();
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives 116 from the scan thread; if scanning is still true it writes scannedMusic to the
	 * media database and, once that reports success on the main looper, reloads the music list.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 10028, new Class[]{Message.class}, Void.TYPE).isSupported) {
				return;
			}
			super.handleMessage(msg);
			switch (msg.what) {
				case 116:
					if (scanning) {
						MusicInfoManager.updateMediaDB(scannedMusic, null, new Handler(Looper.getMainLooper()) {
							@Override
							public void handleMessage(Message msg) {
								if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 10029, new Class[]{Message.class}, Void.TYPE).isSupported) {
									return;
								}
								// SCAN_SUCCESS from updateMediaDB means the database write is done,
								// and only then is the music list reloaded.
								if (msg.what == MediaUtil.SCAN_SUCCESS) {
									try {
										MusicInfoManager.update(getActivity(), true);
									} catch (Exception ex) {
										ex.printStackTrace();
									} catch (Error ex) {
										ex.printStackTrace();
									}
								}
							}
						});
					}

					break;
				default:
					break;
			}
		}
	};

	/**
	 * Shared by both match buttons and told apart by view id.
	 */
	View.OnClickListener matchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 10036, new Class[]{View.class}, Void.TYPE).isSupported) {
				return;
			}
			if (view.getId() == R.id.pause_match_tv) {
				// State 2 means paused, so the pause button resumes in that state and pauses in
				// any other.
				if (MatchLyricSongManager.getInstance().getSTATE() == 2) {
					MatchLyricSongManager.getInstance().start();
				} else {
					MatchLyricSongManager.getInstance().pause();
				}
			} else if (view.getId() == R.id.stop_match_tv) {
				MatchLyricSongManager.getInstance().stop();
			}
		}
	};

}
