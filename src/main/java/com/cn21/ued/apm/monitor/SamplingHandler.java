/*
 * Sends periodic APM packages on a back-off schedule by running sampleRunnable on the static
 * "uxLoop" HandlerThread. start posts it after the first interval; each run sends a package when a
 * sender exists and GlobalState.userIdentity is non-empty, reposts itself with the next interval
 * while running, and calls stop once the interval table is used up.
 */
package com.cn21.ued.apm.monitor;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.screenshot.ApmDataUploader;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.log.LogUtil2;

import java.util.concurrent.atomic.AtomicBoolean;

public class SamplingHandler extends Handler {
	public static final SamplingHandler instance = new SamplingHandler(GlobalState.appContext);

	private static LooperThread looperThread = new LooperThread("uxLoop");

	public static boolean stopped = false;

	private AtomicBoolean running = new AtomicBoolean(false);
	private long[] intervals = {2000, 5000, 10000, 10000, 10000, 20000, 20000, 20000, 40000};
	private int tickCount = 0;
	private int intervalIndex = 0;
	private long sampleIntervalMillis;
	private ApmDataUploader dataSender;
	private Context mContext;


	public SamplingHandler(long intervalMillis, ApmDataUploader dataSender) {
		sampleIntervalMillis = intervalMillis;
		this.dataSender = dataSender;
	}
	/**
	 * The Handler superclass is built with its no-argument constructor, which ties handleMessage
	 * to the looper of the constructing thread.
	 */
	public SamplingHandler(Context context){
		if(context != null){
			mContext = context;
		}
	}
	public static Handler getHandler2() {
		return looperThread.getHandler();
	}


	/**
	 * Returns the table entry at intervalIndex and repeats the last returned value once past the
	 * end; the index grows on every call and start does not reset it.
	 */
	private long nextIntervalMillis() {
		if (intervalIndex < intervals.length) {
			sampleIntervalMillis = intervals[intervalIndex];
		}
		intervalIndex++;
		return sampleIntervalMillis;
	}

	// runnable to be executed for sampling
	private Runnable sampleRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				LogUtil2.Logger.debug("uxSDK", "test-->" + tickCount + ";" + "test-->" + intervalIndex);
				if(dataSender != null && !CommonUtils.isEmptyString(GlobalState.userIdentity)){
					dataSender.sendPeriodicPackage(ApmDataUploader.released);
					LogUtil2.Logger.debug("uxSDK", "sendPackageData");
				}

				if (running.get()) {
					LogUtil2.Logger.debug("uxSDK", "test-->" + tickCount + ";" + "test-->" + intervalIndex + ";" + "mSampleIntervalMillis-->" + sampleIntervalMillis);
					getHandler2().postDelayed(sampleRunnable, nextIntervalMillis());
				}
				// Trace: start waits 2 s, then runs repost after 5, 10, 10, 10, 20, 20, 20 and 40
				// s; the ninth run, 137 s after start, finds intervalIndex 10 > 9 and stop cancels
				// the post it just made.
				if (tickCount > 5 || (intervalIndex > intervals.length)) {
					stop();
				}
			} catch (final Exception e) {
				LogUtil2.Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
			} catch (Throwable e)
			{
				LogUtil2.Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
			}

		}
	};

	public void start() {
		if (!running.get()) {
			running.set(true);

			getHandler2().removeCallbacks(sampleRunnable);
			getHandler2().postDelayed(sampleRunnable, nextIntervalMillis());
			LogUtil2.Logger.debug("uxSDK", "start--->start");
		}
	}

	public void stop() {
		if (running.get()) {
			running.set(false);
			getHandler2().removeCallbacks(sampleRunnable);
			// stopped stays true after any stop; start does not clear it.
			stopped = true;
			LogUtil2.Logger.debug("uxSDK", "stop--->stop");
		}
	}

	@Override
	public void handleMessage(Message msg) {

		int what = msg.what;
		// The cast runs before the switch, so every message's obj must be a String or null.
		String logText = (String) msg.obj;
		switch (what) {
			case 1:
				LogUtil2.Logger.debug("uxSDK", logText);
				break;

			default:
				break;
		}
	}

	/**
	 * Background looper thread with its handler.
	 */
	private static class LooperThread {
		private Handler handler = null;

		public LooperThread(String name) {
			HandlerThread thread = new HandlerThread(name);
			thread.start();
			// HandlerThread.getLooper blocks until the started thread has its looper, so the
			// handler is ready when the constructor returns.
			handler = new Handler(thread.getLooper());
		}

		public Handler getHandler() {
			return handler;
		}
	}
}
