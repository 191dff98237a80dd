/*
 * Search landing screen: shows a grid of hot keywords fetched a page at a time through
 * YQSearchKeyPaginator. It opens YQSearchResultFragment with no key from the input box or search
 * button, or with a tapped keyword. The paginator and the page listener share the hotWords list,
 * and after each page loads the listener copies that list into the grid adapter. A refresh icon
 * spins from the moment a page is requested until the listener reports success or error, and the
 * refresh button moves to the next page or back to page 0 after the last one.
 */
package com.telmerex.imusic.o2ting.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.o2ting.cmd.CmdGetkeyWordList;
import com.telmerex.imusic.o2ting.element.Keywords;
import com.telmerex.imusic.o2ting.search.paginator.YQSearchKeyPaginator;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.Paginator;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.fenberen.iting.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class YQSearchFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;

    /**
     * Words per page; it is read when the paginator is built, so the density check must run first.
     */
    private int pageSize = 6;
    private View refreshIcon;
    private View refreshButton;
    private GridView hotWordsGrid;
    private String parentPath = "400";
    private YQSearchKeyPaginator keyPaginator;

    private long lastRequestTime = 0;
    /**
     * The same list object the paginator receives; the page listener reads from it instead of the
     * callback's item lists.
     */
    private List<Object> hotWords;
    private Animation refreshAnimation;
    private String searchSource = "400";

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar bar) {
        bar.setTitle("搜索");
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.yq_search_main_layout, container, false);
        hotWords = new ArrayList<Object>();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Above 240 dpi, e.g. at 320, a page holds 8 words; at 240 or below it stays at 6.
        if (displayMetrics.densityDpi > 240) {
            pageSize = 8;
        }

        hotWordsGrid = (GridView) rootView.findViewById(R.id.search_hot_words_grid);
        refreshIcon = rootView.findViewById(R.id.search_hot_words_refresh_icon);
        refreshButton = rootView.findViewById(R.id.search_hot_words_refresh);
        refreshButton.setOnClickListener(this);

        // Built before any request, because the paginator callbacks start and clear this
        // animation.
        initRefreshAnimation();

        keyPaginator = new YQSearchKeyPaginator(getActivity(), hotWords, pageSize, searchSource);
        final HotWordsAdapter hotWordsAdapter = new HotWordsAdapter(getActivity());
        keyPaginator.addOnLoadPageListener(new Paginator.OnLoadPageListener() {

            @Override
            public void onPageStartRequest() {
                refreshIcon.startAnimation(refreshAnimation);
            }

            @Override
            public void loadOnPageError(Object request, String code, String msg) {
                refreshIcon.clearAnimation();
                AppUtils.showToast(getActivity(), "获取热门搜索失败");
            }

            @Override
            public void loadOnPageFinished(Object response, List<Object> items, List<?> addedItems) {
                refreshIcon.clearAnimation();
                CmdGetkeyWordList res = (CmdGetkeyWordList) response;
                // Clearing first makes the grid show only the current page's words.
                hotWordsAdapter.clear();
                for (Object item : hotWords) {
                    hotWordsAdapter.add(item);
                }
            }
        });

        hotWordsGrid.setAdapter(hotWordsAdapter);
        // The adapter is both the grid's data source and its item click handler.
        hotWordsGrid.setOnItemClickListener(hotWordsAdapter);

        // The first page is requested as soon as the view exists.
        keyPaginator.requestO2(0);


        bindClickListeners();

        return rootView;
    }

    private void initRefreshAnimation() {
        // Built once and reused for every refresh.
        if (refreshAnimation == null) {
            // Spins around the icon's centre (0.5 of its own size on both axes), one turn per 400
            // ms, endlessly and at constant speed, until a callback calls clearAnimation.
            refreshAnimation = new RotateAnimation(0.0f, 359.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            refreshAnimation.setDuration(400);
            refreshAnimation.setRepeatCount(Animation.INFINITE);
            refreshAnimation.setInterpolator(new LinearInterpolator());
            refreshAnimation.setFillAfter(true);
        }
    }

    private void bindClickListeners() {
        bindClickListener(R.id.search_input_txt);
        bindClickListener(R.id.search_do);
        bindClickListener(R.id.search_voice);
    }

    private void bindClickListener(int resId) {
        rootView.findViewById(resId).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Both the input box and the search button open the results screen with a null key.
            case R.id.search_input_txt:
            case R.id.search_do:
                toSearchResult(null);
                break;
            case R.id.search_hot_words_refresh:
                // Dropping the old words before the request keeps them from mixing with the next
                // page.
                if (hotWords != null) {
                    hotWords.clear();
                }
                if (keyPaginator != null) {
                    MobclickAgent.onEvent(getActivity(),"activity_search_keyword_change");
                    refreshIcon.startAnimation(refreshAnimation);
                    // Repeated taps walk through the pages and start over at page 0 after the last
                    // one.
                    if (keyPaginator.isLastPage()) {//回到首页
                        keyPaginator.requestO2(0);
                    } else {
                        //下一页
                        keyPaginator.requestO2NextPage();
                    }

                }
                break;
        }
    }

    /**
     * Opens the results screen, passing the key under "search_key_extral" (null when none was
     * chosen) and the parent path; add rather than replace keeps this fragment underneath in the
     * same container, and a failing commit is only printed.
     */
    public void toSearchResult(String searchKey) {
        YQSearchResultFragment fragment = new YQSearchResultFragment();

        Bundle args = new Bundle();
        args.putString("search_key_extral", searchKey);
        args.putString("parentPath", parentPath);

        fragment.setArguments(args);
        try{
            getFragmentManager().beginTransaction().add(getId(), fragment).commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each item is a Keywords object, and getView and onItemClick both cast to it; the resource id
     * 0 goes unused because getView inflates its own layout.
     */
    private class HotWordsAdapter extends ArrayAdapter<Object> implements AdapterView.OnItemClickListener {
        public HotWordsAdapter(Context context) {
            super(context, 0);
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            if (convertView == null) {
                LayoutInflater li = LayoutInflater.from(getContext());
                view = (View) li.inflate(R.layout.search_main_hot_item, null);
            } else {
                view = convertView;
            }
            Keywords item = (Keywords) getItem(position);
            TextView textView = (TextView) view;
            textView.setText(item.getName());
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping a word opens the results screen with that word as the key.
            Keywords item = (Keywords) getItem(position);
            toSearchResult(item.getName());
        }
    }
}
