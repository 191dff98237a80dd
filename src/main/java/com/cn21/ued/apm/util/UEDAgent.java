package com.cn21.ued.apm.util;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.fragment.FragmentMonitor;
import com.cn21.ued.apm.monitor.FragmentTracker;

import java.util.Map;

import org.json.JSONObject;

/**
 * Static facade that forwards every public entry point to UxSdkCore, FragmentTracker or
 * FragmentMonitor, and holds no state of its own.
 */
public class UEDAgent {


    /**
     * 监控通道配置
     * @param channel  监控通道
     */
    public static void channelConfig(String channel) {
        UxSdkCore.channelConfig(channel);
    }

    /**
     * 设置app版本号
     * @param appVersion     应用程序版本号
     */
    public static void appVersionConfig(String appVersion) {
        UxSdkCore.appVersionConfig(appVersion);
    }

    /**
     * The parameter is passed through unchanged; its name does not describe what UxSdkCore does
     * with it.
     */
    public static void keyConfig(String collectEnabled) {
        UxSdkCore.keyConfig(collectEnabled);
    }


    public static void pidConfig(String collectEnabled) {
        UxSdkCore.pidConfig(collectEnabled);
    }

    public static void isTV() {
        UxSdkCore.isTV();
    }

    /**
     * Agent 初始化
     * @param context 上下文
     */
    public static void uxStartAgent(Context context) {
        UxSdkCore.initAgent(context);
    }

    /**
     * 释放采集器资源
     */
    public static void uxReleaseAgent() {
        UxSdkCore.release();
    }


    /**
     * The name argument is ignored; only the fragment is recorded.
     */
    public static void setCurrentFrament(Fragment fragment, String name) {
        FragmentTracker.setCurrentFragment(fragment);
    }

    /**
     * Despite the name this answers nothing: it turns collection off through
     * GlobalState.collectEnabled.
     */
    public static void isFragment() {
        GlobalState.collectEnabled = false;
    }

    /**
     * touch事件分发
     * @param context 上下文
     * @param event 触摸事件
     */
    public static void uxDispatchTouchEvent(Context context, MotionEvent event) {
        UxSdkCore.dispatchTouch(context, event);
    }


    /**
     * 窗口焦点变化
     * @param context 上下文
     * @param hasFocus 是否有焦点
     */
    public static void uxOnWindowFocusChanged(Context context, boolean hasFocus) {
        UxSdkCore.onFocusChanged(context, hasFocus);
    }

    public static void uxOnFragmentResume(Fragment fragment) {
        FragmentMonitor.getInstance().onFragmentResume(fragment);
    }

    public static void uxOnFragmentPause(Fragment fragment) {
        FragmentMonitor.getInstance().onFragmentPause(fragment);
    }

    public static void uxOnHiddenChanged(Fragment fragment, boolean hidden) {
        FragmentMonitor.getInstance().onHiddenChanged(fragment, hidden);
    }

    public static void setUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {
        FragmentMonitor.getInstance().setUserVisibleHint(fragment, isVisibleToUser);
    }

    /**
     * H5数据关联原生数据
     * @param webView WebView
     * @param json Json数据
     */
    public static void showUpWebView(WebView webView, JSONObject json) {
        UxSdkCore.showUpWebView(webView, json);
    }

    /**
     * H5数据关联原生数据，X5内核
     * @param webView X5WebView内核的WebView对象
     */
    public static void showUpX5WebView(Object webView, JSONObject json) {
        UxSdkCore.showUpX5WebView(webView, json);
    }

    /**
     * 设置用户帐号ID
     * @param userId 用户帐号ID
     */
    public static void setUserId(String userId) {
        UxSdkCore.setUserId(userId);
    }

    /**
     * 触发传输UX采集的数据信息
     */
    public static void uploadData() {
        UxSdkCore.uploadData();
    }

    /**
     * 支持自定义监控代码性能
     * @param extObjectID 扩展的对象ID
     * @param functionID 监控代码的方法ID
     * @param tag 代码分支标识
     */
    public static void trackKeyPathLog(String extObjectID, String functionID, String tag) {
        UxSdkCore.trackKeyPathLog(extObjectID, functionID, tag);
    }

    /**
     * 户自定义事件跟踪，即自定义打点事件
     * @param context 上下文
     * @param event 事件名称
     * @param properties 事件跟踪属性
     * @param values 事件跟踪步骤
     */
    public static void trackCustomKVEvent(Context context, String event, Map<String, String> properties, Map<String, Double> values) {
        // Custom KV events always go through with a trailing 0 argument; the begin and end
        // variants use their own UxSdkCore methods.
        UxSdkCore.trackKVEvent(context, event, properties, values, 0);
    }

    /**
     * 支持自定义事件开始埋点
     * @param context 上下文
     * @param event 开始自定义埋点事件名称
     * @param properties 事件跟踪属性
     * @param step 事件跟踪步骤
     */
    public static void trackCustomBeginKVEvent(Context context, String event, Map<String, String> properties, Map<String, Double> step) {
        UxSdkCore.trackCustomBeginKVEvent(context, event, properties, step);
    }

    /**
     * 支持自定义事件结束埋点
     * @param context 上下文
     * @param event 结束自定义埋点事件名称，与开始自定义埋点事件名对应
     * @param properties 事件跟踪属性
     * @param step 事件跟踪步骤
     */
    public static void trackCustomEndKVEvent(Context context, String event, Map<String, String> properties, Map<String, Double> step) {
        UxSdkCore.trackCustomEndKVEvent(context, event, properties, step);
    }


    /**
     * 控制数据发送使能
     */
    public static void uploadSwitch(boolean collectEnabled) {
        UxSdkCore.uploadSwitch(collectEnabled);
    }

    /**
     * 网络诊断
     * @param context 上下文
     * @param host 主机地址或域名
     * @param count 次数
     * @param timeout 延迟
     * @param handler Handler类型
     * @param command 诊断命令
     */
    public static void uxNetDiagnose(Context context, String host, int count, int timeout, Handler handler, int command) {
        UxSdkCore.uxNetDiagnose(context, host, count, timeout, handler, command);
    }

    public static String getUxId() {
        return UxSdkCore.getUxId();
    }

    /**
     * Host-supplied switches and configuration strings the SDK reads at runtime.
     */
    public interface UXController {

        /**
         * 采集地址请求开关
         * @return true或false
         */
        boolean isUxHosts();

        /**
         * 采集请求日志开关
         * @return true或false
         */
        boolean isUxLog();

        /**
         * 采集可视化开关
         * @return true或false
         */
        boolean isViewCrawler();

        String visualizationConfig();

        String webSocketConfig();

        boolean isHM();
    }
}
