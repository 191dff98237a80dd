/*
 * Static helpers for text: URL prefix checks, splitting and measuring strings with an Android
 * Paint, charset probing, percent-encoding of characters above 255, garbled-text and mobile-number
 * checks, and full-width to half-width conversion. Every public method first passes its arguments
 * to PatchProxy.proxy with changeQuickRedirect and its own numeric id. When the returned result
 * reports isSupported, that result is cast and returned and the method's own body is skipped.
 * getStringWidth builds on getCharacterWidth, and isValidMobileNumber builds on isEmptyString.
 * isValidMobileNumber and setValidMobileSegment share one preference entry under the "imusic"
 * config, so a stored segment list changes later number checks.
 */
package com.telmerex.net.util;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtil {
    /**
     * Equals the key that isValidMobileNumber reads and setValidMobileSegment writes, though those
     * methods spell the key out as a literal.
     */
    public static final String PREF_KEY_VALID_MOBILE_SEGMENT = "valid_mobile_segment";
    public static final String PIC_TYPE_PREFIX_HTTP = "http:";
    public static final String PIC_TYPE_PREFIX_FILE = "file://";
    /**
     * Static and shared by every method, each of which passes it to PatchProxy.proxy; the
     * isSupported flag of the returned result decides whether a method's own body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 判断给出的url路径是否有效
     */
    public static boolean isHttpUrl(String url) {
        PatchProxyResult _proxy = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 22006,
                new Class[]{String.class}, boolean.class);
        boolean _result = false;
        if (!_proxy.isSupported) {
            _result = false;
            if(url != null){
                if (url.startsWith("http:") || url.startsWith("https:")){
                    _result = true;
                }
            }
        } else {
            _result = ((Boolean) _proxy.result).booleanValue();
        }
        return _result;
    }

    public static String[] splitString(TextPaint paint, String str, int width) {
        PatchProxyResult _proxy = PatchProxy.proxy(new Object[]{paint, str, new Integer(width)}, null, changeQuickRedirect,
                true, 22007, new Class[]{TextPaint.class, String.class, int.class}, String[].class);
        String[] _result = null;
        if(!_proxy.isSupported) {
            ArrayList lines = new ArrayList();
            // Lines are broken to fit width pixels using paint's measurements, and each line's
            // start and end offsets index into str.
            StaticLayout layout = new StaticLayout(str, paint, width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
            int length = layout.getLineCount();

            for(int i = 0; i < length; ++i) {
                // Line ranges are contiguous, so concatenating the pieces gives back str; a line
                // keeps any trailing space or newline it broke on.
                String line = str.substring(layout.getLineStart(i), layout.getLineEnd(i));
                lines.add(line);
            }

            _result = (String[])lines.toArray(new String[lines.size()]);
        } else {
            _result = (String[]) _proxy.result;

        }
        return _result;
    }

    public static float getStringHeight(Paint paint) {
        PatchProxyResult _proxy = PatchProxy.proxy(new Object[]{paint}, null, changeQuickRedirect, true, 22008,
                new Class[]{Paint.class}, float.class);
        float _result = 0.0F;
        if(!_proxy.isSupported) {
            if(paint != null) {
                Paint.FontMetrics fm = paint.getFontMetrics();
                // Height from the lowest to the highest glyph extent: with top -30 and bottom 8
                // the result is 38. A null paint gives 0.
                _result = fm.bottom - fm.top;
            }
        } else {
            _result= ((Float) _proxy.result).floatValue();
        }
        return _result;
    }

    public static float getStringWidth(Paint paint, String str) {
        PatchProxyResult _proxy = PatchProxy.proxy(new Object[]{paint, str}, null, changeQuickRedirect, true, 22009,
                new Class[]{Paint.class, String.class}, float.class);
        float _result = 0.0F;
        if (!_proxy.isSupported) {
            // Null when str is empty or paint is null, so the sum stays 0 in those cases.
            float[] widths = getCharacterWidth(paint, str);
            if(widths != null) {
                for(int i = 0; i < widths.length; ++i) {
                    _result += widths[i];
                }
            }
        } else {
            _result = ((Float) _proxy.result).floatValue();
        }
        return _result;
    }


    public static float[] getCharacterWidth(Paint paint, String str) {
        PatchProxyResult _proxy = PatchProxy.proxy(new Object[]{paint, str}, null, changeQuickRedirect, true, 22010,
                new Class[]{Paint.class, String.class}, float[].class);
        float[] _result = null;
        if(!_proxy.isSupported) {
            if(!TextUtils.isEmpty(str) && paint != null) {
                // One entry per char of str, which getTextWidths fills in order.
                _result = new float[str.length()];
                paint.getTextWidths(str, _result);
            }
        } else {
            _result = (float[]) _proxy.result;
        }
        return _result;
    }

    private StringUtil() {

    }

    public static String getEncoding(String str) {
        PatchProxyResult _proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 22011,
                new Class[]{String.class}, String.class);
        String _result = null;
        if(!_proxy.isSupported) {
            // Charsets are tried in a fixed order and the first one whose bytes, read back with
            // the same charset, equal str is returned. If none matches, "" is returned. Reordering the
            // blocks changes which name wins when more than one matches.
            _result = "ISO-8859-1";
            try {
                // Round-trip test: "abc" survives ISO-8859-1 unchanged and returns here, while
                // "中文" loses its unmappable chars, fails the comparison, and falls through to
                // GB2312.
                if(str.equals(new String(str.getBytes("ISO-8859-1"), "ISO-8859-1"))) {
                    return _result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            _result = "GB2312";
            try {
                if(str.equals(new String(str.getBytes("GB2312"), "GB2312"))) {
                    return _result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            _result = "GBK";
            try {
                if(str.equals(new String(str.getBytes("GBK"), "GBK"))) {
                    return _result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            _result = "UTF-8";
            try {
                if(str.equals(new String(str.getBytes("UTF-8"), "UTF-8"))) {
                    return _result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A null str throws inside each try, so after four caught exceptions the result is "".
            _result = "";
        } else {
            _result = (String) _proxy.result;
        }
        return _result;
    }

    public static String toUtf8String(String s) {
        PatchProxyResult _proxy = PatchProxy.proxy(new Object[]{s}, null, changeQuickRedirect, true, 22012,
                new Class[]{String.class}, String.class);
        String _result = null;
        if(!_proxy.isSupported) {
            if(s != null && !s.equals("")) {
                StringBuffer sb = new StringBuffer();
                int i = 0;
                try {
                    for(i = 0; i < s.length(); ++i) {
                        char ch = s.charAt(i);
                        // Chars 0 to 255 are copied unescaped, so Latin-1 text such as "café"
                        // comes back unchanged.
                        if(ch >= 0 && ch <= 255) {
                            sb.append(ch);
                        } else {
                            // Other chars become their UTF-8 bytes; for example '中' gives E4 B8 AD
                            // and is written as "%E4%B8%AD".
                            byte[] bytes = Character.toString(ch).getBytes("utf-8");

                            for(int j = 0; j < bytes.length; ++j) {
                                int k = bytes[j];
                                // Java bytes are signed, and adding 256 turns -28 back into 228,
                                // which is printed as E4.
                                if(k < 0) {
                                    k += 256;
                                }

                                sb.append("%" + Integer.toHexString(k).toUpperCase());
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception stops the loop, and whatever was appended so far is still
                    // returned.
                    e.printStackTrace();
                }

                _result = sb.toString();
            } else {
                // Null and empty input both give null, not an empty string.
                _result = null;
            }
        } else {
            _result = (String) _proxy.result;
        }
        return _result;
    }

    public static boolean isMessyCode(String str) {
        PatchProxyResult _proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 22013,
                new Class[]{String.class}, boolean.class);
        boolean _result = false;
        if(!_proxy.isSupported) {
            try {
                // Strips all whitespace; the alternatives can also match empty text, and those
                // empty matches remove nothing.
                Pattern pattern = Pattern.compile("\\s*|\t*|\r*|\n*");
                Matcher m = pattern.matcher(str);
                String after = m.replaceAll("");
                // Punctuation of any script, such as "，" or "!", is dropped first, so it never
                // counts as garbled.
                String temp = after.replaceAll("\\p{P}", "");
                char[] ch = temp.trim().toCharArray();
                int length = ch != null?ch.length:0;

                for(int i = 0; i < length; ++i) {
                    char c = ch[i];
                    // Any remaining char that is not a letter or digit and not in U+4E00 to U+9FA5
                    // marks the text as garbled, so "abc©" returns true at the ©.
                    if(!Character.isLetterOrDigit(c)) {
                        String charText = "" + ch[i];
                        if(!charText.matches("[\u4e00-\u9fa5]+")) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                // A null str fails before the loop, and the method then returns false.
                e.printStackTrace();
            }
        } else {
            _result = ((Boolean) _proxy.result).booleanValue();
        }
        return _result;
    }

    public static boolean isStartWithEnglish(String str) {
        PatchProxyResult _proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 22014,
                new Class[]{String.class}, boolean.class);
        boolean _result = false;
        if(!_proxy.isSupported) {
            try {
                char first = str.charAt(0);
                // Only ASCII letters count: A to Z is 65 to 90 and a to z is 97 to 122, so "Été"
                // gives false. An empty or null str throws here and ends in false.
                if((first < 65 || first > 90) && (first < 97 || first > 122)) {
                    return false;
                }

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            _result = ((Boolean) _proxy.result).booleanValue();
        }
        return _result;
    }


    public static boolean isEmptyString(String str) {
        PatchProxyResult _proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 22015,
                new Class[]{String.class}, boolean.class);
        boolean _result = false;
        if(!_proxy.isSupported) {
            try {
                // True for null, empty, or whitespace-only text such as "  \t".
                if(TextUtils.isEmpty(str)) {
                    return true;
                }

                if(TextUtils.isEmpty(str.trim())) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            _result = ((Boolean) _proxy.result).booleanValue();
        }
        return _result;
    }


    public static boolean isValidMobileNumber(Context context, String num) {
        PatchProxyResult _proxy = PatchProxy.proxy(new Object[]{context, num}, null, changeQuickRedirect, true, 22016,
                new Class[]{Context.class, String.class}, boolean.class);
        boolean _result = false;
        if(!_proxy.isSupported) {
            if(isEmptyString(num)) {
                return false;
            } else if(num.length() >= 11 && num.length() <= 13) {
                if(!"00000000000".equals(num) && !"90000000000".equals(num) && !"18900000000".equals(num)) {
                    try {
                        String segments = SharedPreferencesUtil.getStringConfig(context, "imusic", "valid_mobile_segment", "");
                        if(TextUtils.isEmpty(segments)) {
                            segments = "13#14#15#17#18";
                        }

                        // Substring test on the first two chars: with the default list,
                        // "13812345678" passes on "13" and "16012345678" fails. A list stored by
                        // setValidMobileSegment replaces the default.
                        return segments.contains(num.substring(0, 2));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Fall back to a plain pattern check when the stored segments cannot be read
                        Pattern p = Pattern.compile("(86)?1\\d{10}");
                        Matcher m = p.matcher(num);
                        // Accepts "13812345678" and also "8613812345678", which is 13 chars long.
                        return m != null && m.matches();
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            _result = ((Boolean) _proxy.result).booleanValue();
        }
        return _result;
    }


    public static void setValidMobileSegment(Context context, String segment) {
        PatchProxyResult _proxy = PatchProxy.proxy(new Object[]{context, segment}, null, changeQuickRedirect, true, 22017,
                new Class[]{Context.class, String.class}, void.class);
        if(!_proxy.isSupported) {
            // An empty segment is ignored, so the previously stored list, or the built-in default
            // in isValidMobileNumber, stays in effect.
            if(!TextUtils.isEmpty(segment)) {
                SharedPreferencesUtil.setConfig(context, "imusic", "valid_mobile_segment", segment);
            }
        }
    }


    public static String ToDBC(String input) {
        PatchProxyResult _proxy = PatchProxy.proxy(new Object[]{input}, null, changeQuickRedirect, true, 22018,
                new Class[]{String.class}, String.class);
        String _result = null;
        if(!_proxy.isSupported) {
            char[] c = input.toCharArray();

            for(int i = 0; i < c.length; ++i) {
                // 12288 is U+3000, the ideographic space, and it becomes an ASCII space.
                if(c[i] == 12288) {
                    c[i] = 32;
                } else if(c[i] > '\uff00' && c[i] < '｟') {
                    c[i] -= 'ﻠ';
                }
            }

            _result = new String(c);
        } else {
            _result = (String) _proxy.result;
        }
        return _result;
    }
}
