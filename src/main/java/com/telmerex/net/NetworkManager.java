package com.telmerex.net;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telmerex.imusic.cache.CacheManager;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.util.GSONUtil;
import com.telmerex.net.util.IMLog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends a command bean (fields cmdId, request, response, see AutoParserCommand) to the server
 * named by the "httpUrl" config and reports to the handler: NetworkHandler.MSG_START when sent,
 * MSG_END with the bean (its response filled in) on success, MSG_ERROR with the bean and the
 * data keys resCode/resInfo on a server error code, an unreachable server or no network.
 * While a user_authorize request is under way other commands wait for its answer, so they go out
 * with the new session; a command sent before any session exists first has the service named by
 * the "user_authorize_service" config authorize. The last successful answer to a GET command is kept (ICacheManager, by the
 * command's mark id and its request's address) and handed to a NetworkHandler first, as MSG_CACHE, while the same request runs.
 */
public class NetworkManager {
    private static final String TAG = "NetworkManager";
    private static final String CMD_USER_AUTHORIZE = "user_authorize";

    /** Server time of the last successful user_authorize, in ms (set by JsonObjectRequest). */
    public static long iTingServer_authorizetime = 0;

    private static NetworkManager sInstance;

    private final List<WaitUserAuthCmdInfo> mWaitingCmds = new ArrayList<WaitUserAuthCmdInfo>();
    private boolean mAuthorizing = false;
    private Context mAppContext;
    private final ICacheManager mCacheManager = new CacheManager();

    private NetworkManager() {
    }

    public static synchronized NetworkManager getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkManager();
        }
        return sInstance;
    }

    /**
     * Sends one of the app's Cmd* beans to its server.
     */
    public void connector(Context context, Object cmdObject, Handler handler) {
        AutoParserCommand command = prepare(cmdObject, handler);
        if (command != null) {
            send(context, command, handler, false, Request.Method.GET);
        }
    }

    /**
     * Sends an audio-book command (a bean with its own httpUrl) with the given HTTP method
     * (Volley's Request.Method values). The "o2tingHttpUrl" config, when set, replaces the
     * scheme and host of that URL.
     */
    public void connectorO2ting(Context context, int method, Object cmdObject, Handler handler) {
        AutoParserCommand command = prepare(cmdObject, handler);
        if (command != null) {
            send(context, command, handler, true, method);
        }
    }

    /**
     * Called once the user_authorize answer is applied: sends the commands that waited for it.
     */
    public void onUserAuthorizeResponsed() {
        List<WaitUserAuthCmdInfo> waiting;
        synchronized (this) {
            mAuthorizing = false;
            waiting = new ArrayList<WaitUserAuthCmdInfo>(mWaitingCmds);
            mWaitingCmds.clear();
        }
        for (WaitUserAuthCmdInfo info : waiting) {
            if (!info.isValidRequest()) {
                continue;
            }
            AutoParserCommand command = (AutoParserCommand) info.getCommand();
            Object request = command.getObjRequest();
            if (request instanceof RequestHeader) {
                ((RequestHeader) request).setNetConfig();
            }
            Context context = info.getContext() != null ? info.getContext() : mAppContext;
            send(context, command, info.getCmdHandler(), info.isO2TingCmd(),
                    info.isO2TingCmd() ? info.getO2TingRequestMethod() : Request.Method.GET);
        }
    }

    private AutoParserCommand prepare(Object cmdObject, Handler handler) {
        AutoParserCommand command = new AutoParserCommand(cmdObject);
        if (handler instanceof NetworkHandler) {
            ((NetworkHandler) handler).setNetCommand(command);
        }
        if (!command.prepare()) {
            IMLog.e(TAG, "invalid command " + (cmdObject == null ? null : cmdObject.getClass().getName()));
            command.setNetworkState(ResponseCode.ERR_INVALID_REQ, ResponseCode.MSG_ERR_INVALID_REQ);
            sendError(handler, cmdObject, ResponseCode.ERR_INVALID_REQ, ResponseCode.MSG_ERR_INVALID_REQ);
            return null;
        }
        return command;
    }

    private void send(Context context, final AutoParserCommand command, final Handler handler, boolean o2ting, int method) {
        final Object cmdObject = command.getCmdObject();
        mAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (!NetConfig.isInit()) {
            // a service or receiver that Android started alone, before LoadingActivity: the saved
            // settings, and the request's header made before them
            NetConfig.init(mAppContext);
            if (command.getObjRequest() instanceof RequestHeader) {
                ((RequestHeader) command.getObjRequest()).setNetConfig();
            }
        }
        if (!NetConfig.isNetworkConnectivity(context)) {
            command.setNetworkState(ResponseCode.ERR_NO_NETWORK, ResponseCode.MSG_ERR_NO_NETWORK);
            sendError(handler, cmdObject, ResponseCode.ERR_NO_NETWORK, ResponseCode.MSG_ERR_NO_NETWORK);
            return;
        }
        if (NetConfig.isMobileNetwork(context) && !NetConfig.getBooleanConfig("mobileNetworkEnable", true)) {
            command.setNetworkState(ResponseCode.ERR_MOBILE_NETWORK_DISABLE, ResponseCode.MSG_ERR_MOBILE_NETWORK_DISABLE);
            sendError(handler, cmdObject, ResponseCode.ERR_MOBILE_NETWORK_DISABLE, ResponseCode.MSG_ERR_MOBILE_NETWORK_DISABLE);
            return;
        }
        final boolean isAuthorize = CMD_USER_AUTHORIZE.equalsIgnoreCase(command.getCmdId());
        boolean waiting = false;
        boolean authorizeFirst = false;
        synchronized (this) {
            if (isAuthorize) {
                mAuthorizing = true;
            } else {
                if (!mAuthorizing && NetConfig.getConfig("sessionId") == null && userAuthorizeService() != null) {
                    // no session yet: the configured service authorizes first
                    mAuthorizing = true;
                    authorizeFirst = true;
                }
                if (mAuthorizing) {
                    mWaitingCmds.add(o2ting
                            ? new WaitUserAuthCmdInfo(command, handler, WaitUserAuthCmdInfo.WaitUserAuthCmdType.O2TING, method)
                            : new WaitUserAuthCmdInfo(command, handler));
                    waiting = true;
                }
            }
        }
        if (waiting) {
            if (authorizeFirst) {
                authorize(mAppContext);
            }
            return;
        }

        String url;
        String body = null;
        try {
            url = command.getHttpUrl();
            if (o2ting) {
                url = redirect(url, NetConfig.getStringConfig("o2tingHttpUrl", ""));
            }
            if ("POST".equalsIgnoreCase(command.getConnectorType())) {
                method = Request.Method.POST;
                url = join(url, "method=" + Uri.encode(command.getCmdId()));
                body = GSONUtil.getGsonInstence().toJson(command.getReqData());
            } else if (method == Request.Method.POST || method == Request.Method.PUT) {
                body = GSONUtil.getGsonInstence().toJson(command.getReqData());
            } else {
                url = join(url, command.getGETReqParams());
            }
        } catch (Exception e) {
            e.printStackTrace();
            command.setNetworkState(ResponseCode.ERR_INVALID_REQ, ResponseCode.MSG_ERR_INVALID_REQ);
            sendError(handler, cmdObject, ResponseCode.ERR_INVALID_REQ, ResponseCode.MSG_ERR_INVALID_REQ);
            return;
        }
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            command.setNetworkState(ResponseCode.ERR_INVALID_REQ, ResponseCode.MSG_ERR_INVALID_REQ);
            sendError(handler, cmdObject, ResponseCode.ERR_INVALID_REQ, ResponseCode.MSG_ERR_INVALID_REQ);
            return;
        }
        IMLog.d(TAG, ">>>>>> request " + command.getCmdId() + " " + url);

        if (handler != null) {
            handler.obtainMessage(NetworkHandler.MSG_START, cmdObject).sendToTarget();
        }
        final boolean cached = method == Request.Method.GET && !isAuthorize && !TextUtils.isEmpty(command.getMarkID());
        final String cacheKey = command.getMarkID() + " " + url;
        if (cached && handler instanceof NetworkHandler) {
            String value = mCacheManager.getStringCache(mAppContext, cacheKey);
            if (value != null) {
                try {
                    command.setResResult(value);
                    handler.obtainMessage(NetworkHandler.MSG_CACHE, cmdObject).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                if (isAuthorize && command.isError()) {
                    onUserAuthorizeResponsed();
                }
                if (cached && !command.isError() && !command.isO2tingError()) {
                    mCacheManager.setStringCache(mAppContext, cacheKey, json.toString());
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                IMLog.e(TAG, "<<<<<< request " + command.getCmdId() + " failed: " + error);
                command.setNetworkState(ResponseCode.ERROR, ResponseCode.MSG_ERROR);
                sendError(handler, cmdObject, ResponseCode.ERROR, ResponseCode.MSG_ERROR);
                if (isAuthorize) {
                    onUserAuthorizeResponsed();
                }
            }
        };
        JsonObjectRequest request = new JsonObjectRequest(context, command, handler, cmdObject, method, url,
                url, body, listener, errorListener);
        request.setShouldCache(method == Request.Method.GET);
        RequestManager.getRequestQueue(context).add(request);
    }

    /** The IUserAuthorizeService named by the "user_authorize_service" config, or null. */
    private static IUserAuthorizeService userAuthorizeService() {
        String name = NetConfig.getStringConfig("user_authorize_service", null);
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            return (IUserAuthorizeService) Class.forName(name).newInstance();
        } catch (Exception e) {
            IMLog.e(TAG, "no user authorize service " + name);
            return null;
        }
    }

    /** Sends the service's user_authorize; its answer (or failure) releases the waiting commands. */
    private void authorize(final Context appContext) {
        final IUserAuthorizeService service = userAuthorizeService();
        Object cmd = service == null ? null : service.getCmdUserAuthorise(appContext);
        if (cmd == null) {
            onUserAuthorizeResponsed();
            return;
        }
        connector(appContext, cmd, new NetworkHandler(appContext) {
            @Override
            protected void networkBegin() {
            }

            @Override
            protected void networkEnd(Object result) {
                NetConfig.setConfig("isAuthenticated", true, false);
                service.parserCmdUserAuthorize(appContext, (com.telmerex.net.imusic.CmdUserAuthorize) result);
                onUserAuthorizeResponsed();
            }

            @Override
            protected void networkError(Object result, String resCode, String resInfo) {
                NetConfig.setConfig("isAuthenticated", false, false);
                onUserAuthorizeResponsed();
            }
        });
    }

    private static void sendError(Handler handler, Object cmdObject, String resCode, String resInfo) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(NetworkHandler.MSG_ERROR, cmdObject);
        Bundle b = new Bundle();
        b.putString("resCode", resCode);
        b.putString("resInfo", resInfo);
        msg.setData(b);
        msg.sendToTarget();
    }

    private static String join(String url, String params) {
        if (TextUtils.isEmpty(params)) {
            return url;
        }
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + params;
        }
        return url + (url.contains("?") ? "&" : "?") + params;
    }

    /** Puts base's scheme, host and port in place of url's; url unchanged when base is empty. */
    private static String redirect(String url, String base) {
        if (TextUtils.isEmpty(base) || TextUtils.isEmpty(url)) {
            return url;
        }
        Uri u = Uri.parse(url);
        Uri b = Uri.parse(base);
        String path = u.getEncodedPath() == null ? "" : u.getEncodedPath();
        String prefix = b.getEncodedPath() == null ? "" : b.getEncodedPath();
        if (prefix.endsWith("/")) {
            prefix = prefix.substring(0, prefix.length() - 1);
        }
        String query = u.getEncodedQuery();
        return b.getScheme() + "://" + b.getEncodedAuthority() + prefix + path + "?" + (query == null ? "" : query);
    }
}
