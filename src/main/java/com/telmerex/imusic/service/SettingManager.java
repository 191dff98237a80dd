/*
 * Holds the app's user settings as a single shared object, mostly by reading and writing entries
 * in the "imusic" preferences store through SharedPreferencesUtil, and keeps a few of those values
 * cached in fields after their first read. Several setters also act on the system straight away:
 * they start or stop services, switch the push SDK, update NetConfig, or run a sleep countdown
 * that holds a partial wake lock and ticks once a second on a Handler. Callers can register a
 * SettingsChangedListenr per key. Many setters pass this object to SharedPreferencesUtil as its
 * commit listener, and onSharedataCommit forwards each commit to notifyListeners. Nearly every
 * method first asks Robust's PatchProxy whether a patch replaces it.
 */
package com.telmerex.imusic.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v13.compat.permissons.PermissionUtil;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.lockScreen.LockService;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.net.NetConfig;
import com.igexin.sdk.PushManager;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Obtained through getInstance; its state (listener map, caches, wake lock, timer handler) lives
 * for as long as that single object does.
 */
public class SettingManager implements SharedPreferencesUtil.OnSharedataCommitListener {
	/**
	 * Robust patch hook: when PatchProxy.proxy reports isSupported, the patched result is returned
	 * and the method body below is skipped.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Maps each setting key to the listeners registered for it, in the order they were added; a
	 * listener registered for several keys appears in several lists.
	 */
	private HashMap<String, List<SettingsChangedListenr>> listeners = new HashMap<String, List<SettingsChangedListenr>>();
	/**
	 * Created lazily by getInstance on first use.
	 */
	private static SettingManager instance;

	public final String tag = "imusic";

	/**
	 * Preference keys inside the "imusic" store; they are also the keys under which listeners
	 * register and are notified.
	 */
	public static final String SETTINGS_LINE_CONTROL = "openLineContr";
	public static final String SETTINGS_LINE_OUT_PASE_MUSIC = "outPaseMusic";
	public static final String SETTINGS_IS_WIFI_ONLY = "isWiFiOnly";
	public static final String SETTINGS_LISTEN_AND_SAVE = "listen_and_save";
	public static final String SETTINGS_DOWNLOAD_SOUND_QUALITY = "download_sound_quality";
	public static final String SETTINGS_WIFI_LISTEN_SOUND_QUALITY = "wifi_listen_sound_quality";
	public static final String SETTINGS_MOB_LISTEN_SOUND_QUALITY = "mob_listen_sound_quality";
	public static final String SETTINGS_DOWNLOAD_MOB_SOUND_QUALITY = "download_mob_sound_quality";
	public static final String SETTINGS_SONG_SAVE_DIR = "storagePath";
	public static final String SETTINGS_DESKTOP_LRC = "desktop_lrc";
	public static final String SETTINGS_DESKTOP_LRC_LOCK = "desktop_lrc_lock";
	public static final String SETTINGS_MESSAGE_PUSH = "message_push";
	public static final String SETTINGS_LOCK_SCREEN_SET = "lock_screen_set";

	public static final String SETTINGS_SLEEPTIMING_SET = "sleeptiming_set";
	public static final String SETTINGS_PERSONALIZED_RECOMMEND = "personalized_recommend";
	public static final String SETTINGS_LOCALMUSIC_SORT = "localmusic_sort";
	public static final String SETTINGS_MY_FAVOURITE_SONG_SORT = "my_fovourite_song_sort";
	public static final String SETTINGS_LYRIC_TEXT_SIZE = "lrc_text_size";
	public static final String SETTINGS_SHARK = "shark_to_play";

	/**
	 * Called with the key that changed and its new value, which is boxed (Boolean, Integer, Long
	 * or String) according to the setter that fired.
	 */
	public interface SettingsChangedListenr {
		void settingsChanged(String key, Object newValue);
	}
	
	/**
	 * Appends the listener to the list of each key given; calling it twice with the same listener
	 * and key adds it twice, so it is then notified twice per change.
	 */
	public void addSettingsChangedListener(SettingsChangedListenr listener,
			String... changeKeys) {
		if(PatchProxy.proxy(new Object[]{listener,changeKeys},this,changeQuickRedirect,false,17355,new Class[]{SettingsChangedListenr.class,String[].class},Void.TYPE).isSupported){
			return;
		}
		// A null listener or a null key array registers nothing; an empty array also registers
		// nothing because the loop below never runs.
		if (listener == null || changeKeys == null) {
			return;
		}
		for (int i = 0; i < changeKeys.length; i++) {
			// The first registration for a key creates its list; put then stores the list again,
			// which is harmless when the list was already present.
			List<SettingsChangedListenr> list = listeners.get(changeKeys[i]);
			if (list == null) {
				list = new ArrayList<SettingsChangedListenr>();
			}
			list.add(listener);
			listeners.put(changeKeys[i], list);
		}
	}

	/**
	 * Drops every registration for every key, including ones other callers made.
	 */
	public void removeAllSettingsChangedListener() {
		if(PatchProxy.proxy(new Object[]{},this,changeQuickRedirect,false,17356,new Class[]{},Void.TYPE).isSupported){
			return;
		}
		if (listeners != null) {
			listeners.clear();
		}
	}

	/**
	 * List.remove drops only the first matching entry, so a listener added twice for this key
	 * stays registered once.
	 */
	public void removeSettingsChangedListener(SettingsChangedListenr listener,
			String settingsKey) {
		if(PatchProxy.proxy(new Object[]{listener,settingsKey},this,changeQuickRedirect,false,17357,new Class[]{SettingsChangedListenr.class,String.class},Void.TYPE).isSupported){
			return;
		}
		try {
			if (listeners == null || listener == null || settingsKey == null) {
				return;
			}
			List<SettingsChangedListenr> list = listeners.get(settingsKey);
			if (list != null) {
				list.remove(listener);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * No locking: the first call creates the instance and later calls return that same object.
	 */
	public static SettingManager getInstance() {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{},null,changeQuickRedirect,true,17358,new Class[]{},SettingManager.class);
		if(result.isSupported){
			return (SettingManager)result.result;
		}
		if (instance == null) {
			instance = new SettingManager();
		}
		return instance;
	}

	/**
	 * Stores the flag, which notifies listeners for SETTINGS_LOCK_SCREEN_SET, and then starts
	 * LockService when the flag is on or stops it when it is off.
	 */
	public void setLockScreenCheck(Context context, boolean check) {
		if(PatchProxy.proxy(new Object[]{context,new Byte(check ? (byte) 1 : (byte) 0)},this,changeQuickRedirect,false,17359,new Class[]{Context.class,boolean.class},Void.TYPE).isSupported){
			return;
		}
		SharedPreferencesUtil.setConfig(context, "imusic",
				SETTINGS_LOCK_SCREEN_SET, check, this);
		if (check) {
			//开始锁屏服务
			context.startService(new Intent(context, LockService.class));
		} else {
			//停止锁屏服务
			context.stopService(new Intent(context, LockService.class));
		}
	}

	/**
	 * Calls every listener registered for the key, in registration order, on the caller's thread.
	 * A key with no list returns quietly.
	 */
	private void notifyListeners(String key, Object value) {
		if(PatchProxy.proxy(new Object[]{key,value},this,changeQuickRedirect,false,17360,new Class[]{String.class,Object.class},Void.TYPE).isSupported){
			return;
		}
		if (listeners == null) {
			return;
		}
		List<SettingsChangedListenr> list = listeners.get(key);
		if (list == null) {
			return;
		}
		// The list is iterated directly, so a listener must not register or unregister for the
		// same key from inside settingsChanged.
		for (SettingsChangedListenr listener : list) {
			listener.settingsChanged(key, value);
		}
	}

	/**
	 * The default depends on the Android version. Before Android 10, an unset value reads as true.
	 * On Android 10 and later it reads as false, and it is forced to false whenever notification
	 * channel "10002" exists with an importance other than IMPORTANCE_HIGH, whatever value is
	 * stored.
	 */
	public boolean getLockScreenCheck(Context context) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context},this,changeQuickRedirect,false,17361,new Class[]{Context.class},Boolean.TYPE);
		if(result.isSupported){
			return ((Boolean)result.result).booleanValue();
		}
		boolean defaultValue = false;
		// 判断Android 10 和以上版本
		if (PermissionUtil.isAndroid10()) {
			// Android 10 以上版本，通知渠道不是高重要性时视为关闭
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The channel is looked up twice; a missing channel skips this override and leaves the
			// stored value in charge.
			if (manager != null && manager.getNotificationChannel("10002") != null
					&& manager.getNotificationChannel("10002").getImportance() != NotificationManager.IMPORTANCE_HIGH) {
				return false;
			}
		}

		if (!PermissionUtil.isAndroid10()) {
			defaultValue = true;
		}
		return SharedPreferencesUtil.getBooleanConfig(context,
				"imusic", SETTINGS_LOCK_SCREEN_SET, defaultValue);
	}

	/**
	 * The result comes from FileUtils.getExternalStoragePath for the given context.
	 */
	public String getSongSaveDirStr(Context context) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context},this,changeQuickRedirect,false,17362,new Class[]{Context.class},String.class);
		if(result.isSupported){
			return (String)result.result;
		}
		return FileUtils.getExternalStoragePath(context);
	}

	/**
	 * Stores the path under SETTINGS_SONG_SAVE_DIR and notifies its listeners through the commit
	 * callback.
	 */
	public void setSongSaveDir(Context context, String songSaveDir) {
		if(PatchProxy.proxy(new Object[]{context,songSaveDir},this,changeQuickRedirect,false,17363,new Class[]{Context.class,String.class},Void.TYPE).isSupported){
			return;
		}
		SharedPreferencesUtil.setConfig(context, "imusic",
				SETTINGS_SONG_SAVE_DIR, songSaveDir, this);
	}

	public void setDesktopLrcEnable(Context context, boolean isOpen) {
		if(PatchProxy.proxy(new Object[]{context,new Byte(isOpen ? (byte) 1 : (byte) 0)},this,changeQuickRedirect,false,17364,new Class[]{Context.class,boolean.class},Void.TYPE).isSupported){
			return;
		}
		SharedPreferencesUtil.setConfig(context, "imusic",
				SETTINGS_DESKTOP_LRC, isOpen, this);
	}

	/**
	 * An unset value reads as enabled.
	 */
	public boolean getDesktopLrcEnable(Context context) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context},this,changeQuickRedirect,false,17365,new Class[]{Context.class},Boolean.TYPE);
		if(result.isSupported){
			return ((Boolean)result.result).booleanValue();
		}
		return SharedPreferencesUtil.getBooleanConfig(context,
				"imusic", SETTINGS_DESKTOP_LRC, true);
	}

	public void setDesktopLrcLockEnable(Context context, boolean isOpen) {
		if(PatchProxy.proxy(new Object[]{context,new Byte(isOpen ? (byte) 1 : (byte) 0)},this,changeQuickRedirect,false,17366,new Class[]{Context.class,boolean.class},Void.TYPE).isSupported){
			return;
		}
		SharedPreferencesUtil.setConfig(context, "imusic",
				SETTINGS_DESKTOP_LRC_LOCK, isOpen, this);
	}

	/**
	 * An unset value reads as unlocked.
	 */
	public boolean getDesktopLrcLockEnable(Context context) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context},this,changeQuickRedirect,false,17367,new Class[]{Context.class},Boolean.TYPE);
		if(result.isSupported){
			return ((Boolean)result.result).booleanValue();
		}
		return SharedPreferencesUtil.getBooleanConfig(context,
				"imusic", SETTINGS_DESKTOP_LRC_LOCK, false);
	}

	/**
	 * After storing, listeners for this key are also notified explicitly. Any exception they throw
	 * is caught and printed, so the setter itself does not fail.
	 */
	public void setMobListenSoundQuality(Context context, int quality) {
		if(PatchProxy.proxy(new Object[]{context,quality},this,changeQuickRedirect,false,17368,new Class[]{Context.class,int.class},Void.TYPE).isSupported){
			return;
		}
		SharedPreferencesUtil.setConfig(context, "imusic",
				SETTINGS_MOB_LISTEN_SOUND_QUALITY, quality, this);
		try {
			notifyListeners(SETTINGS_MOB_LISTEN_SOUND_QUALITY, quality);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An unset value reads as 0, the standard label in getQualityName.
	 */
	public int getMobListenSoundQuality(Context context) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context},this,changeQuickRedirect,false,17369,new Class[]{Context.class},Integer.TYPE);
		if(result.isSupported){
			return ((Integer)result.result).intValue();
		}
		return SharedPreferencesUtil.getIntConfig(context,
				"imusic", SETTINGS_MOB_LISTEN_SOUND_QUALITY,
				0);
	}

	/**
	 * Same steps as setMobListenSoundQuality, but on the WiFi key.
	 */
	public void setWifiListenSoundQuality(Context context, int quality) {
		if(PatchProxy.proxy(new Object[]{context,quality},this,changeQuickRedirect,false,17370,new Class[]{Context.class,int.class},Void.TYPE).isSupported){
			return;
		}
		System.out.println("set wifi listen quality===" + quality);
		SharedPreferencesUtil.setConfig(context, "imusic",
				SETTINGS_WIFI_LISTEN_SOUND_QUALITY, quality, this);
		try {
			notifyListeners(SETTINGS_WIFI_LISTEN_SOUND_QUALITY, quality);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getWifiListenSoundQuality(Context context) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context},this,changeQuickRedirect,false,17371,new Class[]{Context.class},Integer.TYPE);
		if(result.isSupported){
			return ((Integer)result.result).intValue();
		}
		return SharedPreferencesUtil.getIntConfig(context,
				"imusic",
				SETTINGS_WIFI_LISTEN_SOUND_QUALITY,
				0);
	}

	/**
	 * Stores only; nothing here notifies listeners explicitly.
	 */
	public void setDownloadSoundQuality(Context context, int quality) {
		if(PatchProxy.proxy(new Object[]{context,quality},this,changeQuickRedirect,false,17372,new Class[]{Context.class,int.class},Void.TYPE).isSupported){
			return;
		}
		SharedPreferencesUtil.setConfig(context, "imusic",
				SETTINGS_DOWNLOAD_SOUND_QUALITY, quality, this);
	}

	/**
	 * Writes SETTINGS_DOWNLOAD_MOB_SOUND_QUALITY, which getDownloadMobSoundQuality reads back.
	 */
	public void setDownloadModSoundQuality(Context context, int quality) {
		if(PatchProxy.proxy(new Object[]{context,quality},this,changeQuickRedirect,false,17373,new Class[]{Context.class,int.class},Void.TYPE).isSupported){
			return;
		}
		SharedPreferencesUtil.setConfig(context, "imusic",
				SETTINGS_DOWNLOAD_MOB_SOUND_QUALITY, quality, this);
	}

	public int getDownloadMobSoundQuality(Context context) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context},this,changeQuickRedirect,false,17374,new Class[]{Context.class},Integer.TYPE);
		if(result.isSupported){
			return ((Integer)result.result).intValue();
		}
		return SharedPreferencesUtil.getIntConfig(context,
				"imusic",
				SETTINGS_DOWNLOAD_MOB_SOUND_QUALITY,
				0);
	}

	public int getDownloadSoundQuality(Context context) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context},this,changeQuickRedirect,false,17375,new Class[]{Context.class},Integer.TYPE);
		if(result.isSupported){
			return ((Integer)result.result).intValue();
		}
		return SharedPreferencesUtil.getIntConfig(context,
				"imusic",
				SETTINGS_DOWNLOAD_SOUND_QUALITY,
				0);
	}

	/**
	 * Maps the stored download quality (default 0) through getQualityName.
	 */
	public String getDownloadQualityName(Context context) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context},this,changeQuickRedirect,false,17376,new Class[]{Context.class},String.class);
		if(result.isSupported){
			return (String)result.result;
		}
		return getQualityName(getDownloadSoundQuality(context));
	}

	/**
	 * Picks the WiFi or mobile listen quality from isWifi, then maps it to a label.
	 */
	public String getListenQualityName(Context context, boolean isWifi) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context,new Byte(isWifi ? (byte) 1 : (byte) 0)},this,changeQuickRedirect,false,17377,new Class[]{Context.class,Boolean.TYPE},String.class);
		if(result.isSupported){
			return (String)result.result;
		}
		int quality = 0;
		if (!isWifi) {
			quality = getMobListenSoundQuality(context);
		} else {
			quality = getWifiListenSoundQuality(context);
		}
		return getQualityName(quality);
	}

	/**
	 * Checks run in the order 3, 0, 1, 2. Any other value, such as 4, 7 or -1, falls through to
	 * the last label.
	 */
	public String getQualityName(int quality) {
		return quality == 3 ? "流畅" : quality == 0 ? "标准" :
					quality == 1 ? "高品质" :quality == 2 ? "超高品质" : "无损音质";
	}

	/**
	 * Sets all four quality entries to 0. The listen entries notify their listeners explicitly, on
	 * top of any commit callback.
	 */
	public void setDefaultQuality(Context context) {
		if(PatchProxy.proxy(new Object[]{context},this,changeQuickRedirect,false,17378,new Class[]{Context.class},Void.TYPE).isSupported){
			return;
		}
		setDownloadModSoundQuality(context, 0);
		setDownloadSoundQuality(context, 0);
		setMobListenSoundQuality(context, 0);
		setWifiListenSoundQuality(context, 0);
	}

	// /设置离线下载的音质
	private final String offlineQualityKey = "offlineQuality";
	/**
	 * -1 means not yet loaded. After the first get, the value is served from this field until
	 * setOfflineQuality replaces it.
	 */
	private int offlineQuality = -1;

	/**
	 * Updates the cache first, then stores through the overload that takes no commit listener, so
	 * nothing in this class is notified.
	 */
	public void setOfflineQuality(Context context, int offlineQuality) {
		if(PatchProxy.proxy(new Object[]{context,new Integer(offlineQuality)},this,changeQuickRedirect,false,17379,new Class[]{Context.class,int.class},Void.TYPE).isSupported){
			return;
		}
		this.offlineQuality = offlineQuality;
		SharedPreferencesUtil.setConfig(context, "imusic",
				offlineQualityKey, offlineQuality);
	}

	// ////获取离线音质参数
	public int getOfflineQuality(Context context) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context},this,changeQuickRedirect,false,17380,new Class[]{Context.class},Integer.TYPE);
		if(result.isSupported){
			return ((Integer)result.result).intValue();
		}
		// If -1 itself is stored, the cache never settles and every call reads the store again.
		if (this.offlineQuality == -1) {
			offlineQuality = SharedPreferencesUtil.getIntConfig(context,
					"imusic", offlineQualityKey, 0);
		}
		return offlineQuality;
	}

	// /设置离线播放的网络选择
	private final String offlinePlayNetKey = "offlinePlayNet";
	/**
	 * Same caching scheme as offlineQuality: -1 means not yet loaded.
	 */
	private int offlinePlayNet = -1;

	/**
	 * Cache first, then store through the overload that takes no commit listener.
	 */
	public void setOfflinePlayNet(Context context, int offlinePlayNet) {
		if(PatchProxy.proxy(new Object[]{context,new Integer(offlinePlayNet)},this,changeQuickRedirect,false,17381,new Class[]{Context.class,int.class},Void.TYPE).isSupported){
			return;
		}
		this.offlinePlayNet = offlinePlayNet;
		SharedPreferencesUtil.setConfig(context, "imusic",
				offlinePlayNetKey, offlinePlayNet);
	}

	// /////获取离线播放的网络选择
	public int getOfflinePlayNet(Context context) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context},this,changeQuickRedirect,false,17382,new Class[]{Context.class},Integer.TYPE);
		if(result.isSupported){
			return ((Integer)result.result).intValue();
		}
		if (this.offlinePlayNet == -1) {
			offlinePlayNet = SharedPreferencesUtil.getIntConfig(context,
					"imusic", offlinePlayNetKey, 0);
		}
		return offlinePlayNet;
	}

	/**
	 * Cached WiFi-only flag; networkCheckLoaded records whether it has been read from the store,
	 * since false alone cannot mark it as unloaded.
	 */
	private boolean networkCheck = false;
	private boolean networkCheckLoaded = false;

	/**
	 * Besides caching and storing, it updates NetConfig's "mobileNetworkEnable" to the opposite of
	 * the WiFi-only flag read back through getNetworkCheck. For example, check=true disables the
	 * mobile network and check=false enables it.
	 */
	public void setNetworkCheck(Context context, boolean check) {
		if(PatchProxy.proxy(new Object[]{context,new Byte(check ? (byte) 1 : (byte) 0)},this,changeQuickRedirect,false,17383,new Class[]{Context.class,boolean.class},Void.TYPE).isSupported){
			return;
		}
		this.networkCheck = check;
		SharedPreferencesUtil.setConfig(context, "imusic",
				SETTINGS_IS_WIFI_ONLY, check, this);
		//非仅WiFi时允许使用移动网络
		NetConfig.setConfig("mobileNetworkEnable", Boolean.valueOf(!getNetworkCheck(context)), true);
	}

	/**
	 * Reads the store only on the first call (default false); later calls return the field, which
	 * setNetworkCheck keeps current.
	 */
	public boolean getNetworkCheck(Context context) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context},this,changeQuickRedirect,false,17384,new Class[]{Context.class},Boolean.TYPE);
		if(result.isSupported){
			return ((Boolean)result.result).booleanValue();
		}
		if (!networkCheckLoaded) {
			networkCheck = SharedPreferencesUtil.getBooleanConfig(context,
					"imusic", SETTINGS_IS_WIFI_ONLY, false);
			networkCheckLoaded = true;
		}
		return networkCheck;
	}

	// /////////边听边存

	private boolean listenSaveCheck = false;
	/**
	 * Tracks whether listenSaveCheck has been read from the store, in the same way as
	 * networkCheckLoaded.
	 */
	private boolean listenSaveCheckLoaded = false;

	public void setListensaveCheck(Context context, boolean check) {
		if(PatchProxy.proxy(new Object[]{context,new Byte(check ? (byte) 1 : (byte) 0)},this,changeQuickRedirect,false,17385,new Class[]{Context.class,boolean.class},Void.TYPE).isSupported){
			return;
		}
		this.listenSaveCheck = check;
		SharedPreferencesUtil.setConfig(context, "imusic",
				SETTINGS_LISTEN_AND_SAVE, check, this);
	}

	/**
	 * Returns true only when the cached flag is on and both external storage read and write
	 * permissions are granted. A stored true without those permissions reads as false, while the
	 * stored value itself is kept.
	 */
	public boolean getListensaveCheck(Context context) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context},this,changeQuickRedirect,false,17386,new Class[]{Context.class},Boolean.TYPE);
		if(result.isSupported){
			return ((Boolean)result.result).booleanValue();
		}
		if (!listenSaveCheckLoaded) {
			listenSaveCheck = SharedPreferencesUtil.getBooleanConfig(context,
					"imusic", SETTINGS_LISTEN_AND_SAVE,
					false);
			listenSaveCheckLoaded = true;
		}
		//边听边存还需要存储读写权限
		if (listenSaveCheck && PermissionUtil.hasSelfPermission(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, 
				Manifest.permission.READ_EXTERNAL_STORAGE})) {
			return true;
		}else {
			return false;
		}
	}

	// ////////线控设置
	private final String lineControlKey = "openLineContr";
	/**
	 * The stored key string is the same as lineControlKey's value, so both name one entry. An
	 * unset value reads as true.
	 */
	private boolean lineControlCheck = false;
	private boolean lineControlCheckLoaded = false;

	public void setLinecontroCheck(Context context, boolean check) {
		if(PatchProxy.proxy(new Object[]{context,new Byte(check ? (byte) 1 : (byte) 0)},this,changeQuickRedirect,false,17387,new Class[]{Context.class,boolean.class},Void.TYPE).isSupported){
			return;
		}
		this.lineControlCheck = check;
		SharedPreferencesUtil.setConfig(context, "imusic",
				SETTINGS_LINE_CONTROL, check, this);
	}

	/**
	 * Loaded once from the store with default true, then served from the field that
	 * setLinecontroCheck updates.
	 */
	public boolean getLinecontroCheck(Context context) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context},this,changeQuickRedirect,false,17388,new Class[]{Context.class},Boolean.TYPE);
		if(result.isSupported){
			return ((Boolean)result.result).booleanValue();
		}
		if (!lineControlCheckLoaded) {
			lineControlCheck = SharedPreferencesUtil.getBooleanConfig(context,
					"imusic", SETTINGS_LINE_CONTROL, true);
			lineControlCheckLoaded = true;
		}
		return lineControlCheck;
	}

	/**
	 * Cached flag for SETTINGS_LINE_OUT_PASE_MUSIC. Like line control, an unset value reads as
	 * true.
	 */
	private boolean outPaseCheck = false;
	private boolean outPaseCheckLoaded = false;

	public void setOutPaseCheck(Context context, boolean check) {
		if(PatchProxy.proxy(new Object[]{context,new Byte(check ? (byte) 1 : (byte) 0)},this,changeQuickRedirect,false,17389,new Class[]{Context.class,boolean.class},Void.TYPE).isSupported){
			return;
		}
		this.outPaseCheck = check;
		SharedPreferencesUtil.setConfig(context, "imusic",
				SETTINGS_LINE_OUT_PASE_MUSIC, check, this);
	}

	/**
	 * Single load from the store, then served from the field.
	 */
	public boolean getOutPaseCheck(Context context) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context},this,changeQuickRedirect,false,17390,new Class[]{Context.class},Boolean.TYPE);
		if(result.isSupported){
			return ((Boolean)result.result).booleanValue();
		}
		if (!outPaseCheckLoaded) {
			outPaseCheck = SharedPreferencesUtil.getBooleanConfig(context,
					"imusic", SETTINGS_LINE_OUT_PASE_MUSIC,
					true);
			outPaseCheckLoaded = true;
		}
		return outPaseCheck;
	}

	// /////////定时关闭相关的东西

	private static long sleepTime = 0;
	/**
	 * Static, so it is shared by every reference; -1 stops the countdown in timerHandler from
	 * advancing.
	 */
	private static int sleepType = -1;

	/**
	 * Returns the milliseconds last passed to setSleepTime, not the time remaining.
	 */
	public long getSleepTime() {
		return sleepTime;
	}

	public int getSleepType(){
		return sleepType;
	}
	/**
	 * Call this before setSleepTime. While sleepType is -1, the first timer message only refreshes
	 * the UI and the countdown never starts.
	 */
	public void setSleepType(int sleepType){
		this.sleepType = sleepType;
	}

	/**
	 * Seconds left on the sleep timer, counted down by timerHandler and read by the UI.
	 */
	private static long sleepTimeLast = 0;

	public long getSleepTimeLast() {
		return sleepTimeLast;
	}

	/**
	 * A positive v starts a countdown of v/1000 seconds. Zero or a negative value cancels it: the
	 * wake lock is released, the remaining time is cleared and the UI is told to refresh.
	 * Listeners for SETTINGS_SLEEPTIMING_SET are told of v either way.
	 */
	public void setSleepTime(final Context context, long v) {
		if(PatchProxy.proxy(new Object[]{context,new Long(v)},this,changeQuickRedirect,false,17391,new Class[]{Context.class,long.class},Void.TYPE).isSupported){
			return;
		}
		sleepTime = v;
		notifyListeners(SETTINGS_SLEEPTIMING_SET, v);
		if (v > 0) {
			// The partial wake lock keeps the CPU running so the one-second ticks continue while
			// the screen is off.
			acquireWakeLock(context);
			// Replaces any running countdown's handler, so a new setSleepTime does not leave two
			// countdowns ticking.
			createTimerHandler(context);
			// Integer division drops partial seconds: 90500 ms gives 90.
			sleepTimeLast = sleepTime / 1000;
			// The first tick runs without delay, so the first decrement happens right away.
			timerHandler.sendEmptyMessage(0);

		} else {
			releaseWakeLock();
			sleepTimeLast = 0;
			// Tells the UI that the timer was cancelled.
			if(MainBaseActivity.updateUiHandler!=null){
				MainBaseActivity.updateUiHandler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Held only while a sleep countdown is running; null when no lock is held.
	 */
	private PowerManager.WakeLock wakeLock = null;

	// 保持CPU运行
	private void acquireWakeLock(Context context) {
		if(PatchProxy.proxy(new Object[]{context},this,changeQuickRedirect,false,17392,new Class[]{Context.class},Void.TYPE).isSupported){
			return;
		}
		// A second acquire while the lock is already held does nothing, so a release is needed
		// before a new lock is taken.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					getClass().getCanonicalName());
			if (!wakeLock.isHeld()) {
				wakeLock.acquire();
			}
		}
	}

	// 释放唤醒锁
	public void releaseWakeLock() {
		if(PatchProxy.proxy(new Object[]{},this,changeQuickRedirect,false,17393,new Class[]{},Void.TYPE).isSupported){
			return;
		}
		// The lock is nulled only after a release, so the next acquireWakeLock creates a new one.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * Replaced on each countdown start; its messages always use what 0.
	 */
	private Handler timerHandler;

	/**
	 * Must run on a thread with a Looper, since the handler is bound to Looper.myLooper().
	 */
	private void createTimerHandler(final Context context) {
		if(PatchProxy.proxy(new Object[]{context},this,changeQuickRedirect,false,17394,new Class[]{Context.class},Void.TYPE).isSupported){
			return;
		}
		// Pending ticks of the old handler are removed before it is dropped, so it cannot fire
		// again.
		if (timerHandler != null) {
			timerHandler.removeMessages(0);
			timerHandler = null;
		}
		timerHandler = new Handler(Looper.myLooper()) {

			@Override
			public void handleMessage(Message msg) {
				if(PatchProxy.proxy(new Object[]{msg},this,changeQuickRedirect,false,17412,new Class[]{Message.class},Void.TYPE).isSupported){
					return;
				}
				// Every tick, including the last, asks the main UI to redraw the remaining time.
				if(MainBaseActivity.updateUiHandler!=null){
					MainBaseActivity.updateUiHandler.sendEmptyMessage(0);
				}
				// Each tick decrements once and schedules the next one a second later. With
				// sleepTimeLast at 5, ticks run at 0, 1, 2, 3 and 4 seconds; the tick at 4 seconds
				// reaches 0 and calls exitApp.
				if (sleepTimeLast > 0 && sleepType != -1) {// 还有时间，继续定时
					sleepTimeLast--;
					timerHandler.sendEmptyMessageDelayed(0, 1000);
					if(sleepTimeLast == 0){
						AppUtils.exitApp(context);
					}
				}
			}
		};
	}

	// ///////////////////关于
	public String getAppVersionName(Context context) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context},this,changeQuickRedirect,false,17395,new Class[]{Context.class},String.class);
		if(result.isSupported){
			return (String)result.result;
		}
		// Any lookup exception leaves the name as "", and a null or empty versionName returns "".
		String mVersionName = "";
		try {
			mVersionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			if (TextUtils.isEmpty(mVersionName)) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Names longer than 10 characters keep their first 10: "1.2.3.4567890" becomes
		// "1.2.3.4567".
		if(mVersionName.length()>=10){
			mVersionName = mVersionName.substring(0, 10);
		}
		return mVersionName;
	}

	/**
	 * Stored entries separate from SETTINGS_DESKTOP_LRC and SETTINGS_DESKTOP_LRC_LOCK, which have
	 * their own getters and setters above.
	 */
	private final String desktopLrcOpenKey = "DESKTOP_LRC_OPEN";
	private final String desktopLrcLockKey = "DESKTOP_LRC_LOCK";
	
	/**
	 * Turning the flag off stops DeskLrcService. Turning it on may first show a one-time hint on
	 * MIUI. The flag is stored under desktopLrcOpenKey in both cases.
	 */
	@SuppressLint("InflateParams")
	public void setDesktopLrcOpenCheck(final Context context,boolean check){
		if(PatchProxy.proxy(new Object[]{context,new Byte(check ? (byte) 1 : (byte) 0)},this,changeQuickRedirect,false,17396,new Class[]{Context.class,boolean.class},Void.TYPE).isSupported){
			return;
		}
		if(!check){
			a_stopDeskLrc(context);
		}else{// MIUI 系统上提示用户
			// MIUI is detected by a non-empty ro.miui.ui.version.name. A null or empty result from
			// getSystemProperty counts as not MIUI.
			if(!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))){
				// "show_miui" defaults to true, so the hint appears until the user ticks its
				// checkbox.
				if(SharedPreferencesUtil.getBooleanConfig(context, "imusic", "show_miui", true)){
					LayoutInflater lf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					RelativeLayout layout  =(RelativeLayout) lf.inflate(R.layout.flowhint, null,true);
					CheckBox dontShowTip = (CheckBox) layout.findViewById(R.id.flowcheck);
					dontShowTip.setChecked(false);
					// Ticking the box stores show_miui=false and unticking stores true, so only
					// the box's final state matters for later calls.
					dontShowTip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton button, boolean flag) {
							if(PatchProxy.proxy(new Object[]{button,new Byte(flag ? (byte) 1 : (byte) 0)},this,changeQuickRedirect,false,17413,new Class[]{CompoundButton.class,boolean.class},Void.TYPE).isSupported){
								return;
							}
							SharedPreferencesUtil.setConfig(context, "imusic", "show_miui", !flag);
						}
					});
					((TextView)layout.findViewById(R.id.hintmsg)).setText(R.string.miui_popu);
					// The layout is inflated with a null parent, so it gets no parent layout
					// params; the dialog hosts it.
					DialogManager.showDialog(context, "提示", layout, "知道了", null, null, null, null);
				}
			}
		}
        // Stored through the overload without a commit listener, so no settings listener fires for
        // this key.
        SharedPreferencesUtil.setConfig(context, "imusic", desktopLrcOpenKey, check);
	}

	/**
	 * Stops the desktop lyric service; stopping a service that is not running has no effect.
	 */
	private void a_stopDeskLrc(Context context) {
		context.stopService(new Intent(context,DeskLrcService.class));
	}

	/**
	 * Reads an Android system property by running the getprop shell command and taking the first
	 * line of its output. An IOException while starting or reading returns null.
	 */
	public static String getSystemProperty(String propName){
		PatchProxyResult result = PatchProxy.proxy(new Object[]{propName},null,changeQuickRedirect,true,17397,new Class[]{String.class},String.class);
		if(result.isSupported){
			return (String)result.result;
		}
		String line;    
        BufferedReader input = null;    
        try {    
              java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);  
              input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);    
              // getprop prints an empty line for an unset property, and readLine returns null if
              // there is no output at all.
              line = input.readLine();  
              input.close();    
              } catch (IOException ex) {    
                  Log.e("SettingManager", "Unable to read sysprop " + propName, ex);  
                  // Returning from the catch still runs the finally block, which closes the
                  // reader.
                  return null;    
              } finally {    
                  if (input != null) {    
                   try {    
                       input.close();    
                    } catch (IOException e) {    
                        Log.e("SettingManager", "Exception while closing InputStream", e);    
                    }    
                  }    
              }    
        return line;    
	}
	
	/**
	 * The running DeskLrcService, if any, is told first so it can update its notification; the
	 * value is then stored and listeners hear of it through the commit callback.
	 */
	public void setDesktopLrcLockCheck(Context context,boolean isOpen){
		if(PatchProxy.proxy(new Object[]{context,new Byte(isOpen ? (byte) 1 : (byte) 0)},this,changeQuickRedirect,false,17398,new Class[]{Context.class,boolean.class},Void.TYPE).isSupported){
			return;
		}
		if(DeskLrcService.instance!=null){
			DeskLrcService.instance.notification(isOpen);
		}
		SharedPreferencesUtil.setConfig(context,
				"imusic", desktopLrcLockKey, isOpen,this);
	}
	
	/**
	 * An unset value reads as closed.
	 */
	public boolean getDesktopLrcOpenCheck(Context context){
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context},this,changeQuickRedirect,false,17399,new Class[]{Context.class},Boolean.TYPE);
		if(result.isSupported){
			return ((Boolean)result.result).booleanValue();
		}
    	return SharedPreferencesUtil.getBooleanConfig(context,
				"imusic",desktopLrcOpenKey, false);
	}
	/**
	 * An unset value reads as unlocked.
	 */
	public boolean getDesktopLrcLockCheck(Context context){
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context},this,changeQuickRedirect,false,17400,new Class[]{Context.class},Boolean.TYPE);
		if(result.isSupported){
			return ((Boolean)result.result).booleanValue();
		}
		return SharedPreferencesUtil.getBooleanConfig(context,
				"imusic",desktopLrcLockKey, false);
	}
	/**歌词的前景和背景色**/
	public static final String DESKTOP_LRC_LOCK_FORECOLOR = "DESKTOP_LRC_LOCK_FORECOLOR";
	/**
	 * Preference keys for the desktop lyric colours; nothing in this class reads or writes them.
	 */
	public static final String DESKTOP_LRC_LOCK_BACKCOLOR = "DESKTOP_LRC_LOCK_BACKCOLOR";
	
	/**
	 * Switches the PushManager push service on or off first, then stores the flag, which notifies
	 * listeners.
	 */
	public void setMessagePushCheck(Context context, boolean isOpen) {
		if(PatchProxy.proxy(new Object[]{context,new Byte(isOpen ? (byte) 1 : (byte) 0)},this,changeQuickRedirect,false,17401,new Class[]{Context.class,boolean.class},Void.TYPE).isSupported){
			return;
		}
		if (isOpen) {
			PushManager.getInstance().turnOnPush(context);
		}else {
			PushManager.getInstance().turnOffPush(context);
		}
		SharedPreferencesUtil.setConfig(context, "imusic", SETTINGS_MESSAGE_PUSH, isOpen, this);
	}
	
	public boolean getMessagePushCheck(Context context) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context},this,changeQuickRedirect,false,17402,new Class[]{Context.class},Boolean.TYPE);
		if(result.isSupported){
			return ((Boolean)result.result).booleanValue();
		}
		// An unset value reads as on.
		return SharedPreferencesUtil.getBooleanConfig(context, "imusic", SETTINGS_MESSAGE_PUSH, true);
	}

	/**
	 * Besides storing the flag, it turns the PushManager push service on or off, making the same
	 * calls as setMessagePushCheck.
	 */
	public void setPersonalizedRecommendCheck(Context context, boolean isOpen) {
		if(PatchProxy.proxy(new Object[]{context,new Byte(isOpen ? (byte) 1 : (byte) 0)},this,changeQuickRedirect,false,17403,new Class[]{Context.class,boolean.class},Void.TYPE).isSupported){
			return;
		}
		if (isOpen) {
			PushManager.getInstance().turnOnPush(context);
		}else {
			PushManager.getInstance().turnOffPush(context);
		}
		SharedPreferencesUtil.setConfig(context, "imusic", SETTINGS_PERSONALIZED_RECOMMEND, isOpen, this);
	}
	
	public boolean getPersonalizedRecommendCheck(Context context) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context},this,changeQuickRedirect,false,17404,new Class[]{Context.class},Boolean.TYPE);
		if(result.isSupported){
			return ((Boolean)result.result).booleanValue();
		}
		// An unset value reads as on.
		return SharedPreferencesUtil.getBooleanConfig(context, "imusic", SETTINGS_PERSONALIZED_RECOMMEND, true);
	}
	
	/**
	 * Stores the sort mode and notifies listeners for SETTINGS_LOCALMUSIC_SORT through the commit
	 * callback.
	 */
	public void setLocalMusicSortMode(Context context, int sortMode) {
		if(PatchProxy.proxy(new Object[]{context,new Integer(sortMode)},this,changeQuickRedirect,false,17405,new Class[]{Context.class,int.class},Void.TYPE).isSupported){
			return;
		}
		SharedPreferencesUtil.setConfig(context, "imusic", SETTINGS_LOCALMUSIC_SORT, sortMode, this);
	}
	
	public int getLocalMusicSortMode(Context context) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context},this,changeQuickRedirect,false,17406,new Class[]{Context.class},Integer.TYPE);
		if(result.isSupported){
			return ((Integer)result.result).intValue();
		}
		// An unset value reads as mode 0.
		return SharedPreferencesUtil.getIntConfig(context, "imusic", SETTINGS_LOCALMUSIC_SORT, 0);
	}
	
	public void setMyFavouriteSongSortMode (Context context, int sortMode) {
		if(PatchProxy.proxy(new Object[]{context,new Integer(sortMode)},this,changeQuickRedirect,false,17407,new Class[]{Context.class,int.class},Void.TYPE).isSupported){
			return;
		}
		SharedPreferencesUtil.setConfig(context, "imusic", SETTINGS_MY_FAVOURITE_SONG_SORT, sortMode, this);
	}
	
	/**
	 * An unset value reads as mode 2, which differs from the local music default of 0.
	 */
	public int getMyFavouriteSongSortMode(Context context) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context},this,changeQuickRedirect,false,17408,new Class[]{Context.class},Integer.TYPE);
		if(result.isSupported){
			return ((Integer)result.result).intValue();
		}
		return SharedPreferencesUtil.getIntConfig(context, "imusic", SETTINGS_MY_FAVOURITE_SONG_SORT, 2);
	}

	/**
	 * SharedPreferencesUtil calls this with the key that was written and its value for every
	 * setter that passed this object; each call is forwarded to that key's listeners.
	 */
	@Override
	public void onSharedataCommit(String sharedataName, Object value) {
		if(PatchProxy.proxy(new Object[]{sharedataName,value},this,changeQuickRedirect,false,17409,new Class[]{String.class,Object.class},Void.TYPE).isSupported){
			return;
		}
		notifyListeners(sharedataName, value);
	}

	/**
	 * The default is the text_size_15sp dimension in pixels, truncated to an int: 15sp at a
	 * density of 3.0 gives 45.
	 */
	public int getLrcSize(Context c) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{c},this,changeQuickRedirect,false,17410,new Class[]{Context.class},Integer.TYPE);
		if(result.isSupported){
			return ((Integer)result.result).intValue();
		}
		return SharedPreferencesUtil.getIntConfig(c,
				"imusic", SETTINGS_LYRIC_TEXT_SIZE,(int) c.getResources().getDimension(R.dimen.text_size_15sp));
	}
	
	/**
	 * Expects a value in the same pixel units that getLrcSize returns, since the stored value is
	 * handed back unchanged.
	 */
	public void setLrcSize(Context c, int size) {
		if(PatchProxy.proxy(new Object[]{c,new Integer(size)},this,changeQuickRedirect,false,17411,new Class[]{Context.class,int.class},Void.TYPE).isSupported){
			return;
		}
		SharedPreferencesUtil.setConfig(c, "imusic", SETTINGS_LYRIC_TEXT_SIZE,size, this);
	}

}
