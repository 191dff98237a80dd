/*
 * Static Android helpers that read connectivity from ConnectivityManager and the preferred-APN
 * provider, check for a running service, launch an APK install, cancel a notification, show
 * toasts, read the app's package name and estimate MP3 length with the JLayer decoder. Every
 * method first calls PatchProxy.proxy with its arguments, their types and its return type, and
 * when the result reports isSupported, that result replaces the body below. getNetInfo falls back
 * on getDefaultAPN for non-WiFi networks. The showToast overloads chain from resource id to plain
 * text. getPackageName caches its PackageInfo in a static field shared by all callers.
 */
package com.telmerex.olcmd.util;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.telmerex.imusic.utils.AppUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Header;

public class AppTools {
	/**
	 * Hook handed to PatchProxy.proxy by every method of this class; it is public and static, so
	 * code outside the class can set it.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Null until the first successful getPackageName lookup, then reused by every later call
	 * whatever Context is passed.
	 */
	public static PackageInfo pInfo = null;

	/**
	 * 获取网络类型
	 * 
	 * @return 返回0-没有网络 1 wifi 2 移动网络
	 */
	public static int netType(Context context) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 22200,
				new Class[]{Context.class}, int.class);
		if (proxyResult.isSupported) {
			return (Integer) proxyResult.result;
		}
		int ret;
		try {
			ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo active_net = conn.getActiveNetworkInfo();
			// A network that exists but is not connected counts as 0 here, unlike in getNetType.
			if (active_net != null && active_net.isConnected()) {
				int netType = active_net.getType();
				// Any type other than TYPE_WIFI, mobile included, maps to 2.
				if (netType == ConnectivityManager.TYPE_WIFI) {
					ret = 1;
				} else {
					ret = 2;
				}
			} else {
				ret = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = 0;
		}
		return ret;
	}

	/**
	 * 获取网络信息
	 */
	public static String getNetInfo(Context context) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 22201,
				new Class[]{Context.class}, String.class);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
		// Stays an empty string when there is no active network or when any step below throws.
		String netInfo = "";
		try {
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 通过ConnectivityManager检查网络的状态
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			// 如果网络状态为null时，返回空串
			if (networkInfo == null) {
				return netInfo;
			}

			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				// 获取网络的名称(wifi)
				netInfo = networkInfo.getTypeName().toLowerCase();
			} else {
				// The APN name wins for non-WiFi networks; the network's extra info is used only
				// when getDefaultAPN returns null, which covers no rows, a failed query or a user
				// field without either marker.
				String apn = getDefaultAPN(context);
				if (apn != null) {
					netInfo = apn;
				} else {
					// 获取网络的类型名称(WAP3)
					netInfo = networkInfo.getExtraInfo().toLowerCase();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return netInfo;
	}

	// 获取电信的wap/net接入点
	public static String getDefaultAPN(Context context) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 22202,
				new Class[]{Context.class}, String.class);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
		String defaultApn = null;
		Cursor c = null;
		try {
			final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
			c = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
			// Each row overwrites defaultApn, so with several rows the last one decides; the user
			// column is matched case-insensitively as a substring, so CTWAP@x gives ctwap. If a
			// later row throws, the value from earlier rows is returned.
			while (c != null && c.moveToNext()) {
				String user = c.getString(c.getColumnIndex("user"));
				if (user.toLowerCase().contains("ctwap")) {
					defaultApn = "ctwap";
				} else if (user.toLowerCase().contains("ctnet")) {
					defaultApn = "ctnet";
				} else {
					defaultApn = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on the normal path and after an exception inside the loop.
			if (c != null) {
				c.close();
			}
		}
		return defaultApn;
	}

	public static boolean serviceIsRun(Context context, String aclName) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, aclName}, null, changeQuickRedirect, true,
				22203, new Class[]{Context.class, String.class}, boolean.class);
		if (proxyResult.isSupported) {
			return (Boolean) proxyResult.result;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 100 running services are inspected, and aclName must equal the fully qualified
		// class name of one of them; a package name alone never matches.
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(100);
		for (ActivityManager.RunningServiceInfo si : list) {
			if (aclName.equals(si.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isNetworkAvailable(Context context) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 22204,
				new Class[]{Context.class}, boolean.class);
		if (proxyResult.isSupported) {
			return (Boolean) proxyResult.result;
		}
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active_net = conn.getActiveNetworkInfo();
		// True only for an active network that reports itself connected; unlike netType, nothing
		// is caught here.
		if (active_net != null) {
			if (active_net.isConnected()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取网络类型
	 * 
	 * @return 返回0-没有网络 1 wifi 2 移动网络
	 */
	public static int getNetType(Context context) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 22205,
				new Class[]{Context.class}, int.class);
		if (proxyResult.isSupported) {
			return (Integer) proxyResult.result;
		}
		int ret;
		try {
			ConnectivityManager conn = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo active_net = conn.getActiveNetworkInfo();
			// Only a missing active network gives 0; a network that exists but is not connected
			// still yields 1 or 2.
			if (active_net == null) {
				ret = 0; // 表示无网络连接
			} else {
				int netType = active_net.getType();
				if (netType == ConnectivityManager.TYPE_WIFI) {
					ret = 1; // 表示为wifi网络
				} else {
					ret = 2; // 表示为移动网络
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = 0;
		}
		return ret;
	}

	/**
	 * 获取手机os版本
	 */
	public static int getAndroidSDKVersion() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 22206,
				new Class[0], int.class);
		if (proxyResult.isSupported) {
			return (Integer) proxyResult.result;
		}
		int version = 0;
		try {
			// Build.VERSION.SDK holds the API level as a string; if it does not parse, 0 is
			// returned.
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return version;
	}

	public static void install(Context context, String downFile) {
		if (PatchProxy.proxy(new Object[]{context, downFile}, null, changeQuickRedirect, true, 22207,
				new Class[]{Context.class, String.class}, void.class).isSupported) {
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// downFile is a filesystem path to an APK; the view intent with the package-archive
			// MIME type passes it to whichever activity handles installs.
			intent.setDataAndType(Uri.fromFile(new File(downFile)), "application/vnd.android.package-archive");
			// The context may not be an Activity, and starting an activity from a non-Activity
			// context requires a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 关闭通知栏
	public static void closeNotification(Context context, int updateProcessId) {
		if (PatchProxy.proxy(new Object[]{context, updateProcessId}, null, changeQuickRedirect, true, 22208,
				new Class[]{Context.class, int.class}, void.class).isSupported) {
			return;
		}
		try {
			NotificationManager m = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// updateProcessId must be the id the notification was posted with.
			m.cancel(updateProcessId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	// 获取应用包名
	public static String getPackageName(Context context) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 22209,
				new Class[]{Context.class}, String.class);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
		String packName;
		try {
			// Only the first successful call queries PackageManager; flags 0 ask for no extra
			// package details.
			if (pInfo == null) {
				pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			}
			// A null packageName and an unknown package both give an empty string, never null.
			if (pInfo.packageName == null) {
				packName = "";
			} else {
				packName = pInfo.packageName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			packName = "";
		}
		return packName;
	}

	/**
	 * 在top+left的指定偏移位置显示一条toast通知
	 * 
	 * @param context
	 * @param text
	 * @param xOffset
	 * @param yOffset
	 */
	public static void showToast(Context context, String text, int xOffset, int yOffset) {
		if (PatchProxy.proxy(new Object[]{context, text, xOffset, yOffset}, null, changeQuickRedirect, true, 22210,
				new Class[]{Context.class, String.class, int.class, int.class}, void.class).isSupported) {
			return;
		}
		Toast sToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		// Offsets are in pixels from the top-left corner, so 0 and 100 show the toast flush left,
		// 100 pixels below the top edge.
		sToast.setGravity(Gravity.TOP | Gravity.LEFT, xOffset, yOffset);
		sToast.show();
	}
	
	/**
	 * 展示一条toast通知
	 * 
	 * @param context
	 * @param textId
	 */
	public static void showToast(Context context, int textId) {
		if (PatchProxy.proxy(new Object[]{context, textId}, null, changeQuickRedirect, true, 22211,
				new Class[]{Context.class, int.class}, void.class).isSupported) {
			return;
		}
		// Resolves the string resource, then goes through the two-argument overload, so that
		// overload's patch check runs as well.
		showToast(context, context.getString(textId));
	}

	/**
	 * 展示一条toast通知
	 * 
	 * @param context
	 * @param text
	 */
	public static void showToast(Context context, String text) {
		if (PatchProxy.proxy(new Object[]{context, text}, null, changeQuickRedirect, true, 22212,
				new Class[]{Context.class, String.class}, void.class).isSupported) {
			return;
		}
		// Display is left to AppUtils, with the short duration.
		AppUtils.showToast(context, text, Toast.LENGTH_SHORT);
	}
	
	/**
	 * 计算mp3时长， ms
	 * 
	 * @param filePath
	 */
	public static int calcDuration(String filePath){
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{filePath}, null, changeQuickRedirect, true, 22213,
				new Class[]{String.class}, int.class);
		if (proxyResult.isSupported) {
			return (Integer) proxyResult.result;
		}
		int totaltime = 0;
		File file = new File(filePath);
		FileInputStream audiofile = null;
		try {
			audiofile = new FileInputStream(file);
			// On a freshly opened local file, the bytes available before any read are taken as the
			// stream size.
			int b = audiofile.available();
			Bitstream bt = new Bitstream(audiofile);
			// Only the first frame header is read, and its bitrate and frame size drive the whole
			// estimate.
			Header h = bt.readFrame();
			if (h != null) {
				// total_ms multiplies one frame's duration by how many such frames fit in b bytes;
				// a 128 kbps constant-bitrate file of 1,000,000 bytes gives about 62,500 ms.
				totaltime = (int) h.total_ms(b);
			}
			// totaltime stays 0 when no header is found, and it is logged in either case.
			Log.e("IMusic_Client", "totaltime==" + totaltime);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (BitstreamException e) {
			e.printStackTrace();
		} finally {
			// Once opened, the stream is closed on every path, decoder errors included.
			if (audiofile != null) {
				try {
					audiofile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return totaltime;
	}
}
