package com.cn21.sdk.ecloud.netapi.analysis;

import com.cn21.sdk.ecloud.netapi.bean.UserSignResult;

import org.w3c.dom.Element;

/** Reads the daily sign-in outcome: <userSignResult>. */
public class UserSignResultAnalysis extends Analysis {
    public UserSignResult signResult;

    @Override
    protected void parse(Element root) {
        signResult = new UserSignResult();
        signResult.result = intOf(root, "result");
        signResult.resultTip = text(root, "resultTip");
        signResult.netdiskBonus = longOf(root, "netdiskBonus");
    }
}
