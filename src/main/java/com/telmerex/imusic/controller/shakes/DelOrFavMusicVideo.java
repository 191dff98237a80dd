package com.telmerex.imusic.controller.shakes;

/**
 * 收藏和删除通知事件
 */
public class DelOrFavMusicVideo {
}
