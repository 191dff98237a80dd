package com.mivatec.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivatec.main.FlowCenterMgr;

/**
 * The flow center's saved settings and cached answers, in one preferences file.
 */
public class FSetSpref {
	private static FSetSpref instance;
	private SharedPreferences preferences;
	private Context context;

	public static synchronized FSetSpref getInstance() {
		if (instance == null) {
			instance = new FSetSpref();
		}
		return instance;
	}

	private SharedPreferences sp() {
		Context appContext = FlowCenterMgr.getAppContext();
		if (preferences == null || context != appContext) {
			context = appContext;
			preferences = appContext.getSharedPreferences("fc_set_spref", Context.MODE_PRIVATE);
		}
		return preferences;
	}

	public String getSaveString(String key) {
		return sp().getString(key, "");
	}

	public void setSaveString(String key, String value) {
		sp().edit().putString(key, value).commit();
	}

	public long getSaveLong(String key) {
		return getSaveLong(key, 0);
	}

	public long getSaveLong(String key, long defValue) {
		return sp().getLong(key, defValue);
	}

	public void setSaveLong(String key, long value) {
		sp().edit().putLong(key, value).commit();
	}

	public int getSaveInt(String key, int defValue) {
		return sp().getInt(key, defValue);
	}

	public void setSaveInt(String key, int value) {
		sp().edit().putInt(key, value).commit();
	}

	public boolean getSaveBoolean(String key, boolean defValue) {
		return sp().getBoolean(key, defValue);
	}

	public void setSaveBoolean(String key, boolean value) {
		sp().edit().putBoolean(key, value).commit();
	}

	/** Doubles are kept as text so no precision is lost. */
	public double getSaveDouble(String key, double defValue) {
		try {
			String value = sp().getString(key, null);
			return value == null ? defValue : Double.parseDouble(value);
		} catch (Exception e) {
			return defValue;
		}
	}

	public void setSaveDouble(String key, double value) {
		sp().edit().putString(key, String.valueOf(value)).commit();
	}

	public void delSaveData(String key) {
		sp().edit().remove(key).commit();
	}

	public void clearSaveData() {
		sp().edit().clear().commit();
	}
}
