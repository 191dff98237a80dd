/*
 * Runs a loopback HTTP proxy for media streams. getLocalUrl files each real URL under a random
 * UUID and returns a localhost address for it. The accept thread hands each connection to an
 * IMProxyTask, which parses the request with IMHttpHeader and maps the UUID back to the real URL.
 * The task then fetches that URL through an HttpClient whose parser also takes ICY status lines,
 * and streams the status, headers and body back. The static isRunning flag is shared by the accept
 * loop, every streaming task and getInstance. Most methods first offer the call to PatchProxy, and
 * a supported result replaces the body.
 */
package com.telmerex.net.imusic.util;

import android.util.Log;

import com.telmerex.imusic.utils.URLUtils;
import com.telmerex.net.util.IMProxyUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseFactory;
import org.apache.http.ParseException;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionOperator;
import org.apache.http.conn.OperatedClientConnection;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.DefaultClientConnection;
import org.apache.http.impl.conn.DefaultClientConnectionOperator;
import org.apache.http.impl.conn.DefaultResponseParser;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.io.HttpMessageParser;
import org.apache.http.io.SessionInputBuffer;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicLineParser;
import org.apache.http.message.ParserCursor;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.CharArrayBuffer;

/**
 * 过度代理Controller
 *
 */
public class IMStreamProxy implements Runnable {
    private static final String LOG_TAG = IMStreamProxy.class.getName();
    /**
     * Time to wait for a client connection before accept() times out, in milliseconds
     */
    private static final int SOCKET_TIME_OUT = 30000;

    /**
     * Read by every PatchProxy.proxy call in this class. When the returned result reports
     * isSupported, that result is returned and the method body below it is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Shared by all callers of getInstance, and replaced whenever isRunning is false, so a stopped
     * server is never handed out again.
     */
    private static IMStreamProxy instance;

    /**
     * Static, so one flag is read by the accept loop in run() and by the streaming loop of every
     * IMProxyTask. stop() clears it for all of them at once, and start() sets it again.
     */
    private static boolean isRunning = true;

    private ServerSocket socket;
    /**
     * Starts at 0 so that init() binds to any free port, then holds the port the system chose.
     * getLocalUrl builds every local address from it.
     */
    private int port = 0;
    private Thread thread;

    /**
     * Maps each UUID key to its real URL. getLocalUrl fills it, and getRealUrl reads it from the
     * task threads.
     */
    private Map<String, String> urlMap = new HashMap<String, String>();

    /**
     * If init cannot bind, socket stays null, so start() throws IllegalStateException. That
     * exception is only printed, and the instance then exists with no server thread.
     */
    private IMStreamProxy() {
        try {
            init();
            start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static IMStreamProxy getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 21655,
                new Class[0], IMStreamProxy.class);
        if (result.isSupported) {
            return (IMStreamProxy) result.result;
        }
        // A new server with a new port is built on first use and again after stop(). Addresses
        // handed out earlier still name the old port and resolve only through the old instance's
        // map.
        if (instance == null || !isRunning) {
            instance = new IMStreamProxy();
        }
        return instance;
    }

    public int getPort() {
        return port;
    }

    /**
     * Initializes the proxy. Creates a new ServerSocket on an available port.
     * Must be called before <code>start</code>.
     */
    public void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21656, new Class[0],
                void.class).isSupported) {
            return;
        }
        try {
            socket = new ServerSocket(port, 0, InetAddress.getByAddress(new byte[]{127, 0, 0, 1}));
            // accept() then throws SocketTimeoutException after 30000 ms with no client. run()
            // logs it and re-checks isRunning, so a stop() takes effect within about 30 s even if
            // no player connects.
            socket.setSoTimeout(SOCKET_TIME_OUT);
            port = socket.getLocalPort();
            urlMap = new HashMap<String, String>();
            Log.d(LOG_TAG, "port " + port + " obtained");
        } catch (UnknownHostException e) {
            Log.e(LOG_TAG, "Error initializing server", e);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error initializing server", e);
        }
    }

    /**
     * Begins the thread that accepts incoming connections.
     * 'init' must have already been called
     */
    public void start() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21657, new Class[0],
                void.class).isSupported) {
            return;
        }
        // init() leaves socket null when binding fails, and this check keeps a thread from being
        // started with no socket to accept on.
        if (socket == null) {
            throw new IllegalStateException("Cannot start proxy; it has not been initialized.");
        }
        // Set before the thread starts, so run() does not find the flag still cleared by an
        // earlier stop().
        isRunning = true;
        thread = new Thread(this);
        thread.start();
    }

    /**
     * True once getInstance has built any instance, even one that has since been stopped or that
     * failed to bind.
     */
    public static boolean isLocalProxyServerExist() {
        if (instance == null) {
            return false;
        }
        return true;
    }

    public void stop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21658, new Class[0],
                void.class).isSupported) {
            return;
        }
        // Only clears the shared flag; the server socket stays open. The accept loop ends after
        // its next accept returns or times out, and each running stream ends before its next read.
        isRunning = false;
        Log.d(LOG_TAG, "local proxy server stop");
    }

    /**
     * Accept loop on the thread made by start(). It runs until isRunning is cleared and never
     * handles a request itself.
     */
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21659, new Class[0],
                void.class).isSupported) {
            return;
        }
        Log.d(LOG_TAG, "running");
        while (isRunning) {
            try {
                // Blocks for at most SOCKET_TIME_OUT. A timeout arrives as an IOException, is
                // logged by the catch below, and the loop goes round again.
                Socket client = socket.accept();
                if (client != null) {
                    Log.d(LOG_TAG, "client connected");
                    // One thread per connection, so a long stream does not hold up the next
                    // accept.
                    new IMProxyTask(client).start();
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "Error connecting to client", e);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d(LOG_TAG, "Proxy interrupted. Shutting down.");
    }

    public String getLocalUrl(String realUrl) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{realUrl}, this, changeQuickRedirect, false, 21660,
                new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (realUrl == null || realUrl.contains("localhost")) {
            return realUrl;
        }
        if (URLUtils.isHttpUrl(realUrl)) {
            // A fresh key is made on every call, so the same URL asked for twice gets two keys and
            // two map entries.
            String uuid = UUID.randomUUID().toString();
            urlMap.put(uuid, realUrl);
            // The proxy socket speaks plain http, so an https stream gets an http local address
            // too; download() makes the https connection to the real host.
            if (realUrl.startsWith("https")) {
                return String.format("http://localhost:%d/%s", getPort(), uuid);
            } else {
                return String.format("http://localhost:%d/%s", getPort(), uuid);
            }
        } else {
            return realUrl;
        }
    }

    /**
     * Called from task threads through IMHttpHeader.readHeader, with the request path minus its
     * leading slash.
     */
    public String getRealUrl(String uuid) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{uuid}, this, changeQuickRedirect, false, 21661,
                new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Only keys handed out by getLocalUrl resolve. An unknown key gives null, so the request is
        // not forwarded anywhere.
        if (urlMap.containsKey(uuid)) {
            return urlMap.get(uuid);
        } else {
            return null;
        }
    }

    /**
     * Serves one player connection on its own thread: it reads the request, fetches the real URL,
     * and relays the response.
     */
    class IMProxyTask extends Thread {
        private static final String TAG = "IMProxyTask";
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Closed by processRequest after streaming, and again by the finally block in run().
         */
        Socket clientSocket;

        public IMProxyTask(Socket s) {
            clientSocket = s;
        }

        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21666, new Class[0],
                    void.class).isSupported) {
                return;
            }
            super.run();
            try {
                // readRequest returns null for an unreadable or unknown request. processRequest
                // then returns at once and leaves the close to the finally block.
                processRequest(readRequest(clientSocket), clientSocket);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // processRequest closes the client only once it streams; a request it drops or
                // fails before that is closed here, so the player is not left waiting.
                try {
                    clientSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Returns null when the stream cannot be read or when no header lines were kept, and
         * processRequest then drops the request.
         */
        private IMHttpHeader readRequest(Socket client) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{client}, this, changeQuickRedirect, false, 21667,
                    new Class[]{Socket.class}, IMHttpHeader.class);
            if (result.isSupported) {
                return (IMHttpHeader) result.result;
            }
            IMHttpHeader request;
            try {
                request = IMHttpHeader.readHeader(client.getInputStream());
            } catch (IOException e) {
                Log.e(TAG, "Error parsing request", e);
                return null;
            }

            // The list is empty when the request line has no recognised method, when its path is
            // no known key, and when a blank line follows the request line directly.
            if (request.getHeader().size() == 0) {
                Log.i(TAG, "Proxy client closed connection without a request.");
                return null;
            }
            return request;
        }

        /**
         * Returns the upstream response, or null after an I/O or protocol error. A fresh
         * connection manager is made on each call, so each task uses its own single connection.
         */
        private HttpResponse download(IMHttpHeader request) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 21668,
                    new Class[]{IMHttpHeader.class}, HttpResponse.class);
            if (result.isSupported) {
                return (HttpResponse) result.result;
            }
            // The seed client only supplies default params. The client that runs the request uses
            // MyClientConnManager, so responses go through IcyLineParser. http on default port 80
            // and https on default port 443 are registered.
            DefaultHttpClient seed = new DefaultHttpClient();
            HttpResponse response = null;
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            SingleClientConnManager mgr = new MyClientConnManager(seed.getParams(), registry);

            DefaultHttpClient http = new DefaultHttpClient(mgr, seed.getParams());
            HttpRequestBase hr = null;
            // Only these three method names are turned into a request.
            if (request.method.equals(IMHttpHeader.METHOD_GET)) {
                hr = IMProxyUtil.getInstance().createHttpGet(request.realUrl);
            } else if (request.method.equals(IMHttpHeader.METHOD_POST)) {
                hr = IMProxyUtil.getInstance().createHttpPost(request.realUrl);
            } else if (request.method.equals(IMHttpHeader.METHOD_CONNECT)) {
                //not support https at the moment, try nonetheless
                hr = IMProxyUtil.getInstance().createHttpGet(request.realUrl);
            }

            try {
                // Copies the player's header lines except Host, which addHeaderString already
                // dropped, so headers such as Range reach the real server. Example: "Range:
                // bytes=1000-" gives the key "Range" and the value "bytes=1000-".
                for (int i = 0; i < request.headerList.size(); i++) {
                    try {
                        String header = request.headerList.get(i);
                        if (header == null || !header.contains(":")) {
                            continue;
                        }
                        int index = header.indexOf(":");
                        int length = header.length();
                        // Skips a line whose colon comes first or last, such as ": x" or
                        // "Accept:", because the key or the value would be empty.
                        if (index <= 0 || (index + 1) >= length) {
                            continue;
                        }
                        String key = header.substring(0, index);
                        String value = header.substring(index + 1);
                        // Only one space after the colon is trimmed, so "Key:  v" is sent with the
                        // value " v".
                        if (value != null && value.startsWith(" ")) {
                            value = value.substring(1);
                        }
                        hr.addHeader(key, value);
                    } catch (Exception e) {
                        // A bad header line is printed and skipped, so the remaining lines are
                        // still copied.
                        e.printStackTrace();
                    }
                }
                Log.d(TAG, "starting download");
                // Goes through MyClientConnManager, so a server answering with an ICY status line
                // is parsed instead of rejected.
                response = http.execute(hr);
                Log.d(TAG, "downloaded");
            } catch (ClientProtocolException e) {
                Log.e(TAG, "Error downloading", e);
            } catch (IOException e) {
                Log.e(TAG, "Error downloading", e);
            }
            return response;
        }

        private void processRequest(IMHttpHeader request,
                                    Socket client) throws IllegalStateException,
                IOException {
            if (PatchProxy.proxy(new Object[]{request, client}, this, changeQuickRedirect, false, 21669,
                    new Class[]{IMHttpHeader.class, Socket.class}, void.class).isSupported) {
                return;
            }
            // Nothing is written for a null request or a failed download. The finally block in
            // run() closes the socket, so the player sees the connection end without a response.
            if (request == null) {
                return;
            }

            Log.d(TAG, "processing");

            HttpResponse response = download(request);
            if (response == null) {
                return;
            }
            Log.d(TAG, "downloading...");
            // The upstream body is read as it arrives and relayed chunk by chunk. A live stream
            // with no end keeps flowing until either side closes or isRunning is cleared.
            InputStream data = response.getEntity().getContent();
            StatusLine status = response.getStatusLine();
            // The status line is reused as parsed. For an ICY reply, IcyLineParser has already
            // made "ICY 200 OK" read as "HTTP/1.0 200 OK" here.
            HttpResponse proxyResponse = new BasicHttpResponse(status);
            proxyResponse.setHeaders(response.getAllHeaders());
            // The entity's stream is already de-chunked and the body ends when the client socket
            // closes, so an upstream Transfer-Encoding header is not passed on.
            proxyResponse.removeHeaders(HTTP.TRANSFER_ENCODING);

            Log.d(TAG, "reading headers");

            // Each line ends in a bare "\n", and a lone "\n" closes the header block. The body
            // follows straight after it.
            StringBuilder httpString = new StringBuilder();
            httpString.append(proxyResponse.getStatusLine().toString()).append(
                    "\n");

            Header[] headers = proxyResponse.getAllHeaders();
            for (Header h : headers) {
                httpString.append(h.getName()).append(": ")
                        .append(h.getValue()).append("\n");
            }
            httpString.append("\n");

            Log.d(TAG, "headers done");

            try {
                // The header text is encoded with the platform default charset.
                byte[] buffer = httpString.toString().getBytes();
                int readBytes = -1;
                Log.d(TAG, "writing to client");
                // Write the headers
                client.getOutputStream().write(buffer, 0, buffer.length);
                // Flush the message out
                client.getOutputStream().flush();

                // Start streaming content
                byte[] buff = new byte[1024 * 50];
                // Each pass reads up to 51200 bytes and writes exactly the number read. The loop
                // ends at end of stream or when stop() clears isRunning, and the finally block
                // then closes both streams.
                while (IMStreamProxy.isRunning
                        && (readBytes = data.read(buff, 0, buff.length)) != -1) {
                    client.getOutputStream().write(buff, 0, readBytes);
                }

            } catch (Exception e) {
                // A read or write failure, such as the player closing its end, is only logged
                // here, and the finally block still closes both streams.
                Log.e("", e.getMessage(), e);
            } finally {
                if (data != null) {
                    data.close();
                }
                client.close();
            }
        }
    }

    /**
     * Its only change is the connection operator it creates, whose connections build their
     * response parser on IcyLineParser.
     */
    class MyClientConnManager extends SingleClientConnManager {
        public static ChangeQuickRedirect changeQuickRedirect;

        private MyClientConnManager(HttpParams params,
                                    SchemeRegistry schreg) {
            super(params, schreg);
        }

        /**
         * Called from the SingleClientConnManager constructor with the scheme registry built in
         * download().
         */
        @Override
        public ClientConnectionOperator createConnectionOperator(
                SchemeRegistry sr) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{sr}, this, changeQuickRedirect, false, 21673,
                    new Class[]{SchemeRegistry.class}, ClientConnectionOperator.class);
            if (result.isSupported) {
                return (ClientConnectionOperator) result.result;
            }
            return new MyClientConnectionOperator(sr);
        }

    }

    /**
     * Creates MyClientConnection in place of the default connection type, and changes nothing
     * else.
     */
    class MyClientConnectionOperator extends DefaultClientConnectionOperator {
        public static ChangeQuickRedirect changeQuickRedirect;

        public MyClientConnectionOperator(SchemeRegistry sr) {
            super(sr);
        }

        @Override
        public OperatedClientConnection createConnection() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21675,
                    new Class[0], OperatedClientConnection.class);
            if (result.isSupported) {
                return (OperatedClientConnection) result.result;
            }
            return new MyClientConnection();
        }

    }

    /**
     * Differs from the default connection only in the line parser that its response parser uses.
     */
    class MyClientConnection extends DefaultClientConnection {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public HttpMessageParser createResponseParser(
                final SessionInputBuffer buffer,
                final HttpResponseFactory responseFactory, final HttpParams params) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{buffer, responseFactory, params}, this,
                    changeQuickRedirect, false, 21674,
                    new Class[]{SessionInputBuffer.class, HttpResponseFactory.class, HttpParams.class},
                    HttpMessageParser.class);
            if (result.isSupported) {
                return (HttpMessageParser) result.result;
            }
            // DefaultResponseParser reads the status line and headers with the line parser given
            // here, so IcyLineParser decides what counts as a status line.
            return new DefaultResponseParser(buffer, new IcyLineParser(),
                    responseFactory, params);
        }

    }

    /**
     * Accepts status lines that begin with "ICY" and reads them as HTTP/1.0. Any other line is
     * handled by BasicLineParser.
     */
    private class IcyLineParser extends BasicLineParser {
        private static final String ICY_PROTOCOL_NAME = "ICY";
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public boolean hasProtocolVersion(final CharArrayBuffer buffer,
                                          final ParserCursor cursor) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{buffer, cursor}, this, changeQuickRedirect,
                    false, 21670, new Class[]{CharArrayBuffer.class, ParserCursor.class}, boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            // A normal HTTP/x.y start is accepted as it is, and the ICY checks below run only when
            // that check fails.
            boolean superFound = super
                    .hasProtocolVersion(buffer, cursor);
            if (superFound) return true;
            int index = cursor.getPos();
            final int protolength = ICY_PROTOCOL_NAME.length();
            final int bufferLength = buffer.length();

            if (bufferLength < protolength) {
                return false; // not long enough for "ICY"
            }
            // Example: for "  ICY 200 OK" with the cursor at 0, index skips two spaces to 2 and
            // characters 2 to 5 read "ICY", so the result is true. With a negative position, the
            // last three characters are compared instead.
            if (index < 0) {
                // end of line, no tolerance for trailing whitespace
                index = bufferLength - protolength;
            } else if (index == 0) {
                // beginning of line, tolerate leading whitespace
                while ((index < bufferLength)
                        && HTTP.isWhitespace(buffer.charAt(index))) {
                    index++;
                }
            }
            // Any other positive position is compared as given, without skipping whitespace.
            return index + protolength <= bufferLength
                    && buffer.substring(index, index + protolength).equals(
                    ICY_PROTOCOL_NAME);
        }

        @Override
        public ProtocolVersion parseProtocolVersion(
                final CharArrayBuffer buffer, final ParserCursor cursor)
                throws ParseException {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{buffer, cursor}, this, changeQuickRedirect,
                    false, 21671, new Class[]{CharArrayBuffer.class, ParserCursor.class}, ProtocolVersion.class);
            if (result.isSupported) {
                return (ProtocolVersion) result.result;
            }

            if (buffer == null) {
                throw new IllegalArgumentException(
                        "Char array buffer may not be null");
            }
            if (cursor == null) {
                throw new IllegalArgumentException(
                        "Parser cursor may not be null");
            }

            final int protolength = ICY_PROTOCOL_NAME.length();

            final int indexFrom = cursor.getPos();
            final int indexTo = cursor.getUpperBound();
            skipWhitespace(buffer, cursor);
            // Example: for "ICY 200 OK" at position 0, i is 0 and 0 + 3 + 4 = 7 is within the
            // upper bound 10, so parsing goes on. "ICY 2" would throw, because 7 is past its bound
            // of 5.
            int i = cursor.getPos();
            // long enough for the protocol name and a version?
            if (i + protolength + 4 > indexTo) {
                throw new ParseException("Not a valid protocol version: "
                        + buffer.substring(indexFrom, indexTo));
            }
            boolean ok = buffer.substring(i, i + protolength).equals(
                    ICY_PROTOCOL_NAME);

            if (!ok) {
                // A line long enough but without the ICY prefix gets the standard HTTP/x.y
                // parsing.
                return super.parseProtocolVersion(buffer, cursor);
            }

            // The cursor moves past "ICY" so the status code is parsed next. The version reads as
            // HTTP/1.0 because createProtocolVersion keeps the parser's HTTP protocol name.
            cursor.updatePos(i + protolength);
            return createProtocolVersion(1, 0);

        }

        @Override
        public StatusLine parseStatusLine(final CharArrayBuffer buffer,
                                          final ParserCursor cursor) throws ParseException {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{buffer, cursor}, this, changeQuickRedirect,
                    false, 21672, new Class[]{CharArrayBuffer.class, ParserCursor.class}, StatusLine.class);
            if (result.isSupported) {
                return (StatusLine) result.result;
            }
            // BasicLineParser.parseStatusLine calls the parseProtocolVersion above, and that is
            // where an ICY line is handled.
            return super.parseStatusLine(buffer, cursor);
        }
    }

    /**
     * Holds one parsed player request: its method, the real URL found for its path, and at most 17
     * header lines, none of them starting with Host.
     */
    static class IMHttpHeader {

        public static final String METHOD_GET = "GET";
        public static final String METHOD_POST = "POST";
        public static final String METHOD_CONNECT = "CONNECT";
        /**
         * Longest line kept, in characters. A longer line is cut at this length, and the rest is
         * read as the next line.
         */
        public static final int MAXLINESIZE = 8192;
        public static ChangeQuickRedirect changeQuickRedirect;
        private List<String> headerList = new ArrayList<String>();
        private String method = null;
        /**
         * Null until readHeader matches the path to a known key, and it stays null for an unknown
         * path.
         */
        private String realUrl = null;

        /**
         * Takes each byte read as one char. Example: "GET /k HTTP/1.1\r\n" gives the method "GET"
         * and looks up the key "k".
         */
        public static final IMHttpHeader readHeader(InputStream is)
                throws IOException {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{is}, null, changeQuickRedirect, true, 21662,
                    new Class[]{InputStream.class}, IMHttpHeader.class);
            if (result.isSupported) {
                return (IMHttpHeader) result.result;
            }
            IMHttpHeader header = new IMHttpHeader();
            StringBuilder sb = new StringBuilder();
            do {
                char b = (char) is.read();
                if (b == '\n') {
                    break;
                }
                sb.append(b);
                if (sb.length() == MAXLINESIZE) {
                    break;
                }
            } while (true);
            // The method is matched anywhere in the line, not only at its start. Without a match,
            // or for a path that is no known key, an empty header is returned.
            if (sb.toString().contains(METHOD_CONNECT) || sb.toString().contains(METHOD_GET) || sb.toString().contains(METHOD_POST)) {
                // Example line "GET /abc HTTP/1.1\r": the first token is "GET", the second is
                // "/abc", and dropping its first character gives the key "abc".
                StringTokenizer st = new StringTokenizer(sb.toString());
                header.method = st.nextToken();
                String url = st.nextToken();
                url = url.substring(1);
                header.realUrl = IMStreamProxy.getInstance().getRealUrl(url);
                if (header.realUrl == null) {
                    return header;
                }
            }else {
                return header;
            }
            do {
                sb = new StringBuilder();
                do {
                    char b = (char) is.read();
                    if (b == '\n') {
                        break;
                    }
                    sb.append(b);
                    if (sb.length() == MAXLINESIZE) {
                        break;
                    }
                } while (true);
                // A line of at most one character, such as the "\r" of the blank line after the
                // headers, ends the request. A list already over 16 entries also ends it, which
                // caps the kept lines at 17.
                if (sb.length() <= 1 || !header.notTooLong()) {
                    break;
                }
                // Cuts off the last character, normally the "\r" before "\n"; addHeaderString
                // removes any "\r" still left.
                header.addHeaderString(sb.substring(0, sb.length() - 1));
            } while (true);
            return header;
        }

        private void addHeaderString(String header) {
            if (PatchProxy.proxy(new Object[]{header}, this, changeQuickRedirect, false, 21663,
                    new Class[]{String.class}, void.class).isSupported) {
                return;
            }
            header = header.replaceAll("\r", "");
            // Host lines are dropped so that the outgoing request does not carry the localhost
            // address. startsWith is case sensitive, so only lines starting with "Host" match.
            if (!header.startsWith("Host")) {
                headerList.add(header);
            }
        }

        /**
         * Rebuilds the kept header lines with CRLF endings and a closing blank line. The request
         * line is not included.
         */
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21664,
                    new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            StringBuilder sb = new StringBuilder();
            for (String s : headerList) {
                sb.append(s).append("\r\n");
            }
            sb.append("\r\n");
            return sb.toString();
        }

        /**
         * Checked before each line is added, so the list stops growing once it holds 17 entries.
         */
        public boolean notTooLong() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21665,
                    new Class[0], boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            return headerList.size() <= 16;
        }

        /**
         * readRequest checks the size of this list to reject a request.
         */
        public List<String> getHeader() {
            return headerList;
        }

        public void setHeader(List<String> headerList) {
            this.headerList = headerList;
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

    }

}
