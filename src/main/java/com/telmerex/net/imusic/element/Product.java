package com.telmerex.net.imusic.element;

import java.util.List;

/**
 * A product the user can subscribe to; prices in fen. type: 2 monthly, 3 subscribed, 4 ended.
 */
public class Product {
    public String id;
    public String name;
    public String desc;
    public int type;
    public int price;
    public int priceType;
    public int freeFlowrate;
    public int isSubscribe;
    public String orderTime;
    public String info;
    public String title;
    public String message;
    public int displayPlayer;
    public List<DialogElement.Button> buttons;
    public List<PriceInfo> priceInfo;

    /** One price level of the product; priceType 1 per time, 2 per month. */
    public static class PriceInfo {
        public int priceId;
        public int price;
        public int priceType;
        public int freeFlowrate;
        public int isSubscribe;
    }
}
