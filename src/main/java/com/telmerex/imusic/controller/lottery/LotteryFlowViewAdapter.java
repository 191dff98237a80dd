/*
 * Feeds a looping image carousel of Active entries. getCount reports Integer.MAX_VALUE and getView
 * maps each position back into the list by remainder, so the entries repeat without end and each
 * row shows its entry's icon. A click hands the raw, unreduced position to the listener set by
 * setOnItemClickListener. setData must be called with a non-null list before the first getView.
 */
package com.telmerex.imusic.controller.lottery;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.telmerex.net.imusic.element.Active;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class LotteryFlowViewAdapter extends BaseAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private List<Active> activeList;
    private final Context context;
    private AdapterView.OnItemClickListener itemClickListener;

    private class ViewHolder {
        public IMSimpleDraweeView img;

        private ViewHolder() {
        }
    }

    public LotteryFlowViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Reported as endless so the hosting view can keep scrolling; getView reduces positions by
     * remainder.
     */
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    /**
     * Returns the position itself, not an Active.
     */
    public Object getItem(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 4967, new Class[]{Integer.TYPE}, Object.class)) {
            return PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 4967, new Class[]{Integer.TYPE}, Object.class);
        }
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 4968, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 4968, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.lottery_item_viewflow, null);
            holder = new ViewHolder();
            holder.img = (IMSimpleDraweeView) convertView.findViewById(R.id.imgView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With an empty list the view is returned as inflated or recycled, with no image update
        // and no new click listener.
        if (!this.activeList.isEmpty()) {
            // The remainder picks the entry: with 3 entries, position 7 gives 7 % 3 = 1, the
            // second entry.
            Active active = this.activeList.get(position % this.activeList.size());
            if (!TextUtils.isEmpty(active.icon)) {
                holder.img.setImageURI(Uri.parse(active.icon));
            } else {
                // A null URI clears an image left over from a recycled view.
                holder.img.setImageURI((Uri) null);
            }
            // The position is kept on the image tag and read back on click, so the listener gets
            // the position from the latest bind of this recycled view.
            holder.img.setTag(Integer.valueOf(position));
            convertView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 4966, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 4966, new Class[]{View.class}, Void.TYPE);
                    } else if (LotteryFlowViewAdapter.this.itemClickListener != null) {
                        int position = ((Integer) v.findViewById(R.id.imgView).getTag()).intValue();
                        // The parent argument is null and the id equals the position; the listener
                        // must reduce the position by the list size itself.
                        LotteryFlowViewAdapter.this.itemClickListener.onItemClick(null, v, position, (long) position);
                    }
                }
            });
        }
        return convertView;
    }

    public void setData(List<Active> activeList) {
        this.activeList = activeList;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
