package com.telmerex.imusic.ximalaya;

public class ITingXimalayaConfig {
}
