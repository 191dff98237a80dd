/*
 * Holds sid, a modified flag, a timestamp and two version strings, and toString renders them on
 * one bracketed line.
 */
package com.telmerex.net.imusic.element;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SidFileInfo {
     public static ChangeQuickRedirect changeQuickRedirect;
     public int sid;
     public boolean isFileModify;
     public long lastModifyTime;
     public String subChannelId;
     public String appVerCode;


     @Override
     public String toString() {
          PatchProxyResult result = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,21634,new Class[0],String.class);
          if(result.isSupported){
               return (String) result.result;
          }
          // String concatenation prints null fields as the text null; e.g. sid 3 with nothing else
          // set gives [sid=3 , isFileModify=false , lastModifyTime=0 , subChannelId=null ,
          // appVerCode=null].
          return "[sid="+sid+" , isFileModify="+isFileModify+" , lastModifyTime="+lastModifyTime +
                  " , subChannelId="+subChannelId + " , appVerCode="+appVerCode + "]";
     }
}
