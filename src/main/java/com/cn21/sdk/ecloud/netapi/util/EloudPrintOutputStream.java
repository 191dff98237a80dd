/*
 * Wraps an output stream and passes every write to FilterOutputStream, which turns array writes
 * into one write(int) per byte on the underlying stream.
 */
package com.cn21.sdk.ecloud.netapi.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class EloudPrintOutputStream extends FilterOutputStream {

	public EloudPrintOutputStream(OutputStream out) {
		super(out);
	}

	@Override
	public void write(byte[] buffer, int offset, int count) throws IOException {
		super.write(buffer, offset, count);
		
	}

	@Override
	public void write(byte[] buffer) throws IOException {
		super.write(buffer);
		
	}

	@Override
	public void write(int oneByte) throws IOException {
		super.write(oneByte);
		
	}
	

}
