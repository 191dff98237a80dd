/*
 * Renders each MultiScreenResBase as a music_item row and reuses recycled rows through a
 * ViewHolder stored in the view's tag. Rows show only the song and singer names, with the singer
 * image and more button hidden. A bar in the theme's primary colour marks the entry that
 * MultiScreenPlayManager reports as playing.
 */
package com.telmerex.imusic.multiscreen;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.imusic.multiscreen.cmd.element.MultiScreenResBase;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

public class MultiScreenPlayListAdapter extends MultiScreenResBaseAdapter {

    public MultiScreenPlayListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MultiScreenResBase resBase = getItem(i);
        // The playing item is read once per row and compared by reference below, so an equal but
        // separate object is not marked as playing.
        MultiScreenResBase playResBase = MultiScreenPlayManager.getInstance().getPlayResBase();
        ViewHolder holder;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.music_item, null);
            holder = createViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.singerImage.setVisibility(View.GONE);
        holder.moreButton.setVisibility(View.GONE);
        if(resBase == playResBase){
            holder.playingView.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the marker's layout space on rows that are not
            // playing.
            holder.playingView.setVisibility(View.INVISIBLE);
        }
        if (resBase != null) {
            // Empty names are set to "" explicitly so a recycled row does not keep the previous
            // item's text.
            if (!TextUtils.isEmpty(resBase.resName)) {
                holder.songName.setText(resBase.resName);
            } else {
                holder.songName.setText("");
            }
            if (!TextUtils.isEmpty(resBase.singer)) {
                holder.singerName.setText(resBase.singer);
            } else {
                holder.singerName.setText("");
            }
        }

        return view;
    }

    /**
     * Looks up the row's views once, at inflation, and tints the playing marker with the primary
     * colour there, so getView only sets visibility and text.
     */
    private ViewHolder createViewHolder(View view){
        ViewHolder holder = new ViewHolder();
        holder.singerImage = (IMSimpleDraweeView) view.findViewById(R.id.singer_img);
        holder.songName = (TextView) view.findViewById(R.id.txtsong);
        holder.singerName = (TextView) view.findViewById(R.id.txtsinger);
        holder.moreButton = (ImageView) view.findViewById(R.id.imgmore);
        holder.playingView = view.findViewById(R.id.local_playing_view);
        holder.playingView.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        return holder;
    }

    class ViewHolder {
        IMSimpleDraweeView singerImage;
        TextView songName;
        TextView singerName;
        ImageView moreButton;
        View playingView;
    }
}
