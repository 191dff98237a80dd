/*
 * Caches child views per item view: the item's tag holds a SparseArray from id to child, so
 * findViewById runs only once per id.
 */
package com.telmerex.imusic.utils;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
    public static <T extends View> T get(View view, int id){
        // The view's tag must be unused or already this cache, because any other tag object fails
        // the cast.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if(viewHolder == null ){
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if(childView==null){
            childView = view.findViewById(id);
            viewHolder.put(id ,childView);
        }
        return (T)childView;
    }
}
