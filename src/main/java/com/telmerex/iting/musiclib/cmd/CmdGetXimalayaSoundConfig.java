/*
 * Declares a configuration command with an empty Request and a Response of three string fields: a
 * switch setting, a sound content sort and an o2tingProductId. This class defines no JSON parsing,
 * unlike the song commands. The constructor creates both objects.
 */
package com.telmerex.iting.musiclib.cmd;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

public class CmdGetXimalayaSoundConfig {
    public final static String cmdId = "get_ximalaya_sound_config";

    public Request request = null;
    public Response response = null;

    public CmdGetXimalayaSoundConfig() {
        request = new Request();
        response = new Response();
    }

    public static class Request extends RequestHeader {

    }

    public static class Response extends ResponseHeader {
        public String switchConfig; // 喜马拉雅开关配置
        public String soundContentSort; // 声音精选类型
        public String o2tingProductId;
    }
}
