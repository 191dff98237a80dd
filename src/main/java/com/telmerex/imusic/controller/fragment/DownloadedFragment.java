/*
 * Shows the downloaded songs in a list with a header row that holds a random-play button, an edit
 * button and a song count, and keeps that list in step with outside changes. The list is the
 * shared downloadInfos field: setData supplies it, EventBus removal events and the delete dialog
 * shrink it, and the adapter reads the same list. Count and refresh requests from listeners and
 * public methods are posted as messages 0, 1 and 2 to a main-looper Handler, so views are touched
 * on the UI thread. onCreateView registers the favorite, play-model and EventBus listeners, and
 * onDestroyView removes them. Every method first asks PatchProxy whether a patch handles the call
 * and returns early if so.
 */
package com.telmerex.imusic.controller.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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
import com.telmerex.imusic.controller.base.ILocalFragmentBase;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.events.DownloadedListModifyEvent;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuConverter;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.model.MusicInfoManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.imusic.element.Flag;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadedFragment extends BaseSkinFragment  implements  View.OnClickListener,ILocalFragmentBase {

    /**
     * PatchProxy reads this redirect to decide whether a patched body replaces a method; while it
     * is null the original bodies run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Backing list for the adapter and for every play or delete action. setData replaces the
     * reference rather than copying, so removals here also change the caller's list.
     */
    List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
    /**
     * Set from getActivity() in onCreateView; it is null until then, and openEditFragment casts it
     * to MainBaseActivity.
     */
    Context activity;
    private View rootView;
    private ListView songListView;
    private TextView randomTextView;
    /**
     * Created in initViews; several paths check it for null because setData or events may arrive
     * before the view exists.
     */
    DownloadAdapter adapter;
    TextView countView;
    private ImageView editButton;
    /**
     * Plays the whole downloaded list, starting at the tapped song.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // If a patch reports the call as handled, none of the code below runs.
            if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 9332, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // Position 0 is the header view added in initViews, so it plays nothing.
            if (position == 0){
                return;
            }
            try{
                // ListView positions are offset by one because of the header: tapping position 3
                // selects downloadInfos index 2.
                if (downloadInfos != null && position -1 >= 0  &&  position  -1< downloadInfos.size()) {
                    List<PlayModel> list = buildPlayModels();
                    // buildPlayModels keeps the order of downloadInfos, so this index marks the
                    // tapped song as the one to start with. The whole list is then handed to the
                    // player.
                    list.get(position -1).isPlaying = true;
                    MusicPlayManager.getInstance(activity).play(list);
                    // The same call with the same value is made by the random-play button, so both
                    // play paths record this list in the same way.
                    AppUtils.setLastPlayer(activity,100);
                    if(adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Redraws rows when favorites change, because row content may depend on favorite state.
     */
    FavoriteManager.OnFavoriteChangeListener  favoriteChangeListener= new FavoriteManager.OnFavoriteChangeListener(){

        @Override
        public void change() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9333, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * May be called off the UI thread, so it posts message 2 rather than touching the adapter
     * directly.
     */
    MusicPlayManager.PlayModelChangeListener playModelChangeListener = new MusicPlayManager.PlayModelChangeListener() {
        @Override
        public void playModelChange(PlayModel playModel) {
            if (PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 9334, new Class[]{PlayModel.class}, Void.TYPE).isSupported) {
                return;
            }
            if(handler != null){
                handler.sendEmptyMessage(2);
            }
        }
    };

    /**
     * Inflates the layout, builds the list and header, then registers three listeners. If any step
     * throws, the exception is printed and rootView is returned as far as it got, possibly null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 9317, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        this.activity = getActivity();
        try{
            rootView = inflater.inflate(R.layout.local_music_song,null);
            initViews();
            FavoriteManager.getInstance(activity).setOnFavouriteChangeListener(favoriteChangeListener);
            MusicPlayManager.getInstance(activity).addPlayModelChangeListener(playModelChangeListener);
            // Needed for onDownloadedListModifyEvent to receive events. It is balanced by
            // unregister in onDestroyView; without that call the bus would keep this fragment
            // reachable.
            EventBus.getDefault().register(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Runs on the main thread, so it can change the list and adapter directly without going
     * through the handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadedListModifyEvent(DownloadedListModifyEvent event){
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 9318, new Class[]{DownloadedListModifyEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        if (event == null){
            return;
        }
        try{
            // Removal is skipped when the remove list is empty or null. It also needs a built
            // adapter; before initViews the event is dropped. removeAll removes by equals on
            // DownloadInfo.
            if(event.getRemoveList() != null && event.getRemoveList().size()>0 && downloadInfos != null){
                if(adapter != null){
                    downloadInfos.removeAll(event.getRemoveList());
                    adapter.notifyDataSetChanged();
                    updateCount();

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Refreshes the count label each time the fragment becomes visible, because the list may have
     * changed while it was hidden.
     */
    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9319, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        updateCount();
    }

    /**
     * Posts message 0 to rewrite the count label from downloadInfos and notify the adapter. It is
     * safe to call from any thread.
     */
    public void updateCount() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9320, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try{
            if(handler != null){
                handler.sendEmptyMessage(0);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Posts message 1, which clears downloadInfos and shows a zero count.
     */
    public void resetCount(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9321, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try{
            if(handler != null){
                handler.sendEmptyMessage(1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * Needs rootView from onCreateView. The header must be added before setAdapter for it to
     * appear, and it shifts item positions by one.
     */
    private  void initViews(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9322, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if(rootView == null){
            return;
        }
        songListView = (ListView)rootView.findViewById(R.id.local_song_listview);
        songListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        rootView.findViewById(R.id.pinyin_nav).setVisibility(View.GONE);
        // The adapter gets the same list object, so changes to downloadInfos show up after
        // notifyDataSetChanged without another setData call.
        adapter = new DownloadAdapter(getActivity(),true);
        adapter.setOnMenuListener(menuListener);
        adapter.setData(downloadInfos);
        songListView.addHeaderView(createHeaderView(),null,true);
        songListView.setHeaderDividersEnabled(true);
        songListView.setAdapter(adapter);
        songListView.setOnItemClickListener(itemClickListener);
    }


    /**
     * Builds the header and stores its three views in fields. If inflation throws, it returns null
     * and those fields stay unset.
     */
    private View createHeaderView(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9323, new Class[0], View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        View view = null;
        try{
            view = LayoutInflater.from(activity).inflate(R.layout.local_music_item_head, null);
            randomTextView = (TextView)view.findViewById(R.id.random_textview);
            countView = (TextView)view.findViewById(R.id.local_music_count);
            editButton =(ImageView)view.findViewById(R.id.edit);
            Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.playlist_play);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            randomTextView.setCompoundDrawables(drawable, null, null, null);
            // The drawable was already attached at the line above. Because it is the same object,
            // the theme tint set here still shows on the button.
            drawable.setColorFilter(
                    new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP));
            randomTextView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable_gray));
            editButton.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            editButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable_gray));
            randomTextView.setOnClickListener(this);
            editButton.setOnClickListener(this);
        }catch (Exception e){

            e.printStackTrace();
        }

        return view;
    }

    /**
     * Builds a fresh PlayModel list in the order of downloadInfos on every call. musicUrl is the
     * local save path and musicType is 1 for each entry.
     */
    private List<PlayModel> buildPlayModels(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9324, new Class[0], List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        List<PlayModel> list = new ArrayList<PlayModel>();
        for (DownloadInfo downloadInfo : downloadInfos){
            PlayModel playModel= new PlayModel();
            playModel.musicName = downloadInfo.musicName;
            playModel.songerName = downloadInfo.artist;
            playModel.musicUrl = downloadInfo.savePath;
            playModel.musicType = 1;
            try{
                Flag flag = new Flag();
                // At most one quality flag is set, picked by the first bitrate threshold that
                // matches. For example, bit 640 sets surpassFlag, 320 sets sqFlag and 192 sets
                // hqFlag. At 190 or below no flag is set and an empty Flag is serialized.
                if (downloadInfo.bit >= 640) {
                    flag.surpassFlag = 0x1;
                } else if (downloadInfo.bit >= 320) {
                    flag.sqFlag = 0x1;
                } else if (downloadInfo.bit > 190) {
                    flag.hqFlag = 0x1;
                }
                playModel.flag = flag.toJSON(null).toString();
            }catch (Exception e){
                e.printStackTrace();
            }

            playModel.resID = downloadInfo.resID;
            playModel.type = downloadInfo.resType;
            list.add(playModel);
        }
        return list;
    }


    /**
     * Handles the two header buttons registered in createHeaderView.
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 9325, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // With an empty list both buttons only show a warning toast, so neither random play
            // nor the edit screen can start.
            if(downloadInfos.size()<1){
                AppUtils.showToastWarn(activity, "无歌曲");
                return;
            }
            if(v.getId() == R.id.random_textview)
            {
                AppUtils.setLastPlayer(getActivity(),100);
                MusicPlayManager.getInstance(getActivity()).playRandom(buildPlayModels());
            }else if(v.getId() == R.id.edit)
            {
                openEditFragment();

            }
        }catch  (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 打开编辑界面
     */
    private void openEditFragment(){
        // Opens the edit screen only when the list is non-empty. It passes a new list that leaves
        // out entries with resType 86, so edits there do not reorder or alias downloadInfos.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9326, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        DownloadEditFragment fragment = null;
        try{
            fragment= new DownloadEditFragment();
            // If the list is empty, the fragment is created but never added. The cast on the next
            // lines assumes the host activity is a MainBaseActivity.
            if(downloadInfos!= null && downloadInfos.size()>0){
                List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
                for (DownloadInfo info: downloadInfos){
                    if(info.resType != 86){
                        infos.add(info);
                    }
                }
                fragment.setData(infos);
                ((MainBaseActivity) activity).addFragment(fragment);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Same as updateCount. It lets the owning container ask for a refresh after music data
     * changes.
     */
    @Override
    public void musicDataChanged() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9327, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if(handler != null){
            handler.sendEmptyMessage(0);
        }
    }




    /**
     * Can be called before or after the views exist. If countView or adapter is still null, that
     * part is skipped, and initViews later picks up the stored list.
     */
    public void setData(List<DownloadInfo> downloadInfos) {
        if (PatchProxy.proxy(new Object[]{downloadInfos}, this, changeQuickRedirect, false, 9328, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        try{
            this.downloadInfos = downloadInfos;
            if(countView != null){
                if(this.downloadInfos != null && this.downloadInfos.size()>0){
                    // The label is the song count in parentheses: 3 items give "(3首)", and a null
                    // or empty list gives "(0首)".
                    countView.setText("(" +this.downloadInfos.size() + "首" + ")");
                } else {
                    countView.setText("(" + 0 + "首" + ")");
                }
            }
            if (adapter != null){
                adapter.setData(this.downloadInfos);
                adapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Bound to the main looper, so messages from any thread update views on the UI thread. It is
     * also read by listeners declared above it, and they check it for null.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 9335, new Class[]{Message.class}, Void.TYPE).isSupported) {
                return;
            }
            try{
                switch (msg.what) {
                    // Rewrites the count label from downloadInfos. The adapter is only notified
                    // here when countView exists.
                    case 0:
                        if(countView != null){
                            if(downloadInfos != null && downloadInfos.size()>0){
                                countView.setText("(" +downloadInfos.size() + "首" + ")");
                            } else {
                                countView.setText("(" + 0 + "首" + ")");
                            }
                            if(adapter != null){
                                adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    // Clears the shared list in place, so the caller's list from setData is
                    // emptied too, and then gives it back to the adapter.
                    case 1:
                        if(countView != null){
                            countView.setText("(" + 0 + "首" + ")");
                        }
                        if(downloadInfos != null && downloadInfos.size()>0){
                            downloadInfos.clear();
                        }
                        if(adapter != null){
                            adapter.setData(downloadInfos);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    // Plain redraw, used after play-state changes so the playing row is shown
                    // correctly.
                    case 2:
                        if(adapter != null){
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }


        }
    };

    /**
     * Shows the per-row menu for a download. The handler passed in belongs to the adapter and is
     * separate from this fragment's handler field.
     */
    DownloadAdapter.OnMenuListener menuListener = new DownloadAdapter.OnMenuListener() {
        @Override
        public void show(final DownloadInfo downloadInfo, final Handler handler) {
            if (PatchProxy.proxy(new Object[]{downloadInfo, handler}, this, changeQuickRedirect, false, 9336, new Class[]{DownloadInfo.class, Handler.class}, Void.TYPE).isSupported) {
                return;
            }
            // Rows without data get no menu.
            if(downloadInfo == null){
                return;
            }
            MenuItemView menu = new MenuItemView(activity){
                @Override
                public MenuAttribute initAttribute() {
                    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9337, new Class[0], MenuAttribute.class);
                    if (result.isSupported) {
                        return (MenuAttribute) result.result;
                    }
                    // Builds the menu from the download's own attributes and sets type 6 before
                    // returning it.
                    MenuAttribute attribute = MenuConverter.getMenuAttribute(downloadInfo);
                    attribute.type = 6;
                    return attribute;
                }

                @Override
                public void onDelItem() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9338, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // The base behaviour runs first, then the confirmation dialog for this one
                    // song.
                    super.onDelItem();

                    showDeleteDialog(downloadInfo);
                }
                @Override
                public void closeMenu() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9339, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // Sends 101 to the adapter-supplied handler, not the fragment's, before the
                    // base menu closes.
                    if(handler != null){
                        handler.sendEmptyMessage(101);
                    }
                    super.closeMenu();
                }
            };
            menu.showMenu(false, null);
        }
    };



    /**
     * Undoes the three registrations from onCreateView, so callbacks no longer reach views that
     * are being torn down.
     */
    @Override
    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9330, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroyView();
        FavoriteManager.getInstance(getActivity()).removeFavoriteChangeListener(favoriteChangeListener);
        MusicPlayManager.getInstance(getActivity()).removePlayModelChangeListener(playModelChangeListener);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 删除歌曲
     */
    private void showDeleteDialog(final DownloadInfo data){
        // A null item only shows a warning toast. Otherwise the dialog offers to remove the song,
        // with a checkbox to also delete the local file.
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 9331, new Class[]{DownloadInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        if (data == null) {
            AppUtils.showToastWarn(activity, "请选择要删除的歌曲");
            return;
        }
        View view = View.inflate(activity, R.layout.remove_musicinfo_dialog,null);
        final CheckBox checkBox = (CheckBox)view.findViewById(R.id.remove_musicinfo_dialog_checkbox);
        TextView textView = (TextView)view.findViewById(R.id.remove_musicinfo_dialog_content);
        textView.setText("已选中1首歌曲，确定要删除？");
        TextView checkboxDescView = (TextView)view.findViewById(R.id.remove_musicinfo_dialog_checkbox_desc);
        checkboxDescView.setText("同时删除本地文件");
        com.telmerex.imusic.skin.SkinManager.getInstance().setStyle(checkboxDescView, "TEXT_2");
        // The checkbox starts checked but can only be changed when PhoneUtil reports an SD card.
        checkBox.setEnabled(PhoneUtil.isHaveSDCard());
        checkBox.setChecked(true);
        checkBox.setButtonDrawable(SkinManager.getInstance().getDrawable(R.drawable.checkbox_button));
        DialogManager.showDialog(activity, "提示", view, "确定", new DialogManager.IClickListener() {

            @Override
            public boolean click(Dialog dialog, View v) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect, false, 9341, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                if (result.isSupported) {
                    return ((Boolean) result.result).booleanValue();
                }
                //*删除*
                Handler removeHandler = new Handler(Looper.getMainLooper()){

                    @Override
                    public void handleMessage(Message msg) {
                        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 9342, new Class[]{Message.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        try{
                            downloadInfos.remove(data);
                            adapter.setData(downloadInfos);
                            adapter.notifyDataSetChanged();
                            updateCount();
                            AppUtils.showToastOK(activity, "歌曲删除成功");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                };

                // Rebuilds the same PlayModel buildPlayModels would make for this item, including
                // the bitrate flag, so the remover gets a matching model.
                List<PlayModel> removeModels = new ArrayList<PlayModel>();
                PlayModel playModel= new PlayModel();
                playModel.musicName = data.musicName;
                playModel.songerName = data.artist;
                playModel.musicUrl = data.savePath;
                playModel.musicType = 1;
                try{
                    Flag flag = new Flag();
                    if (data.bit >= 640) {
                        flag.surpassFlag = 0x1;
                    } else if (data.bit >= 320) {
                        flag.sqFlag = 0x1;
                    } else if (data.bit > 190) {
                        flag.hqFlag = 0x1;
                    }
                    playModel.flag = flag.toJSON(null).toString();
                }catch (Exception e){
                    e.printStackTrace();
                }
                playModel.resID = data.resID;
                playModel.type = data.resType;
                removeModels.add(playModel);
                // Checked: removal goes through MusicInfoManager, and the list updates later
                // through removeHandler.
                if(checkBox.isChecked()){
                    MusicInfoManager.remove(activity, removeModels, removeHandler, checkBox.isChecked());
                }else {
                    // Unchecked: only the download record is deleted, and the list, count label
                    // and adapter are updated at once on this thread.
                    DownloadManager.getInstance().delDownloadInfo(activity,data);
                    downloadInfos.remove(data);
                    if(countView != null){
                        if(downloadInfos != null && downloadInfos.size()>0){
                            countView.setText("(" +downloadInfos.size() + "首" + ")");
                        } else {
                            countView.setText("(" + 0 + "首" + ")");
                        }
                    }
                    adapter.notifyDataSetChanged();
                    AppUtils.showToastOK(activity, "歌曲删除成功");
                }
                return true;
            }
        }, "取消", null,null);
    }
}
