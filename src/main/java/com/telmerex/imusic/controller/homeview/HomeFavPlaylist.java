/*
 * A vertical LinearLayout that shows the user's favourite playlists as a title row with a count, a
 * top divider, a list and a bottom divider. Construction asks PlayListManager for every favourite
 * playlist, and the answer comes back to handler as a PLAYLIST_FAV message. That message replaces
 * items, sets the count label and divider visibility, and refreshes the adapter. A registered
 * play-list change listener repeats the load whenever favourites change, and onDestoryView removes
 * that listener. Tapping a row opens a screen chosen by the row's type, and the row's more button
 * opens a menu whose delete action confirms and then removes the favourite online.
 */
package com.telmerex.imusic.controller.homeview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.controller.playlist.fragment.HomePlayListAdapter;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.PlayListManager;
import com.telmerex.imusic.service.handlers.ServiceResultHandler;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.iting.musiclib.Activity_PlayList;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.iting.musiclib.model.FileManager;
import com.telmerex.net.imusic.element.Album;
import com.telmerex.net.imusic.element.PlayList;
import com.telmerex.net.imusic.element.ResBase;
import com.fenberen.iting.R;

import java.util.ArrayList;
import java.util.List;

public class HomeFavPlaylist extends LinearLayout {
    private Context context;
    private ListView listView;
    private HomePlayListAdapter adapter;
    /**
     * The adapter is handed this same list. handler and removeFavPlaylist change it in place and
     * then notify the adapter.
     */
    private List<ResBase> items = new ArrayList<ResBase>();

    private View topLine;
    private View bottomLine;
    private TextView countView;
    /**
     * Comes from the "imusic" preferences under a key taken from resources, and stays null when
     * nothing is stored. It is passed to the menu and to every screen opened from a row.
     */
    private String parentPath = null;

    public HomeFavPlaylist(Context context) {
        super(context);
        initView(context);
    }

    public HomeFavPlaylist(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeFavPlaylist(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Java runs the field initialisers (handler and the listeners) after super() and before this
     * body, so they are already set when setupListView and loadFavPlaylists use them.
     */
    private void initView(Context context) {
        this.context = context;

        setOrientation(LinearLayout.VERTICAL);

        View titleView = LayoutInflater.from(this.context).inflate(R.layout.home_title_layout, null);
        addView(titleView);
        bindTitle(titleView);

        View view = LayoutInflater.from(this.context).inflate(R.layout.playlist_listview, null);

        topLine = createDivider(context);
        addView(topLine);

        addView(view);

        bottomLine = createDivider(context);
        addView(bottomLine);

        setupListView(view);

        // parentPath is read after the load is requested, which is fine because handler never
        // reads it. Only clicks and the menu use it.
        loadFavPlaylists();
        String key = context.getResources().getString(R.string.home_playlist_parentpath_key);
        parentPath = SharedPreferencesUtil.getStringConfig(HomeFavPlaylist.this.context, "imusic", key, null);
    }

    private View createDivider(Context context) {
        // The view is inflated with no parent, so it gets no layout params from a root. They are
        // set here to full width and a fixed height of 1 pixel.
        View v = LayoutInflater.from(context).inflate(R.layout.split_h_df, null, true);
        v.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        return v;
    }

    /**
     * GONE, not INVISIBLE, so that both dividers take no space while the list is empty.
     */
    private void setLineVisibility(boolean isVisibility) {
        if (isVisibility) {
            if (topLine != null) {
                topLine.setVisibility(VISIBLE);
            }

            if (bottomLine != null) {
                bottomLine.setVisibility(VISIBLE);
            }
        } else {
            if (topLine != null) {
                topLine.setVisibility(GONE);
            }

            if (bottomLine != null) {
                bottomLine.setVisibility(GONE);
            }
        }
    }

    private void bindTitle(View titleView) {
        TextView title = (TextView) titleView.findViewById(R.id.home_title_text);
        title.setText("收藏的歌单");

        countView = (TextView) titleView.findViewById(R.id.home_title_count);

        View more = (View) titleView.findViewById(R.id.home_title_new);
        // This section has no "new" action, so the title's extra button is hidden.
        more.setVisibility(View.GONE);
    }

    private void setupListView(View v) {
        listView = (ListView) v.findViewById(R.id.playlist_listview);
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new HomePlayListAdapter(context, true);
        listView.setAdapter(adapter);
        adapter.setData(items);
        adapter.setOnMoreClickListener(moreClickListener);
        listView.setOnItemClickListener(itemClickListener);
        // onDestoryView removes this same listener instance.
        PlayListManager.getInstacne(context).setOnPlayListChangeListener(playListChangeListener);
    }


    private void loadFavPlaylists() {
        PlayListManager.getInstacne(context).getAllFavPlayList(handler);
    }

    public void onDestoryView() {
        PlayListManager.getInstacne(context).removePlayListChangeListener(playListChangeListener);
    }

    /**
     * The row menu uses type 5 with the stored parentPath, and its delete action goes to
     * removeFavPlaylist. When the menu closes it sends message 11 to the handler the adapter
     * supplied, if there is one, before the base close runs.
     */
    private HomePlayListAdapter.OnMoreClickListener moreClickListener = new HomePlayListAdapter.OnMoreClickListener() {
        @Override
        public void onClick(final ResBase resBase, final Handler adapterHandler) {
            MenuItemView menu = new MenuItemView(HomeFavPlaylist.this.context) {
                @Override
                public MenuAttribute initAttribute() {
                    MenuAttribute attribute = new MenuAttribute();
                    attribute.type = 5;
                    attribute.parentPath = parentPath;
                    return attribute;
                }
                @Override
                public void onDelItem() {
                    removeFavPlaylist(resBase);
                }

                @Override
                protected void closeMenu() {
                    if(adapterHandler != null) {
                        adapterHandler.sendEmptyMessage(11);
                    }
                    super.closeMenu();
                }
            };
            // Umeng.source is a static field, so it is set right before the menu is shown.
            Umeng.source = "我喜欢的";
            menu.showMenu(false, null);
        }
    };

    /**
     * position indexes items directly, with no header row. A PlayList is checked first, then an
     * Album, then resType 32, and any other row is ignored. Any exception, such as a bad index or
     * a context that is not an IMusicMainActivity, is caught and printed.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                ResBase resBase = items.get(position);
                if (resBase instanceof PlayList) {
                    CommonData.RunToPlayListFromMine(context, resBase.resId, parentPath, 4);
                } else if (resBase instanceof Album) {
                    ((Album) resBase).pic_url = resBase.getDefaultBigPic();
                    ((Album) resBase).parentPath = parentPath;
                    CommonData.RunToPlayListForAlbumFromMine(context, (Album) resBase);
                } else if (resBase.resType == 32) {
                    // A resType 32 row opens an Activity_PlayList fragment. Its bundle carries the
                    // id, parentPath, picture, title, type 5 and fromMine=true.
                    BaseFragment fragment = new Activity_PlayList();
                    Bundle bundle = new Bundle();
                    bundle.putLong("resid", resBase.resId);
                    bundle.putString("parentPath", parentPath);
                    bundle.putString("pic", resBase.getDefaultBigPic());
                    bundle.putString("title", resBase.resName);
                    bundle.putInt("type", 5);
                    bundle.putBoolean("fromMine", true);
                    fragment.setArguments(bundle);
                    ((IMusicMainActivity) HomeFavPlaylist.this.context).addFragment(fragment);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Only a change to the favourites triggers a reload. A change to the user's own playlists is
     * ignored here.
     */
    private PlayListManager.OnPlayListChangeListener playListChangeListener = new PlayListManager.OnPlayListChangeListener() {
        @Override
        public void onFavPlayListChange() {
            loadFavPlaylists();
        }

        @Override
        public void onMyPlayListChange() {
        }
    };

    /**
     * resBase is stamped with parentPath first, and only then is the confirm dialog shown.
     * Confirming calls delOnlineFavourite with a handler on the looper of the calling thread. On
     * success the row is removed from items by equality, the adapter is refreshed, the cache file
     * "itingcache_fav_playlist" plus resId is deleted, and the server message is shown. On error
     * only the message is shown, and items is left as it was.
     */
    private void removeFavPlaylist(final ResBase resBase) {
        resBase.parentPath = parentPath;
        DialogManager.showAlertDialog(this.context, "提示", "确定需要取消收藏该歌单？", "确定", new DialogManager.IClickListener() {
            @Override
            public boolean click(Dialog dialog, View view) {
                FavoriteManager.getInstance(context).delOnlineFavourite(resBase,
                        new ServiceResultHandler(Looper.myLooper()) {
                            @Override
                            public void onSuccessed(String code, String msg, Object object) {
                                items.remove(resBase);
                                adapter.notifyDataSetChanged();
                                FileManager.delFile("itingcache_fav_playlist" + resBase.resId);
                                AppUtils.showToast(context, msg, Toast.LENGTH_LONG);
                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onError(String code, String msg, Object object) {
                                AppUtils.showToast(context, msg, Toast.LENGTH_LONG);
                            }
                        });
                return true;
            }
        }, "取消", null);
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the view. The count, dividers and adapter are refreshed after any message, including
     * one that matches no case. For example, a list of 3 gives "(3个)" with the dividers shown, and
     * a null list gives "(0个)" with them gone.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // PLAYLIST_FAV carries the favourite list in obj; a null or empty list leaves items
                // empty rather than keeping old rows.
                case PlayListManager.PLAYLIST_FAV:
                    List<ResBase> list = (List<ResBase>) msg.obj;
                    items.clear();
                    if (list != null && list.size() > 0) {
                        items.addAll(list);
                    }
                    break;
            }
            countView.setText("(" + items.size() + "个)");
            if (items.size() > 0) {
                setLineVisibility(true);
            } else {
                setLineVisibility(false);
            }
            adapter.setData(items);
            adapter.notifyDataSetChanged();
            super.handleMessage(msg);
        }
    };
}
