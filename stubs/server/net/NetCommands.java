/* Part of the stand-in for the app's server (see server.AppServer), which can't be had: the commands that the net part sends. */
package server.net;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

import server.AppServer;
import server.Call;
import server.CommandSet;
import server.State;

/**
 * The network layer's own commands: user_authorize (the session every other command carries),
 * get_mobile, channel_detect and upload_running_time.
 */
public class NetCommands implements CommandSet {

    @Override
    public void register(AppServer server) {
        server.command("user_authorize", NetCommands::userAuthorize);
        server.command("get_mobile", NetCommands::getMobile);
        server.command("channel_detect", NetCommands::channelDetect);
        server.command("upload_running_time", NetCommands::uploadRunningTime);
    }

    /**
     * Keeps the caller's session when its sessionId is known, else opens a new one; answers the
     * session, the client config (the catalogue's, plus proxy_port, sessionId and sid) and the logged-in user.
     */
    static JSONObject userAuthorize(Call call) throws Exception {
        State.Session session = call.session;
        if (session == null) {
            session = call.state().newSession(call.str("imsi", ""));
        }
        // the version the client reports (the update check compares with it)
        session.values.put("clientVer", call.str("clientVer", "0"));
        JSONObject config = new JSONObject();
        JSONObject defaults = call.state().catalogue.optJSONObject("config");
        for (Iterator<String> it = defaults.keys(); it.hasNext(); ) {
            String k = it.next();
            config.put(k, defaults.getString(k));
        }
        // this server is also the free-data proxy (the catalogue's proxy_host) the app reaches
        // the Ximalaya API through: its port
        config.put("proxy_port", String.valueOf(java.net.URI.create(call.server.baseUrl()).getPort()));
        config.put("sessionId", session.sessionId);
        config.put("sid", String.valueOf(session.sid));
        JSONObject answer = new JSONObject();
        answer.put("sessionId", session.sessionId);
        answer.put("sid", session.sid);
        answer.put("protocolCode", defaults.optString("protocolCode", "2.0"));
        answer.put("config", config);
        answer.put("unicomUserAuthorize", new JSONObject());
        answer.put("pluginList", new JSONArray());
        if (session.user != null) {
            answer.put("userInfo", State.userInfo(session.user));
        } else {
            // a guest: the session's own id, no account (UserInfoManager.isLogin is false)
            answer.put("userInfo", new JSONObject().put("userId", session.sid).put("loginAccountId", 0));
        }
        return answer;
    }

    /** The number of the line whose IMSI the request carries. */
    static JSONObject getMobile(Call call) throws Exception {
        String imsi = call.need("imsi");
        JSONArray users = call.state().section("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (imsi.equals(u.optString("imsi"))) {
                return new JSONObject().put("mobile", u.getString("mobile"));
            }
        }
        throw new Call.Failure("-2", "无法识别本机号码");
    }

    /** Keeps the device report of the session. */
    static JSONObject channelDetect(Call call) throws Exception {
        JSONObject report = new JSONObject(call.params);
        List<JSONObject> reports = call.state().list("channel_detect");
        synchronized (reports) {
            reports.add(report);
        }
        return new JSONObject();
    }

    /** Adds the reported running time to the session's total. */
    static JSONObject uploadRunningTime(Call call) throws Exception {
        long time = call.num("appRunningTime", -1);
        if (time < 0) {
            throw new Call.Failure("-4", "appRunningTime无效");
        }
        if (call.session != null) {
            synchronized (call.session) {
                Object total = call.session.values.get("runningTime");
                call.session.values.put("runningTime", (total == null ? 0L : (Long) total) + time);
            }
        }
        return new JSONObject();
    }
}
