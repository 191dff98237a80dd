package com.cn21.sdk.ecloud.netapi.analysis;


import org.w3c.dom.Element;

/** Reads the text of a microblog share: <shareMessage>. */
public class WeiboShareMessageAnalysis extends Analysis {
    public String mShareMsg;

    @Override
    protected void parse(Element root) {
        mShareMsg = root.getTextContent().trim();
    }
}
