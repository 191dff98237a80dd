package com.cn21.sdk.ecloud.netapi.analysis;

import com.cn21.sdk.ecloud.netapi.bean.UploadFileStatus;

import org.w3c.dom.Element;

/** Reads an upload status: <uploadFile> with <size>, the bytes received. */
public class UploadFileStatusAnalysis extends Analysis {
    public UploadFileStatus _uploadFileStatus;

    @Override
    protected void parse(Element root) {
        _uploadFileStatus = new UploadFileStatus();
        _uploadFileStatus.uploadFileId = longOf(root, "uploadFileId");
        _uploadFileStatus.size = longOf(root, "size");
        _uploadFileStatus.fileUploadUrl = text(root, "fileUploadUrl");
        _uploadFileStatus.fileCommitUrl = text(root, "fileCommitUrl");
        _uploadFileStatus.fileDataExists = intOf(root, "fileDataExists");
    }
}
