package server.media;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import server.AppServer;
import server.Call;
import server.CommandSet;

/**
 * The media part's commands, over media.json: the video channel's categories and a category's
 * videos (newest first, paged), each played from the server's files.
 */
public class MediaCommands implements CommandSet {
    private final JSONObject data;

    public MediaCommands() throws Exception {
        InputStream in = MediaCommands.class.getResourceAsStream("media.json");
        if (in == null) {
            in = new FileInputStream(new File("stubs/server/media/media.json"));
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = input.read(b)) > 0) {
                out.write(b, 0, n);
            }
            data = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    @Override
    public void register(AppServer server) {
        server.command("get_video_catagory", this::categories);
        server.command("get_video_list", this::videos);
    }

    JSONObject categories(Call call) throws Exception {
        return new JSONObject().put("videoCatagoryList", data.getJSONArray("videoCategories"));
    }

    /** The videos of category "type" (all for 0), page pagenum (from 1) of pagesize, by publish time. */
    JSONObject videos(Call call) throws Exception {
        long type = call.num("type", call.num("category", 0));
        int page = (int) Math.max(1, call.num("pagenum", 1));
        int size = (int) Math.max(1, call.num("pagesize", 10));
        long ignore = call.num("ignorevideoid", 0);
        JSONArray all = data.getJSONArray("videos");
        java.util.List<JSONObject> matching = new java.util.ArrayList<JSONObject>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject v = all.getJSONObject(i);
            if ((type == 0 || v.getLong("category") == type) && v.getLong("videoId") != ignore) {
                matching.add(v);
            }
        }
        matching.sort((a, b) -> b.optString("publishTime").compareTo(a.optString("publishTime")));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < matching.size() && i < page * size; i++) {
            JSONObject v = new JSONObject(matching.get(i).toString());
            v.put("playPath", call.server.fileUrl(v.getString("file")));
            v.remove("file");
            list.put(v);
        }
        return new JSONObject().put("videoList", list).put("totalPage", (matching.size() + size - 1) / size);
    }
}
