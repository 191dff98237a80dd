package com.cn21.ued.apm.util;

/** Holds the monitoring SDK's Logger under the name the receivers use (LogUtil.Logger). */
public class LogUtil {
    public static class Logger extends com.cn21.ued.apm.util.log.Logger {
    }
}
