/*
 * Sends one POST request and turns the reply into an object. post() puts every non-byte[] entry of
 * params into a URL-encoded query string and writes the byte[] stored under dataKey as the request
 * body. After an HTTP 200 reply it reads the body by type: a parsed ProtoMessage.HttpResponse2 for
 * types 0 to 2, or concatenated text for type 3. Any failure is logged and yields null. post()
 * rewrites url and appends to responseBody, so a second call on the same instance adds a second
 * query string and keeps the earlier body text.
 */
package com.cn21.ued.apm.util.http;

import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.traffic.ProtoMessage;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.TheProxy;
import com.cn21.ued.apm.util.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;


/**
 * 发送数据请求
 */
public class HttpPoster {

    // server端返回内容
    private String responseBody = "";

    // server端返回的解析结果
    private ProtoMessage.HttpResponse2 response;

    // 上传url
    private String url = "";

    // 请求参数
    private Map<String, Object> params = new HashMap<String, Object>();

    // 请求超时设置
    private int timeout = 10 * 1000;

    /**
     * [请求类型: <br>
     * 0. 解析返回数据，并读取返回头中的type和服务器时间<br>
     * 1. 解析返回数据<br>
     * 2. 解析返回数据<br>
     * 3. 以文本形式读取返回内容]
     */
    private int type = -1;

    /**
     * Replaced by "data" inside post() when empty; the entry it names must hold a byte[] or the
     * cast throws ClassCastException, which is caught and logged.
     */
    private String dataKey = "";

    /**
     * [数据发送构造函数]
     * 
     * @param url
     *            [发送URL]
     * @param params
     *            [请求参数]
     * @param timeout
     *            [请求超时设置]
     * @param type
     *            [请求类型: <br>
     *            0、1、2. 返回解析后的数据<br>
     *            3. 返回文本内容]
     * @param dataKey
     *            [请求体数据在params中的key，为空时使用data]
     */
    public HttpPoster(String url, Map<String, Object> params, int timeout, int type, String dataKey) {
        this.url = url;
        this.params = params;
        this.timeout = timeout;
        this.type = type;
        this.dataKey = dataKey;
    }

    public Object post() {
        URL path = null;
        HttpURLConnection uc = null;
        InputStream in = null;
        OutputStream out = null;
        BufferedReader reads = null;
        InputStreamReader is = null;

        try {

            StringBuffer buffer = new StringBuffer();
            // A null params map throws NullPointerException here, which the catch below turns into
            // a null result.
            if (params.size() > 0) {
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    // byte[] values are the request body, so they are left out of the query
                    // string.
                    if (e.getValue() instanceof byte[]) {
                        continue;
                    }
                    buffer.append(e.getKey());
                    buffer.append("=");
                    buffer.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                    buffer.append("&");
                }
            }
            if (buffer.length() > 0) {
                // Removes the trailing "&", so {a=1, data=byte[]} yields "a=1"; HashMap gives no
                // fixed order for several entries.
                buffer.deleteCharAt(buffer.length() - 1);
            }

            // With no query entries the URL still ends with "?".
            url = url + "?" + buffer.toString();

            Logger.debug("uxSDK", "path is:" + url);

            path = new URL(url);
            TheProxy proxy=new TheProxy();

            if(proxy.isProxy()) {
                uc = (HttpURLConnection) path.openConnection(proxy.getProxy());
            }
            else{
                uc = (HttpURLConnection) path.openConnection();
            }

            uc.setDoOutput(true);// 是否打开输出流
            uc.setDoInput(true);// 是否打开输入流
            uc.setRequestMethod("POST");// 提交方法POST或者GET，必须要大写
            uc.setReadTimeout(timeout);// 读取超时
            uc.setConnectTimeout(timeout);// 连接超时
            uc.setUseCaches(false);// 是否缓存
            uc.setInstanceFollowRedirects(true);
            uc.setRequestProperty("Charset", "UTF-8");
            uc.setRequestProperty("accept", "*/*");
            uc.setRequestProperty("connection", "Keep-Alive");
            uc.addRequestProperty("UED-Agent", "UEDSprider");
            uc.setRequestProperty("Content-Type", "application/octet-stream;charset=utf-8");

            uc.connect();
            out = uc.getOutputStream();
            if (CommonUtils.isEmptyString(dataKey)) {
                dataKey = "data";
            }
            // When no body bytes are present a single zero byte is written instead.
            if (params.containsKey(dataKey) && params.get(dataKey) != null) {
                out.write((byte[]) params.get(dataKey));
            } else {
                out.write(0);
            }

            out.flush();

            // Reading the status code completes the request; any non-200 status, redirects
            // excluded, returns null.
            int statusCode = uc.getResponseCode();

            if (statusCode != HttpURLConnection.HTTP_OK) {
                Logger.info("uxSDK", "请求失败，错误码-->" + uc.getResponseCode());
                return null;
            }

            // uedDate is logged for every type but applied to the local clock only for type 0.
            String serverTime = uc.getHeaderField("uedDate");
            if (!CommonUtils.isEmptyString(serverTime)) {
                Logger.debug("uxSDK", "serverTime is:" + serverTime);
            }

            if (0 == type) {
                String _type = uc.getHeaderField("type");
                if (!CommonUtils.isEmptyString(_type)) {
                    // Stored only when the header is present and non-empty, so an earlier value
                    // survives a reply without it.
                    GlobalState.type = _type;
                }
            }
            if (0 == type && !CommonUtils.isEmptyString(serverTime)) {
                CommonUtils.syncServerTime(serverTime);
            }

            if (0 == type || 1 == type || 2 == type) {
                in = uc.getInputStream();
                response = ProtoMessage.HttpResponse2.parseFrom(in);

                if (response == null) {
                    return null;
                }

                return response;

            } else if (3 == type) {
                in = uc.getInputStream();
                is = new InputStreamReader(in);
                reads = new BufferedReader(is);
                String line;
                // readLine drops line terminators, so multi-line bodies are joined without
                // separators; the reader uses the platform default charset.
                while ((line = reads.readLine()) != null) {
                    responseBody += line;
                }
                is.close();

                if (CommonUtils.isEmptyString(responseBody)) {
                    return null;
                } else {
                    return responseBody;
                }
            }

        } catch (Exception e) {
            // Any Exception or Error ends up here and falls through to return null.
            Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
        } catch (Throwable e) {
            Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
        } finally {
            // Runs on every return path, so streams and the connection are released even after an
            // early return.
            Logger.info("uxSDK", "断开连接");
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
                }
            }

            if (reads != null) {
                try {
                    reads.close();
                } catch (IOException e) {
                    Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
                }
            }

            if (uc != null) {
                uc.disconnect();
            }
        }
        // Also reached when type is not 0 to 3: the request is sent but the response body is not
        // read.
        return null;
    }
}
