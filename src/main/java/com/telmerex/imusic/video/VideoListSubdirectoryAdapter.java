/*
 * Binds a list of mixed items into video rows, each holding one VideoPlayerStandard. A VideoEntry
 * row plays inline and shows its user, comment count and play count. An MVInfo row instead opens
 * VideoIjkPlayerActivity through playMvInfo, which may first ask about mobile data in
 * showMobileNetworkDialog, and then playMv, which prefers a downloaded file over a stream URL. The
 * adapter reads and writes the owning fragment's indicator, list view, location arrays, scroll
 * helper and per-type play-state map, so it relies on that fragment's views existing while rows
 * are bound or tapped. Most methods first offer their call to PatchProxy and stop early when it
 * reports isSupported.
 */
package com.telmerex.imusic.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.mv.VideoIjkPlayerActivity;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.DateUtils;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.net.imusic.element.MVInfo;
import com.telmerex.net.imusic.element.VideoEntry;
import com.telmerex.net.util.FileUtil;
import com.telmerex.net.util.IMProxyUtil;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * T is not bounded. getView renders only VideoEntry and MVInfo items, and an item of any other
 * type leaves the inflated or recycled row exactly as it was.
 */
public class VideoListSubdirectoryAdapter<T> extends BaseAdapter {
    public static final String TAG = "VideoPlayer";
    /**
     * Static hook passed to every PatchProxy.proxy call in this class, together with that method's
     * own numeric id and argument types.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stays null until setData is first called. After that it is a list owned by the adapter,
     * filled by addAll, so later changes to the caller's list are not seen until setData runs
     * again.
     */
    private List<T> data;
    private Activity activity;
    private VideoListSubdirectoryFragment fragment;
    /**
     * Pixel height from the player dimension resource, computed once in the constructor and used
     * with the screen width as the target size for every thumbnail load.
     */
    private int playerHeight = 0;

    public VideoListSubdirectoryAdapter(Activity context, VideoListSubdirectoryFragment videoListSubdirectoryFragment) {
        this.activity = context;
        this.fragment = videoListSubdirectoryFragment;
        this.playerHeight = ViewUtil.dimenId2Px(context, R.dimen.video_player_standard_height);
    }

    /**
     * Replaces the rows with a copy of the given list and refreshes the view. A null argument
     * keeps the current rows and skips the refresh. An empty list clears the rows and refreshes,
     * so getCount then returns 0.
     */
    public void setData(List<T> data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 18501, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // The backing list is created on the first call, even when the argument is null, so from
        // then on getView and getItem find a list.
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        if (data != null) {
            this.data.clear();
            this.data.addAll(data);
        } else {
            // Returning here skips notifyDataSetChanged, so the list keeps showing the old rows
            // unchanged.
            return;
        }
        notifyDataSetChanged();
    }

    /**
     * Reports 0 before any setData call, which keeps the ListView from calling getView while data
     * is still null.
     */
    public int getCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18502, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        } else if (this.data == null) {
            return 0;
        } else {
            return this.data.size();
        }
    }

    public Object getItem(int position) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 18503, new Class[]{Integer.TYPE}, Object.class);
        if (proxy.isSupported) {
            return proxy.result;
        }
        // Returns null only before setData has run. Afterwards a position outside the list throws
        // from List.get.
        return this.data == null ? null : this.data.get(position);
    }

    public long getItemId(int position) {
        // Ids are just positions, so they change whenever setData reorders or replaces the rows.
        return (long) position;
    }

    /**
     * Reuses a recycled row through the ViewHolder stored in its tag, then fills it according to
     * the item type. Every text, visibility and listener is set again on each bind because a
     * recycled row may last have shown the other item type. The listeners capture this position's
     * item and holder.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 18504, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing parent with attachToRoot false gives correct layout params while leaving it
            // to the ListView to attach the row.
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_video_subdirectory_view, parent, false);
            initHolder(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reads data directly. This is only reached after setData, because getCount returns 0
        // while data is null.
        Object item = this.data.get(position);
        final ViewHolder viewHolder;
        final VideoEntry videoEntry;
        String text;
        if (item instanceof VideoEntry) {
            viewHolder = holder;
            videoEntry = (VideoEntry) item;
            // The avatar URL passed to the player falls back to an empty string when the entry has
            // no user or the user has no picture URL.
            if (videoEntry == null || videoEntry.user == null || TextUtils.isEmpty(videoEntry.user.picUrl)) {
                text = "";
            } else {
                text = videoEntry.user.picUrl;
            }
            viewHolder.player.setUp(videoEntry.playPath, 1, videoEntry.name, text, videoEntry.commentsNum, videoEntry);
            // Builds the analytics label from the 1-based indicator tab, the tab name, the 1-based
            // row and the video name. For example, tab index 2 named Hot, row position 4 and name
            // Song give 3_Hot_5_Song. The click listeners below log the same label format.
            viewHolder.player.setCountlyString(((this.fragment.mIndicator.getSelectedPosition() + 1) + "_" + this.fragment.mIndicator.getSelectedName()) + "_" + (position + 1) + "_" + videoEntry.name);
            // Tapping the user layout opens the details screen with false and tapping the comment
            // area opens it with true. Tapping the avatar opens the user's videos. Each tap then
            // logs its own event name.
            viewHolder.player.setVideoLayoutClickListener(new VideoPlayerStandard.VideoLayoutClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onUserLayoutClick() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18509, new Class[0], Void.TYPE).isSupported) {
                        ActivityFunctionManager.showLiveDatailsActivityForResult(VideoListSubdirectoryAdapter.this.activity, videoEntry, false);
                        CountlyAgent.onEvent(VideoListSubdirectoryAdapter.this.activity, "activity_video_info", ((VideoListSubdirectoryAdapter.this.fragment.mIndicator.getSelectedPosition() + 1) + "_" + VideoListSubdirectoryAdapter.this.fragment.mIndicator.getSelectedName()) + "_" + (position + 1) + "_" + videoEntry.name);
                    }
                }

                public void onUserImgClick() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18510, new Class[0], Void.TYPE).isSupported) {
                        CommonData.RunToUserVideo(VideoListSubdirectoryAdapter.this.activity, videoEntry);
                        // An exception thrown while logging this event is printed and dropped,
                        // after the user's video screen has already been requested.
                        try {
                            CountlyAgent.onEvent(VideoListSubdirectoryAdapter.this.activity, "activity_video_homepage", ((VideoListSubdirectoryAdapter.this.fragment.mIndicator.getSelectedPosition() + 1) + "_" + VideoListSubdirectoryAdapter.this.fragment.mIndicator.getSelectedName()) + "_" + (position + 1) + "_" + videoEntry.name);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                public void onCommentClick() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18511, new Class[0], Void.TYPE).isSupported) {
                        ActivityFunctionManager.showLiveDatailsActivityForResult(VideoListSubdirectoryAdapter.this.activity, videoEntry, true);
                        CountlyAgent.onEvent(VideoListSubdirectoryAdapter.this.activity, "activity_video_comments", ((VideoListSubdirectoryAdapter.this.fragment.mIndicator.getSelectedPosition() + 1) + "_" + VideoListSubdirectoryAdapter.this.fragment.mIndicator.getSelectedName()) + "_" + (position + 1) + "_" + videoEntry.name);
                    }
                }
            });
            // When playback finishes on its own, the list scrolls by the player's vertical offset
            // inside the list plus fragment.videoHeight. For example, a list top at y=200, a
            // player at y=650 and videoHeight 540 give smoothScroll(990, 500, 0).
            viewHolder.player.setOnAutoCompletionListener(new VideoPlayerStandard.AutoCompletionListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onAutoCompletion() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18513, new Class[0], Void.TYPE).isSupported) {
                        // Both calls write into the fragment's shared int arrays, and index 1 of
                        // each holds the y coordinate in the window.
                        VideoListSubdirectoryAdapter.this.fragment.mQLXListView.getLocationInWindow(VideoListSubdirectoryAdapter.this.fragment.visibleLocation);
                        viewHolder.player.getLocationInWindow(VideoListSubdirectoryAdapter.this.fragment.clickLocation);
                        VideoListSubdirectoryAdapter.this.fragment.smoothScroll((VideoListSubdirectoryAdapter.this.fragment.clickLocation[1] - VideoListSubdirectoryAdapter.this.fragment.visibleLocation[1]) + VideoListSubdirectoryAdapter.this.fragment.videoHeight, 500, 0);
                    }
                }
            });
            // Both comment views are made visible again because the MVInfo branch hides them, and
            // a recycled row could still have them hidden.
            viewHolder.player.tv_commentnum.setVisibility(View.VISIBLE);
            viewHolder.player.tv_comment.setVisibility(View.VISIBLE);
            viewHolder.player.tv_commentnum.setText(String.valueOf(videoEntry.commentsNum));
            viewHolder.player.tv_comment.setText(String.valueOf(videoEntry.commentsNum));
            long playcount = videoEntry.playCount;
            // Counts of 10000 or more are shown in units of 万 using integer division. For example,
            // 25000 gives 2万, 123456 gives 12万, and 9999 is shown as 9999.
            if (playcount >= 10000) {
                playcount = playcount / 10000;
                viewHolder.player.tv_watchCount.setText(playcount + "万");
            } else {
                viewHolder.player.tv_watchCount.setText("" + playcount);
            }
            // The thumbnail is requested at screen width by playerHeight, the same size the MVInfo
            // branch uses.
            ImageLoaderUtils.load(this.activity, viewHolder.player.thumbImageView, videoEntry.logo, ViewUtil.getScreenWidth(this.activity), this.playerHeight);
            viewHolder.player.tv_name.setText(videoEntry.name);
            viewHolder.player.tv_time.setText(DateUtils.getTimeFormat(videoEntry.trackLength.longValue()));
            viewHolder.player.tv_detail.setVisibility(View.VISIBLE);
            // The fullscreen button simply hands off to the player, so this branch needs no extra
            // state.
            viewHolder.player.fullscreenButton.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(View v) {
                    if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 18514, new Class[]{View.class}, Void.TYPE).isSupported) {
                        viewHolder.player.onFullScreenClicked();
                    }
                }
            });
            // The start button first goes through the network permission check, and the callback
            // runs only when access is allowed. If the player state is 0 or 7, the row is scrolled
            // to the top of the list and, on the first play for the current type, a refresh is
            // scheduled. Any other state goes to onStartButtonClicked.
            viewHolder.player.startButton.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(View v) {
                    if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 18515, new Class[]{View.class}, Void.TYPE).isSupported) {
                        com.telmerex.globalLibrary.util.NetworkUtil.checkAllowNetworkConnect(VideoListSubdirectoryAdapter.this.activity, null, new NetworkUtil.OnAllowAccessCallback() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            public void onAllowAccess() {
                                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18516, new Class[0], Void.TYPE).isSupported) {
                                    // The URL is recorded before the state check, so it is updated
                                    // even when the tap only scrolls the row and starts nothing.
                                    VideoPlayerManager.playUrl = videoEntry.playPath;
                                    if (viewHolder.player.currentState == 0 || viewHolder.player.currentState == 7) {
                                        // Without the fragment or its list view nothing happens,
                                        // not even a hand-off to the player.
                                        if (VideoListSubdirectoryAdapter.this.fragment != null && VideoListSubdirectoryAdapter.this.fragment.mQLXListView != null) {
                                            VideoListSubdirectoryAdapter.this.fragment.mQLXListView.getLocationInWindow(VideoListSubdirectoryAdapter.this.fragment.visibleLocation);
                                            viewHolder.player.getLocationInWindow(VideoListSubdirectoryAdapter.this.fragment.clickLocation);
                                            // Scrolls by the player's offset from the list top.
                                            // For example, a list at y=200 and a player at y=650
                                            // give smoothScroll(450, 500, 0).
                                            VideoListSubdirectoryAdapter.this.fragment.smoothScroll(VideoListSubdirectoryAdapter.this.fragment.clickLocation[1] - VideoListSubdirectoryAdapter.this.fragment.visibleLocation[1], 500, 0);
                                            // Expects playStateMap to hold a value for
                                            // mCurrentType, because booleanValue is called on what
                                            // get returns. When the value is already true, the tap
                                            // only scrolls and onStartButtonClicked is not called.
                                            if (!VideoListSubdirectoryAdapter.this.fragment.playStateMap.get(VideoListSubdirectoryAdapter.this.fragment.mCurrentType).booleanValue()) {
                                                // The current type is marked as played and the
                                                // global hasPlayed flag is set before the refresh,
                                                // so the rebind that follows sees both values.
                                                VideoListSubdirectoryAdapter.this.fragment.playStateMap.put(VideoListSubdirectoryAdapter.this.fragment.mCurrentType, Boolean.valueOf(true));
                                                VideoPlayerManager.hasPlayed = true;
                                                // new Handler() binds to the Looper of the thread
                                                // running this callback. After 600 ms,
                                                // notifyDataSetChanged rebinds every visible row.
                                                new Handler().postDelayed(new Runnable() {
                                                    public static ChangeQuickRedirect changeQuickRedirect;

                                                    public void run() {
                                                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18517, new Class[0], Void.TYPE).isSupported) {
                                                            VideoListSubdirectoryAdapter.this.notifyDataSetChanged();
                                                        }
                                                    }
                                                }, 600);
                                                // A second scroll with different arguments is issued
                                                // straight away, before the delayed refresh runs.
                                                VideoListSubdirectoryAdapter.this.fragment.smoothScroll(1, 1, 1000);
                                                return;
                                            }
                                            return;
                                        }
                                        return;
                                    }
                                    // Any state other than 0 or 7 is left to the player's own
                                    // start handling.
                                    viewHolder.player.onStartButtonClicked();
                                }
                            }
                        });
                    }
                }
            });
            // Tapping the thumbnail follows the same network check, state test, scroll and
            // first-play refresh as the start button, but hands other states to onThumbClicked.
            viewHolder.player.thumbImageView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(View v) {
                    if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 18518, new Class[]{View.class}, Void.TYPE).isSupported) {
                        com.telmerex.globalLibrary.util.NetworkUtil.checkAllowNetworkConnect(VideoListSubdirectoryAdapter.this.activity, null, new NetworkUtil.OnAllowAccessCallback() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            public void onAllowAccess() {
                                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18519, new Class[0], Void.TYPE).isSupported) {
                                    // As with the start button, the URL is recorded before the
                                    // state check.
                                    VideoPlayerManager.playUrl = videoEntry.playPath;
                                    if (viewHolder.player.currentState == 0 || viewHolder.player.currentState == 7) {
                                        if (VideoListSubdirectoryAdapter.this.fragment != null && VideoListSubdirectoryAdapter.this.fragment.mQLXListView != null) {
                                            VideoListSubdirectoryAdapter.this.fragment.mQLXListView.getLocationInWindow(VideoListSubdirectoryAdapter.this.fragment.visibleLocation);
                                            viewHolder.player.getLocationInWindow(VideoListSubdirectoryAdapter.this.fragment.clickLocation);
                                            VideoListSubdirectoryAdapter.this.fragment.smoothScroll(VideoListSubdirectoryAdapter.this.fragment.clickLocation[1] - VideoListSubdirectoryAdapter.this.fragment.visibleLocation[1], 500, 0);
                                            // Shares the same playStateMap entry as the start
                                            // button, so a first play recorded by either tap stops
                                            // the refresh from being scheduled again for this
                                            // type.
                                            if (!VideoListSubdirectoryAdapter.this.fragment.playStateMap.get(VideoListSubdirectoryAdapter.this.fragment.mCurrentType).booleanValue()) {
                                                VideoListSubdirectoryAdapter.this.fragment.playStateMap.put(VideoListSubdirectoryAdapter.this.fragment.mCurrentType, Boolean.valueOf(true));
                                                VideoPlayerManager.hasPlayed = true;
                                                // The delayed notifyDataSetChanged rebinds rows
                                                // after 600 ms on the calling thread's Looper, as in
                                                // the start-button path.
                                                new Handler().postDelayed(new Runnable() {
                                                    public static ChangeQuickRedirect changeQuickRedirect;

                                                    public void run() {
                                                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18520, new Class[0], Void.TYPE).isSupported) {
                                                            VideoListSubdirectoryAdapter.this.notifyDataSetChanged();
                                                        }
                                                    }
                                                }, 600);
                                                VideoListSubdirectoryAdapter.this.fragment.smoothScroll(1, 1, 1000);
                                                return;
                                            }
                                            return;
                                        }
                                        return;
                                    }
                                    // Any state other than 0 or 7 is left to the player's
                                    // thumbnail handling.
                                    viewHolder.player.onThumbClicked();
                                }
                            }
                        });
                    }
                }
            });
            // User views are shown when there is a user and hidden otherwise, so a recycled row
            // does not keep the previous visibility and text.
            if (videoEntry.user != null) {
                viewHolder.player.userName.setVisibility(View.VISIBLE);
                viewHolder.player.tv_user.setVisibility(View.VISIBLE);
                viewHolder.player.userImg.setVisibility(View.VISIBLE);
                viewHolder.player.idv_userImg.setVisibility(View.VISIBLE);
                viewHolder.player.userName.setText(videoEntry.user.nickName);
                viewHolder.player.tv_user.setText(videoEntry.user.nickName);
                ImageLoaderUtils.load(this.activity, viewHolder.player.userImg, videoEntry.user.picUrl);
                ImageLoaderUtils.load(this.activity, viewHolder.player.idv_userImg, videoEntry.user.picUrl);
            } else {
                viewHolder.player.userName.setVisibility(View.GONE);
                viewHolder.player.tv_user.setVisibility(View.GONE);
                viewHolder.player.userImg.setVisibility(View.GONE);
                viewHolder.player.idv_userImg.setVisibility(View.GONE);
            }
        } else if (item instanceof MVInfo) {
            // Picks the inline URL. A non-empty section list takes priority, and from whichever
            // list is used the entry at index 1 is taken when there are two or more entries,
            // otherwise index 0. For example, an empty section list and a URL list of 3 give
            // listUrl from entry 1, and sectionUrl stays null.
            final MVInfo mvInfo = (MVInfo) item;
            String listUrl = null;
            String sectionUrl = null;
            if (mvInfo.mv_section_url_list == null || mvInfo.mv_section_url_list.size() <= 0) {
                if (mvInfo.mv_url_list != null && mvInfo.mv_url_list.size() > 0) {
                    if (mvInfo.mv_url_list.size() > 1) {
                        listUrl = mvInfo.mv_url_list.get(1).mv_url;
                    } else {
                        listUrl = mvInfo.mv_url_list.get(0).mv_url;
                    }
                }
            } else if (mvInfo.mv_section_url_list.size() > 1) {
                sectionUrl = mvInfo.mv_section_url_list.get(1).mv_url;
            } else {
                sectionUrl = mvInfo.mv_section_url_list.get(0).mv_url;
            }
            viewHolder = holder;
            VideoPlayerStandard videoPlayerStandard = holder.player;
            // The player gets listUrl when it is non-empty and sectionUrl otherwise, both of which
            // may be null. The avatar URL is an empty string and the comment count is 0.
            videoPlayerStandard.setUp(TextUtils.isEmpty(listUrl) ? sectionUrl : listUrl, 1, mvInfo.title, "", 0, mvInfo);
            viewHolder.player.setCountlyString(((this.fragment.mIndicator.getSelectedPosition() + 1) + "_" + this.fragment.mIndicator.getSelectedName()) + "_" + (position + 1) + "_" + mvInfo.title);
            // No-op callbacks replace any VideoEntry callbacks left on a recycled row, so user and
            // comment taps do nothing for an MV.
            viewHolder.player.setVideoLayoutClickListener(new VideoPlayerStandard.VideoLayoutClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onUserLayoutClick() {
                }

                public void onUserImgClick() {
                }

                public void onCommentClick() {
                }
            });
            // Comment views are hidden here. The VideoEntry branch shows them again when the row
            // is reused.
            viewHolder.player.tv_commentnum.setVisibility(View.GONE);
            viewHolder.player.tv_comment.setVisibility(View.GONE);
            // The int play_count is widened to long and formatted like VideoEntry counts. For
            // example, 123456 gives 12万 and 9876 gives 9876.
            long playcount = (long) mvInfo.play_count;
            if (playcount >= 10000) {
                text = String.valueOf(playcount / 10000);
                TextView watchCountView = viewHolder.player.tv_watchCount;
                StringBuilder countText = new StringBuilder();
                countText.append(text);
                countText.append("万");
                watchCountView.setText(countText.toString());
            } else {
                TextView watchCountView = viewHolder.player.tv_watchCount;
                StringBuilder countText = new StringBuilder();
                countText.append("");
                countText.append(playcount);
                watchCountView.setText(countText.toString());
            }
            ImageLoaderUtils.load(this.activity, viewHolder.player.thumbImageView, mvInfo.pic_url, ViewUtil.getScreenWidth(this.activity), this.playerHeight);
            viewHolder.player.tv_name.setText(mvInfo.title);
            // The time field shows the singer name for an MV instead of a formatted duration.
            viewHolder.player.tv_time.setText(mvInfo.singer_name);
            viewHolder.player.tv_detail.setVisibility(View.GONE);
            // All user views are hidden explicitly because a recycled VideoEntry row may have left
            // them visible.
            viewHolder.player.userName.setVisibility(View.GONE);
            viewHolder.player.tv_user.setVisibility(View.GONE);
            viewHolder.player.userImg.setVisibility(View.GONE);
            viewHolder.player.idv_userImg.setVisibility(View.GONE);
            // clearAnimation stops any animation on the layer that is still running from an
            // earlier binding, so hiding it actually takes effect.
            viewHolder.player.v_layer.clearAnimation();
            viewHolder.player.v_layer.setVisibility(View.GONE);
            // The fullscreen button, start button and thumbnail all go to playMvInfo, so an MV
            // never plays inline in the list.
            viewHolder.player.fullscreenButton.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(View v) {
                    if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 18521, new Class[]{View.class}, Void.TYPE).isSupported) {
                        VideoListSubdirectoryAdapter.this.playMvInfo(mvInfo, position);
                    }
                }
            });
            viewHolder.player.startButton.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(View v) {
                    if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 18522, new Class[]{View.class}, Void.TYPE).isSupported) {
                        VideoListSubdirectoryAdapter.this.playMvInfo(mvInfo, position);
                    }
                }
            });
            viewHolder.player.thumbImageView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(View v) {
                    if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 18523, new Class[]{View.class}, Void.TYPE).isSupported) {
                        VideoListSubdirectoryAdapter.this.playMvInfo(mvInfo, position);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Runs once for each newly inflated row, caching the container and player, and sets the user
     * container to visible at that time only. Later binds change the individual user views
     * instead.
     */
    void initHolder(View view, ViewHolder holder) {
        if (!PatchProxy.proxy(new Object[]{view, holder}, this, changeQuickRedirect, false, 18505, new Class[]{View.class, ViewHolder.class}, Void.TYPE).isSupported) {
            holder.listContainer = (RelativeLayout) view.findViewById(R.id.rl_list_container);
            holder.player = (VideoPlayerStandard) view.findViewById(R.id.videoplayer);
            holder.player.ll_user_container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing unless mv_url_list has at least one entry, even when section URLs exist. When
     * the network-check setting is on and Wi-Fi is not connected, it shows the mobile-network
     * dialog. In every other case it plays at once.
     */
    private void playMvInfo(final MVInfo info, final int position) {
        if (!PatchProxy.proxy(new Object[]{info, new Integer(position)}, this, changeQuickRedirect, false, 18506, new Class[]{MVInfo.class, Integer.TYPE}, Void.TYPE).isSupported && info.mv_url_list != null && info.mv_url_list.size() > 0) {
            // The event label uses the position doubled. For example, position 3 and title Song
            // give 6_Song. Both analytics services receive the same label.
            MobclickAgent.onEvent(this.activity, "page_mv_re_list", (position * 2) + "_" + info.title);
            CountlyAgent.onEvent(this.activity, "page_mv_re_list", (position * 2) + "_" + info.title);
            final SettingManager instance = SettingManager.getInstance();
            if (instance.getNetworkCheck(this.activity)) {
                if (com.telmerex.globalLibrary.util.NetworkUtil.isWifiConnectivity(this.activity)) {
                    playMv(info, position);
                    return;
                } else {
                    showMobileNetworkDialog(instance, info, position);
                    return;
                }
            }
            // With the network-check setting off, playback starts whatever the connection type.
            playMv(info, position);
        }
    }

    /**
     * Opens VideoIjkPlayerActivity and pauses music playback. A downloaded file is used when one
     * is recorded and still on disk. Otherwise the method needs a connection and at least one URL,
     * and shows a toast instead when either is missing.
     */
    private void playMv(MVInfo info, int position) {
        if (!PatchProxy.proxy(new Object[]{info, new Integer(position)}, this, changeQuickRedirect, false, 18507, new Class[]{MVInfo.class, Integer.TYPE}, Void.TYPE).isSupported) {
            // Looks up download records whose resID matches this MV's resId and whose resType is
            // 6.
            List<DownloadInfo> downloadInfoList = new DefaultDAO(this.activity).queryToModel(DownloadInfo.class, true, "resID = ? and resType = ?", new String[]{(info.resId) + "", "6"}, "");
            // The method streams when there is no record or when the file of the first record no
            // longer exists on disk.
            if (downloadInfoList == null || downloadInfoList.size() <= 0 || !FileUtil.fileExists(downloadInfoList.get(0).savePath)) {
                String mvUrl = null;
                String highMvUrl = null;
                // Without a connection the method shows a toast and returns before building the
                // intent.
                if (!com.telmerex.globalLibrary.util.NetworkUtil.isNetworkConnectivity(this.activity)) {
                    AppUtils.showToast(this.activity, "当前无网络,请检查网络连接。");
                    return;
                }
                // The shared Umeng.source field is set before launch. It is a static value, so it
                // stays set after this call returns.
                Umeng.source = "音乐库MV频道";
                Intent intent = new Intent(this.activity, VideoIjkPlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("mvName", info.title);
                bundle.putString("mvSinger", info.singer_name);
                bundle.putLong("resId", info.resId);
                bundle.putLong("parentId", info.parentId);
                bundle.putInt("position", position);
                // The URL from mv_url_list and the section URL are chosen with the same index rule
                // as getView: index 1 when the list has two or more entries, otherwise index 0.
                if (info.mv_url_list != null && info.mv_url_list.size() > 0) {
                    if (info.mv_url_list.size() > 1) {
                        highMvUrl = info.mv_url_list.get(1).mv_url;
                    } else {
                        highMvUrl = info.mv_url_list.get(0).mv_url;
                    }
                }
                if (info.mv_section_url_list != null && info.mv_section_url_list.size() > 0) {
                    if (info.mv_section_url_list.size() > 1) {
                        mvUrl = info.mv_section_url_list.get(1).mv_url;
                    } else {
                        mvUrl = info.mv_section_url_list.get(0).mv_url;
                    }
                }
                // With both URLs empty the method shows a toast and nothing is launched.
                if (TextUtils.isEmpty(highMvUrl) && TextUtils.isEmpty(mvUrl)) {
                    AppUtils.showToast(this.activity, "当前MV暂不支持播放");
                    return;
                }
                // When a proxy is in use, or there is no section URL, mvPath is the mv_url_list
                // URL, and it is left out if that URL is empty. Otherwise the section URL is used.
                // For example, proxy off with both URLs present gives the section URL, and proxy
                // on gives the mv_url_list URL.
                if (IMProxyUtil.getInstance().isUsingProxy() || TextUtils.isEmpty(mvUrl)) {
                    if (!TextUtils.isEmpty(highMvUrl)) {
                        bundle.putString("mvPath", highMvUrl);
                    }
                } else {
                    bundle.putString("mvPath", mvUrl);
                }
                // The type comes from the same mv_url_list entry as the URL chosen from that list,
                // and is 1 when that list is empty.
                if (info.mv_url_list == null || info.mv_url_list.size() <= 0) {
                    bundle.putInt("type", 1);
                } else if (info.mv_url_list.size() > 1) {
                    bundle.putInt("type", info.mv_url_list.get(1).type);
                } else {
                    bundle.putInt("type", info.mv_url_list.get(0).type);
                }
                bundle.putString("picUrl", info.pic_url);
                intent.putExtras(bundle);
                // Starts the player for a result with request code 0 and then pauses music
                // playback, so the video and the music do not play together.
                this.activity.startActivityForResult(intent, 0);
                MusicPlayManager.getInstance(this.activity).pause();
                return;
            }
            // Uses only the first matching record, and the title, singer and ids come from that
            // record rather than from the MVInfo. localMv is set to true, and no type or picUrl is
            // put in the bundle.
            Log.d(TAG, "downloadInfoList" + downloadInfoList.size() + downloadInfoList.get(0).savePath);
            DownloadInfo fileInfo = downloadInfoList.get(0);
            Intent intent = new Intent(this.activity, VideoIjkPlayerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("mvName", fileInfo.musicName);
            bundle.putString("mvSinger", fileInfo.artist);
            bundle.putLong("resId", fileInfo.resID);
            bundle.putLong("parentId", fileInfo.parentId);
            bundle.putString("mvPath", fileInfo.savePath);
            bundle.putBoolean("localMv", true);
            bundle.putInt("position", position);
            intent.putExtras(bundle);
            this.activity.startActivityForResult(intent, 0);
            MusicPlayManager.getInstance(this.activity).pause();
        }
    }

    /**
     * Asks the user to turn off the network-check setting. The wording depends on whether
     * Build.MANUFACTURER contains samsung, and this check is case-sensitive. Confirming plays the
     * MV, while cancel has a null listener.
     */
    private void showMobileNetworkDialog(final SettingManager settingManager, final MVInfo info, final int position) {
        if (!PatchProxy.proxy(new Object[]{settingManager, info, new Integer(position)}, this, changeQuickRedirect, false, 18508, new Class[]{SettingManager.class, MVInfo.class, Integer.TYPE}, Void.TYPE).isSupported) {
            String message;
            if (Build.MANUFACTURER.contains("samsung")) {
                message = "当前为非WLAN网络，继续访问在线内容需要关闭仅WLAN联网开关。是否关闭？";
            } else {
                message = "当前为非WiFi网络，继续访问在线内容需要关闭仅WiFi联网开关。是否关闭？";
            }
            DialogManager.showAlertDialog(this.activity, "网络连接提醒", message, true, "确定", new DialogManager.IClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public boolean click(Dialog dialog, View view) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 18512, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                    if (proxy.isSupported) {
                        return ((Boolean) proxy.result).booleanValue();
                    }
                    // The setting is saved as off before playback, so later MV taps skip this
                    // dialog and play even on mobile data.
                    settingManager.setNetworkCheck(VideoListSubdirectoryAdapter.this.activity, false);
                    VideoListSubdirectoryAdapter.this.playMv(info, position);
                    return true;
                }
            }, "取消", null);
        }
    }

    /**
     * Cached views of one inflated row, kept as the row's tag so getView does not repeat the view
     * lookups when the row is recycled.
     */
    class ViewHolder {
        RelativeLayout listContainer;
        VideoPlayerStandard player;
    }
}
