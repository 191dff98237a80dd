/*
 * Holds a synchronous payment result as public fields: pay code, messages, a product model and a
 * flag.
 */
package com.mivatec.pay.model;

import com.mivatec.common.base.bean.BaseResponse;
import com.ry.zt.product.bean.ProductModel;

public class SyncPayResponse extends BaseResponse {

	public String payCode;
	public String circleMsg;
	public ProductModel productModel;
	public String message;
	public boolean isHasjindou;
}
