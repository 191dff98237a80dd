package com.telmerex.imusic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Space is a lightweight View subclass that may be used to create gaps between components
 * in general purpose layouts.
 */
public class Space extends View {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Constructs a new Space.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public Space(Context context) {
        this(context, null);
    }

    /**
     * Constructor that is called when inflating a Space from XML.
     *
     * @param context the Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public Space(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *        reference to a style resource that supplies default values for
     *        the view. Can be 0 to not look for defaults.
     */
    public Space(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // An explicitly set GONE is kept; only VISIBLE becomes INVISIBLE, so the view still takes
        // up room without being drawn.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Draw nothing.
     *
     * @param canvas Ignored
     */
    @Override
    public void draw(Canvas canvas) {
    }

    /**
     * Size rules: UNSPECIFIED gives the suggested minimum, AT_MOST caps it, e.g. min 40 with
     * AT_MOST 30 gives 30, and EXACTLY always uses the spec size. The cases cover every mode, so
     * the initial value is only a formality.
     */
    private static int measureDimension(int size, int measureSpec) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{new Integer(size), new Integer(measureSpec)}, null, changeQuickRedirect, true, 19232, new Class[]{Integer.TYPE, Integer.TYPE}, Integer.TYPE);
        if (patchResult.isSupported) {
            return (Integer) patchResult.result;
        }
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize =  MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(size, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 19233, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            // The suggested minimums come from minWidth, minHeight or the background, so an empty
            // Space measures 0 unless it is given an exact size.
            setMeasuredDimension(measureDimension(getSuggestedMinimumWidth(), widthMeasureSpec),
                    measureDimension(getSuggestedMinimumHeight(), heightMeasureSpec));
        }
    }
}
