/*
 * Shows albums in a two-column grid and opens an album's page when one is tapped. onCreate reads
 * the parent path from the intent, starts an asynchronous album request, and then builds the grid.
 * The grid's adapter wraps the same albums list that the request's callbacks append to. Network
 * results and cached results reach the grid through SetData, which redraws it. The adapter also
 * keeps a song list, which playAllMusic turns into play models for the music player.
 */
package com.telmerex.iting.musiclib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.cmd.cmd_get_album_more_list;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.element.Album;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class Activity_Album extends ProgressBaseActivity {
    Context context;
    private GridView gridView;
    AlbumAdapter albumAdapter;
    List<Album> albums = new ArrayList<Album>();
    /**
     * Replaced in onCreate by the intent extra, which is null if the extra is absent, and replaced
     * again by each response's parent path.
     */
    public String parentPath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        parentPath = getIntent().getStringExtra("parentPath");
        // The request callbacks use albumAdapter, which initGridView creates right after this
        // call.
        loadAlbums();
        initGridView();
    }

    private void initGridView() {
        // Ten dp converted to pixels, used for all four paddings and, through a second conversion,
        // for the horizontal spacing.
        int padding = ViewUtil.dip2px(this, 10);

        gridView = new GridView(this);
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setNumColumns(2);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setHorizontalSpacing(ViewUtil.dip2px(this, 10));
        // The adapter holds the same list object that networkEnd appends to, so the appended
        // albums are the ones it displays.
        albumAdapter = new AlbumAdapter(albums);
        gridView.setAdapter(albumAdapter);
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        setContentView(gridView);
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("精选专辑");
    }

    // 请求专辑列表，结果异步填充到 albums
    private List<Album> loadAlbums() {
        cmd_get_album_more_list cmd = new cmd_get_album_more_list();
        // Asks for page 0 with sid 20, scoped to the current parent path.
        cmd.request.page = 0;
        cmd.request.sid = 20;
        cmd.request.parentPath = this.parentPath;

        NetworkManager.getInstance().connector(this, cmd, new QuietHandler(this) {
            @Override
            public void networkEnd(Object cmdBase) {
                // Taken from the response even when its album list is null.
                parentPath = cmd.response.parentPath;
                List<Album> lists = cmd.response.Albums;
                if (lists != null) {
                    // Appends rather than replaces, so each successful response adds to what is
                    // already shown. SetData with the same list only triggers a redraw.
                    albums.addAll(lists);// 添加更多
                    albumAdapter.SetData(albums);
                }
            }

            // Failures are ignored, and the grid keeps whatever it already shows.
            @Override
            public void networkError(Object cmdBase, String errorCode, String errorMsg) {

            }

            @Override
            public void networkCache(Object cmdBase) {
                // Cached data is used only when it holds at least one album. The adapter is
                // pointed at a fresh copy, so the shared albums list is left untouched. A later
                // networkEnd then switches the adapter back to that shared list.
                if (cmdBase != null && cmdBase instanceof cmd_get_album_more_list) {
                    cmd_get_album_more_list getcmd = ((cmd_get_album_more_list) cmdBase);
                    if (getcmd.response.Albums != null
                            && getcmd.response.Albums.size() > 0) {
                        List<Album> list = getcmd.response.Albums;
                        if (list != null) {
                            List<Album> listtes = new ArrayList<Album>();
                            listtes.addAll(list);
                            albumAdapter.SetData(listtes);
                        }
                    }
                }
            }
        });
        // Returns at once, before any callback has run, so the caller gets the list while it may
        // still be empty.
        return albums;
    }

    class AlbumAdapter extends BaseAdapter {
        List<MySong> songs = new ArrayList<MySong>();
        /**
         * May be swapped by SetData for another list. A null list counts as zero items.
         */
        List<Album> albums;

        public AlbumAdapter(List<Album> albums) {
            this.albums = albums;
        }

        public void SetData(List<Album> album) {
            albums = album;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (albums != null) {
                return albums.size();
            }
            return 0;
        }

        @Override
        public Album getItem(int position) {
            return albums == null ? null : albums.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A recycled view without a tag is inflated afresh. Otherwise its tag is the
            // ViewHolder that createViewHolder stored on it.
            if (convertView == null) {
                convertView = LayoutInflater.from(Activity_Album.this).inflate(R.layout.musiclibrary_ctrl_ablums, null);
                viewHolder = createViewHolder(convertView);
            } else {
                Object object = convertView.getTag();
                if (object == null) {
                    convertView = LayoutInflater.from(Activity_Album.this).inflate(R.layout.musiclibrary_ctrl_ablums, null);
                    viewHolder = createViewHolder(convertView);
                } else {
                    viewHolder = (ViewHolder) object;
                }
            }

            final Album album = getItem(position);
            if (album != null) {
                // Each value goes through String.valueOf, so a null singer or name is shown as the
                // text null.
                viewHolder.listenCount.setText(String.valueOf(album.listenCount));
                viewHolder.singer.setText(String.valueOf(album.singer));
                viewHolder.desc.setText(String.valueOf(album.resName));
                ImageLoaderUtils.load(Activity_Album.this, viewHolder.image, album.pic_url);
                // A new listener is set on every bind so that a recycled view opens the album now
                // at this position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoAlbum(album);
                    }
                });
            }
            return convertView;
        }

        public void gotoAlbum(Album album) {
            // Only albums with a positive resId open. Any other album shows a toast instead.
            if (album != null && album.resId > 0) {
                Intent intent = new Intent();
                // Targets the main activity by class name inside this package, with a custom
                // action. The album's fields go along as extras, and the name is sent under both
                // "name" and "albumName".
                intent.setComponent(new ComponentName(getPackageName(), "com.telmerex.imusic.controller.IMusicMainActivity"));
                intent.setAction("action_goto_album");
                intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                intent.putExtra("albumId", album.resId);
                intent.putExtra("pic", album.pic_url);
                intent.putExtra("name", album.resName);
                intent.putExtra("desc", album.resDesc);
                intent.putExtra("parentPath", album.parentPath);
                intent.putExtra("publishtime", album.publishTime);

                if (album != null) {
                    intent.putExtra("albumName", album.resName);
                }
                startActivity(intent);
            } else {
                AppUtils.showToast(context, "未获取到相关专辑信息");
            }
        }

        /**
         * Looks up the four child views once and stores the holder as the view's tag, so getView
         * can reuse it on recycled views.
         */
        private ViewHolder createViewHolder(View convertView) {
            ViewHolder viewHodler = new ViewHolder();
            viewHodler.image = (IMSimpleDraweeView) convertView.findViewById(R.id.imglogo);
            viewHodler.singer = (TextView) convertView.findViewById(R.id.txt_singername);
            viewHodler.listenCount = (TextView) convertView.findViewById(R.id.txtlistencount);
            viewHodler.desc = (TextView) convertView.findViewById(R.id.txt_desc);
            convertView.setTag(viewHodler);
            return viewHodler;
        }

        class ViewHolder {
            IMSimpleDraweeView image;
            TextView singer, listenCount, desc;
        }

        /**
         * Builds one PlayModel per song, in list order, each marked as not playing. The URL comes
         * from the first entry of m_qqlist, or is empty when that list has no entries.
         */
        public void playAllMusic() {
            List<PlayModel> playModes = new ArrayList<PlayModel>();
            for (MySong mySong : songs) {
                PlayModel playModel = new PlayModel();
                playModel.resID = mySong.resId;
                playModel.parentId = mySong.parentId;
                playModel.type = mySong.resType;
                playModel.musicName = mySong.song_name;
                playModel.songerName = mySong.singer_name;
                if (mySong.m_qqlist.size() > 0) {
                    playModel.musicUrl = mySong.m_qqlist.get(0).url;
                } else {
                    playModel.musicUrl = "";
                }
                playModel.musicType = 3;
                playModel.isPlaying = false;
                playModes.add(playModel);
            }

            // An empty song list only shows a toast. Otherwise the first model is flagged as
            // playing and the whole list is passed to playAll.
            if (playModes.size() == 0) {
                AppUtils.showToast(Activity_Album.this, "没有可播放的歌曲!");
            } else {
                playModes.get(0).isPlaying = true;
                MusicPlayManager.getInstance(Activity_Album.this).playAll(playModes, false);

                // Logs an event whose label is the first song's resID followed by a fixed suffix,
                // then resets Umeng.position to 0. Any exception is printed and dropped, so
                // playback, which has already started, is not affected.
                try {
                    CountlyAgent.onEvent(Activity_Album.this, "activity_source_online",
                            playModes.get(0).resID + "_专辑_0");
                    Umeng.position = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
