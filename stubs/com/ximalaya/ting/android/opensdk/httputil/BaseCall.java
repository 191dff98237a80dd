package com.ximalaya.ting.android.opensdk.httputil;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** Stand-in for the Ximalaya SDK's HTTP caller, over OkHttp: through the settings' proxy, with their authorization. */
public class BaseCall {
    private static OkHttpClient client;
    private static Config config = new Config();

    /** Applies the timeouts and proxy of the given settings to the calls that follow. */
    public static synchronized void setConfig(Config c) {
        config = c == null ? new Config() : c;
        client = null;
    }

    static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
            client.setConnectTimeout(config.connectionTimeOut, TimeUnit.MILLISECONDS);
            client.setReadTimeout(config.readTimeOut, TimeUnit.MILLISECONDS);
            if (config.useProxy && config.proxyHost != null) {
                client.setProxy(new java.net.Proxy(java.net.Proxy.Type.HTTP,
                        new java.net.InetSocketAddress(config.proxyHost, config.proxyPort)));
                final String authorization = config.authorization;
                client.interceptors().add(chain -> chain.proceed(chain.request().newBuilder().header("Proxy-Authorization", authorization).build()));
            }
        }
        return client;
    }

    public static Response doSync(Request request) throws IOException {
        return client().newCall(request).execute();
    }

    public static void doAsync(Request request, final IHttpCallBack callback) {
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onFailure(604, e.getMessage() == null ? "http error" : e.getMessage());
            }

            @Override
            public void onResponse(Response response) {
                callback.onResponse(response);
            }
        });
    }
}
