/*
 * Shows one list on a singer's detail page, either songs, albums or MVs, chosen by a tab string
 * resource id passed under LIST_TYPE_EXTRA together with a resource id. onCreate maps the tab id
 * to a request type, builds a SingerDataListPaginator over listDatas and picks the matching
 * adapter. onCreateView then builds the LoadMoreListView from both and requests the first page, so
 * onCreate must have run first. The songs list also gets a play-all and batch-select bar that
 * works on the current contents of listDatas. When scrolling stops, the enclosing
 * SingerDetailScrollView snaps, and the list position saved in onPause is restored in onResume.
 */
package com.telmerex.imusic.controller.search.singer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.search.paginator.SingerDataListPaginator;
import com.telmerex.imusic.controller.search.resultadapters.SearchResultBaseAdapter;
import com.telmerex.imusic.controller.search.singer.detaillistadapters.SingerAlbumsListAdapter;
import com.telmerex.imusic.controller.search.singer.detaillistadapters.SingerMVsListAdapter;
import com.telmerex.imusic.controller.search.singer.detaillistadapters.SingerSongsListAdapter;
import com.telmerex.imusic.controller.search.singer.view.SingerDetailScrollView;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.LoadMoreListView;
import com.telmerex.net.imusic.element.Ring;
import com.fenberen.iting.R;

import java.util.ArrayList;
import java.util.List;

public class SingerDetailListBaseFragment extends BaseSkinFragment {

    /**
     * The tab's string resource id, for example R.string.search_result_tabs_song, used only as a
     * key. computeRequestType maps it to the server's type number.
     */
    private int listType;
    public static final String LIST_RESID_EXTRA = "list_resid_extra";//资源ID
    public static final String LIST_TYPE_EXTRA = "list_type_extra";//列表类型，和请求类型可能不相等
    private LoadMoreListView listView;
    private SearchResultBaseAdapter listAdapter;
    private Context context;
    /**
     * The list passed to the paginator in its constructor, and the same list that play-all and
     * batch select read through getListDatas.
     */
    private List<Object> listDatas;
    private SingerDataListPaginator paginator;

    /**
     * The first visible row and its pixel offset from the list top, saved in onPause and reapplied
     * in onResume. Both start at 0.
     */
    private int savedFirstPosition = 0;
    private int savedTopOffset = 0;

    /**
     * Songs map to 1, albums to 2 and MVs to 3. Any other tab id falls back to 1.
     */
    private int computeRequestType() {
        int type = 1;
        switch (listType) {
            case R.string.search_result_tabs_song:
                type = 1;
                break;
            case R.string.search_result_tabs_album:
                type = 2;
                break;
            case R.string.search_result_tabs_mv:
                type = 3;
                break;
        }
        return type;
    }

    // 初始化adapter
    private void initAdapter(Context context) {
        // Stores the context that onCreateView and the click handler use later. An unknown tab id
        // leaves listAdapter null, and an adapter that already exists is kept.
        this.context = context;
        switch (listType) {
            case R.string.search_result_tabs_song:
                if (listAdapter == null) {
                    listAdapter = new SingerSongsListAdapter(context);
                }
                break;
            case R.string.search_result_tabs_album:
                if (listAdapter == null) {
                    listAdapter = new SingerAlbumsListAdapter(context);
                }
                break;
            case R.string.search_result_tabs_mv:
                if (listAdapter == null) {
                    listAdapter = new SingerMVsListAdapter(context);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            this.listDatas = new ArrayList<Object>();
            Bundle bundle = getArguments();
            // getLong and getInt give 0 for a missing key, and a type of 0 maps to request type 1
            // in computeRequestType.
            long resId = bundle.getLong(LIST_RESID_EXTRA);
            listType = bundle.getInt(LIST_TYPE_EXTRA);
            int requestType = computeRequestType();
            // The paginator is built before the adapter, and both depend on listType read above.
            paginator = new SingerDataListPaginator(getActivity(), listDatas, resId, requestType);
            initAdapter(getActivity());

            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            LinearLayout rootView = new LinearLayout(context);
            rootView.setOrientation(LinearLayout.VERTICAL);

            View songControlView = null;
            if (listType == R.string.search_result_tabs_song) {
                songControlView = LayoutInflater.from(context).inflate(R.layout.singer_detail_songs_control, null);
                ImageView imageIcon = (ImageView) songControlView.findViewById(R.id.singer_detail_select_batch_icon);
                TextView playTextView = (TextView) songControlView.findViewById(R.id.play_all);
                Drawable play_dra = SkinManager.getInstance().getDrawable(R.drawable.playlist_play);
                //调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                play_dra.setBounds(0, 0, play_dra.getMinimumWidth(), play_dra.getMinimumHeight());
                playTextView.setCompoundDrawables(play_dra, null, null, null);
                playTextView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable_gray));
                imageIcon.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable_gray));
                playTextView.setOnClickListener(clickListener);
                imageIcon.setOnClickListener(clickListener);
                rootView.addView(songControlView);

                // A 1-pixel skinned rule placed under the control bar.
                LinearLayout line = new LinearLayout(context);
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
                line.setLayoutParams(lineParams);
                line.setBackgroundColor(SkinManager.getInstance().getColor(R.color.home_line_color));
                rootView.addView(line);
            }
            // initListView builds listView from the paginator and the adapter. request(0) then
            // asks for the first page, which getCmdObject sends as pageNum 1.
            initListView();
            paginator.request(0);
            int screenHight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
            int miniPlayHight = (int) getResources().getDimension(R.dimen.mini_play_hight);
            int listPlayControlHight = 0;
            if (songControlView != null) {
                listPlayControlHight = (int) (getResources().getDimension(R.dimen.list_play_view_hight) - ViewUtil.dip2px(context, 6));
            }
            // The list height is the screen height minus three mini-player heights and, for songs,
            // minus the control bar height less 6 dp. For example, with a 1920 px screen, a 150 px
            // mini player and a 120 px bar at density 3, the list gets 1920 - 450 - (120 - 18) =
            // 1368 px.
            rootView.addView(listView, LayoutParams.MATCH_PARENT, screenHight - miniPlayHight * 3 - listPlayControlHight);

            return rootView;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        // Reached only after an Exception or Error above, such as running out of memory while
        // inflating, so the host still gets a non-null, empty view.
        return new LinearLayout(context);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Both buttons act on whatever listDatas holds at the moment of the tap.
                List<Object> objs = getListDatas();
                switch (v.getId()) {
                    case R.id.play_all:
                        //播放全部歌曲
                        List<PlayModel> playModels = new ArrayList<PlayModel>();
                        // Only Ring entries are converted, and any other object in the list is
                        // skipped.
                        for (Object obj : objs) {
                            if (obj instanceof Ring) {
                                Ring r = (Ring) obj;
                                PlayModel playModel = DataConverter.RingToPlayModule(r, 0, false);
                                playModels.add(playModel);
                            }
                        }
                        MusicPlayManager.getInstance(getActivity()).play(playModels);
                        MusicPlayManager.getInstance(context).play(playModels);
                        break;
                    // A null or empty list shows a toast instead of opening the selector. The
                    // stored context has to be a BaseActivity for addFragment.
                    case R.id.singer_detail_select_batch_icon:
                        //多选编辑列表
                        if (objs != null && objs.size() != 0) {
                            SelectBatchSongsFragment selectBatchSongsFragment = new SelectBatchSongsFragment();
                            selectBatchSongsFragment.setDatas(objs);
                            ((BaseActivity) context).addFragment(selectBatchSongsFragment);
                        } else {
                            AppUtils.showToast(getActivity(), "无可选择的歌曲");
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //初始化列表控件
    private void initListView() {
        listView = new LoadMoreListView(getActivity(), paginator, listAdapter);
        listView.setEmptyErrorType(LoadMoreListView.EmptyErrorType.EMPTY_ERROR_TYPE_TEXT);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(params);
        // The rows sit flush, with no divider, a transparent press highlight and no padding.
        listView.setDividerHeight(0);
        listView.setSelector(new ColorDrawable(0));
        listView.setPadding(0, 0, 0, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onResume() {
        // The adapter, the item-click handler and the scroll listener are set again on every
        // resume. The adapter itself handles item clicks.
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(listAdapter);
        listView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Forwarding keeps LoadMoreListView's own scroll handling working, because
                // setOnScrollListener holds a single listener and this one replaces any it had
                // set.
                listView.onScrollStateChanged(view, scrollState);
                try {
                    boolean scrollState_idle = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
                    boolean scrollState_fling = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING;
                    if (scrollState_idle || scrollState_fling) {
                        // This relies on the scroll view being exactly six parents above the list.
                        // A different nesting throws a ClassCastException or NullPointerException,
                        // which the catch below prints.
                        SingerDetailScrollView singerDetailScrollView = (SingerDetailScrollView) listView.getParent().getParent().getParent().getParent().getParent().getParent();
                        if (singerDetailScrollView != null) {
                            // top is the offset of the first visible row. A value of 0 means a row
                            // is aligned with the list top, which is not necessarily the first
                            // item.
                            int top = 0;
                            if (view.getChildCount() > 0) {
                                top = view.getChildAt(0).getTop();
                            }
                            // A short list with 4 or fewer visible rows and its top row aligned
                            // follows the finger's direction. Scrolling up hides the header by
                            // scrolling to its height, and otherwise the header is shown at 0. A
                            // longer list aligned at the top shows the header, and a list that is
                            // not aligned hides it.
                            if (top == 0 && view.getChildCount() <= 4 && singerDetailScrollView.isScrollingUp()) {
                                singerDetailScrollView.smoothScrollTo(0, singerDetailScrollView.getTopLayout().getMeasuredHeight());
                            } else if (top == 0 && view.getChildCount() <= 4 && !singerDetailScrollView.isScrollingUp()) {
                                singerDetailScrollView.smoothScrollTo(0, 0);
                            } else if (top == 0) {
                                singerDetailScrollView.smoothScrollTo(0, 0);
                            } else {
                                singerDetailScrollView.smoothScrollTo(0, singerDetailScrollView.getTopLayout().getMeasuredHeight());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listView.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        // Restores the saved row and offset. On the first resume this is row 0 at offset 0.
        listView.setSelectionFromTop(savedFirstPosition, savedTopOffset);

        super.onResume();
    }

    @Override
    public void onPause() {
        // Saved here so onResume can return to the same place. With no rows visible, the offset is
        // 0.
        savedFirstPosition = listView.getFirstVisiblePosition();
        View childView = listView.getChildAt(0);
        savedTopOffset = childView != null ? childView.getTop() : 0;
        super.onPause();
    }

    public LoadMoreListView getListView() {
        return listView;
    }

    public List<Object> getListDatas() {
        return listDatas;
    }
}
