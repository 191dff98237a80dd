package com.telmerex.imusic.ksong;

import com.fenberen.crypt.utils.AppSignature;
import com.telmerex.net.util.MD5Util;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/**
 * For tests only: the native appsignature library can't run on the test machine; its calls give
 * MD5 values of what they are handed, so that the upload's fields are filled.
 */
@Implements(AppSignature.class)
public class ShadowAppSignature {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static String getSign(String appName, String version) {
        return MD5Util.getMD5String(appName + version);
    }

    @Implementation
    protected static String getFileSign(String path) {
        return MD5Util.getFileMD5String(new File(path));
    }

    @Implementation
    protected static String getFileEncryptedStr(String path, String appName, String version, int type) {
        return MD5Util.getMD5String(getFileSign(path) + appName + version + type);
    }
}
