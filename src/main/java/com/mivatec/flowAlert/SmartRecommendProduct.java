package com.mivatec.flowAlert;

import java.io.Serializable;

/**
 * A product recommended because of how the flow is used: why (triggerType), how to show it (showType popDlg or notice), until when, and how to check it before ordering.
 */
public class SmartRecommendProduct implements Serializable {
	private static final long serialVersionUID = 1L;
	private String recNo;
	private long productId;
	private String showType;
	private int recType;
	private String triggerType;
	private String recTitle;
	private String memo;
	private long second;
	private int recLevel;
	private int isCheck;
	private int checkType;
	private com.ry.zt.product.bean.ProductModel product;
	private long expirTime;

	public String getRecNo() {
		return recNo;
	}

	public void setRecNo(String recNo) {
		this.recNo = recNo;
	}

	/** Product ids fit an int; it also serves as the id of the recommendation's notification. */
	public int getProductId() {
		return (int) productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public int getRecType() {
		return recType;
	}

	public void setRecType(int recType) {
		this.recType = recType;
	}

	public String getTriggerType() {
		return triggerType;
	}

	public void setTriggerType(String triggerType) {
		this.triggerType = triggerType;
	}

	public String getRecTitle() {
		return recTitle;
	}

	public void setRecTitle(String recTitle) {
		this.recTitle = recTitle;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public long getSecond() {
		return second;
	}

	public void setSecond(long second) {
		this.second = second;
	}

	public int getRecLevel() {
		return recLevel;
	}

	public void setRecLevel(int recLevel) {
		this.recLevel = recLevel;
	}

	/** True when the product must be checked (its order mode fetched) before it is ordered. */
	public boolean getIsCheck() {
		return isCheck == 1;
	}

	public void setIsCheck(int isCheck) {
		this.isCheck = isCheck;
	}

	public int getCheckType() {
		return checkType;
	}

	public void setCheckType(int checkType) {
		this.checkType = checkType;
	}

	public com.ry.zt.product.bean.ProductModel getProduct() {
		return product;
	}

	public void setProduct(com.ry.zt.product.bean.ProductModel product) {
		this.product = product;
	}

	public long getExpirTime() {
		return expirTime;
	}

	public void setExpirTime(long expirTime) {
		this.expirTime = expirTime;
	}
}
