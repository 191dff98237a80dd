package com.telmerex.net.imusic.element;

/**
 * 使用记录
 */
public class CouponRecord {

    /**
     * Kept as a plain public field with no accessors, so callers read and write it directly.
     */
    public String seriesnumber;
    /**
     * 使用券 券名称
     */
    public String name;

    /**
     * 面值券 使用密码
     */
    public String password;

    /**
     * 有效期
     */
    public String expireDate;

    /**
     * 状态 使用记录 为 使用和过期两种
     */
    public String status;

    /**
     * 面值券 消耗米币
     */
    public Integer cost;

}
