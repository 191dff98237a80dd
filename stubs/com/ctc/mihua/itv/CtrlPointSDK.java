// Stand-in for the multi-screen SDK (com.ctc.mihua.itv). There is no set-top box here: this class
// plays one in memory. It must be initialised, then bound to a box id and account; play commands
// (mode 7, a Base64 JSON command in params[0]) change the box's state, and the box reports its
// state back (getSongState, getVolumn, getPlayMode, moveForward/moveBack) through the callback.
package com.ctc.mihua.itv;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class CtrlPointSDK {
    public static final int OK = 0;
    public static final int ERR_NOT_BOUND = -1;
    public static final int ERR_ALREADY_INIT = -2;
    public static final int ERR_NOT_INIT = -3;
    public static final int ERR_BAD_COMMAND = -4;
    /** Box status once bound: online and idle. */
    public static final int STATUS_BOUND = 1;

    private static boolean initialized;
    private static String province = "";
    private static String stbId;
    private static String account;
    private static MihuaCallback callback;
    private static int state = 1;
    private static int type;
    private static String contentId = "";
    private static String sid = "";
    private static int volume = 50;
    private static int playMode;

    public static synchronized int mihuaInit(Context context) {
        if (initialized) {
            return ERR_ALREADY_INIT;
        }
        initialized = true;
        return OK;
    }

    public static synchronized int mihuaFinish() {
        if (!initialized) {
            return ERR_NOT_INIT;
        }
        initialized = false;
        return OK;
    }

    public static synchronized String mihuaGetProvince(Context context) {
        return province;
    }

    /** Switching province ends the session: the SDK has to be initialised again. */
    public static synchronized int mihuaSetProvince(Context context, String newProvince) {
        if (newProvince == null || newProvince.length() == 0) {
            return ERR_BAD_COMMAND;
        }
        province = newProvince;
        initialized = false;
        return OK;
    }

    public static synchronized int mihuaGetStbStatus() {
        if (!initialized) {
            return ERR_NOT_INIT;
        }
        return stbId == null ? ERR_NOT_BOUND : STATUS_BOUND;
    }

    public static synchronized int mihuaBind(String newStbId, String newAccount) {
        if (!initialized) {
            return ERR_NOT_INIT;
        }
        if (newStbId == null || newStbId.length() == 0 || newAccount == null || newAccount.length() == 0) {
            return ERR_NOT_BOUND;
        }
        stbId = newStbId;
        account = newAccount;
        return OK;
    }

    public static synchronized int mihuaUnbind() {
        if (stbId == null) {
            return ERR_NOT_BOUND;
        }
        stbId = null;
        account = null;
        state = 1;
        return OK;
    }

    public static synchronized void mihuaSetCallback(Context context, MihuaCallback newCallback) {
        callback = newCallback;
    }

    public static int mihuaPlay(int mode, String[] params) {
        JSONObject report;
        synchronized (CtrlPointSDK.class) {
            if (!initialized) {
                return ERR_NOT_INIT;
            }
            if (stbId == null) {
                return ERR_NOT_BOUND;
            }
            if (mode != 7 || params == null || params.length == 0 || params[0] == null) {
                return ERR_BAD_COMMAND;
            }
            try {
                String text = new String(Base64.getMimeDecoder().decode(params[0]), StandardCharsets.UTF_8);
                report = execute(new JSONObject(text));
            } catch (IllegalArgumentException | JSONException e) {
                return ERR_BAD_COMMAND;
            }
        }
        MihuaCallback target = callback;
        if (report != null && target != null) {
            target.onStbCallback(Base64.getEncoder().encodeToString(report.toString().getBytes(StandardCharsets.UTF_8)));
        }
        return OK;
    }

    private static JSONObject execute(JSONObject command) throws JSONException {
        String cmd = command.optString("cmd");
        if (command.has("sid")) {
            sid = command.optString("sid");
        }
        switch (cmd) {
            case "play":
                contentId = command.optString("contentid");
                type = command.optInt("type");
                state = 3;
                return songState();
            case "pause":
                state = 0;
                return songState();
            case "resume":
                state = 3;
                return songState();
            case "finishPlay":
                state = 5;
                return songState();
            case "getSongState":
                return songState();
            case "setVolumn":
                volume = Math.max(0, Math.min(100, command.optInt("value")));
                return null;
            case "getVolumn":
                return new JSONObject().put("cmd", cmd).put("value", volume).put("sid", sid);
            case "moveForward":
            case "moveBack":
                return new JSONObject().put("cmd", cmd).put("sid", sid).put("speed", "1");
            case "setPlayMode":
                playMode = command.optInt("playMode");
                return null;
            case "getPlayMode":
                return new JSONObject().put("cmd", cmd).put("playMode", playMode).put("sid", sid);
            case "postUserInfo":
                return null;
            default:
                throw new JSONException("unknown command " + cmd);
        }
    }

    private static JSONObject songState() throws JSONException {
        return new JSONObject().put("cmd", "getSongState").put("state", state).put("type", type)
                .put("contentid", contentId).put("sid", sid);
    }
}
