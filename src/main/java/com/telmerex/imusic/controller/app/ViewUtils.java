package com.telmerex.imusic.controller.app;

import java.util.Locale;

/** Texts of the app recommendation screens. */
public class ViewUtils {
    private static final ViewUtils INSTANCE = new ViewUtils();

    public static ViewUtils getInstance() {
        return INSTANCE;
    }

    /** A size in bytes as the lists show it: "12.34MB" from a megabyte on, else "56.78KB". */
    public String bytes2kb(int bytes) {
        if (bytes >= 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", bytes / (1024f * 1024f));
        }
        return String.format(Locale.US, "%.2fKB", bytes / 1024f);
    }
}
