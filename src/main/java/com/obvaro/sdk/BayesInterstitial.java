/*
 * Implements an interstitial ad on top of BayesAdService, which is given this object as its
 * BayesAdspot. The adReady, adFailed and report methods forward to the optional listener, and
 * adReady also keeps one bitmap and sets the flag that isAdReady returns. showAd builds a fresh
 * layout holding the image, a close label and an optional source label, and puts it in a new
 * Dialog. After that it asks DisplayUtil.isWellShown before reporting the impression. Tapping the
 * image dismisses the dialog and reports a click with the recorded touch coordinates, and
 * onDetachedFromWindow frees the bitmap.
 */
package com.obvaro.sdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * Interstitial ad that loads one creative through BayesAdService and shows it in a Dialog sized to
 * adWidth x adHeight dp. The view itself is never shown; it only serves as the BayesAdspot
 * callback target.
 */
public class BayesInterstitial extends RelativeLayout implements BayesAdspot {

    // 广告数据
    private boolean adReady = false;
    /**
     * Only set by setIsVideo and read by getIsVideo; nothing in this class branches on it.
     */
    private boolean isVideo = false;
    private String adspotId;
    private String mediaId;
    private String mediaKey;
    private int adWidth;
    private int adHeight;
    /**
     * Created in the constructor with this view as its BayesAdspot; loading, click and show
     * reports all go through it.
     */
    BayesAdService adService;
    private BayesInterstitialListener listener;
    private Context context;
    /**
     * Label text from the latest adReady; when it is null, showAd adds no source label.
     */
    private String adSource;
    Bitmap bitmap = null;

    /**
     * Holds the result of the post-layout visibility check made by the latest showAd.
     */
    private boolean shown = false;
    /**
     * A new Dialog is created on every showAd call, and closeAd and the touch handler dismiss the
     * last one created, so closeAd must not run before showAd.
     */
    private Dialog dialog;
    /**
     * Shared by every touch on the image: the keys downX, downY, upX and upY are overwritten on
     * each gesture, and the whole map is passed to adDidClick on release.
     */
    private HashMap<String, Float> touchPoints = new HashMap<String, Float>();

    /**
     * Both constructors end here; the service is built last, after the ids that the getters return
     * are already stored.
     */
    public BayesInterstitial(Context context, AttributeSet attrs, String adspotId, String mediaId, String mediaKey,
            int adWidth, int adHeight) {
        super(context, attrs);

        this.adspotId = adspotId;
        this.mediaId = mediaId;
        this.mediaKey = mediaKey;
        this.context = context;
        this.adWidth = adWidth;
        this.adHeight = adHeight;

        adService = new BayesAdService(this.context, this);
    }

    public BayesInterstitial(Context context, String adspotId, String mediaId, String mediaKey, int adWidth,
            int adHeight) {
        this(context, null, adspotId, mediaId, mediaKey, adWidth, adHeight);
    }

    @Override
    public void adReady(Hashtable<Integer, String> urls, Hashtable<Integer, Bitmap> bitmaps, String creativeType,
            Hashtable<String, String> extra, String adSource) {
        this.adSource = adSource;
        // If several bitmaps arrive, the last one the Hashtable iterates over is kept. An empty
        // table leaves bitmap null, so a reload does not keep the earlier ad's image.
        bitmap = null;
        for (Bitmap item : bitmaps.values()) {
            bitmap = item;
        }
        if (bitmap == null) {
            adReady = false;
            if (listener != null) {
                listener.onAdFailed();
            }
        } else {
            // adReady becomes true once a bitmap is held, whether or not a listener is set.
            adReady = true;
            if (listener != null) {
                listener.onAdReady();
            }
        }
    }

    /**
     * Only notifies the listener; adReady keeps whatever value it had.
     */
    @Override
    public void adFailed(String errorMessage) {
        if (listener != null) {
            listener.onAdFailed();
        }
    }

    @Override
    public void adClick(String url) {
        if (listener != null) {
            listener.onAdClick();
        }
    }

    @Override
    public void adReportOk(int urlType) {
        if (listener != null) {
            listener.onAdReportOk(urlType);
        }
    }

    @Override
    public void adReportFailed(int urlType) {
        if (listener != null) {
            listener.onAdReportFailed(urlType);
        }
    }

    @Override
    public void adClose(String timestamp) {
        if (listener != null) {
            listener.onAdClose();
        }
    }

    @Override
    public void setIsVideo() {
        isVideo = true;
    }

    @Override
    public boolean getIsVideo() {
        return isVideo;
    }

    @Override
    public String getAdspotId() {
        return adspotId;
    }

    @Override
    public String getMediaId() {
        return mediaId;
    }

    @Override
    public String getMediaKey() {
        return mediaKey;
    }

    public void setListener(BayesInterstitialListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        adService.loadAd();
    }

    public boolean isAdReady() {
        return adReady;
    }

    /**
     * Builds a new view tree on each call from the current bitmap; if adReady has supplied none,
     * the image view stays empty. The visibility check and show report run later, from the
     * layout's message queue, after this method returns.
     */
    public void showAd() {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(bitmap);
        imageView.setClickable(true);
        imageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down and up are recorded separately; a gesture that is cancelled never reaches
                // the up branch, so it reports no click.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchPoints.put("downX", event.getX());
                    touchPoints.put("downY", event.getY());
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    touchPoints.put("upX", event.getX());
                    touchPoints.put("upY", event.getY());
                    // The dialog is dismissed before the click is reported, so any release on the
                    // image closes the ad, including the end of a drag.
                    dialog.dismiss();
                    adService.adDidClick(v, touchPoints);
                    if (listener != null) {
                        listener.onAdClick();
                    }
                }
                // Returning false leaves the event to the ImageView's own handling, which
                // setClickable enables.
                return false;
            }
        });
        final RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);

        // The same pixel sizes are used for the image here and for the dialog window later, so the
        // image fills the window.
        int width = DisplayUtil.dip2px(context, adWidth);
        int height = DisplayUtil.dip2px(context, adHeight);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(imageView, params);

        addCloseText(layout);
        addAdSourceText(layout, adSource);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            // Color 0 is fully transparent, so only the layout's children are visible; any
            // exception is ignored and the default background remains.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        } catch (Exception e) {

        }
        dialog.setContentView(layout);
        dialog.show();
        // Called after show(), this overrides the window size that would otherwise follow its
        // content.
        dialog.getWindow().setLayout(width, height);

        // The check is deferred through post; a false result reports nothing and is not retried.
        layout.post(new Runnable() {
            @Override
            public void run() {
                shown = DisplayUtil.isWellShown(layout);
                if (shown) {
                    adService.reportAdShow();
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }
            }
        });
    }

    /**
     * Requires an earlier showAd, because dialog is only created there. This path fires onAdClose;
     * the tap path in showAd dismisses without it.
     */
    public void closeAd() {
        dialog.dismiss();
        if (listener != null) {
            listener.onAdClose();
        }
    }

    /**
     * Adds a label in the layout's top-right corner with 5 px margins, over a gray background with
     * 10 px corners at alpha 100 of 255; tapping it calls closeAd.
     */
    public void addCloseText(RelativeLayout layout) {
        TextView textView = new TextView(context);
        textView.setText("关闭");
        GradientDrawable gDrawable = new GradientDrawable();
        gDrawable.setColor(Color.GRAY);
        gDrawable.setCornerRadius(10);
        gDrawable.setAlpha(100);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // setBackground exists from API 16 (JELLY_BEAN); older devices use the deprecated
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            textView.setBackground(gDrawable);
        } else {
            textView.setBackgroundDrawable(gDrawable);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.setMargins(5, 5, 5, 5);

        layout.addView(textView, params);

        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
    }

    /**
     * Adds a bottom-right label with 5 px right and bottom margins and the same gray background as
     * the close label; a null adSource adds nothing.
     */
    public void addAdSourceText(RelativeLayout layout, String adSource) {
        if (adSource != null) {
            TextView textView = new TextView(context);
            textView.setText(adSource);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            GradientDrawable gDrawable = new GradientDrawable();
            gDrawable.setColor(Color.GRAY);
            gDrawable.setCornerRadius(10);
            gDrawable.setAlpha(100);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                textView.setBackground(gDrawable);
            } else {
                textView.setBackgroundDrawable(gDrawable);
            }

            textView.setTextColor(Color.WHITE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 5, 5);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layout.addView(textView, params);
        }
    }

    /**
     * The isRecycled check and the null assignment mean a second detach never touches the freed
     * bitmap.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
