/*
 * Static helpers used across the app: timestamps and sequence numbers for requests, amount and
 * code-to-label formatting, input checks for phone numbers, ID numbers and names, MD5 and hex
 * encoding, bitmap and database file copying, and version comparison. Most methods are independent
 * and keep no state. The exception is the request sequence. getTimeStamp increments a counter
 * persisted in the default SharedPreferences and also stores it in KEEP, which getPosSeqno reads
 * later. A sequence number's last three digits therefore only reflect a request if getTimeStamp,
 * directly or through getJsonHttpParams, ran earlier in the same process. Label lookups return a
 * fallback label for unknown codes instead of failing.
 */
package com.evlevio.bestpaylite;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Util {
	/**
	 * Concatenated with OS and IP by getAPPFrom; none of the three is reassigned in this class.
	 */
	private static String PROVINCE_CODE = "";
	private static String OS = "ANDORID21";
	private static String IP = "127.0.0.1";

	/**
	 * Sent as the "V" parameter of every list built by getJsonHttpParams.
	 */
	private static String VERSION = "000001";

	/**
	 * Filled by an instance-initializer block in an anonymous ArrayList subclass, which is why it
	 * declares its own serialVersionUID; isTelecomMobile compares the first three characters of a
	 * number against these entries.
	 */
	public static final ArrayList<String> TelecomMobilePrefix = new ArrayList<String>() {
		private static final long serialVersionUID = 2L;
		{
			add("133");
			add("153");
			add("189");
			add("180");
			add("181");
		}
	};

	/**
	 * Matched exactly, as whole strings, by isCityOnly.
	 */
	public static final ArrayList<String> Cities = new ArrayList<String>() {
		private static final long serialVersionUID = 2L;
		{
			add("999999");
			add("110000");
			add("120000");
			add("310000");
			add("500000");
			add("710000");
			add("810000");
			add("910000");
		}
	};

	/**
	 * 获取当前时间的日期
	 * 
	 * @return
	 */
	public static String getDate() {
		// A new formatter is created on every call, so no formatter is shared between threads; the
		// result uses the device's default time zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
		String s = simpleDateFormat.format(new Date());
		return s;
	}

	/**
	 * Two-digit year through seconds, twelve digits in all.
	 */
	public static String getTime2() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddHHmmss");
		String s = simpleDateFormat.format(new Date());
		return s;
	}

	public static int StringToInt(String str) {
		int int_temp = 0;
		// The empty and null checks run before isNumeric, so null returns 0 without reaching the
		// regex; a digit string too large for int still makes parseInt throw
		// NumberFormatException.
		if ("".equals(str) || str == null || !isNumeric(str)) {
			int_temp = 0;
		} else {
			int_temp = Integer.parseInt(str);
		}
		return int_temp;
	}
	/**
	 * 信息校验(只能包括数字\字母)
	 */
	public static boolean isSmsCode(String text) { 
	        // The pattern is compiled on every call; matches() requires the whole string to fit,
	        // and the + makes an empty string fail.
	        Pattern pattern = Pattern.compile("[A-Za-z0-9]+"); 
	        Matcher matcher = pattern.matcher(text); 
	        return matcher.matches(); 
	    } 
	public static Boolean isStringNull(String str){
		// "".equals runs first and tolerates null, so both null and empty give true; a string of
		// spaces gives false.
		if ("".equals(str) || str == null) {
			return true;
		}
		return false;
		
	}
	public static String getTime1() {
		// Fourteen digits, four-digit year through seconds.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		String s = simpleDateFormat.format(new Date());
		return s;
	}

	public static  String getTime() {
		// Seventeen digits; the trailing SSS adds milliseconds.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmssSSS");
		String s = simpleDateFormat.format(new Date());
		return s;
	}

	public static String getTime(String timeformat) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeformat);
		String s = simpleDateFormat.format(new Date());
		return s;
	}

	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 does not change the output bytes.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	public static String getAPPFrom() {
		return new StringBuilder().append(PROVINCE_CODE).append(OS).append(IP)
				.toString();
	}

	/**
	 * Last value handed out by getTimeStamp in this process; it is not persisted, so it is 0 until
	 * getTimeStamp first runs.
	 */
	private static long KEEP;

	public static String getTimeStamp(Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// A missing key reads as 0, so the first value ever issued is 1.
		long p = preferences.getLong("SEQUENCEID", 0) + 1;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("SEQUENCEID", p);

		KEEP = p;
		// commit writes synchronously, so the new counter is stored before the value is returned.
		editor.commit();
		// Zero-padded to at least six digits: counter 7 gives "000007"; past 999999 the string
		// simply grows longer.
		return String.format("%06d", p);
	}

	public static List<NameValuePair> getJsonHttpParams(Context context,
			String method, String json, String SESSIONKEY) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("method", method));
		list.add(new BasicNameValuePair("ENCRYPT", json));
		// Each call to this method advances the persisted counter.
		list.add(new BasicNameValuePair("TIMESTAMP", getTimeStamp(context)));
		list.add(new BasicNameValuePair("SESSIONKEY", SESSIONKEY));
		list.add(new BasicNameValuePair("V", VERSION));
		list.add(new BasicNameValuePair("SIG", ""));
		return list;
	}

	/**
	 * A phone shorter than four characters makes substring throw StringIndexOutOfBoundsException.
	 */
	public static String getPosSeqno(String phone) {
		// 手机号的后4位
		String string = phone.substring(phone.length() - 4, phone.length());
		// 交易时间
		String txntime = getCustomerTime("yyMMddHHmmss");
		// Example: a phone ending in 5678 with KEEP 1234 gives "5678", then twelve time digits,
		// then "234", nineteen characters in all; KEEP 7 pads to "007".
		return new StringBuilder().append(string).append(txntime)
				.append(String.format("%03d", KEEP % 1000)).toString();
	}

	public static String getMD5(String str) {
		// getBytes uses the platform default charset, so non-ASCII input hashes according to that
		// charset.
		byte[] bt = str.getBytes();
		return getMD5(bt);
	}

	/**
	 * 判断是否为新电信手机号码
	 * 
	 * @param phone
	 * @return
	 */
	public static boolean isTelecomMobile(String phone) {
		// subSequence throws for input shorter than three characters; on a String it yields a
		// String, so contains matches it by equals against the prefixes.
		return TelecomMobilePrefix.contains(phone.subSequence(0, 3));
	}

	/**
	 * 十六进制下数字到字符的映射数组
	 */
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	public static String getCustomerTime(String timeformat) {
		// A malformed pattern makes the SimpleDateFormat constructor throw
		// IllegalArgumentException.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeformat);
		String s = simpleDateFormat.format(new Date());
		return s;
	}

	// 从网络地址加载图片
	public static Drawable getImageByUrl(String imgUrl) {
		URL url;
		InputStream i = null;
		try {
			url = new URL(imgUrl);
			i = (InputStream) url.getContent();
		} catch (MalformedURLException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		Drawable d = Drawable.createFromStream(i, "src");
		if (i != null) {
			try {
				i.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return d;
	}

	/**
	 * 去掉号码中的"-"，以及开头的"86"或"+86"
	 * 
	 * @param phoneNum
	 *            字符串
	 * @return 去掉特殊格式的字符串
	 */
	public static String structurPhoneNum(String phoneNum) {
		// Dashes are removed first, so "+86-" collapses to "+86" before the prefix checks. A
		// leading "+" stops the "86" check from matching, so at most one prefix is removed.
		String _phoneNum = phoneNum.replace("-", "");
		if (_phoneNum.startsWith("86"))
			_phoneNum = _phoneNum.substring(2, _phoneNum.length());
		if (_phoneNum.startsWith("+86"))
			_phoneNum = _phoneNum.substring(3, _phoneNum.length());

		return _phoneNum;
	}

	public static String getIP() {
		return "127.0.0.1";
	}

	public static String getAcceptorgcode() {
		return "201000000110";
	}

	public static String getAcceptseqno() {
		// Returns the same constant as getAcceptorgcode.
		return "201000000110";
	}

	public static String getIDType(String str) {
		// Exact, case-sensitive match on "1" to "9" and "A"; any other value, including lowercase
		// "a", falls to the last label, and null throws because equals is called on it.
		if (str.equals("1"))
			return "身份证";
		else if (str.equals("2"))
			return "护照";
		else if (str.equals("3"))
			return "军官证";
		else if (str.equals("4"))
			return "士兵证";
		else if (str.equals("5"))
			return "回乡证";
		else if (str.equals("6"))
			return "临时身份证";
		else if (str.equals("7"))
			return "户口簿";
		else if (str.equals("8"))
			return "警官证";
		else if (str.equals("9"))
			return "台胞证";
		else if (str.equals("A"))
			return "营业执照";
		else
			return "其他";
	}

	public static String getTxchanel(String str) {
		// Codes need the leading zero: "1" does not match "01" and gets the fallback label.
		if (str.equals("01"))
			return "POS";
		else if (str.equals("02"))
			return "WEB";
		else if (str.equals("03"))
			return "短信";
		else if (str.equals("04"))
			return "IVR";
		else if (str.equals("05"))
			return "OTA";
		else if (str.equals("06"))
			return "WAP";
		else if (str.equals("07"))
			return "营业厅";
		else if (str.equals("09"))
			return "委托代扣";
		else if (str.equals("08"))
			return "客户端";
		else
			return "其他";
	}

	public static String getTxntype(String str) {
		// Unmatched codes, including "1" without its leading zero, get the fallback label.
		if (str.equals("00"))
			return "所有交易";
		else if (str.equals("01"))
			return "消费";
		else if (str.equals("02"))
			return "充值";
		else if (str.equals("03"))
			return "支付撤销";
		else if (str.equals("04"))
			return "支付退款";
		else if (str.equals("05"))
			return "充值撤销";
		else
			return "其它";
	}

	public static String getAccountType(int z) {
		// Only 1 selects "0201"; every other value, including 0 and negatives, gives "0701".
		return z == 1 ? "0201" : "0701";
	}

	public static String getCardType(int z) {
		// Values outside 0 to 6 return the unknown label.
		switch (z) {
		case 0:
			return "ICCID号";
		case 1:
			return "磁条卡";
		case 2:
			return "PBOC IC卡";
		case 3:
			return "EMV IC卡";
		case 4:
			return "贴片卡(M1)";
		case 5:
			return "贴片卡(CPU)";
		case 6:
			return "RF UIM卡";
		default:
			return "未知";
		}

	}

	public static String getAccountState(int x) {
		// Values outside 0 to 3 return the unknown label.
		switch (x) {
		case 0:
			return "正常";

		case 1:
			return "冻结";

		case 2:
			return "注销";

		case 3:
			return "未启用";
		default:
			return "未知";
		}

	}

	public static String getTxnType(int z) {
		// Only 5 yields a different code; case 4 and the default return the same string.
		switch (z) {
		case 4:
			return "90000000";
		case 5:
			return "93000000";
		default:
			return "90000000";
		}

	}

	public static String getTxnChannel() {
		return "0";

	}

	/**
	 * Produces lowercase hex, unlike toHexString, which uses the uppercase HEX_DIGITS. On any
	 * exception it prints the stack trace and returns null.
	 */
	public static String getMD5(byte[] source) {
		String s = null;
		char[] str = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
				'b', 'c', 'd', 'e', 'f' };
		try {
			MessageDigest md = MessageDigest
					.getInstance("MD5");
			md.update(source);
			byte tmp[] = md.digest(); // MD5 的计算结果是一个 128 位的长整数，

			char stt[] = new char[32]; // 用字节表示就是 16 个字节
			int k = 0; // 表示转换结果中对应的字符位置
			for (int i = 0; i < 16; i++) {
				byte byte0 = tmp[i]; // 取第 i 个字节
				// The byte is widened with sign extension before the shift, and the & 0xf mask
				// keeps the index within 0 to 15 even for negative bytes such as 0xA3, which
				// yields "a3".
				stt[k++] = str[byte0 >>> 4 & 0xf]; // 取字节中高 4 位的数字转换

				stt[k++] = str[byte0 & 0xf]; // 取字节中低 4 位的数字转换,

			}
			s = new String(stt); // 换后的结果转换为字符串

		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	public static String getFormatDate(String d) {
		// Expects at least eight characters laid out as yyyyMMdd; shorter input makes substring
		// throw.
		String year = d.substring(0, 4);
		String month = d.substring(4, 6);
		String day = d.substring(6, 8);
		return new StringBuilder().append(year).append("年").append(month)
				.append("月").append(day).append("日").toString();
	}

	public static String getFormatTime(String t) {
		// The variables named year, month and day hold hour, minute and second of an HHmmss
		// string: "093015" becomes 09点30分15秒.
		String year = t.substring(0, 2);
		String month = t.substring(2, 4);
		String day = t.substring(4, 6);
		return new StringBuilder().append(year).append("点").append(month)
				.append("分").append(day).append("秒").toString();
	}

	public static String getTxnType(String str) {
		// Only "131040" gets the 消费 label; every other code gets the fallback.
		if (str.equals("131040"))
			return "消费";
		else
			return "其他";
	}

	public static String getTxnFlag(String x) {
		// Only "1" means failure; any other string yields the success label.
		if (x.equals("1"))
			return "交易失败";
		else
			return "交易成功";
	}

	public static String getTxnAmount(String x) {
		String temp = "";
		try {
			// Input is an amount in fen. "150" becomes 150.00, and dividing by 100 at scale 2
			// gives "1.50". "155.5" gives 1.555, which ROUND_UP turns into "1.56". Non-numeric or
			// null input is swallowed by the catch, and the method returns an empty string.
			BigDecimal big = new BigDecimal(x).setScale(2,
					BigDecimal.ROUND_HALF_UP);

			BigDecimal j = new BigDecimal("100");

			BigDecimal k = big.divide(j, 2, BigDecimal.ROUND_UP);

			temp = k.toString();

		} catch (Exception e) {

		}
		return temp;
	}

	public static boolean isNumeric(String str) {
		// The * lets an empty string match, so isNumeric("") is true; only ASCII digits pass, with
		// no sign or decimal point.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	public static boolean isHaveSpecialChar(String str) {
		// True when every character is an ASCII letter, digit or underscore, and also for an empty
		// string; any other character gives false.
		Pattern numericpattern = Pattern.compile("[a-zA-Z_0-9]*");
		Matcher isNum = numericpattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	public static boolean isNumLengthSix(String str) {
		// Exactly six ASCII digits; "000000" passes.
		return Util.isNumeric(str) && str.length() == 6;
	}

	public static String[] splitStr(String str) {
		// The bar is escaped because split takes a regular expression; String.split drops trailing
		// empty strings, so "a|b||" yields two elements.
		String[] strs = str.split("\\|");

		String[] newstrs = new String[strs.length];
		return strs = str.split("\\|");
	}

	public static String[] splitVersion(String str) {
		// The dot is escaped for the same reason; "1.10.0" gives {"1", "10", "0"}.
		String[] strs = str.split("\\.");

		String[] newstrs = new String[strs.length];
		return strs = str.split("\\.");
	}

	public static String getRandom() {
		String keep = "";
		// Up to three digits with no zero padding, so 7 comes back as "7".
		keep = Integer.toString(Math.abs(new Random().nextInt()) % 1000);
		return keep;
	}

	public static float getPayCount(String x) {
		float temp = 0;
		// Scanning from the end, each non-'0' character overwrites temp, so the last assignment
		// starts at the leftmost non-zero character. "000150" parses "150" and returns 1.5, while
		// an all-zero string keeps 0.
		for (int i = x.length() - 1; i >= 0; i--) {
			if (x.charAt(i) != '0') {
				temp = Float.parseFloat(x.substring(i));
			}
		}
		temp = temp / 100;
		return temp;
	}

	public static String getPayCount_fen(String x) {
		String temp = "0";
		// The same leading-zero strip without dividing: "000150" gives "150", and an all-zero or
		// empty string gives "0".
		for (int i = x.length() - 1; i >= 0; i--) {
			if (x.charAt(i) != '0') {
				temp = x.substring(i);
			}
		}
		return temp;
	}

	public static int getErrorCode(String errorCode) {
		int temp = 0;
		// Leading zeros are stripped the same way, so "000404" gives 404 and an all-zero code
		// gives 0; a non-digit makes parseInt throw.
		for (int i = errorCode.length() - 1; i >= 0; i--) {
			if (errorCode.charAt(i) != '0') {
				temp = Integer.parseInt(errorCode.substring(i));
			}
		}
		return temp;
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// Opaque drawables get RGB_565, which has no alpha channel, and translucent ones get
		// ARGB_8888. A drawable without an intrinsic size reports -1, and createBitmap then throws
		// IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(),
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// Bounds must be set before draw, or the drawable paints into whatever bounds it already
		// had.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	public static String numberFormat(Double d) {
		// Always two decimals, with DecimalFormat's default HALF_EVEN rounding: 2.5 gives "2.50",
		// 0.125 gives "0.12".
		DecimalFormat df = new DecimalFormat("0.00");
		String str = df.format(d);
		return str;
	}

	public static String intFormatSix(int num) {
		String P = "000000";
		String tem = String.valueOf(num);
		// 42 gives "000042"; a value of more than six characters, such as 1234567, makes the
		// substring end negative and throws StringIndexOutOfBoundsException.
		String temp = P.substring(0, 6 - tem.length()) + tem;
		return temp;
	}

	public static String GetTxnamount(String str) {
		// Pads to ten characters, so "150" gives "0000000150"; input longer than ten characters
		// throws.
		return "000000000000".substring(0, 10 - str.length()) + str;
	}

	public static String yuan2fen(String yuan) {
		double y = 0;
		try {
			// Unparseable or null input returns the string "0.0" instead of a fen count.
			y = Double.parseDouble(yuan);
		} catch (Exception e) {
			return 0.0 + "";
		}

		// Math.round comes before the int cast because multiplying can land just below a whole
		// number: 0.29 * 100 is 28.999999999999996, which rounds to 29.
		String fen = String.valueOf((int) Math.round(y * 100));
		if (fen.contains("."))
			fen = (String) fen.subSequence(0, fen.indexOf(".") - 1);
		return fen;
	}

	public static boolean isPackageAlreadyInstalled(Activity activity,
			String PackageName) {
		// GET_UNINSTALLED_PACKAGES also lists packages removed with their data kept, and the name
		// match here ignores case, unlike isAppInstalled.
		List<PackageInfo> pakageinfos = activity.getPackageManager()
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		int size = pakageinfos.size();
		for (int i = 0; i < size; i++) {
			if (PackageName.equalsIgnoreCase(pakageinfos.get(i).packageName)) {
				return true;
			}
		}
		return false;

	}

	public static String md5file(String file) {
		try {
			InputStream fis;
			byte[] buffer = new byte[1024];
			int numRead = 0;
			MessageDigest md5;

			// Feeds the file to the digest in 1024-byte chunks and returns uppercase hex; any
			// failure, including a missing file, prints "error" and returns null.
			fis = new FileInputStream(file);
			md5 = MessageDigest.getInstance("MD5");
			while ((numRead = fis.read(buffer)) > 0) {
				md5.update(buffer, 0, numRead);
			}
			fis.close();
			return toHexString(md5.digest());

		} catch (Exception e) {

			System.out.println("error");
			return null;
		}

	}

	public static String toHexString(byte[] b) {
		// Each byte becomes two uppercase characters, high nibble first: {0x0F, 0xA0} gives
		// "0FA0".
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0xf]);
		}
		return sb.toString();
	}

	public static String KbToMb(int sdretval) {

		String string;
		// The input is taken as kilobytes. 512 gives "512KB" and 1536 gives "1.5MB". 2000 gives
		// "1.95MB", because the pattern keeps at most two decimals and drops trailing zeros.
		if (sdretval < 1024) {
			DecimalFormat fnum = new DecimalFormat("###.##");
			String dd = "";
			Float sdf = 0f;
			sdf = Float.valueOf(sdretval);
			dd = fnum.format(sdf);
			string = dd + "KB";
		} else {
			DecimalFormat fnum = new DecimalFormat("###.##");
			String dd = "";
			Float sdf = 0f;
			sdf = Float.valueOf((float) sdretval / 1024);
			dd = fnum.format(sdf);
			string = dd + "MB";
		}
		return string;
	}

	public static boolean isFen(String num) {
		// The substring includes the point itself: "1.23" leaves ".23", length 3, and passes,
		// while "1.234" leaves four characters and fails. Strings without a point always pass.
		if (num.contains(".") && num.substring(num.indexOf(".")).length() > 3) {
			return false;
		}
		return true;
	}

	public static void saveMyBitmap(String bitName, Bitmap mBitmap) {

		File f = new File(bitName);
		FileOutputStream fOut = null;
		try {
			// A failure to create the file is ignored here; if the path is unusable, opening the
			// stream below fails and the method returns without writing.
			f.createNewFile();
		} catch (IOException e1) {

		}
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {

			e.printStackTrace();
			return;
		}
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {

			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	public static void save(Context context, String fileName, Bitmap bitmap) {
		try {
			// MODE_PRIVATE writes into the app's own files directory, replacing any earlier file
			// of the same name; open and write errors are dropped silently.
			FileOutputStream outStream = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			outStream.write(Bitmap2Bytes(bitmap));
			outStream.close();
		} catch (FileNotFoundException e) {

		} catch (IOException e) {

		}
	}

	public static Bitmap load(Context context, String fileName) {
		try {
			// Reads back a file written by save; a missing file prints the stack trace and returns
			// null.
			FileInputStream fis = context.openFileInput(fileName);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = fis.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			bos.close();
			fis.close();
			// An empty file yields null through Bytes2Bimap, and bytes that do not decode as an
			// image also give null from BitmapFactory.
			return Bytes2Bimap(bos.toByteArray());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {

		}
		return null;
	}

	public static Bitmap Bytes2Bimap(byte[] b) {
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

	public static void copyDB(String oldPath, String newPath, Context context) {
		// Copies the bytes read by readInternalStoragePrivate into a private file named "new.db".
		byte[] b = readInternalStoragePrivate("", context);
		writeInternalStoragePrivate("new.db", b, context);
	}

	public static byte[] readInternalStoragePrivate(String fileName,
			Context context) {
		byte[] b = new byte[1024];
		// The file read is always the fixed database name resolved by getDatabasePath.
		final File dbPath = context.getDatabasePath("com.evlevio.bestpayclient.db");
		try {
			FileInputStream fis = new FileInputStream(dbPath);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Reads 1024 bytes at a time until read returns -1, then replaces b with everything
			// collected.
			int n = fis.read(b, 0, 1024);
			while (n != -1) {
				bos.write(b, 0, n);
				n = fis.read(b, 0, 1024);
			}
			b = bos.toByteArray();
			fis.close();
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return b;
	}

	public static void writeInternalStoragePrivate(String fileName, byte[] buff,
			Context context) {
		try {
			FileOutputStream fos = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			fos.write(buff);
			fos.close();
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	public static void backdbtosd(Context context) throws IOException {
		// Copies the database file to a backup file under a fixed directory, creating the
		// directory first; unlike the other file helpers, I/O errors propagate to the caller.
		InputStream is = new FileInputStream(
				"/data/data/com.evlevio.bestpayclient/databases/com.evlevio.bestpayclient.db");
		File destfile = new File(
				"/data/data/com.evlevio.bestpayclient/dbbackup");
		if (!destfile.exists()) {
			destfile.mkdirs();
		}
		OutputStream os = new FileOutputStream(destfile.getPath()
				+ "/bestpay_database.backup");
		int length = -1;
		byte[] data = new byte[1024];
		while ((length = is.read(data)) > 0) {
			os.write(data, 0, length);
		}
		os.flush();
		os.close();
		is.close();

	}

	public static void copydbTodata() {
		try {
			// Restores the backup written by backdbtosd over the database file only when the
			// backup exists; I/O errors are printed, not thrown.
			File checkfile = new File(
					"/data/data/com.evlevio.bestpayclient/dbbackup/bestpay_database.backup");

			if (checkfile.exists()) {
				InputStream is = new FileInputStream(
						"/data/data/com.evlevio.bestpayclient/dbbackup/bestpay_database.backup");
				File destfile = new File(
						"/data/data/com.evlevio.bestpayclient/databases");
				if (!destfile.exists()) {
					destfile.mkdirs();
				}
				OutputStream os = new FileOutputStream(destfile.getPath()
						+ "/com.evlevio.bestpayclient.db");
				int length = -1;
				byte[] data = new byte[1024];
				while ((length = is.read(data)) > 0) {
					os.write(data, 0, length);
				}
				os.flush();
				os.close();
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean isIDCard(String num) {
		// Checks format only: eighteen characters, seventeen digits, and a last character that is
		// a digit or lowercase "x". Uppercase "X" is rejected, and no checksum is computed.
		if (num.length() != 18) {
			return false;
		} else if (!Util.isNumeric(num.substring(0, 17))) {
			return false;
		} else if (Util.isNumeric(num.substring(17))
				|| num.substring(17).equals("x")) {
			return true;
		}
		return false;
	}

	public static boolean isAppInstalled(String uri, Context context) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;

		// Flag 0 lists installed packages only; the name must match exactly, case included.
		List<PackageInfo> packageList = pm.getInstalledPackages(0);
		for (PackageInfo packageInfo : packageList) {
			if (uri.equals(packageInfo.packageName)) {
				installed = true;

				break;
			} else
				installed = false;
		}

		return installed;
	}

	public static void print(List p1) {
		// Prints each element's toString on its own line to standard output.
		Iterator iterator = p1.iterator();
		while (iterator.hasNext()) {
			System.out.println(iterator.next());
		}
	}

	/**
	 * 版本比较
	 * 
	 * @param context
	 * @param p2
	 *            最新版本
	 * @return
	 */
	public static boolean compareVersion(Context context, String p2) {
		// Kept as the current version when the app's own package info cannot be found.
		String p1 = "1.0.0";
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			p1 = pinfo.versionName.toString();

		} catch (NameNotFoundException e) {

			e.printStackTrace();
		}
		Log.d("", "version_1:" + p1 + "|" + p2);
		// A null or empty p2 means no newer version is known, so the method returns false.
		if (null == p2 || "".equals(p2)) {
			return false;
		}

		String[] s1 = Util.splitVersion(p1);
		String[] s2 = Util.splitVersion(p2);

		// Parts compare as integers, not strings, so "1.2.9" against "1.10.0" returns true at the
		// second part. Both versions need at least three dot-separated numeric parts, or the
		// comparison throws. Equal versions fall through to false, and any parts beyond the third
		// are ignored.
		if (Integer.parseInt(s1[0]) < Integer.parseInt(s2[0])) {
			Log.d("", "version_1:" + s2[0] + "|" + s1[0]);
			return true;
		} else if (Integer.parseInt(s1[0]) > Integer.parseInt(s2[0])) {
			return false;
		}
		if (Integer.parseInt(s1[1]) < Integer.parseInt(s2[1])) {
			Log.d("", "version_2:" + s2[1] + "|" + s1[1]);
			return true;
		} else if (Integer.parseInt(s1[1]) > Integer.parseInt(s2[1])) {
			return false;
		}
		if (Integer.parseInt(s1[2]) < Integer.parseInt(s2[2])) {
			Log.d("", "version_3:" + s2[2] + "|" + s1[2]);
			return true;
		}
		return false;
	}

	/**
	 * 校验手机号是否合法
	 * 
	 * @param mobile
	 * 
	 * @return
	 */
	public static boolean isMobie(String mobile) {
		// Eleven digits: 13 and any digit, 15 and any digit but 4, or 18 and 0, 1, 3 or 5 to 9,
		// then eight digits. Inside [^4,\\D] the comma is a literal, so only the digit 4 is
		// excluded in practice.
		String mobileRegex = "^((13[0-9])|(15[^4,\\D])|(18[0135-9]))\\d{8}$";
		Pattern p = Pattern.compile(mobileRegex);
		Matcher m = p.matcher(mobile);
		boolean isMatch = m.matches();
		return isMatch;
	}

	/**
	 * 判断地市是否为仅有id，而不含地址
	 * 
	 * @param cityId
	 * 
	 * @return
	 */
	public static boolean isCityOnly(String cityId) {
		// Exact string match against Cities, case included.
		if (Cities.contains(cityId)) {
			return true;
		}
		return false;
	}

	public static String getChanel(Context context) {
		int flags = PackageManager.GET_META_DATA;
		String value = "000000";
		ApplicationInfo ai;
		try {
			ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), flags);
			// Any exception, such as an app with no meta-data bundle, leaves the "000000" default;
			// a non-null entry is returned through toString.
			Object objchanle = ai.metaData.get("");
			if (null != objchanle)
				value = objchanle.toString();
		} catch (Exception e) {
		}
		return value;
	}

	public static String getBTMac() {
		return "";
	}

	public static String getWifiMac(Context context) {
		WifiManager wifiMgr = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

		return wifiInfo.getMacAddress();
	}

	public static boolean isLawfulName(String name) {
		// Covers ASCII and full-width punctuation, each character in the class counting on its
		// own. find() searches anywhere in the name, so one such character makes the method return
		// false. Letters, digits, spaces, hyphens, underscores and Chinese characters pass.
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(name);
		return !m.find();
	}

	public static String changeImageToBase64(ByteArrayOutputStream output) {
		byte[] bytes = null;
		try {
			bytes = new byte[output.size()];
			bytes = output.toByteArray();
			// Closing a ByteArrayOutputStream has no effect, so the caller's stream stays usable.
			output.close();
		} catch (Exception e) {
			e.printStackTrace();

		}
		// Base64.DEFAULT inserts line breaks into long output, so a large image produces
		// multi-line text.
		return new String(Base64.encode(bytes, Base64.DEFAULT));
	}

	/**
	 * 比较插件版本，version2 比 version1 新时返回 true
	 * 
	 * @param ca
	 * @param version2
	 * @param version1
	 * @return
	 */
	public static boolean comparePuginVersion(Context ca, String version2,
			String version1) {
		// Uses the same three-part numeric comparison as compareVersion, but takes version1 as the
		// current version instead of reading it from the package manager. "2.0.1" against "2.0.0"
		// returns true at the third part, and equal versions return false.
		if (null == version2 || "".equals(version2)) {
			return false;
		}

		String[] s1 = Util.splitVersion(version1);
		String[] s2 = Util.splitVersion(version2);

		if (Integer.parseInt(s1[0]) < Integer.parseInt(s2[0])) {
			Log.d("", "version_1:" + s2[0] + "|" + s1[0]);
			return true;
		} else if (Integer.parseInt(s1[0]) > Integer.parseInt(s2[0])) {
			return false;
		}
		if (Integer.parseInt(s1[1]) < Integer.parseInt(s2[1])) {
			Log.d("", "version_2:" + s2[1] + "|" + s1[1]);
			return true;
		} else if (Integer.parseInt(s1[1]) > Integer.parseInt(s2[1])) {
			return false;
		}
		if (Integer.parseInt(s1[2]) < Integer.parseInt(s2[2])) {
			Log.d("", "version_3:" + s2[2] + "|" + s1[2]);
			return true;
		}
		return false;
	}
}
