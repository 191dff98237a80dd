package com.telmerex.imusic.controller.diy.record;

import android.content.Context;
import android.util.AttributeSet;

import com.telmerex.imusic.controller.diy.ringedit.ringdroid.WaveformView;

/** The waveform of a recording, without a selection: it scrolls to an offset and shows playback. */
public class RecordWaveformView extends WaveformView {
    public RecordWaveformView(Context context) {
        super(context);
    }

    public RecordWaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The first position shown, and how far the drawing is shifted right. */
    public void setParameters(int offset, int shift) {
        setParameters(0, maxPos(), offset, shift);
    }
}
