package com.ry.zt.product.bean;

import com.mivatec.common.base.bean.BaseResponse;
import java.util.List;

/**
 * Answer holding the groups of product classes.
 */
public class ZTProductClassesListJson extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private List<ZTProductClassesList> data;

	public List<ZTProductClassesList> getData() {
		return data;
	}

	public void setData(List<ZTProductClassesList> data) {
		this.data = data;
	}
}
