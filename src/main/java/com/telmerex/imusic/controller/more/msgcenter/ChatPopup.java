/*
 * Shows a title-less dialog of four text options that all report to the one click listener the
 * caller supplies, so the caller tells them apart by the clicked view. A release touch above the
 * top of the pop_layout view dismisses the dialog.
 */
package com.telmerex.imusic.controller.more.msgcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberen.iting.R;

@SuppressLint("ResourceAsColor")
public class ChatPopup extends Dialog {

	private Activity activity;
	/**
	 * Set by the constructor and attached in onCreate, so it must be supplied before the dialog is
	 * first shown.
	 */
	View.OnClickListener clickListener;

	public ChatPopup(Activity activity, View.OnClickListener clickListener) {
		super(activity, R.style.dialog);
		this.activity = activity;
		this.clickListener = clickListener;
	}

	private TextView clearText;
	private TextView homepageText;
	private TextView reportText;
	private TextView blacklistText;
	private RelativeLayout cancelLayout;
	private LinearLayout cancelBottomLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.msg_chat_dialog);
		
		cancelLayout = (RelativeLayout) findViewById(R.id.layout_cancel);
		cancelBottomLayout = (LinearLayout) findViewById(R.id.layout_cancel_bottom);
		clearText = (TextView) findViewById(R.id.textview_clear);
		homepageText = (TextView) findViewById(R.id.textview_homepage);
		blacklistText = (TextView) findViewById(R.id.textview_blacklist);
		reportText = (TextView) findViewById(R.id.textview_report);
		clearText.setOnClickListener(clickListener);
		homepageText.setOnClickListener(clickListener);
		blacklistText.setOnClickListener(clickListener);
		reportText.setOnClickListener(clickListener);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The top of pop_layout is read on every touch, so the dismiss boundary follows the
		// current layout.
		final int cancelTop = findViewById(R.id.pop_layout).getTop();
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Only a release strictly above that top dismisses; presses, moves and releases at or
			// below it are ignored.
			if (y < cancelTop) {
				dismiss();
			}
		}
		// Every touch that reaches here is consumed.
		return true;
	}
}
