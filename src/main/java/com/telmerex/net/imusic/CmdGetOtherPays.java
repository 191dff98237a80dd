/*
 * Describes the get_other_pays command. The Request gives a product type, and the Response holds
 * one result bundling product and payment lists.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.OtherPaysPay;
import com.telmerex.net.imusic.element.OtherPaysProduct;

import java.util.List;

/**
 * get_other_pays
 */
public class CmdGetOtherPays {
    public final static String cmdId = "get_other_pays";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public int productType;
    }

    public static class Response extends ResponseHeader {
        public OtherPaysResult result;
    }

    /**
     * OtherPaysResult is a non-static inner class, so it can only be built with an enclosing
     * CmdGetOtherPays instance.
     */
    public class OtherPaysResult {
        public List<OtherPaysProduct> products;
        public List<OtherPaysPay> pays;
    }

}
