/*
 * Holds the cr_diffnet_order command, which sends colorRingId, parentPath, phone, type and
 * verifyCode; the response adds nothing to ResponseHeader.
 */
package com.telmerex.net.imusic;

public class CmdCrDiffnetOrder
{
  public static final String cmdId = "cr_diffnet_order";
  public Request request = new Request();
  public Response response = new Response();

  public static class Request extends RequestHeader
  {
    public String colorRingId;
    public String parentPath;
    public String phone;
    public String type;
    public String verifyCode;
  }

  public static class Response extends ResponseHeader
  {
  }
}
