/*
 * Plain data holder for one product entry in the product list response.
 */
package com.telmerex.net.imusic.ismp;

/**
 * 产品类
 */
public class IsmpProduct {
    public String id;
    public String name;
    public int status; // 套餐状态
    public String desc; // 描述
    public String subscribeTime; // 订购时间
}
