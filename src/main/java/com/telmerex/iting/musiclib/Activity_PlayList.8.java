package com.telmerex.iting.musiclib;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.telmerex.globalLibrary.util.Pinyin4JUtil;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuConverter;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.controller.playlist.PlaylistBuild;
import com.telmerex.imusic.controller.songForm.SongManager;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.PlayList;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Activity_PlayList extends PlaylistBuild implements Handler.Callback {
    /**
     * When a handler is set here, each method below returns its result instead of running its own
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private Context context;

    int mode = 0;
    long resId = 0L;
    boolean isLoading2 = false;
    String blackListFlag = null;
    /**
     * Read by isPlaylistMode (4 or 5) and isFullMode (4 only).
     */
    int listType2 = 4;
    TextView titleView;
    TextView songCountView;
    TextView subtitleView;
    LinearLayout bodyLayout;
    // current order: 1 = default, 2 = by song name, 3 = by singer name
    private int listType;
    private int downloadQuality;
    private MusicAdapter adapter;
    private ArrayList<MySong> cachedSongs;

    private String downloadDialogId = null;
    List<MySong> songs = null;
    List<PlayModel> playModels = null;
    ArrayList<MySong> songs2;
    String listTitle;

    /**
     * Shows a confirm dialog for a batch download. sum is the estimated size in MB and is shown
     * truncated to an int, so 12.9 shows as "约 12M". Any download dialog already open is closed
     * first.
     */
    private void showDownloadDialog(final List<DownloadInfo> downloads, double sum) {
        if (PatchProxy.proxy(new Object[]{downloads, new Double(sum)}, this, changeQuickRedirect, false, 20140, new Class[]{List.class, double.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(downloadDialogId)) {
            DialogManager.closeDialog(downloadDialogId);
        }
        View view = View.inflate(getActivity(), R.layout.remove_musicinfo_dialog, null);

        CheckBox cb = (CheckBox) view.findViewById(R.id.remove_musicinfo_dialog_checkbox);
        cb.setVisibility(View.GONE);

        TextView tv = (TextView) view.findViewById(R.id.remove_musicinfo_dialog_content);
        // With an empty list the dialog explains that nothing can be downloaded, and confirming
        // does nothing.
        if (downloads.size() == 0) {
            tv.setText("抱歉，当前暂无符合条件的歌曲可下载！");
        } else {
            tv.setText("将下载" + downloads.size() + "首歌曲，约 " + (int) sum + "M");
        }
        TextView desc = (TextView) view.findViewById(R.id.remove_musicinfo_dialog_checkbox_desc);
        desc.setVisibility(View.GONE);
        downloadDialogId = DialogManager.showDialog(getActivity(),
                "提示", view,
                "确定", new DialogManager.IClickListener() {

                    @Override
                    public boolean click(Dialog dialog,
                                         View widget) {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, widget}, this, changeQuickRedirect, false, 20199, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                        if (proxyResult.isSupported) {
                            return (Boolean) proxyResult.result;
                        }
                        if (downloads.size() == 0) {
                            return true;
                        }
                        // The quality chosen in downloadQuality is written onto each item when the
                        // user confirms, not when the dialog is built, so the value at click time
                        // is the one used.
                        for (int i = 0; i < downloads.size(); i++) {
                            downloads.get(i).bit = downloadQuality;
                        }
                        // Returning true from either button lets DialogManager close the dialog.
                        DownloadManager.getInstance().downloadAll(getActivity(), downloads);
                        AppUtils.showToast(getActivity(),
                                "歌曲下载已开始");
                        return true;
                    }
                }, "取消", new DialogManager.IClickListener() {

                    @Override
                    public boolean click(Dialog dialog,
                                         View widget) {
                        return true;
                    }
                }, null);
    }

    public void showAlterSongOrderDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20141, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Closes any sort dialog still open before building a new one, so only one is shown at a
        // time.
        DialogManager.closeDialog(sortDialogId);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        String str[] = new String[]{"默认排序", "按歌曲名排序", "按歌手名排序"};
        final List<ImageView> checkIcons = new ArrayList<ImageView>();
        final int size = str.length;
        for (int i = 0; i < size; i++) {
            LinearLayout itemLayout = new LinearLayout(context);
            itemLayout.setOrientation(LinearLayout.HORIZONTAL);
            itemLayout.setGravity(Gravity.CENTER_VERTICAL);
            itemLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.common_item_selector));
            itemLayout.setTag(i);
            // Each row's tag holds its index. A click shows only the matching check icon, so
            // exactly one icon is visible, and the confirm handler reads the choice from that.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20200, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    int index = (Integer) v.getTag();
                    int listSize = checkIcons.size();
                    for (int i = 0; i < listSize; i++) {
                        if (i == index) {
                            checkIcons.get(i).setVisibility(View.VISIBLE);
                        } else {
                            checkIcons.get(i).setVisibility(View.INVISIBLE);
                        }
                    }

                }
            });
            TextView leftTv = new TextView(context);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            leftTv.setLayoutParams(lParams);
            leftTv.setText(str[i]);
            leftTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            leftTv.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
            leftTv.setPadding(0, ViewUtil.dip2px(context, 12), 0, ViewUtil.dip2px(context, 12));
            ImageView checkIcon = new ImageView(context);
            checkIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.user_info_gou));
            checkIcon.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            // The dialog always opens with the first option ticked, whatever the current listType
            // is.
            if (i == 0) {
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                checkIcon.setVisibility(View.INVISIBLE);
            }
            checkIcons.add(checkIcon);
            itemLayout.addView(leftTv);
            itemLayout.addView(checkIcon);
            layout.addView(itemLayout);
            // A one-pixel divider goes between rows only, so three options get two dividers.
            if (i < size - 1) {
                View view = new View(context);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                view.setBackgroundColor(SkinManager.getInstance().getColor(R.color.gray_d0));
                layout.addView(view);
            }
        }
        // On confirm, the first visible check icon picks the order. Index 0 is default, 1 is song
        // name and 2 is singer name, matching listType 1, 2 and 3. Nothing is redone or saved if
        // that order is already active. The choice is stored under "sort_" plus resId, so each
        // list remembers its own order. Choosing the default removes the stored value instead of
        // saving 1.
        sortDialogId = DialogManager.showDialog(context,
                "调整歌曲排序", layout,
                "确定", new DialogManager.IClickListener() {
                    @Override
                    public boolean click(Dialog dialog, View widget) {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, widget}, this, changeQuickRedirect, false, 20202, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                        if (proxyResult.isSupported) {
                            return (Boolean) proxyResult.result;
                        }
                        int listSize = checkIcons.size();
                        int i = 0;
                        while (true) {
                            if (i >= listSize) {
                                break;
                            } else if (checkIcons.get(i).getVisibility() == View.VISIBLE) {
                                if (i == 0) {
                                    if (listType != 1) {
                                        restoreDefaultOrder();
                                        SharedPreferencesUtil.removeConfig(context, "imusic", "sort_" + resId);
                                    }
                                } else if (i == 1) {
                                    if (listType != 2) {
                                        sortBySongNameTask();
                                        SharedPreferencesUtil.setConfig(context, "imusic", "sort_" + resId, Integer.valueOf(2));
                                    }
                                } else if (i == 2) {
                                    if (listType != 3) {
                                        sortBySingerNameTask();
                                        SharedPreferencesUtil.setConfig(context, "imusic", "sort_" + resId, Integer.valueOf(3));
                                    }
                                }
                                break;
                            } else {
                                i++;
                            }
                        }
                        return true;
                    }
                }, "取消", new DialogManager.IClickListener() {
                    @Override
                    public boolean click(Dialog dialog, View widget) {
                        return true;
                    }
                }, null);

    }

    private String sortDialogId = null;


    private void sortByNamePinyin(final List<MySong> songs) {
        if (PatchProxy.proxy(new Object[]{songs}, this, changeQuickRedirect, false, 20142, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        fillPinyin(songs);
        // Songs with an empty pinyin key sort after every song that has one, and keep their
        // relative order because Collections.sort is stable. For example, keys "b", "", "a" come
        // out as "a", "b", "". Keys are compared ignoring case.
        Collections.sort(songs, new Comparator<MySong>() {
            @Override
            public int compare(MySong lhs, MySong rhs) {
                int result;
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{lhs, rhs}, this, changeQuickRedirect, false, 20203, new Class[]{MySong.class, MySong.class}, Integer.TYPE);
                if (proxyResult.isSupported) {
                    result = (Integer) proxyResult.result;
                } else {
                    boolean flag1 = TextUtils.isEmpty(lhs.songNamePinYin);
                    boolean flag2 = TextUtils.isEmpty(rhs.songNamePinYin);
                    if (flag1 && flag2) {
                        result = 0;
                    } else if (flag1 && !flag2) {
                        result = 1;
                    } else if (!flag1 && flag2) {
                        result = -1;
                    } else {
                        result = lhs.songNamePinYin.compareToIgnoreCase(rhs.songNamePinYin);
                    }
                }
                return result;
            }
        });
    }

    public void sortBySongNameTask() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20143, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The sort works on a copy, and this.songs stays untouched until onPostExecute hands the
        // result to updateSongList. A null songs gives an empty copy, which then empties the
        // visible list.
        final List<MySong> songs = new ArrayList<MySong>();
        if (this.songs != null) {
            songs.addAll(this.songs);
        }
        new AsyncTask<List<MySong>, Void, List<MySong>>() {

            @Override
            protected void onPreExecute() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20204, new Class[0], Void.TYPE).isSupported) {
                    super.onPreExecute();
                }
            }

            @Override
            protected List<MySong> doInBackground(List<MySong>... params) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 20205, new Class[]{List[].class}, List.class);
                if (proxyResult.isSupported) {
                    return (List) proxyResult.result;
                }
                // Runs on a background thread. Pinyin conversion and sorting happen here, off the
                // main thread.
                sortByNamePinyin(params[0]);
                return params[0];
            }

            @Override
            protected void onPostExecute(List<MySong> result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 20206, new Class[]{List.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onPostExecute(result);
                updateSongList(result);
                // listType changes only after the new order has been applied, so the dialog's
                // check against listType sees the order that is currently on screen.
                listType = 2;
            }
        }.execute(songs);
    }

    private void sortBySingerPinyin(final List<MySong> songs) {
        if (PatchProxy.proxy(new Object[]{songs}, this, changeQuickRedirect, false, 20144, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        fillPinyin(songs);
        // Uses the same rule as the song-name comparator, but on singerNamePinYin. Songs with no
        // singer key go last, and the rest are ordered by their keys ignoring case.
        Collections.sort(songs, new Comparator<MySong>() {
            @Override
            public int compare(MySong lhs, MySong rhs) {
                int result;
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{lhs, rhs}, this, changeQuickRedirect, false, 20207, new Class[]{MySong.class, MySong.class}, Integer.TYPE);
                if (proxyResult.isSupported) {
                    result = (Integer) proxyResult.result;
                } else {
                    boolean flag1 = TextUtils.isEmpty(lhs.singerNamePinYin);
                    boolean flag2 = TextUtils.isEmpty(rhs.singerNamePinYin);
                    if (flag1 && flag2) {
                        result = 0;
                    } else if (flag1 && !flag2) {
                        result = 1;
                    } else if (!flag1 && flag2) {
                        result = -1;
                    } else {
                        result = lhs.singerNamePinYin.compareToIgnoreCase(rhs.singerNamePinYin);
                    }
                }
                return result;
            }
        });
    }

    private void sortBySingerNameTask() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20145, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Works the same way as sortBySongNameTask, except that it sorts by singer pinyin and
        // finally sets listType to 3.
        final List<MySong> songs = new ArrayList<MySong>();
        if (this.songs != null) {
            songs.addAll(this.songs);
        }
        new AsyncTask<List<MySong>, Void, List<MySong>>() {

            @Override
            protected void onPreExecute() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20208, new Class[0], Void.TYPE).isSupported) {
                    super.onPreExecute();
                }
            }

            @Override
            protected List<MySong> doInBackground(List<MySong>... params) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 20209, new Class[]{List[].class}, List.class);
                if (proxyResult.isSupported) {
                    return (List) proxyResult.result;
                }
                sortBySingerPinyin(params[0]);
                return params[0];
            }

            @Override
            protected void onPostExecute(List<MySong> result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 20210, new Class[]{List.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onPostExecute(result);
                updateSongList(result);
                listType = 3;
            }
        }.execute(songs);
    }

    /**
     * Puts back the order saved in cachedSongs. If cachedSongs is null, nothing changes and
     * listType keeps its old value.
     */
    private void restoreDefaultOrder() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20146, new Class[0], Void.TYPE).isSupported || this.cachedSongs == null) {
            return;
        }
        updateSongList(this.cachedSongs);
        listType = 1;
    }

    /**
     * Fills in only the keys that are still empty, so a second sort reuses the keys already stored
     * on each MySong. It does nothing for a null or empty list. The song objects themselves are
     * changed here, so the keys also appear in any other list that holds the same objects.
     */
    private void fillPinyin(List<MySong> songs) {
        if (!PatchProxy.proxy(new Object[]{songs}, this, changeQuickRedirect, false, 20147, new Class[]{List.class}, Void.TYPE).isSupported && songs != null && songs.size() > 0) {
            for (int i = 0, size = songs.size(); i < size; i++) {
                MySong song = songs.get(i);
                if (TextUtils.isEmpty(song.songNamePinYin)) {
                    String songNamePinyin = Pinyin4JUtil.converterToSpell(song.song_name);
                    song.songNamePinYin = songNamePinyin;
                }
                if (TextUtils.isEmpty(song.singerNamePinYin)) {
                    String songSingerPinyin = Pinyin4JUtil.converterToSpell(song.singer_name);
                    song.singerNamePinYin = songSingerPinyin;
                }
            }
        }
    }

    /**
     * Replaces the contents of songs and songs2 in place rather than assigning new lists, so the
     * adapter and any other holder of these list objects see the new order. It runs on the main
     * thread: the sort tasks call it from onPostExecute and restoreDefaultOrder is called from a
     * dialog click. Passing cachedSongs or a sorting copy is fine because songList is only read.
     */
    private void updateSongList(final List<MySong> songList) {
        if (PatchProxy.proxy(new Object[]{songList}, this, changeQuickRedirect, false, 20148, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (this.songs != null) {
            this.songs.clear();
        } else {
            this.songs = new ArrayList<MySong>();
        }
        this.songs.addAll(songList);
        adapter.notifyDataSetChanged();
        if (this.songs2 != null) {
            this.songs2.clear();
        } else {
            this.songs2 = new ArrayList<MySong>();
        }
        this.songs2.addAll(songList);
        // playModels is cleared at once, but the loop that refills it runs about 50 ms later.
        // During that gap playModels is empty while songs already holds the new order.
        if (playModels == null) {
            playModels = new ArrayList<PlayModel>();
        } else {
            playModels.clear();
        }
        // The Runnable keeps a reference to songList and rebuilds one PlayModel per song in the
        // same order that songs now has.
        runDelayed(new Runnable() {
            @Override
            public void run() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20211, new Class[0], Void.TYPE).isSupported) {
                    for (MySong picSong : songList) {
                        addPlayModel(picSong);
                    }
                }
            }
        }, 50L);
    }

    public static class ViewHolder {
        public LinearLayout playplist_item;
        public RelativeLayout relcon;
        public IMSimpleDraweeView cover_image;
        public TextView book_name;
        public TextView announcer;
        public TextView txt_song_time;
        public IMSimpleDraweeView mini_singer_img;
        public TextView txt_play_count;
        public TextView playlist_desc;
        public TextView tittle_playlist_tv;
        public ImageView iv_mark;
        public IMSimpleDraweeView userImgA;
        public TextView userNameA;
        public TextView txtorder;
        public TextView txtsong;
        public TextView txtsinger;
        public ImageView playlist_item_hq_img;
        public ImageView playlist_item_down_icon;
        public ImageView playlist_item_mv_img;
        TextView nameView;
        public TextView tv_num;
        public ImageView imgmore;

        View dividerView;
    }

    public class MusicAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        private Activity activity;
        private List<MySong> mySongs;
        private List<PlayList> playLists;
        private PlayModel currentPlayModel = null;


        public MusicAdapter(Activity activity, List<MySong> mySongs) {
            this.activity = activity;
            this.mySongs = mySongs;
        }


        public void setPlayList(List<PlayList> playLists) {
            this.playLists = playLists;
        }


        /**
         * Opens the item menu for the song at the position stored in the view's tag. Any exception
         * is caught and printed, so a bad tag or a bad song field never reaches the caller.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20223, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    final MySong s = (MySong) getItem((Integer) v.getTag());
                    if (s != null) {
                        // Songs with overdueFlag 1 only get a notice and no menu.
                        if (s.overdueFlag == 1) {
                            AppUtils.showToast(Activity_PlayList.this.getContext(), "因版权方要求，该资源暂时下架");
                        } else {
                            // Failures while setting the analytics source or position are logged
                            // and ignored, so the menu still opens.
                            try{
                                setUmengSource();
                                Umeng.position = ((Integer) v.getTag());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            Umeng.addDownPull(context, s.resId + "_" + Umeng.source + "_" + Umeng.position);
                            final PlayModel playModel = new PlayModel();
                            playModel.resID = s.resId;
                            playModel.parentId = s.parentId;
                            playModel.type = s.resType;
                            Flag flag = new Flag();
                            flag.mvFlag = s.mv_tag;
                            flag.hqFlag = s.hq_tag;
                            flag.sqFlag = s.sq_tag;
                            flag.surpassFlag = s.surpass_tag;
                            flag.subscribe_tag = s.subscribe_tag;
                            flag.listen_subscribe_tag = s.listen_subscribe_tag;
                            flag.crFlag = s.crFlag;
                            flag.overdueFlag = s.overdueFlag;
                            // isRadioSong holds a number as text. Null maps to 0, and text that is
                            // not a number throws, which the outer catch absorbs.
                            flag.soundRaidoFlag = s.isRadioSong != null ? Integer.parseInt(s.isRadioSong) : 0;
                            // The flag fields travel as JSON text inside playModel.flag, and the
                            // whole song goes in jsonRes.
                            playModel.flag = flag.toJSON(null).toString();
                            playModel.musicName = s.song_name;
                            playModel.songerName = s.singer_name;
                            SongManager.updatePlayModelUrlAndQuality(context, playModel, s.m_qqlist);
                            playModel.musicType = 0;
                            playModel.isPlaying = false;
                            playModel.jsonRes = s.toJSON(null).toString();
                            new MenuItemView(context) {
                                @Override
                                public MenuAttribute initAttribute() {
                                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20224, new Class[0], MenuAttribute.class);
                                    if (proxyResult.isSupported) {
                                        return (MenuAttribute) proxyResult.result;
                                    }
                                    return MenuConverter.getMenuAttribute(playModel);
                                }
                            }.showMenu(false, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

    }

    /**
     * True when listType2 is 4 or 5.
     */
    private boolean isPlaylistMode() {
        return listType2 == 5
                || listType2 == 4;
    }

    private boolean isFullMode() {
        return listType2 == 4;
    }

}
