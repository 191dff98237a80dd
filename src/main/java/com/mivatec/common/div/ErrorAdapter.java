package com.mivatec.common.div;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Single-row adapter that shows a message in place of a list's data; tapping it runs the retry
 * listener.
 */
public class ErrorAdapter extends BaseAdapter {
	private final Context context;
	private final int type;
	private final String msg;
	private final View.OnClickListener retryListener;

	public ErrorAdapter(Context context, int type, String msg, View.OnClickListener retryListener) {
		this.context = context;
		this.type = type;
		this.msg = msg;
		this.retryListener = retryListener;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return msg;
	}

	@Override
	public long getItemId(int position) {
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = new TextView(context);
		tv.setText(msg);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(0xff666666);
		tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				parent == null || parent.getHeight() == 0 ? 400 : parent.getHeight()));
		tv.setOnClickListener(retryListener);
		return tv;
	}
}
