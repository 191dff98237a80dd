package com.cn21.sdk.ecloud.netapi.analysis;

import com.cn21.sdk.ecloud.netapi.bean.FileDownloadUrl;

import org.w3c.dom.Element;

/** Reads a download address: <fileDownloadUrl>. */
public class FileDownloadUrlAnalysis extends Analysis {
    public FileDownloadUrl _fileDownloadUrl;

    @Override
    protected void parse(Element root) {
        _fileDownloadUrl = new FileDownloadUrl();
        _fileDownloadUrl.fileId = longOf(root, "fileId");
        String url = text(root, "fileDownloadUrl");
        _fileDownloadUrl.fileDownloadUrl = url != null ? url : root.getTextContent().trim();
    }
}
