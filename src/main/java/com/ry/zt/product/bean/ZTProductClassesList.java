package com.ry.zt.product.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A group of product classes of one type (for example "to_detail").
 */
public class ZTProductClassesList implements Serializable {
	private static final long serialVersionUID = 1L;
	private String type;
	private List<ZTProductClasses> productClassResponseList;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<ZTProductClasses> getProductClassResponseList() {
		return productClassResponseList;
	}

	public void setProductClassResponseList(List<ZTProductClasses> productClassResponseList) {
		this.productClassResponseList = productClassResponseList;
	}
}
