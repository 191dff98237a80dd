/*
 * Feeds a list of image paths into thumbnail cells that handle no clicks. Cells are reused when
 * the recycled view has the right type.
 */
package com.welnodor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welnodor.adapter.view.PreviewClipAdapterView;

import java.util.List;

public class PreviewClipAdapter extends BaseAdapter {
    private Activity activity;

    private List<String> paths;
    private String currentPath = null;

    public PreviewClipAdapter(Activity act, List<String> paths) {
        activity = act;
        this.paths = paths;
    }

    public int getCount() {
        return paths != null ? paths.size() : 0;
    }

    public Object getItem(int position) {
        return paths.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PreviewClipAdapterView view = null;
        if (convertView!= null && convertView instanceof PreviewClipAdapterView) {
            view = (PreviewClipAdapterView) convertView;
        } else {
            view = new PreviewClipAdapterView(activity);
        }

        // A position past the end reuses the previously read path, which is null before the first
        // one; the cell shows a frame placeholder for null.
        if(position < paths.size()){
            currentPath = paths.get(position);
        }
        view.setDatas(currentPath);
        return view;
    }

}
