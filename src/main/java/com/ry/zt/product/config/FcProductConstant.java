/*
 * Collects shared constants for the product module: order result codes, keys for operation-result
 * entries, cache key names, button status codes, request parameter type tags and order type codes.
 * Nothing here has behaviour. Each String constant's value equals its own name, so no two keys
 * collide as long as the names stay distinct. Most cached data sets pair a `_JSON` key for the
 * cached payload with a `_TIME` key for its cache time.
 */
package com.ry.zt.product.config;

/**
 * 产品模块静态变量等
 * 
 */
public class FcProductConstant {

    /**
     * 订单结果常量
     */
    public static int SUCCESS          = 0;
    /**
     * Order result codes: SUCCESS is 0 and a missing account is 1. Callers compare a result
     * against these values by equality.
     */
    public static int ERROR_NO_ACCOUNT = 1;
    /**
     * Unlike the result codes above, this holds a key name, not a numeric code.
     */
    public static String PAY_MODE_TYPE = "choose_pay_mode_type";

    /**
     * 操作结果常量
     */
    public static final String PRODUCT_BUSINESS_RESULT_TIME_KEY = "PRODUCT_BUSINESS_RESULT_TIME_KEY"; //时间
    /**
     * Each operation-result key names one field of a finished order: time, payment type, name,
     * phone number, price, order number and payment status.
     */
    public static final String PRODUCT_BUSINESS_RESULT_PAYTYPE_KEY = "PRODUCT_BUSINESS_RESULT_PAYTYPE_KEY"; //支付方式
    public static final String PRODUCT_BUSINESS_RESULT_NAME_KEY = "PRODUCT_BUSINESS_RESULT_NAME_KEY"; //产品名称
    public static final String PRODUCT_BUSINESS_RESULT_PHONENUM_KEY = "PRODUCT_BUSINESS_RESULT_PHONENUM_KEY"; //手机号码
    public static final String PRODUCT_BUSINESS_RESULT_PRICE_KEY = "PRODUCT_BUSINESS_RESULT_PRICE_KEY"; //售价
    public static final String PRODUCT_BUSINESS_RESULT_NO_KEY = "PRODUCT_BUSINESS_RESULT_NO_KEY"; //订单号
    public static final String PRODUCT_BUSINESS_RESULT_PAY_STATUS_KEY = "PRODUCT_BUSINESS_RESULT_PAY_STATUS_KEY"; //付款状态

    /**
     * 缓存KEY值
     */
    public static final String FLOW_PRODUCT_CLASSES_TIME = "FLOW_PRODUCT_CLASSES_TIME";//流量产品分类缓存时间
    /**
     * The recommend, all-products, debris and classes data sets each have a matching `_TIME` key
     * elsewhere in this block.
     */
    public static final String FLOW_PRODUCT_BY_RECOMMEND_JSON = "FLOW_PRODUCT_BY_RECOMMEND_JSON";//流量产品分类推荐类接口JSON数据
    public static final String FLOW_PRODUCT_BY_ALL_JSON = "FLOW_PRODUCT_BY_ALL_JSON";//全部流量产品分类
    public static final String FLOW_PRODUCT_BY_DEBRIS_JSON = "FLOW_PRODUCT_BY_DEBRIS_JSON";//自由拆分组合时间段获取流量产品分类
    public static final String FLOW_PRODUCT_CLASSES_JSON = "FLOW_PRODUCT_CLASSES_JSON";//流量产品分类列表JSON数据

    /**
     * Products fetched by phone number have a JSON key but no matching `_TIME` key in this class.
     */
    public static final String FLOW_PRODUCT_BY_PHONE_JSON = "FLOW_PRODUCT_BY_PHONE_JSON";//根据手机号获取流量产品列表缓存数据JSON数据
    public static final String FLOW_PRODUCT_BY_PRODUCTID_JSON = "FLOW_PRODUCT_BY_PRODUCTID_JSON";//根据产品ID获取流量产品缓存数据JSON数据
    public static final String FLOW_PRODUCT_BY_RECOMMEND_TIME = "FLOW_PRODUCT_BY_RECOMMEND_TIME";//推荐类接口缓存时间
    public static final String FLOW_PRODUCT_BY_REGISTER_DEFAULT_JSON = "FLOW_PRODUCT_BY_REGISTER_DEFAULT_JSON";//获取注册时默认产品JSON数据
    public static final String FLOW_PRODUCT_BY_REGISTER_DEFAULT_TIME = "FLOW_PRODUCT_BY_REGISTER_DEFAULT_TIME";//获取注册默认产品缓存时间
    public static final String FLOW_PRODUCT_BY_DEBRIS_TIME = "FLOW_PRODUCT_BY_DEBRIS_TIME";// 自由拆分组合时间段获取流量产品时间
    /**
     * "PORPLE" is part of the key string itself, so correcting the spelling in the value would
     * change the stored cache key.
     */
    public static final String FLOW_PRODUCT_BY_FIND_OTHER_PORPLE_PAY_TIME = "FLOW_PRODUCT_BY_FIND_OTHER_PORPLE_PAY_TIME";// 查询是否被其他人帮付时间
    public static final String FLOW_PRODUCT_BY_FIND_OTHER_PORPLE_PAY_JSON = "FLOW_PRODUCT_BY_FIND_OTHER_PORPLE_PAY_JSON";// 查询是否被其他人帮付JSON
    public static final String FLOW_PRODUCT_BY_PRODUCTID_TIME = "FLOW_PRODUCT_BY_PRODUCTID_TIME";// 根据产品ID获取流量产品缓存时间

    public static final String FLOW_PRODUCT_BY_ALL_TIME = "FLOW_PRODUCT_BY_ALL_TIME";// 全部流量产品缓存时间
    /**
     * This key pair caches the result of the no-account order check that
     * ProductSimspleCheckOrderBean carries.
     */
    public static final String FLOW_PRODUCT_SIMPLE_CHECK_ORDER_TIME = "FLOW_PRODUCT_SIMPLE_CHECK_ORDER_TIME";// 无账号购流量产品简单判断是否能下单缓存时间
    public static final String FLOW_PRODUCT_SIMPLE_CHECK_ORDER_JSON = "FLOW_PRODUCT_SIMPLE_CHECK_ORDER_JSON";// 无账号购流量产品简单判断是否能下单JSON

    /**
     * 流量产品按钮状态
     */
    public static final int BTN_STATUS_ENABLE      = -2;
    /**
     * Button status values: -3, -2, -1, 0, 50 and 100. They are distinct codes, not a scale, so
     * test them with equality rather than ordering.
     */
    public static final int BTN_STATUS_PAY         = -1;
    public static final int BTN_STATUS_HELPBUY      = 100;
    public static final int BTN_STATUS_ORDER       = 0;
    public static final int BTN_STATUS_WAIT        = 50;
    public static final int BTN_STATUS_FORWORS     = -3;
    
    /**
     * 请求参数类型
     */
    public static final String FLOW_PRODUCT_PARAMETE_TYPE_BY_PHONENUMBER = "FLOW_PRODUCT_PARAMETE_TYPE_BY_PHONENUMBER";
    /**
     * These tags tell how a product request is keyed: by phone number, class id, id, index, list,
     * bean, or recommend attach trigger.
     */
    public static final String FLOW_PRODUCT_PARAMETE_TYPE_BY_CLASSID = "FLOW_PRODUCT_PARAMETE_TYPE_BY_CLASSID";
    public static final String FLOW_PRODUCT_PARAMETE_TYPE_BY_ID = "FLOW_PRODUCT_PARAMETE_TYPE_BY_ID";
    public static final String FLOW_PRODUCT_PARAMETE_TYPE_BY_INDEX = "FLOW_PRODUCT_PARAMETE_TYPE_BY_INDEX";
    public static final String FLOW_PRODUCT_PARAMETE_TYPE_BY_LIST = "FLOW_PRODUCT_PARAMETE_TYPE_BY_LIST";
    public static final String FLOW_PRODUCT_PARAMETE_TYPE_BY_BEAN = "FLOW_PRODUCT_PARAMETE_TYPE_BY_BEAN";
    public static final String FLOW_PRODUCT_PARAMETE_TYPE_BY_RECOMMON_ATTACHTRIGGER = "FLOW_PRODUCT_PARAMETE_TYPE_BY_RECOMMON_ATTACHTRIGGER";

    /**
     * 产品缓存 (单独)
     */
    public static final String RECPRODUCT_CACHEJSON_SINGLE = "RECPRODUCT_CACHEJSON_SINGLE";
    /**
     * A cache key and time key for a single product, kept apart from the flow-product cache keys
     * above.
     */
    public static final String RECPRODUCT_CACHETIME_SINGLE = "RECPRODUCT_CACHETIME_SINGLE";
    // 订购类型：0 为自己订，1 为别人订，2 无账号订单
    public static final int ORDER_TYPE_FOR_MYSELF  = 0;
    /**
     * These values match the comment above: 0 is an order for oneself, 1 an order for someone
     * else, 2 an order without an account.
     */
    public static final int ORDER_TYPE_FOR_HIMSELF = 1;
    public static final int ORDER_TYPE_FOR_NOLOGIN  = 2;
}
