package com.telmerex.iting.musiclib;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.telmerex.imusic.controller.playlist.PlayListHead;
import com.telmerex.imusic.controller.playlist.PlaylistBuild;
import com.telmerex.imusic.controller.songForm.SongManager;
import com.telmerex.imusic.model.MusicInfoManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.view.NoTouchableListView;
import com.telmerex.iting.musiclib.cmd.cmd_GetMusicTopSong;
import com.telmerex.iting.musiclib.cmd.cmd_get_album_songs;
import com.telmerex.iting.musiclib.cmd.cmd_getgedan_detail;
import com.telmerex.iting.musiclib.model.Guessyoulike;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.element.Album;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import it.carlom.stikkyheader.core.StikkyHeaderBuilder;
import it.carlom.stikkyheader.core.StikkyHeaderListView;
import it.carlom.stikkyheader.core.animator.AnimatorBuilder;
import it.carlom.stikkyheader.core.animator.HeaderStikkyAnimator;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * List screen for a playlist, album or ranking. It registers with EventBus in createView and
 * unregisters in onDestroyView, so the two must stay paired. Every method first offers the call to
 * the Robust PatchProxy, and a supported patch result replaces the body.
 */
public class Activity_PlayList extends PlaylistBuild implements Handler.Callback {
    public static ChangeQuickRedirect changeQuickRedirect;

    Context context;
    LinearLayout bodyLayout;
    NoTouchableListView listView;
    int mode = 0;
    long resId = 0;
    int page = 1;
    /**
     * isLoading2 blocks overlapping page loads. isEmpty makes the end-of-list toast show only
     * once.
     */
    boolean hasMore = false, isLoading2 = false, isEmpty = false;
    String blackListFlag = null;
    // list type from the arguments, 4 when none is given
    int listType2 = 4;
    Guessyoulike guessYouLike = new Guessyoulike();
    Album album = new Album();
    boolean fromSinger = false;
    private String parentPath = "";
    private cmd_getgedan_detail detailCmd = null;
    List<MySong> songs = null;
    Handler handler = null;
    TextView subtitleView;

    // sort order saved for this list
    private int listType;
    private PlayListHead playListHead;
    private View contentView;
    private MusicAdapter adapter;
    List<PlayModel> playModels = null;
    String listTitle;
    private boolean isRequesting = false;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 20110, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        } else {
            EventBus.getDefault().register(this);
            this.songs = new ArrayList();
            this.playModels = new ArrayList();
            this.context = this.getActivity();
            this.handler = new Handler(this);
            // A missing or zero "type" is turned into 4 below, so 4 is the real default, not 0.
            this.listType2 = this.getArguments().getInt("type", 0);
            this.resId = this.getArguments().getLong("resid");
            this.parentPath = this.getArguments().getString("parentPath");
            this.fromSinger = this.getArguments().getBoolean("fromsinger");
            // The sort order is saved per list under the key "sort_" + resId, so each list keeps
            // its own order. It falls back to 0 when nothing is saved.
            this.listType = SharedPreferencesUtil.getIntConfig(this.context, "imusic", "sort_" + this.resId, 0);
            if (this.listType2 == 0) {
                this.listType2 = 4;
            }

            // The base view must be built before the list view and header ids are looked up in it.
            this.contentView = super.createView(inflater, container, savedInstanceState);
            this.listView = (NoTouchableListView)this.contentView.findViewById(R.id.listview);
            // Called before the sticky header wraps the list, so over-scroll is off from the
            // start.
            disableScrollMode(this.listView);
            float barHeight = this.getResources().getDimension(R.dimen.status_bar_height);
            float statusBarHeight = 0.0F;
            // Only API 19 and up draw under the status bar, so below that no status bar height is
            // added.
            if (Build.VERSION.SDK_INT >= 19) {
                statusBarHeight = (float)AppUtils.getStatusBarHeight(this.context);
            }

            // The header can collapse to the status bar plus two bar heights. With a 24 px status
            // bar and a 48 px bar that is 24 + 96 = 120 px. Each float is cast to int on its own,
            // so fractions are dropped before adding.
            int minHeight = (int)statusBarHeight + (int)barHeight * 2;
            StikkyHeaderBuilder.stickTo(this.listView).setHeader(R.id.header, this.contentView).animator(new Activity_PlayList.ParallaxStikkyAnimator()).minHeightHeader(minHeight).build().setOnBorderListener(new StikkyHeaderListView.OnBorderListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onTop() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20171, new Class[0], Void.TYPE).isSupported) {
                        android.util.Log.d("onTop", "onTop is ok");
                    }
                }

                @Override
                public void onBottom() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20172, new Class[0], Void.TYPE).isSupported) {
                        try {
                            // Nothing happens while a page is loading or the device is offline.
                            if (!Activity_PlayList.this.isLoading2 && NetworkUtil.isNetworkConnectivity(Activity_PlayList.this.context)) {
                                if (!Activity_PlayList.this.hasMore) {
                                    // A next page is only asked for once at least 30 songs are
                                    // shown.
                                    if (Activity_PlayList.this.songs.size() >= 30) {
                                        if (Activity_PlayList.this.handler != null) {
                                            Activity_PlayList.this.handler.sendEmptyMessage(13);
                                        }

                                        // page is advanced before loadListData, so the request
                                        // reads the new page number.
                                        ++Activity_PlayList.this.page;
                                        if (Activity_PlayList.this.listType2 == 11) {
                                            // For list type 11 the isRequesting guard is cleared
                                            // so the next request is not blocked.
                                            Activity_PlayList.this.isRequesting = false;
                                        }

                                        // The saved sort is reset to 0 for appended pages.
                                        Activity_PlayList.this.listType = 0;
                                        Activity_PlayList.this.loadListData(true);
                                    }
                                } else if (!Activity_PlayList.this.isEmpty) {
                                    AppUtils.showToast(Activity_PlayList.this.context, "没有更多了");
                                    Activity_PlayList.this.isEmpty = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
            // A transparent selector hides the pressed highlight on rows.
            this.listView.setSelector(new ColorDrawable(0));
            // The divider colour is only replaced for the night skin. Other skins keep the theme
            // divider.
            if (SkinManager.getInstance().isNightNodeSkin()) {
                this.listView.setDivider(new ColorDrawable(SkinManager.getInstance().getColor(R.color.home_line_color)));
            }

            this.listView.setHeaderDividersEnabled(false);
            this.listView.setFooterDividersEnabled(false);
            // Removed again in onDestroy. Leaving it registered would keep this fragment reachable
            // after it is gone.
            MusicInfoManager.addMusicDataChangeListeners(this.musicDataChangeListener);
            this.setupListView();
            // The first page loads with isLoadMore false, so the header is bound from the
            // arguments.
            this.loadListData(false);
            if (this.handler != null) {
                // Messages 16 and 15 are queued here and cleared in onDestroy if they are still
                // pending.
                this.handler.sendEmptyMessage(16);
                this.handler.sendEmptyMessage(15);
            }

            return this.contentView;
        }
    }

    /**
     * Turns off over-scroll through reflection. The method is looked up on AbsListView and the
     * constant is read from the view's own class. Any reflection failure is only printed, and the
     * view keeps its default mode.
     */
    public static void disableScrollMode(View inScrollView) {
        if (!PatchProxy.proxy(new Object[]{inScrollView}, (Object)null, changeQuickRedirect, true, 20111, new Class[]{View.class}, Void.TYPE).isSupported) {
            try {
                Method method = AbsListView.class.getMethod("setOverScrollMode", new Class[]{Integer.TYPE});
                Field field = inScrollView.getClass().getField("OVER_SCROLL_NEVER");
                int value = ((Integer)field.get(inScrollView)).intValue();
                method.invoke(inScrollView, new Object[]{Integer.valueOf(value)});
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setTopInfoLayout(LinearLayout bodyLayout) {
        this.bodyLayout = bodyLayout;
    }

    @Override
    public void onDestroyView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20112, new Class[0], Void.TYPE).isSupported) {
            super.onDestroyView();
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread because loadCommentCount touches views. A null event is ignored.
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(UpdateEvent event) {
        if (!PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 20113, new Class[]{UpdateEvent.class}, Void.TYPE).isSupported && event != null) {
            try {
                this.loadCommentCount();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Releases the listeners and drops references.
     */
    @Override
    public void onDestroy() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20114, new Class[0], Void.TYPE).isSupported) {
            super.onDestroy();

            try {
                if (this.playModelChangeListener != null) {
                    MusicPlayManager.getInstance(this.getActivity()).removePlayModelChangeListener(this.playModelChangeListener);
                }

                if (this.musicDataChangeListener != null) {
                    MusicInfoManager.removeMusicDataChangeListeners(this.musicDataChangeListener);
                }

                // The handler is set to null so that network callbacks arriving after this point
                // check it and post nothing.
                if (this.handler != null) {
                    this.handler.removeMessages(16);
                    this.handler.removeMessages(15);
                    this.handler = null;
                }

                if (this.adapter != null) {
                    this.adapter = null;
                }

                if (this.songs != null) {
                    this.songs.clear();
                    this.songs = null;
                }

                if (this.detailCmd != null) {
                    this.detailCmd = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Loads one page of a playlist (gedan). The header is only bound on the first page.
     */
    public void GetPlayListData(final boolean isLoadMore) {
        if (!PatchProxy.proxy(new Object[]{Byte.valueOf(isLoadMore ? (byte)1 : 0)}, this, changeQuickRedirect, false, 20115, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            if (!isLoadMore && this.getArguments() != null) {
                this.bindHeader(this.getArguments().getString("name", ""), this.getArguments().getString("desc", ""), this.getArguments().getString("pic", ""));
            }

            cmd_getgedan_detail gedanCmd = new cmd_getgedan_detail();
            // resId is a long but the request field takes an int, so it is narrowed here.
            gedanCmd.request.resid = (int)this.resId;
            gedanCmd.request.page = this.page;
            // Pages hold 90 songs.
            gedanCmd.request.size = 90;
            gedanCmd.request.parentPath = this.parentPath;
            NetworkManager.getInstance().connector(this.context, gedanCmd, new QuietHandler(this.context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void networkEnd(Object netWitUtils) {
                    if (!PatchProxy.proxy(new Object[]{netWitUtils}, this, changeQuickRedirect, false, 20173, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        // Both outcomes end the refresh and release isLoading2 before posting, so
                        // a later scroll can load again.
                        Activity_PlayList.this.sendRefreshMessage();
                        Activity_PlayList.this.isLoading2 = false;
                        if (Activity_PlayList.this.handler != null && netWitUtils != null) {
                            android.os.Message m = new android.os.Message();
                            // Message 4 carries the playlist command to handleMessage.
                            m.what = 4;
                            m.obj = netWitUtils;
                            Activity_PlayList.this.handler.sendMessage(m);
                        }

                    }
                }

                @Override
                public void networkError(Object netWitUtils, String responseCode, String errorMsg) {
                    if (!PatchProxy.proxy(new Object[]{netWitUtils, responseCode, errorMsg}, this, changeQuickRedirect, false, 20174, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        super.networkError(netWitUtils, responseCode, errorMsg);
                        Activity_PlayList.this.sendRefreshMessage();
                        // isLoading2 is only cleared and message 14 only sent when the failed
                        // command is a playlist command. A null errorMsg is shown as a generic
                        // failure text.
                        if (netWitUtils != null && netWitUtils instanceof cmd_getgedan_detail) {
                            Activity_PlayList.this.isLoading2 = false;
                            if (Activity_PlayList.this.handler != null) {
                                Activity_PlayList.this.handler.sendEmptyMessage(14);
                            }

                            AppUtils.showToast(context, errorMsg == null?"加载失败":errorMsg);
                        }

                    }
                }
            });
        }
    }

    /**
     * Loads one page of an album. On the first page the album record is rebuilt from the arguments
     * and the header is filled from it.
     */
    public void GetAlbumData(final boolean isLoadMore) {
        if (!PatchProxy.proxy(new Object[]{Byte.valueOf(isLoadMore ? (byte)1 : 0)}, this, changeQuickRedirect, false, 20116, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            if (!isLoadMore) {
                this.album = new Album();
                this.album.resId = this.resId;
                // The resource type is set to 44 for albums.
                this.album.resType = 44;
                this.album.resName = this.getArguments().getString("name");
                this.album.singer = this.getArguments().getString("singer");
                this.album.pic_url = this.getArguments().getString("picurl");
                this.album.resDesc = this.getArguments().getString("desc");
                this.album.publishTime = this.getArguments().getString("public_time");
                // 8 is View.GONE. The user row shows the publish time instead of a user.
                this.playListHead.userPhoto.setVisibility(8);
                this.playListHead.userName.setText(this.album.publishTime);
                // Unit 2 is scaled pixels (sp), so the text is 14 sp.
                this.playListHead.userName.setTextSize(2, 14.0F);
                this.bindHeader(this.album.resName, this.album.resDesc, this.album.pic_url);
                // The page-info event is posted 2 s later, keyed as resId_name.
                this.postDelayedEvent("page_list_info", this.resId + "_" + this.album.resName, 2000L);
            }

            cmd_get_album_songs albumD = new cmd_get_album_songs();
            ((cmd_get_album_songs)albumD).request.resid = this.getArguments().getLong("resid", 0L);
            ((cmd_get_album_songs)albumD).request.page = this.page;
            ((cmd_get_album_songs)albumD).request.size = 90;
            ((cmd_get_album_songs)albumD).request.parentPath = this.parentPath;
            NetworkManager.getInstance().connector(this.context, albumD, new QuietHandler(this.context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void networkEnd(Object netWitUtils) {
                    if (!PatchProxy.proxy(new Object[]{netWitUtils}, this, changeQuickRedirect, false, 20175, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        Activity_PlayList.this.sendRefreshMessage();
                        Activity_PlayList.this.isLoading2 = false;
                        if (Activity_PlayList.this.handler != null && netWitUtils != null) {
                            android.os.Message m = new android.os.Message();
                            // Message 3 carries the album command.
                            m.what = 3;
                            m.obj = netWitUtils;
                            Activity_PlayList.this.handler.sendMessage(m);
                        }

                    }
                }

                @Override
                public void networkError(Object netWitUtils, String responseCode, String errorMsg) {
                    if (!PatchProxy.proxy(new Object[]{netWitUtils, responseCode, errorMsg}, this, changeQuickRedirect, false, 20176, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        super.networkError(netWitUtils, responseCode, errorMsg);
                        Activity_PlayList.this.sendRefreshMessage();
                        // Unlike the playlist path, isLoading2 is cleared for any error here.
                        Activity_PlayList.this.isLoading2 = false;
                        if (netWitUtils != null && netWitUtils instanceof cmd_get_album_songs) {
                            if (Activity_PlayList.this.handler != null) {
                                Activity_PlayList.this.handler.sendEmptyMessage(14);
                            }

                            AppUtils.showToast(context, errorMsg == null?"加载失败":errorMsg);
                        }

                    }
                }
            });
        }
    }

    /**
     * Loads one page of a ranking list, 100 songs per page. The header shows today's date.
     */
    public void GetSongOrderData(final boolean isLoadMore) {
        if (!PatchProxy.proxy(new Object[]{Byte.valueOf(isLoadMore ? (byte)1 : 0)}, this, changeQuickRedirect, false, 20117, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            if (!isLoadMore) {
                String pic = this.getArguments().getString("pic", "");
                String name = this.getArguments().getString("name", "");
                this.bindHeader(name, this.getArguments().getString("desc", ""), pic);
                // The pattern ends in a space, so the shown date ends with a trailing space.
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy年MM月dd日 ");
                String date = format1.format(new Date(System.currentTimeMillis()));
                this.playListHead.userPhoto.setVisibility(8);
                this.playListHead.userName.setText(date);
                this.playListHead.userName.setTextSize(2, 14.0F);
                this.postDelayedEvent("page_list_info", this.resId + "_" + name, 2000L);
            }

            SongManager.getSongRankingListDetail(this.context, this.parentPath, (int)this.resId, this.page, 100, false, new Handler() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void handleMessage(android.os.Message msg) {
                    if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 20177, new Class[]{android.os.Message.class}, Void.TYPE).isSupported) {
                        try {
                            super.handleMessage(msg);
                            Activity_PlayList.this.sendRefreshMessage();
                            Activity_PlayList.this.isLoading2 = false;
                            // what 0 means success with a cmd_GetMusicTopSong result. what -1
                            // means failure, with an optional message string in obj.
                            if (msg.what == 0) {
                                cmd_GetMusicTopSong m1 = (cmd_GetMusicTopSong)msg.obj;
                                // The returned parentPath replaces the current one and is sent
                                // with the next page request.
                                Activity_PlayList.this.parentPath = m1.response.parentPath;
                                // Message 5 is only posted when the response has a song list and
                                // the fragment has not been destroyed.
                                if (m1.response.songlist != null && Activity_PlayList.this.handler != null) {
                                    android.os.Message m = new android.os.Message();
                                    m.what = 5;
                                    m.obj = msg.obj;
                                    Activity_PlayList.this.handler.sendMessage(m);
                                }
                            } else if (msg.what == -1 && msg.obj != null) {
                                AppUtils.showToast(Activity_PlayList.this.context, TextUtils.isEmpty((String)msg.obj)?"加载失败":(String)msg.obj);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        }
    }

    /**
     * Makes the gedan header layout move with vertical parallax while the sticky header collapses.
     */
    private class ParallaxStikkyAnimator extends HeaderStikkyAnimator {
        public static ChangeQuickRedirect changeQuickRedirect;

        ParallaxStikkyAnimator() {
        }

        @Override
        public AnimatorBuilder getAnimatorBuilder() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20225, new Class[0], AnimatorBuilder.class);
            if (proxyResult.isSupported) {
                return (AnimatorBuilder)proxyResult.result;
            } else {
                View headerLayout = this.getHeader().findViewById(R.id.header_gedan_layout);
                return AnimatorBuilder.create().applyVerticalParallax(headerLayout);
            }
        }
    }
}
