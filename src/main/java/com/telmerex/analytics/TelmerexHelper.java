package com.telmerex.analytics;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.FileReader;

import javax.microedition.khronos.opengles.GL10;

class TelmerexHelper {
    static boolean checkPermission(Context context, String permission) {
        return context.getPackageManager().checkPermission(permission, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }

    /** The processor name from /proc/cpuinfo, or "" where it cannot be read. */
    static String getCPU() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    int colon = line.indexOf(':');
                    if (colon > 0 && (line.startsWith("Processor") || line.startsWith("model name") || line.startsWith("Hardware"))) {
                        return line.substring(colon + 1).trim();
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
        }
        return "";
    }

    /** The GPU's vendor and renderer, or an empty array where GL gives none. */
    static String[] getGPU(GL10 gl) {
        try {
            return new String[]{gl.glGetString(GL10.GL_VENDOR), gl.glGetString(GL10.GL_RENDERER)};
        } catch (Exception e) {
            return new String[0];
        }
    }
}
