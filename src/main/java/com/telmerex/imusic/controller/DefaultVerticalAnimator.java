package com.telmerex.imusic.controller;

public class DefaultVerticalAnimator extends FragmentAnimator {
}
