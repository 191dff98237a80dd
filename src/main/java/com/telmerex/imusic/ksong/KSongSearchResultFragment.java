/*
 * Runs a search screen for accompaniment tracks. The user types a keyword or picks a past one, and
 * search() resets the list and calls requestSearchResults, which saves the keyword to history and
 * sends a paged network request whose reply fills the shared results list. Scrolling to the footer
 * row asks for the next page. When a page comes back short or empty the footer is removed, which
 * stops further paging. searchGeneration and loadingPage are shared between the UI callbacks and
 * the network handler, so replies from an abandoned search are dropped and only one page loads at
 * a time. History lives in one SharedPreferences string and is mirrored, newest first, in
 * historyKeys.
 */
package com.telmerex.imusic.ksong;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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

import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.zeroflowpackage.ZeroFlowPackageUtil;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.skinmanager.config.SkinConfig;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.util.ITingStyleUtil;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.element.Accompaniment;
import com.telmerex.net.imusic.element.CmdSearchAccompaniment;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class KSongSearchResultFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener {
    public static final String TAG = "AccompanySearch";
    private Context context;
    private View rootView;
    private LinearLayout historyLayout;
    private ListView historyList;
    private ListView resultList;
    private KSongHistoryAdapter historyAdapter;
    private AccompanySearchResultAdapter resultAdapter;
    private SharedPreferences preferences;
    /**
     * Text of the latest search attempt. The editor action, the search button and history clicks
     * overwrite it, and later pages are requested with whatever it holds.
     */
    private String searchKey;
    /**
     * Keyword whose reply last arrived. A search whose text equals it is skipped, and it is reset
     * to null when the input is emptied.
     */
    private String lastSearchKey;
    private InputMethodManager inputMethodManager;
    private EditText searchInput;
    private ImageView cleanButton;
    /**
     * History entries, newest first. This is the same list handed to historyAdapter, so
     * getHistories and saveHistory rebuild it in place and then notify.
     */
    private List<String> historyKeys = new ArrayList<String>();
    /**
     * Rows of every page loaded for the current search. resultAdapter holds this same list object,
     * so addAll here followed by notifyDataSetChanged updates the screen.
     */
    private List<Accompaniment> results = new ArrayList<Accompaniment>();
    private ScrollView scrollView;
    /**
     * Page number of the request in flight. search() sets it to 1 and each scroll-triggered load
     * adds one.
     */
    private int page;
    private List<Accompaniment> searchResults;
    private int pageSize = 20;
    private View loadMoreView;//加载视图
    private int lastVisibleIndex = 0;//最后可见Item index
    /**
     * Holds the visible item count reported by onScroll, not a pixel offset. It is used to restore
     * the first visible row after a page is appended.
     */
    private int scrollY;
    private Handler handler = new Handler();
    private TextView loadMoreText;
    private TextView messageView;
    private RelativeLayout emptyLayout;
    /**
     * Raw Y of the first event of the current gesture on the scroll view. touchDown is true while
     * that start point still needs to be recorded.
     */
    private float touchStartY = 0;
    private boolean touchDown = true;
    /**
     * Bumped on each new search and whenever the input is emptied. Each request captures the value
     * and ignores its reply once the two differ.
     */
    private int searchGeneration = 0;
    /**
     * True from sending a page request until its current-generation reply or error arrives. It
     * keeps onScrollStateChanged from requesting overlapping pages.
     */
    private boolean loadingPage = false;

    /**
     * Posted with a delay to give the input focus, which in turn opens the keyboard through the
     * focus listener. It is skipped while ZeroFlowPackageUtil reports a dialog showing.
     */
    private Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            if (searchInput != null && !ZeroFlowPackageUtil.isDialogShowing) {
                searchInput.requestFocus();
            }
        }
    };

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public void initTitleBar(TitleBar titlebar) {
        titlebar.setTitle("搜索");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "OnCreat()");
        super.onCreate(savedInstanceState);

        try {
            // Stops the window from resizing or panning when the keyboard opens. Any exception is
            // only logged, so the screen still builds.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "OnCreatView()");
        rootView = inflater.inflate(R.layout.fragment_accompany_search_result, container, false);
        context = getActivity();

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Views must exist before bindListeners attaches to them. getHistories needs the
        // preferences and historyAdapter that initViews creates.
        initViews();
        bindListeners();
        getHistories();
        return rootView;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.ksong_empty);
        messageView = (TextView) rootView.findViewById(R.id.msg);
        loadMoreView = getActivity().getLayoutInflater()
                .inflate(R.layout.list_load_more_view, null);
        loadMoreText = (TextView) loadMoreView.findViewById(R.id.list_load_more_txt);
        loadMoreText.setText("让音乐飞一会儿");
        scrollView = (ScrollView) rootView.findViewById(R.id.search_scrollview);
        searchInput = (EditText) rootView.findViewById(R.id.search_input_txt);
        cleanButton = (ImageView) findAndBindClick(R.id.search_clean_search_key, this);

        // Night skin and one named custom skin get white input text for contrast.
        if (SkinManager.getInstance().isNightNodeSkin()
                || SkinConfig.getCustomSkinPath(getActivity()).contains("冬日恋歌")) {
            searchInput.setTextColor(getResources().getColor(R.color.white));
        }
        try {
            LinearLayout title_layout = (LinearLayout) rootView.findViewById(R.id.search_head_layout);
            ITingStyleUtil.setTitleBarStyle(getActivity(), title_layout);
            ImageView search_back = (ImageView) rootView.findViewById(R.id.search_back);
            ImageView search_do = (ImageView) rootView.findViewById(R.id.search_do);
            search_back.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable));
            search_do.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.title_search));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The history string is stored in this private preferences file under the key "keyword".
        preferences = context.getSharedPreferences("ObbSearchHistory",
                Context.MODE_PRIVATE);
        historyLayout = (LinearLayout) rootView.findViewById(R.id.search_history);
        historyList = (ListView) rootView.findViewById(R.id.search_history_list);
        historyAdapter = new KSongHistoryAdapter(context, historyKeys, preferences);
        historyList.setAdapter(historyAdapter);
        resultList = (ListView) rootView.findViewById(R.id.search_result_listview);
        // The load-more footer is attached once here and re-attached by search() after a short
        // page removed it.
        if (resultList.getFooterViewsCount() == 0) {
            resultList.addFooterView(loadMoreView);
        }

        resultAdapter = new AccompanySearchResultAdapter(context, results);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row sits at position results.size(), so this check keeps footer taps
                // from reaching the ranking screen.
                if (results != null && position >= 0 && position < results.size()) {
                    KSongSingleRankingFragment.show(getActivity(), results.get(position));
                }
            }
        });

        TextView clean = (TextView) rootView.findViewById(R.id.search_clean_history_tv);
        clean.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
    }

    /**
     * 事件监听器
     */
    private void bindListeners() {
        emptyLayout.setOnClickListener(this);
        resultList.setOnScrollListener(this);
        scrollView.setOnTouchListener(touchListener);
        findAndBindClick(R.id.search_clean_search_key, this);
        findAndBindClick(R.id.search_back, this);
        findAndBindClick(R.id.search_clean_history_tv, this);

        findAndBindClick(R.id.to_search, this);

        // The history adapter calls this to hide the whole history panel.
        historyAdapter.setActionCallBack(new KSongHistoryAdapter.ActionCallBack() {
            @Override
            public void dissMiss() {
                historyLayout.setVisibility(View.INVISIBLE);
            }
        });

        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus opens the keyboard and losing focus hides it. Because of this, every
                // clearFocus call in this class also dismisses the keyboard.
                if (hasFocus) {
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                } else {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    try {
                        searchKey = searchInput.getText().toString();
                        Log.d(TAG, "searchKey" + searchKey + "recordKey" + lastSearchKey);
                        // Searching again with the text of the last answered search only closes
                        // the keyboard and cancels any pending focus request.
                        if (!TextUtils.equals(searchKey, lastSearchKey)) {
                            search(searchKey);
                        } else {
                            searchInput.clearFocus();
                            if (handler != null && focusRunnable != null) {
                                handler.removeCallbacks(focusRunnable);
                            }
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {
                String key = s.toString();
                // An emptied input switches back to history mode. The result list and empty view
                // are hidden, the clean button disappears and history is reloaded from
                // preferences.
                if (key == null || key.length() <= 0) {
                    lastSearchKey = null;
                    // A search in flight is dropped, so it cannot set lastSearchKey back.
                    searchGeneration++;
                    loadingPage = false;
                    getHistories();
                    resultList.setVisibility(View.INVISIBLE);
                    cleanButton.setVisibility(View.INVISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    cleanButton.setVisibility(View.VISIBLE);
                }
            }
        });

        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The tapped entry is written into the input, which fires the text watcher, and is
                // then searched as if typed.
                searchKey = historyKeys.get(position);
                if (TextUtils.isEmpty(searchKey)) {
                    return;
                }

                searchInput.setText(searchKey);
                searchFromInput();
            }
        });

        //延迟让输入框获得焦点
        if (handler != null && focusRunnable != null) {
            // The 500 ms delay lets the view settle before focus, and with it the keyboard, is
            // requested. search() and onPause cancel this request.
            handler.postDelayed(focusRunnable, 500);
        }
    }

    private View findAndBindClick(int resId, View.OnClickListener clickListener) {
        View view = rootView.findViewById(resId);
        view.setOnClickListener(clickListener);
        return view;
    }

    /**
     * 执行搜索时
     */
    private void search(final String keyword) {
        // A pending delayed focus would reopen the keyboard over the results, so it is cancelled
        // first.
        if (handler != null && focusRunnable != null) {
            handler.removeCallbacks(focusRunnable);
        }
        Log.d(TAG, "searchDo" + keyword);
        // Blank or whitespace-only keywords and a missing network each show a toast and leave the
        // current state untouched.
        if (keyword == null || TextUtils.isEmpty(keyword.trim())) {
            AppUtils.showToast(getActivity(), "无搜索关键词");
            return;
        }

        if (!NetworkUtil.isNetworkConnectivity(context)) {//网络连接不可用
            AppUtils.showToast(getActivity(), "无网络连接");
            return;
        }

        //取消输入框的焦点
        searchInput.clearFocus();

        historyLayout.setVisibility(View.INVISIBLE);
        // The old rows are cleared and the adapter notified before the request, so stale results
        // never sit beside the new ones.
        results.clear();
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
        page = 1;

        // A previous short or empty reply may have removed the footer, and without it scrolling
        // could not trigger the next page.
        if (resultList.getFooterViewsCount() == 0) {
            resultList.addFooterView(loadMoreView);
        }

        emptyLayout.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
        // Bumping the generation here makes any earlier request that is still in flight drop its
        // reply.
        searchGeneration++;
        requestSearchResults(keyword, page);

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //通过onScrollStateChanged中的参数scrollState获得view当前的滚动的状态。
        //scrollState共有三个值：SCROLL_STATE_FLING，SCROLL_STATE_IDLE，SCROLL_STATE_TOUCH_SCROLL。
        //SCROLL_STATE_IDLE：当View处于该状态时，说明 view已经停止了滚动。

        int itemsLastIndex = resultAdapter.getCount() - 1;    //数据集最后一项的索引
        // The footer follows the data rows, so its position equals the row count. For example,
        // with 20 rows the footer is at index 20, and reaching it while idle asks for page 2.
        int lastIndex = itemsLastIndex + 1;             //加上底部的loadMoreView项
        // Once the footer is removed, lastVisibleIndex can reach at most count - 1, so this
        // condition can no longer hold and paging stops.
        if (scrollState == this.SCROLL_STATE_IDLE && lastVisibleIndex == lastIndex && !loadingPage) {
            page += 1;

            requestSearchResults(searchKey, page);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCounts, int totalItemcounts) {
        scrollY = visibleItemCounts;
        // For example, firstVisibleItem 15 with 6 visible rows gives lastVisibleIndex 20.
        lastVisibleIndex = firstVisibleItem + visibleItemCounts - 1;
        //第一个可见项索引加上总共可见项数就得到了最后可见项的索引
    }

    private void requestSearchResults(final String keyword, final int pageNum) {
        Log.d(TAG, "getSearchDo" + keyword);

        // Every request, including later pages, moves the keyword to the front of the history.
        saveHistory(keyword);
        // The generation is captured at send time, and the handler compares it with the field when
        // the reply arrives.
        final int generation = searchGeneration;
        loadingPage = true;
        final CmdSearchAccompaniment cmd =
                new CmdSearchAccompaniment();
        cmd.request.keyWord = keyword;
        cmd.request.page = pageNum;
        cmd.request.size = pageSize;
        NetworkManager.getInstance().connector(context, cmd,
                new QuietHandler(context) {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void networkEnd(Object obj) {
                        // A reply for an abandoned search leaves loadingPage, lastSearchKey and
                        // the list alone.
                        if (generation != searchGeneration) {
                            return;
                        }
                        loadingPage = false;

                        // Only an answered search counts as the last one, so a failed request can
                        // be retried with the same text.
                        lastSearchKey = keyword;
                        searchResults = cmd.response.data;
                        Log.d(TAG, "netWorkEnd");
                        // No data shows the empty view only on the first page. In every case the
                        // footer is removed, which ends paging for this keyword.
                        if (!(searchResults != null && searchResults.size() > 0)) {
                            if (pageNum == 1) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                            if (resultList.getFooterViewsCount() > 0) {

                                resultList.removeFooterView(loadMoreView);
                            }

                            return;
                        }


                        if (pageNum == 1) {//第一次加载数据
                            //不足一页则去掉加载更多视图
                            if ((searchResults.size() < pageSize)
                                    && resultList.getFooterViewsCount() > 0) {

                                resultList.removeFooterView(loadMoreView);
                            }

                            results.addAll(searchResults);
                            resultAdapter.notifyDataSetChanged();
                        } else {//更多的数据在这里

                            //设置新数据到listview中
                            results.addAll(searchResults);
                            resultAdapter.notifyDataSetChanged();
                            // lastVisibleIndex - scrollY + 1 equals the first visible row. With
                            // rows 15 to 20 showing, it gives 20 - 6 + 1 = 15, so the view keeps
                            // its place after the append.
                            resultList.setSelection(lastVisibleIndex - scrollY + 1);
                        }

                    }

                    @Override
                    public void networkError(Object req, String code,
                                             String reason) {
                        // Errors from an abandoned search still reach the base handler but change
                        // nothing on screen.
                        if (generation != searchGeneration) {
                            super.networkError(req, code, reason);
                            return;
                        }
                        loadingPage = false;
                        // The message text changes only when the device has no connectivity. Other
                        // errors keep the empty view's existing text.
                        if (!com.telmerex.net.util.NetworkUtil.isNetworkConnectivity(context)) {
                            AppUtils.showToast(getActivity(), "无网络连接");
                            messageView.setText("无网络连接");
                        }

                        if (resultList.getFooterViewsCount() > 0) {

                            resultList.removeFooterView(loadMoreView);
                        }

                        // The error replaces the list with the empty view, and tapping that view
                        // repeats the search from the input.
                        resultList.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        super.networkError(req, code, reason);
                    }
                });
    }


    /**
     * Moves keyword to the newest end of the stored comma-separated string, keeps at most 10
     * entries and rebuilds historyKeys newest first. Example: stored "a,b," with keyword "c"
     * becomes "a,b,c," and historyKeys [c, b, a]. With keyword "a" instead, the result is "b,a,"
     * and [a, b].
     */
    private void saveHistory(String keyword) {
        try {

            Log.d(TAG, "addHistory" + keyword);
            String histories = preferences.getString("keyword", "");
            // The containment test is on the whole string. Either way the later rebuild puts the
            // keyword first in historyKeys.
            if (!histories.contains(keyword)) {
                if (histories.contains(",")) {
                    histories = histories + keyword + ",";
                } else {
                    histories = keyword + ",";
                }
            }

            // A string without a comma is still empty, and then an empty value is written back.
            if (histories.contains(",")) {
                String[] histories_all = histories.split(",");
                historyKeys.clear();
                // The keyword goes first, then the stored entries from newest to oldest, skipping
                // blanks and the keyword itself, so it appears only once.
                historyKeys.add(keyword);
                if (histories_all != null) {
                    for (int i = histories_all.length - 1; i >= 0; i--) {
                        if (histories_all[i] != null && !"".equals(histories_all[i]) && !histories_all[i].equals(keyword)) {
                            historyKeys.add(histories_all[i]);
                        }
                    }

                }
                historyAdapter.notifyDataSetChanged();
                resultAdapter.notifyDataSetChanged();

                // The file is cleared before the rewrite. Only the first 10 keys, the newest, are
                // kept, and they are written in reverse so the oldest comes first in the string.
                preferences.edit().clear().commit();
                if (historyKeys.size() >= 10) {

                    histories = "";
                    for (int i = 9; i >= 0; i--) {
                        histories = histories + historyKeys.get(i) + ",";
                    }
                } else {
                    histories = "";
                    for (int i = historyKeys.size() - 1; i >= 0; i--) {
                        histories = histories + historyKeys.get(i) + ",";
                    }
                }
            }

            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("keyword", histories);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches the current input text even if it equals lastSearchKey, unlike the search button
     * and editor action.
     */
    private void searchFromInput() {
        EditText editText = searchInput;
        String keyword = editText.getText().toString();

        KSongSearchResultFragment.this.search(keyword);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen hides the keyboard through the focus listener and cancels any focus
        // request still pending.
        if (searchInput != null) {
            searchInput.clearFocus();
        }

        if (handler != null && focusRunnable != null) {
            handler.removeCallbacks(focusRunnable);
        }
    }


    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.search_clean_search_key) {//清空搜索框内容

                // Setting empty text fires the text watcher, which bumps the generation and brings
                // the history back.
                searchInput.setText("");
                searchInput.requestFocus();
                resultList.setVisibility(View.INVISIBLE);
            } else if (id == R.id.search_back) {
                backClick();
            } else if (id == R.id.to_search) {//执行搜索值

                searchKey = searchInput.getText().toString();
                Log.d(TAG, "searchKey" + searchKey + "recordKey" + lastSearchKey);
                // Same duplicate check as the keyboard search action, so a repeated tap only
                // closes the keyboard.
                if (!TextUtils.equals(searchKey, lastSearchKey)) {
                    search(searchKey);
                } else {
                    searchInput.clearFocus();
                    if (handler != null && focusRunnable != null) {
                        handler.removeCallbacks(focusRunnable);
                    }
                }

            } else if (id == R.id.search_clean_history_tv) {
                // Clearing the whole preferences file removes the history key and anything else
                // stored in it.
                preferences.edit().clear().commit();
                historyKeys.clear();
                historyAdapter.notifyDataSetChanged();
                historyLayout.setVisibility(View.INVISIBLE);
            } else if (id == R.id.ksong_empty) {
                searchFromInput();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 得到历史搜索记录
     */

    public void getHistories() {

        // Rebuilds historyKeys from preferences. The string is stored oldest first, so walking it
        // backwards lists the newest first. Example: "a,b,c," gives [c, b, a].
        if (historyKeys != null && historyKeys.size() > 0) {
            historyKeys.clear();
        }

        String histories = preferences.getString("keyword", "");
        // split drops the trailing empty piece, and the check below skips any other empty piece.
        String[] histories_all = histories.split(",");
        if (histories_all != null) {
            for (int i = histories_all.length - 1; i >= 0; i--) {
                if (!"".equals(histories_all[i])) {
                    historyKeys.add(histories_all[i].toString());
                }
            }
        }
        // The history panel is shown only when at least one entry exists.
        if (historyKeys != null && historyKeys.size() > 0) {
            historyAdapter.setData(historyKeys);
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.INVISIBLE);
        }
        historyAdapter.notifyDataSetChanged();
        Log.d(TAG, "getHistories" + histories + historyKeys.size());

    }

    /**
     * Shows the shared results list. The footer is added by the ListView, not by this adapter.
     */
    private class AccompanySearchResultAdapter extends BaseAdapter {
        private Context context;
        private List<Accompaniment> results;

        public AccompanySearchResultAdapter(Context context, List<Accompaniment> results) {
            this.context = context;
            this.results = results;
        }

        @Override
        public int getCount() {
            if (results != null) {
                return results.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // Child views are looked up once per inflated row and kept in its tag, so recycled
            // rows skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.ksong_item, viewGroup, false);
                viewHolder.songNameView = (TextView) convertView.findViewById(R.id.txtsong);
                viewHolder.singerView = (TextView) convertView.findViewById(R.id.txtsinger);
                viewHolder.recordButton = (TextView) convertView.findViewById(R.id.singing_tv);
                viewHolder.singerImage = (IMSimpleDraweeView) convertView.findViewById(R.id.singer_img);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final Accompaniment accompaniment = results.get(position);
            viewHolder.songNameView.setText(accompaniment.song_name);
            viewHolder.singerView.setText(accompaniment.singer_name);
            ImageLoaderUtils.load(KSongSearchResultFragment.this, viewHolder.singerImage, accompaniment.pic_url);

            // The click listener is set on every bind, so a recycled row opens recording for the
            // song it now shows.
            viewHolder.recordButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActivityFunctionManager.tryToShowKSongRecord(context, accompaniment);
                }
            });
            return convertView;
        }

        class ViewHolder {
            private TextView songNameView;
            private TextView singerView;
            private TextView recordButton;
            private IMSimpleDraweeView singerImage;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Drops input focus, and with it the keyboard, once a drag over the scroll view moves more
     * than 10 pixels vertically.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                // The first event of a gesture only records its start point. Later events measure
                // from it, and ACTION_UP resets the state for the next gesture.
                if (touchDown && event.getAction() != event.ACTION_UP) {
                    touchDown = false;
                    touchStartY = event.getRawY();
                } else {
                    if (event.getAction() == event.ACTION_UP) {
                        touchDown = true;
                    }
                    float newY = event.getRawY();
                    float moveY = newY - touchStartY;
                    // For example, starting at y 300, a move to 312 gives moveY 12 and clears
                    // focus, while a move to 305 gives 5 and does not.
                    if (moveY > 10 || moveY < -10) {
                        if (searchInput != null) {
                            searchInput.clearFocus();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returning false leaves the event unconsumed, so the scroll view still scrolls
            // normally.
            return false;
        }

    };

}
