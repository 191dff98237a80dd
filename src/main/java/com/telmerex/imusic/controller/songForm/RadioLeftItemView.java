/*
 * One entry of the left-hand category column: it inflates the scaleplate layout into itself and
 * shows a RadioTags category's tag_type_name. Its four child views are public fields so the owner
 * can restyle them when the selection changes.
 */
package com.telmerex.imusic.controller.songForm;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.net.imusic.element.RadioTags;
import com.fenberen.iting.R;

public class RadioLeftItemView extends LinearLayout{
	public RadioLeftItemView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.radio_include_scaleplate,this);
		// Must run after inflation so the lookups find the inflated children.
		initViews();
	}
	
	private void initViews(){
		try{
			tvLongLine = (TextView)findViewById(R.id.tv_long_line);
			llScaleplate = (LinearLayout)findViewById(R.id.ll_scaleplate);
			ivLongLine = (ImageView)findViewById(R.id.iv_long_line);
			llLongLine = (LinearLayout)findViewById(R.id.ll_long_line);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	private Context context;

	public void setData(RadioTags radioTags){
		try{
			// A null radioTags throws here, is caught and printed, and leaves the previous text.
			tvLongLine.setText(radioTags.tag_type_name);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public TextView tvLongLine;
	public LinearLayout llScaleplate;
	public ImageView ivLongLine;
	public LinearLayout llLongLine;
}
