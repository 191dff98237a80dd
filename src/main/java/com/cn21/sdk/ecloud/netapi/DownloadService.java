package com.cn21.sdk.ecloud.netapi;

import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CancellationException;

/** Downloads a cloud file into a stream, telling an observer the progress. */
public interface DownloadService extends ECloudService {
    interface DownloadObserver {
        void onConnected(DownloadService service);

        void onProgress(DownloadService service, long downloaded, long total);
    }

    long download(long fileId, long startOffset, long length, OutputStream outputStream, DownloadObserver downloadObserver) throws ECloudResponseException, IOException, CancellationException;

    long download(String duri, long startOffset, long length, OutputStream outputStream, DownloadObserver downloadObserver) throws ECloudResponseException, IOException, CancellationException;
}
