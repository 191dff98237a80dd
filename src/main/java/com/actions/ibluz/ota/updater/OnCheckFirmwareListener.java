package com.actions.ibluz.ota.updater;

/**
 * 设备固件信息获取后发出相关通知
 */
public interface OnCheckFirmwareListener {
    /**
     * 获取固件版本号成功
     *
     * @param info 版本信息
     */
    void onCheckFWVersionSuccess(String info);

    /**
     * 连接失败或者获取失败
     */
    void onCheckFWVersionError(int code);
}
