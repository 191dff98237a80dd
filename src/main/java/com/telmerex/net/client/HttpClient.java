/*
 * Sends one HTTP/1.0 request over a raw socket and reads the reply by hand. connect builds the
 * request header, opens the socket to the host or to a fixed gateway, writes the header and body,
 * then parses the response header at once. The caller then reads the body with decodeResData (raw
 * bytes up to Content-Length) or decodeJsonResData (text to end of stream), and finally calls
 * disconnect. The socket, the streams, the parsed header table and statusCode are shared instance
 * state, so setters must run before connect and the decoders after it. Any failure sets statusCode
 * to -1.
 */
package com.telmerex.net.client;

import com.telmerex.debug.Tracer;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

public class HttpClient {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final int BLOCK_SIZE = 8192;
    public static final int CTWAP_GATEWAY_PORT = 80;
    public static final String CTWAP_GATEWAY_IP = "10.0.0.200";
    private Socket socket = null;
    private String requestMethod = "GET";
    /**
     * Defaults come from SocketClient; a zero set here is later replaced by the default inside
     * createSocket.
     */
    private int connectionTimeout = SocketClient.DEFAULT_CONNECT_TIME_OUT;
    private int readTimeout = SocketClient.DEFAULT_READ_TIME_OUT;
    private byte[] reqData = null;
    private byte[] resData = null;
    private OutputStream os = null;
    private DataInputStream dis = null;
    private GZIPInputStream zis = null;
    /**
     * Starts at 200 and is only changed by a parsed status line or by a failure (-1), so a URL
     * rejected by connect leaves it at 200 with a null stream.
     */
    private int statusCode = 200;
    private Hashtable<String, String> reqHeader = new Hashtable<>();
    /**
     * Keys are stored lower-cased by decodeResHeader, which makes lookups by getResponseProperty
     * case-insensitive.
     */
    private Hashtable<String, String> resHeader = new Hashtable<>();

    public byte[] encodeReqHeader(String host, int port, String url, String requestMethod, Hashtable<String, String> requestProperty, int requestDataSize) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{host, new Integer(port), url, requestMethod, requestProperty, new Integer(requestDataSize)},
                this, changeQuickRedirect, false, 21407,
                new Class[]{String.class, int.class, String.class, String.class, Hashtable.class, int.class},
                byte[].class);
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(requestMethod);
        sb.append(" ");
        String domain = host;
        // Port 80 is left out of the Host value, so the prefix stripped below must match the URL
        // written without ":80".
        if (host != null && port != 80) {
            domain = domain + ":" + port;
        }
        if (url != null && !url.equals("")) {
            String path = url.replaceFirst("http://" + domain, "");
            sb.append(path.equals("") ? "/" : path);
            sb.append(" HTTP/1.0\r\n");
            sb.append("Host: ").
               append(domain).append("\r\n");
            sb.append("Accept-Charset: utf-8\r\n");
            sb.append("Accept: */*\r\n");
            sb.append("Content-Type: text/vnd.wap.wml\r\n");
            sb.append("Content-Length: ").
               append(requestDataSize).append("\r\n");
            if (requestProperty != null) {
                // Hashtable enumeration order is unspecified, so extra headers may be sent in any
                // order.
                Enumeration<String> enume = requestProperty.keys();
                while (enume.hasMoreElements()) {
                    String key = enume.nextElement().toString();
                    sb.append(key).append(": ").
                       append(requestProperty.get(key)).append("\r\n");
                }
            }
            // The trailing blank line ends the header; the body written afterwards by connect is
            // counted by Content-Length.
            sb.append("Proxy-Connection: Keep-Alive\r\n\r\n");
            String reqHeader = sb.toString();
            Tracer.debug("reqHeader:......\r\n" + reqHeader);
            // Encoded with the platform default charset.
            return reqHeader.getBytes();
        }
        return null;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public void setRequestProperty(String key, String value) {
        if (PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 21408,
                new Class[]{String.class, String.class}, void.class).isSupported) {
            return;
        }
        this.reqHeader.put(key, value);
    }

    public void setConnectionTimeout(int timeoutMillis) {
        // Negative values are ignored and keep the previous timeout.
        if (timeoutMillis >= 0) {
            this.connectionTimeout = timeoutMillis;
        }
    }

    public void setReadTimeout(int timeoutMillis) {
        if (timeoutMillis >= 0) {
            this.readTimeout = timeoutMillis;
        }
    }

    public void setRequestData(byte[] data) {
        this.reqData = data;
    }

    public void decodeResHeader() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21409, new Class[0],
                void.class).isSupported) {
            return;
        }
        // The header is capped at 8192 bytes; a longer one stops the loop and only what was read
        // is parsed.
        byte[] response = new byte[8192];
        try {
            Tracer.debug("[header]available:......" + this.dis.available());
            int readlen = 0;
            // read byte by byte until the blank line (\r\n\r\n) ending the header
            while (readlen < 8192) {
                // Reading one byte at a time stops exactly after the blank line, so dis is left at
                // the first body byte for the decoders. If the stream ends first, readByte throws
                // EOFException and statusCode becomes -1.
                response[readlen] = this.dis.readByte();
                readlen++;
                if ((readlen >= 4) &&
                        (response[(readlen - 1)] == 10) && (response[(readlen - 2)] == 13) && (response[(readlen - 3)] == 10) && (response[(readlen - 4)] == 13)) {
                    break;
                }
            }
            Tracer.debug("read......" + readlen);
            byte[] resData = new byte[readlen];
            System.arraycopy(response, 0, resData, 0, readlen);
            Tracer.debug(new String(resData));
            BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(resData)));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                // Lines that split into exactly two parts are headers. Other lines are treated as
                // the status line: "HTTP/1.1 404 Not Found" splits into four words and sets
                // statusCode to 404.
                String[] headerParts = line.split(": ");
                if (headerParts.length == 2) {
                    this.resHeader.put(headerParts[0].toLowerCase(), headerParts[1]);
                } else {
                    String[] statusParts = line.split(" ");
                    if (statusParts.length >= 3) {
                        String s = statusParts[1];
                        if ((s != null) && (!s.equals(""))) {
                            this.statusCode = Integer.parseInt(s.trim());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Covers end of stream, read timeout and a status word that is not a number.
            this.statusCode = -1;
            e.printStackTrace();
        }
    }

    public void decodeResData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21410, new Class[0],
                void.class).isSupported) {
            return;
        }
        try {
            if (this.dis != null) {
                // Only lengths from 1 to MAX_DATA_SIZE (5,242,880 bytes) are read. A missing
                // header (-1), zero, or a larger value leads to -1, nothing is read and resData
                // keeps its previous value.
                long declaredLength = getContentLength();
                int contentLength = (declaredLength > 0 && declaredLength <= SocketClient.MAX_DATA_SIZE) ? (int) declaredLength : -1;
                Tracer.debug("[body]available:......" + this.dis.available());
                if (contentLength > 0) {
                    this.resData = new byte[contentLength];
                    int len = contentLength;
                    while (len > 0) {
                        // Fills the array at offset contentLength - len. For 1000 bytes, a first
                        // read of 600 leaves len at 400 and the next read starts at offset 600.
                        // End of stream before that discards the data by setting resData to null.
                        int readlen = this.dis.read(this.resData, contentLength - len, len);
                        if (readlen >= 0) {
                            len -= readlen;
                        } else {
                            System.out.println("Read error:" + len);
                            this.resData = null;
                            break;
                        }
                    }
                } else {
                    Tracer.debug("Read error.......");
                }
            } else {
                Tracer.debug("Received nothing from.....");
            }
        } catch (Exception e) {
            this.statusCode = -1;
            e.printStackTrace();
        }
    }

    /**
     * Reads to the end of the stream rather than to Content-Length, which is only logged, so it
     * returns when the server closes the connection or a read timeout throws. On an exception the
     * text read so far is still returned and statusCode becomes -1. With no stream it returns "".
     */
    public String decodeJsonResData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21411,
                new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        StringBuffer sb = new StringBuffer();
        try {
            if (this.dis != null) {
                int contentLength = (int) getContentLength();
                int available = this.dis.available();
                Tracer.debug("[body]contentLength:......" + contentLength);
                Tracer.debug("[body]available:......" + available);

                String contentEncoding = getResponseProperty("Content-Encoding");
                char[] chars = new char[4096];
                int len = 0;
                InputStream in = this.dis;
                if ((contentEncoding != null) && (contentEncoding.equalsIgnoreCase("gzip"))) {
                    // Kept in a field so disconnect can close it.
                    this.zis = new GZIPInputStream(this.dis);
                    in = this.zis;
                }
                // Decodes with the charset from Content-Type, or UTF-8 when none is given.
                InputStreamReader reader = new InputStreamReader(in, getCharset());
                while ((len = reader.read(chars)) != -1)
                    sb.append(chars, 0, len);
            } else {
                Tracer.debug("Received nothing from.....");
            }
        } catch (Exception e) {
            this.statusCode = -1;
            e.printStackTrace();
        }
        return sb.toString();
    }

    public void connect(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 21412,
                new Class[]{String.class}, void.class).isSupported) {
            return;
        }
        connect(url, false);
    }

    public void connect(String url, boolean delayProxy) {
        if (PatchProxy.proxy(new Object[]{url, new Byte(delayProxy ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 21413, new Class[]{String.class, boolean.class},
                void.class).isSupported) {
            return;
        }
        try {
            if ((url == null) || (!url.toLowerCase().startsWith("http://"))) {
                this.dis = null;
            } else {
                URLParser up = new URLParser(url);
                // Content-Length sent equals the body length, or 0 when no body was set.
                int requestDataSize = this.reqData != null ? this.reqData.length : 0;
                byte[] bytes = encodeReqHeader(up.host, up.port, url, this.requestMethod, this.reqHeader, requestDataSize);

                // go through the CTWAP gateway instead of connecting to the host directly
                if (delayProxy) {
                    // The request header built above still names the target host and path; only
                    // the TCP endpoint changes.
                    this.socket = SocketClient.createSocket("10.0.0.200", 80, this.connectionTimeout, this.readTimeout);
                } else {
                    this.socket = SocketClient.createSocket(up.host, up.port, this.connectionTimeout, this.readTimeout);
                }

                // createSocket returns null on failure, which lands here with statusCode -1 and
                // nothing written.
                if ((this.socket != null) && (this.socket.isConnected()) && (!this.socket.isClosed())) {
                    this.os = this.socket.getOutputStream();
                } else {
                    this.statusCode = -1;
                }
                if (this.os != null) {
                    this.os.write(bytes);
                    if (this.reqData != null) {
                        this.os.write(this.reqData);
                    }
                    this.dis = new DataInputStream(this.socket.getInputStream());
                    Tracer.debug("[connect]available:......" + this.dis.available());
                    // The header is parsed before connect returns, so getStatusCode and the header
                    // getters can be used right after it; the body stays unread on dis.
                    decodeResHeader();
                }
            }
        } catch (Exception e) {
            this.statusCode = -1;
            e.printStackTrace();
        }
    }

    public DataInputStream getDataInputStream() {
        return this.dis;
    }

    public String getResponseProperty(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 21414,
                new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        String headerValue = null;
        // A null or empty key returns null without a lookup.
        if ((key != null) && (!key.equals(""))) {
            key = key.toLowerCase();
            headerValue = this.resHeader.get(key);
        }
        return headerValue;
    }

    public long getContentLength() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21415,
                new Class[0], long.class);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // -1 means no header, an empty one, or a value that is not a number.
        long contentLength = -1L;
        try {
            String headerValue = this.resHeader.get("content-length");
            if ((headerValue != null) && (!headerValue.equals(""))) {
                contentLength = Long.parseLong(headerValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentLength;
    }

    public String getCharset() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21416,
                new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        String encoding = "UTF-8";
        try {
            String contentType = this.resHeader.get("content-type");
            if (contentType != null) {
                String tag = "charset=";
                int n = contentType.indexOf(tag);
                // Takes everything after "charset=" up to the end of the header, so "text/html;
                // charset=GBK" gives "GBK". Because n must be above 0, a value that begins with
                // "charset=" is not matched and UTF-8 is kept.
                if (n > 0)
                    encoding = contentType.substring(n + tag.length(), contentType.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encoding;
    }

    public String getContentEncoding() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21417,
                new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        String encoding = null;
        try {
            encoding = this.resHeader.get("content-encoding");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encoding;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public byte[] getResData() {
        return this.resData;
    }

    /**
     * Decodes the bytes left by decodeResData; returns null when there are none or when the
     * charset is not supported.
     */
    public String getJsonResData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21418,
                new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        String jsonData = null;
        try {
            if (this.resData != null) {
                jsonData = new String(this.resData, getCharset());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    public void disconnect() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21419, new Class[0],
                void.class).isSupported) {
            return;
        }
        // Closes the output, data and gzip streams that are set, then the socket through
        // SocketClient.closeSocket, which treats a null socket as a no-op.
        try {
            if (this.os != null) {
                this.os.close();
            }
            if (this.dis != null) {
                this.dis.close();
            }
            if (this.zis != null) {
                this.zis.close();
            }
            SocketClient.closeSocket(this.socket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
