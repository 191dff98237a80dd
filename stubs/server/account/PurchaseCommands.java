/* Part of the stand-in for the app's server (see server.AppServer), which can't be had: the account part's commands for what a user bought. */
package server.account;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;
import server.Call;
import server.player.PlayerCommands;

/**
 * What a signed-in user bought and is offered: the songs and albums bought (account.json's
 * "purchases" and the user's paid orders of a song or album), the paid music package (subscribed
 * with a paid order of account.json's "musicPackage"), the partners' products of 爱听+ (subscribed
 * likewise by a paid order; 开通 is billed by the operator with an SMS code and stays unpaid), the
 * 喜马拉雅 membership of a VIP album's 前往开通 (billed and left unpaid alike), and the
 * first-membership banner of the 我的
 * tab (account.json's "firstVipBanner", offered to users who never were members until they tap or
 * close it; its picture and page are served under /vipbanner).
 */
public class PurchaseCommands {

    /**
     * Buying a catalogue song or album (单曲购买/专辑购买): its name, singer, price and the ways to
     * pay it (the codes the app's song payment screen knows: 1 Alipay, 2 WeChat, yipay).
     */
    static JSONObject downloadPays(Call call) throws Exception {
        String id = call.need("resid");
        JSONObject res = call.state().find("songs", "resId", id);
        if (res == null) {
            res = call.state().find("albums", "resId", id);
        }
        if (res == null) {
            throw new Call.Failure("-13", "资源不存在");
        }
        JSONArray pays = new JSONArray().put(new JSONObject().put("payType", "1").put("payName", "支付宝"))
                .put(new JSONObject().put("payType", "2").put("payName", "微信支付"))
                .put(new JSONObject().put("payType", "yipay").put("payName", "翼支付"));
        return new JSONObject().put("resid", res.getLong("resId")).put("resName", res.getString("resName"))
                .put("singer", res.optString("singer")).put("singerPic", "").put("price", AccountCommands.RES_PRICE).put("pays", pays);
    }

    /**
     * A song sold only by purchase (account.json's "paidSongs") that the caller hasn't bought: the
     * dialog that asks for the quality to download answers 单曲购买 instead (its extra button opens
     * the song payment with the song's id as the message); null for any other song.
     */
    public static JSONObject purchaseDialog(Call call, JSONObject song) throws Exception {
        long id = song.getLong("resId");
        JSONObject user = call.session == null ? null : call.session.user;
        JSONArray paidSongs = AccountCommands.data().getJSONArray("paidSongs");
        boolean paid = false;
        for (int i = 0; i < paidSongs.length(); i++) {
            paid |= paidSongs.getLong(i) == id;
        }
        if (!paid || user != null && boughtIds(call, user.getLong("loginAccountId"), 5).contains(id)) {
            return null;
        }
        JSONObject player = new JSONObject().put("song", song.getString("resName")).put("singer", song.optString("singer"))
                .put("message", "因版权方要求，本歌曲需购买后下载").put("url", call.server.fileUrl(song.getString("audio")));
        JSONObject buy = new JSONObject().put("text", String.format("单曲购买 ¥%.2f", AccountCommands.RES_PRICE / 100.0))
                .put("url", "iting://com.telmerex.imusic.controller.vip.SongPaymentActivity").put("useable", true);
        return new JSONObject().put("result", new JSONObject().put("title", "付费歌曲").put("type", 3).put("message", String.valueOf(id))
                .put("miniPlayer", player).put("buttons", new JSONArray()).put("extButtons", new JSONArray().put(buy)));
    }

    static void register(AppServer server) {
        server.command("get_user_copyright_record", PurchaseCommands::bought);
        server.command("subscribe_musicpackage_info", PurchaseCommands::musicPackage);
        server.command("get_user_first_addvip", PurchaseCommands::firstVip);
        server.command("get_download_pays", PurchaseCommands::downloadPays);
        server.command("get_notify_user_first_addvip", PurchaseCommands::firstVipSeen);
        server.command("cooperate_is_subscribe", PurchaseCommands::cooperateSubscribed);
        server.command("cooperate_subscribe", PurchaseCommands::cooperateOffer);
        server.command("get_sms_verifycode_ssoemp", call -> AccountCommands.newCode(call, call.need("mobile")));
        server.command("cooperate_subscribe_ssoemp", PurchaseCommands::cooperateOrder);
        server.command("subscribe_ximalaya_vip", PurchaseCommands::ximalayaVipOffer);
        server.command("get_sms_verifycode_ximalaya", call -> AccountCommands.newCode(call, call.need("mobile")));
        server.command("ccg_subscribe_ximalaya", PurchaseCommands::ximalayaVipOrder);
        server.context("/vipbanner", ex -> {
            boolean page = ex.getRequestURI().getPath().endsWith(".html");
            byte[] bytes;
            try {
                bytes = page ? bannerPage() : bannerPicture();
            } catch (Exception e) {
                throw new java.io.IOException(e);
            }
            AppServer.send(ex, 200, page ? "text/html; charset=utf-8" : "image/png", bytes);
        });
    }

    /** The user's bought resources of the type (5 songs, 44 albums), oldest first: account.json's and the paid orders. */
    static List<Long> boughtIds(Call call, long userId, long resType) throws Exception {
        List<Long> ids = new ArrayList<>();
        JSONArray purchases = AccountCommands.data().getJSONArray("purchases");
        for (int i = 0; i < purchases.length(); i++) {
            JSONObject p = purchases.getJSONObject(i);
            if (p.getLong("loginAccountId") == userId && p.getLong("resType") == resType) {
                ids.add(p.getLong("resId"));
            }
        }
        List<JSONObject> orders = call.state().list("orders");
        synchronized (orders) {
            for (JSONObject o : orders) {
                long resId = o.optLong("resId");
                String section = resType == 5 ? "songs" : "albums";
                if (o.getBoolean("paid") && o.getLong("loginAccountId") == userId && resId > 0
                        && call.state().find(section, "resId", resId) != null && !ids.contains(resId)) {
                    ids.add(resId);
                }
            }
        }
        return ids;
    }

    /** type 2: a page (from 1) of the bought songs; type 5: of the bought albums; count is all of them. */
    static JSONObject bought(Call call) throws Exception {
        JSONObject user = call.user();
        boolean albums = call.num("type", 2) == 5;
        List<Long> ids = boughtIds(call, user.getLong("loginAccountId"), albums ? 44 : 5);
        int size = (int) Math.max(1, call.num("size", 10));
        int from = ((int) Math.max(1, call.num("page", 1)) - 1) * size;
        JSONArray list = new JSONArray();
        for (int i = from; i < Math.min(ids.size(), from + size); i++) {
            if (albums) {
                JSONObject a = call.state().find("albums", "resId", ids.get(i));
                list.put(new JSONObject().put("resid", a.getLong("resId")).put("name", a.getString("resName"))
                        .put("singer_name", a.optString("singer")).put("pic_url", a.optString("pic_url"))
                        .put("children_count", a.getJSONArray("songs").length()));
            } else {
                list.put(PlayerCommands.songListItem(call, call.state().find("songs", "resId", ids.get(i))));
            }
        }
        return new JSONObject().put("count", ids.size()).put(albums ? "albumList" : "songList", list);
    }

    /** The music package, isSubscribe 1 with its order time when the user holds a paid order of it. */
    static JSONObject musicPackage(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject product = new JSONObject(AccountCommands.data().getJSONObject("musicPackage").toString());
        JSONObject paid = null;
        List<JSONObject> orders = call.state().list("orders");
        synchronized (orders) {
            for (JSONObject o : orders) {
                if (o.getBoolean("paid") && o.getLong("loginAccountId") == user.getLong("loginAccountId")
                        && product.getString("id").equals(o.optString("productId"))) {
                    paid = o;
                }
            }
        }
        product.put("isSubscribe", paid == null ? 0 : 1).put("orderTime", paid == null ? "" : paid.optString("orderTime"));
        return new JSONObject().put("result", product);
    }

    /**
     * A partner's product (爱听+'s 酷我畅听, the audio books' product) by product_id: isSubscribe when
     * the signed-in user holds a paid order of it; false for anyone else.
     */
    static JSONObject cooperateSubscribed(Call call) throws Exception {
        JSONObject user = call.session == null ? null : call.session.user;
        boolean paid = false;
        List<JSONObject> orders = call.state().list("orders");
        synchronized (orders) {
            for (JSONObject o : orders) {
                paid |= user != null && o.getBoolean("paid") && o.optLong("loginAccountId") == user.getLong("loginAccountId")
                        && call.str("product_id", "").equals(o.optString("productId"));
            }
        }
        return new JSONObject().put("isSubscribe", paid);
    }

    /** 爱听+'s partner entry (catalogue.json's itingAdd) that sells the product, or a failure. */
    private static JSONObject cooperateProduct(Call call) throws Exception {
        JSONArray entries = call.state().section("itingAdd");
        for (int i = 0; i < entries.length(); i++) {
            if (call.need("product_id").equals(entries.getJSONObject(i).optString("productId"))) {
                return entries.getJSONObject(i);
            }
        }
        throw new Call.Failure("-8", "产品不存在");
    }

    /**
     * 开通 a partner's product: billed by the operator with an SMS code to the user's number, so
     * the offer is an "ssoapi://" order (its text the entry's productDesc, order type 1: purchase).
     */
    static JSONObject cooperateOffer(Call call) throws Exception {
        call.user();
        JSONObject order = new JSONObject().put("orderText", cooperateProduct(call).getString("productDesc"))
                .put("order_type", "1").put("smsNumber", "").put("smsFormat", "");
        JSONArray buttons = new JSONArray().put(new JSONObject().put("text", "开通").put("url", "ssoapi://" + order));
        return new JSONObject().put("result", new JSONObject().put("buttons", buttons));
    }

    /**
     * The operator's billing answers unpaid: with the number's SMS code the order is recorded
     * unpaid and the product stays unsubscribed.
     */
    static JSONObject cooperateOrder(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject product = cooperateProduct(call);
        return unpaidSmsOrder(call, user, product.getString("productId"), product.getString("productDesc"));
    }

    /** With the number's SMS code, the operator-billed order of the product is recorded unpaid, and the answer says so. */
    private static JSONObject unpaidSmsOrder(Call call, JSONObject user, String productId, String desc) throws Exception {
        if (!AccountCommands.takeCode(call, call.need("mobile"), call.need("verify_code"))) {
            throw new Call.Failure("-5", "验证码错误");
        }
        List<JSONObject> orders = call.state().list("orders");
        synchronized (orders) {
            orders.add(new JSONObject().put("outTradeNo", "ssoemp" + call.state().nextId()).put("payType", "ssoemp")
                    .put("loginAccountId", user.getLong("loginAccountId")).put("productId", productId).put("paid", false));
        }
        throw new Call.Failure("-9", desc + "需支付，尚未支付，开通未完成");
    }

    /** The 喜马拉雅 membership that a VIP album's 前往开通 orders (10元/月). */
    static final String XIMALAYA_VIP = "ximalaya_vip";

    /**
     * 前往开通 of a 喜马拉雅 VIP album: billed by the operator with an SMS code to the user's
     * number, so the offer is an "ssoapi://" order (order type 1: purchase) as a partner product's.
     */
    static JSONObject ximalayaVipOffer(Call call) throws Exception {
        call.user();
        JSONObject order = new JSONObject().put("orderText", "喜马拉雅会员 10元/月").put("order_type", "1").put("price", "1000")
                .put("sendCode", "1").put("feeId", "").put("productId", XIMALAYA_VIP).put("smsNumber", "").put("smsFormat", "");
        JSONArray buttons = new JSONArray().put(new JSONObject().put("text", "开通").put("url", "ssoapi://" + order));
        return new JSONObject().put("result", new JSONObject().put("buttons", buttons));
    }

    /**
     * The operator's billing answers unpaid: with the number's SMS code the order is recorded
     * unpaid and the user gets no 喜马拉雅 membership.
     */
    static JSONObject ximalayaVipOrder(Call call) throws Exception {
        JSONObject user = call.user();
        if (!XIMALAYA_VIP.equals(call.need("product_id"))) {
            throw new Call.Failure("-8", "产品不存在");
        }
        if (!call.need("mobile").equals(user.optString("mobile"))) {
            throw new Call.Failure("-5", "验证码错误");
        }
        return unpaidSmsOrder(call, user, XIMALAYA_VIP, "喜马拉雅会员");
    }

    /**
     * isFirst: the user never was a member; isSubscribe: the user is a member; the banner (name,
     * page, picture) only for a first-timer; isFirstClick once the app told of a tap or close.
     */
    static JSONObject firstVip(Call call) throws Exception {
        JSONObject user = call.user();
        boolean member = user.optInt("member") == 1;
        boolean seen = !call.state().list("firstVipSeen:" + user.getLong("loginAccountId")).isEmpty();
        JSONObject answer = new JSONObject().put("isFirst", !member).put("isFirstClick", seen).put("isSubscribe", member);
        if (!member) {
            answer.put("bannerName", AccountCommands.data().getJSONObject("firstVipBanner").getString("bannerName"))
                    .put("bannerUrl", call.server.baseUrl() + "/vipbanner.html").put("bannerPic", call.server.baseUrl() + "/vipbanner.png");
        }
        return answer;
    }

    /** The app tells that the user tapped or closed the banner: it is not offered again. */
    static JSONObject firstVipSeen(Call call) throws Exception {
        List<JSONObject> seen = call.state().list("firstVipSeen:" + call.user().getLong("loginAccountId"));
        synchronized (seen) {
            if (seen.isEmpty()) {
                seen.add(new JSONObject().put("mobile", call.str("mobile", "")));
            }
        }
        return new JSONObject();
    }

    /** The banner's page: its name, its text and what a member gets. */
    static byte[] bannerPage() throws Exception {
        JSONObject banner = AccountCommands.data().getJSONObject("firstVipBanner");
        StringBuilder html = new StringBuilder("<html><head><title>").append(banner.getString("bannerName"))
                .append("</title></head><body><p>").append(banner.getString("text")).append("</p><ul>");
        JSONArray privileges = AccountCommands.data().getJSONArray("privileges");
        for (int i = 0; i < privileges.length(); i++) {
            html.append("<li>").append(privileges.getString(i)).append("</li>");
        }
        return html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The banner's picture: a plain placeholder, one solid colour. */
    static byte[] bannerPicture() throws Exception {
        return picture(360, 64, 0xF5A623);
    }

    /** A plain placeholder picture (PNG) of one solid colour. */
    public static byte[] picture(int width, int height, int rgb) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
