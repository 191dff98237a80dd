/*
 * A list-row view that shows one playlist's name, song count and cover, and runs the flow for
 * submitting that playlist. SetData binds a PlayList and sets the submit button's label and
 * highlight from its submitBefore flag. A row tap opens the playlist info fragment, and a button
 * tap goes to JudgeIfSubmitPlaylist. That method normalizes the tags and checks the playlist
 * locally, then either loads the songs for editing or first asks the server whether the list was
 * already submitted. loadPlaylistSongs puts the fetched songs into the playlist and starts
 * PlayListSubmitActivity with it as JSON, while the progressDialog field lets the network
 * callbacks close the dialog opened earlier.
 */
package com.telmerex.imusic.controller.songForm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.playlist.fragment.MyPlayListInfoFragment;
import com.telmerex.imusic.controller.playlist.fragment.PlayListSubmitActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.view.ITingDesignTextView;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.element.PlayList;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.imusic.playlist.CmdGetPlaylistSong;
import com.telmerex.net.imusic.playlist.CmdJudgeIfSubmitPlaylist;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The Context passed in must be a BaseActivity, because both the row click and the short-playlist
 * path cast it to add a fragment.
 */
public class SongFormSubmitItem extends FrameLayout implements View.OnClickListener {
    private TextView songNameText;
    private TextView singerNameText;
    private TextView playCountText;
    private IMSimpleDraweeView singerImage;
    private ITingDesignTextView submitButton;
    private int position;
    private PlayList playList;
    private Context context;
    /**
     * Holds the handle returned by DialogManager.showProgressDialog; each path overwrites it just
     * before a request, so the callbacks close the most recently shown dialog.
     */
    String progressDialog = "";

    public SongFormSubmitItem(Context context) {
        super(context);
        this.context = context;
        // attachToRoot is true, so the inflated views become children of this FrameLayout and
        // initViews can find them by id.
        LayoutInflater.from(context).inflate(R.layout.ksong_item, this, true);
        initViews();
    }

    private void initViews() {
        songNameText = (TextView) findViewById(R.id.txtsong);
        singerNameText = (TextView) findViewById(R.id.txtsinger);
        playCountText = (TextView) findViewById(R.id.txt_play_count);
        submitButton = (ITingDesignTextView) findViewById(R.id.singing_tv);
        singerImage = (IMSimpleDraweeView) findViewById(R.id.singer_img);
        submitButton.setOnClickListener(this);
        this.findViewById(R.id.relcon).setOnClickListener(this);
        submitButton.setText("投稿");
    }

    /**
     * Must be called before any click, since onClick and JudgeIfSubmitPlaylist dereference
     * playList; a binding exception is caught and printed, leaving the earlier fields already set.
     */
    public void SetData(PlayList playList, int position) {
        try {
            this.playList = playList;
            this.position = position;
            songNameText.setText(this.playList.resName);
            singerNameText.setText(this.playList.childrenCount + "首");
            playCountText.setVisibility(View.GONE);
            // Uses the first picture's smallImage; with no usable picture the loader is still
            // called, with an empty path, instead of leaving the view as it was.
            if (this.playList.picture != null && this.playList.picture.size() > 0 && this.playList.picture.get(0).smallImage != null) {
                ImageLoaderUtils.load(context, singerImage, this.playList.picture.get(0).smallImage);
            } else {
                ImageLoaderUtils.load(context, singerImage, "");
            }

            // One flag drives both the label and the highlight, so an already submitted list is
            // shown unhighlighted.
            if (this.playList.submitBefore) {
                submitButton.setisHightLight(false);
                submitButton.setText("已投稿");
            } else {
                submitButton.setisHightLight(true);
                submitButton.setText("投稿");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // A row tap opens the info fragment with an empty argument bundle and the playlist passed
        // in directly through setData.
        if (v.getId() == R.id.relcon) {
            Bundle bundle = new Bundle();
            MyPlayListInfoFragment fragment = new MyPlayListInfoFragment();
            fragment.setArguments(bundle);
            fragment.setData(playList);
            ((BaseActivity) context).addFragment(fragment);
        } else if (v.getId() == R.id.singing_tv) {
            // This local flag only saves a request; when it is false, the server is asked again
            // before the submit page opens.
            if (playList.submitBefore) {
                AppUtils.showToast(context, "该歌单已投稿！");
            } else {
                if (!NetworkUtil.isNetworkConnectivity(context)) {
                    AppUtils.showToast(context, "请检查网络连接！");
                } else {
                    JudgeIfSubmitPlaylist(playList.resId);
                    try {
                        // The analytics event is sent after the flow starts, and its exceptions
                        // are caught so they cannot break the click.
                        CountlyAgent.onEvent(ImusicApplication.getInstence(), "activity_list_con_sel", playList.resName + "_" + playList.creatorAccount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }


    /**
     * Rewrites playList.tags in place into comma-separated form, e.g. "a,b" becomes "a、b", then is
     * split and rebuilt as "a,b," and trimmed to "a,b"; "a、b、" ends the same way because split
     * drops trailing empty parts.
     */
    public void JudgeIfSubmitPlaylist(final long resId) {
        if (playList.tags != null && playList.tags.contains(",")) {
            playList.tags = playList.tags.replaceAll(",", "、");
        }
        if (!TextUtils.isEmpty(playList.tags) && playList.tags.contains("、")) {
            String[] arr = playList.tags.split("、");
            String tags = "";
            for (String tag : arr) {
                tags += tag + ",";
            }
            playList.tags = tags;
        }
        // Removes the comma the loop leaves after the last tag.
        if (playList.tags != null && playList.tags.endsWith(",")) {
            playList.tags = playList.tags.substring(0, playList.tags.length() - 1);
        }
        // A playlist with fewer than 15 songs skips every other check and any request, and the
        // user goes to the info fragment to add songs.
        if (this.playList.childrenCount < 15) {
            AppUtils.showToast(context, "您的歌曲不足15首，请再添加点吧！");
            Bundle bundle = new Bundle();
            MyPlayListInfoFragment fragment = new MyPlayListInfoFragment();
            fragment.setArguments(bundle);
            fragment.setData(playList);
            ((BaseActivity) context).addFragment(fragment);
            return;
        }

        // The rules are checked in order and only the first failing one shows its message; that
        // branch still opens the progress dialog and loads the songs so the edit page can open.
        if (TextUtils.isEmpty(playList.resName)) {
            AppUtils.showToast(context, "请完善歌单标题");
            progressDialog = DialogManager.showProgressDialog(context, "请稍后...", null);
            loadPlaylistSongs(resId);//获取歌单详情，跳转编辑页面
        } else if (TextUtils.isEmpty(playList.resDesc) || "暂无描述".equals(playList.resDesc)) {
            AppUtils.showToast(context, "请完善歌单描述");
            progressDialog = DialogManager.showProgressDialog(context, "请稍后...", null);
            loadPlaylistSongs(resId);//获取歌单详情，跳转编辑页面
        } else if (TextUtils.isEmpty(playList.tags)) {
            AppUtils.showToast(context, "请完善歌单标签");
            progressDialog = DialogManager.showProgressDialog(context, "请稍后...", null);
            loadPlaylistSongs(resId);//获取歌单详情，跳转编辑页面
        } else if (!TextUtils.isEmpty(playList.resName) && playList.resName.length() < 5) {
            AppUtils.showToast(context, "歌单标题长度需大于5个字符");
            progressDialog = DialogManager.showProgressDialog(context, "请稍后...", null);
            loadPlaylistSongs(resId);//获取歌单详情，跳转编辑页面
        } else if (!TextUtils.isEmpty(playList.resDesc) && playList.resDesc.length() < 20) {
            AppUtils.showToast(context, "歌单描述长度需大于20个字符");
            progressDialog = DialogManager.showProgressDialog(context, "请稍后...", null);
            loadPlaylistSongs(resId);//获取歌单详情，跳转编辑页面
        } else if (playList.picture == null || playList.picture.size() <= 0 || TextUtils.isEmpty(playList.picture.get(0).bigImage)) {
            AppUtils.showToast(context, "请先提交封面图");
            progressDialog = DialogManager.showProgressDialog(context, "请稍后...", null);
            loadPlaylistSongs(resId);//获取歌单详情，跳转编辑页面
        } else {
            // Every local check passed, so the server is asked whether this resId was already
            // submitted before the edit page opens.
            progressDialog = DialogManager.showProgressDialog(context, "请稍后...", null);
            CmdJudgeIfSubmitPlaylist judgeCmd = new CmdJudgeIfSubmitPlaylist();
            judgeCmd.request.resId = resId;

            NetworkManager.getInstance().connector(context, judgeCmd, new QuietHandler(context) {
                @Override
                public void networkError(Object reqPacket, String errCode, String errDesc) {
                    super.networkError(reqPacket, errCode, errDesc);
                    DialogManager.closeDialog(progressDialog);
                }

                @Override
                public void networkEnd(Object object) {
                    if (object instanceof CmdJudgeIfSubmitPlaylist) {
                        // When not yet submitted, the dialog stays open and loadPlaylistSongs
                        // closes it once the songs arrive; otherwise it is closed here.
                        if (!judgeCmd.response.submitBefore) {//如果没有投稿过该歌单 跳转编辑歌单页面
                            loadPlaylistSongs(resId);//获取歌单详情，跳转编辑页面
                        } else {
                            AppUtils.showToast(SongFormSubmitItem.this.context, "您已投稿过该歌单！");
                            DialogManager.closeDialog(progressDialog);
                        }
                    }
                }
            });
        }
    }

    /**
     * 获取歌单详情 为投稿做准备
     */
    private void loadPlaylistSongs(long resId) {
        // Fetches only page 0 of the playlist's songs; the loaded result becomes the playlist's
        // whole child list for submission.
        CmdGetPlaylistSong playlistSong = new CmdGetPlaylistSong();
        playlistSong.request.resId = resId;
        playlistSong.request.parentPath = "100";
        playlistSong.request.pageNum = 0;
        NetworkManager.getInstance().connector(context, playlistSong, new QuietHandler(context) {
            @Override
            public void networkError(Object reqPacket, String errCode, String errDesc) {
                super.networkError(reqPacket, errCode, errDesc);
                AppUtils.showToastWarn(context, errDesc == null ? "服务错误" : errDesc);
                DialogManager.closeDialog(progressDialog);
            }

            @Override
            public void networkEnd(Object obj) {
                // The dialog is closed on every completion, before the result is checked, so the
                // failure toast is not shown under it.
                DialogManager.closeDialog(progressDialog);
                if (obj != null && obj instanceof CmdGetPlaylistSong) {
                    List<Ring> rings = ((CmdGetPlaylistSong) obj).response.result;
                    List<ResBase> list = new ArrayList<>();
                    // Each Ring is copied into a ResBase list because childrens holds ResBase
                    // elements.
                    for (Ring ring : rings) {
                        list.add(ring);
                    }
                    // The old list object is cleared before the field is reassigned, so any other
                    // holder of that same list also sees it empty.
                    if (playList.childrens != null) {
                        playList.childrens.clear();
                    }
                    playList.childrens = list;
                    Intent intent = new Intent(SongFormSubmitItem.this.context, PlayListSubmitActivity.class);
                    // The playlist, including its newly loaded songs, goes as a JSON string under
                    // the "PlayList" extra, which the started activity reads.
                    intent.putExtra("PlayList", playList.toJSON(null).toString());
                    SongFormSubmitItem.this.context.startActivity(intent);
                } else {
                    AppUtils.showToastWarn(context, "无法投稿该歌单！");
                }
            }
        });
    }

}
