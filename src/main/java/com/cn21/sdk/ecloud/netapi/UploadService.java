package com.cn21.sdk.ecloud.netapi;

import com.cn21.sdk.ecloud.netapi.bean.File;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;

import java.io.IOException;
import java.util.concurrent.CancellationException;

/** Uploads a local file into an upload created by PlatformService.createUploadFile, resuming where the server stopped. */
public interface UploadService extends ECloudService {
    interface UploadObserver {
        void onPreparing(UploadService service);

        void onProgress(UploadService service, long uploadedSize);

        void onCommitFile(UploadService service);
    }

    File uploadFile(long uploadFileId, java.io.File file, String fileMd5, UploadObserver observer)
            throws ECloudResponseException, IOException, CancellationException;
}
