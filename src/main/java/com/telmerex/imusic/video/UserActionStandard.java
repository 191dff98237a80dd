package com.telmerex.imusic.video;

public interface UserActionStandard {
}
