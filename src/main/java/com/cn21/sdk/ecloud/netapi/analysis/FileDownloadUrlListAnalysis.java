package com.cn21.sdk.ecloud.netapi.analysis;

import com.cn21.sdk.ecloud.netapi.bean.FileDownloadUrl;
import com.cn21.sdk.ecloud.netapi.bean.FileDownloadUrlList;

import org.w3c.dom.Element;

/** Reads download addresses: <fileDownloadUrlList><fileDownloadUrl><fileId/><fileDownloadUrl/></fileDownloadUrl>*</fileDownloadUrlList>. */
public class FileDownloadUrlListAnalysis extends Analysis {
    public FileDownloadUrlList _urlList;

    @Override
    protected void parse(Element root) {
        _urlList = new FileDownloadUrlList();
        for (Element e : children(root, "fileDownloadUrl")) {
            FileDownloadUrl u = new FileDownloadUrl();
            u.fileId = longOf(e, "fileId");
            u.fileDownloadUrl = text(e, "fileDownloadUrl");
            _urlList.urlList.add(u);
        }
    }
}
