/*
 * Keeps a shared pool of distinct strings in GlobalState.activityNames and picks entries from it
 * at random. Every access locks on that list, so adds and reads from different threads do not
 * interleave.
 */
package com.cn21.ued.apm.util;

import java.util.Random;

import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.util.log.Logger;

public class StringPool {

	/**
	 * 如果给定的字符串不存在，就添加到字符串池中。
	 * 
	 * @param temp 要添加到字符串池中的字符串
	 */
	public static void addIfAbsent(String temp) {
		try {
			synchronized (GlobalState.activityNames) {
				// Checking contains and then adding, both under the lock, keeps entries unique
				// even with concurrent callers.
				if (!GlobalState.activityNames.contains(temp)) {
					GlobalState.activityNames.add(temp);
				}
			}
		} catch (Exception e) {
			Logger.error("uxSDK", Logger.getStackTraceString(e));
		} catch (Throwable e) {
			Logger.error("uxSDK", Logger.getStackTraceString(e));
		}
	}

	/**
	 * 从字符串池中随机挑选一个。
	 * 
	 * @return 从字符串池中随机挑选的字符串
	 */
	public static String randomEntry() {
		synchronized (GlobalState.activityNames) {
			try {
				// An empty pool yields the empty string rather than calling nextInt(0), which
				// would throw.
				return GlobalState.activityNames.size() <= 0 ? "" : GlobalState.activityNames.get(randomIndex());
			} catch (Exception e) {
				Logger.error("uxSDK", Logger.getStackTraceString(e));
				return "";
			} catch (Throwable e) {
				Logger.error("uxSDK", Logger.getStackTraceString(e));
				return "";
			}
		}
	}

	/**
	 * 生成一个随机索引。
	 * 
	 * @return 生成的随机索引
	 */
	private static int randomIndex() {
		// Re-entering the lock already held by randomEntry is allowed, so the size cannot change
		// between the emptiness check and the index choice.
		synchronized (GlobalState.activityNames) {
			Random rand = new Random();
			return rand.nextInt(GlobalState.activityNames.size());
		}
	}
}
