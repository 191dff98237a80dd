/* Part of the stand-in for the app's server (see AppServer), which can't be had. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the server knows: the catalogue (catalogue.json beside this class: songs with their audio
 * files, singers, albums, song lists, rings, radios, users, config) and what the app changed in
 * memory: sessions, users, and named lists (favourites, orders, comments ...) per user or
 * resource.
 */
public class State {
    public final JSONObject catalogue;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, JSONObject> usersByMobile = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> lists = new HashMap<>();
    private long nextId = 100000;
    private int nextSid = 1;
    /** The mainland number ranges by their first three digits, with their operator as UserInfo.mobileSource reads it (0 电信, 1 移动, 2 联通). */
    private static final Map<String, Integer> OPERATORS = new HashMap<>();

    static {
        String[] ranges = {"133 149 153 173 177 180 181 189 190 191 193 199",
                "134 135 136 137 138 139 147 150 151 152 157 158 159 172 178 182 183 184 187 188 195 197 198",
                "130 131 132 145 155 156 166 175 176 185 186 196"};
        for (int operator = 0; operator < ranges.length; operator++) {
            for (String prefix : ranges[operator].split(" ")) {
                OPERATORS.put(prefix, operator);
            }
        }
    }

    /** A client session made by user_authorize; user is the logged-in account or null. */
    public static class Session {
        public final String sessionId;
        public final int sid;
        public String imsi;
        public JSONObject user;
        public final Map<String, Object> values = new HashMap<>();

        Session(String sessionId, int sid) {
            this.sessionId = sessionId;
            this.sid = sid;
        }
    }

    State(JSONObject catalogue) throws Exception {
        this.catalogue = catalogue;
        JSONArray users = catalogue.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            usersByMobile.put(u.getString("mobile"), u);
        }
    }

    public synchronized Session newSession(String imsi) {
        Session s = new Session(Long.toHexString(Double.doubleToLongBits(Math.random())) + (nextId++), nextSid++);
        s.imsi = imsi;
        sessions.put(s.sessionId, s);
        return s;
    }

    public synchronized Session session(String sessionId) {
        return sessionId == null ? null : sessions.get(sessionId);
    }

    /** Every session, as the member page finds its caller by the token that its address carries. */
    public synchronized List<Session> sessions() {
        return new ArrayList<>(sessions.values());
    }

    public synchronized JSONObject userByMobile(String mobile) {
        return mobile == null ? null : usersByMobile.get(mobile);
    }

    /** Every account: the catalogue's, the registered ones and those of a third-party sign-in, each once. */
    public synchronized List<JSONObject> users() {
        java.util.Set<JSONObject> all = new java.util.LinkedHashSet<>(usersByMobile.values());
        all.addAll(list("thirdUsers"));
        return new ArrayList<>(all);
    }

    /** Adds an account for the number with a new loginAccountId. */
    public synchronized JSONObject addUser(String mobile, String password) throws Exception {
        JSONObject u = new JSONObject();
        u.put("loginAccountId", nextId());
        u.put("mobile", mobile);
        u.put("password", password);
        u.put("nickName", mobile.length() > 4 ? "用户" + mobile.substring(mobile.length() - 4) : mobile);
        u.put("member", 0);
        u.putOpt("mobileSource", operatorOf(mobile));
        usersByMobile.put(mobile, u);
        return u;
    }

    /** Closes an account: its number no longer signs in and is free to register. */
    public synchronized void removeUser(JSONObject user) {
        usersByMobile.values().remove(user);
    }

    /** Gives an account (e.g. one made by a third-party login) a number to log in with. */
    public synchronized void bindMobile(JSONObject user, String mobile, String password) throws Exception {
        user.put("mobile", mobile);
        user.put("password", password);
        user.putOpt("mobileSource", operatorOf(mobile));
        usersByMobile.put(mobile, user);
    }

    /** The operator whose range holds the number (null for a number outside them). */
    public static Integer operatorOf(String mobile) {
        return mobile.length() == 11 ? OPERATORS.get(mobile.substring(0, 3)) : null;
    }

    /** The user as the app sees it (UserInfo's fields): everything but the password. */
    public static JSONObject userInfo(JSONObject user) throws Exception {
        JSONObject info = new JSONObject(user.toString());
        info.remove("password");
        if (!info.has("userId")) {
            info.put("userId", info.get("loginAccountId"));
        }
        if (!info.has("memberId")) {
            info.put("memberId", String.valueOf(info.get("loginAccountId")));
        }
        return info;
    }

    public synchronized long nextId() {
        return nextId++;
    }

    /** The named list, made empty on first use, e.g. list("favourites:" + userId). */
    public synchronized List<JSONObject> list(String name) {
        List<JSONObject> l = lists.get(name);
        if (l == null) {
            l = new ArrayList<>();
            lists.put(name, l);
        }
        return l;
    }

    /** The named lists whose names start with prefix, e.g. lists("comments:"). */
    public synchronized List<List<JSONObject>> lists(String prefix) {
        List<List<JSONObject>> found = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> e : lists.entrySet()) {
            if (e.getKey().startsWith(prefix)) {
                found.add(e.getValue());
            }
        }
        return found;
    }

    /** The catalogue entries of a section, e.g. "songs". */
    public JSONArray section(String name) {
        JSONArray a = catalogue.optJSONArray(name);
        return a == null ? new JSONArray() : a;
    }

    /** The entry of the section whose key equals value (compared as strings), or null. */
    public JSONObject find(String section, String key, Object value) {
        JSONArray a = section(section);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && String.valueOf(value).equals(o.optString(key))) {
                return o;
            }
        }
        return null;
    }
}
