/*
 * Hour and minute picker built in code: a horizontal row holding an hour wheel, its label, a
 * minute wheel and its label, with the wheels capped at 23 and 59. setMaxHours and setMaxMinutes
 * can lower those caps, clamping their input into the same ranges. Current values are set and read
 * straight through the two wheels. Both labels take the theme's primary colour once, at
 * construction.
 */
package com.telmerex.imusic.view.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.ViewUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class IMTimePicker extends LinearLayout {
	/**
	 * Passed to PatchProxy by each method; when the proxy reports the call as supported, the
	 * method body is skipped.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Both wheels are created in init, which every constructor calls.
	 */
	private NumberPicker hourPicker = null;
	private NumberPicker minutePicker = null;
	
	public IMTimePicker(Context context) {
		super(context);
		init();
	}
	
	public IMTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public IMTimePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19394, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		// Raw pixels, unlike the hour label's padding, which is converted from dp below.
		setPadding(20, 30, 20, 30);

		// MyNumberPicker recolours any EditText child added to it with the theme colour.
		hourPicker = new MyNumberPicker(getContext());
		hourPicker.setMaxValue(23);
		minutePicker = new MyNumberPicker(getContext());
		minutePicker.setMaxValue(59);
		
		TextView hourTips = new TextView(getContext());
		hourTips.setText("小时");
		hourTips.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
		hourTips.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		hourTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		// Only the hour label gets right padding, 30 dp in pixels, which spaces it from the minute
		// wheel.
		hourTips.setPadding(0, 0, ViewUtil.dip2px(getContext(), 30), 0);
		TextView minuteTips = new TextView(getContext());
		minuteTips.setText("分钟");
		minuteTips.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
		minuteTips.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		minuteTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		
		// Adding order fixes the left-to-right order: hour wheel, hour label, minute wheel, minute
		// label.
		addView(hourPicker);
		addView(hourTips);
		addView(minutePicker);
		addView(minuteTips);
	}

	/**
	 * Clamps into 0 to 23: -5 gives 0, 30 gives 23, 12 stays 12.
	 */
	public void setMaxHours(int maxHours) {
		if (PatchProxy.proxy(new Object[]{new Integer(maxHours)}, this, changeQuickRedirect, false, 19395, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		} else if (maxHours < 0) {
			hourPicker.setMaxValue(0);
		} else if (maxHours >= 24) {
			hourPicker.setMaxValue(23);
		} else {
			hourPicker.setMaxValue(maxHours);
		}
	}
	
	/**
	 * Clamps into 0 to 59: -1 gives 0, 75 gives 59, 45 stays 45.
	 */
	public void setMaxMinutes(int maxMinutes) {
		if (PatchProxy.proxy(new Object[]{new Integer(maxMinutes)}, this, changeQuickRedirect, false, 19396, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		} else if (maxMinutes < 0) {
			minutePicker.setMaxValue(0);
		} else if (maxMinutes >= 60) {
			minutePicker.setMaxValue(59);
		} else {
			minutePicker.setMaxValue(maxMinutes);
		}
	}
	
	/**
	 * Passed through as given, without the clamping the max setters apply.
	 */
	public void setCurrentHour(int hours) {
		if (PatchProxy.proxy(new Object[]{new Integer(hours)}, this, changeQuickRedirect, false, 19397, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		} else {
			hourPicker.setValue(hours);
		}
	}
	
	public void setCurrentMinute(int minute) {
		if (PatchProxy.proxy(new Object[]{new Integer(minute)}, this, changeQuickRedirect, false, 19398, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		} else {
			minutePicker.setValue(minute);
		}
	}
	
	/**
	 * A value returned by the patch proxy comes back unboxed; otherwise the hour wheel's current
	 * value.
	 */
	public int getCurrentHour() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19399, new Class[0], Integer.TYPE);
		return result.isSupported ? ((Integer) result.result).intValue() : hourPicker.getValue();
	}
	
	public int getCurrentMinute() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19400, new Class[0], Integer.TYPE);
		return result.isSupported ? ((Integer) result.result).intValue() : minutePicker.getValue();
	}

}
