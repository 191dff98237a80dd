/*
 * Callback with one method, run when an entry animation has finished.
 */
package com.telmerex.imusic.controller;

/**
 * 进入动画完成之后的回调
 */
public interface OnEnterAnimEndListener {
    public void onAnimationEnd();
}
