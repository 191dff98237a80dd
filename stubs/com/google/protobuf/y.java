// Stands in for the obfuscated protobuf runtime's LazyStringList ("y").
package com.google.protobuf;

public interface y extends ak {
    /** getByteString */
    f bP(int index);

    /** add(ByteString) */
    void d(f element);

    /** getUnmodifiableView */
    y Be();
}
