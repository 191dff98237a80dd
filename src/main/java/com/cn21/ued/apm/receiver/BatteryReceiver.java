/*
 * Turns a battery-change broadcast into a whole percentage and passes it to
 * GlobalState.setNetworkStatus; getBatteryLevel is static, so the same calculation can be run on
 * any intent that carries the level and scale extras.
 */
package com.cn21.ued.apm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.LogUtil;

/**
 * description:电池状态变化的广播监听
 */
public class BatteryReceiver extends BroadcastReceiver {
    private static String TAG = "BatteryReceiver";
    
    /**
     * @return 剩余电量百分比，出错时为-1
     */
    public static int getBatteryLevel(Context context, Intent intent) {
        int current;
        try {
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 100);
            // Float division keeps the fraction before truncation: level 45 of scale 50 gives 0.9,
            // times 100 is 90; with neither extra present the defaults 0 and 100 give 0.
            current = (int) (((float) level / scale) * 100);
        } catch (Throwable throwable) {
            //如果出错了直接设置成-1
            current= -1;
            LogUtil.Logger.error("uxSDK", CommonUtils.stackTraceToString(throwable));
        }

        return current;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int current = getBatteryLevel(context, intent);
        GlobalState.setNetworkStatus(current);
    }
}
