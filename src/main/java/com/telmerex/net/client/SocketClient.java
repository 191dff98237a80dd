/*
 * Opens TCP sockets set up with connect and read timeouts, and closes them while swallowing
 * errors. These static helpers also serve HttpClient. An instance connect opens a socket with the
 * default timeouts, writes a byte array, and exposes the socket's input stream to the caller.
 * Failures are shown through a null socket or a statusCode of -1 rather than by throwing.
 */
package com.telmerex.net.client;

import com.telmerex.debug.Tracer;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketClient {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The defaults are in milliseconds: 10 s to connect and 30 s to read.
     */
    public static int DEFAULT_CONNECT_TIME_OUT = 10000;
    /**
     * These fields are public, static and not final, so changing one affects every socket created
     * later.
     */
    public static int DEFAULT_READ_TIME_OUT = 30000;
    /**
     * 5,242,880 is 5 × 1024 × 1024 bytes, the largest Content-Length that HttpClient.decodeResData
     * will read.
     */
    public static int MAX_DATA_SIZE = 5242880;
    private Socket clientSocket = null;
    private OutputStream os = null;
    private InputStream is = null;
    /**
     * Stays 0 unless connect fails, which sets it to -1.
     */
    private int statusCode = 0;

    public static Socket createSocket(String host, int port) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{host, new Integer(port)}, null, changeQuickRedirect,
                true, 21420, new Class[]{String.class, int.class}, Socket.class);
        if (result.isSupported) {
            return (Socket) result.result;
        }
        return createSocket(host, port, DEFAULT_CONNECT_TIME_OUT, DEFAULT_READ_TIME_OUT);
    }

    public static Socket createSocket(String host, int port, int connectionTimeout, int readTimeout) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{host, new Integer(port), new Integer(connectionTimeout), new Integer(readTimeout)},
                null, changeQuickRedirect, true, 21421, new Class[]{String.class, int.class, int.class, int.class},
                Socket.class);
        if (result.isSupported) {
            return (Socket) result.result;
        }
        Socket skt = null;
        try {
            Tracer.debug("connect....." + host + ":" + port);
            // A zero or negative connect or read timeout falls back to its default.
            if (connectionTimeout <= 0) {
                connectionTimeout = DEFAULT_CONNECT_TIME_OUT;
            }
            if (readTimeout <= 0) {
                readTimeout = DEFAULT_READ_TIME_OUT;
            }
            skt = new Socket();
            // TCP_NODELAY sends small writes such as the request header right away, and the
            // preferences rank short connection time above latency and bandwidth.
            skt.setTcpNoDelay(true);
            skt.setPerformancePreferences(1, 0, 0);
            // Set before connecting so every read on the returned socket throws
            // SocketTimeoutException after readTimeout milliseconds.
            skt.setSoTimeout(readTimeout);
            // An unresolvable host or a refused connection or timeout throws here, and the
            // exception is caught below.
            skt.connect(new InetSocketAddress(host, port), connectionTimeout);
            Tracer.debug("receiveBufferSize():....." + String.valueOf(skt.getReceiveBufferSize()));
            Tracer.debug("sendBufferSize():....." + String.valueOf(skt.getSendBufferSize()));
        } catch (Exception e) {
            // The half-made socket is closed and null is returned, so callers must check for null.
            closeSocket(skt);
            skt = null;
            e.printStackTrace();
        }
        return skt;
    }

    public static void closeSocket(Socket skt) {
        if (PatchProxy.proxy(new Object[]{skt}, null, changeQuickRedirect, true, 21422, new Class[]{Socket.class},
                void.class).isSupported) {
            return;
        }
        // Accepts null, and close errors are only printed, so it can be called on any cleanup
        // path.
        if (skt == null) {
            return;
        } else {
            try {
                skt.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void connect(String host, int port, byte[] data) {
        if (PatchProxy.proxy(new Object[]{host, new Integer(port), data}, this, changeQuickRedirect, false, 21423,
                new Class[]{String.class, int.class, byte[].class}, void.class).isSupported) {
            return;
        }
        try {
            this.clientSocket = createSocket(host, port);
            OutputStream os = null;
            // When no socket was made, os stays null and nothing is written or opened.
            if ((this.clientSocket != null) && (this.clientSocket.isConnected()) && (!this.clientSocket.isClosed())) {
                os = this.clientSocket.getOutputStream();
            } else {
                this.statusCode = -1;
            }
            if (os != null) {
                // A null data array sends nothing but still opens the input stream.
                if (data != null) {
                    os.write(data);
                }
                this.is = this.clientSocket.getInputStream();
                Tracer.debug("is.available()......" + this.is.available());
            }
        } catch (Exception e) {
            this.statusCode = -1;
            e.printStackTrace();
        }
    }

    public InputStream getInputStream() {
        return this.is;
    }

    public void disconnect() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21424, new Class[0],
                void.class).isSupported) {
            return;
        }
        // Closes only the streams that are set, then the socket; errors are printed and not passed
        // on.
        try {
            if (this.os != null) {
                this.os.close();
            }
            if (this.is != null) {
                this.is.close();
            }
            closeSocket(this.clientSocket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getStatusCode() {
        return this.statusCode;
    }
}
