/*
 * Turns 16-bit PCM samples into a root-mean-square level in mVolume, which subclasses report
 * through getRealVolume.
 */
package com.telmerex.imusic.ksong.player;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 类 名 称：BaseRecorder<br>
 * 功能描述：K歌基类<br>
 */
public abstract class BaseRecorder {
    public static ChangeQuickRedirect changeQuickRedirect;
    protected int mVolume; // 录音音量

    /**
     * 计算音量
     *
     * @param buffer 音频数据
     * @param readSize 读取的数据长度
     */
    public void calculateRealVolume(short[] buffer, int readSize) {
        // 热修复补丁已接管时直接返回
        if (PatchProxy.proxy(new Object[]{buffer, new Integer(readSize)}, this, changeQuickRedirect, false, 15286,
                new Class[]{short[].class, int.class}, void.class).isSupported) {
            return;
        }
        double sum = 0;
        for (int i = 0; i < readSize; i++) {
            // Each product of two shorts stays within int range before it is widened to double.
            sum += buffer[i] * buffer[i];
        }
        // When readSize is zero, the previous volume stays unchanged.
        if (readSize > 0) {
            double amplitude = sum / readSize;
            // For samples 3 and -4, the sum is 25, the mean 12.5 and the root about 3.54, which
            // truncates to 3.
            mVolume = (int)Math.sqrt(amplitude);
        }
    }

    /**
     * 获取音量
     */
    public abstract int getRealVolume();
}
