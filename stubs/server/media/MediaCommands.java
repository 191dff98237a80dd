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
    /** When each session last polled the live comment stream. */
    private final java.util.Map<String, Long> polls = new java.util.HashMap<String, Long>();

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
        server.command("get_chat_video_live", this::chats);
        server.command("save_chat_video_live", this::saveChat);
        XimalayaApi ximalaya = new XimalayaApi(server, data);
        for (String prefix : XimalayaApi.PREFIXES) {
            server.context(prefix, ximalaya);
        }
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

    /** The live comment stream's time stamps, as LiveActivity reads them. */
    static final String TIME = "yyyy-MM-dd HH:mm:ss:SSS";

    /**
     * The comments of chatType sent after the caller's serverTime (the time of its last poll; all
     * when none), oldest first, with this poll's time and the number of sessions that polled in the
     * last 10 seconds.
     */
    JSONObject chats(Call call) throws Exception {
        int type = (int) call.num("chatType", 0);
        String since = call.str("serverTime", "");
        long now = System.currentTimeMillis();
        JSONArray list = new JSONArray();
        int online = 0;
        synchronized (call.state()) {
            for (JSONObject chat : call.state().list("live-chats")) {
                if (chat.getInt("chatType") == type && chat.getString("createdTime").compareTo(since) > 0) {
                    list.put(chat);
                }
            }
            polls.put(call.session == null ? "" : call.session.sessionId, now);
            for (long at : polls.values()) {
                online += now - at < 10000 ? 1 : 0;
            }
        }
        return new JSONObject().put("chatList", list).put("onlineNum", online)
                .put("serverTime", new java.text.SimpleDateFormat(TIME).format(new java.util.Date(now)));
    }

    /** Adds the logged-in user's comment (or gift) to the stream. */
    JSONObject saveChat(Call call) throws Exception {
        JSONObject user = call.user();
        String content = call.need("content");
        JSONObject chat = new JSONObject()
                .put("sid", call.state().nextId())
                .put("memberId", String.valueOf(user.get("loginAccountId")))
                .put("nickName", user.optString("nickName"))
                .put("headImage", user.optString("picUrl"))
                .put("content", content)
                .put("chatType", (int) call.num("chatType", 0))
                .put("giftType", (int) call.num("giftType", 0))
                .put("giftCount", (int) call.num("giftCount", 0))
                .put("videoChatTime", call.str("videoChatTime", ""))
                .put("createdTime", new java.text.SimpleDateFormat(TIME).format(new java.util.Date()));
        synchronized (call.state()) {
            call.state().list("live-chats").add(chat);
        }
        return new JSONObject();
    }
}
