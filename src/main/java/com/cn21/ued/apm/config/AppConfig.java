/*
 * Holds process-wide static app, device, location and account details that other code reads and
 * writes through getters and setters, with no locking. Most device string setters ignore values
 * that CommonUtils.isEmptyString reports as empty, so the last non-empty value stays until another
 * non-empty one replaces it. Setting the app key also copies it into GlobalState.appKey. The
 * remaining getters return fixed constants for preference names and versions.
 */
package com.cn21.ued.apm.config;

import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.log.LogUtils;

public class AppConfig {

    /**
     * The -1L literal widens to -1.0, and the four location values keep it until their setters
     * run.
     */
    private static double latitude = -1L;
    private static double longitude = -1L;
    private static double altitude = -1L;
    private static double accuracy = -1L;

    private static String appId = null;

    private static String imei = null;

    private static String deviceId = null;

    private static String osVersion = null;

    /**
     * Stays -1 until setLastUpdateTime is called.
     */
    private static long lastUpdateTime = -1L;

    private static String appChannel = null;

    private static String appKey = null;

    private static String phoneNumber = null;

    private static String carrier = null;

    private static String networkType = null;

    private static String manufacturer = null;

    private static String deviceName = null;

    private static String brand = null;

    private static String model = null;

    private static String resolution = null;

    /**
     * Starts as an empty string rather than null, so getAccount returns "" before any setAccount
     * call.
     */
    private static String account = "";

    private static String userName = null;


    public static String getAccount() {
        return account;
    }

    /**
     * Unlike the device setters, this accepts empty or null values and overwrites the account with
     * them.
     */
    public static void setAccount(String account) {
        AppConfig.account = account;
    }

    /**
     * Fixed name of the preferences file used for the account.
     */
    public static String getAccountPrefsName() {
        return "cta_account_apm_sdk";
    }

    /**
     * Fixed preference key; callers depend on it staying the same across releases to read stored
     * data.
     */
    public static String getInfoPrefKey() {
        return "key_ued_apm_info";
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String userName) {
        AppConfig.userName = userName;
    }

    /**
     * Constant version number of the configuration format.
     */
    public static int getConfigVersion() {
        return 1;
    }

    public static double getAccuracy() {
        return accuracy;
    }

    public static void setAccuracy(double accuracy) {
        AppConfig.accuracy = accuracy;
    }

    public static double getLatitude() {
        return latitude;
    }

    public static void setLatitude(double latitude) {
        AppConfig.latitude = latitude;
    }

    public static double getLongitude() {
        return longitude;
    }

    public static void setLongitude(double longitude) {
        AppConfig.longitude = longitude;
    }

    public static double getAltitude() {
        return altitude;
    }

    public static void setAltitude(double altitude) {
        AppConfig.altitude = altitude;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        AppConfig.appId = appId;
        // Logs the new value at info level each time it is set.
        LogUtils.info("uxSDK", "appId------> appId:" + AppConfig.appId);
    }

    public static String getImei() {
        return imei;
    }

    public static void setImei(String imei) {
        AppConfig.imei = imei;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setDeviceId(String deviceId) {
        AppConfig.deviceId = deviceId;
    }

    public static String getOsVersion() {
        return osVersion;
    }

    public static void setOsVersion(String osVersion) {
        AppConfig.osVersion = osVersion;
    }

    public static long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public static void setLastUpdateTime(long lastUpdateTime) {
        AppConfig.lastUpdateTime = lastUpdateTime;
    }

    public static String getAppChannel() {
        return appChannel;
    }

    public static void setAppChannel(String appChannel) {
        AppConfig.appChannel = appChannel;
        LogUtils.info("uxSDK", "appChannel------> appChannel:" + AppConfig.appChannel);
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String appKey) {
        AppConfig.appKey = appKey;
        // Mirrors the key into GlobalState so code that reads either place sees the same value;
        // assigning GlobalState.appKey directly does not update this field.
        GlobalState.appKey = AppConfig.appKey;
        LogUtils.info("uxSDK", "appKey------> appKey:" + AppConfig.appKey);
    }

    /**
     * Constant version string of the SDK.
     */
    public static String getSdkVersion() {
        return "3.1.0";
    }

    public static String getPhoneNumber() {
        return phoneNumber;
    }

    public static void setPhoneNumber(String phoneNumber) {
        // An empty value is ignored, so a number that has been set cannot be cleared through this
        // setter; the same rule holds for the setters below.
        if (!CommonUtils.isEmptyString(phoneNumber)) {
            AppConfig.phoneNumber = phoneNumber;
        }
    }

    public static String getCarrier() {
        return carrier;
    }

    public static void setCarrier(String carrier) {
        if (!CommonUtils.isEmptyString(carrier)) {
            AppConfig.carrier = carrier;
        }
    }

    public static String getNetworkType() {
        return networkType;
    }

    public static void setNetworkType(String networkType) {
        if (!CommonUtils.isEmptyString(networkType)) {
            AppConfig.networkType = networkType;
        }
    }

    public static String getManufacturer() {
        return manufacturer;
    }

    public static void setManufacturer(String manufacturer) {
        if (!CommonUtils.isEmptyString(manufacturer)) {
            AppConfig.manufacturer = manufacturer;
        }
    }

    public static String getDeviceName() {
        return deviceName;
    }

    public static void setDeviceName(String deviceName) {
        if (!CommonUtils.isEmptyString(deviceName)) {
            AppConfig.deviceName = deviceName;
        }
    }

    public static String getBrand() {
        return brand;
    }

    public static void setBrand(String brand) {
        if (!CommonUtils.isEmptyString(brand)) {
            AppConfig.brand = brand;
        }
    }

    public static String getModel() {
        return model;
    }

    public static void setModel(String model) {
        if (!CommonUtils.isEmptyString(model)) {
            AppConfig.model = model;
        }
    }

    public static String getResolution() {
        return resolution;
    }

    public static void setResolution(String mResolution) {
        // The parameter name differs from the field, so this assignment needs no class qualifier.
        if (!CommonUtils.isEmptyString(mResolution)) {
            resolution = mResolution;
        }
    }
}
