package com.cn21.sdk.ecloud.netapi.report.bean;

import java.util.HashMap;
import java.util.Map;

/** One usage event to report: its key (sub-event id) and values, for an account. */
public class Action {
    public int id;
    public String userAccount;
    public String key;
    public Map<String, String> values = new HashMap<String, String>();
    public String insertTime;
    public String comment;
}
