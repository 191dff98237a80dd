/*
 * Builds the right-hand player page: the current song's singer and album, a list of related song
 * lists, and a link to similar songs. The constructor draws the current PlayModel from
 * MusicPlayManager at once, and PlayModelChange is the later entry point for each song change. On
 * a change, a debounced fetchRunnable runs one second later on the main-looper handler and asks
 * the network for up to five related lists plus album data. A separate delayed message 2 redraws
 * the singer and album text two seconds later. Clicks open full-screen fragments for the singer,
 * the album or a list, each paired with a CountlyAgent event.
 */
package com.telmerex.imusic.controller.playerpage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.base.PlayerPageBase;
import com.telmerex.imusic.controller.menu.MenuEvent;
import com.telmerex.imusic.controller.search.singer.SingerDetailFragment;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetSingerAlbumSongs;
import com.telmerex.net.imusic.element.Album;
import com.telmerex.net.imusic.element.AlbumInfo;
import com.telmerex.net.imusic.element.MusicPlayList;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import com.telmerex.net.util.StringUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

/**
 * Almost every method starts with a PatchProxy check; when that reports the call as supported, the
 * redirected result stands in for the body and the method returns early.
 */
public class PlayerRightPageView extends FrameLayout implements View.OnClickListener, PlayerPageBase {
    public static ChangeQuickRedirect changeQuickRedirect;
    private View albumLayout;
    private View leftLayout;
    private IMSimpleDraweeView albumImage;
    private TextView albumNameText;
    /**
     * Bound to the main looper, so fetchRunnable, the network result and message 2 all touch views
     * on the UI thread.
     */
    private Handler handler;
    private ListView gedanListView;
    /**
     * Holds the last non-empty result from the network; set to null whenever the list is cleared.
     */
    private List<MusicPlayList> musicPlayLists;
    private Context context;
    private View singerLayout;
    private IMSimpleDraweeView singerImage;
    private TextView singerNameText;
    /**
     * Shown in place of leftLayout when there is no current model or its resID is not positive;
     * showNoAlbumNotification and showLeftContent always flip the two views together.
     */
    private View noAlbumNotification;
    private View similarView;
    /**
     * Created lazily on the first non-empty result and reused afterwards, so later results only
     * swap its data.
     */
    private GedanAdapter gedanAdapter;
    // Loads related playlists for the current song and fills in missing album info
    private Runnable fetchRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11618, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // The model is read when the runnable fires, not when it was posted, so a song change
            // during the one-second delay is picked up.
            PlayModel playModel = MusicPlayManager.getInstance(context).getPlayModel();
            // Nothing is requested without a positive resource id, so the list is cleared
            // instead.
            if (playModel == null || playModel.resID <= 0) {
                clearGedanList();
                return;
            }
            // Asks for the first page with a page size of 5 for this resource id; the same
            // response carries both playlists and an album list.
            CmdGetSingerAlbumSongs getSingerAlbumSongs = new CmdGetSingerAlbumSongs();
            getSingerAlbumSongs.request.resid = playModel.resID;
            getSingerAlbumSongs.request.page = 1;
            getSingerAlbumSongs.request.size = 5;
            NetworkManager.getInstance().connector(context, getSingerAlbumSongs, new QuietHandler(context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void networkEnd(Object result) {
                    if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 11619, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // The cast relies on the connector handing back the same command type, whose
                    // response has been filled in.
                    CmdGetSingerAlbumSongs data = (CmdGetSingerAlbumSongs) result;
                    List<MusicPlayList> musicPlayLists = data.response.musicPlayListList;
                    // An empty or null playlist result clears the list, so the playlists of the
                    // prior song are not shown.
                    if (musicPlayLists != null && musicPlayLists.size() > 0) {
                        PlayerRightPageView.this.musicPlayLists = musicPlayLists;
                        if (gedanAdapter == null) {
                            gedanAdapter = new GedanAdapter(musicPlayLists);
                            gedanListView.setAdapter(gedanAdapter);
                        } else {
                            gedanAdapter.setData(musicPlayLists);
                            gedanAdapter.notifyDataSetChanged();
                        }
                    } else {
                        clearGedanList();
                    }
                    // Album data is filled in only when the model lacks a positive albumId or a
                    // non-empty album name; a model that already has both keeps its own values.
                    if (playModel.albumId <= 0 || TextUtils.isEmpty(playModel.album)) {
                        List<AlbumInfo> albumInfos = data.response.albumlist;
                        if (albumInfos != null && albumInfos.size() > 0) {
                            AlbumInfo info = albumInfos.get(0);
                            // Only the first album entry is used, and only if it has a positive
                            // resid and a non-empty title; pic_url is copied as is, even when
                            // empty.
                            if (info != null && info.resid > 0 && !TextUtils.isEmpty(info.title)) {
                                // The fields are written onto the model captured when the request
                                // was sent, while updateAlbumInfo re-reads the manager's current
                                // model to draw.
                                playModel.albumId = info.resid;
                                playModel.album = info.title;
                                playModel.albumPic = info.pic_url;
                                updateAlbumInfo();
                            }
                        }
                    }
                }
            });
        }
    };

    /**
     * The order matters: the views must exist before listeners are bound, and the handler must
     * exist before postFetchSongs uses it.
     */
    public PlayerRightPageView(Context context) {
        super(context);
        this.context = context;
        inflate(this.context, R.layout.player_page_right, this);
        initViews();
        bindListeners();
        initHandler();
        refreshPlayState();
        postFetchSongs();
    }

    private void initHandler() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11601, new Class[0], Void.TYPE).isSupported) {
            handler = new Handler(Looper.getMainLooper()) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void handleMessage(Message msg) {
                    if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 11617, new Class[]{Message.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    super.handleMessage(msg);
                    // Code 1 only re-arms the delayed fetch; code 2 redraws singer, album and
                    // similar-button state after the two-second delay set in PlayModelChange.
                    switch (msg.what) {
                        case 1:
                            postFetchSongs();
                            break;
                        case 2:
                            updateSingerInfo();
                            updateAlbumInfo();
                            updateSimilarVisibility();
                            break;
                    }
                }
            };
        }
    }

    /**
     * Lookup failures are caught and printed, which leaves the affected fields null for the later
     * steps that use them.
     */
    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11602, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            singerLayout = findViewById(R.id.player_page_left_singer_ll);
            albumLayout = findViewById(R.id.player_page_left_album_ll);
            similarView = findViewById(R.id.player_page_right_similar);
            leftLayout = findViewById(R.id.player_page_left_ll);
            noAlbumNotification = findViewById(R.id.player_page_left_no_album_notification);
            gedanListView = (ListView) findViewById(R.id.player_gedan_listView);
            singerNameText = (TextView) findViewById(R.id.player_page_left_singername);
            albumNameText = (TextView) findViewById(R.id.player_page_left_albumname);
            singerImage = (IMSimpleDraweeView) findViewById(R.id.player_page_left_singer_img);
            albumImage = (IMSimpleDraweeView) findViewById(R.id.player_page_left_album_img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11603, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        singerLayout.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
        similarView.setOnClickListener(this);
    }

    private void postFetchSongs() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11604, new Class[0], Void.TYPE).isSupported) {
            // Removing the pending runnable first makes this a debounce: repeated calls within one
            // second lead to a single request, one second after the last call.
            handler.removeCallbacks(fetchRunnable);
            handler.postDelayed(fetchRunnable, 1000);
        }
    }

    /**
     * Keeps the adapter attached but empties it; getCount turns the null list into zero rows.
     */
    private void clearGedanList() {
        musicPlayLists = null;
        if (gedanAdapter != null) {
            gedanAdapter.setData(null);
            gedanAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs once from the constructor: with no playable model it shows only the notice; otherwise
     * it draws everything at once, without the delays used by PlayModelChange.
     */
    private void refreshPlayState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11605, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        PlayModel playModel = MusicPlayManager.getInstance(context).getPlayModel();
        if (playModel == null || playModel.resID <= 0) {
            showNoAlbumNotification();
        } else {
            updateSingerInfo();
            updateAlbumInfo();
            updateSimilarVisibility();
            showLeftContent();
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 11606, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Any click that EventHelper.isRubbish flags for this key and the value 1000 is
            // dropped before any branch runs.
            if (EventHelper.isRubbish(context, "player_right_pager_click", 1000)) {
                return;
            }
            PlayModel playModel = MusicPlayManager.getInstance(context).getPlayModel();
            int id = v.getId();
            if (id == R.id.player_page_left_singer_ll) {
                // Singer and album clicks do nothing for models flagged by any of the three type
                // checks.
                if (playModel == null || playModel.isSoundRaido() || playModel.isXimalaya() || playModel.isRadio()) {
                    return;
                }
                if (!NetworkUtil.isNetworkConnectivity(context)) {
                    AppUtils.showToast(context, "请检查网络连接");
                } else {
                    openSingerDetail(playModel);
                }
            } else if (id == R.id.player_page_left_album_ll) {
                if (playModel == null || playModel.isSoundRaido() || playModel.isXimalaya() || playModel.isRadio()) {
                    return;
                }
                // An albumId of exactly 0 gives the "can't view this album" toast before the
                // network is checked; otherwise a lost connection gives the "check network" toast.
                if (playModel.albumId == 0) {
                    AppUtils.showToast(context, "无法查看该专辑信息");
                } else if (!NetworkUtil.isNetworkConnectivity(context)) {
                    AppUtils.showToast(context, "请检查网络连接");
                } else {
                    openAlbumDetail(playModel);
                }
            } else if (id == R.id.player_page_right_similar) {
                MenuEvent.exeGetSimilaritySongs(context, playModel.resID, playModel.parentPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openSingerDetail(PlayModel playModel) {
        if (PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 11607, new Class[]{PlayModel.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Because && binds tighter than ||, the toast shows when the model is null, has an
            // advert, or has both a null name and a singerId below 1; for example, a name with
            // singerId 0 still opens the page.
            if (playModel == null || playModel.hasAdvertise() || playModel.songerName == null && playModel.singerId < 1) {
                AppUtils.showToast(context, "无法查看该歌手信息");
            } else {
                SingerDetailFragment fragment = new SingerDetailFragment();
                Bundle bundle = new Bundle();
                // The id is always passed, even when it is 0 or less; the name key is added only
                // when a name exists.
                bundle.putLong("singer_id_extra", playModel.singerId);
                if (playModel.songerName != null) {
                    bundle.putString("singer_name_extra", playModel.songerName);
                }
                fragment.setArguments(bundle);
                FullActivity.startFullActivity(context, fragment, true);
                // The event is tagged with the song's resID as a string, not the singer id.
                CountlyAgent.onEvent(context, "activity_songs_like", "" + playModel.resID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openAlbumDetail(PlayModel playModel) {
        if (PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 11608, new Class[]{PlayModel.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (playModel.hasAdvertise() || playModel == null || playModel.album == null & playModel.albumId < 1) {
                AppUtils.showToast(context, "无法查看该专辑信息");
            } else {
                // Copies the model's album id, name and picture into a new Album so
                // CommonData.getAlbumFragment can build the detail page from it.
                Album album = new Album();
                album.resId = playModel.albumId;
                album.resName = playModel.album;
                album.pic_url = playModel.albumPic;
                album.resType = 44;
                BaseFragment fragment = CommonData.getAlbumFragment(album);
                FullActivity.startFullActivity(context, fragment, true);
                CountlyAgent.onEvent(context, "activity_songs_album", "" + playModel.resID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public so the adapter rows can call it; a null list or one with a resid of 0 or less gives a
     * toast instead of opening a page.
     */
    public void gotoMusicList(MusicPlayList playList) {
        if (PatchProxy.proxy(new Object[]{playList}, this, changeQuickRedirect, false, 11609, new Class[]{MusicPlayList.class}, Void.TYPE).isSupported) {
            return;
        } else if (playList != null && playList.resid > 0) {
            BaseFragment fragment = CommonData.getPlayList(context, playList.resid, 4);
            FullActivity.startFullActivity(context, fragment, true);
            CountlyAgent.onEvent(context, "activity_songs_list", "" + playList.resid);
        } else {
            AppUtils.showToast(context, "未获取到相关歌单信息");
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11610, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (handler != null) {
            // Dropping all callbacks and messages stops a pending fetch or delayed redraw from
            // running after teardown.
            handler.removeCallbacksAndMessages(null);
        }
        if (singerImage != null) {
            singerImage = null;
        }
        if (albumImage != null) {
            albumImage = null;
        }
        context = null;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void PlayModelChange(PlayModel playModel) {
        if (PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 11611, new Class[]{PlayModel.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (handler != null && playModel != null && playModel.resID > 0) {
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, 2000);
                postFetchSongs();
                // The left panel is made visible at once, but its text and images stay those of
                // the prior song until message 2 is handled.
                showLeftContent();
            } else {
                // A null model, a model with no positive resID, or a handler that is not yet set
                // clears the related lists and shows the notice.
                clearGedanList();
                showNoAlbumNotification();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNoAlbumNotification() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11612, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        noAlbumNotification.setVisibility(VISIBLE);
        leftLayout.setVisibility(GONE);
    }

    private void showLeftContent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11613, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        leftLayout.setVisibility(VISIBLE);
        noAlbumNotification.setVisibility(GONE);
    }

    /**
     * Shows a label plus the singer name, falling back to the unknown text when the name is null
     * or empty, and loads the first entry of picInfos as the picture.
     */
    private void updateSingerInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11614, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            PlayModel playModel = MusicPlayManager.getInstance(context).getPlayModel();
            if (playModel != null) {
                String prefix = "歌手：";
                String singerName = playModel.songerName;
                if (!TextUtils.isEmpty(singerName)) {
                    singerNameText.setText(prefix + singerName);
                } else {
                    singerNameText.setText(prefix + "未知");
                }
                boolean setDefault = true;
                if (playModel.picInfos != null && playModel.picInfos.size() > 0) {
                    String url = playModel.picInfos.get(0);
                    if (!TextUtils.isEmpty(url)) {
                        if (!StringUtil.isHttpUrl(url)) {
                            url = "file://" + url;
                        }
                        ImageLoaderUtils.load(context, singerImage, url);
                        setDefault = false;
                    }
                }
                // The bundled drawable is used when picInfos is null or empty, or its first entry
                // is empty.
                if (setDefault) {
                    singerImage.setImageResource(R.drawable.player_right_singer_image);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateAlbumInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11615, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            PlayModel playModel = MusicPlayManager.getInstance(context).getPlayModel();
            if (playModel != null) {
                String prefix = "专辑：";
                // Both a null and an empty album name show the unknown text after the label.
                String albumName = (playModel.album == null || TextUtils.isEmpty(playModel.album)) ? "未知" : playModel.album;
                albumNameText.setText(prefix + albumName);
                ImageLoaderUtils.load(context, albumImage, playModel.albumPic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The similar-songs button is visible only while the current model has a positive resID.
     */
    private void updateSimilarVisibility() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11616, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            PlayModel playModel = MusicPlayManager.getInstance(context).getPlayModel();
            if (playModel != null && playModel.resID > 0) {
                similarView.setVisibility(View.VISIBLE);
            } else {
                similarView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the row's name view in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView nameView;
    }

    class GedanAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Holds the same list reference that was given to the constructor or setData; setData does
         * not refresh the view, so callers follow it with notifyDataSetChanged.
         */
        private List<MusicPlayList> items;

        public void setData(List<MusicPlayList> musicPlayLists) {
            this.items = musicPlayLists;
        }

        public GedanAdapter(List<MusicPlayList> items) {
            super();
            this.items = items;
        }

        @Override
        public int getCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11620, new Class[0], Integer.TYPE);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            // A null list counts as zero rows, which is how clearGedanList empties the view.
            return this.items == null ? 0 : this.items.size();
        }

        @Override
        public Object getItem(int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 11621, new Class[]{Integer.TYPE}, Object.class);
            if (result.isSupported) {
                return result.result;
            }
            return position;
        }

        /**
         * Row ids are just positions, so an id does not identify a list once the data is swapped.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{position, convertView, parent}, this, changeQuickRedirect, false, 11622, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (result.isSupported) {
                return (View) result.result;
            }
            ViewHolder holder;
            // A recycled convertView keeps the holder set on it when first inflated.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.player_gedan_list_item, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.player_gedan_name_textView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A null name is set to an empty string, so a recycled row does not keep the prior
            // row's name; names that exist are trimmed.
            if (items.get(position).songlistname != null) {
                holder.nameView.setText(items.get(position).songlistname.trim());
            } else {
                holder.nameView.setText("");
            }
            // A fresh listener is set on each bind so a recycled row uses its new position; the
            // item is looked up at click time from the current list.
            convertView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 11623, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        gotoMusicList(items.get(position));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }
    }
}
