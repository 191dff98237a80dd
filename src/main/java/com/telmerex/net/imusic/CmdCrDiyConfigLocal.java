/*
 * Holds the cr_diy_config_local command. It is like CmdCrDiyConfig but uses long fields, adds a
 * parentId, and has a response that returns a DialogElement.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.DialogElement;

public class CmdCrDiyConfigLocal
{
  public static final String cmdId = "cr_diy_config_local";
  public Request request = new Request();
  public Response response = new Response();

  public static class Request extends RequestHeader
  {
    public long endTime;
    public long parentId;
    public long resId;
    public long startTime;
  }

  public static class Response extends ResponseHeader
  {
    public DialogElement result;
  }
}
