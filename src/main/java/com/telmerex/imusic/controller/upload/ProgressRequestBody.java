/*
 * Wraps another OkHttp RequestBody so that sending it reports upload progress. contentType and
 * contentLength pass straight through to the wrapped body, while writeTo routes the body's bytes
 * through a counting ForwardingSink. That sink keeps a running byte total, turns it into a
 * whole-number percentage of contentLength(), and calls the abstract getProgress each time the
 * percentage rises. Each method first asks PatchProxy whether a patch replaces it, and returns the
 * patch's result when isSupported is set.
 */
package com.telmerex.imusic.controller.upload;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Subclasses supply getProgress, and an instance is given to OkHttp in place of the body it wraps.
 */
public abstract class ProgressRequestBody extends RequestBody {
    public static ChangeQuickRedirect changeQuickRedirect;

    // 实际的待包装请求体
    private final RequestBody requestBody;
    // 包装完成的BufferedSink
    private BufferedSink bufferedSink;

    /**
     * The wrapped body is kept for the object's whole life; each writeTo rebuilds only the sink
     * around it.
     */
    public ProgressRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
    }

    /** 重写调用实际的请求体的contentType */
    @Override
    public MediaType contentType() {
        final PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, ProgressRequestBody.changeQuickRedirect, false, 13266, new Class[0], MediaType.class);
        if (patchProxyResult.isSupported) {
            return (MediaType)patchProxyResult.result;
        }
        return requestBody.contentType();
    }

    /** 重写调用实际的请求体的contentLength */
    @Override
    public long contentLength() throws IOException {
        final PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, ProgressRequestBody.changeQuickRedirect, false, 13267, new Class[0], Long.TYPE);
        if (patchProxyResult.isSupported) {
            return (long)patchProxyResult.result;
        }
        return requestBody.contentLength();
    }

    /** 重写进行写入 */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if (PatchProxy.proxy(new Object[] { sink }, this, ProgressRequestBody.changeQuickRedirect, false, 13268, new Class[] { BufferedSink.class }, Void.TYPE).isSupported) {
            return;
        }
        // The wrapping sink is built anew for each write, so a second writeTo (a retry or a
        // redirect) goes to its own sink and counts its bytes from zero.
        //包装
        bufferedSink = Okio.buffer(wrapSink(sink));
        //写入
        requestBody.writeTo(bufferedSink);
        //必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush();
    }

    /** 写入，回调进度接口 */
    private Sink wrapSink(Sink sink) {
        final PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[] { sink }, this, ProgressRequestBody.changeQuickRedirect, false, 13269, new Class[] { Sink.class }, Sink.class);
        if (patchProxyResult.isSupported) {
            return (Sink)patchProxyResult.result;
        }
        // Counts bytes on their way to the real sink. super.write runs first, so a write that
        // throws leaves the count unchanged.
        return (Sink)new ForwardingSink(sink) {
            public static ChangeQuickRedirect changeQuickRedirect;
            // 当前写入字节数
            private long bytesWritten = 0L;
            // 总字节长度，避免多次调用contentLength()方法
            private long totalBytes = 0L;
            // 进度百分比
            private double lastProgress = 0.0;

            // Worked example: with contentLength 1000 and writes of 400 and 600 bytes, the
            // percentages are 40.0 and then 100.0. bytesWritten * 100 / totalBytes is long
            // division, so 333 of 1000 gives 33.0, not 33.3. finished is true only when the byte
            // count equals the total exactly.
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                if (PatchProxy.proxy(new Object[] { source, new Long(byteCount) }, this, changeQuickRedirect, false, 13270, new Class[] { Buffer.class, Long.TYPE }, Void.TYPE).isSupported) {
                    return;
                }
                super.write(source, byteCount);
                // totalBytes is fetched on the first write and reused after that.
                if (totalBytes == 0) {
                    //获取content的总字节长度
                    totalBytes = contentLength();
                }
                //增加当前写入的字节数
                bytesWritten += byteCount;
                //回调上传进度
                double currentProgress = bytesWritten * 100 / totalBytes;
                // Only a rise triggers the callback, so writes too small to move the whole-number
                // percentage make no call.
                if (lastProgress < currentProgress) {
                    getProgress(lastProgress, totalBytes == bytesWritten);
                    lastProgress = currentProgress;
                }
            }
        };
    }

    //抽象方法回调
    public abstract void getProgress(double lastProgress, boolean finished);
}
