/*
 * Feeds a list of image paths into preview cells for a list or grid. Each cell is reused when
 * possible, given one path and the shared listener, which it calls back with that path on preview
 * and delete clicks.
 */
package com.welnodor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welnodor.adapter.view.MakePostCardPreviewAdapterView;
import com.welnodor.listener.MakePostCardPreviewDeleteClickListener;

import java.util.List;

public class MakePostCardPreviewAdapter extends BaseAdapter {
    private Activity activity;

    private List<String> items;
    private String currentItem = null;
    /**
     * Handed unchanged to every cell; the cell reports its own bound path to it.
     */
    private MakePostCardPreviewDeleteClickListener deleteListener;

    public MakePostCardPreviewAdapter(Activity act, List<String> paths, MakePostCardPreviewDeleteClickListener listener) {
        activity = act;
        items = paths;
        this.deleteListener = listener;
    }

    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MakePostCardPreviewAdapterView view = null;
        // The instanceof test also rejects null, so any other kind of recycled view is replaced by
        // a new cell.
        if (convertView!= null && convertView instanceof MakePostCardPreviewAdapterView) {
            view = (MakePostCardPreviewAdapterView) convertView;
        } else {
            view = new MakePostCardPreviewAdapterView(activity);
        }

        // For a position past the end, currentItem keeps the path from the previous getView call,
        // so the cell repeats that path. Before any path has been read it is null, which the cell
        // treats as empty.
        if(position < items.size()){
            currentItem = items.get(position);
        }
        view.setDatas(currentItem, deleteListener);
        // Debug print of the position and list size on each bind.
        System.out.println("================="+position+"==="+items.size());
        return view;
    }

}
