/*
 * Builds the SDK's endpoint URLs by putting a host in front of fixed paths, and returns constant
 * protocol version strings. The host comes from GlobalState: a non-empty reportHost wins,
 * otherwise the productionServer flag picks one of two built-in hosts. The visualization URL can
 * be replaced whole by GlobalState.visualizationUrlOverride. The websocket URL ignores reportHost
 * and depends only on productionServer.
 */
package com.cn21.ued.apm.config;

import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.log.LogUtils;

public class ApiUrls {
    /**
     * The paths; each getter puts the host in front when called (getBaseHost: the reportHost
     * setting, else the server productionServer picks).
     */
    private static final String visualizationUrl = "/visualizationEvent/getIssuedEvents";
    private static final String reportBaseUrl = "/pb/appReportRest";
    private static final String apiBaseUrl = "/api/appReportRest";
    private static final String screenshotUrl = apiBaseUrl + "/screenshot";
    private static final String exceptionUrl = reportBaseUrl + "/exception";
    private static final String sessionUrl = reportBaseUrl + "/getSession";
    private static final String packageUrl = reportBaseUrl + "/package";

    /**
     * The reportHost setting when given; otherwise productionServer selects the host.
     */
    private static String getBaseHost() {
        String baseUrl;
        if (!CommonUtils.isEmptyString(GlobalState.reportHost)) {
            baseUrl = GlobalState.reportHost;
        } else if (GlobalState.productionServer) {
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
        // Only the path is logged, not the full URL that is returned.
        LogUtils.debug("uxSDK", "getPostImg:" + screenshotUrl);
        return getBaseHost() + screenshotUrl;
    }

    public static String getExceptionUrl() {
        LogUtils.debug("uxSDK", "getPostError:" + exceptionUrl);
        return getBaseHost() + exceptionUrl;
    }

    public static String getSessionUrl() {
        LogUtils.debug("uxSDK", "getGetSession:" + sessionUrl);
        return getBaseHost() + sessionUrl;
    }

    public static String getPackageUrl() {
        LogUtils.debug("uxSDK", "getPostPackage:" + packageUrl);
        return getBaseHost() + packageUrl;
    }

    public static String getVisualizationUrl() {
        String url;
        // A non-empty override is returned as is, with no host put in front.
        if (CommonUtils.isEmptyString(GlobalState.visualizationUrlOverride)) {
            LogUtils.debug("uxSDK", "getVisualization:" + visualizationUrl);
            url = getBaseHost() + visualizationUrl;
        } else {
            LogUtils.debug("uxSDK", "getVisualization:" + GlobalState.visualizationUrlOverride);
            url = GlobalState.visualizationUrlOverride;
        }
        return url;
    }

    public static String getWebsocketUrl() {
        String url;
        // Unlike the other getters, this never consults reportHost, so pointing reportHost at a
        // local collector does not move the websocket.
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
