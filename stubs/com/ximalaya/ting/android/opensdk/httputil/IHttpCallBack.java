package com.ximalaya.ting.android.opensdk.httputil;

import com.squareup.okhttp.Response;

/** Stand-in for the Ximalaya SDK's HTTP callback. */
public interface IHttpCallBack {
    void onResponse(Response response);

    void onFailure(int errCode, String msg);
}
