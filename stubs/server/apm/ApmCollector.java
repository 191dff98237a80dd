/*
 * Stand-in for the app-monitoring SDK's collector (com.cn21.ued), which can't be had: hands out
 * sessions and takes the packages, exception reports and screenshots the SDK posts, parsing the
 * protobuf bodies with the SDK's own message classes and keeping them. Listens on 127.0.0.1 only;
 * point the SDK at url() with GlobalState.reportHost (or -Dued.apm.host).
 */
package server.apm;

import com.cn21.ued.apm.traffic.AppExceptionProto.AppException;
import com.cn21.ued.apm.traffic.ProtoMessage.HttpResponse2;
import com.cn21.ued.apm.traffic.ProtoMessage.PackageData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApmCollector {
    /** Codes the SDK knows: 0 taken, -2 a body that does not parse, -4 no product id. */
    static final int OK = 0;
    static final int BAD_BODY = -2;
    static final int NO_PID = -4;

    private final HttpServer http;
    private final List<String> sessions = Collections.synchronizedList(new ArrayList<String>());
    private final List<PackageData> packages = Collections.synchronizedList(new ArrayList<PackageData>());
    private final List<AppException> exceptions = Collections.synchronizedList(new ArrayList<AppException>());
    private final List<byte[]> screenshots = Collections.synchronizedList(new ArrayList<byte[]>());

    private ApmCollector(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/pb/appReportRest/getSession", ex -> answer(ex, session(ex)));
        http.createContext("/pb/appReportRest/package", ex -> answer(ex, pack(ex)));
        http.createContext("/pb/appReportRest/exception", ex -> answer(ex, exception(ex)));
        http.createContext("/api/appReportRest/screenshot", ex -> {
            screenshots.add(ex.getRequestBody().readAllBytes());
            byte[] ok = "ok".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, ok.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(ok);
            }
        });
        http.start();
    }

    /** Starts a collector on the port (0: any free one). */
    public static ApmCollector start(int port) throws IOException {
        return new ApmCollector(port);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public List<String> sessions() {
        return new ArrayList<>(sessions);
    }

    public List<PackageData> packages() {
        return new ArrayList<>(packages);
    }

    public List<AppException> exceptions() {
        return new ArrayList<>(exceptions);
    }

    public List<byte[]> screenshots() {
        return new ArrayList<>(screenshots);
    }

    private HttpResponse2.Builder session(HttpExchange ex) throws IOException {
        Object taken = takePackage(ex);
        if (taken instanceof HttpResponse2.Builder) {
            return (HttpResponse2.Builder) taken;
        }
        String id = "s" + (sessions.size() + 1) + "-" + Long.toHexString(System.nanoTime());
        sessions.add(id);
        // 4: upload on any network (the SDK's batchSize).
        return reply(OK, "ok").setSessionId(id).setUploadStrategy(4);
    }

    private HttpResponse2.Builder pack(HttpExchange ex) throws IOException {
        Object taken = takePackage(ex);
        if (taken instanceof HttpResponse2.Builder) {
            return (HttpResponse2.Builder) taken;
        }
        packages.add((PackageData) taken);
        return reply(OK, "ok");
    }

    /** The posted package, or the refusal when it does not parse or names no product. */
    private static Object takePackage(HttpExchange ex) throws IOException {
        Map<String, String> query = query(ex);
        PackageData data = parsePackage(ex.getRequestBody().readAllBytes());
        if (data == null) {
            return reply(BAD_BODY, "bad package");
        }
        if (isEmpty(query.get("pid")) && isEmpty(data.getPid())) {
            return reply(NO_PID, "no pid");
        }
        return data;
    }

    private HttpResponse2.Builder exception(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        try {
            AppException report = AppException.PARSER.e(body);
            if (report.getFramesCount() == 0) {
                return reply(BAD_BODY, "no frames");
            }
            exceptions.add(report);
            return reply(OK, "ok");
        } catch (IOException e) {
            return reply(BAD_BODY, "bad report");
        }
    }

    private static PackageData parsePackage(byte[] body) {
        try {
            return PackageData.parseFrom(new ByteArrayInputStream(body));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static HttpResponse2.Builder reply(int code, String msg) {
        return HttpResponse2.newBuilder().setCode(code).setMsg(msg);
    }

    private static void answer(HttpExchange ex, HttpResponse2.Builder reply) throws IOException {
        byte[] bytes = reply.build().toByteArray();
        java.text.SimpleDateFormat date = new java.text.SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", java.util.Locale.ENGLISH);
        date.setTimeZone(java.util.TimeZone.getTimeZone("GMT+8"));
        ex.getResponseHeaders().add("uedDate", date.format(new java.util.Date()));
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty() || "null".equals(s);
    }
}
