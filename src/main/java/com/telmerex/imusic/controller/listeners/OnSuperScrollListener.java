/*
 * Turns scrolling from a RecyclerView, an AppBarLayout and an IMScrollView into show or hide
 * changes for a top bar and an optional bottom bar, and tells an IScrollCallBack which way it
 * went. The RecyclerView and IMScrollView paths share scrollOffset, a running total that is
 * compared with scrollThreshold and cleared after each switch it triggers; the AppBarLayout path
 * compares its offset directly. Bars and callback are touched only when both the callback and
 * topBarView are non-null. Each override first asks PatchProxy and returns early when the call is
 * reported as supported.
 */
package com.telmerex.imusic.controller.listeners;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.IMScrollView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * RecyclerView同时结合AppBarLayout时，AppBar的监听
 */
public class OnSuperScrollListener extends RecyclerView.OnScrollListener implements AppBarLayout.OnOffsetChangedListener, IMScrollView.OnIMScrollChangedListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Signed running total in pixels. onScrolled adds dy, so positive means moving down the list,
     * while in onScrollChanged positive means moving back toward the top.
     */
    private int scrollOffset = 0;
    /**
     * Set once in the constructor from ViewUtil.dip2px(null, 100) and used as the distance limit
     * by all three scroll handlers.
     */
    private int scrollThreshold = 0;
    private View topBarView;
    /**
     * Optional: only onScrolled shows or hides it, and a null value is skipped.
     */
    private View bottomBarView;
    private LinearLayoutManager layoutManager;
    private IScrollCallBack scrollCallBack;

    public OnSuperScrollListener(IScrollCallBack scrollCallBack, View topBarView) {
        this(scrollCallBack, topBarView, null);
    }

    public OnSuperScrollListener(IScrollCallBack scrollCallBack, View topBarView, LinearLayoutManager layoutManager) {
        // The shorter constructors pass null for the bottom bar, and the two-argument form also
        // passes null for the layout manager, which skips the first-item check.
        this(scrollCallBack, topBarView, null, layoutManager);
    }

    public OnSuperScrollListener(IScrollCallBack scrollCallBack, View topBarView, View bottomBarView, LinearLayoutManager layoutManager) {
        this.scrollCallBack = scrollCallBack;
        this.topBarView = topBarView;
        this.bottomBarView = bottomBarView;
        this.layoutManager = layoutManager;
        this.scrollThreshold = ViewUtil.dip2px(null, 100);
    }

    /**
     * 监听AppBarLayout滚动
     *
     * @param verticalOffset verticalOffset是主布局划出屏幕的距离
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (PatchProxy.proxy(new Object[]{appBarLayout, new Integer(verticalOffset)}, this, changeQuickRedirect, false, 9993, new Class[]{AppBarLayout.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (null != scrollCallBack && null != topBarView) {
                // Uses the offset itself, not scrollOffset. With a threshold of 300 px, -350 hides
                // the top bar and -200 shows it, and every call fires one of the two callbacks.
                if (verticalOffset < -scrollThreshold) {
                    scrollCallBack.onScrollToBottom();
                    topBarView.setVisibility(View.GONE);
                } else {
                    scrollCallBack.onScrollToTop();
                    topBarView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听RecyclerView滚动，累计滑动距离超过阈值时切换顶部/底部栏
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, 9991, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onScrolled(recyclerView, dx, dy);
        try {
            //dy>0是上滑，dy<0是下滑
            this.scrollOffset += dy;
            if (null != this.scrollCallBack && null != topBarView) {

                // When item 0 is visible and its top edge sits below the list's top, the top bar
                // is forced visible.
                if (null != layoutManager && layoutManager.findFirstVisibleItemPosition() == 0) {
                    int firTop = 0;
                    if (layoutManager.getChildCount() > 0) {
                        View topIt = layoutManager.getChildAt(0);
                        if (topIt != null) {
                            firTop = topIt.getTop();
                        }
                    }
                    // This branch returns without clearing scrollOffset, so the total keeps
                    // building while the list is at the top.
                    if (firTop > 0) {
                        scrollCallBack.onScrollToTop();
                        topBarView.setVisibility(View.VISIBLE);
                        if (null != bottomBarView) {
                            bottomBarView.setVisibility(View.GONE);
                        }
                        return;
                    }
                }
                // 上滑
                if (scrollOffset > scrollThreshold) {
                    scrollCallBack.onScrollToBottom();
                    topBarView.setVisibility(View.GONE);
                    if (null != bottomBarView) {
                        bottomBarView.setVisibility(View.VISIBLE);
                    }
                    scrollOffset = 0;
                } else if (scrollOffset < -scrollThreshold) {   // 下滑
                    scrollCallBack.onScrollToTop();
                    topBarView.setVisibility(View.VISIBLE);
                    if (null != bottomBarView) {
                        bottomBarView.setVisibility(View.GONE);
                    }
                    scrollOffset = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false, 9990, new Class[]{RecyclerView.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onScrollStateChanged(recyclerView, newState);
        // Clearing at idle keeps movement from separate gestures or flings from adding up.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            scrollOffset = 0;
        }
    }

    /**
     * IMScrollView 滚动监听
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (PatchProxy.proxy(new Object[]{new Integer(l), new Integer(t), new Integer(oldl), new Integer(oldt)}, this, changeQuickRedirect, false, 9992, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (null == scrollCallBack || null == topBarView)
                return;

            // At or above the very top nothing fires and the total is cleared. Inside the
            // threshold zone the top bar is always shown.
            if (t <= 0) {
                scrollOffset = 0;
            } else if (t < scrollThreshold) {
                scrollCallBack.onScrollToTop();
                topBarView.setVisibility(View.VISIBLE);
                scrollOffset = 0;
            } else {
                // dis is positive when t shrinks. A change of direction restarts the total at dis
                // instead of adding to it: a total of 50 followed by a dis of -20 becomes -20. A
                // dis of 0 keeps a positive total and zeroes a negative one.
                int dis = oldt - t;
                if (dis < 0) {
                    if (scrollOffset < 0) {
                        scrollOffset += dis;
                    } else {
                        scrollOffset = dis;
                    }
                } else {
                    if (scrollOffset > 0) {
                        scrollOffset += dis;
                    } else {
                        scrollOffset = dis;
                    }
                }
                // Here a positive total shows the top bar and a negative one hides it, the reverse
                // sign of onScrolled, and bottomBarView is never touched.
                if (scrollOffset > scrollThreshold) {
                    scrollCallBack.onScrollToTop();
                    topBarView.setVisibility(View.VISIBLE);
                    scrollOffset = 0;
                } else if (scrollOffset < -scrollThreshold) {
                    scrollCallBack.onScrollToBottom();
                    topBarView.setVisibility(View.GONE);
                    scrollOffset = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
