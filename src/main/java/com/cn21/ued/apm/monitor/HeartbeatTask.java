/*
 * Drives a ResponseCallback with a repeating delayed runnable on one handler shared by every
 * instance. schedule posts the callback 30 s ahead, each run calls listener.onPause and reposts it
 * 3 minutes ahead while scheduled stays true, and removeCallbacks calls listener.onResume and
 * cancels the pending post; the scheduled flag makes repeated schedule or removeCallbacks calls do
 * nothing.
 */
package com.cn21.ued.apm.monitor;

import android.content.Context;
import android.os.Handler;

import com.cn21.ued.apm.callback2.ResponseCallback;
import com.cn21.ued.apm.util.log.LogUtil2;

import java.util.concurrent.atomic.AtomicBoolean;

public class HeartbeatTask implements Runnable {

	private static final ThreadHandler handlerThread = new ThreadHandler(HeartbeatTask.class.getSimpleName());
	private Runnable callback;
	private Context context;
	private ResponseCallback listener;
	private AtomicBoolean scheduled = new AtomicBoolean(false);

	public HeartbeatTask(Context context, ResponseCallback listener)
	{
		this.context = context;
		this.listener = listener;
	}

	private Handler getHandler() {
		return handlerThread.getHandler();
	}

	public void setCallback(Runnable callback) {
		this.callback = callback;
	}

	public void schedule() {
		try
		{
			if(!scheduled.get())
			{
				scheduled.set(true);
				// Without setCallback the task posts itself, so run is what fires.
				if(callback == null)
				{
					callback = this;
				}
				// Removing first keeps a single pending post of this runnable on the handler.
				getHandler().removeCallbacks(callback);
				getHandler().postDelayed(callback, 30000L);
			}
		}
		catch (Exception e)
		{
			LogUtil2.Logger.error("uxSDK", LogUtil2.Logger.getStackTraceString(e));
		}
		catch (Throwable e)
		{
			LogUtil2.Logger.error("uxSDK", LogUtil2.Logger.getStackTraceString(e));
		}
	}

	public void removeCallbacks() {
		try
		{
			if(scheduled.get())
			{
				scheduled.set(false);
				listener.onResume();
				getHandler().removeCallbacks(callback);
				// Dropping the callback makes the next schedule fall back to this task unless
				// setCallback is called again.
				callback = null;
			}
		}
		catch (Exception e)
		{
			LogUtil2.Logger.error("uxSDK", LogUtil2.Logger.getStackTraceString(e));
		}
		catch (Throwable e)
		{
			LogUtil2.Logger.error("uxSDK", LogUtil2.Logger.getStackTraceString(e));
		}

	}

	@Override
	public void run() {
		try
		{
			LogUtil2.Logger.debug("uxSDK", HeartbeatTask.class.getSimpleName());
			if(scheduled.get())
			{
				listener.onPause();
				getHandler().postDelayed(callback, 3 * 60 * 1000L);
			}
		}
		catch (Exception e)
		{
			LogUtil2.Logger.error("uxSDK", LogUtil2.Logger.getStackTraceString(e));
		}
		catch (Throwable e)
		{
			LogUtil2.Logger.error("uxSDK", LogUtil2.Logger.getStackTraceString(e));
		}
	}
}
