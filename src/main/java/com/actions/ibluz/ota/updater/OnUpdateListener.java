package com.actions.ibluz.ota.updater;

/**
 * 升级状态可能遇到的问题统计，请参考策略{@link com.actions.ibluz.ota.updater.Update.Builder}
 */
public interface OnUpdateListener {
    /**
     * 升级失败处理
     */
    void onUpdateError(int code);

    /**
     * 升级进度通知,比如此次升级.lfi文件为1M,每包大小为512B,那么包的数目为1024*1024/512=2048个',那么回调这个函数为start为0-2047  , max 为 最大值
     *
     * @param start 当前进度
     * @param max   最大值
     */
    void onUpdateProgress(int start, int max);

    /**
     * 升级完成
     */
    void onUpdateComplete();
}
