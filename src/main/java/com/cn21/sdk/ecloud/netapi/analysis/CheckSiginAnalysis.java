package com.cn21.sdk.ecloud.netapi.analysis;


import org.w3c.dom.Element;

/** Reads whether the user has signed in today: <userSignCheck><result/></userSignCheck>. */
public class CheckSiginAnalysis extends Analysis {
    public int result;

    @Override
    protected void parse(Element root) {
        result = intOf(root, "result");
    }
}
