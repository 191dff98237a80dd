/* Part of the stand-in for the app's server (see server.AppServer), which can't be had: the split file upload of the app's videos. */
package server.ring;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;

import server.AppServer;
import server.Call;
import server.State;

/**
 * The split upload (registered by RingCommands): each part is POSTed to .../appsplitfileupload with
 * its place and checksums in headers (seq, splitFileMD, uploadId, sessionId ...) and answered with
 * its etag; combine_split_file joins the parts named in etagSeq ("seq_etag,...") in that order,
 * checks the whole against fileMD and keeps the video ("uploaded_videos").
 */
class UploadCommands {
    void register(AppServer server) throws Exception {
        server.context(new java.net.URI(server.url()).getPath() + "/appsplitfileupload", ex -> part(server, ex));
        server.command("combine_split_file", UploadCommands::combine);
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static void part(AppServer server, HttpExchange ex) throws java.io.IOException {
        JSONObject answer;
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            ex.getRequestBody().transferTo(body);
            State.Session session = server.state().session(ex.getRequestHeaders().getFirst("sessionId"));
            String seq = ex.getRequestHeaders().getFirst("seq");
            String uploadId = ex.getRequestHeaders().getFirst("uploadId");
            String etag = md5(body.toByteArray());
            if (session == null || session.user == null) {
                answer = new JSONObject().put("resCode", "-10").put("resInfo", "请先登录");
            } else if (seq == null || uploadId == null || uploadId.isEmpty()
                    || !etag.equalsIgnoreCase(ex.getRequestHeaders().getFirst("splitFileMD"))) {
                answer = new JSONObject().put("resCode", "-4").put("resInfo", "分片校验失败");
            } else {
                synchronized (server.state()) {
                    server.state().list("upload_parts:" + uploadId).add(new JSONObject().put("seq", seq).put("etag", etag)
                            .put("data", Base64.getEncoder().encodeToString(body.toByteArray())));
                }
                answer = new JSONObject().put("resCode", "0").put("seq", seq).put("etag", etag);
            }
        } catch (Exception e) {
            throw new java.io.IOException(e);
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        AppServer.send(ex, 200, "application/json;charset=UTF-8", out);
    }

    private static JSONObject combine(Call call) throws Exception {
        call.user();
        String uploadId = call.need("uploadId");
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        synchronized (call.state()) {
            List<JSONObject> parts = call.state().list("upload_parts:" + uploadId);
            for (String named : call.need("etagSeq").split(",")) {
                JSONObject found = null;
                for (JSONObject part : parts) {
                    if (named.equals(part.getString("seq") + "_" + part.getString("etag"))) {
                        found = part;
                    }
                }
                if (found == null) {
                    throw new Call.Failure("-4", "分片" + named + "不存在");
                }
                whole.write(Base64.getDecoder().decode(found.getString("data")));
            }
            if (!md5(whole.toByteArray()).equalsIgnoreCase(call.need("fileMD"))) {
                throw new Call.Failure("-4", "文件校验失败");
            }
            parts.clear();
            call.state().list("uploaded_videos").add(new JSONObject().put("videoId", call.num("videoId", 0))
                    .put("fileName", call.str("originalFileName", "")).put("size", whole.size()).put("md5", call.need("fileMD")));
        }
        return new JSONObject().put("resInfo", "上传成功");
    }
}
