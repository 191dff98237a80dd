/*
 * Turns a list of Active records into the rows of the activity list, each showing an icon, name,
 * description, start date and status label. setData must be called before the adapter is attached
 * to a ListView, since getCount and getView read the stored list directly. getView reuses recycled
 * row views through a ViewHolder kept in the view's tag. It resets every shown field on each call,
 * so a reused row never keeps values from an earlier item.
 */
package com.telmerex.imusic.controller.lottery;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmerex.net.imusic.element.Active;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class LotteryMainListViewAdapter extends BaseAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final Context context;
    private List<Active> items;
    /**
     * Used both to parse fromDate and to print it back, so the row shows the date in the
     * yyyy-MM-dd form.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public LotteryMainListViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4987, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4987, new Class[0], Integer.TYPE)).intValue();
        }
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        if (PatchProxy.isSupport(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 4988, new Class[]{Integer.TYPE}, Object.class)) {
            return PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 4988, new Class[]{Integer.TYPE}, Object.class);
        }
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (PatchProxy.isSupport(new Object[]{new Integer(i), convertView, viewGroup}, this, changeQuickRedirect, false, 4989, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{new Integer(i), convertView, viewGroup}, this, changeQuickRedirect, false, 4989, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        }
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; its child views are looked
        // up once and kept in the holder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.lottery_item_active, null);
            holder = new ViewHolder();
            holder.img = (IMSimpleDraweeView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.statusTv = (TextView) convertView.findViewById(R.id.statusTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With an empty list the row view is returned without setting any field.
        if (!items.isEmpty()) {
            Active active = items.get(i);
            holder.title.setText(active.name);
            holder.description.setText(active.desc);
            // Cleared first so a recycled row whose item has a null fromDate shows no date from an
            // earlier item.
            holder.time.setText("");
            try {
                // parse reads only as much of the text as the pattern needs, so a value with
                // trailing text after the day still prints back as just the date.
                if (active.fromDate != null) {
                    // A date that does not parse leaves the time text empty.
                    String date = dateFormat.format(dateFormat.parse(active.fromDate));
                    holder.time.setText(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String status = active.status;
            try {
                // Only these three status strings set a label; any other value clears the label
                // and its background.
                if ("进行中".equals(status)) {
                    holder.statusTv.setText("进行中");
                    holder.statusTv.setBackgroundResource(R.drawable.iting_v2_btn_fill_selector);
                    holder.statusTv.setTextColor(Color.WHITE);
                } else if ("已结束".equals(status)) {
                    holder.statusTv.setText("已结束");
                    holder.statusTv.setBackgroundResource(R.drawable.iting_v2_lottery_status_end_btn_shape);
                    holder.statusTv.setTextColor(Color.WHITE);
                } else if ("未开始".equals(status)) {
                    holder.statusTv.setText("未开始");
                    // Alpha 105 of 255 gives white text at about 41 percent opacity for activities
                    // that have not started.
                    holder.statusTv.setTextColor(Color.argb(105, 255, 255, 255));
                    holder.statusTv.setBackgroundResource(R.drawable.iting_v2_btn_fill_selector);
                } else {
                    holder.statusTv.setText("");
                    // Resource id 0 removes any background left on a recycled label.
                    holder.statusTv.setBackgroundResource(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }

            // A null logo hides the image. An empty logo shows the view with no image.
            if (active.logo == null) {
                // Visibility is set on both branches because a recycled row may have been hidden
                // or shown for an earlier item.
                holder.img.setVisibility(View.GONE);
            } else {
                holder.img.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(active.logo)) {
                    holder.img.setImageURI(Uri.parse(active.logo.toString()));
                } else {
                    holder.img.setImageURI((Uri) null);
                }
            }
        }
        return convertView;
    }

    public void setData(List<Active> data) {
        this.items = data;
    }

    private class ViewHolder {
        public TextView title;
        public TextView description;
        public TextView time;
        public TextView statusTv;
        public IMSimpleDraweeView img;
    }
}
