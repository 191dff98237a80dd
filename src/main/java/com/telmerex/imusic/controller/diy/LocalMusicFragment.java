/*
 * Lists local audio files in a searchable list, plays a short preview of one row at a time, and
 * passes a chosen mp3 on for ring editing. onCreateView must build the views before the handlers
 * and data, because initData and the click handlers use the adapter and list view that initView
 * creates. musicList holds every known track and searchList holds the current search hits. The
 * adapter shows one of the two lists, and a tapped position indexes the same list. One MediaPlayer
 * is shared by the row buttons, the lifecycle callbacks and the audio-focus listener. crHandler
 * ticks once a second to move the playing row's round progress bar, and isValid gates those ticks.
 */
package com.telmerex.imusic.controller.diy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.ringedit.ringdroid.RingdroidEditActivity;
import com.telmerex.imusic.controller.diy.tools.DIYMusicScanHelper;
import com.telmerex.imusic.controller.diy.tools.DiyMusicInfoManager;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.controller.diy.view.DIYStyleUtil;
import com.telmerex.imusic.controller.diy.view.RoundProgressBar;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.net.imusic.element.DiyLocalMusic;
import com.telmerex.net.imusic.util.AutoProxyMediaPlayer;
import com.telmerex.net.util.IMLog;
import com.fenberen.imusicdiy.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 本地扫描列表页面
 */
@SuppressLint("InflateParams")
public class LocalMusicFragment extends BaseSkinFragment {

    private View mView;
    private EditText edittext_local_searchbox;
    private ListView listview_song;
    /**
     * Full track list from DiyMusicInfoManager, keeping only entries whose file exists. searchList
     * holds references to these same objects, so a flag set on a search hit is also seen here.
     */
    private List<DiyLocalMusic> musicList = new ArrayList<DiyLocalMusic>();
    private List<DiyLocalMusic> searchList = new ArrayList<DiyLocalMusic>();
    private ScanMusicListViewAdapter musicAdapter;
    private Context mContext;
    /**
     * Message codes for dataHandler; crHandler uses its own code 1 for the progress tick.
     */
    private static final int UPDATE_DATA = 100;
    private static final int INIT_DATA = 110;
    private static final int INIT_SAVELIST = 333;
    private static final int FIRST_SCAN = 444;
    private static final int HIDE_POPVIEW = 555;

    private boolean changeList = false;
    /**
     * False from the start of play() until the player is prepared, and set false again by stop().
     * While false, updateTime neither reads the player nor reschedules itself.
     */
    private boolean isValid = true;
    private Handler dataHandler;
    private AudioManager mAm;
    private PopupWindow popWindow;
    /**
     * The only preview player. Every path that discards it stops or resets it, releases it and
     * sets it to null, so a non-null value means a live player.
     */
    private MediaPlayer mediaPlayer;
    private String playingName = "";
    private InputMethodManager mInputMethodManager = null; //输入法的控制器类，用来控制输入法的隐藏与弹出问题
    //停止试听并隐藏输入法的回调
    private DIYManager.CallBackLocalView callback = new DIYManager.CallBackLocalView() {
        @Override
        public void CallBack() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                stop();
            }
            // Takes the keyboard down from the search box's window, whatever view has focus.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(edittext_local_searchbox.getApplicationWindowToken(), 0);
            }
        }
    };

    /**
     * Hands out the single callback instance; calling it stops any preview and hides the keyboard.
     */
    public DIYManager.CallBackLocalView getLocalCallBack() {
        return callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout params from XML are not applied.
        mView = inflater.inflate(R.layout.diy_local_music_fragment, null);
        mContext = getActivity();
        // initView must run first: initEvent uses listview_song, and initData calls
        // musicAdapter.setDatas.
        initView();
        initEvent();
        initHandler();
        initData();

        if (mContext != null) {
            mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        // mAm is read later by requestAudioFocus, by onDestroy and by the focus listener.
        mAm = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        return mView;
    }

    //多媒体扫描器链接完成监听器
    MediaScannerConnection.OnScanCompletedListener scanCompletedListener =
            new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {

                    if ("扫描完成".equals(path)) {
                    }
                }
            };

    private TextView tv_search;
    private ImageView iv_search_clean;

    private void initView() {
        if (mView == null) {
            return;
        }

        tv_search = (TextView) mView.findViewById(R.id.common_search_bar_search_textview);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or blank query only shows a toast. A real query needs no work here,
                // because afterTextChanged has already filtered the list; clearing focus closes
                // the keyboard through the focus listener.
                if (edittext_local_searchbox.getText() == null || edittext_local_searchbox.getText().toString().trim().length() == 0) {
                    AppUtils.showToast(mContext, "请输入搜索关键字");
                } else {
                    edittext_local_searchbox.clearFocus();
                    CountlyAgent.onEvent(mContext, "activity_diy_search_button", edittext_local_searchbox.getText().toString());
                }
            }
        });

        iv_search_clean = (ImageView) mView.findViewById(R.id.common_search_bar_clean_imageview);
        iv_search_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting "" fires afterTextChanged, which puts the full musicList back in the
                // adapter.
                if (edittext_local_searchbox != null) {
                    edittext_local_searchbox.setText("");
                    edittext_local_searchbox.requestFocus();
                    iv_search_clean.setVisibility(View.INVISIBLE);
                }
            }
        });

        edittext_local_searchbox = (EditText) mView.findViewById(R.id.common_search_bar_edittext);

        edittext_local_searchbox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // The IME manager is assigned in onCreateView after initView, so this null check
                // covers focus changes that arrive earlier.
                if (mInputMethodManager != null) {
                    if (hasFocus) {
                        CountlyAgent.onEvent(mContext, "activity_diy_search_edit");
                        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    } else {
                        mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        });

        edittext_local_searchbox.addTextChangedListener(filterTextWatcher);

        listview_song = (ListView) mView.findViewById(R.id.local_song_listview);
        musicAdapter = new ScanMusicListViewAdapter(mContext);
        musicAdapter.setDatas(musicList);
        listview_song.setAdapter(musicAdapter);
        DIYStyleUtil.setCommonSearchBarStyle(mContext, mView.findViewById(R.id.layout_local_search));

        edittext_local_searchbox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Pressing the keyboard's search key does the same as tapping the search text, and
                // returning false lets the default action continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && tv_search != null) {
                    tv_search.performClick();
                }
                return false;
            }
        });
    }

    TextWatcher filterTextWatcher = new TextWatcher() {
        // Only the span just inserted, [start, start + count), is checked, so text already in the
        // box is not filtered again.
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            //=======限制编辑框不可输入特殊字符========
            String news = s.toString().substring(start, start + count);
            if (!"".equals(news.trim()) && "".equals(StringFilter(news))) {
                // If the inserted text becomes empty after StringFilter, just that text is
                // removed. Example: typing "#" after "ab", or before it, leaves "ab". Spaces alone
                // are kept, though StringFilter trims them away.
                edittext_local_searchbox.setText(s.toString().substring(0, start) + s.toString().substring(start + count));
                // Puts the cursor back where the rejected text would have gone.
                edittext_local_searchbox.setSelection(start);
            }
        }

        // Rebuilds searchList from musicList on every edit, using case-insensitive substring
        // matching on the name and then on the artist.
        @Override
        public void afterTextChanged(Editable s) {
            if (edittext_local_searchbox.getText().length() > 0) {
                if (searchList != null) {
                    // searchList is refilled in place, and the adapter may already hold this list,
                    // so clearing it also empties what is on screen until notifyDataSetChanged
                    // runs.
                    searchList.clear();
                }
                Iterator<DiyLocalMusic> it = musicList.iterator();
                DiyLocalMusic music;
                while (it.hasNext()) {
                    music = it.next();
                    if (music.musicName != null && (music.musicName.toLowerCase().indexOf(s.toString().toLowerCase()) > -1)) {
                        searchList.add(music);
                    }

                    // A track is added once even when both fields match. Example: with query "li",
                    // the name "Lion" and the artist "Lily" both match, but the contains check
                    // stops a second add.
                    if (music.artist != null && (music.artist.toLowerCase().indexOf(s.toString().toLowerCase()) > -1))
                        if (!searchList.contains(music)) {
                            searchList.add(music);
                        }
                }
                // The adapter switches to the hit list; onItemClick must then index searchList
                // with the same rule, a non-empty box.
                musicAdapter.setDatas(searchList);
                iv_search_clean.setVisibility(View.VISIBLE);
            } else {
                musicAdapter.setDatas(musicList);
                iv_search_clean.setVisibility(View.INVISIBLE);
            }
            musicAdapter.notifyDataSetChanged();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

    };

    /**
     * Deletes each character in the set, both ASCII and full-width punctuation, and then trims the
     * result. Example: "(hi)#" gives "hi", and "@#" gives "", which onTextChanged treats as an
     * insert to reject.
     */
    public static String StringFilter(String input) throws PatternSyntaxException {
        String regEx = "[`@#$%^&*()+=|{}':;'\\[\\]<>/@#￥%……&*（）——+|{}【】‘；：”“’]";
        //清除掉所有特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(input);
        return m.replaceAll("").trim();

    }


    private void initEvent() {
        // A tap picks the track from the list that is on screen, checks that it is an mp3 that can
        // be edited, and then either returns it to the calling editor or opens the ring editor.
        listview_song.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Search-result taps are logged separately, only while a query is present.
                if (edittext_local_searchbox != null && !TextUtils.isEmpty(edittext_local_searchbox.getText().toString())) {
                    CountlyAgent.onEvent(mContext, "activity_diy_search_result", "" + position);
                }
                MobclickAgent.onEvent(mContext, "activity_diy_do_re", String.valueOf(position));
                CountlyAgent.onEvent(mContext, "page_diy_do", String.valueOf(position) + "_本地");

                DiyLocalMusic data = new DiyLocalMusic();
                // Must mirror afterTextChanged: a non-empty box means the adapter is showing
                // searchList.
                if (edittext_local_searchbox.getText().length() > 0) {
                    data = searchList.get(position);
                } else {
                    data = musicList.get(position);
                }

                musicAdapter.notifyDataSetChanged();

                // The extension is the text after the last dot; with no dot, lastIndexOf gives -1
                // and the whole path is used. Example: "song.MP3" with bit 320 gives "mp3" after
                // lowercasing and is accepted, while "a.flac" or "b.mp3" with bit 640 shows the
                // error toast.
                String extension = data.path.substring(data.path.lastIndexOf(".") + 1);

                // 只有码率低于640的mp3文件可以打开
                if (data.bit >= 640 || extension.toLowerCase().equals("flac") || !extension.toLowerCase().equals("mp3")) {
                    AppUtils.showToast(mContext, mContext.getResources().getString(R.string.bad_extension_error));
                    musicAdapter.notifyDataSetChanged();
                } else {
                    // When the host activity was opened from the editor, the choice goes back to
                    // it with resId 0 and no new screen starts.
                    if (mContext instanceof LocalOnlineChosiceActivity && ((LocalOnlineChosiceActivity) mContext).isFromEdit()) {
                        String path = data.path;
                        String musicName = data.musicName;
                        String singer = data.artist;
                        int resId = 0;
                        ((LocalOnlineChosiceActivity) mContext).backToEdit(path, musicName, singer, resId);
                    } else {
                        // The path becomes the intent data URI. setClass makes the intent
                        // explicit, so RingdroidEditActivity receives it whatever the action
                        // string says.
                        Intent intent = new Intent("com.telmerex.imusic.crdiy.RING_EDIT", Uri.parse(data.path));
                        intent.putExtra("musicName", data.musicName);
                        intent.putExtra("singer", data.artist);
                        intent.putExtra("pic", "");
                        intent.putExtra("resId", 0);
                        intent.putExtra("lyric", "");
                        intent.setClass(mContext, RingdroidEditActivity.class);
                        startActivity(intent);

                    }
                }
            }
        });
    }

    private void initHandler() {
        // The no-argument Handler binds to the looper of the thread running onCreateView, so
        // UPDATE_DATA and INIT_DATA rebuild the list on that thread even when a scanner thread
        // posts them.
        dataHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case UPDATE_DATA:
                        updateData();
                        break;
                    case INIT_DATA:
                        initData();
                        break;
                    // Both scan codes start a new thread for the file walk, because scanLocalMusic
                    // walks whole storage trees.
                    case INIT_SAVELIST:
                        new Thread() {
                            @Override
                            public void run() {
                                scanLocalMusic();
                            }
                        }.start();

                        break;
                    case FIRST_SCAN:
                        new Thread() {
                            @Override
                            public void run() {
                                scanLocalMusic();
                            }
                        }.start();
                        break;
                    case HIDE_POPVIEW:
                        if (null != popWindow && popWindow.isShowing()) {
                            popWindow.dismiss();
                        }
                        break;
                }
            }
        };

        // Code 1 is the once-a-second progress tick; updateTime posts the next one itself.
        crHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        updateTime();
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }


    /**
     * Runs on a worker thread started by dataHandler. Each storage root from DIYMusicScanHelper is
     * walked, and then UPDATE_DATA is posted so that updateData runs on the handler's thread and
     * not on this one.
     */
    public void scanLocalMusic() {
        List<String> list = DIYMusicScanHelper.getStoragePathList2(mContext);
        for (String file : list) {
            getFiles(new File(file));
        }
        updateMediaFile("扫描完成");
        dataHandler.obtainMessage(UPDATE_DATA).sendToTarget();
    }

    //递归的扫描文件夹
    private void getFiles(File inputFile) {
        File[] allFiles = inputFile.listFiles();
        if (allFiles != null)
            for (int i = 0; i < allFiles.length; i++) {
                // Hidden or unreadable entries are skipped, together with everything under them.
                if (!allFiles[i].isHidden() && allFiles[i].canRead()) {
                    if (allFiles[i].isDirectory()) {
                        try {
                            String fname = allFiles[i].getName();
                            // Directories with these names are never entered, whatever their case.
                            if ("system".equalsIgnoreCase(fname) || "imgcache".equalsIgnoreCase(fname) || "imagecache".equalsIgnoreCase(fname) || "fresco_cache".equalsIgnoreCase(fname)) {
                                // 跳过系统目录和图片缓存目录
                            } else {
                                // Other directories are entered only if the name starts with
                                // "com." or has at most 20 characters. Example: a 25-character
                                // folder name is skipped unless it begins with "com.".
                                if (fname.startsWith("com.") || fname.length() <= 20) {
                                    getFiles(allFiles[i]);
                                }
                            }
                        } catch (Exception e) {
                            // The try encloses the recursive call, so a failure deep in one
                            // subtree is printed and the loop moves on to the next sibling.
                            e.printStackTrace();
                        }
                    } else {
                        String path = allFiles[i].getName();
                        path = path.toLowerCase();
                        // Matching is on the lowercased file name, so ".MP3" and ".Wav" also
                        // count.
                        if (path.endsWith(".mp3") || path.endsWith(".wav")) {
                            updateMediaFile(allFiles[i].getAbsolutePath());
                        }
                    }
                }
            }
    }

    private void updateMediaFile(String mediaPath) {
    }

    /**
     * Loads the stored track list without a handler. A null result leaves musicList unchanged, and
     * a non-null one replaces its contents with the entries whose file exists.
     */
    public void initData() {
        ArrayList<DiyLocalMusic> localMusicList = DiyMusicInfoManager.getAllMusicInfo(mContext, true, null);
        if (localMusicList != null) {
            changeList = true;
            musicList.clear();
            if (localMusicList.size() > 0) {
                for (DiyLocalMusic localMusic : localMusicList) {
                    File file = new File(localMusic.path);
                    if (file.exists()) {
                        file.getName().substring(file.getName().lastIndexOf(".") + 1);
                        musicList.add(localMusic);
                    }
                }
            }
            // Points the adapter back at musicList even if a search was showing; the caller
            // redraws.
            musicAdapter.setDatas(musicList);
        }
    }

    /**
     * Runs after a scan. It refills musicList the same way but passes dataHandler to the query,
     * and it only notifies, so an active search keeps showing its old searchList.
     */
    public void updateData() {
        ArrayList<DiyLocalMusic> localMusicList = DiyMusicInfoManager.getAllMusicInfo(mContext, false, dataHandler);
        if (localMusicList != null) {
            changeList = true;
            musicList.clear();
            if (localMusicList.size() > 0) {
                for (DiyLocalMusic localMusic : localMusicList) {
                    if (new File(localMusic.path).exists()) {
                        musicList.add(localMusic);
                    }
                }
            }

            musicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Caches a row's child views in the row's tag, so a recycled row skips findViewById.
     */
    class ScanViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView singer;
        public ImageView imageview_play;
        public ImageView imageview_stop;
        public LinearLayout layout_item;
        public ProgressBar progressbar;
        public View iv;
        public RoundProgressBar roundProgressBar;
    }

    /**
     * Draws whichever list setDatas last received. The play and stop buttons drive the fragment's
     * shared player and the isPlaying and isLoading flags on each track.
     */
    public class ScanMusicListViewAdapter extends BaseAdapter {
        private List<DiyLocalMusic> songList;
        private Context context;
        /**
         * Percent of the current preview played so far, 0 to 100. Only the playing row shows it.
         */
        private int persent = 0;

        public ScanMusicListViewAdapter(Context context) {
            this.context = context;
        }

        public void setPersent(int persent) {
            this.persent = persent;
        }


        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ScanViewHolder holder;
            // Theme colours are applied once, when a row is inflated; recycled rows keep them.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.diy_online_music_item, null);
                holder = new ScanViewHolder();

                holder.title = (TextView) convertView.findViewById(R.id.textview_online_name);
                holder.singer = (TextView) convertView.findViewById(R.id.textview_online_singer);
                holder.imageview_play = (ImageView) convertView.findViewById(R.id.imageview_play);
                holder.imageview_stop = (ImageView) convertView.findViewById(R.id.imageview_stop);
                holder.roundProgressBar = (RoundProgressBar) convertView.findViewById(R.id.roundProgressBar);
                holder.progressbar = (ProgressBar) convertView.findViewById(R.id.progressbar);
                holder.imageview_stop.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                holder.roundProgressBar.setCricleProgressColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());

                convertView.setTag(holder);
            } else {
                holder = (ScanViewHolder) convertView.getTag();
            }
            final DiyLocalMusic info = songList.get(position);
            holder.title.setText(info.musicName);
            holder.singer.setText(info.artist);
            // The first block sets the row from its loading flag: loading shows the spinner,
            // otherwise the play button.
            if (info.isLoading) {
                holder.progressbar.setVisibility(View.VISIBLE);
                holder.imageview_play.setVisibility(View.INVISIBLE);
                holder.roundProgressBar.setVisibility(View.GONE);
                holder.imageview_stop.setVisibility(View.GONE);
                holder.title.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            } else {
                holder.progressbar.setVisibility(View.GONE);
                holder.imageview_play.setVisibility(View.VISIBLE);
                holder.roundProgressBar.setVisibility(View.GONE);
                holder.imageview_stop.setVisibility(View.GONE);
                holder.title.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
            }


            // The playing row shows the progress ring and stop button in place of the play button.
            // The second branch resets idle rows while a player exists but is not playing.
            if (mediaPlayer != null && mediaPlayer.isPlaying() && (info.isPlaying || playingName.equals(info.musicName))) {
                holder.roundProgressBar.setProgress(persent);
                holder.roundProgressBar.setVisibility(View.VISIBLE);
                holder.imageview_stop.setVisibility(View.VISIBLE);
                holder.imageview_play.setVisibility(View.GONE);
                holder.title.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            } else if (mediaPlayer != null && !mediaPlayer.isPlaying() && !info.isPlaying && !info.isLoading) {
                holder.roundProgressBar.setVisibility(View.GONE);
                holder.imageview_stop.setVisibility(View.GONE);
                holder.imageview_play.setVisibility(View.VISIBLE);
                holder.title.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
            }

            // Listeners are attached on every bind, so a recycled row always acts on the track it
            // shows now.
            holder.imageview_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the playing track again releases the player and clears its flags.
                    if (mediaPlayer != null && info.isPlaying) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        } else {
                            mediaPlayer.reset();
                        }
                        mediaPlayer.release();
                        mediaPlayer = null;
                        info.isPlaying = false;
                        info.isLoading = false;
                    } else {
                        // play() returns before the player is ready. The flags set after it mark
                        // this row as loading until onPrepared sets isLoading false and isPlaying
                        // true.
                        play(info, holder);
                        // The flags are cleared across musicList, which also clears every search
                        // hit, since searchList holds the same objects.
                        for (DiyLocalMusic item : musicList) {
                            item.isPlaying = false;
                            item.isLoading = false;
                        }
                        info.isPlaying = true;
                        info.isLoading = true;
                    }
                    notifyDataSetChanged();
                }
            });

            holder.imageview_stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaPlayer != null && info.isPlaying) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        } else {
                            mediaPlayer.reset();
                        }
                        mediaPlayer.release();
                        mediaPlayer = null;
                        info.isPlaying = false;
                        info.isLoading = false;
                        setPersent(0);
                    }
                    // Removing pending ticks stops updateTime from rescheduling itself after the
                    // stop.
                    if (crHandler != null) {
                        crHandler.removeMessages(1);
                    }
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the list view can draw before setDatas is
            // called.
            return songList != null ? songList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return songList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Keeps the given reference rather than a copy, so later changes to that list appear once
         * notifyDataSetChanged is called.
         */
        public void setDatas(List<DiyLocalMusic> songList) {
            this.songList = songList;
        }
    }

    /**
     * Leaving the screen clears search focus, which hides the keyboard through the focus listener,
     * and ends any preview.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (edittext_local_searchbox != null) {
            edittext_local_searchbox.clearFocus();
        }
        stop();
    }

    @Override
    public void onStart() {
        //停止当前播放
        stop();
        super.onStart();
    }

    /**
     * Any preview is stopped again on resume, so the screen always comes back with nothing
     * playing.
     */
    @Override
    public void onResume() {
        stop();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        stop();
        // Releases the focus taken in requestAudioFocus, then drops pending progress ticks.
        mAm.abandonAudioFocus(afChangeListener);
        if (null != crHandler) {
            crHandler.removeMessages(1);
        }
        // An exception from the superclass teardown is printed and not rethrown.
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every kind of focus loss ends the preview, including the short ducking kind. Only a
     * permanent loss also gives focus up.
     */
    private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    mAm.abandonAudioFocus(afChangeListener);
                    // Stop playback
                    stop();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Lost focus for a short time, stop playback
                    stop();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Lost focus for a short time, stop playback as well
                    stop();
                    break;
            }
        }
    };

    /**
     * True only when the system grants full, lasting focus for the music stream.
     */
    private boolean requestAudioFocus() {
        int result = mAm.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Starts an asynchronous preview of one track. Any old player is released first, the progress
     * is reset to 0, and isValid stays false until the new player is prepared.
     */
    void play(final DiyLocalMusic data, final ScanViewHolder holder) {
        MobclickAgent.onEvent(mContext, "activity_diy_play", "小剪刀");
        CountlyAgent.onEvent(mContext, "activity_diy_play", "小剪刀");
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            } else {
                mediaPlayer.reset();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (musicAdapter != null) {
            musicAdapter.setPersent(0);
        }

        isValid = false;
        requestAudioFocus();

        // The data source is the local file path stored on the track.
        mediaPlayer = new AutoProxyMediaPlayer();
        try {
            IMLog.d("DIY", "diyurl:" + data.path);
            mediaPlayer.setDataSource(data.path);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Prepared: playback starts and the row becomes playing. A fresh tick is sent
                    // after removing any queued one, so only one progress loop runs.
                    isValid = true;
                    mp.start();
                    data.isLoading = false;
                    data.isPlaying = true;

                    if (crHandler != null) {
                        crHandler.removeMessages(1);
                        crHandler.sendEmptyMessage(1);
                    }

                    if (musicAdapter != null) {
                        musicAdapter.notifyDataSetChanged();
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    System.out.println("onCompletion==");
                    // At the natural end the player is released, every row's flags are cleared and
                    // audio focus is returned.
                    stop();
                    mAm.abandonAudioFocus(afChangeListener);
                    musicAdapter.notifyDataSetChanged();
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                public void onBufferingUpdate(MediaPlayer mp, int per) {
                    if (isValid) {
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // After an I/O failure the player is released and set to null, so the row buttons and
            // stop() find no player.
            mediaPlayer.release();
            mediaPlayer = null;

            e.printStackTrace();
        }
    }

    /**
     * Drives the progress ticks; it is created in initHandler, so it is null before onCreateView.
     */
    private Handler crHandler;

    /**
     * Each tick reads the position, updates the ring and posts the next tick 1000 ms later. The
     * loop ends when isValid turns false, the player is cleared or the pending message is removed.
     */
    public void updateTime() {
        if (crHandler != null && mediaPlayer != null && isValid) {
            setPlayProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
            crHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    private void setPlayProgress(int pos, int duration) {
        if (duration != 0 && pos != 0) {
            // Integer percent. Example: 45000 ms into 180000 ms gives 4500000 / 180000 = 25. A
            // zero position or duration skips the update, so the ring stays where it was.
            int progress = (pos * 100) / duration;
            musicAdapter.setPersent(progress);
            musicAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Safe to call at any time, with or without a player. It stops ticks, releases the player,
     * clears every loading and playing flag and redraws.
     */
    void stop() {
        MobclickAgent.onEvent(mContext, "activity_diy_stop", "小剪刀");
        // Set before the release, so a tick already queued finds isValid false and does nothing.
        isValid = false;
        try {
            if (crHandler != null) {
                crHandler.removeMessages(1);
            }

            // A player that is not playing, for example one still preparing, is reset instead of
            // stopped before it is released.
            if (mediaPlayer != null) {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                } else {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The null checks let stop() run from lifecycle callbacks before the list and adapter
        // exist.
        if (musicList != null && musicAdapter != null) {
            for (DiyLocalMusic item : musicList) {
                item.isPlaying = false;
                item.isLoading = false;
            }
            musicAdapter.notifyDataSetChanged();
        }
    }

    private void showPopWindow() {
        // The popup is built once and reused on later calls.
        if (popWindow == null) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.music_cannot_cut_tip, null);
            popWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popWindow.setTouchable(true);
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(true);

            // Gives the popup a background drawable; a PopupWindow needs one to be closed by
            // touches outside it.
            popWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        }
        if (null != dataHandler) {
            // Any pending hide is removed first, so each call restarts the 2500 ms hide timer.
            dataHandler.removeMessages(HIDE_POPVIEW);
            dataHandler.sendEmptyMessageDelayed(HIDE_POPVIEW, 2500);
        }
    }


}
