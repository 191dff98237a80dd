/*
 * Shows a list of photo folders, one row per PhotoAlbumLVItem, each with a thumbnail of the
 * folder's first image and a label made of the folder name and its file count. Rows are recycled
 * through a ViewHolder kept as the row's tag, and one SDCardImageLoader serves the thumbnails of
 * every row.
 */
package com.welnodor.activity.postcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.net.util.ScreenUtils;
import com.fenberen.imusicdiy.R;

import java.io.File;
import java.util.ArrayList;

public class PhotoAlbumLVAdapter extends BaseAdapter {

	private ArrayList<PhotoAlbumLVItem> items;
	private SDCardImageLoader imageLoader;
	private Context context;
	
	public PhotoAlbumLVAdapter(Context context, ArrayList<PhotoAlbumLVItem> items){
		this.context = context;
		this.items = items;
		// Thumbnails are requested at a quarter of the screen width in both dimensions.
		imageLoader = new SDCardImageLoader(ScreenUtils.getScreenWidth(this.context)/4,ScreenUtils.getScreenWidth(this.context)/4);
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.kkmusic_photo_album_lv_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.select_img_gridView_img);
			holder.pathText = (TextView) convertView.findViewById(R.id.select_img_gridView_path);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The path is set as the image's tag before loading, so each view carries the path of the
		// thumbnail requested for it.
		String imagePath = items.get(position).getFirstImagePath();
		holder.image.setTag(imagePath);
		imageLoader.loadImage(4, imagePath, holder.image);
		holder.pathText.setText(formatAlbumLabel(items.get(position)));
		return convertView;
	}

	private class ViewHolder {
		ImageView image;
		TextView pathText;
	}
	
	private String formatAlbumLabel(PhotoAlbumLVItem item){
		String folderName = item.getPathName();
		// Keeps only the last path segment: "/sdcard/DCIM/Camera" holding 12 files gives
		// "Camera(12)". A path with no separator stays whole, since lastIndexOf returns -1 and the
		// cut starts at 0.
		folderName = folderName.substring(folderName.lastIndexOf(File.separator)+1);
		return folderName + "(" + item.getFileCount() + ")";
	}
}
