package com.ximalaya.ting.android.opensdk.httputil;

import com.squareup.okhttp.Response;

import java.io.IOException;

/** Stand-in for the Ximalaya SDK's response wrapper; the body is read once and kept. */
public class BaseResponse {
    private final Response response;
    private String body;

    public BaseResponse(Response response) {
        this.response = response;
    }

    public int getStatusCode() {
        return response.code();
    }

    public String getResponseBodyToString() throws IOException {
        if (body == null) {
            body = response.body().string();
        }
        return body;
    }
}
