package com.actions.ibluz.manager.Protocol;

import bluz.transport.BluzPackets.ByteUtils;
import bluz.transport.BluzProtocol.CommandData;
import bluz.transport.BluzProtocol.ParamData;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

/**
 * The payloads BluzProtocol exchanges with the speaker. Numbers are little-endian; texts are
 * fixed-size, zero-padded fields tagged with an encoding index (0 GBK, 1 UTF-16LE, 2 UTF-16BE,
 * 3 UTF-8).
 */
public final class ProtocolTypes {

    private ProtocolTypes() {
    }

    static byte[] copy(byte[] bytes, int pos, int length) {
        return Arrays.copyOfRange(bytes, pos, pos + length);
    }

    /**
     * The status answer carries a block for every bit set in its first argument, in this order.
     */
    public static final int STATUS_SYSTEM = 0x01;
    public static final int STATUS_MUSIC = 0x02;
    public static final int STATUS_RADIO = 0x04;
    public static final int STATUS_AUX = 0x08;
    public static final int STATUS_RECORD = 0x10;
    public static final int STATUS_USOUND = 0x20;

    public static class SystemStatus {
        public static final int TEXT_SIZE = 32;
        public int mode, volume, maxVolume, muted, battery, charging, eqMode, daeMode;
        public byte daeOption;
        public int cardState, uhostState, lineInState, usbSoundState, alarmState;
        public int musicReady, contentChanged, dialogType, dialogArg;
        public String dialogText;

        public static int size() {
            return 18 + TEXT_SIZE;
        }

        public SystemStatus(byte[] bytes, int index) {
            int pos = index;
            mode = bytes[pos++] & 0xFF;
            volume = bytes[pos++] & 0xFF;
            maxVolume = bytes[pos++] & 0xFF;
            muted = bytes[pos++] & 0xFF;
            battery = bytes[pos++] & 0xFF;
            charging = bytes[pos++] & 0xFF;
            eqMode = bytes[pos++] & 0xFF;
            daeMode = bytes[pos++] & 0xFF;
            daeOption = bytes[pos++];
            cardState = bytes[pos++] & 0xFF;
            uhostState = bytes[pos++] & 0xFF;
            lineInState = bytes[pos++] & 0xFF;
            usbSoundState = bytes[pos++] & 0xFF;
            alarmState = bytes[pos++] & 0xFF;
            musicReady = bytes[pos++] & 0xFF;
            contentChanged = bytes[pos++] & 0xFF;
            dialogType = bytes[pos++] & 0xFF;
            dialogArg = bytes[pos++] & 0xFF;
            int end = pos;
            while (end < pos + TEXT_SIZE && bytes[end] != 0) {
                end++;
            }
            dialogText = new String(bytes, pos, end - pos, Charset.forName("UTF-8"));
        }
    }

    public static class MusicStatus {
        /** 2 while playing */
        public byte state;
        public int loopMode;
        public byte lyricFlag;
        public int songIndex;
        public int playListSize;
        public int duration;
        public int position;

        public static int size() {
            return 16;
        }

        public MusicStatus(byte[] bytes, int index) {
            state = bytes[index];
            loopMode = bytes[index + 1];
            lyricFlag = bytes[index + 2];
            songIndex = ByteUtils.readShort(bytes, index + 4) & 0xFFFF;
            playListSize = ByteUtils.readShort(bytes, index + 6) & 0xFFFF;
            duration = ByteUtils.readInt(bytes, index + 8);
            position = ByteUtils.readInt(bytes, index + 12);
        }
    }

    public static class RadioStatus {
        public int band;
        public byte scanning;
        /** 0 while playing */
        public byte stateCode;
        public int channel;

        public static int size() {
            return 8;
        }

        public RadioStatus(byte[] bytes, int index) {
            band = bytes[index] & 0xFF;
            scanning = bytes[index + 1];
            stateCode = bytes[index + 2];
            channel = ByteUtils.readInt(bytes, index + 4);
        }
    }

    public static class AuxStatus {
        /** 2 while playing */
        public byte state;

        public static int size() {
            return 4;
        }

        public AuxStatus(byte[] bytes, int index) {
            state = bytes[index];
        }
    }

    public static class RecordStatus {
        public int state, hours, minutes, seconds;

        public static int size() {
            return 4;
        }

        public RecordStatus(byte[] bytes, int index) {
            state = bytes[index] & 0xFF;
            hours = bytes[index + 1] & 0xFF;
            minutes = bytes[index + 2] & 0xFF;
            seconds = bytes[index + 3] & 0xFF;
        }
    }

    public static class USoundStatus {
        public int state;

        public static int size() {
            return 4;
        }

        public USoundStatus(byte[] bytes, int index) {
            state = bytes[index] & 0xFF;
        }
    }

    /** A music or ring folder: encoding, value, then a 30-byte name. */
    public static class FolderItem {
        public int encoding;
        public int value;
        public byte[] bytes;

        public static int size() {
            return 32;
        }

        public FolderItem(int encoding, int value, byte[] bytes) {
            this.encoding = encoding;
            this.value = value;
            this.bytes = bytes;
        }

        public FolderItem(byte[] bytes, int index) {
            this(bytes[index] & 0xFF, bytes[index + 1] & 0xFF, copy(bytes, index + 2, 30));
        }
    }

    /** A ring: its source (card, uhost, FM, built-in ...), encoding, then a 30-byte name. */
    public static class RingItem {
        public int source;
        public int encoding;
        public byte[] bytes;

        public static int size() {
            return 32;
        }

        public RingItem(byte[] bytes, int index) {
            source = bytes[index] & 0xFF;
            encoding = bytes[index + 1] & 0xFF;
            this.bytes = copy(bytes, index + 2, 30);
        }
    }

    public static class AlarmItem {
        public byte index, state, hour, minute, repeatBits, ringType;
        public int ringId;
        /** UTF-8, at most 32 bytes */
        public byte[] title = new byte[0];

        public static int size() {
            return 12 + 32;
        }

        public AlarmItem() {
        }

        public AlarmItem(byte[] bytes, int index) {
            int pos = index;
            this.index = bytes[pos++];
            state = bytes[pos++];
            hour = bytes[pos++];
            minute = bytes[pos++];
            repeatBits = bytes[pos++];
            ringType = bytes[pos++];
            pos += 2;
            ringId = ByteUtils.readInt(bytes, pos);
            title = copy(bytes, index + 12, 32);
        }

        public byte[] toBytes() {
            byte[] bytes = new byte[size()];
            bytes[0] = index;
            bytes[1] = state;
            bytes[2] = hour;
            bytes[3] = minute;
            bytes[4] = repeatBits;
            bytes[5] = ringType;
            ByteUtils.writeInt(bytes, 8, ringId);
            System.arraycopy(title, 0, bytes, 12, Math.min(title.length, 32));
            return bytes;
        }
    }

    public static class SnoozeInfo {
        public int hour, minute, second;

        public SnoozeInfo(int hour, int minute, int second) {
            this.hour = hour;
            this.minute = minute;
            this.second = second;
        }

        public SnoozeInfo(byte[] bytes, int index) {
            this(bytes[index] & 0xFF, bytes[index + 1] & 0xFF, bytes[index + 2] & 0xFF);
        }

        public byte[] toBytes() {
            return new byte[]{(byte) hour, (byte) minute, (byte) second, 0};
        }
    }

    public static class SystemTime {
        public byte yearLow, yearHigh, month, day, hour, minute, second;

        public byte[] toBytes() {
            return new byte[]{yearLow, yearHigh, month, day, hour, minute, second, 0};
        }
    }

    /** The seven user EQ bands, sent as the settings parameters. */
    public static class EqParams extends ParamData {
        public EqParams(int[] params) {
            super(params);
        }
    }

    /** A digital audio effect command, sent as the settings data. */
    public static class DaeCommand extends CommandData {
        public DaeCommand(int command) {
            super(command);
        }

        public DaeCommand(int command, int par) {
            super(command, par);
        }

        public DaeCommand(int command, int flag, int[] pars) {
            super(command, flag, pars);
        }
    }

    /** The current song: media type, five text encodings, then name, title, artist, album, genre. */
    public static class SongItem {
        public int mimeIndex;
        public int nameEncoding, titleEncoding, artistEncoding, albumEncoding, genreEncoding;
        public byte[] name, title, artist, album, genre;

        public static int size() {
            return 8 + 32 * 4 + 16;
        }

        public SongItem(byte[] bytes, int index) {
            int pos = index;
            mimeIndex = bytes[pos++] & 0xFF;
            nameEncoding = bytes[pos++] & 0xFF;
            titleEncoding = bytes[pos++] & 0xFF;
            artistEncoding = bytes[pos++] & 0xFF;
            albumEncoding = bytes[pos++] & 0xFF;
            genreEncoding = bytes[pos++] & 0xFF;
            pos += 2;
            name = copy(bytes, pos, 32);
            title = copy(bytes, pos + 32, 32);
            artist = copy(bytes, pos + 64, 32);
            album = copy(bytes, pos + 96, 32);
            genre = copy(bytes, pos + 128, 16);
        }
    }

    /** One play list entry: its index (two bytes, two reserved), then a song. */
    public static class PListItem extends SongItem {
        public int index;

        public static int size() {
            return 4 + SongItem.size();
        }

        public PListItem(byte[] bytes, int index) {
            super(bytes, index + 4);
            this.index = ByteUtils.readShort(bytes, index) & 0xFFFF;
        }
    }

    public static class RadioChannel {
        public int channel;

        public static int size() {
            return 4;
        }

        public RadioChannel(byte[] bytes, int index) {
            channel = ByteUtils.readInt(bytes, index);
        }
    }

    public interface ReadyListener {
        void onReady(int key, int arg1, int arg2, byte[] data);
    }

    public interface DataListener {
        void onData(byte[] data);
    }

    public interface StatusListener {
        void onStatus(SystemStatus system, MusicStatus music, RadioStatus radio, AuxStatus aux,
                      RecordStatus record, USoundStatus usound);
    }

    public interface FolderListListener {
        void onFolderList(List<FolderItem> folderList);
    }

    public interface RingListListener {
        void onRingList(List<RingItem> list);
    }

    public interface AlarmListListener {
        void onAlarmList(List<AlarmItem> alarmList);
    }

    public interface SnoozeListener {
        void onSnooze(SnoozeInfo info);
    }

    public interface PListListener {
        void onPList(List<PListItem> list);
    }

    public interface SongListener {
        void onSong(SongItem song);
    }

    public interface LyricListener {
        void onLyric(int index, byte[] lyric);
    }

    public interface RadioListListener {
        void onChannels(List<RadioChannel> channels);
    }
}
