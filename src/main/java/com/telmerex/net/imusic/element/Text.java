package com.telmerex.net.imusic.element;

/**
 * A text resource (resType 3).
 */
public class Text extends ResBase {
}
