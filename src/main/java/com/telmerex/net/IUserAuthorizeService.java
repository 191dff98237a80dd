package com.telmerex.net;

import android.content.Context;

import com.telmerex.net.imusic.CmdUserAuthorize;

/**
 * Bridges user authorization data between the network layer and the UI layer.
 */
public abstract class IUserAuthorizeService {

    /**
     * 封装用户认证信息，返回给界面层，以面向对象的方式获取认证信息
     * @param appContext 应用上下文
     * @return 用户认证信息
     */
    public abstract CmdUserAuthorize getCmdUserAuthorise(Context appContext);

    /**
     * 用户认证信息设置给网络层
     * @param appContext 应用上下文
     * @param cmdUserAuthorize 用户认证信息
     */
    public abstract void parserCmdUserAuthorize(Context appContext,CmdUserAuthorize cmdUserAuthorize);

}
