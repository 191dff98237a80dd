/*
 * Pairs the get_skin_list command with a paged Request of boxed pageNum and maxRows and a Response
 * holding totalPage, pageNum and two Skin lists, result and playerResult. The constructor creates
 * both objects, so neither is null on a new instance.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Skin;

import java.util.List;

/**
 * Description:获取皮肤列表
 */
public class CmdGetSkinList {

    public static final String cmdId = "get_skin_list";
    public Request request;
    public Response response;

    public CmdGetSkinList() {
        this.request = new Request();
        this.response = new Response();
    }

    public static class Request extends RequestHeader {

        /**
         * 页码
         */
        public Integer pageNum;

        /**
         * 分页大小
         */
        public Integer maxRows;
    }

    public static class Response extends ResponseHeader {

        public Integer totalPage;

        public Integer pageNum;

        public List<Skin> result;

        public List<Skin> playerResult;
    }

}
