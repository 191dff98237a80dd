package com.sdk;

/**
 * The host app's payment preferences.
 */
public interface IPayListener {
	/** True when the host allows only Alipay, so no payment choice is offered. */
	boolean isOnlyAlipay();
}
