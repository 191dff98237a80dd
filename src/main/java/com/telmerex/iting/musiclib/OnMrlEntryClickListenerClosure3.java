/*
 * Network-access callback that, once allowed, runs a second access check for the radio entry and
 * then calls the listener's openRadio.
 */
package com.telmerex.iting.musiclib;

import com.telmerex.net.util.NetworkUtil;

public class OnMrlEntryClickListenerClosure3 implements NetworkUtil.OnAllowAccessCallback{
    /**
     * Must be set before onAllowAccess runs, since its context and openRadio are used there.
     */
    OnMrlEntryClickListener listener;
    @Override
    public void onAllowAccess() {
        com.telmerex.globalLibrary.util.NetworkUtil.checkAllowUnicomFlowUserConnect(listener.context, "收音机", new NetworkUtil.OnAllowAccessCallback() {
            @Override
            public void onAllowAccess() {
                listener.openRadio();
            }
        });
    }
}
