package com.telmerex.imusic.controller.shakes;

/**
 * 删除作品通知事件
 */
public class DelMyMusicVideo {
}
