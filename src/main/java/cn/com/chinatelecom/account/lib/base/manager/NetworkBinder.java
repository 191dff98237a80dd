package cn.com.chinatelecom.account.lib.base.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.SystemClock;

import java.net.InetAddress;

/**
 * Asks Android for the cellular network while Wi-Fi is the default one, so a request can go out
 * over the operator's network; the callback gets that network or an error (-720002 none granted in
 * time, -720001 an exception).
 */
public class NetworkBinder {
    public interface BindCallback {
        void onNetwork(Network network, long costTime);

        void onError(int error, String errorMsg, long costTime);
    }

    private static final long TIMEOUT_MS = 5000;
    private ConnectivityManager cm;
    private ConnectivityManager.NetworkCallback networkCallback;

    public void bind(Context context, String url, final BindCallback callback) {
        final long start = SystemClock.elapsedRealtime();
        try {
            cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest request = new NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build();
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    callback.onNetwork(network, SystemClock.elapsedRealtime() - start);
                }

                @Override
                public void onUnavailable() {
                    callback.onError(-720002, "cellular network unavailable", SystemClock.elapsedRealtime() - start);
                }
            };
            cm.requestNetwork(request, networkCallback, (int) TIMEOUT_MS);
        } catch (Exception e) {
            callback.onError(-720001, String.valueOf(e.getMessage()), SystemClock.elapsedRealtime() - start);
        }
    }

    public void release() {
        try {
            if (cm != null && networkCallback != null) {
                cm.unregisterNetworkCallback(networkCallback);
            }
        } catch (Exception e) {
        }
        networkCallback = null;
    }

    public static InetAddress resolveAddress(String host) throws Exception {
        String h = host;
        int s = h.indexOf("://");
        if (s >= 0) {
            h = h.substring(s + 3);
        }
        int end = h.indexOf('/');
        if (end >= 0) {
            h = h.substring(0, end);
        }
        int colon = h.indexOf(':');
        if (colon >= 0) {
            h = h.substring(0, colon);
        }
        return InetAddress.getByName(h);
    }

    /** The IPv4 address as the int the old route API takes (little-endian). */
    public static int toRouteKey(InetAddress address) {
        byte[] a = address.getAddress();
        return (a[3] & 0xff) << 24 | (a[2] & 0xff) << 16 | (a[1] & 0xff) << 8 | (a[0] & 0xff);
    }
}
