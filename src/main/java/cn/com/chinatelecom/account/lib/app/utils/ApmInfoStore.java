/*
 * Encrypts a small login record (app id and open id) with a bundled RSA public key and keeps the
 * ciphertext in a private SharedPreferences file. saveApmInfo builds the JSON and gets the key
 * from getPublicKey. It then encrypts through RsaCipher and writes the result under one fixed
 * preference key inside the file that getPrefs opens.
 */
package cn.com.chinatelecom.account.lib.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.security.interfaces.RSAPublicKey;

import org.json.JSONObject;

import cn.com.chinatelecom.account.lib.app.crypto.RsaCipher;

public class ApmInfoStore {

    private static String apmPrefsName = "cta_account_apm_sdk";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(apmPrefsName, Context.MODE_PRIVATE);
    }

    /**
     * 保存ued上报apm 登录信息
     */
    public static void saveApmInfo(Context context, String openId, String appId) {
        // A missing context or an empty id ends the call without writing, so any value stored
        // earlier stays in place.
        if (context == null
                || TextUtils.isEmpty("key_ued_apm_info")
                || TextUtils.isEmpty(openId)
                || TextUtils.isEmpty(appId)) {
            return;
        }

        try {
            JSONObject object = new JSONObject();
            object.put("appKey", appId);
            object.put("openId", openId);

            // Any exception from building the JSON, encrypting or loading the key is caught below,
            // and then nothing is stored.
            String rs = RsaCipher.encrypt(object.toString(), getPublicKey());
            // apply writes asynchronously; because the key is fixed, each successful save replaces
            // the previous record.
            getPrefs(context).edit().putString("key_ued_apm_info", rs).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the embedded encoded key on every call and returns null if loading fails, so callers
     * must cope with a null key.
     */
    public static RSAPublicKey getPublicKey() {
        RSAPublicKey rsaPublicKey = null;
        try {
            String pbKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCp9yy48TufEwJuNBhLcz82u4eD1tgBCwmbtjXpRiHbVuLiUlo8InuBfYGfFfP0T6swSWIrfKv4LFPh+aX1IBXBXEwpgx1SCcyXn6gfY1qxa6V5kH/QHooVAWJdeExCiYmDMFzBfosOl9CrD7/C3tiA9eS9Yhp5ltOIsMfpkHz8aQIDAQAB";
            rsaPublicKey = (RSAPublicKey) RsaCipher.loadPublicKey(pbKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsaPublicKey;
    }

}
