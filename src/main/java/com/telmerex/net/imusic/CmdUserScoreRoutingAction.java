/*
 * POST command userScoreRoutingAction: the request names a member, an action type, an action
 * number and an int price; the response's Data gives id, mobile, score and user id.
 */
package com.telmerex.net.imusic;

public class CmdUserScoreRoutingAction {
    public static final String cmdId = "userScoreRoutingAction";
    public static final String reqMethod = "POST";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String memberId;
        public String actionType;
        public String actionNo;
        public int price;
    }

    public static class Response extends ResponseHeader {
        public Data data;
    }

    /**
     * Not static, so each Data needs an enclosing CmdUserScoreRoutingAction instance.
     */
    public class Data {
        public String id;
        public String mobile;
        public int score;
        public String userId;
    }

}
