/*
 * Shows search results that are AuthorAnnouncer items as list rows, and opens a details fragment
 * when one of those rows is tapped. getView inflates the author row layout only when no row is
 * available for reuse, and caches the row's child views in a ViewHolder stored as its tag.
 * onItemClick reads the same item by position, puts its id and name into a Bundle, and hands a new
 * AuthorAnnouncerDetailsFragment to the hosting IMusicMainActivity. The context kept at
 * construction decides whether that navigation can happen at all.
 */
package com.telmerex.imusic.o2ting.search.resultadapterts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.o2ting.element.AuthorAnnouncer;
import com.telmerex.imusic.o2ting.search.AuthorAnnouncerDetailsFragment;
import com.telmerex.imusic.utils.AppUtils;
import com.fenberen.iting.R;

public class YQSearchResultAuthorAdapter extends YQSearchResultBaseAdapter {
    /**
     * Kept here as well as in the base adapter, because onItemClick must test it against
     * IMusicMainActivity before adding fragments.
     */
    Context context;

    public YQSearchResultAuthorAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Caches a row's child views so a reused row skips repeated findViewById lookups; it is stored
     * as the row's tag.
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
        // Any item that is not an author gets a blank View instead of a row.
        if (!(object instanceof AuthorAnnouncer)) {
            return new View(getContext());
        }
        AuthorAnnouncer authorAnnouncer = (AuthorAnnouncer) object;
        ViewHolder holder;
        // A null convertView means no row can be reused, so the layout is inflated with no parent
        // and its views are looked up once; otherwise the holder saved in the tag is used.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.yq_search_result_list_author_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.song_name);
            holder.singerView = (TextView) convertView
                    .findViewById(R.id.song_singer);
            holder.picture = (SimpleDraweeView) convertView
                    .findViewById(R.id.mv_picture);
            // The else branch reads this tag back the next time this row is reused.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(authorAnnouncer.getName());
        // Shows the work count inside a Chinese phrase; a count of 12 renders as 共12个作品.
        holder.singerView.setText("共" + authorAnnouncer.getProductNum() + "个作品");

        return convertView;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Any exception during navigation is printed and swallowed, so a failed tap leaves the
        // list as it was.
        try {
            Object object = getItem(position);
            if (object instanceof AuthorAnnouncer) {
                // Only the main activity can host the details fragment; any other context gets a
                // warning toast instead.
                if (context instanceof IMusicMainActivity) {
                    BaseFragment fragment = new AuthorAnnouncerDetailsFragment();
                    Bundle bundle = new Bundle();
                    if (fragment != null) {
                        AuthorAnnouncer authorAnnouncer = (AuthorAnnouncer) object;
                        System.out.println("id:====" + authorAnnouncer.getId());
                        // The id is turned into a string by concatenation, so a numeric id 42 is
                        // stored as "42"; the keys "id" and "tittle" stay spelled as here.
                        bundle.putString("id", authorAnnouncer.getId() + "");
                        bundle.putString("tittle", authorAnnouncer.getName());
                        // The arguments are attached before addFragment, so they are already set
                        // when the activity takes the fragment.
                        fragment.setArguments(bundle);
                        ((IMusicMainActivity) context).addFragment(fragment);
                    }
                } else {
                    AppUtils.showToastWarn(context, "抱歉, 无法跳转!");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
