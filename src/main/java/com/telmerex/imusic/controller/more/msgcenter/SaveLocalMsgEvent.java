package com.telmerex.imusic.controller.more.msgcenter;

/** Posted when the chat messages held in memory are to be saved to the device. */
public class SaveLocalMsgEvent {
}
