package com.telmerex.iting.musiclib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v13.compat.permissons.PermissionUtil;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.telmerex.imusic.controller.playlist.PlayListHead;
import com.telmerex.imusic.controller.playlist.PlaylistBuild;
import com.telmerex.imusic.controller.songForm.SongManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.URLUtils;
import com.telmerex.imusic.view.NoTouchableListView;
import com.telmerex.iting.musiclib.cmd.CmdGetSoundRadioSongs;
import com.telmerex.iting.musiclib.cmd.cmd_getrecommendsongs;
import com.telmerex.iting.musiclib.model.Guessyoulike;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetCatalog;
import com.telmerex.net.imusic.element.Album;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 歌单(专辑)详情界面
 */
public class Activity_PlayList extends PlaylistBuild implements Handler.Callback {

    Context context;
    private MusicAdapter adapter;
    private PlayListHead playListHead;
    NoTouchableListView listView;
    TextView titleView, songCountView, subtitleView;
    private ImageView coverImageView;
    private TextView nameTextView;
    private TextView descTextView;
    private View footerView;

    TextView emptyTextView;
    ProgressBar progressBar;

    String listTitle;
    private ImageView backImage;

    int mode = 0;
    long resId = 0;
    int page = 1;
    boolean hasMore = false;
    boolean isLoading2 = false;
    String blackListFlag = null;
    int listType2 = 4;

    private boolean isLoading; //true为正序，false为逆序
    private boolean isRequesting = false;

    Guessyoulike guessYouLike = new Guessyoulike();
    Album album = new Album();

    private String parentPath = "";
    private boolean isLocked = false;
    List<MySong> songs = null;
    List<PlayModel> playModels = null;
    Handler handler = null;
    private String radioKeySuffix = "";
    private String singerText = "";


    private String shareText="";
    private String sortOrder = "desc";//正序asc 逆叙desc
    private String tagText = "";

    String imagePath = null;





    /**
     *
     *
     * 获取节目单数据
     */
    public void GetSoundRadioData(final boolean refresh) {
        if (!refresh) {
            radioKeySuffix = getArguments().getString("tagid");
            singerText = getArguments().getString("tagname");
            String tagType = getArguments().getString("tagtype");
            tagText = getArguments().getString("quantity");
            String tagNote = getArguments().getString("tagnote");
            shareText = getArguments().getString("pic");
            String isRaidoReverse = getArguments().getString("listencount");

            bindHeader(singerText, tagNote, shareText);

            // The page-view event is posted with a 2000 ms delay and keyed as "tagid_tagname", so
            // with tagid 12 and name "abc" it sends "12_abc".
            postDelayedEvent("page_list_info", radioKeySuffix + "_" + singerText, 2000L);

            playListHead.listenCount.setText(isRaidoReverse);
            playListHead.userPhoto.setVisibility(View.GONE);
            playListHead.userName.setVisibility(View.GONE);
            playListHead.tagTitle.setVisibility(View.VISIBLE);

            subtitleView.setVisibility(View.GONE);
            songCountView.setVisibility(View.INVISIBLE);
            nameTextView.setVisibility(View.VISIBLE);
            descTextView.setVisibility(View.VISIBLE);
            coverImageView.setVisibility(View.GONE);
            backImage.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(tagType)) {
                playListHead.tagTitle.setTags(tagType);
            }
            if (!TextUtils.isEmpty(tagText)) {
                nameTextView.setText("共"+tagText+"期");
            }

            SharedPreferences sp_soundRadio = context.getSharedPreferences("mSoundRadio", context.MODE_PRIVATE);
            isLoading = sp_soundRadio.getBoolean("isSoundRaidoReverse" + radioKeySuffix, false);
            if (isLoading) {
                Drawable soundRadioReverseIcon = SkinManager.getInstance().getDrawable(R.drawable.playlist_reverse_up);
                descTextView.setCompoundDrawablesWithIntrinsicBounds( soundRadioReverseIcon, null, null, null);
            } else {
                Drawable soundRadioReverseIcon = SkinManager.getInstance().getDrawable(R.drawable.playlist_reverse_down);
                descTextView.setCompoundDrawablesWithIntrinsicBounds(soundRadioReverseIcon, null, null, null);
            }
        }
        // Reread even on first load so a refresh picks up a sort direction toggled since the
        // header was built; a missing key defaults to false, which means "desc".
        SharedPreferences sp_soundRadio = context.getSharedPreferences("mSoundRadio", context.MODE_PRIVATE);
        isLoading = sp_soundRadio.getBoolean("isSoundRaidoReverse" + radioKeySuffix, false);
        if (isLoading) {
            sortOrder = "asc";
        } else {
            sortOrder = "desc";
        }
        // Requests a fixed 30 rows per page. The callback runs on the thread that created this
        // Handler, so this method must be called from a thread with a Looper.
        SongManager.getSoundRadioDetail(context,parentPath,radioKeySuffix,singerText,sortOrder,page,30,new Handler(){
            @Override
            public void handleMessage(Message msg) {
                try {
                    // The refresh indicator is cleared and the loading flag reset before the
                    // result is checked, so a failed or empty response still ends the spinner.
                    sendRefreshMessage();
                    isLoading2 = false;
                    if (msg.what == 0) {
                        if (adapter != null) {

                            CmdGetSoundRadioSongs cmd = (CmdGetSoundRadioSongs) msg.obj;
                            // parentPath from this response is reused by later page requests and
                            // by every PlayModel built afterwards, so it must be stored before the
                            // songs are converted.
                            parentPath = cmd.response.parentPath;

                            List<MySong> data = cmd.response.songs;
                            if (data != null) {
                                // This cast assumes the response list is an ArrayList; any other
                                // List type throws here, and the outer catch then drops the whole
                                // page.
                                final ArrayList<MySong> songArray = (ArrayList<MySong>) data;
                                // When isRequesting is set, this page replaces the current list
                                // rather than being appended to it; both lists are cleared
                                // together to keep them aligned.
                                if (isRequesting) {
                                    if (songs != null) {
                                        songs.clear();
                                    }
                                    if (playModels != null) {
                                        playModels.clear();
                                    }
                                }
                                if (songArray != null && songArray.size() > 0) {
                                    // 追加数据
                                    for (MySong song : songArray) {
                                        // Each song's resId is taken from song_id and its type
                                        // forced to 81 so its list entry matches the PlayModel
                                        // that addSongPlayModel builds with type 81.
                                        song.resId = song.song_id;
                                        song.resType = 81;
                                        // songs must be non-null here. It is only created in the
                                        // empty-result branch below, so a first page that has data
                                        // relies on it being set elsewhere.
                                        songs.add(song);
                                        mode++;
                                    }
                                    // 添加到播放列表
                                    runDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            for (MySong song : songArray) {
                                                try {
                                                    addSongPlayModel(song,shareText);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            appendSongs(songArray);
                                        }
                                    }, 50);
                                    if (playModelChangeListener != null) {
                                        MusicPlayManager.getInstance(getActivity()).addPlayModelChangeListener(playModelChangeListener);
                                    }
                                } else {
                                    // songs is replaced with a new empty list, which discards
                                    // anything already shown.
                                    songs = new ArrayList<MySong>();
                                    hasMore = true;
                                    // An empty page undoes the page increment so the next
                                    // load-more retries the same page number, never going below 1.
                                    if (page > 1) {
                                        page--;
                                    }
                                    AppUtils.showToast(context, "没有更多了");
                                }
                                // The adapter is only fed when there is at least one song, so an
                                // empty first page leaves the adapter's old data in place.
                                if (adapter != null && songs != null && songs.size() > 0) {
                                    adapter.setData(songs);
                                    adapter.updateListData();
                                }
                                listView.removeFooterView(footerView);
                                refreshAdapter();
                            }
                            // The header is rebuilt only for the first page, again 50 ms later, so
                            // it runs after the list has been filled.
                            if (page == 1) {

                                final String desc = getArguments().getString("tagnote");

                                // 加载完列表之后再加载头部信息
                                runDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        applyHeader(singerText, desc, shareText,true);
                                    }
                                }, 50);
                            }
                        }
                    } else if (msg.what == 1) {
                        isLoading2 = false;
                    }
                    super.handleMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }







    /**
     * 获取分类歌单数据
     */
    public void GetCatalogData(final boolean refresh){
        String listTitle = getArguments().getString("name");
        String image_url = getArguments().getString("picurl");
        // getInt returns 0 when "restype" is absent, and that 0 is sent as the request's resType.
        int listType = getArguments().getInt("restype");
        if (!refresh) {

            setTitle(listTitle);
            try {
                CountlyAgent.onEvent(context, "page_list_info", resId + "_" +
                        listTitle);
            }catch (Exception e){
                e.printStackTrace();
            }
            titleView.setText(album.resDesc);
            if (URLUtils.isHttpUrl(image_url)) {
                try {
                    ImageLoaderUtils.load(this, playListHead.topBg, image_url);
                    ImageLoaderUtils.load(this, playListHead.topBackgroundImg, image_url, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        CmdGetCatalog cmd = new CmdGetCatalog();
        cmd.request.resId = resId;
        cmd.request.resType = listType;
        cmd.request.maxRows = 30;
        cmd.request.pageNum = page;
        cmd.request.parentPath = parentPath;

        // Success and failure go through `handler` as messages 8 and 14. Nothing is sent if
        // `handler` is null, or on success if the result is null.
        NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
            @Override
            public void networkEnd(Object result) {
                sendRefreshMessage();
                isLoading2 = false;
                if (handler != null && result != null) {
                    Message msg = new Message();
                    msg.what = 8;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void networkError(Object result, String errorCode, String message) {
                super.networkError(result, errorCode, message);
                sendRefreshMessage();
                // Only errors coming from this command reset loading and post message 14; any
                // other result leaves isLoading2 unchanged.
                if (result != null && result instanceof CmdGetCatalog) {
                    isLoading2 = false;
                    if (handler != null) {
                        handler.sendEmptyMessage(14);
                    }
                    AppUtils.showToast(context, message == null ? "加载失败" : message);
                }
            }
        });

    }

    /**
     * 为你推荐
     */
    void loadRecommendPage() {
        String title = getArguments().getString("name");
        String imageUrl = getArguments().getString("pic");
        String desc = getArguments().getString("desc");
        // 绑定头部视图
        bindHeader(title, desc, imageUrl);


        // The trailing space in the pattern is part of the text shown; the header shows today's
        // date in place of a user name.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 ");
        String userName = format.format(new Date(System.currentTimeMillis()));
        playListHead.userPhoto.setVisibility(View.GONE);
        playListHead.userName.setText(userName);
        playListHead.userName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        cmd_getrecommendsongs cmd = new cmd_getrecommendsongs();
        cmd.request.page = page;
        cmd.request.size = 30;
        cmd.request.parentPath = parentPath;
        NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
            @Override
            public void networkEnd(Object result) {
                sendRefreshMessage();
                isLoading2 = false;
                if (handler != null && result != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void networkError(Object result, String errorCode, String message) {
                sendRefreshMessage();
                isLoading2 = false;
                // Unlike the catalog path, message 14 is posted for every error here, while the
                // toast only appears for this command type.
                if (handler != null) {
                    handler.sendEmptyMessage(14);
                }
                if (result != null && result instanceof cmd_getrecommendsongs) {
                    AppUtils.showToast(context, message == null ? "加载失败" : message);
                }
            }
        });
    }

    void addPlayModel(MySong song) {
        try {
            PlayModel model = new PlayModel();
            model.resID = song.resId;
            model.parentId = song.parentId;
            model.type = song.resType;
            Flag flag = new Flag();
            flag.mvFlag = song.mv_tag;
            flag.hqFlag = song.hq_tag;
            flag.sqFlag = song.sq_tag;
            flag.surpassFlag = song.surpass_tag;
            flag.subscribe_tag = song.subscribe_tag;
            flag.listen_subscribe_tag = song.listen_subscribe_tag;
            flag.crFlag = song.crFlag;
            flag.overdueFlag = song.overdueFlag;
            // Flags are stored as a JSON string in the PlayModel and passed with the model rather
            // than as separate fields.
            model.flag = flag.toJSON(null).toString();
            model.musicName = song.song_name;
            model.songerName = song.singer_name;
            model.parentPath = parentPath;
            model.singerPic = song.singer_pic_url;
            if (!TextUtils.isEmpty(song.singer_pic_url)) {
                model.picInfos.add(song.singer_pic_url);
            }
            // The song is marked as local (1) only when it is downloaded and storage permission is
            // granted; otherwise it stays 0.
            model.musicType = DownloadManager.getInstance().isDoenload(context, song.song_name, song.singer_name)
                    && PermissionUtil.hasStoragePermission(context) ? 1 : 0;
            // 重新整理音乐资源列表
            SongManager.updatePlayModelUrlAndQuality(context, model, song.m_qqlist);
            model.isPlaying = false;
            playModels.add(model);
            // Header dividers are enabled once, by the first model added; later calls skip this
            // because isLocked stays true.
            if (!isLocked) {
                isLocked = true;
                listView.setHeaderDividersEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void addSongPlayModel(MySong song, String shareText) {
        try {
            PlayModel model = new PlayModel();
            model.resID = song.resId;
            model.parentId = song.parentId;
            model.type = 81;
            Flag flag = new Flag();
            flag.mvFlag = song.mv_tag;
            flag.hqFlag = song.hq_tag;
            flag.sqFlag = song.sq_tag;
            flag.surpassFlag = song.surpass_tag;
            flag.listen_subscribe_tag = song.listen_subscribe_tag;
            flag.crFlag = song.crFlag;
            flag.overdueFlag = song.overdueFlag;
            // A non-numeric isRadioSong throws NumberFormatException; the catch below then skips
            // this song's PlayModel while the song stays in the list.
            flag.soundRaidoFlag = (song.isRadioSong == null) ? 0 : Integer.parseInt(song.isRadioSong);
            model.flag = flag.toJSON(null).toString();
            model.musicName = song.song_name;
            model.songerName = song.singer_name;
            model.parentPath = parentPath;
            // For radio episodes the program cover passed in as shareText is used for both singer
            // and album pictures.
            model.singerPic = shareText;

            model.albumPic = shareText;
            model.picInfos.add(shareText);

            model.musicType = DownloadManager.getInstance().isDoenload(context, song.song_name, song.singer_name) ? 1 : 0;
                SongManager.updatePlayModelUrlAndQuality(context, model, song.m_qqlist);
            //附加播放列表音质处理
            if(listType2 == 11){
                if (song.m_qqlist != null && song.m_qqlist.size() > 0) {
                    model.musicUrl = song.m_qqlist.get(0).url;
                }
            }

            model.isPlaying = false;
            playModels.add(model);
            if (!isLocked) {
                isLocked = true;
                listView.setHeaderDividersEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void addRingPlayModel(Ring ring) {
        PlayModel model = new PlayModel();
        model.resID = ring.resId;
        model.parentId = ring.parentId;
        model.type = ring.resType;
        // No try/catch here: a null flag or a failure in toJSON propagates to the caller.
        model.flag = ring.flag.toJSON(null).toString();
        model.musicName = ring.resName;
        model.songerName = ring.singer;
        model.parentPath = parentPath;
        model.musicType = 0;
        model.isPlaying = false;
        playModels.add(model);
    }

    @SuppressLint("InflateParams")
    public View creatLoadMoreView(String str, boolean showProgressBar) {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.list_load_more_view, null);
        View progress = ((LinearLayout) view)
                .findViewById(R.id.list_load_more_progress);
        if (progress != null) {
            progressBar = (ProgressBar) progress;
            // The progress bar is only switched when its visibility differs from what is
            // requested, so repeated calls do not flip it back and forth.
            if (!showProgressBar
                    && progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            } else if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }

        }
        View txt = ((LinearLayout) view)
                .findViewById(R.id.list_load_more_txt);
        if (txt != null) {
            emptyTextView = (TextView) txt;
            // imagePath doubles as the footer text and is set to the default message the first
            // time it is null, so later footers reuse that value.
            String text = (imagePath == null ? (imagePath = "让音乐飞一会儿")
                    : imagePath);
            emptyTextView.setText(text);
        }

        return view;

    }
}
