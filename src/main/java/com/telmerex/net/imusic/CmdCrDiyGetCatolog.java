/*
 * Sends the cr_diy_get_special command id rather than one matching the class name. The request
 * pages with page and size for a userId. The response returns a Subject list with pageNum,
 * totalPage and totalRows.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Subject;

import java.util.List;

public class CmdCrDiyGetCatolog
{
  public static final String cmdId = "cr_diy_get_special";
  public Request request = new Request();
  public Response response = new Response();

  public static class Request extends RequestHeader
  {
    public int page;
    public int size;
    public String userId;
  }

  public static class Response extends ResponseHeader
  {
    public List<Subject> list;
    public int pageNum;
    public int totalPage;
    public int totalRows;
  }
}
