/*
 * Static helpers shared across the SDK: string and address checks, HmacSHA1 hex digests,
 * map-to-JSON conversion, time formatting with a server-clock offset, stack-trace capture and a
 * cached screen diagonal. The time helpers share GlobalState.sessionDuration. syncServerTime sets
 * it from a server date string, and formatTime, serverTimeNow and toServerTime add it to local
 * milliseconds, so they follow the server clock only after a sync. getScreenInches stores its
 * result in GlobalState.samplingRate and AppConfig, and later calls return that stored value. Many
 * helpers catch Throwable, log it through Logger using stackTraceToString, and return a fallback
 * value instead of throwing.
 */
package com.cn21.ued.apm.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import com.cn21.ued.apm.config.AppConfig;
import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.util.log.Logger;

public class CommonUtils {

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			'A', 'B', 'C', 'D', 'E', 'F' };

	private static String TAG = "uxSDK";
	
	/**
	 * 验证字符串是否可用，即不为空、"NO_PERMISSION"、"NO_NET"、"UNKNOWN"
	 * 
	 * @param content => 待验证的字符串
	 * @return 是否可用
	 */
	public static boolean isAvailable(String content){
		
		// The empty string passes this check; only null and the three marker values are rejected.
		return (content != null 
				&& !"NO_PERMISSION".equals(content)
				&& !"NO_NET".equals(content)
				&& !"UNKNOWN".equals(content));
	}

	/**
	 * 判断目标字符串是否为IP地址
	 * 
	 * @param target 
	 * 			待验证的字符串
	 * @return 如果是IP地址则返回true
	 */
	public static boolean isIpAddress(String target) {
		
		if(target == null)
			return false;
		
		Pattern pattern = Pattern
				.compile("^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])\\.){3}(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])$");
		Matcher matcher = pattern.matcher(target);
		return matcher.matches();
	}
	
	/**
	 * 判断目标字符串是否为域名
	 * 
	 * @param target
	 * 			待验证的字符串
	 * @return 如果是域名则返回true
	 */
	public static boolean isDomainName(String target){
		
		if(target == null)
			return false;
		
		// The lookahead limits the whole string to 3 to 255 characters. Each label starts with a
		// letter or digit and allows up to 63 characters including hyphens. At least one dot is
		// required, so "a.b" matches but a single label such as "localhost" does not.
		String regex = "^(?=^.{3,255}$)[a-zA-Z0-9][-a-zA-Z0-9]{0,62}(\\.[a-zA-Z0-9][-a-zA-Z0-9]{0,62})+$";
		
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher =pattern.matcher(target);
		return matcher.matches();
	}

	/**
	 * 判断目标字符串是否为纯数字
	 * 
	 * @param target
	 * 			待验证的字符串
	 * @return 如果是纯数字则返回true
	 */
	public static boolean isNumeric(String target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		}

		// Empty input was already rejected above, so this only requires every character to be an
		// ASCII digit; signs, spaces and decimal points fail.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher matcher = pattern.matcher(target);
		if (matcher.matches()) {
			return true;
		}

		return false;
	}
	
	/**
	 * 判断target是否为空字符串（包括null、空格、""）
	 * 
	 * @param target
	 * 			待验证的字符串
	 * @return 如果为空字符串则返回true
	 */
	public static boolean isBlank(String target){
		
		// Because of trim, a string of only spaces counts as blank.
		return target == null || target.trim().length() < 1;
	}
	
	/**
	 * 根据密钥计算指定字符串的HmacSHA1值，并以小写16进制字符串返回
	 * 
	 * @param data => 待计算的字符串数据
	 * @param key => 密钥
	 * @return 16进制的HmacSHA1值，出错时返回空字符串
	 */
	public static String hmacSha1(String data, String key) throws Exception {
		
		// The result stays empty if any step below fails, including a null key or null data
		// throwing inside the try.
		String resultStr = "";
		try {
			// Both the key and the data are encoded with the platform default charset.
			byte[] keyBytes = key.getBytes();
			SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(signingKey);
			byte[] rawHmac = mac.doFinal(data.getBytes());
			
			StringBuilder result = new StringBuilder();
			// Each of the 20 digest bytes becomes two lowercase hex characters, so a successful
			// result is 40 characters long.
			for (byte b : rawHmac) {
				result.append(toHex(b));
			}

			resultStr = result.toString();
		} catch (Throwable t) {
			Logger.error(TAG, stackTraceToString(t));
		}
		
		return resultStr;
	}
	
	/**
	 * 将一个字节转换为两位小写16进制字符串
	 * 
	 * @param byteData
	 * 			待转换的byte值
	 * @return 转换后的16进制字符串
	 */
	private static String toHex(byte byteData) {
		
		String hexStr = "";
		try {
			char[] digit = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
					'a', 'b', 'c', 'd', 'e', 'f' };
			char[] dState = new char[2];
	
			// The byte is sign-extended to int before the shift, so the 0x0f mask is needed. For
			// byte 0xAF the high nibble gives 0xA ('a') and the low nibble gives 0xF ('f'),
			// producing "af".
			dState[0] = digit[(byteData >>> 4) & 0x0f];
			dState[1] = digit[byteData & 0x0f];
			hexStr = new String(dState);
		} catch (Throwable t) {
			Logger.error(TAG, stackTraceToString(t));
		}
		
		return hexStr;
	}

	/**
	 * 将map转换为json字符串
	 * 
	 * @param map => 待转换的map
	 * @return json字符串
	 */
	public static String toJson(Map map) {
		
		String value = "";
		try {
			
			JSONObject object = new JSONObject();
			// A null map throws here and is caught below, so the method returns the empty string.
			Set<Map.Entry<String, Object>> entrySet = map.entrySet();
			for (Iterator<Map.Entry<String, Object>> it = entrySet.iterator(); it.hasNext();) {
				Map.Entry<String, Object> entry = it.next();
				try {
					// An entry rejected with JSONException is logged and skipped, and the
					// remaining entries are still added. A null key instead throws
					// NullPointerException, which reaches the outer catch and makes the whole
					// result empty.
					object.put(entry.getKey().toString(), entry.getValue());
				} catch (JSONException e) {
					Logger.error(TAG, "getJsonString:" + stackTraceToString(e));
				}
			}

			value = object.toString();
		} catch (Throwable t) {
			Logger.error(TAG,  "getJsonString:" + stackTraceToString(t));
		}
		
		return value;
	}

	/**
	 * 如果字符串为null或长度为0，则返回defaultStr，否则去除首尾空白及\r|\n|\t|\b|\f等字符
	 * @param str => 字符串
	 * @param defaultStr => 默认返回
	 * @return content
	 */
	public static String cleanOrDefault(String str, String defaultStr) {
		
		// Only null or zero length returns the default. A string of spaces is trimmed to the empty
		// string instead. Inside the string, carriage returns, newlines, tabs, backspace and
		// form-feed characters are removed.
		if (str == null || str.length() == 0){
			return defaultStr;
		}else{
			// 替换掉回车、制表符等字符，返回
			return str.trim().replaceAll("\r|\n|\t|\b|\f", "");
		}
	}
	
	/**
	 * 将毫秒数转换为时间戳
	 * 
	 * @param times => 毫秒数
	 * @return Date 时间 "yyyy-MM-dd HH:mm:ss SSS"
	 */
    public static String formatTime(long times) {  
        
        // A new formatter is built for each call. The fixed GMT+8 zone makes the output
        // independent of the device's time zone.
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
        sdr.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        
        //考虑服务器时间
        return sdr.format(new Date(times + GlobalState.sessionDuration));
    }
    
	/**
	 * 判断map是否为空
	 * 
	 * @param map => 待验证
	 * @return 如果为空返回true
	 */
    public static boolean isMapEmpty(Map map){
    	
    	// Starts as true so that a null map reports empty.
    	boolean result = true;
    	if(map != null){
    		try{
    			result = (map.entrySet().size() == 0);
    		 } catch (Exception e) {
    			Logger.error(TAG, stackTraceToString(e));
    		 } catch (Throwable t) {
    			Logger.error(TAG, stackTraceToString(t));
   		 	}
    	}
    	
    	return result;
    }
    
	/**
	 * 判断target是否为空字符串（包括null、空格、""）
	 * 
	 * @param target => 待验证的字符串
	 * @return 如果为空字符串则返回true
	 */
    public static boolean isEmptyString(String target){
    	
    	return (target == null || target.trim().length() == 0);
    }
    
	/**
	 * 判断target是否为空的二进制数组
	 * 
	 * @param target => 待验证的数组
	 * @return 如果为空数组则返回true
	 */
    public static boolean isEmptyBytes(byte[] target){
    	return (target == null || target.length == 0);
    }
    
	/**
	 * 如果目标字符串长度不为0返回它去除首尾空白后的值；否则，返回默认值
	 * 
	 * @param target => 目标字符串
	 * @param defaultStr => 默认值
	 * @return target
	 */
    public static String trimIfPresent(String target, String defaultStr) {
    	
    	// A whitespace-only target has nonzero length, so it returns the empty string rather than
    	// defaultStr.
    	String s = defaultStr;
    	
    	try {
	    	if (target != null && target.length() != 0) {
	        	s = target.trim();
	    	}
    	 } catch (Exception e) {
    		Logger.error(TAG, stackTraceToString(e));
    	 } catch (Throwable t) {
    		Logger.error(TAG, stackTraceToString(t));
 		}
    	
		return s;
	}

    
	/**
	 * 获取考虑服务器时间偏差的当前时间
	 * 
	 * @return 当前时间
	 */
	public static long serverTimeNow(){
		
		// Adds the server-minus-client offset stored by syncServerTime to the local clock.
		return System.currentTimeMillis() + GlobalState.sessionDuration;
	}
	
	/**
	 * 在给定时间上加上服务器与客户端之间的时间差值。
	 * 
	 * @param servertime => 客户端时间
	 * @return 加上差值后的时间
	 */
	public static long toServerTime(Long servertime){
		// Unboxing a null argument throws NullPointerException, which is not caught here.
		return servertime + GlobalState.sessionDuration;
	}

	/**
	 * 同步服务器时间，并计算与客户端之间的差值。
	 * 
	 * @param servertime => 服务器时间
	 */
	public static void syncServerTime(String servertime) {
		
		long val = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			// The offset is server time minus local time, so a server clock 5000 ms ahead of the
			// device gives +5000. Any failure leaves val at 0, so an unparsable string resets the
			// offset to zero.
			val = sdf.parse(servertime).getTime() - System.currentTimeMillis();
		} catch (ParseException pe) {
			Logger.error(TAG, "ParseException:" + stackTraceToString(pe));
		} catch (AssertionError ae) {
			Logger.error(TAG, "AssertionError:" + stackTraceToString(ae));
		} catch (Throwable t) {
			Logger.error(TAG, "Throwable:" + stackTraceToString(t));
		}
		
		// This logs the offset held before the assignment below, not the newly computed one.
		Logger.info(TAG,  "------> UedApplicaionData.deltaBetweenServerAndClientTime :" + GlobalState.sessionDuration);
		
		GlobalState.sessionDuration = val;
	}
	
	/**
	 * 将一个时间字符串装换成一个表示毫秒数的数字
	 * 
	 * @param timeString 时间字符串 格式：yyyyMMddHHmmss
	 * @return 表示毫秒数的数字
	 */
	@SuppressLint("SimpleDateFormat")
	public static long parseTimeString(String timeString) {
		
		long time = 0L;
		try {
			// Unlike formatTime, no zone is set here, so the device's default zone applies. A
			// ParseException returns 0.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			Date date = formatter.parse(timeString);
			time = date.getTime();
		} catch (ParseException e) {
			Logger.error(TAG, "createTimeStringForLong出错\n" + Logger.getStackTraceString(e));
		}
		
		return time;
	}
	
	/**
	 * 将一个表示毫秒数的数字装换成一个时间字符串
	 * 
	 * @param timeNumber 表示毫秒数的数字
	 * @return 时间字符串 格式为：yyyyMMddHHmmss
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatTimeString(String timeNumber){
		
		String time = null;
		try {
			// A non-numeric string throws NumberFormatException, which is caught below, so the
			// method returns null.
			long timeLong = Long.valueOf(timeNumber);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			time = formatter.format(new Date(timeLong));
		} catch (Exception e) {
			Logger.error(TAG, "createTimeStringLongForString出错\n" + Logger.getStackTraceString(e));
		}
		
		return time;
	}
	
	/**
	 * 将异常信息转为字符串
	 * 
	 * @param throwable => 异常信息：可以是Exception、Throwable等
	 */
	public static String stackTraceToString(Throwable throwable) {
		
		StringWriter stringWriter = new StringWriter();
		
		try {
			// If throwable is null, printStackTrace throws. The error is logged through
			// android.util.Log, and the still-empty writer makes the method return the empty
			// string.
			PrintWriter printWriter = new PrintWriter(stringWriter, true);
			throwable.printStackTrace(printWriter);
			printWriter.flush();
			printWriter.close();
			stringWriter.flush();
			stringWriter.close();
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		} catch (Throwable t) {
			Log.e(TAG, Log.getStackTraceString(t));
		}
		
		return stringWriter.toString();
	}
	
	/**
	 * 获取屏幕的物理尺寸(英寸) 公式：L^2=x^2+y^2
	 * (1)像素：这里可以用getRealMetrics的时候，或调用getRealSize来获取有底部虚拟按键真机屏幕尺寸
	 * (2)英寸每像素：（不含标题和状态栏的情况下）
	 * 
	 * @param activity
	 * 			当前Activity
	 * @return 屏幕尺寸(英寸)L:
	 * 
	 * @see #roundTo(double, int)
	 */
	public static double getScreenInches(Activity activity) {

		double inches = 0L;

		// GlobalState.samplingRate holds the computed diagonal, and any nonzero value skips the
		// measurement.
		if (GlobalState.samplingRate != 0L) { // 无需再计算
			inches = GlobalState.samplingRate;
		} else {
			try {
				Display display = activity.getWindowManager().getDefaultDisplay();

				// 获取屏幕英寸值
				DisplayMetrics dm = new DisplayMetrics();
				display.getMetrics(dm);

				int realWidth = 0, realHeight = 0;
				// The physical pixel size is taken one of three ways by API level: getRealSize
				// from 17, the getRawWidth/getRawHeight methods through reflection on 14 to 16,
				// and otherwise the DisplayMetrics size.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					// bottom virtual button is accounted when calculating the real size 
					Point realSize = new Point();
					display.getRealSize(realSize);
					realWidth = realSize.x;
					realHeight = realSize.y;
				} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					// reflection for API 14-16
					// bottom virtual button is accounted when calculating the real size  
					
					Method mGetRawH = Display.class.getMethod("getRawHeight");
					Method mGetRawW = Display.class.getMethod("getRawWidth");
					realWidth = (Integer) mGetRawW.invoke(display);
					realHeight = (Integer) mGetRawH.invoke(display);
				} else {// disregard bottom virtual button, for now
					// this may not be 100% accurate
					realWidth = dm.widthPixels; 
					realHeight = dm.heightPixels;
				}

				// 像素数 / 每英寸像素数
				float x = realWidth / dm.xdpi;
				float y = realHeight / dm.ydpi;
				inches = Math.sqrt(y * y + x * x);

				// 四舍五入,保留`1`位小数
				inches = roundTo(inches, 1);

				// The rounded value is stored for later calls and also passed to
				// AppConfig.setAccuracy.
				GlobalState.samplingRate = inches;
				
				Logger.debug(TAG, "屏幕的物理尺寸:(英寸)" + inches);

				AppConfig.setAccuracy(GlobalState.samplingRate);
		
			} catch (Throwable t) {
				Logger.error(TAG, stackTraceToString(t));
			}
			// The value is read again after the try, so a failure returns whatever is stored. That
			// is 0 unless a value was stored before the failure.
			inches = GlobalState.samplingRate;
		}

		return inches;
	}
	
	/**
	 * 将指定十进制数四舍五入保留`多少`位小数
	 * 
	 * @param decimal
	 * 			指定double类型十进制数
	 * @param sig
	 * 			需要保留小数位数
	 * @return 四舍五入double类型结果
	 */
	private static double roundTo(double decimal, int sig) {

		// new BigDecimal(double) takes the exact binary value, which HALF_UP then rounds. 5.25,
		// which is exactly representable, becomes 5.3, and 5.0066 becomes 5.0.
		BigDecimal bg = new BigDecimal(decimal);
		return bg.setScale(sig, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
