/*
 * Output-side twin of the input counter: wraps a stream and reports each byte written to every
 * registered RawFlowMonitor as upstream flow, with the monitor list created on the first add. Each
 * write goes straight to the wrapped stream, so array writes stay whole and are reported once.
 */
package com.cn21.sdk.ecloud.netapi.util;

import com.cn21.sdk.android.util.DLog;
import com.cn21.sdk.ecloud.netapi.report.flow.FlowRegister;
import com.cn21.sdk.ecloud.netapi.report.flow.RawFlowMonitor;
import com.cn21.sdk.ecloud.netapi.report.flow.RawFlowType;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class FlowAccumulatorOutputStream extends FilterOutputStream {
	private String TAG = "FlowAccumulatorOutputStream";
	private List<RawFlowMonitor> mRawFlowMonitors;
	private FlowRegister DEFAULT_MONITOR = null;

	public FlowAccumulatorOutputStream(OutputStream out) {
		super(out);

	}

	public void addRawFlowMonitor(RawFlowMonitor mMonitor){
		if(mRawFlowMonitors == null){
			mRawFlowMonitors = new ArrayList<RawFlowMonitor>(3);
		}

		mRawFlowMonitors.add(mMonitor);
	}
	
	public void removeRawFlowMonitor(RawFlowMonitor mMonitor){
		if(mRawFlowMonitors != null){
			mRawFlowMonitors.remove(mMonitor);
		}
	}
	
	@Override
	public void write(byte[] buffer, int offset, int count) throws IOException {
		// FilterOutputStream's own array write would split this into single-byte write(int) calls,
		// each reporting 1 on top of this count; writing to out directly avoids both.
		out.write(buffer, offset, count);

		// Reporting follows the write, so a write that throws reports nothing; count is what the
		// caller asked to write, e.g. write(buf, 10, 50) reports 50.
		if (count >= 0 && mRawFlowMonitors != null) {
			for(RawFlowMonitor mRawFlowMonitor:mRawFlowMonitors){
				mRawFlowMonitor.onOccurFlow(RawFlowType.UP, count);
			}
			
		}

	}

	@Override
	public void write(byte[] buffer) throws IOException {
		out.write(buffer);

		if (buffer != null && buffer.length >= 0 && mRawFlowMonitors != null) {
			for(RawFlowMonitor mRawFlowMonitor:mRawFlowMonitors){
				mRawFlowMonitor.onOccurFlow(RawFlowType.UP, buffer.length);
			}
			

		}
	}

	@Override
	public void write(int oneByte) throws IOException {
		out.write(oneByte);

		if (mRawFlowMonitors != null) {
			for(RawFlowMonitor mRawFlowMonitor:mRawFlowMonitors){
				mRawFlowMonitor.onOccurFlow(RawFlowType.UP, 1);
			}

		}

	}

	@Override
	protected void finalize() throws Throwable {
		if (DEFAULT_MONITOR != null)
			DEFAULT_MONITOR.stopTimer();
		super.finalize();
	}
	
	@Override
	public void close() throws IOException {
		out.close();
		DLog.d(TAG, "close the stream");
	}
}
