package com.cn21.sdk.ecloud.netapi.analysis;

import com.cn21.sdk.ecloud.netapi.bean.ShareFileList;

import org.w3c.dom.Element;

/** Reads the files the user shares: <shareFileList><file>..</file>*</shareFileList>. */
public class ShareFileListAnalysis extends Analysis {
    public ShareFileList _shareFileList;

    @Override
    protected void parse(Element root) {
        _shareFileList = new ShareFileList();
        for (Element e : children(root, "file")) {
            _shareFileList.fileList.add(Beans.file(e));
        }
        _shareFileList.count = _shareFileList.fileList.size();
    }
}
