package com.telmerex.net.imusic.element;

import java.io.Serializable;
import java.util.List;

/**
 * A product for sale (get_other_pays); price and discount in fen, payType lists the pay types
 * that may buy it (null: all).
 */
public class OtherPaysProduct implements Serializable {
    public String productId;
    public String productName;
    public int price;
    public int discount;
    public List<String> payType;
    public String remark;
}
