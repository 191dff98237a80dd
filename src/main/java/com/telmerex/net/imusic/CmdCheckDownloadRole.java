/*
 * Holds the check_download_role command: the ids go out as a single string in the request and come
 * back as a List of Long in the response.
 */
package com.telmerex.net.imusic;

import java.util.List;

public class CmdCheckDownloadRole
{
  public static final String cmdId = "check_download_role";
  public CmdCheckDownloadRole.Request request = new CmdCheckDownloadRole.Request();
  public CmdCheckDownloadRole.Response response = new CmdCheckDownloadRole.Response();

  public static class Request extends RequestHeader
  {
    public String ids;
  }

  public static class Response extends ResponseHeader
  {
    public List<Long> ids;
  }
}
