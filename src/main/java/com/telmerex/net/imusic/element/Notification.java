package com.telmerex.net.imusic.element;

public class Notification {
}
