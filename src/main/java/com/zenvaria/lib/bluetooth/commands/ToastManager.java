/*
 * Repeats a long toast at a fixed interval through a handler that reschedules itself until stop is
 * called. show stores the context, text and interval in shared static fields, so a later call
 * replaces them for any loop already running.
 */
package com.zenvaria.lib.bluetooth.commands;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 提示框管理类<br>
 */
public class ToastManager {

	/** 控制循环 Toast的标示 */
	public static boolean sContinue = true;
	private static Context context;
	private static String message;
	private static long interval;
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message posts the next one, so the loop ends when interval is 0 or sContinue is
			// false at the moment a message arrives.
			if (interval != 0 && sContinue) {
				Toast.makeText(context, message != null ? message : "", Toast.LENGTH_LONG).show();
				handler.sendMessageDelayed(Message.obtain(), interval);
			}
		}

	};

	/**
	 * 使Toast循环播放
	 * 
	 * @param context
	 * @param message
	 * @param interval
	 */
	public static void show(Context context, String message, int interval) {
		ToastManager.context = context;
		ToastManager.message = message;
		ToastManager.interval = interval;
		sContinue = true;
		// The first toast appears after one second; calling show twice queues two messages, so two
		// loops then run.
		handler.sendMessageDelayed(Message.obtain(), 1000);
	}

	/**
	 * 停止循环播放Toast
	 */
	public static void stop() {
		// Clearing interval and sContinue stops the chain at its next message; an already queued
		// message is not removed.
		message = null;
		interval = 0;
		sContinue = false;
	}

}
