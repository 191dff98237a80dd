package com.mivatec.order.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One past order as the order history lists it.
 */
public class HistoryOrderBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String orderId;
	private String orderNo;
	private String productName;
	private String displayName;
	private String describe;
	private double fee;
	private int status;
	private String statusName;
	private String createTime;
	private double totalFee;
	private int count;
	private String img;
	private String toAccountDes;
	private String className;
	private String useDebrisCount;
	private String giftDebrisCount;
	private String mobile;
	private List<String> statusDesc;
	private int statusIndex;
	private String regionType;
	private int tagType;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public double getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(double totalFee) {
		this.totalFee = totalFee;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getToAccountDes() {
		return toAccountDes;
	}

	public void setToAccountDes(String toAccountDes) {
		this.toAccountDes = toAccountDes;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getUseDebrisCount() {
		return useDebrisCount;
	}

	public void setUseDebrisCount(String useDebrisCount) {
		this.useDebrisCount = useDebrisCount;
	}

	public String getGiftDebrisCount() {
		return giftDebrisCount;
	}

	public void setGiftDebrisCount(String giftDebrisCount) {
		this.giftDebrisCount = giftDebrisCount;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public List<String> getStatusDesc() {
		return statusDesc;
	}

	public void setStatusDesc(List<String> statusDesc) {
		this.statusDesc = statusDesc;
	}

	public int getStatusIndex() {
		return statusIndex;
	}

	public void setStatusIndex(int statusIndex) {
		this.statusIndex = statusIndex;
	}

	public String getRegionType() {
		return regionType;
	}

	public void setRegionType(String regionType) {
		this.regionType = regionType;
	}

	public int getTagType() {
		return tagType;
	}

	public void setTagType(int tagType) {
		this.tagType = tagType;
	}
}
