package com.evlevio.bestpaylite;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

/**
 * 检测网络状态具体操作类：
 */
public class NetworkState {
	/**
	 * 没有网络
	 */
	public static final int NOTCONNECT = -99;

	/**
	 * 手机网络数据连接类型
	 */
	public static final int CONNETED = 99;

	/**
	 * Return codes of getState and getState_Bestpay; NONETWORK_ is returned when the
	 * ConnectivityManager service is unavailable.
	 */
	public static final int WIFI = 2;
	public static final int MOBILE = 1;
	public static final int NONETWORK = -1;

	public static final int NONETWORK_ = -2;

	/**
	 * APN codes returned by getState. They are all positive, so isConnectForNet counts them as
	 * connected; the _STR strings are compared lower-cased in checkNetworkType.
	 */
	public static final int CMNET = 11;
	public static final int CMWAP = 10;
	public static final String CMWAP_STR = "cmwap";
	public static final int UNINET = 7;
	public static final int UNIWAP = 6;
	public static final String UNIWAP_STR = "uniwap";
	public static final int NET_3G = 8;
	public static final int WAP_3G = 9;
	public static final String WAP_3G_STR = "3gwap";
	public static final int CTNET = 13;
	public static final int CTWAP = 12;
	public static final String CTWAP_STR = "ctwap";

	/**
	 * Prefixes matched with startsWith against the user column of the preferred APN row.
	 */
	public class APNNET {
		public final static String CTNET = "ctnet";
		public final static String CTWAP = "ctwap";
	}

	private static final String TAG = "NetWork";
	/**
	 * Of these codes, checkNetworkType returns TYPE_CT_WAP, TYPE_CM_CU_WAP or TYPE_OTHER_NET.
	 */
	public static final int TYPE_NET_WORK_DISABLED = 0; // 网络不可用
	public static final int TYPE_OTHER_NET = 6;
	public static final int TYPE_CT_WAP = 5; // 电信wap
	public static final int TYPE_CM_CU_WAP = 4; // 移动联通wap

	/**
	 * Non-final and static; checkNetworkType reads it, while the other APN methods parse their own
	 * local URI.
	 */
	public static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	public static final int UNKNOW_NET = 3;

	/**
	 * 检测当前是否有网络连接
	 * 
	 * @param context
	 * @return false:无网络连接；true:有网络连接
	 */
	public static boolean isConnec(Context context) {
		// Becomes true if any network reported by getAllNetworkInfo is CONNECTED, not only the
		// active one; it stays false when the manager or the array is null.
		boolean isConnectState = false;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] networkInfo = connectivity.getAllNetworkInfo();
			if (networkInfo != null) {
				for (int i = 0; i < networkInfo.length; i++) {
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						isConnectState = true;
						break;
					}
				}
				if (isConnectState == false) {
					Log.d("", "XYZ_DisConnect");
				}
			}
		}

		return isConnectState;
	}

	/**
	 * 返回当前监测的状态 -1：表示没有接入网络 -2:表示获取服务失败 1:表示当前为移动网络 2:表示当前无线接入为Wifi，
	 * 其余为对应接入点类型
	 * 
	 * @param context
	 * @return
	 */
	public static int getState(Context context) {
		// Checked in order: null manager gives -2, no active network gives -1, type name "WIFI"
		// gives 2, and an APN name exactly equal to a known one gives its code. Any other or null
		// name gives MOBILE. For example, extra info "CMWAP" gives MOBILE because equals is
		// case-sensitive.
		int state = NONETWORK;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			// 判断当前网络接入情况，如果NetworkInfo为空则表示手机没有接入网络
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				Log.d("State", info.getState() + "XYZ");
				// 判断当前是否接入的是wifi状态
				if (info.getTypeName().equals("WIFI")) {
					state = WIFI;
				} else {
					Log.d("State", "XYZ_NetInfo:" + info.getExtraInfo());
					// 接入点名称
					String extra = info.getExtraInfo();
					if (extra != null) {
						if (extra.equals("uninet"))
							state = UNINET;
						else if (extra.equals("uniwap"))
							state = UNIWAP;
						else if (extra.equals("3gwap"))
							state = WAP_3G;
						else if (extra.equals("3gnet"))
							state = NET_3G;
						else if (extra.equals("cmwap"))
							state = CMWAP;
						else if (extra.equals("cmnet"))
							state = CMNET;
						/** 电信 */
						else if (extra.equals("ctwap"))
							state = CTWAP;
						else if (extra.equals("ctnet"))
							state = CTNET;

						else
							state = MOBILE;
					} else {
						state = MOBILE;
					}
				}
			} else {
				state = NONETWORK;
			}
		} else
			state = NONETWORK_;
		return state;
	}

	/**
	 * 判断当前是否通过手机网络上网 wifi为true
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isConnectForNet(Context context) {
		// True for any positive getState code except CMWAP. For example, WIFI (2) gives true,
		// CMWAP (10) gives false and NONETWORK (-1) gives false.
		boolean netConnect = NetworkState.getState(context) > 0
				&& NetworkState.getState(context) != CMWAP;
		return netConnect;
	}

	/**
	 * 主要检测是否网络漫游
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkRoaming(Context context) {
		// Returns true only when the active network is mobile and TelephonyManager reports
		// roaming; every other path falls through to false.
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			Log.w(TAG, "couldn't get connectivity manager");
		} else {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm.isNetworkRoaming()) {
					Log.v(TAG, "network is roaming");
					return true;
				} else {
					Log.v(TAG, "network is not roaming");
				}
			} else {
				Log.v(TAG, "not using mobile network");
			}
		}
		return false;
	}

	/**
	 * 返回当前监测的状态 -1：表示没有接入网络 -2:表示获取服务失败或其他网络 1:移动网络 2:wifi
	 */
	public static int getState_Bestpay(Context context) {
		// The literals 2 and 1 equal WIFI and MOBILE; an active network of any other type falls
		// through to NONETWORK_.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			// 判断当前网络接入情况，如果NetworkInfo为空则表示手机没有接入网络
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null) {
				return NONETWORK;
			}
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return 2;
			}
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				return 1;
			}
		} else
			return NONETWORK_;
		return NONETWORK_;
	}

	public static void switchWifi(boolean flag) {
	}

	/**
	 * Reads the user column of the first preferapn row and returns "ctnet" or "ctwap" when it
	 * starts with that prefix. It returns "nomatch" otherwise, and also when the cursor is null or
	 * empty.
	 */
	public static String getCtType(Context context) {
		Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
		Cursor c = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
		String apn_type = "nomatch";
		if (c != null) {
		try {
		if(c.getCount()>0){
			c.moveToFirst();
			String apn = c.getString(c.getColumnIndex("user"));
			if (apn != null) {
				if(apn.startsWith(APNNET.CTNET)){
					apn_type =APNNET.CTNET ;
				}else if(apn.startsWith(APNNET.CTWAP)){
					apn_type =APNNET.CTWAP;
				}
			}
		}
		} finally {
			// The finally block closes the cursor even if reading a column throws.
			c.close();
		}
		}
		Log.d("apn", "apn_type:"+apn_type);
		return apn_type;
	}
	/**
	 * Prints each column name and value of every preferapn row to standard output.
	 */
	public static void dujieTest(Context context){
		Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
		Cursor c = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
		while(c.moveToNext()){
			String columnNames[]=c.getColumnNames();
			for (int j = 0; j < columnNames.length; j++) {
				String columnName = columnNames[j];
				System.out.println(columnName+"=="+c.getString(c.getColumnIndex(columnName)));
			}
		}
		c.close();
	}
	public static void getCtType1(final Context context){
		Thread t=new Thread(){
			public void run() {

				// Each pass queries preferapn, logs its user column and the pass index, and closes
				// the cursor, for 100 passes.
				for (int i = 0; i < 100; i++) {
					Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
					Cursor c = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
					c.moveToFirst();
					String apn = c.getString(c.getColumnIndex("user"));
					Log.d("", "net:"+apn);
					if (apn != null) {
						if(!apn.startsWith(APNNET.CTNET)){

						}else if(apn.startsWith(APNNET.CTWAP)){

						}
					}

					c.close();
					Log.d("apn", "apntest:"+i);
				}
				super.run();
			};  
		};
	}

	/**
	 * Inserts one carriers row with fixed values, then queries the returned row URI to read its
	 * _id. It returns -1 when the insert yields no URI or throws SQLException.
	 */
	public static int InsertCtawpAPN(Context context) {
		int id = -1;
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse("content://telephony/carriers");
		ContentValues values = new ContentValues();
		values.put("name", "ctwap_bestpay_china");
		values.put("numeric", "46003");
		values.put("mcc", "460");
		values.put("mnc", "03");
		values.put("apn", "ctwap_bestpay_china");
		values.put("user", "ctwap@mycdma.cn");
		values.put("server", "");
		values.put("password", "vnet.mobi");
		values.put("proxy", "10.0.0.200");
		values.put("port", "80");
		values.put("mmsproxy", "10.0.0.200");
		values.put("mmsport", "80");
		values.put("mmsprotocol", "80");
		values.put("mmsc", "http://mmsc.vnet.mobi");
		values.put("authtype", "-1");
		values.put("type", "default,mms");
		values.put("current", "1");
		Cursor c = null;
		try {
			Uri newRow = resolver.insert(uri, values);
			if (newRow != null) {
				c = resolver.query(newRow, null, null, null, null);
				int idIndex = c.getColumnIndex("_id");
				c.moveToFirst();
				id = c.getShort(idIndex);
			}
		} catch (SQLException e) {
			Log.d("", e.getMessage());
		}

		// Closing after the try block also covers a query that succeeded before an SQLException.
		if (c != null)
			c.close();
		return id;
	}
	/**
	 * Linear scan over all carriers rows, comparing name exactly; the cursor is closed on both
	 * return paths, and a null cursor gives false.
	 */
	public static boolean checkAPNExit(Context context, String apnName) {
		Uri uri = Uri.parse("content://telephony/carriers");
		Cursor c = context.getContentResolver().query(uri, null, null, null,
				null);
		while (c != null && c.moveToNext()) {
			String current = c.getString(c.getColumnIndex("name"));
			if (apnName.equals(current)) {
				if (c!=null) {
					c.close();
				}
				return true;
			}
		}
		if (c!=null) {
			c.close();
		}
		return false;
	}

	/**
	 * Scans every row without stopping, so with duplicate names the last match wins. For example,
	 * two rows named X with ids 5 and 9 return 9; no match returns -1.
	 */
	public static int getApnId(Context context, String apnName) {
		int apn_id = -1;
		Uri uri = Uri.parse("content://telephony/carriers");
		Cursor c = context.getContentResolver().query(uri, null, null, null,
				null);
		while (c != null && c.moveToNext()) {
			String current = c.getString(c.getColumnIndex("name"));
			if (apnName.equals(current)) {
				apn_id = c.getInt(c.getColumnIndex("_id"));
			}
		}
		if (c!=null) {
			c.close();
		}
		return apn_id;
	}
	/**
	 * Unlike getApnId, returns the _id of the first row whose user starts with "ctwap". An empty
	 * table or no match gives -1.
	 */
	public static int getApnId_ctwap(Context context) {
		int apn_id = -1;
		Uri uri = Uri.parse("content://telephony/carriers");
		Cursor c = context.getContentResolver().query(uri, null, null, null,
				null);
		while (c != null&&c.getCount()>0) {
			// moveToNext returns false past the last row, which ends the loop.
			if(!c.moveToNext()){
				break;
			}
			String user = c.getString(c.getColumnIndex("user"));
			if (user != null) { 
				if (user.startsWith("ctwap")) {
					apn_id = c.getInt(c.getColumnIndex("_id"));
					c.close();
					return apn_id;
				}
			}

		}
		if (c!=null) {
			c.close();
		}
		return apn_id;
	}
	/**
	 * Writes apn_id into the preferapn row; returns true only when update reports at least one
	 * changed row, and false on SQLException.
	 */
	public static boolean SetDefaultAPN(Context context,int id) {
		Uri URI1 = Uri.parse("content://telephony/carriers/preferapn");
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("apn_id", id);
		try {
			int ret = resolver.update(URI1, values, null, null);
			Log.d("", "change:" + ret);
			return ret > 0;
		} catch (SQLException e) {
			Log.d("", "change" + e.getMessage());
		}

		return false;
	}

	/**
	 * Returns the _id of the first preferapn row, or -1 when the cursor is null or empty.
	 */
	public static int getPreferApnId(Context context){
		Uri URI1 = Uri.parse("content://telephony/carriers/preferapn");
		Cursor cursor=context.getContentResolver().query(URI1, null, null, null, null);
		int id=-1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				id=cursor.getInt(cursor.getColumnIndex("_id"));
			}
			cursor.close();
		}
		return id;
	}
	/**
	 * TYPE_OTHER_NET is the default result for no network, wifi, a mobile link with no wap match,
	 * and any exception. On mobile, a preferred APN user starting with "ctwap" is checked first
	 * and gives TYPE_CT_WAP. After that, extra info matching cmwap, 3gwap or uniwap in any case
	 * gives TYPE_CM_CU_WAP; for example, "CMWAP" is lower-cased to "cmwap" and gives 4.
	 */
	public static int checkNetworkType(Context context) {
		int netType = TYPE_OTHER_NET;

		ConnectivityManager connMgr;
		try {
			connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
			if (activeNetInfo == null || activeNetInfo.isAvailable() == false) {
				Log.i("info", "=====================>无网络");
				return netType;
			}
			int nType = activeNetInfo.getType();
			if (nType == ConnectivityManager.TYPE_WIFI) {
				netType = TYPE_OTHER_NET;
				Log.i("info", "=====================>wifi网络");
			} else if (nType == ConnectivityManager.TYPE_MOBILE) {
				Cursor c = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
				if (c != null) {
					// An empty cursor yields a null user, which the isEmpty test then skips.
					String user = c.moveToFirst() ? c.getString(c.getColumnIndex("user")) : null;
					if (!TextUtils.isEmpty(user)) {
						Log.i("info", "=====================>代理：" + c.getString(c.getColumnIndex("proxy")));
						if (user.startsWith("ctwap")) {
							netType = TYPE_CT_WAP;
							Log.i("info", "=====================>电信wap网络");
							c.close();
							return netType;
						}
					}
					c.close();
				}
				String netMode = activeNetInfo.getExtraInfo();
				Log.i("", "netMode ================== " + netMode);
				if (netMode != null) {
					String netString = netMode.toLowerCase();
					if (netString.equals(CMWAP_STR) || netString.equals(WAP_3G_STR) || netString.equals(UNIWAP_STR)) {
						netType = TYPE_CM_CU_WAP;
						Log.i("info", "=====================>移动联通wap网络");
						return netType;
					}
				}
			}
		} catch (Exception e) {
			// Any exception, such as one thrown by the content provider query, leaves the default
			// TYPE_OTHER_NET.
			e.printStackTrace();
		}
		return netType;
	}


}
