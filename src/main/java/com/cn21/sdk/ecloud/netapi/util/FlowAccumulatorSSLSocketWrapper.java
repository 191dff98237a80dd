/*
 * Wraps an SSL socket so that every stream it hands out counts its traffic into one
 * AdvancedFlowRegister owned by this wrapper. Each getInputStream or getOutputStream call builds a
 * fresh counting wrapper around the socket's stream, all feeding the same register, and closing
 * the socket signals that register through onFlowChunked.
 */
package com.cn21.sdk.ecloud.netapi.util;

import com.cn21.sdk.android.network.socket.SSLSocketWrapper;
import com.cn21.sdk.android.util.DLog;
import com.cn21.sdk.ecloud.netapi.report.flow.AdvancedFlowRegister;
import com.cn21.sdk.ecloud.netapi.report.flow.RawFlowMonitor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.net.ssl.SSLSocket;

public class FlowAccumulatorSSLSocketWrapper extends SSLSocketWrapper {
	/**
	 * There is one register per wrapper, so reads and writes on this socket add up together.
	 */
	private RawFlowMonitor mFlowRegister = new AdvancedFlowRegister(
			"FlowAccumulatorSSLSocketWrapper");

	public FlowAccumulatorSSLSocketWrapper(SSLSocket socket) {
		super(socket);

	}

	@Override
	public InputStream getInputStream() throws IOException {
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
		// The socket is closed first, and onFlowChunked runs only if that close did not throw.
		super.close();
		
		if(mFlowRegister != null && mFlowRegister instanceof AdvancedFlowRegister){
			((AdvancedFlowRegister)mFlowRegister).onFlowChunked();
		}
		
		DLog.d("FlowAccumulatorSSLSocketWrapper", "close the socket");
	}

}
