package com.cn21.sdk.ecloud.netapi.analysis;

import com.cn21.sdk.ecloud.netapi.bean.ShareLink;
import com.cn21.sdk.ecloud.netapi.bean.ShareLinkList;

import org.w3c.dom.Element;

/** Reads made share links: <shareLinkList><shareLink>..</shareLink>*</shareLinkList>. */
public class CreateShareLinkListAnalysis extends Analysis {
    public ShareLinkList _sharedLinkList;

    @Override
    protected void parse(Element root) {
        _sharedLinkList = new ShareLinkList();
        for (Element e : children(root, "shareLink")) {
            ShareLink l = new ShareLink();
            l.fileId = longOf(e, "fileId");
            l.url = text(e, "url");
            l.accessCode = text(e, "accessCode");
            _sharedLinkList.shareLinkList.add(l);
        }
    }
}
