/*
 * Converts sizes between dp, sp and pixels using a context's display metrics, reads dimension
 * resources, sets view margins, and measures screen width and text. It also builds state-based
 * colour lists and drawables, and can mark an activity window secure. Each static method first
 * asks PatchProxy, with the shared changeQuickRedirect hook, its own fixed number and its
 * parameter types, whether a replacement is registered. If one is, the call is dispatched there
 * and the boxed result is unwrapped; otherwise the local body runs. Methods taking a Context fall
 * back to ProtocolApplication.getInstance() when it is null, and the hook is the only shared
 * state.
 */
package com.telmerex.imusic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.telmerex.net.NetConfig;
import com.fenberen.ProtocolApplication;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ViewUtil {
	/**
	 * Patch hook read by every method's isSupport and accessDispatch calls; it is one static
	 * field, so setting it affects the whole class at once.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	public static int dp2px(Context context, float dpValue) {
		// Dispatch guard repeated in every method: arguments are boxed into an Object array and
		// matched against the Class array of parameter types and the return type, so both arrays
		// must change together with any signature change.
		if(PatchProxy.isSupport(new Object[]{context,dpValue}, null, changeQuickRedirect,
				true, 18420, new Class[]{Context.class,float.class}, Integer.TYPE)){
			return ((Integer)PatchProxy.accessDispatch(new Object[]{context,dpValue}, null, changeQuickRedirect,
					true, 18420, new Class[]{Context.class,float.class}, Integer.TYPE)).intValue();
		}else{
			if (context == null) {
				context = ProtocolApplication.getInstance();
			}
			// applyDimension multiplies by density and the cast truncates rather than rounds: 1.5
			// dp at density 2.0 gives 3, while 1.3 dp at density 2.0 gives 2.6 and so 2.
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
					context.getResources().getDisplayMetrics());
		}
	}

	public static float px2dp(Context context, float pxValue) {
		if(PatchProxy.isSupport(new Object[]{context,pxValue}, null, changeQuickRedirect,
				true, 18421, new Class[]{Context.class,float.class}, Float.TYPE)){
			return ((Float) PatchProxy
					.accessDispatch(new Object[]{context,pxValue}, null, changeQuickRedirect, true, 18421, new Class[]{Context.class,float.class},
							Float.TYPE)).floatValue();
		}else{
			if (context == null) {
				context = ProtocolApplication.getInstance();
			}
			final float scale = context.getResources().getDisplayMetrics().density;
			// No rounding here: 30 px at density 3.0 gives 10.0, and 31 px gives about 10.33.
			return pxValue / scale;
		}
	}

	public static float px2sp(Context context, float pxValue){
		if(PatchProxy.isSupport(new Object[]{context,pxValue}, null, changeQuickRedirect,
				true, 18422, new Class[]{Context.class,float.class}, Float.TYPE)){
			return ((Float) PatchProxy
					.accessDispatch(new Object[]{context,pxValue}, null, changeQuickRedirect, true, 18422, new Class[]{Context.class,float.class},
							Float.TYPE)).floatValue();
		}else{
			if (context == null) {
				context = ProtocolApplication.getInstance();
			}
			// scaledDensity includes the user's font-size setting, so the same pixel count yields
			// fewer sp when fonts are enlarged: 32 px at scaledDensity 2.0 gives 16 sp.
			final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
			return pxValue / fontScale;
		}
	}

	public static int dip2px(Context context, int dipValue) {
		if(PatchProxy.isSupport(new Object[]{context,dipValue}, null, changeQuickRedirect,
				true, 18423, new Class[]{Context.class,int.class}, Integer.TYPE)){
			return ((Integer) PatchProxy
					.accessDispatch(new Object[]{context,dipValue}, null, changeQuickRedirect, true, 18423, new Class[]{Context.class,int.class},
							Integer.TYPE)).intValue();
		}else{
			if (context == null) {
				context = ProtocolApplication.getInstance();
			}
			if (context != null) {
				// Adding 0.5 before the cast rounds positive results to the nearest pixel: 3 dip
				// at density 1.5 gives 4.5 + 0.5 = 5.
				int px = (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
				// Keeps a positive input from collapsing to zero pixels: 1 dip at density 0.3
				// gives 0.8, truncated to 0, and is raised to 1 px.
				if (px == 0 && dipValue > 0)
					px = 1;
				return px;
			}
			// With no context at all the value comes back unscaled, as if density were 1.
			return dipValue;
		}
	}

	public static int dip2px(Context context, float dipValue) {
		if(PatchProxy.isSupport(new Object[]{context,dipValue}, null, changeQuickRedirect,
				true, 18424, new Class[]{Context.class,float.class}, Integer.TYPE)){
			return ((Integer) PatchProxy
					.accessDispatch(new Object[]{context,dipValue}, null, changeQuickRedirect, true, 18424, new Class[]{Context.class,float.class},
							Integer.TYPE)).intValue();
		}else{
			if (context == null) {
				context = ProtocolApplication.getInstance();
			}
			// Without a context the value is returned unscaled, with its fractional part dropped
			// by the cast.
			if (context == null)
				return (int) dipValue;
			// Same rounding as the int overload: 0.25 dip at density 1.0 gives 0.75, truncated to
			// 0, and the next check raises it to 1.
			int px = (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
			if (px == 0 && dipValue > 0)
				px = 1;
			return px;
		}
	}

	public static int px2dip(Context context, float pxValue) {
		if(PatchProxy.isSupport(new Object[]{context,pxValue}, null, changeQuickRedirect,
				true, 18425, new Class[]{Context.class,float.class}, Integer.TYPE)){
			return ((Integer) PatchProxy
					.accessDispatch(new Object[]{context,pxValue}, null, changeQuickRedirect, true, 18425, new Class[]{Context.class,float.class},
							Integer.TYPE)).intValue();
		}else{
			if (context == null) {
				context = ProtocolApplication.getInstance();
			}
			if (context == null)
				return (int) pxValue;
			final float scale = context.getResources().getDisplayMetrics().density;
			// Rounds to nearest for positive values: 45 px at density 2.0 gives 22.5 + 0.5 = 23;
			// unlike dip2px there is no minimum of 1.
			return (int) (pxValue / scale + 0.5f);
		}
	}

	public static int sp2px(Context context, int spValue) {
		if(PatchProxy.isSupport(new Object[]{context,spValue}, null, changeQuickRedirect,
				true, 18426, new Class[]{Context.class,int.class}, Integer.TYPE)){
			return ((Integer) PatchProxy
					.accessDispatch(new Object[]{context,spValue}, null, changeQuickRedirect, true, 18426, new Class[]{Context.class,int.class},
							Integer.TYPE)).intValue();
		}else{
			if (context == null) {
				context = ProtocolApplication.getInstance();
			}
			if (context != null) {
				final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
				// 14 sp at scaledDensity 1.15 gives 16.1 + 0.5 = 16.6, truncated to 16.
				return (int) (spValue * fontScale + 0.5f);
			}
			return spValue;
		}
	}

	public static int sp2px(Context context, float spValue) {
		if(PatchProxy.isSupport(new Object[]{context,spValue}, null, changeQuickRedirect,
				true, 18427, new Class[]{Context.class,float.class}, Integer.TYPE)){
			return ((Integer) PatchProxy
					.accessDispatch(new Object[]{context,spValue}, null, changeQuickRedirect, true, 18427, new Class[]{Context.class,float.class},
							Integer.TYPE)).intValue();
		}else{
			if (context == null) {
				context = ProtocolApplication.getInstance();
			}
			// Without a context the sp value is returned unscaled, truncated to an int.
			if (context == null)
				return (int) spValue;
			final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
			return (int) (spValue * fontScale + 0.5f);
		}
	}

	public static int dimenId2Px(Context context, int id) {
		if(PatchProxy.isSupport(new Object[]{context,id}, null, changeQuickRedirect,
				true, 18428, new Class[]{Context.class,int.class}, Integer.TYPE)){
			return ((Integer) PatchProxy
					.accessDispatch(new Object[]{context,id}, null, changeQuickRedirect, true, 18428, new Class[]{Context.class,int.class},
							Integer.TYPE)).intValue();
		}else{
			if (context == null) {
				context = ProtocolApplication.getInstance();
			}
			// A missing context or resources, or a negative id, yields 0 without any lookup.
			if (context == null || context.getResources() == null || id < 0) {
				return 0;
			}
			// getDimensionPixelSize rounds to whole pixels and makes any nonzero size at least 1;
			// an id with no resource throws Resources.NotFoundException, which is not caught here.
			return context.getResources().getDimensionPixelSize(id);
		}

	}

	public static float dimenId2Value(Context context, int id) {
		if(PatchProxy.isSupport(new Object[]{context,id}, null, changeQuickRedirect,
				true, 18429, new Class[]{Context.class,int.class}, Float.TYPE)){
			return ((Float) PatchProxy
					.accessDispatch(new Object[]{context,id}, null, changeQuickRedirect, true, 18429, new Class[]{Context.class,int.class},
							Float.TYPE)).floatValue();
		}else{
			if (context == null) {
				context = ProtocolApplication.getInstance();
			}
			if (context == null || context.getResources() == null || id < 0) {
				return 0;
			}
			// Stays 0 if the lookup throws, so callers cannot tell a missing resource from a real
			// 0.
			float result = 0;
			try {
				TypedValue tv = new TypedValue();
				// resolveRefs true follows references to the final value; getFloat reads the raw
				// data as a float, so the id should name a float-typed value, not a dimension or
				// integer.
				context.getResources().getValue(id, tv, true);
				result = tv.getFloat();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

	}

	public static void setMargin(View view, int left, int top, int right, int bottom) {
		if(PatchProxy.isSupport(new Object[]{view,left,top,right,bottom}, null, changeQuickRedirect,
				true, 18430, new Class[]{View.class,int.class,int.class,int.class,int.class}, Void.TYPE)){
			PatchProxy
					.accessDispatch(new Object[]{view,left,top,right,bottom}, null, changeQuickRedirect, true, 18430, new Class[]{View.class,int.class,int.class,int.class,int.class},
							Void.TYPE);
		}else{
			// Only MarginLayoutParams carry margins; with other layout params, or none, the call
			// does nothing, while a null view throws.
			if (view.getLayoutParams() != null
					&& view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
				((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right,
						bottom);
			}
		}
	}

	public static int getScreenWidth(Context context) {
		if(PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect,
				true, 18431, new Class[]{Context.class}, Integer.TYPE)){
			return ((Integer) PatchProxy
					.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 18431, new Class[]{Context.class},
							Integer.TYPE)).intValue();
		}else{
			if (context == null) {
				context = ProtocolApplication.getInstance();
			}
			if (context == null) {
				return 0;
			} else {
				try {
					WindowManager windowManager = null;
					// An Activity's own window manager is used when available; any other context
					// goes through the WINDOW_SERVICE system service.
					if (context instanceof Activity) {
						windowManager = ((Activity) context).getWindowManager();
					} else {
						windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
					}
					if (windowManager != null && windowManager.getDefaultDisplay() != null) {
						// A missing manager or display, or any exception (printed), ends in the 0
						// below.
						return windowManager.getDefaultDisplay().getWidth();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return 0;
			}
		}

	}

	public static ColorStateList createColorStateList(int normal, int pressed, int focused, int unable, int window_focused) {
		if(PatchProxy.isSupport(new Object[]{normal,pressed,focused,unable,window_focused}, null, changeQuickRedirect,
				true, 18432, new Class[]{int.class,int.class,int.class,int.class,int.class}, ColorStateList.class)){
			return (ColorStateList) PatchProxy
					.accessDispatch(new Object[]{normal,pressed,focused,unable,window_focused}, null, changeQuickRedirect, true, 18432, new Class[]{int.class,int.class,int.class,int.class,int.class},
							ColorStateList.class);
		}else{
			// Colours pair with the state sets below by index; focused appears twice, for the
			// selected entry and for the enabled-and-focused entry.
			int[] colors = new int[] { pressed, focused, focused, normal, unable, window_focused, normal };
			// ColorStateList uses the first state set the view's state matches. A pressed enabled
			// view matches entry 0 (pressed). A focused view that is not enabled skips entries 0
			// to 3, which need enabled, and gets entry 4 (unable). A disabled, unfocused view in a
			// focused window gets entry 5 (window_focused); anything else falls to normal.
			int[][] states = new int[7][];
			states[0] = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
			states[1] = new int[] { android.R.attr.state_selected, android.R.attr.state_enabled };
			states[2] = new int[] { android.R.attr.state_enabled, android.R.attr.state_focused };
			states[3] = new int[] { android.R.attr.state_enabled };
			states[4] = new int[] { android.R.attr.state_focused };
			states[5] = new int[] { android.R.attr.state_window_focused };
			// The empty set matches every state, so it must stay last as the fallback.
			states[6] = new int[] {};
			ColorStateList colorList = new ColorStateList(states, colors);
			return colorList;
		}
	}

	public static StateListDrawable newSelector(Context context, int normal, int pressed, int focused, int unable) {
		if(PatchProxy.isSupport(new Object[]{context,normal,pressed,focused,unable}, null, changeQuickRedirect,
				true, 18433, new Class[]{Context.class,int.class,int.class,int.class,int.class}, StateListDrawable.class)){
			return (StateListDrawable) PatchProxy
					.accessDispatch(new Object[]{context,normal,pressed,focused,unable}, null, changeQuickRedirect, true, 18433, new Class[]{Context.class,int.class,int.class,int.class,int.class},
							StateListDrawable.class);
		}else{
			// A value of -1 means no drawable for that state; any other value must be a valid
			// drawable resource id, and a null context throws.
			Drawable normalDrawable = normal == -1 ? null : context.getResources().getDrawable(normal);
			Drawable pressedDrawable = pressed == -1 ? null : context.getResources().getDrawable(pressed);
			Drawable focusedDrawable = focused == -1 ? null : context.getResources().getDrawable(focused);
			Drawable unableDrawable = unable == -1 ? null : context.getResources().getDrawable(unable);
			return newSelector(normalDrawable, pressedDrawable, focusedDrawable, unableDrawable);
		}
	}

	public static StateListDrawable newSelector(Drawable normal, Drawable pressed, Drawable focused, Drawable unable) {
		if(PatchProxy.isSupport(new Object[]{normal,pressed,focused,unable}, null, changeQuickRedirect,
				true, 18434, new Class[]{Drawable.class,Drawable.class,Drawable.class,Drawable.class}, StateListDrawable.class)){
			return (StateListDrawable) PatchProxy
					.accessDispatch(new Object[]{normal,pressed,focused,unable}, null, changeQuickRedirect, true, 18434, new Class[]{Drawable.class,Drawable.class,Drawable.class,Drawable.class},
							StateListDrawable.class);
		}else{
			// Entries mirror createColorStateList without the selected entry and are matched first
			// to last: the unable drawable shows only for a disabled, unfocused view in a focused
			// window, and focused also covers a focused view that is not enabled.
			StateListDrawable bg = new StateListDrawable();
			bg.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);
			bg.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, focused);
			bg.addState(new int[] { android.R.attr.state_enabled }, normal);
			bg.addState(new int[] { android.R.attr.state_focused }, focused);
			bg.addState(new int[] { android.R.attr.state_window_focused }, unable);
			bg.addState(new int[] {}, normal);
			return bg;
		}
	}

	public static float getStringHeight(Paint paint) {
		if(PatchProxy.isSupport(new Object[]{paint}, null, changeQuickRedirect,
				true, 18435, new Class[]{Paint.class}, Float.TYPE)){
			return ((Float) PatchProxy
					.accessDispatch(new Object[]{paint}, null, changeQuickRedirect, true, 18435, new Class[]{Paint.class},
							Float.TYPE)).floatValue();
		}else{
			float height = 0;
			if (paint != null) {
				final Paint.FontMetrics fm = paint.getFontMetrics();
				// top lies above the baseline and is negative, bottom is positive, so top -20 and
				// bottom 5 give a height of 25.
				height = fm.bottom - fm.top;
			}
			return height;
		}
	}

	public static float[] getCharacterWidth(Paint paint, String str) {
		if(PatchProxy.isSupport(new Object[]{paint,str}, null, changeQuickRedirect,
				true, 18436, new Class[]{Paint.class,String.class}, float[].class)){
			return (float[]) PatchProxy
					.accessDispatch(new Object[]{paint,str}, null, changeQuickRedirect, true, 18436, new Class[]{Paint.class,String.class},
							float[].class);
		}else{
			// Stays null for a null or empty string or a null paint.
			float[] widths = null;
			if (!TextUtils.isEmpty(str) && paint != null) {
				// One slot per UTF-16 char of str, filled by getTextWidths.
				widths = new float[str.length()];
				paint.getTextWidths(str, widths);
			}
			return widths;
		}
	}

	public static float getStringWidth(Paint paint, String str) {
		if(PatchProxy.isSupport(new Object[]{paint,str}, null, changeQuickRedirect,
				true, 18437, new Class[]{Paint.class,String.class}, Float.TYPE)){
			return ((Float) PatchProxy
					.accessDispatch(new Object[]{paint,str}, null, changeQuickRedirect, true, 18437, new Class[]{Paint.class,String.class},
							Float.TYPE)).floatValue();
		}else{
			float width = 0;
			// Sums the per-character advances; the result is 0 when getCharacterWidth returns
			// null.
			float[] widths = getCharacterWidth(paint, str);
			if (widths != null) {
				for (float temp : widths) {
					width += temp;
				}
			}
			return width;
		}
	}

	public static void avoidScreenshot(Activity activity) {
		if(PatchProxy.isSupport(new Object[]{activity}, null, changeQuickRedirect,
				true, 18438, new Class[]{Activity.class}, Void.TYPE)){
			PatchProxy
					.accessDispatch(new Object[]{activity}, null, changeQuickRedirect, true, 18438, new Class[]{Activity.class},
							Void.TYPE);
		}else{
			// Delegates with enabled set to true; in the two-argument method only enabled false
			// can add the flag.
			avoidScreenshot(activity, true);
		}
	}

	public static void avoidScreenshot(Activity activity, boolean enabled) {
		if(PatchProxy.isSupport(new Object[]{activity,new Byte(enabled ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect,
				true, 18439, new Class[]{Activity.class,boolean.class}, Void.TYPE)){
			PatchProxy
					.accessDispatch(new Object[]{activity,new Byte(enabled ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 18439, new Class[]{Activity.class,boolean.class},
							Void.TYPE);
		}else{
			// NetConfig boolean named screenshot, with false as the default.
			boolean disabled = NetConfig.getBooleanConfig("screenshot", false);
			// FLAG_SECURE is added only when both this config value and enabled are false; it
			// keeps the window's content out of screenshots. Nothing here clears the flag, so a
			// later call with true leaves an already secured window secure.
			if (!disabled && !enabled) {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
			}
		}

	}
}
