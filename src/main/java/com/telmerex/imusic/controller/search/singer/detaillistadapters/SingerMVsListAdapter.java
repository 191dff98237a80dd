/*
 * Lists a singer's music videos and starts playback of the tapped one. getView binds each Ring row
 * through a ViewHolder kept in the row's tag and attaches a row click listener for that bind's
 * Ring. The listener converts the Ring to a PlayModel with DataConverter and passes it to playMv.
 * playMv checks the network, then either asks AppUtils.openMv to play the video or shows a toast
 * when the model has no MV.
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
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.NetUnits;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each row object is expected to be a Ring; items is the constructor's list or the inherited
 * mObjects list.
 */
public class SingerMVsListAdapter extends SearchResultBaseAdapter<Object> {
    private List<Object> items;
    private Context context;
    public SingerMVsListAdapter(Context context, List<Object> items) {
        super(context);
        this.context = context;
        this.items = items;
    }

    public SingerMVsListAdapter(Context context) {
        this(context, null);
        // Delegates with a null list, then shares the inherited mObjects list so the adapter
        // reflects that list object.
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
        return (items != null && position < items.size() ? items.get(position) : null);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Called from a row click with a freshly converted model; any exception, including one from
     * the network check, is printed and ignored.
     */
    private void playMv(final PlayModel playModel){
        try {
            // When this check is false nothing happens here, with no toast from this method.
            if (NetUnits.checkNetworkState(context, 0)) {
                if (playModel.hasMv()) {
                    // The JSON parameter carries the resource id, parent id, name and singer taken
                    // from the PlayModel fields.
                    JSONObject param = new JSONObject();
                    try {
                        param.put("resId", playModel.resID);
                        param.put("parentId", playModel.parentId);
                        param.put("resName", playModel.musicName);
                        param.put("singer", playModel.songerName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The callback stores the URL it receives on the same PlayModel instance
                    // passed in.
                    AppUtils.openMv(context, param, "player", new AppUtils.MvNetworkEndInterface() {
                        @Override
                        public void onEnd(String url) {
                            playModel.mvUrl = url;
                        }
                    });
                }else{
                    // Shown only when the network check passed but hasMv is false.
                    AppUtils.showToast(context,"此歌曲暂无MV资源");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast assumes every row object is a Ring.
		final Ring ring = (Ring)getItem(position);
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.singer_list_mv_item, parent,false);
			holder = new ViewHolder();
			holder.name = (TextView)convertView.findViewById(R.id.song_name);
			holder.singer = (TextView)convertView.findViewById(R.id.song_singer);
            holder.time = (TextView)convertView.findViewById(R.id.song_time);
			holder.picture = (IMSimpleDraweeView)convertView.findViewById(R.id.mv_picture);
			holder.layout = (LinearLayout)convertView.findViewById(R.id.mv_item_layout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.name.setText(ring.resName);
		holder.singer.setText(ring.singer);
        // The third text view shows the Ring's publishTime.
        holder.time.setText(ring.publishTime);
		 if(ring.picture!=null && ring.picture.size() > 0){
			 ImageLoaderUtils.load(context, holder.picture, ring.picture.get(0).bigImage);
		 }else{
             ImageLoaderUtils.load(context, holder.picture, "");
		 }
		// The listener is recreated per bind, so it captures the Ring this row currently shows.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
                    // The Ring is converted with 0 and false as the extra arguments.
                    PlayModel model = DataConverter.RingToPlayModule(ring, 0, false);
                    playMv(model);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
		return convertView;
	}
	private class ViewHolder {
		TextView name;
        TextView singer;
        TextView time;
        IMSimpleDraweeView picture;
        LinearLayout layout;
	}
}
