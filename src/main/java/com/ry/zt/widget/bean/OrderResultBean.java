package com.ry.zt.widget.bean;

/**
 * Outcome of an order shown by OrderResultDialog: payCode 1 paid, 0 failed, -1001 not paid
 * (cancelled).
 */
public class OrderResultBean {
	public int payCode;
	public String titleMsg;
	public String contentMsg;
	public String bgImg;
	public String type;
	public String params;
}
