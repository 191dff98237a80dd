package com.cn21.ued.apm.util.log;

/** Holds the monitoring SDK's Logger under the name some files use (LogUtil2.Logger). */
public class LogUtil2 {
    public static class Logger extends com.cn21.ued.apm.util.log.Logger {
    }
}
