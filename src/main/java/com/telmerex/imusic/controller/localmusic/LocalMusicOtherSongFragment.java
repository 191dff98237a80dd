/*
 * Shows a list of songs passed in through setList, with a header row holding shuffle play, a song
 * count and an edit button, plus a pinyin side index. The single playModels list is shared by
 * every path: the adapter draws it, row clicks and shuffle hand it to MusicPlayManager, and the
 * library-change and delete callbacks shrink it, then refresh the adapter and the count.
 * createView inflates the layout, wires the list and registers three listeners (play manager,
 * music data, EventBus), and onDestroyView removes all three. setList should run before
 * createView, because the pinyin index reads playModels only once, when the view is built.
 */
package com.telmerex.imusic.controller.localmusic;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.PhoneUtil;
import com.telmerex.imusic.controller.UpdateCountEvent;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.fragment.MusicEditFragment;
import com.telmerex.imusic.controller.fragment.MusicListAdapter;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuConverter;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.MusicInfo;
import com.telmerex.imusic.model.MusicInfoManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.view.PinyinNavigate;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.util.IMLog;
import com.fenberen.common.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 其他歌曲
 * 
 */
public class LocalMusicOtherSongFragment extends BaseFragment implements
		View.OnClickListener {
	private ListView listView;
	private MusicListAdapter adapter;
	/**
	 * Set from getActivity in createView. Back handling casts it to BaseActivity and
	 * openEditFragment to MainBaseActivity; a failed cast is caught and printed.
	 */
	private Context activity;
	private PinyinNavigate pinyinNavigate;
	private TextView randomPlayView;
	private TextView countView;
	private ImageView editButton;
	private View rootView;
	/**
	 * When null, initTitleBar falls back to the built-in default title.
	 */
	private String title;

	/**
	 * Created once and never reassigned; setList, the data-change reconcile and the delete handler
	 * only change its contents, so the adapter and the edit fragment keep seeing the same object.
	 */
	private List<PlayModel> playModels = new ArrayList<PlayModel>();
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the fragment; musicDataChange posts its work here.
	 */
	private Handler handler = new Handler();

	/**
	 * 设置标题
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.title = name;
	}

	/**
	 * 设置歌曲列表展示
	 * 
	 * @param list
	 */
	public void setList(List<MusicInfo> list) {
		// A null or empty input leaves playModels empty and does not touch the count label. The
		// input is first copied into a new list, so the caller's list itself is not passed to the
		// converter. An exception is printed and leaves playModels cleared or partly filled.
		try {
			playModels.clear();
			if (list != null && list.size() > 0) {
				List<MusicInfo> musicInfos = new ArrayList<MusicInfo>();
				musicInfos.addAll(list);
				List<PlayModel> playModelList = MusicInfoManager
						.musicInfoListToPlayModelList(musicInfos);
				playModels.addAll(playModelList);
				// countView is null until createHeaderView has run, so a call made before the view
				// exists only fills the list; onResume sets the label later.
				if (countView != null) {
					countView.setText("(" + playModels.size() + "首)");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sets the label from the current list size, covering the case where setList ran before
		// the header view existed.
		updateCount();
	}

	/**
	 * 通过消息机制，对歌曲数量进行动态的更改
	 */
	public void updateCount() {
		if (countView != null) {
			countView.setText("(" + playModels.size() + "首)");
		}
	}

	/**
	 * 显示标题
	 * 
	 * @return
	 */
	@Override
	public boolean isShowTitleBar() {
		return true;
	}

	/**
	 * 初始化标题
	 * 
	 * @param titleBar
	 */
	@Override
	public void initTitleBar(TitleBar titleBar) {
		if (title != null) {
			titleBar.setTitle(title);
		} else {
			titleBar
					.setTitle("其他歌曲");
		}

		// The back icon and the back key in onKeyUp both close this fragment through the host
		// activity's removeFragment.
		titleBar.setOnBackIconClickListener(new TitleBar.OnBackIconClickListener() {


			@Override
			public void onBackIconClick() {
				try {
					((BaseActivity)activity).removeFragment(LocalMusicOtherSongFragment.this);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 创建视图
	 * 
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @return
	 */
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		// The views are built in a fixed order. initViews needs rootView, and setupPinyinNavigate
		// needs listView, pinyinNavigate and playModels already set.
		rootView = inflater.inflate(R.layout.local_music_song, null);
		initViews();
		setupPinyinNavigate();
		// Each registration here is undone in onDestroyView, so the managers and the bus stop
		// calling into this fragment once its views are gone.
		MusicPlayManager.getInstance(activity).addPlayModelChangeListener(
				playModelChangeListener);
		MusicInfoManager.addMusicDataChangeListeners(musicDataChangeListener);
		EventBus.getDefault().register(this);
		return rootView;
	}

	/**
	 * Only redraws the rows; the list contents do not change when the playing song changes.
	 */
	private MusicPlayManager.PlayModelChangeListener playModelChangeListener = new MusicPlayManager.PlayModelChangeListener() {
		@Override
		public void playModelChange(PlayModel playModel) {
			try {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	/**
	 * Keeps only songs that are still in the local library. Example: playModels holds urls a, b
	 * and c, and getAllMusicInfo now returns paths a and c, so b is dropped and the count goes
	 * from 3 to 2. When nothing is dropped, the adapter and the count are left alone.
	 */
	private MusicInfoManager.MusicDataChangeListener musicDataChangeListener = new MusicInfoManager.MusicDataChangeListener() {
		@Override
		public void musicDataChange() {
			if (handler != null) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						try
						{
							if (playModels != null) {
								List<MusicInfo> list = MusicInfoManager
										.getAllMusicInfo(activity);
								List<String> musicUrls = new ArrayList<String>();
								if (list != null) {
									for (MusicInfo musicInfo : list) {
										if (musicInfo != null
												&& !TextUtils
														.isEmpty(musicInfo.path)) {
											musicUrls.add(musicInfo.path);
										}
									}
								}
								// Stale entries are gathered first and removed afterwards, because
								// removing from playModels inside the for-each over it would throw
								// ConcurrentModificationException.
								List<PlayModel> remoteModels = new ArrayList<PlayModel>();
								for (PlayModel playModel : playModels) {
									if (playModel != null
											&& !musicUrls
													.contains(playModel.musicUrl)) {
										remoteModels.add(playModel);
									}
								}
								if (remoteModels != null && remoteModels.size() > 0) {
									playModels.removeAll(remoteModels);
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
									updateCount();
								}
							}
						}
						catch (Exception exception) {
							IMLog.printStackTrace(exception);
						}
					}
				});
			}
		}
	};

	/**
	 * Marks only the clicked song as playing in the shared PlayModel objects and sends a new list
	 * of all songs to the player. Example: position 3 is index 2, so that model gets isPlaying
	 * true and every other model gets false. Umeng.position stores the raw position, which still
	 * counts the header row.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// Row 0 of the list is the header view added in initViews, so a click on it plays
			// nothing and a song row maps to playModels index position - 1.
			if (position != 0) {
				try {
					List<PlayModel> list = new ArrayList<>();
					if (list != null && playModels != null) {
						Umeng.position = position;
						for(int i=0;i<playModels.size();i++){
							PlayModel playModel = playModels.get(i);
							if(i == position-1){
								playModel.isPlaying = true;
							}else{
								playModel.isPlaying = false;
							}
							list.add(playModel);
						}
						AppUtils.setLastPlayer(activity, 100);
						MusicPlayManager.getInstance(activity).play(list);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Pinyin keys are collected in list order so entry i matches song row i. The index is built
	 * only here, so later removals do not rebuild it.
	 */
	private void setupPinyinNavigate() {
		List<String> list = new ArrayList<>();
		if (playModels != null) {
			for (PlayModel playModel : playModels) {
				list.add(playModel.pinYin);
			}
			if (pinyinNavigate != null && listView != null) {
				pinyinNavigate.setListViewAndPinyin(listView, list);
			}
		}
	}

	/**
	 * 初始化View
	 * 
	 */
	void initViews() {
		// Does nothing before the layout is inflated, leaving listView, pinyinNavigate and adapter
		// null; later null checks rely on this.
		if (rootView == null) {
			return;
		}
		listView = (ListView) rootView.findViewById(R.id.local_song_listview);
		// A fully transparent ColorDrawable removes the visible row-press highlight.
		listView.setSelector(new ColorDrawable(0));
		pinyinNavigate = (PinyinNavigate) rootView.findViewById(R.id.pinyin_nav);
		adapter = new MusicListAdapter(activity);
		adapter.setData(playModels);
		// The header is added before setAdapter, which older platform versions require; it shifts
		// every song row down by one position.
		listView.addHeaderView(createHeaderView(), null, true);
		listView.setHeaderDividersEnabled(true);
		listView.setAdapter(adapter);
		adapter.setOnMenuListener(menuListener);
		listView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * 创建头视图
	 * 
	 * @return
	 */
	private View createHeaderView() {
		// Returns null if inflation fails. If a later step throws, the header is returned only
		// partly set up, and countView, randomPlayView or editButton may stay null.
		View headView = null;
		try {
			headView = LayoutInflater.from(activity).inflate(
					R.layout.local_music_item_head, null);
			randomPlayView = (TextView) headView
					.findViewById(R.id.random_textview);
			countView = (TextView) headView
					.findViewById(R.id.local_music_count);
			editButton = (ImageView) headView.findViewById(R.id.edit);
			// Tints the play icon with the theme's primary color using SRC_ATOP. setBounds is
			// needed because setCompoundDrawables draws with the drawable's own bounds.
			Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.playlist_play);
			drawable.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor()
					.getColorRes(), PorterDuff.Mode.SRC_ATOP));
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			randomPlayView.setCompoundDrawables(drawable, null, null, null);
			randomPlayView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable_gray));
			editButton.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
			editButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable_gray));

			randomPlayView.setOnClickListener(this);
			editButton.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return headView;
	}

	/**
	 * 监听键盘keyCode
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key is always consumed (returns true), even if removing the fragment throws.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				((BaseActivity)activity).removeFragment(LocalMusicOtherSongFragment.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 销毁View
	 */
	@Override
	public void onDestroyView() {
		MusicPlayManager.getInstance(activity).removePlayModelChangeListener(
				playModelChangeListener);
		MusicInfoManager.removeMusicDataChangeListeners(musicDataChangeListener);
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	/**
	 * View点击监听器
	 */
	@Override
	public void onClick(View v) {
		try {
			// Both header buttons share this handler and are told apart by view id.
			if (v.getId() == R.id.edit) {
				openEditFragment();
			} else if (v.getId() == R.id.random_textview) {
				playRandom();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开启编辑fragment
	 */
	private void openEditFragment() {

		try {
			MusicEditFragment fragment = new MusicEditFragment();
			// The edit fragment receives the same playModels object, not a copy.
			fragment.setData(playModels, 0);
			((MainBaseActivity)activity).addFragment(fragment);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 随机播放
	 */
	private void playRandom() {
		try {
			// Shuffle gets a copy, so the player's list is separate from the one this screen later
			// shrinks.
			List<PlayModel> list = new ArrayList<PlayModel>();
			list.addAll(playModels);
			MusicPlayManager.getInstance(activity).playRandom(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * list的menu监听器
	 */
	MusicListAdapter.OnMenuListener menuListener = new MusicListAdapter.OnMenuListener() {

		@Override
		public void show(Object object) {
			// Menu requests for anything other than a PlayModel are ignored.
			if (!(object instanceof PlayModel)) {
				return;
			}
			PlayModel playModel = (PlayModel) object;
			MenuItemView menuItemView = new MenuItemView(activity) {
				@Override
				public MenuAttribute initAttribute() {
					MenuAttribute menuAttribute = MenuConverter
							.getMenuAttribute(playModel);
					// Forces the delete entry into the menu this screen shows, whatever
					// MenuConverter returns.
					menuAttribute.isShowDel = true;
					return menuAttribute;
				}

				@Override
				public void onDelItem() {
					super.onDelItem();
					// A single-song delete goes through the same dialog as a multi-select delete,
					// wrapped in a one-item list.
					List<PlayModel> playModelList = new ArrayList<>();
					playModelList.add(playModel);
					showRemoveDialog(playModelList);
				}
			};
			Umeng.source="本地";
			menuItemView.showMenu(false, null);
		}
	};

	/**
	 * 展示RemoveDialog
	 * @param deletePlayModels
	 */
	private void showRemoveDialog(final List<PlayModel> deletePlayModels) {
		// A null or empty selection only shows a warning toast and no dialog.
		if (deletePlayModels != null && deletePlayModels.size() >= 1) {
			View view = View.inflate(activity, R.layout.remove_musicinfo_dialog, null);
			final CheckBox checkBox = (CheckBox) view.findViewById(R.id.remove_musicinfo_dialog_checkbox);
			TextView textView = (TextView) view.findViewById(R.id.remove_musicinfo_dialog_content);
			textView.setText("已选中" + deletePlayModels.size() + "首歌曲，确定要删除？");

			TextView descView = (TextView) view.findViewById(R.id.remove_musicinfo_dialog_checkbox_desc);
			descView.setText("同时删除本地文件");
			com.telmerex.imusic.skin.SkinManager.getInstance().setStyle(descView, "TEXT_2");

			// Deleting the local file can only be chosen when an SD card is present. The box is
			// checked by default only then; with no card it stays unchecked and cannot be changed.
			if (PhoneUtil.isHaveSDCard()) {
				checkBox.setEnabled(true);
			} else {
				checkBox.setEnabled(false);
			}
			checkBox.setChecked(PhoneUtil.isHaveSDCard());
			// On confirm, MusicInfoManager.remove receives the songs, a handler and the checkbox
			// state, which says whether local files are deleted too. playModels changes only when
			// that handler gets a message.
			DialogManager.showDialog(activity, "提示", view, "确定", new DialogManager.IClickListener() {
				@Override
				public boolean click(Dialog dialog, View view) {
					Handler removedHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// The message content is not read; any message is treated as a
							// successful delete. If the list ends up empty, the fragment closes
							// itself.
							playModels.removeAll(deletePlayModels);
							countView.setText("(" + playModels.size() + "首)");
							adapter.setData(playModels);
							adapter.notifyDataSetChanged();
							AppUtils.showToastOK(activity, "歌曲删除成功");
							if (playModels.size() < 1 && (LocalMusicOtherSongFragment.this != null)) {
								((BaseActivity)activity).removeFragment(LocalMusicOtherSongFragment.this);
							}
						}
					};
					MusicInfoManager.remove(activity,deletePlayModels,removedHandler,checkBox.isChecked());
					return true;
				}
			}, "取消", null, null);
		} else {
			AppUtils.showToastWarn(activity, "请选择要删除的歌曲");
		}
	}

	/**
	 * Delivered on the main thread. It only resets the label from the current size of playModels
	 * and does not reload any songs.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UpdateCountEvent updateCountEvent) {
		if (updateCountEvent != null) {
			updateCount();
		}
	}
}
