/*
 * Integer codes placed in CommonEventBean.CODE so that subscribers can tell event kinds apart.
 * They are grouped by leading digit into product-window (1xxx), home-page (2xxx) and SMS events.
 */
package com.ry.zt.product.event;

public class CommonEventConstant {
    //1000系列事件
    public static final int PRODUCT_WINDOW_WAITDIALOG_EVENT = 1001;
    public static final int PRODUCT_WINDOW_ORDERBTN_STATUES_EVENT = 1002;
    public static final int PRODUCT_WINDOW_ORDER_PRICE_CHANGE_EVENT = 1003;
    public static final int PRODUCT_WINDOW_HELPBUY_PHONENUMBER_CHANGE_EVENT = 1004;
    /**
     * Posted by ProductPayTypeView when a payment button is tapped, with payType set to that
     * button's key (WXPAY, ICBCWAP or ALIPAY).
     */
    public static final int PRODUCT_WINDOW_PAYTYPE_CHANGE_EVENT = 1005;
    public static final int PRODUCT_WINDOW_RULE_CHANGE_EVENT = 1006;
    public final static int PRODUCT_WINDOW_ORDER_PRICE_BTN_EVENT = 1007;
    public final static int PRODUCT_WINDOW_ORDER_RECOMMEND_BTN_EVENT = 1008;

    //2000系列事件
    public static final int HOMEPAGE_REFRESH_MANUAL_MONITOR_EVENT = 2001;


    //9000系列事件
    public static final int SMS_SEND_SUCCESS_EVENT = 90001;
}
