package com.telmerex.imusic.ksong;

import com.fenberen.crypt.utils.Native;
import com.telmerex.net.util.MD5Util;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** For tests only: the native headsign library can't run on the test machine; the head sign is an MD5 of its inputs. */
@Implements(Native.class)
public class ShadowNative {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static String getHeadSign(String data, String key, String version) {
        return MD5Util.getMD5String(data + key + version);
    }
}
