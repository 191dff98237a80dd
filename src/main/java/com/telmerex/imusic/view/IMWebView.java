/*
 * WebView that turns off JavaScript access from file URLs, both to other files and to any origin,
 * as each constructor finishes. The setters call WebSettings directly on API 16 and above. Below
 * that they look the method up by reflection and print a failed lookup or call instead of
 * throwing. disableFileAccess also swallows any Exception or Error, so construction never fails
 * because of these settings.
 */
package com.telmerex.imusic.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class IMWebView extends WebView {
    public IMWebView(Context context) {
        super(context);
        disableFileAccess();
    }

    public IMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableFileAccess();
    }

    public IMWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        disableFileAccess();
    }

    public IMWebView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        disableFileAccess();
    }

    public IMWebView(Context context, AttributeSet attrs, int defStyle,
                     boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        disableFileAccess();
    }
    private void disableFileAccess() {
        try {
            // Both flags are cleared on every construction path; calling the public setters later
            // with true turns them back on.
            setAllowFileAccessFromFileURLs(false);
            setAllowUniversalAccessFromFileURLs(false);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }
    public void setAllowFileAccessFromFileURLs(boolean allow) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            WebSettings setting = this.getSettings();
            setting.setAllowFileAccessFromFileURLs(allow);
            return;
        }
        try {
            WebSettings settings = getSettings();
            // Reflection lets this compile and run on API levels where the method may not exist;
            // in that case NoSuchMethodException is printed and the setting is left unchanged.
            Method setAllowFileAccessFromFileURLs = WebSettings.class
                    .getMethod("setAllowFileAccessFromFileURLs", new Class[] { boolean.class });
            setAllowFileAccessFromFileURLs.invoke(settings, allow);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
    public void setAllowUniversalAccessFromFileURLs(boolean allow){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {// Api >=16
            WebSettings setting = this.getSettings();
            setting.setAllowUniversalAccessFromFileURLs(allow);
            return;
        }
        try {
            WebSettings settings = getSettings();
            // Same reflective lookup as for file access, with the same failure handling.
            Method setAllowUniversalAccessFromFileURLs = WebSettings.class.getMethod("setAllowUniversalAccessFromFileURLs",
                    new Class[] { boolean.class });
            setAllowUniversalAccessFromFileURLs.invoke(settings, allow);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
