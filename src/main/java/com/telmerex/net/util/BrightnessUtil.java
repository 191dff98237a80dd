/*
 * Reads and writes the system brightness settings and the current window's brightness, and toggles
 * a night mode. setNightMode and initBrightness share three static fields: isBrightness records
 * whether night brightness is applied, and the two brightness fields hold the last values used, so
 * initBrightness can reapply the mode to a newly shown Activity. Both cast their Context to
 * Activity, so any other Context fails with ClassCastException.
 */
package com.telmerex.net.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public final class BrightnessUtil {
	public static ChangeQuickRedirect changeQuickRedirect;

	public static boolean isAutoBrightness(Context context) {
    	PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 21691, new Class[]{Context.class}, Boolean.TYPE);
    	if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
		// A missing setting is logged and treated as manual mode.
		boolean automicBrightness = false;
		try {
			automicBrightness = Settings.System.getInt(context
					.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return automicBrightness;
	}

	/**
	 * 获取屏幕亮度
	 * 
	 * @return 屏幕亮度，0-255
	 */
	public static int getScreenBrightness(Context context) {
    	PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 21692, new Class[]{Context.class}, Integer.TYPE);
    	if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
		// Returns 0 when the setting cannot be read, the same value as a real brightness of 0.
		int nowBrightnessValue = 0;
		try {
			nowBrightnessValue = android.provider.Settings.System.getInt(
					context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return nowBrightnessValue;
	}

	// 保存亮度设置状态
	public static void saveBrightness(Context context, int value) {
    	// Writing Settings.System needs the WRITE_SETTINGS permission; notifyChange then tells
    	// observers of the brightness URI that the value changed.
    	if (!PatchProxy.proxy(new Object[]{context, new Integer(value)}, null, changeQuickRedirect, true, 21693, new Class[]{Context.class, Integer.TYPE}, Void.TYPE).isSupported) {
        Uri uri = android.provider.Settings.System
				.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
		android.provider.Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, value);
		context.getContentResolver().notifyChange(uri, null);
        }
	}

	/**
	 * 设置当前Activity的屏幕亮度
	 * 
	 * @param cur_act
	 *            正在运行的Activity
	 * @param value
	 *            亮度值，0-255
	 */
	public static void setBrightness(Activity cur_act, int value) {
    	if (!PatchProxy.proxy(new Object[]{cur_act, new Integer(value)}, null, changeQuickRedirect, true, 21694, new Class[]{Activity.class, Integer.TYPE}, Void.TYPE).isSupported) {
        	WindowManager.LayoutParams params = cur_act.getWindow().getAttributes();
		// 亮度设置
		float f = value / 255.0f; // 0-1.0
		params.screenBrightness = f;
		cur_act.getWindow().setAttributes(params);
        }
	}

	// 开启自动亮度
	public static void startAutoBrightness(Context context) {
    	if (!PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 21695, new Class[]{Context.class}, Void.TYPE).isSupported) {
        	Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        }
	}

	// 关闭自动亮度
	public static void stopAutoBrightness(Context context) {
    	if (!PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 21696, new Class[]{Context.class}, Void.TYPE).isSupported) {
        	Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }
	}

	private BrightnessUtil() {

	}

	/**
	 * Static and shared by every caller, so the night mode state carries across Activities for as
	 * long as the process lives.
	 */
	private static int currentScreenBrightness;
	private static int nightScreenBrightness;
	public static boolean isBrightness = false;

	/** 设置夜间模式 */
	public static void setNightMode(Context context) {
    	if (!PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 21697, new Class[]{Context.class}, Void.TYPE).isSupported) {
        	// 关闭自动亮度
		stopAutoBrightness(context);
		// Read from the system setting, not from the window, so leaving night mode applies the
		// current system value.
		currentScreenBrightness = BrightnessUtil.getScreenBrightness(context);
		// isBrightness true means night brightness is on screen, so this branch leaves night mode;
		// a system value below 30, such as 20, is raised to 50 and also kept as the stored value.
		if (isBrightness) {
			if (currentScreenBrightness < 30) {
				currentScreenBrightness = 50;
			}
			BrightnessUtil.setBrightness((Activity) context,
					currentScreenBrightness);
		} else {
			// Entering night mode, a value from 11 to 29 is lowered by 5, so 20 gives 15; anything
			// else, including 100 or 5, gives 30, so a very dim screen actually gets brighter.
			if (currentScreenBrightness < 30 && currentScreenBrightness > 10) {
				nightScreenBrightness = currentScreenBrightness - 5;
			} else {
				nightScreenBrightness = 30;
			}
			BrightnessUtil.setBrightness((Activity) context,
					nightScreenBrightness);
		}
		// Flipped only after the brightness is applied, so it matches the mode now on screen.
		isBrightness = !isBrightness;
        }
	}

	/** 初始化亮度 */
	public static void initBrightness(Context context) {
    	if (!PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 21698, new Class[]{Context.class}, Void.TYPE).isSupported) {
        	// Reapplies the stored state to the given Activity: the night value while night mode
        	// is on, otherwise the stored normal value; a stored 0 leaves the window untouched.
        	if (isBrightness)
			BrightnessUtil.setBrightness((Activity) context,
					nightScreenBrightness);
		else if (currentScreenBrightness != 0)
			BrightnessUtil.setBrightness((Activity) context,
					currentScreenBrightness);
        }
	}

}
