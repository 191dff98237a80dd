package com.mivatec.fcdot;

import com.mivatec.common.cache.FSetSpref;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Switches of the flow center's floating pop-ups and notices, kept in the saved settings.
 */
public class FcDotMgr {
	private static FcDotMgr instance;

	public static synchronized FcDotMgr getInstance() {
		if (instance == null) {
			instance = new FcDotMgr();
		}
		return instance;
	}

	/** Whether a recommendation may pop up as a floating dialog. */
	public void setFloatDlgEnable(boolean enable) {
		FSetSpref.getInstance().setSaveBoolean("FC_FLOAT_DLG_ENABLE", enable);
	}

	public boolean isFloatDlgEnable() {
		return FSetSpref.getInstance().getSaveBoolean("FC_FLOAT_DLG_ENABLE", true);
	}

	/** Whether a recommendation may be posted as a notification. */
	public void setFloatNoticeEnable(boolean enable) {
		FSetSpref.getInstance().setSaveBoolean("FC_FLOAT_NOTICE_ENABLE", enable);
	}

	public boolean isFloatNoticeEnable() {
		return FSetSpref.getInstance().getSaveBoolean("FC_FLOAT_NOTICE_ENABLE", true);
	}

	public void setFloatNoticeType(int type) {
		FSetSpref.getInstance().setSaveInt("FC_FLOAT_NOTICE_TYPE", type);
	}

	public int getFloatNoticeType() {
		return FSetSpref.getInstance().getSaveInt("FC_FLOAT_NOTICE_TYPE", 0);
	}

	/**
	 * A package tip is shown at most once a day per place (tag): true the first time on a day, and
	 * that day is then recorded.
	 */
	public static boolean checkNeedShowTipPkg(String tag) {
		String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
		String key = "FC_TIP_PKG_DAY_" + tag;
		if (today.equals(FSetSpref.getInstance().getSaveString(key))) {
			return false;
		}
		FSetSpref.getInstance().setSaveString(key, today);
		return true;
	}
}
