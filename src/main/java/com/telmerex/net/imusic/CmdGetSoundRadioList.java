/*
 * Pairs the get_sound_radio_list command with a Request that picks a catalogId with page, size and
 * parentPath. Its Response returns SoundRadioTags entries in data together with parentPath. The
 * constructor creates both objects, so neither is null on a fresh instance.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.SoundRadioTags;

import java.util.List;

/**
 * Description:获取有声电台列表
 */
public class CmdGetSoundRadioList {

    public static final String cmdId = "get_sound_radio_list";

    public Request request;
    public Response response;

    public CmdGetSoundRadioList() {
        this.request = new Request();
        this.response = new Response();
    }

    public static class Request extends RequestHeader {
        /**
         * 父级路径
         */
        public String parentPath;
        /**
         * 页码
         */
        public int page;
        /**
         * 分页数量
         */
        public int size;

        /**
         * 每页分类
         */
        public int catalogId;

    }

    /**
     * data and parentPath stay null until the response is filled in.
     */
    public static class Response extends ResponseHeader {
        /**
         * 分类列表
         */
        public List<SoundRadioTags> data;
        /**
         * 父级路径
         */
        public String parentPath;
    }

}
