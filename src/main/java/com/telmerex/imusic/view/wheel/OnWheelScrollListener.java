package com.telmerex.imusic.view.wheel;

public interface OnWheelScrollListener {
}
