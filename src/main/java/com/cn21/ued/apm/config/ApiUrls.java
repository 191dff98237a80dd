package com.cn21.ued.apm.config;

import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.log.LogUtils;

public class ApiUrls {
    /**
     * These are built once at class load from productionServer, so a later setProductionServer
     * does not change them.
     */
    private static final String visualizationUrl = getBaseHost() + "/visualizationEvent/getIssuedEvents";
    private static final String reportBaseUrl = getBaseHost() + "/pb/appReportRest";
    private static final String apiBaseUrl = getBaseHost() + "/api/appReportRest";
    private static final String screenshotUrl = apiBaseUrl + "/screenshot";
    private static final String exceptionUrl = reportBaseUrl + "/exception";
    private static final String sessionUrl = reportBaseUrl + "/getSession";
    private static final String packageUrl = reportBaseUrl + "/package";

    /**
     * productionServer selects the host; the flag must be set before ApiUrls is first loaded to
     * take effect.
     */
    private static String getBaseHost() {
        String baseUrl;
        if (GlobalState.productionServer) {
            baseUrl = "https://ux.apm.example";
        } else {
            baseUrl = "http://203.0.113.10/connect";
        }
        return baseUrl;
    }

    public static String getVisualizationVersion() {
        return "1.2";
    }

    public static String getReportVersion() {
        return "2.0";
    }

    public static String getScreenshotVersion() {
        return "2.0";
    }

    public static String getExceptionVersion() {
        return "2.0";
    }

    public static String getScreenshotUrl() {
        LogUtils.debug("uxSDK", "getPostImg:" + screenshotUrl);
        return screenshotUrl;
    }

    public static String getExceptionUrl() {
        LogUtils.debug("uxSDK", "getPostError:" + exceptionUrl);
        return exceptionUrl;
    }

    public static String getSessionUrl() {
        LogUtils.debug("uxSDK", "getGetSession:" + sessionUrl);
        return sessionUrl;
    }

    public static String getPackageUrl() {
        LogUtils.debug("uxSDK", "getPostPackage:" + packageUrl);
        return packageUrl;
    }

    public static String getVisualizationUrl() {
        String url;
        // A non-empty override wins over the built-in visualization URL.
        if (CommonUtils.isEmptyString(GlobalState.visualizationUrlOverride)) {
            LogUtils.debug("uxSDK", "getVisualization:" + visualizationUrl);
            url = visualizationUrl;
        } else {
            LogUtils.debug("uxSDK", "getVisualization:" + GlobalState.visualizationUrlOverride);
            url = GlobalState.visualizationUrlOverride;
        }
        return url;
    }

    /**
     * Unlike the static URLs, this reads productionServer on every call, so it follows later
     * changes.
     */
    public static String getWebsocketUrl() {
        String url;
        if (GlobalState.productionServer) {
            url = "wss://ux.apm.example/websocket/socketServer";
            LogUtils.debug("uxSDK", "getWebsocketPath:" + url);
        } else {
            url = "wss://test.apm.example/websocket/socketServer";
            LogUtils.debug("uxSDK", "getWebsocketPath:" + url);
        }
        return url;
    }
}
