/*
 * Extends ScrollView to report touch-down, scroll direction and reaching the top or bottom to a
 * single OnScrollListener. dispatchTouchEvent records where and when each gesture starts and ends
 * before passing the event on, and onScrollChanged combines that record with the scroll offsets to
 * choose which callbacks to fire. A direction counts during a drag once the finger has moved more
 * than MIN_DY pixels, and after lift when the gesture's average speed exceeds MIN_SPEED. Every
 * touch down resets the flags, so the top and bottom callbacks fire once per gesture unless a
 * direction change clears them.
 */
package com.telmerex.imusic.live.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 扩展ScrollView添加滚动监听，获得用户触摸滑动情况
 */
public class ScrollViewX extends ScrollView {
    public static ChangeQuickRedirect changeQuickRedirect;

    // 最小滑动范围
    private final int MIN_DY = 200;

    // 最小滑动速度 单位：毫米像素每毫秒
    private final float MIN_SPEED = .4f;

    /**
     * Mark that the top or bottom callback has already fired, so repeated scroll events at an edge
     * do not fire it again.
     */
    private boolean isReachTop;
    private boolean isReachBottom;
    /**
     * True from ACTION_UP until the next down or move; this is how onScrollChanged tells a fling
     * from a drag.
     */
    private boolean isTouchUp;

    /**
     * The direction last reported, which keeps a fling from reporting the opposite one.
     */
    private boolean isScrollingUp;
    private boolean isScrollingDown;

    // 按下时垂直坐标
    private float downY;
    // 手指移动时垂直坐标
    private float movingY;
    // 手指抬起按下期间差值
    private float dy;

    // 手指按下时的系统时间，亳秒数
    private long downTime;
    // 手指抬起时的系统时间，亳秒数
    private long upTime;
    // 手指按下期间的时间间隔
    private long durationTime;

    private OnScrollListener onScrollListener;

    public ScrollViewX(Context context) {
        super(context);
    }

    public ScrollViewX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewX(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 15735, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else {
            // Resetting every flag here starts each gesture with no direction and no edge
            // reported.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (onScrollListener != null) {
                    onScrollListener.onTouchDown();
                }
                isTouchUp = false;
                isReachTop = false;
                isReachBottom = false;
                isScrollingUp = false;
                isScrollingDown = false;
                downY = ev.getY();
                downTime = System.currentTimeMillis();
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                isTouchUp = false;
                movingY = ev.getY();
                // downY is moved to the latest finger position each time a direction is reported,
                // so the next report needs another MIN_DY of travel.
                dy = Math.abs(movingY - downY);
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                isTouchUp = true;
                movingY = 0;
                downY = 0;
                upTime = System.currentTimeMillis();
                // durationTime spans the whole gesture and is used only in the speed check; dy
                // keeps its last move value after lift.
                durationTime = upTime - downTime;
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * 滚动监听回调
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (PatchProxy.proxy(new Object[]{new Integer(l), new Integer(t), new Integer(oldl), new Integer(oldt)}, this, changeQuickRedirect, false, 15736, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported)
            return;
        super.onScrollChanged(l, t, oldl, oldt);
        if (isAtTop() && !isReachTop) {
            isReachTop = true;
            if (onScrollListener != null) {
                onScrollListener.onScrollToTop();
            }
        }

        if (isAtBottom() && !isReachBottom) {
            isReachBottom = true;
            if (onScrollListener != null) {
                onScrollListener.onScrollToBottom();
            }
        }
        // Once an edge has been reached, scrolling that goes on after the finger lifts reports no
        // direction.
        if (isReachTop || isReachBottom) {
            if (isTouchUp) {
                return;
            }
        }
        if (dy > MIN_DY) {
            //上滑
            if (t < oldt) {
                // After lift, a fling may not flip the direction that the drag already set.
                if (isTouchUp && isScrollingDown) {
                    return;
                }
                if (onScrollListener != null) {
                    onScrollListener.onScrollingUp();
                }
                downY = movingY;
                isScrollingUp = true;
                isScrollingDown = false;
                isReachBottom = false;
            }
            //下滑
            else if (t > oldt) {
                if (isTouchUp && isScrollingUp) {
                    return;
                }
                if (onScrollListener != null) {
                    onScrollListener.onScrollingDown();
                }
                downY = movingY;
                isScrollingDown = true;
                isScrollingUp = false;
                isReachTop = false;
            }
        }

        // Example: a dy of 300 px over a 500 ms gesture is 0.6 px/ms, above 0.4, so the fling
        // direction is reported once the finger has lifted.
        if (dy / durationTime > MIN_SPEED) {
            //上滑
            if (t < oldt) {
                if (isTouchUp && !isScrollingDown) {
                    if (onScrollListener != null) {
                        onScrollListener.onScrollingUp();
                    }
                    isScrollingUp = true;
                    isScrollingDown = false;
                    isReachBottom = false;
                }
            }
            //下滑
            else if (t > oldt) {
                if (isTouchUp && !isScrollingUp) {
                    if (onScrollListener != null) {
                        onScrollListener.onScrollingDown();
                    }
                    isScrollingDown = true;
                    isScrollingUp = false;
                    isReachTop = false;
                }
            }
        }
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public interface OnScrollListener {
        void onScrollingUp();

        void onScrollingDown();

        void onTouchDown();

        void onScrollToTop();

        void onScrollToBottom();
    }

    /**
     * 判断view是否在可视区域内
     */
    public boolean isChildVisible(View view) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 15737, new Class[]{View.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else {
            if (view == null) {
                return false;
            }
            Rect bounds = new Rect();
            getHitRect(bounds);
            // getLocalVisibleRect overwrites bounds with the view's own visible part, and the
            // boolean it returns is the answer.
            return view.getLocalVisibleRect(bounds);
        }
    }

    /**
     * 判断ScrollView是否在顶部
     */
    public boolean isAtTop() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15738, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else {
            return getScrollY() <= 0;
        }
    }

    /**
     * 判断ScrollView是否在底部
     */
    public boolean isAtBottom() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15739, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else {
            // The last child's bottom plus the bottom padding must exactly equal the visible
            // bottom edge; for example, 2000 == 800 + 1200. At least one child is needed.
            return (getChildAt(getChildCount() - 1).getBottom() + getPaddingBottom()) == (getHeight() + getScrollY());
        }
    }

}
