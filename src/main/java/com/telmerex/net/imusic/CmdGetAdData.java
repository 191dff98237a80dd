/*
 * Pairs the get_ad_data command id with a request of device, location and network fields for an ad
 * lookup, and a response holding a list of AdvertiseData.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.AdvertiseData;

import java.util.List;

public class CmdGetAdData {
    public final static String cmdId = "get_ad_data";

    public Request request = new Request();
    public Response response = new Response();

    /**
     * Only type is a primitive, so it starts at 0, while every string field stays null until the
     * caller sets it.
     */
    public static class Request extends RequestHeader {
        /**内部参数
         * type
         * 1=commission   佣金广告请求
         * parentPath (业务参数值定义-1)
         * imei  (手机设备编号)
         * loc  地理位置（<经度>,<维度>）
         * nt   网络连接类型（wifi,2g,3g）
         * udid   填写空字符串
         */
        public int type;
        public String parentPath;
        public String imei;
        public String loc;
        public String nt;
        public String udid;
    }

    public static class Response extends ResponseHeader {
        public List<AdvertiseData> data;
    }
}
