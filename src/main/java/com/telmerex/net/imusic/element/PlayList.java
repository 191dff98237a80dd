package com.telmerex.net.imusic.element;

public class PlayList extends ResBase {
}
