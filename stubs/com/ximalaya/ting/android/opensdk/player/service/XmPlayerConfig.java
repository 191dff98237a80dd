package com.ximalaya.ting.android.opensdk.player.service;

import android.content.Context;

/** Stand-in for the Ximalaya SDK's player settings. */
public class XmPlayerConfig {
    private static XmPlayerConfig instance;
    private boolean breakpointResume;
    private boolean useSystemLockScreen = true;

    public static synchronized XmPlayerConfig getInstance(Context context) {
        if (instance == null) {
            instance = new XmPlayerConfig();
        }
        return instance;
    }

    public void setBreakpointResume(boolean resume) {
        breakpointResume = resume;
    }

    public boolean isBreakpointResume() {
        return breakpointResume;
    }

    public void setUseSystemLockScreen(boolean use) {
        useSystemLockScreen = use;
    }

    public boolean isUseSystemLockScreen() {
        return useSystemLockScreen;
    }
}
