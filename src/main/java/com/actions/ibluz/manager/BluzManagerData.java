package com.actions.ibluz.manager;

import java.util.List;

/**
 * The entries and listener types that BluzManager hands to its users.
 */
public class BluzManagerData {

    public static class AlarmEntry {
        public String title;
        public int index;
        public boolean state;
        public int hour;
        public int minute;
        /** one flag per weekday, bit i of the device's repeat mask */
        public boolean[] repeat = new boolean[7];
        public int ringType;
        public int ringId;
    }

    public static class FolderEntry {
        public int value;
        public int modeCommand;
        public String name;
    }

    public static class MusicEntry {
        public int index;
        public String mimeType;
        public String name;
        public String title;
        public String artist;
        public String album;
        public String genre;
        public boolean lyric;
    }

    public static class PListEntry {
        public int index;
        public String mimeType;
        public String name;
        public String title;
        public String artist;
        public String album;
        public String genre;
    }

    public static class RadioEntry {
        public int channel;
    }

    public static class RingEntry {
        public int source;
        public int id;
        public String name;
    }

    public interface OnManagerReadyListener {
        void onReady();
    }

    public interface CallbackListener {
        void onReceive(int param);

        void onPositive();

        void onNegative();
    }

    public interface OnGlobalUIChangedListener {
        void onModeChanged(int mode);

        void onVolumeChanged(int volume, boolean muted);

        void onBatteryChanged(int battery, boolean charging);

        void onEQChanged(int eq);
    }

    public interface OnDAEChangedListener {
        void onDAEModeChanged(int mode);

        void onDAEOptionChanged(byte option);
    }

    public interface OnHotplugChangedListener {
        void onCardChanged(boolean plugged);

        void onUhostChanged(boolean plugged);

        void onLineinChanged(boolean plugged);

        void onUSBSoundChanged(boolean plugged);
    }

    public interface OnMessageListener {
        void onDialog(int arg, String text, CallbackListener callback);

        void onCancel();

        void onToast(String text);
    }

    public interface OnCustomCommandListener {
        void onReady(int key, int arg1, int arg2, byte[] data);
    }

    public interface OnCustomDataListener {
        void onReady(byte[] data);
    }

    public interface OnMusicUIChangedListener {
        void onStateChanged(int state);

        void onLoopChanged(int mode);
    }

    public interface OnMusicEntryChangedListener {
        void onChanged(MusicEntry entry);
    }

    public interface OnLyricEntryReadyListener {
        void onReady(byte[] lyric);
    }

    public interface OnPListEntryReadyListener {
        void onReady(List<PListEntry> entries);
    }

    public interface OnRadioUIChangedListener {
        void onStateChanged(int state);

        void onBandChanged(int band);

        void onChannelChanged(int channel);
    }

    public interface OnScanCompletionListener {
        void onCompletion(List<RadioEntry> channels);
    }

    public interface OnAlarmUIChangedListener {
        void onStateChanged(int state);
    }

    public interface OnSnoozeMessageReadyListener {
        void onReady(int hour, int minute, int second);
    }

    public interface OnAuxUIChangedListener {
        void onStateChanged(int state);
    }

    public interface OnRecordUIChangedListener {
        void onRecordTimeChanged(int hours, int minutes, int seconds);

        void onStateChanged(int state);
    }

    public interface OnUSoundUIChangedListener {
        void onStateChanged(int state);
    }
}
