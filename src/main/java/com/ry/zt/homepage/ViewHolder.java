/*
 * Caches child views in a SparseArray stored as the row's tag and keyed by view id, so each id is
 * searched once per row and later calls read the cache.
 */
package com.ry.zt.homepage;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

	/**
	 * 通过ViewHolder获取view
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T getView(View view, int id){
		// The row's tag must be unset or this cache; any other tag makes this cast throw.
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null){
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		T targetView = (T) viewHolder.get(id);
		if (targetView == null){
			targetView = (T) view.findViewById(id);
			viewHolder.put(id, targetView);
		}
		return targetView;
	}
}
