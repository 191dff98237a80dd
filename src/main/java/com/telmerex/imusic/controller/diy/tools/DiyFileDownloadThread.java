package com.telmerex.imusic.controller.diy.tools;

public class DiyFileDownloadThread extends java.lang.Thread {
}
