/*
 * Volley HurlStack that hands connection creation for each request to the shared IMProxyUtil
 * instance.
 */
package com.telmerex.net.util;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class AutoProxyHurlStack extends HurlStack {
    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        // The full URL text is passed on, so IMProxyUtil decides how the connection is opened.
        return IMProxyUtil.getInstance().openAutoProxyConnection(url.toString());
    }
}
