/*
 * Shows a checklist of songs passed in through setDatas, one row per Ring, and lets the user play,
 * download or add the checked songs to a playlist. createView builds a row for each Ring and shows
 * the add, download and play bar in a separate PopupWindow. No selection list is kept: each action
 * walks listContainer's rows, reads each checkbox, and takes the Ring stored as the row's tag.
 * checkedChanged keeps the bar's enabled state and the title bar's select-all label in step with
 * the checked count. Every method first asks PatchProxy whether to skip its own body.
 */
package com.telmerex.imusic.controller.search.singer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmerex.globalLibrary.gwidget.IconCheckBox;
import com.telmerex.globalLibrary.gwidget.IconTextView;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.playlist.fragment.Add2PlayListManager;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.ITingPermissionUtil;
import com.telmerex.imusic.utils.ServiceManager;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.imusic.view.titleBar.TitleBarImpl;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.IMLog;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class SelectBatchSongsFragment extends BaseFragment implements View.OnClickListener,
		IconCheckBox.CheckedChangedListener {

	/**
	 * Passed to every PatchProxy.proxy call in this class, including those inside the anonymous
	 * listeners and handler.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	public int downLoadBit;
	/**
	 * These are static, so a value set for one screen stays for the next until overwritten; the
	 * shown code only joins tittleName and songFormID into analytics labels.
	 */
	public static String tittleName = "";
	public static String songFormID = "";
	public static String batchForm = "";
	private View rootView;
	private LinearLayout listContainer;
	/**
	 * May hold items of any type; addRingViews builds rows only for Ring entries and skips the
	 * rest.
	 */
	private List<Object> datas;
	/**
	 * True when every row is checked. The title-bar menu flips it, and checkedChanged recomputes
	 * it after each row change.
	 */
	private boolean allSelected = false;
	/**
	 * Stays null when createView runs while the activity is finishing, or when a step before it
	 * throws.
	 */
	private PopupWindow bottomPopup = null;
	/**
	 * The selected icons are tinted with the theme colour and the unselected ones are not.
	 * initDrawables sets all six and onDestroyView clears them.
	 */
	private Drawable selectedAddIcon;
	private Drawable selectedDownloadIcon;
	private Drawable unselectedAddIcon;
	private Drawable unselectedDownloadIcon;
	private Drawable selectedPlayIcon;
	private Drawable unselectedPlayIcon;
	private TextView addButton;
	private TextView downloadButton;
	private TextView playButton;
	private TitleBarImpl titleBar = null;
	/**
	 * Read from the fragment arguments. Both must be positive for play to pass the playlist id and
	 * type; the zero defaults select plain play.
	 */
	private long playlistResId = 0;
	private int playlistType = 0;
	public static final String EXTRA_KEY_PLAYLIST_RESID = "resid";
	public static final String EXTRA_KEY_PLAYLIST_TYPE = "playlist_type";

	/**
	 * Rows are built from this list only once, inside createView, so it must be set before the
	 * view is created; a later call adds no rows.
	 */
	public void setDatas(List<Object> datas) {
		this.datas = datas;
	}

	/**
	 * 是否显示标题
	 */
	@Override
	public boolean isShowTitleBar() {
		return true;
	}

	/**
	 * Keeps the title bar for checkedChanged and adds a menu item that checks or unchecks every
	 * row at once. Its label says "select all" or "deselect all" depending on allSelected.
	 */
	@Override
	public void initTitleBar(final TitleBar titleBar_) {
		if (PatchProxy.proxy(new Object[] { titleBar_ }, this, changeQuickRedirect, false, 12538, new Class[] { TitleBar.class }, Void.TYPE).isSupported) {
			return;
		}
		titleBar = (TitleBarImpl) titleBar_;
		titleBar_.setTitle("批量选择歌曲");
		titleBar_.addIcon("全选", new MenuItem.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(MenuItem menuItem) {
				if (PatchProxy.proxy(new Object[] { menuItem }, this, changeQuickRedirect, false, 12554, new Class[] { MenuItem.class }, Void.TYPE).isSupported) {
					return;
				}
				// The menu can be tapped before createView has built the list.
				if (listContainer == null) return;
				// The flag, the menu label and the bottom buttons are all switched here, before
				// the rows are touched.
				if (allSelected) {
					allSelected = false;
					((TitleBarImpl) titleBar_).setFirstMenuText("全选");
					disableBottomButtons();
				} else {
					allSelected = true;
					((TitleBarImpl) titleBar_).setFirstMenuText("取消全选");
					enableBottomButtons();
				}
				int children = listContainer.getChildCount();
				View child = null;
				IconCheckBox cb = null;
				// Every row checkbox is set to the new flag. The second argument is false here, as
				// in the select-all path of checkedChanged.
				for (int i = 0; i < children; i++) {
					child = listContainer.getChildAt(i);
					cb = (IconCheckBox) child
							.findViewById(R.id.selectbatch_checkbox);
					cb.setChecking(allSelected, false);
				}
				// Wrapped so a failing analytics call cannot undo the toggle. With playlistResId
				// 42 and tittleName "Hits", the label is "42_Hits".
				try {
					CountlyAgent.onEvent(getActivity(),
							"activity_list_batch_all", playlistResId + "_" + tittleName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Steps run in a fixed order: listContainer is looked up before addRingViews fills it, and the
	 * bottom bar is inflated and wired before the popup shows it. Any exception inside the try is
	 * printed, and the partly built rootView is still returned.
	 */
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { inflater, container, savedInstanceState }, this, changeQuickRedirect, false, 12539, new Class[] { LayoutInflater.class, ViewGroup.class, Bundle.class }, View.class);
		if (proxyResult.isSupported) {
			return (View) proxyResult.result;
		}
		rootView = inflater.inflate(R.layout.search_singer_detail_selectbatch, container, false);
		try {

			LinearLayout allLayout = (LinearLayout) rootView.findViewById(R.id.selectbatch_all_layout);
			// The in-layout select-all row is hidden; selecting all rows goes through the
			// title-bar menu instead.
			allLayout.setVisibility(View.GONE);
			listContainer = (LinearLayout) rootView.findViewById(R.id.selectbatch_list_container);
			rootView.findViewById(R.id.selectbatch_all_checkbox_layout).setOnClickListener(this);
			addRingViews();
			// Inflated with no parent because it lives in the popup window, not inside rootView.
			View bottomView = inflater.inflate(R.layout.edit_bottom, null);
			initDrawables();
			initBottomButtons(bottomView);

			// A PopupWindow needs a live window to attach to, so none is created while the
			// activity is finishing.
			if (getActivity() != null && !getActivity().isFinishing()) {
				// From API 16 the popup drops below the root view with wrap-content height. Older
				// versions give it the fixed mini_play_hight height and pin it to the bottom-left
				// corner.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					bottomPopup = new PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
					bottomPopup.showAsDropDown(rootView.getRootView());
				} else {
					bottomPopup = new PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.mini_play_hight), false);
					bottomPopup.showAtLocation(rootView.getRootView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
				}
			}

			// Read last, so if an earlier step throws, both values stay 0 and play takes the plain
			// path.
			if (getArguments() != null) {
				playlistResId = getArguments().getLong(EXTRA_KEY_PLAYLIST_RESID, 0);
				playlistType = getArguments().getInt(EXTRA_KEY_PLAYLIST_TYPE, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	/**
	 * Selected icons come from SkinManager and get a SRC_ATOP filter in the theme primary colour,
	 * so each icon keeps its shape and takes that colour. Unselected icons come straight from app
	 * resources. Every icon gets explicit bounds because setCompoundDrawables uses a drawable's
	 * existing bounds; without them the icon would have zero size.
	 */
	private void initDrawables() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12540, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		selectedAddIcon = SkinManager.getInstance().getDrawable(R.drawable.menu_add_selected);
		selectedAddIcon.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP));
		selectedAddIcon.setBounds(0, 0, selectedAddIcon.getMinimumWidth(), selectedAddIcon.getMinimumHeight());
		selectedDownloadIcon = SkinManager.getInstance().getDrawable(R.drawable.menu_download_selected);
		selectedDownloadIcon.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP));
		selectedDownloadIcon.setBounds(0, 0, selectedDownloadIcon.getMinimumWidth(), selectedDownloadIcon.getMinimumHeight());
		selectedPlayIcon = SkinManager.getInstance().getDrawable(R.drawable.playlist_play);
		selectedPlayIcon.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP));
		selectedPlayIcon.setBounds(0, 0, selectedPlayIcon.getMinimumWidth(), selectedPlayIcon.getMinimumHeight());
		unselectedAddIcon = getContext().getResources().getDrawable(R.drawable.menu_add_unselected);
		unselectedAddIcon.setBounds(0, 0, unselectedAddIcon.getMinimumWidth(), unselectedAddIcon.getMinimumHeight());
		unselectedDownloadIcon = getContext().getResources().getDrawable(R.drawable.menu_download_unselected);
		unselectedDownloadIcon.setBounds(0, 0, unselectedDownloadIcon.getMinimumWidth(), unselectedDownloadIcon.getMinimumHeight());
		unselectedPlayIcon = getContext().getResources().getDrawable(R.drawable.playlist_play_unselected);
		unselectedPlayIcon.setBounds(0, 0, unselectedPlayIcon.getMinimumWidth(), unselectedPlayIcon.getMinimumHeight());
	}

	/**
	 * The shared bottom layout's ids are reused: bottom_del becomes download and bottom_other
	 * becomes play. onClick dispatches on these same ids. The download selector set here is
	 * replaced once enable or disable swaps in the fixed icons.
	 */
	private void initBottomButtons(View view) {
		if (PatchProxy.proxy(new Object[] { view }, this, changeQuickRedirect, false, 12541, new Class[] { View.class }, Void.TYPE).isSupported) {
			return;
		}
		addButton = (TextView) view.findViewById(R.id.bottom_add);
		downloadButton = (TextView) view.findViewById(R.id.bottom_del);
		playButton = (TextView) view.findViewById(R.id.bottom_other);
		downloadButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_download_selector, 0, 0);
		downloadButton.setText("下载");
		playButton.setText("播放");
		addButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
	}

	/**
	 * Rows follow the order of datas. listContainer must already be set, which createView ensures.
	 */
	private void addRingViews() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12542, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		if (datas == null)
			return;
		for (Object object : datas) {
			if (object instanceof Ring) {
				Ring Ring = (Ring) object;
				listContainer.addView(createRingItem(Ring));
			}
		}
	}

	/**
	 * A Ring with overdueFlag 1 gets a greyed row that can still be checked; getCheckedRings and
	 * getCheckedPlayModels later drop such rows. The Ring is stored as the tag of both the
	 * clickable layout and the whole item view.
	 */
	@SuppressLint("InflateParams") private View createRingItem(Ring Ring) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { Ring }, this, changeQuickRedirect, false, 12543, new Class[] { Ring.class }, View.class);
		if (proxyResult.isSupported) {
			return (View) proxyResult.result;
		}
		boolean over = false;
		if (Ring != null && Ring.flag != null && Ring.flag.overdueFlag == 1) {
			over = true;
		}
		// The downloaded marker reflects the state only when the row is built; it is not refreshed
		// afterwards.
		boolean isDownLoad = DownloadManager.getInstance().isDoenload(getActivity(), Ring.resName, Ring.singer);
		View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.search_singer_detail_selectbatch_item, null);
		View layoutView = itemView.findViewById(R.id.selectbatch_item_layout);
		// A tap anywhere on the row reaches onClick's item-layout branch, which finds the checkbox
		// inside this layout view.
		layoutView.setOnClickListener(this);
		layoutView.setTag(Ring);
		IconTextView favviorTxt = (IconTextView) itemView.findViewById(R.id.song_fav_count);
		TextView songName = (TextView) itemView.findViewById(R.id.song_name);
		TextView songSinger = (TextView) itemView.findViewById(R.id.song_singer);
		IconCheckBox cb = (IconCheckBox) itemView.findViewById(R.id.selectbatch_checkbox);
		ImageView isLocal = (ImageView) itemView.findViewById(R.id.local_down_icon);
		// Every checkbox change, whether tapped directly or set from elsewhere, is reported to
		// checkedChanged.
		cb.setOnCheckedChangedListener(this);
		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 12555, new Class[]{View.class}, Void.TYPE).isSupported) {
					return;
				}
				IconCheckBox iconCheckBox = (IconCheckBox) v;
				iconCheckBox.setChecking(!iconCheckBox.isChecked());
			}
		});
		if (isDownLoad) {
			isLocal.setVisibility(View.VISIBLE);
		} else {
			isLocal.setVisibility(View.GONE);
		}
		// Greyed rows use a darker grey under the night skin and over_gray_color otherwise. Normal
		// rows take skin colours.
		if (over) {
			if (SkinManager.getInstance().isNightNodeSkin()) {
				songSinger.setTextColor(getContext().getResources().getColor(R.color.gray_5d));
				songName.setTextColor(getContext().getResources().getColor(R.color.gray_5d));
			} else {
				songSinger.setTextColor(getContext().getResources().getColor(R.color.over_gray_color));
				songName.setTextColor(getContext().getResources().getColor(R.color.over_gray_color));
			}
		} else {
			songName.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
			songSinger.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
		}
		favviorTxt.setText(String.valueOf(Ring.faviorCount));
		songName.setText(Ring.resName);
		songSinger.setText(Ring.singer);
		// This tag is what getCheckedRings, getCheckedPlayModels and the download callback read
		// back.
		itemView.setTag(Ring);
		return itemView;
	}

	/**
	 * Dispatches on the id of the clicked view. The play, download and add branches each log
	 * analytics events before acting.
	 */
	@Override
	public void onClick(View v) {
		if (PatchProxy.proxy(new Object[] { v }, this, changeQuickRedirect, false, 12544, new Class[] { View.class }, Void.TYPE).isSupported) {
			return;
		}
		int id = v.getId();
		// The select-all checkbox and its surrounding layout log the same event, but only the
		// checkbox toggles itself.
		if (id == R.id.selectbatch_all_checkbox) {
			MobclickAgent.onEvent(getActivity(), "activity_list_batch_all");
			CountlyAgent.onEvent(getActivity(), "activity_list_batch_all", songFormID + "_" + tittleName);
			IconCheckBox cb = (IconCheckBox) v;
			cb.setChecking(!cb.isChecked(), true);
		} else if (id == R.id.selectbatch_item_layout) {
			IconCheckBox cb = (IconCheckBox) v.findViewById(R.id.selectbatch_checkbox);
			cb.setChecking(!cb.isChecked());
		} else if (id == R.id.selectbatch_all_checkbox_layout) {
			MobclickAgent.onEvent(getActivity(), "activity_list_batch_all");
			CountlyAgent.onEvent(getActivity(), "activity_list_batch_all", songFormID + "_" + tittleName);
		} else if (id == R.id.bottom_other) {
			// Playing needs a network connection; without one, only a toast is shown.
			if (getActivity() != null && !NetworkUtil.isNetworkConnectivity(getActivity())) {// 无网络连接
				AppUtils.showToast(getActivity(), "无可用网络连接");
				return;
			}
			MobclickAgent.onEvent(getActivity(), "activity_list_batch_later");
			CountlyAgent.onEvent(getActivity(), "activity_list_batch_online", songFormID + "_" + tittleName);
			List<PlayModel> models = getCheckedPlayModels();
			if (models.size() > 0) {
				StringBuffer resIds = new StringBuffer();
				int size = 0;
				int listSize = models.size();
				// Builds a comma-separated id list with no trailing comma, for example resIDs 11,
				// 22, 33 give "11,22,33". It also counts models that have a flag and pass
				// priceResCheck.
				for (int index = 0; index < listSize; index++) {
					PlayModel playModel = models.get(index);
					if (playModel.flag != null && playModel.priceResCheck()) {
						size++;
					}
					if (index == models.size() - 1) {
						resIds.append(playModel.resID);
					} else {
						resIds.append(playModel.resID + ",");
					}
				}
				// Only when every chosen model passes that check is the server asked through
				// checkResRoleAndPlay. Otherwise playback starts at once, with play source 3 for
				// several songs and 4 for one. For example, 3 chosen and 2 passing gives size 2 ≠
				// 3, so play starts directly with source 3.
				if (models.size() == size) {
					MusicPlayManager.getInstance(getContext()).setPlayOperateSource(3);
					checkResRoleAndPlay(resIds.toString(), size, models);
				} else {
					AppUtils.setLastPlayer(getActivity(), 100);
					if (models.size() > 1) {
						MusicPlayManager.getInstance(getContext()).setPlayOperateSource(3);
					} else {
						MusicPlayManager.getInstance(getContext()).setPlayOperateSource(4);
					}
					if (playlistResId > 0 && playlistType > 0) {
						MusicPlayManager.getInstance(getActivity()).playAndUpdatePlayListIdAndType(models, playlistResId, playlistType);
					} else {
						MusicPlayManager.getInstance(getActivity()).play(models);
					}
					// Closing the fragment assumes the host activity is a BaseActivity.
					AppUtils.showToast(getActivity(), R.string.added_to_playlist);
					((BaseActivity) getActivity()).removeFragment(SelectBatchSongsFragment.this);
				}
			} else {
				AppUtils.showToast(getActivity(), "因版权方要求，该资源暂时下架");
			}
		} else if (id == R.id.bottom_del) {// 下载
			MobclickAgent.onEvent(getActivity(), "activity_list_batch_download");
			CountlyAgent.onEvent(getActivity(), "activity_list_batch_download", songFormID + "_" + tittleName);
			if (getActivity() == null) {
				return;
			}
			// Besides needing any network, downloads are blocked off Wi-Fi when the network-check
			// setting is on. Samsung devices get the "WLAN" wording instead of "WIFI".
			if (getActivity() != null && !NetworkUtil.isNetworkConnectivity(getActivity())) {// 无网络连接
				AppUtils.showToast(getActivity(), "无可用网络连接");
				return;
			} else if (SettingManager.getInstance().getNetworkCheck(getActivity())
					&& !NetworkUtil.isWifiConnectivity(getActivity())) {
				if (android.os.Build.MANUFACTURER.contains("samsung")) {
					AppUtils.showToast(getActivity(), "仅限WLAN联网");
				} else {
					AppUtils.showToast(getActivity(), "仅限WIFI联网");
				}
				return;
			}
			// The rows are read only after storage permission is granted, and nothing happens if
			// it is denied. Unlike add and play, this collects every checked Ring with no overdue
			// filter.
			new ITingPermissionUtil(getActivity()).checkStoragePermission(new ITingPermissionUtil.OnITingPerimissionCallback() {
				@Override
				public void onGranted() {
					if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12556, new Class[0], Void.TYPE).isSupported) {
						return;
					}
					List<Ring> checkedList = new ArrayList<Ring>();
					View child;
					int children = listContainer.getChildCount();
					for (int i = 0; i < children; i++) {
						child = listContainer.getChildAt(i);
						IconCheckBox cb = (IconCheckBox) child.findViewById(R.id.selectbatch_checkbox);
						if (cb.isChecked()) {
							checkedList.add((Ring) child.getTag());
						}
					}
					DownloadManager.getInstance().downLoadBatch(getActivity(), checkedList);
				}

				@Override
				public void onDenied() {
				}
			});
		} else if (id == R.id.bottom_add) {// 添加
			MobclickAgent.onEvent(getActivity(), "activity_list_batch_add");
			CountlyAgent.onEvent(getActivity(), "activity_list_batch_add", songFormID + "_" + tittleName);
			// Adding needs a logged-in user with a positive loginAccountId. Otherwise a toast is
			// shown and LoginActivity is opened.
			UserInfo currentLoginInfo = UserInfoManager.getInstance().getUserInfo();

			if (currentLoginInfo != null && currentLoginInfo.loginAccountId != null && currentLoginInfo.loginAccountId > 0) {
				List<ResBase> resList = getCheckedRings();
				if (resList.size() == 0) {
					AppUtils.showToast(getContext(), "因版权方要求，该资源暂时下架");
				}else {
					Add2PlayListManager.addOnline2Playlist(getActivity(), resList);
				}
			} else if (getActivity() != null) {
				AppUtils.showToast(getActivity(), "您还未登录，请先登录");
				getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
				return;
			}
		}
	}

	/**
	 * Walks rows in screen order and keeps each checked row's Ring unless its flag has overdueFlag
	 * 1; a missing flag counts as not overdue. The body returns a new list, empty when nothing
	 * qualifies.
	 */
	private List<ResBase> getCheckedRings() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12545, new Class[0], List.class);
		if (proxyResult.isSupported) {
			return (List) proxyResult.result;
		}
		List<ResBase> rings = new ArrayList<ResBase>();
		if (listContainer != null) {
			View child;
			Ring ring;
			IconCheckBox cb;
			int children = listContainer.getChildCount();
			for (int i = 0; i < children; i++) {
				child = listContainer.getChildAt(i);
				cb = (IconCheckBox) child.findViewById(R.id.selectbatch_checkbox);
				if (cb.isChecked()) {
					ring = (Ring) child.getTag();
					if (ring == null || ring.flag == null || ring.flag.overdueFlag != 1) {
						rings.add(ring);
					}
				}
			}
		}
		return rings;
	}

	/**
	 * Uses the same filter as getCheckedRings, but converts each kept Ring with
	 * DataConverter.RingToPlayModule before adding it.
	 */
	private List<PlayModel> getCheckedPlayModels() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12546, new Class[0], List.class);
		if (proxyResult.isSupported) {
			return (List) proxyResult.result;
		}
		List<PlayModel> rings = new ArrayList<PlayModel>();
		if (listContainer != null) {
			View child;
			Ring ring;
			IconCheckBox cb;
			int children = listContainer.getChildCount();
			for (int i = 0; i < children; i++) {
				child = listContainer.getChildAt(i);
				cb = (IconCheckBox) child.findViewById(R.id.selectbatch_checkbox);
				if (cb.isChecked()) {
					ring = (Ring) child.getTag();
					if (ring == null || ring.flag == null || ring.flag.overdueFlag != 1) {
						rings.add(DataConverter.RingToPlayModule(ring, 0, false));
					}
				}
			}
		}
		return rings;
	}

	/**
	 * Shows a progress dialog and asks the server about the ids in songID; an empty id list
	 * returns before any dialog. The dialog id is held in an AtomicReference so the handler, and
	 * purchaseListenResource, can close it. The Handler binds to the calling thread's Looper,
	 * which is the UI thread when called from onClick.
	 */
	private void checkResRoleAndPlay(String songID, final int size, final List<PlayModel> models) {
		if (PatchProxy.proxy(new Object[]{songID, new Integer(size), models}, this, changeQuickRedirect, false, 12548, new Class[]{String.class, Integer.TYPE, List.class}, Void.TYPE).isSupported || TextUtils.isEmpty(songID)) {
			return;
		}
		final AtomicReference<String> dialogRef = new AtomicReference<String>();
		dialogRef.set(DialogManager.showProgressDialog(getActivity(), "正在请求数据,请您稍等...",
				null));
		ServiceManager.getInstance().checkResRole(getActivity(), songID,
				false, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 12557, new Class[]{Message.class}, Void.TYPE).isSupported) {
							return;
						}
						super.handleMessage(msg);
						// Any exception while handling, including from the BaseActivity cast, is
						// printed and the message is dropped.
						try {
							// In case 0, an empty result, or one whose size differs from size,
							// closes the dialog and plays directly. For example, size 3 with 2
							// results plays, while 3 results start the purchase flow for the first
							// model and hand it the dialog reference. Case 1 plays without
							// playlist id or type, and case 2 only closes the dialog.
							switch (msg.what) {
								case 0:
									List pSet = (List) msg.obj;
									if (pSet == null || pSet.size() <= 0 || pSet.size() != size) {
										DialogManager.closeDialog(dialogRef.get());
										AppUtils.setLastPlayer(getActivity(), 100);
										if (playlistResId > 0 && playlistType > 0) {
											MusicPlayManager.getInstance(getActivity()).playAndUpdatePlayListIdAndType(models, playlistResId, playlistType);
										} else {
											MusicPlayManager.getInstance(getActivity()).play(models);
										}
										AppUtils.showToast(getActivity(), R.string.added_to_playlist);
										((BaseActivity) getActivity()).removeFragment(SelectBatchSongsFragment.this);
									} else if (models != null && models.size() > 0) {
										ServiceManager.getInstance().purchaseListenResource(getActivity(), models.get(0), 5, 1, false, dialogRef);
									}
									break;
								case 1:
									AppUtils.setLastPlayer(getActivity(), 100);
									DialogManager.closeDialog(dialogRef.get());
									MusicPlayManager.getInstance(getActivity()).play(models);
									AppUtils.showToast(getActivity(), R.string.added_to_playlist);
									((BaseActivity) getActivity()).removeFragment(SelectBatchSongsFragment.this);
									break;
								case 2:
									DialogManager.closeDialog(dialogRef.get());
									break;
								default:
									break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * A change on the select-all checkbox copies its state to every row. A change on a row
	 * recounts the checked rows: zero disables the bottom buttons and any other count enables
	 * them. If every row is checked, allSelected becomes true and the label switches to "deselect
	 * all". For example, with 5 rows, checking the fifth switches the label, and unchecking one
	 * switches it back.
	 */
	@Override
	public void checkedChanged(IconCheckBox cb, boolean isChecked) {
		if (PatchProxy.proxy(new Object[]{cb, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12549, new Class[]{IconCheckBox.class, Boolean.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		if (cb.getId() == R.id.selectbatch_all_checkbox) {
			if (listContainer != null) {
				int children = listContainer.getChildCount();
				View child = null;
				IconCheckBox childCb = null;
				for (int i = 0; i < children; i++) {
					child = listContainer.getChildAt(i);
					childCb = (IconCheckBox) child
							.findViewById(R.id.selectbatch_checkbox);
					childCb.setChecking(isChecked, false);
				}
			}
		} else if (cb.getId() == R.id.selectbatch_checkbox) {
			if (listContainer != null) {
				int children = listContainer.getChildCount();
				int checkedNum = 0;
				View child = null;
				IconCheckBox childCb = null;
				for (int i = 0; i < children; i++) {
					child = listContainer.getChildAt(i);
					childCb = (IconCheckBox) child
							.findViewById(R.id.selectbatch_checkbox);
					if (childCb.isChecked()) {
						checkedNum++;
					}

				}
				if (checkedNum < 1) {// 没有一首被选中,禁用bottom buttons
					disableBottomButtons();
				} else {// 有歌曲被选中，启用bottom buttons
					enableBottomButtons();
				}
				if (titleBar != null) {
					if (checkedNum == children) {
						allSelected = true;
						titleBar.setFirstMenuText("取消全选");
					} else {
						allSelected = false;
						titleBar.setFirstMenuText("全选");
					}
				}
			}
		}
	}

	/**
	 * 用户点击返回事件
	 */
	@Override
	public void backClick() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12550, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		super.backClick();
	}

	@Override
	public void onDestroyView() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12551, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		super.onDestroyView();
		try {
			// The popup is a separate window, so it is not removed along with the fragment view.
			// It must be dismissed here, also while the activity is finishing.
			if (bottomPopup != null && bottomPopup.isShowing()) {
				bottomPopup.dismiss();
				bottomPopup = null;
			}
		} catch (IllegalStateException e) {
			IMLog.printStackTrace(e);
		}
		// Released with the view; initDrawables builds them again on the next createView.
		selectedAddIcon = null;
		selectedDownloadIcon = null;
		unselectedAddIcon = null;
		unselectedDownloadIcon = null;
		selectedPlayIcon = null;
		unselectedPlayIcon = null;
	}

	/**
	 * Needs initBottomButtons and initDrawables to have run, which createView does before any
	 * checkbox or menu event can arrive.
	 */
	private void enableBottomButtons() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12552, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		addButton.setEnabled(true);
		addButton.setCompoundDrawables(null, selectedAddIcon, null, null);
		downloadButton.setEnabled(true);
		downloadButton.setCompoundDrawables(null, selectedDownloadIcon, null, null);
		playButton.setEnabled(true);
		playButton.setCompoundDrawables(null, selectedPlayIcon, null, null);
	}

	/**
	 * Mirrors enableBottomButtons: all three buttons are disabled and shown with the untinted
	 * icons.
	 */
	private void disableBottomButtons() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12553, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		addButton.setEnabled(false);
		addButton.setCompoundDrawables(null, unselectedAddIcon, null, null);
		downloadButton.setEnabled(false);
		downloadButton.setCompoundDrawables(null, unselectedDownloadIcon, null, null);
		playButton.setEnabled(false);
		playButton.setCompoundDrawables(null, unselectedPlayIcon, null, null);
	}
}
