package com.telmerex.net.imusic.element;

/**
 * A hot-fix patch offered by get_patch.
 */
public class PatchInfo {
}
