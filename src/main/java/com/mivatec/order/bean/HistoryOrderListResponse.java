package com.mivatec.order.bean;

import com.mivatec.common.base.bean.BaseResponse;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of the user's orders.
 */
public class HistoryOrderListResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private ArrayList<HistoryOrderBean> beans;

	public ArrayList<HistoryOrderBean> getBeans() {
		return beans;
	}

	public void setBeans(ArrayList<HistoryOrderBean> beans) {
		this.beans = beans;
	}
}
