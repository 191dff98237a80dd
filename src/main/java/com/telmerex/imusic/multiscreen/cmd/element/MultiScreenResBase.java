package com.telmerex.imusic.multiscreen.cmd.element;

public class MultiScreenResBase {
}
