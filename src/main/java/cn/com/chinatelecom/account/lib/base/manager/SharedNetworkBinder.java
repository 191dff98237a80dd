package cn.com.chinatelecom.account.lib.base.manager;

import android.content.Context;

/** One NetworkBinder kept bound for the whole process, for the background number pre-fetch. */
public class SharedNetworkBinder {
    private static final SharedNetworkBinder INSTANCE = new SharedNetworkBinder();
    private NetworkBinder binder;

    public static SharedNetworkBinder getInstance() {
        return INSTANCE;
    }

    public synchronized void bind(Context context, String url, NetworkBinder.BindCallback callback) {
        if (binder != null) {
            binder.release();
        }
        binder = new NetworkBinder();
        binder.bind(context, url, callback);
    }
}
