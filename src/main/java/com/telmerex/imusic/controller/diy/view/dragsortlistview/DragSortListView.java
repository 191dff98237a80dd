package com.telmerex.imusic.controller.diy.view.dragsortlistview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A list whose rows are reordered by dragging: a long press lifts a row (shown with the float
 * colour), moving near the top or bottom edge scrolls at the speed the scroll profile gives, and
 * lifting the finger drops it, which the drop listener hears as (from, to).
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface DragScrollProfile {
        /** Scroll speed (pixels per ms) for w, how far into the edge region (0..1), after t ms. */
        float getSpeed(float w, long t);
    }

    private DropListener dropListener;
    private DragScrollProfile scrollProfile;
    private boolean dragEnabled;
    private int floatBackgroundColor;
    private int dragFrom = INVALID_POSITION;
    private View floatView;
    private Drawable floatOriginalBackground;
    private long dragStart;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!dragEnabled) {
                    return false;
                }
                dragFrom = position - getHeaderViewsCount();
                floatView = view;
                floatOriginalBackground = floatView.getBackground();
                floatView.setBackgroundDrawable(new ColorDrawable(floatBackgroundColor));
                dragStart = System.currentTimeMillis();
                return true;
            }
        });
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setDragScrollProfile(DragScrollProfile profile) {
        scrollProfile = profile;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setFloatBackgroundColor(int color) {
        floatBackgroundColor = color;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragFrom == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float edge = getHeight() / 6f;
                float w = ev.getY() < edge ? (edge - ev.getY()) / edge : ev.getY() > getHeight() - edge
                        ? (ev.getY() - (getHeight() - edge)) / edge : 0;
                if (w > 0 && scrollProfile != null) {
                    int dy = (int) (scrollProfile.getSpeed(Math.min(1f, w), System.currentTimeMillis() - dragStart) * 16);
                    smoothScrollBy(ev.getY() < edge ? -dy : dy, 16);
                }
                return true;
            case MotionEvent.ACTION_UP:
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                int from = dragFrom;
                endDrag();
                if (to != INVALID_POSITION && dropListener != null) {
                    dropListener.drop(from, to - getHeaderViewsCount());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                return true;
            default:
                return true;
        }
    }

    private void endDrag() {
        if (floatView != null) {
            floatView.setBackgroundDrawable(floatOriginalBackground);
        }
        floatOriginalBackground = null;
        floatView = null;
        dragFrom = INVALID_POSITION;
    }
}
