/*
 * Declares an empty class with no fields or methods.
 */
package com.telmerex.imusic.controller.diy.tools;

public class DiyLocalMusicInfoManager {
}
