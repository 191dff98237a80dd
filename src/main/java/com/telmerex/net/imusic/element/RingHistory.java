/*
 * Plain public-field holder with no methods; the codes for businessType are given beside that
 * field.
 */
package com.telmerex.net.imusic.element;

public class RingHistory {
    public String orderDate;
    public String productId;
    public String productName;
    public String businessType;//业务类型 0105 普通彩铃 0106 彩铃盒子
}
