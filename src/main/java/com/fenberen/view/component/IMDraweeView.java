/*
 * Image view whose measured size can follow a width-to-height ratio. The ratio comes from the
 * viewAspectRatio XML attribute or from setAspectRatio. onMeasure passes the incoming specs, the
 * ratio, the layout params and the padding to AspectRatioMeasure.updateMeasureSpec, then measures
 * with whatever specs come back. Initialisation also turns an image tint, where the platform has
 * one, into a colour filter.
 */
package com.fenberen.view.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.test.R;

/**
 * 图片高度依赖宽度的比例显示
 */
public class IMDraweeView extends AppCompatImageView {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * A single spec holder reused by every measure pass: onMeasure writes the incoming specs into
     * it and reads the updated ones back.
     */
    private final AspectRatioMeasure.Spec aspectRatioSpec = new AspectRatioMeasure.Spec();
    /**
     * Stays 0 unless the XML attribute or setAspectRatio supplies a value.
     */
    private float aspectRatio = 0;
    /**
     * Makes initAttributes do its work only once per instance, even if it is called again.
     */
    private boolean attributesInitialized = false;

    public IMDraweeView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public IMDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public IMDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 22437, new Class[]{Context.class, AttributeSet.class}, Void.TYPE).isSupported || attributesInitialized) {
            return;
        }
        attributesInitialized = true;
        //parse xml attributes
        // setImageTintList
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Image tint lists exist only from Lollipop on. Only the list's default colour becomes
            // a plain colour filter, so state-specific tint colours are not applied.
            ColorStateList colorStateList = getImageTintList();
            if (colorStateList != null) {
                setColorFilter(colorStateList.getDefaultColor());
            }
        }
        if (context == null || attrs == null) {
            return;
        }
        // Only the aspect-ratio attribute is read here from the shared IMDraweeViewHierarchy
        // styleable. recycle() sits in finally, so the TypedArray is returned even if reading
        // throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IMDraweeViewHierarchy);
        try {
            final int N = a.getIndexCount();
            for (int i = 0; i < N; i++) {
                int index = a.getIndex(i);
                if (index == R.styleable.IMDraweeViewHierarchy_viewAspectRatio) {
                    aspectRatio = a.getFloat(index, aspectRatio);
                }
            }
        } finally {
            a.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, changeQuickRedirect, false, 22438, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        aspectRatioSpec.width = widthMeasureSpec;
        aspectRatioSpec.height = heightMeasureSpec;

        AspectRatioMeasure.updateMeasureSpec(
                aspectRatioSpec,
                aspectRatio,
                getLayoutParams(),
                getPaddingLeft() + getPaddingRight(),
                getPaddingTop() + getPaddingBottom());

        super.onMeasure(aspectRatioSpec.width, aspectRatioSpec.height);
    }

    /**
     * Sets the aspect ratio for this view. The aspect ratio of the view will be computed as
     * width/height.
     *
     * @param aspectRatio The aspect ratio of the view
     */
    public void setAspectRatio(float aspectRatio) {
        if (PatchProxy.proxy(new Object[]{new Float(aspectRatio)}, this, changeQuickRedirect, false, 22439, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // An unchanged ratio returns early, so no needless relayout is requested.
        if (aspectRatio == this.aspectRatio) {
            return;
        }
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public float getAspectRatio() {
        return aspectRatio;
    }
}
