/*
 * Base node of a tree of drawable elements; subclasses supply tick and draw. A node's position is
 * X and Y minus an anchor, which gives the bounds returned by getLeft, getTop, getRight and
 * getBotton. Traversals go depth-first and handle a node before its children. enterTick and
 * enterDraw are separate passes, while enterframe ticks and draws each node in one pass. reset,
 * onCreate, onDestory and setDrawController forward down the same children lists. A DrawController
 * set on a node reaches every descendant, including children added later through addChild.
 */
package com.telmerex.imusic.view;

import android.content.Context;
import android.graphics.Canvas;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class DrawableView {
    public static ChangeQuickRedirect changeQuickRedirect;

    private DrawController drawController;
    // 坐标锚定点
    public int anchorX;
    public int anchorY;

    /**
     * Location of the anchor point, so the node's top-left corner is at X - anchorX, Y - anchorY.
     */
    public int X;
    public int Y;

    public ArrayList<DrawableView> children;

    public int width = 0;
    public int height = 0;


    /**
     * Time of the last enterframe call. 0 means there has been no call since construction or
     * reset.
     */
    private long lastTickTime = 0;
    Context context;

    public DrawableView(Context context) {
        this.context = context;
        children = new ArrayList<DrawableView>();
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    public void setAnchor(int ax, int ay) {
        anchorX = ax;
        anchorY = ay;
    }

    public void setLoaction(int x, int y) {
        this.X = x;
        this.Y = y;
    }

    public void setLayout(int x, int y, int width, int height) {
        if (PatchProxy.proxy(new Object[]{new Integer(x), new Integer(y), new Integer(width), new Integer(height)}, this, changeQuickRedirect, false, 18746, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        } else {
            this.setLoaction(x, y);
            this.setSize(width, height);
        }
    }

    public int getLeft() {
        // With X 100, anchorX 20 and width 50, left is 80 and right is 130.
        return X - anchorX;
    }

    public int getTop() {
        return Y - anchorY;
    }

    public int getRight() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18747, new Class[0], Integer.TYPE);
        return result.isSupported?((Integer)result.result).intValue():this.getLeft() + this.width;
    }

    public int getBotton() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18748, new Class[0], Integer.TYPE);
        return result.isSupported?((Integer)result.result).intValue():this.getTop() + this.height;
    }

    public void addChild(DrawableView child) {
        if(PatchProxy.proxy(new Object[]{child}, this, changeQuickRedirect, false, 18749, new Class[]{DrawableView.class}, Void.TYPE).isSupported) {
            return;
        } else if(this.children != null) {
            this.children.add(child);
            // The child receives this node's current controller, possibly null, and passes it on
            // to its own subtree.
            child.setDrawController(this.getDrawController());
        }
    }

    public void removeChild(DrawableView child) {
        if(PatchProxy.proxy(new Object[]{child}, this, changeQuickRedirect, false, 18750, new Class[]{DrawableView.class}, Void.TYPE).isSupported) {
            return;
        } else {
            if(this.children != null && this.children.contains(child)) {
                // The removed child keeps its controller.
                this.children.remove(child);
            }

        }
    }

    /**
     * Paints only this node; the traversal methods draw the children.
     */
    public abstract void draw(Canvas canvas);

    /**
     * Advances this node's state by delayMillis milliseconds.
     */
    public abstract void tick(int delayMillis);

    public void enterframe(Canvas canvas, int delayMillis) {
        if(!PatchProxy.proxy(new Object[]{canvas, new Integer(delayMillis)}, this, changeQuickRedirect, false, 18751, new Class[]{Canvas.class, Integer.TYPE}, Void.TYPE).isSupported) {
            // A negative delay means the time since this node's last enterframe, or 0 on the first
            // call or after reset. For a call 40 ms after the previous one, delayMillis becomes
            // 40.
            if(delayMillis < 0) {
                if(this.lastTickTime > 0L) {
                    delayMillis = (int)(System.currentTimeMillis() - this.lastTickTime);
                } else {
                    delayMillis = 0;
                }
            }

            this.lastTickTime = System.currentTimeMillis();
            this.tick(delayMillis);
            // The parent draws before its children, so children paint over it.
            this.draw(canvas);
            if(this.children != null && this.children.size() != 0) {
                for(int i = 0; i < this.children.size(); ++i) {
                    DrawableView child = this.children.get(i);
                    // Children get the delay already worked out here, not their own elapsed time.
                    // The index loop also visits children added during the pass.
                    child.enterframe(canvas, delayMillis);
                }
            }
        }
    }

    public void enterTick(int delayMillis) {
        if(!PatchProxy.proxy(new Object[]{new Integer(delayMillis)}, this, changeQuickRedirect, false, 18752, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            // Ticks the whole subtree before any drawing; DrawController runs this pass ahead of
            // drawFrame.
            this.tick(delayMillis);
            if(this.children != null && this.children.size() != 0) {
                // The iterator throws ConcurrentModificationException if a child's tick adds or
                // removes children of this node during the loop. The same holds for draw in
                // enterDraw.
                Iterator iterator = this.children.iterator();

                while(iterator.hasNext()) {
                    DrawableView child = (DrawableView)iterator.next();
                    child.enterTick(delayMillis);
                }

            }
        }
    }

    public void enterDraw(Canvas canvas) {
        if(!PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 18753, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            // Same parent-first order as enterTick, with no timing involved.
            this.draw(canvas);
            if(this.children != null && this.children.size() != 0) {
                Iterator iterator = this.children.iterator();

                while(iterator.hasNext()) {
                    DrawableView child = (DrawableView)iterator.next();
                    child.enterDraw(canvas);
                }
            }
        }
    }

    public void reset() {
        if(!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18754, new Class[0], Void.TYPE).isSupported) {
            // Clearing lastTickTime down the tree makes the next enterframe that has a negative
            // delay start from 0.
            this.lastTickTime = 0L;
            if(this.children != null && this.children.size() != 0) {
                for(int i = 0; i < this.children.size(); ++i) {
                    DrawableView child = this.children.get(i);
                    child.reset();
                }

            }
        }
    }

    public void onCreate() {
        if(!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18755, new Class[0], Void.TYPE).isSupported) {
            // The base version only forwards to children. An override that skips super leaves the
            // subtree unnotified. The same holds for onDestory.
            if(this.children != null && this.children.size() != 0) {
                for(int i = 0; i < this.children.size(); ++i) {
                    DrawableView child = this.children.get(i);
                    child.onCreate();
                }

            }
        }
    }

    public void onDestory() {
        if(!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18756, new Class[0], Void.TYPE).isSupported) {
            if(this.children != null && this.children.size() != 0) {
                for(int i = 0; i < this.children.size(); ++i) {
                    DrawableView child = this.children.get(i);
                    child.onDestory();
                }

            }
        }
    }

    public DrawController getDrawController() {
        return this.drawController;
    }

    public void setDrawController(DrawController drawContraller) {
        if(PatchProxy.proxy(new Object[]{drawContraller}, this, changeQuickRedirect, false, 18757, new Class[]{DrawController.class}, Void.TYPE).isSupported) {
            return;
        } else {
            this.drawController = drawContraller;
            // Relies on children being non-null, which the constructor ensures.
            Iterator iterator = this.children.iterator();

            while(iterator.hasNext()) {
                DrawableView child = (DrawableView)iterator.next();
                child.setDrawController(drawContraller);
            }

        }
    }
}
