/*
 * Backs a multi-select list of SelectClass rows. getView binds each row's name, subname, check box
 * and drag handle, and one shared click listener toggles an item's isSelect and reports the change
 * through OnClickListener. The adapter keeps the caller's own list, so setData, setSelectAll and
 * drag replace or change that list and then refresh the rows. Items whose flag has overdueFlag 1
 * are drawn grey, and unless allowOverdue was set at construction they cannot be selected, either
 * one by one or by select-all. Each method with a PatchProxy call first asks it for a substitute
 * result and returns that result when it is supported.
 */
package com.telmerex.imusic.selectitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.gwidget.IconCheckBox;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择条目
 */
public class SelectAdapter extends BaseAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Starts empty, so getCount is 0 before setData. setData then replaces this reference with the
     * caller's list rather than copying it.
     */
    private List<SelectClass> data = new ArrayList<SelectClass>();
    private Context context;
    private boolean allowOverdue = false;//是否允许操作过期资源项
    /**
     * Read only by getView: 1 shows the drag handles, and any other value hides them.
     */
    private int type = 0;
    /**
     * Called after a row click toggles an item. It may stay null, in which case no callback is
     * made.
     */
    private OnClickListener itemSelectListener;


    /**
     * 选择条目，可选择某一条目或者是全选
     * @param context
     */
    public SelectAdapter(Context context, boolean allowOverdue) {
        super();
        this.context = context;
        this.allowOverdue = allowOverdue;
    }

    public void setData(List<SelectClass> data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 16797, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        this.data = data;
        notifyDataSetChanged();
    }

    public int getType() {
        return type;
    }

    /**
     * type 1、可排序，显示排序控件
     * type 0、即为普通状态
     * @param type
     */
    public void setType(int type) {
        // Unlike setData, this does not call notifyDataSetChanged, so the handles change only when
        // the rows are next redrawn.
        this.type = type;
    }

    /**
     * 全选与全不选
     * @param select
     */
    public void setSelectAll(boolean select) {
        if (PatchProxy.proxy(new Object[]{new Byte(select ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16798, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        applySelect(select);
        notifyDataSetChanged();
    }

    private void applySelect(boolean select) {
        if (PatchProxy.proxy(new Object[]{new Byte(select ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16799, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            // Overdue items are forced to unselected when allowOverdue is false, even on
            // select-all. With A, B (overdue) and C, setSelectAll(true) leaves A true, B false and
            // C true.
            if (!allowOverdue && data.get(i).flag != null && data.get(i).flag.overdueFlag == 1) {
                data.get(i).isSelect = false;
            } else {
                data.get(i).isSelect = select;
            }
        }
    }

    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16800, new Class[0], Integer.TYPE);
        return result.isSupported ? ((Integer) result.result).intValue() : data.size();
    }

    @Override
    public Object getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 16801, new Class[]{Integer.TYPE}, Object.class);
        return result.isSupported ? result.result : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when drag moves it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 16802, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        SelectClass select = data.get(position);
        ViewHolder holder;
        View view = convertView;
        // Rows are recycled. A row is inflated only once and its ViewHolder is kept in the view's
        // tag, so later binds skip the findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.music_edit_item, null);
            holder = new ViewHolder();
            initHolder(view, holder);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A null item gets the row back without binding it.
        if (select != null) {
            // With no flag the row gets the normal text colours, as a row that is not overdue does.
            if (select.flag != null && select.flag.overdueFlag == 1) {
                if(SkinManager.getInstance().isNightNodeSkin()){
                    holder.subnameView.setTextColor(context.getResources().getColor(R.color.gray_5d));
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.gray_5d));
                }else{
                    holder.subnameView.setTextColor(context.getResources().getColor(R.color.over_gray_color));
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.over_gray_color));
                }
            } else {
                holder.nameView.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                holder.subnameView.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
            }

            holder.nameView.setText((select.name == null) ? "未知" : select.name);
            holder.subnameView.setText((select.subname == null) ? "未知" : select.subname);

            if (select.isSelect) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            // Stored on every bind because a recycled row can show a different position. The click
            // listener reads the position back from this holder.
            holder.position = position;
            holder.checkBox.setTag(holder);
            // The same listener serves both the check box and the whole row, so tapping either one
            // toggles the item.
            holder.checkBox.setOnClickListener(itemClickListener);
            holder.layout.setTag(holder);
            holder.layout.setOnClickListener(itemClickListener);

            // A drag handle is shown only when there are at least two items, so a single row never
            // gets one, even with type 1.
            if (type == 1 && data.size() > 1) {
                holder.dragView.setVisibility(View.VISIBLE);
            } else {
                holder.dragView.setVisibility(View.GONE);
            }
        }
        return view;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;
        public void onClick(View view) {
            if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 16805, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            int position = viewHolder.position;
            // Guards against a holder position that is out of date, for example after setData
            // swapped in a shorter list while the old rows were still on screen.
            if (position >= data.size() || position < 0)
                return;
            // Overdue items only show a toast and stay as they are, which matches the rule in
            // applySelect.
            if (!allowOverdue && data.get(position).flag != null && (data.get(position).flag.overdueFlag == 1)) {
                AppUtils.showToast(context, "因版权方要求，该资源暂时下架");
                return;
            }
            IconCheckBox checkBox = viewHolder.checkBox;
            // Toggles from the check box's displayed state and updates the box directly, without
            // notifyDataSetChanged. The item's isSelect and the callback both receive the same new
            // value.
            if (!checkBox.isChecked()) {
                checkBox.setChecked(true);
                data.get(position).isSelect = true;
                if (itemSelectListener != null) itemSelectListener.onItemSelect(position, true);
            } else {
                checkBox.setChecked(false);
                data.get(position).isSelect = false;
                if (itemSelectListener != null) itemSelectListener.onItemSelect(position, false);
            }
        }
    };

    /**
     * The cached views of one row, plus the position that row was last bound to.
     */
    class ViewHolder {
        IconCheckBox checkBox;
        LinearLayout layout;
        TextView nameView;
        TextView subnameView;
        ImageView dragView;
        int position;
    }

    public void drag(int from, int to) {
        if (PatchProxy.proxy(new Object[]{new Integer(from), new Integer(to)}, this, changeQuickRedirect, false, 16803, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The item is removed first, so to indexes the shortened list. With A, B, C, drag(0, 2)
        // leaves B, C and then inserts A at index 2, giving B, C, A.
        SelectClass select = data.remove(from);
        if (select != null) {
            data.add(to, select);
            notifyDataSetChanged();
        }
    }

    private void initHolder(View view, ViewHolder holder) {
        if (PatchProxy.proxy(new Object[]{view, holder}, this, changeQuickRedirect, false, 16804, new Class[]{View.class, ViewHolder.class}, Void.TYPE).isSupported) {
            return;
        }
        holder.checkBox = (IconCheckBox) view.findViewById(R.id.music_edit_icon);
        holder.layout = (LinearLayout) view.findViewById(R.id.music_edit_layout);
        holder.nameView = (TextView) view.findViewById(R.id.music_edit_song);
        // Clears any drawables set around the song and singer text by the layout.
        holder.nameView.setCompoundDrawables(null, null, null, null);
        holder.subnameView = (TextView) view.findViewById(R.id.music_edit_singer);
        holder.subnameView.setCompoundDrawables(null, null, null, null);
        holder.dragView = (ImageView) view.findViewById(R.id.imgdrag);
    }

    public void setOnClickListener(OnClickListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * Receives the row position and its new selection state after a click toggles that row.
     */
    public interface OnClickListener{
        void onItemSelect(int postiong, boolean select);
    }

}
