// Stands in for the obfuscated protobuf runtime's MessageOrBuilder ("ae").
package com.google.protobuf;

public interface ae {
    /** getDefaultInstanceForType, as a MessageLite */
    ac fj();

    /** getDefaultInstanceForType, as a Message */
    ab fk();

    boolean isInitialized();
}
