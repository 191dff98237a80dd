/*
 * Describes the get_province_by_ip command. It sends only the header and gets back a province id
 * and name.
 */
package com.telmerex.net.imusic;

/**
 * get_province_by_ip 根据ip获取所在的省份
 */
public class CmdGetProvinceByIp {
    public final static String cmdId = "get_province_by_ip";
    public Request request = new Request();
    public Response response = new Response();


    public static class Request extends RequestHeader {
    }

    public static class Response extends ResponseHeader {
        /**
         * provinceId is a primitive long, so it reads 0 when it has not been filled in.
         */
        public long provinceId;
        public String provinceName;
    }
}
