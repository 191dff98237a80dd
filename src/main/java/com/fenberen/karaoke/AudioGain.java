package com.fenberen.karaoke;

import com.telmerex.imusic.ksong.lyricparser.LyricsLineInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The reference voice of a karaoke song: one pitch/volume record every RECORD_INTERVAL_MS from
 * the start of the song (as the song's .dat file lists them). Lookups answer only inside a lyric
 * line, where there is something to sing.
 */
public class AudioGain {
    public static final int RECORD_INTERVAL_MS = 40;
    private static final AudioGain INSTANCE = new AudioGain();
    private final List<AudioFeature> records = new ArrayList<AudioFeature>();

    /** Pitch and volume of the reference voice at one moment. */
    public static class AudioFeature {
        public final int _volume;
        public final int _pitch;

        public AudioFeature(int volume, int pitch) {
            _volume = volume;
            _pitch = pitch;
        }
    }

    public static AudioGain getInstance() {
        return INSTANCE;
    }

    /** Starts a new reference, from the given records or empty. */
    public synchronized void createAudioGainTask(List<AudioFeature> initial) {
        records.clear();
        if (initial != null) {
            records.addAll(initial);
        }
    }

    public synchronized void freeAudioGainTask() {
        records.clear();
    }

    /** Appends the next record; a volume byte is read unsigned. */
    public synchronized void setSongPitchAndVolum(byte volume, int pitch) {
        records.add(new AudioFeature(volume & 0xff, pitch));
    }

    /** The reference at time (ms), or null outside the lyric lines or past the records. */
    public synchronized AudioFeature getScoreByTime(long time, List<LyricsLineInfo> lines) {
        if (!insideLine(time, lines)) {
            return null;
        }
        int index = (int) (time / RECORD_INTERVAL_MS);
        return index >= 0 && index < records.size() ? records.get(index) : null;
    }

    /** The reference volume at time (ms); 0 where there is none. */
    public int getOriginalGainByTime(long time, List<LyricsLineInfo> lines) {
        AudioFeature feature = getScoreByTime(time, lines);
        return feature == null ? 0 : feature._volume;
    }

    private static boolean insideLine(long time, List<LyricsLineInfo> lines) {
        if (lines == null) {
            return false;
        }
        for (LyricsLineInfo line : lines) {
            if (line != null && time >= line.getStartTime() && time < line.getEndTime()) {
                return true;
            }
        }
        return false;
    }
}
