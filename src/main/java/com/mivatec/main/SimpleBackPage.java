package com.mivatec.main;

import com.mivatec.order.HistoryOrderFragment;
import com.ry.zt.charge.ChargeFragment;
import com.ry.zt.monitor.setting.MonitorManualSettingActivity;

/**
 * Pages that SimpleContainerActivity can show, by the value passed in BUNDLE_KEY_PAGE.
 */
public enum SimpleBackPage {
	/** Buy flow for another number. */
	HELPBUY(1, ChargeFragment.class),
	/** Order history. */
	HISTORYORDER(2, HistoryOrderFragment.class),
	/** Setting the package total and the used flow by hand. */
	MONITORMANUALSETTING(3, MonitorManualSettingActivity.class),
	/** Editing one text or number. */
	TEXTEDIT(4, TextEditActivity.class);

	private final int value;
	private final Class<?> clz;

	SimpleBackPage(int value, Class<?> clz) {
		this.value = value;
		this.clz = clz;
	}

	public int getValue() {
		return value;
	}

	public Class<?> getClz() {
		return clz;
	}

	public static SimpleBackPage getPageByValue(int value) {
		for (SimpleBackPage page : values()) {
			if (page.value == value) {
				return page;
			}
		}
		return null;
	}
}
