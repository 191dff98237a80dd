package com.cn21.sdk.ecloud.netapi.analysis;

import com.cn21.sdk.ecloud.netapi.bean.BeSharedFileList;

import org.w3c.dom.Element;

/** Reads the files shared with the user: <beSharedFileList><file>..</file>*</beSharedFileList>. */
public class BeSharedFileListAnalysis extends Analysis {
    public BeSharedFileList _beSharedFileList;

    @Override
    protected void parse(Element root) {
        _beSharedFileList = new BeSharedFileList();
        for (Element e : children(root, "file")) {
            _beSharedFileList.fileList.add(Beans.file(e));
        }
        _beSharedFileList.count = _beSharedFileList.fileList.size();
    }
}
