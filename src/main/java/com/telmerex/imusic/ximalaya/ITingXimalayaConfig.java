package com.telmerex.imusic.ximalaya;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.telmerex.imusic.o2ting.util.AES128Cryptor;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.UserAuthorizeService;
import com.telmerex.net.NetConfig;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Starting the Ximalaya SDK on demand, and the identity the app gives its proxy. */
public class ITingXimalayaConfig {

    public interface OnXimalayaInitStateCallBack {
        void onXimalayaInitSuccess();

        void onXimalayaInitFail();
    }

    /** Starts the SDK unless it runs already, then tells the callback whether it runs. */
    public static void initXimalayaSDKIfNoInit(Context context, OnXimalayaInitStateCallBack callBack) {
        if (!MusicPlayManager.XIMALAYA_INIT_SDK) {
            new UserAuthorizeService().initXimalayaSDK(context);
        }
        if (callBack == null) {
            return;
        }
        if (MusicPlayManager.XIMALAYA_INIT_SDK) {
            callBack.onXimalayaInitSuccess();
        } else {
            callBack.onXimalayaInitFail();
        }
    }

    /** Whether the server has handed the app the proxy it reaches Ximalaya through. */
    public static boolean isAuthorizeProxySuccess() {
        return !TextUtils.isEmpty(NetConfig.getStringConfig("proxy_host", ""))
                && !TextUtils.isEmpty(NetConfig.getStringConfig("proxy_port", ""))
                && !TextUtils.isEmpty(NetConfig.getStringConfig("proxy_authorization", ""));
    }

    /** The user's number for the proxy: AES-128 under the service key, then Base64. */
    public static String uidEncrypt(String uid) {
        if (uid == null) {
            uid = "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(
                    AES128Cryptor.WAP_ENCRYPT_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.encodeToString(cipher.doFinal(uid.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
