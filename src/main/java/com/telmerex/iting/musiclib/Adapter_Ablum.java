/*
 * Fills list rows from albums, each with listen count, name, singer, cover and an optional
 * coloured tag badge. Tapping a cover inside IMusicMainActivity logs the tap to two analytics
 * agents with its position and name, then opens the album through CommonData with this adapter's
 * parentPath. Any other context only shows a warning toast. setData swaps the list reference and
 * redraws.
 */
package com.telmerex.iting.musiclib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telmerex.globalLibrary.util.PhoneUtil;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.net.imusic.element.Album;
import com.fenberen.iting.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class Adapter_Ablum extends BaseAdapter {
    /**
     * Held by reference, not copied; a null list counts as empty in getCount.
     */
    List<Album> albums;
    Context context;
    /**
     * Stamped onto the tapped Album before it is opened.
     */
    String parentPath = "";
    public  Adapter_Ablum(Context context, List<Album> albums,String parentPath){
        this.context = context;
        this.albums = albums;
        this.parentPath = parentPath;
    }
    public void setData(List<Album> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return albums == null ? 0 : albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
       return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The album is read before the view is prepared, so position must be within the list.
        final Album album = this.albums.get(position);
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.musiclibrary_ctrl_ablums,null);
            holder = new ViewHolder();
            this.bindViews(convertView,holder);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        holder.listenCountView.setText(String.valueOf(album.listenCount));
        holder.desc.setText(album.resName);
        holder.singerView.setText(album.singer);
        
        // Setting a null URI clears a cover left on a recycled row.
        if(!TextUtils.isEmpty(album.pic_url))
            holder.image.setImageURI(Uri.parse(album.pic_url));
        else
            holder.image.setImageURI((Uri) null);

        // tagDesc is "label_color"; the part after the first underscore must be a colour accepted
        // by Color.parseColor, otherwise the tag is hidden. Alpha 180 of 255 makes the badge partly
        // transparent.
        String[] tagStr = TextUtils.isEmpty(album.tagDesc) ? null : album.tagDesc.split("_");
        // For example, "hot_#FF5722" splits into "hot" and "#FF5722", which gives a badge labelled
        // "hot". A tagDesc with no underscore, or with an unknown colour, hides the badge.
        Integer tagColor = parseTagColor(tagStr);
        if(tagColor != null) {
                int yuanjiao = PhoneUtil.getInstance(context).dp2px(10);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(yuanjiao);
                gradientDrawable.setColor(tagColor);
                // Alpha is set after the colour.
                gradientDrawable.setAlpha(180);
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setBackgroundDrawable(gradientDrawable);
                holder.tagView.setText(tagStr[0]);
            }else{
                holder.tagView.setVisibility(View.GONE);
            }
            // The click handler reads the album back from this tag, and since the tag is reset on
            // every bind it matches the row shown.
            holder.image.setTag(album);
        holder.image.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(context instanceof IMusicMainActivity){
                    // For Mobclick, position and name are joined into the event id; position 3 of
                    // album "X" gives "page_featured_re3_X". Countly gets a fixed key with "3_X"
                    // as its value.
                    MobclickAgent.onEvent(context, "page_featured_re" + position + "_" + album.resName);
                    CountlyAgent.onEvent(context, "page_featured_re", position + "_" + album.resName);
                    Album taggedAlbum = (Album)v.getTag();
                    // This changes the shared Album object itself, not a copy.
                    taggedAlbum.parentPath = parentPath;
                    CommonData.RunToPlayListForAlbum(context, taggedAlbum);
                }else{
                    AppUtils.showToastWarn(context, "抱歉，无法跳转！");
                }
            }});
        convertView.setFocusable(false);
        return convertView;
    }

    /**
     * Returns null for null input, fewer than two parts, an empty second part, or text that
     * Color.parseColor rejects with IllegalArgumentException. A label containing an underscore
     * shifts the colour part: "a_b_#fff" tries "b" and hides the badge.
     */
    private static Integer parseTagColor(String[] tagStr) {
        if (tagStr == null || tagStr.length < 2 || TextUtils.isEmpty(tagStr[1])) return null;
        try {
            return Color.parseColor(tagStr[1]);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Looks up each row's child views once, when the row is first inflated.
     */
    void bindViews(View row, ViewHolder holder){
        holder.desc = (TextView)row.findViewById(R.id.txt_desc);
        holder.singerView = (TextView)row.findViewById(R.id.txt_singername);
        holder.listenCountView = (TextView)row.findViewById(R.id.txtlistencount);
        holder.image = (SimpleDraweeView)row.findViewById(R.id.imglogo);
        holder.tagView = (TextView)row.findViewById(R.id.txt_tag);
    }
    class ViewHolder{
        TextView desc;
        TextView singerView;
        TextView listenCountView;
        SimpleDraweeView image;
        TextView tagView;
    }
}
