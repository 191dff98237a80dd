/*
 * Shows a new-songs section of six song rows and connects taps to playback, a per-song menu and a
 * full list page. initView builds the six row holders once and attaches one shared row listener
 * and the section's more-button handler. bindData fills the rows from a MusicNewSongBean and
 * stores the title and first singer image, which the more button reads when it is tapped. A row
 * tap turns the song's MySong tag into a PlayModel and hands it to MusicPlayManager.addToPlay. The
 * row's more icon builds a similar non-playing model and opens a menu for it. notifyItemChanged
 * refreshes each row's play and download state.
 */
package com.telmerex.iting.musiclib.music.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuConverter;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.controller.songForm.SongManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.URLUtils;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.iting.musiclib.Activity_PlayList;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.telmerex.iting.musiclib.music.model.MusicNewSongBean;
import com.telmerex.iting.musiclib.music.subviewholder.MusicNewSongItemViewHolder;
import com.telmerex.net.imusic.element.Flag;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 新歌速递 ViewHolder，包含多个{@link MusicNewSongItemViewHolder}
 */

public class MusicNewSongViewHolder extends MusicBaseViewHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Section title from the last bind. The more button uses it as the list page name and falls
     * back to the default when it is empty.
     */
    private String title;
    /**
     * First song's singer image from the last bind, kept only when it is an http URL. It is reset
     * on every bind.
     */
    private String singerPicUrl;
    /**
     * Six row holders in layout order. The list is null until initView runs, and once it is set
     * initView does nothing.
     */
    private List<MusicNewSongItemViewHolder> itemViewHolders;
    /**
     * Created once and shared by all six rows.
     */
    private MusicNewSongItemViewHolder.OnClickListener itemClickListener;

    public MusicNewSongViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initView(View rootView) {
        // Returns early when PatchProxy reports the call handled or when the rows already exist.
        if (PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 20839, new Class[]{View.class}, Void.TYPE).isSupported || this.itemViewHolders != null) {
            return;
        }
        Context context = getContext();

        this.itemViewHolders = new ArrayList();
        MusicNewSongItemViewHolder itemViewHolderA = new MusicNewSongItemViewHolder(rootView.findViewById(R.id.mrl_music_item_a), context);
        this.itemViewHolders.add(itemViewHolderA);
        MusicNewSongItemViewHolder itemViewHolderB = new MusicNewSongItemViewHolder(rootView.findViewById(R.id.mrl_music_item_b), context);
        this.itemViewHolders.add(itemViewHolderB);
        MusicNewSongItemViewHolder itemViewHolderC = new MusicNewSongItemViewHolder(rootView.findViewById(R.id.mrl_music_item_c), context);
        this.itemViewHolders.add(itemViewHolderC);
        MusicNewSongItemViewHolder itemViewHolderD = new MusicNewSongItemViewHolder(rootView.findViewById(R.id.mrl_music_item_d), context);
        this.itemViewHolders.add(itemViewHolderD);
        MusicNewSongItemViewHolder itemViewHolderE = new MusicNewSongItemViewHolder(rootView.findViewById(R.id.mrl_music_item_e), context);
        this.itemViewHolders.add(itemViewHolderE);
        MusicNewSongItemViewHolder itemViewHolderF = new MusicNewSongItemViewHolder(rootView.findViewById(R.id.mrl_music_item_f), context);
        this.itemViewHolders.add(itemViewHolderF);

        bindMoreImageViewOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20842, new Class[]{View.class}, Void.TYPE).isSupported) {
                    // Activity_PlayList is used as a fragment here, opened with list type 2 and
                    // parent path "200". The picture is added only when the last bind found an
                    // http singer image.
                    BaseFragment newestSongPlayListFragment = new Activity_PlayList();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 2);
                    bundle.putString("parentPath", "200");
                    bundle.putString("name", TextUtils.isEmpty(title) ? "新歌速递" : title);
                    if (URLUtils.isHttpUrl(singerPicUrl)) {
                        bundle.putString("pic", singerPicUrl);
                    }
                    newestSongPlayListFragment.setArguments(bundle);
                    toFragment(newestSongPlayListFragment);
                    CountlyAgent.onEvent(getContext(), "page_newest_more");
                }
            }
        });

        // The listener is built only once, and the rows receive it only when it is first created.
        if (this.itemClickListener == null) {
            this.itemClickListener = new MusicNewSongItemViewHolder.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onItemClick(int position, View view) {
                    // Acts only when the tapped view carries a MySong tag and a context is
                    // available; any other tap is ignored without feedback.
                    if (!PatchProxy.proxy(new Object[]{new Integer(position), view}, this, changeQuickRedirect, false, 20844, new Class[]{Integer.TYPE, View.class}, Void.TYPE).isSupported && view != null && (view.getTag() instanceof MySong) && getContext() != null) {
                        // Umeng.source is static, so this label stays set for anything that reads
                        // it after this tap.
                        Umeng.source = "新歌速递";
                        MySong musicInfo = (MySong) view.getTag();
                        PlayModel playModel = new PlayModel();
                        playModel.resID = musicInfo.resId;
                        playModel.parentId = musicInfo.parentId;
                        playModel.type = musicInfo.resType;
                        Flag flag = new Flag();
                        flag.mvFlag = musicInfo.mv_tag;
                        flag.hqFlag = musicInfo.hq_tag;
                        flag.sqFlag = musicInfo.sq_tag;
                        flag.surpassFlag = musicInfo.surpass_tag;
                        flag.subscribe_tag = musicInfo.subscribe_tag;
                        flag.listen_subscribe_tag = musicInfo.listen_subscribe_tag;
                        flag.crFlag = musicInfo.crFlag;
                        // The song's flags are copied onto a Flag and stored on the model as JSON
                        // text.
                        playModel.flag = flag.toJSON(null).toString();
                        playModel.musicName = musicInfo.song_name;
                        playModel.songerName = musicInfo.singer_name;
                        // SongManager fills the model's URL and quality from the song's m_qqlist
                        // before the model is queued.
                        SongManager.updatePlayModelUrlAndQuality(getContext(), playModel, musicInfo.m_qqlist);
                        playModel.parentPath = "200_newsong";
                        playModel.musicType = 0;
                        playModel.isPlaying = true;
                        MusicPlayManager musicPlayManager = MusicPlayManager.getInstance(MusicNewSongViewHolder.this.getContext());
                        musicPlayManager.setPlayOperateSource(4);
                        musicPlayManager.recoverPlayModeFromRadio();
                        musicPlayManager.addToPlay(playModel);
                        AppUtils.setLastPlayer(getContext(), 100);
                        // The event label is the 1-based position, song name and id, e.g. position
                        // 2, "S" and 99 give "3_S_99".
                        CountlyAgent.onEvent(getContext(), "page_newest_re", (position + 1) + "_" + musicInfo.song_name + "_" + musicInfo.resId);
                    }
                }

                @Override
                public void onMoreClick(int position, View moreImageView) {
                    // Same guard as a row tap, but the tag is read from the more icon.
                    if (!PatchProxy.proxy(new Object[]{new Integer(position), moreImageView}, this, changeQuickRedirect, false, 20843, new Class[]{Integer.TYPE, View.class}, Void.TYPE).isSupported && (moreImageView.getTag() instanceof MySong) && getContext() != null) {
                        MySong musicInfo = (MySong) moreImageView.getTag();
                        PlayModel playModel = new PlayModel();
                        playModel.resID = musicInfo.resId;
                        playModel.parentId = musicInfo.parentId;
                        playModel.type = musicInfo.resType;
                        Flag flag = new Flag();
                        flag.mvFlag = musicInfo.mv_tag;
                        flag.hqFlag = musicInfo.hq_tag;
                        flag.subscribe_tag = musicInfo.subscribe_tag;
                        flag.listen_subscribe_tag = musicInfo.listen_subscribe_tag;
                        flag.crFlag = musicInfo.crFlag;
                        playModel.flag = flag.toJSON(null).toString();
                        playModel.musicName = musicInfo.song_name;
                        playModel.songerName = musicInfo.singer_name;
                        SongManager.updatePlayModelUrlAndQuality(getContext(), playModel, musicInfo.m_qqlist);
                        playModel.musicType = 0;
                        // Unlike a row tap, this model is not playing, gets no parentPath, and
                        // carries the song's own JSON in jsonRes.
                        playModel.isPlaying = false;
                        playModel.jsonRes = musicInfo.toJSON(null).toString();
                        new MenuItemView(MusicNewSongViewHolder.this.getContext()) {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public MenuAttribute initAttribute() {
                                PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20845, new Class[0], MenuAttribute.class);
                                if (patchResult.isSupported) {
                                    return (MenuAttribute) patchResult.result;
                                } else {
                                    // The menu attribute is derived from the model, and parentPath
                                    // is set on the attribute rather than on the model.
                                    MenuAttribute attribute = MenuConverter.getMenuAttribute(playModel);
                                    // Failures while recording statistics are printed and
                                    // swallowed, so the attribute is still returned and the menu
                                    // still opens.
                                    try {
                                        Umeng.position = position;
                                        Umeng.source = "新歌速递";
                                        attribute.parentPath = "200_newsong";
                                        // Records a pull-down event labelled resID, source and
                                        // position joined by underscores. The position here is
                                        // 0-based, unlike the 1-based event labels, so id 99 at
                                        // position 0 ends in "_0".
                                        Umeng.addDownPull(MusicNewSongViewHolder.this.getContext(), playModel.resID + "_" + Umeng.source + "_" + Umeng.position);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return attribute;
                                }
                            }

                            @Override
                            public void closeMenu() {
                                // Delegates to MenuItemView's own closeMenu unless PatchProxy
                                // handles the call.
                                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20846, new Class[0], Void.TYPE).isSupported) {
                                    super.closeMenu();
                                }
                            }
                        }.showMenu(false, null);
                    }
                }
            };
            for (int i = 0; i < this.itemViewHolders.size(); i++) {
                this.itemViewHolders.get(i).setOnClickListener(this.itemClickListener);
            }
        }
    }

    @Override
    public void bindData(IMusicDataViewModel dataViewModel) {
        // Models other than MusicNewSongBean are ignored, which leaves the rows, title and singer
        // image from the previous bind.
        if (PatchProxy.proxy(new Object[]{dataViewModel}, this, changeQuickRedirect, false, 20840, new Class[]{IMusicDataViewModel.class}, Void.TYPE).isSupported || !(dataViewModel instanceof MusicNewSongBean))
            return;
        MusicNewSongBean musicSongDataViewModel = (MusicNewSongBean) dataViewModel;

        // 设置标题
        if (TextUtils.isEmpty(musicSongDataViewModel.sectionTitle)) {
            // The default title is written back into the bean.
            musicSongDataViewModel.sectionTitle = "新歌速递";
        }
        // Cleared first so that a list whose first song has no http image does not keep an older
        // picture.
        this.singerPicUrl = null;
        this.title = musicSongDataViewModel.sectionTitle;
        setTitle(musicSongDataViewModel.sectionTitle);

        // 新歌个数
        int songCount = musicSongDataViewModel.newSongList == null ? 0 : musicSongDataViewModel.newSongList.size();
        // Requires initView to have run. Rows past the song count are cleared, e.g. four songs
        // fill rows A to D and clear E and F.
        for (int i = 0; i < this.itemViewHolders.size(); i++) {
            if (i < songCount) {
                this.itemViewHolders.get(i).bindData(i, musicSongDataViewModel.newSongList.get(i));
                if (i == 0) {
                    // Only the first song's singer image is considered for the more page's
                    // picture.
                    String singer_pic_url = musicSongDataViewModel.newSongList.get(i).singer_pic_url;
                    if (URLUtils.isHttpUrl(singer_pic_url)) {
                        this.singerPicUrl = singer_pic_url;
                    }
                }
            } else {
                this.itemViewHolders.get(i).bindData(0, null);
            }
        }
    }

    @Override
    public void notifyItemChanged() {
        // Does nothing before initView has built the rows.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20841, new Class[0], Void.TYPE).isSupported || this.itemViewHolders == null) {
            return;
        }
        for (int i = 0; i < this.itemViewHolders.size(); i++) {
            // Each row re-checks both its play state and its download state.
            this.itemViewHolders.get(i).notifyPlayModelChanged();
            this.itemViewHolders.get(i).notifyDownloadStatusChanged();
        }
    }
}
