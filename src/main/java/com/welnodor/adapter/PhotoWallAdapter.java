/*
 * Backs a photo grid. It shows each file path as a thumbnail with a check mark and a tinted shade
 * that reflect a caller-owned selection map. Rows keep their three image views in a ViewHolder
 * stored as the row's tag. Each bind tags the photo view with its path and asks the loader for a
 * thumbnail decoded at sample 4. The map is only read here, so the caller must refresh the adapter
 * after changing it.
 */
package com.welnodor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telmerex.net.util.ScreenUtils;
import com.fenberen.imusicdiy.R;
import com.welnodor.activity.postcard.SDCardImageLoader;

import java.util.ArrayList;
import java.util.Map;

public class PhotoWallAdapter extends BaseAdapter {
    private ArrayList<String> items = null;
    private Activity activity;
    private SDCardImageLoader imageLoader;
    /**
     * Maps a path to whether it is selected; a missing entry counts as unselected.
     */
    private Map<String, Boolean> selectedMap;

    public PhotoWallAdapter(Activity activity, ArrayList<String> list, Map<String, Boolean> map) {
        this.activity = activity;
        items = list;
        selectedMap = map;
        // The limits are a quarter of the screen width. They matter only to the preview decode,
        // which this adapter does not call.
        imageLoader = new SDCardImageLoader(ScreenUtils.getScreenWidth(this.activity) / 4, ScreenUtils.getScreenWidth(this.activity) / 4);
    }

    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        String item = (String) getItem(position);

        // A recycled row always carries the holder that was attached to it when it was inflated
        // below.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(activity).inflate(R.layout.kkmusic_photo_wall_item, null);
            holder = new ViewHolder();
            holder.photoView = (ImageView) convertView.findViewById(R.id.photo_wall_item_photo);
            holder.shadeView = (ImageView) convertView.findViewById(R.id.photo_wall_item_photo_shahe);
            holder.checkView = (ImageView) convertView.findViewById(R.id.photo_wall_item_iv);
            convertView.setTag(holder);
        }
        // The null check comes before unboxing, so paths absent from the map don't throw.
        if (selectedMap.get(item) != null && selectedMap.get(item)) {
            // The checked drawable depends on the running app's package name, one drawable for
            // each of the three names.
            if ("com.fenberen.iting".equals(activity.getPackageName())) {
                holder.checkView.setImageResource(R.drawable.checkbox_checked_red);
            }else if("com.telmerex.imusic.controller".equals(activity.getPackageName())){
                holder.checkView.setImageResource(R.drawable.checkbox_checked);
            }else if("com.fenberen.ishang".equals(activity.getPackageName())){
                holder.checkView.setImageResource(R.drawable.diy_music_select_yellow);
            }
            // Selected rows get a tinted shade; unselected rows clear the filter so a recycled row
            // doesn't keep the tint.
            holder.shadeView.setColorFilter(activity.getResources().getColor(R.color.image_checked_bg));
        } else {
            holder.checkView.setImageResource(R.drawable.checkbox_normal);
            holder.shadeView.setColorFilter(null);
        }

        // The tag must be set before loadImage, which compares it with the path to discard late
        // results for a reused row.
        holder.photoView.setTag(item);
        imageLoader.loadImage(4, item, holder.photoView);

        return convertView;
    }

    private class ViewHolder {
        ImageView photoView;
        ImageView shadeView;
        ImageView checkView;
    }
}
