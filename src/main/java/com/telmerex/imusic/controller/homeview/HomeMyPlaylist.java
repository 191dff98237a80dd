/*
 * A vertical LinearLayout that lists the user's created playlists under a title with a count and a
 * "new" button. Row 0 is a built-in favourites entry whose child count is the latest favourite
 * count. Construction first places that entry and then requests the favourite count and the user's
 * playlists. Both results come back to handler, which rebuilds the list and refreshes the adapter.
 * A favourite change listener reloads the count, a play-list change listener reloads the list, and
 * onDestoryView removes both. Row 0 opens the favourites screen and other rows open a playlist
 * detail screen. The more menu can toggle a pin or delete a playlist after confirmation.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.fragment.FavouriteFragment;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.controller.playlist.fragment.HomePlayListAdapter;
import com.telmerex.imusic.controller.playlist.fragment.MyPlayListInfoFragment;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.PlayListManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.iting.musiclib.model.FileManager;
import com.telmerex.net.imusic.element.PlayList;
import com.telmerex.net.imusic.element.ResBase;
import com.fenberen.iting.R;

import java.util.ArrayList;
import java.util.List;

public class HomeMyPlaylist extends LinearLayout {
    private Context context;
    private ListView listView;
    private HomePlayListAdapter adapter;
    /**
     * From setupListView onwards, index 0 of this list holds the favourites entry and the user's
     * playlists follow from index 1. The adapter is given this same list.
     */
    private List<ResBase> playlists = new ArrayList<ResBase>();
    /**
     * Holds the last count received in a FAV_COUNT message, and stays 0 until the first one
     * arrives.
     */
    private int favCount = 0;

    private View topLine;
    private View bottomLine;
    private TextView countView;
    private String parentPath;

    public HomeMyPlaylist(Context context) {
        super(context);
        initView(context);
    }

    public HomeMyPlaylist(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeMyPlaylist(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * setupListView must run before the two loads. It places the favourites entry at index 0 (with
     * count 0 at first) and registers the listeners. The handler field is already set, because
     * field initialisers run before this body.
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
        loadFavCount();
        loadMyPlaylists();
        String key = context.getResources().getString(R.string.home_playlist_parentpath_key);
        parentPath = SharedPreferencesUtil.getStringConfig(HomeMyPlaylist.this.context, "imusic", key, null);
    }

    private View createDivider(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.split_h_df, null, true);
        // There is no parent to supply layout params, so the divider's full width and height of 1
        // pixel are set here.
        v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        return v;
    }

    private void bindTitle(View titleView) {
        TextView title = (TextView) titleView.findViewById(R.id.home_title_text);
        title.setText("创建的歌单");

        countView = (TextView) titleView.findViewById(R.id.home_title_count);

        View more = (View) titleView.findViewById(R.id.home_title_new);
        // The title's extra button is the "create playlist" action in this section.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createNewPlaylist();
            }
        });
    }

    private void setupListView(View v) {
        listView = (ListView) v.findViewById(R.id.playlist_listview);
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new HomePlayListAdapter(context, true);
        listView.setAdapter(adapter);
        adapter.setData(playlists);
        adapter.setOnMoreClickListener(moreClickListener);
        listView.setOnItemClickListener(itemClickListener);
        updateFavEntry();
        FavoriteManager.getInstance(context).setOnFavouriteChangeListener(favoriteChangeListener);
        PlayListManager.getInstacne(context).setOnPlayListChangeListener(playListChangeListener);
    }

    /**
     * For a PlayList the menu gets type 2 and otherTag {0, current ontop}. onOtherItem treats type
     * 0 as the pin toggle. A row that is not a PlayList is only logged and keeps the default type.
     * Delete goes to deletePlaylist. Closing the menu sends message 11 to the adapter's handler,
     * if there is one.
     */
    private HomePlayListAdapter.OnMoreClickListener moreClickListener = new HomePlayListAdapter.OnMoreClickListener() {
        @Override
        public void onClick(final ResBase resBase, final Handler adapterHandler) {
            MenuItemView menu = new MenuItemView(HomeMyPlaylist.this.context) {
                @Override
                public MenuAttribute initAttribute() {
                    MenuAttribute attribute = new MenuAttribute();
                    if (resBase instanceof PlayList) {
                        attribute.type = 2;
                        attribute.otherTag = new int[]{0, ((PlayList) resBase).ontop};
                    } else {
                        Log.e("HomeMyPlaylist", "show MenuItemView onOtherItem ERROR, resBase:" + resBase);
                    }
                    attribute.parentPath = parentPath;
                    return attribute;
                }

                @Override
                public void onOtherItem(int type) {
                    if (type == 0 && resBase instanceof PlayList) {
                        togglePin((PlayList) resBase);
                    } else {
                        Log.e("HomeMyPlaylist", "show MenuItemView onOtherItem ERROR, otherType:" + type + "; resBase:" + resBase);
                    }
                }

                @Override
                public void onDelItem() {
                    deletePlaylist(resBase);
                }

                @Override
                protected void closeMenu() {
                    if (adapterHandler != null) {
                        adapterHandler.sendEmptyMessage(11);
                    }
                    super.closeMenu();
                }
            };
            Umeng.source = "我的歌单";
            menu.showMenu(false, null);
        }
    };

    /**
     * Both branches get a bundle holding only parentPath. Position 0 is always the favourites
     * entry and opens FavouriteFragment. Any other position indexes playlists directly, and only a
     * PlayList opens MyPlayListInfoFragment. Any exception, such as a bad index or a failed
     * context cast, is caught and printed.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("parentPath", parentPath);
                if (position == 0) {
                    FavouriteFragment fragment = new FavouriteFragment();
                    fragment.setArguments(bundle);
                    ((IMusicMainActivity) context).addFragment(fragment);
                } else {
                    ResBase resBase = playlists.get(position);
                    if (resBase instanceof PlayList) {
                        PlayList item = (PlayList) resBase;
                        MyPlayListInfoFragment fragment = new MyPlayListInfoFragment();
                        fragment.setArguments(bundle);
                        fragment.setData(item);
                        ((BaseActivity) context).addFragment(fragment);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Any favourite change reloads only the count, which then updates row 0 through FAV_COUNT.
     */
    private FavoriteManager.OnFavoriteChangeListener favoriteChangeListener = new FavoriteManager.OnFavoriteChangeListener() {
        @Override
        public void change() {
            loadFavCount();
        }
    };

    /**
     * Only changes to the user's own playlists reload the list. Changes to favourites are ignored
     * here.
     */
    private PlayListManager.OnPlayListChangeListener playListChangeListener = new PlayListManager.OnPlayListChangeListener() {
        @Override
        public void onMyPlayListChange() {
            loadMyPlaylists();
        }

        @Override
        public void onFavPlayListChange() {
        }
    };

    /**
     * Runs on the looper of the thread that creates the view. The count label, the adapter data
     * and the refresh run after any message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // FAV_COUNT carries the favourite count in arg1; only row 0 is rebuilt, the
                // other playlists stay.
                case FavoriteManager.FAV_COUNT:
                    favCount = msg.arg1;
                    updateFavEntry();
                    break;

                // After clear(), updateFavEntry adds a fresh favourites entry, so the server rows
                // start at index 1, which matches how clicks are handled. The label counts that
                // entry too: a list of 2 playlists gives "(3个)".
                case PlayListManager.PLAYLIST_MY:
                    List<ResBase> list = (List<ResBase>) msg.obj;
                    playlists.clear();
                    updateFavEntry();

                    if (list != null && list.size() > 0) {
                        playlists.addAll(list);
                    }
                    break;
            }
            countView.setText("(" + playlists.size() + "个)");
            adapter.setData(playlists);
            adapter.notifyDataSetChanged();

            super.handleMessage(msg);
        }
    };

    /**
     * The pin flag is flipped on the object in place before the server call: 0 becomes 1 and any
     * other value becomes 0. isTop keeps the old value so the toast can describe the action that
     * was asked for. For example, ontop 0 becomes 1, and success shows "置顶成功".
     */
    private void togglePin(final PlayList target) {
        if (target == null) {
            return;
        }

        final int isTop = target.ontop;
        if (target.ontop == 0) {
            target.ontop = 1;
        } else {
            target.ontop = 0;
        }

        PlayListManager.getInstacne(context).editMyPlayListProperties(target, new PlayListManager.PlayListHandler(Looper.myLooper()) {
            @Override
            public void onSuccessed(Object object, String msg) {
                AppUtils.showToast(HomeMyPlaylist.this.context, isTop == 1 ? "取消置顶成功" : "置顶成功");
            }

            @Override
            public void onError(Object object, String msg) {
                AppUtils.showToast(HomeMyPlaylist.this.context, isTop == 1 ? "取消置顶失败" : "置顶失败");
            }

            @Override
            public void onCanceled(Object object, String msg) {

            }
        });
    }

    // The first row is always the "favourites" entry carrying the favourite count.
    private void updateFavEntry() {
        PlayList playlist = new PlayList();
        playlist.resName = "我喜欢的";
        playlist.childrenCount = favCount;
        // set(0) replaces the old entry rather than adding a second one, because index 0 is where
        // this entry lives. add is used only on an empty list.
        if (playlists.size() > 0) {
            playlists.set(0, playlist);
        } else {
            playlists.add(playlist);
        }
    }

    private void loadFavCount() {
        FavoriteManager.getInstance(context).getAllFavCount(handler);
    }

    private void loadMyPlaylists() {
        PlayListManager.getInstacne(context).getAllMyPlayList(true, handler);
    }

    private void createNewPlaylist() {
        // Passes null and true to addNewPlayList. Both success and error only show the message
        // returned to the handler.
        PlayListManager.getInstacne(context).addNewPlayList(null, true,
                new PlayListManager.PlayListHandler(Looper.myLooper()) {
                    @Override
                    public void onSuccessed(Object object, String msg) {
                        AppUtils.showToast(HomeMyPlaylist.this.context, msg);
                    }

                    @Override
                    public void onError(Object object, String msg) {
                        AppUtils.showToast(HomeMyPlaylist.this.context, msg);
                    }

                    @Override
                    public void onCanceled(Object object, String msg) {

                    }
                });
    }

    /**
     * After confirmation the playlist is deleted by its resId with the flag false. On success it
     * is removed from playlists by equality, the adapter is refreshed, the
     * "itingcache_fav_playlist" plus resId cache file is deleted, and the message is shown. On
     * error only the message is shown.
     */
    private void deletePlaylist(final ResBase resBase) {
        DialogManager.showAlertDialog(this.context, "提示", "确定需要删除该歌单？", "确定", new DialogManager.IClickListener() {
            @Override
            public boolean click(Dialog dialog, View view) {
                PlayListManager.getInstacne(HomeMyPlaylist.this.context).deleteMyPlayList(Long.valueOf(resBase.resId), false,
                        new PlayListManager.PlayListHandler(Looper.myLooper()) {
                            @Override
                            public void onSuccessed(Object object, String msg) {
                                playlists.remove(resBase);
                                adapter.notifyDataSetChanged();
                                FileManager.delFile("itingcache_fav_playlist" + resBase.resId);
                                AppUtils.showToast(HomeMyPlaylist.this.context, msg);
                            }

                            @Override
                            public void onError(Object object, String msg) {
                                AppUtils.showToast(HomeMyPlaylist.this.context, msg);
                            }

                            @Override
                            public void onCanceled(Object object, String msg) {

                            }
                        });
                return true;
            }
        }, "取消", null);
    }

    public void onDestoryView() {
        FavoriteManager.getInstance(context).removeFavoriteChangeListener(favoriteChangeListener);
        PlayListManager.getInstacne(context).removePlayListChangeListener(playListChangeListener);
    }
}
