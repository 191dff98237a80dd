/*
 * Carries one snapshot of network and signal readings as a plain mutable bean: cell identity and
 * location codes, Wi-Fi identity and link details, signal measurements for GSM, WCDMA, CDMA, EVDO
 * and LTE, traffic counters and connection timings. The first group of fields starts at -1
 * (signalQuality at -2) so an unset value stands apart from a measured one. The later group has no
 * initializer and starts at 0 or null. Setters store values as given with no checks, and the alias
 * getters at the end return some of the same fields under other names.
 */
package com.cn21.ued.apm.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络设备信息
 */
public class SignalInfo {

	/**
	 * Kept as a long, unlike the int level and dBm fields; -1 marks a cell ID that was never set.
	 */
	private long cellId = -1;

	//WiFi名称
	private String wifiSsid;

	//当前网络类型
	private int networkType = -1;
	//当前数据网络连接情况
	private int dataState = -1;

	//信号强度
	private int strength = -1;
	//信号质量等级
	private int signalLevel = -1;
	//当前地域接入点信号强度（dBm）
	private int signalDbm = -1;
	//地域接入点asu信号强度
	private int signalAsu = -1;

	/*lte*/

	/**
	 * 参考信号接收功率
	 * 该参数是在某个符号内承载参考信号的所有“resource elements”上接收到的小区特定参考信号功率（单位为w）单位转换为：10*lg（x*1000）
	 * 物理意义：是lte网络中可以代表无线信号强度的关键参数以及小区选择和重选的依据；
	 * 网络优化使用意义：优化评估主要路测统计RSRP覆盖率。
	 * 单位dbm，取值一般在[-140,-44]内，该值越大越好
	 */
	private int lteRsrp = -1;

	/**
	 * 参考信号接收质量,值越高越好
	 * 该参数是定义为是N *RSRP/(E-UTRA载波RSSI)之比，这里N是E-UTRA载波 RSSI测量带宽的RB数目
	 * 通俗解释：计算方式为RSRP/RSSI，RSRP同上，RSSI：参考信号范围内（包括参考信号,信道噪声等）
	 * 物理意义：rsrq综合考虑参考信号接收功率rsrp和接收信号强度rssi两个因素，既能表示有用信号功率，也能表示干扰和噪声功率；
	 * 网络优化使用意义：当rsrp低于-115时，同时rsrq也低于-12时，可能存在某种程度的频率干扰，
	 * rsrp越好，覆盖越好，rsrq高的区域内存在一些频点干扰，可结合sinr看网络是否存在同频干扰
	 */
	private int lteRsrq = -1;

	/**
	 * 参考信号信噪比
	 */
	private int lteRssnr = -1;

	/**
	 * 信道质量指示器
	 * 总的来说cqi在0到15之间变化，越大越好
	 */
	private int lteCqi = -1;

	/**
	 * lte信号质量等级 非上一参数的信号级别
	 */
	private int lteLevel = -1;

	/**
	 * gsm g网信号等级
	 */
	private int gsmLevel = -1;
	/**
	 * wcdma wcdma网信号等级
	 */
	private int wcdmaLevel = -1;

	/**
	 * 定位区域编码
	 * 地理位置区域码（LAC）。对于GSM网络（包括GPRS），这是一个手机网络代码识别网络中当前驻地区。
	 */
	private long lac = -1;

	/**
	 * wcdma primary scrambling code
	 */
	private long psc = -1;

	/**
	 * 跟踪区域编码Tracking Area Code(TAC)
	 */
	private long tac = -1;

	/**
	 * Like the fields above, these start at -1 to mean unset. durationMs is stored as given;
	 * nothing here derives it from firstSeenTime and lastSeenTime, so setting either time leaves
	 * it unchanged.
	 */
	private long ecgi = -1;
	private int gsmAsu = -1;
	private int cdmaDbm = -1;
	private long lastSeenTime = -1;
	private long firstSeenTime = -1;
	private long durationMs = -1;
	private long cellChangeCount = -1;
	private long handoverCount = -1;
	private long rxBytes = -1;
	private long txBytes = -1;
	private long pingMs = -1;
	private long jitterMs = -1;
	private long packetLoss = -1;
	private long bandwidth = -1;
	/**
	 * Starts at -2 rather than the -1 used elsewhere, so a test for the unset state on this field
	 * has to compare with -2.
	 */
	private double signalQuality = -2;

	/**
	 * mcc, mnc, nid and bid start at -1; cellName, cellOperator and wifiBssid have no initializer
	 * and start null.
	 */
	private int mcc = -1;
	private int mnc = -1;
	private int nid = -1;
	private int bid = -1;
	private String cellName;
	private String cellOperator;
	private String wifiBssid;

	//相邻基站ID
	private List<Integer> neighborCellIds = new ArrayList<>();


	public long getCellId() {
		return cellId;
	}

	public void setCellId(long cellId) {
		this.cellId = cellId;
	}


	public String getWifiSsid() {
		return wifiSsid;
	}

	public void setWifiSsid(String wifiSsid) {
		this.wifiSsid = wifiSsid;
	}

	public int getNetworkType() {
		return networkType;
	}

	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}

	public int getDataState() {
		return dataState;
	}

	public void setDataState(int dataState) {
		this.dataState = dataState;
	}

	/**
	 * strength, signalDbm and signalAsu are three separate stored values; none is converted from
	 * another here.
	 */
	public int getStrength() {
		return strength;
	}

	public void setStrength(int strength) {
		this.strength = strength;
	}

	public int getSignalLevel() {
		return signalLevel;
	}

	public void setSignalLevel(int signalLevel) {
		this.signalLevel = signalLevel;
	}

	public int getSignalDbm() {
		return signalDbm;
	}

	public void setSignalDbm(int signalDbm) {
		this.signalDbm = signalDbm;
	}

	public int getSignalAsu() {
		return signalAsu;
	}

	public void setSignalAsu(int signalAsu) {
		this.signalAsu = signalAsu;
	}

	/**
	 * The -1 default sits outside the [-140, -44] dBm range noted on the field, so it can't be
	 * mistaken for a typical RSRP.
	 */
	public int getLteRsrp() {
		return lteRsrp;
	}

	public void setLteRsrp(int lteRsrp) {
		this.lteRsrp = lteRsrp;
	}

	public int getLteRsrq() {
		return lteRsrq;
	}

	public void setLteRsrq(int lteRsrq) {
		this.lteRsrq = lteRsrq;
	}

	public int getLteRssnr() {
		return lteRssnr;
	}

	public void setLteRssnr(int lteRssnr) {
		this.lteRssnr = lteRssnr;
	}

	/**
	 * -1 is below the 0 to 15 range noted on the field, so it stays distinct from any real CQI;
	 * the setter does not clamp to that range.
	 */
	public int getLteCqi() {
		return lteCqi;
	}

	public void setLteCqi(int lteCqi) {
		this.lteCqi = lteCqi;
	}

	public int getLteLevel() {
		return lteLevel;
	}

	public void setLteLevel(int lteLevel) {
		this.lteLevel = lteLevel;
	}

	public int getGsmLevel() {
		return gsmLevel;
	}

	public void setGsmLevel(int gsmLevel) {
		this.gsmLevel = gsmLevel;
	}

	public int getWcdmaLevel() {
		return wcdmaLevel;
	}

	public void setWcdmaLevel(int wcdmaLevel) {
		this.wcdmaLevel = wcdmaLevel;
	}

	public long getLac() {
		return lac;
	}

	public void setLac(long lac) {
		this.lac = lac;
	}

	public long getPsc() {
		return psc;
	}

	public void setPsc(long psc) {
		this.psc = psc;
	}

	public long getTac() {
		return tac;
	}

	public void setTac(long tac) {
		this.tac = tac;
	}

	public long getEcgi() {
		return ecgi;
	}

	public void setEcgi(long ecgi) {
		this.ecgi = ecgi;
	}

	public int getGsmAsu() {
		return gsmAsu;
	}

	public void setGsmAsu(int gsmAsu) {
		this.gsmAsu = gsmAsu;
	}

	public int getCdmaDbm() {
		return cdmaDbm;
	}

	public void setCdmaDbm(int cdmaDbm) {
		this.cdmaDbm = cdmaDbm;
	}

	public long getLastSeenTime() {
		return lastSeenTime;
	}

	public void setLastSeenTime(long lastSeenTime) {
		this.lastSeenTime = lastSeenTime;
	}

	public long getFirstSeenTime() {
		return firstSeenTime;
	}

	public void setFirstSeenTime(long firstSeenTime) {
		this.firstSeenTime = firstSeenTime;
	}

	public long getDurationMs() {
		return durationMs;
	}

	public void setDurationMs(long durationMs) {
		this.durationMs = durationMs;
	}

	public long getCellChangeCount() {
		return cellChangeCount;
	}

	public void setCellChangeCount(long cellChangeCount) {
		this.cellChangeCount = cellChangeCount;
	}

	public long getHandoverCount() {
		return handoverCount;
	}

	public void setHandoverCount(long handoverCount) {
		this.handoverCount = handoverCount;
	}

	public long getRxBytes() {
		return rxBytes;
	}

	public void setRxBytes(long rxBytes) {
		this.rxBytes = rxBytes;
	}

	public long getTxBytes() {
		return txBytes;
	}

	public void setTxBytes(long txBytes) {
		this.txBytes = txBytes;
	}

	public long getPingMs() {
		return pingMs;
	}

	public void setPingMs(long pingMs) {
		this.pingMs = pingMs;
	}

	public long getJitterMs() {
		return jitterMs;
	}

	public void setJitterMs(long jitterMs) {
		this.jitterMs = jitterMs;
	}

	public long getPacketLoss() {
		return packetLoss;
	}

	public void setPacketLoss(long packetLoss) {
		this.packetLoss = packetLoss;
	}

	public long getBandwidth() {
		return bandwidth;
	}

	public void setBandwidth(long bandwidth) {
		this.bandwidth = bandwidth;
	}

	public double getSignalQuality() {
		return signalQuality;
	}

	/**
	 * Writing -1 here does not restore the initial unset value, which is -2.
	 */
	public void setSignalQuality(double signalQuality) {
		this.signalQuality = signalQuality;
	}

	public String getCellName() {
		return cellName;
	}

	public void setCellName(String cellName) {
		this.cellName = cellName;
	}



	public int getMcc() {
		return mcc;
	}

	public void setMcc(int mcc) {
		this.mcc = mcc;
	}

	public String getCellOperator() {
		return cellOperator;
	}

	public void setCellOperator(String cellOperator) {
		this.cellOperator = cellOperator;
	}

	public int getMnc() {
		return mnc;
	}

	public void setMnc(int mnc) {
		this.mnc = mnc;
	}

	public int getNid() {
		return nid;
	}

	public void setNid(int nid) {
		this.nid = nid;
	}



	public int getBid() {
		return bid;
	}

	public void setBid(int bid) {
		this.bid = bid;
	}

	public String getWifiBssid() {
		return wifiBssid;
	}

	public void setWifiBssid(String wifiBssid) {
		this.wifiBssid = wifiBssid;
	}

	/**
	 * Replaces the list reference outright: the list passed in is held rather than copied, and
	 * null is accepted in place of the initial empty list.
	 */
	public void setNeighborCellIds(List<Integer> neighborCellIds) {
		this.neighborCellIds = neighborCellIds;
	}

    // Read by NetworkDataReporter and filled by SystemMetrics and CellSignalMonitor.
    private String bssid;
    /**
     * bssid and ssid are separate from wifiBssid and wifiSsid above; each pair has its own
     * setters, so writing one pair leaves the other unchanged.
     */
    private String ssid;
    /**
     * From here on the fields have no initializer, so numbers start at 0 and strings at null.
     * Unlike the -1 fields above, a 0 here can't be told apart from a measured zero.
     */
    private int linkSpeed;
    private int networkId;
    private int rssi;
    private int wifiFrequency;
    /**
     * lteRxBytes and lteTxBytes are separate from rxBytes and txBytes; getUiRxBytes and
     * getUiTxBytes read the latter pair, not these.
     */
    private long lteRxBytes;
    private long lteTxBytes;
    private String className;
    private float speed;
    private long timestamp;
    private String userIdentity;
    private int networkSubType;
    private int wifiSignalLevel;
    private int wifiSignalStrength;
    private int wifiState;
    /**
     * cdmaEcio and the evdo fields start at 0, while cdmaDbm above starts at -1, so the two CDMA
     * groups use different unset markers.
     */
    private int cdmaEcio;
    private int evdoDbm;
    private int evdoEcio;
    private int evdoSnr;
    /**
     * gsmSignalStrength is distinct from gsmLevel and gsmAsu above; each has its own setter and
     * none is derived from another.
     */
    private int gsmSignalStrength;
    private int gsmBitErrorRate;
    /**
     * lteSignalStrength is separate from the lte* fields above and starts at 0 rather than -1.
     */
    private int lteSignalStrength;
    private int networkState;
    /**
     * dnsTime, connectTime, firstPacketTime and downloadTime are separate stored values; none is
     * computed from the others here.
     */
    private long dnsTime;
    private long connectTime;
    private long firstPacketTime;
    private long downloadTime;
    private int systemId;
    /**
     * Latitude and longitude default to 0.0, which is a valid coordinate, so an unset base-station
     * position reads as a real point.
     */
    private double baseStationLatitude;
    private double baseStationLongitude;

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getLinkSpeed() {
        return linkSpeed;
    }

    public void setLinkSpeed(int linkSpeed) {
        this.linkSpeed = linkSpeed;
    }

    public int getNetworkId() {
        return networkId;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getWifiFrequency() {
        return wifiFrequency;
    }

    public void setWifiFrequency(int wifiFrequency) {
        this.wifiFrequency = wifiFrequency;
    }

    public long getLteRxBytes() {
        return lteRxBytes;
    }

    public void setLteRxBytes(long lteRxBytes) {
        this.lteRxBytes = lteRxBytes;
    }

    public long getLteTxBytes() {
        return lteTxBytes;
    }

    public void setLteTxBytes(long lteTxBytes) {
        this.lteTxBytes = lteTxBytes;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * The getter spells it with a capital S, but the matching setter is setTimestamp.
     */
    public long getTimeStamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
    }

    public int getNetworkSubType() {
        return networkSubType;
    }

    public void setNetworkSubType(int networkSubType) {
        this.networkSubType = networkSubType;
    }

    public int getWifiSignalLevel() {
        return wifiSignalLevel;
    }

    public void setWifiSignalLevel(int wifiSignalLevel) {
        this.wifiSignalLevel = wifiSignalLevel;
    }

    public int getWifiSignalStrength() {
        return wifiSignalStrength;
    }

    public void setWifiSignalStrength(int wifiSignalStrength) {
        this.wifiSignalStrength = wifiSignalStrength;
    }

    public int getWifiState() {
        return wifiState;
    }

    public void setWifiState(int wifiState) {
        this.wifiState = wifiState;
    }

    public int getCdmaEcio() {
        return cdmaEcio;
    }

    public void setCdmaEcio(int cdmaEcio) {
        this.cdmaEcio = cdmaEcio;
    }

    public int getEvdoDbm() {
        return evdoDbm;
    }

    public void setEvdoDbm(int evdoDbm) {
        this.evdoDbm = evdoDbm;
    }

    public int getEvdoEcio() {
        return evdoEcio;
    }

    public void setEvdoEcio(int evdoEcio) {
        this.evdoEcio = evdoEcio;
    }

    public int getEvdoSnr() {
        return evdoSnr;
    }

    public void setEvdoSnr(int evdoSnr) {
        this.evdoSnr = evdoSnr;
    }

    public int getGsmSignalStrength() {
        return gsmSignalStrength;
    }

    public void setGsmSignalStrength(int gsmSignalStrength) {
        this.gsmSignalStrength = gsmSignalStrength;
    }

    public int getGsmBitErrorRate() {
        return gsmBitErrorRate;
    }

    public void setGsmBitErrorRate(int gsmBitErrorRate) {
        this.gsmBitErrorRate = gsmBitErrorRate;
    }

    public int getLteSignalStrength() {
        return lteSignalStrength;
    }

    public void setLteSignalStrength(int lteSignalStrength) {
        this.lteSignalStrength = lteSignalStrength;
    }

    public int getNetworkState() {
        return networkState;
    }

    public void setNetworkState(int networkState) {
        this.networkState = networkState;
    }

    public long getDnsTime() {
        return dnsTime;
    }

    public void setDnsTime(long dnsTime) {
        this.dnsTime = dnsTime;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public long getFirstPacketTime() {
        return firstPacketTime;
    }

    public void setFirstPacketTime(long firstPacketTime) {
        this.firstPacketTime = firstPacketTime;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public int getSystemId() {
        return systemId;
    }

    public void setSystemId(int systemId) {
        this.systemId = systemId;
    }

    public double getBaseStationLatitude() {
        return baseStationLatitude;
    }

    public void setBaseStationLatitude(double baseStationLatitude) {
        this.baseStationLatitude = baseStationLatitude;
    }

    public double getBaseStationLongitude() {
        return baseStationLongitude;
    }

    public void setBaseStationLongitude(double baseStationLongitude) {
        this.baseStationLongitude = baseStationLongitude;
    }

    // The same values under the names the reports use.

    public long getLocationAreaCode() {
        // Returns lac, so it reads -1 until setLac is called; there is no separate location-area
        // field.
        return lac;
    }

    /**
     * Returns pingMs unchanged, -1 until setPingMs runs; no conversion is applied despite the
     * different name.
     */
    public long getPingDelay() {
        return pingMs;
    }

    /**
     * Returns packetLoss unchanged, -1 when unset; no rate is computed from it here.
     */
    public long getPacketLossRate() {
        return packetLoss;
    }

    /**
     * Returns cellOperator, null until setCellOperator runs.
     */
    public String getNetworkOperator() {
        return cellOperator;
    }

    /**
     * Returns cellName, not ssid or wifiSsid, so on Wi-Fi it still gives whatever cellName holds.
     */
    public String getNetworkName() {
        return cellName;
    }

    /**
     * Returns bid, -1 when unset; it does not read cellId.
     */
    public int getBaseStationId() {
        return bid;
    }

    /**
     * Returns rxBytes, the field initialized to -1, not lteRxBytes.
     */
    public long getUiRxBytes() {
        return rxBytes;
    }

    /**
     * Returns txBytes, -1 until setTxBytes runs, and not lteTxBytes.
     */
    public long getUiTxBytes() {
        return txBytes;
    }
}
