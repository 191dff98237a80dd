/*
 * Callback that receives the old and the new network value whenever a change is reported.
 */
package com.cn21.ued.apm.callback;

public interface NetworkChangeListener {
    void onNetworkChanged(String networkOld, String networkNew);
}
