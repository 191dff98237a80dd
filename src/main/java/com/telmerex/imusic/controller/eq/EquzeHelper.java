package com.telmerex.imusic.controller.eq;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.telmerex.imusic.controller.ImusicApplication;

/**
 * 均衡调节
 */
public class EquzeHelper {
	public static final int[] EQ_NORMARL_STYLE = { 0, 0, 0, 0, 0 };
	/**
	 * Eight presets of five band values each, one per stored key e0..e4. Row order must match the
	 * grid cases in EquizeActivity.
	 */
	public static final int[][] EQ_STYLE = {
			{ -83, 266, 616, 183, -500 }, //重低音
			{ 500, 0, 166, 332, 83 }, //电子
			{ 332, 83, 747, 83, 0 }, //摇滚
			{ 416, 200, -800, 332, 332 }, //流行
			{ 416, 250, -283, 250, 416 }, //舞曲
			{ -500, 283, -183, 466, 283 }, //古典
			{ 332, 166, -166, 166, 416 }, //爵士
			{ 416, 250, 0, 83, 200 } //人声
		};
	
	public static int getEe(int index) {
		int[] ee = { 0, 0, 0, 0, 0 };
		SharedPreferences sp = ImusicApplication.getInstence()
				.getSharedPreferences("music", Context.MODE_PRIVATE);
		ee[0] = sp.getInt("e0", 0);
		ee[1] = sp.getInt("e1", 0);
		ee[2] = sp.getInt("e2", 0);
		ee[3] = sp.getInt("e3", 0);
		ee[4] = sp.getInt("e4", 0);
		return ee[index];
	}

	public static int[] getEe1(int index) {
		int[] ee = { 0, 0, 0, 0, 0 };
		SharedPreferences sp = ImusicApplication.getInstence()
				.getSharedPreferences("music", Context.MODE_PRIVATE);
		ee[0] = sp.getInt("e0", 0);
		ee[1] = sp.getInt("e1", 0);
		ee[2] = sp.getInt("e2", 0);
		ee[3] = sp.getInt("e3", 0);
		ee[4] = sp.getInt("e4", 0);
		return ee;
	}

	/**
	 * Only index 0..4 writes a key. Any other index commits an unchanged editor.
	 */
	public static void setEe1(int val, int index) {
		SharedPreferences sp = ImusicApplication.getInstence()
				.getSharedPreferences("music", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if (index == 0) {
			editor.putInt("e0", val);
		}
		if (index == 1) {
			editor.putInt("e1", val);
		}
		if (index == 2) {
			editor.putInt("e2", val);
		}
		if (index == 3) {
			editor.putInt("e3", val);
		}
		if (index == 4) {
			editor.putInt("e4", val);
		}
		editor.commit();
	}

	public static void setIsEnableEq(boolean isOpen) {
		SharedPreferences sp = ImusicApplication.getInstence()
				.getSharedPreferences("music", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("isOpen", isOpen);
		editor.commit();
	}

	public static boolean getIsEnableEq() {
		SharedPreferences sp = ImusicApplication.getInstence()
				.getSharedPreferences("music", Context.MODE_PRIVATE);
		return sp.getBoolean("isOpen", false);
	}

	/**
	 * type must be 0..7 to index EQ_STYLE. The type is committed first, then the five band values,
	 * one commit each.
	 */
	public static void setStyle(int type) {
		SharedPreferences sp = ImusicApplication.getInstence()
				.getSharedPreferences("music", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("type", type);
		editor.commit();
		for (int i = 0; i < 5; i++) {
			setEe1(EQ_STYLE[type][i],i);
		}
	}

	public static int getStyle() {
		SharedPreferences sp = ImusicApplication.getInstence()
				.getSharedPreferences("music", Context.MODE_PRIVATE);
		// With nothing saved, the style is 7, the last preset row.
		return sp.getInt("type", 7);
	}

	public static void setLevel(float level) {
		SharedPreferences sp = ImusicApplication.getInstence()
				.getSharedPreferences("music", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putFloat("level", level);
		editor.commit();
	}

	public static float getLevel() {
		SharedPreferences sp = ImusicApplication.getInstence()
				.getSharedPreferences("music", Context.MODE_PRIVATE);
		// With nothing saved, the level is 1.0; setLevel stores the minimum band level in
		// decibels.
		return sp.getFloat("level", 1.0f);
	}

}
