package com.cn21.sdk.ecloud.netapi.analysis;

import com.cn21.sdk.ecloud.netapi.bean.File;

import org.w3c.dom.Element;

/** Reads a <file> answer. */
public class FileAnalysis extends Analysis {
    public File _file;

    @Override
    protected void parse(Element root) {
        _file = Beans.file(root);
    }
}
