package com.cn21.ued.apm.util.log;

/** The same log as Logger, under the name some files use. */
public class LogUtils extends Logger {
}
