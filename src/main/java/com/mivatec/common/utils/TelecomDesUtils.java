package com.mivatec.common.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES used for the XML messages exchanged with the operator's number and flow service.
 */
public class TelecomDesUtils {
	private static final String KEY = "fc_telecom_client_xml_24";

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(KEY.getBytes("UTF-8"))));
		return cipher;
	}

	/** Base64 of the encrypted text; "" for empty input or on failure. */
	public static String encrypt(String text) {
		if (FunctionUtil.isEmpty(text)) {
			return "";
		}
		try {
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	/** The plain text of a Base64 message; null when it is empty or does not decrypt. */
	public static String decrypt(String text) {
		if (FunctionUtil.isEmpty(text)) {
			return null;
		}
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text.trim(), Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
