/*
 * Adapts a list of Ring items to rows showing a 1-based number, the ring name and the singer. Rows
 * are recycled through a ViewHolder kept in the view tag. The first three rows get the green
 * number colour and, when setFlagNew(true) was called, the NEW tag. setData swaps the list and
 * refreshes the list view.
 */
package com.telmerex.imusic.controller.diy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.crdiy_0.FullScreenTransProgressDlg;
import com.telmerex.net.imusic.element.Ring;
import com.fenberen.imusicdiy.R;

import java.util.List;

/**
 * 收到铃音列表适配器
 */
public class DiyNormalAdapter extends BaseAdapter{
	private Context context;
	private List<Ring> data;
	private boolean mBusy = false;
	private boolean isFlagNew = false;//是否显示TAG_NEW
	private FullScreenTransProgressDlg mProgressDialog;

	public DiyNormalAdapter(Context context, List<Ring> data) {
		this.context = context;
		this.data = data;
	}
	public void setFlagBusy(boolean isBusy){
		this.mBusy = isBusy;
	}
	public void setFlagNew(boolean isFlagNew){
		this.isFlagNew = isFlagNew;
	}
	/**
	 * Replaces the list reference and makes the list view rebuild its rows.
	 */
	public void setData(List<Ring> data){
		this.data = data;
		notifyDataSetChanged();
	}
	public int getCount() {
		// A null list counts as zero rows.
		return data == null?0:data.size();
	}
	public Object getItem(int idx) {
		return data.get(idx);
	}
	public long getItemId(int idx) {
		// Item id is simply the row position.
		return idx;
	}
	public View getView(final int idx, View view, ViewGroup parent) {
		final Ring item = data.get(idx);
		
		ViewHolder viewHolder = null;
		// A new row is inflated only when there is no recycled view; recycled rows reuse the
		// holder stored in their tag.
		if(view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.diy_normal_list_item, null);
			viewHolder = new ViewHolder();
			getViewHolder(view, viewHolder);
			view.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// Number is position plus one: position 0 shows "1" and position 3 shows "4".
		viewHolder.textview_diy_no.setText(String.valueOf(idx + 1));
		// Rows 0 to 2 turn green and may show NEW; row 3 onward gets the normal tag colour.
		// Visibility is set in every branch because a recycled row keeps whatever state it had
		// before.
		if(idx < 3){
			viewHolder.textview_diy_no.setTextColor(context.getResources().getColor(R.color.diy_green_color));
			if(isFlagNew){
				viewHolder.iv_diy_tag_new.setVisibility(View.VISIBLE);
			}else{
				viewHolder.iv_diy_tag_new.setVisibility(View.GONE);
			}
		}else{
			viewHolder.textview_diy_no.setTextColor(context.getResources().getColor(R.color.diy_tag_text_color));
			viewHolder.iv_diy_tag_new.setVisibility(View.GONE);
		}
		
		viewHolder.textview_diy_name.setText(item.resName);
		viewHolder.textview_diy_singer.setText(item.singer);
		return view;
	}
	/**
	 * Looks up each child view once, so later getView calls skip findViewById.
	 */
	void getViewHolder(View view, ViewHolder viewHolder) {
		viewHolder.textview_diy_no = (TextView) view.findViewById(R.id.textview_diy_no);
		viewHolder.textview_diy_name = (TextView) view.findViewById(R.id.textview_diy_name);
		viewHolder.textview_diy_singer = (TextView) view.findViewById(R.id.textview_diy_singer);
		viewHolder.layout_diy_item = (LinearLayout) view.findViewById(R.id.layout_diy_item);
		viewHolder.iv_diy_tag_new = (ImageView) view.findViewById(R.id.iv_diy_tag_new);
		viewHolder.imageview_chosiced = (ImageView) view.findViewById(R.id.imageview_chosiced);
	}

    class ViewHolder {
    	TextView textview_diy_no;
    	TextView textview_diy_name;
    	TextView textview_diy_singer;
    	LinearLayout layout_diy_item;
    	ImageView iv_diy_tag_new;
    	ImageView imageview_chosiced;
    }
}
