package com.cn21.sdk.ecloud.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the cloud drive's REST server (ECloudConfig.apiBaseUrl), on 127.0.0.1, keeping
 * folders and files in memory. Every call must carry a known AccessToken and a Signature made with
 * the app secret over "AccessToken=..&Operate=<METHOD>&RequestURI=<path>&Date=<Date header>" (download
 * links need the token only, in the header or their own AccessToken parameter; SDK reports need neither);
 * answers are the XML the SDK's analyses read, errors are <error><code/><message/></error>.
 */
public class CloudServer {
    static class Node {
        long id;
        long parentId;
        String name;
        boolean folder;
        byte[] data;
        String md5;
        String owner;
    }

    static class Upload {
        long id;
        long parentId;
        String name;
        long size;
        String md5;
        String owner;
        ByteArrayOutputStream received = new ByteArrayOutputStream();
    }

    private final HttpServer server;
    private final String appSecret;
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<Long, Node> nodes = new HashMap<Long, Node>();
    private final Map<Long, Upload> uploads = new HashMap<Long, Upload>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final List<String> reports = new ArrayList<String>();

    public CloudServer(String appSecret) throws IOException {
        this.appSecret = appSecret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    route(ex);
                } catch (Exception e) {
                    send(ex, 500, error("InternalError", String.valueOf(e.getMessage())));
                }
            }
        });
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void addAccount(String account, String accessToken) {
        tokens.put(accessToken, account);
    }

    public void stop() {
        server.stop(0);
    }

    /** The SDK reports (JSON) received at /reportSdkAction.action. */
    public synchronized List<String> reports() {
        return new ArrayList<String>(reports);
    }

    /** The bytes of the account's file of that name, or null. */
    public synchronized byte[] fileData(String account, String name) {
        for (Node n : nodes.values()) {
            if (!n.folder && n.name.equals(name) && n.owner.equals(account)) {
                return n.data;
            }
        }
        return null;
    }

    private synchronized void route(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        byte[] body = ex.getRequestBody().readAllBytes();
        if (path.equals("/reportSdkAction.action") && "POST".equals(method)) {
            String json = new String(body, "UTF-8");
            if (!json.startsWith("{")) {
                send(ex, 400, error("InvalidArgument", "report is no JSON"));
                return;
            }
            reports.add(json);
            send(ex, 200, "");
            return;
        }
        String token = ex.getRequestHeaders().getFirst("AccessToken");
        // a download link carries its token (a player that streams it sends no headers)
        String query = ex.getRequestURI().getQuery();
        if (token == null && path.startsWith("/download/") && query != null && query.startsWith("AccessToken=")) {
            token = query.substring("AccessToken=".length());
        }
        String account = token == null ? null : tokens.get(token);
        if (account == null) {
            send(ex, 400, error("InvalidSessionKey", "unknown access token"));
            return;
        }
        // A download link is handed to the account by getFileDownloadUrl; it needs the token only.
        if (path.startsWith("/download/")) {
            Node n = nodes.get(Long.parseLong(path.substring(10)));
            if (n == null || n.folder || !n.owner.equals(account)) {
                send(ex, 404, error("FileNotFound", "no such file"));
                return;
            }
            ex.sendResponseHeaders(200, n.data.length == 0 ? -1 : n.data.length);
            OutputStream out = ex.getResponseBody();
            out.write(n.data);
            out.close();
            return;
        }
        String date = ex.getRequestHeaders().getFirst("Date");
        String expected = hmac(appSecret, "AccessToken=" + token + "&Operate=" + method + "&RequestURI=" + path + "&Date=" + date);
        if (date == null || !expected.equals(ex.getRequestHeaders().getFirst("Signature"))) {
            send(ex, 400, error("InvalidSignature", "signature does not match"));
            return;
        }
        if (path.startsWith("/upload/") && "PUT".equals(method)) {
            Upload u = uploads.get(Long.parseLong(path.substring(8)));
            if (u == null || !u.owner.equals(account)) {
                send(ex, 404, error("UploadFileNotFound", "no such upload"));
                return;
            }
            u.received.write(body);
            send(ex, 200, "");
            return;
        }
        Map<String, String> p = params(ex.getRequestURI().getRawQuery());
        if ("POST".equals(method)) {
            p.putAll(params(new String(body, "UTF-8")));
        }
        String action = path.substring(1);
        if (action.equals("listFiles.action")) {
            long folderId = p.containsKey("folderId") ? Long.parseLong(p.get("folderId")) : 0;
            StringBuilder sb = new StringBuilder("<listFiles><lastRev>" + ids.get() + "</lastRev>");
            sb.append(listing(account, folderId, null));
            send(ex, 200, sb.append("</listFiles>").toString());
        } else if (action.equals("searchFiles.action")) {
            send(ex, 200, "<searchFiles>" + listing(account, -1, p.get("filename")) + "</searchFiles>");
        } else if (action.equals("createFolder.action")) {
            String name = p.get("folderName");
            if (name == null || name.length() == 0) {
                send(ex, 400, error("InvalidArgument", "folderName missing"));
                return;
            }
            long parent = p.containsKey("parentFolderId") ? Long.parseLong(p.get("parentFolderId")) : 0;
            if (find(account, parent, name) != null) {
                send(ex, 400, error("FileAlreadyExists", name + " exists"));
                return;
            }
            Node n = add(account, parent, name, true, null);
            send(ex, 200, folderXml(n));
        } else if (action.equals("renameFolder.action") || action.equals("renameFile.action")) {
            Node n = nodes.get(Long.parseLong(p.containsKey("folderId") ? p.get("folderId") : p.get("fileId")));
            String dest = p.containsKey("destFolderName") ? p.get("destFolderName") : p.get("destFileName");
            if (n == null || !n.owner.equals(account)) {
                send(ex, 400, error("FileNotFound", "no such item"));
                return;
            }
            n.name = dest;
            send(ex, 200, n.folder ? folderXml(n) : fileXml(n));
        } else if (action.equals("deleteFolder.action") || action.equals("deleteFile.action")) {
            Node n = nodes.get(Long.parseLong(p.containsKey("folderId") ? p.get("folderId") : p.get("fileId")));
            if (n == null || !n.owner.equals(account)) {
                send(ex, 400, error("FileNotFound", "no such item"));
                return;
            }
            delete(n);
            send(ex, 200, "");
        } else if (action.equals("createUploadFile.action")) {
            Upload u = new Upload();
            u.id = ids.incrementAndGet();
            u.parentId = p.containsKey("parentFolderId") ? Long.parseLong(p.get("parentFolderId")) : 0;
            u.name = p.get("fileName");
            u.size = Long.parseLong(p.get("size"));
            u.md5 = p.get("md5");
            u.owner = account;
            uploads.put(u.id, u);
            send(ex, 200, "<uploadFile><uploadFileId>" + u.id + "</uploadFileId><fileUploadUrl>" + baseUrl() + "/upload/" + u.id
                    + "</fileUploadUrl><fileDataExists>0</fileDataExists></uploadFile>");
        } else if (action.equals("getUploadFileStatus.action")) {
            Upload u = uploads.get(Long.parseLong(p.get("uploadFileId")));
            if (u == null || !u.owner.equals(account)) {
                send(ex, 400, error("UploadFileNotFound", "no such upload"));
                return;
            }
            send(ex, 200, "<uploadFile><uploadFileId>" + u.id + "</uploadFileId><size>" + u.received.size() + "</size><fileUploadUrl>"
                    + baseUrl() + "/upload/" + u.id + "</fileUploadUrl></uploadFile>");
        } else if (action.equals("commitUploadFile.action")) {
            Upload u = uploads.get(Long.parseLong(p.get("uploadFileId")));
            if (u == null || !u.owner.equals(account)) {
                send(ex, 400, error("UploadFileNotFound", "no such upload"));
                return;
            }
            byte[] data = u.received.toByteArray();
            if (data.length != u.size || !md5(data).equalsIgnoreCase(p.get("fileMd5"))) {
                send(ex, 400, error("UploadFileVerifyFailed", "size or md5 differs"));
                return;
            }
            uploads.remove(u.id);
            Node n = add(account, u.parentId, u.name, false, data);
            send(ex, 200, fileXml(n));
        } else if (action.equals("getFileDownloadUrl.action")) {
            Node n = nodes.get(Long.parseLong(p.get("fileId")));
            if (n == null || n.folder || !n.owner.equals(account)) {
                send(ex, 400, error("FileNotFound", "no such file"));
                return;
            }
            send(ex, 200, "<fileDownloadUrl><fileId>" + n.id + "</fileId><fileDownloadUrl>" + baseUrl() + "/download/" + n.id
                    + "?AccessToken=" + token + "</fileDownloadUrl></fileDownloadUrl>");
        } else if (action.equals("getUserInfo.action")) {
            long used = 0;
            for (Node n : nodes.values()) {
                if (!n.folder && n.owner.equals(account)) {
                    used += n.data.length;
                }
            }
            long capacity = 10L * 1024 * 1024 * 1024;
            send(ex, 200, "<userInfo><loginName>" + account + "</loginName><capacity>" + capacity + "</capacity><available>"
                    + (capacity - used) + "</available><maxFilesize>" + (2L * 1024 * 1024 * 1024) + "</maxFilesize></userInfo>");
        } else {
            send(ex, 400, error("InvalidArgument", "unknown action " + action));
        }
    }

    private String listing(String account, long folderId, String nameLike) {
        List<Node> folders = new ArrayList<Node>();
        List<Node> files = new ArrayList<Node>();
        for (Node n : nodes.values()) {
            boolean in = nameLike == null ? n.parentId == folderId : n.name.contains(nameLike);
            if (n.owner.equals(account) && in) {
                (n.folder ? folders : files).add(n);
            }
        }
        StringBuilder sb = new StringBuilder("<fileList><count>" + (folders.size() + files.size()) + "</count>");
        for (Node n : folders) {
            sb.append(folderXml(n));
        }
        for (Node n : files) {
            sb.append(fileXml(n));
        }
        return sb.append("</fileList>").toString();
    }

    private Node find(String account, long parent, String name) {
        for (Node n : nodes.values()) {
            if (n.owner.equals(account) && n.parentId == parent && n.name.equals(name)) {
                return n;
            }
        }
        return null;
    }

    private Node add(String account, long parent, String name, boolean folder, byte[] data) throws Exception {
        Node n = new Node();
        n.id = ids.incrementAndGet();
        n.parentId = parent;
        n.name = name;
        n.folder = folder;
        n.data = data;
        n.md5 = data == null ? null : md5(data);
        n.owner = account;
        nodes.put(n.id, n);
        return n;
    }

    private void delete(Node n) {
        for (Node c : new ArrayList<Node>(nodes.values())) {
            if (c.parentId == n.id) {
                delete(c);
            }
        }
        nodes.remove(n.id);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String folderXml(Node n) {
        return "<folder><id>" + n.id + "</id><name>" + esc(n.name) + "</name><parentId>" + n.parentId + "</parentId></folder>";
    }

    private static String fileXml(Node n) {
        return "<file><id>" + n.id + "</id><name>" + esc(n.name) + "</name><size>" + n.data.length + "</size><md5>" + n.md5
                + "</md5><parentId>" + n.parentId + "</parentId></file>";
    }

    private static String error(String code, String message) {
        return "<error><code>" + code + "</code><message>" + esc(message) + "</message></error>";
    }

    private static void send(HttpExchange ex, int code, String xml) throws IOException {
        byte[] b = xml.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        OutputStream out = ex.getResponseBody();
        out.write(b);
        out.close();
    }

    private static Map<String, String> params(String q) throws Exception {
        Map<String, String> m = new HashMap<String, String>();
        if (q == null || q.length() == 0) {
            return m;
        }
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return m;
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    static String hmac(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes("UTF-8"))) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
