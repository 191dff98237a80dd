/*
 * Plain holder grouping one list row's two layouts, song-name and singer labels, and selection
 * image.
 */
package com.telmerex.imusic.controller.diy;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewHolder {
	LinearLayout layout_diy_item;
	LinearLayout layout_popup;
	TextView textview_diy_name;// 歌名
	TextView textview_diy_singer;// 演唱者
	ImageView imageview_chosiced;

	ViewHolder() {}
}
