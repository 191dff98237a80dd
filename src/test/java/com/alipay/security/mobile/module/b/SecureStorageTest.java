package com.alipay.security.mobile.module.b;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

/** The secure storage keeps values encrypted and gives them back decrypted. */
@RunWith(RobolectricTestRunner.class)
public class SecureStorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valueIsStoredEncryptedAndReadBack() {
        SecureStorage.writeValue(context, "store", "token", "secret-123");
        String raw = context.getSharedPreferences("store", Context.MODE_PRIVATE).getString("token", null);
        assertNotEquals("secret-123", raw);
        assertEquals("secret-123", SecureStorage.readValue(context, "store", "token"));
        EncryptedStore.writeValue(context, "store", "other", "v2");
        assertEquals("v2", SecureStorage.readValue(context, "store", "other"));
        assertEquals("secret-123", SecureStorage.readValue(context, "store", "token"));
    }

    @Test
    public void emptyKeyOrMissingEntryGivesNothing() {
        SecureStorage.writeValue(context, "store", "", "x");
        assertNull(SecureStorage.readValue(context, "store", ""));
        assertNull(SecureStorage.readValue(context, "store", "absent"));
        context.getSharedPreferences("store", Context.MODE_PRIVATE).edit().putString("bad", "not base64 aes").commit();
        assertNull(SecureStorage.readValue(context, "store", "bad"));
    }
}
