package com.actions.ibluz.direct;

/**
 * Raw bytes to and from the connected device, outside the packet protocol.
 */
public interface IBluzDirect {
    void send(byte[] bytes);

    /**
     * Reads up to len bytes into bytes and returns how many were read.
     */
    int fetch(byte[] bytes, int len);
}
