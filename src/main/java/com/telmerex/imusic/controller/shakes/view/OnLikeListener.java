package com.telmerex.imusic.controller.shakes.view;

public interface OnLikeListener {
}
