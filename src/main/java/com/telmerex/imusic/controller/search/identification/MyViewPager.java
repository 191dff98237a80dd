/*
 * Classifies taps on a ViewPager by their horizontal screen position and reports left or right
 * taps to a registered listener. setTouchConfig must run first to place a centre region of
 * centerWidth pixels in the middle of viewWidth, with a tolerance band on each side. On each
 * finger-up, dispatchTouchEvent compares the up position with the down position from the same
 * gesture. Taps left or right of the bands fire the matching callback, taps in the centre dispatch
 * normally, and any gesture that moved passes through to normal paging.
 */
package com.telmerex.imusic.controller.search.identification;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
    private OnViewPagerTouchEvent touchListener;
    /**
     * The X values are raw screen coordinates and the Y values are relative to this view; the
     * middle bounds are compared with raw X.
     */
    double upRawX;
    double upY;
    double downRawX;
    double downY;
    int viewWidth;
    int centerWidth;
    int tolerance;
    int middleLeft;
    int middleRight;
    int startX;
    int savedCenterWidth;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:

                // 记录按下的坐标
                downRawX = ev.getRawX();
                downY = ev.getY();

                break;

            case MotionEvent.ACTION_UP:

                // 记录抬起时的坐标
                upRawX = ev.getRawX();
                upY = ev.getY();

                // 如果监听注册成功
                if (touchListener != null) {

                    // 如果按下和抬起坐标相同，则认为单击
                    if (downRawX == upRawX && downY == upY) {

                        // 如果单击在1/2屏幕左侧，则触发向左事件
                        if (upRawX < middleLeft - tolerance) {

                            // A left or right tap is handled by the pager's own onTouchEvent
                            // rather than dispatched to its children.
                            touchListener.onClickLeft();
                            return super.onTouchEvent(ev);

                        }
                        // 如果单击在1/2屏幕右侧，则触发向右事件
                        else if (upRawX > middleRight + tolerance) {

                            touchListener.onClickRight();
                            return super.onTouchEvent(ev);
                        }
                        // 如果单击在屏幕中间区域，则正常分发事件
                        else if (upRawX >= middleLeft && upRawX <= middleRight) {

                            return super.dispatchTouchEvent(ev);

                        } else {
                            // A tap inside a tolerance band is consumed and reaches neither the
                            // listener nor the children; e.g. with middleLeft 440 and tolerance
                            // 20, a tap at 430 is swallowed and one at 410 fires onClickLeft.
                            return true;
                        }
                    }

                }

                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 计算屏幕左侧和右侧的边界
     */
    public void setTouchConfig(int viewWidth, int centerWidth, int tolerance) {
        this.viewWidth = viewWidth;
        this.centerWidth = centerWidth;
        this.tolerance = tolerance;
        // Integer division sets the bounds, e.g. width 1080 and centre 201 give 540 - 100 = 440
        // and 540 + 100 = 640; until this runs every bound is 0, so any still tap right of x = 0
        // counts as a right tap.
        middleLeft = this.viewWidth / 2 - this.centerWidth / 2;
        middleRight = this.viewWidth / 2 + this.centerWidth / 2;
        startX = 0;
        savedCenterWidth = this.centerWidth;
    }

    /**
     * 设置Touch监听
     */
    public void setOnViewPagerTouchEventListener(
            OnViewPagerTouchEvent touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Touch事件监听接口
     */
    public interface OnViewPagerTouchEvent {

        /* 单击左侧事件 */
        public abstract void onClickLeft();

        /* 单击屏幕中间事件 */
        public abstract void onClickMiddle();

        /* 单击右侧事件 */
        public abstract void onClickRight();
    }

}
