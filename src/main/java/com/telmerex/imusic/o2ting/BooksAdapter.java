/*
 * Feeds a list of O2tingTagBooks into an AdapterView row by row and opens a detail fragment when a
 * row is clicked. setData stores the list and triggers a redraw, and getCount, getView and
 * onItemClick all read that same list field by position. Each row binds cover image, title,
 * status, author, announcer and a formatted listen count through a cached ViewHolder. A click
 * needs a MainBaseActivity context and a live network, then hands the book's fields to a new
 * O2tingActivity_PlayList through a Bundle. All methods except getItemId first ask Robust's
 * PatchProxy whether a patch replaces them.
 */
package com.telmerex.imusic.o2ting;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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

public class BooksAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

    /**
     * Robust patch hook shared by all instances; each PatchProxy.proxy call below consults it, and
     * when no patch applies result.isSupported is false and the method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stays null until setData receives a non-empty list, which is why getCount and getItem check
     * for null.
     */
    private List<O2tingTagBooks> list;
    private Context context;
    /**
     * Nothing in this class assigns it, so every click sends -1 as tagUserId.
     */
    private int tagUserId = -1;
    private MusicPlayManager musicPlayManager =null;

    public BooksAdapter(Context context){
        this.context = context;
        musicPlayManager = MusicPlayManager.getInstance(this.context);
    }

    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                16378, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // A null list counts as zero rows, so the view draws nothing before setData.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this,
                changeQuickRedirect, false, 16379, new Class[]{Integer.TYPE},
                Object.class);
        if (result.isSupported) {
            return result.result;
        }
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position),
                        convertView, parent}, this, changeQuickRedirect, false, 16380,
                new Class[]{Integer.TYPE, View.class, ViewGroup.class},
                View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        ViewHolder holder ;
        // A fresh row is inflated and its child views looked up once, then stored as the row's
        // tag; a recycled convertView already carries that ViewHolder, so the findViewById work is
        // skipped on reuse.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.yq_item_book,null,false);
            holder.book_name = (TextView) convertView.findViewById(R.id.book_name);
            holder.cover_image = (IMSimpleDraweeView) convertView.findViewById(R.id.cover_image);
            holder.muluCount = (TextView) convertView.findViewById(R.id.muluCount);
            holder.listenCount = (TextView) convertView.findViewById(R.id.listenCount);
            holder.author_or_other = (TextView) convertView.findViewById(R.id.author_or_other);
            holder.announcer = (TextView) convertView.findViewById(R.id.announcer);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        O2tingTagBooks books = list.get(position);
        if(books != null){
            // Any exception while binding is printed and swallowed, so a failed row still returns
            // its view with whatever fields were set before the failure.
            try{
                // A null or empty cover becomes an empty URL for the image loader; otherwise the
                // string returned by addUrlDomainProxySid for that cover is appended to the cover
                // URL itself.
                final String cover = TextUtils.isEmpty(books.cover) ? "" : books.cover + AppUtils.addUrlDomainProxySid(books.cover);
                ImageLoaderUtils.load(this.context, holder.cover_image, cover);
                holder.book_name.setText(books.title);
                holder.muluCount.setText(books.status);
                holder.author_or_other.setText(books.author);
                holder.announcer.setText(books.announcer);
                // Floating-point division keeps the fraction, so 25678 shows "2.5678万"; exactly
                // 10000 falls to the plain branch.
                if(books.listenCount > 10000){
                    double listenCount = books.listenCount/10000.0;
                    holder.listenCount.setText(listenCount + "万人收听");
                }else{
                    holder.listenCount.setText(books.listenCount + "人收听");
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }
        return convertView;
    }

    /**
     * Replaces the list and redraws; a null or empty argument is ignored, so the previous rows
     * stay on screen and no refresh happens.
     */
    public void setData(List<O2tingTagBooks> list){
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect,
                false, 16381, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (list == null || list.size() <= 0) {
            return;
        }
        this.list = list;
        this.notifyDataSetChanged();
    }

    private class ViewHolder{
        TextView book_name;
        IMSimpleDraweeView cover_image;
        TextView muluCount;
        TextView listenCount;
        TextView author_or_other;
        TextView announcer;
    }

    /**
     * Works only when the adapter's Context is a MainBaseActivity: it first blocks the click with
     * a toast if the network is down, then builds a Bundle from the clicked book and pushes an
     * O2tingActivity_PlayList fragment through that activity. Any other Context gets a warning
     * toast.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (PatchProxy.proxy(
                new Object[] { parent, view, new Integer(position),
                        new Long(id) }, this, changeQuickRedirect, false,
                16382,
                new Class[] { AdapterView.class, View.class, Integer.TYPE,
                        Long.TYPE }, Void.TYPE).isSupported) {
            return;
        }
        // Only Resources.NotFoundException is caught here; any other runtime exception propagates
        // to the caller.
        try{
            if(context instanceof MainBaseActivity){
                if(!NetworkUtil.isNetworkConnectivity(context)){
                    AppUtils.showToast(context, "请检查网络连接");
                    return;
                }
                BaseFragment fragment = new O2tingActivity_PlayList();
                Bundle bundle = new Bundle();
                // The position from the AdapterView indexes straight into list, so it must match
                // the order getView used; a null entry does nothing.
                O2tingTagBooks books =  list.get(position);
                if(books != null){
                    // bookID goes out both as int resid and as string tagid, and listenCount,
                    // author and announcer are stringified, so a null author or announcer arrives
                    // as the text "null".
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
}
