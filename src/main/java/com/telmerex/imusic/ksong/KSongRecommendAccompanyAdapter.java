/*
 * Feeds a RecyclerView with recommended K-song entries followed by one extra footer row.
 * getItemCount adds one to the song count and getItemViewType marks the last position as the
 * footer, and under a GridLayoutManager the span lookup lets that footer fill the whole row.
 * Callers append pages with addDatas, which sets loadMoreEnd once the last page arrives. After
 * that, onCreateViewHolder inflates an end-of-list view instead of the loading one. Tapping a song
 * row opens its details using the song stored in the view tag.
 */
package com.telmerex.imusic.ksong;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.net.imusic.element.KSong;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

/**
 * K歌推荐伴奏列表adapter
 *
 */

public class KSongRecommendAccompanyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    //设置两种子项的类型
    public static final int TYPE_NORMAL = 1;
    /**
     * Footer type, used only for the last position.
     */
    public static final int TYPE_FOOT = 2;

    public static ChangeQuickRedirect changeQuickRedirect;

    private List<KSong> songs;
    private Context context;
    /**
     * addDatas only ever sets this to true. It decides which footer view onCreateViewHolder
     * inflates.
     */
    public boolean loadMoreEnd;

    /**
     * songs must not be null for addDatas to append. getItemCount reports 0 while the list is
     * null.
     */
    public KSongRecommendAccompanyAdapter(List<KSong> songs, Context context) {
        this.songs = songs;
        this.context = context;
    }

    /**
     * Paging ends once pageNum reaches pageCount. For example, pageNum 3 with pageCount 3 sets
     * loadMoreEnd, while pageNum 2 leaves it false. The rows are appended and the whole list is
     * redrawn.
     */
    public void addDatas(List<KSong> songs, int pageNum, int pageCount) {
        if (PatchProxy.proxy(new Object[]{songs, new Integer(pageNum), new Integer(pageCount)}, this, changeQuickRedirect, false, 14922, new Class[]{List.class, int.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        if (pageNum >= pageCount) {
            loadMoreEnd = true;
        }
        this.songs.addAll(songs);
        notifyDataSetChanged();
    }

    //网格布局时底部项占满整行
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (PatchProxy.proxy(new Object[]{recyclerView}, this, changeQuickRedirect, false, 14923, new Class[]{RecyclerView.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only grids need this, because a linear layout already gives the footer a full row.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 14929, new Class[]{int.class}, int.class);
                    if (proxyResult.isSupported) {
                        return (int) proxyResult.result;
                    }

                    // The footer spans all columns and each song takes one. With 2 columns and 5
                    // songs, positions 0 to 4 take one span each and position 5 takes 2.
                    return (getItemViewType(position) == TYPE_FOOT) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 14924, new Class[]{int.class}, int.class);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // The last position is always the footer. With 5 songs the count is 6, so position 5 is
        // TYPE_FOOT.
        return (position + 1 == getItemCount()) ? TYPE_FOOT : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{parent, new Integer(type)}, this, changeQuickRedirect, false, 14925, new Class[]{ViewGroup.class, int.class}, RecyclerView.ViewHolder.class);
        if (proxyResult.isSupported) {
            return (RecyclerView.ViewHolder) proxyResult.result;
        }
        RecyclerView.ViewHolder holder = null;
        if (type == TYPE_FOOT) {
            // The footer view is chosen when the holder is created, based on loadMoreEnd at that
            // moment.
            if (loadMoreEnd) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.ksong_reccomend_bottom_item, parent, false);
                holder = new BottomViewHolder(itemView);
            } else {
               View itemView = LayoutInflater.from(context).inflate(R.layout.list_load_more_view, parent, false);
                holder = new FootViewHolder(itemView);
                // A loading holder that is not recyclable is dropped instead of pooled. A later
                // footer then gets a new holder from this method and can pick the end view once
                // loadMoreEnd is set.
                holder.setIsRecyclable(false);
            }
        } else {
            // Song rows are inflated without a parent and given 5 dp of padding on each side,
            // converted to pixels.
            View itemView = View.inflate(context, R.layout.ksong_recommend_accompany_item, null);
            itemView.setPadding(ViewUtil.dip2px(context, 5), 0, ViewUtil.dip2px(context, 5), 0);
            // The adapter itself is the single click listener for every song row, and onClick
            // reads the song from the tag.
            itemView.setOnClickListener(this);
            holder = new ItemViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 14926, new Class[]{RecyclerView.ViewHolder.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        // Song positions index songs directly, because the footer is the only extra row and it
        // comes last.
        if (getItemViewType(position) != TYPE_FOOT) {
            KSong song = songs.get(position);
            if (song != null) {
                ((ItemViewHolder) holder).itemView.setTag(song);
                // Empty text fields are skipped, so those views keep whatever text they held
                // before.
                if (!TextUtils.isEmpty(song.nickName)) {
                    ((ItemViewHolder) holder).userName.setText(song.nickName);
                }
                if (!TextUtils.isEmpty(String.valueOf(song.listenCount))) {
                    ((ItemViewHolder) holder).playTimes.setText(String.valueOf(song.listenCount));
                }
                if (!TextUtils.isEmpty(song.kSongName)) {
                    ((ItemViewHolder) holder).title.setText(song.kSongName);
                }
                ImageLoaderUtils.load(context, ((ItemViewHolder) holder).pic, song.pic);
                ImageLoaderUtils.load(context, ((ItemViewHolder) holder).userImg, song.headImg);
            }
        } else {
            // The end-of-list footer has no text to set, so only the loading footer gets its
            // message.
            if (!loadMoreEnd) {
                ((FootViewHolder) holder).loadMoreText.setText("让音乐飞一会儿");
            }
        }
    }

    @Override
    public int getItemCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 14927, new Class[]{}, int.class);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // One more than the song count, for the footer. The count is 0 when there is no list, so
        // there is no footer either.
        return (songs!=null) ? songs.size() + 1 : 0;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 14928, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        KSong song = (KSong) v.getTag();
        ActivityFunctionManager.showKSongDetailsActivity(context, song, false);
    }

    /**
     * The loading footer; its text is set in onBindViewHolder.
     */
    private class FootViewHolder extends RecyclerView.ViewHolder {
        private TextView loadMoreText;

        public FootViewHolder(View view) {
            super(view);
            loadMoreText = (TextView) view.findViewById(R.id.list_load_more_txt);
        }
    }

    /**
     * The end-of-list footer, which binds no data.
     */
    private class BottomViewHolder extends RecyclerView.ViewHolder {

        public BottomViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Views of one song row, looked up once per holder.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView playTimes;
        private TextView userName;
        private IMSimpleDraweeView pic;
        private IMSimpleDraweeView userImg;

        public ItemViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.recommend_item_title);
            playTimes = (TextView) itemView.findViewById(R.id.recommend_item_play_times);
            // The play count is made visible here because every row in this list shows it.
            playTimes.setVisibility(View.VISIBLE);
            userName = (TextView) itemView.findViewById(R.id.recommend_item_userName);
            pic = (IMSimpleDraweeView) itemView.findViewById(R.id.recommend_item_pic);
            userImg = (IMSimpleDraweeView) itemView.findViewById(R.id.recommend_item_userImg);
        }

    }
}
