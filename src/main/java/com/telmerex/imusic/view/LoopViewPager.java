/*
 * Presents a paged adapter as an endless loop: setAdapter wraps the caller's adapter in
 * LoopPagerAdapterWrapper, and the public getCurrentItem, setCurrentItem and getAdapter convert
 * between the real positions callers use and the wrapper's inner positions. An internal
 * page-change listener, registered by both constructors, sees every scroll event. When the pager
 * rests on inner position 0 or getCount()-1, it jumps without animation to the matching real page,
 * and it forwards translated events to the listener given to setOnPageChangeListener. It also
 * records drag direction for ChangeViewCallback and drives an optional auto-scroll cycle through a
 * Handler, using message what 1 every 5000 ms.
 */
package com.telmerex.imusic.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class LoopViewPager extends ViewPager {

    /**
     * Each method first passes its arguments to PatchProxy with this redirect; when the result is
     * supported, the returned value replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * getCurrentPageIndex receives the raw inner position from onPageSelected, before any
     * translation; changeView receives the direction flags once per drag, when scrolling starts to
     * settle.
     */
    public static interface ChangeViewCallback {
        public void getCurrentPageIndex(int index);

        public void changeView(boolean moveleft, boolean moveright);
    }

    private LoopPagerAdapterWrapper adapterWrapper;
    /**
     * Kept here so that a wrapper built later in setAdapter receives a value set before the
     * adapter existed.
     */
    private boolean boundaryCaching = false;

    private boolean autoScroll = false;
    /**
     * Each handled message advances one page and posts itself again, so a single queued message
     * forms a repeating 5-second cycle. Every caller removes message 1 before posting, so at most
     * one cycle runs. Once autoScroll is false, the next message is consumed without being posted
     * again.
     */
    private Handler autoScrollHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg != null && msg.what == 1 && autoScroll) {
                advanceToNext();
                this.sendEmptyMessageDelayed(1, 5000);
            }
        }
    };

    /**
     * External listener; it receives real positions, never inner ones.
     */
    ViewPager.OnPageChangeListener pageChangeListener;

    public LoopViewPager(Context context) {
        super(context);
        // Registered through super, so the overridden setOnPageChangeListener cannot replace it.
        registerInternalListener();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerInternalListener();
    }

    private LoopViewPager.ChangeViewCallback changeViewCallback = null;
    private boolean moveLeft = false;
    private boolean moveRight = false;
    /**
     * True only while the pager reports SCROLL_STATE_DRAGGING, so direction is tracked for user
     * drags only.
     */
    private boolean scrolling = false;//scrolling开始
    /**
     * Pixel offset from the previous onPageScrolled call; -1 before the first call.
     */
    private int lastOffsetPixel = -1;

    private ViewPager.OnPageChangeListener internalPageChangeListener = new ViewPager.OnPageChangeListener() {//view滑动监听

        // track ViewPager scroll state
        private boolean wasAutoScrolling = false;
        // Last real position passed to the external listener; -1 until the first selection.
        private float lastSelectedPage = -1;
        // Offset from the previous call; a boundary jump needs two consecutive zero offsets, which
        // shows the pager is at rest.
        private float lastOffset = -1;


        @Override
        public void onPageScrolled(int position, float offset, int offsetPixel) {//View滑动监听
            // Compares each pixel offset with the previous one, for example 120 then 80 sets
            // moveRight, 80 then 120 sets moveLeft, and equal values clear both.
            if (scrolling) {
                if (lastOffsetPixel > offsetPixel) {//最前面的View向前滑动
                    moveRight = true;
                    moveLeft = false;
                } else if (lastOffsetPixel < offsetPixel) {//最前面的View向后滑动
                    moveRight = false;
                    moveLeft = true;
                } else if (lastOffsetPixel == offsetPixel) {//静止
                    moveLeft = moveRight = false;
                }
            }
            if (!autoScroll) {
            }
            lastOffsetPixel = offsetPixel;
            if (adapterWrapper != null) {
                int realPosition = adapterWrapper.toRealPosition(position);
                // Resting on a boundary copy, for example inner getCount()-1, moves the pager
                // straight to the same real page; setCurrentItem maps it back through
                // toInnerPosition, so no animation is seen.
                if (offset == 0 && lastOffset == 0 && (position == 0 || position == adapterWrapper.getCount() - 1)) {
                    setCurrentItem(realPosition, false);

                    // position is now a real index in both branches, so the forwarded events never
                    // expose inner indices.
                    position = realPosition;
                } else {
                    position = realPosition;
                }
            }

            lastOffset = offset;
            if (pageChangeListener != null) {//转发View滑动监听
                // On the last real page the fraction is not forwarded. With 4 real pages, position
                // 3 at offset 0.7 is reported as page 0 with offset 0, and at offset 0.3 as page 3
                // with offset 0, so the wrap appears as a jump.
                if (position != adapterWrapper.getRealCount() - 1) {
                    pageChangeListener.onPageScrolled(position, offset, offsetPixel);
                } else {
                    if (offset > .5) {
                        pageChangeListener.onPageScrolled(0, 0, 0);
                    } else {
                        pageChangeListener.onPageScrolled(position, 0, 0);
                    }
                }
            }

        }

        @Override
        public void onPageSelected(int position) {
            // The callback gets the inner position, unlike the external listener below.
            if (changeViewCallback != null) {
                changeViewCallback.getCurrentPageIndex(position);
            }
            int realPosition = adapterWrapper.toRealPosition(position);
            // Selecting a boundary copy and then jumping to its real page yields the same real
            // position twice; only the first is forwarded.
            if (lastSelectedPage != realPosition) {
                lastSelectedPage = realPosition;
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(realPosition);
                }
            } else {
                // With three inner pages a repeated real position is still reported, as page 0.
                if (adapterWrapper.getCount() == 3) {
                    if (pageChangeListener != null) {
                        pageChangeListener.onPageSelected(0);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                scrolling = true;
            } else {
                scrolling = false;
            }
            int position;
            if (!autoScroll) {
            }

            // Hands over the direction gathered during the drag and clears it, so each drag is
            // reported at most once.
            if (state == ViewPager.SCROLL_STATE_SETTLING) {//滑动结束
                if (!autoScroll) {
                }
                if (changeViewCallback != null) {
                    changeViewCallback.changeView(moveLeft, moveRight);
                }
                moveLeft = moveRight = false;
            }

            // synchronize adapters (ViewPagerAdapter and LoopPagerAdapterWrapper)
            if (adapterWrapper != null) {
                // super returns the raw inner index; this.getCurrentItem would already be
                // translated.
                position = LoopViewPager.super.getCurrentItem();
                int realPosition = adapterWrapper.toRealPosition(position);

                // Same boundary jump as in onPageScrolled, triggered here when scrolling becomes
                // idle.
                if (state == ViewPager.SCROLL_STATE_IDLE && (position == 0 || position == adapterWrapper.getCount() - 1)) {
                    setCurrentItem(realPosition, false);
                }
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }

            // A user drag cancels the pending advance. When the pager next goes idle, a full 5000
            // ms delay starts again. wasAutoScrolling restricts this restart to idles that follow
            // a drag; otherwise the handler's own repost already keeps the cycle going.
            if (autoScroll && autoScrollHandler != null) {
                if (state == SCROLL_STATE_DRAGGING) {
                    wasAutoScrolling = true;
                    autoScrollHandler.removeMessages(1);
                } else if (state == SCROLL_STATE_IDLE) {
                    if (wasAutoScrolling) {
                        autoScrollHandler.removeMessages(1);
                        autoScrollHandler.sendEmptyMessageDelayed(1, 5000);
                        wasAutoScrolling = false;
                    }
                }
            }
        }
    };

    private boolean viewPagerCanScroll = true;

    public void setBoundaryCaching(boolean flag) {
        if (PatchProxy.proxy(new Object[]{new Byte(flag ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 18894, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        // The flag is applied to the current wrapper at once, and setAdapter applies it to any
        // later one.
        boundaryCaching = flag;
        if (adapterWrapper != null) {
            adapterWrapper.setBoundaryCaching(flag);
        }
    }

    /**
     * Does nothing with no adapter or no real pages. On inner getCount()-2, the last real page, it
     * scrolls smoothly onto the boundary copy through super, so the animation keeps moving
     * forward. For example, with getCount() 6 it goes from 4 to 5, and the idle handler then jumps
     * to the real page. Elsewhere it steps one real position through setCurrentItem.
     */
    private void advanceToNext() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18895, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (adapterWrapper == null || adapterWrapper.getRealAdapter() == null ||
                adapterWrapper.getRealCount() <= 0) {
            return;
        }

        int next = super.getCurrentItem();

        if (next == adapterWrapper.getCount() - 2) {
            super.setCurrentItem(super.getCurrentItem() + 1, true);
        } else {
            setCurrentItem(getCurrentItem() + 1);
        }
    }

    public void setAutoScroll(boolean autoScroll) {
        if (PatchProxy.proxy(new Object[]{new Byte(autoScroll ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 18896, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        // Clears the pending message first, so repeated calls never stack two cycles; enabling
        // starts the first advance 5000 ms later.
        if (autoScrollHandler != null) {
            autoScrollHandler.removeMessages(1);
            if (autoScroll) {
                autoScrollHandler.sendEmptyMessageDelayed(1, 5000);
            }
        }
        this.autoScroll = autoScroll;
    }

    /**
     * Restarts the cycle on attach if auto-scroll is on; detach below removes the pending message
     * so a detached view is not advanced.
     */
    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18897, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onAttachedToWindow();
        if (autoScrollHandler != null) {
            if (autoScroll) {
                autoScrollHandler.removeMessages(1);
                autoScrollHandler.sendEmptyMessageDelayed(1, 5000);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18898, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        if (autoScrollHandler != null) {
            autoScrollHandler.removeMessages(1);
        }
    }

    /**
     * Order matters: the wrapper is built and given the caching flag before super sees it.
     * setCurrentItem(0, false) then places the pager on real page 0 rather than on boundary copy
     * 0.
     */
    public void setAdapter(PagerAdapter adapter) {
        if (PatchProxy.proxy(new Object[]{adapter}, this, changeQuickRedirect, false, 18899, new Class[]{PagerAdapter.class}, Void.TYPE).isSupported) {
            return;
        }
        adapterWrapper = new LoopPagerAdapterWrapper(adapter);
        adapterWrapper.setBoundaryCaching(boundaryCaching);
        super.setAdapter(adapterWrapper);
        setCurrentItem(0, false);
    }

    /**
     * Returns the caller's adapter, not the wrapper; null when no adapter was set.
     */
    public PagerAdapter getAdapter() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18900, new Class[0], PagerAdapter.class);
        if (result.isSupported) {
            return (PagerAdapter) result.result;
        }
        return adapterWrapper != null ? adapterWrapper.getRealAdapter() : adapterWrapper;
    }

    /**
     * Real position of the current page, or 0 before any adapter is set.
     */
    public int getCurrentItem() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18901, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        if (adapterWrapper != null) {
            return adapterWrapper.toRealPosition(super.getCurrentItem());
        } else {
            return 0;
        }
    }

    /**
     * Expects setAdapter to have run, since the wrapper is used without a null check to map the
     * real index to an inner one.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (PatchProxy.proxy(new Object[]{new Integer(item), new Byte(smoothScroll ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 18902, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.setCurrentItem(adapterWrapper.toInnerPosition(item), smoothScroll);
    }

    /**
     * Skips the call when already on that real page; otherwise it scrolls smoothly.
     */
    public void setCurrentItem(int item) {
        if (PatchProxy.proxy(new Object[]{new Integer(item)}, this, changeQuickRedirect, false, 18903, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (getCurrentItem() != item) {
            setCurrentItem(item, true);
        }
    }

    /**
     * Shifts past the leading copy and wraps. With realCount 3, inputs 0, 1, 3 and 4 give 2, 0, 2
     * and 0. Only one realCount is added, so inputs below 1-realCount stay negative. realCount
     * must be nonzero for inputs of 1 or more, because % by zero throws.
     */
    public static int toRealPosition(int position, int realCount) {
        position = position - 1;
        if (position < 0) {
            position += realCount;
        } else {
            position = position % realCount;
        }
        return position;
    }

    /**
     * Stores the listener instead of handing it to ViewPager, so the internal listener stays
     * registered and forwards to it; a later call replaces it.
     */
    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    private void registerInternalListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18904, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setOnPageChangeListener(internalPageChangeListener);
    }

    public void setChangeViewCallback(LoopViewPager.ChangeViewCallback changeViewCallback) {
        this.changeViewCallback = changeViewCallback;
    }

    /**
     * Both flags read false again once scrolling has settled, because they are cleared at
     * SETTLING.
     */
    public boolean getMoveRight() {
        return moveRight;
    }

    public boolean getMoveLeft() {
        return moveLeft;
    }

    public void setViewPagerCanScroll(boolean viewPagerCanScroll) {
        this.viewPagerCanScroll = viewPagerCanScroll;
    }

    private boolean canScrollLeft = true;

    public void setViewPagerCanisCanLeftScrollScroll(boolean canScrollLeft) {
        this.canScrollLeft = canScrollLeft;
    }

    private float lastTouchX;

    /**
     * When canScrollLeft is false, a move whose x exceeds the last accepted x is consumed before
     * ViewPager sees it. lastTouchX is left unchanged, so each rightward drag is blocked. For
     * example, after a down at 200, a move to 210 is swallowed and a move to 190 passes, making
     * 190 the new reference.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 18905, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else {
            if (!canScrollLeft) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchX = ev.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float currentX = ev.getX();
                        if (currentX - lastTouchX > 0) {
                            return true;
                        } else {
                            lastTouchX = currentX;
                        }
                        break;
                }
            }
            return super.dispatchTouchEvent(ev);
        }
    }
}
