/*
 * Describes the get_advertise_list call for one catalogId and derives a mark id string from the
 * command id and that catalog.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.AdvertiseOld;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class CmdGetAdvertiseList {
    public final static String cmdId = "get_advertise_list";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public int catalogId;
    }

    public static class Response extends ResponseHeader {
        public List<AdvertiseOld> result;
    }

    /**
     * When PatchProxy reports the call as supported, its result is returned instead; otherwise
     * catalogId 7 gives "get_advertise_list_7", and a null request falls back to the bare command
     * id.
     */
    public String getMarkId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21440, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (request == null) {
            return cmdId;
        }
        return cmdId + "_" + request.catalogId;
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
