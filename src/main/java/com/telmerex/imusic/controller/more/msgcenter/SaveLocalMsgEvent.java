package com.telmerex.imusic.controller.more.msgcenter;

public class SaveLocalMsgEvent {
}
