/*
 * Builds one AppTraffic message from per-app traffic models and the device-wide traffic model,
 * then appends it to GlobalState.pendingTouchQueue. Each app becomes a NetStats entry unless it is
 * a quiet app unrelated to the event. If no entry survives, GlobalState.payloadBuffer is set to
 * null and nothing is queued. Otherwise the message gets the event times in server time, values
 * from GlobalState and a TrafficRecord built from the device model, after which the model is
 * cleared and GlobalState.eventCount is advanced. Zero and negative counters are never copied, so
 * absent fields stay unset.
 */
package com.cn21.ued.apm.report;

import android.net.TrafficStats;

import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.model.AppTrafficModel;
import com.cn21.ued.apm.model.DeviceTrafficModel;
import com.cn21.ued.apm.traffic.AppTrafficOuterClass;
import com.cn21.ued.apm.traffic.NetStatsProto;
import com.cn21.ued.apm.traffic.TrafficStatsProto;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.log.LogUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 将App流量信息放入队列
 */
public class TrafficDataReporter {

    /**
     * start becomes the operation time, and started and finished become the start and end times;
     * each is used only when positive. None may be null, because they are unboxed for the
     * comparisons. A null or empty app list returns at once, leaving payloadBuffer, eventCount and
     * the device model untouched.
     */
    public static void reportTrafficData(Long start, Long started, Long finished, List<AppTrafficModel> appTraffics,
                                         int netType, String eventAppName, DeviceTrafficModel deviceTrafficModel) {
        if (appTraffics == null || appTraffics.size() <= 0) {
            return;
        }
        ArrayList<NetStatsProto.NetStats> netStatses = new ArrayList<NetStatsProto.NetStats>();
        for (AppTrafficModel appTrafficModel : appTraffics) {
            // 只留流量超过 3200 的 app 和事件所属 app
            boolean isBackgroundCulp = netType != 0 && !appTrafficModel.getPackageName().equals(eventAppName) && netType != 0
                    && appTrafficModel.getWifiRxBytes() <= 3200 && appTrafficModel.getWifiTxBytes() <= 3200 && appTrafficModel.get2gRxBytes() <= 3200
                    && appTrafficModel.get2gTxBytes() <= 3200 && appTrafficModel.get3gRxBytes() <= 3200 && appTrafficModel.get3gTxBytes() <= 3200
                    && appTrafficModel.get4gRxBytes() <= 3200 && appTrafficModel.get4gTxBytes() <= 3200 && appTrafficModel.getForegroundRxBytes() <= 3200
                    && appTrafficModel.getForegroundTxBytes() <= 3200;
            if (isBackgroundCulp) {
                continue;
            }
            NetStatsProto.NetStats.Builder netStatsBuilder = NetStatsProto.NetStats.newBuilder();
            // 添加UI采集到的数据
            if (GlobalState.ready) {
                if (appTrafficModel.getForegroundRxBytes() > 0) {
                    netStatsBuilder.setEthernetDown(appTrafficModel.getForegroundRxBytes());
                }
                if (appTrafficModel.getForegroundTxBytes() > 0) {
                    netStatsBuilder.setEthernetUp(appTrafficModel.getForegroundTxBytes());
                }
            }
            // 添加Android层采集到数据
            if (appTrafficModel.getWifiRxBytes() > 0) {
                netStatsBuilder.setWifiDown(appTrafficModel.getWifiRxBytes());
            }
            if (appTrafficModel.getWifiTxBytes() > 0) {
                netStatsBuilder.setWifiUp(appTrafficModel.getWifiTxBytes());
            }
            // Transmit counts for 2G, 3G and 4G are written to the fields named SlotE, SlotC and
            // SlotA respectively.
            if (appTrafficModel.get2gRxBytes() > 0) {
                netStatsBuilder.setDown2G(appTrafficModel.get2gRxBytes());
            }
            if (appTrafficModel.get2gTxBytes() > 0) {
                netStatsBuilder.setSlotE(appTrafficModel.get2gTxBytes());
            }
            if (appTrafficModel.get3gRxBytes() > 0) {
                netStatsBuilder.setDown3G(appTrafficModel.get3gRxBytes());
            }
            if (appTrafficModel.get3gTxBytes() > 0) {
                netStatsBuilder.setSlotC(appTrafficModel.get3gTxBytes());
            }
            if (appTrafficModel.get4gRxBytes() > 0) {
                netStatsBuilder.setDown4G(appTrafficModel.get4gRxBytes());
            }
            if (appTrafficModel.get4gTxBytes() > 0) {
                netStatsBuilder.setSlotA(appTrafficModel.get4gTxBytes());
            }
            if (appTrafficModel.getTotalRxBytes() > 0) {
                netStatsBuilder.setTotalDown(appTrafficModel.getTotalRxBytes());
            }
            if (appTrafficModel.getTotalTxBytes() > 0) {
                netStatsBuilder.setTotalUp(appTrafficModel.getTotalTxBytes());
            }
            // Speed lists are copied only when present, so a null list leaves the repeated field
            // empty.
            if (appTrafficModel.getRxSpeeds() != null) {
                netStatsBuilder.addAllNetDownSpeed(appTrafficModel.getRxSpeeds());
            }
            if (appTrafficModel.getTxSpeeds() != null) {
                netStatsBuilder.addAllNetUpSpeed(appTrafficModel.getTxSpeeds());
            }
            if (!CommonUtils.isEmptyString(appTrafficModel.getPackageName())) {
                netStatsBuilder.setPackageName(appTrafficModel.getPackageName());
            }

            // A non-empty name is passed through CommonUtils.cleanOrDefault with "-" as the
            // default, and the result is set only if it is still non-empty.
            String appName = appTrafficModel.getAppName();
            if (!CommonUtils.isEmptyString(appName)) {
                appName = CommonUtils.cleanOrDefault(appName, "-");
            }
            if (!CommonUtils.isEmptyString(appName)) {
                netStatsBuilder.setAppName(appName);
            }

            netStatses.add(netStatsBuilder.build());
        }

        AppTrafficOuterClass.AppTraffic.Builder appTraffic = AppTrafficOuterClass.AppTraffic.newBuilder();
        // With no surviving entries, the payload buffer is set to null and no message is queued or
        // counted.
        if (netStatses.size() <= 0) {
            LogUtil2.Logger.debug("uxSDK", "uxSDK:------>  流量数据列表为空");
            GlobalState.payloadBuffer = null;
        } else {
            appTraffic.addAllAppTraffic(netStatses);

            if (started > 0) {
                appTraffic.setStartTime(CommonUtils.toServerTime(started));
            }
            if (finished > 0) {
                appTraffic.setEndTime(CommonUtils.toServerTime(finished));
            }
            if (start > 0) {
                appTraffic.setOperaTime(CommonUtils.toServerTime(start));
            }
            // The app-name field receives GlobalState.userIdentity and the user-ID field receives
            // GlobalState.lastNetwork, each only when non-empty.
            if (!CommonUtils.isEmptyString(GlobalState.userIdentity)) {
                appTraffic.setAppName(GlobalState.userIdentity);
            }
            if (!CommonUtils.isEmptyString(GlobalState.lastNetwork)) {
                appTraffic.setUserID(GlobalState.lastNetwork);
            }
            // The boot-time field takes GlobalState.lastEventTime as it stands, with no
            // server-time conversion, unlike the three times above.
            if (GlobalState.lastEventTime > 0) {
                appTraffic.setBootTime(GlobalState.lastEventTime);
            }
            // 构建全局流量模型
            TrafficStatsProto.TrafficRecord.TrafficRecordBuilder trafficRecordBuilder = TrafficStatsProto.TrafficRecord.newBuilder();
            if (deviceTrafficModel != null) {

                /*************wifi*****************************/

                if (deviceTrafficModel.getWifiRxBytes() > 0) {
                    trafficRecordBuilder.setWifiDown(deviceTrafficModel.getWifiRxBytes());
                }
                if (deviceTrafficModel.getWifiTxBytes() > 0) {
                    trafficRecordBuilder.setWifiUp(deviceTrafficModel.getWifiTxBytes());
                }

                /****************2/G********************************/

                if (deviceTrafficModel.get2gRxBytes() > 0) {
                    trafficRecordBuilder.setDown2G(deviceTrafficModel.get2gRxBytes());
                }
                if (deviceTrafficModel.get2gTxBytes() > 0) {
                    trafficRecordBuilder.setUp2G(deviceTrafficModel.get2gTxBytes());
                }

                /******************3/G***********************************/
                if (deviceTrafficModel.get3gRxBytes() > 0) {
                    trafficRecordBuilder.setDown3G(deviceTrafficModel.get3gRxBytes());
                }
                if (deviceTrafficModel.get3gTxBytes() > 0) {
                    trafficRecordBuilder.setUp3G(deviceTrafficModel.get3gTxBytes());
                }

                /*******************4/G********************************/
                if (deviceTrafficModel.get4gRxBytes() > 0) {
                    trafficRecordBuilder.setDown4G(deviceTrafficModel.get4gRxBytes());
                }
                if (deviceTrafficModel.get4gTxBytes() > 0) {
                    trafficRecordBuilder.setUp4G(deviceTrafficModel.get4gTxBytes());
                }

                /***********************网速**********************************/

                if (deviceTrafficModel.getWifiRxSpeeds().size() > 0) {
                    trafficRecordBuilder.addAllWifiDownSpeed(deviceTrafficModel.getWifiRxSpeeds());
                }
                if (deviceTrafficModel.getWifiTxSpeeds().size() > 0) {
                    trafficRecordBuilder.addAllWifiUpSpeed(deviceTrafficModel.getWifiTxSpeeds());
                }

                if (deviceTrafficModel.get2gRxSpeeds().size() > 0) {
                    trafficRecordBuilder.addAllDownSpeed2G(deviceTrafficModel.get2gRxSpeeds());
                }
                if (deviceTrafficModel.get2gTxSpeeds().size() > 0) {
                    trafficRecordBuilder.addAllUpSpeed2G(deviceTrafficModel.get2gTxSpeeds());
                }
                if (deviceTrafficModel.get3gRxSpeeds().size() > 0) {
                    trafficRecordBuilder.addAllDownSpeed3G(deviceTrafficModel.get3gRxSpeeds());
                }
                if (deviceTrafficModel.get3gTxSpeeds().size() > 0) {
                    trafficRecordBuilder.addAllUpSpeed3G(deviceTrafficModel.get3gTxSpeeds());
                }
                if (deviceTrafficModel.get4gRxSpeeds().size() > 0) {
                    trafficRecordBuilder.addAllDownSpeed4G(deviceTrafficModel.get4gRxSpeeds());
                }
                if (deviceTrafficModel.get4gTxSpeeds().size() > 0) {
                    trafficRecordBuilder.addAllUpSpeed4G(deviceTrafficModel.get4gTxSpeeds());
                }

                // Both sides use the model's value when it is positive and otherwise fall back to
                // the live counter.
                if (deviceTrafficModel.getMobileRxBytes() > 0) {
                    trafficRecordBuilder.setMobileDown(deviceTrafficModel.getMobileRxBytes());
                }else {
                    trafficRecordBuilder.setMobileDown(TrafficStats.getMobileRxBytes());
                }
                if (deviceTrafficModel.getMobileTxBytes() > 0) {
                    trafficRecordBuilder.setMobileUp(deviceTrafficModel.getMobileTxBytes());
                }else{
                    trafficRecordBuilder.setMobileUp(TrafficStats.getMobileTxBytes());
                }
                if (deviceTrafficModel.getTotalRxBytes() > 0) {
                    trafficRecordBuilder.setTotalDown(deviceTrafficModel.getTotalRxBytes());
                }
                if (deviceTrafficModel.getTotalTxBytes() > 0) {
                    trafficRecordBuilder.setTotalUp(deviceTrafficModel.getTotalTxBytes());
                }
            }
            appTraffic.setDeviceTrafficInfo(trafficRecordBuilder.build());

            // Clearing comes after the record is built, because clearing first would lose the
            // device values read above.
            if (deviceTrafficModel != null) {
                deviceTrafficModel.clear();
            }

            // 事件计数,最多累计到 20
            if (GlobalState.eventCount < 20) {
                GlobalState.eventCount++;
            }

            // The queue is shared across threads, so the add and the size read for the log happen
            // under its lock.
            synchronized (GlobalState.pendingTouchQueue) {
                GlobalState.pendingTouchQueue.add(appTraffic.build());
                LogUtil2.Logger.info("uxSDK", "------> Queue 插入一条 traffic:" + GlobalState.pendingTouchQueue.size());
            }
        }
    }
}
