package com.cn21.ued.apm.core;

import android.content.Context;

import com.cn21.ued.apm.config.GlobalState;

/** Gives the device readers the application context that UxSdkCore keeps. */
public class ApmCore {
    private static final ApmCore instance = new ApmCore();

    public static ApmCore getInstance() {
        return instance;
    }

    public Context getContext() {
        return GlobalState.appContext;
    }
}
