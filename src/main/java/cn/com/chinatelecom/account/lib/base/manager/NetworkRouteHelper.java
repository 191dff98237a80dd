package cn.com.chinatelecom.account.lib.base.manager;

/** The host of a URL and its IPv4 address in the form the old route API takes. */
public class NetworkRouteHelper {
    public static String getHost(String url) {
        return android.net.Uri.parse(url).getHost();
    }

    public static int hostToAddress(String host) throws Exception {
        return NetworkBinder.toRouteKey(NetworkBinder.resolveAddress(host));
    }
}
