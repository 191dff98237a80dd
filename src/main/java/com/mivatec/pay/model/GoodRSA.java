/*
 * Plain public-field order bean carrying the fields needed to sign and submit a payment, plus a
 * zero-amount payment flag and its prompt text.
 */
package com.mivatec.pay.model;

import com.mivatec.common.base.bean.BaseResponse;

public class GoodRSA extends BaseResponse{

	public String partner; // 合作者ID
	public String partnerOrderNo; // 商户唯一的订单号
	public String totalFee;//总费用
	public String notifyUrl; // 支付结果的异步通知地址
	public String subject; // 商品名称
	public String body; // 商品描述
	public String sign_type; // 加密方式
	public String sign; // 签名
	public String payment;
	public boolean zeroPay;//是否零元支付
	public String zeroPayMsg;//零元支付提示信息
	
	@Override
	public String toString() {
		// Leaves out payment, zeroPay and zeroPayMsg, so logs show only the signing fields.
		return "GoodRSA [partner=" + partner + ", partnerOrderNo="
				+ partnerOrderNo + ", totalFee=" + totalFee + ", notifyUrl="
				+ notifyUrl + ", subject=" + subject + ", body=" + body
				+ ", sign_type=" + sign_type + ", sign=" + sign + "]";
	}


}
