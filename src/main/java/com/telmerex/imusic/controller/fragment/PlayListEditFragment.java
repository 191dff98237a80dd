/*
 * Provides a screen for editing a list of playlists (favorites or the user's own), with checkable
 * rows that can be reordered by dragging and a bottom popup whose delete button acts on the
 * checked rows. The caller fills the list through setData; the list type chosen there decides the
 * title, which bottom buttons show, which delete dialog opens and how the new order is saved.
 * Selection state lives in selectedPositions and allSelected, which the title bar menu, the row
 * click listener, drag handling and getView all read and change. Dropping a row sets orderChanged,
 * and leaving the screen sends the reordered list to PlayListManager once.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmerex.globalLibrary.gwidget.IconCheckBox;
import com.telmerex.imusic.controller.UpdateCountEvent;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.diy.view.dragsortlistview.DragSortListView;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.PlayListManager;
import com.telmerex.imusic.service.handlers.ServiceResultHandler;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.imusic.view.titleBar.TitleBarImpl;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Host fragment; it handles bottom-bar clicks itself, but only the delete button has a branch in
 * onClick.
 */
public class PlayListEditFragment extends BaseFragment implements View.OnClickListener{

    private DragSortListView listView;
    private MyAdapter adapter;

    private PopupWindow bottomPopup;
    private TextView addButton;
    private TextView deleteButton;
    private TextView playButton;

    Context context;

    private Drawable addSelectedIcon;
    private Drawable deleteSelectedIcon;
    private Drawable addUnselectedIcon;
    private Drawable deleteUnselectedIcon;
    private Drawable playSelectedIcon;
    private Drawable playUnselectedIcon;

    private View contentView;
    /**
     * Shared backing list for the adapter; setData refills it in place, so the adapter keeps
     * seeing the same instance.
     */
    private List<ResBase> resList = new ArrayList<ResBase>(); //当前编辑的列表
    /**
     * Read by initTitleBar and initBottomViews, so setData must run before the view and title bar
     * are built for the type to take effect.
     */
    private int listType = 0; //2:fav list 3:create list
    private TitleBarImpl titleBar = null;

    /**
     * Indices into resList, not item references; drag rewrites them so they keep pointing at the
     * same items after a move.
     */
    private List<Integer> selectedPositions = new ArrayList<Integer>();
    /**
     * True when every row is checked; getView then checks every row without consulting
     * selectedPositions.
     */
    private boolean allSelected = false;
    /**
     * Set by a real drop (from != to); cleared once the order has been sent on back navigation.
     */
    private boolean orderChanged;

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar tb) {
        titleBar = (TitleBarImpl) tb;

        // Any type other than 3 or 2, including the default 0, gets the generic title.
        if(listType == 3){
            tb.setTitle("编辑创建的歌单");
        } else if (listType==2){
            tb.setTitle("编辑收藏歌单");
        } else {
            tb.setTitle("编辑歌曲");
        }
        // The first menu item toggles between selecting all and clearing all; its label is swapped
        // to show the opposite action.
        tb.addIcon("全选", new MenuItem.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItem item) {

                try {
                    // Cleared first in both branches, so select-all rebuilds the full index list
                    // instead of adding duplicates.
                    selectedPositions.clear();
                    if (allSelected) {
                        allSelected = false;
                        ((TitleBarImpl) tb).setFirstMenuText("全选");
                        disableBottomButtons();

                    } else {
                        allSelected = true;
                        ((TitleBarImpl) tb).setFirstMenuText("取消全选");
                        enableBottomButtons();
                        // Fills indices 0 to size-1; for 4 items selectedPositions becomes [0, 1,
                        // 2, 3].
                        for (Integer i = 0; i < resList.size(); i++) {
                            selectedPositions.add(i);
                        }
                    }
                    adapter.notifyDataSetChanged();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    } //end of method


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

        // Must be set first: the adapter, the icon loading and the bottom views all use context.
        context = getActivity();
        contentView = inflater.inflate(R.layout.local_music_edit, null);

        initListView();

        View bottomView = inflater.inflate(R.layout.edit_bottom, null);
        // Runs before initBottomViews because, for favorites, initBottomViews overwrites the
        // delete icons loaded here.
        loadIcons();
        initBottomViews(bottomView);

        try {
            // A popup cannot be shown for a finishing activity, so it is only created and shown
            // while the activity is alive.
            if (getActivity() != null && !getActivity().isFinishing()) {
                // The last argument makes the popup non-focusable, so touches and keys still reach
                // the list beneath.
                bottomPopup = new PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, false);

                bottomPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // Anchored to the root view of the inflated content.
                bottomPopup.showAsDropDown(contentView.getRootView());
            }
        } catch(Exception ex){
            ex.printStackTrace();
        }

        return contentView;
    }

    /**
     * Builds the enabled and disabled icon pairs that enableBottomButtons and disableBottomButtons
     * swap onto the buttons.
     */
    private void loadIcons(){
        addSelectedIcon = SkinManager.getInstance().getDrawable(R.drawable.menu_add_selected);
        // SRC_ATOP with the theme's primary color recolors the opaque pixels of the selected icon
        // to match the current skin.
        addSelectedIcon.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP));
        // setCompoundDrawables uses the drawable's own bounds, so each icon needs explicit bounds
        // or it would not be sized.
        addSelectedIcon.setBounds(0, 0,
                addSelectedIcon.getMinimumWidth(), addSelectedIcon.getMinimumHeight());

        deleteSelectedIcon = SkinManager.getInstance().getDrawable(R.drawable.menu_delete_selected);
        deleteSelectedIcon.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP));
        deleteSelectedIcon.setBounds(0, 0,
                deleteSelectedIcon.getMinimumWidth(), deleteSelectedIcon.getMinimumHeight());

        playSelectedIcon = SkinManager.getInstance().getDrawable(R.drawable.playlist_play);
        playSelectedIcon.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP));
        playSelectedIcon.setBounds(0, 0,
                playSelectedIcon.getMinimumWidth(), playSelectedIcon.getMinimumHeight());


        // Disabled icons come from plain resources and are not tinted.
        addUnselectedIcon = context.getResources().getDrawable(R.drawable.menu_add_unselected);
        addUnselectedIcon.setBounds(0, 0,
                addUnselectedIcon.getMinimumWidth(), addUnselectedIcon.getMinimumHeight());
        deleteUnselectedIcon = context.getResources().getDrawable(R.drawable.menu_delete_unselected);
        deleteUnselectedIcon.setBounds(0, 0,
                deleteUnselectedIcon.getMinimumWidth(), deleteUnselectedIcon.getMinimumHeight());

        playUnselectedIcon = context.getResources().getDrawable(R.drawable.playlist_play_unselected);
        playUnselectedIcon.setBounds(0, 0,
                playUnselectedIcon.getMinimumWidth(), playUnselectedIcon.getMinimumHeight());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            // Any exception thrown while saving state is printed and swallowed rather than
            // propagated.
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initBottomViews(View bottomView){
        addButton = (TextView) bottomView.findViewById(R.id.bottom_add);
        deleteButton = (TextView) bottomView.findViewById(R.id.bottom_del);
        playButton = (TextView) bottomView.findViewById(R.id.bottom_other);

        // The add button is hidden for both favorite (2) and created (3) lists; only other types
        // register a click listener for it.
        if(listType == 3){
            addButton.setVisibility(View.GONE);
        }
        else if (listType==2) {
            addButton.setVisibility(View.GONE);

            // Favorites reuse the delete button as a clear-favorites button with its own label and
            // icons.
            deleteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_bottom_fav_selector, 0, 0);
            deleteButton.setText("清除收藏");

            // Replaces the icons from loadIcons so later enable/disable toggling shows the
            // favorite variants.
            deleteSelectedIcon = SkinManager.getInstance().getDrawable(R.drawable.icon_bottom_fav_selected);
            deleteSelectedIcon.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP));
            deleteSelectedIcon.setBounds(0, 0,
                    deleteSelectedIcon.getMinimumWidth(), deleteSelectedIcon.getMinimumHeight());
            deleteUnselectedIcon = context.getResources().getDrawable(R.drawable.icon_bottom_fav_unselected);
            deleteUnselectedIcon.setBounds(0, 0,
                    deleteUnselectedIcon.getMinimumWidth(), deleteUnselectedIcon.getMinimumHeight());
        }
        else {
            addButton.setOnClickListener(this);
        }
        deleteButton.setOnClickListener(this);
        playButton.setOnClickListener(this);

        //播放按钮隐藏
        playButton.setText("播放");
        // The play button is set up and wired but then hidden.
        playButton.setVisibility(View.GONE);
    }

    private void initListView(){
        // Built before the list view is looked up, since the list needs an adapter to attach to.
        adapter = new MyAdapter(context);

        listView = (DragSortListView)contentView.findViewById(
                R.id.local_edit_listview);

        listView.setAdapter(adapter);
        listView.setFloatBackgroundColor(SkinManager.getInstance().getColor(R.color.bottom_bar_bg));
        listView.setDragEnabled(true);
        // Called when a dragged row is released; from and to are row positions.
        listView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {

                if(adapter==null){
                    return;
                }
                // A drop back in place changes nothing, so orderChanged stays as it was.
                if(from == to){
                    return;
                }

                orderChanged = true;

                adapter.drag(from, to);
            }
        });
        listView.setDragScrollProfile(new DragSortListView.DragScrollProfile() {
            @Override
            public float getSpeed(float w, long t) {
                if (w > 0.8f && adapter != null) {
                    return adapter.getCount() / 0.001f;
                }
                return 10.0f * w;
            }
        });
    }

    /**
     * Copies the caller's elements into resList; a null list leaves the current data and type
     * untouched.
     */
    public void setData(List<ResBase> list, int type){
        if(list == null){
            return;
        }
        if(resList==null) {
            resList = new ArrayList<ResBase>();
        } else {
            resList.clear();
        }

        resList.addAll(list);
        listType = type;

        // The adapter only exists after createView, so calls made before the view is built just
        // store the data.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the delete button is handled; clicks from any other view return without action.
            if (v.getId() == R.id.bottom_del) {
                // With nothing checked, a type-specific warning is shown and no dialog opens.
                if (selectedPositions == null || selectedPositions.size() < 1) {
                    if(listType == 3){
                        AppUtils.showToastWarn(context, "请选择要删除的歌单");
                    }
                    else if(listType == 2){
                        AppUtils.showToastWarn(context, "请选择要取消收藏的歌曲");
                    }
                    else {
                        AppUtils.showToastWarn(context, "请选择要删除的歌曲");
                    }

                    return;
                }
                // Positions are turned into items here; an empty result with a non-empty selection
                // means every stored position was out of range.
                List<ResBase> ltsts = getSelectedItems();
                if (ltsts == null || ltsts.size() < 1) {
                    Log.e("PlayListEditFragment", "ltsts is NULL or list size <1");
                    AppUtils.showToastWarn(context, "出错了，请重试");
                    return;
                }

                // Type 3 deletes the user's own playlists; every other type goes through the
                // favorites-removal dialog.
                if (listType == 3) {
                    showDeletePlayListDialog(ltsts);
                } else {
                    showRemoveFavDialog(ltsts);
                }
                return;
            }
            return;
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Returns items in the order they were checked, not list order, and silently skips positions
     * past the end of resList.
     */
    private List<ResBase> getSelectedItems() {
        if(selectedPositions!=null && selectedPositions.size() >0 && resList!=null && resList.size()>0) {
            List<ResBase> ltsSelected = new ArrayList<ResBase>();
            for (Integer pos : selectedPositions) {
                if (pos < resList.size()) {
                    ltsSelected.add(resList.get(pos));
                }
            }
            return ltsSelected;
        }
        return new ArrayList<ResBase>();
    }

    /**
     * Skips items whose resId is zero or negative, so the returned list can be shorter than the
     * input.
     */
    private List<Long> collectResIds(List<ResBase> reslist) {
        List<Long> ids = new ArrayList<Long>();
        for (ResBase bs : reslist){
            if (bs.resId>0) {
                ids.add(bs.resId);
            }
        }
        return ids;
    }


    /**
     * After confirmation, shows a progress dialog and asks FavoriteManager to remove the selected
     * items, passing an empty second list.
     */
    private void showRemoveFavDialog(final List<ResBase> ltsts) {
        View view = View.inflate(context, R.layout.remove_musicinfo_dialog, null);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.remove_musicinfo_dialog_checkbox);
        checkBox.setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.remove_musicinfo_dialog_content)).setText("确定需要清除选中的收藏歌单？");
        ((TextView) view.findViewById(R.id.remove_musicinfo_dialog_checkbox_desc)).setVisibility(View.GONE);
        DialogManager.showDialog(context, "提示", view,
                "确定",
                new DialogManager.IClickListener() {
                    @Override
                    public boolean click(Dialog dialog, View view) {
                        // The returned key is needed to close this progress dialog from either
                        // callback.
                        final String progressDialogKey = DialogManager.showProgressDialog(context, "请稍后...", null);
                        // The handler is bound to the looper of the thread running the click, so
                        // the callbacks run back on that thread.
                        FavoriteManager.getInstance(context).delFavouriteAll(ltsts, new ArrayList<>(), new ServiceResultHandler(Looper.myLooper()) {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccessed(String code, String message, Object data) {
                                        try {
                                            if (progressDialogKey != null) {
                                                DialogManager.closeDialog(progressDialogKey);
                                            }
                                            AppUtils.showToast(context, message==null?"操作成功":message);
                                            //从当前列表中删除已取消收藏的项
                                            if(resList!=null && ltsts!=null) {
                                                // Removes the same object references that
                                                // getSelectedItems returned, which is why items
                                                // rather than positions are passed in.
                                                resList.removeAll(ltsts);
                                            }

                                            // Other screens listening for UpdateCountEvent refresh
                                            // their counts before this fragment is removed.
                                            EventBus.getDefault().post(new UpdateCountEvent());
                                            ((MainBaseActivity)context).removeFragment(PlayListEditFragment.this);
                                        } catch (Exception ex){
                                            ex.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(String code, String message, Object data) {
                                        // The progress dialog is closed on failure too, so it
                                        // never stays on screen after a result arrives.
                                        if(progressDialogKey!=null) {
                                            DialogManager.closeDialog(progressDialogKey);
                                        }
                                        AppUtils.showToast(context, message);
                                    }
                                }
                        );
                        return true;
                    }
                }, "取消", null, null);
    }

    /**
     * Deletes the selected created playlists by id after confirmation; unlike the favorites path
     * it shows no progress dialog.
     */
    private void showDeletePlayListDialog(final List<ResBase> ltsts) {

        View view = View.inflate(context, R.layout.remove_musicinfo_dialog, null);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.remove_musicinfo_dialog_checkbox);
        checkBox.setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.remove_musicinfo_dialog_content)).setText("确定需要删除选中的歌单？");
        ((TextView) view.findViewById(R.id.remove_musicinfo_dialog_checkbox_desc)).setVisibility(View.GONE);
        DialogManager.showDialog(context, "提示", view,
                "确定",
                new DialogManager.IClickListener() {
                    @Override
                    public boolean click(Dialog dialog, View view) {
                        // Results are delivered on the main looper, so the toast and backClick run
                        // on the UI thread.
                        PlayListManager.getInstacne(context).deleteMyPlayList(collectResIds(ltsts), new PlayListManager.PlayListHandler(Looper.getMainLooper()) {

                                    @Override
                                    public void onSuccessed(Object data, String info) {
                                        AppUtils.showToast(context, info==null?"操作成功":info);
                                        // Removed before backClick so that, if the order changed,
                                        // the sort call sends only the remaining playlists.
                                        resList.removeAll(ltsts);
                                        backClick();
                                    }

                                    @Override
                                    public void onError(Object data, String info) {
                                        AppUtils.showToast(context, info);
                                    }

                                    // A cancelled request just shows the returned message and
                                    // leaves the list unchanged.
                                    @Override
                                    public void onCanceled(Object data, String info) {
                                        AppUtils.showToast(context, info);
                                    }
                                }
                        );

                        return true;
                    }
                }, "取消", null, null);
    }

    @Override
    public void onDestroyView() {
        try {
            // Dismissing is skipped when the popup is not showing or the activity is finishing;
            // IllegalStateException from dismiss is logged instead of thrown.
            if (bottomPopup != null && bottomPopup.isShowing()) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    bottomPopup.dismiss();
                    bottomPopup = null;
                }
            }
        } catch (IllegalStateException e) {
            IMLog.printStackTrace(e);
        }

        // Drops the icon references so they are not held past the view's lifetime; loadIcons
        // recreates them in the next createView.
        addSelectedIcon = null;
        deleteSelectedIcon = null;
        addUnselectedIcon = null;
        deleteUnselectedIcon = null;
        playSelectedIcon = null;
        playUnselectedIcon = null;

        super.onDestroyView();
    }

    /**
     * Enables all three bottom buttons and shows their tinted icons, including the hidden ones, so
     * the state stays consistent if they become visible.
     */
    private void enableBottomButtons(){

        addButton.setEnabled(true);
        addButton.setCompoundDrawables(null, addSelectedIcon, null, null);

        deleteButton.setEnabled(true);
        deleteButton.setCompoundDrawables(null, deleteSelectedIcon, null, null);

        playButton.setEnabled(true);
        playButton.setCompoundDrawables(null, playSelectedIcon, null, null);
    }

    /**
     * Counterpart of enableBottomButtons: disables the buttons and swaps in the untinted icons.
     */
    private void disableBottomButtons(){

        addButton.setEnabled(false);
        addButton.setCompoundDrawables(null, addUnselectedIcon, null, null);

        deleteButton.setEnabled(false);
        deleteButton.setCompoundDrawables(null, deleteUnselectedIcon, null, null);

        playButton.setEnabled(false);
        playButton.setCompoundDrawables(null, playUnselectedIcon, null, null);
    }

    /**
     * Sends the whole current order of resList; an empty list sends nothing. Success and cancel
     * callbacks do nothing; only errors are shown.
     */
    void sortPlayList(int type){
        if(resList == null || resList.size()==0){
            return;
        }

        // The handler is bound to the calling thread's looper, so the error toast appears on the
        // thread that started the sort.
        PlayListManager.getInstacne(context).sortPlayList(resList, type, true, new PlayListManager.PlayListHandler(Looper.myLooper()) {
            @Override
            public void onSuccessed(Object data, String info) {
            }

            @Override
            public void onError(Object data, String info) {
                AppUtils.showToast(context, info);
            }

            @Override
            public void onCanceled(Object data, String info) {

            }
        });
    }

    @Override
    public void backClick() {
        // Favorites are saved with sort type 2 and created lists with type 1; other list types
        // send nothing, but the flag is still cleared.
        if(orderChanged){
            if(listType == 2){
                sortPlayList(2);
            }
            else if (listType==3){ //编辑创建歌单
                sortPlayList(1);
            }
            // Reset so that a later back action does not send the same order a second time.
            orderChanged = false;
        }
        super.backClick();
    }

    @Override
    public void onBackPressed() {
        // Unlike backClick, the parent's handling runs before the reorder is sent here.
        super.onBackPressed();

        if(orderChanged){
            if(listType == 2){
                sortPlayList(2);
            }
            else if (listType==3){ //编辑创建歌单
                sortPlayList(1);
            }
            orderChanged = false;
        }
    }

    /**
     * Inner adapter that reads resList, selectedPositions, allSelected and listType directly from
     * the fragment.
     */
    class MyAdapter extends BaseAdapter {

        class ViewHolder {
            IconCheckBox checkBox;
            LinearLayout layout;
            TextView titleText;
            TextView subtitleText;
            ImageView dragIcon;
            /**
             * Row position this holder was last bound to; click handlers read it to know which row
             * was tapped, and -1 means not bound yet.
             */
            int position = -1;
            IMSimpleDraweeView coverImage;
        }

        private Context context;

        public MyAdapter(Context c) {
            context = c;
        }

        @Override
        public int getCount() {
            // The list is shown with its full size; there is no filtering.
            if(resList!=null){
                return resList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range or empty-list lookups return null instead of throwing.
            if(resList==null || resList.size()<=0 || position>=resList.size()){
                return null;
            }
            return resList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so ids change whenever a row is dragged.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled, so each holder is created once per inflated view and rebound on
            // every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.playlist_edit_item, null);

                holder = new ViewHolder();

                initHolderViews(convertView, holder);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ResBase resObj = (ResBase)getItem(position);
            if(resObj!=null) {
                holder.titleText.setText(resObj.resName);
                // The subtitle shows the item's childrenCount as a song count.
                holder.subtitleText.setText("共 " + resObj.childrenCount + " 首");
            }

            //coverImage
            if(resObj.picture!=null && resObj.picture.size()>0 && resObj.picture.get(0).smallImage!=null) {
                ImageLoaderUtils.load(PlayListEditFragment.this, holder.coverImage, resObj.picture.get(0).smallImage);
            } else {
                ImageLoaderUtils.load(PlayListEditFragment.this,holder.coverImage,"");
            }

            Integer positionObj = Integer.valueOf(position);
            // Every row is forced checked under select-all; otherwise the row's state is set from
            // selectedPositions so recycled views lose stale checks.
            if (allSelected) {
                holder.checkBox.setChecking(true);
            } else {
                if (selectedPositions.contains(positionObj)) {
                    holder.checkBox.setChecked(true);
                }
                else {
                    if(holder.checkBox.isChecked()){
                        holder.checkBox.setChecked(false);
                    }
                }
            }

            holder.position = position;
            // Both the checkbox and the whole row carry the holder as tag, so tapping either
            // toggles the same row.
            holder.checkBox.setTag(holder);
            holder.checkBox.setOnClickListener(checkBoxClickListener);
            convertView.setTag(holder);


            holder.layout.setTag(holder);
            holder.layout.setOnClickListener(checkBoxClickListener);

            // In a favorites list with fewer than two entries there is nothing to reorder, so the
            // drag handle is hidden.
            if (listType == 2 && resList.size() < 2){
                holder.dragIcon.setVisibility(View.GONE);
            }

            return convertView;
        }

        View.OnClickListener checkBoxClickListener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Guards the cast: only views tagged with a ViewHolder are handled.
                if (!(v.getTag() instanceof ViewHolder)) {
                    Log.e("PlayListEditFragment", "clickListener ERROR!");
                    return;
                }
                ViewHolder holder = (ViewHolder)v.getTag();
                onCheckBoxClick(holder.position, holder.checkBox);
            }
        };

        /**
         * Toggles one row, then recomputes select-all and the bottom buttons from the new
         * selection size; e.g. checking the fifth of 5 rows sets allSelected and switches the menu
         * to clear-all.
         */
        public void onCheckBoxClick(Integer position, IconCheckBox checkBox){
            if(selectedPositions.contains(position)){
                checkBox.setChecking(false);
                // position is an Integer, so this calls remove(Object) and drops the matching
                // value rather than the element at that index.
                selectedPositions.remove(position);
            } else{
                checkBox.setChecking(true);
                selectedPositions.add(position);
            }

            // Any manual toggle breaks select-all first; the size check below may set it again.
            allSelected = false;
            if(selectedPositions.size()!=0 && selectedPositions.size() == resList.size()){
                allSelected = true;
                titleBar.setFirstMenuText("取消全选");
            }
            else {
                allSelected = false;
                titleBar.setFirstMenuText("全选");
            }

            // With no rows checked the bottom actions are disabled, otherwise enabled.
            if(selectedPositions.size()<1){
                disableBottomButtons();
            }
            else {
                enableBottomButtons();
            }
        } //end of onCheckBoxClick

        /**
         * Moves one item and shifts selected indices so they follow their items: in [a,b,c,d,e]
         * with b, d, e selected (1, 3, 4), dragging 1 to 3 gives [a,c,d,b,e] and selection [3, 2,
         * 4].
         */
        public void drag(int from, int to) {
            ResBase item = resList.remove(from);
            if(item!=null) {
                resList.add(to, item);
            }

            List<Integer> newSelectedList = new ArrayList<Integer>();
            for (int i = 0; i < selectedPositions.size(); i++){
                // Moving down, rows between from (exclusive) and to (inclusive) shift up by one;
                // moving up, rows from to up to from (exclusive) shift down by one.
                if (from < to){
                    if (selectedPositions.get(i) > from && selectedPositions.get(i) <= to){
                        newSelectedList.add(selectedPositions.get(i) - 1);
                        continue;
                    }
                }else {
                    if (selectedPositions.get(i) < from && selectedPositions.get(i) >= to){
                        newSelectedList.add(selectedPositions.get(i) + 1);
                        continue;
                    }
                }

                // The dragged row itself moves to to; rows outside the affected range keep their
                // index.
                if (selectedPositions.get(i) != from){
                    newSelectedList.add(selectedPositions.get(i));
                } else {
                    newSelectedList.add(to);
                }

            }
            // When nothing was selected the new list is empty and the old, also empty, selection
            // is kept.
            if (newSelectedList.size() > 0){
                selectedPositions.clear();
                selectedPositions.addAll(newSelectedList);
            }

            notifyDataSetChanged();
        }

        private void initHolderViews(View convertView, ViewHolder holder) {
            holder.checkBox = (IconCheckBox)convertView.findViewById(R.id.music_edit_icon);
            holder.layout = (LinearLayout)convertView.findViewById(R.id.music_edit_layout);
            holder.titleText = (TextView)convertView.findViewById(R.id.music_edit_song);
            // Clears any compound drawables the title may carry from the layout.
            holder.titleText.setCompoundDrawables(null, null, null, null);
            holder.subtitleText = (TextView)convertView.findViewById(R.id.music_edit_singer);
            holder.dragIcon = (ImageView)convertView.findViewById(R.id.imgdrag);
            holder.coverImage = (IMSimpleDraweeView)convertView.findViewById(R.id.playlist_item_img);
        }
    } //end of MyAdapter
}
