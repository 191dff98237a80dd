/*
 * Fills a list view with ResBase items, inflating my_playlist_item rows once and reusing them
 * through a ViewHolder kept in each row's tag. setData swaps the list reference and does not
 * notify the view itself. In editable mode, each row not named by the fixed literal gets a more
 * icon tagged with its holder. A shared listener on that icon maps the tap back to the row's item
 * and passes the item and a Handler to the registered OnMoreClickListener. A CLOSE message sent to
 * that Handler resets the icon to the down arrow.
 */
package com.telmerex.imusic.controller.playlist.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.net.imusic.element.PlayList;
import com.telmerex.net.imusic.element.ResBase;
import com.fenberen.iting.R;

import java.util.ArrayList;
import java.util.List;

public class HomePlayListAdapter extends BaseAdapter {
		private Context       context;
		private List<ResBase> data = new ArrayList<ResBase>();
		private boolean editable = false;
		private OnMoreClickListener moreClickListener;
		/**
		 * One instance serves every row and depends on the ViewHolder tag set in getView; a view
		 * without that tag is only logged.
		 */
		private View.OnClickListener itemClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Object tag = v.getTag();
				if(tag instanceof ViewHolder){
					final ViewHolder holder = (ViewHolder) tag;
					// holder.position comes from the row's latest bind, so a reused row reports
					// the item it now shows.
					ResBase resBase = data.get(holder.position);
					if(moreClickListener != null){
						// A new Handler is made per tap on the calling thread's looper. Only what
						// == CLOSE changes the icon; other messages are ignored.
						moreClickListener.onClick(resBase, new Handler(){
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								switch (msg.what) {
								case OnMoreClickListener.CLOSE:
									holder.moreIcon.setImageResource(R.drawable.icon_arrow_down_sign);
									break;

								default:
									break;
								}
							}
						});
					}
				}else{
					Log.e("PlayListAdapter", "return v.getTag() type ERROR");
				}
			}
		};

		class ViewHolder {
			SimpleDraweeView image;
			TextView titleView;
			TextView subtitleView;
			ImageView moreIcon;
			ImageView topIcon;
			int position;
		}

		public HomePlayListAdapter(Context context, boolean editable) {
			this.context = context;
			this.editable = editable;
		}

		public void setData(List<ResBase> list) {
			this.data = list;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A null convertView means a fresh row is needed; otherwise the holder is read back
			// from the tag, so binds skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.my_playlist_item, null);
				holder = new ViewHolder();
				initViews(convertView, holder);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ResBase res = data.get(position);

			// The fixed-name item always shows the home_mylove image. Its more icon is hidden only
			// in editable mode; the else branch makes the icon visible again when the row is
			// reused.
			if("我喜欢的".equals(res.resName)){
				holder.image.setImageResource(R.drawable.home_mylove);
				if(editable){
					holder.moreIcon.setVisibility(View.GONE);
				}
			}else{
				holder.image.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.album_default_bg));
				holder.moreIcon.setVisibility(View.VISIBLE);
				if(editable){
					holder.position = position;
					holder.moreIcon.setTag(holder);
					holder.moreIcon.setOnClickListener(itemClickListener);
				}
				// Only the first picture's smallImage is used. A null or empty picture list falls
				// back to the default drawable.
				if(res.picture != null && res.picture.size()>0 && res.picture.get(0).smallImage != null) {
					holder.image.setImageURI(Uri.parse(res.picture.get(0).smallImage));
				}else{
					holder.image.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.album_default_bg));
				}
			}
			holder.titleView.setText(res.resName);
			// The subtitle is hidden on every bind, so it never shows for any item.
			holder.subtitleView.setVisibility(View.GONE);
			// Only PlayList items can show the top icon; a reused row showing another kind of item
			// has it hidden.
			if(res instanceof PlayList){
				PlayList playList = (PlayList)res;
				if(playList.ontop == 1){
					holder.topIcon.setVisibility(View.VISIBLE);
				}else{
					holder.topIcon.setVisibility(View.GONE);
				}
			}else{
				holder.topIcon.setVisibility(View.GONE);
			}

			return convertView;
		}

		 private void initViews(View convertView, ViewHolder holder) {
			 // The edit icon is hidden once at inflation, and this adapter never shows it again.
			 convertView.findViewById(R.id.playlist_item_edit_icon).setVisibility(View.GONE);
			 holder.moreIcon = (ImageView) convertView.findViewById(R.id.playlist_item_more);
			 holder.image = (SimpleDraweeView) convertView.findViewById(R.id.playlist_item_img);
			 holder.titleView = (TextView) convertView.findViewById(R.id.playlist_item_title);
			 holder.subtitleView = (TextView) convertView.findViewById(R.id.playlist_item_subtitle);
			 holder.topIcon = (ImageView) convertView.findViewById(R.id.playlist_item_top);

			 // The online_more image is set only at inflation. Editable rows keep the layout's
			 // image until a CLOSE message swaps in the down arrow.
			 if(!editable){
				 holder.moreIcon.setImageResource(R.drawable.online_more);
			 }
		}


		public void setOnMoreClickListener(OnMoreClickListener MoreClickListener){
			moreClickListener = MoreClickListener;
		}

		public interface OnMoreClickListener{
			public void onClick(ResBase item, Handler handler);

		    /**
		     * This is the only msg.what value the click Handler acts on.
		     */
		    int CLOSE=11;
		}
}
