/*
 * Shows a section of three radio tiles, binds a MusicRadioBean's title and radio list to them, and
 * turns taps on a tile into playback. Tile taps and play-icon taps both send a TagClassily either
 * down the private FM path, for one tag id per app variant, or to onRadioTagSelected.
 * onRadioTagSelected pauses or resumes when the tapped radio is already the one last played.
 * Otherwise it requests the next page of 30 songs for the tag. The tag id, page and total count
 * are kept in the "imusic" shared preferences, so that repeated taps page through the radio. The
 * asynchronous reply is used only if it still matches those stored values; it is then turned into
 * PlayModel entries and played.
 */
package com.telmerex.iting.musiclib.music.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.MiniPlayerManager;
import com.telmerex.imusic.controller.privatefm.PrivateFmActivity;
import com.telmerex.imusic.controller.songForm.RadioFragment;
import com.telmerex.imusic.controller.songForm.RadioRecyclerAdapter;
import com.telmerex.imusic.controller.songForm.SongManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.iting.musiclib.MrlPlayManager;
import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.telmerex.iting.musiclib.music.model.MusicRadioBean;
import com.telmerex.iting.musiclib.music.subviewholder.MusicBasePlayListItemViewHolder;
import com.telmerex.iting.musiclib.music.subviewholder.MusicRadioItemViewHolder;
import com.telmerex.music.Status;
import com.telmerex.net.NetConfig;
import com.telmerex.net.imusic.CmdGetRadioSongs;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.Song;
import com.telmerex.net.imusic.element.TagClassily;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MusicRadioViewHolder extends MusicBasePlayListViewHolder<TagClassily> {
    /**
     * Handed to each PatchProxy.proxy call in this class; whenever that call reports isSupported,
     * the method returns before running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public MusicRadioViewHolder(View container) {
        super(container);
    }

    @Override
    public void initView(View container) {
        if (PatchProxy.proxy(new Object[]{container}, this, changeQuickRedirect, false, 20847, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // One listener is shared by all three tiles, so the tapped tile is known only through the
        // position and data passed in.
        MusicBasePlayListItemViewHolder.OnClickListener listener = new MusicBasePlayListItemViewHolder.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onItemClick(int position, Object data) {
                if (PatchProxy.proxy(new Object[]{new Integer(position), data}, this, changeQuickRedirect, false, 20850, new Class[]{Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Data that is not a TagClassily, and a holder with no context, are ignored
                // without any feedback.
                if ((data instanceof TagClassily) && MusicRadioViewHolder.this.getContext() != null) {
                    TagClassily tagClassily = (TagClassily) data;
                    // Only the private FM tag id of the running app variant counts; the other
                    // variant's id goes down the ordinary radio path.
                    boolean bPrivateFm = TextUtils.equals(tagClassily.tag_id, "90023004") && AppUtil.isITingApp(MusicRadioViewHolder.this.getContext());
                    if (!bPrivateFm) {
                        bPrivateFm = TextUtils.equals(tagClassily.tag_id, "63915148") && AppUtil.isIMusicApp(MusicRadioViewHolder.this.getContext());
                    }
                    if (bPrivateFm) {
                        // The network is checked here before the private FM page opens; the
                        // play-icon path below does not check it before calling MrlPlayManager.
                        if (!NetworkUtil.isNetworkConnectivity(MusicRadioViewHolder.this.getContext())) {
                            AppUtils.showToast(MusicRadioViewHolder.this.getContext(), "无可用网络连接");
                            return;
                        }
                        Intent intent = new Intent(MusicRadioViewHolder.this.getContext(), PrivateFmActivity.class);
                        // An existing PrivateFmActivity in the task is brought forward and the
                        // activities above it are closed.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        MusicRadioViewHolder.this.getContext().startActivity(intent);
                        // overridePendingTransition exists only on Activity, so any other context
                        // opens the page with the default animation.
                        if (MusicRadioViewHolder.this.getContext() instanceof Activity) {
                            ((Activity) MusicRadioViewHolder.this.getContext()).overridePendingTransition(R.anim.bottom_to_top_anim, R.anim.alpha_one_to_half_anim);
                        }
                        CountlyAgent.onEvent(MusicRadioViewHolder.this.getContext(), "page_radio_re", "1_私人FM");
                        return;
                    }
                    MusicRadioViewHolder.this.onRadioTagSelected(tagClassily);
                    // The event label is the 1-based tile position joined to the tag name, e.g.
                    // position 0 with name "Rock" gives "1_Rock".
                    CountlyAgent.onEvent(MusicRadioViewHolder.this.getContext(), "page_radio_re", (position + 1) + "_" + tagClassily.tag_name);
                }
            }

            // Unlike onItemClick, a private FM tag starts playback in place and opens no page;
            // ordinary tags behave the same as a tile tap.
            public void onPlayIconClick(int position, Object data) {
                if (PatchProxy.proxy(new Object[]{new Integer(position), data}, this, changeQuickRedirect, false, 20851, new Class[]{Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                if ((data instanceof TagClassily) && MusicRadioViewHolder.this.getContext() != null) {
                    // This static source label is set before the branch, so it is already set when
                    // either private FM or ordinary radio playback starts.
                    Umeng.source = "场景电台";
                    TagClassily tagClassily = (TagClassily) data;
                    boolean bPrivateFm = TextUtils.equals(tagClassily.tag_id, "90023004") && AppUtil.isITingApp(MusicRadioViewHolder.this.getContext());
                    if (!bPrivateFm) {
                        bPrivateFm = TextUtils.equals(tagClassily.tag_id, "63915148") && AppUtil.isIMusicApp(MusicRadioViewHolder.this.getContext());
                    }
                    if (bPrivateFm) {
                        MrlPlayManager.playPrivateFmSongs(MusicRadioViewHolder.this.getContext());
                        return;
                    }
                    MusicRadioViewHolder.this.onRadioTagSelected(tagClassily);
                    CountlyAgent.onEvent(MusicRadioViewHolder.this.getContext(), "page_radio_re", (position + 1) + "_" + tagClassily.tag_name);
                }
            }
        };
        // The three tiles are registered in the fixed order a, b, c; the items later bound through
        // binItemsData fill them in that order.
        addItemViewHolder(new MusicRadioItemViewHolder(container.findViewById(R.id.mrl_radio_item_layout_a)), listener);
        addItemViewHolder(new MusicRadioItemViewHolder(container.findViewById(R.id.mrl_radio_item_layout_b)), listener);
        addItemViewHolder(new MusicRadioItemViewHolder(container.findViewById(R.id.mrl_radio_item_layout_c)), listener);
        bindMoreImageViewOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 20852, new Class[]{View.class}, Void.TYPE).isSupported) {
                    // The "more" button swaps in a new RadioFragment each time it is clicked and
                    // records a separate event.
                    MusicRadioViewHolder.this.toFragment(new RadioFragment());
                    CountlyAgent.onEvent(MusicRadioViewHolder.this.getContext(), "page_radio_more");
                }
            }
        });
    }

    public void bindData(IMusicDataViewModel data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 20848, new Class[]{IMusicDataViewModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // Any other view model is ignored, which leaves the title and tiles as they were.
        if (data instanceof MusicRadioBean) {
            MusicRadioBean radioBean = (MusicRadioBean) data;
            if (TextUtils.isEmpty(radioBean.sectionTitle)) {
                // The default title is written back into the bean, so later binds of the same bean
                // already see a non-empty title.
                radioBean.sectionTitle = "场景电台";
            }
            setTitle(radioBean.sectionTitle);
            binItemsData(radioBean.radioList);
        }
    }

    private void onRadioTagSelected(TagClassily tagClassily) {
        int pageCount;
        if (PatchProxy.proxy(new Object[]{tagClassily}, this, changeQuickRedirect, false, 20849, new Class[]{TagClassily.class}, Void.TYPE).isSupported) {
            return;
        }
        String readLastRadioTagIdFromSpf = RadioRecyclerAdapter.readLastRadioTagIdFromSpf(getContext());
        boolean playLastMusicRecord = false;
        // The toggle path applies only when the stored last radio tag equals this tag and the last
        // player is 130, the same value the success handler below stores after it starts a radio
        // list.
        if (!TextUtils.isEmpty(readLastRadioTagIdFromSpf) && TextUtils.equals(readLastRadioTagIdFromSpf, tagClassily.tag_id) && AppUtils.getLastPlayer(getContext()) == 130) {
            MusicPlayManager musicManager = MusicPlayManager.getInstance(getContext());
            Status status = musicManager.getPlayStatus();
            if (musicManager != null) {
                // started pauses, paused resumes, and preparing does nothing. Any other state
                // replays the current PlayModel; if there is none, the code falls through and
                // fetches songs as for a new tag.
                if (status == Status.started) {
                    musicManager.pause();
                } else if (status == Status.paused) {
                    musicManager.rePlay();
                } else if (status != Status.preparing) {
                    PlayModel playModel = musicManager.getPlayModel();
                    if (!(playModel == null)) {
                        musicManager.play(playModel);
                    } else {
                        playLastMusicRecord = true;
                    }
                }
            }
            if (!playLastMusicRecord) {
                return;
            }
        }
        // The checks run in order: no connection at all, then a connection that NetConfig rejects,
        // then a missing tag id. Each shows its own toast and sends no request.
        if (!NetworkUtil.isNetworkConnectivity(getContext())) {
            AppUtils.showToast(getContext(), "无法加载电台，请检查您的网络");
        } else if (!NetConfig.isNetworkConnectivity(getContext())) {
            // Samsung devices get the "WLAN" wording; all other devices get "Wi-Fi".
            if (Build.MANUFACTURER.contains("samsung")) {
                AppUtils.showToast(getContext(), "仅限WLAN联网");
            } else {
                AppUtils.showToast(getContext(), "仅限Wi-Fi联网");
            }
        } else if (TextUtils.isEmpty(tagClassily.tag_id)) {
            AppUtils.showToast(getContext(), "电台连接出错，请稍后再试");
        } else {
            String oldTagId = SharedPreferencesUtil.getStringConfig(getContext(), "imusic", "tag_id", null);
            SharedPreferencesUtil.setConfig(getContext(), "imusic", "tag_id", tagClassily.tag_id);
            int page = SharedPreferencesUtil.getIntConfig(getContext(), "imusic", "page", 0);
            int totalCount = SharedPreferencesUtil.getIntConfig(getContext(), "imusic", "totalCount", 1);
            // This is a ceiling division by the page size of 30, e.g. totalCount 65 gives 3 pages
            // and 60 gives 2. The default of 1 gives 1 page.
            if (totalCount % 30 != 0) {
                pageCount = (totalCount / 30) + 1;
            } else {
                pageCount = totalCount / 30;
            }
            // Paging restarts when every page has been requested or when the tag has changed.
            // Example: with page 3 stored and 3 pages, page is reset to 0, so page 1 is requested.
            if (page >= pageCount || !tagClassily.tag_id.equals(oldTagId)) {
                page = 0;
            }
            // Request pages start at 1. The stored page is the page being requested now, so the
            // next tap on the same tag asks for the one after it.
            int nextPage = page + 1;
            SharedPreferencesUtil.setConfig(getContext(), "imusic", "page", Integer.valueOf(nextPage));
            RadioRecyclerAdapter.writeLastRadioTagIdToSpf(getContext(), tagClassily.tag_id);
            // reqCount is a shared static counter, and it is incremented on every request sent
            // from here.
            SongManager.getRadioDetail(getContext(), "", tagClassily.tag_id, nextPage, 30, RadioRecyclerAdapter.reqCount++, new Handler() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void handleMessage(Message msg) {
                    if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 20853, new Class[]{Message.class}, Void.TYPE).isSupported) {
                        // Only what == 0 is processed; every message, processed or not, still
                        // reaches super.handleMessage at the end.
                        if (msg.what == 0) {
                            try {
                                CmdGetRadioSongs res = (CmdGetRadioSongs) msg.obj;
                                // A reply is dropped unless its page and tag still equal the
                                // stored ones, so a slower reply to an earlier tap cannot replace
                                // the list of a later one.
                                if (res.request.page == SharedPreferencesUtil.getIntConfig(MusicRadioViewHolder.this.getContext(), "imusic", "page", 0) && TextUtils.equals(res.request.tag_id, SharedPreferencesUtil.getStringConfig(MusicRadioViewHolder.this.getContext(), "imusic", "tag_id", null))) {
                                    List<Song> songs = res.response.songlist;
                                    // The reported total is stored before the song list is
                                    // checked, so the next page count uses it even when this page
                                    // is empty.
                                    SharedPreferencesUtil.setConfig(MusicRadioViewHolder.this.getContext(), "imusic", "totalCount", Integer.valueOf(res.response.totalCount));
                                    if (songs == null || songs.size() <= 0) {
                                        // Only an empty first page stops playback, clears the play
                                        // list and sets the last player to 100. An empty later
                                        // page changes nothing else.
                                        if (res.request.page == 1) {
                                            AppUtils.showToast(MusicRadioViewHolder.this.getContext(), "电台连接出错，请稍后再试");
                                            AppUtils.hideNotification(MusicRadioViewHolder.this.getContext());
                                            MusicPlayManager.getInstance(MusicRadioViewHolder.this.getContext()).stopPlayMusic(true);
                                            MusicPlayManager.getInstance(MusicRadioViewHolder.this.getContext()).removePlayList();
                                            AppUtils.setLastPlayer(MusicRadioViewHolder.this.getContext(), 100);
                                        }
                                    } else {
                                        // Each song becomes a PlayModel of type 5, with its
                                        // quality and MV flags serialised to a JSON string. The
                                        // size is 0, and the URL and quality are filled in by
                                        // SongManager.
                                        List<PlayModel> playList = new ArrayList<>();
                                        Iterator<Song> it = songs.iterator();
                                        while (it.hasNext()) {
                                            Song song = it.next();
                                            PlayModel playModel = new PlayModel();
                                            playModel.resID = song.song_id.intValue();
                                            playModel.musicName = song.song_name;
                                            playModel.songerName = song.singer_name;
                                            playModel.musicType = 0;
                                            playModel.parentPath = res.response.parentPath;
                                            Flag flag = new Flag();
                                            flag.hqFlag = song.hq_tag;
                                            flag.mvFlag = song.mv_tag;
                                            flag.sqFlag = song.sq_tag;
                                            flag.surpassFlag = song.surpass_tag;
                                            playModel.type = 5;
                                            playModel.flag = flag.toJSON(null).toString();
                                            playModel.size = 0L;
                                            SongManager.updatePlayModelUrlAndQuality(MusicRadioViewHolder.this.getContext(), playModel, song.qqInfo);
                                            playList.add(playModel);
                                        }
                                        // The current play model is saved before the new list
                                        // replaces it.
                                        MusicPlayManager.getInstance(MusicRadioViewHolder.this.getContext()).savePlayModel(MusicRadioViewHolder.this.getContext());
                                        AppUtils.setLastPlayer(MusicRadioViewHolder.this.getContext(), 130);
                                        MusicPlayManager.getInstance(MusicRadioViewHolder.this.getContext().getApplicationContext()).play(playList);
                                        MiniPlayerManager.getInstance(null).notifyMenu(playList);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        super.handleMessage(msg);
                    }
                }
            });
            // This flag is set as soon as the request is sent, without waiting for the reply.
            SharedPreferencesUtil.setConfig(getContext(), "imusic", "isContribute", Boolean.valueOf(true));
            new SongManager().addRadioTag2DB(getContext(), tagClassily, null);
        }
    }
}
