/*
 * Network-access callback that, once allowed, runs a second access check for the Ximalaya entry
 * and then calls the listener's openXimalaya.
 */
package com.telmerex.iting.musiclib;

import com.telmerex.net.util.NetworkUtil;

public class OnMrlEntryClickListenerClosure4 implements NetworkUtil.OnAllowAccessCallback{
    /**
     * Must be set before onAllowAccess runs, since its context and openXimalaya are used there.
     */
    OnMrlEntryClickListener listener;
    @Override
    public void onAllowAccess() {
        com.telmerex.globalLibrary.util.NetworkUtil.checkAllowUnicomFlowUserConnect(listener.context, "喜马拉雅", new NetworkUtil.OnAllowAccessCallback() {
            @Override
            public void onAllowAccess() {
                listener.openXimalaya();
            }
        });
    }
}
