package com.mivatec.common.config;

/**
 * Colours of the flow-center screens.
 */
public class FcColorConstant {
	/** Theme colour, shown while the flow level is normal (A or B). */
	public static final int COMMON_THEME_COLOR = 0xff1cbafb;
}
