package com.telmerex.globalLibrary.gwidget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.graphics.PathParser;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the views that draw icons given as SVG path data (the "d" attribute of an SVG path,
 * in dp units). icon holds the path of the view's own icon, iconColor its colour, mGravity where
 * it sits in a larger exact size (8 centre, 4 end, else start).
 */
public class SvgPathView extends View {
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";
    protected String icon;
    protected ColorStateList iconColor = ColorStateList.valueOf(Color.DKGRAY);
    protected int mGravity = 8;

    public SvgPathView(Context context) {
        super(context);
    }

    public SvgPathView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SvgPathView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            icon = attrs.getAttributeValue(APP_NS, "svgIcon");
            String color = attrs.getAttributeValue(APP_NS, "svgIconColor");
            if (!TextUtils.isEmpty(color) && color.startsWith("#")) {
                iconColor = ColorStateList.valueOf(Color.parseColor(color));
            }
            mGravity = attrs.getAttributeIntValue(APP_NS, "svgGravity", mGravity);
        }
    }

    /** A parsed icon: its path moved to the origin, its paint and its size in pixels. */
    public static class PathDataSet {
        public Path mPath = new Path();
        public Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public float mWidth;
        public float mHeight;

        public PathDataSet() {
            mPaint.setStyle(Paint.Style.FILL);
        }

        public void computeDatas(String pathData) {
            computeDatas(pathData, 0);
        }

        /**
         * Parses the path data; type tells where the icon sits beside a text (1 left or right,
         * 2 top or bottom) and does not change the shape. Empty or unparsable data gives an
         * empty icon.
         */
        public void computeDatas(String pathData, int type) {
            mPath.reset();
            mWidth = 0;
            mHeight = 0;
            if (TextUtils.isEmpty(pathData)) {
                return;
            }
            Path parsed;
            try {
                parsed = PathParser.createPathFromPathData(pathData);
            } catch (RuntimeException e) {
                return;
            }
            if (parsed == null) {
                return;
            }
            float density = Resources.getSystem().getDisplayMetrics().density;
            RectF bounds = new RectF();
            parsed.computeBounds(bounds, true);
            Matrix matrix = new Matrix();
            matrix.setTranslate(-bounds.left, -bounds.top);
            matrix.postScale(density, density);
            parsed.transform(matrix, mPath);
            mWidth = bounds.width() * density;
            mHeight = bounds.height() * density;
        }
    }
}
