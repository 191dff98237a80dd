/*
 * Draws and drives a two-state ON/OFF toggle view. Its state is the thumb offset thumbX, which
 * runs from 0 to width/2, the derived fill progress and the on flag. Touches move the thumb
 * directly. A release, a cancel or setIsOn starts a loop posted every 15 ms that moves the thumb
 * 2*density pixels per tick. The loop runs until moveThumb sees the thumb pass an edge, then flips
 * on, notifies the listener and stops. setOn instead jumps straight to the target edge without
 * animating or notifying. Most methods first ask PatchProxy whether an installed patch handles the
 * call, and return its result if so.
 */
package com.telmerex.globalLibrary.gwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.utils.ViewUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SwitchOnOff extends View {
  // Robust hot-fix hook; when a patch is installed, methods are redirected through PatchProxy
  public static ChangeQuickRedirect changeQuickRedirect;

  private Paint textPaint;
  private Paint backgroundPaint;
  private Paint thumbPaint;
  private Paint thumbBorderPaint;
  private Paint fillPaint;

  /**
   * Base size in dp units. init overwrites both with pixel sizes scaled by density and
   * buttonScale.
   */
  private int width = 76;
  private int height = 26;

  private boolean on = false;
  private boolean dragging = false;
  private boolean animating = false;

  private float density;
  /**
   * Fill opacity from 0 to 1. It tracks thumbX/(width/2) and is also set directly at the edges and
   * to 0.5 when setIsOn starts an animation.
   */
  private float progress;
  private float cornerRadius = 6.0f;
  /**
   * Scale from the buttonSize attribute multiplied by 0.8, so an unset attribute gives 0.8.
   */
  private float buttonScale;

  /**
   * Horizontal offset of the thumb, clamped to the range from getLeftEdge() to getRightEdge()
   * after each move.
   */
  private float thumbX;
  /**
   * Last pointer x. Each ACTION_MOVE applies only the change since the previous event.
   */
  private float touchX;

  private RectF bounds;
  private RectF thumbRect;
  private RectF thumbBorderRect;
  private Rect onTextBounds;
  private Rect offTextBounds;
  /**
   * When false, the next state flip made by the animation skips the listener, and moveThumb then
   * resets this to true.
   */
  private boolean notifyListener = true;
  Context context;

  public SwitchOnOff(Context context) {
    super(context);
    this.context = context;
    // readAttributes must run before init, because init reads buttonScale and on.
    readAttributes(context, null);
    init();
  }

  public SwitchOnOff(Context context,
                     AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    readAttributes(context, attrs);
    init();
  }

  public SwitchOnOff(Context context,
                     AttributeSet attrs,
                     int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    readAttributes(context, attrs);
    init();
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 5827, new Class[]{Context.class, AttributeSet.class}, Void.TYPE).isSupported) {
      return;
    }
    // Obtains the switchButton styleable. With null attrs, the defaults below apply.
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.switchButton);

    buttonScale = array.getFloat(R.styleable.switchButton_buttonSize, 1);
    buttonScale *= 0.8f;

    on = array.getBoolean(R.styleable.switchButton_isOn, false);
    array.recycle();
  }
  private int parseColor(String color) {
    PatchProxyResult result = PatchProxy.proxy(new Object[] { color }, this, changeQuickRedirect, false, 5828, new Class[] { String.class }, Integer.TYPE);
    if (result.isSupported) {
      return ((Integer) result.result).intValue();
    }
    return Color.parseColor(color);
  }
  private void init() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5829, new Class[0], Void.TYPE).isSupported) {
      return;
    }
    density = this.getContext().getResources().getDisplayMetrics().density;
    // With density 2 and the default scale 0.8, the width becomes (int)(76*1.6) = 121 and the
    // height becomes (int)(26*1.6) = 41.
    width = (int) ((float) width * (density * buttonScale));
    height = (int) ((float) height * (density * buttonScale));
    textPaint = new Paint();

    backgroundPaint = new Paint();
    thumbPaint = new Paint();
    thumbBorderPaint = new Paint();
    fillPaint = new Paint();
    setupPaint(thumbBorderPaint);
    setupPaint(thumbPaint);
    setupPaint(backgroundPaint);
    setupPaint(textPaint);
    setupPaint(fillPaint);
    // If neither app check matches, fillPaint keeps Paint's default color unless setColor is
    // called later.
    if (AppUtil.isITingApp(getContext())) {
      fillPaint.setColor(parseColor("#ff6a6e"));
    } else if (AppUtil.isIMusicApp(getContext())) {
      fillPaint.setColor(parseColor("#49c293"));
    }

    thumbBorderPaint.setColor(parseColor("#c6c6c6"));

    // Vertical gradient across the thumb height. Because the gradient spans the full height,
    // REPEAT never shows a seam.
    Shader shader =
        new LinearGradient(
            0.0f, 0.0f, 0.0f, (float) height, new int[] {parseColor("#fdfdfd"), parseColor("#dfe1dc")}, null, Shader.TileMode.REPEAT);
    thumbPaint.setShader(shader);
    bounds = new RectF(0.0f, 0.0f, (float) width, (float) height);
    // The thumb covers the left half with a 1 px inset inside its border rect, which is one pixel
    // wider than half the width. onDraw shifts both rects by thumbX.
    thumbRect = new RectF(1, 1, width / 2, height - 1);
    thumbBorderRect = new RectF(0, 0, width / 2 +1, height);

    backgroundPaint.setColor(parseColor("#999999"));
    textPaint.setColor(Color.WHITE);
    textPaint.setTypeface(Typeface.DEFAULT);
    textPaint.setTextSize(ViewUtil.sp2px(getContext(), 14) * buttonScale);

    cornerRadius *= buttonScale;

    // Label bounds are measured once here, after the text size is set. They are later used to
    // center each label in its half.
    onTextBounds = measureTextBounds("ON");
    offTextBounds = measureTextBounds("OFF");


    // Only the on state needs adjusting here, because thumbX and progress already start at 0 for
    // off.
    if (on) {
      thumbX = getRightEdge();
      progress = 1.0f;
    }
  }

  private Rect measureTextBounds(String text) {
    PatchProxyResult result = PatchProxy.proxy(new Object[] { text }, this, changeQuickRedirect, false, 5830, new Class[] { String.class }, Rect.class);
    if (result.isSupported) {
      return ((Rect) result.result);
    }
    Rect bounds = new Rect();
    textPaint.getTextBounds(text, 0, text.length(), bounds);
    return bounds;
  }

  private void setupPaint(Paint paint) {
    if (PatchProxy.proxy(new Object[] { paint }, this, changeQuickRedirect, false, 5831, new Class[] { Paint.class }, Void.TYPE).isSupported) {
      return;
    }
    paint.setAntiAlias(true);
    paint.setDither(true);
    paint.setStrokeJoin(Paint.Join.ROUND);
    paint.setStrokeCap(Paint.Cap.ROUND);
  }

  @Override
  public void onDraw(Canvas canvas) {
    if (PatchProxy.proxy(new Object[] { canvas }, this, changeQuickRedirect, false, 5832, new Class[] { Canvas.class }, Void.TYPE).isSupported) {
      return;
    }
    canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);

    // The colored fill fades in over the grey background. For example, progress 0.5 gives alpha
    // 127.
    fillPaint.setAlpha((int) (255.0f * progress));
    canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);

    // Centers "ON" in the left half. Because ascent is negative, (height - descent - ascent)/2
    // places the baseline so the glyph box sits at mid-height.
    canvas.drawText(
        "ON",
        (float) ((width / 2 - onTextBounds.width()) / 2),
        ((float) height - textPaint.descent() - textPaint.ascent() + 0.8f) / 2.0f,
        textPaint);

    canvas.drawText(
        "OFF",
        (float) (width / 2
            + (width / 2 - offTextBounds.width()) / 2),
        ((float) height - textPaint.descent() - textPaint.ascent() + 0.8f) / 2.0f,
        textPaint);

    // The thumb is drawn last so it covers one label. At thumbX 0 it hides "ON" and leaves "OFF"
    // visible.
    canvas.save();
    canvas.translate(thumbX, 0.0f);
    canvas.drawRoundRect(thumbBorderRect, cornerRadius - 1, cornerRadius - 1, thumbBorderPaint);
    canvas.drawRoundRect(thumbRect, cornerRadius - 2, cornerRadius - 2, thumbPaint);
    canvas.restore();
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (PatchProxy.proxy(new Object[] { new Integer(widthMeasureSpec), new Integer(heightMeasureSpec) }, this, changeQuickRedirect, false, 5833, new Class[] { Integer.TYPE, Integer.TYPE }, Void.TYPE).isSupported) {
      return;
    }
    // The measure specs are ignored, and the view always takes the size computed in init.
    setMeasuredDimension(width, height);
  }

  private void updateProgress() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5834, new Class[0], Void.TYPE).isSupported) {
      return;
    }
    // With width 121, the right edge is 121/2 = 60 because of integer division, so a thumb at 30
    // gives progress 0.5.
    progress = (thumbX - getLeftEdge()) / (getRightEdge() - getLeftEdge());
    if (progress < 0.0f) progress = 0.0f;
    if (progress > 1.0f) progress = 1.0f;
  }

  private void moveThumb(float deltaX) {
    if (PatchProxy.proxy(new Object[] { new Float(deltaX) }, this, changeQuickRedirect, false, 5835, new Class[] { Float.TYPE }, Void.TYPE).isSupported) {
      return;
    }
    // Only during an animation does overshooting an edge commit the toggle. Drags are clamped
    // without flipping on.
    thumbX += deltaX;

    // With density 2 and starting from 0, the thumb steps 4 px per tick. At 60 it is not yet out
    // of bounds, so the flip happens on the 16th tick at 64, which is then clamped back to 60.
    if (animating && isThumbOutOfBounds()) {
      animating = false;
      dragging = false;

      on = !on;
      if (this.listener != null && notifyListener) {
        this.listener.onToggleChanged(on, this);
      }
      if (!notifyListener) {
        notifyListener = true;
      }
    }

    // The clamp runs after the overshoot check, so the check can still see the unclamped value.
    if (thumbX < getLeftEdge()) {
      thumbX = getLeftEdge();
    }
    if (thumbX > getRightEdge()) {
      thumbX = getRightEdge();
    }
  }

  private boolean isThumbOutOfBounds() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5836, new Class[0], Boolean.TYPE);
    if (result.isSupported) {
      return ((Boolean) result.result).booleanValue();
    }
    return thumbX < getLeftEdge() || thumbX > getRightEdge();
  }

  private boolean isAtLeftEdge() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5837, new Class[0], Boolean.TYPE);
    if (result.isSupported) {
      return ((Boolean) result.result).booleanValue();
    }
    return thumbX == getLeftEdge();
  }

  private int getLeftEdge() {
    return 0;
  }

  private boolean isAtRightEdge() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5838, new Class[0], Boolean.TYPE);
    if (result.isSupported) {
      return ((Boolean) result.result).booleanValue();
    }
    return thumbX == getRightEdge();
  }

  private float getRightEdge() {
    return (float) (width / 2);
  }

  public void setOn(boolean isOn) {
    if (PatchProxy.proxy(new Object[] { new Byte(isOn ? (byte)1 : 0) }, this, changeQuickRedirect, false, 5839, new Class[] { Boolean.TYPE }, Void.TYPE).isSupported) {
      return;
    }
    // Returns early when isOn already equals on, so repeated calls do nothing.
    if (isOn != !on) return;
    on = isOn;
    if (!isOn) {
      thumbX = getLeftEdge();
      progress = 0.0f;
    } else {
      thumbX = getRightEdge();
      progress = 1.0f;
    }
    postInvalidate();
  }

  public void setIsOn(boolean isOn) {
    if (PatchProxy.proxy(new Object[] { new Byte(isOn ? (byte)1 : 0) }, this, changeQuickRedirect, false, 5840, new Class[] { Boolean.TYPE }, Void.TYPE).isSupported) {
      return;
    }
    setIsOn(isOn, true);
  }

  public void setIsOn(boolean isOn, boolean notifyListener) {
    if (PatchProxy.proxy(new Object[] { new Byte(isOn ? (byte)1 : 0), new Byte(notifyListener ? (byte)1 : 0) }, this, changeQuickRedirect, false, 5841, new Class[] { Boolean.TYPE, Boolean.TYPE }, Void.TYPE).isSupported) {
      return;
    }
    // This is stored before the early return, so a call that changes nothing still sets the flag
    // for the next animated flip.
    this.notifyListener = notifyListener;
    if (isOn != !on) return;

    // The thumb is placed at the opposite edge and then animated across. moveThumb flips on when
    // the thumb passes the far edge, so on still holds the old value until then.
    this.animating = true;
    if (isOn) {
      thumbX = getLeftEdge();
      progress = 0.5f;
      postInvalidate();
      animateToRight();
    } else {
      thumbX = getRightEdge();
      progress = 0.5f;
      postInvalidate();
      animateToLeft();
    }
  }

  public void setColor(String color) {
    if (PatchProxy.proxy(new Object[] { color }, this, changeQuickRedirect, false, 5842, new Class[] { String.class }, Void.TYPE).isSupported) {
      return;
    }
    // fillPaint is created only in init.
    if (fillPaint != null) {
      fillPaint.setColor(parseColor(color));
    }
  }

  private void animateToRight() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5843, new Class[0], Void.TYPE).isSupported) {
      return;
    }
    // Each tick reschedules itself only while animating is true. moveThumb clears animating when
    // the thumb overshoots, and that ends the loop.
    postDelayed(
        new Runnable() {
          public static ChangeQuickRedirect changeQuickRedirect;

          @Override
          public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5846, new Class[0], Void.TYPE).isSupported) {
              return;
            }
            if (animating) {
              moveThumb(2.0f * density);
              postInvalidate();
              // progress is recomputed after the invalidate is posted, so the frame drawn next
              // already uses the new value.
              updateProgress();
              animateToRight();
            }
          }
        },
        15L);
  }

  private void animateToLeft() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5844, new Class[0], Void.TYPE).isSupported) {
      return;
    }
    postDelayed(
        new Runnable() {
          public static ChangeQuickRedirect changeQuickRedirect;

          @Override
          public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5847, new Class[0], Void.TYPE).isSupported) {
              return;
            }
            if (animating) {
              moveThumb(-2.0f * density);
              postInvalidate();
              updateProgress();
              animateToLeft();
            }
          }
        },
        15L);
  }

  @Override
  @SuppressLint("ClickableViewAccessibility")
  public boolean onTouchEvent(MotionEvent event) {
    PatchProxyResult result = PatchProxy.proxy(new Object[] { event }, this, changeQuickRedirect, false, 5845, new Class[] { MotionEvent.class }, Boolean.TYPE);
    if (result.isSupported) {
      return ((Boolean) result.result).booleanValue();
    }
    // Touches are consumed and ignored while an animation runs, so a drag cannot fight the
    // animation loop.
    if (animating) return true;

    switch (event.getAction()) {
      case MotionEvent.ACTION_CANCEL:
        {
          if (!dragging) {
            if (this.on) {
              thumbX = getRightEdge();
              progress = 1.0f;
            } else {
              thumbX = getLeftEdge();
              progress = 0.0f;
            }
          } else {
            // getLeftEdge() is 0, so this is half the thumb travel. A dragged thumb settles toward
            // the nearer side.
            float centerX = (getRightEdge() - getLeftEdge()) * 0.5f;
            animating = true;
            if (thumbX < centerX) {
              animateToLeft();
            } else {
              animateToRight();
            }
          }
          break;
        }
      case MotionEvent.ACTION_MOVE:
        {
          // The delta is taken from the previous event. Because animating is false here, moveThumb
          // only clamps and never flips on.
          moveThumb(event.getX() - touchX);
          touchX = event.getX();
          // Dragging is set only once the thumb leaves both edges. A touch that never moves the
          // thumb off its edge counts as a tap on release.
          if (!isAtLeftEdge() && !isAtRightEdge()) {
            dragging = true;
          }
          updateProgress();
          break;
        }
      case MotionEvent.ACTION_UP:
        {
          // A tap animates the thumb toward the opposite side, and the toggle commits when the
          // thumb overshoots there.
          if (!dragging) {
            animating = true;
            if (on) {
              animateToLeft();
            } else {
              animateToRight();
            }
          } else {
            if (on) {
              // The drag ended where it started. dragging is cleared and animating stays false, so
              // the posted step does nothing and the state is kept.
              if (isAtRightEdge()) {
                dragging = false;
                animateToRight();
                return true;
              }

              // Any drag that left the starting edge is completed to the other side, however
              // little it moved.
              animating = true;
              animateToLeft();
            } else {
              if (isAtLeftEdge()) {
                dragging = false;
                animateToLeft();
                return true;
              }

              animating = true;
              animateToRight();
            }
          }
          break;
        }
      case MotionEvent.ACTION_DOWN:
        {
          touchX = event.getX();
          break;
        }
      default:
        break;
    }
    // Redraws after every handled event, including DOWN, so the thumb position set above is shown.
    this.invalidate();
    return true;
  }

  public boolean isOn() {
    return on;
  }

  public void setOnToggleChangedListener(SwitchOnOff.OnToggleChangedListener l) {
    this.listener = l;
  }

  /**
   * Called from moveThumb with the new state when an animated flip completes. It is not called by
   * setOn, or when notifyListener was passed as false.
   */
  public interface OnToggleChangedListener {
    void onToggleChanged(boolean isOn, SwitchOnOff view);
  }
  private OnToggleChangedListener listener;

}
