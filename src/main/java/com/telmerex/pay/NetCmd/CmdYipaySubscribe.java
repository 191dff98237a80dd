package com.telmerex.pay.NetCmd;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

/** Orders a product or a song through Bestpay: the order text and its trade number. */
public class CmdYipaySubscribe {
    public static final String cmdId = "yipay_subscribe";
    public Request request = new Request();
    public CmdYipaySubscribeResponse response = new CmdYipaySubscribeResponse();

    public static class Request extends RequestHeader {
        public String productId;
        public Long loginAccountId;
        public long resId;
        public int resType;
        public int purchaseType;
        public String parentPath;

    }

    public static class CmdYipaySubscribeResponse extends ResponseHeader {
        public String orderInfo;
        public String outTradeNo;
    }
}
