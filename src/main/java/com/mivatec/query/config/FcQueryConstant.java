/*
 * Collects string keys for stored values and actions, plus two int result codes, as static
 * members.
 */
package com.mivatec.query.config;

public class FcQueryConstant {

    public static final String IS_COMBINE_LOCAL_MONITOR = "IS_COMBINE_LOCAL_MONITOR";

    public static final String PACKAGE_TOTAL_ALREADY_FLOW = "PACKAGE_TOTAL_ALREADY_FLOW";

    public static final String PACKAGE_TOTAL_ALL_FLOW = "PACKAGE_TOTAL_ALL_FLOW";

    public static final String QUERY_FLOW_SUCCESS_LOCAL_MONITOR = "QUERY_FLOW_SUCCESS_LOCAL_MONITOR";

    public static final String RECOMMAND_PRODUCT_ID = "recommandproductId";

    /**
     * SUCCESS and ERROR_NO_ACCOUNT are not final, so they are not compile-time constants. They
     * cannot be switch case labels, and any assignment changes the value for every reader.
     */
    public static int SUCCESS = 0;

    public static int ERROR_NO_ACCOUNT = 1; //没有账号错误

    public static final String FC_PASSIVE_QUERY_FLOW_WAIT_TIME = "FC_PASSIVE_QUERY_FLOW_WAIT_TIME";

    public static final String FC_PASSIVE_QUERY_FLOW_ACTION_KEY = "FC_PASSIVE_QUERY_FLOW_ACTION_KEY";

    public static final String FLOW_INFO_LAST_TIME = "flow_info_last_time";

    public static final String FLOW_INFO_DAY_CELLULAR = "flow_info_last_DAYCellular";

    public static final String FLOW_INFO_JSON = "flow_info_json";

    public static final String FLOW_INFO_TIME = "flow_info_time";

}
