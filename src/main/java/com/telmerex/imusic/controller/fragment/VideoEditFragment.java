/*
 * Lets the user check videos in a list handed in through setData and then, after a confirm dialog,
 * remove them as favorites. MyAdapter draws each entry with a check box, and the title-bar toggle
 * and row taps all update the shared selectedPositions list and allSelected flag, which getView
 * reads back. A bottom bar is inflated separately and shown in a PopupWindow, and it is enabled
 * only while something is selected. mode is read when the title and bottom buttons are set up, so
 * setData must come before those steps. After a successful removal the entries are dropped, an
 * UpdateCountEvent is posted and the fragment removes itself.
 */
package com.telmerex.imusic.controller.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmerex.globalLibrary.gwidget.IconCheckBox;
import com.telmerex.imusic.controller.UpdateCountEvent;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.handlers.ServiceResultHandler;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.imusic.view.titleBar.TitleBarImpl;
import com.telmerex.net.imusic.element.VideoEntry;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 收藏的视频编辑
 */
public class VideoEditFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Set from getActivity() in createView and used for resources, toasts and dialogs; it is also
	 * cast to MainBaseActivity to remove this fragment, and the play handler reads it too.
	 */
	Context context;
	
	/**
	 * Hosts the bottom button bar, which lives outside the fragment's own view tree.
	 */
	private PopupWindow popupWindow;
	
	private View rootView;
	
	private ListView listView;

	private MyAdapter adapter;

	/**
	 * setData replaces this with the caller's own list object, so the removeAll after a deletion
	 * also changes the caller's list.
	 */
	private List<VideoEntry> entries = new ArrayList<VideoEntry>();
	
	/**
	 * The selected variants are tinted with the theme's primary color, and enableBottomButtons and
	 * disableBottomButtons swap the two pairs onto the buttons.
	 */
	private Drawable addIconSelected;
	private Drawable deleteIconSelected;
	
	private Drawable addIconUnselected;
	private Drawable deleteIconUnselected;
	
	private TextView addButton;
	private TextView deleteButton;
	private TextView otherButton;
	
	/**
	 * mode==2代表收藏视频的编辑
	 */
	private int mode = 0;
	
	private TitleBarImpl titleBarImpl = null;
	
	/**
	 * Adapter positions of the checked rows, used as indices into entries; the values are boxed,
	 * so remove(Object) drops a value rather than an index.
	 */
	private List<Integer> selectedPositions = new ArrayList<Integer>();
	
	/**
	 * True while every entry is selected, whether through the title-bar toggle or by checking each
	 * row one by one.
	 */
	private boolean allSelected = false;
	
	@Override
	public boolean isShowTitleBar() {
		return true;
	}

	@Override
	public void initTitleBar(final TitleBar titleBar) {
		titleBarImpl = (TitleBarImpl) titleBar;
        if (mode == 2) {
        	titleBar.setTitle("编辑收藏视频");
        } else {
        	titleBar.setTitle("编辑视频");
        }

        // The first menu item toggles select-all, and its text is switched to name the next
        // action.
        titleBar.addIcon("全选", new MenuItem.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(MenuItem menuItem) {
                try {
                    // Cleared first so both branches start from no selection; selecting all then
                    // refills it with 0 to size-1, so three entries give [0, 1, 2].
                    selectedPositions.clear();
                    if (allSelected) {
                        allSelected = false;
                        ((TitleBarImpl) titleBar).setFirstMenuText("全选");
                        disableBottomButtons();
                    } else {
                        allSelected = true;
                        ((TitleBarImpl) titleBar).setFirstMenuText("取消全选");
                        enableBottomButtons();
                        for (Integer i = 0; i < entries.size(); i++) {
                            selectedPositions.add(i);
                        }
                    }
                    // Redraws the visible rows so each check box follows the new state.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}
		});
	}
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context=getActivity();
		rootView =  inflater.inflate(R.layout.local_music_edit, null);
		
		initListView();
		
		// The bottom bar is not added to rootView; the popup below hosts it.
		View view=inflater.inflate(R.layout.edit_bottom, null);
		initDrawables();
		initBottomButtons(view);
		
		try {
			// The popup is created only while the activity is not finishing, and any exception is
			// printed so the list is still returned.
			if (getActivity()!=null && !getActivity().isFinishing()){
				popupWindow=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
				popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				popupWindow.showAsDropDown(rootView.getRootView());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return rootView;
	}
	
	/**
	 * Builds the four icon states for the bottom buttons and needs context, so it runs after
	 * createView sets it. Bounds are set because setCompoundDrawables, unlike its
	 * WithIntrinsicBounds variant, uses the drawable's own bounds.
	 */
	private void initDrawables() {
		addIconSelected = SkinManager.getInstance().getDrawable(R.drawable.menu_add_selected);
		addIconSelected.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(),PorterDuff.Mode.SRC_ATOP));
		addIconSelected.setBounds(0, 0, addIconSelected.getMinimumWidth(), addIconSelected.getMinimumHeight());
		
		deleteIconSelected = SkinManager.getInstance().getDrawable(R.drawable.menu_delete_selected);
		deleteIconSelected.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(),PorterDuff.Mode.SRC_ATOP));
		deleteIconSelected.setBounds(0, 0, deleteIconSelected.getMinimumWidth(), deleteIconSelected.getMinimumHeight());
		
		addIconUnselected = context.getResources().getDrawable(R.drawable.menu_add_unselected);
		addIconUnselected.setBounds(0, 0, addIconUnselected.getMinimumWidth(), addIconUnselected.getMinimumHeight());
		
		deleteIconUnselected = context.getResources().getDrawable(R.drawable.menu_delete_unselected);
		deleteIconUnselected.setBounds(0, 0, deleteIconUnselected.getMinimumWidth(), deleteIconUnselected.getMinimumHeight());
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	
	private void initBottomButtons(View view) {
		addButton=(TextView)view.findViewById(R.id.bottom_add);
		deleteButton=(TextView)view.findViewById(R.id.bottom_del);
		otherButton=(TextView)view.findViewById(R.id.bottom_other);
		
		// In favorite mode the add button is hidden and the delete button becomes clear-favorites,
		// so its icon pair is replaced; initDrawables must run first or its versions would
		// overwrite these.
		if (mode==2){
			addButton.setVisibility(View.GONE);
			deleteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_bottom_fav_selector, 0, 0);
			deleteButton.setText("清除收藏");
			
			deleteIconSelected = SkinManager.getInstance().getDrawable(R.drawable.icon_bottom_fav_selected);
			deleteIconSelected.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(),PorterDuff.Mode.SRC_ATOP));
			deleteIconSelected.setBounds(0, 0, deleteIconSelected.getMinimumWidth(), deleteIconSelected.getMinimumHeight());
			
			deleteIconUnselected = context.getResources().getDrawable(R.drawable.icon_bottom_fav_unselected);
			deleteIconUnselected.setBounds(0, 0, deleteIconUnselected.getMinimumWidth(), deleteIconUnselected.getMinimumHeight());
		}else{
			// onClick acts only on the delete button's id, so taps on the add or other button
			// reach it and do nothing.
			addButton.setOnClickListener(this);
		}
		deleteButton.setOnClickListener(this);
		otherButton.setOnClickListener(this);
		otherButton.setText("播放");
		otherButton.setVisibility(View.GONE);
	}
	
	private void initListView() {
		listView = (ListView) rootView.findViewById(R.id.local_edit_listview);
        adapter = new MyAdapter(context);
        listView.setAdapter(adapter);
	}
	
	/**
	 * A null list is ignored and keeps the earlier entries and mode. Otherwise the list is stored
	 * by reference and the adapter, if it already exists, is refreshed; selectedPositions is left
	 * as it was.
	 */
	public void setData(List<VideoEntry> list, int type) {
        if (list == null) {
            return;
        }
		this.entries = list;
        this.mode = type;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
        try {
            // With nothing selected, a warning toast whose wording depends on mode is shown
            // instead of the dialog.
            if (v.getId() == R.id.bottom_del) {
                if (selectedPositions == null || selectedPositions.size() < 1) {
                    if (mode == 2) {
                        AppUtils.showToastWarn(context, "请选择要取消收藏的视频");
                    } else {
                        AppUtils.showToastWarn(context, "请选择要删除的视频");
                    }
                } else {
                    List<VideoEntry> ltsts = getSelectedEntries();
                    // Can be empty even with positions selected, when every stored position is at
                    // or past entries.size().
                    if (ltsts == null || ltsts.size() < 1) {
                        Log.e("VideoEditFragment", "ltsts is NULL or list size <1");
                        AppUtils.showToastWarn(context, "出错了，请重试");
                    } else {
                        showDeleteConfirm(ltsts);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Maps stored positions to entries in selection order and skips any at or past the end;
	 * positions [2, 0] over three entries give [third, first].
	 */
	private List<VideoEntry> getSelectedEntries() {
		List<VideoEntry> list = new ArrayList<VideoEntry>();
		for (Integer i : selectedPositions) {
			if (i < entries.size()) {
				list.add(entries.get(i));
			}
		} 
		return list;
	}
	
	/**
	 * Reuses the music-removal dialog layout with its check box and description hidden. Confirming
	 * opens a progress dialog and asks FavoriteManager to delete all given videos, and the result
	 * handler is given the current thread's Looper.
	 */
	private void showDeleteConfirm(final List<VideoEntry> videos) {
		View view = View.inflate(context, R.layout.remove_musicinfo_dialog, null);
		CheckBox delLocal = (CheckBox) view.findViewById(R.id.remove_musicinfo_dialog_checkbox);
		delLocal.setVisibility(View.GONE);
		TextView content = (TextView) view.findViewById(R.id.remove_musicinfo_dialog_content);
		content.setText("确定需要清除选中的收藏视频？");    				
		TextView title = (TextView) view.findViewById(R.id.remove_musicinfo_dialog_checkbox_desc);
		title.setVisibility(View.GONE);
		DialogManager.showDialog(context, "提示", view, "确定", new DialogManager.IClickListener() {
			public boolean click(Dialog dialog, View view) {
				// The returned key names the progress dialog, so both callbacks can close it.
				final String s=DialogManager.showProgressDialog(context,"请稍后...", null);
				FavoriteManager.getInstance(context).delFavouriteVideoAll(videos, new ServiceResultHandler(Looper.myLooper()) {
					
					@Override
					public void onSuccessed(String resultInfo, String dialogInfo, Object object) {
                        try {
                            if (s!= null){
                                DialogManager.closeDialog(s);
                            }
                            AppUtils.showToast(context, dialogInfo==null?"操作成功":dialogInfo);
                            // Removal is by equals against the list that setData stored.
                            if (entries!=null && videos!=null)
                                entries.removeAll(videos);
                            // 通知fragment更新数量
                            EventBus.getDefault().post(new UpdateCountEvent());
                            ((MainBaseActivity)context).removeFragment(VideoEditFragment.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
					}
					
					@Override
					public void onStart() {
						
					}
					
					@Override
					public void onError(String resultInfo, String dialogInfo, Object object) {
                        if (s!= null){
                            DialogManager.closeDialog(s);
                        }
						AppUtils.showToast(context, dialogInfo);
					}
				});
				return true;
			}
		}, "取消", null, null);
	}
	
	@Override
	public void onDestroyView() {
		// The popup is dismissed and cleared whenever it is showing, even while the activity is
		// finishing; otherwise the reference is left in place.
		if (popupWindow!=null && popupWindow.isShowing()){
			popupWindow.dismiss();
			popupWindow=null;
		}
		// Released with the view; the next createView runs initDrawables and builds them again.
		addIconSelected=null;
		deleteIconSelected=null;
		addIconUnselected=null;
		deleteIconUnselected=null;
		super.onDestroyView();
	}
	
	/**
	 * Runs whenever the selection goes from empty to non-empty. In mode 2 the add button is hidden
	 * but is still toggled here.
	 */
	private void enableBottomButtons() {
		addButton.setEnabled(true);
		addButton.setCompoundDrawables(null, addIconSelected, null, null);
		deleteButton.setEnabled(true);
		deleteButton.setCompoundDrawables(null, deleteIconSelected, null, null);
		otherButton.setEnabled(true);
	}
	
	private void disableBottomButtons() {
		addButton.setEnabled(false);
		addButton.setCompoundDrawables(null, addIconUnselected, null, null);
		deleteButton.setEnabled(false);
		deleteButton.setCompoundDrawables(null, deleteIconUnselected, null, null);
		otherButton.setEnabled(false);
	}

	/**
	 * Reads entries, selectedPositions and allSelected straight from the fragment, so a
	 * notifyDataSetChanged is enough after any of them changes; the row position serves as the
	 * item id.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		
		public MyAdapter(Context context) {
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return entries == null ? 0 : entries.size();
		}

		@Override
		public Object getItem(int i) {
			// Returns null for an empty list or an out-of-range position.
			return entries == null || entries.size() <= 0 || i >= entries.size() ? null : entries.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder;
			// Rows are recycled, and the holder kept as the view's tag limits findViewById to the
			// first inflation.
			if (v == null) {
				v = LayoutInflater.from(context).inflate(R.layout.music_edit_item, null);
				holder = new ViewHolder();
				bindViewHolder(v, holder);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			
			VideoEntry song = (VideoEntry) getItem(position);
			if (song != null) {
				holder.titleView.setText(song.name);
				holder.subtitleView.setText(song.description);
			}

            if (song.logo != null){
                ImageLoaderUtils.load(VideoEditFragment.this,holder.image, song.logo);
            }else {
                ImageLoaderUtils.load(VideoEditFragment.this,holder.image, "");
            }

			// Boxed so that contains compares by value against the Integer list.
			Integer i = position;
			// A recycled view keeps its old check state, so each row is set explicitly: checked
			// when all are selected or its position is listed, otherwise cleared.
			if (allSelected == true) {
				holder.checkBox.setChecking(true);
			} else if (selectedPositions.contains(i)) {
				holder.checkBox.setChecked(true);
			} else {
				if (holder.checkBox.isChecked() == true)
					holder.checkBox.setChecked(false);
			}
			// Position and holder are set on both the check box and the row so the shared listener
			// can tell which row was tapped.
			holder.position = position;
			holder.checkBox.setTag(holder);
			holder.checkBox.setOnClickListener(checkBoxClickListener);
			v.setTag(holder);
			v.setOnClickListener(checkBoxClickListener);
			return v;
		}

        /**
         * One listener serves every row and check box, and it depends on the ViewHolder tag that
         * getView sets.
         */
        View.OnClickListener checkBoxClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof ViewHolder) {
                    ViewHolder tag = (ViewHolder) v.getTag();
                    onCheckBoxClick(tag.position, tag.checkBox);
                } else {
                    Log.e("VideoEditFragment", "clickListener ERROR!");
                }
            }
        };
		
		class ViewHolder {
			IconCheckBox checkBox;
			LinearLayout layout;
			TextView titleView;
            TextView subtitleView;
            IMSimpleDraweeView image;
			/**
			 * Stays -1 until getView binds the holder to a row.
			 */
			int position = -1;
		}
		
		/**
		 * Toggles one position and then works out select-all from the counts: with 4 entries,
		 * checking a fourth distinct row makes the size 4 == 4, so allSelected becomes true and
		 * the menu text flips, and unchecking any row sets it back to false.
		 */
		public void onCheckBoxClick(Integer i, IconCheckBox checkBox) {
			if (selectedPositions.contains(i)) {
				checkBox.setChecking(false);
				// i is an Integer, so this removes that value and not the element at index i.
				selectedPositions.remove(i);
			} else {
				checkBox.setChecking(true);
				selectedPositions.add(i);
			}
			// 设置全选和取消全选状态
			allSelected = false;
			// The non-zero test stops an empty entries list from counting as all selected.
			if (selectedPositions.size() != 0
					&& selectedPositions.size() == entries.size()) {
				allSelected = true;
				titleBarImpl.setFirstMenuText("取消全选");
			} else {
				allSelected = false;
				titleBarImpl.setFirstMenuText("全选");
			}
			if (selectedPositions.size() < 1) {
				disableBottomButtons();
			} else {
				enableBottomButtons();
			}
		}
		
		private void bindViewHolder(final View v, ViewHolder holder) {
			holder.checkBox = (IconCheckBox) v.findViewById(R.id.music_edit_icon);
			holder.layout = (LinearLayout) v.findViewById(R.id.music_edit_layout);
			holder.titleView = (TextView) v.findViewById(R.id.music_edit_song);
			// Clears any compound drawables the item layout puts on the title.
			holder.titleView.setCompoundDrawables(null, null, null, null);
			holder.subtitleView = (TextView) v.findViewById(R.id.music_edit_singer);
            holder.image = (IMSimpleDraweeView) v.findViewById(R.id.playlist_item_img);
		}
	}
}
