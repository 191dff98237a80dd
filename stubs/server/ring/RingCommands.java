/* Part of the stand-in for the app's server (see server.AppServer), which can't be had: the commands that the ring part sends. */
package server.ring;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import server.AppServer;
import server.Call;
import server.CommandSet;
import server.State;
import server.account.AccountCommands;

/**
 * The ring part's commands: a ring column's rings (get_catalog_res_list, ids
 * "column_4_page_rows") from the catalogue's rings (or a DIY music catalog's songs, see
 * DiyCommands), a ring's listening address (get_ring_url), and the ring-back tone service of the
 * logged-in number (cr_*): its state starts from rings.json beside this class and changes in
 * memory; its order history (cr_history_list) lists the owned rings' orders. Opening the service
 * (cr_open's offer, then cr_open_ok with the SMS code that get_sms_verifycode sent) and another
 * operator's number ordering a ring (cr_can_order_query, cr_get_diffnet_verifycode,
 * cr_diffnet_order) take the number's SMS code, a wrong one refused. Orders and presents go through billing, which answers unpaid: they are recorded as
 * unpaid orders and add no ring.
 */
public class RingCommands implements CommandSet {
    private JSONObject data;

    @Override
    public void register(AppServer server) {
        try {
            java.io.InputStream in = RingCommands.class.getResourceAsStream("rings.json");
            data = new JSONObject(in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    : new String(Files.readAllBytes(Paths.get("stubs/server/ring/rings.json")), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        try {
            JSONObject services = data.getJSONObject("services");
            for (String mobile : services.keySet()) {
                server.state().list("cr_service:" + mobile).add(new JSONObject(services.getJSONObject(mobile).toString()));
                JSONArray owned = services.getJSONObject(mobile).getJSONArray("owned");
                for (int i = 0; i < owned.length(); i++) {
                    server.state().list("cr_history:" + mobile).add(new JSONObject().put("resId", owned.getJSONObject(i).getLong("resId"))
                            .put("orderDate", owned.getJSONObject(i).getString("orderTime")));
                }
            }
            JSONArray boxes = data.getJSONArray("ringBoxes");
            for (int i = 0; i < boxes.length(); i++) {
                server.state().list("ring_boxes").add(boxes.getJSONObject(i));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.command("get_catalog_res_list", RingCommands::columnRings);
        server.command("get_ringbox", RingCommands::ringBox);
        server.command("cr_diy_is_open", this::diyIsOpen);
        server.command("get_ring_url", RingCommands::ringUrl);
        server.command("cr_volte_page", c -> new JSONObject().put("isVolte", service(c).getBoolean("isVolte")).put("title", "我的彩铃"));
        server.command("cr_open", this::open);
        server.command("cr_open_ok", this::openOk);
        server.command("cr_list", this::list);
        server.command("cr_history_list", RingCommands::history);
        server.command("cr_set_playmode", this::setPlaymode);
        server.command("cr_set_default", this::setDefault);
        server.command("cr_delete", this::delete);
        server.command("cr_purchase_local", this::purchase);
        server.command("cr_present_local", this::present);
        server.command("cr_can_order_query", RingCommands::canOrder);
        server.command("cr_get_diffnet_verifycode", RingCommands::diffnetCode);
        server.command("cr_diffnet_order", RingCommands::diffnetOrder);
        server.command("cr_diy_get_random", this::randomDiy);
        server.command("cr_diy_background_music_list", this::backgroundMusic);
        server.command("cr_diy_record_upload_save", RingCommands::uploadRecord);
        server.command("cr_diy_edit_save_ceph", RingCommands::saveCut);
        server.command("cr_diy_custom_config", this::setDiyRing);
        server.context("/diy/", ex -> sendWork(server, ex));
        try {
            new DiyCommands(data).register(server);
            new UploadCommands().register(server);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** One list per comma-separated group: "column_4_page_rows" rings, "column_33_page_rows" ring boxes (music boxes), "catalog_5_page_rows" a DIY music catalog's songs, "catalog_54_page_rows" a singer category's singers. */
    static JSONObject columnRings(Call call) throws Exception {
        JSONArray groups = new JSONArray();
        for (String group : call.need("ids").split(",")) {
            String[] ids = group.split("_");
            if (ids.length < 4) {
                throw new Call.Failure("-4", "ids无效");
            }
            int page = Math.max(1, Integer.parseInt(ids[2]));
            int rows = Math.max(1, Integer.parseInt(ids[3]));
            groups.put("5".equals(ids[1]) ? DiyCommands.catalogSongs(call, ids[0], page, rows)
                    : "54".equals(ids[1]) ? server.library.SingerCommands.catalogSingers(call, ids[0], null, page, rows)
                    : "33".equals(ids[1]) ? ringBoxes(call, page, rows)
                    : rings(call, page, rows));
        }
        return new JSONObject().put("parentPath", call.str("parentPath", "0")).put("catalogResList", groups);
    }

    private static JSONArray rings(Call call, int page, int rows) throws Exception {
        JSONArray rings = call.state().section("rings");
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * rows; i < rings.length() && i < page * rows; i++) {
            JSONObject ring = rings.getJSONObject(i);
            list.put(new JSONObject()
                    .put("resid", ring.getLong("resId"))
                    .put("cr_name", ring.getString("resName"))
                    .put("cr_singer_name", ring.optString("singer"))
                    .put("song_id", ring.optLong("songId"))
                    .put("zlListenURL", new JSONObject().put("format", "wav")
                            .put("url", call.server.fileUrl(ring.getString("audio")))));
        }
        return list;
    }

    /** One page of rings.json's ring boxes, each with its rings. */
    private static JSONArray ringBoxes(Call call, int page, int rows) throws Exception {
        List<JSONObject> boxes = call.state().list("ring_boxes");
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * rows; i < boxes.size() && i < page * rows; i++) {
            JSONObject box = boxes.get(i);
            JSONArray rings = new JSONArray();
            for (int j = 0; j < box.getJSONArray("rings").length(); j++) {
                JSONObject ring = ring(call, box.getJSONArray("rings").getLong(j));
                rings.put(new JSONObject().put("resid", ring.getLong("resId")).put("cr_name", ring.getString("resName"))
                        .put("cr_singer_name", ring.optString("singer")).put("validity", ring.optString("invalidTime"))
                        .put("price", String.format("%.2f", ring.optInt("price") / 100.0))
                        .put("colorRingId", String.valueOf(ring.getLong("resId"))).put("resType", ring.optInt("resType", 4)));
            }
            list.put(new JSONObject().put("resType", 33).put("resId", box.getLong("resId")).put("resName", box.getString("resName"))
                    .put("picture", new JSONArray().put(new JSONObject().put("isTitle", false).put("smallImage", "").put("bigImage", "")))
                    .put("price", String.format("%.2f", box.optInt("price") / 100.0)).put("resDesc", box.optString("resDesc"))
                    .put("default", false).put("visitCount", box.optInt("visitCount")).put("validity", "")
                    .put("canUse", true).put("colorRingId", String.valueOf(box.getLong("resId"))).put("colorRingList", rings));
        }
        return list;
    }

    /** One ring box by resId, its rings in ColorRing's own keys. */
    private static JSONObject ringBox(Call call) throws Exception {
        long resId = call.num("resId", -1);
        for (JSONObject box : call.state().list("ring_boxes")) {
            if (box.getLong("resId") == resId) {
                JSONArray rings = new JSONArray();
                for (int j = 0; j < box.getJSONArray("rings").length(); j++) {
                    JSONObject ring = ring(call, box.getJSONArray("rings").getLong(j));
                    rings.put(new JSONObject().put("resId", ring.getLong("resId")).put("resName", ring.getString("resName"))
                            .put("resType", ring.optInt("resType", 4)).put("singer", ring.optString("singer"))
                            .put("price", String.format("%.2f", ring.optInt("price") / 100.0)).put("validity", ring.optString("invalidTime"))
                            .put("canUse", true).put("canOrder", true).put("canPresent", true).put("canPlay", true));
                }
                return new JSONObject().put("result", new JSONObject().put("resId", resId).put("resType", 33)
                        .put("resName", box.getString("resName")).put("resDesc", box.optString("resDesc"))
                        .put("price", String.format("%.2f", box.optInt("price") / 100.0)).put("visitCount", box.optInt("visitCount"))
                        .put("canUse", true).put("colorRingId", String.valueOf(resId)).put("colorRingList", rings));
            }
        }
        throw new Call.Failure("-4", "音乐盒不存在");
    }

    /** The ring service of the caller's number (see service(State, String)). */
    private JSONObject service(Call call) throws Exception {
        return service(call.state(), call.user().optString("mobile"));
    }

    /** The ring service of the number (from rings.json, or made closed on first use). */
    public static JSONObject service(server.State state, String mobile) throws Exception {
        synchronized (state) {
            List<JSONObject> l = state.list("cr_service:" + mobile);
            if (l.isEmpty()) {
                l.add(new JSONObject("{\"crOpen\":0,\"crDiyOpen\":0,\"isVolte\":false,\"playmode\":1,\"owned\":[]}"));
            }
            return l.get(0);
        }
    }

    /**
     * Whether the ring and DIY ring services are open; a DIY membership with its order (diyOrderTime)
     * can be cancelled (state 1), a cancelled one (state 2) gives its cancel time as orderTime.
     */
    private JSONObject diyIsOpen(Call call) throws Exception {
        JSONObject s = service(call);
        boolean member = s.getInt("crDiyOpen") == 1;
        JSONObject answer = new JSONObject().put("crOpen", s.getInt("crOpen")).put("crDiyOpen", s.getInt("crDiyOpen"));
        if (member && s.has("diyOrderTime")) {
            answer.put("canCancelOrder", 1).put("state", 1).put("orderTime", s.getString("diyOrderTime"));
        } else if (s.has("diyCancelTime")) {
            answer.put("canCancelOrder", 0).put("state", 2).put("orderTime", s.getString("diyCancelTime"));
        }
        return answer;
    }

    /** A ring's listening address (the catalogue's rings, by resId). */
    private static JSONObject ringUrl(Call call) throws Exception {
        JSONObject ring = ring(call, call.num("resId", -1));
        return new JSONObject().put("result", new JSONObject().put("url", call.server.fileUrl(ring.getString("audio"))));
    }

    private JSONObject openService(Call call) throws Exception {
        JSONObject s = service(call);
        if (s.optInt("crOpen") != 1) {
            throw new Call.Failure("-3", "您尚未开通彩铃功能");
        }
        return s;
    }

    private static JSONObject ring(Call call, long resId) throws Exception {
        JSONObject ring = call.state().find("rings", "resId", resId);
        if (ring == null) {
            throw new Call.Failure("-4", "彩铃不存在");
        }
        return ring;
    }

    /** The offer to open the service (its dialog asks for the SMS code that cr_open_ok takes). */
    private JSONObject open(Call call) throws Exception {
        JSONObject s = service(call);
        if (s.optInt("crOpen") == 1) {
            return new JSONObject().put("resInfo", "您已开通彩铃功能");
        }
        return new JSONObject().put("resInfo", "彩铃功能5元/月，获取验证码后开通");
    }

    /**
     * Opening the service with the SMS code sent to the number (get_sms_verifycode): a wrong code is
     * refused (1002: the dialog stays for another); it is billed monthly: the order is recorded
     * unpaid and the service stays closed.
     */
    private JSONObject openOk(Call call) throws Exception {
        JSONObject s = service(call);
        String mobile = call.user().optString("mobile");
        if (s.optInt("crOpen") == 1) {
            return new JSONObject().put("resInfo", "您已开通彩铃功能");
        }
        if (!AccountCommands.takeCode(call, mobile, call.str("verifyCode", ""))) {
            throw new Call.Failure("1002", "验证码错误，请重新输入");
        }
        call.state().list("cr_orders:" + mobile).add(new JSONObject()
                .put("type", "open").put("fee", 500).put("paid", false));
        return new JSONObject().put("resInfo", "开通彩铃功能需支付5元/月，尚未支付，开通未完成");
    }

    private JSONObject list(Call call) throws Exception {
        JSONObject s = openService(call);
        JSONArray owned = s.getJSONArray("owned");
        JSONArray rings = new JSONArray();
        for (int i = 0; i < owned.length(); i++) {
            JSONObject ring = ring(call, owned.getJSONObject(i).getLong("resId"));
            boolean isDefault = ring.getLong("resId") == s.optLong("defaultResId", -1);
            rings.put(new JSONObject().put("resId", ring.getLong("resId")).put("resName", ring.getString("resName"))
                    .put("resType", ring.optInt("resType", 4)).put("singer", ring.optString("singer"))
                    .put("price", String.format("%.2f", ring.optInt("price") / 100.0))
                    .put("validity", ring.optString("invalidTime")).put("isDefault", isDefault)
                    .put("canUse", true).put("canDefault", !isDefault).put("canOrder", false)
                    .put("canPresent", true).put("canPlay", true));
        }
        return new JSONObject().put("isOpen", 1).put("playmode", s.getInt("playmode"))
                .put("parentPath", call.str("parentPath", "")).put("colorRingList", rings)
                .put("ringBoxList", new JSONArray());
    }

    /** The caller's completed ring orders (rings.json's owned rings; billed orders stay unpaid and add none), kept after a ring is deleted. */
    private static JSONObject history(Call call) throws Exception {
        JSONArray list = new JSONArray();
        synchronized (call.state()) {
            for (JSONObject order : call.state().list("cr_history:" + call.user().optString("mobile"))) {
                JSONObject ring = ring(call, order.getLong("resId"));
                list.put(new JSONObject().put("orderDate", order.getString("orderDate"))
                        .put("productId", String.valueOf(ring.getLong("resId"))).put("productName", ring.getString("resName"))
                        .put("businessType", "彩铃订购"));
            }
        }
        return new JSONObject().put("ringHistoryList", list);
    }

    /** 1: the default ring plays to every caller; 2: the owned rings in turn at random. */
    private JSONObject setPlaymode(Call call) throws Exception {
        JSONObject s = openService(call);
        int mode = (int) call.num("playmode", 0);
        if (mode != 1 && mode != 2) {
            throw new Call.Failure("-4", "播放模式无效");
        }
        s.put("playmode", mode);
        return new JSONObject().put("resInfo", mode == 1 ? "已设置为固定播放" : "已设置为随机播放");
    }

    private static int ownedIndex(JSONObject s, long resId) throws Exception {
        JSONArray owned = s.getJSONArray("owned");
        for (int i = 0; i < owned.length(); i++) {
            if (owned.getJSONObject(i).getLong("resId") == resId) {
                return i;
            }
        }
        return -1;
    }

    private JSONObject setDefault(Call call) throws Exception {
        JSONObject s = openService(call);
        long resId = call.num("resId", -1);
        if (ownedIndex(s, resId) < 0) {
            throw new Call.Failure("-5", "您未订购该彩铃");
        }
        s.put("defaultResId", resId);
        s.put("playmode", 1);
        return new JSONObject().put("resInfo", "已将《" + ring(call, resId).getString("resName") + "》设为默认彩铃");
    }

    private JSONObject delete(Call call) throws Exception {
        JSONObject s = openService(call);
        long resId = call.num("resId", -1);
        int i = ownedIndex(s, resId);
        if (i < 0) {
            throw new Call.Failure("-5", "您未订购该彩铃");
        }
        s.getJSONArray("owned").remove(i);
        if (s.optLong("defaultResId", -1) == resId) {
            s.remove("defaultResId");
        }
        return new JSONObject().put("resInfo", "删除成功");
    }

    /** An answer dialog: its 确定 opens nothing, so it carries no url (the app then just closes it). */
    private static JSONObject dialog(String title, String message) throws Exception {
        return new JSONObject().put("title", title).put("message", message)
                .put("buttons", new JSONArray().put(new JSONObject().put("text", "确定").put("useable", true)));
    }

    /** Ordering a ring is billed: the order is recorded unpaid and the ring is not added; a closed service orders nothing. */
    private JSONObject purchase(Call call) throws Exception {
        JSONObject s = service(call);
        if (s.optInt("crOpen") != 1) {
            return new JSONObject().put("resCode", "-3").put("resInfo", "您尚未开通彩铃功能").put("result", dialog("订购彩铃", "您尚未开通彩铃功能"));
        }
        JSONObject ring = ring(call, call.num("resId", -1));
        if (ownedIndex(s, ring.getLong("resId")) >= 0) {
            return new JSONObject().put("result", dialog("订购彩铃", "您已订购《" + ring.getString("resName") + "》"));
        }
        call.state().list("cr_orders:" + call.user().optString("mobile")).add(new JSONObject()
                .put("type", "ring").put("resId", ring.getLong("resId")).put("fee", ring.optInt("price")).put("paid", false));
        return new JSONObject().put("result", dialog("订购彩铃", String.format("《%s》信息费%.2f元，尚未支付，订购未完成",
                ring.getString("resName"), ring.optInt("price") / 100.0)));
    }

    /** A present goes to a telecom mobile number other than the caller's; it is billed like an order. */
    private JSONObject present(Call call) throws Exception {
        String phone = call.str("phone", "");
        JSONObject ring = ring(call, call.num("resId", -1));
        String mobile = call.user().optString("mobile");
        boolean telecom = false;
        JSONArray prefixes = data.getJSONArray("telecomPrefixes");
        for (int i = 0; i < prefixes.length() && phone.length() == 11; i++) {
            telecom |= phone.startsWith(prefixes.getString(i));
        }
        if (!phone.matches("1\\d{10}") || !telecom || phone.equals(mobile)) {
            String why = phone.equals(mobile) ? "不能赠送给自己" : "号码不正确，只能赠送给电信手机号码";
            return new JSONObject().put("resCode", "-2").put("resInfo", why).put("result", dialog("赠送彩铃", why));
        }
        call.state().list("cr_orders:" + mobile).add(new JSONObject().put("type", "present").put("to", phone)
                .put("resId", ring.getLong("resId")).put("fee", ring.optInt("price")).put("paid", false));
        return new JSONObject().put("result", dialog("赠送彩铃", String.format("赠送《%s》给%s需支付%.2f元，尚未支付，赠送未完成",
                ring.getString("resName"), phone, ring.optInt("price") / 100.0)));
    }

    /** Whether another operator's number (移动, 联通) can order the ring (by resId), with the ring to show on its order page. */
    private static JSONObject canOrder(Call call) throws Exception {
        JSONObject ring = ring(call, call.num("resId", -1));
        Integer operator = State.operatorOf(call.need("phone"));
        if (operator == null || operator == 0) {
            return new JSONObject().put("canOrder", false).put("resInfo", "电信号码请在我的彩铃订购");
        }
        return new JSONObject().put("canOrder", true).put("songName", ring.getString("resName")).put("singger", ring.optString("singer"))
                .put("url", call.server.fileUrl(ring.getString("audio"))).put("invalidTime", ring.optString("invalidTime"))
                .put("colorRingId", String.valueOf(ring.getLong("resId"))).put("price", String.valueOf(ring.optInt("price")))
                .put("resInfo", String.format("《%s》信息费%.2f元/首", ring.getString("resName"), ring.optInt("price") / 100.0));
    }

    /** Sends the order's SMS code to the other operator's number (it replaces the number's earlier code). */
    private static JSONObject diffnetCode(Call call) throws Exception {
        String phone = call.need("phone");
        ring(call, call.num("colorRingId", -1));
        AccountCommands.newCode(call, phone);
        return new JSONObject().put("resInfo", "验证码已发送至" + phone);
    }

    /** The other operator's number orders the ring with its SMS code (a wrong one refused): billed, the order is recorded unpaid. */
    private static JSONObject diffnetOrder(Call call) throws Exception {
        String phone = call.need("phone");
        JSONObject ring = ring(call, call.num("colorRingId", -1));
        if (!AccountCommands.takeCode(call, phone, call.str("verifyCode", ""))) {
            throw new Call.Failure("-5", "验证码错误，请重新输入");
        }
        call.state().list("cr_orders:" + phone).add(new JSONObject().put("type", "diffnet")
                .put("resId", ring.getLong("resId")).put("fee", ring.optInt("price")).put("paid", false));
        return new JSONObject().put("resInfo", String.format("《%s》信息费%.2f元，尚未支付，订购未完成",
                ring.getString("resName"), ring.optInt("price") / 100.0));
    }

    /** The pieces to record over, by type (rings.json's backgroundMusic), each with its address. */
    private JSONObject backgroundMusic(Call call) throws Exception {
        JSONArray types = new JSONArray(data.getJSONArray("backgroundMusic").toString());
        for (int i = 0; i < types.length(); i++) {
            JSONArray pieces = types.getJSONObject(i).getJSONArray("backgroundMusics");
            for (int j = 0; j < pieces.length(); j++) {
                pieces.getJSONObject(j).put("bgMusicUrl", call.server.fileUrl(pieces.getJSONObject(j).getString("bgMusicFileName")));
            }
        }
        return new JSONObject().put("backgroundMusicAndTypes", types);
    }

    /** A recording (Base64 in fileBytes) becomes one of the caller's DIY works, listened to under /diy/ID.mp3. */
    private static JSONObject uploadRecord(Call call) throws Exception {
        byte[] audio;
        try {
            audio = java.util.Base64.getMimeDecoder().decode(call.need("fileBytes"));
        } catch (IllegalArgumentException e) {
            throw new Call.Failure("-4", "文件无效");
        }
        return newWork(call, call.need("diyName"), audio);
    }

    /**
     * A cut of a catalogue song (resid, startTime..endTime) becomes one of the caller's DIY works:
     * diyFile is the MD5 of the file's size and timeStampFromClient, then the MP3 in Base64.
     */
    private static JSONObject saveCut(Call call) throws Exception {
        if (call.state().find("songs", "resId", call.num("resid", -1)) == null) {
            throw new Call.Failure("-4", "歌曲不存在");
        }
        String file = call.need("diyFile");
        byte[] audio;
        try {
            audio = java.util.Base64.getMimeDecoder().decode(file.substring(Math.min(32, file.length())));
        } catch (IllegalArgumentException e) {
            throw new Call.Failure("-4", "文件无效");
        }
        if (file.length() < 32 || !file.substring(0, 32).equalsIgnoreCase(UploadCommands.md5((audio.length + call.need("timeStampFromClient")).getBytes(StandardCharsets.UTF_8)))
                || audio.length < 4 || (audio[0] != 'I' || audio[1] != 'D' || audio[2] != '3') && (audio[0] != (byte) 0xFF || (audio[1] & 0xE0) != 0xE0)) {
            throw new Call.Failure("-4", "文件校验失败");
        }
        if (call.num("endTime", 0) <= call.num("startTime", 0)) {
            throw new Call.Failure("-4", "剪辑时间无效");
        }
        return newWork(call, call.need("diyName"), audio).put("resId", call.num("resid", -1));
    }

    /** A DIY work of the caller's (type 1) made of the audio, listened to under /diy/ID.mp3. */
    private static JSONObject newWork(Call call, String name, byte[] audio) throws Exception {
        JSONObject user = call.user();
        long diyId = call.state().nextId();
        JSONObject work = new JSONObject().put("diyId", diyId).put("diyName", name)
                .put("userId", user.get("loginAccountId").toString()).put("userName", user.optString("nickName"))
                .put("diyType", 1).put("state", 1).put("zans", 0).put("crs", 0).put("comments", 0).put("listens", 0)
                .put("date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()))
                .put("diyUrl", call.server.baseUrl() + "/diy/" + diyId + ".mp3");
        synchronized (call.state()) {
            call.state().list("diy_works").add(work);
            call.state().list("diy_files").add(new JSONObject().put("diyId", diyId)
                    .put("audio", java.util.Base64.getEncoder().encodeToString(audio)));
        }
        return new JSONObject(work.toString()).put("userId", user.getLong("loginAccountId")).put("status", 1)
                .put("resInfo", "《" + name + "》保存成功");
    }

    /** A DIY work made the caller's ring-back tone; the DIY ring service must be open. */
    private JSONObject setDiyRing(Call call) throws Exception {
        JSONObject s = service(call);
        if (s.optInt("crOpen") != 1 || s.optInt("crDiyOpen") != 1) {
            return new JSONObject().put("success", 0).put("resInfo", "您尚未开通DIY彩铃功能");
        }
        synchronized (call.state()) {
            for (JSONObject work : call.state().list("diy_works")) {
                if (work.getLong("diyId") == call.num("diyId", -1)) {
                    s.put("diyRingId", work.getLong("diyId"));
                    return new JSONObject().put("success", 1).put("resInfo", "已将《" + work.getString("diyName") + "》设为彩铃");
                }
            }
        }
        return new JSONObject().put("success", 0).put("resInfo", "作品不存在");
    }

    private static void sendWork(AppServer server, com.sun.net.httpserver.HttpExchange ex) throws java.io.IOException {
        String id = ex.getRequestURI().getPath().replaceAll("^/diy/|\\.mp3$", "");
        byte[] audio = new byte[0];
        synchronized (server.state()) {
            for (JSONObject file : server.state().list("diy_files")) {
                if (String.valueOf(file.optLong("diyId")).equals(id)) {
                    audio = java.util.Base64.getDecoder().decode(file.optString("audio"));
                }
            }
        }
        AppServer.send(ex, audio.length == 0 ? 404 : 200, "audio/mpeg", audio);
    }

    /** A DIY work picked at random (a shake), with its listening address. */
    private JSONObject randomDiy(Call call) throws Exception {
        JSONArray works = data.getJSONArray("diyWorks");
        JSONObject work = works.getJSONObject(new java.util.Random().nextInt(works.length()));
        return new JSONObject().put("diyId", work.getLong("diyId")).put("diyName", work.getString("diyName"))
                .put("diyUrl", call.server.fileUrl(work.getString("audio"))).put("userId", work.getString("userId"))
                .put("userName", work.getString("userName")).put("zans", work.getInt("zans"))
                .put("crs", work.getInt("crs")).put("comments", work.getInt("comments"));
    }
}
