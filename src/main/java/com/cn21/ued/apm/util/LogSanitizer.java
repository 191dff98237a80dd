package com.cn21.ued.apm.util;

import com.cn21.ued.apm.util.log.Logger;

public class LogSanitizer {

	/**
	 * 清理日志中的特殊字符： 1. 去掉回车换行符号; 2. 将“\n\t”转换为“[apmdnt]”; 3. 替换回车"\n"为空字符
	 * 
	 * @param content => 日志内容
	 * @return 去除回车换行符后的日志
	 */
	public static String sanitizeLog(String content) {

		String resultStr = "";
		if (CommonUtils.isEmptyString(content)) {
			return resultStr;
		}

		try {
			// Carriage returns are removed first, so that "\r\n\t" sequences also match the
			// [apmdnt] replacement.
			String result = content.replace("\r", "");
			result = result.replaceAll("\\n\\t", "[apmdnt]");
			result = result.replaceAll("\\n", "");
			// cleanOrDefault also trims and strips \r, \t, \b and \f.
			resultStr = CommonUtils.cleanOrDefault(result, "");

			Logger.verbose("uxSDK", resultStr);
			
		} catch (Exception e) {
			Logger.error("uxSDK", Logger.getStackTraceString(e));
			resultStr = "";
		}catch (Throwable t) {
			Logger.error("uxSDK", Logger.getStackTraceString(t));
			resultStr = "";
		}

		return resultStr;
	}
}
