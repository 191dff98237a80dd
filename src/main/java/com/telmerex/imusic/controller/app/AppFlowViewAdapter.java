/*
 * Feeds a looping strip of app icons: getCount reports Integer.MAX_VALUE and getView maps each
 * position onto the app list by position modulo its size, so scrolling does not run out. setData
 * must be called before the first getView, since apps starts null. Clicks pass the raw, unwrapped
 * position, read back from the icon's tag, to the listener with a null parent.
 */
package com.telmerex.imusic.controller.app;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.telmerex.net.imusic.element.App;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.util.List;

public class AppFlowViewAdapter extends BaseAdapter {
	private final Context context;
	private List<App> apps;
	private AdapterView.OnItemClickListener itemClickListener;

	public AppFlowViewAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		return Integer.MAX_VALUE; // 返回很大的值使得getView中的position不断增大来实现循环
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.app_item_viewflow, null);
			holder = new ViewHolder();
			holder.img = (IMSimpleDraweeView) convertView.findViewById(R.id.imageview_app_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// With an empty list the view is returned unchanged, keeping any recycled icon and click
		// handler.
		if (!apps.isEmpty()) {
			// For example, with 5 apps position 12 shows apps.get(2).
			App a = apps.get(position % apps.size()); 
			if (TextUtils.isEmpty(a.icon)) {
				holder.img.setImageURI((Uri) null);
			} else {
				holder.img.setImageURI(Uri.parse(a.icon));
		        
	        }
			// 将当前position保存在图片的tag中,点击时通过tag取出当前position
			holder.img.setTag(position);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						// The position can exceed the list size, so a listener that indexes apps
						// must apply the same modulo.
						int clickPos = (Integer) v.findViewById(R.id.imageview_app_icon).getTag();
						itemClickListener.onItemClick(null, v, clickPos, clickPos);
					}
				}
			});
		}

		return convertView;
	}

	public void setData(List<App> apps) {
		this.apps = apps;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	private class ViewHolder {
		public IMSimpleDraweeView img;
	}
}
