/*
 * Searches the device's local songs by title or artist and lets the user play or delete them.
 * Every edit of the search box stores the text in keyword and asks MusicInfoManager for the whole
 * local library again; loadHandler replaces musicInfos with the result, filters it in place
 * against keyword, and then shows either the list or the empty view. Tapping a row plays every
 * song in the current results as a queue. The row menu can delete one song after a confirmation
 * dialog. A play-state listener, registered in createView and removed in onDestroyView, refreshes
 * the rows.
 */
package com.telmerex.imusic.controller.localmusic;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.PhoneUtil;
import com.telmerex.imusic.controller.base.search.SearchBuild;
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
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.common.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 本地歌曲搜索页面
 */
public class LocalMusicSearchFragment extends SearchBuild{

    private LinearLayout rootLayout;
    private LinearLayout bodyLayout;
    private ImageView clearImage;
    private EditText searchEditText;
    /**
     * Holds the current search results. The adapter is given this same list, and the list is
     * changed in place by loadHandler and the delete callback.
     */
    private List<MusicInfo> musicInfos=new ArrayList<MusicInfo>();
    private ListView listView;
    private MusicListAdapter adapter;
    /**
     * Holds the latest raw text of the search box. An empty keyword means no filtering, so every
     * local song is shown.
     */
    private String keyword="";
    private View emptyView;
    private View listLayout;

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titlebar) {
        titlebar.setTitle("搜索本地歌曲");
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootLayout=(LinearLayout) super.createView(inflater, container, savedInstanceState);
        // This listener must be removed in onDestroyView, or the play manager would keep calling
        // back after the view is gone.
        MusicPlayManager.getInstance(context).addPlayModelChangeListener(playModelChangeListener);
        // loadHandler uses emptyView, listLayout and adapter, so the body layout must already
        // exist when a load result arrives.
        loadLocalMusic();
        return rootLayout;
    }

    /**
     * 加载本地歌曲
     */
    void loadLocalMusic(){
        MusicInfoManager.getAllMusicInfo(context, false, loadHandler);
    }


    @Override
    public void onCreateBottomLayout(LinearLayout bottomLayout) {
        bottomLayout.setVisibility(View.GONE);

        super.onCreateBottomLayout(bottomLayout);
    }

    @Override
    public void onCreateEditCleanImg(ImageView img) {
        clearImage=img;
    }

    @Override
    public void onClickListener(View view, int id) {
        switch (id){
            // Clears the search box. This fires afterTextChanged with empty text, which reloads
            // and shows the full library.
            case 105:
                if (searchEditText!=null)searchEditText.setText("");
                break;
            case 102:
                // Filtering already happens on every keystroke, so a non-empty search only drops
                // focus. An empty one shows a prompt instead.
                if (searchEditText!=null){
                    if (TextUtils.isEmpty(searchEditText.getText())){
                        AppUtils.showToast(context,"请输入搜索关键字");
                    }else {
                        searchEditText.clearFocus();
                    }
                }
                break;
        }
    }

    @Override
    public void onCreateBodyLayout(LinearLayout bodyLayout) {
        this.bodyLayout=bodyLayout;
        // Clears the body first, so only the list and the empty view added below are in it. The
        // empty view comes after the list and stays hidden until a load returns nothing.
        bodyLayout.removeAllViews();
        listLayout= LayoutInflater.from(context).inflate(R.layout.list_view_just, null);
        bodyLayout.addView(listLayout);
        //添加空view
        addEmptyView(bodyLayout);
        listView = (ListView) listLayout.findViewById(R.id.list_view_just);
        // Sets a transparent selector, so pressed rows get no highlight.
        listView.setSelector(new ColorDrawable(0));
        adapter = new MusicListAdapter(context);
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);
        adapter.setData(musicInfos);
        adapter.setOnMenuListener(menuListener);
    }

    /**
     * 添加空layout
     * @param parent
     */
    private void addEmptyView(LinearLayout parent){
        emptyView= LayoutInflater.from(context).inflate(R.layout.nothing_layout, null);
        // Starts hidden. loadHandler switches between this view and listLayout depending on the
        // number of results.
        emptyView.setVisibility(View.GONE);
        parent.addView(emptyView);
    }


    @Override
    public void onCreateSearchEditText(EditText et) {
        try{
            searchEditText=et;
            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH){
                        if (TextUtils.isEmpty(view.getText())){
                            AppUtils.showToast(context,"请输入搜索关键字");
                        }else {
                            // Returns false afterwards, so the editor's default handling of the
                            // action still runs.
                            view.clearFocus();
                        }
                    }
                    return false;
                }
            });
            // Caps the query at 50 characters. Each change reloads and filters the whole library.
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
            et.addTextChangedListener(textWatcher);
            et.setHint("歌曲名/歌手名");
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * listView item点击事件
     */
    private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Builds the queue from every filtered result and not just the tapped song. For
            // example, with 3 results and a tap on position 1, play receives 3 PlayModels, and
            // only the second has isPlaying set.
            List<PlayModel> items=new ArrayList<PlayModel>();
            for (int i=0;i<musicInfos.size();i++){
                PlayModel mode= DataConverter.MusicInfo2PlayModel(musicInfos.get(i));
                if (i==position){
                    mode.isPlaying=true;
                }
                items.add(mode);
            }
            MusicPlayManager.getInstance(context).play(items);
        }
    };

    /**
     * 菜单
     */
    MusicListAdapter.OnMenuListener menuListener=new MusicListAdapter.OnMenuListener() {
        @Override
        public void show(Object object) {
            // Only MusicInfo rows get a menu. Any other object passed here is ignored.
            if (object instanceof MusicInfo){
                final MusicInfo musicInfo=(MusicInfo)object;
                final Object item=object;
                MenuItemView menuItemView=new MenuItemView(context){
                    /**
                     * 初始化menu
                     * @return
                     */
                    @Override
                    public MenuAttribute initAttribute() {
                        MenuAttribute menuAttribute= MenuConverter.getMenuAttribute(musicInfo);
                        // Turns on the delete entry for this song's menu, on top of the attributes
                        // built by MenuConverter.
                        menuAttribute.isShowDel=true;
                        return menuAttribute;
                    }


                    @Override
                    public void onDelItem() {
                        super.onDelItem();
                        MusicInfo mode = (MusicInfo) item;
                        List<MusicInfo> items = new ArrayList<MusicInfo>();
                        items.add(mode);
                        // Wraps the single song in a list, so deletion goes through the same
                        // confirmation dialog as a batch delete.
                        deleteMusicInfos(items);
                    }
                };
                // Tags the source as local before the menu opens.
                Umeng.source="本地";
                menuItemView.showMenu(false, null);
            }
        }
    };

    /**
     * 输入关键字处理
     */
    private TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button shows only when the text has characters other than whitespace. A
            // query of only spaces hides it, yet the text is still stored as keyword.
            if (s!=null&&s.toString().trim().length()>0){
                clearImage.setVisibility(View.VISIBLE);
            }else {
                clearImage.setVisibility(View.GONE);
            }
            if (s.toString()!=null){
                keyword=s.toString();
                // Each change starts a new full load rather than narrowing the current results, so
                // removing characters brings back songs that were filtered out earlier.
                loadLocalMusic();
            }
        }
    };

    /**
     * 获取歌曲完成后回调
     */
    Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message with no obj leaves the list, the views and the adapter as they are.
            if (msg.obj != null){
                List<MusicInfo> temp=(List<MusicInfo>)msg.obj;
                if (temp!=null){
                    // Replaces the contents instead of swapping the reference, so the adapter and
                    // the delete callback keep working on the same list.
                    musicInfos.clear();
                    musicInfos.addAll(temp);
                }
                filterMusicInfos();
                //根据歌曲数量显示隐藏查询
                if (musicInfos.size()==0){
                    if (emptyView.getVisibility()!=View.VISIBLE){
                        bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        listLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }else {
                    if (listLayout.getVisibility()!=View.VISIBLE){
                        bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                        emptyView.setVisibility(View.GONE);
                        listLayout.setVisibility(View.VISIBLE);
                    }
                }
                adapter.setData(musicInfos);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 过滤本地歌曲
     */
    private void filterMusicInfos(){
        // With an empty keyword nothing is removed, so the whole library stays.
        if (musicInfos!=null&&!TextUtils.isEmpty(keyword)){
            Iterator<MusicInfo> iter = musicInfos.iterator();
            while (iter.hasNext()) {
                try{
                    MusicInfo temp = iter.next();
                    String name=temp.musicName;
                    String artist=temp.artist;
                    // Lower-cases the keyword and removes all whitespace before matching. For
                    // example, "Ab C" becomes "abc", which matches a title such as "xabcx".
                    String key=keyword.toLowerCase().replaceAll("\\s*","");
                    // A song stays if the keyword is found in its title or its artist, ignoring
                    // case. A null title or artist counts as not matching, and the other field
                    // still decides.
                    if (!(name!=null&&name.toLowerCase().contains(key))&&!(artist!=null&&artist.toLowerCase().contains(key))) {
                        iter.remove();
                    }
                }catch (Exception e){
                    // A failure on one song is printed and skipped, and the loop goes on with the
                    // next one.
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 播放状态监听
     */
    private MusicPlayManager.PlayModelChangeListener playModelChangeListener=new MusicPlayManager.PlayModelChangeListener() {
        @Override
        public void playModelChange(PlayModel data) {
            try{
                // Posts to the main looper, so notifyDataSetChanged runs on the UI thread
                // whichever thread reports the play change.
                Handler handler=new Handler(Looper.getMainLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        try{
                            if (adapter!=null){
                                adapter.notifyDataSetChanged();
                            }
                            super.handleMessage(msg);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                };
                handler.sendEmptyMessage(0);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * 批量删除
     * @param musicInfos
     */
    private void deleteMusicInfos(final List<MusicInfo> musicInfos) {
        // The parameter shadows the field of the same name. It holds only the songs chosen for
        // deletion, not the search results.
        if (musicInfos == null || musicInfos.size() < 1) {
            AppUtils.showToastWarn(context, "请选择要删除的歌曲");
            return;
        }
        View view = View.inflate(context, R.layout.remove_musicinfo_dialog, null);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.remove_musicinfo_dialog_checkbox);
        checkBox.setButtonDrawable(SkinManager.getInstance().getDrawable(R.drawable.checkbox_button));
        ((TextView) view.findViewById(R.id.remove_musicinfo_dialog_content)).setText("已选中" +
                musicInfos.size() + "首歌曲，确定要删除？");
        TextView desc = (TextView) view.findViewById(R.id.remove_musicinfo_dialog_checkbox_desc);
        desc.setText("同时删除本地文件");
        com.telmerex.imusic.skin.SkinManager.getInstance().setStyle(desc, "TEXT_2");
        // The option to also delete the local file can be checked only when PhoneUtil reports an
        // SD card.
        checkBox.setEnabled(PhoneUtil.isHaveSDCard());

        DialogManager.showDialog(context, "提示", view, "确定", new DialogManager.IClickListener() {
            @Override
            public boolean click(Dialog dialog, View view) {
                // Runs once MusicInfoManager reports the removal. It takes the deleted songs out
                // of the shown results and refreshes the adapter, without reloading.
                Handler removedHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        LocalMusicSearchFragment.this.musicInfos.removeAll(musicInfos);
                        adapter.notifyDataSetChanged();
                        AppUtils.showToastOK(context, "歌曲删除成功");
                    }
                };
                // Passes the checkbox state as read at the moment of confirmation. It decides
                // whether the files on disk are deleted too.
                MusicInfoManager.remove(context, musicInfos, removedHandler, checkBox.isChecked());
                return true;
            }
        }, "取消", null, null);
    }

    @Override
    public void onDestroyView() {
        // Matches the registration in createView. It is skipped only when context or the listener
        // is null.
        if (context!=null&&playModelChangeListener!=null){
            MusicPlayManager.getInstance(context).removePlayModelChangeListener(playModelChangeListener);
        }
        super.onDestroyView();
    }
}
