/*
 * Points a WebView's HTTP traffic at a given proxy host and port, or removes the proxy, by
 * reaching into platform internals through reflection. setProxy and clearProxy choose one routine
 * by Build.VERSION.SDK_INT. Up to 3.2, the routine sets the proxy host on the WebView network
 * request queue. From 4.0 to 4.3, it pushes a ProxyProperties object through the WebView core's
 * Java bridge. From 4.4 on, it sets the JVM proxy system properties and then calls onReceive
 * directly on this app's registered ProxyChangeListener receivers. Clearing sends a null host and
 * port 0 through the same routines, and getFieldValue reads private fields for the three older
 * paths.
 */
package com.telmerex.imusic.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.ArrayMap;
import android.util.Log;
import android.webkit.WebView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

import org.apache.http.HttpHost;

/**
 * Holds only static methods; all state it changes lives in WebView internals or in JVM system
 * properties, not in this class.
 */
public class ProxyUtil {
    // IMPORTANT: Note that this code is not guaranteed to work with future
    // version of WebView (it is using reflection!). Extensive testing is a MUST.

    public static boolean setProxy(WebView webView, String host, int port) {
        // The tests run from oldest to newest, so each branch covers the levels above the previous
        // cutoff up to its own; SDK 15 fails the first test (cutoff 13) and passes the second
        // (cutoff 15), which selects setProxyApi14.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) { // 3.2 and bellow
            return setProxyLegacy(webView, host, port);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) { // 4.0 - 4.0.4
            return setProxyApi14(webView, host, port);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) { // 4.1 - 4.3
            return setProxyApi16(webView, host, port);
        } else { // 4.4+
            // The newest path also needs the application's class name, because it reads the loaded
            // APK field through that class.
            return setProxyApi19(webView, host, port, "com.telmerex.imusic.controller.ImusicApplication");
        }
    }

    /**
     * Uses the same version split as setProxy; a null host with port 0 tells each routine to
     * remove the proxy instead of setting one.
     */
    public static boolean clearProxy(WebView webView) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) { // 3.2 and bellow
            return setProxyLegacy(webView, null, 0);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) { // 4.0 - 4.0.4
            return setProxyApi14(webView, null, 0);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) { // 4.1 - 4.3
            return setProxyApi16(webView, null, 0);
        } else { // 4.4+
            return setProxyApi19(webView, null, 0, "com.telmerex.imusic.controller.ImusicApplication");
        }
    }

    /**
     * Up to 3.2: gets the Network singleton for the WebView's context, reads its private request
     * queue, and overwrites that queue's proxy host field.
     */
    private static boolean setProxyLegacy(WebView webView, String host, int port) {
        Log.d("ProxyUtil", "Setting proxy with <= 3.2 API.");

        boolean ret = true;
        HttpHost proxyServer = null;
        Class networkClass = null;
        Object networkObj = null;

        // A null host stores a null HttpHost, which removes the proxy; the port is ignored in that
        // case.
        if (host == null) {
            proxyServer = null;
        } else {
            proxyServer = new HttpHost(host, port);
        }

        try {
            networkClass = Class.forName("android.webkit.Network");
            if (networkClass == null) {
                Log.e("ProxyUtil",
                        "failed to get class for android.webkit.Network");
                return false;
            }
            Method getInstanceMethod = networkClass.getMethod("getInstance",
                    new Class[] { Context.class });
            if (getInstanceMethod == null) {
                Log.e("ProxyUtil", "failed to get getInstance method");
            }

            // getInstance is called as a static method, so invoke ignores the class object passed
            // as its receiver.
            networkObj = getInstanceMethod.invoke(networkClass,
                    new Object[] { webView.getContext() });
        } catch (Exception ex) {
            Log.e("ProxyUtil", "error getting network: " + ex);
            return false;
        }
        if (networkObj == null) {
            Log.e("ProxyUtil", "error getting network: network is null");
            return false;
        }
        Object requestQueueObj;
        try {
            requestQueueObj = getFieldValue(networkClass
                    .getDeclaredField("mRequestQueue"), networkObj);
        } catch (Exception ex) {
            Log.e("ProxyUtil", "error getting field value");
            return false;
        }
        if (requestQueueObj == null) {
            Log.e("ProxyUtil", "Request queue is null");
            return false;
        }
        Field proxyHostField;
        try {
            Class queueClass = Class.forName("android.net.http.RequestQueue");

            proxyHostField = queueClass.getDeclaredField("mProxyHost");
        } catch (Exception ex) {
            Log.e("ProxyUtil", "error getting proxy host field");
            return false;
        }

        // The field's accessibility flag is saved here and restored in finally, so the Field is
        // left as it was found even when set throws.
        boolean temp = proxyHostField.isAccessible();
        try {
            proxyHostField.setAccessible(true);
            proxyHostField.set(requestQueueObj, proxyServer);
        } catch (Exception ex) {
            Log.e("ProxyUtil", "error setting proxy host");
            return false;
        } finally {
            proxyHostField.setAccessible(temp);
        }

        Log.d("ProxyUtil", "Setting proxy with <= 3.2 API successful!");
        return ret;
    }

    /**
     * From 4.0 to 4.0.4: follows WebView to mWebViewCore, then mBrowserFrame, then sJavaBridge,
     * and calls the bridge's updateProxy with a new ProxyProperties.
     */
    private static boolean setProxyApi14(WebView webView, String host, int port) {
        boolean ret = true;

        try {
            Log.d("ProxyUtil", "Setting proxy with 4.0 API.");

            Class webViewCoreClass = Class
                    .forName("android.webkit.JWebCoreJavaBridge");
            Class proxyPropertiesClass = Class
                    .forName("android.net.ProxyProperties");
            Method updateProxyInstanceMethod = webViewCoreClass
                    .getDeclaredMethod("updateProxy", new Class[] { proxyPropertiesClass });

            Class webViewClass = Class.forName("android.webkit.WebView");
            Field mWebViewCoreField = webViewClass
                    .getDeclaredField("mWebViewCore");
            Object mWebViewCoreFieldInstnace = getFieldValue(mWebViewCoreField,
                    webView);

            Class WebViewCoreClass = Class.forName("android.webkit.WebViewCore");
            Field mBrowserFrameField = WebViewCoreClass
                    .getDeclaredField("mBrowserFrame");
            Object mBrowserFrame = getFieldValue(mBrowserFrameField,
                    mWebViewCoreFieldInstnace);

            Class BrowserFrameClass = Class
                    .forName("android.webkit.BrowserFrame");
            Field sJavaBridgeField = BrowserFrameClass
                    .getDeclaredField("sJavaBridge");
            // A null anywhere along this chain makes a later reflective call throw, which ends in
            // the catch below and returns false.
            Object sJavaBridge = getFieldValue(sJavaBridgeField, mBrowserFrame);

            Class ProxyPropertiesClass = Class
                    .forName("android.net.ProxyProperties");
            Constructor proxyPropertiesCtor = ProxyPropertiesClass
                    .getConstructor(new Class[] { String.class, int.class,
                            String.class });
            // The third constructor argument is passed as null; when clearing, host is null and
            // port is 0.
            Object proxyProperties = proxyPropertiesCtor
                    .newInstance(new Object[] { host, port, null });

            updateProxyInstanceMethod.invoke(sJavaBridge,
                    new Object[] { proxyProperties });
            Log.d("ProxyUtil", "Setting proxy with 4.0 API successful!");
        } catch (Exception ex) {
            // Every failure along the chain is reported through this one log line, and it turns
            // the result to false.
            Log.e("ProxyUtil", "failed to set HTTP proxy: " + ex);
            ret = false;
        }

        return ret;
    }

    /**
     * From 4.1 to 4.3: the same chain as the 4.0 routine, except the core object is reached
     * through WebViewClassic.fromWebView instead of through a field of WebView.
     */
    private static boolean setProxyApi16(WebView webView, String host, int port) {
        boolean ret = true;

        Log.d("ProxyUtil", "Setting proxy with 4.1 - 4.3 API.");

        try {
            Class wvcClass = Class.forName("android.webkit.WebViewClassic");
            Class wvParams[] = new Class[1];
            wvParams[0] = Class.forName("android.webkit.WebView");
            Method fromWebViewMethod = wvcClass.getDeclaredMethod(
                    "fromWebView", wvParams);
            // fromWebView is invoked with a null receiver, as a static method that takes the
            // WebView.
            Object webViewClassic = fromWebViewMethod.invoke(null,
                    new Object[] { webView });

            Field mWebViewCoreField = wvcClass
                    .getDeclaredField("mWebViewCore");
            Object webViewCoreObject = getFieldValue(mWebViewCoreField,
                    webViewClassic);

            Class wvccClass = Class.forName("android.webkit.WebViewCore");
            Field mBrowserFrameField = wvccClass
                    .getDeclaredField("mBrowserFrame");
            Object mBrowserFrameObject = getFieldValue(mBrowserFrameField,
                    webViewCoreObject);

            Class bfClass = Class.forName("android.webkit.BrowserFrame");
            Field sJavaBridgeField = bfClass.getDeclaredField("sJavaBridge");
            Object sJavaBridgeObject = getFieldValue(sJavaBridgeField,
                    mBrowserFrameObject);

            Class ppClass = Class.forName("android.net.ProxyProperties");
            Class[] ppConstructorParams = new Class[3];
            ppConstructorParams[0] = String.class;
            ppConstructorParams[1] = int.class;
            ppConstructorParams[2] = String.class;
            Constructor ppConst = ppClass.getConstructor(ppConstructorParams);
            // The varargs newInstance packs host, the autoboxed port and null as the three
            // constructor arguments.
            Object proxyPropertiesObject = ppConst.newInstance(host, port, null);

            Class jsbClass = Class.forName("android.webkit.JWebCoreJavaBridge");
            Method updateProxyMethod = jsbClass.getDeclaredMethod(
                    "updateProxy", ppClass);
            updateProxyMethod.invoke(sJavaBridgeObject, proxyPropertiesObject);
        } catch (Exception ex) {
            // Any exception returns false at once, so the success log below is reached only when
            // updateProxy was invoked without error.
            Log.e("ProxyUtil",
                    "Setting proxy with >= 4.1 API failed with error: "
                            + ex.getMessage());
            return false;
        }

        Log.d("ProxyUtil", "Setting proxy with 4.1 - 4.3 API successful!");
        return ret;
    }

    /**
     * 4.4 and later: sets the JVM-wide proxy properties, then finds the receivers in this app's
     * loaded APK whose class name contains ProxyChangeListener and calls their onReceive directly.
     */
    @SuppressLint("NewApi")
    private static boolean setProxyApi19(WebView webView, String host, int port,
                                         String applicationClassName) {
        Log.d("ProxyUtil", "Setting proxy with >= 4.4 API.");

        Context appContext = webView.getContext().getApplicationContext();
        // The http and https properties get the same host and port; a null host clears all four,
        // and this affects any other code in the process that reads these properties.
        if (host == null) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        } else {
            System.setProperty("http.proxyHost", host);
            // The port is turned into a string by concatenation, so 8080 becomes "8080".
            System.setProperty("http.proxyPort", port + "");
            System.setProperty("https.proxyHost", host);
            System.setProperty("https.proxyPort", port + "");
        }

        try {
            Class applictionCls = Class.forName(applicationClassName);
            // getField finds only public fields, declared on the named class or inherited; the
            // value is then read from the application context, which must be an instance of that
            // class or get throws.
            Field loadedApkField = applictionCls.getField("mLoadedApk");
            loadedApkField.setAccessible(true);
            Object loadedApk = loadedApkField.get(appContext);
            Class loadedApkCls = Class.forName("android.app.LoadedApk");
            Field receiversField = loadedApkCls
                    .getDeclaredField("mReceivers");
            receiversField.setAccessible(true);
            // mReceivers holds inner ArrayMaps whose keys are receiver objects, so the loop walks
            // two levels to reach each receiver.
            ArrayMap receivers = (ArrayMap) receiversField.get(loadedApk);
            Iterator iterator = receivers.values().iterator();
            while (iterator.hasNext()) {
                Object receiverMap = iterator.next();
                for (Object rec : ((ArrayMap) receiverMap).keySet()) {
                    Class clazz = rec.getClass();
                    // Receivers are matched by a substring of their class name, so each matching
                    // class is called with the application context and a new PROXY_CHANGE intent.
                    if (clazz.getName().contains("ProxyChangeListener")) {
                        Method onReceiveMethod = clazz.getDeclaredMethod(
                                "onReceive", new Class[] { Context.class,
                                        Intent.class });

                        Intent intent = new Intent("android.intent.action.PROXY_CHANGE");

                        onReceiveMethod.invoke(rec, new Object[] {
                                appContext, intent });
                    }
                }
            }

            Log.d("ProxyUtil", "Setting proxy with >= 4.4 API successful!");
            return true;
        } catch (ClassNotFoundException e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String exceptionAsString = sw.toString();
            Log.v("ProxyUtil", e.getMessage());
            Log.v("ProxyUtil", exceptionAsString);
        } catch (NoSuchFieldException e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String exceptionAsString = sw.toString();
            Log.v("ProxyUtil", e.getMessage());
            Log.v("ProxyUtil", exceptionAsString);
        } catch (IllegalAccessException e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String exceptionAsString = sw.toString();
            Log.v("ProxyUtil", e.getMessage());
            Log.v("ProxyUtil", exceptionAsString);
        } catch (IllegalArgumentException e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String exceptionAsString = sw.toString();
            Log.v("ProxyUtil", e.getMessage());
            Log.v("ProxyUtil", exceptionAsString);
        } catch (NoSuchMethodException e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String exceptionAsString = sw.toString();
            Log.v("ProxyUtil", e.getMessage());
            Log.v("ProxyUtil", exceptionAsString);
        } catch (InvocationTargetException e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String exceptionAsString = sw.toString();
            // String.valueOf keeps the log call from receiving null, because an
            // InvocationTargetException can have a null message.
            Log.v("ProxyUtil", String.valueOf(e.getMessage()));
            Log.v("ProxyUtil", exceptionAsString);
        }

        return false;
    }

    /**
     * Reads a field that may be private by lifting access checks for the read and then restoring
     * the field's earlier accessibility flag; for a static field the target is ignored.
     */
    private static Object getFieldValue(Field field, Object target)
            throws IllegalArgumentException, IllegalAccessException {
        Object ret = null;
        boolean accessState = field.isAccessible();
        field.setAccessible(true);
        ret = field.get(target);
        field.setAccessible(accessState);
        return ret;
    }

}
