/*
 * Looks up a nested class of an app's generated R class by name and reads int constants from it by
 * reflection. findClassInR delegates to instantiateRClass, which loads packageName + ".R", scans
 * its member classes for a static one whose name ends in "$" + findR, instantiates it and returns
 * its class. getIntInClassR then reads a named public field from that class. Any failure along the
 * way yields null or -1 instead of an exception.
 */
package com.prilara.lib.toolbox.utils;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 反射工具类
 * 
 */
public class ReflectUtil {

	/**
	 * 在指定包名下，根据R.后的内容寻找对应的类，找不到是返回null
	 * 
	 * @param packageName
	 *            例如 com.example.app
	 * @param findR
	 *            例如 R.string.xxx ，那么就串string,R可以不带
	 * @return 找到的R内部类，找不到时为null
	 */
	public static Class<?> findClassInR(String packageName, String findR) {
		Class<?> cls = null;
		Object ret = instantiateRClass(packageName, findR);
		if (ret != null) {
			cls = ret.getClass();
		}

		return cls;
	}

	/**
	 * 读取R中内容
	 * 
	 * @param context
	 * @see findClassInR
	 */
	public static int getIntInClassR(Context context, Class<?> cls, String name) {
		if (cls != null) {
			try {
				Field field = cls.getField(name);
				// The object argument is ignored for a static field; a non-static field would
				// throw IllegalArgumentException, which is caught below.
				int id = field.getInt(field);
				return id;
			} catch (NoSuchFieldException | IllegalAccessException
					| IllegalArgumentException | Resources.NotFoundException e) {
				// 读取失败时返回-1
			}
		}
		// Reached when cls is null or any caught exception occurs, so callers treat -1 as "not
		// found".
		return -1;
	}

	private static Object instantiateRClass(String packageName,
			String findR) {
		Object retObj = null;
		try {
			// A missing R class throws ClassNotFoundException, which the catch turns into a null
			// result.
			Class<?> clazz = Class.forName(packageName + ".R");
			Class<?>[] subClz = clazz.getClasses();
			for (Class<?> c : subClz) {
				String strModify = Modifier.toString(c.getModifiers());
				String strName = c.getName();
				// For findR "string" this matches a name such as com.example.app.R$string; the
				// first match found ends the loop.
				if (strModify.contains("static")
						&& strName.endsWith("$" + findR)) {
					// 已经找到类
					retObj = c.getConstructor((Class[]) null).newInstance(
							(Object[]) null);
					break;
				}
			}

		} catch (Exception e) {
			// 找不到时返回null
		}
		return retObj;
	}
}
