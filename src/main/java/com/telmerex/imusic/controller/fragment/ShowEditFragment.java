/*
 * Shows a list of shows with a check box on each row, tracks which rows are picked, and lets the
 * user clear the picked shows from favourites through a confirm dialog and a network command.
 * setData supplies the list and a mode; createView then builds the list, loads the bottom-button
 * icons and shows the bottom bar in a PopupWindow, and initTitleBar adds the select-all toggle.
 * selectedPositions and allSelected are shared by the title-bar toggle, the adapter's row clicks
 * and the delete handler. Each of these toggles also enables or disables the bottom buttons. When
 * the server call ends normally, the cleared shows leave the list, an UpdateCountEvent is posted
 * and the fragment removes itself from its activity.
 */
package com.telmerex.imusic.controller.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.imusic.view.titleBar.TitleBarImpl;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdAddShowFav;
import com.telmerex.net.imusic.element.ShowModel;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShowEditFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Robust hook: most methods pass their arguments to PatchProxy.proxy with this field and a
     * fixed number. When the result reports isSupported, they return the patch's result and skip
     * their own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private ListView listView;
    private MyAdapter adapter;
    /**
     * Read directly by the adapter on every call. setData replaces the reference, and a finished
     * favourite removal deletes items from it in place.
     */
    private List<ShowModel> shows = new ArrayList<>();
    // 2 = editing favourited shows
    private int showType = 0;

    private View rootView;
    /**
     * Set from getActivity() in createView before anything else uses it; package-private so
     * ShowEditFragmentClosure2 can use it for toasts and cast it to MainBaseActivity.
     */
    Context context;
    private TextView addButton;//添加到播放列表
    private TextView deleteButton;//删除
    private TextView playButton;//队列播放

    /**
     * Selected icons are tinted with the theme's primary colour and shown while at least one row
     * is picked; the unselected ones are shown otherwise. In favourite mode, bindBottomViews
     * replaces both delete icons.
     */
    private Drawable addIconSelected;
    private Drawable deleteIconSelected;
    private Drawable addIconUnselected;
    private Drawable deleteIconUnselected;
    /**
     * Holds the bottom bar, which is not part of rootView; it is dismissed in onDestroyView.
     */
    private PopupWindow popupWindow;
    /**
     * Set in initTitleBar; onCheckBoxClick uses it to change the select-all text, so the title bar
     * must be built before any row is clicked.
     */
    private TitleBarImpl titleBar = null;
    /**
     * Row indexes of the picked shows, stored as Integer values with no duplicates, because an
     * index is added only when absent or after a clear. Indexes are not adjusted when the list
     * changes, so getSelectedShows bounds-checks them.
     */
    private List<Integer> selectedPositions = new ArrayList<>();
    /**
     * True after select-all, or once the last unpicked row is picked; while true, getView checks
     * every row regardless of selectedPositions.
     */
    private boolean allSelected = false;

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {

        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 9702, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        // Kept as TitleBarImpl so row clicks can later call setFirstMenuText.
        this.titleBar = (TitleBarImpl)titleBar;
        // showType is read here, so setData must run before the title bar is built for the
        // favourite title to appear.
        if(showType == 2){
            titleBar.setTitle("编辑收藏节目");
        }
        else {
            titleBar.setTitle("编辑节目");
        }

        //设置全选和取消全选
        titleBar.addIcon("全选", new MenuItem.OnMenuItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onMenuItemClick(MenuItem menuItem) {
                if (PatchProxy.proxy(new Object[]{menuItem}, this, changeQuickRedirect, false, 9716, new Class[]{MenuItem.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Toggle: the selection is cleared, then either left empty or filled with every
                // index from 0 to size-1, e.g. [0, 1, 2] for three shows. The menu text flips
                // between "全选" (select all) and "取消全选" (deselect all), and the bottom buttons
                // follow.
                try{
                    selectedPositions.clear();
                    if(allSelected){
                        allSelected = false;
                        ((TitleBarImpl)titleBar).setFirstMenuText("全选");
                        disableBottomButtons();
                    }
                    else{
                        allSelected = true;
                        ((TitleBarImpl)titleBar).setFirstMenuText("取消全选");
                        enableBottomButtons();
                        for(Integer i=0;i<shows.size();i++){
                            selectedPositions.add(i);
                        }
                    }
                    // Redraws the rows so each check box matches the new selection.
                    adapter.notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 9703, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        // Must be set before initListView and loadIcons, which both use context.
        context = this.getActivity();
        rootView = inflater.inflate(R.layout.local_music_edit, null);
        initListView();
        View popWindowView = inflater.inflate(R.layout.edit_bottom, null);
        // Icons load before bindBottomViews, because favourite mode overwrites the two delete
        // icons there.
        loadIcons();
        bindBottomViews(popWindowView);
        // The popup is non-focusable and anchored below the window's root view. It is only created
        // while the activity is not finishing; any exception is printed, and the fragment still
        // returns its view without a bottom bar.
        try {
            if(getActivity() != null && !getActivity().isFinishing()){
                popupWindow = new PopupWindow(popWindowView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, false);
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                popupWindow.showAsDropDown(rootView.getRootView());
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (PatchProxy.proxy(new Object[]{outState}, this, changeQuickRedirect, false, 9704, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // An exception from the superclass save is printed and swallowed.
        try{
            super.onSaveInstanceState(outState);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void loadIcons() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9705, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Tinted with SRC_ATOP so the icon's shape takes the primary colour. Bounds are set to the
        // minimum size because setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws
        // with the drawable's existing bounds.
        addIconSelected = SkinManager.getInstance().getDrawable(R.drawable.menu_add_selected);
        addIconSelected.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP));
        addIconSelected.setBounds(0, 0, addIconSelected.getMinimumWidth(), addIconSelected.getMinimumHeight());

        deleteIconSelected = SkinManager.getInstance().getDrawable(R.drawable.menu_delete_selected);
        deleteIconSelected.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP));
        deleteIconSelected.setBounds(0, 0, deleteIconSelected.getMinimumWidth(),
                deleteIconSelected.getMinimumHeight());

        addIconUnselected = context.getResources().getDrawable(R.drawable.menu_add_unselected);
        addIconUnselected.setBounds(0, 0, addIconUnselected.getMinimumWidth(),
                addIconUnselected.getMinimumHeight());

        deleteIconUnselected = context.getResources().getDrawable(R.drawable.menu_delete_unselected);
        deleteIconUnselected.setBounds(0, 0, deleteIconUnselected.getMinimumWidth(),
                deleteIconUnselected.getMinimumHeight());
    }

    private void bindBottomViews(View bottomView) {
        if (PatchProxy.proxy(new Object[]{bottomView}, this, changeQuickRedirect, false, 9706, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        addButton = (TextView)(bottomView.findViewById(R.id.bottom_add));
        deleteButton = (TextView)(bottomView.findViewById(R.id.bottom_del));
        playButton = (TextView)(bottomView.findViewById(R.id.bottom_other));
        // Favourite mode: the add button is hidden and never gets a listener, and the delete
        // button becomes "清除收藏" (clear favourite) with favourite icons.
        if(showType == 2){
            //编辑“已收藏”的节目
            addButton.setVisibility(View.GONE);
            deleteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_bottom_fav_selector, 0, 0);
            deleteButton.setText("清除收藏");
            deleteIconSelected = SkinManager.getInstance().getDrawable(R.drawable.icon_bottom_fav_selected);
            deleteIconSelected.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP));
            deleteIconSelected.setBounds(0, 0, deleteIconSelected.getMinimumWidth(),
                    deleteIconSelected.getMinimumHeight());

            deleteIconUnselected = context.getResources().getDrawable(R.drawable.icon_bottom_fav_unselected);
            deleteIconUnselected.setBounds(0, 0, deleteIconUnselected.getMinimumWidth(),
                    deleteIconUnselected.getMinimumHeight());
        }
        else{
            addButton.setOnClickListener(this);
        }
        // onClick acts only on the delete button; the play button is relabelled but always hidden.
        deleteButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        playButton.setText("播放");
        playButton.setVisibility(View.GONE);
    }

    private void initListView(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9707, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        listView = (ListView) rootView.findViewById(R.id.local_edit_listview);
        // The adapter reads the fragment's fields directly, so a later setData only needs a
        // notify.
        adapter = new MyAdapter(context);
        listView.setAdapter(adapter);
    }

    //设置数据显示
    public void setData(List<ShowModel> shows,int type) {
        if (PatchProxy.proxy(new Object[]{shows, new Integer(type)}, this, changeQuickRedirect, false, 9708, new Class[]{List.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // A null list is ignored, keeping the previous list and mode.
        if(shows == null){
            return;
        }
        this.shows = shows;
        showType = type;
        // The adapter is null before createView; in that case the list is shown when the view is
        // built.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 9709, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        try{
            // Only the delete button is handled here. With nothing picked, the warning text
            // depends on the mode.
            if(v.getId() == R.id.bottom_del){
                if(selectedPositions==null||selectedPositions.size()<1){
                    if(showType == 2){
                        AppUtils.showToastWarn(context, "请选择要取消收藏的节目");
                    }
                    else {
                        AppUtils.showToastWarn(context, "请选择要删除的节目");
                    }
                    return;
                }
                // Catches a selection made only of stale indexes, e.g. [5] with three shows yields
                // an empty list and an error toast.
                List<ShowModel> ltsts = getSelectedShows();
                if(ltsts==null || ltsts.size() < 1){
                    Log.e("ShowEditFragment", "ltsts is NULL or list size <1");
                    AppUtils.showToastWarn(context,"出错了，请重试");
                    return;
                }
                showDeleteConfirm(ltsts);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    //获取当前选中的节目
    private List<ShowModel> getSelectedShows() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9710, new Class[0], List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        List<ShowModel> ltModes = new ArrayList<>();
        // Indexes past the end are skipped: with [0, 4] and three shows, only the first show is
        // returned. The order follows the order in which rows were picked.
        for(int index : selectedPositions){
            if(index < shows.size())
                ltModes.add(shows.get(index));
        }
        return ltModes;
    }

    //清收藏
    private void showDeleteConfirm(final List<ShowModel> selectedShows){
        if (PatchProxy.proxy(new Object[]{selectedShows}, this, changeQuickRedirect, false, 9712, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // Reuses the remove dialog layout, hiding its check box and that box's description, and
        // asks the user to confirm clearing the picked favourites.
        View v = View.inflate(context, R.layout.remove_musicinfo_dialog, null);
        CheckBox cb = (CheckBox)v.findViewById(R.id.remove_musicinfo_dialog_checkbox);
        cb.setVisibility(View.GONE);
        ((TextView)v.findViewById(R.id.remove_musicinfo_dialog_content)).setText("确定需要清除选中的收藏节目？");
        ((TextView)v.findViewById(R.id.remove_musicinfo_dialog_checkbox_desc)).setVisibility(View.GONE);
        DialogManager.showDialog(
                context,
                "提示", v, "确定",
                new DialogManager.IClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean click(Dialog dialog, View view) {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 9718, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                        if (proxyResult.isSupported) {
                            return (Boolean) proxyResult.result;
                        }
                        // The key is captured by both network callbacks so they can close this
                        // progress dialog.
                        final String progressDialogKey = DialogManager
                                .showProgressDialog(context, "请稍后...",
                                        null);
                        CmdAddShowFav cmd = new CmdAddShowFav();
                                StringBuilder builder = new StringBuilder();
                                StringBuilder resTypeBuilder = new StringBuilder();
                                // Ids and resource types are joined with "_" in the same order, so
                                // the nth part of each string refers to the same show. For
                                // example, ids 11 and 12 with types a and b give "11_12" and
                                // "a_b".
                                for (ShowModel showModel : selectedShows) {
                                    if(builder.length()>0) builder.append("_");
                                    if(resTypeBuilder.length()>0) resTypeBuilder.append("_");
                                    builder.append(showModel.showId);
                                    resTypeBuilder.append(showModel.resType);
                                }
                                cmd.request.showId = builder.toString();
                                cmd.request.resType = resTypeBuilder.toString();
                                cmd.request.type = "1";
                                NetworkManager.getInstance(
                                ).connector(
                                        context, cmd,
                                        new QuietHandler(context) {
                                            public static ChangeQuickRedirect changeQuickRedirect;

                                            @Override
                                            public void networkEnd(Object result) {
                                                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 9719, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                                    return;
                                                }
                                                // The progress dialog is closed before anything
                                                // else, whatever the result type.
                                                if (progressDialogKey != null) {
                                                    DialogManager.closeDialog(progressDialogKey);
                                                }
                                                // Only a CmdAddShowFav result gets the server
                                                // message (or a default success text) and notifies
                                                // the favourite listeners.
                                                if ((result instanceof CmdAddShowFav)) {
                                                    CmdAddShowFav cmd = (CmdAddShowFav) result;
                                                    AppUtils.showToast(
                                                            context,
                                                            cmd.response.resInfo != null ? cmd.response.resInfo : "操作成功");
                                                    FavoriteManager.getInstance(context).notifyFavoriteChangeListener();
                                                }
                                                // List removal, the count event and closing the
                                                // fragment run for any result type. removeAll
                                                // matches items by equals.
                                                if (shows != null && selectedShows != null) {
                                                    shows.removeAll(selectedShows);
                                                }

                                                // The cast requires the host activity to be a
                                                // MainBaseActivity.
                                                EventBus.getDefault().post(new UpdateCountEvent());
                                                ((MainBaseActivity) context).removeFragment(ShowEditFragment.this);
                                            }

                                            @Override
                                            public void networkError(Object result, String retCode, String retMsg) {
                                                if (PatchProxy.proxy(new Object[]{result, retCode, retMsg}, this, changeQuickRedirect, false, 9720, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                                    return;
                                                }
                                                // On error, the list and selection stay unchanged
                                                // and the fragment stays open, so the user can try
                                                // again.
                                                if (progressDialogKey != null) {
                                                    DialogManager.closeDialog(progressDialogKey);
                                                }
                                                AppUtils.showToast(
                                                        context,
                                                        retMsg == null ? "操作失败" : retMsg);
                                            }
                                        });
                        return true;
                    }
                }, "取消", null, null);

    }

    @Override
    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9713, new Class[0], Void.TYPE).isSupported) {
            return;
        }
            // The popup is dismissed whenever it is showing.
            if(popupWindow != null && popupWindow.isShowing()){
                popupWindow.dismiss();
                popupWindow = null;
            }

            // Drops the drawable references; createView loads them again if the view is rebuilt.
            addIconSelected = null;
            deleteIconSelected = null;
            addIconUnselected = null;
            deleteIconUnselected = null;
        super.onDestroyView();
    }

    /**
     * In favourite mode, the hidden add button is still updated, which has no visible effect.
     */
    private void enableBottomButtons(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9714, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        addButton.setEnabled(true);
        addButton.setCompoundDrawables(null, addIconSelected, null, null);
        deleteButton.setEnabled(true);
        deleteButton.setCompoundDrawables(null, deleteIconSelected, null,
                null);
        playButton.setEnabled(true);
    }
    private void disableBottomButtons(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9715, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        addButton.setEnabled(false);
        addButton.setCompoundDrawables(null, addIconUnselected,
                null, null);
        deleteButton.setEnabled(false);
        deleteButton.setCompoundDrawables(null, deleteIconUnselected, null, null);
        playButton.setEnabled(false);
    }

    /**
     * Reads the fragment's shows, selectedPositions and allSelected directly instead of holding
     * its own copy.
     */
    class MyAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        class ViewHolder {
            IconCheckBox checkBox;
            LinearLayout layout;
            TextView titleView;
            TextView descView;
            /**
             * Stays -1 until getView binds the holder to a row; click handling reads it to know
             * which row was tapped.
             */
            int position = -1;
        }

        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9721, new Class[0], Integer.TYPE);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
            return shows != null ? shows.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 9722, new Class[]{Integer.TYPE}, Object.class);
            if (proxyResult.isSupported) {
                return proxyResult.result;
            }
            // Returns null for an out-of-range position. getView then keeps whatever text the
            // recycled row already showed.
            return (shows != null && shows.size() > 0 && position < shows.size()) ? shows.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 9723, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (proxyResult.isSupported) {
                return (View) proxyResult.result;
            }
            ViewHolder holder = null;//优化listview,节省内存;
            // Rows are recycled: a new row is inflated and its holder stored as the tag only when
            // convertView is null.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.music_edit_item, null);
                holder = new ViewHolder();
                bindViewHolder(convertView,holder);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            ShowModel showModel = (ShowModel)getItem(position);
            if (showModel != null) {
                holder.titleView.setText(showModel.title);
                if(TextUtils.isEmpty(showModel.desc)){
                    holder.descView.setVisibility(View.GONE);
                }
                else {
                    holder.descView.setVisibility(View.VISIBLE);
                    holder.descView.setText(showModel.desc);
                }

            }

            Integer pos = position;
            // Under select-all, every row is checked. Otherwise the box follows selectedPositions,
            // and a recycled row is unchecked only if it is still checked.
            if(allSelected){
                holder.checkBox.setChecking(true);
            }
            else{
                if(selectedPositions.contains(pos)){
                    holder.checkBox.setChecked(true);
                }
                else{
                    if(holder.checkBox.isChecked()){
                        holder.checkBox.setChecked(false);
                    }
                }
            }
            // The same holder is tagged on both the check box and the row, so a tap on either
            // reaches clickListener with this row's current position.
            holder.position = position;
            holder.checkBox.setTag(holder);
            holder.checkBox.setOnClickListener(clickListener);
            convertView.setTag(holder);
            convertView.setOnClickListener(clickListener);
            return convertView;
        }

        View.OnClickListener clickListener = new View.OnClickListener()
		{
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void onClick( View view )
			{
				if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 9726, new Class[]{View.class}, Void.TYPE).isSupported) {
					return;
				}
				// Any view without a holder tag is only logged.
				if(view.getTag() instanceof ViewHolder)
				{
					ViewHolder holder = (ViewHolder) view.getTag();
					onCheckBoxClick(holder.position, holder.checkBox);
				}
				else
				{
					Log.e("ShowEditFragment", "clickListener ERROR!");
				}

			}
		};

        /**
         * Takes an Integer rather than an int so that the removal below uses List.remove(Object).
         */
        public void onCheckBoxClick(Integer position, IconCheckBox iconCheckBox)
        {
            if (PatchProxy.proxy(new Object[]{position, iconCheckBox}, this, changeQuickRedirect, false, 9724, new Class[]{Integer.class, IconCheckBox.class}, Void.TYPE).isSupported) {
                return;
            }
            if (selectedPositions.contains(position))
            {
                iconCheckBox.setChecking(false);
                // Because position is an Integer, this removes the value, not the element at that
                // index: removing 2 from [0, 2] leaves [0].
                selectedPositions.remove(position);
            }
            else
            {
                iconCheckBox.setChecking(true);
                selectedPositions.add(position);
            }

            allSelected = false;

            // Select-all is on only when every row is picked: with three shows, picking the third
            // row after two others gives size 3 and shows "取消全选". An empty list never counts as
            // all selected.
            if (selectedPositions.size() == 0 || selectedPositions.size() != shows.size())
            {
                allSelected = false;
                titleBar.setFirstMenuText("全选");
            }
            else
            {
                allSelected = true;
                titleBar.setFirstMenuText("取消全选");
            }

            // The bottom buttons are enabled whenever at least one row is picked.
            if (selectedPositions.size() < 1)
            {
                disableBottomButtons();
            }
            else
            {
                enableBottomButtons();
            }
        }

        private void bindViewHolder(View convertView, ViewHolder holder)
        {
            if (PatchProxy.proxy(new Object[]{convertView, holder}, this, changeQuickRedirect, false, 9725, new Class[]{View.class, ViewHolder.class}, Void.TYPE).isSupported) {
                return;
            }
            holder.checkBox = (IconCheckBox)convertView.findViewById(R.id.music_edit_icon);
            holder.layout = (LinearLayout)convertView.findViewById(R.id.music_edit_layout);
            holder.titleView = (TextView)convertView.findViewById(R.id.music_edit_song);
            // Clears any drawables the layout gives the title view.
            holder.titleView.setCompoundDrawables(null, null, null, null);
            holder.descView = (TextView)convertView.findViewById(R.id.music_edit_singer);
        }
    }


}
