package com.telmerex.imusic.controller.more.msgcenter;

public class Msg_Comment_Paginator {
}
