/*
 * Shows the user's favourite programmes as a vertical list: a header row with the count and an
 * edit icon, then one row per programme. getData hides the list and shows a loading overlay,
 * requests page 1 of the favourites through NetworkManager, and in the callback gives the result
 * to the adapter and shows either the list or the empty view. The same reload runs when
 * FavoriteManager reports a change and when updateCount is called. Tapping a row opens a Ximalaya
 * album or an O2ting playlist fragment in the host activity, depending on the programme's resType.
 * Most methods first offer their call to PatchProxy and run their own body only when it is not
 * taken over.
 */
package com.telmerex.imusic.controller.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.o2ting.O2tingActivity_PlayList;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.ximalaya.XimalayaPlayListFragment;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.ShowModel;
import com.telmerex.net.imusic.playlist.CmdGetShowFav;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 节目+:收藏节目
 */
public class CollectShowFragment extends BaseSkinFragment implements View.OnClickListener {
    /**
     * Each guarded method asks PatchProxy whether this redirect supports its numeric id; if so,
     * the call and its arguments are dispatched through PatchProxy and the method's own body below
     * is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set from getActivity() in onCreateView and used for network calls, toasts and the casts to
     * BaseActivity or MainBaseActivity, so it must be set before any other method runs.
     */
    private Context context;
    private View rootView;
    /**
     * Made visible at the start of every getData call and hidden again by both network callbacks.
     */
    private View baseBgView;//联网状态遮罩层
    private RecyclerView recyclerView;
    private View emptyView;// 无收藏

    /**
     * Created in initViews, so it is null until onCreateView has run; the click listeners and
     * network callbacks all read it.
     */
    private HomeMainRvAdapter adapter;

    /**
     * Any favourite change triggers a full reload through getData rather than a local edit of the
     * adapter's list.
     */
    FavoriteManager.OnFavoriteChangeListener favoriteChangeListener = new FavoriteManager.OnFavoriteChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void change() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9220, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 9220, new Class[0], Void.TYPE);
            } else {
                getData();
            }
        }
    };

    /**
     * Given to the adapter as the header listener, so it fires when the header's edit icon is
     * tapped.
     */
    private View.OnClickListener batchClickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 9223, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 9223, new Class[]{View.class}, Void.TYPE);
                return;
            }
            // The header row is only drawn when the list is non-empty, but this guard still stops
            // an empty editor from opening if the list was cleared after binding.
            if (adapter.getFavVideoList() == null || adapter.getFavVideoList().size() < 1) {
                AppUtils.showToastWarn(context, "无资源");
                return;
            }
            ShowEditFragment editFragment = new ShowEditFragment();
            // The editor gets the adapter's own list object, as returned by getFavVideoList, not a
            // copy made here.
            editFragment.setData(adapter.getFavVideoList(), 2);
            ((BaseActivity) context).addFragment(editFragment);
            CountlyAgent.onEvent(context, "activity_collect_show_batch");
        }
    };

    /**
     * Both callbacks have empty bodies; row taps are handled by the click listener that bindItem
     * sets on each row's item_ll.
     */
    private OnPlayListItemClickListener playListItemClickListener = new OnPlayListItemClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onFavPlayListItemClick(ResBase resBase) {
        }

        @Override
        public void onFavPlayListItemMoreClick(ResBase resBase) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 9214,
                new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 9214,
                    new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        context = getActivity();
        rootView = inflater.inflate(R.layout.recyclerview_fragment, null);
        // initViews must run before getData, because getData immediately changes the visibility of
        // the views that initViews looks up.
        try {
            initViews();
            getData();
            // Registered after the first load, so later favourite changes reload the list through
            // favoriteChangeListener.
            FavoriteManager.getInstance(context).setOnFavouriteChangeListener(favoriteChangeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9215, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 9215, new Class[0], Void.TYPE);
            return;
        }
        baseBgView = rootView.findViewById(R.id.base_bg);
        emptyView = rootView.findViewById(R.id.home_song_nothing);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.home_main_recyclerview);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        // The adapter is wired to both fragment listeners before it is attached to the
        // RecyclerView.
        adapter = new HomeMainRvAdapter(context);
        adapter.setOnClickListener(batchClickListener);
        adapter.setOnPlayListItemClickListener(playListItemClickListener);
        // With no item animator, each notifyDataSetChanged from the adapter redraws the rows
        // without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
    }

    //网络获取收藏电台
    public void getData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9216, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 9216, new Class[0], Void.TYPE);
            return;
        }
        // Loading state: only the overlay is visible until one of the two callbacks below picks
        // the final state.
        baseBgView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        CmdGetShowFav cmdShowFav = new CmdGetShowFav();
        // Page number and row limit are fixed, and nothing here asks for any later page.
        cmdShowFav.request.pageNum = 1;
        cmdShowFav.request.maxRows = 30;
        NetworkManager.getInstance().connector(context, cmdShowFav, new QuietHandler(context) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void networkError(Object cmdObj, String resCode, String resInfo) {
                if (PatchProxy.isSupport(new Object[]{cmdObj, resCode, resInfo}, this, changeQuickRedirect, false, 9221, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatchVoid(new Object[]{cmdObj, resCode, resInfo}, this, changeQuickRedirect, false, 9221, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                    return;
                }
                Log.e("NetworkHandler", "networkError>> cmdObj:" + cmdObj + " resCode:" + resCode + " resInfo:" + resInfo);
                // A network error leaves the adapter's current list in place but shows the empty
                // view instead of it.
                baseBgView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

            @Override
            public void networkEnd(Object cmdObj) {
                if (PatchProxy.isSupport(new Object[]{cmdObj}, this, changeQuickRedirect, false, 9222, new Class[]{Object.class}, Void.TYPE)) {
                    PatchProxy.accessDispatchVoid(new Object[]{cmdObj}, this, changeQuickRedirect, false, 9222,
                            new Class[]{Object.class}, Void.TYPE);
                } else {
                    try {
                        // Results of any other command type are ignored, which leaves the loading
                        // overlay visible.
                        if (cmdObj instanceof CmdGetShowFav) {
                            // Non-empty result: the adapter copies the list, then the list is
                            // shown and the overlay hidden.
                            if (((CmdGetShowFav) cmdObj).response.showFavList != null && ((CmdGetShowFav) cmdObj).response.showFavList.size() > 0) {
                                Log.d("getData", "size:" + ((CmdGetShowFav) cmdObj).response.showFavList.size());
                                adapter.setFavVideoList(((CmdGetShowFav) cmdObj).response.showFavList);
                                emptyView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                baseBgView.setVisibility(View.GONE);
                            } else {
                                // An empty or missing result gives the adapter a new empty list,
                                // so getItemCount drops to 0 and even the header disappears.
                                List<ShowModel> showList = new ArrayList<>();
                                adapter.setFavVideoList(showList);
                                emptyView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                baseBgView.setVisibility(View.GONE);
                            }
                        }
                    } catch (NullPointerException e) {
                        // A failure while reading the response is only printed and leaves whatever
                        // visibility state was already set.
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /*****************************************Adapter********************************************************/

    public class HomeMainRvAdapter extends RecyclerView.Adapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        private Context context = null;
        private OnPlayListItemClickListener playListListener = null;
        /**
         * Reassigned nowhere in this class; getFavVideoList hands out this same object, so changes
         * made through it show up here on the next refresh.
         */
        private List<ShowModel> favVideoList = new ArrayList<>();

        /**
         * Applied to the header's edit icon in bindHeader; it stays null until setOnClickListener
         * is called.
         */
        private View.OnClickListener headerClickListener = null;

        public HomeMainRvAdapter(Context context) {
            this.context = context;
        }

        public void setOnClickListener(View.OnClickListener listener) {
            headerClickListener = listener;
        }

        public void setOnPlayListItemClickListener(OnPlayListItemClickListener listener) {
            playListListener = listener;
        }

        public void setFavVideoList(List<ShowModel> list) {
            if (PatchProxy.isSupport(new Object[]{list}, this, changeQuickRedirect, false, 9224, new Class[]{List.class}, Void.TYPE)) {
                PatchProxy.accessDispatchVoid(new Object[]{list}, this, changeQuickRedirect, false, 9224, new Class[]{List.class}, Void.TYPE);
                return;
            }
            // Clearing first and copying the elements means the adapter never keeps the caller's
            // list; a null or empty argument just leaves it empty.
            favVideoList.clear();
            if (list != null && list.size() > 0) {
                favVideoList.addAll(list);
            }
            notifyDataSetChanged();
        }

        public List<ShowModel> getFavVideoList() {
            return favVideoList;
        }

        public void removeFavPlayList(ResBase resBase) {
            if (PatchProxy.isSupport(new Object[]{resBase}, this, changeQuickRedirect, false, 9225, new Class[]{ResBase.class}, Void.TYPE)) {
                PatchProxy.accessDispatchVoid(new Object[]{resBase}, this, changeQuickRedirect, false, 9225,
                        new Class[]{ResBase.class}, Void.TYPE);
                return;
            }
            // A null argument is ignored; otherwise List.remove drops the first element equal to
            // resBase, and the refresh still runs when nothing matched.
            if (resBase == null) {
                return;
            }
            favVideoList.remove(resBase);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (PatchProxy.isSupport(new Object[]{parent, viewType}, this, changeQuickRedirect, false, 9226,
                    new Class[]{ViewGroup.class, Integer.TYPE,}, RecyclerView.ViewHolder.class)) {
                return (RecyclerView.ViewHolder) PatchProxy.accessDispatch(new Object[]{parent, viewType}, this, changeQuickRedirect, false, 9226,
                        new Class[]{ViewGroup.class, Integer.TYPE,}, RecyclerView.ViewHolder.class);
            }
            RecyclerView.ViewHolder holder = null;
            View view;
            // The view types match getItemViewType: 1 is the header at position 0 and 2 is a
            // programme row.
            if (viewType == 1) {
                view = LayoutInflater.from(context).inflate(R.layout.home_fav_video_header, parent, false);
                holder = new FavPlayListHeaderViewHolder(view);
            } else if (viewType == 2) {
                view = LayoutInflater.from(context).inflate(R.layout.collect_show_item, parent, false);
                holder = new FavPlayListViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (PatchProxy.isSupport(new Object[]{holder, position}, this, changeQuickRedirect, false, 9227,
                    new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatchVoid(new Object[]{holder, position}, this, changeQuickRedirect, false, 9227,
                        new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE);
                return;
            }
            // Position 0 is the header; position p from 1 to size holds favVideoList element p -
            // 1.
            final int startPosition = 0;
            final int startPosition1 = 1;

            if (position == startPosition) {
                bindHeader(holder);
            } else if (position >= startPosition1 && position < favVideoList.size() + startPosition1) {
                bindItem(holder, position, playListListener);
            }
        }

        @Override
        public int getItemCount() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9228, new Class[0], Integer.TYPE)) {
                return (Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9228, new Class[0], Integer.TYPE);
            }
            // With 3 programmes the count is 4 (header plus three rows); an empty list gives 0, so
            // no header is shown either.
            return favVideoList == null || favVideoList.size() == 0 ?
                    0 : favVideoList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (PatchProxy.isSupport(new Object[]{position}, this, changeQuickRedirect, false, 9229, new Class[]{Integer.TYPE}, Integer.TYPE)) {
                return (Integer) PatchProxy.accessDispatch(new Object[]{position}, this, changeQuickRedirect, false, 9229, new Class[]{Integer.TYPE}, Integer.TYPE);
            }
            final int startPosition = 0;
            final int startPosition1 = 1;

            // Same position split as onBindViewHolder, so each position gets the holder type that
            // its bind method expects.
            if (position == startPosition) {
                return 1;
            } else if (position >= startPosition1 && position < favVideoList.size() + startPosition1) {
                return 2;
            }
            return super.getItemViewType(position);
        }

        private void bindHeader(RecyclerView.ViewHolder holder) {
            if (PatchProxy.isSupport(new Object[]{holder}, this, changeQuickRedirect, false, 9230, new Class[]{RecyclerView.ViewHolder.class}, Void.TYPE)) {
                PatchProxy.accessDispatchVoid(new Object[]{holder}, this, changeQuickRedirect, false, 9230, new Class[]{RecyclerView.ViewHolder.class}, Void.TYPE);
                return;
            }
            if (holder instanceof FavPlayListHeaderViewHolder) {
                FavPlayListHeaderViewHolder headerViewHolder = (FavPlayListHeaderViewHolder) holder;
                // Both texts come from the current list size, for example "3个节目" and "(3)" for
                // three programmes.
                headerViewHolder.mTitleTv.setText(favVideoList.size() + "个节目");
                headerViewHolder.mCountTv.setText("(" + favVideoList.size() + ")");
                headerViewHolder.home_title_new.setOnClickListener(headerClickListener);
                // The edit icon is tinted with the colour from the current Colorful theme each
                // time the header is bound.
                headerViewHolder.home_title_new.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            }
        }

        private void bindItem(RecyclerView.ViewHolder holder, int position, OnPlayListItemClickListener listener) {
            if (PatchProxy.isSupport(new Object[]{holder, position, listener}, this, changeQuickRedirect, false, 9231,
                    new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE, OnPlayListItemClickListener.class}, Void.TYPE)) {
                PatchProxy.accessDispatchVoid(new Object[]{holder, position, listener}, this, changeQuickRedirect, false, 9231,
                        new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE, OnPlayListItemClickListener.class}, Void.TYPE);
                return;
            }

            // Removes the header offset; the range check skips any position that no longer maps to
            // an element of the list.
            int index = position - 1;
            if (index < 0 || index >= favVideoList.size()) {
                return;
            }
            final ShowModel show = favVideoList.get(index);
            if (holder instanceof FavPlayListViewHolder) {
                FavPlayListViewHolder playListViewHolder = (FavPlayListViewHolder) holder;
                // The row's programme is stored as the tag on its clickable layout.
                playListViewHolder.item_ll.setTag(show);
                playListViewHolder.setOnPlayListItemClickListener(listener);
                ImageLoaderUtils.load(CollectShowFragment.this, playListViewHolder.sdv_screenshot, show.cover);
                playListViewHolder.show_item_count.setText("" + show.itemCount);
                playListViewHolder.show_title.setText(show.title);
                // Counts below 10000 are shown as they are, for example "9999次播放"; larger ones use
                // integer division by 1000, then float division by 10, so 123456 becomes 123 and
                // then "12.3万次播放".
                playListViewHolder.show_play_count.setText(show.listenCount < 10000 ? show.listenCount + "次播放" : show.listenCount / 1000 / 10f + "万次播放");
                // String concatenation turns a null desc into the text "null".
                playListViewHolder.show_desc.setText("" + show.desc);
                playListViewHolder.item_ll.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 9232, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 9232, new Class[]{View.class}, Void.TYPE);
                            return;
                        }
                        // resType 1 opens the Ximalaya album view; every other value goes to the
                        // O2ting playlist.
                        if (show.resType == 1) {
                            jumpXimalaya(show);
                        } else {
                            jumpO2ting(show);
                        }

                    }
                });
            }
        }

    }

    //喜马拉雅跳转
    public void jumpXimalaya(ShowModel show) {
        if (PatchProxy.isSupport(new Object[]{show}, this, changeQuickRedirect, false, 9217, new Class[]{ShowModel.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{show}, this, changeQuickRedirect, false, 9217, new Class[]{ShowModel.class}, Void.TYPE);
            return;
        }
        try {
            // Does nothing at all when the host is not a MainBaseActivity, unlike jumpO2ting,
            // which shows a warning.
            if (context instanceof MainBaseActivity) {
                // Without connectivity only a toast is shown and no fragment is created.
                if (NetworkUtil.isNetworkConnectivity(context)) {
                    XimalayaPlayListFragment playListFragment = new XimalayaPlayListFragment();
                    Bundle bundle = new Bundle();
                    // A null show adds no fragment.
                    if (show != null) {
                        bundle.putLong("albumId", show.showId);
                        bundle.putString("albumTitle", show.title);
                        bundle.putString("albumTags", show.desc);
                        bundle.putString("albumCoverUrl", show.cover);
                        bundle.putLong("albumPlayCount", show.listenCount);
                        bundle.putLong("albumTrackCount", show.itemCount);
                        bundle.putString("albumIntro", show.desc);
                        // This second put under "albumTags" replaces the desc stored above, so the
                        // fragment receives tagName under that key.
                        bundle.putString("albumTags", show.tagName);
                        bundle.putLong("category_id", show.categoryId);
                        playListFragment.setArguments(bundle);
                        ((MainBaseActivity) context).addFragment(playListFragment);
                    }
                } else {
                    AppUtils.showToast(context, "请检查网络连接");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //O2ting跳转
    public void jumpO2ting(ShowModel show) {
        if (PatchProxy.isSupport(new Object[]{show}, this, changeQuickRedirect, false, 9218, new Class[]{ShowModel.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{show}, this, changeQuickRedirect, false, 9218, new Class[]{ShowModel.class}, Void.TYPE);
            return;
        }
        try {
            if (context instanceof MainBaseActivity) {
                if (NetworkUtil.isNetworkConnectivity(context)) {
                    O2tingActivity_PlayList playList = new O2tingActivity_PlayList();
                    Bundle bundle = new Bundle();
                    if (show != null) {
                        // Keys and values are the ones O2tingActivity_PlayList reads from its
                        // arguments; type and tagUserId are fixed here.
                        bundle.putInt("type", 12);
                        // resid gets showId narrowed to int, while tagid carries the full value as
                        // a string.
                        bundle.putInt("resid", (int) show.showId);
                        bundle.putString("tagid", "" + show.showId);
                        bundle.putString("tagname", show.title);
                        bundle.putString("pic", show.cover);
                        bundle.putString("listencount", "" + show.listenCount);
                        // Concatenation turns a null author or player into the text "null".
                        bundle.putString("author", "" + show.author);
                        bundle.putString("booksAnuoncer", "" + show.player);
                        bundle.putInt("tagUserId", -1);
                        playList.setArguments(bundle);
                        ((MainBaseActivity) context).addFragment(playList);
                    }
                } else {
                    AppUtils.showToast(context, "请检查网络连接");
                }
            } else {
                // Reached only when the host is not a MainBaseActivity.
                AppUtils.showToastWarn(context, "抱歉, 无法跳转!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Public entry point for callers outside this class; it performs the same full reload as a
     * favourite change.
     */
    public void updateCount() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9219, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 9219, new Class[0], Void.TYPE);
        } else {
            getData();
        }
    }


    /**
     * Callbacks that the adapter hands to each row holder through bindItem.
     */
    interface OnPlayListItemClickListener {
        void onFavPlayListItemClick(ResBase resBase);

        void onFavPlayListItemMoreClick(ResBase resBase);
    }

    /**
     * Holds the views of one programme row and the callback given to it in bindItem.
     */
    class FavPlayListViewHolder extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public IMSimpleDraweeView sdv_screenshot;
        public TextView show_item_count;
        public TextView show_title;
        public TextView show_play_count;
        public TextView show_desc;
        public LinearLayout item_ll;
        /**
         * Replaced on every bind, so a reused holder always carries the callback of its latest
         * binding.
         */
        public OnPlayListItemClickListener mOnPlayListItemClickListener;

        public FavPlayListViewHolder(View view) {
            super(view);
            sdv_screenshot = (IMSimpleDraweeView) view.findViewById(R.id.sdv_screenshot);
            show_item_count = (TextView) view.findViewById(R.id.show_item_count);
            show_title = (TextView) view.findViewById(R.id.show_title);
            show_play_count = (TextView) view.findViewById(R.id.show_play_count);
            show_desc = (TextView) view.findViewById(R.id.show_desc);
            item_ll = (LinearLayout) view.findViewById(R.id.item_ll);
        }

        public void setOnPlayListItemClickListener(OnPlayListItemClickListener listener) {
            mOnPlayListItemClickListener = listener;
        }
    }

    /**
     * Holds the header row's title, count and edit icon, which bindHeader fills from the list
     * size.
     */
    class FavPlayListHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitleTv = null;
        public TextView mCountTv = null;
        public ImageView home_title_new;

        public FavPlayListHeaderViewHolder(View view) {
            super(view);
            mTitleTv = (TextView) view.findViewById(R.id.home_title_text);
            mCountTv = (TextView) view.findViewById(R.id.home_title_count);
            home_title_new = (ImageView) view.findViewById(R.id.home_title_new);
        }
    }


}
