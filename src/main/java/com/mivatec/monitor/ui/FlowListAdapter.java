/*
 * Turns a list of CumulPkgItem data packages into ListView rows and a header view. setData sorts
 * items into five groups, and getView draws each row: name, remaining and total amounts, a
 * progress bar, tag chips and a status stamp. createHeaderView sums flow locked right now. The
 * night-time and roaming checks from FlowAlertController drive the sorting, the row dimming and
 * the locked total alike. The adapter is also the click listener for status chips and toasts each
 * chip's memo text.
 */
package com.mivatec.monitor.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.fclib.R;
import com.mivatec.flowAlert.FlowAlertController;
import com.mivatec.query.bean.CumulPkgItem;
import com.mivatec.query.bean.CumulPkgTag;

import java.util.ArrayList;
import java.util.List;

public class FlowListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Created here and only cleared and refilled by setData, so rows always reflect the last
     * setData call.
     */
    ArrayList<CumulPkgItem> items = new ArrayList<CumulPkgItem>();
    private LayoutInflater inflater;
    private Context context;

    public FlowListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * A null argument just empties the list. Each item joins the first group whose test it passes,
     * and the continue statements keep it from being tested further. Groups are emitted as master,
     * zero-cost, counting, locked, used, and input order is kept within each group.
     */
    public void setData(ArrayList<CumulPkgItem> data) {
        items.clear();
        if (data != null) {
            ArrayList<CumulPkgItem> masterPkgs = new ArrayList<CumulPkgItem>();
            ArrayList<CumulPkgItem> lockedPkgs = new ArrayList<CumulPkgItem>();
            ArrayList<CumulPkgItem> zeroCost = new ArrayList<CumulPkgItem>();
            ArrayList<CumulPkgItem> countingPkgs = new ArrayList<CumulPkgItem>();
            ArrayList<CumulPkgItem> usedPkgs = new ArrayList<CumulPkgItem>();

            int size = data.size();

            for (int i = 0; i < size; i++) {
                CumulPkgItem item = data.get(i);

                if (item.getIsMaster() == 1) { // 主资费套餐
                    masterPkgs.add(item);
                    continue;
                }

                // Locking is tested before remaining flow, so at night a rangeType 3 item with
                // flow left is still grouped as locked.
                if (FlowAlertController.isNigntNow()//
                        && item.getRangeType() == 3) {
                    lockedPkgs.add(item);
                    continue;
                }
                if (FlowAlertController.isPhoneRoamingNow()//
                        && item.getRangeType() == 2) {
                    lockedPkgs.add(item);
                    continue;
                }

                // Example: need_count 1, valid_month 0, cumul_left 5 lands here. With valid_month
                // 2 it fails this test and also the next one, which needs need_count other than 1,
                // so it drops to the used group.
                if (item.getValid_month() == 0//
                        && item.getNeed_count() == 1//
                        && item.getCumul_left() > 0) {
                    zeroCost.add(item);
                    continue;
                }

                if (item.getNeed_count() != 1//
                        && item.getCumul_left() > 0) {
                    countingPkgs.add(item);
                    continue;
                }

                usedPkgs.add(item);
            }

            items.addAll(masterPkgs);
            items.addAll(zeroCost);
            items.addAll(countingPkgs);
            items.addAll(lockedPkgs);
            items.addAll(usedPkgs);
        }

        // Called even for null input so the list redraws empty.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is built on each call but is replaced by the stored tag when a row is
        // recycled.
        FlowListViewHolder holder = new FlowListViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.zt_layout_flowpkg_item, null);
            holder.itemBg = (RelativeLayout) convertView.findViewById(R.id.mypkg_item_bg);
            holder.taocanNameText = (TextView) convertView.findViewById(R.id.mypkg_taocan_name);
            holder.newTagText = (TextView) convertView.findViewById(R.id.mypkg_isnew);
            holder.typeText = (TextView) convertView.findViewById(R.id.mypkg_taocan_type);
            holder.restText = (TextView) convertView.findViewById(R.id.mypkg_flow_rest);
            holder.totalText = (TextView) convertView.findViewById(R.id.mypkg_flow_total);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.mypkg_flow_progress);
            holder.tagsContainer = (LinearLayout) convertView.findViewById(R.id.mypkg_tags_bottom);
            holder.centerTag = (ImageView) convertView.findViewById(R.id.mypkg_center_tag);
            holder.rightTag = (ImageView) convertView.findViewById(R.id.mypkg_top_right);
            convertView.setTag(holder);
        } else {
            holder = (FlowListViewHolder) convertView.getTag();
        }

        CumulPkgItem item = (CumulPkgItem) getItem(position);
        if (item != null) {
            // Rows are recycled, so the background, visibilities and tag container are reset here
            // and below before this item's state is applied.
            holder.itemBg.setBackgroundColor(0xffffffff);

            String taocanName = "";

            if (!FunctionUtil.isEmpty(item.getOffer_name())) {
                taocanName = item.getOffer_name();
                taocanName = FunctionUtil.ToDBC(taocanName);
            }
            // The coloured span runs from the end of the plain name to the end of the combined
            // string, so only the appended master suffix takes the master colour. An empty offer
            // name falls back to accu_name without the suffix.
            if (item.getIsMaster() == 1) {
                String master = "（主套餐）";
                master = taocanName + master;
                master = FunctionUtil.ToDBC(master);
                // 主套餐标注的起始位置
                int oneEndIndex = taocanName.length();
                // 主套餐标注的结束位置
                int twoEndIndex = master.length();

                SpannableString s = new SpannableString(master);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources()
                        .getColor(R.color.mypkg_text_color_master));
                s.setSpan(colorSpan, oneEndIndex, twoEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.taocanNameText.setText(FunctionUtil.isEmpty(taocanName) ? item.getAccu_name() : s);
            } else {
                holder.taocanNameText.setText(FunctionUtil.isEmpty(taocanName) ? item.getAccu_name() : taocanName);
            }


            holder.newTagText.setVisibility(View.GONE);

            String typeGtEmpty = item.getAccu_name();
            holder.typeText.setText(typeGtEmpty);
            // The type text is filled but kept hidden.
            holder.typeText.setVisibility(View.GONE);

            holder.restText.setText("剩余:" + FunctionUtil.formatDouble2f(item.getCumul_left()) + item.getUnit_time());
            holder.totalText.setText("总量:" + FunctionUtil.formatDouble2f(item.getCumul_total()) + item.getUnit_time());
            // Percentage of flow remaining, truncated: 37.5 left of 100 gives 37.
            int progress = (int) ((item.getCumul_left() * 100) / item.getCumul_total());
            holder.progressBar.setProgress(progress);

            ArrayList<CumulPkgTag> flowTagList = item.getFlowTagList();

            holder.rightTag.setVisibility(View.INVISIBLE);
            holder.tagsContainer.removeAllViews();
            holder.centerTag.setVisibility(View.GONE);

            boolean isOverdueItem = false;

            // Only tag types 1 to 3 draw anything. Type 1 shows the new-package label, and later
            // type 1 tags overwrite earlier ones. Type 2 shows a corner image only for the two
            // known names. Type 3 adds a clickable chip whose memo is toasted on tap, and a name
            // containing the expired marker makes the row overdue.
            if (flowTagList != null) {
                for (CumulPkgTag tag : flowTagList) {
                    switch (tag.type) {
                        case 1: {
                            String name = tag.name;
                            name = " " + name + " ";
                            holder.newTagText.setVisibility(View.VISIBLE);
                            // styleTagView pads again, so the name ends up with three spaces on
                            // each side.
                            styleTagView(name, holder.newTagText);
                            break;
                        }
                        case 2: // 红包、赠送
                        {
                            if ("赠".equals(tag.name)) {
                                holder.rightTag.setImageResource(R.drawable.fc_tag_zeng);
                                holder.rightTag.setVisibility(View.VISIBLE);
                            } else if ("红包".equals(tag.name)) {
                                holder.rightTag.setImageResource(R.drawable.fc_tag_redpkt);
                                holder.rightTag.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                        case 3: // 包状态标识
                        {
                            if (tag.name != null && tag.name.contains("过期")) {
                                isOverdueItem = true;
                            }

                            MyTextView text1 = new MyTextView(context);
                            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            text1.setPadding(DensityUtil.dip2px(context, 2), 0, DensityUtil.dip2px(context, 2), 0);
                            params1.rightMargin = DensityUtil.dip2px(context, 5);
                            text1.setText(tag.name);
                            text1.setTextSize(12);
                            text1.setTextColor(context.getResources().getColor(R.color.mypkg_text_color_content));
                            text1.setClickable(true);
                            text1.setOnClickListener(this, tag.memo);

                            Drawable drawableLeft1 = context.getResources().getDrawable(R.drawable.zt_monitor_text_bg);
                            // setCompoundDrawables draws with the drawable's existing bounds, so
                            // the bounds must be set first or the icon has no size.
                            drawableLeft1.setBounds(0, 0, 20, 20);
                            text1.setCompoundDrawables(drawableLeft1, null, null, null);
                            text1.setCompoundDrawablePadding(10);

                            holder.tagsContainer.addView(text1, params1);

                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            }

            // 如果套餐是结转流量，显示底部Tag
            if (item.getFlag1() == 1) {
                MyTextView text2 = new MyTextView(context);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                text2.setPadding(DensityUtil.dip2px(context, 2), 0, DensityUtil.dip2px(context, 2), 0);
                params1.rightMargin = DensityUtil.dip2px(context, 5);
                text2.setText("上月结转流量");
                text2.setTextSize(12);
                text2.setTextColor(context.getResources().getColor(R.color.mypkg_text_color_content));

                Drawable drawableLeft1 = context.getResources().getDrawable(R.drawable.zt_monitor_text_bg);
                drawableLeft1.setBounds(0, 0, 20, 20);
                text2.setCompoundDrawables(drawableLeft1, null, null, null);
                text2.setCompoundDrawablePadding(10);

                holder.tagsContainer.addView(text2, params1);
            }

            // Stamp checks run in order: night lock, roaming lock, used up, overdue. Each later
            // match overwrites the image and tag, so overdue beats used up, which beats either
            // lock.
            if (FlowAlertController.isNigntNow()//
                    && item.getRangeType() == 3) {
                holder.itemBg.setBackgroundColor(0xffd9d9d9);
                holder.centerTag.setVisibility(View.VISIBLE);
                holder.centerTag.setImageResource(R.drawable.fc_pkgtag_locked_night);
                holder.centerTag.setTag("N");
            }

            if (FlowAlertController.isPhoneRoamingNow()//
                    && item.getRangeType() == 2) {
                holder.itemBg.setBackgroundColor(0xffd9d9d9);
                holder.centerTag.setVisibility(View.VISIBLE);
                holder.centerTag.setImageResource(R.drawable.fc_pkgtag_locked_roaming);
                holder.centerTag.setTag("R");
            }

            if (item.getCumul_left() <= 0) {
                holder.itemBg.setBackgroundColor(0xffd9d9d9);
                holder.centerTag.setVisibility(View.VISIBLE);
                holder.centerTag.setImageResource(R.drawable.fc_pkgtag_usedout);
                holder.centerTag.setTag("U");
            }

            if (isOverdueItem) {
                holder.itemBg.setBackgroundColor(0xffd9d9d9);
                holder.centerTag.setVisibility(View.VISIBLE);
                holder.centerTag.setImageResource(R.drawable.fc_pkgtag_timeout);
                holder.centerTag.setTag("O");
            }

            // Reads the letter stored by the checks above. Only night and roaming stamps explain
            // themselves with a toast; used-up and overdue stamps, or rows with no stamp, do
            // nothing on tap.
            holder.centerTag.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag != null) {
                        String marker = (String) tag;
                        if ("N".equals(marker)) {
                            showToast("闲时流量只能在固定时间段使用");
                        } else if ("R".equals(marker)) {
                            showToast("当前处于漫游中，省内流量不可用");
                        }
                    }
                }
            });

        }
        return convertView;
    }

    /**
     * Gives the new-package label a red rounded background at 16 sp.
     */
    private void styleTagView(String name, TextView textView) {
        ShapeDrawable bg = createTagBackground();
        textView.setBackgroundDrawable(bg);
        textView.setText("  " + name + "  ");
        textView.setTextSize(16);
    }

    /**
     * Eight values give an x and y radius for each of the four corners. A null inset and inner
     * radii make the shape fully filled.
     */
    private ShapeDrawable createTagBackground() {
        int dip10 = dipToPx(10);
        // 用来设置圆角效果的float数组
        float[] outerR = {dip10, dip10, dip10, dip10, dip10, dip10, dip10, dip10};
        // 圆角形状
        RoundRectShape rr = new RoundRectShape(outerR, null, null);

        ShapeDrawable bg = new ShapeDrawable(rr);
        bg.getPaint().setColor(0xfffb4a4a);
        return bg;
    }

    /**
     * Converts density-independent pixels for the current screen, e.g. 10 dip at density 2.0 gives
     * 20 px.
     */
    private int dipToPx(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources()
                .getDisplayMetrics());
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Registered only on MyTextView chips in getView, which is why the cast holds. It toasts the
     * memo stored on the chip.
     */
    @Override
    public void onClick(View v) {
        MyTextView tView = (MyTextView) v;
        showToast(tView.tip);
    }

    /**
     * Returns null when nothing is locked. Otherwise it returns a full-width row 150 px tall with
     * one bold centred label showing the locked total with a fixed MB unit.
     */
    public View createHeaderView() {
        View retView = null;
        double flowTotal = getLockedFlowTotal();
        if (flowTotal > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            TextView textView = new TextView(context);
            textView.setLayoutParams(params);
            textView.setText("锁定流量" + "：" + FunctionUtil.formatDouble2f(flowTotal) + "MB");
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setTextColor(context.getResources().getColor(R.color.common_color_primary));
            retView = new LinearLayout(context);
            retView.setBackgroundResource(R.color.white);
            retView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 150));
            ((LinearLayout) retView).setGravity(Gravity.CENTER);
            ((LinearLayout) retView).setOrientation(LinearLayout.HORIZONTAL);
            ((LinearLayout) retView).addView(textView);
        }
        return retView;
    }

    /**
     * Only a type 3 tag containing the expired marker excludes an item, the same test getView
     * uses. Example: at night with no roaming, rangeType 3 items with 200 and 0 left plus a
     * rangeType 2 item with 50 left sum to 200. No item can have both range types, so none is
     * counted twice.
     */
    private double getLockedFlowTotal() {
        // 过滤掉过期的套餐，免得污染统计结果
        List<CumulPkgItem> nonExpiredItems = new ArrayList<CumulPkgItem>();
        if (items != null && items.size() > 0) {
            for (CumulPkgItem cumulPkgItem : items) {
                boolean isOverdueItem = false;
                ArrayList<CumulPkgTag> flowTagList = cumulPkgItem.getFlowTagList();
                if (flowTagList != null && flowTagList.size() > 0) {
                    for (CumulPkgTag tag : flowTagList) {
                        if (tag.name != null && tag.name.contains("过期") && tag.type == 3) {
                            isOverdueItem = true;
                            break;
                        }
                    }
                }
                if (!isOverdueItem)
                    nonExpiredItems.add(cumulPkgItem);
            }
        }

        double flowTotal = 0;

        for (CumulPkgItem item : nonExpiredItems) {
            if (FlowAlertController.isNigntNow() && //
                    item.getRangeType() == 3 && item.getCumul_left() > 0) {
                flowTotal += item.getCumul_left();
            }
            if (FlowAlertController.isPhoneRoamingNow() && //
                    item.getRangeType() == 2 && item.getCumul_left() > 0) {
                flowTotal += item.getCumul_left();
            }
        }
        return flowTotal;
    }

    /**
     * TextView that carries the memo text the adapter toasts when the chip is clicked.
     */
    class MyTextView extends TextView {
        public String tip;

        public MyTextView(Context context) {
            super(context);
        }

        public MyTextView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public MyTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Stores the tip together with the listener so onClick can read it back from the view.
         */
        public void setOnClickListener(android.view.View.OnClickListener l, String tip) {
            super.setOnClickListener(l);
            this.tip = tip;
        }
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups.
     */
    static class FlowListViewHolder {
        RelativeLayout itemBg;

        TextView taocanNameText; // 套餐名
        TextView newTagText; // 是否是新包
        TextView typeText; // 套餐类型
        TextView restText; // 套餐剩余量
        TextView totalText; // 套餐总量
        ProgressBar progressBar; // 套餐使用进度

        LinearLayout tagsContainer; // 容纳标签的容器（例如暂停、过期标签等）

        ImageView centerTag; // 锁定、用完、过期等状态图标

        ImageView rightTag; // 顶部显示赠送、红包这种图标
    }
}
