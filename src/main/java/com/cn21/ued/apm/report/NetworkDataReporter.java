/*
 * Turns one SignalInfo snapshot into a NetworkRecord and appends it to
 * GlobalState.pendingScreenQueue. The report is dropped when GlobalState.userIdentity is empty.
 * Optional fields are copied only when they hold a real value: radio readings use -1 for absent,
 * timings and cell identifiers must be positive, and strings must be non-empty. The cell strength
 * samples in CellSignalMonitor.strengthHistory are drained into the record, so each record carries
 * the samples gathered since the previous one.
 */
package com.cn21.ued.apm.report;

import android.content.Context;

import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.model.SignalInfo;
import com.cn21.ued.apm.traffic.NetworkRecordProto;
import com.cn21.ued.apm.service.CellSignalMonitor;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.log.LogUtil2;

/**
 * 将网络信息插入到队列
 */
public class NetworkDataReporter {

    /**
     * signalInfo and its SSID must be non-null, since getSsid() is dereferenced before any check;
     * the context argument is not read here.
     */
    public static void reportNetworkData(Context context, SignalInfo signalInfo) {

        //判断当前 session 是否为空,为空时提示并退出
        if (CommonUtils.isEmptyString(GlobalState.userIdentity)) {
            LogUtil2.Logger.info("uxSDK", "------> session为空，NetWorkData 加入队列失效 ！");
            return;
        }

        //TODO 现在这里只是清除了,为什么不在该采集的时候不采集它呢
        if (signalInfo.getSsid().equalsIgnoreCase("<unknown ssid>")) {
            signalInfo.setSsid(null);
        }

        NetworkRecordProto.NetworkRecord.NetworkRecordBuilder networkRecordBuilder = NetworkRecordProto.NetworkRecord.newBuilder();

        if (!CommonUtils.isEmptyString(signalInfo.getBssid())) {
            networkRecordBuilder.setBssid(signalInfo.getBssid());
        }
        // The history list is shared with CellSignalMonitor, so seeding, copying and clearing
        // happen under its lock as one step. A sample added between addAllStrength and clear would
        // otherwise be dropped without being reported.
        synchronized (CellSignalMonitor.strengthHistory) {
            /* 列表为空而信号可用的时候,插入当前的值,做一次校准 */
            if (CellSignalMonitor.strengthHistory.size() == 0 && signalInfo.getStrength() != -1) {
                CellSignalMonitor.strengthHistory.add(signalInfo.getStrength());
            }
            networkRecordBuilder.addAllStrength(CellSignalMonitor.strengthHistory);
            CellSignalMonitor.strengthHistory.clear();
        }

        // From here on, -1 marks a reading the collector could not take, and such fields are left
        // unset in the record instead of being sent as -1.
        if (-1 != signalInfo.getNetworkType()) {
            networkRecordBuilder.setNetworkType(signalInfo.getNetworkType());
        }
        if (-1 != signalInfo.getNetworkSubType()) {
            networkRecordBuilder.setNetworkSubType(signalInfo.getNetworkSubType());
        }
        if (-1 != signalInfo.getStrength()) {
            networkRecordBuilder.setStrength(signalInfo.getStrength());
        }
        if (-1 != signalInfo.getWifiSignalLevel()) {
            networkRecordBuilder.setWifiSignalLevel(signalInfo.getWifiSignalLevel());
        }
        if (-1 != signalInfo.getWifiSignalStrength()) {
            networkRecordBuilder.setWifiSignalStrength(signalInfo.getWifiSignalStrength());
        }
        if (-1 != signalInfo.getWifiState()) {
            networkRecordBuilder.setWifiState(signalInfo.getWifiState());
        }
        if (-1 != signalInfo.getCdmaDbm()) {
            networkRecordBuilder.setCdmaDbm(signalInfo.getCdmaDbm());
        }
        if (-1 != signalInfo.getCdmaEcio()) {
            networkRecordBuilder.setCdmaEcio(signalInfo.getCdmaEcio());
        }
        if (-1 != signalInfo.getEvdoDbm()) {
            networkRecordBuilder.setEvdoDbm(signalInfo.getEvdoDbm());
        }
        if (-1 != signalInfo.getEvdoEcio()) {
            networkRecordBuilder.setEvdoEcio(signalInfo.getEvdoEcio());
        }
        if (-1 != signalInfo.getEvdoSnr()) {
            networkRecordBuilder.setEvdoSnr(signalInfo.getEvdoSnr());
        }
        if (-1 != signalInfo.getGsmSignalStrength()) {
            networkRecordBuilder.setGsmSignalStrength(signalInfo.getGsmSignalStrength());
        }
        if (-1 != signalInfo.getGsmBitErrorRate()) {
            networkRecordBuilder.setGsmBitErrorRate(signalInfo.getGsmBitErrorRate());
        }
        if (-1 != signalInfo.getLteSignalStrength()) {
            networkRecordBuilder.setLteSignalStrength(signalInfo.getLteSignalStrength());
        }
        if (-1 != signalInfo.getLteRsrp()) {
            networkRecordBuilder.setLteRsrp(signalInfo.getLteRsrp());
        }
        if (-1 != signalInfo.getLteRsrq()) {
            networkRecordBuilder.setLteRsrq(signalInfo.getLteRsrq());
        }

        if (-1 != signalInfo.getLteRssnr()) {
            networkRecordBuilder.setLteRssnr(signalInfo.getLteRssnr());
        }

        if (-1 != signalInfo.getLteCqi()) {
            networkRecordBuilder.setLteCqi(signalInfo.getLteCqi());
        }

        if (-1 != signalInfo.getNetworkState()) {
            networkRecordBuilder.setNetworkState(signalInfo.getNetworkState());
        }

        // Timings, cell and base-station identifiers, coordinates and link speed count only when
        // above zero, so both 0 and negative values are left out.
        if (signalInfo.getPingDelay() > 0) {
            networkRecordBuilder.setPingDelay(signalInfo.getPingDelay());
        }
        if (signalInfo.getDnsTime() > 0) {
            networkRecordBuilder.setDnsTime(signalInfo.getDnsTime());
        }
        if (signalInfo.getConnectTime() > 0) {
            networkRecordBuilder.setConnectTime(signalInfo.getConnectTime());
        }
        if (signalInfo.getFirstPacketTime() > 0) {
            networkRecordBuilder.setFirstPacketTime(signalInfo.getFirstPacketTime());
        }
        if (signalInfo.getDownloadTime() > 0) {
            networkRecordBuilder.setDownloadTime(signalInfo.getDownloadTime());
        }

        if (signalInfo.getCellId() > 0) {
            networkRecordBuilder.setCellId(signalInfo.getCellId());
        }
        if (signalInfo.getLocationAreaCode() > 0) {
            networkRecordBuilder.setLocationAreaCode(signalInfo.getLocationAreaCode());
        }

        if (signalInfo.getBaseStationId() > 0) {
            networkRecordBuilder.setBaseStationId(signalInfo.getBaseStationId());
        }
        if (signalInfo.getSystemId() > 0) {
            networkRecordBuilder.setSystemId(signalInfo.getSystemId());
        }
        if (signalInfo.getNetworkId() > 0) {
            networkRecordBuilder.setNetworkId(signalInfo.getNetworkId());
        }
        if (signalInfo.getBaseStationLatitude() > 0) {
            networkRecordBuilder.setBaseStationLatitude(signalInfo.getBaseStationLatitude());
        }
        if (signalInfo.getBaseStationLongitude() > 0) {
            networkRecordBuilder.setBaseStationLongitude(signalInfo.getBaseStationLongitude());
        }

        if (signalInfo.getLinkSpeed() > 0) {
            networkRecordBuilder.setLinkSpeed(signalInfo.getLinkSpeed());
        }

        // The device timestamp is shifted to server time by CommonUtils.toServerTime before it is
        // stored.
        if (signalInfo.getTimeStamp() > 0) {
            networkRecordBuilder.setTimeStamp(CommonUtils.toServerTime(Long.valueOf(signalInfo.getTimeStamp())));
        }

        if (signalInfo.getPacketLossRate() >= -1) {
            networkRecordBuilder.setPacketLossRate(signalInfo.getPacketLossRate());
        }

        if (!CommonUtils.isEmptyString(signalInfo.getNetworkOperator())) {
            networkRecordBuilder.setNetworkOperator(signalInfo.getNetworkOperator());
        }

        if (!CommonUtils.isEmptyString(signalInfo.getSsid())) {
            networkRecordBuilder.setSsid(signalInfo.getSsid());
        }

        // The last network comes from global state, not from the snapshot.
        if (!CommonUtils.isEmptyString(GlobalState.lastNetwork)) {
            networkRecordBuilder.setLastNetwork(GlobalState.lastNetwork);
        }

        if (!CommonUtils.isEmptyString(signalInfo.getNetworkName())) {
            networkRecordBuilder.setNetworkName(signalInfo.getNetworkName());
        }

        // The UI byte counters are reported only once GlobalState.ready is set.
        if (GlobalState.ready) {
            if (signalInfo.getUiRxBytes() > 0) {
                networkRecordBuilder.setUiRxBytes(signalInfo.getUiRxBytes());
            }
            if (signalInfo.getUiTxBytes() > 0) {
                networkRecordBuilder.setUiTxBytes(signalInfo.getUiTxBytes());
            }
        }

        // The queue is shared across threads, so the add and the size read for logging happen
        // under its lock, and the logged size includes this record.
        synchronized (GlobalState.pendingScreenQueue) {

            GlobalState.pendingScreenQueue.add(networkRecordBuilder.build());

            LogUtil2.Logger.info("uxSDK","------> Queue 插入一条 network:" + GlobalState.pendingScreenQueue.size());
        }
    }
}
