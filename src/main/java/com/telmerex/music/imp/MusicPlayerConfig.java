/*
 * Keeps one process-wide table of player settings as strings and hands them out as typed values.
 * initConfig fills it once, in this order: built-in defaults, a player.properties resource on the
 * class path, a player.properties asset, then a player.properties file at the root of mounted
 * external storage. Each later source overwrites keys set by earlier ones. The typed getters fall
 * back to zero when a value is missing or not shaped like the wanted number, and setConfig and
 * isDownloadPlay overwrite single entries at any time.
 */
package com.telmerex.music.imp;

import android.content.Context;
import android.os.Environment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

public final class MusicPlayerConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Values are stored raw, so a badly formed value is kept as given and only turns into 0 when a
     * typed getter reads it.
     */
    private static final Map<String, String> configMap = new HashMap<String, String>();
    /**
     * Matches optional digits, an optional dot, then at least one digit: "0.8", ".5" and "12"
     * match, while "-1", "1." and "1e3" do not.
     */
    private static final Pattern floatPattern = Pattern.compile("^\\d*\\.?\\d+$");
    /**
     * Digits only, so a sign or a dot makes getInteger and getLong fall back to 0.
     */
    private static final Pattern integerPattern = Pattern.compile("^\\d*$");

    private MusicPlayerConfig() {
    }

    /**
     * Example: the default maxPlay "0.8" passes isDecimal and gives 0.8f. A missing key reads as
     * null, which isDecimal rejects, so 0f is returned rather than null.
     */
    public static Float getFloat(String configKey) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{configKey}, null, changeQuickRedirect, true, 21180, new Class[]{String.class}, Float.class);
        if (proxyResult.isSupported) {
            return (Float) proxyResult.result;
        }
        Float value = 0f;
        String configValue = configMap.get(configKey);
        if (isDecimal(configValue)) {
            value = Float.valueOf(configValue);
        }
        return value;
    }

    private static boolean isDecimal(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 21181, new Class[]{String.class}, boolean.class);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : str != null && floatPattern.matcher(str).find();
    }

    /**
     * Example: readSize "2048" gives 2048, while maxPlay "0.8" fails isDigits and gives 0.
     */
    public static Integer getInteger(String configKey) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{configKey}, null, changeQuickRedirect, true, 21182, new Class[]{String.class}, Integer.class);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        Integer value = 0;
        String configValue = configMap.get(configKey);
        if (isDigits(configValue)) {
            value = Integer.valueOf(configValue);
        }
        return value;
    }

    private static boolean isDigits(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 21183, new Class[]{String.class}, boolean.class);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : str != null && integerPattern.matcher(str).find();
    }

    /**
     * Same check as getInteger, so meantime "1000" gives 1000L.
     */
    public static Long getLong(String configKey) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{configKey}, null, changeQuickRedirect, true, 21184, new Class[]{String.class}, Long.class);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }
        Long value = 0L;
        String configValue = configMap.get(configKey);
        if (isDigits(configValue)) {
            value = Long.valueOf(configValue);
        }
        return value;
    }

    /**
     * Returns the raw string, or null for a key that was never set; no default applies.
     */
    public static String getString(String configKey) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{configKey}, null, changeQuickRedirect, true, 21185, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return configMap.get(configKey);
    }

    /**
     * 加载播放器配置
     */
    public static void initConfig(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 21186, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // Loading runs only while the table is empty, so repeated calls do nothing. A setConfig or
        // isDownloadPlay call made before this one also leaves the table non-empty, and all
        // loading is then skipped.
        if (!configMap.isEmpty()) {
            return;
        }
        try {
            // Defaults go in first so every file source below can override them key by key.
            loadDefaults();
            //加载类路径中的配置文件
            InputStream is = MusicPlayerConfig.class.getClassLoader().getResourceAsStream("com/telmerex/music/imp/player.properties");
            // loadProperties ignores a null stream, so a missing class-path resource just skips
            // this source.
            loadProperties(is);
            List<String> mList = Arrays.asList(context.getAssets().list(""));
            //加载assets中的配置文件
            if (mList.contains("player.properties")) {
                is = context.getAssets().open("player.properties");
                loadProperties(is);
            }

            //加载SDCARD中的配置文件
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String rootpath = Environment.getExternalStorageDirectory().getPath();
                // The separator is added only when the root path lacks a trailing slash, which
                // avoids a doubled slash.
                String filepath = rootpath + (rootpath.endsWith("/") ? "player.properties" : "/" + "player.properties");
                File f = new File(filepath);
                if (f.exists()) {
                    is = new FileInputStream(filepath);
                    loadProperties(is);
                }
            }
            if (null != is) {
                is.close();
            }
        } catch (IOException e) {
            // A failure while listing or opening skips the remaining sources, but keys already
            // copied stay in the table.
            e.printStackTrace();
        }

    }


    private static void loadDefaults() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 21187, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        configMap.put("onlinemusic", "download");
        configMap.put("onlineCacheFile", "RAM");
        configMap.put("bufferSize", "5");
        configMap.put("bufferKB", "50");
        configMap.put("meantime", "1000");
        configMap.put("readSize", "2048");
        configMap.put("maxPlay", "0.8");
        configMap.put("morePlayer", "true");
        configMap.put("computingTime", "true");
    }

    /**
     * 加载指定输入流中的配置信息
     *
     * @param is 待加载配置的输入流
     */
    private static void loadProperties(InputStream is) {
        if (PatchProxy.proxy(new Object[]{is}, null, changeQuickRedirect, true, 21188, new Class[]{InputStream.class}, Void.TYPE).isSupported) {
            return;
        }
        if (null == is) {
            return;
        }
        Properties pp = new Properties();
        try {
            pp.load(is);
            // Keys are copied only after load returns, so a stream that fails to parse adds
            // nothing.
            for (Enumeration enumeration = pp.propertyNames(); enumeration.hasMoreElements(); ) {
                String key = (String) enumeration.nextElement();
                configMap.put(key, pp.getProperty(key));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores "download" for true and "online" for false, replacing any loaded value.
     */
    public static void isDownloadPlay(boolean playLocalSong) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(playLocalSong ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 21189, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        configMap.put("onlinemusic", playLocalSong ? "download" : "online");
    }

    /**
     * Because initConfig only loads into an empty table, this is how values change after loading.
     */
    public static void setConfig(String key, String value) {
        if (PatchProxy.proxy(new Object[]{key, value}, null, changeQuickRedirect, true, 21190, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        configMap.put(key, value);
    }
}
