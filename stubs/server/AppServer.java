/*
 * Stand-in for the app's own server, which can't be had: answers the commands that
 * com.telmerex.net.NetworkManager sends, keyed by cmdId (the "method" parameter, or the last path
 * segment without ".json" for the audio-book commands), and serves the catalogue's audio files
 * under /files/ (a song's at the song's length, playTime). Listens on 127.0.0.1 only.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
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
        JSONObject song = state.find("songs", "audio", name);
        if (song != null) {
            data = lengthened(data, song.optInt("playTime"));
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
