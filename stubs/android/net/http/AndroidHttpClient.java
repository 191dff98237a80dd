/*
 * Stand-in for android.net.http.AndroidHttpClient, which the Android SDK no longer ships (the
 * android-all jar used here lacks it). Only newInstance is called (DataVolley, for Volley's
 * HttpClientStack); it hands on to Apache HttpClient's DefaultHttpClient with the given agent.
 */
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient extends DefaultHttpClient {

    private AndroidHttpClient() {
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        AndroidHttpClient client = new AndroidHttpClient();
        HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
        return client;
    }
}
