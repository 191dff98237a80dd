/*
 * Shows a paged list of K-song accompaniment records read from the local database, ordered by
 * kSongtime descending. From each row the user can open it in KSongSingleRankingFragment, pass it
 * to tryToShowKSongRecord, or delete it. createView inflates the layout, initViews sets up the
 * empty state and the load-more footer, and setupListView builds the adapter and listeners and
 * then loads page 0. onResume clears the adapter and reloads from page 0, and onBottom pulls the
 * next page. loadPage alone decides between list and empty state and sets hasMore and noMoreData,
 * which the scroll callbacks read. Most methods first ask Robust's PatchProxy whether a patch
 * handles the call; if so, they return its result and skip their body.
 */
package com.telmerex.imusic.ksong;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.KSongMusic;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.view.observable.ObservableListView;
import com.telmerex.imusic.view.observable.ObservableScrollViewCallbacks;
import com.telmerex.imusic.view.observable.ScrollState;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.imusic.element.Accompaniment;
import com.telmerex.net.util.FileUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class KSongAccompanyFragment extends BaseFragment implements ObservableScrollViewCallbacks {
    /**
     * Handed to each PatchProxy.proxy call in this class; a method runs its own body only when the
     * returned result is not isSupported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private View rootView;
    private ImageView emptyIcon;
    private TextView emptyText;
    private View emptyLayout,loadMoreView;
    private ObservableListView listView;
    /**
     * Zero-based page index; loadPage turns it into a row offset of 20 per page.
     */
    private int page = 0;
    /**
     * Set from getActivity in createView before initViews runs, because initViews inflates the
     * footer through it.
     */
    private Context context;
    /**
     * loading blocks re-entry into loadPage; hasMore is recomputed on each non-empty load from
     * whether a full page came back; noMoreData is set once a load returns nothing and is cleared
     * only in onResume.
     */
    private boolean loading,noMoreData,hasMore;
    private AlreadyAccompanyAdapter adapter;

    @Override
    public void initTitleBar(TitleBar mTitleBar) {
        if (!PatchProxy.proxy(new Object[]{mTitleBar}, this, changeQuickRedirect, false, 14413, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            mTitleBar.setTitle("已点伴奏");
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 14414, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        } else {
            rootView = inflater.inflate(R.layout.activity_ksong_accompany, container, false);
            // context must be assigned here, before initViews and setupListView, which both use
            // it.
            context = getActivity();
            initViews(rootView);
            // setupListView also loads page 0, so the list is already filled when the view is
            // returned.
            setupListView();
            return rootView;
        }
    }


    @Override
    public void onResume() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14415, new Class[0], Void.TYPE).isSupported) {
            super.onResume();
            // adapter is null only before setupListView has run; otherwise the rows are dropped
            // and page 0 is read again, so the list matches the database each time the fragment
            // resumes.
            if (this.adapter != null) {
                // Clearing first matters because setData appends; without it the reload would
                // duplicate every row.
                this.adapter.getkSongMusics().clear();
                this.page = 0;
                this.noMoreData = false;
                loadPage(this.page);
            }
        }
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }


    /**
     * Starts in the empty state with the list hidden, until loadPage finds at least one row.
     */
    private void initViews(View view) {
        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 14416, new Class[]{View.class}, Void.TYPE).isSupported) {
            this.listView = (ObservableListView) view.findViewById(R.id.listview);
            this.listView.setScrollViewCallbacks(this);
            emptyLayout = view.findViewById(R.id.empty_error_content_layout);
            emptyIcon = (ImageView) emptyLayout.findViewById(R.id.empty_error_content_icon);
            emptyText = (TextView) emptyLayout.findViewById(R.id.empty_error_content_txt);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.ksong_empty));
            emptyText.setText(R.string.ksong_accompany_empty);
            listView.setVisibility(View.GONE);
            // The footer is inflated without a parent; setupListView and loadPage add and remove
            // this same instance.
            loadMoreView = LayoutInflater.from(context).inflate(R.layout.list_load_more_view, null);
            TextView msgTxt = (TextView) loadMoreView.findViewById(R.id.list_load_more_txt);
            msgTxt.setText("数据加载中...");
        }
    }

    private void setupListView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14417, new Class[0], Void.TYPE).isSupported) {
            this.adapter = new AlreadyAccompanyAdapter();
            // Adding a footer before setAdapter makes the list wrap the adapter, so that on older
            // Android versions footers can be added later; removing it right after keeps it hidden
            // until loadPage sees a full page.
            this.listView.addFooterView(this.loadMoreView);
            this.listView.setAdapter(this.adapter);
            if (this.listView.getFooterViewsCount() > 0) {
                this.listView.removeFooterView(this.loadMoreView);
            }
            this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 14423, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Boolean.TYPE);
                    if (result.isSupported) {
                        return ((Boolean) result.result).booleanValue();
                    } else {
                        // The size check ignores positions past the data, such as the footer: with
                        // 20 rows the footer sits at position 20, and 20 > 20 is false.
                        if (KSongAccompanyFragment.this.adapter.getkSongMusics() != null && KSongAccompanyFragment.this.adapter.getkSongMusics().size() > position) {
                            KSongAccompanyFragment.this.showRemoveDialog(KSongAccompanyFragment.this.adapter.getkSongMusics().get(position));
                        }
                        // Returning true consumes the long press, so the item click listener does
                        // not also fire.
                        return true;
                    }
                }
            });
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Converts the tapped row to an Accompaniment and opens it; the same size
                    // check keeps footer taps out.
                    if (!PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 14424, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported && KSongAccompanyFragment.this.adapter.getkSongMusics() != null && KSongAccompanyFragment.this.adapter.getkSongMusics().size() > position) {
                        KSongSingleRankingFragment.show(KSongAccompanyFragment.this.context, KSongAccompanyFragment.this.toAccompaniment(KSongAccompanyFragment.this.adapter.getkSongMusics().get(position)));
                    }
                }
            });
            this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // This runs only when the last adapter item is on screen. The toast appears
                    // only when no more pages remain and that last child's bottom sits exactly at
                    // the list's bottom edge.
                    if (!PatchProxy.proxy(new Object[]{view, new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount)}, this, changeQuickRedirect, false, 14425, new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported && firstVisibleItem + visibleItemCount == totalItemCount) {
                        // The last child can be the footer only while hasMore is true, and the
                        // toast needs hasMore false, so here it is the last row.
                        View lastItemView = KSongAccompanyFragment.this.listView.getChildAt(KSongAccompanyFragment.this.listView.getChildCount() - 1);
                        if (!KSongAccompanyFragment.this.hasMore && lastItemView != null && lastItemView.getBottom() == KSongAccompanyFragment.this.listView.getHeight()) {
                            AppUtils.showToast(KSongAccompanyFragment.this.context, "没有更多了");
                        }
                    }
                }
            });
            // Loads page 0 only after all listeners are set, so the first result already drives
            // the footer and the empty state.
            loadPage(page);
        }
    }

    private void loadPage(int page) {
        // The loading flag guards against overlapping calls; the query runs on the calling thread
        // and the flag is cleared at the end.
        if (!PatchProxy.proxy(new Object[]{new Integer(page)}, this, changeQuickRedirect, false, 14418, new Class[]{Integer.TYPE}, Void.TYPE).isSupported && !this.loading) {
            this.loading = true;
            int pageSize = 20;
            // limitStr is offset,count: page 0 gives "0,20" and page 2 gives "40,20".
            int limit = pageSize * page;
            String limitStr = String.valueOf(limit) + "," + String.valueOf(pageSize);
            DefaultDAO dao = new DefaultDAO(getContext());
            List<KSongMusic> musics = dao.queryToModel(KSongMusic.class, true, null, null, "kSongtime  desc", limitStr);
            if (musics != null && !musics.isEmpty()) {
                // A full page of 20 is taken as a sign that more rows may exist; if the total is
                // exactly 40, page 2 returns empty, and the else branch then clears hasMore and
                // sets noMoreData.
                if (musics.size() >= pageSize) {
                    this.hasMore = true;
                    // The footer is re-added only on page 0, since later full pages find it still
                    // attached.
                    if (page == 0 && this.listView.getFooterViewsCount() == 0) {
                        this.listView.addFooterView(this.loadMoreView);
                    }
                } else {
                    this.hasMore = false;
                    if (this.listView.getFooterViewsCount() > 0) {
                        this.listView.removeFooterView(this.loadMoreView);
                    }
                }
                this.listView.setVisibility(View.VISIBLE);
                this.emptyLayout.setVisibility(View.GONE);
                // setData appends, so each page lands after the rows already shown.
                this.adapter.setData(musics);
                this.adapter.notifyDataSetChanged();
            } else {
                // Only an empty first page switches to the empty state; an empty later page leaves
                // the loaded rows visible.
                if (page == 0) {
                    this.emptyLayout.setVisibility(View.VISIBLE);
                    this.emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.ksong_empty));
                    this.emptyText.setText(R.string.ksong_accompany_empty);
                    listView.setVisibility(View.GONE);
                    // With no records at all, delAllFilesNotSubdirectory is also run on the
                    // directory from getKSongRootDirPath.
                    FileUtils.delAllFilesNotSubdirectory(FileUtils.getKSongRootDirPath(context));
                }
                this.hasMore = false;
                if (this.listView.getFooterViewsCount() > 0) {
                    this.listView.removeFooterView(this.loadMoreView);
                }
                // noMoreData is reset only on resume, so until then onBottom stops paging for
                // this fragment.
                this.noMoreData = true;
            }
            this.loading = false;
        }
    }


    private void showRemoveDialog(final KSongMusic kSongMusic) {
        if (!PatchProxy.proxy(new Object[]{kSongMusic}, this, changeQuickRedirect, false, 14419, new Class[]{KSongMusic.class}, Void.TYPE).isSupported) {
            // Only the confirm button gets a listener, which calls deleteMusic; cancel passes
            // null. The dialog's remeove_local_layout is hidden.
            View inflate = View.inflate(this.context, R.layout.remove_musicinfo_dialog, null);
            ((TextView) inflate.findViewById(R.id.remove_musicinfo_dialog_content)).setText("是否要删除该伴奏？");
            ((LinearLayout) inflate.findViewById(R.id.remeove_local_layout)).setVisibility(View.GONE);
            DialogManager.showDialog(this.context, "提示", inflate, "确定", new DialogManager.IClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public boolean click(Dialog dialog, View view) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 14426, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                    if (result.isSupported) {
                        return ((Boolean) result.result).booleanValue();
                    }
                    KSongAccompanyFragment.this.deleteMusic(kSongMusic);
                    return true;
                }
            }, "取消", null, null);
        }
    }

    private void deleteMusic(KSongMusic kSongMusic) {
        // Deletes the record's local file, then its database row, then drops it from the adapter
        // list.
        if (!PatchProxy.proxy(new Object[]{kSongMusic}, this, changeQuickRedirect, false, 14420, new Class[]{KSongMusic.class}, Void.TYPE).isSupported) {
            if (FileUtil.deleteFile(kSongMusic.localFilePath) && kSongMusic.localFilePath != null) {
                // The .pcm sibling is removed only when the main file was deleted; for
                // "/a/b/song.mp3" it is "/a/b/song.pcm".
                FileUtil.deleteFile(kSongMusic.localFilePath.substring(0, kSongMusic.localFilePath.lastIndexOf(".")) + ".pcm");
            }
            // A failed database delete is only logged, so the row still leaves the on-screen list.
            try {
                DefaultDAO dao = new DefaultDAO(getContext());
                dao.deleteByPrimaryKey(kSongMusic);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.adapter.getkSongMusics().remove(kSongMusic);
            // When the last row goes, the empty state replaces the list and the method returns
            // early, since the hidden list needs no refresh.
            if (this.adapter.getkSongMusics() == null || this.adapter.getkSongMusics().size() == 0) {
                this.emptyLayout.setVisibility(View.VISIBLE);
                this.emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.ksong_empty));
                this.emptyText.setText(R.string.ksong_accompany_empty);
                listView.setVisibility(View.GONE);
                return;
            }
            this.adapter.getkSongMusics().remove(kSongMusic);
            this.adapter.notifyDataSetChanged();
        }
    }

    private Accompaniment toAccompaniment(KSongMusic kSongMusic) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{kSongMusic}, this, changeQuickRedirect, false, 14421, new Class[]{KSongMusic.class}, Accompaniment.class);
        if (result.isSupported) {
            return (Accompaniment) result.result;
        }
        // Copies the eleven shared fields into a new Accompaniment for
        // KSongSingleRankingFragment.show and tryToShowKSongRecord; any other Accompaniment fields
        // keep their defaults.
        Accompaniment accompaniment = new Accompaniment();
        accompaniment.listen_count = kSongMusic.listen_count;
        accompaniment.song_id = kSongMusic.song_id;
        accompaniment.song_name = kSongMusic.song_name;
        accompaniment.song_url = kSongMusic.song_url;
        accompaniment.url = kSongMusic.url;
        accompaniment.lyric = kSongMusic.lyric;
        accompaniment.singer_name = kSongMusic.singer_name;
        accompaniment.size = kSongMusic.size;
        accompaniment.pic_url = kSongMusic.pic_url;
        accompaniment.quku_songid = kSongMusic.quku_songid;
        accompaniment.song_sign_code_url = kSongMusic.song_sign_code_url;
        return accompaniment;
    }

    /**
     * Of the ObservableScrollViewCallbacks methods, only onBottom does anything; these three are
     * left empty.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @Override
    public void onBottom() {
        // Paging needs all three conditions: no load in progress, no empty result since the last
        // resume, and a full previous page. After page 0 returns 20 rows, this moves to page 1 and
        // reads "20,20".
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14422, new Class[0], Void.TYPE).isSupported && !this.loading && !this.noMoreData && this.hasMore) {
            this.page++;
            this.loadPage(this.page);
        }
    }

    /**
     * Holds the shown rows in one list, which the fragment reads and edits directly through
     * getkSongMusics.
     */
    class AlreadyAccompanyAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        private List<KSongMusic> musics;

        /**
         * Caches a row's views so that recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView nameText,singerText,sizeText;
            TextView  ksongButton;
            ImageView downloadFlag;
        }

        public AlreadyAccompanyAdapter() {
            this.musics = new ArrayList();
        }

        public void setData(List<KSongMusic> musics) {
            if (!PatchProxy.proxy(new Object[]{musics}, this, changeQuickRedirect, false, 14427, new Class[]{List.class}, Void.TYPE).isSupported) {
                // Appends rather than replaces, so callers that reload from page 0 must clear the
                // list first.
                this.musics.addAll(musics);
                KSongAccompanyFragment.this.notifyTitleBarChanged();
            }
        }

        public List<KSongMusic> getkSongMusics() {
            return this.musics;
        }

        public int getCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14428, new Class[0], Integer.TYPE);
            if (result.isSupported) {
                return ((Integer) result.result).intValue();
            }
            return this.musics.size();
        }

        public Object getItem(int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 14429, new Class[]{Integer.TYPE}, Object.class);
            if (result.isSupported) {
                return result.result;
            }
            return this.musics.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 14430, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (result.isSupported) {
                return (View) result.result;
            }
            ViewHolder viewHolder;
            // A null convertView means a fresh row, so it is inflated and its views cached in the
            // tag; otherwise the tag of the recycled row is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(KSongAccompanyFragment.this.context).inflate(R.layout.already_accompany_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.sizeText = (TextView) convertView.findViewById(R.id.tv_music_size);
                viewHolder.ksongButton = (TextView) convertView.findViewById(R.id.ksong);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_music_name);
                viewHolder.singerText = (TextView) convertView.findViewById(R.id.tv_singer_name);
                viewHolder.downloadFlag = (ImageView) convertView.findViewById(R.id.download_flag);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final KSongMusic music = this.musics.get(position);
            // Both branches are needed because a recycled row keeps the visibility set for its
            // previous item.
            if(music.state == 1){
                viewHolder.downloadFlag.setVisibility(View.VISIBLE);
            }else{
                viewHolder.downloadFlag.setVisibility(View.GONE);
            }
            if (music != null) {
                viewHolder.singerText.setText(music.singer_name);
                viewHolder.nameText.setText(music.song_name);
                viewHolder.sizeText.setText(music.size);
                // The button text takes the theme's primary color on every bind, so it follows the
                // current skin.
                viewHolder.ksongButton.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                // The listener is replaced on each bind so it captures this row's music, not the
                // item a recycled view last showed.
                viewHolder.ksongButton.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void onClick(View v) {
                        if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 14431, new Class[]{View.class}, Void.TYPE).isSupported) {
                            ActivityFunctionManager.tryToShowKSongRecord(KSongAccompanyFragment.this.context, KSongAccompanyFragment.this.toAccompaniment(music));
                        }
                    }
                });
            }
            return convertView;
        }
    }
}
