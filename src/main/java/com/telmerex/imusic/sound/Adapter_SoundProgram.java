/*
 * Adapter_SoundProgram renders a list of radio categories, where each item is either a String that
 * marks a progress row or a SoundRadioTags whose tag list fills a nested grid through a fresh
 * Adapter_SoundRadio. setData swaps the backing list and refreshes the rows. The enter button
 * opens SoundRadioDetailFragment with the category's whole tag list and its name as the title,
 * through the host activity, so the context must be a BaseActivity by the time a click happens.
 */
package com.telmerex.imusic.sound;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.iting.musiclib.Ctrl_MyGridView;
import com.telmerex.net.imusic.element.SoundRadioTags;
import com.fenberen.common.R;

import java.util.List;

public class Adapter_SoundProgram extends BaseAdapter {
    Context context;
    /**
     * Holds String placeholders and SoundRadioTags entries only; any other type makes the cast in
     * getView throw ClassCastException.
     */
    List<Object> items;
    String tagType = "";

    public Adapter_SoundProgram(Context context, List<Object> items, String tagType) {
        this.context = context;
        this.items = items;
        this.tagType = tagType;
    }



    /**
     * Keeps the given list reference itself, and null is accepted because getCount then reports
     * zero rows.
     */
    public void setData(List<Object> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items==null?0:items.size();
    }

    @Override
    public Object getItem(int position) {
        return items==null?null:items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent) {
        // No null check is needed here since getView is only reached for positions below getCount,
        // which is zero when items is null.
        Object obj=items.get(position);
        // a String entry stands for the loading row
        if(obj instanceof String){
            // The progress row is inflated anew each time and gets no ViewHolder tag.
            return View.inflate(context, R.layout.song_comment_item_progress, null);
        }
        final SoundRadioTags tagsItem=(SoundRadioTags)obj;
        View itemView=convertView;
        ViewHolder holder;
        // A recycled view can be a progress row whose tag is not a ViewHolder, so the instanceof
        // test forces a fresh inflate instead of a bad cast.
        if(itemView==null||!(itemView.getTag() instanceof ViewHolder)){
            itemView=LayoutInflater.from(context).inflate(R.layout.soundradio_program_item, null);
            holder=new ViewHolder();
            bindViews(itemView,holder);
            itemView.setTag(holder);
        }else{
            holder=(ViewHolder)itemView.getTag();
        }
        holder.tagName.setText(tagsItem.tag_type_name);
        // With a null tag list the grid is emptied, so a recycled row shows no other category's radios.
        if(tagsItem.tag!=null){
            // The child grid gets tag_type_name as its tagType, which it later forwards in the
            // playlist bundle.
            final Adapter_SoundRadio adapter_SoundRadio=new Adapter_SoundRadio(context, tagsItem.tag, tagsItem.tag_type_name);
            holder.gridView.setAdapter(adapter_SoundRadio);
            adapter_SoundRadio.notifyDataSetChanged();
        }else{
            holder.gridView.setAdapter(null);
        }
        // The listener is set again on every bind so that it captures this position's tagsItem
        // rather than the one from the row's previous use.
        holder.enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tagsItem.tag!=null&&tagsItem.tag.size()>0){
                    SoundRadioDetailFragment fragment=new SoundRadioDetailFragment();
                    Bundle bundle=new Bundle();
                    bundle.putString("title",tagsItem.tag_type_name);
                    // The detail screen receives the full tag list, not just the three entries the
                    // grid shows.
                    fragment.setData(tagsItem.tag);
                    fragment.setArguments(bundle);
                    ((BaseActivity)context).addFragment(fragment);
                }else{
                    AppUtils.showToast(context,"电台数据未适配");
                }
            }
        });
        return itemView;
    }
    /**
     * Looks up the three child views once per inflated row so later binds reuse them from the
     * holder.
     */
    void bindViews(View itemView,ViewHolder holder){
        holder.enterButton=(TextView)itemView.findViewById(R.id.txt_enter);
        holder.tagName=(TextView)itemView.findViewById(R.id.txt_tag_name);
        holder.gridView=(Ctrl_MyGridView)itemView.findViewById(R.id.gridviews);
    }

    class ViewHolder {
        TextView enterButton;
        TextView tagName;
        Ctrl_MyGridView gridView;
    }
}
