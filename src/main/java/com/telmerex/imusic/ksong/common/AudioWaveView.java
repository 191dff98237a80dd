package com.telmerex.imusic.ksong.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

/**
 * The karaoke guide: the reference voice's level scrolls by as bars (sent ahead of playback by
 * the lyric offset), the singer's current level is drawn over it, and the running score beside.
 */
public class AudioWaveView extends View {
    private static final int MAX_BARS = 120;
    private final LinkedList<Integer> reference = new LinkedList<Integer>();
    private final Paint referencePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint voicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int offset;
    private int recordVolume;
    private int recordScore;
    private int waveCount = 1;
    private boolean drawBase = true;
    private boolean alphaByVolume;
    private boolean running;

    public AudioWaveView(Context context) {
        this(context, null);
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        referencePaint.setColor(Color.rgb(0x76, 0x7f, 0x83));
        voicePaint.setColor(Color.rgb(0x2e, 0x9b, 0xf0));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** How far ahead (ms) of playback the reference is read. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLyricOffset() {
        return offset;
    }

    public void setDrawBase(boolean drawBase) {
        this.drawBase = drawBase;
    }

    public void setAlphaByVolume(boolean alphaByVolume) {
        this.alphaByVolume = alphaByVolume;
    }

    /** How many bars each reference value spans. */
    public void setWaveCount(int count) {
        waveCount = Math.max(1, count);
    }

    public void startView() {
        reference.clear();
        running = true;
        invalidate();
    }

    public void stopView() {
        running = false;
        invalidate();
    }

    /** The reference level (0..100) at time; time is not drawn, only the order. */
    public void sendData(int value, long time) {
        if (!running) {
            return;
        }
        for (int i = 0; i < waveCount; i++) {
            reference.addLast(Math.max(0, Math.min(100, value)));
        }
        while (reference.size() > MAX_BARS) {
            reference.removeFirst();
        }
        invalidate();
    }

    public void setRecordVolume(int volume) {
        recordVolume = Math.max(0, Math.min(100, volume));
        invalidate();
    }

    public void setRecordScore(int score) {
        recordScore = score;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        float barWidth = getWidth() / (float) MAX_BARS;
        if (drawBase) {
            canvas.drawLine(0, h - 1, getWidth(), h - 1, referencePaint);
        }
        int x = 0;
        for (Integer v : reference) {
            if (alphaByVolume) {
                referencePaint.setAlpha(80 + v * 175 / 100);
            }
            canvas.drawRect(x * barWidth, h - h * v / 100f, (x + 1) * barWidth - 1, h, referencePaint);
            x++;
        }
        referencePaint.setAlpha(255);
        float singerX = reference.isEmpty() ? 0 : (reference.size() - 1) * barWidth;
        canvas.drawCircle(singerX, h - h * recordVolume / 100f, barWidth * 2, voicePaint);
        canvas.drawText(String.valueOf(recordScore), getWidth() - textPaint.measureText("000"), textPaint.getTextSize(), textPaint);
    }
}
