/*
 * Binds product class entries to grid cells sized from the screen width: each cell is a quarter of
 * the screen wide, and its height is 208/720 of the screen width. Each row recolors the price
 * label's background by cycling through four colors by position and squares it at half the cell
 * width. It also fills in the flow size with its unit and shows the class name in bold.
 */
package com.ry.zt.homepage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.ry.zt.product.bean.ZTProductClasses;

import java.util.List;

public class ZTHomePageProductAdapter extends MyBaseAdapter<ZTProductClasses>{

	private Context context;
	private LinearLayout.LayoutParams itemLayoutParams;
	private int itemWidth; 

	public ZTHomePageProductAdapter(Context context, List<ZTProductClasses> list, int layoutRes) {
		super(context, list, layoutRes);
		this.context = context;
		context.getResources().getDimensionPixelSize(R.dimen.zt_space);
		// Example on a 720 px wide screen: width 720 / 4 = 180 px and height 208 * 720 / 720 = 208
		// px; the price background then becomes 90 by 90 px.
		itemWidth = UIUtil.getScreenWidth(context) /4;
		itemLayoutParams = new LinearLayout.LayoutParams(itemWidth, 208*UIUtil.getScreenWidth(context)/720);
	}

	@Override
	protected void setData(int position, View view, ZTProductClasses t) {
		LinearLayout layout = getViewFromHolder(view, R.id.ll_root);
		layout.setLayoutParams(itemLayoutParams);
		TextView price = getViewFromHolder(view, R.id.tv_pice);
		TextView size = getViewFromHolder(view, R.id.tv_size);
		
		// The price background must be a GradientDrawable shape, or this cast throws. The drawable
		// is mutated first, so each row recolors its own copy.
		GradientDrawable drawable = (GradientDrawable) price.getBackground().mutate();
		// Cycles the palette by position, e.g. position 5 gives 5 % 4 = 1, the second color.
		int color =  colors[position%colors.length];
		drawable.setColor(color);
		
		
		size.setText(t.getFlowSize()+""+t.getFlowUnit());
		price.setText(t.getClassName());
		price.getPaint().setFakeBoldText(true);
		//设置背景为矩形,此处比例为1:1
		drawable.setSize(itemWidth*1/2, itemWidth*1/2);
	}
	
	/**
	 * Field initializers run during construction, so this array is filled before any setData call,
	 * even though it is declared after the method.
	 */
	private int[] colors = {Color.parseColor("#4dd0c8"), Color.parseColor("#8ecdf6"), Color.parseColor("#fad680"), Color.parseColor("#fba2c8")};
}
