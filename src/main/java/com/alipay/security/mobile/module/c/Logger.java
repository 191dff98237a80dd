/*
 * Writes log lines to a file set up by configure. Each line is the configured header followed by
 * ", " and each message, and log and logThrowable wrap either a plain message or a stack trace
 * into that form. Nothing is written until both the file name and the header are non-empty. Every
 * method is synchronized on the class, so all of them share one lock over the directory, file name
 * and header.
 */
package com.alipay.security.mobile.module.c;

import com.alipay.security.mobile.module.a.TextUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Logger
{
  private static String logDir = "";
  private static String logFileName = "";
  private static String header = "";

  public static synchronized void log(String message)
  {
    ArrayList messages = new ArrayList();
    messages.add(message);
    writeLog(messages);
  }

  public static synchronized void configure(String dir, String fileName, String logHeader)
  {
    logDir = dir;
    logFileName = fileName;
    header = logHeader;
  }

  public static synchronized void logThrowable(Throwable throwable)
  {
    ArrayList messages = new ArrayList();
    // A null throwable still writes a line that holds the header and ", " with nothing after it.
    String text = "";
    if (throwable != null)
    {
      StringWriter stringWriter = new StringWriter();
      throwable.printStackTrace(new PrintWriter(stringWriter));
      text = stringWriter.toString();
    }
    messages.add(text);
    writeLog(messages);
  }

  private static synchronized void writeLog(List<String> messages)
  {
    if ((TextUtil.isEmpty(logFileName)) || (TextUtil.isEmpty(header)))
      return;
    StringBuffer buffer = new StringBuffer();
    buffer.append(header);
    Iterator iterator = messages.iterator();
    while (iterator.hasNext())
    {
      String message = (String)iterator.next();
      buffer.append(", " + message);
    }
    buffer.append("\n");
    try
    {
      File dir = new File(logDir);
      if (!dir.exists())
        dir.mkdirs();
      File file = new File(logDir, logFileName);
      if (!file.exists())
        file.createNewFile();
      // For example, a 51,000-byte file plus a 300-character line comes to more than 51,200, so
      // the file is truncated and then holds only the new line.
      long fileLength = file.length();
      FileWriter writer;
      // append while the file stays within 50 KB, otherwise start over
      if (fileLength + buffer.length() <= 51200L)
        writer = new FileWriter(file, true);
      else
        writer = new FileWriter(file);
      try
      {
        writer.write(buffer.toString());
        writer.flush();
      }
      finally
      {
        writer.close();
      }
    }
    catch (Exception e)
    {
    }
  }
}
