package com.cn21.sdk.ecloud.netapi.analysis;

import com.cn21.sdk.ecloud.netapi.bean.ContactsSummary;

import org.w3c.dom.Element;

/** Reads the contacts backup state: <contactsSummary>. */
public class ContactsSummaryAnalysis extends Analysis {
    public ContactsSummary _contactsSummary;

    @Override
    protected void parse(Element root) {
        _contactsSummary = new ContactsSummary();
        _contactsSummary.contactsCount = intOf(root, "contactsCount");
        _contactsSummary.lastBackupTime = text(root, "lastBackupTime");
    }
}
