/*
 * Holds device-wide traffic: running receive and transmit totals with a baseline pair for
 * measuring change, mobile byte counts, and per-network (Wi-Fi, 4G, 3G, 2G) byte counters and
 * speed sets. The constructor seeds the totals and the baseline with the same values, and setters
 * then move them. clear() resets the per-network counters and speed sets but keeps the totals, the
 * baseline and the mobile counts, so per-network figures restart from zero while the running
 * totals carry on. No setter validates a field or relates it to another.
 */
package com.cn21.ued.apm.model;

import java.util.HashSet;
import java.util.Set;

/**
 *   总流量：
 *
 *   上行总速率
 *   下行总速率
 *   上行总流量
 *   下行总流量
 *
 *
 *
 *   WIFI:
 *     总流量
 *          WIFI上行总流量
 *          WIFI下行总流量
 *
 *
 *   4G：
 *     总流量
 *          4G上行总流量
 *          4G下行总流量
 *      速率
 *
 *
 *   3G：
 *     总流量
 *          3G上行总流量
 *          3G下行总流量
 *
 *   2G：
 *      总流量
 *          2G上行总流量
 *          2G下行总流量
 */
public class DeviceTrafficModel {

    private long mobileRxBytes;
    private long mobileTxBytes;

    private long wifiRxBytes;
    private long wifiTxBytes;

    //累计计算总流量的临时流量
    private long speedTotalRxBytes;
    private long speedTotalTxBytes;

    private long totalRxBytes;
    private long totalTxBytes;

    //wifi流量
    private long totalWiFiRxBytes;
    private long totalWiFiTxBytes;

    //4g流量
    private long total4gRxBytes;
    private long total4gTxBytes;

    //3g流量
    private long total3gRxBytes;
    private long total3gTxBytes;

    //2g流量
    private long total2gRxBytes;
    private long total2gTxBytes;


    //wifi流量速率
    private Set<Double> totalWiFiRxSpeed = new HashSet<>();
    private Set<Double> totalWiFiTxSpeed = new HashSet<>();

    //4g流量速率
    private Set<Double> total4gRxSpeed = new HashSet<>();
    private Set<Double> total4gTxSpeed = new HashSet<>();

    //3g流量速率
    private Set<Double> total3gRxSpeed = new HashSet<>();
    private Set<Double> total3gTxSpeed = new HashSet<>();

    //2g流量速率
    private Set<Double> total2gRxSpeed = new HashSet<>();
    private Set<Double> total2gTxSpeed = new HashSet<>();

    /**
     * Seeds both totals and the baseline with the same numbers; e.g. (5000, 1200, ...) gives
     * getTotalRxBytes() == getLastTotalRxBytes() == 5000. Per-network counters start at 0 and the
     * speed sets start empty.
     */
    public DeviceTrafficModel(long totalRxBytes, long totalTxBytes, long mobileRxBytes, long mobileTxBytes) {
        this.totalRxBytes = totalRxBytes;
        this.totalTxBytes = totalTxBytes;
        this.speedTotalRxBytes = totalRxBytes;
        this.speedTotalTxBytes = totalTxBytes;
        this.mobileRxBytes = mobileRxBytes;
        this.mobileTxBytes = mobileTxBytes;
    }

    /**
     * Reads totalWiFiRxBytes; the Wi-Fi getters and setters work on the totalWiFi fields, which
     * clear() zeroes.
     */
    public long getWifiRxBytes() {
        return totalWiFiRxBytes;
    }

    public void setWifiRxBytes(long totalWiFiRxBytes) {
        this.totalWiFiRxBytes = totalWiFiRxBytes;
    }

    public long getWifiTxBytes() {
        return totalWiFiTxBytes;
    }

    public void setWifiTxBytes(long totalWiFiTxBytes) {
        this.totalWiFiTxBytes = totalWiFiTxBytes;
    }

    public long get4gRxBytes() {
        return total4gRxBytes;
    }

    public void set4gRxBytes(long total4gRxBytes) {
        this.total4gRxBytes = total4gRxBytes;
    }

    public long get4gTxBytes() {
        return total4gTxBytes;
    }

    public void set4gTxBytes(long total4gTxBytes) {
        this.total4gTxBytes = total4gTxBytes;
    }

    public long get3gRxBytes() {
        return total3gRxBytes;
    }

    public void set3gRxBytes(long total3gRxBytes) {
        this.total3gRxBytes = total3gRxBytes;
    }

    public long get3gTxBytes() {
        return total3gTxBytes;
    }

    public void set3gTxBytes(long total3gTxBytes) {
        this.total3gTxBytes = total3gTxBytes;
    }

    public long get2gRxBytes() {
        return total2gRxBytes;
    }

    public void set2gRxBytes(long total2gRxBytes) {
        this.total2gRxBytes = total2gRxBytes;
    }

    public long get2gTxBytes() {
        return total2gTxBytes;
    }

    public void set2gTxBytes(long total2gTxBytes) {
        this.total2gTxBytes = total2gTxBytes;
    }

    /**
     * Returns the live set, so callers add speeds straight into it; clear() empties this same
     * object, and any reference a caller kept will then see it empty.
     */
    public Set<Double> getWifiRxSpeeds() {
        return totalWiFiRxSpeed;
    }

    public Set<Double> getWifiTxSpeeds() {
        return totalWiFiTxSpeed;
    }

    public Set<Double> get4gRxSpeeds() {
        return total4gRxSpeed;
    }

    public Set<Double> get4gTxSpeeds() {
        return total4gTxSpeed;
    }

    public Set<Double> get3gRxSpeeds() {
        return total3gRxSpeed;
    }

    public Set<Double> get3gTxSpeeds() {
        return total3gTxSpeed;
    }

    public Set<Double> get2gRxSpeeds() {
        return total2gRxSpeed;
    }

    public Set<Double> get2gTxSpeeds() {
        return total2gTxSpeed;
    }

    public long getTotalRxBytes() {
        return totalRxBytes;
    }

    public void setTotalRxBytes(long totalRxBytes) {
        this.totalRxBytes = totalRxBytes;
    }

    public long getTotalTxBytes() {
        return totalTxBytes;
    }

    public void setTotalTxBytes(long totalTxBytes) {
        this.totalTxBytes = totalTxBytes;
    }

    /**
     * The baseline accessors use the Last name but hold the speedTotal fields. setTotalRxBytes
     * does not move the baseline, so the two differ until setLastTotalRxBytes is called.
     */
    public long getLastTotalRxBytes() {
        return speedTotalRxBytes;
    }

    public void setLastTotalRxBytes(long speedTotalRxBytes) {
        this.speedTotalRxBytes = speedTotalRxBytes;
    }

    public long getLastTotalTxBytes() {
        return speedTotalTxBytes;
    }

    public void setLastTotalTxBytes(long speedTotalTxBytes) {
        this.speedTotalTxBytes = speedTotalTxBytes;
    }

    public long getMobileRxBytes() {
        return mobileRxBytes;
    }

    public void setMobileRxBytes(long mobileRxBytes) {
        this.mobileRxBytes = mobileRxBytes;
    }

    public long getMobileTxBytes() {
        return mobileTxBytes;
    }

    public void setMobileTxBytes(long mobileTxBytes) {
        this.mobileTxBytes = mobileTxBytes;
    }

    /**
     * Zeroes the Wi-Fi and 2G/3G/4G byte counters and empties the eight speed sets in place;
     * totalRx/Tx, the baseline pair and the mobile counters are kept. Example: totals 5000/1200
     * with 4G Rx 800 become totals 5000/1200 with 4G Rx 0.
     */
    public void clear() {
        totalWiFiRxBytes = 0;
        totalWiFiTxBytes = 0;

        total4gRxBytes = 0;
        total4gTxBytes = 0;

        total3gRxBytes = 0;
        total3gTxBytes = 0;

        total2gRxBytes = 0;
        total2gTxBytes = 0;

        totalWiFiRxSpeed.clear();
        totalWiFiTxSpeed.clear();
        total4gRxSpeed.clear();
        total4gTxSpeed.clear();
        total3gRxSpeed.clear();
        total3gTxSpeed.clear();
        total2gRxSpeed.clear();
        total2gTxSpeed.clear();
    }

    /**
     * Prints every field in declaration order; the speed sets print through HashSet's own
     * toString, so the order of their elements in the output is not fixed.
     */
    @Override
    public String toString() {
        return "DeviceTrafficModel{" +
                ", mobileRxBytes=" + mobileRxBytes +
                ", mobileTxBytes=" + mobileTxBytes +
                ", wifiRxBytes=" + wifiRxBytes +
                ", wifiTxBytes=" + wifiTxBytes +
                ", speedTotalRxBytes=" + speedTotalRxBytes +
                ", speedTotalTxBytes=" + speedTotalTxBytes +
                ", totalRxBytes=" + totalRxBytes +
                ", totalTxBytes=" + totalTxBytes +
                ", totalWiFiRxBytes=" + totalWiFiRxBytes +
                ", totalWiFiTxBytes=" + totalWiFiTxBytes +
                ", total4gRxBytes=" + total4gRxBytes +
                ", total4gTxBytes=" + total4gTxBytes +
                ", total3gRxBytes=" + total3gRxBytes +
                ", total3gTxBytes=" + total3gTxBytes +
                ", total2gRxBytes=" + total2gRxBytes +
                ", total2gTxBytes=" + total2gTxBytes +
                ", totalWiFiRxSpeed=" + totalWiFiRxSpeed +
                ", totalWiFiTxSpeed=" + totalWiFiTxSpeed +
                ", total4gRxSpeed=" + total4gRxSpeed +
                ", total4gTxSpeed=" + total4gTxSpeed +
                ", total3gRxSpeed=" + total3gRxSpeed +
                ", total3gTxSpeed=" + total3gTxSpeed +
                ", total2gRxSpeed=" + total2gRxSpeed +
                ", total2gTxSpeed=" + total2gTxSpeed +
                '}';
    }
}
