package com.telmerex.net;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 等待用户登录授權的命令信息类
 */
public class WaitUserAuthCmdInfo {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 命令类型
     */
    public static enum WaitUserAuthCmdType {
        O2TING, ITING;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * 待执行的命令
     */
    private ICommand mICommand;
    /**
     * 命令的handler
     */
    private Handler mCmdHandler;
    /**
     * 待唤醒的命令类型
     */
    private WaitUserAuthCmdType mCmdType;
    /**
     * O2ting的http请求方法
     */
    private int mO2TingRequestMethod = 0;
    /**
     * 该命令的请求时间
     */
    private long mRequestTimeMillis;

    /**
     * 默认构造函数
     *
     * @param iCommand   命令
     * @param cmdHandler 执行命令的handler
     */
    public WaitUserAuthCmdInfo(ICommand iCommand, Handler cmdHandler) {
        // Without a type, a request is treated as ITING and keeps the default O2Ting method value
        // of 0.
        mICommand = iCommand;
        mCmdHandler = cmdHandler;
        mCmdType = WaitUserAuthCmdType.ITING;
        // Stamped at construction, so the age reflects when the command was queued, not when it
        // runs.
        mRequestTimeMillis = System.currentTimeMillis();
    }

    /**
     * 带有命令类型的构造函数
     *
     * @param iCommand          命令
     * @param cmdHandler        执行命令的handler
     * @param cmdType           命令类型
     * @param o2TingMethodValue 如果是o2ting,则记录其http方法类型
     */
    public WaitUserAuthCmdInfo(ICommand iCommand, Handler cmdHandler, WaitUserAuthCmdType cmdType, int o2TingMethodValue) {
        mICommand = iCommand;
        mCmdHandler = cmdHandler;
        mCmdType = cmdType;
        // Only meaningful when cmdType is O2TING; stored as given otherwise.
        mO2TingRequestMethod = o2TingMethodValue;
        mRequestTimeMillis = System.currentTimeMillis();
    }

    public Handler getCmdHandler() {
        return mCmdHandler;
    }

    public long getRequestTimeMillis() {
        return mRequestTimeMillis;
    }

    /**
     * 分析当前请求是否有效
     * <p>
     * 如果handler或命令为空，或者关联的activity上下文已销毁，则直接返回false
     * </p>
     *
     * @return true:有效 false：无效
     */
    @SuppressWarnings("ConstantConditions")
    public boolean isValidRequest() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21403,
                new Class[0], boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Valid needs both a handler and a command, and, when the handler is a NetworkHandler
        // holding an Activity, that Activity must be neither finishing, destroyed nor restricted. Handlers of
        // other types, or ones with a non-Activity context, pass that last check.
        // isDestroyed exists from API 17 on.
        Context context = getContext();
        return getCmdHandler() != null && getCommand() != null
                &&
                !(context instanceof Activity && (((Activity) context).isFinishing() || (Build.VERSION.SDK_INT >= 17 && ((Activity) context).isDestroyed()) || ((Activity) context).isRestricted()));
    }

    /**
     * 取关联activity上下文
     *
     * @return 上下文
     */
    public Context getContext() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21404,
                new Class[0], Context.class);
        if (result.isSupported) {
            return (Context) result.result;
        }
        // Returns null for any handler that is not a NetworkHandler.
        return getCmdHandler() instanceof NetworkHandler ? ((NetworkHandler) getCmdHandler()).context : null;
    }

    public ICommand getCommand() {
        return mICommand;
    }

    public boolean isO2TingCmd() {
        return mCmdType != null && mCmdType == WaitUserAuthCmdType.O2TING;
    }

    public int getO2TingRequestMethod() {
        return mO2TingRequestMethod;
    }
}
