/*
 * Shows a paged list of playlist catalog entries, two per row, loaded from the network. The base
 * fragment's refresh and load-more listener calls onLoadNewPage. That method sends a request whose
 * ids string holds an app-dependent prefix, a constant, the page index and the page size. On
 * success it stores the response's parentPath and passes the catalog list to onLoadNewPageSuccess.
 * The adapter maps row r to items 2r and 2r+1, and each cell's click handler opens that playlist
 * with the stored parentPath.
 */
package com.telmerex.imusic.controller.songForm;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdITingPlusCatalogResList;
import com.telmerex.net.imusic.element.PlayListCatalog;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ITingPlusAlbumsFragment extends QLXListViewFragment {

    /**
     * Same key as the "title" literal that initTitleBar reads from the arguments.
     */
    public static final String EXTRA_KEY_TITLE = "title";
    /**
     * Robust redirect hook. When it is set and a PatchProxy.proxy result reports isSupported, the
     * method returns that result and skips its own body, here and in every proxied method below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null until the first successful response, then overwritten by each one. Click handlers read
     * it at click time, so they pass the path of the most recently loaded page.
     */
    private String parentPath = null;

    @Override
    public void onLoadNewPage(int pageIndex) {
        // A proxied call replaces the whole load, so none of the request below is sent.
        if (PatchProxy.proxy(new Object[]{new Integer(pageIndex)}, this, changeQuickRedirect, false, 12993, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        CmdITingPlusCatalogResList cmdCatalog = new CmdITingPlusCatalogResList();
        // For example, in the app that AppUtil.isITingApp detects, page 2 with the default page
        // size of 10 gives "90037793_34_2_10".
        StringBuilder ids = new StringBuilder();
        if (AppUtil.isITingApp(mContext)) {
            ids.append("90037793");
        } else {
            ids.append("66728094");
        }
        ids.append("_").append(34).append("_").append(pageIndex).append("_").append(getPageSize());
        cmdCatalog.request.ids = ids.toString();
        // QuietHandler receives the callbacks. Only networkEnd feeds data back into the list.
        NetworkManager.getInstance().connector(mContext, cmdCatalog, new QuietHandler(mContext) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void networkEnd(Object object) {
                if (PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 12996, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Only a CmdITingPlusCatalogResList result is processed. Any other object leaves
                // the list and its loading indicators as they were.
                if (object instanceof CmdITingPlusCatalogResList) {
                    CmdITingPlusCatalogResList result = (CmdITingPlusCatalogResList) object;
                    // The path is stored before the list is handed over, so the cells bound from
                    // this page already see the new value.
                    ITingPlusAlbumsFragment.this.parentPath = result.response.parentPath;
                    ITingPlusAlbumsFragment.this.onLoadNewPageSuccess(result.response.playListCatalogList);
                }
            }

            @Override
            public void networkError(Object object, String errorCode, String errorMessage) {
                if (PatchProxy.proxy(new Object[]{object, errorCode, errorMessage}, this, changeQuickRedirect, false, 12997, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The parent handler runs first. The toast then shows the server message, or a
                // fixed load-failure text when the message is null.
                super.networkError(object, errorCode, errorMessage);
                AppUtils.showToast(ITingPlusAlbumsFragment.this.mContext, errorMessage == null ? "加载失败" : errorMessage);
            }
        });
    }

    @Override
    public QLXListViewAdapter createQLXListViewAdapter() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12994, new Class[0], QLXListViewAdapter.class);
        if (result.isSupported) {
            return (QLXListViewAdapter) result.result;
        }
        return new ITingPlusAdapter(this.mContext);
    }

    @Override
    public void onQLXItemClick(Object item) {
    }

    @Override
    public boolean initOnItemClickListener() {
        return false;
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 12995, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        // The title comes from the "title" argument. When there are no arguments, or getString
        // finds no value, it falls back to a default that depends on which app AppUtil.isITingApp
        // detects.
        String title = null;
        Bundle args = getArguments();
        if (AppUtil.isITingApp(mContext)) {
            if (args != null) {
                title = args.getString("title", "爱听+");
            } else {
                title = "爱听+";
            }
        } else if (args != null) {
            title = args.getString("title", "本周精选集");
        } else {
            title = "本周精选集";
        }
        titleBar.setTitle(title);
    }

    /**
     * Packs the flat item list from QLXListViewAdapter into rows of two. Row r holds items 2r and
     * 2r+1.
     */
    class ITingPlusAdapter extends QLXListViewAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        public ITingPlusAdapter(Context context) {
            super(context);
        }

        // Each row shows two items, so the row count is half the item count, rounded up.
        @Override
        public int getCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12998, new Class[0], Integer.TYPE);
            if (result.isSupported) {
                return ((Integer) result.result).intValue();
            }
            // For example, 5 items give 5/2 + 1 = 3 rows, 4 items give 2 rows, and an empty list
            // gives 0.
            int size = super.getCount();
            if (size % 2 == 0) {
                return size / 2;
            }
            return (size / 2) + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 12999, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (result.isSupported) {
                return (View) result.result;
            }
            Holder holder = null;
            if (convertView == null) {
                // A new row is inflated only when no recycled view is offered. Its holder is
                // stored as the tag, so later reuses skip the view lookups.
                view = LayoutInflater.from(mContext).inflate(R.layout.activity_song_form_list_item_new, null);
                holder = new Holder();
                bindHolder(view, holder);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (Holder) convertView.getTag();
            }
            // Both user-info areas are hidden on every bind, including recycled rows, so
            // nothing from a previous binding stays visible.
            holder.userInfoLayoutA.setVisibility(View.GONE);
            holder.userInfoLayoutB.setVisibility(View.GONE);
            // The type check reads the item at index position, which always exists for a valid
            // row, because the row count never exceeds the item count.
            if ((getItem(position) instanceof PlayListCatalog) && position >= 0) {
                // The left cell always takes item 2r. For example, row 2 shows items 4 and 5.
                if (position * 2 < super.getCount()) {
                    final PlayListCatalog itemA = (PlayListCatalog) getItem(position * 2);
                    holder.titleA.setText(itemA.songlistname);
                    long listenCount = itemA.listen_count;
                    if (listenCount > 10000) {
                        // Counts above 10000 are shown in units of 万 by integer division.
                        // For example, 25000 gives 2万, and 10001 gives 1万. Exactly 10000
                        // falls through to the plain number.
                        holder.listenCountA.setText((listenCount / 10000) + "万");
                    } else {
                        holder.listenCountA.setText(listenCount + "");
                    }
                    ImageLoaderUtils.load(ITingPlusAlbumsFragment.this, holder.coverA, itemA.pic_url);
                    // A fresh listener is set on every bind. This replaces the one left on a
                    // recycled view, so a click opens the item currently shown in that cell.
                    holder.layoutA.setOnClickListener(new View.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(View v) {
                            if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 13001, new Class[]{View.class}, Void.TYPE).isSupported) {
                                // Navigation happens only when the adapter's context is a
                                // MainBaseActivity. Any other context gets a warning toast
                                // instead.
                                if (ITingPlusAdapter.this.mContext instanceof MainBaseActivity) {
                                    CommonData.runToPlayList(ITingPlusAdapter.this.mContext, itemA.resid, itemA.songlistname, itemA.songlistdes, itemA.pic_url, ITingPlusAlbumsFragment.this.parentPath);
                                } else {
                                    AppUtils.showToastWarn(ITingPlusAdapter.this.mContext, "抱歉，无法跳转！");
                                }
                            }
                        }
                    });
                }
                // The right cell exists only when item 2r+1 does. Otherwise it is made invisible
                // rather than gone, so the left cell keeps its half-width place in the row.
                if (position * 2 + 1 < super.getCount()) {
                    // Visibility is restored explicitly because a recycled row may have been made
                    // INVISIBLE when it showed an odd last item.
                    holder.layoutB.setVisibility(View.VISIBLE);
                    final PlayListCatalog itemB = (PlayListCatalog) getItem((position * 2) + 1);
                    holder.titleB.setText(itemB.songlistname);
                    long listenCountB = itemB.listen_count;
                    if (listenCountB > 10000) {
                        holder.listenCountB.setText((listenCountB / 10000) + "万");
                    } else {
                        holder.listenCountB.setText(listenCountB + "");
                    }
                    ImageLoaderUtils.load(ITingPlusAlbumsFragment.this, holder.coverB, itemB.pic_url);
                    holder.layoutB.setOnClickListener(new View.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(View v) {
                            if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 13002, new Class[]{View.class}, Void.TYPE).isSupported) {
                                if (ITingPlusAdapter.this.mContext instanceof MainBaseActivity) {
                                    CommonData.runToPlayList(ITingPlusAdapter.this.mContext, itemB.resid, itemB.songlistname, itemB.songlistdes, itemB.pic_url, ITingPlusAlbumsFragment.this.parentPath);
                                } else {
                                    AppUtils.showToastWarn(ITingPlusAdapter.this.mContext, "抱歉，无法跳转！");
                                }
                            }
                        }
                    });
                } else {
                    holder.layoutB.setVisibility(View.INVISIBLE);
                }
            }
            return view;
        }

        void bindHolder(View layout, Holder holder) {
            // Each child view of both cells is looked up once, right after inflation. The proxy
            // can replace the whole lookup.
            if (!PatchProxy.proxy(new Object[]{layout, holder}, this, changeQuickRedirect, false, 13000, new Class[]{View.class, Holder.class}, Void.TYPE).isSupported) {
                holder.titleA = (TextView) layout.findViewById(R.id.content_titleA);
                holder.listenCountA = (TextView) layout.findViewById(R.id.listen_countA);
                holder.userNameA = (TextView) layout.findViewById(R.id.userNameA);
                holder.tagA = (TextView) layout.findViewById(R.id.txt_tagA);
                holder.coverA = (IMSimpleDraweeView) layout.findViewById(R.id.imageA);
                holder.userImageA = (IMSimpleDraweeView) layout.findViewById(R.id.userImgA);
                holder.layoutA = layout.findViewById(R.id.song_form_layoutA);
                holder.userInfoLayoutA = layout.findViewById(R.id.user_info_layoutA);
                holder.titleB = (TextView) layout.findViewById(R.id.content_titleB);
                holder.listenCountB = (TextView) layout.findViewById(R.id.listen_countB);
                holder.userNameB = (TextView) layout.findViewById(R.id.userNameB);
                holder.tagB = (TextView) layout.findViewById(R.id.txt_tagB);
                holder.coverB = (IMSimpleDraweeView) layout.findViewById(R.id.imageB);
                holder.userImageB = (IMSimpleDraweeView) layout.findViewById(R.id.userImgB);
                holder.layoutB = layout.findViewById(R.id.song_form_layoutB);
                holder.userInfoLayoutB = layout.findViewById(R.id.user_info_layoutB);
            }
        }
    }

    /**
     * Caches the child views of one two-cell row. Fields ending in A belong to item 2r and fields
     * ending in B to item 2r+1.
     */
    class Holder {
        TextView listenCountA;
        TextView listenCountB;
        View userInfoLayoutA;
        View userInfoLayoutB;
        TextView userNameA;
        TextView userNameB;
        TextView tagA;
        TextView titleA;
        TextView tagB;
        TextView titleB;
        View layoutA;
        View layoutB;
        IMSimpleDraweeView coverA;
        IMSimpleDraweeView coverB;
        IMSimpleDraweeView userImageA;
        IMSimpleDraweeView userImageB;

        Holder() {
        }
    }
}
