/*
 * Makes a ListView measure itself tall enough for every row rather than a scrolling window. It
 * swaps the incoming height spec for a very large AT_MOST spec and passes the width spec through
 * unchanged.
 */
package com.telmerex.iting.musiclib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class Ctrl_MyListView extends ListView {

	public Ctrl_MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Ctrl_MyListView(Context context) {
		super(context);
	}

	public Ctrl_MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static ChangeQuickRedirect changeQuickRedirect;

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (PatchProxy.proxy(new Object[] { widthMeasureSpec, heightMeasureSpec }, this, changeQuickRedirect, false, 20438, new Class[] { int.class, int.class }, Void.TYPE).isSupported) return;
		// MeasureSpec keeps its mode in the top two bits, so the size must fit in the low 30.
		// Integer.MAX_VALUE >> 2 is 536870911, which fits, and asks the list for the height of all
		// its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
