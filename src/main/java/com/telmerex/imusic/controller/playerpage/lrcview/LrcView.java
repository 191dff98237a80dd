/*
 * Draws a scrolling lyric list centred on one highlighted row, and lets the user drag it to pick a
 * row and play from it. Lyrics arrive either as parsed rows through setLrc or as raw text or a
 * file handed to the LyricParser. Playback time flows in through setMusicTime or seekLrcToTime,
 * which picks the matching row and calls seekLrc to move the highlight and redraw. Touch handling
 * switches displayMode to seek while dragging, then back to normal three seconds after release.
 * While seek mode lasts, time updates are ignored. Each method first offers the call to PatchProxy
 * and returns early when it reports the call as handled.
 */
package com.telmerex.imusic.controller.playerpage.lrcview;

import com.telmerex.imusic.controller.diy.lrc.LrcRowEntity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.telmerex.imusic.controller.playerpage.lrc.LyricParser;
import com.telmerex.imusic.service.SettingManager;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.List;

public class LrcView extends View implements ILrcView {

    public static final String TAG = "LrcView";
    public static final int DISPLAY_MODE_NORMAL = 0;
    public static final int DISPLAY_MODE_SEEK = 1;
    public static final int DISPLAY_MODE_SCALE = 2;
    /**
     * Handed to every PatchProxy.proxy call; when a call comes back with isSupported set, the
     * method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private float downY;
    private int touchSlop = 10; // 滑动超过touchSlop，才处理事件
    /**
     * Index into lrcRows of the row drawn at the centre. It is not reset when the rows are
     * replaced, so every read is guarded against the list size.
     */
    private int highlightRow = 0;

    private Paint paint;
    /*
     *  颜色配置
     */
    private int currentTextColor = 0xFFFFFFFF;
    /**
     * Alpha 0x80 draws the surrounding rows at about half the opacity of the current row.
     */
    private int normalTextColor = 0x80FFFFFF;
    private int indicatorLineColor = Color.argb(50, 0, 0, 0);
    private int indicatorTextColor = 0x80FFFFFF;

    /*
     * 字体配置
     */
    private int smallTextSize = dip2px(this, 10);
    private int minSmallTextSize = dip2px(this, 8);
    private int maxSmallTextSize = dip2px(this, 16);
    /**
     * Pixel size used for every lyric row and as the row height when converting drag distance to
     * rows.
     */
    private int textSize;
    private int minTextSize;
    private int maxTextSize;

    private int indicatorStrokeWidth;

    private int lineSpacing;

    private int indicatorMargin;

    // 当前的显示模式,默认为普通模式,拖动为seek模式
    private int displayMode = DISPLAY_MODE_NORMAL;

    // 空歌词时的显示的内容
    private String emptyText = "暂无歌词";
    private String emptyHint = "点下方的歌词搜索按钮试试~";

    // 双指的触点位置
    private PointF touchPoint1 = new PointF();
    private PointF touchPoint2 = new PointF();

    // 是否处于touch状态
    private boolean touching = false;

    // 歌词文件解析工具类
    private LyricParser lyricParser;

    /*
     *  需要显示的歌词数据
     */
    private List<LrcRowEntity> lrcRows;

    /*
     *  View中的监听事件
     */
    private LrcViewListener seekListener;
    private LrcViewPlayListener playListener;
    private View.OnClickListener clickListener;

    /**
     * Pending task that returns the view to normal mode. It is null when none is scheduled, so
     * repeated releases don't stack delayed resets.
     */
    private Runnable resetRunnable = null;

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Pixel values below come from dip2px, which scales by the display density. For example,
        // 12dp at density 3.0 gives 36px.
        this.textSize = dip2px(this, SettingManager.getInstance().getLrcSize(this.context));
        this.minTextSize = dip2px(this, 12);
        this.maxTextSize = dip2px(this, 28);

        // A starting value only; onDraw recomputes the stroke width from textSize each time it
        // draws in seek mode.
        this.indicatorStrokeWidth = dip2px(this, 22);

        this.lineSpacing = dip2px(this, 12);
        this.indicatorMargin = 0;
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        lyricParser = new LyricParser();
    }

    @Override
    public void setSeekListener(LrcViewListener seekListener) {
        this.seekListener = seekListener;
    }

    @Override
    public void setPlayListener(LrcViewPlayListener playListener) {
        this.playListener = playListener;
    }

    private boolean lrcMoving = false;

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 11745, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        int height = getHeight();
        int width = getWidth();
        // With no rows, the two placeholder lines straddle the centre: one a text height above it,
        // the other lineSpacing below it.
        if (lrcRows == null || lrcRows.size() == 0) {

            if (emptyText != null && emptyHint != null) {

                paint.setColor(currentTextColor);
                paint.setTextSize(textSize);
                paint.setTextAlign(Paint.Align.CENTER);

                canvas.drawText(emptyText, width / 2, height / 2 - textSize, paint);
                canvas.drawText(emptyHint, width / 2, height / 2 + lineSpacing, paint);

            }
            return;
        }

        // y is the baseline of the highlighted row. For example, with height 1000 and textSize 48,
        // y is 452.
        int x = width / 2;
        int y = height / 2 - textSize;

        // Seek mode adds a translucent band through the highlighted row, the row's time label at
        // the left, a hint below it, and a play icon at the right edge.
        if (displayMode == DISPLAY_MODE_SEEK) {
            // The band is centred half a text height above the baseline, roughly on the text's
            // middle. With y 452 and textSize 48, that is 428.
            int indicatorY = y - textSize / 2;
            paint.setColor(indicatorLineColor);
            // The band is 10dp taller than the text, so it covers the row whatever the current
            // font size.
            indicatorStrokeWidth = textSize + dip2px(this, 10);
            paint.setStrokeWidth(indicatorStrokeWidth);
            canvas.drawLine(indicatorMargin, indicatorY, width - indicatorMargin, indicatorY, paint);
            paint.setColor(indicatorTextColor);
            paint.setTextSize(smallTextSize);
            paint.setTextAlign(Paint.Align.LEFT);
            if (highlightRow < lrcRows.size()) {
                canvas.drawText(lrcRows.get(highlightRow).strTime, 10, indicatorY, paint);
            }
            canvas.drawText("右侧播放", 10, indicatorY + smallTextSize, paint);

            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.lyric_small_play);
            canvas.drawBitmap(bmp, width - bmp.getWidth(), indicatorY - bmp.getHeight() / 2, paint);
        }

        // Guards against a highlightRow left over from a longer list after setLrc swaps in fewer
        // rows.
        if (highlightRow < lrcRows.size()) {
            String currentLrc = lrcRows.get(highlightRow).content;
            paint.setColor(currentTextColor);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(currentLrc, x, y, paint);
        }

        int rowY = y;
        int index = highlightRow - 1;
        paint.setColor(normalTextColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);

        // Rows above are drawn upward one step (lineSpacing plus textSize) at a time. With
        // lineSpacing 36 and textSize 48 the step is 84, so the first row above sits at 368.
        rowY -= lineSpacing + textSize;
        // Drawing stops once a baseline is a full text height above the top edge or the first row
        // is reached. Rows below stop at the bottom edge or the last row.
        while (rowY > -textSize && index >= 0 && index < lrcRows.size()) {
            String lrcText = lrcRows.get(index).content;
            canvas.drawText(lrcText, x, rowY, paint);
            rowY -= lineSpacing + textSize;
            index--;
        }
        rowY = y;
        index = highlightRow + 1;
        rowY += lineSpacing + textSize;

        while (rowY < height && index < lrcRows.size()) {
            String lrcText = lrcRows.get(index).content;
            canvas.drawText(lrcText, x, rowY, paint);
            rowY += lineSpacing + textSize;
            index++;
        }
    }

    /**
     * 歌词滚动到某一行
     *
     * @param row
     * @param needNotify 是否需要通知上层
     */
    public void seekLrc(int row, boolean needNotify) {
        // Out-of-range rows and an empty list are ignored without redrawing. needNotify is false
        // when the move comes from playback time and true when it comes from the user's drag.
        if (!PatchProxy.proxy(new Object[]{row, new Byte(needNotify ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11746, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported && lrcRows != null && lrcRows.size() > 0) {
            if (row >= 0 && row < lrcRows.size()) {
                LrcRowEntity lrcRow = lrcRows.get(row);
                this.highlightRow = row;
                invalidate();
                if (seekListener != null && needNotify) {
                    seekListener.onLrcSeeked(row, lrcRow);
                }
            }

        } else {
            return;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When a patch handles the event, its boolean result is returned as the consumed flag.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 11747, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        } else {
            // With no lyrics, a tap counts as a click only on release, and only away from 100px
            // margins at each side. The event is still passed to View's own handling.
            if (lrcRows == null || lrcRows.size() == 0) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    float x = event.getX();
                    float y = event.getY();
                    if (x > 100 && x < this.getWidth() - 100 && y > 0 && y < this.getHeight()) {
                        if (this.clickListener != null) {
                            this.clickListener.onClick(this);
                        }
                    }
                }

                // Unlike the lyric case below, this returns whatever View's default handling
                // reports instead of always consuming the event.
                return super.onTouchEvent(event);
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    moveLrc(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Ending a drag commits the row under the band and notifies the seek listener
                    // with it.
                    if (displayMode == DISPLAY_MODE_SEEK) {

                        // highlightRow是当前选择项
                        seekLrc(highlightRow, true);

                        // Only the first release schedules a reset. The runnable clears the field
                        // when it runs, so a later release can schedule a new one.
                        if (resetRunnable == null) {
                            resetRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11761, new Class[0], Void.TYPE).isSupported) {
                                        displayMode = DISPLAY_MODE_NORMAL;
                                        invalidate();
                                        resetRunnable = null;
                                    }
                                }
                            };
                            // Seek mode persists for 3000 ms after release. Until then,
                            // seekLrcToTime leaves the highlight where the user put it.
                            postDelayed(resetRunnable, 3000);
                        }
                    } else if (displayMode == DISPLAY_MODE_NORMAL) {

                        float x = event.getX();
                        float y = event.getY();
                        if (x > 100 && x < this.getWidth() - 100 && y > 0 && y < this.getHeight()) {
                            if (this.clickListener != null) {
                                this.clickListener.onClick(this);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    // downY is the reference point moveLrc measures the drag from.
                    this.downY = event.getY();

                    touching = true;

                    if (displayMode == DISPLAY_MODE_SEEK && playListener != null) {

                        // 播放按钮点击范围
                        float x = event.getX();
                        float y = event.getY();
                        // Play-button hit area: the rightmost 50dp, from 40dp above to 20dp below
                        // the vertical centre. A hit consumes the event before the redraw below.
                        if (x > this.getWidth() - dip2px(this, 50) && x < this.getWidth() && y > this.getHeight() / 2 - dip2px(this, 40) && y < this.getHeight() / 2 + dip2px(this, 20)) {
                            if (highlightRow >= 0 && highlightRow < lrcRows.size()) {
                                LrcRowEntity lrcRow = lrcRows.get(highlightRow);
                                playListener.onPlayClicked(lrcRow);
                            }
                            return true;
                        }
                    }
                    // With no break, ACTION_DOWN falls through to default, which only breaks.
                    invalidate();

                default:
                    break;
            }
            // Every event is consumed while lyrics exist, so MOVE and UP keep arriving after DOWN.
            return true;
        }

    }

    private void moveLrc(MotionEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 11749, new Class[]{MotionEvent.class}, Void.TYPE).isSupported) {
            return;
        }

        // 移动歌词
        float newDownY = event.getY();
        // Positive offset means the finger moved down since downY, negative means up.
        float offset = newDownY - downY;

        if (Math.abs(offset) < touchSlop) { // 如果滑动距离太小,不进行处理
            return;
        }
        // Any drag beyond touchSlop switches to seek mode, even one too short to change the row.
        displayMode = DISPLAY_MODE_SEEK;
        // The cast applies before the division, so this is integer division truncating toward
        // zero. For example, offset -130 with textSize 48 gives -2, so rowOffset is 2.
        int temp = (int) offset / textSize;
        int rowOffset = Math.abs(temp);

        Log.d(TAG, "move new hightlightrow : " + highlightRow + " offsetY: " + offset + " rowOffset:" + rowOffset);

        // Dragging up advances to later rows and dragging down goes back, like scrolling the list
        // with the finger.
        if (offset < 0) {
            highlightRow += rowOffset;
        } else if (offset > 0) {
            highlightRow -= rowOffset;
        }
        // Clamps to the first and last row. The list is non-empty here because onTouchEvent
        // returns earlier for empty lyrics.
        highlightRow = Math.max(0, highlightRow);
        highlightRow = Math.min(highlightRow, lrcRows.size() - 1);

        // downY moves only after a whole row is crossed, so small moves add up until they reach
        // one text height.
        if (rowOffset > 0) {
            this.downY = newDownY;
            invalidate();
        }

    }

    private void setTwoPointerLocation(MotionEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 11750, new Class[]{MotionEvent.class}, Void.TYPE).isSupported) {
            return;
        }

        // Index 0 and 1 are the first two pointers. The event must carry at least two pointers
        // when this is called.
        touchPoint1.x = event.getX(0);
        touchPoint1.y = event.getY(0);
        touchPoint2.x = event.getX(1);
        touchPoint2.y = event.getY(1);
    }

    private void setNewFontSize(int offset) {
        if (PatchProxy.proxy(new Object[]{offset}, this, changeQuickRedirect, false, 11751, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // Both sizes move by the same pixel offset and are then clamped separately. For example,
        // textSize 60 plus 10 with the 28dp maximum at density 2 gives 56.
        this.textSize += offset;
        this.smallTextSize += offset;

        this.textSize = Math.max(textSize, minTextSize);
        this.textSize = Math.min(textSize, maxTextSize);

        this.smallTextSize = Math.max(smallTextSize, minSmallTextSize);
        this.smallTextSize = Math.min(smallTextSize, maxSmallTextSize);

    }

    @Override
    public void setLrc(List<LrcRowEntity> lrcRows) {
        if (PatchProxy.proxy(new Object[]{lrcRows}, this, changeQuickRedirect, false, 11753, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // The list is kept by reference, not copied. clear() later empties this same list object.
        this.lrcRows = lrcRows;
        invalidate();
    }

    @Override
    public void seekLrcToTime(long time) {
        // Nothing happens for a null or empty row list.
        if (!PatchProxy.proxy(new Object[]{time}, this, changeQuickRedirect, false, 11754, new Class[]{Long.TYPE}, Void.TYPE).isSupported && lrcRows != null && lrcRows.size() != 0) {
            LrcRowEntity lrcRow = null;
            LrcRowEntity nextRow = null;

            // 加上解析器的offset
            time += this.lyricParser.getOffset();

            // Time updates move the highlight only in normal mode, so they never fight an active
            // drag or the 3-second seek hold.
            if (displayMode == DISPLAY_MODE_NORMAL) {
                for (int i = 0; i < lrcRows.size(); i++) {
                    lrcRow = lrcRows.get(i);
                    nextRow = i + 1 == lrcRows.size() ? null : lrcRows.get(i + 1);
                    // A row matches when time is at or after its start and before the next row's
                    // start. The last row needs time strictly after its start. A time before the
                    // first row matches nothing and leaves the highlight unchanged.
                    if ((time >= lrcRow.time && nextRow != null && time < nextRow.time) || (time > lrcRow.time && nextRow == null)) {
                        // Moved with needNotify false, so playback-driven changes never reach the
                        // seek listener.
                        seekLrc(i, false);
                        return;
                    }
                }
            }

        } else {
            return;
        }
    }

    public int dip2px(LrcView view, int dipValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, new Integer(dipValue)}, this, changeQuickRedirect, false, 11755, new Class[]{LrcView.class, Integer.TYPE}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        } else {
            final float scale = view.getContext().getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10dp at
            // density 1.5 gives 15.5 and becomes 15.
            return (int) (dipValue * scale + 0.5f);
        }

    }

    public void setTextSize(int textSize) {
        if (!PatchProxy.proxy(new Object[]{textSize}, this, changeQuickRedirect, false, 11756, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            // The argument is in dp. onDraw reapplies textSize to the paint on each draw, so the
            // paint itself needs no update here.
            this.textSize = dip2px(this, textSize);
            invalidate();
        }
    }

    public void setLyric(String lrcContext) {
        if (PatchProxy.proxy(new Object[]{lrcContext}, this, changeQuickRedirect, false, 11757, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Null or empty text clears the view instead of parsing.
        if (TextUtils.isEmpty(lrcContext)) {
            clear();
        } else {
            // lrcRows is replaced by the parser's row list. highlightRow is kept, and onDraw's
            // bounds checks cover a shorter list.
            lyricParser.parser(lrcContext, null, 0);
            lrcRows = lyricParser.getAllLyricRow();
        }
        lrcMoving = false;
    }

    public void clear() {

        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11758, new Class[0], Void.TYPE).isSupported) {
            lyricParser.clear();
            // Empties the current list in place and redraws to show the empty-lyric placeholder.
            // With no list yet, only the parser is cleared.
            if (lrcRows != null) {
                lrcRows.clear();
                invalidate();
            }
        }

    }

    public void setLyric(File lrcFile) {

        if (!PatchProxy.proxy(new Object[]{lrcFile}, this, changeQuickRedirect, false, 11759, new Class[]{File.class}, Void.TYPE).isSupported) {
            // A null file, a missing path or a directory clears the lyrics instead of parsing.
            if (lrcFile != null && lrcFile.exists() && !lrcFile.isDirectory()) {
                lyricParser.parser(lrcFile, null, 0);
                lrcRows = lyricParser.getAllLyricRow();
            } else {
                clear();
            }
        }

    }

    public LyricParser getLyricParser() {
        return this.lyricParser;
    }

    public void setMusicTime(int time) {
        if (!PatchProxy.proxy(new Object[]{time}, this, changeQuickRedirect, false, 11760, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            // Widens the int time to long and uses the same matching as seekLrcToTime.
            seekLrcToTime(time);
        }
    }

    public void setLrcMoveing(boolean isMoveing) {
        lrcMoving = isMoveing;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Stores the listener in this view's own field without calling View's version. It fires
        // only from the tap checks in onTouchEvent.
        this.clickListener = listener;
    }
}
