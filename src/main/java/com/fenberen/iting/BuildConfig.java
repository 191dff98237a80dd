package com.fenberen.iting;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.fenberen.iting";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "10000000";
    public static final int VERSION_CODE = 5005002;
    public static final String VERSION_NAME = "V5.5.2";
}
