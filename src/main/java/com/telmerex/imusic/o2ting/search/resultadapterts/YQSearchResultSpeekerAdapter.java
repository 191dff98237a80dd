/*
 * Shows AuthorAnnouncer search results with the same author row layout and ViewHolder caching as
 * the author adapter. On a tapped row it opens a new AuthorAnnouncerDetailsFragment in the main
 * activity. Unlike the author adapter, it passes the item itself as a serializable "book" argument
 * instead of id and name strings. It also checks the type of a recycled view's tag before reusing
 * that view.
 */
package com.telmerex.imusic.o2ting.search.resultadapterts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.o2ting.element.AuthorAnnouncer;
import com.telmerex.imusic.o2ting.element.books;
import com.telmerex.imusic.o2ting.search.AuthorAnnouncerDetailsFragment;
import com.fenberen.iting.R;

public class YQSearchResultSpeekerAdapter extends YQSearchResultBaseAdapter {
    /**
     * Kept so onItemClick can cast it to IMusicMainActivity to add the fragment.
     */
    Context context;
    public YQSearchResultSpeekerAdapter(Context context) {
        super(context);
        this.context = context;
    }
    /**
     * Holds the looked-up child views of one row; it is saved as that row's tag.
     */
    private class ViewHolder {
        TextView nameView;
        TextView singerView;
        SimpleDraweeView picture;
    }
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object object = getItem(position);
        // Any item that is not an author gets a blank placeholder View.
        if (!(object instanceof AuthorAnnouncer)) {
            return new View(getContext());
        }
        AuthorAnnouncer authorAnnouncer = (AuthorAnnouncer) object;
        ViewHolder holder;
        // A recycled view is reused only if its tag is a ViewHolder; the untagged placeholder
        // views returned above are replaced by a freshly inflated row instead of failing the cast.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.yq_search_result_list_author_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.song_name);
            holder.singerView = (TextView) convertView.findViewById(R.id.song_singer);
            holder.picture = (SimpleDraweeView) convertView.findViewById(R.id.mv_picture);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(authorAnnouncer.getName());
        // Renders the work count in a Chinese phrase, e.g. a count of 7 shows 共7个作品.
        holder.singerView.setText("共" + authorAnnouncer.getProductNum() + "个作品");

        return convertView;
    }
    @Override
    public void onClick(View v) {

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Any exception from the casts or the fragment hand-off is printed and dropped, leaving
        // the list unchanged.
        try {
            Object object = getItem(position);
            if(object instanceof AuthorAnnouncer){
                books book = (books) object;
                Fragment fragment = new AuthorAnnouncerDetailsFragment();
                Bundle bundle = new Bundle();
                if(fragment != null) {
                    // The whole item is stored under "book" as a Serializable, rather than as
                    // separate id and name strings.
                    bundle.putSerializable("book", book);
                }
                // The context is cast to the main activity without an instanceof check; any other
                // context type throws here and is caught below.
                fragment.setArguments(bundle);
                ((IMusicMainActivity) context).addFragment(fragment);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
