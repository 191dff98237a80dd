package com.telmerex.imusic.controller.diy.share;

public class QQLogin {
}
