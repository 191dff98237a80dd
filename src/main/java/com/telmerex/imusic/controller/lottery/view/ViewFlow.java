package com.telmerex.imusic.controller.lottery.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * A banner that shows one view of its adapter at a time: a swipe moves to the next or previous
 * one, and the auto-flow timer moves on every time span. The indicator shows the position among
 * the side buffer (the number of real items; the adapter may repeat them).
 */
public class ViewFlow extends AdapterView<Adapter> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            showCurrent();
        }
    };
    private Adapter adapter;
    private CircleFlowIndicator indicator;
    private ViewPager parentPager;
    private int current;
    private int sideBuffer = 1;
    private int timeSpan = 3000;
    private boolean autoFlow;
    private float downX;

    private final Runnable flip = new Runnable() {
        @Override
        public void run() {
            if (autoFlow && adapter != null && adapter.getCount() > 1) {
                setSelection((current + 1) % adapter.getCount());
                handler.postDelayed(this, timeSpan);
            }
        }
    };

    public ViewFlow(Context context) {
        super(context);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlowIndicator(CircleFlowIndicator flowIndicator) {
        indicator = flowIndicator;
    }

    /** The pager this banner sits in; it is kept from taking the banner's swipes. */
    public void setViewPager(ViewPager pager) {
        parentPager = pager;
    }

    public void setmSideBuffer(int buffer) {
        sideBuffer = Math.max(1, buffer);
    }

    public void setTimeSpan(int ms) {
        timeSpan = ms;
    }

    public void startAutoFlowTimer() {
        autoFlow = true;
        handler.removeCallbacks(flip);
        handler.postDelayed(flip, timeSpan);
    }

    public void stopAutoFlowTimer() {
        autoFlow = false;
        handler.removeCallbacks(flip);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        current = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        showCurrent();
    }

    @Override
    public View getSelectedView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public void setSelection(int position) {
        current = position;
        showCurrent();
    }

    private void showCurrent() {
        View old = getSelectedView();
        removeAllViewsInLayout();
        if (adapter == null || adapter.getCount() == 0) {
            requestLayout();
            return;
        }
        current = Math.max(0, Math.min(adapter.getCount() - 1, current));
        final int position = current;
        View child = adapter.getView(position, old, this);
        if (getOnItemClickListener() != null) {
            // the flow's own listener, when one is set; else the adapter's click on its view stays
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(v, position, adapter.getItemId(position));
                }
            });
        }
        LayoutParams params = child.getLayoutParams() != null ? child.getLayoutParams()
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addViewInLayout(child, 0, params, true);
        if (indicator != null) {
            indicator.setCurrent(position % sideBuffer, sideBuffer);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View child = getSelectedView();
        if (child != null) {
            child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getSelectedView();
        if (child != null) {
            child.layout(0, 0, r - l, b - t);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            if (parentPager != null) {
                parentPager.requestDisallowInterceptTouchEvent(true);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 16) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && adapter != null && adapter.getCount() > 1) {
            float dx = ev.getX() - downX;
            if (Math.abs(dx) > getWidth() / 5f) {
                int count = adapter.getCount();
                setSelection(dx < 0 ? (current + 1) % count : (current - 1 + count) % count);
            }
        }
        return true;
    }
}
