/*
 * Renders time-synced karaoke lyrics as a vertically centred, scrollable list, and highlights the
 * sung part of the current line word by word. A player calls init with a parser, then calls
 * showLrc with the playback time; showLrc picks the line and word, animates offsetY toward that
 * line and triggers a redraw. onDraw lays each line out from currentLineIndex and offsetY, fading
 * lines by their distance from the scrolled line. Touch drags move offsetY directly with damped
 * overscroll, and flings animate it. A two-message Handler chain then scrolls back to the playing
 * line after the finger lifts. Each method first asks PatchProxy and, when that reports the call
 * as supported, returns its result instead of running the body.
 */
package com.telmerex.imusic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;

import com.telmerex.imusic.ksong.lyricparser.ColorUtil;
import com.telmerex.imusic.ksong.lyricparser.Constants;
import com.telmerex.imusic.ksong.lyricparser.KSongLyricsParserUtil;
import com.telmerex.imusic.ksong.lyricparser.LyricsLineInfo;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.net.util.IMLog;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeMap;

public class KSongLyricView extends View {
    /**
     * Static redirect handle that every PatchProxy.proxy call in this class passes in; nested
     * anonymous classes declare their own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private float yVelocity;
    private ValueAnimator offsetAnimator;
    private float touchDownX;
    private float touchDownY;
    private float offsetAtTouchDown;
    private OnLrcClickListener lrcClickListener;
    private Paint normalPaint;
    private Paint nextLinePaint;
    private Paint currentPaint;
    private Paint smallPaint;
    private Paint accentPaint;
    private Paint titlePaint;
    private KSongLyricsParserUtil lyricsParser;
    /**
     * Lines keyed by index, read as 0 through size()-1 throughout, so keys are expected to be
     * contiguous from 0. A null or empty map makes onDraw draw the watermark instead.
     */
    private TreeMap<Integer, LyricsLineInfo> lyricsLines;
    private Context context;
    private String watermarkText;
    private float currentLineWidth;
    private int currentWordInterval;
    private int fontSize;
    private boolean hasLrc;
    private boolean isResizing;
    private String playDefIcon;
    private int currentLineIndex;
    private LyricsLineInfo currentLineInfo;
    private int currentWordIndex;
    /**
     * Pixel gap that is used twice: getLineHeight adds it to the text height, and the drawing code
     * also uses it as the top and bottom margin outside which no line is drawn.
     */
    private int spaceLineHeight;
    private int scrollDuration;
    private float offsetY;
    private int clipPadding;
    private int extraPadding;
    private int lineSpacingCount;
    private boolean isSeeking;
    private boolean isTouching;
    /**
     * Alpha range for fading lines: the line under the scroll position gets maxAlpha, and each
     * line of distance subtracts an integer step derived from the gap to minAlpha.
     */
    private int maxAlpha;
    private int minAlpha;
    /**
     * Message codes 0 and 1; the Handler switch matches on the literals 0 and 1, so these two
     * values must stay equal to them.
     */
    private int resumeMsgId;
    private int resumeDelayMs;
    private int finishScrollMsgId;
    private int checkIntervalMs;
    private Handler messageHandler;
    private boolean isTouchEnable;
    private final int overscrollLimit;
    /**
     * Reused buffer that getCurrentLyricInfo clears and refills on each call, so callers share one
     * list instance.
     */
    private ArrayList<LyricsLineInfo> lineInfoList;
    private LyricLastWordListener lastWordListener;

    /**
     * Runs last in the constructor, so it overwrites the constructor defaults. updateTextSizes
     * runs before the styled attributes are read, so sizes set in XML win over
     * Constants.lrcFontSize. Any attribute left unset keeps the size or default already in place.
     * A later setFontSize or updateTextSizes call resets the XML sizes again.
     */
    private void initView(Context context, AttributeSet attrs, int defStyle) {
        if (PatchProxy.proxy(new Object[]{context, attrs, new Integer(defStyle)}, this, changeQuickRedirect, false, 18802, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.context = context;
        this.watermarkText = "爱听" + getYear() + ",传播好的音乐";
        this.normalPaint = new Paint();
        this.normalPaint.setDither(true);
        this.normalPaint.setAntiAlias(true);
        this.normalPaint.setTypeface(Typeface.SANS_SERIF);
        this.nextLinePaint = new Paint();
        this.nextLinePaint.setDither(true);
        this.nextLinePaint.setAntiAlias(true);
        this.nextLinePaint.setTypeface(Typeface.SANS_SERIF);
        this.currentPaint = new Paint();
        this.currentPaint.setDither(true);
        this.currentPaint.setAntiAlias(true);
        this.currentPaint.setColor(-1);
        this.currentPaint.setTypeface(Typeface.SANS_SERIF);
        this.titlePaint = new Paint();
        this.titlePaint.setDither(true);
        this.titlePaint.setAntiAlias(true);
        this.titlePaint.setTypeface(Typeface.SANS_SERIF);
        this.smallPaint = new Paint();
        this.smallPaint.setDither(true);
        this.smallPaint.setAntiAlias(true);
        this.smallPaint.setTypeface(Typeface.SANS_SERIF);
        this.accentPaint = new Paint();
        this.accentPaint.setDither(true);
        this.accentPaint.setAntiAlias(true);
        this.playDefIcon = context.getResources().getString(R.string.play_def_icon);
        updateColors();
        updateTextSizes();
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.touchSlop = configuration.getScaledTouchSlop();
        this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // Only five attributes are handled; for each one the default passed to getDimension or
        // getBoolean applies only when the value cannot be resolved.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ksonglyricview, defStyle, 0);
        int indexCount = array.getIndexCount();
        int i = 0;
        while (i < indexCount) {
            int index = array.getIndex(i);
            if (index == R.styleable.ksonglyricview_currentFontSize) {
                float dimension = array.getDimension(index, Constants.lrcFontSize);
                this.currentPaint.setTextSize(dimension);
                this.titlePaint.setTextSize(dimension);
            } else if (index == R.styleable.ksonglyricview_spaceLineHeight) {
                this.spaceLineHeight = (int) array.getDimension(index, 35.0f);
            } else if (index == R.styleable.ksonglyricview_goneFontSize) {
                this.normalPaint.setTextSize(array.getDimension(index, Constants.lrcFontSize));
            } else if (index == R.styleable.ksonglyricview_currentSecondFontSize) {
                this.nextLinePaint.setTextSize(array.getDimension(index, Constants.lrcFontSize));
            } else if (index == R.styleable.ksonglyricview_isTouchEnable) {
                this.isTouchEnable = array.getBoolean(index, true);
            }
            i++;
        }
        array.recycle();
    }

    public KSongLyricView(Context context) {
        this(context, null);
    }

    public KSongLyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The defaults are assigned before initView so that the XML attributes for spaceLineHeight and
     * isTouchEnable can replace them.
     */
    public KSongLyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.currentLineIndex = -1;
        this.currentLineInfo = null;
        this.currentWordIndex = -1;
        this.spaceLineHeight = 35;
        this.scrollDuration = 400;
        this.offsetY = 0.0f;
        this.currentLineWidth = 0.0f;
        this.currentWordInterval = 0;
        this.clipPadding = 15;
        this.extraPadding = 15;
        this.lineSpacingCount = 2;
        this.isSeeking = false;
        this.isTouching = false;
        this.isResizing = false;
        this.maxAlpha = 255;
        this.minAlpha = 180;
        this.resumeMsgId = 0;
        this.resumeDelayMs = 1500;
        this.finishScrollMsgId = 1;
        this.checkIntervalMs = 1000;
        // Handler() with no looper argument binds to the looper of the thread that builds the
        // view. Messages posted by onTouchUp are handled there.
        this.messageHandler = new Handler() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void handleMessage(Message msg) {
                if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 18842, new Class[]{Message.class}, Void.TYPE).isSupported) {
                    return;
                }
                switch (msg.what) {
                    // Message 0 arrives resumeDelayMs after the finger lifts. If no new touch has
                    // started, it schedules message 1 checkIntervalMs later, so the view returns
                    // roughly 2.5 s after release with the defaults.
                    case 0:
                        if (!KSongLyricView.this.isTouching) {
                            KSongLyricView.this.messageHandler.sendEmptyMessageDelayed(KSongLyricView.this.finishScrollMsgId, (long) KSongLyricView.this.checkIntervalMs);
                            return;
                        }
                        return;
                    // Message 1 ends seek mode and animates offsetY back to the playing line.
                    // Clearing isSeeking first matters because animateScrollTo cancels its own
                    // animation while isSeeking is still true.
                    case 1:
                        KSongLyricView.this.isSeeking = false;
                        KSongLyricView.this.animateScrollTo(KSongLyricView.this.currentLineIndex * KSongLyricView.this.getLineHeight(KSongLyricView.this.normalPaint));
                        KSongLyricView.this.refreshView();
                        return;
                    default:
                        return;
                }
            }
        };
        this.isTouchEnable = true;
        this.overscrollLimit = 360;
        this.lineInfoList = new ArrayList();
        this.lastWordListener = null;
        initView(context, attrs, defStyle);
    }

    private String getYear() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18803, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        Calendar instance = Calendar.getInstance();
        // Field 1 of Calendar is Calendar.YEAR, so this returns the current year as a decimal
        // string such as "2030".
        return instance.get(1) + "";
    }

    /**
     * Resets every paint to Constants.lrcFontSize. smallPaint gets two thirds of it through
     * integer division, so a size of 40 gives 40/3 = 13, times 2 = 26, not 26.67.
     */
    private void updateTextSizes() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18804, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.fontSize = (int) Constants.lrcFontSize;
        this.normalPaint.setTextSize((float) this.fontSize);
        this.nextLinePaint.setTextSize((float) this.fontSize);
        this.smallPaint.setTextSize((float) ((this.fontSize / 3) * 2));
        this.currentPaint.setTextSize((float) this.fontSize);
        this.titlePaint.setTextSize((float) this.fontSize);
        this.accentPaint.setTextSize((float) this.fontSize);
    }

    /**
     * normalPaint keeps the base fontSize while the current and title paints take currentTextSize.
     * Both are multiplied by scale / 3.4285715, so passing that constant as scale leaves the sizes
     * unscaled. nextLinePaint and smallPaint are not changed here.
     */
    public void setCurrentTextSize(int currentTextSize, float scale) {
        if (PatchProxy.proxy(new Object[]{new Integer(currentTextSize), new Float(scale)}, this, changeQuickRedirect, false, 18805, new Class[]{Integer.TYPE, Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        float dentity = scale / 3.4285715f;
        this.normalPaint.setTextSize(((float) this.fontSize) * dentity);
        this.currentPaint.setTextSize(((float) currentTextSize) * dentity);
        this.titlePaint.setTextSize(((float) currentTextSize) * dentity);
        invalidate();
    }

    /**
     * Converts dp to pixels and applies the result to the normal, current and title paints only.
     * Line heights derive from normalPaint, so scroll positions change scale too.
     */
    public void setCurrentTextSize(int currentTextSizeUnit) {
        if (PatchProxy.proxy(new Object[]{new Integer(currentTextSizeUnit)}, this, changeQuickRedirect, false, 18806, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.normalPaint.setTextSize((float) ViewUtil.dip2px(getContext(), currentTextSizeUnit));
        this.currentPaint.setTextSize((float) ViewUtil.dip2px(getContext(), currentTextSizeUnit));
        this.titlePaint.setTextSize((float) ViewUtil.dip2px(getContext(), currentTextSizeUnit));
        invalidate();
    }

    /**
     * currentPaint draws the unsung text and titlePaint overlays the sung part, so these two
     * colours form the karaoke contrast.
     */
    private void updateColors() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18807, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.titlePaint.setColor(getResources().getColor(R.color.iting_v2_title_color));
        this.smallPaint.setColor(getResources().getColor(R.color.iting_v2_title_color));
        this.accentPaint.setColor(getResources().getColor(R.color.iting_v2_title_color));
        this.nextLinePaint.setColor(getResources().getColor(R.color.iting_v2_tag_text_color));
        this.currentPaint.setColor(ColorUtil.parserColor("#fefefe"));
        this.normalPaint.setColor(ColorUtil.parserColor("#767f83"));
    }

    /**
     * Draws the lyric list only when hasLrc is set and lyricsLines holds at least one line;
     * otherwise it draws the year watermark centred in the view.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 18808, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        if (this.hasLrc && this.lyricsLines != null && this.lyricsLines.size() != 0) {
            drawLyrics(canvas);
        } else {
            drawWatermark(canvas);
        }
        if (this.isSeeking) {
        }
    }

    private void drawWatermark(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 18810, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        this.currentPaint.getFontMetrics();
        float measureText = this.currentPaint.measureText(this.watermarkText);
        int textHeight = (int) getTextHeight(this.currentPaint);
        canvas.save();
        // Centres the text horizontally. getTextHeight is usually negative, so (height -
        // textHeight) / 2 lowers the baseline below mid-height. For example, height 600 and text
        // height -40 give a baseline at 320, which centres the glyphs.
        float width = (((float) getWidth()) - measureText) / 2.0f;
        float measuredHeight = (float) ((getMeasuredHeight() - textHeight) / 2);
        canvas.drawText(this.watermarkText, width, measuredHeight, this.currentPaint);
        // Clips to the left half of the text width and redraws the string with titlePaint, so the
        // left half shows in the title colour and the right half in currentPaint's colour.
        canvas.clipRect(width, (measuredHeight - ((float) Math.abs(textHeight))) - ((float) this.clipPadding), (measureText / 2.0f) + width, (measuredHeight + ((float) Math.abs(textHeight))) + ((float) this.clipPadding));
        canvas.drawText(this.watermarkText, width, measuredHeight, this.titlePaint);
        canvas.restore();
    }

    /**
     * Lines are placed relative to currentLineIndex and offsetY, so a settled scroll (offsetY
     * equal to currentLineIndex times line height) puts the current baseline at lineHeight +
     * spaceLineHeight from the top. Only lines whose baselines fall between that top margin and
     * height minus lineHeight minus spaceLineHeight are drawn. Line lookups use Integer autoboxing
     * on the TreeMap keys.
     */
    private void drawLyrics(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 18811, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        // centY is only used for the log output below; the actual drawing uses currentLineY.
        float centY = (getMeasuredHeight() - (int) getTextHeight(this.titlePaint)) / 2 + this.currentLineIndex * getLineHeight(this.normalPaint) - this.offsetY;
        float currentLineY = getLineHeight(this.normalPaint) + this.spaceLineHeight + this.currentLineIndex * getLineHeight(this.normalPaint) - this.offsetY;
        IMLog.d("LrcText", "centY=" + centY + " lyricsLineNum:" + this.currentLineIndex + " measuredHeight:" + getMeasuredHeight()
                + " LineHeight:" + getLineHeight(this.normalPaint) + " TextHeight:" + getTextHeight(this.titlePaint) + " offsetY:" + this.offsetY);
        // lines above the current one, faded by their distance from the scrolled line
        try {
            // Walks upward from the line just above the current one. Each earlier line sits
            // higher, so the first one above the top margin ends the loop. With currentLineIndex
            // -1 this loop does not run.
            for (int i = this.currentLineIndex - 1; i >= 0; i--) {
                String lineLyrics = this.lyricsLines.get(i).getLineLyrics();
                float measureText = this.normalPaint.measureText(lineLyrics);
                float x = (getWidth() - measureText) / 2.0f;
                float y = currentLineY - (this.currentLineIndex - i) * getLineHeight(this.normalPaint);
                if (y < getLineHeight(this.normalPaint) + this.spaceLineHeight) {
                    break;
                }
                // Lines that are still below the bottom margin, which happens while the user drags
                // far upward, are skipped but the walk continues toward lines higher up.
                if (!(getLineHeight(this.normalPaint) + y + this.spaceLineHeight > getHeight())) {
                    // Worked fade: height 800, text height 50 and spaceLineHeight 35 give line
                    // height 85, so visibleLines = 400 / 120 + 1 = 4. The step is 75 / 4 = 18, and
                    // a line two away from the scroll line gets alpha 255 - 36 = 219.
                    int visibleLines = getHeight() / 2 / (getLineHeight(this.normalPaint) + this.spaceLineHeight) + 1;
                    int alpha = Math.max(this.maxAlpha - (this.maxAlpha - this.minAlpha) / visibleLines * Math.abs(getScrollLrcLineNum() - i), 0);
                    this.normalPaint.setAlpha(alpha);
                    canvas.drawText(lineLyrics, x, y, this.normalPaint);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // currentLineY is passed as the centY parameter, so the current line shares the coordinate
        // system of the surrounding lines.
        drawCurrentLine(canvas, currentLineY);
        // lines below the current one; the next line uses its own paint
        for (int i = this.currentLineIndex + 1; i < this.lyricsLines.size(); i++) {
            String lineLyrics = this.lyricsLines.get(i).getLineLyrics();
            float measureText = this.normalPaint.measureText(lineLyrics);
            float x = (getWidth() - measureText) / 2.0f;
            // Lines below the current one are laid out downward; once one passes the bottom margin
            // the method returns, because every later line is lower still.
            float y = (i - this.currentLineIndex) * getLineHeight(this.normalPaint) + currentLineY;
            if (!(y < getLineHeight(this.normalPaint) + this.spaceLineHeight)) {
                if (getLineHeight(this.normalPaint) + y + this.spaceLineHeight > getHeight()) {
                    return;
                }
                int visibleLines = getHeight() / 2 / (getLineHeight(this.normalPaint) + this.spaceLineHeight) + 1;
                int alpha = Math.max(this.maxAlpha - (this.maxAlpha - this.minAlpha) / visibleLines * Math.abs(getScrollLrcLineNum() - i), 0);
                this.normalPaint.setAlpha(alpha);
                // The line right after the current one is drawn with nextLinePaint, which is
                // measured and positioned with its own metrics. Its y can therefore differ from
                // the normalPaint-based y when the two paints differ in size.
                if (i == this.currentLineIndex + 1) {
                    this.nextLinePaint.setAlpha(alpha);
                    float nextLineWidth = this.nextLinePaint.measureText(lineLyrics);
                    canvas.drawText(lineLyrics, (getWidth() - nextLineWidth) / 2.0f,
                            (i - this.currentLineIndex) * getLineHeight(this.nextLinePaint) + currentLineY, this.nextLinePaint);
                } else {
                    canvas.drawText(lineLyrics, x, y, this.normalPaint);
                }
            }
        }
    }

    /**
     * Draws the whole line in currentPaint, then clips to the sung width and redraws it in
     * titlePaint, producing the left-to-right karaoke fill. Nothing is drawn when the baseline is
     * outside the margins or when no line exists at currentLineIndex (for example at -1).
     * Exceptions such as a word index past the words array are caught and printed.
     */
    private void drawCurrentLine(Canvas canvas, float centY) {
        if (PatchProxy.proxy(new Object[]{canvas, new Float(centY)}, this, changeQuickRedirect, false, 18812, new Class[]{Canvas.class, Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (centY >= ((float) (getLineHeight(this.normalPaint) + this.spaceLineHeight)) && ((float) getLineHeight(this.normalPaint)) + centY + ((float) this.spaceLineHeight) <= ((float) getHeight())) {
            LyricsLineInfo lyricsLineInfo = this.lyricsLines.get(Integer.valueOf(this.currentLineIndex));
            if (lyricsLineInfo != null) {
                try {
                    String lineLyrics = lyricsLineInfo.getLineLyrics();
                    float measureText = this.titlePaint.measureText(lineLyrics);
                    // Index -1 marks the whole line as sung, so the overlay covers the full
                    // measured width.
                    if (this.currentWordIndex == -1) {
                        this.currentLineWidth = measureText;
                    } else {
                        String[] lyricsWords = lyricsLineInfo.getLyricsWords();
                        int[] wordsDisInterval = lyricsLineInfo.getWordsDisInterval();
                        String sungWords = "";
                        int i = 0;
                        // Concatenates every word before the current one; the sung words are not
                        // trimmed, so any spaces they hold count in the measured width.
                        while (i < this.currentWordIndex) {
                            sungWords = sungWords + lyricsWords[i];
                            i++;
                        }
                        String currentWord = lyricsWords[this.currentWordIndex].trim();
                        // The sung width is the width of the earlier words plus the fraction
                        // currentWordInterval / wordsDisInterval of the current word's width. For
                        // example, 120 px of sung words, a 40 px word, an interval of 400 and a
                        // progress of 100 give 120 + 40 / 400 * 100 = 130. A zero interval yields
                        // an infinite or NaN width.
                        this.currentLineWidth = this.titlePaint.measureText(sungWords) + (this.titlePaint.measureText(currentWord) / ((float) wordsDisInterval[this.currentWordIndex]) * ((float) this.currentWordInterval));
                    }
                    int textHeight = (int) getTextHeight(this.currentPaint);
                    float width = (((float) getWidth()) - measureText) / 2.0f;
                    canvas.save();
                    int visibleLines = getHeight() / 2 / (getLineHeight(this.normalPaint) + this.spaceLineHeight) + 1;
                    int max = Math.max(this.maxAlpha - (this.maxAlpha - this.minAlpha) / visibleLines * Math.abs(getScrollLrcLineNum() - this.currentLineIndex), 0);
                    this.currentPaint.setAlpha(max);
                    canvas.drawText(lineLyrics, width, centY, this.currentPaint);
                    // The clip spans the full text height plus clipPadding above and below the
                    // baseline. The absolute value is taken because getTextHeight is normally
                    // negative.
                    canvas.clipRect(width, (centY - ((float) Math.abs(textHeight))) - ((float) this.clipPadding), this.currentLineWidth + width, (((float) Math.abs(textHeight)) + centY) + ((float) this.clipPadding));
                    this.titlePaint.setAlpha(max);
                    canvas.drawText(lineLyrics, width, centY, this.titlePaint);
                    canvas.restore();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setTouchEnable(boolean touchEnable) {
        this.isTouchEnable = touchEnable;
    }

    /**
     * Consumes the whole gesture (returns true) only when lyrics exist, touch is enabled and lines
     * are loaded; otherwise it returns false and the events pass to other views. Action codes 0 to
     * 3 are MotionEvent DOWN, UP, MOVE and CANCEL.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 18814, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (!this.hasLrc || !this.isTouchEnable || this.lyricsLines == null) {
            return false;
        } else {
            // Every event is fed to the tracker before dispatch, so the MOVE handler's velocity
            // includes the current sample.
            trackVelocity(event);
            switch (event.getAction()) {
                case 0:
                    onTouchDown(event);
                    break;
                case 1:
                    onTouchUp(event);
                    break;
                case 2:
                    onTouchMove(event);
                    break;
                case 3:
                    onTouchCancel(event);
                    break;
                default:
                    break;
            }
            // Every handled event redraws, so alpha and highlight follow the new offsetY
            // immediately.
            refreshView();
            return true;
        }
    }

    /**
     * Obtains a tracker lazily on the first event after a release; releaseVelocityTracker recycles
     * it on ACTION_UP.
     */
    private void trackVelocity(MotionEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 18815, new Class[]{MotionEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);
    }

    private void releaseVelocityTracker() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18816, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
    }

    /**
     * Cancels any pending return-to-line messages and enters seek mode. isSeeking makes a running
     * animateScrollTo animation cancel itself, and isTouching makes offsetAnimator updates
     * ignored.
     */
    private void onTouchDown(MotionEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 18817, new Class[]{MotionEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        this.messageHandler.removeMessages(this.finishScrollMsgId);
        this.messageHandler.removeMessages(this.resumeMsgId);
        this.isSeeking = true;
        this.isTouching = true;
        // Drag position is computed relative to the offset at touch-down, so later moves add the
        // finger's total travel instead of accumulating deltas.
        this.offsetAtTouchDown = this.offsetY;
        this.touchDownX = event.getX();
        this.touchDownY = event.getY();
    }

    private void onTouchMove(MotionEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 18818, new Class[]{MotionEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        int size = this.lyricsLines.size();
        int lineHeight = getLineHeight(this.normalPaint);
        // Moving the finger up (smaller y) increases offsetY, which scrolls toward later lines.
        this.offsetY = (this.offsetAtTouchDown + this.touchDownY) - event.getY();
        // With half = size * lineHeight / 2, f = |offsetY - half| - half is positive only when
        // offsetY is below 0 or above size * lineHeight. It then equals the distance past that
        // edge.
        float f = this.offsetY - (((float) (size * lineHeight)) * 0.5f);
        f = Math.abs(f) - (((float) (size * lineHeight)) * 0.5f);
        // Pulls offsetY back toward the bound by the damped amount, with the sign taken from which
        // side was exceeded. For example, size 10 and line height 50 give half 250; offsetY -100
        // gives f = 100, damping removes 60, and offsetY becomes -40.
        if (f > 0.0f) {
            this.offsetY -= (dampOverscroll(f) * (this.offsetY - (((float) (size * lineHeight)) * 0.5f))) / Math.abs(this.offsetY - (((float) (size * lineHeight)) * 0.5f));
        }
        VelocityTracker velocityTracker = this.velocityTracker;
        // Units of 1000 give pixels per second, capped at the system maximum fling velocity; the
        // value is truncated to a whole number.
        velocityTracker.computeCurrentVelocity(1000, (float) this.maxFlingVelocity);
        this.yVelocity = (float) ((int) velocityTracker.getYVelocity());
    }

    // resistance applied when dragging past the lyric bounds
    private float dampOverscroll(float f) {
        // Up to 360 px past the edge, 60% of the drag is removed. Beyond that each extra pixel
        // loses 72%, and the two pieces meet at 216 removed, so the curve is continuous.
        if (f > 360.0f) {
            return 216.00002f + ((f - 360.0f) * 0.72f);
        }
        return 0.6f * f;
    }

    /**
     * Touch release schedules message 0 to start the return-to-line chain, then settles the
     * scroll. An out-of-range offset animates back to the nearest end. Otherwise, a fling faster
     * than the minimum animates to a projected target, and a slow release leaves offsetY where it
     * is.
     */
    private void onTouchUp(MotionEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 18819, new Class[]{MotionEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        releaseVelocityTracker();
        this.messageHandler.sendEmptyMessageDelayed(this.resumeMsgId, (long) this.resumeDelayMs);
        this.isTouching = false;
        int size = this.lyricsLines.size();
        int lineHeight = getLineHeight(this.normalPaint);
        if (this.offsetY < 0.0f) {
            animateOffsetTo(0);
        } else if (this.offsetY > ((float) ((size - 1) * lineHeight))) {
            animateOffsetTo((size - 1) * lineHeight);
        } else if (Math.abs(this.yVelocity) > ((float) this.minFlingVelocity)) {
            int signum = ((int) (((double) Math.signum(this.yVelocity)) * getSplineFlingDistance((int) this.yVelocity))) / 2;
            signum = ((int) this.offsetY) - signum;
            // A fling past either end is sent two lines beyond that end. When the animation ends,
            // offsetAnimator's end listener animates back to the bound, giving a bounce.
            if (signum < 0) {
                signum = getLineHeight(this.normalPaint) * -2;
            } else if (signum > (size - 1) * lineHeight) {
                signum = (size + 1) * lineHeight;
            }
            animateOffsetTo(signum);
        }
    }

    /**
     * Distance = scroll friction times 386.0878 (which is 9.80665 * 39.37) times pixels per inch
     * (density * 160) times 0.84, multiplied by exp(g * d / (d - 1)). Here d = ln 0.78 / ln 0.9,
     * about 2.358, and g comes from getG. Velocity 0 makes getG return negative infinity and this
     * method return 0.
     */
    public double getSplineFlingDistance(int velocity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(velocity)}, this, changeQuickRedirect, false, 18820, new Class[]{Integer.TYPE}, Double.TYPE);
        if (result.isSupported) {
            return (Double) result.result;
        }
        double g = getG(velocity);
        double decelMinusOne = (float) (Math.log(0.78d) / Math.log(0.9d)) - 1.0d;
        double flingFactor = ViewConfiguration.getScrollFriction() * (386.0878f * (this.context.getResources().getDisplayMetrics().density * 160.0f) * 0.84f);
        return Math.exp(g * ((float) (Math.log(0.78d) / Math.log(0.9d)) / decelMinusOne)) * flingFactor;
    }

    public double getG(int velocity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(velocity)}, this, changeQuickRedirect, false, 18821, new Class[]{Integer.TYPE}, Double.TYPE);
        if (result.isSupported) {
            return ((Double) result.result).doubleValue();
        }
        // Log of 0.35 times |velocity| over the same friction-times-physics coefficient that
        // getSplineFlingDistance uses; higher velocity gives a larger g and a longer distance.
        return Math.log(0.35f * Math.abs(velocity) / (ViewConfiguration.getScrollFriction() * 9.80665f * 39.37f * (this.context.getResources().getDisplayMetrics().density * 160.0f) * 0.84f));
    }

    /**
     * Only one offsetAnimator runs at a time: a running one has its listeners removed before
     * cancel, so its end handler cannot start a competing bounce. Updates are ignored while the
     * finger is down. When it ends it re-checks the bounds and animates back into [0, (size - 1) *
     * lineHeight] if needed.
     */
    private void animateOffsetTo(int endOffsetY) {
        if (PatchProxy.proxy(new Object[]{new Integer(endOffsetY)}, this, changeQuickRedirect, false, 18822, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (this.offsetAnimator != null) {
            if (this.offsetAnimator.isRunning()) {
                this.offsetAnimator.removeAllListeners();
                this.offsetAnimator.cancel();
            }
            this.offsetAnimator = null;
        }
        this.offsetAnimator = ValueAnimator.ofFloat(new float[]{this.offsetY, (float) endOffsetY});
        this.offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 18843, new Class[]{ValueAnimator.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (!KSongLyricView.this.isTouching) {
                    KSongLyricView.this.offsetY = ((Float) animation.getAnimatedValue()).floatValue();
                    KSongLyricView.this.refreshView();
                }
            }
        });
        this.offsetAnimator.addListener(new AnimatorListenerAdapter() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationEnd(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 18844, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Ending outside the range, as a fling target two lines past an end does, triggers
                // a second animation back to that end.
                if (!KSongLyricView.this.isTouching) {
                    int size = KSongLyricView.this.lyricsLines.size();
                    int lineHeight = KSongLyricView.this.getLineHeight(KSongLyricView.this.normalPaint);
                    if (KSongLyricView.this.offsetY < 0.0f) {
                        KSongLyricView.this.animateOffsetTo(0);
                    } else if (KSongLyricView.this.offsetY > ((float) ((size - 1) * lineHeight))) {
                        KSongLyricView.this.animateOffsetTo((size - 1) * lineHeight);
                    }
                }
            }
        });
        this.offsetAnimator.setDuration((long) this.scrollDuration);
        this.offsetAnimator.setInterpolator(new LinearInterpolator());
        this.offsetAnimator.start();
    }

    private int getScrollLrcLineNum() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18824, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int lineHeight = (int) ((this.offsetY + ((float) (getLineHeight(this.normalPaint) / 2))) / ((float) getLineHeight(this.normalPaint)));
        if (lineHeight >= this.lyricsLines.size()) {
            return this.lyricsLines.size() - 1;
        }
        if (lineHeight < 0) {
            return 0;
        }
        return lineHeight;
    }

    private void onTouchCancel(MotionEvent event) {
    }

    public void setLastWordListener(LyricLastWordListener lastWordListener) {
        this.lastWordListener = lastWordListener;
    }

    /**
     * Returns 0 while no parser or lines are loaded or while setFontSize is rebuilding lines.
     */
    public int getLineNumber() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18825, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        } else if (this.lyricsParser == null || this.isResizing || this.lyricsLines == null || this.lyricsLines.size() == 0) {
            return 0;
        } else {
            return this.lyricsLines.size();
        }
    }

    /**
     * Returns -1 in the same unloaded or resizing cases; otherwise -1 also means no line has been
     * reached yet.
     */
    public int getCurrentLineNumber() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18826, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        } else if (this.lyricsParser == null || this.isResizing || this.lyricsLines == null || this.lyricsLines.size() == 0) {
            return -1;
        } else {
            return this.currentLineIndex;
        }
    }

    /**
     * Reads key 0 directly, so it relies on the map starting at index 0.
     */
    public int getLyricsStartTime() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18827, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        } else if (this.lyricsLines == null || this.lyricsLines.size() <= 0) {
            return 0;
        } else {
            return this.lyricsLines.get(Integer.valueOf(0)).getStartTime();
        }
    }

    public void setOnLrcClickListener(OnLrcClickListener listener) {
        this.lrcClickListener = listener;
    }

    /**
     * Builds the lines from the parser using the view's measured width and titlePaint, so results
     * depend on the view having been measured. It resets the line, word, highlight and scroll
     * state back to the start.
     */
    public void init(KSongLyricsParserUtil lyricsParser) {
        if (PatchProxy.proxy(new Object[]{lyricsParser}, this, changeQuickRedirect, false, 18828, new Class[]{KSongLyricsParserUtil.class}, Void.TYPE).isSupported) {
            return;
        }
        this.lyricsParser = lyricsParser;
        this.lyricsLines = lyricsParser.getReconstructLyricsLineTreeMap(getMeasuredWidth(), this.titlePaint);
        this.currentLineIndex = -1;
        this.currentWordIndex = -1;
        this.currentLineWidth = 0.0f;
        this.offsetY = 0.0f;
        this.isTouching = false;
        this.isSeeking = false;
        refreshView();
    }

    /**
     * Synchronized with setFontSize, so a time update cannot interleave with a line rebuild. The
     * parser's play offset is added before the line and word lookups. Entering a new line resets
     * the highlight and animates the scroll to it; the word index and progress are then refreshed
     * on every call.
     */
    public synchronized void showLrc(int time) {
        if (PatchProxy.proxy(new Object[]{new Integer(time)}, this, changeQuickRedirect, false, 18829, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (this.lyricsParser == null || this.isResizing || this.lyricsLines == null || this.lyricsLines.size() == 0) {
            return;
        }
        time += this.lyricsParser.getPlayOffset();
        int lineNumber = this.lyricsParser.getLineNumber(time);
        // A line change scrolls to lineNumber * line height, which is the offset at which
        // drawLyrics puts that line in the current-line slot.
        if (lineNumber != this.currentLineIndex) {
            this.currentLineWidth = 0.0f;
            this.currentWordIndex = 0;
            int scrollOffset = getLineHeight(this.normalPaint) * lineNumber;
            this.currentLineIndex = lineNumber;
            animateScrollTo(scrollOffset);
        }
        this.currentWordIndex = this.lyricsParser.getDisWordsIndex(this.currentLineIndex, time);
        this.currentWordInterval = this.lyricsParser.getDisWordsIndexLen(this.currentLineIndex, time);
        if (this.currentLineIndex != -1) {
            LyricsLineInfo lyricsLineInfo = this.lyricsLines.get(Integer.valueOf(this.currentLineIndex));
            this.currentLineInfo = lyricsLineInfo;
            // playFirstWordIndex fires on every call while the word index is 0, not only once per
            // line; playLastWordIndex does the same while the last word is active.
            if (!(this.currentWordIndex != 0 || this.lastWordListener == null || lyricsLineInfo == null)) {
                this.lastWordListener.playFirstWordIndex(lyricsLineInfo.getStartTime());
            }
            if (lyricsLineInfo != null && this.currentWordIndex == lyricsLineInfo.getLyricsWords().length - 1 && this.lastWordListener != null) {
                this.lastWordListener.playLastWordIndex(lyricsLineInfo.getEndTime());
            }
        }
        refreshView();
    }

    public ArrayList<LyricsLineInfo> getCurrentLyricInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18830, new Class[0], ArrayList.class);
        if (result.isSupported) {
            return (ArrayList) result.result;
        }
        try {
            this.lineInfoList.clear();
            if (this.lyricsLines == null || this.lyricsLines.size() < 3) {
                return null;
            }
            if (this.currentLineIndex == -1 || this.currentLineIndex == 0) {
                this.lineInfoList.add(this.lyricsLines.get(Integer.valueOf(0)));
                this.lineInfoList.add(this.lyricsLines.get(Integer.valueOf(1)));
                this.lineInfoList.add(this.lyricsLines.get(Integer.valueOf(2)));
            } else {
                this.lineInfoList.add(this.lyricsLines.get(Integer.valueOf(this.currentLineIndex - 1)));
                this.lineInfoList.add(this.lyricsLines.get(Integer.valueOf(this.currentLineIndex)));
                this.lineInfoList.add(this.lyricsLines.get(Integer.valueOf(this.currentLineIndex + 1)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.lineInfoList;
    }

    /**
     * Unlike animateOffsetTo, this animator is not stored. It cancels itself on its first update
     * after a touch starts seek mode, so a user drag stops the automatic scroll.
     */
    private void animateScrollTo(int endOffsetY) {
        if (PatchProxy.proxy(new Object[]{new Integer(endOffsetY)}, this, changeQuickRedirect, false, 18831, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{this.offsetY, (float) endOffsetY});
        ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 18845, new Class[]{ValueAnimator.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (KSongLyricView.this.isSeeking) {
                    animation.cancel();
                } else {
                    KSongLyricView.this.offsetY = ((Float) animation.getAnimatedValue()).floatValue();
                    KSongLyricView.this.refreshView();
                }
            }
        });
        ofFloat.setDuration((long) this.scrollDuration);
        ofFloat.setInterpolator(new LinearInterpolator());
        ofFloat.start();
    }

    /**
     * Sum of descent and ascent, rounded up; ascent is negative, so the result is usually
     * negative. For example, ascent -37.1 and descent 9.8 give ceil(-27.3) = -27.
     */
    public double getTextHeight(Paint paint) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{paint}, this, changeQuickRedirect, false, 18832, new Class[]{Paint.class}, Double.TYPE);
        if (result.isSupported) {
            return (Double) result.result;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return Math.ceil((double) (fontMetrics.descent + fontMetrics.ascent));
    }

    /**
     * The absolute text height plus spaceLineHeight, for example 27 + 35 = 62. Every scroll offset
     * and line position in the view is a multiple of this value for normalPaint.
     */
    public int getLineHeight(Paint paint) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{paint}, this, changeQuickRedirect, false, 18833, new Class[]{Paint.class}, Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        return ((int) Math.abs(getTextHeight(paint))) + this.spaceLineHeight;
    }

    /**
     * Scales the gap by scale / 3.4285715, the same factor setCurrentTextSize uses. For example,
     * 35 at scale 6.857143 becomes 70.
     */
    public void setSpaceLineHeight(int lineHeight, float scale) {
        if (PatchProxy.proxy(new Object[]{new Integer(lineHeight), new Float(scale)}, this, changeQuickRedirect, false, 18834, new Class[]{Integer.TYPE, Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.spaceLineHeight = (int) (((float) lineHeight) * (scale / 3.4285715f));
        invalidate();
    }

    /**
     * Looks up the line for the time as given, without the play offset that showLrc adds. It
     * returns "" when there are no lyrics, when the index is at or past the end, or when no entry
     * exists (such as index -1). Otherwise it returns the text with a leading space.
     */
    public String getLineLrc(int time) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(time)}, this, changeQuickRedirect, false, 18835, new Class[]{Integer.TYPE}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else if (this.hasLrc && this.lyricsParser != null) {
            int lineNumber = this.lyricsParser.getLineNumber(time);
            if (this.lyricsLines == null || lineNumber >= this.lyricsLines.size()) {
                return "";
            }
            LyricsLineInfo lyricsLineInfo = this.lyricsLines.get(Integer.valueOf(lineNumber));
            if (lyricsLineInfo == null) {
                return "";
            }
            return " " + lyricsLineInfo.getLineLyrics();
        } else {
            return "";
        }
    }

    /**
     * invalidate is only allowed on the UI thread, so calls from other threads, such as a playback
     * callback invoking showLrc, go through postInvalidate.
     */
    private void refreshView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18836, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    public void setHasLrc(boolean hasLrc) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasLrc ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 18837, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.hasLrc = hasLrc;
        refreshView();
    }

    public boolean getHasLrc() {
        return this.hasLrc;
    }

    public void setFontColor() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18838, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        updateColors();
        refreshView();
    }

    /**
     * While isResizing is set, getLineNumber and getCurrentLineNumber report an empty view. The
     * lines are rebuilt with normalPaint at the reset size, and offsetY jumps straight to the
     * playing line without animation. isResizing is cleared before showLrc so that showLrc does
     * not return early and can refresh the word state. A null parser throws here.
     */
    public synchronized void setFontSize(int time) {
        if (PatchProxy.proxy(new Object[]{new Integer(time)}, this, changeQuickRedirect, false, 18839, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.isResizing = true;
        updateTextSizes();
        this.lyricsLines = this.lyricsParser.getReconstructLyricsLineTreeMap(getMeasuredWidth(), this.normalPaint);
        int lineNumber = this.lyricsParser.getLineNumber(time + this.lyricsParser.getPlayOffset());
        this.offsetY = (float) (getLineHeight(this.normalPaint) * lineNumber);
        if (lineNumber != this.currentLineIndex) {
            this.currentLineIndex = lineNumber;
        }
        refreshView();
        this.isResizing = false;
        showLrc(time);
    }

    /**
     * Resets sizes and re-aligns offsetY to the current line but keeps the existing line breaks.
     */
    public void setFontSize() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18840, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        updateTextSizes();
        this.offsetY = (float) (this.currentLineIndex * getLineHeight(this.normalPaint));
        refreshView();
    }

    public KSongLyricsParserUtil getLyricsParser() {
        return this.lyricsParser;
    }

    /**
     * After this, onDraw shows the watermark, touches are not consumed, and showLrc returns early
     * until init is called again.
     */
    public void releaseLyric() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18841, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            if (this.lyricsLines != null) {
                this.lyricsLines.clear();
                this.lyricsLines = null;
            }
            this.lyricsParser = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks fired by showLrc with the line's start time while its first word is active and
     * with its end time while its last word is active.
     */
    public interface LyricLastWordListener {
        void playFirstWordIndex(long startTime);

        void playLastWordIndex(long endTime);
    }

    public interface OnLrcClickListener {
        void onLrcPlayClicked(int time);
    }
}
