/*
 * Plain-socket counterpart of the SSL wrapper: streams from this socket are wrapped so that
 * downloaded and uploaded bytes go to one AdvancedFlowRegister created with the wrapper. A new
 * counting stream is made on every getInputStream or getOutputStream call, all sharing that
 * register, and close reports the end of the flow through onFlowChunked.
 */
package com.cn21.sdk.ecloud.netapi.util;

import com.cn21.sdk.android.network.socket.SocketWrapper;
import com.cn21.sdk.android.util.DLog;
import com.cn21.sdk.ecloud.netapi.report.flow.AdvancedFlowRegister;
import com.cn21.sdk.ecloud.netapi.report.flow.RawFlowMonitor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class FlowAccumulatorSocketWrapper extends SocketWrapper {
	private RawFlowMonitor mFlowRegister = new AdvancedFlowRegister(
			"FlowAccumulatorSocketWrapper");

	public FlowAccumulatorSocketWrapper(Socket socket) {
		super(socket);
	
	}

	@Override
	public InputStream getInputStream() throws IOException {
		// Calling this twice gives two counting wrappers over the same socket stream, and both
		// report to the register.
		InputStream inputStream = super.getInputStream();
		FlowAccumulatorInputStream mFlowAccumulatorInputStream = new FlowAccumulatorInputStream(
				inputStream);

		if (mFlowRegister != null) {
			mFlowAccumulatorInputStream.addRawFlowMonitor(mFlowRegister);
		}
		return mFlowAccumulatorInputStream;
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		OutputStream outputStream = super.getOutputStream();
		FlowAccumulatorOutputStream mFlowAccumulatorOutputStream = new FlowAccumulatorOutputStream(
				outputStream);

		if (mFlowRegister != null) {
			mFlowAccumulatorOutputStream.addRawFlowMonitor(mFlowRegister);
		}
		return mFlowAccumulatorOutputStream;
	}
	
	@Override
	public synchronized void close() throws IOException {
		// The register is notified only after the socket closes without throwing.
		super.close();
		
		if(mFlowRegister != null && mFlowRegister instanceof AdvancedFlowRegister){
			((AdvancedFlowRegister)mFlowRegister).onFlowChunked();
		}
		
		DLog.d("FlowAccumulatorSocketWrapper", "close the socket local port:" + this.getLocalPort());
	}

}
