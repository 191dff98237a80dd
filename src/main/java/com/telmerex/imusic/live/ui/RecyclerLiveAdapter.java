/*
 * Lists a user's videos below a profile header, with a load-more footer while more pages are
 * expected and a single empty placeholder when there are no videos. Row 0 is the header, rows 1 to
 * n hold the n videos in dataList, and row n + 1 is either the footer or, when there are no
 * videos, the placeholder. setData loads the first page and addData appends later ones, both under
 * mLock, and each tells the RecyclerView exactly which rows were inserted or changed. A page of
 * fewer than 10 videos is taken as the last one and drops the footer.
 */
package com.telmerex.imusic.live.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telmerex.imusic.utils.DateUtils;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.net.imusic.element.VideoEntry;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class RecyclerLiveAdapter extends RecyclerView.Adapter {

    /**
     * Guards dataList and the page flags across setData, addData, dataNull and getData.
     */
    private final Object mLock = new Object();
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final int VIEW_HOLDER_TYPE_HEADER = 1;
    private static final int VIEW_HOLDER_TYPE_BODY = 2;
    private static final int VIEW_HOLDER_TYPE_FOOTER = 3;
    private Context mContext = null;
    private View.OnClickListener mOnClickListener = null;
    private OnLiveItemClickListener mOnLiveItemClickListener = null;
    private List<VideoEntry> dataList = new ArrayList<>();
    private String userNameString;
    private String userLogo;
    /**
     * Stays true until setData receives a non-empty list; while it is true, row 1 is the empty
     * placeholder instead of a video.
     */
    private boolean isDataEmpty = true;
    /**
     * Measured in onBindHeaderView and used by the placeholder to place its image below the
     * header.
     */
    private int headerHeight;
    private int screenHeight;
    /**
     * False until setData runs, which keeps the count at the header row alone.
     */
    private boolean hasGetVideo;
    /**
     * Decides whether the footer row exists; it is set from the size of the latest page.
     */
    private boolean hasMoreData;

    public RecyclerLiveAdapter(Context context) {
        mContext = context;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setOnLiveItemClickListener(OnLiveItemClickListener onLiveItemClickListener) {
        mOnLiveItemClickListener = onLiveItemClickListener;
    }

    public void initHomePage(String name, String logo) {
        if (PatchProxy.proxy(new Object[]{name, logo}, this, changeQuickRedirect, false, 15723, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        userNameString = name;
        userLogo = logo;
        // Only row 0 is rebound, because the header is the only row that shows the name and logo.
        notifyItemChanged(0);
    }

    public void setData(List<VideoEntry> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 15724, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (mLock) {
            hasGetVideo = true;
            // An empty first page keeps isDataEmpty true, so the count goes from 1 to 2 and the
            // inserted row 1 is the placeholder.
            if (list.size() == 0) {
                notifyItemInserted(VIEW_HOLDER_TYPE_HEADER);
            } else {
                isDataEmpty = false;
                // The caller's list itself is kept, so addData later appends to it and getData
                // returns it.
                dataList = list;
                // Inserts start at row 1, just below the header, and a full page also adds the
                // footer. Example: 10 videos insert 11 rows for a count of 12; 4 videos insert 4
                // for a count of 5.
                notifyItemRangeInserted(VIEW_HOLDER_TYPE_HEADER, list.size() < 10 ? dataList.size() : dataList.size() + 1);
                if (list.size() < 10) {
                    hasMoreData = false;
                } else {
                    hasMoreData = true;
                }

            }
        }
    }

    public void addData(List<VideoEntry> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 15725, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (mLock) {
            if (list.size() == 0) {
                // An empty page means there is nothing more to load, so the footer row is removed
                // and nothing is inserted.
                dataNull();
            } else {
                // Example: with 20 videos, the footer is at 21; after adding 10, row 21 changes
                // from footer to video and rows 22 to 30 are inserted, and 31 too when the footer stays.
                int preSize = 1 + dataList.size();
                dataList.addAll(list);
                // The old footer slot is reused by the first new video, so the insert covers
                // list.size() - 1 rows, plus one for the footer when another page is expected.
                notifyItemChanged(preSize);
                notifyItemRangeInserted(preSize + 1, list.size() < 10 ? list.size() - 1 : list.size());

                // addData only ever clears hasMoreData; only setData can set it again.
                if (list.size() < 10) {
                    hasMoreData = false;
                }
            }
        }
    }

    public void dataNull() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15726, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        synchronized (mLock) {
            // Row n + 1 is the footer, and removing it matches getItemCount dropping by one once
            // hasMoreData is false.
            notifyItemRemoved(dataList.size() + 1);
            hasMoreData = false;
        }
    }

    public List<VideoEntry> getData() {
        synchronized (mLock) {
            // Returns the live list rather than a copy, so callers share later appends.
            return dataList;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{viewGroup, new Integer(viewType)}, this, changeQuickRedirect, false, 15727, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        } else {
            RecyclerView.ViewHolder holder = null;
            if (viewType == VIEW_HOLDER_TYPE_HEADER) {
                View header = LayoutInflater.from(mContext).inflate(R.layout.user_live_header, viewGroup, false);
                holder = new UserLiveHeaderViewHolder(header);
            } else if (viewType == VIEW_HOLDER_TYPE_BODY) {
                View body = LayoutInflater.from(mContext).inflate(R.layout.user_live_item, viewGroup, false);
                holder = new UserLiveBodyViewHolder(body);
            } else if (hasMoreData) {
                View footer = LayoutInflater.from(mContext).inflate(R.layout.list_load_more_view, viewGroup, false);
                holder = new UserLiveFooterViewHolder(footer);
            }
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 15728, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported)
            return;
        // The branches here follow getItemViewType, so each row is bound with the holder type that
        // was created for it.
        if (position == 0) {
            onBindHeaderView(holder, mOnClickListener);
        } else if (position == dataList.size() + 1) {
            // With no videos, row 1 equals dataList.size() + 1 and is the placeholder.
            if (isDataEmpty) {
                onBindBodyView(holder, position, mOnLiveItemClickListener);
            } else {
                onBindFooterView(holder);
            }
        } else {
            onBindBodyView(holder, position, mOnLiveItemClickListener);
        }
    }

    public void setScreenHeight(int height) {
        screenHeight = height;
    }

    private void onBindHeaderView(RecyclerView.ViewHolder holder, View.OnClickListener onClickListener) {
        if (PatchProxy.proxy(new Object[]{holder, onClickListener}, this, changeQuickRedirect, false, 15729, new Class[]{RecyclerView.ViewHolder.class, View.OnClickListener.class}, Void.TYPE).isSupported)
            return;
        if (holder instanceof UserLiveHeaderViewHolder) {
            final UserLiveHeaderViewHolder headerViewHolder = (UserLiveHeaderViewHolder) holder;
            // measure(0, 0) passes an unspecified spec of size 0, so each view reports the height
            // its content asks for even before layout.
            headerViewHolder.nrl_header.measure(0, 0);
            headerViewHolder.tv_title.measure(0, 0);
            headerHeight = headerViewHolder.nrl_header.getMeasuredHeight() + headerViewHolder.tv_title.getMeasuredHeight();
            headerViewHolder.setOnClickListener(onClickListener);

            ImageLoaderUtils.load(mContext, headerViewHolder.photo, userLogo);

            headerViewHolder.photo.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 15734, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // userLogo is read when the tap happens, so a later initHomePage takes effect
                    // without rebinding.
                    CommonData.RunToUserHeadPortrait(mContext, userLogo);
                }
            });
            // A null or empty name is skipped, leaving whatever text the header already shows.
            if (userNameString != null && !TextUtils.isEmpty(userNameString)) {
                headerViewHolder.userName.setText(userNameString);
            }
        }
    }

    private void onBindBodyView(RecyclerView.ViewHolder holder, int position, OnLiveItemClickListener onLiveItemClickListener) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position), onLiveItemClickListener}, this, changeQuickRedirect, false, 15730, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE, OnLiveItemClickListener.class}, Void.TYPE).isSupported)
            return;
        UserLiveBodyViewHolder bodyViewHolder = (UserLiveBodyViewHolder) holder;
        // The placeholder reuses the body layout with the video content hidden. Its top margin is
        // screenHeight minus the header height minus the image's measured height, so it relies on
        // setScreenHeight. Example: 1920 - 600 - 300 = 1020.
        if (isDataEmpty) {
            bodyViewHolder.ll_container.setVisibility(View.GONE);
            bodyViewHolder.img_empty.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.setMargins(0, screenHeight - headerHeight - bodyViewHolder.img_empty.getMeasuredHeight(), 0, 0);
            bodyViewHolder.img_empty.setLayoutParams(layoutParams);
        } else {
            // Rows are offset by one for the header, so row 1 binds dataList index 0.
            VideoEntry entry = dataList.get(position - 1);
            if (holder instanceof UserLiveBodyViewHolder) {
                bodyViewHolder.ll_container.setVisibility(View.VISIBLE);
                bodyViewHolder.img_empty.setVisibility(View.GONE);
                bodyViewHolder.ll_container.setTag(entry);
                bodyViewHolder.setOnClickListener(onLiveItemClickListener, position);
                // A null entry still gets its tag and listener but keeps the recycled row's old
                // image and text.
                if (dataList.get(position - 1) == null)
                    return;
                ImageLoaderUtils.load(mContext, bodyViewHolder.sdv_screenshot, entry.logo);
                bodyViewHolder.tv_duration.setText(DateUtils.getTimeFormat(entry.trackLength));
                bodyViewHolder.tv_title.setText(entry.name);
                // Counts from 10000 up are shown in 万 units with one decimal, truncated: 123456 /
                // 1000 is 123 by integer division, and 123 / 10f is 12.3.
                bodyViewHolder.tv_play_count.setText(entry.playCount < 10000 ? entry.playCount + "次播放" : entry.playCount / 1000 / 10f + "万次播放");
            }
        }
    }

    private void onBindFooterView(RecyclerView.ViewHolder holder) {
        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 15731, new Class[]{RecyclerView.ViewHolder.class}, Void.TYPE).isSupported)
            return;
        if (holder instanceof UserLiveFooterViewHolder) {
            ((UserLiveFooterViewHolder) holder).list_load_more_txt.setText("让视频飞一会儿");
        }
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15732, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        } else {
            if (!hasGetVideo)
                return 1;
            // Example: 10 videos with more expected give 12 rows, 4 videos give 5, and no videos
            // give 2 (header and placeholder).
            return isDataEmpty ? 2 : hasMoreData ?
                    dataList.size() + 2 : dataList.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 15733, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        } else if (position == 0) {
            return VIEW_HOLDER_TYPE_HEADER;
        } else if (position == dataList.size() + 1) {
            // Row n + 1 is the footer only when there are videos; with none it is the placeholder
            // body.
            return isDataEmpty ? VIEW_HOLDER_TYPE_BODY : VIEW_HOLDER_TYPE_FOOTER;
        }

        return VIEW_HOLDER_TYPE_BODY;
    }

}
