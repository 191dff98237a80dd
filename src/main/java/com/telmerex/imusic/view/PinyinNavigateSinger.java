/*
 * Draws a vertical letter index strip and, as the user touches or drags over it, highlights the
 * touched entry, shows its label in a centered popup and scrolls a ListView to that entry's
 * position. Touch input in dispatchTouchEvent sets selectedIndex, which onDraw reads to paint the
 * highlight box. The popup is built lazily by showOverlay and hidden by a delayed handler message
 * 1000 ms after the last change, or at once by closeOverlay. Scrolling only happens after
 * setListViewAndPos has supplied both the list and a non-empty map from entry label to list
 * position. Each method first asks PatchProxy and runs its own body only when that call is not
 * reported as supported.
 */
package com.telmerex.imusic.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmerex.imusic.utils.ViewUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Map;

public class PinyinNavigateSinger extends View {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Entries in drawing order; entry 0 is two characters tall and drawn one character per line,
     * so the strip has length + 1 equal slots.
     */
    private static final String[] indexLetters = {"热门", "#", "A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z"};
    /**
     * Reused for every highlight box so onDraw does not allocate a rectangle per frame.
     */
    private RectF overlayRect;
    private Paint paint;
    private Drawable overlayBg;
    private PopupWindow overlayPopup;
    private ListView listView;
    private Map<String, Integer> sectionPositions;
    /**
     * Vertical offset used to place baselines; it is half-subtracted from each slot's bottom edge
     * in onDraw.
     */
    private float textHeight;

    /**
     * Given in dp and converted to pixels in init, so 20 becomes 40 px on a density-2 screen
     * unless an XML attribute replaces it.
     */
    private float overlayTextSize = 20.0f;
    private int bgRadius = 5;
    /**
     * Index into indexLetters of the touched entry, or -1 when nothing is touched and no highlight
     * is drawn.
     */
    private int selectedIndex = -1;

    private int overlayTextColor = Color.parseColor("#FFFFFF");
    private int selectBg = Color.parseColor("#FF8C00");
    private int selectTextColor = Color.parseColor("#FFFFFF");
    private int textNormalColor = Color.parseColor("#FFFFFF");

    /**
     * Bound to the looper of the thread that builds the view; message 1 is the only one it handles
     * and means hide the popup.
     */
    private final Handler handler = new Handler(Looper.myLooper()) {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(Message msg) {
            if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 19130, new Class[]{Message.class}, Void.TYPE).isSupported) {
                switch (msg.what) {
                    case 1:
                        // Nulling the field makes the next showOverlay build a new popup instead
                        // of updating a dismissed one.
                        if (overlayPopup != null && overlayPopup.isShowing()) {
                            overlayPopup.dismiss();
                            overlayPopup = null;
                        }
                        break;
                }
            }
        }
    };

    public PinyinNavigateSinger(Context context) {
        super(context);
        init(context, null);
    }

    public PinyinNavigateSinger(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PinyinNavigateSinger(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Called from every constructor; it reads the optional XML attributes, keeping the field
     * defaults for any attribute that is absent, and prepares the shared paint.
     */
    private void init(Context context, AttributeSet attrs) {
        if (!PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 19124, new Class[]{Context.class, AttributeSet.class}, Void.TYPE).isSupported) {
            overlayTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, overlayTextSize, context.getResources().getDisplayMetrics());
            if(attrs != null) {
                TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.pinyinNavigate);
                selectBg = ta.getColor(R.styleable.pinyinNavigate_selectBg, selectBg);
                textNormalColor = ta.getColor(R.styleable.pinyinNavigate_textNormalColor, textNormalColor);
                selectTextColor = ta.getColor(R.styleable.pinyinNavigate_selectTextColor, selectTextColor);
                bgRadius = ta.getInteger(R.styleable.pinyinNavigate_bgRadius, bgRadius);
                overlayBg = ta.getDrawable(R.styleable.pinyinNavigate_overlayBg);
                overlayTextColor = ta.getColor(R.styleable.pinyinNavigate_overlayTextColor, overlayTextColor);
                // getDimension already returns pixels, so an XML value replaces the converted
                // default without a second conversion.
                overlayTextSize = ta.getDimension(R.styleable.pinyinNavigate_overlayTextSize, overlayTextSize);
                ta.recycle();
            }
            overlayRect = new RectF();
            paint = new Paint();
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Measured with the paint's default text size, before onDraw sets 12 sp, and reduced
            // by 8 px.
            textHeight = fm.bottom - fm.top - 8;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 19125, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            super.onDraw(canvas);
            float height = getHeight();
            int width = getWidth();
            // Example: a 580 px tall view gives 580 / 29 = 20 px per slot; entry 0 fills slots 0
            // and 1, and entry i (i at least 1) fills slot i + 1.
            float singleHeight = height * 1f / (indexLetters.length + 1);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(ViewUtil.sp2px(getContext(), 12));

            for (int i = 0, len = indexLetters.length; i < len; i++) {
                float y = i * singleHeight;
                if (i == selectedIndex) {
                    paint.setColor(selectBg);
                    // Entry 0 gets a box two slots tall, from y to y + 2 slots, with its first
                    // character on the first line and the rest on the second.
                    if (i == 0) {
                        overlayRect.set(0, y, width, y + singleHeight * 2);
                        canvas.drawRoundRect(overlayRect, bgRadius, bgRadius, paint);
                        paint.setColor(selectTextColor);
                        String curSelect = indexLetters[i];
                        canvas.drawText(curSelect.substring(0, 1),
                                (width - paint.measureText(curSelect.substring(0, 1))) / 2,
                                y + singleHeight - textHeight / 2, paint);
                        canvas.drawText(curSelect.substring(1),
                                (width - paint.measureText(curSelect.substring(1))) / 2,
                                y + singleHeight + singleHeight - textHeight / 2, paint);
                    } else {
                        // With 20 px slots, "A" (index 2) starts at y = 40, so its box runs from
                        // 60 to 80 and its baseline sits at 80 - textHeight / 2.
                        overlayRect.set(0, (y + singleHeight), width, y + singleHeight * 2);
                        canvas.drawRoundRect(overlayRect, bgRadius, bgRadius, paint);
                        paint.setColor(selectTextColor);
                        canvas.drawText(indexLetters[i],
                                (width - paint.measureText(indexLetters[i])) / 2,
                                y + singleHeight + singleHeight - textHeight / 2,
                                paint);
                    }
                } else {
                    paint.setColor(textNormalColor);
                    if (i == 0) {
                        String curSelect = indexLetters[i];
                        canvas.drawText(curSelect.substring(0, 1),
                                (width - paint.measureText(curSelect.substring(0, 1))) / 2,
                                y + singleHeight - textHeight / 2, paint);
                        canvas.drawText(curSelect.substring(1),
                                (width - paint.measureText(curSelect.substring(1))) / 2,
                                y + singleHeight + singleHeight - textHeight / 2, paint);
                    } else {
                        canvas.drawText(indexLetters[i],
                                (width - paint.measureText(indexLetters[i])) / 2,
                                y + singleHeight + singleHeight - textHeight / 2,
                                paint);
                    }
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The returned value is always true when the body runs, so the view consumes every gesture
        // it receives and parent views never see it.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 19126, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            int action = event.getAction();
            final float y = event.getY();
            final int oldSelected = selectedIndex;
            // This divides by length + 1 as in onDraw; slots 0 and 1 map to entry 0 and slot k
            // (k >= 2) to entry k - 1. At y = 290 of 580 it gives slot 14, which is entry "L".
            // Negative y truncates toward zero and gives 0, so only the upper bound can fail, for
            // y at or past the height.
            final int slot = (int) (y / getHeight() * (indexLetters.length + 1));
            final int newSelected = slot <= 0 ? slot : slot - 1;

            switch (action) {
                // Lifting or cancelling clears the highlight, but the popup stays until its
                // delayed hide message fires.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    selectedIndex = -1;
                    invalidate();
                    break;
                case MotionEvent.ACTION_DOWN:
                    if (newSelected >= 0 && newSelected < indexLetters.length) {
                        selectedIndex = newSelected;
                        showOverlay(indexLetters[newSelected]);
                        scrollToSection(indexLetters[newSelected]);
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves inside the same entry are ignored, so the popup, scroll and redraw run
                    // only when the finger crosses into another entry.
                    if (oldSelected != newSelected && newSelected >= 0 && newSelected < indexLetters.length) {
                        selectedIndex = newSelected;
                        showOverlay(indexLetters[newSelected]);
                        scrollToSection(indexLetters[newSelected]);
                        invalidate();
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * Shows label s in a popup centered on the root view and restarts the 1000 ms hide timer, so
     * the popup stays up while the user keeps changing entries.
     */
    private void showOverlay(String s) {
        if (!PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 19127, new Class[]{String.class}, Void.TYPE).isSupported) {
            TextView textView = new TextView(getContext());
            if(overlayBg != null) {
                textView.setBackgroundDrawable(overlayBg);//设置该悬浮框背景
            }
            textView.setTextColor(overlayTextColor);//设置该悬浮框中的字符的颜色
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, overlayTextSize);
            textView.setGravity(Gravity.CENTER);
            textView.setText(s);
            // The first call creates and shows the popup; later calls only change the text of the
            // existing content view, and the TextView built above goes unused.
            if (overlayPopup == null) {
                overlayPopup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, false);
                overlayPopup.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
            } else {
                TextView tv = (TextView) overlayPopup.getContentView();
                tv.setText(s);
            }
            // Removing the pending message first means only the latest call's timer can hide the
            // popup.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * Looks up key in the section map and scrolls the list so that entry's position is at the top;
     * a label with no map entry leaves the list unchanged.
     */
    private void scrollToSection(String key) {
        if (!PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 19128, new Class[]{String.class}, Void.TYPE).isSupported) {
            // Nothing to scroll until setListViewAndPos has supplied a list and at least one
            // mapping.
            if (listView == null || sectionPositions == null || sectionPositions.size() <= 0) {
                return;
            }

            for (final String curKey : sectionPositions.keySet()) {
                if (curKey.equals(key)) {
                    // From Honeycomb on, a smooth scroll is posted to the list's queue; earlier
                    // versions jump straight to the position.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        listView.post(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;
                            @SuppressLint("NewApi")
                            @Override
                            public void run() {
                                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19131, new Class[0], Void.TYPE).isSupported) {
                                    listView.smoothScrollToPositionFromTop(sectionPositions.get(curKey), 0);
                                }
                            }
                        });
                    } else {
                        listView.setSelection(sectionPositions.get(curKey));
                    }
                    break;
                }
            }
        }
    }

    public void closeOverlay() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19129, new Class[0], Void.TYPE).isSupported) {
            // This removes the pending hide message (what = 1) before dismissing the popup.
            handler.removeMessages(1);
            // Hides the popup immediately; after this, the next showOverlay creates a new one.
            if (overlayPopup != null && overlayPopup.isShowing()) {
                overlayPopup.dismiss();
                overlayPopup = null;
            }
        }
    }

    /**
     * Both references are kept as given and read on each touch, so changes the caller later makes
     * to the map affect scrolling.
     */
    public void setListViewAndPos(ListView listView, Map<String, Integer> pos){
        this.listView = listView;
        this.sectionPositions = pos;
    }
}
