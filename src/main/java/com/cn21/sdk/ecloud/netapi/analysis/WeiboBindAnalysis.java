package com.cn21.sdk.ecloud.netapi.analysis;

import org.w3c.dom.Element;

public class WeiboBindAnalysis extends Analysis {
    @Override
    protected void parse(Element root) {
    }
}
