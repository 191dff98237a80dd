/*
 * Describes the get_provinces_and_cities command. It sends only the header and receives a list of
 * ProvicnceEntry items.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.ProvicnceEntry;

import java.util.List;

/**
 * get_provinces_and_cities 获取全国的省份和城市
 */
public class CmdGetProvinceAndCity {
    public final static String cmdId = "get_provinces_and_cities";
    public Request request = new Request();
    public Response response = new Response();


    /**
     * Request adds no fields, so only the header data is sent.
     */
    public static class Request extends RequestHeader {

    }

    public static class Response extends ResponseHeader {
        public List<ProvicnceEntry> provinces;
    }
}
