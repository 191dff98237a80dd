/*
 * Abstract contract for a command: subclasses return their command id and their JSONAble request
 * and response objects.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.JSONAble;
import com.meituan.robust.ChangeQuickRedirect;

public abstract class CmdBase
{
  public static ChangeQuickRedirect changeQuickRedirect;

  public abstract String getCmdId();

  public abstract JSONAble getRequest();

  public abstract JSONAble getResponse();
}
