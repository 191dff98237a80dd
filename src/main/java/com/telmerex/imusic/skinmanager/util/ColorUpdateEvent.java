package com.telmerex.imusic.skinmanager.util;

/** Posted on the EventBus after the theme colour was changed. */
public class ColorUpdateEvent {
}
