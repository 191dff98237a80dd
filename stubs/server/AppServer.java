/*
 * Stand-in for the app's own server, which can't be had: answers the commands that
 * com.telmerex.net.NetworkManager sends, keyed by cmdId (the "method" parameter, or the last path
 * segment without ".json" for the audio-book commands), and serves the catalogue's audio files
 * under /files/ (a song's, in every quality, at the song's length, playTime). Listens on 127.0.0.1 only.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Start with AppServer.start(port) (0: any free port) and point the app at url() (NetConfig's
 * "httpUrl"; "o2tingHttpUrl" takes baseUrl()). Each part of the app adds its commands in its own
 * CommandSet class, listed in PARTS; a class not (yet) there is skipped.
 */
public class AppServer {
    /** The parts' command sets, loaded in this order; a later one may replace a cmdId. */
    static final String[] PARTS = {
            "server.net.NetCommands",
            "server.core.CoreCommands",
            "server.player.PlayerCommands",
            "server.library.LibraryCommands",
            "server.ring.RingCommands",
            "server.media.MediaCommands",
            "server.account.AccountCommands",
    };
    private static final String DATA_DIR = "stubs/server";

    private final HttpServer http;
    private final State state;
    private final Map<String, Command> commands = new HashMap<>();

    private AppServer(int port) throws Exception {
        state = new State(new JSONObject(new String(read("catalogue.json"), StandardCharsets.UTF_8)));
        // the app sends uploads (postcard pictures, recordings) as GET parameters: long request lines
        System.setProperty("sun.net.httpserver.maxReqHeaderSize", String.valueOf(64 << 20));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        for (String name : PARTS) {
            Class<?> c;
            try {
                c = Class.forName(name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            ((CommandSet) c.getDeclaredConstructor().newInstance()).register(this);
        }
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "app-server");
            t.setDaemon(true);
            return t;
        }));
    }

    public static AppServer start(int port) throws Exception {
        AppServer server = new AppServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** http://127.0.0.1:PORT */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The command endpoint, for NetConfig's "httpUrl". */
    public String url() {
        return baseUrl() + "/iting/api";
    }

    /** The address of a catalogue audio file. */
    public String fileUrl(String name) {
        return baseUrl() + "/files/" + name;
    }

    public State state() {
        return state;
    }

    public void command(String cmdId, Command command) {
        commands.put(cmdId, command);
    }

    /** Serves the paths under prefix with the given handler (an outside API not keyed by cmdId). */
    public void context(String prefix, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(prefix, handler);
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                sendFile(ex, path.substring("/files/".length()));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (body.length > 0) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) {
                    JSONObject json = new JSONObject(text);
                    for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                        String k = it.next();
                        if (!json.isNull(k)) {
                            params.put(k, String.valueOf(json.get(k)));
                        }
                    }
                } else {
                    parseForm(text, params);
                }
            }
            String cmdId = params.get("method");
            if (cmdId == null || cmdId.length() == 0) {
                cmdId = path.substring(path.lastIndexOf('/') + 1).replace(".json", "");
            }
            JSONObject answer;
            Command command = commands.get(cmdId);
            if (command == null) {
                answer = error("-1", "unknown method " + cmdId);
                System.out.println("server: unknown method " + cmdId);
            } else {
                Call call = new Call(this, cmdId, params, state.session(params.get("sessionId")));
                try {
                    answer = command.run(call);
                    if (answer == null) {
                        answer = new JSONObject();
                    }
                    if (!answer.has("resCode")) {
                        answer.put("resCode", "0");
                    }
                } catch (Call.Failure f) {
                    answer = error(f.code, f.getMessage());
                }
            }
            send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    private static JSONObject error(String code, String info) throws Exception {
        JSONObject o = new JSONObject();
        o.put("resCode", code);
        o.put("resInfo", info);
        return o;
    }

    private void sendFile(HttpExchange ex, String name) throws Exception {
        if (name.contains("..") || name.contains("/")) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] data;
        try {
            data = read("audio/" + name);
        } catch (Exception e) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        // the song whose standard file or one of whose qualities' files it is, at the song's length
        JSONArray songs = state.section("songs");
        for (int i = 0; i < songs.length(); i++) {
            JSONObject song = songs.getJSONObject(i);
            JSONArray qualities = song.optJSONArray("qualities");
            boolean its = name.equals(song.optString("audio"));
            for (int j = 0; qualities != null && j < qualities.length(); j++) {
                its |= name.equals(qualities.getJSONObject(j).optString("audio"));
            }
            if (its) {
                int seconds = song.optInt("playTime");
                data = name.endsWith(".mp3") ? mp3Lengthened(data, seconds)
                        : name.endsWith(".flac") ? flacLengthened(data, seconds) : lengthened(data, seconds);
                break;
            }
        }
        send(ex, 200, name.endsWith(".wav") ? "audio/wav" : "application/octet-stream", data);
    }

    /**
     * A song's audio at the song's length: its short WAV clip (a few seconds in audio/) played over
     * and over for the seconds given, in the clip's format; a clip as long already is left as it is.
     */
    static byte[] lengthened(byte[] clip, int seconds) throws Exception {
        AudioInputStream in = AudioSystem.getAudioInputStream(new ByteArrayInputStream(clip));
        AudioFormat format = in.getFormat();
        long frames = (long) (format.getFrameRate() * seconds);
        if (frames <= in.getFrameLength()) {
            return clip;
        }
        byte[] sound = in.readAllBytes();
        byte[] longer = new byte[(int) frames * format.getFrameSize()];
        for (int i = 0; i < longer.length; i++) {
            longer[i] = sound[i % sound.length];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(longer), format, frames), AudioFileFormat.Type.WAVE, out);
        return out.toByteArray();
    }

    /** A song's MP3 at the song's length: its MPEG-1 Layer III frames after the Info/Xing frame (the clip's count) repeated whole. */
    static byte[] mp3Lengthened(byte[] clip, int seconds) {
        int[] kbps = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        int rate = new int[]{44100, 48000, 32000}[clip[2] >> 2 & 3];
        List<byte[]> frames = new ArrayList<>();
        for (int p = 0, length; p + 4 <= clip.length && (clip[p] & 0xFF) == 0xFF && (clip[p + 1] & 0xFE) == 0xFA
                && kbps[clip[p + 2] >> 4 & 15] > 0; p += length) {
            length = 144000 * kbps[clip[p + 2] >> 4 & 15] / rate + (clip[p + 2] >> 1 & 1);
            frames.add(Arrays.copyOfRange(clip, p, p + length));
        }
        String first = new String(frames.get(0), 0, 48, StandardCharsets.ISO_8859_1);
        if (first.contains("Info") || first.contains("Xing")) {
            frames.remove(0);
        }
        long count = ((long) seconds * rate + 1151) / 1152;
        if (count <= frames.size()) {
            return clip;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < count; i++) {
            out.writeBytes(frames.get(i % frames.size()));
        }
        return out.toByteArray();
    }

    /** A song's FLAC at the song's length: its full-size frames repeated, renumbered, CRCs anew; new sample count, no MD5, no SEEKTABLE. */
    static byte[] flacLengthened(byte[] clip, int seconds) {
        byte[] head = clip.clone();
        int audio = 4;
        for (boolean last = false; !last; ) {
            int at = audio, length = (clip[at + 1] & 0xFF) << 16 | (clip[at + 2] & 0xFF) << 8 | clip[at + 3] & 0xFF;
            last = clip[at] < 0;
            audio += 4 + length;
            if ((clip[at] & 0x7F) == 3) {
                head[at] = (byte) (clip[at] & 0x80 | 1);
                Arrays.fill(head, at + 4, audio, (byte) 0);
            }
        }
        int block = (clip[10] & 0xFF) << 8 | clip[11] & 0xFF, rate = (clip[18] & 0xFF) << 12 | (clip[19] & 0xFF) << 4 | (clip[20] & 0xFF) >> 4;
        long total = (long) (clip[21] & 15) << 32 | (clip[22] & 0xFFL) << 24 | (clip[23] & 0xFF) << 16 | (clip[24] & 0xFF) << 8 | clip[25] & 0xFF;
        long count = ((long) seconds * rate + block - 1) / block, samples = count * block;
        int full = (int) (total / block);
        if (samples <= total) {
            return clip;
        }
        head[21] = (byte) (clip[21] & 0xF0 | samples >> 32 & 15);
        for (int k = 0; k < 4; k++) {
            head[22 + k] = (byte) (samples >> 24 - 8 * k);
        }
        Arrays.fill(head, 26, 42, (byte) 0);
        List<Integer> starts = new ArrayList<>();
        for (int p = audio; p + 16 <= clip.length && starts.size() <= full; p++) {
            if (flacHeader(clip, p, starts.size()) > 0) {
                starts.add(p);
            }
        }
        starts.add(clip.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(head, 0, audio);
        for (long i = 0; i < count; i++) {
            int j = (int) (i % full), start = starts.get(j), header = start + flacHeader(clip, start, j), number = start + 4 + flacNumber(j).length;
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(clip, start, 4);
            frame.writeBytes(flacNumber(i));
            frame.write(clip, number, header - number);
            frame.write(crc(frame.toByteArray(), 8, 0x07));
            frame.write(clip, header + 1, starts.get(j + 1) - 2 - header - 1);
            int crc = crc(frame.toByteArray(), 16, 0x8005);
            frame.write(crc >> 8);
            frame.write(crc);
            out.writeBytes(frame.toByteArray());
        }
        return out.toByteArray();
    }

    /** The length of the FLAC frame header at p (up to its CRC-8) if frame number n begins there, else 0. */
    private static int flacHeader(byte[] d, int p, long n) {
        byte[] number = flacNumber(n);
        if ((d[p] & 0xFF) != 0xFF || (d[p + 1] & 0xFF) != 0xF8 || !Arrays.equals(d, p + 4, p + 4 + number.length, number, 0, number.length)) {
            return 0;
        }
        int size = d[p + 2] >> 4 & 15, rate = d[p + 2] & 15;
        int length = 4 + number.length + (size == 6 ? 1 : size == 7 ? 2 : 0) + (rate == 12 ? 1 : rate == 13 || rate == 14 ? 2 : 0);
        return crc(Arrays.copyOfRange(d, p, p + length), 8, 0x07) == (d[p + length] & 0xFF) ? length : 0;
    }

    /** A FLAC frame number in its UTF-8-like coding. */
    private static byte[] flacNumber(long n) {
        int bytes = 1;
        while (n >= (bytes == 1 ? 0x80 : 1L << 5 * bytes + 1)) {
            bytes++;
        }
        byte[] coded = new byte[bytes];
        for (int k = bytes - 1; k > 0; k--, n >>= 6) {
            coded[k] = (byte) (0x80 | n & 0x3F);
        }
        coded[0] = (byte) (n | (bytes == 1 ? 0 : 0xFF00 >> bytes));
        return coded;
    }

    /** FLAC's CRC of the bytes (most significant bit first, from 0): CRC-8 (0x07) or CRC-16 (0x8005). */
    private static int crc(byte[] d, int bits, int poly) {
        int c = 0;
        for (byte b : d) {
            c ^= (b & 0xFF) << bits - 8;
            for (int k = 0; k < 8; k++) {
                c = ((c >> bits - 1 & 1) != 0 ? c << 1 ^ poly : c << 1) & (1 << bits) - 1;
            }
        }
        return c;
    }

    /** Answers with the bytes, or with no body when there are none. */
    public static void send(HttpExchange ex, int status, String type, byte[] data) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
        ex.close();
    }

    private static void parseForm(String text, Map<String, String> params) throws Exception {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    /** A data file beside this class (from the class path, or from stubs/server when run from the project). */
    static byte[] read(String name) throws Exception {
        InputStream in = AppServer.class.getResourceAsStream(name);
        if (in == null) {
            in = new FileInputStream(new File(DATA_DIR, name));
        }
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    public static void main(String[] args) throws Exception {
        AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("app server at " + server.url());
    }
}
