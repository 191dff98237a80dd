/*
 * Encrypts one value with Codec.encrypt and the key from Codec.getKey(), then stores it through
 * ValueStore under a store name and key. The method is synchronized on this class, and any
 * Throwable is swallowed.
 */
package com.alipay.security.mobile.module.b;

import android.content.Context;

import com.alipay.security.mobile.module.a.TextUtil;
import com.alipay.security.mobile.module.a.a.Codec;

import java.util.HashMap;
import java.util.Map;

public final class EncryptedStore
{
    public static synchronized void writeValue(final Context context, final String name, final String key, final String value) {
        // Does nothing when the name or key is empty or the context is null; the value itself is
        // not checked here.
        if (!TextUtil.isEmpty(name) && !TextUtil.isEmpty(key) && context != null) {
            try {
                final String encrypt = Codec.encrypt(Codec.getKey(), value);
                final Map<String, String> map = new HashMap<String, String>();
                map.put(key, encrypt);
                ValueStore.putValues(context, name, map);
            }
            catch (Throwable t) {}
        }
    }
}
