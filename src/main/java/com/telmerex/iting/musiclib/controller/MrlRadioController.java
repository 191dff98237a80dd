/*
 * Drives the radio section of the music library: tapping a radio tag or its play icon either
 * toggles playback of the radio last played or fetches a 30-song page of that tag and plays it as
 * a new queue. The current tag id, page number and total song count live in the "imusic" shared
 * preferences, so paging continues across taps and the asynchronous reply can be checked against
 * the latest request. The More subtitle opens the full radio fragment, and clicks are reported as
 * analytics events.
 */
package com.telmerex.iting.musiclib.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MiniPlayerManager;
import com.telmerex.imusic.controller.songForm.RadioFragment;
import com.telmerex.imusic.controller.songForm.RadioRecyclerAdapter;
import com.telmerex.imusic.controller.songForm.SongManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.music.Status;
import com.telmerex.net.NetConfig;
import com.telmerex.net.imusic.CmdGetRadioSongs;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.Song;
import com.telmerex.net.imusic.element.TagClassily;
import com.fenberen.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 电台
 */
public class MrlRadioController extends MrlRadioBaseController<TagClassily> {

    public MrlRadioController(Context context) {
        super(context);
    }

    @Override
    public int getMaxItemCount() {
        return 3;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public void onSubTitleClick() {
        // The cast on the next line needs the hosting context to be an IMusicMainActivity; any
        // other context throws ClassCastException.
        RadioFragment radioFragment = new RadioFragment();
        ((IMusicMainActivity) mContext).addFragment(radioFragment);
        CountlyAgent.onEvent(mContext, "page_radio_more");
    }

    @Override
    public void onItemClick(int position, Object item) {
        // Items of any other type are ignored.
        if (item instanceof TagClassily) {
            TagClassily data = (TagClassily) item;
            playRadio(data);
            // The event label joins the 1-based position and the tag name, so the first item with
            // tag X is reported as 1_X.
            CountlyAgent.onEvent(mContext, "page_radio_re", (position + 1) + "_" + data.tag_name);
        }
    }

    @Override
    public void onPlayIconClick(int position, Object item) {
        // Same playback path as an item click, but no analytics event is sent.
        if (item instanceof TagClassily) {
            TagClassily data = (TagClassily) item;
            playRadio(data);
        }
    }

    /**
     * Either toggles the radio last played or starts a new fetch; the order is compare with the
     * stored last tag, check network and tag id, advance the page, issue the request, then set the
     * contribution flag and store the tag in the database.
     */
    private void playRadio(TagClassily data) {
        //点击的是上次播放的电台：切换播放状态
        String lastRadioTagId = RadioRecyclerAdapter.readLastRadioTagIdFromSpf(mContext);
        if (!TextUtils.isEmpty(lastRadioTagId) && TextUtils.equals(lastRadioTagId, data.tag_id)) {
            // The toggle applies only when the last player recorded is 130, the value set below
            // once a radio queue starts; otherwise the same tag is fetched again as if new.
            if (AppUtils.getLastPlayer(mContext) == 130) {
                MusicPlayManager mMusicPlayManager = MusicPlayManager.getInstance(mContext);
                Status playStatus = mMusicPlayManager.getPlayStatus();
                // Becomes true only when the player is idle and has no saved play model, so there
                // is nothing to resume and execution falls through to fetch a fresh page; every
                // other branch returns at the check below.
                boolean result = false;
                if (mMusicPlayManager != null) {
                    if (playStatus == Status.started) {
                        mMusicPlayManager.pause();
                    } else if (playStatus == Status.paused) {
                        mMusicPlayManager.rePlay();
                    } else if (playStatus == Status.preparing) {
                        //do nothing
                    } else {
                        PlayModel lastPlayModel = mMusicPlayManager.getPlayModel();
                        if (lastPlayModel == null) {
                            result = true;
                        } else {
                            mMusicPlayManager.play(lastPlayModel);
                        }
                    }
                }
                if (!result)
                    return;
            }
        }
        //请求电台歌曲，返回后直接播放
        if (!NetConfig.isNetworkConnectivity(mContext)) {
            //判断网络是否可用
            AppUtils.showToast(mContext, "无法加载电台，请检查您的网络");
            return;
        }
        // Must run before data.tag_id.equals(content) below, which would throw on a null id.
        if (TextUtils.isEmpty(data.tag_id)) {
            AppUtils.showToast(mContext, "电台连接出错，请稍后再试");
            return;
        }
        //*根据上一次保存的电台ID和当前电台ID获取分页数**//
        String content = SharedPreferencesUtil.getStringConfig(mContext,
                "imusic", "tag_id", null);
        // The previous tag id was read into content just before this overwrite; swapping the two
        // steps would make every tag look unchanged and the page would never reset on a tag
        // switch.
        SharedPreferencesUtil.setConfig(mContext, "imusic", "tag_id", data.tag_id);
        int page = SharedPreferencesUtil.getIntConfig(mContext, "imusic", "page", 0);
        int totalCount = SharedPreferencesUtil.getIntConfig(mContext, "imusic", "totalCount", 1);
        // Number of 30-song pages, rounded up: a total of 65 gives 3, a total of 60 gives 2, and
        // the default total of 1 gives 1.
        int absPage = totalCount % 30 == 0 ? totalCount / 30 : totalCount / 30 + 1;
        // Wraps to the first page after the last one or when the tag changed; with the same tag
        // and 65 songs, a stored page 3 resets so page 1 is requested, while a stored page 1
        // yields page 2.
        if (page >= absPage || !data.tag_id.equals(content)) {
            page = 0;
        }
        page++;
        // Saved before the request so the reply handler can compare against it; a later tap
        // overwrites it and turns earlier replies stale.
        SharedPreferencesUtil.setConfig(mContext, "imusic", "page", page);
        RadioRecyclerAdapter.writeLastRadioTagIdToSpf(mContext, data.tag_id);
        // reqCount is post-incremented, so this request gets the current value and the next
        // request a higher one; the no-argument Handler binds to the calling thread's Looper.
        SongManager.getRadioDetail(mContext, "", data.tag_id, page, 30,
                RadioRecyclerAdapter.reqCount++, new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        // Only what == 0 is processed; other messages go straight to the default
                        // handling.
                        if (msg.what == 0) {
                            try {
                                // A failed cast or a missing response field throws here or below
                                // and is caught at the end, silently dropping the reply.
                                final CmdGetRadioSongs cmd = (CmdGetRadioSongs) msg.obj;
                                //如果page参数和内存中存放的值不同，则认为是该条返回信息作废
                                if (cmd.request.page == SharedPreferencesUtil.getIntConfig(mContext, "imusic", "page", 0)
                                        && TextUtils.equals(cmd.request.tag_id,
                                        SharedPreferencesUtil.getStringConfig(mContext, "imusic", "tag_id", null))) {
                                    List<Song> songlist = cmd.response.songlist;
                                    // Stored before the empty check so the next tap computes the
                                    // page count from the server total even when this page is
                                    // empty.
                                    SharedPreferencesUtil.setConfig(mContext, "imusic", "totalCount", cmd.response.totalCount);
                                    if (songlist != null && songlist.size() > 0) {
                                        List<PlayModel> list = new ArrayList<PlayModel>();
                                        for (int i = 0; i < songlist.size(); i++) {
                                            Song song = songlist.get(i);
                                            PlayModel model = new PlayModel();
                                            // intValue throws on a null song_id, which discards
                                            // the whole reply through the catch below.
                                            model.resID = song.song_id.intValue();
                                            model.musicName = song.song_name;
                                            model.songerName = song.singer_name;
                                            model.musicType = 0;
                                            model.parentPath = cmd.response.parentPath;
                                            Flag mFlag = new Flag();
                                            mFlag.hqFlag = song.hq_tag;
                                            mFlag.mvFlag = song.mv_tag;
                                            mFlag.sqFlag = song.sq_tag;
                                            mFlag.surpassFlag = song.surpass_tag;
                                            model.type = 5;
                                            // The four tag flags travel on the model as a JSON
                                            // string.
                                            model.flag = mFlag.toJSON(null).toString();
                                            model.size = 0L;
                                            SongManager.updatePlayModelUrlAndQuality(mContext, model, song.qqInfo);
                                            list.add(model);
                                        }

                                        // Called before play(list) replaces the queue; the last
                                        // player is then set to 130 so a later tap on this tag
                                        // toggles instead of refetching.
                                        MusicPlayManager.getInstance(mContext).savePlayModel(mContext);
                                        AppUtils.setLastPlayer(mContext, 130);
                                        MusicPlayManager.getInstance(mContext
                                                .getApplicationContext()).play(list);
                                        MiniPlayerManager.getInstance(null)
                                                .notifyMenu(list);
                                    } else if (cmd.request.page == 1) {
                                        // Only an empty first page stops playback, clears the list
                                        // and sets the last player to 100; an empty later page is
                                        // ignored and the current queue keeps playing.
                                        AppUtils.showToast(mContext, "电台连接出错，请稍后再试");
                                        AppUtils.hideNotification(mContext);
                                        MusicPlayManager.getInstance(mContext)
                                                .stopPlayMusic(true);
                                        MusicPlayManager.getInstance(mContext)
                                                .removePlayList();
                                        AppUtils.setLastPlayer(mContext, 100);
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        super.handleMessage(msg);
                    }
                });
        //是否贡献一下
        SharedPreferencesUtil.setConfig(mContext,
                "imusic", "isContribute", true);

        // This runs right after the request is issued and before its reply arrives, so the
        // contribution flag and the database entry are written even if the fetch later fails.
        SongManager songManager = new SongManager();
        songManager.addRadioTag2DB(mContext, data, null);
    }

    @Override
    public void configPadding(LinearLayout mrlSuperposedEntryLayout) {
        // Horizontal padding comes from a dimension resource, top is zero and bottom is 5dp
        // converted to pixels.
        mrlSuperposedEntryLayout.setPadding(
                ViewUtil.dimenId2Px(mContext, R.dimen.mrl_left_right_padding), 0,
                ViewUtil.dimenId2Px(mContext, R.dimen.mrl_left_right_padding), ViewUtil.dip2px(mContext, 5));
    }
}
