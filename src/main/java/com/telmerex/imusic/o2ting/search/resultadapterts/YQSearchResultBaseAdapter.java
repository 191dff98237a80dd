/*
 * Abstract ArrayAdapter of plain Objects that also acts as click and item-click listener; because
 * its layout resource is 0, subclasses must build rows in getView.
 */
package com.telmerex.imusic.o2ting.search.resultadapterts;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

/**
 * 底层搜索listadapter
 */
public abstract class YQSearchResultBaseAdapter extends ArrayAdapter<Object> implements View.OnClickListener, AdapterView.OnItemClickListener {

	public YQSearchResultBaseAdapter(Context context) {
		super(context, 0);

	}
}
