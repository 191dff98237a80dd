/*
 * Shows a list of users in a RecyclerView, each row with the user's head image and coin count, and
 * opens that user's home page when the image is tapped. setUserInfoList replaces the adapter's own
 * list and refreshes every row. onCreateViewHolder inflates the ranking item layout into a
 * UserViewHolder, and onBindViewHolder fills it from the user at that position. Each method first
 * asks PatchProxy whether a Robust patch handles the call, and if one does it returns at once with
 * the patch's result.
 */
package com.telmerex.imusic.live.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class LiveUserAdapter extends RecyclerView.Adapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context mContext;
    /**
     * Created in the constructor and owned by the adapter; callers' items are copied into it, so
     * later changes to a caller's list do not reach the rows until setUserInfoList is called
     * again.
     */
    private List<UserInfo> mUserInfoList;
    private LayoutInflater mLayoutInflater;

    public LiveUserAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mUserInfoList = new ArrayList<>();
    }

    public void setUserInfoList(List<UserInfo> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 15707, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // Clearing before the null check means a null argument empties the list rather than
        // leaving the old users shown.
        mUserInfoList.clear();
        if (list != null)
            mUserInfoList.addAll(list);
        // A full refresh, since the new list may differ from the old one in length and order.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 15708, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        } else {
            View v = mLayoutInflater.inflate(R.layout.live_gift_ranking_item, parent, false);
            return new UserViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 15709, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (holder instanceof UserViewHolder) {
            UserViewHolder uholder = (UserViewHolder) holder;
            // Guards against a position outside the current list, which leaves the recycled row's
            // old content in place.
            if (position >= 0 && position < mUserInfoList.size()) {
                UserInfo info = mUserInfoList.get(position);
                ImageLoaderUtils.load(mContext,uholder.mSdvUserPic,info.headImage);
                uholder.mTvCoinCount.setText(String.valueOf(info.coinCount));
                // The click listener reads the user from this tag instead of capturing info, so a
                // tap acts on whichever user was bound to the view last.
                uholder.mSdvUserPic.setTag(info);
                uholder.mSdvUserPic.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;
                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 15711, new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        Object o = v.getTag();
                        if (o instanceof UserInfo) {
                            UserInfo info = (UserInfo)o;
                            // The memberId of the tagged user picks whose home page opens.
                            CommonData.RunToUserHome(mContext,info.memberId);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15710, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        } else {
            int size = 0;
            if (mUserInfoList != null) {
                size = mUserInfoList.size();
            }
            return size;
        }
    }

    /**
     * Looks up the picture and coin count views once per inflated row, so binding never searches
     * the view tree.
     */
    class UserViewHolder extends RecyclerView.ViewHolder {
        IMSimpleDraweeView mSdvUserPic = null;
        TextView mTvCoinCount = null;

        public UserViewHolder(View v) {
            super(v);
            mSdvUserPic = (IMSimpleDraweeView)v.findViewById(R.id.sdv_user_pic);
            mTvCoinCount = (TextView)v.findViewById(R.id.tv_coin_count);
        }
    }
}
