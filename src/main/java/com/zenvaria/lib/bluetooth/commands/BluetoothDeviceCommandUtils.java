/*
 * Static helpers that turn device payload bytes into hex strings, unsigned ints, big-endian
 * integers, integer lists and start/end time pairs, plus a conversion from a date string to
 * seconds. convertByteArrayToIntegerList splits its input into 4-byte chunks through
 * toIntArrayChunks and decodes each chunk with convertByteArrayToInt. The other methods stand
 * alone.
 */
package com.zenvaria.lib.bluetooth.commands;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public final class BluetoothDeviceCommandUtils {

	/**
	 * 将byte转换为大写的16进制字符串
	 * 
	 * @param b
	 * @return hex string
	 */
	public static String convertByteToHex(byte b) {
		// Masking with 0xFF stops negative bytes from sign-extending, so -1 becomes FF rather than
		// FFFFFFFF. A single digit gets a leading zero, so 10 becomes 0A.
		String result = Integer.toHexString(b & 0xFF);
		if (result.length() == 1) {
			result = '0' + result;
		}
		return result.toUpperCase();
	}

	public static int convertByteToInt(byte b) {
		return b & 0xFF;
	}

	public static byte convertIntToByte(int d) {
		return (byte) d;
	}

	/**
	 * Big-endian: the most significant byte comes first, so 258 gives {0,0,1,2};
	 * convertByteArrayToInt reverses this.
	 */
	public static byte[] convertIntToByteArray(int data){
		byte[] buf = new byte[4];
		buf[0] = (byte) ((data >> 24) & 0xff);
		buf[1] = (byte) ((data >> 16) & 0xff);
		buf[2] = (byte) ((data >> 8) & 0xff);
		buf[3] = (byte) (data & 0xff);
		return buf;
	}

	public static int convertByteArrayToInt(byte[] bytes) {
		int value = 0;
		for (int i = 0; i < bytes.length; i++) {
			// The first byte gets the highest shift, so {1,2} gives 258; masking makes each byte
			// contribute 0 to 255.
			int shift = (bytes.length - 1 - i) * 8;
			value += (bytes[i] & 0x000000FF) << shift;// 往高位游
		}
		return value;
	}

	public static List<Integer> convertByteArrayToIntegerList(byte[] bytes) {
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; bytes != null && i < bytes.length; i++) {
			stringBuffer.append(bytes[i] + " ");
		}
		Log.d("convertByteArrayToIntegerList", stringBuffer.toString());
		
		// Null input, or a length that is not a multiple of four, returns an empty list rather
		// than null.
		List<Integer> ret = new ArrayList<Integer>();
		/** 一次解析 4 个字节来返回，每四个是一个INTEGER */
		int dataUnitLength = 4;

		if ((bytes != null) && bytes.length % dataUnitLength == 0) {
			ret = new ArrayList<Integer>();
			Log.d("convertByteArrayToIntegerList", "将长度为 "+ bytes.length +"的字节数组，转换成长度为 + " + bytes.length / dataUnitLength + "的字节");

			/** 遍历取出每个点 */
			Object[] tmpResult = toIntArrayChunks(bytes, dataUnitLength);
			// The length check leaves no short final chunk, so each chunk holds exactly four
			// values, which the four-index log line depends on.
			for (Object chunk : tmpResult) {
				if (chunk != null) {
					int[] tmpIntArray = (int[]) chunk;
					Log.d("遍历取出其中的数组", "取一个长度 " +tmpIntArray.length);
					byte[] tmpByteArray = new byte[tmpIntArray.length];
					for (int i = 0; i < tmpIntArray.length; i++) {
						// The chunk holds signed byte values, so casting back restores the
						// original bytes unchanged.
						tmpByteArray[i] = (byte) tmpIntArray[i];
					}
					Log.d("遍历取出其中的数组", "数组内容为： " + tmpByteArray[0] + " " +tmpByteArray[1] + " " + tmpByteArray[2] + " " +tmpByteArray[3] );
					Log.d("转换成 int", convertByteArrayToInt(tmpByteArray) + "" );
					
					ret.add(convertByteArrayToInt(tmpByteArray));
				}
			}

		}
		return ret;
	}
	
	public static List<long[]> convertByteArrayToListLongArray(byte[] bytes) {
		List<long[]> ret = new ArrayList<long[]>();

		/** 每 10 个字节为一组：起始和结束的年、月、日、时、分 */
		int dataUnitLength = 10;

		// Input whose length isn't a multiple of ten yields an empty list.
		if ((bytes != null) && bytes.length % dataUnitLength == 0) {
			int year;
			int month;
			int day;
			int hour;
			int minute;
			for ( int i =0;i<bytes.length;i++ ) {
				// Only every tenth index starts a record; the iterations in between do nothing.
				if ( i%10==0 ) {
					long[] itemArr = new long[2];
					Calendar calendar = Calendar.getInstance();
					// The year byte is an offset added to 2000, and the 1-based month byte becomes
					// Calendar's 0-based index, so month byte 3 gives index 2. Seconds and
					// milliseconds keep the current time's values because only year through minute
					// are set.
					year = bytes[i] + 2000;
					month = bytes[i+1] - 1;
					day = bytes[i+2];
					hour = bytes[i+3];
					minute = bytes[i+4];
					calendar.set( year, month, day, hour, minute);
					itemArr[0] = calendar.getTimeInMillis();
					
					calendar = Calendar.getInstance();
					year = bytes[i+5] + 2000;
					month = bytes[i+6] - 1;
					day = bytes[i+7];
					hour = bytes[i+8];
					minute = bytes[i+9];
					calendar.set( year, month, day, hour, minute);
					itemArr[1] = calendar.getTimeInMillis();
					
					ret.add(itemArr);
				}
			}
			
		}
		return ret;
	}

	public static int[] convertListIntegersToIntegerArray(
			List<List<Integer>> gpsLineOriginList) {
		int[] gpsLine;
		
		// Every inner list after the first is appended onto the first one, so the caller's first
		// list is modified in place. An empty outer list makes get(0) throw.
		for (int i = 0; i < gpsLineOriginList.size(); i++) {
			if (i != 0) {
				gpsLineOriginList.get(0).addAll(gpsLineOriginList.get(i));
			}
		}
		
		
		gpsLine = new int[gpsLineOriginList.get(0).size()];

		for (int i = 0; i < gpsLine.length; i++) {
			gpsLine[i] = gpsLineOriginList.get(0).get(i);
		}
		
		return gpsLine;
	}
	
	/**
	 * 将字节数组， 按照指定的长度分成 int 数组
	 * 
	 * @param byteArray
	 * @param size
	 * @return
	 */
	private static Object[] toIntArrayChunks(byte[] byteArray, int size) {
		int arraySize;

		// A remainder produces one extra, shorter chunk, so 10 bytes at size 4 give chunks of 4, 4
		// and 2.
		if (byteArray.length % size == 0) {
			arraySize = byteArray.length / size;
		} else {
			arraySize = byteArray.length / size + 1;
		}

		/** 分组之后的字节数组 */
		List<List<Byte>> tmpResult = new ArrayList<List<Byte>>();

		for (int i = 0; i < arraySize; i++) {
			List<Byte> tmpItemResult = new ArrayList<Byte>();
			int index = 0; // 控制当前新的数组的大小
			int originArrayNumber = i * size; // 控制 origin array 的遍历
			while ((index < size) && originArrayNumber < byteArray.length) {
				tmpItemResult.add(byteArray[originArrayNumber]);
				index++;
				originArrayNumber++;
			}
			tmpResult.add(tmpItemResult);
		}

		Object[] result = new Object[tmpResult.size()];

		for (int i = 0; i < tmpResult.size(); i++) {
			List<Byte> tmpItemResult = tmpResult.get(i);
			int[] itemResult = new int[tmpItemResult.size()];
			for (int j = 0; j < tmpItemResult.size(); j++) {
				// intValue keeps the sign, so byte 0xFF is stored as -1.
				itemResult[j] = tmpItemResult.get(j).intValue();
			}
			result[i] = itemResult;
		}

		return result;

	}
	
	public static String Time2LongString(String dateStr , String format){
		SimpleDateFormat dataFormat = new SimpleDateFormat(format, Locale.CHINA);
		
		String timeStampStr = null;
		try {
			// Parses with the given pattern in the default time zone and keeps the first ten
			// digits of the millisecond timestamp, which are whole seconds when the millisecond
			// value has 13 digits. A parse failure returns null.
			timeStampStr =String.valueOf( dataFormat.parse(dateStr).getTime() ).substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return timeStampStr;
	}
	
	/**
	 *Byte数组转换为16进制字符串
	 * @param b Byte数组
	 * @return
	 */
	public static String bytes2HexString (byte[] b) {
		// Same per-byte formatting as convertByteToHex, joined without separators, so {1,-1} gives
		// 01FF.
		String resultStr = "";
		for (int i = 0; i < b.length; i++){
			String item = Integer.toHexString(b[i] & 0xFF);
			if (item.length() == 1){
				item = '0' + item;
			}
			resultStr += item.toUpperCase();
		}
		return resultStr;
	}

}
