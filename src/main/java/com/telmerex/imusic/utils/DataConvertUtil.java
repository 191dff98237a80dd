/*
 * Converts dip values to pixels using the display density, which is read once and then reused. It
 * also parses strings into int, long or boolean, or passes them through as strings; each returns
 * the caller's default when the text is null, blank or, for the numbers, unparseable.
 */
package com.telmerex.imusic.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DataConvertUtil {
    /**
     * Zero means the density has not been read yet. The first Context passed to dip2px fills it,
     * and later calls reuse that value.
     */
    private static float density = 0;
    
    public static int dip2px(Context context, int dips){
        if(density == 0){
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            density = metrics.density;
        }
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative input; 3 dips
        // at density 1.5 gives 4.5 + 0.5 = 5.
        return (int)((dips * density + 0.5f) );
    }
    
    public static int getInt(String str,int def){
        if(str!=null && str.trim().length()>0){
            try{
                // Only the emptiness check trims. The untrimmed text is parsed, so " 12" throws
                // NumberFormatException and def is returned.
                return Integer.valueOf(str);
            }catch(Exception e){
                return def;
            }
        }
        return def;
    }
    /**
     * def is unboxed on return, so it must not be null.
     */
    public static long getLong(String str,Long def){
        if(str!=null && str.trim().length()>0){
            try{
                return Long.valueOf(str);
            }catch(Exception e){
                return def;
            }
        }
        return def;
    }
    public static boolean getBoolean(String str,Boolean def){
        if(str!=null && str.trim().length()>0){
            try{
                // Boolean.valueOf does not throw. Any text other than "true" (ignoring case) gives
                // false, so def applies only to null or blank input.
                return Boolean.valueOf(str);
            }catch(Exception e){
                return def;
            }
        }
        return def;
    }
    public static String getString(String str,String def){
        if(str==null || str.trim().length()==0){
            return def;
        }
        return str;
    }
}
