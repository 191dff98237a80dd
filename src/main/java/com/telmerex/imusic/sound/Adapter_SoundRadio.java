/*
 * Adapter_SoundRadio fills the grid inside a category row with at most the first three
 * SoundTagClassily radios, showing each radio's listen count, name, picture and a time label built
 * from playlist_time. Tapping the picture opens Activity_PlayList as a fragment, passing the
 * radio's fields and the parent category name in a bundle, but only when the host is a
 * MainBaseActivity. Any other host gets a warning toast. Views are recycled through a ViewHolder
 * stored in the row's tag.
 */
package com.telmerex.imusic.sound;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.DateUtils;
import com.telmerex.iting.musiclib.Activity_PlayList;
import com.telmerex.net.imusic.element.SoundTagClassily;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.List;

public class Adapter_SoundRadio extends BaseAdapter {

    Context context;
    /**
     * Only positions 0 to 2 of this list are ever bound; any further entries are ignored by the
     * grid.
     */
    List<SoundTagClassily> tags;
    String tagType="";
    public Adapter_SoundRadio(Context context, List<SoundTagClassily> tags,String tagType) {
        this.context = context;
        this.tags = tags;
        this.tagType=tagType;
    }
    public void setData( List<SoundTagClassily> tags){
        this.tags = tags;
        notifyDataSetChanged();
    }

    // at most three radios are shown per tag
    @Override
    public int getCount() {
        if(tags!=null&&tags.size()>0){
            // For example, 5 tags give 3 cells, 2 tags give 2, and a null or empty list gives 0.
            if(tags.size()>=3){
                return 3;
            }
            return tags.size();
        }else{
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Positions below getCount are always within the list, because the count never exceeds
        // tags.size().
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SoundTagClassily tag=tags.get(position);
        int index=position+1;
        View itemView=convertView;
        ViewHolder holder;
        // This grid inflates only one layout, so any non-null recycled view is known to carry a
        // ViewHolder.
        if(itemView==null){
            itemView=LayoutInflater.from(context).inflate(R.layout.soundradio_radio_grid,null);
            holder=new ViewHolder();
            bindViews(itemView,holder);
            itemView.setTag(holder);
        }else{
            holder=(ViewHolder)itemView.getTag();
        }
        // A parse failure in playlist_time lands in the catch after the earlier fields are already
        // set, and the catch hides the timestamp.
        try{
            holder.listenCount.setText(tag.listen_count);
            holder.desc.setText(tag.tag_name);
            ImageLoaderUtils.load(context,holder.logo,tag.pic_url);
            // Both an empty value and "0" count as no time, and INVISIBLE rather than GONE keeps
            // the cell's layout the same size.
            if(!TextUtils.isEmpty(tag.playlist_time)&&!"0".equals(tag.playlist_time)){
                holder.timestamp.setVisibility(View.VISIBLE);
                // playlist_time must match this pattern; parsing and formatting again with the
                // same pattern normalizes the text, e.g. a month written as 3 comes back as 03.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String datatime = sdf.format(sdf.parse(tag.playlist_time));
                holder.timestamp.setText(DateUtils.getOnTime(datatime));
            }else{
                holder.timestamp.setVisibility(View.INVISIBLE);
            }
        }catch (Exception e){
            holder.timestamp.setVisibility(View.INVISIBLE);
            e.printStackTrace();
        }
        holder.logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a MainBaseActivity host can add the fragment, so the context type decides
                // whether navigation happens or a toast is shown.
                if(context instanceof MainBaseActivity){
                    BaseFragment fragment=new Activity_PlayList();
                    Bundle bundle=new Bundle();
                    // A null entry in the list opens nothing and also shows no toast.
                    if(tag!=null){
                        bundle.putInt("type",11);
                        bundle.putInt("resid",tag.resid);
                        bundle.putString("tagid",tag.tag_id);
                        bundle.putString("tagname",tag.tag_name);
                        // tagType is the parent category's name handed in by Adapter_SoundProgram.
                        bundle.putString("tagtype",tagType);
                        bundle.putString("quantity",tag.quantity);
                        bundle.putInt("resid",tag.resid);
                        bundle.putString("tagnote",tag.playlist_note);
                        bundle.putString("pic",tag.pic_url);
                        bundle.putString("listencount",tag.listen_count);
                        fragment.setArguments(bundle);
                        ((MainBaseActivity)context).addFragment(fragment);

                    }
                }else{
                    AppUtils.showToastWarn(context, "抱歉，无法跳转！");
                }
            }
        });
        itemView.setFocusable(false);
        return itemView;
    }



    /**
     * Binds the four child views of soundradio_radio_grid into the holder once per inflated cell.
     */
    void bindViews(View convertView,ViewHolder holder){
        holder.desc=(TextView)convertView.findViewById(R.id.txt_desc);
        holder.timestamp=(TextView)convertView.findViewById(R.id.txt_timestamp);
        holder.listenCount=(TextView)convertView.findViewById(R.id.txtlistencount);
        holder.logo=(IMSimpleDraweeView)convertView.findViewById(R.id.imglogo);
    }
    class ViewHolder {
        TextView desc;
        TextView timestamp;
        TextView listenCount;
        IMSimpleDraweeView logo;
    }
}
