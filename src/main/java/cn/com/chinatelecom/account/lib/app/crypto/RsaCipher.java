package cn.com.chinatelecom.account.lib.app.crypto;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** RSA with a public key: Base64 text in and out, done in blocks the key size allows. */
public class RsaCipher {
    public static PublicKey loadPublicKey(String base64Key) throws Exception {
        byte[] der = Base64.decode(base64Key, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    public static String encrypt(String text, RSAPublicKey key) throws Exception {
        return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, key, text.getBytes("UTF-8"), key.getModulus().bitLength() / 8 - 11), Base64.NO_WRAP);
    }

    /** Opens text the key's owner encrypted with the private key (a signed digest). */
    public static String decrypt(String base64, RSAPublicKey key) throws Exception {
        return new String(run(Cipher.DECRYPT_MODE, key, Base64.decode(base64, Base64.DEFAULT), key.getModulus().bitLength() / 8), "UTF-8");
    }

    private static byte[] run(int mode, RSAPublicKey key, byte[] in, int block) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i += block) {
            out.write(cipher.doFinal(in, i, Math.min(block, in.length - i)));
        }
        return out.toByteArray();
    }
}
