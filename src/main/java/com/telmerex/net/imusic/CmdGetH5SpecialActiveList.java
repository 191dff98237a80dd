/*
 * Defines the get_h5_special_active_list command: the Request pages one catalog by page and size,
 * and the Response returns the total count with that page's H5SpecialActive entries.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.H5SpecialActive;

import java.util.List;

/**
 * 火星Hi专题发送页面列表
 */
public class CmdGetH5SpecialActiveList {
    public static final String cmdId = "get_h5_special_active_list";

    public Request request = new Request();
    public Response response =new Response();

    public static class Request extends RequestHeader {
        public int page;
        public int size;
        public int catalogId; // 查询目录Id
    }

    public static class Response  extends ResponseHeader{
        public int count; // 总数
        public List<H5SpecialActive> data;
    }
}
