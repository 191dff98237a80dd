package com.telmerex.imusic.skin;

import android.content.Context;
import android.text.TextUtils;

import com.telmerex.imusic.utils.ViewUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils{
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Reads a leading integer and a unit suffix, for example "12dp". Returns Integer.MAX_VALUE for
	 * null input or when the string does not match digits followed by non-digits.
	 */
	public static int parserNumber(Context context, String valueString, String defaultUnit) {
		PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{context,valueString,defaultUnit},null, changeQuickRedirect, true, 17649, new Class[]{Context.class,String.class,String.class}, Integer.TYPE);
		if (patchResult.isSupported){
			return ((Integer)patchResult.result).intValue();
		}
		int value = Integer.MAX_VALUE;
		if(valueString == null){
			return value;
		}
		String regex = "^(\\d+)(\\D*)$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(valueString);
		if (m.find()){
			String mv = m.group(1);
			String ma = m.group(2);
			// The digit part is never empty here, so a string such as "dp" does not reach parseInt.
			value = Integer.parseInt(mv);
			// Conversion happens only when defaultUnit is dip, dp or px. A dp value is scaled to px
			// for a px default, and a px value is scaled back to dp for a dp default.
			if(defaultUnit != null && Arrays.asList("dip", "dp", "px").contains(defaultUnit)){
				List<String> dpList = Arrays.asList("dip", "dp");
				if (dpList.contains(ma.toLowerCase()) && !dpList.contains(defaultUnit)) {
					value = ViewUtil.dip2px(context, value);
				}else if("px".equals(ma.toLowerCase()) && !"px".equals(defaultUnit)){
					value = ViewUtil.px2dip(context, value);
				}
			}
		}
		return value;
	}
	
	/**
	 * Empty input gives 0. Unparsable numbers are printed and give Integer.MIN_VALUE as a float.
	 * "dp" is tested before "dip"; "10dip" reaches the dip branch because it does not end in "dp".
	 */
	public static float getPxValue(Context context,String value){
		PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{context,value}, null, changeQuickRedirect, true, 17650, new Class[]{Context.class,String.class}, Float.TYPE);
		if( patchResult.isSupported){
			return ((Float)patchResult.result).floatValue();
		}
		if(TextUtils.isEmpty(value)){
			return 0f;
		}
		float result = Integer.MIN_VALUE;
		try {
			if(value.endsWith("dp")) {
				String temp = value.substring(0, value.length()-2);
				result = ViewUtil.dip2px(context,Float.valueOf(value.substring(0, value.length()-2)));
			}else if(value.endsWith("dip")) {
				result = ViewUtil.dip2px(context,Float.valueOf(value.substring(0, value.length()-3)));
			}else if(value.endsWith("px")) {
				result = Float.valueOf(value.substring(0, value.length()-2));
			}else {
				result = Float.valueOf(value);
			}
		}catch(NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
	}
}
