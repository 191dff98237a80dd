/*
 * Vertical A–Z plus # index bar that scrolls a ListView. The view's height is split into 27 equal
 * bands, one per entry of LETTERS, and pressing or dragging selects the band under the finger.
 * Each new selection highlights that letter in onDraw and shows it in a centered PopupWindow,
 * which dismissHandler closes one second after the last change. It also scrolls the list to the
 * first row in pinyinList that starts with that letter. setListViewAndPinyin must be called before
 * scrolling does anything, and lifting the finger clears the highlight.
 */
package com.telmerex.imusic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.net.util.StringUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class PinyinNavigate extends View {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**快捷滑动字母*/
    private static final String[] LETTERS = {
            "A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P"
            ,"Q","R","S","T","U","V","W","X","Y","Z","#"
    };

    /**
     * Line height of the paint's default font, measured once in initAttributes before onDraw sets
     * the text size. onDraw uses it to place each letter's baseline.
     */
    private float textHeight ;
    /**字母高亮背景半径*/
    private int bgRadius = 5;
    /**选中字母符号 */
    private int selectedIndex = -1;
    /**遮盖层文本大小*/
    private float overlayTextSize = 20;

    /**
     * The default here and any overlayTextColor attribute are both replaced by the theme's primary
     * color at the end of initAttributes.
     */
    private int overlayTextColor = Color.parseColor("#FFFFFF");

    /**
     * Fill of the rounded highlight behind the selected letter; it can be set with the selectBg
     * attribute.
     */
    private int selectBgColor = Color.parseColor("#FF8C00");

    /**
     * Like overlayTextColor, this is overridden by the theme's primary color at the end of
     * initAttributes.
     */
    private int selectTextColor = Color.parseColor("#FFFFFF");

    /**
     * Color of letters that aren't selected; it comes from the textNormalColor attribute or
     * setNormalTextColor.
     */
    private int normalTextColor = Color.parseColor("#FF0000");

    /**自定义遮盖层背景*/
    private Drawable overlayBg;
    /**
     * Reused for each highlight, so onDraw allocates no rectangle.
     */
    private RectF rect;

    /**
     * Shared by all drawing; onDraw sets its color and text size for each letter.
     */
    private Paint paint;
    /**遮盖层view*/
    private PopupWindow overlayWindow;
    /**遮盖层消失处理*/
    private final Handler dismissHandler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        // Message 1 closes the overlay and drops the window, so the next showOverlay creates and
        // shows a new one. Other message codes are ignored, and so is a window that is already
        // gone.
        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 19123, new Class[]{Message.class}, Void.TYPE)) {
                PatchProxy.accessDispatchVoid(new Object[]{msg}, this, changeQuickRedirect, false, 19123, new Class[]{Message.class}, Void.TYPE);
            } else if (msg.what == 1 && overlayWindow != null && overlayWindow.isShowing()) {
                overlayWindow.dismiss();
                overlayWindow = null;
            }
        }
    };

    /**需要快速滑动的listview*/
    private ListView listView;

    /**
     * One pinyin string per list data row, in the same order as the rows; scrollToLetter turns a
     * matching index directly into a list position.
     */
    private List<String> pinyinList;

    public PinyinNavigate(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public PinyinNavigate(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public PinyinNavigate(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Converts the default overlay text size of 20 from dp to pixels before reading attributes. An
     * overlayTextSize attribute then replaces it with the pixel value from getDimension. The two
     * theme-color lines at the end override any styled select and overlay text colors.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, 19117, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, attrs}, this, changeQuickRedirect, false, 19117, new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
        overlayTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, overlayTextSize, context.getResources().getDisplayMetrics());
        if(attrs != null){
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.pinyinNavigate);
            selectBgColor = a.getColor(R.styleable.pinyinNavigate_selectBg, selectBgColor);
            normalTextColor = a.getColor(R.styleable.pinyinNavigate_textNormalColor, normalTextColor);
            selectTextColor = a.getColor(R.styleable.pinyinNavigate_selectTextColor, selectTextColor);
            bgRadius = a.getInteger(R.styleable.pinyinNavigate_bgRadius, bgRadius);
            overlayBg = a.getDrawable(R.styleable.pinyinNavigate_overlayBg);
            overlayTextColor = a.getColor(R.styleable.pinyinNavigate_overlayTextColor, overlayTextColor);
            overlayTextSize = a.getDimension(R.styleable.pinyinNavigate_overlayTextSize, overlayTextSize);
            a.recycle();
        }
        rect = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
        Paint.FontMetrics  fm  = paint.getFontMetrics();
        textHeight = fm.bottom - fm.top ;
        selectTextColor = Colorful.getThemeDelegate().getPrimaryColor().getColorRes();
        overlayTextColor = Colorful.getThemeDelegate().getPrimaryColor().getColorRes();
    }

    /**
     * Each letter gets a band of height / 27, with its text centered horizontally by measured
     * width. For example, a 540 px tall view gives 20 px bands: letter C (index 2) spans y 40 to
     * 60, and its baseline sits at 60 minus half of textHeight.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.isSupport(new Object[]{canvas}, this, changeQuickRedirect, false, 19118, new Class[]{Canvas.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{canvas}, this, changeQuickRedirect, false, 19118, new Class[]{Canvas.class}, Void.TYPE);
            return;
        }
        super.onDraw(canvas);
        /**获取控件高度*/
        int height =getHeight();
        /**获取控件宽度*/
        int width = getWidth();
        /**获取每个字母所占的高度*/
        float eachHeight = (height * 1.0f / LETTERS.length);

        for (int i = 0, length = LETTERS.length; i < length; i++) {
            float startY =  i * eachHeight ;
            // The letter size is fixed at 12 dp here, not taken from an attribute.
            paint.setTextSize(ViewUtil.dip2px(getContext(), 12));
            if(selectedIndex == i){
                /**设置被选中的字母背景颜色*/
                paint.setColor(selectBgColor);
                /**设置被选中背景图形区域*/
                rect.set(0, startY, width, startY + eachHeight);
                /**绘制被选中的字母背景*/
                canvas.drawRoundRect(rect, bgRadius, bgRadius, paint);
                /**设置被选中的字母文本颜色*/
                paint.setColor(selectTextColor);
                /**绘制被选中的字母文本*/
                canvas.drawText(LETTERS[i],(width-paint.measureText(LETTERS[i]))/2, startY + eachHeight - textHeight/2 , paint);
            } else {
                /**设置没被选中的字母文本颜色*/
                paint.setColor(normalTextColor);
                /**绘制没有被选中的字母文本*/
                canvas.drawText(LETTERS[i],(width-paint.measureText(LETTERS[i]))/2, startY + eachHeight - textHeight/2 , paint);
            }
        }
    }

    public void setNormalTextColor(int color){
        this.normalTextColor = color;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 19119, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // On the unpatched path this returns true for every event, so the whole gesture keeps
        // coming to this view after ACTION_DOWN.
        int action = event.getAction();
        /**获取当前点击的Y轴坐标*/
        float y = event.getY();
        /**获取之前的selectedIndex*/
        int oldIndex = selectedIndex;
        /**获取文本在字母数组中的索引*/
        int currIndex = (int) ((y / getHeight()) * LETTERS.length);
        switch (action){
            case MotionEvent.ACTION_DOWN: {
                /**只有在保证不越界的情况下按下才有效*/
                if (currIndex >= 0 && currIndex < LETTERS.length) {
                    selectedIndex = currIndex;

                    showOverlay(LETTERS[currIndex]);
                    scrollToLetter(LETTERS[currIndex]);

                    invalidate();
                }
                break;
            }
            // While dragging, work is done only when the finger enters a different band, so the
            // overlay and scroll aren't redone for every move event within the same letter.
            case MotionEvent.ACTION_MOVE: {
                /**只有在保证不越界的情况下手指滑动才有效*/
                if (oldIndex != currIndex && currIndex >= 0
                        && currIndex < LETTERS.length) {
                    selectedIndex = currIndex;

                    showOverlay(LETTERS[currIndex]);
                    scrollToLetter(LETTERS[currIndex]);

                    invalidate();
                }
                break;
            }
            // Lifting or cancelling clears the highlight but leaves the overlay to its one-second
            // dismiss timer.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                /**手指离开后字母设置为未选中模式*/
                selectedIndex = -1;
                invalidate();
                break;
            }
        }
        return true;
    }

    /**
     * The first call creates a 500 px wide popup centered on the root view. While that window is
     * open, later calls only change its text, so the TextView built here is shown only when no
     * window exists. Each call restarts the dismiss timer.
     */
    private void showOverlay(String text) {
        if (PatchProxy.isSupport(new Object[]{text}, this, changeQuickRedirect, false, 19120, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{text}, this, changeQuickRedirect, false, 19120, new Class[]{String.class}, Void.TYPE);
            return;
        }
        TextView overlay = new TextView(getContext());
        if (overlayBg !=null) {
            overlay.setBackgroundDrawable(overlayBg);
        }
        overlay.setTextColor(overlayTextColor);
        overlay.setTextSize(TypedValue.COMPLEX_UNIT_PX, overlayTextSize);

        overlay.setGravity(Gravity.CENTER);
        overlay.setText(text);
        if(overlayWindow == null){
            overlayWindow = new PopupWindow(overlay, 500,
                    LinearLayout.LayoutParams.WRAP_CONTENT, false);
            overlayWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
        }else{
            TextView overlayText = (TextView) overlayWindow.getContentView();
            overlayText.setText(text);
        }

        // Removing the pending message first makes the overlay close 1000 ms after the last letter
        // change, not the first one.
        dismissHandler.removeMessages(1);
        dismissHandler.sendEmptyMessageDelayed(1, 1000);
    }

    /** 根据首字母索引滚动列表到对应位置 */
    private void scrollToLetter(String letter) {
        if (PatchProxy.isSupport(new Object[]{letter}, this, changeQuickRedirect, false, 19121, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{letter}, this, changeQuickRedirect, false, 19121, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // Does nothing until setListViewAndPinyin has supplied a list view and a non-empty pinyin
        // list.
        if (listView == null || pinyinList == null || pinyinList.size() <= 0) {
            return;
        }
        // Looks for the first entry whose upper-cased text starts with the letter and selects that
        // row. For example, with pinyinList ["an", "bo", "ba"], letter B selects index 1. Empty
        // entries are skipped, and when nothing matches the list stays where it is.
        int size = pinyinList.size();
        for (int i = 0; i < size; i++) {
            String pinyin = pinyinList.get(i);
            if (TextUtils.isEmpty(pinyin)) {
                continue;
            }
            /**#字符在所有字母的后面*/
            if ("#".equals(letter)) {
                /**先获取第一个非英文开头项的位置*/
                int position = -1;
                for (int j = 0; j < pinyinList.size(); j ++) {
                     if (StringUtil.isStartWithEnglish(pinyinList.get(j))) {
                         continue;
                     }
                    position = j;
                    break;
                }
                if (position < 0) {
                    return;
                }

                // A HeaderViewListAdapter means header or footer views are attached. One is added
                // to the index, so the selected row is right when there is exactly one header.
                if (this.listView.getAdapter() instanceof HeaderViewListAdapter) {
                    this.listView.setSelection(position + 1);
                }else {
                    this.listView.setSelection(position);
                }
                return;
            }
            if (pinyin.toUpperCase().startsWith(letter)) {
                /** 设置listview滚动位置 */
                if (this.listView.getAdapter() instanceof HeaderViewListAdapter) {
                    this.listView.setSelection(i + 1);
                }else {
                    this.listView.setSelection(i);
                }
                break;
            }
        }
    }

    /**
     * Cancels the pending dismiss message and closes the overlay now, so the delayed message has
     * nothing left to act on.
     */
    public void closeOverlay() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 19122, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 19122, new Class[0], Void.TYPE);
            return;
        }
        dismissHandler.removeMessages(1);
        if (overlayWindow != null && overlayWindow.isShowing()) {
            overlayWindow.dismiss();
            overlayWindow = null;
        }
    }

    /**
     * Both references are kept as given, so index i of list must match row i of the list view's
     * data. Later changes to either list are seen on the next scroll.
     */
    public void setListViewAndPinyin(ListView listView, List<String> list){
        this.listView = listView;
        this.pinyinList = list;
    }
}
