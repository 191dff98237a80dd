package com.mivatec.order.config;

/**
 * Result codes of the order module.
 */
public class FcOrderConstant {
	public static final int SUCCESS = 0;
	public static final int ERROR_NO_ACCOUNT = 1;
}
