/*
 * Holds the cooperate_is_subscribe command: the request carries an int modeType and a product_id,
 * and the response a primitive isSubscribe flag that defaults to false.
 */
package com.telmerex.net.imusic;

public class CmdCooperateIsSubscribe
{
  public static final String cmdId = "cooperate_is_subscribe";
  public Request request = new Request();
  public Response response = new Response();

  public static class Request extends RequestHeader
  {
    public int modeType;
    public String product_id;
  }

  public static class Response extends ResponseHeader
  {
    public boolean isSubscribe;
  }
}
