/*
 * Shows search results as rows of song name and singer, one row per ResBase item. Only items that
 * are Ring instances supply text; any other item type is shown as a blank row. Rows are recycled
 * through ViewHolder, which getViewHolder fills once for each newly inflated view.
 */
package com.telmerex.imusic.controller.diy;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Ring;
import com.fenberen.imusicdiy.R;

import java.util.List;

public class DiySearchAdapter extends BaseAdapter {
    private Context context;
    private List<ResBase> data;
    private boolean mBusy = false;

    public DiySearchAdapter(Context context, List<ResBase> data) {
        super();
        this.context = context;
        this.data = data;
    }


    public void setFlagBusy(boolean flag) {
        this.mBusy = flag;
    }
    /**
     * Replaces the list reference and redraws; clearData later empties this same list object, so
     * the caller's list is cleared too.
     */
    public void setData(List<ResBase> data){
        this.data = data;
        notifyDataSetChanged();
    }

    public void clearData(){
        data.clear();
        notifyDataSetChanged();
    }

    public int getCount() {
        // A null list counts as empty.
        return data != null ? data.size() : 0;
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Items that are not Ring instances leave info null, and the checks below turn that into empty
     * text.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        Ring info=null;
        if(data.get(position) instanceof Ring){
            info = (Ring)data.get(position);
        }
        ViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.diy_normal_list_item, null);
            holder = new ViewHolder();
            getViewHolder(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Empty fields and non-Ring items clear the recycled row's previous text.
        if(info != null && !TextUtils.isEmpty(info.resName)) {
            holder.textview_diy_name.setText(info.resName);
        } else {
            holder.textview_diy_name.setText("");
        }
        if(info != null && !TextUtils.isEmpty(info.singer)) {
            holder.textview_diy_singer.setText(info.singer);
        } else {
            holder.textview_diy_singer.setText("");
        }
        // The row view itself is made non-focusable before it is returned.
        convertView.setFocusable(false);
        return convertView;
    }

    /**
     * Caches the four child views of a newly inflated row so rebinding skips findViewById.
     */
    void getViewHolder(View view, ViewHolder holder) {
        holder.textview_diy_name = (TextView)view.findViewById(R.id.textview_diy_name);
        holder.textview_diy_singer = (TextView)view.findViewById(R.id.textview_diy_singer);
        holder.layout_diy_item = (LinearLayout)view.findViewById(R.id.layout_diy_item);
        holder.imageview_chosiced = (ImageView)view.findViewById(R.id.imageview_chosiced);
    }
}
