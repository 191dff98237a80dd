package com.telmerex.imusic.controller;

import com.fenberen.common.R;

/**
 * A fragment that slides up from the bottom when added and back down when removed.
 */
public class DefaultVerticalAnimator extends FragmentAnimator {
    public DefaultVerticalAnimator() {
        super(R.anim.bottom_to_top_anim, 0, 0, R.anim.top_to_bottom_anim);
    }
}
