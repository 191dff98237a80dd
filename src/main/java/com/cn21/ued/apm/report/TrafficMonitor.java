/*
 * Measures device-wide traffic from Android's TrafficStats counters and stores it, split by
 * network type, in the shared static DeviceTrafficModel. updateTraffic adds the bytes moved since
 * its previous call to the Wi-Fi, 4G, 3G or 2G totals. calculateSpeed turns the change in total
 * bytes over a 2-second tick into KB/s samples, kept in per-type lists of at most ten.
 * restartUpdateTimer drives both on daemon timers, mapping GlobalState.currentNetwork to a type
 * code with netType. Both methods lock the model, so their reads and updates never interleave.
 */
package com.cn21.ued.apm.report;

import android.net.TrafficStats;

import com.cn21.ued.apm.model.DeviceTrafficModel;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.log.LogUtil2;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class TrafficMonitor
{
    /**
     * Created once at class load from the four current counters. calculateSpeed locks it without a
     * null check, while updateTraffic rebuilds it if it is null.
     */
    public static DeviceTrafficModel deviceTraffic = new DeviceTrafficModel(TrafficStats.getTotalRxBytes(), TrafficStats.getTotalTxBytes(), TrafficStats.getMobileRxBytes(), TrafficStats.getMobileTxBytes());
    /** 将速度的预制格式提前,防止每次重复构建 */
    private static final DecimalFormat speedFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
    
    /* 按网络类型累计设备前后两次的流量差值 */
    public static void updateTraffic( int uid , int netType ){

        // Type 0 returns without moving the baselines, so bytes moved during such a period are
        // counted at the next call with a known type. The uid argument is not read.
        if(netType == 0){
            return;
        }

        try {
            if (deviceTraffic == null) {
                deviceTraffic = new DeviceTrafficModel(TrafficStats.getTotalRxBytes(), TrafficStats.getTotalTxBytes(),
                        TrafficStats.getMobileRxBytes(), TrafficStats.getMobileTxBytes());
            }

            // Holding the model's lock makes reading the counters, computing the deltas and moving
            // the baselines a single step, also with respect to calculateSpeed.
            synchronized (deviceTraffic) {

                /*获取实时流量，存入deviceTrafficModel中*/
                long mobileRx = TrafficStats.getMobileRxBytes();          //获取移动网络下载流量(B)
                long mobileTx = TrafficStats.getMobileTxBytes();          //获取移动网络上传流量(B)
                long totalRx = TrafficStats.getTotalRxBytes();           //获取总的下载流量(B)
                long totalTx = TrafficStats.getTotalTxBytes();            //获取总的上传流量(B)

                long totalRxFlow = -1;
                long totalTxFlow = -1;

                // The delta is current counter minus stored baseline. For example, a baseline of
                // 1000 and a current reading of 1500 give 500 bytes for this interval. A counter
                // that goes backwards gives a negative result, which is floored at zero.
                if (netType == 1) {
                    totalRxFlow = Math.max(0, totalRx - deviceTraffic.getTotalRxBytes());
                    totalTxFlow = Math.max(0, totalTx - deviceTraffic.getTotalTxBytes());
                } else if(netType < 5 && netType > 1){
                    totalRxFlow = Math.max(0, mobileRx - deviceTraffic.getMobileRxBytes());
                    totalTxFlow = Math.max(0, mobileTx - deviceTraffic.getMobileTxBytes());
                }

                // 当前总流量-上一次的总流量=设备前后两次的真实流量
                deviceTraffic.setTotalRxBytes(totalRx);
                deviceTraffic.setTotalTxBytes(totalTx);

                deviceTraffic.setMobileRxBytes(mobileRx);
                deviceTraffic.setMobileTxBytes(mobileTx);

                LogUtil2.Logger.debug("uxSDK", "totalRxBytes:" + totalRx);
                LogUtil2.Logger.debug("uxSDK", "totalTxBytes:" + totalTx);
                LogUtil2.Logger.debug("uxSDK", "mobileRxBytes:" + mobileRx);
                LogUtil2.Logger.debug("uxSDK", "mobileTxBytes:" + mobileTx);

                // Only when every one of these conditions holds is the interval logged as a
                // failure and left out of the totals; in every other case the deltas are added
                // below.
                if (deviceTraffic.getTotalRxBytes() <= 0 && deviceTraffic.getTotalTxBytes() <= 0 && totalRxFlow <= 0 && totalTxFlow <= 0 &&
                        mobileRx < 0 && mobileTx < 0 && totalRx < mobileRx && totalTxFlow < mobileTx) {
                    LogUtil2.Logger.debug("uxSDK", "TotalTraffic acquisition failure");
                } else {
                    LogUtil2.Logger.debug("uxSDK", "totalRx:" + totalRxFlow);
                    LogUtil2.Logger.debug("uxSDK", "totalTx:" + totalTxFlow);
                    // The type codes match netType: 2 adds to the 4G totals, 3 to 3G and 4 to 2G.
                    switch (netType) {
                        case 1:
                            //*****************WIFI****************
                            deviceTraffic.setWifiRxBytes(deviceTraffic.getWifiRxBytes() + totalRxFlow);
                            deviceTraffic.setWifiTxBytes(deviceTraffic.getWifiTxBytes() + totalTxFlow);

                            break;
                        case 2:
                            deviceTraffic.set4gRxBytes(deviceTraffic.get4gRxBytes() + totalRxFlow);
                            deviceTraffic.set4gTxBytes(deviceTraffic.get4gTxBytes() + totalTxFlow);
                            break;
                        case 3:
                            deviceTraffic.set3gRxBytes(deviceTraffic.get3gRxBytes() + totalRxFlow);
                            deviceTraffic.set3gTxBytes(deviceTraffic.get3gTxBytes() + totalTxFlow);
                            break;
                        case 4:
                            //*********************EDGE***********************
                            deviceTraffic.set2gRxBytes(deviceTraffic.get2gRxBytes() + totalRxFlow);
                            deviceTraffic.set2gTxBytes(deviceTraffic.get2gTxBytes() + totalTxFlow);
                            break;
                        default:
                            break;
                    }
                    LogUtil2.Logger.debug("uxSDK", "deviceTrafficModel:" + deviceTraffic.toString());
                }
            }
        } catch (Exception e) {
            LogUtil2.Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
        } catch (Throwable t) {
            LogUtil2.Logger.error("uxSDK", CommonUtils.stackTraceToString(t));
        }

    }

    /*
        * 实时的网络速度 = (实时总流量-上次获取的总流量)字节/2秒
        * 当前网络kb速度 kb = b/1024
        * */
    public static void calculateSpeed(int netType){

            try {
                // Type 0 returns before the last totals move, so the next sample covers the whole
                // gap yet is still divided by 2.
                if(netType == 0){
                    LogUtil2.Logger.debug("uxSDK", "netType ->" + netType);
                    return;
                }

                LogUtil2.Logger.debug("uxSDK", "Calculating deviceTraffic -> " + netType);
                synchronized (deviceTraffic) {
                    long totalRx = TrafficStats.getTotalRxBytes();              //更新当前接收字节数
                    long totalTx = TrafficStats.getTotalTxBytes();              //更新当前发送字节数
                    // 先减去上次的值再换算, 速度单位 byte/s
                    long totalRxSpeed = totalRx - deviceTraffic.getLastTotalRxBytes();
                    long totalTxSpeed = totalTx - deviceTraffic.getLastTotalTxBytes();

                    // The expression reduces to the byte difference divided by 2, the timer's
                    // 2-second period, giving bytes per second. For example, a difference of 4096
                    // bytes gives 2048 B/s, which toKbSpeed turns into 2.0 KB/s.
                    double totalRxRate = totalRxSpeed*1000/(1000d*2);
                    double totalTxRate = totalTxSpeed*1000/(1000d*2);

                    LogUtil2.Logger.debug("uxSDK", "totalRxSpeed -> " + toKbSpeed(totalRxRate));
                    LogUtil2.Logger.debug("uxSDK", "totalTxSpeed -> " + toKbSpeed(totalTxRate));

                    // The last totals move forward on every non-zero call, even when the rate is
                    // not positive or the target list is full.
                    deviceTraffic.setLastTotalRxBytes(totalRx);

                    deviceTraffic.setLastTotalTxBytes(totalTx);
                    switch (netType) {
                        case 1:
                            //*****************WIFI****************
                            if (totalRxRate > 0) {
                                if (deviceTraffic.getWifiRxSpeeds().size() < 10) {
                                    deviceTraffic.getWifiRxSpeeds().add(toKbSpeed(totalRxRate));
                                }
                            }
                            if (totalTxRate > 0) {
                                if (deviceTraffic.getWifiTxSpeeds().size() < 10) {
                                    deviceTraffic.getWifiTxSpeeds().add(toKbSpeed(totalTxRate));
                                }

                            }
                            break;
                        case 2:
                            if (totalRxRate > 0) {
                                if (deviceTraffic.get4gRxSpeeds().size() < 10) {
                                    deviceTraffic.get4gRxSpeeds().add(toKbSpeed(totalRxRate));
                                }
                            }
                            if (totalTxRate > 0) {
                                if (deviceTraffic.get4gTxSpeeds().size() < 10) {
                                    deviceTraffic.get4gTxSpeeds().add(toKbSpeed(totalTxRate));
                                }
                            }
                            break;
                        case 3:
                            if (totalRxRate > 0) {
                                if (deviceTraffic.get3gRxSpeeds().size() < 10) {
                                    deviceTraffic.get3gRxSpeeds().add(toKbSpeed(totalRxRate));
                                }
                            }
                            if (totalTxRate > 0) {
                                if (deviceTraffic.get3gTxSpeeds().size() < 10) {
                                    deviceTraffic.get3gTxSpeeds().add(toKbSpeed(totalTxRate));
                                }
                            }
                            break;
                        case 4:
                            //*********************EDGE***********************
                            if (totalRxRate > 0) {
                                if (deviceTraffic.get2gRxSpeeds().size() < 10) {
                                    deviceTraffic.get2gRxSpeeds().add(toKbSpeed(totalRxRate));
                                }
                            }
                            if (totalTxRate > 0) {
                                if (deviceTraffic.get2gTxSpeeds().size() < 10) {
                                    deviceTraffic.get2gTxSpeeds().add(toKbSpeed(totalTxRate));
                                }
                            }
                            break;
                        default:
                            LogUtil2.Logger.warn("uxSDK", "default and netType wrong !");
                            break;
                    }
                }
            } catch (Exception e) {
                LogUtil2.Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
            } catch (Throwable t) {
                LogUtil2.Logger.error("uxSDK", CommonUtils.stackTraceToString(t));
            }
    }

    /**
     * Converts bytes per second to KB per second, rounded to two decimals through text. For
     * example, 1536 B/s becomes 1.5. It returns 0 if parsing fails.
     */
    private static double toKbSpeed(double speed){

        double kbSpeed = 0;
        try {
            synchronized (speedFormat){
                // Dividing by 1024 before formatting to two decimals rounds the result, so 1000
                // B/s becomes 0.98.
                kbSpeed = Double.valueOf(speedFormat.format(speed/1024.0)).doubleValue();
            }
        } catch (Throwable e) {
            LogUtil2.Logger.error("uxSDK", "uxSDK:------> showDoubleSpeed exception:"
                    + CommonUtils.stackTraceToString(e));
        }
        return kbSpeed;
    }

    /**
     * This is the single instance through which restartUpdateTimer is reached; the timers
     * themselves are static.
     */
    private static final TrafficMonitor instance = new TrafficMonitor();
    /**
     * The running timers are kept so a restart or cancel can stop them; each is null while not
     * running.
     */
    private static java.util.Timer updateTimer;
    private static java.util.Timer speedTimer;

    public static TrafficMonitor getInstance() {
        return instance;
    }

    /**
     * The network type as the counters number it: 1 Wi-Fi, 2 4G (and newer), 3 3G, 4 2G, 0 none.
     * A mobile network comes as its TelephonyManager subtype number (NetworkTypeReceiver).
     */
    static int netType(String network) {
        if ("WIFI".equals(network)) {
            return 1;
        }
        // A non-numeric or null string ends in NumberFormatException and gives 0. "13" and any
        // unlisted number of 13 or more give 2 through the default branch, while 0 and negative
        // numbers give 0.
        int subtype;
        try {
            subtype = Integer.parseInt(network);
        } catch (NumberFormatException e) {
            return 0;
        }
        switch (subtype) {
            case 1: case 2: case 4: case 7: case 11: case 16:
                return 4;
            case 3: case 5: case 6: case 8: case 9: case 10: case 12: case 14: case 15: case 17:
                return 3;
            default:
                return subtype >= 13 ? 2 : 0;
        }
    }

    /** Counts the device's traffic every minute and its speed every two seconds, from now on. */
    public synchronized void restartUpdateTimer() {
        // Both timers are cancelled first, so repeated calls leave a single pair running instead
        // of adding more.
        cancelUpdateTimer();
        cancelSpeedTimer();
        // The timers are daemons, so they do not keep the JVM running. Each tick reads
        // currentNetwork afresh, so a network change takes effect at the next tick.
        updateTimer = new java.util.Timer(true);
        updateTimer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                updateTraffic(android.os.Process.myUid(), netType(com.cn21.ued.apm.config.GlobalState.currentNetwork));
            }
        }, 0, 60 * 1000);
        speedTimer = new java.util.Timer(true);
        speedTimer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                calculateSpeed(netType(com.cn21.ued.apm.config.GlobalState.currentNetwork));
            }
        }, 2000, 2000);
    }

    /**
     * Both cancel methods lock the class, and calling one when no timer is running does nothing.
     */
    public static synchronized void cancelUpdateTimer() {
        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer = null;
        }
    }

    public static synchronized void cancelSpeedTimer() {
        if (speedTimer != null) {
            speedTimer.cancel();
            speedTimer = null;
        }
    }
}
