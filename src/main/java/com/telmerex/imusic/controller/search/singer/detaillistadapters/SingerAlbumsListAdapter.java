/*
 * Shows a singer's albums as list rows and opens the tapped album. getView inflates a row once,
 * keeps its child views in a ViewHolder stored in the row's tag, and fills them from the Album at
 * that position on every bind. Each bind installs a new click listener on the row layout, so the
 * listener holds that bind's album and position. The listener copies the first picture URL into
 * the album, records the position and opens the album screen through CommonData.
 */
package com.telmerex.imusic.controller.search.singer.detaillistadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.search.resultadapters.SearchResultBaseAdapter;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.net.imusic.element.Album;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.util.List;

/**
 * Rows come from items, which is either the list given to the constructor or the inherited
 * mObjects list, and each row is expected to be an Album.
 */
public class SingerAlbumsListAdapter extends SearchResultBaseAdapter<Object> {
    private List<Object> items;
    private Context context;
    public SingerAlbumsListAdapter(Context context, List<Object> items) {
        super(context);
        this.context = context;
        this.items = items;
    }

    public SingerAlbumsListAdapter(Context context) {
        this(context, null);
        // After delegating with a null list, items is pointed at the inherited mObjects list, so
        // count and rows follow whatever that same list object holds.
        this.items = mObjects;
    }

    /**
     * Rows handle their own clicks (see getView).
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
    @Override
    public int getCount() {
        return (items != null ? items.size() : 0);
    }
    @Override
    public Object getItem(int position) {
        // A position at or past the end returns null rather than throwing.
        return (items != null && position < items.size() ? items.get(position) : null);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        // The cast assumes every row object is an Album.
        final Album album = (Album)getItem(position);
		ViewHolder holder = null;
		// A row is inflated and its views are looked up only when no recycled view is offered; a
		// reused view gets its holder back from the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.search_singer_detail_albums_item, parent,false);
			holder = new ViewHolder();
			holder.name = (TextView)convertView.findViewById(R.id.album_name);
			holder.singer = (TextView)convertView.findViewById(R.id.album_singer);
			holder.picture = (IMSimpleDraweeView)convertView.findViewById(R.id.album_picture);
			holder.layout = (LinearLayout)convertView.findViewById(R.id.album_item_layout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.name.setText(album.resName);
		// The second text view shows the album's publishTime.
		holder.singer.setText(album.publishTime);
		 // Only the first picture's bigImage is used; albums without pictures still call load.
		 if(album.picture!=null && album.picture.size() > 0){
			 ImageLoaderUtils.load(context, holder.picture, album.picture.get(0).bigImage);
		 }else{
             ImageLoaderUtils.load(context, holder.picture, "");
		 }
		// The listener is replaced on every bind, so a recycled row opens the album it currently
		// shows, not the one it was first built for.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// pic_url is filled from the first picture just before navigation, so the
					// album handed to RunToAlbumFromSinger carries an image URL.
					if(album.picture!=null && album.picture.size() > 0){
						album.pic_url = album.picture.get(0).bigImage;
					}
                    // Umeng.position is shared static state; it is set before the album screen
                    // opens, so that screen's code can read it then.
                    Umeng.position = position;
					CommonData.RunToAlbumFromSinger(context, album);

					// The event value joins singer and position, for example singer "A" at
					// position 3 gives "A_3".
					CountlyAgent.onEvent(context, "activity_singer_albums_re", album.singer+"_"+position);
				}catch (Exception e){
					// Failures in navigation or reporting are printed and swallowed, so a tap
					// never crashes the list.
					e.printStackTrace();
				}
			}
		});
		return convertView;
	}
	private class ViewHolder {
		TextView name;
        TextView singer;
        IMSimpleDraweeView picture;
        LinearLayout layout;
	}
}
