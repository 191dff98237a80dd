/*
 * Holds one app's traffic figures as separate receive and transmit byte counts, split three ways:
 * by network (mobile, Wi-Fi, Ethernet), by foreground versus background, and by mobile generation.
 * It also keeps a pair of accumulated changed bytes, two sets of measured speeds, and a time
 * window with a count. The constructor fills the core fields, setters update counters afterwards,
 * and getTotalRxBytes/getTotalTxBytes derive totals from the network split alone. No method
 * validates the fields or links them to each other, so callers keep them consistent.
 */
package com.cn21.ued.apm.model;

import java.util.Set;

//应用实时流量模型
public class AppTrafficModel {

	private int uid;
	private String packageName;
	private String appLabel;
	//移动数据流量
	private long mobileRxBytes;
	private long mobileTxBytes;
	//WIFI流量
	private long wifiRxBytes;
	private long wifiTxBytes;
	//前台应用流量
	private long foregroundRxBytes;
	private long foregroundTxBytes;
	//后台应用流量
	private long backgroundRxBytes;
	private long backgroundTxBytes;

	//累计变化的下行流量
	private long speedRxBytes;
	//累计变化的上行流量
	private long speedTxBytes;

	//下行实时数据速度
	private Set<Double> rxSpeeds;
	//上行实时数据速度
	private Set<Double> txSpeeds;

	/**
	 * startTime, endTime, duration and count are stored independently; nothing here keeps duration
	 * equal to endTime minus startTime, so changing one leaves the others as they were.
	 */
	private long startTime;
	private long endTime;
	private long duration;
	private long count;


	/**
	 * Takes every field except the Ethernet and per-generation counters, which stay at 0 until
	 * their setters run. The two speed sets are kept by reference, so the caller's set and this
	 * object's set are the same object.
	 */
	public AppTrafficModel(int uid, String packageName, String appLabel, long mobileRxBytes, long mobileTxBytes, long wifiRxBytes, long wifiTxBytes, long foregroundRxBytes, long foregroundTxBytes, long backgroundRxBytes, long backgroundTxBytes, long speedRxBytes, long speedTxBytes, Set<Double> rxSpeeds, Set<Double> txSpeeds, long startTime, long endTime, long duration, long count) {
		this.uid = uid;
		this.packageName = packageName;
		this.appLabel = appLabel;
		this.mobileRxBytes = mobileRxBytes;
		this.mobileTxBytes = mobileTxBytes;
		this.wifiRxBytes = wifiRxBytes;
		this.wifiTxBytes = wifiTxBytes;
		this.foregroundRxBytes = foregroundRxBytes;
		this.foregroundTxBytes = foregroundTxBytes;
		this.backgroundRxBytes = backgroundRxBytes;
		this.backgroundTxBytes = backgroundTxBytes;
		this.speedRxBytes = speedRxBytes;
		this.speedTxBytes = speedTxBytes;
		this.rxSpeeds = rxSpeeds;
		this.txSpeeds = txSpeeds;
		this.startTime = startTime;
		this.endTime = endTime;
		this.duration = duration;
		this.count = count;
	}


	public String getPackageName() {
		return packageName;
	}

	/**
	 * Returns appLabel as given to the constructor; uid, packageName and appLabel have no setters,
	 * so they are fixed for the object's life.
	 */
	public String getAppName() {
		return appLabel;
	}

	public int getUid() {
		return uid;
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

	public long getWifiRxBytes() {
		return wifiRxBytes;
	}

	public void setWifiRxBytes(long wifiRxBytes) {
		this.wifiRxBytes = wifiRxBytes;
	}

	public long getWifiTxBytes() {
		return wifiTxBytes;
	}

	public void setWifiTxBytes(long wifiTxBytes) {
		this.wifiTxBytes = wifiTxBytes;
	}

	public long getForegroundRxBytes() {
		return foregroundRxBytes;
	}

	public void setForegroundRxBytes(long foregroundRxBytes) {
		this.foregroundRxBytes = foregroundRxBytes;
	}

	public long getForegroundTxBytes() {
		return foregroundTxBytes;
	}

	public void setForegroundTxBytes(long foregroundTxBytes) {
		this.foregroundTxBytes = foregroundTxBytes;
	}

	public long getBackgroundRxBytes() {
		return backgroundRxBytes;
	}

	public void setBackgroundRxBytes(long backgroundRxBytes) {
		this.backgroundRxBytes = backgroundRxBytes;
	}

	public long getBackgroundTxBytes() {
		return backgroundTxBytes;
	}

	public void setBackgroundTxBytes(long backgroundTxBytes) {
		this.backgroundTxBytes = backgroundTxBytes;
	}

	/**
	 * Returns speedRxBytes, the same field setSpeedRxBytes writes; the getter and setter names
	 * differ but address one value.
	 */
	public long getLastRxBytes() {
		return speedRxBytes;
	}

	public void setSpeedRxBytes(long speedRxBytes) {
		this.speedRxBytes = speedRxBytes;
	}

	public long getLastTxBytes() {
		return speedTxBytes;
	}

	public void setSpeedTxBytes(long speedTxBytes) {
		this.speedTxBytes = speedTxBytes;
	}

	/**
	 * Returns the live set, not a copy, so adding to it changes this object; being a Set, it keeps
	 * a single entry for equal speed values.
	 */
	public Set<Double> getRxSpeeds() {
		return rxSpeeds;
	}

	public Set<Double> getTxSpeeds() {
		return txSpeeds;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

    // Ethernet traffic (NetworkChangeReceiver) and the mobile traffic by generation (TrafficDataReporter).
    private long ethernetRxBytes;
    private long ethernetTxBytes;
    private long rxBytes2g;
    private long txBytes2g;
    private long rxBytes3g;
    private long txBytes3g;
    private long rxBytes4g;
    private long txBytes4g;

    public long getEthernetRxBytes() {
        return ethernetRxBytes;
    }

    public void setEthernetRxBytes(long ethernetRxBytes) {
        this.ethernetRxBytes = ethernetRxBytes;
    }

    public long getEthernetTxBytes() {
        return ethernetTxBytes;
    }

    public void setEthernetTxBytes(long ethernetTxBytes) {
        this.ethernetTxBytes = ethernetTxBytes;
    }

    /**
     * Per-generation counters are separate from mobileRxBytes; nothing here sums them into it or
     * checks that they add up to it.
     */
    public long get2gRxBytes() {
        return rxBytes2g;
    }

    public long get2gTxBytes() {
        return txBytes2g;
    }

    public long get3gRxBytes() {
        return rxBytes3g;
    }

    public long get3gTxBytes() {
        return txBytes3g;
    }

    public long get4gRxBytes() {
        return rxBytes4g;
    }

    public long get4gTxBytes() {
        return txBytes4g;
    }

    public void set2gRxBytes(long rxBytes2g) {
        this.rxBytes2g = rxBytes2g;
    }

    public void set2gTxBytes(long txBytes2g) {
        this.txBytes2g = txBytes2g;
    }

    public void set3gRxBytes(long rxBytes3g) {
        this.rxBytes3g = rxBytes3g;
    }

    public void set3gTxBytes(long txBytes3g) {
        this.txBytes3g = txBytes3g;
    }

    public void set4gRxBytes(long rxBytes4g) {
        this.rxBytes4g = rxBytes4g;
    }

    public void set4gTxBytes(long txBytes4g) {
        this.txBytes4g = txBytes4g;
    }

    /** All the app's traffic: mobile, Wi-Fi and Ethernet. */
    public long getTotalRxBytes() {
        // The foreground/background and 2G/3G/4G counters are left out of the sum, so changing
        // them never moves this total; e.g. mobile 1000, Wi-Fi 500 and an unset Ethernet 0 give
        // 1500.
        return getMobileRxBytes() + getWifiRxBytes() + ethernetRxBytes;
    }

    public long getTotalTxBytes() {
        // Same sum for the upload side, e.g. 200 + 300 + 0 = 500.
        return getMobileTxBytes() + getWifiTxBytes() + ethernetTxBytes;
    }
}
