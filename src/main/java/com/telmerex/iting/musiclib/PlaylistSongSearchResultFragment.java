/*
 * Shows a search screen that filters a song list supplied through setData by case-insensitive
 * substring match on song or singer name, and lets the user play a result or open its action menu.
 * A search runs from the keyboard search action, the search button or a tapped history entry; all
 * of them go through doSearch, which resets the result list before searchSongs fills it. Past
 * keywords live in one comma-separated string in private SharedPreferences, which saveHistory
 * rewrites and getHistories reads back newest first. The nested adapter highlights the track
 * currently in the player and is refreshed by a play-model listener registered in bindListeners
 * and removed in onDestroyView.
 */
package com.telmerex.iting.musiclib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuConverter;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.controller.search.SearchResultFragment;
import com.telmerex.imusic.controller.songForm.SongManager;
import com.telmerex.imusic.controller.zeroflowpackage.ZeroFlowPackageUtil;
import com.telmerex.imusic.ksong.KSongHistoryAdapter;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.selectitem.SelectConverter;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.skinmanager.config.SkinConfig;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.util.ITingStyleUtil;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.PlayList;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that is also the click listener for its own buttons and the scroll listener of the
 * result list; both are attached in bindListeners.
 */
public class PlaylistSongSearchResultFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener {

    public static final String TAG = "PlaylistSongSearch";
    private View fragmentView;
    private Context context;
    private ListView resultListView;
    private TextView loadMoreText;
    private View loadMoreView;
    /**
     * Clears the search box focus once a drag inside the scroll view passes 10 pixels, which hides
     * the keyboard through the focus listener set in bindListeners.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            // Stays false, so the scroll view still handles every touch normally.
            boolean isScroll = false;
            try {
                // The first non-UP event of a gesture records its start Y; the isTouchStart flag
                // stops later events from moving that start point.
                if (isTouchStart == true && event.getAction() != MotionEvent.ACTION_UP) {
                    isTouchStart = false;
                    touchStartY = event.getRawY();
                } else {
                    // ACTION_UP re-arms the flag so the next gesture records a fresh start point.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        isTouchStart = true;
                    }
                    // Raw screen Y is used, so the distance is not affected by the scroll view
                    // moving its content. For example, a start at 300 and a current value of 315
                    // gives 15, which is over the threshold.
                    float moveY = event.getRawY() - touchStartY;
                    if (moveY > 10.0 || moveY < -10.0) {
                        if (searchInput != null) {
                            searchInput.clearFocus();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isScroll;
        }
    };
    private MusicAdapter musicAdapter;

    /**
     * True while no gesture is being tracked; touchListener is the only code that changes it.
     */
    private boolean isTouchStart = true;
    /**
     * Raw Y where the current gesture started; only meaningful while isTouchStart is false.
     */
    private float touchStartY = 0;
    /**
     * 清除输入按钮
     */
    private ImageView cleanKeyView;
    /**
     * 键入的搜索内容
     */
    private EditText searchInput;
    /**
     * Adapter over historyKeys; it is given the preferences so it can change stored history itself
     * and report back through the callback set in bindListeners.
     */
    private KSongHistoryAdapter historyAdapter;
    /**
     * Holds a single "keyword" entry: comma-terminated keywords, oldest first.
     */
    private SharedPreferences historyPrefs;
    /**
     * 当前搜索关键词
     */
    private String searchKey;
    /**
     * 记录之前的搜索
     */
    private String recordKey;
    private InputMethodManager inputMethodManager;

    /**
     * Shared with musicAdapter at construction, so clearing or filling this list changes what the
     * adapter shows after notifyDataSetChanged.
     */
    private List<MySong> resultSongs = new ArrayList<MySong>();
    /**
     * Keywords shown in the history list, newest first; getHistories and saveHistory both rebuild
     * it in place because historyAdapter holds this same list.
     */
    private List<String> historyKeys = new ArrayList<String>();
    private ListView historyList;
    /**
     * 搜索历史
     */
    private LinearLayout historyLayout;
    /**
     * 搜索结果无
     */
    private RelativeLayout emptyResultLayout;
    private TextView emptyMessageView;

    /**
     * Every search scans this list; it is not changed by the fragment.
     */
    private List<MySong> sourceSongs = new ArrayList<>(); // 需要被查找的数据源

    /**
     * Stores the caller's list reference, so changes the caller makes before a later search are
     * seen by that search.
     */
    public void setData(List<MySong> songs) {
        sourceSongs = songs;
    }

    @Override
    public boolean isShowTitleBar() {
        // The layout draws its own header with back and search buttons, so the base title bar is
        // turned off.
        return false;
    }

    @Override
    public void initTitleBar(TitleBar instance) {
        instance.setTitle("搜索");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "OnCreat()");
        super.onCreate(savedInstanceState);
        try {
            // ADJUST_NOTHING lets the keyboard cover the window without resizing or panning it.
            // The try block absorbs a failure when no activity or window is available.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "OnCreatView()");
        // Listeners need the views found by initViews24, so that call must come first.
        // getHistories runs last because it needs historyPrefs and historyAdapter.
        fragmentView = inflater.inflate(R.layout.fragment_playlist_song_search_result, container, false);
        context = getActivity();
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews24();
        bindListeners();

        getHistories();
        return fragmentView;
    }

    private ScrollView scrollView;

    /**
     * 初始化控件
     */
    private void initViews24() {
        emptyResultLayout = (RelativeLayout) fragmentView.findViewById(R.id.result_empty);
        emptyMessageView = (TextView) fragmentView.findViewById(R.id.msg);
        // The footer shows a loading message while a search runs; doSearch adds it and searchSongs
        // removes it.
        loadMoreView = getActivity().getLayoutInflater().inflate(R.layout.list_load_more_view, null);

        loadMoreText = (TextView) loadMoreView.findViewById(R.id.list_load_more_txt);
        loadMoreText.setText("让音乐飞一会儿");
        scrollView = (ScrollView) fragmentView.findViewById(R.id.search_scrollview);
        searchInput = (EditText) fragmentView.findViewById(R.id.search_input_txt);
        // This also binds the click; bindListeners binds the same view again with the same
        // listener.
        cleanKeyView = (ImageView) findAndBindClick(R.id.search_clean_search_key, this);
        // The night skin, or a custom skin whose path contains the given name, gets white input
        // text; in every other case the layout's colour stays.
        if (SkinManager.getInstance().isNightNodeSkin() || SkinConfig.getCustomSkinPath(getActivity()).contains("冬日恋歌")) {
            searchInput.setTextColor(getResources().getColor(R.color.white));
        }
        // Skin styling of the header is optional; a failure here only leaves the default look.
        try {
            LinearLayout itemView = (LinearLayout) fragmentView.findViewById(R.id.search_head_layout);
            ITingStyleUtil.setTitleBarStyle(getActivity(), itemView);
            ImageView start = (ImageView) fragmentView.findViewById(R.id.search_back);
            ImageView end = (ImageView) fragmentView.findViewById(R.id.search_do);
            start.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable));
            end.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.title_search));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 搜索历史
        historyPrefs = context.getSharedPreferences("ObbSearchHistory", Context.MODE_PRIVATE);
        historyLayout = (LinearLayout) fragmentView.findViewById(R.id.search_history);
        // Hidden until getHistories finds at least one saved keyword.
        historyLayout.setVisibility(View.INVISIBLE);
        historyList = (ListView) fragmentView.findViewById(R.id.search_history_list);
        historyAdapter = new KSongHistoryAdapter(context, historyKeys, historyPrefs);
        historyList.setAdapter(historyAdapter);
        resultListView = (ListView) fragmentView.findViewById(R.id.search_result_listview);
        // Guarded so the footer is added once, before setAdapter, which older ListView versions
        // require before footers can be used.
        if (resultListView.getFooterViewsCount() == 0) {
            resultListView.addFooterView(loadMoreView);
        }
        musicAdapter = new MusicAdapter(context, resultSongs);
        resultListView.setAdapter(musicAdapter);
        // Result rows start at position 0 with no header. When playLists is unset, a footer
        // position makes getItem return null, so tapping the footer does nothing.
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                try {

                    Object object = musicAdapter.getItem(position);
                    Umeng.position = position;
                    if (object != null && object instanceof MySong) {
                        final MySong song = (MySong) object;
                        // 如果已经下架了，那么不能播放
                        if (song.overdueFlag == 1) {
                            AppUtils.showToast(getContext(), "因版权方要求，该资源暂时下架");
                            return;
                        }
                        // Playback is posted to the main looper so it runs after the current click
                        // dispatch finishes; the adapter is then refreshed so the playing marker
                        // moves to this song.
                        new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(final Message msg) {
                                try {
                                    if (song != null) {
                                        playSong(song);
                                        if (null != musicAdapter) {
                                            musicAdapter.updateListData();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        TextView clearHistory = (TextView) fragmentView.findViewById(R.id.search_clean_history_tv);
        // Tints the clear-history label with the theme's primary colour.
        clearHistory.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());

    }

    /**
     * 延迟请求输入框焦点
     */
    private Handler handler = new Handler();

    /**
     * Focuses the search box, which opens the keyboard through the focus listener, unless the
     * flow-package dialog is showing.
     */
    private Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            if (searchInput != null && !ZeroFlowPackageUtil.isDialogShowing) {
                searchInput.requestFocus();
            }
        }
    };

    /**
     * Wires all input paths to doSearch and posts focusRunnable 500 ms later so the keyboard opens
     * after the screen settles. The play-model listener added here must be removed in
     * onDestroyView.
     */
    private void bindListeners() {
        MusicPlayManager.getInstance(context).addPlayModelChangeListener(playModelListener);
        emptyResultLayout.setOnClickListener(this);
        resultListView.setOnScrollListener(this);
        // The scroll view gets touchListener so dragging the page dismisses the keyboard.
        scrollView.setOnTouchListener(touchListener);
        findAndBindClick(R.id.search_clean_search_key, this);
        findAndBindClick(R.id.search_back, this);
        findAndBindClick(R.id.search_clean_history_tv, this);
        findAndBindClick(R.id.to_search, this);
        // Called by the history adapter when its own action empties the list; it hides the history
        // panel.
        historyAdapter.setActionCallBack(new KSongHistoryAdapter.ActionCallBack() {
            @Override
            public void dissMiss() {
                historyLayout.setVisibility(View.INVISIBLE);
            }
        });
        // 获得焦点时弹出软键盘，失去焦点时隐藏软键盘
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // SHOW_FORCED keeps the keyboard open after focus is gained.
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                } else {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
        // 点击键盘上的【搜索】后，进行搜索
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean returnVal = false;
                // Only the keyboard's search action is consumed; other actions return false and
                // get default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    try {
                        searchKey = searchInput.getText().toString();
                        Log.d(TAG, "searchKey" + searchKey + "recordKey" + recordKey);
                        // Searching the same text again only closes the keyboard. recordKey is
                        // reset when the box is emptied, so after clearing, the same keyword can
                        // run again.
                        if (!TextUtils.equals(searchKey, recordKey)) { // 输入框中的内容发生改变
                            doSearch(searchKey);
                        } else {
                            // Cancels a pending focus request that would otherwise reopen the
                            // keyboard.
                            searchInput.clearFocus();
                            if (handler != null && focusRunnable != null)
                                handler.removeCallbacks(focusRunnable);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    returnVal = true;
                }
                return returnVal;
            }
        });
        // 对输入框内容改变的事件监听，内容不为空时，显示取消键，反之，则不显示
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                // Any text shows the clear button. Empty text returns the screen to its history
                // state: the history is reloaded and the results and the empty-result message are
                // hidden.
                if (keyword != null && keyword.length() > 0) {
                    cleanKeyView.setVisibility(View.VISIBLE);
                } else {
                    recordKey = null;
                    getHistories();
                    resultListView.setVisibility(View.INVISIBLE);
                    cleanKeyView.setVisibility(View.INVISIBLE);
                    emptyResultLayout.setVisibility(View.GONE);
                }
            }
        });
        // 搜索历史列表的点击事件，进行相关搜索
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Index into historyKeys, which holds the same list the history adapter displays.
                searchKey = historyKeys.get(position);
                if (!TextUtils.isEmpty(searchKey)) {
                    // Setting the text triggers afterTextChanged first, which shows the clear
                    // button before the search runs.
                    searchInput.setText(searchKey);
                    searchFromInput();
                }
            }

        });
        // 延迟500毫秒请求输入框焦点
        if (handler != null && focusRunnable != null)
            handler.postDelayed(focusRunnable, 500);
    }

    /**
     * Finds a view in the fragment layout, sets its click listener and returns it; the id must
     * exist in the inflated layout.
     */
    private View findAndBindClick(int id, View.OnClickListener listener) {
        View view = fragmentView.findViewById(id);
        view.setOnClickListener(listener);
        return view;
    }

    /**
     * Single entry point for searches; it cancels the pending focus request so the keyboard does
     * not reopen over the results.
     */
    private void doSearch(String key) {
        if (handler != null && focusRunnable != null)
            handler.removeCallbacks(focusRunnable);
        Log.d(TAG, "searchDo" + key);
        // Keys that are null, empty or only whitespace are rejected with a toast and change
        // nothing. A key with surrounding spaces passes and is searched untrimmed, for example "
        // abc " matches only names containing that exact padded text.
        if (key == null || TextUtils.isEmpty(key.trim())) {
            AppUtils.showToast(context, "无搜索关键词");
            return;
        }

        // Remembered so pressing search again with unchanged text skips the work.
        recordKey = key;
        searchInput.clearFocus();
        historyLayout.setVisibility(View.INVISIBLE);
        // Clears the list the adapter shares, so old results disappear before the new ones are
        // added.
        resultSongs.clear();
        if (null != musicAdapter) {
            musicAdapter.notifyDataSetChanged();
        }

        // Shows the loading footer again if the previous search removed it.
        if (resultListView.getFooterViewsCount() == 0) {
            resultListView.addFooterView(loadMoreView);
        }
        emptyResultLayout.setVisibility(View.GONE);
        resultListView.setVisibility(View.VISIBLE);
        // Runs synchronously on the calling thread; it saves the keyword to history and then fills
        // resultSongs.
        searchSongs(key);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Compares the footer's adapter position with the last visible index from onScroll; the
        // branch currently has no body.
        int itemsLastIndex = musicAdapter.getCount() - 1; // 数据集最后一项的索引
        int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == lastIndex) {
        }
    }

    /**
     * Last visible row position from onScroll, counting the footer when it is attached.
     */
    private int lastVisibleIndex = 0;
    private int visibleCount;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        visibleCount = visibleItemCount;
        // Example: first visible 5 and 8 visible rows give index 12.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;// 减1是为了把底部项刨除掉
    }

    /**
     * Matches every source song whose song or singer name contains the key, ignoring case, in
     * source order; songs with a null song name are skipped.
     */
    private void searchSongs(String key) {
        Log.d(TAG, "getSearchDo" + key);
        // History is saved before matching, so keywords with no results are kept too.
        saveHistory(key);

        if (sourceSongs != null && sourceSongs.size() > 0) {
            for (MySong song : sourceSongs) {
                if (song.song_name != null && key != null) {
                    // Both sides are lower-cased with the default locale; "Abc" matches a song
                    // named "xxABCyy".
                    if (song.song_name.toLowerCase().contains(key.toLowerCase()) || song.singer_name.toLowerCase().contains(key.toLowerCase())) {
                        resultSongs.add(song);
                    }
                }
            }
        }

        // The footer is removed once matching ends, whether or not anything matched.
        if (resultListView.getFooterViewsCount() > 0) {
            resultListView.removeFooterView(loadMoreView);
        }

        // setData gets the same resultSongs list the adapter already holds, so the call mainly
        // refreshes the play-model snapshot before redrawing.
        if (resultSongs.size() > 0) {
            musicAdapter.setData(resultSongs);
            musicAdapter.notifyDataSetChanged();
        } else {
            // With no matches the list is hidden and a message quoting the key is shown; tapping
            // that message opens the general search screen through onClick.
            resultListView.setVisibility(View.GONE);
            emptyMessageView.setText("未找到与"+"\""+ key+"\""+"相关的内容");
            emptyResultLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加入搜索历史，并显示
     *
     * @param key
     */
    private void saveHistory(String key) {
        try {
            Log.d(TAG, "addHistory" + key);
            // Stored form is "k1,k2,...,", oldest first, each entry followed by a comma.
            String history = historyPrefs.getString("keyword", "");
            // The check is a substring test on the whole stored string; if the key already appears
            // anywhere in it, nothing is appended.
            if (!history.contains(key)) {
                // A stored string without a comma is treated as empty and replaced. Example: ""
                // becomes "c,", and "a,b," becomes "a,b,c,".
                if (history.contains(",")) {
                    history += key + ",";
                } else {
                    history = key + ",";
                }
            }
            // After the step above the string contains a comma whenever the key was added or older
            // history exists, so the list is rebuilt here.
            if (history.contains(",")) {
                String[] hisArray = history.split(",");
                historyKeys.clear();
                // The new key goes first, then the stored entries newest first without the key.
                // Example: "a,b,c," with key "c" gives [c, b, a].
                historyKeys.add(key);
                if (hisArray != null) {
                    for (int i = hisArray.length - 1; i >= 0; i--) {
                        if (hisArray[i] != null && !"".equals(hisArray[i]) && !hisArray[i].equals(key)) {
                            historyKeys.add(hisArray[i]);
                        }
                    }
                }
                historyAdapter.notifyDataSetChanged();
                musicAdapter.notifyDataSetChanged();

                // Wipes the whole preferences file before the trimmed string is written back
                // below.
                historyPrefs.edit().clear().commit();
                // Only the 10 newest keys are kept. They are written from index 9 down to 0, so
                // the string stays oldest first: with 12 keys, the two oldest are dropped.
                if (historyKeys.size() >= 10) {
                    history = "";
                    for (int i = 9; i >= 0; i--) {
                        history += historyKeys.get(i) + ",";
                    }
                } else {
                    history = "";
                    // Fewer than 10 keys: all of them are written, oldest first, for example [c,
                    // b, a] becomes "a,b,c,".
                    for (int i = historyKeys.size() - 1; i >= 0; i--) {
                        history += historyKeys.get(i) + ",";
                    }
                }
            }
            // commit writes synchronously, so the next getHistories call reads the new string.
            SharedPreferences.Editor editor = historyPrefs.edit();
            editor.putString("keyword", history);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Searches whatever the box currently contains; used after a history entry was put into the
     * box.
     */
    private void searchFromInput() {
        doSearch(searchInput.getText().toString());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping focus hides the keyboard, and removing the callback stops a delayed focus from
        // reopening it after the fragment pauses.
        if (searchInput != null) {
            searchInput.clearFocus();
        }
        if (handler != null && focusRunnable != null)
            handler.removeCallbacks(focusRunnable);
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            // The clear button empties the box, which triggers the history reset in
            // afterTextChanged; it then takes focus so the keyboard reopens.
            if (id == R.id.search_clean_search_key) {
                searchInput.setText("");
                searchInput.requestFocus();
                resultListView.setVisibility(View.INVISIBLE);
            } else if (id == R.id.search_back) {
                backClick();
            } else if (id == R.id.to_search) {
                // Same unchanged-text rule as the keyboard search action.
                searchKey = searchInput.getText().toString();
                Log.d(TAG, "searchKey" + searchKey + "recordKey" + recordKey);
                if (!TextUtils.equals(searchKey, recordKey)) { // 输入框中的内容发生改变

                    doSearch(searchKey);
                } else {
                    searchInput.clearFocus();
                    if (handler != null && focusRunnable != null)
                        handler.removeCallbacks(focusRunnable);
                }
            } else if (id == R.id.search_clean_history_tv) {
                // Clears the entire preferences file, not just the keyword entry.
                historyPrefs.edit().clear().commit();
                historyKeys.clear();
                historyAdapter.notifyDataSetChanged();
                historyLayout.setVisibility(View.INVISIBLE);// 点击【清空历史】按钮后，让【搜索历史】页面隐藏
            } else if (id == R.id.result_empty) {
                // The cast needs the host activity to be a MainBaseActivity; any other host
                // throws, and the outer catch absorbs it.
                SearchResultFragment fragment = new SearchResultFragment();
                ((MainBaseActivity)context).addFragment(fragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取历史记录
     */
    public void getHistories() { // 清空当前历史列表
        // Rebuilds historyKeys in place, newest first. Example: "a,b,c," gives [c, b, a], and a
        // stored empty string gives no keys, so the panel is hidden.
        if (historyKeys != null && historyKeys.size() > 0) {
            historyKeys.clear();
        }
        String history = historyPrefs.getString("keyword", "");
        String[] hisArray = history.split(",");
        if (hisArray != null) {
            for (int i = hisArray.length - 1; i >= 0; i--) {
                // Skips empty pieces, for example the leading empty piece from a string that
                // starts with a comma.
                if (!"".equals(hisArray[i])) {
                    historyKeys.add(hisArray[i].toString());
                }
            }
        }
        if (historyKeys != null && historyKeys.size() > 0) {
            // Hands over the same list the adapter was built with; this also shows the history
            // panel whenever keys exist.
            historyAdapter.setData(historyKeys);
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.INVISIBLE);
        }
        historyAdapter.notifyDataSetChanged();
        Log.d(TAG, "getHistories" + history + historyKeys.size());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Adapter for results: songs first, then any playlists after them in one list. It also marks
     * the song whose id matches the player's current model.
     */
    public class MusicAdapter extends BaseAdapter {

        private Context context;
        private List<MySong> songs;
        /**
         * Stays null unless setPlayList is called; while null or empty, only songs are counted and
         * shown.
         */
        private List<PlayList> playLists;
        /**
         * Snapshot of the player state taken in updateListData; getView compares row ids with it.
         */
        private PlayModel playModel = null;

        public MusicAdapter(Context context, List<MySong> songs) {
            this.context = context;
            this.songs = songs;
        }

        public void setPlayList(List<PlayList> plist) {
            this.playLists = plist;
        }

        @Override
        public int getCount() {
            // With playlists present the count is songs plus playlists, for example 3 + 2 = 5. A
            // null song list gives 0 even when playlists exist.
            if (playLists != null && playLists.size() > 0) {
                if (songs != null) {
                    return songs.size() + playLists.size();
                } else {
                    return 0;
                }
            } else {
                if (songs != null) {
                    return songs.size();
                } else {
                    return 0;
                }
            }
        }

        @Override
        public Object getItem(int position) {
            // Positions below the song count map to songs; higher ones map to playlists, offset by
            // that count. With 3 songs, position 4 returns playLists.get(1).
            if (playLists != null && playLists.size() > 0) {
                if (songs != null && position >= 0) {
                    if (position >= songs.size()) {
                        if (playLists != null && playLists.size() > 0) {
                            return playLists.get(position - songs.size());
                        } else {
                            return null;
                        }
                    } else {
                        if (songs != null && songs.size() > 0) {
                            return songs.get(position);
                        } else {
                            return null;
                        }
                    }
                } else {
                    return null;
                }
            } else {
                // In the songs-only case, any position outside 0..size-1 returns null; for example
                // the footer row's position equals songs.size().
                if (songs != null && songs.size() != 0 && position >= 0 && position < songs.size()) {
                    if (songs != null && songs.size() > 0) {
                        return songs.get(position);
                    }
                } else {
                    return null;
                }

            }
            return null;
        }

        /**
         * 设置歌曲数据并刷新列表
         *
         * @param list
         */
        public void setData(List<MySong> list) {

            try {

                if (list != null) {
                    // A null list keeps the current songs but still refreshes the view.
                    songs = list;
                }

                updateListData();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void updateListData() {
            // Re-reads the current play model so getView can mark the playing row; it is called
            // after playback starts and on each play-model change.
            playModel = MusicPlayManager.getInstance(getActivity()).getPlayModel();
            notifyDataSetChanged();
        }

        /**
         * Shared by every row's more button; the row position is read from the view's tag, which
         * getView sets.
         */
        View.OnClickListener moreClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Cast to MySong, so this listener is only attached to song rows.
                    MySong falvor = (MySong) getItem((Integer) v.getTag());
                    if (falvor != null) {
                        if (falvor.overdueFlag == 1) {
                            AppUtils.showToast(PlaylistSongSearchResultFragment.this.getContext(), "因版权方要求，该资源暂时下架");
                        } else {
                            try {
                                Umeng.position = (Integer) v.getTag();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            Umeng.addDownPull(PlaylistSongSearchResultFragment.this.context, falvor.resId + "_" + Umeng.source + "_" + Umeng.position);
                            final PlayModel model = new PlayModel();
                            model.resID = falvor.resId;
                            model.parentId = falvor.parentId;
                            model.type = falvor.resType;
                            Flag flag = new Flag();
                            flag.mvFlag = falvor.mv_tag;
                            flag.hqFlag = falvor.hq_tag;
                            flag.sqFlag = falvor.sq_tag;
                            flag.surpassFlag = falvor.surpass_tag;
                            flag.subscribe_tag = falvor.subscribe_tag;
                            flag.listen_subscribe_tag = falvor.listen_subscribe_tag;
                            flag.crFlag = falvor.crFlag;
                            flag.overdueFlag = falvor.overdueFlag;
                            // A null radio marker counts as 0. A non-numeric value throws
                            // NumberFormatException, which the outer catch absorbs, so no menu
                            // appears.
                            flag.soundRaidoFlag = falvor.isRadioSong != null ? Integer.parseInt(falvor.isRadioSong) : 0;
                            // Flags are stored in the model as a JSON string, and the full song as
                            // JSON in jsonRes below.
                            model.flag = flag.toJSON(null).toString();
                            model.musicName = falvor.song_name;
                            model.songerName = falvor.singer_name;
                            // Sets the model's play address and quality from the song's quality
                            // list before the menu is built from it.
                            SongManager.updatePlayModelUrlAndQuality(PlaylistSongSearchResultFragment.this.context, model, falvor.m_qqlist);
                            model.musicType = 0;
                            model.isPlaying = false;
                            model.jsonRes = falvor.toJSON(null).toString();
                            // An anonymous MenuItemView supplies menu attributes built from this
                            // model, then shows the menu.
                            new MenuItemView(PlaylistSongSearchResultFragment.this.context) {
                                @Override
                                public MenuAttribute initAttribute() {
                                    return MenuConverter.getMenuAttribute(model);
                                }
                            }.showMenu(false, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses another screen's holder type, since the row layout is shared with it.
            Activity_PlayList.ViewHolder holder;
            // Recycled rows keep their holder in the view tag, so lookups happen only once per
            // inflated row.
            if (convertView != null) {
                holder = (Activity_PlayList.ViewHolder) convertView.getTag();
            } else {
                // Inflated without a parent, so the list sizes the row from its layout params.
                convertView = LayoutInflater.from(context).inflate(R.layout.music_item_playlist, null);
                holder = new Activity_PlayList.ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.txtsong);
                holder.imgmore = (ImageView) convertView.findViewById(R.id.imgmore);
                holder.txtsong = (TextView) convertView.findViewById(R.id.txtsong);
                holder.txtsinger = (TextView) convertView.findViewById(R.id.txtsinger);
                holder.txtorder = (TextView) convertView.findViewById(R.id.txtorder);
                holder.relcon = (RelativeLayout) convertView.findViewById(R.id.relcon);
                holder.dividerView = convertView.findViewById(R.id.local_playing_view);
                // This view marks the playing row; it is tinted with the theme colour when the row
                // is created.
                holder.dividerView.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                holder.mini_singer_img = (IMSimpleDraweeView) convertView.findViewById(R.id.singer_img);
                holder.playlist_item_hq_img = (ImageView) convertView.findViewById(R.id.playlist_item_hq_img);
                holder.playlist_item_mv_img = (ImageView) convertView.findViewById(R.id.playlist_item_mv_img);
                holder.playlist_item_down_icon = (ImageView) convertView.findViewById(R.id.local_down_icon);
                holder.txt_song_time = (TextView) convertView.findViewById(R.id.txt_song_time);
                holder.txt_play_count = (TextView) convertView.findViewById(R.id.txt_play_count);

                holder.playplist_item = (LinearLayout) convertView.findViewById(R.id.playplist_item);
                holder.cover_image = (IMSimpleDraweeView) convertView.findViewById(R.id.cover_image);
                holder.userImgA = (IMSimpleDraweeView) convertView.findViewById(R.id.userImgA);
                holder.book_name = (TextView) convertView.findViewById(R.id.book_name);
                holder.playlist_desc = (TextView) convertView.findViewById(R.id.playlist_desc);
                holder.announcer = (TextView) convertView.findViewById(R.id.announcer);
                holder.userNameA = (TextView) convertView.findViewById(R.id.userNameA);
                holder.tittle_playlist_tv = (TextView) convertView.findViewById(R.id.tittle_playlist_tv);
                holder.iv_mark = (ImageView) convertView.findViewById(R.id.iv_mark);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                convertView.setTag(holder);
            }

            // Rows at or past the song count are playlist rows; only the first of them shows the
            // section title.
            if (songs != null && position >= songs.size()) {
                if (position == songs.size()) {
                    holder.tittle_playlist_tv.setVisibility(View.VISIBLE);
                } else {
                    holder.tittle_playlist_tv.setVisibility(View.GONE);
                }
                holder.playplist_item.setVisibility(View.VISIBLE);
                // A playlist row hides the song part of the shared layout; a song row hides the
                // playlist part.
                holder.relcon.setVisibility(View.GONE);
                try {
                    PlayList mList = (PlayList) getItem(position);
                    if (mList != null) {
                        // The cover is loaded only when the first picture exists; otherwise a
                        // recycled row keeps the image it had.
                        if (mList.picture != null && mList.picture.size() > 0 && mList.picture.get(0) != null) {
                            ImageLoaderUtils.load(PlaylistSongSearchResultFragment.this.context, holder.cover_image, mList.picture.get(0).bigImage);
                        }
                        ImageLoaderUtils.load(PlaylistSongSearchResultFragment.this.context, holder.userImgA, mList.creatorImage);
                        String bookName = mList.resName + "";
                        holder.book_name.setText(bookName);

                        holder.playlist_desc.setText(mList.resDesc);

                        holder.announcer.setText(mList.faviorCount + "");
                        holder.userNameA.setText(mList.creator + "");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Every per-song view below is reset on each bind, because recycled rows may have
                // shown another song or a playlist.
                holder.relcon.setVisibility(View.VISIBLE);
                holder.playplist_item.setVisibility(View.GONE);
                final MySong falvor = (MySong) getItem(position);
                if (falvor != null) {
                    holder.imgmore.setOnClickListener(moreClickListener);
                    // The position tag is read back by moreClickListener to find the song.
                    holder.imgmore.setTag(position);
                    holder.nameView.setText(falvor.song_name);
                    String songer = falvor.singer_name;
                    // Singer names longer than 16 characters keep the first 15 plus "..."; a
                    // 20-character name becomes 18 characters.
                    if (songer.length() > 16) {
                        songer = songer.substring(0, 15) + "...";
                    }
                    holder.txtsinger.setText(songer);

                    // Taken-down songs are drawn greyed out, with dimmed badges on the night skin
                    // and no download marker.
                    boolean isOverDue = falvor.overdueFlag == 1 ? true : false;

                    if (isOverDue) {
                        if (SkinManager.getInstance().isNightNodeSkin()){
                            holder.txtsinger.setTextColor(getResources().getColor(R.color.gray_5d));
                            holder.nameView.setTextColor(getResources().getColor(R.color.gray_5d));
                        }else {
                            holder.txtsinger.setTextColor(getResources().getColor(R.color.over_gray_color));
                            holder.nameView.setTextColor(getResources().getColor(R.color.over_gray_color));
                        }
                    } else {
                        holder.nameView.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                        holder.txtsinger.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
                    }

                    holder.mini_singer_img.setVisibility(View.GONE);
                    // Alpha is reset to 1 on every other path, so dimming never carries over to a
                    // reused row.
                    if (isOverDue) {
                        if (SkinManager.getInstance().isNightNodeSkin()) {
                            holder.playlist_item_mv_img.setAlpha(0.2f);
                            holder.playlist_item_hq_img.setAlpha(0.2f);
                        } else {
                            holder.playlist_item_mv_img.setAlpha(1f);
                            holder.playlist_item_hq_img.setAlpha(1f);
                        }
                    } else {
                        holder.playlist_item_mv_img.setAlpha(1f);
                        holder.playlist_item_hq_img.setAlpha(1f);
                    }
                    if (falvor.mv_tag == 1) {
                        holder.playlist_item_mv_img.setVisibility(View.VISIBLE);
                        if (isOverDue) {
                            holder.playlist_item_mv_img.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.mv_over_icon));
                        } else {
                            holder.playlist_item_mv_img.setImageResource(R.drawable.mv_icon);
                        }

                    } else {
                        holder.playlist_item_mv_img.setVisibility(View.GONE);
                    }

                    // Only one quality badge is shown, chosen in order: surpass, then sq, then hq.
                    if (falvor.surpass_tag == 1) {
                        holder.playlist_item_hq_img.setVisibility(View.VISIBLE);
                        if (isOverDue) {
                            holder.playlist_item_hq_img.setImageResource(R.drawable.lossless_over_icon);
                        } else {
                            holder.playlist_item_hq_img.setImageResource(R.drawable.lossless_icon);
                        }
                    } else if (falvor.sq_tag == 1) {
                        holder.playlist_item_hq_img.setVisibility(View.VISIBLE);
                        if (isOverDue) {
                            holder.playlist_item_hq_img.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.sq_over_icon));
                        } else {
                            holder.playlist_item_hq_img.setImageResource(R.drawable.sq_icon);
                        }
                    } else if (falvor.hq_tag == 1) {
                        holder.playlist_item_hq_img.setVisibility(View.VISIBLE);
                        if (isOverDue) {
                            holder.playlist_item_hq_img.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.hq_over_icon));
                        } else {
                            holder.playlist_item_hq_img.setImageResource(R.drawable.hq_icon);
                        }
                    } else {
                        holder.playlist_item_hq_img.setVisibility(View.GONE);
                    }

                    // Looks up downloaded state by song and singer name, not by resource id.
                    boolean isDownload = DownloadManager.getInstance().isDoenload(PlaylistSongSearchResultFragment.this.context, falvor.song_name, falvor.singer_name);
                    if (isDownload) {
                        if (isOverDue) {
                            holder.playlist_item_down_icon.setVisibility(View.GONE);
                        } else {
                            holder.playlist_item_down_icon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.playlist_item_down_icon.setVisibility(View.GONE);
                    }

                    // The marker shows on the row whose resource id matches the player's model;
                    // the same row stays unmarked if the song is taken down.
                    if (null != playModel && playModel.resID == falvor.resId) {
                        if (isOverDue) {
                            holder.dividerView.setVisibility(View.GONE);
                        } else {
                            holder.dividerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.dividerView.setVisibility(View.INVISIBLE);
                    }
                    // Mark and number views in the shared layout are not used here.
                    holder.iv_mark.setVisibility(View.GONE);
                    holder.tv_num.setVisibility(View.GONE);
                }

            }
            return convertView;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener added in bindListeners so the player stops calling into this
        // fragment after its views are gone.
        MusicPlayManager.getInstance(context).removePlayModelChangeListener(playModelListener);
    }

    /**
     * Player callback; it posts the refresh to the main looper so the adapter redraws on the UI
     * thread whichever thread calls it.
     */
    MusicPlayManager.PlayModelChangeListener playModelListener = new MusicPlayManager.PlayModelChangeListener() {
        @Override
        public void playModelChange(final PlayModel model) {
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (musicAdapter != null) {
                        musicAdapter.updateListData();
                    }
                    super.handleMessage(msg);
                }
            }.sendEmptyMessage(0);
        }
    };

    /**
     * Converts the song to a player model and adds it to playback, tagging the source with 4 and
     * setting the last player to 100.
     */
    private void playSong(MySong song) {
        MusicPlayManager.getInstance(context).setPlayOperateSource(4);
        MusicPlayManager.getInstance(context).addToPlay(SelectConverter.mySong2PlayModel(context, song));
        // Brings the play mode back from radio so the added song plays under the normal mode.
        MusicPlayManager.getInstance(context).recoverPlayModeFromRadio();

        AppUtils.setLastPlayer(getContext(), 100);
    }
}
