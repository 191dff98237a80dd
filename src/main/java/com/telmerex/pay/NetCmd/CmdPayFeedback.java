package com.telmerex.pay.NetCmd;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.imusic.element.DialogElement;

/** Tells the server a payment went through; it answers with the dialog to show. */
public class CmdPayFeedback {
    public static final String cmdId = "pay_feedback";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String productId;
        public Long loginAccountId;
        public long resId;
        public int resType;
        public int purchaseType;
        public String payType;
        public String outTradeNo;
    }

    public static class Response extends ResponseHeader {
        public DialogElement result;
    }
}
