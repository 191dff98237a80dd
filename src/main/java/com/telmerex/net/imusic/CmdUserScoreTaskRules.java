/*
 * Describes the userScoreTaskRules command, which sends a member id and gets back a score URL, the
 * user's own score and four Mission lists split into freshman, daily, invite and purchase groups.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Mission;

import java.util.List;

public class CmdUserScoreTaskRules {
    public static final String cmdId = "userScoreTaskRules";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String memberId;
    }

    public static class Response extends ResponseHeader {
        public String scoreUrl;
        public int myScore;
        public List<Mission> datafreshman;
        public List<Mission> datadaily;
        public List<Mission> datainvite;
        public List<Mission> datapurchase;
    }
}
