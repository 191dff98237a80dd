/*
 * Grid that measures itself to the full height of its content and outlines each attached cell with
 * lines in a fixed resource color. onMeasure replaces the height spec with a very large AT_MOST
 * bound so every row is measured instead of being clipped. dispatchDraw lets the children draw
 * first, then strokes the four edges of each child on top of them.
 */
package com.telmerex.imusic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class LineGridView extends GridView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public LineGridView(Context context) {
        super(context);
    }

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 18846, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // 重新设置使gridview可以完全显示
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 18847, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        // Children draw first so the outlines land on top of their content.
        super.dispatchDraw(canvas);
        View firstChild = getChildAt(0);
        // No children, as with an empty adapter, means nothing to outline.
        if (firstChild == null) {
            return;
        }

        int w = firstChild.getWidth();
        int width = getWidth();
        // The zero check avoids dividing by zero before the first child has a width; e.g. a 720px
        // grid with 240px cells gives 3.
        int columns = w == 0 ? 0 : width / w;
        int childCount = getChildCount();

        System.out.println("子view的总数childCount==" + childCount);
        // A new Paint is made on each draw pass; STROKE with the default zero width draws hairline
        // edges.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getContext().getResources().getColor(R.color.gray_5d));
        // Only attached children are visited; adjacent cells share edges, so those lines are
        // stroked twice.
        for (int index = 0; index < childCount; index++) {
            View cellView = getChildAt(index);
            canvas.drawLine(cellView.getLeft(), cellView.getTop(), cellView.getRight(), cellView.getTop(), paint);
            canvas.drawLine(cellView.getLeft(), cellView.getTop(), cellView.getLeft(), cellView.getBottom(), paint);
            canvas.drawLine(cellView.getRight(), cellView.getTop(), cellView.getRight(), cellView.getBottom(), paint);
            canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(), cellView.getBottom(), paint);
        }

    }
}
