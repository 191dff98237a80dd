package com.cn21.sdk.ecloud.netapi.bean;

/** The state of the account's contacts backup. */
public class ContactsSummary {
    public int contactsCount;
    public String lastBackupTime;
}
