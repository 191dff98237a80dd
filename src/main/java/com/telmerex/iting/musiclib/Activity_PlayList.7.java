package com.telmerex.iting.musiclib;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.PhoneUtil;
import com.telmerex.imusic.controller.playlist.PlayListHead;
import com.telmerex.imusic.controller.playlist.PlaylistBuild;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.URLUtils;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.view.NoTouchableListView;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.iting.musiclib.model.Guessyoulike;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.iting.musiclib.model.QQlist;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdCheckDownloadFlag;
import com.telmerex.net.imusic.CmdCheckDownloadRole;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.PlayList;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.util.ImageLoaderUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class Activity_PlayList extends PlaylistBuild implements Handler.Callback {
    public static ChangeQuickRedirect changeQuickRedirect;

    int page = 1;
    boolean hasMore = false;
    boolean isLoading2 = false;
    boolean isEmpty = false;
    String blackListFlag = null;
    /**
     * 列表来源类型，决定统计来源和下载的资源类型
     */
    int listType2 = 4;
    /**
     * 猜你喜欢
     */
    Guessyoulike guessYouLike = new Guessyoulike();
    Handler handler = null;

    private MusicAdapter adapter;

    private PlayListHead playListHead;
    private String currentBgUrl;

    private int downloadQuality;

    private String parentPath = "";

    TextView titleView;

    TextView songCountView;

    TextView subtitleView;

    private String lastBgUrl = null;
    private boolean bgLoaded = false;

    ArrayList<MySong> songs2;

    NoTouchableListView listView;

    private boolean isSelectMode = false;

    int mode = 0;
    long resId = 0L;


    String listTitle;

    List<MySong> songs = null;

    Context context;


    private void setupListView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20131, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        adapter = new MusicAdapter(getActivity(), songs);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 20191, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                final int finalPosition = position;
                try {

                    // Position 0 is taken by the list header, so adapter indexes are one lower
                    // than list positions. Umeng.position records the adapter index.
                    final Object item = adapter.getItem(finalPosition - 1);
                    Umeng.position = finalPosition - 1;
                    if (null != item) {


                        if (item instanceof MySong) {

                            final MySong song = (MySong) item;
                            // Songs that have been taken down only show a toast and never start
                            // playback.
                            if (song.overdueFlag == 1) {
                                AppUtils.showToast(getContext(), "因版权方要求，该资源暂时下架");
                                return;
                            } else {
                                // Playback and the list refresh are posted to the main looper so
                                // that they run after the click callback has returned.
                                new Handler(Looper.getMainLooper()) {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    public void handleMessage(Message msg) {

                                        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 20192, new Class[]{Message.class}, Void.TYPE).isSupported) {
                                            return;
                                        }
                                        try {
                                            if (null != song) {
                                                playAllMusic(song);
                                                if (null != adapter) {
                                                    adapter.updateListData();
                                                }
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }.sendEmptyMessage(0);

                            }
                        } else if (item instanceof PlayList) {
                            new Handler(Looper.getMainLooper()) {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                public void handleMessage(Message msg) {

                                    if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 20193, new Class[]{Message.class}, Void.TYPE).isSupported) {
                                        return;
                                    }
                                    try {
                                        PlayList playList = (PlayList) item;
                                        // This fragment is removed and popped before the new
                                        // playlist opens, so the back stack does not keep the old
                                        // list underneath it.
                                        getFragmentManager().beginTransaction().remove(Activity_PlayList.this).commit();
                                        getFragmentManager().popBackStack();
                                        String artId = null;
                                        // The first picture's large image is used as the cover;
                                        // with no pictures, null is passed.
                                        if (null != playList.picture && playList.picture.size() > 0) {
                                            artId = playList.picture.get(0).bigImage;
                                        }
                                        CommonData.runToPlayList(context, playList.resId, playList.resName, playList.resDesc, artId, playList.parentPath);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }.sendEmptyMessage(0);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void bindHeader(String titleName, String subtitle, String thumbImageUrl) {
        if (!PatchProxy.proxy(new Object[]{titleName, subtitle, thumbImageUrl}, this, changeQuickRedirect, false, 20132, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            applyHeader(titleName, subtitle, thumbImageUrl, true);
        }
    }
    private void applyHeader(String titleName, String subtitle, String thumbImageUrl, boolean withBackgroundImage) {
            if (PatchProxy.proxy(new Object[]{titleName, subtitle, thumbImageUrl, new Byte(withBackgroundImage ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 20133, new Class[]{String.class, String.class, String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            currentBgUrl = thumbImageUrl;
            if (URLUtils.isHttpUrl(thumbImageUrl) && playListHead != null) {
                try {
                    // The small top image reloads only when the URL changes, so repeated header
                    // binds with the same URL do not reload it.
                    if (!TextUtils.equals(lastBgUrl, thumbImageUrl) && playListHead.topBg != null) {
                        ImageLoaderUtils.load(this, playListHead.topBg, thumbImageUrl);
                    }
                    // The blurred background loads on the first bind or when the URL changes, and
                    // only when the caller asks for it.
                    if ((!bgLoaded || !TextUtils.equals(lastBgUrl, thumbImageUrl)) && withBackgroundImage && playListHead.topBackgroundImg != null) {
                        ImageLoaderUtils.load(this, playListHead.topBackgroundImg, thumbImageUrl, true);
                        bgLoaded = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // lastBgUrl is updated only for http URLs, so a non-http URL never clears the
                // remembered one.
                lastBgUrl = thumbImageUrl;
            }
            // Null or empty titles and subtitles are shown as empty text rather than passed on as
            // null.
            if (TextUtils.isEmpty(titleName)) {
                titleName = "";
            }
            if (title_textView != null) {
                setTitle(titleName);
            }
            if (TextUtils.isEmpty(subtitle)) {
                subtitle = "";
            }
            if (titleView != null) {
                titleView.setText(subtitle);
            }
            // The comment count is reloaded on every header bind.
            loadCommentCount();
        }

    private void sendRefreshMessage() {
        // No refresh is sent while in select mode. Pending messages 15 and 16 are removed first,
        // so a burst of calls leaves only one refresh queued.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20134, new Class[0], Void.TYPE).isSupported && handler != null && !isSelectMode) {
            handler.removeMessages(15);
            handler.removeMessages(16);
            handler.sendEmptyMessage(16);
        }
    }

    private void postDelayedEvent(final String event, final String source, long delayMills) {
        // The event is dropped when there is no handler, or when event or source is empty.
        if (!PatchProxy.proxy(new Object[]{event, source, new Long(delayMills)}, this, changeQuickRedirect, false, 20135, new Class[]{String.class, String.class, Long.TYPE}, Void.TYPE).isSupported
                && handler != null && !TextUtils.isEmpty(event) && !TextUtils.isEmpty(source)) {
            handler.postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {

                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20194, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        CountlyAgent.onEvent(context, event, source);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, delayMills);
        }
    }

    private void runDelayed(Runnable runnable, long delayMills) {
        if (!PatchProxy.proxy(new Object[]{runnable, new Long(delayMills)}, this, changeQuickRedirect, false, 20136, new Class[]{Runnable.class, Long.TYPE}, Void.TYPE).isSupported && handler != null && runnable != null) {
            handler.postDelayed(runnable, delayMills);
        }
    }

    private void setUmengSource() {//设置来源
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20137, new Class[0], Void.TYPE).isSupported) {
            String dataName = null;
            if (getArguments() != null) {
                dataName = getArguments().getString("name");
            }
            // Type 4 lists opened from the "200_guessyoulike" path are counted as recommended
            // lists. Every other type not listed here falls back to the generic list-page source.
            if (listType2 == 4) {
                if ("200_guessyoulike".equals(parentPath)) {
                    Umeng.source = "推荐歌单_" + dataName;
                } else {
                    Umeng.source = "歌单_" + dataName;
                }
            } else if (listType2 == 3) {
                Umeng.source = "专辑页";
            } else if (listType2 == 5) {
                Umeng.source = "排行榜_" + dataName;
            } else if (listType2 == 10) {
                Umeng.source = "从活动页进入";
            } else if (listType2 == 1) {//今日推荐
                Umeng.source = "今日推荐";
            } else if (listType2 == 2) {//新歌速递
                Umeng.source = "新歌速递";
            } else if (listType2 == 7) {//首页栏目
                Umeng.source = "首页栏目";
            } else {
                Umeng.source = "歌单页";
            }
        }


    }

    private void downloadAll2() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20138, new Class[0], Void.TYPE).isSupported) {
            android.util.Log.d("BaseFragment", "downloadAll()");
            // Nothing happens for a null or empty list, apart from a log line.
            if (songs2 != null && songs2.size() != 0) {
                if (getActivity() == null) {
                    android.util.Log.d("BaseFragment", "getActivity() == null");
                } else if (PhoneUtil.isExternalDiskFull(getActivity())) {
                    AppUtils.showToast(getActivity(), "存储卡内存不足");
                } else {
                    downloadQuality = SettingManager.getInstance().getDownloadSoundQuality(getActivity());
                    android.util.Log.d("BaseFragment", "downLoadBit" + downloadQuality);

                    List<Object> subcribePlayIds = new ArrayList<Object>();
                    final List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
                    final List<MySong> songlists = new ArrayList<MySong>();
                    for (MySong mySong : songs2) {
                        try {
                            // A song already downloaded in lossless quality is always skipped,
                            // whatever quality is currently configured.
                            if (DownloadManager.getInstance().exist640BitDownLoadInfo(getActivity(),
                                    mySong.resId)) {
                                android.util.Log.d("BaseFragment", "本地已存在无损" + mySong.song_name + mySong.singer_name);
                                continue;
                            }
                            // 非无损品质时，本地已有其他码率则跳过
                            if (downloadQuality >= 0 && downloadQuality < 5
                                    && DownloadManager.getInstance().existOtherBitDownLoadInfo(
                                    getActivity(),
                                    mySong.resId)) {
                                android.util.Log.d("BaseFragment", "本地已存在标准或超清" + mySong.song_name + mySong.singer_name);
                                continue;
                            }
                            // A song with surpass_tag 0 has no higher tier, so an existing
                            // lower-bitrate copy is also enough to skip it at quality 5.
                            if (mySong.surpass_tag == 0) {
                                if (DownloadManager.getInstance().existOtherBitDownLoadInfo(
                                        getActivity(),
                                        mySong.resId)) {
                                    android.util.Log.d("BaseFragment", "本地已存在标准或超清" + mySong.song_name + mySong.singer_name);
                                    continue;
                                }
                            }
                            // Songs that have been taken down are left out before any request is
                            // sent.
                            if (mySong.overdueFlag == 1) {
                                android.util.Log.d("BaseFragment", "已下架:" + mySong.song_name);
                                continue;
                            }
                            Ring myRing = new Ring();
                            myRing.resId = mySong.song_id;
                            myRing.resName = mySong.song_name;
                            myRing.singer = mySong.singer_name;
                            myRing.resType = 5;
                            myRing.singerId = mySong.singer_id;
                            myRing.parentId = 0;
                            Flag flag = new Flag();
                            flag.mvFlag = mySong.mv_tag;
                            flag.hqFlag = mySong.hq_tag;
                            flag.sqFlag = mySong.sq_tag;
                            flag.surpassFlag = mySong.surpass_tag;
                            flag.overdueFlag = mySong.overdueFlag;
                            flag.listen_subscribe_tag = mySong.listen_subscribe_tag;
                            flag.crFlag = mySong.crFlag;
                            // isRadioSong must be a numeric string when present. A parse failure
                            // is caught below, and only that song is skipped.
                            flag.soundRaidoFlag = mySong.isRadioSong != null ? Integer.parseInt(mySong.isRadioSong) : 0;
                            flag.subscribe_tag = mySong.subscribe_tag;
                            // Lists of type 11 are downloaded as resource type 81 instead of 5.
                            if (listType2 == 11) {
                                myRing.resType = 81;
                            }
                            myRing.flag = flag;
                            if (myRing.flag.subscribe_tag == 1) {
                                subcribePlayIds.add(Long.valueOf(myRing.resId));
                            }
                            downloadInfos.add(DataConverter.ringToDownLoadInfo(myRing));
                            songlists.add(mySong);
                        } catch (Exception e) {
                            android.util.Log.d("BaseFragment", String.valueOf(e));
                            e.printStackTrace();
                        }
                    }
                    final List<Object> flaglist = new ArrayList<Object>();
                    CmdCheckDownloadFlag getLrsRequest = new CmdCheckDownloadFlag();
                    for (DownloadInfo downloadInfo : downloadInfos) {
                        flaglist.add(Long.valueOf(downloadInfo.resID));
                    }
                    StringBuffer getLrsRequestIds = new StringBuffer();
                    // The ids are comma-joined without a trailing comma, for example 11,22,33. An
                    // empty list sends an empty string.
                    for (int i = 0; i < flaglist.size(); i++) {
                        if (i == flaglist.size() - 1) {
                            getLrsRequestIds.append(flaglist.get(i));
                        } else {
                            getLrsRequestIds.append(flaglist.get(i) + ",");
                        }
                    }
                    getLrsRequest.request.ids = getLrsRequestIds.toString();
                    // The progress dialog id is held in an AtomicReference so that the nested
                    // network callbacks can close it.
                    final AtomicReference<String> progressId = new AtomicReference<String>();
                    progressId.set(DialogManager.showProgressDialogDelay(context, "正在请求数据,请您稍等..."));
                    NetworkManager.getInstance().connector(context, getLrsRequest, new QuietHandler(context) {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void networkEnd(Object message) {

                            if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 20195, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            try {
                                if (message instanceof CmdCheckDownloadFlag) {
                                    CmdCheckDownloadFlag rs = (CmdCheckDownloadFlag) message;
                                    if (rs != null && rs.response != null) {
                                        List<Long> ids = rs.response.ids;
                                        if (ids != null && ids.size() > 0) {
                                            for (int i = 0; i < ids.size(); i++) {
                                                Long id = ids.get(i);
                                                // downloadInfos and songlists were filled together
                                                // in the same loop iteration, so index j refers to
                                                // the same song in both lists. Removing from both
                                                // keeps them aligned for the size sum and the
                                                // dialog.
                                                for (int j = 0; j < downloadInfos.size(); j++) {
                                                    if (id != null && downloadInfos.get(j).resID == id.longValue()) {
                                                        android.util.Log.d("NetworkHandler", "不支持下载的歌曲：" + downloadInfos.get(j).musicName + downloadInfos.get(j).artist);
                                                        downloadInfos.remove(j);
                                                        songlists.remove(j);
                                                        // Each returned id removes at most one matching
                                                        // entry.
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        // The total size is summed only after the songs the server
                                        // refuses are removed, so the dialog shows the size of
                                        // what will actually be queued.
                                        if (downloadInfos.size() > 0) {
                                            double songSizeall = 0.0;
                                            for (MySong s : songlists) {
                                                double currentsize = getSongSizeMb(s);
                                                android.util.Log.d("NetworkHandler", "songSize:" + currentsize + "M");
                                                songSizeall += currentsize;
                                            }
                                            // The role check runs only when at least one song had
                                            // subscribe_tag 1. Otherwise the dialog opens at once
                                            // with the sizes already computed.
                                            if (subcribePlayIds != null && subcribePlayIds.size() > 0) {
                                                CmdCheckDownloadRole getLrsRequest = new CmdCheckDownloadRole();
                                                StringBuffer getLrsRequestIds = new StringBuffer();
                                                for (int j = 0; j < subcribePlayIds.size(); j++) {
                                                    if (j == subcribePlayIds.size() - 1) {
                                                        getLrsRequestIds.append(subcribePlayIds.get(j));
                                                    } else {
                                                        getLrsRequestIds.append(subcribePlayIds.get(j) + ",");
                                                    }
                                                }
                                                getLrsRequest.request.ids = getLrsRequestIds.toString();
                                                // This is copied into a final local because the
                                                // anonymous handler below needs it after this
                                                // method's frame has moved on.
                                                final double finalSongSizeall = songSizeall;
                                                NetworkManager.getInstance().connector(Activity_PlayList.this.context, getLrsRequest, new QuietHandler(Activity_PlayList.this.context) {
                                                    public static ChangeQuickRedirect changeQuickRedirect;

                                                    public void networkEnd(Object message) {
                                                        if (!PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 20197, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                                            try {
                                                                // The progress dialog is closed before the response
                                                                // is inspected, so it is closed even when the
                                                                // response is unusable.
                                                                DialogManager.closeDialog(progressId.get());
                                                                if (message instanceof CmdCheckDownloadRole) {
                                                                    CmdCheckDownloadRole rs = (CmdCheckDownloadRole) message;
                                                                    if (rs != null && rs.response != null && getActivity() != null) {
                                                                        List<Long> ids = rs.response.ids;
                                                                        if (ids != null && ids.size() > 0) {
                                                                            for (int i = 0; i < ids.size(); i++) {
                                                                                Long id = ids.get(i);
                                                                                for (int j = 0; j < downloadInfos.size(); j++) {
                                                                                    if (id != null && downloadInfos.get(j).resID == id.longValue()) {
                                                                                        android.util.Log.d("NetworkHandler", "付费歌曲:" + downloadInfos.get(j).musicName);
                                                                                        // Songs that need a subscription are still offered
                                                                                        // in the dialog, marked by needSubscribe 1 and state
                                                                                        // 4, rather than being dropped like the unsupported
                                                                                        // ones.
                                                                                        downloadInfos.get(j).needSubscribe = 1;
                                                                                        downloadInfos.get(j).state = 4;
                                                                                        break;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                        showDownloadDialog(downloadInfos, finalSongSizeall);
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }

                                                    public void networkError(Object message, String errorCode, final String errorMsg) {

                                                        if (PatchProxy.proxy(new Object[]{message, errorCode, errorMsg}, this, changeQuickRedirect, false, 20198, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                                            return;
                                                        }
                                                        try {
                                                            DialogManager.closeDialog(progressId.get());
                                                            AppUtils.showToast(context, errorMsg);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                });
                                            } else {
                                                DialogManager.closeDialog(progressId.get());
                                                showDownloadDialog(downloadInfos, songSizeall);
                                            }
                                        } else {
                                            DialogManager.closeDialog(progressId.get());
                                            AppUtils.showToast(getActivity(), "抱歉，当前暂无符合条件的歌曲可下载!");
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        public void networkError(Object message, String errorCode, final String errorMsg) {
                            if (PatchProxy.proxy(new Object[]{message, errorCode, errorMsg}, this, changeQuickRedirect, false, 20196, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            try {
                                DialogManager.closeDialog(progressId.get());
                                AppUtils.showToast(context, errorMsg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });
                }
            } else {
                android.util.Log.d("BaseFragment", "batchsongs == null || batchsongs.size() == 0");
            }
        }
    }

    /**
     * 按当前下载品质估算单首歌曲的大小（M）
     */
    private double getSongSizeMb(MySong mySong) {
        // When a hot patch handles this call, its result is returned and the size estimate below
        // is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mySong}, this, changeQuickRedirect, false, 20139, new Class[]{MySong.class}, Double.TYPE);
        if (result.isSupported) {
            return (Double) result.result;
        } else {
            // Quality 0 or any unlisted value falls back to 128; 2 maps to 320 and 5 maps to 640,
            // so the estimate and the server-size lookup both use this ceiling.
            int bitrate = 128;
            if (downloadQuality == 0) {
                bitrate = 128;
            } else if (downloadQuality == 2) {
                bitrate = 320;
            } else if (downloadQuality == 5) {
                bitrate = 640;
            }
            // 取第一个码率不高于当前配置、且以M计的服务器返回大小
            for (int j = 0; j < mySong.m_qqlist.size(); j++) {
                QQlist qQlist = mySong.m_qqlist.get(j);
                if (qQlist.bitrate <= bitrate) {
                    if (qQlist.size.contains("M"))
                        return Double.parseDouble(qQlist.size.split("M")[0]);
                }
            }
            // 没有可用的服务器大小时，按240秒时长估算
            double musicsize = bitrate * 240 / 8 / 1024.0;
            return musicsize;
        }
    }
}
