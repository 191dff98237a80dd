/*
 * Plays a range of a decoded sound file through an AudioTrack, passing the 16-bit PCM through
 * SoundTouch for tempo and pitch, with optional fades at both ends. init must run first; a
 * setDataSource call then fixes the range in mStartSec, mReadBytes and mReadPos. start runs a
 * worker thread that reads chunks, fades them, feeds SoundTouch and writes its output to the
 * track. pause, seekTo, stop, reset and release reach the worker by interrupt and join, or hold it
 * on mPauseLock. Position is a content frame count, mOldPos, anchored at track head
 * mOldPlaybackPos; completion is posted to a Handler on init's looper.
 */
package com.telmerex.imusic.controller.diy.ringedit.ringdroid;

import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.telmerex.imusic.controller.diy.ringedit.ringdroid.soundfile.CheapSoundFile;
import com.telmerex.imusic.ksong.SoundTouch;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SoundTouchPlayerImpl extends SoundTouchPlayer {
    /**
     * Passed to the PatchProxy.proxy calls in the outer class's methods; the nested classes
     * declare their own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Output track, built by initAudioTrack, so init must run before start, seekTo and the other
     * calls that use it.
     */
    private AudioTrack mAudioTrack;

    /**
     * Guards mPaused; seekTo sets mPaused while it flushes and repositions, and the worker waits
     * on this lock between chunks until the flag is cleared and notifyAll wakes it.
     */
    private Object mPauseLock = new Object();

    private boolean mPaused = false;
    private float mSpeed = 1.0f;
    private int mNumChannels;
    private CheapSoundFile mSoundFile;
    /**
     * Byte length of the decoded range: its sample count times mSampleSizeInBytes.
     */
    private long mReadBytes;
    // Bytes of the range read so far, from its start to where the file stands.
    private long mReadPos;
    private int mSampleRate;
    /**
     * Minimum AudioTrack buffer size in bytes; the track gets four times this, and the worker
     * sizes its chunk buffers and drain sleep from it.
     */
    private int mMinBufSize;
    private int mFormat;
    /**
     * Bytes per PCM frame: the track's channel count times two for 16-bit samples, so 4 for
     * stereo.
     */
    private int mSampleSizeInBytes;
    /**
     * Position in content frames at the moment the track head stood at mOldPlaybackPos; head
     * frames played since then, times mSpeed, are added to it.
     */
    private float mOldPos;
    private int mOldPlaybackPos;
    private SoundTouch mSoundTouch;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private Thread mThread;
    /**
     * Start of the range in milliseconds within the file; seeks are offset by it.
     */
    private int mStartSec = 0;
    /**
     * Posts completion to the looper that ran init, or else the main looper; when neither exists
     * it is null and no completion is reported.
     */
    private EventHandler mEventHandler;
    private boolean mIsFadeInOut = false;
    /**
     * 16-bit values per millisecond of the range, set by the frame-range setDataSource; the fade
     * length and fade step are counted from it.
     */
    private long shortPerMilliSeconds = 0L;
    private float mPitch = 0.0f;

    /**
     * Runs on the looper chosen in init; message 0, sent by the worker at the end of the range,
     * flushes the track and calls the completion listener with a null player.
     */
    private class EventHandler extends Handler {
        public static ChangeQuickRedirect changeQuickRedirect;

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override // android.os.Handler
        public void handleMessage(Message message) {
            // As in each method here that calls PatchProxy.proxy, a supported result replaces the
            // body entirely.
            if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 8389, new Class[]{Message.class}, void.class).isSupported) {
                return;
            }
            switch (message.what) {
                case 0:
                    SoundTouchPlayerImpl.this.mAudioTrack.flush();
                    if (SoundTouchPlayerImpl.this.mOnCompletionListener != null) {
                        Log.d("SoundTouchPlayer", "onCompletion!!");
                        SoundTouchPlayerImpl.this.mOnCompletionListener.onCompletion(null);
                    }
                default:
                    return;
            }
        }
    }

    private void printLog(String message) {
        if (!PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 8387, new Class[]{String.class}, void.class).isSupported) {
            Log.d("SoundTouchPlayer", "SoundTouchPlayer >>>>" + message);
        }
    }

    /** Clamps the value to the range [0, 1]. */
    private double trap(double d) {
        // The fade gain 0.3 + 0.7 × fraction stays in this range for fractions in [0, 1]; clamping
        // covers fractions outside it.
        return d > 1.0d ? 1.0d : d < 0.0d ? 0.0d : d;
    }

    @Override // com.telmerex.imusic.controller.diy.ringedit.ringdroid.SoundTouchPlayer
    public synchronized int getCurrentPosition() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8370, new Class[0], int.class);
        // Content frames since the last rebase are head frames times mSpeed, added to mOldPos,
        // then turned into milliseconds with +0.5 rounding. Example at 44100 Hz: mOldPos 44100 and
        // 22050 head frames at speed 2.0 give 88200 frames, so 2000 ms. Returns 0 before a track
        // exists.
        return result.isSupported ? ((Integer) result.result).intValue() : this.mAudioTrack == null ? 0 : (int) ((((this.mAudioTrack.getPlaybackHeadPosition() - this.mOldPlaybackPos) * this.mSpeed) + this.mOldPos) * (1000.0d / this.mAudioTrack.getSampleRate()) + 0.5d);
    }

    @Override // com.telmerex.imusic.controller.diy.ringedit.ringdroid.SoundTouchPlayer
    public void init(CheapSoundFile soundFile) {
        if (PatchProxy.proxy(new Object[]{soundFile}, this, changeQuickRedirect, false, 8371, new Class[]{CheapSoundFile.class}, void.class).isSupported) {
            return;
        }
        this.mSoundFile = soundFile;
        int sampleRate = this.mSoundFile.getSampleRate();
        int channels = this.mSoundFile.getChannels();
        // SoundTouch starts with the file's channel count and rate; setSpeed and setPitch change
        // tempo and pitch later.
        this.mSoundTouch = SoundTouch.get().setup(channels, sampleRate, 2, 1.0f, 0.0f);
        // 4, 252 and 12 are AudioTrack's mono, 5.1 and stereo output masks; any channel count
        // other than 1 or 6 is played as stereo.
        this.mFormat = channels == 1 ? 4 : channels == 6 ? 252 : 12;
        // Encoding 2 is 16-bit PCM, matching the shorts the worker reads from the file.
        this.mMinBufSize = AudioTrack.getMinBufferSize(sampleRate, this.mFormat, 2);
        this.mSampleRate = sampleRate;
        this.mNumChannels = channels;
        // The calling thread's looper is preferred, so completion arrives on the thread that set
        // the player up.
        Looper myLooper = Looper.myLooper();
        if (myLooper != null) {
            this.mEventHandler = new EventHandler(myLooper);
        } else {
            Looper mainLooper = Looper.getMainLooper();
            if (mainLooper != null) {
                this.mEventHandler = new EventHandler(mainLooper);
            } else {
                Log.d("SoundTouchPlayer", "ooooops!!!");
                this.mEventHandler = null;
            }
        }
        initAudioTrack();
    }

    private void initAudioTrack() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8372, new Class[0], void.class).isSupported) {
            return;
        }
        // An earlier track is stopped and released before being replaced, so prepare can run more
        // than once.
        if (this.mAudioTrack != null) {
            this.mAudioTrack.stop();
            this.mAudioTrack.release();
        }
        // Stream type 3 is music and mode 1 is streaming, which the worker's repeated writes need;
        // the buffer holds four minimum buffers.
        this.mAudioTrack = new AudioTrack(3, this.mSampleRate, this.mFormat, 2, this.mMinBufSize * 4, 1);
        Log.d("SoundTouchPlayer", "mMinBufSize = " + this.mMinBufSize);
        Log.d("SoundTouchPlayer", "mChannelCount = " + this.mNumChannels + ", audiotrack channels = " + this.mAudioTrack.getChannelCount());
        // Taken from the track's actual channel count, so byte and frame conversions match what
        // the track plays.
        this.mSampleSizeInBytes = this.mAudioTrack.getChannelCount() * 2;
    }

    @Override // com.telmerex.imusic.controller.diy.ringedit.ringdroid.SoundTouchPlayer
    public boolean isPlaying() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8373, new Class[0], boolean.class);
        // True while a worker exists and has not ended, including while it waits on mPauseLock or
        // for the last buffered audio to play out.
        return result.isSupported ? ((Boolean) result.result).booleanValue() : this.mThread != null && this.mThread.getState() != Thread.State.TERMINATED;
    }

    @Override // com.telmerex.imusic.controller.diy.ringedit.ringdroid.SoundTouchPlayer
    public synchronized void pause() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8374, new Class[0], void.class).isSupported) {
            if (this.mAudioTrack != null) {
                // The track is paused first, then the worker is interrupted and joined; it ends at
                // its next interrupt check without reporting completion, and mReadPos keeps its
                // place for the next start.
                this.mAudioTrack.pause();
                if (this.mThread != null) {
                    this.mThread.interrupt();
                    try {
                        this.mThread.join();
                        // Cleared only after a successful join; if the join itself is interrupted
                        // the field keeps the old thread.
                        this.mThread = null;
                    } catch (InterruptedException e) {
                        Log.d("SoundTouchPlayer", "fail to pause/join!!!");
                    }
                }
            }
        }
    }

    @Override // com.telmerex.imusic.controller.diy.ringedit.ringdroid.SoundTouchPlayer
    public synchronized void prepare() throws IOException, IllegalStateException {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8375, new Class[0], void.class).isSupported) {
            // Does nothing before init. Builds a fresh track and rebases both position counters at
            // zero; the range and mReadPos are left as they are.
            if (this.mSoundTouch != null) {
                initAudioTrack();
                this.mOldPlaybackPos = 0;
                this.mOldPos = 0.0f;
            }
        }
    }

    @Override // com.telmerex.imusic.controller.diy.ringedit.ringdroid.SoundTouchPlayer
    public synchronized void release() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8376, new Class[0], void.class).isSupported) {
            // The worker is interrupted and joined first, so in the normal case it has ended
            // before the track is stopped and released.
            if (this.mThread != null) {
                this.mThread.interrupt();
                try {
                    this.mThread.join();
                    this.mThread = null;
                } catch (InterruptedException e) {
                    Log.d("SoundTouchPlayer", "fail to join!!!");
                }
            }
            if (this.mAudioTrack != null) {
                // State 1 is STATE_INITIALIZED; stop is called only then, as AudioTrack.stop
                // throws on an uninitialized track.
                if (this.mAudioTrack.getState() == 1) {
                    this.mAudioTrack.stop();
                }
                this.mAudioTrack.release();
            }
        }
    }

    @Override // com.telmerex.imusic.controller.diy.ringedit.ringdroid.SoundTouchPlayer
    public synchronized void reset() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8377, new Class[0], void.class).isSupported) {
            if (this.mAudioTrack != null) {
                // Empties the track and SoundTouch before ending the worker, then rebases the
                // position at zero; nothing happens before init has built both.
                this.mAudioTrack.stop();
                this.mAudioTrack.flush();
                if (this.mSoundTouch != null) {
                    this.mSoundTouch.flush();
                    if (this.mThread != null) {
                        this.mThread.interrupt();
                        try {
                            this.mThread.join();
                            this.mThread = null;
                        } catch (InterruptedException e) {
                            Log.d("SoundTouchPlayer", "fail to pause/join!!!");
                        }
                    }
                    this.mOldPlaybackPos = 0;
                    this.mOldPos = 0.0f;
                }
            }
        }
    }

    @Override // com.telmerex.imusic.controller.diy.ringedit.ringdroid.SoundTouchPlayer
    public synchronized void seekTo(int msec) {
        if (PatchProxy.proxy(new Object[]{new Integer(msec)}, this, changeQuickRedirect, false, 8378, new Class[]{int.class}, void.class).isSupported) {
            return;
        } else if (this.mSoundFile != null) {
            // Sampled before the track is paused, so play resumes after the seek only if a worker
            // was running.
            boolean playing = isPlaying();
            // mPaused holds the worker at its next wait point while the track, SoundTouch and file
            // are flushed and repositioned.
            synchronized (this.mPauseLock) {
                this.mPaused = true;
            }
            this.mAudioTrack.pause();
            this.mAudioTrack.flush();
            this.mSoundTouch.flush();
            // msec is relative to the range, so the file seek adds mStartSec.
            this.mSoundFile.seekTo(this.mStartSec + msec);
            // Converts msec into a byte offset within the range. Example: 1500 ms at 44100 Hz
            // stereo is 66150 frames, times 4 bytes gives 264600.
            this.mReadPos = (long) ((msec / 1000.0d) * this.mSampleRate + 0.5d) * this.mSampleSizeInBytes;
            synchronized (this.mPauseLock) {
                this.mPaused = false;
                this.mPauseLock.notifyAll();
            }
            if (playing) {
                this.mAudioTrack.play();
            }
            // Position in content frames; paired with the head base below so getCurrentPosition
            // reports msec right after the seek.
            int position = (int) ((msec / 1000.0d) * this.mAudioTrack.getSampleRate() + 0.5d);
            // mOldPlaybackPos takes the current head position in frames, which is the base the
            // loop measures from.
            this.mOldPlaybackPos = this.mAudioTrack.getPlaybackHeadPosition();
            this.mOldPos = position;
        }
    }

    @Override // com.telmerex.imusic.controller.diy.ringedit.ringdroid.SoundTouchPlayer
    public void setDataSource(long offset, long length) throws IOException, IllegalStateException {
        if (PatchProxy.proxy(new Object[]{new Long(offset), new Long(length)}, this, changeQuickRedirect, false, 8379, new Class[]{long.class, long.class}, void.class).isSupported) {
            return;
        }
        // File byte offsets become sound-file frame indices, and the frame overload then sets the
        // range.
        int startFrame = this.mSoundFile.getFrameByByteOffset(offset);
        int endFrame = this.mSoundFile.getFrameByByteOffset(offset + length);
        Log.d("SoundTouchPlayer", "startFrame = " + startFrame + ", endFrame = " + endFrame);
        setDataSource(startFrame, endFrame);
    }

    @Override // com.telmerex.imusic.controller.diy.ringedit.ringdroid.SoundTouchPlayer
    public void setDataSource(String path) throws IOException, IllegalStateException {
        if (!PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 8380, new Class[]{String.class}, void.class).isSupported) {
            // Sets the range to the whole file: it starts at 0 and spans the estimated sample
            // count in bytes.
            this.mStartSec = 0;
            this.mSoundFile.seekTo(this.mStartSec);
            this.mReadPos = 0;
            this.mReadBytes = this.mSoundFile.getTotalEstimatedSamples() * this.mSampleSizeInBytes;
        }
    }

    private void setDataSource(int startFrame, int endFrame) {
        if (PatchProxy.proxy(new Object[]{new Integer(startFrame), new Integer(endFrame)}, this, changeQuickRedirect, false, 8381, new Class[]{int.class, int.class}, void.class).isSupported) {
            return;
        }
        long startByte = this.mSoundFile.getSeekableFrameOffset(startFrame);
        long endByte = this.mSoundFile.getSeekableFrameOffset(endFrame);
        // Range length as PCM bytes: samples between the two frames times bytes per frame.
        long dataLen = this.mSoundFile.getSamples(startFrame, endFrame) * this.mSampleSizeInBytes;
        // The range start is kept in milliseconds and the file is seeked there, so reading
        // restarts at the range's first byte.
        this.mStartSec = this.mSoundFile.frameToMilliSeconds(startFrame);
        this.mSoundFile.seekTo(this.mStartSec);
        this.mReadPos = 0;
        this.mReadBytes = this.mSoundFile.getSamples(startFrame, endFrame) * this.mSampleSizeInBytes;
        printLog("startByte = " + startByte + "    endByte=" + endByte);
        printLog("total milliSeconds = " + this.mSoundFile.frameToMilliSeconds(endFrame - startFrame));
        // Shorts per millisecond use integer division, guarded against a zero-length range.
        // Example: 10000 ms of 44100 Hz stereo is 1764000 bytes, 176 bytes per ms, so 88.
        if (this.mSoundFile.frameToMilliSeconds(endFrame - startFrame) > 0) {
            this.shortPerMilliSeconds = (this.mReadBytes / this.mSoundFile.frameToMilliSeconds(endFrame - startFrame)) / 2;
        } else {
            this.shortPerMilliSeconds = 0L;
        }
        printLog("shortPerMilliSeconds = " + this.shortPerMilliSeconds);
        Log.d("SoundTouchPlayer", "mReadBytes = " + this.mReadBytes + ", dataLen = " + dataLen);
        if (dataLen > 0) {
            this.mReadBytes = dataLen;
        }
    }

    @Override // com.telmerex.imusic.controller.diy.ringedit.ringdroid.SoundTouchPlayer
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        if (!PatchProxy.proxy(new Object[]{onCompletionListener}, this, changeQuickRedirect, false, 8382, new Class[]{MediaPlayer.OnCompletionListener.class}, void.class).isSupported) {
            // EventHandler later calls this listener with null in place of a MediaPlayer.
            this.mOnCompletionListener = onCompletionListener;
            Log.d("SoundTouchPlayer", "set oncompletionListener!!");
        }
    }

    @Override // com.telmerex.imusic.controller.diy.ringedit.ringdroid.SoundTouchPlayer
    public void setSpeed(float speed) {
        if (PatchProxy.proxy(new Object[]{new Float(speed)}, this, changeQuickRedirect, false, 8383, new Class[]{float.class}, void.class).isSupported) {
            return;
        } else if (this.mSoundTouch != null) {
            // Ignored before init. mSpeed also converts head frames into content frames, so frames
            // since the last rebase are counted at the new speed.
            this.mSpeed = speed;
            this.mSoundTouch.setTempo(this.mSpeed);
        }
    }

    @Override // com.telmerex.imusic.controller.diy.ringedit.ringdroid.SoundTouchPlayer
    public synchronized void start() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8384, new Class[0], void.class).isSupported) {
            return;
        } else if (this.mSoundTouch != null) {
            // A running worker is stopped first, which also rebases the position at zero.
            if (isPlaying()) {
                stop();
            }
            this.mThread = new Thread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // java.lang.Runnable
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8388, new Class[0], void.class).isSupported) {
                        return;
                    }
                    if (SoundTouchPlayerImpl.this.mSoundFile == null) {
                        return;
                    }
                    // -19 is the platform's urgent-audio priority, which lowers the chance of the
                    // track running dry.
                    android.os.Process.setThreadPriority(-19);
                    SoundTouchPlayerImpl.this.mAudioTrack.play();
                    int bufferSize = SoundTouchPlayerImpl.this.mMinBufSize;
                    // samples holds bufferSize shorts, exactly the bufferSize × 2 bytes of
                    // inputBytes, so one chunk fits both.
                    byte[] inputBytes = new byte[bufferSize * 2];
                    short[] samples = new short[bufferSize];
                    byte[] outputBytes = new byte[bufferSize];
                    // A start after a pause or a seek goes on from where the file stands, up to
                    // the range's end.
                    long remaining = SoundTouchPlayerImpl.this.mReadBytes - SoundTouchPlayerImpl.this.mReadPos;
                    long written = 0;
                    long processed = SoundTouchPlayerImpl.this.mReadPos;
                    // fade length in shorts: three seconds
                    long fadeLength = 1000L * (SoundTouchPlayerImpl.this.shortPerMilliSeconds * 3L);
                    // Gain changes in steps of fadeStep shorts, the span of one sound-file frame.
                    // Example: 26 ms frames at 88 shorts per ms give 2288.
                    int fadeStep = (int) (SoundTouchPlayerImpl.this.mSoundFile.frameToMilliSeconds(1) * SoundTouchPlayerImpl.this.shortPerMilliSeconds);
                    while (true) {
                        // Each pass reads at most bufferSize × 2 bytes, or whatever is left of the
                        // range.
                        int chunk = remaining <= ((long) (bufferSize * 2)) ? (int) remaining : bufferSize * 2;
                        // Requests chunk/2 shorts; the count read is doubled into bytes.
                        int readCount = SoundTouchPlayerImpl.this.mSoundFile.readSamples(samples, 0, chunk / 2) * 2;
                        // No fade happens when shortPerMilliSeconds or the frame span is zero,
                        // which stops the division-free loops from stepping by zero.
                        if (SoundTouchPlayerImpl.this.mIsFadeInOut && fadeLength > 0 && fadeStep > 0) {
                            // processed/2 is the shorts consumed before this chunk; while it is
                            // under fadeLength only the fade-in runs, so the fade-out branch
                            // starts after the first three seconds.
                            if (processed / 2 < fadeLength) {
                                // fade in, volume from 0.3 up to 1.0
                                int block = 0;
                                while (block < readCount / 2) {
                                    if ((processed / 2) + block < fadeLength) {
                                        int index = block;
                                        while (index < block + fadeStep && index < readCount / 2) {
                                            // Gain rises from 0.3 to 1.0 across fadeLength,
                                            // computed once per block from its first short.
                                            // Example: halfway through the fade, 0.5 × 0.7 + 0.3 =
                                            // 0.65.
                                            samples[index] = (short) (samples[index] * SoundTouchPlayerImpl.this.trap(((processed / 2) + block) * 1.0d / fadeLength * 7.0d / 10.0d + 0.3d));
                                            index++;
                                        }
                                    }
                                    block += fadeStep;
                                }
                            } else if (remaining / 2 < fadeLength || ((remaining - chunk) / 2.0d) < fadeLength) {
                                // fade out towards the end of the data
                                int block = 0;
                                // remaining/2 is the shorts left from this chunk's start, so the
                                // gain falls towards 0.3 as the end nears; the branch also runs
                                // when the end comes within fadeLength after this chunk.
                                while (block < readCount / 2) {
                                    if ((remaining / 2) - block < fadeLength) {
                                        int index = block;
                                        while (index < block + fadeStep && index < readCount / 2) {
                                            // Example: 1.5 s before the end the gain is 0.5 × 0.7
                                            // + 0.3 = 0.65; blocks still a full fadeLength or more
                                            // from the end keep the samples as read.
                                            samples[index] = (short) (samples[index] * SoundTouchPlayerImpl.this.trap(((remaining / 2) - block) * 1.0d / fadeLength * 7.0d / 10.0d + 0.3d));
                                            index++;
                                        }
                                    }
                                    block += fadeStep;
                                }
                            }
                        }
                        // Packs the whole sample array as little-endian bytes; only readCount of
                        // them go to SoundTouch.
                        ByteBuffer.wrap(inputBytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(samples);
                        // An empty read flushes SoundTouch instead of feeding it, and a chunk that
                        // reaches the range's end is followed by finish.
                        if (readCount > 0) {
                            SoundTouchPlayerImpl.this.mSoundTouch.putBytes(inputBytes, readCount);
                        } else {
                            SoundTouchPlayerImpl.this.mSoundTouch.flush();
                        }
                        if (chunk == remaining) {
                            SoundTouchPlayerImpl.this.mSoundTouch.finish();
                        }
                        // The output buffer grows to twice the pending size when too small.
                        // written adds the pending size, in bytes, and later becomes the frame
                        // count for the end check.
                        int outputBufferSize = (int) SoundTouchPlayerImpl.this.mSoundTouch.getOutputBufferSize();
                        if (outputBufferSize > 0) {
                            if (outputBytes.length < outputBufferSize) {
                                outputBytes = new byte[outputBufferSize * 2];
                            }
                            SoundTouchPlayerImpl.this.mAudioTrack.write(outputBytes, 0, SoundTouchPlayerImpl.this.mSoundTouch.getBytes(outputBytes, outputBufferSize));
                            written += outputBufferSize;
                        }
                        // Both follow mReadPos, which a seek during playback moves.
                        processed = SoundTouchPlayerImpl.this.mReadPos += readCount;
                        remaining = SoundTouchPlayerImpl.this.mReadBytes - processed;
                        // Rebases the position every pass: head frames since the last pass, times
                        // mSpeed, are added to mOldPos. Example: 4410 head frames at speed 1.5 add
                        // 6615 content frames.
                        int playbackHeadPosition = SoundTouchPlayerImpl.this.mAudioTrack.getPlaybackHeadPosition();
                        float position = SoundTouchPlayerImpl.this.mOldPos + ((playbackHeadPosition - SoundTouchPlayerImpl.this.mOldPlaybackPos) * SoundTouchPlayerImpl.this.mSpeed);
                        SoundTouchPlayerImpl.this.mOldPlaybackPos = playbackHeadPosition;
                        SoundTouchPlayerImpl.this.mOldPos = position;
                        if (remaining <= 0) {
                            break;
                        }
                        // Thread.interrupted clears the flag as it reads it; when mThread is null
                        // the check is skipped.
                        if (SoundTouchPlayerImpl.this.mThread == null || !Thread.interrupted()) {
                            synchronized (SoundTouchPlayerImpl.this.mPauseLock) {
                                // Waits here while a seek is in progress; interrupts during this
                                // wait are swallowed.
                                while (SoundTouchPlayerImpl.this.mPaused) {
                                    try {
                                        SoundTouchPlayerImpl.this.mPauseLock.wait();
                                    } catch (InterruptedException e) {
                                    }
                                }
                            }
                            // The file ran out before the computed range end.
                            if (readCount <= 0) {
                                break;
                            }
                        } else {
                            // Interrupted by pause, stop, reset, release or a restart: SoundTouch
                            // is finished, the track's pending data dropped, and the worker ends
                            // without reporting completion.
                            SoundTouchPlayerImpl.this.mSoundTouch.finish();
                            SoundTouchPlayerImpl.this.mAudioTrack.flush();
                            Log.d("SoundTouchPlayer", "Interrupted!!");
                            return;
                        }
                    }
                    // Bytes written to the track become frames, the head position at which all
                    // written audio has played.
                    int played = (int) ((written * 1.0f) / SoundTouchPlayerImpl.this.mSampleSizeInBytes);
                    if (!SoundTouchPlayerImpl.this.mPaused) {
                        int finalHeadPosition = SoundTouchPlayerImpl.this.mAudioTrack.getPlaybackHeadPosition();
                        int lastHeadPosition = -1;
                        // The head trails the written frames by what is still buffered, so wait
                        // while it keeps advancing towards them.
                        while (finalHeadPosition < played && finalHeadPosition != lastHeadPosition && SoundTouchPlayerImpl.this.mAudioTrack.getPlayState() == 3) {
                            try {
                                // Sleeps about one minimum buffer's playing time plus 1 ms; an
                                // interrupt here ends the worker without completion. Example:
                                // 14176 bytes of stereo is 3544 frames, 80 ms at 44100 Hz, so 81.
                                Thread.sleep((SoundTouchPlayerImpl.this.mMinBufSize / SoundTouchPlayerImpl.this.mSampleSizeInBytes) * 1000L / SoundTouchPlayerImpl.this.mSampleRate + 1);
                            } catch (InterruptedException e) {
                                return;
                            }
                            lastHeadPosition = finalHeadPosition;
                            finalHeadPosition = SoundTouchPlayerImpl.this.mAudioTrack.getPlaybackHeadPosition();
                        }
                        // Final rebase, so the position includes the frames played while draining.
                        float finalPosition = SoundTouchPlayerImpl.this.mOldPos + ((finalHeadPosition - SoundTouchPlayerImpl.this.mOldPlaybackPos) * SoundTouchPlayerImpl.this.mSpeed);
                        SoundTouchPlayerImpl.this.mOldPlaybackPos = finalHeadPosition;
                        SoundTouchPlayerImpl.this.mOldPos = finalPosition;
                        // Play states 2 and 1 are paused and stopped; completion is reported only
                        // while the track still plays and its head has reached every written
                        // frame.
                        if (SoundTouchPlayerImpl.this.mAudioTrack.getPlayState() != 2 && SoundTouchPlayerImpl.this.mAudioTrack.getPlayState() != 1 && finalHeadPosition >= played) {
                            SoundTouchPlayerImpl.this.mAudioTrack.flush();
                            Log.d("SoundTouchPlayer", "pos = " + finalHeadPosition + " / played = " + played);
                            Log.d("SoundTouchPlayer", "flushed");
                            if (SoundTouchPlayerImpl.this.mEventHandler != null) {
                                // Before completion is posted the position is set to the range's
                                // total frame count; this only happens when a handler exists.
                                SoundTouchPlayerImpl.this.mOldPos = (int) (1.0f * SoundTouchPlayerImpl.this.mReadBytes / SoundTouchPlayerImpl.this.mSampleSizeInBytes);
                                SoundTouchPlayerImpl.this.mEventHandler.sendEmptyMessage(0);
                            }
                        }
                    }
                }
            });
            this.mThread.start();
        }
    }

    @Override // com.telmerex.imusic.controller.diy.ringedit.ringdroid.SoundTouchPlayer
    public synchronized void stop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8385, new Class[0], void.class).isSupported) {
            return;
        }
        // Before init there is no track and nothing to stop.
        if (this.mAudioTrack == null) {
            return;
        }
        // Unlike pause, stop empties the track and SoundTouch and rebases the position at zero;
        // the worker is ended only when SoundTouch exists.
        this.mAudioTrack.stop();
        this.mAudioTrack.flush();
        this.mOldPlaybackPos = 0;
        this.mOldPos = 0.0f;
        if (this.mSoundTouch != null) {
            this.mSoundTouch.flush();
            if (this.mThread != null) {
                this.mThread.interrupt();
                try {
                    this.mThread.join();
                    this.mThread = null;
                } catch (InterruptedException e) {
                    Log.d("SoundTouchPlayer", "fail to join!!!");
                }
            }
        }
    }

    @Override // com.telmerex.imusic.controller.diy.ringedit.ringdroid.SoundTouchPlayer
    public void setPitch(float pitch) {
        if (PatchProxy.proxy(new Object[]{new Float(pitch)}, this, changeQuickRedirect, false, 8386, new Class[]{float.class}, void.class).isSupported) {
            return;
        } else if (this.mSoundTouch != null) {
            this.mPitch = pitch;
            // Ignored before init, when there is no SoundTouch to pass it to.
            this.mSoundTouch.setPitch(this.mPitch);
        }
    }

    @Override // com.telmerex.imusic.controller.diy.ringedit.ringdroid.SoundTouchPlayer
    public void setIsFadeInOut(boolean isFadeInOut) {
        // The worker reads this at each chunk before deciding whether to apply the fades.
        this.mIsFadeInOut = isFadeInOut;
    }
}
