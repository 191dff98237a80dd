/*
 * Shows a paged list of albums two per row and lets the user refresh, load further pages, open an
 * album or play a set of songs. createView builds the list and adapter and triggers loadAlbums,
 * which sends a request for the current page. Its handler writes the result into the shared albums
 * list and the adapter, while onRefresh and onLoadMore change page before calling loadAlbums
 * again. The page, parentPath and albums fields are shared between the fragment and the handler,
 * and a reply is applied only while its page still equals the current one. AlbumAdapter maps each
 * list row to two consecutive albums and owns the songs that playAllMusic queues.
 */
package com.telmerex.iting.musiclib;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.listview.QLXListView;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.cmd.cmd_get_album_more_list;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.element.Album;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class Album_Fragment extends BaseFragment implements QLXListView.IXListViewListener {

    /**
     * While no patch sets this static field, the proxy checks that open most methods below fall
     * through to the normal body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When a patch supports the call, its view is returned and nothing here runs.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 20410, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        context = getActivity();
        View view = inflater.inflate(R.layout.featured_album_listview, null);
        // parentPath stays at its empty default when the fragment has no arguments; later replies
        // may overwrite it.
        if (getArguments() != null) {
            parentPath = getArguments().getString("parentPath");
        }
        listView = (QLXListView) view.findViewById(R.id.listview);
        // Load-more stays off until a first page arrives with a full pageSize of albums.
        listView.setPullLoadEnable(false, false);
        listView.setXListViewListener(this);
        listView.setDividerHeight(0);
        // The adapter starts on the same list object as the albums field, so later appends to that
        // list show up once the adapter is notified.
        adapter = new AlbumAdapter(albums);
        listView.setAdapter(adapter);
        loadAlbums();
        return view;
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[] { titleBar }, this, changeQuickRedirect, false, 20411, new Class[] { TitleBar.class }, Void.TYPE).isSupported) {
            return;
        }

        titleBar.setTitle("新碟上架");
    }

    private List<Album> loadAlbums() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20412, new Class[0], List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        // Final so the handler can compare the page this request asked for with the fragment's
        // current page when the reply comes back.
        final cmd_get_album_more_list cmd = new cmd_get_album_more_list();
        cmd.request.page = page;
        // The page size goes out in the sid field of the request; pageSize also decides below
        // whether more pages exist.
        cmd.request.sid = pageSize;
        cmd.request.parentPath = parentPath;
        NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void networkEnd(Object Element) {
                if (PatchProxy.proxy(new Object[]{Element}, this, changeQuickRedirect, false, 20416, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A reply for a page that is no longer current is dropped without touching the
                // list or the loading indicators, e.g. page 3 answering after a refresh has reset
                // page to 1.
                if (cmd.request.page != page) {
                    return;
                }

                // The parentPath from the reply is sent with every later request.
                parentPath = cmd.response.parentPath;
                List<Album> newAlbums = cmd.response.Albums;
                // An empty first page only warns; the list and load-more state stay as they were.
                if ((newAlbums == null || newAlbums.size() == 0)
                		&& page == 1) {
                    AppUtils.showToastWarn(context, "没有数据");
                }else{
                    if (page == 1) {
                        // Page 1 replaces the list reference, so the albums field and, after
                        // setData, the adapter share the reply's list, and later pages append into
                        // it.
                        albums = newAlbums;
                    } else if (albums != null && newAlbums != null) {
                        albums.addAll(newAlbums);
                    }
                    adapter.setData(albums);

                    // Fewer albums than pageSize marks the last page: with pageSize 20, a reply of
                    // 15 turns load-more off, and a reply of 20 keeps it on.
                    if (newAlbums != null && newAlbums.size() < pageSize) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                }
                // Reached on every non-stale reply, so the refresh and load-more indicators stop.
                finishLoading();
            }

            @Override
            public void networkError(Object element, String resultCode,
                                     String resultMsg) {
                if (PatchProxy.proxy(new Object[] { element, resultCode, resultMsg }, this, changeQuickRedirect, false, 20417, new Class[] { Object.class, String.class, String.class }, Void.TYPE).isSupported) {
                    return;
                }

                AppUtils.showToast(Album_Fragment.this.context,resultMsg);
                // Only an error for the current page rolls the counter back, so the next load-more
                // asks for the same page again: a failed page 3 returns page to 2, and the next
                // onLoadMore requests 3.
                if (cmd.request.page == page) {
                    if (page > 1) {
                        page--;
                    }
                    finishLoading();
                }
            }

            @Override
            public void networkCache(Object element) {
                if (PatchProxy.proxy(new Object[] { element }, this, changeQuickRedirect, false, 20418, new Class[] { Object.class }, Void.TYPE).isSupported) {
                    return;
                }

                // Cached data is shown without a page check and without touching the albums field.
                if (element != null && (element instanceof cmd_get_album_more_list)) {
                    cmd_get_album_more_list c = (cmd_get_album_more_list) element;
                    if(c.response.Albums!=null&&c.response.Albums.size()>0) {
                        List<Album> newAlbums = c.response.Albums;
                        if (newAlbums != null) {
                            // The adapter gets its own copy while the albums field keeps its
                            // current list; the next reply's setData points the adapter back at
                            // that field.
                            ArrayList<Album> albumsCopy = new ArrayList<Album>();
                            albumsCopy.addAll(newAlbums);
                            adapter.setData(albumsCopy);
                        }

                        if (newAlbums.size() < pageSize) {
                            listView.setPullLoadEnable(false);
                        } else {
                            listView.setPullLoadEnable(true);
                        }
                    }
                    // Runs for any cache element of this command type, even an empty one.
                    finishLoading();
                }
            }
        });
        // Returns the albums field as it stands when the call returns; the reply for this request
        // is applied by the handler, and the callers here ignore the value.
        return albums;
    }

    /**
     * Shared by the handler and, until setData replaces it, the adapter; it starts empty.
     */
    List<Album> albums = new ArrayList<Album>();

    @Override
    public void onRefresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20413, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Resetting to page 1 makes the reply replace the list instead of appending to it.
        page = 1;
        loadAlbums();

    }
    @Override
    public void onLoadMore() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20414, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Without a connection, the page counter is left alone and no request is sent.
        if (!NetworkUtil.isNetworkConnectivity(context)) {
            AppUtils.showToast(context,"无可用的网络连接");
        } else {
            page++;
            loadAlbums();
        }
    }

    private void finishLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20415, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Both indicators are stopped, whichever one started the load.
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    Context context;
    private QLXListView listView;
    AlbumAdapter adapter;
    public String parentPath = "";
    /**
     * A 1-based page counter: onLoadMore raises it, onRefresh resets it, and errors roll it back.
     */
    private int page = 1;
    private int pageSize = 20;

    class AlbumAdapter extends BaseAdapter {

        public static ChangeQuickRedirect changeQuickRedirect;

        private int itemWidth = 0;
        List<Album> albums; // 数据源
        /**
         * Songs to play, filled by AlbumFragmentAlbumAdapterClosure3 before it calls playAllMusic.
         */
        List<MySong> songs = new ArrayList<MySong>();

        public AlbumAdapter(List<Album> albums) {
            this.albums = albums;
            int width = ViewUtil.getScreenWidth(context);
            if (width > 0) {
                // Each square image is half the screen width after 30dp of spacing: on a 1080px
                // screen where 30dp converts to 90px, (1080 - 90) / 2 = 495px. The value stays 0
                // when the width is not positive.
                itemWidth = (width - ViewUtil.dip2px(context, 30)) / 2;
            }
        }

        public void setData(List<Album> list) {
            if (PatchProxy.proxy(new Object[] { list }, this, changeQuickRedirect, false, 20419, new Class[] { List.class }, Void.TYPE).isSupported) {
                return;
            }

            // Keeps the caller's list itself, not a copy, then redraws.
            albums = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            int size = 0;
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20420, new Class[0], int.class);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }

            // Two albums per row
            if (albums != null)
                size = (albums.size() % 2 == 0 ? (albums.size() / 2)
                        : (albums.size() / 2 + 1));
            // Example: 5 albums give 5 / 2 + 1 = 3 rows, 4 give 2, and a null list gives 0.
            return size;
        }

        @Override
        public Album getItem(int position) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { position }, this, changeQuickRedirect, false, 20421, new Class[] { int.class }, Album.class);
            if (proxyResult.isSupported) {
                return (Album) proxyResult.result;
            }

            // Indexes the flat album list by the position as given.
            return albums == null ? null : albums.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position, convertView, parent}, this, changeQuickRedirect, false, 20422, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (proxyResult.isSupported) {
                return (View) proxyResult.result;
            }
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.album_list_item, null);
                holder = createViewHolder(convertView);
            } else {
                // A recycled row already carries, as its tag, the holder set by createViewHolder.
                holder = (ViewHolder) convertView.getTag();
            }
            // Row p shows albums 2p and 2p+1, so row 2 shows albums 4 and 5.
            final Album album = albums.get(position * 2);
            if (album != null) {
                holder.leftListenCount.setText(String
                        .valueOf(album.listenCount));
                holder.leftSinger.setText(String.valueOf(album.singer));
                holder.leftDesc.setText(String.valueOf(album.resName));
                ImageLoaderUtils.load(Album_Fragment.this, holder.leftImage, album.pic_url, itemWidth, itemWidth);
                // Tags are hidden for every album in this list.
                holder.leftTag.setVisibility(View.GONE);
                holder.leftContainer.setOnClickListener(new View.OnClickListener() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20427, new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        gotoAlbum(album);
                    }
                });
            }
            // The right cell is only filled when a partner album exists; otherwise it is hidden so
            // a recycled view does not keep the previous right cell.
            holder.rightContainer.setVisibility(View.INVISIBLE);
            // An odd-sized list leaves the last row's right cell empty: with 5 albums, row 2
            // checks index 5, which is out of range.
            if (position * 2 + 1 < albums.size()) {
                final Album rightAlbum = albums.get(position * 2 + 1);
                if (rightAlbum != null) {
                    holder.rightContainer.setVisibility(View.VISIBLE);
                    holder.rightListenCount.setText(String
                            .valueOf(rightAlbum.listenCount));
                    holder.rightSinger.setText(String.valueOf(rightAlbum.singer));
                    holder.rightDesc.setText(String.valueOf(rightAlbum.resName));
                    ImageLoaderUtils.load(Album_Fragment.this, holder.rightImage, rightAlbum.pic_url, itemWidth, itemWidth);
                    holder.rightTag.setVisibility(View.GONE);
                    holder.rightContainer.setOnClickListener(new View.OnClickListener() {

                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(View v) {
                            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20428, new Class[]{View.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            gotoAlbum(rightAlbum);
                        }
                    });
                }
            }

            return convertView;
        }

        public void gotoAlbum(Album album) {
            if (PatchProxy.proxy(new Object[]{album}, this, changeQuickRedirect, false, 20423, new Class[]{Album.class}, Void.TYPE).isSupported) {
                return;
            }

            // A missing album, or a resId of zero or below, counts as no album information, and
            // only a toast is shown.
            if (album == null || album.resId <= 0) {
                AppUtils.showToast(context,"未获取到相关专辑信息");
            } else {
                CommonData.RunToPlayListForAlbum(context, album);
            }
        }

        /**
         * Looks up every left and right cell view once and stores the holder as the row's tag for
         * reuse.
         */
        private ViewHolder createViewHolder(View convertView) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{convertView}, this, changeQuickRedirect, false, 20424, new Class[]{View.class}, ViewHolder.class);
            if (proxyResult.isSupported) {
                return (ViewHolder) proxyResult.result;
            }

            ViewHolder holder = new ViewHolder();
            holder.leftImage = (IMSimpleDraweeView) convertView
                    .findViewById(R.id.imglogoL);
            holder.leftSinger = (TextView) convertView
                    .findViewById(R.id.txt_singernameL);
            holder.leftListenCount = (TextView) convertView
                    .findViewById(R.id.txtlistencountL);
            holder.leftDesc = (TextView) convertView
                    .findViewById(R.id.txt_descL);
            holder.leftTag = (TextView) convertView.findViewById(R.id.txt_tagL);
            holder.leftContainer = (RelativeLayout) convertView
                    .findViewById(R.id.containerL);

            holder.rightImage = (IMSimpleDraweeView) convertView
                    .findViewById(R.id.imglogoR);
            holder.rightSinger = (TextView) convertView
                    .findViewById(R.id.txt_singernameR);
            holder.rightListenCount = (TextView) convertView
                    .findViewById(R.id.txtlistencountR);
            holder.rightDesc = (TextView) convertView
                    .findViewById(R.id.txt_descR);
            holder.rightTag = (TextView) convertView
                    .findViewById(R.id.txt_tagR);
            holder.rightContainer = (RelativeLayout) convertView
                    .findViewById(R.id.containerR);

            convertView.setTag(holder);
            return holder;
        }

        public void playAllMusic() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20425, new Class[0], Void.TYPE).isSupported) {
                return;
            }

            // Each MySong becomes one PlayModel in the same order, with none marked playing yet.
            List<PlayModel> vData = new ArrayList<PlayModel>();
            for (MySong in : songs) {

                PlayModel play = new PlayModel();
                play.resID = in.resId;
                play.parentId = in.parentId;
                play.type = in.resType;
                play.musicName = in.song_name;
                play.songerName = in.singer_name;
                // The first entry of m_qqlist gives the URL; a song without entries gets an empty
                // URL.
                if (in.m_qqlist.size() > 0) {
                    play.musicUrl = in.m_qqlist.get(0).url;
                } else {
                    play.musicUrl = "";
                }
                play.musicType = 3;
                play.isPlaying = false;
                vData.add(play);
            }

            if (vData.size() == 0) {
                AppUtils.showToast(context,"没有可播放的歌曲!");
            } else {
                // Only the first entry is marked playing before the whole list is handed to the
                // player.
                vData.get(0).isPlaying = true;
                MusicPlayManager.getInstance(context).playAll(vData, false);

                // Analytics is guarded separately, so a failure here happens after playback has
                // already been requested.
                try {
                    CountlyAgent.onEvent(getActivity(),
                            "activity_source_online", vData.get(0).resID
                                    + "_专辑_0");
                    Umeng.position = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Holds the views of one row: a left and a right cell of the same shape.
         */
        class ViewHolder {
            IMSimpleDraweeView leftImage;
            TextView leftSinger;
            TextView leftListenCount;
            TextView leftDesc;
            TextView leftTag;
            RelativeLayout leftContainer;

            IMSimpleDraweeView rightImage;
            TextView rightSinger;
            TextView rightListenCount;
            TextView rightDesc;
            TextView rightTag;
            RelativeLayout rightContainer;
        }
    }
}
