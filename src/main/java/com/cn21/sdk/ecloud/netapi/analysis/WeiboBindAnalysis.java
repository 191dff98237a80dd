package com.cn21.sdk.ecloud.netapi.analysis;

import com.cn21.sdk.ecloud.netapi.bean.WeiboBind;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/** Reads the bound microblog accounts: <microblogBindList><microblogBind>..</microblogBind>*</microblogBindList>. */
public class WeiboBindAnalysis extends Analysis {
    public List<WeiboBind> mWeiboBinds = new ArrayList<WeiboBind>();

    @Override
    protected void parse(Element root) {
        for (Element e : children(root, "microblogBind")) {
            WeiboBind b = new WeiboBind();
            b.microblogType = text(e, "microblogType");
            b.nickname = text(e, "nickname");
            b.expireTime = text(e, "expireTime");
            mWeiboBinds.add(b);
        }
    }
}
