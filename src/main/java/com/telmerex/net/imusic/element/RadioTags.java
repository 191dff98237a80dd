package com.telmerex.net.imusic.element;

public class RadioTags extends ResBase {
}
