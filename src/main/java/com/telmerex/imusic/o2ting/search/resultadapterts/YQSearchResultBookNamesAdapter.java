/*
 * Shows book search results in one shared row layout and handles two item types, books and
 * AuthorBook; any other item gets a blank View. Each row's child views are looked up once and kept
 * in a ViewHolder stored as the row's tag, so recycled rows skip the lookups. A click first runs
 * the inherited playback handling. Then, for a books item, it opens an O2tingActivity_PlayList
 * fragment with the book's details as arguments, but only when the context is a MainBaseActivity
 * and the network is connected.
 */
package com.telmerex.imusic.o2ting.search.resultadapterts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.o2ting.O2tingActivity_PlayList;
import com.telmerex.imusic.o2ting.element.AuthorBook;
import com.telmerex.imusic.o2ting.element.books;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 搜索结果书的adapter实现
 */
public class YQSearchResultBookNamesAdapter extends YQSearchListAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Kept from the constructor and used for image loading, the network check and opening the
     * fragment.
     */
    private Context context;

    public YQSearchResultBookNamesAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 16710, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }

        // A position at or past the current item count gets an empty View instead of a bound row.
        int count = getCount();
        if (position >= count) {
            return new View(getContext());
        }
        Object o = getItem(position);
        if (o instanceof books) {
            books song = (books) o;
            ViewHolder holder = null;
            // A recycled view is reused only when its tag is this adapter's ViewHolder; otherwise
            // a new row is inflated and its holder is attached as the tag.
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                // Inflating with a null parent drops the layout params of the XML root; that is
                // the InflateParams lint warning suppressed above.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.yq_item_book, null);
                holder = new ViewHolder();
                holder.book_name = (TextView) convertView.findViewById(R.id.book_name);
                holder.cover_image = (IMSimpleDraweeView) convertView.findViewById(R.id.cover_image);
                holder.muluCount = (TextView) convertView.findViewById(R.id.muluCount);
                holder.listenCount = (TextView) convertView.findViewById(R.id.listenCount);
                holder.author_or_other = (TextView) convertView.findViewById(R.id.author_or_other);
                holder.announcer = (TextView) convertView.findViewById(R.id.announcer);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (song != null) {
                // Any exception while binding is printed and stops the remaining setText calls for
                // this row, so a null status, for example, leaves the author, announcer and listen
                // count as the recycled view had them.
                try {
                    if (!TextUtils.isEmpty(song.getCover())) {
                        // The URL loaded is the cover followed by whatever addUrlDomainProxySid
                        // returns for that same cover; an empty cover loads nothing.
                        String imageUrl = song.getCover() + AppUtils.addUrlDomainProxySid(song.getCover());
                        ImageLoaderUtils.load(context, holder.cover_image, imageUrl);
                    }
                    holder.book_name.setText(song.getTitle());
                    // Status "1" shows 已完结 and "0" shows 连载中; any other value is printed to
                    // standard output and shown as it is.
                    if (song.getStatus().equals("1")) {
                        holder.muluCount.setText("已完结");
                    } else if (song.getStatus().equals("0")) {
                        holder.muluCount.setText("连载中");
                    } else {
                        System.out.println(song.getStatus());
                        holder.muluCount.setText(song.getStatus());
                    }
                    holder.author_or_other.setText(song.getAuthor());
                    holder.announcer.setText(song.getAnnouncer());
                    if (song.getListenCount() > 10000) {
                        // This is floating-point division, so 25,000 listens shows as
                        // "2.5万"; exactly 10,000 takes the plain branch.
                        double tenThousands = song.getListenCount() / 10000.0;
                        holder.listenCount.setText(tenThousands + "万人收听");
                    } else {
                        holder.listenCount.setText(song.getListenCount() + "人收听");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (o instanceof AuthorBook) {
            AuthorBook song = (AuthorBook) o;
            ViewHolder holder = null;
            // The holder is set up the same way as in the books branch, since both item types
            // share yq_item_book.
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.yq_item_book, null);
                holder = new ViewHolder();
                holder.book_name = (TextView) convertView.findViewById(R.id.book_name);
                holder.cover_image = (IMSimpleDraweeView) convertView.findViewById(R.id.cover_image);
                holder.muluCount = (TextView) convertView.findViewById(R.id.muluCount);
                holder.listenCount = (TextView) convertView.findViewById(R.id.listenCount);
                holder.author_or_other = (TextView) convertView.findViewById(R.id.author_or_other);
                holder.announcer = (TextView) convertView.findViewById(R.id.announcer);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (song != null) {
                try {
                    if (!TextUtils.isEmpty(song.getImageUrl())) {
                        String imageUrl = song.getImageUrl() + AppUtils.addUrlDomainProxySid(song.getImageUrl());
                        ImageLoaderUtils.load(context, holder.cover_image, imageUrl);
                    }
                    holder.book_name.setText(song.getTitle());
                    // The listen count is shown as text, not passed as a string resource id.
                    holder.muluCount.setText(song.getListenCount() + "");
                    holder.author_or_other.setText(song.getAuthor());
                    holder.announcer.setText(song.getAnnouncer());
                    // 12,345 listens gives 1.2345, shown as "1.2345万人收听", because the double is
                    // printed without rounding.
                    if (song.getListenCount() > 10000) {
                        double tenThousands = song.getListenCount() / 10000.0;
                        // This prints the listen figure in ten-thousands.
                        holder.listenCount.setText(tenThousands + "万人收听");
                    } else {
                        holder.listenCount.setText(song.getListenCount() + "人收听");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // An item that is neither books nor AuthorBook gets a blank View with nothing bound to
            // it.
            return new View(getContext());
        }

        return convertView;
    }

    void initbooksView(int position, View convertView, ViewGroup parent, ViewHolder holder, books book) {
    }

    void initAuthorBookView(int position, View convertView, ViewGroup parent, ViewHolder holder, AuthorBook book) {
    }

    /**
     * Holds the row's child views so that findViewById runs only when a row is inflated.
     */
    private class ViewHolder {
        TextView book_name;
        IMSimpleDraweeView cover_image;
        TextView muluCount;
        TextView listenCount;
        TextView author_or_other;
        ImageView playingView;
        TextView announcer;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 16711, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // The inherited handler runs first on every click and rebuilds, and may start, the play
        // list before any of the navigation below.
        super.onItemClick(parent, view, position, id);

        if (position < getCount()) {
            Object obj = getItem(position);
            if (obj instanceof books) {
                books book = (books) obj;
                // Navigation needs a MainBaseActivity context, because the fragment is added
                // through its addFragment; any other context only gets a warning toast.
                if (context instanceof MainBaseActivity) {
                    // With no connectivity, a toast is shown and nothing is opened.
                    if (!NetworkUtil.isNetworkConnectivity(context)) {
                        AppUtils.showToast(context, "请检查网络连接");
                        return;
                    }

                    BaseFragment toPlayList = new O2tingActivity_PlayList();
                    Bundle bundle = new Bundle();

                    if (book != null) {
                        // The book id goes in twice, as an int under "resid" and as a string under
                        // "tagid"; type is fixed at 12.
                        bundle.putInt("type", 12);
                        bundle.putInt("resid", book.getiD());
                        bundle.putString("tagid", book.getiD() + "");
                        bundle.putString("tagname", book.getTitle());
                        bundle.putString("tagtype", book.getSerieName());
                        bundle.putString("tagnote", book.getBrief());
                        bundle.putString("pic", book.getCover());
                        bundle.putString("listencount", book.getListenCount() + "");
                        // Concatenating with "" turns a null author or announcer into the text
                        // "null" rather than a null extra.
                        bundle.putString("author", book.getAuthor() + "");
                        bundle.putString("booksAnuoncer",book.getAnnouncer()+"");
                        toPlayList.setArguments(bundle);
                        ((MainBaseActivity) context).addFragment(toPlayList);
                    }
                } else {
                    AppUtils.showToastWarn(context, "抱歉, 无法跳转!");
                }
            }
        }
    }
}
