package com.ry.zt.product.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One product class on the home page: its name, flow size, default product and products.
 */
public class ZTProductClasses implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long classId;
	private String className;
	private Long defaultProductId;
	private String flowSize;
	private String flowUnit;
	private String type;
	private List<Long> productIds;

	public Long getClassId() {
		return classId;
	}

	public void setClassId(Long classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public Long getDefaultProductId() {
		return defaultProductId;
	}

	public void setDefaultProductId(Long defaultProductId) {
		this.defaultProductId = defaultProductId;
	}

	public String getFlowSize() {
		return flowSize;
	}

	public void setFlowSize(String flowSize) {
		this.flowSize = flowSize;
	}

	public String getFlowUnit() {
		return flowUnit;
	}

	public void setFlowUnit(String flowUnit) {
		this.flowUnit = flowUnit;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<Long> getProductIds() {
		return productIds;
	}

	public void setProductIds(List<Long> productIds) {
		this.productIds = productIds;
	}
}
