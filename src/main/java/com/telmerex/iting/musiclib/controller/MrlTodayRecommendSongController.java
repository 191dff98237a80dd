/*
 * Drives the today's-recommendation song block of the music library page. initView builds the item
 * view holders through MrlViewFactory and adds them to the container. Each refresh then runs
 * onItemUpdateStart once, onItemUpdate once per song, and onItemUpdataFinish to hide rows with no
 * song. onItemUpdateStart caches whether the last player is one of three accepted values and, if
 * so, the current PlayModel, so every row in that pass is marked against the same resID. Tapping a
 * row builds a PlayModel from the MySong in the tapped view's tag and hands it to
 * MusicPlayManager; the more button builds a similar model and opens a MenuItemView.
 */
package com.telmerex.iting.musiclib.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuConverter;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.controller.songForm.SongManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.iting.musiclib.MrlViewFactory;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.iting.musiclib.viewholder.MrlRecommendSongItemViewHolder;
import com.telmerex.net.imusic.element.Flag;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 今日推荐
 */

public class MrlTodayRecommendSongController extends MrlBaseController<MySong>
        implements MrlRecommendSongItemViewHolder.OnClickListener {

    /**
     * Robust patch hook checked at the top of every method here. When PatchProxy.isSupport reports
     * a patch for a method's number, the call is forwarded through accessDispatch and that
     * method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public MrlTodayRecommendSongController(Context context) {
        super(context);
    }


    /**
     * item view holder 列表集合
     */
    private List<MrlRecommendSongItemViewHolder> songItemHolders = new ArrayList<>();

    /**
     * playListDesc and playListSubtitle are filled only by initInfo and read only by
     * onSubTitleClick, so they stay empty until initInfo runs.
     */
    private String playListDesc = "";
    private String playListSubtitle = "";
    /**
     * Passed to setTitle by initInfo, which replaces null with an empty string.
     */
    private String sectionTitle = "";

    /**
     * 是否存在在线播放过歌曲
     */
    private boolean isLastPlayerActive = false;
    /**
     * Set in onItemUpdateStart only when isLastPlayerActive is true, so it can keep a model from
     * an earlier pass. onItemUpdate ignores it unless the flag is also true.
     */
    private PlayModel currentPlayModel = null;

    @Override
    public void onItemUpdateStart() {
        //先判断该模块的歌曲是否正在播放,前提最后的播放器是在线播放器
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14504, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14504, new Class[0], Void.TYPE);
            return;
        }
        // getLastPlayer is read up to three times. The flag is true only for 100, 110 or 130, and
        // 100 is the value onItemClick stores after starting a song here.
        isLastPlayerActive = AppUtils.getLastPlayer(mContext) == 100
                || AppUtils.getLastPlayer(mContext) == 110
                || AppUtils.getLastPlayer(mContext) == 130 ? true : false;
        if (isLastPlayerActive) {
            // Fetched once per refresh rather than per item, so all rows in one pass compare
            // against the same play model.
            currentPlayModel = MusicPlayManager.getInstance(mContext).getPlayModel();
        }
    }

    @Override
    public void onItemUpdate(int pos, MySong data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(pos), data}, this, changeQuickRedirect, false, 14505, new Class[]{Integer.TYPE, MySong.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(pos), data}, this, changeQuickRedirect, false, 14505, new Class[]{Integer.TYPE, MySong.class}, Void.TYPE);
            return;
        }
        // pos indexes the holders created in initView, so it must stay below getMaxItemCount. The
        // row is made visible again because an earlier, shorter pass may have hidden it.
        songItemHolders.get(pos).itemView.setVisibility(View.VISIBLE);
        songItemHolders.get(pos).updateByItem(pos, data);
        //更新播放状态
        if (isLastPlayerActive && currentPlayModel != null) {
            // With an active online player and a play model, each row gets the playing resID; in
            // every other case 0 is passed instead.
            songItemHolders.get(pos).updatePlayStateByResId(currentPlayModel.resID);
        } else {
            songItemHolders.get(pos).updatePlayStateByResId(0);
        }
    }

    @Override
    public void onItemUpdataFinish(int pos) {
        if (PatchProxy.isSupport(new Object[]{new Integer(pos)}, this, changeQuickRedirect, false, 14506, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(pos)}, this, changeQuickRedirect, false, 14506, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Hides every row from pos to the end. For example, with six holders and pos 4, indices 4
        // and 5 become GONE, while pos 6 fails the test and nothing is hidden.
        if (pos < getMaxItemCount()) {
            for (int i = pos; i < songItemHolders.size(); i++) {
                songItemHolders.get(i).itemView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getMaxItemCount() {
        // Six rows. initView creates exactly this many holders, and onItemUpdataFinish compares
        // pos against it.
        return 6;
    }

    @Override
    public void initView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14507, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14507, new Class[0], Void.TYPE);
            return;
        }
        // Replaces the initial empty list. This controller is passed as each holder's listener,
        // which is how taps reach onItemClick and onMoreClick.
        songItemHolders = MrlViewFactory.createRecommendSongItemViewHolderList(mContext, getMaxItemCount(), this);
        for (int i = 0, len = songItemHolders.size(); i < len; i++) {
            // Holders are added in index order, so on-screen row i matches songItemHolders.get(i).
            mContainerLayout.addView(songItemHolders.get(i).itemView);
        }

    }

    @Override
    public void onSubTitleClick() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14508, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14508, new Class[0], Void.TYPE);
            return;
        }
        // Opens the recommendation playlist with a fixed list id and title, passing the subtitle
        // and description from initInfo, or empty strings if initInfo never ran.
        CommonData.runToTodayRecommendPlayList(mContext, 63393751L, "今日为你推荐", playListSubtitle, playListDesc, "200_recommend");
        CountlyAgent.onEvent(mContext, "page_todayrecommend_more");
    }

    @Override
    public void onItemClick(int pos, View view) {
        if (PatchProxy.isSupport(new Object[]{new Integer(pos), view}, this, changeQuickRedirect, false, 14509, new Class[]{Integer.TYPE, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(pos), view}, this, changeQuickRedirect, false, 14509, new Class[]{Integer.TYPE, View.class}, Void.TYPE);
            return;
        }
        // The song travels on the tapped view's tag; a tap on a view without a MySong tag does
        // nothing.
        if (!(view.getTag() instanceof MySong)) {
            return;
        }

        MySong mySong = (MySong) view.getTag();
        PlayModel playModel = new PlayModel();
        playModel.resID = mySong.resId;
        playModel.parentId = mySong.parentId;
        playModel.type = mySong.resType;
        //标记字段
        Flag playModelTag = new Flag();
        playModelTag.mvFlag = mySong.mv_tag;
        playModelTag.hqFlag = mySong.hq_tag;
        playModelTag.sqFlag = mySong.sq_tag;
        playModelTag.surpassFlag = mySong.surpass_tag;
        playModelTag.subscribe_tag = mySong.subscribe_tag;
        playModelTag.listen_subscribe_tag = mySong.listen_subscribe_tag;
        playModelTag.crFlag = mySong.crFlag;
        playModel.flag = playModelTag.toJSON(null).toString();
        playModel.musicName = mySong.song_name;
        playModel.songerName = mySong.singer_name;
        // SongManager fills the playback URL and quality from the song's m_qqlist.
        SongManager.updatePlayModelUrlAndQuality(mContext, playModel, mySong.m_qqlist);
        // Exact class-name comparison, so only an instance of this class itself gets
        // 200_recommend. Any subclass gets 200_newsong, and the same test picks the event name at
        // the end of the method.
        if (TextUtils.equals(this.getClass().getName(), MrlTodayRecommendSongController.class.getName())) {
            playModel.parentPath = "200_recommend";
        } else {
            playModel.parentPath = "200_newsong";
        }
        playModel.musicType = 0;
        playModel.isPlaying = true;
        MusicPlayManager musicPlayManager = MusicPlayManager.getInstance(mContext);
        // Play source 4 and the radio play-mode recovery are applied before the model is passed to
        // addToPlay.
        musicPlayManager.setPlayOperateSource(4);
        musicPlayManager.recoverPlayModeFromRadio();
        musicPlayManager.addToPlay(playModel);
        //保存当前使用哪个播放器播放的界面
        AppUtils.setLastPlayer(mContext, 100);
        if (TextUtils.equals(this.getClass().getName(), MrlTodayRecommendSongController.class.getName())) {
            // The label is the zero-based row plus the song name; the first row playing a song
            // named A sends 0_A.
            CountlyAgent.onEvent(mContext, "page_todayrecommend_re", (pos + "_" + mySong.song_name));
        } else {
            CountlyAgent.onEvent(mContext, "page_newest_re", (pos + "_" + mySong.song_name));
        }
    }

    @Override
    public void onMoreClick(final int pos, View view) {
        if (PatchProxy.isSupport(new Object[]{new Integer(pos), view}, this, changeQuickRedirect, false, 14510, new Class[]{Integer.TYPE, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(pos), view}, this, changeQuickRedirect, false, 14510, new Class[]{Integer.TYPE, View.class}, Void.TYPE);
            return;
        }
        // Same guard as onItemClick: without a MySong tag the menu is not opened.
        if (!(view.getTag() instanceof MySong)) {
            return;
        }

        MySong mySong = (MySong) view.getTag();
        // Final so the anonymous menu below can read it when it builds its attributes.
        final PlayModel playModel = new PlayModel();
        playModel.resID = mySong.resId;
        playModel.parentId = mySong.parentId;
        playModel.type = mySong.resType;
        //标记字段
        Flag playModelTag = new Flag();
        playModelTag.mvFlag = mySong.mv_tag;
        playModelTag.hqFlag = mySong.hq_tag;
        playModelTag.subscribe_tag = mySong.subscribe_tag;
        playModelTag.listen_subscribe_tag = mySong.listen_subscribe_tag;
        playModelTag.crFlag = mySong.crFlag;
        playModel.flag = playModelTag.toJSON(null).toString();
        playModel.musicName = mySong.song_name;
        playModel.songerName = mySong.singer_name;
        SongManager.updatePlayModelUrlAndQuality(mContext, playModel, mySong.m_qqlist);
        playModel.musicType = 0;
        // Nothing is queued for playback here. isPlaying is false, and the song's raw JSON is
        // attached for the menu to use.
        playModel.isPlaying = false;
        //附带歌曲原始数据
        playModel.jsonRes = mySong.toJSON(null).toString();
        // Anonymous menu whose attributes come from the PlayModel prepared above, with the parent
        // path and statistics set per row.
        MenuItemView menuView = new MenuItemView(mContext) {
            @Override
            public MenuAttribute initAttribute() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14502, new Class[0], MenuAttribute.class)) {
                    return (MenuAttribute) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14502, new Class[0], MenuAttribute.class);
                }
                // Built before the try, so an exception in the statistics code is printed and the
                // attributes are still returned.
                MenuAttribute menuAttribute = MenuConverter.getMenuAttribute(playModel);
                try {
                    // Umeng.position and Umeng.source are static fields, set here and read back to
                    // form the addDownPull label. For example, resID 12 in this block at pos 2
                    // gives 12_今日推荐_2.
                    Umeng.position = pos;
                    if (TextUtils.equals(MrlTodayRecommendSongController.this.getClass().getName(), MrlTodayRecommendSongController.class.getName())) {
                        Umeng.source = "今日推荐";
                        menuAttribute.parentPath = "200_recommend";
                    } else {
                        Umeng.source = "新歌速递";
                        menuAttribute.parentPath = "200_newsong";
                    }
                    Umeng.addDownPull(MrlTodayRecommendSongController.this.mContext, playModel.resID + "_" + Umeng.source + "_" + Umeng.position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return menuAttribute;
            }

            @Override
            public void closeMenu() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14503, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14503, new Class[0], Void.TYPE);
                } else {
                    super.closeMenu();
                }
            }
        };
        menuView.showMenu(false, null);
    }

    /**
     * Stores the header texts, turning each null into an empty string, then hands the section
     * title to setTitle. Call it before onSubTitleClick so the playlist page receives the real
     * subtitle and description.
     */
    public void initInfo(String sectionTitle, String playListSubtitle, String playListDesc) {
        if (PatchProxy.isSupport(new Object[]{sectionTitle, playListSubtitle, playListDesc}, this, changeQuickRedirect, false, 14511, new Class[]{String.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{sectionTitle, playListSubtitle, playListDesc}, this, changeQuickRedirect, false, 14511, new Class[]{String.class, String.class, String.class}, Void.TYPE);
            return;
        }
        this.sectionTitle = sectionTitle;
        this.playListSubtitle = playListSubtitle;
        this.playListDesc = playListDesc;

        if (sectionTitle == null) {
            this.sectionTitle = "";
        }
        if (playListSubtitle == null) {
            this.playListSubtitle = "";
        }
        if (playListDesc == null) {
            this.playListDesc = "";
        }
        setTitle(this.sectionTitle);
    }
    /**
     * Pushes a new playing id to every holder, hidden or not, through the same
     * updatePlayStateByResId that onItemUpdate uses, without waiting for a refresh. Before
     * initView the list is empty and nothing happens.
     */
    public void notifyPlayModelChanged(long musicId) {
        if (PatchProxy.isSupport(new Object[]{new Long(musicId)}, this, changeQuickRedirect, false, 14512, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(musicId)}, this, changeQuickRedirect, false, 14512, new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        for (int i = 0, len = songItemHolders.size(); i < len; i++) {
            songItemHolders.get(i).updatePlayStateByResId(musicId);
        }
    }

    /**
     * Forwards the download-state check to every holder, including hidden ones; before initView
     * there are none.
     */
    public void checkDownloadState() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14513, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14513, new Class[0], Void.TYPE);
            return;
        }
        for (int i = 0, len = songItemHolders.size(); i < len; i++) {
            songItemHolders.get(i).checkDownloadState();
        }
    }

    @Override
    public void configPadding(LinearLayout llCommonRootLayout) {
        if (PatchProxy.isSupport(new Object[]{llCommonRootLayout}, this, changeQuickRedirect, false, 14514, new Class[]{LinearLayout.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{llCommonRootLayout}, this, changeQuickRedirect, false, 14514, new Class[]{LinearLayout.class}, Void.TYPE);
        } else {
            // Only bottom padding is set: 7dp converted to pixels.
            llCommonRootLayout.setPadding(0, 0, 0, ViewUtil.dip2px(mContext, 7));
        }
    }

}
