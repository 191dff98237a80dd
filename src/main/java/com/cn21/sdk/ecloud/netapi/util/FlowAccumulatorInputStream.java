/*
 * Wraps an input stream and reports each byte read or skipped to every registered RawFlowMonitor
 * as downstream flow. The monitor list is created on the first add, so with none registered the
 * stream behaves like its source. Each read goes to the wrapped stream directly, so one call gives
 * one report.
 */
package com.cn21.sdk.ecloud.netapi.util;

import com.cn21.sdk.android.util.DLog;
import com.cn21.sdk.ecloud.netapi.report.flow.FlowRegister;
import com.cn21.sdk.ecloud.netapi.report.flow.RawFlowMonitor;
import com.cn21.sdk.ecloud.netapi.report.flow.RawFlowType;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class FlowAccumulatorInputStream extends FilterInputStream {
	private String TAG = "FlowAccumulatorInputStream";
	private List<RawFlowMonitor> mRawFlowMonitors;
	private FlowRegister DEFAULT_MONITOR = null;

	public FlowAccumulatorInputStream(InputStream in) {
		super(in);

	}
	
	/**
	 * The same monitor may be added twice, and it is then notified twice for each read.
	 */
	public void addRawFlowMonitor(RawFlowMonitor mMonitor){
		if(mRawFlowMonitors == null){
			mRawFlowMonitors = new ArrayList<RawFlowMonitor>(3);
		}

		mRawFlowMonitors.add(mMonitor);
	}
	
	/**
	 * Removes one occurrence; does nothing if no monitor was ever added.
	 */
	public void removeRawFlowMonitor(RawFlowMonitor mMonitor){
		if(mRawFlowMonitors != null){
			mRawFlowMonitors.remove(mMonitor);
		}
	}

	@Override
	public int read() throws IOException {
		int result = -1;
		result = in.read();

		if (result >= 0 && mRawFlowMonitors != null) {
			for(RawFlowMonitor mRawFlowMonitor:mRawFlowMonitors){
				mRawFlowMonitor.onOccurFlow(RawFlowType.DOWN, 1);
			}
		}
		return result;
	}

	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount)
			throws IOException {
		int result = -1;
		result = in.read(buffer, byteOffset, byteCount);

		// -1 marks end of stream and is not reported; a read of 0 bytes still reports 0.
		if (result >= 0 && mRawFlowMonitors != null) {
			for(RawFlowMonitor mRawFlowMonitor:mRawFlowMonitors){
				mRawFlowMonitor.onOccurFlow(RawFlowType.DOWN, result);
			}
		}
		return result;
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		int result = -1;
		// Reading from in directly keeps the count single, because going through super would pass
		// through the three-argument override and report the same bytes again.
		result = in.read(buffer);

		if (result >= 0 && mRawFlowMonitors != null) {
			for(RawFlowMonitor mRawFlowMonitor:mRawFlowMonitors){
				mRawFlowMonitor.onOccurFlow(RawFlowType.DOWN, result);
			}
		}

		return result;
	}

	@Override
	public long skip(long byteCount) throws IOException {
		long result = -1;
		result = in.skip(byteCount);

		// Skipped bytes count as downstream flow too, e.g. skip(100) returning 100 reports 100.
		if (result >= 0 && mRawFlowMonitors != null) {
			for(RawFlowMonitor mRawFlowMonitor:mRawFlowMonitors){
				mRawFlowMonitor.onOccurFlow(RawFlowType.DOWN, result);
			}
		}
		return result;
	}

	@Override
	protected void finalize() throws Throwable {
		if (DEFAULT_MONITOR != null)
			DEFAULT_MONITOR.stopTimer();
		super.finalize();
	}

	@Override
	public void close() throws IOException {
		// Only the wrapped stream is released; registered monitors stay in the list.
		in.close();
		
		DLog.d(TAG, "close the stream");
	}	
	
}
