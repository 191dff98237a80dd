package com.cn21.sdk.ecloud.netapi.analysis;

import com.cn21.sdk.ecloud.netapi.bean.Folder;

import org.w3c.dom.Element;

/** Reads a <folder> answer. */
public class FolderAnalysis extends Analysis {
    public Folder _folder;

    @Override
    protected void parse(Element root) {
        _folder = Beans.folder(root);
    }
}
