/*
 * Drives a Bluz device over BluzProtocol and turns its periodic status replies into listener
 * callbacks. Construction registers a feature-mask handler, and a background thread waits on
 * latches for that reply (and for the music folder list when feature bit 4 is set) before it
 * starts polling and fires the ready listener. Polling runs on the Handler as a loop:
 * pollStarterTask arms a one-second timeout and sends a status request, and each reply schedules
 * the next poll 400 ms later, while 25 straight timeouts end in a disconnect. Each reply is
 * compared with cached fields, and only differences are forwarded to the registered UI listeners.
 * The inner sub-managers share that cached state, the protocol and the single readyListener, which
 * every get*Manager call replaces, and setting a UI listener resets its cached fields to -1 so the
 * next reply can report current values.
 */
package com.actions.ibluz.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.actions.ibluz.factory.IBluzDevice;
import com.actions.ibluz.manager.BluzManagerData.AlarmEntry;
import com.actions.ibluz.manager.BluzManagerData.CallbackListener;
import com.actions.ibluz.manager.BluzManagerData.FolderEntry;
import com.actions.ibluz.manager.BluzManagerData.MusicEntry;
import com.actions.ibluz.manager.BluzManagerData.OnAlarmUIChangedListener;
import com.actions.ibluz.manager.BluzManagerData.OnAuxUIChangedListener;
import com.actions.ibluz.manager.BluzManagerData.OnCustomCommandListener;
import com.actions.ibluz.manager.BluzManagerData.OnCustomDataListener;
import com.actions.ibluz.manager.BluzManagerData.OnDAEChangedListener;
import com.actions.ibluz.manager.BluzManagerData.OnGlobalUIChangedListener;
import com.actions.ibluz.manager.BluzManagerData.OnHotplugChangedListener;
import com.actions.ibluz.manager.BluzManagerData.OnLyricEntryReadyListener;
import com.actions.ibluz.manager.BluzManagerData.OnManagerReadyListener;
import com.actions.ibluz.manager.BluzManagerData.OnMessageListener;
import com.actions.ibluz.manager.BluzManagerData.OnMusicEntryChangedListener;
import com.actions.ibluz.manager.BluzManagerData.OnMusicUIChangedListener;
import com.actions.ibluz.manager.BluzManagerData.OnPListEntryReadyListener;
import com.actions.ibluz.manager.BluzManagerData.OnRadioUIChangedListener;
import com.actions.ibluz.manager.BluzManagerData.OnRecordUIChangedListener;
import com.actions.ibluz.manager.BluzManagerData.OnScanCompletionListener;
import com.actions.ibluz.manager.BluzManagerData.OnSnoozeMessageReadyListener;
import com.actions.ibluz.manager.BluzManagerData.OnUSoundUIChangedListener;
import com.actions.ibluz.manager.BluzManagerData.PListEntry;
import com.actions.ibluz.manager.BluzManagerData.RadioEntry;
import com.actions.ibluz.manager.BluzManagerData.RingEntry;
import com.actions.ibluz.manager.Protocol.BluzProtocol;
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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Implements both manager interfaces in one object, so the global controls and the sub-manager
 * factories share one protocol instance and one set of cached device state.
 */
public class BluzManager implements IBluzManager, IGlobalManager {
    private static final String TAG = "BluzManager";
    /**
     * Message id handled by the Handler below to run notifyReady; the get*Manager methods send it
     * when a sub-manager is already usable.
     */
    private static final int MESSAGE_MANAGER_READY = 0x00000102;
    /**
     * Limit on consecutive status polls without a reply; pollCount is cleared back to 0 by every
     * status reply that arrives.
     */
    private static final int MAX_RETRIES_ON_COMM_ERROR = 25;
    /**
     * Indexed by the mime index the device reports, through mimeTypeAt; indices 0, 5 and 6 all
     * yield "MP3", and any index outside 0..6 yields null.
     */
    private static String[] mimeTypes = new String[]{"MP3", "WMA", "WAV", "FLAC",
            "APE", "MP3", "MP3"};
    /**
     * Indexed by the encoding byte the device sends with each string, through charsetAt, which
     * falls back to UTF-8 for indices outside 0..3.
     */
    private static String[] charsets = new String[]{"GBK", "UTF-16LE", "UTF-16BE",
            "UTF-8"};
    private IBluzDevice device;
    private BluzProtocol protocol;
    private OnGlobalUIChangedListener globalUIListener = null;
    private OnDAEChangedListener daeListener = null;
    private OnManagerReadyListener readyListener = null;
    private OnHotplugChangedListener hotplugListener = null;
    private OnMessageListener messageListener = null;
    private OnCustomCommandListener customCommandListener = null;
    private OnCustomDataListener customDataListener;
    /**
     * Filled by the loadFolderList callback; getMusicFolderList hands out this same list object,
     * so callers see later reloads in place.
     */
    private ArrayList<FolderEntry> musicFolders = new ArrayList<FolderEntry>();
    /**
     * Created only when feature bit 4 is set; waitForReady awaits it under the same check, after
     * readyLatch has opened.
     */
    private CountDownLatch folderLatch = null;
    private Thread readyThread;
    /**
     * Opened once by the feature reply; waitForReady blocks on it on readyThread.
     */
    private CountDownLatch readyLatch = null;
    /**
     * False while a status request is outstanding and true once a reply or a timeout retry has
     * come in; both poll tasks read it to tell the two states apart.
     */
    private boolean awaitingResponse = true;
    /**
     * Number of consecutive poll timeouts since the last successful status reply.
     */
    private int pollCount = 0;
    /**
     * Gates pollStarterTask: while false, no new status request is sent and the poll loop stops
     * after the current cycle.
     */
    private boolean foreground = true;
    /**
     * Mirrors the device's contentChanged flag, refreshed only while the current mode is an active
     * one.
     */
    private boolean contentChanged = false;

    /**
     * Default used until the first status reply overwrites it with the device's reported maximum.
     */
    private int maxVolume = 31;
    // 指示电台频道列表数据是否ready
    private boolean radioListReady = false;
    private int volume;
    private int muted;
    private int battery;
    private int charging;
    private int eqMode;
    private int mode;
    private int cardState;
    private int uhostState;
    private int lineInState;
    private int usbSoundState;
    /**
     * Default feature mask used by isFeatureSupport until the device's feature reply replaces the
     * whole value.
     */
    private long supportFeatures = 0x104C3L;
    private int daeMode;
    private byte daeOption;
    /**
     * radio
     */
    private int radioState;
    /**
     * 1 after a scan listener is registered, 2 while the device reports scanning, and 3 once
     * scanning stops after a 2; that 2-to-3 step reloads the channel list.
     */
    private int scanState;
    private int band;
    private int channel;
    private OnRadioUIChangedListener radioUIListener = null;
    /**
     * music
     */
    private boolean lyricAvailable = false;
    /**
     * duration, position and playListSize are copied from each status reply without callbacks and
     * are read by the music manager's getters.
     */
    private int duration;
    private int position;
    private int playListSize;
    private int musicState;
    /**
     * Index of the song whose details were last fetched; 0 after getMusicManager, so the first
     * nonzero index from the device counts as a change.
     */
    private int songIndex;
    private int loopMode;
    private OnMusicUIChangedListener musicUIListener = null;

    /**
     * record
     */
    private int recordHours;
    private int recordMinutes;
    private int recordSeconds;
    private int recordState;
    private OnRecordUIChangedListener recordUIListener = null;

    /**
     * alarm
     */
    private int alarmState;
    private OnAlarmUIChangedListener alarmUIListener = null;
    /**
     * aux
     */
    private int auxState;
    private OnAuxUIChangedListener auxUIListener = null;

    /**
     * usound
     */
    private int uSoundState;
    private OnUSoundUIChangedListener uSoundUIListener = null;
    // 指示当前有没有发生子模式切换
    private boolean modeChangePending;

    private AlarmManagerImpl alarmManager;
    private MusicManagerImpl musicManager;
    private RadioManagerImpl radioManager;
    private AuxManagerImpl auxManager;
    private RecordManagerImpl recordManager;
    private USoundManagerImpl uSoundManager;
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * BluzManager; every poll task and ready notification runs on that thread, so construction
     * must happen on a thread that has one.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_MANAGER_READY:
                    Log.i("BluzManager", "MESSAGE_MANAGER_READY");
                    notifyReady();
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Fires one second after each status request. If no reply has arrived, it retries up to 25
     * times, then disconnects. Trace: pollCount runs 0..24 over 25 retries; on the 26th
     * consecutive miss it is 25, so device.disconnect is called.
     */
    private Runnable pollTimeoutTask = new Runnable() {

        public synchronized void run() {
            if (!awaitingResponse) {
                if (pollCount < MAX_RETRIES_ON_COMM_ERROR) {
                    Log.w(TAG, "poll no reponse");
                    resumePolling();
                } else {
                    Log.w(TAG, "poll quit");
                    // After the disconnect no new poll is scheduled from here, so the loop ends
                    // until scheduleStatusPoll is called again.
                    device.disconnect(null);
                }
                pollCount++;
            }
        }

    };
    /**
     * Starts a poll only when the previous request has been answered or retried and the app is in
     * the foreground. If the reply comes back, resumePolling sets awaitingResponse to true, so the
     * still-pending timeout finds it true and does nothing.
     */
    private Runnable pollStarterTask = new Runnable() {

        public synchronized void run() {
            if (awaitingResponse && foreground) {
                // Keeps at most one timeout pending, so a slow earlier cycle cannot count a miss
                // against this request.
                handler.removeCallbacks(pollTimeoutTask);
                handler.postDelayed(pollTimeoutTask, 1000L);
                requestStatus();
            }
        }

    };

    /**
     * Keeps the device and ready listener and starts the asynchronous ready sequence; the listener
     * fires once, on the Handler thread, after the feature reply (and the folder list, if needed)
     * has arrived.
     */
    public BluzManager(Context context, IBluzDevice device,
                       OnManagerReadyListener listener) {
        Log.v(TAG, "BluzManager create");
        this.device = device;
        readyListener = listener;
        initialize();
    }

    /**
     * Combines a key category and a usage id into one code by adding a per-category base, and
     * returns -1 for an unknown category or an out-of-range id. Examples: buildKey(2, 5) gives
     * 0x4305; buildKey(2, 20) gives -1 because 20 lies outside 0..9 and 50..99; buildKey(3, 0x70)
     * gives 0x5170.
     */
    public static int buildKey(int commonKey, int usageId) {
        int ret = -1;
        switch (commonKey) {
            case 1: {
                if (usageId >= 24 && usageId <= 0x21)
                    ret = usageId + 0x5000;
            }
            break;
            case 2:
                if ((usageId >= 0 && usageId <= 9)
                        || (usageId >= 50 && usageId <= 99))
                    ret = usageId + 0x4300;
                break;
            case 3: {
                if (usageId >= 0x70 && usageId <= 0xbf)
                    ret = usageId + 0x5100;
                break;
            }
            case 4: {
                if (usageId >= 112 && usageId <= 191)
                    ret = usageId + 0x5300;
            }
            break;
            case 5: {
                if (usageId >= 112 && usageId <= 191)
                    ret = usageId + 0x4100;
            }
        }
        return ret;
    }

    /**
     * Used for alarm titles, which carry no encoding byte of their own.
     */
    private static String decodeString(byte[] bytes) {
        return decodeString(bytes, "UTF-8");
    }

    /**
     * Decodes bytes up to the first terminator, which is a 0x00 0x00 pair at an even offset for
     * UTF-16 charsets and a single 0x00 otherwise. Example: UTF-16LE bytes 41 00 42 00 00 00 stop
     * at end 4 and give "AB". bytes must be non-null. An unsupported charset returns null.
     */
    private static String decodeString(byte[] bytes, String charsetName) {
        String charsetName1 = null;
        int length = bytes.length;
        int end = 0;
        // Matches both UTF-16LE and UTF-16BE from the charset table; scanning in two-byte steps
        // avoids stopping at the zero half of an ASCII character. An odd trailing byte is never
        // included.
        if (charsetName.startsWith("UTF-16")) {
            while (end + 1 < length
                    && (bytes[end] != 0 || bytes[end + 1] != 0))
                end += 2;
        } else {
            while (end < length && bytes[end] != 0)
                end++;
        }
        try {
            charsetName1 = new String(bytes, 0, end, charsetName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return charsetName1;
    }

    /**
     * Example: 1 gives "UTF-16LE", while 9 or -1 falls back to "UTF-8".
     */
    private static String charsetAt(int encoding) {
        if (encoding >= 0 && encoding < charsets.length) {
            return charsets[encoding];
        }
        return "UTF-8";
    }

    /**
     * Unlike charsetAt, an unknown index gives null, which callers store directly as the entry's
     * mimeType.
     */
    private static String mimeTypeAt(int mimeIndex) {
        if (mimeIndex >= 0 && mimeIndex < mimeTypes.length) {
            return mimeTypes[mimeIndex];
        }
        return null;
    }

    /**
     * Runs on readyThread. If release interrupts either await, it returns early, so polling never
     * starts and no ready callback is posted. supportFeatures is read only after readyLatch opens,
     * so it holds the device's mask, the same one onReady used to decide whether folderLatch was
     * created.
     */
    private void waitForReady() {

        try {
            readyLatch.await();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        /**
         * wait for the music folder list if supported
         */
        if (isFeatureSupport(4)) {
            try {
                folderLatch.await();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        Log.i(TAG, "confirmReady" + readyLatch.toString());
        Log.i(TAG, "confirmReady() count down" + " 0");
        // Handler.postDelayed is callable from this background thread; the poll itself runs on the
        // Handler's thread.
        scheduleStatusPoll(100);
        notifyReady();
    }

    /**
     * The ready listener must be registered before readyThread starts waiting, and queryFeatures
     * creates readyLatch first so the thread never awaits a null latch.
     */
    private void initialize() {

        protocol = new BluzProtocol(device.getIO());
        queryFeatures();
        readyThread = new Thread(new Runnable() {

            public void run() {
                waitForReady();
            }
        });
        readyThread.start();
    }

    /**
     * Only mode 1 selects little-endian transfer; any other value passes false.
     */
    public void setTransferMode(int mode) {
        boolean bLittleEndian = false;
        if (mode == 1)
            bLittleEndian = true;
        protocol.setTransferMode(bLittleEndian);
    }

    /**
     * The latch is created before the listener is registered, so it exists before either the reply
     * or waitForReady can touch it.
     */
    private void queryFeatures() {
        readyLatch = new CountDownLatch(1);
        Log.i(TAG, readyLatch.toString());
        protocol.setReadyListener(new ReadyListener() {

            public void onReady(int replyCode, int lowBits, int highBits, byte[] bytes) {
                Log.i(TAG, "getSupportFeature onReady");
                // The two reply ints form one 64-bit feature mask: highBits fills bits 32-63 and
                // lowBits bits 0-31. lowBits is masked to 32 bits when widened to long, so bit 31 of
                // lowBits does not spill into the high bits taken from highBits.
                supportFeatures = ((long) highBits << 32) | (lowBits & 0xFFFFFFFFL);

                Log.i(TAG, "getSupportFeature:" + supportFeatures);
                // loadFolderList runs before countDown, so folderLatch already exists when
                // waitForReady passes readyLatch and reaches its own await.
                if (isFeatureSupport(4))
                    loadFolderList();
                Log.i(TAG, "onReady" + readyLatch.toString());
                readyLatch.countDown();
            }

        });
        Log.i(TAG, "getSupportFeature end" + readyLatch.toString());
    }

    /**
     * Each folder's device value moves into modeCommand with bit 8 set, and value becomes a
     * running index from 0x10. Example: first folder value 3 gives modeCommand 0x103 and value
     * 0x10; the next gets value 0x11. A null list keeps the previous contents but still opens the
     * latch, so waitForReady does not block forever.
     */
    private void loadFolderList() {
        folderLatch = new CountDownLatch(1);
        Log.i(TAG, "mFolderLatch" + folderLatch.toString());
        protocol.requestFolders(new FolderListListener() {

            public void onFolderList(List<FolderItem> folderList) {
                if (folderList != null) {
                    musicFolders.clear();
                    int i = 0x10;
                    for (FolderItem item : folderList) {
                        FolderEntry entry = toFolderEntry(item);
                        entry.modeCommand = (entry.value | 0x100);
                        entry.value = i;
                        musicFolders.add(entry);
                        i++;
                    }
                }
                folderLatch.countDown();
            }

        });
    }

    /**
     * Splits the year into a low byte (year % 256) and a high byte (year / 256). MONTH is
     * zero-based in Calendar, so 1 is added. Fields come from the default time zone.
     */
    public void setSystemTime() {
        Calendar calendar = Calendar.getInstance();
        SystemTime packet = new SystemTime();
        packet.yearLow = (byte) (calendar.get(Calendar.YEAR) % 256);
        packet.yearHigh = (byte) (calendar.get(Calendar.YEAR) / 256);
        packet.month = (byte) (calendar.get(Calendar.MONTH) + 1);
        packet.day = (byte) (calendar.get(Calendar.DAY_OF_MONTH));
        packet.hour = (byte) (calendar.get(Calendar.HOUR_OF_DAY));
        packet.minute = (byte) (calendar.get(Calendar.MINUTE));
        packet.second = (byte) (calendar.get(Calendar.SECOND));
        protocol.setSystemTime(packet);
    }

    /**
     * Same packing as setSystemTime(), but the fields are taken from the caller's Calendar, in its
     * own time zone.
     */
    public void setSystemTime(Calendar calendar) {
        SystemTime packet = new SystemTime();
        packet.yearLow = (byte) (calendar.get(Calendar.YEAR) % 256);
        packet.yearHigh = (byte) (calendar.get(Calendar.YEAR) / 256);
        packet.month = (byte) (calendar.get(Calendar.MONTH) + 1);
        packet.day = (byte) (calendar.get(Calendar.DAY_OF_MONTH));
        packet.hour = (byte) (calendar.get(Calendar.HOUR_OF_DAY));
        packet.minute = (byte) (calendar.get(Calendar.MINUTE));
        packet.second = (byte) (calendar.get(Calendar.SECOND));
        protocol.setSystemTime(packet);
    }

    public void setMode(int newMode) {
        protocol.setMode(newMode);
    }

    public void setVolume(int newVolume) {
        protocol.setVolume(newVolume);
    }

    public void switchMute() {
        protocol.switchMute();
    }

    public void setEQMode(int newMode) {
        protocol.setEQMode(newMode);
    }

    public void setEQParam(int[] param) {
        EqParams eqCommand = new EqParams(param);
        protocol.setEqParams(eqCommand);
    }

    /**
     * DAE
     */
    public void setDAENoDigitalSound() {
        DaeCommand eqCommand = new DaeCommand(0);
        protocol.setDaeCommand(eqCommand);
    }

    public void setDAEEQMode(int mode) {
        DaeCommand eqCommand = new DaeCommand(1, mode);
        protocol.setDaeCommand(eqCommand);
    }

    /**
     * Sends the same command kind, 1, as setDAEEQMode, with a fixed second argument of 7 followed
     * by the caller's parameters.
     */
    public void setDAEEQParam(int[] param) {
        DaeCommand eqCommand = new DaeCommand(1,
                7, param);
        protocol.setDaeCommand(eqCommand);
    }

    public void setDAEOption(byte mode) {
        DaeCommand eqCommand = new DaeCommand(2, mode);
        Log.i(TAG, "setDAEOption" + mode);
        protocol.setDaeCommand(eqCommand);

    }

    /**
     * Setting these to -1 makes the next status reply whose values differ from -1 fire
     * onVolumeChanged, onBatteryChanged, onEQChanged and onModeChanged at once, so a new listener
     * learns the current state without waiting for a real change.
     */
    public void setOnGlobalUIChangedListener(
            OnGlobalUIChangedListener listener) {
        eqMode = -1;
        battery = -1;
        volume = -1;
        this.mode = -1;
        globalUIListener = listener;
    }

    /**
     * daeOption is a byte, so -1 is stored as 0xFF; either sentinel lets the next differing status
     * reply refire both DAE callbacks.
     */
    public void setOnDAEChangedListener(OnDAEChangedListener listener) {
        daeMode = -1;
        daeOption = -1;
        daeListener = listener;
    }

    /**
     * Forces the next differing status reply to report card, USB host, line-in and USB sound
     * states to the new listener.
     */
    public void setOnHotplugChangedListener(OnHotplugChangedListener listener) {
        uhostState = -1;
        cardState = -1;
        lineInState = -1;
        usbSoundState = -1;
        hotplugListener = listener;
    }

    public void setOnMessageListener(OnMessageListener listener) {
        messageListener = listener;
    }

    /**
     * Returning to the foreground restarts the poll loop in 100 ms. Going to the background only
     * stops pollStarterTask from sending, so the loop stops after the current cycle.
     */
    public void setForeground(boolean inForeground) {
        foreground = inForeground;
        if (inForeground) {
            scheduleStatusPoll(100);
        }
    }

    public void sendCustomCommand(int replyCode, int param1, int param2,
                                  byte[] data) {
        protocol.sendCustomCommand(replyCode, param1, param2, data);
    }

    public void sendCustomData(byte[] data) {
        protocol.sendCustomData(data);
    }

    /**
     * The wrapper reads customCommandListener when each callback arrives, so a later call or a
     * null listener takes effect without re-registering; each call still registers a fresh wrapper
     * with the protocol.
     */
    public void setOnCustomCommandListener(OnCustomCommandListener listener) {
        customCommandListener = listener;
        protocol.setCustomCommandListener(new ReadyListener() {

            public void onReady(int param0, int param1, int param2, byte[] data) {
                Log.i(TAG, "mOnCustomCommandListener ready");
                if (customCommandListener != null) {
                    customCommandListener.onReady(param0, param1, param2, data);
                }
            }

        });
    }

    /**
     * Same late-binding wrapper pattern as the custom command listener, for raw data packets.
     */
    public void setOnCustomDataListener(OnCustomDataListener listener) {
        customDataListener = listener;
        protocol.setCustomDataListener(new DataListener() {

            public void onData(byte[] data) {
                Log.i(TAG, "mOnCustomDataListener ready");
                if (customDataListener != null) {
                    customDataListener.onReady(data);
                }
            }

        });
    }

    /**
     * Posts to the Handler and reads readyListener again inside run, so the listener current when
     * the post runs is the one called, and it is cleared after one call. Several sources (feature
     * reply, alarm, radio and music loads) call this, and only the first after a listener is set
     * reaches it.
     */
    private void notifyReady() {
        if (readyListener != null) {
            handler.post(new Runnable() {
                public void run() {
                    Log.i(TAG, "mHandler.postDelayed");

                    if (readyListener != null) {
                        readyListener.onReady();
                        readyListener = null;
                    }
                }
            });

        }
    }

    /**
     * Stops the protocol, blocks further poll starts, cancels the pending timeout and interrupts
     * the ready thread. pollStarterTask may still be queued, but it finds foreground false and
     * sends nothing.
     */
    public void release() {
        protocol.release();
        foreground = false;
        handler.removeCallbacks(pollTimeoutTask);
        readyThread.interrupt();
        resetManagers();
    }

    /**
     * Music is shut down but kept referenced; alarm and radio are dropped, so their next getter
     * builds a fresh one that reloads its lists. Aux, record and USB sound managers are left as
     * they are. Runs on each mode change and on release.
     */
    private void resetManagers() {

        if (musicManager != null)
            musicManager.shutdown();
        if (alarmManager != null)
            alarmManager = null;
        if (radioManager != null)
            radioManager = null;
    }

    /**
     * awaitingResponse is cleared before the request goes out, so a timeout firing before the
     * reply counts as a miss.
     */
    private synchronized void requestStatus() {
        awaitingResponse = false;
        protocol.requestStatus(new StatusListener() {

            public void onStatus(SystemStatus system, MusicStatus music,
                                 RadioStatus radio, AuxStatus aux, RecordStatus record,
                                 USoundStatus usound) {
                // Music, radio and aux are processed before system, so they see the managers as
                // they were before a mode change in updateSystemState resets them.
                updateMusicState(music);
                updateRadioState(radio);
                updateAuxState(aux);
                updateSystemState(system);
                updateRecordState(record);
                updateUSoundState(usound);
                // reset with success
                pollCount = 0;
                // Schedules the next poll 400 ms after this reply; this is what keeps the loop
                // running.
                resumePolling();
            }

        });
    }

    /**
     * Device state 2 maps to 1 and every other value maps to 2; the listener hears only changes.
     * Example: replies 2, 2, 0 give callbacks 1 then 2.
     */
    private void updateAuxState(AuxStatus state) {
        if (state != null) {
            int tmp = (state.state == (byte) 2) ? 1 : 2;
            if (auxState != tmp) {
                auxState = tmp;
                if (auxUIListener != null) {
                    auxUIListener.onStateChanged(auxState);
                }
            }
        }
    }

    /**
     * Band, channel and radio state are each reported only on change. The state is 3 while
     * scanning, otherwise 1 for stateCode 0 and 2 for anything else.
     */
    private void updateRadioState(RadioStatus radio) {
        if (radio != null) {

            // While the channel list is reloading, band is left untouched, so the change is
            // reported on the first reply after loadChannels finishes.
            if (band != radio.band && radioListReady == true) {
                band = radio.band;
                if (radioUIListener != null) {
                    radioUIListener.onBandChanged(band);
                }
            }

            if (channel != radio.channel) {
                channel = radio.channel;
                if (radioUIListener != null) {
                    radioUIListener.onChannelChanged(channel);
                }
            }

            int tmp;
            if (radio.scanning == (byte) 1) {
                tmp = 3;
            } else if (radio.stateCode == (byte) 0) {
                tmp = 1;
            } else {
                tmp = 2;
            }
            if (radioState != tmp) {
                radioState = tmp;
                if (radioUIListener != null) {
                    radioUIListener.onStateChanged(radioState);
                }
            }
            // A scanning reply sets 2. A non-scanning reply that follows a 2 sets 3 and reloads
            // channels, and that reload's callback hands the new list to the scan listener. A
            // non-scanning reply at 1 or 3 changes nothing.
            if (radio.scanning == (byte) 1) {
                scanState = 2;
            } else if (radio.scanning == (byte) 0 && scanState == 2) {
                scanState = 3;
                if (radioManager != null) {
                    radioManager.loadChannels();
                }
            }
        }
    }

    /**
     * Hours, minutes and seconds are compared as a group, so one tick yields a single
     * onRecordTimeChanged carrying all three. The state is reported separately, after the time.
     */
    private void updateRecordState(RecordStatus state) {
        if (state != null) {
            int oldHours = recordHours, oldMinutes = recordMinutes, oldSeconds = recordSeconds;
            recordHours = state.hours;
            recordMinutes = state.minutes;
            recordSeconds = state.seconds;
            if ((recordHours != oldHours || recordMinutes != oldMinutes || recordSeconds != oldSeconds)
                    && recordUIListener != null) {
                recordUIListener.onRecordTimeChanged(recordHours,
                        recordMinutes, recordSeconds);
            }
            // state listener
            int oldState = recordState;
            recordState = state.state;
            if (recordState != oldState && recordUIListener != null) {
                recordUIListener.onStateChanged(recordState);
            }
        }
    }

    /**
     * Only device state 1 maps to 1; every other value maps to 0.
     */
    private void updateUSoundState(USoundStatus usound) {
        if (usound != null) {
            int tmp = usound.state == 1 ? 1 : 0;
            if (uSoundState != tmp) {
                uSoundState = tmp;
                if (uSoundUIListener != null) {
                    uSoundUIListener.onStateChanged(uSoundState);
                }
            }
        }
    }

    /**
     * The song branch needs a nonzero index that differs from songIndex, an existing music manager
     * and a loaded list. songIndex changes only inside that branch, so a song change seen before
     * the list loads is picked up by a later reply. Example: songIndex 0 and a reply with index 3
     * after loading give requestCurrentSong, then onChanged with index 3.
     */
    private void updateMusicState(MusicStatus state) {
        if (state != null) {
            duration = state.duration;
            position = state.position;
            playListSize = state.playListSize;

            // Device state 2 maps to 1 and any other value maps to 2, matching the aux mapping.
            int tmp = (state.state == (byte) 2) ? 1 : 2;
            if (musicState != tmp) {
                musicState = tmp;
                if (musicUIListener != null) {
                    musicUIListener.onStateChanged(musicState);
                }
            }

            if (loopMode != state.loopMode) {
                loopMode = state.loopMode;
                if (musicUIListener != null) {
                    musicUIListener.onLoopChanged(loopMode);
                }
            }
            if ((state.songIndex != (byte) 0) && (state.songIndex != songIndex)
                    && musicManager != null && musicManager.isListLoaded()) {
                Log.i(TAG, "song changed. from " + songIndex + " to "
                        + state.songIndex + ", lyric:" + state.lyricFlag);
                songIndex = state.songIndex;
                lyricAvailable = state.lyricFlag != (byte) 0;
                musicManager.requestCurrentSong();
            }
        }
    }

    /**
     * Card and USB host changes are handled before the mode check, so a 1 seen in this same reply
     * can already force the mode callback below.
     */
    private void updateSystemState(SystemStatus state) {
        if (state != null) {
            maxVolume = state.maxVolume;
            // Volume and mute are reported together; any nonzero muted value is passed as true.
            if (volume != state.volume || muted != state.muted) {
                volume = state.volume;
                muted = state.muted;
                if (globalUIListener != null) {
                    globalUIListener.onVolumeChanged(volume, muted != 0);
                }
            }
            // Only charging == 1 is reported as charging.
            if (battery != state.battery || charging != state.charging) {
                battery = state.battery;
                charging = state.charging;
                if (globalUIListener != null) {
                    globalUIListener.onBatteryChanged(battery, charging == 1);
                }
            }
            if (eqMode != state.eqMode) {
                eqMode = state.eqMode;
                if (globalUIListener != null) {
                    globalUIListener.onEQChanged(eqMode);
                }
            }
            if (daeMode != state.daeMode) {
                daeMode = state.daeMode;

                if (daeListener != null) {
                    daeListener.onDAEModeChanged(daeMode);
                }
            }
            if (daeOption != state.daeOption) {
                daeOption = state.daeOption;

                if (daeListener != null) {
                    daeListener.onDAEOptionChanged(daeOption);
                }
            }
            // Card value 1 marks a mode change as pending; any nonzero value is reported to the
            // listener as inserted.
            if (state.cardState != cardState) {
                cardState = state.cardState;
                if (cardState == 1) {
                    modeChangePending = true;
                }
                if (hotplugListener != null) {
                    hotplugListener.onCardChanged(cardState != 0);
                }
            }
            if (state.uhostState != uhostState) {
                uhostState = state.uhostState;
                if (uhostState == 1) {
                    modeChangePending = true;
                }
                if (hotplugListener != null) {
                    hotplugListener.onUhostChanged(uhostState != 0);
                }
            }
            // Fires on a new mode number, or on a pending change while in an active mode. A
            // pending flag stays set during inactive modes until an active one arrives. Example:
            // mode 5 unchanged and cardState going 0 to 1 gives onModeChanged(5) and a manager
            // reset.
            if (mode != state.mode
                    || (isInActiveMode() && modeChangePending)) {
                modeChangePending = false;
                Log.i(TAG, "mode changed. from " + mode + " to " + state.mode);
                mode = state.mode;
                // Drops or shuts down the mode-specific managers, so callers must fetch them again
                // after onModeChanged.
                resetManagers();
                if (globalUIListener != null) {
                    globalUIListener.onModeChanged(mode);
                }
            }

            // Checked on every reply; markListLoaded posts ready at once only for an empty
            // playlist, and otherwise waits for the current song to arrive.
            if (state.musicReady != 0 && musicManager != null) {
                musicManager.markListLoaded();
            }
            // alarmState is updated only while a listener is registered, so a change that happens
            // with no listener is reported once one is set.
            if (alarmState != state.alarmState && alarmUIListener != null) {
                alarmState = state.alarmState;
                alarmUIListener.onStateChanged(alarmState);
            }
            // Only value 1 is reported as connected, unlike card and line-in, where any nonzero
            // value counts.
            if (state.usbSoundState != usbSoundState) {
                usbSoundState = state.usbSoundState;
                if (hotplugListener != null) {
                    hotplugListener.onUSBSoundChanged(usbSoundState == 1);
                }
            }
            if (state.lineInState != lineInState) {
                lineInState = state.lineInState;
                if (hotplugListener != null) {
                    hotplugListener.onLineinChanged(lineInState != 0);
                }
            }
            // Handled on every reply that carries a nonzero dialogType, not only on change. Type 1
            // opens a dialog whose callback returns the answer (positive 0, negative 1, or a value
            // via replyDialog), type 5 cancels it, and any other type shows dialogText as a toast.
            if (state.dialogType != 0 && messageListener != null) {
                if (state.dialogType == 1) {
                    messageListener.onDialog(state.dialogArg,
                            state.dialogText, new CallbackListener() {

                                public void onReceive(int param) {
                                    protocol.replyDialog(param);
                                }

                                public void onPositive() {
                                    protocol.respondDialog(0);
                                }

                                public void onNegative() {
                                    protocol.respondDialog(1);
                                }

                            });
                } else if (state.dialogType == 5) {
                    messageListener.onCancel();
                } else {
                    messageListener.onToast(state.dialogText);
                }
            }
            // Only 1 sets the flag. Outside active modes the last value is kept as it was.
            if (isInActiveMode()) {
                if (state.contentChanged == 1) {
                    contentChanged = true;
                } else {
                    contentChanged = false;
                }
            }

        }
    }

    /**
     * Modes 0, 3, 4, 8, 13 and 21 count as inactive and everything else as active, including the
     * -1 left by setOnGlobalUIChangedListener.
     */
    private boolean isInActiveMode() {
        boolean result = true;
        switch (mode) {
            case 0:
            case 3:
            case 4:
            case 8:
            case 13:
            case 21:
                result = false;
                break;
            default:
                result = true;
                break;
        }
        return result;
    }

    /**
     * Removing the pending starter first leaves one scheduled poll, and the latest call's delay
     * wins.
     */
    private void scheduleStatusPoll(int delayMs) {
        handler.removeCallbacks(pollStarterTask);
        handler.postDelayed(pollStarterTask, delayMs);
    }

    /**
     * Marks the last cycle as finished so the next starter will send, then polls again in 400 ms.
     */
    private void resumePolling() {
        awaitingResponse = true;
        scheduleStatusPoll(400);
    }

    private FolderEntry toFolderEntry(FolderItem folder) {
        FolderEntry entry = new FolderEntry();
        entry.value = folder.value;
        // The folder name is decoded with the charset named by the folder's own encoding byte.
        entry.name = decodeString(folder.bytes, charsetAt(folder.encoding));
        return entry;
    }

    /**
     * Returns the live list the folder callback fills; it is empty until that reply arrives or
     * when feature bit 4 is unset.
     */
    public List<FolderEntry> getMusicFolderList() {
        return musicFolders;
    }

    /**
     * Tests one bit of the 64-bit mask, so feature 4 tests 0x10. feature should be 0..63, because
     * Java uses only the low six bits of a long shift count, so 64 would test bit 0.
     */
    public boolean isFeatureSupport(int feature) {
        boolean result = ((supportFeatures & (1L << feature)) != 0);
        Log.i(TAG, "isFeature mSupportFeature " + supportFeatures);
        Log.i(TAG, "isFeature " + feature + " Support " + result);
        return result;
    }

    public boolean isContentChanged() {
        return contentChanged;
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    /**
     * Replaces the shared ready listener and keeps one alarm manager until resetManagers drops it.
     * If its alarm list has already loaded, a ready message is sent, with duplicates removed
     * first, so the new listener still fires; otherwise loadAlarms fires it.
     */
    public IAlarmManager getAlarmManager(OnManagerReadyListener listener) {
        readyListener = listener;
        if (alarmManager == null)
            alarmManager = new AlarmManagerImpl();
        if (alarmManager.isReady()) {
            handler.removeMessages(MESSAGE_MANAGER_READY);
            handler.sendEmptyMessage(MESSAGE_MANAGER_READY);
        }
        return alarmManager;
    }

    /**
     * Same pattern as getAlarmManager; the radio manager counts as ready once its first channel
     * list has arrived.
     */
    public IRadioManager getRadioManager(OnManagerReadyListener listener) {
        readyListener = listener;
        if (radioManager == null)
            radioManager = new RadioManagerImpl();
        if (radioManager.isReady()) {
            handler.removeMessages(MESSAGE_MANAGER_READY);
            handler.sendEmptyMessage(MESSAGE_MANAGER_READY);
        }
        return radioManager;
    }

    /**
     * A new aux manager is built on every call and is ready at once, so the ready message goes out
     * immediately.
     */
    public IAuxManager getAuxManager(OnManagerReadyListener listener) {
        readyListener = listener;
        auxManager = new AuxManagerImpl();
        handler.removeMessages(MESSAGE_MANAGER_READY);
        handler.sendEmptyMessage(MESSAGE_MANAGER_READY);
        return auxManager;
    }

    /**
     * Builds a fresh music manager each time and resets songIndex to 0, so the next nonzero song
     * index triggers a song fetch once the list is loaded. Ready is signalled later, by
     * markListLoaded or the first current-song reply.
     */
    public IMusicManager getMusicManager(OnManagerReadyListener listener) {
        readyListener = listener;
        musicManager = new MusicManagerImpl();
        songIndex = 0;
        return musicManager;
    }

    /**
     * A new record manager is returned without sending a ready message; the listener stored here
     * fires only if another notifyReady call reaches it.
     */
    public IRecordManager getRecordManager(OnManagerReadyListener listener) {
        readyListener = listener;
        recordManager = new RecordManagerImpl();
        return recordManager;
    }

    /**
     * Ready at once, like the aux manager.
     */
    public IUSoundManager getUSoundManager(OnManagerReadyListener listener) {
        readyListener = listener;
        uSoundManager = new USoundManagerImpl();
        handler.removeMessages(MESSAGE_MANAGER_READY);
        handler.sendEmptyMessage(MESSAGE_MANAGER_READY);
        return uSoundManager;
    }

    /**
     * The constructor sends ring folder, ring and alarm requests; the manager counts as ready once
     * a non-null alarm list has arrived.
     */
    private class AlarmManagerImpl implements IAlarmManager {
        private ArrayList<AlarmEntry> alarmList = new ArrayList<AlarmEntry>();
        private ArrayList<RingEntry> ringList = new ArrayList<RingEntry>();
        private ArrayList<FolderEntry> ringFolderList = new ArrayList<FolderEntry>();
        private OnSnoozeMessageReadyListener snoozeListener = null;
        private boolean notReady = true;

        public AlarmManagerImpl() {
            loadRingFolders();
            loadRings();
            loadAlarms();
        }

        public boolean isReady() {
            return !notReady;
        }

        public List<FolderEntry> getRingFolderList() {
            return ringFolderList;
        }

        /**
         * A null reply keeps the previous ring folders; otherwise the list is rebuilt with names
         * decoded per folder encoding.
         */
        private void loadRingFolders() {
            protocol.requestRingFolders(new FolderListListener() {
                public void onFolderList(List<FolderItem> folderList) {
                    if (folderList != null) {
                        ringFolderList.clear();
                        for (FolderItem folder : folderList) {
                            ringFolderList.add(toFolderEntry(folder));
                        }
                    }
                }
            });

        }

        /**
         * The list is cleared even on a null reply, but ready is signalled only for a non-null
         * one, and only the first time.
         */
        private void loadAlarms() {
            protocol.requestAlarms(new AlarmListListener() {

                public void onAlarmList(List<AlarmItem> alarmList2) {
                    alarmList.clear();
                    if (alarmList2 != null) {
                        for (AlarmItem alarm : alarmList2) {
                            alarmList.add(toAlarmEntry(alarm));
                        }
                        if (notReady) {
                            notifyReady();
                            notReady = false;
                        }
                    }
                }

            });
        }

        /**
         * Ring ids count from 1 within each source, using counters for sources 0..7; rings from
         * other sources keep the entry's default id. Example: sources 0, 1, 0 give ids 1, 1, 2.
         */
        private void loadRings() {
            protocol.requestRings(new RingListListener() {

                public void onRingList(List<RingItem> list) {
                    ringList.clear();
                    if (list != null) {
                        int[] folderId = new int[8];
                        RingEntry entry;
                        for (RingItem ring : list) {
                            entry = toRingEntry(ring);
                            if (entry.source >= 0 && entry.source < folderId.length) {
                                folderId[entry.source]++;
                                entry.id = folderId[entry.source];
                            }
                            ringList.add(entry);
                        }
                    }
                }

            });
        }

        /**
         * The snooze listener is one-shot: it is cleared after its first reply, and later replies
         * are dropped until getSnoozeMessage sets a new one.
         */
        private void requestSnoozeMessage() {
            protocol.requestSnooze(new SnoozeListener() {

                public void onSnooze(SnoozeInfo info) {
                    if (snoozeListener != null) {
                        snoozeListener.onReady(info.hour, info.minute,
                                info.second);
                        snoozeListener = null;
                    }
                }

            });
        }

        private RingEntry toRingEntry(RingItem ring) {
            RingEntry entry = new RingEntry();
            entry.source = ring.source;
            entry.name = decodeString(ring.bytes, charsetAt(ring.encoding));
            return entry;
        }

        /**
         * Bit i of repeatBits sets repeat[i]. Example: repeatBits 0b101 makes repeat[0] and
         * repeat[2] true.
         */
        private AlarmEntry toAlarmEntry(AlarmItem item) {
            AlarmEntry entry = new AlarmEntry();
            entry.title = decodeString(item.title);
            entry.index = item.index;
            entry.state = item.state != 0;
            entry.hour = item.hour;
            entry.minute = item.minute;
            for (int i = 0; i < entry.repeat.length; i++) {
                entry.repeat[i] = (item.repeatBits & (1 << i)) != 0;
            }
            entry.ringId = item.ringId;
            entry.ringType = item.ringType;
            return entry;
        }

        /**
         * Reverse of toAlarmEntry. The title is encoded with the platform default charset, since
         * getBytes has no argument, while toAlarmEntry decodes it as UTF-8.
         */
        private AlarmItem toAlarmPacket(AlarmEntry alarm) {
            AlarmItem item = new AlarmItem();
            item.title = alarm.title.getBytes();
            item.index = (byte) alarm.index;
            item.state = (byte) (alarm.state ? 1 : 0);
            item.hour = (byte) alarm.hour;
            item.minute = (byte) alarm.minute;
            item.repeatBits = (byte) 0;
            for (int i = 0; i < alarm.repeat.length; i++) {
                if (alarm.repeat[i]) {
                    // The compound |= casts the int back to byte implicitly, so no explicit cast
                    // is needed.
                    item.repeatBits |= 1 << i;
                }
            }
            item.ringType = (byte) alarm.ringType;
            item.ringId = alarm.ringId;
            return item;
        }

        public void remove(AlarmEntry alarm) {
            protocol.deleteAlarm(alarm.index);
            alarmList.remove(alarm);
        }

        public void removeAll() {
            // Index -1 is passed to the delete call when the whole list is cleared, instead of one
            // call per alarm.
            protocol.deleteAlarm(-1);
            alarmList.clear();
        }

        /**
         * The alarm is sent to the device, then added locally unless an equal entry is already in
         * the list, so editing an entry already held does not duplicate it.
         */
        public void set(AlarmEntry alarm) {
            protocol.setAlarm(alarm.index, alarm.state, toAlarmPacket(alarm));
            if (!alarmList.contains(alarm)) {
                alarmList.add(alarm);
            }
        }

        public List<AlarmEntry> getList() {
            return alarmList;
        }

        public List<RingEntry> getRingList() {
            return ringList;
        }

        public void setOnAlarmUIChangedListener(
                OnAlarmUIChangedListener listener) {
            alarmUIListener = listener;
        }

        public void snooze() {
            protocol.snooze();
        }

        public void off() {
            protocol.alarmOff();
        }

        /**
         * Stores the one-shot listener before sending the request, so the reply always finds it
         * set.
         */
        public void getSnoozeMessage(OnSnoozeMessageReadyListener listener) {
            snoozeListener = listener;
            requestSnoozeMessage();
        }

        public void setSnoozeMessage(int hour, int minute, int second) {
            protocol.setSnoozeMessage(new SnoozeInfo(hour, minute, second));
        }

    }

    /**
     * Serves playlist ranges one request at a time: getPList queues listeners by range key,
     * requestPList sends the smallest queued key with a 5 s timeout, and each matching reply
     * delivers entries and moves to the next key.
     */
    private class MusicManagerImpl implements IMusicManager {
        private MusicEntry currentSong = null;
        private OnLyricEntryReadyListener lyricListener = null;
        private OnMusicEntryChangedListener songListener = null;
        private SparseArray<OnPListEntryReadyListener> pListListeners = new SparseArray<OnPListEntryReadyListener>();
        /**
         * Ensures notifyMusicReady reaches notifyReady once per manager instance.
         */
        private boolean notifyPending = true;
        private boolean listLoaded = false;
        private boolean plistIdle = true;
        private int plistRetries = 0;
        private boolean shutDown = false;
        /**
         * Key of the request in flight; the timeout resends this same range.
         */
        private int plistKey;
        /**
         * Resends up to twice. retries 0 and 1 resend, and at 2 it logs and stops. After that the
         * key stays queued and nothing further is sent until getPList is called on an empty queue.
         * plistRetries resets only on a successful reply.
         */
        private Runnable pListTimeoutTask = new Runnable() {

            public synchronized void run() {
                if (!plistIdle) {
                    if (plistRetries < 2) {
                        Log.w(TAG, "plist no reponse:" + plistKey);
                        requestPList(plistKey);
                    } else {
                        Log.w(TAG, "plist quit");
                    }
                    plistRetries++;
                }
            }

        };

        /**
         * After shutdown, requestPList sends nothing, and pending listeners are dropped without
         * being called.
         */
        public synchronized void shutdown() {
            shutDown = true;
            handler.removeCallbacks(pListTimeoutTask);
            pListListeners.clear();
        }

        /**
         * Each optional field is decoded with its own encoding byte and left null when the device
         * omits it.
         */
        private PListEntry toPListEntry(PListItem item) {
            PListEntry entry = new PListEntry();
            entry.index = item.index;
            entry.mimeType = mimeTypeAt(item.mimeIndex);
            if (item.name != null) {
                entry.name = decodeString(item.name,
                        charsetAt(item.nameEncoding));
            }
            if (item.title != null) {
                entry.title = decodeString(item.title,
                        charsetAt(item.titleEncoding));
            }
            if (item.artist != null) {
                entry.artist = decodeString(item.artist,
                        charsetAt(item.artistEncoding));
            }
            if (item.album != null) {
                entry.album = decodeString(item.album,
                        charsetAt(item.albumEncoding));
            }
            if (item.genre != null) {
                entry.genre = decodeString(item.genre,
                        charsetAt(item.genreEncoding));
            }
            return entry;
        }

        public boolean isListLoaded() {
            return listLoaded;
        }

        public int getPListSize() {
            return playListSize;
        }

        /**
         * SparseArray keeps keys in ascending order, so keyAt(0) is the pending range with the
         * smallest key.
         */
        private void requestNextPList() {
            if (pListListeners.size() > 0)
                requestPList(pListListeners.keyAt(0));
        }

        /**
         * Packs each index as two little-endian bytes. Example: 0x0102 becomes 0x02, 0x01.
         */
        public void setPList(short[] indices) {
            byte[] buffer = new byte[indices.length * 2];
            int i = 0;
            for (short index : indices) {
                buffer[i++] = (byte) (index & 0xFF);
                buffer[i++] = (byte) ((index >> 8) & 0xFF);
            }
            protocol.setPList(buffer);
        }

        /**
         * The key packs end into the high 16 bits and start into the low 16 bits. Example: start
         * 1, end 20 gives 0x00140001. Both must fit in 16 bits to decode back. A repeated range
         * replaces its earlier listener. A request goes out at once only when nothing is queued.
         */
        public void getPList(int start, int end, OnPListEntryReadyListener l) {
            boolean requestNow = pListListeners.size() == 0;
            int key = (end << 16) | start;
            pListListeners.append(key, l);
            if (requestNow) {
                requestPList(key);
            }
        }

        /**
         * Arms the timeout before sending. The captured key lets a late reply for a range no
         * longer queued be ignored, and the key is split back into start (low 16 bits) and end
         * (high 16 bits).
         */
        private synchronized void requestPList(final int key) {
            if (!shutDown) {
                plistIdle = false;
                plistKey = key;
                handler.removeCallbacks(pListTimeoutTask);
                handler.postDelayed(pListTimeoutTask, 5000L);
                protocol.requestPList(key & 0xffff, (key >> 16) & 0xffff,
                        new PListListener() {
                            public void onPList(List<PListItem> list) {
                                // A null list is ignored, which leaves the timeout to resend the
                                // same range.
                                if (list != null && pListListeners.indexOfKey(key) >= 0) {
                                    plistIdle = true;
                                    plistRetries = 0;
                                    OnPListEntryReadyListener l = pListListeners
                                            .get(key);
                                    if (l != null) {
                                        ArrayList<PListEntry> entries = new ArrayList<PListEntry>();
                                        for (PListItem item : list) {
                                            entries.add(toPListEntry(item));
                                        }
                                        l.onReady(entries);
                                    }
                                    pListListeners
                                            .remove(key);
                                    requestNextPList();
                                }
                            }
                        });
            }
        }

        /**
         * Called on each status reply while musicReady is nonzero; with an empty playlist no song
         * reply will come, so ready is signalled here.
         */
        public void markListLoaded() {
            listLoaded = true;
            if (playListSize == 0) {
                notifyMusicReady();
            }
        }

        /**
         * The lyric flag and index are taken from the outer fields when the reply arrives, and
         * each reply also calls notifyMusicReady, which signals ready only the first time.
         */
        public void requestCurrentSong() {
            protocol.requestCurrentSong(new SongListener() {
                public void onSong(SongItem song) {
                    currentSong = toMusicEntry(song);
                    currentSong.lyric = lyricAvailable;
                    currentSong.index = songIndex;
                    if (songListener != null) {
                        songListener.onChanged(currentSong);
                    }
                    notifyMusicReady();
                }
            });
        }

        private void notifyMusicReady() {
            if (notifyPending) {
                Log.v(TAG, "music notifyReady, songNum:" + playListSize);
                notifyPending = false;
                notifyReady();
            }
        }

        /**
         * Unlike toPListEntry, every string field is decoded without a null check.
         */
        private MusicEntry toMusicEntry(SongItem song) {
            MusicEntry entry = new MusicEntry();
            entry.mimeType = mimeTypeAt(song.mimeIndex);
            entry.name = decodeString(song.name, charsetAt(song.nameEncoding));
            entry.title = decodeString(song.title,
                    charsetAt(song.titleEncoding));
            entry.artist = decodeString(song.artist,
                    charsetAt(song.artistEncoding));
            entry.album = decodeString(song.album,
                    charsetAt(song.albumEncoding));
            entry.genre = decodeString(song.genre,
                    charsetAt(song.genreEncoding));
            return entry;
        }

        /**
         * The lyric is delivered only if its index still matches songIndex, so a lyric for a song
         * that has since changed is dropped; the listener is one-shot.
         */
        public void requestLyric() {
            protocol.requestLyric(new LyricListener() {

                public void onLyric(int index, byte[] lyric) {
                    if (lyricListener != null && index == songIndex) {
                        lyricListener.onReady(lyric);
                        lyricListener = null;
                    }
                }
            });
        }

        public void select(int index) {
            protocol.select(index);
        }

        public void next() {
            protocol.next();
        }

        public void previous() {
            protocol.previous();
        }

        public void play() {
            protocol.play();
        }

        public void pause() {
            protocol.pause();
        }

        public int getCurrentPosition() {
            return position;
        }

        public int getDuration() {
            return duration;
        }

        public void setLoopMode(int mode) {
            protocol.setLoopMode(mode);
        }

        public void getLyric(OnLyricEntryReadyListener listener) {
            lyricListener = listener;
            requestLyric();
        }

        public void setOnMusicEntryChangedListener(
                OnMusicEntryChangedListener listener) {
            songListener = listener;
        }

        /**
         * eqMode is the shared global field, so the global EQ listener also refires on the next
         * reply with a value other than -1.
         */
        public void setOnMusicUIChangedListener(OnMusicUIChangedListener listener) {
            eqMode = -1;
            loopMode = -1;
            musicState = -1;
            musicUIListener = listener;
        }

    }

    /**
     * The constructor requests channels at once; ready is signalled by the first list that
     * arrives.
     */
    private class RadioManagerImpl implements IRadioManager {
        private ArrayList<RadioEntry> radioChannels = new ArrayList<RadioEntry>();
        private OnScanCompletionListener scanListener = null;
        private boolean radioNotReady = true;

        public RadioManagerImpl() {
            loadChannels();
        }

        public boolean isReady() {
            return !radioNotReady;
        }

        /**
         * Rebuilds the list on each reply, and channels must be non-null because it is iterated
         * directly. It marks the list ready for band reporting, signals ready the first time, and
         * passes the list to the scan listener on every load, including band changes.
         */
        public void loadChannels() {
            protocol.requestChannels(new RadioListListener() {
                public void onChannels(List<RadioChannel> channels) {
                    radioChannels.clear();
                    RadioEntry entry;
                    for (RadioChannel channel : channels) {
                        entry = new RadioEntry();
                        entry.channel = channel.channel;
                        radioChannels.add(entry);
                    }
                    radioListReady = true;
                    if (radioNotReady) {
                        Log.i(TAG, "updateChannelList onReady");
                        notifyReady();
                        radioNotReady = false;
                    }
                    if (scanListener != null) {
                        scanListener.onCompletion(radioChannels);
                    }
                }
            });
        }

        public void select(int channel) {
            protocol.selectChannel(channel);
        }

        public void switchMute() {
            protocol.radioMute();
        }

        public void cancelScan() {
            protocol.cancelScan();
        }

        public int getCurrentChannel() {
            return channel;
        }

        public List<RadioEntry> getList() {
            return radioChannels;
        }

        /**
         * Clears channel, state and band so the next status reply reports them all to the new
         * listener.
         */
        public void setOnRadioUIChangedListener(OnRadioUIChangedListener listener) {
            channel = 0;
            radioState = -1;
            band = -1;
            radioUIListener = listener;
        }

        /**
         * Clearing radioListReady holds back the band callback until the reload below completes,
         * and channel 0 makes the next reported channel count as a change.
         */
        public void setBand(int band) {
            protocol.setBand(band);
            channel = 0;
            radioListReady = false;
            loadChannels();
        }

        public void scan() {
            protocol.scan();
        }

        /**
         * Setting scanState to 1 means an earlier scan's 2 state cannot trigger a completion for
         * this listener.
         */
        public void setOnScanCompletionListener(OnScanCompletionListener listener) {
            scanState = 1;
            scanListener = listener;
        }

    }

    /**
     * Pass-through playback controls; the listener setter resets the cached state to -1 so the
     * next status reply refires.
     */
    private class USoundManagerImpl implements IUSoundManager {
        public void next() {
            protocol.next();
        }

        public void previous() {
            protocol.previous();
        }

        public void play() {
            protocol.play();
        }

        public void pause() {
            protocol.pause();
        }

        public void setOnUSoundUIChangedListener(OnUSoundUIChangedListener listener) {
            uSoundState = -1;
            uSoundUIListener = listener;
        }

    }

    /**
     * Recording controls; resetting the time and state to -1 makes the next status reply report
     * both to the new listener.
     */
    private class RecordManagerImpl implements IRecordManager {
        public void recStart() {
            protocol.recStart();
        }

        public void recPause() {
            protocol.recPause();
        }

        public void recStop() {
            protocol.recStop();
        }

        public void setOnRecordUIChangedListener(
                OnRecordUIChangedListener listener) {
            recordHours = -1;
            recordMinutes = -1;
            recordSeconds = -1;
            recordState = -1;
            recordUIListener = listener;
        }

    }

    /**
     * Resetting auxState to -1 makes the next status reply fire onStateChanged with 1 or 2.
     */
    private class AuxManagerImpl implements IAuxManager {
        public void mute() {
            protocol.mute();
        }

        public void setOnAuxUIChangedListener(OnAuxUIChangedListener listener) {
            auxState = -1;
            auxUIListener = listener;
        }

    }
}
