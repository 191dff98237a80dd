package com.cn21.sdk.ecloud.netapi.analysis;

import com.cn21.sdk.ecloud.netapi.bean.FileList;

import org.w3c.dom.Element;

/** Reads a folder listing: <listFiles><lastRev/><fileList>..</fileList></listFiles>. */
public class FileListAnalysis extends Analysis {
    public FileList _fileList;
    public long lastRev;

    @Override
    protected void parse(Element root) {
        lastRev = longOf(root, "lastRev");
        _fileList = Beans.fileList("fileList".equals(root.getTagName()) ? root : child(root, "fileList"));
    }
}
