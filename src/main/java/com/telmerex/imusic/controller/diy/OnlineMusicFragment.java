/*
 * Shows a paged list of online rings for the DIY cutting flow, filled from a fixed catalog or from
 * keyword search results, with a preview player for each row. Catalog pages, search pages,
 * failures and the debounced search trigger all arrive as messages on mCatalogSongsHandler, which
 * drops responses that no longer match mSearchKey and then either replaces or appends adapter rows
 * depending on searchIndex. Scrolling to the footer row asks for the next page through the same
 * debounced path. The fragment and its adapter share one MediaPlayer field: crHander ticks once a
 * second to push progress into the adapter, and stop() releases the player and clears the flags on
 * every row. Tapping a row, or pressing play on a row whose flags require it, first runs a role
 * check loaded by reflection, which either starts a purchase or goes on to the DIY editor or to
 * playback.
 */
package com.telmerex.imusic.controller.diy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.tools.CrDIYCutManager;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.telmerex.imusic.controller.diy.view.DIYStyleUtil;
import com.telmerex.imusic.controller.diy.view.RoundProgressBar;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetCatalog;
import com.telmerex.net.imusic.CmdSearch;
import com.telmerex.net.imusic.element.BackgroundMusic;
import com.telmerex.net.imusic.element.BackgroundMusicAndType;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.imusic.util.AutoProxyMediaPlayer;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.NetworkUtil;
import com.telmerex.imusic.service.SettingManager;
import com.fenberen.imusicdiy.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 在线
 */

public class OnlineMusicFragment extends BaseSkinFragment implements AbsListView.OnScrollListener{
    private View mView;
    /**
     * Receives catalog pages, search pages (what 0), failures (what 1) and the delayed search
     * trigger (MSG_WHAT_SEARCH); it must exist before initData, which passes it to DIYManager.
     */
    private Handler mCatalogSongsHandler = null;

    private ListView listview_music;
    private MusicListViewAdapter musicAdapter;
    private View progress;
    private RelativeLayout layout_loading;
    private TextView tv_search;
    private List<BackgroundMusic> musicList;
    private List<BackgroundMusicAndType> list;
    /**
     * Written by onScroll and compared with the footer's position in onScrollStateChanged to
     * detect that the list bottom was reached; it counts the footer as a position.
     */
    private int visibleLastIndex = 0; // 最后的可视项索引
    private int visibleItemCount; // 当前窗口可见项总数
    private RelativeLayout layout_online_main;
    private Context mContext;
    /**
     * Catalog id used whenever mSearchKey is empty; onCreateView swaps it for another id under one
     * host package name.
     */
    private long CATALOG_RES_ID = 63830935;
    /**
     * 1-based page number for the current key. It resets to 1 on a new key, grows by one for each
     * load-more, and drops back by one when a load fails so the same page is asked for again.
     */
    private int searchIndex = 1; // 加载时的搜索序号
    private int MAXROWS = 20; // 加载时的搜索条数
    /**
     * Set before every page request and cleared when the handler gets a success or a failure, so
     * an idle scroll at the bottom does not start a second request for the same page.
     */
    private boolean isLoadingMore = false;// 是否正在加载更多
    private AudioManager mAm;
    /**
     * False from play() until onPrepared and again after stop(); updateTime only reads position
     * and duration while it is true.
     */
    private boolean isValid = true;
    private MediaPlayer mediaPlayer;
    /**
     * resId of the last ring whose URL was resolved; getView also treats that row as playing while
     * the player runs. stop() does not reset it.
     */
    private long playingId = 0;
    /**
     * Footer row, added by the handler with the first page and removed when a page returns fewer
     * than MAXROWS items, which ends load-more.
     */
    private View loadMoreView;

    private ImageView iv_search_clean;
    private EditText edittext_local_searchbox;
    /**
     * Key whose results are on screen; empty means catalog mode. Only search() assigns it.
     */
    private String mSearchKey = "";
    /**
     * Kept apart from 0 (success) and 1 (failure) because all three arrive on the same handler.
     */
    private final int MSG_WHAT_SEARCH = 0x10;
    private InputMethodManager mInputMethodManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.diy_online_music_fragment, null);

        mContext = getActivity();
        // Inside one particular host package the catalog id is replaced before the first request
        // is made.
        if(mContext != null && "com.telmerex.imusic.controller".equalsIgnoreCase(mContext.getPackageName())){
            CATALOG_RES_ID = 63917968;
        }
        // Order matters: initData passes mCatalogSongsHandler, so initHandler must run before it,
        // and initView builds the adapter and footer that the handler fills.
        initView();
        initEvent();
        initHandler();
        initData();

        // Used for audio focus during previews; it is only needed once a preview starts.
        mAm = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        if(mContext != null)
            mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        return mView;
    }

    private void initView()
    {
        // Wires up the search bar, the list with its adapter and scroll listener, and the
        // load-more footer.
        listview_music = (ListView) mView.findViewById(R.id.listview_music);

        layout_online_main = (RelativeLayout) mView.findViewById(R.id.layout_online_main);
        layout_loading = (RelativeLayout) mView.findViewById(R.id.layout_loading);

        progress = mView.findViewById(R.id.base_progress);
        progress.setVisibility(View.VISIBLE);

        iv_search_clean = (ImageView) mView.findViewById(R.id.common_search_bar_clean_imageview);
        iv_search_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged, which schedules a return to the
                // catalog when a key was active.
                if (edittext_local_searchbox != null) {
                    edittext_local_searchbox.setText("");
                    edittext_local_searchbox.requestFocus();
                    iv_search_clean.setVisibility(View.INVISIBLE);
                    CountlyAgent.onEvent(mContext, "activity_diy_search_edit");
                }
            }
        });

        edittext_local_searchbox = (EditText) mView.findViewById(R.id.common_search_bar_edittext);
        edittext_local_searchbox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // With no input method service the keyboard is left alone; focus gain forces the
                // keyboard open and focus loss hides it.
                if (null == mInputMethodManager) {
                    return;
                }
                if (hasFocus) {
                    //获取焦点对Countly进行统计
                    CountlyAgent.onEvent(mContext, "activity_diy_search_edit");
                    mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0); // 显示软键盘
                } else {
                    mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0); // 隐藏软键盘
                }
            }
        });
        edittext_local_searchbox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (null == iv_search_clean) {
                    return;
                }
                // Whitespace-only input counts as empty, and the catalog is loaded again. A trimmed
                // key equal to the current one sends no request.
                if (editable != null && editable.length() > 0 && editable.toString().trim().length() > 0) {
                    iv_search_clean.setVisibility(View.VISIBLE);
                    if (!TextUtils.equals(editable.toString().trim(), mSearchKey)) {
                        searchDelay(editable.toString().trim());
                    }
                } else {
                    iv_search_clean.setVisibility(View.INVISIBLE);
                    if (!TextUtils.isEmpty(mSearchKey)) {
                        // An empty key schedules catalog mode; the handler later checks it against
                        // the trimmed box text before calling search().
                        searchDelay("");
                    }
                }
            }
        });

        tv_search = (TextView) mView.findViewById(R.id.common_search_bar_search_textview);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search button starts no request itself, because requests follow text
                // changes; it only clears focus, which hides the keyboard through the focus
                // listener, and logs an analytics event.
                if (edittext_local_searchbox.getText() == null || edittext_local_searchbox.getText().toString().trim().length() == 0) {
                    AppUtils.showToast(mContext, "请输入搜索关键字");
                } else {
                    edittext_local_searchbox.clearFocus();
                    CountlyAgent.onEvent(mContext, "activity_diy_search_button", edittext_local_searchbox.getText().toString());
                }
            }
        });

        // Inflated once and reused; the cast assumes the host context is an Activity. It goes into
        // the list only when the first page arrives.
        loadMoreView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.diy_loading_more, null); // 加载更多
        loadMoreView.setOnClickListener(null);
        loadMoreView.setEnabled(false);
        musicAdapter = new MusicListViewAdapter(mContext);

        listview_music.setAdapter(musicAdapter);
        listview_music.setOnScrollListener(this);

        DIYStyleUtil.setCommonSearchBarStyle(mContext, mView.findViewById(R.id.layout_search));

        edittext_local_searchbox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The keyboard's search action behaves like the search button; returning false
                // lets the editor's default handling run as well.
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    if (null != tv_search) {
                        tv_search.performClick();
                    }
                }
                return false;
            }
        });
    }

    private void initEvent()
    {
        // Taps within 700 ms under the same EventHelper key are ignored; each accepted tap logs
        // analytics and then either runs the role check or goes straight to the DIY editor.
        listview_music.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //防止同时点击状态
                if (!EventHelper.isRubbish(mContext, "OnlineMusicFragment_click", 700)) {
                    if (edittext_local_searchbox != null && !TextUtils.isEmpty(edittext_local_searchbox.getText().toString())) {
                        //搜索点击项
                        CountlyAgent.onEvent(mContext, "activity_diy_search_result", position + "");
                    }
                    MobclickAgent.onEvent(mContext, "activity_diy_do_re", String.valueOf(position));
                    CountlyAgent.onEvent(mContext, "page_diy_do", String.valueOf(position) + "_在线");
                    // Tapping the footer gives position == getCount(), which this bounds check
                    // excludes, since getItem would throw there.
                    if(musicAdapter != null && position >= 0 && position < musicAdapter.getCount()){
                        final Ring ring = musicAdapter.getItem(position);
                        // Either tag set to 1 means the role check runs before editing; otherwise
                        // the editor opens at once.
                        if(ring.flag!=null && (ring.flag.listen_subscribe_tag ==1 || ring.flag.subscribe_tag == 1)){ // 需订购才能使用DIY的资源
                            try {

                                // The service class and its methods are looked up by name; any
                                // failure here or inside the callback is caught and printed, and
                                // the tap then does nothing.
                                final Class<?> classTemp = Class.forName("com.telmerex.imusic.utils.ServiceManager");
                                final Object smInstance = classTemp.newInstance();
                                Method method = classTemp.getMethod("checkResRole", Context.class, String.class, boolean.class, Handler.class);
                                // The callback gets what 0 when a purchase is needed and what 1
                                // when the resource can be used as is.
                                method.invoke(smInstance, mContext, String.valueOf(ring.resId), false, new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        try {
                                        switch (msg.what) {
                                            case 0:     // 需要订购
                                                Method method = classTemp.getMethod("purchaseListenResource", Context.class, Ring.class, int.class,int.class, boolean.class);
                                                // The play button makes the same call with 1 in
                                                // place of 2 as the fourth argument.
                                                method.invoke(smInstance, mContext, ring, 5, 2, true);
                                                break;
                                            case 1:     // 无需订购
                                                // When the host activity reports it was opened from
                                                // editing, the four-argument jumpToDIY with true is
                                                // used.
                                                if(mContext instanceof LocalOnlineChosiceActivity && ((LocalOnlineChosiceActivity)mContext).isFromEdit()){
                                                    CrDIYCutManager.jumpToDIY(mContext, ring.resId, ring.parentPath, true);
                                                }else{
                                                    CrDIYCutManager.jumpToDIY(mContext, ring.resId, ring.parentPath);
                                                }
                                                break;
                                        }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
                            musicAdapter.notifyDataSetChanged();
                            if(mContext instanceof LocalOnlineChosiceActivity && ((LocalOnlineChosiceActivity)mContext).isFromEdit()){
                                CrDIYCutManager.jumpToDIY(mContext, ring.resId, ring.parentPath, true);
                            }else{
                                CrDIYCutManager.jumpToDIY(mContext, ring.resId, ring.parentPath);
                            }
                        }
                    }
                }
            }
        });
    }

    public void initData()
    {
        // Marks a request in flight so scrolling cannot ask for page 2 before page 1 of the
        // catalog arrives.
        isLoadingMore = true;
        DIYManager.getInstance().getDIYCuttingCatalogSongs(mContext, mCatalogSongsHandler, CATALOG_RES_ID, MAXROWS, searchIndex);
    }

    private void initHandler()
    {
        // Created with the default constructor in onCreateView, so it is tied to that thread's
        // looper and can touch views directly.
        mCatalogSongsHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 延时搜索处理
                if (msg.what == MSG_WHAT_SEARCH) {
                    // Runs the search only if the key still equals the trimmed box text; a key
                    // that was typed and then changed within the delay is dropped.
                    if (msg.obj instanceof String
                            && TextUtils.equals((String) msg.obj, edittext_local_searchbox.getText().toString().trim())) {
                        search((String) msg.obj);
                    }
                    return;
                }

                // 填充数据
                if (msg.obj instanceof CmdSearch) {
                    CmdSearch cmdSearch = (CmdSearch) msg.obj;
                    // 丢弃与当前搜索关键字不符的结果
                    if (!TextUtils.equals(mSearchKey, cmdSearch.request.key)) {
                        return;
                    }
                } else if (msg.obj instanceof CmdGetCatalog && !TextUtils.isEmpty(mSearchKey)) {
                    return;
                }
                // what 1 is a failure. For example, if page 3 fails, searchIndex goes to 2, so the
                // next load-more (which increments) asks for page 3 again.
                if (msg.what == 1) {
                    isLoadingMore = false;
                    // Page 1 stays at 1, so a failed first load is retried as page 1.
                    if (searchIndex > 1) {
                        searchIndex--;
                    }
                    AppUtils.showToast(mContext, "数据加载失败");
                } else {
                    isLoadingMore = false;
                    List<ResBase> resList = null;
                    // The first page replaces the rows and puts the footer back if a previous
                    // short page removed it.
                    if (searchIndex == 1) {
                        musicAdapter.clear();
                        if (listview_music.getFooterViewsCount() == 0) {
                            listview_music.addFooterView(loadMoreView);
                        }
                    }

                    if (msg.obj instanceof CmdGetCatalog) {
                        resList = ((CmdGetCatalog) msg.obj).response.resList;
                    } else if (msg.obj instanceof CmdSearch) {
                        resList = ((CmdSearch) msg.obj).response.resList;
                        //第一页没有数据时提醒用户
                        if (searchIndex == 1 && (resList == null || resList.size() == 0)) {
                            AppUtils.showToast(mContext, "没有查询到任何数据");
                        }
                    }

                    try {
                        // addAll ignores a null or empty list, so a failed or empty parse leaves
                        // the rows as they were.
                        musicAdapter.addAll(resList);
                        if (searchIndex == 1) {
                            listview_music.setSelection(0);
                        }
                        layout_loading.setVisibility(View.GONE);
                        // A short page ends paging: with MAXROWS 20, a page of 13 rows removes the
                        // footer, so visibleLastIndex can no longer reach the footer position and
                        // no further loads start.
                        if (resList == null || resList.size() < MAXROWS) {
                            listview_music.removeFooterView(loadMoreView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Keeps the last visible adapter position, footer included, for the check in
        // onScrollStateChanged.
        this.visibleItemCount = visibleItemCount;
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // The footer sits right after the data rows, so its position equals getCount(): with 20
        // rows at 0 to 19 the footer is 20.
        int itemsLastIndex = musicAdapter.getCount() - 1 + 1; // 数据集之后的底部加载项的索引
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && visibleLastIndex == itemsLastIndex) {
            Log.i("LOADMORE", "loading...");
            if (!isLoadingMore) {
                isLoadingMore = true;
                // Load-more goes through searchDelay with the current key; search() then sees the
                // same key and increments searchIndex, in both search and catalog mode.
                searchDelay(mSearchKey);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (edittext_local_searchbox != null) {
            edittext_local_searchbox.clearFocus();
        }
        // Stops any preview when the fragment leaves the screen.
        stop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus moves to the root layout so the search box does not take focus and open the
        // keyboard on resume.
        stop();
        layout_online_main.setFocusable(true);
        layout_online_main.setFocusableInTouchMode(true);
        layout_online_main.requestFocus();
        layout_online_main.requestFocusFromTouch();
    }

    @Override
    public void onDestroy() {
        stop();
        // Pending search triggers and progress ticks are removed so they do not fire after the
        // fragment is destroyed.
        mAm.abandonAudioFocus(afChangeListener);
        if (mCatalogSongsHandler != null) {
            mCatalogSongsHandler.removeMessages(MSG_WHAT_SEARCH);
        }
        if (crHander != null) {
            crHander.removeMessages(1);
        }
        super.onDestroy();
    }

    private boolean isOnlyWifi() {
        // Returns true, and posts a toast, when the wifi-only setting is on and wifi is not
        // connected. The toast goes through a main-looper handler so the method can be called from
        // any thread, and the wording depends on the device manufacturer.
        if (SettingManager.getInstance().getNetworkCheck(mContext) && !NetworkUtil.isWifiConnectivity(mContext)) {
            new Handler(mContext.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (Build.MANUFACTURER.contains("samsung")) {
                        AppUtils.showToast(mContext, "仅WLAN可用.");
                    } else {
                        AppUtils.showToast(mContext, "仅WIFI可用.");
                    }

                }
            }.sendEmptyMessage(0);
            return true;
        }
        return false;
    }

    private boolean requestAudioFocus()
    {
        // True only when focus is granted for the music stream with AUDIOFOCUS_GAIN.
        if(mAm.requestAudioFocus(afChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return true;
        }
        else {
            return false;
        }
    }

    private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener()
    {
        @Override
        public void onAudioFocusChange(int focusChange)
        {
            // Both kinds of transient loss stop the preview rather than pause it, and regaining
            // focus does not restart it; a permanent loss also gives focus up.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                    || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) { // 暂时失去Audio Focus
                stop();
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) { // 获取Audio Focus

            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) { // 失去Audio Focus
                mAm.abandonAudioFocus(afChangeListener);
                // Stop playback
                stop();
            }
        }
    };

    /**
     * Releases any current player, resets the progress to 0 and prepares a new proxy-aware player
     * asynchronously; onPrepared starts playback, updates the row and starts the one-second
     * progress ticks.
     */
    void play(String urlPath, final ViewHolder viewHolder, final Ring ring) {
        MobclickAgent.onEvent(mContext, "activity_diy_play", "小剪刀");
        CountlyAgent.onEvent(mContext, "activity_diy_play", "小剪刀");
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (musicAdapter != null) {
            musicAdapter.setPersent(0);
        }
        // Kept false while the player prepares so updateTime does not query it in that state.
        isValid = false;
        requestAudioFocus();
        mediaPlayer = new AutoProxyMediaPlayer();
        try {
            IMLog.d("DIY", "diyurl:"+urlPath);
            mediaPlayer.setDataSource(urlPath);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isValid = true;
                    mp.start();
                    viewHolder.imageview_stop.setVisibility(View.VISIBLE);
                    viewHolder.progressbar.setVisibility(View.GONE);

                    ring.isLoading = false;
                    ring.isPlaying = true;
                    // Removing any pending tick before sending one keeps a single tick chain
                    // running.
                    if(crHander != null)  {
                        crHander.removeMessages(1);
                        crHander.sendEmptyMessage(1);
                    }
                    musicAdapter.notifyDataSetChanged();
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    System.out.println("onCompletion==");
                    // stop() releases the player and clears every row's flags when the track ends.
                    stop();
                    mAm.abandonAudioFocus(afChangeListener);

                    musicAdapter.notifyDataSetChanged();
                }
            });

            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                @Override
                public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
                    if (isValid) {
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // On IOException the player is released and the field cleared; the other two exception
            // types are only printed.
            mediaPlayer.release();
            mediaPlayer = null;
            e.printStackTrace();
        }
    }

    /**
     * what 1 is the progress tick; each tick calls updateTime, which schedules the next one.
     */
    public Handler crHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    updateTime();
                    break;
            }
        }
    };

    /**
     * While a prepared player exists, pushes its position into the adapter and schedules the next
     * tick 1000 ms later; stop() ends the chain by clearing isValid and removing pending ticks,
     * and a tick that finds mediaPlayer null does not reschedule.
     */
    public void updateTime() {
        if (crHander != null) {
            if (mediaPlayer != null && isValid) {
                int currentPosition = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration();
                setPlayProgress(currentPosition, duration);
                crHander.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    private void setPlayProgress(int cP, int D) {
        // Skipped while position or duration is 0. For example, 45000 ms of 180000 ms gives 45000
        // * 100 / 180000 = 25 percent; the int product stays in range for positions up to about
        // 21,474,836 ms.
        if (D != 0 && cP != 0) {
            int pos = cP * 100 / D;
            musicAdapter.setPersent(pos);
            musicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Safe to call repeatedly: releases the player whether or not it is playing, clears isPlaying
     * and isLoading on every row and refreshes the list. Exceptions from the player are printed,
     * and the row reset still runs.
     */
    void stop() {
        MobclickAgent.onEvent(mContext, "activity_diy_stop", "小剪刀");
        isValid = false;
        try {
            if (crHander != null) {
                crHander.removeMessages(1);
            }
            if (mediaPlayer != null) {
                // A player that is not playing, for example one still preparing, is reset instead
                // of stopped before it is released.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                } else {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (musicAdapter != null) {
            int size = musicAdapter.getCount();
            for (int i = 0; i < size; i++) {
                final Ring ring = musicAdapter.getItem(i);
                ring.isPlaying = false;
                ring.isLoading = false;
            }
            musicAdapter.notifyDataSetChanged();

        }
    }

    /**
     * 延时搜索
     */
    private void searchDelay(String key) {
        // Debounces searches: a message is posted only if the key matches the trimmed box text,
        // and any pending one is replaced. Typing "a" then "ab" quickly posts "a", removes it and
        // posts "ab"; 500 ms later the handler checks that the box still reads "ab".
        if (edittext_local_searchbox != null && edittext_local_searchbox.getText() != null
                && TextUtils.equals(key, edittext_local_searchbox.getText().toString().trim())) {
            Message msg = new Message();
            msg.what = MSG_WHAT_SEARCH;
            msg.obj = key;
            if (mCatalogSongsHandler != null) {
                mCatalogSongsHandler.removeMessages(MSG_WHAT_SEARCH);
                mCatalogSongsHandler.sendMessageDelayed(msg, 500);
            }
        }
    }

    /**
     * 搜索
     * @param key 搜索关键字，为空时加载目录歌曲
     */
    private void search(String key) {
        // A non-empty key pages a keyword search and an empty key pages the catalog; either way,
        // repeating the current key means the next page.
        isLoadingMore = true;
        if (!TextUtils.isEmpty(key)) {
            // 计算搜索序号
            if (TextUtils.equals(key, mSearchKey)) {
                searchIndex++;
            } else {
                searchIndex = 1;
                mSearchKey = key;
                // A new key stops the preview because every row is about to be replaced.
                stop();
            }

            // Asks for page searchIndex of MAXROWS rings for mSearchKey; the result returns
            // carrying its request, which the handler compares with mSearchKey.
            CmdSearch cmd_in = new CmdSearch();
            cmd_in.request.type = 0;
            cmd_in.request.key = mSearchKey;
            cmd_in.request.pageNum = searchIndex;
            cmd_in.request.maxRows = MAXROWS;
            cmd_in.request.responseType = "Ring";
            NetworkManager.getInstance().connector(mContext, cmd_in, new QuietHandler(mContext) {
                @Override
                public void networkEnd(Object rsp_in) {
                    if(rsp_in instanceof CmdSearch && mCatalogSongsHandler != null){
                        final CmdSearch cmdSearch = (CmdSearch) rsp_in;
                        // Success is posted as what 0 with the CmdSearch itself, so the handler
                        // can drop results for a key that has since changed.
                        mCatalogSongsHandler.obtainMessage(0, cmdSearch).sendToTarget();
                    }
                }

                @Override
                public void networkError(Object rsp_in, String errorCode, String errorMsg) {
                    if (rsp_in != null && rsp_in instanceof CmdSearch) {
                        final CmdSearch cmdSearch = (CmdSearch) rsp_in;
                    }
                    if (mCatalogSongsHandler != null) {
                        // Failure is posted as what 1 with the error text; the handler does not
                        // filter failures by key.
                        mCatalogSongsHandler.obtainMessage(1, errorMsg).sendToTarget();
                    }
                }
            });
        } else {
            // The first empty key after a search resets to catalog page 1; repeating the empty key
            // asks for the next catalog page.
            if (!TextUtils.equals(key, mSearchKey)) {
                searchIndex = 1;
                mSearchKey = "";
            } else {
                searchIndex++;
            }

            // The catalog reply comes back on the same handler, which reads a CmdGetCatalog from
            // it.
            DIYManager.getInstance().getDIYCuttingCatalogSongs(mContext, mCatalogSongsHandler, CATALOG_RES_ID, MAXROWS, searchIndex);
        }
    }

    /**
     * Holds the Ring rows and draws each one from its isLoading and isPlaying flags and from the
     * fragment's shared player; the play and stop buttons act on that player directly.
     */
    public class MusicListViewAdapter extends BaseAdapter
    {
        private Context context;
        /**
         * Playback percent from 0 to 100, shared by all rows; only the row treated as playing
         * shows it.
         */
        private int persent = 0;

        public void setPersent(int persent) {
            this.persent = persent;
        }

        public MusicListViewAdapter(Context context) {
            this.context = context;
        }

        private List<Ring> songList = new ArrayList<Ring>();

        @Override
        @SuppressLint("NewApi")
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View layout = null;
            ViewHolder viewHolder = null;
            // A new row is inflated and its child views cached in a ViewHolder tag; theme colors
            // for the progress ring and stop icon are set only at inflation.
            if (convertView == null) {
                layout = LayoutInflater.from(context).inflate(R.layout.diy_online_music_item, null);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) layout.findViewById(R.id.textview_online_name);
                viewHolder.singer = (TextView) layout.findViewById(R.id.textview_online_singer);
                viewHolder.imageview_play=(ImageView) layout.findViewById(R.id.imageview_play);
                viewHolder.imageview_stop=(ImageView) layout.findViewById(R.id.imageview_stop);
                viewHolder.roundProgressBar=(RoundProgressBar) layout.findViewById(R.id.roundProgressBar);
                viewHolder.progressbar=(ProgressBar) layout.findViewById(R.id.progressbar);

                viewHolder.roundProgressBar.setCricleProgressColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                viewHolder.imageview_stop.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());

                layout.setTag(viewHolder);
            } else {
                layout = convertView;
                viewHolder = (ViewHolder) layout.getTag();
            }

            final ViewHolder finalViewHolder = viewHolder;

            final Ring ring = songList.get(position);
            viewHolder.title.setText(ring.resName);
            viewHolder.singer.setText(ring.singer);

            // A loading row shows the spinner in place of the play icon; any other row shows the
            // play icon.
            if (ring.isLoading) {
                viewHolder.progressbar.setVisibility(View.VISIBLE);
                viewHolder.imageview_play.setVisibility(View.INVISIBLE);
                viewHolder.roundProgressBar.setVisibility(View.GONE);
                viewHolder.imageview_stop.setVisibility(View.GONE);
                viewHolder.title.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            } else {
                viewHolder.progressbar.setVisibility(View.GONE);
                viewHolder.imageview_play.setVisibility(View.VISIBLE);
                viewHolder.roundProgressBar.setVisibility(View.GONE);
                viewHolder.imageview_stop.setVisibility(View.GONE);
                viewHolder.title.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
            }
            // A row shows progress and the stop icon only while the player is really playing and
            // the row is flagged playing or matches playingId.
            if (mediaPlayer != null && mediaPlayer.isPlaying() && (ring.isPlaying || playingId == ring.resId)) {
                viewHolder.roundProgressBar.setProgress(persent);
                viewHolder.roundProgressBar.setVisibility(View.VISIBLE);
                viewHolder.imageview_stop.setVisibility(View.VISIBLE);
                viewHolder.imageview_play.setVisibility(View.GONE);
                viewHolder.title.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            } else if (mediaPlayer != null && !mediaPlayer.isPlaying() && !ring.isPlaying && !ring.isLoading) {
                viewHolder.roundProgressBar.setVisibility(View.GONE);
                viewHolder.imageview_stop.setVisibility(View.GONE);
                viewHolder.imageview_play.setVisibility(View.VISIBLE);
                viewHolder.title.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
            }
            // Listeners are set again on every bind so they capture this position's ring, since
            // converted views are reused.
            viewHolder.imageview_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//在线播放
                    System.out.println("--ring.flag.listen_subscribe_tag --"+(ring.flag != null ? ring.flag.listen_subscribe_tag : null));
                    //试听需要验证订购
                    if(ring.flag!=null && ring.flag.listen_subscribe_tag == 1){
                        try {
                            final Class<?> classTemp = Class.forName("com.telmerex.imusic.utils.ServiceManager");
                            final Object smInstance = classTemp.newInstance();
                            Method method = classTemp.getMethod("checkResRole", Context.class, String.class, boolean.class, Handler.class);
                            method.invoke(smInstance, mContext, String.valueOf(ring.resId), false, new Handler() {
                                @Override
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        try {
                                            switch (msg.what) {
                                                case 0:     // 需要订购
                                                    Method method = classTemp.getMethod("purchaseListenResource", Context.class, Ring.class, int.class,int.class, boolean.class);
                                                    method.invoke(smInstance, mContext, ring, 5, 1, true);
                                                    break;
                                                case 1:     // 无需订购
                                                    changePlay(ring, finalViewHolder);
                                                    break;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        changePlay(ring, finalViewHolder);
                    }
                    // Redraws right away; the loading and playing state changes later, in the
                    // asynchronous callbacks.
                    notifyDataSetChanged();
                }
            });

            viewHolder.imageview_stop.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Acts only on a row flagged playing; releases the player, and the next
                    // progress tick finds mediaPlayer null and does not reschedule.
                    if (mediaPlayer != null && ring.isPlaying) {
                        System.out.println("~~~stop~~");
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        } else {
                            mediaPlayer.reset();
                        }
                        mediaPlayer.release();
                        mediaPlayer = null;

                        ring.isPlaying = false;
                        ring.isLoading = false;
                        finalViewHolder.roundProgressBar.setVisibility(View.GONE);
                        finalViewHolder.imageview_play.setVisibility(View.VISIBLE);
                    }
                    notifyDataSetChanged();
                }
            });

            return layout;
        }

        @Override
        public int getCount() {
            if (songList != null) {
                return songList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Ring getItem(int position) {
            // Throws for the footer position, so callers check position < getCount() first.
            return songList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Toggles preview. If the ring was playing, releasing the player is enough. If not, the
         * current player is released, all rows are cleared, and the ring's URL is fetched and
         * played. Tapping a second row stops the first one and then starts the second.
         */
        public void changePlay(final Ring ring, final ViewHolder finalViewHolder) {
            // Read before the loop below clears every row's flags, so a row that was playing is
            // only stopped.
            boolean tmp = ring.isPlaying;//暂存播放状态，
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                } else {
                    mediaPlayer.reset();
                }
                mediaPlayer.release();
                mediaPlayer = null;

                if (songList != null) {
                    for (int i = 0, length = songList.size(); i < length; i++) {
                        songList.get(i).isPlaying = false;
                        songList.get(i).isLoading = false;
                    }
                }
                setPersent(0);
                notifyDataSetChanged();
            }
            if (!tmp) { // 原来不是播放状态
                // A what 0 reply carries a map whose "fullListUrl" is played, and a null or empty
                // URL does nothing; a what 1 reply shows a dialog with the returned message or a
                // default text.
                DIYManager.getInstance().getRingDes(mContext, ring.resId, ring.parentPath, new Handler() {
                    @Override
                    public void handleMessage(android.os.Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case 0:
                                System.out.println("~~~play~~");
                                HashMap<String, Object> replyMap = (HashMap<String, Object>) msg.obj;
                                String fullpath = (String) replyMap.get("fullListUrl");
                                if (fullpath != null && !"".equals(fullpath)) {
                                    // Set before play() so getView can match the row by resId
                                    // while it plays.
                                    playingId = ring.resId;
                                    play(fullpath, finalViewHolder, ring);

                                    if (songList != null) {
                                        for (int i = 0, length = songList.size(); i < length; i++) {
                                            songList.get(i).isPlaying = false;
                                            songList.get(i).isLoading = false;
                                        }
                                    }
                                    // The ring is marked playing and loading until onPrepared
                                    // clears isLoading; the other rows are cleared first.
                                    ring.isPlaying = true;
                                    ring.isLoading = true;
                                    notifyDataSetChanged();
                                }
                                break;
                            case 1:
                                if (msg.obj != null) {
                                    DialogManager.showAlertDialog(mContext, "提示", msg.obj.toString(), null, null, "返回", null);
                                } else {
                                    DialogManager.showAlertDialog(mContext, "提示", "此资源不支持该操作", null, null, "返回", null);
                                }
                                break;
                        }
                    }
                });
            }
        }

        /**
         * Replaces the rows with copies of the given list's entries; a null or empty list leaves
         * the adapter empty.
         */
        public void setDatas(List<Ring> songList) {
            this.songList.clear();
            if (songList != null && songList.size() > 0) {
                this.songList.addAll(songList);
            }
            notifyDataSetChanged();
        }

        /**
         * Appends only the entries that are Ring instances and skips the rest; a null or empty
         * list changes nothing and triggers no refresh.
         */
        public void addAll(List<ResBase> resList) {
            if (resList != null && resList.size() > 0) {
                for (int i = 0, length = resList.size(); i < length; i++) {
                    if (resList.get(i) instanceof Ring) {
                        this.songList.add(((Ring) resList.get(i)));
                    }
                }
                notifyDataSetChanged();
            }
        }

        public void clear() {
            this.songList.clear();
            notifyDataSetChanged();
        }

    }

    /**
     * Views of one inflated row, found once and kept as the row's tag for reuse.
     */
    class ViewHolder {
        public TextView title, singer;
        public ImageView imageview_play,imageview_stop;
        public RoundProgressBar roundProgressBar;
        public ProgressBar progressbar;
        public ImageView icon;
        public View iv;
        public LinearLayout layout_item;
    }

}
