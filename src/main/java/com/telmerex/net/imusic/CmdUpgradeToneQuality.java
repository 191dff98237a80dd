/*
 * Pairs the "upgrade_tone_quality" command with a request holding all resource ids in one string
 * and a response returning a list of Tones.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Tones;

import java.util.List;

public class CmdUpgradeToneQuality {
    public static final String cmdId = "upgrade_tone_quality";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String resIds;
    }

    public static class Response extends ResponseHeader {
        public List<Tones> toneList;
    }
}
