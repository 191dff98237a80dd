package com.telmerex.net.imusic.element;

public class Text extends ResBase {
}
