/*
 * Builds one dialog button row by inflating its layout into this LinearLayout and showing the
 * button's text, and it leaves the layout's own text when the button or its text is null.
 */
package com.telmerex.imusic.controller.diy.utils;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.net.imusic.element.DialogElement;
import com.fenberen.imusicdiy.R;
import com.meituan.robust.ChangeQuickRedirect;

/**
 * 消息弹出框按钮布局
 */
public class DlgExtButton extends LinearLayout {

	public static ChangeQuickRedirect changeQuickRedirect;
	
	private float scale;
	private TextView tView;

	public DlgExtButton(Context context, DialogElement.Button button) {
		super(context);
		scale = context.getResources().getDisplayMetrics().density;
		View.inflate(context, R.layout.dialog_ext_btn_diy, this);
		tView = (TextView) findViewById(R.id.txtvipdiy);
		if (button == null || button.text == null) {
			return;
		}
		tView.setText(button.text);
	}

	/**
	 * Rounds to the nearest pixel; for example, with a density of 1.5, 10 dp gives 15.5 and then
	 * 15.
	 */
	public int dip2px(int dp) {
		return (int) (dp * scale + .5f);
	}
	
	/**
	 * This view always reports itself as focused, whatever its real focus state.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}

}
