package com.telmerex.imusic.controller.diy.tools;

public class ITEM {
}
