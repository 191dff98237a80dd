/*
 * Lets the user tick rows from one of their own playlists and act on them in bulk: delete them,
 * add them to another playlist, play them or download them. setData turns Ring rows into
 * SelectClass items and onCreateListView binds them to a SelectAdapter. itemClickListener, the
 * title-bar 全选 item and the select-all checkbox keep selectedItems, allSelected and the enabled
 * state of the three bottom buttons in step. Dragging rows on a DragSortListView reorders them
 * through the adapter and sets dirty. While listType is 1, that order is submitted through
 * PlayListManager before a download and when the user leaves via backClick or onBackPressed.
 * onCreateBottomBtn must run before any selection change, because enabling and disabling use the
 * buttons and icons it stores.
 */
package com.telmerex.imusic.controller.playlist.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.globalLibrary.gwidget.IconCheckBox;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.UpdateCountEvent;
import com.telmerex.imusic.controller.diy.view.dragsortlistview.DragSortListView;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.songForm.SubmitSongFormEvent;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.selectitem.SelectAdapter;
import com.telmerex.imusic.selectitem.SelectClass;
import com.telmerex.imusic.selectitem.SelectConverter;
import com.telmerex.imusic.selectitem.SelectItemBuild;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.PlayListManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.ITingPermissionUtil;
import com.telmerex.imusic.utils.ServiceManager;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.imusic.view.titleBar.TitleBarImpl;
import com.telmerex.net.imusic.element.PlayList;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.IMLog;
import com.fenberen.common.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;

public class MyPlaylistInfoBatchFragment extends SelectItemBuild {
	/**
	 * Rows handed to the adapter. setData replaces the whole list, and a successful delete removes
	 * the selected rows from it.
	 */
	private List<SelectClass> items = new ArrayList<SelectClass>();
	/**
	 * Rows the user has ticked, in the order they were ticked; select-all copies all of items into
	 * it. Delete, add, play and download all read their rows from here, and its size decides
	 * whether the bottom buttons are enabled.
	 */
	private List<SelectClass> selectedItems = new ArrayList<SelectClass>();
	private SelectAdapter adapter;
	private Context context;

	private TextView addButton, deleteButton, downloadButton;
	private Drawable addSelectedIcon, deleteSelectedIcon, addUnselectedIcon, deleteUnselectedIcon, downloadSelectedIcon, downloadUnselectedIcon;
	private PlayList playList;
	/**
	 * Set only by a drop that moves a row to a different position. It is cleared once
	 * submitPlaylist has been called for the download, back or leave paths.
	 */
	private boolean dirty;
	/**
	 * Tracks whether every row is selected, and decides whether the first title-bar item reads 全选
	 * or 取消全选.
	 */
	boolean allSelected = false;
	public boolean isShowTitleBar() {
		return true;
	}

	/**
	 * Kept so that itemClickListener can change the first menu text. It stays null until
	 * initTitleBar runs.
	 */
	private TitleBarImpl titleBar = null;

	public void initTitleBar(TitleBar bar) {
		titleBar = (TitleBarImpl) bar;
		bar.setTitle("编辑歌曲");
		// Toggles allSelected. Turning it off disables the buttons and clears every row in the
		// adapter; turning it on marks every row, copies items into selectedItems and enables the
		// buttons. selectedItems is cleared first in both branches, so select-all never leaves
		// duplicates in it.
		bar.addIcon("全选", new MenuItem.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(final MenuItem item) {
				try {
					selectedItems.clear();
					if (allSelected) {
						allSelected = false;
						((TitleBarImpl) bar).setFirstMenuText("全选");
						disableBottomButtons();
						adapter.setSelectAll(false);
					} else {
						allSelected = true;
						((TitleBarImpl) bar).setFirstMenuText("取消全选");
						adapter.setSelectAll(true);
						selectedItems.addAll(items);
						enableBottomButtons();
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Only the value 1 is ever assigned. It is passed to adapter.setType, and pending reorders are
	 * submitted only while it is 1.
	 */
	private int listType = 1;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// context is taken from the activity before the superclass builds the view, because the
		// adapter, the icons and every toast here use it.
		context = getActivity();
		return super.createView(inflater, container, savedInstanceState);
	}

	/**
	 * A null list is ignored and keeps the previous rows and playlist. When adapter already
	 * exists, the new items list is handed to it and the previous selection is dropped.
	 */
	public void setData(PlayList playList, List<Ring> list) {
		if (list == null) return;
		
		items = toSelectClasses(list);
		this.playList = playList;
		selectedItems.clear();
		allSelected = false;

		if (adapter != null) {
			adapter.setData(items);
		}
	}

	private List<SelectClass> toSelectClasses(List<Ring> rings) {
		List<SelectClass> selectList = new ArrayList<SelectClass>();
		for (Ring ring : rings) {
			selectList.add(SelectConverter.ring2SelectClass(ring));
		}
		return selectList;
	}

	@Override
	public void onCreateListView(ListView listView) {
		// The adapter receives the current items list, so rows passed to setData before the list
		// view existed still appear.
		adapter = new SelectAdapter(context, true);
		listView.setAdapter(adapter);
		adapter.setData(items);
		adapter.setOnClickListener(itemClickListener);
		
		// Drag reordering is wired only when the layout supplies a DragSortListView. With a plain
		// ListView, rows can still be selected but not moved.
		if(listView instanceof DragSortListView) {
			DragSortListView dragSortListView = (DragSortListView) listView;
			dragSortListView.setFloatBackgroundColor(SkinManager.getInstance().getColor(R.color.bottom_bar_bg));
			dragSortListView.setDragEnabled(true);
			adapter.setType(listType);
			
			dragSortListView.setDropListener(new DragSortListView.DropListener() {
					
					@Override
					public void drop(int from, int to) {
						// A drop back onto the same position is ignored, so dirty is set only when
						// the order actually changes.
						if (adapter != null && from != to) {
							dirty = true;
							adapter.drag(from, to);
						}
					}
				});
			dragSortListView.setDragScrollProfile(new DragSortListView.DragScrollProfile() {
				
				@Override
				public float getSpeed(float w, long t) {
					// When w exceeds 0.8, the speed is the row count divided by 0.001, so 50 rows
					// give 50000 and the list jumps almost at once. Otherwise the speed grows
					// linearly with w, so w = 0.5 gives 5.
					float min = 0.001f;
					if(w > 0.8f && adapter != null) {
						return adapter.getCount()/min;
					}else {
						return 10.0f * w;
					}
				}
			});
		}
	}

	@Override
	public void onCreateBottomBtn(TextView addButton, TextView deleteButton, TextView downloadButton) {
		this.addButton = addButton;
		this.deleteButton = deleteButton;
		this.downloadButton = downloadButton;
		// initBottomButtons runs after these labels are set, so its text 下载 replaces 播放 on
		// downloadButton.
		this.deleteButton.setText("删除");
		this.downloadButton.setText("播放");
		initBottomButtons();
	}

	private void initBottomButtons() {
		// Selected icons are tinted with the theme's primary color using SRC_ATOP, so they follow
		// the active skin. The unselected icons come straight from resources without a tint.
		addSelectedIcon = SkinManager.getInstance().getDrawable(R.drawable.menu_add_selected);
		addSelectedIcon.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate()
				.getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP));
		// Bounds must be set here because enableBottomButtons and disableBottomButtons use
		// setCompoundDrawables, which requires drawables that already have bounds.
		addSelectedIcon.setBounds(0, 0, addSelectedIcon.getMinimumWidth(), addSelectedIcon.getMinimumHeight());

		deleteSelectedIcon = SkinManager.getInstance().getDrawable(R.drawable.menu_delete_selected);
		deleteSelectedIcon.setColorFilter(new PorterDuffColorFilter(Colorful
				.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP));
		deleteSelectedIcon.setBounds(0, 0, deleteSelectedIcon.getMinimumWidth(), deleteSelectedIcon.getMinimumHeight());

		downloadSelectedIcon = SkinManager.getInstance().getDrawable(R.drawable.menu_download_selected);
		downloadSelectedIcon.setColorFilter(new PorterDuffColorFilter(Colorful
				.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP));
		downloadSelectedIcon.setBounds(0, 0, deleteSelectedIcon.getMinimumWidth(), deleteSelectedIcon.getMinimumHeight());

		addUnselectedIcon = context.getResources().getDrawable(R.drawable.menu_add_unselected);
		addUnselectedIcon.setBounds(0, 0, addUnselectedIcon.getMinimumWidth(), addUnselectedIcon.getMinimumHeight());
		
		deleteUnselectedIcon = context.getResources().getDrawable(R.drawable.menu_delete_unselected);
		deleteUnselectedIcon.setBounds(0, 0, deleteUnselectedIcon.getMinimumWidth(), deleteUnselectedIcon.getMinimumHeight());
		
		downloadUnselectedIcon = context.getResources().getDrawable(R.drawable.menu_download_unselected);
		downloadUnselectedIcon.setBounds(0, 0, deleteUnselectedIcon.getMinimumWidth(), deleteUnselectedIcon.getMinimumHeight());
		// This selector drawable is shown until the first selection change swaps in the prepared
		// selected or unselected icon.
		downloadButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_download_selector, 0, 0);
		downloadButton.setText("下载");
	}

	@Override
	public void onClickListener(View view, int id) {
		// The superclass handles the click first. The switch then acts only on the four batch ids.
		super.onClickListener(view, id);
		switch (id) {
			case R.id.playlist_batch_select_all :
				if (view instanceof IconCheckBox) {
					onSelectAllCheckClick((IconCheckBox)view);
				}else {
					Log.e("BaseFragment", "selectAll icon type ERROR, view type: " + view);
				}
				break;
			case R.id.playlist_batch_add :
				addToPlaylist();
				break;
			case R.id.playlist_batch_delete :
				confirmDelete();
				break;
			case R.id.playlist_batch_download : // 下载
				if (getActivity() == null) {
					break;
				}
				// With no connectivity, a toast is shown and the download stops before any order
				// submission or permission request.
				if (null != getActivity() && !NetworkUtil.isNetworkConnectivity(getActivity())) {
					AppUtils.showToast(getActivity(), "无可用网络连接");
					break;
				}
				
				// A pending reorder is submitted first, so the stored order matches what the user
				// sees. dirty is cleared right away, without waiting for the request's result.
				if (listType == 1 && dirty) {
					submitPlaylist(items);
					dirty = false;
				}
				
				ITingPermissionUtil permissionUtil = new ITingPermissionUtil(getActivity());
				// The Ring list is built inside onGranted, so it reflects selectedItems at the
				// moment permission is granted. A denial does nothing.
				permissionUtil.checkStoragePermission(new ITingPermissionUtil.OnITingPerimissionCallback() {
					
					@Override
					public void onGranted() {
						try {
							List<Ring> ringList = new ArrayList<Ring>();
				            for(SelectClass sc : selectedItems){
				            	ringList.add(SelectConverter.selectClass2Ring(sc));
				            }
				            	DownloadManager.getInstance().downLoadBatch(context, ringList);
				        } catch (Exception e) {
				        	IMLog.printStackTrace(e);
				        }
						
					}
					
					@Override
					public void onDenied() {
						
					}
				});
				break;
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The icons are released along with the view. initBottomButtons loads them again each time
		// onCreateBottomBtn runs.
		addSelectedIcon = null;
		deleteSelectedIcon = null;
		addUnselectedIcon = null;
		deleteUnselectedIcon = null;
		downloadSelectedIcon = null;
		downloadUnselectedIcon = null;
	}

	private void addToPlaylist() {
		// Type 2 picks the "add" prompt. A null result means nothing was selected and the toast
		// has already been shown.
		List<Ring> selectItems = getSelectedRings(2);
		if(selectItems == null) return;
		
		UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
		// A missing user, a missing account id, or an id of zero or less all count as logged out.
		// In that case LoginActivity is opened instead of adding.
		if (userInfo == null || userInfo.loginAccountId == null || userInfo.loginAccountId <= 0) {
			if (null != context) {
				AppUtils.showToast(context, "您还未登录，请先登录");
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			}
		} else {
			ArrayList<ResBase> ss = new ArrayList<ResBase>();
			for (Ring ring : selectItems) {
				// Only rows that have a flag and whose overdueFlag is not 1 are kept. Rows without
				// a flag are skipped here, unlike in playAllMusic.
				if(ring.flag != null && ring.flag.overdueFlag != 1) {
					ss.add(ring);
				}
			}
			// If every selected row is filtered out, a toast says the songs are offline and
			// Add2PlayListManager is not called. The call below also uses playList, so setData
			// must have supplied one.
			if(ss.size() == 0) {
				AppUtils.showToast(context, "因版权方要求，该歌曲已下线，暂不支持收藏");
			}else if(ss != null){
				Add2PlayListManager.addOnline2Playlist(context, playList.resId, ss);
			}
		}
	}

	private void onSelectAllCheckClick(IconCheckBox tv) {
		selectedItems.clear();
		if (tv.isChecked()) {
			tv.setChecking(false);
			adapter.setSelectAll(false);
			disableBottomButtons();
		} else {
			tv.setChecking(true);
			adapter.setSelectAll(true);
			selectedItems.addAll(items);
			enableBottomButtons();
		}
	}

	/**
	 * selectType: 1 删除, 2 添加, 3 播放（决定无选中时的提示）
	 */
	private List<Ring> getSelectedRings(int selectType) {
		// Converts each selected row back to a Ring, in selection order. An empty selection shows
		// a warning and returns null, and each caller here stops on null.
		List<Ring> ringList = new ArrayList<Ring>();
        for(SelectClass sc : selectedItems){
        	ringList.add(SelectConverter.selectClass2Ring(sc));
        }

        if (ringList.size() < 1) {
        	String msg = "请选择要操作的歌曲";
        	if(selectType == 1) {
        		msg = "请选择要删除的歌曲";
        	}else if(selectType == 2) {
        		msg = "请选择要添加的歌曲";
        	}else if(selectType == 3) {
        		msg = "请选择要播放的歌曲";
        	}
        	
            AppUtils.showToastWarn(context, msg);
            return null;
        }
        return ringList;
	}

	/**
	 * 批量播放
	 */
	public void playAllMusic() {
		// Passing type 3 means an empty selection shows the "play" prompt.
		List<Ring> selectItems = getSelectedRings(3);
		if(selectItems == null) return;
		
		List<PlayModel> playModels = new ArrayList<PlayModel>();
		for (Ring ring : selectItems) {
			// Rows with no flag are played, as in the playlist screen's playAllMusic.
			if(ring.flag == null || ring.flag.overdueFlag != 1) {
				playModels.add(DataConverter.RingToPlayModule(ring, 0, false));
			}
		}
		// Reaching this point with a non-empty selection means every selected row had overdueFlag
		// 1.
		if(playModels.size() == 0) {
			if(selectItems.size() > 0) {
				AppUtils.showToast(context, "因版权方要求，该资源暂时下架");
			}else {
				AppUtils.showToast(context, "没有可播放的歌曲!");
			}
		}else {
			// Marks the first playable model as the one to start.
			playModels.get(0).isPlaying = true;
			
			// Builds a comma-joined resID list with no trailing comma, so three models give
			// "a,b,c". It also counts the models whose flag is present and whose priceResCheck
			// passes.
			StringBuffer resIds = new StringBuffer();
			// 通过 priceResCheck 的歌曲数
			int appRoleCount = 0;
			for (int i = 0; i < playModels.size(); i++) {
				PlayModel model = playModels.get(i);
				if (model.flag != null) {
					if (model.priceResCheck()) {
						appRoleCount++;
					}
				}
				
				if (i == playModels.size() - 1) {
					resIds.append(model.resID);
				} else {
					resIds.append(model.resID + ",");
				}
			}
			// If every model passes priceResCheck, the ids go to checkResRoleAndPlay first.
			// Otherwise the models are played directly, with play source 3 for several songs and 4
			// for a single song.
			if (playModels.size() == appRoleCount) {
				MusicPlayManager.getInstance(getContext()).setPlayOperateSource(3);
				checkResRoleAndPlay(resIds.toString(), appRoleCount, playModels);
			}else {
				if(playModels.size() > 1) {
					MusicPlayManager.getInstance(getContext()).setPlayOperateSource(3);
				} else {
					MusicPlayManager.getInstance(getContext()).setPlayOperateSource(4);
				}
				MusicPlayManager.getInstance(context).playAll(playModels,false);
				AppUtils.showToast(context, R.string.added_to_playlist);
				backClick();
			}
			
			// Analytics errors are caught so they never escape playAllMusic.
			try {
				CountlyAgent.onEvent(context, "activity_source_online", playModels.get(0).resID + "_" + "我的喜欢" + "_" + 0);
				Umeng.position = 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Shows a progress dialog, then passes resIds to ServiceManager.checkResRole and handles the
	 * reply on the Handler. For what 0 with exactly count results, it starts
	 * purchaseListenResource for the first model and hands over the dialog key held in the
	 * AtomicReference. For what 0 with any other result, and for what 1, it closes the dialog,
	 * plays the models and leaves the screen. For what 2 it only closes the dialog.
	 */
	private void checkResRoleAndPlay(String resIds, final int count,final List<PlayModel> playModels) {
		if (TextUtils.isEmpty(resIds)) {
			return;
		}
		final AtomicReference<String> progressDialogKey = new AtomicReference<String>();
		progressDialogKey.set(DialogManager.showProgressDialog(getActivity(), "正在请求数据,请您稍等...", null));

		ServiceManager.getInstance().checkResRole(getActivity(), resIds, false,
				new Handler() {
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						try {
							switch (msg.what) {
								case 0 :
									List<ResBase> successObjects = (List<ResBase>) msg.obj;
									if (successObjects != null && successObjects.size() > 0 && successObjects.size() == count) {
										if(playModels != null && playModels.size() > 0){
										ServiceManager.getInstance().purchaseListenResource(getActivity(),playModels.get(0), 5, 1, false, progressDialogKey);
										}
									} else {
										DialogManager.closeDialog(progressDialogKey.get());
										MusicPlayManager.getInstance(getActivity()).play(playModels);
										AppUtils.showToast(context, R.string.added_to_playlist);
										backClick();
									}
									break;
								case 1 :
									DialogManager.closeDialog(progressDialogKey.get());
									MusicPlayManager.getInstance(getActivity()).play(playModels);
									AppUtils.showToast(context, R.string.added_to_playlist);
									backClick();
									break;
								case 2 :
									DialogManager.closeDialog(progressDialogKey.get());
									break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * 批量删除
	 */
	private void confirmDelete() {
		// Type 1 picks the delete prompt. Without a selection, no confirmation dialog is shown.
		List<Ring> selectedRings = getSelectedRings(1);
		if (selectedRings == null) return;

		final DialogManager.IClickListener onClickListener = new DialogManager.IClickListener() {

			@Override
			public boolean click(Dialog dialog, View view) {
				// getUnselectedResBases reads each row's isSelect flag, while the removal on
				// success uses selectedItems, so the two must agree.
				List<ResBase> unselectedResBases = getUnselectedResBases();
				playList.childrens = unselectedResBases;// 未选中的歌曲作为歌单的新内容
				// Local items change only after the server reports success. On error or cancel,
				// the message is toasted and the rows stay.
				PlayListManager.getInstacne(context).issueMyPlayList(playList,false, new PlayListManager.PlayListHandler(Looper.getMainLooper()) {

					@Override
					public void onSuccessed(Object answer, String msg) {
						try {
							AppUtils.showToastOK(context, "删除成功");
							if (items != null && selectedItems != null) {
								items.removeAll(selectedItems);
							}
							if(adapter != null) {
								adapter.notifyDataSetChanged();
							}
							// Posts both events so that subscribers can refresh after the
							// deletion. backClick then leaves the screen, submitting any pending
							// reorder first.
							EventBus.getDefault().post(new UpdateCountEvent());
							EventBus.getDefault().post(new SubmitSongFormEvent());
							backClick();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Object answer, String msg) {
						AppUtils.showToast(context, msg);
					}

					@Override
					public void onCanceled(Object answer, String msg) {
						AppUtils.showToast(context, msg);
					}
				});
				return true;
			}
		};

		String tip = "确定需要删除选中的歌曲？";
        DialogManager.showAlertDialog(context,
                "提示",
                tip,
                "确定", onClickListener,
                "取消", null);
	}

	/**
	 * 获取剩余未选中的资源
	 */
	private List<ResBase> getUnselectedResBases() {
		// After a 没有内容 toast, returns null when there are no rows or no selection. Otherwise it
		// returns every row whose isSelect is false, converted with type 4, the same conversion
		// submitPlaylist uses.
		List<ResBase> ringesList = null;
        if(items.size() < 1 || selectedItems.size() < 1){
        	AppUtils.showToast(context, "没有内容");
        }else{
        	ringesList = new ArrayList<ResBase>();
        	for(SelectClass sc : items){
        		if(!sc.isSelect){
        			ringesList.add(SelectConverter.selectClass2ResBase(sc, 4));
        		}
        	}
        }
        return ringesList;
	}

	private void enableBottomButtons() {
		addButton.setEnabled(true);
		addButton.setCompoundDrawables(null, addSelectedIcon, null, null);
		deleteButton.setEnabled(true);
		deleteButton.setCompoundDrawables(null, deleteSelectedIcon, null, null);
		
		downloadButton.setEnabled(true);
		downloadButton.setCompoundDrawables(null, downloadSelectedIcon, null, null);
	}

	/**
	 * 禁用底部按钮
	 */
	private void disableBottomButtons() {
		addButton.setEnabled(false);
		addButton.setCompoundDrawables(null, addUnselectedIcon, null, null);
		deleteButton.setEnabled(false);
		deleteButton.setCompoundDrawables(null, deleteUnselectedIcon, null, null);
		downloadButton.setEnabled(false);
		downloadButton.setCompoundDrawables(null, downloadUnselectedIcon, null, null);
	}

	/**
	 * 提交歌单中顺序
	 */
	private void submitPlaylist(List<SelectClass> items) {
		if (items == null) {
			return;
		}

		// replacePlaylist is the same object as playList, so its children are replaced in place by
		// the current items order. On success only an event is posted; on error or cancel the
		// message is toasted.
		PlayList replacePlaylist = playList;
		replacePlaylist.childrens = new ArrayList<ResBase>();
		for (SelectClass selectClass : items) {
			replacePlaylist.childrens.add(SelectConverter.selectClass2ResBase(selectClass, 4));
		}

        PlayListManager.getInstacne(context).issueMyPlayList(replacePlaylist, false, false, new PlayListManager.PlayListHandler(Looper.getMainLooper()) {

            @Override
            public void onSuccessed(Object answer, String msg) {
				EventBus.getDefault().post(new SubmitSongFormEvent());
            }

            @Override
            public void onError(Object answer, String msg) {
                AppUtils.showToast(context, msg);
            }

            @Override
            public void onCanceled(Object answer, String msg) {
            	AppUtils.showToast(context, msg);
            }
		});
	}
	
	@Override
	public void backClick() {
		// A pending reorder is submitted before the superclass's backClick runs.
		if (dirty) {
			if (listType == 1)
			{
				submitPlaylist(items);
			}
			dirty = false;
		}
		super.backClick();
	}
	
	@Override
	public void onBackPressed() {
		// Here the superclass handles the back press first, and the pending reorder is submitted
		// afterwards.
		super.onBackPressed();
		if (dirty) {
			if (listType == 1)
			{
				submitPlaylist(items);
			}
			dirty = false;
		}
	}
	
	private SelectAdapter.OnClickListener itemClickListener = new SelectAdapter.OnClickListener() {
		@Override
		public void onItemSelect(final int position, final boolean select) {
			// Positions at or beyond the size of items are logged and ignored.
			if (items.size() > position) {
				SelectClass sc = items.get(position);
					// Selecting sets isSelect and appends the row. Deselecting removes it from
					// selectedItems, but the row's isSelect flag is not written here.
					if (select) {
						sc.isSelect = select;
						selectedItems.add(sc);
					} else {
						if (selectedItems.contains(sc)) {
							selectedItems.remove(sc);
						}
					}

					allSelected = false;
					// allSelected is recomputed from the counts: 5 of 5 rows selected shows 取消全选,
					// while 4 of 5 shows 全选. An empty list never counts as all selected.
					if (selectedItems.size() != 0 && selectedItems.size() == items.size()) {
						allSelected = true;
						titleBar.setFirstMenuText("取消全选");
					} else {
						allSelected = false;
						titleBar.setFirstMenuText("全选");
					}
					/**
					 * 更新按钮
					 */
					if (selectedItems.size() < 1) {
						disableBottomButtons();
					} else {
						enableBottomButtons();
					}
			} else {
				Log.e("BaseFragment", "get List location data ERROR. position:" + position + ", data.size():" + items.size());
			}
		}
	};
}
