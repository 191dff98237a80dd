/* Stand-in for the song-recognition service behind the app's server (new_voice_search), which can't be had. */
package server.library;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import server.AppServer;
import server.Call;

/**
 * Song identification: the app uploads what the microphone heard (8 kHz 16-bit PCM, in chunks of one
 * search session); the recording is compared with each catalogue song's audio (8 kHz 8-bit WAV) by
 * normalised cross-correlation at every offset. A song that matches answers the search; otherwise
 * the first chunk answers resCode "1" with the session's SearchSessionId, a later one "1" (no match
 * yet), and the last one "605" (not recognised).
 */
class RecogniserCommands {
    /** How alike (-1..1) the recording and a stretch of a song must be to count as that song. */
    static final double MATCH = 0.9;

    private final Map<String, ByteArrayOutputStream> sessions = new ConcurrentHashMap<>();

    static void register(AppServer server) {
        server.command("new_voice_search", new RecogniserCommands()::search);
    }

    JSONObject search(Call call) throws Exception {
        String id = call.str("SearchSessionId", null);
        ByteArrayOutputStream heard = id == null ? null : sessions.get(id);
        if (heard == null) {
            id = UUID.randomUUID().toString();
            heard = new ByteArrayOutputStream();
            sessions.put(id, heard);
        }
        JSONArray bytes = new JSONArray(call.need("audioData"));
        for (int i = 0; i < bytes.length(); i++) {
            heard.write(bytes.getInt(i));
        }
        byte[] pcm = heard.toByteArray();
        double[] recording = new double[pcm.length / 2];
        for (int i = 0; i < recording.length; i++) {
            recording[i] = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
        }
        JSONObject best = null;
        double bestScore = MATCH;
        JSONArray songs = call.state().section("songs");
        for (int i = 0; i < songs.length(); i++) {
            double score = likeness(recording, samples(songs.getJSONObject(i).getString("audio")));
            if (score >= bestScore) {
                best = songs.getJSONObject(i);
                bestScore = score;
            }
        }
        if (best != null) {
            sessions.remove(id);
            JSONObject row = new JSONObject(best.toString());
            row.remove("audio");
            return new JSONObject().put("SearchSessionId", id).put("totalRows", 1).put("resList", new JSONArray().put(row));
        }
        if (call.num("status", 1) == 4) {
            sessions.remove(id);
            throw new Call.Failure("605", "语音无法识别");
        }
        return new JSONObject().put("resCode", "1").put("resInfo", "暂未识别").put("SearchSessionId", id);
    }

    /** The highest normalised cross-correlation of the shorter signal at any offset in the longer one. */
    static double likeness(double[] a, double[] b) {
        double[] shorter = a.length <= b.length ? a : b;
        double[] longer = a.length <= b.length ? b : a;
        if (shorter.length == 0) {
            return 0;
        }
        double shortNorm = 0;
        for (double v : shorter) {
            shortNorm += v * v;
        }
        double best = 0;
        for (int offset = 0; offset + shorter.length <= longer.length; offset++) {
            double dot = 0;
            double norm = 0;
            for (int i = 0; i < shorter.length; i++) {
                dot += shorter[i] * longer[offset + i];
                norm += longer[offset + i] * longer[offset + i];
            }
            if (norm > 0 && shortNorm > 0) {
                best = Math.max(best, dot / Math.sqrt(norm * shortNorm));
            }
        }
        return best;
    }

    /** A catalogue WAV's 8-bit samples, centred on 0. */
    static double[] samples(String name) throws Exception {
        InputStream in = AppServer.class.getResourceAsStream("audio/" + name);
        if (in == null) {
            in = new FileInputStream(new File("stubs/server/audio", name));
        }
        byte[] wav;
        try (InputStream input = in) {
            wav = input.readAllBytes();
        }
        int pos = 12;
        while (pos + 8 <= wav.length && !new String(wav, pos, 4, "US-ASCII").equals("data")) {
            pos += 8 + ((wav[pos + 4] & 0xff) | (wav[pos + 5] & 0xff) << 8 | (wav[pos + 6] & 0xff) << 16 | (wav[pos + 7] & 0xff) << 24);
        }
        double[] samples = new double[Math.max(0, wav.length - pos - 8)];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (wav[pos + 8 + i] & 0xff) - 128;
        }
        return samples;
    }
}
