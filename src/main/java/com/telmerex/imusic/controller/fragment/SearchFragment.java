/*
 * Builds the search home screen: a grid of hot search keys fetched page by page through
 * SearchKeyPaginator, a list of up to ten recent searches from SearchHistoryManager, and entry
 * points for text and voice search. createView inflates the layout, sizes pages from screen
 * density, applies skin colors and drawables, builds the history section, then wires the paginator
 * to the grid adapter and requests page 0. Taps on a hot word, a history row, the search box or
 * the search icon all go through toSearchResult. That method stacks a SearchResultFragment in this
 * fragment's container and reloads the history when that fragment reports a back click.
 */
package com.telmerex.imusic.controller.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.search.SearchResultFragment;
import com.telmerex.imusic.controller.search.history.SearchHistoryManager;
import com.telmerex.imusic.controller.search.history.SearchHistoryModel;
import com.telmerex.imusic.controller.search.model.HistoryListItem;
import com.telmerex.imusic.controller.search.paginator.SearchKeyPaginator;
import com.telmerex.imusic.controller.search.resultadapters.HistoryListAdapter;
import com.telmerex.imusic.controller.search.voice.VoiceSearch;
import com.telmerex.imusic.skinmanager.config.SkinConfig;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.view.Paginator;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.imusic.CmdGetSearchKeysNew;
import com.telmerex.net.imusic.element.SearchKey;
import com.fenberen.common.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索主页面
 */
public class SearchFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private GridView hotWordsGrid;
    private SearchKeyPaginator paginator;
    /**
     * List shared with the paginator; the page listener copies it into the grid adapter, and the
     * refresh button clears it before each new request.
     */
    private List<Object> hotWords;
    private SearchHistory searchHistory;
    private TextView changeText;
    /**
     * Passed to the paginator and to every result fragment under the "parentPath" key; server
     * responses write to responseParentPath instead, so nothing here reassigns this value.
     */
    private String parentPath = "400";
    private String responseParentPath = "400";
    /**
     * Hot words per page; createView overwrites this default from screen density before the
     * paginator is built with it.
     */
    private int pageSize = 6;
    private Animation rotateAnimation;
    private View refreshButton;
    private View historyView;
    private View backButton;

    /**
     * Order matters here: rootView must be inflated before SearchHistory and bindClick look up
     * views in it, and the adapter listener must be registered before request(0) so the first page
     * reaches the grid.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.search_main_layout, container, false);
        hotWords = new ArrayList<Object>();
        final DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindow().
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // For example, a 240 dpi screen gets 6 hot words per page and a 320 dpi screen gets 8.
        if (metrics.densityDpi <= 240) {
            pageSize = 6;
        } else {
            pageSize = 8;
        }

        hotWordsGrid = (GridView) rootView.findViewById(R.id.search_hot_words_grid);
        changeText = (TextView) rootView.findViewById(R.id.tv_change);
        changeText.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        refreshButton = rootView.findViewById(R.id.search_hot_words_refresh);
        historyView = rootView.findViewById(R.id.search_history);
        backButton = rootView.findViewById(R.id.search_back);

        // Skin lookups are wrapped so that a failure only prints a stack trace and the view is
        // still returned with its layout defaults.
        try {
            LinearLayout mainTitleBar = (LinearLayout) rootView.findViewById(R.id.search_main_top_layout);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // On KitKat and later the title bar is pushed down by the status bar height.
                mainTitleBar.setPadding(0, AppUtils.getStatusBarHeight(getActivity()), 0, 0);
            }
            if (SkinConfig.isDownloadSkin(getActivity())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mainTitleBar.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.main_titlebar_bg));
                } else {
                    mainTitleBar.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.main_titlebar_bg_small));
                }
            } else {
                mainTitleBar.setBackgroundColor(SkinManager.getInstance().getColor(R.color.iting_v2_title_bar_color));
            }
            ImageView backView = (ImageView) rootView.findViewById(R.id.search_back);
            ImageView doView = (ImageView) rootView.findViewById(R.id.search_do);
            backView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.title_back_icon));
            backView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable));
            doView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.title_search));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The constructor already loads the history once; refresh then also fades the container in
        // and loads again.
        searchHistory = new SearchHistory();
        searchHistory.refresh();

        refreshButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        initRotateAnimation();
        paginator = new SearchKeyPaginator(getActivity(), hotWords, pageSize, parentPath);
        final HotWordsAdapter adapter = new HotWordsAdapter(getActivity());
        paginator.addOnLoadPageListener(new Paginator.OnLoadPageListener() {
            @Override
            public void onPageStartRequest() {
            }

            @Override
            public void loadOnPageFinished(Object serverResponse, List<Object> results, List<?> oldData) {
                // Assumes every response from this paginator is a CmdGetSearchKeysNew; any other
                // type would throw ClassCastException here.
                CmdGetSearchKeysNew cgk = (CmdGetSearchKeysNew) serverResponse;
                responseParentPath = cgk.response.parentPath;
                // The grid is rebuilt from hotWords, the list handed to the paginator, rather than
                // from the results argument.
                adapter.clear();
                for (Object hotWord : hotWords) {
                    adapter.add(hotWord);
                }
            }

            @Override
            public void loadOnPageError(Object serverResponse, String retCode, String retMsg) {
                // Only retCode "-3" gets the network-restriction toast, worded by whether
                // Build.MANUFACTURER contains a given brand; any other code, including null or
                // empty, shows the generic failure toast.
                if (!TextUtils.isEmpty(retCode) && retCode.equals("-3")) {
                    if (Build.MANUFACTURER.contains("samsung"))
                        AppUtils.showToast(getActivity(), "仅限WLAN联网");
                    else
                        AppUtils.showToast(getActivity(), "仅限Wi-Fi联网");
                } else
                    AppUtils.showToast(getActivity(), "获取热门搜索失败");
            }
        });
        hotWordsGrid.setAdapter(adapter);
        // The adapter doubles as the click listener, so item lookups and taps read from the same
        // data.
        hotWordsGrid.setOnItemClickListener(adapter);
        paginator.request(0);

        bindClickListeners();

        return rootView;
    }

    /**
     * Builds the animation lazily once: a linear, endlessly repeating spin about the view's
     * centre, 400 ms per turn.
     */
    private void initRotateAnimation() {
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0.0f, 359.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(400);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setFillAfter(true);
        }
    }

    /*
    *绑定对应的监听事件
    */
    private void bindClickListeners() {
        bindClick(R.id.search_input_txt);
        bindClick(R.id.search_do);
        bindClick(R.id.search_voice);
    }

    private void bindClick(int id) {
        rootView.findViewById(id).setOnClickListener(this);
    }

    /**
     * Grid adapter for hot words; every item is expected to be a SearchKey, and getView and
     * onItemClick cast to it.
     */
    private class HotWordsAdapter extends ArrayAdapter<Object> implements AdapterView.OnItemClickListener {
        /**
         * @param context The current context.
         */
        public HotWordsAdapter(Context context) {
            // Resource id 0 means the base class has no layout to inflate, which is why getView is
            // overridden.
            super(context, 0);
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // Recycled views are reused as-is; the inflated item layout's root must be a
                // TextView because of the cast below.
                view = LayoutInflater.from(getContext())
                        .inflate(R.layout.search_main_hot_item, null);
            }

            SearchKey item = (SearchKey) getItem(position);
            ((TextView) view).setText(item.name);
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SearchKey searchKey = (SearchKey) getItem(position);
            // Navigation happens before analytics, so an exception in either event call is caught
            // without blocking the search.
            toSearchResult(searchKey.name);
            try {
                MobclickAgent.onEvent(getActivity(), "activity_search_keyword");
                // The label joins position and keyword, e.g. position 2 with keyword "abc" sends
                // "2_abc".
                CountlyAgent.onEvent(getActivity(), "activity_search_keyword",
                        position + "_" + searchKey.name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Owns the recent-search section: loads entries from SearchHistoryManager, handles the
     * clear-all button, and receives row callbacks from HistoryListAdapter.
     */
    private class SearchHistory implements View.OnClickListener,HistoryListAdapter.HistoryListAdapterInterface{

        private SearchHistoryManager historyManager;
        private LinearLayout historyContainer;
        private ListView historyList;
        public HistoryListAdapter historyListAdapter;
        private boolean needsRefresh;
        private final int maxHistoryCount=10;
        private View historyRootLayout;//清空历史总控制

        /**
         * Must be created after rootView is set, since every view lookup here goes through it.
         */
        private SearchHistory() {
            historyManager = SearchHistoryManager.getInstance(getActivity());
            historyContainer = (LinearLayout) rootView.findViewById(R.id.search_history);
            historyList = (ListView) rootView.findViewById(R.id.search_history_list);
            historyListAdapter = new HistoryListAdapter(getActivity());
            historyListAdapter.setHistoryListAdapterInterface(this);
            historyRootLayout= (RelativeLayout) rootView.findViewById(R.id.search_history_rl);
            ((TextView)rootView.findViewById(R.id.search_clean_history_tv)).setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            bindClick(R.id.search_clean_history_tv);
            historyList.setAdapter(historyListAdapter);
            loadHistory();
        }

        /**
         * Called on creation and whenever a result fragment reports a back click, so searches made
         * there show up on return.
         */
        private void refresh() {
            fadeIn(historyContainer);
            loadHistory();
            needsRefresh = false;
        }

        /**
         * Only animates a view that is not already visible; if the fade animation cannot be
         * loaded, the view is still made visible without it.
         */
        private void fadeIn(final View view) {
            try {
                if (view != null) {
                    if (view.getVisibility() != View.VISIBLE) {
                        Animation ani = null;
                        try {
                            ani = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        view.setVisibility(View.VISIBLE);

                        if (ani != null) {
                            view.startAnimation(ani);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Routes the clear-history button to this inner listener, not to the fragment's onClick.
         */
        private void bindClick(int id) {
            rootView.findViewById(id).setOnClickListener(this);
        }

        private void loadHistory() {
            // At most maxHistoryCount (10) entries are requested.
            List<SearchHistoryModel> models = historyManager.getSearchHistories(maxHistoryCount);
            // The whole history block is hidden when there is nothing to show. A null list leaves
            // the adapter empty and skips the loop below.
            if(models==null || models.size() == 0) {
                historyRootLayout.setVisibility(View.GONE);
            } else {
                historyRootLayout.setVisibility(View.VISIBLE);
            }
            // The adapter is cleared before refilling, so repeated loads do not duplicate rows.
            historyListAdapter.clear();
            if (models == null) {
                return;
            }
            HistoryListItem listItem;
            for (SearchHistoryModel model : models) {
                listItem = new HistoryListItem();
                listItem.type = 0;
                listItem.id = model.getId();
                listItem.key = model.getSearchKey();
                historyListAdapter.add(listItem);
            }
        }

        @Override
        public void onClick(View v) {
            // Clears persisted history, the on-screen list and the section in that order, so a
            // later loadHistory finds nothing to show.
            if(v.getId()==R.id.search_clean_history_tv) {
                historyManager.clearSearchHistoryAll();
                historyListAdapter.clear();
                historyRootLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void cleanHistoryListener(boolean isRemove) {
            if (isRemove) {
                historyRootLayout.setVisibility(View.VISIBLE);
            } else {
                historyRootLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void searchClickListener(int position) {
            try {
                // The key is read by adapter position; an out-of-range position throws inside the
                // try and is only printed.
                toSearchResult(historyListAdapter.getItem(position).key);
                CountlyAgent.onEvent(getActivity(),"activity_search_history",position+"_"+historyListAdapter.getItem(position).key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {

    }

    /**
     * Single click handler for the search box, search icon, refresh, voice and back views;
     * clear-history clicks go to SearchHistory instead.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.search_input_txt) {
            // A null keyword opens the result screen without a preset search key, for both the
            // search box and the search icon.
            toSearchResult(null);
            try {
                CountlyAgent.onEvent(getActivity(),"activity_search_edit");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (viewId == R.id.search_do) {
            toSearchResult(null);
            try {
                CountlyAgent.onEvent(getActivity(),"activity_find_search");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (viewId == R.id.search_hot_words_refresh) {
            // The shared list is emptied first so the next page replaces the current words instead
            // of adding to them.
            if (hotWords != null) {
                hotWords.clear();
            }
            if (paginator != null) {
                MobclickAgent.onEvent(getActivity(), "activity_search_keyword_change");
                CountlyAgent.onEvent(getActivity(),"activity_search_keyword_change");
                // Paging wraps around: after the last page the next refresh starts again at page
                // 0.
                if (paginator.isLastPage()) {
                    paginator.request(0);
                } else {
                    paginator.requestNextPage();
                }
            }
        }
        else if (viewId == R.id.search_voice) {
            //voice
            VoiceSearch.getInstance(this).showVoiceRecord();
        } else if (viewId == R.id.search_back) {
            backClick();
        }
    }

    /**
     * Creates a result fragment carrying the keyword (null for no preset) and this screen's
     * parentPath, with a callback that reloads the search history when the user comes back.
     */
    public void toSearchResult(String keyWord) {
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setSearchResultFragmentInterface(new SearchResultFragment.SearchResultFragmentInterface() {
            @Override
            public void backClickRefresh() {
                searchHistory.refresh();
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("search_key_extral", keyWord);
        bundle.putString("parentPath", parentPath);
        fragment.setArguments(bundle);
        try {
            // The result fragment is added on top in the same container as this one, identified by
            // getId(); commitAllowingStateLoss lets the commit go through even after state is
            // saved, and any exception is only printed.
            getFragmentManager().beginTransaction().add(getId(), fragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
