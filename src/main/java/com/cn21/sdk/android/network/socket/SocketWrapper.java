package com.cn21.sdk.android.network.socket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;

/** A socket that hands every call to the socket it wraps, so subclasses can watch its streams. */
public class SocketWrapper extends Socket {
    protected final Socket mSocket;

    public SocketWrapper(Socket socket) {
        mSocket = socket;
    }

    @Override
    public void connect(SocketAddress endpoint, int timeout) throws IOException {
        mSocket.connect(endpoint, timeout);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return mSocket.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return mSocket.getOutputStream();
    }

    @Override
    public synchronized void close() throws IOException {
        mSocket.close();
    }

    @Override
    public boolean isConnected() {
        return mSocket.isConnected();
    }

    @Override
    public boolean isClosed() {
        return mSocket.isClosed();
    }

    @Override
    public InetAddress getInetAddress() {
        return mSocket.getInetAddress();
    }

    @Override
    public int getPort() {
        return mSocket.getPort();
    }

    @Override
    public int getLocalPort() {
        return mSocket.getLocalPort();
    }

    @Override
    public synchronized void setSoTimeout(int timeout) throws SocketException {
        mSocket.setSoTimeout(timeout);
    }

    @Override
    public synchronized int getSoTimeout() throws SocketException {
        return mSocket.getSoTimeout();
    }

    @Override
    public void setTcpNoDelay(boolean on) throws SocketException {
        mSocket.setTcpNoDelay(on);
    }

    @Override
    public void shutdownInput() throws IOException {
        mSocket.shutdownInput();
    }

    @Override
    public void shutdownOutput() throws IOException {
        mSocket.shutdownOutput();
    }
}
