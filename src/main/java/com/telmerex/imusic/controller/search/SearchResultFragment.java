/*
 * Runs a search screen with four parts: a keyword input that fetches suggestions as the user
 * types, a paged grid of hot words, a history list that also shows suggestions, and a six-tab
 * pager of result lists. The inner SearchHistory, SearchResultLayout and HotWordsAdapter classes
 * share the fragment's fields, above all searchInput, currentKeyword and the static REQUEST_TYPE.
 * Searches from the IME action, the search buttons, a history or suggestion row, a hot word, or a
 * record result at creation all go through startSearch. startSearch hides the history, shows the
 * tabs and hands the keyword to the current tab. createView must run before anything else, because
 * it builds the helpers, looks up the views and calls loadHotWords last. The window's soft-input
 * mode is replaced in onCreate and restored in onDestroy.
 */
package com.telmerex.imusic.controller.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.more.feedback.FeedBackWriteActivityNew;
import com.telmerex.imusic.controller.search.history.SearchHistoryManager;
import com.telmerex.imusic.controller.search.history.SearchHistoryModel;
import com.telmerex.imusic.controller.search.model.HistoryListItem;
import com.telmerex.imusic.controller.search.paginator.SearchKeyPaginator;
import com.telmerex.imusic.controller.search.resultadapters.HistoryListAdapter;
import com.telmerex.imusic.controller.zeroflowpackage.ZeroFlowPackageUtil;
import com.telmerex.imusic.cr.CRPlayer;
import com.telmerex.imusic.skinmanager.config.SkinConfig;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.util.ITingStyleUtil;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.view.PagerSlidingTabStrip;
import com.telmerex.imusic.view.Paginator;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.imusic.ximalaya.XimalayaSearchAlbumFragment;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetSearchKeysNew;
import com.telmerex.net.imusic.CmdHotWordQuery;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.SearchKey;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Passed to every PatchProxy.proxy guard in this file, including those in the inner classes
     * and anonymous listeners. When a guard's result reports isSupported, the method returns at
     * once and uses local.result as its return value if it has one.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set from getId() in createView before SearchResultLayout is built, because that constructor
     * passes it to the pager adapter.
     */
    private int fragmentId;
    private View rootView;
    private EditText searchInput;
    private ImageView cleanKeyButton;
    private SearchHistory searchHistory;
    private SearchResultLayout searchResultLayout;
    private InputMethodManager inputMethodManager;
    public static final String SEARCH_KEY_EXTRAL = "search_key_extral";
    public static final String RECORD_RESULT_EXTRAL = "record_result_extral";
    /**
     * Static, so all instances share it. When it equals RECORD_RESULT_EXTRAL, createView searches
     * the first entry of recordResults, and searchKeyword may reuse recordResults for tab 0.
     * User-started searches and onDestroy set it back to SEARCH_KEY_EXTRAL.
     */
    public static String REQUEST_TYPE = SEARCH_KEY_EXTRAL;
    private Context context;
    private LinearLayout resultTipLayout;
    private ScrollView scrollView;
    private LinearLayout hotWordsLayout;
    private List<Object> hotWordsData;
    /**
     * Number of hot words per page. createView raises it to 8 on screens denser than DENSITY_HIGH,
     * for example 320 dpi, before loadHotWords builds the paginator with it.
     */
    private int pageSize = 6;
    /**
     * Passed unchanged to the hot-word paginator and to every result-page search.
     */
    private String requestCode = "400";
    private SearchKeyPaginator searchKeyPaginator;
    private GridView hotWordsGrid;
    private View refreshButton;
    /**
     * Notified by backClick after the base class has handled the back action.
     */
    public SearchResultFragmentInterface searchResultFragmentInterface;
    private TextView changeTextView;

    /**
     * Reports that no BaseFragment title bar is wanted; createView styles the layout's own
     * search_head_layout as the header instead.
     */
    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 12292, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        titleBar.setTitle("搜索");
    }

    public void setSearchResultFragmentInterface(SearchResultFragmentInterface searchResultFragmentInterface) {
        this.searchResultFragmentInterface = searchResultFragmentInterface;
    }

    /**
     * Lets the host refresh its own state once each time backClick runs on this fragment.
     */
    public static interface SearchResultFragmentInterface {
        void backClickRefresh();
    }

    /**
     * Holds the window's soft-input mode from before onCreate so that onDestroy can restore it.
     * ADJUST_PAN is kept if the window attributes were unavailable.
     */
    private int originalSoftInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 12293, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }

        super.onCreate(savedInstanceState);

        // Saves the current soft-input mode and then sets ADJUST_NOTHING, so the keyboard neither
        // resizes nor pans this layout while the fragment exists. On any exception the mode is
        // left as it was and the default above is what gets restored.
        try {
            if (getActivity() != null && getActivity().getWindow() != null) {
                if (getActivity().getWindow().getAttributes() != null) {
                    originalSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
                }
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult local = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12294, new Class[0], Object.class);
        if (local.isSupported) {
            return local.result;
        }
        return super.clone();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult local = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 12295, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (local.isSupported) {
            return (View) local.result;
        }
        // The layout is inflated without attaching it; the returned rootView is the view for every
        // later findViewById in this class and its helpers.
        rootView = inflater.inflate(R.layout.search_result, container, false);

        try {
            // Reads the display density so the hot-word page size fits the screen. A failure
            // leaves pageSize at 6.
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

            if (dm.densityDpi > DisplayMetrics.DENSITY_HIGH) {
                pageSize = 8;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        fragmentId = getId();
        // Kept because the suggestion callback in requestSearchTips checks whether this context is
        // restricted or finishing before it delivers results.
        context = getActivity();

        // 历史
        try {
            // The helpers are created only if absent. Their constructors look up views in
            // rootView, so rootView must already be inflated.
            if (searchHistory == null) {
                searchHistory = new SearchHistory();
            }

            // 搜索结果
            if (searchResultLayout == null) {
                searchResultLayout = new SearchResultLayout();
            }
            scrollView = (ScrollView) rootView.findViewById(R.id.search_scrollview);
            // Dragging the scroll view more than 10 px vertically clears the input focus, which
            // hides the keyboard through the focus listener.
            scrollView.setOnTouchListener(scrollTouchListener);

            // 搜索输入框
            searchInput = (EditText) rootView.findViewById(R.id.search_input_txt);

            // Night skin, or a custom skin path containing the given name, gets white input text
            // so it stays readable on a dark header.
            if (SkinManager.getInstance().isNightNodeSkin() ||
                    SkinConfig.getCustomSkinPath(getActivity()).contains("冬日恋歌")) {
                searchInput.setTextColor(getResources().getColor(
                        R.color.white));
            }

            // The clear button's visibility is driven by the text watcher below: visible when the
            // text is non-empty, invisible when it is empty.
            cleanKeyButton = (ImageView) bindClickListener(R.id.search_clean_search_key, this);

            resultTipLayout = (LinearLayout) rootView.findViewById(R.id.search_result_tip_layout);
            TextView resultTiptv = (TextView) rootView.findViewById(R.id.search_result_tip_tv);
            resultTiptv.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            resultTipLayout.setOnClickListener(this);

            // 软键盘
            inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // bindClickListener throws if an id is missing from the layout; the outer catch then
            // logs the error and skips the rest of this setup block.
            bindClickListener(R.id.search_do, this);
            bindClickListener(R.id.search_back, this);
            bindClickListener(R.id.to_search, this);

            // Header styling sits in its own try, so skin failures are only logged.
            try {
                LinearLayout title = (LinearLayout) rootView.findViewById(R.id.search_head_layout);
                ITingStyleUtil.setTitleBarStyle(getActivity(), title);
                ImageView back = (ImageView) rootView.findViewById(R.id.search_back);
                ImageView search = (ImageView) rootView.findViewById(R.id.search_do);
                back.setBackgroundDrawable(SkinManager.getInstance().getDrawable(
                        R.drawable.tilte_menu_drawable));
                search.setImageDrawable(SkinManager.getInstance().getDrawable(
                        R.drawable.title_search));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Gaining focus forces the keyboard up and switches from results back to the hot words and
        // history. Losing focus hides the keyboard. This relies on hotWordsLayout, which
        // loadHotWords sets at the end of createView.
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (PatchProxy.proxy(new Object[]{v, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12314, new Class[]{View.class, Boolean.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                if (hasFocus) {
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                            0);
                    searchResultLayout.hideTabs();
                    resultTipLayout.setVisibility(View.GONE);
                    hotWordsLayout.setVisibility(View.VISIBLE);
                    searchHistory.showHistory();
                } else {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                            0);
                }
            }
        });
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // One-shot flag that justShowKeywork sets before calling setText. The watcher below then
        // skips the suggestion request for that single change and clears the flag.
        skipNextTextChange = false;
        searchInput.addTextChangedListener(new TextWatcher() {
            // A single query object serves every edit. requestSearchTips overwrites its keyword
            // each time, so a late response for an older keyword no longer matches and is dropped.
            final CmdHotWordQuery searchQuery = new CmdHotWordQuery();

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 12315, new Class[]{Editable.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Empty text returns to the idle screen: tabs hidden, history and hot words shown,
                // clear button hidden.
                if (!skipNextTextChange) {
                    String text = s.toString();
                    if (text != null && text.length() == 0) {
                        searchResultLayout.hideTabs();
                        searchHistory.showHistory();
                        hotWordsLayout.setVisibility(View.VISIBLE);
                        cleanKeyButton.setVisibility(View.INVISIBLE);
                    } else {
                        // Choosing a history row or hot word sets currentKeyword before setText.
                        // The text then equals currentKeyword, so no suggestion request pops up
                        // over the results about to load.
                        if (!s.toString().equals(currentKeyword)) {
                            requestSearchTips(searchQuery, s.toString(),
                                    new onSearchKeyTipsLoadListener() {
                                        @Override
                                        public void onSearchKeyTipsLoaded(List<String> datas) {
                                            if (PatchProxy.proxy(new Object[]{datas}, this, changeQuickRedirect, false, 12316, new Class[]{List.class}, Void.TYPE).isSupported) {
                                                return;
                                            }
                                            // Hot words are hidden as soon as any response
                                            // arrives. Suggestions replace the list only if at
                                            // least one came back.
                                            hotWordsLayout.setVisibility(View.GONE);
                                            if (datas != null && datas.size() != 0) {
                                                searchHistory.showSuggestions(datas);
                                            }
                                        }
                                    });
                        }
                        cleanKeyButton.setVisibility(View.VISIBLE);
                    }
                    if (getTitleBar() != null) {
                        getTitleBar().setTitle("搜索");
                    }
                } else {
                    // A skipped change only clears the flag and shows the clear button when there
                    // is text.
                    skipNextTextChange = false;
                    if (cleanKeyButton != null && s != null && !TextUtils.isEmpty(s.toString())) {
                        cleanKeyButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // The IME search key starts a plain keyword search with the current text and consumes the
        // action. Other actions return false and fall through to the default handling.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                PatchProxyResult local = PatchProxy.proxy(new Object[]{v, new Integer(actionId), event}, this, changeQuickRedirect, false, 12317, new Class[]{TextView.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
                if (local.isSupported) {
                    return ((Boolean) local.result).booleanValue();
                }
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    try {
                        SearchResultFragment.REQUEST_TYPE = SEARCH_KEY_EXTRAL;
                        String name = searchInput.getText().toString();
                        startSearch(name);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });

        // 取得参数
        if (REQUEST_TYPE == RECORD_RESULT_EXTRAL) {
            if (recordResults != null && recordResults.size() > 0) {
                currentKeyword = recordResults.get(0).resName;
                justShowKeywork(currentKeyword);
                searchInput.clearFocus();
                startSearch(currentKeyword);
                recordSearchKey = currentKeyword;
            } else {
                // Without record results, focus is requested after 500 ms through hideFocusTask,
                // which brings up the keyboard. onPause, startSearch and a hot-word click cancel
                // it.
                if (handler != null && hideFocusTask != null) {
                    handler.postDelayed(hideFocusTask, 500);
                }
            }
        } else {
            if (handler != null && hideFocusTask != null) {
                handler.postDelayed(hideFocusTask, 500);
            }
        }

        // Runs last because it assigns hotWordsLayout, which the focus and text listeners use.
        loadHotWords();
        return rootView;
    }

    /**
     * recordResults, resultIndex and resultTag are passed to the first tab's getDatas only on the
     * record path of searchKeyword.
     */
    private List<ResBase> recordResults;
    private int resultIndex;
    private String resultTag;
    /**
     * Keyword last chosen from history, suggestions or hot words. The text watcher skips
     * suggestions for text equal to it, and searchKeyword compares it with recordSearchKey.
     */
    private String currentKeyword;
    private String recordSearchKey = null;
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs this fragment.
     */
    Handler handler = new Handler();

    private void loadHotWords() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12296, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            hotWordsLayout = (LinearLayout) rootView.findViewById(R.id.hot_words_layout);
            hotWordsGrid = (GridView) rootView.findViewById(R.id.search_hot_words_grid);
            hotWordsGrid.setOnTouchListener(scrollTouchListener);
            refreshButton = rootView.findViewById(R.id.search_hot_words_refresh);
            changeTextView = (TextView) rootView.findViewById(R.id.tv_change);
            changeTextView.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 12318, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // The refresh button cycles through pages. It clears the shared list and asks
                    // for the next page, or for page 0 again once the paginator reports the last
                    // page, so the grid wraps around.
                    if (hotWordsData != null) {
                        hotWordsData.clear();
                    }

                    if (searchKeyPaginator != null) {
                        MobclickAgent.onEvent(getActivity(),
                                "activity_search_keyword_change");
                        CountlyAgent.onEvent(getActivity(),
                                "activity_search_keyword_change");
                        if (searchKeyPaginator.isLastPage()) {
                            searchKeyPaginator.request(0);
                        } else {
                            searchKeyPaginator.requestNextPage();
                        }
                    }
                }
            });
            // Handed to the paginator and read back in loadOnPageFinished. The refresh button
            // clears it before every request, so after a load it holds the page being shown.
            hotWordsData = new ArrayList<Object>();
            searchKeyPaginator = new SearchKeyPaginator(getActivity(),
                    hotWordsData, pageSize, requestCode);

            final HotWordsAdapter a = new HotWordsAdapter(getActivity());

            searchKeyPaginator.addOnLoadPageListener(new Paginator.OnLoadPageListener() {
                @Override
                public void onPageStartRequest() {

                }

                @Override
                public void loadOnPageFinished(Object busResult,
                                               List<Object> pageData, List<?> totalData) {
                    if (PatchProxy.proxy(new Object[]{busResult, pageData, totalData}, this, changeQuickRedirect, false, 12319, new Class[]{Object.class, List.class, List.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    CmdGetSearchKeysNew repData = (CmdGetSearchKeysNew) busResult;
                    // Clearing first makes the grid hold exactly the contents of hotWordsData,
                    // with no words left over from the previous page.
                    a.clear();
                    for (Object k : hotWordsData) {
                        a.add(k);
                    }
                }

                @Override
                public void loadOnPageError(Object busResult, String code,
                                            String message) {
                    if (PatchProxy.proxy(new Object[]{busResult, code, message}, this, changeQuickRedirect, false, 12320, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Code "-3" shows the Wi-Fi-only message, worded with WLAN when
                    // Build.MANUFACTURER contains "samsung". Every other error shows the generic
                    // hot-search failure toast.
                    if (!TextUtils.isEmpty(code) && code.equals("-3")) {// 仅限wifi提示
                        if (Build.MANUFACTURER.contains("samsung")) {
                            AppUtils.showToast(getActivity(), "仅限WLAN联网");
                        } else {
                            AppUtils.showToast(getActivity(), "仅限Wi-Fi联网");
                        }
                    } else {
                        AppUtils.showToast(getActivity(), "获取热门搜索失败");
                    }
                }
            });
            hotWordsGrid.setAdapter(a);

            // The adapter doubles as the grid's item-click handler, so a click can look up the
            // word at the clicked position.
            hotWordsGrid.setOnItemClickListener(a);
            searchKeyPaginator.request(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void backClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12297, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.backClick();
        if (searchResultFragmentInterface != null) {
            searchResultFragmentInterface.backClickRefresh();
        }
    }

    /**
     * Clearing focus hides the keyboard through the focus listener. Removing hideFocusTask stops a
     * pending focus request from reopening the keyboard after the pause.
     */
    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12298, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onPause();
        if (searchInput != null) {
            searchInput.clearFocus();
        }
        if (handler != null && hideFocusTask != null) {
            handler.removeCallbacks(hideFocusTask);
        }
    }

    /**
     * Gives the input focus, which through the focus listener forces the keyboard up and shows the
     * hot words and history. It also hides the tabs and the result tip. Nothing happens while
     * ZeroFlowPackageUtil.isDialogShowing is set, so the keyboard does not open over that dialog.
     */
    Runnable hideFocusTask = new Runnable() {

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12309, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            if (searchInput != null
                    && !ZeroFlowPackageUtil.isDialogShowing) {
                searchInput.requestFocus();
                searchResultLayout.hideTabs();
                resultTipLayout.setVisibility(View.GONE);
            }
        }
    };

    private interface onSearchKeyTipsLoadListener {
        void onSearchKeyTipsLoaded(List<String> datas);
    }

    /**
     * True only between justShowKeywork's setText and the text watcher's next afterTextChanged.
     */
    private boolean skipNextTextChange = false;

    /**
     * Writes the keyword, with a 10-row limit, into the shared query and sends it. The response is
     * delivered only if the context is usable and the query still carries this keyword. Example:
     * typing "ab" then "abc" sends two requests on one object; when the "ab" reply arrives the
     * keyword reads "abc", so that reply is ignored. Only networkEnd is overridden here.
     */
    private void requestSearchTips(final CmdHotWordQuery query, final String keyword,
                                   final onSearchKeyTipsLoadListener listener) {
        if (PatchProxy.proxy(new Object[]{query, keyword, listener}, this, changeQuickRedirect, false, 12299, new Class[]{CmdHotWordQuery.class, String.class, onSearchKeyTipsLoadListener.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            query.request.keyword = keyword;
            query.request.maxRows = 10;

            NetworkManager.getInstance().connector(getActivity(), query,
                    new QuietHandler(getActivity()) {

                        @Override
                        public void networkEnd(Object resData) {
                            if (PatchProxy.proxy(new Object[]{resData}, this, changeQuickRedirect, false, 12321, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            try {
                                if (!context.isRestricted()
                                        && !(context instanceof Activity && ((Activity) context)
                                        .isFinishing())) {
                                    // 确定新的结果和之前发出的查询匹配
                                    if (keyword.equals(query.request.keyword)) {
                                        listener.onSearchKeyTipsLoaded(query.response.result);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the bound view so callers can keep it, as createView does for cleanKeyButton. An id
     * missing from rootView makes view null and the call throws.
     */
    private View bindClickListener(int resId,
                                   android.view.View.OnClickListener listener) {

        PatchProxyResult local = PatchProxy.proxy(new Object[]{new Integer(resId), listener}, this, changeQuickRedirect, false, 12300,
                new Class[]{Integer.TYPE, View.OnClickListener.class}, View.class);
        if (local.isSupported) {
            return (View) local.result;
        }
        View view = rootView.findViewById(resId);
        view.setOnClickListener(listener);
        return view;
    }

    /**
     * A single list shows either saved history (type 0 rows) or live suggestions (type 1 rows with
     * isHistory false). showingSuggestions records which one is showing so the layout switch
     * happens once per suggestion session.
     */
    private class SearchHistory implements View.OnClickListener, HistoryListAdapter.HistoryListAdapterInterface {
        private SearchHistoryManager historyManager;
        private LinearLayout historyContainer;
        private ListView historyListView;
        private HistoryListAdapter historyAdapter;
        private View historyEmptyView;
        /**
         * Upper bound passed to getSearchHistories when filling the list.
         */
        private final int maxHistoryCount = 10;
        private boolean showingSuggestions;

        /**
         * Needs rootView inflated. It fills the list from stored history immediately, so the idle
         * screen shows history on first display.
         */
        private SearchHistory() {
            historyManager = SearchHistoryManager.getInstance(getActivity());
            historyContainer = (LinearLayout) rootView.findViewById(R.id.search_history);
            historyListView = (ListView) rootView.findViewById(R.id.search_history_list);
            historyListView.setOnTouchListener(scrollTouchListener);
            historyAdapter = new HistoryListAdapter(getActivity());
            historyAdapter.setHistoryListAdapterInterface(this);
            // Shown only while saved histories exist. It is hidden for an empty history, after
            // clearing all, and while suggestions are listed.
            historyEmptyView = (RelativeLayout) rootView.findViewById(R.id.search_history_rl);

            TextView cleanHistorytv=(TextView)rootView.findViewById(R.id.search_clean_history_tv);
            cleanHistorytv.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());

            bindClickListener(R.id.search_clean_history_tv, this);
            historyListView.setAdapter(historyAdapter);
            loadHistory();
        }

        /**
         * Resetting the flag makes the next showSuggestions hide the tabs and fade the container
         * in again.
         */
        private void hideHistory() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12324, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            historyContainer.setVisibility(View.GONE);
            showingSuggestions = false;
        }

        /**
         * Fades the container in only if it was hidden, reloads from storage so deletions and new
         * searches appear, and leaves suggestion mode.
         */
        private void showHistory() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12325, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            fadeInView(historyContainer);
            loadHistory();
            showingSuggestions = false;
        }

        private void showSuggestions(List<String> suggestions) {
            if (PatchProxy.proxy(new Object[]{suggestions}, this, changeQuickRedirect, false, 12326, new Class[]{List.class}, Void.TYPE).isSupported) {
                return;
            }

            try {
                // The tabs are hidden and the container faded in only on the first batch. Later
                // batches just replace the rows.
                if (!showingSuggestions) {
                    searchResultLayout.hideTabs();
                    fadeInView(historyContainer);
                    historyEmptyView.setVisibility(View.GONE);
                    showingSuggestions = true;
                }
                historyAdapter.clear();
                for (String suggestion : suggestions) {
                    HistoryListItem model = new HistoryListItem();
                    model.type = 1;
                    model.key = suggestion;
                    model.isHistory = false;
                    historyAdapter.add(model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void loadHistory() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12327, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // At most maxHistoryCount entries are read. The adapter is rebuilt from scratch so it
            // mirrors storage.
            List<SearchHistoryModel> list = historyManager.getSearchHistories(maxHistoryCount);
            if (list == null || list.size() == 0) {
                historyEmptyView.setVisibility(View.GONE);
            } else {
                historyEmptyView.setVisibility(View.VISIBLE);
            }
            historyAdapter.clear();
            for (SearchHistoryModel model : list) {
                HistoryListItem item=new HistoryListItem();
                item.type=0;
                item.id=model.getId();
                item.key=model.getSearchKey();
                historyAdapter.add(item);
            }
        }

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 12328, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            // Deletes every stored history entry, then empties the list and hides the history view
            // to match.
            if (v.getId() == R.id.search_clean_history_tv) {
                historyManager.clearSearchHistoryAll();
                historyAdapter.clear();
                historyEmptyView.setVisibility(View.GONE);
            }
        }

        @Override
        public void cleanHistoryListener(boolean isSuccessful) {
            if (PatchProxy.proxy(new Object[]{new Byte(isSuccessful ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 12329, new Class[]{boolean.class}, Void.TYPE).isSupported) {
                return;
            }
            if (isSuccessful) {
                historyEmptyView.setVisibility(View.VISIBLE);
            } else {
                historyEmptyView.setVisibility(View.GONE);
            }
        }

        /**
         * Runs a search for the clicked row. currentKeyword is set before setText, so the watcher
         * sends no suggestion request. The event name tells history rows from suggestion rows, and
         * its label is keyword_position, for example "jazz_2" for the third row.
         */
        @Override
        public void searchClickListener(int position) {
            if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 12330, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            if (historyAdapter != null && historyAdapter.getCount() > 0) {
                try {
                    REQUEST_TYPE = SEARCH_KEY_EXTRAL;
                    currentKeyword=historyAdapter.getItem(position).key;
                    searchInput.setText(currentKeyword);

                    searchFromInput();
                    if(historyAdapter.getItem(position).isHistory){
                        CountlyAgent.onEvent(getActivity(),
                                "activity_search_history",
                                currentKeyword + "_"
                                        + position);
                    }else{
                        CountlyAgent.onEvent(getActivity(),
                                "activity_search_associate",
                                currentKeyword + "_"
                                        + position);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Owns the result pager and its tab strip. Tab order follows tabTitles, so the program tab
     * sits at index 5, which searchKeyword treats as the XimalayaSearchAlbumFragment page; the
     * other indexes are SearchResultListFragment pages.
     */
    private class SearchResultLayout implements ViewPager.OnPageChangeListener {
        private ViewPager viewPager;
        private SearchResultListFragmentPagerAdapter pagerAdapter;
        private int[] tabTitles = new int[]{R.string.search_result_tabs_song, R.string.search_result_tabs_lrc, R.string.search_result_tabs_list, R.string.search_result_tabs_mv, R.string.search_result_tabs_ring,R.string.search_result_tabs_program};
        private PagerSlidingTabStrip tabStrip = null;

        /**
         * A failed setup is only logged and may leave viewPager or tabStrip null; hideTabs and
         * fadeInView check for null, but searchKeyword does not.
         */
        private SearchResultLayout() {
            try {
                initViewPager();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 隐藏tabs
         */
        private void hideTabs() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12331, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            if (tabStrip != null) {
                tabStrip.setVisibility(View.GONE);
            }
            if (viewPager != null) {
                viewPager.setVisibility(View.GONE);
            }
        }

        /**
         * The strip is shown at once, while the pager fades in only if it was hidden.
         */
        private void showTabs() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12332, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            if (tabStrip != null) {
                tabStrip.setVisibility(View.VISIBLE);
            }
            fadeInView(viewPager);
        }

        /**
         * Attaches focusClearer to the current page before returning it, so the page can clear the
         * input focus. The cast only holds on indexes other than 5, and searchKeyword only calls
         * this method there.
         */
        private SearchResultListFragment currentListFragment() {
            PatchProxyResult local = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12333, new Class[0], SearchResultListFragment.class);
            if (local.isSupported) {
                return (SearchResultListFragment) local.result;
            }
            try {
                ((SearchResultListFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).setCLearInputImpl(focusClearer);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return (SearchResultListFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        }

        /**
         * A limit of 6 covers the other five pages on either side, so all six tabs stay alive once
         * created. The adapter must be set before the strip binds to the pager. This object
         * receives page changes from both the pager and the strip.
         */
        private void initViewPager() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12334, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            viewPager = (ViewPager) rootView.findViewById(R.id.search_result_pager);
            viewPager.setOnTouchListener(scrollTouchListener);
            pagerAdapter = new SearchResultListFragmentPagerAdapter(
                    getChildFragmentManager(), tabTitles, fragmentId,
                    getActivity());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(this);
            viewPager.setOffscreenPageLimit(6);
            viewPager.setCurrentItem(0);

            tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.search_result_indicator);
            tabStrip.setViewPager(viewPager);
            styleTabStrip(tabStrip);
            tabStrip.setOnPageChangeListener(this);
        }

        /**
         * Sizes are converted from dp and sp to whole pixels, with the fraction dropped. At
         * density 2.0: underline 1 dp gives 2 px, indicator 2 dp gives 4 px, and text 14 sp gives
         * 28 px when the scaled density is also 2.0. Indicator and selected text always use the
         * theme's primary colour. Only the iMusic build gets a transparent background and gray tab
         * text; the other builds use tittle_text_color_normal.
         */
        private void styleTabStrip(PagerSlidingTabStrip tabStrip) {
            if (PatchProxy.proxy(new Object[]{tabStrip}, this, changeQuickRedirect, false, 12335, new Class[]{PagerSlidingTabStrip.class}, Void.TYPE).isSupported) {
                return;
            }
            DisplayMetrics dm = getResources().getDisplayMetrics();

            tabStrip.setShouldExpand(true);
            tabStrip.setDividerColor(0);
            tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 1, dm));
            tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 2, dm));
            tabStrip.setTextSize((int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, 14, dm));// 默认Tab字体大小
            if (AppUtil.isIMusicApp(getActivity())) {
                tabStrip.setBackgroundColor(SkinManager.getInstance().getColor(
                        R.color.transparent));
                tabStrip.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                tabStrip.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());// 默认Tab选中字体颜色
                tabStrip.setTextColor(SkinManager.getInstance().getColor(
                        R.color.v6_gray_color));// 默认Tab字体颜色
            } else{
                if(AppUtil.isITingApp(getActivity())){
                    tabStrip.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                    tabStrip.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());// 默认Tab选中字体颜色
                    tabStrip.setTextColor(SkinManager.getInstance().getColor(
                            R.color.tittle_text_color_normal));// 默认Tab字体颜色
                }else{
                    tabStrip.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                    tabStrip.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());// 默认Tab选中字体颜色
                    tabStrip.setTextColor(SkinManager.getInstance().getColor(
                            R.color.tittle_text_color_normal));// 默认Tab字体颜色
                }
            }
            tabStrip.setTabBackground(0);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Switching tabs reruns the search for the new tab with whatever text is in the input, so
         * each tab loads its own results on demand. With empty input nothing is requested.
         */
        @Override
        public void onPageSelected(int position) {
            if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 12337, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            String key = searchInput.getText().toString();
            if (!TextUtils.isEmpty(key))
                searchKeyword(key);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        /**
         * Index 5 hands the keyword to the Ximalaya page, but only when it differs from
         * recordSearchKey; its page-view label ends in _8. Other tabs log keyword_searchType and
         * save the keyword to history under that search type. On tab 0 in record mode, when
         * currentKeyword equals recordSearchKey, they reuse recordResults through getDatas;
         * otherwise they run a fresh searchDatas.
         */
        void searchKeyword(final String keyword) {
            if (PatchProxy.proxy(new Object[]{keyword}, this, changeQuickRedirect, false, 12336, new Class[]{String.class}, Void.TYPE).isSupported) {
                return;
            }
            if(viewPager.getCurrentItem()==5){// ximalaya_slide个数
                Log.d("getSearchData", "searchKey:"+currentKeyword+"===recordSearchKey"+recordSearchKey+"===key"+keyword);
                if (!TextUtils.equals(keyword, recordSearchKey)) {
                    ((XimalayaSearchAlbumFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).setCLearInputImpl(focusClearer);
                    ((XimalayaSearchAlbumFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).setKeyword(keyword);
                    CountlyAgent.onEvent(getActivity(), "page_search", keyword + "_8");// 搜索结果页面pv增加
                }

            }else{
                int searchType=currentListFragment().getSearchType();
                CountlyAgent.onEvent(getActivity(), "page_search", keyword + "_" + searchType);// 搜索结果页面pv增加
                if (REQUEST_TYPE == RECORD_RESULT_EXTRAL && viewPager.getCurrentItem() == 0 && TextUtils.equals(currentKeyword, recordSearchKey)) {
                    currentListFragment().getDatas(keyword,
                            requestCode, getActivity(), recordResults, resultTag, resultIndex);
                } else {
                    currentListFragment().searchDatas(keyword, requestCode, getActivity());
                }
                SearchHistoryManager.getInstance(getActivity()).addSearchHistory(searchType, keyword);
            }
        }
    }

    /**
     * Dispatches every click bound to this fragment by view id. Exceptions from any branch are
     * logged, not thrown.
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 12303, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            int id = v.getId();
            if (id == R.id.search_clean_search_key) {
                // Emptying the text makes the watcher show the history and hot words. Requesting
                // focus brings back the keyboard, and the results are hidden.
                searchInput.setText("");
                searchInput.requestFocus();
                searchResultLayout.hideTabs();
                resultTipLayout.setVisibility(View.GONE);
            } else if (id == R.id.search_do) {
                MobclickAgent.onEvent(getActivity(),
                        "activity_search_edit_click");

                try {
                    // The search button always runs a plain keyword search. The analytics event
                    // carries the keyword only when the input is not empty.
                    SearchResultFragment.REQUEST_TYPE = SEARCH_KEY_EXTRAL;
                    String ok = searchInput.getText().toString();
                    if (!TextUtils.isEmpty(ok)) {
                        CountlyAgent.onEvent(getActivity(),
                                "activity_search_ok", ok);
                    } else {
                        CountlyAgent.onEvent(getActivity(),
                                "activity_search_ok");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                searchFromInput();
            } else if (id == R.id.to_search) {
                searchFromInput();
            } else if (id == R.id.search_history_key) {
                if (v.getId() == R.id.search_history_key) {
                    try {
                        // The row's HistoryListItem comes from the view tag. currentKeyword is set
                        // before setText so no suggestion request goes out. Type 1 rows are
                        // suggestions and are logged as such.
                        HistoryListItem item = (HistoryListItem) v.getTag();
                        currentKeyword = item.key;
                        searchInput.setText(currentKeyword);
                        if (item.type == 1) {
                            CountlyAgent.onEvent(getActivity(),
                                    "activity_search_associate", currentKeyword);
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                searchFromInput();
            } else if (id == R.id.search_result_tip_layout) {// 搜索结果反馈
                // Opens the feedback screen with type 1 so the report is about search results.
                Bundle b = new Bundle();
                b.putInt("type", 1);
                FeedBackWriteActivityNew.show(getActivity(), b);
            } else if (id == R.id.search_back) {
                backClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds vertical drags to close the keyboard. The first event after an ACTION_UP records the
     * start Y; each later event, including the UP itself, measures from it. Example: start at 500,
     * move to 515, delta 15 > 10, so focus is cleared. A plain tap stays within 10 px and keeps
     * the focus. It returns false so the touched view still handles the event.
     */
    private View.OnTouchListener scrollTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            PatchProxyResult local = PatchProxy.proxy(new Object[]{v, e}, this, changeQuickRedirect, false, 12313,
                    new Class[]{View.class, MotionEvent.class}, Boolean.TYPE);
            if (local.isSupported) {
                return ((Boolean) local.result).booleanValue();
            }
            try {
                if (touchUpFlag && e.getAction() != MotionEvent.ACTION_UP) {
                    touchUpFlag = false;
                    touchStartY = e.getRawY();
                } else {
                    if (e.getAction() == MotionEvent.ACTION_UP) {
                        touchUpFlag = true;
                    }
                    float touchY = e.getRawY() - touchStartY;
                    if (touchY > 10 || touchY < -10) {
                        if (searchInput != null) {
                            searchInput.clearFocus();
                        }
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            return false;
        }
    };

    private float touchStartY = 0;
    /**
     * Starts true so the very first touch records a start point.
     */
    private boolean touchUpFlag = true;

    /**
     * Handed to result pages through setCLearInputImpl so they can drop the input focus and with
     * it the keyboard.
     */
    public interface FoucusClearImp {
        void clear();
    }

    FoucusClearImp focusClearer = new FoucusClearImp() {
        @Override
        public void clear() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12312, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            try {
                searchInput.clearFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Acts only on views not already visible, so repeated calls never restart the fade. The view
     * becomes visible even when the animation cannot be loaded.
     */
    private void fadeInView(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 12305, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (v != null && v.getVisibility() != View.VISIBLE) {

                Animation anim = null;
                try {
                    anim = AnimationUtils.loadAnimation(getActivity(),
                            android.R.anim.fade_in);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                v.setVisibility(View.VISIBLE);
                if (anim != null) {
                    v.startAnimation(anim);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts a keyword in the input without the watcher requesting suggestions. The flag must be set
     * before setText because the watcher runs during that call. Null or empty keywords, or a
     * missing input, leave everything unchanged.
     */
    public void justShowKeywork(String keywork) {
        if (PatchProxy.proxy(new Object[]{keywork}, this, changeQuickRedirect, false, 12307, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (searchInput != null && !TextUtils.isEmpty(keywork)) {
            skipNextTextChange = true;
            searchInput.setText(keywork);
        }
    }

    /**
     * Searches whatever the input currently holds; empty input is rejected by startSearch.
     */
    private void searchFromInput() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12302, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        String name = searchInput.getText().toString();
        startSearch(name);
    }

    /**
     * Rejects null or whitespace-only keys with a toast (for example "  " trims to empty) and also
     * returns early without a network connection. The key is passed on untrimmed. Otherwise it
     * hides the keyboard, cancels any pending focus request so the keyboard cannot reopen over the
     * results, switches to the results view and searches on the current tab.
     */
    private void startSearch(String searchKey) {
        if (PatchProxy.proxy(new Object[]{searchKey}, this, changeQuickRedirect, false, 12301, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (searchKey == null || TextUtils.isEmpty(searchKey.trim())) {
            AppUtils.showToast(getActivity(), "无搜索关键词");
            return;
        }

        if (!NetworkUtil.isNetworkConnectivity(context)) {
            AppUtils.showToast(getActivity(), "无网络连接");
            return;
        }

        // Stored in the static Umeng.searchKey field; onDestroy resets it to an empty string.
        Umeng.searchKey = searchKey;

        // 搜索时总是先隐藏软键盘
        searchInput.clearFocus();
        if (handler != null && hideFocusTask != null) {
            handler.removeCallbacks(hideFocusTask);
        }

        if (getTitleBar() != null) {
            getTitleBar().setTitle("搜索结果");
        }

        resultTipLayout.setVisibility(View.VISIBLE);

        searchHistory.hideHistory();
        searchResultLayout.showTabs();
        searchResultLayout.searchKeyword(searchKey);
    }


    /**
     * Undoes the fragment's shared and window-level changes. REQUEST_TYPE is static and would
     * otherwise carry record mode into the next instance. The pager's pages are destroyed and its
     * references dropped. The Umeng statics are reset, and the soft-input mode saved in onCreate
     * is restored, with errors only logged.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12308, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();

        REQUEST_TYPE = SEARCH_KEY_EXTRAL;

        CRPlayer.getInstance().release();

        if (searchResultLayout != null) {
            try {
                searchResultLayout.pagerAdapter.destroyAll(searchResultLayout.viewPager);
            } catch (Exception e) {
                e.printStackTrace();
            }
            searchResultLayout.pagerAdapter = null;
            searchResultLayout.viewPager = null;
        }
        Umeng.searchKey = "";
        Umeng.position = 0;
        try {
            getActivity().getWindow().setSoftInputMode(originalSoftInputMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Grid adapter for hot words. Its items are expected to be SearchKey objects. The resource id
     * 0 is never used because getView inflates its own item layout.
     */
    private class HotWordsAdapter extends ArrayAdapter<Object> implements AdapterView.OnItemClickListener {


        public HotWordsAdapter(Context context) {
            super(context, 0);
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PatchProxyResult local = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 12322, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (local.isSupported) {
                return (View) local.result;
            }
            if (convertView == null) {
                // The item layout's root is cast to a TextView, so it must be one. Recycled views
                // are reused as they are and only their text is replaced.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.search_main_hot_item, null);
            }
            SearchKey key = (SearchKey) getItem(position);
            ((TextView) convertView).setText(key.name);
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 12323, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // Ignores positions out of range, non-SearchKey items and empty names. currentKeyword
            // is set before setText so no suggestion request goes out, and the pending focus task
            // is removed before the search starts. The label is position_name, for example
            // "3_rock".
            if (position >= 0 && position < getCount()
                    && getItem(position) instanceof SearchKey) {
                SearchKey key = (SearchKey) getItem(position);
                if (searchInput != null
                        && !TextUtils.isEmpty(key.name)) {
                    currentKeyword = key.name;
                    searchInput.setText(key.name);
                    searchInput.clearFocus();
                    if (handler != null && hideFocusTask != null) {
                        handler.removeCallbacks(hideFocusTask);
                    }
                    startSearch(key.name);

                    try {
                        Umeng.position = position;
                        MobclickAgent.onEvent(getActivity(),
                                "activity_search_keyword");
                        CountlyAgent.onEvent(getActivity(),
                                "activity_search_keyword",
                                position + "_" + key.name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

}
