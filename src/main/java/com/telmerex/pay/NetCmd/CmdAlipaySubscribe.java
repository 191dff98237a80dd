package com.telmerex.pay.NetCmd;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

/** Orders a product or a song through Alipay: the order text Alipay signs and its trade number. */
public class CmdAlipaySubscribe {
    public static final String cmdId = "alipay_subscribe";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String productId;
        public Long loginAccountId;
        public long resId;
        public int resType;
        public int purchaseType;
        public String parentPath;

    }

    public static class Response extends ResponseHeader {
        public String orderInfo;
        public String outTradeNo;
    }
}
