/*
 * Builds a pull-to-refresh, paged list of subjects fetched from the network ten at a time, and
 * opens a web page or a details screen when a row is tapped. The constructor inflates the layout,
 * starts a spinning loading image and requests page one. onRefresh resets to page one and
 * onLoadMore advances the page, both through getData and getSubjectData. Responses are appended to
 * diyList, which the adapter then shares by reference, and a first-page success or any failure
 * hides the loading view. Row images load asynchronously and are scaled to a fixed height before
 * display.
 */
package com.telmerex.imusic.controller.diy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.crdiy_0.util.BitmapUtil;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.controller.diy.utils.QLAsyncImage;
import com.telmerex.imusic.controller.diy.view.XLListView;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdCrDiyGetCatolog;
import com.telmerex.net.imusic.element.Subject;
import com.fenberen.imusicdiy.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Lib_Discover_Subject extends LinearLayout implements XLListView.IXListViewListener {

    private Activity m_context;

    private XLListView xListView;
    private LinearLayout productions_loading_ll;
    private QLAsyncImage asyncImage;
    public static int HOT_TYPE = 1;
    public static int NEW_TYPE = 2;

    /**
     * Holds every subject loaded so far across pages. After the first non-empty page the adapter
     * reads this same list object.
     */
    private ArrayList<Subject> diyList;
    private Handler mHandler = new Handler();
    private SubjectListAdapter mSubjectListAdapter;
    /**
     * Page to request next. It starts at 1 and is rolled back after a failed load-more.
     */
    private int currentPage = 1;
    private ImageView sandglassImg;

    public Lib_Discover_Subject(Activity context) {
        super(context);
        this.m_context = context;
        LayoutInflater.from(context).inflate(R.layout.discover_hot_lib, this, true);
        asyncImage = new QLAsyncImage(m_context);
        xListView = (XLListView) findViewById(R.id.xListView);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap is dropped when EventHelper.isRubbish reports true for this key with 1000.
                if (EventHelper.isRubbish(m_context, "diy_discover_subject", 1000)) {
                    return;
                }
                // Rows map to diyList at position minus one, so position 3 opens diyList.get(2).
                // Position 0, or a position past the end of the list, does nothing.
                if (diyList == null || diyList.size() <= position - 1 || position - 1 < 0 || diyList.get(position - 1) == null) {
                    return;
                }
                Subject subject = diyList.get(position - 1);
                if (subject.type != null) {
                    // Type "1" passes the two extras DiySubjectWebActivity reads. Type "2" opens
                    // the details screen with the large logo as "url". A null or any other type
                    // does nothing.
                    if (subject.type.equals("1")) {
                        Intent intent = new Intent(m_context, DiySubjectWebActivity.class);
                        intent.putExtra("name", subject.resName);
                        intent.putExtra("url", subject.href);
                        m_context.startActivity(intent);
                    } else if (subject.type.equals("2")) {
                        Intent intent = new Intent(m_context, SubjectDetailsActivity.class);
                        intent.putExtra("tittle", subject.resName);
                        intent.putExtra("desc", subject.resDesc);
                        intent.putExtra("id", subject.resId);
                        intent.putExtra("url", subject.bigLogo);
                        m_context.startActivity(intent);
                    }
                }
            }
        });
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        diyList = new ArrayList<Subject>();
        productions_loading_ll = (LinearLayout) findViewById(R.id.productions_loading_ll);
        sandglassImg = (ImageView) findViewById(R.id.sandglassImg);
        // Spins the loading image around its centre once per second, repeating until a response
        // clears it.
        RotateAnimation operatingAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        operatingAnim.setRepeatCount(Animation.INFINITE);
        operatingAnim.setDuration(1000);
        sandglassImg.setAnimation(operatingAnim);
        operatingAnim.start();
        getData();
    }

    private void getData() {
        // The adapter is created and attached only once; later calls only fetch.
        if (mSubjectListAdapter == null) {
            mSubjectListAdapter = new SubjectListAdapter(m_context);
            xListView.setAdapter(mSubjectListAdapter);
        }
        getSubjectData();
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // The page number is raised before the request, so getSubjectData asks for the next page.
        currentPage++;
        getData();
    }

    private void getSubjectData() {
        CmdCrDiyGetCatolog cmdCrDiyGetCatolog = new CmdCrDiyGetCatolog();
        cmdCrDiyGetCatolog.request.page = currentPage;
        cmdCrDiyGetCatolog.request.size = 10;
        NetworkManager.getInstance().connector(m_context, cmdCrDiyGetCatolog, new QuietHandler(m_context) {
            @Override
            protected void networkEnd(Object tag) {
                if (tag instanceof CmdCrDiyGetCatolog) {
                    CmdCrDiyGetCatolog cmd = (CmdCrDiyGetCatolog) tag;
                    // A missing response stops the list indicators and hides the loading view, but
                    // leaves the list and the page number unchanged.
                    if (cmd.response == null) {
                        onLoad();
                        productions_loading_ll.setVisibility(View.GONE);
                        return;
                    }
                    // A first-page result replaces the list, so a refresh does not append
                    // duplicates.
                    if (currentPage == 1) {
                        diyList.clear();
                        mSubjectListAdapter.notifyDataSetChanged();
                    }
                    if (cmd.response.list != null && cmd.response.list.size() > 0) {
                        diyList.addAll(cmd.response.list);
                        mSubjectListAdapter.setData(diyList);
                        mSubjectListAdapter.notifyDataSetChanged();
                        // Any non-empty page turns load-more back on. The check below turns it off
                        // on the last page; for example, with totalPage 3, loading page 3 disables
                        // it.
                        xListView.setPullLoadEnable(true);
                    }
                    if (currentPage == 1 && cmd.response.list != null && cmd.response.list.size() == 0) {
                    }
                    onLoad();
                    if (cmd.response.totalPage == currentPage) {
                        xListView.setPullLoadEnable(false);
                    }
                    // Only the first page swaps the loading view for the list and stops the
                    // spinner.
                    if (currentPage == 1) {
                        productions_loading_ll.setVisibility(View.GONE);
                        xListView.setVisibility(View.VISIBLE);
                        if (sandglassImg != null && sandglassImg.getAnimation() != null) {
                            try {
                                sandglassImg.clearAnimation();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            protected void networkError(Object tag, String errCode, String errMsg) {
                onLoad();
                // A failed load-more steps back, for example from 3 to 2, so the next pull asks
                // for page 3 again. Page 1 stays at 1.
                if (currentPage > 1) {
                    currentPage--;
                }
                if (sandglassImg.getAnimation() != null) {
                    sandglassImg.clearAnimation();
                }
                productions_loading_ll.setVisibility(View.GONE);
                // Error code "-3" shows a network-type notice worded "WLAN" on Samsung devices and
                // "Wi-Fi" elsewhere. Any other error shows a generic failure message.
                if (!TextUtils.isEmpty(errCode) && errCode.equals("-3")) {
                    if (Build.MANUFACTURER.contains("samsung")) {
                        AppUtils.showToast(m_context, "仅限WLAN联网");
                    } else {
                        AppUtils.showToast(m_context, "仅限Wi-Fi联网");
                    }
                } else {
                    AppUtils.showToast(m_context, "数据加载失败！");
                }
            }
        });
    }

    private void onLoad() {
        // Ends both the pull-to-refresh and the load-more indicators of the list.
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    /**
     * Row adapter for the subject list. Its diyList is null until setData, so the list shows zero
     * rows before the first non-empty page.
     */
    class SubjectListAdapter extends BaseAdapter {
        Activity mContext;
        LayoutInflater inflate;
        List<Subject> diyList;
        private int persent = 0;
        Bitmap defaultBitmap = null;

        public SubjectListAdapter(Activity context) {
            this.mContext = context;
            inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Decodes the default photo and scales it to a 72 dp square, converted to pixels for
            // this screen's density.
            InputStream is = getResources().openRawResource(R.drawable.diy_default_photo_icon);
            Bitmap temp = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            defaultBitmap = BitmapUtil.zoomImg(temp, BitmapUtil.dip2px(context, 72), BitmapUtil.dip2px(context, 72));
        }

        public void setPersent(int persent) {
            this.persent = persent;
        }

        public void setData(List<Subject> list) {
            this.diyList = list;
        }

        @Override
        public int getCount() {
            return (diyList == null) ? 0 : diyList.size();
        }

        @Override
        public Object getItem(int position) {
            return (diyList == null) ? null : diyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            Holder holder = null;
            final Subject subject = diyList.get(position);
            if (convertView == null) {
                // If inflation runs out of memory, it is retried once after a garbage collection.
                // A second failure finishes the hosting activity.
                try {
                    v = inflate.inflate(R.layout.subject_item_ll, parent, false);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    System.gc();
                    try {
                        v = inflate.inflate(R.layout.subject_item_ll, parent, false);
                    } catch (OutOfMemoryError e1) {
                        mContext.finish();
                    }
                }
                holder = new Holder();
                getHolder(v, holder);
                v.setTag(holder);
            } else {
                holder = (Holder) v.getTag();
            }
            if (subject != null) {
                holder.subject_item_tittle_tv.setText(subject.resName);
                holder.subject_item_content_tv.setText(subject.resDesc);
                // The placeholder background and cleared image stop a recycled row from showing
                // the previous subject's picture while this one loads.
                holder.subject_item_img.setBackgroundResource(R.drawable.diy_discover_subject_default_bg);
                holder.subject_item_img.setImageBitmap(null);
                // The holder records which logo the row is bound to. The callback draws only while
                // that still matches, so a late image for a row that has since been rebound is
                // dropped.
                holder.url = subject.logo;
                final Holder finalHolder = holder;
                QLAsyncImage.ImageCallback callback = new QLAsyncImage.ImageCallback() {
                    @Override
                    public void imageLoaded(Bitmap bitmap, String imageUrl) {
                        if (bitmap != null && TextUtils.equals(subject.logo, finalHolder.url)) {
                            // Scaled to 158 dp high in pixels, keeping the aspect ratio.
                            Bitmap cBitmap = zoomImg(bitmap, BitmapUtil.dip2px(mContext, 158));
                            finalHolder.subject_item_img.setScaleType(ImageView.ScaleType.CENTER);
                            finalHolder.subject_item_img.setImageBitmap(cBitmap);
                        }
                    }
                };
                // A cached image comes back at once instead of through the callback.
                Bitmap cached = asyncImage.loadImage(subject.logo, holder.subject_item_img, callback);
                // A null result draws nothing, since the callback ignores null bitmaps.
                callback.imageLoaded(cached, subject.logo);
            }
            return v;
        }

        /**
         * Caches one row's views and the logo address it is bound to; stored as the row's tag.
         */
        class Holder {
            TextView subject_item_tittle_tv;
            TextView subject_item_content_tv;
            ImageView subject_item_img;
            String url;
        }

        void getHolder(View v, Holder holder) {
            holder.subject_item_tittle_tv = (TextView) v.findViewById(R.id.subject_item_tittle_tv);
            holder.subject_item_content_tv = (TextView) v.findViewById(R.id.subject_item_content_tv);
            holder.subject_item_img = (ImageView) v.findViewById(R.id.subject_item_img);
        }

        /**
         * Scales both axes by newHeight divided by the current height. For example, 400x316 with
         * newHeight 158 gives a factor of 0.5 and a 200x158 bitmap; filtering smooths the result.
         */
        public Bitmap zoomImg(Bitmap bm, int newHeight) {
            int width = bm.getWidth();
            int height = bm.getHeight();
            float scaleHeight = ((float) newHeight) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleHeight, scaleHeight);

            Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
            return newbm;
        }
    }

}
