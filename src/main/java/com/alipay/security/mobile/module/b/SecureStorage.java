/*
 * Keeps encrypted strings through ValueStore, addressed by a store name and a key. writeValue
 * encrypts with Codec.getKey() and stores a one-entry map, and readValue fetches the stored text
 * and decrypts it with the same key. Both methods hold the SecureStorage class lock, and both
 * return quietly on invalid input or on any Throwable.
 */
package com.alipay.security.mobile.module.b;

import android.content.Context;

import com.alipay.security.mobile.module.a.TextUtil;
import com.alipay.security.mobile.module.a.a.Codec;

import java.util.HashMap;
import java.util.Map;

public class SecureStorage
{
    /**
     * 读取加密存档
     * @param context
     * @param name 存档名
     * @param key 存档KEY
     * @return 解密后的值，失败时为 null
     */
    public static String readValue(Context context, String name, String key) {
        String password = null;
        synchronized (SecureStorage.class) {
            if (context != null && !TextUtil.isEmpty(name) && !TextUtil.isEmpty(key)) {
                try {
                    // The default passed here is an empty string, and an empty result skips
                    // decryption, so null is returned.
                    final String orValue =ValueStore.getValue(context, name, key, "");
                    if (!TextUtil.isEmpty(orValue)) {
                        password = Codec.decrypt(Codec.getKey(), orValue);
                    }
                }
                catch (Throwable t) {}
            }
        }
        return password;
    }
    
    /**
     * 加密存储
     * @param context
     * @param name 存档名
     * @param key 存档KEY
     * @param command 待加密存储的值
     */
    public static void writeValue(final Context context, final String name, final String key, final String command) {
        synchronized (SecureStorage.class) {
            // Uses the same guards as readValue, so a null or empty command still goes to encrypt.
            if (!TextUtil.isEmpty(name) && !TextUtil.isEmpty(key) && context != null) {
                try {
                    final String encrypt = Codec.encrypt(Codec.getKey(), command);
                    final Map<String, String> map = new HashMap<String, String>();
                    map.put(key, encrypt);
                    ValueStore.putValues(context, name, map);
                }
                catch (Throwable t) {}
            }
        }
    }
}
