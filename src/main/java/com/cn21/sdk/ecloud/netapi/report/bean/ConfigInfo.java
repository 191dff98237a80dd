package com.cn21.sdk.ecloud.netapi.report.bean;

import java.util.HashMap;
import java.util.Map;

/** A configuration event to report: its key and the settings as values, for an account. */
public class ConfigInfo {
    public int id;
    public String userAccount;
    public String key;
    public Map<String, String> values = new HashMap<String, String>();
    public String insertTime;
    public String comment;
}
