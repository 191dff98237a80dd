/*
 * Static helpers used from activities and views: hiding the soft keyboard, showing toasts through
 * ToastUtils, sending one event to both Umeng and Countly, and measuring the navigation and status
 * bars. Every method except showToastWarn first asks PatchProxy and returns a patch's result when
 * one claims the call. The keyboard and event helpers print and swallow their exceptions, so a
 * failure there never reaches the caller.
 */
package com.telmerex.imusic.controller.diy.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.ToastUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 
 * @ClassName: AppUtils
 * @Description: app相关辅助工具类
 */
public final class AppUtils {

	public static ChangeQuickRedirect changeQuickRedirect;
	private static final int NOTIFICATION_ID = 100003;
	public static Notification notification;

	public static void hideInputKeyboard(Activity context) {
		// Does nothing for a null activity; peekDecorView gives null before the window has
		// content, and the token is null when the view is not attached, so the keyboard is hidden
		// only for a live window.
		if (!PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 8651, new Class[]{Activity.class}, void.class).isSupported && context != null) {
			try {
				View view = context.getWindow().peekDecorView();
				if (view != null && view.getWindowToken() != null) {
					((InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void hideInputKeyboard(Context context, View parent) {
		if (PatchProxy.proxy(new Object[]{context, parent}, null, changeQuickRedirect, true, 8652, new Class[]{Context.class, View.class}, void.class).isSupported) {
			return;
		}
		// A null context is logged and ignored; a null parent throws inside the try below and is
		// only printed.
		if (context == null) {
			Log.e("AppUtils", "hideInputKeyboard context is NULL");
			return;
		}
		try {
			((InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(parent.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showToast(Context context, String msg) {
		if (!PatchProxy.proxy(new Object[]{context, msg}, null, changeQuickRedirect, true, 8653, new Class[]{Context.class, String.class}, void.class).isSupported) {
			// Uses the short duration by default.
			showToast(context, msg, Toast.LENGTH_SHORT);
		}
	}

	@Deprecated
	public static void showToastWarn(Context context, String msg) {
		// Has no patch check of its own, but the three-argument showToast it calls does.
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String msg, int duration) {
		if (!PatchProxy.proxy(new Object[]{context, msg, new Integer(duration)}, null, changeQuickRedirect, true, 8654, new Class[]{Context.class, String.class, int.class}, void.class).isSupported) {
			ToastUtils.showToast(context, msg, duration);
		}
	}

	public static void onUMengEvent(Context context,String  key,String value){
        if (PatchProxy.proxy(new Object[]{context, key, value}, null, changeQuickRedirect, true, 8655, new Class[]{Context.class, String.class, String.class}, void.class).isSupported) {
    		return;
        }
		try {
	        // Umeng gets the value under the single attribute "value"; if the Umeng call throws,
	        // the Countly call below is skipped.
	        HashMap<String,String> hashMap =new HashMap<String,String>();
	        hashMap.put("value", value);
			MobclickAgent.onEvent(context, key, hashMap);
			
			CountlyAgent.onEvent(context, key, value);
        
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    // 底部导航栏高度
    public static int getNavigationBarHeight(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 8656, new Class[]{Context.class}, int.class);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        } else {
            // Stays 0 when the platform defines no navigation_bar_height resource; the result is
            // in pixels, and the dp figure is only logged.
            int result = 0;
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
                int dp = ViewUtil.px2dip(context, result);
                System.out.println("~~下方导航高度~~~~" + resources.getDimensionPixelSize(resourceId) + "PX" + "~~~~" + dp + "dp");
            }
            return result;
        }
    }

    // 判断 Navigation Bar 是否存在
    @SuppressLint("NewApi")
    public static boolean checkDeviceHasNavigationBar(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 8657, new Class[]{Context.class}, boolean.class);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else {
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            // A permanent menu key or a hardware back key counts as having no on-screen bar; every
            // other device is assumed to have one.
            if (hasMenuKey || hasBackKey) {
                System.out.println("~~没有导航栏~");
                return false;
            }
            System.out.println("~~有导航栏~");
            return true;
        }
    }
    public static int getStatusBarHeight(Context context){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 8658, new Class[]{Context.class}, int.class);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        } else {
            int result = 0;
            try {
                // Reads the field from the internal R$dimen class through reflection; any failure
                // along the way drops to the catch block below.
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimen = dimenClass.newInstance();
                int i = Integer.parseInt(dimenClass.getField("status_bar_height")
                        .get(dimen).toString());
                result = context.getResources().getDimensionPixelSize(i);
            } catch (Exception e) {
                e.printStackTrace();
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                float density = metrics.density;
                // Falls back to the public status_bar_height lookup, then to heights in pixels by
                // screen density, e.g. density 2.0 gives 50 px.
                // Densities not listed, such as 3.0, leave the result at 0 when that lookup also fails.
                int resourceId = context.getResources().getIdentifier("status_bar_height",
                        "dimen", "android");
                if (resourceId > 0) {
                    result = context.getResources().getDimensionPixelSize(resourceId);
                } else if (density == 2.0f) {
                    result = 50;
                } else if (density == 1.5f) {
                    result = 38;
                } else if (density == 1.0f) {
                    result = 25;
                } else if (density == 0.75) {
                    result = 19;
                }
            }
            return result;
        }
    }

}
