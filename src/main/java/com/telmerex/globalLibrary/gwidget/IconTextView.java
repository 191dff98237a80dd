/*
 * Draws one line of text with up to four optional SVG-path icons placed left of, right of, above
 * and below it, all in one view. Icon path strings and text come from XML attributes or from
 * setters. updateIcons turns each non-null path into a PathDataSet with its paint color, and
 * records the gaps, the tallest side icon and the widest top or bottom icon. getTextBounds
 * measures the text, and computeLayout combines all of these into content totals and alignment
 * offsets. onMeasure compares the totals with the spec to choose the size and an overall shift,
 * and onDraw places every piece from these cached values, so updateIcons and getTextBounds must
 * run before computeLayout.
 */
package com.telmerex.globalLibrary.gwidget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.telmerex.imusic.utils.ViewUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class IconTextView extends SvgPathView {
    /**
     * Passed to PatchProxy.proxy at the top of most methods; when the returned result reports the
     * call as supported, that method returns at once and its own body does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Raw path strings for each side; a null string means that side has no icon, and onDraw,
     * updateIcons and computeLayout test these strings, not the PathDataSet fields, to decide
     * presence.
     */
    private String leftIconData, rightIconData, topIconData, bottomIconData;

    /**
     * Rebuilt by updateIcons from the matching string; a side whose string became null keeps its
     * last set, but onDraw never draws it.
     */
    private SvgPathView.PathDataSet leftIcon, rightIcon, topIcon, bottomIcon;

    /**
     * A positive value shifts the icons toward the text's centre, and a negative one shifts the
     * text instead, as onDraw applies by sign.
     */
    private float leftIconOffsetY, topIconOffsetX; // 左右图标相对文字的纵向偏移, 上下图标相对文字的横向偏移

    /**
     * 文字大小
     */
    private float textSize;

    /**
     * 画笔
     */
    private Paint textPaint;

    private String text;

    private Rect textBounds;

    /**
     * 上下左右间距
     */
    private float leftIconPadding, topIconPadding, rightIconPadding, bottomIconPadding, iconPadding;

    /**
     * TopIcon的高度
     */
    private float topIconHeight;

    /**
     * LeftIcon的宽度
     */
    private float leftIconWidth;

    /**
     * Widest of the top and bottom icons, or 0 if neither exists; getRowWidth compares it with the
     * text width.
     */
    private float verticalIconWidth;

    /**
     * Tallest of the left and right icons, or 0 if neither exists; getRowHeight compares it with
     * the text height.
     */
    private float horizontalIconHeight;

    /**
     * Holds the content size. computeLayout rebuilds it from scratch on each change, and onMeasure
     * reports the spec size instead when the width mode is EXACTLY.
     */
    private float totalWidth;// 加上padding

    private float totalHeight;// 加上padding

    /**
     * Overall shift that onMeasure sets and onDraw applies first; it stays 0 unless that dimension
     * is EXACTLY and larger than the content.
     */
    private float offsetX;

    private float offsetY;

    /**
     * textWidth is the advance width from measureText, while textHeight is the height of the ink
     * box from getTextBounds.
     */
    private float textWidth;

    private float textHeight;

    /**
     * 文字颜色
     */
    private ColorStateList textColor;

    /**
     * Attributes are read here so the text is measured and the icons are laid out before the first
     * measure pass.
     */
    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);

    }

    /**
     * Wraps one color in a list with no states, so later drawable-state changes leave the text
     * paint alone; layout is not recomputed because color does not change size.
     */
    public void setIconTextColor(int color) {
        if (PatchProxy.proxy(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 5795, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        textColor = ColorStateList.valueOf(color);
        textPaint.setColor(textColor.getColorForState(getDrawableState(), color));
    }

    public void setText(CharSequence text) {
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 5796, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null argument becomes empty text rather than a null text field.
        setText(text == null ? "" : text.toString());
    }

    /**
     * set text
     *
     * @param text
     */
    public void setText(String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 5797, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The text must be stored before getTextBounds reads it and measured before computeLayout
        // uses its size; requestLayout makes the parent measure again with the new totals.
        this.text = text;
        getTextBounds();
        computeLayout();
        invalidate();
        requestLayout();
    }

    /**
     * set Icon
     *
     * @param leftPath
     * @param topPath
     * @param rightPath
     * @param bottomPath
     */
    public void setIcon(String leftPath, String topPath, String rightPath, String bottomPath) {
        if (PatchProxy.proxy(new Object[]{leftPath, topPath, rightPath, bottomPath}, this, changeQuickRedirect, false, 5798, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null path removes that side's icon, and updateIcons then zeroes its gap and skips it.
        leftIconData = leftPath;
        rightIconData = rightPath;
        topIconData = topPath;
        bottomIconData = bottomPath;
        updateIcons();
        computeLayout();
        invalidate();
        requestLayout();
    }

    /**
     * set Icon
     *
     * @param leftPathRes
     * @param topPathRes
     * @param rightPathRes
     * @param bottomPathRes
     */
    public void setIcon(int leftPathRes, int topPathRes, int rightPathRes, int bottomPathRes) {
        if (PatchProxy.proxy(new Object[]{new Integer(leftPathRes), new Integer(topPathRes), new Integer(rightPathRes), new Integer(bottomPathRes)}, this, changeQuickRedirect, false, 5799, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // An id of 0 leaves that side's previous path as it was, so this overload cannot remove an
        // icon.
        if (leftPathRes != 0) {
            leftIconData = getResources().getString(leftPathRes);
        }
        if (topPathRes != 0) {
            topIconData = getResources().getString(topPathRes);
        }
        if (rightPathRes != 0) {
            rightIconData = getResources().getString(rightPathRes);
        }
        if (bottomPathRes != 0) {
            bottomIconData = getResources().getString(bottomPathRes);
        }
        updateIcons();
        computeLayout();
        invalidate();
        requestLayout();
    }

    public void setIconColor(int color) {
        if (PatchProxy.proxy(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 5800, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // iconColor is inherited; updateIcons rebuilds every present icon so that each new paint
        // takes the new color.
        iconColor = ColorStateList.valueOf(color);
        updateIcons();
        computeLayout();
        invalidate();
        requestLayout();
    }

    public String getText() {
        return text;
    }


    public void setText(int stringRes) {
        if (PatchProxy.proxy(new Object[]{new Integer(stringRes)}, this, changeQuickRedirect, false, 5801, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        setText(getResources().getString(stringRes));
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 5802, new Class[]{Context.class, AttributeSet.class}, Void.TYPE).isSupported) {
            return;
        }
        // A missing text attribute is read as empty text, because getTextBounds below dereferences
        // it and would throw on null.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.iconTextView);
        leftIconData = array.getString(R.styleable.iconTextView_iconLeft);
        rightIconData = array.getString(R.styleable.iconTextView_iconRight);
        topIconData = array.getString(R.styleable.iconTextView_iconTop);
        bottomIconData = array.getString(R.styleable.iconTextView_iconBottom);
        text = array.getString(R.styleable.iconTextView_text);
        if (text == null) {
            text = "";
        }
        // The default icon gap is 5 dp converted to pixels.
        iconPadding = array.getDimension(R.styleable.iconTextView_iconPadding, ViewUtil.dip2px(context, 5));
        textColor = array.getColorStateList(R.styleable.iconTextView_textColor);
        if (textColor == null) {
            textColor = ColorStateList.valueOf(Color.BLACK);
        }
        textSize = array.getDimension(R.styleable.iconTextView_textSize, ViewUtil.sp2px(context, 14));
        array.recycle();
        // The paint must exist before getTextBounds, which measures through it.
        textPaint = new Paint();
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor.getColorForState(getDrawableState(), Color.BLACK));
        textBounds = new Rect();
        getTextBounds();
        //设置图标和布局
        updateIcons();
        computeLayout();
    }

    /**
     * 计算text的宽高
     */
    private void getTextBounds() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5803, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        textHeight = textBounds.height();
        textWidth = textPaint.measureText(text);
    }

    /**
     * 设置图标的Path和颜色
     *
     * @param icon
     * @param path
     * @param type
     */
    private void computeIconPath(SvgPathView.PathDataSet icon, String path, int type) {
        if (PatchProxy.proxy(new Object[]{icon, path, new Integer(type)}, this, changeQuickRedirect, false, 5804, new Class[]{SvgPathView.PathDataSet.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Takes the color for the current drawable state, falling back to black; type is 1 for the
        // left and right icons and 2 for the top and bottom ones.
        icon.mPaint.setColor(iconColor.getColorForState(getDrawableState(), Color.BLACK));
        icon.computeDatas(path, type);
    }

    /**
     * Text x starts after the left icon and its gap, plus -topIconOffsetX when a top or bottom
     * icon is wider than the text. The baseline adds (textHeight - descent - ascent) / 2 to the
     * row top; for example, height 20, ascent -22 and descent 6 give 18.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 5805, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }

        // 整体居中偏移
        canvas.save();
        // Each later translate nests inside this one, so every position is relative to the content
        // box.
        canvas.translate(offsetX, offsetY);
        //画四个Icon
        if (leftIconData != null) {
            canvas.save();
            // The left icon starts at the left padding and, vertically, below the top icon and its
            // gap, plus half the height difference when the text is taller.
            canvas.translate(getPaddingLeft(), topIconHeight + (leftIconOffsetY > 0 ? leftIconOffsetY : 0) + getPaddingTop() + topIconPadding);
            canvas.drawPath(leftIcon.mPath, leftIcon.mPaint);
            canvas.restore();
        }
        if (rightIconData != null) {
            canvas.save();
            // The right icon's x skips the left icon, both side gaps and the row width, which is
            // the wider of the text and the top or bottom icons.
            canvas.translate(getPaddingLeft() + getRowWidth() + leftIconPadding + rightIconPadding + leftIconWidth, topIconHeight + (leftIconOffsetY > 0 ? leftIconOffsetY : 0) + getPaddingTop() + topIconPadding);
            canvas.drawPath(rightIcon.mPath, rightIcon.mPaint);
            canvas.restore();
        }
        if (topIconData != null) {
            canvas.save();
            // The top icon starts after the left icon and its gap and is pushed right by half the
            // width difference when the text is wider.
            canvas.translate(leftIconWidth + getPaddingLeft() + leftIconPadding + (topIconOffsetX > 0 ? topIconOffsetX : 0), getPaddingTop());
            canvas.drawPath(topIcon.mPath, topIcon.mPaint);
            canvas.restore();
        }
        if (bottomIconData != null) {
            canvas.save();
            // The bottom icon sits below the top icon, the row height and both vertical gaps.
            canvas.translate(leftIconWidth + getPaddingLeft() + leftIconPadding + (topIconOffsetX > 0 ? topIconOffsetX : 0), topIconHeight + getRowHeight() + topIconPadding + bottomIconPadding + getPaddingTop());
            canvas.drawPath(bottomIcon.mPath, bottomIcon.mPaint);
            canvas.restore();
        }
        //画Text
        canvas.drawText(text,
                leftIconWidth + getPaddingLeft() + leftIconPadding + (topIconOffsetX < 0 ? -topIconOffsetX : 0),
                topIconHeight + getPaddingTop() + (leftIconOffsetY < 0 ? -leftIconOffsetY : 0) + topIconPadding + ((textHeight - textPaint.descent() - textPaint.ascent()) / 2),
                textPaint);
        canvas.restore();
    }

    /**
     * update icon's datas
     */
    private void updateIcons() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5806, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A new PathDataSet replaces the old one on every call. Paddings and the max height or
        // width are rebuilt from the icons present on each call.
        leftIconPadding = rightIconPadding = topIconPadding = bottomIconPadding = 0;
        horizontalIconHeight = verticalIconWidth = 0;
        // Left is handled first, so it sets horizontalIconHeight outright; right keeps the larger
        // of the two, and top and bottom do the same for verticalIconWidth.
        if (leftIconData != null) {
            leftIcon = new SvgPathView.PathDataSet();
            computeIconPath(leftIcon, leftIconData, 1);
            leftIconPadding = iconPadding;
            horizontalIconHeight = leftIcon.mHeight;
        }
        if (rightIconData != null) {
            rightIcon = new SvgPathView.PathDataSet();
            computeIconPath(rightIcon, rightIconData, 1);
            rightIconPadding = iconPadding;
            horizontalIconHeight = rightIcon.mHeight > horizontalIconHeight ? rightIcon.mHeight : horizontalIconHeight;
        }
        if (topIconData != null) {
            topIcon = new SvgPathView.PathDataSet();
            computeIconPath(topIcon, topIconData, 2);
            topIconPadding = iconPadding;
            verticalIconWidth = topIcon.mWidth;
        }
        if (bottomIconData != null) {
            bottomIcon = new SvgPathView.PathDataSet();
            computeIconPath(bottomIcon, bottomIconData, 2);
            bottomIconPadding = iconPadding;
            verticalIconWidth = bottomIcon.mWidth > verticalIconWidth ? bottomIcon.mWidth : verticalIconWidth;
        }
    }

    private float getRowHeight() {
        // For example, 20 px of text beside a 30 px icon gives a row 30 px tall.
        return textHeight < horizontalIconHeight ? horizontalIconHeight : textHeight;
    }

    private float getRowWidth() {
        return textWidth < verticalIconWidth ? verticalIconWidth : textWidth;
    }

    /**
     * 计算
     */
    private void computeLayout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5807, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Every cached value is reset first, so a removed icon leaves no stale size or offset.
        leftIconOffsetY = 0;
        topIconOffsetX = 0;
        leftIconWidth = 0;
        topIconHeight = 0;
        // For example, text of 60 by 20, a left icon of 24 by 30, no padding and iconPadding 5
        // give a row of 60 by 30. totalHeight is then 30, and totalWidth is 60 + 5 + 24 = 89.
        totalHeight = getRowHeight() + getPaddingTop() + getPaddingBottom() + topIconPadding + bottomIconPadding;
        totalWidth = getRowWidth() + getPaddingLeft() + getPaddingRight() + leftIconPadding + rightIconPadding;

        if (horizontalIconHeight > 0) {
            // With the numbers above, (20 - 30) / 2 = -5, so the text moves down 5 and the side
            // icons stay at the row top.
            leftIconOffsetY = (textHeight - horizontalIconHeight) / 2f;
        }
        if (verticalIconWidth > 0) {
            // For example, text 60 wide over a 24 wide top icon gives 18, which shifts the top and
            // bottom icons right by 18.
            topIconOffsetX = (textWidth - verticalIconWidth) / 2f;
        }
        if (leftIconData != null) {
            // leftIconWidth is cached here for onDraw. Without a left icon it stays 0.
            totalWidth += (leftIconWidth = leftIcon.mWidth);
        }
        if (rightIconData != null) {
            totalWidth += rightIcon.mWidth;
        }
        if (topIconData != null) {
            // topIconHeight is cached for onDraw so icons and text start below the top icon. Like
            // leftIconWidth, it is 0 without a top icon.
            totalHeight += (topIconHeight = topIcon.mHeight);
        }
        if (bottomIconData != null) {
            totalHeight += bottomIcon.mHeight;
        }
    }

    /**
     * Width and height are handled separately; any mode other than EXACTLY reports the content
     * total without reference to the spec size.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 5808, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        float measuredWidth = totalWidth;
        float measuredHeight = totalHeight;
        offsetX = 0;
        offsetY = 0;
        if (widthMode == MeasureSpec.EXACTLY) {
            if (totalWidth < widthSize) {
                // Centers only when the spec is wider than the content.
                offsetX = (widthSize - totalWidth) / 2f;
            }
            measuredWidth = widthSize;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            if (totalHeight < heightSize) {
                // For example, heightSize 50 with totalHeight 30 gives offsetY 10.
                offsetY = (heightSize - totalHeight) / 2f;
            }
            measuredHeight = heightSize;
        }
        // 加上0.5f
        setMeasuredDimension((int) (measuredWidth + 0.5f), (int) (measuredHeight + 0.5f));
    }

    @Override
    public void drawableStateChanged() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5809, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.drawableStateChanged();
        //修改颜色状态
        if ((iconColor != null && iconColor.isStateful()) || (textColor != null && textColor.isStateful())) {
            if (iconColor != null && iconColor.isStateful()) {
                if (leftIcon != null) {
                    leftIcon.mPaint.setColor(iconColor.getColorForState(getDrawableState(), Color.BLACK));
                }
                if (rightIcon != null) {
                    rightIcon.mPaint.setColor(iconColor.getColorForState(getDrawableState(), Color.BLACK));
                }
                if (topIcon != null) {
                    topIcon.mPaint.setColor(iconColor.getColorForState(getDrawableState(), Color.BLACK));
                }
                if (bottomIcon != null) {
                    bottomIcon.mPaint.setColor(iconColor.getColorForState(getDrawableState(), Color.BLACK));
                }
            }
            if (textColor != null && textColor.isStateful()) {
                textPaint.setColor(textColor.getColorForState(getDrawableState(), Color.BLACK));
            }
            invalidate();
        }
    }
}
