package com.cn21.sdk.ecloud.netapi.analysis;

import com.cn21.sdk.ecloud.netapi.bean.UploadFile;

import org.w3c.dom.Element;

/** Reads a started upload: <uploadFile>. */
public class UploadFileAnalysis extends Analysis {
    public UploadFile _uploadFile;

    @Override
    protected void parse(Element root) {
        _uploadFile = new UploadFile();
        _uploadFile.uploadFileId = longOf(root, "uploadFileId");
        _uploadFile.fileUploadUrl = text(root, "fileUploadUrl");
        _uploadFile.fileCommitUrl = text(root, "fileCommitUrl");
        _uploadFile.fileDataExists = intOf(root, "fileDataExists");
    }
}
