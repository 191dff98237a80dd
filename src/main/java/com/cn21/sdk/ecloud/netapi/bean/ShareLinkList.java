package com.cn21.sdk.ecloud.netapi.bean;

import java.util.ArrayList;
import java.util.List;

/** The links made by one createShareLink call. */
public class ShareLinkList {
    public List<ShareLink> shareLinkList = new ArrayList<ShareLink>();
}
