package com.mivatec.common.config;

/**
 * Constants shared by the flow-center modules.
 */
public class FcConstant {
	public static final boolean DEBUG_MODE = false;
	/** System properties that hold the vendor ROM version. */
	public static final String HUAWEI_EMUI_VERSION = "ro.build.version.emui";
	public static final String XIAOMI_MIUI_VERSION = "ro.miui.ui.version.name";
}
