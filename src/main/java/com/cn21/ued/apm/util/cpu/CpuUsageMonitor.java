/*
 * Computes the CPU usage of one process and of the whole system as percentages, from Linux procfs
 * tick counters. Each sample() call reads the current counters through readJiffies() and compares
 * them with the counters saved at the last accepted sample. It then stores rounded percentages,
 * which the two getters return. The baselines live in instance fields, so samples on one instance
 * must be taken one after another, and each rate covers the interval between calls.
 */
package com.cn21.ued.apm.util.cpu;

import android.content.Context;

import com.cn21.ued.apm.util.log.Logger;
import com.cn21.ued.apm.util.CommonUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;

public class CpuUsageMonitor {
	
	/** 当前的cpu使用率 */
	private double processCpuRate=-1;
	/**
	 * Both rates stay -1 until a sample is accepted, so callers can tell that no reading exists
	 * yet.
	 */
	private double  systemCpuRate=-1;

	/** 上一次进程的cpu时间 */
	private long lastProcessJiffies;
	/** 上一次总的cpu时间 */
	private long lastTotalJiffies;
	/** 上一次系统的空闲时间 */
	private long lastIdleJiffies;
	
	/** 总的cpu时间 */
	private long totalJiffies;
	/** 进程的cpu时间 */
	private long processJiffies;
	/** 系统的idle时间 */
	private long idleJiffies;
	/** 进程id **/
	private int pid;
	
	public CpuUsageMonitor(Context context,int pid) {
		this.pid=pid;
	}

	public void sample() {
		try {
			readJiffies();
			// The last* fields start at zero, so the first call measures the average since boot
			// rather than a short interval.
			double processCpuTimeDiff = processJiffies - lastProcessJiffies;
			double systemCpuTimeDiff=totalJiffies - lastTotalJiffies;
			// Example: a process delta of 30, a total delta of 1200 and an idle delta of 900 give
			// a process rate of 2.5 and a system rate of 100*(1200-900)/1200 = 25.0.
			double cpuRate = 100 * (processCpuTimeDiff)/systemCpuTimeDiff;
			double systemCpuRate = 100 * ((systemCpuTimeDiff) - (idleJiffies-lastIdleJiffies)) / systemCpuTimeDiff;
			
			// A zero total delta yields NaN or Infinity, and the previous rates and baselines are
			// then kept.
			if(Double.isInfinite(cpuRate)||
					Double.isNaN(cpuRate)||
					Double.isInfinite(systemCpuRate)||
					Double.isNaN(systemCpuRate)){
				return;
			}
			// Rounded half-up to two decimals, e.g. 2.456 becomes 2.46.
			this.processCpuRate=new BigDecimal(cpuRate).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			this.systemCpuRate=new BigDecimal(systemCpuRate).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();;
			// Baselines move forward only after an accepted sample, so a skipped call widens the
			// next interval.
			lastTotalJiffies = totalJiffies;
			lastProcessJiffies = processJiffies ;
			lastIdleJiffies=idleJiffies;
			
		} catch (AssertionError e) {
			Logger.error("uxSDK",CommonUtils.stackTraceToString(e));
		} catch (NumberFormatException e) {
			Logger.error("uxSDK",CommonUtils.stackTraceToString(e));;
		} catch (Throwable e) {
			Logger.error("uxSDK",CommonUtils.stackTraceToString(e));;
		}
	}

	/**
	 * 读取CPU信息
	 */
	private void readJiffies() {
		RandomAccessFile pidCpuReader = null, totalCpuReader = null;
		int count = 7;
		StringBuffer stringBuffer = new StringBuffer();
		// 从pidPath中提取占用系统时钟片总量
		try {
			String pidPath = "/proc/" + Integer.toString(pid) + "/stat";
			// When a read fails the previous jiffy values are kept, which makes the deltas zero
			// and causes sample() to skip.
			{
				pidCpuReader = new RandomAccessFile(pidPath, "r");
				stringBuffer.setLength(0);
				String load = "";
				String line = null;
				while ((line = pidCpuReader.readLine()) != null) {
					stringBuffer.append(line + "\n");
				}
				load = stringBuffer.toString();
				// Fields 14 and 15 of the process stat line (indices 13 and 14 after splitting on
				// single spaces) are the process's user and kernel ticks.
				String[] toks = load.split(" ");
				long utime = Long.parseLong(toks[13]);
				long stime = Long.parseLong(toks[14]);
				this.processJiffies = utime+stime;
			}
		} catch (FileNotFoundException e) {
			Logger.error("uxSDK",CommonUtils.stackTraceToString(e));
		} catch (IOException e) {
			Logger.error("uxSDK",CommonUtils.stackTraceToString(e));
		} catch (Throwable e) {
			Logger.error("uxSDK",CommonUtils.stackTraceToString(e));
		} finally {
			try {
				if (pidCpuReader != null) {
					pidCpuReader.close();
				}
			} catch (IOException e) {
				Logger.error("uxSDK",CommonUtils.stackTraceToString(e));
			}
		}
		// 从totalPath中提取CPU总片数
		try {
			String totalPath = "/proc/stat";
			{
				totalCpuReader = new RandomAccessFile(totalPath, "r");
				String load = totalCpuReader.readLine();
				// The first line is the aggregate cpu line, and splitting on runs of whitespace
				// makes index 0 the label, so index 4 is idle ticks.
				String[] toks = load.split("\\s+");
				idleJiffies=Long.parseLong(toks[4]);
				// 汇总cpu行前7项时间之和
				long total = 0;
				// Indices 1 to 7 are user, nice, system, idle, iowait, irq and softirq, so the
				// total includes idle time as well as busy time.
				for (int i = 1; i <= count; i++) {
					total += Long.parseLong(toks[i]);
				}
				this.totalJiffies = total;
			}
		} catch (FileNotFoundException e) {
			Logger.error("uxSDK",CommonUtils.stackTraceToString(e));
		} catch (IOException e) {
			Logger.error("uxSDK",CommonUtils.stackTraceToString(e));
		} catch (Throwable e) {
			Logger.error("uxSDK",CommonUtils.stackTraceToString(e));
		} finally {
			try {
				if (totalCpuReader != null) {
					totalCpuReader.close();
				}
			} catch (IOException e) {
				Logger.error("uxSDK",CommonUtils.stackTraceToString(e));
			}
		}
	}
	
	public double getProcessCpuRate() {
		return processCpuRate;
	}
	
	public double getSystemCpuRate(){
		return systemCpuRate;
	}

}
