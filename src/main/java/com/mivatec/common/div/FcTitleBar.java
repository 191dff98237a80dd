package com.mivatec.common.div;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar of the flow-center screens: a back button on the left, the title in the middle and an
 * optional text button on the right.
 */
public class FcTitleBar extends RelativeLayout {
	private final TextView leftView;
	private final TextView titleView;
	private final TextView rightView;

	public FcTitleBar(Context context) {
		this(context, null);
	}

	public FcTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xff1cbafb);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		setMinimumHeight(pad * 4);

		leftView = newText(context, "返回", pad);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_LEFT);
		addView(leftView, lp);

		titleView = newText(context, "", pad);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(titleView, lp);

		rightView = newText(context, "", pad);
		rightView.setVisibility(View.GONE);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		addView(rightView, lp);
	}

	private static TextView newText(Context context, String text, int pad) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(pad, 0, pad, 0);
		return tv;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/** Title in the given colour resource. */
	public void setTitle(String title, int colorRes) {
		titleView.setText(title);
		titleView.setTextColor(getResources().getColor(colorRes));
	}

	public String getTitle() {
		return titleView.getText().toString();
	}

	public void setLeftClickListener(View.OnClickListener listener) {
		leftView.setOnClickListener(listener);
	}

	/** The back button closes the given screen. */
	public void setLeftClickFinish(final Activity activity) {
		leftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	public void setRightText(String text) {
		rightView.setText(text);
	}

	public void setRightTextButton(String text, View.OnClickListener listener) {
		rightView.setText(text);
		rightView.setOnClickListener(listener);
		rightView.setVisibility(View.VISIBLE);
	}

	public void showRightTextButton() {
		rightView.setVisibility(View.VISIBLE);
	}

	public void hideRightTextButton() {
		rightView.setVisibility(View.GONE);
	}
}
