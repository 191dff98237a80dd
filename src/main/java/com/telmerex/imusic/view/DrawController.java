/*
 * Runs a background loop that advances a DrawableView tree and redraws it into an off-screen
 * bitmap held by the controlled view. startRefreshThread creates a RunThread. On each pass it
 * ticks the tree with the elapsed milliseconds, erases the cache bitmap, draws the tree into it,
 * posts an invalidate to the view and then sleeps 30 ms. The loop keeps going only while
 * isRefreshThread is true and mThread still points at that same thread. So pauseRefreshThread, or
 * starting a replacement thread, ends it after the current pass. delayPauseRefreshByFrame instead
 * schedules that pause after a given number of passes.
 */
package com.telmerex.imusic.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;

import com.telmerex.imusic.utils.ViewUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 绘制控制器
 */
public class DrawController {
    public static final String TAG = "DrawController";
    public static ChangeQuickRedirect changeQuickRedirect;

    private ViewControllable controlledView;
    // 绘制线程
    public volatile Thread mThread;
    /**
     * Assigned only when drawFrame creates the bitmap. A frame is drawn only while this is
     * non-null.
     */
    public Bitmap mCacheBitmap;
    public Canvas mCacheCanvas;

    public DrawableView mDrawableView;
    // 绘制线程的控制开关
    public volatile boolean isRefreshThread = false;

    public Handler uiHandler;
    public Class<Thread> ThreadClass;

    /**
     * Loop passes left before an automatic pause. 0 means no pause is pending.
     */
    int pauseDelayFrames = 0;

    public DrawController(ViewControllable controlledView, DrawableView drawableView) {
        this.controlledView = controlledView;
        this.mDrawableView = drawableView;
        // Registering with the drawable view also hands this controller to every child already
        // added to it.
        this.mDrawableView.setDrawController(this);
    }

    // 启动重画线程
    public void startRefreshThread() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18741, new Class[0], Void.TYPE).isSupported) {
            return;
        } else {
            // A new thread starts when the flag is off, no thread is recorded, or the recorded one
            // has finished. A live, flagged thread is left running.
            if (!isRefreshThread || mThread == null || !mThread.isAlive()) {
                isRefreshThread = true;
                try {
                    mThread = new RunThread();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mThread != null) {
                    mThread.start();
                }
                return;
            }
            Log.d(TAG, "The draw thread is running,so it will not be restart");
        }
    }

    public void delayPauseRefreshByFrame(int delayFrame) {
        // For delayFrame 3, the loop runs three more passes and pauses at the end of the third. A
        // value of 0 or less cancels a pending countdown.
        pauseDelayFrames = delayFrame;
    }

    // 停止重画线程
    public void pauseRefreshThread() {
        // Does not interrupt or join the thread. Its loop test sees the cleared fields and exits
        // after the current pass and sleep.
        pauseDelayFrames = 0;
        isRefreshThread = false;
        mThread = null;
    }

    public ViewControllable getControlledView() {
        return controlledView;
    }

    public void runOnUIThread(Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, this, changeQuickRedirect, false, 18742, new Class[]{Runnable.class}, Void.TYPE).isSupported) {
            return;
        }
        // Without a Handler, the runnable is dropped and only an error is logged.
        if (controlledView != null && controlledView.getHandler() != null) {
            controlledView.getHandler().post(runnable);
        } else {
            Log.e(TAG, "can't run on ui thread,the original view is null");
        }
    }

    /**
     * Runs on the refresh thread through RunThread, and on the caller's thread through
     * invalidate().
     */
    private void drawFrame() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18743, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Log.d(TAG, "====  draw");
        try {
            if (controlledView.cacheBitmap == null) {
                try {
                    // The bitmap is a 200 dp square in ARGB_8888, converted to pixels by
                    // ViewUtil.dip2px. It is created once and kept on controlledView.
                    controlledView.cacheBitmap = Bitmap.createBitmap(
                            ViewUtil.dip2px(controlledView.getContext(), 200),
                            ViewUtil.dip2px(controlledView.getContext(), 200),
                            Bitmap.Config.ARGB_8888);
                    mCacheBitmap = controlledView.cacheBitmap;
                    mCacheCanvas = new Canvas(controlledView.cacheBitmap);
                } catch (OutOfMemoryError e) {
                    System.gc();
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mCacheCanvas = new Canvas(controlledView.cacheBitmap);
            }
            if(mCacheBitmap == null){
                Log.e("DrawContraller","An error has occurred in the draw method,can't created the view's cacheBitmap");
            }else{
            	  // Erasing and drawing happen while holding the bitmap's monitor, so any code
            	  // that locks the same bitmap waits until the frame is complete.
            	  synchronized (controlledView.cacheBitmap) {
                      mCacheBitmap.eraseColor(Color.TRANSPARENT);
                      mDrawableView.enterDraw(mCacheCanvas);
                  }
                  // Requests the redraw only after the lock is released, from whichever thread ran
                  // this frame.
                  controlledView.postInvalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void invalidate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18744, new Class[0], Void.TYPE).isSupported) {
            return;
        } else {
            drawFrame();
        }
    }

    public class RunThread extends Thread {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18745, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            long T_delay = 0;
            while (isRefreshThread && mThread == this) {
                if (mDrawableView != null) {
                    // milliseconds elapsed since the previous frame, 0 on the first one
                    int delay;
                    if (T_delay > 0) {
                        delay = (int)(System.currentTimeMillis() - T_delay);
                    } else {
                        delay = 0;
                    }
                    T_delay = System.currentTimeMillis();
                    mDrawableView.enterTick(delay);
                    DrawController.this.drawFrame();
                }

                // The countdown advances even when mDrawableView is null.
                if (pauseDelayFrames > 0) {
                    pauseDelayFrames--;
                    if (pauseDelayFrames == 0) {
                        pauseRefreshThread();
                    }
                }

                try {
                    // Each frame period is 30 ms plus the time spent ticking and drawing. An
                    // interrupt is only logged, and the loop continues.
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
