/*
 * Reads memory figures from ActivityManager in kilobytes, returning -1 when a call fails.
 */
package com.cn21.ued.apm.util.cpu;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.log.Logger;

/**
 * 获取内存使用情况
 */
public class MemoryUtil {

    /**
     * 获取当前可用内存，返回数据以KB为单位。
     *
     * @param context
     * 可传入应用程序上下文。
     * @return 当前可用内存，失败时返回-1。
     */
    public static long getAvailableMemory(Context context) {
    	try {
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			ActivityManager activityManager = (ActivityManager) context
			    .getSystemService(Context.ACTIVITY_SERVICE);
			activityManager.getMemoryInfo(mi);
			// availMem is in bytes, so dividing by 1024 gives KB; 2147483648 bytes gives 2097152.
			return mi.availMem / 1024;
		} catch (Throwable ex) {
			 Logger.error("uxSDK", CommonUtils.stackTraceToString(ex));
		}
    	return -1;
    }
    
    /**
     * 占用内存，单位是KB
     * @return 返回，表示PID为pid的程序的占用内存,以Kb为单位
     */
    public static int getProcessPss(int pid, Context context){
    	try {
    		ActivityManager am = (ActivityManager) context
			.getSystemService(Context.ACTIVITY_SERVICE);
			int[] myMempid = new int[] { pid };
			Debug.MemoryInfo[] memoryInfo = am.getProcessMemoryInfo(myMempid);

			int memSize = memoryInfo[0].getTotalSharedDirty();
			// Only the total PSS of the single requested pid is returned; any failure, including
			// an empty result array, gives -1.
			memSize = memoryInfo[0].getTotalPss(); // KB

			return memSize;
		} catch (Throwable ex) {
			Logger.error("uxSDK", CommonUtils.stackTraceToString(ex));
		}
    	return -1;
    }
}
