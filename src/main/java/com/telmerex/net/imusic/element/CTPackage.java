package com.telmerex.net.imusic.element;

import java.util.List;

/**
 * Quota amounts are in MB; the exclusive and common quotas are tracked separately.
 */
public class CTPackage {
    // 状态码，0成功
    public int code;
    // 总额度（单位MB,下同）
    public int total;
    // 已使用额度,包括已使用的专属和通用
    public int used;
    // 剩余额度，专属
    public int balance;
    // 剩余额度，通用
    public int balanceCommon;
    // 已使用额度，通用
    public int usedCommon;
    // 总额度，通用
    public int totalCommon;
    // 基础包省内名称
    public List<ProductOFFInfo> items;
}
