package com.telmerex.imusic.controller.diy.ringedit.ringdroid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.telmerex.imusic.controller.diy.ringedit.ringdroid.soundfile.CheapSoundFile;

/**
 * Draws a sound file's loudness frame by frame at one of five zoom levels (a quarter to four
 * pixels a frame), the selection between start and end, and the playback position. Positions are
 * pixels at the current zoom, counted from the start of the file.
 */
public class WaveformView extends View {
    private static final double[] ZOOM_FACTORS = {0.25, 0.5, 1.0, 2.0, 4.0};

    public interface WaveformListener {
        void waveformTouchStart(float x);

        void waveformTouchMove(float x);

        void waveformTouchEnd();

        void waveformFling(float x);

        void waveformDraw();

        default void waveformZoomIn() {
        }

        default void waveformZoomOut() {
        }
    }

    private final Paint gridPaint = new Paint();
    private final Paint selectedPaint = new Paint();
    private final Paint unselectedPaint = new Paint();
    private final Paint playbackPaint = new Paint();
    private final GestureDetector gestureDetector;
    private WaveformListener listener;
    private CheapSoundFile soundFile;
    private double[] heights;
    private int zoomLevel = 2;
    private int sampleRate;
    private int samplesPerFrame;
    private int offset;
    private int selectionStart;
    private int selectionEnd;
    private int drawShift;
    private int playbackPos = -1;
    private float density = 1f;
    private int displayWidth;
    private boolean initialized;

    public WaveformView(Context context) {
        this(context, null);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        gridPaint.setColor(Color.rgb(0xcc, 0xcc, 0xcc));
        selectedPaint.setColor(Color.rgb(0x2e, 0x9b, 0xf0));
        unselectedPaint.setColor(Color.rgb(0x99, 0x99, 0x99));
        playbackPaint.setColor(Color.RED);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (listener != null) {
                    listener.waveformFling(vx);
                }
                return true;
            }
        });
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    public boolean hasSoundFile() {
        return soundFile != null;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setSoundFile(CheapSoundFile file) {
        soundFile = file;
        sampleRate = file.getSampleRate();
        samplesPerFrame = file.getSamplesPerFrame();
        int[] gains = file.getFrameGains();
        int n = file.getNumFrames();
        heights = new double[n];
        double max = 1;
        for (int i = 0; i < n; i++) {
            double g = smoothed(gains, n, i);
            heights[i] = g;
            max = Math.max(max, g);
        }
        for (int i = 0; i < n; i++) {
            heights[i] /= max;
        }
        zoomLevel = 2;
        if (displayWidth > 0) {
            while (zoomLevel > 0 && n * ZOOM_FACTORS[zoomLevel] > displayWidth) {
                zoomLevel--;
            }
        }
        initialized = true;
    }

    private static double smoothed(int[] gains, int n, int i) {
        if (n == 1) {
            return gains[0];
        }
        int prev = gains[Math.max(0, i - 1)];
        int next = gains[Math.min(n - 1, i + 1)];
        return prev / 3.0 + gains[i] / 3.0 + next / 3.0;
    }

    /** Width of the screen the waveform is shown on; a new file starts at a zoom that fits it. */
    public void displayMetrics(int width) {
        displayWidth = width;
    }

    public void recomputeHeights(float newDensity) {
        density = newDensity;
        invalidate();
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(int level) {
        zoomLevel = Math.max(0, Math.min(ZOOM_FACTORS.length - 1, level));
        invalidate();
    }

    public boolean canZoomIn() {
        return zoomLevel < ZOOM_FACTORS.length - 1;
    }

    public boolean canZoomOut() {
        return zoomLevel > 0;
    }

    /** Doubles the scale, keeping the positions on the same moments of the file. */
    public void zoomIn() {
        if (canZoomIn()) {
            rescale(zoomLevel + 1);
        }
    }

    public void zoomOut() {
        if (canZoomOut()) {
            rescale(zoomLevel - 1);
        }
    }

    private void rescale(int level) {
        double ratio = ZOOM_FACTORS[level] / ZOOM_FACTORS[zoomLevel];
        selectionStart = (int) (selectionStart * ratio);
        selectionEnd = (int) (selectionEnd * ratio);
        offset = (int) (offset * ratio);
        if (playbackPos >= 0) {
            playbackPos = (int) (playbackPos * ratio);
        }
        zoomLevel = level;
        invalidate();
    }

    /** The last position: the end of the file at the current zoom. */
    public int maxPos() {
        return heights == null ? 0 : (int) (heights.length * ZOOM_FACTORS[zoomLevel]);
    }

    public int secondsToFrames(double seconds) {
        return (int) (seconds * sampleRate / samplesPerFrame + 0.5);
    }

    /** Seconds to positions (pixels) at the current zoom. */
    public int secondsToFramesCurrentScale(double seconds) {
        return secondsToPixels(seconds);
    }

    public int secondsToPixels(double seconds) {
        if (samplesPerFrame == 0) {
            return 0;
        }
        return (int) (ZOOM_FACTORS[zoomLevel] * seconds * sampleRate / samplesPerFrame + 0.5);
    }

    public double pixelsToSeconds(int pixels) {
        if (sampleRate == 0) {
            return 0;
        }
        return pixels * (double) samplesPerFrame / (sampleRate * ZOOM_FACTORS[zoomLevel]);
    }

    public int millisecsToPixels(int msecs) {
        return secondsToPixels(msecs / 1000.0);
    }

    public int pixelsToMillisecs(int pixels) {
        return (int) (pixelsToSeconds(pixels) * 1000.0 + 0.5);
    }

    public void setParameters(int start, int end, int newOffset) {
        setParameters(start, end, newOffset, drawShift);
    }

    /** The selection, the first position shown, and how far the drawing is shifted right. */
    public void setParameters(int start, int end, int newOffset, int shift) {
        selectionStart = start;
        selectionEnd = end;
        offset = newOffset;
        drawShift = shift;
    }

    public int getStart() {
        return selectionStart;
    }

    public int getEnd() {
        return selectionEnd;
    }

    public int getOffset() {
        return offset;
    }

    public void setPlayback(int pos) {
        playbackPos = pos;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event) || listener == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.waveformTouchStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.waveformTouchMove(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                listener.waveformTouchEnd();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (heights == null) {
            return;
        }
        int height = getMeasuredHeight();
        int center = height / 2;
        int width = getMeasuredWidth();
        double factor = ZOOM_FACTORS[zoomLevel];
        canvas.drawLine(0, center, width, center, gridPaint);
        for (int x = 0; x < width; x++) {
            int pos = offset + x - drawShift;
            if (pos < 0) {
                continue;
            }
            int frame = (int) (pos / factor);
            if (frame >= heights.length) {
                break;
            }
            Paint paint = pos >= selectionStart && pos < selectionEnd ? selectedPaint : unselectedPaint;
            float h = (float) (heights[frame] * (center - 2 * density));
            canvas.drawLine(x, center - h, x, center + h, paint);
            if (pos == playbackPos) {
                canvas.drawLine(x, 0, x, height, playbackPaint);
            }
        }
        if (listener != null) {
            listener.waveformDraw();
        }
    }
}
