/*
 * Holds the outcome of one HttpRequester call; statusCode stays -1 and tokens stay empty when no
 * status was read.
 */
package cn.com.chinatelecom.account.lib.app.http;

/**
 * http response
 */
public class HttpResponse2 {

    public int statusCode;

    public String body;

    public String errorMessage;

    public String authToken;

    public String protocol;


    public HttpResponse2() {
        statusCode = -1;
        authToken = "";
        protocol = "";
        errorMessage = null;
    }

}
