/*
 * POST command user_score_sign_in: the request sends a member id, and the response's Data returns
 * mobile, score and user id.
 */
package com.telmerex.net.imusic;

public class CmdUserScoreSignIn {

    public static final String cmdId = "user_score_sign_in";
    public static final String reqMethod = "POST";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String memberId;

    }

    public static class Response extends ResponseHeader {
        public Data data;
    }

    /**
     * Non-static inner class, so a Data needs an enclosing CmdUserScoreSignIn instance.
     */
    public class Data {
        public String mobile;
        public int score;
        public String userId;
    }
}
