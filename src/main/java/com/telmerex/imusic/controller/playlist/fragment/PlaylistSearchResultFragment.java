/*
 * Drives the search screen used to add songs to one playlist, switching a single list between
 * three kinds of rows: stored search history (type 1), hot-word suggestions fetched as the user
 * types (type 2), and paged song results (type 3). The edit text's watcher, the adapter's item
 * callbacks and the base class's click types all feed into `searchKeyword` or
 * `requestHotWordSearch`, and both refill the shared `historyClasses` list that backs the adapter.
 * Result rows can be ticked, and the OK action turns the ticked rows into songs and batch-adds
 * them to the playlist whose id arrives in the fragment arguments. `suppressTextWatch` is shared
 * state between item selection and the text watcher.
 */
package com.telmerex.imusic.controller.playlist.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.UpdateCountEvent;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.base.search.SearchAdapter;
import com.telmerex.imusic.controller.base.search.SearchBuild;
import com.telmerex.imusic.controller.base.search.SearchClass;
import com.telmerex.imusic.controller.base.search.SearchConverter;
import com.telmerex.imusic.controller.search.history.SearchHistoryManager;
import com.telmerex.imusic.controller.search.history.SearchHistoryModel;
import com.telmerex.imusic.controller.search.paginator.SearchResultPaginator;
import com.telmerex.imusic.controller.songForm.SubmitSongFormEvent;
import com.telmerex.imusic.service.PlayListManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.Paginator;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdHotWordQuery;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PlaylistSearchResultFragment extends SearchBuild implements View.OnClickListener {

    /**
     * When a Robust patch is loaded, `PatchProxy` finds it through this field and the guarded
     * methods below run the patched body instead of their own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Taken from `getActivity()` in `createView` and used for inflation, toasts, the history store
     * and the network checks, so it must be set before any of those run.
     */
    private Context context;

    private final String logTag = "PlaylistSearchResultFragment";

    private SearchHistoryManager historyManager;
    /**
     * Replaced on every `searchKeyword`, so paging and the scroll listener always refer to the
     * latest query; it stays null until the first search.
     */
    private SearchResultPaginator paginator;
    private ListView listView;
    private EditText searchEditText;
    private ImageView editCleanImg;
    private Button okBtn;
    private TextView searchBtn;
    private SearchAdapter adapter;
    /**
     * Holds whatever rows are on screen, whichever of the three kinds they are. On the first
     * result page it is reassigned to the result list, so later selections and the OK action work
     * on results.
     */
    private List<SearchClass> historyClasses = new ArrayList<>();
    /**
     * Mirrors the rows ticked through `onSelectItem` and only drives whether `okBtn` is enabled.
     * `addSelectedSongs` reads each row's `isSelect` instead.
     */
    private List<SearchClass> selectedClasses = new ArrayList<>();
    /**
     * A loading row shown under the list while more result pages may follow; it is added and
     * removed as searches start and pages finish.
     */
    private View progressFooter;
    private Button cleanHistoryBtn;
    private RelativeLayout cleanHistoryLayout;
    private LinearLayout emptyContentLayout;
    private LinearLayout bottomLayout;

    /**
     * True while the history header is shown, so the first keystroke hides it only once rather
     * than on every change.
     */
    private boolean historyShown;

    /**
     * Loads the next result page when scrolling stops with the footer row in view.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // Index of the last row on screen, updated by `onScroll` and read when scrolling stops.
        private int lastVisibleIndex;

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // With the footer attached, the list has `adapter.getCount() + 1` rows, so the last
            // visible index equals `getCount()` only when the footer itself is showing. For
            // example, with 20 results, first=15 and visible=6 gives 20. The paginator check skips
            // lists that show history or suggestions from before any search.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                    lastVisibleIndex == adapter.getCount() && paginator != null) {
                if (paginator.isLastPage()) {
                    // No more pages remain, so the loading row is dropped and this branch is not
                    // entered again until a new search re-adds it.
                    listView.removeFooterView(progressFooter);
                } else
                    paginator.requestNextPage();
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: firstVisibleItem 10 with 5 rows visible gives index 14.
            lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
        }
    };

    // Set while the edit text is filled from a selected item, so the text watcher skips the hot word query
    boolean suppressTextWatch = false;
    /**
     * Receives row taps and delete taps from the adapter. Positions index into `historyClasses`,
     * so they are only meaningful while that list is what the adapter shows.
     */
    private SearchAdapter.OnClickListener itemClickListener = new SearchAdapter.OnClickListener() {
        @Override
        public void onDelItem(int location) {
            try {
                if (historyManager != null && historyClasses != null
                        && historyClasses.size() > 0 && (location >= 0 || location < historyClasses.size() - 1)) {
                    // Removes the entry from the store by its id, then drops the same object from
                    // the list and redraws. When the last entry goes, the history header is
                    // hidden.
                    SearchClass model = historyClasses.get(location);
                    historyManager.deleteSearchHistory(model.id);
                    historyClasses.remove(model);
                    adapter.notifyDataSetChanged();
                    if (historyClasses.size() < 1)
                        setHistoryVisible(false);
                }
                // Any delete clears the ticked set and disables OK, even when nothing was removed.
                selectedClasses.clear();
                okBtn.setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSelectItem(int location, boolean isSelect) {
            try {
                // History and suggestion rows start a search for their text. Only result rows
                // (type 3) toggle selection.
                SearchClass model = historyClasses.get(location);
                if (model.type != 3) {
                    if (!TextUtils.isEmpty(model.key)) {
                        // Filling the edit text below fires `afterTextChanged`. The flag makes the
                        // watcher skip its suggestion query so it does not race the real search.
                        // `searchKeyword` clears the flag again once it passes its network check.
                        suppressTextWatch = true;
                        searchEditText.setText(model.key);
                        searchEditText.setSelection(model.key.length());
                        setCleanImgVisible(true);
                    }

                    // Runs even when the key is empty, in which case `searchKeyword` only shows
                    // its empty-keyword toast.
                    searchKeyword(model.key);
                } else {
                    if (historyClasses.size() > location) {
                        SearchClass historyClass = historyClasses.get(location);
                        // A ticked row is added once even if reported twice. Unticking removes it
                        // from `selectedClasses` only.
                        if (isSelect) {
                            historyClass.isSelect = isSelect;
                            if (!selectedClasses.contains(historyClass))
                                selectedClasses.add(historyClass);
                        } else {
                            if (selectedClasses.contains(historyClass))
                                selectedClasses.remove(historyClass);
                        }
                    } else {
                        Log.e(logTag, "selectItem ERROR, historyList.size():" + historyClasses.size()
                                + ", location:" + location);
                    }
                }

                // OK stays enabled exactly while at least one row is in `selectedClasses`, e.g.
                // tick two rows then untick one and it stays enabled.
                if (selectedClasses.size() < 1)
                    okBtn.setEnabled(false);
                else
                    okBtn.setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Only `afterTextChanged` does anything: it switches between live suggestions and an empty
     * list as the text changes.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // Any edit hides the history header; the history rows themselves are replaced by
                // the branch below or by suggestions.
                if (historyShown)
                    setHistoryVisible(false);
                // While set, a programmatic `setText` from item selection leaves the list and
                // clear icon alone.
                if (!suppressTextWatch) {
                    if (!TextUtils.isEmpty(editable)) {
                        requestHotWordSearch(editable.toString());
                        setCleanImgVisible(true);
                    } else {
                        // Emptying the box clears the shown rows rather than reloading history.
                        // Only the clear action (type 105) reloads history.
                        if (adapter != null && historyClasses != null) {
                            historyClasses.clear();
                            adapter.setData(historyClasses);
                        }
                        setCleanImgVisible(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.isSupport(new Object[]{titleBar}, this, changeQuickRedirect, false, 12134, new Class[]{TitleBar.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{titleBar}, this, changeQuickRedirect, false, 12134, new Class[]{TitleBar.class}, Void.TYPE);
        } else {
            titleBar.setTitle("搜索");
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 12135, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 12135, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        // Assigned before the base view is built, because `onCreateBodyLayout` inflates from
        // `context`.
        context = getActivity();

        // The base class builds the screen and hands its widgets to the `onCreate...` hooks below,
        // which store them in fields.
        LinearLayout rootView = (LinearLayout) super.createView(inflater, container, savedInstanceState);

        // Runs after the base view so that `adapter`, `cleanHistoryLayout` and `cleanHistoryBtn`
        // exist when the history is shown or hidden.
        loadSearchHistory();

        return rootView;
    }

    private void loadSearchHistory() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12136, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 12136, new Class[0], Void.TYPE);
            return;
        }
        // Reads at most 15 stored keywords and shows them as type 1 rows.
        historyManager = SearchHistoryManager.getInstance(context);
        setHistoryData(historyManager.getSearchHistories(15));
    }

    private void setHistoryData(List<SearchHistoryModel> list) {
        if (PatchProxy.isSupport(new Object[]{list}, this, changeQuickRedirect, false, 12137, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{list}, this, changeQuickRedirect, false, 12137, new Class[]{List.class}, Void.TYPE);
            return;
        }
        try {
            // Rebuilds the list in place, keeping the same object the adapter was given; the
            // adapter is refreshed with it at the end.
            historyClasses.clear();
            // An empty or null store hides the history header and leaves the list empty.
            if (list != null && list.size() >= 1) {
                setHistoryVisible(true);
                for (SearchHistoryModel h : list) {
                    // Each stored entry becomes a row of kind 1, which `onSelectItem` treats as a
                    // keyword to search.
                    SearchClass model = SearchConverter.searchHistoryModel2HistoryClass(h, 1);
                    historyClasses.add(model);
                }
            } else {
                setHistoryVisible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter can still be null if this runs before `onCreateBodyLayout`; the rows are
        // then set in that hook instead.
        if (adapter != null)
            adapter.setData(historyClasses);
    }

    @Override
    public void onCreateBodyLayout(LinearLayout bodyLayout) {
        if (PatchProxy.isSupport(new Object[]{bodyLayout}, this, changeQuickRedirect, false, 12138, new Class[]{LinearLayout.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{bodyLayout}, this, changeQuickRedirect, false, 12138, new Class[]{LinearLayout.class}, Void.TYPE);
            return;
        }
        // The inflated view is attached without a parent root, so `removeView` finds nothing on
        // this first pass and `addView` does the attaching.
        View view = LayoutInflater.from(context).inflate(R.layout.list_view_just, null);
        bodyLayout.removeView(view);
        bodyLayout.addView(view);
        emptyContentLayout = (LinearLayout) view.findViewById(R.id.empty_error_content_layout);
        listView = (ListView) view.findViewById(R.id.list_view_just);
        adapter = new SearchAdapter(context);
        listView.setOnScrollListener(scrollListener);
        // Created once and reused; every add/remove of the footer below refers to this same view.
        progressFooter = LayoutInflater.from(context).inflate(R.layout.song_comment_item_progress, null);
        // Adding the footer before `setAdapter` makes the list wrap the adapter so footers can be
        // added and removed later; it is removed straight away because no search is running yet.
        listView.addFooterView(progressFooter);
        listView.setAdapter(adapter);
        listView.removeFooterView(progressFooter);
        // The adapter starts on the shared list, which is empty or already filled with history at
        // this point.
        adapter.setData(historyClasses);
        adapter.setOnClickListener(itemClickListener);
    }

    @Override
    public void onCreateCleanHistoryBtn(Button cleanHistoryBtn) {
        if (PatchProxy.isSupport(new Object[]{cleanHistoryBtn}, this, changeQuickRedirect, false, 12139, new Class[]{Button.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{cleanHistoryBtn}, this, changeQuickRedirect, false, 12139, new Class[]{Button.class}, Void.TYPE);
            return;
        }
        this.cleanHistoryBtn = cleanHistoryBtn;
        super.onCreateCleanHistoryBtn(cleanHistoryBtn);
    }

    @Override
    public void onCreateEditCleanImg(ImageView addCleanImg) {
        if (PatchProxy.isSupport(new Object[]{addCleanImg}, this, changeQuickRedirect, false, 12140, new Class[]{ImageView.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{addCleanImg}, this, changeQuickRedirect, false, 12140, new Class[]{ImageView.class}, Void.TYPE);
            return;
        }
        this.editCleanImg = addCleanImg;
        super.onCreateEditCleanImg(addCleanImg);
    }

    @Override
    public void onCreateBottomLayout(LinearLayout bottomLayout) {
        if (PatchProxy.isSupport(new Object[]{bottomLayout}, this, changeQuickRedirect, false, 12141, new Class[]{LinearLayout.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{bottomLayout}, this, changeQuickRedirect, false, 12141, new Class[]{LinearLayout.class}, Void.TYPE);
            return;
        }
        this.bottomLayout = bottomLayout;
        // Starts hidden; it is shown on the first result page that yields at least one song.
        this.bottomLayout.setVisibility(View.GONE);
        super.onCreateBottomLayout(bottomLayout);
    }

    @Override
    public void onCreateCleanHistoryReLayout(RelativeLayout cleanHistoryLayout) {
        if (PatchProxy.isSupport(new Object[]{cleanHistoryLayout}, this, changeQuickRedirect, false, 12142, new Class[]{RelativeLayout.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{cleanHistoryLayout}, this, changeQuickRedirect, false, 12142, new Class[]{RelativeLayout.class}, Void.TYPE);
            return;
        }
        this.cleanHistoryLayout = cleanHistoryLayout;
        super.onCreateCleanHistoryReLayout(cleanHistoryLayout);
    }

    @Override
    public void onCreateSearchBtn(TextView searchBtn) {
        if (PatchProxy.isSupport(new Object[]{searchBtn}, this, changeQuickRedirect, false, 12143, new Class[]{TextView.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{searchBtn}, this, changeQuickRedirect, false, 12143, new Class[]{TextView.class}, Void.TYPE);
            return;
        }
        super.onCreateSearchBtn(searchBtn);
        this.searchBtn = searchBtn;
    }

    @Override
    public void onCreateSearchEditText(EditText searchEditText) {
        if (PatchProxy.isSupport(new Object[]{searchEditText}, this, changeQuickRedirect, false, 12144, new Class[]{EditText.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{searchEditText}, this, changeQuickRedirect, false, 12144, new Class[]{EditText.class}, Void.TYPE);
            return;
        }
        this.searchEditText = searchEditText;
        // The hint asks for a song name or a singer name.
        searchEditText.setHint("歌曲名/歌手名");
        // Any text change, typed or set by code, goes through `textWatcher`.
        searchEditText.addTextChangedListener(textWatcher);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
                boolean result = false;
                if (PatchProxy.isSupport(new Object[]{view, new Integer(i), keyEvent}, this, changeQuickRedirect, false, 12155, new Class[]{TextView.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE)) {
                    result = (Boolean) PatchProxy.accessDispatch(new Object[]{view, new Integer(i), keyEvent}, this, changeQuickRedirect, false, 12155, new Class[]{TextView.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
                } else {
                    // The keyboard's search key is routed through the search button's own click so
                    // both paths run the same search. Empty text only shows a toast asking for a
                    // keyword.
                    if (i == EditorInfo.IME_ACTION_SEARCH) {
                        if (TextUtils.isEmpty(view.getText()))
                            AppUtils.showToast(context, "请输入搜索关键字");
                        else {
                            if (searchBtn != null)
                                searchBtn.performClick();
                        }
                    }
                }
                // Always false on the local path, so the IME still handles the action itself.
                return result;
            }
        });
    }

    @Override
    public void onCreateOkBtn(Button okBtn) {
        if (PatchProxy.isSupport(new Object[]{okBtn}, this, changeQuickRedirect, false, 12145, new Class[]{Button.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{okBtn}, this, changeQuickRedirect, false, 12145, new Class[]{Button.class}, Void.TYPE);
            return;
        }
        this.okBtn = okBtn;
        super.onCreateOkBtn(okBtn);
    }

    private void setCleanImgVisible(boolean isVisible) {
        if (PatchProxy.isSupport(new Object[]{isVisible}, this, changeQuickRedirect, false, 12146, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{isVisible}, this, changeQuickRedirect, false, 12146, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Checks the current visibility first so repeated calls do not reset a view that is
        // already in the wanted state.
        if (editCleanImg != null) {
            if (isVisible) {
                if (editCleanImg.getVisibility() != View.VISIBLE)
                    editCleanImg.setVisibility(View.VISIBLE);
            } else {
                if (editCleanImg.getVisibility() != View.GONE)
                    editCleanImg.setVisibility(View.GONE);
            }
        }
    }

    private void setHistoryVisible(boolean isVisible) {
        if (PatchProxy.isSupport(new Object[]{isVisible}, this, changeQuickRedirect, false, 12147, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{isVisible}, this, changeQuickRedirect, false, 12147, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (isVisible) {
            // Showing reveals only the header layout; the clear button inside keeps whatever
            // visibility it had. Hiding hides both.
            cleanHistoryLayout.setVisibility(View.VISIBLE);
            historyShown = true;
        } else {
            cleanHistoryBtn.setVisibility(View.GONE);
            cleanHistoryLayout.setVisibility(View.GONE);
            historyShown = false;
        }
    }

    /**
     * @param view 点击的view
     * @param type 点击view的类型
     */
    @Override
    public void onClickListener(View view, int type) {
        if (PatchProxy.isSupport(new Object[]{view, new Integer(type)}, this, changeQuickRedirect, false, 12148, new Class[]{View.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{view, new Integer(type)}, this, changeQuickRedirect, false, 12148, new Class[]{View.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        super.onClickListener(view, type);
        switch (type) {
            // A search from the edit text: the list is brought back if a previous search left the
            // empty-result view showing, and the ticked set is reset because the rows are about to
            // change.
            case 102:
                if (searchEditText != null) {
                    listView.setVisibility(View.VISIBLE);
                    emptyContentLayout.setVisibility(View.GONE);
                    String keyword = searchEditText.getText().toString();
                    searchKeyword(keyword);
                    // Cleared after the search call, so rows ticked in the old results no longer
                    // enable OK.
                    selectedClasses.clear();
                    okBtn.setEnabled(false);
                }
                break;
            // Empties the stored history and shows the now empty list.
            case 103:
                clearSearchHistory();
                break;
            // Adds every ticked result row to the playlist.
            case 104:
                addSelectedSongs();
                break;
            // Clears the query and returns to the history view. Setting empty text makes the
            // watcher clear the list, then `loadSearchHistory` refills it from the store.
            case 105:
                searchEditText.setText("");
                setCleanImgVisible(false);
                selectedClasses.clear();
                okBtn.setEnabled(false);
                // Dropping the loading row stops the scroll listener's footer check from matching
                // against history rows.
                if (listView != null)
                    listView.removeFooterView(progressFooter);
                loadSearchHistory();
                break;
        }
    }

    private void clearSearchHistory() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12149, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 12149, new Class[0], Void.TYPE);
            return;
        }
        try {
            if (historyManager != null) {
                // Clears storage first, then reloads, so the list reflects what is actually
                // stored. loadSearchHistory refills historyClasses and hands it to the adapter.
                historyManager.clearSearchHistoryAll();
                // Reloading after the clear makes the list show what the store now holds.
                loadSearchHistory();
                // Hides the clear button once nothing remains; `setHistoryVisible(false)` inside
                // the reload has already hidden its layout.
                if (historyClasses.size() < 1)
                    cleanHistoryBtn.setVisibility(View.GONE);
            } else
                Log.e(logTag, "search clean click EROR, manager is NULL");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestHotWordSearch(String keyword) {
        if (PatchProxy.isSupport(new Object[]{keyword}, this, changeQuickRedirect, false, 12150, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{keyword}, this, changeQuickRedirect, false, 12150, new Class[]{String.class}, Void.TYPE);
            return;
        }
        try {
            // Suggestions are never paged, so the loading row from an earlier search is removed
            // first.
            listView.removeFooterView(progressFooter);
            // Empty keywords and a missing connection both stop here with a toast, leaving the
            // list unchanged.
            if (TextUtils.isEmpty(keyword)) {
                AppUtils.showToast(context, "输入的关键字不能为空");
                return;
            }

            if (!NetworkUtil.isNetworkConnectivity(context)) {
                AppUtils.showToast(context, "当前无网络");
                return;
            }
            final CmdHotWordQuery cmd = new CmdHotWordQuery();
            // Asks for at most 20 suggestions for the current text.
            cmd.request.keyword = keyword;
            cmd.request.maxRows = 20;
            NetworkManager.getInstance().connector(getActivity(), cmd, new QuietHandler(getActivity()) {
                @Override
                public void networkEnd(Object ret) {
                    if (PatchProxy.isSupport(new Object[]{ret}, this, changeQuickRedirect, false, 12159, new Class[]{Object.class}, Void.TYPE)) {
                        PatchProxy.accessDispatchVoid(new Object[]{ret}, this, changeQuickRedirect, false, 12159, new Class[]{Object.class}, Void.TYPE);
                        return;
                    }
                    try {
                        // Each suggestion string replaces the shown rows as a type 2 row with id
                        // -1, which `onSelectItem` turns into a full search. Replies to earlier
                        // keystrokes arrive through the same code and replace the rows in turn.
                        List<String> result = cmd.response.result;
                        historyClasses.clear();
                        for (String s : result) {
                            SearchClass model = new SearchClass(-1, 2, s);
                            historyClasses.add(model);
                        }
                        if (adapter != null)
                            adapter.setData(historyClasses);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void searchKeyword(String keyword) {
        if (PatchProxy.isSupport(new Object[]{keyword}, this, changeQuickRedirect, false, 12151, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{keyword}, this, changeQuickRedirect, false, 12151, new Class[]{String.class}, Void.TYPE);
            return;
        }
        try {
            if (TextUtils.isEmpty(keyword)) {
                AppUtils.showToast(context, "输入的关键字不能为空");
                return;
            }

            if (!NetworkUtil.isNetworkConnectivity(context)) {
                suppressTextWatch = false;
                AppUtils.showToast(context, "当前无网络");
                return;
            }
            // The keyword is saved to history as kind 1 before the request is made, so it appears
            // in history even if the search then fails.
            historyManager.addSearchHistory(1, keyword);
            // The programmatic `setText` from `onSelectItem` is done by now, so later typing
            // triggers suggestions again.
            suppressTextWatch = false;
            ArrayList<Object> resultList = new ArrayList<>();
            historyClasses.clear();

            // A fresh paginator per query, with an empty holder list and starting from page 0. The
            // scroll listener pages through this instance.
            paginator = new SearchResultPaginator(context, resultList, keyword, 0, "");
            paginator.request(0);
            // Removed before being added so the list never holds the loading row twice.
            listView.removeFooterView(progressFooter);
            listView.addFooterView(progressFooter);
            if (adapter != null)
                adapter.notifyDataSetChanged();
            try {
                // Failing to hide the keyboard is caught here so it cannot abort the rest of the
                // search setup.
                AppUtils.hideInputKeyboard(context, searchEditText);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Created once per query and captured by the listener, so each finished page appends
            // to it. For example, two pages of 20 songs give 40 rows.
            final ArrayList searchResultList = new ArrayList<>();
            paginator.addOnLoadPageListener(new Paginator.OnLoadPageListener() {
                @Override
                public void onPageStartRequest() {

                }

                @Override
                public void loadOnPageFinished(Object tag, List<Object> requestInfo, List<?> data) {
                    if (PatchProxy.isSupport(new Object[]{tag, requestInfo, data}, this, changeQuickRedirect, false, 12160, new Class[]{Object.class, List.class, List.class}, Void.TYPE)) {
                        PatchProxy.accessDispatchVoid(new Object[]{tag, requestInfo, data}, this, changeQuickRedirect, false, 12160, new Class[]{Object.class, List.class, List.class}, Void.TYPE);
                        return;
                    }
                    try {
                        // The list stays visible if this page has rows or the server reports at
                        // least one page. Otherwise the empty-content view replaces the list and
                        // the bottom bar is hidden.
                        if (data != null && data.size() > 0
                                || paginator.totalPage > 0) {
                            emptyContentLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        } else {
                            emptyContentLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            bottomLayout.setVisibility(View.GONE);
                        }

                        // Only `ResBase` items become rows, as type 3 so they can be ticked; any
                        // other kind of element is skipped.
                        for (Object o : data) {
                            if (o instanceof ResBase) {
                                SearchClass model = SearchConverter.resBase2HistoryClass((ResBase) o, 3);
                                searchResultList.add(model);
                            }
                        }
                        // The bottom bar holding OK is shown once any result row exists and is not
                        // hidden again by later pages.
                        if (searchResultList != null && searchResultList.size() > 0) {
                            bottomLayout.setVisibility(View.VISIBLE);
                        }
                        adapter.setData(searchResultList);
                        // From here on, the shared list is the accumulated result list, so taps
                        // and `addSelectedSongs` see results rather than history.
                        historyClasses = searchResultList;

                        Log.d("", "paginator.totalPage:" + paginator.totalPage);
                        // With a single page there is nothing more to load, so the loading row
                        // goes at once. Longer results keep it until the scroll listener finds the
                        // last page.
                        if (paginator.totalPage == 1)
                            listView.removeFooterView(progressFooter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void loadOnPageError(Object tag, String errorCode, String errorDesc) {
                    if (PatchProxy.isSupport(new Object[]{tag, errorCode, errorDesc}, this, changeQuickRedirect, false, 12161, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                        PatchProxy.accessDispatchVoid(new Object[]{tag, errorCode, errorDesc}, this, changeQuickRedirect, false, 12161, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                        return;
                    }
                    try {
                        // On error the loading row goes and a warning shows the server's text, or
                        // a generic message when none is given; rows already loaded stay.
                        listView.removeFooterView(progressFooter);
                        AppUtils.showToastWarn(
                                context, (errorDesc != null ? errorDesc : "出错了...")
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addSelectedSongs() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12152, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 12152, new Class[0], Void.TYPE);
            return;
        }
        try {
            // An empty list shows a "no content" toast. Otherwise only rows whose `isSelect` flag
            // is set are sent on.
            if (historyClasses.size() < 1) {
                AppUtils.showToast(context, "没有内容");
            } else {
                List<ResBase> selectedSongs = new ArrayList<>();
                for (SearchClass model : historyClasses) {
                    if (model.isSelect) {
                        // Each ticked row is converted back to a `ResBase` with kind 4 for the
                        // playlist call.
                        ResBase resBase = SearchConverter.historyClass2ResBase(model, 4);
                        selectedSongs.add(resBase);
                    }
                }
                // Rows exist but none is ticked, so the user is asked to pick songs instead of
                // sending an empty batch.
                if (selectedSongs.size() < 1) {
                    AppUtils.showToastWarn(context, "请选择要添加的歌曲");
                } else {
                    addSongsToPlaylist(selectedSongs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addSongsToPlaylist(List<ResBase> ris) {
        if (PatchProxy.isSupport(new Object[]{ris}, this, changeQuickRedirect, false, 12153, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{ris}, this, changeQuickRedirect, false, 12153, new Class[]{List.class}, Void.TYPE);
            return;
        }
        try {
            // Repeats the empty check so the method also stands on its own, then requires a
            // connection before any request.
            if (ris == null || ris.size() < 1) {
                AppUtils.showToastWarn(context, "请选择要添加的歌曲");
            } else if (!NetworkUtil.isNetworkConnectivity(context)) {
                AppUtils.showToast(context, "当前无网络");
            } else {
                // The target playlist comes only from the fragment arguments, so without them
                // nothing is added.
                Bundle bundle = getArguments();
                if (bundle == null) {
                    AppUtils.showToast(context, "出错了");
                    Log.e(logTag, "add playlist ERROR. bundle is NULL");
                    return;
                }

                // `Bundle.getLong` gives 0 for a missing key, so an absent `playlist_id` and any
                // id below 1 both end in the error toast.
                final long playlistId = bundle.getLong("playlist_id");
                if (playlistId < 1) {
                    AppUtils.showToast(context, "出错了");
                    Log.e(logTag, "add playlist ERROR. not playlistId, playlistId:" + playlistId);
                } else {
                    // The handler is bound to the calling thread's looper, which is the main
                    // thread when this comes from a click, so the callbacks can touch views and
                    // toasts.
                    PlayListManager.getInstacne(context).batchAddPlayList(playlistId, ris, new PlayListManager.PlayListHandler(Looper.myLooper()) {
                        @Override
                        public void onSuccessed(Object tag, String msg) {
                            if (PatchProxy.isSupport(new Object[]{tag, msg}, this, changeQuickRedirect, false, 12162, new Class[]{Object.class, String.class}, Void.TYPE)) {
                                PatchProxy.accessDispatchVoid(new Object[]{tag, msg}, this, changeQuickRedirect, false, 12162, new Class[]{Object.class, String.class}, Void.TYPE);
                                return;
                            }
                            try {
                                AppUtils.showToast(context, msg);
                                // Two events are posted so other screens can refresh their counts
                                // and song lists, then this fragment removes itself through the
                                // hosting activity. This assumes `context` is a `BaseActivity`.
                                EventBus.getDefault().post(new UpdateCountEvent());
                                EventBus.getDefault().post(new SubmitSongFormEvent());
                                if (PlaylistSearchResultFragment.this != null)
                                    ((BaseActivity) context).removeFragment(PlaylistSearchResultFragment.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Object tag, String msg) {
                            if (PatchProxy.isSupport(new Object[]{tag, msg}, this, changeQuickRedirect, false, 12163, new Class[]{Object.class, String.class}, Void.TYPE)) {
                                PatchProxy.accessDispatchVoid(new Object[]{tag, msg}, this, changeQuickRedirect, false, 12163, new Class[]{Object.class, String.class}, Void.TYPE);
                                return;
                            }
                            try {
                                // On failure only the message is shown; the fragment and the
                                // ticked rows stay as they are so the user can retry.
                                AppUtils.showToast(context, msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCanceled(Object tag, String msg) {

                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
