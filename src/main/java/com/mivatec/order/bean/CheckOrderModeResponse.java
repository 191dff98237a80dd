package com.mivatec.order.bean;

import java.io.Serializable;

/**
 * How one product may be ordered: mode (FREE_VERIFY_ORDER, FREE_VERIFY_ORDER_ECQR, SMS_VERIFY_ORDER, DISABLE_ORDER), notices and the stock left.
 */
public class CheckOrderModeResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private String mode;
	private String notice;
	private String inventoryNotice;
	private int realInventoryCount;

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getInventoryNotice() {
		return inventoryNotice;
	}

	public void setInventoryNotice(String inventoryNotice) {
		this.inventoryNotice = inventoryNotice;
	}

	public int getRealInventoryCount() {
		return realInventoryCount;
	}

	public void setRealInventoryCount(int realInventoryCount) {
		this.realInventoryCount = realInventoryCount;
	}
}
