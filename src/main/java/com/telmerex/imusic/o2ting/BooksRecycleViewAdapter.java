/*
 * Binds a list of O2tingTagBooks to RecyclerView rows showing cover, title, status, author,
 * announcer and listen count, and opens an O2tingActivity_PlayList fragment for a tapped book.
 * onCreateViewHolder inflates the row and the ViewHolder constructor caches its child views;
 * onBindViewHolder fills them from list and attaches a click listener for that position's book.
 * The list comes from the constructor and can be swapped by setData, and getItemCount reads the
 * same field. Navigation needs a MainBaseActivity context and a connected network; onItemClick
 * repeats those steps for callers that supply a position instead of a row.
 */
package com.telmerex.imusic.o2ting;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.o2ting.element.O2tingTagBooks;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class BooksRecycleViewAdapter extends RecyclerView.Adapter<BooksRecycleViewAdapter.ViewHolder> implements AdapterView.OnItemClickListener {

    /**
     * Robust patch hook; the anonymous click listener below also reads this outer static field
     * when it calls PatchProxy.proxy with itself as the target.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private List<O2tingTagBooks> list;
    /**
     * Never assigned in this class, so every navigation Bundle carries tagUserId -1.
     */
    private int tagUserId = -1;
    private MusicPlayManager musicPlayManager =null;

    /**
     * getItemCount calls list.size() directly, so the list given here is expected to be non-null.
     */
    public BooksRecycleViewAdapter(Context context, List<O2tingTagBooks> list){
        this.context = context;
        musicPlayManager = MusicPlayManager.getInstance(this.context);
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy( new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 16383, new Class[]{ViewGroup.class, Integer.TYPE}, ViewHolder.class );
        if ( result.isSupported ) {
            return (ViewHolder) result.result;
        }
        // Inflating against parent with attachToRoot false gives the row LayoutParams from the
        // RecyclerView while leaving attachment to the RecyclerView itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.yq_item_book,parent,false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(PatchProxy.proxy( new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 16384, new Class[]{ViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported){
            return;
        }
        // The book is read once per bind and captured by the listener below, so a tap opens the
        // book bound at that time, even after the holder is later rebound.
        O2tingTagBooks mbooks = list.get(position);
        if(mbooks != null){
            // Any exception from binding or listener setup is printed and dropped, leaving the row
            // partly filled and possibly without a click listener.
            try{
                // A null or empty cover gives an empty URL to the loader; otherwise the string
                // from addUrlDomainProxySid(cover) is appended to the cover URL.
                final String cover = TextUtils.isEmpty(mbooks.cover) ? "" : mbooks.cover + AppUtils.addUrlDomainProxySid(mbooks.cover);
                ImageLoaderUtils.load(this.context, holder.cover_image, cover);
                holder.book_name.setText(mbooks.title);
                holder.muluCount.setText(mbooks.status);
                holder.author_or_other.setText(mbooks.author);
                holder.announcer.setText(mbooks.announcer);
                if(mbooks.listenCount > 10000){
                    // Floating-point division keeps the fraction: 15999 listens shows
                    // "1.5999万".
                    double listenCount = mbooks.listenCount/10000.0;
                    holder.listenCount.setText(listenCount + "万人收听");
                }else{
                    holder.listenCount.setText(mbooks.listenCount + "人收听");
                }
                // The listener is replaced on every bind, so a recycled holder drops the previous
                // book's click target.
                holder.layout_book.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(PatchProxy.proxy( new Object[]{v}, this, changeQuickRedirect, false, 16388, new Class[]{View.class}, Void.TYPE).isSupported){
                            return;
                        }
                        // Navigation only works from a MainBaseActivity, which supplies
                        // addFragment; other contexts get a warning toast.
                        if(context instanceof MainBaseActivity){
                            // Offline taps stop here with a toast, before any fragment is created.
                            if(!NetworkUtil.isNetworkConnectivity(context)){
                                AppUtils.showToast(context, "请检查网络连接");
                                return;
                            }
                            BaseFragment fragment = new O2tingActivity_PlayList();
                            Bundle bundle = new Bundle();
                            if(mbooks != null){
                                // bookID goes out both as int resid and as string tagid; author
                                // and announcer pass through string concatenation, so null values
                                // arrive as the text "null", while title and cover stay null.
                                bundle.putInt("type",12);
                                bundle.putInt("resid", mbooks.bookID);
                                bundle.putString("tagid", ""+mbooks.bookID);
                                bundle.putString("tagname", mbooks.title);
                                bundle.putString("pic", mbooks.cover);
                                bundle.putString("listencount", mbooks.listenCount+"");
                                bundle.putString("author", mbooks.author+"");
                                bundle.putString("booksAnuoncer", mbooks.announcer+"");
                                bundle.putInt("tagUserId",tagUserId);
                                fragment.setArguments(bundle);
                                ((MainBaseActivity) context).addFragment(fragment);
                            }
                        }else{
                            AppUtils.showToastWarn(context, "抱歉, 无法跳转!");
                        }
                    }
                });
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16385, new Class[0], Integer.TYPE);
        if ( result.isSupported ) {
            return (Integer) result.result;
        }
        return list.size();
    }

    /**
     * Swaps in a new list and redraws every row; null or empty input is ignored, leaving the
     * current rows unchanged.
     */
    public void setData(List<O2tingTagBooks> list){
        if ( PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 16386, new Class[]{List.class}, Void.TYPE).isSupported ) {
            return;
        }
        if (list == null || list.size() <= 0) {
            return;
        }
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * Same navigation as the row listener in onBindViewHolder, but the book is looked up by
     * position in list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (PatchProxy.proxy(new Object[]{parent,view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 16387, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Only Resources.NotFoundException is caught, so other exceptions reach the caller.
        try{
            if(context instanceof MainBaseActivity){
                if(!NetworkUtil.isNetworkConnectivity(context)){
                    AppUtils.showToast(context, "请检查网络连接");
                    return;
                }
                BaseFragment fragment = new O2tingActivity_PlayList();
                Bundle bundle = new Bundle();
                O2tingTagBooks books =  list.get(position);
                if(books != null){
                    bundle.putInt("type",12);
                    bundle.putInt("resid", books.bookID);
                    bundle.putString("tagid", ""+books.bookID);
                    bundle.putString("tagname", books.title);
                    bundle.putString("pic", books.cover);
                    bundle.putString("listencount", books.listenCount+"");
                    bundle.putString("author", books.author+"");
                    bundle.putString("booksAnuoncer", books.announcer+"");
                    bundle.putInt("tagUserId",tagUserId);
                    fragment.setArguments(bundle);
                    ((MainBaseActivity) context).addFragment(fragment);
                }
            }else{
                AppUtils.showToastWarn(context, "抱歉, 无法跳转!");
            }
        }catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the row's child views once per inflated row so onBindViewHolder can set them
     * without searching the view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView play_stat;
        RelativeLayout layout_book;
        TextView book_name;
        IMSimpleDraweeView cover_image;
        TextView muluCount;
        TextView listenCount;
        TextView author_or_other;
        TextView announcer;
        public ViewHolder(View itemView) {
            super(itemView);
            layout_book  = (RelativeLayout) itemView.findViewById(R.id.layout_book);
            book_name = (TextView)itemView.findViewById(R.id.book_name);
            cover_image = (IMSimpleDraweeView)itemView.findViewById(R.id.cover_image);
            muluCount = (TextView)itemView.findViewById(R.id.muluCount);
            listenCount = (TextView)itemView.findViewById(R.id.listenCount);
            author_or_other = (TextView)itemView.findViewById(R.id.author_or_other);
            announcer = (TextView)itemView.findViewById(R.id.announcer);
        }
    }
}
