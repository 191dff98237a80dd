/*
 * Lets the user drag an activity's whole content up. Once released past a quarter of the layout
 * height, the content animates off the top and the move is reported through OnScrollUpCallback.
 * attachToActivity must run first: it moves the window's content under this layout, and after that
 * contentParent is this layout and is what gets scrolled. onInterceptTouchEvent records the down
 * point and claims any move beyond the touch slop, unless the touch lands on a ViewPager past its
 * first page. onTouchEvent follows the finger and on release starts scrollOut or scrollBack on the
 * Scroller, which computeScroll applies frame by frame.
 */
package com.telmerex.imusic.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.LinkedList;
import java.util.List;

public class ScrollUpOutLayout extends FrameLayout {
    /**
     * Robust hot-patch hook: each method below first asks PatchProxy whether a patch is registered
     * for its id, and when the result is supported the patch's outcome replaces the body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = ScrollOutLayout.class.getSimpleName();
    private Activity activity;

    /**
     * Set by setContentView; after attachToActivity it is this layout itself, so its scroll offset
     * moves all the attached content. While null, moves scroll nothing and a release returns
     * false.
     */
    private View contentParent;
    private int touchSlop;
    /**
     * Raw screen coordinates of the ACTION_DOWN seen in onInterceptTouchEvent; both slop tests
     * measure against them.
     */
    private int downX;
    private int downY;
    /**
     * Raw Y of the previous event, so each ACTION_MOVE scrolls by the step since the last event
     * rather than since the down point.
     */
    private int lastY;
    /**
     * Set once a move exceeds the touch slop and cleared on ACTION_UP; scrolling waits for it.
     */
    private boolean isDragging;

    /**
     * Pagers found under this layout by collectViewPagers, appended on each changed layout.
     */
    private List<ViewPager> viewPagers = new LinkedList<>();
    /**
     * Height at the last changed layout; sets both the release threshold (a quarter) and the
     * distance scrollOut travels.
     */
    private int viewHeight;

    private Scroller scroller;
    private Drawable shadowDrawable;
    private OnScrollUpCallback onScrollUpCallback;
    /**
     * Read when the Scroller finishes, to tell an outward animation that should fire the callback
     * from a return to 0.
     */
    private boolean shouldNotifyScrollUp;

    public interface OnScrollUpCallback {
        void onScrollUp();
    }

    public ScrollUpOutLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollUpOutLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();

        scroller = new Scroller(context);
        shadowDrawable = getResources().getDrawable(R.drawable.shadow_left);
    }

    public void setOnScrollUpCallback(OnScrollUpCallback onScrollUpCallback) {
        this.onScrollUpCallback = onScrollUpCallback;
    }

    /**
     * Reparents the window content: the decor view's first child moves into this layout, and this
     * layout takes its place in the decor view.
     */
    public void attachToActivity(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 19167, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        this.activity = activity;

        // Resource id of the theme's windowBackground, or 0 when the theme sets none; the
        // TypedArray is recycled right after reading.
        TypedArray array = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
        int background = array.getResourceId(0, 0);
        array.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        decorChild.setBackgroundResource(background);
        // The child must leave the decor view before addView, because a view with a parent cannot
        // be added elsewhere.
        decor.removeView(decorChild);
        addView(decorChild);
        // Runs after addView so the child's parent is this layout; called earlier it would see the
        // decor view, or null after removeView.
        setContentView(decorChild);
        decor.addView(this);
    }

    private void setContentView(View contentView) {
        if (PatchProxy.proxy(new Object[]{contentView}, this, changeQuickRedirect, false, 19168, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        contentParent = (View) contentView.getParent();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 19169, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        ViewPager mViewPager = findViewPagerAt(viewPagers, ev);
        Log.i(TAG, "mViewPager = " + mViewPager);
        // On a pager past its first page the gesture stays with the children so the pager can page
        // back; only on page 0 or outside every pager can this layout take over.
        if (mViewPager != null && mViewPager.getCurrentItem() != 0)
            return super.onInterceptTouchEvent(ev);

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = (int) ev.getRawX();
            // lastY starts at the down point, so the first move in onTouchEvent scrolls only by
            // its own step.
            lastY=downY = (int) ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            int moveY = (int) ev.getRawY();
            // Under the slop on both axes the event stays with the children; beyond it on either
            // axis, horizontal included, the gesture is intercepted and its remaining events go to
            // onTouchEvent.
            if (Math.abs(moveY - downY) < touchSlop && Math.abs((int) ev.getRawX() - downX) < touchSlop)
                break;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 19170, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE:
            int rawY = (int) event.getRawY();
            // Positive when the finger moved up since the last event, and a positive scrollBy
            // shifts the content up. Example: lastY 900 and rawY 880 give moveY 20, so the content
            // rises 20 px.
            int moveY = lastY-rawY;
            lastY=rawY;
            if (Math.abs(rawY - downY) >= touchSlop
                    || Math.abs((int) event.getRawX() - downX) >= touchSlop)
                isDragging = true;
            // Scrolls only while the finger is at or above the down point; below it the offset
            // stays put.
            if(downY-rawY>=0&&isDragging){
               if(contentParent!=null){
                   contentParent.scrollBy(0,moveY);
               }
          }
            break;

        case MotionEvent.ACTION_UP:
            isDragging = false;
            if(contentParent!=null){
                // With a 1600 px layout the threshold is 400: a scroll of 400 px or more flies
                // out, and 399 px or less returns to 0.
                if (contentParent.getScrollY() >= viewHeight / 4) {
                    shouldNotifyScrollUp=true;
                    scrollOut();
                } else {
                    scrollBack();
                    shouldNotifyScrollUp = false;
                }
            } else {
                // Without attached content the release is reported as unhandled; every other event
                // is consumed.
                return false;
            }
            break;
        }
        return true;
    }

    /**
     * Depth-first walk; a pager's own children are not searched.
     */
    private void collectViewPagers(List<ViewPager> viewPagers, ViewGroup group) {
        if (PatchProxy.proxy(new Object[]{viewPagers, group}, this, changeQuickRedirect, false, 19171, new Class[]{List.class, ViewGroup.class}, Void.TYPE).isSupported) {
            return;
        }
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewPager) {
                viewPagers.add((ViewPager) child);
            } else if (child instanceof ViewGroup) {
                collectViewPagers(viewPagers, (ViewGroup) child);
            }
        }
    }

    /**
     * Returns the first pager in list order whose on-screen rectangle contains the raw touch
     * point, or null when the list is empty or none match.
     */
    private ViewPager findViewPagerAt(List<ViewPager> viewPagers, MotionEvent ev) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{viewPagers, ev}, this, changeQuickRedirect, false, 19172, new Class[]{List.class, MotionEvent.class}, ViewPager.class);
        if (result.isSupported) {
            return (ViewPager) result.result;
        }
        if (viewPagers == null || viewPagers.size() == 0) {
            return null;
        }
        Rect hitRect = new Rect();
        int[] location = new int[2];
        for (ViewPager viewPager : viewPagers) {
            viewPager.getLocationOnScreen(location);
            hitRect.set(location[0], location[1], location[0] + viewPager.getWidth(), location[1] + viewPager.getHeight());
            // Both the pager's bounds and the touch point are in screen coordinates, so the test
            // matches however deeply the pager is nested.
            if (hitRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return viewPager;
            }
        }
        return null;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!PatchProxy.proxy(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(l), new Integer(t), new Integer(r), new Integer(b)}, this, changeQuickRedirect, false, 19173, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            super.onLayout(changed, l, t, r, b);

            // viewHeight and the pager list refresh only when the bounds changed.
            if (changed) {
                viewHeight = getHeight();
                collectViewPagers(viewPagers, this);
                Log.i(TAG, "ViewPager size = " + viewPagers.size());
            }
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (!PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 19174, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            super.dispatchDraw(canvas);
            if (shadowDrawable != null && contentParent != null) {
                // Drawn after the children so it lies over them: a strip of the drawable's
                // intrinsic width just left of contentParent, spanning its height.
                int left = contentParent.getLeft() - shadowDrawable.getIntrinsicWidth();
                int right = left + shadowDrawable.getIntrinsicWidth();
                int top = contentParent.getTop();
                int bottom = contentParent.getBottom();
                shadowDrawable.setBounds(left, top, right, bottom);
                shadowDrawable.draw(canvas);
            }
        }
    }

   private void scrollOut() {
      if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19175, new Class[0], Void.TYPE).isSupported) {
          // The animation runs one pixel past viewHeight at one millisecond per pixel. Example:
          // viewHeight 1600 and scrollY 500 give delta 1100, a scroll to 1601 over 1100 ms.
          int delta = viewHeight - contentParent.getScrollY();
          scroller.startScroll(0, contentParent.getScrollY(), 0, delta +1, Math.abs(delta));
          // The redraw makes the framework call computeScroll, which drives the animation.
          postInvalidate();
      }
   }

   private void scrollBack() {
       if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19176, new Class[0], Void.TYPE).isSupported) {
           // Back to offset 0 at one millisecond per pixel: from 300 px it takes 300 ms.
           int delta = -contentParent.getScrollY();
           scroller.startScroll(0, contentParent.getScrollY(), 0, delta, Math.abs(delta));
           postInvalidate();
       }
   }

    @Override
    public void computeScroll() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19177, new Class[0], Void.TYPE).isSupported && scroller != null) {
            if (scroller.computeScrollOffset()) {
                // Scroller yields absolute positions, hence scrollTo; postInvalidate keeps frames
                // coming until computeScrollOffset returns false.
                contentParent.scrollTo(scroller.getCurrX(), scroller.getCurrY());
                postInvalidate();
                // True on the frame where the animation ends, so the callback fires once the final
                // offset is reached and only after scrollOut.
                if (scroller.isFinished()) {
                    if (shouldNotifyScrollUp && onScrollUpCallback != null) {
                        onScrollUpCallback.onScrollUp();
                    }
                }
            }
        }
    }
}
