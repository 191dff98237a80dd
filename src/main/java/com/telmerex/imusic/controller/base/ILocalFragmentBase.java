/*
 * One callback telling a fragment that music data has changed.
 */
package com.telmerex.imusic.controller.base;

public interface ILocalFragmentBase {
    /**
     * 音乐数据变化通知
     */
    public void musicDataChanged();
}
