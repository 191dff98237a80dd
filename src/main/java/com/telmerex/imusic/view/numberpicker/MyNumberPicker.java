/*
 * Gives EditText children of a NumberPicker the theme's primary text colour as they are added, and
 * leaves other children untouched. Each of the three overridden addView overloads calls its super
 * version first and then hands the same child to updateView. updateView is public, so callers can
 * also apply the colour to a view directly.
 */
package com.telmerex.imusic.view.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MyNumberPicker extends NumberPicker {
	/**
	 * Passed to PatchProxy by each method to let a patch replace the call.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	public MyNumberPicker(Context context) {
		super(context);
	}

	public MyNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyNumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
    public void addView(View child) {
		if (PatchProxy.proxy(new Object[]{child}, this, changeQuickRedirect, false, 19401, new Class[]{View.class}, Void.TYPE).isSupported) {
			return;
		}
		super.addView(child);
		updateView(child);
        
    }
	
	@Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
		if (PatchProxy.proxy(new Object[]{child, new Integer(index), params}, this, changeQuickRedirect, false, 19402, new Class[]{View.class, Integer.TYPE, ViewGroup.LayoutParams.class}, Void.TYPE).isSupported) {
			return;
		}
		super.addView(child, index, params);
		updateView(child);
	}
	
	@Override
    public void addView(View child, android.view.ViewGroup.LayoutParams params) {
		if (PatchProxy.proxy(new Object[]{child, params}, this, changeQuickRedirect, false, 19403, new Class[]{View.class, ViewGroup.LayoutParams.class}, Void.TYPE).isSupported) {
			return;
		}
		super.addView(child, params);
		updateView(child);
    }
	
	/**
	 * Anything that is not an EditText, null included, returns without change.
	 */
	public void updateView(View view) {
		if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 19404, new Class[]{View.class}, Void.TYPE).isSupported || !(view instanceof EditText)) {
			return;
		}
		((EditText) view).setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
	}

}
