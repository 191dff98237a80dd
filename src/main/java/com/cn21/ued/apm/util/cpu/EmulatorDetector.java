/*
 * Decides whether the app runs on an emulator from Build properties and a list of files. A match
 * on certain fingerprint substrings, or CJK characters in the model or fingerprint, returns true
 * at once on every call. Otherwise ten property checks each add one point. The first score is
 * cached in the static rating, and a score above four means emulator. Finding any listed file also
 * returns true but caches nothing, so the scoring and file checks run again on the next call.
 */
package com.cn21.ued.apm.util.cpu;

import android.os.Build;

import java.io.File;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Android模拟器检测
 */
public class EmulatorDetector {

    /**
     * -1 means no score has been cached yet; once set, it holds a value from 0 to 10 and is never
     * recomputed.
     */
    private static int rating = -1;
    /**
     * Any one of these paths existing makes isEmulator return true.
     */
    private static String[] emulatorFiles = {"/system/bin/bstcmd_shim",
            "/system/bin/bstfolder_ctl", "/system/bin/bstfolderd",
            "/system/bin/bstshutdown", "/system/bin/bstshutdown_core",
            "/dev/socket/qemud", "/dev/qemu_pipe"};

    public static boolean isEmulator() {
        // Lowercase comparisons below use Locale.ENGLISH explicitly.
        // result is never changed, so every early return reports an emulator.
        boolean result = true;
        if (Build.FINGERPRINT.contains("kltexx") || Build.FINGERPRINT.contains("x86/x86"))
            return result;
        if (Build.FINGERPRINT.contains("MEmu/MEmu") || Build.FINGERPRINT.contains("nox/nox")
                || Build.FINGERPRINT.contains("vbox86p/vbox86p")
                || containsChinese(Build.MODEL) || containsChinese(Build.FINGERPRINT))
            return result;
        if (Build.FINGERPRINT.contains("vbox")
                || (Build.FINGERPRINT.contains("nox") && Build.FINGERPRINT.contains("test-keys"))
                || (Build.FINGERPRINT.toLowerCase(Locale.ENGLISH)).contains("droid4x")
                || Build.FINGERPRINT.contains("ttVM_Hdragon/ttVM_Hdragon")
                || Build.FINGERPRINT.contains("ttVM_monster"))
            return result;
        // The fingerprint tests above run on every call; only the property score below is computed
        // once.
        if (rating < 0) {
            int score = 0;
            // ro.product.name
            if (Build.PRODUCT.equals("kltexx") || Build.PRODUCT.equals("sdk") || Build.PRODUCT.equals("google_sdk")
                    || Build.PRODUCT.equals("x86") || Build.PRODUCT.equals("vbox86p")
                    || Build.PRODUCT.toLowerCase(Locale.ENGLISH).equals("droid4x") || Build.PRODUCT.equals("ttVM_Hdragon"))
                score++;
            // ro.build.host
            if (Build.HOST.toLowerCase(Locale.ENGLISH).contains("mv-dev") || Build.HOST.toLowerCase(Locale.ENGLISH).contains("droid4x")
                    || Build.HOST.contains("ttvm") || Build.HOST.contains("genymobile")
                    || Build.HOST.contains("ubuntu"))
                score++;
            // ro.product.manufacturer
            if (Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("xxandroid") || Build.MANUFACTURER.equals("unknown")
                    || Build.MANUFACTURER.equals("Genymotion") || Build.MANUFACTURER.equals("TiantianVM")
                    || Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("mit"))
                score++;
            // ro.product.brand
            if (Build.BRAND.equals("Microvirt") || Build.BRAND.equals("generic") || Build.BRAND.equals("x86"))
                score++;
            // ro.product.device
            if (Build.DEVICE.equals("MEmu") || Build.DEVICE.equals("generic")
                    || Build.DEVICE.equals("x86") || Build.DEVICE.equals("vbox86p"))
                score++;
            // ro.product.model
            if (Build.MODEL.equals("MEmu") || Build.MODEL.equals("sdk") || Build.MODEL.equals("google_sdk")
                    || Build.MODEL.toLowerCase(Locale.ENGLISH).equals("droid4x") || Build.MODEL.equals("TianTian")
                    || Build.MODEL.equals("Android-x86VMware Virtual Platform") || Build.MODEL.equals("Android SDK built for x86")
                    || Build.MODEL.toLowerCase(Locale.ENGLISH).contains("bluestacks") || Build.MODEL.toLowerCase(Locale.ENGLISH).contains("genymotion"))
                score++;
            // ro.hardware
            if (Build.HARDWARE.equals("intel") || Build.HARDWARE.equals("goldfish")
                    || Build.HARDWARE.equals("vbox86") || Build.HARDWARE.equals("x86")
                    || Build.HARDWARE.equals("nox"))
                score++;
            // ro.build.fingerprint
            if (Build.FINGERPRINT.contains("generic/MEmu")
                    || Build.FINGERPRINT.contains("generic/sdk/generic")
                    || Build.FINGERPRINT.contains("generic_x86/sdk_x86/generic_x86")
                    || Build.FINGERPRINT.contains("generic/google_sdk/generic")
                    || Build.FINGERPRINT.contains("vbox86"))
                score++;
            if (Build.FINGERPRINT.contains("tiantian") || Build.FINGERPRINT.contains("nox"))
                score++;
            // For example, a build matching only test-keys and a "generic" brand scores 2 and is
            // not reported as an emulator.
            if (Build.FINGERPRINT.contains("test-keys"))
                score++;

            // file：存在模拟器特有文件时直接判定为模拟器
            if (hasEmulatorFile()) {
                // The return comes before rating is stored, so a file match leaves the cache
                // empty.
                score++;
                return result;
            }
            rating = score;
        }
        // The threshold is strict: a score of 5 gives true and 4 gives false.
        return rating > 4;
    }

    /**
     * 判断字符串是否含有中文
     */
    private static boolean containsChinese(String text) {
        // Matches any character from U+4E00 to U+9FA5; the pattern is compiled again on each call.
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]"); //编译正则表达式
        Matcher m = p.matcher(text);
        return m.find();
    }

    /**
     * 判断是否有模拟器特有文件
     */
    private static boolean hasEmulatorFile() {
        for (String file : emulatorFiles) {
            File emulatorFile = new File(file);
            if (emulatorFile.exists())
                return true;
        }

        return false;
    }
}
