package com.telmerex.imusic.share.weibo.sina;

public class AccessTokenKeeper {
}
