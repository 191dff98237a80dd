/*
 * Plain record of one user device, with every attribute held as text except the numeric userId. It
 * does not extend BaseResModel, so it carries no result code.
 */
package cn.com.chinatelecom.account.lib.base.entities;

public class UserDeviceInfo {
    /**
     * 用户ID
     */
    public long userId;

    /**
     * 设备ID
     */
    public String deviceId;

    /**
     * 设备来源
     */
    public String deviceSrc;

    /**
     * 设备IMEI号
     */
    public String imei;

    /**
     * 操作系统
     */
    public String operateSystem;

    /**
     * 浏览器信息
     */
    public String brower;

    /**
     * 移动设备品牌
     */
    public String mobileBrand;

    /**
     * 移动设备型号
     */
    public String mobileModel;

    /**
     * 设备创建时间
     */
    public String createTime;

}
