package cn.com.chinatelecom.account.lib.base.manager;

import android.content.Context;

import java.security.SecureRandom;

/** The number that ties the requests of one process run together (made once per run). */
public class SessionHelper {
    private static long session;

    public static synchronized long sessionId(Context context) {
        if (session == 0) {
            session = Math.abs(new SecureRandom().nextLong() % 1000000000000L) + 1;
        }
        return session;
    }
}
