package com.cn21.sdk.android.network.socket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketException;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

/** An SSL socket that hands every call to the SSL socket it wraps, so subclasses can watch its streams. */
public class SSLSocketWrapper extends SSLSocket {
    protected final SSLSocket mSocket;

    public SSLSocketWrapper(SSLSocket socket) {
        mSocket = socket;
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
    public String[] getSupportedCipherSuites() {
        return mSocket.getSupportedCipherSuites();
    }

    @Override
    public String[] getEnabledCipherSuites() {
        return mSocket.getEnabledCipherSuites();
    }

    @Override
    public void setEnabledCipherSuites(String[] suites) {
        mSocket.setEnabledCipherSuites(suites);
    }

    @Override
    public String[] getSupportedProtocols() {
        return mSocket.getSupportedProtocols();
    }

    @Override
    public String[] getEnabledProtocols() {
        return mSocket.getEnabledProtocols();
    }

    @Override
    public void setEnabledProtocols(String[] protocols) {
        mSocket.setEnabledProtocols(protocols);
    }

    @Override
    public SSLSession getSession() {
        return mSocket.getSession();
    }

    @Override
    public void addHandshakeCompletedListener(HandshakeCompletedListener listener) {
        mSocket.addHandshakeCompletedListener(listener);
    }

    @Override
    public void removeHandshakeCompletedListener(HandshakeCompletedListener listener) {
        mSocket.removeHandshakeCompletedListener(listener);
    }

    @Override
    public void startHandshake() throws IOException {
        mSocket.startHandshake();
    }

    @Override
    public void setUseClientMode(boolean mode) {
        mSocket.setUseClientMode(mode);
    }

    @Override
    public boolean getUseClientMode() {
        return mSocket.getUseClientMode();
    }

    @Override
    public void setNeedClientAuth(boolean need) {
        mSocket.setNeedClientAuth(need);
    }

    @Override
    public boolean getNeedClientAuth() {
        return mSocket.getNeedClientAuth();
    }

    @Override
    public void setWantClientAuth(boolean want) {
        mSocket.setWantClientAuth(want);
    }

    @Override
    public boolean getWantClientAuth() {
        return mSocket.getWantClientAuth();
    }

    @Override
    public void setEnableSessionCreation(boolean flag) {
        mSocket.setEnableSessionCreation(flag);
    }

    @Override
    public boolean getEnableSessionCreation() {
        return mSocket.getEnableSessionCreation();
    }
}
