/*
 * Downloads images for the image pipeline on a small thread pool, opening each connection through
 * IMProxyUtil's auto-proxy call and handing the response stream to the pipeline callback.
 */
package com.facebook.imagepipeline.producers;

import android.net.Uri;

import com.facebook.imagepipeline.image.EncodedImage;
import com.telmerex.net.util.IMProxyUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AutoProxyHttpUrlConnectionNetworkFetcher extends BaseNetworkFetcher<FetchState> {
    /**
     * Shared by every fetch of this instance: at most three downloads run at once and the rest
     * queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    @Override
    public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
        return new FetchState(consumer, context);
    }

    @Override
    public void fetch(final FetchState fetchState, final Callback callback) {
        final Future<?> future = this.executor.submit(new Runnable() {
            public void run() {
                URL url;
                HttpURLConnection connection = null;
                try {
                    Uri uri = fetchState.getUri();
                    url = new URL(uri.toString());
                    connection = IMProxyUtil.getInstance().openAutoProxyConnection(url.toString());
                    InputStream data = connection.getInputStream();
                    // -1 tells the pipeline the length is unknown; the stream must be fully read
                    // inside onResponse, because the finally block disconnects right after it
                    // returns.
                    callback.onResponse(data, -1);
                } catch (Exception e) {
                    callback.onFailure(e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

            }
        });
        fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
            public void onCancellationRequested() {
                // cancel(false) returns false once the task has completed, so a finished fetch
                // gets no onCancellation; a download already running is not interrupted and keeps
                // going.
                if (future.cancel(false)) {
                    callback.onCancellation();
                }
            }
        });
    }
}
