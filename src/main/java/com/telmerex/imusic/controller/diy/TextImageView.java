/*
 * Draws a background drawable, a logo near the bottom with an optional "song · singer" caption,
 * and a centered block of selected lyric lines that the user can drag. Each onDraw first draws the
 * logo, which sets the caption top that the lyrics must stay above. It then fits the text size by
 * width, so that the line with the largest weighted character count ends up just under three
 * quarters of the view width. If the block then reaches the caption, it fits the size again by
 * height. Both searches write shared fields that drawLyrics and the drag clamp read: text size,
 * line height, baseline and the block's edge positions. Most methods first pass their arguments to
 * PatchProxy with their own id, and when it reports the call supported they skip their body or
 * return its result.
 */
package com.telmerex.imusic.controller.diy;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.telmerex.imusic.utils.ViewUtil;
import com.fenberen.imusicdiy.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TextImageView extends ImageView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * One paint serves the logo bitmap, the caption and the lyrics, and each step sets the size,
     * color and alpha it needs, so the order of those steps in onDraw matters.
     */
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Lyric text size in px. It starts at 100 and both setFontSize searches change it in place, so
     * each search starts from the size the last one reached.
     */
    private float textSize = 100.0f;
    private Drawable srcDrawable;
    private Bitmap logoBitmap;
    private List<String> selectedLyricList = new ArrayList<>();
    private int viewWidth;
    private int viewHeight;
    private Rect targetRect;
    /**
     * Bounds of the chosen longest line at the current size; its width gives the block's left and
     * right edges.
     */
    private Rect lyricTextRect = new Rect();
    private Rect logoTextRect=new Rect();
    private Paint.FontMetricsInt fontMetrics;
    private int lyricBaseLine;
    /**
     * Line spacing, fontMetrics.bottom - fontMetrics.top; it keeps its initial zero until one of
     * the searches has set it.
     */
    private int lyricTextRectHeight;
    /**
     * Set after the height search runs, which forces the next findMaxLyricString to redo the width
     * search even when the longest line is unchanged; cleared when a width search settles.
     */
    private boolean isSetFontSizeByHeight = false;
    private Context context;
    private boolean isTouchMoving = false;
    private int mPreviousX;
    private int mPreviousY;
    private int mCurrentX;
    private int mCurrentY;
    /**
     * Offset added to every lyric line. During a drag it is the running total, and the
     * lastDragging fields keep the value from the end of the previous gesture so the next gesture
     * continues from it.
     */
    private int draggingOffsetX;
    private int draggingOffsetY;
    private int lastDraggingOffsetX;
    private int lastDraggingOffsetY;
    private int logoPadding=10;
    private int lyricsCount;
    private boolean isOddNumRows;
    private int lyricHeightPadding;
    /**
     * Block edges before the drag offset: left and right center the longest line's width, top is
     * the first line's ascent line and bottom the last line's descent.
     */
    private int allLyricsLeftLinePosition;
    private int allLyricsRightLinePosition;
    private int allLyricsBottomLinePosition;
    private int allLyricsTopLinePosition;
    private String recordMaxStr;
    /**
     * Top of the caption text; the lyric block's bottom may not pass this less lyricHeightPadding.
     */
    private int logoTextTopPosition;
    private String musicName;
    private String singerName;
    /**
     * Starts as a dp amount and is replaced once in initAttribute by ViewUtil.dip2px's result; the
     * lyric block may not rise above it.
     */
    private int titleBarHeight=50;
    /**
     * Steps for the width search: the first step is always 50, and the step then falls through 30,
     * 10 and 5 on direction reversals or on a shrink that would reach zero, then stays at 5.
     */
    private int textSizeOffsetOrigin = 51;
    private int textSizeOffset50 = 50;
    private int textSizeOffset30 = 30;
    private int textSizeOffset10 = 10;
    private int textSizeOffset5 = 5;
    private int textSizeRecord = textSizeOffsetOrigin;
    /**
     * Set after each width step to the direction just taken; on the first call it is preset to the
     * opposite value so that the 51 start step drops to 50.
     */
    private int changeType = 0;//1-增大算法，2-减小算法
    /**
     * True until the width search takes its first step; reset when it settles.
     */
    private boolean isFirstTimeComing = true;
    private int textSizeCount = 0;
    /**
     * Last three sizes tried, keyed 0 to 2, used to detect a search that swings between two sizes.
     */
    private HashMap<Integer, Float> tempViewWidthMap = new HashMap<>();
    public TextImageView(Context context) {
        super(context);
        initAttribute(context, null);
    }

    public TextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttribute(context, attrs);
    }

    public TextImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttribute(context, attrs);
    }

    /**
     * Shared by all three constructors. It must run once per instance because titleBarHeight is
     * converted in place.
     */
    private void initAttribute(Context context, AttributeSet attrs) {
        if (!PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 7900, new Class[]{Context.class, AttributeSet.class}, Void.TYPE).isSupported) {
            this.context = context;
            if (attrs != null) {
                // The TypedArray is recycled once the src drawable, or the fallback diy_bg, has
                // been read.
                TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextImageView);
                srcDrawable = a.getDrawable(R.styleable.TextImageView_src);
                if (srcDrawable == null) {
                    srcDrawable = context.getResources().getDrawable(R.drawable.diy_bg);
                }
                a.recycle();
            }
            // The logo resource is chosen by comparing the app package name against three fixed
            // names.
            if ("com.fenberen.iting".equals(context.getPackageName())) {
                logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lyric_show_logo_aiting);
            } else if ("com.telmerex.imusic.controller".equals(context.getPackageName())) {
                logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lyric_show_logo_aiyinyue);
            } else if ("com.fenberen.ishang".equals(context.getPackageName())) {
                logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lyric_show_logo_aishang);
            }
            titleBarHeight = ViewUtil.dip2px(context,titleBarHeight);
            initPaint();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 7901, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            int width = getWidth();
            int height = getHeight();
            viewWidth = width;
            viewHeight = height;
            // Gap kept between the lyrics and the caption, one fiftieth of the height: 1600 px
            // gives 32.
            lyricHeightPadding = viewHeight / 50;
            if (targetRect == null) {
                targetRect = new Rect();
            }
            targetRect.set(0, 0, width, height);
            srcDrawable.setBounds(targetRect);
            canvas.save();
            // drawLogo's drawBitmap picks up this alpha; the drawable draws without mPaint.
            mPaint.setAlpha(204);
            srcDrawable.draw(canvas);
            canvas.restore();
            fontMetrics = mPaint.getFontMetricsInt();
            // Baseline that centers one line's top-to-bottom box on the view: height 1600, top
            // -106 and bottom 28 give (1600 + 106 - 28) / 2 = 839, so the box runs from 733 to 867
            // around 800.
            lyricBaseLine = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
            // With center alignment the x passed to drawText is the line's midpoint.
            mPaint.setTextAlign(Paint.Align.CENTER);
            lyricsCount = selectedLyricList.size();
            isOddNumRows = lyricsCount % 2 != 0;
            // drawLogo runs before the fitting because it sets logoTextTopPosition, which the
            // height check needs; it also leaves the caption size on the paint, and
            // findMaxLyricString replaces it.
            drawLogo(canvas);
            findMaxLyricString();

            // An odd count puts the middle line on lyricBaseLine, while an even count puts the two
            // middle lines on either side of it. If the bottom edge passes the caption top, the
            // height search resizes and the flag makes the next draw refit the width.
            if (isOddNumRows) {
                int middleIndex = (lyricsCount - 1) / 2;
                getOddAllLyricsTopLinePosition(middleIndex);
                getOddAllLyricsBottomLinePosition(middleIndex);
                if (allLyricsBottomLinePosition > logoTextTopPosition) {
                    setFontSize(middleIndex);
                    isSetFontSizeByHeight = true;
                }
            } else {
                int middleIndex = lyricsCount / 2;
                getEvenAllLyricsTopLinePosition(middleIndex);
                getEvenAllLyricsBottomLinePosition(middleIndex);
                if (allLyricsBottomLinePosition > logoTextTopPosition) {
                    setFontSize(middleIndex);
                    isSetFontSizeByHeight = true;
                }
            }
            // Errors while drawing lyrics are printed rather than thrown out of onDraw.
            try {
                drawLyrics(canvas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks the line with the highest measureStringLength weight, with the first line winning
     * ties. It reruns the width search only when that line changed or the height search ran;
     * otherwise it just restores textSize on the paint.
     */
    private void findMaxLyricString() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7902, new Class[0], Void.TYPE).isSupported) {
            int index = 0;
            String nowMaxStr = "";
            // An empty list leaves nowMaxStr empty, so no search runs.
            while (index < lyricsCount && selectedLyricList != null && index < selectedLyricList.size()) {
                String line = selectedLyricList.get(index);
                if (measureStringLength(line) > measureStringLength(nowMaxStr)) {
                    nowMaxStr = line;
                }
                index++;
            }
            if ((!TextUtils.isEmpty(nowMaxStr) && !nowMaxStr.equals(recordMaxStr)) || isSetFontSizeByHeight) {
                // The paint must carry textSize before measuring, because drawLogo has just set
                // the caption size.
                mPaint.setTextSize(textSize);
                mPaint.getTextBounds(nowMaxStr, 0, nowMaxStr.length(), lyricTextRect);
                setFontSize(nowMaxStr, lyricTextRect.width());
                recordMaxStr = nowMaxStr;
            } else {
                mPaint.setTextSize(textSize);
            }
        }
    }

    private void drawLyrics(Canvas canvas) {
        if (!PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 7903, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            mPaint.setColor(context.getResources().getColor(R.color.lyric_unselected_color));
            mPaint.setShadowLayer(3, 2, 2, context.getResources().getColor(R.color.lyric_shawdow_color));
            // Outside a drag, the stored offset is clamped again against the edges just computed,
            // so the block follows a new size or resize.
            if (!isTouchMoving) {
                resetDraggingOffsetXAndDraggingOffsetY();
            }
            if (isOddNumRows) {
                int middleIndex = (lyricsCount - 1) / 2;
                for (int index = 0; index < lyricsCount; index++) {
                    int offsetValue = Math.abs(index - middleIndex);
                    if (index < middleIndex) {
                        canvas.drawText(selectedLyricList.get(index), (viewWidth / 2) + draggingOffsetX, lyricBaseLine -
                                (offsetValue) * lyricTextRectHeight + draggingOffsetY, mPaint);
                    } else {
                        canvas.drawText(selectedLyricList.get(index), (viewWidth / 2) + draggingOffsetX, lyricBaseLine +
                                (offsetValue) * lyricTextRectHeight + draggingOffsetY, mPaint);
                    }
                }
            } else {
                int middleIndex = lyricsCount / 2;
                for (int index = 0; index < lyricsCount; index++) {
                    if (index < middleIndex) {
                        canvas.drawText(selectedLyricList.get(index), (viewWidth / 2) + draggingOffsetX, lyricBaseLine -
                                (lyricTextRectHeight / 2) - (middleIndex - index - 1) * lyricTextRectHeight + draggingOffsetY, mPaint);
                    } else {
                        canvas.drawText(selectedLyricList.get(index), (viewWidth / 2) + draggingOffsetX, (lyricBaseLine +
                                lyricTextRectHeight / 2) + (index - middleIndex) * lyricTextRectHeight + draggingOffsetY, mPaint);
                    }
                }
            }
            // Clears the shadow so later uses of the paint draw without it.
            mPaint.setShadowLayer(0, 0, 0, 0);
        }
    }

    /**
     * The logo is centered horizontally with its bottom logoPadding px above the view bottom; the
     * caption baseline sits half a logo height above the logo's top.
     */
    private void drawLogo(Canvas canvas) {
        if (!PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 7904, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            canvas.drawBitmap(logoBitmap, (viewWidth - logoBitmap.getWidth()) / 2, viewHeight - logoBitmap.getHeight() - logoPadding, mPaint);
            int offsetTextParam = 3;
            // For an 80 px logo in a 1600 px view this is 1600 - 120 - 10 = 1470.
            int textY = viewHeight - logoBitmap.getHeight() * offsetTextParam / 2 - logoPadding;
            // logoTextRect is measured further down, so this uses the bounds from the previous
            // draw, which have zero height on the first draw.
            logoTextTopPosition = textY - logoTextRect.height();
            if (!TextUtils.isEmpty(musicName) && !TextUtils.isEmpty(singerName)) {
                canvas.save();
                int textSize = 12;
                float scale = context.getResources().getDisplayMetrics().density;
                // 12 dp in px with rounding: density 3 gives 36.5.
                mPaint.setTextSize(textSize * scale + 0.5f);
                String logoText = musicName + " · " + singerName;
                mPaint.getTextBounds(logoText, 0, logoText.length(), logoTextRect);
                mPaint.setColor(context.getResources().getColor(R.color.white));
                // setColor replaces alpha, so the caption alpha must follow it.
                mPaint.setAlpha(85);
                canvas.drawText(logoText, targetRect.centerX(), textY, mPaint);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every action so the view keeps getting the move and up events of a
        // gesture; other actions only update mCurrentX and mCurrentY.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 7905, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        mCurrentX = (int) event.getX();
        mCurrentY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown();
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove();
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp();
                break;
        }
        return true;
    }

    /**
     * Only the start point is reset here, so the first move adds the previous gesture's offset.
     */
    void onTouchDown() {
        isTouchMoving = false;
        mPreviousX = mCurrentX;
        mPreviousY = mCurrentY;
    }

    /**
     * The first move adds the last gesture's offset. After that, mPrevious is set to current minus
     * the clamped offset, so current - previous stays the running total and dragging back from an
     * edge responds at once. Example: last offset 20, down at x 100, move to 130 gives 50; a move
     * to 140 then sees previous 80 and gives 60.
     */
    void onTouchMove() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7906, new Class[0], Void.TYPE).isSupported) {
            if (isTouchMoving) {
                draggingOffsetX = mCurrentX - mPreviousX;
                draggingOffsetY = mCurrentY - mPreviousY;
            } else {
                isTouchMoving = true;
                draggingOffsetX = (mCurrentX - mPreviousX) + lastDraggingOffsetX;
                draggingOffsetY = (mCurrentY - mPreviousY) + lastDraggingOffsetY;
            }
            resetDraggingOffsetXAndDraggingOffsetY();
            mPreviousX = (mCurrentX - draggingOffsetX);
            mPreviousY = (mCurrentY - draggingOffsetY);
            invalidate();
        }
    }

    /**
     * Keeps the shifted block within the view's width and between titleBarHeight and the caption
     * top less lyricHeightPadding. The bottom check runs last, so it wins when the block is taller
     * than that space.
     */
    private void resetDraggingOffsetXAndDraggingOffsetY() {
        if ((allLyricsLeftLinePosition + draggingOffsetX) < 0) {
            draggingOffsetX = -allLyricsLeftLinePosition;
        }
        if ((allLyricsRightLinePosition + draggingOffsetX) > viewWidth) {
            draggingOffsetX = (viewWidth - allLyricsRightLinePosition);
        }
        if ((allLyricsTopLinePosition + draggingOffsetY) < titleBarHeight) {
            draggingOffsetY = -(allLyricsTopLinePosition - titleBarHeight);
        }
        if (((allLyricsBottomLinePosition + draggingOffsetY) > (logoTextTopPosition - lyricHeightPadding))) {
            draggingOffsetY = (logoTextTopPosition - lyricHeightPadding - allLyricsBottomLinePosition);
        }
    }

    /**
     * Saves the offset reached as the start of the next gesture.
     */
    void onTouchUp() {
        isTouchMoving = false;
        lastDraggingOffsetX = draggingOffsetX;
        lastDraggingOffsetY = draggingOffsetY;
    }

    /**
     * Keeps the caller's list itself and requests no redraw; the count and longest line are
     * recomputed on the next onDraw.
     */
    public void setSelectedLyricsList(List<String> selectedLyricList) {
        this.selectedLyricList = selectedLyricList;
    }

    /**
     * The new drawable is stretched to the full view bounds on the next draw.
     */
    public void setSrcDrawable(Drawable srcDrawable) {
        if (!PatchProxy.proxy(new Object[]{srcDrawable}, this, changeQuickRedirect, false, 7907, new Class[]{Drawable.class}, Void.TYPE).isSupported) {
            this.srcDrawable = srcDrawable;
            invalidate();
        }
    }

    private void initPaint() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7908, new Class[0], Void.TYPE).isSupported) {
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(textSize);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setAlpha(255);
            mPaint.setDither(true);
            mPaint.setSubpixelText(true);
            mPaint.setFilterBitmap(false);
        }
    }

    /**
     * Steps textSize down while the line is wider than three quarters of the view and up while it
     * is narrower, remeasures, and recurses. It stops when the width lies between maxWidth - 10
     * and maxWidth, or when the sizes start alternating. For example, a view width of 1080 gives
     * maxWidth 810, so a width of 800 to 810 px ends the search.
     */
    private void setFontSize(String inputStr, int textWidth) {
        if (!PatchProxy.proxy(new Object[]{inputStr, new Integer(textWidth)}, this, changeQuickRedirect, false, 7909, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            int maxWidth = viewWidth * 3 / 4;
            if (!TextUtils.isEmpty(inputStr)) {
                if (textWidth > maxWidth) {
                    if (isFirstTimeComing) {
                        changeType = 1;
                        isFirstTimeComing = false;
                    }
                    if (changeType != 2) {
                        // From 100, a too-wide line steps to 50. If it is still too wide, 50 - 50
                        // is not positive, so only the step drops to 30, and the next call reaches
                        // 20. If that fits, the reversal drops the step to 10 and the size rises
                        // to 30.
                        if (textSizeRecord > textSizeOffset50) {
                            textSizeRecord = textSizeOffset50;
                        } else if (textSizeRecord == textSizeOffset50) {
                            textSizeRecord = textSizeOffset30;
                        } else if (textSizeRecord == textSizeOffset30) {
                            textSizeRecord = textSizeOffset10;
                        } else if (textSizeRecord == textSizeOffset10) {
                            textSizeRecord = textSizeOffset5;
                        }
                    }
                    // A step that would take the size to zero or below is not applied; the step
                    // shrinks instead and the next call tries again.
                    if ((textSize - textSizeRecord) > 0) {
                        textSize = (textSize - textSizeRecord);
                    } else {
                        if (textSizeRecord == textSizeOffset50) {
                            textSizeRecord = textSizeOffset30;
                        } else if (textSizeRecord == textSizeOffset30) {
                            textSizeRecord = textSizeOffset10;
                        } else if (textSizeRecord == textSizeOffset10) {
                            textSizeRecord = textSizeOffset5;
                        }
                    }
                    changeType = 2;
                } else {
                    if (isFirstTimeComing) {
                        changeType = 2;
                        isFirstTimeComing = false;
                    }
                    if (changeType != 1) {
                        if (textSizeRecord > textSizeOffset50) {
                            textSizeRecord = textSizeOffset50;
                        } else if (textSizeRecord == textSizeOffset50) {
                            textSizeRecord = textSizeOffset30;
                        } else if (textSizeRecord == textSizeOffset30) {
                            textSizeRecord = textSizeOffset10;
                        } else if (textSizeRecord == textSizeOffset10) {
                            textSizeRecord = textSizeOffset5;
                        }
                    }
                    textSize = (textSize + textSizeRecord);
                    changeType = 1;
                }
                mPaint.setTextSize(textSize);
                mPaint.getTextBounds(inputStr, 0, inputStr.length(), lyricTextRect);
                int textWidth2 = lyricTextRect.width();
                if (textWidth2 > maxWidth || Math.abs(textWidth2 - maxWidth) > 10) {
                    // Once three sizes are held, the history shifts on each call. An oldest size
                    // that is larger than the middle one and equal to the newest, such as 40, 35,
                    // 40, means the search is alternating, so it settles at the size just set.
                    if (textSizeCount > 2) {
                        float widthFirst = tempViewWidthMap.get(0);
                        float widthSecond = tempViewWidthMap.get(1);
                        float widthThird = tempViewWidthMap.get(2);
                        tempViewWidthMap.put(0, widthSecond);
                        tempViewWidthMap.put(1, widthThird);
                        tempViewWidthMap.put(2, textSize);
                        if ((widthFirst > widthSecond) && (widthFirst == widthThird)) {
                            setAttrAfterSetFontSizeByWidth();
                            return;
                        }
                    } else {
                        tempViewWidthMap.put(textSizeCount, textSize);
                    }
                    textSizeCount++;
                    setFontSize(inputStr, textWidth2);
                } else {
                    setAttrAfterSetFontSizeByWidth();
                }
            }
        }
    }

    /**
     * Ends a width search by resetting its state and the height flag. It then derives line height,
     * centered baseline and side edges from the final size; viewWidth 1080 and an 805 px line give
     * left 137 and right 942.
     */
    private void setAttrAfterSetFontSizeByWidth() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7910, new Class[0], Void.TYPE).isSupported) {
            textSizeCount = 0;
            tempViewWidthMap.clear();
            textSizeRecord = textSizeOffsetOrigin;
            isFirstTimeComing = true;
            isSetFontSizeByHeight=false;
            fontMetrics = mPaint.getFontMetricsInt();
            lyricTextRectHeight = fontMetrics.bottom - fontMetrics.top;
            lyricBaseLine = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
            lyricTextRectHeight = fontMetrics.bottom - fontMetrics.top;
            allLyricsLeftLinePosition = (viewWidth - lyricTextRect.width()) / 2;
            allLyricsRightLinePosition = ((viewWidth - lyricTextRect.width()) / 2) + lyricTextRect.width();
        }
    }

    /**
     * Moves textSize by 5 px per call: down while the block passes the caption limit or rises
     * above titleBarHeight, up otherwise. It recomputes the top and bottom edges for the same
     * middleIndex before deciding whether to recurse.
     */
    private void setFontSize(int middleIndex) {
        if (!PatchProxy.proxy(new Object[]{new Integer(middleIndex)}, this, changeQuickRedirect, false, 7911, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            if (allLyricsBottomLinePosition > (logoTextTopPosition - lyricHeightPadding) || allLyricsTopLinePosition < titleBarHeight) {
                textSize = (textSize - textSizeOffset5);
            } else {
                textSize = (textSize + textSizeOffset5);
            }
            mPaint.setTextSize(textSize);
            // Remeasures the longest line so the side edges set on exit match the new size;
            // recordMaxStr stays null until a width search has run.
            if (recordMaxStr != null) {
                mPaint.getTextBounds(recordMaxStr, 0, recordMaxStr.length(), lyricTextRect);
            }
            fontMetrics = mPaint.getFontMetricsInt();
            lyricTextRectHeight = fontMetrics.bottom - fontMetrics.top;
            if (isOddNumRows) {
                getOddAllLyricsTopLinePosition(middleIndex);
                getOddAllLyricsBottomLinePosition(middleIndex);
            } else {
                getEvenAllLyricsTopLinePosition(middleIndex);
                getEvenAllLyricsBottomLinePosition(middleIndex);
            }
            // This repeats while the bottom is more than 10 px from the caption limit or the top
            // more than 10 px from the title bar, so the search tries to make both edges touch.
            if ((allLyricsBottomLinePosition > (logoTextTopPosition - lyricHeightPadding) || Math.abs(allLyricsBottomLinePosition - (logoTextTopPosition - lyricHeightPadding)) > 10)
                    || allLyricsTopLinePosition < titleBarHeight || Math.abs(allLyricsTopLinePosition - titleBarHeight) > 10) {
                // Same alternation check as the width search, for example 80, 75, 80. On exit it
                // resets only the count and the history, then refreshes baseline, line height and
                // side edges.
                if (textSizeCount > 2) {
                    float widthFirst = tempViewWidthMap.get(0);
                    float widthSecond = tempViewWidthMap.get(1);
                    float widthThird = tempViewWidthMap.get(2);
                    tempViewWidthMap.put(0, widthSecond);
                    tempViewWidthMap.put(1, widthThird);
                    tempViewWidthMap.put(2, textSize);
                    if ((widthFirst > widthSecond) && (widthFirst == widthThird)) {
                        textSizeCount=0;
                        tempViewWidthMap.clear();
                        fontMetrics = mPaint.getFontMetricsInt();
                        lyricBaseLine = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
                        lyricTextRectHeight = fontMetrics.bottom - fontMetrics.top;
                        allLyricsLeftLinePosition = (viewWidth - lyricTextRect.width()) / 2;
                        allLyricsRightLinePosition = ((viewWidth - lyricTextRect.width()) / 2) + lyricTextRect.width();
                        return;
                    }
                }else {
                    tempViewWidthMap.put(textSizeCount, textSize);
                }
                textSizeCount++;
                setFontSize(middleIndex);
            }
        }
    }

    /**
     * First line's baseline, lyricBaseLine - h/2 - (middleIndex - 1) * h, plus ascent, written
     * with top and bottom because h = bottom - top.
     */
    private void getEvenAllLyricsTopLinePosition(int middleIndex) {
        allLyricsTopLinePosition = (lyricBaseLine - (lyricTextRectHeight / 2) - (lyricTextRectHeight * middleIndex) - (fontMetrics.top - fontMetrics.ascent)) + fontMetrics.bottom;
    }

    /**
     * Last line's baseline plus descent: 4 lines, h 134, baseline 839 and bottom 28 give 839 + 67
     * + 134 + 28 = 1068.
     */
    private void getEvenAllLyricsBottomLinePosition(int middleIndex) {
        allLyricsBottomLinePosition = (lyricBaseLine + (lyricTextRectHeight / 2) + (lyricTextRectHeight * (middleIndex - 1)) + fontMetrics.bottom);
    }

    /**
     * Last line's baseline, middleIndex lines below lyricBaseLine, plus fontMetrics.bottom.
     */
    private void getOddAllLyricsBottomLinePosition(int middleIndex) {
        allLyricsBottomLinePosition = (lyricBaseLine + (lyricTextRectHeight * middleIndex) + fontMetrics.bottom);
    }

    /**
     * lyricBaseLine - (middleIndex + 1) * h + bottom equals the first line's baseline plus top;
     * subtracting (top - ascent) moves it down to that line's ascent.
     */
    private void getOddAllLyricsTopLinePosition(int middleIndex) {
        allLyricsTopLinePosition = (lyricBaseLine - (lyricTextRectHeight * (middleIndex + 1)) - (fontMetrics.top - fontMetrics.ascent)) + fontMetrics.bottom;
    }

    /**
     * drawLogo draws the caption only when both names are non-empty; no redraw is requested here.
     */
    public void setMusicNameAndSingerName(String musicName, String singerName) {
        this.musicName = musicName;
        this.singerName = singerName;
    }

    /**
     * Weighted length used to pick the longest line: each character inside the regex range counts
     * 2 and any other counts 1, so "abc" gives 3. The text must not be null.
     */
    public int measureStringLength(String text) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 7912, new Class[]{String.class}, Integer.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Integer) patchProxyResult.result).intValue();
        }
        int value = 0;
        for (int i = 0; i < text.length(); i++) {
            String temp = text.substring(i, i + 1);
            if (temp.matches("[Α-￥]")) {
                value = value + 2;
            } else {
                value = value + 1;
            }
        }
        return value;
    }
}
