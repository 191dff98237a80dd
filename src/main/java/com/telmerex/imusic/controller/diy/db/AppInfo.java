/*
 * Keeps app settings in the private SharedPreferences file IMusic_Client through one lazily
 * created AppInfo. Its typed getters read a key with a fixed fallback, and its setters write one
 * key and commit it synchronously. The Context passed to the first getInstance call is held in a
 * static field and used by every later read and write. Each public method first asks PatchProxy
 * whether changeQuickRedirect supplies a replacement for it; if so, that call's result is returned
 * and the local body is skipped. The class also exposes preference key names and a shared static
 * map of Bitmaps keyed by Integer.
 */
package com.telmerex.imusic.controller.diy.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

public class AppInfo
{
  /**
   * Public and not final, so any code can reassign it at runtime, unlike the constants around it.
   */
  public static String SCANSIZE = "3";

  public static final String AUTO_DOWNLRC = "auto_downlrc";
  public static final String AUTO_DOWNPICTURE = "auto_downpicture";
  public static final String BACK_LIGHTON = "back_lighton";
  public static final String BOOT_PLAY = "boot_play";
  public static final String DEFAULTSIZE = "0";
  public static final int DEFAULTTIME = 10000;
  /**
   * Set only by the constructor. Because the instance is created once, it holds the Context from
   * the first getInstance call, and every method reads preferences through it.
   */
  private static Context context;
  public static final String EXIT_POSITION = "exit_position";
  public static final String FAMILY_AD_TIMES = "frame_ad_times";
  public static final int DEFAUL_FAMILY_AD_TIMES = 3;
  public static final String LAST_BOOT_TIME = "last_boot_time";
  public static final String LINE_CONTROLL = "line_controll";
  private static AppInfo appInfo;
  public static final String SAVE_NIGHT_MODE = "save_night_mode";
  public static final String SET_NIGHT_MODE = "back_night_mode";
  private static final String SP_NAME = "IMusic_Client";
  public static final String UTIL_HEAD = "util_head";
  public static final String VIBRATOR = "vibrator";
  /**
   * Process-wide map of Bitmaps keyed by Integer, reached through the class rather than the
   * instance and starting empty.
   */
  public static Map<Integer,Bitmap> map_home_ad_imgs=new HashMap<Integer, Bitmap>();
  /**
   * Read by PatchProxy at the start of every method to decide whether the call is handed to a
   * replacement implementation instead of running the body.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Returns the one shared instance, creating it on the first call; later calls ignore ctx, so the
   * stored Context is always the first one given.
   */
  public static AppInfo getInstance(Context ctx)
  {
    if (PatchProxy.isSupport(new Object[] { ctx }, null, changeQuickRedirect, true, 15591, new Class[] { Context.class }, AppInfo.class)) {
      return (AppInfo)PatchProxy.accessDispatch(new Object[] { ctx }, null, changeQuickRedirect, true, 15591, new Class[] { Context.class }, AppInfo.class);
    }

    if (appInfo == null)
      appInfo = new AppInfo(ctx);

    return appInfo;
  }

  private AppInfo(Context ctx)
  {
    context = ctx;
  }

  /**
   * Falls back to true, so a key never written reads as enabled; use the two-argument overload
   * when an absent key should mean false.
   */
  public boolean getBoolean(String key)
  {
    if (PatchProxy.isSupport(new Object[] { key }, this, changeQuickRedirect, false, 15592, new Class[] { String.class }, Boolean.TYPE)) {
      return ((Boolean)PatchProxy.accessDispatch(new Object[] { key }, this, changeQuickRedirect, false, 15592, new Class[] { String.class }, Boolean.TYPE)).booleanValue();
    }

    // getSharedPreferences returns the same cached object for a given name within the process, so
    // reopening it on every call does not reread the file.
    SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    return sp.getBoolean(key, true);
  }

  public boolean getBoolean(String key, boolean defValue)
  {
    // The boolean travels to PatchProxy boxed as a Byte of 1 or 0.
    if (PatchProxy.isSupport(new Object[] { key, new Byte((byte) (defValue ? 1 : 0)) }, this, changeQuickRedirect, false, 15593, new Class[] { String.class, Boolean.TYPE }, Boolean.TYPE)) {
      return ((Boolean)PatchProxy.accessDispatch(new Object[] { key, new Byte((byte) (defValue ? 1 : 0)) }, this, changeQuickRedirect, false, 15593, new Class[] { String.class, Boolean.TYPE }, Boolean.TYPE)).booleanValue();
    }

    SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    return sp.getBoolean(key, defValue);
  }

  public int getInt(String key)
  {
    if (PatchProxy.isSupport(new Object[] { key }, this, changeQuickRedirect, false, 15594, new Class[] { String.class }, Integer.TYPE)) {
      return ((Integer)PatchProxy.accessDispatch(new Object[] { key }, this, changeQuickRedirect, false, 15594, new Class[] { String.class }, Integer.TYPE)).intValue();
    }

    SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    // A missing key yields 0; a key stored with another type makes getInt throw
    // ClassCastException.
    return sp.getInt(key, 0);
  }

  public long getLong(String key)
  {
    if (PatchProxy.isSupport(new Object[] { key }, this, changeQuickRedirect, false, 15595, new Class[] { String.class }, Long.TYPE)) {
      return ((Long)PatchProxy.accessDispatch(new Object[] { key }, this, changeQuickRedirect, false, 15595, new Class[] { String.class }, Long.TYPE)).longValue();
    }

    SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    // Absent keys give 0L; a key written by setInt holds an Integer and would throw here rather
    // than convert.
    return sp.getLong(key, 0L);
  }

  public String getString(String key)
  {
    if (PatchProxy.isSupport(new Object[] { key }, this, changeQuickRedirect, false, 15596, new Class[] { String.class }, String.class)) {
      return (String)PatchProxy.accessDispatch(new Object[] { key }, this, changeQuickRedirect, false, 15596, new Class[] { String.class }, String.class);
    }

    SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    // Absent keys fall back to an empty string rather than null.
    return sp.getString(key, "");
  }

  /**
   * Each setter writes one key through a fresh Editor and returns the result of commit, which
   * blocks until the write finishes and reports whether it succeeded.
   */
  public boolean setBoolean(String key, boolean value)
  {
    if (PatchProxy.isSupport(new Object[] { key, new Byte((byte) (value ? 1 : 0)) }, this, changeQuickRedirect, false, 15597, new Class[] { String.class, Boolean.TYPE }, Boolean.TYPE)) {
      return ((Boolean)PatchProxy.accessDispatch(new Object[] { key, new Byte((byte) (value ? 1 : 0)) }, this, changeQuickRedirect, false, 15597, new Class[] { String.class, Boolean.TYPE }, Boolean.TYPE)).booleanValue();
    }

    SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putBoolean(key, value);
    return editor.commit();
  }

  public boolean setInt(String key, int i)
  {
    if (PatchProxy.isSupport(new Object[] { key, new Integer(i) }, this, changeQuickRedirect, false, 15598, new Class[] { String.class, Integer.TYPE }, Boolean.TYPE)) {
      return ((Boolean)PatchProxy.accessDispatch(new Object[] { key, new Integer(i) }, this, changeQuickRedirect, false, 15598, new Class[] { String.class, Integer.TYPE }, Boolean.TYPE)).booleanValue();
    }

    SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putInt(key, i);
    return editor.commit();
  }

  public boolean setLong(String key, long l)
  {
    if (PatchProxy.isSupport(new Object[] { key, new Long(l) }, this, changeQuickRedirect, false, 15599, new Class[] { String.class, Long.TYPE }, Boolean.TYPE)) {
      return ((Boolean)PatchProxy.accessDispatch(new Object[] { key, new Long(l) }, this, changeQuickRedirect, false, 15599, new Class[] { String.class, Long.TYPE }, Boolean.TYPE)).booleanValue();
    }

    SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putLong(key, l);
    return editor.commit();
  }

  public boolean setString(String key, String value)
  {
    if (PatchProxy.isSupport(new Object[] { key, value }, this, changeQuickRedirect, false, 15600, new Class[] { String.class, String.class }, Boolean.TYPE)) {
      return ((Boolean)PatchProxy.accessDispatch(new Object[] { key, value }, this, changeQuickRedirect, false, 15600, new Class[] { String.class, String.class }, Boolean.TYPE)).booleanValue();
    }

    SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    // A null value removes the key, so a later getString returns the empty fallback.
    editor.putString(key, value);
    return editor.commit();
  }
}
