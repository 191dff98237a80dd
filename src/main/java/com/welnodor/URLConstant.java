package com.welnodor;

import com.telmerex.net.NetConfig;

/** Addresses of the postcard service: uploaded images are served under the server's img/ path. */
public class URLConstant {
    public static final String BASEWAPIMGURL = NetConfig.getStringConfig("httpUrl", "") + "/img/";
}
