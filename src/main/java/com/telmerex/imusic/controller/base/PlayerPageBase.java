package com.telmerex.imusic.controller.base;

public interface PlayerPageBase {
}
