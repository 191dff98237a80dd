/*
 * Defines an abstract player for sound files. A subclass gets the file through init and a source
 * through a position range or a path string. It is then prepared and controlled with start, pause,
 * stop and seek, with speed, pitch and fade settings.
 */
package com.telmerex.imusic.controller.diy.ringedit.ringdroid;

import android.media.MediaPlayer;

import com.telmerex.imusic.controller.diy.ringedit.ringdroid.soundfile.CheapSoundFile;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.IOException;

public abstract class SoundTouchPlayer {
    public static ChangeQuickRedirect changeQuickRedirect;

    public abstract void init(CheapSoundFile soundFile);

    /**
     * Selects a range of the file given by init, as an alternative to a path source.
     */
    public abstract void setDataSource(long startPosition, long endPosition) throws IOException, IllegalStateException;

    public abstract void setDataSource(String dataSource) throws IOException, IllegalStateException;

    public abstract void prepare() throws IOException, IllegalStateException;

    public abstract void setSpeed(float speed);

    public abstract void setPitch(float pitch);

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void release();

    public abstract void reset();

    /**
     * Uses MediaPlayer's listener type to report when playback ends.
     */
    public abstract void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener);

    public abstract void setIsFadeInOut(boolean isFadeInOut);

    public abstract int getCurrentPosition();

    public abstract void seekTo(int msec);

    public abstract boolean isPlaying();

}
