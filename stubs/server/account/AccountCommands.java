/* Part of the stand-in for the app's server (see server.AppServer), which can't be had: the commands that the account part sends. */
package server.account;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import server.AppServer;
import server.Call;
import server.CommandSet;
import server.State;

/**
 * The account part's commands: password login, SMS codes (kept per number, one use), checking
 * and registering a number, resetting a password, logout, feedback (sent, listed, added to; the
 * common questions and their pages), shares counted, the user's notices and the
 * cloud drive's access token (for a logged-in user with a bound number), third-party sign-in and
 * profile upload, the Unicom free-data package (order, activate, cancel; billing answers unpaid)
 * the prize activities, the campaign banners and the recommended apps, the member privileges with
 * their button (退订 for a member, else the verify code of the operator-billed membership order,
 * which stays unpaid), closing an account (注销账号: its notice, then the number's four-digit code),
 * 我的积分's invitation page and the provinces and cities of 所在地.
 */
public class AccountCommands implements CommandSet {
    /** The cloud drive's platform, told each token handed out (a run or test joins its CloudServer here). */
    public static volatile java.util.function.BiConsumer<String, String> cloudPlatform;

    @Override
    public void register(AppServer server) {
        server.command("user_login", AccountCommands::login);
        server.command("get_sms_verifycode", call -> newCode(call, call.need("phone")));
        server.command("check_phone", AccountCommands::checkPhone);
        server.command("user_register", AccountCommands::registerUser);
        server.command("user_reset_password", AccountCommands::resetPassword);
        server.command("third_authorize_logout", AccountCommands::logout);
        server.command("send_advise", AccountCommands::sendAdvise);
        server.command("get_advise_list", AccountCommands::adviseList);
        server.command("get_advise_reply_list", AccountCommands::adviseReplies);
        // nobody answers feedback here, so there is no reply to rate
        server.command("send_advise_feedback", call -> {
            throw new Call.Failure("-13", "回复不存在");
        });
        // the feedback screen's common questions (account.json's adviseQuestions), each a page under
        // /faq/; the online service is their index
        server.command("get_advise_title_new", AccountCommands::adviseTitles);
        server.command("get_user_online_service", call -> new JSONObject().put("onlineUrl", call.server.baseUrl() + "/faq/"));
        server.context("/faq/", ex -> {
            String path = ex.getRequestURI().getPath().substring("/faq/".length());
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
            int status = 200;
            try {
                JSONArray questions = data().getJSONArray("adviseQuestions");
                if (path.isEmpty()) {
                    html.append("<h3>常见问题</h3>");
                    for (int i = 0; i < questions.length(); i++) {
                        html.append("<p><a href=\"").append(i).append("\">").append(questions.getJSONObject(i).getString("title")).append("</a></p>");
                    }
                } else {
                    JSONObject q = questions.getJSONObject(Integer.parseInt(path));
                    html.append("<h3>").append(q.getString("title")).append("</h3><p>").append(q.getString("answer")).append("</p>");
                }
            } catch (Exception e) {
                status = 404;
            }
            AppServer.send(ex, status, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
        server.command("get_notifies", AccountCommands::notifies);
        server.command("read_notify", AccountCommands::readNotify);
        server.command("get_user_follow_notifies", AccountCommands::followNotifies);
        server.command("get_my_unread_msg", AccountCommands::personalMessages);
        server.command("update_my_unread_msg", AccountCommands::readMessages);
        server.command("get_access_token", AccountCommands::cloudToken);
        server.command("user_is_esurfing", AccountCommands::isEsurfing);
        server.command("third_user_bind_phone", AccountCommands::bindPhone);
        server.command("get_user_info", AccountCommands::userInfo);
        server.command("upload_user_info", AccountCommands::uploadUserInfo);
        server.command("get_user_listen_download_bit_config", AccountCommands::bitConfig);
        server.command("get_other_pays", AccountCommands::otherPays);
        server.command("alipay_subscribe", call -> order(call, "alipay"));
        server.command("wxpay_subscribe", call -> order(call, "wxpay"));
        server.command("yipay_subscribe", call -> order(call, "yipay"));
        server.command("pay_feedback", AccountCommands::payFeedback);
        server.command("get_active_list", AccountCommands::activeList);
        server.command("get_active_info", AccountCommands::activeInfo);
        server.command("get_banner_dialog_box", AccountCommands::bannerDialogs);
        server.command("get_app_list_recommend", call -> appPage(call, "apps").put("advertise", apps(call, "advertise")).put("text", "精品应用"));
        server.command("get_app_list_activity", call -> appPage(call, "apps"));
        server.command("get_app_list", call -> new JSONObject().put("appList", apps(call, null)));
        server.command("get_app", AccountCommands::app);
        server.command("get_app_download", call -> new JSONObject().put("version", app(call).getJSONObject("result").getString("version"))
                .put("downloadUrl", server.baseUrl() + "/appfiles/" + call.need("appId") + ".apk"));
        // an app's package file: fileSize bytes
        server.context("/appfiles/", ex -> {
            JSONObject a = server.state().find("apps", "resId", ex.getRequestURI().getPath().replaceAll(".*/|\\.apk$", ""));
            AppServer.send(ex, a == null ? 404 : 200, "application/vnd.android.package-archive", new byte[a == null ? 0 : a.optInt("fileSize")]);
        });
        server.command("send_verify_code", call -> newCode(call, call.need("callNumber")));
        server.command("unicom_prod_subscribe", AccountCommands::unicomSubscribe);
        server.command("update_unicom_info", AccountCommands::unicomActivate);
        server.command("unicom_prod_unsubscribe", AccountCommands::unicomUnsubscribe);
        // the user pages: the own head and background images (stored, then served back), following, private messages
        server.command("upload_user_image", call -> uploadImage(call, "headImage").put("userInfo", State.userInfo(call.user())));
        server.command("upload_user_bgimage", call -> new JSONObject().put("bgImageUrl", uploadImage(call, "backgroundUrl").get("url"))
                .put("memberId", String.valueOf(call.user().get("loginAccountId"))));
        server.context("/userimages/", ex -> {
            String name = ex.getRequestURI().getPath().substring("/userimages/".length());
            JSONObject image = null;
            List<JSONObject> images = server.state().list("userImages");
            synchronized (images) {
                for (JSONObject i : images) {
                    image = name.equals(i.optString("name")) ? i : image;
                }
            }
            byte[] bytes = image == null ? new byte[0] : java.util.Base64.getDecoder().decode(image.optString("data"));
            AppServer.send(ex, image == null ? 404 : 200, "image/png", bytes);
        });
        server.command("add_user_fav", AccountCommands::followUser);
        server.command("get_user_fav", AccountCommands::followList);
        server.command("send_personal_msg", AccountCommands::sendMessage);
        server.command("get_my_new_msg", AccountCommands::newMessages);
        // 我的积分: the score tasks and the daily sign-in; 音乐专栏: the music column's pages
        server.command("userScoreTaskRules", AccountCommands::scoreTaskRules);
        server.command("user_score_sign_in", AccountCommands::scoreSignIn);
        server.command("get_h5_special_active_list", AccountCommands::specialActives);
        server.command("query_member_privilege", AccountCommands::memberPrivilege);
        // the member page's order links (dzmember, tdmember, thirddzmember) checked before the app acts on them
        server.command("check_h5_call_back", AccountCommands::checkH5CallBack);
        // the member privileges' button (its address, which the app fetches as get_dialog) and the
        // operator-billed membership order that the verify code it sends is for
        server.command("get_dialog", AccountCommands::memberButton);
        server.command("order_member_by_emp_fee", AccountCommands::memberOrder);
        // a song's or ring's share menu: its page, name, singer and audio
        server.command("get_ring_share_url", AccountCommands::shareUrl);
        server.command("share_feedback", AccountCommands::shareFeedback);
        // 注销账号: its notice, then the closing with the number's four-digit code
        server.command("get_user_logout_notice", call -> new JSONObject().put("logoutNotify", data().getString("logoutNotice")));
        server.command("check_user_logout", AccountCommands::closeAccount);
        // 我的积分's 邀请好友: the user's invitation page (account.json's invite), served under /invite/
        server.command("getScoreShareAppClientUrl", call -> new JSONObject().put("shareUrl", call.server.baseUrl() + "/invite/" + call.need("memberId"))
                .put("title", data().getJSONObject("invite").getString("title")).put("contnet", data().getJSONObject("invite").getString("content")));
        server.context("/invite/", ex -> {
            try {
                JSONObject invite = data().getJSONObject("invite");
                AppServer.send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"></head><body><h3>" + invite.getString("title")
                        + "</h3><p>" + invite.getString("content") + "</p></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new java.io.IOException(e);
            }
        });
        // 所在地: the provinces and their cities (account.json's provinces), whose names upload_user_info saves
        server.command("get_provinces_and_cities", call -> new JSONObject().put("provinces", data().getJSONArray("provinces")));
        // what the user bought (已购歌曲, the music package) and the 我的 tab's first-membership banner
        PurchaseCommands.register(server);
        // the client config (user_authorize) names the member area (会员专属专区, the app appends
        // &md5Session=) and the settings' 关于 page, both served here
        try {
            server.state().catalogue.getJSONObject("config").put("memberPrevilegeH5", server.baseUrl() + "/vip/privileges?from=app")
                    .put("aboutHelpUrl", server.baseUrl() + "/about");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.context("/vip/privileges", ex -> page(ex, "会员专属专区", "privileges", memberLink(server, ex)));
        server.context("/about", ex -> page(ex, "帮助关于", "about", ""));
    }

    /** A plain page: the title, account.json's list of that name (what a member gets, what the app is) and what follows it. */
    static void page(com.sun.net.httpserver.HttpExchange ex, String title, String list, String end) throws java.io.IOException {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title).append("</title></head><body><h3>")
                .append(title).append("</h3><ul>");
        try {
            JSONArray items = data().getJSONArray(list);
            for (int i = 0; i < items.length(); i++) {
                html.append("<li>").append(items.getString(i)).append("</li>");
            }
        } catch (Exception e) {
            throw new java.io.IOException(e);
        }
        AppServer.send(ex, 200, "text/html; charset=utf-8", html.append("</ul>").append(end).append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** Stores the logged-in user's uploaded image (its bytes sent as a JSON array) and sets the user's field to its address. */
    static JSONObject uploadImage(Call call, String field) throws Exception {
        JSONObject user = call.user();
        JSONArray sent = new JSONArray(call.need("image"));
        byte[] bytes = new byte[sent.length()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) sent.getInt(i);
        }
        String name = user.get("loginAccountId") + "-" + call.state().nextId() + ".png";
        List<JSONObject> images = call.state().list("userImages");
        synchronized (images) {
            images.add(new JSONObject().put("name", name).put("data", java.util.Base64.getEncoder().encodeToString(bytes)));
        }
        String url = call.server.baseUrl() + "/userimages/" + name;
        synchronized (call.state()) {
            user.put(field, url);
        }
        return new JSONObject().put("url", url);
    }

    /** The logged-in user follows (type 0) or stops following (type 1) a member: list "follows:MEMBER" holds the followers. */
    static JSONObject followUser(Call call) throws Exception {
        String me = String.valueOf(call.user().get("loginAccountId"));
        String member = call.need("followingMemberId");
        if (member.equals(me)) {
            throw new Call.Failure("-1", "不能关注自己");
        }
        List<JSONObject> followers = call.state().list("follows:" + member);
        synchronized (followers) {
            followers.removeIf(f -> me.equals(f.optString("memberId")));
            if (!"1".equals(call.str("type", "0"))) {
                followers.add(new JSONObject().put("memberId", me));
            }
        }
        return new JSONObject();
    }

    /**
     * type 1: the member's followers (list "follows:MEMBER"); otherwise the catalogue users the
     * member follows; page pageNum of maxRows, as user infos.
     */
    static JSONObject followList(Call call) throws Exception {
        String member = call.str("memberId", String.valueOf(call.user().get("loginAccountId")));
        List<JSONObject> found = new java.util.ArrayList<>();
        if ("1".equals(call.str("type", "0"))) {
            List<JSONObject> followers = call.state().list("follows:" + member);
            synchronized (followers) {
                for (JSONObject f : followers) {
                    JSONObject u = call.state().find("users", "loginAccountId", f.getString("memberId"));
                    found.add(u != null ? u : new JSONObject().put("loginAccountId", f.getString("memberId")));
                }
            }
        } else {
            JSONArray users = call.state().section("users");
            for (int i = 0; i < users.length(); i++) {
                List<JSONObject> followers = call.state().list("follows:" + users.getJSONObject(i).get("loginAccountId"));
                synchronized (followers) {
                    for (JSONObject f : followers) {
                        if (member.equals(f.optString("memberId")) && !found.contains(users.getJSONObject(i))) {
                            found.add(users.getJSONObject(i));
                        }
                    }
                }
            }
        }
        int rows = (int) Math.max(1, call.num("maxRows", 20));
        int page = (int) Math.max(1, call.num("pageNum", 1));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * rows; i < found.size() && i < page * rows; i++) {
            list.put(State.userInfo(found.get(i)));
        }
        return new JSONObject().put("memberId", member).put("socialUserList", list);
    }

    /** A private message from the logged-in user, kept in the receiver's list "chat:ID" unread, with its time (the list's last message). */
    static JSONObject sendMessage(Call call) throws Exception {
        JSONObject user = call.user();
        String id = String.valueOf(call.state().nextId());
        String date = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        List<JSONObject> chat = call.state().list("chat:" + call.need("toMemberId"));
        synchronized (chat) {
            chat.add(new JSONObject().put("id", id).put("msgId", id).put("content", call.need("content"))
                    .put("memberId", String.valueOf(user.get("loginAccountId"))).put("fromMemberId", String.valueOf(user.get("loginAccountId")))
                    .put("fromNickName", user.optString("nickName")).put("fromPicUrl", user.optString("headImage")).put("isRead", 0)
                    .put("createDate", date).put("lastContent", call.need("content")).put("lastContentCreateDate", date));
        }
        return new JSONObject().put("msgId", id);
    }

    /** The logged-in user's messages from fromMemberId after msgId. */
    static JSONObject newMessages(Call call) throws Exception {
        List<JSONObject> chat = call.state().list("chat:" + call.user().get("loginAccountId"));
        String from = call.need("fromMemberId");
        long after = call.num("msgId", 0);
        JSONArray list = new JSONArray();
        synchronized (chat) {
            for (JSONObject m : chat) {
                if (from.equals(m.optString("fromMemberId")) && Long.parseLong(m.getString("id")) > after) {
                    list.put(m);
                }
            }
        }
        return new JSONObject().put("chatList", list);
    }

    static JSONObject login(Call call) throws Exception {
        JSONObject user = call.state().userByMobile(call.need("loginAccount"));
        if (user == null || !call.need("password").equals(user.optString("password"))) {
            throw new Call.Failure("-1", "账号或密码错误");
        }
        return loggedIn(call, user);
    }

    /** The session's user becomes this one, logged in by number and password (UserInfo's type 1). */
    private static JSONObject loggedIn(Call call, JSONObject user) throws Exception {
        if (call.session != null) {
            call.session.user = user;
        }
        synchronized (call.state()) {
            user.put("type", 1);
        }
        return new JSONObject().put("userInfo", State.userInfo(user)).put("lotteryDraw", 0);
    }

    /** A new six-digit code for the number, logged as sent; it replaces the number's earlier one. */
    public static JSONObject newCode(Call call, String phone) throws Exception {
        if (!phone.matches("1\\d{10}")) {
            throw new Call.Failure("-2", "手机号码格式不正确");
        }
        String code = String.valueOf(100000 + call.state().nextId() * 7919 % 900000);
        // 账号注销's code (get_sms_verifycode's type 9) has four digits, the only length LogOffFragment takes
        if (call.cmdId.equals("get_sms_verifycode") && "9".equals(call.str("type", ""))) {
            code = code.substring(2);
        }
        System.out.println("server: SMS code " + code + " for " + phone);
        List<JSONObject> codes = call.state().list("sms:" + phone);
        synchronized (codes) {
            codes.clear();
            codes.add(new JSONObject().put("code", code));
        }
        return new JSONObject();
    }

    /** Whether the number's last code is the given one; a matching code is used up. */
    public static boolean takeCode(Call call, String phone, String code) throws Exception {
        List<JSONObject> codes = call.state().list("sms:" + phone);
        synchronized (codes) {
            if (!codes.isEmpty() && codes.get(0).getString("code").equals(code)) {
                codes.clear();
                return true;
            }
        }
        return false;
    }

    /** Whether the number's account is an operator (eSurfing) account, whose password is found on the web. */
    static JSONObject isEsurfing(Call call) throws Exception {
        JSONObject user = call.state().userByMobile(call.need("mobile"));
        return new JSONObject().put("isEsurfing", user != null && user.optInt("esurfing") == 1 ? 1 : 0);
    }

    /** Whether the caller is a signed-in member (the qualities of 320 and more are theirs). */
    public static boolean member(Call call) {
        return call.session != null && call.session.user != null && call.session.user.optInt("member") > 0;
    }

    /** The qualities: code, name ([HQ]/[VIP] marks the member ones), description, kbit/s (0: lossless). */
    private static final Object[][] QUALITIES = {
            {3, "流畅", "省流量", 48}, {0, "标准", "普通音质", 128}, {1, "高品质", "较高音质", 192},
            {2, "[HQ]超高品质", "会员专享", 320}, {5, "[VIP]无损音质", "会员专享", 0},
    };

    /**
     * The qualities offered for listening (mobile network, Wi-Fi) and downloading; the member ones
     * need a subscription unless the caller is a logged-in member, and mobile listening stops at 192k.
     */
    static JSONObject bitConfig(Call call) throws Exception {
        boolean member = member(call);
        JSONArray mobile = new JSONArray();
        JSONArray all = new JSONArray();
        for (Object[] q : QUALITIES) {
            boolean special = ((String) q[1]).startsWith("[");
            JSONObject c = new JSONObject().put("bitRate", q[0]).put("bitRateName", q[1]).put("bitRateDesc", q[2])
                    .put("needSubscribe", special && !member ? 1 : 0).put("display", 1);
            all.put(c);
            int kbps = (Integer) q[3];
            if (kbps > 0 && kbps <= 192) {
                mobile.put(c);
            }
        }
        return new JSONObject().put("listenConfig", mobile).put("listenConfigWithWifi", all)
                .put("downloadConfig", mobile).put("downloadConfigWithWifi", all).put("downloadConfigWithALL", all);
    }

    /** The member products: id, name, price in fen, payment types. */
    private static final Object[][] PRODUCTS = {
            {"vip_month", "VIP会员包月", 1500}, {"vip_year", "VIP会员一年", 15000},
    };
    private static final String[][] PAYS = {{"alipay", "支付宝"}, {"wxpay", "微信支付"}, {"yipay", "翼支付"}};
    /** What a song or an album costs, in fen. */
    static final int RES_PRICE = 200;

    static JSONObject otherPays(Call call) throws Exception {
        JSONArray products = new JSONArray();
        JSONArray types = new JSONArray();
        JSONArray pays = new JSONArray();
        for (String[] p : PAYS) {
            types.put(p[0]);
            pays.put(new JSONObject().put("payType", p[0]).put("payName", p[1]));
        }
        for (Object[] p : PRODUCTS) {
            products.put(new JSONObject().put("productId", p[0]).put("productName", p[1]).put("price", p[2])
                    .put("discount", 0).put("payType", types).put("remark", ""));
        }
        return new JSONObject().put("result", new JSONObject().put("products", products).put("pays", pays));
    }

    /**
     * A new unpaid order of the logged-in user for a product (or a song, by resId): its trade
     * number and the order text the payment SDK signs. Only the payment service may mark it paid.
     */
    static JSONObject order(Call call, String payType) throws Exception {
        JSONObject user = call.user();
        String productId = call.str("productId", null);
        Object[] product = null;
        for (Object[] p : PRODUCTS) {
            product = p[0].equals(productId) ? p : product;
        }
        if (productId != null && product == null) {
            throw new Call.Failure("-8", "产品不存在");
        }
        String tradeNo = payType + call.state().nextId();
        JSONObject order = new JSONObject().put("outTradeNo", tradeNo).put("payType", payType)
                .put("loginAccountId", user.getLong("loginAccountId")).put("productId", productId == null ? "" : productId)
                .put("resId", call.num("resId", 0)).put("price", product == null ? RES_PRICE : product[2]).put("paid", false);
        List<JSONObject> orders = call.state().list("orders");
        synchronized (orders) {
            orders.add(order);
        }
        String info = "out_trade_no=\"" + tradeNo + "\"&subject=\"" + (product == null ? "song " + order.get("resId") : product[1])
                + "\"&total_fee=\"" + (((Integer) order.get("price")) / 100.0) + "\"";
        return new JSONObject().put("outTradeNo", tradeNo).put("orderInfo", info);
    }

    /**
     * The app reports a payment: accepted only for the user's own order that the payment service
     * marked paid; a member product then makes the user a member.
     */
    static JSONObject payFeedback(Call call) throws Exception {
        JSONObject user = call.user();
        String tradeNo = call.need("outTradeNo");
        JSONObject order = null;
        List<JSONObject> orders = call.state().list("orders");
        synchronized (orders) {
            for (JSONObject o : orders) {
                order = tradeNo.equals(o.getString("outTradeNo")) ? o : order;
            }
        }
        if (order == null || order.getLong("loginAccountId") != user.getLong("loginAccountId")) {
            throw new Call.Failure("-8", "订单不存在");
        }
        if (!order.getBoolean("paid")) {
            throw new Call.Failure("-9", "订单未支付");
        }
        synchronized (call.state()) {
            user.put("member", 1);
        }
        JSONObject ok = new JSONObject().put("type", "order_vip").put("return", "0");
        JSONObject button = new JSONObject().put("text", "确定").put("url", "msg://" + ok);
        return new JSONObject().put("result", new JSONObject().put("title", "订购成功")
                .put("message", order.getString("productId") + "已开通").put("buttons", new JSONArray().put(button)));
    }

    /** A logged-in account without a number binds an unused one, with the number's SMS code and a password. */
    static JSONObject bindPhone(Call call) throws Exception {
        JSONObject user = call.user();
        String phone = call.need("phone");
        String password = call.need("password");
        if (user.optString("mobile").length() > 0) {
            throw new Call.Failure("-3", "该账号已绑定手机");
        }
        if (call.state().userByMobile(phone) != null) {
            throw new Call.Failure("-3", "该号码已注册");
        }
        if (password.length() < 6) {
            throw new Call.Failure("-4", "密码至少六位");
        }
        if (!takeCode(call, phone, call.need("verifycode"))) {
            throw new Call.Failure("-5", "验证码错误");
        }
        call.state().bindMobile(user, phone, password);
        return new JSONObject().put("userInfo", State.userInfo(user));
    }

    /** The profile fields upload_user_info changes. */
    private static final String[] PROFILE = {"nickName", "gender", "birthday", "email", "headImage", "age", "provinceId", "cityId"};

    /**
     * The logged-in user (loginAccountId given) saves the profile; else a third-party sign-in
     * (userType and the user's id there, userAccount) logs in that user's account, made on first
     * use without a number (isNewUser 1).
     */
    static JSONObject uploadUserInfo(Call call) throws Exception {
        JSONObject user;
        int isNew = 0;
        if (call.num("loginAccountId", 0) != 0) {
            user = call.user();
            if (user.getLong("loginAccountId") != call.num("loginAccountId", 0)) {
                throw new Call.Failure("-7", "不能修改他人资料");
            }
        } else {
            String key = call.need("userType") + ":" + call.need("userAccount");
            List<JSONObject> third = call.state().list("thirdUsers");
            synchronized (third) {
                user = null;
                for (JSONObject u : third) {
                    user = key.equals(u.getString("thirdKey")) ? u : user;
                }
                if (user == null) {
                    long id = call.state().nextId();
                    user = new JSONObject().put("thirdKey", key).put("loginAccountId", id)
                            .put("type", Integer.parseInt(call.need("userType"))).put("userAccount", call.need("userAccount"))
                            .put("thridPartType", call.str("thridPartType", "")).put("nickName", "用户" + id)
                            .put("member", 0);
                    third.add(user);
                    isNew = 1;
                }
            }
            if (call.session != null) {
                call.session.user = user;
            }
        }
        synchronized (call.state()) {
            for (String f : PROFILE) {
                String v = call.str(f, null);
                if (v != null) {
                    // the login sends the gender as a code (1 male, 0 female, 2 unknown)
                    user.put(f, !f.equals("gender") ? v : v.equals("1") ? "男" : v.equals("0") ? "女" : v.equals("2") ? "未知" : v);
                }
            }
            // 所在地: the picked province's and city's names, as the app shows them
            JSONArray provinces = data().getJSONArray("provinces");
            for (int i = 0; i < provinces.length(); i++) {
                if (String.valueOf(provinces.getJSONObject(i).getInt("id")).equals(call.str("provinceId", null))) {
                    user.put("province", provinces.getJSONObject(i).getString("name")).put("city", "");
                    JSONArray cities = provinces.getJSONObject(i).getJSONArray("cities");
                    for (int c = 0; c < cities.length(); c++) {
                        if (String.valueOf(cities.getJSONObject(c).getInt("id")).equals(call.str("cityId", null))) {
                            user.put("city", cities.getJSONObject(c).getString("name"));
                        }
                    }
                }
            }
        }
        JSONObject info = State.userInfo(user);
        info.remove("thirdKey");
        return new JSONObject().put("userInfo", info).put("isNewUser", isNew).put("lotteryDraw", 0);
    }

    /**
     * The Unicom free-data package (9 yuan a month) is billed by the operator, which answers
     * unpaid: with the number's SMS code the order is recorded unpaid and the package stays off.
     */
    static JSONObject unicomSubscribe(Call call) throws Exception {
        String phone = unicomCode(call);
        if (unicomActive(call, phone) != null) {
            return new JSONObject().put("resInfo", "您已定购过了本产品");
        }
        List<JSONObject> orders = call.state().list("orders");
        synchronized (orders) {
            orders.add(new JSONObject().put("outTradeNo", "unicom" + call.state().nextId()).put("payType", "unicom")
                    .put("callNumber", phone).put("productId", call.str("productId", "")).put("price", 900).put("paid", false));
        }
        return new JSONObject().put("resInfo", "开通爱听畅听流量包需支付9元/月，尚未支付，开通未完成");
    }

    /** Activating the package on this SIM: only a number whose package order was paid has it. */
    static JSONObject unicomActivate(Call call) throws Exception {
        String phone = unicomCode(call);
        return new JSONObject().put("resInfo", unicomActive(call, phone) != null ? "免流量服务已激活" : "本手机卡未开通免流量服务");
    }

    static JSONObject unicomUnsubscribe(Call call) throws Exception {
        String phone = unicomCode(call);
        JSONObject order = unicomActive(call, phone);
        if (order == null) {
            throw new Call.Failure("-12", "您尚未订购本产品");
        }
        synchronized (call.state()) {
            order.put("cancelled", true);
        }
        return new JSONObject().put("resInfo", "退订成功");
    }

    /** The request's number, once its SMS code is checked (and used up). */
    private static String unicomCode(Call call) throws Exception {
        String phone = call.need("callNumber");
        if (!takeCode(call, phone, call.need("verifyCode"))) {
            throw new Call.Failure("-5", "验证码错误");
        }
        return phone;
    }

    /** The number's paid, not cancelled package order, or null. */
    private static JSONObject unicomActive(Call call, String phone) throws Exception {
        List<JSONObject> orders = call.state().list("orders");
        synchronized (orders) {
            for (JSONObject o : orders) {
                if (phone.equals(o.optString("callNumber")) && o.getBoolean("paid") && !o.optBoolean("cancelled")) {
                    return o;
                }
            }
        }
        return null;
    }

    /** The catalogue's prize activities, each with its status by the server's clock; advertise 1 ones also head the banner. */
    static JSONObject activeList(Call call) throws Exception {
        JSONArray actives = call.state().section("actives");
        JSONArray list = new JSONArray();
        JSONArray ads = new JSONArray();
        for (int i = 0; i < actives.length(); i++) {
            JSONObject a = withStatus(actives.getJSONObject(i));
            list.put(a);
            if (a.optInt("advertise") == 1) {
                ads.put(a);
            }
        }
        return new JSONObject().put("activeList", list).put("advertiseList", ads);
    }

    static JSONObject activeInfo(Call call) throws Exception {
        JSONObject a = call.state().find("actives", "id", call.need("resId"));
        if (a == null) {
            throw new Call.Failure("-13", "活动不存在");
        }
        return new JSONObject().put("active", withStatus(a));
    }

    /** The campaign banners (BannerDialogBox's fields), each leading to its catalogue page on this server. */
    static JSONObject bannerDialogs(Call call) throws Exception {
        JSONArray all = call.state().section("bannerDialogs");
        JSONArray data = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject banner = new JSONObject(all.getJSONObject(i).toString());
            data.put(banner.put("url", call.server.baseUrl() + "/h5/" + banner.remove("page")));
        }
        return new JSONObject().put("data", data);
    }

    /** 未开始 before fromDate, 已结束 after endDate, else 进行中 (dates "yyyy-MM-dd HH:mm:ss" sort as text). */
    private static JSONObject withStatus(JSONObject active) throws Exception {
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        String status = now.compareTo(active.getString("fromDate")) < 0 ? "未开始"
                : now.compareTo(active.getString("endDate")) > 0 ? "已结束" : "进行中";
        return new JSONObject(active.toString()).put("status", status);
    }

    /**
     * The catalogue's recommended apps: those with the flag set (all with none), of the request's
     * tag when it names one.
     */
    private static JSONArray apps(Call call, String flag) throws Exception {
        JSONArray all = call.state().section("apps");
        JSONArray found = new JSONArray();
        String tag = call.str("tag", null);
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            if ((flag == null || a.optInt(flag) == 1) && (tag == null || tag.equals(a.optString("tag")))) {
                found.put(a);
            }
        }
        return found;
    }

    /** Page "page" of maxRows of the apps with the flag set (get_app_list_activity: those in a campaign). */
    private static JSONObject appPage(Call call, String key) throws Exception {
        JSONArray found = apps(call, call.cmdId.equals("get_app_list_activity") ? "activity" : null);
        int page = (int) Math.max(1, call.num("page", 1));
        int rows = (int) Math.max(1, call.num("maxRows", 10));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * rows; i < Math.min(found.length(), page * rows); i++) {
            list.put(found.get(i));
        }
        return new JSONObject().put(key, list).put("currentPage", page).put("totalPage", (found.length() + rows - 1) / rows);
    }

    static JSONObject app(Call call) throws Exception {
        JSONObject a = call.state().find("apps", "resId", call.need("appId"));
        if (a == null) {
            throw new Call.Failure("-14", "应用不存在");
        }
        return new JSONObject().put("result", a);
    }

    /** An account by loginAccountId (the caller's own when none is named). */
    static JSONObject userInfo(Call call) throws Exception {
        JSONObject own = call.session == null ? null : call.session.user;
        long id = call.num("loginAccountId", own == null ? 0 : own.getLong("loginAccountId"));
        JSONObject user = own != null && own.getLong("loginAccountId") == id ? own : call.state().find("users", "loginAccountId", id);
        if (user == null) {
            throw new Call.Failure("-1", "用户不存在");
        }
        return new JSONObject().put("userInfo", State.userInfo(user));
    }

    static JSONObject checkPhone(Call call) throws Exception {
        return new JSONObject().put("isExist", call.state().userByMobile(call.need("phone")) == null ? 0 : 1);
    }

    static JSONObject registerUser(Call call) throws Exception {
        String phone = call.need("phone");
        String password = call.need("password");
        if (call.state().userByMobile(phone) != null) {
            throw new Call.Failure("-3", "该号码已注册");
        }
        if (password.length() < 6) {
            throw new Call.Failure("-4", "密码至少六位");
        }
        if (!takeCode(call, phone, call.need("verifycode"))) {
            throw new Call.Failure("-5", "验证码错误");
        }
        // the SMS code verified the number
        return loggedIn(call, call.state().addUser(phone, password).put("mobileVerify", 1));
    }

    static JSONObject resetPassword(Call call) throws Exception {
        String phone = call.need("loginAccount");
        JSONObject user = call.state().userByMobile(phone);
        if (user == null) {
            throw new Call.Failure("-1", "账号不存在");
        }
        if (!takeCode(call, phone, call.need("verifyCode"))) {
            throw new Call.Failure("-5", "验证码错误");
        }
        String password = call.need("password");
        if (password.length() < 6) {
            throw new Call.Failure("-4", "密码至少六位");
        }
        synchronized (call.state()) {
            user.put("password", password);
        }
        return new JSONObject().put("resInfo", "修改密码成功");
    }

    /**
     * 确认注销: with the signed-in user's own number and its code (sent as type 9) the account is
     * closed, so the number no longer signs in and can be registered anew; a wrong code is refused.
     */
    static JSONObject closeAccount(Call call) throws Exception {
        JSONObject user = call.user();
        String phone = call.need("phone");
        if (!phone.equals(user.optString("mobile")) || !call.need("loginAccountId").equals(String.valueOf(user.get("loginAccountId")))
                || !takeCode(call, phone, call.need("verifycode"))) {
            return new JSONObject().put("logoutResult", 0).put("resInfo", "验证码错误");
        }
        call.state().removeUser(user);
        call.session.user = null;
        return new JSONObject().put("logoutResult", 1)
                .put("logoutNotify", "账号" + phone.substring(0, 3) + "****" + phone.substring(7) + "已注销，" + data().getString("logoutNotice"));
    }

    static JSONObject logout(Call call) throws Exception {
        if (call.session != null) {
            call.session.user = null;
        }
        return new JSONObject();
    }

    static JSONObject sendAdvise(Call call) throws Exception {
        String content = call.need("content");
        List<JSONObject> advises = call.state().list("advises");
        synchronized (advises) {
            advises.add(new JSONObject().put("adviseId", call.state().nextId())
                    .put("adviseType", call.num("adviseType", 0)).put("content", content)
                    .put("contacts", call.str("contacts", "")).put("clientId", call.str("clientId", ""))
                    .put("parentId", call.num("adviseId", 0))
                    .put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())));
        }
        return new JSONObject().put("resInfo", "意见与建议提交成功");
    }

    /** The feedback sent from this client (clientId), newest first, page pageNum of maxRows; none is answered yet (flag 0). */
    static JSONObject adviseList(Call call) throws Exception {
        String client = call.str("clientId", "");
        List<JSONObject> mine = new java.util.ArrayList<>();
        List<JSONObject> advises = call.state().list("advises");
        synchronized (advises) {
            for (JSONObject a : advises) {
                if (client.equals(a.optString("clientId")) && a.optLong("parentId") == 0) {
                    mine.add(0, a);
                }
            }
        }
        int page = (int) Math.max(1, call.num("pageNum", 1));
        int rows = (int) Math.max(1, call.num("maxRows", 20));
        JSONArray results = new JSONArray();
        for (int i = (page - 1) * rows; i < Math.min(mine.size(), page * rows); i++) {
            JSONObject a = mine.get(i);
            results.put(new JSONObject().put("id", a.getLong("adviseId")).put("content", a.getString("content"))
                    .put("time", a.getString("time")).put("flag", 0));
        }
        return new JSONObject().put("results", results).put("pageNum", page).put("totalPage", (mine.size() + rows - 1) / rows);
    }

    /** The client's feedback adviseId and what it added to it (send_advise with that adviseId), oldest first, as its own queries (type 0). */
    static JSONObject adviseReplies(Call call) throws Exception {
        long id = call.num("adviseId", -1);
        String client = call.str("clientId", "");
        JSONArray results = new JSONArray();
        List<JSONObject> advises = call.state().list("advises");
        synchronized (advises) {
            for (JSONObject a : advises) {
                if (client.equals(a.optString("clientId")) && (a.getLong("adviseId") == id || a.optLong("parentId") == id)) {
                    results.put(new JSONObject().put("id", a.getLong("adviseId")).put("content", a.getString("content"))
                            .put("time", a.getString("time")).put("flag", "未回复").put("type", 0));
                }
            }
        }
        return new JSONObject().put("results", results).put("pageNum", 1).put("totalPage", 1);
    }

    /** The common questions' titles, each with the address of its page. */
    static JSONObject adviseTitles(Call call) throws Exception {
        JSONArray questions = data().getJSONArray("adviseQuestions");
        JSONArray list = new JSONArray();
        for (int i = 0; i < questions.length(); i++) {
            list.put(new JSONObject().put("title", questions.getJSONObject(i).getString("title")).put("url", call.server.baseUrl() + "/faq/" + i));
        }
        return new JSONObject().put("adviceNewList", list);
    }

    /** The logged-in user's notices, newest first, page pageNum of maxRows. */
    static JSONObject notifies(Call call) throws Exception {
        JSONObject user = call.user();
        List<JSONObject> all = notifyList(call, user);
        int page = (int) Math.max(1, call.num("pageNum", 1));
        int rows = (int) Math.max(1, call.num("maxRows", 20));
        JSONArray list = new JSONArray();
        int unread = 0;
        synchronized (all) {
            for (int i = all.size() - 1, n = 0; i >= 0; i--, n++) {
                if (all.get(i).optInt("isRead") == 0) {
                    unread++;
                }
                if (n >= (page - 1) * rows && n < page * rows) {
                    list.put(all.get(i));
                }
            }
        }
        return new JSONObject().put("pageNum", page).put("totalPage", (all.size() + rows - 1) / rows)
                .put("notifies", list).put("unreadCount", unread).put("newUnreadCount", unread)
                .put("memberId", String.valueOf(user.getLong("loginAccountId")))
                .put("nickName", user.optString("nickName"));
    }

    /** Who followed the user (list "follows:ID"), newest first, page pageNum of maxRows. */
    static JSONObject followNotifies(Call call) throws Exception {
        JSONObject user = call.user();
        List<JSONObject> all = call.state().list("follows:" + user.getLong("loginAccountId"));
        int page = (int) Math.max(1, call.num("pageNum", 1));
        int rows = (int) Math.max(1, call.num("maxRows", 20));
        JSONArray list = new JSONArray();
        int unread = 0;
        synchronized (all) {
            for (int i = all.size() - 1, n = 0; i >= 0; i--, n++) {
                unread += all.get(i).optInt("isRead") == 0 ? 1 : 0;
                if (n >= (page - 1) * rows && n < page * rows) {
                    list.put(all.get(i));
                }
            }
        }
        return new JSONObject().put("list", list).put("unreadCount", unread).put("totalRows", all.size())
                .put("pageNum", page).put("totalPage", (all.size() + rows - 1) / rows);
    }

    /** The user's private messages (list "chat:ID"): with toMemberId only that conversation, with unread=1 only unread ones. */
    static JSONObject personalMessages(Call call) throws Exception {
        JSONObject user = call.user();
        List<JSONObject> all = call.state().list("chat:" + user.getLong("loginAccountId"));
        String with = call.str("toMemberId", null);
        boolean unreadOnly = "1".equals(call.str("unread", "0"));
        JSONArray list = new JSONArray();
        synchronized (all) {
            for (JSONObject m : all) {
                if ((with == null || with.equals(m.optString("memberId"))) && (!unreadOnly || m.optInt("isRead") == 0)) {
                    list.put(m);
                }
            }
        }
        return new JSONObject().put("personalMsgList", list);
    }

    /** The user's notices (list "notifies:ID"), given account.json's system notices, unread, when first asked for. */
    static List<JSONObject> notifyList(Call call, JSONObject user) throws Exception {
        List<JSONObject> all = call.state().list("notifies:" + user.getLong("loginAccountId"));
        List<JSONObject> given = call.state().list("notifiesGiven");
        synchronized (given) {
            if (!given.toString().contains("\"" + user.getLong("loginAccountId") + "\"")) {
                given.add(new JSONObject().put("memberId", String.valueOf(user.getLong("loginAccountId"))));
                JSONArray system = data().getJSONArray("notifies");
                synchronized (all) {
                    for (int i = 0; i < system.length(); i++) {
                        all.add(new JSONObject(system.getJSONObject(i).toString()).put("isRead", 0));
                    }
                }
            }
        }
        return all;
    }

    /** update_my_unread_msg: the logged-in user's messages from fromMemberId are read. */
    static JSONObject readMessages(Call call) throws Exception {
        List<JSONObject> chat = call.state().list("chat:" + call.user().getLong("loginAccountId"));
        String from = call.need("fromMemberId");
        synchronized (chat) {
            for (JSONObject m : chat) {
                if (from.equals(m.optString("fromMemberId"))) {
                    m.put("isRead", 1);
                }
            }
        }
        return new JSONObject();
    }

    /** Marks the logged-in user's notices read: one id, or several joined by "|". */
    static JSONObject readNotify(Call call) throws Exception {
        JSONObject user = call.user();
        List<JSONObject> all = notifyList(call, user);
        synchronized (all) {
            for (String id : call.need("id").split("\\|")) {
                JSONObject found = null;
                for (JSONObject n : all) {
                    found = id.trim().equals(n.optString("id")) ? n : found;
                }
                if (found == null) {
                    throw new Call.Failure("-11", "消息不存在");
                }
                found.put("isRead", 1);
            }
        }
        return new JSONObject();
    }

    /** A token for the user's cloud drive, only for the user's own bound number. */
    static JSONObject cloudToken(Call call) throws Exception {
        JSONObject user = call.user();
        if (!call.need("account").equals(user.optString("mobile"))) {
            throw new Call.Failure("-6", "云盘账号与登录账号不一致");
        }
        String token = "ct" + Long.toHexString(call.state().nextId() * 2654435761L);
        if (cloudPlatform != null) {
            cloudPlatform.accept(user.getString("mobile"), token);
        }
        return new JSONObject().put("accessToken", token).put("expiresIn", "2592000").put("refreshToken", "r" + token);
    }

    /** The account part's own data (account.json beside this class): the score tasks, the music columns' pages, the bought songs, the music package and the first-membership banner. */
    private static JSONObject data;

    static synchronized JSONObject data() throws Exception {
        if (data == null) {
            java.io.InputStream in = AccountCommands.class.getResourceAsStream("account.json");
            if (in == null) {
                in = new java.io.FileInputStream("stubs/server/account/account.json");
            }
            try (java.io.InputStream input = in) {
                data = new JSONObject(new String(input.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        return data;
    }

    private static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }

    /** Whether the user has done the task: signed in today, registered, filled in the profile, invited someone, a member. */
    private static boolean taskDone(Call call, JSONObject user, String task) throws Exception {
        long id = user.getLong("loginAccountId");
        switch (task) {
            case "daily01":
                for (JSONObject s : call.state().list("scoreSignIns:" + id)) {
                    if (today().equals(s.getString("day"))) {
                        return true;
                    }
                }
                return false;
            case "freshman01":
                return true;
            case "freshman03":
                return user.optString("nickName").length() > 0 && user.has("gender") && user.optString("birthday").length() > 0;
            case "invite01":
                return !call.state().list("invites:" + id).isEmpty();
            case "purchase05":
                return user.optInt("member") == 1;
            default:
                return false;
        }
    }

    /** The logged-in user's score tasks by kind, each with its state, and the score: the done tasks' points and every sign-in's, less the live gifts given. */
    public static JSONObject scoreTaskRules(Call call) throws Exception {
        JSONObject user = call.user();
        JSONArray tasks = data().getJSONArray("scoreTasks");
        JSONObject out = new JSONObject().put("datadaily", new JSONArray()).put("datafreshman", new JSONArray())
                .put("datainvite", new JSONArray()).put("datapurchase", new JSONArray());
        int score = 0;
        for (int i = 0; i < tasks.length(); i++) {
            JSONObject t = new JSONObject(tasks.getJSONObject(i).toString());
            boolean done = taskDone(call, user, t.getString("taskTypeId"));
            t.put("taskState", done ? 1 : 0).put("subScore", done ? t.getInt("score") : 0);
            if (done && !"daily01".equals(t.getString("taskTypeId"))) {
                score += t.getInt("score");
            }
            out.getJSONArray("data" + t.getString("taskType")).put(t);
        }
        for (JSONObject s : call.state().list("scoreSignIns:" + user.getLong("loginAccountId"))) {
            score += s.getInt("score");
        }
        // the live gifts the user gave (server/media) cost points
        synchronized (call.state()) {
            for (JSONObject gift : call.state().list("live-gifts")) {
                score -= gift.getString("memberId").equals(String.valueOf(user.get("loginAccountId"))) ? gift.getInt("score") : 0;
            }
        }
        // no exchange shop stands in here: an empty scoreUrl keeps the exchange button hidden
        return out.put("myScore", score).put("scoreUrl", "");
    }

    /** Today's sign-in of the logged-in user (once a day), worth the sign-in task's points; answers the new score. */
    static JSONObject scoreSignIn(Call call) throws Exception {
        JSONObject user = call.user();
        if (taskDone(call, user, "daily01")) {
            throw new Call.Failure("-10", "今天已经签到过了");
        }
        int points = data().getJSONArray("scoreTasks").getJSONObject(0).getInt("score");
        List<JSONObject> signIns = call.state().list("scoreSignIns:" + user.getLong("loginAccountId"));
        synchronized (signIns) {
            signIns.add(new JSONObject().put("day", today()).put("score", points));
        }
        return new JSONObject().put("data", new JSONObject().put("mobile", user.optString("mobile"))
                .put("score", scoreTaskRules(call).getInt("myScore")).put("userId", String.valueOf(user.get("loginAccountId"))));
    }

    /** A page of the music column's web pages: the catalogue's "pages" that account.json files under the request's catalogId. */
    static JSONObject specialActives(Call call) throws Exception {
        JSONArray columns = data().getJSONArray("specialColumns");
        JSONArray found = new JSONArray();
        for (int i = 0; i < columns.length(); i++) {
            if (columns.getJSONObject(i).getLong("catalogId") == call.num("catalogId", 0)) {
                JSONArray ids = columns.getJSONObject(i).getJSONArray("pages");
                for (int j = 0; j < ids.length(); j++) {
                    JSONObject p = call.state().find("pages", "resId", ids.get(j));
                    if (p != null) {
                        found.put(new JSONObject().put("resid", p.getLong("resId")).put("content_id", p.getLong("resId"))
                                .put("name", p.getString("resName")).put("nameremark", p.optString("nameremark"))
                                .put("url", call.server.baseUrl() + "/h5/" + p.getLong("resId")));
                    }
                }
            }
        }
        int size = (int) Math.max(1, call.num("size", 10));
        int page = (int) Math.max(1, call.num("page", 1));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(found.length(), page * size); i++) {
            list.put(found.get(i));
        }
        return new JSONObject().put("count", found.length()).put("data", list);
    }

    /** The caller's membership (member 1 or not; none when not signed in, as the web pages ask) and what a member gets (account.json's privileges). */
    static JSONObject memberPrivilege(Call call) throws Exception {
        JSONObject user = call.session == null || call.session.user == null ? new JSONObject() : call.session.user;
        boolean member = user.optInt("member") == 1;
        JSONArray privileges = data().getJSONArray("privileges");
        return new JSONObject().put("type", 0).put("memberFlag", member ? 1 : 0)
                .put("tips", member ? "您已是VIP会员" : "开通VIP会员，享受以下特权")
                .put("leftPrevilges", privileges).put("diammondPrevileges", privileges).put("advancePrevileges", privileges)
                .put("nickName", user.optString("nickName")).put("headerImage", user.optString("headImage"))
                .put("mobile", user.optString("mobile")).put("member", member ? "VIP会员" : "")
                .put("button", user.has("loginAccountId") ? new JSONObject().put("text", member ? "退订VIP会员" : "开通VIP会员")
                        .put("url", call.server.url() + "?sessionId=" + call.session.sessionId) : null);
    }

    /**
     * The member privileges' button, fetched at its address (the caller's session in it): for a
     * member it is 退订 (the user is no member any more); for anyone else it sends the verify code
     * of the membership order to the user's number (logged, not sent).
     */
    static JSONObject memberButton(Call call) throws Exception {
        JSONObject user = call.user();
        if (user.optInt("member") == 1) {
            synchronized (call.state()) {
                user.put("member", 0);
            }
            return new JSONObject().put("resInfo", "退订成功");
        }
        String mobile = user.optString("mobile");
        newCode(call, mobile);
        return new JSONObject().put("resInfo", "验证码已发送");
    }

    /**
     * The membership order billed by the operator (order_member_by_emp_fee) with the verify code
     * sent to the number: recorded unpaid, as the operator's billing answers, so the user stays no member.
     */
    static JSONObject memberOrder(Call call) throws Exception {
        JSONObject user = call.user();
        if (!call.need("mobile").equals(user.optString("mobile")) || !takeCode(call, user.optString("mobile"), call.need("verifyCode"))) {
            throw new Call.Failure("-5", "验证码错误");
        }
        List<JSONObject> orders = call.state().list("orders");
        synchronized (orders) {
            orders.add(new JSONObject().put("outTradeNo", "emp" + call.state().nextId()).put("payType", "emp")
                    .put("loginAccountId", user.getLong("loginAccountId")).put("productId", "member" + call.num("memberType", 0)).put("paid", false));
        }
        throw new Call.Failure("-9", "VIP会员需支付，尚未支付，开通未完成");
    }

    /**
     * The member page's order link for its caller, the signed-in session whose token (the MD5 of its
     * id) the address's md5Session names: 开通VIP会员 (dzmember) for a non-member, 退订VIP会员
     * (tdmember) for a member, h5p the caller's number and h5t that token; none without a caller.
     */
    static String memberLink(AppServer server, com.sun.net.httpserver.HttpExchange ex) throws java.io.IOException {
        java.util.regex.Matcher token = java.util.regex.Pattern.compile("md5Session=(\\w+)").matcher(String.valueOf(ex.getRequestURI().getRawQuery()));
        if (!token.find()) {
            return "";
        }
        for (State.Session session : server.state().sessions()) {
            if (session.user != null && md5(session.sessionId).equalsIgnoreCase(token.group(1))) {
                boolean member = session.user.optInt("member") == 1;
                return "<p><a href=\"iting://member?action=" + (member ? "tdmember" : "dzmember") + "&amp;h5p=" + session.user.optString("mobile")
                        + "&amp;h5t=" + token.group(1) + "\">" + (member ? "退订VIP会员" : "开通VIP会员") + "</a></p>";
            }
        }
        return "";
    }

    /** The MD5 of a session's id in hex, the token that the app appends to the member page's address. */
    static String md5(String sessionId) throws java.io.IOException {
        try {
            return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5")
                    .digest(sessionId.getBytes(java.nio.charset.StandardCharsets.UTF_8))));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new java.io.IOException(e);
        }
    }

    /**
     * A member page's link is the signed-in caller's own: h5p the member's number, h5t the page's
     * token, the md5Session that the app appended to the member page's address (the MD5 of the
     * caller's session id). Anything else is refused.
     */
    static JSONObject checkH5CallBack(Call call) throws Exception {
        JSONObject user = call.user();
        if (!call.need("h5p").equals(user.optString("mobile")) || !call.need("h5t").equalsIgnoreCase(md5(call.session.sessionId))) {
            throw new Call.Failure("-1", "用户验证失败");
        }
        return new JSONObject();
    }

    /** What a share of a catalogue song or ring carries: its page on this server, name, singer and audio file. */
    static JSONObject shareUrl(Call call) throws Exception {
        String id = call.need("resId");
        JSONObject res = call.state().find("songs", "resId", id);
        if (res == null) {
            res = call.state().find("rings", "resId", id);
        }
        if (res == null) {
            throw new Call.Failure("-13", "资源不存在");
        }
        return new JSONObject().put("shareUrl", call.server.baseUrl() + "/share/" + id).put("shareClientDownUrl", call.server.baseUrl() + "/share/app")
                .put("content", "我在听" + res.getString("resName") + " - " + res.optString("singer")).put("pic", "")
                .put("song", res.getString("resName")).put("singer", res.optString("singer"))
                .put("musicUrl", call.server.fileUrl(res.getString("audio")));
    }

    /** A share that the user made (resource or album, and the platform) is counted: list "shares". */
    static JSONObject shareFeedback(Call call) throws Exception {
        List<JSONObject> shares = call.state().list("shares");
        synchronized (shares) {
            shares.add(new JSONObject().put("resId", call.num("resId", 0)).put("albumId", call.num("albumId", 0))
                    .put("source", call.need("source")));
        }
        return new JSONObject();
    }
}
