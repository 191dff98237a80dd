package com.sdk;

/**
 * Payment preferences used when the host app sets none: every payment method the product offers.
 */
public class PayListenerImpl implements IPayListener {
	@Override
	public boolean isOnlyAlipay() {
		return false;
	}
}
