/*
 * Runs one log-record command on its own thread. The constructor stores the context, log type and
 * log data. run builds a LogrecordCmd from the type and data and executes it with that context and
 * a null second argument. A JSONException is logged and ends the thread.
 */
package com.telmerex.olcmd.util;

import android.content.Context;

import com.telmerex.olcmd.cmd.LogrecordCmd;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONException;

public class LogrecordThread extends Thread {
	public static ChangeQuickRedirect changeQuickRedirect;
	Context context=null;
	String logType=null;
	String logData=null;
	
	public LogrecordThread(Context context,String logtype,String logdata){
		this.context=context;
		logType=logtype;
		logData=logdata;
	}
	
	@Override
	public void run(){
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22232, new Class[0], void.class).isSupported) {
			return;
		}
		LogrecordCmd logReocrdCmd=new LogrecordCmd(logType,logData);
		try {
			logReocrdCmd.execute(context, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
