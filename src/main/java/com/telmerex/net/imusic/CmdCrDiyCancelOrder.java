/*
 * Holds the cr_diy_cancel_order command; both the request and the response carry only header
 * fields.
 */
package com.telmerex.net.imusic;

public class CmdCrDiyCancelOrder
{
  public static final String cmdId = "cr_diy_cancel_order";
  public Request request = new Request();
  public Response response = new Response();

  public static class Request extends RequestHeader
  {
  }

  public static class Response extends ResponseHeader
  {
  }
}
