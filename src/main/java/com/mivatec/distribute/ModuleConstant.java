package com.mivatec.distribute;

public class ModuleConstant {
	/** 我的流量详情 */
	public static final String KEY_FLOWDETAIL = "my_flow_detail";
	/**  流量监控 */
	public static final String KEY_MONITOR = "flow_usage";
	/**  免流专区  */
	public static final String KEY_FLOWFREE = "flow_free";
	/**  流量专区  */
	public static final String KEY_FLOWFREE_NATIVE = "free_flow_native";
	/** 订单列表 */
	public static final String KEY_ORDERLIST = "order_list";
	/**  测试网速 */
	public static final String KEY_SPEEDTEST = "speed_test";
	/** 产品详情 */
	public static final String KEY_PRODUCTID = "product";
	/** 流量代付 */
	public static final String KEY_HELPBUY = "helpbuy";
	/** 流量币 */
	public static final String KEY_FLOWCOIN = "gold_bean";
	/** 天气  */
	public static final String KEY_WEATHER = "weather";
	/**  精彩活动 */
	public static final String KEY_ACTIVITY = "activity";
	/** 我的消息 */
	public static final String KEY_MYMSG = "my_message";
	/** 分享模块，页面跳转返回值 */
	public static final String MODULE_TAG_SHARE = "share";
	/** 产品列表 */
	public static final String KEY_PRODUCT_LIST = "plist";
	/**  省钱计划 */
	public static final String KEY_SAVE_MONEY = "save_money_plan";
	/** 推送渠道 */
	public static final String KEY_PRODUCT_SOURCETYPE = "SOURCETYPE";
	/** 活动：分享月享流量活动 */
	public static final String KEY_SHARE = "share";
	/**  设置 */
	public static final String KEY_SETTING = "settings";
	/** 欢分币订单列表  */
	public static final String KEY_HFB_PAY_LIST = "hfb_pay_list";


	
	/** 免流专区来源渠道  流量阴影当前值 常量=200 */
	public static final int SOURCETYPE_ZT_AUTO_REC = 200;
	/** 天气秘书来源渠道  数据中心  303 */
	public static final int SOURCETYPE_ZT_FLOWVIEW = 303;

	
	/** 首页自动推荐来源渠道  常量=4 */
	public static final int SOURCETYPE_ZT_SYS_BACK = 4;
	/** 订单结果来源渠道  常量=201 */
	public static final int SOURCETYPE_ZT_ORDER_RESULT = 201;
	/** 状态栏来源渠道  流量展示通知  5 */
	public static final int SOURCETYPE_ZT_NOTICE = 5;
	/** 状态栏来源渠道  当前流量不足通知  51 */
	public static final int SOURCETYPE_ZT_NOTICE_ADDFLOW = 51;
	/** 状态栏来源渠道  产品使用通知  52 */
	public static final int SOURCETYPE_ZT_NOTICE_PRODUCT = 52;
	/** 首页接收推送  常量=1 */
	public static final int SOURCETYPE_ZT_PUSH = 1;
	/** 半图小部件来源渠道  常量=2000 */
	public static final int SOURCETYPE_ZT_WIDGET_HAT = 2000;
	/** 产品来源渠道  常量=2 */
	public static final int SOURCETYPE_ZT_FIRST_REC = 2;
	/** 产品来源渠道  第一层功能  常量=100 */
	public static final int SOURCETYPE_ZT_FIRST_FUNTIONS = 100;
	/** 产品来源渠道  第二层功能  常量=101 */
	public static final int SOURCETYPE_ZT_FIRST_DISTRIBUTTE = 101;
	/**  首页功能  流量添加  102 */
	public static final int SOURCETYPE_ZT_FIRST_ADDFLOW = 102;
	/**  首页功能  更多  103 */
	public static final int SOURCETYPE_ZT_FIRST_MORE  = 103;
	/** web  常量=3 */
	public static final int SOURCETYPE_ZT_WAP = 3;
	/** 广告-首页  常量=10 */
	public static final int SOURCETYPE_ZT_AD = 10;
	/** 活动  常量=11 */
	public static final int SOURCETYPE_ZT_ACTIVITY = 11;
	/** 活动-分享红包活动  常量=12 */
	public static final int SOURCETYPE_ZT_ACTIVITY_HAT = 12;
	/** 首页 小部件 常量=13 */
	public static final int SOURCETYPE_ZT_WIDGET = 13;
	/** 首页 tip  常量=14 */
	public static final int SOURCETYPE_ZT_TIP = 14;
	
	/** 产品来源渠道  直转原生模块 常量=20 */
	public static final int SOURCETYPE_ZT_DOT_CLICK = 20;
	/** 首页: 直接获取我的产品信息 */
	public static final int SOURCETYPE_ZT_ORDER = 0;
	/** 首页:省钱计划 */
	public static final int SOURCETYPE_ZT_SAVE_MONEY = 6;
	
	/** 产品详情推广来源渠道  常量=301 */
	public static final int SOURCETYPE_ZT_PRODUCT_FROMPRICE = 301;
	/** 产品详情车类型渠道  常量=302 */
	public static final int SOURCETYPE_ZT_PRODUCT_FROMTYPE = 302;
	
	/** 营销版:首页点击推送来源 */
	public static final int SOURCETYPE_ZT_FIRST_TO_PLIST = 1022;
	/** 营销版:首页点击寄语来源 */
	public static final int SOURCETYPE_ZT_FIRST_TO_RECMOND = 1021;
	/** 营销版  首页点击我的注册 常量=2001 */
	public static final int SOURCETYPE_ZT_FIRST_TO_REGISTRE = 2001;
	/** 营销版  首页点击代付 常量=2002 */
	public static final int SOURCETYPE_ZT_FIRST_TO_HELPBUY = 2002;
	/** 营销版  首页点击碎片 常量=2003 */
	public static final int SOURCETYPE_ZT_FIRST_TO_DEBRIS = 2003;
	/**流量监本版  从流量监本点击碎片 常量=2004	 */
	public static final int SOURCETYPE_ZT_MONITOR_TO_DEBRIS = 2004;
}
