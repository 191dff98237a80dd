package com.cn21.sdk.ecloud.netapi.analysis;

import com.cn21.sdk.ecloud.netapi.bean.FileList;

import org.w3c.dom.Element;

/** Reads a search answer: <searchFiles><fileList>..</fileList></searchFiles>. */
public class SearchFileListAnalysis extends Analysis {
    public FileList _fileList;

    @Override
    protected void parse(Element root) {
        _fileList = Beans.fileList("fileList".equals(root.getTagName()) ? root : child(root, "fileList"));
    }
}
