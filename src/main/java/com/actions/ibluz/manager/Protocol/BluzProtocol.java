package com.actions.ibluz.manager.Protocol;

import com.actions.ibluz.factory.IBluzIO;
import com.actions.ibluz.manager.Protocol.ProtocolTypes.AlarmItem;
import com.actions.ibluz.manager.Protocol.ProtocolTypes.AlarmListListener;
import com.actions.ibluz.manager.Protocol.ProtocolTypes.AuxStatus;
import com.actions.ibluz.manager.Protocol.ProtocolTypes.DaeCommand;
import com.actions.ibluz.manager.Protocol.ProtocolTypes.DataListener;
import com.actions.ibluz.manager.Protocol.ProtocolTypes.EqParams;
import com.actions.ibluz.manager.Protocol.ProtocolTypes.FolderItem;
import com.actions.ibluz.manager.Protocol.ProtocolTypes.FolderListListener;
import com.actions.ibluz.manager.Protocol.ProtocolTypes.LyricListener;
import com.actions.ibluz.manager.Protocol.ProtocolTypes.MusicStatus;
import com.actions.ibluz.manager.Protocol.ProtocolTypes.PListItem;
import com.actions.ibluz.manager.Protocol.ProtocolTypes.PListListener;
import com.actions.ibluz.manager.Protocol.ProtocolTypes.RadioChannel;
import com.actions.ibluz.manager.Protocol.ProtocolTypes.RadioListListener;
import com.actions.ibluz.manager.Protocol.ProtocolTypes.RadioStatus;
import com.actions.ibluz.manager.Protocol.ProtocolTypes.ReadyListener;
import com.actions.ibluz.manager.Protocol.ProtocolTypes.RecordStatus;
import com.actions.ibluz.manager.Protocol.ProtocolTypes.RingItem;
import com.actions.ibluz.manager.Protocol.ProtocolTypes.RingListListener;
import com.actions.ibluz.manager.Protocol.ProtocolTypes.SnoozeInfo;
import com.actions.ibluz.manager.Protocol.ProtocolTypes.SnoozeListener;
import com.actions.ibluz.manager.Protocol.ProtocolTypes.SongItem;
import com.actions.ibluz.manager.Protocol.ProtocolTypes.SongListener;
import com.actions.ibluz.manager.Protocol.ProtocolTypes.StatusListener;
import com.actions.ibluz.manager.Protocol.ProtocolTypes.SystemStatus;
import com.actions.ibluz.manager.Protocol.ProtocolTypes.SystemTime;
import com.actions.ibluz.manager.Protocol.ProtocolTypes.USoundStatus;

import java.util.ArrayList;
import java.util.List;

import bluz.transport.BluzClient;

/**
 * BluzManager's commands and queries, sent over a BluzClient. Queries use keys 0x51xx and are
 * answered with the same low byte under 0x41xx; commands use 0x53xx (and the client's own keys
 * where it has them). Every answer the client does not handle itself comes back here on the main
 * thread; one listener per query waits for it. Answers to no query go to the custom command
 * listener.
 */
public class BluzProtocol {
    public static final int QUE_STATUS = 0x5190;
    public static final int QUE_CHANNELS = 0x5191;
    public static final int QUE_ALARMS = 0x5192;
    public static final int QUE_RINGS = 0x5193;
    public static final int QUE_RING_FOLDERS = 0x5194;
    public static final int QUE_SNOOZE = 0x5195;
    public static final int QUE_PLIST = 0x5196;
    public static final int QUE_SONG = 0x5197;
    public static final int QUE_LYRIC = 0x5198;

    public static final int CMD_MODE = 0x53A0;
    public static final int CMD_MUTE = 0x53A1;
    public static final int CMD_TIME = 0x53A2;
    public static final int CMD_DIALOG_REPLY = 0x53A3;
    public static final int CMD_DIALOG_RESPOND = 0x53A4;
    public static final int CMD_ALARM_DELETE = 0x53A5;
    public static final int CMD_ALARM_SET = 0x53A6;
    public static final int CMD_SNOOZE = 0x53A7;
    public static final int CMD_ALARM_OFF = 0x53A8;
    public static final int CMD_SNOOZE_SET = 0x53A9;
    public static final int CMD_PLIST_SET = 0x53AA;
    public static final int CMD_SELECT = 0x53AB;
    public static final int CMD_CHANNEL = 0x53AD;
    public static final int CMD_RADIO_MUTE = 0x53AE;
    public static final int CMD_SCAN = 0x53AF;
    public static final int CMD_SCAN_CANCEL = 0x53B0;
    public static final int CMD_BAND = 0x53B1;
    public static final int CMD_REC_START = 0x53B2;
    public static final int CMD_REC_PAUSE = 0x53B3;
    public static final int CMD_REC_STOP = 0x53B4;
    public static final int CMD_AUX_MUTE = 0x53B5;
    /** custom data goes out under this key and comes back under its answer key */
    public static final int CMD_CUSTOM_DATA = 0x53B6;

    private final BluzClient client;
    private volatile boolean released = false;
    private boolean littleEndian = true;
    private StatusListener statusListener;
    private RadioListListener channelListener;
    private AlarmListListener alarmListener;
    private RingListListener ringListener;
    private FolderListListener ringFolderListener;
    private SnoozeListener snoozeListener;
    private PListListener pListListener;
    private SongListener songListener;
    private LyricListener lyricListener;
    private ReadyListener customCommandListener;
    private DataListener customDataListener;

    public BluzProtocol(IBluzIO io) {
        client = new BluzClient(io);
        client.setCustomInfoListener(new bluz.transport.BluzProtocol.ResponseListener() {
            public void onResponse(int code, int arg0, int arg1, byte[] payload) {
                if (!released) {
                    dispatch(code, arg0, arg1, payload == null ? new byte[0] : payload);
                }
            }
        });
    }

    /**
     * Byte order of the numbers this side packs into command payloads (the alarm's ring id).
     */
    public void setTransferMode(boolean littleEndian) {
        this.littleEndian = littleEndian;
    }

    /** The listener gets the supported-feature mask: bits 0-31 in arg1, 32-63 in arg2. */
    public void setReadyListener(final ReadyListener listener) {
        client.setFeatureListener(new bluz.transport.BluzProtocol.ResponseListener() {
            public void onResponse(int code, int arg0, int arg1, byte[] payload) {
                if (!released) listener.onReady(code, arg0, arg1, payload);
            }
        });
    }

    public void requestFolders(final FolderListListener listener) {
        client.setFolderListener(new bluz.transport.BluzProtocol.FolderListener() {
            public void onFolders(List<bluz.transport.BluzProtocol.FolderItem> folders) {
                List<FolderItem> items = new ArrayList<FolderItem>();
                for (bluz.transport.BluzProtocol.FolderItem folder : folders) {
                    items.add(new FolderItem(folder.flags & 0xFF, folder.id & 0xFF, folder.name));
                }
                if (!released) listener.onFolderList(items);
            }
        });
    }

    public void requestStatus(StatusListener listener) {
        statusListener = listener;
        send(QUE_STATUS, 0, 0, null);
    }

    public void requestChannels(RadioListListener listener) {
        channelListener = listener;
        send(QUE_CHANNELS, 0, 0, null);
    }

    public void requestAlarms(AlarmListListener listener) {
        alarmListener = listener;
        send(QUE_ALARMS, 0, 0, null);
    }

    public void requestRings(RingListListener listener) {
        ringListener = listener;
        send(QUE_RINGS, 0, 0, null);
    }

    public void requestRingFolders(FolderListListener listener) {
        ringFolderListener = listener;
        send(QUE_RING_FOLDERS, 0, 0, null);
    }

    public void requestSnooze(SnoozeListener listener) {
        snoozeListener = listener;
        send(QUE_SNOOZE, 0, 0, null);
    }

    public void requestPList(int start, int end, PListListener listener) {
        pListListener = listener;
        send(QUE_PLIST, start, end, null);
    }

    public void requestCurrentSong(SongListener listener) {
        songListener = listener;
        send(QUE_SONG, 0, 0, null);
    }

    public void requestLyric(LyricListener listener) {
        lyricListener = listener;
        send(QUE_LYRIC, 0, 0, null);
    }

    public void setCustomCommandListener(ReadyListener listener) {
        customCommandListener = listener;
    }

    public void setCustomDataListener(DataListener listener) {
        customDataListener = listener;
    }

    public void sendCustomCommand(int key, int arg1, int arg2, byte[] data) {
        send(key, arg1, arg2, data);
    }

    public void sendCustomData(byte[] data) {
        send(CMD_CUSTOM_DATA, 0, 0, data);
    }

    public void setMode(int mode) {
        send(CMD_MODE, mode, 0, null);
    }

    public void setVolume(int volume) {
        if (!released) client.setVolume(volume);
    }

    public void switchMute() {
        send(CMD_MUTE, 0, 0, null);
    }

    public void setEQMode(int mode) {
        if (!released) client.setEq(mode);
    }

    public void setEqParams(EqParams params) {
        if (!released) client.sendParams(params);
    }

    public void setDaeCommand(DaeCommand command) {
        if (!released) client.sendCommandData(command);
    }

    public void setSystemTime(SystemTime time) {
        send(CMD_TIME, 0, 0, time.toBytes());
    }

    public void replyDialog(int param) {
        send(CMD_DIALOG_REPLY, param, 0, null);
    }

    public void respondDialog(int answer) {
        send(CMD_DIALOG_RESPOND, answer, 0, null);
    }

    public void setAlarm(int index, boolean state, AlarmItem alarm) {
        byte[] bytes = alarm.toBytes();
        if (!littleEndian) {
            // the ring id at offset 8 goes high byte first
            for (int i = 0; i < 2; i++) {
                byte b = bytes[8 + i];
                bytes[8 + i] = bytes[11 - i];
                bytes[11 - i] = b;
            }
        }
        send(CMD_ALARM_SET, index, state ? 1 : 0, bytes);
    }

    /** An index of -1 deletes every alarm. */
    public void deleteAlarm(int index) {
        send(CMD_ALARM_DELETE, index, 0, null);
    }

    public void snooze() {
        send(CMD_SNOOZE, 0, 0, null);
    }

    public void alarmOff() {
        send(CMD_ALARM_OFF, 0, 0, null);
    }

    public void setSnoozeMessage(SnoozeInfo info) {
        send(CMD_SNOOZE_SET, 0, 0, info.toBytes());
    }

    public void setPList(byte[] indices) {
        send(CMD_PLIST_SET, indices.length / 2, 0, indices);
    }

    public void select(int index) {
        send(CMD_SELECT, index, 0, null);
    }

    public void play() {
        if (!released) client.play();
    }

    public void pause() {
        if (!released) client.pause();
    }

    public void next() {
        if (!released) client.next();
    }

    public void previous() {
        if (!released) client.previous();
    }

    public void setLoopMode(int mode) {
        if (!released) client.setRepeat(mode);
    }

    public void selectChannel(int channel) {
        send(CMD_CHANNEL, channel, 0, null);
    }

    public void radioMute() {
        send(CMD_RADIO_MUTE, 0, 0, null);
    }

    public void scan() {
        send(CMD_SCAN, 0, 0, null);
    }

    public void cancelScan() {
        send(CMD_SCAN_CANCEL, 0, 0, null);
    }

    public void setBand(int band) {
        send(CMD_BAND, band, 0, null);
    }

    public void recStart() {
        send(CMD_REC_START, 0, 0, null);
    }

    public void recPause() {
        send(CMD_REC_PAUSE, 0, 0, null);
    }

    public void recStop() {
        send(CMD_REC_STOP, 0, 0, null);
    }

    public void mute() {
        send(CMD_AUX_MUTE, 0, 0, null);
    }

    /** Nothing is sent or delivered after this. */
    public void release() {
        released = true;
        statusListener = null;
        customCommandListener = null;
        customDataListener = null;
    }

    private void send(int key, int arg1, int arg2, byte[] data) {
        if (!released) {
            client.sendRaw(key, arg1, arg2, data);
        }
    }

    private void dispatch(int code, int arg1, int arg2, byte[] data) {
        switch (code) {
            case QUE_STATUS - 0x1000:
                if (statusListener != null) {
                    deliverStatus(arg1, data);
                }
                break;
            case QUE_CHANNELS - 0x1000:
                if (channelListener != null) {
                    List<RadioChannel> channels = new ArrayList<RadioChannel>();
                    for (int i = 0; i + RadioChannel.size() <= data.length; i += RadioChannel.size()) {
                        channels.add(new RadioChannel(data, i));
                    }
                    channelListener.onChannels(channels);
                }
                break;
            case QUE_ALARMS - 0x1000:
                if (alarmListener != null) {
                    List<AlarmItem> alarms = new ArrayList<AlarmItem>();
                    for (int i = 0; i + AlarmItem.size() <= data.length; i += AlarmItem.size()) {
                        alarms.add(new AlarmItem(data, i));
                    }
                    alarmListener.onAlarmList(alarms);
                }
                break;
            case QUE_RINGS - 0x1000:
                if (ringListener != null) {
                    List<RingItem> rings = new ArrayList<RingItem>();
                    for (int i = 0; i + RingItem.size() <= data.length; i += RingItem.size()) {
                        rings.add(new RingItem(data, i));
                    }
                    ringListener.onRingList(rings);
                }
                break;
            case QUE_RING_FOLDERS - 0x1000:
                if (ringFolderListener != null) {
                    List<FolderItem> folders = new ArrayList<FolderItem>();
                    for (int i = 0; i + FolderItem.size() <= data.length; i += FolderItem.size()) {
                        folders.add(new FolderItem(data, i));
                    }
                    ringFolderListener.onFolderList(folders);
                }
                break;
            case QUE_SNOOZE - 0x1000:
                if (snoozeListener != null && data.length >= 3) {
                    snoozeListener.onSnooze(new SnoozeInfo(data, 0));
                }
                break;
            case QUE_PLIST - 0x1000:
                if (pListListener != null) {
                    List<PListItem> items = new ArrayList<PListItem>();
                    for (int i = 0; i + PListItem.size() <= data.length; i += PListItem.size()) {
                        items.add(new PListItem(data, i));
                    }
                    pListListener.onPList(items);
                }
                break;
            case QUE_SONG - 0x1000:
                if (songListener != null && data.length >= SongItem.size()) {
                    songListener.onSong(new SongItem(data, 0));
                }
                break;
            case QUE_LYRIC - 0x1000:
                if (lyricListener != null) {
                    lyricListener.onLyric(arg1, data);
                }
                break;
            case CMD_CUSTOM_DATA - 0x1200:
                if (customDataListener != null) {
                    customDataListener.onData(data);
                }
                break;
            default:
                if (customCommandListener != null) {
                    customCommandListener.onReady(code, arg1, arg2, data);
                }
                break;
        }
    }

    /** The first argument says which blocks the answer holds; a missing block is passed as null. */
    private void deliverStatus(int blocks, byte[] data) {
        int pos = 0;
        SystemStatus system = null;
        MusicStatus music = null;
        RadioStatus radio = null;
        AuxStatus aux = null;
        RecordStatus record = null;
        USoundStatus usound = null;
        if ((blocks & ProtocolTypes.STATUS_SYSTEM) != 0 && pos + SystemStatus.size() <= data.length) {
            system = new SystemStatus(data, pos);
            pos += SystemStatus.size();
        }
        if ((blocks & ProtocolTypes.STATUS_MUSIC) != 0 && pos + MusicStatus.size() <= data.length) {
            music = new MusicStatus(data, pos);
            pos += MusicStatus.size();
        }
        if ((blocks & ProtocolTypes.STATUS_RADIO) != 0 && pos + RadioStatus.size() <= data.length) {
            radio = new RadioStatus(data, pos);
            pos += RadioStatus.size();
        }
        if ((blocks & ProtocolTypes.STATUS_AUX) != 0 && pos + AuxStatus.size() <= data.length) {
            aux = new AuxStatus(data, pos);
            pos += AuxStatus.size();
        }
        if ((blocks & ProtocolTypes.STATUS_RECORD) != 0 && pos + RecordStatus.size() <= data.length) {
            record = new RecordStatus(data, pos);
            pos += RecordStatus.size();
        }
        if ((blocks & ProtocolTypes.STATUS_USOUND) != 0 && pos + USoundStatus.size() <= data.length) {
            usound = new USoundStatus(data, pos);
        }
        statusListener.onStatus(system, music, radio, aux, record, usound);
    }
}
