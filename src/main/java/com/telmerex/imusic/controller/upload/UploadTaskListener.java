/*
 * Callbacks through which an UploadTask reports progress, failure with its percentage, and success
 * with its resId.
 */
package com.telmerex.imusic.controller.upload;

public interface UploadTaskListener
{
    void onUploading(UploadTask task, double progress);

    void onError(UploadTask task, int errorCode, double progress);

    void onUploadSuccess(UploadTask task, String resId);

    void onCancel(UploadTask task);
}
