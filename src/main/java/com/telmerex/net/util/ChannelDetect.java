/*
 * Checks whether two copies of a marker file, one in the app's private files directory and one on
 * external storage, agree with each other and with the configured sid, and reports device details
 * to the server when they do not. getInstance keeps one shared instance holding the application
 * context. onAppInstallOrReset and onAppUpdate set flags that startDetect's delayed report
 * includes, so they must run before that report is built. The static Lock serialises every read,
 * deletion and rewrite of the marker files. Separately, onAppStart and onAppExit measure a session
 * length in seconds, which uploadRunningTime later sends.
 */
package com.telmerex.net.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.imusic.CmdChannelDetect;
import com.telmerex.net.imusic.CmdUploadRunningTime;
import com.telmerex.net.imusic.element.SidFileInfo;
import com.telmerex.imusic.utils.SharedPreferencesUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * app渠道检测与上传
 */
public class ChannelDetect {
    private static final String TAG = "ChannelDetect";
    /**
     * Preference key holding the length of the last recorded session in seconds; written by
     * onAppExit and read by uploadRunningTime.
     */
    private static final String SPF_KEY_RUNNINGTIME = "channel_app_rt";
    /** 核心文件文件名 */
    private static final String SID_FILE_NAME = "BGN8IKJUs1hC5QKBbqY1JQPV";
    /** 检测标准偏差(ms) */
    private static final int DEVIATION_TIME_MS = 10000;
    
    private Context mAppContext = null;
    /** 标记调用onAppInstallOrReset()，说明app是第一次安装或清除数据后第一次启动 */
    private boolean isAppInstallOrReset;
    /** 标记调用onAppUpdate()，说明app是升级更新包后第一次启动 */
    private boolean isAppUpdate;
    
    /**
     * Set by the first startDetect call with a nonzero sid, so later calls on the same instance
     * return at once.
     */
    private boolean isDetected = false;
    
    /**
     * Shared by onAppUpdate's deletion thread, detectSidFile and reCreateSidFiles, so deleting,
     * reading and rewriting the marker files cannot interleave.
     */
    private static final Object Lock = new Object();
    private static ChannelDetect sInstance = null;
    /**
     * Epoch milliseconds stored by onAppStart; stays 0 until that call.
     */
    private long mAppStartTime = 0;
    private ChannelDetect(Context context) {
        setAppContext(context);
    }

    private Context getAppContext() {
        return mAppContext;
    }
    
    private void setAppContext(Context context) {
        // Keeps the application context rather than the one passed in, and only fills an empty
        // field, so the first usable context wins and later ones are ignored.
        if (mAppContext == null && context != null && context.getApplicationContext() != null) {
            mAppContext = context.getApplicationContext();
        }
    }
    
    public static ChannelDetect getInstance(Context context) {
        // Lazily created on first use; the instance lives for the rest of the process.
        if (sInstance == null) {
            sInstance = new ChannelDetect(context);
        }
        // Lets a later call supply a context when the first caller's context could not be stored.
        if (sInstance.getAppContext() == null) {
            sInstance.setAppContext(context);
        }
        return sInstance;
    }
    
    /**
     * app启动 
     */
    public void onAppStart() {
        mAppStartTime = System.currentTimeMillis();
    }
    
    /** 
     * app退出
     */
    public void onAppExit() {
        // Integer division drops the fraction, e.g. 125 400 ms becomes 125 s; onAppStart must have
        // run first, since mAppStartTime starts at 0.
        long runningTime = (System.currentTimeMillis() - mAppStartTime) / 1000;
        // Replaces the stored value instead of adding to it, so only the most recent session is
        // kept.
        setAppRunningTimeInSecond(mAppContext, runningTime);
    }
    
    /**
     * 提交app运行时间 
     */
    public void uploadRunningTime() {
    	if (mAppContext == null) {
            printlnLog("Context is null");
            return;
        }
        
        try {
        	// The 5000 ms delay and the work inside run on the main looper, so the preference read
        	// and the connector call start on the main thread.
        	Handler mHandler = new Handler(mAppContext.getMainLooper());
        	mHandler.postDelayed(new Runnable() {
    			
    			@Override
    			public void run() {
    				 try {
     		        	long runningTime = getAppRunningTimeInSecond(mAppContext);
     		        	// A stored value of 0 (the default when nothing was recorded) sends no
     		        	// request.
     		        	if (runningTime > 0) {
     		        		 //发请求提交runningTime到服务器
     		         	    CmdUploadRunningTime cmdUploadRunningTime = new CmdUploadRunningTime();
     		         	    cmdUploadRunningTime.request.appRunningTime = runningTime;
     		         	    NetworkManager.getInstance().connector(mAppContext, cmdUploadRunningTime, null);
     		        	}
     		         } catch (Exception e) {
     		             e.printStackTrace();
     		         }
    			}
    		}, 5000);
        	
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * app第一次安装或清除数据后第一次启动时调用 
     */
    public void onAppInstallOrReset() {
        if (mAppContext == null) {
            printlnLog("Context is null");
            return;
        }
        // Only read when startDetect builds its report, so this must be called before that delayed
        // runnable runs.
        isAppInstallOrReset = true;
        printlnLog("onAppInstallOrReset");
    }
    
    /**
     * app安装更新包后第一次启动时调用 
     */
    public void onAppUpdate() {
        if (mAppContext == null) {
            printlnLog("Context is null");
            return;
        }
        isAppUpdate = true;
        
        // 异步删除存储的核心文件
        new Thread() {

            @Override
            public void run() {
        	    // Holding Lock keeps detectSidFile from reading a directory while it is being
        	    // removed.
        	    synchronized(Lock) {
        	        try {
        	            String appSidDirPath = getAppSidDirPath(mAppContext);
        	            FileUtil.removeDir(new File(appSidDirPath));
        	            
        	            String externalSidDirPath = getExternalSidDirPath(mAppContext);
        	            FileUtil.removeDir(new File(externalSidDirPath));
        	        }catch (Exception e) { e.printStackTrace(); }
        	    }
            }
            
        }.start();
        printlnLog("onAppUpdate");
    }
    
    /**
     * 开始检测
     */
    public void startDetect(final int sid) {
        if (mAppContext == null) {
            printlnLog("Context is null");
            return;
        }
        
        // A sid of 0 means there is nothing to check or write, and it does not mark detection as
        // done.
        if (isDetected || sid == 0) {
            return;
        }
        // Set before posting, so a second call during the 2000 ms wait also returns early.
        isDetected = true;
        try {
            Handler mHandler = new Handler(mAppContext.getMainLooper());
            
            /**
             * 发请求至sid和渠道/apk删除检测结果至服务器
             */
        	mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                   // File reads and the network request are moved off the main thread that the
                   // runnable was posted to.
                   new Thread() {

                        @Override
                        public void run() {
                            try {
                                /*******    检测逻辑    ********
                                    首次安装或者更新包安装，sid和sdcard、private文件必须MOT掉，否则都是有问题的
                                    1.检查sdcard、private下core文件是否有MODIFY
                                    2.检查sdcard、private下core文件MOT（Modified On Time：最后修改时间）是否是相近
                                    3.检查sdcard、private下core文件记录的sid和config的sid是否相同
                                    */
                                
                                /** sdcard 读取config、private 读取config和渠道写文件
                                 * 从/sdcard/.imu.imusic.cn/BGN8IKJUs1hC5QKBbqY1JQPV、/private/BGN8IKJUs1hC5QKBbqY1JQPV文件读取
                                                       1.文件是否被修改的标记FileModify
                                                       2.文件最后修改时间
                                                       3.sid和config ctn的sid值是否相等
                                 */
                                SidFileInfo appSidFileInfo = detectSidFile(getAppSidFilePath(mAppContext));
                                // Each result is null when the file is missing or its path is
                                // empty.
                                SidFileInfo externalSidFileInfo = detectSidFile(getExternalSidFilePath(mAppContext));
                                
                                /**
                                 * 必须同时存在，同时MOT、sid和config ctn的sid值相同,则不上传
                                 */
                                if(appSidFileInfo != null && externalSidFileInfo != null 
                                        &&!appSidFileInfo.isFileModify && ! externalSidFileInfo.isFileModify && Math.abs(appSidFileInfo.lastModifyTime - externalSidFileInfo.lastModifyTime) <= DEVIATION_TIME_MS
                                        && (appSidFileInfo.sid == externalSidFileInfo.sid) && (appSidFileInfo.sid == NetConfig.getIntConfig("sid", 0)) ) {
                                  
                                    // Reached only when both files exist, neither is marked
                                    // modified, their modification times differ by at most 10 000
                                    // ms, and both hold the configured sid; e.g. times 4 000 ms
                                    // apart with sids 12, 12 and a configured 12 pass, and any
                                    // other case is reported.
                                    printlnLog("ChannelDetect Pass");
                                } 
                                else {
                                    // Booleans are sent as 1 or 0; a missing file is reported with
                                    // sid 0 and not modified.
                                    CmdChannelDetect cmdChannelDetect =  new CmdChannelDetect();
                                    /** 检测逻辑 */
                                    cmdChannelDetect.request.isRoot = checkRoot() ? 1 : 0;
                                    cmdChannelDetect.request.isXposed = checkXposed(mAppContext) ? 1 : 0;
                                    cmdChannelDetect.request.isSensor = checkSensor(mAppContext) ? 1 : 0;
                                    cmdChannelDetect.request.sysApiLevel = android.os.Build.VERSION.SDK_INT;
                                    cmdChannelDetect.request.manufacturer = android.os.Build.MANUFACTURER;
                                    cmdChannelDetect.request.board = android.os.Build.BOARD;
                                    cmdChannelDetect.request.model = android.os.Build.MODEL;
                                    cmdChannelDetect.request.imei = PhoneUtil.getInstance(mAppContext).getIMEI();
                                    cmdChannelDetect.request.isAppInstallOrReset = isAppInstallOrReset ? 1 : 0;
                                    cmdChannelDetect.request.isAppUpdate = isAppUpdate ? 1 : 0;
                                    cmdChannelDetect.request.isAppSidFileExist = appSidFileInfo != null ? 1 : 0;
                                    cmdChannelDetect.request.isExternalSidFileExist = externalSidFileInfo != null ? 1 : 0;
                                    cmdChannelDetect.request.appSidFileSid = appSidFileInfo != null ? appSidFileInfo.sid : 0;
                                    cmdChannelDetect.request.externalSidFileSid = externalSidFileInfo != null ? externalSidFileInfo.sid : 0;
                                    cmdChannelDetect.request.isAppSidFileModify = appSidFileInfo != null && appSidFileInfo.isFileModify ? 1 : 0;
                                    cmdChannelDetect.request.isExternalSidFileModify = externalSidFileInfo != null && externalSidFileInfo.isFileModify ? 1 : 0;
                                    // 1 only when both files exist and their modification times
                                    // differ by less than DEVIATION_TIME_MS.
                                    cmdChannelDetect.request.isSidFilesCreatInSameTime = (externalSidFileInfo != null && appSidFileInfo != null && Math.abs(externalSidFileInfo.lastModifyTime - appSidFileInfo.lastModifyTime) < DEVIATION_TIME_MS)? 1 : 0;
                                    
                                    // 发请求提交检测结果至服务器
                                    NetworkManager.getInstance().connector(mAppContext, cmdChannelDetect, null);
                                    // The files are rewritten with the sid passed in, while the
                                    // next pass test compares them with the configured sid.
                                    reCreateSidFiles(sid);
                                }
                            }
                            catch (Exception e) { e.printStackTrace(); }
                            catch (Error e) { e.printStackTrace(); }
                        }
                        
                    }.start();
                }
        	}, 2000);
        	
        }
        catch (Exception e) {e.printStackTrace();}
    }
    
    /**
     * 检测XPosed模块是否存在
     */
    private boolean checkXposed(Context context) {
        return FindHook.isHook(context);
    }
    
    /**
     * 检测传感器是否支持
     */
    private boolean checkSensor(Context context) {
        // Returns true whenever the sensor service is obtained; it does not look for any
        // particular sensor.
        boolean isSupportSensor = false;
        if (context == null) {
            return false;
        }
        try {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                isSupportSensor = true;
            }
        }
        catch (Exception e) {e.printStackTrace();}
        return isSupportSensor;
    }
    
    /**
     * 检测手机api兼容性
     */
    private void TestSysApi() {
        if (Build.VERSION.SDK_INT >= 14) {
            String version = Build.getRadioVersion();
        }
        if (Build.VERSION.SDK_INT >= 17) {
            long elapsedRealTime = SystemClock.elapsedRealtimeNanos();
        }
    }
    
    /** 
     * check root
     */
    private boolean checkRoot() {
        boolean isRooted = false;
        Object prop = null;
        try {
            // SystemProperties is reached by reflection; catching Throwable means a missing class
            // or method just leaves prop null, and the su file checks decide.
            Method getMethod = Class.forName("android.os.SystemProperties").getMethod("get", new Class[] { String.class });
            prop = getMethod.invoke(null, new Object[] { "ro.secure" });
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
        
        // A ro.secure value of "0" alone counts as rooted; otherwise the listed su binary paths
        // are checked.
        if (prop != null && "0".equals(prop)) {
            isRooted = true;
        }
        else if ((new File("/system/xbin/su")).exists() 
                || (new File("/system/bin/su")).exists()
                || (new File("/system/sbin/su")).exists()
                || (new File("/sbin/su")).exists()
                || (new File("/vendor/bin/su")).exists()){
            isRooted = true;
        }
        // Final fallback when neither the property nor any su binary matched.
        if (isRooted == false) {
            isRooted = (new File("/system/app/Superuser.apk")).exists();
        }
        return isRooted;
    }
    
    /**
     * detect sid file
     */
    private SidFileInfo detectSidFile(String filePath) {
        SidFileInfo sidFileInfo = null;
        synchronized(Lock) {
            try {
                // The path getters return an empty string when the context is null, which ends up
                // here as a null result.
                if(TextUtils.isEmpty(filePath)) return null;
                
                File sidFile = new File(filePath);
                if (sidFile == null || !sidFile.exists()) {
                    return null;
                }
                // Created only after the file is found, so a non-null result always means the file
                // exists, even when its contents cannot be read.
                sidFileInfo = new SidFileInfo();
                sidFileInfo.lastModifyTime = sidFile.lastModified();
                // Counts as modified by default; only a matching fourth line below clears the
                // flag.
                sidFileInfo.isFileModify = true;
                BufferedReader reader = null;
                try {
                    FileReader fileReader = new FileReader(sidFile);
                    reader = new BufferedReader(fileReader);
                    String tmp = null;
                    int index = 0;
                    // writeToFile separates values with "\r", which readLine treats as a line end,
                    // so its four values come back as indexes 0 to 3.
                    while ((tmp = reader.readLine()) != null) {
                        if(0 == index) {
                            // isDigitsOnly accepts an empty line, and parseInt then throws, as it
                            // does for a number too large for int; the outer catch returns the
                            // partly filled info with isFileModify still true.
                            if(TextUtils.isDigitsOnly(tmp)){
                                sidFileInfo.sid = Integer.parseInt(tmp);
                            }
                        }
                        else if(1 == index){
                            sidFileInfo.subChannelId =  tmp;
                        }
                        else if(2 == index){
                            sidFileInfo.appVerCode =  tmp;
                        }
                        else if(3 == index){
                            if(TextUtils.isDigitsOnly(tmp)){
                                Long lastRecordTime = Long.parseLong(tmp);
                                if(lastRecordTime != null) {
                                    // Compares the recorded time with the file's modification
                                    // time, e.g. recorded 1 000 000 and modified 1 004 500 gives 4
                                    // 500, within 10 000, so not modified.
                                    boolean isRecordModifyTime = Math.abs(lastRecordTime - sidFile.lastModified()) <= DEVIATION_TIME_MS ? false : true;
                                    // Creating or removing entries in the parent directory moves
                                    // its modification time, so such a change after the file was
                                    // written also marks it modified.
                                    boolean isDirModifyTime = Math.abs(lastRecordTime - sidFile.getParentFile().lastModified()) <= DEVIATION_TIME_MS ? false : true;
                                    
                                    if(isRecordModifyTime || isDirModifyTime) {
                                        sidFileInfo.isFileModify = true;
                                    }
                                    else {
                                        sidFileInfo.isFileModify = false;
                                    }
                                }
                            }
                        }
                        index++;
                    }
                }
                catch (IOException e) {e.printStackTrace();}
                finally {
                    // Closing the BufferedReader also closes the FileReader it wraps.
                    if (reader != null) {
                        try {
                            reader.close();
                        }catch (IOException e) {e.printStackTrace();}
                    }
                }
            }catch (Exception e) {e.printStackTrace();}
        }
        return sidFileInfo;
    }
    
    /**
     * re create sid files
     */
    private void reCreateSidFiles(final int sid) {
        try {
            // Same zero-sid rule as startDetect, so an empty value is never written.
            if (mAppContext == null || sid == 0) {
                return;
            }
            
            new Thread() {

                @Override
                public void run() {
                    synchronized(Lock) {
                        try {
                            String subChannelId = NetConfig.getStringConfig("subChannelId", "");
                            String clientVer = NetConfig.getStringConfig("clientVer", "");
                            // 1.删除存储的核心文件
                            String appSidDirPath = getAppSidDirPath(mAppContext);
                            // Both directories are removed first, so no stale files from an
                            // earlier write stay beside the new ones.
                            FileUtil.deleteFile(appSidDirPath);
                            
                            String externalSidDirPath = getExternalSidDirPath(mAppContext);
                            FileUtil.deleteFile(externalSidDirPath);
                            
                            // 2.写入最新sid
                            String appSidDirPath1 = getAppSidDirPath(mAppContext);
                            File appSidDir = new File(appSidDirPath1);
                            // The directory is recreated just before the file is written, keeping
                            // the file time, directory time and recorded time within the 10 000 ms
                            // window that detectSidFile checks.
                            appSidDir.mkdirs();
                            String appSidFilePath = getAppSidFilePath(mAppContext);
                            File appSidFile = new File(appSidFilePath);
                            writeToFile(appSidFile, sid, subChannelId, clientVer);
                            
                            String externalSidDirPath1 = getExternalSidDirPath(mAppContext);
                            File externalSidDir = new File(externalSidDirPath1);
                            externalSidDir.mkdirs();
                            String ctnSidFilePath = getExternalSidFilePath(mAppContext);
                            File ctnSidFile = new File(ctnSidFilePath);
                            // Failures on either path are only printed; the next detection then
                            // finds a missing file and reports again.
                            writeToFile(ctnSidFile, sid, subChannelId, clientVer);
                        }catch (Exception e) { e.printStackTrace(); }
                        
                    }
                }
                
            }.start();
            
        }
        catch (Exception e) { e.printStackTrace(); }
    }
    
    /**
     * write to file
     */
    private void writeToFile(File file, int sid, String subChannelId, String clientVer) {
        if (file == null) {
            return;
        }
        
        if (!file.exists()) {
            try {
                file.createNewFile();
            }catch (IOException e) {e.printStackTrace();}
        }
         
        FileWriter fw = null;
        try {
            // 内容处理
            fw = new FileWriter(file, false);
            // Values are separated by "\r", with no separator after the final time value.
            fw.write(sid + "\r");
            fw.write(subChannelId + "\r");
            fw.write(clientVer + "\r");
            long lastRecordTime = System.currentTimeMillis();
            // 毫秒部分置为0，即控制在秒级
            lastRecordTime = lastRecordTime - lastRecordTime % 1000;
            fw.write(lastRecordTime + "");
        }
        catch (IOException e) {e.printStackTrace();}
        finally {
            if (fw != null) {
                try {
                    // Flush and close are tried separately, so a failed flush still lets close
                    // run.
                    fw.flush();
                }catch (IOException e) {e.printStackTrace();}
                try {
                    fw.close();
                }catch (IOException e) {e.printStackTrace();}
                fw = null;
            }
        }
    }

    /**
     * Returns an empty string when context is null; otherwise a fixed subdirectory of the app's
     * files directory, ending in "/".
     */
    private String getAppSidDirPath(Context context) {
        String appSidDirPath = "";
        if (context != null) {
            appSidDirPath = context.getFilesDir().getAbsolutePath() + "/C8A07C89690E181ITIMi2CA0/";
        }
        return appSidDirPath;
    }
    
    private String getAppSidFilePath(Context context) {
        String appSidFilePath = "";
        if (context != null) {
            appSidFilePath = getAppSidDirPath(context) + SID_FILE_NAME;
        }
        return appSidFilePath;
    }
    
    /**
     * Returns an empty string when context is null; otherwise a hidden directory at the external
     * storage root, ending in "/".
     */
    private String getExternalSidDirPath(Context context) {
        String ctnSidDirPath = "";
        if (context != null) {
            // Only the package com.fenberen.iting uses its own external directory, so other packages
            // share /.imu.imusic.cn/.
            if ("com.fenberen.iting".equals(context.getPackageName())) {
                ctnSidDirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/.iting.imusic.cn/";
            } else {
                ctnSidDirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/.imu.imusic.cn/";
            }
        }
        return ctnSidDirPath;
    }
    
    private String getExternalSidFilePath(Context context) {
        String ctnSidFilePath = "";
        if (context != null) {
            ctnSidFilePath = getExternalSidDirPath(context) + SID_FILE_NAME;
        }
        return ctnSidFilePath;
    }
    
    /**
     * 获取app运行时间
     * 秒单位
     */
    private long getAppRunningTimeInSecond(Context context) {
        long runningTime = 0;
        if (context != null) {
            // Defaults to 0 when the key has never been written, which makes uploadRunningTime
            // skip the request.
            runningTime = SharedPreferencesUtil.getLongConfig(context, "imusic", SPF_KEY_RUNNINGTIME, Long.valueOf(0));
        }
        return runningTime;
    }
    
    /**
     * 记录app运行时间
     * 秒单位
     */
    private void setAppRunningTimeInSecond(Context context, long appRuningTime) {
        if (context != null) {
            try {
               // Same preferences file that getAppRunningTimeInSecond reads; commit writes
               // synchronously, so the value is stored before onAppExit returns.
               SharedPreferences sf = context.getSharedPreferences("imusic", Context.MODE_PRIVATE);
               SharedPreferences.Editor editor = sf.edit();
               editor.putLong(SPF_KEY_RUNNINGTIME, appRuningTime);
               editor.commit();
           }catch(Exception e) {e.printStackTrace();}
        }
    }
    
    
    private void printlnLog(String log) {
    }
}
