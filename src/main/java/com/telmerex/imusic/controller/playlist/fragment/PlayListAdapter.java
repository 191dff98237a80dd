/*
 * Fills a list with playlist-like resources, one row each with a cover, a title, a song count and
 * a more button. getView reuses rows through ViewHolder, which bindViews fills once per inflated
 * row, and chooses the cover, the pinned icon and the subtitle from the resource's type. When
 * showMoreIcon is true, each row's more button carries its holder as its tag and sends clicks to
 * itemClickListener. That listener finds the item by the holder's stored position and calls the
 * registered OnMoreClickListener with a Handler; a CLOSE message on that Handler resets the button
 * icon.
 */
package com.telmerex.imusic.controller.playlist.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.net.imusic.element.Album;
import com.telmerex.net.imusic.element.Catalog;
import com.telmerex.net.imusic.element.Category;
import com.telmerex.net.imusic.element.PlayList;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class PlayListAdapter extends BaseAdapter {
    /**
     * Most methods check this redirect first; when it reports the call as supported, its result is
     * returned and the adapter's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    /**
     * The list starts empty, so getCount is 0 before setData is called.
     */
    private List<ResBase> items = new ArrayList<ResBase>();
    /**
     * This is fixed at construction. When it is true, rows pass more clicks to the listener; when
     * it is false, bindViews swaps the more icon and no click handler is attached.
     */
    private boolean showMoreIcon = false;
    private OnMoreClickListener moreClickListener;

    public PlayListAdapter(Context context, boolean showMoreIcon) {
        this.context = context;
        this.showMoreIcon = showMoreIcon;
    }

    /**
     * Only the reference is replaced and notifyDataSetChanged is not called here, so a caller that
     * updates a list already on screen must notify afterwards.
     */
    public void setData(List<ResBase> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11978, new Class[0], Integer.TYPE);
        return patchProxyResult.isSupported ? ((Integer) patchProxyResult.result).intValue() : items.size();
    }

    @Override
    public Object getItem(int i) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 11979, new Class[]{Integer.TYPE}, Object.class);
        return patchProxyResult.isSupported ? patchProxyResult.result : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so an id follows the position and not the item when
        // the data changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 11980, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (patchProxyResult.isSupported) {
            return (View) patchProxyResult.result;
        }
        View v = null;
        // A new row is inflated and bound once; a recycled convertView already carries its
        // ViewHolder as its tag, which the lookup below relies on.
        if (convertView == null) {
            v = LayoutInflater.from(context).inflate(R.layout.my_playlist_item, null);
            final ViewHolder holder = new ViewHolder();
            bindViews(v, holder);
            v.setTag(holder);
        } else {
            v = convertView;
        }

        final ViewHolder holder = (ViewHolder) v.getTag();
        ResBase res = items.get(position);
        // The entry whose name equals this literal gets a fixed drawable and no click handler; its
        // more button is hidden only when showMoreIcon is true, and its picture URL is never read.
        if ("我的收藏".equals(res.resName)) {
            // 设置默认图片
            ImageLoaderUtils.load(context, holder.coverImage, R.drawable.home_mylove);
            if (showMoreIcon) {
                holder.moreIcon.setVisibility(View.GONE);
            }
        } else {
            holder.coverImage.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.album_default_bg));
            // 非收藏项，显示更多按钮
            holder.moreIcon.setVisibility(View.VISIBLE);
            // holder.position is updated on every bind because recycled rows change items; the
            // click listener reads it at click time to find the item.
            if (showMoreIcon) {
                holder.position = position;
                holder.moreIcon.setTag(holder);
                holder.moreIcon.setOnClickListener(itemClickListener);
            }

            // Only the first picture's smallImage is used, so a picture list [a, b] loads a's
            // small image; with no pictures or an empty URL, the default drawable is loaded
            // instead.
            String imgUrl = "";
            if (res.picture != null && res.picture.size() > 0) {
                imgUrl = res.picture.get(0).smallImage;
            }
            if (TextUtils.isEmpty(imgUrl)) {// 系统默认图片
                ImageLoaderUtils.load(context, holder.coverImage, R.drawable.album_default_bg);
            } else {// 加载图片URL
                ImageLoaderUtils.load(context, holder.coverImage, imgUrl);
            }
        }

        // Title
        holder.titleView.setText(res.resName);

        // sub title
        if (res instanceof PlayList) {
            // Only playlists change topIcon: an ontop value of 1 shows the icon tinted with the
            // theme's primary colour, and any other value hides it.
            PlayList pl = (PlayList) res;
            if (pl.ontop == 1) {
                // 置顶的歌单显示置顶图标
                holder.topIcon.setVisibility(View.VISIBLE);
                // 设置图标颜色
                holder.topIcon.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            } else {
                holder.topIcon.setVisibility(View.GONE);
            }
            holder.subtitleView.setText(pl.childrenCount + "首");
        } else if (res instanceof Catalog) {
            Catalog catalog = (Catalog) res;
            holder.subtitleView.setText(catalog.childrenCount + "首");
        } else if (res instanceof Album) {
            Album album = (Album) res;
            // For an album or category with a null count, the subtitle is a bare "0" with no
            // suffix, while a count of 12 gives "12首"; playlists and catalogs always append the
            // suffix.
            holder.subtitleView.setText((album.songNum == null) ? "0" : album.songNum + "首");
        } else if (res instanceof Category) {
            Category category = (Category) res;
            holder.subtitleView.setText((category.childrenCount == null) ? "0" : category.childrenCount + "首");
        }
        return v;
    }

    /**
     * Hides the edit icon and stores the child views in the holder. When more clicks are off, it
     * switches the more icon and sets a right margin of 5 dp converted to pixels.
     */
    private void bindViews(View v, ViewHolder holder) {
        if (PatchProxy.proxy(new Object[]{v, holder}, this, changeQuickRedirect, false, 11981, new Class[]{View.class, ViewHolder.class}, Void.TYPE).isSupported) {
            return;
        }
        View editIcon = v.findViewById(R.id.playlist_item_edit_icon);
        editIcon.setVisibility(View.GONE);
        holder.moreIcon = (ImageView) v.findViewById(R.id.playlist_item_more);
        holder.coverImage = (IMSimpleDraweeView) v.findViewById(R.id.playlist_item_img);
        holder.titleView = (TextView) v.findViewById(R.id.playlist_item_title);
        holder.subtitleView = (TextView) v.findViewById(R.id.playlist_item_subtitle);
        holder.topIcon = (ImageView) v.findViewById(R.id.playlist_item_top);
        // 不处理更多按钮点击时，换用另一图标并调整边距
        if (!showMoreIcon) {
            holder.moreIcon.setImageResource(R.drawable.online_more);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.moreIcon.getLayoutParams();
            // The params object is the one the view holds, so the new margin is set on the view
            // without being assigned back.
            lp.setMargins(0, 0, ViewUtil.dip2px(context, 5), 0);
        }
    }

    // 缓存item
    class ViewHolder {
        IMSimpleDraweeView coverImage;
        TextView titleView;
        TextView subtitleView;
        ImageView moreIcon;
        ImageView topIcon;
        /**
         * Index into items of the row most recently bound to this holder; it is set only when
         * showMoreIcon is true.
         */
        int position;
    }

    /**
     * 点击事件
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 11982, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            Object tag = v.getTag();
            // The tag is the holder set in getView; any other tag is only logged, and the click is
            // dropped.
            if (tag instanceof ViewHolder) {
                final ViewHolder holder = (ViewHolder) tag;
                // The item is looked up by the position stored at bind time, so it matches the row
                // currently on screen.
                ResBase rb = items.get(holder.position);
                // 点击更多按钮
                if (moreClickListener != null) {
                    // A new Handler is created on each click on the looper of the thread handling
                    // the click; the listener can send CLOSE through it to put the arrow-down icon
                    // back on this row.
                    moreClickListener.onClick(rb, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 11983, new Class[]{Message.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            super.handleMessage(msg);
                            if (msg.what == OnMoreClickListener.CLOSE) {
                                holder.moreIcon.setImageResource(R.drawable.icon_arrow_down_sign);
                            }
                        }
                    });
                }
            } else {
                Log.e("PlayListAdapter", "return v.getTag() type ERROR");
            }
        }
    };

    /**
     * set listener of more button in item
     */
    public void setOnMoreClickListener(OnMoreClickListener listener) {
        // The adapter holds one listener, and setting a new one replaces the old; with null, more
        // clicks do nothing.
        this.moreClickListener = listener;
    }

    /**
     * listener of more button in item
     */
    public interface OnMoreClickListener {
        /**
         * The only what value that the Handler from itemClickListener reacts to; any other value
         * leaves the icon unchanged.
         */
        int CLOSE = 11;

        /**
         * called when the more button of an item is clicked
         *
         * @param res     the clicked item
         * @param handler send a Message with what == CLOSE to reset the more icon
         */
        void onClick(ResBase res, Handler handler);
    }
}
