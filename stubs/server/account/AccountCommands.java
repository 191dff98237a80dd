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
 * and registering a number, resetting a password, logout, feedback, the user's notices and the
 * cloud drive's access token (for a logged-in user with a bound number).
 */
public class AccountCommands implements CommandSet {

    @Override
    public void register(AppServer server) {
        server.command("user_login", AccountCommands::login);
        server.command("get_sms_verifycode", AccountCommands::smsCode);
        server.command("check_phone", AccountCommands::checkPhone);
        server.command("user_register", AccountCommands::registerUser);
        server.command("user_reset_password", AccountCommands::resetPassword);
        server.command("third_authorize_logout", AccountCommands::logout);
        server.command("send_advise", AccountCommands::sendAdvise);
        server.command("get_notifies", AccountCommands::notifies);
        server.command("get_access_token", AccountCommands::cloudToken);
        server.command("user_is_esurfing", AccountCommands::isEsurfing);
        server.command("get_user_listen_download_bit_config", AccountCommands::bitConfig);
    }

    static JSONObject login(Call call) throws Exception {
        JSONObject user = call.state().userByMobile(call.need("loginAccount"));
        if (user == null || !call.need("password").equals(user.optString("password"))) {
            throw new Call.Failure("-1", "账号或密码错误");
        }
        return loggedIn(call, user);
    }

    private static JSONObject loggedIn(Call call, JSONObject user) throws Exception {
        if (call.session != null) {
            call.session.user = user;
        }
        return new JSONObject().put("userInfo", State.userInfo(user)).put("lotteryDraw", 0);
    }

    /** A new six-digit code for the number; it replaces the number's earlier one. */
    static JSONObject smsCode(Call call) throws Exception {
        String phone = call.need("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new Call.Failure("-2", "手机号码格式不正确");
        }
        String code = String.valueOf(100000 + call.state().nextId() * 7919 % 900000);
        List<JSONObject> codes = call.state().list("sms:" + phone);
        synchronized (codes) {
            codes.clear();
            codes.add(new JSONObject().put("code", code));
        }
        return new JSONObject();
    }

    /** Whether the number's last code is the given one; a matching code is used up. */
    static boolean takeCode(Call call, String phone, String code) throws Exception {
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
        JSONObject user = call.session == null ? null : call.session.user;
        boolean member = user != null && user.optInt("member") > 0;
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
        return loggedIn(call, call.state().addUser(phone, password));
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
                    .put("contacts", call.str("contacts", "")));
        }
        return new JSONObject().put("resInfo", "意见与建议提交成功");
    }

    /** The logged-in user's notices, newest first, page pageNum of maxRows. */
    static JSONObject notifies(Call call) throws Exception {
        JSONObject user = call.user();
        List<JSONObject> all = call.state().list("notifies:" + user.getLong("loginAccountId"));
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

    /** A token for the user's cloud drive, only for the user's own bound number. */
    static JSONObject cloudToken(Call call) throws Exception {
        JSONObject user = call.user();
        if (!call.need("account").equals(user.optString("mobile"))) {
            throw new Call.Failure("-6", "云盘账号与登录账号不一致");
        }
        String token = "ct" + Long.toHexString(call.state().nextId() * 2654435761L);
        return new JSONObject().put("accessToken", token).put("expiresIn", "2592000").put("refreshToken", "r" + token);
    }
}
