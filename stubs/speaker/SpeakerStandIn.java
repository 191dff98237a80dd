package speaker;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the Bluetooth speaker (and the car FM transmitter) at the far end of the data
 * channel. It is no device: it keeps a little state and answers the packets the app's protocol
 * sends (16-byte frames starting 01 FE, key high byte first, length and arguments low byte first;
 * segments acknowledged with key 0x5200): the status queries and commands of BluzManager, the framed
 * custom commands (13 ... 14) of the device verification and the FM transmitter, and the firmware
 * update (handshake, data packages with checksum, finish).
 */
public class SpeakerStandIn implements Runnable {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    public static final int FEATURES = 1 | 1 << 1 | 1 << 4 | 1 << 5 | 1 << 6 | 1 << 10 | 1 << 11;

    private volatile DataInputStream in;
    private volatile OutputStream out;

    public volatile int mode = 0;
    public volatile int volume = 8;
    public volatile int muted = 0;
    public volatile int eq = 0;
    public volatile int loop = 0;
    /** 2 playing, 1 paused */
    public volatile int musicState = 1;
    public volatile int songIndex = 1;
    public final List<String> songs = Arrays.asList("Morning", "Harbour Lights", "Slow River");
    public volatile int band = 0;
    public volatile int channel = 87500;
    public final List<Integer> channels = Arrays.asList(87500, 91600, 98100);
    private int scanPolls = 0;
    private int radioMuted = 0;
    public final Map<Integer, byte[]> alarms = new LinkedHashMap<Integer, byte[]>();
    public volatile int alarmState = 0;
    public volatile boolean fmOn = false;
    /** the frequency the transmitter was last tuned to */
    public volatile int fmFrequency = 98100;

    private final Map<Integer, int[]> otaTable = new LinkedHashMap<Integer, int[]>();
    public final Map<Integer, ByteArrayOutputStream> otaParts = new LinkedHashMap<Integer, ByteArrayOutputStream>();
    private int otaPart;
    /** the last package taken; on state 0 the next one is asked again */
    private int otaPackage;
    private int otaPackageState = 1;
    private int otaResult = 0;

    private ByteArrayOutputStream segments;
    private int segmentArg1, segmentArg2;

    public SpeakerStandIn(InputStream fromPhone, OutputStream toPhone) {
        in = new DataInputStream(fromPhone);
        out = toPhone;
    }

    /**
     * A new data channel from the phone (its Bluetooth back on): the transmitter keeps its state
     * and answers on it; the last channel closed with the phone's adapter.
     */
    public SpeakerStandIn reconnect(InputStream fromPhone, OutputStream toPhone) {
        in = new DataInputStream(fromPhone);
        out = toPhone;
        return start();
    }

    public SpeakerStandIn start() {
        Thread thread = new Thread(this, "SpeakerStandIn");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public void run() {
        DataInputStream in = this.in;
        byte[] head = new byte[16];
        try {
            while (true) {
                in.readFully(head);
                if ((head[0] & 0xFF) != 0x01 || (head[1] & 0xFF) != 0xFE) {
                    continue;
                }
                int marker = head[2] & 0xFF;
                int key = (head[4] & 0xFF) << 8 | head[5] & 0xFF;
                int length = le16(head, 6);
                int arg1 = le32(head, 8);
                int arg2 = le32(head, 12);
                byte[] data = new byte[Math.max(0, length - 16)];
                in.readFully(data);
                if (marker == 20 || marker == 24 || marker == 28) {
                    if (marker == 20) {
                        segments = new ByteArrayOutputStream();
                        segmentArg1 = arg1;
                        segmentArg2 = arg2;
                    }
                    segments.write(data);
                    send(0x5200, 0, 0, null);
                    if (marker == 28) {
                        handle(key, segmentArg1, segmentArg2, segments.toByteArray());
                    }
                } else {
                    handle(key, arg1, arg2, data);
                }
            }
        } catch (IOException e) {
            // the phone closed the channel
        }
    }

    private synchronized void send(int key, int arg1, int arg2, byte[] data) throws IOException {
        int size = data == null ? 0 : data.length;
        // a custom command (13 ... 14) goes out at its own length, which the app checks against
        // its length byte; other payloads are padded to four bytes
        byte[] frame = new byte[16 + (key == 0x4180 ? size : (size + 3) / 4 * 4)];
        frame[0] = 0x01;
        frame[1] = (byte) 0xFE;
        frame[4] = (byte) (key >> 8);
        frame[5] = (byte) key;
        putLe(frame, 6, frame.length, 2);
        putLe(frame, 8, arg1, 4);
        putLe(frame, 12, arg2, 4);
        if (data != null) {
            System.arraycopy(data, 0, frame, 16, size);
        }
        out.write(frame);
        out.flush();
    }

    private void handle(int key, int arg1, int arg2, byte[] data) throws IOException {
        switch (key) {
            case 0x5102: // supported features
                send(0x4102, FEATURES, 0, null);
                break;
            case 0x5103: // music folders
                send(0x4103, 2, 0, concat(item(3, 0x10, "Stories"), item(3, 0x11, "Songs")));
                break;
            case 0x5190:
                sendStatus();
                break;
            case 0x53A0:
                mode = arg1 & 0xFF;
                break;
            case 0x5300: // settings: 1 volume, 2 eq, 3 eq bands, 4 effect
                if (arg1 == 1) volume = arg2;
                if (arg1 == 2) eq = arg2;
                if (arg1 == 3) eq = 7;
                break;
            case 0x53A1:
                muted ^= 1;
                break;
            case 0x430B:
                musicState = 2;
                break;
            case 0x430C:
                musicState = 1;
                break;
            case 0x430E:
                songIndex = songIndex % songs.size() + 1;
                break;
            case 0x4318:
                songIndex = (songIndex + songs.size() - 2) % songs.size() + 1;
                break;
            case 0x53AB:
                songIndex = arg1;
                break;
            case 0x5321:
                loop = arg1;
                break;
            case 0x5196: { // play list from arg1 to arg2
                ByteArrayOutputStream items = new ByteArrayOutputStream();
                for (int i = Math.max(1, arg1); i <= Math.min(songs.size(), arg2); i++) {
                    byte[] index = new byte[4];
                    putLe(index, 0, i, 2);
                    items.write(index);
                    items.write(song(i));
                }
                send(0x4196, 0, 0, items.toByteArray());
                break;
            }
            case 0x5197:
                send(0x4197, songIndex, 0, song(songIndex));
                break;
            case 0x5198:
                send(0x4198, songIndex, 0, ("[00:00.00]" + songs.get(songIndex - 1)).getBytes(UTF8));
                break;
            case 0x5191: {
                byte[] list = new byte[channels.size() * 4];
                for (int i = 0; i < channels.size(); i++) putLe(list, i * 4, channels.get(i), 4);
                send(0x4191, 0, 0, list);
                break;
            }
            case 0x53AD:
                channel = arg1;
                break;
            case 0x53AE:
                radioMuted ^= 1;
                break;
            case 0x53AF:
                scanPolls = 2;
                break;
            case 0x53B0:
                scanPolls = 0;
                break;
            case 0x53B1:
                band = arg1;
                break;
            case 0x5192: {
                ByteArrayOutputStream list = new ByteArrayOutputStream();
                synchronized (alarms) {
                    for (byte[] alarm : alarms.values()) list.write(alarm);
                }
                send(0x4192, 0, 0, list.toByteArray());
                break;
            }
            case 0x53A6:
                synchronized (alarms) {
                    alarms.put(arg1, Arrays.copyOf(data, 44));
                }
                break;
            case 0x53A5:
                synchronized (alarms) {
                    if (arg1 == -1) alarms.clear();
                    else alarms.remove(arg1);
                }
                break;
            case 0x5193: // rings: source (built-in), encoding, name
                send(0x4193, 0, 0, concat(item(3, 3, "Birds"), item(3, 3, "Bells")));
                break;
            case 0x5194:
                send(0x4194, 0, 0, item(3, 1, "Rings"));
                break;
            case 0x5195:
                send(0x4195, 0, 0, new byte[]{0, 10, 0, 0});
                break;
            case 0x53A7:
            case 0x53A8:
                alarmState = 0;
                break;
            case 0x53B6: // custom data comes back as it went
                send(0x41B6, 0, 0, data);
                break;
            case 0x5380:
                customCommand(data);
                break;
            case 0x5170: // update: version
                send(0x4170, 0, 0, new byte[]{0x34, 0x12, 0x78, 0x56, '0', '1', '0', '0'});
                break;
            case 0x5370:
                otaShake(data);
                break;
            case 0x5172:
                send(0x4172, 0, 0, new byte[]{2, 0, 0, 0, 0, 0, 0, 0, 0, 0});
                break;
            case 0x5371:
                otaData(data);
                break;
            case 0x5374:
                otaFinish();
                break;
            case 0x5171: {
                byte[] status = new byte[]{0x34, 0x12, 0x78, 0x56, '0', '1', '0', '0', 0, 0, (byte) otaPart, 0};
                putLe(status, 8, otaPackageState == 0 ? otaPackage + 1 : otaPackage, 2);
                status[11] = (byte) (otaResult != 0 ? otaResult : otaPackageState);
                send(0x4171, 0, 0, status);
                break;
            }
            default:
                break;
        }
    }

    private boolean musicMode() {
        return mode == 1 || mode == 2 || mode == 9 || mode == 10 || (mode >= 0x10 && mode <= 0x16);
    }

    private void sendStatus() throws IOException {
        int blocks = 0x01;
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        byte[] system = new byte[50];
        byte[] values = {(byte) mode, (byte) volume, 31, (byte) muted, 80, 0, (byte) eq, 0, 0, 1, 0, 0, 0,
                (byte) alarmState, (byte) (musicMode() ? 1 : 0), 0, 0, 0};
        System.arraycopy(values, 0, system, 0, values.length);
        payload.write(system);
        if (musicMode()) {
            blocks |= 0x02;
            byte[] music = new byte[16];
            music[0] = (byte) musicState;
            music[1] = (byte) loop;
            music[2] = 1;
            putLe(music, 4, songIndex, 2);
            putLe(music, 6, songs.size(), 2);
            putLe(music, 8, 180000, 4);
            payload.write(music);
        }
        if (mode == 4) {
            blocks |= 0x04;
            byte[] radio = new byte[8];
            radio[0] = (byte) band;
            radio[1] = (byte) (scanPolls > 0 ? 1 : 0);
            radio[2] = (byte) radioMuted;
            putLe(radio, 4, channel, 4);
            payload.write(radio);
            if (scanPolls > 0) scanPolls--;
        }
        if (mode == 3) {
            blocks |= 0x08;
            payload.write(new byte[]{2, 0, 0, 0});
        }
        send(0x4190, blocks, 0, payload.toByteArray());
    }

    /** Frames 13, length, device type, command type, command item, data ..., 14. */
    private void customCommand(byte[] frame) throws IOException {
        if (frame.length < 6 || frame[0] != 13) return;
        int type = frame[2] & 0xFF;
        int main = frame[3];
        int item = frame[4];
        if (main == 1 && item == 1) { // verification: answer the value that belongs to the key
            int key = frame[5];
            reply(type, 1, 1, (key - 64) ^ (key >> 1));
        } else if (main == 2 && item == 1) {
            if (type == 0xFF) reply(type, 2, 1, 2); // no alarm of its own
            else reply(type, 2, 1, 1, 0, 0); // firmware 1.0.0
        } else if (type == 3 && main == 3 && item == 1) {
            fmOn = frame[5] == 1;
            fmStatus(4, 1);
        } else if (type == 3 && main == 3 && item == 2) {
            fmFrequency = (frame[5] & 0xFF) << 24 | (frame[6] & 0xFF) << 16 | (frame[7] & 0xFF) << 8 | frame[8] & 0xFF;
            fmStatus(4, 1);
        } else if (type == 3 && main == 2 && item == 3) {
            fmStatus(2, 3);
        } else if (type == 3 && main == 2 && item == 2) {
            reply(type, 2, 2, 0, 1, 0x55, 0xCC, 0, 1, 0xB3, 0x8C); // 87500 to 111500
        }
    }

    private void fmStatus(int main, int item) throws IOException {
        reply(3, main, item, fmOn ? 1 : 2, fmFrequency >>> 24, fmFrequency >> 16 & 0xFF, fmFrequency >> 8 & 0xFF, fmFrequency & 0xFF);
    }

    private void reply(int type, int main, int item, int... data) throws IOException {
        byte[] frame = new byte[data.length + 6];
        frame[0] = 13;
        frame[1] = (byte) frame.length;
        frame[2] = (byte) type;
        frame[3] = (byte) main;
        frame[4] = (byte) item;
        for (int i = 0; i < data.length; i++) frame[5 + i] = (byte) data[i];
        frame[frame.length - 1] = 14;
        send(0x4180, 0, 0, frame);
    }

    /** The handshake's table lists the parts; a part id of -1 starts with the first of them. */
    private void otaShake(byte[] data) {
        int partId = data[12];
        int count = data[13] & 0xFF;
        for (int i = 0; i < count; i++) {
            int pos = 16 + i * 12;
            otaTable.put((int) data[pos], new int[]{le16(data, pos + 2), le32(data, pos + 4)});
        }
        otaPart = partId == -1 ? otaTable.keySet().iterator().next() : partId;
        otaParts.put(otaPart, new ByteArrayOutputStream());
        otaPackage = 0xFFFF;
        otaPackageState = 1;
        otaResult = 0;
    }

    /** A package is taken when its checksum holds and it is the next one; else it is asked again. */
    private void otaData(byte[] data) {
        int number = le16(data, 0);
        byte[] block = Arrays.copyOfRange(data, 4, data.length);
        boolean next = number == ((otaPackage + 1) & 0xFFFF);
        if (next && le16(data, 2) == checksum(block)) {
            otaParts.get(otaPart).write(block, 0, block.length);
            otaPackage = number;
            otaPackageState = 1;
        } else {
            otaPackageState = 0;
        }
    }

    /** Every part must have arrived whole: 2 (complete, reboot) or 3 (checksum error). */
    private void otaFinish() {
        otaResult = 2;
        for (Map.Entry<Integer, int[]> part : otaTable.entrySet()) {
            ByteArrayOutputStream received = otaParts.get(part.getKey());
            if (received == null || received.size() < part.getValue()[1]
                    || checksum(received.toByteArray()) != part.getValue()[0]) {
                otaResult = 3;
            }
        }
    }

    /** The sum of the little-endian 16-bit words. */
    static int checksum(byte[] data) {
        int sum = 0;
        for (int i = 0; i < data.length; i += 2) {
            sum += (data[i] & 0xFF) | (i + 1 < data.length ? (data[i + 1] & 0xFF) << 8 : 0);
        }
        return sum & 0xFFFF;
    }

    private byte[] song(int index) {
        String name = songs.get(index - 1);
        byte[] item = new byte[152];
        Arrays.fill(item, 1, 6, (byte) 3);
        putText(item, 8, 32, name + ".mp3");
        putText(item, 40, 32, name);
        putText(item, 72, 32, "Stand-in Band");
        putText(item, 104, 32, "Demo");
        putText(item, 136, 16, "Pop");
        return item;
    }

    /** Folders (encoding, value) and rings (source, encoding): two bytes and a 30-byte name. */
    private static byte[] item(int first, int second, String name) {
        byte[] item = new byte[32];
        item[0] = (byte) first;
        item[1] = (byte) second;
        putText(item, 2, 30, name);
        return item;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    private static void putText(byte[] into, int pos, int size, String text) {
        byte[] bytes = text.getBytes(UTF8);
        System.arraycopy(bytes, 0, into, pos, Math.min(size - 1, bytes.length));
    }

    private static void putLe(byte[] into, int pos, int value, int size) {
        for (int i = 0; i < size; i++) into[pos + i] = (byte) (value >> (8 * i));
    }

    private static int le16(byte[] data, int pos) {
        return (data[pos] & 0xFF) | (data[pos + 1] & 0xFF) << 8;
    }

    private static int le32(byte[] data, int pos) {
        return le16(data, pos) | le16(data, pos + 2) << 16;
    }
}
