package com.telmerex.imusic.controller.vip.unicom.until;

import android.content.Context;
import android.os.Handler;

import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.crbt.CmdSendVerifyCode;
import com.telmerex.net.imusic.crbt.CmdUnicomProdSubscribe;
import com.telmerex.net.imusic.crbt.CmdUnicomProdUnSubscribe;
import com.telmerex.net.imusic.crbt.CmdUpdateUnicomInfo;

import java.util.Map;

/**
 * The requests of the Unicom free-data package: send a code, order, cancel, activate. Each one
 * tells the handler: what 1 with the answered command, or what 2 with the error text. The product
 * and the order token are the ones the server's authorisation handed over (unicomProductId,
 * unicomToken).
 */
public class UnicomFlowFreeNetworkManager {

    public static void setConfig(Context context, String key, Object value, boolean persistent) {
        NetConfig.setConfig(key, value, persistent);
    }

    /** A kept setting as text, or defValue. */
    public static String getPersistenceCfg(Context context, String defValue, String key) {
        Object value = NetConfig.getConfig(key);
        return value == null ? defValue : String.valueOf(value);
    }

    public static void sendVerifyCode(Context context, Map<String, String> params, Handler handler) {
        CmdSendVerifyCode cmd = new CmdSendVerifyCode();
        cmd.request.callNumber = params.get("callNumber");
        send(context, cmd, handler);
    }

    public static void subscribeUnicomFlowFree(Context context, Map<String, String> params, Handler handler) {
        CmdUnicomProdSubscribe cmd = new CmdUnicomProdSubscribe();
        cmd.request.callNumber = params.get("callNumber");
        cmd.request.verifyCode = params.get("verifyCode");
        cmd.request.productId = NetConfig.getStringConfig("unicomProductId", "");
        cmd.request.token = NetConfig.getStringConfig("unicomToken", "");
        send(context, cmd, handler);
    }

    public static void unsubscribeUnicomFlowFree(Context context, Map<String, String> params, Handler handler) {
        CmdUnicomProdUnSubscribe cmd = new CmdUnicomProdUnSubscribe();
        cmd.request.callNumber = params.get("callNumber");
        cmd.request.verifyCode = params.get("verifyCode");
        cmd.request.productId = NetConfig.getStringConfig("unicomProductId", "");
        send(context, cmd, handler);
    }

    public static void updateUnicomFlowFreeInfo(Context context, Map<String, String> params, Handler handler) {
        CmdUpdateUnicomInfo cmd = new CmdUpdateUnicomInfo();
        cmd.request.callNumber = params.get("callNumber");
        cmd.request.verifyCode = params.get("verifyCode");
        send(context, cmd, handler);
    }

    private static void send(Context context, Object cmd, final Handler handler) {
        NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
            @Override
            public void networkEnd(Object result) {
                handler.obtainMessage(1, result).sendToTarget();
            }

            @Override
            protected void networkError(Object request, String errorMsg, String resInfo) {
                handler.obtainMessage(2, resInfo != null && resInfo.length() > 0 ? resInfo : errorMsg).sendToTarget();
            }
        });
    }
}
