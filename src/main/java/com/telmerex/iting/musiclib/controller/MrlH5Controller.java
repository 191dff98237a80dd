/*
 * Shows up to four H5SpecialActive banners as images in two rows of two, sizes each image from the
 * screen width, and opens the linked content when one is tapped. The constructor adds two copies
 * of one row layout to mContainerLayout. initView looks up the left and right image in each row
 * and attaches one shared click listener. It must have run before onItemUpdate or
 * onItemUpdataFinish, because both dereference those image fields. onItemUpdate stores each item
 * as its image's tag and shows that image; onItemUpdataFinish then hides the slots past the item
 * count. On a tap, the listener reads the item back from the tag, checks network access, and uses
 * isWeb to choose a live page, an external viewer or an in-app web page.
 */
package com.telmerex.iting.musiclib.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.lottery.H5SpecialActiveListFragment;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.iting.musiclib.Activity_WebViewPage;
import com.telmerex.net.imusic.element.H5SpecialActive;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MrlH5Controller extends MrlBaseController<H5SpecialActive> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Both rows come from the same layout, so their images share ids and are told apart only by
     * the row they are looked up in.
     */
    private View firstRow = null;
    private View secondRow = null;
    private IMSimpleDraweeView firstRowLeftImage = null;
    private IMSimpleDraweeView firstRowRightImage = null;
    private IMSimpleDraweeView secondRowLeftImage = null;
    private IMSimpleDraweeView secondRowRightImage = null;

    public MrlH5Controller(Context context) {
        super(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with the container as root but attachToRoot false gives each row the
        // container's layout params, and the addView calls below then attach each row exactly
        // once.
        firstRow = layoutInflater.inflate(R.layout.mrl_h5_row_layout, mContainerLayout, false);
        secondRow = layoutInflater.inflate(R.layout.mrl_h5_row_layout, mContainerLayout, false);
        mContainerLayout.addView(firstRow);
        mContainerLayout.addView(secondRow);
    }

    @Override
    public void onItemUpdateStart() {

    }

    /**
     * 0 - firstRowLeftImage
     * 1 - firstRowRightImage
     * 2 - secondRowLeftImage
     * 3 - secondRowRightImage
     */
    @Override
    public void onItemUpdate(int index, H5SpecialActive item) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(index), item}, this, changeQuickRedirect, false, 14458, new Class[]{Integer.TYPE, H5SpecialActive.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(index), item}, this, changeQuickRedirect, false, 14458, new Class[]{Integer.TYPE, H5SpecialActive.class}, Void.TYPE);
            return;
        }
        // Three paddings fit across the screen: the left edge, the gap between the two images, and
        // the right edge.
        int screenWidth = ViewUtil.getScreenWidth(mContext);
        int totalPadding = ViewUtil.dimenId2Px(mContext, R.dimen.mrl_left_right_padding);
        float widthPer = ViewUtil.dimenId2Value(mContext, R.dimen.mrl_h5_sdv_view_aspect_ratio);

        int imgWidth = 0;
        int imgHeight = 0;
        if (screenWidth > 0) {
            // Example: a 1080 px screen with 30 px padding gives (1080 - 90) / 2 = 495 px width,
            // and a 1.5 ratio gives 330 px height; an unknown width or a zero ratio leaves the
            // size at 0.
            imgWidth = (screenWidth - totalPadding * 3) / 2;
            if (widthPer > 0) {
                imgHeight = (int) (imgWidth / widthPer);
            }
        }

        IMSimpleDraweeView currView = null;
        // Index 0 starts a refresh, so it also reveals the container and first row that an earlier
        // onItemUpdataFinish may have hidden; index 2 does the same for the second row.
        if (index == 0) {
            currView = firstRowLeftImage;
            firstRowLeftImage.setVisibility(View.VISIBLE);
            mContainerLayout.setVisibility(View.VISIBLE);
            firstRow.setVisibility(View.VISIBLE);
        } else if (index == 1) {
            currView = firstRowRightImage;
            firstRowRightImage.setVisibility(View.VISIBLE);
        } else if (index == 2) {
            currView = secondRowLeftImage;
            secondRowLeftImage.setVisibility(View.VISIBLE);
            secondRow.setVisibility(View.VISIBLE);
        } else if (index == 3) {
            currView = secondRowRightImage;
            secondRowRightImage.setVisibility(View.VISIBLE);
        }

        // Any other index leaves currView null and the item is dropped. A null item is still
        // stored as the tag, and the click listener ignores it because null fails the instanceof
        // test.
        if (currView != null) {
            currView.setTag(item);
            if (item != null) {
                ImageLoaderUtils.load(mContext, currView, item.pic_url, imgWidth, imgHeight);
            }
        }

    }

    @Override
    public void onItemUpdataFinish(int itemCount) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(itemCount)}, this, changeQuickRedirect, false, 14459, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(itemCount)}, this, changeQuickRedirect, false, 14459, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Hides slots from the end. With 3 items only the second-row right image goes INVISIBLE;
        // with 1 item the second row is GONE and the first-row right image is INVISIBLE, so the
        // remaining image keeps half the width.
        if (itemCount == 0) {
            mContainerLayout.setVisibility(View.GONE);
            return;
        }
        if (itemCount < 4) {
            secondRowRightImage.setVisibility(View.INVISIBLE);
        }
        if (itemCount < 3) {
            secondRowLeftImage.setVisibility(View.INVISIBLE);
            secondRow.setVisibility(View.GONE);
        }
        if (itemCount < 2) {
            firstRowRightImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getMaxItemCount() {
        // Matches the four image slots that onItemUpdate fills.
        return 4;
    }

    @Override
    public void initView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14460, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14460, new Class[0], Void.TYPE);
            return;
        }
        // The same ids are searched inside each row view, so each lookup returns that row's own
        // image.
        firstRowLeftImage = (IMSimpleDraweeView) firstRow.findViewById(R.id.mrl_h5_item_left_sdv);
        firstRowRightImage = (IMSimpleDraweeView) firstRow.findViewById(R.id.mrl_h5_item_right_sdv);

        secondRowLeftImage = (IMSimpleDraweeView) secondRow.findViewById(R.id.mrl_h5_item_left_sdv);
        secondRowRightImage = (IMSimpleDraweeView) secondRow.findViewById(R.id.mrl_h5_item_right_sdv);

        firstRowLeftImage.setOnClickListener(itemClickListener);
        firstRowRightImage.setOnClickListener(itemClickListener);
        secondRowLeftImage.setOnClickListener(itemClickListener);
        secondRowRightImage.setOnClickListener(itemClickListener);

    }

    @Override
    public void onSubTitleClick() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14461, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14461, new Class[0], Void.TYPE);
        } else {
            // The cast on the next line requires this controller to be built with an
            // IMusicMainActivity as its context.
            H5SpecialActiveListFragment fragment = new H5SpecialActiveListFragment();
            ((IMusicMainActivity) mContext).addFragment(fragment);
            CountlyAgent.onEvent(mContext, "page_column_more");
        }
    }

    @Override
    public void configPadding(LinearLayout containerLayout) {
        if (PatchProxy.isSupport(new Object[]{containerLayout}, this, changeQuickRedirect, false, 14462, new Class[]{LinearLayout.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{containerLayout}, this, changeQuickRedirect, false, 14462, new Class[]{LinearLayout.class}, Void.TYPE);
            return;
        }
        // The side padding comes from the same dimension that onItemUpdate subtracts three times
        // when sizing images; the bottom padding is 14 dp.
        containerLayout.setPadding(ViewUtil.dimenId2Px(mContext, R.dimen.mrl_left_right_padding), 0, ViewUtil.dimenId2Px(mContext, R.dimen.mrl_left_right_padding), ViewUtil.dip2px(mContext, 14));
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 14457, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 14457, new Class[]{View.class}, Void.TYPE);
            } else if (v.getTag() instanceof H5SpecialActive) {
                final H5SpecialActive item = (H5SpecialActive) v.getTag();
                // An item with no url does nothing and records no event.
                if (TextUtils.isEmpty(item.url)) return;
                // position is 1-based by slot, first row left to right and then second row, and is
                // used only in the event label.
                int position = 0;
                if (v == firstRowLeftImage) {
                    position = 1;
                } else if (v == firstRowRightImage) {
                    position = 2;
                } else if (v == secondRowLeftImage) {
                    position = 3;
                } else if (v == secondRowRightImage) {
                    position = 4;
                }
                // The callback captures this final copy, because position is reassigned and so
                // cannot be captured by the anonymous class.
                final int pos = position;
                // Navigation and the event happen only in onAllowAccess, which
                // checkAllowNetworkConnect calls.
                com.telmerex.globalLibrary.util.NetworkUtil.checkAllowNetworkConnect(mContext, "在线内容", new NetworkUtil.OnAllowAccessCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onAllowAccess() {
                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14456, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14456, new Class[0], Void.TYPE);
                            return;
                        }
                        // isWeb picks the target: 100 in any letter case opens the live page, 1
                        // sends the url to an external ACTION_VIEW viewer, and anything else,
                        // including null, opens the in-app web page fragment.
                        if ("100".equalsIgnoreCase(item.isWeb)) {
                            ActivityFunctionManager.showLiveActivity(mContext, item.name, item.url, item.content_id, false);
                        } else if (item.isWeb != null && "1".equals(item.isWeb) && !TextUtils.isEmpty(item.url)) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
                            mContext.startActivity(i);
                        } else {
                            // title holds the picture url used for sharing, with large_pic_url
                            // preferred over pic_url.
                            String title;
                            BaseFragment fragment = new Activity_WebViewPage();
                            Bundle bundle = new Bundle();
                            bundle.putString("url", item.url);
                            bundle.putString("name", item.name);
                            // shareNote is added only when the url, at least one picture, the name
                            // and nameremark are all non-empty; otherwise the fragment gets only
                            // url and name.
                            if (!TextUtils.isEmpty(item.url) && (!TextUtils.isEmpty(item.pic_url) || !TextUtils.isEmpty(item.large_pic_url)) && !TextUtils.isEmpty(item.name) && !TextUtils.isEmpty(item.nameremark)) {
                                if (!TextUtils.isEmpty(item.large_pic_url)) {
                                    title = item.large_pic_url;
                                } else {
                                    title = item.pic_url;
                                }

                                // The share fields go after "&" if the url already has a query
                                // string and after "?" otherwise. The values are URL-encoded.
                                if (item.url.contains("?")) {
                                    bundle.putString("shareNote", item.url + "&title=" + Uri.encode(item.name) + "&picUrl=" + Uri.encode(title) + "&content=" + Uri.encode(item.nameremark));
                                } else {
                                    bundle.putString("shareNote", item.url + "?title=" + Uri.encode(item.name) + "&picUrl=" + Uri.encode(title) + "&content=" + Uri.encode(item.nameremark));
                                }
                            }

                            // As in onSubTitleClick, the cast on the next line requires an
                            // IMusicMainActivity context.
                            fragment.setArguments(bundle);
                            ((IMusicMainActivity) mContext).addFragment(fragment);
                        }
                        // Logged after whichever of the three branches ran, with the slot position
                        // and the item name.
                        CountlyAgent.onEvent(mContext, "page_column_re", pos + "_" + item.name);
                    }
                });
            }
        }
    };
}
