/*
 * Holds the cr_can_order_query command. The request identifies a song by resId, singer, name, type
 * and phone. The response returns canOrder with the colour ring id, price, invalidTime and url.
 * The field singger keeps that spelling on both sides.
 */
package com.telmerex.net.imusic;

public class CmdCrCanOrder
{
  public static final String cmdId = "cr_can_order_query";
  public Request request = new Request();
  public Response response = new Response();

  public static class Request extends RequestHeader
  {
    public String phone;
    public String resId;
    public String singger;
    public String songName;
    public String type;
  }

  public static class Response extends ResponseHeader
  {
    public boolean canOrder;
    public String colorRingId;
    public String invalidTime;
    public String price;
    public String singger;
    public String songName;
    public String url;
  }
}
