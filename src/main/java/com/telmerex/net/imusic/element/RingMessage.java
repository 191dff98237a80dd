package com.telmerex.net.imusic.element;

/**
 * A message left with a ring (get_ring).
 */
public class RingMessage {
}
