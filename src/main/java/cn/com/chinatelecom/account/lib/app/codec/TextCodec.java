package cn.com.chinatelecom.account.lib.app.codec;

import android.util.Base64;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Text forms the SDK reads: cookie dates and Base64 payloads. */
public class TextCodec {
    /** A cookie's expires date ("Wed, 09-Jun-2027 10:18:14 GMT" or with spaces); null when unreadable. */
    public static Date parseDate(String text) {
        String t = text.trim();
        for (String f : new String[]{"EEE, dd-MMM-yyyy HH:mm:ss zzz", "EEE, dd MMM yyyy HH:mm:ss zzz"}) {
            try {
                return new SimpleDateFormat(f, Locale.US).parse(t);
            } catch (Exception e) {
            }
        }
        return null;
    }

    public static byte[] decode(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
