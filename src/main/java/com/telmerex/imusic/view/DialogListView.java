/*
 * Shows an array of ListItem rows as a single-choice list whose chosen row is marked by a check
 * view. The adapter and the click handler share that array: a tap on a clickable row clears showG
 * on every item, sets it on the tapped one, refreshes the list and then reports the position
 * through OnItemClick. Rows with clickAble false ignore taps and leave the current check alone.
 * Dividers take the skin's line color and the row selector is transparent.
 */
package com.telmerex.imusic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class DialogListView extends ListView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Held by reference, not copied; the caller's array is what the adapter and the tap handler
     * read and write.
     */
    private ListItem[] items;
    private DlgListAdapter adapter;
    private OnItemClick onClick;

    /**
     * onClick is stored and told the position of each tapped clickable row.
     */
    public DialogListView(Context context, ListItem[] items, OnItemClick onClick) {
        super(context);
        this.items = items;
        this.onClick = onClick;
        adapter = new DlgListAdapter();
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 18728, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // Any exception in this block is caught and discarded, so the tap then ends with
                // no callback.
                try {
                    if (DialogListView.this.items != null) {
                        // Checked first so a tap on a non-clickable row returns before any check
                        // mark is cleared.
                        if (position >= 0 && position < DialogListView.this.items.length
                                && !DialogListView.this.items[position].clickAble) {
                            return;
                        }
                        // Clearing every row before marking one leaves a single check; rows the
                        // caller created with showGou true lose it on the first accepted tap.
                        for (ListItem item : DialogListView.this.items) {
                            item.showG = false;
                        }
                        if (position >= 0 && position < DialogListView.this.items.length) {
                            DialogListView.this.items[position].showG = true;
                            // Redraws the rows so the moved check shows; the callback then gets
                            // the raw position, which OnItemClick names id.
                            adapter.notifyDataSetChanged();
                            if (DialogListView.this.onClick != null) {
                                DialogListView.this.onClick.onItemClick(position);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        // The divider color is read from the skin manager once, when the view is built, and drawn
        // one pixel high.
        setDivider(new ColorDrawable(SkinManager.getInstance().getColor(R.color.home_line_color)));
        setDividerHeight(1);
        // A transparent selector means a press gives no row highlight; the choice shows only
        // through the check view.
        setSelector(R.color.transparent);
    }

    public interface OnItemClick {
        void onItemClick(int id);
    }

    class DlgListAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so callers rely on the position instead.
            return 0;
        }

        @Override
        public ListItem getItem(int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 18731, new Class[]{Integer.TYPE}, ListItem.class);
            if (result.isSupported) {
                return (ListItem) result.result;
            }
            // Returns null for a null array or a position at or past the end, which getView treats
            // as nothing to bind.
            return items != null && items.length > position ? items[position] : null;
        }

        @Override
        public int getCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18732, new Class[0], Integer.TYPE);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            return items != null ? items.length : 0;
        }

        class ViewHolder {
            ImageView icon;
            TextView text;
            View check;
        }

        private ViewHolder createViewHolder(View view) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 18729, new Class[]{View.class}, ViewHolder.class);
            if (result.isSupported) {
                return (ViewHolder) result.result;
            }
            ViewHolder holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.list_item_icon);
            holder.text = (TextView) view.findViewById(R.id.list_item_str);
            holder.check = view.findViewById(R.id.list_item_showgou);
            // The holder is stored as the view's tag so a recycled row can skip the findViewById
            // lookups.
            view.setTag(holder);
            return holder;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 18730, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (result.isSupported) {
                return (View) result.result;
            }
            ListItem item = getItem(position);
            if (item != null) {
                ViewHolder holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(
                            R.layout.dialog_list_item2, null);
                    holder = createViewHolder(convertView);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                    // A recycled view without a holder tag is not reused; a fresh row is inflated
                    // in its place.
                    if (holder == null) {
                        convertView = LayoutInflater.from(getContext()).inflate(
                                R.layout.dialog_list_item2, null);
                        holder = createViewHolder(convertView);
                    }
                }
                // When itemIconId is 0 or less, the icon is hidden.
                if (item.itemIconId > 0) {
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setImageResource(item.itemIconId);
                } else {
                    holder.icon.setVisibility(View.GONE);
                }
                // Each field is written on every bind, including the empty-text and hidden cases,
                // so a recycled row never keeps values from the row it showed before.
                if (!TextUtils.isEmpty(item.itemStr)) {
                    holder.text.setText(item.itemStr);
                } else {
                    holder.text.setText("");
                }
                if (item.showG) {
                    holder.check.setVisibility(VISIBLE);
                } else {
                    holder.check.setVisibility(GONE);
                }
            }
            return convertView;
        }

    }

    /**
     * itemIconImg is stored, but the adapter in this file never reads it. A row whose clickAble
     * is false ignores taps; clickAble defaults to true.
     */
    public static class ListItem {
        public int itemIconId;
        /**
         * Whether this row shows its check; the tap handler rewrites it on every item.
         */
        public boolean showG;
        public String itemStr;
        public Bitmap itemIconImg;
        public boolean clickAble = true;

        public ListItem(int itemIconId, Bitmap itemIconImg, String itemStr,
                        boolean showGou) {
            this.itemIconId = itemIconId;
            this.itemIconImg = itemIconImg;
            this.itemStr = itemStr;
            showG = showGou;
        }

        public ListItem(int itemIconId, Bitmap itemIconImg, String itemStr,
                        boolean showGou, boolean clickAble) {
            this.itemIconId = itemIconId;
            this.itemIconImg = itemIconImg;
            this.itemStr = itemStr;
            showG = showGou;
            this.clickAble = clickAble;
        }
    }


}
