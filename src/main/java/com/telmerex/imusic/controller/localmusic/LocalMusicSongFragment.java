/*
 * Shows the device's local songs in a list whose header carries a song count, a shuffle button and
 * an edit button, beside a pinyin side index for jumping through the rows. loadSongs fetches songs
 * from MusicInfoManager into songList. refreshList then pushes songList to the adapter and, 100 ms
 * later through messageHandler, rebuilds the side index. buildPlayModels converts the same songs
 * to PlayModels on a background thread into playModelList, which a row tap hands to
 * MusicPlayManager before playing the tapped song. Most methods first ask Robust's PatchProxy
 * whether a loaded patch takes the call, and return at once when it does.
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
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.PhoneUtil;
import com.telmerex.globalLibrary.util.Pinyin4JUtil;
import com.telmerex.imusic.controller.MiniPlayerManager;
import com.telmerex.imusic.controller.base.ILocalFragmentBase;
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
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.view.PinyinNavigate;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocalMusicSongFragment extends BaseSkinFragment
		implements View.OnClickListener, ILocalFragmentBase, SettingManager.SettingsChangedListenr {
	
	/**
	 * Static hook handed to each PatchProxy.proxy call in this class and its inner classes; the
	 * isSupported result of that call decides whether the body below it runs.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	private ListView listView;

	/**
	 * The one list the screen works from: the adapter is given this same reference, row taps index
	 * into it, buildPlayModels clones it, and the delete handler removes from it.
	 */
	private ArrayList<MusicInfo> songList = new ArrayList<MusicInfo>();

	/**
	 * Returns the live list, so callers see later reloads and deletions.
	 */
	public ArrayList<MusicInfo> getSongList() {
		return songList;
	}

	private TextView randomTextView;
	private TextView countTextView;
	private ImageView editImageView;
	private Context context;
	private PinyinNavigate pinyinNavigate;
	/**
	 * Redraws the rows when the player's current song changes, so each row's playing state can
	 * follow the player.
	 */
	private MusicPlayManager.PlayModelChangeListener playModelChangeListener = new MusicPlayManager.PlayModelChangeListener() {

		@Override
		public void playModelChange(final PlayModel playModel) {
			if (PatchProxy.proxy(new Object[] { playModel }, this,
					changeQuickRedirect, false, 10119, new Class[] { PlayModel.class },
					Void.TYPE).isSupported) {
				return;
			}
			// Until initViews has attached the adapter there is nothing to redraw.
			if (listView == null || listView.getAdapter() == null) {
				return;
			}
			// Posts to the main looper because list views may only be touched on the main thread,
			// whichever thread the player calls back on.
			new Handler(Looper.getMainLooper()) {
				public void handleMessage(final Message msg) {
					if (PatchProxy.proxy(new Object[] { msg }, this,
							changeQuickRedirect, false, 10120,
							new Class[] { Message.class }, Void.TYPE).isSupported) {
						return;
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					super.handleMessage(msg);
				};
			}.sendEmptyMessage(0);
		}
	};
	/**
	 * Compared with SettingManager's local sort mode in updateSideIndex; only SORT_BY_TIME hides
	 * the side index.
	 */
	public static final int SORT_BY_SONG = 0;
	public static final int SORT_BY_SINGER = 1;
	public static final int SORT_BY_TIME = 2;
	// 0: loaded song list, 111: reload, 222: refresh side index, 333: rebuild play models
	private Handler messageHandler = new Handler() {
		// Built with no Looper argument, so messages run on the thread that created the fragment;
		// loadSongs passes this handler to MusicInfoManager.
		public void handleMessage(Message msg) {
			if (PatchProxy.proxy(new Object[] { msg }, this, changeQuickRedirect,
					false, 10121, new Class[] { Message.class }, Void.TYPE).isSupported) {
				return;
			}
			switch (msg.what) {
			case 0:
				// msg.obj may be null; songList is cleared first, so a null or empty result leaves
				// an empty list and the header then shows a count of zero.
				ArrayList<MusicInfo> infos = (ArrayList<MusicInfo>) msg.obj;
				songList.clear();
				if (infos != null && !infos.isEmpty()) {
					songList.addAll(infos);
					buildPlayModels();
				}
				refreshList();
				break;
			case 111:
				loadSongs();
				break;
			case 222:
				updateSideIndex();
				break;
			case 333:
				buildPlayModels();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds one key per song in songList order, so key i belongs to song i; for example three
	 * songs give three keys. Singer mode converts each artist name to pinyin, while song mode uses
	 * each MusicInfo's stored pinyin.
	 */
	private void updateSideIndex() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
				10101, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		List<String> pinyinList = new ArrayList<String>();
		int sortMode = SettingManager.getInstance().getLocalMusicSortMode(context);
		if (songList != null && pinyinNavigate != null && listView != null) {
			if (sortMode == SORT_BY_SINGER) {
				pinyinNavigate.setVisibility(View.VISIBLE);
				// An exception in the middle of the loop still hands the shorter key list
				// collected so far to the navigator.
				try {
					for (MusicInfo info : songList) {
						pinyinList.add(Pinyin4JUtil.converterToSpell(info.artist));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				pinyinNavigate.setListViewAndPinyin(listView, pinyinList);
			} else if (sortMode == SORT_BY_SONG) {
				pinyinNavigate.setVisibility(View.VISIBLE);
				try {
					for (MusicInfo info : songList) {
						pinyinList.add(info.pinyin);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				pinyinNavigate.setListViewAndPinyin(listView, pinyinList);
			} else if (sortMode == SORT_BY_TIME) {
				// Time order has no alphabetical grouping, so the index is hidden and no keys are
				// set; any other mode value leaves the index as it was.
				pinyinNavigate.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Order matters: context is set first because initViews and loadSongs use it, and initViews
	 * must run before loadSongs because refreshList writes countTextView and the adapter. An
	 * exception skips the later listener registrations but still returns the view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		PatchProxyResult result = PatchProxy.proxy(
				new Object[] { inflater, container, savedInstanceState }, this,
				changeQuickRedirect, false, 10102,
				new Class[] { LayoutInflater.class, ViewGroup.class, Bundle.class },
				View.class);
		if (result.isSupported) {
			return (View) result.result;
		}
		context = this.getActivity();
		View view = inflater.inflate(R.layout.local_music_song, null);
		try {
			initViews(view);
			loadSongs();
			MusicPlayManager.getInstance(context).addPlayModelChangeListener(
					playModelChangeListener);
			SettingManager.getInstance().addSettingsChangedListener(this, "localmusic_sort");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public void onResume() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
				10103, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		super.onResume();
	}

	/**
	 * A null result from getAllMusicInfo leaves songList and listChanged untouched.
	 * reportLocalList still runs, and it sends nothing for a null list.
	 */
	private void loadSongs() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
				10104, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		try {
			ArrayList<MusicInfo> infos = MusicInfoManager.getAllMusicInfo(context,
					messageHandler);
			if (null != infos) {
				// Marks the list as new, so the next row tap saves a fresh play list to the player
				// even if the tapped song is already in it.
				listChanged = true;
				songList.clear();
				if (infos.size() > 0) {
					songList.addAll(infos);
					buildPlayModels();
				}
				refreshList();
				if (this.getParentFragment() instanceof LocalMusicFragment) {
					int num = ((LocalMusicFragment) this.getParentFragment())
							.getPreLocalMusicNumber();
					// Example: the parent fragment remembers 10 songs and the scan finds 13, so
					// the toast reports 3 new songs and the stored number becomes 13; a smaller
					// scan leaves the stored number unchanged.
					if (infos.size() > num) {
						AppUtils.showToast(context,
								"为你扫描到" + (infos.size() - num) + "首新歌");
						((LocalMusicFragment) this.getParentFragment())
								.setPreLocalMusicNumber(infos.size());
					}
				}
			}
			reportLocalList(infos);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Forces the next row tap to push playModelList to the player again.
	 */
	public void setChangeList() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
				false, 10105, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		if(null != songList && songList.size() >= 0) {
			listChanged = true;
		}
	}

	/**
	 * Does the same three steps either directly or posted to the main looper, since the count text
	 * and adapter must be changed on the main thread. Each call queues another index rebuild 100
	 * ms later.
	 */
	private void refreshList() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
				10106, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		if (AppUtils.isMainThread()) {
			try {
				countTextView.setText("(" + songList.size() + "首)");
				adapter.setData(songList);
				messageHandler.sendEmptyMessageDelayed(222, 100);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (PatchProxy.proxy(new Object[] { msg }, this,
							changeQuickRedirect, false, 10122,
							new Class[] { Message.class }, Void.TYPE).isSupported) {
						return;
					}
					try {
						countTextView.setText("(" + songList.size() + "首)");
						adapter.setData(songList);
						messageHandler.sendEmptyMessageDelayed(222, 100);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.sendEmptyMessage(0);
		}
	}

	/**
	 * Needs createHeaderView to have run before any refreshList, because that is where
	 * countTextView is set. The header is added before setAdapter, which older ListView versions
	 * require.
	 */
	void initViews(View v) {
		if (PatchProxy.proxy(new Object[] { v }, this, changeQuickRedirect, false,
				10107, new Class[] { View.class }, Void.TYPE).isSupported) {
			return;
		}
		listView = (ListView) v.findViewById(R.id.local_song_listview);
		// A fully transparent selector removes the default pressed highlight.
		listView.setSelector(new ColorDrawable(0));
		pinyinNavigate = (PinyinNavigate) v.findViewById(R.id.pinyin_nav);
		pinyinNavigate.setNormalTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
		adapter = new MusicListAdapter(context);
		listView.addHeaderView(createHeaderView(), null, true);
		listView.setHeaderDividersEnabled(true);
		listView.setAdapter(adapter);
		listView.setDividerHeight(1);
		adapter.setOnMenuListener(menuListener);
		// Shows the adapter's loading state until the first setData call.
		adapter.setLoading();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, final int position,
                    long id) {
				 if (PatchProxy.proxy(new Object[]{parent, itemView, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 10123, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
					 return;
				 }
				// Position 0 is the header row, so songs are offset by one; tapping position 3
				// plays songList.get(2).
				if (position > 0) {
					try {
						MusicInfo info = songList.get(position - 1);
						Umeng.position = position - 1;
						PlayModel model = DataConverter
								.MusicInfo2PlayModel(info);
						if (null != model) {
							model.isPlaying = true;;
							List<PlayModel> playList = MusicPlayManager
									.getInstance(context).getPlayList();
							// The saved play list is replaced when the list was reloaded, when the
							// player has no list, or when the tapped song is not in it, as judged
							// by PlayModel.equals.
							if (listChanged || null == playList
									|| playList.size() == 0
									|| !playList.contains(model)) {
								listChanged = false;
								// Locking playModelList makes the tap wait for a build pass that
								// is still filling the list.
								synchronized (playModelList) {
									MusicPlayManager.getInstance(context)
											.savePlayModelList(playModelList);
								}
							}
							MusicPlayManager.getInstance(context)
									.recoverPlayModeFromRadio();
							MusicPlayManager.getInstance(context)
									.updatePlayListResIdAndType(0l, 0);
							MusicPlayManager.getInstance(context).play(model);
							AppUtils.setLastPlayer(context, 100);
							MiniPlayerManager.getInstance(context)
									.updateMiniViewList();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});
	}

	private MusicListAdapter adapter;

	/**
	 * Guarded by its own monitor: the buildPlayModels thread writes it and the row-tap handler
	 * reads it.
	 */
	private ArrayList<PlayModel> playModelList = new ArrayList<PlayModel>();

	/**
	 * Clones songList so the background thread walks a snapshot that later clears or removals do
	 * not touch. It also flags the model equal to the player's current song as playing.
	 */
	private void buildPlayModels() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
				10108, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		final ArrayList<MusicInfo> songsCopy = (ArrayList<MusicInfo>) songList
				.clone();
		// With no songs, the previous models stay in playModelList.
		if(songsCopy == null || songsCopy.size() < 1){
			return;
		}
		// Cleared here on the calling thread, and again by the new thread before it appends the
		// models, both under the list's lock. Models from one pass therefore start from an empty
		// list, and a click waits for a pass that is under way.
		synchronized (playModelList) {
			if (playModelList != null && playModelList.size() > 0)
				playModelList.clear();
		}
		new Thread() {

			@Override
			public void run() {
				if (PatchProxy
						.proxy(new Object[0], this, changeQuickRedirect, false,
								10124, new Class[0], Void.TYPE).isSupported) {
					return;
				}
				PlayModel lastPlayModel = MusicPlayManager.getInstance(context)
						.getPlayModel();
				synchronized (playModelList) {
					playModelList.clear();
					for (MusicInfo item : songsCopy) {
						PlayModel model = DataConverter.MusicInfo2PlayModel(item);
						if (model != null) {
							if ((lastPlayModel != null)
									&& lastPlayModel.equals(model)) {
								model.isPlaying = true;
							}
							playModelList.add(model);
						}
					}
				}
			}

		}.start();

	}

	/**
	 * Creates a fresh menu view for each long-press item, with the delete entry turned on; delete
	 * wraps the single song in a list for showDeleteDialog.
	 */
	MusicListAdapter.OnMenuListener menuListener = new MusicListAdapter.OnMenuListener() {
		@Override
		public void show(Object data) {
			if (PatchProxy.proxy(new Object[] { data }, this,
					changeQuickRedirect, false, 10125,
					new Class[] { Object.class }, Void.TYPE).isSupported) {
				return;
			}
			if (null != data && data instanceof MusicInfo) {
				final MusicInfo musicInfo = (MusicInfo) data;
				MenuItemView menuItemView = new MenuItemView(context) {

					@Override
					public MenuAttribute initAttribute() {
						PatchProxyResult result = PatchProxy.proxy(new Object[0], this,
								changeQuickRedirect, false, 10126,
								new Class[0], MenuAttribute.class);
						if (result.isSupported) {
							return (MenuAttribute) result.result;
						}
						MenuAttribute attribute = MenuConverter.getMenuAttribute(musicInfo);
						attribute.isShowDel = true;
						return attribute;
					}

					@Override
					public void onDelItem() {
						if (PatchProxy.proxy(new Object[0], this,
								changeQuickRedirect, false, 10127,
								new Class[0], Void.TYPE).isSupported) {
							return;
						}
						super.onDelItem();
						List<MusicInfo> list = new ArrayList<MusicInfo>();
						list.add(musicInfo);
						showDeleteDialog(list);
					}
				};
				Umeng.source = "本地";
				menuItemView.showMenu(false, null);
			}
		}
	};

	/**
	 * Set by loadSongs and setChangeList, and cleared only when a row tap saves playModelList to
	 * the player.
	 */
	private boolean listChanged = false;

	/**
	 * Lets the user also delete the files, by passing the checkbox state as the last argument of
	 * MusicInfoManager.remove. The checkbox is enabled, and pre-checked, only when PhoneUtil
	 * reports an SD card.
	 */
	private void showDeleteDialog(final List<MusicInfo> list) {
		if (PatchProxy.proxy(new Object[] { list }, this, changeQuickRedirect,
				false, 10109, new Class[] { List.class }, Void.TYPE).isSupported) {
			return;
		}
		if (null != list && list.size() >= 1) {
			View view = View.inflate(context, R.layout.remove_musicinfo_dialog,
					null);
			final CheckBox checkBox = (CheckBox) view
					.findViewById(R.id.remove_musicinfo_dialog_checkbox);
			checkBox.setButtonDrawable(SkinManager.getInstance().getDrawable(R.drawable.checkbox_button));
			TextView content = (TextView) view
					.findViewById(R.id.remove_musicinfo_dialog_content);
			// The prompt states how many songs are selected, for example 2 for a two-song list.
			content.setText("已选中" + list.size() + "首歌曲，确定要删除？");

			TextView checkboxDesc = (TextView) view
					.findViewById(R.id.remove_musicinfo_dialog_checkbox_desc);
			checkboxDesc.setText("同时删除本地文件");
			com.telmerex.imusic.skin.SkinManager.getInstance().setStyle(checkboxDesc, "TEXT_2");
			checkBox.setEnabled(PhoneUtil.isHaveSDCard());
			if (PhoneUtil.isHaveSDCard()) {
				checkBox.setChecked(true);
			}
			DialogManager.showDialog(context, "提示", view, "确定",
					new DialogManager.IClickListener() {
						@Override
						public boolean click(Dialog dialog, View v) {
							PatchProxyResult result = PatchProxy.proxy(
									new Object[] { dialog, v }, this,
									changeQuickRedirect, false, 10128,
									new Class[] { Dialog.class, View.class },
									Boolean.TYPE);
							if (result.isSupported) {
								return ((Boolean) result.result).booleanValue();
							}
							// This local handler hides the messageHandler field;
							// MusicInfoManager.remove gets it so the list can be updated after
							// removal.
							Handler messageHandler = new Handler () {
								@Override
								public void handleMessage(Message msg) {
									if (PatchProxy.proxy(
											new Object[] { msg }, this,
											changeQuickRedirect, false, 10129,
											new Class[] { Message.class },
											Void.TYPE).isSupported) {
										return;
									}
									try {
										// removeAll matches songs with MusicInfo.equals, then the
										// count and adapter are refreshed from the shortened list.
										songList.removeAll(list);
										countTextView.setText("(" + songList.size()
												+ "首)");
										adapter.setData(songList);
										adapter.notifyDataSetChanged();
										AppUtils.showToastOK(context,
												"歌曲删除成功");
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							};
							MusicInfoManager.remove(context, list,
									messageHandler, checkBox.isChecked());
							return true;
						}
					}, "取消", null, null);
		} else {
			// A null or empty list never opens the dialog.
			AppUtils.showToastWarn(context, "请选择要删除的歌曲");
		}
	}

	@Override
	public void onPause() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
				10110, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
				10111, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		super.onDestroy();
		// Undoes the registrations made in onCreateView so the player and settings stop calling
		// this fragment.
		MusicPlayManager.getInstance(context)
				.removePlayModelChangeListener(playModelChangeListener);
		SettingManager.getInstance().removeAllSettingsChangedListener();
	}

	@Override
	public void onClick(View v) {
		if (PatchProxy.proxy(new Object[] { v }, this, changeQuickRedirect,
				false, 10112, new Class[] { View.class }, Void.TYPE).isSupported) {
			return;
		}
		try {
			// Both ids belong to header views that createHeaderView wires to this listener.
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
	 * Returns null if inflating or styling fails. setBounds is needed because
	 * setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws a drawable only within
	 * the bounds it already has.
	 */
	private View createHeaderView() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
				false, 10113, new Class[0], View.class);
		if (result.isSupported) {
			return (View) result.result;
		}
		View view = null;
		try {
			view = LayoutInflater.from(context).inflate(
					R.layout.local_music_item_head, null);
			randomTextView = (TextView) view.findViewById(R.id.random_textview);
			countTextView = (TextView) view.findViewById(R.id.local_music_count);
			countTextView.setText("(" + songList.size() + "首)");
			editImageView = (ImageView) view.findViewById(R.id.edit);
			Drawable dPlay = SkinManager.getInstance().getDrawable(R.drawable.playlist_play);
			// SRC_ATOP recolours the icon's opaque pixels with the theme colour and keeps its
			// shape.
			dPlay.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP));
			dPlay.setBounds(0, 0, dPlay.getMinimumWidth(), dPlay.getMinimumHeight());
			randomTextView.setCompoundDrawables(dPlay, null, null, null);
			randomTextView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable_gray));
			editImageView.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
			editImageView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable_gray));

			randomTextView.setOnClickListener(this);
			editImageView.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Converts the whole current songList for the edit screen. If the host activity is not a
	 * MainBaseActivity, the cast throws and the catch swallows it.
	 */
	private void openEditFragment() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
				10114, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		try {
			List<PlayModel> list = MusicInfoManager
					.musicInfoListToPlayModelList(songList);
			MusicEditFragment fragment = new MusicEditFragment();
			fragment.setData(list, 0);
			((MainBaseActivity) context).addFragment(fragment);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts songList directly instead of using playModelList, so shuffle does not wait for a
	 * background build pass.
	 */
	private void playRandom() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
				10115, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		try {
			List<PlayModel> list = MusicInfoManager
					.musicInfoListToPlayModelList(songList);
			AppUtils.setLastPlayer(context, 100);
			MusicPlayManager.getInstance(context).playRandom(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Any change to the music data reloads the whole list through loadSongs.
	 */
	@Override
	public void musicDataChanged() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
				10116, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		loadSongs();
	}

	// Reports the local song names at most once every 24 hours
	private void reportLocalList(ArrayList<MusicInfo> list) {
		if (PatchProxy.proxy(new Object[] { list }, this, changeQuickRedirect,
				false, 10117, new Class[] { ArrayList.class }, Void.TYPE).isSupported) {
			return;
		}
		// With no stored time the default is the current time, so hour is 0 and nothing is sent; a
		// parse failure also leaves hour at 0.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String ctime = formatter.format(new Date());
		String stime = SharedPreferencesUtil.getStringConfig(context,
				"iting", "LAST_TIME", ctime);
		Date date;
		Date datestr;
		long hour = 0;
		try {
			date = formatter.parse(ctime);
			datestr = formatter.parse(stime);
			// Integer division truncates: 23.9 hours counts as 23 and sends nothing, while 30
			// hours counts as 30 and sends.
			hour = (date.getTime() - datestr.getTime()) / (60 * 60 * 1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (hour >= 24) {
			if (null != list && list.size() > 0) {
				String postdata = "";
				// Names are joined with a trailing underscore after each one, so songs a and b
				// give "a_b_".
				for (int i = 0; i < list.size(); i++) {
					postdata += list.get(i).musicName + "_";
				}
				Umeng.localList(context, postdata);
				SimpleDateFormat formatter1 = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// The time is stored only when something was sent, so an empty list keeps the old
				// time.
				String sctime = formatter1.format(new Date());
				SharedPreferencesUtil.setConfig(context, "iting", "LAST_TIME",
						sctime);
			}
		}
	}
	
	@Override
	public void settingsChanged(String key, Object newValue) {
		if (PatchProxy.proxy(new Object[] { key, newValue }, this,
				changeQuickRedirect, false, 10118,
				new Class[] { String.class, Object.class }, Void.TYPE).isSupported) {
			return;
		}
		// Registered only for "localmusic_sort" in onCreateView; key and newValue are ignored, and
		// MusicInfoManager.update is asked to refresh the data.
		MusicInfoManager.update(context, true);
	}
	
}
