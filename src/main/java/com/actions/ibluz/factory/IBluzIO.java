/*
 * Byte-level device channel: typed and ranged reads, write and flush, all able to throw.
 */
package com.actions.ibluz.factory;

public interface IBluzIO {
    short readShort() throws Exception;

    int readInt() throws Exception;

    int read() throws Exception;

    void write(byte[] data) throws Exception;

    int read(byte[] buffer, int offset, int length) throws Exception;

    void flush() throws Exception;
}
