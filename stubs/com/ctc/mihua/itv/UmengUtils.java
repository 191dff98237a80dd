// Stand-in for the multi-screen SDK (com.ctc.mihua.itv): its analytics hook, which reports nowhere.
package com.ctc.mihua.itv;

import android.content.Context;

public final class UmengUtils {
    private UmengUtils() {
    }

    public static void init(Context context) {
    }
}
