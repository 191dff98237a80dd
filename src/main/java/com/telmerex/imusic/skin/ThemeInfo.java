/*
 * Holds one style entry for a skin: image names per view state, a tile mode and target size, text
 * size and colors, background colors, margins and an image source. Most color fields default to
 * Long.MIN_VALUE, which StateListDrawableWrapper reads as unset through its >= 0 tests. clone
 * makes a field-by-field copy and toString lists fields by reflection.
 */
package com.telmerex.imusic.skin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.Field;

public class ThemeInfo implements Cloneable{
	public static ChangeQuickRedirect changeQuickRedirect;
	/*样式名称*/
	public String name;
	/*父样式名称*/
	public String parent;
	/*默认的景图片配置*/
	public String backgroundImage;
	/*按下状态时的景图片配置*/
	public String backgroundImage_pressed;
	/*选中状态时的景图片配置*/
	public String backgroundImage_selected;
	/*非选中状态时的景图片配置*/
	public String backgroundImage_normal;
	/*获得焦点状态时的景图片配置*/
	public String backgroundImage_focused;
	/*不可用状态时的景图片配置*/
	public String backgroundImage_disenable;
	/* 宽高 用于拉伸各方向处理 */
	public int width = Integer.MIN_VALUE;
	public int height = Integer.MIN_VALUE;
	/* 平铺方式，无平铺则为空 格式为"水平平铺方式,垂直平铺方式"*/
	public String backgroundImage_tileMode;
	/* 字号 */
	public float textSize;
	/* 八位的RGB的值 */
	public long textColor = Long.MIN_VALUE;
	/**
	 * Colors are longs so that an eight-digit ARGB value stays non-negative, leaving negative
	 * values such as the Long.MIN_VALUE default free to mean unset.
	 */
	public long textColor_normal = Long.MIN_VALUE;
	public long textColor_selected = Long.MIN_VALUE;
	public long textColor_pressed = Long.MIN_VALUE;
	public long textColor_focused = Long.MIN_VALUE;
	/**
	 * Defaults to 0 rather than Long.MIN_VALUE, so it counts as set, with color 0, unless assigned
	 * a negative value.
	 */
	public long textColor_disenable;
	/* 八位的RGB的值 */
	public long backgroundColor;
	public long backgroundColor_focused = Long.MIN_VALUE;
	public long backgroundColor_normal = Long.MIN_VALUE;
	public long backgroundColor_pressed = Long.MIN_VALUE;
	public long backgroundColor_selected = Long.MIN_VALUE;
	public long backgroundColor_disenable;
	/* 边距 */
	public int margin = 0;
	public int margin_left = 0;
	public int margin_top = 0;
	public int margin_right = 0;
	public int margin_bottom = 0;
	/* 图片来源 */
	public String imageSource;
	public String selector;
	
	@Override
	public String toString(){
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17645, new Class[0],
				String.class);
		if(proxyResult.isSupported){
			return (String) proxyResult.result;
		}else{
			StringBuilder sb = new StringBuilder();
			// getDeclaredFields also returns the static changeQuickRedirect and gives fields in no
			// guaranteed order; every entry, including the last, ends with a comma.
			Field[] fields = ThemeInfo.class.getDeclaredFields();
			for(Field field : fields){
				try {
					sb.append(field.getName()).append("=").append(field.get(this)).append(",");
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			return sb.toString();
		}
	}
	
	@Override
	public ThemeInfo clone() {
		ThemeInfo config = null;
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17646, new Class[0],
				ThemeInfo.class);
		if(proxyResult.isSupported){
			config = (ThemeInfo) proxyResult.result;
		}else{
			// Builds the copy by hand rather than through super.clone, assigning every instance
			// field; a field added to the class must be added here too or clones will carry its
			// default. Strings are shared, which is enough since they are immutable.
			config = new ThemeInfo();
			config.backgroundImage = this.backgroundImage;
			config.backgroundImage_focused = this.backgroundImage_focused;
			config.backgroundImage_normal = this.backgroundImage_normal;
			config.backgroundImage_pressed = this.backgroundImage_pressed;
			config.backgroundImage_selected = this.backgroundImage_selected;
			config.backgroundImage_disenable = this.backgroundImage_disenable;
			config.backgroundImage_tileMode = this.backgroundImage_tileMode;
			config.height = this.height;
			config.imageSource = this.imageSource;
			config.name = this.name;
			config.parent = this.parent;
			config.selector = this.selector;
			config.width = this.width;

			config.backgroundColor = this.backgroundColor;
			config.backgroundColor_focused = this.backgroundColor_focused;
			config.backgroundColor_normal = this.backgroundColor_normal;
			config.backgroundColor_pressed = this.backgroundColor_pressed;
			config.backgroundColor_selected = this.backgroundColor_selected;
			config.backgroundColor_disenable = this.backgroundColor_disenable;

			config.textSize = this.textSize;
			config.textColor = this.textColor;
			config.textColor_focused = this.textColor_focused;
			config.textColor_normal = this.textColor_normal;
			config.textColor_pressed = this.textColor_pressed;
			config.textColor_selected = this.textColor_selected;
			config.textColor_disenable = this.textColor_disenable;

			config.margin = this.margin;
			config.margin_bottom = this.margin_bottom;
			config.margin_left = this.margin_left;
			config.margin_right = this.margin_right;
			config.margin_top = this.margin_top;
		}
		return config;
	}
}
