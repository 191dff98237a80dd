package com.telmerex.net.imusic;

/**
 * Command "get_ad_upload": reports one advertisement event, identified by ad_id and custom_id.
 */
public class CmdGetAdUpload {
    public final static String cmdId = "get_ad_upload";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        /**内部参数
         * parentPath (业务参数值定义-1)
         * type (业务参数值定义-2)
         * ad_id (广告id)
         * custom_id (媒体id)
         * imei  (手机设备编号)
         * loc  地理位置（<经度>,<维度>）
         * tracker  点击跟踪代码
         */
        public String parentPath;
        /**
         * Unlike CmdGetAdData, type is sent here as a String.
         */
        public String type;
        public String ad_id;
        public String custom_id;
        public String imei;
        public String loc;
        public String tracker;
    }

    /**
     * No fields beyond the shared response header.
     */
    public static class Response extends ResponseHeader {
    }
}
