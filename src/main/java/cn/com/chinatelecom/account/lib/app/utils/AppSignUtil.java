package cn.com.chinatelecom.account.lib.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/** The MD5 of a package's signing certificate, upper-case hex; "" when it cannot be read. */
public class AppSignUtil {
    public static String getAppSign(Context context, String packageName) {
        try {
            Signature[] signs = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signs == null || signs.length == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(signs[0].toByteArray())) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
