/*
 * Reports whether an order can be placed without an account; the public fields default to false
 * and null.
 */
package com.ry.zt.product.bean;

import com.mivatec.common.base.bean.BaseResponse;

/**
 * 无账号购流量产品简单判断是否能下单
 * 
 */
public class ProductSimspleCheckOrderBean extends BaseResponse {

    public boolean canOrder    = false; // 是否可以下单
    public String  msg         = null;// 用户提示
    public String  operatorName = null;
    public String  cityName    = null;



}
