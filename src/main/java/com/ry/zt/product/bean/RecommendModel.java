package com.ry.zt.product.bean;

import java.io.Serializable;

/**
 * One recommendation: the product, its memo and how it is checked before ordering.
 */
public class RecommendModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String recNo;
	private int recType;
	private boolean check;
	private String preValidateType;
	private Long productId;
	private ProductModel product;
	private String expirTime;
	private String memo;

	public String getRecNo() {
		return recNo;
	}

	public void setRecNo(String recNo) {
		this.recNo = recNo;
	}

	public int getRecType() {
		return recType;
	}

	public void setRecType(int recType) {
		this.recType = recType;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public String getPreValidateType() {
		return preValidateType;
	}

	public void setPreValidateType(String preValidateType) {
		this.preValidateType = preValidateType;
	}

	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	public ProductModel getProduct() {
		return product;
	}

	public void setProduct(ProductModel product) {
		this.product = product;
	}

	public String getExpirTime() {
		return expirTime;
	}

	public void setExpirTime(String expirTime) {
		this.expirTime = expirTime;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
