/*
 * Holds the cr_diy_edit_save command. The request sends diyName, resid, and an int startTime and
 * endTime. The response returns the saved work's ids, name, type, status, owner and URLs, with
 * diyId and userId as Strings.
 */
package com.telmerex.net.imusic;

public class CmdCrDiyEditSave
{
  public static final String cmdId = "cr_diy_edit_save";
  public Request request = new Request();
  public Response response = new Response();

  public static class Request extends RequestHeader
  {
    public String diyName;
    public int endTime;
    public int resid;
    public int startTime;
  }

  public static class Response extends ResponseHeader
  {
    public String diyId;
    public String diyName;
    public int diyType;
    public String diyUrl;
    public String picShareUrl;
    public String shareUrl;
    public int status;
    public String userId;
    public String userName;
  }
}
