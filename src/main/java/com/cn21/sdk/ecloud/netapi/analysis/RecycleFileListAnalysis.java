package com.cn21.sdk.ecloud.netapi.analysis;

import com.cn21.sdk.ecloud.netapi.bean.FileList;

import org.w3c.dom.Element;

/** Reads the recycle bin listing. */
public class RecycleFileListAnalysis extends Analysis {
    public FileList _fileList;

    @Override
    protected void parse(Element root) {
        _fileList = Beans.fileList("fileList".equals(root.getTagName()) ? root : child(root, "fileList"));
    }
}
