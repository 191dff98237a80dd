package com.cn21.sdk.ecloud.netapi.analysis;


import org.w3c.dom.Element;

/** Reads where a restored file went: <restoreFile><parentFolderId/></restoreFile>. */
public class RestoreFileFromRecycleBinAnalysis extends Analysis {
    public long parentFolderId;

    @Override
    protected void parse(Element root) {
        parentFolderId = longOf(root, "parentFolderId");
    }
}
