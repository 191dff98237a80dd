/*
 * Callbacks for an Animation's start, end, resume and repeat, each given the Animation that fired.
 */
package com.telmerex.imusic.controller.localmusic.scan;

/**
 * 动画监听
 */
public interface AnimationListener {
    void        onAnimationStart(Animation animation);
    void        onAnimationEnd(Animation animation);
    void        onAnimationResume(Animation animation);
    void        onAnimationRepeat(Animation animation);
}
