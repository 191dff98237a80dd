/*
 * Backs a list of Ring rows that the user can reorder. setData copies a list in, and getView binds
 * each row's title, singer and quality tags using skin-aware colours. drag moves one entry, and
 * getData hands back a copy of the new order. Each row view reuses a SongSortViewHolder stored in
 * its tag. Every public method except getItemId first offers the call to PatchProxy; when that
 * reports isSupported, its result is returned and the normal body is skipped.
 */
package com.telmerex.imusic.controller.playlist.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.Ring;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class SongSortAdapter extends BaseAdapter {
    /**
     * Passed to every PatchProxy.proxy call in this class; nothing in this class assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Only setData replaces this list and only drag reorders it in place. Because setData copies
     * its input and getData returns a copy, no caller ever holds this list itself.
     */
    private List<Ring> rings = new ArrayList<Ring>();

    /**
     * The context is kept so getView can look up the fixed gray colours used for overdue rings.
     */
    public SongSortAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // If PatchProxy takes the call, its view is returned and no row binding happens.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position, convertView, parent}, this, changeQuickRedirect, false, 12164, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        SongSortViewHolder holder;
        // A row is inflated and given a holder only when there is nothing to recycle. Recycled
        // rows carry their holder in the tag, so the findViewById lookups run once per row view.
        if (convertView == null) {
            // With a null root, the layout_ attributes on the item's root element are not applied
            // against the parent.
            convertView = inflater.inflate(R.layout.music_item, null);
            holder = new SongSortViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (SongSortViewHolder) convertView.getTag();

        // An out-of-range position returns the row unbound, so a recycled row keeps whatever it
        // showed before.
        if (position < 0 || position >= rings.size()) return convertView;
        Ring ring = rings.get(position);
        holder.titleTextView.setText(ring.resName);
        holder.subTitleTextView.setText(ring.singer);
        // Tag alpha is only reset when flag is present; a ring without flag hides the tags and
        // uses the normal skin colours.
        if (ring.flag != null) {
            // An overdueFlag of 1 greys both texts, using a darker gray under the night skin. Any
            // other value uses the skin's normal deep and light colours.
            if (((Flag) (ring.flag)).overdueFlag == 1) {
                if (SkinManager.getInstance().isNightNodeSkin()) {
                    holder.titleTextView.setTextColor(context.getResources().getColor(R.color.gray_5d));
                    holder.subTitleTextView.setTextColor(context.getResources().getColor(R.color.gray_5d));
                } else {
                    holder.titleTextView.setTextColor(context.getResources().getColor(R.color.over_gray_color));
                    holder.subTitleTextView.setTextColor(context.getResources().getColor(R.color.over_gray_color));
                }
            } else {
                holder.titleTextView.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                holder.subTitleTextView.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
            }

            // Tags of an overdue ring are dimmed to 0.2 only under the night skin. Every other
            // case restores full opacity, which a recycled row needs after it has shown a dimmed
            // ring.
            if (((Flag) (ring.flag)).overdueFlag == 1) {
                if (SkinManager.getInstance().isNightNodeSkin()) {
                    holder.hqTagImageView.setAlpha(0.2F);
                    holder.mvTagImageView.setAlpha(0.2F);
                } else {
                    holder.hqTagImageView.setAlpha(1.0f);
                    holder.mvTagImageView.setAlpha(1.0f);
                }
            } else {
                holder.hqTagImageView.setAlpha(1.0f);
                holder.mvTagImageView.setAlpha(1.0f);
            }
            // At most one quality tag shows, chosen by priority: surpass, then sq, then hq. For
            // example, a ring with sqFlag 1 and hqFlag 1 gets the sq icon. Each tag has its own
            // overdue variant.
            if (((Flag) (ring.flag)).surpassFlag == 1) {
                holder.hqTagImageView.setVisibility(View.VISIBLE);
                if (((Flag) (ring.flag)).overdueFlag == 1)
                    holder.hqTagImageView.setImageResource(R.drawable.lossless_over_icon);
                else
                    holder.hqTagImageView.setImageResource(R.drawable.lossless_icon);
            } else if (((Flag) (ring.flag)).sqFlag == 1) {
                holder.hqTagImageView.setVisibility(View.VISIBLE);
                if (((Flag) (ring.flag)).overdueFlag == 1)
                    holder.hqTagImageView.setImageResource(R.drawable.sq_over_icon);
                else
                    holder.hqTagImageView.setImageResource(R.drawable.sq_icon);
            } else if (((Flag) (ring.flag)).hqFlag == 1) {
                holder.hqTagImageView.setVisibility(View.VISIBLE);
                if (((Flag) (ring.flag)).overdueFlag == 1)
                    holder.hqTagImageView.setImageResource(R.drawable.hq_over_icon);
                else
                    holder.hqTagImageView.setImageResource(R.drawable.hq_icon);
            } else
                holder.hqTagImageView.setVisibility(View.GONE);

            // The MV tag is decided separately from the quality tag, so both can show at once.
            if (((Flag) (ring.flag)).mvFlag == 1) {
                holder.mvTagImageView.setVisibility(View.VISIBLE);
                if (((Flag) (ring.flag)).overdueFlag == 1) {
                    holder.mvTagImageView.setImageResource(R.drawable.mv_over_icon);
                } else {
                    holder.mvTagImageView.setImageResource(R.drawable.mv_icon);
                }
            } else {
                holder.mvTagImageView.setVisibility(View.GONE);
            }
        } else {
            holder.titleTextView.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
            holder.subTitleTextView.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
            holder.hqTagImageView.setVisibility(View.GONE);
            holder.mvTagImageView.setVisibility(View.GONE);
        }

        return convertView;
    }

    public int getCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12165, new Class[0], Integer.TYPE);
        // The count is the size of the adapter's own list, never of the caller's list passed to
        // setData.
        return proxyResult.isSupported ? (Integer) proxyResult.result : rings.size();
    }

    public Ring getItem(int position) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 12166, new Class[]{Integer.TYPE}, Ring.class);
        if (proxyResult.isSupported) return (Ring) proxyResult.result;
        // An out-of-range position gives null rather than throwing.
        if (position < 0 || position >= rings.size()) return null;
        return rings.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so a ring's id changes whenever drag moves it.
        return position;
    }

    public void setData(List<Ring> list) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 12167, new Class[]{List.class}, Void.TYPE);
        if (proxyResult.isSupported) return;
        // The incoming list is copied, so later changes to it don't reach the adapter, and a null
        // or empty list leaves the adapter empty. notifyDataSetChanged then makes the list redraw.
        rings.clear();
        if (list != null && list.size() > 0)
            rings.addAll(list);
        notifyDataSetChanged();
    }

    public void drag(int from, int to) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{from, to}, this, changeQuickRedirect, false, 12168, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
        if (proxyResult.isSupported) return;
        // The index to counts positions after the removal. With A,B,C,D, drag(0, 2) first removes
        // A to leave B,C,D, then inserts it at index 2 to give B,C,A,D.
        Ring ring = rings.remove(from);
        if (ring != null)
            rings.add(to, ring);
        notifyDataSetChanged();
    }

    public List<Ring> getData() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12169, new Class[0], List.class);
        if (proxyResult.isSupported) return (List<Ring>) proxyResult.result;
        // The new list holds the same Ring objects. Reordering it leaves the adapter untouched,
        // but edits to the rings themselves are shared.
        List<Ring> tempData = new ArrayList<Ring>();
        tempData.addAll(rings);
        return tempData;
    }
}
