/*
 * Converts bytes to uppercase hex text, cuts inclusive sub-ranges out of byte arrays, searches one
 * byte array for another from the front or the back, and packs 16-bit samples into bytes in either
 * byte order. The search helpers take the pattern first and the searched array second, and return
 * -1 when nothing matches.
 */
package com.telmerex.net.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public final class ByteUtil {
	public static ChangeQuickRedirect changeQuickRedirect;
	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	public static String byteToHex(byte b) {
    	PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(b)}, null, changeQuickRedirect, true, 21699, new Class[]{Byte.TYPE}, String.class);
    	if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
		// b is widened to int with sign extension, but the masks keep only the low byte's bits:
		// (byte)0xAB gives 0xA0 >> 4 = 10 and 0xB = 11, so "AB"; every byte yields exactly two
		// characters.
		char[] array = { HEX_DIGITS[(b & 0xf0) >> 4], HEX_DIGITS[b & 0xf] };
		return new String(array);
	}

	public static String bytesToHex(byte[] aBuffers) {
    	PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{aBuffers}, null, changeQuickRedirect, true, 21700, new Class[]{byte[].class}, String.class);
    	if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
		return bytesToHex(aBuffers, 0, aBuffers.length);
	}

	public static String bytesToHex(byte[] aBuffers, int aStart, int aLength) {
    	PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{aBuffers, new Integer(aStart), new Integer(aLength)}, null, changeQuickRedirect, true, 21701, new Class[]{byte[].class, Integer.TYPE, Integer.TYPE}, String.class);
    	if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
		StringBuilder sb = new StringBuilder();
		// The end is clamped to the array length, so a range that runs past the end is cut short:
		// for 4 bytes, start 2 and length 10, only bytes 2 and 3 are converted, giving 4
		// characters.
		int aMax = aBuffers.length <= aStart + aLength ? aBuffers.length
				: aStart + aLength;
		for (int i = aStart; i < aMax; i++) {
			sb.append(byteToHex(aBuffers[i]));
		}
		return sb.toString();
	}

	/***
	 * 截取从下标start到end(含end)的字节.
	 * 
	 * @param buffers
	 * @param start
	 * @param end
	 * @return 参数无效时返回null
	 */
	public static byte[] cutBytes(byte[] buffers, int start, int end) {
    	PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{buffers, new Integer(start), new Integer(end)}, null, changeQuickRedirect, true, 21702, new Class[]{byte[].class, Integer.TYPE, Integer.TYPE}, byte[].class);
    	if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        }
		// 基础条件验证.
		if (buffers == null || start < 0 || end >= buffers.length
		// 截取长度错误.
				|| start > end) {
			return null;
		}
		// 采用系统调用剪裁字节长度.
		byte[] result = new byte[end - start + 1];
		System.arraycopy(buffers, start, result, 0, end + 1 - start);
		return result;
	}

	// 默认从第一个开始遍历.
	public static int indexOf(byte[] s1, byte[] s2) {
    	PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{s1, s2}, null, changeQuickRedirect, true, 21703, new Class[]{byte[].class, byte[].class}, Integer.TYPE);
    	if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
		return indexOf(s1, s2, 0);
	}

	public static int indexOf(byte[] s1, byte[] s2, int index) {
		int result = -1;
		// s1 must be non-empty, since s1[0] is read; a pattern longer than the part of s2 from
		// index onward returns -1 without scanning.
		if (s1 != null && s2 != null && s1.length <= s2.length - index) {
			for (; index <= s2.length - s1.length; index++) {
				// A match is recorded inside the inner loop and this check ends the scan on the
				// next pass, so the first match wins: pattern {2,3} in {1,2,3,2,3} gives 1, or 3
				// when index is 2.
				if (result != -1) {
					break;
				}
				if (s2[index] == s1[0]) {
					for (int i = 0; i < s1.length; i++) {
						if (s1[i] != s2[index + i])
							break;
						if (i == s1.length - 1) {
							result = index;
						}
					}
				}
			}
		}
		return result;
	}

	public static int lastIndexOf(byte[] s1, byte[] s2) {
    	PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{s1, s2}, null, changeQuickRedirect, true, 21704, new Class[]{byte[].class, byte[].class}, Integer.TYPE);
    	if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
		return lastIndexOf(s1, s2, 0);
	}

	public static int lastIndexOf(byte[] s1, byte[] s2, int index) {
		int resultIndex = -1;
		if (s1 != null && s2 != null && s1.length <= s2.length - index) {
			// Here index counts bytes skipped at the end of s2, and the scan runs down from the
			// last place a match can start: pattern {2,3} in {1,2,3,2,3} gives 3 with index 0 and
			// 1 with index 1.
			for (int s2i = s2.length - index - s1.length; s2i >= 0; s2i--) {
				if (resultIndex != -1) {
					break;
				}
				if (s2[s2i] == s1[0]) {
					for (int i = 0; i < s1.length; i++) {
						if (s1[i] != s2[s2i + i])
							break;
						if (i == s1.length - 1) {
							resultIndex = s2i;
						}
					}
				}
			}
		}
		return resultIndex;
	}

	private ByteUtil() {
	}

	public static byte[] getByteBuffer(short[] shortData, boolean isMotorola) {
    	PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{shortData, new Byte(isMotorola ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 21705, new Class[]{short[].class, Boolean.TYPE}, byte[].class);
    	if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        }
		return getByteBuffer(shortData, shortData.length, isMotorola);
	}

	public static byte[] getByteBuffer(short[] shortData, int length,
									   boolean isMotorola) {
		// A length beyond the array is clamped, so the output always holds 2 bytes for each
		// converted sample.
		if (length > shortData.length)
			length = shortData.length;
		byte[] byteData = new byte[length * 2];
		short x;
		for (int i = 0; i < length; i++) {
			x = shortData[i];
			// isMotorola writes the high byte first (big-endian), otherwise the low byte first, so
			// 0x1234 gives 12 34 or 34 12; >> binds tighter than &, so x >> 8 & 255 is the high
			// byte.
			if (isMotorola) {
				byteData[2 * i + 1] = (byte) (x & 255);
				byteData[2 * i] = (byte) (x >> 8 & 255);
			} else {
				byteData[2 * i] = (byte) (x & 255);
				byteData[2 * i + 1] = (byte) (x >> 8 & 255);
			}
		}
		return byteData;
	}
}
