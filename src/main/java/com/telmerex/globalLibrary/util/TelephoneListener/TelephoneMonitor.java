/*
 * Chooses and starts device-specific call-state listeners. registTelephoneListener first fills a
 * static map from up to three phone.properties sources: a classpath resource, the app's assets,
 * then external storage. It detaches the listeners from any earlier call, then reflectively
 * creates every listed PhoneListener class whose model list holds "*" or the given model name.
 * Each new listener gets the handler, is registered and is kept in a static list, which
 * unregisTelephoneListener later detaches and empties. The map is loaded once and reused while it
 * has entries.
 */
package com.telmerex.globalLibrary.util.TelephoneListener;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 监听电话
 *
 */
public final class TelephoneMonitor {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Maps a listener class name to its model names. An entry from a later source replaces one
     * with the same key from an earlier source.
     */
    private static Map<String,List<String>> phoneConfig;
    /**
     * Listeners attached by the latest registTelephoneListener call, kept so they can be detached
     * again.
     */
    private static ArrayList<PhoneListener> listeners = new ArrayList<PhoneListener>();
    
    
    /**
     * 注册电话监听器
     * @param context Context
     * @param modelName 机型名称，用于匹配配置中的监听器
     * @param handler 发送监听到电话状态的handler,handler可以接受到PhoneListener.TYPE_IDLE PhoneListener.TYPE_OFFHOOK PhoneListener.TYPE_RINGING三个类型的消息
     */
    public static void registTelephoneListener(Context context,String modelName,Handler handler) {
        if (PatchProxy.proxy(new Object[]{context, modelName, handler}, null, changeQuickRedirect, true, 5935, new Class[]{Context.class, String.class, Handler.class}, Void.TYPE).isSupported) {
            return;
        }
        loadConfig(context);
        // Detaching first means a second registration replaces the earlier listeners instead of
        // adding to them.
        unregisTelephoneListener(context);
        if (phoneConfig != null && !phoneConfig.isEmpty()) {
            for (Map.Entry<String, List<String>> entry : phoneConfig.entrySet()) {
                List<String> models = entry.getValue();
                // Example: with the lines "x.A=m1,m2" and "x.B=*" and modelName "m2", both x.A and
                // x.B are created. Values are split without trimming, so "m1, m2" yields " m2",
                // which does not match "m2".
                if (models.contains("*") || models.contains(modelName)) {
                    try {
                        // Loads the class without running its static initializer. newInstance
                        // needs an accessible no-arg constructor. A missing class, a class that is
                        // not a PhoneListener, or a failure in regist is printed, and the
                        // remaining entries are still processed.
                        Class<?> listenerClass = Class.forName(entry.getKey(), false, TelephoneMonitor.class.getClassLoader());
                        PhoneListener phoneListener = listenerClass.asSubclass(PhoneListener.class).newInstance();
                        // The handler is set before regist so even the first callback has a
                        // target.
                        phoneListener.setHandler(handler);
                        phoneListener.regist(context);
                        listeners.add(phoneListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    //加载cfg配置
    private static void loadConfig(Context context){
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 5936, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // After any entry has loaded, later calls return here, so edited files are not reread. If
        // every source turned out empty, each call reads them all again.
        if(phoneConfig == null){
            phoneConfig = new HashMap<String, List<String>>();
        }
        if(!phoneConfig.isEmpty()){
            return;
        }
        try {
            // jar包里面的
            String phoneFileName="phone.properties";
            // Order sets priority: the packaged resource comes first, then assets, then external
            // storage, each overwriting equal keys from the one before.
            InputStream ins = TelephoneMonitor.class.getClassLoader().getResourceAsStream("com/telmerex/globalLibrary/util/TelephoneListener/phone.properties");
            if(ins!=null){
                loadProperties(ins);
                ins.close();
            }
            //asset中配置的
            if (Arrays.asList(context.getAssets().list("")).contains(phoneFileName)) {
                ins = context.getAssets().open(phoneFileName);
                loadProperties(ins);
                ins.close();
            }
            // SD卡上配置的
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                String filePath = Environment.getExternalStorageDirectory().getPath();
                // Appends the file name with exactly one slash, whether or not the storage path
                // already ends in "/".
                filePath += filePath.endsWith("/") ? phoneFileName : ("/" + phoneFileName);
                File sdcardFile = new File(filePath);
                if (sdcardFile.exists()) {
                    ins = new FileInputStream(filePath);
                    loadProperties(ins);
                    ins.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    private static void loadProperties(InputStream ins) {
        if (PatchProxy.proxy(new Object[]{ins}, null, changeQuickRedirect, true, 5937, new Class[]{InputStream.class}, Void.TYPE).isSupported) {
            return;
        }
        if(ins == null){
            return;
        }
        Properties properties = new Properties();
        try {
            properties.load(ins);
            final Enumeration<?> names = properties.propertyNames();
            while (names.hasMoreElements()) {
                // Each key is taken as a fully qualified PhoneListener class name, and its value
                // as comma-separated model names.
                String listener = (String) names.nextElement();
                String models = properties.getProperty(listener);
                String[] arr = models.split(",");
                // An empty value gives the one-element list [""], which matches only an empty
                // model name.
                List<String> modelList = Arrays.asList(arr);
                phoneConfig.put(listener,modelList);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Only static members are used, so no instance is created.
     */
    private TelephoneMonitor() {
    }
    
    /**
     * 关闭电话监听器
     */
    public static void unregisTelephoneListener(Context context){
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 5938, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // Each listener is detached with the caller's context, then the list is cleared so a later
        // registration starts with none active.
        if(listeners != null && !listeners.isEmpty()){
            for(PhoneListener listener :listeners){
                listener.unregist(context);
            }
            listeners.clear();
        }
    }
}
