/*
 * Holds the check_download_flag command: the ids go out as a single string in the request and come
 * back as a List of Long in the response.
 */
package com.telmerex.net.imusic;

import java.util.List;

public class CmdCheckDownloadFlag
{
  public static final String cmdId = "check_download_flag";
  public CmdCheckDownloadFlag.Request request = new CmdCheckDownloadFlag.Request();
  public CmdCheckDownloadFlag.Response response = new CmdCheckDownloadFlag.Response();

  public static class Request extends RequestHeader
  {
    public String ids;
  }

  public static class Response extends ResponseHeader
  {
    public List<Long> ids;
  }
}
