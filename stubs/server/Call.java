/* Part of the stand-in for the app's server (see AppServer), which can't be had. */
package server;

import org.json.JSONObject;

import java.util.Map;

/**
 * One request to the server: its cmdId, its parameters (query string and body, as strings), the
 * caller's session (from the sessionId parameter, null when unknown) and the server.
 */
public class Call {
    public final AppServer server;
    public final String cmdId;
    public final Map<String, String> params;
    public final State.Session session;

    Call(AppServer server, String cmdId, Map<String, String> params, State.Session session) {
        this.server = server;
        this.cmdId = cmdId;
        this.params = params;
        this.session = session;
    }

    public State state() {
        return server.state();
    }

    public String str(String name, String def) {
        String v = params.get(name);
        return v == null || v.length() == 0 ? def : v;
    }

    /** A parameter that must be there; its absence answers resCode -4. */
    public String need(String name) throws Failure {
        String v = params.get(name);
        if (v == null || v.trim().length() == 0) {
            throw new Failure("-4", "缺少参数" + name);
        }
        return v;
    }

    public long num(String name, long def) {
        try {
            return Long.parseLong(params.get(name).trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** The logged-in user of the session; none answers resCode -10. */
    public JSONObject user() throws Failure {
        JSONObject user = session == null ? null : session.user;
        if (user == null) {
            throw new Failure("-10", "请先登录");
        }
        return user;
    }

    /** An error answer: {"resCode": code, "resInfo": info}. */
    public static class Failure extends Exception {
        public final String code;

        public Failure(String code, String info) {
            super(info);
            this.code = code;
        }
    }
}
