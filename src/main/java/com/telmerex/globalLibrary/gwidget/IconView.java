/*
 * Draws one SVG-path icon whose size is the path's own width and height plus padding, unless a
 * spec is EXACTLY. The path string lives in the inherited icon field. updatePath parses it into
 * pathData, colors the paint from iconColor for the current state, and asks for layout and redraw.
 * onMeasure sets offsetX and offsetY from the mGravity value, and onDraw translates by padding
 * plus those offsets before drawing, so each draw uses the values left by the last measure.
 */
package com.telmerex.globalLibrary.gwidget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class IconView extends SvgPathView {

    /**
     * Checked through PatchProxy at the start of each method other than the constructors; a result
     * reported as supported makes the method return without running its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    // 坐标修正用
    private float offsetX = 0;
    private float offsetY = 0;

    /**
     * Created by field initialization, which runs after super() returns and before the constructor
     * body, so updatePath in the constructors always finds it.
     */
    private SvgPathView.PathDataSet pathData = new SvgPathView.PathDataSet();

    /**
     * Unlike the other constructors, this one does not call updatePath, so pathData stays unparsed
     * until setIconPath is called.
     */
    public IconView(Context context) {
        super(context);
    }

    public IconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updatePath();
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updatePath();
    }

    /**
     * IconView支持构造器直接传入iconPath
     *
     * @param context
     * @param attrs
     * @param icon    代表图形的可用于SVG的path
     */
    public IconView(Context context, AttributeSet attrs, String icon) {
        super(context, attrs);
        // Set after super returns, so this value replaces any the superclass constructor assigned.
        this.icon = icon;
        updatePath();
    }

    /**
     * 修改图标内容
     *
     * @param icon 代表图形的可用于SVG的path
     */
    public void setIconPath(String icon) {
        if (PatchProxy.proxy(new Object[]{icon}, this, changeQuickRedirect, false, 5810, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        this.icon = icon;
        updatePath();
    }

    /**
     * 修改图标内容
     *
     * @param iconRes 字符串资源, 代表图形的可用于SVG的path
     */
    public void setIconPath(int iconRes) {
        if (PatchProxy.proxy(new Object[]{new Integer(iconRes)}, this, changeQuickRedirect, false, 5811, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.icon = getResources().getString(iconRes);
        updatePath();
    }


    /**
     * Resolves the resource to a color list but applies only the current-state color; the list is
     * not kept, so a later state change recolors from iconColor when that list is stateful.
     */
    public void setIconColor(int colorRes) {
        if (PatchProxy.proxy(new Object[]{new Integer(colorRes)}, this, changeQuickRedirect, false, 5812, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        ColorStateList colorStateList = getResources().getColorStateList(colorRes);
        pathData.mPaint.setColor(colorStateList.getColorForState(getDrawableState(), Color.BLACK));
        invalidate();
    }

    public void setIconColor(String color) {
        if (PatchProxy.proxy(new Object[]{color}, this, changeQuickRedirect, false, 5813, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        pathData.mPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setIconColorInt(@ColorInt int color) {
        if (PatchProxy.proxy(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 5814, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        pathData.mPaint.setColor(color);
        invalidate();
    }

    /**
     * 计算路径
     */
    private void updatePath() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5815, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The size can change with the path, so requestLayout runs as well as invalidate.
        pathData.computeDatas(icon);
        pathData.mPaint.setColor(iconColor.getColorForState(getDrawableState(), Color.BLACK));
        requestLayout();
        invalidate();
    }

    @Override
    public void drawableStateChanged() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5816, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.drawableStateChanged();
        //修改颜色状态
        if (iconColor != null && iconColor.isStateful()) {
            pathData.mPaint.setColor(iconColor.getColorForState(getDrawableState(), Color.BLACK));
            invalidate();
        }
    }

    /**
     * The origin moves by the padding plus the offset that onMeasure stored; when mGravity is
     * neither 8 nor 4, or the spec is not EXACTLY, only the padding applies.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 5817, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }

        //绘图需加上padding的偏移量
        canvas.translate(getPaddingLeft() + offsetX, getPaddingTop() + offsetY);
        //绘图
        canvas.drawPath(pathData.mPath, pathData.mPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 5818, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        float width = pathData.mWidth;
        float height = pathData.mHeight;
        offsetX = 0;
        offsetY = 0;

        float resWidth = 0, resHeight = 0;
        if (widthMode == MeasureSpec.EXACTLY) {
            if (width < widthSize) {
                // mGravity: 8 居中, 4 靠右
                switch (mGravity) {
                    case 8:
                        // For example, widthSize 100 and width 40 give offsetX 30.5, and mGravity
                        // 4 gives 60.5 instead.
                        offsetX = (widthSize - width) / 2f + 0.5f;
                        break;
                    case 4:
                        offsetX = widthSize - width + 0.5f;
                        break;
                    default:
                        break;
                }
            }
            // EXACTLY reports the spec size as it is; this branch does not add the padding.
            resWidth = widthSize;
        } else {
            // 加上padding
            resWidth = getPaddingLeft() + getPaddingRight() + width;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            if (height < heightSize) {
                // mGravity: 8 居中, 4 靠下
                switch (mGravity) {
                    case 8:
                        // For example, heightSize 60 and height 40 give offsetY 10.5.
                        offsetY = ((heightSize - height) / 2f) + 0.5f;
                        break;
                    case 4:
                        offsetY = heightSize - height + 0.5f;
                        break;
                    default:
                        break;
                }
            }
            resHeight = heightSize;
        } else {
            // 加上padding
            resHeight = getPaddingTop() + getPaddingBottom() + height;
        }
        // 加上1.0f
        setMeasuredDimension((int) (resWidth + 1.0f), (int) (resHeight + 1.0f));
    }


}
