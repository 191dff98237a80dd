/*
 * Displays an image banner ad. Construction fixes the size, hands this banner to a new
 * BayesAdService and asks it to load at once. adReady rebuilds the view from scratch, showing one
 * bitmap from the image material plus an optional corner label, and wires a touch listener that
 * records down and up coordinates for click reporting. Events are forwarded to an optional
 * BayesBannerListener; each forward checks for null, so callbacks that fire before setListener
 * reach nobody. A width of 0 means fill the parent; any other width uses the given width and
 * height in pixels.
 */
package com.obvaro.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

public class BayesBanner extends RelativeLayout implements BayesAdspot {
    private BayesBannerListener bannerListener;
    /**
     * Set true when adReady starts and cleared again when it finds no bitmap or when adFailed
     * arrives.
     */
    public boolean isAdReady = false;
    BayesAdService adService;
    /**
     * Holds whatever the enumeration of the image table yields last, so with several images only
     * one is shown.
     */
    private Bitmap bitmap = null;
    private String adspotId;
    private String mediaId;
    private String mediaKey;
    private Context context;
    private int width;
    private int height;
    /**
     * Shared across touches: ACTION_DOWN writes downX/downY, ACTION_UP writes upX/upY, and the
     * whole map goes to adDidClick on each up.
     */
    private HashMap<String, Float> touchPositions = new HashMap<String, Float>();

    public BayesBanner(final Context context, AttributeSet attrs, String adspotId, String mediaId, String mediaKey, int width, int height) {
        super(context, attrs);
        this.adspotId = adspotId;
        this.mediaId = mediaId;
        this.mediaKey = mediaKey;
        this.context = context;
        this.width = width;
        this.height = height;
        adService = new BayesAdService(this.context, this);
        // Width 0 selects fill-parent and ignores height, so (0, 250) still fills the parent.
        if(width == 0){
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            setLayoutParams(layoutParams);
        }else{
            LayoutParams layoutParams = new LayoutParams(width, height);
            setLayoutParams(layoutParams);
        }
        // Loading starts inside the constructor, before any caller can set a listener.
        reloadAd();
    }

    //constructor
    public BayesBanner(final Context context, String adspotId, String mediaId, String mediaKey, int width, int height) {
        this(context,null,adspotId,mediaId,mediaKey,width,height);
    }

    public BayesBanner(Context context, String adspotId, String mediaId, String mediaKey) {
        // A size of 0 by 0 makes the banner fill its parent.
        this(context,null,adspotId,mediaId,mediaKey,0,0);
    }

    @Override
    public void adReady(Hashtable<Integer, String> textMaterial, Hashtable<Integer, Bitmap> imageMaterial, String contentStyle, Hashtable<String, String> params, String adLabel) {
        isAdReady = true;
        // Clears earlier views so a second ready call replaces the ad instead of stacking another
        // on top.
        removeAllViews();

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        if(width != 0){
            layoutParams = new LayoutParams(width, height);
        }
        // Sizing follows the same width-zero rule as the constructor.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        setLayoutParams(layoutParams);

        ImageView imageView = new ImageView(context);
        bitmap = null;
        // Walks every value and keeps the last; an empty table leaves bitmap null and takes the
        // failure branch.
        for(Enumeration<Bitmap> enumeration = imageMaterial.elements(); enumeration.hasMoreElements();){
            bitmap = enumeration.nextElement();
        }

        if (bitmap == null) {
            // A missing image is handled like a load failure: the flag is cleared, onAdFailed is
            // sent, and no view is added.
            isAdReady = false;
            if(bannerListener != null){
                bannerListener.onAdFailed();
            }
        }else{
            imageView.setImageBitmap(bitmap);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            if(width == 0){
                addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }else{
                addView(imageView, width, height);
            }

            // Any non-null label, even an empty one, gets a badge in the bottom-right corner.
            if(adLabel != null){
                TextView labelText = new TextView(context);
                labelText.setText(adLabel);

                LayoutParams layoutParamsLabel = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParamsLabel.addRule(ALIGN_PARENT_RIGHT);
                layoutParamsLabel.addRule(ALIGN_PARENT_BOTTOM);
                // The badge sits 5 px from the right and bottom edges.
                layoutParamsLabel.setMargins(0, 0, 5, 5);
                //设置背景色
                int color = Color.GRAY;
                GradientDrawable bgDrawable = new GradientDrawable();
                bgDrawable.setColor(color);
                bgDrawable.setCornerRadius(10f);//可以在Java代码中使用setCornerRadii方法设置圆角矩形四个角的大小，指定4对弧度。
                // Alpha 100 out of 255 makes the gray background translucent.
                bgDrawable.setAlpha(100);
                labelText.setTextColor(Color.WHITE);
                // setBackground exists from API 16; older versions use setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    labelText.setBackground(bgDrawable);
                } else {
                    labelText.setBackgroundDrawable(bgDrawable);
                }
                labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                addView(labelText, layoutParamsLabel);
            }

            setClickable(true);
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchPositions.put("downX", event.getX());
                        touchPositions.put("downY", event.getY());
                    }

                    // Any down followed by an up counts as a click, since no movement distance is
                    // checked.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        touchPositions.put("upX", event.getX());
                        touchPositions.put("upY", event.getY());

                        adService.adDidClick(v, touchPositions);

                        if(bannerListener != null){
                            bannerListener.onAdClick();
                        }
                    }
                    // Returning false leaves the event unconsumed, so the view's normal click
                    // handling still runs.
                    return false;
                }
            });
            // Listeners see onAdReady, then the service's checkAndReportShow, then onAdShow, in
            // that order.
            if(bannerListener != null){
                bannerListener.onAdReady();
            }
            adService.checkAndReportShow(this);

            if(bannerListener != null){
                bannerListener.onAdShow();
            }
        }
    }

    @Override
    public void adFailed(String adFailedTip) {
        isAdReady = false;
        if(bannerListener != null){
            bannerListener.onAdFailed();
        }
    }

    @Override
    public void adClick(String adClickString) {
        if(bannerListener != null){
            bannerListener.onAdClick();
        }
    }

    @Override
    public void adReportOk(int adReportType) {
        if(bannerListener != null){
            bannerListener.onAdReportOk(adReportType);
        }
    }

    @Override
    public void adReportFailed(int adReportType) {
        if(bannerListener != null){
            bannerListener.onAdReportFailed(adReportType);
        }
    }

    @Override
    public void adClose(String adClose) {
        // The banner has no close handling; setIsVideo also does nothing, and getIsVideo is always
        // false.
        return;
    }

    @Override
    public void setIsVideo() {
        return;
    }

    @Override
    public boolean getIsVideo() {
        return false;
    }

    public String getAdspotId() {
        return this.adspotId;
    }

    public String getMediaId() {
        return this.mediaId;
    }

    public String getMediaKey() {
        return this.mediaKey;
    }

    public void setListener(BayesBannerListener bannerListener){
        this.bannerListener = bannerListener;
    }

    /**
     * Each call asks the service to load again.
     */
    public void reloadAd(){
        adService.loadAd();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * 窗口显示状态变化时会被调用 宿主：获取焦点时可见或者当前窗口被遮盖时不可见
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }
}
